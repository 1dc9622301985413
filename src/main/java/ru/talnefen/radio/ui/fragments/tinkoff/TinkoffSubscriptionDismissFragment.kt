/*
 * Shows the dismiss screen with colours set in code and a card background, loads an
 * orientation-dependent banner, and wires the close and subscribe buttons to one listener class
 * told apart by index 0 or 1. The companion's open method is the entry point other screens use: it
 * tags the given reason for tracking and then navigates to this fragment's destination on the
 * supplied controller.
 */
package ru.talnefen.radio.ui.fragments.tinkoff

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import basefragments.BaseBindingFragment
import bindingdelegate.FragmentViewBindingFactory
import image.loader.ImageLoader
import ru.talnefen.radio.R
import startup.StartupTracker
import tinkoffsupport.BindingFactory
import tinkoffsupport.DismissClickListener
import tracking.ScreenTracker
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionDismissBinding

class TinkoffSubscriptionDismissFragment : BaseBindingFragment(R.layout.fragment_tinkoff_subscription_dismiss) {
    private val viewBinding: FragmentTinkoffSubscriptionDismissBinding? by FragmentViewBindingFactory.create(this, BindingFactory(6), BindingFactory(7))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tag("TinkoffSubscriptionDismissFragment")
        StartupTracker.log()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tag("TinkoffSubscriptionDismissFragment")
        StartupTracker.log()
        viewBinding?.let {
            // Colours are set in code as packed colour integers, so they replace whatever the
            // layout declared for these views.
            it.rootLayout.setBackgroundColor(-1)
            it.card.setBackgroundResource(R.drawable.tinkoff_card)
            it.titleText.setTextColor(-16777216)
        }
        val bannerUrl = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "http://media.example/public/icons/banner.png" else "http://media.example/public/icons/banner3.png"
        viewBinding?.let {
            ImageLoader.loadInto(bannerUrl, it.banner)
        }
        val dismissBinding = viewBinding ?: return
        dismissBinding.closeButton.setOnClickListener(DismissClickListener(this, 0))
        dismissBinding.subscribeButton.setOnClickListener(DismissClickListener(this, 1))
    }

    companion object {
        /**
         * The onboarding screen calls this with a reason string after a payment result of 500; the
         * reason goes only to the tracker, not into navigation arguments.
         */
        fun open(reason: String, navController: NavController) {
            ScreenTracker.tag(reason)
            navController.navigate(R.id.tinkoffSubscriptionDismissFragment)
        }
    }
}
