/*
 * A single class adapts to many callback and helper roles: constructors store one `value`, and
 * every interface method or helper casts `value` to the type that role needs. Calling a method on
 * a holder built for another role therefore fails with a ClassCastException. `tag` only changes
 * behaviour in the constructors, `onSuccess(result)` and `toString`; everything else depends on
 * what `value` holds. Related pieces share that one field: the latch callbacks, the paired
 * `encrypt`/`decrypt` byte layout, the SQLite transaction wrappers and the JSON helpers. `next()`
 * is the only method that clears `value`, so the held stream is handed out once.
 */
package app.holder

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import app.adsession.AdSessionRegistry
import app.analytics.AnalyticsEventReceiver
import app.analyticslog.AnalyticsLogger
import app.common.PrefsKeyChain
import app.common.TaggedValue
import app.core.CacheKey
import app.core.CryptoEngine
import app.crypto.CryptoFacade
import app.cryptostreams.GcmInputStream
import app.cryptostreams.GcmOutputStream
import app.cryptostreams.SizedByteArrayOutputStream
import app.debuglog.DebugLog
import app.descriptor.TypeDescriptor
import app.device.UiModeHolder
import app.encoding.EncoderConfig
import app.encoding.JsonEncoderContext
import app.entity.CipherEntity
import app.enums.EnumOrdinals
import app.favorites.FavoriteStationListener
import app.helpers.AppHelpers
import app.imaging.ImageCallback
import app.imaging.MemoryCache
import app.installation.CrashController
import app.json.JsonMapper
import app.jsonfactory.ObjectFactory
import app.jsonreader.JsonTextReader
import app.jsontype.TypeKey
import app.keys.KeyChain
import app.logging.SdkLog
import app.logs.Logs
import app.nativecrypto.NativeLibraryLoader
import app.nativecrypto.SystemNativeLibrary
import app.observer.ResultObserver
import app.observerimpl.ForwardingObserver
import app.output.OutputDevice
import app.params.ParamsProvider
import app.premium.PremiumDialog
import app.schedule.DayInfo
import app.settings.Settings
import app.settings.SettingsTransform
import app.settingsdefault.DefaultSettingsTransform
import app.settingsv3.SettingsSupport
import app.sort.SortMode
import app.statejson.OutputSwitchMap
import app.statejson.StateJson
import app.stream.InputStreamIterator
import app.subscription.Subscription
import app.subscriptionhelper.SubscriptionHelper
import app.tasks.ControllerRef
import app.tracking.TrackingComponent
import app.tracking.TrackingState
import vast.VastAd
import app.viewstate.ViewStateProcessor
import app.transition.ViewVisitor
import app.walker.ViewTreeWalker
import app.websocket.SocketHandle
import com.facebook.crypto.cipher.NativeGCMCipher
import com.google.android.gms.internal.ads.z
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.neovisionaries.ws.client.OpeningHandshakeException
import org.json.JSONException
import org.json.JSONObject
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.FavoritesFragment
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.io.StringWriter
import java.util.Collections
import java.util.EnumSet
import java.util.IdentityHashMap
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

/**
 * Holds a [value] whose type depends on [tag]; each callback casts it to the type it expects.
 */
