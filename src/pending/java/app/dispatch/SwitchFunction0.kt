/*
 * Puts many unrelated zero-argument actions behind one callable type. The constructor stores a
 * receiver and an integer. Each call to invoke casts the receiver to the type that integer's
 * branch expects and runs one action. The actions build serialization descriptors, create
 * preferences, view-model holders and searchers on demand, reschedule WorkManager jobs, and launch
 * coroutines on the main dispatcher. Instances share no state. If the receiver has the wrong type
 * for the chosen kind, the cast throws ClassCastException.
 */
package app.dispatch

import app.abtest.AbTestManager
import app.fragment.callbacks.SettingsAdapter
import app.main2.LoadingState
import app.main2.MainViewModel
import app.media.AdHelper
import app.search.StationSearcher
import app.security.Domain
import app.security.DomainTrustManager
import app.cydevan.DatabaseAccess
import app.cydevan.DatabaseStationRepository
import android.app.job.JobScheduler
import android.net.Uri
import android.os.Build
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.background.systemjob.wmJobScheduler
import androidx.work.impl.utils.EnqueueRunnable
import collections.AlarmDaysFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.FavouriteClickListener
import message.MessagePendingTask
import message.MessageSuccessTask
import message.MessageViewModelHolder
import preferences.PreferenceStore
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.specialoffers.premium.workers.ReminderWorker
import ru.talnefen.radio.ui.fragments.message.MessageFragment
import ru.talnefen.radio.ui.fragments.message.MessagePendingFragment
import ru.talnefen.radio.ui.fragments.message.MessageSuccessFragment
import serialization.hashCodeImpl
import serializers.PolymorphicSerializer

// Zero-argument callbacks; [kind] selects which one runs on [captured].
class SwitchFunction0 (val captured: Any?, val kind: Int) : () -> Any? {
    /**
     * Kinds 0 through 16 have their own branches. Every other value, including negative ones,
     * falls to the else branch. Branches that only cause side effects return Unit, so every path
     * still yields a value.
     */
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val descriptor = captured as SerialDescriptorImpl
                // The hash is computed over the descriptor's type parameter descriptors as well as
                // the descriptor itself.
                return descriptor.hashCodeImpl(descriptor.typeParameterDescriptors)
            }
            1 -> return (captured as FavouriteClickListener).source.get()
            2 -> return (captured as Array<*>).iterator()
            3 -> return AbTestManager.getInstance(captured as RadioApp)
            // Mode 0 is Context.MODE_PRIVATE, so the "abtest" preferences file is opened privately
            // through the provider's application context.
            4 -> return ((captured as AbTestManager).provider as RadioApp).self.getSharedPreferences("abtest", 0)
            5 -> return PreferenceStore((captured as ReminderWorker).applicationContext)
            6 -> {
                // The enqueue call has no result of its own, so this branch returns Unit.
                EnqueueRunnable.enqueue(captured as WorkContinuationImpl)
                return Unit
            }
            7 -> {
                val impl = captured as WorkManagerImpl
                val context = impl.applicationContext
                // On API 34 and above, every job in the scheduler returned by wmJobScheduler is
                // cancelled first. On older versions that step is skipped and only the per-id loop
                // below runs.
                if (Build.VERSION.SDK_INT >= 34) {
                    context.wmJobScheduler.cancelAll()
                }
                // The cast is nullable, so a missing service passes null into getPendingJobs.
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val pendingJobs = SystemJobScheduler.getPendingJobs(context, jobScheduler)
                // A null or empty pending list skips the per-id cancellation entirely.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    for (info in pendingJobs) {
                        SystemJobScheduler.cancelJobById(jobScheduler, info.id)
                    }
                }
                val workDatabase = impl.workDatabase
                // Clearing the recorded scheduling state first makes the following schedule call
                // treat unfinished work as not yet handed to a scheduler. That lets it re-register
                // the jobs cancelled above.
                workDatabase.workSpecDao().resetScheduledState()
                Schedulers.schedule(impl.configuration, workDatabase, impl.schedulers)
                return Unit
            }
            8 -> return SettingsAdapter()
            9 -> return MessageViewModelHolder(captured as MessageFragment)
            10 -> {
                // The launched job is discarded and this branch returns Unit, so the caller cannot
                // wait on MessagePendingTask.
                CoroutineScope(Dispatchers.Main).launch(block = MessagePendingTask(captured as MessagePendingFragment, null))
                return Unit
            }
            11 -> {
                CoroutineScope(Dispatchers.Main).launch(block = MessageSuccessTask(captured as MessageSuccessFragment, null))
                return Unit
            }
            // Returns the receiver unchanged.
            12 -> return captured
            13 -> {
                captured as AdHelper
                // Reschedules the helper using its own nextPeriod value.
                captured.schedule(captured.nextPeriod)
                return Unit
            }
            14 -> {
                val iterable = captured as DomainTrustManager
                // Each station's middleStream URL is reduced to its host in lowercase, so capital
                // letters in a host fold to one Domain. URLs without a host are dropped by
                // mapNotNull. Duplicate hosts stay in the list.
                return (iterable.cache.access as DatabaseAccess as DatabaseStationRepository).getStationsSortedBySearchOrder().mapNotNull { station ->
                    Uri.parse(station.middleStream)?.host?.lowercase()?.let { Domain(it) }
                }
            }
            15 -> {
                // A single empty list is passed as both of the last two arguments, together with
                // EMPTY_RESULT, false and 0L.
                val empty = emptyList<Any?>()
                (captured as (Any?, Any?, Any?, Any?, Any?) -> Any?).invoke(
                    LoadingState.EMPTY_RESULT,
                    false,
                    0L, empty, empty
                )
                return Unit
            }
            // The searcher is built over the station source of the view model's repository.
            16 -> return StationSearcher((captured as MainViewModel).repository.stationSource)
            else -> {
                val polymorphicKind = OpenPolymorphicKind
                val typeParameters = arrayOf<SerialDescriptor>()
                val serializer = captured as PolymorphicSerializer<*>
                // The builder lambda is SwitchFunction1 with kind 23. That kind reaches
                // SwitchFunction1's else branch, which adds a "type" string element and a
                // contextual "value" element.
                val descriptor = AlarmDaysFormatter.buildSerialDescriptor("kotlinx.serialization.Polymorphic", polymorphicKind, typeParameters, SwitchFunction1(serializer, 23))
                val baseClass = serializer.baseClass
                // The polymorphic descriptor is wrapped together with the serializer's baseClass.
                return ContextDescriptor(descriptor, baseClass)
            }
        }
    }
}
