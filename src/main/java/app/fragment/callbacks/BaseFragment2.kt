/*
 * Inflates each subclass layout under a dark or light style picked from the "shared_dark_theme"
 * preference in the "radio" preferences file, then scales its text and sets a status-bar top
 * padding. The lifecycle fixes the order of steps: onCreate opens the preferences and reads the
 * theme and premium flags, and onCreateView inflates with the chosen style. onViewCreated then
 * re-reads the flag, syncs ThemeManager on a mismatch, clamps the text factor and applies the
 * inset, and onResume applies the inset again.
 */
package app.fragment.callbacks

import ru.talnefen.radio.R
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import callbacks.FragmentHost
import extensions.FragmentUtils
import app.util.ViewUtils
import handlers.EventHandler
import app.media.Logger2 as Logger
import theme.AppTheme
import app.theme.ThemeManager
import app.media.Logger2 as LogTree
import app.dimension.DimensionUtils
import ru.talnefen.radio.RadioApp

abstract class BaseFragment2(val layoutRes: Int) : Fragment(layoutRes) {

    /**
     * Assigned in onCreate; because it is lateinit, reading it or calling getPrefs before then
     * throws.
     */
    lateinit var sharedPrefs: SharedPreferences
    /**
     * Non-null only from attach to detach, and only when the activity implements FragmentHost.
     */
    private var host: FragmentHost? = null
    protected var darkThemeEnabled: Boolean = false
    private val darkThemeRes: Int = if (Build.VERSION.SDK_INT >= 27) R.style.AppThemeNoActionBarDark else R.style.DarkThemeNoLiveFM
    private val lightThemeRes: Int = if (Build.VERSION.SDK_INT > 27) R.style.AppThemeNoActionBar else R.style.AppThemeNoLiveFM
    /**
     * Remembers the style the view was inflated with, so onViewCreated can tell whether the
     * preference changed since.
     */
    private var themeRes: Int = lightThemeRes
    var initialized: Boolean = false
    protected var textSizeFactor: Float = 1.0f

    open val logTag: String
        get() = "BaseFragment"

    fun getPrefs(): SharedPreferences {
        return sharedPrefs
    }

    /**
     * Replaces only the top padding and keeps the other three sides. The height comes from the
     * root window insets of the activity content view, failing that from the platform
     * "status_bar_height" dimension, and failing that from 28 dp. Fragments implementing
     * NoInsetFragment are left untouched.
     */
    open fun applyStatusBarInset(view: View, invert: Boolean) {
        if (this is NoInsetFragment) return

        val rootContainer = activity?.window?.decorView?.findViewById<View>(android.R.id.content)
        val insets = rootContainer?.let { ViewCompat.getRootWindowInsets(it) }?.getInsets(7)

        var statusBarInsetTop: Int
        if (insets != null) {
            statusBarInsetTop = insets.top
        } else {
            // This 56 px value survives only when the dimension lookup fails and no context is
            // attached for the dp conversion.
            statusBarInsetTop = 56
            var resolved = false
            try {
                val resId = requireContext().resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resId > 0) {
                    statusBarInsetTop = requireContext().resources.getDimensionPixelSize(resId)
                    resolved = true
                }
            } catch (e: Throwable) {
            }
            // Fall back to a fixed height when the system dimension is unavailable
            if (!resolved) {
                try {
                    val ctx = context
                    if (ctx != null) {
                        statusBarInsetTop = DimensionUtils.dpToPx(28, ctx).toInt()
                    }
                } catch (e: Throwable) {
                }
            }
        }

        // Inverting negates the height, so a 63 px inset becomes a top padding of -63 px.
        if (invert) statusBarInsetTop = -statusBarInsetTop

