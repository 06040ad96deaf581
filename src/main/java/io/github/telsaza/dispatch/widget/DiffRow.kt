/*
 * One diff row; with no arguments it has no line numbers, a space marker and is not collapsed.
 */
package io.github.telsaza.dispatch.widget

data class DiffRow(
    val isCollapsed: Boolean = false,
    val oldLineNumber: Int? = null,
    val newLineNumber: Int? = null,
    val marker: Char = ' ',
    val content: String = "",
)
