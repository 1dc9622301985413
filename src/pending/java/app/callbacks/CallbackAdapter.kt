/*
 * Routes calls from many library interfaces to one target object held in callback, so a single
 * class can be passed wherever any of those interfaces is expected. Each override casts callback,
 * and usually its arguments, to the type that branch needs and forwards the call, often to a
 * static helper. Only invoke, apply and get read type to choose among targets; the other methods
 * ignore it. onPurchasesUpdated has the most logic: it sorts purchases by kind and reacts to the
 * response code before handing work to the repository.
 */
package app.callbacks

import android.app.Activity
import android.app.usage.UsageStatsManager
import android.content.Context
import android.location.LocationManager
import android.view.Display
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.arch.core.util.Function
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.container.ReorderingSeiMessageQueue
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.extractor.ts.SeiReader
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.applovin.impl.f5_2
import com.applovin.sdk.AppLovinCmpError
import com.applovin.sdk.AppLovinCmpService
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.my.target.ads.BaseInterstitialAd
import com.my.target.t4_2
import com.my.target.t_2
import com.my.tracker.obfuscated.b3_2
import com.my.tracker.obfuscated.l2_2
import com.my.tracker.obfuscated.m0_2
import com.my.tracker.obfuscated.n0_2
import com.my.tracker.obfuscated.q2
import com.my.tracker.obfuscated.z2_2
import com.vungle.ads.internal.platform.AndroidPlatform
import com.yandex.mobile.ads.impl.er
import com.yandex.mobile.ads.impl.jc3
import com.yandex.mobile.ads.impl.ta3
import com.yandex.mobile.ads.impl.xj0
import com.yandex.mobile.ads.impl.y72
import com.yandex.mobile.ads.impl.y91
import com.yandex.mobile.ads.impl.ya3
import com.yandex.mobile.ads.impl.zc2

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.J2_2
import io.appmetrica.analytics.impl.h6_2
import io.appmetrica.analytics.impl.k2_2
import io.appmetrica.analytics.location.impl.u
import io.bidmachine.protobuf.rendering.Rendering
import io.bidmachine.utils.lazy.LazyValue

import app.billing.BillingRepository
import app.billing.domain.RegularPurchaseType
import app.billing.domain.TrialPurchaseType
import app.billing.mapping.toPurchaseRecords
import billing.BillingResultWrapper
import app.log.LogHolder
import app.media.Logger2
import databinding.ListWithSearchBinding
import ru.talnefen.radio.ui.activity.MainActivity

