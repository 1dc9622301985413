/*
 * Shows a station list from the shared view model, with a header that switches between a back
 * title and a search field whose text filters the list through setGenreQuery. The search state
 * (isSearching, searchText) is kept in the saved-state bundle and re-applied after the view is
 * rebuilt. The back press and the header icon share one path: an open search is closed first,
 * otherwise the query and genre are reset and the screen navigates up. Flows from the view model
 * feed the adapter its list, the loading dim, the selected station and the playing index.
 */
package ru.talnefen.radio.ui.fragments

import ru.talnefen.radio.R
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
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragment.callbacks.BaseFragment
import ru.talnefen.radio.databinding.FragmentStationsBinding
import viewbinding.viewBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.media.Logger2
import ru.talnefen.radio.ui.activity.MainActivity
import app.log.AppLogger
import viewmodel.MainViewModel

class GroupFragment : BaseFragment(R.layout.fragment_stations) {

    private val viewBinding by viewBinding(FragmentStationsBinding::bind) { it.view }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Index of the playing row handed to the adapter; the playingIndex flow overwrites it, and so
     * does the activity's playback state at the end of onViewCreated.
     */
    private var currentIndex = 0

    private val viewModel: MainViewModel by activityViewModels()

    private lateinit var stationAdapter: StationAdapter

    private lateinit var searchEditText: EditText

    /**
     * Decides whether the back title comes back when search is closed.
     */
    private var titleIsVisible = true

    private var isSearching = false
    private var hasSearchText = false
    /**
     * Limits the jump to the top to the first list that arrives after each view creation.
     */
    private var isListScrolled = false
    /**
     * Set once the user presses the keyboard's search action, so a restored search does not pop
     * the keyboard up again while this fragment instance lives.
     */
    private var keyboardDismissed = false

    private var searchText = ""

    /**
     * Each text change pushes the query to the view model, so the list filters while typing;
     * submit returns false and leaves the default handling to SearchView.
     */
    private val searchTextWatcher = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean = false

