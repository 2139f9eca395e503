/*
 * Builds a three-tab friends screen entirely in code: current friends, incoming friend requests,
 * and a searchable, paged list of users to invite. A RadioGroup drives a ViewFlipper whose three
 * pages are added in the same order as the tabs. Each tab selection starts its own Retrofit
 * request (showDanhSach, showLoiMoi or getListFriend), and each callback refills a shared
 * ArrayList and notifies the matching adapter. The add-friend tab shares CURRENT_PAGE and
 * strSearchFriend between the search debounce, the adapter's load-more hook and the tab switch.
 * onCreateView must set mContext and api_secret before setupUI runs, because every view and
 * request reads them.
 */
package com.synerex.app.views.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerex.activity.base.BaseAppActivity;
import com.synerex.adapter.AddFriendAdapter;
import com.synerex.adapter.DanhSachBanBeAdapter;
import com.synerex.adapter.LoiMoiAdapter;
import com.synerex.app.base.fragment.MyBaseMainFragment;
import com.synerex.data.Global;
import com.synerex.dialog.DialogUnFriend;
import com.synerex.layout.MenuLayout;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.DataGetRequest;
import com.synerex.online.data.model.DataRespondRequest;
import com.synerex.online.data.model.DataUserInRoom;
import com.synerex.online.data.model.GetRequest;
import com.synerex.online.data.model.UserInRoom;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsFragment extends MyBaseMainFragment {
    private String TAG = FriendsFragment.class.getSimpleName();

    /**
     * parentView is the root returned from onCreateView and the container setupUI builds into;
     * layoutToolBar holds the title; bgrBanner is created only when ads are not removed.
     */
    private RelativeLayout parentView, layoutToolBar, bgrBanner;

    /**
     * Tab buttons inside the RadioGroup; the checked-change listener recolours all three to mark
     * the selected one.
     */
    private RadioButton rbDanhSach, rbLoiMoi, rbThemBan;

    public static FriendsFragment instance;

    private DanhSachBanBeAdapter friendAdapter;

    /**
     * Backing list of the friends ListView. setupUI replaces it with a new list bound to a new
     * DanhSachBanBeAdapter, and showDanhSach refills it in place so that adapter sees the change.
     */
    private ArrayList<UserInRoom> friendList = new ArrayList<>();

    /**
     * The hosting Activity, captured in onCreateView; the unfriend dialog casts it to Activity.
     */
    private Context mContext;

    /**
     * Adapter for the requests page; setupUI sets its item listener, which answers a request and
     * removes it from requestArrayList.
     */
    private LoiMoiAdapter moiAdapter;

    /**
     * Pending friend requests shown by moiAdapter; showLoiMoi replaces the contents and each
     * answered request removes one entry.
     */
    private ArrayList<GetRequest> requestArrayList;

    /**
     * Session secret read once in onCreateView and sent with each request made directly in this
     * class.
     */
    private String api_secret;

    /**
     * listFriend is the first ViewFlipper page; rltKoKetQua and rltKoLoiMoi are the empty-state
     * overlays, an image plus text, for the friends and requests pages.
     */
    private RelativeLayout listFriend, rltKoKetQua, rltKoLoiMoi;

    private TextView tvKo, tvKoLoiMoi;

    /**
     * Text sizes in scaled pixels, chosen by setTextSize from the screen size class before any
     * view is built.
     */
    private int textSize, textSizeName;

    /**
     * The host activity seen as a menu callback, set in onAttach; it stays null when the host does
     * not implement the interface.
     */
    private MenuLayout.IChessMenu delegate;

    /**
     * Returns null before any view has been created and again after the current view is destroyed,
     * so callers must check it.
     */
    public static FriendsFragment getInstance() {
        return instance;
    }

    /**
     * Search field of the add-friend tab; its id is the anchor the results list sits below.
     */
    private EditText edThemBan;

    private RecyclerView rvAddFriend;

    private AddFriendAdapter adapterAddFriend;

    /**
     * Search results of the add-friend tab, shared by reference with adapterAddFriend;
     * getListFriend empties it on page 0 and appends to it on later pages.
     */
    private ArrayList<UserInRoom> userInRoomArrayList = new ArrayList<>();

    /**
     * Trimmed search text, read when a delayed request finally runs, so the request uses the
     * field's text at send time rather than when it was scheduled.
     */
    private String strSearchFriend = "";

    /**
     * The pending debounced search, kept so a newer edit can cancel it before its 500 ms delay
     * ends.
     */
    private Runnable searchFriendRunnable;

    /**
     * Bound to the looper of the thread that constructs the fragment; debounced searches run
     * there.
     */
    private Handler searchFriendHandler = new Handler();

    /**
     * Page index sent to the server, starting at 0; reset to 0 for each new search or tab switch
     * and raised by one per load-more.
     */
    private int CURRENT_PAGE = 0;

    /**
     * Rows per page, and also the minimum result count before onLoadMore will ask for another
     * page.
     */
    private int PAGE_SIZE = 20;

    private boolean isLoadMore = false;

    /**
     * Requests one page of users matching search and merges it into userInRoomArrayList. On page 0
     * the old results are dropped first. On any page the last row, taken as the load-more
     * placeholder, is removed before new rows are appended. Every completed call, success or
     * failure, dismisses the loading indicator the tab switch shows.
     */
    private void getListFriend(int page, String search) {

        AppUtils.postSoService().usersInRoomAddFriend(api_secret, page, PAGE_SIZE, search)
                .enqueue(new Callback<DataUserInRoom>() {
                    @Override
                    public void onFailure(Call<DataUserInRoom> call, Throwable t) {
                        BaseAppActivity.getInstance().dismissLoading();
                    }

                    @Override
                    public void onResponse(Call<DataUserInRoom> call, Response<DataUserInRoom> response) {
                        BaseAppActivity.getInstance().dismissLoading();
                        // A non-2xx response leaves the list untouched and shows nothing; only a
                        // 2xx body with status 1 changes the list.
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() == 1) {
                                List<UserInRoom> users = response.body().getData().getData();
                                // Every caller in this class passes CURRENT_PAGE as page, so
                                // testing the field here matches the page that was requested.
                                if (CURRENT_PAGE == 0) {
                                    userInRoomArrayList.clear();
                                    if (adapterAddFriend != null) {
                                        adapterAddFriend.clearData();
                                    }
                                }

                                if (userInRoomArrayList != null && userInRoomArrayList.size() > 0) {
                                    // Uses the same index, size - 1, that onLoadMore passed to
                                    // addLoadMore, so the placeholder row it added is taken out
                                    // again before real rows arrive.
                                    adapterAddFriend.removeLoadMore(userInRoomArrayList.size() - 1);
                                }

                                // A non-empty page keeps paging on; an empty or null one stops it.
                                // A search matching 45 users returns pages of 20, 20 and 5, and
                                // the following request for page 3 comes back empty and turns
                                // load-more off.
                                if (users != null && users.size() > 0) {
                                    userInRoomArrayList.addAll(users);
                                    adapterAddFriend.notifyDataSetChanged();
                                    adapterAddFriend.setMoreDataAvailable(true);
                                    isLoadMore = true;
                                } else {
                                    isLoadMore = false;
                                    adapterAddFriend.setMoreDataAvailable(false);
                                }
                            } else {
                                Toast.makeText(mContext, response.body().getErrors().getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read in this class.
     */
    public static FriendsFragment newInstance() {
        Bundle args = new Bundle();
        FriendsFragment fragment = new FriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks both sizes from the size class masked out of screenLayout. Large screens get 30 and
     * 35, normal 16 and 18, and small 14 and 16. Extra-large and undefined sizes take the default
     * branch, 13 and 15.
     */
    private void setTextSize() {
        switch (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                this.textSize = 30;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                this.textSize = 16;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                this.textSize = 14;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            default:
                this.textSize = 13;
                break;
        }
        switch (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                this.textSizeName = 35;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                this.textSizeName = 18;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                this.textSizeName = 16;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            default:
                this.textSizeName = 15;
                break;
        }
    }

    /**
     * Builds the whole view tree under parentView: toolbar, tab strip, a three-page ViewFlipper
     * and an optional ad banner. It creates new lists and adapters each time, so a second call, as
     * made by resetView, rebinds every page from scratch.
     */
    private void setupUI() {
        setTextSize();

        //==============         LAYOUT TOOLBAR       =================

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setBackgroundResource(R.drawable.topbar);
        layoutToolBar.setId(R.id.layoutToolbar);
        // Sizes are given for a 480 px-wide design and scaled by screenWidth / 480; on a 1080
        // px-wide screen every design value grows by a factor of 2.25.
        android.widget.RelativeLayout.LayoutParams paramToolBar = new RelativeLayout.LayoutParams(Global.screenWidth, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        layoutToolBar.setLayoutParams(paramToolBar);

        TextView tt = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        // The title spans the middle half of the width: a left margin of a quarter width plus a
        // box half the width wide.
        RelativeLayout.LayoutParams paramTT = new RelativeLayout.LayoutParams(Global.screenWidth / 2, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        paramTT.leftMargin = Global.screenWidth / 4;
        paramTT.addRule(RelativeLayout.CENTER_VERTICAL);
        tt.setText(LanguageController.getValue("_T_ONLINE_FRIENDS"));
        tt.setLayoutParams(paramTT);

        layoutToolBar.addView(tt, paramTT);
        parentView.addView(layoutToolBar);


        //==============         NAVIGATION       =================

        final RelativeLayout bgrChinh = new RelativeLayout(mContext);

        // The content area is placed between the toolbar and the banner. The banner's id is only
        // attached later in this method, and only when ads are shown.
        RelativeLayout.LayoutParams paramBgr = new RelativeLayout.LayoutParams(Global.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramBgr.addRule(RelativeLayout.CENTER_IN_PARENT);
        paramBgr.addRule(RelativeLayout.BELOW, R.id.layoutToolbar);
        paramBgr.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);

        parentView.addView(bgrChinh, paramBgr);


        final ViewFlipper vf = new ViewFlipper(mContext);

        RelativeLayout.LayoutParams paramVF = new RelativeLayout.LayoutParams(Global.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the flipper below the divider line_rg, which is added after the tab strip.
        // RelativeLayout resolves rules at layout time, so the order of addView does not matter.
        paramVF.addRule(RelativeLayout.BELOW, R.id.line_rg);
        bgrChinh.addView(vf, paramVF);

        //==============  DANH SACH BAN BE   =================

        listFriend = new RelativeLayout(mContext);

        ListView lvFriend = new ListView(mContext);

        // A fresh list on each build, so friendList and friendAdapter always share one object
        // after setupUI.
        friendList = new ArrayList<>();

        friendAdapter = new DanhSachBanBeAdapter(mContext, friendList);
        lvFriend.setAdapter(friendAdapter);
        RelativeLayout.LayoutParams paramsLv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        listFriend.addView(lvFriend, paramsLv);


        // Tapping a friend opens the unfriend dialog for that user; after a successful unfriend,
        // the list is reloaded from the server rather than edited locally.
        lvFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInRoom userInRoom = friendList.get(position);
                if (userInRoom != null) {
                    // The user id must parse as a long, and mContext must be an Activity for the
                    // cast to succeed.
                    DialogUnFriend dialogUnFriend = new DialogUnFriend((Activity) mContext, Long.parseLong(userInRoom.getId()), SessionLogin.getInstance(mContext).getApiSecret());
                    dialogUnFriend.setOnClickListener(new DialogUnFriend.OnClickListener() {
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
                    dialogUnFriend.show();
                }
            }
        });
        // Empty-state overlay that stays hidden until showDanhSach finds no friends or no
        // connection.
        rltKoKetQua = new RelativeLayout(mContext);
        rltKoKetQua.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramsK = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsK.addRule(RelativeLayout.CENTER_IN_PARENT);
        listFriend.addView(rltKoKetQua, paramsK);

        ImageView imvKo = new ImageView(mContext);
        // Both empty-state images use this id. Each sits in its own RelativeLayout, so the text's
        // BELOW rule resolves to the image in the same container.
        imvKo.setId(R.id.menu_ko_ket_qua);
        imvKo.setImageResource(R.drawable.bgr_koketqua);
        RelativeLayout.LayoutParams paramsKo = new RelativeLayout.LayoutParams(Global.screenWidth * 200 / 480, Global.screenWidth * 200 / 480);
        paramsKo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rltKoKetQua.addView(imvKo, paramsKo);

        tvKo = new TextView(mContext);
        tvKo.setText(LanguageController.getValue("_T_NO_DATA"));
        tvKo.setTextSize(textSize);
        tvKo.setTextColor(getResources().getColor(R.color.text_friend));

        RelativeLayout.LayoutParams paramsKetQua = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsKetQua.addRule(RelativeLayout.BELOW, R.id.menu_ko_ket_qua);

        paramsKetQua.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rltKoKetQua.addView(tvKo, paramsKetQua);


        // Flipper page 0, matching the first tab.
        vf.addView(listFriend);


        //==============  LOI MOI   =================

        RelativeLayout rltLoiMoi = new RelativeLayout(mContext);
        ListView lvLoiMoi = new ListView(mContext);

        // New list and adapter on every build, as for the friends page.
        requestArrayList = new ArrayList<>();

        moiAdapter = new LoiMoiAdapter(mContext, requestArrayList);
        lvLoiMoi.setAdapter(moiAdapter);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rltLoiMoi.addView(lvLoiMoi, params);

        // Empty overlay for the requests page, hidden until showLoiMoi finds no requests or no
        // connection.
        rltKoLoiMoi = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams paramsKoLoiMoi = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsKoLoiMoi.addRule(RelativeLayout.CENTER_IN_PARENT);
        rltLoiMoi.addView(rltKoLoiMoi, paramsKoLoiMoi);

        rltKoLoiMoi.setVisibility(View.GONE);
        ImageView imvKoLoiMoi = new ImageView(mContext);
        imvKoLoiMoi.setId(R.id.menu_ko_ket_qua);
        imvKoLoiMoi.setImageResource(R.drawable.bgr_koketqua);
        RelativeLayout.LayoutParams paramsKoLM = new RelativeLayout.LayoutParams(Global.screenWidth * 200 / 480, Global.screenWidth * 200 / 480);
        paramsKoLM.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rltKoLoiMoi.addView(imvKoLoiMoi, paramsKoLM);

        tvKoLoiMoi = new TextView(mContext);
        tvKoLoiMoi.setText(LanguageController.getValue("_T_NO_DATA"));
        tvKoLoiMoi.setTextSize(textSize);
        tvKoLoiMoi.setTextColor(getResources().getColor(R.color.text_friend));

        RelativeLayout.LayoutParams paramsKetQuaLoiMoi = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsKetQuaLoiMoi.addRule(RelativeLayout.BELOW, R.id.menu_ko_ket_qua);

        paramsKetQuaLoiMoi.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rltKoLoiMoi.addView(tvKoLoiMoi, paramsKetQuaLoiMoi);

        // Flipper page 1, matching the second tab.
        vf.addView(rltLoiMoi);

        /**
         * Chap nhan hoac tu choi loi moi
         */
        moiAdapter.setOnItemClickListener(new LoiMoiAdapter.OnItemClickListener() {
            @Override
            public void onItem(final int position, final int status) {
                // The request object is captured before the call, so removal on success goes by
                // object rather than by position. The congratulation toast appears only when the
                // request is accepted.
                final GetRequest request = requestArrayList.get(position);
                // Status == 1: đồng ý
                AppUtils.postSoService().respondRequest(api_secret,
                        Long.parseLong(request.getId()),
                        status).enqueue(new Callback<DataRespondRequest>() {
                    @Override
                    public void onFailure(Call<DataRespondRequest> call, Throwable t) {
                        // String.valueOf turns a null message into the text "null" before it is
                        // shown.
                        Toast.makeText(mContext, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<DataRespondRequest> call, Response<DataRespondRequest> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() == 1) {
                                if (status == 1) {
                                    Toast.makeText(mContext, LanguageController.getValue("_T_YOU_AND")+" "+request.getUserName() +LanguageController.getValue("_T_BECAME_FRIEND"), Toast.LENGTH_SHORT).show();
                                }
                                // Only the row disappears here; the empty overlay is updated only
                                // by the next showLoiMoi call.
                                requestArrayList.remove(request);
                                moiAdapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(mContext, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });

        //======= ADD FRIEND =======
        RelativeLayout rlt_add = new RelativeLayout(mContext);
        // Single-line field whose keyboard action key is Search; text changes, not the action key,
        // start the search.
        edThemBan = new EditText(mContext);
        edThemBan.setId(R.id.ed_themban);

        edThemBan.setBackgroundResource(R.drawable.bg_ed_add_ban_be);
        edThemBan.setCompoundDrawablePadding(Global.screenWidth * 10 / 480);
        edThemBan.setPadding(Global.screenWidth * 15 / 480, 0, 0, 0);
        edThemBan.setHint(LanguageController.getValue("_T_NAME_ACCOUNT"));
        edThemBan.setHintTextColor(ContextCompat.getColor(mContext, R.color.color_f9e5a0));
        edThemBan.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        edThemBan.setTextSize(textSize);
        edThemBan.setTextColor(ContextCompat.getColor(mContext, R.color.color_f9e5a0));
        edThemBan.setMaxLines(1);
        edThemBan.setSingleLine(true);
        edThemBan.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The field is 60 design px tall, with 10 px side margins and 20 px top and bottom
        // margins, all scaled by screenWidth / 480.
        RelativeLayout.LayoutParams paramEd = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Global.screenWidth * 60 / 480);
        paramEd.setMargins(Global.screenWidth * 10 / 480, Global.screenWidth * 20 / 480, Global.screenWidth * 10 / 480, Global.screenWidth * 20 / 480);
        rlt_add.addView(edThemBan, paramEd);

        rvAddFriend = new RecyclerView(mContext);
        rvAddFriend.setId(R.id.rv_add_friend);
        rvAddFriend.setHasFixedSize(true);
        rvAddFriend.setLayoutManager(new LinearLayoutManager(mContext));
        // The item callback sends an invite for the user at pos. On status 1 it sets that user's
        // inviting flag from "0" to "1" and redraws, so the row can show the invited state.
        adapterAddFriend = new AddFriendAdapter(mContext,
                userInRoomArrayList, new AddFriendAdapter.OnItemListener() {
            @Override
            public void onItemClick(final UserInRoom model, final int pos) {
                AppUtils.postSoService().inviteFriend(api_secret,
                        Integer.parseInt(userInRoomArrayList.get(pos).getId()))
                        .enqueue(new Callback<DataChess>() {
                    @Override
                    public void onFailure(Call<DataChess> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() == 1) {
                                // mark the user as invited
                                if (model.getInviting().equals("0")) {
                                    model.setInviting("1");
                                }
                                adapterAddFriend.notifyDataSetChanged();
                                Toast.makeText(mContext, LanguageController.getValue("_T_ADDED"), Toast.LENGTH_SHORT).show();
                            } else {
                                // Errors appear only when present and non-empty, and they go
                                // through Utils.showMessage rather than a toast.
                                if (response.body().getErrors() != null
                                        && !TextUtils.isEmpty(response.body().getErrors().getMessage())) {
                                    Utils.showMessage(mContext, response.body().getErrors().getMessage());
                                }
                            }
                        }
                    }
                });
            }
        });

        // Runs when the adapter asks for more rows. It only proceeds once at least PAGE_SIZE
        // results are loaded, so a first page of 12 users never starts paging. It advances the
        // page and shows a placeholder row at once, then fetches after one second. With no
        // connection both steps are undone and CURRENT_PAGE returns to its old value.
        adapterAddFriend.setLoadMoreListener(new AddFriendAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (userInRoomArrayList != null && userInRoomArrayList.size() >= PAGE_SIZE) {
                    CURRENT_PAGE += 1;
                    adapterAddFriend.addLoadMore(userInRoomArrayList.size() - 1);
                    if (Utils.checkInternetConnection(mContext)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoadMore = true;
                                getListFriend(CURRENT_PAGE, strSearchFriend);
                            }
                        }, 1000);
                    } else {
                        CURRENT_PAGE -= 1;
                        adapterAddFriend.removeLoadMore(userInRoomArrayList.size() - 1);
                    }
                }
            }
        });
        rvAddFriend.setAdapter(adapterAddFriend);
        RelativeLayout.LayoutParams pRV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pRV.addRule(RelativeLayout.BELOW, R.id.ed_themban);
        rlt_add.addView(rvAddFriend, pRV);
        // Flipper page 2, matching the third tab.
        vf.addView(rlt_add);

        // debounce the search so that the list is only requested after typing pauses
        edThemBan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns early, so clearing the field schedules nothing from this
                // method; afterTextChanged still schedules a request for it.
                strSearchFriend = edThemBan.getText().toString().trim();
                if (TextUtils.isEmpty(strSearchFriend)) {
                    return;
                }
                // Cancelling the earlier runnable before posting a new one means only the last
                // edit within 500 ms reaches the server.
                if (searchFriendRunnable != null) {
                    searchFriendHandler.removeCallbacks(searchFriendRunnable);
                }
                searchFriendRunnable = new Runnable() {
                    @Override
                    public void run() {
                        CURRENT_PAGE = 0;
                        getListFriend(CURRENT_PAGE, strSearchFriend);
                    }
                };
                searchFriendHandler.postDelayed(searchFriendRunnable, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged for the same edit and replaces the runnable posted
                // there, so each edit leaves exactly one pending search. Unlike onTextChanged, it
                // also schedules one for empty text, sending an empty search string.
                if (searchFriendRunnable != null) {
                    searchFriendHandler.removeCallbacks(searchFriendRunnable);
                }
                strSearchFriend = s.toString().trim();
                searchFriendRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each debounced search restarts at page 0, so getListFriend replaces the
                        // previous results instead of appending to them.
                        CURRENT_PAGE = 0;
                        getListFriend(CURRENT_PAGE, strSearchFriend);
                    }
                };
                searchFriendHandler.postDelayed(searchFriendRunnable, 500);
            }
        });
        edThemBan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Search key only hides the keyboard. Returning false lets the default
                // editor-action handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(mContext, edThemBan);
                }
                return false;
            }
        });

        //==============         RADIO BUTTON       =================
        RadioGroup tabGroup = new RadioGroup(mContext);
        // This id is the anchor for the divider placed below the strip.
        tabGroup.setId(R.id.rg_friend);
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabGroup.setBackgroundColor(Color.rgb(25, 23, 24));

        // The strip is 75 design px tall across the full width.
        RelativeLayout.LayoutParams paramRG = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenWidth * 75 / 480);
        bgrChinh.addView(tabGroup, paramRG);


        rbDanhSach = new RadioButton(mContext);
        rbDanhSach.setId(R.id.fr_danhsach);
        rbDanhSach.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // A null button drawable hides the radio circle, so each tab shows only its text.
        rbDanhSach.setButtonDrawable(null);
        rbDanhSach.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rbDanhSach.setTypeface(Global.tf_Roboto);
        rbDanhSach.setText(LanguageController.getValue("_T_LOADSAVE_GAMELIST"));

        RelativeLayout.LayoutParams paRbDanhSach = new RelativeLayout.LayoutParams(Global
                .screenWidth * 160 / 480, Global.screenWidth * 75 / 480);
        paRbDanhSach.addRule(RelativeLayout.CENTER_HORIZONTAL);

        tabGroup.addView(rbDanhSach, paRbDanhSach);

        // Vertical separator whose width is screenWidth / 480 with integer division: 1 px for
        // widths 480 to 959, 2 px from 960, and 0 below 480.
        View line3 = new View(mContext);
        line3.setBackgroundResource(R.drawable.line_play_90);
        tabGroup.addView(line3, new RelativeLayout.LayoutParams(Global.screenWidth / 480,
                Global.screenWidth * 75 / 480));

        rbLoiMoi = new RadioButton(mContext);
        rbLoiMoi.setId(R.id.fr_loimoi);
        rbLoiMoi.setGravity(Gravity.CENTER);
        rbLoiMoi.setButtonDrawable(null);
        rbLoiMoi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rbLoiMoi.setTypeface(Global.tf_Roboto);
        rbLoiMoi.setText(LanguageController.getValue("_T_INVITATION"));

        LinearLayout.LayoutParams paRbLoiMoi = new LinearLayout.LayoutParams(Global
                .screenWidth * 160 / 480, Global.screenWidth * 75 / 480);

        tabGroup.addView(rbLoiMoi, paRbLoiMoi);

        View line4 = new View(mContext);
        line4.setBackgroundResource(R.drawable.line_play_90);
        tabGroup.addView(line4, new RelativeLayout.LayoutParams(Global.screenWidth / 480,
                Global.screenWidth * 75 / 480));

        rbThemBan = new RadioButton(mContext);
        rbThemBan.setId(R.id.fr_themban);
        rbThemBan.setButtonDrawable(null);
        rbThemBan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rbThemBan.setTypeface(Global.tf_Roboto);
        rbThemBan.setText(LanguageController.getValue("_T_ADD_FRIEND"));
        rbThemBan.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams paRbThemBan = new LinearLayout.LayoutParams(Global
                .screenWidth * 160 / 480, Global.screenWidth * 75 / 480);

        tabGroup.addView(rbThemBan, paRbThemBan);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each branch hides the keyboard, shows its flipper page by index (0, 1 and 2, in
                // the order the pages were added), highlights its own button, greys the other two,
                // and reloads that page's data.
                switch (checkedId) {
                    case R.id.fr_danhsach:
                        Utils.hideKeyboard(mContext, edThemBan);
                        vf.setDisplayedChild(0);
                        rbDanhSach.setTextColor(Color.rgb(241, 182, 62));
                        rbLoiMoi.setTextColor(Color.rgb(75, 73, 74));
                        rbThemBan.setTextColor(Color.rgb(75, 73, 74));
                        showDanhSach();
                        break;
                    case R.id.fr_loimoi:
                        Utils.hideKeyboard(mContext, edThemBan);
                        vf.setDisplayedChild(1);
                        rbLoiMoi.setTextColor(Color.rgb(254, 219, 101));
                        rbDanhSach.setTextColor(Color.rgb(75, 73, 74));
                        rbThemBan.setTextColor(Color.rgb(75, 73, 74));
                        showLoiMoi();
                        break;
                    case R.id.fr_themban:
                        Utils.hideKeyboard(mContext, edThemBan);
                        vf.setDisplayedChild(2);
                        rbThemBan.setTextColor(Color.rgb(254, 219, 101));
                        rbDanhSach.setTextColor(Color.rgb(75, 73, 74));
                        rbLoiMoi.setTextColor(Color.rgb(75, 73, 74));
                        // This request restarts at page 0 and uses whatever strSearchFriend holds
                        // from earlier use of the tab. Clearing a non-empty field below then fires the
                        // TextWatcher, whose afterTextChanged schedules a second, page-0 request
                        // with an empty search 500 ms later.
                        BaseAppActivity.getInstance().showLoading(mContext, true);
                        CURRENT_PAGE = 0;
                        getListFriend(CURRENT_PAGE, strSearchFriend);
                        if (!edThemBan.getText().toString().equals("")) {
                            edThemBan.setText("");
                        }
                        break;
                }
            }
        });

        // Checking the first tab fires the listener above, so building the UI also starts loading
        // the friends list.
        rbDanhSach.setChecked(true);

        View line2 = new View(mContext);
        // line_rg is the anchor the ViewFlipper was placed below.
        line2.setId(R.id.line_rg);
        line2.setBackgroundResource(R.drawable.line_play);

        // A full-width divider 1 design px tall, scaled the same way as the tab separators.
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(Global.screenWidth,
                Global.screenWidth / 480);
        param3.addRule(RelativeLayout.BELOW, R.id.rg_friend);
        bgrChinh.addView(line2, param3);

        //======= ADS BANNER =======
        if (!AdsUtils.isRemoveAds()) {

            // Pinned to the bottom of the root; its id is the one the content area was told to sit
            // above.
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams menuPlayParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            menuPlayParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, menuPlayParam);

            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    /**
     * Loads pending friend requests. Offline, it only shows the empty overlay and leaves the list
     * as it was. Online, a status-1 response replaces the list and shows the overlay only when the
     * list is empty. A network failure changes nothing, so the previous list stays on screen.
     */
    private void showLoiMoi() {
        if (!Utils.checkInternetConnection(mContext)) {
            rltKoLoiMoi.setVisibility(View.VISIBLE);
        } else {
            AppUtils.postSoService().getRequest(api_secret).enqueue(new Callback<DataGetRequest>() {
                @Override
                public void onFailure(Call<DataGetRequest> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<DataGetRequest> call, Response<DataGetRequest> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            requestArrayList.clear();
                            requestArrayList.addAll(response.body().getData().getData());

                            if (requestArrayList.size() == 0) {
                                rltKoLoiMoi.setVisibility(View.VISIBLE);
                                moiAdapter.notifyDataSetChanged();
                            } else {
                                rltKoLoiMoi.setVisibility(View.GONE);
                                moiAdapter.notifyDataSetChanged();
                            }
                        } else
                            Toast.makeText(mContext, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            // A host that does not implement the interface only logs the ClassCastException, and
            // delegate stays null.
            delegate = (MenuLayout.IChessMenu) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext and instance are set before setupUI, which reads mContext for every view it
        // creates.
        mContext = getActivity();
        // instance points to the fragment whose view was created most recently, until that view
        // is destroyed.
        instance = FriendsFragment.this;

        // The root is built in code rather than inflated from a layout; setupUI fills it.
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Read once per view creation; resetView reuses this value, so a changed session is picked
        // up only when onCreateView runs again.
        api_secret = SessionLogin.getInstance(mContext).getApiSecret();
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
        // Each resume forces a redraw and a fresh layout pass of the whole root.
        parentView.invalidate();
        parentView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Removes every child view and rebuilds them with setupUI, which creates new lists and
     * adapters and reloads the friends list by checking the first tab. It needs parentView, so it
     * must run after onCreateView.
     */
    public void resetView() {
        parentView.removeAllViews();
        setupUI();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reloads the friend list, passing the fixed value 1, but only when a session is logged in.
     * Offline, it shows the empty overlay without clearing the list. A network failure clears the
     * list but leaves the overlay as it was. A status-1 response replaces the list and shows the
     * overlay only when the list is empty. Callers must wait until setupUI has created the adapter
     * and overlay it touches.
     */
    public void showDanhSach() {

        if (!SessionLogin.getInstance(mContext).isLoggedIn())
            return;

        if (!Utils.checkInternetConnection(mContext)) {
            rltKoKetQua.setVisibility(View.VISIBLE);
        } else {
            AppUtils.postSoService().friendsInRoom(api_secret, 1).enqueue(new Callback<DataUserInRoom>() {
                @Override
                public void onFailure(Call<DataUserInRoom> call, Throwable t) {
                    friendList.clear();
                    friendAdapter.notifyDataSetChanged();
                }

                @Override
                public void onResponse(Call<DataUserInRoom> call, Response<DataUserInRoom> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {

                            friendList.clear();
                            friendList.addAll(response.body().getData().getData());


                            if (friendList.size() == 0) {
                                rltKoKetQua.setVisibility(View.VISIBLE);
                                friendAdapter.notifyDataSetChanged();
                            } else {
                                rltKoKetQua.setVisibility(View.GONE);
                                friendAdapter.notifyDataSetChanged();
                            }
                        } else
                            Toast.makeText(mContext, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        // Clears the static handle only when it still points here, so destroying an older
        // fragment's view does not erase the handle of a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }
}
