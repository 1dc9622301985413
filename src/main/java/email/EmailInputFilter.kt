package email

import android.text.InputFilter
import subscription.TextLengthInputFilter

/** An e-mail field takes at most [TextLengthInputFilter.MAX_EMAIL_LENGTH] characters, the longest address mail accepts. */
class EmailInputFilter : InputFilter.LengthFilter(TextLengthInputFilter.MAX_EMAIL_LENGTH)
