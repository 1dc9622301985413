/*
 * Holds a session identifier as a data class with value equality.
 */
package app.session2

data class SessionDetails(val sessionId: String)
