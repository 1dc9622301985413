/*
 * Runs the onboarding paywall that leads the user to a subscription payment. onCreate reads the
 * shown reason from the arguments. onViewCreated styles the view, launches three collectors in the
 * view's lifecycle scope (one over the view model's paymentResults flow), presets the two consent
 * checkboxes, and registers callbacks in PaymentSourceHolder, which onDestroyView clears again.
 * onActivityResult, keyed by the view model's request code, and onPaymentStatus can both end in
 * navigateBack, which leaves the screen at most once and may route to a premium offer. The
 * interface getters read from the binding, so they are valid only while the view exists.
 */
package ru.talnefen.radio.ui.fragments.tinkoff

import ru.talnefen.radio.R
import android.content.Intent
import android.graphics.Color
import android.content.res.Configuration
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import fragments.BackPressHandler
import basefragments.BaseBindingFragment
import navigation.PaywallScreen
import bindingdelegate.FragmentViewBindingFactory
import callbacks.PaymentViewCallback
import closereasons.BackReason
import experiments.PremiumExperiment
import image.loader.ImageLoader
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.NavigationHelper
import payment.PaymentResultScreen
import callbacks.SuccessFragmentCallbacks
import paymentcallbacks.PaymentSourceHolder
import paymentsource.PaymentSource
import paymentsource.PaymentSourceProvider
import premium.PremiumStatus
import ru.talnefen.radio.specialoffers.premium.ui.fragments.PremiumFor3DaysOfferFragment
import ru.talnefen.radio.specialoffers.premium.ui.fragments.createArgs
import startup.StartupTracker
import tinkoffsupport.BackClickListener
import tinkoffsupport.BindingFactory
import tinkoffsupport.FlowCollectAction
import tinkoffsupport.OnboardingCheckedListener
import tinkoffsupport.OnboardingCollector
import tinkoffsupport.OnboardingViewModelFactory
import tinkoffsupport.OnboardingViewModelOwnerProducer
import tinkoffsupport.PrePaymentCollector
import tinkoffsupport.ResultCollector
import tinkoffsupport.TinkoffPaymentScreen
import tracking.ScreenTracker
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionOnboardingBinding
import subscription.SubscriptionViewModel

class TinkoffSubscriptionOnBoardingFragment : BaseBindingFragment(R.layout.fragment_tinkoff_subscription_onboarding), PaywallScreen, PaymentSourceProvider, BackPressHandler, TinkoffPaymentScreen, PaymentResultScreen {
    val viewBinding: FragmentTinkoffSubscriptionOnboardingBinding? by FragmentViewBindingFactory.create(this, BindingFactory(8), BindingFactory(9))
    /**
     * The view model is created lazily from owner producers and a factory built around this
     * fragment; getViewModel is its only reader in this class.
     */
    private val viewModelLazy = createViewModelLazy(SubscriptionViewModel::class, OnboardingViewModelOwnerProducer(this, 0), OnboardingViewModelOwnerProducer(this, 1), OnboardingViewModelFactory(this))
    /**
     * Set on the first navigateBack call and never reset, so later back presses, close clicks or
     * status callbacks on this instance do nothing.
     */
    private var hasNavigated = false
    /**
     * Defaults to 70 and is replaced from the arguments in onCreate; getPaymentSource maps it, and
     * onViewCreated compares it with 110.
     */
    private var shownReason = 70
    /**
     * One instance is kept so that the pay button and getPayClickListener hand out the same
     * listener object.
     */
    val backClickListener = BackClickListener(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tag("TinkoffOnBoarding")
        StartupTracker.log()
        // With no arguments bundle the value stays 70; with a bundle that lacks the key, getInt
        // returns its default, also 70.
        shownReason = arguments?.getInt("shown_reason_key", 70) ?: shownReason
    }

