/*
 * Shows the subscription cancel confirmation. After the view is created, it sets the toolbar's
 * title and back texts. It then attaches one listener class to the back, confirm and keep buttons,
 * with each instance told apart by an index of 0, 1 or 2. Screen tracking and startup logging run
 * both at creation and at view creation.
 */
package ru.talnefen.radio.ui.fragments.tinkoff

import ru.talnefen.radio.R
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import basefragments.BaseBindingFragment
import bindingdelegate.FragmentViewBindingFactory
import startup.StartupTracker
import tinkoffsupport.BindingFactory
import tinkoffsupport.CancelButtonClickListener
import tracking.ScreenTracker
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionCancelBinding

class TinkoffSubscriptionCancelFragment : BaseBindingFragment(R.layout.fragment_tinkoff_subscription_cancel) {
    private val viewBinding: FragmentTinkoffSubscriptionCancelBinding? by FragmentViewBindingFactory.create(this, BindingFactory(2), BindingFactory(3))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tag("TinkoffSubscriptionCancelFragment")
        StartupTracker.log()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tag("TinkoffSubscriptionCancelFragment")
        StartupTracker.log()
        // The toolbar uses the about-screen title string; the first label gets the title and the
        // second gets the back text.
        viewBinding?.toolbar?.run {
            val priceText = resources.getText(R.string.subscription_about_title)
            val priceView = priceLabel as TextView
            priceView.text = priceText
            val periodText = resources.getText(R.string.subscription_back)
            val periodView = periodLabel as TextView
            periodView.text = periodText
            applyTitleStyle(priceView, periodView)
        }
        // A null binding ends the method here, so no button gets a listener.
        val cancelBinding = viewBinding ?: return
        (cancelBinding.toolbar.backButton as LinearLayout).setOnClickListener(CancelButtonClickListener(this, 0))
        cancelBinding.confirmButton.setOnClickListener(CancelButtonClickListener(this, 1))
        cancelBinding.keepButton.setOnClickListener(CancelButtonClickListener(this, 2))
    }

    companion object
}
