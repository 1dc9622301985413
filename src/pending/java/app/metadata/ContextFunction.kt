/*
 * A two-argument callable that switches on variant and serves as several folding and comparing
 * steps. These join element texts with commas, rebuild a combined value element by element, order
 * PreviousStation rows, count or pick elements, and build serializers. Each branch only reads its
 * arguments, except variant 12, which writes into the block it is given and returns it, so a fold
 * can thread that block through every element.
 */
package app.metadata

import S4.b_2
import S4.d_2
import S4.e
import S4.f
import S4.h
import S4.i_2
import ru.talnefen.radio.database.entity.PreviousStation
import timing.RepeatContext

class ContextFunction(@JvmField val variant: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                p1 as Long
                p2 as Long
                u7.a_2.a.k("RadioAppFuelUtils")
                m7.s.d()
                return Unit
            }
            1 -> {
                val joined = p1 as String
                val element = p2 as f
                // For example, folding A and then B from an empty string gives "A" and then "A,
                // B".
                return if (joined.isEmpty()) element.toString() else "$joined, $element"
            }
            2 -> {
                val acc = p1 as h
                val element = p2 as f
                var result: h = element
                // Removing the element's key first means an entry with the same key in acc is
                // replaced, not doubled. If nothing else remains, the element alone is the result.
                val stripped = acc.minusKey(element.key)
                val empty = i_2.b
                if (stripped !== empty) {
                    // Keep the interceptor as the outermost element
                    val dispatcher = d_2.b
                    val existing = stripped.get(dispatcher) as e?
                    result = if (existing == null) b_2(element, stripped) else {
                        val withoutInterceptor = stripped.minusKey(dispatcher)
                        // For example, when stripped holds only the d_2.b entry X, the result is
                        // b_2(X, element). When it holds X and Y, the result is b_2(X,
                        // b_2(element, Y)).
                        if (withoutInterceptor === empty) b_2(existing, result) else b_2(existing, b_2(element, withoutInterceptor))
                    }
                }
                return result
            }
            3 -> {
                val first = p1 as PreviousStation
                var result = 0
                val second = p2 as PreviousStation
                // Newer timestamps sort first. With 200 against 100 the result is -1, so the first
                // row comes first; equal timestamps give 0.
                if (first.getUpdatedTimestamp() > second.getUpdatedTimestamp()) result = -1
                else if (first.getUpdatedTimestamp() < second.getUpdatedTimestamp()) result = 1
                return result
            }
            4 -> {
                val flag = p1 as Boolean
                val element = p2 as f
                return flag
            }
            5 -> return (p1 as h).plus(p2 as f)
            6 -> return (p1 as h).plus(p2 as f)
            7 -> {
                p1 as RepeatContext
                p2 as Long
                return Unit
            }
            8 -> return p1 == p2
            9 -> {
                val count = p1 as Int
                p2 as f
                return count + 1
            }
            10 -> {
                var count: Int?
                val element = p2 as f
                if (element is o5.C0_2) {
                    count = null
                    if (p1 is Int) count = p1
                    val sum = (if (count != null) p1 as Int else 1)
                    // For example, p1 of 2 gives 3, a non-Int p1 counts as 1 and gives 2, and p1
                    // of 0 returns the element itself. Elements of other types pass p1 through
                    // unchanged.
                    return if (sum == 0) element else sum + 1
                }
                return p1
            }
            11 -> {
                val found = p1 as o5.C0_2?
                val element = p2 as f
                return found ?: if (element is o5.C0_2) element else null
            }
            12 -> {
                val block = p1 as t5.x_2
                val element = p2 as f
                if (element is o5.C0_2) {
                    // block.d is the next free slot. The value goes into b and the element into c
                    // at the same index before d advances, so both arrays need room for every
                    // matching element.
                    val value = element.i(block.a)
                    val idx = block.d
                    block.b[idx] = value
                    block.d = idx + 1
                    block.c[idx] = element
                }
                return block
            }
            13 -> {
                val clazz = p1 as j5.c_2<*>
                val types = p2 as List<*>
                val serializers = P4.n_2.h0(G5.a_2.a, types, true)!!
                return P4.n_2.Y(clazz, serializers, z5.e(types, 0))
            }
            else -> {
                val clazz = p1 as j5.c_2<*>
                val types = p2 as List<*>
                val serializers = P4.n_2.h0(G5.a_2.a, types, true)!!
                val serializer = P4.n_2.Y(clazz, serializers, z5.e(types, 1))
                // This branch differs from 13 in the index passed to z5.e and in passing a
                // non-null result through P4.n_2.K; a null result stays null.
                return if (serializer != null) P4.n_2.K(serializer) else null
            }
        }
    }
}
