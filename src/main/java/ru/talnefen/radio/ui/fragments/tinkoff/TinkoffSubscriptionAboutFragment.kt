/*
 * Shows the subscription "about" screen. Once the view exists, it fills the toolbar with a title
 * and a back label and wires the back and cancel buttons to one click-listener class, with each
 * instance told apart by an index of 0 or 1. It also loads a banner image chosen by screen
 * orientation. The cancel button is visible only when the fragment arguments carry ARG_CANCELLABLE
 * set to true. The companion holds a static slot that other screens can reach without an instance.
 */
package ru.talnefen.radio.ui.fragments.tinkoff

import ru.talnefen.radio.R
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import basefragments.BaseBindingFragment
import bindingdelegate.FragmentViewBindingFactory
import image.loader.ImageLoader
import startup.StartupTracker
import tinkoffsupport.AboutBannerClickListener
import tinkoffsupport.BindingFactory
import tracking.ScreenTracker
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionAboutBinding

class TinkoffSubscriptionAboutFragment : BaseBindingFragment(R.layout.fragment_tinkoff_subscription_about) {
    /**
     * The delegate can yield null outside the view's lifetime, so every use below goes through a
     * null check.
     */
    val viewBinding: FragmentTinkoffSubscriptionAboutBinding? by FragmentViewBindingFactory.create(this, BindingFactory(0), BindingFactory(1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tag("TinkoffSubscriptionAboutFragment")
        StartupTracker.log()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tag("TinkoffSubscriptionAboutFragment")
        StartupTracker.log()
        viewBinding?.toolbar?.run {
            val priceText = resources.getText(R.string.subscription_about_title)
            val priceView = priceLabel as TextView
            priceView.text = priceText
            val periodText = resources.getText(R.string.subscription_back)
            val periodView = periodLabel as TextView
            periodView.text = periodText
            applyTitleStyle(priceView, periodView)
        }
        (viewBinding?.toolbar?.backButton as LinearLayout?)?.setOnClickListener(AboutBannerClickListener(this, 0))
        // A missing arguments bundle or a missing key reads as not true, which hides the button;
        // it still gets a click listener on the next line.
        viewBinding?.cancelButton?.visibility = if (arguments?.getBoolean("ARG_CANCELLABLE") == true) View.VISIBLE else View.GONE
        viewBinding?.cancelButton?.setOnClickListener(AboutBannerClickListener(this, 1))
        // Portrait picks one banner file, and landscape or any other orientation picks the second
        // one.
        val bannerUrl = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "http://media.example/public/icons/banner.png" else "http://media.example/public/icons/banner3.png"
        viewBinding?.let {
            ImageLoader.loadInto(bannerUrl, it.banner)
        }
    }

    companion object {
        // Cleared when the onboarding screen closes
        var pendingCallback: Any? = null
    }
}
