package store

/** The outcome of a billing call, as the billing code reads it. */
interface BillingResponse {
    fun message(): String

    fun isSuccess(): Boolean

    /** The debug message, the same as [message]; the billing callers log it under this name. */
    fun getDebugMessage2(): String = message()
}
