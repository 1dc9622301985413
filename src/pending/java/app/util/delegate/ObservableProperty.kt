/*
 * Holds one value for a delegated property and lets subclasses veto or react to writes through two
 * hooks.
 */
package app.util.delegate

import reflection.PropertyRef

abstract class ObservableProperty(private var value: Any?) : ReadWriteDelegate {

    override fun getValue(thisRef: Any?, property: PropertyRef): Any? {
        return value
    }

    override fun setValue(thisRef: Any?, property: PropertyRef, value: Any?) {
        val oldValue = this.value
        // A false from beforeChange leaves the value untouched and skips afterChange.
        if (beforeChange(property, oldValue, value)) {
            this.value = value
            // afterChange gets the old value, which is no longer stored.
            afterChange(property, oldValue, value)
        }
    }

    open fun beforeChange(property: PropertyRef, oldValue: Any?, newValue: Any?): Boolean {
        return true
    }

    open fun afterChange(property: PropertyRef, oldValue: Any?, newValue: Any?) {
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }
}
