package country

import app.media.Logger2
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * Runs once the backend has taken an event sent from [activity]'s paywall ([kind] 1, the
 * purchase-click event). Nothing else of the app waits for that delivery: it is logged.
 */
class ActivityCallback(private val activity: MainActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        Logger2.tag("OnBoardingFragment")
        Logger2.log()
    }
}
