/*
 * Each branch reads target in a different role: an output stream paired with a deferred call, a
 * fragment receiving selected positions, a listener fed new and previous values, a billing
 * repository, the holder of the map m, and a country code that orders stations. Branch 4 walks
 * parent links to check where an element was emitted and returns a running count. The default
 * branch is a comparator over Station.
 */
package app.metadata

import android.util.SparseBooleanArray
import app.billing.BillingRepository
import java.io.FileOutputStream
import lambdas.DeferredCall
import o5.d0_2
import o5.e0_2
import o5.q0_2
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.AddEditAlarmFragment
import app.flow2.v
import t.D_2
import t.y_2
import timing.RepeatContext

// Two-argument function whose behaviour is chosen by variant; target is the captured value.
class DispatchFunction(@JvmField val target: Any?, @JvmField val variant: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val response = p1 as D_2
                p2 as y_2
                val inputCallback = DeferredCall(response, 1)
                val stream = target as FileOutputStream
                // p2 is checked only by the cast. The pair holds the stream and a DeferredCall
                // made from the response with variant 1.
                return Pair(stream, inputCallback)
            }
            1 -> {
                p1 as Int
                val positions = p2 as SparseBooleanArray
                (target as AddEditAlarmFragment).selectedItems = positions
                return Unit
            }
            2 -> {
                val entry = p1 as RepeatContext
                val value = p2 as Long
                val previous = entry.previousValue
                @Suppress("UNCHECKED_CAST")
                (target as (Any?, Any?) -> Any?).invoke(value, previous)
                return Unit
            }
            3 -> {
                p1 as g6.e
                val entries = p2 as List<*>
                u7.a_2.a.k("BillingRepository")
                entries.size
                m7.s.d()
                // toHashSet drops duplicate entries before the query, so each item is passed once.
                val set = entries.toHashSet()
                val last = g6.c_2.b
                (target as BillingRepository).querySkuDetails(set, last)
                return Unit
            }
            4 -> {
                val acc = p1 as Int
                val element = p2 as S4.f
                val key = element.key
                val collectElement = (target as v).m.get(key)
                if (key === d0_2.b) {
                    val job = collectElement as e0_2?
                    var scope = element as e0_2?
                    // Walk up through scope coroutines until the collecting job is reached
                    while (true) {
                        if (scope == null) break
                        // The walk stops at null, at the collecting job, or at the first value
                        // that is not a t5.s. Otherwise it climbs to the parent read from q0_2.c.
                        if (scope === job || scope !is t5.s) break
                        val parentHandle = q0_2.c.get(scope) as o5.n_2?
                        scope = parentHandle?.parent
                    }
                    if (scope !== job) throw IllegalStateException(("Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $scope, expected child of $job.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"))
                    // Reaching this line means the walk ended at job. The count advances only when
                    // a job is present.
                    return if (job == null) acc else acc + 1
                }
                // For other keys, the element must be the very instance stored under the same key
                // in m. A mismatch returns Integer.MIN_VALUE; otherwise the count rises by one.
                return if (element !== collectElement) Integer.MIN_VALUE else acc + 1
            }
            else -> {
                val first = p1 as Station
                var result = 0
                val second = p2 as Station
                if (first.getCountryShort() != second.getCountryShort()) {
                    val position = first.getCountryShort()
                    val name = target as String
                    // Stations in the target country come first. With target RU, RU against US
                    // gives -1 and US against RU gives 1, while same-country pairs and pairs where
                    // neither matches give 0.
                    if (position == name) result = -1 else if (second.getCountryShort() == name) result = 1
                }
                return result
            }
        }
    }
}
