/*
 * Runs the settings screen: it toggles light and dark themes with a circular reveal, picks and
 * stores the text size, opens sub-screens and shows sections that depend on feature flags.
 * onViewCreated reads saved preferences, syncs the controls and wires every listener. Clicks then
 * go either to setTextSize, which stores the factor and restyles the three size buttons, or to
 * applyThemeWithReveal, which snapshots the old theme, applies and stores the new one, then
 * animates the change. The feedback dialog is saved in onSaveInstanceState, and the Bundle is held
 * from onViewCreated until the next onResume reopens the dialog.
 */
package ru.talnefen.radio.ui.fragments

import viewmodel.MainViewModel
import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.fragment.callbacks.BaseFragment
import base.NavigationAnalytics
import app.fragment.callbacks.ThemeAnimationListener
import clicks.SafeClickListener
import config.isActive
import app.feedback.FeedbackDialog
import features.FeatureFlag
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.log.AppLogger
import app.media.Logger2 as Logger
import ru.talnefen.radio.R
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.databinding.FragmentSettingsBinding
import ru.talnefen.radio.network.tinkoff.SubscriptionRepository
import textsize.TextSize
import theme.AppTheme
import app.theme.ThemeManager
import viewbinding.viewBinding
import views.ViewUtils

class SettingsFragment : BaseFragment(R.layout.fragment_settings) {

    /**
     * Nullable binding; every use goes through a safe call, so work that runs after the view is
     * gone does nothing.
     */
    private val viewBinding: FragmentSettingsBinding? by viewBinding(FragmentSettingsBinding::bind) { it.view }
    private val viewModel: MainViewModel by activityViewModels()
    private val analytics by lazy { NavigationAnalytics(this) }

    override val logTag = "SettingsFragment"

    /**
     * Признак активности Фрагмента
     */
    private var isActive = true

    /** The shown theme, kept by BaseFragment2 as darkThemeEnabled; ThemeAnimationListener reads it. */
    var isDarkTheme: Boolean
        get() = darkThemeEnabled
        set(value) { darkThemeEnabled = value }

    /**
     * Last value passed to setTextSize; preferences hold only its factor.
     */
    private var textSize = TextSize.NORMAL

    /**
     * Holds savedInstanceState from onViewCreated until the next onResume, which uses it once and
     * then clears it.
     */
    private var savedViewState: Bundle? = null

    /**
     * X-координата центра анимации
     */
    private var revealCenterX: Int = 0

    /**
     * Y-координата центра анимации
     */
    private var revealCenterY: Int = 0

    /**
     * Радиус анимации кругового растворения
     */
    private var revealRadius: Float = 0f

    /**
     * Ссылка на анимацию
     */
    private var revealAnimator: Animator? = null

    /**
     * Non-null only while a dialog made by showFeedbackDialog is open; its dismiss listener resets
     * it.
     */
    private var feedbackDialog: FeedbackDialog? = null

    /**
     * Callback для кнопок выбора размера шрифта
     */
    private val normalClickListener = View.OnClickListener {
        // Each button selects one size. The button named Normal maps to LARGE, the Big one to
        // XLARGE, and any other view (the small button) to NORMAL. This matches setTextSize, which
        // highlights the small button for NORMAL.
        when (it) {
            viewBinding?.settingsNormalTextBtn -> setTextSize(TextSize.LARGE)
            viewBinding?.settingsBigTextBtn -> setTextSize(TextSize.XLARGE)
            else -> setTextSize(TextSize.NORMAL)
        }
    }

    /**
     * Callback для смены темы
     */
    private val themeClickListener = View.OnClickListener {
        // Asks for the opposite of the shown theme: if isDarkTheme is true, LIGHT is requested.
        applyThemeWithReveal(if (isDarkTheme) AppTheme.LIGHT else AppTheme.DARK)
    }

    override fun applyStatusBarInset(view: View, needTop: Boolean) {
        super.applyStatusBarInset(view, needTop)
        // The snapshot overlay gets the same inset handling, with needTop set to false.
        viewBinding?.translucentBackground?.let {
            super.applyStatusBarInset(it, false)
        }
    }

