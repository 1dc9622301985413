package ru.talnefen.radio.specialoffers.premium.ui.fragments

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ui.binding.OfferBackCallback
import app.dimension.DimensionUtils

abstract class OfferBaseFragment(layoutId: Int) : Fragment(layoutId) {
    var backPressCallback: OfferBackCallback? = null

    open fun onBackPressed() = popOfferBackStack()

    /**
     * Pops the leading run of offer screens (from the top of the back stack) and restores the
     * orientation saved before them.
     */
    fun popOfferBackStack() {
        val stack = findNavController().currentBackStack.value.toList().asReversed()
        // With an empty stack this is a plain pop.
        if (stack.isEmpty()) {
            findNavController().popBackStack()
            activity?.requestedOrientation = previousOrientation
            return
        }
        val offerStack = stack
            .takeWhile { offerFragmentNames.contains(it.destination.route) }
        when (offerStack.size) {
            // With exactly one leading offer entry, a single pop.
            1 -> findNavController().popBackStack()
            else -> {
                // Otherwise pops back to the first non-offer entry and keeps it.
                val lastOffer = stack.firstOrNull { entry -> !offerFragmentNames.contains(entry.destination.route) }
                lastOffer?.destination?.let {
                    findNavController().popBackStack(it.id, false)
                } ?: run {
                    // If every entry is an offer screen, pops to the bottom entry and keeps it.
                    val last = stack.lastOrNull()?.destination
                    if (last != null) {
                        findNavController().popBackStack(last.id, false)
                    } else {
                        findNavController().popBackStack()
                    }
                }
            }
        }
        activity?.requestedOrientation = previousOrientation
    }


    /**
     * True when the screen is narrower than 360dp.
     */
    fun isNarrowScreen() = resources.displayMetrics.widthPixels.toFloat() < DimensionUtils.dpToPx(360, requireContext())

    /**
     * Final, so subclasses can't skip disabling and dropping the callback.
     */
    final override fun onDestroyView() {
        backPressCallback?.isEnabled = false
        backPressCallback?.remove()
        backPressCallback = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view creation registers a fresh callback. The previous one is disabled and
        // removed in onDestroyView.
        backPressCallback = OfferBackCallback(this).also {
            activity?.onBackPressedDispatcher?.addCallback(it)
        }
    }

    companion object {
        /** Routes of the offer screens. */
        val offerFragmentNames = arrayOf(
            "fragment_offer_premium_for_3_days_onboard",
            "fragment_offer_premium_for_3_days_conditions",
            "fragment_offer_premium_for_3_days_confirm_refuse",
            "fragment_offer_premium_for_3_days_paywall",
            "fragment_offer_premium_for_3_days_progress",
        )

        /**
         * Shared by all offer fragments and restored whenever they pop.
         */
        var previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
