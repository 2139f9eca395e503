/*
 * Part of the stand-in for YoKeyword's Fragmentation library (me.yokeyword.fragmentation, not
 * served by Maven Central). This helper is the stand-in's own: the fragment transactions behind
 * SupportActivity and SupportFragment, written on androidx FragmentManager.
 *
 * Model: every screen is a fragment in some FragmentManager and container. start() adds the new
 * screen on top in the caller's container, hides the screen it covers and records the step on the
 * FragmentManager's back stack under the new fragment's tag; pop() reverses the last step. Roots
 * (loadRootFragment) are not on the back stack.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

final class FragmentStack {

    private static final String TAG = "Fragmentation";

    private FragmentStack() {
    }

    /** A tag unique among the fragments alive at the same time; also the back stack entry name. */
    static String newTag(Object fragment) {
        return fragment.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(fragment));
    }

    /**
     * Runs a FragmentManager action now, or, when the manager has saved its state (the host is
     * stopped), once the host activity resumes.
     */
    static void run(FragmentManager fm, Activity host, Runnable action) {
        if (!fm.isStateSaved()) {
            action.run();
        } else if (host instanceof SupportActivity) {
            ((SupportActivity) host).runWhenResumed(action);
        } else {
            Log.w(TAG, "fragment action dropped: state already saved and no SupportActivity host");
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment fragment = (Fragment) root;
        fm.beginTransaction().add(containerId, fragment, newTag(fragment)).commit();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... roots) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            Fragment fragment = (Fragment) roots[i];
            ft.add(containerId, fragment, newTag(fragment));
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        Fragment showFragment = (Fragment) show;
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        if (hide != null) {
            if (hide != show) {
                ft.hide((Fragment) hide);
            }
        } else {
            // No fragment named: hide every other screen in the same container.
            for (Fragment other : fm.getFragments()) {
                if (other != showFragment && other instanceof ISupportFragment
                        && other.getId() == showFragment.getId()) {
                    ft.hide(other);
                }
            }
        }
        ft.commit();
    }

    /**
     * Adds {@code to} over the top visible screen of {@code from}'s container, in {@code from}'s
     * FragmentManager, hiding that screen, as one back stack step.
     */
    static void start(Fragment from, ISupportFragment to) {
        Fragment toFragment = (Fragment) to;
        FragmentManager fm = from.getParentFragmentManager();
        int containerId = from.getId();
        if (containerId == 0) {
            Log.w(TAG, "start(" + toFragment.getClass().getSimpleName() + "): "
                    + from.getClass().getSimpleName() + " is not in a container");
            return;
        }
        Fragment covered = topIn(fm, containerId);
        if (covered == null) {
            covered = from;
        }
        String tag = newTag(toFragment);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(containerId, toFragment, tag);
        if (!covered.isHidden()) {
            ft.hide(covered);
        }
        ft.addToBackStack(tag);
        ft.commit();
    }

    /** Reverses the last start() in this FragmentManager; nothing when only roots are left. */
    static void pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /**
     * Pops every screen above the topmost fragment of exactly {@code targetClass} in this
     * FragmentManager, and that fragment too when {@code includeTarget}.
     */
    static void popTo(FragmentManager fm, Class<?> targetClass, boolean includeTarget) {
        Fragment target = findTop(fm, targetClass);
        if (target == null) {
            Log.w(TAG, "popTo: no " + targetClass.getSimpleName() + " in the stack");
            return;
        }
        String entryName = target.getTag();
        if (entryName != null && hasEntry(fm, entryName)) {
            fm.popBackStack(entryName, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
            return;
        }
        // The target is a root: pop every step, then remove the root itself if asked.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (includeTarget) {
            fm.beginTransaction().remove(target).commit();
        }
    }

    private static boolean hasEntry(FragmentManager fm, String name) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** The last added fragment of exactly this class, or null. */
    static Fragment findTop(FragmentManager fm, Class<?> fragmentClass) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.getClass() == fragmentClass && !f.isRemoving()) {
                return f;
            }
        }
        return null;
    }

    /** The last added, shown screen in the given container (any container when 0), or null. */
    static Fragment topIn(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()
                    && (containerId == 0 || f.getId() == containerId)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Offers back to the top visible screen of this FragmentManager, innermost child first.
     *
     * @return true if some fragment handled it
     */
    static boolean dispatchBack(FragmentManager fm) {
        Fragment top = topIn(fm, 0);
        if (top == null) {
            return false;
        }
        if (dispatchBack(top.getChildFragmentManager())) {
            return true;
        }
        return ((ISupportFragment) top).onBackPressedSupport();
    }
}
