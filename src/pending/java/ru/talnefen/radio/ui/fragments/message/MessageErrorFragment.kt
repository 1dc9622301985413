/*
 * A screen with retry and cancel buttons for sending a message. The buttons are wired to
 * ErrorClickListener with indices 0 and 1, and back press just pops the back stack. The two
 * lifecycle methods only tag and write a log entry before doing their setup.
 */
package ru.talnefen.radio.ui.fragments.message

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.fragment.callbacks.BaseFragment
import delegates.viewBinding
import listeners.OnBackPressedListener
import log.Logger
import logging.AppLog
import message.ErrorClickListener
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentMessageErrorBinding
import viewmodels.MessageViewModel

class MessageErrorFragment : BaseFragment(R.layout.fragment_message_error), OnBackPressedListener {

    private val viewBinding by viewBinding(FragmentMessageErrorBinding::bind)

    private val viewModel: MessageViewModel by activityViewModels()

    /**
     * Returns to the previous destination without any other state change.
     */
    override fun onBackPressed() {
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.logger.tag("MessageErrorFragment")
        Logger.d()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.logger.tag("MessageErrorFragment")
        Logger.d()

        // The retry button gets index 0 and the cancel button index 1. If the binding is
        // unavailable, neither gets a listener.
        viewBinding?.btnSendMessageRetry?.setOnClickListener(ErrorClickListener(this, 0))
        viewBinding?.btnSendMessageCancel?.setOnClickListener(ErrorClickListener(this, 1))
    }

}
