/*
 * Renders a subscription verification screen whose look follows a SubscriptionState shared through
 * an activity-scoped SubscriptionViewModel. The fragment caches the last state it received from
 * viewModel.repairState. It redraws through applyState when the view is created, on every emission
 * and on each resume, so the screen can be rebuilt without waiting for a new emission. Setup in
 * onViewCreated fills the toolbar, optionally shows the Android ID and loads an
 * orientation-dependent banner. It then attaches click, text and editor listeners that each
 * receive this fragment or its binding, plus an integer code; the email listeners get 0 here and 1
 * on the success screen.
 */
package ru.talnefen.radio.ui.fragments.tinkoff

import startup.StartupTracker
import basefragments.BaseBindingFragment
import device.DeviceIdentifier
import config.isActive
import features.FeatureFlag
import image.loader.ImageLoader
import ru.talnefen.radio.RadioApp
import subscription.ActionClickListener
import subscription.EditorActionListener
import subscription.EmailTextWatcher
import subscription.RepairClickListener
import subscription.ShareClickListener
import subscription.SubscriptionState
import subscription.TextLengthInputFilter
import tracking.ScreenTracker
import viewbinding.viewBinding
import subscription.SubscriptionViewModel
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionRepairBinding

class TinkoffSubscriptionRepairFragment : BaseBindingFragment(R.layout.fragment_tinkoff_subscription_repair) {
    /**
     * Null whenever no view exists, so every access below goes through ?. and does nothing outside
     * the view lifecycle.
     */
    val viewBinding: FragmentTinkoffSubscriptionRepairBinding? by viewBinding(FragmentTinkoffSubscriptionRepairBinding::bind)
    /**
     * Scoped to the hosting activity, so the same instance and its state are shared by every
     * fragment of that activity that asks for it this way.
     */
    val viewModel: SubscriptionViewModel by activityViewModels()
    /**
     * Last state received from repairState; it starts as NONE, so the first render shows the
     * editable email form with the check button.
     */
    var state: SubscriptionState = SubscriptionState.NONE
    var pendingText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.logScreen("TinkoffSubscriptionRepairFragment")
        StartupTracker.trace()
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the cached field rather than from the flow, so the screen shows the last
        // known state even if nothing is emitted after resuming.
        applyState(state)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.logScreen("TinkoffSubscriptionRepairFragment")
        StartupTracker.trace()
        // Renders the cached state before the collector is attached below, so the views start in a
        // consistent configuration before any emission.
        applyState(state)
        viewBinding?.run {
            toolbar.title.text = resources.getText(R.string.want_to_buy_subscription)
            toolbar.description.text = resources.getText(R.string.buy_description)
            applyHeaderStyle(toolbar.title, toolbar.description)
        }

        // The ID row is visible only while the DisplayAndroidId flag is active, but its text and
        // click listener are set either way. The text is the device_id label, a space, then the
        // ID.
        viewBinding?.deviceIdText?.let { deviceIdText ->
            deviceIdText.visibility = if (RadioApp.isActive(FeatureFlag.DisplayAndroidId)) View.VISIBLE else View.GONE
            val string = resources.getString(R.string.device_id)
            val id = DeviceIdentifier.getAndroidId(requireContext())
            deviceIdText.text = "$string $id"
            deviceIdText.setOnClickListener(ShareClickListener(this, id, string, 1))
        }

