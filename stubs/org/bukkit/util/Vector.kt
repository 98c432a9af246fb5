// Stand-in for the Bukkit API.
package org.bukkit.util

import kotlin.math.sqrt

/**
 * Prints as Vector(x=..), unlike Bukkit's comma form.
 */
data class Vector(var x: Double, var y: Double, var z: Double) {
    fun normalize() = multiply(1 / sqrt(x * x + y * y + z * z))
    fun multiply(factor: Double) = apply { x *= factor; y *= factor; z *= factor }
}
