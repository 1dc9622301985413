/*
 * Value holder for a nullable session id; equality and hash depend only on that id, and a null id
 * hashes to zero.
 */
package app.session

class SessionData(@JvmField val sessionId: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionData) return false

        if (sessionId != other.sessionId) return false

        return true
    }

    override fun hashCode(): Int {
        return sessionId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "FirebaseSessionsData(sessionId=$sessionId)"
    }
}
