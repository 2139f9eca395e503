/*
 * Shows a full-screen RelativeLayout with the bg drawable and no child views, because setupUI is
 * empty. onCreateView sets the context and the static instance, then builds the root layout and
 * returns it. The screen size is copied from Global into width and height when the fragment is
 * created and again on each onResume, but nothing in this class reads them. The other lifecycle
 * overrides only call the superclass.
 */
package com.synerex.app.views.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.data.Global;
import com.somestudio.ccmonline.R;

public class TestFragment extends MyBaseBackFragment{

    private String TAG = TestFragment.class.getSimpleName();
    private Context mContext;
    private RelativeLayout parentView;
    private Button btnBack;
    /**
     * Set in onCreateView; this class has no onDestroyView that resets it.
     */
    public static TestFragment instance;
    private RelativeLayout layoutToolBar;
    private RelativeLayout bgrBanner;
    /**
     * Copied once at construction; onResume refreshes both if Global's screen size has changed
     * since.
     */
    private int width = Global.screenWidth, height = Global.screenHeight;
    public static TestFragment getInstance()
    {
        return instance;
    }
    public static TestFragment newInstance()
    {
        Bundle args = new Bundle();
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupUI() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Assigned before the layout is built, so getInstance returns this fragment from this
        // point on.
        instance = TestFragment.this;
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.removeAllViews();
        setupUI();
        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read from Global on every resume so the fields follow the current screen size.
        width = Global.screenWidth;
        height = Global.screenHeight;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
