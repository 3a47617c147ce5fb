// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityChangeBlockEvent {
	final Entity entity;
	final Block block;
	final Material to;

	public EntityChangeBlockEvent(Entity entity, Block block, Material to) { this.entity = entity; this.block = block; this.to = to; }
	public Entity getEntity() { return entity; }
	public Block getBlock() { return block; }
	public Material getTo() { return to; }
}
