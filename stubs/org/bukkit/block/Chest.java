// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {
	final Inventory inventory = new Inventory(this, 27, "Chest");

	public Chest(Block block) { super(block); }
	public Inventory getInventory() { return inventory; }
}
