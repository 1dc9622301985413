/*
 * Lists every AppLanguage as a tappable row, with a checkmark on the one equal to
 * selectedLanguage. Rows other than SYSTEM show the language's name twice: once in the selected
 * language (or in the device display locale when SYSTEM is selected), and once in its own
 * language. Each row's background and divider depend on whether it is the first, last or a middle
 * row.
 */
package app.radio.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import model.AppLanguage
import app.listeners.ClickActionListener
import app.util.ViewUtils.scaleTextSize as applyScale
import app.util.capitalizeFirst
import ru.talnefen.radio.databinding.CounterPanelBinding
import java.util.Locale
import ru.talnefen.radio.R

class LanguageAdapter(val scale: Float, val listener: (AppLanguage) -> Unit) :
    RecyclerView.Adapter<LanguageViewHolder>() {

    /**
     * This drives both the checkmark and the locale of every non-SYSTEM row's first title, so
     * changing it alters the text of all those rows, not only the two whose checkmark moves.
     */
    var selectedLanguage = AppLanguage.SYSTEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val counterPanelView =
            LayoutInflater.from(parent.context).inflate(R.layout.counter_panel, parent, false)
        // The row's text sizes are scaled by the adapter's scale factor before the binding is
        // created.
        applyScale(counterPanelView as ViewGroup, 0, scale)
        val biding = CounterPanelBinding.bind(counterPanelView)
        return LanguageViewHolder(this, biding)
    }

    override fun getItemCount() = AppLanguage.entries.size

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        // Row order follows the declaration order of AppLanguage.entries, so adding an enum entry
        // adds a row.
        val language = AppLanguage.entries[position]
        val adapter = holder.adapter
        val binding = holder.binding
        if (language == AppLanguage.SYSTEM) {
            binding.firstTitle.setText(R.string.settings_language_system)
            binding.secondTitle.visibility = View.GONE
        } else {
            // For tag de with fr selected, the first title gets the French name for German and the
            // second gets Deutsch.
            val locale = Locale.forLanguageTag(language.tag)
            val selected = adapter.selectedLanguage
            // The first title is shown in the currently selected language
            val displayLocale = if (selected == AppLanguage.SYSTEM) {
                // Locale.Category exists only from API 24, so older devices fall back to the
                // single default locale.
                if (Build.VERSION.SDK_INT >= 24) {
                    Locale.getDefault(Locale.Category.DISPLAY)
                } else {
                    Locale.getDefault()
                }
            } else {
                Locale.forLanguageTag(selected.tag)
            }
            binding.firstTitle.text = capitalizeFirst(locale.getDisplayName(displayLocale))
            // The second title is the language's own name for itself
            val nativeName = capitalizeFirst(locale.getDisplayName(locale))
            binding.secondTitle.text = nativeName
            binding.secondTitle.visibility = View.VISIBLE
        }
        // The first-row check runs before the last-row check, so a one-row list gets the first-row
        // background with a visible divider.
        if (position == 0) {
            binding.root.setBackgroundResource(R.drawable.bg_language_row_first)
            binding.divider.visibility = View.VISIBLE
        } else if (position == adapter.itemCount - 1) {
            binding.divider.visibility = View.INVISIBLE
            binding.root.setBackgroundResource(R.drawable.bg_language_row_last)
        } else {
            binding.divider.visibility = View.VISIBLE
            val context = holder.itemView.context
            val value = TypedValue()
            // Middle rows take their background from a theme attribute; when it resolves without a
            // resource id, value.data is passed as the drawable id instead.
            context.theme.resolveAttribute(R.attr.languageRowBackground, value, true)
            val resourceId = value.resourceId
            val drawable = if (resourceId == 0) {
                ContextCompat.getDrawable(context, value.data)
            } else {
                ContextCompat.getDrawable(context, resourceId)
            }
            binding.root.background = drawable
        }
        binding.checkIV.visibility =
            if (language == adapter.selectedLanguage) View.VISIBLE else View.GONE
        // A new listener is installed on each bind, so a recycled row never keeps the language
        // from its previous position.
        binding.root.setOnClickListener(ClickActionListener(8, adapter, language))
    }
}
