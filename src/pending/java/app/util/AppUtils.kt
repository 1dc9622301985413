/*
 * Collects standalone helpers used across the app: string and view utilities, UI routines that
 * warn about a missing network, bind a favourite button or share a link, and a countdown whose end
 * time comes from shared preferences. A group of duration functions packs each duration into one
 * Long, shifted left by one bit, with the low bit marking the nanosecond form (0) or the
 * millisecond form (1). The ISO-style parser builds its result through the Int and Long
 * converters, which fall back to the millisecond form when nanoseconds would not fit.
 * serializerFor tries a first lookup keyed by nullability and type arguments, then resolves
 * through the module. ClassInspector declares reflection lookups that subclasses supply.
 */
package app.util

import B5.SwitchFunction1
import C0.ActionRunnable
import C1.MultiTaskRunnable
import C5.Decoder
import C5.Encoder
import C6.DispatchFunction
import E5.JsonDecoder
import E5.JsonEncoder
import T4.CoroutineSingletons
import W2.Alert
import Z6.FavouriteClickListener
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.navigation.NavController
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.safedk.android.utils.Logger
import m5.DurationUnit
import app.media.Logger2
import o7.CountdownRunnable
import o7.CountdownTicker
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Locale
import java.util.Objects
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

/**
 * Only a lowercase first character is title-cased, using the default locale, so "radio" becomes
 * "Radio" while "Radio" and "" come back unchanged.
 */
fun String.capitalize(): String {
    return if (this.isNotEmpty()) {
        buildString {
            val first = this@capitalize[0]
            append(if (first.isLowerCase()) first.titlecase(Locale.getDefault()) else first)
            append(this@capitalize.substring(1))
        }
    } else this
}

/**
 * The log call runs before the null check, so it is emitted even when the intent is null and
 * nothing is started.
 */
fun Context.startActivitySafe(intent: Intent?) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
    intent ?: return
    startActivity(intent)
}

/**
 * Returns at once when the active network has any of five transports; otherwise it shows a long
 * toast on the radio details screen, or an alert on the decor view elsewhere.
 */
fun Activity.showNoNetworkAlert(navController: NavController) {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork
    val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
    // A null active network or null capabilities count as offline.
    val hasNetwork = capabilities != null && (
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
    )

    if (hasNetwork) return

    val currentDestination = navController.currentDestination?.id
    if (currentDestination == R.id.radio_details_fragment) {
        android.widget.Toast.makeText(
            this,
            this.resources.getString(R.string.no_internet),
            android.widget.Toast.LENGTH_LONG
        ).show()
    } else {
        val alerter = l.a_2(10, false)

        // Fade out any alert that is already attached to the decor view
        val decorGroup = window?.decorView as? ViewGroup
        if (decorGroup != null) {
            for (index in 0..decorGroup.childCount) {
                val existingAlert = if (decorGroup.getChildAt(index) is Alert) decorGroup.getChildAt(index) as Alert else null
                // Only alerts that still have a window token, meaning they are attached, get the
                // fade-out animation.
                if (existingAlert != null && existingAlert.windowToken != null) {
                    ViewCompat.animate(existingAlert).alpha(0f).withEndAction(W2.c_2(existingAlert, 2))
                }
            }
        }

        var alert: Alert? = null
        val currentWindow = window
        if (currentWindow != null) {
            // The decor view is kept in a weak reference so the later background and show steps
            // read the same window without holding it alive; both steps skip their work if it has
            // been cleared.
            l.a_2.e = WeakReference(currentWindow.decorView as ViewGroup)
            alert = Alert(currentWindow.decorView.context, 2131623968)
        }
        alerter.c = alert

        (alerter.c as Alert?)?.setTitle(this.resources.getString(2132083308))
        (alerter.c as Alert?)?.setText(this.resources.getString(R.string.no_internet))

        val backgroundValue = TypedValue()
        theme.resolveAttribute(R.attr.colorPrimary, backgroundValue, true)
        // resolveAttribute with resolveRefs true leaves resourceId at 0 when the attribute holds a
        // direct value, so the data field is used instead.
        var backgroundResId = backgroundValue.resourceId
        if (backgroundResId == 0) {
            backgroundResId = backgroundValue.data
        }
        val backgroundDecor = l.a_2.e?.get() as ViewGroup?
        if (backgroundDecor != null) {
            (alerter.c as Alert?)?.setAlertBackgroundColor(
                ContextCompat.getColor(backgroundDecor.context.applicationContext, backgroundResId)
            )
        }

        val iconValue = TypedValue()
        theme.resolveAttribute(R.attr.cloudOff, iconValue, true)
        // Same fallback as for the background: when resourceId is 0, data is passed as the
        // drawable id.
        val icon: Drawable? = if (iconValue.resourceId == 0) {
            ContextCompat.getDrawable(this, iconValue.data)
        } else {
            ContextCompat.getDrawable(this, iconValue.resourceId)
        }
        if (icon != null) {
            (alerter.c as Alert?)?.setIcon(icon)
        }

        val showDecor = l.a_2.e?.get() as ViewGroup?
        if (showDecor != null) {
            // Posting to the main looper runs the show step on the UI thread after the work
            // already queued there.
            Handler(Looper.getMainLooper()).post(ActionRunnable(5, showDecor, alerter))
        }
    }
}

