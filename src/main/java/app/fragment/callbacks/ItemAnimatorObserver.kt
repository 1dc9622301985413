/*
 * Boolean delegated property that starts at false; each assignment swaps the favorites list
 * animator, removing it for true and installing a fresh default animator for false.
 */
package app.fragment.callbacks

import androidx.recyclerview.widget.DefaultItemAnimator
import ru.talnefen.radio.ui.fragments.FavoritesFragment
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * ItemAnimator property observer for RecyclerView
 */
class ItemAnimatorObserver(private val fragment: FavoritesFragment) : ObservableProperty<Boolean>(false) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        try {
            // With no view binding or list the safe calls skip the change, and any error thrown
            // while setting the animator is swallowed.
            fragment.viewBinding?.recyclerView?.itemAnimator = if (newValue) null else DefaultItemAnimator()
        } catch (e: Throwable) {
            // Игнорируем ошибки при изменении аниматора
        }
    }
}
