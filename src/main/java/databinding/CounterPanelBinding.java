package databinding;

import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * The track actions panel (layout dialog_track_share, the first commit's counter_panel), bound by hand in TrackShareDialog.onCreate: the
 * CardView root, the title, the three action rows and the track line.
 */
public final class CounterPanelBinding implements ViewBinding {
    public final CardView root;
    public final TextView tvCounterTitle;
    public final TextView tvCounterCopy;
    public final TextView tvCounterGoogleSearch;
    public final TextView tvCounterYoutubeSearch;
    public final TextView tvCounterTrackName;

    public CounterPanelBinding(CardView root, TextView tvCounterTitle, TextView tvCounterCopy, TextView tvCounterGoogleSearch, TextView tvCounterYoutubeSearch, TextView tvCounterTrackName) {
        this.root = root;
        this.tvCounterTitle = tvCounterTitle;
        this.tvCounterCopy = tvCounterCopy;
        this.tvCounterGoogleSearch = tvCounterGoogleSearch;
        this.tvCounterYoutubeSearch = tvCounterYoutubeSearch;
        this.tvCounterTrackName = tvCounterTrackName;
    }

    @Override
    public CardView getRoot() {
        return root;
    }
}
