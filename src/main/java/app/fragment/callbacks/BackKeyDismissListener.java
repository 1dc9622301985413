/*
 * Closes the player bottom sheet on a back key press, except while an ad is playing. The back key
 * is consumed in either case.
 */
package app.fragment.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment;

public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    public final PlayerBottomSheetFragment sheet;

    public BackKeyDismissListener(PlayerBottomSheetFragment playerBottomSheetFragment) {
        this.sheet = playerBottomSheetFragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int code, KeyEvent keyEvent) {
        boolean handled;
        // back key: the sheet is dismissed unless an ad is playing
        if (code == 4) {
            PlayerBottomSheetFragment playerBottomSheetFragment = this.sheet;
            if (!playerBottomSheetFragment.isAdPlaying) {
                try {
                    // Any exception thrown by dismiss is caught and ignored, so the listener still
                    // goes on to report the key as handled.
                    playerBottomSheetFragment.dismiss();
                } catch (Throwable e) {}
            }
            // True is returned even when the sheet stayed open for an ad, so the back press ends
            // here and does not reach the dialog's own key handling.
            handled = true;
        } else {
            // Other key codes return false and pass on to the dialog's normal key handling.
            handled = false;
        }
        return handled;
    }
}
