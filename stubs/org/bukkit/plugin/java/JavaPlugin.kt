// Stand-in for the Bukkit API.
package org.bukkit.plugin.java

import java.io.File
import org.bukkit.Server
import org.bukkit.command.Command
import org.bukkit.command.CommandSender

/**
 * Lacks Bukkit's config helpers such as getConfig.
 */
abstract class JavaPlugin {
    lateinit var dataFolder: File
    lateinit var server: Server
    open fun onEnable() {}
    open fun onDisable() {}
    open fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>) = false
}
