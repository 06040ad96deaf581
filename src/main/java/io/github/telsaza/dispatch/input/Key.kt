/*
 * Translates Mordant keyboard events into the small key vocabulary that widgets match on.
 */
package io.github.telsaza.dispatch.input

import com.github.ajalt.mordant.input.KeyboardEvent

/** The named keys that widgets react to, spelled as the terminal names them. */
enum class Key { ArrowUp, ArrowDown, ArrowLeft, ArrowRight, Enter, Escape, Tab, Backspace }

/**
 * A keyboard event read as either a named [key] or a typed [char]; both are null for any other
 * key and for ctrl or alt chords.
 */
data class KeyEvent(val key: Key?, val char: Char?)

fun KeyboardEvent.asKeyEvent(): KeyEvent {
    val named = Key.entries.firstOrNull { it.name == key }
    /**
     * A character only for a one-character key name with no named match and no ctrl or alt, so "a"
     * gives 'a' while Ctrl+C gives neither.
     */
    val char = key.singleOrNull()?.takeIf { named == null && !ctrl && !alt }
    return KeyEvent(named, char)
}
