/*
 * Shows the first offer screen and, when opened with ARG_PROGRESS_SCREEN_DIRECTION, the conditions
 * screen on the same layout. onViewCreated fills the common content first, then replaces the text
 * and click handlers for the conditions case, routes Back to an empty override, and sends an
 * OfferShown event built from ARG_NAVIGATION_REASON. The main button opens the conditions screen
 * and button2 expands the description in place. button1 and the conditions accept button hand off
 * to PremiumOfferClickListener with indexes 1 and 0.
 */
package ru.talnefen.radio.specialoffers.premium.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import events.EventInfo as NoOpCallback
import app.helpers.AppHelpers
import app.ui.binding.PremiumOfferClickListener
import fragments.BackPressHandler
import offerevents.OfferCallback
import premium.OfferShown
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentPremium3daysOfferBinding
import uiutils.getHtmlText
import viewbinding.viewBinding

class PremiumFor3DaysOfferFragment : OfferBaseFragment(R.layout.fragment_premium3days_offer), BackPressHandler {

    private val viewBinding: FragmentPremium3daysOfferBinding? by viewBinding(FragmentPremium3daysOfferBinding::bind, Fragment::requireView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding?.apply {
            val narrowScreen = isNarrowScreen()
            // The image is hidden whenever isNarrowScreen reports a narrow display.
            if (narrowScreen) {
                image.visibility = View.GONE
            }
            imageDescription.text = getHtmlText(R.string.offer_premium_for_3_days_description_1)
            // The day progress bar is not used on this screen.
            pageProgress.visibility = View.GONE
        }

        // The conditions screen (navigation_offer_premium_for_3_days_conditions) is this screen with
        // ARG_PROGRESS_SCREEN_DIRECTION: it tells the rules and its button accepts; Close refuses.
        val conditions = arguments?.containsKey(ARG_PROGRESS_SCREEN_DIRECTION) == true
        viewBinding?.apply {
            if (conditions) {
                imageDescription.text = getHtmlText(R.string.offer_paywall_description)
                button.setText(R.string.offer_premium_for_3_days_accept)
                button2.visibility = View.GONE
            }
            // In conditions mode the main button accepts through PremiumOfferClickListener index
            // 0; otherwise it navigates to the conditions destination.
            button.setOnClickListener(if (conditions) PremiumOfferClickListener(this@PremiumFor3DaysOfferFragment, 0) else View.OnClickListener(::button1Clicked))
            button1.setOnClickListener(PremiumOfferClickListener(this@PremiumFor3DaysOfferFragment, 1))
            button2.setOnClickListener(::button2Clicked)
        }

        // setup onBack pressed
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // This calls the empty onBackPressed below, so Back does nothing while this view
            // exists.
            onBackPressed()
        }

        val id = arguments?.getString(ARG_NAVIGATION_REASON)
        val event = OfferShown(id)
        // Without a navigation reason the event goes out with the no-op callback; with one, an
        // OfferCallback wrapping the same event is used.
        AppHelpers.sendEventSilently(event, requireContext().applicationContext, if (id == null) NoOpCallback else OfferCallback(event))
    }

    private fun button1Clicked(view: View) {
        findNavController().navigate(R.id.navigation_offer_premium_for_3_days_conditions)
    }

    private fun button2Clicked(view: View) {
        // A narrow screen already hid the image in onViewCreated, so only wide screens need to
        // hide it here.
        if (!isNarrowScreen()) {
            viewBinding?.image?.visibility = View.GONE
        }
        // button2 hides itself, so the expanded description can be shown only once per view.
        viewBinding?.apply {
            imageDescription.text = getHtmlText(R.string.offer_premium_for_3_days_description_1_1)
            button2.visibility = View.GONE
            button.setText(R.string.offer_premium_for_3_days_button_1_button_1)
        }
    }

    /** Back press is ignored on this screen. */
    override fun onBackPressed() {
    }

    companion object {
        /**
         * Optional string passed to OfferShown; when it is absent, the no-op callback is chosen.
         */
        const val ARG_NAVIGATION_REASON = "ARG_NAVIGATION_REASON"
        const val ARG_PROGRESS_SCREEN_DIRECTION = "ARG_PROGRESS_SCREEN_DIRECTION"
    }
}
