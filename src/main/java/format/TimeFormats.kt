package format

import java.text.SimpleDateFormat
import java.util.Locale

/** The alarm list's time formats, by the system's 12/24-hour setting. */
object TimeFormats {
    val format24Hours = SimpleDateFormat("HH:mm", Locale.getDefault())
    val format12Hours = SimpleDateFormat("h:mm a", Locale.getDefault())
}
