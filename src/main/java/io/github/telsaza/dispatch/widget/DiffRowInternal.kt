/*
 * Pairs a possibly null FileChangeLine with a collapsed flag that defaults to false.
 */
package io.github.telsaza.dispatch.widget

data class DiffRowInternal(
    val line: FileChangeLine?,
    val isCollapsed: Boolean = false,
)
