/*
 * Handles the search action from a text field's soft keyboard. It hides the keyboard and clears
 * the field's focus, on behalf of one of three fragments. The constructor's kind value decides
 * which fragment type the owner is cast to before its activity is read: 0 is GroupFragment, 1 is
 * RegionSettingsFragment, and any other value is SearchFragment. The three switch branches are
 * identical apart from that cast. Any editor action other than search is reported as unhandled, so
 * the TextView keeps its default behaviour.
 */
package app.fragment.callbacks;

import android.app.Activity;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ru.talnefen.radio.ui.fragments.GroupFragment;
import ru.talnefen.radio.ui.fragments.RegionSettingsFragment;
import ru.talnefen.radio.ui.fragments.SearchFragment;

public final class ImeDoneListener implements TextView.OnEditorActionListener {
    /**
     * Selects the cast applied to the owner. If it does not match the real owner type, a
     * ClassCastException is thrown, but only when a search action actually arrives.
     */
    public final int kind;
    public final BaseFragment2 owner;

    public ImeDoneListener(BaseFragment2 baseFragment2, int i) {
        this.kind = i;
        this.owner = baseFragment2;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean handled = true;
        // Stays null throughout and is the token passed to the keyboard manager when the activity
        // has no focused view.
        IBinder binder = null;
        BaseFragment2 owner = this.owner;
        // 3 is EditorInfo.IME_ACTION_SEARCH: hide the keyboard and drop the focus
        switch (this.kind) {
            case 0:
                {
                    // If the owner is detached, getActivity returns null. No manager is then
                    // found, the hide call is skipped, and only the focus is cleared.
                    if (actionId == 3) {
                        Activity activity = ((GroupFragment) owner).getActivity();
                        Object systemService;
                        if (activity != null) {
                            systemService = activity.getSystemService("input_method");
                        } else {
                            systemService = null;
                        }
                        InputMethodManager manager;
                        if (systemService instanceof InputMethodManager) {
                            manager = (InputMethodManager) systemService;
                        } else {
                            manager = null;
                        }
                        if (manager != null) {
                            View currentFocus;
                            if (activity != null) {
                                currentFocus = activity.getCurrentFocus();
                            } else {
                                currentFocus = null;
                            }
                            // The window token comes from whichever view currently has focus in
                            // the activity, not necessarily the TextView that fired the action.
                            manager.hideSoftInputFromWindow(currentFocus != null ? currentFocus.getWindowToken()
                                    : binder, 0);
                        }
                        // Focus is cleared even when no input method manager could be obtained, so
                        // the field loses focus whether or not the keyboard was hidden.
                        view.clearFocus();
                    } else {
                        // Returning false for actions such as done or go lets the TextView apply
                        // its default handling for them.
                        handled = false;
                    }
                    return handled;
                }
            case 1:
                {
                    if (actionId == 3) {
                        Activity activity = ((RegionSettingsFragment) owner).getActivity();
                        Object systemService;
                        if (activity != null) {
                            systemService = activity.getSystemService("input_method");
                        } else {
                            systemService = null;
                        }
                        InputMethodManager manager;
                        if (systemService instanceof InputMethodManager) {
                            manager = (InputMethodManager) systemService;
                        } else {
                            manager = null;
                        }
                        if (manager != null) {
                            View currentFocus;
                            if (activity != null) {
                                currentFocus = activity.getCurrentFocus();
                            } else {
                                currentFocus = null;
                            }
                            manager.hideSoftInputFromWindow(currentFocus != null ? currentFocus.getWindowToken()
                                    : binder, 0);
                        }
                        view.clearFocus();
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            // Any kind other than 0 or 1, including negative values, ends up here and treats the
            // owner as a SearchFragment.
            default:
                {
                    if (actionId == 3) {
                        Activity activity = ((SearchFragment) owner).getActivity();
                        Object systemService;
                        if (activity != null) {
                            systemService = activity.getSystemService("input_method");
                        } else {
                            systemService = null;
                        }
                        InputMethodManager manager;
                        if (systemService instanceof InputMethodManager) {
                            manager = (InputMethodManager) systemService;
                        } else {
                            manager = null;
                        }
                        if (manager != null) {
                            View currentFocus;
                            if (activity != null) {
                                currentFocus = activity.getCurrentFocus();
                            } else {
                                currentFocus = null;
                            }
                            manager.hideSoftInputFromWindow(currentFocus != null ? currentFocus.getWindowToken()
                                    : binder, 0);
                        }
                        view.clearFocus();
                    } else {
                        handled = false;
                    }
                    return handled;
                }
        }
    }
}
