/*
 * Shows regions in a RecyclerView and tracks one selected region by its country code. selectRegion
 * changes that code and rebinds only the old and new rows. Every row is a RegionViewHolder that is
 * given this adapter and a resized root view.
 */
package app.radio.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.SwitchFunction1
import app.fragment.callbacks.Region
import ru.talnefen.radio.databinding.RegionItemBinding
import views.resize

class RegionAdapter(
    private val itemPadding: Float,
    val regions: MutableList<Region>,
    val listener: SwitchFunction1
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedRegion: String = ""

    /**
     * Both positions are found before selectedRegion is overwritten, because the old row can only
     * be found through the old code. For example, moving from the code at index 0 to the one at
     * index 2 notifies rows 0 and 2.
     */
    fun selectRegion(regionCode: String) {
        val prevSelectedPosition = regions.indexOfFirst { it.countryCode == selectedRegion }
        val toSelectPosition = regions.indexOfFirst { it.countryCode == regionCode}

        selectedRegion = regionCode
        notifyItemChanged(prevSelectedPosition)
        notifyItemChanged(toSelectPosition)
    }

    override fun getItemCount(): Int {
        return regions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RegionViewHolder).bind(regions[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return RegionViewHolder(
            this,
            RegionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .apply {
                    root.resize(0, itemPadding)
                }
        )
    }
}
