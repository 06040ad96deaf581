/*
 * Draws an animated spinner whose frame counter a coroutine advances every 100 ms.
 */
package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import com.github.ajalt.mordant.rendering.TextStyle
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.runtime.composableWidget
import kotlinx.coroutines.delay

enum class SpinnerStyle(val frames: List<String>) {
    Dots(listOf("⠋", "⠙", "⠹", "⠸", "⠼", "⠴", "⠦", "⠧", "⠇", "⠏")),
    Line(listOf("-", "\\", "|", "/")),
    Arc(listOf("◜", "◝", "◞", "◟")),
}

/** [value] modulo [modulus], never negative. */
internal fun positiveModulo(value: Int, modulus: Int): Int = ((value % modulus) + modulus) % modulus

/** Shows the frames of [style] in turn, one every 100 ms. */
@Composable
fun Spinner(
    modifier: Modifier = Modifier,
    style: SpinnerStyle = SpinnerStyle.Dots,
    textStyle: TextStyle? = null,
) {
    val frame = remember { mutableIntStateOf(0) }
    // Keyed on Unit, so the loop starts once when the spinner enters composition and is cancelled
    // when it leaves. The counter only ever grows.
    LaunchedEffect(Unit) {
        while (true) {
            delay(100)
            frame.intValue++
        }
    }
    // Read in composition, so each tick recomposes and builds a measurable with the new count.
    val current = frame.intValue
    composableWidget("Spinner") { SpinnerMeasurable(current, modifier, style, textStyle) }
}
