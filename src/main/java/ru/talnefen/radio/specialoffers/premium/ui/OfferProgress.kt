package ru.talnefen.radio.specialoffers.premium.ui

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
    /**
     * Order matters: the paywall looks up entries by days done, so DAY_n must stay at index n.
     * Progress runs 0 to 100.
     */
    DAY_0(0, 0, 2132083362, 2132083358, 2132083320, 2131231552),
    DAY_1(1, 33, 2132083363, 2132083359, 2132083320, 2131231553),
    DAY_2(2, 66, 2132083364, 2132083360, 2132083320, 2131231554),
    DAY_3(3, 100, 2132083365, 2132083361, 2132083317, 2131231551)
}
