package core

import ru.talnefen.radio.RadioApp

/** Reaches the running application from code that has no context. */
object AlarmDaysFormatter {
    @JvmStatic fun app(): RadioApp = RadioApp.instance
}
