/*
 * Runs the plugin end to end: each test gets a fresh temporary folder and a Server that loads and
 * enables the plugin named in plugin.yml, plus an op player at 0.5, 64, 0.5. Tests send commands
 * as players, move them, fill and close inventories and advance ticks. They then check the
 * messages players received, the lines caught from the SupplyDrops logger, the blocks in the world
 * and the saved config. Calling start() again on the same folder acts as a restart, so only what
 * was saved to config.yml carries over.
 */
package com.jalnovia.supplydrops;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SupplyDropsTest {
	static final Logger LOG = Logger.getLogger("SupplyDrops");
	static final List<String> log = new ArrayList<String>();
	static {
		LOG.addHandler(new Handler() {
			public void publish(LogRecord r) { log.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}

	@Rule public TemporaryFolder dir = new TemporaryFolder();
	Server server;
	Player op;

	@Before
	public void start() throws Exception {
		// Cleared before the Server is built, because its constructor already enables the plugin,
		// and enableWithoutConfigLogsFileNotFound reads the first line that enable logs.
		log.clear();
		server = new Server(dir.getRoot());
		op = server.join("op", true);
	}

	/**
	 * Returns the player's newest message, so a command that sends that player nothing yields an
	 * older message, or throws on an empty list.
	 */
	String say(Player p, String line) {
		server.command(p, line);
		return p.messages.get(p.messages.size() - 1);
	}

	void move(Player p, double x, double z) { p.location = new Location(server.world, x, 64, z); }

	/**
	 * Puts items[i] in slot i with amount i + 1 and durability i, so edit(DIAMOND, ARROW) gives
	 * DIAMOND x1 with durability 0 and ARROW x2 with durability 1; the editor stays open until
	 * server.close fires the close event.
	 */
	Inventory edit(Material... items) {
		server.command(op, "/supply edit");
		for (int i = 0; i < items.length; i++) op.open.setItem(i, new ItemStack(items[i], i + 1, (short) i));
		return op.open;
	}

	Chest chest(int x, int z) { return (Chest) server.world.getBlockAt(x, 64, z).getState(); }

	Material type(int x, int z) { return server.world.getBlockAt(x, 64, z).getType(); }

	@Test
	public void enableWithoutConfigLogsFileNotFound() {
		assertTrue(log.get(0).contains("File not found"));
	}

	@Test
	public void savesOnScheduleAndOnStopAndRestartRestoresAll() throws Exception {
		File config = new File(dir.getRoot(), "plugins/SupplyDrops/config.yml");
		say(op, "/supply setregion home");
		say(op, "/supply broadcast");
		edit(Material.DIAMOND);
		server.close(op);
		// The save task first runs on tick 500: there is no file after 499 ticks and there is one
		// after a single tick more.
		server.tick(499);
		assertFalse(config.exists());
		server.tick(1);
		String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		for (String key : new String[] { "Drop Regions", "Ignoring Broadcasts", "Region Inventories", "Max Items =" }) assertTrue(text.contains(key));
		// Made after the scheduled save with no further ticks, so it survives the restart only
		// through the save done when stop() calls onDisable.
		say(op, "/supply setregion later");
		server.stop();
		start();
		assertTrue(log.contains("[SupplyDrops] File loaded successfully."));
		assertEquals("[SupplyDrops] The region later already exists.", say(op, "/supply setregion later"));
		assertEquals("[SupplyDrops] You are standing in the region home.", say(op, "/supply name"));
		assertEquals("[SupplyDrops] Broadcasts toggled on.", say(op, "/supply broadcast"));
		assertEquals(Material.DIAMOND, edit().getItem(0).getType());
	}

	@Test
	public void supplyListsTheCommands() {
		server.command(op, "/supply");
		assertTrue(op.messages.contains("*----------Supply Drops Commands----------*"));
	}

	@Test
	public void broadcastToggles() {
		assertEquals("[SupplyDrops] Broadcasts toggled off.", say(op, "/supply broadcast"));
		assertEquals("[SupplyDrops] Broadcasts toggled on.", say(op, "/supply broadcast"));
	}

	@Test
	public void nameFindsTheRegionWithStrictBounds() {
		say(op, "/supply setregion home");
		// Home was set at 0.5, 0.5: an x offset of 19.9 with a z offset of -19.9 is inside, but an
		// x offset of exactly 20 is not.
		move(op, 20.4, -19.4);
		assertEquals("[SupplyDrops] You are standing in the region home.", say(op, "/supply name"));
		move(op, 20.5, 0.5);
		assertEquals("[SupplyDrops] You are not currently in a region.", say(op, "/supply name"));
	}

	@Test
	public void setAndDeleteRegionNeedOpAndLowercaseNames() {
		assertEquals("You do not have permission to use this command.", say(server.join("guest", false), "/supply setregion home"));
		assertEquals("[SupplyDrops] The region home has been created.", say(op, "/supply setregion Home"));
		assertEquals("[SupplyDrops] The region home already exists.", say(op, "/supply setregion HOME"));
		assertEquals("[SupplyDrops] The region home has been deleted.", say(op, "/supply deleteregion hOME"));
		assertEquals("[SupplyDrops] The region home does not exist.", say(op, "/supply deleteregion home"));
	}

	@Test
	public void editorOpensBlankWhileNoTemplateIsStored() {
		assertEquals("You do not have permission to use this command.", say(server.join("guest", false), "/supply edit"));
		edit();
		assertEquals("Crate Contents", op.open.getName());
		server.close(op);
		assertArrayEquals(new ItemStack[54], edit().getContents());
	}

	@Test
	public void closingTheEditorStoresItsItemsAsTheTemplate() {
		edit(Material.DIAMOND, Material.ARROW);
		server.close(op);
		edit().setItem(0, null);
		server.close(op);
		Inventory inv = edit();
		assertNull(inv.getItem(0));
		assertEquals(Material.ARROW, inv.getItem(1).getType());
		assertEquals(2, inv.getItem(1).getAmount());
		assertEquals(1, inv.getItem(1).getDurability());
	}

	@Test
	public void dropsFiveCratesPerRegionWithFourPlayersOnline() {
		move(op, 100.5, 100.5);
		say(op, "/supply setregion north");
		Player quiet = server.join("quiet", false);
		say(quiet, "/supply broadcast");
		server.join("b", false);
		// With three players online, 1001 ticks place no crate and announce nothing; the landing
		// test, with four players, gets its crates within the same 1001 ticks.
		server.tick(1001);
		assertEquals(Material.AIR, type(110, 110));
		assertTrue(op.messages.stream().noneMatch(m -> m.contains("dropped")));
		Player last = server.join("c", false);
		server.tick(7200);
		// Uses the same five offsets from the setting point as the landing test, here added to
		// 100, 100: (10,10), (-17,-13), (16,-15), (5,-5) and (-5,-2).
		for (int[] at : new int[][] { { 110, 110 }, { 83, 87 }, { 116, 85 }, { 105, 95 }, { 95, 98 } }) assertEquals(Material.CHEST, type(at[0], at[1]));
		assertEquals("[SupplyDrops] Supplies have been dropped!", last.messages.get(0));
		assertTrue(quiet.messages.stream().noneMatch(m -> m.contains("dropped")));
	}

	@Test
	public void landingCrateGetsRandomPicksFromTheTemplateOnly() {
		Material[] template = new Material[53];
		Arrays.fill(template, Material.ARROW);
		edit(template).setItem(53, new ItemStack(Material.STONE, 1, (short) 0));
		server.close(op);
		say(op, "/supply setregion home");
		for (String name : new String[] { "a", "b", "c" }) server.join(name, false);
		// A falling chest the plugin did not spawn: it lands at 5, 64, 5 and must stay empty,
		// while the plugin's own crates get arrows.
		server.world.spawnFallingBlock(new Location(server.world, 5, 100, 5), Material.CHEST, (byte) 0);
		server.tick(1001);
		assertArrayEquals(new ItemStack[27], chest(5, 5).getInventory().getContents());
		for (int[] at : new int[][] { { 10, 10 }, { -17, -13 }, { 16, -15 }, { 5, -5 }, { -5, -2 } }) {
			ItemStack[] items = chest(at[0], at[1]).getInventory().getContents();
			int filled = 0;
			for (ItemStack item : items) if (item != null) { filled++; assertEquals(Material.ARROW, item.getType()); }
			assertTrue(filled >= 1 && filled <= 10);
			assertNull(items[26]);
		}
	}

	@Test
	public void emptiedCrateInsideARegionIsRemoved() {
		say(op, "/supply setregion home");
		// Closing an empty chest removes it only inside home: x 3 lies 2.5 from the setting point
		// and is removed, while x 21 lies 20.5 away, past the bound seen in
		// nameFindsTheRegionWithStrictBounds, and stays, as does x 4, which holds bread.
		for (int x : new int[] { 3, 4, 21 }) {
			server.world.getBlockAt(x, 64, 3).setType(Material.CHEST);
			chest(x, 3).getInventory().setItem(0, x == 4 ? new ItemStack(Material.BREAD, 1, (short) 0) : null);
			op.openInventory(chest(x, 3).getInventory());
			server.close(op);
		}
		assertEquals(Material.AIR, type(3, 3));
		assertEquals(Material.CHEST, type(4, 3));
		assertEquals(Material.CHEST, type(21, 3));
	}

	@Test
	public void consoleIsRefusedAndUnknownSubcommandShowsUsage() {
		List<String> said = new ArrayList<String>();
		// A sender that is not a Player gets no message; the refusal goes only to the log.
		server.command(said::add, "/supply");
		assertEquals("[SupplyDrops] Only players can use this plugin.", log.get(log.size() - 1));
		assertTrue(said.isEmpty());
		// An unknown subcommand makes onCommand return false, so the Server sends the usage line
		// from plugin.yml with <command> replaced by the typed label supply.
		assertEquals("/supply [broadcast|name|edit|setregion <name>|deleteregion <name>]", say(op, "/supply foo"));
	}
}
