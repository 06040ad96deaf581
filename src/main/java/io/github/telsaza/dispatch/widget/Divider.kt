/*
 * Compose entry points for one-character divider lines. The char-based overloads register a named
 * widget through composableWidget, whose block builds a HorizontalDividerMeasurable or
 * VerticalDividerMeasurable. The style-based overloads pick the matching character from the
 * DividerStyle and delegate to them. With no arguments, the Light style is used.
 */
package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.Composable
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.runtime.composableWidget

@Composable
fun HorizontalDivider(
    modifier: Modifier = Modifier,
    char: Char = DividerStyle.Light.horizontal,
) {
    composableWidget("HorizontalDivider") {
        HorizontalDividerMeasurable(modifier = modifier, char = char)
    }
}

@Composable
fun VerticalDivider(
    modifier: Modifier = Modifier,
    char: Char = DividerStyle.Light.vertical,
) {
    composableWidget("VerticalDivider") {
        VerticalDividerMeasurable(modifier = modifier, char = char)
    }
}

/**
 * This overload is chosen when a DividerStyle is passed; it reads only the style's horizontal
 * character.
 */
@Composable
fun HorizontalDivider(
    style: DividerStyle,
    modifier: Modifier = Modifier,
) {
    HorizontalDivider(modifier = modifier, char = style.horizontal)
}

@Composable
fun VerticalDivider(
    style: DividerStyle,
    modifier: Modifier = Modifier,
) {
    VerticalDivider(modifier = modifier, char = style.vertical)
}
