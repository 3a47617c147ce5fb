// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
