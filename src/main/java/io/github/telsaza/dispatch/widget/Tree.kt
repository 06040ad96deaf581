package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.github.ajalt.mordant.input.KeyboardEvent

import io.github.telsaza.dispatch.input.Key
import io.github.telsaza.dispatch.input.asKeyEvent
import io.github.telsaza.dispatch.layout.Column
import io.github.telsaza.dispatch.layout.Row
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.runtime.LocalKeyboardInterceptor

/**
 * Remembers a [TreeState] seeded with [initialExpandedKeys] and
 * [initialSelectedIndex]. The initial values are only read on the
 * first composition.
 */
@Composable
public fun rememberTreeState(
    initialExpandedKeys: Set<Any> = emptySet(),
    initialSelectedIndex: Int = 0,
): TreeState = remember { TreeState(initialExpandedKeys, initialSelectedIndex) }

/**
 * Expand/collapse tree control.
 *
 * Flattens the supplied [roots] into visible rows using [nodeKey] to
 * track expansion state, then renders them as indented [Text] lines.
 * The user navigates with the arrow keys:
 *
 * | Key | Action |
 * |---|---|
 * | `↑` / `↓` | Move the cursor between visible rows |
 * | `→` | Expand the selected node (no-op for leaves) |
 * | `←` | Collapse the selected node (no-op for leaves) |
 * | `Enter` | Toggle expansion on the selected row |
 *
 * The cursor is preserved across keystrokes. When a parent collapse
 * hides the currently-selected row, the cursor is clamped to the
 * last visible row — it does not jump back to index 0.
 *
 * Visual layout per row:
 * ```
 * > records.json · Customer
 *   orders.json · Order
 *   createdAt
 * ```
 *
 * The selection indicator (`"> "`) precedes the indentation so
 * scanning the column shows where the cursor is even when many rows
 * are visible.
 *
 * @param T the user type per node (typically a domain model).
 * @param roots the top-level nodes; empty renders no rows.
 * @param nodeKey derives a stable expansion key per node — defaults
 *   to using `value` itself, which must be non-null. Provide a custom
 *   key when the value object isn't structurally identifiable (e.g.
 *   when two children share the same string label).
 * @param indentPerLevel spaces prepended per depth level. Default 2.
 * @param expandedGlyph glyph rendered before an expanded node's
 *   value. Default `"▾ "`.
 * @param collapsedGlyph glyph rendered before a collapsed node's
 *   value. Default `"▸ "`.
 * @param leafGlyph glyph rendered before a leaf (no children) node.
 *   Default two spaces — just enough indent to align with the
 *   twisty glyphs of the parents.
 * @param selectionIndicator prepended to the cursor row. Default
 *   `"> "`.
 * @param visibleCount maximum number of rows shown at once; `null`
 *   shows all rows.
 * @param enabled when `false`, no keyboard handler is registered.
 */
