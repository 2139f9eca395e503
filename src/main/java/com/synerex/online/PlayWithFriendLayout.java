/*
 * Hosts the play-with-friend screen as two tabs, a table list and an invite panel, each a fragment
 * placed in its own frame from the inflated layout. setupUI sizes the toolbar and the tab strip
 * from the width, adds a back button and a title in code, then installs both fragments through the
 * main activity's fragment manager. Tapping a tab only switches which frame is visible and which
 * label is highlighted, and both fragments stay added. Back is reported through the IChessHeader
 * callback.
 */
package com.synerex.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synerex.activity.ChineseChessMainActivity;
import com.synerex.delegate.IChessHeader;
import com.synerex.listerner.IChessTableList;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class PlayWithFriendLayout extends RelativeLayout implements View.OnClickListener {

    private String TAG = PlayWithFriendLayout.class.getSimpleName();

    private LayoutInflater inflater;
    private RelativeLayout layoutToolBar;
    private Button btnBack;
    private TextView tvTitle;
    private IChessHeader onClickHeader;
    private TextView tvTable, tvInvite;

    private FrameLayout frmTable, frmInvite;


    private RankingTableFragment tableTab;
    private InvitePlayFragment inviteTab;

    private String api_secret;
    private boolean isPremiumUser;

    private long roomId;

    private int width, height;

    private Context mContext;

    private IChessTableList delegate;
    private LinearLayout layoutTabs;

    /**
     * The fields are stored before setupUI because it reads width and mContext, and the fragments
     * must already exist because setupUI ends by installing them.
     */
    public PlayWithFriendLayout(Context context, String api_secret, long roomId, int width, int height,
                                IChessHeader onClickHeader, IChessTableList delegate, boolean isPremiumUser) {
        super(context);
        this.mContext = context;
        this.api_secret = api_secret;
        this.roomId = roomId;
        this.width = width;
        this.height = height;
        this.isPremiumUser = isPremiumUser;
        this.onClickHeader = onClickHeader;
        this.delegate = delegate;
        this.tableTab = new RankingTableFragment();
        this.inviteTab = new InvitePlayFragment();
        // Replaces the instance made on the line above with one from newInstance, which receives
        // api_secret; this second instance is the one installed.
        this.inviteTab = InvitePlayFragment.newInstance(api_secret);
        setupUI();
    }

    /**
     * Each commit() only schedules its transaction, so the fragments attach later, when the
     * manager runs it, not within this call. The container ids are looked up in the views of the
     * activity returned by getInstance().
     */
    private void installTabs() {
        (ChineseChessMainActivity.getInstance()).getSupportFragmentManager().beginTransaction().add(R.id.fragment_table, tableTab).commit();
        (ChineseChessMainActivity.getInstance()).getSupportFragmentManager().beginTransaction().add(R.id.fragment_invite, inviteTab).commit();

        // The table tab is selected first, so the invite frame starts GONE.
        setStateTabs(true);
    }

    /**
     * true highlights the table label and shows its frame; false does the reverse. GONE, rather
     * than INVISIBLE, means the hidden frame takes no space.
     */
    private void setStateTabs(boolean selectedTable) {
        if (selectedTable) {
            //     Đang ở Tab Bàn
            tvTable.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
            tvInvite.setTextColor(ContextCompat.getColor(mContext, R.color.color_848484));
            frmTable.setVisibility(VISIBLE);
            frmInvite.setVisibility(GONE);
            return;
        }
        // Đang ở Tab mời
        tvTable.setTextColor(ContextCompat.getColor(mContext, R.color.color_848484));
        tvInvite.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
        frmTable.setVisibility(GONE);
        frmInvite.setVisibility(VISIBLE);
    }

    private void setupUI() {
        inflater = LayoutInflater.from(mContext);
        // attachToRoot is true, so the XML children become children of this view and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.layout_play_with_friend, this, true);

        layoutToolBar = findViewById(R.id.layoutToolbar);
        RelativeLayout.LayoutParams layoutParamsToolbar = new RelativeLayout.LayoutParams(width, width *
                CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        layoutToolBar.setLayoutParams(layoutParamsToolbar);

        tvTable = findViewById(R.id.tvTable);
        tvInvite = findViewById(R.id.tvInvite);
        frmTable = findViewById(R.id.fragment_table);
        frmInvite = findViewById(R.id.fragment_invite);
        layoutTabs = findViewById(R.id.layoutTabs);
        layoutTabs.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        ViewGroup.LayoutParams paramsTabs = layoutTabs.getLayoutParams();
        // The tab strip height scales with the width in the same way as the toolbar.
        paramsTabs.height = width * CommonUtils.Const.TAB_HEIGHT / 480;
        paramsTabs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutTabs.setLayoutParams(paramsTabs);


        tvTable.setOnClickListener(this);
        tvInvite.setOnClickListener(this);


        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams layoutParamsBackbtn = new RelativeLayout.LayoutParams(
                width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        // The left margin is the width divided by TOOLBAR_BACK_MARGIN_LEFT, minus width/40.
        layoutParamsBackbtn.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
        layoutParamsBackbtn.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(layoutParamsBackbtn);


        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickHeader.onClickBack();
            }
        });


        tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        RelativeLayout.LayoutParams layoutParamsTvTitle = new RelativeLayout.LayoutParams(width / 2,
                width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        layoutParamsTvTitle.leftMargin = width / 4;
        layoutParamsTvTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setText(LanguageController.getValue("_T_MENU_ONLINE"));
        tvTitle.setLayoutParams(layoutParamsTvTitle);

        // Both views are added to the toolbar rather than to this layout, so CENTER_VERTICAL
        // centres them within the toolbar's scaled height.
        layoutToolBar.addView(btnBack, layoutParamsBackbtn);
        layoutToolBar.addView(tvTitle, layoutParamsTvTitle);


        // Runs last because setStateTabs uses tvTable, tvInvite and both frames found above.
        installTabs();
    }


    @Override
    public void onClick(View v) {
        boolean tableTabCurrent;

        // A view whose id is neither tab label returns without changing anything. Tapping the tab
        // that is already selected simply applies the same state again.
        int id = v.getId();
        if (id == R.id.tvTable) {
            tableTabCurrent = true;
        } else if (id == R.id.tvInvite) {
            tableTabCurrent = false;
        } else {
            return;
        }
        setStateTabs(tableTabCurrent);
    }
}
