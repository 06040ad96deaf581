package io.github.telsaza.dispatch.widget

import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.layout.Measurable
import io.github.telsaza.dispatch.layout.Placeable
import io.github.telsaza.dispatch.layout.SegmentedSimplePlaceable
import io.github.telsaza.dispatch.layout.SimplePlaceable
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.applyToConstraints

/**
 * Internal measurable for scrollable lists.
 * Implements virtual scrolling with per-item heights and variable-height item support.
 *
 * **Bounded mode** (viewport height constrained): Renders only the visible slice
 * of the measured items.
 *
 * **Unbounded mode** (height unconstrained, e.g. Scrollable inside Scrollable):
 * Renders all items and places them as [SegmentedSimplePlaceable], keeping the
 * height of every item as a separate segment.
 *
 * @param modifier The unified modifier
 * @param itemMeasurables List of measurables for each item
 * @param scrollState The scroll state for tracking scroll position and metrics
 */
internal class ScrollableListMeasurable(
    override val modifier: Modifier,
    private val itemMeasurables: List<Measurable>,
    private val scrollState: ScrollState
) : Measurable {

    override fun measure(constraints: Constraints): Placeable {
        val modifiedConstraints = modifier.applyToConstraints(constraints)
        // A maxHeight of Int.MAX_VALUE counts as unbounded even when the constraints report
        // bounded height, so both cases take the all-items path.
        val hasBoundedHeight = modifiedConstraints.hasBoundedHeight &&
                modifiedConstraints.maxHeight != Int.MAX_VALUE

        // UNBOUNDED MODE: Height is infinite (nested scrollable case).
        // Render ALL items and place them as a SegmentedSimplePlaceable.
        if (!hasBoundedHeight) {
            return measureUnbounded(modifiedConstraints)
        }

        // BOUNDED MODE: Virtual scrolling - render only the visible slice.
        val viewportHeight = modifiedConstraints.maxHeight

        // Items are measured with unbounded height; only a slice of them is used
        val itemConstraints = Constraints(0, modifiedConstraints.maxWidth, 0, Integer.MAX_VALUE)

        // Measure items in order to estimate the total content height
        // OPTIMIZATION: For performance, we measure only up to one viewport past the visible lines
        val itemHeights = mutableListOf<Int>()
        val itemPlaceables = mutableListOf<Placeable>()
        var totalHeight = 0
        // Measuring stops once the running total reaches the offset plus twice the viewport. With
        // offset 0 and a viewport of 10, items are measured until at least 20 lines are collected,
        // so every line the viewport shows is measured.
        val maxMeasureHeight = scrollState.offset + viewportHeight * 2

        for (measurable in itemMeasurables) {
            val itemModifiedConstraints = measurable.modifier.applyToConstraints(itemConstraints)
            val placeable = measurable.measure(itemModifiedConstraints)
            itemPlaceables.add(placeable)
            itemHeights.add(placeable.height)
            totalHeight += placeable.height

            // Early exit: stop measuring if we have enough for height estimation
            if (totalHeight >= maxMeasureHeight) break
        }

        // Estimate total content height
        val totalContentHeight = if (itemPlaceables.size == itemMeasurables.size) {
            // Also taken for an empty item list (0 == 0), so average() is never called on an empty
            // list of heights.
            itemPlaceables.sumOf { it.height }
        } else {
            // Partial measurement, estimate based on average
            val avgHeight = itemHeights.average().toInt().coerceAtLeast(1)
            avgHeight * itemMeasurables.size
        }

        // Update scroll state with measurement results
        scrollState.contentHeight = totalContentHeight
        scrollState.viewportHeight = viewportHeight
        // The offset is clamped only after contentHeight and viewportHeight are updated, so it
        // follows the new content size.
        scrollState.offset = scrollState.offset.coerceIn(0, scrollState.maxOffset)

        // VIRTUAL SCROLLING: Render only the visible slice of content
        val visibleStart = scrollState.offset
        val visibleLines = mutableListOf<String>()

        // Track current line position as we iterate items
        var currentLine = 0

        // Iterate through items and collect only visible lines
        for (placeable in itemPlaceables) {
            val itemStart = currentLine
            val itemEnd = currentLine + placeable.height

            // Only items at least partially inside the viewport contribute lines
            if (itemEnd > visibleStart && itemStart < visibleStart + viewportHeight) {
                // Only render the visible portion of this item
                val startLineInItem = maxOf(0, visibleStart - itemStart)
                // With offset 5 and viewport 10, an item starting at line 12 with height 6
                // contributes its lines 0 to 2, since the end is 15 - 12 = 3.
                val endLineInItem = minOf(visibleStart + viewportHeight - itemStart, placeable.height)

                for (lineIndex in startLineInItem until endLineInItem) {
                    if (visibleLines.size < viewportHeight) {
                        // An item whose height exceeds its line list yields empty strings for the
                        // missing lines.
                        visibleLines.add(placeable.lines.getOrElse(lineIndex) { "" })
                    }
                }
            }

            currentLine = itemEnd

            // Stop once the viewport is filled
            if (visibleLines.size >= viewportHeight) break
        }

        // Calculate width - rendered lines are viewport-sized, not content-sized
        val finalWidth = if (modifiedConstraints.maxWidth != Integer.MAX_VALUE) {
            modifiedConstraints.maxWidth  // When bounded, width equals maxWidth
        } else {
            visibleLines.maxOfOrNull { line -> line.length } ?: 0
        }

        // Ensure rendered output exactly matches declared viewport height
        // Pad with blank lines if content is shorter than viewport
        while (visibleLines.size < viewportHeight) {
            // With unbounded width and no visible lines, finalWidth is 0, so the padding lines are
            // empty strings.
            visibleLines.add(" ".repeat(finalWidth))
        }

        // The line count always equals viewportHeight here, because the loop caps it and the
        // padding fills it.
        return SimplePlaceable(
            width = finalWidth,
            height = viewportHeight,  // ALWAYS return viewport height
            lines = visibleLines
        )
    }

    /**
     * Handles the unbounded height case (nested scrollable).
     * Renders all items and places them as a [SegmentedSimplePlaceable] with one
     * segment per item.
     */
    private fun measureUnbounded(constraints: Constraints): Placeable {
        val itemConstraints = Constraints(0, constraints.maxWidth, 0, Integer.MAX_VALUE)

        val itemPlaceables = itemMeasurables.map { measurable ->
            measurable.measure(measurable.modifier.applyToConstraints(itemConstraints))
        }

        // There is one segment per item, in item order, taken from each item's reported height.
        val segmentHeights = itemPlaceables.map { it.height }

        val allLines = mutableListOf<String>()
        for (placeable in itemPlaceables) {
            allLines.addAll(placeable.lines)
        }

        // Content and viewport are set equal, so this list has nothing to scroll on its own and
        // the full content is handed to the enclosing layout.
        scrollState.contentHeight = allLines.size
        scrollState.viewportHeight = allLines.size
        scrollState.offset = scrollState.offset.coerceIn(0, scrollState.maxOffset)

        val finalWidth = if (constraints.maxWidth != Integer.MAX_VALUE) {
            constraints.maxWidth
        } else {
            allLines.maxOfOrNull { it.length } ?: 0
        }

        return SegmentedSimplePlaceable(
            width = finalWidth,
            height = allLines.size,
            lines = allLines,
            segmentHeights = segmentHeights
        )
    }
}