/**
 * Star projections are rejected before any lookup. A non-null first lookup is returned unchanged;
 * otherwise the serializer is built from the root class, and for generic types from the argument
 * serializers. A null result means no serializer was found.
 */
fun serializerFor(module: q4.c_2, type: KType, failOnMissing: Boolean): z5.a_2<*>? {
    val rootClass = D5.c0_2.h(type)
    val isNullable = type.isMarkedNullable
    val typeArguments = type.arguments.map { projection ->
        projection.type ?: throw IllegalArgumentException(
            "Star projections in type arguments are not allowed, but had ${projection.type}"
        )
    }
    val cachedSerializer: z5.a_2<*>? = if (typeArguments.isEmpty()) {
        if (D5.c0_2.g(rootClass) && q4.c_2.e(module, rootClass) != null) null
        else if (!isNullable) z5.f.a.y(rootClass) else z5.f.b.y(rootClass)
    } else {
        // A first-lookup result of type O4.i_2 is treated as not found, so generic types then go
        // on to the second path.
        val cached = if (!isNullable) z5.f.c.z(rootClass, typeArguments) else z5.f.d.z(rootClass, typeArguments)
        (if (cached is O4.i_2) null else cached) as z5.a_2<*>?
    }
    if (cachedSerializer != null) return cachedSerializer

    val serializer: z5.a_2<*>? = if (typeArguments.isEmpty()) {
        P4.n_2.g0(rootClass) ?: q4.c_2.e(module, rootClass) ?: run {
            if (D5.c0_2.g(rootClass)) z5.c_2(rootClass) else null
        }
    } else {
        // If any type argument has no serializer, the whole lookup returns null rather than a
        // partial result.
        val argSerializers = P4.n_2.h0(module, typeArguments, failOnMissing) ?: return null
        P4.n_2.Y(rootClass, argSerializers, z5.e(typeArguments, 2)) ?: run {
            module.b(rootClass, argSerializers)
            if (D5.c0_2.g(rootClass)) z5.c_2(rootClass) else null
        }
    }
    return if (serializer != null) {
        // The second path resolves without regard to nullability, so only its result gets the
        // nullable wrapping; the first path already chose its table by nullability.
        if (isNullable) P4.n_2.K(serializer) else serializer
    } else null
}

/**
 * Returns null only for an attached, VISIBLE view whose alpha is not zero; attachment is checked
 * first, so a detached GONE view reports "notAttached".
 */
fun View.describeViewVisibility(): String? {
    return when {
        !isAttachedToWindow -> "notAttached"
        visibility == View.GONE -> "viewGone"
        visibility == View.INVISIBLE -> "viewInvisible"
        visibility != View.VISIBLE -> "viewNotVisible"
        alpha == 0f -> "viewAlphaZero"
        else -> null
    }
}

/**
 * Gives the same string as describeViewVisibility for each combination of attachment, visibility
 * and alpha; only the order of the checks differs.
 */
fun View.describeViewVisibilityAlt(): String? {
    return when {
        !isAttachedToWindow -> "notAttached"
        this.visibility == View.VISIBLE -> if (this.alpha == 0f) "viewAlphaZero" else null
        this.visibility == View.INVISIBLE -> "viewInvisible"
        this.visibility == View.GONE -> "viewGone"
        else -> "viewNotVisible"
    }
}