        override fun onQueryTextChange(newText: String?): Boolean {
            val query = newText.orEmpty()
            hasSearchText = query.isNotBlank()
            searchText = query
            viewModel.setGenreQuery(query)
            return true
        }
    }

    override val logTag: String
        get() = "GroupFragment"

    /**
     * Back closes an open search first and leaves the screen only on a second back.
     */
    private fun navigateBack() {
        if (isSearching) {
            toggleSearch()
        } else {
            // The view model is activity-scoped and outlives this screen, so the filter and genre
            // are reset before leaving.
            viewModel.setGenreQuery("")
            viewModel.clearGenre(0L)
            findNavController().navigateUp()
        }
    }

    /**
     * Flips between search mode and title mode; opening posts the keyboard request so it runs
     * after the current UI work, and showSearch("") starts from an empty query.
     */
    private fun toggleSearch() {
        isSearching = !isSearching
        if (isSearching) {
            searchEditText.post { showKeyboard() }
            showSearch("")
        } else {
            viewBinding?.header?.apply {
                backTitleTV.visibility = if (titleIsVisible) View.VISIBLE else View.GONE
                searchView.apply {
                    // Setting an empty query fires the text listener, which also clears the view
                    // model's query.
                    setQuery("", true)
                    visibility = View.GONE
                }
                icon.visibility = View.VISIBLE
                searchIcon.visibility = View.VISIBLE
            }
        }
    }

    private fun showKeyboard() {
        searchEditText.requestFocus()
        searchEditText.context.getSystemService(InputMethodManager::class.java)
            ?.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard(view: View) {
        view.context.getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the text and mode so onViewCreated can put the search back after recreation.
        outState.putString(STATE_SEARCH_TEXT, searchText)
        outState.putBoolean(STATE_IS_SEARCHING, isSearching)
        AppLogger.tag("GroupFragment")
        Logger2.d()
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isListScrolled = false

        if (savedInstanceState != null) {
            val savedText = savedInstanceState.getString(STATE_SEARCH_TEXT)
            val savedSearching = savedInstanceState.getBoolean(STATE_IS_SEARCHING)
            AppLogger.tag("GroupFragment")
            Logger2.d()
            // The mode is restored only together with a saved text; without it, all three fields
            // keep their values.
            if (savedText != null) {
                searchText = savedText
                hasSearchText = savedText.isNotBlank()
                isSearching = savedSearching
            }
        }

        viewBinding?.apply {

            // Tapping a station makes it the view model's current station.
            stationAdapter = StationAdapter(
                textSizeFactor,
                currentIndex,
                { station ->
                    viewModel.setCurrentStation(station)
                },
                null
            )

            with(recyclerView) {
                // Touching the list closes the on-screen keyboard
                setOnTouchListener { touchedView, _ ->
                    hideKeyboard(touchedView)
                    false
                }
                // Row size does not depend on the content, so the list skips re-measuring itself
                // on updates.
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = stationAdapter
            }
        }

        viewBinding?.let { binding ->
            setOnRefreshListener {
                // A refresh only redraws the rows from the list the adapter already holds.
                stationAdapter.notifyDataSetChanged()
            }

            viewModel.genreStationsForArtist
                .onEach { stations ->
                    stationAdapter.setList(stations)
                    if (!isListScrolled) {
                        binding.recyclerView.scrollToPosition(0)
                        isListScrolled = true
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            viewModel.loading
                .onEach {
                    // While loading is true the list is dimmed to 30% opacity.
                    binding.recyclerView.alpha = if (it) 0.3f else 1f
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            // Every emission marks the last station's row as the current one.
            viewModel.lastStationState
                .onEach {
                    stationAdapter.selectStation(it)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            viewModel.playingIndex
                .onEach { index ->
                    currentIndex = index
                    stationAdapter.currentIndex = index
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        viewBinding?.let { binding ->
            val header = binding.header
            header.searchView.setOnQueryTextListener(searchTextWatcher)
            // Search metadata comes from the host activity's component; if the search service is
            // missing, null is passed.
            val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?
            val searchableInfo = if (searchManager != null) {
                searchManager.getSearchableInfo(activity?.componentName)
            } else {
                null
            }
            header.searchView.setSearchableInfo(searchableInfo)
            // Returning true consumes the close, and toggleSearch puts the header back into title
            // mode.
            header.searchView.setOnCloseListener {
                binding.header.searchView.clearFocus()
                toggleSearch()
                true
            }
            // The text field inside the appcompat SearchView, found by its library id; the !!
            // throws if the layout lacks it.
            searchEditText = header.searchView.findViewById(androidx.appcompat.R.id.search_src_text)!!
            searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
            // The keyboard's search action only hides the keyboard, because filtering already
            // follows each keystroke.
            searchEditText.setOnEditorActionListener { editorView, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(editorView)
                    keyboardDismissed = true
                    true
                } else {
                    false
                }
            }
            // Rebuilds the search header after recreation; showSearch re-submits the saved text,
            // which re-filters through the listener set above.
            if (isSearching) {
                if (!keyboardDismissed) {
                    searchEditText.post { showKeyboard() }
                }
                showSearch(searchText)
            }
        }

        viewBinding?.header?.apply {
            container.setOnClickListener { toggleSearch() }
            // The callback is bound to the view lifecycle, so it is removed when the view is
            // destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                navigateBack()
            }
            icon.setOnClickListener { navigateBack() }
        }

        mainAct?.let {
            // The host's playback state overrides the initial index; the cast throws if the host
            // is not MainActivity.
            currentIndex = (it as MainActivity).getPlaybackState()
            stationAdapter.currentIndex = currentIndex
        }
    }

    /**
     * Shows the search field in place of the title and icons; setQuery with submit true also runs
     * the text listener with the given text.
     */
    private fun showSearch(genre: String) {
        viewBinding?.header?.apply {
            searchView.visibility = View.VISIBLE
            backTitleTV.visibility = View.GONE
            searchView.setQuery(genre, true)
            icon.visibility = View.GONE
            searchIcon.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onViewCreated.
         */
        const val STATE_SEARCH_TEXT = "searchText"
        const val STATE_IS_SEARCHING = "isSearching"
    }
}
