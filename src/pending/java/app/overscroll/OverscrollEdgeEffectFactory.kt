/*
 * Creates a new OverscrollEdgeEffect for each requested direction, bound to the
 * OverscrollRecyclerView given at construction. The shadowing parameter view only supplies the
 * context.
 */
package app.overscroll

import android.widget.EdgeEffect

import androidx.recyclerview.widget.RecyclerView

import ru.talnefen.radio.ui.custom.OverscrollRecyclerView

class OverscrollEdgeEffectFactory(val view: OverscrollRecyclerView) : RecyclerView.EdgeEffectFactory() {

    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        return OverscrollEdgeEffect(
            direction,
            this.view,
            view.context
        )
    }
}
