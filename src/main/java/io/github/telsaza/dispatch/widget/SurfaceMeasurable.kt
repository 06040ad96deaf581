/*
 * Measures a padded, styled block. The content is laid out as a column inside the space left after
 * the box's padding. It is then indented, framed with blank lines and filled line by line to a
 * common width before the style is applied.
 */
package io.github.telsaza.dispatch.widget

import com.github.ajalt.mordant.rendering.TextStyle
import com.github.ajalt.mordant.terminal.Terminal
import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.layout.ColumnMeasurable
import io.github.telsaza.dispatch.layout.Measurable
import io.github.telsaza.dispatch.layout.Placeable
import io.github.telsaza.dispatch.layout.SimplePlaceable
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.applyToConstraints

/** Padding and text style of a [Surface]. */
data class SurfaceStyle(
    val box: SurfaceBox? = null,
    val textStyle: TextStyle? = null,
) {
    companion object {
        /** No padding and no style. */
        val none = SurfaceStyle()
    }
}

/**
 * Lays [measurables] out as a column padded by the style's box. Each line is filled to the
 * surface's width (the width it is given, when bounded) and styled through [terminal], so a
 * terminal without colour gets plain text.
 */
internal class SurfaceMeasurable(
    override val modifier: Modifier,
    private val style: SurfaceStyle,
    private val measurables: List<Measurable>,
    private val terminal: Terminal,
) : Measurable {
    override fun measure(constraints: Constraints): Placeable {
        val c = modifier.applyToConstraints(constraints)
        val padX = style.box?.paddingHorizontal ?: 0
        val padY = style.box?.paddingVertical ?: 0
        // Each bounded side loses its padding twice, once per edge, but never drops below 0, and
        // an unbounded side stays unbounded. With maxWidth 80 and horizontal padding 1, the
        // content gets 78.
        val inner = ColumnMeasurable(Modifier, measurables).measure(
            Constraints(
                0,
                if (c.maxWidth == Int.MAX_VALUE) c.maxWidth else (c.maxWidth - 2 * padX).coerceAtLeast(0),
                0,
                if (c.hasBoundedHeight) (c.maxHeight - 2 * padY).coerceAtLeast(0) else c.maxHeight,
            ),
        )
        // A bounded surface takes its full max width; an unbounded one wraps the content plus both
        // paddings.
        val width = if (c.maxWidth == Int.MAX_VALUE) inner.width + 2 * padX else c.maxWidth
        val blank = List(padY) { "" }
        // Only the left padding is added here; the right side comes from padEnd below, so "abc"
        // becomes " abc" filled to 80 cells.
        val lines = (blank + inner.lines.map { " ".repeat(padX) + it } + blank).toMutableList()
        while (lines.size < c.minHeight) lines += ""
        val styled = lines.map { line ->
            val filled = line.padEnd(width)
            // Without a text style the filled line is used as it is.
            style.textStyle?.let { terminal.render(it(filled)) } ?: filled
        }
        return SimplePlaceable(width, styled.size, styled)
    }
}
