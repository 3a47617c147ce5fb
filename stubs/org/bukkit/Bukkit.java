// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Bukkit {
	public static Server server;

	/**
	 * Accepts any size, whereas Bukkit requires a multiple of 9.
	 */
	public static Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }
	public static Collection<Player> getOnlinePlayers() { return server.players; }
	public static World getWorld(String name) { return server.world.getName().equals(name) ? server.world : null; }
}
