// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent {
	final Player player;
	final Inventory inventory;

	public InventoryCloseEvent(Player player, Inventory inventory) { this.player = player; this.inventory = inventory; }
	public Player getPlayer() { return player; }
	public Inventory getInventory() { return inventory; }
}
