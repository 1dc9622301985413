package callbacks

/** A message screen that can be told to hand its held message on (MessagePurchaseFragment). */
interface MessageSender {
    fun sendMessage()
}
