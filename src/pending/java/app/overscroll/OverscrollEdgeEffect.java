/*
 * Replaces the platform edge glow of three scrolling containers with an offset of their children,
 * driven by each container's SpringAnimation. Each constructor fixes kind (0
 * CategoriesRecyclerView, 1 OverscrollNestedScrollView, 2 OverscrollRecyclerView) and a sign from
 * the edge. Every override switches on kind to cast view back to its real type. A pull calls c()
 * on the spring and adds a share of the container's size to childTranslation, and a release hands
 * the accumulated childTranslation to the spring. An absorbed fling sets the spring's a field to a
 * scaled velocity, while drawing, sizing and finishing are no-ops that report a finished effect.
 */
package app.overscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EdgeEffect;

import androidx.dynamicanimation.animation.SpringAnimation;

import ru.talnefen.radio.ui.custom.CategoriesRecyclerView;
import ru.talnefen.radio.ui.custom.OverscrollNestedScrollView;
import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

/**
 * Edge effect that draws nothing and moves the owning view's children with a spring instead.
 */
public final class OverscrollEdgeEffect extends EdgeEffect {

    /**
     * Chooses the container type in every switch; the default branches cover kind 1, the nested
     * scroll view.
     */
    public final int kind;
    public final ViewGroup view;
    public final int sign; // +1 or -1 depending on the edge

    /**
     * Vertical edges only: any direction other than 1 or 3 throws before the effect can be used.
     */
    public OverscrollEdgeEffect(
            final int direction,
            final OverscrollNestedScrollView overscrollNestedScrollView,
            final Context context
    ) {
        super(context);

        this.kind = 1;

        this.view = overscrollNestedScrollView;
        switch (direction) {
            case 1: // top
                this.sign = 1;
                break;
            case 3: // bottom
                this.sign = -1;
                break;
            default:
                throw new IllegalArgumentException(
                        "MainNestedScrollView only " + "support vertical orientation"
                );
        }
    }

    public OverscrollEdgeEffect(
            final int direction,
            final OverscrollRecyclerView view,
            final Context context
    ) {
        super(context);

        this.kind = 2;

        this.view = view;
        switch (direction) {
            case 1: // top
                this.sign = 1;
                break;
            case 3: // bottom
                this.sign = -1;
                break;
            default:
                throw new IllegalArgumentException(
                        "OverscrollRecyclerView only " + "support vertical orientation"
                );
        }
    }

    /**
     * Horizontal edges only: direction 0 gives sign +1 and 2 gives -1, so pulls on opposite edges
     * push childTranslation in opposite directions; 1 and 3 throw.
     */
    public OverscrollEdgeEffect(
            final int direction,
            final CategoriesRecyclerView view,
            final Context context
    ) {
        super(context);

        this.kind = 0;

        this.view = view;
        switch (direction) {
            case 0: { // left
                this.sign = 1;
                break;
            }

            case 2: { // right
                this.sign = -1;
                break;
            }

            default: {
                throw new IllegalArgumentException("CategoriesRecyclerView only "
                                                   + "support horizontal orientation");
            }
        }
    }

    /**
     * deltaDistance is the change since the last pull as a fraction of the view size; displacement
     * is ignored. The offset adds up across pulls: width 1000 and deltaDistance 0.05 at the left
     * edge add 1000 × 0.05 × 0.2 = 10 to childTranslation, and the same pull at the right edge
     * subtracts 10.
     */
    @Override
    public void onPull(final float deltaDistance, final float displacement) {
        switch (this.kind) {
            case 0: {
                final CategoriesRecyclerView recyclerView = (CategoriesRecyclerView) this.view;
                final float translation = this.sign * recyclerView.getWidth() * deltaDistance
                                          * 0.2F;
                // The spring's c() is called before the offset changes in every branch, then the
                // container applies the summed translation through its static helper.
                recyclerView.springAnimation.c();
                CategoriesRecyclerView.applyChildrenTranslationStatic(
                        recyclerView,
                        recyclerView.childTranslation + translation
                );

                break;
            }

            case 2: {
                final OverscrollRecyclerView recyclerView = (OverscrollRecyclerView) this.view;
                final float translation = this.sign * recyclerView.getHeight() * deltaDistance
                                          * 0.2F;
                recyclerView.springAnimation.c();
                OverscrollRecyclerView.applyChildrenTranslationStatic(
                        recyclerView,
                        recyclerView.childTranslation + translation
                );

                break;
            }

            default: {
                final OverscrollNestedScrollView scrollView = (OverscrollNestedScrollView) this.view;
                // The sign is negated here and the result subtracted, which lands in the same
                // direction as the other kinds: height 2000 and deltaDistance 0.01 at the top give
                // -4, so childTranslation grows by 4.
                final float translation = scrollView.getHeight() * deltaDistance
                                          * 0.2F
                                          * -this.sign;
                scrollView.bounceAnimation.c();
                scrollView.setChildTranslation(scrollView.childTranslation - translation);

                break;
            }
        }
    }

