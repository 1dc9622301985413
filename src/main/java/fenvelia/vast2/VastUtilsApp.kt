/*
 * Turns the text of a parsed VAST document into a list of ads and starts a playback service in the
 * foreground. parseVast runs the query "/VAST/Ad" and hands each Ad node to parseAd, which builds
 * a VastInline from an InLine element or a VastWrapper from a Wrapper element. parseAd reads plain
 * fields with evaluateText and evaluateTextList, and reads the Linear creative with
 * parseTrackingEvents and parseVideoClicks. Each call of parseVast creates one XPath and passes it
 * down to every helper; the companion keeps no state of its own. ping sends a tracking GET and
 * only logs the result, and the two foreground helpers log or print their errors instead of
 * throwing them.
 */
package fenvelia.vast2

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.holder.TaggedHolder
import app.media.Logger2
import app.net.io.VideoClicks
import com.github.kittinunf.fuel.Fuel
import offset.SkipOffset
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import ru.talnefen.radio.fenvelia.model.VastException
import vast.NodeListIterator
import vast.VastAd
import vast.VastCompanion
import vast.VastExtension
import vast.VastInline
import vast.VastMedia
import vast.VastTrackingEvent
import vast.VastWrapper
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory

/**
 * The app's own cases of VastUtils: the VAST parser of the audio ads, their tracking pings, and
 * the service's foreground start. The rest of that class (src/pending/java/fenvelia/vast2/VastUtils.kt)
 * is copied library code that stays out of the build. [ping] is that file's `sendUrl`.
 */