fun startTimerCountdown(
    timerRunnable: Runnable?,
    handler: Handler,
    sharedPrefs: SharedPreferences,
    onFinish: (Any?, Any?) -> Any?
): CountdownRunnable {
    // Any runnable from an earlier countdown is removed first, so two countdowns never tick on the
    // same handler.
    timerRunnable?.let { handler.removeCallbacks(it) }
    val finishCallback = SwitchFunction1(onFinish, 20)
    val updateCallback = DispatchFunction(onFinish, 2)
    val endTimestampMs = sharedPrefs.getLong("shared_timer_end_time", 0L)
    val intervalMs = 1000L
    // Integer division truncates: an end time 65,500 ms ahead gives 65. With no stored end time
    // the default of 0 gives a large negative count.
    val initialSeconds = (endTimestampMs - System.currentTimeMillis()) / intervalMs
    val countdownRunnable = CountdownRunnable(endTimestampMs)
    // The update callback runs once right away so the first value is shown before the first tick,
    // which is posted 1000 ms later.
    updateCallback.invoke(countdownRunnable, initialSeconds)
    countdownRunnable.finishAction = D5.z(8, finishCallback, countdownRunnable)
    countdownRunnable.tickAction = CountdownTicker(updateCallback, countdownRunnable, handler, intervalMs)
    handler.postDelayed(countdownRunnable, intervalMs)
    return countdownRunnable
}

/**
 * A transform takes precedence even for a null value; without one, null is appended as the text
 * "null".
 */
fun StringBuilder.appendTransformed(value: Any?, transform: ((Any?) -> CharSequence)?) {
    when {
        transform != null -> append(transform(value))
        value == null -> append("null")
        value is CharSequence -> append(value)
        value is Char -> append(value)
        else -> append(value.toString())
    }
}

/**
 * The message string is formatted from descId, the store link and the uri in that order, then
 * offered through a chooser launched with startActivitySafe.
 */
fun Context.shareAppLink(uri: Uri, descId: String?) {
    u7.a_2.a.k("AppLinking")
    Objects.toString(uri)
    Logger2.d()
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        val playStoreLink = resources.getString(R.string.playstore_link)
        val message = resources.getString(R.string.play_store_intent_text, descId, playStoreLink, uri)
        putExtra(Intent.EXTRA_TEXT, message)
    }
    startActivitySafe(
        Intent.createChooser(shareIntent, resources.getString(R.string.station_sharing))
    )
}

/**
 * For units up to seconds an Int always fits in nanoseconds: Int.MAX_VALUE seconds is about 2.1e18
 * ns, below 2^62. Larger units go through the Long path, which checks the range.
 */
fun Int.toDurationFromInt(unit: DurationUnit): Long {
    return if (unit <= DurationUnit.SECONDS) {
        durationOfNanos(i.a_2.i(this.toLong(), unit, DurationUnit.NANOSECONDS))
    } else {
        this.toLong().toDurationFromLong(unit)
    }
}

