package com.synerex.app.views.fragment.more;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.synerex.data.Global;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.Calendar;

public class AboutFragment extends MyBaseBackFragment implements View.OnClickListener{
    private String TAG = FriendsFragment.class.getSimpleName();

    private RelativeLayout parentView, bgrBanner;
    private Context mContext;
    private TextView  tvTitle;
    private Button btnBack;
    private RelativeLayout layoutToolBar;

    private String getStrCopyright(){
        return (LanguageController.getValue("_T_ABOUT_COPYRIGHT") + "\n" +
                LanguageController.getValue("_T_ABOUT_WEBSITE") + "\n" +
                LanguageController.getValue("_T_ABOUT_EMAIL")).
                replace("© 2020", "© " + String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }

    /**
     * Required by View.OnClickListener but does nothing; the back button has its own listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats drawing and layout for the whole tree on every resume.
        parentView.invalidate();
        parentView.requestLayout();
    }


    /**
     * Attaches an empty Bundle; this screen reads no arguments.
     */
    public static AboutFragment newInstance() {

        Bundle args = new Bundle();

        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mContext must be set before setupUI, which creates every child view with it.
        mContext = getActivity();

        parentView = new RelativeLayout(mContext);

        parentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        parentView.removeAllViews();
        setupUI();

        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    /**
     * Builds the views top to bottom; each one after the logo positions itself with a BELOW rule
     * on the id of the view before it, so the ids ab_imgLogo, ab_tvName and ab_tvVersion must stay
     * as set for the chain to hold.
     */
    private void setupUI() {

        TextView tvName, tvCoppyright, tvVersion;
        parentView.setBackgroundResource(R.drawable.bg);

        View topBar = new View(mContext);
        topBar.setBackgroundResource(R.drawable.topbar);

        // The top bar height is TOOLBAR_HEIGHT * screenWidth / 480, the same height given to the
        // title further down.
        parentView.addView(topBar, new RelativeLayout.LayoutParams(Global.screenWidth,
                (CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480)));

        Button btnBack = new Button(mContext);

        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext,
                R.drawable.btn_back_active, R.drawable.btn_back, 0));

        RelativeLayout.LayoutParams paramsBtnBack = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480,
                CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);

        paramsBtnBack.leftMargin = Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth / 40;
        paramsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pop();
            }
        });

        TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);

        tvTitle.setText(LanguageController.getValue("_T_MENU_ABOUT"));

        RelativeLayout.LayoutParams paramsTvTitle = new RelativeLayout.LayoutParams(Global.screenWidth/2,
                CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth/480);
        paramsTvTitle.leftMargin = Global.screenWidth/4;
        paramsTvTitle.addRule(RelativeLayout.CENTER_VERTICAL);

        layoutToolBar = new RelativeLayout(mContext);
        // Nothing on this screen anchors to the toolbar id; the logo is placed by its own top
        // margin instead.
        layoutToolBar.setId(R.id.id_layout_toolbar);

        layoutToolBar.addView(btnBack, paramsBtnBack);
        layoutToolBar.addView(tvTitle, paramsTvTitle);
        parentView.addView(layoutToolBar);

        // logo
        View imgLogo = new View(mContext);
        imgLogo.setBackgroundResource(R.drawable.ic_launcher);

        imgLogo.setId(R.id.ab_imgLogo);
        // The logo is a square of 180 * screenWidth / 480 with a top margin of 150 scaled the same
        // way; on a 720-wide screen that is a 270-pixel square starting 225 pixels down.
        RelativeLayout.LayoutParams paramsImgLogo = new RelativeLayout.LayoutParams(180 * Global.screenWidth/480, 180 * Global.screenWidth/480);
        paramsImgLogo.topMargin = 150 * Global.screenWidth/480;
        paramsImgLogo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentView.addView(imgLogo, paramsImgLogo);

        // product name
        tvName = new TextView(mContext);
        tvName.setText(LanguageController.getValue("_T_ABOUT_PRODUCT"));
        tvName.setTypeface(Global.tf_LithosPro);

        tvName.setId(R.id.ab_tvName);
        // Text size is set in raw pixels, so it follows screen width and ignores the user's font
        // scale: 30 * 720 / 480 = 45 px on a 720-wide screen.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 30 / 480);
        tvName.setTextColor(Color.rgb(254, 219, 101));
        RelativeLayout.LayoutParams paramsTvHead = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTvHead.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsTvHead.topMargin = Global.screenWidth * 40/480;
        paramsTvHead.addRule(RelativeLayout.BELOW, R.id.ab_imgLogo);
        parentView.addView(tvName, paramsTvHead);

        // version
        tvVersion = new TextView(mContext);
        // The version number is a literal appended to the localized label, not read from the
        // package at run time.
        tvVersion.setText(LanguageController.getValue("_T_ABOUT_VERSION") + " 4.1.1 (24)");
        tvVersion.setId(R.id.ab_tvVersion);
        tvVersion.setTypeface(Global.tf_miriad);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 22 / 480);
        tvVersion.setTextColor(Color.WHITE);
        tvVersion.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams paramsTvVersion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTvVersion.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsTvVersion.topMargin = Global.screenWidth * 20/480;
        paramsTvVersion.addRule(RelativeLayout.BELOW, R.id.ab_tvName);
        parentView.addView(tvVersion, paramsTvVersion);

        // coppy right
        tvCoppyright = new TextView(mContext);
        // The multi-line string from getStrCopyright is centered line by line by the
        // CENTER_HORIZONTAL gravity set below.
        tvCoppyright.setText(getStrCopyright());
        tvCoppyright.setTypeface(Global.tf_miriad);

        tvCoppyright.setId(R.id.ab_tvMail);
        tvCoppyright.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 22 / 480);
        tvCoppyright.setTextColor(Color.WHITE);
        tvCoppyright.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams paramsTvMail = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTvMail.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsTvMail.addRule(RelativeLayout.BELOW, R.id.ab_tvVersion);
        // Nothing anchors to this view's id; it is the last link in the BELOW chain.
        paramsTvMail.topMargin = Global.screenWidth * 10/480;

        parentView.addView(tvCoppyright, paramsTvMail);

        //banner
        // if remove ads is clicked
        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, layoutParamsB);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }
}
