/*
 * Shows a five-star rating dialog tied to a weakly held activity. Tapping a star below five
 * reveals the "what's wrong" group and repaints the stars, while tapping the fifth opens the app's
 * store listing and closes the dialog. onCreate inflates the binding and wires the star, text,
 * close and send listeners. It then restores the star count and message from the bundle passed to
 * the constructor, which onSaveInstanceState fills under the same two keys. The binding exists
 * only between onCreate and dismiss, and the code reaches it through null checks.
 */
package app.feedback

import android.animation.LayoutTransition
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FeedbackDialogBinding
import app.listeners.ClickActionListener
import message.MessageTextWatcher
import com.safedk.android.utils.Logger
import java.lang.ref.WeakReference

class FeedbackDialog(
    activity: FragmentActivity,
    val savedState: Bundle?,
) : Dialog(activity) {
    
    /**
     * Held weakly so the dialog does not keep a destroyed activity alive; the store launch is
     * skipped once the activity has been collected.
     */
    val activityRef = WeakReference(activity)
    var binding: FeedbackDialogBinding? = null
    /**
     * Counts from 1 to 5 once a star is picked; 0 means none has been picked.
     */
    var selectedStars = 0
    
    val starClickListener = StarClickListener(this, 1)

    /**
     * Takes a zero-based star index, and values outside 0..4 change nothing. A missing saved count
     * reads as 0 and arrives here as -1, so it is ignored. For index 2, selectedStars becomes 3
     * and stars 0 to 2 get the filled image while the rest get the outline. Only the third star's
     * description gets the selected suffix and a focus event for screen readers.
     */
    fun onStarClicked(index: Int) {
        if (index in 0..4) {
            selectedStars = index + 1
            Log.d("FeedbackDialog", "starClicked starsSelected - $selectedStars")
            if (selectedStars == 5) {
                activityRef.get()?.let { activity ->
                    val packageName = activity.packageName
                    try {
                        // Tries the store app first; startActivity throws
                        // ActivityNotFoundException when no activity can handle it, and the catch
                        // falls back to the web listing.
                        startActivityWithLog(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).apply {
                            setPackage("com.android.vending")
                        })
                    } catch (e: ActivityNotFoundException) {
                        startActivityWithLog(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                    }
                }
                // Dismissing also clears the binding, so the five-star path never repaints the
                // stars.
                dismiss()
            } else {
                binding?.let { viewBinding ->
                    viewBinding.feedbackWhatsWrongGroup.isVisible = true
                    val selectedText = context.getString(R.string.zn_description_selected)
                    viewBinding.feedbackStarsLL.children.forEachIndexed { i, view ->
                        val imageView = view as ImageView
                        imageView.setImageResource(if (i <= index) R.drawable.zds_ic_star_fill else R.drawable.zds_ic_star_line)
                        imageView.contentDescription = context.getString(
                            R.string.zn_description_counter,
                            i + 1
                        ).run { plus(if (i == index) " $selectedText" else "") }
                        if (i == index) {
                            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the binding first turns later listener calls that reach it through a null check
     * into no-ops.
     */
    override fun dismiss() {
        binding = null
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflate = FeedbackDialogBinding.inflate(layoutInflater)
        binding = inflate
        setContentView(inflate.getRoot())
        // Replaces the default dialog window background with a transparent one.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        binding?.let { binding ->
            binding.feedbackFirstStar.setOnClickListener(starClickListener)
            binding.feedbackSecondStar.setOnClickListener(starClickListener)
            binding.feedbackThirdStar.setOnClickListener(starClickListener)
            binding.feedbackFourthStar.setOnClickListener(starClickListener)
            binding.feedbackFifthStar.setOnClickListener(starClickListener)
            binding.feedbackET.addTextChangedListener(MessageTextWatcher(2, binding, this))
            binding.feedbackCloseButton.setOnClickListener(StarClickListener(this, 0))
            binding.feedbackSendButton.setOnClickListener(ClickActionListener(13, binding, this))
        }
        
        savedState?.let {
            val stars = it.getInt(KEY_FEEDBACK_STARS)
            val message = it.getString(KEY_FEEDBACK_MESSAGE, "")
            // The saved count is 1-based, so it is shifted back to an index; a stored 5 takes the
            // five-star path again, opening the store and dismissing.
            onStarClicked(stars - 1)
            binding?.feedbackET?.setText(message)
        }
        
        binding?.feedbackStarsLL?.children?.forEachIndexed { index, view ->
            // Set the initial content descriptions.
            view.contentDescription = context.getString(R.string.zn_description_counter, index + 1)
        }
        
        // Layout animations only run while accessibility services are off.
        context.getSystemService(Context.ACCESSIBILITY_SERVICE).let { service ->
            if (service is AccessibilityManager) service else null
        }.let { service ->
            binding?.root?.takeIf {
                // Without an AccessibilityManager, the root's layout transition is left untouched.
                service != null
            }?.apply {
                // When a service is enabled this assigns null, so layout changes are not animated.
                layoutTransition = if (service?.isEnabled == false) LayoutTransition() else null
            }
        }
    }

    override fun onSaveInstanceState(): Bundle {
        return super.onSaveInstanceState().apply {
            putInt(KEY_FEEDBACK_STARS, selectedStars)
            // These keys must match the ones read in onCreate, or restoration silently reads
            // defaults.
            putString(KEY_FEEDBACK_MESSAGE, binding?.feedbackET?.text.toString())
        }
    }
    
    companion object {
        private const val KEY_FEEDBACK_MESSAGE = "feedback_text"
        private const val KEY_FEEDBACK_STARS = "feedback_stars"

        @JvmStatic
        fun startActivityWithLog(activity: Activity, intent: Intent?) {
            // The log line is written even when the intent is null and nothing is started.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            // ActivityNotFoundException from this call is not caught here, so callers must handle
            // a missing target.
            activity.startActivity(intent)
        }
    }
}
