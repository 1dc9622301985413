package ru.talnefen.radio.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.fragment.callbacks.BaseFragment
import app.radio.adapter.GenreAdapter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import navigation.navigateSafely
import ru.talnefen.radio.R
import viewmodel.MainViewModel

/**
 * "All genres", the home row's first tile: every genre of the catalogue in the home screen's genre
 * grid; a genre opens its stations as the home grid's genres do.
 */
class CategoryFragment : BaseFragment(R.layout.genres_grid) {

    override val logTag = "CategoryFragment"
    private val mainViewModel by activityViewModels<MainViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val genreAdapter = GenreAdapter(textSizeFactor, 0) { mainViewModel.clearGenre(it); findNavController().navigateSafely(R.id.groupFragment) }
        (view as RecyclerView).adapter = genreAdapter
        mainViewModel.genres.onEach { genreAdapter.submitList(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
