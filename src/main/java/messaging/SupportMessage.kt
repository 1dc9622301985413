package messaging

/**
 * A paid message (greeting) to a station, as sent to the message backend (`createMessage`):
 * the text and author, the station, and the purchase that paid for it. [uniqueId] is the local
 * message's id when it has one.
 *
 * The message screens name the fields as the request being composed: [url] is the author's name,
 * [time] the station's id, [finalText] the order id and [requestId] the unique id; the names the
 * backend request uses ([author], [radioId], [token], [orderId], [uniqueId]) read the same fields.
 * Token and product stay null until the user has chosen a product and paid.
 */
data class SupportMessage(
    val message: String,
    val url: String?,
    val time: Long,
    val purchaseToken: String? = null,
    val productId: String? = null,
    val finalText: String? = null,
    val requestId: String? = null,
) {
    val author: String? get() = url
    val radioId: Long get() = time
    val token: String? get() = purchaseToken
    val orderId: String? get() = finalText
    val uniqueId: String? get() = requestId
}
