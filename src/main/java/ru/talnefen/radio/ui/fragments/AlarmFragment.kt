/*
 * Shows the alarm list in a RecyclerView that is filled from the alarm flow of the activity-scoped
 * AlarmViewModel, and lets the user add alarms, enter edit mode and switch single alarms. Edit
 * mode is one flag shared by the toolbar button text, the add button, the divider inset and the
 * adapter; toggleEditMode keeps them in step, and onStop leaves edit mode. A switch tap flips and
 * stores the alarm's enabled flag, then acts on the result of scheduleAlarm. When a permission is
 * missing, the alarm is turned back off, its row is refreshed and the permission is requested,
 * with a retry if it is granted. alarmAdapter is created in onViewCreated, and handleAlarmSwitch
 * and toggleEditMode rely on it.
 */
package ru.talnefen.radio.ui.fragments

import app.dimension.DimensionUtils
import app.radio.adapter.AlarmAdapter
import app.radio.adapter.AlarmDisabledPayload
import app.radio.adapter.AlarmEnabledPayload
import android.app.AlarmManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.elravex.registerAlarmResultListener
import app.elravex.requestNotificationPermission
import app.fragment.callbacks.AlarmActionHandler
import app.fragment.callbacks.BaseFragment
import app.helpers.AppHelpers.scheduleAlarm
import decoration.BottomSpacingDecoration
import decoration.DividerItemDecoration as InsetDividerDecoration
import decoration.TopSpacingDecoration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import viewbinding.viewBinding
import app.alarm.AlarmViewModel
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.databinding.FragmentAlarmBinding
import app.scheduling.AlarmScheduleResult as AlarmPermissionResult
import app.alarmresults.ExactAlarmPermissionMissing as ExactAlarmDenied
import app.alarmresults.AlarmScheduled as ExactAlarmGranted
import app.scheduling.ExactAlarmResult
import app.alarmresults.NotificationPermissionMissing as NotificationsDisabled
import activityresult.AlarmHost

/**
 * Фрагмент списка будильников.
 *
 * Отображает все будильники с возможностью включения/отключения.
 */
class AlarmFragment() : BaseFragment(R.layout.fragment_alarm) {
    /**
     * Stays null until onViewCreated adds it, which needs a context; toggleEditMode changes only
     * its start inset.
     */
    private var dividerDecoration: InsetDividerDecoration? = null
    val viewModel: AlarmViewModel by activityViewModels()
    private val viewBinding: FragmentAlarmBinding? by viewBinding(FragmentAlarmBinding::bind) { it.view }
    var isEditMode = false
    internal lateinit var alarmAdapter: AlarmAdapter

    override val logTag get() = "AlarmFragment"

    /**
     * Переключает режим редактирования списка.
     */
    fun toggleEditMode() {
        // Returns before flipping the flag while no view is bound, so isEditMode cannot drift
        // apart from the UI.
        val categoryPanelBinding = this.viewBinding ?: return
        isEditMode = !isEditMode
        if (isEditMode) {
            categoryPanelBinding.toolbar.editBtn.text = resources.getString(R.string.alarm_done)
        } else {
            categoryPanelBinding.toolbar.editBtn.text = resources.getString(R.string.alarm_edit)
        }
        categoryPanelBinding.alarmAddBtn.visibility = if (isEditMode) View.GONE else View.VISIBLE
        context?.let { ctx ->
            dividerDecoration?.let {
                // The start inset is 40 dp in edit mode and 0 otherwise, converted by dpToPx and
                // truncated to whole pixels.
                it.insetStart = DimensionUtils.dpToPx(if (isEditMode) 40 else 0, ctx).toInt()
                it.insetEnd = 0
            }
        }
        // Without invalidating the decorations, the dividers keep their old inset until the next
        // layout pass.
        categoryPanelBinding.recyclerView.invalidateItemDecorations()
        alarmAdapter.editMode = isEditMode
        // A full rebind is needed because every row reads editMode when it is bound.
        alarmAdapter.notifyDataSetChanged()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val categoryPanelBinding = this.viewBinding ?: return

        with(categoryPanelBinding.toolbar) {
            updateBackTitleVisibility(titleTV, backTitleTV)
            editBtn.setOnClickListener { toggleEditMode() }
            backBtn.setOnClickListener { findNavController().navigateUp() }
        }

        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        with(categoryPanelBinding) {
            alarmAddBtn.setOnClickListener {
                findNavController().navigate(R.id.alarmEditFragment)
            }
        }

        setBackAction {}

        // Row taps go through AlarmActionHandler: 0 the row (editor, in edit mode), 1 delete,
        // 2 the switch (scheduling with premium, else the paywall).
        alarmAdapter =
            AlarmAdapter(
                textSizeFactor,
                AlarmActionHandler(this, 0),
                AlarmActionHandler(this, 1),
                AlarmActionHandler(this, 2),
            )

        // Collected in the view's lifecycleScope, so collection ends when the view is destroyed.
        viewModel.alarmsFlowCopy
            .onEach { alarms -> alarmAdapter.updateAll(alarms) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewBinding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = alarmAdapter

            // Отступ снизу для последнего элемента
            val bottomPadding = resources.getDimension(R.dimen.alarm_list_bottom_space)
            addItemDecoration(BottomSpacingDecoration(bottomPadding))

            // Отступ сверху для первого элемента
            val topPadding = resources.getDimension(R.dimen.alarm_list_top_space)
            addItemDecoration(TopSpacingDecoration(topPadding))

            // The divider is added after the spacing decorations and is also kept in
            // dividerDecoration so that toggleEditMode can change its inset.
            context?.let { dividerDecoration = InsetDividerDecoration(ContextCompat.getDrawable(it, R.drawable.alarm_divider)!!).apply { addItemDecoration(this) } }
        }
    }

