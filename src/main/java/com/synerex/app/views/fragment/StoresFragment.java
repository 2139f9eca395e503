/*
 * Builds the store screen entirely in code, with no layout XML, scaling every size from
 * Global.screenWidth against a 480-unit design width. onAttach captures the host activity as the
 * MenuLayout.IChessMenu delegate, then onCreateView creates the root layout and calls setupUI.
 * setupUI reads the logged-in user from SessionLogin and builds a toolbar, an avatar, name and
 * coin block, a watch-video banner and a two-column grid of four coin packages; clicks on the
 * banner and the packages go to the delegate. The public update methods and resetView change the
 * built views later, and the static instance lets other code reach the fragment whose view
 * currently exists.
 */
package com.synerex.app.views.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerex.adapter.BuyAdapter;
import com.synerex.app.base.fragment.MyBaseMainFragment;
import com.synerex.data.Buy;
import com.synerex.data.Global;
import com.synerex.layout.MenuLayout;
import com.synerex.online.data.model.User;
import com.synerex.session.SessionLogin;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class StoresFragment extends MyBaseMainFragment {

    private String TAG = StoresFragment.class.getSimpleName();
    private Context mContext;
    private RelativeLayout parentView;
    private Button btnBack;
    /**
     * Assigned in onCreateView, so getInstance returns null until a view has been created. After
     * that it holds the most recently created fragment until that fragment's view is destroyed.
     */
    public static StoresFragment instance;
    /**
     * Host activity cast in onAttach; it receives the watch-video click (with the coin TextView)
     * and the package position clicked in the grid.
     */
    private MenuLayout.IChessMenu delegate;
    /**
     * Kept between rebuilds: setupUI overwrites it only when a user is present, so otherwise the
     * previous avatar link, or null, is shown.
     */
    private String linkAvatar;
    private TextView tvNameBuy, tvMoneyBuy, tvXemVideo;
    private ImageView imgAvatarBuy;
    /**
     * Sizes in sp for the video caption and the user name, chosen by setTextSize from the screen
     * size bucket.
     */
    private int textSize, textSizeName;
    private RelativeLayout layoutToolBar;
    private RelativeLayout bgrBanner;
    /**
     * Session user, re-read by setupUI and updateUsername; the name, coin and avatar are filled
     * from it.
     */
    private User user;

    public static StoresFragment getInstance()
    {
        return instance;
    }

    public static StoresFragment newInstance()
    {
        // An empty Bundle is attached so getArguments() returns a Bundle rather than null.
        Bundle args = new Bundle();
        StoresFragment fragment = new StoresFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setTextSize()
    {
        // Masking screenLayout isolates the size bucket. Only SMALL, NORMAL and LARGE have cases,
        // so XLARGE and UNDEFINED take the default of 13 here and 15 for the name.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        {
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

        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        {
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

    private void setupUI() {
        // Sizes must be set before the text views below call setTextSize.
        setTextSize();

        // When no one is logged in, setupUI returns before adding anything, so parentView stays an
        // empty background and tvMoneyBuy and tvNameBuy keep their earlier values (null on the
        // first build).
        if (!SessionLogin.getInstance(mContext).isLoggedIn()) return;

        if (SessionLogin.getInstance(mContext) != null){
            user = SessionLogin.getInstance(mContext).getUserInfo().getUser();
        }

        //toolbar
        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setBackgroundResource(R.drawable.topbar);
        // The id lets the content layout below use the BELOW rule against the toolbar.
        layoutToolBar.setId(R.id.layoutToolbar);
        // Height scales with width: with TOOLBAR_HEIGHT as h and a 1080 px wide screen, height is
        // 1080 * h / 480. Multiplying before dividing keeps integer precision.
        RelativeLayout.LayoutParams lparamToolbar = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenWidth * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        layoutToolBar.setLayoutParams(lparamToolbar);

        //txt title
        TextView txtTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        RelativeLayout.LayoutParams lparamTxtTitle = new RelativeLayout.LayoutParams(Global.screenWidth / 2, Global.screenWidth * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        // The title is centred horizontally by a left margin of one quarter width and a width of
        // one half.
        lparamTxtTitle.leftMargin = Global.screenWidth * 1 / 4;
        lparamTxtTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        txtTitle.setText(LanguageController.getValue("_T_RECHARGE"));
        txtTitle.setLayoutParams(lparamTxtTitle);
        layoutToolBar.addView(txtTitle, lparamTxtTitle);

        parentView.addView(layoutToolBar);

        RelativeLayout relative = new RelativeLayout(mContext);
        // Content height is the screen height minus 150 design units. On 1080 by 1920, 150 * 1080
        // / 480 = 337 (337.5 truncated), so the height is 1920 - 337 = 1583.
        RelativeLayout.LayoutParams lparamsRelative = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenHeight - 150 * Global.screenWidth / 480);
        lparamsRelative.addRule(RelativeLayout.CENTER_IN_PARENT);


        // BELOW is added after CENTER_IN_PARENT; together they place the content under the
        // toolbar.
        lparamsRelative.addRule(RelativeLayout.BELOW, R.id.layoutToolbar);

        parentView.addView(relative, lparamsRelative);

        RelativeLayout rtlInfor = new RelativeLayout(mContext);
        // The id is the anchor for the video banner's BELOW rule.
        rtlInfor.setId(R.id.menu_buy_rtlInfor);
        RelativeLayout.LayoutParams params_rlt_Infor = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 25 design units on each side; on a 1080 px width this is 1080 * 25 / 480 = 56 px (56.25
        // truncated).
        params_rlt_Infor.setMargins(Global.screenWidth * 25 / 480, 0, Global.screenWidth * 25 / 480, 0);
        relative.addView(rtlInfor, params_rlt_Infor);

        imgAvatarBuy = new ImageView(mContext);
        RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(Global.screenWidth * 90 / 480, Global.screenWidth * 90 / 480);
        params_img.topMargin = Global.screenWidth * 20 / 480;
        rtlInfor.addView(imgAvatarBuy, params_img);

        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            if (user != null) {
                linkAvatar = user.getAvatar();
            }
        }
        // Called even when linkAvatar is null; what it then shows is decided inside
        // CommonUtils.showAccountAvatar.
        CommonUtils.showAccountAvatar(mContext, linkAvatar, imgAvatarBuy);
        tvNameBuy = new TextView(mContext);
        if (user != null) {
            tvNameBuy.setText(user.getFullname());
        }
        // Anchor for the BELOW rules of the coin icon and the coin text.
        tvNameBuy.setId(R.id.menu_buy_tvName);
        tvNameBuy.setTextColor(getResources().getColor(R.color.color_item_menu));
        tvNameBuy.setTypeface(Global.tf_miriad);
        tvNameBuy.setLines(1);
        tvNameBuy.setTextSize(textSizeName);
        tvNameBuy.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams params_tv_name = new RelativeLayout.LayoutParams(Global.screenWidth * 280 / 480, Global.screenWidth * 30 / 480);
        // A 110-unit left margin clears the 90-unit avatar, so the name sits to its right.
        params_tv_name.leftMargin = Global.screenWidth * 110 / 480;
        params_tv_name.topMargin = Global.screenWidth * 25 / 480;
        rtlInfor.addView(tvNameBuy, params_tv_name);


        //icon tiền

        ImageView imgTien = new ImageView(mContext);
        // This id is what the coin text's RIGHT_OF rule refers to, so it must stay in step with
        // params_tvCoin.
        imgTien.setId(R.id.menu_buy_imgAvatar);
        imgTien.setImageResource(R.drawable.ic_money);
        RelativeLayout.LayoutParams params_imgTien = new RelativeLayout.LayoutParams(Global.screenWidth * 30 / 480, Global.screenWidth * 30 / 480);
        params_imgTien.addRule(RelativeLayout.BELOW, R.id.menu_buy_tvName);
        params_imgTien.leftMargin = Global.screenWidth * 110 / 480;
        params_imgTien.topMargin = Global.screenWidth * 10 / 480;
        rtlInfor.addView(imgTien, params_imgTien);

        // The second argument is the scaled value 25 * screenWidth / 480.
        tvMoneyBuy = new AutoScaleTextView(mContext, Global.screenWidth * 25 / 480);
        tvMoneyBuy.setTextColor(getResources().getColor(R.color.color_item_menu));
        tvMoneyBuy.setTypeface(Global.tf_miriad);
        if (user != null) {
            // The coin is set through setUserCoin so the same path is used for later updates from
            // outside.
            setUserCoin(String.valueOf(user.getCoin()));
        }

        RelativeLayout.LayoutParams params_tvCoin = new RelativeLayout.LayoutParams(Global.screenWidth * 200 / 480, Global.screenWidth * 30 / 480);
        params_tvCoin.addRule(RelativeLayout.BELOW, R.id.menu_buy_tvName);
        params_tvCoin.addRule(RelativeLayout.RIGHT_OF, R.id.menu_buy_imgAvatar);
        params_tvCoin.topMargin = Global.screenWidth * 10 / 480;
        params_tvCoin.leftMargin = Global.screenWidth * 10 / 480;
        rtlInfor.addView(tvMoneyBuy, params_tvCoin);


        //khối xem video để nạp tiền
        RelativeLayout rltVideo = new RelativeLayout(mContext);
        // Anchor for the package grid's BELOW rule.
        rltVideo.setId(R.id.menu_buy_rltVideo);
        rltVideo.setBackgroundResource(R.drawable.bg_xem_video);
        RelativeLayout.LayoutParams params_rltVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_rltVideo.setMargins(Global.screenWidth * 25 / 480, Global.screenWidth * 20 / 480, Global.screenWidth * 25 / 480, Global.screenWidth * 10 / 480);
        params_rltVideo.addRule(RelativeLayout.BELOW, R.id.menu_buy_rtlInfor);
        relative.addView(rltVideo, params_rltVideo);

        ImageView imgBookMark = new ImageView(mContext);
        imgBookMark.setId(R.id.menu_buy_imgBookMark);
        imgBookMark.setImageResource(R.drawable.ic_bookmark_ribbon);
        RelativeLayout.LayoutParams params_img_book = new RelativeLayout.LayoutParams(Global.screenWidth * 110 / 480, Global.screenWidth * 90 / 480);
        params_img_book.bottomMargin = Global.screenWidth * 20 / 480;
        rltVideo.addView(imgBookMark, params_img_book);

        tvXemVideo = new TextView(mContext);
        tvXemVideo.setTextSize(textSize);
        tvXemVideo.setText(LanguageController.getValue("_T_WATCH_VIDEO_ADS"));
        tvXemVideo.setTextColor(getResources().getColor(R.color.bg_adapter));
        RelativeLayout.LayoutParams params_tv_xemVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Equal 110-unit margins keep the centred caption clear of the bookmark image on the left
        // and the play image on the right.
        params_tv_xemVideo.rightMargin = Global.screenWidth * 110 / 480;
        params_tv_xemVideo.leftMargin = Global.screenWidth * 110 / 480;
        params_tv_xemVideo.addRule(RelativeLayout.CENTER_IN_PARENT);
        rltVideo.addView(tvXemVideo, params_tv_xemVideo);

        ImageView imgXemVideo = new ImageView(mContext);
        imgXemVideo.setId(R.id.menu_buy_imgXemVideo);
        imgXemVideo.setImageResource(R.drawable.ic_play_nap_tien);
        RelativeLayout.LayoutParams params_imgXemVideo = new RelativeLayout.LayoutParams(Global.screenWidth * 90 / 480, Global.screenWidth * 90 / 480);
        params_imgXemVideo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_imgXemVideo.addRule(RelativeLayout.CENTER_IN_PARENT);
        params_imgXemVideo.rightMargin = Global.screenWidth * 10 / 480;
        params_imgXemVideo.topMargin = Global.screenWidth * 20 / 480;
        params_imgXemVideo.bottomMargin = Global.screenWidth * 20 / 480;
        rltVideo.addView(imgXemVideo, params_imgXemVideo);

        imgXemVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin TextView is passed to the delegate so the host can update the shown
                // balance after the video.
                delegate.onClickWatchVideoAds(tvMoneyBuy);
            }
        });

        //khối 4 gói nạp tiền
        GridView gvBuy = new GridView(mContext);
        gvBuy.setId(R.id.menu_buy_gvBuy);
        gvBuy.setVerticalSpacing(Global.screenWidth * 10 / 480);
        RelativeLayout.LayoutParams layoutParams_gvBuy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams_gvBuy.addRule(RelativeLayout.BELOW, R.id.menu_buy_rltVideo);
        relative.addView(gvBuy, layoutParams_gvBuy);

        // Four packages, each built from a price, a drawable and a SKU constant. With two columns
        // they form two rows in list order.
        ArrayList<Buy> lstItem = new ArrayList<>();
        lstItem.add(new Buy(0.99, R.drawable.ic_goi_1, CommonUtils.SKU_COIN_1));
        lstItem.add(new Buy(1.99, R.drawable.ic_goi_2, CommonUtils.SKU_COIN_2));
        lstItem.add(new Buy(2.99, R.drawable.ic_goi_3, CommonUtils.SKU_COIN_3));
        lstItem.add(new Buy(5.99, R.drawable.ic_goi_4, CommonUtils.SKU_COIN_4));
        gvBuy.setNumColumns(2);
        BuyAdapter adapter = new BuyAdapter(lstItem, mContext, Global.screenWidth);
        gvBuy.setAdapter(adapter);
        // The position reported by the adapter is passed to the delegate unchanged.
        adapter.setOnClickItemPurchase(new BuyAdapter.OnClickItemPurchase() {
            @Override
            public void onClick(int position) {
                delegate.onClickPurchaseItem(position);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement IChessMenu, the exception is printed and delegate
            // keeps its earlier value, null on a first attach.
            delegate = (MenuLayout.IChessMenu) getActivity();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before setupUI, because every view there and in the update methods
        // is created with it.
        mContext = getActivity();
        // Set before setupUI, so getInstance already returns this fragment while the views are
        // being built.
        instance = StoresFragment.this;

        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
        // Forces a redraw and a new measure pass on the existing views each time the fragment
        // resumes; nothing is rebuilt.
        parentView.invalidate();
        parentView.requestLayout();
    }

    @Override
    public void onDestroyView() {
        // Cleared only if still pointing here, so destroying an older fragment's view does not
        // erase a newer fragment that has since replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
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

    public void updateUsername(){
        // Reassigns the user field from the session, so a later resetView or coin update also sees
        // this user.
        user = SessionLogin.getInstance(mContext).getUserInfo().getUser();
        // tvNameBuy is null before the first built screen, for example when setupUI returned early
        // because no one was logged in.
        if (user != null && tvNameBuy != null) {
            tvNameBuy.setText(user.getFullname());
        }
    }

    public void updateAvatar(String avatarStr){
        // Updates only the image; linkAvatar is left unchanged, so a later resetView shows the
        // session user's avatar.
        CommonUtils.showAccountAvatar(mContext, avatarStr, imgAvatarBuy);
    }

    public void resetView(){
        // Removes the old children and builds new views from the current session; every view field
        // then points to the new views.
        parentView.removeAllViews();
        setupUI();
    }

    public void setUserCoin(String coin){
        // Does nothing until setupUI has created the coin text view.
        if (tvMoneyBuy != null){
            tvMoneyBuy.setText(coin);
        }
    }

}
