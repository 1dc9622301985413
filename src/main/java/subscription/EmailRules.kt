package subscription

import android.util.Patterns

/** The card-subscription screens' e-mail rule: an address the platform's pattern accepts. */
internal fun isValidEmail(text: CharSequence): Boolean = Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()
