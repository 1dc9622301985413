/*
 * A media file resource that adds bitrate, width and height to the shared url and type.
 */
package vast

class VastMedia(
    url: String,
    type: String,
    val bitrate: Int,
    val width: Int,
    val height: Int
): VastResource(url, type) {
    override fun toString(): String {
        return "VastMedia[url=$url, type=$type, bitrate=$bitrate, width=$width, height=$height]"
    }
}
