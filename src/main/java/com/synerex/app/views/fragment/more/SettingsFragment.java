/*
 * Builds the settings screen in code around an inflated layout. The screen has a toolbar with a
 * back button and title, switches for sound, legal-move hints and last-move trace, a row that
 * opens the language picker and, unless ads are removed, a bottom banner. onCreateView creates a
 * RelativeLayout root and calls setupUI, which fills it. Each switch starts from a Global flag
 * and, when changed, writes that flag and persists it through Global.editor at once.
 * changeLanguage sets every label from LanguageController and can be called again later to relabel
 * the screen.
 */
package com.synerex.app.views.fragment.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.views.fragment.FriendsFragment;
import com.synerex.constant.LanguageType;
import com.synerex.data.Global;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.SwitchButton;
import com.somestudio.ccmonline.R;

public class SettingsFragment extends MyBaseBackFragment implements View.OnClickListener {
    private String TAG = FriendsFragment.class.getSimpleName();
    private Button btnBack;
    private Context mContext;
    private RelativeLayout layoutToolBar;
    private RelativeLayout parentView;
    private SwitchButton soundSwitch, legalMoveSwitch, lastMoveSwitch;
    private View itemLanguages;
    public static SettingsFragment sInstance;
    private TextView tvTitle, tvTitGeneral, tvTitLanguages, tvTurnOffSound, tvLastMove, tvLegalMove, tvLanguagesSelected;
    private RelativeLayout bgrBanner;
    public static SettingsFragment getInstance() {
        return sInstance;
    }

    /**
     * Return a new instance of SettingsFragment
     *
     * @return
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs mContext and parentView, which onCreateView sets first. layout_setings is inflated
     * without a parent and added to parentView as the last step.
     */
    private void setupUI() {
        LayoutInflater inflater = getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.layout_setings, null);
        layoutToolBar = (RelativeLayout)layoutView.findViewById(R.id.layoutToolbar);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Global.screenWidth, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        layoutToolBar.setLayoutParams(rlp);
        int screenLayout = getResources().getConfiguration().screenLayout;
        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        // Back button size scales by screenWidth over 480, like the toolbar. Its left margin
        // subtracts a fortieth of the screen width, 27 pixels on a 1080-pixel screen.
        RelativeLayout.LayoutParams rLayoutParam = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);
        rLayoutParam.leftMargin = Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth / 40;
        rLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(rLayoutParam);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop();
            }
        });
        tvTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        // Same centred title box as the other toolbars: width screenWidth/2 and left margin
        // screenWidth/4.
        RelativeLayout.LayoutParams rTitleParam = new RelativeLayout.LayoutParams(Global.screenWidth/ 2, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        rTitleParam.leftMargin = Global.screenWidth / 4;
        rTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setLayoutParams(rTitleParam);

        // The same params objects are passed again here, so both views keep the layout set just
        // above.
        layoutToolBar.addView(btnBack, rLayoutParam);
        layoutToolBar.addView(tvTitle, rTitleParam);
        tvTitGeneral = (TextView) layoutView.findViewById(R.id.tvTitGeneral);
        tvTitLanguages = (TextView) layoutView.findViewById(R.id.tvTitLanguages);
        tvTurnOffSound = (TextView) layoutView.findViewById(R.id.tvTurnOffSound);
        tvLegalMove = (TextView) layoutView.findViewById(R.id.tvLegalMove);
        tvLastMove = (TextView) layoutView.findViewById(R.id.tvLastMove);
        tvLanguagesSelected = (TextView) layoutView.findViewById(R.id.tvLanguages);
        soundSwitch = (SwitchButton) layoutView.findViewById(R.id.soundSwitch);
        legalMoveSwitch = (SwitchButton) layoutView.findViewById(R.id.legalMoveSwitch);
        lastMoveSwitch = (SwitchButton) layoutView.findViewById(R.id.lastMoveSwith);
        itemLanguages = layoutView.findViewById(R.id.itemLanguages);
        // Each switch listener copies the new state into its Global flag and commits it under a
        // fixed key, so the choice is saved as soon as the switch changes.
        soundSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                Global.g_bEnableSound = checked;
                Global.editor.putBoolean("Sound_Enable", Global.g_bEnableSound);
                Global.editor.commit();

            }
        });

        legalMoveSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                Global.g_bEnableLegalMoves = checked;
                Global.editor.putBoolean("LegalMove_Enable", Global.g_bEnableLegalMoves);
                Global.editor.commit();
            }
        });

        lastMoveSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                Global.g_bEnableTrace = checked;
                Global.editor.putBoolean("Trace_Enable", Global.g_bEnableTrace);
                Global.editor.commit();
            }
        });

        // Listeners are attached first, so if SwitchButton reports these programmatic changes, the
        // handlers only store the value just read from Global.
        soundSwitch.setChecked(Global.g_bEnableSound);
        legalMoveSwitch.setChecked(Global.g_bEnableLegalMoves);
        lastMoveSwitch.setChecked(Global.g_bEnableTrace);

        itemLanguages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(LanguagesFragment.newInstance());
            }
        });
        // Runs only after every label view has been looked up, since changeLanguage writes to all
        // of them.
        changeLanguage();
        if (!AdsUtils.isRemoveAds()) {
            // The banner container gets a fixed id and is added before layoutView, so layoutView,
            // added last, is drawn above it where they overlap.
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, params);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
        parentView.addView(layoutView);
    }

    /**
     * Refills the banner container built in setupUI; bgrBanner is created only while ads are
     * shown.
     */
    public void addBanner(){
        AdsUtils.showBannerView(mContext, bgrBanner);
    }

    public void changeLanguage() {
        tvTitle.setText(LanguageController.getValue("_T_SETTINGS_TITLE"));
        tvTitGeneral.setText(LanguageController.getValue("_T_SETTINGS_SECTION_GENERAL"));
        tvTitLanguages.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
        tvLastMove.setText(LanguageController.getValue("_T_SETTINGS_SHOW_LAST_MOVE"));
        tvTurnOffSound.setText(LanguageController.getValue("_T_SETTINGS_ENABLE_SOUND"));
        tvLegalMove.setText(LanguageController.getValue("_T_SETTINGS_SHOW_LEGAL_MOVES"));
        // The English language id shows the English label; any other id shows the other label.
        tvLanguagesSelected.setText(LanguageController.getValue(LanguageController.getLangId() == LanguageType.English.getId() ? "_T_ENGLISH":"_T_VIETNAMESE"));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext, sInstance and parentView are set before setupUI, which adds every child to
        // parentView.
        mContext = getActivity();
        sInstance = this;
        this.parentView = new RelativeLayout(mContext);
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
        // Forces a redraw and a new layout pass each time the screen resumes.
        parentView.invalidate();
        parentView.requestLayout();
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
        super.onDestroyView();
        // Cleared only while it still points at this instance, after the base class has destroyed
        // the view, so a newer instance keeps its reference.
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
