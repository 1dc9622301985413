/*
 * Shows the subscription onboarding paywall. The button's enabled state and the prices follow
 * viewModel.offers, and a tap starts a purchase through the activity-scoped SubscriptionViewModel.
 * The click listener removes itself on tap. attachClickListener puts it back when a purchase
 * completes or BillingEvents reports the flow finished, but not within a second of the tap. The
 * window's bar colors are changed while the view exists, and the values SystemBars returns when
 * setting them are passed back in onDestroyView. Both the close button and the later link close
 * through dismissOnBoarding.
 */
package ru.talnefen.radio.ui.fragments

import ru.talnefen.radio.R
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.fragment.callbacks.BaseFragment
import app.fragment.callbacks.OnBoardingClickListener
import base.ClosableScreen
import app.fragment.callbacks.OnBoardingListCollector
import app.fragment.callbacks.OnBoardingPricesUpdater
import billing.BillingEvents
import billing.ProductDetailsItem
import billing.PurchaseData
import image.loader.ImageLoader
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import navigation.PaywallScreen
import onboarding.dismissOnBoarding
import ru.talnefen.radio.databinding.FragmentSubscribeOnboardingBinding
import screens.FullScreenDestination
import subscription.SubscriptionViewModel
import utils.SystemBarsHelper as SystemBars
import viewbinding.viewBinding

class OnBoardingFragment : BaseFragment(R.layout.fragment_subscribe_onboarding), ClosableScreen, FullScreenDestination, PaywallScreen {

    val viewBinding: FragmentSubscribeOnboardingBinding?
        by viewBinding(FragmentSubscribeOnboardingBinding::bind) { it.view }
    private val viewModel by activityViewModels<SubscriptionViewModel>()

    var statusBarColor = 0
    var navigationBarColor = 0

    /**
     * Reason the screen was shown; stays 70 when there are no arguments or they lack
     * shown_reason_key.
     */
    var shownReason = 70

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            shownReason = it.getInt("shown_reason_key", 70)
        }
    }

    override fun close() {
        dismissOnBoarding(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.apply {
            titleText.text = getString(R.string.onboarding_title, "Google Play")
        }

        // A null offer list disables the subscribe button, and the prices are then updated from an
        // empty list.
        viewModel.offers.onEach { offers ->
            viewBinding?.subscribeButton?.isEnabled = offers != null
            OnBoardingPricesUpdater(this).update(offers.orEmpty())
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Every purchase emission re-arms the button, subject to the one-second guard in
        // attachClickListener; a second collector on the same flow passes the list to
        // OnBoardingListCollector.
        viewModel.purchaseCompleted.onEach {
            attachClickListener()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        @Suppress("UNCHECKED_CAST")
        viewModel.purchaseCompleted.onEach(OnBoardingListCollector(this, null) as suspend (List<PurchaseData>) -> Unit).launchIn(viewLifecycleOwner.lifecycleScope)

        viewBinding?.apply {
            val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            val imageBottom1url: String
            val imageBottom2url: String
            // Portrait and landscape use different banner pairs, chosen once per view creation
            // from the current orientation.
            if (isPortrait) {
                imageBottom1url = "http://images.example/public/icons/banner.png"
                imageBottom2url = "http://images.example/public/icons/banner2.png"
            } else {
                imageBottom1url = "http://images.example/public/icons/banner3.png"
                imageBottom2url = "http://images.example/public/icons/banner4.png"
            }

            ImageLoader.loadInto(imageBottom1url, subsImage)
            ImageLoader.loadInto(imageBottom2url, subsRadioStationsImage)
        }

        viewBinding?.apply {
            subscribeButton.setOnClickListener(clickListener)
            closeButton.setOnClickListener {
                close()
            }
            // Replaced on each view creation; when the billing flow ends it re-arms the button
            // through the same one-second guard.
            BillingEvents.onFlowFinished = { attachClickListener() }
        }

        viewBinding?.apply {
            val text = SpannableString(resources.getString(R.string.onboarding_later))
            text.setSpan(UnderlineSpan(), 0, text.length, 0)
            laterText.text = text
            laterText.setOnClickListener {
                close()
            }
            policyText.setOnClickListener(OnBoardingClickListener(this@OnBoardingFragment, 0))
        }

        activity?.window?.apply {
            val color = ResourcesCompat.getColor(resources, R.color.onboarding_background, null)
            // Keeps the values SystemBars returns while it applies the onboarding color, for
            // onDestroyView to pass back.
            statusBarColor = SystemBars.setStatusBarColor(color, this, 100L)
            navigationBarColor = SystemBars.setNavigationBarColor(color, this, 100L)
            SystemBars.setLightStatusBar(this, false)
            SystemBars.setLightNavigationBar(this, false)
        }
    }

    val pendingItems = LinkedHashMap<String, ProductDetailsItem>()
    /**
     * Time of the last subscribe tap; 0 after the listener has been re-attached.
     */
    var lastClickTime: Long = 0L
    /**
     * Detaches itself before calling subscribe, so further taps do nothing until
     * attachClickListener re-adds it.
     */
    val clickListener = View.OnClickListener { view ->
        lastClickTime = System.currentTimeMillis()
        view.setOnClickListener(null)
        viewModel.subscribe(requireActivity())
    }

    /**
     * Example: a call 400 ms after the tap is ignored and the button stays detached; a call at
     * 1500 ms re-attaches it and clears lastClickTime, so any later call re-attaches at once.
     * runCatching absorbs any exception thrown inside the block.
     */
    fun attachClickListener() {
        kotlin.runCatching {
            // ignore calls that come less than a second after the last click
            if (System.currentTimeMillis() - lastClickTime < 1000L) return@runCatching
            viewBinding?.subscribeButton?.setOnClickListener(clickListener)
            lastClickTime = 0L
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        activity?.window?.apply {
            SystemBars.setStatusBarColor(statusBarColor, this, 100L)
            SystemBars.setNavigationBarColor(navigationBarColor, this, 100L)
            SystemBars.setLightStatusBar(this, true)
            SystemBars.setLightNavigationBar(this, true)
        }
    }
}
