package app.listeners

import android.view.View
import app.radio.adapter.GenreAdapter
import ru.talnefen.radio.database.entity.Genre

/**
 * The app's cases of `ClickActionListener.kt` (a mixed file whose other cases are ad-SDK code and
 * stays in src/pending), taken from it: the type picks the onClick branch, and both references must
 * have the types that branch casts to, or the click throws ClassCastException.
 */
class ClickActionListener(type: Int, reference: Any?, payload: Any?) : View.OnClickListener {

    @JvmField
    val id: Int = type

    @JvmField
    val reference1: Any? = reference

    @JvmField
    val reference2: Any? = payload

    override fun onClick(v: View) {
        when (id) {
            7 -> {
                (reference1 as GenreAdapter).listener(
                    (reference2 as Genre).id
                )
            }
            else -> throw IllegalArgumentException("No click action of type $id")
        }
    }
}
