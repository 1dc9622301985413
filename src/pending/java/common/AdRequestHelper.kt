/*
 * Gathers several unrelated callbacks in one class. It creates collections and a cached thread
 * pool, sends event-bus messages to the Android log, reports Rx errors that had no handler, turns
 * a settings JSON with report and backoff fields into a settings object, and rewraps registered
 * components. Its companion builds message models from placement data and checks their required
 * fields. It also maps java.util.logging levels to Android log priorities. Finally, it builds a
 * live ad request URL from the request and device identifiers, logs the URL and sends it. Among
 * the instance methods, only g() depends on kind.
 */
package common

import M0.c_2
import vast.VastInline
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.google.firebase.components.ComponentRegistrar
import components.ComponentWrapper
import device.DeviceIds
import app.fragment.callbacks.S0_2
import io.reactivex.exceptions.OnErrorNotImplementedException
import log.AppLogger
import app.media.Logger2
import app.metadata.FuelLogger
import o1.q_2
import o1.x_2
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Level
import ru.talnefen.radio.fenvelia.fenvelia.FenveliaRequest
import u1.l_2

// kind selects which collection g() creates
class AdRequestHelper(val kind: Int) : J5.h, R1.p_2, a1.d_2, i4.n2_2, v4.b_2 {

    /**
     * kind defaults to 7, which g() handles the same way as any value other than 5.
     */
    constructor() : this(7) {
        TreeMap<String, Any>(String.CASE_INSENSITIVE_ORDER).clear()
    }

    override fun g(): Any {
        return when (kind) {
            // Only kind 5 gives an insertion-ordered LinkedHashSet; every other kind gives a
            // ConcurrentHashMap.
            5 -> LinkedHashSet<Any>()
            else -> ConcurrentHashMap<Any, Any>()
        }
    }

    override fun b(level: Level, message: String) {
        // Level.OFF drops the message; every other level is mapped through toLogPriority.
        if (level != Level.OFF) {
            Log.println(toLogPriority(level), "EventBus", message)
        }
    }

    override fun a(level: Level, message: String, e: Throwable) {
        if (level != Level.OFF) {
            // The stack trace follows the message after a newline, so a single log entry holds
            // both.
            val str = Log.getStackTraceString(e)
            Log.println(toLogPriority(level), "EventBus", "$message\n$str")
        }
    }

    override fun accept(t: Any) {
        // t must be a Throwable, or this cast throws ClassCastException before anything is
        // reported.
        val const = t as Throwable
        val exception = OnErrorNotImplementedException(const)
        F0.b_2.i0(exception)
    }

    @Throws(JSONException::class)
    override fun c(d: AdRequestHelper, json: JSONObject): a1.c_2 {
        json.optInt("settings_version", 0)
        // Defaults apply when a key is absent: a 3600 s cache, 10 uploads per minute, a backoff
        // base of 1.2 and a 60 s step.
        val duration = json.optInt("cache_duration", 3600)
        val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val stepDuration = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        // Without a session object the limit is read from an empty JSONObject, so it is the
        // default of 8.
        val limit = when {
            json.has("session") -> a1.b_2(
                json.getJSONObject("session").optInt(
                    "max_custom_exception_events",
                    8
                )
            )

            else -> a1.b_2(
                JSONObject().optInt(
                    "max_custom_exception_events",
                    8
                )
            )
        }

        // Unlike the opt reads, getJSONObject throws JSONException when features is missing.
        // Inside it, collect_reports defaults to true, while ANR and build-id collection default
        // to false.
        val jsonObject = json.getJSONObject("features")
        val duration2 = jsonObject.optBoolean("collect_reports", true)
        val duration3 = jsonObject.optBoolean("collect_anrs", false)
        val duration4 = jsonObject.optBoolean("collect_build_ids", false)
        val flags = a1.a_2(duration2, duration3, duration4)
        // cache_duration is in seconds
        val now = when {
            // An explicit expires_at wins. Otherwise expiry is the current time plus the cache
            // duration, so 3600 gives now plus 3,600,000 ms.
            json.has("expires_at") -> json.optLong("expires_at")
            else -> duration.toLong() * 1000L + System.currentTimeMillis()
        }
        return a1.c_2(now, limit, flags, uploadRate, backoffBase, stepDuration)
    }

    override fun f(): Any {
        // A cached pool creates threads on demand and reuses idle ones; the argument serves as its
        // thread factory.
        return Executors.newCachedThreadPool(i4.n0_2.e("grpc-okhttp-%d"))
    }

    override fun s(t: Any) {
        (t as ExecutorService).shutdown()
    }

    /**
     * Order is kept. Each component with a non-null a_4 is rebuilt from its a_4, b, c, d, e and g
     * fields, with a ComponentWrapper of the original placed before g. Components without a_4 pass
     * through unchanged.
     */
    fun wrapComponents(registrar: ComponentRegistrar): List<Any> {
        val components = mutableListOf<Any>()
        (registrar.components as List<c_2>).forEach {
            val contract = it.a_4
            components.add(
                if (contract != null) {
                    c_2(contract, it.b, it.c, it.d, it.e, ComponentWrapper(16, contract, it), it.g)
                } else {
                    it
                }
            )
        }
        return components
    }

