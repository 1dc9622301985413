package config

import java.util.concurrent.TimeUnit

/** Time spans of the app's periodic work. */
object TimeFormats {
    /** How old the downloaded keystore may get before KeystoreMigration downloads it again: one day. */
    val KEYSTORE_UPDATE_INTERVAL_MS = TimeUnit.DAYS.toMillis(1)
}
