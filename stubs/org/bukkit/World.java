// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;

public class World {
	final String name;
	final Map<String, Block> blocks = new HashMap<String, Block>();
	final List<FallingBlock> falling = new ArrayList<FallingBlock>();

	public World(String name) { this.name = name; }
	public String getName() { return name; }
	public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z, y < 64 ? Material.STONE : Material.AIR)); }
	/**
	 * The data byte is ignored, whereas Bukkit applies it to the falling block.
	 */
	public FallingBlock spawnFallingBlock(Location location, Material material, byte data) { FallingBlock f = new FallingBlock(location, material); falling.add(f); return f; }
}
