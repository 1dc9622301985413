package views

/**
 * Set while the settings screen's theme reveal runs over a snapshot of the old theme; the
 * reveal's end listener clears it.
 */
object ViewUtils {
    @JvmField
    var viewSnapshotActivated: Boolean = false
}
