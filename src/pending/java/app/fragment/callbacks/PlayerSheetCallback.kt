/*
 * One callback class whose kind decides how the player sheet reads its argument. Kind 0 is an
 * artwork bitmap, 1 a source type that resizes the sheet, 2 a play state, 3 a closed flag, and 4
 * and above a view click passed on to the main activity's view model. Each branch casts the
 * argument, so a value of the wrong type throws. The resize path first sets the sheet to the full
 * display height, then corrects it once on the next layout pass using the visible window frame.
 */
package app.fragment.callbacks

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media.Logger2
import logging.AppLogger
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

class PlayerSheetCallback(private val fragment: PlayerBottomSheetFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        with(fragment) {
            when (kind) {
                0 -> {  // Artwork bitmap
                    val sourceBtm = p1 as Bitmap
                    AppLogger.tag("PlayerBottomSheet")
                    Logger2.d()
                    // Launched on the Main dispatcher so that updateUI runs on the UI thread;
                    // binding is read only when the coroutine runs and may be null by then.
                    CoroutineScope(Dispatchers.Main).launch {
                        binding?.updateUI(sourceBtm)
                    }
                }
                1 -> {  // sourceType
                    val currentSourceType = p1 as Int
                    // Layout work happens only when the source type really changes; passing the
                    // same value again does nothing.
                    if (sourceType != currentSourceType) {
                        binding?.apply {
                            val params = getBottomSheetParams()
                            val parentCoordinatorLayout = root.parent as View
                            // Full display height in pixels, taken from system resources rather
                            // than from this window.
                            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                            behavior.apply {
                                G(screenHeight)
                                k = -1
                            }
                            params.height = screenHeight
                            parentCoordinatorLayout.layoutParams = params

                            root.viewTreeObserver.addOnGlobalLayoutListener(
                                object : ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        val displayMetrics = Resources.getSystem().displayMetrics
                                        val screenHeight = displayMetrics.heightPixels
                                        val rectangle = Rect()
                                        binding?.root?.getWindowVisibleDisplayFrame(rectangle)
                                        val statusBarHeight = rectangle.height()
                                        // Skipped when either height is zero or the visible frame
                                        // already fills the screen, since no correction is needed
                                        // then.
                                        if (screenHeight != 0 && statusBarHeight != 0 && statusBarHeight != screenHeight) {
                                            val params = getBottomSheetParams()
                                            // Shrinks the sheet by the part of the screen outside
                                            // the visible frame: for example, params height 2400,
                                            // screen 2400 and frame 2300 give 2300.
                                            val newHeight = params.height + statusBarHeight - screenHeight
                                            if (newHeight != 0) {
                                                val parentCoordinatorLayout = binding?.root?.parent as View
                                                val behavior = BottomSheetBehavior.from(parentCoordinatorLayout)
                                                params.height = newHeight
                                                parentCoordinatorLayout.layoutParams = params
                                                behavior.G(newHeight)
                                            }
                                        }
                                        // Listener is removed after the first layout pass in every case
                                        binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    }
                                }
                            )
                        }
                        // Recorded only after the resize is set up, so a later call with the same
                        // value is ignored.
                        sourceType = currentSourceType
                    }
                }
                2 -> {
                    p1 as Boolean
                    // Play/pause is refreshed only while the sheet is open; the Boolean itself is
                    // not used.
                    if (!isClosed) updatePlayPauseState()
                }
                3 -> {  // ClosedStation
                    // This local isClosed hides the fragment's property; only true starts the
                    // timer refresh.
                    val isClosed = p1 as Boolean
                    AppLogger.tag("PlayerBottomSheet")
                    Logger2.d()
                    if (isClosed) startTimerRefresh()
                }
                4 -> {
                    p1 as View
                    // playerControlsCallback must be a MainActivity or the cast throws; a null
                    // callback skips the branch.
                    playerControlsCallback?.apply {
                        (this as MainActivity).let { mainActivity ->
                            AppLogger.tag("MainActivity")
                            Logger2.d()
                            mainActivity.mainViewModel.setPurchaseMode(mainActivity.hasPendingState)
                        }
                    }
                }
                else -> {
                    // Every kind above 4 lands here and sets favourites-only mode from the
                    // activity's pending state.
                    p1 as View
                    playerControlsCallback?.apply {
                        (this as MainActivity).let { mainActivity ->
                            AppLogger.tag("MainActivity")
                            Logger2.d()
                            mainActivity.mainViewModel.setFavouritesOnly(mainActivity.hasPendingState)
                        }
                    }
                }
            }
        }
    }
}
