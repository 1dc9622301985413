/*
 * Dispatches clicks on the alarm screen by a mode fixed at construction. Mode 0 forwards to the
 * fragment's primary button handler. Mode 1 pops the navigation back stack to a fixed destination.
 * Any other mode opens the alarm editor with an add-mode argument.
 */
package app.fragment.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavDestination;
import androidx.navigation.fragment.FragmentKt;

import navigation.NavigationUtils;
import ru.talnefen.radio.ui.fragments.AlarmFragment;

public final class AlarmClickListener implements View.OnClickListener {
    public final int mode;
    public final AlarmFragment fragment;

    public AlarmClickListener(AlarmFragment alarmFragment, int mode) {
        this.mode = mode;
        this.fragment = alarmFragment;
    }

    @Override
    public final void onClick(View v) {
        AlarmFragment alarmFragment = this.fragment;
        switch (this.mode) {
            case 0:
                alarmFragment.onPrimaryButtonClick();
                return;
            case 1:
                // Passing false as the inclusive flag pops the destinations above the target and
                // leaves the target itself on top.
                FragmentKt.findNavController(alarmFragment).popBackStack(2131428675, false);
                return;
            default:
                // opens the alarm editor in add mode, only from the alarm list destination
                NavDestination destination = FragmentKt.findNavController(alarmFragment).getCurrentDestination();
                // A tap while any other destination is current, or while there is no current
                // destination, does nothing.
                if (destination != null && destination.getId() == 2131427497) {
                    Bundle bundle = androidx.fragment.app.f.e("ALARM_MODE_KEY", "ALARM_ADD_MODE");
                    NavigationUtils.safeNavigate(FragmentKt.findNavController(alarmFragment), 2131427383, bundle, 12);
                }
                return;
        }
    }
}
