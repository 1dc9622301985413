package host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app in Robolectric (the host), with the backend stand-in running: the application
 * class named by the manifest is created, the activity is launched, the main looper runs for a
 * while, then the launcher prints the texts on screen and writes `target/screenshot.png`
 * (Robolectric's native graphics). Not matched by surefire's default includes, so `mvn test`
 * skips it; it is run by name:
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dmaven.test.redirectTestOutputToFile=false
 *
 * System properties: `start.activity` (default `ru.talnefen.radio.ui.activity.MainActivity`),
 * `start.seconds` (looper time to run, default 10). The same report goes to `target/screen.txt`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun start() {
        val activityName = System.getProperty("start.activity", "ru.talnefen.radio.ui.activity.MainActivity")
        val seconds = System.getProperty("start.seconds", "10").toLong()
        // A first start, as after installing (BackendRule's tests start as returning users).
        RuntimeEnvironment.getApplication().getSharedPreferences("radio", 0).edit().remove("shared_app_launches").commit()
        Screen.bindMediaService()
        val activity = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity::class.java))
            .setup().get()

        // A crash on the main looper is reported after the screen, so the screen is still shown.
        val failure = runCatching { Screen.settle(seconds.toDouble()) }.exceptionOrNull()

        val report = StringBuilder()
        report.appendLine("StartApp: application ${RuntimeEnvironment.getApplication().javaClass.name}, activity $activityName")
        report.appendLine("StartApp: screen texts:")
        val decor = activity.window.decorView
        Screen.texts(decor).forEach { report.appendLine("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            report.appendLine("StartApp: dialog texts:")
            Screen.texts(dialog).forEach { report.appendLine("  $it") }
        }
        ShadowToast.getTextOfLatestToast()?.let { report.appendLine("StartApp: toast: $it") }
        val requests = backend.server.requests()
        report.appendLine("StartApp: backend requests: ${requests.size}")
        requests.forEach { report.appendLine("  $it") }

        val shot = File("target/screenshot.png")
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        shot.parentFile.mkdirs()
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        report.appendLine("StartApp: screenshot ${shot.path} (${bitmap.width}x${bitmap.height})")
        failure?.let { report.appendLine("StartApp: the main looper stopped on $it") }

        print(report)
        File("target/screen.txt").writeText(report.toString())
        failure?.let { throw it }
    }
}
