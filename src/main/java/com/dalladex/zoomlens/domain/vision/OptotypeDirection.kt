/*
 * Four E-optotype orientations, each with its rotation in degrees and a display label.
 */
package com.dalladex.zoomlens.domain.vision

/** E 字视标的四个朝向 */
enum class OptotypeDirection(
    val degrees: Float,
    val label: String,
) {
    RIGHT(0f, "朝右"),
    DOWN(90f, "朝下"),
    LEFT(180f, "朝左"),
    UP(270f, "朝上"),
}
