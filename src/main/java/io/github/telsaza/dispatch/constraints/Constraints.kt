/*
 * Describes the range of widths and heights, in cells, that a measurable may take, and whether its
 * height is limited.
 */
package io.github.telsaza.dispatch.constraints

/**
 * The sizes, in cells, that a measurable may take. A side whose max is [Int.MAX_VALUE] is
 * unbounded.
 */
data class Constraints(
    val minWidth: Int,
    val maxWidth: Int,
    val minHeight: Int,
    val maxHeight: Int,
) {
    val hasBoundedHeight: Boolean get() = maxHeight != Int.MAX_VALUE
}
