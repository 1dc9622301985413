/*
 * Language picker: a list where tapping a row calls changeLanguage on the shared view model, and
 * the appLanguage flow then refreshes both the header text and the check mark. The flow is
 * collected before the adapter is built, so the adapter also takes its starting selection straight
 * from the flow's current value. This keeps the list correct whichever of the two happens first.
 * The header back button pops this screen.
 */
package ru.talnefen.radio.ui.fragments

import ru.talnefen.radio.R
import app.radio.adapter.LanguageAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.findNavController
import app.fragment.callbacks.BaseFragment
import ru.talnefen.radio.databinding.FragmentLanguageSettingsBinding
import viewbinding.viewBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import viewmodel.MainViewModel

class LanguageSettingsFragment : BaseFragment(R.layout.fragment_language_settings) {

    private val viewBinding by viewBinding(FragmentLanguageSettingsBinding::bind) { it.view }

    private lateinit var languageAdapter: LanguageAdapter

    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Re-reads the header strings from resources on each call, so the title follows a language
     * change; it returns the binding, or null once the view is gone.
     */
    private fun bindTitle() = viewBinding?.apply {
        header.apply {
            titleTV.text = resources.getText(R.string.settings_language)
            footerText.text = resources.getText(R.string.settings_language_back)
            updateBackTitleVisibility(titleTV, footerText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindTitle()

        viewModel.appLanguage
            .onEach {
                bindTitle()
                // The chosen language gets the check mark (the adapter exists from the second value on).
                if (::languageAdapter.isInitialized) languageAdapter.apply { selectedLanguage = it; notifyDataSetChanged() }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewBinding?.apply {

            languageAdapter = LanguageAdapter(
                textSizeFactor,
                viewModel::changeLanguage
            ).apply { selectedLanguage = viewModel.appLanguage.value }

            with(recyclerView) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = languageAdapter
                // Clips the rows to the list's outline, so they follow its background shape.
                clipToOutline = true
                // Shortens the change animation for rows that are redrawn when the check mark
                // moves.
                itemAnimator?.changeDuration = 100
            }
        }

        viewBinding?.apply {
            header.openBody.setOnClickListener {
                findNavController().popBackStack()
            }
        }
    }
}
