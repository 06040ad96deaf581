package io.github.telsaza.dispatch.widget

/** Cell-unit padding around surface content. */
data class SurfaceBox(
    val paddingHorizontal: Int = 1,
    val paddingVertical: Int = 0,
)
