// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
	public final List<String> messages = new ArrayList<String>();
	public Location location;
	public Inventory open;
	final String name;
	final boolean op;

	public Player(String name, boolean op, Location location) { this.name = name; this.op = op; this.location = location; }
	public String getName() { return name; }
	public boolean isOp() { return op; }
	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public void openInventory(Inventory inventory) { open = inventory; }
	/**
	 * Records and prints each message with colour codes removed, instead of sending it to a
	 * client.
	 */
	public void sendMessage(String message) { messages.add(message = message.replaceAll("\u00a7.", "")); System.out.println(name + ": " + message); }
}
