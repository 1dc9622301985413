package mainactivity

import android.view.ViewGroup
import android.view.ViewTreeObserver
import model.SplashState
import ru.talnefen.radio.ui.activity.MainActivity

/** Holds back drawing of [content] until the splash state is FINISHED, then removes itself. */
class SplashPreDrawListener(
    private val activity: MainActivity,
    private val content: ViewGroup,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        if (activity.mainViewModel.splashState != SplashState.FINISHED) return false
        content.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
