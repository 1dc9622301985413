/*
 * On API 24 and below, uses KeystoreInstaller to keep the "radio_keystore.bks" file in the app
 * files directory in place. It installs asynchronously when the file is missing or its last-update
 * timestamp is more than the update interval old, and otherwise installs the existing file
 * directly; newer API levels do nothing.
 */
package app.fragment.callbacks

import android.content.Context
import android.os.Build
import config.TimeFormats
import java.io.File
import app.security.KeystoreInstaller

class KeystoreMigration(private val context: Context) {

    suspend fun migrate() {
        val installer = KeystoreInstaller
        if (Build.VERSION.SDK_INT <= 24) {
            val keystoreFile = File(context.filesDir.path, "radio_keystore.bks")
            if (!keystoreFile.exists()) {
                installer.installKeystoreAsync(context)
            } else {
                // A missing timestamp reads as 0, so the elapsed time equals the current epoch
                // milliseconds and is compared with that interval.
                val lastUpdateTime = context
                    .getSharedPreferences("radio", 0)
                    ?.getLong("shared_last_update_keystore_time_ms", 0)
                if (lastUpdateTime != null &&
                    System.currentTimeMillis() - lastUpdateTime > TimeFormats.KEYSTORE_UPDATE_INTERVAL_MS
                ) {
                    installer.installKeystoreAsync(context)
                } else {
                    val existingKeystore = File(context.filesDir, "radio_keystore.bks")
                    if (existingKeystore.exists()) {
                        KeystoreInstaller.installKeystore(context, existingKeystore)
                    } else {
                        installer.installKeystoreAsync(context)
                    }
                }
            }
        }
    }
}
