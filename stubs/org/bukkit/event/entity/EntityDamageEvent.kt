// Stand-in for the Bukkit API.
package org.bukkit.event.entity

import org.bukkit.Location
import org.bukkit.block.Block

class EntityDamageEvent(val entity: Any, val cause: DamageCause) {
    var isCancelled = false
    /**
     * Only FALL here; Bukkit defines many causes.
     */
    enum class DamageCause { FALL }
}

class EntityExplodeEvent(val entity: Any, val location: Location, private val blocks: MutableList<Block>) {
    fun blockList() = blocks
}

class ExplosionPrimeEvent(val entity: Any, var fire: Boolean)
