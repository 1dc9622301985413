package app.radio.adapter

import androidx.recyclerview.widget.RecyclerView
import ru.talnefen.radio.databinding.CounterPanelBinding

/** One row of [LanguageAdapter]; the adapter fills it in onBindViewHolder. */
class LanguageViewHolder(val adapter: LanguageAdapter, val binding: CounterPanelBinding) :
    RecyclerView.ViewHolder(binding.root)
