/*
 * Checks parsed settings values by fieldId and logs failures to fetch settings. The list check
 * accepts any non-empty list. The value check casts to the type that fieldId expects, so a
 * mismatched value throws ClassCastException.
 */
package common

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.doesMatch
import com.yandex.div.storage.database.DatabaseOpenHelperProvider

class SettingsValidator(val fieldId: Int) : ListValidator<Any>, ValueValidator<Any>,
    DatabaseOpenHelperProvider, OnFailureListener {
    override fun isValid(value: List<Any>) = value.count() >= 1
    override fun isValid(value: Any): Boolean {
        return when (fieldId) {
            8 -> {
                val cast = value as String
                // The value must be non-empty with no leading or trailing slash: "a/b" passes,
                // while "/a" and "a/" fail.
                val regex = "^(?!/)(.+)(?<!/)$"
                cast.doesMatch(regex)
            }

            // Field 22 must be from 0 to 1 inclusive, field 12 must be above zero, and any other
            // id needs a non-negative Long.
            22 -> {
                val cast = value as Double
                cast >= 0 && cast <= 1
            }

            12 -> {
                val cast = value as Double
                cast > 0
            }

            else -> {
                val cast = value as Long
                cast >= 0
            }
        }
    }

    override fun onFailure(e: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
    }
}
