package app.radio.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fragment.callbacks.Region
import app.listeners.ClickActionListener
import ru.talnefen.radio.databinding.RegionItemBinding

/** One country of [RegionAdapter]: its name, a check mark on the selected one; a tap picks it. */
class RegionViewHolder(val adapter: RegionAdapter, val binding: RegionItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(region: Region) {
        binding.regionName.text = region.countryName
        binding.checkIV.visibility = if (region.countryCode == adapter.selectedRegion) View.VISIBLE else View.GONE
        binding.root.setOnClickListener(ClickActionListener(9, adapter, region))
    }
}
