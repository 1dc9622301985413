/*
 * Shows the screen that follows a successful subscription check. It forces a white background and
 * black text, prefills an email field from a saved draft, and wires close, send and email-input
 * handlers. The email listeners and length filter are the same classes the repair screen uses,
 * here given code 1. saveDraftAndExit reloads the draft holder from preferences and then pops this
 * screen off the navigation back stack.
 */
package ru.talnefen.radio.ui.fragments.tinkoff

import startup.StartupTracker
import basefragments.BaseBindingFragment
import callbacks.SuccessFragmentCallbacks
import drafts.DraftEmailHolder
import image.loader.ImageLoader
import listeners.BackClickListener
import subscription.ActionClickListener
import subscription.EditorActionListener
import subscription.EmailTextWatcher
import subscription.TextLengthInputFilter
import tracking.ScreenTracker
import viewbinding.viewBinding
import subscription.SubscriptionViewModel
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionSuccessBinding

class TinkoffSubscriptionSuccessFragment : BaseBindingFragment(R.layout.fragment_tinkoff_subscription_success),
    SuccessFragmentCallbacks {
    val viewBinding: FragmentTinkoffSubscriptionSuccessBinding? by viewBinding(FragmentTinkoffSubscriptionSuccessBinding::bind)
    val viewModel: SubscriptionViewModel by activityViewModels()

    /**
     * Required by SuccessFragmentCallbacks; this screen takes no action when notified.
     */
    override fun onClosed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.logScreen("TinkoffSubscriptionSuccessFragment")
        StartupTracker.trace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.logScreen("TinkoffSubscriptionSuccessFragment")
        StartupTracker.trace()

        // Colors and backgrounds are set in code on every view creation, overriding whatever the
        // layout declares.
        viewBinding?.run {
            rootLayout.setBackgroundColor(Color.WHITE)
            successImage.setBackgroundResource(R.drawable.success)
            titleText.setTextColor(Color.BLACK)
            infoText.setTextColor(Color.BLACK)
            emailLabel.setTextColor(Color.BLACK)
            hintText.setTextColor(Color.BLACK)
            noteText.setTextColor(Color.BLACK)
            footerText.setTextColor(Color.BLACK)
            emailInput.run {
                setBackgroundResource(R.drawable.center_stroke_box)
                setTextColor(Color.BLACK)
                setHintTextColor(Color.parseColor("#C5C5C5"))
            }
        }

        // The draft holder's value wins. The shared_subscription_draft_email preference is read
        // only when that value is empty, and a missing or null preference yields an empty field.
        val subDraftEmail = DraftEmailHolder.getDraftEmail(preferences).ifEmpty {
            preferences.getString("shared_subscription_draft_email", "").orEmpty()
        }
        // The text is set before EmailTextWatcher is attached below, so the watcher is not invoked
        // for this prefill.
        viewBinding?.emailInput?.setText(Editable.Factory().newEditable(subDraftEmail))

        val bannerUrl = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "http://media.example/public/icons/banner.png"
            else -> "http://media.example/public/icons/banner3.png"
        }
        viewBinding?.let { ImageLoader.loadInto(bannerUrl, it.bannerImage) }

        // With no binding, setup stops here and no handlers are attached.
        val binding = this.viewBinding ?: return
        with(binding) {
            closeButton.setOnClickListener(BackClickListener(this@TinkoffSubscriptionSuccessFragment, 1))
            sendButton.setOnClickListener(ActionClickListener(1, binding, this@TinkoffSubscriptionSuccessFragment))
            emailInput.apply {
                addTextChangedListener(EmailTextWatcher(1, this@TinkoffSubscriptionSuccessFragment, binding))
                // Assigning filters replaces any filters the layout set, leaving
                // TextLengthInputFilter as the only one.
                filters = arrayOf<InputFilter>(TextLengthInputFilter(1))
                setOnEditorActionListener(EditorActionListener(binding, 1))
            }
        }
    }

    fun saveDraftAndExit() {
        ScreenTracker.logScreen("TinkoffSubscriptionSuccessFragment")
        // Snapshot of the back stack destinations; the result is not used
        findNavController().currentBackStack.value.map { it.destination.displayName }.toString()
        StartupTracker.trace()
        DraftEmailHolder.reload(preferences)
        // Pops one destination; if there is nothing to pop, popBackStack returns false and the
        // screen stays where it is.
        findNavController().popBackStack()
    }

    companion object

}
