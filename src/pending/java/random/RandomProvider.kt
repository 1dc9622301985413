/*
 * Provides a Random taken from a thread-local holder, casting the value the holder returns.
 */
package random

import java.util.Random
import threads.SharedThreadLocal

class RandomProvider : RandomSource() {
    val randomHolder = SharedThreadLocal(2)
    override val random: Random
        get() {
            return randomHolder.get() as Random
        }
}
