/*
 * Base holding a url and a type, shared by media files and companions.
 */
package vast

open class VastResource(
    val url: String,
    val type: String
)
