/*
 * Collects stand-alone helpers that the rest of the app calls statically: decimal parsing with
 * overflow detection, atomic request counters that saturate at Long.MAX_VALUE, stream copying and
 * SQL scripts from assets, coroutine and JSON configuration setup, HTTP event reporting and alarm
 * scheduling. Most functions are independent. readAllBytes goes through copyStream,
 * getAndAddSaturated through saturatedAdd, and asIntList builds the B0.b_2 instances that
 * toIntArray copies out directly. The only shared state is the uiModeManager field, which starts
 * null.
 */
package app.helpers

import B0.c_2

import E5.k_2
import E5.t_2

import O4.m_2
import O4.q_2
import O4.s

import S4.h
import S4.i_2

import T4.d_2
import T4.e

import V0.v0_2

import android.app.AlarmManager
import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.support.v4.media.session.r_2
import android.util.Log

import androidx.core.content.ContextCompat

import com.github.kittinunf.fuel.core.FuelError

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.concurrent.atomic.AtomicLong

import org.json.JSONObject

import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.ui.activity.MainActivity

import t.D_2

import app.alarmresults.AlarmDisabled
import app.alarmresults.AlarmExpired
import app.alarmresults.AlarmScheduled
import app.alarmresults.ExactAlarmPermissionMissing
import app.alarmresults.NotificationPermissionMissing
import app.alarms.AlarmHost
import fenvelia.vast.MultiLambda
import app.common.AppFunctions
import app.events.EventReporter
import app.media.Logger2
import app.metadata.FuelResultHandler
import app.network.NetworkUtils
import app.player.StationController
import app.scheduling.AlarmScheduleResult
import app.tracking.EventPayload
import app.tracking.EventSender
import app.util.DimensionUtils

object AppHelpers {

    @JvmField
    var uiModeManager: UiModeManager? = null

    @JvmStatic
    fun hasNewUserEvent(userRepository: EventReporter, context: Context): Boolean {
        if (DimensionUtils.isEventAllowed(userRepository, context)) {
            val preferences: SharedPreferences = context.getSharedPreferences("user_events", Context.MODE_PRIVATE)
            return preferences.getBoolean("is_new", false)
        }
        return false
    }
    @JvmStatic
    fun isNullOrEmpty(value:String?):Boolean{
        if(value == null || value.isEmpty()) return true else return false
    }
    @JvmStatic
    fun Collection<Number>.toIntArray(): IntArray {
        if (this is B0.b_2) {
            return this.b.copyOfRange(this.c, this.d)
        }

        val arr = this.toTypedArray()
        return IntArray(arr.size) { arr[it].toInt() }
    }

