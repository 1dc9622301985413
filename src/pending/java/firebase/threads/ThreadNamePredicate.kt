package firebase.threads

import android.os.Looper
import l5.m_2

class ThreadNamePredicate(private val threadNamePrefix: String) : () -> Boolean {

    // Any prefix other than the two known ones selects the "not on the main thread" check.
    override fun invoke(): Boolean = when (threadNamePrefix) {
        BACKGROUND -> m_2.Z(Thread.currentThread().name, BACKGROUND, false)
        BLOCKING -> m_2.Z(Thread.currentThread().name, BLOCKING, false)
        else -> !Looper.getMainLooper().isCurrentThread
    }

    /**
     * invoke() only branches on these two exact prefix strings. Editing either changes which check
     * a predicate runs.
     */
    companion object {
        const val BACKGROUND = "Firebase Background Thread #"
        const val BLOCKING = "Firebase Blocking Thread #"
    }

}
