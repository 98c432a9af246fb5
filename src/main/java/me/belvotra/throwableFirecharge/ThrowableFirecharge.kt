/*
 * Makes fire charges throwable and usable as a launch boost, and limits what fireball explosions
 * break and ignite. The settings are read from config.json in the data folder when the plugin is
 * enabled. They are changed at runtime by four toggle commands, and each change is written back to
 * the file straight away. The interact handler starts throws and boosts. A boost adds the player's
 * UUID to a shared list, which the damage handler reads to cancel fall damage. The explode, ignite
 * and prime handlers act only on fireballs: they rebuild the list of broken blocks and suppress
 * fire.
 */
package me.belvotra.throwableFirecharge

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.UUID
import org.bukkit.GameMode
import org.bukkit.Material
import org.bukkit.Tag
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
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

class ThrowableFirecharge : JavaPlugin(), Listener {
    /**
     * Set in onEnable; commands and handlers read this before any other use.
     */
    private lateinit var configFile: File
    private lateinit var configJson: Config
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    // Track players who should not take fall damage (a UUID per boost)
    private val noFallDamage = mutableListOf<UUID>()
    override fun onCommand(
        sender: CommandSender,
        command: Command,
        label: String,
        args: Array<out String>
    ): Boolean {
        val cmd = command.name.lowercase()
        // Returning false for an unknown command or a missing permission lets the server show the
        // command's usage text.
        if (cmd !in listOf("boost", "throwability", "candestroyblocks", "candestroywool")) return false
        if (!sender.hasPermission("throwablefirecharge.$cmd")) return false
        if (args.isEmpty()) {
            sender.sendMessage("Usage: /$cmd <true|false>")
            return true
        }
        // Only "true", in any letter case, gives true; any other word, such as "yes", gives false.
        val value = args[0].toBoolean()
        when (cmd) {
            "boost" -> configJson.boost = value
            "throwability" -> configJson.throwAbility = value
            "candestroyblocks" -> configJson.canDestroyBlocks = value
            "candestroywool" -> configJson.canDestroyWool = value
        }
        // The whole config is saved after every change, so it survives a restart.
        configFile.writeText(gson.toJson(configJson))
        sender.sendMessage("$cmd set to $value")
        return true
    }
    override fun onEnable() {
        configFile = File(dataFolder, "config.json")
        // On first start, the defaults (all true) are written before the file is read back.
        if (!configFile.exists()) {
            dataFolder.mkdirs()
            configFile.writeText(gson.toJson(Config()))
        }
        configJson = gson.fromJson(configFile.readText(), Config::class.java)
        server.pluginManager.registerEvents(this, this)
    }
    override fun onDisable() {}
    @EventHandler
    fun onInteract(e: PlayerInteractEvent) {
        val item = e.item ?: return
        if (item.type != Material.FIRE_CHARGE) return
        // Cancelling comes before the config checks, so the fire charge's normal use is blocked
        // for any click, even when a feature is off.
        e.isCancelled = true
        when (e.action) {
            Action.RIGHT_CLICK_AIR -> {
                if (!configJson.throwAbility) return
                if (e.player.gameMode != GameMode.CREATIVE) {
                    // Only one item is removed, whatever the stack size; creative players keep
                    // theirs.
                    val stack = item.clone()
                    stack.amount = 1
                    e.player.inventory.removeItem(stack)
                }
                val dir = e.player.eyeLocation.direction.normalize()
                // Spawns the fireball one block ahead of the eyes, clear of the player.
                val spawn = e.player.eyeLocation.add(dir)
                val fb = e.player.world.spawn(spawn, Fireball::class.java)
                fb.shooter = e.player
                fb.velocity = dir.multiply(1.5)
            }
            Action.RIGHT_CLICK_BLOCK -> {
                if (!configJson.boost) return
                if (e.player.gameMode != GameMode.CREATIVE) {
                    val stack = item.clone()
                    stack.amount = 1
                    e.player.inventory.removeItem(stack)
                }
                // The clicked face sets the push, so clicking the top of a block launches the
                // player straight up at speed 1.5.
                val vec: Vector = when (e.blockFace) {
                    BlockFace.UP -> Vector(0.0, 1.0, 0.0)
                    BlockFace.DOWN -> Vector(0.0, -1.0, 0.0)
                    BlockFace.NORTH -> Vector(0.0, 0.0, -1.0)
                    BlockFace.SOUTH -> Vector(0.0, 0.0, 1.0)
                    BlockFace.WEST -> Vector(-1.0, 0.0, 0.0)
                    BlockFace.EAST -> Vector(1.0, 0.0, 0.0)
                    else -> e.player.location.direction.normalize()
                }
                e.player.velocity = vec.normalize().multiply(1.5)
                noFallDamage.add(e.player.uniqueId)
                // After 60 ticks, one entry for this player is removed. With two boosts one second
                // apart, protection lasts until the second one expires.
                server.scheduler.runTaskLater(this, Runnable { noFallDamage.remove(e.player.uniqueId) }, 60L)
            }
            else -> return
        }
    }
    @EventHandler
    fun onDamage(e: EntityDamageEvent) {
        // Only fall damage is cancelled, and only while the player has an entry from a boost.
        if (e.entity is Player && e.cause == EntityDamageEvent.DamageCause.FALL) {
            val player = e.entity as Player
            if (noFallDamage.contains(player.uniqueId)) {
                e.isCancelled = true
            }
        }
    }

