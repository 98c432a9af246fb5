// Stand-in for the Bukkit API.
package org.bukkit.entity

import java.util.UUID
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.PlayerInventory
import org.bukkit.World
import org.bukkit.command.CommandSender
import org.bukkit.util.Vector

class Player(val world: World) : CommandSender {
    val uniqueId = UUID.randomUUID()
    var gameMode = GameMode.SURVIVAL
    var isOp = true
    val inventory = PlayerInventory()
    val location get() = Location(world, 0.0, 64.0, 0.0)
    val eyeLocation get() = location.add(0.0, 1.62, 0.0)
    var velocity = Vector(0.0, 0.0, 0.0)
    val chat = mutableListOf<String>()
    /**
     * Every permission follows isOp here; Bukkit checks permission nodes.
     */
    override fun hasPermission(name: String) = isOp
    override fun sendMessage(message: String) { chat += message }
}

class Fireball(val location: Location) {
    var shooter: Player? = null
    var yield = 1f
    var velocity = Vector(0.0, 0.0, 0.0)
}
