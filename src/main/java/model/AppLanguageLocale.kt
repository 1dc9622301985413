package model

import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * The locale [AppLanguage] stands for, as MainActivity.applyLocale applies it: SYSTEM is the
 * device's first locale (its code "sys" is no language tag), any other language its [AppLanguage.tag].
 */
val AppLanguage.locale: Locale
    get() = if (this == AppLanguage.SYSTEM) LocaleListCompat.getDefault()[0] ?: Locale.getDefault()
    else Locale.forLanguageTag(tag)
