/*
 * Turns a VAST XML document into ad objects, and collects many small static helpers the rest of
 * the program calls. parseVast builds one XPath and passes it down to parseAd. For each Ad node,
 * parseAd uses evaluateText, evaluateTextList, parseTrackingEvents and parseVideoClicks to build
 * either a VastInline or a VastWrapper. The remaining helpers stand alone: Guava-style integer
 * rounding and overflow checks, range coercion, ASCII case handling, stream reading through
 * readAllBytes and joinChunks, single-element coroutine-context operations, optional Parcelable
 * encoding, component specs and Android logging or service starts. No state is shared between
 * calls apart from the mutable schemaVersion field.
 */
package fenvelia.vast2

import ads.VideoClicks
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.metadata.ContextFunction
import app.metadata.FuelLogger
import channels.ChannelProducer
import channels.CloseHandler
import channels.Producer
import checks.MathChecks
import com.google.common.base.VerifyException
import components.ComponentSpec
import components.Dependency
import components.InstanceFactory
import descriptors.ContextDescriptor
import descriptors.TypeDescriptor
import app.codec.ValueAppender
import app.codec.ValueReader
import format.MessageFormatter
import app.helpers.AppHelpers
import helpers.CollectionUtils
import helpers.CollectionUtils2
import app.holder.TaggedHolder
import jobs.JobKeys
import jobs.SuspendedCall
import logcore.Logger
import logging.AppLogger
import offsets.SkipOffset
import platform.LibraryVersion
import ranges.IntInterval
import ranges.IntProgression
import serial.PolymorphicBase
import serialinternal.SerialErrors
import serialinternal.WrappedDescriptor
import support.ByteSource
import support.VersionFactory
import text.HexDigits
import text.StringChecks
import text.StringSplitter
import vast.NodeListIterator
import vast.VastAd
import vast.VastCompanion
import vast.VastExtension
import vast.VastInline
import vast.VastMedia
import vast.VastTrackingEvent
import vast.VastWrapper
import versions.VersionExtractor
import java.io.IOException
import java.math.RoundingMode
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.reflect.KClass
import org.json.JSONException
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import ru.talnefen.radio.fenvelia.model.VastException

abstract class VastUtils {

    abstract fun handleUrl(url: String?)

    companion object {
        // Mutable static shared by every caller, starting at 2; no code in this companion reads or
        // writes it.
        @JvmField
        var schemaVersion = 2

        // Returns the text content of every node the expression matches, in document order. A null
        // node set gives an empty list, never null. The text is not trimmed, unlike evaluateText,
        // so surrounding whitespace and newlines of URLs such as Impression entries are kept.
        @JvmStatic
        @Throws(XPathExpressionException::class)
        fun evaluateTextList(expression: String, xPath: XPath, context: Node?): ArrayList<String> {
            val nodes = xPath.evaluate(expression, context, XPathConstants.NODESET) as NodeList?
            val result = ArrayList<String>()
            if (nodes != null) {
                val iterator: Iterator<*> = NodeListIterator(nodes)
                while (iterator.hasNext()) {
                    val node = iterator.next() as Node
                    result.add(node.textContent)
                }
            }
            return result
        }

        // Evaluates to a single node and returns its trimmed text, or null when nothing matches. A
        // malformed expression is logged under the VastParser tag and also yields null, so callers
        // cannot tell a bad expression from a missing element.
        @JvmStatic
        fun evaluateText(expression: String, xPath: XPath, context: Node?): String? {
            val node = try {
                xPath.evaluate(expression, context, XPathConstants.NODE) as Node?
            } catch (e: XPathExpressionException) {
                AppLogger.logger.tag("VastParser")
                Logger.logException()
                null
            }
            // The trim predicate drops every char at or below the space code, so "\n  Acme  \t"
            // becomes "Acme".
            return node?.textContent?.trim { it <= ' ' }
        }

        // Reports that a polymorphic subtype named className is not registered for the
        // serializer's base class; the method never returns normally.
        @JvmStatic
        fun failDecodingSubtype(serializer: PolymorphicBase, decoder: ValueReader, className: String?) {
            decoder.module()
            val baseClass = serializer.baseClass
            SerialErrors.subtypeNotRegistered(baseClass, className)
            throw NullPointerException()
        }

        @JvmStatic
        fun failEncodingSubtype(serializer: PolymorphicBase, encoder: ValueAppender, value: Any) {
            encoder.module()
            val baseClass = serializer.baseClass
            baseClass.isInstance(value)
            val valueClass = value::class
            val name = valueClass.simpleName
            // simpleName is null for anonymous and local classes, so the full class toString is
            // used as the name in that case.
            SerialErrors.subtypeNotRegistered(baseClass, name ?: valueClass.toString())
            throw NullPointerException()
        }

        // Folding over a context that holds one element is a single application of the operation
        // to the initial value and that element.
        @JvmStatic
        fun foldElement(
            element: CoroutineContext.Element,
            initial: Any?,
            operation: (Any?, CoroutineContext.Element) -> Any?
        ): Any? {
            return operation.invoke(initial, element)
        }

        // Builds a component spec for LibraryVersion that requires a Context dependency. The
        // version is produced at resolution time by a VersionFactory that wraps the given name and
        // extractor, unlike versionComponent, which wraps a fixed instance.
        @JvmStatic
        fun contextVersionComponent(name: String, extractor: VersionExtractor): ComponentSpec {
            val builder = ComponentSpec.builder(LibraryVersion::class.java)
            builder.type = 1
            builder.add(Dependency.required(Context::class.java))
            builder.factory = VersionFactory(2, name, extractor)
            return builder.build()
        }

        // A single element answers a key lookup with itself only when its own key matches, and
        // otherwise returns null.
        @JvmStatic
        fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            return if (element.key != key) null else element
        }

