// The start of the stand-in server: reads lines from standard input and drives the server (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Each input line is split on runs of spaces, and its first word picks the action. A second word
 * starting with "/" sends the rest of the line, from the slash on, as a command from the console
 * or the named player. Any exception prints only its simple class name, and the loop goes on.
 * Reading stops at "stop" or at end of input, and the server is then stopped.
 */
public class Console {
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		Server server = new Server(new File("."));
		Map<String, Player> players = new HashMap<String, Player>();
		CommandSender console = message -> System.out.println("console: " + message);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split(" +");
			try {
				Player p = players.get(w.length > 1 ? w[1] : "");
				if (w.length > 1 && w[1].startsWith("/")) server.command(w[0].equals("console") ? console : players.get(w[0]), line.substring(line.indexOf('/')));
				else if (w[0].equals("join")) players.put(w[1], server.join(w[1], w.length > 2 && w[2].equals("op")));
				else if (w[0].equals("move")) p.location = new Location(p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
				else if (w[0].equals("open")) p.openInventory(((Chest) block(server, w, 2).getState()).getInventory());
				else if (w[0].equals("put")) p.open.setItem(Integer.parseInt(w[2]), new ItemStack(Material.valueOf(w[3].toUpperCase()), w.length > 4 ? Integer.parseInt(w[4]) : 1, (short) 0));
				else if (w[0].equals("take")) p.open.setItem(Integer.parseInt(w[2]), null);
				else if (w[0].equals("inv")) System.out.println(p.open.getName() + items(p.open));
				else if (w[0].equals("close")) server.close(p);
				else if (w[0].equals("tick")) server.tick(Long.parseLong(w[1]));
				else if (w[0].equals("block")) {
					Block b = block(server, w, 1);
					System.out.println(b.getType() + (b.getState() instanceof Chest ? items(((Chest) b.getState()).getInventory()) : ""));
				} else System.out.println("Unknown line: " + line);
			} catch (Exception e) {
				System.out.println("Cannot do \"" + line + "\": " + e.getClass().getSimpleName());
			}
		}
		server.stop();
	}

	static Block block(Server server, String[] w, int i) { return server.world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2])); }

	static String items(Inventory inv) {
		String text = "";
		for (int i = 0; i < inv.getSize(); i++) if (inv.getItem(i) != null) text += ", " + i + ": " + inv.getItem(i);
		return text.isEmpty() ? " (empty)" : text.replaceFirst(",", ":");
	}
}
