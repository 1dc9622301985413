/*
 * Sets the main view model's screen state to FINISHED whenever callback b receives an
 * OfferFragment and ignores all other fragments. It has an effect only once registered on a
 * FragmentManager.
 */
package app.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import specialoffers.premium.navigation.OfferFragment
import app.state.ScreenState
import app.util.AppLogger
import app.media.Logger
import ru.talnefen.radio.ui.activity.MainActivity

class FragmentStateCallbacks(private val activity: MainActivity) :
  FragmentManager.FragmentLifecycleCallbacks() {

  override fun b(fm: FragmentManager, f: Fragment) {
    if (f is OfferFragment) {
      AppLogger.logger.tag("MainActivity")
      Logger.d()
      activity.mainViewModel.setScreenState(ScreenState.FINISHED)
    }
  }
}
