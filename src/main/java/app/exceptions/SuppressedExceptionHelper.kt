/*
 * Looks up Throwable's public addSuppressed(Throwable) and getSuppressed methods by reflection
 * once, when the object is first initialized, and keeps them in fields that stay null if the loop
 * finds no match.
 */
package app.exceptions

import java.lang.reflect.Method

object SuppressedExceptionHelper {
    /**
     * JvmField exposes this to Java callers as a plain static field read without a getter; it is
     * null when no matching method was found.
     */
    @JvmField
    val addSuppressedMethod: Method?
    private val getSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        var getSuppressed: Method? = null
        var addSuppressed: Method? = null
        for (candidate in methods) {
            if (candidate.name == "addSuppressed" && candidate.parameterTypes.let { if (it.size == 1) it[0] else null } == Throwable::class.java) {
                if (addSuppressed != null) {
                    break
                }
                addSuppressed = candidate
            } else if (candidate.name == "getSuppressed") {
                getSuppressed = candidate
            }
            if (addSuppressed != null && getSuppressed != null) {
                break
            }
        }
        addSuppressedMethod = addSuppressed
        getSuppressedMethod = getSuppressed
    }
}
