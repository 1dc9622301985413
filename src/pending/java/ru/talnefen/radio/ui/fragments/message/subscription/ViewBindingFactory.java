/*
 * Builds the onboarding-success binding from a fragment's current view. Each required id is looked
 * up in a fixed order, and the first absent view ends the chain with a NullPointerException that
 * names its resource. When all eleven views are found, the binding is made from three of them: the
 * continue button, the email error text and the email field. The fragment must already have its
 * view, since requireView runs first.
 */
package ru.talnefen.radio.ui.fragments.message.subscription;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.q0_2;

import databinding.FragmentMessageOnboardingSuccessBinding;

import hb.l_2;

import ib.i_2;
import ib.j_2;

import ru.talnefen.radio.R;

public final class ViewBindingFactory extends j_2 implements l_2 {
    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Fragment, or this cast throws ClassCastException.
        Fragment fragment = (Fragment) obj;
        i_2.e(fragment, "fragment");
        // requireView throws IllegalStateException when the fragment has no view, so this must run
        // between view creation and destruction.
        View requireView = fragment.requireView();
        // Every view of the layout must be present; the last id checked is reported if one is missing.
        int id = R.id.benefit1TV;
        // Each cast also fixes the expected widget type, so an id found on a different view class
        // throws ClassCastException rather than NullPointerException.
        TextView findViewById = (TextView) q0_2.q(requireView, id);
        if (findViewById != null) {
            id = R.id.benefit2TV;
            TextView findViewById2 = (TextView) q0_2.q(requireView, id);
            if (findViewById2 != null) {
                id = R.id.benefit3TV;
                TextView findViewById3 = (TextView) q0_2.q(requireView, id);
                if (findViewById3 != null) {
                    id = R.id.benefit4TV;
                    TextView findViewById4 = (TextView) q0_2.q(requireView, id);
                    if (findViewById4 != null) {
                        id = R.id.benefitsLL;
                        LinearLayout findViewById5 = (LinearLayout) q0_2.q(requireView, id);
                        if (findViewById5 != null) {
                            id = R.id.msgSubscriptionContinueButton;
                            Button findViewById6 = (Button) q0_2.q(requireView, id);
                            if (findViewById6 != null) {
                                id = R.id.msgSubscriptionEmailError;
                                TextView findViewById7 = (TextView) q0_2.q(requireView, id);
                                if (findViewById7 != null) {
                                    id = R.id.msgSubscriptionEmailLL;
                                    LinearLayout findViewById8 = (LinearLayout) q0_2.q(requireView, id);
                                    if (findViewById8 != null) {
                                        id = R.id.msgSubscriptionEmailView;
                                        EditText findViewById9 = (EditText) q0_2.q(requireView, id);
                                        if (findViewById9 != null) {
                                            id = R.id.msgSubscriptionSubtitle;
                                            TextView findViewById10 = (TextView) q0_2.q(requireView, id);
                                            if (findViewById10 != null) {
                                                id = R.id.msgSuccessTitle;
                                                TextView findViewById11 = (TextView) q0_2.q(requireView, id);
                                                if (findViewById11 != null) {
                                                    // The root view must be a LinearLayout.
                                                    LinearLayout rootView = (LinearLayout) requireView;
                                                    // Only the continue button, the error text and the
                                                    // email field go into the binding; the other found
                                                    // views are checked for presence but not kept.
                                                    return new FragmentMessageOnboardingSuccessBinding(findViewById6, findViewById7, findViewById9);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if benefit1TV through benefit2TV are found but benefit3TV is not, id still
        // holds benefit3TV, and that resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(requireView.getResources().getResourceName(id)));
    }

    public ViewBindingFactory() {
        super(1);
    }
}