    companion object {

        @JvmStatic
        fun newRequestBuilder(placement: q_2): S0_2 {
            val builder = S0_2(16, false)
            // The builder's c is set only when placement.b() is non-empty; otherwise it keeps
            // whatever S0_2 gave it.
            if (!TextUtils.isEmpty(placement.b())) {
                val value = placement.b()
                if (!TextUtils.isEmpty(value)) {
                    builder.c = value
                }
            }
            return builder
        }

        @JvmStatic
        fun createMessageModel(source: q_2, s: o1.s): u1.a_2 {
            val request = newRequestBuilder(source)
            // When s is the c() default, d stays unset and the model carries only the placement
            // value.
            if (s != o1.s.c()) {
                val t = if (TextUtils.isEmpty(s.b())) null else s.b()
                // A text model is built only when s.e() is true, and its c() must be non-empty.
                // This check runs before the one on s.b() below.
                val buttonTextModel: l_2? = when {
                    s.e() -> {
                        val const = s.d()
                        val t = if (TextUtils.isEmpty(const.d())) null else const.d()
                        val colorString = if (TextUtils.isEmpty(const.c())) null else const.c()
                        require(!colorString.isNullOrEmpty()) { "Text model must have a color" }
                        l_2(t, colorString)
                    }
                    else -> null
                }
                require(!t.isNullOrEmpty()) { "Button model must have a color" }
                // Reaching this line with no text model throws IllegalArgumentException, so a
                // non-default s must always have one.
                val t3 = buttonTextModel ?: throw IllegalArgumentException("Button model must have text")
                request.d = u1.d_2(t3, t)
            }
            return u1.a_2(request.c as String?, request.d as u1.d_2?)
        }

        @JvmStatic
        fun buildTextModel(s: x_2): l_2 {
            // Empty strings become null; d() may end up null, but c() may not, or require throws
            // IllegalArgumentException.
            val colorString = if (TextUtils.isEmpty(s.c())) null else s.c()
            val t = if (TextUtils.isEmpty(s.d())) null else s.d()
            require(!colorString.isNullOrEmpty()) { "Text model must have a color" }
            return l_2(t, colorString)
        }

        @JvmStatic
        fun toLogPriority(level: Level): Int {
            val value = level.intValue()
            if (value < Level.INFO.intValue()) {
                if (value < Level.FINE.intValue()) {
                    return Log.VERBOSE
                }
                return Log.DEBUG
            }
            if (value < Level.WARNING.intValue()) {
                return Log.INFO
            }
            if (value < Level.SEVERE.intValue()) {
                return Log.WARN
            }
            return Log.ERROR
        }

        @JvmStatic
        fun requestLiveAd(ad: VastInline?, ids: DeviceIds?, request: FenveliaRequest, platform: String) {
            val stringBuilder = StringBuilder()
            // This is a plain HashMap, so the order of the query parameters is not fixed.
            val linkedHashMap = HashMap<String, String>()
            when {
                request.b != null -> linkedHashMap["site_id"] =
                    request.b.toString()
            }
            when {
                request.c != null -> linkedHashMap["player_id"] =
                    request.c.toString()
            }

            // e must be 1 to 4 and f must be 1 to 6; any other value throws NullPointerException
            // and nothing is sent.
            linkedHashMap["slot"] = when {
                request.e == 1 -> "instreamatic"
                request.e == 2 -> "preroll"
                request.e == 3 -> "midroll"
                request.e == 4 -> "postroll"
                else -> throw NullPointerException()
            }
            linkedHashMap["type"] = when {
                request.f == 1 -> "any"
                request.f == 2 -> "audio"
                request.f == 3 -> "radio"
                request.f == 4 -> "digital"
                request.f == 5 -> "voice"
                request.f == 6 -> "alexa"
                else -> throw NullPointerException()
            }
            when {
                // ad_id is added only when an ad is given, and each device id is added only when
                // it is non-null.
                ad != null -> linkedHashMap["ad_id"] = ad.id
            }
            when {
                ids != null -> {
                    when {
                        ids.advertisingId != null -> linkedHashMap["advertising_id"] =
                            ids.advertisingId as String
                    }
                    when {
                        ids.androidId != null -> linkedHashMap["android_id"] = ids.androidId as String
                    }
                    when {
                        ids.deviceId != null -> linkedHashMap["device_id"] = ids.deviceId as String
                    }
                }
            }
            linkedHashMap["platform"] = "android"
            // The value is the OS release string from the device build.
            linkedHashMap["platform.version"] = Build.VERSION.RELEASE
            // Values are joined raw here, and only the Base64 result is URL-encoded below.
            for (entry in linkedHashMap.entries) {
                stringBuilder.append(entry.key)
                stringBuilder.append("=")
                stringBuilder.append(entry.value)
                stringBuilder.append("&")
            }
            when {
                // This drops the trailing &. The map always holds slot, type and platform, so
                // there is always something to trim.
                stringBuilder.length > 0 -> stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
            val stringBuildertoString = stringBuilder.toString()
            // Flag 0 is Base64.DEFAULT, which breaks long output into lines; URLEncoder then
            // escapes those line breaks along with +, / and =.
            val base64 = Base64.encodeToString(stringBuildertoString.toByteArray(), 0)
            try {
                val url =
                    request.d.b + "/live/" + platform + "?v=" + URLEncoder.encode(
                        base64,
                        "utf-8"
                    )
                AppLogger.instance.tag("live")
                // The platform, request.d.d, the raw query and the final URL are logged before the
                // URL is handed off.
                Logger2.logLiveRequest(platform, request.d.d, stringBuildertoString, url)
                P4.n_2.M(url).q(FuelLogger(2))
            } catch (e4: UnsupportedEncodingException) {
                AppLogger.instance.tag("live")
                Logger2.logEncodingError()
            }
        }
    }
}