class TaggedHolder :
    StringCipher,
    ResultObserver,
    ImageCallback,
    OnSuccessListener<Any?>,
    OnFailureListener,
    OnCanceledListener,
    ParamsProvider,
    InputStreamIterator,
    AnalyticsEventReceiver,
    ObjectFactory,
    SuccessContinuation<Settings?, Any?>,
    ViewStateProcessor,
    FavoriteStationListener,
    TrackingComponent {

    /**
     * Selects the role at construction and never changes; it is read again only by
     * `onSuccess(result)` and `toString`.
     */
    val tag: Int
    /**
     * Mutable because `next()` nulls it after handing the stream out; other methods only read and
     * cast it.
     */
    var value: Any? = null

    /**
     * Tag 5 gives a one-count latch that the task callbacks release, tag 24 gives the shared
     * tracking singleton, and tag 25 leaves `value` null. Every other tag gets an empty concurrent
     * map with initial capacity 16, which is the two-level table that `getCached` reads.
     */
    constructor(tag: Int) {
        this.tag = tag
        when (tag) {
            5 -> value = CountDownLatch(1)
            24 -> value = TrackingState.instance
            25 -> {
            }
            else -> value = ConcurrentHashMap<Any, Any>(16)
        }
    }

    /**
     * Tag 16 builds an in-memory cache sized from the heap class, and any other tag builds the
     * crypto facade used by `encrypt`, `decrypt` and `checkCipher`.
     */
    constructor(context: Context, tag: Int) {
        this.tag = tag
        when (tag) {
            16 -> {
                val activityManager = context.getSystemService("activity") as ActivityManager
                // 0x100000 is ApplicationInfo.FLAG_LARGE_HEAP
                val memoryClass = if ((context.applicationInfo.flags and 0x100000) != 0) {
                    activityManager.largeMemoryClass
                } else {
                    activityManager.memoryClass
                }
                // The cache gets one seventh of the heap class in bytes; for example, a memory
                // class of 256 gives 256 * 1048576 / 7 = 38347922 bytes. The Long arithmetic keeps
                // the product from overflowing Int before the division.
                value = MemoryCache((memoryClass * 1048576L / 7L).toInt())
            }
            else -> {
                val keyChain = PrefsKeyChain(context)
                // The shared instance is created lazily under the class lock, so concurrent first
                // callers all receive the same object and never build two.
                val shared = synchronized(TaggedValue::class.java) {
                    if (TaggedValue.shared == null) {
                        TaggedValue.shared = TaggedValue(0)
                    }
                    TaggedValue.shared
                }
                // The shared instance's value must be a NativeLibraryLoader, or this cast throws.
                value = CryptoFacade(keyChain, shared.value as NativeLibraryLoader)
            }
        }
    }

    /**
     * Stores any payload as given; the tag decides which role's methods may be called on it.
     */
    constructor(value: Any?, tag: Int) {
        this.tag = tag
        this.value = value
    }

    /**
     * The list is copied into an array so that `toString` can read it as a flat name/value table.
     */
    constructor(source: TaggedValue) {
        tag = 29
        @Suppress("UNCHECKED_CAST")
        value = (source.value as ArrayList<String?>).toTypedArray()
    }

    /**
     * Only the first value of the header is examined. A missing header, or a first value that is
     * null or empty, passes silently, while any non-empty value is rejected.
     */
    @Throws(OpeningHandshakeException::class)
    fun checkProtocol(headers: TreeMap<String, MutableList<String?>>) {
        val values = headers["Sec-WebSocket-Protocol"]

        if (values == null) {
            return
        }
        val value = values[0]

        if (value?.isNotEmpty() == true) {
            synchronized((this.value as SocketHandle).stateLock) {
            }
            throw OpeningHandshakeException(
                19,
                "The protocol contained in the Sec-WebSocket-Protocol header is not supported: $value"
            )
        }
    }

    /**
     * Produces a bounds object whose only extra field is `noOutputDevice`. The device status is
     * read only in television UI mode, and the fixed status 2 is used otherwise.
     */
    override fun captureBounds(view: View): JSONObject {
        val o = StateJson.create(0, 0, 0, 0)
        val manager = UiModeHolder.uiModeManager
        // 4 is Configuration.UI_MODE_TYPE_TELEVISION
        val status = if (manager != null && manager.currentModeType == 4) OutputDevice.status else 2
        // The status is turned into an enum ordinal and mapped through the switch table, and only
        // case 1 counts as having no output device.
        val noOutputDevice = when (OutputSwitchMap.cases[EnumOrdinals.ordinal(status)]) {
            1 -> true
            else -> false
        }

        // A failure to store the flag is logged, and the object is still returned without that
        // field.
        try {
            o.put("noOutputDevice", noOutputDevice)
        } catch (e: JSONException) {
            SdkLog.error("Error with setting output device status", e)
        }
        return o
    }

    /**
     * Hands the subscription to the forwarding observer held in `value` through the helper's
     * set-once call.
     */
    override fun handleEvent(subscription: Subscription) {
        SubscriptionHelper.setOnce(value as ForwardingObserver, subscription)
    }

    /**
     * Does nothing while the fragment has no host listener; otherwise the host must be a
     * MainActivity, or the cast throws.
     */
    override fun refreshMain() {
        val host = (value as FavoritesFragment).hostListener

        if (host != null) {
            (host as MainActivity).togglePlayback()
        }
    }

    override fun onStationPlayStart(station: Station) {
    }

    /**
     * A premium station is sent to the premium dialog while the fragment is not yet initialized;
     * in every other case the station is opened in favourite sort mode.
     */
    override fun onStationFavorite(station: Station) {
        val frag = value as FavoritesFragment
        if (station.isPremium && !frag.initialized) {
            PremiumDialog.launcher.open(frag, 80, false)
        } else {
            // The flag is set first so that it is already true when `openStation` runs.
            frag.viewModel.sendFavourite = true
            frag.viewModel.openStation(
                station.id.toLong(),
                SortMode.FAVOURITE
            )
        }
    }

    /**
     * Only tags the logger and emits a debug entry; the exception does not propagate further.
     */
    override fun onImageLoadError(ex: Exception) {
        Logs.tree.tag("ImageLoader")
        ex.toString()
        DebugLog.debug()
    }

    /**
     * Returns a one-entry map holding the day from the DayInfo in `value`.
     */
    override fun getDayParams(): Map<String, Any?> {
        val day = (value as DayInfo).day
        return mapOf("day" to day)
    }

    /**
     * `value` must be a parameterized type whose first type argument is a Class, and both checks
     * raise JsonIOException otherwise. For example, `EnumSet<Color>` yields an empty
     * `EnumSet.noneOf(Color)`.
     */
    override fun createEnumSet(): Any {
        val type = value as java.lang.reflect.Type
        if (type !is java.lang.reflect.ParameterizedType) {
            throw com.google.gson.JsonIOException("Invalid EnumSet type: $type")
        }
        val elementType = type.actualTypeArguments.get(0)
        if (elementType !is Class<*>) {
            throw com.google.gson.JsonIOException("Invalid EnumSet type: $type")
        }
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(elementType as Class<Nothing>)
    }

    /**
     * Reverses `encrypt`: it reads a version byte, a cipher id byte and a 12-byte IV, then streams
     * the rest through the GCM input stream. The entity name must equal the one used for
     * encryption, because its bytes are fed to the cipher after the version and id.
     */
    override fun decrypt(entityName: String, encoded: String): String {
        val entity = CipherEntity()
        entity.bytes = entityName.toByteArray(CipherEntity.charset)
        // Flag 2 is Base64.NO_WRAP, which matches the encoding used by `encrypt`.
        val cipherText = Base64.decode(encoded, 2)
        val facade = value as CryptoFacade
        // 30 bytes of cipher metadata surround the payload
        val plainLength = cipherText.size - 30
        val stream = ByteArrayInputStream(cipherText)
        val engine = facade.engine as CryptoEngine
        // The header is read straight from the byte stream, so the stream sits at the IV when the
        // cipher is created.
        val version = stream.read().toByte()
        val cipherId = stream.read().toByte()
        // Only version 1 is accepted, and a payload whose cipher id differs from the engine's
        // configured one is rejected with IOException before any decryption starts.
        if (version.toInt() != 1) {
            throw IOException("Unexpected crypto version $version")
        }
        if (cipherId != z.a(engine.config)) {
            throw IOException("Unexpected cipher ID $cipherId")
        }
        val iv = ByteArray(12)
        DataInputStream(stream).readFully(iv)
        val cipher = NativeGCMCipher(engine.nativeLibrary as NativeLibraryLoader)
        cipher.b((engine.keyChain as KeyChain).cipherKey(), iv)
        val entityBytes = entity.bytes
        // These three calls must match the order and bytes used in `encrypt`: the version, the
        // cipher id, then the entity bytes.
        cipher.i(1, byteArrayOf(version))
        cipher.i(1, byteArrayOf(cipherId))
        cipher.i(entityBytes.size, entityBytes)
        val input = GcmInputStream(stream, cipher)
        // The output is pre-sized to the expected plaintext length, which is the total length
        // minus the 30 metadata bytes.
        val output = SizedByteArrayOutputStream(plainLength)
        val buffer = ByteArray(1024)
        // The payload is copied in 1024-byte chunks until the stream reports -1.
        while (true) {
            val read = input.read(buffer, 0, 1024)
            if (read == -1) {
                break
            }
            output.write(buffer, 0, read)
        }
        input.close()
        return String(output.toBytes())
    }

    /**
     * Records the station as the last one, then asks the host to update only if the fragment is
     * attached to one.
     */
    override fun onStationUnfavorite(station: Station) {
        val frag = value as FavoritesFragment
        frag.viewModel.setLastStation(station.id.toLong())
        val host = frag.hostListener
        if (host != null) {
            AppHelpers.updateStation(host)
        }
    }

    /**
     * Collects the distinct root views of all registered ad sessions whose view is attached, shown
     * and has no fully transparent ancestor. It then visits each root in ascending elevation order
     * with the processor held in `value`.
     */
    override fun traverse(
        rootView: View,
        state: JSONObject,
        visitor: ViewVisitor,
        assumeSameActivity: Boolean,
        recursive: Boolean
    ) {
        // Stays empty when there is no registry, and then no view is visited.
        val roots = ArrayList<View>()
        val registry = AdSessionRegistry.instance
        if (registry != null) {
            val sessions = Collections.unmodifiableCollection(registry.sessions)
            val seen = IdentityHashMap<View, View>(sessions.size * 2 + 3)
            sessions@ for (session in sessions) {
                // Sessions whose view reference has been cleared are skipped.
                val v = session.viewRef.get() as View?
                if (v != null && v.isAttachedToWindow && v.isShown) {
                    var current: View? = v
                    while (current != null) {
                        // a fully transparent ancestor hides the view
                        if (current.alpha == 0.0f) {
                            continue@sessions
                        }
                        val parent = current.parent
                        current = if (parent is View) parent else null
                    }
                    // Root views are deduplicated by identity, so several sessions in the same
                    // window contribute one root.
                    val rootCandidate = v.rootView
                    if (rootCandidate != null && !seen.containsKey(rootCandidate)) {
                        seen[rootCandidate] = rootCandidate
                        val z = rootCandidate.z
                        // keep roots ordered by elevation
                        var index = roots.size
                        // This is an insertion sort by z. For example, with roots at z values [0,
                        // 2], a new root at z 1 gives index 2, then index 1, and the list becomes
                        // [0, 1, 2]. A root with equal z goes after existing ones.
                        while (index > 0 && roots[index - 1].z > z) {
                            index--
                        }
                        roots.add(index, rootCandidate)
                    }
                }
            }
        }
        for (root in roots) {
            (visitor as ViewTreeWalker).visit(root, value as ViewStateProcessor, state, recursive)
        }
    }

    /**
     * The output layout is one version byte of 1, one cipher id byte, the IV, and then the
     * GCM-encrypted data. `decrypt` depends on exactly this order.
     */
    override fun encrypt(entityName: String, data: String): String {
        val entity = CipherEntity()
        entity.bytes = entityName.toByteArray(CipherEntity.charset)
        val plainBytes = data.toByteArray()
        val facade = value as CryptoFacade
        val engine = facade.engine as CryptoEngine
        // Capacity is the plaintext length plus the 30 metadata bytes that `decrypt` subtracts.
        val output = SizedByteArrayOutputStream(plainBytes.size + 30)
        output.write(1)
        val config = engine.config
        output.write(z.a(config).toInt())
        val keyChain = engine.keyChain as KeyChain
        // A fresh IV is taken from the key chain on each call and written in clear after the two
        // header bytes.
        val iv = keyChain.newIv()
        val cipher = NativeGCMCipher(engine.nativeLibrary as NativeLibraryLoader)
        cipher.e(keyChain.cipherKey(), iv)
        output.write(iv)
        val cipherId = z.a(config)
        val entityBytes = entity.bytes
        // Feeds the same version, cipher id and entity bytes that `decrypt` feeds, in the same
        // order.
        cipher.i(1, byteArrayOf(1))
        cipher.i(1, byteArrayOf(cipherId))
        cipher.i(entityBytes.size, entityBytes)
        // The stream is closed before the buffer is read, so everything it writes on close is
        // included.
        val encrypting = GcmOutputStream(output, cipher)
        encrypting.write(plainBytes, 0, plainBytes.size)
        encrypting.close()
        // Flag 2 is Base64.NO_WRAP, so the result has no line breaks.
        return Base64.encodeToString(output.toBytes(), 2)
    }

    override fun onStationRemoved(station: Station) {
    }

    /**
     * Android SQLite commits only if `setTransactionSuccessful2` runs before `endTransaction2`;
     * otherwise ending rolls the transaction back.
     */
    fun beginTransaction2() {
        (value as android.database.sqlite.SQLiteDatabase).beginTransaction()
    }

    override fun logEvent(params: Bundle) {
        (value as AnalyticsLogger).log("clx", "_ae", params)
    }

    override fun next(): InputStream? {
        // Acts as a one-element iterator: the first call returns the held stream, and every later
        // call returns null.
        val stream = value as InputStream?
        value = null
        return stream
    }

    /**
     * Wraps the compiled statement in a TaggedValue with tag 4.
     */
    fun compileStatement2(sql: String): TaggedValue {
        val nativeStatement = (value as android.database.sqlite.SQLiteDatabase).compileStatement(sql)
        return TaggedValue(nativeStatement, 4)
    }

    override fun onComplete() {
        (value as ForwardingObserver).downstream.onComplete()
    }

    override fun onError(e: Throwable) {
        (value as ForwardingObserver).downstream.onError(e)
    }

    /**
     * Fades the image in from fully transparent to 0.4 opacity over 300 ms.
     */
    override fun onSuccess() {
        Logs.tree.tag("ImageLoader")
        DebugLog.debug()
        val image = value as ImageView
        image.alpha = 0.0f
        image.animate().setDuration(300L).alpha(0.4f).start()
    }

    /**
     * Builds a fresh encoder from the held config for each call. An IOException is swallowed, so
     * the result is whatever had been written before the failure, possibly an empty string.
     */
    fun toJsonString(src: Any?): String {
        val writer = java.io.StringWriter()
        try {
            val config = value as EncoderConfig
            val encoder = JsonEncoderContext(
                writer,
                config.objectEncoders,
                config.valueEncoders,
                config.fallbackEncoder,
                config.ignoreNullValues
            )
            encoder.encode(src)
            encoder.finish()
            encoder.jsonWriter.flush()
        } catch (e: java.io.IOException) {
        }
        return writer.toString()
    }

    fun endTransaction2() {
        (value as android.database.sqlite.SQLiteDatabase).endTransaction()
    }

    fun execSql(sql: String) {
        (value as android.database.sqlite.SQLiteDatabase).execSQL(sql)
    }

    /**
     * Null or empty input returns null without touching the mapper. The reader is lenient only
     * while the value is read and is switched back in the finally block.
     */
    @Throws(com.google.gson.JsonSyntaxException::class)
    fun fromJson(json: String?, typeOfT: java.lang.reflect.Type): Any? {
        if (android.text.TextUtils.isEmpty(json)) {
            return null
        }
        val mapper = value as JsonMapper
        val type = TypeKey(typeOfT)
        var result: Any? = null
        if (json != null) {
            val jsonReader = JsonTextReader(StringReader(json))
            var isEmpty = true
            jsonReader.lenient = true
            try {
                // A successful peek proves the document is not empty. After that, an EOFException
                // means truncated input and is turned into JsonSyntaxException.
                jsonReader.peek()
                isEmpty = false
                result = mapper.getAdapter(type).read(jsonReader)
            } catch (e: EOFException) {
                // an empty document reads as null
                if (!isEmpty) {
                    throw JsonSyntaxException(e)
                }
            } catch (e: IllegalStateException) {
                // IllegalStateException and other IOExceptions from reading are both reported as
                // JsonSyntaxException.
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonSyntaxException(e)
            } catch (e: AssertionError) {
                throw AssertionError("AssertionError (GSON 2.10.1): " + e.message, e)
            } finally {
                jsonReader.lenient = false
            }
            // Trailing content is checked only when a value was produced, so a document that reads
            // as null skips the check.
            if (result != null) {
                try {
                    // 10 marks the end of the document
                    if (jsonReader.peek() != 10) {
                        throw JsonSyntaxException("JSON document was not fully consumed.")
                    }
                } catch (e: MalformedJsonException) {
                    throw JsonSyntaxException(e)
                } catch (e: IOException) {
                    throw JsonIOException(e)
                }
            }
        }
        return result
    }

    /**
     * This is a two-level lookup: descriptor, then key. It returns null if either level is
     * missing.
     */
    fun getCached(descriptor: TypeDescriptor, key: CacheKey): Any? {
        return (value as java.util.concurrent.ConcurrentHashMap<*, *>)[descriptor]?.let { (it as Map<*, *>)[key] }
    }

    /**
     * Any Throwable from loading the native library, including linkage errors, yields false
     * instead of propagating.
     */
    fun checkCipher(): Boolean {
        val facade = value as CryptoFacade
        return try {
            (facade.nativeLibrary as SystemNativeLibrary).ensureLoaded()
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * False for an empty list; otherwise only the first ad's type decides the result.
     */
    fun isInlineSettings(): Boolean {
        val ads = value as List<*>
        return ads.isNotEmpty() && (ads[0] as VastAd).adType == "inline"
    }

    /**
     * Throws JSONException when `settings_version` is absent. Version 3 uses the support
     * transform; any other version logs an error and falls back to the default transform.
     */
    @Throws(org.json.JSONException::class)
    fun parseSettings(json: JSONObject): Settings {
        val version = json.getInt("settings_version")
        val transform: SettingsTransform = when (version) {
            3 -> SettingsSupport(11)
            else -> {
                android.util.Log.e(
                    "FirebaseCrashlytics",
                    "Could not determine SettingsJsonTransform for settings version $version. Using default settings values.",
                    null
                )
                DefaultSettingsTransform(10)
            }
        }
        // The held SettingsSupport is passed to whichever transform was chosen.
        return transform.buildFromJson(value as SettingsSupport, json)
    }

    fun setTransactionSuccessful2() {
        (value as android.database.sqlite.SQLiteDatabase).setTransactionSuccessful()
    }

    /**
     * A null source is written through `writeNull`; anything else is written using its runtime
     * class. IOException is rethrown as JsonIOException.
     */
    fun toJson(src: Any?): String {
        val mapper = value as JsonMapper
        val writer = StringWriter()
        try {
            if (src == null) {
                mapper.writeNull(mapper.newJsonWriter(writer))
            } else {
                mapper.writeValue(src, src.javaClass, mapper.newJsonWriter(writer))
            }
        } catch (e: java.io.IOException) {
            throw com.google.gson.JsonIOException(e)
        }
        return writer.toString()
    }

    /**
     * Tag 2 forwards the result downstream, and every other tag treats `value` as a latch.
     */
    override fun onSuccess(result: Any?) {
        when (tag) {
            2 -> (value as ForwardingObserver).downstream.onSuccess(result)
            else -> (value as java.util.concurrent.CountDownLatch).countDown()
        }
    }

    /**
     * Failure, cancellation and non-forwarding success all release the one-count latch, so
     * whichever outcome comes first opens it. Extra countDown calls at zero have no effect.
     */
    override fun onFailure(e: Exception) {
        (value as java.util.concurrent.CountDownLatch).countDown()
    }

    override fun onCanceled() {
        (value as java.util.concurrent.CountDownLatch).countDown()
    }

    /**
     * With null settings it logs a warning and completes with null without touching the
     * controller. Otherwise it logs pending events, sends stored reports on the worker executor,
     * and only then sets the queue's result.
     */
    override fun then(appSettings: Settings?): Task<Any?> {
        if (appSettings == null) {
            android.util.Log.w(
                "FirebaseCrashlytics",
                "Received null app settings at app startup. Cannot send cached reports",
                null
            )
            return Tasks.forResult(null)
        }
        val holder = value as ControllerRef
        CrashController.logPendingEvents(holder.controller as CrashController)
        val controller = holder.controller as CrashController
        controller.store.send(null, controller.worker.executor)
        controller.queue.trySetResult(null)
        return Tasks.forResult(null)
    }

    /**
     * Tag 18 prints the first ad, or "Empty" for an empty list; tag 29 prints the name/value
     * table; any other tag uses the default Object string.
     */
    override fun toString(): String {
        return when (tag) {
            18 -> {
                val list = value as List<*>
                if (list.isEmpty()) "Empty" else (list[0] as VastAd).toString()
            }
            29 -> {
                val sb = StringBuilder()
                @Suppress("UNCHECKED_CAST")
                val table = value as Array<String?>
                // table has {name, value} pairs k, k+1
                var i = 0
                // Pairs are counted by integer division, so an odd trailing entry is ignored. For
                // example, ["A","1","B","2"] prints "A: 1\nB: 2\n".
                val n = table.size / 2
                while (i < n) {
                    val k = i * 2
                    sb.append(if (k >= 0 && k < table.size) table[k] else null)
                    sb.append(": ")
                    sb.append(if (k + 1 >= 0 && k + 1 < table.size) table[k + 1] else null)
                    sb.append("\n")
                    i++
                }
                sb.toString()
            }
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Adds one raw header line to a multi-valued header map. Repeated names append to the same
         * list, and a line without a colon is ignored.
         */
        @JvmStatic
        fun parseHeaderLine(
            line: String,
            headers: TreeMap<String, MutableList<String>>
        ) {
            // The limit of 2 splits only at the first colon, so "Host: a:80" gives the name "Host"
            // and the value "a:80".
            val nvps = line.split(":".toRegex(), limit = 2).toTypedArray()

            if (nvps.size < 2) {
                return
            }

            // Trimming drops every character at or below space, which covers control characters as
            // well as spaces.
            val name = nvps[0].trim { it <= ' ' }
            val value = nvps[1].trim { it <= ' ' }
            val values = headers.getOrPut(name) { mutableListOf<String>() }

            values.add(value)
        }
    }
}
