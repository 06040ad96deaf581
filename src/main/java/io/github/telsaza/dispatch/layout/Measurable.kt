/*
 * Defines the two-stage layout contract: a measurable takes constraints and returns a placeable
 * holding its size and the text lines it draws. SimplePlaceable just carries the values it is
 * given.
 */
package io.github.telsaza.dispatch.layout

import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.modifier.Modifier

/** A widget ready to be measured into a [Placeable] within given constraints. */
interface Measurable {
    /**
     * Applied both by the parent and by the measurable's own measure, so it has to give the same
     * result when applied twice.
     */
    val modifier: Modifier
    fun measure(constraints: Constraints): Placeable
}

/** A measured widget: its size in cells and the lines it draws. */
interface Placeable {
    val width: Int
    val height: Int
    val lines: List<String>
}

open class SimplePlaceable(
    override val width: Int,
    override val height: Int,
    override val lines: List<String>,
) : Placeable

/** A placeable made of stacked parts, keeping the height of each part. */
class SegmentedSimplePlaceable(
    width: Int,
    height: Int,
    lines: List<String>,
    val segmentHeights: List<Int>,
) : SimplePlaceable(width, height, lines)
