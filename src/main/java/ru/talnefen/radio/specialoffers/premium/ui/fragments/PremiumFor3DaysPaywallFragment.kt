/*
 * Shows the paywall step of the offer on the shared layout. It sets a header and a description
 * whose " - " separators become icon bullets, a day progress bar taken from
 * PremiumManager.daysDone, and a single button that pops the offer screens. If the icon drawable
 * is missing, the plain HTML text stays. If the progress lookup throws, the bar is hidden.
 */
package ru.talnefen.radio.specialoffers.premium.ui.fragments

import ru.talnefen.radio.R
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import android.os.Bundle
import fragments.BackPressHandler
import app.timesync.VerticalImageSpan
import premium.PremiumManager
import ru.talnefen.radio.databinding.FragmentPremium3daysOfferBinding
import ru.talnefen.radio.specialoffers.premium.ui.OfferProgress
import uiutils.getHtmlText
import viewbinding.viewBinding

class PremiumFor3DaysPaywallFragment : OfferBaseFragment(R.layout.fragment_premium3days_offer), BackPressHandler {

    private val viewBinding: FragmentPremium3daysOfferBinding? by viewBinding(FragmentPremium3daysOfferBinding::bind, Fragment::requireView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding?.apply {
            val progressView = pageProgress

            val narrowScreen = isNarrowScreen()
            if (narrowScreen) image.visibility = View.GONE

            imageHeader.setText(R.string.offer_paywall_title)

            imageDescription.text = getHtmlText(R.string.offer_paywall_description)
            val iconSize = requireContext().resources.getDimensionPixelSize(R.dimen.offer_paywall_icon_size)
            // The text size is set to the icon size in pixels, so the text and the bullet icons
            // share one size.
            imageDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize.toFloat())

            var fullText: CharSequence = getHtmlText(R.string.offer_paywall_description)
            val resources = requireContext().resources
            val iconDrawable = ResourcesCompat.getDrawable(resources, R.drawable.offer_paywall_item_icon, null)

            if (iconDrawable != null) {
                val separator = " - "
                val spannable = SpannableStringBuilder(fullText) // Создаем редактируемый объект SpannableStringBuilder
                var index = fullText.indexOf(separator)

                while (index != -1) {
                    // The three spaces have the same length as the separator, so positions found
                    // in the unchanged fullText still match spannable; for example, in "A - B - C"
                    // the matches at 1 and 5 each keep their place.
                    spannable.replace(index, index + separator.length, "   ")
                    // Every span shares this one drawable, so all bullets get the same bounds.
                    iconDrawable.setBounds(0, 0, iconSize, iconSize)
                    // The offset is half the icon size, negated; for example, a 24 px icon gives
                    // -12.
                    val imageSpan = VerticalImageSpan(iconDrawable, -iconSize / 2)
                    spannable.setSpan(imageSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    // Searching resumes in the original text just past the current match.
                    index = fullText.indexOf(separator, index + 1)
                }

                fullText = spannable
            }
            imageDescription.text = fullText

            button1.visibility = View.GONE

            image.setImageResource(R.drawable.offer_paywall_image)

            button.setText(R.string.offer_paywall_button)
            button2.visibility = View.GONE
            // daysDone indexes OfferProgress.entries by ordinal, so 2 shows day 2. A value outside
            // 0..3, or any exception from the getter, lands in getOrElse and hides the bar.
            runCatching {
                val progress = PremiumManager.daysDone
                progressView.days = OfferProgress.entries[progress].day
                progressView.visibility = View.VISIBLE
            }.getOrElse {
                progressView.visibility = View.GONE
            }
        }

        viewBinding?.apply {
            // The only action leaves the leading run of offer screens.
            button.setOnClickListener { popOfferBackStack() }
        }

        // This screen does not override onBackPressed, so Back pops the offer screens just as the
        // button does.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onBackPressed()
        }
    }

}
