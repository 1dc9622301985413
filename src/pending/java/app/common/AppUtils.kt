/*
 * Supplies an abstract base and a set of static helpers. The base class answers a decoder-style
 * interface by sending each indexed element read to the matching untyped primitive reader. Those
 * readers throw unless a subclass overrides them, and it returns itself for nested structures, so
 * one object handles a whole decode. The companion holds shared preference and Context state that
 * must be assigned before the helpers that read them are called. The helpers cover offer gating,
 * failed-event bookkeeping, billing and station mapping, header building, argument and index
 * checks, rounding and day counting.
 */
package app.common

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.database.DatabaseHolder
import app.helpers.SwipeTarget
import app.media.Logger2
import app.network.HeaderMap
import app.network.HeaderName
import app.premium.PremiumExperiment
import app.prefs.DomainsProvider
import app.sqlite.SqliteDatabaseHolder
import app.store.StoreFlavour
import app.timesync.TrueTimeClock
import app.util.AppLogger
import app.util.FeatureFlag
import billing.PurchaseRecord
import com.android.billingclient.api.Purchase
import java.io.Closeable
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Collections
import kotlin.math.max
import kotlinx.serialization.SerializationException
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.network.model.Radio
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * Implements both interfaces on one object: h and c return this, so a deserializer that opens a
 * structure keeps reading from the same instance. The abstract members leave layout and swipe
 * metrics to every concrete subclass.
 */
abstract class AppUtils : C5.c_2, C5.a_2 {
    /**
     * Always true here, which means j never takes its null shortcut unless a subclass overrides
     * this.
     */
    override fun B(): Boolean = true

    /**
     * Descriptor and index are ignored; each indexed read just calls its untyped counterpart, so
     * overriding t() also changes what w returns.
     */
    override fun w(descriptor: B5.g, index: Int): Boolean = t()
    override fun x(descriptor: B5.g, index: Int): Byte = D()
    override fun E(descriptor: B5.g, index: Int): Short = o()
    override fun v(descriptor: B5.g, index: Int): Char = u()
    override fun i(descriptor: B5.g, index: Int): Int = g()
    override fun l(descriptor: B5.g, index: Int): Long = k()
    override fun e(descriptor: B5.g, index: Int): String = A()
    override fun n(descriptor: B5.g, index: Int): Float = p()
    override fun C(descriptor: B5.g, index: Int): Double = r()

    /**
     * End-of-structure hook; it keeps no per-structure state, so there is nothing to release.
     */
    override fun b(descriptor: B5.g) {}
    override fun g(): Int = unsupportedUntyped() as Int
    override fun s(enumDescriptor: B5.g): Int = unsupportedUntyped() as Int
    /**
     * Looks up the element's descriptor with descriptor.g(index) and passes it to h, which returns
     * this, so nested elements decode on the same reader.
     */
    override fun m(descriptor: B5.g, index: Int): C5.c_2 = h(descriptor.g(index))
    override fun h(descriptor: B5.g): C5.c_2 = this
    override fun c(descriptor: B5.g): C5.a_2 = this

    // Untyped values are not supported here; every primitive reader fails unless overridden
    override fun A(): String = unsupportedUntyped() as String
    override fun t(): Boolean = unsupportedUntyped() as Boolean
    override fun u(): Char = unsupportedUntyped() as Char
    override fun D(): Byte = unsupportedUntyped() as Byte
    override fun o(): Short = unsupportedUntyped() as Short
    override fun k(): Long = unsupportedUntyped() as Long
    override fun p(): Float = unsupportedUntyped() as Float
    override fun r(): Double = unsupportedUntyped() as Double
    /**
     * Hands this object to the deserializer, which then pulls its values back through the reader
     * methods above.
     */
    override fun <T> z(deserializer: z5.a_2<T>): T = deserializer.deserialize(this)

