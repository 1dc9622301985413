/*
 * Holds the content for each day of the three-day offer progress screens: a day number, a progress
 * value rising to 100, and the header, description, button text and image resources. The progress
 * fragment reads one entry from its arguments, and the paywall looks one up by ordinal from
 * PremiumManager.daysDone, so each entry's ordinal must stay equal to its day.
 */
package ru.talnefen.radio.specialoffers.premium.ui

import ru.talnefen.radio.R
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import kotlinx.serialization.Serializable

@Keep
@Serializable
enum class OfferProgress(
    @StringRes val day: Int,
    @StringRes val progress: Int,
    @StringRes val header: Int,
    @DrawableRes val description: Int,
    val buttonText: Int,
    val image: Int
) : java.io.Serializable {
    DAY_0(0, 0, R.string.offer_progress_title_day_0, R.string.offer_progress_description_day_0, R.string.offer_progress_button, R.drawable.offer_day_0_image),
    DAY_1(1, 33, R.string.offer_progress_title_day_1, R.string.offer_progress_description_day_1, R.string.offer_progress_button, R.drawable.offer_day_1_image),
    DAY_2(2, 66, R.string.offer_progress_title_day_2, R.string.offer_progress_description_day_2, R.string.offer_progress_button, R.drawable.offer_day_2_image),
    /**
     * Only the last day uses the premium button text, and its progress reaches 100.
     */
    DAY_3(3, 100, R.string.offer_progress_title_day_3, R.string.offer_progress_description_day_3, R.string.offer_progress_button_premium, R.drawable.offer_day_3_image)
}
