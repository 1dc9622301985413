/*
 * Packs many unrelated one-argument callbacks into one callable class, and the constructor integer
 * picks which branch invoke runs. Most branches cast the untyped input to the type they expect, so
 * a mismatched argument throws ClassCastException. The branches build a descriptor for the JSON
 * element kinds, render a map entry as key:value text, read station ids, save offer ids and time
 * values to shared preferences, open a navigation route, log billing results and look up object
 * writers. An instance holds no state besides its selector.
 */
package app.dispatch

import json.DeferredDescriptor
import json.DeferredWrapper
import json.JsonEntryValue
import jsontext.StringEscaping
import app.timesync.TrueTimeClock
import app.media.Logger2
import androidx.navigation.NavController
import androidx.viewbinding.ViewBinding
import billing.BillingResultWrapper
import billingapi.BillingResult
import com.yandex.div.internal.parser.JsonParsers
import coroutine.context.Element
import reflection.Source
import sequences.IterableSource
import elements.VisibilityElement
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.network.model.AdDataResponse
import ru.talnefen.radio.specialoffers.network.SpecialOfferResponse
import ru.talnefen.radio.specialoffers.premium.ui.OfferPremiumRoute
import specialoffers.premium.navigation.PremiumOfferNavigator
import logging.AppLogger
import storage.PrefsHolder
import serializers.SerializerLookup
import writers.ObjectWriter
import serialization.arrays.SerializerUtils
import java.util.Date

// Several single-argument functions in one class; [arity] selects the one that runs.
class DescriptorLambda(private val arity: Int) : (Any?) -> Any? {
    /**
     * Branches 0, 16, 18, 19 and 21 only check the input type and return Unit. Any arity outside 0
     * to 22, including a negative one, reaches the else branch.
     */
    override fun invoke(input: Any?): Any? = when (arity) {
        0 -> {
            input as SerialDescriptorBuilder
            Unit
        }
        1 -> JsonParsers.b(input)
        2 -> {
            val buildSerialDescriptor = input as SerialDescriptorBuilder
            // Registers five element names in a fixed order, each paired with a DeferredDescriptor
            // numbered 0 to 4, so the element at position i carries the descriptor numbered i.
            buildSerialDescriptor.element("JsonPrimitive", DeferredWrapper(DeferredDescriptor(0)))
            buildSerialDescriptor.element("JsonNull", DeferredWrapper(DeferredDescriptor(1)))
            buildSerialDescriptor.element("JsonLiteral", DeferredWrapper(DeferredDescriptor(2)))
            buildSerialDescriptor.element("JsonObject", DeferredWrapper(DeferredDescriptor(3)))
            buildSerialDescriptor.element("JsonArray", DeferredWrapper(DeferredDescriptor(4)))
            Unit
        }
        3 -> {
            // The key must be a String or the cast fails; it goes through
            // StringEscaping.appendQuoted, then a colon, then the value's own appended text.
            val (key, value) = input as Map.Entry<*, *>
            buildString {
                StringEscaping.appendQuoted(this, key as String)
                append(':')
                append(value as JsonEntryValue)
            }
        }
        // Branches 4, 5 and 6 are identical: each returns the station's id.
        4 -> {
            val station = input as Station
            station.id
        }
        5 -> {
            val station = input as Station
            station.id
        }
        6 -> {
            val station = input as Station
            station.id
        }
        7 -> {
            val offers = input as List<SpecialOfferResponse>?
            AppLogger.tag("SpecialOffer")
            offers?.joinToString()
            Logger2.flush()
            // A null list skips the write, leaving any earlier offers and has_offers as they were;
            // an empty list still stores an empty set and sets has_offers to true.
            if (offers != null) {
                val editor = PrefsHolder.prefs.sharedPreferences().edit()
                // Ids become strings and duplicates collapse, so ids 7, 9, 7 are saved as the set
                // {"7", "9"}.
                editor.putStringSet("offers", offers.map { it.id.toString() }.toSet())
                editor.putBoolean("has_offers", true)
                editor.apply()
            }
            Unit
        }
        8 -> {
            // Branch 8 writes only true_time_a, branch 9 only true_time_b and branch 10 both, each
            // as the Date's epoch milliseconds saved with apply().
            val date = input as Date
            TrueTimeClock.store.preferences().edit().putLong("true_time_a", date.time).apply()
        }
        9 -> {
            val date = input as Date
            AppLogger.tag("TimeSync")
            date.toString()
            Logger2.flush()
            TrueTimeClock.store.preferences().edit().putLong("true_time_b", date.time).apply()
        }
        10 -> {
            val date = input as Date
            AppLogger.tag("TimeSync")
            date.toString()
            Logger2.flush()
            TrueTimeClock.store.preferences().edit().putLong("true_time_a", date.time).apply()
            // The two keys go through two separate editors and two apply calls rather than a
            // single edit.
            TrueTimeClock.store.preferences().edit().putLong("true_time_b", date.time).apply()
        }
        11 -> {
            input as String
            AppLogger.tag("MessageFragmentC")
            Logger2.flush()
            Unit
        }
        12 -> {
            val controller = input as NavController
            // Opens the PROGRESS premium-offer route on the given controller.
            PremiumOfferNavigator(controller).openRoute(OfferPremiumRoute.PROGRESS)
            Unit
        }
        13 -> {
            input as IterableSource
            input.iterator()
        }
        // Returns the input unchanged; branch 16 below returns true only for null.
        14 -> input
        15 -> input == null
        16 -> {
            input as AdDataResponse
            Unit
        }
        17 -> {
            val element = input as Element
            // Returns null instead of failing when the element is not a VisibilityElement.
            element as? VisibilityElement
        }
        18 -> {
            input as Long
            Unit
        }
        19 -> {
            input as ViewBinding
            Unit
        }
        20 -> {
            val result = input as BillingResult
            // The result must also be a BillingResultWrapper; isSuccess chooses between the
            // acknowledgePurchase and acknowledgeNonConsumablePurchasesAsync texts.
            result as BillingResultWrapper
            when {
                result.isSuccess -> {
                    AppLogger.tag("BillingRepository")
                    "acknowledgePurchase response is ${result.debugMessage}"
                    Logger2.flush()
                }
                else -> {
                    AppLogger.tag("BillingRepository")
                    "acknowledgeNonConsumablePurchasesAsync response is ${result.debugMessage}"
                    Logger2.flush()
                }
            }
            Unit
        }
        21 -> {
            input as Boolean
            Unit
        }
        22 -> {
            val source = input as Source
            // A writer already known to SerializerLookup wins; only when there is none is an
            // ObjectWriter built, and only if SerializerUtils.hasWriter accepts the source,
            // otherwise null.
            SerializerLookup.writerFor(source)
                ?: if (SerializerUtils.hasWriter(source)) ObjectWriter(source) else null
        }
        else -> {
            val source = input as Source
            val writer = SerializerLookup.writerFor(source)
                ?: if (SerializerUtils.hasWriter(source)) ObjectWriter(source) else null
            // Same lookup as branch 22, but a found writer is passed through
            // SerializerLookup.toNullable; a missing writer stays null.
            writer?.let { SerializerLookup.toNullable(it) }
        }
    }
}
