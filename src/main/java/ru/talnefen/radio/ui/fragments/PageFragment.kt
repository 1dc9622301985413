package ru.talnefen.radio.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.fragment.callbacks.BaseFragment
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentPageBinding
import viewbinding.viewBinding

/**
 * A page the settings screen opens (privacy, license, about, help, own subscription): its title
 * and its text, string resources given by the destination's "title" and "text" arguments.
 */
class PageFragment : BaseFragment(R.layout.fragment_page) {

    private val viewBinding: FragmentPageBinding? by viewBinding(FragmentPageBinding::bind)

    override val logTag = "PageFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        viewBinding?.apply {
            toolbarLayout.titleTV.text = resources.getText(args.getInt("title"))
            toolbarLayout.backActionTitle.text = resources.getText(R.string.back)
            updateBackTitleVisibility(toolbarLayout.titleTV, toolbarLayout.backActionTitle)
            toolbarLayout.backActionContainer.setOnClickListener { findNavController().popBackStack() }
            pageText.text = resources.getText(args.getInt("text"))
        }
    }
}
