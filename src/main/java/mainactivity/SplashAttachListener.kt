package mainactivity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import model.SplashState
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.MainFragment

/**
 * The home screen releases the splash itself once its start-up flow has run; when the first
 * screen attached is another one (a deep link, a notification), the splash is released here.
 */
class SplashAttachListener(private val activity: MainActivity) : FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.removeFragmentOnAttachListener(this)
        if (fragment !is MainFragment) {
            activity.mainViewModel.updateSplashState(SplashState.FINISHED)
        }
    }
}
