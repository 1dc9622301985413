package adapter

import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.talnefen.radio.databinding.ItemAlarmDayBinding

/**
 * The alarm editor's seven weekday buttons (position 0 = Monday). A day is on when [checked] holds
 * true under position + 1 (the alarm's day keys); a tap goes to [onDayClick] with the position,
 * which changes [checked] and refreshes the row.
 */
class DaysAdapter(
    private val textSizeFactor: Float,
    val checked: SparseBooleanArray,
    private val listOfDays: Array<String>,
    private val listOfDaysShort: Array<String>,
    private val onDayClick: (Int) -> Unit,
) : RecyclerView.Adapter<DaysAdapter.DayHolder>() {

    class DayHolder(val binding: ItemAlarmDayBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = 7

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHolder {
        val binding = ItemAlarmDayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.dayView.textSize * textSizeFactor)
        return DayHolder(binding)
    }

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        with(holder.binding.dayView) {
            text = listOfDaysShort[position]
            contentDescription = listOfDays[position]
            isSelected = checked[position + 1]
            setOnClickListener { onDayClick(holder.bindingAdapterPosition) }
        }
    }
}
