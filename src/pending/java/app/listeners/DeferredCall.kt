/*
 * Bundles a deferred task as an integer kind plus four untyped argument slots. run() switches on
 * kind, casts the slots back to the types that branch expects and passes them to one call.
 * Constructors only fill fields. The five-argument constructors differ just in parameter order and
 * in whether valueArg is a String, so callers can pass arguments positionally while each value
 * still lands in the slot run() reads. Most branches forward to a single call, but kind 2 routes a
 * transport event to a backend, kind 4 writes session user metadata and kind 6 cancels then
 * reschedules work.
 */
package app.listeners

import adinit.InitCallback
import android.app.Activity
import android.content.Context
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import backends.DefaultEventBackend
import callback.ScheduleCallback
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.c2_2
import com.applovin.impl.d2_2
import com.applovin.impl.e1_2
import com.applovin.impl.k0_2
import com.applovin.impl.m2_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.q1_2
import com.applovin.impl.q2
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.sdk.AppLovinAd
import com.google.android.ump.FormError
import com.my.target.rb
import com.my.target.u5
import com.my.target.z2_2
import com.my.tracker.obfuscated.b3_2
import com.my.tracker.obfuscated.e0_2
import com.my.tracker.obfuscated.l2_2
import com.my.tracker.obfuscated.m0_2
import com.my.tracker.obfuscated.w0_2
import com.my.tracker.obfuscated.w1_2
import com.my.tracker.obfuscated.y2_2
import com.my.tracker.personalize.PersonalizeApiClient
import com.my.tracker.personalize.PersonalizeRequest
import com.my.tracker.personalize.PersonalizeResponse
import com.vungle.ads.internal.VungleInitializer
import com.vungle.ads.internal.downloader.AssetDownloadListener
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.load.`BaseAdLoader$assetDownloadListener$1`
import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.mobile.ads.impl.fe0
import io.appmetrica.analytics.impl.C0_2
import io.appmetrica.analytics.impl.I0_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.concurrent.atomic.AtomicMarkableReference
import org.json.JSONObject
import persistence.MetadataFileStore
import persistence.MetadataJson
import scheduling.EventScheduler
import store.LocalEventStore
import tasks.TaskRunnable
import transport.TransportEvent
import transport.TransportTarget
import transport.TransportTargetImpl
import usermeta.SessionMetadata
import util.IoUtils

/**
 * Runs one of several deferred calls, chosen by [kind], with up to four captured arguments.
 */
class DeferredCall : Runnable {
	/**
	 * Picks the branch in run(): values 0 to 28 each have a branch, and any other value, negatives
	 * included, reaches the final else branch.
	 */
	@JvmField val kind: Int
	/**
	 * The slots are untyped, so a mismatch between kind and stored values surfaces only when run()
	 * executes, as a ClassCastException or as the NullPointerException that non-null casts throw
	 * on null.
	 */
	@JvmField val contextArg: Any?
	@JvmField val targetArg: Any?
	@JvmField val valueArg: Any?
	@JvmField val extraArg: Any?

	constructor(contextArg: Context?, targetArg: y2_2?, valueArg: e0_2?, extraArg: w1_2?) {
		// Fixed to 21, whose branch passes these four slots to w0_2.b in this same order.
		kind = 21
		this.contextArg = contextArg
		this.targetArg = targetArg
		this.valueArg = valueArg
		this.extraArg = extraArg
	}

	constructor(targetArg: MaxFullscreenAdImpl?, valueArg: Activity?, contextArg: Context?, extraArg: com.applovin.impl.i_2?) {
		// Fixed to 11, whose branch forwards these slots to MaxFullscreenAdImpl.p.
		kind = 11
		this.targetArg = targetArg
		this.valueArg = valueArg
		this.contextArg = contextArg
		this.extraArg = extraArg
	}

	constructor(targetArg: VungleInitializer?, contextArg: Context?, valueArg: String?, extraArg: InitCallback?) {
		// Fixed to 24, whose branch forwards these slots to VungleInitializer.a.
		kind = 24
		this.targetArg = targetArg
		this.contextArg = contextArg
		this.valueArg = valueArg
		this.extraArg = extraArg
	}

	/**
	 * The caller supplies kind here, and nothing checks that the argument types fit that branch.
	 */
	constructor(targetArg: Any?, valueArg: Any?, extraArg: Any?, contextArg: Any?, kind: Int) {
		this.kind = kind
		this.targetArg = targetArg
		this.valueArg = valueArg
		this.extraArg = extraArg
		this.contextArg = contextArg
	}

	/**
	 * Gets a JVM signature distinct from its neighbours only through where the String parameter
	 * sits.
	 */
	constructor(targetArg: Any?, extraArg: Any?, contextArg: Any?, valueArg: String?, kind: Int) {
		this.kind = kind
		this.targetArg = targetArg
		this.extraArg = extraArg
		this.contextArg = contextArg
		this.valueArg = valueArg
	}

