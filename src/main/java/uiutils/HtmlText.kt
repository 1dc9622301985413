package uiutils

import android.text.Spanned
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

/** The string [id] read as HTML (legacy mode), for texts with markup such as the offer descriptions. */
fun Fragment.getHtmlText(@StringRes id: Int): Spanned =
    HtmlCompat.fromHtml(getString(id), HtmlCompat.FROM_HTML_MODE_LEGACY)
