/*
 * Handles drag reordering of stations backed by StationAdapter. Each drag step swaps neighbouring
 * entries in the adapter's list. When the adapter's playbackState is set, each swap is also
 * persisted by launching SwapStationOrder in the FavoritesFragment view model's scope. The row is
 * dimmed while selected and restored on release, and rows fade while being swiped.
 */
package ui.touch

import android.graphics.Canvas
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.radio.adapter.StationAdapter
import app.main2.SwapStationOrder
import kotlinx.coroutines.launch
import ru.talnefen.radio.ui.fragments.FavoritesFragment
import stations.StationBaseViewHolder
import java.util.Collections
import kotlin.math.abs

class StationTouchCallback(
    private val adapter: StationAdapterActions,
) : ItemTouchHelper.Callback() {

    /**
     * With long-press dragging off, a drag can begin only through an explicit
     * ItemTouchHelper.startDrag call.
     */
    override fun isLongPressDragEnabled() = false

    // Dragging up and down only, swiping is disabled
    override fun getMovementFlags(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
    ) = 196611

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // Alpha falls with horizontal distance: for a 400 px row at dX 100 it becomes 0.75, and it
        // reaches 0 at a full row width.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val w: Float = viewHolder.itemView.width.toFloat()
            viewHolder.itemView.alpha = 1f - abs(dX) / w
            viewHolder.itemView.translationX = dX
        } else super.onChildDraw(
            c, recyclerView, viewHolder, dX, dY,
            actionState, isCurrentlyActive
        )
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // The item moves by adjacent swaps, so the rows in between shift by one. Moving from 1 to
        // 3 swaps (1,2) and then (2,3).
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        val stationAdapter = adapter as StationAdapter
        val stationList = stationAdapter.stationList
        if (fromPosition < toPosition) {
            for (i in fromPosition..<toPosition) {
                Collections.swap(stationList, i, i + 1)
                val listener = stationAdapter.playbackState
                if (listener != null) {
                    // These ids are read after the swap, so they name the pair in its new order;
                    // each step starts its own coroutine.
                    val fromId = stationList[i].id.toLong()
                    val toId = stationList[i + 1].id.toLong()
                    val viewModel = (listener as FavoritesFragment).viewModel
                    viewModel.viewModelScope.launch { SwapStationOrder(viewModel, fromId, toId).run() }
                }
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(stationList, i, i - 1)
                val listener = stationAdapter.playbackState
                if (listener != null) {
                    val fromId = stationList[i].id.toLong()
                    val toId = stationList[i - 1].id.toLong()
                    val viewModel = (listener as FavoritesFragment).viewModel
                    viewModel.viewModelScope.launch { SwapStationOrder(viewModel, fromId, toId).run() }
                }
            }
        }
        // A single move notification covers the whole range because the net effect of the swaps is
        // one item moving from fromPosition to toPosition.
        stationAdapter.notifyItemMoved(fromPosition, toPosition)
        // Returning true tells ItemTouchHelper that the move was applied, so it keeps tracking the
        // drag from the new position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiped items are not removed
        viewHolder.adapterPosition
    }

    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int,
    ) {
        // Any non-idle state, drag or swipe, dims a station row to half opacity until clearView
        // restores it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is StationItemListener) {
                val itemView = (viewHolder as StationBaseViewHolder).itemView
                itemView.alpha = 0.5f
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // The reset runs for every holder, including ones that are not station rows.
        viewHolder.itemView.alpha = 1f
        if (viewHolder is StationItemListener) {
            val itemView = (viewHolder as StationBaseViewHolder).itemView
            itemView.alpha = 1f
        }
    }
}
