/*
 * Thin wrappers over the TaskManager's schedule and execute calls. The try variants catch any
 * exception thrown by the call and report only whether it completed.
 */
package app.scheduling

import io.bidmachine.util.taskmanager.TaskManager
import java.util.concurrent.TimeUnit

fun scheduleImmediately(manager: TaskManager, task: Runnable) {
    manager.schedule(task, 0L)
}

fun tryExecute(manager: TaskManager, task: Runnable): Boolean {
    return runCatching { manager.execute(task) }.isSuccess
}

fun scheduleAfterUnit(manager: TaskManager, task: Runnable, delay: Long, timeUnit: TimeUnit) {
    // The delay is converted to milliseconds; for example, 3 with SECONDS passes 3000.
    manager.schedule(task, timeUnit.toMillis(delay))
}

fun trySchedule(manager: TaskManager, task: Runnable, delay: Long): Boolean {
    return runCatching { manager.schedule(task, delay) }.isSuccess
}

fun trySheduleWithUnit(
    manager: TaskManager,
    task: Runnable,
    delay: Long,
    timeUnit: TimeUnit
): Boolean {
    return runCatching {
        manager.schedule(task, delay, timeUnit)
    }.isSuccess
}
