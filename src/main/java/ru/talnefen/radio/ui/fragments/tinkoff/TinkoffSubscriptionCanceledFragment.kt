/*
 * Shows the screen confirming that a subscription was cancelled. It sets the toolbar texts, fills
 * a device-id line, and wires the back and close buttons to one listener class selected by index 0
 * or 1. The device-id line's visibility follows the DisplayAndroidId feature flag, checked through
 * RadioApp. Its text and share listener are set whether the line is visible or not.
 */
package ru.talnefen.radio.ui.fragments.tinkoff

import ru.talnefen.radio.R
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import basefragments.BaseBindingFragment
import bindingdelegate.FragmentViewBindingFactory
import device.DeviceIdentifier
import config.isActive
import ru.talnefen.radio.RadioApp
import features.FeatureFlag
import startup.StartupTracker
import tinkoffsupport.BindingFactory
import subscription.ShareClickListener
import tinkoffsupport.ShareSheetClickListener
import tracking.ScreenTracker
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionCanceledBinding

class TinkoffSubscriptionCanceledFragment : BaseBindingFragment(R.layout.fragment_tinkoff_subscription_canceled) {
    private val viewBinding: FragmentTinkoffSubscriptionCanceledBinding? by FragmentViewBindingFactory.create(this, BindingFactory(4), BindingFactory(5))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tag("TinkoffSubscriptionCanceledFragment")
        StartupTracker.log()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tag("TinkoffSubscriptionCanceledFragment")
        StartupTracker.log()
        viewBinding?.toolbar?.run {
            val priceText = resources.getText(R.string.subscription_canceled_title)
            val priceView = priceLabel as TextView
            priceView.text = priceText
            val periodText = resources.getText(R.string.subscription_back)
            val periodView = periodLabel as TextView
            periodView.text = periodText
            applyTitleStyle(priceView, periodView)
        }
        // The text is the device_id label, a single space, then the Android ID. The listener
        // receives the ID and the label as separate values.
        viewBinding?.androidIdText?.let { linkButton ->
            linkButton.visibility = if (RadioApp.isActive(FeatureFlag.DisplayAndroidId)) View.VISIBLE else View.GONE
            val linkText = resources.getString(R.string.device_id)
            val androidId = DeviceIdentifier.getAndroidId(requireContext())
            linkButton.text = "$linkText $androidId"
            linkButton.setOnClickListener(ShareClickListener(this, androidId, linkText, 0))
        }
        // Nothing past here runs when the binding is null, which leaves the back and close buttons
        // without listeners.
        val canceledBinding = viewBinding ?: return
        (canceledBinding.toolbar.backButton as LinearLayout).setOnClickListener(ShareSheetClickListener(this, 0))
        canceledBinding.closeButton.setOnClickListener(ShareSheetClickListener(this, 1))
    }
}
