package com.jalnovia.supplydrops;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The text is the inventory's size, then "slot:material:amount:durability" for each slot that holds
 * an item, all joined by ";". It is never empty and never contains "%%".
 */
public class InventoryStringDeSerializer {

	@SuppressWarnings("deprecation")
	public static String InventoryToString(Inventory inv){
		String text = String.valueOf(inv.getSize());
		for(int i = 0; i < inv.getSize(); i++){
			ItemStack item = inv.getItem(i);
			if(item != null){
				text += ";" + i + ":" + item.getType().name() + ":" + item.getAmount() + ":" + item.getDurability();
			}
		}
		return text;
	}

	@SuppressWarnings("deprecation")
	public static Inventory StringToInventory(String text, String title){
		String[] entries = text.split(";");
		Inventory inv = Bukkit.createInventory(null, Integer.parseInt(entries[0]), title);
		for(int i = 1; i < entries.length; i++){
			String[] fields = entries[i].split(":");
			inv.setItem(Integer.parseInt(fields[0]), new ItemStack(Material.valueOf(fields[1]), Integer.parseInt(fields[2]), Short.parseShort(fields[3])));
		}
		return inv;
	}
}
