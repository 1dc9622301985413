/*
 * A single Function1 that performs one of three callbacks, chosen by kind. It either loads an ad
 * through a VastHelper, switches the widget's station and sends it an action, or records that a
 * user event was sent. The first constructor takes all parts untyped, and invoke casts receiver,
 * argument and callback to what the chosen branch expects, so a mismatch throws
 * ClassCastException.
 */
package fenvelia.vast

import android.content.Context
import app.FenveliaHelper
import events.UserEvent
import logging.AppLogger
import ru.talnefen.radio.fenvelia.fenvelia.FenveliaRequest
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.widget.AppWidget
import shared.ValueHolder
import common.AdRequestHelper
import vast.VastInline

public class MultiLambda : Function1<Any?, Any?> {
    val kind: Int
    val receiver: Any?
    val argument: Any?
    val callback: Any?

    public constructor(receiver: Any?, argument: Any?, callback: Function<*>?, kind: Int) {
        this.kind = kind
        this.receiver = receiver
        this.argument = argument
        this.callback = callback
    }

    /**
     * This constructor fixes kind 1 and stores context in callback and action in argument, which
     * are the slots the kind 1 branch reads.
     */
    public constructor(widget: AppWidget, context: Context, action: String) {
        kind = 1
        receiver = widget
        callback = context
        argument = action
    }

    public override fun invoke(value: Any?): Any? {
        when (this.kind) {
            0 -> {
                // Kind 0 expects a VastHelper receiver, an ad URL argument, an FenveliaHelper
                // callback and the aaid string as value.
                val aaid = value as String
                val params = ValueHolder(8, false)
                params.extra = null
                params.detail = null
                params.value = aaid
                val helper = receiver as VastHelper
                // The "load" stat event is reported before loadAd, which also logs its own request
                // status.
                val statRequest = helper.statRequest
                statRequest.params = params
                AppLogger.tree.tag("statistic")
                AppLogger.tree.d()
                (statRequest.helper as AdRequestHelper).reportEvent(
                    statRequest.inlineAd as VastInline?,
                    statRequest.params as ValueHolder?,
                    statRequest.request as FenveliaRequest?,
                    "load"
                )
                helper.loadAd(aaid, argument as String, callback as FenveliaHelper)
                return Unit
            }
            1 -> {
                val station: Station = value as Station
                // The station is stored in the shared AppWidget field before sendAction runs.
                AppWidget.currentStation = station
                val context = callback as Context
                val action: String = argument as String
                (receiver as AppWidget).sendAction(context, action, true)
                return Unit
            }
        }
        // Any kind other than 0 or 1 lands here. False does nothing. True stores the current time
        // in private preferences under event_sent_ plus the event's tag name, then runs the
        // callback.
        if (value as Boolean) {
            val s = (argument as UserEvent).tagName()
            val currentTimeMillis = System.currentTimeMillis()
            (receiver as Context).getSharedPreferences("user_events", 0)
                .edit().putLong("event_sent_$s", currentTimeMillis).apply()
            (callback as () -> Any?).invoke()
        }
        return Unit

    }

}
