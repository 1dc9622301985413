/*
 * Takes each new alarm list, sorts it with StationComparator(4) and applies it to the fragment's
 * alarm adapter through a DiffUtil diff, so only changed rows are notified. An empty list pops the
 * back stack.
 */
package app.fragment.callbacks

import app.radio.adapter.AlarmDiffCallback
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import app.search.StationComparator
import logging.AppLogger
import logutils.LogUtils
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.ui.fragments.AlarmFragment

class AlarmListCollector(private val fragment: AlarmFragment) : suspend (List<Alarm>) -> Unit {
    override suspend fun invoke(items: List<Alarm>) {
        AppLogger.log("AlarmFragment")
        items.toString()
        LogUtils.debug()
        val sorted =
            items.sortedWith(StationComparator(4))
        val adapter = fragment.alarmAdapter
        val diffCallback = AlarmDiffCallback(adapter, sorted)
        // The diff is computed before adapter.alarms is replaced, so the adapter still holds the
        // previous list while the callback runs. dispatchUpdatesTo then turns the result into
        // insert, remove, move and change notifications.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        adapter.alarms = sorted
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
        // Leave the alarm screen once no alarms remain
        if (items.isEmpty()) {
            // With inclusive set to false, the entries above the target destination are popped and
            // that destination stays.
            fragment.findNavController().popBackStack(2131428675, false)
        }
    }
}