    /**
     * Включает/отключает будильник и обрабатывает результат его планирования.
     */
    fun handleAlarmSwitch(alarm: Alarm) {
        val newState = !alarm.isEnabled

        // The flag is set and update() is called before scheduling, so scheduleAlarm receives the
        // alarm in its new state.
        alarm.setIsEnabled(newState)
        alarm.update()

        // If the host is not an AlarmHost, the new state stays in place with no scheduling and no
        // row refresh.
        val activity = this.activity as? AlarmHost ?: return

        // Пытаемся запланировать/отменить будильник
        val result = scheduleAlarm(activity, alarm)

        // A when picks the first matching branch, so NotificationsDisabled is handled before the
        // broader AlarmPermissionResult check; any other result leaves the alarm as switched.
        when (result) {
            is NotificationsDisabled -> {
                // Нет разрешения на уведомления: выключаем будильник и запрашиваем разрешение.
                alarm.setIsEnabled(false)
                alarm.update()
                // The row is found by indexOf in the adapter's list and refreshed with a payload
                // instead of a full rebind.
                alarmAdapter.notifyItemChanged(alarmAdapter.alarms.indexOf(alarm), AlarmDisabledPayload)

                requestNotificationPermission(this) { isGranted ->
                    if (isGranted) {
                        // The alarm is off at this point, so the retry flips it on again. Trace:
                        // off→on, no notification permission, back to off, permission granted,
                        // off→on, schedule again.
                        handleAlarmSwitch(alarm)
                    }
                }
            }

            is AlarmPermissionResult -> {
                // Only ExactAlarmResult values are acted on; other AlarmPermissionResult values
                // change nothing beyond the initial switch.
                if (result is ExactAlarmResult) {
                    when (result) {
                        ExactAlarmDenied -> {
                            // Нет разрешения на точные будильники: выключаем и запрашиваем разрешение.
                            alarm.setIsEnabled(false)
                            alarm.update()
                            alarmAdapter.notifyItemChanged(alarmAdapter.alarms.indexOf(alarm), AlarmDisabledPayload)

                            // The listener gets the outcome of the exact-alarm permission request,
                            // and on success the switch is retried the same way as for
                            // notifications.
                            registerAlarmResultListener(this) { isGranted ->
                                if (isGranted) {
                                    handleAlarmSwitch(alarm)
                                }
                            }
                        }

                        ExactAlarmGranted -> {
                            alarm.setIsEnabled(true)
                            alarm.update()
                            alarmAdapter.notifyItemChanged(alarmAdapter.alarms.indexOf(alarm), AlarmEnabledPayload)
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves edit mode on stop, which also restores the button text, the add button and the
     * divider inset, so the screen comes back in normal mode.
     */
    override fun onStop() {
        super.onStop()
        if (isEditMode) toggleEditMode()
    }
}
