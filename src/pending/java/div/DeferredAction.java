/*
 * Runs one deferred UI step, picked by kind, against a target object whose type must match that
 * kind, or the cast throws ClassCastException. Kinds 0 to 7 each handle one target type, and any
 * other kind requests a layout pass on a view held by a TextInputLayout.
 */
package div;

import app.sheet.SheetHolder;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.yandex.div.core.view2.DivVisibilityActionTracker;
import com.yandex.div.core.view2.animations.DivTransitionHandler;
import com.yandex.div.core.view2.errors.VariableMonitorView;

import tasks.TaskRunner;

import toggle.ToggleHolder;

import dropdown.DropdownState;
import dropdown.DropdownView;

public final class DeferredAction implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DivVisibilityActionTracker.a((DivVisibilityActionTracker) this.target);
                return;
            case 1:
                DivTransitionHandler.a((DivTransitionHandler) this.target);
                return;
            case 2:
                ((TaskRunner) this.target).execute();
                return;
            case 3:
                // The pending flag is cleared first, so it ends up off even when neither branch
                // below acts.
                SheetHolder holder = (SheetHolder) this.target;
                holder.pending = false;
                SideSheetBehavior s = (SideSheetBehavior) holder.sheet;
                ViewDragHelper helper = s.i;
                // The helper branch wins: when its check passes, the view is settled and the h ==
                // 2 branch is not tried.
                if (helper != null && helper.h()) {
                    holder.settle(holder.view);
                    return;
                }
                if (s.h == 2) {
                    s.w(holder.view);
                    return;
                }
                return;
            case 4:
                // Clear the pending flag while locked.
                ToggleHolder t = (ToggleHolder) this.target;
                // Net effect is pending = pending && !locked; for example pending true with locked
                // true gives false, while pending true with locked false stays true.
                boolean value = t.pending;
                if (value && t.locked) {
                    value = false;
                }
                t.pending = value;
                return;
            case 5:
                VariableMonitorView.a((VariableMonitorView) this.target);
                return;
            case 6:
                ((DropdownState) this.target).setShown(true);
                return;
            case 7:
                DropdownView view = (DropdownView) this.target;
                // The popup state is read once and written both through setShown and into showing,
                // so the two agree.
                boolean showing = view.popup.isPopupShowing();
                view.setShown(showing);
                view.showing = showing;
                return;
            default:
                ((TextInputLayout) this.target).e.requestLayout();
                return;
        }
    }
}
