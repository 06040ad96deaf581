/*
 * Renders a keyboard-driven filterable list. Each composition filters the items by the state's
 * filter text and hands the result to the state. While enabled, a registered keyboard handler
 * edits the filter and moves the selection through that same state, which drives the next
 * composition.
 */
package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import io.github.telsaza.dispatch.layout.Column
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.runtime.LocalKeyboardInterceptor

/**
 * Rows of the [items] that [matches] the state's filter text, drawn by [row] with the selected one
 * flagged; nothing while the state is not visible. When [enabled], ↑/↓ move the selection, typed
 * characters add to the filter, Backspace removes the last one and Escape clears it.
 */
@Composable
fun <T> FilterableTable(
    items: List<T>,
    state: FilterableTableState<T>,
    matches: (T, String) -> Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    row: @Composable (item: T, selected: Boolean) -> Unit,
) {
    val interceptor = LocalKeyboardInterceptor.current
    // Reading filterText here makes each edit to the filter recompose and refilter the items.
    state.updateFilteredItems(items.filter { matches(it, state.filterText) })

    // Keyed on enabled, so toggling it disposes the handler or registers a new one. A disabled
    // table registers nothing and lets every key pass.
    DisposableEffect(listOf(state, enabled, interceptor)) {
        if (!enabled) return@DisposableEffect onDispose { }
        val bindings = SelectorKeyBindings(
            onMoveUp = state::moveUp,
            onMoveDown = state::moveDown,
            onCancel = { state.clearFilter(); true },
            onBackspace = { state.removeLastFilter(); true },
            onCharacter = { state.appendFilter(it); true },
        )
        // Whether the key counts as consumed comes from handleSelectorKeyEvent with these
        // bindings.
        val unregister = interceptor.register { handleSelectorKeyEvent(it, bindings) }
        onDispose { unregister() }
    }

    Column(modifier) {
        if (state.isVisible) {
            state.filteredItems.forEachIndexed { index, item -> row(item, index == state.selectedIndex) }
        }
    }
}
