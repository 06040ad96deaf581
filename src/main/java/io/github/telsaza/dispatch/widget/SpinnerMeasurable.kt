/*
 * Renders one spinner frame as a single-line placeable: it picks a frame from `style.frames` by
 * the frame counter, optionally styles it, and ignores the given constraints.
 */
package io.github.telsaza.dispatch.widget

import com.github.ajalt.mordant.rendering.TextStyle
import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.layout.Measurable
import io.github.telsaza.dispatch.layout.Placeable
import io.github.telsaza.dispatch.layout.SimplePlaceable
import io.github.telsaza.dispatch.modifier.Modifier

internal class SpinnerMeasurable(
    private val frame: Int,
    override val modifier: Modifier,
    private val style: SpinnerStyle,
    private val textStyle: TextStyle? = null,
) : Measurable {

    override fun measure(constraints: Constraints): Placeable {
        val index = positiveModulo(frame, style.frames.size)
        val raw = style.frames[index]
        val rendered = textStyle?.invoke(raw) ?: raw

        // Width comes from the unstyled frame because applying the TextStyle wraps it in ANSI
        // escape codes that occupy no terminal cells.
        return SimplePlaceable(
            width = raw.length,
            height = 1,
            lines = listOf(rendered),
        )
    }
}
