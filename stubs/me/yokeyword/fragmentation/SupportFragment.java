/*
 * Stand-in for me.yokeyword.fragmentation.SupportFragment (YoKeyword's Fragmentation library, not
 * served by Maven Central). Written from this project's callers; not the library's source. Real
 * fragment navigation on androidx fragments (see FragmentStack).
 *
 * Members the project's fragments use (through its MyBaseMainFragment / MyBaseBackFragment):
 * start, pop, popTo, post, and the overridden onLazyInitView and onBackPressedSupport. The tab
 * host (MainFragment) needs loadMultipleRootFragment, showHideFragment, loadRootFragment and
 * findChildFragment.
 */
package me.yokeyword.fragmentation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Bundle mCreateState;
    private boolean mLazyInitDone;
    private boolean mSupportVisible;

    // ---- navigation ------------------------------------------------------------------------

    /**
     * Opens a screen on top of this one, in the same FragmentManager and container, hiding the
     * screen it covers; pop() returns.
     */
    public void start(ISupportFragment toFragment) {
        if (!isInStack("start")) {
            return;
        }
        FragmentStack.run(getParentFragmentManager(), getActivity(), new Runnable() {
            @Override
            public void run() {
                FragmentStack.start(SupportFragment.this, toFragment);
            }
        });
    }

    /** Closes the top screen of this fragment's stack and shows the one below it. */
    public void pop() {
        if (!isInStack("pop")) {
            return;
        }
        final FragmentManager fm = getParentFragmentManager();
        FragmentStack.run(fm, getActivity(), new Runnable() {
            @Override
            public void run() {
                FragmentStack.pop(fm);
            }
        });
    }

    /**
     * Closes every screen above the topmost fragment of {@code targetFragmentClass} in this
     * fragment's stack, and that fragment too if {@code includeTargetFragment}.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        if (!isInStack("popTo")) {
            return;
        }
        final FragmentManager fm = getParentFragmentManager();
        FragmentStack.run(fm, getActivity(), new Runnable() {
            @Override
            public void run() {
                FragmentStack.popTo(fm, targetFragmentClass, includeTargetFragment);
            }
        });
    }

    /** False (and a log line) when this fragment has already left its FragmentManager. */
    private boolean isInStack(String action) {
        if (isAdded()) {
            return true;
        }
        Log.w("Fragmentation", action + "() on " + getClass().getSimpleName() + ", which is not added");
        return false;
    }

    /** Runs the action on the main thread after the work already queued there (pending transactions included). */
    public void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    // ---- child screens (tab host) ----------------------------------------------------------

    /** Puts a first child screen into a container of this fragment's view. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        final FragmentManager fm = getChildFragmentManager();
        FragmentStack.run(fm, getActivity(), new Runnable() {
            @Override
            public void run() {
                FragmentStack.loadRoot(fm, containerId, toFragment);
            }
        });
    }

    /**
     * Puts several child screens into one container of this fragment's view (tabs): the one at
     * {@code showPosition} shown, the others hidden.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        final FragmentManager fm = getChildFragmentManager();
        FragmentStack.run(fm, getActivity(), new Runnable() {
            @Override
            public void run() {
                FragmentStack.loadMultipleRoot(fm, containerId, showPosition, toFragments);
            }
        });
    }

    /**
     * Shows one child screen and hides another (tab switch); with {@code hideFragment} null,
     * hides every other screen of that container.
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        final FragmentManager fm = getChildFragmentManager();
        FragmentStack.run(fm, getActivity(), new Runnable() {
            @Override
            public void run() {
                FragmentStack.showHide(fm, showFragment, hideFragment);
            }
        });
    }

    /** The topmost child fragment of exactly this class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) FragmentStack.findTop(getChildFragmentManager(), fragmentClass);
    }

    // ---- callbacks -------------------------------------------------------------------------

    /** Called once per view, the first time this screen is visible. */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Back reached this screen; false (the default) passes it on. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    // ---- visibility tracking for onLazyInitView ---------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreateState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        setSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSupportVisible = false;
        mLazyInitDone = false;
    }

    private void updateVisible() {
        setSupportVisible(isResumed() && !isHidden() && isParentVisible());
    }

    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).mSupportVisible;
        }
        return parent.isResumed() && !parent.isHidden();
    }

    private void setSupportVisible(boolean visible) {
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible && !mLazyInitDone) {
            mLazyInitDone = true;
            onLazyInitView(mCreateState);
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisible();
                }
            }
        }
    }

    // ---- start()/pop() animation ------------------------------------------------------------

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        int role;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            role = enter ? FragmentAnimator.ENTER : FragmentAnimator.EXIT;
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            role = enter ? FragmentAnimator.POP_ENTER : FragmentAnimator.POP_EXIT;
        } else {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        Activity activity = getActivity();
        Animator animator = null;
        if (activity instanceof SupportActivity) {
            animator = ((SupportActivity) activity).getFragmentAnimator().createAnimator(role);
        }
        if (animator == null) {
            // start()/pop() set the open/close transition only for this animator; without one,
            // change at once rather than fall back to the FragmentManager's own transition.
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(0);
        }
        return animator;
    }
}
