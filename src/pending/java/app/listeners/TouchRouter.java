/*
 * A touch listener that picks one of ten behaviours by kind and casts target to what that
 * behaviour needs. Kinds 0, 1, 2, 7 and 8 delegate to other handlers and return their result. The
 * rest run here and always return false, so the view's own touch handling still runs. Kind 3 runs
 * an action on press and clicks on release. Kinds 4 to 6 hide the soft keyboard and clear focus
 * for a fragment. The default counts quick repeated releases on a TouchTracker.
 */
package app.listeners;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.my.target.j0_2;
import com.my.target.ja;
import com.my.target.s6;
import com.yandex.div.core.view2.divs.BaseDivViewExtensionsKt;
import com.yandex.div.core.view2.divs.DivActionBinder;

import java.util.ArrayList;

import functions.ActionFunction;
import functions.GestureFunction;
import properties.PropertyRef;
import touch.TouchTracker;
import ru.talnefen.radio.ui.fragments.GroupFragment;
import ru.talnefen.radio.ui.fragments.RegionSettingsFragment;
import ru.talnefen.radio.ui.fragments.SearchFragment;

public final class TouchRouter implements View.OnTouchListener {

    /**
     * Selects the case in onTouch; target must match that case's cast, or onTouch throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TouchRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                return j0_2.a((j0_2.e) target, view, motionEvent);
            case 1:
                return ((ja) target).a(view, motionEvent);
            case 2:
                return s6.a((s6.b_2) target, view, motionEvent);
            case 3:
                int actionMasked = motionEvent.getActionMasked();
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP; moves, cancels and other actions do
                // nothing here.
                if (actionMasked == 0) {
                    ((ActionFunction) target).invoke();
                } else {
                    if (actionMasked == 1) {
                        // A release triggers the view's click handling directly from this
                        // listener.
                        view.performClick();
                    }
                }
                return false;
            case 4:
                PropertyRef[] groupPropertyArr = GroupFragment.delegatedProperties;
                GroupFragment groupFragment = (GroupFragment) target;
                Activity activity = groupFragment.getActivity();
                // Each step tolerates a fragment with no activity: a null activity gives no
                // service, and the keyboard step is skipped.
                Object object = activity != null ? activity.getSystemService("input_method") : null;
                InputMethodManager inputMethodManager = object instanceof InputMethodManager ? (InputMethodManager) object : null;
                if (inputMethodManager != null) {
                    View focused = activity != null ? activity.getCurrentFocus() : null;
                    // With no focused view, a null window token is passed.
                    inputMethodManager.hideSoftInputFromWindow(focused != null ? focused.getWindowToken() : null, 0);
                }
                Activity activity2 = groupFragment.getActivity();
                // After the keyboard is hidden, the focused view also loses focus; each step is
                // skipped when the activity or focus is null.
                if (activity2 != null) {
                    View currentFocus = activity2.getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
                return false;
            case 5:
                // Same keyboard-hiding and focus-clearing steps as case 4, for a
                // RegionSettingsFragment.
                PropertyRef[] propertyArr = RegionSettingsFragment.delegatedProperties;
                RegionSettingsFragment regionSettingsFragment = (RegionSettingsFragment) target;
                Activity activity3 = regionSettingsFragment.getActivity();
                Object object2 = activity3 != null ? activity3.getSystemService("input_method") : null;
                InputMethodManager inputMethodManager2 = object2 instanceof InputMethodManager ? (InputMethodManager) object2 : null;
                if (inputMethodManager2 != null) {
                    View focused2 = activity3 != null ? activity3.getCurrentFocus() : null;
                    inputMethodManager2.hideSoftInputFromWindow(focused2 != null ? focused2.getWindowToken() : null, 0);
                }
                Activity activity4 = regionSettingsFragment.getActivity();
                if (activity4 != null) {
                    View currentFocus2 = activity4.getCurrentFocus();
                    if (currentFocus2 != null) {
                        currentFocus2.clearFocus();
                    }
                }
                return false;
            case 6:
                // Same steps again, for a SearchFragment.
                PropertyRef[] propertyArr2 = SearchFragment.delegatedProperties;
                SearchFragment searchFragment = (SearchFragment) target;
                Activity activity5 = searchFragment.getActivity();
                Object object3 = activity5 != null ? activity5.getSystemService("input_method") : null;
                InputMethodManager inputMethodManager3 = object3 instanceof InputMethodManager ? (InputMethodManager) object3 : null;
                if (inputMethodManager3 != null) {
                    View focused3 = activity5 != null ? activity5.getCurrentFocus() : null;
                    inputMethodManager3.hideSoftInputFromWindow(focused3 != null ? focused3.getWindowToken() : null, 0);
                }
                Activity activity6 = searchFragment.getActivity();
                if (activity6 != null) {
                    View currentFocus3 = activity6.getCurrentFocus();
                    if (currentFocus3 != null) {
                        currentFocus3.clearFocus();
                    }
                }
                return false;
            case 7:
                // Delegates to a static helper with the gesture function and returns its result as
                // the consumed flag.
                return BaseDivViewExtensionsKt.a((GestureFunction) target, view, motionEvent);
            case 8:
                // Delegates to DivActionBinder.g with the target list and returns its result.
                return DivActionBinder.g((ArrayList) target, view, motionEvent);
            default:
                TouchTracker tracker = (TouchTracker) target;
                // Only ACTION_UP (1) is counted; other actions fall through to return false.
                if (motionEvent.getAction() == 1) {
                    // a release more than 300 ms after the previous one starts a new sequence
                    long elapsed = System.currentTimeMillis() - tracker.lastTouchTime;
                    // A negative gap, as when the clock is set back, also resets repeatTouch. With
                    // a previous release at 1000 and now 1250, the elapsed 250 leaves repeatTouch
                    // unchanged for handleTouch.
                    if (elapsed < 0L || elapsed > 300L) {
                        tracker.repeatTouch = false;
                    }
                    tracker.handleTouch();
                    // Set after handleTouch so the next release within 300 ms sees repeatTouch
                    // true. The time is read again afterwards, so time spent inside handleTouch
                    // does not count toward the next gap.
                    tracker.repeatTouch = true;
                    tracker.lastTouchTime = System.currentTimeMillis();
                }
                return false;
        }
    }
}
