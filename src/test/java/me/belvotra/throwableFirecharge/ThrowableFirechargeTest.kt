/*
 * Runs the plugin through the stub Server by feeding it text lines and comparing the chat and
 * status text it returns. Every server made within one test shares the same temp folder, so
 * settings saved by one server are read back by the next. The explode helper places fixed blocks,
 * throws a fireball with yield 2, and then lists the surviving non-air blocks in the order they
 * were placed.
 */
package me.belvotra.throwableFirecharge

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import org.bukkit.GameMode
import org.bukkit.Server

class ThrowableFirechargeTest {
    private val folder = Files.createTempDirectory("plugin").toFile()
    /**
     * Status when nothing happened: all 64 charges are kept, there is no velocity and no fireball.
     */
    private val still = "fire charges 64, velocity Vector(x=0.0, y=0.0, z=0.0)"
    private fun server(vararg lines: String) = Server(folder).apply { lines.forEach { handle(it) } }
    /**
     * The map keeps insertion order, so the order of the set lines fixes the printed order: wool,
     * bedrock, barrier, stone.
     */
    private fun explode(vararg lines: String) = server(*lines, "set 0 68 1 WHITE_WOOL", "set 0 65 1 BEDROCK", "set 1 65 1 BARRIER",
        "set 0 65 2 STONE", "air").apply { world.fireball!!.yield = 2f; handle("explode") }.world.blocks.values.map { it.type.name }.filter { it != "AIR" }.toString()

    @Test
    fun enableReadsTheSavedSettings() {
        server("/boost false")
        // A fresh server must load boost=false from the folder, so clicking a block changes
        // neither the charge count nor the velocity.
        assertEquals(still, server().handle("block UP"))
    }

    @Test
    fun commandSetsTheValueWithThePermission() {
        val server = server()
        assertEquals("Usage: /boost <true|false>", server.handle("/boost").lines()[0])
        assertEquals("boost set to false", server.handle("/boost false").lines()[0])
        server.player.isOp = false
        // Without op, the reply lacks the Usage: prefix seen when the argument is missing.
        assertEquals("/boost <true|false>", server.handle("/boost true").lines()[0])
    }

    @Test
    fun throwSpawnsAFireballAlongTheLook() {
        val server = server()
        // Spawn point is the eye (0, 64+1.62, 0) plus one step of the stub's fixed +z direction,
        // and the fireball moves at 1.5 times that direction.
        val thrown = "fire charges 63, velocity Vector(x=0.0, y=0.0, z=0.0), fireball at 0.0 65.62 1.0 moving Vector(x=0.0, y=0.0, z=1.5)"
        assertEquals(thrown, server.handle("air"))
        assertEquals(server.player, server.world.fireball!!.shooter)
        server.player.gameMode = GameMode.CREATIVE
        // In creative the count stays at 63, so no charge is used.
        assertEquals(thrown, server.handle("air"))
        assertEquals(still, server("/throwability false").handle("air"))
    }

    @Test
    fun boostPushesOffTheFaceAndSavesFromFallFor60Ticks() {
        val server = server()
        assertEquals("fire charges 63, velocity Vector(x=0.0, y=1.5, z=0.0)", server.handle("block UP"))
        // The second boost at tick 30 protects until tick 90. The first boost's task still fires
        // at tick 60, so it must not end the protection: the fall at tick 89 is cancelled, the one
        // at tick 90 is not.
        val falls = listOf("wait 30", "block UP", "wait 59", "fall", "wait 1", "fall").map { server.handle(it).lines()[0] }
        assertEquals("fall damage cancelled: true", falls[3])
        assertEquals("fall damage cancelled: false", falls[5])
    }

    @Test
    fun explosionBreaksBlocksByTheSettings() {
        // Wool sits about 2.96 from the fireball, outside the stub's 2-block cut, yet it still
        // breaks by default.
        assertEquals("[BEDROCK, BARRIER]", explode())
        assertEquals("[WHITE_WOOL, BEDROCK, BARRIER]", explode("/candestroywool false"))
        assertEquals("[BEDROCK, BARRIER, STONE]", explode("/candestroyblocks false", "/candestroywool true"))
        // candestroyblocks is still false from the previous call through the shared folder, so
        // nothing breaks.
        assertEquals("[WHITE_WOOL, BEDROCK, BARRIER, STONE]", explode("/candestroywool false"))
    }

    @Test
    fun fireballLightsNoFire() {
        // The second line is the fire report; the broken-block line comes first.
        assertEquals("fire lit: false", server("air").handle("explode").lines()[1])
    }
}
