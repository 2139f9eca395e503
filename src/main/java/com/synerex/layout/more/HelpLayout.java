/*
 * A Help screen that shows a bundled HTML asset in a WebView under a back-button toolbar, with an
 * ad banner at the bottom for non-premium users. A WebViewClient ties the page load to the app's
 * shared loading indicator. It shows the indicator when a page starts, and hides it when the page
 * finishes or a main-frame error arrives. The back button forwards to the delegate's onClickBack.
 */
package com.synerex.layout.more;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.synerex.activity.base.BaseAppActivity;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class HelpLayout extends RelativeLayout {
    private RelativeLayout layoutToolBar, bgrBanner, layoutBannerView;
    private Context mContext;
    private IChessHeader delegate;
    private int width, height;
    private View lineTopBanner;

    private boolean isPremiumUser;

    /**
     * All fields must be set before setupUI, which reads width for every size and isPremiumUser to
     * decide on the banner.
     */
    public HelpLayout(Context context, int width, int height, IChessHeader delegate, boolean isPremiumUser) {
        super(context);
        mContext = context;
        this.width = width;
        this.height = height;
        this.delegate = delegate;
        this.isPremiumUser = isPremiumUser;
        setupUI();
    }

    private void setupUI() {
        setBackgroundResource(R.drawable.bg);
        // add toolbar
        View topBar = new View(mContext);
        topBar.setBackgroundResource(R.drawable.topbar);

        // Scaled from width: at width 480 the bar is TOOLBAR_HEIGHT px tall, and it grows in
        // proportion on wider screens.
        addView(topBar, new LayoutParams(width, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480));

        Button back = new Button(mContext);
        back.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        LayoutParams backParam = new LayoutParams(width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        // width/40 is 12 px at width 480; it moves the back button left of the base margin taken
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
        // width/2 wide with a width/4 left margin centres the title. At width 480 it spans 120 to
        // 360 px.
        textViewLayout.leftMargin = width / 4;
        textViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setText(LanguageController.getValue("_T_HELP_TITLE"));

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(back, backParam);
        layoutToolBar.addView(textView, textViewLayout);
        addView(layoutToolBar);

        // end toolbar
        WebView web = new WebView(mContext);
        // Loads from the app's assets folder through the android_asset file URL, so no network is
        // needed for the page itself.
        web.loadUrl("file:///android_asset/help.htm");
        // A transparent background lets the layout's bg drawable show behind the page.
        web.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        LayoutParams paramsWeb = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The WebView matches the parent in size. The top margin equal to the scaled toolbar
        // height keeps it below the toolbar, and the ABOVE rule ends it at the banner when the
        // banner exists.
        paramsWeb.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        paramsWeb.topMargin = CommonUtils.Const.TOOLBAR_HEIGHT * width / 480;
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            // This overload is called only from API 23 on. It can also fire for sub-resources;
            // only main-frame errors show the toast and dismiss the indicator.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    Toast.makeText(mContext, "Cannot load page", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }
        });
        this.addView(web, paramsWeb);

        // A bottom-pinned container holding a thin top line and an ad area placed below the line.
        // AdsUtils is given the outer container.
        if (!isPremiumUser) {//set banner ads
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            LayoutParams paramsBgrBanner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsBgrBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(bgrBanner, paramsBgrBanner);
            // top line
            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            // The line is width/480 px tall: 1 px at width 480, 2 px at 960, and 0 for widths
            // under 480.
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

    /**
     * Both helpers act on the activity returned by BaseAppActivity.getInstance(), so the indicator
     * is shared with other screens.
     */
    public void dismissLoading() {
        BaseAppActivity.getInstance().dismissLoading();
    }

    public void showLoading() {
        BaseAppActivity.getInstance().showLoading(mContext, false);
    }

}
