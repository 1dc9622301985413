/*
 * On the IO dispatcher, deletes any keystore file already in app storage, then returns the result
 * of KeystoreWriter(path).write() for that directory.
 */
package app.security

import android.content.Context
import app.metadata.KeystoreWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun deleteOldKeystore(context: Context) : File? = withContext(Dispatchers.IO){
    val path = context.filesDir.path
    val filePath = File(path, "radio_keystore.bks")
    if (filePath.exists()){
        filePath.delete()
    }
    KeystoreWriter(path).write()
}
