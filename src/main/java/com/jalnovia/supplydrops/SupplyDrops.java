/*
 * Runs a Bukkit plugin that drops chest crates into square regions on a timer and fills them from
 * a saved template inventory. Regions are stored as "name:upX:lowX:upZ:lowZ:world" strings, and
 * the template as "title%%serialized" in the first entry of regionInventories. Those lists, the
 * broadcast opt-outs and maxItems go to config.yml on a timer and on disable. dropSupplies spawns
 * falling chests and records them in fallingCrates, and onEntityChangeBlock fills each one as it
 * lands. onInventoryClose saves the template from the edit view and turns emptied chests inside
 * regions to air.
 */
package com.jalnovia.supplydrops;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class SupplyDrops extends JavaPlugin implements Listener {

	/**
	 * Entries come from setregion with a lowercased name; the name command, onInventoryClose and
	 * dropSupplies each split them on ":" and read indices 1 to 4 as bounds and 5 as the world
	 * name.
	 */
	public List<String> dropRegions = new ArrayList<String>();
	/**
	 * Player names that opted out with "/supply broadcast"; dropSupplies skips them when
	 * announcing.
	 */
	public List<String> ignoreBroadcast = new ArrayList<String>();
	/**
	 * onInventoryClose clears this list before adding, so after an edit it holds one entry, and
	 * every reader uses only index 0.
	 */
	public List<String> regionInventories = new ArrayList<String>();
	/**
	 * Holds only the crates spawned by dropSupplies until they land, so onEntityChangeBlock fills
	 * those and leaves other falling blocks alone.
	 */
	public HashSet<Entity> fallingCrates = new HashSet<Entity>();
	
	/**
	 * Kept as text and parsed with Integer.parseInt each time a crate lands, so the saved value
	 * must be a whole number.
	 */
	String maxItems = "10";
	
	Logger log;
	File settingsFile;
	FileConfiguration settings;
	 
	/**
	 * loadSettings runs before the listener and timers start, so they see the loaded lists. At 20
	 * ticks a second, saving starts after 25 s and repeats every 100 s, and drops start after 50 s
	 * and repeat every 6 minutes.
	 */
	public void onEnable(){
		
		log          = Logger.getLogger("SupplyDrops");
		this.loadSettings();
		
		getServer().getPluginManager().registerEvents(this, this);
		
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			   public void run() {
				   try {
					   // saveSettings already catches and logs its own errors, so this empty catch
					   // only covers anything that escapes it.
					   saveSettings();
				   } catch (Exception e) {
				   }
			   }
			}, 500L, 2000L);
		
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			   public void run() {
				   try {
					   dropSupplies();
				   } catch (Exception e) {
					   log.severe("[SupplyDrops] Error in supply drop.");
				   }
			   }
			}, 1000L, 7200L);
		
	}

	public void onDisable(){
		
		saveSettings();

	}
	

	/**
	 * The key "Max Items =" includes the " =" and must match the key read in loadSettings.
	 */
	public void saveSettings() {
		try {

			settings.set("Drop Regions", dropRegions);
			settings.set("Ignoring Broadcasts", ignoreBroadcast);
			settings.set("Region Inventories", regionInventories);
			settings.set("Max Items =", maxItems);
			settings.save(settingsFile);
			log.info("[SupplyDrops] File saved successfully.");

		} catch (Exception e) {
			log.severe("[SupplyDrops] Error in file save.");
		}
	}

	/**
	 * Lists are appended to rather than replaced, so a second call duplicates entries. For a
	 * missing file loadConfiguration yields an empty configuration, and nothing is written until
	 * the first save.
	 */
	public void loadSettings() {

		settingsFile     = new File(getDataFolder(), "config.yml");
		settings          = YamlConfiguration.loadConfiguration(settingsFile);

		
		if (settingsFile.exists()) {
			try {

				regionInventories.addAll(settings.getStringList("Region Inventories"));
				ignoreBroadcast.addAll(settings.getStringList("Ignoring Broadcasts"));
				dropRegions.addAll(settings.getStringList("Drop Regions"));
				maxItems = settings.getString("Max Items =");

			} catch (Exception e) {
				log.severe("[SupplyDrops] Error in file load.");
			}
			// This runs even after the catch above, so a failed load logs both messages.
			log.info("[SupplyDrops] File loaded successfully.");
		} else {
			log.info("[SupplyDrops] File not found. Default file generated.");

		}
	}
	
	/**
	 * Console senders get a log line and true. Player commands that match no branch fall through
	 * to false, which makes Bukkit show the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String CommandLabel, String[] args){
		if (sender instanceof Player) {
			final Player p = (Player) sender;
			
			if(cmd.getName().equalsIgnoreCase("supply")){
				if (args.length == 0){
					p.sendMessage(" ");
                    p.sendMessage(" ");
                    p.sendMessage(ChatColor.BOLD + "*----------" + ChatColor.GOLD + ChatColor.BOLD + "Supply Drops Commands" + ChatColor.WHITE + ChatColor.BOLD + "----------*");
                    p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "/Supply" + ChatColor.WHITE + "" + ChatColor.ITALIC + " - Displays a list of commands.");
                    p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "/Supply broadcast" + ChatColor.WHITE + "" + ChatColor.ITALIC + " - Toggle broadcasts of new Supply Drops.");
                    p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "/Supply name" + ChatColor.WHITE + "" + ChatColor.ITALIC + " - Tells you the name of the Supply Drop region you are in.");
                    p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "/Supply setregion <name>" + ChatColor.WHITE + "" + ChatColor.ITALIC + " - Creates a new Supply Drop region called <name>.");
                    p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "/Supply deleteregion <name>" + ChatColor.WHITE + "" + ChatColor.ITALIC + " - Deletes the Supply Drop region called <name>.");
                    p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "/Supply edit <name>" + ChatColor.WHITE + "" + ChatColor.ITALIC + " - Edit the items appearing in the Supply Drop region called <name>.");
                    p.sendMessage(" ");
                    p.sendMessage(" ");
                    
                    return true;
				}
				
				if(args.length == 1){
					if(args[0].equalsIgnoreCase("broadcast")){
						// The toggle is keyed by player name, so it follows the name rather than
						// the account.
						if(ignoreBroadcast.contains(p.getName())){
							p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " Broadcasts toggled on.");
							ignoreBroadcast.remove(p.getName());
							
							return true;
						}
						
						p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " Broadcasts toggled off.");
						ignoreBroadcast.add(p.getName());
						
						return true;
					}
					
					if(args[0].equalsIgnoreCase("name")){
						double pX = p.getLocation().getX();
						double pZ = p.getLocation().getZ();

						// The first region whose strict bounds and world contain the player is
						// reported.
						for(String s : dropRegions){
							String[] sections = s.split(":");
							String name = sections[0];
							double upX  = Double.parseDouble(sections[1]);
							double lowX = Double.parseDouble(sections[2]);
							double upZ  = Double.parseDouble(sections[3]);
							double lowZ = Double.parseDouble(sections[4]);
							if(upX > pX && pX > lowX && upZ > pZ && pZ > lowZ && sections[5].equals(p.getWorld().getName())){
								p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " You are standing in the region " + ChatColor.WHITE + name + ChatColor.DARK_AQUA + ".");
								
								return true;
							}
						}

						p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " You are not currently in a region.");
						
						return true;
					}
					
					if(args[0].equalsIgnoreCase("edit")){
						if(!p.isOp()){
							p.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
							
							return true;
						}
						
						// With no saved template, a blank 54-slot view is opened; closing it as an
						// op stores its contents through onInventoryClose.
						if(regionInventories.isEmpty()){
							Inventory inv = Bukkit.createInventory(null, 54, "Crate Contents");
							p.openInventory(inv);
							return true;
						}
						
						String s        = regionInventories.get(0);
						// Index 1 is the serialized part after the "%%" separator written by
						// onInventoryClose.
						String[] sections = s.split("%%");
						String contents = sections[1];
						
						Inventory inv = InventoryStringDeSerializer.StringToInventory(contents, "Crate Contents");
						p.openInventory(inv);
						
						return true;
					}
				}
				
				if(args.length == 2){
					
					// Every two-argument subcommand requires op.
					if(!p.isOp()){
						p.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
						
						return true;
					}
					
					if(args[0].equalsIgnoreCase("setregion")){
						// Names are lowercased here and in deleteregion, so lookups ignore case. A ":"
						// would split the entry, so such a name is refused.
						// The box spans 20 blocks each way: a player at x=100 gives upX=120 and
						// lowX=80.
						String name = args[1].toLowerCase();
						if(name.contains(":")){
							p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " Region names cannot contain \":\".");
							
							return true;
						}
						double upX  = (p.getLocation().getX()+20);
						double upZ  = (p.getLocation().getZ()+20);
						double lowX = (p.getLocation().getX()-20);
						double lowZ = (p.getLocation().getZ()-20);
						
						for(String s : dropRegions){
							// Matching on name plus ":" keeps "base" from matching an existing
							// "baseline".
							if(s.startsWith(name + ":")){
								p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " The region " + ChatColor.WHITE + name + ChatColor.DARK_AQUA + " already exists.");
								
								return true;
							}
						}
						
						dropRegions.add(name + ":" + upX + ":" + lowX + ":" + upZ + ":" + lowZ + ":" + p.getWorld().getName());
						p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " The region " + ChatColor.WHITE + name + ChatColor.DARK_AQUA + " has been created.");

						return true;
					}
					
					if(args[0].equalsIgnoreCase("deleteregion")){						
						for(String s : dropRegions){
							if(s.startsWith(args[1].toLowerCase() + ":")){
								// Returning right after the removal keeps the for-each loop from
								// iterating a list it just changed.
								dropRegions.remove(s);
								
								p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " The region " + ChatColor.WHITE + args[1].toLowerCase() + ChatColor.DARK_AQUA + " has been deleted.");
								
								return true;
							}
						}
						p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.DARK_AQUA + " The region " + ChatColor.WHITE + args[1].toLowerCase() + ChatColor.DARK_AQUA + " does not exist.");
						
						return true;
					}
				}
			}
		
			return false;
		}
		
		log.info("[SupplyDrops] Only players can use this plugin.");
		return true;
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e){
		Inventory inv = e.getInventory();
		Player p    = (Player) e.getPlayer();
		
		// The title is matched by "contains", and only ops save. Splitting on "'" keeps the text
		// before the first apostrophe; "Crate Contents" has none, so the whole title is stored.
		if(inv.getName().contains("Crate Contents") && p.isOp()){
			String[] sections = inv.getName().split("'");
			String invName    = sections[0];
			
			regionInventories.clear();
			
			regionInventories.add(invName + "%%" + InventoryStringDeSerializer.InventoryToString(inv));
		}
		
		//Check for empty chests & despawn them
		if(e.getInventory().getHolder() instanceof Chest){
			// This check also covers chests outside any crate drop; any chest in a region that is
			// closed while empty is removed.
			final Chest c = (Chest)e.getInventory().getHolder();
			Block b = c.getLocation().getBlock();
			for(String s : dropRegions){
				String[] sections = s.split(":");
				
				double upX = Double.parseDouble(sections[1]);
				double lowX = Double.parseDouble(sections[2]);
				double upZ = Double.parseDouble(sections[3]);
				double lowZ = Double.parseDouble(sections[4]);
				double bX = b.getLocation().getX();
				double bZ = b.getLocation().getZ();
				
				// Bounds are strict, so a chest exactly on an edge counts as outside. An emptied
				// chest inside any region, in that region's world, is removed.
				if(upX > bX && bX > lowX && upZ > bZ && bZ > lowZ && sections[5].equals(b.getLocation().getWorld().getName())){
					// Counts non-null stacks; a count of zero means the chest is empty.
					int counter = 0;
					for (ItemStack item : c.getInventory().getContents())
			        {
			            if(item != null)
			            {
			                counter++;
			            }
			        }
					if(counter == 0){
						b.setType(Material.AIR);
					}
				}
			}
			
		}
	}
	
	@EventHandler
	public void onEntityChangeBlock(EntityChangeBlockEvent e) {
	    // remove returns true only for a tracked crate and drops it from the set, so each crate is
	    // filled at most once.
	    if (fallingCrates.remove(e.getEntity())) {
	        Block b = e.getBlock();
	        // The block is set here, before the event finishes, so that getState below already
	        // sees a Chest to fill.
	        b.setType(e.getTo());
	        if(b.getState() instanceof Chest){
	        	Chest c = (Chest) b.getState();
	        	if(!regionInventories.isEmpty()){
	        		String[] sections = regionInventories.get(0).split("%%");
	        		Inventory inv = InventoryStringDeSerializer.StringToInventory(sections[1], "Crate");
	        		
	        		Random rand = new Random();
	        		// With maxItems "10" there are ten random picks. nextInt(53) gives template
	        		// slots 0 to 52 and nextInt(26) gives chest slots 0 to 25. Picks can repeat a
	        		// chest slot and overwrite it, and an empty template slot writes null and
	        		// clears the chest slot it lands on.
	        		for(int i = 1; i <= Integer.parseInt(maxItems); i++){
	        			int templateSlot = rand.nextInt(53);
	        			int chestSlot = rand.nextInt(26);
	        			c.getInventory().setItem(chestSlot, inv.getItem(templateSlot));
	        		}
	        	}
	        }
	    }
	}
	
	public void dropSupplies(){
		// Nothing drops, and no one is told, unless at least four players are online.
		if(Bukkit.getOnlinePlayers().size() >= 4){
			for(String s : dropRegions){
				String[] sections = s.split(":");
				// A region whose entry is malformed or whose world is not loaded is skipped.
				if(sections.length != 6 || Bukkit.getWorld(sections[5]) == null){
					continue;
				}
				String name = sections[0];
				double upX = Double.parseDouble(sections[1]);
				double lowX = Double.parseDouble(sections[2]);
				double upZ = Double.parseDouble(sections[3]);
				double lowZ = Double.parseDouble(sections[4]);
				String world = sections[5];
				
				//5 Crates per Region
				Location l1 = new Location(Bukkit.getWorld(world), (upX-10), 200, (upZ-10));
				Location l2 = new Location(Bukkit.getWorld(world), (lowX+3), 200, (lowZ+7));
				Location l3 = new Location(Bukkit.getWorld(world), (upX-4), 200, (lowZ+5));
				Location l4 = new Location(Bukkit.getWorld(world), (upX-15), 200, (lowZ+15));
				Location l5 = new Location(Bukkit.getWorld(world), (lowX+15), 200, (upZ-22));
				
				@SuppressWarnings("deprecation")
				Byte blockData = 0;
				FallingBlock f1 = Bukkit.getWorld(world).spawnFallingBlock(l1, Material.CHEST, blockData);
				FallingBlock f2 = Bukkit.getWorld(world).spawnFallingBlock(l2, Material.CHEST, blockData);
				FallingBlock f3 = Bukkit.getWorld(world).spawnFallingBlock(l3, Material.CHEST, blockData);
				FallingBlock f4 = Bukkit.getWorld(world).spawnFallingBlock(l4, Material.CHEST, blockData);
				FallingBlock f5 = Bukkit.getWorld(world).spawnFallingBlock(l5, Material.CHEST, blockData);
				
				// With item drops off, a crate that breaks instead of landing leaves nothing
				// behind.
				f1.setDropItem(false);
				f2.setDropItem(false);
				f3.setDropItem(false);
				f4.setDropItem(false);
				f5.setDropItem(false);
				
				// Only these entities are filled on landing; other falling blocks pass through
				// onEntityChangeBlock untouched.
				fallingCrates.add(f1);
				fallingCrates.add(f2);
				fallingCrates.add(f3);
				fallingCrates.add(f4);
				fallingCrates.add(f5);
			}
			// The announcement goes out once per call, after all regions, even when no region
			// spawned crates.
			for(Player p : Bukkit.getOnlinePlayers()){
				if(!ignoreBroadcast.contains(p.getName())){
					p.sendMessage(ChatColor.GOLD + "[SupplyDrops]" + ChatColor.WHITE + ChatColor.BOLD + " Supplies have been dropped!");
				}
			}
		}
	}
}
