/*
 * Shapes the constraints that widgets are measured with. Size elements form a chain in which each
 * one wraps the chain before it, and applyToConstraints folds that chain from the outermost
 * element inward.
 */
package io.github.telsaza.dispatch.modifier

import io.github.telsaza.dispatch.constraints.Constraints

/**
 * Changes the constraints a widget is measured with. The empty modifier is written `Modifier`;
 * elements chain onto it, as in `Modifier.width(20).height(5)`.
 */
interface Modifier {
    companion object : Modifier
}

private data class SizeModifier(val outer: Modifier, val width: Int?, val height: Int?) : Modifier

/** Fixes the width at [width], kept inside the incoming constraints. */
fun Modifier.width(width: Int): Modifier = SizeModifier(this, width, null)

/** Fixes the height at [height], kept inside the incoming constraints. */
fun Modifier.height(height: Int): Modifier = SizeModifier(this, null, height)

/**
 * Applies the elements outermost first. Applying the result again gives the same constraints, so
 * both a parent and the measurable itself may apply a modifier.
 */
fun Modifier.applyToConstraints(constraints: Constraints): Constraints {
    if (this !is SizeModifier) return constraints
    val c = outer.applyToConstraints(constraints)
    // A fixed size is clamped into what the outer elements allow. width(20) under maxWidth 50
    // gives a min and max of 20, and under maxWidth 10 gives 10. Applied again, 20 coerced into
    // 20..20 stays 20.
    val w = width?.coerceIn(c.minWidth, c.maxWidth)
    val h = height?.coerceIn(c.minHeight, c.maxHeight)
    // A null side keeps the outer range, so width(20).height(5) ends up fixing both sides.
    return Constraints(w ?: c.minWidth, w ?: c.maxWidth, h ?: c.minHeight, h ?: c.maxHeight)
}
