/*
 * Builds the main menu screen in code as a RelativeLayout, scaling every size from the given width
 * on a 480-unit grid (width*n/480). The constructor picks a logged-in or guest path; each adds a
 * header, four panels (home grid, coin purchase, friends, settings list) and a footer whose four
 * buttons toggle which panel and header widgets are visible. Taps are forwarded to an IChessMenu
 * delegate. Friend search, invitations, auto-match and profile data come from Retrofit callbacks
 * that refill shared lists and notify their adapters. The newest instance is kept in a static
 * field so outside code can call updateUserCoin, dismissDialog or onClickCancel.
 */
package com.synerex.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.adapter.AddFriendAdapter;
import com.synerex.adapter.BuyAdapter;
import com.synerex.adapter.DanhSachBanBeAdapter;
import com.synerex.adapter.LoiMoiAdapter;
import com.synerex.adapter.MenuAdapter;
import com.synerex.adapter.MoreAdapter;
import com.synerex.constant.MenuSettings;
import com.synerex.constant.TabType;
import com.synerex.data.Buy;
import com.synerex.data.Global;
import com.synerex.data.More;
import com.synerex.dialog.DialogUnFriend;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.DataGetRequest;
import com.synerex.online.data.model.DataInfo;
import com.synerex.online.data.model.DataRespondRequest;
import com.synerex.online.data.model.DataUserInRoom;
import com.synerex.online.data.model.GetRequest;
import com.synerex.online.data.model.User;
import com.synerex.online.data.model.UserInRoom;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.notification.Notification;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuLayout extends RelativeLayout implements View.OnClickListener {

    private String TAG = MenuLayout.class.getSimpleName();

    /**
     * Overwritten by every constructor call, so it always points at the most recently built menu,
     * which getInstance returns.
     */
    public static MenuLayout instance;
    private Context mContext;
    /**
     * Screen size passed in by the caller; nearly every dimension below is width*n/480, so at
     * width 1080 a 60-unit avatar becomes 1080*60/480 = 135 px.
     */
    private int width, height;
    /**
     * Receives every user action from this menu; it is called without a null check, so callers
     * must pass a real implementation.
     */
    private IChessMenu delegate;
    private RecyclerView rcvMenu;
    private ImageView imgAvatar, imgSetting, imgBuy, imgHome, imgFriend, imgStar1, imgStar2, imgStar3, imgStar4, imgStar5,
            imgAvatarBuy;
    private RelativeLayout rltMoney, rtlHome, rtlMore, rtlBuyMenu, rtlFriend, rltKoKetQua, rltKoLoiMoi, layoutBannerView, bgrBanner;
    private TextView tvName, tvMoney, tvElo, tvTitle, btLogin, tvMoneyBuy, tvKo, tvKoLoiMoi, tvNameBuy, tvXemVideo;
    private ViewFlipper vfContent;
    private MoreAdapter moreAdapter;
    private ListView lvMore;
    private ArrayList<More> moreList;
    private MenuAdapter menuAdapter;
    private ArrayList<More> arrMenu;
    private RadioButton rbDanhSach, rbLoiMoi, rbThemBan;
    private DanhSachBanBeAdapter friendAdapter;
    private LoiMoiAdapter moiAdapter;
    private ArrayList<GetRequest> requestArrayList;
    private View rlActionBar, bgHeader, bgFooter;
    private EditText edThemBan;
    private RecyclerView rvAddFriend;
    /**
     * Backs the add-friend RecyclerView; getListFriend clears it for page 0 and appends to it for
     * later pages, and the adapter holds this same list.
     */
    private ArrayList<UserInRoom> userInRoomArrayList = new ArrayList<>();
    /**
     * Reassigned once in tabFriend and afterwards only cleared and refilled in place, because
     * friendAdapter keeps the reference created there.
     */
    private ArrayList<UserInRoom> friendList = new ArrayList<UserInRoom>();
    private AddFriendAdapter adapterAddFriend;
    /**
     * textSize and textSizeName are set by setTextSize before any view is built. roomID stays 0
     * until getInfoUser maps the point total to 1..5, and it is what the online tile passes to
     * onClickPlayOnline. type picks the panel shown at start: 1 buy, 2 settings, anything else
     * home.
     */
    private int textSize, textSizeName, roomID = 0, heightToolbar = CommonUtils.Const.TOOLBAR_HEIGHT, type;
    /**
     * Rotates the more-app tile; onAttachedToWindow restarts it and onDetachedFromWindow cancels
     * it.
     */
    private CountDownTimer cdtGetMoreApp;
    private ArrayList<Notification> listApp;
    private String linkAvatar;
    /**
     * Last values parsed from the getinfo response; point also drives roomID and the star icons.
     */
    private long coin, point;
    private User user;
    /**
     * Session token sent with every remote call made from this class.
     */
    private String api_secret;
    /**
     * Handler and pending runnable used to debounce the add-friend search text, so only the last
     * edit within 500 ms sends a request.
     */
    private Handler searchFriendHandler = new Handler();
    private Runnable searchFriendRunnable;
    /**
     * Add-friend paging state: CURRENT_PAGE is the page last requested, PAGE_SIZE rows are asked
     * for per page and also form the threshold for loading more, strSearchFriend is the latest
     * trimmed search text.
     */
    private int CURRENT_PAGE = 0;
    private int PAGE_SIZE = 20;
    private boolean isLoadMore = false;
    private String strSearchFriend = "";
    private View lineTopBanner;
    /**
     * When true, initViewBanner creates no banner container and bgrBanner stays null, which is why
     * every visibility change on it is null-checked.
     */
    private boolean isPremiumUser;
    /**
     * Captured once in the constructor: 0 with a session, -1 without. Home-grid and settings-list
     * taps check this value, while the footer buttons ask SessionLogin again on each tap.
     */
    private int typeLogin;

    /**
     * The delegate, user and api_secret are stored before any view is built because the setup
     * methods read them while creating views and listeners.
     */
    public MenuLayout(Context context, int width, int height, IChessMenu delegate, User user, String api_secret, int type, boolean isPremiumUser) {
        super(context);
        instance = this;
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.delegate = delegate;
        this.user = user;
        this.api_secret = api_secret;
        this.type = type;
        this.isPremiumUser = isPremiumUser;

        // Must run before setup, since every TextView created below reads textSize or
        // textSizeName.
        setTextSize();

        // The two setup paths create different headers and footers, so some fields stay null on
        // the guest path: tvMoney, tvElo, imgAvatar and the star icons are built only by
        // headerLogin.
        typeLogin = SessionLogin.getInstance(mContext).isLoggedIn() ? 0 : -1;
        if (typeLogin == 0) {
            setupUI();
        } else {
            setupUINoLogin();
        }
    }


    /**
     * Order matters: headerLogin creates vfContent, which tabHome fills, and tvTitle. tabBuyCoin
     * creates tvNameBuy, which footerTabs writes when type is 1. tabSettings creates the banner
     * container. footerTabs runs last so its initial-type branch and performClick find all of
     * these views.
     */
    private void setupUI() {
        headerLogin();
        tabHome();
        tabBuyCoin();
        tabFriend();
        tabSettings();
        footerTabs();
    }

    /**
     * Guest path with the same panels. tabBuyCoin and tabFriend are still built and still read
     * user, but the guest footer only opens the login prompt for those two buttons.
     */
    private void setupUINoLogin() {
        headerNoLogin();
        tabHome();
        tabBuyCoin();
        tabFriend();
        tabSettings();
        footerNoLogin();
    }

    /**
     * Guest header: content flipper, hidden action-bar strip, title and a login button. bgHeader
     * is created with an id but not added to the layout here.
     */
    private void headerNoLogin() {
        bgHeader = new View(mContext);
        bgHeader.setId(R.id.view_topbar);


        vfContent = new ViewFlipper(mContext);
        // Flipper height is height - width*150/480; for width 480 and height 800 that is 650. It
        // sits below the login button and above the banner container; RelativeLayout resolves
        // these ids at layout time, so the anchors may be added later.
        RelativeLayout.LayoutParams lpFlipper = new RelativeLayout.LayoutParams(width, height - width * 150 / 480);
        lpFlipper.topMargin = width * 20 / 480;
        lpFlipper.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpFlipper.addRule(RelativeLayout.BELOW, R.id.btLoginHome);

        lpFlipper.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);

        addView(vfContent, lpFlipper);


        // Hidden on the guest home view; the guest settings button shows it and the guest home
        // button hides it again.
        rlActionBar = new View(mContext);
        rlActionBar.setId(R.id.view_topbar);
        rlActionBar.setBackgroundResource(R.drawable.topbar);
        RelativeLayout.LayoutParams lpActionBar = new RelativeLayout.LayoutParams(width, heightToolbar * width / 480);
        rlActionBar.setVisibility(GONE);
        addView(rlActionBar, lpActionBar);
        // Guest background; the guest settings and home buttons swap it with R.drawable.bg and
        // back.
        setBackgroundResource(R.drawable.bg_not_login);

        settingTitle(textSize);


        btLogin = new TextView(mContext);
        btLogin.setId(R.id.btLoginHome);
        btLogin.setTextSize(textSize);
        btLogin.setText(LanguageController.getValue("_T_LOGIN_HOME"));
        btLogin.setTextColor(getResources().getColor(R.color.color_fac140));
        btLogin.setGravity(Gravity.CENTER);
        btLogin.setTypeface(null, Typeface.BOLD);
        btLogin.setBackgroundResource(R.drawable.bg_login_home);
        // Width is width/2 - width*70/480, so at width 480 the button is 240 - 70 = 170 by 45,
        // pinned to the end edge with a 15-unit right margin.
        LayoutParams lpbtLogin = new RelativeLayout.LayoutParams(width / 2 - width * 70 / 480, width * 45 / 480);
        lpbtLogin.rightMargin = width * 15 / 480;
        lpbtLogin.topMargin = width * 10 / 480;
        lpbtLogin.addRule(RelativeLayout.ALIGN_PARENT_END);
        btLogin.setLayoutParams(lpbtLogin);
        addView(btLogin);


        // Opens the login screen through CommonUtils; this class does not rebuild itself
        // afterwards.
        btLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.goToLoginActivity(mContext);
            }
        });
    }

    /**
     * Logged-in header: top-bar strip, content flipper, avatar, name, five rating stars and a
     * coin/Elo pill. Taps on the avatar, name, stars and pill all call onClickAcount(0).
     */
    private void headerLogin() {
        setBackgroundResource(R.drawable.bg);
        bgHeader = new View(mContext);
        bgHeader.setId(R.id.view_topbar);
        // Header height is heightToolbar scaled to width, and it starts without a background; the
        // buy, friend and settings buttons give it the top-bar drawable and the home button clears
        // it.
        RelativeLayout.LayoutParams lpHeader = new RelativeLayout.LayoutParams(width, width * heightToolbar / 480);

        addView(bgHeader, lpHeader);


        // Same flipper size as the guest header, but anchored below the top-bar strip instead of
        // the login button.
        vfContent = new ViewFlipper(mContext);
        RelativeLayout.LayoutParams lpFlipper = new RelativeLayout.LayoutParams(width, height - width * 150 / 480);
        lpFlipper.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpFlipper.addRule(RelativeLayout.BELOW, R.id.view_topbar);
        lpFlipper.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);

        addView(vfContent, lpFlipper);


        imgAvatar = new ImageView(mContext);
        imgAvatar.setId(R.id.menu_imgAvatar);
        LayoutParams lpimgAvatar = new RelativeLayout.LayoutParams(width * 60 / 480, width * 60 / 480);
        lpimgAvatar.leftMargin = width * 14 / 480;
        lpimgAvatar.topMargin = width * 12 / 480;
        imgAvatar.setLayoutParams(lpimgAvatar);
        addView(imgAvatar);
        // linkAvatar is taken from user only when a session exists; otherwise it keeps its
        // previous value, which is null when nothing has set it, and TextUtils.isEmpty then
        // selects the default icon.
        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            if (user != null) {
                linkAvatar = user.getAvatar();
            }
        }
        if (!TextUtils.isEmpty(linkAvatar)) {
            // A value starting with "/" is treated as a path and prefixed with a fixed image host;
            // any other non-empty value is loaded as given. substring(0, 1) needs at least one
            // character, which the isEmpty check guarantees.
            if (linkAvatar.substring(0, 1).equals("/")) {
                // Glide crops the image to a circle, shows the menu avatar while loading and the
                // error drawable if loading fails.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .placeholder(R.drawable.ic_avatar_menu)
                        .error(R.drawable.ic_error_24dp);

                Glide.with(mContext)
                        .load("http://cdn.avatar.example" + linkAvatar)
                        .apply(options)
                        .into(imgAvatar);

            } else {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .placeholder(R.drawable.ic_avatar_menu)
                        .error(R.drawable.ic_error_24dp);

                Glide.with(mContext)
                        .load(linkAvatar)
                        .apply(options)
                        .into(imgAvatar);

            }


        } else {
            // With no link, the default avatar is set directly; getInfoUser may replace it once
            // the server returns an avatar.
            imgAvatar.setImageResource(R.drawable.ic_avatar_menu);
        }

        imgAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onClickAcount(0);

            }
        });

        tvName = new TextView(mContext);
        tvName.setId(R.id.menu_tvName);
        // The listener set a few lines below replaces this one, so a tap on the name reaches
        // onClickAcount(0) and not this class's onClick.
        tvName.setOnClickListener(this);
        // The name comes from a locally saved override stored under "NAME_ACCOUNT" plus the user
        // id, falling back to the user's full name; for user id 42 the key is NAME_ACCOUNT42. This
        // call needs a non-null user.
        tvName.setText(Global.setup.getString("NAME_ACCOUNT" + user.getId(), user.getFullname()));
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        tvName.setLines(1);
        tvName.setTextSize(textSizeName);
        tvName.setTextColor(Color.rgb(254, 219, 101));
        tvName.setTypeface(Global.tf_miriad);

        LayoutParams lpName = new RelativeLayout.LayoutParams(width * 150 / 480, width * 30 / 480);
        lpName.leftMargin = width * 90 / 480;
        lpName.topMargin = width * 10 / 480;
        addView(tvName, lpName);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickAcount(0);
            }
        });

        // Adds tvTitle at the top center; the home button hides it and the other tabs show it with
        // their own text.
        settingTitle(textSizeName);

        // Five stars run left to right under the name: the first at left margin 90/480, each next
        // one RIGHT_OF the previous with a 5/480 gap. All start focused until getInfoUser sets how
        // many stay lit.
        imgStar1 = new ImageView(mContext);
        imgStar1.setId(R.id.menu_imgStart1);
        imgStar1.setImageResource(R.drawable.ic_star_focus);
        LayoutParams lpStar1 = new RelativeLayout.LayoutParams(width * 15 / 480, width * 15 / 480);
        lpStar1.topMargin = width * 8 / 480;
        lpStar1.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        lpStar1.leftMargin = width * 90 / 480;
        addView(imgStar1, lpStar1);
        imgStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickAcount(0);
            }
        });

        imgStar2 = new ImageView(mContext);
        imgStar2.setId(R.id.menu_imgStart2);
        imgStar2.setImageResource(R.drawable.ic_star_focus);
        LayoutParams lpStar2 = new RelativeLayout.LayoutParams(width * 15 / 480, width * 15 / 480);
        lpStar2.topMargin = width * 8 / 480;
        lpStar2.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        lpStar2.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgStart1);
        lpStar2.leftMargin = width * 5 / 480;
        addView(imgStar2, lpStar2);
        imgStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickAcount(0);
            }
        });

        imgStar3 = new ImageView(mContext);
        imgStar3.setId(R.id.menu_imgStart3);
        imgStar3.setImageResource(R.drawable.ic_star_focus);
        LayoutParams lpStar3 = new RelativeLayout.LayoutParams(width * 15 / 480, width * 15 / 480);
        lpStar3.topMargin = width * 8 / 480;
        lpStar3.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        lpStar3.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgStart2);
        lpStar3.leftMargin = width * 5 / 480;
        addView(imgStar3, lpStar3);
        imgStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickAcount(0);
            }
        });

        imgStar4 = new ImageView(mContext);
        imgStar4.setId(R.id.menu_imgStart4);
        imgStar4.setImageResource(R.drawable.ic_star_focus);
        LayoutParams lpStar4 = new RelativeLayout.LayoutParams(width * 15 / 480, width * 15 / 480);
        lpStar4.topMargin = width * 8 / 480;
        lpStar4.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        lpStar4.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgStart3);
        lpStar4.leftMargin = width * 5 / 480;
        addView(imgStar4, lpStar4);
        imgStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickAcount(0);
            }
        });

        imgStar5 = new ImageView(mContext);
        imgStar5.setId(R.id.menu_imgStart5);
        imgStar5.setImageResource(R.drawable.ic_star_focus);
        LayoutParams lpStar5 = new RelativeLayout.LayoutParams(width * 15 / 480, width * 15 / 480);
        lpStar5.topMargin = width * 8 / 480;
        lpStar5.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        lpStar5.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgStart4);
        lpStar5.leftMargin = width * 5 / 480;
        addView(imgStar5, lpStar5);
        imgStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickAcount(0);
            }
        });


        // The pill is 230/480 wide with left margin width - width*240/480, so at width 480 it
        // starts at 240 and ends 10 units from the right edge.
        rltMoney = new RelativeLayout(mContext);
        rltMoney.setBackgroundResource(R.drawable.bg_money_menu);
        LayoutParams lpMoney = new RelativeLayout.LayoutParams(width * 230 / 480, width * 50 / 480);
        lpMoney.topMargin = width * 15 / 480;
        lpMoney.leftMargin = width - width * 240 / 480;
        lpMoney.rightMargin = width * 10 / 480;
        addView(rltMoney, lpMoney);
        rltMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickAcount(0);
            }
        });

        // The coin icon has an id so the coin text can be placed RIGHT_OF it inside the pill.
        ImageView imgMoney = new ImageView(mContext);
        imgMoney.setId(R.id.menu_imgMoney);
        imgMoney.setImageResource(R.drawable.ic_money);
        LayoutParams lpImgMoney = new RelativeLayout.LayoutParams(width * 30 / 480, width * 30 / 480);
        lpImgMoney.addRule(RelativeLayout.CENTER_VERTICAL);
        lpImgMoney.topMargin = width * 5 / 480;
        lpImgMoney.bottomMargin = width * 5 / 480;
        lpImgMoney.leftMargin = width * 5 / 480;
        rltMoney.addView(imgMoney, lpImgMoney);


        // Coin count for the header; updateUserCoin writes it, together with the purchase panel's
        // total.
        tvMoney = new AutoScaleTextView(mContext, width * 20 / 480);

        tvMoney.setTypeface(Global.tf_miriad);

        tvMoney.setTextColor(Color.parseColor("#ffffff"));
        tvMoney.setEllipsize(TextUtils.TruncateAt.END);
        tvMoney.setLines(1);
        LayoutParams lpTvMoney = new RelativeLayout.LayoutParams(width * 70 / 480, width * 25 / 480);
        lpTvMoney.addRule(RelativeLayout.CENTER_VERTICAL);
        lpTvMoney.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgMoney);
        lpTvMoney.setMargins(5, 5, 5, 5);
        rltMoney.addView(tvMoney, lpTvMoney);


        // A thin divider centered in the pill splits the coin half from the Elo half; the Elo icon
        // is placed RIGHT_OF it. Its width is width/480, for example 2 px at width 1080.
        View lineMoney = new View(mContext);
        lineMoney.setId(R.id.menu_line_money);
        lineMoney.setBackgroundResource(R.drawable.line_play_90);
        LayoutParams lpLineMoney = new RelativeLayout.LayoutParams(width / 480, height);
        lpLineMoney.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpLineMoney.setMargins(0, 4, 0, 4);
        rltMoney.addView(lineMoney, lpLineMoney);

        ImageView imgElo = new ImageView(mContext);
        imgElo.setId(R.id.menu_imgElo);
        imgElo.setImageResource(R.drawable.ic_elo);
        LayoutParams lpImgElo = new RelativeLayout.LayoutParams(width * 30 / 480, width * 30 / 480);
        lpImgElo.addRule(RelativeLayout.CENTER_VERTICAL);
        lpImgElo.addRule(RelativeLayout.RIGHT_OF, R.id.menu_line_money);
        lpImgElo.topMargin = width * 5 / 480;
        lpImgElo.bottomMargin = width * 5 / 480;
        lpImgElo.leftMargin = width * 5 / 480;
        rltMoney.addView(imgElo, lpImgElo);


        // Shows the point total, which getInfoUser writes after a successful profile fetch.
        tvElo = new AutoScaleTextView(mContext, width * 20 / 480);
        tvElo.setTextSize(width * 10 / 480);
        tvElo.setTextColor(Color.parseColor("#ffffff"));
        tvElo.setTypeface(Global.tf_miriad);

        LayoutParams lpEloValue = new RelativeLayout.LayoutParams(width * 70 / 480, width * 25 / 480);
        lpEloValue.addRule(RelativeLayout.CENTER_VERTICAL);
        lpEloValue.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgElo);
        lpEloValue.setMargins(5, 5, 5, 5);
        rltMoney.addView(tvElo, lpEloValue);
    }

    /**
     * Builds the toolbar title through CommonUtils, half the width and centered by a left margin
     * of width/4. Each call adds a new view and repoints tvTitle at it.
     */
    private void settingTitle(int textSizeName2) {
        tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        LayoutParams lpTvName = new RelativeLayout.LayoutParams(width / 2, width * heightToolbar / 480);
        lpTvName.leftMargin = width / 4;
        lpTvName.topMargin = width * 1 / 480;
        addView(tvTitle, lpTvName);
    }

    /**
     * Home panel, placed as the only child of vfContent, holding the menu grid and the timer that
     * rotates the more-app tile.
     */
    private void tabHome() {
        rtlHome = new RelativeLayout(mContext);
        vfContent.addView(rtlHome);


        rcvMenu = new RecyclerView(mContext);
        RelativeLayout.LayoutParams lpMenuRlv = new RelativeLayout.LayoutParams(width, height - width * 132 / 480);
        rtlHome.addView(rcvMenu, lpMenuRlv);

        // Read before installMenuAdapter because addMenuData adds the eighth more-app tile only
        // when this list is non-empty.
        listApp = ServerConfig.getInstance().getListMoreApp();

        installMenuAdapter();


        // every 5 seconds, replace the last menu item with a random "more app" entry
        cdtGetMoreApp = new CountDownTimer(600000000, 5000) {
            @Override
            public void onTick(long l) {
                // The timer runs 600000000 ms, about 6.9 days, in 5000 ms ticks. The size check
                // keeps nextInt from receiving a bound of 0, which throws. When the list was
                // non-empty at build time the last tile is the more-app tile, so removing it and
                // appending the new entry keeps eight tiles and keeps position 7 as the more-app
                // case.
                if (listApp.size() != 0) {
                    Random rd = new Random();
                    int position = rd.nextInt(listApp.size());
                    arrMenu.remove(arrMenu.size() - 1);
                    More o = new More();
                    o.setIdIcon(R.drawable.mn_ungdung);
                    o.setNotificationId(listApp.get(position).getNotificationId());
                    o.setName(LanguageController.getValue("_T_MENU_MORE_APP"));
                    o.setLinkMoreApp(listApp.get(position).getAdImage());
                    arrMenu.add(arrMenu.size(), o);
                    // Only the replaced last position is redrawn, so the other tiles are not
                    // rebound on each tick.
                    menuAdapter.notifyItemChanged(arrMenu.size() - 1);


                }
            }

            @Override
            public void onFinish() {
            }
        }.start();


    }

    /**
     * Two-column grid. The click switch works by position, so it depends on the tile order in
     * addMenuData: 0 offline, 1 problem, 2 tour, 3 online, 4 battle, 5 ranking, 6 posture, 7 more
     * app. Reordering the tiles means changing this switch too.
     */
    private void installMenuAdapter() {
        arrMenu = new ArrayList<More>();
        addMenuData();
        menuAdapter = new MenuAdapter(arrMenu, mContext);
        rcvMenu.setLayoutManager(new GridLayoutManager(mContext, 2));
        rcvMenu.setAdapter(menuAdapter);

        menuAdapter.setListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(More o, int position) {
                switch (position) {
                    case 0:
                        delegate.onClickPlayOffline();
                        break;
                    case 1:
                        delegate.onClickProblem();
                        break;
                    case 2:
                        delegate.onClickGameTour();
                        break;
                    case 3:
                        // Online play, battle and ranking need an account; a guest (typeLogin -1)
                        // gets the login dialog instead.
                        if (typeLogin == 0) {
                            // roomID is 0 until getInfoUser has answered, so a tap before that
                            // passes 0.
                            delegate.onClickPlayOnline(roomID);
                        } else {
                            showDialogLogin();
                        }
                        break;
                    case 4:
                        if (typeLogin == 0) {
                            onClickPlayBattle();
                        } else {
                            showDialogLogin();
                        }
                        break;
                    case 5:
                        if (typeLogin == 0) {
                            delegate.onClickRanking();
                        } else {
                            showDialogLogin();
                        }

                        break;
                    case 6:
                        delegate.onClickPosture();
                        break;
                    case 7:
                        // Passes the tile's own More object, which carries the notification id and
                        // image of the app currently shown by the rotation.
                        delegate.onClickMoreApp(o);
                        break;
                }
            }
        });

    }

    /**
     * Wait dialog for auto-match; each successful autoMatch response creates a new one, and
     * dismissDialog and onClickCancel close the current one.
     */
    private Dialog dialog;

    /**
     * Clears IS_AUTO_START, then asks the server to auto-match. Only an HTTP success whose body
     * status is 1 shows the wait dialog; outside touches do not close it, and its cancel button
     * calls onClickCancel(""). Other statuses and network failures show nothing.
     */
    private void onClickPlayBattle() {
        // commit() writes the preference synchronously, so the flag is stored before the request
        // is sent.
        Global.editor.putBoolean("IS_AUTO_START", false).commit();
        AppUtils.postSoService().autoMatch(api_secret).enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        dialog = new Dialog(mContext);
                        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_play_battle, null);
                        TextView tv = (TextView) v.findViewById(R.id.tvContent);
                        TextView tvContent1 = v.findViewById(R.id.tvContent1);
                        Button btCancel = (Button) v.findViewById(R.id.btCancel);
                        tv.setText(LanguageController.getValue("_T_CONTENT_FIND_BATTLE"));
                        tvContent1.setText(LanguageController.getValue("_T_CONTENT_1_FIND_BATTLE"));
                        btCancel.setText(LanguageController.getValue("_T_COMMON_BTN_CANCEL"));
                        btCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty inform string means no toast; only the emptiness of
                                // inform is checked, and its text is never shown.
                                onClickCancel("");
                            }
                        });
                        dialog.setContentView(v);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<DataChess> call, Throwable t) {
            }
        });
    }

    /**
     * Outside callers must use this only after onClickPlayBattle has shown a dialog, because
     * dialog stays null until then.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Asks the server to cancel matching. On status 1 it shows the no-battle-found toast only when
     * inform is non-empty, then closes the dialog if one exists. On any other outcome the dialog
     * stays open.
     */
    public void onClickCancel(String inform) {
        AppUtils.postSoService().cancelAutoMatch(api_secret).enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        if (!inform.isEmpty()) {
                            Toast.makeText(mContext, LanguageController.getValue("_T_NOT_FIND_BATTLE"), Toast.LENGTH_SHORT).show();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }

                }
            }

            @Override
            public void onFailure(Call<DataChess> call, Throwable t) {
            }
        });
    }

    /**
     * Refills arrMenu in place so an adapter holding the list sees the new content. It adds seven
     * fixed tiles, plus an eighth more-app tile using the first listApp entry's image when listApp
     * is non-empty. installMenuAdapter and changeLanguage call it.
     */
    private void addMenuData() {
        if (arrMenu != null) {
            arrMenu.clear();
        } else {
            arrMenu = new ArrayList<More>();
        }
        arrMenu.add(new More(R.drawable.mn_cotuong, LanguageController.getValue("_T_MENU_NEWGAME"), ""));
        arrMenu.add(new More(R.drawable.mn_cothe, LanguageController.getValue("_T_MENU_PROBLEM"), ""));
        arrMenu.add(new More(R.drawable.mn_trandauhay, LanguageController.getValue("_T_MENU_GAMETOUR"), ""));
        arrMenu.add(new More(R.drawable.mn_cotuongonline, LanguageController.getValue("_T_MENU_ONLINE"), ""));
        arrMenu.add(new More(R.drawable.ic_battle, LanguageController.getValue("_T_BATTLE"), ""));
        arrMenu.add(new More(R.drawable.ic_ranking_table, LanguageController.getValue("_T_RANKING_TABLE"), ""));
        arrMenu.add(new More(R.drawable.mn_danquan, LanguageController.getValue("_T_MENU_POSTURE"), ""));


        if (listApp != null && listApp.size() > 0) {
            arrMenu.add(new More(R.drawable.mn_ungdung, LanguageController.getValue("_T_MENU_MORE_APP"), listApp.get(0).getAdImage()));
        }

    }


    /**
     * Purchase panel added directly to the root, not to vfContent, and hidden until the buy button
     * or type 1 shows it. It holds a profile block, a watch-video row and a two-column grid of
     * four coin packs.
     */
    private void tabBuyCoin() {

        rtlBuyMenu = new RelativeLayout(mContext);
        rtlBuyMenu.setVisibility(GONE);
        RelativeLayout.LayoutParams lpBuyMenu = new RelativeLayout.LayoutParams(width, height - width * 150 / 480);
        lpBuyMenu.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpBuyMenu.addRule(RelativeLayout.BELOW, R.id.view_topbar);
        addView(rtlBuyMenu, lpBuyMenu);

        RelativeLayout rtlInfor = new RelativeLayout(mContext);
        rtlInfor.setId(R.id.menu_buy_rtlInfor);
        RelativeLayout.LayoutParams lpInfor = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpInfor.setMargins(width * 25 / 480, 0, width * 25 / 480, 0);
        rtlBuyMenu.addView(rtlInfor, lpInfor);


        imgAvatarBuy = new ImageView(mContext);
        LayoutParams lpAvatar = new RelativeLayout.LayoutParams(width * 90 / 480, width * 90 / 480);
        lpAvatar.topMargin = width * 20 / 480;
        rtlInfor.addView(imgAvatarBuy, lpAvatar);


        // Same avatar rule as the header: "/"-prefixed paths get the fixed host, other non-empty
        // links load as given, and empty links use the default icon.
        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            if (user != null) {
                linkAvatar = user.getAvatar();
            }
        }
        if (!TextUtils.isEmpty(linkAvatar)) {
            if (linkAvatar.substring(0, 1).equals("/")) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .placeholder(R.drawable.ic_avatar_menu)
                        .error(R.drawable.ic_error_24dp);
                Glide.with(mContext)
                        .load("http://cdn.avatar.example" + linkAvatar)
                        .apply(options)
                        .into(imgAvatarBuy);
            } else {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .placeholder(R.drawable.ic_avatar_menu)
                        .error(R.drawable.ic_error_24dp);
                Glide.with(mContext)
                        .load(linkAvatar)
                        .apply(options)
                        .into(imgAvatarBuy);
            }

        } else {
            imgAvatarBuy.setImageResource(R.drawable.ic_avatar_menu);
        }

        tvNameBuy = new TextView(mContext);
        // Uses the same saved-name override as the header name and needs a non-null user; the buy
        // button and type 1 rewrite it when the panel is shown.
        tvNameBuy.setText(Global.setup.getString("NAME_ACCOUNT" + user.getId(), user.getFullname()));
        tvNameBuy.setId(R.id.menu_buy_tvName);
        tvNameBuy.setTextColor(getResources().getColor(R.color.color_item_menu));
        tvNameBuy.setTypeface(Global.tf_miriad);
        tvNameBuy.setLines(1);
        tvNameBuy.setTextSize(textSizeName);
        tvNameBuy.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lpNameBuy = new RelativeLayout.LayoutParams(width * 280 / 480, width * 30 / 480);
        lpNameBuy.leftMargin = width * 110 / 480;
        lpNameBuy.topMargin = width * 25 / 480;
        rtlInfor.addView(tvNameBuy, lpNameBuy);


        ImageView imgMoney = new ImageView(mContext);
        imgMoney.setId(R.id.menu_buy_imgAvatar);
        imgMoney.setImageResource(R.drawable.ic_money);
        LayoutParams lpIconMoney = new RelativeLayout.LayoutParams(width * 30 / 480, width * 30 / 480);
        lpIconMoney.addRule(RelativeLayout.BELOW, R.id.menu_buy_tvName);
        lpIconMoney.leftMargin = width * 110 / 480;
        lpIconMoney.topMargin = width * 10 / 480;
        rtlInfor.addView(imgMoney, lpIconMoney);


        // updateUserCoin writes this total along with the header coin, and it is handed to
        // onClickWatchVideoAds so the delegate can show a new total after the video.
        tvMoneyBuy = new AutoScaleTextView(mContext, width * 25 / 480);
        tvMoneyBuy.setTextColor(getResources().getColor(R.color.color_item_menu));
        tvMoneyBuy.setTypeface(Global.tf_miriad);

        LayoutParams lpTvMoney = new RelativeLayout.LayoutParams(width * 200 / 480, width * 30 / 480);
        lpTvMoney.addRule(RelativeLayout.BELOW, R.id.menu_buy_tvName);
        lpTvMoney.addRule(RelativeLayout.RIGHT_OF, R.id.menu_buy_imgAvatar);
        lpTvMoney.topMargin = width * 10 / 480;
        lpTvMoney.leftMargin = width * 10 / 480;
        rtlInfor.addView(tvMoneyBuy, lpTvMoney);


        RelativeLayout rltVideo = new RelativeLayout(mContext);
        rltVideo.setId(R.id.menu_buy_rltVideo);
        rltVideo.setBackgroundResource(R.drawable.bg_xem_video);
        RelativeLayout.LayoutParams lpRltVideo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpRltVideo.setMargins(width * 25 / 480, width * 20 / 480, width * 25 / 480, width * 10 / 480);
        lpRltVideo.addRule(RelativeLayout.BELOW, R.id.menu_buy_rtlInfor);
        rtlBuyMenu.addView(rltVideo, lpRltVideo);


        ImageView imgBookMark = new ImageView(mContext);
        imgBookMark.setId(R.id.menu_buy_imgBookMark);
        imgBookMark.setImageResource(R.drawable.ic_bookmark_ribbon);
        LayoutParams lpBookMark = new RelativeLayout.LayoutParams(width * 110 / 480, width * 90 / 480);
        lpBookMark.bottomMargin = width * 20 / 480;
        rltVideo.addView(imgBookMark, lpBookMark);


        tvXemVideo = new TextView(mContext);
        tvXemVideo.setTextSize(textSize);
        tvXemVideo.setText(LanguageController.getValue("_T_WATCH_VIDEO_ADS"));
        tvXemVideo.setTextColor(getResources().getColor(R.color.bg_adapter));
        RelativeLayout.LayoutParams lpXemVideo = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpXemVideo.addRule(CENTER_IN_PARENT);
        lpXemVideo.rightMargin = width * 110 / 480;
        lpXemVideo.leftMargin = width * 110 / 480;
        rltVideo.addView(tvXemVideo, lpXemVideo);

        ImageView imgXemVideo = new ImageView(mContext);
        imgXemVideo.setId(R.id.menu_buy_imgXemVideo);
        imgXemVideo.setImageResource(R.drawable.ic_play_nap_tien);
        RelativeLayout.LayoutParams lpXem = new RelativeLayout.LayoutParams(width * 90 / 480, width * 90 / 480);
        lpXem.addRule(ALIGN_PARENT_RIGHT);
        lpXem.addRule(CENTER_IN_PARENT);
        lpXem.rightMargin = width * 10 / 480;
        lpXem.topMargin = width * 20 / 480;
        lpXem.bottomMargin = width * 20 / 480;
        rltVideo.addView(imgXemVideo, lpXem);
        // Only the play icon reacts to taps, not the whole video row.
        imgXemVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickWatchVideoAds(tvMoneyBuy);

            }
        });
        GridView gvBuy = new GridView(mContext);
        gvBuy.setId(R.id.menu_buy_gvBuy);
        gvBuy.setVerticalSpacing(width * 10 / 480);
        RelativeLayout.LayoutParams lpBuy = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpBuy.addRule(RelativeLayout.BELOW, R.id.menu_buy_rltVideo);
        rtlBuyMenu.addView(gvBuy, lpBuy);


        // The grid reports only the tapped position to onClickPurchaseItem, 0 to 3 in this list
        // order, so the delegate must map positions to packs in the same order.
        ArrayList<Buy> buys = new ArrayList<Buy>();
        buys.add(new Buy(0.99, R.drawable.ic_goi_1, CommonUtils.SKU_COIN_1));
        buys.add(new Buy(1.99, R.drawable.ic_goi_2, CommonUtils.SKU_COIN_2));
        buys.add(new Buy(2.99, R.drawable.ic_goi_3, CommonUtils.SKU_COIN_3));
        buys.add(new Buy(5.99, R.drawable.ic_goi_4, CommonUtils.SKU_COIN_4));

        gvBuy.setNumColumns(2);
        BuyAdapter buyAdapter = new BuyAdapter(buys, mContext, width);
        gvBuy.setAdapter(buyAdapter);

        buyAdapter.setOnClickItemPurchase(new BuyAdapter.OnClickItemPurchase() {
            @Override
            public void onClick(int position) {
                delegate.onClickPurchaseItem(position);
            }
        });


    }


    /**
     * Friends panel: a three-button radio bar above a flipper with three pages, friend list (0),
     * invitations (1) and add-friend search (2). Checking a button switches the page and starts
     * that page's load.
     */
    private void tabFriend() {
        rtlFriend = new RelativeLayout(mContext);
        rtlFriend.setVisibility(GONE);
        RelativeLayout.LayoutParams lpFriend = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpFriend.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpFriend.addRule(RelativeLayout.BELOW, R.id.view_topbar);

        lpFriend.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        addView(rtlFriend, lpFriend);


        // Anchored BELOW line_rg, the divider added at the end of this method; RelativeLayout
        // resolves the id at layout time.
        final ViewFlipper vfFriend = new ViewFlipper(mContext);
        RelativeLayout.LayoutParams lpFlipper = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpFlipper.addRule(RelativeLayout.BELOW, R.id.line_rg);
        rtlFriend.addView(vfFriend, lpFlipper);


        RelativeLayout rltDanhSach = new RelativeLayout(mContext);
        ListView lvDanhSach = new ListView(mContext);
        // A new list is made here and handed to the adapter; all later loads clear and refill this
        // same object so the adapter keeps seeing it.
        friendList = new ArrayList<>();
        friendAdapter = new DanhSachBanBeAdapter(mContext, friendList);
        lvDanhSach.setAdapter(friendAdapter);
        RelativeLayout.LayoutParams lpDanhSach = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rltDanhSach.addView(lvDanhSach, lpDanhSach);
        lvDanhSach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens DialogUnFriend for the tapped friend, with the id parsed as a long, and
                // reloads the list after a successful unfriend. The (Activity) cast requires the
                // menu to have been built with an Activity context.
                UserInRoom userInRoom = friendList.get(position);
                if (userInRoom != null) {
                    DialogUnFriend dlgFriend = new DialogUnFriend((Activity) mContext, Long.parseLong(userInRoom.getId()), SessionLogin.getInstance(mContext).getApiSecret());
                    dlgFriend.setOnClickListener(new DialogUnFriend.OnClickListener() {
                        @Override
                        public void onUnFriendSuccess() {
                            showDanhSach();
                        }

                        @Override
                        public void onClickUnFriend(String apiSecret, int userId) {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    dlgFriend.show();
                }

            }
        });

        // Empty-state overlay, centered over the friend list; showDanhSach shows it when offline
        // or when the server returns no friends.
        rltKoKetQua = new RelativeLayout(mContext);
        rltKoKetQua.setVisibility(GONE);
        RelativeLayout.LayoutParams lpKo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpKo.addRule(RelativeLayout.CENTER_IN_PARENT);
        rltDanhSach.addView(rltKoKetQua, lpKo);

        ImageView imgKo = new ImageView(mContext);
        imgKo.setId(R.id.menu_ko_ket_qua);
        imgKo.setImageResource(R.drawable.bgr_koketqua);
        RelativeLayout.LayoutParams lpImgKo = new RelativeLayout.LayoutParams(width * 200 / 480, width * 200 / 480);
        lpImgKo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rltKoKetQua.addView(imgKo, lpImgKo);

        tvKo = new TextView(mContext);
        tvKo.setText(LanguageController.getValue("_T_NO_DATA"));
        tvKo.setTextSize(textSize);
        tvKo.setTextColor(getResources().getColor(R.color.text_friend));
        RelativeLayout.LayoutParams lpTvKo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTvKo.addRule(RelativeLayout.BELOW, R.id.menu_ko_ket_qua);
        lpTvKo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rltKoKetQua.addView(tvKo, lpTvKo);

        vfFriend.addView(rltDanhSach);


        RelativeLayout rltLoiMoi = new RelativeLayout(mContext);
        ListView lvLoiMoi = new ListView(mContext);
        requestArrayList = new ArrayList<>();
        moiAdapter = new LoiMoiAdapter(mContext, requestArrayList);
        lvLoiMoi.setAdapter(moiAdapter);
        RelativeLayout.LayoutParams lpLoiMoi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rltLoiMoi.addView(lvLoiMoi, lpLoiMoi);


        rltKoLoiMoi = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams lpKoLoiMoi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpKoLoiMoi.addRule(RelativeLayout.CENTER_IN_PARENT);
        rltLoiMoi.addView(rltKoLoiMoi, lpKoLoiMoi);
        rltKoLoiMoi.setVisibility(GONE);

        // Reuses the id menu_ko_ket_qua. BELOW rules resolve among siblings of one parent, and
        // this image and the friend-list image live in different containers, so each caption finds
        // its own image.
        ImageView imgKoLoiMoi = new ImageView(mContext);
        imgKoLoiMoi.setId(R.id.menu_ko_ket_qua);
        imgKoLoiMoi.setImageResource(R.drawable.bgr_koketqua);
        RelativeLayout.LayoutParams lpImgKoLoiMoi = new RelativeLayout.LayoutParams(width * 200 / 480, width * 200 / 480);
        lpImgKoLoiMoi.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rltKoLoiMoi.addView(imgKoLoiMoi, lpImgKoLoiMoi);

        tvKoLoiMoi = new TextView(mContext);
        tvKoLoiMoi.setText(LanguageController.getValue("_T_NO_DATA"));
        tvKoLoiMoi.setTextSize(textSize);
        tvKoLoiMoi.setTextColor(getResources().getColor(R.color.text_friend));
        RelativeLayout.LayoutParams lpTvKoLoiMoi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTvKoLoiMoi.addRule(RelativeLayout.BELOW, R.id.menu_ko_ket_qua);
        lpTvKoLoiMoi.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rltKoLoiMoi.addView(tvKoLoiMoi, lpTvKoLoiMoi);

        vfFriend.addView(rltLoiMoi);

        moiAdapter.setOnItemClickListener(new LoiMoiAdapter.OnItemClickListener() {
            @Override
            public void onItem(final int position, final int type) {
                // The request is taken at tap time and later removed by object, so rows that shift
                // while the call is in flight do not change which invitation is removed.
                // Long.parseLong throws for a non-numeric id.
                final GetRequest request = requestArrayList.get(position);
                AppUtils.postSoService().respondRequest(api_secret, Long.parseLong(request.getId()), type).enqueue(new Callback<DataRespondRequest>() {
                    @Override
                    public void onResponse(Call<DataRespondRequest> call, Response<DataRespondRequest> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() == 1) {
                                // Type 1 is an acceptance and gets the became-friends toast. Any
                                // successful answer removes the invitation captured at click
                                // time.
                                if (type == 1) {

                                    Toast.makeText(mContext, LanguageController.getValue("_T_YOU_AND") + " " + request.getUserName() + LanguageController.getValue("_T_BECAME_FRIEND"), Toast.LENGTH_SHORT).show();
                                }
                                requestArrayList.remove(request);
                                moiAdapter.notifyDataSetChanged();
                            } else {
                                // A non-1 status shows the server's error message and keeps the
                                // invitation in the list.
                                Toast.makeText(mContext, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataRespondRequest> call, Throwable t) {
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of passing null to the toast.
                        Toast.makeText(mContext, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        RelativeLayout rltThemBan = new RelativeLayout(mContext);


        // Single-line search field with a search action key; each edit schedules a debounced
        // search through the TextWatcher below.
        edThemBan = new EditText(mContext);
        edThemBan.setId(R.id.ed_themban);
        edThemBan.setBackgroundResource(R.drawable.bg_ed_add_ban_be);
        edThemBan.setCompoundDrawablePadding(width * 10 / 480);
        edThemBan.setPadding(width * 15 / 480, 0, 0, 0);
        edThemBan.setHint(LanguageController.getValue("_T_NAME_ACCOUNT"));
        edThemBan.setHintTextColor(ContextCompat.getColor(mContext, R.color.color_f9e5a0));
        edThemBan.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        edThemBan.setTextSize(textSize);
        edThemBan.setTextColor(ContextCompat.getColor(mContext, R.color.color_f9e5a0));
        edThemBan.setMaxLines(1);
        edThemBan.setSingleLine(true);
        edThemBan.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        RelativeLayout.LayoutParams lpEd = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width * 60 / 480);
        lpEd.setMargins(width * 10 / 480, width * 20 / 480, width * 10 / 480, width * 20 / 480);
        rltThemBan.addView(edThemBan, lpEd);


        // add recycview
        rvAddFriend = new RecyclerView(mContext);
        // Fixed size is declared because rows come and go through the adapter, not through changes
        // to the view's own size.
        rvAddFriend.setId(R.id.rv_add_friend);
        rvAddFriend.setHasFixedSize(true);
        rvAddFriend.setLayoutManager(new LinearLayoutManager(mContext));
        adapterAddFriend = new AddFriendAdapter(mContext, userInRoomArrayList, new AddFriendAdapter.OnItemListener() {
            @Override
            public void onItemClick(final UserInRoom userInRoom, int position) {
                // The id sent comes from the list at position, while the inviting state is set on
                // the object the adapter passed in. Integer.parseInt throws for a non-numeric id.
                AppUtils.postSoService().inviteFriend(api_secret, Integer.parseInt(userInRoomArrayList.get(position).getId()))
                        .enqueue(new Callback<DataChess>() {
                            @Override
                            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().getStatus() == 1) {
                                        // Only a "0" flag is turned into "1"; any other value is
                                        // kept, and the list is refreshed and the added toast
                                        // shown either way.
                                        if (userInRoom.getInviting().equals("0")) {
                                            userInRoom.setInviting("1");
                                        }


                                        adapterAddFriend.notifyDataSetChanged();


                                        Toast.makeText(mContext, LanguageController.getValue("_T_ADDED"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A failed status shows a message only when the server
                                        // supplied a non-empty one.
                                        if (response.body().getErrors() != null && !TextUtils.isEmpty(response.body().getErrors().getMessage())) {
                                            Utils.showMessage(mContext, response.body().getErrors().getMessage());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<DataChess> call, Throwable t) {
                            }
                        });
            }
        });

        adapterAddFriend.setLoadMoreListener(new AddFriendAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads more only once at least PAGE_SIZE rows are present, so a first page
                // shorter than 20 never pages. With 20 rows, CURRENT_PAGE moves to 1 and a
                // load-more row is added at index 19.
                if (userInRoomArrayList != null && userInRoomArrayList.size() >= PAGE_SIZE) {
                    CURRENT_PAGE += 1;
                    adapterAddFriend.addLoadMore(userInRoomArrayList.size() - 1);
                    if (Utils.checkInternetConnection(mContext)) {
                        // The request for the next page is sent after 1000 ms, and the load-more
                        // row stays until getListFriend's response removes it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoadMore = true;
                                getListFriend(CURRENT_PAGE, strSearchFriend);
                            }
                        }, 1000); // delay 1s
                    } else {
                        // Offline, the placeholder is taken out again, the page is stepped back
                        // and no request is made.
                        adapterAddFriend.removeLoadMore(userInRoomArrayList.size() - 1);
                        CURRENT_PAGE -= 1;
                    }
                }
            }
        });
        rvAddFriend.setAdapter(adapterAddFriend);

        RelativeLayout.LayoutParams lpRv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpRv.addRule(RelativeLayout.BELOW, R.id.ed_themban);
        rltThemBan.addView(rvAddFriend, lpRv);

        vfFriend.addView(rltThemBan);

        edThemBan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pending search is cancelled and a new one posted 500 ms later on every edit.
                // afterTextChanged then removes the runnable posted here and posts its own, so one
                // request results per edit. Empty text returns early here, but afterTextChanged
                // still schedules an unfiltered search.
                strSearchFriend = edThemBan.getText().toString().trim();

                if (TextUtils.isEmpty(strSearchFriend)) return;
                if (searchFriendRunnable != null)
                    searchFriendHandler.removeCallbacks(searchFriendRunnable);
                searchFriendRunnable = new Runnable() {
                    @Override
                    public void run() {
                        CURRENT_PAGE = 0;
                        getListFriend(CURRENT_PAGE, strSearchFriend);
                    }
                };
                searchFriendHandler.postDelayed(searchFriendRunnable, 500 /*delay*/);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged on every edit, and searchFriendRunnable already points
                // at the runnable just posted there, so removing it leaves only the one posted
                // below.
                if (searchFriendRunnable != null) {
                    searchFriendHandler.removeCallbacks(searchFriendRunnable);
                }

                strSearchFriend = s.toString().trim();
                searchFriendRunnable = new Runnable() {
                    @Override
                    public void run() {
                        CURRENT_PAGE = 0;
                        getListFriend(CURRENT_PAGE, strSearchFriend);
                    }
                };
                searchFriendHandler.postDelayed(searchFriendRunnable, 500 /*delay*/);
            }
        });

        edThemBan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hides the keyboard; returning false lets the default editor-action handling
                // go on, and the search itself is already scheduled by the TextWatcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(mContext, edThemBan);
                }
                return false;
            }
        });

        // Horizontal bar 75/480 high: three buttons 160/480 wide separated by two 1/480 lines, so
        // the three buttons fill 480/480 of the width.
        RadioGroup rgFriend = new RadioGroup(mContext);
        rgFriend.setId(R.id.rg_friend);
        rgFriend.setOrientation(RadioGroup.HORIZONTAL);
        rgFriend.setBackgroundColor(Color.rgb(25, 23, 24));
        RelativeLayout.LayoutParams lpRg = new RelativeLayout.LayoutParams(width, width * 75 / 480);
        rtlFriend.addView(rgFriend, lpRg);

        rbDanhSach = new RadioButton(mContext);
        rbDanhSach.setId(R.id.fr_danhsach);
        rbDanhSach.setGravity(Gravity.CENTER);
        // Removing the radio circle makes the buttons look like tabs; the text color set in the
        // check listener marks the active one.
        rbDanhSach.setButtonDrawable(null);
        rbDanhSach.setTextSize(16);
        rbDanhSach.setTypeface(Global.tf_Roboto);
        rbDanhSach.setText(LanguageController.getValue("_T_LOADSAVE_GAMELIST"));
        LayoutParams lpDanhSachTab = new RelativeLayout.LayoutParams(width * 160 / 480, width * 75 / 480);
        lpDanhSachTab.addRule(CENTER_HORIZONTAL);
        rgFriend.addView(rbDanhSach, lpDanhSachTab);

        View lineMenu = new View(mContext);
        lineMenu.setBackgroundResource(R.drawable.line_play_90);
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(width / 480, width * 75 / 480);

        rgFriend.addView(lineMenu, relativeLayout);

        rbLoiMoi = new RadioButton(mContext);
        rbLoiMoi.setId(R.id.fr_loimoi);
        rbLoiMoi.setGravity(Gravity.CENTER);
        rbLoiMoi.setButtonDrawable(null);
        rbLoiMoi.setTextSize(16);
        rbLoiMoi.setTypeface(Global.tf_Roboto);
        rbLoiMoi.setText(LanguageController.getValue("_T_INVITATION"));
        LinearLayout.LayoutParams lpLoiMoiTab = new LinearLayout.LayoutParams(width * 160 / 480, width * 75 / 480);
        rgFriend.addView(rbLoiMoi, lpLoiMoiTab);

        View line = new View(mContext);
        line.setBackgroundResource(R.drawable.line_play_90);
        RelativeLayout.LayoutParams lpLine = new RelativeLayout.LayoutParams(width / 480, width * 75 / 480);
        rgFriend.addView(line, lpLine);

        rbThemBan = new RadioButton(mContext);
        rbThemBan.setId(R.id.fr_themban);
        rbThemBan.setButtonDrawable(null);
        rbThemBan.setTextSize(16);
        rbThemBan.setTypeface(Global.tf_Roboto);
        rbThemBan.setText(LanguageController.getValue("_T_ADD_FRIEND"));
        rbThemBan.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lpThemBan = new LinearLayout.LayoutParams(width * 160 / 480, width * 75 / 480);
        rgFriend.addView(rbThemBan, lpThemBan);

        rgFriend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case hides the keyboard, flips vfFriend to its page index, colors the
                // chosen button and starts that page's load.
                switch (checkedId) {
                    case R.id.fr_danhsach:
                        Utils.hideKeyboard(mContext, edThemBan);
                        vfFriend.setDisplayedChild(0);
                        rbDanhSach.setTextColor(Color.rgb(241, 182, 62));
                        rbLoiMoi.setTextColor(Color.rgb(75, 73, 74));
                        rbThemBan.setTextColor(Color.rgb(75, 73, 74));

                        showDanhSach();
                        break;
                    case R.id.fr_loimoi:
                        Utils.hideKeyboard(mContext, edThemBan);
                        vfFriend.setDisplayedChild(1);
                        rbLoiMoi.setTextColor(Color.rgb(254, 219, 101));
                        rbDanhSach.setTextColor(Color.rgb(75, 73, 74));
                        rbThemBan.setTextColor(Color.rgb(75, 73, 74));

                        showLoiMoi();
                        break;
                    case R.id.fr_themban:
                        Utils.hideKeyboard(mContext, edThemBan);
                        vfFriend.setDisplayedChild(2);
                        rbThemBan.setTextColor(Color.rgb(254, 219, 101));
                        rbDanhSach.setTextColor(Color.rgb(75, 73, 74));
                        rbLoiMoi.setTextColor(Color.rgb(75, 73, 74));
                        // Shows a loading indicator that getListFriend's response or failure
                        // callback dismisses.
                        BaseAppActivity.getInstance().showLoading(mContext, true);
                        // Fetches page 0 with the current search text. Clearing a non-empty
                        // field afterwards fires the TextWatcher, which schedules a second page 0
                        // fetch with an empty filter 500 ms later.
                        CURRENT_PAGE = 0;
                        getListFriend(CURRENT_PAGE, strSearchFriend);
                        if (!edThemBan.getText().toString().equals("")) {
                            edThemBan.setText("");
                        }
                        break;
                }

            }
        });
        // setChecked fires the listener right away, so building the panel already calls
        // showDanhSach, which returns early without a session.
        rbDanhSach.setChecked(true);
        View lineFriend = new View(mContext);
        lineFriend.setId(R.id.line_rg);
        lineFriend.setBackgroundResource(R.drawable.line_play);
        // Divider 1/480 high under the radio bar; vfFriend is anchored below it by its id.
        RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(width, width / 480);
        lpView.addRule(RelativeLayout.BELOW, R.id.rg_friend);
        rtlFriend.addView(lineFriend, lpView);

    }

    /**
     * Requests one page of PAGE_SIZE users filtered by name. The response checks the CURRENT_PAGE
     * field, not currentPage, to choose between replacing and appending, so the decision uses the
     * page current when the response arrives.
     */
    private void getListFriend(final int currentPage, String fullName) {
        AppUtils.postSoService().usersInRoomAddFriend(api_secret,
                currentPage,
                PAGE_SIZE,
                fullName)
                .enqueue(new Callback<DataUserInRoom>() {
                    @Override
                    public void onResponse(Call<DataUserInRoom> call, Response<DataUserInRoom> response) {
                        // Called on every response and failure, including load-more requests where
                        // no indicator was shown.
                        BaseAppActivity.getInstance().dismissLoading();
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() == 1) {
                                List<UserInRoom> userInRoomList = response.body().getData().getData();

                                // For page 0 both the list and the adapter's data are cleared
                                // before new rows are added.
                                if (CURRENT_PAGE == 0) {
                                    userInRoomArrayList.clear();
                                    if (adapterAddFriend != null) {
                                        adapterAddFriend.clearData();
                                    }
                                }

                                // Removes the load-more row that onLoadMore added at the last
                                // index; after a page-0 clear the list is empty and nothing is
                                // removed.
                                if (userInRoomArrayList != null && userInRoomArrayList.size() > 0) {
                                    adapterAddFriend.removeLoadMore(userInRoomArrayList.size() - 1);
                                }

                                // A non-empty page is appended and more loading stays allowed. An
                                // empty page sets setMoreDataAvailable(false) so the adapter stops
                                // asking for more.
                                if (userInRoomList != null && userInRoomList.size() > 0) {
                                    userInRoomArrayList.addAll(userInRoomList);
                                    adapterAddFriend.notifyDataSetChanged();
                                    adapterAddFriend.setMoreDataAvailable(true);
                                    isLoadMore = true;
                                } else {
                                    isLoadMore = false;
                                    adapterAddFriend.setMoreDataAvailable(false);
                                }

                            } else {
                                // A non-1 status shows the server error; the loading indicator has
                                // already been dismissed above.
                                Toast.makeText(mContext, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataUserInRoom> call, Throwable t) {
                        BaseAppActivity.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Settings panel added to the root and hidden until the settings button or type 2 shows it. It
     * holds two text rows above the settings list, and this method also adds the footer divider
     * and the banner.
     */
    private void tabSettings() {

        rtlMore = new RelativeLayout(mContext);
        rtlMore.setVisibility(GONE);
        RelativeLayout.LayoutParams lpMoreMenu = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpMoreMenu.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpMoreMenu.addRule(RelativeLayout.BELOW, R.id.view_topbar);
        lpMoreMenu.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        addView(rtlMore, lpMoreMenu);
        lvMore = new ListView(mContext);
        RelativeLayout.LayoutParams lpLvMore = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpLvMore.addRule(RelativeLayout.BELOW, R.id.menu_more);
        // lvMore is anchored BELOW menu_more before that row exists; RelativeLayout resolves the
        // id at layout time.
        rtlMore.addView(lvMore, lpLvMore);
        // Statistics and More open through onClick by these ids, as rows above the list.
        addClickRow(R.id.menu_statistics, "_T_STATISTIC_TITLE", 0);
        addClickRow(R.id.menu_more, "_T_MENU_MORE", R.id.menu_statistics);


        installMoreAdapter();

        View lineAbove = new View(mContext);
        lineAbove.setId(R.id.line_menu);
        lineAbove.setBackgroundResource(R.drawable.line_play);
        RelativeLayout.LayoutParams lpLineFooter = new RelativeLayout.LayoutParams(width, width * 2 / 480);
        // The divider's top margin, height - width*64/480, matches the footer's top; at width 480
        // and height 800 that is 736.
        lpLineFooter.topMargin = height - width * 64 / 480;
        addView(lineAbove, lpLineFooter);

        // Creates the banner container that several panels use as their ABOVE anchor and that the
        // footer buttons show or hide.
        initViewBanner();
    }

    /**
     * Adds one clickable row to the settings panel with a localized label; taps go to this class's
     * onClick by id. A below value of 0 sets no anchor, so the first row sits at the top.
     */
    private void addClickRow(int id, String key, int below) {
        TextView row = new TextView(mContext);
        row.setId(id);
        row.setText(LanguageController.getValue(key));
        row.setTextSize(textSize);
        row.setTextColor(getResources().getColor(R.color.color_item_menu));
        row.setPadding(width * 25 / 480, width * 12 / 480, width * 25 / 480, width * 12 / 480);
        row.setOnClickListener(this);
        RelativeLayout.LayoutParams lpRow = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpRow.addRule(RelativeLayout.BELOW, below);
        rtlMore.addView(row, lpRow);
    }

    /**
     * The click handler looks the setting up from the id stored on the tapped row, so the switch
     * does not depend on row order, unlike the home grid.
     */
    private void installMoreAdapter() {

        moreList = new ArrayList<More>();
        addDataMore();
        moreAdapter = new MoreAdapter(mContext, moreList, width, height);
        lvMore.setAdapter(moreAdapter);
        lvMore.setDividerHeight(0);

        lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MenuSettings menu = MenuSettings.valueOf(moreList.get(position).getId());
                switch (menu) {
                    case Account:
                        // Account needs login; the other settings entries work for guests too.
                        if (typeLogin == 0) {
                            delegate.onClickAcount(2);
                        } else {
                            showDialogLogin();

                        }
                        break;

                    case LoadGame:
                        delegate.onClickLoadGame();
                        break;

                    case RemoveAds:
                        delegate.onClickRemoveAds();
                        break;

                    case Feedback:
                        delegate.onClickFeedBack();
                        break;

                    case Help:
                        delegate.onClickHelp();
                        break;

                    case About:
                        delegate.onClickIntroduce();
                        break;

                    case Settings:
                        delegate.onClickSettings();
                        break;

                    case Rate:
                        delegate.onClickRate();
                        break;


                }
            }
        });
    }

    /**
     * Modal login prompt: the positive button opens the login screen and the negative button does
     * nothing beyond the default dismiss.
     */
    private void showDialogLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(LanguageController.getValue("_T_DIALOG_MUST_LOGIN"));
        builder.setPositiveButton(LanguageController.getValue("_T_LOGIN_HOME"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.goToLoginActivity(mContext);
            }
        });

        builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog dlgConfirm = builder.create();
        dlgConfirm.show();

    }


    /**
     * Refills moreList in place in this order: Account, LoadGame, Rate, RemoveAds only while ads
     * are still active, Settings, Feedback, Help, About. The list therefore has 8 rows, or 7 once
     * ads are removed.
     */
    private void addDataMore() {
        if (moreList != null) {
            moreList.clear();
        } else {
            moreList = new ArrayList<More>();
        }

        moreList.add(new More(MenuSettings.Account.getId(), R.drawable.ic_taikhoan, LanguageController.getValue("_T_ACCOUNT"), ""));
        moreList.add(new More(MenuSettings.LoadGame.getId(), R.drawable.ic_napvanco, LanguageController.getValue("_T_MENU_LOADGAME"), ""));
        moreList.add(new More(MenuSettings.Rate.getId(), R.drawable.ic_danhgia, LanguageController.getValue("_T_MORE_RATE"), ""));

        if (!AdsUtils.isRemoveAds()) {
            moreList.add(new More(MenuSettings.RemoveAds.getId(), R.drawable.ic_nangcap, LanguageController.getValue("_T_UPGRADE_PRO"), ""));
        }

        moreList.add(new More(MenuSettings.Settings.getId(), R.drawable.ic_setting, LanguageController.getValue("_T_MENU_SETTINGS"), ""));


        moreList.add(new More(MenuSettings.Feedback.getId(), R.drawable.ic_phanhoi, LanguageController.getValue("_T_MORE_FEEDBACK"), ""));
        moreList.add(new More(MenuSettings.Help.getId(), R.drawable.ic_trogiup, LanguageController.getValue("_T_MENU_HELP"), ""));
        moreList.add(new More(MenuSettings.About.getId(), R.drawable.ic_gioithieu, LanguageController.getValue("_T_MENU_ABOUT"), ""));

    }

    /**
     * Logged-in footer: four 120/480-wide buttons at left margins 0, 120, 240 and 360, covering
     * the full width. Each tap records CommonUtils.currentTab, resets IS_FINISH and swaps panel
     * and header visibility. After that, the initial type is applied and user info is loaded.
     */
    private void footerTabs() {
        bgFooter = new View(mContext);
        RelativeLayout.LayoutParams lpFooter = new RelativeLayout.LayoutParams(width, width * 66 / 480);
        // Footer top at height - width*64/480 with height 66/480, so it overlaps the divider added
        // in tabSettings.
        lpFooter.topMargin = height - width * 64 / 480;
        bgFooter.setBackgroundColor(Color.TRANSPARENT);
        addView(bgFooter, lpFooter);


        imgHome = new ImageView(mContext);
        imgHome.setId(R.id.menu_btHome);
        imgHome.setImageResource(R.drawable.btn_home);
        LayoutParams lpHome = new RelativeLayout.LayoutParams(width * 120 / 480, width * 60 / 480);
        lpHome.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpHome.addRule(RelativeLayout.CENTER_VERTICAL);
        lpHome.addRule(RelativeLayout.END_OF);
        addView(imgHome, lpHome);


        imgHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home shows the header widgets and the home grid and hides the title; the name is
                // re-read from the saved override in case it changed while another tab was shown.
                bgHeader.setBackgroundResource(0);
                CommonUtils.currentTab = TabType.HOME.getCode();
                Global.editor.putBoolean("IS_FINISH", false).commit();
                imgHome.setImageResource(R.drawable.ic_home);
                imgBuy.setImageResource(R.drawable.ic_money_menu_no);
                imgFriend.setImageResource(R.drawable.ic_friend_no);
                imgSetting.setImageResource(R.drawable.ic_setting_menu_no);
                tvName.setText(Global.setup.getString("NAME_ACCOUNT" + user.getId(), user.getFullname()));

                rtlBuyMenu.setVisibility(GONE);
                vfContent.setVisibility(VISIBLE);
                rtlFriend.setVisibility(GONE);
                tvTitle.setVisibility(GONE);
                imgAvatar.setVisibility(VISIBLE);
                tvName.setVisibility(VISIBLE);
                rtlMore.setVisibility(GONE);
                imgStar1.setVisibility(VISIBLE);
                imgStar2.setVisibility(VISIBLE);
                imgStar3.setVisibility(VISIBLE);
                imgStar4.setVisibility(VISIBLE);
                imgStar5.setVisibility(VISIBLE);
                rltMoney.setVisibility(VISIBLE);
                if (bgrBanner != null) bgrBanner.setVisibility(VISIBLE);
            }
        });


        imgBuy = new ImageView(mContext);
        imgBuy.setId(R.id.menu_btBuy);
        imgBuy.setImageResource(R.drawable.ic_money_menu_no);
        LayoutParams lpBuy = new RelativeLayout.LayoutParams(width * 120 / 480, width * 60 / 480);
        lpBuy.leftMargin = width * 120 / 480;
        lpBuy.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpBuy.addRule(RelativeLayout.CENTER_VERTICAL);
        lpBuy.addRule(RelativeLayout.END_OF);
        lpBuy.addRule(RelativeLayout.RIGHT_OF, R.id.menu_btHome);

        addView(imgBuy, lpBuy);
        imgBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the live session, not typeLogin, before opening the purchase panel.
                if (!SessionLogin.getInstance(mContext).isLoggedIn()) {
                    showDialogLogin();
                } else {

                    bgHeader.setBackgroundResource(R.drawable.topbar);
                    CommonUtils.currentTab = TabType.NAP_TIEN.getCode();
                    Global.editor.putBoolean("IS_FINISH", false).commit();
                    imgHome.setImageResource(R.drawable.ic_home_no);
                    imgBuy.setImageResource(R.drawable.ic_money_menu);
                    imgFriend.setImageResource(R.drawable.ic_friend_no);
                    imgSetting.setImageResource(R.drawable.ic_setting_menu_no);
                    // The purchase panel's name is refreshed from the saved override each time the
                    // panel is shown.
                    tvNameBuy.setText(Global.setup.getString("NAME_ACCOUNT" + user.getId(), user.getFullname()));

                    vfContent.setVisibility(GONE);
                    rtlFriend.setVisibility(GONE);
                    tvTitle.setVisibility(VISIBLE);
                    imgAvatar.setVisibility(GONE);
                    tvName.setVisibility(GONE);
                    rtlMore.setVisibility(GONE);
                    imgStar1.setVisibility(GONE);
                    imgStar2.setVisibility(GONE);
                    imgStar3.setVisibility(GONE);
                    imgStar4.setVisibility(GONE);
                    imgStar5.setVisibility(GONE);
                    rltMoney.setVisibility(GONE);
                    rtlBuyMenu.setVisibility(VISIBLE);
                    tvTitle.setText(LanguageController.getValue("_T_RECHARGE"));
                    // The banner is hidden only on the purchase panel; the other tabs show it
                    // again.
                    if (bgrBanner != null) bgrBanner.setVisibility(GONE);
                }

            }
        });


        imgFriend = new ImageView(mContext);
        imgFriend.setId(R.id.menu_btFriend);
        imgFriend.setImageResource(R.drawable.ic_friend_no);
        LayoutParams lpFriend = new RelativeLayout.LayoutParams(width * 120 / 480, width * 60 / 480);
        lpFriend.leftMargin = width * 240 / 480;
        lpFriend.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpFriend.addRule(RelativeLayout.CENTER_VERTICAL);
        lpFriend.addRule(RelativeLayout.END_OF);
        lpFriend.addRule(RelativeLayout.RIGHT_OF, R.id.menu_btBuy);
        addView(imgFriend, lpFriend);
        imgFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same live session check as the buy button; guests get the login prompt.
                if (!SessionLogin.getInstance(mContext).isLoggedIn()) {
                    showDialogLogin();
                } else {
                    bgHeader.setBackgroundResource(R.drawable.topbar);
                    CommonUtils.currentTab = TabType.BAN_BE.getCode();
                    Global.editor.putBoolean("IS_FINISH", false).commit();
                    imgHome.setImageResource(R.drawable.ic_home_no);
                    imgBuy.setImageResource(R.drawable.ic_money_menu_no);
                    imgFriend.setImageResource(R.drawable.ic_friend);
                    imgSetting.setImageResource(R.drawable.ic_setting_menu_no);

                    vfContent.setVisibility(GONE);
                    rtlFriend.setVisibility(VISIBLE);
                    tvTitle.setVisibility(VISIBLE);
                    imgAvatar.setVisibility(GONE);
                    tvName.setVisibility(GONE);
                    rtlMore.setVisibility(GONE);
                    imgStar1.setVisibility(GONE);
                    imgStar2.setVisibility(GONE);
                    imgStar3.setVisibility(GONE);
                    imgStar4.setVisibility(GONE);
                    imgStar5.setVisibility(GONE);
                    rltMoney.setVisibility(GONE);
                    rtlBuyMenu.setVisibility(GONE);
                    tvTitle.setText(LanguageController.getValue("_T_ONLINE_FRIENDS"));
                    if (bgrBanner != null) bgrBanner.setVisibility(VISIBLE);
                }
            }
        });


        imgSetting = new ImageView(mContext);
        imgSetting.setId(R.id.menu_btSetting);
        imgSetting.setImageResource(R.drawable.ic_setting_menu_no);
        LayoutParams lpSetting = new RelativeLayout.LayoutParams(width * 120 / 480, width * 60 / 480);
        lpSetting.leftMargin = width * 360 / 480;
        lpSetting.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpSetting.addRule(RelativeLayout.CENTER_VERTICAL);
        lpSetting.addRule(RelativeLayout.END_OF);
        lpSetting.addRule(RelativeLayout.RIGHT_OF, R.id.menu_btFriend);
        addView(imgSetting, lpSetting);
        imgSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgHeader.setBackgroundResource(R.drawable.topbar);
                CommonUtils.currentTab = TabType.CAI_DAT.getCode();
                Global.editor.putBoolean("IS_FINISH", false).commit();
                imgHome.setImageResource(R.drawable.ic_home_no);
                imgBuy.setImageResource(R.drawable.ic_money_menu_no);
                imgFriend.setImageResource(R.drawable.ic_friend_no);
                imgSetting.setImageResource(R.drawable.ic_setting_menu);
                vfContent.setVisibility(GONE);
                rtlFriend.setVisibility(GONE);
                tvTitle.setVisibility(VISIBLE);
                imgAvatar.setVisibility(GONE);
                tvName.setVisibility(GONE);
                rtlMore.setVisibility(VISIBLE);
                imgStar1.setVisibility(GONE);
                imgStar2.setVisibility(GONE);
                imgStar3.setVisibility(GONE);
                imgStar4.setVisibility(GONE);
                imgStar5.setVisibility(GONE);
                rltMoney.setVisibility(GONE);
                rtlBuyMenu.setVisibility(GONE);
                tvTitle.setText(LanguageController.getValue("_T_EXTEND"));
                if (bgrBanner != null) bgrBanner.setVisibility(VISIBLE);
            }
        });

        // Type 1 opens on the purchase panel with the same view changes as the buy tap, but
        // without writing currentTab or IS_FINISH.
        if (type == 1) {
            bgHeader.setBackgroundResource(R.drawable.topbar);
            imgHome.setImageResource(R.drawable.ic_home_no);
            imgBuy.setImageResource(R.drawable.ic_money_menu);
            imgFriend.setImageResource(R.drawable.ic_friend_no);
            imgSetting.setImageResource(R.drawable.ic_setting_menu_no);
            tvNameBuy.setText(Global.setup.getString("NAME_ACCOUNT" + user.getId(), user.getFullname()));

            vfContent.setVisibility(GONE);
            rtlFriend.setVisibility(GONE);
            tvTitle.setVisibility(VISIBLE);
            imgAvatar.setVisibility(GONE);
            tvName.setVisibility(GONE);
            rtlMore.setVisibility(GONE);
            imgStar1.setVisibility(GONE);
            imgStar2.setVisibility(GONE);
            imgStar3.setVisibility(GONE);
            imgStar4.setVisibility(GONE);
            imgStar5.setVisibility(GONE);
            rltMoney.setVisibility(GONE);
            rtlBuyMenu.setVisibility(VISIBLE);
            tvTitle.setText(LanguageController.getValue("_T_RECHARGE"));
            if (bgrBanner != null) bgrBanner.setVisibility(GONE);
        } else if (type == 2) {
            bgHeader.setBackgroundResource(R.drawable.topbar);
            Global.editor.putBoolean("IS_FINISH", false).commit();
            imgHome.setImageResource(R.drawable.ic_home_no);
            imgBuy.setImageResource(R.drawable.ic_money_menu_no);
            imgFriend.setImageResource(R.drawable.ic_friend_no);
            imgSetting.setImageResource(R.drawable.ic_setting_menu);
            vfContent.setVisibility(GONE);
            rtlFriend.setVisibility(GONE);
            tvTitle.setVisibility(VISIBLE);
            imgAvatar.setVisibility(GONE);
            tvName.setVisibility(GONE);
            rtlMore.setVisibility(VISIBLE);
            imgStar1.setVisibility(GONE);
            imgStar2.setVisibility(GONE);
            imgStar3.setVisibility(GONE);
            imgStar4.setVisibility(GONE);
            imgStar5.setVisibility(GONE);
            rltMoney.setVisibility(GONE);
            rtlBuyMenu.setVisibility(GONE);
            tvTitle.setText(LanguageController.getValue("_T_EXTEND"));
            if (bgrBanner != null) bgrBanner.setVisibility(VISIBLE);
        }


        if (type == 2) {
            imgSetting.performClick();
        }

        // Fetches coin, points and avatar only with a session; in this path that fills the header
        // pill, the purchase total and the stars.
        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            getInfoUser();
        }
    }

    /**
     * Guest footer with the same four-button geometry. Buy and friend taps only open the login
     * prompt; home and settings swap the guest background, login button and home grid with the
     * settings panel and the action-bar strip.
     */
    private void footerNoLogin() {
        bgFooter = new View(mContext);
        RelativeLayout.LayoutParams lpFooter = new RelativeLayout.LayoutParams(width, width * 66 / 480);
        lpFooter.topMargin = height - width * 64 / 480;
        bgFooter.setBackgroundColor(Color.TRANSPARENT);
        addView(bgFooter, lpFooter);


        imgHome = new ImageView(mContext);
        imgHome.setId(R.id.menu_btHome);
        imgHome.setImageResource(R.drawable.btn_home);

        // The guest path records the home tab when it is built; the logged-in path records a tab
        // only when a footer button is tapped.
        CommonUtils.currentTab = TabType.HOME.getCode();
        LayoutParams lpHome = new RelativeLayout.LayoutParams(width * 120 / 480, width * 60 / 480);
        lpHome.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpHome.addRule(RelativeLayout.CENTER_VERTICAL);
        lpHome.addRule(RelativeLayout.END_OF);
        addView(imgHome, lpHome);


        imgHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.currentTab = TabType.HOME.getCode();
                Global.editor.putBoolean("IS_FINISH", false).commit();
                imgHome.setImageResource(R.drawable.ic_home);
                imgBuy.setImageResource(R.drawable.ic_money_menu_no);
                imgFriend.setImageResource(R.drawable.ic_friend_no);
                imgSetting.setImageResource(R.drawable.ic_setting_menu_no);

                vfContent.setVisibility(VISIBLE);
                btLogin.setVisibility(VISIBLE);
                tvTitle.setVisibility(GONE);
                rtlMore.setVisibility(GONE);
                rlActionBar.setVisibility(GONE);
                // Restores the guest background that the settings button replaced.
                setBackgroundResource(R.drawable.bg_not_login);
            }
        });


        imgBuy = new ImageView(mContext);
        imgBuy.setId(R.id.menu_btBuy);
        imgBuy.setImageResource(R.drawable.ic_money_menu_no);
        LayoutParams lpBuy = new RelativeLayout.LayoutParams(width * 120 / 480, width * 60 / 480);
        lpBuy.leftMargin = width * 120 / 480;
        lpBuy.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpBuy.addRule(RelativeLayout.CENTER_VERTICAL);
        lpBuy.addRule(RelativeLayout.END_OF);
        lpBuy.addRule(RelativeLayout.RIGHT_OF, R.id.menu_btHome);

        addView(imgBuy, lpBuy);
        imgBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLogin();
            }
        });


        imgFriend = new ImageView(mContext);
        imgFriend.setId(R.id.menu_btFriend);
        imgFriend.setImageResource(R.drawable.ic_friend_no);
        LayoutParams lpFriend = new RelativeLayout.LayoutParams(width * 120 / 480, width * 60 / 480);
        lpFriend.leftMargin = width * 240 / 480;
        lpFriend.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpFriend.addRule(RelativeLayout.CENTER_VERTICAL);
        lpFriend.addRule(RelativeLayout.END_OF);
        lpFriend.addRule(RelativeLayout.RIGHT_OF, R.id.menu_btBuy);
        addView(imgFriend, lpFriend);
        imgFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLogin();
            }
        });


        imgSetting = new ImageView(mContext);
        imgSetting.setId(R.id.menu_btSetting);
        imgSetting.setImageResource(R.drawable.ic_setting_menu_no);
        LayoutParams lpSetting = new RelativeLayout.LayoutParams(width * 120 / 480, width * 60 / 480);
        lpSetting.leftMargin = width * 360 / 480;
        lpSetting.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpSetting.addRule(RelativeLayout.CENTER_VERTICAL);
        lpSetting.addRule(RelativeLayout.END_OF);
        lpSetting.addRule(RelativeLayout.RIGHT_OF, R.id.menu_btFriend);
        addView(imgSetting, lpSetting);
        imgSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.currentTab = TabType.CAI_DAT.getCode();
                Global.editor.putBoolean("IS_FINISH", false).commit();
                setBackgroundResource(R.drawable.bg);

                imgHome.setImageResource(R.drawable.ic_home_no);
                imgBuy.setImageResource(R.drawable.ic_money_menu_no);
                imgFriend.setImageResource(R.drawable.ic_friend_no);
                imgSetting.setImageResource(R.drawable.ic_setting_menu);

                vfContent.setVisibility(GONE);
                btLogin.setVisibility(GONE);
                tvTitle.setVisibility(VISIBLE);
                rtlMore.setVisibility(VISIBLE);
                rlActionBar.setVisibility(VISIBLE);
                tvTitle.setText(LanguageController.getValue("_T_EXTEND"));
                if (bgrBanner != null) bgrBanner.setVisibility(VISIBLE);

            }
        });

        // Type 2 opens guests on settings through the same click handler; type 1 has no guest
        // branch, so guests start on home.
        if (type == 2) {
            imgSetting.performClick();
        }

    }

    /**
     * Writes the same text to the header coin and the purchase total; the header view is null on
     * the guest path, hence the checks.
     */
    public void updateUserCoin(String money) {
        if (tvMoney != null) {
            tvMoney.setText(money);
        }

        if (tvMoneyBuy != null) {
            tvMoneyBuy.setText(money);
        }
    }

    /**
     * Among the views built here, the Statistics and More rows register this listener, so those
     * two cases are the ones reached by their taps; the other cases dispatch by the ids they name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_loadgame:
                delegate.onClickLoadGame();
                break;
            case R.id.menu_more:
                delegate.onClickMore();
                break;
            case R.id.menu_posture:
                delegate.onClickPosture();
                break;
            case R.id.menu_problem:
                delegate.onClickProblem();
                break;
            case R.id.menu_gametour:
                delegate.onClickGameTour();
                break;
            case R.id.menu_playonline:
                delegate.onClickPlayOnline(roomID);
                break;
            case R.id.menu_statistics:
                delegate.onClickStatistic();
                break;
            case R.id.menu_playoffline:
                delegate.onClickPlayOffline();
                break;
            case R.id.menu_settings:
                delegate.onClickSettings();
                break;
        }
    }

    /**
     * Re-reads localized strings after a language change. Both lists are rebuilt in place and
     * their adapters notified, and the two settings rows are found by id. The session decides
     * between updating the friend and purchase texts and updating the login button. The title is
     * reset to the settings text whichever tab is showing.
     */
    public void changeLanguage() {
        moreList.clear();
        addDataMore();
        moreAdapter.notifyDataSetChanged();

        arrMenu.clear();
        addMenuData();
        menuAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.menu_statistics)).setText(LanguageController.getValue("_T_STATISTIC_TITLE"));
        ((TextView) findViewById(R.id.menu_more)).setText(LanguageController.getValue("_T_MENU_MORE"));


        // Checks the live session, so a menu built as a guest that later gains a session takes
        // this branch.
        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            tvXemVideo.setText(LanguageController.getValue("_T_WATCH_VIDEO_ADS"));


            //friend
            edThemBan.setHint(LanguageController.getValue("_T_NAME_ACCOUNT"));
            rbDanhSach.setText(LanguageController.getValue("_T_LOADSAVE_GAMELIST"));
            rbLoiMoi.setText(LanguageController.getValue("_T_INVITATION"));
            rbThemBan.setText(LanguageController.getValue("_T_ADD_FRIEND"));
        } else {
            btLogin.setText(LanguageController.getValue("_T_LOGIN_HOME"));
        }
        if (tvTitle != null) {
            tvTitle.setText(LanguageController.getValue("_T_EXTEND"));
        }

        if (tvKo != null) {
            tvKo.setText(LanguageController.getValue("_T_NO_DATA"));
        }
        if (tvKoLoiMoi != null) {
            tvKoLoiMoi.setText(LanguageController.getValue("_T_NO_DATA"));
        }
    }

    /**
     * Picks sizes by screen-size class: small 14/16, normal 16/18, large 30/35, and any other
     * class, such as xlarge or undefined, 13/15. The first number is textSize and the second
     * textSizeName, both passed to setTextSize as scaled pixels.
     */
    private void setTextSize() {
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                textSize = 14;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                textSize = 16;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                textSize = 30;
                break;
            default:
                textSize = 13;
        }

        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                textSizeName = 16;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:

                textSizeName = 18;

                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                textSizeName = 35;
                break;
            default:
                textSizeName = 15;
        }

    }

    /**
     * Callbacks the host implements; this menu only reports taps and leaves all navigation,
     * purchases and ads to the host.
     */
    public interface IChessMenu {
        void onClickMore();

        void onClickLanguages();

        /**
         * Called with 0 from the header widgets and with 2 from the Account row in settings.
         */
        void onClickAcount(int type);

        void onClickStatistic();

        /**
         * Receives roomID, which is 0 before getInfoUser answers and 1..5 afterwards.
         */
        void onClickPlayOnline(int lvl);

        void onClickPlayBattle();

        void onClickPosture();

        void onClickMoreApp(More more);

        void onClickProblem();

        void onClickLoadGame();

        void onClickGameTour();

        void onClickPlayOffline();

        void onClickSettings();

        void onClickRate();

        void onClickRemoveAds();

        void onClickFeedBack();

        void onClickHelp();

        void onClickIntroduce();

        /**
         * Receives the coin-pack grid position, 0 to 3.
         */
        void onClickPurchaseItem(int position);

        void onClickRanking();

        /**
         * Receives the purchase panel's total view so the host can update it.
         */
        void onClickWatchVideoAds(TextView tvTotal);
    }

    /**
     * Reloads the friend list; it returns early without a session. Offline it shows the empty
     * overlay and keeps the old rows. A status-1 response replaces the list and toggles the
     * overlay by size. A failure clears the list but leaves the overlay as it was.
     */
    public void showDanhSach() {
        if (!SessionLogin.getInstance(mContext).isLoggedIn()) {
            return;
        }
        if (!Utils.checkInternetConnection(mContext)) {
            rltKoKetQua.setVisibility(VISIBLE);
        } else {
            AppUtils.postSoService().friendsInRoom(api_secret, 1).enqueue(new Callback<DataUserInRoom>() {
                @Override
                public void onResponse(Call<DataUserInRoom> call, Response<DataUserInRoom> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            friendList.clear();
                            friendList.addAll(response.body().getData().getData());
                            if (friendList.size() == 0) {
                                friendAdapter.notifyDataSetChanged();
                                rltKoKetQua.setVisibility(VISIBLE);
                            } else {
                                rltKoKetQua.setVisibility(GONE);
                                friendAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(mContext, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataUserInRoom> call, Throwable t) {
                    friendList.clear();
                    friendAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Loads pending invitations the same way as showDanhSach but without a session check; a
     * network failure leaves the list and overlay unchanged.
     */
    private void showLoiMoi() {
        if (!Utils.checkInternetConnection(mContext)) {
            rltKoLoiMoi.setVisibility(VISIBLE);
        } else {
            AppUtils.postSoService().getRequest(api_secret).enqueue(new Callback<DataGetRequest>() {
                @Override
                public void onResponse(Call<DataGetRequest> call, Response<DataGetRequest> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            requestArrayList.clear();
                            requestArrayList.addAll(response.body().getData().getData());
                            if (requestArrayList.size() == 0) {
                                moiAdapter.notifyDataSetChanged();
                                rltKoLoiMoi.setVisibility(VISIBLE);
                            } else {
                                rltKoLoiMoi.setVisibility(GONE);
                                moiAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(mContext, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataGetRequest> call, Throwable t) {

                }
            });
        }
    }

    public static MenuLayout getInstance() {
        return instance;
    }

    /**
     * Cancelling before start restarts the timer from its full duration, so re-attaching never
     * leaves it finished or running twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cdtGetMoreApp != null) {
            cdtGetMoreApp.cancel();
            cdtGetMoreApp.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (cdtGetMoreApp != null) {
            cdtGetMoreApp.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Fetches the profile for user's id and, on status 1, parses coin and point from strings,
     * which throws for non-numeric values. It updates the coin views, Elo text, both avatars and
     * the user object, then maps points to roomID and stars. Network failures change nothing.
     */
    public void getInfoUser() {
        AppUtils.postSoService().getinfo(api_secret, Long.parseLong(user.getId())).enqueue(new Callback<DataInfo>() {
            @Override
            public void onResponse(Call<DataInfo> call, Response<DataInfo> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        coin = Long.parseLong(response.body().getData().getCoin());
                        point = Long.parseLong(response.body().getData().getPoint());
                        updateUserCoin("" + coin);
                        tvElo.setText("" + point);
                        String linkAvatar = response.body().getData().getAvatar();
                        // The (int) cast keeps only the low 32 bits, so a value above 2147483647,
                        // such as 3000000000, becomes negative in user.
                        user.setCoin((int) coin);
                        user.setPoint((int) point);
                        user.setAvatar(linkAvatar);

                        // Same "/"-prefix rule as the header, applied first to the header avatar
                        // and then to the purchase avatar.
                        if (!linkAvatar.equals("")) {
                            if (linkAvatar.substring(0, 1).equals("/")) {
                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .circleCrop()
                                        .placeholder(R.drawable.ic_avatar_menu)
                                        .error(R.drawable.ic_error_24dp);
                                Glide.with(mContext)
                                        .load("http://cdn.avatar.example" + linkAvatar)
                                        .apply(options)
                                        .into(imgAvatar);

                            } else {
                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .circleCrop()
                                        .placeholder(R.drawable.ic_avatar_menu)
                                        .error(R.drawable.ic_error_24dp);
                                Glide.with(mContext)
                                        .load(linkAvatar)
                                        .apply(options)
                                        .into(imgAvatar);
                            }
                        } else {
                            imgAvatar.setImageResource(R.drawable.ic_avatar_menu);
                        }

                        if (!linkAvatar.equals("")) {
                            if (linkAvatar.substring(0, 1).equals("/")) {
                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .circleCrop()
                                        .placeholder(R.drawable.ic_avatar_menu)
                                        .error(R.drawable.ic_error_24dp);
                                Glide.with(mContext)
                                        .load("http://cdn.avatar.example" + linkAvatar)
                                        .apply(options)
                                        .into(imgAvatarBuy);
                            } else {
                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .circleCrop()
                                        .placeholder(R.drawable.ic_avatar_menu)
                                        .error(R.drawable.ic_error_24dp);
                                Glide.with(mContext)
                                        .load(linkAvatar)
                                        .apply(options)
                                        .into(imgAvatarBuy);
                            }
                        } else {
                            imgAvatarBuy.setImageResource(R.drawable.ic_avatar_menu);
                        }

                        // Points choose the room and lit stars: under 1000 gives room 1 with one
                        // star, 1000-2499 room 2, 2500-6499 room 3, 6500-13999 room 4, and 14000
                        // or more room 5 with all five stars. For example, 3000 points give room 3
                        // with stars 1-3 lit.
                        if (point < 1000) {
                            roomID = 1;
                            imgStar1.setImageResource(R.drawable.ic_star_focus);
                            imgStar2.setImageResource(R.drawable.ic_star);
                            imgStar3.setImageResource(R.drawable.ic_star);
                            imgStar4.setImageResource(R.drawable.ic_star);
                        } else if (point >= 1000 && point < 2500) {
                            roomID = 2;
                            imgStar1.setImageResource(R.drawable.ic_star_focus);
                            imgStar2.setImageResource(R.drawable.ic_star_focus);
                            imgStar3.setImageResource(R.drawable.ic_star);
                            imgStar4.setImageResource(R.drawable.ic_star);
                        } else if (point >= 2500 && point < 6500) {
                            roomID = 3;
                            imgStar1.setImageResource(R.drawable.ic_star_focus);
                            imgStar2.setImageResource(R.drawable.ic_star_focus);
                            imgStar3.setImageResource(R.drawable.ic_star_focus);
                            imgStar4.setImageResource(R.drawable.ic_star);
                        } else if (point >= 6500 && point < 14000) {
                            roomID = 4;
                            imgStar1.setImageResource(R.drawable.ic_star_focus);
                            imgStar2.setImageResource(R.drawable.ic_star_focus);
                            imgStar3.setImageResource(R.drawable.ic_star_focus);
                            imgStar4.setImageResource(R.drawable.ic_star_focus);
                        } else {
                            roomID = 5;
                            imgStar1.setImageResource(R.drawable.ic_star_focus);
                            imgStar2.setImageResource(R.drawable.ic_star_focus);
                            imgStar3.setImageResource(R.drawable.ic_star_focus);
                            imgStar4.setImageResource(R.drawable.ic_star_focus);
                            imgStar5.setImageResource(R.drawable.ic_star_focus);
                            // Returns early so the fifth star stays lit; every other branch falls
                            // through to dim it below.
                            return;
                        }

                        imgStar5.setImageResource(R.drawable.ic_star);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataInfo> call, Throwable t) {
            }
        });
    }


    /**
     * Shows a banner again in the existing container; bgrBanner is null for premium users because
     * initViewBanner skips it.
     */
    public void addBanner() {
        AdsUtils.showBannerView(mContext, bgrBanner);
    }

    /**
     * Only for non-premium users: adds a container aligned to the bottom and raised by 68/480 so
     * it sits just above the footer, holding a 1/480-high line and a banner layout below it.
     * Without it, views anchored ABOVE its id have no matching sibling.
     */
    private void initViewBanner() {

        if (!isPremiumUser) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams bgr = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bgr.bottomMargin = width * 68 / 480;
            bgr.addRule(ALIGN_PARENT_BOTTOM);
            addView(bgrBanner, bgr);

            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            RelativeLayout.LayoutParams line = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
            line.addRule(CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, line);

            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            RelativeLayout.LayoutParams bannerView = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            bannerView.addRule(BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, bannerView);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

}
