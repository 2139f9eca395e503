/*
 * Shows the extended menu screen: a toolbar title, a list of menu entries and, unless ads are
 * removed, a bottom banner. onCreateView inflates the layout and calls initView, which sizes the
 * toolbar, title and list and then calls installMoreAdapter. installMoreAdapter rebuilds the
 * entries with addDataMore, binds them to the list, installs the click handler and shows the
 * banner. A click maps the row's stored id to a MenuSettings constant, then pushes a fragment with
 * start, opens an external view, sends feedback mail, or hands remove-ads to the host activity
 * through the delegate set in onAttach. changeLanguage reruns the same adapter install, so the
 * labels pick up the current language.
 */
package com.synerex.app.views.fragment.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.synerex.adapter.MoreAdapter;
import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.base.fragment.MyBaseMainFragment;
import com.synerex.constant.MenuSettings;
import com.synerex.data.Global;
import com.synerex.data.More;
import com.synerex.layout.MenuLayout;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class MoreSettingsFragment extends MyBaseMainFragment implements View.OnClickListener {
    private String TAG = MoreSettingsFragment.class.getSimpleName();
    private Context mContext;

    private View mView;
    private RelativeLayout bgrBanner;
    private RelativeLayout layoutToolBar;
    private MoreAdapter moreAdapter;
    private ListView lvMore;
    /**
     * Set in onCreateView and stays null until the first view is created. It holds the most
     * recently created instance until that instance's view is destroyed.
     */
    public static MoreSettingsFragment sInstance;
    private ArrayList<More> moreList;
    /**
     * Host activity seen as MenuLayout.IChessMenu, set in onAttach; only the RemoveAds entry uses
     * it.
     */
    private MenuLayout.IChessMenu delegate;
    private AutoScaleTextView tvTitle;

    public static MoreSettingsFragment getInstance() {
        return sInstance;
    }

    /**
     * Return a new instance of MoreSettingsFragment
     *
     * @return
     */
    public static MoreSettingsFragment newInstance() {
        Bundle args = new Bundle();
        MoreSettingsFragment fragment = new MoreSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces moreList with a new list on each call, in a fixed display order. The RemoveAds
     * entry is added only while ads are shown, so with ads removed there are seven entries instead
     * of eight and every row after Rate moves up one position. Labels are read from
     * LanguageController at call time, which is how changeLanguage refreshes them.
     */
    private void addDataMore() {
        moreList = new ArrayList<More>();
        moreList.add(new More(MenuSettings.Account.getId(), R.drawable.ic_taikhoan, LanguageController.getValue("_T_ACCOUNT"), ""));
        moreList.add(new More(MenuSettings.LoadGame.getId(), R.drawable.ic_napvanco, LanguageController.getValue("_T_MENU_LOADGAME"), ""));
        moreList.add(new More(MenuSettings.Rate.getId(), R.drawable.ic_danhgia, LanguageController.getValue("_T_MORE_RATE"), ""));
        if (!AdsUtils.isRemoveAds())
            moreList.add(new More(MenuSettings.RemoveAds.getId(), R.drawable.ic_nangcap, LanguageController.getValue("_T_UPGRADE_PRO"), ""));
        moreList.add(new More(MenuSettings.Settings.getId(), R.drawable.ic_setting, LanguageController.getValue("_T_MENU_SETTINGS"), ""));
        moreList.add(new More(MenuSettings.Feedback.getId(), R.drawable.ic_phanhoi, LanguageController.getValue("_T_MORE_FEEDBACK"), ""));
        moreList.add(new More(MenuSettings.Help.getId(), R.drawable.ic_trogiup, LanguageController.getValue("_T_MENU_HELP"), ""));
        moreList.add(new More(MenuSettings.About.getId(), R.drawable.ic_gioithieu, LanguageController.getValue("_T_MENU_ABOUT"), ""));
    }


    /**
     * Reads mView and mContext, so it must run after onCreateView has assigned both.
     */
    private void initView() {
        layoutToolBar = (RelativeLayout) mView.findViewById(R.id.layoutToolbar);
        // Sizes scale from a 480-pixel-wide design, and multiplying before dividing keeps integer
        // precision; on a 960-pixel-wide screen the toolbar is twice TOOLBAR_HEIGHT tall.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Global.screenWidth, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        layoutToolBar.setLayoutParams(rlp);
        tvTitle = mView.findViewById(R.id.tvTitle);

        tvTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
        tvTitle.setTextColor(ContextCompat.getColor(mContext, androidx.media2.widget.R.color.white));
        tvTitle.setTextSize(CommonUtils.Const.TOOLBAR_TEXT_SIZE * Global.screenWidth / 480);
        tvTitle.setTypeface(Global.tf_JustLovelyRoman);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(LanguageController.getValue("_T_EXTEND"));

        // The title box is half the screen wide with a quarter-width left margin, so it is
        // centred: on a 1080-pixel screen it spans pixels 270 to 810.
        RelativeLayout.LayoutParams rLayoutParam = new RelativeLayout.LayoutParams(Global.screenWidth/2, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);

        rLayoutParam.leftMargin = Global.screenWidth / 4;
        rLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setLayoutParams(rLayoutParam);
        lvMore = (ListView) mView.findViewById(R.id.lv_more);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The list fills the space between the toolbar and the banner bgr_banner (while ads show).
        params.addRule(RelativeLayout.BELOW, R.id.layoutToolbar);
        // When ads are removed the rule gets anchor 0, which RelativeLayout treats as no anchor,
        // so the list is then bounded only by the toolbar.
        params.addRule(RelativeLayout.ABOVE, AdsUtils.isRemoveAds() ? 0 : R.id.bgr_banner);

        lvMore.setLayoutParams(params);
        installMoreAdapter();
    }


    /**
     * Acts only while ads are shown and a view exists: it pins bgr_banner to the parent's bottom
     * and hands it to AdsUtils to fill. It runs at the end of every installMoreAdapter call, so a
     * language change shows the banner again.
     */
    private void initViewBanner() {

        if (!AdsUtils.isRemoveAds() && mView != null) {
            bgrBanner = mView.findViewById(R.id.bgr_banner);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgrBanner.setLayoutParams(params);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    /**
     * Needs the view to exist already, because tvTitle and lvMore are only set in initView.
     */
    public void changeLanguage() {
        tvTitle.setText(LanguageController.getValue("_T_EXTEND"));
        installMoreAdapter();
    }

    /**
     * Builds a new adapter over a fresh moreList on each call instead of updating the old one. The
     * click listener reads moreList at click time, so it sees the same list the current adapter
     * shows.
     */
    public void installMoreAdapter() {

        addDataMore();
        moreAdapter = new MoreAdapter(mContext, moreList, Global.screenWidth, Global.screenHeight);
        lvMore.setAdapter(moreAdapter);
        lvMore.setDividerHeight(0);
        lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                Uri uri = null;
                MyBaseBackFragment fragmentToPush = null;
                // The action comes from the entry's stored id, not from the row position, so a
                // missing RemoveAds row cannot change which action runs.
                MenuSettings menuSelected = MenuSettings.valueOf(moreList.get(position).getId());
                switch (menuSelected) {
                    case Account:
                        // A logged-in session pushes the account screen; otherwise the login
                        // dialog opens and the handler returns at once, skipping the push below.
                        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
                            fragmentToPush = AccountFragment.newInstance();
                        } else {
                            showDialogLogin();
                            return;
                        }
                        break;
                    case LoadGame:
                        fragmentToPush = LoadGameFragment.newInstance();
                        break;
                    case Rate:
                        // Tries the store app's market scheme first; the catch below falls back to
                        // a web page for the same package.
                        uri = Uri.parse("market://details?id=com.somestudio.ccmonline");
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            // No store app installed: open the store page in a browser
                            uri = Uri.parse("http://play.google.com/store/apps/details?id=com.somestudio.ccmonline");
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        break;
                    case RemoveAds:
                        delegate.onClickRemoveAds();
                        break;
                    case Settings:
                        fragmentToPush = SettingsFragment.newInstance();
                        break;
                    case Feedback:
                        // mContext holds the activity taken in onCreateView, which is why the cast
                        // to Activity holds here. The subject line carries Global.versionName.
                        Utils.sendEmail(new String[]{"support@studio.example"},
                                "[Chinese Chess Master] Feed back on android version " + Global.versionName,
                                "Hello Support Team, \n", (Activity) mContext);
                        break;
                    case Help:
                        fragmentToPush = HelpFragment.newInstance();
                        break;
                    case About:
                        fragmentToPush = AboutFragment.newInstance();
                        break;
                }
                // Only Account, LoadGame, Settings, Help and About set fragmentToPush; Rate,
                // RemoveAds and Feedback act directly and push nothing.
                if (fragmentToPush != null) {
                    start(fragmentToPush);
                }

            }


        });
        initViewBanner();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            delegate = (MenuLayout.IChessMenu) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: mView and mContext must be set before initView, which reads both, and
        // sInstance is registered before the view is built.
        mView = inflater.inflate(R.layout.fragment_more_setings, container, false);
        mContext = getActivity();
        sInstance = this;
        initView();
        return mView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clears the static reference only if it still points at this instance, so destroying an
        // older fragment does not drop a newer one registered since.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroyView();
    }
}
