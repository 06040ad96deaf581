/*
 * Bundles one page of diff rows with total page count and index.
 */
package io.github.telsaza.dispatch.widget

data class FileDiffPage(
    val rows: List<DiffRow>,
    val pageCount: Int,
    val pageIndex: Int
)