    override fun onResume() {
        super.onResume()
        ScreenTracker.tag("TinkoffOnBoarding")
        StartupTracker.log()
        SuccessFragmentCallbacks.checkStatus(this, false, "TinkoffOnBoarding", FlowCollectAction(this, 1))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tag("TinkoffOnBoarding")
        StartupTracker.log()
        viewBinding?.let {
            it.onBoardingContainer.setBackgroundColor(-1)
            it.onBoardingCard.setBackgroundResource(R.drawable.tinkoff_card)
            it.onBoardingAccentText.setTextColor(Color.parseColor("#E59A25"))
            val textColor = -16777216
            it.onBoardingFeature1.setTextColor(textColor)
            it.onBoardingFeature2.setTextColor(textColor)
            it.onBoardingFeature3.setTextColor(textColor)
            it.onBoardingFeature4.setTextColor(textColor)
            it.onBoardingHint.setTextColor(Color.parseColor("#801C1C1C"))
            val eulaText = it.onBoardingEulaText
            eulaText.setTextColor(textColor)
            val privacyText = it.onBoardingPrivacyText
            privacyText.setTextColor(textColor)
            eulaText.setLinkTextColor(textColor)
            privacyText.setLinkTextColor(textColor)
        }
        // Both collectors run in the view's lifecycleScope and are cancelled when that scope
        // ends.
        viewLifecycleOwner.lifecycleScope.launch(block = PrePaymentCollector(this))
        viewLifecycleOwner.lifecycleScope.launch(block = OnboardingCollector(this))
        // This third collector also runs on the view's scope and stops when that scope ends.
        getViewModel().paymentResults.onEach(ResultCollector(2)).launchIn(viewLifecycleOwner.lifecycleScope)
        val bannerUrl = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "http://media.example/public/icons/banner.png" else "http://media.example/public/icons/banner3.png"
        viewBinding?.let {
            ImageLoader.loadInto(bannerUrl, it.onBoardingBanner)
        }
        // Both consent boxes start checked only for shown reason 110
        val isOnboarding = shownReason == 110
        viewBinding?.let {
            // With the default reason of 70, both boxes start unchecked.
            it.onBoardingEulaCheck.isChecked = isOnboarding
            it.onBoardingPrivacyCheck.isChecked = isOnboarding
        }
        val onboardingBinding = viewBinding ?: return
        onboardingBinding.onBoardingEulaText.movementMethod = LinkMovementMethod.getInstance()
        onboardingBinding.onBoardingPrivacyText.movementMethod = LinkMovementMethod.getInstance()
        // Each checkbox listener receives the binding itself, together with an index that tells
        // the two boxes apart.
        onboardingBinding.onBoardingEulaCheck.setOnCheckedChangeListener(OnboardingCheckedListener(onboardingBinding, 0))
        onboardingBinding.onBoardingPrivacyCheck.setOnCheckedChangeListener(OnboardingCheckedListener(onboardingBinding, 1))
        onboardingBinding.onBoardingCloseButton.setOnClickListener(BackClickListener(this, 0))
        onboardingBinding.onBoardingPayButton.setOnClickListener(backClickListener)
        // These holder slots live outside this fragment and point at this binding and fragment;
        // onDestroyView nulls them so that nothing keeps a view that no longer exists.
        PaymentSourceHolder.viewCallback = PaymentViewCallback(2, onboardingBinding, this)
        PaymentSourceHolder.resultCallback = FlowCollectAction(this, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes that don't match the view model's current request code get the default handling;
        // only a matching code reaches the branches below.
        if (requestCode != (getViewModel().requestCode.value as Number).toInt()) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // Code -1 hands the result data to the shared success handler, and 0 is only tracked and
        // logged. Any other code except 500 falls through and does nothing.
        if (resultCode == -1) {
            SuccessFragmentCallbacks.handleSuccess(this, data, "TinkoffOnBoarding")
            return
        }
        if (resultCode == 0) {
            ScreenTracker.tag("TinkoffOnBoarding")
            data.toString()
            StartupTracker.log()
            return
        }
        if (resultCode == 500) {
            ScreenTracker.tag("TinkoffOnBoarding")
            data.toString()
            StartupTracker.log()
            NavigationHelper.leaveScreen(this)
            // The payment session flag and the order id are removed from preferences before the
            // dismiss screen opens, so the stored session does not outlive this failure.
            getPrefs().edit().remove("shared_is_payment_session").remove("shared_order_id").apply()
            TinkoffSubscriptionDismissFragment.open("handlePaymentResult - RESULT_ERROR", findNavController())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.requestedOrientation = -1
        // Clearing both holder slots here pairs with their assignment at the end of onViewCreated.
        PaymentSourceHolder.resultCallback = null
        PaymentSourceHolder.viewCallback = null
    }

    /**
     * Acts only when skipTracking is true. It navigates back if no payment has started, or if a
     * started payment is confirmed. A started but unconfirmed payment, or a value of false or
     * null, leaves the screen in place.
     */
    fun onPaymentStatus(skipTracking: Boolean?) {
        ScreenTracker.tag("TinkoffOnBoarding")
        StartupTracker.log()
        if (skipTracking == true) {
            if (!SuccessFragmentCallbacks.isPaymentStarted) {
                navigateBack(BackReason.Back)
            } else if (SuccessFragmentCallbacks.isPaymentConfirmed) {
                navigateBack(BackReason.Back)
            }
        }
    }

    override fun getViewModel(): SubscriptionViewModel = viewModelLazy.value

    fun navigateBack(backReason: BackReason) {
        ScreenTracker.tag("TinkoffOnBoarding")
        backReason.toString()
        StartupTracker.log()
        if (!hasNavigated) {
            hasNavigated = true
            TinkoffSubscriptionAboutFragment.pendingCallback = null
            NavigationHelper.leaveScreen(this)
            // The premium offer opens only when the three-day experiment is not disabled and the
            // user is not premium; the back reason is passed into its arguments.
            if (!PremiumExperiment.PREMIUM_AFTER_3_DAYS.isDisabled() && !PremiumStatus.isPremium(requireContext())) {
                NavigationHelper.navigate(findNavController(), R.id.action_premium_offer_onboard, PremiumFor3DaysOfferFragment.createArgs(backReason))
            }
        }
    }

    /**
     * The !! throws when the view has not been created or is already destroyed, so this getter and
     * the other view getters are valid only between onViewCreated and onDestroyView.
     */
    override fun getPrivacyCheck(): CheckBox = viewBinding!!.onBoardingPrivacyCheck

    override fun getPaymentSource(): String {
        // For example, the default reason 70 and the reason 110 have no branch and map to
        // FALLBACK, while 12 maps to PAYWALL_REPEATED. The returned string is the enum entry's
        // value field.
        val paymentSource = when (shownReason) {
            10 -> PaymentSource.PAYWALL_LAUNCH
            12 -> PaymentSource.PAYWALL_REPEATED
            20 -> PaymentSource.PAYWALL_WEEKLY
            30 -> PaymentSource.ALARM
            40 -> PaymentSource.TIMER
            50 -> PaymentSource.DARK_THEME
            60 -> PaymentSource.WHAT_SONG
            80 -> PaymentSource.PREMIUM_STATION
            120 -> PaymentSource.MESSAGE
            else -> PaymentSource.FALLBACK
        }
        return paymentSource.value
    }

    override fun getConfirmButton(): Button = viewBinding!!.onBoardingPayButton

    override fun getEulaCheck(): CheckBox = viewBinding!!.onBoardingEulaCheck

    override fun getPayClickListener(): View.OnClickListener = backClickListener

    /**
     * Back presses go through the same once-only navigateBack path, with BackReason.Back.
     */
    override fun onBackPressed() {
        navigateBack(BackReason.Back)
    }
}
