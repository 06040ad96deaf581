/*
 * Immutable counts for a diff: total, added, deleted and modified lines.
 */
package io.github.telsaza.dispatch.widget

data class DiffStats(
    val totalLines: Int,
    val addedLines: Int,
    val deletedLines: Int,
    val modifiedLines: Int,
)
