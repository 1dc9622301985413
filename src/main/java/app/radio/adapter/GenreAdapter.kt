/*
 * Shows genres as cards in a RecyclerView and makes the selected genre's card pulse while variant
 * is 3. submitList swaps in a new list through DiffUtil, and updateSelected changes variant and
 * rebinds every card. onBindViewHolder starts a looping scale animation on the selected card and
 * stores it in the holder. For the other cards, and for cards leaving the window, it cancels and
 * clears that animator.
 */
package app.radio.adapter

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.fragment.callbacks.MainFragmentActionHandler
import app.listeners.ClickActionListener
import app.overscroll.GenreCardView
import app.util.ViewUtils
import ru.talnefen.radio.database.entity.Genre

class GenreAdapter(
    val density: Float,
    var variant: Int,
    val listener: (Long) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by getItemCount, onBindViewHolder and GenreDiffCallback. Replace it through submitList
     * so the diff still sees the old list.
     */
    var genres: List<Genre> = emptyList()
    /**
     * Compared with genre.id.toInt(), so -1 leaves no card pulsing as long as no genre has that
     * id.
     */
    var selectedGenreId: Int = -1

    override fun getItemCount(): Int = genres.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        GenreHolder(this, GenreCardView(parent.context).also {
            ViewUtils.setupOverscroll(it as ViewGroup, 0, density)
        })

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val holder = holder as GenreHolder
        val genre = genres!![position]

        ViewUtils.bindGenreClick(genre, GenreClickCallback(holder, 0))

        val adapter = holder.adapter
        // A card pulses only when it is the selected genre and variant is 3, both read from the
        // holder's adapter.
        if (adapter!!.selectedGenreId == genre.id.toInt() && adapter.variant == 3) {
            // The null check stops a rebind of an already pulsing card from starting a second
            // animator on it.
            if (holder.animator == null) {
                val screenWidth = holder.itemView.resources.configuration.smallestScreenWidthDp
                // Smaller screens get a larger peak scale: a 411dp-wide phone scales to 1.1, a
                // 700dp device to 1.07 and an 800dp one to 1.05.
                val scale = when {
                    screenWidth < 600 -> 1.1f
                    screenWidth < 720 -> 1.07f
                    else -> 1.05f
                }

                val animator = ObjectAnimator.ofPropertyValuesHolder(
                    holder.card,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scale),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scale)
                )
                // Each half-cycle lasts 800 ms. REVERSE with INFINITE grows the card to scale and
                // shrinks it back to 1 without end, until the animator is cancelled.
                animator.duration = 800
                animator.interpolator = LinearInterpolator()
                animator.repeatMode = ObjectAnimator.REVERSE
                animator.repeatCount = ValueAnimator.INFINITE
                animator.start()

                // Kept on the holder so the else branch and onViewDetachedFromWindow can cancel it
                // later.
                holder.animator = animator
            }
        } else {
            // A recycled holder that now shows another genre, or a pulse turned off by variant,
            // has its scale reset and its animator cancelled.
            holder.itemView.scaleX = 1f
            holder.itemView.scaleY = 1f
            holder.animator?.cancel()
            holder.animator = null
        }

        // The listener is rebuilt on every bind with this genre, so a recycled card reports the
        // genre it now shows.
        holder.card!!.setOnClickListener(
            ClickActionListener(
                7,
                adapter,
                genre
            )
        )
    }

    /**
     * Stops the pulse when the card leaves the window. Because animator becomes null, binding the
     * card again as selected starts a fresh animator.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val holder = holder as GenreHolder
        super.onViewDetachedFromWindow(holder)
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f
        holder.animator?.cancel()
        holder.animator = null
    }

    /** Shows [list] in place of [genres], moving only the cards that changed (GenreDiffCallback). */
    fun submitList(list: List<Genre>) {
        // The diff must be computed before genres is replaced, because GenreDiffCallback reads the
        // old list from this adapter.
        val diff = DiffUtil.calculateDiff(GenreDiffCallback(this, list))
        genres = list
        diff.dispatchUpdatesTo(this)
    }

    /** Takes the player state the home screen passes on (3, playing, lets the selected genre pulse). */
    fun updateSelected(value: Int) {
        variant = value
        // Rebinds every card, since any card may start or stop pulsing when variant changes.
        notifyDataSetChanged()
    }

}
