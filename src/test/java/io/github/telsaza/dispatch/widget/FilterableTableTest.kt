/*
 * Checks the filterable table: typing narrows the rows through the match function, the arrow keys
 * move the selection, and Backspace and Escape widen the filter again. It also checks that a
 * hidden table draws nothing, and that the key handler reports which keys it consumed.
 */
package io.github.telsaza.dispatch.widget

import com.github.ajalt.mordant.input.KeyboardEvent
import io.github.telsaza.dispatch.frames
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class FilterableTableTest {
    private val languages = listOf("Kotlin", "Java", "Scala", "Groovy")

    @Test
    fun `typing filters the rows, arrows move, Backspace and Escape widen the filter`() {
        val state = FilterableTableState<String>()
        // A second "ArrowDown" at the last row and an "ArrowUp" at the first row change nothing,
        // so 8 keys give only 7 frames, counting the first.
        val frames = frames("a", "ArrowDown", "ArrowDown", "v", "Backspace", "z", "Escape", "ArrowUp") {
            FilterableTable(languages, state, { item, text -> item.contains(text, ignoreCase = true) }) { item, selected ->
                Text((if (selected) "> " else "  ") + item)
            }
        }
        // "a" keeps Java and Scala. "v" makes the filter "av", which keeps only Java, so the
        // selection falls back onto it. Backspace returns to "a". "z" matches nothing and draws an
        // empty frame. Escape clears the filter and brings back all four rows.
        assertEquals(
            listOf(
                "> Kotlin\n  Java\n  Scala\n  Groovy",
                "> Java\n  Scala",
                "  Java\n> Scala",
                "> Java",
                "> Java\n  Scala",
                "",
                "> Kotlin\n  Java\n  Scala\n  Groovy",
            ),
            frames,
        )
        // After Escape the selection is back on the first row, and the state still holds that row
        // when the run ends.
        assertEquals("Kotlin", state.selectedItem)
    }

    @Test
    fun `a hidden table draws no rows`() {
        val state = FilterableTableState<String>(initialVisible = false)
        // The frame is empty even though the filter accepts every item.
        assertEquals(listOf(""), frames { FilterableTable(languages, state, { _, _ -> true }) { item, _ -> Text(item) } })
        // hasResults is true because items still match. Hiding the table does not change this.
        assertTrue(state.hasResults)
    }

    @Test
    fun `a key whose binding is missing or refuses it is not consumed`() {
        var typed = ""
        val bindings = SelectorKeyBindings(
            onMoveUp = {},
            onMoveDown = {},
            onCharacter = { typed += it; true },
            isCharacterEvent = { it.key != "q" },
        )
        // Arrow keys are consumed once their binding runs.
        assertTrue(handleSelectorKeyEvent(KeyboardEvent("ArrowUp"), bindings))
        // No Enter binding is given, so Enter is not consumed.
        assertFalse(handleSelectorKeyEvent(KeyboardEvent("Enter"), bindings))
        // The handler refuses "q" here, so onCharacter does not run.
        assertFalse(handleSelectorKeyEvent(KeyboardEvent("q"), bindings))
        // A Ctrl key is not consumed as a character, even though isCharacterEvent would accept
        // "a".
        assertFalse(handleSelectorKeyEvent(KeyboardEvent("a", ctrl = true), bindings))
        assertTrue(handleSelectorKeyEvent(KeyboardEvent("w"), bindings))
        assertEquals("w", typed)
    }
}
