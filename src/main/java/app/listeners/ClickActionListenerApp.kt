package app.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import app.feedback.FeedbackDialog
import app.fragment.callbacks.Region
import app.radio.adapter.LanguageAdapter
import app.radio.adapter.RegionAdapter
import model.AppLanguage
import java.util.Locale
import app.radio.adapter.GenreAdapter
import ru.talnefen.radio.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.media.Logger2 as AppLogger
import app.media.Logger2 as LogTree
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import ru.talnefen.radio.database.entity.Genre
import ru.talnefen.radio.databinding.FeedbackDialogBinding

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
            8 -> {
                (reference1 as LanguageAdapter).listener(
                    with(reference2 as AppLanguage) {
                        // SYSTEM is sent as RUSSIAN when the device language is "be" or "uz".
                        // Every other choice passes through unchanged.
                        if(this == AppLanguage.SYSTEM) {
                            when(Locale.getDefault().language) {
                                "be" -> AppLanguage.RUSSIAN
                                "uz" -> AppLanguage.RUSSIAN
                                else -> this
                            }
                        } else {
                            this
                        }
                    }
                )
            }
            9 -> (reference1 as RegionAdapter).listener(reference2 as Region)
            11 -> {
                AppLogger.tree.tag("PlayerBottomSheet")
                LogTree.debug()
                with(reference1 as PlayerBottomSheetFragment) {
                    binding?.messageGroup?.visibility = View.GONE
                    binding?.messageImage?.visibility = View.GONE
                    // 5 * 60_000 ms = 300,000 ms, so the message stays closed for five minutes
                    // from now.
                    val time = System.currentTimeMillis() + 5 * 60_000L
                    val message = reference2 as CachedMessage
                    message.closeTimestamp = time
                    startMessageTimer(message, time)
                    // The save runs in the fragment's lifecycleScope and is cancelled if that
                    // lifecycle is destroyed first.
                    lifecycleScope.launch { saveMessage(message) }
                }
            }
            // The feedback dialog's send button: reference1 its binding, reference2 the dialog.
            13 -> with(reference1 as FeedbackDialogBinding) {
                // Blank feedback is ignored and the dialog stays open.
                if (feedbackET.text.toString().isBlank()) return
                val dialog = (reference2 as FeedbackDialog)
                // The recipient falls back to an empty string once the activity reference is
                // cleared.
                val email = dialog.activityRef.get()?.resources?.getString(R.string.email_address) ?: ""
                try {
                    dialog.context.startActivity(Intent(Intent.ACTION_SENDTO).apply {
                        // ACTION_SENDTO with a mailto: URI limits handlers to mail apps.
                        data = Uri.parse("mailto:")
                        putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        putExtra(Intent.EXTRA_SUBJECT, "Оценка приложения - ${dialog.selectedStars}")
                        putExtra(Intent.EXTRA_TEXT, "${feedbackET.text}\n")
                    })
                    // The dialog is dismissed only if starting the activity did not throw.
                    dialog.dismiss()
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(dialog.context, "Не найдено установленных приложений почты", Toast.LENGTH_SHORT).show()
                }
            }
            else -> throw IllegalArgumentException("No click action of type $id")
        }
    }
}
