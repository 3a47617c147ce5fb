// Stand-in for a Minecraft server that loads the plugin, which no registry here serves; no game is rebuilt.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager, BukkitScheduler {
	public final World world = new World("world");
	final List<Player> players = new ArrayList<Player>();
	final List<Object[]> handlers = new ArrayList<Object[]>();
	final List<long[]> due = new ArrayList<long[]>();
	final List<Runnable> tasks = new ArrayList<Runnable>();
	final Map<String, Map<String, String>> commands;
	final JavaPlugin plugin;
	long tick;

	@SuppressWarnings("unchecked")
	public Server(File folder) throws Exception {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() { return this; }
	public BukkitScheduler getScheduler() { return this; }
	public void stop() { plugin.onDisable(); }
	public Player join(String name, boolean op) { Player p = new Player(name, op, new Location(world, 0.5, 64, 0.5)); players.add(p); return p; }

	public void command(CommandSender sender, String line) {
		String[] words = line.substring(1).trim().split(" +");
		for (String name : commands.keySet()) {
			if (name.equalsIgnoreCase(words[0])) {
				if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) sender.sendMessage(commands.get(name).get("usage").replace("<command>", words[0]));
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	public void close(Player p) {
		if (p.open != null) call(new InventoryCloseEvent(p, p.open));
		p.open = null;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) if (m.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] { listener, m });
	}

	void call(Object event) {
		for (Object[] h : handlers) {
			Method m = (Method) h[1];
			if (m.getParameterTypes()[0].isInstance(event)) try { m.invoke(h[0], event); } catch (Exception e) { e.printStackTrace(); }
		}
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		due.add(new long[] { tick + delay, period });
		return tasks.size();
	}

	public void tick(long n) {
		for (long i = 0; i < n; i++) {
			tick++;
			// Every falling block lands on the very next tick, in the first air block at or above
			// y 64 of its column, whereas in Minecraft it falls from its spawn height over several
			// ticks.
			List<FallingBlock> landing = new ArrayList<FallingBlock>(world.falling);
			world.falling.clear();
			for (FallingBlock f : landing) {
				Block b = new Location(world, f.location.getX(), 64, f.location.getZ()).getBlock();
				while (b.getType() != Material.AIR) b = world.getBlockAt(b.x, b.y + 1, b.z);
				// This event has no cancel flag and the block is placed whatever the handlers do,
				// whereas Bukkit's EntityChangeBlockEvent can be cancelled to stop the change.
				call(new EntityChangeBlockEvent(f, b, f.material));
				b.setType(f.material);
			}
			for (int t = 0; t < tasks.size(); t++) {
				if (due.get(t)[0] != tick) continue;
				due.get(t)[0] += due.get(t)[1];
				try { tasks.get(t).run(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
	}
}
