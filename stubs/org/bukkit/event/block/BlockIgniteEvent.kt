// Stand-in for the Bukkit API.
package org.bukkit.event.block

enum class Action { LEFT_CLICK_AIR, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK }

class BlockIgniteEvent(val ignitingEntity: Any) {
    var isCancelled = false
}