        // Any orientation other than portrait, including landscape and undefined, selects the
        // second banner. The choice is made once per view creation.
        val bannerUrl = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "http://media.example/public/icons/banner.png"
            else -> "http://media.example/public/icons/banner3.png"
        }
        viewBinding?.let { ImageLoader.loadInto(bannerUrl, it.bannerImage) }

        // Each emission is first stored in state, so onResume can replay it, and is then rendered.
        // Collection runs in the view's lifecycle scope and stops when the view is destroyed.
        viewModel.repairState.onEach { newState ->
            state = newState
            applyState(newState)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Without a binding the method returns here and no listeners are attached.
        val binding = this.viewBinding ?: return
        with(binding) {
            // The four buttons share one listener class and are told apart only by the codes 0 to
            // 3.
            toolbar.backButton.setOnClickListener(RepairClickListener(this@TinkoffSubscriptionRepairFragment, 0))
            doneButton.setOnClickListener(RepairClickListener(this@TinkoffSubscriptionRepairFragment, 1))
            cancelButton.setOnClickListener(RepairClickListener(this@TinkoffSubscriptionRepairFragment, 2))
            helpButton.setOnClickListener(RepairClickListener(this@TinkoffSubscriptionRepairFragment, 3))
            // The watcher and editor listener receive the whole binding, not just this field,
            // along with code 0.
            emailInput.apply {
                addTextChangedListener(EmailTextWatcher(0, this@TinkoffSubscriptionRepairFragment, binding))
                filters = arrayOf<InputFilter>(TextLengthInputFilter(0))
                setOnEditorActionListener(EditorActionListener(binding, 0))
            }
            checkButton.setOnClickListener(ActionClickListener(0, binding, this@TinkoffSubscriptionRepairFragment))

        }

    }

    /**
     * Each branch explicitly sets the visibility of all six toggled containers and buttons and the
     * enabled flag of the email field. Switching from any state to any other therefore leaves
     * nothing from the previous state showing. Nothing happens while the binding is null.
     */
    fun applyState(state: SubscriptionState) {
        when (state) {
            // statusText's text and the icon are left as they were; they stay hidden because
            // statusContainer is gone.
            SubscriptionState.NONE -> {
                viewBinding?.run {
                    titleText.text = getText(R.string.verification)
                    statusText.setTextColor(Color.BLACK)
                    emailContainer.setBackgroundResource(R.drawable.center_stroke_box)
                    emailInput.isEnabled = true
                    statusContainer.visibility = View.GONE
                    retryContainer.visibility = View.GONE
                    cancelButton.visibility = View.GONE
                    doneButton.visibility = View.GONE
                    emailDescription.visibility = View.VISIBLE
                    checkButton.visibility = View.VISIBLE
                }
            }
            // While a request runs, the email field is locked and cancel is the only button
            // offered.
            SubscriptionState.REQUESTING -> {
                viewBinding?.run {
                    titleText.text = getText(R.string.verification)
                    statusText.text = getText(R.string.checking)
                    statusText.setTextColor(Color.BLACK)
                    statusIcon.setImageResource(R.drawable.verifying)
                    emailContainer.setBackgroundResource(R.drawable.center_stroke_box)
                    emailInput.isEnabled = false
                    emailDescription.visibility = View.GONE
                    retryContainer.visibility = View.GONE
                    checkButton.visibility = View.GONE
                    doneButton.visibility = View.GONE
                    statusContainer.visibility = View.VISIBLE
                    cancelButton.visibility = View.VISIBLE
                }
            }
            // A red stroke around the email box and red status text mark the failed check; the
            // retry area is the only action left visible.
            SubscriptionState.ERROR -> {
                viewBinding?.run {
                    titleText.text = getText(R.string.verification)
                    statusText.setTextColor(Color.parseColor("#C73838"))
                    statusText.text = getText(R.string.noSubFound)
                    statusIcon.setImageResource(R.drawable.verified_fail)
                    emailContainer.setBackgroundResource(R.drawable.center_stroke_red)
                    emailInput.isEnabled = false
                    emailDescription.visibility = View.GONE
                    retryContainer.visibility = View.GONE
                    checkButton.visibility = View.GONE
                    cancelButton.visibility = View.GONE
                    doneButton.visibility = View.GONE
                    statusContainer.visibility = View.VISIBLE
                    retryContainer.visibility = View.VISIBLE
                }
            }
            SubscriptionState.SUCCESS -> {
                viewBinding?.run {
                    titleText.text = getText(R.string.verification_success)
                    statusText.setText(
                        Html.fromHtml(
                            resources.getString(R.string.waiting_for_subscription,
                                emailInput.text.toString()
                            ),
                            0
                        ),
                        TextView.BufferType.SPANNABLE
                    )
                    statusText.setTextColor(Color.BLACK)
                    emailContainer.setBackgroundResource(R.drawable.center_stroke_box)
                    emailInput.isEnabled = false
                    statusIcon.setImageResource(R.drawable.verified)
                    emailDescription.visibility = View.GONE
                    retryContainer.visibility = View.GONE
                    checkButton.visibility = View.GONE
                    cancelButton.visibility = View.GONE
                    statusContainer.visibility = View.VISIBLE
                    doneButton.visibility = View.VISIBLE
                }
            }
        }
    }

}
