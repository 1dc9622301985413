package app.radio.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.media.Logger2
import app.overscroll.StationCompactView
import app.overscroll.StationItemView
import core.FavoritesListener
import core.ImageConfig
import ru.talnefen.radio.databinding.UnavailableStationItemBinding as RegionItemBinding
import ru.talnefen.radio.databinding.StationItemBinding
import app.log.AppLogger
import ru.talnefen.radio.database.entity.Station
import stations.StationViewHolder
import ui.touch.StationAdapterActions
import app.util.ViewUtils

/**
 * Station's [RecyclerView.Adapter] class
 * @see ListAdapter as base class
 * @see StationAdapterActions as data control interface
 */
class StationAdapter(
    private val iconSize: Float,
    internal var playingState: Int,
    val onStationClick: ImageConfig,
    private val stationListener: FavoritesListener?,
) : ListAdapter<Station, RecyclerView.ViewHolder>(ITEM_CALLBACK), StationAdapterActions {

    var playbackState: FavoritesListener? = null

    /**
     * Station reorder mode trigger
     */
    internal var reorderMode = false

    /**
     * Pending item change animation state, one of:\
     * 0 - no animation needed\
     * 1, 3 - the bound holder runs a delayed update\
     * 4 - selection moved to another item
     */
    internal var animState = 0

    internal var selectionPending: Boolean = false

    /**
     * Copy of the last submitted station list
     */
    var stationList = ArrayList<Station>()
    /**
     * This is ListAdapter's currentList. Diffing runs asynchronously, so after submitList these
     * reads can still return the previous list until the diff is applied.
     */
    override val currentStations: List<Station>
        get() = currentList

    /**
     * Current selected station
     */
    private var selectedStation: Station = Station.getEmptyStation()

    /**
     * Select station and notify [selectedStation] changing
     * @param station new selected station
     */
    fun selectStation(station: Station) {
        AppLogger.logger.log("StationAdapter")
        Logger2.d()
        // The same station is selected again. The new instance is stored and its one row is
        // refreshed, and animState is left unchanged.
        if (station.id == selectedStation.id) {
            val oldIndex = currentStations.indexOf(station)
            selectedStation = station
            AppLogger.logger.log("StationAdapter")
            Logger2.d()
            notifyItemChanged(oldIndex)
        } else {
            AppLogger.logger.log("StationAdapter")
            Logger2.d()
            var oldIndex = -1
            var newIndex = -1
            // A single pass finds, by id, the rows of the previous and the new selection. An index
            // stays -1 when its station is absent.
            for (item in currentStations) {
                if (item.id == selectedStation.id) {
                    oldIndex = currentStations.indexOf(item)
                }
                if (item.id == station.id) {
                    newIndex = currentStations.indexOf(item)
                }
            }
            animState = 4
            selectedStation = station
            // Both rows are refreshed because getItemViewType gives the selected row type 7 and
            // other rows a different type. The selected row therefore changes holder class.
            notifyItemChanged(oldIndex)
            notifyItemChanged(newIndex)
        }
    }

    /**
     * Set playing state and refresh the selected station item
     * @param state new playing state
     */
    fun setPlayingState(state: Int) {
        playingState = state
        // indexOf matches by equals, not by id.
        notifyItemChanged(currentStations.indexOf(selectedStation))
    }

    /**
     * Get view type of item
     * @param position index of item
     * @return view type: 7 - selected, 8 - unavailable, 9 - premium, 6 - other station
     */
    override fun getItemViewType(position: Int): Int {
        // Order matters: selection is checked first, so a selected station gets type 7 even if it
        // is unavailable or premium. Unavailable outranks premium.
        return when {
            currentStations[position].id == selectedStation.id -> 7
            !currentStations[position].isAvailable -> 8
            currentStations[position].isPremium -> 9
            else -> 6
        }
    }

    /**
     * Bind holder view and station item data
     * @param holder holder to bind
     * @param position item index
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as StationViewHolder) {
            // CurrentStationHolder binds selectedStation instead of the list item. It shows the
            // instance stored by selectStation even when the list holds an older copy.
            if (this is CurrentStationHolder) {
                bind(selectedStation)
            } else {
                bind(currentStations[position])
            }
        }
    }

    /**
     * Create view holder
     * @param parent parent view group of root view
     * @param viewType item view type from [getItemViewType]
     * @return view holder inherited from [StationViewHolder]
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Type 6 and any unlisted type fall through to DraggingStationHolder.
        return when (viewType) {
            7 -> {
                val binding: StationItemBinding =
                    StationItemBinding.inflate(layoutInflater, parent, false)
                ViewUtils.applyPadding(binding.root, 0, iconSize)
                CurrentStationHolder(this@StationAdapter, binding)
            }
            8 -> {
                val binding: RegionItemBinding =
                    RegionItemBinding.inflate(layoutInflater, parent, false)
                ViewUtils.applyPadding(binding.root, 0, iconSize)
                UnavailableStationHolder(this@StationAdapter, binding)
            }
            9 -> {
                val binding = StationItemView(parent.context)
                ViewUtils.applyPadding(binding, 0, iconSize)
                StationEditViewHolder(this@StationAdapter, binding)
            }
            else -> {
                val binding = StationCompactView(parent.context)
                ViewUtils.applyPadding(binding, 0, iconSize)
                DraggingStationHolder(this@StationAdapter, binding)
            }
        }
    }

    /**
     * Submit new station list to [ListAdapter], keeping it in [stationList]
     * @param list new station list
     */
    override fun submitList(list: List<Station>?) {
        // null is treated as an empty list. The result is kept in stationList, and that same
        // instance is handed to ListAdapter.
        stationList =
            ArrayList(list ?: emptyList())
        super.submitList(stationList)
    }

    /**
     * [StationAdapter] diff callbacks
     */
    companion object {

        /**
         * Items diff callback method implementation
         */
        private val ITEM_CALLBACK: DiffUtil.ItemCallback<Station> =
            StationDiffCallback()
    }
}
