package subscription

import android.text.InputFilter

/**
 * The e-mail fields of the card-subscription screens (kind 0 repair, kind 1 success): at most
 * [MAX_EMAIL_LENGTH] characters, the longest address mail accepts.
 */
class TextLengthInputFilter(val kind: Int) : InputFilter.LengthFilter(MAX_EMAIL_LENGTH) {
    companion object {
        const val MAX_EMAIL_LENGTH = 254
    }
}
