/*
 * Builds a full-size history screen in a popup: a toolbar with a back button and localized title
 * on top, the paired move list in the middle, and an ad banner at the bottom unless the user is
 * premium. The constructor builds the content view; show lazily wraps it in a PopupWindow centered
 * over the parent view and reuses that window on later calls. The back button calls hide, which
 * dismisses the window and runs the banner display again while WatchGameLayout has an instance.
 * List clicks go to onItemClick, which concrete subclasses supply.
 */
package com.synerex.layout.game_tour.classic_history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.chess_engine.History;
import com.synerex.layout.game_tour.WatchGameLayout;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public abstract class ClassicHistoryPopup implements AdapterView.OnItemClickListener {

    private Context mContext;
    private int width;
    private int height;

    private PopupWindow pw;
    private RelativeLayout rlPopup;

    /**
     * Anchor view for showAtLocation; the popup is centered in its window.
     */
    private View parent;
    private History history;

    //Top Bar
    private RelativeLayout layoutToolBar;

    //Banner ads
    private RelativeLayout bgrBanner;
    private View lineTopBanner;
    private RelativeLayout layoutBannerView;
    private boolean isPremiumUser;


    public ClassicHistoryPopup(Context context, int width, int height, View parent, History history, boolean isPremiumUser) {
        mContext = context;
        this.width = width;
        this.height = height;
        this.parent = parent;
        this.history = history;
        this.isPremiumUser = isPremiumUser;

        setupUI();
    }

    /**
     * Premium users get no banner views, so bgrBanner stays null for them.
     */
    private void initAds(RelativeLayout content){
        if(!isPremiumUser){
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams paramsBgrBanner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsBgrBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            content.addView(bgrBanner, paramsBgrBanner);

            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            // One pixel of line height per 480 of width: width 1080 gives 2, and any width under
            // 480 gives 0.
            int heightLine = width/480;
            RelativeLayout.LayoutParams paramsLineTopBanner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightLine);
            paramsLineTopBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, paramsLineTopBanner);

            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            RelativeLayout.LayoutParams paramsLayoutBanner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The banner slot sits under the line, and the whole banner container is pinned to the
            // bottom of the content.
            paramsLayoutBanner.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, paramsLayoutBanner);

            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    private void initViewListData(RelativeLayout content){
        ListView listView = new ListView(mContext);
        // set Divider listview
        ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(155, 137, 121));
        listView.setDivider(colorDrawable);
        listView.setDividerHeight(1);
        listView.setCacheColorHint(0);

        // The list fills the space between the toolbar and the banner; when no banner is added, no
        // sibling holds that id and RelativeLayout ignores the ABOVE rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);
        params.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        content.addView(listView, params);
        listView.setOnItemClickListener(this);
        // Rows are width*72/480 tall, 72 pixels at width 480 and 162 at 1080, and the adapter
        // receives the current turn so it can mark that row.
        ClassicHistoryAdapter adapter = new ClassicHistoryAdapter(mContext, ClassicHistory.convertHistory(history), history.getTurn(), width, width * 72 / 480);
        listView.setAdapter(adapter);
        // replace the divider with the line drawable
        Drawable drawableDivider = mContext.getResources().getDrawable(R.drawable.line_play);
        listView.setDivider(drawableDivider);
        // setDivider takes the drawable's own height, so the 1-pixel height is set again after it.
        listView.setDividerHeight(1);
        // Scrolls to the row holding the current turn, the same row the adapter marks.
        listView.setSelection(history.getTurn()/2);

    }

    private void initViewToolbar(RelativeLayout content){
        //bgr Toolbar
        View bgrToolBar = new View(mContext);
        bgrToolBar.setBackgroundResource(R.drawable.topbar);
        // The background is width*80/480 tall, 80 pixels at width 480, and sits at the top-left
        // since it has no position rules.
        RelativeLayout.LayoutParams paramsBgrToolBar = new RelativeLayout.LayoutParams(width, width * 80 / 480);
        content.addView(bgrToolBar, paramsBgrToolBar);


        //Button Back Toolbar
        Button btnBack = new Button(mContext);

        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams paramsBtnBack = new RelativeLayout.LayoutParams(width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        paramsBtnBack.leftMargin = width/CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width/40;
        paramsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        //Title Toolbar
        TextView txtTitileToolBar = CommonUtils.getTextViewToolbar(mContext, width);
        RelativeLayout.LayoutParams paramsTxtTitle = new RelativeLayout.LayoutParams(width/2, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        // Half the width with a quarter-width left margin, so the title spans the middle half.
        paramsTxtTitle.leftMargin = width/4;
        paramsTxtTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        txtTitileToolBar.setText(LanguageController.getValue("_T_TOUR_HISTORY"));

        //Layout Toolbar
        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(btnBack, paramsBtnBack);
        layoutToolBar.addView(txtTitileToolBar, paramsTxtTitle);
        // Added without layout params, so it wraps its children at the top of the content over the
        // toolbar background; its id is what the list's BELOW rule refers to.
        content.addView(layoutToolBar);
    }

    /**
     * Built only while rlPopup is null; toolbar, list and banner all go into this one
     * RelativeLayout so the list's id rules can find their siblings.
     */
    private void setupUI() {
        if(rlPopup == null){
            rlPopup = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams paramsContentPopup = new RelativeLayout.LayoutParams(width, height);
            rlPopup.setLayoutParams(paramsContentPopup);
            rlPopup.setBackgroundResource(R.drawable.bg);

            initViewToolbar(rlPopup);
            initViewListData(rlPopup);
            initAds(rlPopup);
        }
    }

    public void hide(){
        // The window is dismissed only when it exists and is showing, so hide before show leaves
        // it untouched.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
        // The banner display runs again whenever WatchGameLayout has an instance, even if the
        // popup was not showing.
        if(WatchGameLayout.getInstance() != null) {
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }
    public void show() {
        // The window is created once with the content view and sized width by height; later calls
        // reuse it.
        if (pw == null) {
            pw = new PopupWindow(mContext);
            pw.setContentView(rlPopup);
            // Enable Touch
            pw.setOutsideTouchable(true);
            pw.setFocusable(true);
            // A background drawable is what lets an outside touch dismiss the window on older
            // platform versions.
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setWidth(width);
            pw.setHeight(height);
        }
        // The fade animation is set on every call, then the window is placed centered with no
        // offset.
        pw.setAnimationStyle(R.style.Fade);
        pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs the same creation and placement steps as show().
     */
    public void show(String s){
        if (pw == null) {
            pw = new PopupWindow(mContext);
            pw.setContentView(rlPopup);
            // Enable Touch
            pw.setOutsideTouchable(true);
            pw.setFocusable(true);
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setWidth(width);
            pw.setHeight(height);
        }
        pw.setAnimationStyle(R.style.Fade);
        pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
