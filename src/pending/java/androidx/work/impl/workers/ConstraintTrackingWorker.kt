/*
 * Suspends until the flow from b(workSpec) emits a ConstraintsNotMet state, logging every emission
 * under the tag in a. It then returns the Int read from that state's a.
 */
package androidx.work.impl.workers

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

val a: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

suspend fun WorkConstraintsTracker.awaitConstraintsNotMet(workSpec: WorkSpec): Int =
    b(workSpec)
        .onEach { Logger.e().a(a, "Constraints changed for $workSpec") }
        .filterIsInstance<ConstraintsState.ConstraintsNotMet>()
        .first().a
