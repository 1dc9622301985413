package events

import ru.talnefen.radio.R

/** Styleable arrays read by index, as LoopView does with `obtainStyledAttributes(attrs, Styleable.LoopView)`. */
object Styleable {
    /** Attributes of `<declare-styleable name="LoopView">` (res/values/attrs_loopview.xml), indices 0-8. */
    @JvmField
    val LoopView: IntArray = R.styleable.LoopView
}