    @JvmStatic
    fun String.parseUIntOrNull(): q_2? {
        v0_2.h(10)
        val length = this.length
        if (length == 0) return null
        var result = 0
        val firstChar = this[0]
        var index: Int
        // Only '+' is accepted below '0'. Characters above '0' that are not digits are rejected
        // later by Character.digit.
        if (firstChar < '0') {
            index = 1
            if (length == 1 || firstChar != '+') return null
        } else {
            index = 0
        }

        // unsigned comparisons are done by flipping the sign bit
        var limitBeforeMul = 119304647
        while (index < length) {
            val d: Int = Character.digit(this[index].code, 10)
            if (d < 0) return null

            val resultFlipped = result xor Int.MIN_VALUE
            // The first bound is a looser starting limit. When result first exceeds it, the limit
            // is replaced by 0xFFFFFFFF / 10 = 429496729 and the check is repeated. Exceeding
            // after that swap means result * 10 cannot fit, so null is returned.
            if (resultFlipped > (limitBeforeMul xor Int.MIN_VALUE)) {
                if (limitBeforeMul != 119304647) return null
                limitBeforeMul = (0xFFFFFFFFL / 10L).toInt()
                if (resultFlipped > (limitBeforeMul xor Int.MIN_VALUE)) return null
            }

            val beforeAdding = result * 10
            result = beforeAdding + d
            // Detects wrap on the final addition. For "4294967296", beforeAdding is 4294967290,
            // and adding 6 wraps to 0, which compares lower unsigned, so the result is null.
            if ((result xor Int.MIN_VALUE) < (beforeAdding xor Int.MIN_VALUE)) return null

            ++index
        }

        return q_2(result)
    }
    @JvmStatic
    fun String.parseULongOrNull(): s? {
        v0_2.h(10)
        val length = this.length
        if (length == 0) return null
        val firstChar = this[0]
        var index: Int
        if (firstChar < '0') {
            if (length == 1 || firstChar != '+') return null
            index = 1
        } else {
            index = 0
        }

        val radix = 10L
        var result = 0L
        var limitBeforeMul = 512409557603043100L
        while (index < length) {
            val d: Int = Character.digit(this[index].code, 10)
            if (d < 0) return null

            val resultFlipped = result xor Long.MIN_VALUE
            if (resultFlipped > (limitBeforeMul xor Long.MIN_VALUE)) {
                if (limitBeforeMul != 512409557603043100L) return null
                // unsigned division of the maximum unsigned value by the radix
                if (radix < 0L) {
                    limitBeforeMul = if (Long.MAX_VALUE < (radix xor Long.MIN_VALUE)) 0L else 1L
                } else {
                    // Worked for radix 10: quotient = 922337203685477580 shl 1 =
                    // 1844674407370955160. The unsigned remainder 18446744073709551615 -
                    // 18446744073709551600 = 15 is not below 10, so the limit becomes
                    // 1844674407370955161.
                    val quotient = (Long.MAX_VALUE / radix) shl 1
                    val remainderTooSmall = ((-1L - quotient * radix) xor Long.MIN_VALUE) < (radix xor Long.MIN_VALUE)
                    limitBeforeMul = quotient + if (remainderTooSmall) 0 else 1
                }
                if (resultFlipped > (limitBeforeMul xor Long.MIN_VALUE)) return null
            }

            val beforeAdding = result * radix
            // The digit is widened as unsigned before being added.
            result = (d.toLong() and 0xFFFFFFFFL) + beforeAdding
            if ((result xor Long.MIN_VALUE) < (beforeAdding xor Long.MIN_VALUE)) return null

            ++index
        }

        return s(result)
    }
    @JvmStatic
    fun String.toIntOrNull(): Int? {
        var value: Long? = null
        if (this.isNotEmpty()) {
            val negative = this[0] == '-'
            var index = if (negative) 1 else 0
            if (index != this.length) {
                val firstChar = this[index++]
                // Digit values come from looking up the char code in c_2.a for chars below 0x80.
                // Any other char counts as -1. Only values 0 to 9 pass.
                val firstDigit: Int = if (firstChar < '\u0080') c_2.a[firstChar.code].toInt() else -1
                if (firstDigit >= 0 && firstDigit < 10) {
                    // accumulated negatively so that Long.MIN_VALUE fits
                    var accum = -firstDigit.toLong()
                    val cap = Long.MIN_VALUE / 10
                    var valid = true
                    while (index < this.length) {
                        val nextChar = this[index++]
                        val digit: Int = if (nextChar < '\u0080') c_2.a[nextChar.code].toInt() else -1
                        // The check against cap before multiplying and the check against digit +
                        // Long.MIN_VALUE after it both reject a value that would pass
                        // Long.MIN_VALUE.
                        if (digit < 0 || digit >= 10 || accum < cap) {
                            valid = false
                            break
                        }
                        accum *= 10
                        if (accum < digit + Long.MIN_VALUE) {
                            valid = false
                            break
                        }
                        accum -= digit
                    }
                    if (valid) {
                        if (negative) {
                            value = accum
                        } else if (accum != Long.MIN_VALUE) {
                            value = -accum
                        }
                    }
                }
            }
        }
        return if (value != null && value == value.toInt().toLong()) value.toInt() else null
    }
    @JvmStatic
    fun updateStation(host: StationController) {
        // The cast throws ClassCastException for any host that is not MainActivity. Without a
        // media controller, nothing is sent.
        val controller: r_2? = (host as MainActivity).mediaController
        controller?.e(null, "action_update_station")
    }

    @JvmStatic
    fun startCoroutine(
        completion: S4.c_2<Any?>,
        block: (Any?, Any?) -> Any?,
        receiver: Any?
    ): Any? {
        val context: h = completion.context
        val continuation: U4.a_2 = if (context === i_2.b) d_2(completion) else e(completion, context)
        return block(receiver, continuation)
    }

