package geometry

import kotlin.math.cos
import kotlin.math.sin

/**
 * The point at [startA] degrees on a circle of [radius] about the centre of a [width] × [height]
 * box, in canvas angles: 0 is to the right and 270 at the top.
 */
fun getPointOnCircle(startA: Float, radius: Float, width: Int, height: Int): Pair<Float, Float> {
    val angle = Math.toRadians(startA.toDouble())
    return Pair(width / 2f + radius * cos(angle).toFloat(), height / 2f + radius * sin(angle).toFloat())
}
