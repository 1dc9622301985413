/*
 * Shows station search results and sends a chosen station either to playback or, when opened from
 * the alarm editor, to the alarm being edited. onViewCreated wires up the adapter, three
 * view-model flows that refresh it while the view lives, and the search box. The SEARCH_KEY_FROM
 * argument decides the routing and whether the box takes focus. Back presses, the header icon, the
 * close button and the base class back action all end in closeSearch, which resets the search,
 * hides the keyboard and leaves the screen.
 */
package ru.talnefen.radio.ui.fragments

import app.radio.adapter.StationAdapter
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import bindingdelegate.viewBindingDelegate
import viewmodel.MainViewModel as FavoritesViewModel
import app.fragment.callbacks.BaseFragment2
import app.fragment.callbacks.SearchQueryListener2
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentSearchBinding
import ru.talnefen.radio.ui.activity.MainActivity
import viewmodel.MainViewModel
import app.alarm.AlarmViewModel

class SearchFragment : BaseFragment2(R.layout.fragment_search) {

    override val logTag = "SearchFragment"

    val stationsViewModel: MainViewModel by activityViewModels()
    val searchViewModel: FavoritesViewModel by activityViewModels()
    val alarmViewModel: AlarmViewModel by activityViewModels()
    val viewBinding: FragmentSearchBinding? by viewBindingDelegate(FragmentSearchBinding::bind) {
        it.recyclerView.adapter = null
    }
    val handler = Handler(Looper.getMainLooper())
    lateinit var stationAdapter: StationAdapter
    lateinit var searchEditText: EditText
    var selectedIndex = 0
    /**
     * Where the search was opened from, read from the arguments. "SEARCH_FROM_ALARM" switches to
     * alarm mode.
     */
    var searchFrom: String? = null

    var suppressQuery = false
    var pendingRestore = false
    var focusRequested = false

    val queryListener = SearchQueryListener2(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation, since the fragment instance can outlive its view.
        suppressQuery = false
        searchFrom = arguments?.getString("SEARCH_KEY_FROM")
        viewBinding?.let { binding ->
            binding.recyclerView.apply {
                stationAdapter =
                    StationAdapter(
                        textSizeFactor,
                        selectedIndex,
                        { position ->
                            binding.header.title.clearFocus()
                            // Index in the currently shown list, or -1 if the station is not in
                            // it.
                            selectedIndex = stationAdapter.currentStations.indexOf(position)
                            stationAdapter.setPlayingState(selectedIndex)
                            // From the alarm editor the result becomes the alarm's station, not played.
                            if (searchFrom == "SEARCH_FROM_ALARM") {
                                alarmViewModel.selectStation(position)
                                // Leaves a flag on the previous back-stack entry so the alarm
                                // screen can tell, after returning, that a station was picked.
                                findNavController().previousBackStackEntry?.savedStateHandle?.set("alarm_station_selected", true)
                            } else stationsViewModel.selectSearchResult(position)
                        },
                        null
                    )
                // Returning false drops search focus on touch but still lets the list scroll.
                setOnTouchListener { _, _ ->
                    searchEditText.clearFocus()
                    false
                }
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = stationAdapter
            }
        }

        setBackAction { closeSearch() }
        stationsViewModel.apply {
            // Each flow is collected in the view's lifecycle scope, so collection stops when the
            // view is destroyed and restarts with the next view.
            genreListFlow.onEach { stations ->
                stationAdapter.updateItem(stations)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
            progressState.onEach {
                // Whatever the progress value is, the adapter is re-positioned against the full
                // loaded list.
                stationAdapter.setPosition(
                    stationsViewModel.loadedList.value, false
                )
            }.launchIn(viewLifecycleOwner.lifecycleScope)
            lastStationState.onEach {
                stationAdapter.updateItem(stationsViewModel.loadedList.value)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        viewBinding?.let { binding ->
            binding.header.title.apply {
                queryHint = getString(R.string.search_hint)
                setOnQueryTextListener(queryListener)
                val mSearchManager =
                    this@SearchFragment.context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?
                setSearchableInfo(mSearchManager?.getSearchableInfo(activity?.componentName))
                // Returning true replaces the SearchView's default close handling, so closing
                // leaves the screen instead of only clearing the box.
                setOnCloseListener {
                    binding.header.title.clearFocus()
                    closeSearch()
                    true
                }
                searchEditText = findViewById(androidx.appcompat.R.id.search_src_text)!!
                searchEditText.sendAccessibilityEvent(8)
                searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
                searchEditText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchEditText.clearFocus()
                        true
                    } else {
                        false
                    }
                }
                // Searches opened from the alarm screen do not grab focus
                if (searchFrom != "SEARCH_FROM_ALARM" && !focusRequested) {
                    // Posted so that focus is requested once the search box is attached.
                    searchEditText.post { searchEditText.requestFocus() }
                }
            }
        }
        viewBinding?.header?.icon?.setOnClickListener { closeSearch() }
        // The callback is tied to the view lifecycle, so it is removed with the view and not
        // registered twice across view recreations.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { closeSearch() }
        activityCallback?.let {
            // The activity's playback state is used as the index of the playing row and
            // highlighted.
            selectedIndex = (it as MainActivity).getPlaybackState()
            stationAdapter.setPlayingState(selectedIndex)
        }
    }

    fun closeSearch() {
        // An empty search query resets the shared search state before leaving.
        stationsViewModel.searchStations("")
        val imm =
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        // The keyboard is dismissed through the window of the focused view before navigating away.
        imm?.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
        findNavController().navigateUp()
    }
}
