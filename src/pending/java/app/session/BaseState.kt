/*
 * Abstract base with a protected constructor; DEFAULT_VALUE is zero.
 */
package app.session

abstract class BaseState protected constructor() :
        kotlin.jvm.internal.i_2(0, null, null, null, 0),
        c5.r_2 {
    companion object {
        const val DEFAULT_VALUE: Int =
                0
    }
}
