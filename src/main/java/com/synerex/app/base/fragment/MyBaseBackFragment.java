/*
 * Base for pushed screens: it records the host activity on attach, forwards loading-indicator
 * calls to the shared BaseAppActivity instance, and makes Back pop this fragment off the
 * Fragmentation stack.
 */
package com.synerex.app.base.fragment;

import android.app.Activity;
import android.content.Context;

import com.synerex.activity.base.BaseAppActivity;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the screens opened over the tabs; Back closes the screen.
 */
public abstract class MyBaseBackFragment extends SupportFragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    public void showLoading(Context context, boolean isCancelable) {
        BaseAppActivity.getInstance().showLoading(context, isCancelable);
    }

    public void dismissLoading() {
        BaseAppActivity.getInstance().dismissLoading();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Pops this screen; returning true below marks Back as consumed, so the activity does not
        // act on it too.
        pop();
        return true;
    }
}
