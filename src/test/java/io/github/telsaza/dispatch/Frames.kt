/*
 * A test helper that runs a composable through the dispatch runtime on a recorded, interactive
 * terminal and returns what it drew, one string per frame. The given keys are queued as input
 * before the run starts. A launched effect adds Ctrl+C to the same queue after the delay, which
 * ends the run. The recorded output is then cut at each clear-screen sequence to separate the
 * frames.
 */
package io.github.telsaza.dispatch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.github.ajalt.mordant.input.InputEvent
import com.github.ajalt.mordant.input.KeyboardEvent
import com.github.ajalt.mordant.rendering.AnsiLevel
import com.github.ajalt.mordant.terminal.Terminal
import com.github.ajalt.mordant.terminal.TerminalRecorder
import io.github.telsaza.dispatch.runtime.runDispatch
import kotlinx.coroutines.delay

/**
 * Runs [content] through [runDispatch] on a recorded terminal that types [keys] ("^c" is Ctrl+C),
 * then Ctrl+C once [millis] have passed; returns each frame drawn, its lines trimmed at the end.
 */
fun frames(
    vararg keys: String,
    width: Int = 20,
    height: Int = 10,
    ansi: AnsiLevel = AnsiLevel.NONE,
    millis: Long = 0,
    content: @Composable () -> Unit,
): List<String> {
    val recorder = TerminalRecorder(ansi, width, height, outputInteractive = true, inputInteractive = true)
    // A leading "^" marks Ctrl: "^c" becomes key "c" with ctrl set, and "a" becomes key "a"
    // without it. The list is mutable so that more events can be added to it later.
    val events = keys.mapTo(mutableListOf<InputEvent>()) { KeyboardEvent(it.removePrefix("^"), ctrl = it.startsWith("^")) }
    // The recorder gets this same list, so the Ctrl+C that the effect adds below is read after the
    // keys given here.
    recorder.inputEvents = events
    runDispatch(Terminal(terminalInterface = recorder)) {
        content()
        // The Unit key makes the effect start once, in the first composition. The default millis
        // of 0 sends Ctrl+C as soon as the queued keys are used up.
        LaunchedEffect(Unit) {
            delay(millis)
            events += KeyboardEvent("c", ctrl = true)
        }
    }
    // Each frame begins by moving the cursor home and erasing the screen. drop(1) discards the
    // empty text before the first frame. Line endings "\r\n" become "\n", and trailing spaces are
    // trimmed from every line and from the frame as a whole.
    return recorder.output().split("\u001B[H\u001B[2J").drop(1)
        .map { frame -> frame.trimEnd().split("\r\n").joinToString("\n") { it.trimEnd() } }
}
