/*
 * A screen for entering a message and a second field filled from the draft's url. onViewCreated
 * sets the header texts and marks the message flow active in the activity-scoped MainViewModel. It
 * labels the send button by mainFragmentTag and, when the SendMessages feature is on, loads stored
 * messages from the database into messagesState. It also collects repository messages into
 * PendingCleanupJob for the view's lifetime and restores any saved draft. Text watchers (modes 0
 * and 1) and click listeners on the back layout and send button are attached last. Back press and
 * close both hide the keyboard, drop the draft and pop the back stack.
 */
package ru.talnefen.radio.ui.fragments.message

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.fragment.callbacks.BaseFragment
import ru.talnefen.radio.RadioApp.Companion.isFeatureEnabled
import viewbinding.viewBinding
import features.Feature
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import listeners.OnBackPressedListener
import app.media.Logger2 as Logger
import app.log.AppLogger as AppLog
import message.MessageClickListener
import message.MessageViewModelHolder as MessageHistoryController
import message.MessageTextWatcher
import message.PendingCleanupJob
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentMessageBinding
import ru.talnefen.radio.network.model.MessageData
import viewmodel.MainViewModel as MessageViewModel
import java.util.regex.Pattern

/**
 * A fragment to input new messages.
 */
class MessageFragment : BaseFragment(R.layout.fragment_message), OnBackPressedListener {

    var textChanged: Boolean = false

    /**
     * Set to the last station's id only when opened from the player screen. Otherwise it stays 0.
     */
    var playingId: Long = 0

    /**
     * Filled from viewModel.message only when opened from the player screen.
     */
    var messageData: MessageData? = null

    var canSend = true

    /** The text is valid (MessageTextWatcher mode 0) and the name is (mode 1): both enable sending. */
    var hasFocusRequest = false
    var initialVisible = true

    /** View binding */
    val viewBinding by viewBinding(FragmentMessageBinding::bind)

    /** Model */
    val viewModel: MessageViewModel by activityViewModels()

    /**
     * Built on first access, which happens in onViewCreated, and holds a reference to this
     * fragment.
     */
    internal val messageController by lazy {
        MessageHistoryController(this)
    }

    /**
     * Matches an optional http, https or ftp scheme or a www or ftp prefix, followed by at least
     * two dot-separated labels made of lowercase letters, digits and hyphens, and an optional path
     * or query. Example: "example.com/x" matches.
     */
    val urlPattern: Pattern =
        Pattern.compile("\\b((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?\\b")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.logger.tag("MessageFragment")
        Logger.d()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.logger.tag("MessageFragment")
        Logger.d()

        // With no binding, nothing below runs, including the listener setup.
        val binding = viewBinding ?: return
        val header = binding.includeEt
        header.titleTV.text = resources.getText(R.string.input_message_send_text)

        val infoText = resources.getText(R.string.dialog_auth_code_right_aligned_info)
        header.etMessageInfo.text = infoText
        updateBackTitleVisibility(header.titleTV, header.etMessageInfo)

        viewBinding?.let { b ->
            AppLog.logger.tag("MessageFragment")
            Logger.d()

            // The value is discarded. The read's effect is that the lazy messageController is
            // created here.
            messageController.viewModel.value

            viewModel.messageFlowActive = true

            // For any tag other than the two checked below, the button keeps its layout text, and
            // playingId and messageData keep their previous values.
            val isMainMessageFrag = viewModel.mainFragmentTag == "MAIN_FRAGMENT"

            if (isMainMessageFrag) {
                b.btnSend.text = getString(R.string.message)
            } else if (viewModel.mainFragmentTag == "PLAYER_FRAGMENT") {
                playingId = viewModel.lastStation.value.id
                messageData = viewModel.message.value
                b.btnSend.text = getString(R.string.message_live)
            }

            val controller = messageController
            val fragment = controller.fragment
            val model = fragment.viewModel
            if (isFeatureEnabled(Feature.SendMessages)) {
                val repository = model.repository
                val messages = repository.messagesState
                val daoSession = repository.database.daoSession
                // A null result from loadAll is replaced with an empty list.
                messages.value = daoSession.messageEntityDao.loadAll() ?: emptyList()
            }

            // Collection is tied to the view's lifecycleScope and lasts until the view is
            // destroyed.
            fragment.viewModel.repository.messages
                .onEach { controller.PendingCleanupJob(it) }
                .launchIn(fragment.viewLifecycleOwner.lifecycleScope)

            // The draft's message fills the message field and its url fills the name field.
            viewBinding?.let { current ->
                viewModel.messageDraft?.let { draft ->
                    AppLog.logger.tag("MessageFragment")
                    draft.toString()
                    Logger.d()
                    current.messageEditText.setText(draft.message)
                    current.nameEditText.setText(draft.url)
                }
            }
        }

        // The watchers are attached after the draft text is set above, so restoring a draft does
        // not trigger them.
        viewBinding?.let { b ->
            b.messageEditText.addTextChangedListener(MessageTextWatcher(0, this, b))
            b.nameEditText.addTextChangedListener(MessageTextWatcher(1, this, b))
            b.includeEt.backLayout.setOnClickListener(MessageClickListener(this, 0))
            b.btnSend.setOnClickListener(MessageClickListener(this, 1))
        }
    }

    override fun onBackPressed() {
        close()
    }

    fun close() {
        // Hide keyboard
        val activity: Activity? = requireActivity()
        // If the cast fails, manager is null and the keyboard is left as is. With no focused view,
        // a null token is passed.
        val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
        // reset the saved message draft
        viewModel.messageDraft = null
        findNavController().popBackStack()
    }

}
