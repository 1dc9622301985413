/*
 * Lists the running processes that share this app's uid, marking each one whose name matches the
 * application's main process name; the companion also holds one shared AppProcessesInstance
 * created when the class loads.
 */
package app.session

import android.app.ActivityManager
import android.content.Context

abstract class AppProcesses {
    companion object {
        @JvmField
        val instance: AppProcessesInstance =
                AppProcessesInstance()
        
        @JvmStatic
        fun getSameUidProcesses(context: Context): ArrayList<AppProcessInfo> {
            val processInfo = context.applicationInfo
            val uid = processInfo.uid
            val mainProcessName = processInfo.processName
            
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            
            // A missing ActivityManager or a null process list gives an empty result, and null
            // entries are dropped before the uid filter.
            val sharedUidProcesses =
                activityManager?.runningAppProcesses.orEmpty()
                    .filterNotNull()
                    .filter { it.uid == uid }
            
            // The result list is presized to the filtered count.
            return sharedUidProcesses.mapTo(ArrayList(sharedUidProcesses.size)) {
                AppProcessInfo(
                    processName = it.processName,
                    pid = it.pid,
                    importance = it.importance,
                    isMain = it.processName == mainProcessName
                )
            }
        }
    }
}
