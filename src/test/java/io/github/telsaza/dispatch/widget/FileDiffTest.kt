/*
 * Checks that buildFileDiff keeps changed lines together with a margin of context lines, folds
 * longer unchanged runs into single collapsed rows, counts the changes, and splits the rows into
 * clamped pages.
 */
package io.github.telsaza.dispatch.widget

import io.github.telsaza.dispatch.widget.LineChangeKind.Added
import io.github.telsaza.dispatch.widget.LineChangeKind.Deleted
import io.github.telsaza.dispatch.widget.LineChangeKind.Modified
import io.github.telsaza.dispatch.widget.LineChangeKind.Unchanged
import kotlin.test.Test
import kotlin.test.assertEquals

class FileDiffTest {
    private val kinds = mapOf(4 to Modified, 5 to Added, 9 to Deleted)
    private val lines = (0..13).map { FileChangeLine(kinds[it] ?: Unchanged, it, it, "l$it") }

    @Test
    fun `unchanged runs away from changes collapse, and the rows page`() {
        val diff = buildFileDiff(lines, contextLines = 1)
        assertEquals(DiffStats(14, 1, 1, 1), diff.stats)
        val hidden = { n: Int -> DiffRow(isCollapsed = true, content = "⋯ $n unchanged lines") }
        val row = { i: Int, marker: Char -> DiffRow(false, i, i, marker, "l$i") }
        assertEquals(
            listOf(hidden(3), row(3, ' '), row(4, '~'), row(5, '+'), row(6, ' '), hidden(1),
                row(8, ' '), row(9, '-'), row(10, ' '), hidden(3)),
            diff.rows,
        )
        // Pages of 4 rows split the 10 rows into 3 pages. The last page, at index 2, holds only
        // rows 8 and 9.
        assertEquals(FileDiffPage(diff.rows.subList(8, 10), 3, 2), diff.page(2, 4))
        // Page indexes past the end and below zero clamp to the last page and the first page.
        assertEquals(diff.page(2, 4), diff.page(9, 4))
        assertEquals(diff.page(0, 4), diff.page(-1, 4))
        // With the default context, only two collapsed runs remain, at the two ends.
        assertEquals(2, buildFileDiff(lines).rows.count { it.isCollapsed })
    }
}