        // Unwraps WrappedDescriptor layers recursively until a ContextDescriptor supplies its
        // KClass; any other descriptor kind ends the search with null.
        @JvmStatic
        fun capturedClass(descriptor: TypeDescriptor): KClass<*>? {
            return if (descriptor is ContextDescriptor) {
                descriptor.kClass
            } else if (descriptor is WrappedDescriptor) {
                capturedClass(descriptor.original)
            } else {
                null
            }
        }

        // The prefix "TRuntime." is 9 chars, so below API 26 any name longer than 14 chars is cut.
        // For example, "SchedulerService" gives a 25-char tag that is truncated to 23.
        @JvmStatic
        fun logTag(name: String): String {
            if (Build.VERSION.SDK_INT < 26) {
                // older Android versions limit log tags to 23 characters
                val tag = "TRuntime.".plus(name)
                return if (tag.length > 23) tag.substring(0, 23) else tag
            }
            return "TRuntime.".plus(name)
        }

        @JvmStatic
        fun isLowerCase(c: Char): Boolean {
            return c >= 'a' && c <= 'z'
        }

        // Combining both checks also accepts Unicode space separators such as the no-break space
        // U+00A0, which Character.isWhitespace alone rejects.
        @JvmStatic
        fun isWhitespace(c: Char): Boolean {
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        // Integer base-2 logarithm under a rounding mode; x must be positive. For x = 5, the floor
        // modes return 2 and the ceiling modes return 3; for x = 8, every mode returns 3.
        @JvmStatic
        fun log2(x: Int, mode: RoundingMode): Int {
            if (x <= 0) {
                throw IllegalArgumentException(androidx.activity.g.f(x, "x (", ") must be > 0"))
            }
            when (mode) {
                // The check receives whether x is a power of two (x & (x-1) == 0); when it passes,
                // control falls through to the floor result at the end.
                RoundingMode.UNNECESSARY -> MathChecks.checkNoRounding((x > 0) and (((x - 1) and x) == 0))
                RoundingMode.DOWN, RoundingMode.FLOOR -> {}
                // Using x-1 makes exact powers round to themselves. For x = 8,
                // numberOfLeadingZeros(7) is 29, giving 3; for x = 1, numberOfLeadingZeros(0) is
                // 32, giving 0.
                RoundingMode.UP, RoundingMode.CEILING -> return 32 - Integer.numberOfLeadingZeros(x - 1)
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    // compares x with the square root of two scaled to its highest bit
                    val leadingZeros = Integer.numberOfLeadingZeros(x)
                    // The double inv is an identity, and the unsigned shift by 31 extracts the
                    // sign of the difference, so 1 is added only when x exceeds the shifted
                    // threshold.
                    return 31 - leadingZeros + (((-1257966797 ushr leadingZeros) - x).inv().inv() ushr 31)
                }
                else -> throw AssertionError()
            }
            return 31 - Integer.numberOfLeadingZeros(x)
        }

