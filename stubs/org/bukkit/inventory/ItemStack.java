// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	final Material type;
	final int amount;
	final short durability;

	public ItemStack(Material type, int amount, short durability) { this.type = type; this.amount = amount; this.durability = durability; }
	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public short getDurability() { return durability; }
	public String toString() { return type + " x" + amount; }
}
