/*
 * Joins the station row holder base with the item touch listener contract, so concrete holders
 * must supply both bind and the listener methods.
 */
package stations;

import android.view.View;

import ui.touch.StationItemListener;

public abstract class StationBaseViewHolder extends StationViewHolder implements StationItemListener {
    public StationBaseViewHolder(View itemView) {
        super(itemView);
    }
}