    @JvmStatic
    fun createJson(builderAction: E5.i_2.() -> Unit): t_2 {
        val default = E5.c_2.d
        val builder = E5.i_2()
        val defaultConfiguration: k_2 = default.a
        builder.a = defaultConfiguration.a
        builder.b = defaultConfiguration.f
        builder.c = defaultConfiguration.b
        builder.d = defaultConfiguration.c
        val prettyPrint = defaultConfiguration.e
        builder.e = prettyPrint
        val prettyPrintIndent = defaultConfiguration.g
        builder.f = prettyPrintIndent
        builder.g = defaultConfiguration.h
        val classDiscriminator = defaultConfiguration.j
        builder.h = classDiscriminator
        val classDiscriminatorMode = defaultConfiguration.p
        builder.i = classDiscriminatorMode
        builder.j = defaultConfiguration.l
        builder.k = defaultConfiguration.m
        builder.l = defaultConfiguration.n
        builder.m = defaultConfiguration.o
        builder.n = defaultConfiguration.k
        builder.o = defaultConfiguration.d
        val useArrayPolymorphism = defaultConfiguration.i
        builder.p = useArrayPolymorphism
        builder.q = default.b
        builderAction(builder)
        // the checks below use the values as left by builderAction
        if (builder.p) {
            if (builder.h != "type") {
                throw IllegalArgumentException("Class discriminator should not be specified when array polymorphism is specified")
            }
            if (builder.i !== E5.a_2.POLYMORPHIC) {
                throw IllegalArgumentException(
                    "useArrayPolymorphism option can only be used if " +
                            "classDiscriminatorMode in a default POLYMORPHIC state."
                )
            }
        }
        // Without pretty printing, the indent must keep its four-space default. With pretty
        // printing, a changed indent may hold only space, tab, CR or LF.
        if (!builder.e) {
            if (builder.f != "    ") {
                throw IllegalArgumentException("Indent should not be specified when default printing mode is used")
            }
        } else if (builder.f != "    ") {
            for (char in builder.f) {
                if (char != ' ' && char != '\t' && char != '\r' && char != '\n') {
                    throw IllegalArgumentException("Only whitespace, tab, newline and carriage return are allowed as pretty print symbols. Had ${builder.f}")
                }
            }
        }
        // The argument order mirrors the copying above. A builder left untouched passes config.a,
        // config.b and so on through config.p, in that order.
        val configuration = k_2(
            builder.a,
            builder.c,
            builder.d,
            builder.o,
            builder.e,
            builder.b,
            builder.f,
            builder.g,
            builder.p,
            builder.h,
            builder.n,
            builder.j,
            builder.k,
            builder.l,
            builder.m,
            builder.i
        )
        return t_2(configuration, builder.q)
    }

    @JvmStatic
    fun AtomicLong.getAndAddSaturated(value: Long): Long {
        while (true) {
            val curr = get()
            if (curr == Long.MAX_VALUE) {
                return Long.MAX_VALUE
            }
            val upd = saturatedAdd(curr, value)
            if (compareAndSet(curr, upd)) return curr
        }
    }

    @JvmStatic
    fun saturatedAdd(a: Long, b: Long): Long {
        val result = a + b
        if (result < 0L) {
            return Long.MAX_VALUE
        }
        return result
    }

    @JvmStatic
    fun asIntList(vararg ints: Int): List<Int> {
        // A call with no arguments returns the shared empty list. Otherwise the vararg array is
        // wrapped over its full range without copying the elements.
        return if (ints.isEmpty()) Collections.emptyList() else B0.b_2(ints, 0, ints.size)
    }
    @JvmStatic
    fun Q4.i_2.pruneIfEmpty(): Q4.i_2 {
        // state.b() runs before j is read, so the emptiness test sees whatever b() leaves. A j of
        // zero or less yields the shared Q4.i_2.c instead of this.
        val state = this.b
        state.b()
        return if (state.j <= 0) Q4.i_2.c else this
    }
    @JvmStatic
    inline fun requireState(message: String, value: Boolean) {
        // The message string is built by the caller even when the check passes.
        if (!value) {
            throw IllegalStateException(message)
        }
    }
    @JvmStatic
    fun Long.toIntChecked(): Int =
        toInt().apply { l.c_2.T(toLong() == this@toIntChecked, "Out of range: %s", this@toIntChecked) }

    @JvmStatic
    fun convertDuration(duration: Double, sourceUnit: m5.c_2, targetUnit: m5.c_2): Double {
        val sourceInTargetUnits = targetUnit.b.convert(1, sourceUnit.b)
        if (sourceInTargetUnits > 0) {
            return duration * sourceInTargetUnits
        }
        return duration / sourceUnit.b.convert(1, targetUnit.b)
    }

