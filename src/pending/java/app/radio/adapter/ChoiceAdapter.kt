/*
 * Lists choices from titles and marks each one as selected or not, using a SparseBooleanArray
 * keyed from 1. getItemViewType picks type 1 for a checked entry and type 2 otherwise. Each type
 * has its own layout and holder but the same container-and-label binding. onBindViewHolder sets
 * the title and an accessibility description naming the state. When animate is true, the next row
 * bound schedules a delayed ApplyThemeRunnable and clears the flag.
 */
package app.radio.adapter

import android.os.Handler
import android.os.Looper
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.util.keyIterator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks.ApplyThemeRunnable
import app.listeners.ClickActionListener
import app.metadata.DispatchFunction
import app.util.ViewUtils
import databinding.FrameLayoutBinding
import ru.talnefen.radio.R

class ChoiceAdapter(
    val density: Float,
    checked: SparseBooleanArray?,
    val titles: Array<String>,
    val descriptions: Array<String>,
    val listener: DispatchFunction
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One-shot flag: the first row bound after it is set posts the runnable and resets it to
     * false, so no other row gets one.
     */
    var animate: Boolean = false
    /**
     * Keys 1 to 7 start false. The row at position p reads key p + 1.
     */
    val checked: SparseBooleanArray = SparseBooleanArray(7)

    /**
     * Inside init, this.checked is the adapter's array and plain checked is the constructor
     * argument. Entries from the argument overwrite the defaults, and keys outside 1 to 7 are
     * added as well.
     */
    init {
        this.checked.put(1, false)
        this.checked.put(2, false)
        this.checked.put(3, false)
        this.checked.put(4, false)
        this.checked.put(5, false)
        this.checked.put(6, false)
        this.checked.put(7, false)

        checked?.let {
            for (key in it.keyIterator()) {
                this.checked.put(key, it.get(key))
            }
        }
    }

    /**
     * Row count follows titles. descriptions needs at least as many entries, since
     * onBindViewHolder indexes it by the same position.
     */
    override fun getItemCount(): Int = titles.size

    /**
     * Position 0 reads key 1. A missing key reads as false, so a ninth title at position 8 is a
     * choice row unless key 9 was passed in.
     */
    override fun getItemViewType(position: Int): Int =
        if (checked!![position + 1]) 1 else 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Both layouts must contain the same label id, and each root is cast to FrameLayout for
        // the binding.
        val holder: RecyclerView.ViewHolder = if (viewType == 1) {
            val view = inflater.inflate(2131624223, parent, false)
            ViewUtils.setupOverscroll(view as ViewGroup, 0, density)
            val label = ViewBindings.findChildViewById<TextView>(view, 2131427743)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(2131427743)
                )
            TitleHolder(
                this,
                FrameLayoutBinding(view as FrameLayout, label)
            )
        } else {
            val view = inflater.inflate(2131624226, parent, false)
            ViewUtils.setupOverscroll(view as ViewGroup, 0, density)
            val label = ViewBindings.findChildViewById<TextView>(view, 2131427743)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(2131427743)
                )
            ChoiceHolder(
                this,
                FrameLayoutBinding(view as FrameLayout, label)
            )
        }
        // Attached once per holder rather than on each bind, so the listener gets the holder
        // itself and not a position.
        holder.itemView.setOnClickListener(ClickActionListener(6, this, holder))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1 -> { // TYPE_TITLE
                val h = holder as TitleHolder
                val b = h.binding
                b.label.text = h.adapter.titles!![position]

                // Screen readers hear the description followed by the selected state, not the
                // visible title.
                val selectedText = b.container.resources.getString(R.string.selected)
                b.container.contentDescription =
                    h.adapter.descriptions!![position] + " - " + selectedText

                if (h.adapter.animate) {
                    // The runnable runs on the main thread 500 ms later. Title rows pass a
                    // different code than choice rows.
                    Handler(Looper.getMainLooper())
                        .postDelayed(ApplyThemeRunnable(h, 8), 500)
                    h.adapter.animate = false
                }
            }

            2 -> { // TYPE_CHOICE
                val h = holder as ChoiceHolder
                val b = h.binding
                b.label.text = h.adapter.titles!![position]

                // Same pattern as the title row, but with the not-selected text.
                val notSelectedText = b.container.resources.getString(R.string.not_selected)
                b.container.contentDescription =
                    h.adapter.descriptions!![position] + " - " + notSelectedText

                if (h.adapter.animate) {
                    Handler(Looper.getMainLooper())
                        .postDelayed(ApplyThemeRunnable(h, 9), 500)
                    h.adapter.animate = false
                }
            }
        }
    }
}
