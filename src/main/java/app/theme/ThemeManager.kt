/*
 * Holds the current theme and notifies registered listeners when it changes. Listeners are held
 * through weak references, so a listener collected elsewhere is skipped during notification and
 * pruned on the next removeListener. setTheme notifies listeners directly on the main thread and
 * otherwise posts an ApplyThemeRunnable to the main looper.
 */
package app.theme

import android.os.Handler
import android.os.Looper
import app.callbacks.ApplyThemeRunnable
import java.lang.ref.WeakReference
import java.util.ConcurrentModificationException

object ThemeManager {
    val listeners: MutableSet<WeakReference<ThemeListener>> =LinkedHashSet()
    var currentTheme: ThemeMode = ThemeMode.LIGHT

    fun addListener(listener: ThemeListener) {
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listenerToRemove: ThemeListener) {
        try {

            var i = listeners.iterator()
            while (i.hasNext()) {
                val listener = i.next().get()
                // Cleared references are removed along with the requested listener, so each
                // removal also prunes collected entries.
                if (listener == null || listener === listenerToRemove) {
                    i.remove()
                }
            }
        } catch (ignored: ConcurrentModificationException) {
        }
    }

    fun setTheme(theme: ThemeMode) {
        try {
            currentTheme = theme
            val myLooper = Looper.myLooper()

            if (myLooper == Looper.getMainLooper()) {
                for (listenerRef in listeners) {
                    val listener = listenerRef.get()
                    listener?.applyTheme(theme)
                }
            } else {
                val handler = Handler(Looper.getMainLooper())

                handler.post(ApplyThemeRunnable(theme, 6))
            }

        }catch (_:Throwable){

        }
    }


}
