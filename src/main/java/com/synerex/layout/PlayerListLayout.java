/*
 * Shows a toolbar with a back button and a title above a list of players read from saved game
 * statistics. The constructor loads the statistics through ChessCommon and then calls setupUI to
 * build the views. Back taps and list-item taps are forwarded to the IChessHeader delegate. An
 * item tap passes the same statistics object and the tapped row index. Sizes are set for a
 * 480-wide design and scaled by the given width.
 */
package com.synerex.layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.adapter.PlayerAdapter;
import com.synerex.data.ChessCommon;
import com.synerex.data.Statistics;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class PlayerListLayout extends RelativeLayout {
	private Context mContext;
	private int width;
	private int height;
	private Statistics mStatistics;
	private RelativeLayout layoutToolBar;
	/**
	 * Receives the back and play events. Both listeners call it directly, so it must not be null.
	 */
	private IChessHeader delegate;

	public PlayerListLayout(Context context, int width, int height,
			IChessHeader delegate) {
		super(context);
		mContext = context;
		this.width = width;
		this.height = height;
		this.delegate = delegate;

		// The statistics are loaded once here. The list and the object handed to onClickPlay both
		// come from this one snapshot.
		mStatistics = ChessCommon.loadGameStatistics();
		setupUI();
	}

	private void setupUI() {
		this.setBackgroundResource(R.drawable.foreground);

		View mToolBar = new View(mContext);
		mToolBar.setBackgroundResource(R.drawable.topbar);

		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
				width, CommonUtils.Const.TOOLBAR_HEIGHT * width / 480);
		// The plain background strip is added first, so the toolbar RelativeLayout added later
		// draws over it.
		addView(mToolBar, toolbarParams);

		Button btnBack = new Button(mContext);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_back_active, R.drawable.btn_back, 0));

		@SuppressWarnings("deprecation")
		LayoutParams params2 = new LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * width
				/ 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
		// The margin is width divided by a constant, minus width/40. At width 480 the subtracted
		// part is 12 px.
		params2.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
		params2.addRule(RelativeLayout.CENTER_VERTICAL);

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onClickBack();
			}
		});

		TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, width);

		@SuppressWarnings("deprecation")
		LayoutParams params3 = new LayoutParams(width / 2, CommonUtils.Const.TOOLBAR_HEIGHT
				* width / 480);
		// Centres the title: a box width/2 wide that starts at width/4 leaves width/4 on each
		// side.
		params3.leftMargin = width / 4;
		params3.addRule(RelativeLayout.CENTER_VERTICAL);

		tvTitle.setText(LanguageController.getValue("_T_PLAYERLIST_TITLE"));

		layoutToolBar = new RelativeLayout(mContext);
		layoutToolBar.setId(R.id.id_layout_toolbar);
		layoutToolBar.addView(btnBack, params2);
		layoutToolBar.addView(tvTitle, params3);
		// Them button Back vao layout
		addView(layoutToolBar);

		// Danh sach Player
		final ArrayList<String> listPlayer = mStatistics.getPlayerList();
		// Player names and game counts are two parallel lists, both read from mStatistics.
		final ArrayList<Integer> listGameNumber = mStatistics.getGameNumber();

		ListView listView = new ListView(mContext);
		// set divider
		listView.setDivider(mContext.getResources().getDrawable(
				R.drawable.menu_line));
		listView.setFooterDividersEnabled(true);
		// A transparent cache colour hint stops the list from painting a solid colour behind its
		// rows while scrolling over the background drawable.
		listView.setCacheColorHint(0x00000000);

		@SuppressWarnings("deprecation")
		PlayerAdapter adapter = new PlayerAdapter(mContext, listPlayer,
				listGameNumber, width, width / 6);
		listView.setAdapter(adapter);

		@SuppressWarnings("deprecation")
		LayoutParams params4 = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// The list starts 80 design units from the top, which is 120 px at width 720, and ends
		// width/24 from the bottom, which is 20 px at width 480.
		params4.topMargin = width * 80 / 480;
		params4.bottomMargin = width / 24;

		addView(listView, params4);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the index of the tapped row, passed along with the same mStatistics
				// the list was built from.
				delegate.onClickPlay(mStatistics, position);
			}
		});
	}

}
