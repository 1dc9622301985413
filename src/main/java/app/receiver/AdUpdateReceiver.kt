/*
 * Takes the service's ad-update broadcast and pulls the parcelled VAST model out of the intent.
 * When a model is present, it starts the view model's ad update in the view model's scope. It then
 * toggles search by whether the activity came back from the background.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.log.AppLogger
import app.main2.AdUpdateCoroutine
import app.media.Logger2
import kotlinx.coroutines.launch
import ru.talnefen.radio.fenvelia.model.VastAdSimple
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * MainActivity's receiver of the service's "action_update_ad": the main activity case of
 * MultiReceiver (type 1), which stays out of the build with its other cases.
 */
class AdUpdateReceiver(private val activity: MainActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (action != null && action == "action_update_ad") {
                val vastModel: VastAdSimple? = intent.getParcelableExtra("key_vast_model")
                AppLogger.tag("MainActivity")
                Logger2.d()
                // Without a model nothing happens, so toggleSearch also runs only when an ad came
                // with the broadcast.
                if (vastModel != null) {
                    activity.mainViewModel.apply {
                        // The ad update is tied to viewModelScope, so it is cancelled with the
                        // view model and not with this receiver.
                        viewModelScope.launch(block = AdUpdateCoroutine(this, vastModel))
                        toggleSearch(activity.isResumedFromBackground)
                    }
                }
            }
        }
    }
}
