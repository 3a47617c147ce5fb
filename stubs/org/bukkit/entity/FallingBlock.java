// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;

public class FallingBlock implements Entity {
	public final Location location;
	public final Material material;

	public FallingBlock(Location location, Material material) { this.location = location; this.material = material; }
	public void setDropItem(boolean drop) {}
}
