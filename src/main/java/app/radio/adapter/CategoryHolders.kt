package app.radio.adapter

import androidx.recyclerview.widget.RecyclerView
import databinding.CoverLayoutBinding
import databinding.ThreePanelBinding

/** Row 0 of [StationAdapter2], the all-genres cover. */
class CoverHolder(val adapter: StationAdapter2, val binding: CoverLayoutBinding) : RecyclerView.ViewHolder(binding.root)

/** Row 1 of [StationAdapter2], the random station. */
class RandomCategoryHolder(val adapter: StationAdapter2, val binding: CoverLayoutBinding) : RecyclerView.ViewHolder(binding.root)

/** Row 2 of [StationAdapter2], the current station. */
class StationHolder(val adapter: StationAdapter2, val binding: ThreePanelBinding) : RecyclerView.ViewHolder(binding.root)

/** Row 3 of [StationAdapter2], the history panel of four station logos. */
class ThreePanelHolder(val adapter: StationAdapter2, val binding: ThreePanelBinding) : RecyclerView.ViewHolder(binding.root)
