/*
 * Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (YoKeyword's Fragmentation
 * library, not served by Maven Central). Written from this project's callers; not the library's
 * source.
 *
 * Describes how fragment views move when SupportFragment.start() / pop() change screens. The
 * activity supplies one through SupportActivity.onCreateFragmentAnimator(). This base class moves
 * nothing: the screens change at once.
 */
package me.yokeyword.fragmentation.anim;

import android.animation.Animator;

public class FragmentAnimator {

    /** The new screen of a start(). */
    public static final int ENTER = 0;
    /** The screen a start() covers. */
    public static final int EXIT = 1;
    /** The screen a pop() uncovers. */
    public static final int POP_ENTER = 2;
    /** The screen a pop() removes. */
    public static final int POP_EXIT = 3;

    public FragmentAnimator() {
    }

    /**
     * Makes the animator for one fragment view in the given role (ENTER, EXIT, POP_ENTER or
     * POP_EXIT). The FragmentManager sets the view as the animator's target before starting it.
     *
     * @return the animator, or null for no movement
     */
    public Animator createAnimator(int role) {
        return null;
    }
}
