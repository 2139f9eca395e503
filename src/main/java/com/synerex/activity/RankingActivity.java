/*
 * Builds a full-screen ranking screen with a scaled toolbar, two swipeable ranking tabs and a
 * banner ad. onCreate sizes the toolbar and adds a back button and a title to it. setupViewPager
 * then fills the pager with two fragments before the TabLayout is bound to it, so the tabs take
 * their titles from the adapter. Listeners mirror tab selection and page changes in both
 * directions, and a divider is drawn between tabs. Every size is derived from the shared screen
 * width in Global, with 480 as the reference width.
 */
package com.synerex.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.adapter.TabViewPagerAdapter;
import com.synerex.data.Global;
import com.synerex.online.RankingCoinFragment;
import com.synerex.online.RankingTableFragment;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class RankingActivity extends BaseAppActivity {
    private Context mContext;
    private Activity mActivity;
    /**
     * Read once when the activity is constructed; every toolbar size below scales from this value.
     */
    private int width = Global.screenWidth;
    private RelativeLayout layoutToolBar, layoutBannerView, bgrBanner;
    private Button btnBack;
    private TextView tvTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        mActivity = this;
        mContext = this;

        viewPager = findViewById(R.id.vpRanking);
        tabLayout = findViewById(R.id.tabRanking);
        layoutToolBar = findViewById(R.id.layoutToolbar);
        bgrBanner = findViewById(R.id.bgr_banner);
        layoutBannerView = findViewById(R.id.layout_banner_view);

        // The toolbar height is the constant scaled by width/480, so on a 960-pixel-wide screen it
        // is twice the constant.
        RelativeLayout.LayoutParams layoutParamToolbar = new RelativeLayout.LayoutParams(width, (CommonUtils.Const.TOOLBAR_HEIGHT * width) / 480);
        layoutToolBar.setLayoutParams(layoutParamToolbar);

        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams imgBgrLayoutParam = new RelativeLayout.LayoutParams((CommonUtils.Const.TOOLBAR_BACK_WIDTH * width) / 480, (CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width) / 480);
        // The left margin is the width divided by the margin constant, pulled left by a fortieth
        // of the width; on a 480-pixel screen that is 12 pixels less.
        imgBgrLayoutParam.leftMargin = (width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT) - (width / 40);
        imgBgrLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(imgBgrLayoutParam);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(width / 2, (CommonUtils.Const.TOOLBAR_HEIGHT * width) / 480);
        // The title spans half the screen and starts a quarter in, so it sits centred: on a
        // 1080-pixel screen it runs from 270 to 810.
        tvTitleParam.leftMargin = (width / 4);
        tvTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setText(LanguageController.getValue("_T_RANKING_TABLE"));
        tvTitle.setLayoutParams(tvTitleParam);

        layoutToolBar.addView(btnBack, imgBgrLayoutParam);
        layoutToolBar.addView(tvTitle, tvTitleParam);

        // The adapter must hold its fragments before setupWithViewPager, which builds one tab per
        // page from the adapter's titles.
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        // Switches the pager when a tab is picked; the page listener below does the reverse,
        // keeping both on the same index.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The TabLayout's first child is the strip holding the tab views; the divider is applied
        // only when that strip is a LinearLayout.
        View root = tabLayout.getChildAt(0);
        if (root instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) root;
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.color_b08630));
            // Gives a 2-pixel-wide divider between adjacent tabs, inset 8 pixels at each end.
            drawable.setSize(2, 1);
            linearLayout.setDividerPadding(8);
            linearLayout.setDividerDrawable(drawable);
        }

        loadBannerAds();
    }

    /**
     * Shows the banner inside the bgrBanner container found in onCreate.
     */
    private void loadBannerAds() {
        AdsUtils.showBannerView(mContext, bgrBanner);
    }

    private void setupViewPager() {
        TabViewPagerAdapter adapter = new TabViewPagerAdapter(getSupportFragmentManager());
        // Call order sets the tab index: page 0 is the table ranking fragment and page 1 the coin
        // ranking fragment, each titled through LanguageController.
        adapter.addFragment(RankingTableFragment.getInstance(), LanguageController.getValue("_T_CHESS_KING"));
        adapter.addFragment(RankingCoinFragment.getInstance(), LanguageController.getValue("_T_RICK_MAN"));
        viewPager.setAdapter(adapter);
    }
}
