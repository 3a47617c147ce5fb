// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	public final int x, y, z;
	final World world;
	Material type;
	Chest chest;

	public Block(World world, int x, int y, int z, Material type) { this.world = world; this.x = x; this.y = y; this.z = z; this.type = type; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public Material getType() { return type; }
	public void setType(Material type) { if (type != this.type) chest = type == Material.CHEST ? new Chest(this) : null; this.type = type; }
	/**
	 * Gives back one shared Chest on every call, whereas Bukkit returns a fresh snapshot.
	 */
	public BlockState getState() { return chest != null ? chest : new BlockState(this); }
}
