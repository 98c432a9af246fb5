// Stand-in for the Bukkit API.
package org.bukkit.command

class Command(val name: String)

interface CommandSender {
    fun hasPermission(name: String): Boolean
    fun sendMessage(message: String)
}
