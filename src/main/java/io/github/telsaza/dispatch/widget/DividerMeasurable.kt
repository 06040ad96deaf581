/*
 * Measures the two divider widgets: each repeats one character along the side it is given and is
 * one cell thick.
 */
package io.github.telsaza.dispatch.widget

import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.layout.Measurable
import io.github.telsaza.dispatch.layout.Placeable
import io.github.telsaza.dispatch.layout.SimplePlaceable
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.applyToConstraints

/** One line of [char] across the width it is given; a single cell when that is unbounded. */
internal class HorizontalDividerMeasurable(
    override val modifier: Modifier,
    private val char: Char,
) : Measurable {
    override fun measure(constraints: Constraints): Placeable {
        val maxWidth = modifier.applyToConstraints(constraints).maxWidth
        // Fills the whole bounded max width and ignores the min, so inside a column the divider
        // spans the column's full width. An unbounded width gives a single cell.
        val width = if (maxWidth == Int.MAX_VALUE) 1 else maxWidth
        return SimplePlaceable(width, 1, listOf(char.toString().repeat(width)))
    }
}

/** One column of [char] down the height it is given; a single cell when that is unbounded. */
internal class VerticalDividerMeasurable(
    override val modifier: Modifier,
    private val char: Char,
) : Measurable {
    override fun measure(constraints: Constraints): Placeable {
        val c = modifier.applyToConstraints(constraints)
        // Under a row of bounded height 12, the divider draws 12 cells down; an unbounded height
        // gives one.
        val height = if (c.hasBoundedHeight) c.maxHeight else 1
        return SimplePlaceable(1, height, List(height) { char.toString() })
    }
}
