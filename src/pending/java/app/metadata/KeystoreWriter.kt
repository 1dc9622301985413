package app.metadata

import java.io.File
import java.io.FileOutputStream
import t.C_2

class KeystoreWriter(@JvmField val baseDir: String) {

    @JvmField
    val keystoreFileName = "radio_keystore.bks"

    suspend fun write(): File? {
        u7.a_2.a.k("RadioAppFuelUtils")
        m7.s.d()

        var file: File? = File(baseDir, keystoreFileName)
        // The stream opens before the mutex check, so the file is created or truncated even when
        // this call returns null.
        val fos = FileOutputStream(file)

        val mux = RadioApiUtils.mutex
        // Another download is running: wait until it finishes and return nothing
        if (mux.c()) {
            mux.d()
            mux.f(null)
            return null
        }
        mux.d()
        try {
            val request = P4.n_2.L()
            request.c = DispatchFunction(fos, 0)
            val fileRequest = request.b
            fileRequest.c = C_2(BillingFunction(0, baseDir, keystoreFileName), 2)
            val progressRequest = fileRequest.b
            val data = progressRequest.f(ContextFunction(0)).n().d
            if (data !is B.b_2<*>) {
                if (data !is B.a_2<*>) throw NoWhenBranchMatchedException()
                // A result of neither kind throws; the error kind returns null instead of the
                // file.
                file = null
            }
        } finally {
            // The finally block releases the mutex even when the download throws.
            mux.f(null)
        }
        return file
    }
}
