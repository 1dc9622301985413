package messaging

/**
 * A paid message (greeting) to a station, as sent to the message backend (`createMessage`):
 * the text and author, the station, and the purchase that paid for it. [uniqueId] is the local
 * message's id when it has one.
 */
data class SupportMessage(
    val message: String,
    val author: String?,
    val radioId: Long,
    val token: String,
    val productId: String,
    val orderId: String?,
    val uniqueId: String? = null,
)
