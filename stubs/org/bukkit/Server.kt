// Stand-in for the Bukkit API and the Minecraft server.
package org.bukkit

import java.io.File
import kotlin.math.floor
import kotlin.math.hypot
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.command.Command
import org.bukkit.entity.Fireball
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.Action
import org.bukkit.event.block.BlockIgniteEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.event.entity.ExplosionPrimeEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.util.Vector
import org.yaml.snakeyaml.Yaml

enum class GameMode { SURVIVAL, CREATIVE }
enum class Material { AIR, STONE, BEDROCK, BARRIER, WHITE_WOOL, FIRE_CHARGE }
enum class Tag { WOOL; fun isTagged(material: Material) = material.name.endsWith("_WOOL") }
data class ItemStack(val type: Material, var amount: Int) {
    fun clone() = copy()
}
class PlayerInventory(var itemInMainHand: ItemStack? = ItemStack(Material.FIRE_CHARGE, 64)) {
    /**
     * This stub only drains the main hand; Bukkit searches the whole inventory and returns
     * leftovers.
     */
    fun removeItem(stack: ItemStack) {
        itemInMainHand?.run { amount -= stack.amount; if (amount <= 0) itemInMainHand = null }
    }
}
class Location(val world: World, var x: Double, var y: Double, var z: Double) {
    /**
     * Always +z here; Bukkit derives it from yaw and pitch.
     */
    val direction get() = Vector(0.0, 0.0, 1.0)
    val block get() = world.getBlockAt(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())
    fun clone() = Location(world, x, y, z)
    fun add(x: Double, y: Double, z: Double) = apply { this.x += x; this.y += y; this.z += z }
    fun add(vector: Vector) = add(vector.x, vector.y, vector.z)
    fun distance(o: Location) = hypot(hypot(x - o.x, y - o.y), z - o.z)
}
class World {
    val blocks = mutableMapOf<List<Int>, Block>()
    var fireball: Fireball? = null
    fun getBlockAt(x: Int, y: Int, z: Int) = blocks.getOrPut(listOf(x, y, z)) { Block(x, y, z, Material.AIR) }
    /**
     * Always builds a Fireball whatever type is asked for, unlike Bukkit.
     */
    fun <T> spawn(location: Location, type: Class<T>): T = type.cast(Fireball(location).also { fireball = it })
}
class PluginManager {
    private val listeners = mutableListOf<Listener>()
    fun registerEvents(listener: Listener, plugin: JavaPlugin) = listeners.add(listener)
    fun callEvent(event: Any) {
        // Handlers run in listener order, ignoring Bukkit's EventPriority.
        for (listener in listeners) for (method in listener.javaClass.methods) {
            if (method.isAnnotationPresent(EventHandler::class.java) && method.parameterTypes[0].isInstance(event)) method.invoke(listener, event)
        }
    }
}
class BukkitScheduler {
    private var now = 0L
    private val tasks = mutableListOf<Pair<Long, Runnable>>()
    /**
     * Returns Boolean, not Bukkit's BukkitTask; time advances only through pass.
     */
    fun runTaskLater(plugin: JavaPlugin, task: Runnable, delay: Long) = tasks.add(now + delay to task)
    fun pass(ticks: Long) {
        now += ticks
        tasks.filter { it.first <= now }.forEach { tasks -= it; it.second.run() }
    }
}

class Server(dataFolder: File) {
    val pluginManager = PluginManager()
    val scheduler = BukkitScheduler()
    val world = World()
    val player = Player(world)
    private val yml: Map<String, Any> = Yaml().load(javaClass.getResourceAsStream("/plugin.yml"))
    private val commands = yml["commands"] as Map<String, Map<String, String>>
    private val plugin = Class.forName(yml["main"] as String).getConstructor().newInstance() as JavaPlugin

    init {
        plugin.server = this
        plugin.dataFolder = dataFolder
        plugin.onEnable()
    }
    private fun <T : Any> call(event: T) = event.also(pluginManager::callEvent)
    fun handle(line: String): String {
        player.chat.clear()
        val words = line.split(" ")
        val name = words[0].removePrefix("/")
        val item = player.inventory.itemInMainHand
        when (name) {
            in commands -> if (!plugin.onCommand(player, Command(name), name, words.drop(1).toTypedArray())) {
                player.sendMessage(commands.getValue(name).getValue("usage").replace("<command>", name))
            }
            "air" -> call(PlayerInteractEvent(item, Action.RIGHT_CLICK_AIR, player, BlockFace.SELF))
            "block" -> call(PlayerInteractEvent(item, Action.RIGHT_CLICK_BLOCK, player, BlockFace.valueOf(words[1])))
            "fall" -> player.chat += "fall damage cancelled: ${call(EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL)).isCancelled}"
            "wait" -> scheduler.pass(words[1].toLong())
            "set" -> world.getBlockAt(words[1].toInt(), words[2].toInt(), words[3].toInt()).type = Material.valueOf(words[4])
            "explode" -> explode()
        }
        val fireball = world.fireball?.run { ", fireball at ${location.x} ${location.y} ${location.z} moving $velocity" } ?: ""
        return (player.chat + "fire charges ${player.inventory.itemInMainHand?.amount ?: 0}, velocity ${player.velocity}$fireball").joinToString("\n")
    }
    private fun explode() {
        val fireball = world.fireball ?: return
        world.fireball = null
        val center = fireball.location
        val prime = call(ExplosionPrimeEvent(fireball, true))
        // Takes every non-air block within 2, ignoring yield and blast resistance, unlike
        // Minecraft.
        val near = world.blocks.values.filter { it.type != Material.AIR && center.distance(Location(world, it.x + 0.5, it.y + 0.5, it.z + 0.5)) <= 2 }
        val broken = call(EntityExplodeEvent(fireball, center, near.toMutableList())).blockList()
        player.chat += "broken $broken"
        broken.forEach { it.type = Material.AIR }
        player.chat += "fire lit: ${prime.fire || !call(BlockIgniteEvent(fireball)).isCancelled}"
    }
}

fun main(args: Array<String>) {
    val server = Server(File(args.getOrElse(0) { "plugins/ThrowableFirecharge" }))
    generateSequence(::readLine).forEach { println(server.handle(it)) }
}
