/*
 * Produces one of several values, chosen by kind and computed from source on each invoke call.
 * Kinds 0 to 7 build a favorites view model, fetch the current display, run a query invocation,
 * read a provider value, or open or wrap an input stream. Any other kind reads a nullable size.
 * Each branch casts source to the type it expects, so a mismatched pairing fails with
 * ClassCastException only when invoked.
 */
package app.platform

import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.callbacks.PlayerProvider
import app.net.io.ProgressInputStream
import app.notify.Invocation
import app.providers.ProviderHolder
import app.query.BufferConfig
import app.query.Config
import app.query.Params
import app.query.QueryResult
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.jvm.internal.k_2
import kotlin.jvm.internal.u

class SwitchedSupplier(val source: Any, val kind: Int) : k_2(0), PlayerProvider {
    override fun invoke(): Any? {
        return when(kind){
            0 -> FavoritesViewModel(source as DataStore<Preferences>)
            1 -> {
                (source as Context).let {
                    // Context.display exists from API 30, and older versions fall back to the
                    // window manager's default display.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        it.display
                    } else {
                        @Suppress("DEPRECATION")
                        (it.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    }
                }
            }
            2 -> {
                (source as Invocation).let { (it.handler as Config).invoke(it.params as Params, it.name as String, it.args as List<String>) as QueryResult }
            }
            3 -> {
                (source as ProviderHolder).valueProvider?.invoke()?.let { it as Long }.let {when{
                    it == -1L -> null
                    else -> it
                } }
            }
            4 -> source as InputStream
            5 -> FileInputStream(source as File)
            6 -> source as ByteArrayInputStream
            7 -> {
                BufferedInputStream(source as ProgressInputStream, BufferConfig.current().bufferSize)
            }
            else -> {
                (source as u).let {
                    // This is the opposite of kind 3's mapping: a null value becomes -1L.
                    when (val size = (it.b as Long?)) { null -> -1L; else -> size.toLong() }
                }
            }
        }
    }
}
