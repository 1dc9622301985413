/*
 * Shows one day of offer progress, chosen by ARG_PROGRESS, or DAY_0 when that argument is absent
 * or of another type. onViewCreated fills the header, image, description, progress bar and button
 * from that entry. Pressing the button maps the entry to an OnboardingStep, records it with
 * PremiumManager, resets daysDone to 0 for DAY_0, and then pops the offer screens.
 */
package ru.talnefen.radio.specialoffers.premium.ui.fragments

import ru.talnefen.radio.R
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import premium.OnboardingStep
import premium.PremiumManager
import ru.talnefen.radio.databinding.FragmentPremium3daysOfferBinding
import ru.talnefen.radio.specialoffers.premium.ui.OfferProgress
import uiutils.getHtmlText
import viewbinding.viewBinding

class PremiumFor3DaysProgressFragment : OfferBaseFragment(R.layout.fragment_premium3days_offer) {

    private val viewBinding: FragmentPremium3daysOfferBinding? by viewBinding(FragmentPremium3daysOfferBinding::bind, Fragment::requireView)

    /** Reports the viewed progress screen to PremiumManager and leaves the offer screens. */
    fun onScreenViewed(progress: OfferProgress) {
        val step = when (progress) {
            OfferProgress.DAY_0 -> OnboardingStep.Day0
            OfferProgress.DAY_1 -> OnboardingStep.Day1
            OfferProgress.DAY_2 -> OnboardingStep.Day2
            OfferProgress.DAY_3 -> OnboardingStep.Day3
        }
        PremiumManager.markScreenShown(requireContext(), step)
        // Only the DAY_0 screen resets the stored day count to 0.
        if (progress == OfferProgress.DAY_0) {
            PremiumManager.getStore(requireContext()).setDaysDone(0)
        }
        // Popping runs after recording, so the step is stored before the screen leaves.
        popOfferBackStack()
    }

    fun getProgressArgument(): OfferProgress {
        val s = arguments?.getSerializable(ARG_PROGRESS)
        return s as? OfferProgress ?: OfferProgress.DAY_0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val progress = getProgressArgument() // navigation args

        viewBinding?.apply {
            val header = resources.getString(progress.header)
            // A header without spaces, such as a single word, is kept on one line; any header
            // containing a space may wrap.
            imageHeader.isSingleLine = !header.contains(" ")
            imageHeader.text = header
            image.setImageResource(progress.image)
            image.rotation = 0f
            button1.visibility = View.GONE
            imageDescription.text = getHtmlText(progress.description)
            pageProgress.days = progress.day

            button.setText(progress.buttonText)
            button2.visibility = View.GONE
        }

        viewBinding?.button?.setOnClickListener {
            // The argument is read again at click time instead of reusing the value from above.
            onScreenViewed(getProgressArgument())
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // Back pops the offer screens without recording the step.
            onBackPressed()
        }
    }

    companion object {
        const val ARG_PROGRESS = "ARG_PROGRESS"
    }
}
