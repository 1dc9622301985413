/*
 * Shows each string in items as one inflated row, using the binding's root directly as the text
 * view.
 */
package app.radio.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.talnefen.radio.databinding.ViewHolderBinding
import ru.talnefen.radio.R

class StringAdapter : RecyclerView.Adapter<StringViewHolder>() {

    /**
     * Callers change this list directly, and the adapter reads it only on bind, so changes need an
     * adapter notify call before they appear.
     */
    val items: ArrayList<String> = arrayListOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder {
        val text = LayoutInflater.from(parent.context).inflate(R.layout.view_holder, parent, false)
        val binding = ViewHolderBinding.bind(text)
        return StringViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: StringViewHolder, position: Int) {
        holder.binding.root.text = items[position]
    }

}
