/*
 * Holds diff stats and rows, and slices the rows into fixed-size pages whose index is clamped into
 * range.
 */
package io.github.telsaza.dispatch.widget

class FileDiffResult internal constructor(
    val stats: DiffStats,
    val rows: List<DiffRow>
) {
    fun page(index: Int, size: Int): FileDiffPage {
        require(size > 0) { "size must be > 0" }
        // Ceiling division, minimum one: 25 rows at size 10 give 3 pages; no rows give 1.
        val pageCount = ((rows.size + size - 1) / size).coerceAtLeast(1)
        // Out-of-range indexes clamp instead of throwing.
        val safeIndex = index.coerceIn(0, pageCount - 1)
        val start = (safeIndex * size).coerceAtMost(rows.size)
        val end = (start + size).coerceAtMost(rows.size)
        return FileDiffPage(rows.subList(start, end), pageCount, safeIndex)
    }
}
