/*
 * Maps an integer kind to a dependency object that is built only when the factory is invoked, and
 * passes the component provider to most of them.
 */
package app.factory

import kotlin.jvm.internal.Lambda
import providers.PlayerProvider

// Lazily builds the dependency selected by [kind] for the given component.
class ComponentFactory(
    @JvmField val provider: ComponentProvider,
    @JvmField val kind: Int,
) : Lambda<Any>(0), PlayerProvider {
    /**
     * Each call builds a new object. Kinds 6 to 11 take no provider, and kinds 2, 14 and 17 all
     * build IndexedDependency, with indexes 0, 1 and 2.
     */
    override fun invoke(): Any {
        val p = provider
        // Any kind outside 0 to 28, negatives included, falls through to IndexedDependency with
        // index 3, so an unknown kind never throws.
        return when (kind) {
            0 -> KindZeroDependency(p)
            1 -> KindOneDependency(p)
            2 -> IndexedDependency(p, 0)
            3 -> KindThreeDependency(p)
            4 -> KindFourDependency(p)
            5 -> KindFiveDependency(p)
            6 -> KindSixDependency()
            7 -> KindSevenDependency()
            8 -> KindEightDependency()
            9 -> KindNineDependency()
            10 -> KindTenDependency()
            11 -> KindElevenDependency()
            12 -> KindTwelveDependency(p)
            13 -> KindThirteenDependency(p)
            14 -> IndexedDependency(p, 1)
            15 -> KindFifteenDependency(p)
            16 -> KindSixteenDependency(p)
            17 -> IndexedDependency(p, 2)
            18 -> KindEighteenDependency(p)
            19 -> KindNineteenDependency(p)
            20 -> KindTwentyDependency(p)
            21 -> KindTwentyOneDependency(p)
            22 -> KindTwentyTwoDependency(p)
            23 -> KindTwentyThreeDependency(p)
            24 -> KindTwentyFourDependency(p)
            25 -> KindTwentyFiveDependency(p)
            26 -> KindTwentySixDependency(p)
            27 -> KindTwentySevenDependency(p)
            28 -> KindTwentyEightDependency(p)
            else -> IndexedDependency(p, 3)
        }
    }
}
