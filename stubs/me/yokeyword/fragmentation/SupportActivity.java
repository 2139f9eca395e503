/*
 * Stand-in for me.yokeyword.fragmentation.SupportActivity (YoKeyword's Fragmentation library, not
 * served by Maven Central). Written from this project's callers; not the library's source. Real
 * fragment navigation on androidx fragments (see FragmentStack).
 *
 * Members the project uses: loadRootFragment, findFragment, onBackPressedSupport (overridden by
 * BaseAppActivity, MainActivity, PlayActivity, LoginPhoneNumberActivity) and
 * onCreateFragmentAnimator (overridden by MainActivity).
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    private FragmentAnimator mFragmentAnimator;
    private final List<Runnable> mWhenResumed = new ArrayList<>();

    /**
     * Puts the first screen into a container of this activity's layout, without a back stack
     * step.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        final FragmentManager fm = getSupportFragmentManager();
        FragmentStack.run(fm, this, new Runnable() {
            @Override
            public void run() {
                FragmentStack.loadRoot(fm, containerId, toFragment);
            }
        });
    }

    /**
     * The topmost fragment of exactly this class among this activity's own (not nested)
     * fragments, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) FragmentStack.findTop(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * The animator for start()/pop() of the fragments in this activity, asked for once. The
     * default moves nothing.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
            if (mFragmentAnimator == null) {
                mFragmentAnimator = new FragmentAnimator();
            }
        }
        return mFragmentAnimator;
    }

    /**
     * Back goes first to the top visible fragment (its own children first); when none handles
     * it, to onBackPressedSupport().
     */
    @Override
    public void onBackPressed() {
        if (FragmentStack.dispatchBack(getSupportFragmentManager())) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Back that no fragment handled: pops the top screen of this activity's stack, or, at the
     * root, does the activity's default back (finishes it).
     */
    public void onBackPressedSupport() {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            FragmentStack.run(fm, this, new Runnable() {
                @Override
                public void run() {
                    FragmentStack.pop(fm);
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    void runWhenResumed(Runnable action) {
        mWhenResumed.add(action);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!mWhenResumed.isEmpty()) {
            List<Runnable> actions = new ArrayList<>(mWhenResumed);
            mWhenResumed.clear();
            for (Runnable action : actions) {
                action.run();
            }
        }
    }
}
