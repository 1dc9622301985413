package app.radio.adapter

import androidx.recyclerview.widget.RecyclerView
import ru.talnefen.radio.databinding.ViewHolderBinding

/** A row of [StringAdapter]: one line of text, the binding's root. */
class StringViewHolder(val binding: ViewHolderBinding) : RecyclerView.ViewHolder(binding.root)
