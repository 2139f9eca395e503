/*
 * Shows the help screen: a toolbar with back button and localized title over a WebView that loads
 * a bundled HTML asset, plus a bottom ad banner unless ads are removed. onCreateView sets mContext
 * and parentView before calling setupUI, which uses both. setupUI shows a loading indicator first,
 * and the WebViewClient dismisses it when the page finishes or the main frame fails. onDestroy
 * dismisses it too, for the case where the fragment goes away while the page is still loading.
 */
package com.synerex.app.views.fragment.more;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.views.fragment.FriendsFragment;
import com.synerex.data.Global;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class HelpFragment extends MyBaseBackFragment implements View.OnClickListener{
    private String TAG = FriendsFragment.class.getSimpleName();

    private RelativeLayout parentView, bgrBanner;
    private Context mContext;
    private RelativeLayout layoutToolBar;

    /**
     * Empty; the only button on this screen has its own listener.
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
        // Requests a redraw and a fresh layout of the screen each time it resumes.
        parentView.invalidate();
        parentView.requestLayout();
    }


    /**
     * Stores no arguments; the empty Bundle only gives the fragment an arguments object.
     */
    public static HelpFragment newInstance() {

        Bundle args = new Bundle();

        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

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

    private void setupUI() {
        // Shown before any view is built; it stays up until onPageFinished, a main-frame error or
        // onDestroy calls dismissLoading.
        showLoading(mContext, true);

        parentView.setBackgroundResource(R.drawable.bg);

        View topBar = new View(mContext);
        topBar.setBackgroundResource(R.drawable.topbar);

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

        TextView  tvTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);


        RelativeLayout.LayoutParams paramsTvTitle = new RelativeLayout.LayoutParams(Global.screenWidth/2,
                CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth/480);
        paramsTvTitle.leftMargin = Global.screenWidth/4;
        paramsTvTitle.addRule(RelativeLayout.CENTER_VERTICAL);

        tvTitle.setText(LanguageController.getValue("_T_HELP_TITLE"));

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);

        layoutToolBar.addView(btnBack, paramsBtnBack);
        layoutToolBar.addView(tvTitle, paramsTvTitle);
        parentView.addView(layoutToolBar);

        // view web
        WebView wvWeb = new WebView(mContext);
        wvWeb.loadUrl("file:///android_asset/help.htm");
        // A transparent background lets the parent's bg drawable show through the page.
        wvWeb.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        RelativeLayout.LayoutParams paramsTvWeb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The WebView fills the parent, and the ABOVE rule ends it above the banner when one
        // exists.
        paramsTvWeb.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);

        // There is no BELOW rule on the toolbar, so a top margin equal to the toolbar height,
        // TOOLBAR_HEIGHT * screenWidth / 480, keeps the page from covering it.
        paramsTvWeb.topMargin = CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth/480;


        wvWeb.setWebChromeClient(new WebChromeClient());
        wvWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears the indicator that setupUI showed, once the page load ends.
                dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // This overload is called for errors on any resource the page loads, not only the main
            // page. Only main-frame errors show the toast and dismiss the indicator.
            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    Toast.makeText(mContext, "Cannot load page", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }
        });

        parentView.addView(wvWeb, paramsTvWeb);

        //banner ads
        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParamsB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, layoutParamsB);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the indicator in case the fragment is destroyed before the page finished or
        // failed.
        dismissLoading();
    }
}
