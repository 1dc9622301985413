/*
 * On each click, calls the SlideHmsPicker static increment method for one wheel: kind 0 hours, 1
 * minutes, 2 seconds, any other value times of day.
 */
package app.overscroll;

import android.view.View;

import ru.talnefen.radio.ui.custom.SlideHmsPicker;

public final class PickerClickListener implements View.OnClickListener {

    /**
     * Same wheel numbering as PickerTickRunnable; out-of-range values are not rejected but reach
     * the times-of-day wheel.
     */
    public final int kind;
    public final SlideHmsPicker picker;

    public PickerClickListener(SlideHmsPicker picker, int kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public void onClick(final View v) {
        switch (this.kind) {
            case 0: {
                SlideHmsPicker.incrementHours(this.picker);
                break;
            }

            case 1: {
                SlideHmsPicker.incrementMinutes(this.picker);
                break;
            }

            case 2: {
                SlideHmsPicker.incrementSeconds(this.picker);
                break;
            }

            default: {
                SlideHmsPicker.incrementTimesOfDay(this.picker);
                break;
            }
        }
    }

}