    @EventHandler
    fun onExplode(e: EntityExplodeEvent) {
        // Explosions from any other source keep their normal block list.
        if (e.entity !is Fireball) return
        val blocks = e.blockList()
        if (!configJson.canDestroyBlocks) {
            if (configJson.canDestroyWool) {
                // Only destroy wool blocks
                val radius = (e.entity as Fireball).yield * 2.0
                val center = e.location
                val woolBlocks = mutableListOf<Block>()
                val r = radius.toInt()
                for (x in -r..r) for (y in -r..r) for (z in -r..r) {
                    val loc = center.clone().add(x.toDouble(), y.toDouble(), z.toDouble())
                    if (center.distance(loc) <= radius) {
                        val block = loc.block
                        if (Tag.WOOL.isTagged(block.type)) {
                            woolBlocks.add(block)
                        }
                    }
                }
                // Replacing the list means only wool is broken, in place of what the explosion
                // chose.
                blocks.clear()
                blocks.addAll(woolBlocks)
            } else {
                // Don't destroy any blocks
                blocks.clear()
            }
            return
        }
        // If canDestroyBlocks is true, destroy all except bedrock, barrier and air, and only wool if canDestroyWool is true
        val radius = (e.entity as Fireball).yield * 2.0
        val center = e.location
        val affected = mutableListOf<Block>()
        val r = radius.toInt()
        for (x in -r..r) for (y in -r..r) for (z in -r..r) {
            val loc = center.clone().add(x.toDouble(), y.toDouble(), z.toDouble())
            if (center.distance(loc) <= radius) {
                val block = loc.block
                // Wool is kept only when wool destruction is on; every other block in range is
                // broken, except bedrock, barrier and air.
                if (block.type != Material.BEDROCK && block.type != Material.BARRIER && block.type != Material.AIR) {
                    if (Tag.WOOL.isTagged(block.type)) {
                        if (configJson.canDestroyWool) affected.add(block)
                    } else {
                        affected.add(block)
                    }
                }
            }
        }
        blocks.clear()
        blocks.addAll(affected)
    }
    @EventHandler
    fun onBlockIgnite(e: BlockIgniteEvent) {
        if (e.ignitingEntity is Fireball) {
            // Stops fireballs from setting blocks on fire.
            e.isCancelled = true
        }
    }
    @EventHandler
    fun onPrime(e: ExplosionPrimeEvent) {
        if (e.entity is Fireball) {
            // The explosion itself leaves no fire.
            e.fire = false
        }
    }
}
