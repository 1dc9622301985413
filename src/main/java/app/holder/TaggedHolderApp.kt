package app.holder

import vast.VastAd

/**
 * The VAST cases of `app/holder/TaggedHolder.kt` (an R8-merged file whose other cases are crypto,
 * Crashlytics and socket code, and which stays in src/pending): a [value] with the [tag] of the
 * case that made it. Tag 17 carries an ad's load state, tag 18 the ads of a VAST document.
 */
class TaggedHolder<T>(val value: T, val tag: Int) {

    fun isInlineSettings(): Boolean {
        val ads = value as List<*>
        // An empty list gives false; only the first ad decides.
        return ads.isNotEmpty() && (ads[0] as VastAd).adType == "inline"
    }
}
