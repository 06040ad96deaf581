package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.github.ajalt.mordant.input.KeyboardEvent
import io.github.telsaza.dispatch.input.Key
import io.github.telsaza.dispatch.input.asKeyEvent

/**
 * Creates and remembers a [FilterableSelectorState] built from the given initial values.
 */
@Composable
fun <T> rememberSelectorState(
    initialVisible: Boolean = true,
    initialSelectedIndex: Int = 0,
    initialFilterText: String = ""
): FilterableSelectorState<T> = remember {
    // remember has no keys, so these initial values are read only on first composition and later
    // argument changes are ignored.
    FilterableSelectorState<T>(
        initialVisible = initialVisible,
        initialSelectedIndex = initialSelectedIndex,
        initialFilterText = initialFilterText
    )
}

/**
 * Applies the standard selector key map — arrow inputs move the cursor, the caller-provided
 * [bindings] confirm / cancel / tab / backspace, and anything else forwards characters to
 * [SelectorKeyBindings.onCharacter] when [SelectorKeyBindings.isCharacterEvent] accepts the event.
 *
 * Returns whether the event was consumed. Arrow keys always consume it; for the other keys the
 * result of the matching binding is returned, or `false` when that binding is absent.
 */
fun handleSelectorKeyEvent(
    event: KeyboardEvent,
    bindings: SelectorKeyBindings
): Boolean {
    val e = event.asKeyEvent()
    return when (e.key) {
        // Arrow keys count as consumed even when the cursor cannot move.
        Key.ArrowUp   -> { bindings.onMoveUp(); true }
        Key.ArrowDown -> { bindings.onMoveDown(); true }
        // A missing binding leaves the event unconsumed.
        Key.Enter     -> bindings.onConfirm?.invoke() ?: false
        Key.Escape    -> bindings.onCancel?.invoke() ?: false
        Key.Tab       -> bindings.onTab?.invoke() ?: false
        Key.Backspace -> bindings.onBackspace?.invoke() ?: false
        else -> {
            val onCharacter = bindings.onCharacter
            val char = e.char
            // A character is forwarded only when a handler exists, the event carries a char and
            // isCharacterEvent accepts the raw event.
            if (onCharacter != null && char != null &&
                bindings.isCharacterEvent(event)
            ) {
                onCharacter.invoke(char)
            } else false
        }
    }
}
