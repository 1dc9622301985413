package ru.talnefen.radio.specialoffers.premium.ui.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import closereasons.BackReason

/** The offer's arguments when a paywall was left for [reason] (ARG_NAVIGATION_REASON). */
fun PremiumFor3DaysOfferFragment.Companion.createArgs(reason: BackReason): Bundle =
    bundleOf(PremiumFor3DaysOfferFragment.ARG_NAVIGATION_REASON to reason)
