/*
 * Forwards each frame of an overscroll spring to the container it moves, using the same kind
 * numbering as OverscrollEdgeEffect. Kind 0 applies value as the CategoriesRecyclerView children's
 * translation, and kind 1 passes animation, value and velocity to the nested scroll view's bounce
 * handler. Any other kind applies value to an OverscrollRecyclerView.
 */
package app.overscroll;

import android.view.ViewGroup;

import androidx.dynamicanimation.animation.DynamicAnimation;

import ru.talnefen.radio.ui.custom.CategoriesRecyclerView;
import ru.talnefen.radio.ui.custom.OverscrollNestedScrollView;
import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

public final class OverscrollUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {

    /**
     * Must agree with the target's real class; a mismatch fails with ClassCastException on the
     * first update.
     */
    public final int kind;
    public final ViewGroup target;

    public OverscrollUpdateListener(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(
            DynamicAnimation animation,
            float value,
            float velocity
    ) {
        switch (this.kind) {
            case 0: {
                CategoriesRecyclerView.applyChildrenTranslation((CategoriesRecyclerView) this.target, value);
                break;
            }

            case 1: {
                OverscrollNestedScrollView.onBounceAnimationUpdate(
                        (OverscrollNestedScrollView) this.target,
                        animation,
                        value,
                        velocity
                );

                break;
            }

            default: {
                OverscrollRecyclerView.applyChildrenTranslation((OverscrollRecyclerView) this.target, value);
                break;
            }
        }
    }

}
