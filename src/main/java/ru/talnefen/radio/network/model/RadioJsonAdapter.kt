/*
 * Reads and writes Radio values as JSON objects with nineteen fixed keys, using Moshi's JsonReader
 * and JsonWriter. fromJson collects each recognized key into a local variable. For each key whose
 * constructor parameter has a default, it also clears a bit in a mask. When all twelve such keys
 * were seen, it calls the Radio constructor directly. Otherwise it calls Kotlin's synthetic
 * defaults constructor through reflection, passing the mask, and looks that constructor up once
 * and caches it in a field shared by later calls. Keys without a mask bit are required, and toJson
 * writes all nineteen keys in one fixed order.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RadioJsonAdapter(moshi: Moshi) : JsonAdapter<Radio>() {
    /**
     * Position matters, because selectName returns the index of the matched key and each index
     * must match its branch in fromJson; for example "station_url" sits at index 14 and is handled
     * by branch 14.
     */
    private val options: Options = Options.of("radio_id", "name", "stream_low", "stream_mid",
            "stream_high", "listened", "genre_id", "comment", "country", "country_short",
            "genre_name", "icon_large", "icon_small", "last_update", "station_url", "uid", "premium",
            "pcradio", "status")

    /**
     * One Int adapter serves every Int key in both directions, not only radio_id: listened,
     * genre_id, last_update, uid, premium, pcradio and status also go through it.
     */
    private val radioIdAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Integer.TYPE,
            emptySet(), "radio_id")

    /**
     * Shared by every String key except station_url, which uses the nullable adapter below so that
     * a JSON null is accepted for that key alone.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    private val stationUrlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "station_url")

    @Volatile
    private var constructorRef: Constructor<Radio>? = null

    /**
     * Unknown keys are skipped, and a repeated key overwrites the earlier value; an explicit JSON
     * null for any key except station_url throws at once through unexpectedNull instead of falling
     * back to a default.
     */
    override fun fromJson(reader: JsonReader): Radio {
        var radioId: Int? = null
        var name: String? = null
        var streamLow: String? = null
        var streamMid: String? = null
        var streamHigh: String? = null
        var listened: Int? = null
        var genreId: Int? = null
        var comment: String? = null
        var country: String? = null
        var countryShort: String? = null
        var genreName: String? = null
        var iconLarge: String? = null
        var iconSmall: String? = null
        // These three start at 0 rather than null because the reflective path passes them to
        // primitive int parameters, and Constructor.newInstance rejects null for a primitive; the
        // 0 is ignored while the matching mask bit stays set.
        var lastUpdate: Int? = 0
        var stationUrl: String? = null
        var uid: Int? = 0
        var premium: Int? = 0
        var pcradio: Int? = null
        var status: Int? = null
        // All 32 bits start set, and reading a defaulted key clears the bit at that parameter's
        // index (stream_low is parameter 2, so 0x4; premium is parameter 16, so 0x10000); a bit
        // still set tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1, so the key is none of the nineteen; both its name
                    // and its value must be consumed, or the reader would not be positioned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // radio_id has no mask bit, so it is required: null throws here, and absence
                // throws after the loop.
                0 -> {
                    radioId = radioIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("radio_id", "radio_id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    streamLow = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("stream_low", "stream_low", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    streamMid = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("stream_mid", "stream_mid", reader)
                }
                4 -> {
                    streamHigh = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("stream_high", "stream_high", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    listened = radioIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("listened", "listened", reader)
                }
                6 -> {
                    genreId = radioIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("genre_id", "genre_id", reader)
                }
                7 -> {
                    comment = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("comment", "comment", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    country = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("country", "country", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    countryShort = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("country_short", "country_short", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    genreName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("genre_name", "genre_name", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    iconLarge = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("icon_large", "icon_large", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    iconSmall = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("icon_small", "icon_small", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    lastUpdate = radioIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("last_update", "last_update", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    // The only key allowed to be JSON null; a null still clears bit 0x4000, so an
                    // explicit null replaces the default instead of requesting it.
                    stationUrl = stationUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    uid = radioIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("uid", "uid", reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    premium = radioIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("premium", "premium", reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    // pcradio and status have no mask bit either, so like radio_id they must be
                    // present and non-null.
                    pcradio = radioIdAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("pcradio", "pcradio", reader)
                }
                18 -> {
                    status = radioIdAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("status", "status", reader)
                }
            }
        }
        // Required keys are checked only after the object is closed, so the order of keys in the
        // input does not matter.
        reader.endObject()
        // All properties with default values were present in the JSON
        if (mask0 == -130965) {
            // The constant -130965 is -1 with the twelve defaulted bits cleared:
            // 0x4+0x10+0x80+0x100+0x200+0x400+0x800+0x1000+0x2000+0x4000+0x8000+0x10000 = 130964,
            // and -1 - 130964 = -130965. The mask equals it only when every defaulted key was
            // read, so each cast below finds a non-null value.
            @Suppress("UNCHECKED_CAST")
            return Radio(
                    radio_id = radioId ?: throw Util.missingProperty("radio_id", "radio_id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    stream_low = streamLow as String,
                    stream_mid = streamMid ?: throw Util.missingProperty("stream_mid", "stream_mid", reader),
                    stream_high = streamHigh as String,
                    listened = listened ?: throw Util.missingProperty("listened", "listened", reader),
                    genre_id = genreId ?: throw Util.missingProperty("genre_id", "genre_id", reader),
                    comment = comment as String,
                    country = country as String,
                    country_short = countryShort as String,
                    genre_name = genreName as String,
                    icon_large = iconLarge as String,
                    icon_small = iconSmall as String,
                    last_update = lastUpdate as Int,
                    station_url = stationUrl,
                    uid = uid as Int,
                    premium = premium as Int,
                    pcradio = pcradio ?: throw Util.missingProperty("pcradio", "pcradio", reader),
                    status = status ?: throw Util.missingProperty("status", "status", reader)
            )
        } else {
            // At least one defaulted key was absent. The lookup lists the 19 parameter types, then
            // Int for the mask, then Moshi's DEFAULT_CONSTRUCTOR_MARKER type for the trailing
            // marker parameter of Kotlin's defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                Radio::class.java.getDeclaredConstructor(Integer.TYPE, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Integer.TYPE, Integer.TYPE, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, Integer.TYPE, String::class.java, Integer.TYPE,
                        Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Required keys are checked here exactly as in the direct path. Absent defaulted
            // values go in as null or 0 and are ignored because their bits are still set, and the
            // final null fills the marker parameter.
            return localConstructor.newInstance(
                    radioId ?: throw Util.missingProperty("radio_id", "radio_id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    streamLow,
                    streamMid ?: throw Util.missingProperty("stream_mid", "stream_mid", reader),
                    streamHigh,
                    listened ?: throw Util.missingProperty("listened", "listened", reader),
                    genreId ?: throw Util.missingProperty("genre_id", "genre_id", reader),
                    comment, country, countryShort, genreName, iconLarge, iconSmall, lastUpdate,
                    stationUrl, uid, premium,
                    pcradio ?: throw Util.missingProperty("pcradio", "pcradio", reader),
                    status ?: throw Util.missingProperty("status", "status", reader),
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes all nineteen keys in the same order as options, through the same adapters fromJson
     * reads with, so the output can be read back by fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: Radio?) {
        // This adapter itself never accepts a null Radio; writing one requires wrapping the
        // adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        radioIdAdapter.toJson(writer.name("radio_id"), value_.radio_id)
        stringAdapter.toJson(writer.name("name"), value_.name)
        stringAdapter.toJson(writer.name("stream_low"), value_.stream_low)
        stringAdapter.toJson(writer.name("stream_mid"), value_.stream_mid)
        stringAdapter.toJson(writer.name("stream_high"), value_.stream_high)
        radioIdAdapter.toJson(writer.name("listened"), value_.listened)
        radioIdAdapter.toJson(writer.name("genre_id"), value_.genre_id)
        stringAdapter.toJson(writer.name("comment"), value_.comment)
        stringAdapter.toJson(writer.name("country"), value_.country)
        stringAdapter.toJson(writer.name("country_short"), value_.country_short)
        stringAdapter.toJson(writer.name("genre_name"), value_.genre_name)
        stringAdapter.toJson(writer.name("icon_large"), value_.icon_large)
        stringAdapter.toJson(writer.name("icon_small"), value_.icon_small)
        radioIdAdapter.toJson(writer.name("last_update"), value_.last_update)
        stationUrlAdapter.toJson(writer.name("station_url"), value_.station_url)
        radioIdAdapter.toJson(writer.name("uid"), value_.uid)
        radioIdAdapter.toJson(writer.name("premium"), value_.premium)
        radioIdAdapter.toJson(writer.name("pcradio"), value_.pcradio)
        radioIdAdapter.toJson(writer.name("status"), value_.status)
        writer.endObject()
    }

    /**
     * Capacity 27 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 5 for
     * "Radio" and 1 for ")".
     */
    override fun toString(): String = StringBuilder(27)
        .append("GeneratedJsonAdapter(").append("Radio").append(')').toString()
}
