/*
 * Checks that the runtime lays out, clips and pads text on a small screen, and that key events
 * reach the registered interceptor handlers in order, with each state change producing a new
 * frame.
 */
package io.github.telsaza.dispatch.runtime

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.github.telsaza.dispatch.frames
import io.github.telsaza.dispatch.layout.Column
import io.github.telsaza.dispatch.layout.Row
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.height
import io.github.telsaza.dispatch.modifier.width
import io.github.telsaza.dispatch.widget.Text
import io.github.telsaza.dispatch.widget.TextOverflow
import kotlin.test.Test
import kotlin.test.assertEquals

class RuntimeTest {
    @Test
    fun `columns stack, rows pad each child, text fits its width by overflow`() {
        // The screen is 6 columns by 7 rows. Each piece of text fits the width according to its
        // overflow mode, and the rows stop after the seventh.
        val frame = frames(width = 6, height = 7) {
            Text("clipped text")
            Text("ellipsis text", overflow = TextOverflow.Ellipsis)
            Text("visible text", overflow = TextOverflow.Visible)
            // The column takes the width of its widest child, "bb", so "a" is padded to "a "
            // before the "|". The row is 3 rows tall, so its third line is empty.
            Row(Modifier.height(3)) {
                Column { Text("a"); Text("bb") }
                Text("|")
                Text("wide", Modifier.width(3), TextOverflow.Ellipsis)
            }
            // This is the seventh and last row, so it is cut to "cut by". The text after it falls
            // below the screen.
            Text("cut by the height")
            Text("not shown")
        }.single()
        // "ellip…" is 5 characters plus an ellipsis, making 6 columns. "wi…" fills the width of 3
        // that it was given.
        assertEquals("clippe\nellip…\nvisible text\na |wi…\nbb\n\ncut by", frame)
    }

    @Test
    fun `a key goes to the handlers in turn until one takes it, and the change is drawn`() {
        val frames = frames("a", "b", "b", "^c", "b") {
            var seen by remember { mutableStateOf("") }
            val interceptor = LocalKeyboardInterceptor.current
            DisposableEffect(Unit) {
                // This handler is asked first and takes "a", so "a" never reaches the second
                // handler and never appears in seen. Because seen does not change, "a" also draws
                // no frame.
                val first = interceptor.register { it.key == "a" }
                // This handler takes every key that reaches it, so each "b" adds one letter to
                // seen and draws one new frame.
                val second = interceptor.register { seen += it.key; true }
                onDispose { first(); second() }
            }
            Text("seen:$seen")
        }
        // Ctrl+C ends the run before the last key.
        assertEquals(listOf("seen:", "seen:b", "seen:bb"), frames)
    }
}
