/*
 * Implements a scrolling list and its scrollbar, which share one ScrollState. The list's
 * measurable records the content and viewport heights it measured, and arrow keys registered while
 * enabled change the offset. The scrollbar, measured later in the same pass, reads those recorded
 * sizes.
 */
package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.github.telsaza.dispatch.input.Key
import io.github.telsaza.dispatch.input.asKeyEvent
import io.github.telsaza.dispatch.layout.Column
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.runtime.LocalKeyboardInterceptor
import io.github.telsaza.dispatch.runtime.composableContainer
import io.github.telsaza.dispatch.runtime.composableWidget

/** Scroll position of a [ScrollableList]; the sizes are those the list measured last. */
class ScrollState {
    /**
     * Compose state, so a scroll triggers a redraw. The two sizes below are plain fields that
     * change only when measured and trigger nothing.
     */
    var offset by mutableIntStateOf(0)
    var contentHeight = 0
        internal set
    var viewportHeight = 0
        internal set
    /**
     * With 31 content lines in a 12-line viewport this is 19; content that fits gives 0.
     */
    val maxOffset: Int get() = (contentHeight - viewportHeight).coerceAtLeast(0)

    /**
     * Clamped by the sizes from the last measure, so before the first measure the offset stays at
     * 0.
     */
    fun scrollBy(delta: Int) { offset = (offset + delta).coerceIn(0, maxOffset) }
}

@Composable
fun rememberScrollState(): ScrollState = remember { ScrollState() }

/**
 * Shows the lines of [content] that fit its height from [state]'s offset; when [enabled], ↑/↓
 * scroll by one line. Inside an unbounded height it shows every item.
 */
@Composable
fun ScrollableList(
    state: ScrollState,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    val interceptor = LocalKeyboardInterceptor.current
    DisposableEffect(listOf(state, enabled, interceptor)) {
        // A disabled list registers nothing, letting arrow keys reach other handlers.
        if (!enabled) return@DisposableEffect onDispose { }
        val unregister = interceptor.register { event ->
            when (event.asKeyEvent().key) {
                Key.ArrowUp -> { state.scrollBy(-1); true }
                Key.ArrowDown -> { state.scrollBy(1); true }
                else -> false
            }
        }
        onDispose { unregister() }
    }
    composableContainer("ScrollableList", modifier, { ScrollableListMeasurable(modifier, it, state) }, content)
}

/**
 * The track and thumb of [state]. It reads the sizes the list measured, so it goes after the list,
 * as in `Row { ScrollableList(state) { … }; Scrollbar(state) }`.
 */
@Composable
fun Scrollbar(state: ScrollState, modifier: Modifier = Modifier) {
    Column(modifier) {
        // The Column carries the modifier, since the leaf widget takes none.
        composableWidget("Scrollbar") { ScrollbarMeasurable(state) }
    }
}
