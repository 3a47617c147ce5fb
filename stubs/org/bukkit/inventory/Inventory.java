// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.inventory;

public class Inventory {
	final InventoryHolder holder;
	final ItemStack[] slots;
	final String name;

	public Inventory(InventoryHolder holder, int size, String name) { this.holder = holder; this.slots = new ItemStack[size]; this.name = name; }
	public String getName() { return name; }
	public InventoryHolder getHolder() { return holder; }
	public int getSize() { return slots.length; }
	public ItemStack[] getContents() { return slots.clone(); }
	public ItemStack getItem(int slot) { return slots[slot]; }
	/**
	 * A stack of AIR or amount 0 stays in its slot and is returned by getItem, whereas Bukkit
	 * treats it as an empty slot and returns null.
	 */
	public void setItem(int slot, ItemStack item) { slots[slot] = item; }
}
