/*
 * Holds a package's name, label, two boolean flags and last update time.
 */
package com.mivario.clashx.models

data class Package(
    val packageName: String,
    val label: String,
    val system: Boolean,
    val internet: Boolean,
    val lastUpdateTime: Long,
)