    /**
     * Does nothing while the spring's e flag is true; otherwise the offset built up by onPull is
     * written into b and c is set before g() runs.
     */
    @Override
    public void onRelease() {
        switch (this.kind) {
            case 0: {
                final CategoriesRecyclerView recyclerView = (CategoriesRecyclerView) this.view;
                final SpringAnimation animation = recyclerView.springAnimation;
                if (!animation.e) {
                    animation.b = recyclerView.childTranslation;
                    animation.c = true;
                    animation.g();
                    // Kinds 0 and 2 then call a() with the current uptime, while the nested scroll
                    // view starts through its own doFirstAnimationFrame.
                    final long currentTime = SystemClock.uptimeMillis();
                    recyclerView.springAnimation.a(currentTime);
                }

                break;
            }

            case 2: {
                final OverscrollRecyclerView recyclerView = (OverscrollRecyclerView) this.view;
                final SpringAnimation animation = recyclerView.springAnimation;
                if (!animation.e) {
                    animation.b = recyclerView.childTranslation;
                    animation.c = true;
                    animation.g();
                    final long currentTime = SystemClock.uptimeMillis();
                    recyclerView.springAnimation.a(currentTime);
                }

                break;
            }

            default: {
                final OverscrollNestedScrollView scrollView = (OverscrollNestedScrollView) this.view;
                if (!scrollView.bounceAnimation.e) {
                    final SpringAnimation animation = scrollView.bounceAnimation;
                    animation.b = scrollView.childTranslation;
                    animation.c = true;
                    animation.g();
                    scrollView.doFirstAnimationFrame();
                }

                break;
            }
        }
    }

    /**
     * Every kind reports finished and draw below returns false for every kind, as the effect
     * paints nothing and the offset lives in the children.
     */
    @Override
    public boolean isFinished() {
        switch (this.kind) {
            case 0: {
                return true;
            }

            case 2: {
                return true;
            }

            default: {
                return true;
            }
        }
    }

    /**
     * The size is not kept; onPull reads the container's current width or height on each call
     * instead.
     */
    @Override
    public void setSize(final int width, final int height) {
        switch (this.kind) {
            case 0: {
                break;
            }

            case 2: {
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public boolean draw(Canvas canvas) {
        switch (this.kind) {
            case 0: {
                return false;
            }

            case 2: {
                return false;
            }

            default: {
                return false;
            }
        }
    }

    /**
     * The fling value is velocity × sign × 0.8, e.g. velocity 3000 at a top edge gives 2400. With
     * childTranslation at -5 (signum -1) or 0 (signum 0) the signs differ and a is set to 2400; at
     * +5 the signs match and the fling is dropped. Velocity 0 with zero translation is dropped
     * too.
     */
    @Override
    public void onAbsorb(final int velocity) {
        // Only start a fling when it points away from the current translation
        switch (this.kind) {
            case 0: {
                final float translation = this.sign * velocity * 0.8F;
                final CategoriesRecyclerView recyclerView = (CategoriesRecyclerView) this.view;
                final float sign0 = Math.signum(translation);
                final float sign1 = Math.signum(recyclerView.childTranslation);
                if (sign0 != sign1) {
                    recyclerView.springAnimation.a = translation;
                    recyclerView.springAnimation.g();
                    final long currentTime = SystemClock.uptimeMillis();
                    recyclerView.springAnimation.a(currentTime);
                }

                break;
            }

            case 2: {
                final float translation = this.sign * velocity * 0.8F;
                final OverscrollRecyclerView recyclerView = (OverscrollRecyclerView) this.view;
                final float sign0 = Math.signum(translation);
                final float sign1 = Math.signum(recyclerView.childTranslation);
                if (sign0 != sign1) {
                    recyclerView.springAnimation.a = translation;
                    recyclerView.springAnimation.g();
                    final long currentTime = SystemClock.uptimeMillis();
                    recyclerView.springAnimation.a(currentTime);
                }

                break;
            }

            default: {
                final float translation = this.sign * velocity * 0.8F;
                final OverscrollNestedScrollView scrollView = (OverscrollNestedScrollView) this.view;
                final float sign0 = Math.signum(translation);
                final float sign1 = Math.signum(scrollView.childTranslation);
                if (sign0 != sign1) {
                    scrollView.bounceAnimation.a = translation;
                    // The nested scroll view again replaces a(uptime) with doFirstAnimationFrame
                    // after g().
                    scrollView.bounceAnimation.g();
                    scrollView.doFirstAnimationFrame();
                }

                break;
            }
        }
    }

}
