/*
 * Checks that a surface pads its content and applies its style to every padded line, and that
 * horizontal dividers span the screen width while vertical dividers take the height they are
 * given.
 */
package io.github.telsaza.dispatch.widget

import com.github.ajalt.mordant.rendering.AnsiLevel
import com.github.ajalt.mordant.rendering.TextColors.red
import com.github.ajalt.mordant.rendering.TextStyle
import io.github.telsaza.dispatch.frames
import io.github.telsaza.dispatch.layout.Row
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.height
import kotlin.test.Test
import kotlin.test.assertEquals

class SurfaceTest {
    private fun screen(ansi: AnsiLevel) = frames(width = 6, ansi = ansi) {
        // SurfaceBox(2, 1) puts "hi" two columns in and surrounds it with one blank line above and
        // one below.
        Surface(style = SurfaceStyle(SurfaceBox(2, 1), TextStyle(red))) { Text("hi") }
        HorizontalDivider()
        HorizontalDivider(DividerStyle.Double)
        Row {
            VerticalDivider(Modifier.height(2))
            VerticalDivider(DividerStyle.Heavy, Modifier.height(2))
            // With no height given, the dashed divider inside the list draws a single row.
            ScrollableList(rememberScrollState()) { VerticalDivider(DividerStyle.Dashed) }
        }
    }.single()

    @Test
    fun `a surface pads and styles its lines, dividers fill the side they are given`() {
        // With no ANSI codes, trailing trimming empties the blank padding lines and removes the
        // spaces after "hi".
        assertEquals("\n  hi\n\n──────\n══════\n│┃┆\n│┃", screen(AnsiLevel.NONE))
        // In colour, each padded line is the full 6 columns and sits inside the red codes, so
        // trimming cannot remove its spaces.
        val surface = listOf("      ", "  hi  ", "      ").joinToString("\n") { red(it) }
        assertEquals("$surface\n──────\n══════\n│┃┆\n│┃", screen(AnsiLevel.TRUECOLOR))
    }
}
