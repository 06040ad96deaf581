package io.github.telsaza.dispatch.widget

/**
 * Visual style for toggle widgets.
 *
 * Each style defines a pair of characters: one for the checked/on state and
 * one for the unchecked/off state.
 */
enum class ToggleStyle(
    val checkedChar: String,
    val uncheckedChar: String,
) {
    /** Classic checkbox: `[✓]` / `[ ]`. */
    Checkbox("[\u2713]", "[ ]"),

    /** Solid vs empty square: `[■]` / `[ ]`. */
    Square("[\u25A0]", "[ ]"),

    /** Solid vs empty circle: `(●)` / `( )`. */
    Circle("(\u25CF)", "( )"),

    /** Switch-style toggle: `[ON ]` / `[OFF]`. */
    Switch("[ON ]", "[OFF]"),

    /** Emoji: `✅` / `⬜`. */
    Emoji("\u2705", "\u2B1C"),
}
