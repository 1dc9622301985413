/*
 * Responds to a tick on one wheel of a SlideHmsPicker by marking that wheel as changed and
 * debouncing the picker's content description update. kind selects the flag: 0 sets hoursChanged,
 * 1 minutesChanged, 2 secondsChanged, and any other value timesOfDayChanged. Every branch removes
 * the pending contentDescriptionRunnable from the picker's Handler and posts it again 500 ms
 * later. So a burst of ticks 100 ms apart leads to one run, 500 ms after the last tick.
 */
package app.overscroll;

import android.os.Handler;

import ru.talnefen.radio.numberpicker.LoopView;
import ru.talnefen.radio.ui.custom.SlideHmsPicker;
import events.OnSelectedListener;

public final class PickerTickRunnable implements OnSelectedListener {

    /**
     * Fixed at construction; values outside 0 to 2 are not rejected but fall into the times-of-day
     * branch.
     */
    public final int kind;
    public final SlideHmsPicker picker;

    public PickerTickRunnable(SlideHmsPicker picker, int kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public void onTick() {
        switch (this.kind) {
            case 0: {
                ((LoopView) this.picker.bindings.pickerHours).invalidate();
                this.picker.hoursChanged = true;

                // Restart the delayed content description update
                Handler handler = picker.getHandler();
                Runnable runnable = this.picker.contentDescriptionRunnable;
                // View.getHandler() returns null while the picker is detached from a window; both
                // the removal and the repost are then skipped and no description update is queued.
                if (handler != null)
                    handler.removeCallbacks(runnable);

                handler = this.picker.getHandler();
                if (handler != null)
                    handler.postDelayed(runnable, 500);

                break;
            }

            case 1: {
                SlideHmsPicker picker = this.picker;

                // Same debounce as the hours branch, with no redraw of the wheel.
                picker.minutesChanged = true;
                Handler handler = picker.getHandler();
                Runnable runnable = picker.contentDescriptionRunnable;
                if (handler != null)
                    handler.removeCallbacks(runnable);

                handler = picker.getHandler();
                if (handler != null)
                    handler.postDelayed(runnable, 500);

                break;
            }

            case 2: {
                SlideHmsPicker picker = this.picker;

                picker.secondsChanged = true;
                Handler handler = picker.getHandler();
                Runnable runnable = picker.contentDescriptionRunnable;
                if (handler != null)
                    handler.removeCallbacks(runnable);

                handler = picker.getHandler();
                if (handler != null)
                    handler.postDelayed(runnable, 500);

                break;
            }

            default: {
                SlideHmsPicker picker = this.picker;

                picker.timesOfDayChanged = true;
                Handler handler = picker.getHandler();
                Runnable runnable = picker.contentDescriptionRunnable;
                if (handler != null)
                    handler.removeCallbacks(runnable);

                handler = picker.getHandler();
                if (handler != null)
                    handler.postDelayed(runnable, 500);

                break;
            }
        }
    }

}
