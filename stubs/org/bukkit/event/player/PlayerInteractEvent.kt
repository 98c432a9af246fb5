// Stand-in for the Bukkit API.
package org.bukkit.event.player

import org.bukkit.ItemStack
import org.bukkit.block.BlockFace
import org.bukkit.entity.Player
import org.bukkit.event.block.Action

/**
 * Unlike Bukkit's, this carries no hand or clicked block.
 */
class PlayerInteractEvent(val item: ItemStack?, val action: Action, val player: Player, val blockFace: BlockFace) {
    var isCancelled = false
}
