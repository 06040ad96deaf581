/*
 * Turns a list of changed and unchanged file lines into display rows plus counts. It keeps the
 * changed lines and their context and folds the rest into summary rows.
 */
package io.github.telsaza.dispatch.widget

import kotlin.math.abs

enum class LineChangeKind { Unchanged, Added, Deleted, Modified }

/**
 * Builds the rows of a file's diff from its [lines]. Each run of unchanged lines farther than
 * [contextLines] from any change becomes one collapsed row that says how many lines it hides.
 */
fun buildFileDiff(lines: List<FileChangeLine>, contextLines: Int = 3): FileDiffResult {
    val stats = DiffStats(
        totalLines = lines.size,
        addedLines = lines.count { it.kind == LineChangeKind.Added },
        deletedLines = lines.count { it.kind == LineChangeKind.Deleted },
        modifiedLines = lines.count { it.kind == LineChangeKind.Modified },
    )
    // Indices of every line that is not unchanged. An input without changes hides every line in a
    // single collapsed row, and empty input gives no rows at all.
    val changes = lines.indices.filter { lines[it].kind != LineChangeKind.Unchanged }
    // Each row with the number of lines it hides.
    val internalRows = mutableListOf<Pair<DiffRowInternal, Int>>()
    var hidden = 0
    lines.forEachIndexed { index, line ->
        if (changes.none { abs(it - index) <= contextLines }) {
            hidden++
            return@forEachIndexed
        }
        // A pending hidden run is flushed as one collapsed row before the next shown line. A
        // trailing run is flushed the same way after the loop.
        if (hidden > 0) internalRows += DiffRowInternal(null, true) to hidden
        hidden = 0
        internalRows += DiffRowInternal(line) to 0
    }
    if (hidden > 0) internalRows += DiffRowInternal(null, true) to hidden
    val rows = internalRows.map { (row, hiddenLines) ->
        val line = row.line ?: return@map DiffRow(isCollapsed = true, content = "⋯ $hiddenLines unchanged lines")
        val marker = when (line.kind) {
            LineChangeKind.Unchanged -> ' '
            LineChangeKind.Added -> '+'
            LineChangeKind.Deleted -> '-'
            LineChangeKind.Modified -> '~'
        }
        DiffRow(false, line.oldLineNumber, line.newLineNumber, marker, line.text)
    }
    return FileDiffResult(stats, rows)
}
