// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
	Server server;
	File dataFolder;

	/**
	 * Bukkit's JavaPlugin has no public init, and here getServer and getDataFolder return null
	 * until it runs.
	 */
	public void init(Server server, File dataFolder) { this.server = server; this.dataFolder = dataFolder; }
	public Server getServer() { return server; }
	public File getDataFolder() { return dataFolder; }
	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