    override fun onDestroyView() {
        // Cancels a reveal that may still be running before the view goes away.
        revealAnimator?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reopens the dialog from the Bundle written in onSaveInstanceState. Clearing the field
        // afterwards stops later resumes from opening it again.
        savedViewState?.getBundle(BUNDLE_FEEDBACK_DIALOG)?.let { showFeedbackDialog(it) }
        savedViewState = null
        // Syncs the switch with the stored theme on every resume.
        viewBinding?.themeSwitch?.isChecked = isDarkTheme
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // With no open dialog this stores null, so getBundle later returns null and onResume shows
        // nothing.
        outState.putBundle(BUNDLE_FEEDBACK_DIALOG, feedbackDialog?.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding none of the setup below can run.
        viewBinding ?: return

        viewBinding?.toolbarLayout?.titleTV?.text =
            resources.getText(R.string.settings_title)

        viewBinding?.toolbarLayout?.backActionTitle?.text =
            resources.getText(R.string.back)
        viewBinding?.toolbarLayout?.let { toolbar ->
            updateBackTitleVisibility(toolbar.titleTV, toolbar.backActionTitle)
        }

        viewBinding?.sleepTitle?.clipToOutline = true
        viewBinding?.customSubBlock?.clipToOutline = true

        // Listens for a "purchase_result" flag set on this back stack entry. Only true shows the
        // subscription block; false or null leaves it as it is.
        findNavController().currentBackStackEntry?.savedStateHandle
            ?.getLiveData<Boolean>("purchase_result")
            ?.observe(viewLifecycleOwner) { purchased ->
                if (purchased == true) {
                    viewBinding?.customSubBlock?.isVisible = true
                }
            }

        viewBinding?.let { binding ->
            val isDark = isDarkTheme
            binding.themeSwitch.isChecked = isDark

            // Устанавливаем описание для переключателя темы
            updateThemeDescription()

            // Restores the text size. The stored factor (default 1.0f) is matched by exact float
            // equality against each TextSize factor, and a value with no match falls back to
            // NORMAL. setTextSize then writes the result back to preferences.
            val savedSize = getPrefs().getFloat("shared_text_size_factor", 1.0f)
            val found = TextSize.values().find { it.factor == savedSize }
            setTextSize(found ?: TextSize.NORMAL)
        }

        analytics.screenView()
        // This is collected in the view's lifecycleScope, so it stops when the view is
        // destroyed. updateThemeDescription handles a null binding.
        viewModel.settings.onEach { updateThemeDescription() }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Going back marks the fragment inactive, as the toolbar back button below also does.
        setBackAction {
            isActive = false
        }

        viewBinding?.apply {
            toolbarLayout.backActionContainer.setOnClickListener {
                isActive = false
                findNavController().popBackStack()
            }
            settingsPrivacyLL.setOnClickListener {
                findNavController().navigate(R.id.privacyFragment)
            }
            settingsAlarmLL.setOnClickListener {
                findNavController().navigate(R.id.alarmFragment)
            }
            settingsLicenseLL.setOnClickListener {
                findNavController().navigate(R.id.licenseFragment)
            }
            settingsAboutLL.setOnClickListener {
                findNavController().navigate(R.id.aboutFragment)
            }
            settingsHelpLL.setOnClickListener {
                findNavController().navigate(R.id.helpFragment)
            }
            // All three size buttons share one listener, which tells them apart by comparing the
            // clicked view with the binding.
            settingsSmallTextBtn.setOnClickListener(normalClickListener)
            settingsNormalTextBtn.setOnClickListener(normalClickListener)
            settingsBigTextBtn.setOnClickListener(normalClickListener)
            settingsThemeLL.setOnClickListener(SafeClickListener(500L, themeClickListener))

            // Раздел отображается только при активном флаге CustomSub
            if (!RadioApp.isActive(FeatureFlag.CustomSub)) {
                customSubBlock.isVisible = false
            } else {
                customSubBlock.isVisible = true
                // A paid card subscription opens its about screen, which can cancel it.
                listSettingMenu.setOnClickListener {
                    if (SubscriptionRepository.paidFlow.value) findNavController().navigate(R.id.tinkoffSubscriptionAboutFragment, bundleOf("ARG_CANCELLABLE" to true))
                    else findNavController().navigate(R.id.purchaseFragment)
                }
            }

            // Раздел отображается только при активном флаге DisplaySuggestRRApp
            if (!RadioApp.isActive(FeatureFlag.DisplaySuggestRRApp)) {
                rrSuggestContainer.isVisible = false
            } else {
                rrSuggestContainer.isVisible = true
                buttonSend.setOnClickListener {
                    showFeedbackDialog(null)
                }
            }
        }
        // Kept for onResume, which restores the feedback dialog from it.
        savedViewState = savedInstanceState
    }

    /**
     * Задание размера шрифта
     *
     * @param size размер шрифта
     */
    private fun setTextSize(size: TextSize) {
        // The factor is saved first, so it is stored even when no view exists. Then exactly one
        // button is highlighted. For example, LARGE selects settingsNormalTextBtn and deselects
        // the other two.
        textSize = size
        getPrefs().edit().putFloat("shared_text_size_factor", size.factor).apply()
        viewBinding?.let { binding ->
            when (textSize) {
                TextSize.NORMAL -> {
                    selectTextSizeButton(binding.settingsSmallTextBtn)
                    deselectTextSizeButton(binding.settingsNormalTextBtn)
                    deselectTextSizeButton(binding.settingsBigTextBtn)
                }

                TextSize.LARGE -> {
                    deselectTextSizeButton(binding.settingsSmallTextBtn)
                    selectTextSizeButton(binding.settingsNormalTextBtn)
                    deselectTextSizeButton(binding.settingsBigTextBtn)
                }

                TextSize.XLARGE -> {
                    deselectTextSizeButton(binding.settingsSmallTextBtn)
                    deselectTextSizeButton(binding.settingsNormalTextBtn)
                    selectTextSizeButton(binding.settingsBigTextBtn)
                }
            }
        }
    }

    /**
     * Выделение кнопки задания размера шрифта
     *
     * @param button выбранная кнопка
     */
    private fun selectTextSizeButton(button: Button) {
        // Without a context the styling is skipped, but the accessibility description below is
        // still updated.
        context?.let { ctx ->
            button.isActivated = true

            // Resolves the active background attribute from the current theme, so the highlight
            // follows light or dark.
            val typedValueBg = TypedValue()
            ctx.theme.resolveAttribute(
                R.attr.backgroundColorActionButtonDrawable,
                typedValueBg,
                true
            )
            // A non-zero resourceId means the attribute pointed to a resource; otherwise the raw
            // data is used as a colour.
            if (typedValueBg.resourceId != 0) button.setBackgroundResource(typedValueBg.resourceId)
            else button.setBackgroundColor(typedValueBg.data)

            val typedValue = TypedValue()
            ctx.theme.resolveAttribute(R.attr.textColorActionButton, typedValue, true)
            button.setTextColor(
                if (typedValue.resourceId != 0) ContextCompat.getColor(ctx, typedValue.resourceId)
                else typedValue.data
            )
        }

        updateButtonDescription(button, true)
    }

    /**
     * Снятие выделения с кнопки задания размера шрифта
     *
     * @param button выбранная кнопка
     */
    private fun deselectTextSizeButton(button: Button) {
        // Mirrors selectTextSizeButton using the inactive-state theme attributes.
        context?.let { ctx ->
            button.isActivated = false

            val typedValueBg = TypedValue()
            ctx.theme.resolveAttribute(
                R.attr.backgroundColorActionButtonDrawableInactiveState,
                typedValueBg,
                true
            )
            button.setBackgroundResource(
                if (typedValueBg.resourceId != 0) typedValueBg.resourceId
                else typedValueBg.data
            )

            val typedValue = TypedValue()
            ctx.theme.resolveAttribute(R.attr.textColorActionButtonInactiveState, typedValue, true)
            button.setTextColor(
                if (typedValue.resourceId != 0) ContextCompat.getColor(ctx, typedValue.resourceId)
                else ContextCompat.getColor(ctx, typedValue.data)
            )
        }

        updateButtonDescription(button, false)
    }

    /**
     * Обновляет описание кнопки в зависимости от текущего состояния радиокнопки
     * и отображает соответствующее описание для удобства слабовидящих пользователей
     *
     * @param button кнопка для обновления
     * @param isChecked текущее состояние радиокнопки (активна/неактивна)
     */
    private fun updateButtonDescription(button: Button, isChecked: Boolean) {
        // The description needs both a context and the binding; if either is missing, the old
        // description stays.
        val ctx = context ?: return

        viewBinding?.let { binding ->

            val sizeDescription = when (button.id) {
                binding.settingsSmallTextBtn.id -> ctx.getString(R.string.accessibility_text_size_normal)
                binding.settingsNormalTextBtn.id -> ctx.getString(R.string.accessibility_text_size_large)
                binding.settingsBigTextBtn.id -> ctx.getString(R.string.accessibility_text_size_xlarge)
                else -> ""
            }

            val stateDescription = if (isChecked) {
                ctx.getString(R.string.selected)
            } else ""

            // Combines size and state. For example, the selected big button gets the xlarge text,
            // a space and the selected word; an unselected button ends with a trailing space.
            button.contentDescription = "$sizeDescription $stateDescription"
        }
    }

    /**
     * Обновляем описание switch в зависимости от текущей темы
     */
    fun updateThemeDescription(): FragmentSettingsBinding? {
        // Returns the binding it updated, or null if there is no view. It is called from
        // onViewCreated and on each emission of viewModel.settings.
        viewBinding?.let { binding ->
            val description = if (isDarkTheme) {
                context?.getString(R.string.accessibility_theme_switch_dark)
            } else {
                context?.getString(R.string.accessibility_theme_switch_light)
            }
            binding.settingsThemeLL.contentDescription = description
            return binding
        }
        return null
    }

    /**
     * Применение смены темы с анимацией кругового раскрытия
     *
     * @param theme новая тема
     */
    private fun applyThemeWithReveal(theme: AppTheme) {
        // A visible overlay means a reveal is still running, so new theme requests are ignored
        // until it is hidden.
        if (viewBinding?.translucentBackground?.visibility == View.VISIBLE) return

        val binding = viewBinding
        // The snapshot and animation are only built above M; on M and below the code goes straight
        // to applying the theme and recreating the activity.
        if (binding != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ViewUtils.viewSnapshotActivated = true
            AppLogger.logger.tag("SettingsFragment")
            Logger.debug()
            // Снимок экрана делается в прежней теме
            ThemeManager.setTheme(if (theme == AppTheme.LIGHT) AppTheme.DARK else AppTheme.LIGHT)
            val widthPixels = resources.displayMetrics.widthPixels
            val translucentBackground = binding.translucentBackground
            val measuredHeight = translucentBackground.measuredHeight
            // The radius is the diagonal of screen width and overlay height, so a circle from any
            // point on screen covers it all. For example, 1080 by 1920 gives about 2203 px.
            revealRadius = Math.hypot(
                widthPixels.toDouble(),
                measuredHeight.toDouble()
            ).toFloat()
            // Horizontal centre of the switch: row left plus switch left plus half its width. For
            // example, 0 + 900 + 60 gives 960.
            revealCenterX = binding.settingsThemeLL.left + binding.themeSwitch.left +
                    (binding.themeSwitch.width / 2)
            // Vertical position near the switch: toolbar bottom plus row bottom, minus switch
            // height and current scroll. For example, 150 + 600 - 80 - 200 gives 470.
            revealCenterY =
                binding.toolbarLayout.root.bottom + binding.settingsThemeLL.bottom - binding.themeSwitch.height - binding.scrollView.scrollY
            AppLogger.logger.tag("SettingsFragment")
            Logger.debug()
            // The bitmap is screen-wide and as tall as the overlay. The content view is drawn into
            // it, or settingsContainer if the activity window cannot be reached.
            val bitmap = Bitmap.createBitmap(widthPixels, measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val decorView = activity?.window?.decorView
            val backgroundView = decorView?.findViewById<View>(android.R.id.content) ?: binding.settingsContainer
            backgroundView.draw(canvas)

            // The overlay shows the old theme on top while the new theme is applied below it.
            translucentBackground.setImageBitmap(bitmap)
            translucentBackground.visibility = View.VISIBLE
            // Animating the radius from full size down to 0 shrinks the old-theme snapshot toward
            // the switch, uncovering the new theme. ThemeAnimationListener gets this fragment and
            // the binding.
            revealAnimator = ViewAnimationUtils.createCircularReveal(
                translucentBackground,
                revealCenterX,
                revealCenterY,
                revealRadius,
                0f
            ).apply {
                duration = 500L
                addListener(ThemeAnimationListener(this@SettingsFragment, binding))
            }
        }
        // Applies the requested theme and stores it under "shared_dark_theme", the key read
        // elsewhere to restore the theme.
        ThemeManager.setTheme(theme)
        isDarkTheme = theme == AppTheme.DARK
        getPrefs().edit()
            .putBoolean("shared_dark_theme", isDarkTheme)
            .apply()
        // Сменяем системную тему
        if (isDarkTheme) {
            // The activity style is chosen by theme and by API level relative to O_MR1.
            activity?.setTheme(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) R.style.AppThemeNoActionBarDark else R.style.DarkThemeNoLiveFM)
        } else {
            activity?.setTheme(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) R.style.AppThemeNoActionBar else R.style.AppThemeNoLiveFM)
        }
        // On M and below the new theme only takes effect through recreation; on newer versions the
        // reveal built above is started.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            activity?.recreate() // Вызываем пересоздание активити
        } else {
            revealAnimator!!.start()
        }
    }

    /**
     * Диалог обратной связи для RR Suggest
     *
     * @param savedInstanceState сохраненное состояние диалога
     */
    private fun showFeedbackDialog(savedInstanceState: Bundle?) {
        // Only one dialog is shown at a time; the dismiss listener clears the field so a later
        // call can open a new one. Exceptions from creating or showing the dialog are caught and
        // the field is cleared.
        if (feedbackDialog != null) return
        activity?.let {
            try {
                // The dialog gets the activity and any restored state, and its dismiss listener
                // frees the field for the next call.
                feedbackDialog = FeedbackDialog(it, savedInstanceState).apply {
                    setOnDismissListener { feedbackDialog = null }
                }
                feedbackDialog!!.show()
            } catch (e: Exception) {
                // FeedbackDialog: не удалось показать диалог
                feedbackDialog = null
            }
        }
    }

    companion object {
        /**
         * Key under which the dialog's own saved Bundle is nested in the fragment's instance
         * state.
         */
        const val BUNDLE_FEEDBACK_DIALOG = "feedback_dialog"
    }
}
