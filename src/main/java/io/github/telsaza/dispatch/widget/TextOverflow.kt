package io.github.telsaza.dispatch.widget

/**
 * How text should be rendered when it exceeds the available width.
 */
enum class TextOverflow {
    /** Text is cut off at the available width. */
    Clip,

    /** Text is truncated so the visible portion ends with an ellipsis. */
    Ellipsis,

    /** Text is rendered at full width, potentially overflowing the line boundary. */
    Visible,
}
