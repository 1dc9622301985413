/*
 * Loads a BKS keystore file and makes a DomainSocketFactory built on it the process-wide default
 * for HttpsURLConnection, then records the install time in shared preferences. The async path
 * first recreates the keystore file through deleteOldKeystore.
 */
package app.security

import android.content.Context
import app.domains.DomainsProvider
import app.cydevan.DatabaseStationRepository
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection

object KeystoreInstaller {

    /**
     * Built once from the station repository and reused by later installs.
     */
    private var domainsProvider : DomainsProvider? = null

    fun installKeystore(context: Context, file: File) {
        // Any failure, such as a missing file or wrong password, is printed and swallowed; one
        // raised before setDefaultSSLSocketFactory leaves the previous default in place.
        runCatching {
            val keyStore = KeyStore.getInstance("BKS")
            val inputStream = FileInputStream(file)
            val password = "RadioApp".toCharArray()
            inputStream.use { keyStore.load(it, password) }
            if (domainsProvider == null){
                val databaseProvider = DatabaseStationRepository.provider.getStationRepository(context)
                domainsProvider = DomainsProvider(databaseProvider)
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(DomainSocketFactory(keyStore, domainsProvider!!))
            val sharedPreferences = context.getSharedPreferences("radio", 0)
            with (sharedPreferences.edit()) {
                putLong("shared_last_update_keystore_time_ms", System.currentTimeMillis())
                apply()
            }
        }.onFailure { it.printStackTrace() }
    }

    suspend fun installKeystoreAsync(context: Context): Boolean {
        val result = deleteOldKeystore(context)
        // False only when no file was produced; true does not mean the install succeeded, since
        // installKeystore hides its errors.
        if (result == null){
            return false
        }
        else {
            installKeystore(context, result)
            return true
        }
    }
}
