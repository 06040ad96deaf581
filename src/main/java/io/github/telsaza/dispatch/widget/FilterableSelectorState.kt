/*
 * Holds the Compose state of a filterable selector and the callbacks that its key handling
 * dispatches to. The caller edits the filter text through the methods here, filters its options by
 * that text and passes the result to updateFilteredOptions. That method is the only writer of
 * filteredOptions and keeps the cursor inside the list.
 */
package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.github.ajalt.mordant.input.KeyboardEvent
import io.github.telsaza.dispatch.input.asKeyEvent

/**
 * Visibility, cursor and filter text of a selector, held as Compose state. The caller filters the
 * options by [filterText] and hands the result to [updateFilteredOptions].
 */
class FilterableSelectorState<T>(
    initialVisible: Boolean = true,
    initialSelectedIndex: Int = 0,
    initialFilterText: String = "",
) {
    var isVisible by mutableStateOf(initialVisible)
    var selectedIndex by mutableStateOf(initialSelectedIndex)
    var filterText by mutableStateOf(initialFilterText)
    var filteredOptions by mutableStateOf(emptyList<T>())
        private set
    /**
     * Null when the list is empty or the index lies past its end.
     */
    val selectedOption: T? get() = filteredOptions.getOrNull(selectedIndex)
    val hasResults: Boolean get() = filteredOptions.isNotEmpty()

    fun moveUp() { if (selectedIndex > 0) selectedIndex-- }
    /**
     * On an empty list lastIndex is -1, so the cursor never moves down.
     */
    fun moveDown() { if (selectedIndex < filteredOptions.lastIndex) selectedIndex++ }
    fun appendFilter(c: Char) { filterText += c }
    fun removeLastFilter() { filterText = filterText.dropLast(1) }
    fun clearFilter() { filterText = "" }

    /** Keeps the selection inside the new list. */
    fun updateFilteredOptions(items: List<T>) {
        filteredOptions = items
        // With index 5 and three new items the cursor goes to 2; an empty list puts it at 0.
        selectedIndex = selectedIndex.coerceIn(0, items.lastIndex.coerceAtLeast(0))
    }
}

/** What [handleSelectorKeyEvent] calls for each key; a null binding leaves its key unconsumed. */
class SelectorKeyBindings(
    val onMoveUp: () -> Unit,
    val onMoveDown: () -> Unit,
    val onConfirm: (() -> Boolean)? = null,
    val onCancel: (() -> Boolean)? = null,
    val onTab: (() -> Boolean)? = null,
    val onBackspace: (() -> Boolean)? = null,
    val onCharacter: ((Char) -> Boolean)? = null,
    val isCharacterEvent: (KeyboardEvent) -> Boolean = { it.asKeyEvent().char != null },
)
