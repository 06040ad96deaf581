/*
 * One line's text, change kind, and nullable old and new line numbers.
 */
package io.github.telsaza.dispatch.widget

data class FileChangeLine(
    val kind: LineChangeKind,
    val oldLineNumber: Int?,
    val newLineNumber: Int?,
    val text: String
)
