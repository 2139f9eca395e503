package com.synerex.layout.more;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.Calendar;

public class AboutLayout extends RelativeLayout {

    private Context mContext;
    private int width, height;

    private RelativeLayout bgrBanner, layoutToolBar, layoutBannerView;
    private View lineTopBanner;
    private IChessHeader delegate;
    private boolean isPremiumUser;

    public AboutLayout(Context context, int width, int height, IChessHeader delegate, boolean isPremiumUser) {
        super(context);
        mContext = context;
        this.width = width;
        this.height = height;

        this.delegate = delegate;
        this.isPremiumUser = isPremiumUser;
        setupUI();
    }

    private String getStrCopyright() {
        String str = LanguageController.getValue("_T_ABOUT_COPYRIGHT") + "\n"
                + LanguageController.getValue("_T_ABOUT_WEBSITE") + "\n"
                + LanguageController.getValue("_T_ABOUT_EMAIL");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // replace matches the exact text, so a localized string without "© 2020" in it passes
        // through unchanged.
        str = str.replace("© 2020", "© " + String.valueOf(year));
        return str;
    }

    private void setupUI() {
        setBackgroundResource(R.drawable.bg);

        // add toolbar
        View topBar = new View(mContext);
        topBar.setBackgroundResource(R.drawable.topbar);

        addView(topBar, new LayoutParams(width, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480));

        Button back = new Button(mContext);
        back.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        LayoutParams backParam = new LayoutParams(width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        // width/40 is 12 px at width 480; it shifts the back button left of the base margin taken
        // from the constant.
        backParam.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
        backParam.addRule(RelativeLayout.CENTER_VERTICAL);

        back.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                delegate.onClickBack();
            }
        });

        TextView textView = CommonUtils.getTextViewToolbar(mContext, width);
        LayoutParams textViewLayout = new LayoutParams(width / 2, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        // A text view width/2 wide with a width/4 left margin is centred. At width 480 it spans
        // 120 to 360 px.
        textViewLayout.leftMargin = width / 4;
        textViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setText(LanguageController.getValue("_T_MENU_ABOUT"));

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(back, backParam);
        layoutToolBar.addView(textView, textViewLayout);
        addView(layoutToolBar);

        // The icon's id is the anchor for the name below it, and each later text view anchors to
        // the one above through these ids. Removing any setId breaks the chain.
        View img = new View(mContext);
        img.setBackgroundResource(R.drawable.ic_launcher);
        img.setId(R.id.ab_imgLogo);
        LayoutParams params_img = new LayoutParams(width * 180 / 480, width * 180 / 480);
        // Measured from the top of this layout, not from the toolbar: 150 px at width 480, or 225
        // px at width 720.
        params_img.topMargin = width * 150 / 480;
        params_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(img, params_img);

        // tv Name
        TextView tvName = new TextView(mContext);
        tvName.setText(LanguageController.getValue("_T_ABOUT_PRODUCT"));
        tvName.setTypeface(Global.tf_LithosPro);
        tvName.setId(R.id.ab_tvName);
        // COMPLEX_UNIT_PX makes the size raw pixels scaled from width, so it ignores the user's
        // font-scale setting. For example, width 480 gives 30 px.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 480);
        tvName.setTextColor(Color.rgb(254, 219, 101));
        LayoutParams tvNameLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvNameLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvNameLayout.topMargin = width * 40 / 480;
        tvNameLayout.addRule(RelativeLayout.BELOW, R.id.ab_imgLogo);
        addView(tvName, tvNameLayout);

        // tv Version
        TextView tvVersion = new TextView(mContext);
        // The version text is fixed in this method; nothing reads it from the installed package.
        // The label becomes the localized prefix, a space, this value and the build suffix.
        String indexVer = "4.1.1";
        String version = LanguageController.getValue("_T_ABOUT_VERSION") + " " + indexVer + " (24)";
        tvVersion.setText(version);
        tvVersion.setId(R.id.ab_tvVersion);
        tvVersion.setTypeface(Global.tf_miriad);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 22 / 480);
        tvVersion.setTextColor(Color.WHITE);
        tvVersion.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams tvVersionLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvVersionLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvVersionLayout.topMargin = width * 20 / 480;
        tvVersionLayout.addRule(RelativeLayout.BELOW, R.id.ab_tvName);
        addView(tvVersion, tvVersionLayout);

        // tv mail
        TextView tvMail = new TextView(mContext);
        tvMail.setText(getStrCopyright());
        tvMail.setTypeface(Global.tf_miriad);
        tvMail.setId(R.id.ab_tvMail);
        tvMail.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 22 / 480);
        tvMail.setTextColor(Color.WHITE);
        tvMail.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams tvMailLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvMailLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvMailLayout.addRule(RelativeLayout.BELOW, R.id.ab_tvVersion);
        tvMailLayout.topMargin = width * 10 / 480;
        addView(tvMail, tvMailLayout);

        // Built the same way as the other screens' banners: a bottom-pinned container holding a
        // thin top line and an ad area placed below it.
        if (!isPremiumUser) {//set banner ads
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            LayoutParams paramsBgrBanner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsBgrBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(bgrBanner, paramsBgrBanner);
            // top line
            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            // The line is width/480 px tall: 1 px at width 480, 2 px at 960, and 0 below 480.
            LayoutParams paramsLineTop = new LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
            paramsLineTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, paramsLineTop);
            // banner ads
            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            LayoutParams paramsLayoutBannerRelax = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsLayoutBannerRelax.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, paramsLayoutBannerRelax);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }
}
