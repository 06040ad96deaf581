/*
 * Maps each divider look to its horizontal and vertical characters; Dotted and Space use the same
 * character for both directions.
 */
package io.github.telsaza.dispatch.widget

enum class DividerStyle(
    val horizontal: Char,
    val vertical: Char,
) {
    Light(horizontal = '\u2500', vertical = '\u2502'),
    Heavy(horizontal = '\u2501', vertical = '\u2503'),
    Double(horizontal = '\u2550', vertical = '\u2551'),
    Dashed(horizontal = '\u2504', vertical = '\u2506'),
    Dotted(horizontal = '\u00B7', vertical = '\u00B7'),
    Space(horizontal = ' ', vertical = ' '),
}
