/*
 * Backs RandomSource with ThreadLocalRandom, so every call uses the calling thread's own
 * generator.
 */
package random2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : random.RandomSource() {
    override fun nextInt2(from: Int, until: Int): Int {
        // from is inclusive and until is exclusive, and nextInt throws IllegalArgumentException
        // unless from is below until.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override val random: Random
        get() {
            return ThreadLocalRandom.current()
        }
}
