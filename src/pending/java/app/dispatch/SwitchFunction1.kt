/*
 * Works like SwitchFunction0 but for one-argument callbacks. Each instance keeps a receiver and a
 * kind number, and invoke casts both the receiver and the argument to the types that kind needs.
 * The branches cover descriptor building and element-name formatting, JSON tree encoding,
 * back-press handlers, fragment and view-model reactions, ad time-slot planning, deep-link
 * handling and type-projection rendering. Branches that only cause side effects return Unit. Any
 * kind without its own branch reaches the else branch, which SwitchFunction0 relies on to fill in
 * the polymorphic descriptor.
 */
package app.dispatch

import app.fragment.callbacks.Region
import app.logging.AppLogger
import app.main.MainViewModelBinding
import app.media.AdHelper
import app.media.Logger2
import app.main2.SaveUserCountry
import app.radio.adapter.StationAdapter2
import ru.talnefen.radio.specialoffers.premium.ui.fragments.PremiumFor3DaysPaywallFragment
import ru.talnefen.radio.specialoffers.premium.ui.fragments.PremiumFor3DaysProgressFragment
import ru.talnefen.radio.ui.fragments.AddEditAlarmFragment
import ru.talnefen.radio.ui.fragments.OnBoardingFragment
import ru.talnefen.radio.ui.fragments.PreviousFragment
import ru.talnefen.radio.ui.fragments.RegionSettingsFragment
import ru.talnefen.radio.utils.service.MediaService
import android.net.Uri
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import collections.AlarmDaysFormatter
import json.JsonElement
import jsontree.TreeJsonEncoder
import links.PendingLink
import serialization.GeneratedSerialDescriptor
import serialization.StringSerializer
import serialization.TripleSerializer
import serializers.PolymorphicSerializer
import timer.RepeatingTimer
import java.util.Calendar
import java.util.Objects
import java.util.Random
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

