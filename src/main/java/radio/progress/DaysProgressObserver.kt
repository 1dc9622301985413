/*
 * Backs an Int property, starting at 0, whose changes redraw a days progress view. beforeChange
 * runs before each assignment, so the view shows a new value before it is stored, and the initial
 * 0 is not drawn until it is assigned.
 */
package radio.progress

import android.content.Context
import ru.talnefen.radio.R
import ru.talnefen.radio.specialoffers.premium.ui.views.DaysHorizontalProgressView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class DaysProgressObserver(@JvmField val view: DaysHorizontalProgressView, @JvmField val context: Context) :
    ObservableProperty<Int>(0) {

    override fun beforeChange(property: KProperty<*>, oldValue: Int, newValue: Int): Boolean {
        val void = newValue in 0..3
        if (void) {
            val string = context.resources.getQuantityString(R.plurals.dbg_trial_days, newValue, newValue)
            view.text = string

            view.updateOuterPath()
            view.updateProgressPath(newValue)
            view.invalidate()
        }
        // A false result vetoes the change, so assigning 4 or -1 keeps the old value and leaves
        // the view untouched.
        return void
    }
}