// One adapter for many callback interfaces; [type] picks the handler where a method is shared by several of them.
class CallbackAdapter(@JvmField val callback: Any, @JvmField val type: Int) : y91, ta3, er,
    FunctionWithThrowable<Any?, Any?>, OnApplyWindowInsetsListener, ListenerSet.Event<Any?>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter, Consumer<Any?>,
    ReorderingSeiMessageQueue.SeiConsumer, SupportSQLiteOpenHelper.Factory, AppLovinCmpService.OnCompletedListener,
    Function<Any?, Any?>, com.applovin.impl.sdk.c_2.b_2, com.my.target.l_2.b_2, OnCompleteListener<Any?>,
    z2_2<Any?, Any?, Any?>, SkuDetailsResponseListener, com.my.tracker.obfuscated.e0_2.c_2, OnSuccessListener<Any?>,
    SearchView.OnCloseListener, PurchasesUpdatedListener, ActivationBarrierCallback, LazyValue<Any?> {

    /**
     * Like most overrides below, this only casts callback and passes the arguments through in the
     * same order; a callback of another type throws ClassCastException on the first call.
     */
    override fun b(first: Long, second: Long, third: Long) {
        (callback as zc2).a(first, second, third)
    }

    override fun c(display: Display) {
        (callback as ya3).a(display)
    }

    override fun a(ad: com.applovin.impl.sdk.c_2.a_2) {
        com.applovin.impl.sdk.d_2.b(callback as com.applovin.impl.sdk.d_2, ad)
    }

    override fun consume(timeUs: Long, p: ParsableByteArray) {
        SeiReader.a(callback as SeiReader, timeUs, p)
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(index: Int, group: TrackGroup, support: IntArray?): List<Nothing> {
        // The unchecked cast lets the helper's result satisfy the factory's declared
        // List<Nothing>; no element is checked at this point.
        return DefaultTrackSelector.a(callback as DefaultTrackSelector.Parameters, index, group, support) as List<Nothing>
    }

    /**
     * The definition may be null and is handed as is to the static helper on
     * RandomTrackSelection.Factory.
     */
    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition?): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(callback as RandomTrackSelection.Factory, definition)
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        // The seeker's target for timeUs becomes a FLAC sample number, taken from the stream
        // metadata held in callback.
        return (callback as FlacStreamMetadata).getSampleNumber(timeUs)
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat?
    ): WindowInsetsCompat {
        (callback as MainActivity).applyWindowInsets(view, insets)
        // Returning CONSUMED after the activity has applied the insets leaves nothing for child
        // views; returning the incoming insets would let children apply them again.
        return WindowInsetsCompat.CONSUMED
    }

    override fun a(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // The context comes from callback, not from the given configuration. Only fields b and c
        // are copied across and d and e are forced to true, so any other setting of the incoming
        // configuration is left out of the helper that is opened.
        val context = (callback as Context)
        val builder = SupportSQLiteOpenHelper.Configuration.Builder(context)
        builder.b = (configuration.b)
        builder.c = (configuration.c)
        builder.d = true
        builder.e = true
        val configuration = builder.a()

        val factory = FrameworkSQLiteOpenHelperFactory()
        return factory.a(configuration)
    }

    override fun invoke(listener: Any?) {
        // Types 0 and 5 select their own targets; every other value, for example 1 or 7, falls to
        // the PreloadException branch and throws in the cast unless callback is a
        // PreloadException.
        when (type) {
            0 -> xj0.a(callback as jc3, listener as y72?)
            5 -> BasePreloadManager.a(callback as MediaSource, listener as BasePreloadManager.Listener?)
            else -> BasePreloadManager.e(callback as PreloadException, listener as BasePreloadManager.Listener?)
        }
    }

    override fun accept(cuesWithTiming: Any?) {
        SubtitleExtractor.a(callback as SubtitleExtractor, cuesWithTiming as CuesWithTiming?)
    }

    override fun apply(usageStatsManager: Any?): Any? {
        // Despite its name, the argument is cast to LocationManager for type 3 and to f5_2 for
        // type 14. It is cast to UsageStatsManager only in the default branch, which handles every
        // other type, such as 0.
        return when (type) {
            3 -> u.a(callback as u, usageStatsManager as LocationManager?)
            14 -> com.applovin.impl.sdk.ad.b_2.I(callback as com.applovin.impl.sdk.ad.d_2, usageStatsManager as f5_2?)
            else -> J2_2.c(callback as k2_2, usageStatsManager as UsageStatsManager?)
        }
    }

    override fun onCompleted(e: AppLovinCmpError?) {
        // Only a non-null error produces output, shown as a short toast on the Activity held in
        // callback; a successful completion does nothing.
        if (e != null) {
            val message = e.message

            Toast.makeText((callback as Activity), message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun get(): Any? {
        // Types 26, 27 and 28 each cast callback to a different Rendering type, and any other
        // value, such as 29, assumes Rendering.Phase.Event.EventName.
        return when (type) {
            26 -> io.bidmachine.ads.networks.adaptiverendering.g(callback as Rendering.Image.ScaleType)
            27 -> io.bidmachine.ads.networks.adaptiverendering.b(callback as Rendering.Phase.Event.Task.TaskName)
            28 -> io.bidmachine.ads.networks.adaptiverendering.d(callback as Rendering.Phase.ViewComponent.ViewComponentType)
            else -> io.bidmachine.ads.networks.adaptiverendering.c(callback as Rendering.Phase.Event.EventName)
        }
    }

    /**
     * The untyped arguments are cast to nullable types, so null is passed on to l2_2.b while a
     * non-null value of another type throws.
     */
    override fun a(data: Any?, newVersion: Any?, info: Any?) {
        (callback as l2_2).b(data as q2?, newVersion as Boolean?, info as b3_2?)
    }

    /**
     * value is narrowed from t_2 to t4_2 before forwarding; any other t_2 subtype throws
     * ClassCastException.
     */
    override fun a(value: t_2, extra: com.my.target.m_2) {
        val baseInterstitialAd = callback as BaseInterstitialAd
        baseInterstitialAd.a(value as t4_2, extra)
    }

    override fun a(list: List<*>?) {
        (callback as n0_2).b(list)
    }

    /**
     * Closing the search view calls the binding's searchView.t with an empty string and false.
     */
    override fun onClose() {
        (callback as ListWithSearchBinding).searchBar.searchView.t("", false)
    }

    override fun onComplete(task: Task<Any?>) {
        com.my.tracker.obfuscated.i0_2.b_2.b(callback as com.my.tracker.obfuscated.i0_2.c_2, task)
    }

    override fun onSuccess(any: Any?) {
        AndroidPlatform.a(callback as AndroidPlatform, any as AppSetIdInfo?)
    }

    override fun onWaitFinished() {
        h6_2.a(callback as h6_2)
    }

    override fun onSkuDetailsResponse(result: BillingResult, list: List<SkuDetails>?) {
        m0_2.a(callback as m0_2, result, list)
    }

    override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        // The raw result is wrapped and the purchases are converted to records before any check,
        // so this work happens even when the repository is not ready.
        val wrapper = BillingResultWrapper(result)
        val purchases = toPurchaseRecords(list)
        val repository = callback as BillingRepository
        val logger = LogHolder.logger

        logger.tag("BillingRepository")
        purchases.size
        Logger2.d()

        // Updates that arrive before the repository is ready are dropped, not queued, and nothing
        // in this method retries them.
        if (repository.isReady) {
            // Branches are checked from top to bottom, so a result that is OK never reaches the
            // response-code checks.
            when {
                wrapper.isOk() -> {
                    logger.tag("BillingRepository")
                    purchases.toString()
                    Logger2.d()

                    // Records whose productId is in trialProductIds form the trial group and the
                    // rest form the regular group. With a trial record A and a regular record B, A
                    // is processed as TrialPurchaseType and B as RegularPurchaseType in two
                    // separate calls, and a group that ends up empty makes no call.
                    val (trialPurchases, realPurchases) = purchases.partition { it.productId in BillingRepository.trialProductIds }
                    if (trialPurchases.isNotEmpty()) {
                        repository.processPurchases(P4.m_2.j1(trialPurchases), TrialPurchaseType)
                    }
                    if (realPurchases.isNotEmpty()) {
                        repository.processPurchases(P4.m_2.j1(realPurchases), RegularPurchaseType)
                    }
                }
                // Code 7 makes the repository check subscription support and then query in-app
                // purchases, in that order, without processing this update's purchases.
                result.getResponseCode() == 7 -> {
                    logger.tag("BillingRepository")
                    wrapper.getDebugMessage2()
                    Logger2.d()

                    repository.checkSubscriptionSupport()
                    repository.queryInAppPurchases()
                }
                // Code -1 asks the repository to reconnect; the purchases in this update are not
                // processed.
                result.getResponseCode() == -1 -> {
                    logger.tag("BillingRepository")
                    Logger2.d()

                    repository.reconnect()
                }
                // Code 1 leaves the purchases unprocessed and passes null and 1 to
                // purchaseStatus.l.
                result.getResponseCode() == 1 -> {
                    logger.tag("BillingRepository")
                    Logger2.d()

                    repository.purchaseStatus.l(null, 1)
                }
                else -> {
                    // Any other code, such as 2, is only logged through Logger2.i, and its
                    // purchases are left unprocessed.
                    logger.tag("BillingRepository")
                    wrapper.getDebugMessage2()
                    Logger2.i()
                }
            }
        }
    }
}
