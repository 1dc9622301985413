/*
 * Builds a view binding for a fragment's existing view, with kind choosing the layout. Kinds 0, 2,
 * 4, 6 and 8 look up every expected child, cast the root to its layout class and pass the views by
 * position into a binding class. Every other kind only asserts that the view exists. Each lookup
 * goes through requireChild, so the first absent id in source order stops the build with a
 * NullPointerException.
 */
package app.fragment.callbacks

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import databinding.ButtonRowBinding
import databinding.FormBinding
import databinding.IncludedLayoutBinding
import databinding.SettingsBinding
import databinding.SingleButtonBinding
import databinding.TwoButtonBinding
import ru.talnefen.radio.ui.custom.OverscrollNestedScrollView

// Binds the fragment's view for the given kind; kinds without a binding only require the view and return null
class ViewBindingFactory(private val kind: Int) : (Fragment) -> Any? {
    override fun invoke(fragment: Fragment): Any? {
        return when (kind) {
            0 -> {
                // requireView throws IllegalStateException when the fragment has no view, that is
                // before onCreateView or after onDestroyView.
                val view = fragment.requireView()
                val layout = view.requireChild<LinearLayout>(2131427652)
                val text = view.requireChild<TextView>(2131428265)
                val secondText = view.requireChild<TextView>(2131428669)
                val button = view.requireChild<AppCompatButton>(2131428670)
                val secondLayout = view.requireChild<LinearLayout>(2131428671)
                val relativeLayout = view.requireChild<RelativeLayout>(2131428672)
                val thirdText = view.requireChild<TextView>(2131428673)
                val fourthText = view.requireChild<TextView>(2131428674)
                val secondButton = view.requireChild<AppCompatButton>(2131428676)
                val thirdLayout = view.requireChild<LinearLayout>(2131428677)
                val fifthText = view.requireChild<TextView>(2131428678)
                // The root must be a RelativeLayout. This cast runs after the lookups above it, so
                // a missing child is reported before a wrong root type.
                val root = view as RelativeLayout
                val scrollView = view.requireChild<OverscrollNestedScrollView>(2131428680)
                val thirdButton = view.requireChild<AppCompatButton>(2131428681)
                val sixthText = view.requireChild<TextView>(2131428682)
                val fourthLayout = view.requireChild<LinearLayout>(2131428683)
                // This result and those of the other unassigned lookups below are dropped; the
                // calls only make sure those views exist.
                view.requireChild<LinearLayout>(2131428684)
                view.requireChild<TextView>(2131428685)
                val fifthLayout = view.requireChild<LinearLayout>(2131428686)
                val switchCompat = view.requireChild<SwitchCompat>(2131428687)
                view.requireChild<TextView>(2131428688)
                // The included layout's binding is built from its child view and passed as a
                // single argument.
                val included = IncludedLayoutBinding.bind(view.requireChild<View>(2131428689))
                val image = view.requireChild<ImageView>(2131428798)
                // The parameters are positional and several share a type, so reordered arguments
                // still compile but bind the wrong views.
                SettingsBinding(
                    layout, text, secondText, button,
                    secondLayout, relativeLayout, thirdText, fourthText, secondButton,
                    thirdLayout, fifthText, root, scrollView, thirdButton,
                    sixthText, fourthLayout, fifthLayout, switchCompat, included,
                    image,
                )
            }
            1 -> {
                fragment.requireView()
                null
            }
            2 -> {
                val view = fragment.requireView()
                val button = view.requireChild<Button>(2131427669)
                val secondButton = view.requireChild<Button>(2131428850)
                // The root must be a LinearLayout, or the cast throws ClassCastException.
                TwoButtonBinding(view as LinearLayout, button, secondButton)
            }
            3 -> {
                fragment.requireView()
                null
            }
            4 -> {
                val view = fragment.requireView()
                // The nested binding comes first, so if its child is missing, none of the later
                // form ids are checked.
                val included = IncludedLayoutBinding.bind(view.requireChild<View>(2131427736))
                val edit = view.requireChild<EditText>(2131428300)
                val text = view.requireChild<TextView>(2131428305)
                val secondEdit = view.requireChild<EditText>(2131428436)
                val secondText = view.requireChild<TextView>(2131428437)
                view.requireChild<TextView>(2131428593)
                val button = view.requireChild<Button>(2131428666)
                // The root is cast as in kind 2, and the button id here is the same one kind 8
                // uses.
                FormBinding(view as LinearLayout, included, edit, text, secondEdit, secondText, button)
            }
            5 -> {
                fragment.requireView()
                null
            }
            6 -> {
                val view = fragment.requireView()
                // Uses the same button id as kind 2 but builds the single-button binding.
                val button = view.requireChild<Button>(2131427669)
                SingleButtonBinding(view as LinearLayout, button)
            }
            7 -> {
                fragment.requireView()
                null
            }
            8 -> {
                val view = fragment.requireView()
                // These lookups only check that the views exist; only the root, the text, the
                // included binding and the last button reach ButtonRowBinding.
                view.requireChild<Button>(2131427735)
                view.requireChild<Guideline>(2131428256)
                view.requireChild<ImageView>(2131428304)
                val text = view.requireChild<TextView>(2131428313)
                view.requireChild<TextView>(2131428590)
                view.requireChild<TextView>(2131428591)
                val included = IncludedLayoutBinding.bind(view.requireChild<View>(2131428592))
                val button = view.requireChild<Button>(2131428666)
                // Here the root must be a ConstraintLayout.
                ButtonRowBinding(view as ConstraintLayout, text, included, button)
            }
            else -> {
                // An unlisted kind checks no ids and only requires the view.
                fragment.requireView()
                null
            }
        }
    }

    // Looks up a required child view and reports the first missing id by its resource name
    private fun <T : View> View.requireChild(id: Int): T =
        ViewBindings.a<T>(id, this) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(resources.getResourceName(id)),
        )
}
