// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.block;

import org.bukkit.Location;

public class BlockState {
	final Block block;

	public BlockState(Block block) { this.block = block; }
	public Location getLocation() { return block.getLocation(); }
}
