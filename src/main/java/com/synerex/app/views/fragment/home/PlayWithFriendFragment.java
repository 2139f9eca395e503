/*
 * Builds a room's play screen from a layout plus views added in code: a scaled toolbar with Back
 * and a title, two text tabs, and two frames, one holding a TableListLayout for roomId and one
 * holding an InvitePlayFragment. The text tabs only swap which frame is visible. TableListLayout
 * reports the user's choices back through the IChessTableList callbacks, and play turns a chosen
 * table into an Intent for PlayOnlineActivity. Back, whether from the toolbar, the table list or
 * the system key, pops this fragment.
 */
package com.synerex.app.views.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.synerex.activity.PlayOnlineActivity;
import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.data.Global;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.InvitePlayFragment;
import com.synerex.online.TableListLayout;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

/**
 * "Play with friend" screen of a room, opened from Home after the room was joined: a toolbar with
 * Back and two tabs, the room's tables (TableListLayout, under this screen's toolbar) and the
 * invitations tab (InvitePlayFragment), the fragment form of PlayWithFriendLayout. Sitting at a
 * table opens its game (PlayOnlineActivity; the creator of a table plays red).
 */
public class PlayWithFriendFragment extends MyBaseBackFragment implements View.OnClickListener, IChessTableList {
    /**
     * Bundle key under which newInstance stores the room id and onCreateView reads it back.
     */
    private static final String ARG_ROOM_ID = "room_id";

    private Context mContext;
    private int roomId;
    private TextView tvTable, tvInvite;
    private FrameLayout frmTable, frmInvite;
    private TableListLayout tableList;

    public static PlayWithFriendFragment newInstance(int roomId) {
        PlayWithFriendFragment fragment = new PlayWithFriendFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // Without arguments, roomId keeps its default of 0.
        if (getArguments() != null) {
            roomId = getArguments().getInt(ARG_ROOM_ID);
        }
        View view = inflater.inflate(R.layout.layout_play_with_friend, container, false);
        int width = Global.screenWidth;

        RelativeLayout layoutToolBar = view.findViewById(R.id.layoutToolbar);
        // Sizes scale with screen width against a 480-wide base: height = width * TOOLBAR_HEIGHT /
        // 480.
        layoutToolBar.setLayoutParams(new RelativeLayout.LayoutParams(width,
                width * CommonUtils.Const.TOOLBAR_HEIGHT / 480));

        tvTable = view.findViewById(R.id.tvTable);
        tvInvite = view.findViewById(R.id.tvInvite);
        frmTable = view.findViewById(R.id.fragment_table);
        frmInvite = view.findViewById(R.id.fragment_invite);
        LinearLayout layoutTabs = view.findViewById(R.id.layoutTabs);
        ViewGroup.LayoutParams paramsTabs = layoutTabs.getLayoutParams();
        paramsTabs.height = width * CommonUtils.Const.TAB_HEIGHT / 480;
        paramsTabs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutTabs.setLayoutParams(paramsTabs);
        tvTable.setOnClickListener(this);
        tvInvite.setOnClickListener(this);

        Button btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(
                width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        // The left margin is width / TOOLBAR_BACK_MARGIN_LEFT minus width / 40; for a width of
        // 480, the second term is 12 pixels.
        lpBack.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
        lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        layoutToolBar.addView(btnBack, lpBack);

        TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(width / 2,
                width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        // A title half the width, starting at a quarter of the width, is centred horizontally.
        lpTitle.leftMargin = width / 4;
        lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setText(LanguageController.getValue("_T_MENU_ONLINE"));
        layoutToolBar.addView(tvTitle, lpTitle);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session's api secret goes to both the invitations fragment and the table list.
        String apiSecret = SessionLogin.getInstance(mContext).getApiSecret();
        // Only on a first creation: after recreation, the child FragmentManager restores the
        // invitations fragment into its frame, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_invite, InvitePlayFragment.newInstance(apiSecret))
                    .commit();
        }
        // The table list is a plain view, not a fragment, so it is rebuilt on every view creation;
        // this fragment is passed as its IChessTableList.
        tableList = new TableListLayout(apiSecret, roomId, mContext, Global.screenWidth, Global.screenHeight,
                null, this, null, AdsUtils.isRemoveAds());
        // The table list's own toolbar is hidden because this screen supplies one.
        tableList.findViewById(R.id.id_layout_toolbar).setVisibility(View.GONE);
        frmTable.addView(tableList);
        // The screen starts on the tables tab.
        setStateTabs(true);
    }

    @Override
    public void onResume() {
        // tableList exists by now, because onViewCreated runs before onResume.
        super.onResume();
        // back from a game: the tables have changed
        tableList.refreshTable();
    }

    @Override
    public void onClickPlayNow(String apiSecret, String tableId) {
        play(apiSecret, tableId, false);
    }

    @Override
    public void onClickNewTable(String apiSecret, String tableId, boolean isRed) {
        play(apiSecret, tableId, isRed);
    }

    @Override
    public void onClickButtonBack() {
        pop();
    }

    /**
     * The table id arrives as a string and is sent as a long, so a non-numeric id throws
     * NumberFormatException here; roomId is widened to long for idRoom.
     */
    private void play(String apiSecret, String tableId, boolean isRed) {
        Intent intent = new Intent(mContext, PlayOnlineActivity.class);
        intent.putExtra("ChineseChessMatch", "data");
        intent.putExtra("api_secret", apiSecret);
        intent.putExtra("table_id", Long.parseLong(tableId));
        intent.putExtra("isRed", isRed);
        intent.putExtra("idRoom", (long) roomId);
        startActivity(intent);
    }

    /** The room this screen was opened for. */
    public int getRoomId() {
        return roomId;
    }

    private void setStateTabs(boolean selectedTable) {
        // The chosen tab's label is coloured on and the other off; both frames stay in the layout
        // and only their visibility swaps, so each keeps its content while hidden.
        int on = ContextCompat.getColor(mContext, R.color.color_fac140);
        int off = ContextCompat.getColor(mContext, R.color.color_848484);
        tvTable.setTextColor(selectedTable ? on : off);
        tvInvite.setTextColor(selectedTable ? off : on);
        frmTable.setVisibility(selectedTable ? View.VISIBLE : View.GONE);
        frmInvite.setVisibility(selectedTable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the two tab labels are registered with this listener; any other id is ignored.
        if (v.getId() == R.id.tvTable) {
            setStateTabs(true);
        } else if (v.getId() == R.id.tvInvite) {
            setStateTabs(false);
        }
    }
}
