package drafts

import android.content.SharedPreferences

/**
 * The e-mail the user is typing for the card subscription's receipts: kept while the success screen
 * is edited ([draft]), else the one saved in the `radio` preferences
 * (`shared_subscription_draft_email`).
 */
object DraftEmailHolder {
    var draft: String? = null

    /** The draft being typed, or the saved one ("" when there is none). */
    fun getDraftEmail(prefs: SharedPreferences): String = draft ?: reload(prefs)

    /** Drops the draft being typed: the saved e-mail is the draft again. */
    fun reload(prefs: SharedPreferences): String =
        prefs.getString("shared_subscription_draft_email", "").orEmpty().also { draft = it }
}
