/*
 * Stand-in for me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator (YoKeyword's Fragmentation
 * library, not served by Maven Central). Written from this project's callers; not the library's
 * source.
 *
 * Horizontal slide: a started screen comes in from the right while the covered one moves out to
 * the left; a pop does the reverse.
 */
package me.yokeyword.fragmentation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class DefaultHorizontalAnimator extends FragmentAnimator {

    /** Length of one slide in milliseconds. */
    static final long DURATION = 300;

    /**
     * Horizontal offset as a fraction of the view's own width, so that the animator can be made
     * before the view is laid out.
     */
    private static final Property<View, Float> WIDTH_FRACTION =
            new Property<View, Float>(Float.class, "widthFraction") {
                @Override
                public Float get(View view) {
                    int width = view.getWidth();
                    return width == 0 ? 0f : view.getTranslationX() / width;
                }

                @Override
                public void set(View view, Float fraction) {
                    view.setTranslationX(fraction * view.getWidth());
                }
            };

    public DefaultHorizontalAnimator() {
    }

    @Override
    public Animator createAnimator(int role) {
        switch (role) {
            case ENTER:
                return slide(1f, 0f);
            case EXIT:
                return slide(0f, -1f);
            case POP_ENTER:
                return slide(-1f, 0f);
            case POP_EXIT:
                return slide(0f, 1f);
            default:
                return null;
        }
    }

    private static Animator slide(float from, float to) {
        final ObjectAnimator animator = new ObjectAnimator();
        animator.setProperty(WIDTH_FRACTION);
        animator.setFloatValues(from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        // A hidden screen keeps its view: put it back in place, so that showing it again without
        // an animation (a tab switch) does not leave it off screen.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Object target = animator.getTarget();
                if (target instanceof View) {
                    ((View) target).setTranslationX(0f);
                }
            }
        });
        return animator;
    }
}
