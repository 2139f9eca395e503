/*
 * Inflates a settings screen offering English and Vietnamese, adds a back button and a localized
 * title to its toolbar, and attaches a bottom banner for non-premium users. setupUI reads the
 * current language id to show the matching check mark, fills the texts, then builds the banner.
 * Tapping a language name sets the check mark, reloads LanguageController's map and saves the id
 * under the "Language" preference. It then refreshes the live MenuLayout and SettingLayoutV2
 * instances and this view, and finally calls the delegate's onClickBack to leave the screen.
 */
package com.synerex.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.constant.LanguageType;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class LanguageLayoutV2 extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout layoutToolBar;
    private TextView tvEnglish, tvVietNam, tvTitle;
    private Button btnBack;
    private Context mContext;
    private int width, height;
    private IChessHeader delegate;
    private View itemEnglish, itemVietNam, lineTopBanner;
    private ImageView checkedEnglish, checkedVietNam;
    private LayoutInflater inflater;
    private String api_secret;
    private boolean isPremiumUser;
    private RelativeLayout bgrBanner, layoutBannerView;

    public LanguageLayoutV2(Context context, boolean isPremiumUser, int width, int height, final IChessHeader delegate, String api_secret) {
        super(context);
        this.mContext = context;
        this.isPremiumUser = isPremiumUser;
        this.width = width;
        this.height = height;
        this.delegate = delegate;
        this.api_secret = api_secret;
        setupUI();
    }

    /**
     * For non-premium users, builds a bottom-aligned container holding a thin line (width/480
     * tall, 1 px at width 480) with a banner holder below it. AdsUtils.showBannerView then
     * receives the outer container. Premium users get no banner views at all.
     */
    private void initBanner(){
        if(isPremiumUser == false){
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.addView(bgrBanner, param);

            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            param = new LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, param);

            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, param);

            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    /**
     * Keeps exactly one check mark shown. GONE also removes the hidden one from layout.
     */
    private void setCheckedLanguage(boolean isEnglish){
        if(isEnglish) {
            checkedEnglish.setVisibility(VISIBLE);
            checkedVietNam.setVisibility(GONE);
        }else{
            checkedEnglish.setVisibility(GONE);
            checkedVietNam.setVisibility(VISIBLE);
        }
    }

    /**
     * The other screens are refreshed only if their static instance exists, so screens not yet
     * created are skipped. This view is refreshed last.
     */
    private void settingsChangeLanguage() {
        if (MenuLayout.getInstance() != null){
            MenuLayout.getInstance().changeLanguage();
        }

        if (SettingLayoutV2.getInstance() != null){
            SettingLayoutV2.getInstance().changeLanguage();
        }

        changeLanguage();
    }

    private void setupUI(){
        inflater = LayoutInflater.from(mContext);
        // With attachToRoot true the inflated views join this layout, so lookups on this and on
        // view search the same tree.
        View view = inflater.inflate(R.layout.layout_setings_languages, this, true);

        layoutToolBar = (RelativeLayout) findViewById(R.id.layoutToolbar);

        // Gives the inflated toolbar the same scaled height as the toolbars built in code.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width * CommonUtils.Const.TOOLBAR_HEIGHT /480);
        layoutToolBar.setLayoutParams(param);

        btnBack = new Button(mContext);

        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams paramBack = new RelativeLayout.LayoutParams(width* CommonUtils.Const.TOOLBAR_BACK_WIDTH/480, width*CommonUtils.Const.TOOLBAR_BACK_HEIGHT/480);
        paramBack.leftMargin = width/ CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width/40;
        paramBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(paramBack);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickBack();
            }
        });

        tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        param = new RelativeLayout.LayoutParams(width/2, width*CommonUtils.Const.TOOLBAR_HEIGHT/480);
        param.leftMargin = width/4;
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
        tvTitle.setLayoutParams(param);

        layoutToolBar.addView(btnBack, paramBack);
        layoutToolBar.addView(tvTitle, param);

        tvEnglish = (TextView) view.findViewById(R.id.tvEnglish);
        tvVietNam = (TextView) view.findViewById(R.id.tvVietNam);

        itemEnglish = view.findViewById(R.id.itemLanguages);
        itemVietNam = view.findViewById(R.id.itemVietNam);

        checkedEnglish = (ImageView) view.findViewById(R.id.imgCheckEn);
        checkedVietNam = (ImageView) view.findViewById(R.id.imgCheckVN);

        // Only the two text labels get click handling, and onClick dispatches on exactly their
        // ids.
        tvEnglish.setOnClickListener(this);
        tvVietNam.setOnClickListener(this);

        // Any language id other than English shows the Vietnamese check mark.
        boolean isEnglish = LanguageController.getLangId() == LanguageType.English.getId();
        setCheckedLanguage(isEnglish);

        // Texts are filled only after all views are looked up, because changeLanguage dereferences
        // them.
        changeLanguage();
        initBanner();
    }

    /**
     * Needs the views set up by setupUI. It reads each text from the language map loaded at the
     * time of the call.
     */
    public void changeLanguage(){
        tvEnglish.setText(LanguageController.getValue("_T_ENGLISH"));
        tvVietNam.setText(LanguageController.getValue("_T_VIETNAMESE"));
        tvTitle.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
    }

    @Override
    public void onClick(View v) {
        // Any other view id returns early, so nothing is saved and the screen stays open.
        switch (v.getId()){
            case R.id.tvEnglish:
                setCheckedLanguage(true);
                LanguageController.initLanguageMap(mContext, LanguageType.English.getId());
                break;
            case R.id.tvVietNam:
                setCheckedLanguage(false);
                LanguageController.initLanguageMap(mContext, LanguageType.Vietnamese.getId());
                break;
            default:
                return;
        }

        // Stores the id LanguageController reports after the reload. commit writes synchronously
        // before the other screens refresh.
        Global.editor.putInt("Language", LanguageController.getLangId());
        Global.editor.commit();

        // Screens refresh in the new language before the delegate navigates back.
        settingsChangeLanguage();
        delegate.onClickBack();
    }
}
