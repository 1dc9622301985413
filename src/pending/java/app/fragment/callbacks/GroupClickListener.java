/*
 * Forwards a click on the group screen to one of two fragment handlers, chosen by the mode given
 * at construction.
 */
package app.fragment.callbacks;

import android.view.View;

import ru.talnefen.radio.ui.fragments.GroupFragment;

public final class GroupClickListener implements View.OnClickListener {
    public final int mode;
    public final GroupFragment fragment;

    public GroupClickListener(GroupFragment groupFragment, int mode) {
        this.mode = mode;
        this.fragment = groupFragment;
    }

    @Override
    public final void onClick(View v) {
        GroupFragment s = this.fragment;
        switch (this.mode) {
            case 0:
                s.onPrimaryButtonClick();
                return;
            // Every mode other than 0, including negative values, goes to the secondary handler.
            default:
                s.onSecondaryButtonClick();
                return;
        }
    }
}
