package app.radio.adapter

import android.animation.ObjectAnimator
import androidx.recyclerview.widget.RecyclerView
import app.overscroll.GenreCardView

/** A genre card of [GenreAdapter]; [animator] is the selected genre's pulse while it runs. */
class GenreHolder(val adapter: GenreAdapter, val card: GenreCardView) : RecyclerView.ViewHolder(card) {
    var animator: ObjectAnimator? = null
}
