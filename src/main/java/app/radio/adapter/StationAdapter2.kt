/*
 * Drives a fixed four-row list built from the item_category_all, item_category_random,
 * item_category_current and item_category_history layouts, one view type per position.
 * onCreateViewHolder inflates the row's layout, checks its required children and wraps them in a
 * binding and holder. onBindViewHolder fills each row from the adapter's fields (playingStation,
 * selectedStation, showTrack, variant, items). It also wires each row's click to listener with the
 * row number. Changes to those fields show only after a notify call such as updateSelected.
 */
package app.radio.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.fragment.callbacks.MainFragmentActionHandler
import clicks.applyDebouncedClick
import app.util.ViewUtils
import databinding.CoverLayoutBinding
import databinding.ThreePanelBinding
import image.loader.CornerType
import image.loader.ImageLoader
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station

class StationAdapter2(
    val density: Float,
    var variant: Int,
    val listener: MainFragmentActionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stations for the history row at position 3. Only the first four are drawn.
     */
    var items: List<Station> = emptyList()
    /**
     * Row 2 shows this station's name, track and image. It starts as the station returned by
     * Station.getEmptyStation.
     */
    var playingStation: Station = Station.getEmptyStation()
    /**
     * Compared with playingStation by id to choose the state graphic in row 2.
     */
    var selectedStation: Station = Station.getEmptyStation()
    /**
     * When false, row 2 hides the track line whatever trackName holds.
     */
    var showTrack: Boolean = false
    var premiumEnabled: Boolean = false

    /**
     * There are always four rows, whatever items holds. items only changes what row 3 draws.
     */
    override fun getItemCount(): Int = 4

    /**
     * View type equals position for 0 to 3, so the else branch is not reached while getItemCount
     * returns 4.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 1
        }
    }

    /**
     * viewType is the position number from getItemViewType, so each branch builds the holder for
     * one fixed row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Each required child view is looked up by id; the first missing one is reported.
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.item_category_all, parent, false)
                ViewUtils.setupOverscroll(view as ViewGroup, 0, density)
                // The Guideline lookup's result is not checked, so a missing guideline does not
                // stop the holder from being built. The same holds in rows 2 and 3.
                ViewBindings.findChildViewById<Guideline>(view, R.id.cover)
                // missingId is moved forward before each check so the exception names the view
                // that failed. For example, with cover1 and cover2 present but currently_subtitle
                // absent, the message names currently_subtitle.
                var missingId = R.id.cover1
                val coverImage = ViewBindings.findChildViewById<ImageView>(view, R.id.cover1)
                if (coverImage != null) {
                    missingId = R.id.cover2
                    // cover2 and the two text views are only checked for presence. They are not
                    // passed into the binding.
                    if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.cover2) != null) {
                        missingId = R.id.currently_subtitle
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.currently_subtitle) != null) {
                            val layout = view as ConstraintLayout
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.currently_title) != null) {
                                // The ConstraintLayout root fills both layout slots of the
                                // binding, next to the cover1 image.
                                val b = CoverLayoutBinding(layout, coverImage, layout)
                                return CoverHolder(this, b)
                            }
                            missingId = R.id.currently_title
                        }
                    }
                }
                // Reached only when a check above fails, because success returns from inside the
                // innermost branch.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            1 -> {
                val view = inflater.inflate(R.layout.item_category_random, parent, false)
                ViewUtils.setupOverscroll(view as ViewGroup, 0, density)
                // The random row is built through CoverLayoutBinding.bind rather than by the
                // checks written out for rows 0, 2 and 3.
                val b: CoverLayoutBinding = CoverLayoutBinding.bind(view)
                RandomCategoryHolder(this, b)
            }

            2 -> {
                val view = inflater.inflate(R.layout.item_category_current, parent, false)
                ViewUtils.setupOverscroll(view as ViewGroup, 0, density)
                ViewBindings.findChildViewById<Guideline>(view, R.id.cover)
                // current_station_layout and current_station_label are checked but not kept. The
                // binding holds the root twice plus the image, state image, name text and track
                // text.
                var missingId = R.id.current_station_layout
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.current_station_layout) != null) {
                    val layout = view as ConstraintLayout
                    missingId = R.id.current_station_label
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.current_station_label) != null) {
                        missingId = R.id.current_station_image
                        val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.current_station_image)
                        if (imageView != null) {
                            missingId = R.id.current_station_state
                            val secondaryImage = ViewBindings.findChildViewById<ImageView>(view, R.id.current_station_state)
                            if (secondaryImage != null) {
                                missingId = R.id.current_station_name
                                val dividerView = ViewBindings.findChildViewById<TextView>(view, R.id.current_station_name)
                                if (dividerView != null) {
                                    missingId = R.id.current_station_track
                                    val footerView = ViewBindings.findChildViewById<TextView>(view, R.id.current_station_track)
                                    if (footerView != null) {
                                        // In this row dividerView and footerView are TextViews for
                                        // name and track. The history row puts ImageViews in the
                                        // same slots, which is why onBindViewHolder casts them per
                                        // row.
                                        val b = ThreePanelBinding(
                                            layout, layout, imageView, secondaryImage, dividerView, footerView
                                        )
                                        return StationHolder(this, b)
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            3 -> {
                val view = inflater.inflate(R.layout.item_category_history, parent, false)
                ViewUtils.setupOverscroll(view as ViewGroup, 0, density)
                ViewBindings.findChildViewById<Guideline>(view, R.id.cover)
                // The checks run through six ids in order. The four history images become the
                // binding's image slots, which onBindViewHolder fills in reverse station order.
                var missingId = R.id.history_layout
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.history_layout) != null) {
                    missingId = R.id.history_title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.history_title) != null) {
                        val layout = view as ConstraintLayout
                        missingId = R.id.history_subtitle
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.history_subtitle) != null) {
                            missingId = R.id.history_image1
                            val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.history_image1)
                            if (imageView != null) {
                                missingId = R.id.history_image2
                                val secondaryImage = ViewBindings.findChildViewById<ImageView>(view, R.id.history_image2)
                                if (secondaryImage != null) {
                                    missingId = R.id.history_image3
                                    val dividerView = ViewBindings.findChildViewById<ImageView>(view, R.id.history_image3)
                                    if (dividerView != null) {
                                        missingId = R.id.history_image4
                                        val footerView = ViewBindings.findChildViewById<ImageView>(view, R.id.history_image4)
                                        if (footerView != null) {
                                            val b = ThreePanelBinding(
                                                layout, layout, imageView, secondaryImage, dividerView, footerView
                                            )
                                            return ThreePanelHolder(this, b)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            else -> {
                // Not reached while every position maps to types 0 to 3. It builds the same holder
                // as type 1.
                val view = inflater.inflate(R.layout.item_category_random, parent, false)
                ViewUtils.setupOverscroll(view as ViewGroup, 0, density)
                val b: CoverLayoutBinding = CoverLayoutBinding.bind(view)
                RandomCategoryHolder(this, b)
            }
        }
    }

    /**
     * Branches on the holder's view type, which equals its position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> { // COVER
                val h = holder as CoverHolder
                val b = h.binding
                // Click listeners are set again on every bind, replacing the previous one. Each
                // row calls listener with its own row number.
                b.randomCategoryRL.setOnClickListener {
                    h.adapter.listener(0)
                }
                // clipToOutline clips the image to its view's outline, so a shaped background also
                // shapes the picture.
                b.coverImage.clipToOutline = true
            }

            1 -> { // RANDOM_CATEGORY
                val h = holder as RandomCategoryHolder
                val b = h.binding

                // Only this row's click goes through applyDebouncedClick, with 700L passed in.
                b.randomCategoryRL.applyDebouncedClick(700L) {
                    h.adapter.listener(1)
                }
                b.coverImage.clipToOutline = true
            }

            2 -> { // STATION
                val h = holder as StationHolder
                val b = h.binding
                val adapter = h.adapter

                // In this row dividerView is the current_station_name TextView.
                b.dividerView.also {
                    it as TextView
                    it.text = adapter.playingStation!!.name
                }

                b.contentLayout.setOnClickListener {
                    h.adapter.listener(2)
                }

                // In this row footerView is the current_station_track TextView.
                val track = b.footerView as TextView

                // The track line shows only when showTrack is on and trackName is non-empty.
                // INVISIBLE rather than GONE keeps the row's layout space.
                if (adapter.showTrack) {
                    track.visibility = View.VISIBLE

                    val trackName = adapter.playingStation.trackName
                    if (trackName != null && trackName.isNotEmpty()) {
                        track.visibility = View.VISIBLE
                        track.text = adapter.playingStation.trackName
                        // Selecting the TextView lets it scroll as a marquee if its layout uses
                        // marquee ellipsizing.
                        track.isSelected = true
                    } else {
                        track.visibility = View.INVISIBLE
                        track.isSelected = false
                    }
                } else {
                    track.visibility = View.INVISIBLE
                }

                // If the theme attribute resolves to a resource reference, resourceId is non-zero
                // and used. When it is 0, data is used in its place.
                val imageResId = if (adapter.variant == 3) {
                    val typedValue = TypedValue()
                    b.rootLayout.context.theme
                        .resolveAttribute(R.attr.drawableGraphic26, typedValue, true)
                    var resId = typedValue.resourceId
                    if (resId == 0) resId = typedValue.data
                    resId
                } else {
                    val typedValue = TypedValue()
                    b.rootLayout.context.theme
                        .resolveAttribute(R.attr.drawableCircle, typedValue, true)
                    var resId = typedValue.resourceId
                    if (resId == 0) resId = typedValue.data
                    resId
                }

                // drawableGraphic26 appears only when variant is 3 and the two ids match. Variant
                // 3 with ids 5 and 5 gives drawableGraphic26, ids 5 and 7 give drawableCircle, and
                // variant 1 gives drawableCircle either way.
                if (adapter.playingStation!!.id == adapter.selectedStation!!.id) {
                    b.secondaryImage.setImageResource(imageResId)
                } else {
                    // When the ids differ, the circle graphic is resolved the same way, regardless
                    // of variant.
                    val typedValue = TypedValue()
                    b.rootLayout.context
                        .theme.resolveAttribute(R.attr.drawableCircle, typedValue, true)
                    var resId = typedValue.resourceId
                    if (resId == 0) resId = typedValue.data

                    b.secondaryImage.setImageResource(resId)
                }

                b.imageView.clipToOutline = true
                // Reloaded on every bind, so a new playingStation image appears after the next
                // notify.
                ImageLoader.loadInto(
                    adapter.playingStation!!.smallImage,
                    b.imageView,
                    CornerType.CIRCLE
                )
            }

            3 -> { // PANEL
                val h = holder as ThreePanelHolder
                val adapter = h.adapter
                val b = h.binding

                // Stations fill the four image slots in reverse order: item 0 goes to footerView,
                // 1 to dividerView, 2 to secondaryImage and 3 to imageView. Items past the fourth
                // are ignored. Slots beyond the list size are cleared after the loop.
                for ((i, station) in adapter.items.withIndex()) {
                    val imageView: ImageView? = when (i) {
                        0 -> b.footerView as ImageView
                        1 -> b.dividerView as ImageView
                        2 -> b.secondaryImage
                        3 -> b.imageView
                        else -> null
                    }

                    imageView?.let {
                        it.clipToOutline = true
                        ImageLoader.loadInto(
                            station.smallImage,
                            it,
                            CornerType.CIRCLE
                        )
                    }
                }
                // With two stations, drop(2) skips footerView and dividerView and clears
                // secondaryImage and imageView. With four or more stations nothing is cleared.
                listOf(b.footerView as ImageView, b.dividerView as ImageView, b.secondaryImage, b.imageView)
                    .drop(adapter.items.size)
                    .forEach { it.setImageDrawable(null) }

                // Tapping anywhere on the panel reports row 3, not a single station.
                b.contentLayout.setOnClickListener {
                    h.adapter.listener(3)
                }
            }
        }
    }

    /**
     * Takes the player state the home screen passes on as [variant] (3, playing, gives the
     * current-station row its playing graphic) and redraws the rows.
     */
    fun updateSelected(value: Int) {
        // Only row 2 reads variant, but notifyDataSetChanged rebinds all four rows.
        variant = value
        notifyDataSetChanged()
    }
}