    @JvmStatic
    fun convertTime(time: Long, sourceUnit: m5.c_2, targetUnit: m5.c_2): Long =
        targetUnit.b.convert(time, sourceUnit.b)

    @JvmStatic
    fun InputStream.copyStream(out: OutputStream, bufferSize: Int): Long {
        var bytesCopied: Long = 0
        val buffer = ByteArray(bufferSize)
        var bytes = read(buffer)
        while (bytes >= 0) {
            out.write(buffer, 0, bytes)
            bytesCopied += bytes
            bytes = read(buffer)
        }
        return bytesCopied
    }

    @JvmStatic
    fun createCoroutine(
        completion: S4.c_2<Any?>,
        block: (Any?, Any?) -> Any?,
        receiver: Any?
    ): S4.c_2<*> {
        return if (block is U4.a_2)
            block.create(receiver, completion)
        else {
            val context: h = completion.context
            if (context === i_2.b) T4.b_2(completion, block, receiver) else T4.c_2(completion, context, block, receiver)
        }
    }
    @JvmStatic
    @Throws(IOException::class)
    fun Context.runSqlScriptFromAssets(db: M5.a_2, sqlScriptFile: String) {
        val `is` = this.resources.assets.open(sqlScriptFile)
        val bytes: ByteArray
        try {
            val baos = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            var len: Int
            while ((`is`.read(buffer).also { len = it }) != -1) {
                baos.write(buffer, 0, len)
            }
            bytes = baos.toByteArray()
        } finally {
            `is`.close()
        }
        val sql = bytes.toString(charset("UTF-8"))

        // Transactional SQL so DBs that support it will roll back instead of leaving the DB in an inconsistent state
        val statements: Array<out String> = sql.split(";(\\s)*[\n\r]".toRegex()).toTypedArray()
        val database = db as S2.a_2
        // The loop sits between m() and q(). q() runs in every case, while y() is reached only
        // after every non-blank piece has run.
        database.m()
        var statementsExecuted = 0
        try {
            for (statement in statements) {
                val trimmed = statement.trim { it <= ' ' }
                if (trimmed.length > 0) {
                    database.r(trimmed)
                    statementsExecuted++
                }
            }
            database.y()
        } finally {
            database.q()
        }

        Log.i("greenDAO", "Executed " + statementsExecuted + " statements from SQL script '" + sqlScriptFile + "'")
    }


    @JvmStatic
    fun bytesToIntBigEndian(encodedData: ByteArray): Int {
        if (encodedData.size < 4) {
            throw IllegalArgumentException(DimensionUtils.formatMessage("array too small: %s < %s", encodedData.size, 4))
        }
        return encodedData[0].toInt() shl 24  or
                (encodedData[1].toInt() and 0xFF shl 16) or
                (encodedData[2].toInt() and 0xFF shl 8) or
                (encodedData[3].toInt() and 0xFF)
    }

    @JvmStatic
    fun getMessagingPreferences(context: Context): SharedPreferences {
        val appContext = context.applicationContext
        val resolved = appContext ?: context
        return resolved.getSharedPreferences("com.google.firebase.messaging", 0)
    }

    @JvmStatic
    fun IntArray.indexOfInt(element: Int, startIndex: Int, endIndex: Int): Int {
        for (index in startIndex until endIndex) {
            if (element == get(index)) {
                return index
            }
        }
        return -1
    }
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    inline fun <T> S4.c_2<T>.intercepted(): S4.c_2<T> {
        // use the intercepted continuation when one is available
        return ((this as? U4.c_2)?.intercepted() as S4.c_2<T>?) ?: this
    }
    @JvmStatic
    fun sendEventPayload(
        userRepository: EventReporter,
        context: Context,
        payload: EventPayload,
        completion: () -> Unit
    ) {
        DimensionUtils.sendEvent(userRepository, context, payload, completion)
    }

