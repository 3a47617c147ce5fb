// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), GOLD('6'), RED('c'), WHITE('f'), BOLD('l'), ITALIC('o');

	final char code;

	ChatColor(char code) { this.code = code; }
	public String toString() { return "\u00a7" + code; }
}