// One-argument callbacks; [kind] selects which one runs on [captured].
class SwitchFunction1 (val captured: Any?, val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(arg: Any?): Any? {
        // Kinds 1 and 22 and the else branch assign this empty list, replacing the builder's
        // annotations with none.
        val annotations = emptyList<Annotation>()
        // Only kind 21 uses this variable. It stays null unless a deep link string is present.
        var uri: Uri? = null
        val unit = Unit
        val target = captured
        when (kind) {
            0 -> {
                val index = arg as Int
                val descriptor = target as SerialDescriptorImpl
                // For example, index 0 of an element named "id" whose descriptor has serial name
                // "kotlin.Int" gives "id: kotlin.Int".
                return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            1 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                builder.annotations = annotations
                return unit
            }
            2 -> {
                val index = arg as Int
                val descriptor = target as GeneratedSerialDescriptor
                // Uses the same "name: serialName" format, reading the name from the names array.
                // An index outside it throws.
                return descriptor.names[index] + ": " + descriptor.getElementDescriptor(index).serialName
            }
            3 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                val serializer = target as TripleSerializer<*, *, *>
                // The order of these calls fixes the element indices: first is 0, second is 1,
                // third is 2.
                builder.element("first", serializer.firstSerializer.descriptor)
                builder.element("second", serializer.secondSerializer.descriptor)
                builder.element("third", serializer.thirdSerializer.descriptor)
                return unit
            }
            4 -> {
                val node = arg as JsonElement
                val encoder = target as TreeJsonEncoder
                // The element is stored under the tag on top of tagStack. An empty stack makes
                // last() throw, so a tag must already have been pushed.
                encoder.putElement(node, encoder.tagStack.last() as String)
                return unit
            }
            5 -> {
                val node = arg as JsonElement
                (target as Ref.ObjectRef<Any?>).element = node
                return unit
            }
            // Renders the collection itself as a placeholder instead of calling its toString,
            // which keeps a self-containing collection from recursing.
            6 -> return if (arg === target) "(this Collection)" else arg.toString()
            7 -> {
                val callback = arg as OnBackPressedCallback
                // Back presses are ignored on this screen.
                return unit
            }
            8 -> {
                val callback = arg as OnBackPressedCallback
                (target as PremiumFor3DaysPaywallFragment).handleBackPressed()
                return unit
            }
            9 -> {
                val callback = arg as OnBackPressedCallback
                (target as PremiumFor3DaysProgressFragment).navigateBack(target.getProgressArgument())
                return unit
            }
            10 -> {
                val value = arg as String
                AppLogger.logger.tag("MainActivityC")
                Logger2.d()
                (target as MainViewModelBinding).activity.mainViewModel().state.pendingValue.set(null)
                return unit
            }
            11 -> {
                (target as StationAdapter2).listener.invoke(1)
                return unit
            }
            12 -> {
                val error = arg as Throwable
                (target as AddEditAlarmFragment).alarmCopy?.let {
                    target.saveAlarm(it)
                }
                return unit
            }
            13 -> {
                val fragment = target as OnBoardingFragment
                val enabled = arg as Boolean
                // Only true attempts to attach the listener. False returns without any action.
                if (enabled) {
                    try {
                        fragment.attachClickListener()
                    } catch (e: Throwable) {
                        // Failures while attaching are ignored.
                    }
                }
                return unit
            }
            14 -> {
                arg as Boolean
                AppLogger.logger.tag("PreviousFragment")
                Logger2.d()
                (target as PreviousFragment)
                    .stationAdapter.selectionPending = target.pendingSelection
                return unit
            }
            15 -> {
                val region = arg as Region
                val fragment = target as RegionSettingsFragment
                val countryCode = region.countryCode
                // The adapter shows the new region right away. Saving then runs in viewModelScope,
                // which is cancelled when the view model is cleared.
                fragment.regionAdapter.selectRegion(countryCode)
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch(block = SaveUserCountry(viewModel, countryCode, null))
                return unit
            }
            16 -> {
                // The argument is ignored and the wrapped zero-argument function's result is
                // returned.
                return (target as () -> Any?).invoke()
            }
            17 -> {
                val projection = arg as KTypeProjection
                val variance = projection.variance
                val text: String
                // A null variance marks a star projection and renders as "*".
                if (variance == null) {
                    text = "*"
                } else {
                    val type = projection.type
                    // TypeReference instances render through asString(true), and all other types
                    // through toString. An OUT projection of a type rendered as T gives "out T",
                    // IN gives "in T", and INVARIANT gives just T.
                    text = (if (type !is TypeReference) null else type)?.asString(true) ?: type.toString()
                    when (variance) {
                        KVariance.INVARIANT -> {}
                        KVariance.IN -> return "in ".plus(text)
                        KVariance.OUT -> return "out ".plus(text)
                    }
                }
                return text
            }
            18 -> {
                val enabled = arg as Boolean
                val helper = target as AdHelper
                // The playing flag is set for both values. False only updates the flag.
                helper.playing = enabled
                if (enabled) {
                    AppLogger.logger.tag("AdHelper")
                    Logger2.d()
                    helper.player.playAd()
                }
                if (enabled) {
                    val logger = AppLogger.logger
                    logger.tag("AdHelper")
                    Logger2.d()
                    // The slot planning below runs once: firstShowed is set to true here and saved
                    // to preferences.
                    if (!helper.firstShowed) {
                        var start: Long
                        helper.firstShowed = true
                        helper.lastTimeShowed = System.currentTimeMillis()
                        val builder = StringBuilder()
                        start = helper.lastTimeShowed
                        val instance = Calendar.getInstance()
                        // Setting HOUR_OF_DAY to 24 on a lenient Calendar rolls over to 00:00 of
                        // the next day, so the time difference is the time left until midnight.
                        instance.set(Calendar.HOUR_OF_DAY, 24)
                        instance.set(Calendar.MINUTE, 0)
                        instance.set(Calendar.SECOND, 0)
                        instance.set(Calendar.MILLISECOND, 0)
                        // Splits the time left until midnight into five slots.
                        val interval = ((instance.timeInMillis - start) / 5.0f).toInt()
                        start = helper.lastTimeShowed
                        logger.tag("AdHelper")
                        Logger2.d()
                        val list = ArrayList<Long>()
                        var step = 1
                        // The loop runs five times, for steps 1 to 5. Each pass picks a random
                        // moment inside the next slot, so with two-hour slots the first time falls
                        // within two hours of lastTimeShowed, the second within the following two,
                        // and so on. Random.nextInt needs a positive bound, so interval must be at
                        // least 1.
                        while (step < 6) {
                            val time = Random().nextInt(interval).toLong() + start
                            list.add(time)
                            // The saved string ends with a trailing comma, in the form
                            // "t1,t2,t3,t4,t5,".
                            builder.append(time).append(",")
                            step++
                            start += interval.toLong()
                        }
                        AppLogger.logger.tag("AdHelper")
                        Logger2.d()
                        helper.periods = list
                        // Saves the slot string, the show timestamp and the first-shown flag under
                        // three separate keys, applied asynchronously.
                        helper.preferences.edit()
                            .putString("shared_ad_periods", builder.toString())
                            .putLong("shared_ad_last_time_showed", helper.lastTimeShowed)
                            .putBoolean("shared_ad_first_showed", helper.firstShowed)
                            .apply()
                    }
                    // The scheduled flag is cleared before update() runs, so update finds no
                    // schedule marked as already in place.
                    helper.scheduled = false
                    helper.update()
                }
                return unit
            }
            19 -> {
                // Returns whatever the service's timer-finished handler returns for the finished
                // timer.
                return (target as MediaService).onTimerFinished(arg as RepeatingTimer)
            }
            20 -> {
                (target as (Long, Long) -> Any?).invoke(0L, 0L)
                return unit
            }
            21 -> {
                val link = arg as PendingLink?
                val logger = AppLogger.logger
                logger.tag("AppLinking")
                Objects.toString(link)
                Logger2.d()

                // A null link, null linkData or null deepLink leaves uri null, and nothing below
                // runs.
                if (link != null) {
                    val linkData = link.linkData
                    if (linkData != null) {
                        val deepLink = linkData.deepLink
                        if (deepLink != null) {
                            uri = Uri.parse(deepLink)
                        }
                    }
                }
                if (uri != null) {
                    logger.tag("AppLinking")
                    uri.toString()
                    Logger2.d()
                    // Only the stationId query parameter is read. A link ending in "?stationId=42"
                    // invokes the callback with 42L.
                    val queryParameter = uri.getQueryParameter("stationId")
                    if (queryParameter != null) {
                        logger.tag("AppLinking")
                        "handleDeepLinks: stationId - $queryParameter"
                        Logger2.d()
                        // A non-numeric stationId gives null from toLongOrNull, and
                        // then the callback is not invoked.
                        val stationId = queryParameter.toLongOrNull()
                        if (stationId != null) (target as (Long) -> Any?).invoke(stationId)
                    }
                }
                return unit
            }
            22 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                // Same as kind 1: the builder's annotations are replaced with an empty list.
                builder.annotations = annotations
                return unit
            }
            else -> {
                val builder = arg as ClassSerialDescriptorBuilder
                // Adds "type" at index 0 and "value" at index 1. A base class with simple name
                // Animal gives the value descriptor the name
                // "kotlinx.serialization.Polymorphic<Animal>".
                builder.element("type", StringSerializer.descriptor)
                builder.element(
                    "value",
                    AlarmDaysFormatter.buildBareSerialDescriptor("kotlinx.serialization.Polymorphic<" + (target as PolymorphicSerializer<*>).baseClass.simpleName + ">", ContextualKind, arrayOf<SerialDescriptor>()))
                builder.annotations = annotations
                return unit
            }
        }
    }
}
