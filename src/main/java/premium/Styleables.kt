package premium

import ru.talnefen.radio.R

/** The styleables of the 3-day offer's views. */
object Styleables {
    val daysCounter: IntArray get() = R.styleable.daysCounter
}