    @JvmStatic
    fun sendEvent(
        viewModel: EventSender,
        context: Context,
        payload: EventPayload,
        completion: () -> Unit
    ) {
        if (!viewModel.isEnabled(context)) return

        val installId = NetworkUtils.getInstallId(context)
        val requestMap = mutableMapOf<String, Any?>(
            "install_id" to installId,
            "event_tags_id" to viewModel.getTag().id
        )

        // The data is serialized first, so the body carries it as an escaped JSON string rather
        // than as a nested object.
        payload.eventData()?.let { data ->
            requestMap["data"] = JSONObject(data).toString()
        }

        val callback = MultiLambda(context, viewModel, completion, 2)

        val jsonBody = JSONObject(requestMap).toString()
        u7.a_2.a.k("EventsFuelUtils")
        "sendEvent: $jsonBody"
        Logger2.d()
        val request: t.y_2 = AppFunctions.httpPost("https://events.example/api/v1/user/eventUser", null)
        val charset = StandardCharsets.UTF_8
        // The POST body is sent as UTF-8. The response goes to FuelResultHandler, which holds the
        // body and the MultiLambda that wraps completion.
        NetworkUtils.withBody(request, jsonBody, charset).q(FuelResultHandler(4, jsonBody, callback))

    }
    @JvmStatic
    fun sendEventSilently(viewModel: EventSender, context: Context, payload: EventPayload) {
        viewModel.send(context, payload) { }
    }
    @JvmStatic
    fun AtomicLong.subtractRequested(n: Long) {
        while (true) {
            val current = get()
            if (current == Long.MAX_VALUE) return
            var update = current - n
            if (update < 0) {
                DimensionUtils.onError(IllegalStateException("More produced than requested: $update"))
                update = 0L
            }
            if (compareAndSet(current, update)) return
        }
    }
    @JvmStatic
    @Throws(IOException::class)
    fun InputStream.readAllBytes(): ByteArray {
        val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, available()))
        copyStream(buffer, DEFAULT_BUFFER_SIZE)
        return buffer.toByteArray()
    }
    @JvmStatic
    fun t.y_2.toResultResponse(handler: t.g<*>): m_2<t.y_2, D_2, Any> {
        val rawResponse: D_2 = runCatching { x.k_2(this).call() }.getOrElse { exception ->
            val error = FuelError.wrap(exception, D_2(url))
            return m_2(this, error.response, B.a_2(error))
        }
        val result: m_2<t.y_2, D_2, Any> = runCatching {
            val value = handler.j(rawResponse)
            m_2(this, rawResponse, B.b_2(value))
        }.getOrElse { exception ->
            val error = FuelError.wrap(exception, rawResponse)
            m_2(this, rawResponse, B.a_2(error))
        }
        return result
    }
    @JvmStatic
    fun t.y_2.getOrStartFeature(factory: t.g<*>, source: (Any?, Any?, Any?) -> Any?): x.b_2 {
        val onSuccess = t.h(source, 0)
        val onFailure = t.h(source, 1)
        val featureLauncher = x.l_2(this, t.k_2(this, factory, onSuccess, onFailure), t.l_2(this, onFailure, 0))
        val future = this.b().l.submit(featureLauncher)
        val feature = this.enabledFeatures[x.b_2.f] as? x.b_2 ?: x.b_2(this, future)
        if (this !== feature) {
            this.enabledFeatures[x.b_2.f] = feature
        }
        return feature
    }
    @JvmStatic
    inline val Long.toInt: Int get() = when {
        this > Int.MAX_VALUE -> Int.MAX_VALUE
        this < Int.MIN_VALUE -> Int.MIN_VALUE
        else -> toInt()
    }
    @JvmStatic
    fun <E> singletonSet(element: E): Set<E> {
        return java.util.Collections.singleton(element)
    }
    @JvmStatic
    fun scheduleAlarm(host: AlarmHost, alarm: Alarm): AlarmScheduleResult {
        val activity =  host as MainActivity

        if (!alarm.getIsEnabled()) return AlarmDisabled
        if (!AppFunctions.isSchedulable(alarm)) {
            AppFunctions.cancelAlarm(activity, alarm)
            return AlarmExpired
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = ContextCompat.getSystemService(activity, AlarmManager::class.java)
            // Comparing with false lets a null AlarmManager pass this check.
            if (alarmManager?.canScheduleExactAlarms() == false) return ExactAlarmPermissionMissing
        }

        if (!activity.notificationPermissionController.isGranted()) {
            // The rationale is asked for only on API 33 and above, where POST_NOTIFICATIONS is a
            // runtime permission; on older releases it is false.
            val showRationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.notificationPermissionController.activity
                    .shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")
            } else {
                false
            }
            return NotificationPermissionMissing(showRationale)
        }

        AppFunctions.setAlarm(activity, alarm)
        return AlarmScheduled
    }
}
