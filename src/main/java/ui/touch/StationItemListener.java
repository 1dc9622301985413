package ui.touch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A station row (a RecyclerView holder) that StationTouchCallback dims while it is dragged, and
 * that a change of the playing state can animate once after binding: the row shrinks away and
 * grows back (250 ms each way).
 */
public interface StationItemListener {

    /** The row's station started playing. */
    default void bindPlaying() {
        pulse(((RecyclerView.ViewHolder) this).itemView);
    }

    /** The row's station was paused. */
    default void bindPaused() {
        pulse(((RecyclerView.ViewHolder) this).itemView);
    }

    private static void pulse(View view) {
        view.animate().scaleX(0f).scaleY(0f).setDuration(250)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(250).start())
                .start();
    }
}
