/*
 * Wraps one host name, so allowed domains and certificate names compare by value.
 */
package app.security

data class Domain(val domain: String)
