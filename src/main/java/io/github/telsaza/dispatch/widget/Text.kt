/*
 * Measures plain text as one line per text line, cut to the given height and fitted to the given
 * width.
 */
package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.Composable
import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.layout.Measurable
import io.github.telsaza.dispatch.layout.Placeable
import io.github.telsaza.dispatch.layout.SimplePlaceable
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.applyToConstraints
import io.github.telsaza.dispatch.runtime.composableWidget

/** One line of [text] per line it holds, fitted to the width it is given by [overflow]. */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    composableWidget("Text") { TextMeasurable(text, modifier, overflow) }
}

internal class TextMeasurable(
    private val text: String,
    override val modifier: Modifier,
    private val overflow: TextOverflow,
) : Measurable {
    override fun measure(constraints: Constraints): Placeable {
        val c = modifier.applyToConstraints(constraints)
        // lines() splits on any line break, and empty text still yields one empty line.
        val lines = text.lines().take(c.maxHeight).map { line ->
            when {
                line.length <= c.maxWidth || overflow == TextOverflow.Visible -> line
                // Ellipsis keeps maxWidth - 1 characters and adds one, so "abcdefg" at width 5
                // becomes "abcd…". At width 0 this case is skipped, and clipping gives an empty
                // line.
                overflow == TextOverflow.Ellipsis && c.maxWidth > 0 -> line.take(c.maxWidth - 1) + "…"
                else -> line.take(c.maxWidth)
            }
        }
        // With Visible, lines may be wider than maxWidth, and lines are never padded up to
        // minWidth.
        val width = maxOf(c.minWidth, lines.maxOfOrNull { it.length } ?: 0)
        return SimplePlaceable(width, lines.size, lines)
    }
}
