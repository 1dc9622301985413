/*
 * Shows the pre-payment step. After view creation, it attaches one listener class to the pay and
 * close buttons, told apart by index 0 and 1, and it handles back presses itself. Tracking and
 * startup logging run both at creation and at view creation.
 */
package ru.talnefen.radio.ui.fragments.tinkoff

import ru.talnefen.radio.R
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import fragments.BackPressHandler
import basefragments.BaseBindingFragment
import bindingdelegate.FragmentViewBindingFactory
import startup.StartupTracker
import tinkoffsupport.BindingFactory
import tinkoffsupport.PrePaymentClickListener
import tracking.ScreenTracker
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionPrepaymentBinding

class TinkoffSubscriptionPrePaymentFragment : BaseBindingFragment(R.layout.fragment_tinkoff_subscription_prepayment), BackPressHandler {
    private val viewBinding: FragmentTinkoffSubscriptionPrepaymentBinding? by FragmentViewBindingFactory.create(this, BindingFactory(10), BindingFactory(11))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tag("PrePaymentFragment")
        StartupTracker.log()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tag("PrePaymentFragment")
        StartupTracker.log()
        viewBinding?.let { it.payButton.setOnClickListener(PrePaymentClickListener(this, 0)) }
        viewBinding?.let { it.closeButton.setOnClickListener(PrePaymentClickListener(this, 1)) }
    }

    /**
     * A back press pops one entry from this fragment's navigation back stack, returning to the
     * previous destination.
     */
    override fun onBackPressed() {
        findNavController().popBackStack()
    }
}
