/*
 * Answers a WebView's resource requests for a VPAID ad page out of the app rather than the
 * network. shouldInterceptRequest reduces each http or https URL to its lowercased last path
 * segment and chooses by that name. An HTML page and a JavaScript player wrapper are built in
 * memory from string arrays on each request. The creative script is streamed from the file path
 * given to the constructor, through createFileResponse. That path is the only state the class
 * holds, and it is fixed at construction. Unmatched names and non-network URLs are passed to
 * BaseWebViewClient, and onRenderProcessGone is overridden with an empty body.
 */
package sg.bigo.ads.core.vpaid;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.ads.z;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;

import sg.bigo.ads.core.webview.BaseWebViewClient;

/**
 * Serves the VPAID page and scripts to a WebView, from memory and from one local file. Requests
 * are matched by file name alone on any http or https host, and every other request is handed to
 * the base client.
 */
public class VpaidWebViewClient extends BaseWebViewClient {

    /**
     * Path of the creative script served for vpaid_creative.js. It is set once and never changed
     * here.
     */
    private final String filePath;

    /**
     * The path is stored unchecked. It is only opened when vpaid_creative.js is requested.
     */
    public VpaidWebViewClient(String path) {
        // The field is final and this is its only assignment, so every vpaid_creative.js request
        // through this client opens the same path, and serving another creative file takes another
        // client. The path is not looked at until the page asks for the script, so a wrong path
        // shows up only then, as the fallback described at that case.
        filePath = path;
    }

