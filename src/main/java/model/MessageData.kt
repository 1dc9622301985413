package model

/**
 * The message the user is about to send through the message subscription: its [title],
 * [subtitle], time ([timeMillis]) and link ([url]); [paymentUrl] is the page that pays for it
 * while unpaid, and [paid] says the payment has gone through.
 */
data class MessageData(
    val title: String,
    val subtitle: String,
    val timeMillis: Long,
    val url: String?,
    val paymentUrl: String? = null,
    val paid: Boolean = false,
)
