/*
 * A companion resource that adds width, height and an optional click-through target to the shared
 * url and type.
 */
package vast

class VastCompanion(
    url: String,
    val width: Int,
    val height: Int,
    type: String,
    val clickThrough: String?
) : VastResource(url, type) {
    override fun toString(): String {
        return "VastCompanion[url=$url, type=$type, width=$width, height=$height, clickThrough=$clickThrough]"
    }
}
