/*
 * Checks that a scrollable list moves with the arrow keys and stops at its end, that a scrollbar
 * sharing its ScrollState draws a thumb, and that lists handle having no height and being nested.
 */
package io.github.telsaza.dispatch.widget

import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.frames
import io.github.telsaza.dispatch.layout.Row
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.height
import io.github.telsaza.dispatch.modifier.width
import kotlin.test.Test
import kotlin.test.assertEquals

class ScrollableListTest {
    @Test
    fun `arrows move the lines and the thumb, and scrolling stops at the end`() {
        // With 8 lines and a viewport of 3, the offset can reach 5. The sixth ArrowDown is already
        // at the end and draws no frame, so 7 keys give 7 frames.
        val frames = frames(*Array(6) { "ArrowDown" }, "ArrowUp") {
            val state = rememberScrollState()
            Row {
                // A width of 2 pads each one-digit line with a space, so the bar starts at the
                // third column.
                ScrollableList(state, Modifier.width(2).height(3)) { (1..8).forEach { Text("$it") } }
                Scrollbar(state, Modifier.height(3))
            }
        }
        // The one-cell thumb sits on the first row at offsets 0 to 2 and on the second row at
        // offsets 3 to 5.
        assertEquals(
            listOf(
                "1 █\n2 ░\n3 ░",
                "2 █\n3 ░\n4 ░",
                "3 █\n4 ░\n5 ░",
                "4 ░\n5 █\n6 ░",
                "5 ░\n6 █\n7 ░",
                "6 ░\n7 █\n8 ░",
                "5 ░\n6 █\n7 ░",
            ),
            frames,
        )
    }

    @Test
    fun `a scrollbar given no rows draws none`() {
        val state = ScrollState().apply { contentHeight = 8; viewportHeight = 3 }
        // The content is larger than the viewport, but when the scrollbar is allowed no height it
        // produces no lines.
        assertEquals(emptyList(), ScrollbarMeasurable(state).measure(Constraints(0, 1, 0, 0)).lines)
    }

    @Test
    fun `a list inside another list shows every item`() {
        val frame = frames {
            ScrollableList(rememberScrollState(), Modifier.height(5)) {
                Text("a")
                // This inner list has no height of its own, yet within the outer list's 5 rows it
                // shows all three items under "a".
                ScrollableList(rememberScrollState()) { (1..3).forEach { Text("$it") } }
            }
        }.single()
        assertEquals("a\n1\n2\n3", frame)
    }
}