    /**
     * previousValue is ignored, so reading an element again replaces the earlier value instead of
     * merging with it.
     */
    override fun <T> q(descriptor: B5.g, index: Int, deserializer: z5.a_2<T>, previousValue: T?): T =
        z(deserializer)

    /**
     * Returns null without reading only when both descriptor.b() and B() are false; with B() fixed
     * to true, this always decodes through z.
     */
    override fun <T : Any> j(descriptor: B5.g, index: Int, deserializer: z5.a_2<T?>, previousValue: T?): T? =
        if (!deserializer.descriptor.b() && !B()) null else z(deserializer)

    /**
     * Declared as Any so the typed readers can cast the result; a subclass that returns a value
     * must match the requested type, or the cast throws ClassCastException.
     */
    open fun unsupportedUntyped(): Any = throw SerializationException("${this::class} can't retrieve untyped values")

    /**
     * Every flag counts as supported unless a subclass narrows this.
     */
    open fun isSupported(feature: FeatureFlag): Boolean {
        return true
    }

    abstract fun getMinimumHeight(): Int
    abstract fun getSwipeDistance(index: Int): Float
    abstract fun getMarginStart(params: ViewGroup.MarginLayoutParams): Int
    abstract fun getMarginEnd(params: ViewGroup.MarginLayoutParams): Int
    abstract fun getViewOffset(view: View): Int
    abstract fun getContentHeight(): Int
    abstract fun getContentWidth(): Int
    abstract fun isViewVisible(view: View): Boolean
    abstract fun setMarginTop(params: ViewGroup.MarginLayoutParams, topMargin: Int)
    abstract fun setMarginsHorizontal(params: ViewGroup.MarginLayoutParams, left: Int, right: Int)
    abstract fun isFlingVelocity(yvel: Float): Boolean
    abstract fun getScrollRange(): Int
    abstract fun applyTranslation(view: SwipeTarget, dx: Float, dy: Float)
    abstract fun isDragAccepted(dx: Float, dy: Float): Boolean
    abstract fun canSwipeView(target: View, direction: Float): Boolean
    abstract fun getSlideOffset(): Int
    abstract fun getBehaviorState(coordinator: CoordinatorLayout): Int

    abstract fun onSourceChanged(word: String)