abstract class VastUtils {
    companion object {
        @JvmStatic
        @Throws(XPathExpressionException::class)
        fun evaluateTextList(expression: String, xPath: XPath, context: Node?): ArrayList<String> {
            // Collects the text of every node the expression matches, without trimming it, unlike
            // evaluateText. A null node set gives an empty list, and expression errors go to the
            // caller.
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

        @JvmStatic
        fun evaluateText(expression: String, xPath: XPath, context: Node?): String? {
            // Only the first matching node is used. A bad expression is logged and counts as no
            // match, so this method returns null instead of throwing.
            val node = try {
                xPath.evaluate(expression, context, XPathConstants.NODE) as Node?
            } catch (e: XPathExpressionException) {
                Logger2.tag("VastParser").w(e)
                null
            }
            // Trimming with `it <= ' '` removes spaces and control characters at both ends, so "\n
            // Acme \t" becomes "Acme".
            return node?.textContent?.trim { it <= ' ' }
        }

        @JvmStatic
        @Throws(XPathExpressionException::class)
        fun parseAd(xPath: XPath, ad: Node): VastAd {
            val id = ad.attributes.getNamedItem("id").nodeValue
            val sequenceNode = ad.attributes.getNamedItem("sequence")
            // The sequence attribute is optional, and without it the ad's sequence is null.
            val sequence: Int? = if (sequenceNode != null) Integer.parseInt(sequenceNode.nodeValue) else null
            // InLine is checked first, so an Ad that holds both elements becomes a VastInline;
            // Wrapper is used only when there is no InLine.
            val inLine = xPath.evaluate("InLine", ad, XPathConstants.NODE) as Node?
            val wrapper = xPath.evaluate("Wrapper", ad, XPathConstants.NODE) as Node?
            if (inLine != null) {
                val adSystem = evaluateText("AdSystem", xPath, inLine)
                val adTitle = evaluateText("AdTitle", xPath, inLine)
                val pricing = evaluateText("Pricing", xPath, inLine)
                val impressions = evaluateTextList("Impression", xPath, inLine)
                val errors = evaluateTextList("Error", xPath, inLine)
                // Only the first Linear creative is read. The tracking and click helpers both
                // return empty results for a null node.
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
                    // A missing or non-numeric bitrate becomes 0, so bitrate="128k" gives 0. The
                    // type, width and height attributes are read without a fallback.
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
                // Reaching this point without a Linear element throws XPathExpressionException,
                // which parseVast logs before it moves on to the next Ad.
                val skipOffsetNode = (linear ?: throw XPathExpressionException("No Linear TAG")).attributes.getNamedItem("skipoffset")
                if (skipOffsetNode != null) {
                    var valid = true
                    val skip = skipOffsetNode.nodeValue
                    val len = skip.length
                    // A percent offset must be a whole number from 0 to 100. "25%" passes, while
                    // "150%" fails and "x%" fails too, because toIntOrNull gives null and that
                    // becomes -1.
                    if (skip.endsWith("%")) {
                        val offset = (skip.substring(0, len - 1).toIntOrNull() ?: -1)
                        if (offset <= -1 || offset > 100) {
                            Logger2.tag("d").d("invalid skipoffset %s", skip)
                            valid = false
                        }
                    } else {
                        // Any other value is split on ':' and read from the right as seconds,
                        // minutes and hours. The value passes if any one part is a non-negative
                        // number, so "00:00:05" and even "ab:05" pass, while "abc" fails.
                        val timeArray = skip.split(":").toTypedArray()
                        val timeArrayLen = timeArray.size
                        val ss = if (timeArrayLen > 0) (timeArray[timeArrayLen - 1].toIntOrNull() ?: -1) else -1
                        val mm = if (timeArrayLen > 1) (timeArray[timeArrayLen - 2].toIntOrNull() ?: -1) else -1
                        val hh = if (timeArrayLen > 2) (timeArray[timeArrayLen - 3].toIntOrNull() ?: -1) else -1
                        if (hh < 0 && mm < 0 && ss < 0) {
                            Logger2.tag("d").d("invalid skipoffset %s", skip)
                            valid = false
                        }
                    }
                    // A valid offset keeps its raw text; an invalid one leaves skipOffset null, so
                    // the ad has no skip point.
                    if (valid) skipOffset = SkipOffset(skip)
                }
                // A missing, empty or non-numeric Pricing element gives a price of 0.
                val finalPrice = if (pricing != null && !pricing.isEmpty()) (pricing.toFloatOrNull() ?: 0.0f) else 0.0f
                val durationList =
                    evaluateTextList("Duration", xPath, linear!!)
                val format: DateFormat = SimpleDateFormat("hh:mm:ss.SSS")
                var sampleTime: Date? = null
                try {
                    sampleTime = format.parse(durationList[0])
                } catch (e: ParseException) {
                    // an unparsable duration falls back to the default below
                }
                // Turns the first Duration into whole seconds with the milliseconds dropped, so
                // "00:01:30.500" gives 0·3600 + 1·60 + 30 = 90. A duration that does not parse
                // gives the default of 20 seconds.
                val duration = if (sampleTime != null) {
                    val c = Calendar.getInstance()
                    c.time = sampleTime
                    c[Calendar.HOUR_OF_DAY] * 3600 + c[Calendar.MINUTE] * 60 + c[Calendar.SECOND]
                } else {
                    20
                }
                // Only the first CompanionAds element is read. Companions without a StaticResource
                // are skipped, and the click-through stays null when CompanionClickThrough is
                // absent.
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
                // Extensions are keyed by their type, and a missing type becomes the empty key.
                // When two extensions share a type, only the last one is kept.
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
                    extensions[extension.type ?: ""] = extension
                }
                // A missing AdTitle gives an empty title, while a missing AdSystem stays null.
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
            // An Ad with neither InLine nor Wrapper throws here; parseVast logs it and goes on
            // with the other ads.
            if (wrapper == null) {
                throw XPathExpressionException("No InLine or Wrapper TAG")
            }
            val adSystem = evaluateText("AdSystem", xPath, wrapper)
            val impressions = evaluateTextList("Impression", xPath, wrapper)
            val errors = evaluateTextList("Error", xPath, wrapper)
            val linear = xPath.evaluate("Creatives/Creative/Linear", wrapper, XPathConstants.NODE) as Node?
            val trackingEvents = parseTrackingEvents(xPath, linear)
            val videoClicks = parseVideoClicks(xPath, linear)
            // A wrapper points to the next VAST document through VASTAdTagURI, whose text is
            // stored untrimmed. This method does not load that document.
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

        @JvmStatic
        @Throws(VastException::class)
        fun parseVast(xml: Document): TaggedHolder<List<VastAd>> {
            // A new XPath is created for each call and passed to every helper, so two parse calls
            // never share one.
            val xPath = XPathFactory.newInstance().newXPath()
            val result = ArrayList<VastAd>()
            try {
                val nodes = xPath.evaluate("/VAST/Ad", xml, XPathConstants.NODESET) as NodeList
                val iterator: Iterator<*> = NodeListIterator(nodes)
                while (iterator.hasNext()) {
                    val ad = iterator.next() as Node
                    // One bad Ad is logged and skipped so that the others still load. For example,
                    // three Ads where the second has neither InLine nor Wrapper give a list of
                    // two.
                    try {
                        result.add(parseAd(xPath, ad))
                    } catch (e: XPathExpressionException) {
                        Logger2.tag("VastParser").w(e)
                    }
                }
                return TaggedHolder(result, 18)
            } catch (e: XPathExpressionException) {
                // Only a failure of the top-level /VAST/Ad query becomes VastException. A document
                // with no Ad elements gives an empty list.
                throw VastException("Invalid VAST", e)
            }
        }

        @JvmStatic
        fun ping(url: String) {
            Logger2.tag("VastDispatcher").d("send: %s", url)
            // The GET goes through Fuel's asynchronous response callback, so ping returns at once.
            // The status code is only logged, and this method never retries the request.
            Fuel.get(url).response { _, response, _ -> Logger2.tag("VastDispatcher").d("%s: %d", url, response.statusCode) }
        }

        @JvmStatic
        @Throws(XPathExpressionException::class)
        fun parseVideoClicks(xPath: XPath, node: Node?): VideoClicks {
            // A null node, meaning the ad has no Linear creative, gives no click trackers and a
            // null click-through. Otherwise only the first ClickThrough is used.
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
            // Each ClickTracking text is added untrimmed, in the order the node list gives.
            if (clicks != null) {
                val iterator = NodeListIterator(clicks)
                while (iterator.hasNext()) {
                    videoClickTrackings.add((iterator.next() as Node).textContent)
                }
            }
            return VideoClicks(videoClickTrackings, videoClickThrough)
        }

        @JvmStatic
        @Throws(XPathExpressionException::class)
        fun parseTrackingEvents(xPath: XPath, node: Node?): ArrayList<VastTrackingEvent> {
            val events = ArrayList<VastTrackingEvent>()
            // Without a Linear creative the ad has no tracking events, so this returns an empty
            // list.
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
                // A Tracking element without an event attribute is skipped. The offset attribute
                // is optional; without it the event's value is empty.
                if (eventNode != null) {
                    events.add(
                        VastTrackingEvent(
                            attributes.getNamedItem("event").nodeValue,
                            trackingNode.textContent,
                            offsetNode?.nodeValue ?: ""
                        )
                    )
                }
            }
            return events
        }

        @JvmStatic
        fun startForegroundCompat(service: Service, id: Int, notification: Notification) {
            try {
                // From API 29 the foreground start declares the media-playback service type; older
                // versions use the plain call with no type.
                if (Build.VERSION.SDK_INT >= 29) {
                    ServiceCompat.startForeground(service, id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                } else {
                    service.startForeground(id, notification)
                }
            } catch (e: Exception) {
                Logger2.tag("VastUtils").w(e)
                Logger2.log()
            }
        }

        @JvmStatic
        fun startForegroundServiceSafely(context: Context, intent: Intent) {
            try {
                // ContextCompat chooses startForegroundService or startService depending on the
                // API level. Any Throwable is only printed, so the caller is never told that the
                // start failed.
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
