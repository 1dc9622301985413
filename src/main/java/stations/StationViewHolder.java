/*
 * Base RecyclerView row holder for stations: subclasses get a Station through bind and fill the
 * itemView passed to the constructor.
 */
package stations;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.talnefen.radio.database.entity.Station;

public abstract class StationViewHolder extends RecyclerView.ViewHolder {
    public StationViewHolder(View itemView) {
        super(itemView);
    }

    abstract public void bind(Station station);
}
