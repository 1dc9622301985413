/*
 * Pairs a mutex with an optional subscriber that can be replaced later.
 */
package app.session2

import app.installation.Subscriber
import app.sync.Mutex

data class Dependency(val mutex: Mutex, var subscriber: Subscriber? = null)
