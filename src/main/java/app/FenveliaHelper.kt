package app

/**
 * What VastHelper.loadAd tells when its load ends: true when an ad with an audio file is ready to
 * play (AdHelper then plays it and spreads the day's show times), false when there is none.
 */
typealias FenveliaHelper = (Boolean) -> Unit
