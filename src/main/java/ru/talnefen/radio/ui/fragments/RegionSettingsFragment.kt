/*
 * Lists every country known to the platform's locales, named in the app language, lets the user
 * filter that list by typing, and marks the region saved in the repository. onViewCreated builds
 * the full sorted region list once and gives the adapter a copy. searchRegions later refills that
 * copy from the full list, so filtering never loses entries. toggleSearch swaps the header between
 * its title and the search box, and restores the back title only if it was visible when the view
 * was created.
 */
package ru.talnefen.radio.ui.fragments

import app.radio.adapter.RegionAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.dispatch.SwitchFunction1
import bindingdelegate.viewBindingDelegate
import app.fragment.callbacks.BaseFragment2
import app.fragment.callbacks.Region
import app.fragment.callbacks.SearchQueryListener
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentRegionSettingsBinding
import model.locale
import viewmodel.MainViewModel
import java.util.ArrayList
import java.util.Locale

class RegionSettingsFragment : BaseFragment2(R.layout.fragment_region_settings) {

    /**
     * The block passed to the binding delegate detaches the adapter from the list. The binding is
     * nullable, so every use goes through ?. and is skipped when the binding is absent.
     */
    val viewBinding: FragmentRegionSettingsBinding? by viewBindingDelegate(FragmentRegionSettingsBinding::bind) {
        it.recyclerView.adapter = null
    }
    val viewModel: MainViewModel by activityViewModels()
    lateinit var regionAdapter: RegionAdapter
    /**
     * Full sorted region list. The adapter only ever holds a filtered copy of it.
     */
    lateinit var regions: ArrayList<Region>
    val handler = Handler(Looper.getMainLooper())
    lateinit var searchEditText: EditText
    var searching = false
    /**
     * Back title visibility as computed at view creation, reused when the search closes.
     */
    var backTitleVisible = true

    val queryListener = SearchQueryListener(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.header?.apply {
            titleTV.text = resources.getText(R.string.settings_title)
            backTitleTV.text = resources.getText(R.string.NA_search_stations)
            updateBackTitleVisibility(titleTV, backTitleTV)
            backTitleVisible = backTitleTV.isVisible
        }
        viewBinding?.let { binding ->
            binding.header.apply {
                searchView.setOnQueryTextListener(queryListener)
                searchView.setOnCloseListener {
                    binding.header.searchView.clearFocus()
                    // Returning false keeps the SearchView's own close handling after focus is
                    // cleared.
                    false
                }
                searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text)!!
                searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
                // The search key only drops focus and reports the action as handled. Filtering is
                // left to the query listener.
                searchEditText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchEditText.clearFocus()
                        true
                    } else {
                        false
                    }
                }
            }
        }
        // One entry per two-letter country code, named in the app language
        val regionMap = mutableMapOf<String, String>()
        val country = viewModel.appLanguage.value.locale
        Locale.getAvailableLocales().forEach { locale ->
            if (locale.country.length == 2) {
                regionMap[locale.country] = locale.getDisplayCountry(country)
            }
        }
        regions =
            ArrayList<Region>().apply {
                regionMap.forEach { region ->
                    add(Region(region.key, region.value))
                }
                // Sorting by display name makes the order follow the app language rather than the
                // country code.
                if (size > 1) sortWith(compareBy { it.countryName })
            }
        viewBinding?.recyclerView?.apply {
            // The adapter gets its own mutable copy, which searchRegions clears and refills.
            regionAdapter =
                RegionAdapter(textSizeFactor, regions.toMutableList(), SwitchFunction1(this@RegionSettingsFragment, 15))
            // Returning false drops the search focus on any touch but still lets the list scroll.
            setOnTouchListener { _, _ ->
                searchEditText.clearFocus()
                false
            }
            layoutManager = LinearLayoutManager(context)
            adapter = regionAdapter
            clipToOutline = true
        }
        // Highlights the region stored in the repository once the adapter is in place.
        regionAdapter.selectRegion(viewModel.repository.getUserGeo())
        viewBinding?.header?.apply {
            root.setOnClickListener { findNavController().navigateUp() }
            icon.setOnClickListener { toggleSearch() }
        }
    }

    /**
     * Shows only the regions whose name contains [query], ignoring case (all of them for an empty
     * query). SearchQueryListener calls this after a 500 ms pause in typing.
     */
    fun searchRegions(query: String) {
        // For example, " fr " is trimmed to "fr" and, with English names, matches both France and
        // South Africa.
        val found = regions.filter { it.countryName.contains(query.trim(), ignoreCase = true) }
        regionAdapter.regions.clear()
        regionAdapter.regions.addAll(found)
        // The whole list is rebound because filtering may remove or restore any rows.
        regionAdapter.notifyDataSetChanged()
    }

    fun toggleSearch() {
        searching = !searching
        if (searching) {
            viewBinding?.let { binding ->
                searchEditText.post { searchEditText.requestFocus() }
                binding.header.apply {
                    searchView.isVisible = true
                    backTitleTV.isGone = true
                    // Submitting an empty query clears any leftover text each time the box opens.
                    searchView.setQuery("", true)
                    icon.isGone = true
                    titleTV.isGone = true
                }
            }
        } else {
            viewBinding?.let { binding ->
                binding.header.apply {
                    backTitleTV.isVisible = backTitleVisible
                    searchView.setQuery("", true)
                    searchView.isGone = true
                    icon.isVisible = true
                    titleTV.isVisible = true
                }
            }
        }
    }
}