	constructor(targetArg: Any?, extraArg: Any?, valueArg: String?, contextArg: Any?, kind: Int) {
		this.kind = kind
		this.targetArg = targetArg
		this.extraArg = extraArg
		this.valueArg = valueArg
		this.contextArg = contextArg
	}

	constructor(valueArg: String?, targetArg: com.applovin.impl.sdk.k_2?, extraArg: ImageView?, contextArg: Uri?) {
		// Fixed to 18, whose branch forwards these slots to ImageViewUtils.e.
		kind = 18
		this.valueArg = valueArg
		this.targetArg = targetArg
		this.extraArg = extraArg
		this.contextArg = contextArg
	}

	/**
	 * Only kinds 2 and 4 contain catch blocks, so an exception from any other branch propagates to
	 * whoever invokes run().
	 */
	override fun run() {
		when (kind) {
			0 -> rb.b(targetArg as rb?, valueArg as String?, extraArg as u5.a_2?, contextArg as Context?)
			// Takes the same types as kind 0 but calls a method on the z2_2 instance, and its
			// non-null cast throws if targetArg is null.
			1 -> (targetArg as z2_2).a(valueArg as String?, extraArg as u5.a_2?, contextArg as Context?)
			2 -> {
				val ts = valueArg as TransportTarget?
				val hVar = extraArg as ScheduleCallback
				val j = contextArg as TransportEvent?
				val l = targetArg as EventScheduler
				val journal2 = EventScheduler.LOGGER
				try {
					// A null target or any TransportTarget that is not a TransportTargetImpl
					// throws at this cast, and the catch below reports it.
					val backend = l.backendRegistry.get((ts as TransportTargetImpl).backendName)
					if (backend == null) {
						val str2 = "Transport backend '" + ts.backendName + "' is not registered"
						journal2.warning(str2)
						// The error goes to the callback rather than being thrown. For a backend
						// name x the message reads Transport backend 'x' is not registered.
						hVar.onScheduled(IllegalArgumentException(str2))
					} else {
						val s2 = (backend as DefaultEventBackend).prepareEvent(j)
						val aVar = l.guard
						(aVar as LocalEventStore).runGuarded(TaskRunnable(l, ts, s2, 6))
						hVar.onScheduled(null)
					}
				} catch (e: Exception) {
					journal2.warning("Error scheduling event " + e.message)
					// Exceptions from the lookup, from event preparation or from the guarded store
					// call are logged and passed to the same callback.
					hVar.onScheduled(e)
				}
			}
			3 -> fe0.a(targetArg as kotlin.jvm.internal.u?, extraArg as fe0?, valueArg as String?, contextArg as DivImageDownloadCallback?)
			4 -> {
				val bW = targetArg as SessionMetadata
				// A null user id skips the user-data file, but the key and entry writes below
				// still run.
				val str = (bW.userIdRef as AtomicMarkableReference<*>).reference as String?
				val l2 = valueArg as String?
				val gVar = bW.metadataStore as MetadataFileStore
				if (str != null) {
					val str3 = (bW.userIdRef as AtomicMarkableReference<*>).reference as String?
					val file = gVar.fileStore.sessionFile(l2, "user-data")
					var bufferedWriter: BufferedWriter? = null
					try {
						var e4: Exception? = null
						try {
							val jSONObject: JSONObject = MetadataJson()
							jSONObject.put("userId", str3)
							val jSONObject2 = jSONObject.toString()
							// FileOutputStream opened this way truncates the file, so each run
							// replaces the old content with one JSON object holding userId.
							bufferedWriter = BufferedWriter(OutputStreamWriter(FileOutputStream(file), MetadataFileStore.CHARSET))
							bufferedWriter.write(jSONObject2)
							bufferedWriter.flush()
						} catch (e: Exception) {
							e4 = e
						}
						// Serialization and write failures are only logged. Control continues to
						// the close and to the key and entry writes.
						if (e4 != null) {
							Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e4)
						}
					} catch (e2: Throwable) {
						// Reached only by throwables that the inner Exception catch does not
						// handle. The writer is closed before rethrowing, and on the normal path
						// the next closeOrLog call closes it.
						IoUtils.closeOrLog(bufferedWriter, "Failed to close user metadata file.")
						throw e2
					}
					IoUtils.closeOrLog(bufferedWriter, "Failed to close user metadata file.")
				}
				val map = extraArg as Map<String, String>
				if (!map.isEmpty()) {
					// An empty map skips writeKeys.
					gVar.writeKeys(l2, map, false)
				}
				val list = contextArg as List<*>
				if (!list.isEmpty()) {
					// An empty list skips writeEntries.
					gVar.writeEntries(l2, list)
				}
			}
			// Kind 5 and the else branch take the same four argument roles, an audio track, a
			// listener, a handler and a track config, but call two different DefaultAudioSink
			// classes.
			5 -> DefaultAudioSink.c(targetArg as AudioTrack?, valueArg as AudioSink.Listener?, extraArg as Handler?, contextArg as AudioSink.AudioTrackConfig?)
			6 -> {
				// Each scheduler cancels the work spec first, and only then is the same list
				// handed to Schedulers.schedule.
				val list = targetArg as List<Scheduler>
				for (scheduler in list) {
					// The cast runs on each iteration. With an empty list it never runs, and
					// scheduling still proceeds.
					scheduler.cancel((valueArg as WorkGenerationalId).workSpecId)
				}
				Schedulers.schedule(extraArg as Configuration, contextArg as WorkDatabase, list)
			}
			7 -> d2_2.a(targetArg as d2_2?, valueArg as String?, extraArg as c2_2?, contextArg as JSONObject?)
			8 -> e1_2.c(targetArg as e1_2?, extraArg as com.applovin.impl.adview.a_2?, contextArg as Activity?, valueArg as String?)
			9 -> com.applovin.impl.j.a(targetArg as com.applovin.impl.j?, extraArg as com.applovin.impl.j.b_2?, valueArg as String?, contextArg as String?)
			10 -> m2_2.e(targetArg as m2_2?, extraArg as Activity?, contextArg as AppLovinFullscreenAdViewObserver?, valueArg as ViewGroup?)
			// Reads the slots in the order the kind-11 constructor filled them.
			11 -> MaxFullscreenAdImpl.p(targetArg as MaxFullscreenAdImpl?, valueArg as Activity?, contextArg as Context?, extraArg as com.applovin.impl.i_2?)
			12 -> MaxFullscreenAdImpl.d(targetArg as MaxFullscreenAdImpl?, valueArg as String?, extraArg as String?, contextArg as Activity?)
			13 -> com.applovin.impl.privacy.cmp.a_2.d(extraArg as k0_2?, contextArg as com.applovin.impl.privacy.cmp.a_2.a_3?, targetArg as com.applovin.impl.privacy.cmp.a_2?, valueArg as FormError?)
			14 -> q1_2.e(targetArg as q1_2?, valueArg as String?, extraArg as String?, contextArg as Throwable?)
			15 -> q2.j(targetArg as AppLovinAdViewEventListener?, valueArg as AppLovinAd?, extraArg as AppLovinAdView?, contextArg as AppLovinAdViewDisplayErrorCode?)
			16 -> EventServiceImpl.b(targetArg as EventServiceImpl?, valueArg as String?, extraArg as Map<String, String>?, contextArg as Map<String, Any>?)
			17 -> com.applovin.impl.sdk.c_2.b(targetArg as com.applovin.impl.sdk.c_2?, valueArg as File?, extraArg as com.applovin.impl.sdk.c_2.c_3?, contextArg as com.applovin.impl.sdk.c_2.a_2?)
			// Reads the slots in the order the kind-18 constructor filled them.
			18 -> ImageViewUtils.e(valueArg as String?, targetArg as com.applovin.impl.sdk.k_2?, extraArg as ImageView?, contextArg as Uri?)
			19 -> l2_2.a(targetArg as l2_2?, valueArg as com.my.tracker.obfuscated.q2?, extraArg as Boolean?, contextArg as b3_2?)
			20 -> m0_2.g(targetArg as ArrayList<e0_2>?, valueArg as String?, extraArg as m0_2.b_2?, contextArg as Context?)
			// Reads the slots in the order the kind-21 constructor filled them.
			21 -> w0_2.b(contextArg as Context?, targetArg as y2_2?, valueArg as e0_2?, extraArg as w1_2?)
			22 -> PersonalizeApiClient.a(targetArg as PersonalizeApiClient?, extraArg as PersonalizeApiClient.OnCompleteListener?, contextArg as PersonalizeRequest?, valueArg as String?)
			23 -> PersonalizeApiClient.c(targetArg as PersonalizeApiClient?, valueArg as PersonalizeApiClient.OnCompleteListener?, extraArg as PersonalizeRequest?, contextArg as PersonalizeResponse?)
			// Reads the slots in the order the kind-24 constructor filled them.
			24 -> VungleInitializer.a(targetArg as VungleInitializer?, contextArg as Context?, valueArg as String?, extraArg as InitCallback?)
			25 -> `BaseAdLoader$assetDownloadListener$1`.a(targetArg as File?, valueArg as `BaseAdLoader$assetDownloadListener$1`?, extraArg as DownloadRequest?, contextArg as BaseAdLoader?)
			26 -> `BaseAdLoader$assetDownloadListener$1`.c(targetArg as DownloadRequest?, valueArg as BaseAdLoader?, extraArg as `BaseAdLoader$assetDownloadListener$1`?, contextArg as AssetDownloadListener.DownloadError?)
			27 -> C0_2.a(targetArg as C0_2?, valueArg as String?, extraArg as String?, contextArg as String?)
			28 -> I0_2.a(targetArg as I0_2?, valueArg as String?, extraArg as String?, contextArg as PluginErrorDetails?)
			else -> io.bidmachine.media3.exoplayer.audio.DefaultAudioSink.a(targetArg as AudioTrack?, valueArg as io.bidmachine.media3.exoplayer.audio.AudioSink.Listener?, extraArg as Handler?, contextArg as io.bidmachine.media3.exoplayer.audio.AudioSink.AudioTrackConfig?)
		}
	}
}
