/*
 * Shows a language picker with English and Vietnamese rows, built in code around an inflated
 * layout and a toolbar scaled from a 480-pixel-wide reference. onCreateView creates the root
 * RelativeLayout, and setupUI fills it, marks the current language with a check icon and sets the
 * texts through changeLanguage. Tapping a language reloads the LanguageController map for that id
 * and stores the id under the "Language" preference. It then asks the main and settings screens,
 * when their shared instances exist, to re-read their texts, and pops this screen. An ad banner is
 * docked at the bottom unless ads are removed.
 */
package com.synerex.app.views.fragment.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.views.fragment.FriendsFragment;
import com.synerex.app.views.fragment.MainFragment;
import com.synerex.constant.LanguageType;
import com.synerex.data.Global;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class LanguagesFragment extends MyBaseBackFragment implements View.OnClickListener {
    private String TAG = FriendsFragment.class.getSimpleName();
    private Context mContext;
    private TextView tvTitle;
    private TextView tvEnglish;
    private TextView tvVietNam;
    private Button btnBack;
    private RelativeLayout layoutToolBar;
    private RelativeLayout parentView;
    private RelativeLayout bgrBanner;
    private View itemEnglish, itemVietNam;
    private ImageView checkedEnglish, checkedVietNam;

    /**
     * Adds a banner container only when ads are not removed. It is full width and pinned to the
     * parent's bottom edge, and its fixed id lets other views anchor above it.
     */
    private void initBanner() {
        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, bottomParams);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    public static LanguagesFragment newInstance() {
        Bundle args = new Bundle();
        LanguagesFragment fragment = new LanguagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exactly one check icon is visible at a time, and GONE keeps the hidden icon from taking
     * space. Both icons must already be found by setupUI.
     */
    private void setCheckedLanguage(boolean isEnglish) {
        if (isEnglish) {
            checkedEnglish.setVisibility(View.VISIBLE);
            checkedVietNam.setVisibility(View.GONE);
        } else {
            checkedEnglish.setVisibility(View.GONE);
            checkedVietNam.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The other two screens are reached through static getInstance accessors and may not exist, so
     * each is null-checked. This screen's own labels are refreshed last.
     */
    private void settingsChangeLanguage() {
        if (MainFragment.getInstance() != null)
            MainFragment.getInstance().changeLanguage();
        if (SettingsFragment.getInstance() != null)
            SettingsFragment.getInstance().changeLanguage();
        changeLanguage();
    }

    /**
     * Builds the whole screen and needs mContext and parentView set first, as onCreateView does.
     * Sizes scale with screen width against a 480 reference: on a 1080-wide screen the title is
     * 540 wide with a 270 left margin, which centers it.
     */
    private void setupUI() {
        View v_Settings_Languages = getLayoutInflater().inflate(R.layout.layout_setings_languages, null);
        layoutToolBar = (RelativeLayout) v_Settings_Languages.findViewById(R.id.layoutToolbar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.screenWidth, (CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480));
        layoutToolBar.setLayoutParams(params);
        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams paramsBtnBack = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);
        // The screenWidth/40 term nudges the back button left, for example by 27 pixels on a
        // 1080-wide screen.
        paramsBtnBack.leftMargin = (Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT) - Global.screenWidth / 40;
        paramsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(paramsBtnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        tvTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(Global.screenWidth / 2, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        paramsTitle.leftMargin = Global.screenWidth / 4;
        paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
        tvTitle.setLayoutParams(paramsTitle);
        layoutToolBar.addView(btnBack, paramsBtnBack);
        layoutToolBar.addView(tvTitle, paramsTitle);
        tvEnglish = (TextView) v_Settings_Languages.findViewById(R.id.tvEnglish);
        tvVietNam = (TextView) v_Settings_Languages.findViewById(R.id.tvVietNam);
        itemEnglish = (View) v_Settings_Languages.findViewById(R.id.itemLanguages);
        itemVietNam = (View) v_Settings_Languages.findViewById(R.id.itemVietNam);
        checkedEnglish = (ImageView)v_Settings_Languages.findViewById(R.id.imgCheckEn);
        checkedVietNam = (ImageView)v_Settings_Languages.findViewById(R.id.imgCheckVN);
        tvEnglish.setOnClickListener(this);
        tvVietNam.setOnClickListener(this);
        // The check mark follows the language currently loaded; any id other than English shows
        // the Vietnamese mark.
        setCheckedLanguage(LanguageController.getLangId() == LanguageType.English.getId());
        // Needs tvEnglish, tvVietNam and tvTitle assigned above, because changeLanguage writes to
        // all three.
        changeLanguage();
        // The banner goes into parentView before the inflated layout, so the layout added next is
        // drawn over it.
        initBanner();
        // set layout
        parentView.addView(v_Settings_Languages);
    }

    /**
     * Re-reads all three labels from LanguageController. It is public so the labels can be
     * refreshed after the language map is reloaded.
     */
    public void changeLanguage() {
        tvEnglish.setText(LanguageController.getValue("_T_ENGLISH"));
        tvVietNam.setText(LanguageController.getValue("_T_VIETNAMESE"));

        tvTitle.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
    }

    @Override
    public void onClick(View v) {
        // Only the two language labels are registered with this listener. Any other id returns
        // before anything is saved or the screen leaves.
        switch (v.getId()) {
            case R.id.tvEnglish:
                setCheckedLanguage(true);
                // Loads the new map first, so getLangId below reports the chosen language when it
                // is stored.
                LanguageController.initLanguageMap(mContext, LanguageType.English.getId());
                break;
            case R.id.tvVietNam:
                setCheckedLanguage(false);
                LanguageController.initLanguageMap(mContext, LanguageType.Vietnamese.getId());
                break;
            default:
                return;
        }
        // The new id is stored under "Language" before the other screens refresh and this one
        // pops.
        Global.editor.putInt("Language", LanguageController.getLangId());
        Global.editor.commit();
        settingsChangeLanguage();
        pop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before setupUI, which creates every view with it.
        mContext = getActivity();
        // create a new layout
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        ViewGroup.LayoutParams rLayoutParamsOption = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.setLayoutParams(rLayoutParamsOption);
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
        // Forces a redraw and a fresh layout pass of the root each time the fragment resumes.
        parentView.invalidate();
        parentView.requestLayout();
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