        view.setPadding(view.paddingLeft, statusBarInsetTop, view.paddingRight, view.paddingBottom)
    }

    /**
     * Wraps the action in an EventHandler and passes it to FragmentUtils together with logTag, so
     * it runs on back presses.
     */
    fun setBackAction(action: (Any?) -> Unit) {
        FragmentUtils.handleBackPressed(this, logTag, EventHandler(3, this, action))
    }

    /**
     * Hides the back title when it would crowd the centered title. On API 30 and later, usable
     * width is the window width minus the left and right system-bar insets; before that it is the
     * display's pixel width.
     */
    fun updateBackTitleVisibility(titleTV: TextView, backTitleTV: TextView) {
        val act = activity ?: return
        val screenWidth: Int

        if (Build.VERSION.SDK_INT >= 30) {
            val metrics = act.windowManager.currentWindowMetrics
            val insets = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            screenWidth = metrics.bounds.width() - insets.left - insets.right
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            act.windowManager.defaultDisplay.getMetrics(displayMetrics)
            screenWidth = displayMetrics.widthPixels
        }

        val titleWidth = ViewUtils.textWidth(titleTV)
        val backTitleWidth = ViewUtils.textWidth(backTitleTV)

        Logger.tree.tag("BaseFragment")
        LogTree.d()

        // Space left between the back title and the centered title
        val freeSpace = screenWidth / 2 - (backTitleWidth + DimensionUtils.dpToPx(36, act)) - titleWidth / 2
        Logger.tree.tag("BaseFragment")
        DimensionUtils.dpToPx(6, act)
        LogTree.d()

        // Example, assuming dpToPx multiplies by a density of 3: width 1080, back title 200 and
        // title 300 give 540 - (200 + 108) - 150 = 82, which is above 18, so the back title stays
        // visible. Any result of 18 or less sets it to GONE.
        backTitleTV.visibility = if (freeSpace > DimensionUtils.dpToPx(6, act)) View.VISIBLE else View.GONE
    }

    /**
     * Final, so subclasses cannot replace it; host stays null when the activity is not a
     * FragmentHost.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is FragmentHost) {
            host = activity as? FragmentHost
        }
    }

    /**
     * The fragment must sit in a navigation host, since findNavController throws otherwise. The
     * theme flag read here is what the following onCreateView uses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.tree.tag("BaseFragment")
        LogTree.d()
        super.onCreate(savedInstanceState)
        sharedPrefs = requireContext().getSharedPreferences("radio", Context.MODE_PRIVATE)
        Logger.tree.tag("BaseFragment")
        val navController = findNavController()
        val backStack = StringBuilder()
        for (entry in navController.currentBackStack.value) {
            backStack.append("${entry.destination.displayName}; ")
        }
        backStack.dropLast(2)
        backStack.toString()
        LogTree.d()
        darkThemeEnabled = getPrefs().getBoolean("shared_dark_theme", false)
        // The screens read the user's premium (the verified purchases' state) as this flag.
        initialized = (requireActivity().application as RadioApp).isPremium
    }

    /**
     * Cloning the inflater with a ContextThemeWrapper makes the layout resolve its theme
     * attributes against the chosen style rather than the activity's own theme.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        themeRes = if (darkThemeEnabled) darkThemeRes else lightThemeRes
        val view = inflater.cloneInContext(ContextThemeWrapper(activity, themeRes))
            .inflate(layoutRes, container, false)
        return view
    }

    final override fun onDetach() {
        host = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        view?.let { applyStatusBarInset(it, false) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        darkThemeEnabled = getPrefs().getBoolean("shared_dark_theme", false)
        val theme = themeRes
        // ThemeManager is switched only when the inflated style disagrees with the current
        // preference; the existing view is not re-inflated.
        if (theme == lightThemeRes && darkThemeEnabled || theme == darkThemeRes && !darkThemeEnabled) {
            ThemeManager.setTheme(if (darkThemeEnabled) AppTheme.DARK else AppTheme.LIGHT)
        }

        textSizeFactor = getPrefs().getFloat("shared_text_size_factor", 1.0f)
        // A stored 1.3 is rewritten as 1.0 and used as 1.0; a value of 1.2 or less is kept as
        // read.
        if (textSizeFactor > 1.2f) {
            getPrefs().edit().putFloat("shared_text_size_factor", 1.0f).apply()
            textSizeFactor = 1.0f
        }

        // The cast throws if the layout root is not a ViewGroup.
        ViewUtils.scaleTextSize(view as ViewGroup, 0, textSizeFactor)
        applyStatusBarInset(view, false)
    }
}
