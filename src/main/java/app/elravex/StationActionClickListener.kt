/*
 * Handles the three action rows of TrackShareDialog, with the action number picking the behaviour.
 * 0 copies the track text to the clipboard and shows a toast, 1 opens a Google search, and any
 * other value opens a YouTube search. Each branch closes the dialog after acting, and both
 * searches go through startActivitySafely.
 */
package app.elravex

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.safedk.android.utils.Logger
import ru.talnefen.radio.R

class StationActionClickListener(
    val dialog: TrackShareDialog,
    val context: Context,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Copy
                val clip = ClipData.newPlainText("Station track", dialog.trackText())
                // clipboardManager is set only in the dialog's onCreate; if it is null the copy is
                // skipped, but the toast still appears.
                dialog.clipboardManager?.setPrimaryClip(clip)
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.copied),
                    Toast.LENGTH_LONG
                ).show()
                dialog.dismiss()
            }

            1 -> {
                // Google search
                startActivitySafely(
                    context, Intent(
                        Intent.ACTION_VIEW,
                        dialog.buildSearchUri("https://www.google.com/search?q=")
                    )
                )
                dialog.dismiss()
            }

            else -> {
                //Youtube search
                startActivitySafely(
                    context, Intent(
                        Intent.ACTION_VIEW,
                        dialog.buildSearchUri("https://www.youtube.com/results?search_query=")
                    )
                )
                dialog.dismiss()
            }
        }
    }

    companion object {
        // Logs the call and skips a null intent
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            // The log line is written before the null check, so it is emitted even when the intent
            // is skipped.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
