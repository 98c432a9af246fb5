/*
 * Holds the on/off switches for throwing, boosting and fireball block damage.
 */
package me.belvotra.throwableFirecharge

data class Config(
    var boost: Boolean = true,
    var throwAbility: Boolean = true,
    var canDestroyBlocks: Boolean = true,
    var canDestroyWool: Boolean = true
)
