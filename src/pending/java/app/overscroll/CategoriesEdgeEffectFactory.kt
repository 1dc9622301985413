/*
 * Supplies edge effects that each pass the stored CategoriesRecyclerView, not the calling list, to
 * a new OverscrollEdgeEffect.
 */
package app.overscroll

import android.widget.EdgeEffect

import androidx.recyclerview.widget.RecyclerView

import ru.talnefen.radio.ui.custom.CategoriesRecyclerView

class CategoriesEdgeEffectFactory(val view: CategoriesRecyclerView) : RecyclerView.EdgeEffectFactory() {
    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        return OverscrollEdgeEffect(direction, this.view, view.context)
    }
}
