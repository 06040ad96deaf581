/*
 * Holds a tree's cursor and expanded keys as Compose state. It also provides the windowing math
 * that picks which flattened rows fit a given height, keeping the selected row in view.
 */
package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The cursor and the expanded keys of a [Tree], held as Compose state so that a change redraws.
 */
class TreeState(
    initialExpandedKeys: Set<Any> = emptySet(),
    initialSelectedIndex: Int = 0,
) {
    var selectedIndex by mutableStateOf(initialSelectedIndex)
        private set
    /**
     * Replaced with a new set on every change rather than mutated, since the state only notices
     * assignments.
     */
    private var expandedKeys by mutableStateOf(initialExpandedKeys)

    fun isExpanded(key: Any): Boolean = key in expandedKeys
    fun expand(key: Any) { expandedKeys = expandedKeys + key }
    fun collapse(key: Any) { expandedKeys = expandedKeys - key }
    fun toggle(key: Any) = if (isExpanded(key)) collapse(key) else expand(key)

    /** Stops at the first row. */
    fun moveUp() { if (selectedIndex > 0) selectedIndex-- }

    /** Stops at [lastIndex]. */
    fun moveDown(lastIndex: Int) { if (selectedIndex < lastIndex) selectedIndex++ }

    /** Pulls the cursor back to the last row, or to 0 when there is none. */
    fun clampSelection(lastIndex: Int) {
        // An empty tree passes a lastIndex of -1, which becomes 0.
        selectedIndex = selectedIndex.coerceIn(0, lastIndex.coerceAtLeast(0))
    }
}

/** One visible row of a flattened tree. */
data class TreeRow<T>(
    val value: T,
    val depth: Int,
    val key: Any,
    val hasChildren: Boolean,
    val expanded: Boolean,
)

/** The rows shown, the selected row's index among them, where they start and how many there are. */
internal data class WindowSlice<T>(
    val window: List<T>,
    val localSelected: Int,
    val start: Int,
    val total: Int,
)

/**
 * The at most [visibleCount] consecutive rows that hold the selected row, full where the rows
 * allow: the window starts at the top until the cursor passes its last row.
 */
internal fun <T> computeWindowSlice(rows: List<T>, selectedIndex: Int, visibleCount: Int): WindowSlice<T> {
    /**
     * A visibleCount larger than the list shows every row. An empty list gives an empty window
     * with localSelected 0.
     */
    val count = visibleCount.coerceIn(0, rows.size)
    val selected = selectedIndex.coerceIn(0, (rows.size - 1).coerceAtLeast(0))
    /**
     * Once the selection passes the first count rows, it becomes the window's last row. For
     * example, 10 rows, 4 visible and selected 6 give start 3, rows 3–6 and localSelected 3.
     * Selected 1 gives start 0.
     */
    val start = (selected - count + 1).coerceIn(0, rows.size - count)
    return WindowSlice(rows.subList(start, start + count), selected - start, start, rows.size)
}
