/*
 * Checks that a spinner steps through the frames of its style over time, and that a text style
 * wraps each glyph.
 */
package io.github.telsaza.dispatch.widget

import com.github.ajalt.mordant.rendering.TextColors.red
import io.github.telsaza.dispatch.frames
import kotlin.test.Test
import kotlin.test.assertEquals

class SpinnerTest {
    @Test
    fun `a spinner shows its frames in turn, styled when asked`() {
        // After 350 ms the run ends. Only the first three frames are compared, because more may be
        // drawn before Ctrl+C arrives.
        val frames = frames(millis = 350) {
            Spinner(style = SpinnerStyle.Line)
            Spinner(style = SpinnerStyle.Line, textStyle = red)
        }
        assertEquals(listOf("-\n${red("-")}", "\\\n${red("\\")}", "|\n${red("|")}"), frames.take(3))
    }
}