@Composable
public fun <T> Tree(
    roots: List<TreeNode<T>>,
    modifier: Modifier = Modifier,
    nodeKey: (T) -> Any = { requireNotNull(it) { "Tree node key must be non-null" } },
    indentPerLevel: Int = 2,
    expandedGlyph: String = "▾ ",
    collapsedGlyph: String = "▸ ",
    leafGlyph: String = "  ",
    selectionIndicator: String = "> ",
    visibleCount: Int? = null,
    enabled: Boolean = true,
    state: TreeState = rememberTreeState(),
    nodeContent: @Composable (value: T, depth: Int, expanded: Boolean) -> Unit,
) {
    val interceptor = LocalKeyboardInterceptor.current

    val rows = flattenTree(roots, nodeKey) { key -> state.isExpanded(key) }
    // Runs on every recomposition, so a collapse that hides the selected row pulls the cursor back
    // into range. With no rows, lastIndex is -1.
    state.clampSelection(rows.lastIndex)

    // Holds the latest flattened rows so the handler registered once below reads current rows on
    // each key. The effect is not keyed on rows, so a captured list would go stale after every
    // expand or collapse.
    val rowsState = remember { mutableStateOf<List<TreeRow<T>>>(emptyList()) }
    rowsState.value = rows

    // Changing the state, the enabled flag or the interceptor disposes the old handler and
    // registers a new one.
    DisposableEffect(listOf(state, enabled, interceptor)) {
        // When disabled, nothing is registered and disposal has nothing to undo.
        if (!enabled) return@DisposableEffect onDispose { }
        val unregister = interceptor.register { rawEvent ->
            handleKeyEvent(rowsState, state, rawEvent)
        }
        onDispose { unregister() }
    }

    // Slice the visible portion (or use all rows when visibleCount is
    // null).
    val slice = if (visibleCount != null) {
        computeWindowSlice(rows, state.selectedIndex, visibleCount)
    } else {
        WindowSlice(
            window = rows,
            localSelected = state.selectedIndex.coerceIn(0, rows.lastIndex.coerceAtLeast(0)),
            start = 0,
            total = rows.size,
        )
    }
    val visible = slice.window

    Column(modifier = modifier) {
        visible.forEachIndexed { idx, row ->
            val isSelected = idx == slice.localSelected
            val glyph = when {
                !row.hasChildren -> leafGlyph
                row.expanded -> expandedGlyph
                else -> collapsedGlyph
            }
            val marker = if (selectionIndicator.isNotEmpty()) {
                // Unselected rows get a run of spaces as wide as the indicator, so a "> " cursor
                // pairs with "  " and the columns stay aligned.
                if (isSelected) selectionIndicator else " ".repeat(selectionIndicator.length)
            } else null

            Row {
                if (!marker.isNullOrEmpty()) Text(marker)
                // A negative indentPerLevel gives no indent rather than a negative repeat count.
                // With the default 2 at depth 3 this is 6 spaces.
                val indent = (indentPerLevel * row.depth).coerceAtLeast(0)
                if (indent > 0) Text(" ".repeat(indent))
                Text(glyph)
                nodeContent(row.value, row.depth, row.expanded)
            }
        }
    }
}

/**
 * Walks [roots] depth-first, respecting [isExpanded], returning a
 * linear list of [TreeRow]s for renderer / navigation purposes.
 *
 * Children of collapsed nodes are not visited, so collapsing a deep
 * subtree doesn't pay the cost of materialising its descendants.
 */
public fun <T> flattenTree(
    roots: List<TreeNode<T>>,
    nodeKey: (T) -> Any,
    isExpanded: (Any) -> Boolean,
): List<TreeRow<T>> {
    val out = mutableListOf<TreeRow<T>>()
    fun visit(node: TreeNode<T>, depth: Int) {
        // Runs for every visited node, so the default key fails as soon as a visible node's value
        // is null.
        val key = nodeKey(node.value)
        val hasChildren = node.children.isNotEmpty()
        // A leaf is never reported as expanded, even if its key is in the expanded set.
        val expanded = hasChildren && isExpanded(key)
        out.add(
            TreeRow(
                value = node.value,
                depth = depth,
                key = key,
                hasChildren = hasChildren,
                expanded = expanded,
            ),
        )
        // Children of collapsed nodes are skipped, so their keys are never computed.
        if (!expanded) return
        node.children.forEach { child -> visit(child, depth + 1) }
    }
    roots.forEach { visit(it, 0) }
    return out
}

private fun <T> handleKeyEvent(
    rowsState: MutableState<List<TreeRow<T>>>,
    state: TreeState,
    rawEvent: KeyboardEvent,
): Boolean {
    val rows = rowsState.value
    // The selected index can fall outside the rows, for example when there are none. Null then
    // makes Right, Left and Enter do nothing while still returning true.
    val selectedRow = rows.getOrNull(state.selectedIndex)
    val event = rawEvent.asKeyEvent()
    // Navigation keys return true even when they change nothing. Any other key returns false.
    return when (event.key) {
        Key.ArrowUp -> {
            state.moveUp(); true
        }

        Key.ArrowDown -> {
            state.moveDown(rows.lastIndex); true
        }

        Key.ArrowRight -> {
            if (selectedRow != null && selectedRow.hasChildren) {
                state.expand(selectedRow.key)
            }
            true
        }

        Key.ArrowLeft -> {
            if (selectedRow != null && selectedRow.hasChildren) {
                state.collapse(selectedRow.key)
            }
            true
        }

        Key.Enter -> {
            if (selectedRow != null && selectedRow.hasChildren) {
                state.toggle(selectedRow.key)
            }
            true
        }

        else -> false
    }
}
