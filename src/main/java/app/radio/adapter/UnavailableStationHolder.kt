/*
 * Binds a station row in the unavailable-station layout: title, accessibility description,
 * favourite button and cover image. Unlike the compact holder, it sets no row click listener and
 * ignores reorderMode and animState.
 */
package app.radio.adapter

import androidx.core.content.ContextCompat
import app.util.AppUtils
import ru.talnefen.radio.databinding.UnavailableStationItemBinding as RegionItemBinding
import image.loader.ImageLoader
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import stations.StationViewHolder

/**
 * Unavailable station view holder
 */
internal class UnavailableStationHolder(
    private val adapter: StationAdapter,
    private val binding: RegionItemBinding,
) : StationViewHolder(binding.root) {

    /**
     * Bind station view data
     * @param station station data
     */
    override fun bind(station: Station) {
        binding.unavailableStationTitleTV.text = station.name
        binding.root.contentDescription = station.name
        val favouriteIV = binding.unavailableStationFavouriteIV
        AppUtils.bindFavouriteButton(
            favouriteIV,
            FavouriteClickListener(adapter, station),
            station,
            false
        )
        val coverIV = binding.unavailableStationCoverIV
        // clipToOutline cuts the cover image to the view's outline shape, so the loaded image and
        // the placeholder get the same shape.
        coverIV.clipToOutline = true
        val placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.logo)
        ImageLoader.loadInto(
            station.smallImage,
            coverIV,
            null,
            0.0f,
            placeholder
        )
    }
}
