/*
 * A pending screen whose behavior depends on viewModel.previousFragment. When that is
 * "MESSAGE_FRAGMENT", the transition view is shown and clickable, and back opens the purchase-all
 * screen. Otherwise the transition view is hidden, and any saved draft is taken, cleared and sent
 * with sendSupportMessage on the IO dispatcher. In that case onResume also pops this screen.
 * openPurchase changes previousFragment, so coming back to this screen later takes the second
 * path.
 */
package ru.talnefen.radio.ui.fragments.message

import actions.FragmentClickListener
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.fragment.callbacks.BaseFragment
import viewbinding.viewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.OnBackPressedListener
import navigation.navigateSafely
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentMessagePendingBinding
import viewmodel.MainViewModel as MessageViewModel

/**
 * A fragment which show pending view
 * */
class MessagePendingFragment : BaseFragment(R.layout.fragment_message_pending), OnBackPressedListener {

    /** Binding */
    private val viewBinding by viewBinding(FragmentMessagePendingBinding::bind)

    /** ViewModel */
    val viewModel: MessageViewModel by activityViewModels()

    override fun onBackPressed() {
        // For any other previous screen, back press is ignored here.
        if (viewModel.previousFragment != "MESSAGE_FRAGMENT") {
            return
        }
        openPurchase()
    }

    fun openPurchase() {
        viewModel.messageFlowActive = false
        // After this, returning to this screen no longer counts as coming from the message screen,
        // so onResume pops it.
        viewModel.previousFragment = "PURCHASE_ALL_FRAGMENT"
        findNavController().navigateSafely(R.id.action_message_purchase_all)
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.previousFragment != "MESSAGE_FRAGMENT") {
            val closeScreen: () -> Unit = { findNavController().popBackStack() }
            // The pop is posted to the main dispatcher, so it runs after onResume has returned
            // instead of inside the lifecycle callback.
            GlobalScope.launch {
                withContext(Dispatchers.Main) { closeScreen() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding?.let { b ->
            viewModel.messageFlowActive = true

            val isMessageFragment = viewModel.previousFragment == "MESSAGE_FRAGMENT"
            val transitionState = b.transitionState

            if (!isMessageFragment) {
                // Disable transitional screen
                transitionState.visibility = View.GONE
                transitionState.isEnabled = false

                // The local copy is what gets sent. The shared field is cleared before the send
                // starts.
                val draft = viewModel.messageDraft
                // clear the saved draft so the message is not sent again after reload
                viewModel.messageDraft = null

                if (draft != null) {
                    // The new scope is not tied to this fragment, so the send keeps running after
                    // the screen is popped.
                    CoroutineScope(Dispatchers.IO).launch {
                        viewModel.sendSupportMessage(draft, null)
                    }
                }
            } else {
                // Enable transitional screen
                transitionState.visibility = View.VISIBLE
                transitionState.isEnabled = true
            }
        }

        // Attached in both cases. The hidden, disabled view in the second path does not deliver
        // clicks.
        viewBinding?.transitionState?.setOnClickListener(FragmentClickListener(this, 22))
    }

}
