/*
 * Shows a small card dialog for a station's current track, with copy, Google search and YouTube
 * search actions. onCreate inflates the layout, checks every required child view, builds the
 * binding and wires up prebuilt StationActionClickListener instances. Those listeners call back
 * into trackText, buildSearchUri and clipboardManager. trackText is the single source of the text
 * that is displayed, copied and searched.
 */
package app.elravex

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import app.fragment.callbacks.PlayerSheetAction
import app.listeners.IndexedClickListener
import databinding.CounterPanelBinding
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import java.net.URLEncoder

class TrackShareDialog(context: Context, val station: Station, action: PlayerSheetAction) :
    Dialog(context) {

    private val callback = action
    /**
     * Set in onCreate and cleared in dismiss; every use in this class goes through a safe call.
     */
    private var binding: CounterPanelBinding? = null
    var clipboardManager: ClipboardManager? = null
    /**
     * The listeners are built once per dialog and reused for every click.
     */
    private val dismissListener = IndexedClickListener(this, 16)
    private val copyListener = StationActionClickListener(this, context, 0)
    private val googleSearchListener = StationActionClickListener(this, context, 1)
    private val youtubeSearchListener = StationActionClickListener(this, context, 2)


    /**
     * The track text is form-encoded in UTF-8 and appended to the prefix. For example, a prefix
     * ending in q= with the text A & B yields q=A+%26+B.
     */
    fun buildSearchUri(s: String): Uri {
        return Uri.parse(s + URLEncoder.encode(trackText(), "UTF-8"))
    }

    fun trackText(): String {
        // Without a track name the station name is used, and it must then be non-null. When the
        // track name equals the no-track-info string, the station name is prepended with a space:
        // station Jazz One with that string No data gives Jazz One No data. Otherwise the track
        // name alone is returned.
        return if (station.trackName == null) {
            station.name!!
        } else if (station.trackName == context.resources.getString(R.string.no_track_info)) {
            station.name + ' ' + station.trackName
        } else {
            station.trackName!!
        }
    }

    override fun dismiss() {
        // Drops the binding's view references before the dialog closes.
        binding = null
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(1)
        val inflate = layoutInflater.inflate(R.layout.dialog_track_share, null, false)
        // Each required child is looked up in turn: title, copy, Google, YouTube, then track name.
        // The first one missing ends the method with a NullPointerException naming its resource.
        val titleView = ViewBindings.findChildViewById<TextView>(inflate, R.id.tv_counter_title)
        if (titleView != null) {
            val copy = ViewBindings.findChildViewById<TextView>(inflate, R.id.tv_counter_copy)
            if (copy != null) {
                val googleSearch =
                    ViewBindings.findChildViewById<TextView>(inflate, R.id.tv_counter_google_search)
                if (googleSearch != null) {
                    val youtubeSearch =
                        ViewBindings.findChildViewById<TextView>(inflate, R.id.tv_counter_youtube_search)
                    if (youtubeSearch != null) {
                        val counterTrackName =
                            ViewBindings.findChildViewById<TextView>(inflate, R.id.tv_counter_track_name)
                        if (counterTrackName != null) {
                            // The layout root must be a CardView, since it becomes both the
                            // binding root and the dialog's content.
                            val cardView: CardView = inflate as CardView
                            binding = CounterPanelBinding(
                                cardView,
                                titleView,
                                copy,
                                googleSearch,
                                youtubeSearch,
                                counterTrackName
                            )
                            setContentView(cardView)
                            // A transparent window background leaves only the card's own shape
                            // visible.
                            window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            clipboardManager = getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?


                            binding?.tvCounterTitle?.setOnClickListener(dismissListener)
                            binding?.tvCounterCopy?.setOnClickListener(copyListener)
                            binding?.tvCounterGoogleSearch?.setOnClickListener(googleSearchListener)
                            binding?.tvCounterYoutubeSearch?.setOnClickListener(youtubeSearchListener)
                            // The track label shows the same text that the copy and search actions
                            // use.
                            binding?.tvCounterTrackName?.text = trackText()

                            return
                        }
                        val R_string = "Missing required view with ID: "
                        throw NullPointerException(
                            R_string + inflate.resources.getResourceName(R.id.tv_counter_track_name)
                        )
                    }
                    var R_string = "Missing required view with ID: " +
                        inflate.resources.getResourceName(R.id.tv_counter_youtube_search)
                    throw NullPointerException(R_string)
                }
                val R_string = "Missing required view with ID: " +
                    inflate.resources.getResourceName(R.id.tv_counter_google_search)
                throw NullPointerException(R_string)
            }
            val R_string =
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.tv_counter_copy)
            throw NullPointerException(R_string)
        }
        val R_string =
            "Missing required view with ID: " + inflate.resources.getResourceName(R.id.tv_counter_title)
        throw NullPointerException(R_string)
    }
}
