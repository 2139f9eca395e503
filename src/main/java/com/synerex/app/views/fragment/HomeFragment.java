/*
 * Builds the home screen in code inside a single RelativeLayout: a header that shows either the
 * signed-in user's avatar, name, star level and coin and point figures, or a login button; a
 * two-column menu grid; and an ad banner at the bottom unless ads are removed. onCreateView builds
 * the views through initView and then calls getInfoUser, whose server reply refreshes the header
 * figures, the stored session user and the star level. That level also picks the room number used
 * when joining online play. Menu taps post fragment events on the activity-scoped event bus or
 * start activities, and a repeating timer swaps the last menu entry for a random app from the
 * server config until onDestroyView cancels it.
 */
package com.synerex.app.views.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerex.activity.MoreAppActivity;
import com.synerex.activity.RankingActivity;
import com.synerex.adapter.MenuAdapter;
import com.synerex.app.base.fragment.MyBaseMainFragment;
import com.synerex.app.eventbus.StartFragmentEvent;
import com.synerex.app.views.fragment.home.NewGameFragment;
import com.synerex.app.views.fragment.home.PlayWithFriendFragment;
import com.synerex.app.views.fragment.home.PostureFragment;
import com.synerex.app.views.fragment.home.composedgame.ProblemFragment;
import com.synerex.app.views.fragment.home.tourgame.WatchGameFragment;
import com.synerex.app.views.fragment.more.AccountFragment;
import com.synerex.data.Global;
import com.synerex.data.More;
import com.synerex.delegate.DialogDelegate;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.DataInfo;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.synerex.util.customview.DialogManager;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.notification.Notification;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.Random;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends MyBaseMainFragment implements DialogDelegate, View.OnClickListener {

    /**
     * Both mContext and mActivity are set to the same getActivity() result in onCreateView; every
     * view builder and network callback reads them, so none of those may run before onCreateView.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Log tag used when a join-room request fails.
     */
    private String TAG = HomeFragment.class.getSimpleName();
    private RecyclerView rcvMenu;
    /**
     * The order of entries here must match the position switch in installMenuAdapter: position 0
     * is new game, position 6 the posture entry and position 7 the optional more-app entry.
     */
    private ArrayList<More> arrMenu;
    private MenuAdapter menuAdapter;

    /**
     * Holds the fragment whose view was created most recently, and is reassigned on every
     * onCreateView. It is null until the first view is created and after that view is destroyed.
     */
    public static HomeFragment sInstance;
    private RelativeLayout parentView;

    private RelativeLayout rltMoney;
    private DialogManager dialogManager;
    private ImageView imgStar5, imgStar4, imgStar3, imgStar2, imgStar1, imgAvatar;
    private TextView tvName, tvMoney, tvElo, btLogin;

    private RelativeLayout bgrBanner;

    /**
     * Session user, read in initView only when logged in; getInfoUser writes the fresh server
     * values back into it, and updateUsername replaces it.
     */
    private User user;
    /**
     * Captured once in initView and used only by onClickPlayWithFriend; the other requests read
     * the secret from the session at call time.
     */
    private String api_secret;
    private String linkAvatar;

    /**
     * Matchmaking dialog shared by onClickPlayBattle, onClickCancel and dismissDialogPlayBattle;
     * it stays null until the first successful autoMatch reply.
     */
    private Dialog dialog;

    /**
     * Latest coin count parsed from the getinfo reply.
     */
    private long coin;
    /**
     * Latest point count from the getinfo reply; setUILevel turns it into the star display and
     * roomID.
     */
    private long point;
    /**
     * Stays 0 until getInfoUser succeeds, after which setUILevel sets it to a value from 1 to 5;
     * menu position 3 passes it to the join-room request.
     */
    private int roomID = 0;
    private View bgHeader;
    /**
     * Toolbar height in units of a 480-wide design grid; it is scaled by Global.screenWidth / 480
     * like every other size here.
     */
    private int heightToolbar = CommonUtils.Const.TOOLBAR_HEIGHT;
    private int textSizeName;
    private int textSize;
    /**
     * Started in initView and cancelled in onDestroyView so its ticks stop touching arrMenu and
     * menuAdapter once the view is gone.
     */
    private CountDownTimer cdtGetMoreApp;
    /**
     * App list from ServerConfig; addMenuData adds the eighth menu entry only when it is
     * non-empty, and the timer picks random items from it.
     */
    private ArrayList<Notification> listApp;

    /**
     * Builds the whole view tree in code, with no layout XML, and records this fragment in
     * sInstance before anything else can reach it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mActivity = getActivity();
        sInstance = this;
        // The root must exist before initView, because every header, menu and banner builder adds
        // its children straight to it.
        parentView = new RelativeLayout(mContext);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // initView must run first: it sets user and creates the coin, point and star views that
        // the getInfoUser callback later writes into.
        initView();
        getInfoUser();

        return parentView;
    }

    /**
     * Lays out the header for the current login state, then the menu grid between header and
     * banner, starts the more-app rotation, and adds the banner last.
     */
    private void initView() {

        // Text sizes must be known before the header builders run, because they pass textSize or
        // textSizeName to the views they create.
        setTextSize();
        api_secret = SessionLogin.getInstance(mActivity).getApiSecret();

        dialogManager = new DialogManager(mActivity, this);

        rcvMenu = new RecyclerView(mContext);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        // The menu is anchored below the logged-in header bar (view_topbar) or below the login
        // button (btLoginHome), whichever header was built; each header builder sets the id it is
        // anchored to.
        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            user = SessionLogin.getInstance(mContext).getUserInfo().getUser();
            headerLogin();
            params.addRule(RelativeLayout.BELOW, R.id.view_topbar);
        } else {
            headerNoLogin();
            params.addRule(RelativeLayout.BELOW, R.id.btLoginHome);
        }

        // The banner with this id is added later in initViewBanner; RelativeLayout resolves rules
        // at layout time, so adding it after the menu still works. When ads are removed, no
        // sibling carries this id.
        params.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);

        parentView.addView(rcvMenu, params);

        // Must be read before installMenuAdapter, because addMenuData checks it to decide whether
        // to append the more-app entry.
        listApp = ServerConfig.getInstance().getListMoreApp();

        installMenuAdapter();

        // Rotates the "more apps" menu entry through a random app every 5 seconds
        cdtGetMoreApp = new CountDownTimer(600000000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // An empty app list leaves the menu untouched on that tick.
                if (listApp.size() != 0){
                    int random = new Random().nextInt(listApp.size());
                    // This relies on the last menu entry being the more-app entry that addMenuData
                    // appends when listApp is non-empty. The old last item is replaced by a new
                    // More at the same index.
                    arrMenu.remove(arrMenu.size() - 1);
                    More menu = new More();
                    menu.setIdIcon(R.drawable.mn_ungdung);
                    menu.setNotificationId(listApp.get(random).getNotificationId());
                    menu.setName(LanguageController.getValue("_T_MENU_MORE_APP"));
                    menu.setLinkMoreApp(listApp.get(random).getAdImage());
                    arrMenu.add(arrMenu.size(), menu);

                    // Only the last cell is rebound, so the other menu items are not redrawn on
                    // each tick.
                    menuAdapter.notifyItemChanged(arrMenu.size() - 1);
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();

        initViewBanner();
    }

    /**
     * The banner is pinned to the bottom and carries id_bgr_banner_relax, the id the menu grid is
     * laid out above.
     */
    private void initViewBanner() {

        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, params);

            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills arrMenu with the seven fixed entries in the order the click switch expects, with
     * labels read from LanguageController at call time. An eighth more-app entry, showing the
     * first listed app's ad image, is added only when listApp is non-null and non-empty.
     */
    private void addMenuData() {

        // Reuses an existing list by clearing it, so calling this again never duplicates entries.
        if (arrMenu != null) {
            arrMenu.clear();
        } else {
            arrMenu = new ArrayList<>();
        }

        arrMenu.add(new More(R.drawable.mn_cotuong, LanguageController.getValue("_T_MENU_NEWGAME"), ""));
        arrMenu.add(new More(R.drawable.mn_cothe, LanguageController.getValue("_T_MENU_PROBLEM"), ""));
        arrMenu.add(new More(R.drawable.mn_trandauhay, LanguageController.getValue("_T_MENU_GAMETOUR"), ""));
        arrMenu.add(new More(R.drawable.mn_cotuongonline, LanguageController.getValue("_T_MENU_ONLINE"), ""));
        arrMenu.add(new More(R.drawable.ic_battle, LanguageController.getValue("_T_BATTLE"), ""));
        arrMenu.add(new More(R.drawable.ic_ranking_table, LanguageController.getValue("_T_RANKING_TABLE"), ""));
        arrMenu.add(new More(R.drawable.mn_danquan, LanguageController.getValue("_T_MENU_POSTURE"), ""));
        if (listApp != null){
            if (listApp.size() > 0){
                arrMenu.add(new More(R.drawable.mn_ungdung, LanguageController.getValue("_T_MENU_MORE_APP"), listApp.get(0).getAdImage()));
            }

        }
    }

    /**
     * Only the NO_INTERNET_CONNECTION dialog acts on its positive button; it opens the Wi-Fi
     * settings screen. Other dialog types fall through the switch and do nothing.
     */
    @Override
    public void onclickPositiveButton(DialogManager.DIALOG dialog, Object... objects) {

        switch (dialog) {
            case NO_INTERNET_CONNECTION:
                // startActivity throws ActivityNotFoundException when no activity handles the
                // settings action; the catch keeps the tap from crashing the app.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onclickNegativeButton(DialogManager.DIALOG dialog, Object... objects) {

    }

    @Override
    public void onclickNeutralButton(DialogManager.DIALOG dialog, Object... objects) {

    }

    /**
     * Builds the signed-in header: a top bar view, the avatar, the name, five stars, and a panel
     * showing coin and point. Every size is a design value scaled by Global.screenWidth / 480.
     */
    private void headerLogin() {

        parentView.setBackgroundResource(R.drawable.bg);

        bgHeader = new View(mContext);
        bgHeader.setId(R.id.view_topbar);
        // Full screen width, with a height of heightToolbar grid units; its id view_topbar anchors
        // the menu grid.
        RelativeLayout.LayoutParams parambgHeader = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenWidth * heightToolbar / 480);
        parentView.addView(bgHeader, parambgHeader);

        imgAvatar = new ImageView(mContext);
        imgAvatar.setId(R.id.menu_imgAvatar);
        // Avatar of 60 grid units square; on a 1080 px wide screen that is 1080*60/480 = 135 px,
        // with margins 14 → 31 px left and 12 → 27 px top (integer division).
        RelativeLayout.LayoutParams paramimg = new RelativeLayout.LayoutParams(
                Global.screenWidth * 60 / 480, Global.screenWidth * 60 / 480);
        paramimg.leftMargin = Global.screenWidth * 14 / 480;
        paramimg.topMargin = Global.screenWidth * 12 / 480;
        imgAvatar.setLayoutParams(paramimg);
        parentView.addView(imgAvatar);

        if (SessionLogin.getInstance(mContext).isLoggedIn()) {

            if (user != null) {
                linkAvatar = user.getAvatar();
            }

        }

        CommonUtils.showAccountAvatar(mContext, linkAvatar, imgAvatar);

        // Tapping the avatar opens the account screen through the activity-scoped event bus.
        imgAvatar.setOnClickListener(v -> EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(AccountFragment.newInstance())));

        tvName = new TextView(mContext);
        tvName.setId(R.id.menu_tvName);
        tvName.setOnClickListener(this);
        tvName.setText(user.getFullname());
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        tvName.setLines(1);
        tvName.setTextSize(textSizeName);
        tvName.setTextColor(Color.rgb(254, 219, 101));
        tvName.setTypeface(Global.tf_miriad);
        RelativeLayout.LayoutParams paramtvName = new RelativeLayout.LayoutParams(
                Global.screenWidth * 150 / 480, Global.screenWidth * 30 / 480);
        paramtvName.leftMargin = Global.screenWidth * 90 / 480;
        paramtvName.topMargin = Global.screenWidth * 10 / 480;
        parentView.addView(tvName, paramtvName);

        tvName.setOnClickListener(v -> {

        });

        // The centred title is added after the name label, so it draws above it in z-order.
        settingTitle(textSizeName);

        // All five stars start lit; setUILevel dims the ones above the level once the getinfo
        // reply arrives.
        imgStar1 = new ImageView(mContext);
        imgStar1.setId(R.id.menu_imgStart1);
        imgStar1.setImageResource(R.drawable.ic_star_focus);
        RelativeLayout.LayoutParams paramimgStar1 = new RelativeLayout.LayoutParams(
                Global.screenWidth * 15 / 480, Global.screenWidth * 15 / 480);
        paramimgStar1.topMargin = Global.screenWidth * 8 / 480;
        // Star 1 sits under the name label at the same 90-unit left margin, and each later star is
        // placed RIGHT_OF the one before it, so changing the ids breaks the chain.
        paramimgStar1.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        paramimgStar1.leftMargin = Global.screenWidth * 90 / 480;
        parentView.addView(imgStar1, paramimgStar1);

        imgStar1.setOnClickListener(v -> {

        });

        imgStar2 = new ImageView(mContext);
        imgStar2.setId(R.id.menu_imgStart2);
        imgStar2.setImageResource(R.drawable.ic_star_focus);
        RelativeLayout.LayoutParams paramimgStar2 = new RelativeLayout.LayoutParams(
                Global.screenWidth * 15 / 480, Global.screenWidth * 15 / 480);
        paramimgStar2.topMargin = Global.screenWidth * 8 / 480;
        paramimgStar2.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        paramimgStar2.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgStart1);
        paramimgStar2.leftMargin = Global.screenWidth * 5 / 480;
        parentView.addView(imgStar2, paramimgStar2);

        imgStar2.setOnClickListener(v -> {

        });

        imgStar3 = new ImageView(mContext);
        imgStar3.setId(R.id.menu_imgStart3);
        imgStar3.setImageResource(R.drawable.ic_star_focus);
        RelativeLayout.LayoutParams paramimgStar3 = new RelativeLayout.LayoutParams(
                Global.screenWidth * 15 / 480, Global.screenWidth * 15 / 480);
        paramimgStar3.topMargin = Global.screenWidth * 8 / 480;
        paramimgStar3.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        paramimgStar3.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgStart2);
        paramimgStar3.leftMargin = Global.screenWidth * 5 / 480;
        parentView.addView(imgStar3, paramimgStar3);

        imgStar3.setOnClickListener(v -> {

        });

        imgStar4 = new ImageView(mContext);
        imgStar4.setId(R.id.menu_imgStart4);
        imgStar4.setImageResource(R.drawable.ic_star_focus);
        RelativeLayout.LayoutParams paramimgStar4 = new RelativeLayout.LayoutParams(
                Global.screenWidth * 15 / 480, Global.screenWidth * 15 / 480);
        paramimgStar4.topMargin = Global.screenWidth * 8 / 480;
        paramimgStar4.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        paramimgStar4.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgStart3);
        paramimgStar4.leftMargin = Global.screenWidth * 5 / 480;
        parentView.addView(imgStar4, paramimgStar4);

        imgStar4.setOnClickListener(v -> {

        });

        imgStar5 = new ImageView(mContext);
        imgStar5.setId(R.id.menu_imgStart5);
        imgStar5.setImageResource(R.drawable.ic_star_focus);
        RelativeLayout.LayoutParams paramimgStar5 = new RelativeLayout.LayoutParams(
                Global.screenWidth * 15 / 480, Global.screenWidth * 15 / 480);
        paramimgStar5.topMargin = Global.screenWidth * 8 / 480;
        paramimgStar5.addRule(RelativeLayout.BELOW, R.id.menu_tvName);
        paramimgStar5.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgStart4);
        paramimgStar5.leftMargin = Global.screenWidth * 5 / 480;
        parentView.addView(imgStar5, paramimgStar5);

        imgStar5.setOnClickListener(v -> {

        });

        // Panel of 230 by 50 grid units; it holds the coin icon and count, a divider, and the
        // point icon and count.
        rltMoney = new RelativeLayout(mContext);
        rltMoney.setBackgroundResource(R.drawable.bg_money_menu);
        RelativeLayout.LayoutParams paramlrtMoney = new RelativeLayout.LayoutParams(
                Global.screenWidth * 230 / 480, Global.screenWidth * 50 / 480);
        paramlrtMoney.topMargin = Global.screenWidth * 15 / 480;
        // The left margin puts the panel's left edge at about the horizontal centre: on a 1080 px
        // screen it is 1080 - 540 = 540 px, and the 230-unit width (517 px) ends at 1057 px.
        paramlrtMoney.leftMargin = Global.screenWidth - Global.screenWidth * 240 / 480;
        paramlrtMoney.rightMargin = Global.screenWidth * 10 / 480;
        parentView.addView(rltMoney, paramlrtMoney);

        rltMoney.setOnClickListener(v -> {

        });

        ImageView imgMoney = new ImageView(mContext);
        imgMoney.setId(R.id.menu_imgMoney);
        imgMoney.setImageResource(R.drawable.ic_money);
        RelativeLayout.LayoutParams paramimgMoney = new RelativeLayout.LayoutParams(
                Global.screenWidth * 30 / 480, Global.screenWidth * 30 / 480);
        paramimgMoney.addRule(RelativeLayout.CENTER_VERTICAL);
        paramimgMoney.topMargin = Global.screenWidth * 5 / 480;
        paramimgMoney.bottomMargin = Global.screenWidth * 5 / 480;
        paramimgMoney.leftMargin = Global.screenWidth * 5 / 480;
        rltMoney.addView(imgMoney, paramimgMoney);

        tvMoney = new AutoScaleTextView(mContext, Global.screenWidth * 20 / 480);
        tvMoney.setTypeface(Global.tf_miriad);
        tvMoney.setTextColor(Color.parseColor("#ffffff"));
        tvMoney.setEllipsize(TextUtils.TruncateAt.END);
        tvMoney.setLines(1);
        // tvMoney has just been assigned, so setUserCoin now shows the cached session value until
        // getinfo replies.
        setUserCoin(String.valueOf(user.getCoin()));
        RelativeLayout.LayoutParams paramtvMoney = new RelativeLayout.LayoutParams(
                Global.screenWidth * 70 / 480, Global.screenWidth * 25 / 480);
        paramtvMoney.addRule(RelativeLayout.CENTER_VERTICAL);
        paramtvMoney.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgMoney);
        // These margins are raw pixels, not scaled by screen width like the other sizes.
        paramtvMoney.setMargins(5, 5, 5, 5);
        rltMoney.addView(tvMoney, paramtvMoney);

        View viewLine = new View(mContext);
        viewLine.setId(R.id.menu_line_money);
        viewLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.boder_money));
        // Width of one grid unit: on a 1080 px screen 1080/480 = 2 px. The divider is centred,
        // which splits the panel into a coin half and a point half.
        RelativeLayout.LayoutParams paramLine = new RelativeLayout.LayoutParams(Global.screenWidth / 480, Global.screenWidth);
        paramLine.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramLine.setMargins(0, 4, 0, 4);
        rltMoney.addView(viewLine, paramLine);

        ImageView imgNang = new ImageView(mContext);
        imgNang.setId(R.id.menu_imgElo);
        imgNang.setImageResource(R.drawable.ic_elo);
        RelativeLayout.LayoutParams paramimgElo = new RelativeLayout.LayoutParams(
                Global.screenWidth * 30 / 480, Global.screenWidth * 30 / 480);
        paramimgElo.addRule(RelativeLayout.CENTER_VERTICAL);
        // The point icon starts to the right of the divider, so its group sits in the panel's
        // right half.
        paramimgElo.addRule(RelativeLayout.RIGHT_OF, R.id.menu_line_money);
        paramimgElo.topMargin = Global.screenWidth * 5 / 480;
        paramimgElo.bottomMargin = Global.screenWidth * 5 / 480;
        paramimgElo.leftMargin = Global.screenWidth * 5 / 480;
        rltMoney.addView(imgNang, paramimgElo);

        tvElo = new AutoScaleTextView(mContext, Global.screenWidth * 20 / 480);
        tvElo.setTextSize(Global.screenWidth * 10 / 480);
        tvElo.setTextColor(Color.parseColor("#ffffff"));
        tvElo.setTypeface(Global.tf_miriad);
        setUserPoint(String.valueOf(user.getPoint()));
        RelativeLayout.LayoutParams paramtvElo = new RelativeLayout.LayoutParams(
                Global.screenWidth * 70 / 480, Global.screenWidth * 25 / 480);
        paramtvElo.addRule(RelativeLayout.CENTER_VERTICAL);
        paramtvElo.addRule(RelativeLayout.RIGHT_OF, R.id.menu_imgElo);
        paramtvElo.setMargins(5, 5, 5, 5);
        rltMoney.addView(tvElo, paramtvElo);
    }

    /**
     * Builds the signed-out header: a different background, the centred title, and a login button
     * aligned to the end. Its id btLoginHome anchors the menu grid.
     */
    private void headerNoLogin() {

        bgHeader = new View(mContext);
        bgHeader.setId(R.id.view_topbar);
        parentView.setBackgroundResource(R.drawable.bg_not_login);

        settingTitle(textSize);

        btLogin = new TextView(mContext);
        btLogin.setId(R.id.btLoginHome);
        btLogin.setTextSize(textSize);
        btLogin.setText(LanguageController.getValue("_T_LOGIN_HOME"));
        btLogin.setTextColor(getResources().getColor(R.color.color_fac140));
        btLogin.setGravity(Gravity.CENTER);
        btLogin.setTypeface(null, Typeface.BOLD);
        btLogin.setBackgroundResource(R.drawable.bg_login_home);
        // Width is half the screen minus 70 grid units: for 1080 px, 540 - 157 = 383 px, with a
        // height of 45 units = 101 px.
        RelativeLayout.LayoutParams paramsBtLogin = new RelativeLayout.LayoutParams(
                Global.screenWidth / 2 - Global.screenWidth * 70 / 480, Global.screenWidth * 45 / 480);
        paramsBtLogin.rightMargin = Global.screenWidth * 15 / 480;
        paramsBtLogin.topMargin = Global.screenWidth * 15 / 480;
        paramsBtLogin.bottomMargin = Global.screenWidth * 15 / 480;
        paramsBtLogin.addRule(RelativeLayout.ALIGN_PARENT_END);
        btLogin.setLayoutParams(paramsBtLogin);
        parentView.addView(btLogin);

        // Tapping the button opens the login screen.
        btLogin.setOnClickListener(v -> CommonUtils.goToLoginActivity(mContext));
    }

    /**
     * Returns the instance from the most recent onCreateView; callers must handle null before the
     * first view and after onDestroyView.
     */
    public static HomeFragment getInstance() {
        return sInstance;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Picks the text sizes from the screen size bucket, masked out of screenLayout. Both switches
     * use the same mapping, and any bucket not listed, such as xlarge or undefined, falls to the
     * defaults 13 and 15.
     */
    private void setTextSize() {
        switch ((getResources().getConfiguration().screenLayout)
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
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
                break;
        }

        switch ((getResources().getConfiguration().screenLayout)
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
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
                break;
        }
    }

    /**
     * Adds the toolbar title produced by CommonUtils, centred horizontally: its width is half the
     * screen and its left margin a quarter, so on 1080 px it spans 270 to 810 px.
     */
    private void settingTitle(int textSize) {

        TextView titles = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                Global.screenWidth / 2,
                Global.screenWidth * heightToolbar / 480);
        param.leftMargin = Global.screenWidth / 4;
        param.topMargin = Global.screenWidth * 1 / 480;

        parentView.addView(titles, param);

    }

    /**
     * The label exists only in the signed-in header, so on the signed-out screen this call does
     * nothing.
     */
    public void setUserPoint(String elo) {
        if (tvElo != null) {
            tvElo.setText(elo);
        }
    }

    /**
     * Same null guard as setUserPoint: it only updates when the signed-in header was built.
     */
    public void setUserCoin(String coin) {
        if (tvMoney != null) {
            tvMoney.setText(coin);
        }
    }

    /**
     * Requests fresh account data for the session user, only when logged in. It needs user to be
     * set, which initView does on the same login check.
     */
    public void getInfoUser() {

        if (SessionLogin.getInstance(mActivity).isLoggedIn()) {
            AppUtils.postSoService().getinfo(SessionLogin.getInstance(mContext).getApiSecret(),
                    CommonUtils.stringToLong(user.getId())).enqueue(new Callback<DataInfo>() {
                @Override
                public void onResponse(Call<DataInfo> call, Response<DataInfo> response) {

                    // Any non-successful HTTP reply, or a status other than 1, leaves the screen
                    // and the session unchanged.
                    if (response.isSuccessful() && response.body().getStatus() == 1) {

                        // Coin and point arrive as strings; Long.parseLong throws
                        // NumberFormatException if either is not a plain integer.
                        coin = Long.parseLong(response.body().getData().getCoin());
                        point = Long.parseLong(response.body().getData().getPoint());

                        setUserCoin(coin + "");
                        setUserPoint(point + "");

                        String avatar = response.body().getData().getAvatar();
                        CommonUtils.showAccountAvatar(mContext, avatar, imgAvatar);

                        // The session copy stores coin and point through an int cast, so values
                        // beyond the int range are truncated there while the labels show the full
                        // long.
                        user.setCoin((int) coin);
                        user.setPoint((int) point);
                        user.setAvatar(avatar);
                        user.setEmail(response.body().getData().getEmail());
                        user.setFullname(response.body().getData().getFullname());
                        SessionLogin.getInstance(mContext).updateUser(user);
                        // Must run after point is assigned above, since it derives the star level
                        // and roomID from that field.
                        setUILevel();
                    }

                }

                // Failures are ignored; the header keeps the cached session values.
                @Override
                public void onFailure(Call<DataInfo> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Rebuilds the adapter so every menu label is read again from LanguageController. The login
     * button is refreshed only when it exists, which is on the signed-out header.
     */
    public void changeLanguage() {

        installMenuAdapter();

        if (btLogin != null) {
            btLogin.setText(LanguageController.getValue("_T_LOGIN_HOME"));
        }
    }

    /**
     * Point thresholds give roomID and lit stars: below 1000 gives 1, 1000–2499 gives 2, 2500–6499
     * gives 3, 6500–13999 gives 4, and 14000 or more gives 5. For example, 3000 points lights
     * three stars and sets roomID to 3.
     */
    private void setUILevel() {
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
            // Return early so the shared line below cannot dim star 5 at the top level.
            return;
        }
        imgStar5.setImageResource(R.drawable.ic_star);
    }

    /**
     * Starts automatic matchmaking. On a status 1 reply it shows a waiting dialog whose only
     * control is a cancel button.
     */
    private void onClickPlayBattle() {


        // commit writes synchronously, so the flag is stored before the request is sent.
        Global.editor.putBoolean("IS_AUTO_START", false).commit();
        AppUtils.postSoService().autoMatch(SessionLogin.getInstance(mContext).getApiSecret()).enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {

                if (response.isSuccessful()) {
                    // A successful reply with any other status shows nothing, so the tap has no
                    // visible effect.
                    if (response.body().getStatus() == 1) {

                        dialog = new Dialog(mContext);
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View view = inflater.inflate(R.layout.dialog_play_battle, null);
                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                        TextView tvContent1 = (TextView) view.findViewById(R.id.tvContent1);
                        Button btCancel = (Button) view.findViewById(R.id.btCancel);

                        tvContent.setText(LanguageController.getValue("_T_CONTENT_FIND_BATTLE"));
                        tvContent1.setText(LanguageController.getValue("_T_CONTENT_1_FIND_BATTLE"));
                        btCancel.setText(LanguageController.getValue("_T_COMMON_BTN_CANCEL"));

                        // An empty error string tells onClickCancel not to show the not-found
                        // toast.
                        btCancel.setOnClickListener(v -> onClickCancel(""));

                        dialog.setContentView(view);
                        // Touching outside does not close the dialog, so cancelling goes through
                        // the server via the button.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }

                }
            }

            // A network failure closes any earlier dialog and shows the throwable's message when
            // it has one.
            @Override
            public void onFailure(Call<DataChess> call, Throwable t) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                if (t != null) {
                    if (!TextUtils.isEmpty(t.getMessage())) {
                        String response = t.getMessage();
                        Utils.showMessage(mContext, response);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to stop matchmaking. The dialog closes only when the server answers with
     * status 1, so a failed cancel request leaves it open.
     */
    public void onClickCancel(String strError) {

        AppUtils.postSoService().cancelAutoMatch(SessionLogin.getInstance(mContext).getApiSecret()).enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {

                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {

                        // A non-empty argument only switches the toast on; the toast shows a fixed
                        // localized text, not the argument.
                        if (!strError.isEmpty()) {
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
     * Closes the matchmaking dialog without a server call, for callers that already know
     * matchmaking has ended.
     */
    public void dismissDialogPlayBattle() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reloads the avatar view from the given link; the user field is left as it is.
     */
    public void updateAvatar(String linkAvatar) {
        CommonUtils.showAccountAvatar(mContext, linkAvatar, imgAvatar);
    }

    /**
     * Re-reads the user from the session, so later getinfo replies update the new object; only the
     * name label is refreshed.
     */
    public void updateUsername() {
        user = SessionLogin.getInstance(mContext).getUserInfo().getUser();

        if (user != null) {
            if (tvName != null) {
                tvName.setText(user.getFullname());
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Builds a new list and adapter each time, so repeat calls, for example from changeLanguage,
     * replace the previous menu completely.
     */
    public void installMenuAdapter() {

        arrMenu = new ArrayList<>();
        addMenuData();
        menuAdapter = new MenuAdapter(arrMenu, mContext);
        // Two columns, so seven entries fill three rows and a half, and the optional eighth
        // completes the fourth row.
        rcvMenu.setLayoutManager(new GridLayoutManager(mContext, 2));
        rcvMenu.setAdapter(menuAdapter);
        menuAdapter.setListener((menu, position) -> {

            // Dispatch uses the adapter position, not the item, so it depends on the entry order
            // in addMenuData.
            switch (position) {

                case 0:
                    EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(NewGameFragment.newInstance()));
                    break;

                case 1:
                    EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(ProblemFragment.newInstance()));
                    break;

                case 2:
                    EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(WatchGameFragment.newInstance(CommonUtils.getMatchWatchGameLast())));
                    break;

                case 3:
                    // Online play, battle and ranking need a session; without one they show the
                    // login dialog instead.
                    if (SessionLogin.getInstance(mContext).isLoggedIn()) {
                        onClickPlayWithFriend(roomID);
                    } else {
                        showDialogLogin();
                    }

                    break;

                case 4:
                    if (SessionLogin.getInstance(mContext).isLoggedIn()) {
                        onClickPlayBattle();
                    } else {
                        showDialogLogin();
                    }
                    break;
                case 5:
                    if (SessionLogin.getInstance(mContext).isLoggedIn()) {
                        Intent intent = new Intent(mContext, RankingActivity.class);
                        startActivity(intent);
                    } else {
                        showDialogLogin();
                    }
                    break;

                case 6:
                    EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(PostureFragment.newInstance()));
                    break;
                // Passes the tapped item, which may be the timer's latest random app, to
                // MoreAppActivity under the key "more".
                case 7:
                    Intent intent = new Intent(mContext, MoreAppActivity.class);
                    intent.putExtra("more", menu);
                    startActivity(intent);
                    break;

            }
        });
    }

    /**
     * Joins the given room, 1–5 from setUILevel or 0 before getinfo has replied, and opens the
     * play-with-friend screen on status 1.
     */
    private void onClickPlayWithFriend(int roomID) {

        if (Utils.checkInternetConnection(mContext)) {
            // The loading indicator is dismissed in both callbacks, so every path that starts the
            // request also ends the indicator.
            showLoading(mContext, false);
            // Uses the secret captured in initView, so a login change after the view was built is
            // not picked up here.
            AppUtils.postSoService().joinRoom(api_secret, roomID).enqueue(new Callback<DataChess>() {
                @Override
                public void onResponse(Call<DataChess> call, Response<DataChess> response) {

                    dismissLoading();

                    if (response.isSuccessful()) {

                        int status = response.body().getStatus();

                        // Any other status shows a localized join-room toast and the user stays on
                        // this screen.
                        if (status == 1) {

                            EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(PlayWithFriendFragment.newInstance(roomID)));

                        } else {
                            Toast.makeText(mActivity, LanguageController.getValue("_T_JOIN_ROOM"), Toast.LENGTH_SHORT).show();
                        }


                    }
                }

                // Failures are only logged under TAG; the user sees just the loading indicator
                // disappear.
                @Override
                public void onFailure(Call<DataChess> call, Throwable t) {

                    dismissLoading();

                    String strError = "";
                    if (t != null) {
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            strError = t.getMessage();
                        }
                    }
                    MyLogger.d(TAG, strError);
                }
            });
        } else {
            // Offline taps never reach the server; the dialog's positive button goes to
            // onclickPositiveButton, which opens Wi-Fi settings.
            dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Forces a re-measure and redraw of the coded layout whenever the fragment returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        parentView.invalidate();
        parentView.requestLayout();
    }

    /**
     * Stops the rotation timer and releases the static reference before the base class tears down
     * the view.
     */
    @Override
    public void onDestroyView() {
        if (cdtGetMoreApp != null) {
            cdtGetMoreApp.cancel();
        }
        // Clears the reference only if it still points here, so a newer HomeFragment that already
        // took sInstance keeps it.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroyView();
    }
}