    /**
     * WebView calls this off the UI thread, which is where the creative file gets opened.
     * Returning a response replaces the load of that URL, and returning null lets the load
     * proceed.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(@NonNull WebView view,
            @NonNull final String url) {
        // This call comes first and is given each URL as WebView passed it, before the scheme test
        // and before lowercasing. So it runs for data, file and other non-network URLs as well,
        // and for requests the base client ends up answering.
        z.r(url, 0, 3, "shouldInterceptRequest, url=", "VPAIDWebView");
        if (URLUtil.isNetworkUrl(url)) {
            // A missing last path segment becomes "null" and falls through to the default
            String fileName = "" + Uri.parse(url.toLowerCase(Locale.US)).getLastPathSegment();
            // Lowercasing with Locale.US before parsing makes the match ignore case, and keeps it
            // the same under locales with their own lowercase rules, such as Turkish dotted I.
            // getLastPathSegment leaves out the query and the fragment, so a path ending in
            // /A/Vpaid.JS with ?v=2 gives vpaid.js and takes the second case. The string
            // concatenation above matters here: switching on a null String throws
            // NullPointerException, and the empty prefix turns null into text the switch can
            // compare.
            switch (fileName) {
                // A new ByteArrayInputStream is built for each request, so every response gets an
                // unread stream of its own rather than one that an earlier load already consumed.
                // The body is set to full width and height, and the slot div takes the full
                // viewport with no margin, padding or border. The page's only script tag is for
                // vpaid_creative.js, so vpaid.js is answered here only when a request from
                // somewhere else names it.
                case "vpaid_iframe.html":
                    // The page loads vpaid_creative.js by a relative path, so that request
                    // resolves against this page's URL and comes back here under the last case.
                    // The script tag comes before the slot div, so code the creative runs while
                    // loading cannot find the slot element yet.
                    ByteArrayInputStream html = new ByteArrayInputStream(
                            TextUtils.join("\n", new String[]{"<!DOCTYPE html>",
                            "<html lang=\"en\">",
                            "<head>",
                            "    <meta charset=\"UTF-8\">",
                            "    <title></title>",
                            "</head>",
                            "<body style=\"width: 100%; height: 100%;\">",
                            "<script src=\"vpaid_creative.js\" type=\"text/javascript\"></script>",
                            "<div id=\"slot\"",
                            "     style=\"width: 100vw; height: 100vh; margin: 0px; padding: 0px; border: none;\"></div>",
                            "</body>",
                            "</html>"}).getBytes());
                    // getBytes() without a charset uses the platform default, which is UTF-8 on
                    // Android, matching the encoding declared here and in the page's meta tag.
                    return new WebResourceResponse("text/html", "UTF-8", html);
                case "vpaid.js":
                    // return vpaid.js file
                    ByteArrayInputStream js = new ByteArrayInputStream(
                            TextUtils.join("", new String[]{"javascript:'use strict';\n",
                            "var VPAIDWrapper = function(VPAIDCreative, VPAIDContainer, slot, videoSlot) {\n",
                            "    if (!checkVPAIDInterface(VPAIDCreative)) {\n",
                            "        console.log(\"invalid VPAIDCreative: \" + VPAIDCreative);\n",
                            "        return\n",
                            "    }\n",
                            "    this.creative = VPAIDCreative;\n",
                            "    this.VPAIDContainer = VPAIDContainer;\n",
                            "    this.slot = slot;\n",
                            "    this.videoSlot = videoSlot;\n",
                            "    this.nativeCallQueue = [];\n",
                            "    this.nativeCallInFlight = false;\n",
                            "    this.setCallbacksForCreative();\n",
                            "\n",
                            "    function isFunction(str) {\n",
                            "        return typeof str === 'function';\n",
                            "    }\n",
                            "\n",
                            "    function canSubscribeToEvents(adCreative) {\n",
                            "        return isFunction(adCreative.subscribe) || isFunction(adCreative.addEventListener) || isFunction(adCreative.on);\n",
                            "    }\n",
                            "\n",
                            "    function canUnsubscribeFromEvents(adCreative) {\n",
                            "        return isFunction(adCreative.unsubscribe) || isFunction(adCreative.removeEventListener) || isFunction(adCreative.off);\n",
                            "    }\n",
                            "\n",
                            "    function checkVPAIDInterface(VPAIDCreative) {\n",
                            "        //NOTE: skipAd is not part of the method list because it only appears in VPAID 2.0 and we support VPAID 1.0\n",
                            "        var VPAIDInterfaceMethods = [\n",
                            "            'handshakeVersion', 'initAd', 'startAd', 'stopAd', 'resizeAd', 'pauseAd', 'expandAd', 'collapseAd'\n",
                            "        ];\n",
                            "\n",
                            "        for (var i = 0, len = VPAIDInterfaceMethods.length; i < len; i++) {\n",
                            "            if (!VPAIDCreative || !isFunction(VPAIDCreative[VPAIDInterfaceMethods[i]])) {\n",
                            "                return false;\n",
                            "            }\n",
                            "        }\n",
                            "        return canSubscribeToEvents(VPAIDCreative) && canUnsubscribeFromEvents(VPAIDCreative);\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.nativeCallComplete = function(command) {\n",
                            "    if (this.nativeCallQueue.length === 0) {\n",
                            "        this.nativeCallInFlight = false;\n",
                            "        return;\n",
                            "    }\n",
                            "\n",
                            "    var nextCall = this.nativeCallQueue.shift();\n",
                            "    window.location = nextCall;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.isVPAIDCreativeReady = function(args) {\n",
                            "    if (this.creative) {\n",
                            "        return true;\n",
                            "    }\n",
                            "    if (args) {\n",
                            "        var command = args.shift();\n",
                            "        var msg = 'rejecting ' + command + ' because vpaid is not ready.'\n",
                            "        console.log(msg);\n",
                            "        this.executeNativeCall(['VPAIDCreativeError',\n",
                            "            'command', command,\n",
                            "            'message', msg]);\n",
                            "    }\n",
                            "    return false;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.executeNativeCall = function(args) {\n",
                            "    var command = args.shift();\n",
                            "    var call = 'vpaid://' + command;\n",
                            "\n",
                            "    var key, value;\n",
                            "    var isFirstArgument = true;\n",
                            "\n",
                            "    for (var i = 0; i < args.length; i += 2) {\n",
                            "        key = args[i];\n",
                            "        value = args[i + 1];\n",
                            "\n",
                            "        if (value === null) continue;\n",
                            "\n",
                            "        if (isFirstArgument) {\n",
                            "            call += '?';\n",
                            "            isFirstArgument = false;\n",
                            "        } else {\n",
                            "            call += '&';\n",
                            "        }\n",
                            "\n",
                            "        call += encodeURIComponent(key) + '=' + encodeURIComponent(value);\n",
                            "    }\n",
                            "\n",
                            "    if (this.nativeCallInFlight) {\n",
                            "        this.nativeCallQueue.push(call);\n",
                            "    } else {\n",
                            "        this.nativeCallInFlight = true;\n",
                            "        window.location = call;\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.callbackVPAIDEvent = function(args) {\n",
                            "    if (this.isVPAIDCreativeReady(args)) {\n",
                            "        this.executeNativeCall(args);\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.updateVPIADContainer = function(width, height) {\n",
                            "    this.VPAIDContainer.style.width = width;\n",
                            "    this.VPAIDContainer.style.height = height;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.setCallbacksForCreative = function() {\n",
                            "    var callbacks = {\n",
                            "        AdStarted: this.onStartAd,\n",
                            "        AdStopped: this.onStopAd,\n",
                            "        AdSkipped: this.onSkipAd,\n",
                            "        AdLoaded: this.onAdLoaded,\n",
                            "        AdLinearChange: this.onAdLinearChange,\n",
                            "        AdSizeChange: this.onAdSizeChange,\n",
                            "        AdExpandedChange: this.onAdExpandedChange,\n",
                            "        AdSkippableStateChange: this.onAdSkippableStateChange,\n",
                            "        AdDurationChange: this.onAdDurationChange,\n",
                            "        AdRemainingTimeChange: this.onAdRemainingTimeChange,\n",
                            "        AdVolumeChange: this.onAdVolumeChange,\n",
                            "        AdImpression: this.onAdImpression,\n",
                            "        AdClickThru: this.onAdClickThru,\n",
                            "        AdInteraction: this.onAdInteraction,\n",
                            "        AdVideoStart: this.onAdVideoStart,\n",
                            "        AdVideoFirstQuartile: this.onAdVideoFirstQuartile,\n",
                            "        AdVideoMidpoint: this.onAdVideoMidpoint,\n",
                            "        AdVideoThirdQuartile: this.onAdVideoThirdQuartile,\n",
                            "        AdVideoComplete: this.onAdVideoComplete,\n",
                            "        AdUserAcceptInvitation: this.onAdUserAcceptInvitation,\n",
                            "        AdUserMinimize: this.onAdUserMinimize,\n",
                            "        AdUserClose: this.onAdUserClose,\n",
                            "        AdPaused: this.onAdPaused,\n",
                            "        AdPlaying: this.onAdPlaying,\n",
                            "        AdError: this.onAdError,\n",
                            "        AdLog: this.onAdLog\n",
                            "    };\n",
                            "    for (var eventName in callbacks) {\n",
                            "        if (typeof this.creative.subscribe === 'function') {\n",
                            "            this.creative.subscribe(callbacks[eventName], eventName, this);\n",
                            "        } else {\n",
                            "            var add = typeof this.creative.addEventListener === 'function' ? this.creative.addEventListener : this.creative.on;\n",
                            "            add.call(this.creative, eventName, callbacks[eventName].bind(this));\n",
                            "        }\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "/////////////////////////// receive events //////////////////////////////\n",
                            "// Pass through for initAd - when the video player wants to call the ad\n",
                            "VPAIDWrapper.prototype.initAd = function(width, height, viewMode, desiredBitrate, creativeData) {\n",
                            "    if (this.isVPAIDCreativeReady(['initAd'])) {\n",
                            "        this.updateVPIADContainer(width, height);\n",
                            "        this.videoSlot.videoSlotCanAutoPlay = true;\n",
                            "        this.creative.initAd(width, height, viewMode, desiredBitrate, creativeData, {\n",
                            "            slot:this.slot,\n",
                            "            videoSlot:this.videoSlot\n",
                            "        });\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.handshakeVersion = function (version) {\n",
                            "    if (this.isVPAIDCreativeReady(['handshakeVersion'])) {\n",
                            "        return this.creative.handshakeVersion(version)\n",
                            "    } else {\n",
                            "        return \"\";\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.resizeAd = function(width, height, viewMode) {\n",
                            "    if (this.isVPAIDCreativeReady(['resizeAd'])) {\n",
                            "        this.updateVPIADContainer(width, height);\n",
                            "        this.creative.resizeAd(width, height, viewMode);\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.startAd = function() {\n",
                            "    if (this.isVPAIDCreativeReady(['startAd'])) {\n",
                            "        this.creative.startAd();\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.pauseAd = function() {\n",
                            "    if (this.isVPAIDCreativeReady(['pauseAd'])) {\n",
                            "        this.creative.pauseAd();\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.resumeAd = function() {\n",
                            "    if (this.isVPAIDCreativeReady(['resumeAd'])) {\n",
                            "        this.creative.resumeAd();\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.stopAd = function() {\n",
                            "    if (this.isVPAIDCreativeReady(['stopAd'])) {\n",
                            "        this.creative.stopAd();\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.expandAd = function() {\n",
                            "    if (this.isVPAIDCreativeReady(['expandAd'])) {\n",
                            "        this.creative.expandAd();\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.collapseAd = function() {\n",
                            "    if (this.isVPAIDCreativeReady(['collapseAd'])) {\n",
                            "        this.creative.collapseAd();\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.setAdVolume = function(val) {\n",
                            "    if (this.isVPAIDCreativeReady(['setAdVolume'])) {\n",
                            "        this.creative.setAdVolume(val);\n",
                            "    }\n",
                            "};\n",
                            "\n",
                            "/////////////////////////// callbck events //////////////////////////////\n",
                            "VPAIDWrapper.prototype.onAdError = function(message) {\n",
                            "    this.callbackVPAIDEvent(['onAdError',\n",
                            "        'message', message\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdLog = function(message) {\n",
                            "    this.callbackVPAIDEvent(['onAdLog',\n",
                            "        'message', message\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdSizeChange = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdSizeChange',\n",
                            "        'w', this.creative.getAdWidth(),\n",
                            "        'h', this.creative.getAdHeight()\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdImpression = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdImpression']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdVideoStart = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdVideoStart']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdVideoFirstQuartile = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdVideoFirstQuartile']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdVideoMidpoint = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdVideoMidpoint']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdVideoThirdQuartile = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdVideoThirdQuartile']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdVideoComplete = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdVideoComplete']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdSkippableStateChange = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdSkippableStateChange',\n",
                            "        'state', this.creative.getAdSkippableState()\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdLoaded = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdLoaded']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdPlaying = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdPlaying']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onStartAd = function() {\n",
                            "    this.callbackVPAIDEvent(['onStartAd']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onStopAd = function() {\n",
                            "    this.callbackVPAIDEvent(['onStopAd']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onSkipAd = function() {\n",
                            "    this.callbackVPAIDEvent(['onSkipAd']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdPaused = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdPaused']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdDurationChange = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdDurationChange',\n",
                            "        'duration', this.creative.getAdDuration()\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdRemainingTimeChange = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdRemainingTimeChange',\n",
                            "        'remaining', this.creative.getAdRemainingTime()\n",
                            "    ]);\n",
                            "}\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdUserAcceptInvitation = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdUserAcceptInvitation']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdUserMinimize = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdUserMinimize']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdUserClose = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdUserClose']);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdExpandedChange = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdExpandedChange',\n",
                            "        'expanded', this.creative.getAdExpanded()\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdClickThru = function(url, id, playerHandles) {\n",
                            "    this.callbackVPAIDEvent(['onAdClickThru',\n",
                            "        'url', url,\n",
                            "        'id', id,\n",
                            "        'playerHandles', playerHandles\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdInteraction = function(id) {\n",
                            "    this.callbackVPAIDEvent(['onAdInteraction',\n",
                            "        'id', id\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdLinearChange = function() {\n",
                            "    this.callbackVPAIDEvent(['onAdLinearChange',\n",
                            "        'adLinear', this.creative.getAdLinear()\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.onAdVolumeChange = function() {\n",
                            "    var volume = this.creative.getAdVolume();\n",
                            "    if (volume <= 0) {\n",
                            "        console.log(\"muted\");\n",
                            "        this.videoSlot.muted = true;\n",
                            "        this.videoSlot.volume = 0;\n",
                            "    } else {\n",
                            "        console.log(\"unmuted\");\n",
                            "        this.videoSlot.muted = false;\n",
                            "        this.videoSlot.volume = volume;\n",
                            "    }\n",
                            "    this.callbackVPAIDEvent(['onAdVolumeChange',\n",
                            "        'volume', volume\n",
                            "    ]);\n",
                            "};\n",
                            "\n",
                            "/////////////////////////// getter events //////////////////////////////\n",
                            "VPAIDWrapper.prototype.getAdVolume = function() {\n",
                            "    var volume = this.creative.getAdVolume();\n",
                            "    return volume;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdLinear = function() {\n",
                            "    var adLinear = this.creative.getAdLinear();\n",
                            "    return adLinear;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdExpanded = function() {\n",
                            "    var expanded = this.creative.getAdExpanded();\n",
                            "    return expanded;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdSkippableState = function() {\n",
                            "    var state = this.creative.getAdSkippableState();\n",
                            "    return state;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdRemainingTime = function() {\n",
                            "    var remaining = this.creative.getAdRemainingTime();\n",
                            "    return remaining;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdWidth = function() {\n",
                            "    var adWidth = this.creative.getAdWidth();\n",
                            "    return adWidth;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdHeight = function() {\n",
                            "    var adHeight = this.creative.getAdHeight();\n",
                            "    return adHeight;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdDuration = function() {\n",
                            "    var duration = this.creative.getAdDuration();\n",
                            "    return duration;\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdCompanions = function() {\n",
                            "    return this.creative.getAdCompanions();\n",
                            "};\n",
                            "\n",
                            "VPAIDWrapper.prototype.getAdIcons = function() {\n",
                            "    return this.creative.getAdIcons();\n",
                            "};"}).getBytes());
                    // The wrapper keeps a creative only if it has all eight listed methods and
                    // some way to subscribe and unsubscribe. Otherwise the constructor returns
                    // early and this.creative stays unset. Every pass-through, such as startAd,
                    // then sends a VPAIDCreativeError call instead of reaching the creative, and
                    // handshakeVersion returns an empty string. The helper functions inside the
                    // constructor are hoisted, which is why checkVPAIDInterface can run above its
                    // own declaration. A reported volume of zero or less both mutes the video slot
                    // and sets its volume to zero.
                    return new WebResourceResponse("text/javascript", "UTF-8", js);
                // The answer is labelled text/javascript and UTF-8 whatever the file holds, so the
                // file has to be script text in that encoding for the page to run it. This case
                // returns directly, so a null from createFileResponse goes to WebView from here,
                // and the base client is never asked about this name, even when the file cannot be
                // opened.
                case "vpaid_creative.js":
                    // A new stream is opened on every request, so the file at filePath is read as
                    // it is at load time. When it cannot be opened, the null answer lets WebView
                    // fetch the URL from the network as usual.
                    return createFileResponse();
                // Each case above ends in a return, so none runs on into the next, and only names
                // that match no case get here.
                default:
                    break;
            }
        }
        // Reached for non-network URLs and for any other file name, including a URL with no path
        // segment.
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Opens filePath as the response body, or returns null on FileNotFoundException, which also
     * covers a path that is a directory or cannot be read. A null filePath makes the
     * FileInputStream constructor throw NullPointerException, which is not caught here.
     */
    private WebResourceResponse createFileResponse() {
        // Declared without a value: the try assigns a response backed by the file and the catch
        // assigns null, so both paths leave it set before the one return.
        WebResourceResponse response;
        // The try covers only opening the file and wrapping the stream. Anything thrown other than
        // FileNotFoundException leaves this method and reaches the caller.
        try {
            // The stream is not closed in this method. It is handed over as the response body and
            // left open so it can be read from there.
            FileInputStream fileInputStream = new FileInputStream(filePath);
            // The charset is only a label sent with the bytes. The file is streamed exactly as
            // stored, with no conversion.
            response = new WebResourceResponse("text/javascript", "UTF-8", fileInputStream);
        } catch (FileNotFoundException e) {
            // The exception is dropped with no other effect, so a file that cannot be opened shows
            // up only as this null answer and the network fallback that follows.
            response = null;
        }
        // shouldInterceptRequest returns this value directly, with no null check, so a null goes
        // to WebView unchanged.
        return response;
    }

    /**
     * The empty body replaces the base handling without calling super, so nothing is done here
     * when the render process ends.
     */
    @Override
    public void onRenderProcessGone(RenderProcessGoneDetail detail) {

    }
}
