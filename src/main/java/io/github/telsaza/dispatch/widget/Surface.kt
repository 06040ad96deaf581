package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.telsaza.dispatch.layout.Measurable
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.runtime.LocalTerminal
import io.github.telsaza.dispatch.runtime.composableContainer

/**
 * A container that lays out [content] through a [SurfaceMeasurable]
 * configured by [style].
 *
 * @param style chrome configuration. Defaults to [SurfaceStyle.none].
 */
@Composable
fun Surface(
    modifier: Modifier = Modifier,
    style: SurfaceStyle = SurfaceStyle.none,
    content: @Composable () -> Unit,
) {
    val terminal = LocalTerminal.current
    // Remembered on modifier, style and terminal, so recompositions reuse one factory and a new
    // one is built only when one of those changes, keeping the captured terminal current.
    val factory: (List<Measurable>) -> Measurable = remember(modifier, style, terminal) {
        { measurables -> SurfaceMeasurable(modifier, style, measurables, terminal) }
    }
    composableContainer("Surface", modifier, factory, content)
}