    companion object {
        // Set to true only by initializeOnce and never reset here.
        @JvmField var isInitialized = false
        // lateinit: shouldShowOffer reads it without a check, so calling that before assignment
        // throws UninitializedPropertyAccessException.
        @JvmStatic lateinit var prefs: DomainsProvider
        @JvmField var contextRef: WeakReference<*>? = null
        // lateinit; the failed-event helpers test isInitialized and silently do nothing until it
        // is assigned.
        @JvmStatic lateinit var context: Context

        // Synchronized on the companion, so when two threads race on the first call, only one of
        // them sets the flag; every later call returns at once.
        @Synchronized
        @JvmStatic
        fun initializeOnce() {
            if (isInitialized) return
            isInitialized = true
        }

        // Applies its gates in order, and any of them can return false. The result is true only
        // when the stored offers set contains an entry that parses to 1, or accepted_1 is
        // positive. For example, with install_version 230, a stored flavour in
        // offer.allowedFlavours and offers {"1","abc"}, the parsed list is [1] and the result is
        // true.
        @JvmStatic
        fun shouldShowOffer(offer: PremiumExperiment, checkSubscription: Boolean): Boolean {
            if (PremiumExperiment.isPurchased) {
                return false
            }
            if (PremiumExperiment.isExpired) {
                return false
            }

            // Read on every call past the first two gates, but consulted only for
            // PREMIUM_AFTER_3_DAYS when checkSubscription is true; 0 means no expiration was
            // stored.
            val subExp = prefs.preferences.getLong("sub_expiration", 0)

            // Runs before the remaining gates, so tracking and state logging happen even when a
            // later check returns false. They do not happen when the offer is already purchased or
            // expired.
            AppLogger.instance.track("OFFER_PREFS")
            Logger2.logState()

            if (checkSubscription) {
                when (offer) {
                    PremiumExperiment.PREMIUM_AFTER_3_DAYS -> {
                        if (subExp != 0L) return false
                    }
                }
            }
            // A missing value defaults to -1, which is below 224, so preferences without
            // install_version never show an offer.
            val installVersion = prefs.preferences.getInt("install_version", -1)
            if (installVersion < 224) {
                return false
            }
            // The flavour is stored as an ordinal; 0 (also the default) picks the first entry, and
            // an index outside entries throws IndexOutOfBoundsException.
            val flavour = StoreFlavour.entries[prefs.preferences.getInt("flavour", 0)]
            if (flavour !in offer.allowedFlavours) {
                return false
            }

            // A null result is treated as empty, and non-numeric entries are dropped by
            // toIntOrNull.
            val offers = prefs.preferences.getStringSet("offers", emptySet()) ?: emptySet()
            val activated = offers.mapNotNull { it.toIntOrNull() }
            val hasBonus = activated.contains(1)
            return hasBonus || prefs.preferences.getLong("accepted_1", 0L) > 0
        }

        // Copies the stored set before changing it, because the set returned by getStringSet must
        // not be modified in place. Adding a value already present leaves the set unchanged.
        // apply() writes asynchronously.
        @JvmStatic
        fun addFailedEvent(data: String) {
            if (!::context.isInitialized) return
            val failed = context.getSharedPreferences("user_events", Context.MODE_PRIVATE)
                .getStringSet("failed", emptySet()) ?: emptySet()
            val set = failed.toMutableSet()
            set.add(data)
            context.getSharedPreferences("user_events", Context.MODE_PRIVATE).edit().putStringSet("failed", set).apply()
        }

        // Removing a value that is not present still rewrites the same set; the copy is made for
        // the same reason as in addFailedEvent.
        @JvmStatic
        fun removeFailedEvent(data: String) {
            if (!::context.isInitialized) return
            val failed = context.getSharedPreferences("user_events", Context.MODE_PRIVATE)
                .getStringSet("failed", emptySet()) ?: emptySet()
            val set = failed.toMutableSet()
            set.remove(data)
            context.getSharedPreferences("user_events", Context.MODE_PRIVATE).edit().putStringSet("failed", set).apply()
        }

        // A null list gives an empty list. Only the first product id of each purchase is kept, so
        // a purchase with an empty products list throws IndexOutOfBoundsException.
        @JvmStatic
        fun toPurchaseRecords(purchases: List<Purchase>?): List<PurchaseRecord> {
            if (purchases == null) return emptyList()
            return purchases.map { purchase ->
                val productId = purchase.products[0]
                val purchaseToken = purchase.purchaseToken
                purchase.purchaseTime
                val originalJson = purchase.originalJson
                val orderId = purchase.orderId
                val purchaseState = purchase.purchaseState
                val signature = purchase.signature
                PurchaseRecord(productId, purchaseToken, originalJson, orderId, purchaseState, signature)
            }
        }

        // Request code 0 and the MainActivity component are fixed, so calls with the same action
        // match the same PendingIntent, and FLAG_UPDATE_CURRENT refreshes it. A different action
        // yields a distinct one. From Android S a mutability flag is required, so FLAG_IMMUTABLE
        // is added there.
        @JvmStatic
        fun createLauncherPendingIntent(context: Context, action: String?): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.action = action
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            return PendingIntent.getActivity(
                context, 0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // Resolves references fully. For an attribute pointing at a color resource, resourceId is
        // non-zero and the color is loaded by id. The return value of resolveAttribute is ignored,
        // so an unresolved attribute leaves the default TypedValue with resourceId 0 and data 0,
        // and the result is 0.
        @JvmStatic
        fun getColorFromAttr(attr: Int, context: Context): Int {
            val value = TypedValue()
            context.theme.resolveAttribute(attr, value, true)
            val resourceId = value.resourceId
            // Without a resource id the attribute holds the color itself
            return if (resourceId == 0) value.data else ContextCompat.getColor(context, resourceId)
        }

        // Same resolution as getColorFromAttr; a raw color value is wrapped in a ColorDrawable,
        // while a resource id is loaded as a drawable, which may be null.
        @JvmStatic
        fun getDrawableFromAttr(attr: Int, context: Context): Drawable? {
            val value = TypedValue()
            context.theme.resolveAttribute(attr, value, true)
            val resourceId = value.resourceId
            return if (resourceId == 0) ColorDrawable(value.data)
            else ContextCompat.getDrawable(context, resourceId)
        }

        // Folds the high 32 bits into the low ones: 0x100000001 xor 0x1 is 0x100000000, whose low
        // 32 bits give 0.
        @JvmStatic
        fun hashLong(value: Long): Int = (value xor (value ushr 32)).toInt()

        // An empty argument list fails checkArgument with IllegalArgumentException; otherwise a
        // single linear scan keeps the largest value.
        @JvmStatic
        fun maxOf(vararg longs: Long): Long {
            checkArgument(longs.isNotEmpty())
            var max = longs[0]
            for (i in 1 until longs.size) {
                if (longs[i] > max) max = longs[i]
            }
            return max
        }
        // Mirror of maxOf: an empty argument list throws IllegalArgumentException, and a scan
        // keeps the smallest value.
        @JvmStatic
        fun minOf(vararg longs: Long): Long {
            checkArgument(longs.isNotEmpty())
            var min = longs[0]
            for (i in 1 until longs.size) {
                if (longs[i] < min) min = longs[i]
            }
            return min
        }

        // Logs every message under the fixed tag OMIDLIB, whatever the caller.
        @JvmStatic fun logError(msg: String?, ex: Exception?) {
            Log.e("OMIDLIB", msg, ex)
        }

        // Each class must itself declare a static method taking (DatabaseHolder, boolean), because
        // getDeclaredMethod skips inherited methods and invoke is given a null receiver. The try
        // wraps the whole loop, so the first failure prints its stack trace and the remaining
        // classes are skipped.
        @JvmStatic fun invokeOnClasses(db: DatabaseHolder?, methodName: String, arg: Boolean, vararg classes: Class<*>) {
            if (classes.size < 1) return
            try {
                for (clazz in classes) {
                    val method: Method = clazz.getDeclaredMethod(methodName, DatabaseHolder::class.java, Boolean::class.javaPrimitiveType)
                    method.invoke(null, db, arg)
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

        // Returns false for a null holder or an empty name. temp selects sqlite_temp_master
        // instead of sqlite_master, and the type and name are bound as parameters. A holder that
        // is not a SqliteDatabaseHolder throws ClassCastException, which is caught and gives
        // false. The cursor is closed in finally on every path.
        @JvmStatic
        fun tableExists(db: DatabaseHolder?, temp: Boolean, table: String?): Boolean {
            if (db == null || TextUtils.isEmpty(table)) return false
            var cursor: Cursor? = null
            val sql = "SELECT COUNT(*) FROM `" + (if (temp) "sqlite_temp_master" else "sqlite_master") + "` WHERE type = ? AND name = ?"
            return try {
                cursor = ((db as SqliteDatabaseHolder).database as SQLiteDatabase).rawQuery(sql, arrayOf("table", table))
                if (cursor != null && cursor.moveToFirst()) {
                    val count = cursor.getInt(0)
                    count > 0
                } else {
                    false
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            } finally {
                cursor?.close()
            }
        }

        // Reads the int marker written by writeParcelableKotlin, so both must be used at the same
        // position in the parcel; a 0 marker gives null without calling the creator.
        @JvmStatic
        fun Parcel.readParcelableKotlin(c: Parcelable.Creator<*>): Any? = if (readInt() != 0) c.createFromParcel(this) else null
        // Writes the marker 1 followed by the object's contents, or only 0 for null;
        // readParcelableKotlin depends on this layout.
        @JvmStatic
        fun Parcel.writeParcelableKotlin(parcelable: Parcelable?) {
            if (parcelable != null) {
                writeInt(1)
                parcelable.writeToParcel(this, 0)
            } else {
                this.writeInt(0)
            }
        }

        // Returns the same text printStackTrace would print, including causes and suppressed
        // exceptions, captured into a string.
        @JvmStatic val Throwable.trace: String get() {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            printStackTrace(pw)
            pw.flush()
            return sw.toString()
        }

        // Returns early when both are the same object, since Throwable.addSuppressed rejects
        // self-suppression with IllegalArgumentException. When X4.a_2.a is non-null and below
        // KITKAT, the call goes through W4.a_2.a instead, and nothing happens if that is null;
        // otherwise addSuppressed is used.
        @JvmStatic
        fun Throwable.addSuppressedKotlin(suppressed: Throwable) {
            if (this === suppressed) {
                return
            }
            val version = X4.a_2.a
            if (version != null && version < Build.VERSION_CODES.KITKAT) {
                val method = W4.a_2.a
                method?.invoke(this, suppressed)
            } else {
                this.addSuppressed(suppressed)
            }
        }

        // Without a cause, an exception from close propagates to the caller. With a cause, a close
        // failure is attached to the cause as suppressed and swallowed, so the caller can still
        // rethrow the original exception.
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressedKotlin(closeException)
                    }
                }
            }
        }

        // Fails with an IllegalArgumentException that has no message.
        @JvmStatic fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic fun checkArgumentMessage(message: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        // The message is built with F0.b_2.c0 only after the check fails, so passing checks do no
        // message work.
        @JvmStatic fun checkArgumentObjectFormat(
            expression: Boolean, errorMessageTemplate: String?, errorMessageArg_0: Any?
        ) {
            if (!expression) {
                throw IllegalArgumentException(F0.b_2.c0(errorMessageTemplate, errorMessageArg_0))
            }
        }

        // The argument order differs from the sibling helpers: the int argument comes first and
        // the condition last.
        @JvmStatic fun checkArgumentIntFormat(
            errorMessageArg_0: Int,
            errorMessageTemplate: String?, expression: Boolean
        ) {
            if (!expression) {
                throw IllegalArgumentException(F0.b_2.c0(errorMessageTemplate, errorMessageArg_0))
            }
        }

        @JvmStatic fun checkArgumentLongFormat(expression: Boolean, errorMessageTemplate: String?, errorMessageArg_0: Long) {
            if (!expression) {
                throw IllegalArgumentException(F0.b_2.c0(errorMessageTemplate, errorMessageArg_0))
            }
        }

        @JvmStatic fun checkState(expression: Boolean) {
            if (!expression) {
                throw IllegalStateException()
            }
        }

        // The message goes through a string template, so a null errorMessage produces the text
        // "null".
        @JvmStatic fun checkNotNull(obj: Any?, errorMessage: Any?) {
            if (obj == null) {
                throw NullPointerException("$errorMessage")
            }
        }

        @JvmStatic fun checkStateMessage(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException("$errorMessage")
            }
        }

        @JvmStatic fun checkStateFormat(
            expression: Boolean,
            errorMessageTemplate: String?,
            errorMessageArg_0: Any?
        ) {
            if (!expression) {
                throw IllegalStateException(F0.b_2.c0(errorMessageTemplate, errorMessageArg_0))
            }
        }

        // Valid indexes are 0 to size-1. A negative index is reported as negative even when size
        // is also negative; the negative-size IllegalArgumentException is raised only for a
        // non-negative index. For example, index 5 with size 3 gives the "must be less than size"
        // message.
        @JvmStatic fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) return
            val message = if (index >= 0) {
                if (size < 0) throw IllegalArgumentException("negative size: $size")
                F0.b_2.c0("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                F0.b_2.c0("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        // Header names missing from booleanHeaders count as false.
        @JvmStatic fun isBooleanHeader(name: HeaderName): Boolean {
            val flag = HeaderMap.booleanHeaders[name]
            return flag ?: false
        }

        // A null key becomes "" and is skipped with blank keys. A non-empty collection is
        // converted to strings and placed before the existing values, so existing ["a"] plus
        // ["b","c"] becomes ["b","c","a"]; an empty collection changes nothing. Scalars on other
        // headers are appended, so "1" then "2" gives ["1","2"].
        @JvmStatic fun buildHeaders(args: Collection<Pair<String?, Any>>): HeaderMap {
            val map = HeaderMap()

            args.forEach { result ->
                val key = result.first ?: ""
                if (key.isBlank()) return@forEach

                when (val value = result.second) {
                    is Collection<*> -> {
                        if (value.isNotEmpty()) {
                            val stringValues: Collection<String> = value.map { anyValue -> anyValue.toString() }
                            map[key] = stringValues.map { it.toString() } + (map[key] as Collection<String>)
                        }
                    }
                    else -> {
                        val strVal = value.toString()
                        // Single-valued headers are replaced, others collect every value
                        when (isBooleanHeader(HeaderName(key))) {
                            true -> {
                                map[key] = listOf(strVal)
                            }
                            false -> {
                                map[key] = (map[key] as Collection<String>) + strVal
                            }
                        }
                    }
                }
            }

            return map
        }
        // Entries are passed on in the map's iteration order, which decides the value order for
        // repeated keys.
        @JvmStatic fun buildHeadersFromMap(source: Map<String?, Any>): HeaderMap =
            buildHeaders(source.entries.map { Pair(it.key, it.value) })

        // Headers without a separator entry are joined with ", ", so ["a","b"] becomes "a, b".
        @JvmStatic fun joinHeaderValues(key: HeaderName, values: Collection<*>): String {
            val separator = HeaderMap.separators[key] ?: ", "
            return values.joinToString(separator = separator)
        }

        // Each key maps to its value read through the Bundle's untyped get, so values keep their
        // stored runtime types.
        @JvmStatic fun Bundle.bundleToMap(): Map<String, Any?> = keySet().associateWith { key -> get(key) }

        // An empty input returns the shared empty list; otherwise each Radio is converted and the
        // ArrayList is copied into a read-only List.
        @JvmStatic fun getRadios(stations: List<Radio>): List<Station> {
            return if (stations.isEmpty()) Collections.emptyList() else stations.mapTo(ArrayList()) { radio ->
                radio.toStation()
            }.toList()
        }

        // The three flags are true only when their source field equals exactly 1, so 0, 2 or any
        // other value gives false; isCached is taken from uid.
        @JvmStatic fun Radio.toStation(): Station = Station(
            stationId = radioId.toLong(),
            title = name,
            imageSmall = iconSmall,
            imageLarge = iconLarge,
            streamUrlLow = streamLow,
            streamUrlMed = streamMid,
            streamUrlHigh = streamHigh,
            country = country,
            countryShort = countryShort,
            listened = listened.toLong(),
            genreId = genreId.toLong(),
            stationUrl = stationUrl,
            isAdRadio = pcradio == 1,
            isPremium = premium == 1,
            isCached = uid == 1,
        )

        // NaN throws IllegalArgumentException; values beyond the Int range, including the
        // infinities, clamp to the bounds, so 3e9 gives Int.MAX_VALUE. Otherwise Math.round rounds
        // half up: 2.5 gives 3 and -2.5 gives -2.
        @JvmStatic
        inline fun roundDoubleToInt(x: Double): Int =
            if (x.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
            else if (x > Int.MAX_VALUE) Int.MAX_VALUE
            else if (x < Int.MIN_VALUE) Int.MIN_VALUE
            else Math.round(x).toInt()

        // Math.round on a Float already returns an Int that saturates at the Int bounds, so only
        // NaN needs a separate check.
        @JvmStatic
        inline fun roundFloatToInt(x: Float): Int =
            if (x.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
            else Math.round(x)

        // Math.round on a Double saturates at the Long bounds, so only NaN is rejected.
        @JvmStatic
        inline fun roundDoubleToLong(x: Double): Long =
            if (x.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
            else Math.round(x)

        // A negative position is reported before size is checked. Past that, a negative size
        // throws IllegalArgumentException instead of returning a message.
        @JvmStatic fun positionErrorMessage(position: Int, size: Int, desc: String): String {
            return when {
                position < 0 -> F0.b_2.c0("%s (%s) must not be negative", desc, position)
                size < 0 -> throw IllegalArgumentException("negative size: $size")
                else -> F0.b_2.c0("%s (%s) must not be greater than size (%s)", desc, position, size)
            }
        }

        // Unlike checkElementIndex, index equal to size is allowed: with size 3, index 3 passes
        // and 4 throws.
        @JvmStatic fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(positionErrorMessage(index, size, "index"))
            }
        }

        // The message describes the first problem found: start out of 0..size, then end out of
        // 0..size, and otherwise end below start. With start 2, end 1 and size 5, both are in
        // range, so the third message is used.
        @JvmStatic fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    when {
                        start !in 0..size -> positionErrorMessage(start, size, "start index")
                        end !in 0..size -> positionErrorMessage(end, size, "end index")
                        else -> F0.b_2.c0("end index (%s) must not be less than start index (%s)", end, start)
                    }
                )
            }
        }

        // Compares intRangeEndInclusiveLength array elements, starting at intRangeFrom, with the
        // list using ==. A length that differs from the list size returns false before any element
        // is read. With from 2 and length 2, a[2] and a[3] are compared with list[0] and list[1].
        @JvmStatic fun <T> rangeEqualsList(
            rangeArray: Array<T?>,
            intRangeFrom: Int,
            intRangeEndInclusiveLength: Int,
            otherList: List<*>
        ): Boolean {
            if (intRangeEndInclusiveLength != otherList.size) {
                return false
            }
            for (intProgression in 0 until intRangeEndInclusiveLength) {
                if (rangeArray[intRangeFrom + intProgression] != otherList[intProgression]) {
                    return false
                }
            }
            return true
        }

        // end is exclusive; when start is not below end, nothing is written.
        @JvmStatic fun fillNulls(start: Int, end: Int, a: Array<Any?>) {
            for (index in start until end) {
                a[index] = null
            }
        }

        // length is taken from end, so end elements starting at start are printed: start 2 and end
        // 3 print a[2], a[3] and a[4]. An element that is the collection itself prints as "(this
        // Collection)", which avoids recursing into its own toString.
        @JvmStatic fun arrayToString(
            array: Array<Any?>,
            start: Int,
            end: Int,
            thisCollection: Collection<*>
        ): String {
            val length = end
            val sb = StringBuilder(3 * length + 2).apply {
                append("[")
                for (i in 0 until length) {
                    if (i > 0) {
                        append(", ")
                    }
                    val element = array[start + i]
                    this.append(if (element === thisCollection) "(this Collection)" else element)
                }
                append("]")
            }
            return sb.toString()
        }

        // Both timestamps are cut to whole days before subtracting, so day boundaries fall at
        // multiples of 86400000 and crossing one counts as a day: start 129600000 (day 1) with a
        // clock value of 276480000 (day 3) gives 2. A start in the future yields a negative
        // difference, which is clamped to 0.
        @JvmStatic
        fun daysSince(start: Long): Int {
            // 86400000 ms per day
            val calcDiff: (Long) -> Int = { timestamp ->
                val days = timestamp / 86400000L
                max(0, (TrueTimeClock.getTrueTime() / 86400000L - days).toInt())
            }
            return calcDiff(start)
        }
    }
}