        // Removing the element's own key leaves the empty context; any other key leaves the
        // element unchanged.
        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            return if (element.key == key) EmptyCoroutineContext else element
        }

        // Parses one Ad node. The id attribute must exist, and sequence is an optional integer. An
        // InLine child produces a VastInline, otherwise a Wrapper child produces a VastWrapper,
        // and neither raises XPathExpressionException.
        @JvmStatic
        @Throws(XPathExpressionException::class)
        fun parseAd(xPath: XPath, ad: Node): VastAd {
            val id = ad.attributes.getNamedItem("id").nodeValue
            val sequenceNode = ad.attributes.getNamedItem("sequence")
            val sequence: Int? = if (sequenceNode != null) Integer.parseInt(sequenceNode.nodeValue) else null
            val inLine = xPath.evaluate("InLine", ad, XPathConstants.NODE) as Node?
            val wrapper = xPath.evaluate("Wrapper", ad, XPathConstants.NODE) as Node?
            if (inLine != null) {
                val adSystem = evaluateText("AdSystem", xPath, inLine)
                val adTitle = evaluateText("AdTitle", xPath, inLine)
                val pricing = evaluateText("Pricing", xPath, inLine)
                val impressions = evaluateTextList("Impression", xPath, inLine)
                val errors = evaluateTextList("Error", xPath, inLine)
                val linear = xPath.evaluate("Creatives/Creative/Linear", inLine, XPathConstants.NODE) as Node?
                val trackingEvents = parseTrackingEvents(xPath, linear)
                val videoClicks = parseVideoClicks(xPath, linear)
                val media = xPath.evaluate(
                    "MediaFiles/MediaFile",
                    linear,
                    XPathConstants.NODESET
                ) as NodeList
                val mediaFiles = ArrayList<VastMedia>()
                val mediaIterator: Iterator<*> = NodeListIterator(media)
                while (mediaIterator.hasNext()) {
                    val mediaFile = mediaIterator.next() as Node
                    val attributes = mediaFile.attributes
                    // A missing or non-numeric bitrate becomes 0, whereas type, width and height
                    // are read unguarded and must be present and numeric.
                    val bitrate = try {
                        val node = attributes.getNamedItem("bitrate")
                        if (node == null) 0 else Integer.parseInt(node.nodeValue)
                    } catch (e: NumberFormatException) {
                        0
                    }
                    mediaFiles.add(
                        VastMedia(
                            mediaFile.textContent,
                            attributes.getNamedItem("type").nodeValue,
                            bitrate,
                            Integer.parseInt(attributes.getNamedItem("width").nodeValue),
                            Integer.parseInt(attributes.getNamedItem("height").nodeValue)
                        )
                    )
                }
                var skipOffset: SkipOffset? = null
                // Reaching this line requires a Linear creative. The skipoffset attribute is
                // optional, and its raw string is stored only if it passes the checks below.
                val skipOffsetNode = linear!!.attributes.getNamedItem("skipoffset")
                if (skipOffsetNode != null) {
                    var valid = true
                    val skip = skipOffsetNode.nodeValue
                    val len = skip.length
                    // Percent form: "25%" parses 25 and is kept, while values of -1 or less, or
                    // above 100, are logged and dropped.
                    if (StringChecks.endsWith(skip, "%", false)) {
                        val offset = AppHelpers.parseNumber(skip.substring(0, len - 1))
                        if (offset <= -1 || offset > 100) {
                            AppLogger.logger.tag("d")
                            Logger.logValue(skip)
                            valid = false
                        }
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        val timeArray = (StringSplitter.split(skip, arrayOf(":")) as Collection<String>).toTypedArray()
                        val timeArrayLen = timeArray.size
                        val ss = if (timeArrayLen > 0) AppHelpers.parseNumber(timeArray[timeArrayLen - 1]) else -1
                        val mm = if (timeArrayLen > 1) AppHelpers.parseNumber(timeArray[timeArrayLen - 2]) else -1
                        val hh = if (timeArrayLen > 2) AppHelpers.parseNumber(timeArray[timeArrayLen - 3]) else -1
                        // The value is rejected only when all three parts are negative, so a
                        // single valid field is enough to keep it.
                        if (hh < 0 && mm < 0 && ss < 0) {
                            AppLogger.logger.tag("d")
                            Logger.logValue(skip)
                            valid = false
                        }
                    }
                    if (valid) skipOffset = SkipOffset(skip)
                }
                // Missing or empty Pricing becomes 0.0; any other text must parse as a float.
                val finalPrice = if (pricing != null && !pricing.isEmpty()) pricing.toFloat() else 0.0f
                val durationList =
                    evaluateTextList("Duration", xPath, linear!!)
                // Only the first Duration element is used. "00:01:30.000" parses to 0*3600 + 1*60
                // + 30 = 90 seconds, with milliseconds discarded.
                val format: DateFormat = SimpleDateFormat("hh:mm:ss.SSS")
                var sampleTime: Date? = null
                try {
                    sampleTime = format.parse(durationList[0])
                } catch (e: ParseException) {
                    // an unparsable duration falls back to the default below
                }
                val duration = if (sampleTime != null) {
                    val c = Calendar.getInstance()
                    c.time = sampleTime
                    c[Calendar.HOUR_OF_DAY] * 3600 + c[Calendar.MINUTE] * 60 + c[Calendar.SECOND]
                } else {
                    // Fallback duration in seconds when the Duration text does not match the
                    // pattern.
                    20
                }
                val companionAds = xPath.evaluate(
                    "Creatives/Creative/CompanionAds",
                    inLine,
                    XPathConstants.NODE
                ) as Node?
                val companionList = ArrayList<VastCompanion>()
                if (companionAds != null) {
                    val companions =
                        xPath.evaluate("Companion", companionAds, XPathConstants.NODESET) as NodeList
                    val companionIterator: Iterator<*> = NodeListIterator(companions)
                    while (companionIterator.hasNext()) {
                        val companionNode = companionIterator.next() as Node
                        val staticResource =
                            xPath.evaluate("StaticResource", companionNode, XPathConstants.NODE) as Node?
                                ?: continue
                        val companionClick = xPath.evaluate(
                            "CompanionClickThrough",
                            companionNode,
                            XPathConstants.NODE
                        ) as Node?
                        val clickThrough = companionClick?.textContent
                        val companionAttr = companionNode.attributes
                        val resourceAttr = staticResource.attributes
                        val resourceLink = staticResource.textContent
                        val resourceFormat = resourceAttr.getNamedItem("creativeType").nodeValue
                        val width = Integer.parseInt(companionAttr.getNamedItem("width").nodeValue)
                        val height = Integer.parseInt(companionAttr.getNamedItem("height").nodeValue)
                        companionList.add(
                            VastCompanion(
                                resourceLink, width, height, resourceFormat, clickThrough
                            )
                        )
                    }
                }
                val extensions = HashMap<String, VastExtension>()
                val extensionNodes = xPath.evaluate(
                    "Extensions/Extension",
                    inLine,
                    XPathConstants.NODESET
                ) as NodeList
                val extensionIterator: Iterator<*> = NodeListIterator(extensionNodes)
                while (extensionIterator.hasNext()) {
                    val extensionNode = extensionIterator.next() as Node
                    val extension = VastExtension(extensionNode)
                    // Extensions are keyed by name, so a later Extension with the same name
                    // replaces an earlier one.
                    extensions[extension.name] = extension
                }
                return VastInline(
                    id,
                    adTitle ?: "",
                    duration,
                    finalPrice,
                    sequence,
                    impressions,
                    errors,
                    trackingEvents,
                    videoClicks,
                    mediaFiles,
                    companionList,
                    extensions,
                    skipOffset,
                    adSystem
                )
            }
            // Wrapper path: it collects the same tracking data as InLine, but no media, companions
            // or pricing.
            if (wrapper == null) {
                throw XPathExpressionException("No InLine or Wrapper TAG")
            }
            val adSystem = evaluateText("AdSystem", xPath, wrapper)
            val impressions = evaluateTextList("Impression", xPath, wrapper)
            val errors = evaluateTextList("Error", xPath, wrapper)
            val linear = xPath.evaluate("Creatives/Creative/Linear", wrapper, XPathConstants.NODE) as Node?
            val trackingEvents = parseTrackingEvents(xPath, linear)
            val videoClicks = parseVideoClicks(xPath, linear)
            // The VASTAdTagURI element is required here; it is the address of the next VAST
            // document in the chain.
            val tag = (xPath.evaluate(
                "VASTAdTagURI",
                wrapper,
                XPathConstants.NODE
            ) as Node).textContent
            return VastWrapper(
                id,
                sequence,
                impressions,
                errors,
                trackingEvents,
                videoClicks,
                tag,
                adSystem
            )
        }

        // Parses every /VAST/Ad element into a list wrapped in a TaggedHolder. An empty list
        // results when the document has no Ad elements.
        @JvmStatic
        @Throws(VastException::class)
        fun parseVast(xml: Document): TaggedHolder {
            val xPath = XPathFactory.newInstance().newXPath()
            val result = ArrayList<VastAd>()
            try {
                val nodes = xPath.evaluate("/VAST/Ad", xml, XPathConstants.NODESET) as NodeList
                val iterator: Iterator<*> = NodeListIterator(nodes)
                while (iterator.hasNext()) {
                    val ad = iterator.next() as Node
                    // An XPath failure inside one ad is logged under VastParser, and that ad is
                    // left out, so the remaining ads still parse.
                    try {
                        result.add(parseAd(xPath, ad))
                    } catch (e: XPathExpressionException) {
                        AppLogger.logger.tag("VastParser")
                        Logger.logException()
                    }
                }
                return TaggedHolder(result, 18)
            } catch (e: XPathExpressionException) {
                throw VastException("Invalid VAST", e)
            }
        }

        // Adding the empty context returns the element itself; otherwise the other context is
        // folded onto the element with ContextFunction(2).
        @JvmStatic
        fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
            return if (context !== EmptyCoroutineContext) {
                context.fold(element as CoroutineContext, ContextFunction(2))
            } else {
                element
            }
        }

        // Logs under the VastDispatcher tag, then fires a request for the URL, passing a
        // FuelLogger as the send callback.
        @JvmStatic
        fun sendUrl(url: String) {
            AppLogger.logger.tag("VastDispatcher")
            "send: " + url
            Logger.logMessage()
            AppHelpers.request(url).send(FuelLogger(2))
        }

        // Starts the service in the foreground, routing through ServiceCompat on API 29 and above.
        // Any exception is caught and logged, so the caller gets no failure signal.
        @JvmStatic
        fun startForegroundCompat(service: Service, id: Int, notification: Notification) {
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    ServiceCompat.a(service, id, notification)
                } else {
                    service.startForeground(id, notification)
                }
            } catch (e: Exception) {
                e.message
                Logger.logArgs(arrayOfNulls<Any>(0))
            }
        }

        // Every Throwable, errors included, is caught and only printed, so a rejected
        // foreground-service start leaves the caller running as if it had succeeded.
        @JvmStatic
        fun startForegroundServiceSafely(context: Context, intent: Intent) {
            try {
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // Re-steps a range while keeping its direction: 1..10 with step 3 keeps step 3, while a
        // descending 10 down to 1 gets step -3. A zero or negative step argument throws.
        @JvmStatic
        fun step(range: IntInterval, step: Int): IntProgression {
            val positive = step > 0
            if (!positive) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            val actualStep = if (range.step <= 0) -step else step
            return IntProgression(range.first, range.last, actualStep)
        }

        @JvmStatic
        fun titlecase(c: Char, locale: Locale): String {
            var upper = c.toString().uppercase(locale)
            if (upper.length > 1) {
                if (c != '\u0149') {
                    val first = upper[0]
                    val rest = upper.substring(1).lowercase(Locale.ROOT)
                    upper = "$first$rest"
                }
                return upper
            }
            // When the locale changes the uppercase form (Turkish 'i' becomes 'İ'), that locale
            // form wins. Otherwise Character.toTitleCase handles digraphs such as 'ǆ', which
            // becomes 'ǅ'.
            val rootUpper = c.toString().uppercase(Locale.ROOT)
            if (upper != rootUpper) {
                return upper
            }
            return Character.toTitleCase(c).toString()
        }

        // Reads the source to its end into a growing series of chunks and joins them into one
        // array. The total is capped at 2147483639 bytes, and a source that still has data at the
        // cap raises OutOfMemoryError.
        @JvmStatic
        @Throws(IOException::class)
        fun readAllBytes(source: ByteSource): ByteArray {
            val chunks = ArrayDeque<ByteArray>(20)
            // With highestOneBit(0) equal to 0, this evaluates to max(128, 0) = 128, so the first
            // chunk is 128 bytes.
            var bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2))
            var total = 0
            while (total < 2147483639) {
                // The last chunk is shortened so the total never passes the cap.
                val chunkSize = Math.min(bufferSize, 2147483639 - total)
                val chunk = ByteArray(chunkSize)
                chunks.add(chunk)
                var offset = 0
                while (offset < chunkSize) {
                    val read = source.read(chunk, offset, chunkSize - offset)
                    if (read == -1) {
                        // End of input can arrive mid-chunk, so the last chunk may be only partly
                        // filled; joinChunks copies just the bytes counted in total.
                        return joinChunks(total, chunks)
                    }
                    offset += read
                    total += read
                }
                // Chunks grow fourfold below 4096 and double afterwards, giving 128, 512, 2048,
                // 8192, 16384 and so on.
                val next = bufferSize.toLong() * (if (bufferSize < 4096) 4 else 2)
                if (next > 2147483647L) {
                    bufferSize = Int.MAX_VALUE
                } else {
                    if (next < -2147483648L) {
                        bufferSize = Int.MIN_VALUE
                        continue
                    }
                    bufferSize = next.toInt()
                }
            }
            // At the cap, a single extra read tells an input of exactly that size apart from one
            // that is larger.
            if (source.read() != -1) {
                throw OutOfMemoryError("input is too large to fit in a byte array")
            }
            return joinChunks(2147483639, chunks)
        }

        // Returns the same instance when no 'A'..'Z' is present; the char array is copied only
        // from the first uppercase letter on. Flipping bit 0x20 turns 'A' (0x41) into 'a' (0x61),
        // and other chars stay untouched.
        @JvmStatic
        fun toLowerCaseAscii(text: String): String {
            val length = text.length
            var i = 0
            while (i < length) {
                val ch = text[i]
                if (ch >= 'A' && ch <= 'Z') {
                    val chars = text.toCharArray()
                    while (i < length) {
                        val c = chars[i]
                        if (c >= 'A' && c <= 'Z') {
                            chars[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(chars)
                }
                i++
            }
            return text
        }

        // Mirror of toLowerCaseAscii: it returns the input unchanged unless an 'a'..'z' char
        // occurs, then clears the case bit of each ASCII lowercase letter from there on.
        @JvmStatic
        fun toUpperCaseAscii(text: String): String {
            val length = text.length
            var i = 0
            while (i < length) {
                if (isLowerCase(text[i])) {
                    val chars = text.toCharArray()
                    while (i < length) {
                        val c = chars[i]
                        if (isLowerCase(c)) {
                            chars[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(chars)
                }
                i++
            }
            return text
        }

        // Converts a half-open end to an inclusive last value: (0, 5) gives 0..4. At end equal to
        // Int.MIN_VALUE, end-1 would wrap around, so the empty interval is returned instead.
        @JvmStatic
        fun exclusiveRange(start: Int, end: Int): IntInterval {
            if (end <= Int.MIN_VALUE) {
                return IntInterval.empty
            }
            return IntInterval(start, end - 1, 1)
        }

        // Returns the first reason the view cannot be seen, or null when it can. Checks run in
        // order: attachment, then GONE (8), INVISIBLE (4), any other non-VISIBLE value, then zero
        // alpha.
        @JvmStatic
        fun visibilityProblem(view: View): String? {
            if (!view.isAttachedToWindow) {
                return "notAttached"
            }
            val visibility = view.visibility
            if (visibility == 8) {
                return "viewGone"
            }
            if (visibility == 4) {
                return "viewInvisible"
            }
            if (visibility != 0) {
                return "viewNotVisible"
            }
            if (view.alpha == 0.0f) {
                return "viewAlphaZero"
            }
            return null
        }

        // The message is formatted only on failure, so a passing check costs no string building.
        @JvmStatic
        fun verify(condition: Boolean, template: String, arg: Any?) {
            if (!condition) {
                throw VerifyException(MessageFormatter.format(template, arg))
            }
        }

        // Logs at error level under the fixed OMIDLIB tag, with the exception attached.
        @JvmStatic
        fun logJsonError(message: String, e: JSONException) {
            Log.e("OMIDLIB", message, e)
        }

        // Writes a 1 or 0 presence flag ahead of the payload; readOptionalParcelable must read it
        // back at the same position in the parcel.
        @JvmStatic
        fun writeOptionalParcelable(parcel: Parcel, parcelable: Parcelable?, flags: Int) {
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, flags)
            } else {
                parcel.writeInt(0)
            }
        }

        // A zero flag returns null without consuming any further bytes, matching the write side.
        @JvmStatic
        fun readOptionalParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
        }

        // Throws with the index and the offending char when text[index] is not a hyphen; an index
        // outside the string fails in the lookup itself.
        @JvmStatic
        fun checkHyphen(index: Int, text: String) {
            if (text[index] != '-') {
                val message = androidx.activity.g.p(index, "Expected '-' (hyphen) at index ", ", but was '")
                    .append(text[index]).append('\'').toString()
                throw IllegalArgumentException(message.toString())
            }
        }

        // Writes the low count bytes of value as 2*count ASCII hex chars into bytes starting at
        // offset, filling from the right. For count 2 at offset 0, the lowest byte lands at
        // bytes[2..3] and the next byte at bytes[0..1].
        @JvmStatic
        fun writeHex(value: Long, bytes: ByteArray, offset: Int, count: Int) {
            var remaining = value
            var position = count * 2 + offset
            var i = 0
            while (i < count) {
                // each table entry holds two hex digit characters
                val digits = HexDigits.table[(0xffL and remaining).toInt()]
                bytes[position - 1] = digits.toByte()
                position -= 2
                // The upper 8 bits of the table entry hold the first digit of the pair, and the
                // lower 8 bits hold the second.
                bytes[position] = (digits shr 8).toByte()
                remaining = remaining shr 8
                i++
            }
        }

        // Merges additions into a copy of list by selector key. A new key is appended, while a key
        // already present replaces the first element with that key in place. With letter keys,
        // [a1, b1] plus [b2, c1] gives [a1, b2, c1].
        @JvmStatic
        fun mergeBy(list: List<Any?>, additions: ArrayList<Any?>, selector: (Any?) -> Any?): ArrayList<Any?> {
            val iterable: Iterable<Any?> = list
            val keys = ArrayList<Any?>(CollectionUtils.sizeOrDefault(iterable, 10))
            for (item in iterable) {
                keys.add(selector.invoke(item))
            }
            val seen = CollectionUtils2.toMutableSet(keys)
            val result = ArrayList<Any?>(list as Collection<Any?>)
            for (item in additions) {
                val key = selector.invoke(item)
                // seen also records keys appended from additions, so a later addition with the
                // same key replaces the earlier addition.
                if (seen.add(key)) {
                    result.add(item)
                    continue
                }
                val iterator = result.iterator()
                var index = 0
                while (true) {
                    if (iterator.hasNext()) {
                        if (selector.invoke(iterator.next()) != key) {
                            index++
                            continue
                        }
                    } else {
                        index = -1
                    }
                    if (index != -1) {
                        result[index]
                        result[index] = item
                    }
                    break
                }
            }
            return result
        }

        // Suspends the producer coroutine until its channel closes, then runs block. The finally
        // clause runs block on cancellation or failure as well. The check rejects calls from any
        // context whose job is not this producer.
        @JvmStatic
        suspend fun awaitClose(producer: Producer, block: () -> Unit) {
            check(coroutineContext[JobKeys.key] === producer) {
                "awaitClose() can only be invoked from the producer context"
            }
            try {
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val call = SuspendedCall(1, continuation.intercepted())
                    call.prepare()
                    (producer as ChannelProducer).onClose(CloseHandler(call))
                    call.result()
                }
            } finally {
                block.invoke()
            }
        }

        // Accepts radixes 2 through 36 only; 37 or 1 throws, and the message includes the valid
        // interval.
        @JvmStatic
        fun checkRadix(radix: Int) {
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException(
                    androidx.activity.g.p(radix, "radix ", " was not in valid range ")
                        .append(IntInterval(2, 36, 1)).toString()
                )
            }
        }

        // The sum is computed in Long and compared after narrowing. Int.MAX_VALUE + 1 gives
        // 2147483648L, which narrows to -2147483648, so the mismatch throws.
        @JvmStatic
        fun checkedAdd(a: Int, b: Int): Int {
            val sum = a.toLong() + b
            val result = sum.toInt()
            if (sum != result.toLong()) {
                throw ArithmeticException(androidx.activity.g.j("overflow: checkedAdd(", a, b, ", ", ")"))
            }
            return result
        }

        // atLeast and atMost clamp on one side only and never throw; atLeastFloat(-3f, 0f) returns
        // 0f.
        @JvmStatic
        fun atLeastFloat(value: Float, min: Float): Float {
            return if (value < min) min else value
        }

        @JvmStatic
        fun atLeastLong(value: Long, min: Long): Long {
            return if (value < min) min else value
        }

        @JvmStatic
        fun atMostFloat(value: Float, max: Float): Float {
            return if (value > max) max else value
        }

        @JvmStatic
        fun atMostLong(value: Long, max: Long): Long {
            return if (value > max) max else value
        }

        // The coerce functions clamp into [min, max] and throw when min > max. coerceInt(15, 0,
        // 10) returns 10, and coerceInt(5, 0, 10) returns 5.
        @JvmStatic
        fun coerceFloat(value: Float, min: Float, max: Float): Float {
            if (min > max) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum " + max +
                        " is less than minimum " + min + "."
                )
            }
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun coerceInt(value: Int, min: Int, max: Int): Int {
            if (min > max) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum " + max +
                        " is less than minimum " + min + "."
                )
            }
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun coerceLong(value: Long, min: Long, max: Long): Long {
            if (min > max) {
                throw IllegalArgumentException(
                    androidx.fragment.app.f.o(
                        androidx.activity.g.r(
                            max,
                            "Cannot coerce value to an empty range: maximum ", " is less than minimum "
                        ), min, '.'
                    )
                )
            }
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        // Concatenates chunks into one array of totalLength bytes, consuming the deque. If the
        // first chunk already has exactly that size, it is returned without copying.
        @JvmStatic
        fun joinChunks(totalLength: Int, chunks: ArrayDeque<ByteArray>): ByteArray {
            if (chunks.isEmpty()) {
                return ByteArray(0)
            }
            val first = chunks.remove()
            if (first.size == totalLength) {
                return first
            }
            var remaining = totalLength - first.size
            val result = Arrays.copyOf(first, totalLength)
            while (remaining > 0) {
                val next = chunks.remove()
                // The last chunk may be only partly used. With chunks of 128 and 512 bytes and a
                // total of 300, 128 bytes come from the first chunk and 172 from the second.
                val count = Math.min(remaining, next.size)
                System.arraycopy(next, 0, result, totalLength - remaining, count)
                remaining -= count
            }
            return result
        }

        // toIndex equal to size is allowed, as an exclusive end; only values above size throw.
        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException(
                    androidx.activity.g.j("toIndex (", toIndex, size, ") is greater than size (", ").")
                )
            }
        }

        // Registers a fixed LibraryVersion instance with no dependencies, unlike
        // contextVersionComponent, which creates the version through a factory.
        @JvmStatic
        fun versionComponent(name: String, version: String): ComponentSpec {
            val libraryVersion = LibraryVersion(name, version)
            val builder = ComponentSpec.builder(LibraryVersion::class.java)
            builder.type = 1
            builder.factory = InstanceFactory(libraryVersion)
            return builder.build()
        }

        // Uses the shared TRuntime prefix through logTag, and formats the message only when DEBUG
        // (3) is enabled for that tag.
        @JvmStatic
        fun logDebug(tag: String, format: String, arg: Any?) {
            val fullTag = logTag(tag)
            if (Log.isLoggable(fullTag, 3)) {
                Log.d(fullTag, String.format(format, arg))
            }
        }

        // Integer division under a rounding mode, after Guava's IntMath. For 7/2 with HALF_EVEN:
        // quotient 3, remainder 1, a tie, and 3 is odd, so the result is 4. For -7/2 with FLOOR:
        // quotient -3 and signum -1, giving -4.
        @JvmStatic
        fun divide(p: Int, q: Int, mode: RoundingMode): Int {
            if (q == 0) {
                throw ArithmeticException("/ by zero")
            }
            val quotient = p / q
            val rem = p - q * quotient
            if (rem == 0) {
                return quotient
            }
            // +1 when the exact result is positive, -1 otherwise
            val signum = ((p xor q) shr 31) or 1
            val increment = when (mode) {
                RoundingMode.UNNECESSARY -> {
                    // The remainder is known to be non-zero at this point, so the check receives
                    // false.
                    MathChecks.checkNoRounding(rem == 0)
                    false
                }
                RoundingMode.DOWN -> false
                RoundingMode.FLOOR -> signum < 0
                RoundingMode.UP -> true
                RoundingMode.CEILING -> signum > 0
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val absRem = Math.abs(rem)
                    // Compares twice the remainder with the divisor without overflow. For q=2 and
                    // rem=1, 1-(2-1)=0, which marks an exact half.
                    val cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem)
                    if (cmpRemToHalfDivisor == 0) {
                        mode == RoundingMode.HALF_UP ||
                            ((mode == RoundingMode.HALF_EVEN) and ((quotient and 1) != 0))
                    } else {
                        cmpRemToHalfDivisor > 0
                    }
                }
                else -> throw AssertionError()
            }
            return if (increment) quotient + signum else quotient
        }

        // Logs only when ERROR (6) is enabled for the TRuntime-prefixed tag.
        @JvmStatic
        fun logError(tag: String, message: String, e: Exception) {
            val fullTag = logTag(tag)
            if (Log.isLoggable(fullTag, 6)) {
                Log.e(fullTag, message, e)
            }
        }

        // With ignoreCase, it compares uppercase forms, then the lowercase forms of those. The
        // second test catches pairs whose uppercase forms differ but whose lowercase forms agree.
        @JvmStatic
        fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond ||
                Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        // Case-insensitive comparison limited to ASCII letters; any other differing chars make the
        // sequences unequal.
        @JvmStatic
        fun equalsIgnoreCaseAscii(first: CharSequence, second: CharSequence): Boolean {
            val length = first.length
            if (first === second) {
                return true
            }
            if (length != second.length) {
                return false
            }
            for (i in 0..length - 1) {
                val a = first[i]
                val b = second[i]
                if (a != b) {
                    // offset of the letter in the alphabet, ignoring case
                    val letterIndex = ((a.code or 0x20) - 97).toChar()
                    // 'A' and 'a' both give 0 and match. '@' gives -1, which wraps to 0xFFFF as a
                    // char and fails the below-26 test, so non-letters never match across case.
                    if (letterIndex >= '\u001a' || letterIndex != ((b.code or 0x20) - 97).toChar()) {
                        return false
                    }
                }
            }
            return true
        }

        // Reads the ClickThrough text and every ClickTracking text under a Linear node. A null
        // node gives no click-through and an empty tracking list.
        @JvmStatic
        @Throws(XPathExpressionException::class)
        fun parseVideoClicks(xPath: XPath, node: Node?): VideoClicks {
            val clickThrough = if (node == null) {
                null
            } else {
                xPath.evaluate("VideoClicks/ClickThrough", node, XPathConstants.NODE) as Node?
            }
            val clicks: NodeList? = if (node == null) null else xPath.evaluate(
                "VideoClicks/ClickTracking",
                node,
                XPathConstants.NODESET
            ) as NodeList?

            val videoClickThrough = clickThrough?.textContent
            val videoClickTrackings = ArrayList<String>()
            if (clicks != null) {
                val iterator = NodeListIterator(clicks)
                while (iterator.hasNext()) {
                    videoClickTrackings.add((iterator.next() as Node).textContent)
                }
            }
            return VideoClicks(videoClickTrackings, false, videoClickThrough, 23)
        }

        // Collects Tracking entries under a Linear node into event, URL text and optional offset.
        // A null node or an entry without an event attribute contributes nothing.
        @JvmStatic
        @Throws(XPathExpressionException::class)
        fun parseTrackingEvents(xPath: XPath, node: Node?): ArrayList<VastTrackingEvent> {
            val events = ArrayList<VastTrackingEvent>()
            if (node == null) {
                return events
            }
            val nodes =
                xPath.evaluate("TrackingEvents/Tracking", node, XPathConstants.NODESET) as NodeList
            val iterator: Iterator<*> = NodeListIterator(nodes)
            while (iterator.hasNext()) {
                val trackingNode = iterator.next() as Node
                val attributes = trackingNode.attributes
                val eventNode = attributes.getNamedItem("event")
                val offsetNode = attributes.getNamedItem("offset")
                if (eventNode != null) {
                    events.add(
                        VastTrackingEvent(
                            attributes.getNamedItem("event").nodeValue,
                            trackingNode.textContent,
                            offsetNode?.nodeValue
                        )
                    )
                }
            }
            return events
        }
    }
}
