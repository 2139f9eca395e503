/*
 * Builds the main screen in code: a bottom bar of four equal-width image tabs under a FrameLayout
 * that holds the tab fragments. onViewCreated either creates the four tab fragments and loads them
 * into the container with Home shown, or, after recreation, finds the restored ones and takes the
 * visible one as the current tab. selectTab swaps the visible fragment with showHideFragment,
 * mirrors the choice into CommonUtils.currentTab and redraws the icons. While the view exists, the
 * fragment is registered on the activity-scoped EventBus, so a StartFragmentEvent pushes a screen
 * over the tabs.
 */
package com.synerex.app.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.somestudio.ccmonline.R;
import com.synerex.app.base.fragment.MyBaseMainFragment;
import com.synerex.app.eventbus.StartFragmentEvent;
import com.synerex.app.views.fragment.more.MoreSettingsFragment;
import com.synerex.constant.TabType;
import com.synerex.data.Global;
import com.synerex.session.SessionLogin;
import com.synerex.util.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Root of MainActivity: the four tabs (Home, Store, Friends, More, in TabType order) over a bottom
 * bar. Store and Friends need a login. Screens posted as StartFragmentEvent open over the tabs.
 */
public class MainFragment extends SupportFragment {
    /**
     * Indexed by tab code: position i of TAB_IDS, ICONS_ON and ICONS_OFF all describe the same
     * tab, so the three arrays must keep the TabType order.
     */
    private static final int[] TAB_IDS = {R.id.menu_btHome, R.id.menu_btBuy, R.id.menu_btFriend, R.id.menu_btSetting};
    private static final int[] ICONS_ON = {R.drawable.ic_home, R.drawable.ic_money_menu, R.drawable.ic_friend, R.drawable.ic_setting_menu};
    private static final int[] ICONS_OFF = {R.drawable.ic_home_no, R.drawable.ic_money_menu_no, R.drawable.ic_friend_no, R.drawable.ic_setting_menu_no};

    /**
     * Set only by newInstance; getInstance returns the most recently created MainFragment, or null
     * before the first one.
     */
    private static MainFragment instance;
    private final SupportFragment[] mFragments = new SupportFragment[4];
    private final ImageView[] tabViews = new ImageView[4];
    /**
     * Index into mFragments and tabViews of the tab on screen.
     */
    private int currentTab = TabType.HOME.getCode();

    public static MainFragment newInstance() {
        instance = new MainFragment();
        return instance;
    }

    public static MainFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getContext());
        LinearLayout bar = new LinearLayout(getContext());
        bar.setId(R.id.menu_bar);
        bar.setBackgroundResource(R.drawable.footer_bg);
        // Bar height scales the TAB_HEIGHT constant by screenWidth/480, multiplying before
        // dividing to keep integer precision; for example, a width of 960 gives twice the
        // constant.
        RelativeLayout.LayoutParams lpBar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Global.screenWidth * CommonUtils.Const.TAB_HEIGHT / 480);
        lpBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(bar, lpBar);
        for (int i = 0; i < tabViews.length; i++) {
            final int tab = i;
            tabViews[i] = new ImageView(getContext());
            tabViews[i].setId(TAB_IDS[i]);
            tabViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            // Zero width with weight 1 gives the four tabs equal shares of the bar width.
            bar.addView(tabViews[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        FrameLayout content = new FrameLayout(getContext());
        content.setId(R.id.fl_tab_container);
        RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Placing the container ABOVE the bar relies on the bar's id, which was set before the bar
        // was added.
        lpContent.addRule(RelativeLayout.ABOVE, R.id.menu_bar);
        root.addView(content, lpContent);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finding Home among the child fragments means Fragmentation restored this fragment's
        // children; null means a first start.
        mFragments[TabType.HOME.getCode()] = findChildFragment(HomeFragment.class);
        if (mFragments[TabType.HOME.getCode()] == null) {
            mFragments[TabType.HOME.getCode()] = HomeFragment.newInstance();
            mFragments[TabType.NAP_TIEN.getCode()] = StoresFragment.newInstance();
            mFragments[TabType.BAN_BE.getCode()] = FriendsFragment.newInstance();
            mFragments[TabType.CAI_DAT.getCode()] = MoreSettingsFragment.newInstance();
            // Adds all four fragments to the container and shows only Home, hiding the rest.
            loadMultipleRootFragment(R.id.fl_tab_container, TabType.HOME.getCode(), mFragments);
        } else {
            mFragments[TabType.NAP_TIEN.getCode()] = findChildFragment(StoresFragment.class);
            mFragments[TabType.BAN_BE.getCode()] = findChildFragment(FriendsFragment.class);
            mFragments[TabType.CAI_DAT.getCode()] = findChildFragment(MoreSettingsFragment.class);
            // The restored current tab is the one not hidden; if several are not hidden, the last
            // one wins.
            for (int i = 0; i < mFragments.length; i++) {
                if (mFragments[i] != null && !mFragments[i].isHidden()) {
                    currentTab = i;
                }
            }
        }
        CommonUtils.currentTab = currentTab;
        updateTabIcons();
        // Registered here and unregistered in onDestroyView, so events reach only a fragment with
        // a live view.
        EventBusActivityScope.getDefault(getActivity()).register(this);
    }

    @Override
    public void onDestroyView() {
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        super.onDestroyView();
    }

    /**
     * Shows one tab. Store and Friends ask for a login first when nobody is logged in.
     */
    public void selectTab(int tab) {
        // For Store and Friends with nobody logged in, the current tab's fragment shows the login
        // dialog and the tab does not change.
        if ((tab == TabType.NAP_TIEN.getCode() || tab == TabType.BAN_BE.getCode())
                && !SessionLogin.getInstance(getActivity()).isLoggedIn()) {
            ((MyBaseMainFragment) mFragments[currentTab]).showDialogLogin();
            return;
        }
        // Reselecting the current tab skips the transaction but still refreshes
        // CommonUtils.currentTab and the icons.
        if (tab != currentTab) {
            showHideFragment(mFragments[tab], mFragments[currentTab]);
            currentTab = tab;
        }
        CommonUtils.currentTab = tab;
        updateTabIcons();
    }

    private void updateTabIcons() {
        for (int i = 0; i < tabViews.length; i++) {
            // Only currentTab gets its ON icon; every other tab shows its OFF icon.
            tabViews[i].setImageResource(i == currentTab ? ICONS_ON[i] : ICONS_OFF[i]);
        }
    }

    @Subscribe
    public void onStartFragment(StartFragmentEvent event) {
        // Pushes the target onto this fragment's stack, so it covers the tabs and the bottom bar
        // until it is popped.
        start(event.targetFragment);
    }

    /**
     * Relabels the tabs after the language changed.
     */
    public void changeLanguage() {
        ((HomeFragment) mFragments[TabType.HOME.getCode()]).changeLanguage();
        ((StoresFragment) mFragments[TabType.NAP_TIEN.getCode()]).resetView();
        ((FriendsFragment) mFragments[TabType.BAN_BE.getCode()]).resetView();
        ((MoreSettingsFragment) mFragments[TabType.CAI_DAT.getCode()]).changeLanguage();
    }
}
