package io.github.telsaza.dispatch.widget

import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.layout.Measurable
import io.github.telsaza.dispatch.layout.Placeable
import io.github.telsaza.dispatch.layout.SimplePlaceable
import io.github.telsaza.dispatch.modifier.Modifier

/**
 * Internal measurable for rendering a scrollbar.
 *
 * @param scrollState The scroll state for calculating thumb position and size
 */
internal class ScrollbarMeasurable(
    private val scrollState: ScrollState
) : Measurable {

    override val modifier: Modifier = Modifier

    override fun measure(constraints: Constraints): Placeable {
        // Handle unbounded height (e.g., when inside a Modifier.Scrollable container)
        val height = if (constraints.maxHeight != Integer.MAX_VALUE) {
            constraints.maxHeight
        } else {
            // Fallback: a single line when the height is unbounded
            1
        }

        val lines = mutableListOf<String>()

        // This also covers a contentHeight of 0 when viewportHeight is 0 or more, which keeps zero
        // out of the division below.
        if (scrollState.contentHeight <= scrollState.viewportHeight) {
            // No scrolling needed — render empty scrollbar track
            for (i in 0 until height) {
                lines.add("│")
            }
        } else {
            // Calculate scrollbar thumb size and position
            val ratio = height.toFloat() / scrollState.contentHeight
            // With height 10, content 40, viewport 10 and offset 15, the ratio is 0.25, the thumb
            // is 2 rows and it starts at row 3. The thumb is never less than one row, unless the
            // bar has no rows.
            val scrollbarHeight = (scrollState.viewportHeight * ratio).toInt().coerceAtLeast(1).coerceAtMost(height)
            val scrollbarOffset = (scrollState.offset * ratio).toInt().coerceIn(0, height - scrollbarHeight)

            for (i in 0 until height) {
                if (i >= scrollbarOffset && i < scrollbarOffset + scrollbarHeight) {
                    lines.add("█")
                } else {
                    lines.add("░")
                }
            }
        }

        return SimplePlaceable(width = 1, height = height, lines = lines)
    }
}
