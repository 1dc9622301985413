package model

/**
 * The app's interface languages. [code] is the BCP 47 tag the locale is built from (also read as
 * [tag]), and what the settings store under `shared_user_app_language_id` (written as [id]).
 * SYSTEM follows the device's language.
 */
enum class AppLanguage(val code: String) {
    SYSTEM("sys"),
    RUSSIAN("ru"),
    UKRAINIAN("uk"),
    ENGLISH("en"),
    SPANISH("es"),
    FRENCH("fr"),
    INDONESIAN("id"),
    PORTUGUESE("pt"),
    PORTUGUESE_BR("pt-BR");

    val tag: String get() = code
    val id: String get() = code

    /** The short names some screens use for the same languages. */
    companion object {
        @JvmField val RU = RUSSIAN
        @JvmField val UK = UKRAINIAN
        @JvmField val EN = ENGLISH
        @JvmField val ES = SPANISH
        @JvmField val FR = FRENCH
        @JvmField val ID = INDONESIAN
        @JvmField val PT = PORTUGUESE
        @JvmField val BR = PORTUGUESE_BR
    }
}
