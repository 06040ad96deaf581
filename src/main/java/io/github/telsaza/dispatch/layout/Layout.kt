/*
 * Provides the Column and Row containers and the measuring rules behind them. Each composable
 * emits a node whose factory builds a ColumnMeasurable or RowMeasurable from its children's
 * measurables. At measure time the container applies its own modifier, then measures each child
 * with the child's modifier applied to the space still free. Finally it joins the children's lines
 * into one placeable.
 */
package io.github.telsaza.dispatch.layout

import androidx.compose.runtime.Composable
import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.applyToConstraints
import io.github.telsaza.dispatch.runtime.composableContainer

/** Stacks its children's lines top to bottom. */
@Composable
fun Column(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    composableContainer("Column", modifier, { ColumnMeasurable(modifier, it) }, content)
}

/** Sets its children side by side, each child's lines padded to that child's width. */
@Composable
fun Row(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    composableContainer("Row", modifier, { RowMeasurable(modifier, it) }, content)
}

/** Each child gets the height the children above it left; lines past a bounded height are cut. */
internal class ColumnMeasurable(
    override val modifier: Modifier,
    private val children: List<Measurable>,
) : Measurable {
    override fun measure(constraints: Constraints): Placeable {
        val c = modifier.applyToConstraints(constraints)
        val lines = mutableListOf<String>()
        var width = c.minWidth
        for (child in children) {
            // Height still free for this child. With maxHeight 5 and a first child of 3 lines, the
            // second child gets 2, and any later child is skipped by the break.
            val left = if (c.hasBoundedHeight) c.maxHeight - lines.size else Int.MAX_VALUE
            if (left <= 0) break
            val placeable = child.measure(child.modifier.applyToConstraints(Constraints(0, c.maxWidth, 0, left)))
            width = maxOf(width, placeable.width)
            // Cuts a child that drew more lines than it was allowed, keeping the children's lines
            // within the bounded height.
            lines += placeable.lines.take(left)
        }
        while (lines.size < c.minHeight) lines += ""
        return SimplePlaceable(width, lines.size, lines)
    }
}

/** Each child gets the width the children before it left. */
internal class RowMeasurable(
    override val modifier: Modifier,
    private val children: List<Measurable>,
) : Measurable {
    override fun measure(constraints: Constraints): Placeable {
        val c = modifier.applyToConstraints(constraints)
        var width = 0
        val placeables = children.map { child ->
            val left = if (c.maxWidth == Int.MAX_VALUE) Int.MAX_VALUE else (c.maxWidth - width).coerceAtLeast(0)
            child.measure(child.modifier.applyToConstraints(Constraints(0, left, 0, c.maxHeight)))
                .also { width += it.width }
        }
        val height = maxOf(c.minHeight, placeables.maxOfOrNull { it.height } ?: 0)
        val lines = List(height) { i ->
            placeables.joinToString("") { it.lines.getOrElse(i) { "" }.padEnd(it.width) }
        }
        return SimplePlaceable(maxOf(width, c.minWidth), height, lines)
    }
}
