// Stand-in for the Bukkit API.
package org.bukkit.block

import org.bukkit.Material

data class Block(val x: Int, val y: Int, val z: Int, var type: Material)

enum class BlockFace { UP, DOWN, NORTH, SOUTH, WEST, EAST, SELF }