fun Long.toDurationFromLong(unit: DurationUnit): Long {
    // Values within the nanosecond limit expressed in the given unit keep the nanosecond form.
    // Others are clamped to ±(2^62−1) and stored in the millisecond form, whose shifted value then
    // still fits in a Long: (2^62−1) shl 1 or 1 is Long.MAX_VALUE.
    val maxNs = i.a_2.i(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    return if (-maxNs <= this && this <= maxNs) {
        durationOfNanos(i.a_2.i(this, unit, DurationUnit.NANOSECONDS))
    } else {
        val clamped = DurationUnit.MILLISECONDS.b.convert(this, unit.b)
            .coerceIn(-4611686018427387903L, 4611686018427387903L)
        toOverflowDuration(clamped)
    }
}

fun LinkedHashMap<*, *>.withDefaultValue(defaultValue: (Any?) -> Any?): Map<*, *> {
    return P4.B_2(this, defaultValue)
}

fun equalsNullSafe(first: Any?, second: Any?): Boolean {
    return first === second || first != null && first == second
}

fun Decoder.asJsonDecoder(): JsonDecoder {
    return this as? JsonDecoder ?: throw IllegalStateException(
        "This serializer can be used only with Json format." +
        "Expected Decoder to be JsonDecoder, got ${this::class}"
    )
}

fun Encoder.asJsonEncoder(): JsonEncoder {
    return this as? JsonEncoder ?: throw IllegalStateException(
        "This serializer can be used only with Json format." +
        "Expected Encoder to be JsonEncoder, got ${this::class}"
    )
}

// Millisecond durations are stored shifted left with the low bit set.
fun toOverflowDuration(rawValue: Long): Long {
    // For example, 7 ms is stored as 15.
    return rawValue shl 1 or 1L
}

fun Long.toDurationMillis(): Long {
    // Milliseconds in this range still fit as nanoseconds below 2^62, so 1500 ms becomes
    // 1,500,000,000 ns, stored as 3,000,000,000; wider values are clamped and kept in
    // milliseconds.
    return if (-4611686018426L <= this && this < 4611686018427L) {
        durationOfNanos(this * 1_000_000L)
    } else {
        toOverflowDuration(this.coerceIn(-4611686018427387903L, 4611686018427387903L))
    }
}

// Nanosecond durations are stored shifted left with the low bit clear.
fun durationOfNanos(nanos: Long): Long {
    // For example, 5 ns is stored as 10.
    return nanos shl 1
}

/**
 * Accepts an optional sign, then P, optional day components, then an optional T section with
 * hours, minutes and seconds. For example, "-PT1H30M" yields minus ninety minutes. Malformed input
 * throws IllegalArgumentException.
 */
fun String.parseIsoDuration(): Long {
    val length = this.length
    if (length == 0) {
        throw IllegalArgumentException("The string is empty")
    }

    val firstChar = this[0]
    val startIndex = if (firstChar != '+' && firstChar != '-') 0 else 1
    val isNegative = startIndex > 0 && this.startsWith('-')
    if (length <= startIndex) {
        throw IllegalArgumentException("No components")
    }
    if (this[startIndex] != 'P') {
        throw IllegalArgumentException()
    }
    var index = startIndex + 1
    if (index == length) {
        throw IllegalArgumentException()
    }

    var lastUnit: DurationUnit? = null
    var result = 0L
    var isTimeSection = false

    while (index < length) {
        if (this[index] == 'T') {
            // T may appear only once and must be followed by more characters, so "P1DT" and
            // "PT1HT2M" are rejected.
            if (isTimeSection || ++index == length) {
                throw IllegalArgumentException()
            }
            isTimeSection = true
            continue
        }
        var unitStartIndex = index
        // The scan takes digits, signs and dots as the number, so a component such as "PT-5S" is
        // accepted and parsed with its own sign.
        while (unitStartIndex < this.length) {
            val ch = this[unitStartIndex]
            if (!(ch in '0'..'9' || ch == '+' || ch == '-' || ch == '.')) break
            unitStartIndex++
        }
        val numberStr = this.substring(index, unitStartIndex)
        if (numberStr.isEmpty()) {
            throw IllegalArgumentException()
        }
        val unitIndex = numberStr.length + index
        // unitIndex equals the end of the number, so this only checks that a unit character
        // follows, as in "PT5" failing.
        if (unitIndex < 0 || unitIndex >= this.length) {
            throw IllegalArgumentException("Missing unit for value $numberStr")
        }
        val unitChar = this[unitIndex]
        index = unitIndex + 1
        // Before T only D is allowed; after T only H, M and S are allowed.
        val unit = if (!isTimeSection) {
            if (unitChar != 'D') {
                throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
            }
            DurationUnit.DAYS
        } else if (unitChar == 'H') DurationUnit.HOURS
        else if (unitChar == 'M') DurationUnit.MINUTES
        else if (unitChar == 'S') DurationUnit.SECONDS
        else throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")

        // Each component must use a strictly smaller unit than the one before, so "PT30M1H" and a
        // repeated unit such as "PT1M2M" throw.
        lastUnit?.let {
            if (it <= unit) {
                throw IllegalArgumentException("Unexpected order of duration components")
            }
        }

        val dotIndex = numberStr.indexOf('.')
        // Fractions are split off only for seconds with a digit before the dot: "PT1.5S" parses
        // "1" and ".5". A dot elsewhere reaches parseLongSafe and fails there.
        result = if (unit == DurationUnit.SECONDS && dotIndex > 0) {
            val whole = numberStr.substring(0, dotIndex)
            val wholePart = m5.a_2.g(result, whole.parseLongSafe().toDurationFromLong(unit))
            val frac = numberStr.substring(dotIndex)
            val fracValue = frac.toDouble()
            val fracNanos = i.a_2.h(fracValue, unit, DurationUnit.NANOSECONDS)
            require(!fracNanos.isNaN()) { "Duration value cannot be NaN." }
            val roundedNanos = l.c_2.L0(fracNanos)
            m5.a_2.g(
                wholePart,
                if (-4611686018426999999L <= roundedNanos && roundedNanos < 4611686018427000000L) {
                    durationOfNanos(roundedNanos)
                } else {
                    l.c_2.L0(i.a_2.h(fracValue, unit, DurationUnit.MILLISECONDS)).toDurationMillis()
                }
            )
        } else {
            m5.a_2.g(result, numberStr.parseLongSafe().toDurationFromLong(unit))
        }
        lastUnit = unit
    }

    // Negate the magnitude while keeping the unit bit
    if (isNegative) {
        // For 5 s stored as 10,000,000,000 this gives −10,000,000,000. For 7 ms stored as 15, 15
        // shr 1 is 7, −7 shl 1 is −14, plus 1 gives −13, which still decodes to −7 ms.
        result = (-(result shr 1) shl 1) + (result.toInt() and 1)
    }
    return result
}

fun Long.requireNonNegative(message: String) {
    // Zero passes; −1 yields a message such as "count (-1) must be >= 0".
    if (this < 0) throw IllegalArgumentException("$message ($this) must be >= 0")
}

/**
 * Returns the last value reachable from this in steps of step that does not pass end. For example,
 * 0 to 10 by 3 gives 9, 1 to 10 by 3 gives 10, and 10 down to 0 by −3 gives 1. It returns end when
 * the range is empty, and throws when step is zero.
 */
fun Int.coerceStepAligned(end: Int, step: Int): Int {
    return if (step > 0) {
        if (this < end) {
            var diff = end % step
            if (diff < 0) diff += step
            var start2 = this % step
            if (start2 < 0) start2 += step
            end - ((diff - start2) % step).let { if (it < 0) it + step else it }
        } else end
    } else {
        // Only a zero step reaches this check, since the positive case is handled above.
        require(step < 0) { "Step is zero." }
        if (this > end) {
            val absStep = -step
            var diff = this % absStep
            if (diff < 0) diff += absStep
            var start2 = end % absStep
            if (start2 < 0) start2 += absStep
            end + ((diff - start2) % absStep).let { if (it < 0) it + absStep else it }
        } else end
    }
}

fun requireExactRounding(condition: Boolean) {
    if (!condition) {
        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
    }
}

/**
 * Returns early once the "proxy_notification_initialized" preference is true. The delegation flag
 * comes from manifest meta-data and is true whenever the package manager, application info or key
 * is absent, or the package is not found.
 */
fun Context.initNotificationDelegation() {
    val prefs = i.a_2.n(this)
    if (prefs.getBoolean("proxy_notification_initialized", false)) return

    val shouldDelegate = try {
        val ctx = applicationContext
        val packageManager = ctx.packageManager
        if (packageManager != null) {
            val appInfo = packageManager.getApplicationInfo(
                ctx.packageName, PackageManager.GET_META_DATA
            )
            if (appInfo != null) {
                val metaData = appInfo.metaData
                if (metaData != null &&
                    metaData.containsKey("firebase_messaging_notification_delegation_enabled")
                ) {
                    appInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
                } else true
            } else true
        } else true
    } catch (e: PackageManager.NameNotFoundException) {
        true
    }
    // Below Android Q no further work is done; on Q and later the runnable is run synchronously
    // with the flag and a fresh completion source.
    if (!PlatformVersion.isAtLeastQ()) {
        Tasks.forResult(null)
    } else {
        val source = TaskCompletionSource<Void>()
        MultiTaskRunnable(this, shouldDelegate, source, 0).run()
        source.task
    }
}

fun ImageView.bindFavouriteButton(
    vm: c5.a_2<*>?,
    station: Station,
    availableGrid: Boolean
) {
    // Favourite state chooses the action text, and grid mode chooses between the two icon
    // attributes for each state.
    val pair = if (station.isFavourite) {
        Pair(
            if (availableGrid) R.attr.mediaPlay else R.attr.starSmall,
            R.string.remove_from_favorites
        )
    } else {
        Pair(
            if (availableGrid) R.attr.mediaFavorite else R.attr.starOff,
            R.string.add_to_favorites
        )
    }
    this.setOnClickListener(FavouriteClickListener(this, vm, station, availableGrid))
    val value = TypedValue()
    context.theme.resolveAttribute(pair.first, value, true)
    // The theme attribute is resolved with the same resourceId-or-data fallback used for the alert
    // icon.
    setImageResource(if (value.resourceId != 0) value.resourceId else value.data)
    // The description reads as the action string, a colon, then the station name.
    this.contentDescription = "${resources.getString(pair.second)}: ${station.getName()}"
}

fun String.parseLongSafe(): Long {
    // Only one leading sign is skipped before the digit count is taken.
    val startIndex = if (this.length > 0 && (this[0] == '+' || this[0] == '-')) 1 else 0
    // Over-long digit-only values saturate instead of failing to parse
    return if (this.length - startIndex > 16 && (startIndex..lastIndex).all { this[it] in '0'..'9' }) {
        if (this[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
    } else {
        val clean = if (this.startsWith("+")) this.substring(1) else this
        clean.toLong()
    }
}

/**
 * Each run of whitespace becomes one space, so "a \n\t b" becomes "a b"; leading and trailing runs
 * are collapsed, not removed.
 */
fun String.collapseWhitespace(): String =
    this.replace(Regex("\\s+"), " ")

/**
 * A thrown Throwable is wrapped and handed to the parent like a normal result. A suspended block,
 * or a state equal to the marker from T, returns COROUTINE_SUSPENDED. Otherwise i0 runs before the
 * wrapped throwable is rethrown or the state is unwrapped and returned.
 */
fun runCoroutineSafely(parentChild: t5.s, subChild: t5.s, block: (Any?, Any?) -> Any?): Any? {
    val result: Any? = try {
        if (block !is U4.a_2) {
            i.a_2.H(parentChild, block, subChild)
        } else {
            block.invoke(subChild, parentChild)
        }
    } catch (th: Throwable) {
        o5.t_2(th, false)
    }
    if (result === CoroutineSingletons.COROUTINE_SUSPENDED) return CoroutineSingletons.COROUTINE_SUSPENDED

    val state = parentChild.T(result)
    if (state === o5.B_2.e_3) return CoroutineSingletons.COROUTINE_SUSPENDED

    parentChild.i0()
    if (state is o5.t_2) throw state.a
    return o5.B_2.B(state)
}

fun floatHashCode(v: Float): Int {
    // Matches Float.hashCode, which uses floatToIntBits, so 0.0f and −0.0f hash differently.
    return v.hashCode()
}

/**
 * Wraps the type without in or out variance.
 */
fun invariantProjection(type: kotlin.jvm.internal.z): KTypeProjection {
    return KTypeProjection(KVariance.INVARIANT, type)
}

fun Any?.requireNotNull(message: String?) {
    // Non-null values pass silently; null throws a NullPointerException carrying the given
    // message, which may itself be null.
    if (this == null) throw NullPointerException(message)
}

/**
 * kind selects how toString and hashCode behave. Only kind 3 changes them, so every kind-3
 * instance of the same subclass has the same string and hash; other kinds keep the identity-based
 * defaults.
 */
abstract class ClassInspector(@JvmField val kind: Int) {

    abstract fun getAccessor(type: Class<*>, field: Field): Method

    abstract fun getConstructor(type: Class<*>): Constructor<*>

    abstract fun getNames(type: Class<*>): Array<String>

    abstract fun isSupported(type: Class<*>): Boolean

    override fun hashCode(): Int {
        return when (kind) {
            3 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    // Kind 3 describes itself by its class name.
    override fun toString(): String {
        return when (kind) {
            // simpleName is null for anonymous classes, so the !! makes toString throw there.
            3 -> this::class.simpleName!!
            else -> super.toString()
        }
    }
}
