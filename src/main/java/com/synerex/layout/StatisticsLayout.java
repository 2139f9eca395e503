/*
 * Builds a read-only statistics screen for one player. It shows a header strip, a toolbar with a
 * back button and title, the player's name, and a scrollable table of results against each
 * opponent. Every table row comes from Statistics.getPlayerVs(playerIndex), with opponent names
 * looked up in getPlayerList. All sizes derive from the given width on a 480-wide design, and the
 * table's height also uses the given height. The screen is built once in the constructor, and back
 * taps go to the IChessHeader delegate.
 */
package com.synerex.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.data.MatchResult;
import com.synerex.data.Statistics;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class StatisticsLayout extends RelativeLayout {

	public StatisticsLayout(Context context, int w, int h, Statistics s,
			int playerIndex, IChessHeader delegate) {
		super(context);
		this.mContext = context;
		this.width = w;
		this.height = h;
		this.delegate = delegate;
		this.mStatistics = s;
		this.playerIndex = playerIndex;

		setupUI();
	}

	private RelativeLayout layoutToolBar;
	private Context mContext;
	private int width, height;
	private IChessHeader delegate;
	private Statistics mStatistics;
	/**
	 * This is the index into getPlayerList for the name shown and the argument passed to
	 * getPlayerVs, so it must be a valid index into the player list.
	 */
	private int playerIndex;

	private void setupUI() {
		setBackgroundResource(R.drawable.foreground);

		// The header strip is added first, so the toolbar added later draws over it, and both sit
		// at the top-left of this layout.
		View layoutBottomHeader = new View(mContext);
		layoutBottomHeader.setBackgroundResource(R.drawable.before_login_header);
		LayoutParams lpHeader = new LayoutParams(width, CommonUtils.Const.TOOLBAR_HEIGHT * width
				/ 480);
		addView(layoutBottomHeader, lpHeader);

		// start init toolbar
		Button btnBack;
		LayoutParams rlBtnBack;
		LayoutParams rlTxtTitle;
		TextView tvTitle;
		// --- init button back ---
		btnBack = new Button(mContext);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_back_active, R.drawable.btn_back, 0));

		rlBtnBack = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * width
				/ 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
		rlBtnBack.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
		rlBtnBack.addRule(CENTER_VERTICAL);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onClickBack();
			}
		});

		// --- init text view title ---
		tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
		rlTxtTitle = new RelativeLayout.LayoutParams(width / 2, CommonUtils.Const.TOOLBAR_HEIGHT
				* width / 480);
		rlTxtTitle.leftMargin = width / 4;
		rlTxtTitle.addRule(CENTER_VERTICAL);

		tvTitle.setText(LanguageController.getValue("_T_STATISTIC_TITLE"));

		// --- init layout toolbar ---
		layoutToolBar = new RelativeLayout(mContext);
		layoutToolBar.setId(R.id.id_layout_toolbar);

		// --- add button back to layout toolbar ---
		layoutToolBar.addView(btnBack, rlBtnBack);
		layoutToolBar.addView(tvTitle, rlTxtTitle);

		// add layout toolbar to main
		addView(layoutToolBar);
		// end init toolbar

		// Init table of results
		TableLayout tbLayout = new TableLayout(mContext);
		tbLayout.setStretchAllColumns(true);
		tbLayout.setShrinkAllColumns(true);

		// layout player
		TextView tvPlayerName = new TextView(mContext);
		tvPlayerName.setTypeface(Global.tf_Roboto);
		// The name text is width*3/40 px, which is 36 px at width 480. It sits in a box width/10
		// tall (48 px) placed width/5 (96 px) from the top.
		tvPlayerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 3 / 40);
		tvPlayerName.setTextColor(Color.BLACK);
		tvPlayerName.setGravity(Gravity.CENTER);
		tvPlayerName.setSingleLine();
		tvPlayerName.setEllipsize(TextUtils.TruncateAt.END);
		tvPlayerName.setText((CharSequence) mStatistics.getPlayerList().get(playerIndex));
		LayoutParams paramName = new LayoutParams(width, width / 10);
		paramName.topMargin = width / 5;
		paramName.leftMargin = width / 10;
		paramName.rightMargin = width / 10;

		addView(tvPlayerName, paramName);

		// ----
		View view_line1 = new View(mContext);

		// A 1 px dark grey line sits above the header row, and the same kind of separator follows
		// the header and every result row.
		view_line1
				.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, 1));
		view_line1.setBackgroundColor(Color.rgb(51, 51, 51));
		tbLayout.addView(view_line1);

		// Rows are black with 1 px side padding, and each cell except the last gets a 1 px right
		// margin, so the black shows between the white cells as grid lines.
		TableRow tbRow = new TableRow(mContext);
		tbRow.setBackgroundColor(Color.argb(255, 0, 0, 0));
		tbRow.setPadding(1, 0, 1, 0);
		// add "vs" header
		TextView tvVs = new TextView(mContext);
		tvVs.setBackgroundColor(Color.rgb(255, 255, 255));
		tvVs.setPadding(1, 0, 1, 0);
		tvVs.setTypeface(Global.tf_miriad);
		tvVs.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		tvVs.setTextColor(Color.BLACK);
		tvVs.setGravity(Gravity.CENTER);
		tvVs.setText("vs");
		TableRow.LayoutParams param = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.rightMargin = 1;
		tbRow.addView(tvVs, param);

		// add player won
		TextView tvWon = new TextView(mContext);
		tvWon.setBackgroundColor(Color.rgb(255, 255, 255));
		tvWon.setPadding(1, 0, 1, 0);
		tvWon.setTypeface(Global.tf_miriad);
		tvWon.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		tvWon.setTextColor(Color.BLACK);
		tvWon.setGravity(Gravity.CENTER);
		tvWon.setText(LanguageController.getValue("_T_STATISTIC_WON"));
		param = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.rightMargin = 1;
		tbRow.addView(tvWon, param);

		// add player lost
		TextView tvLost = new TextView(mContext);
		tvLost.setBackgroundColor(Color.rgb(255, 255, 255));
		tvLost.setPadding(1, 0, 1, 0);
		tvLost.setTypeface(Global.tf_miriad);
		tvLost.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		tvLost.setTextColor(Color.BLACK);
		tvLost.setGravity(Gravity.CENTER);
		tvLost.setText(LanguageController.getValue("_T_STATISTIC_LOST"));
		// The last cell takes default params with no right margin, and the row's right padding
		// supplies its edge.
		tbRow.addView(tvLost);

		tbLayout.addView(tbRow);
		// ----
		View view_line2 = new View(mContext);
		view_line2
				.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, 1));
		view_line2.setBackgroundColor(Color.rgb(51, 51, 51));
		tbLayout.addView(view_line2);

		// One row is added per MatchResult, so an empty list leaves only the header row between
		// its two lines.
		ArrayList<MatchResult> results = mStatistics.getPlayerVs(playerIndex);
		for (int i = 0; i < results.size(); i++) {
			MatchResult r = results.get(i);

			tbRow = new TableRow(mContext);
			tbRow.setPadding(1, 0, 1, 0);
			tbRow.setBackgroundColor(Color.argb(255, 0, 0, 0));
			// add player name
			TextView tvRow = new TextView(mContext);
			tvRow.setPadding(1, 0, 1, 0);
			tvRow.setTypeface(Global.tf_miriad);
			tvRow.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			tvRow.setTextColor(Color.BLACK);
			tvRow.setBackgroundColor(Color.rgb(255, 255, 255));
			// The first column shows the name found at the result's getBlack_Index in the player
			// list, under the vs header.
			tvRow.setText((CharSequence) mStatistics.getPlayerList().get(r.getBlack_Index()));
			tvRow.setGravity(Gravity.CENTER);
			param = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			param.rightMargin = 1;
			tbRow.addView(tvRow, param);

			// add player won
			tvRow = new TextView(mContext);
			tvRow.setPadding(1, 0, 1, 0);
			tvRow.setTypeface(Global.tf_miriad);
			tvRow.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			tvRow.setTextColor(Color.BLACK);
			tvRow.setBackgroundColor(Color.rgb(255, 255, 255));
			tvRow.setGravity(Gravity.CENTER);
			// The counts are turned into text by string concatenation.
			tvRow.setText(r.getWin() + "");
			param = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			param.rightMargin = 1;
			tbRow.addView(tvRow, param);

			// add player lost
			tvRow = new TextView(mContext);
			tvRow.setPadding(1, 0, 1, 0);
			tvRow.setTypeface(Global.tf_miriad);
			tvRow.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			tvRow.setTextColor(Color.BLACK);
			tvRow.setBackgroundColor(Color.rgb(255, 255, 255));
			tvRow.setGravity(Gravity.CENTER);
			tvRow.setText(r.getLose() + "");
			tbRow.addView(tvRow);

			tbLayout.addView(tbRow);

			// ----
			View view_line = new View(mContext);
			view_line
					.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.MATCH_PARENT, 1));
			view_line.setBackgroundColor(Color.rgb(51, 51, 51));
			tbLayout.addView(view_line);
		}

		// Wrapping the table in a ScrollView lets long result lists scroll inside the fixed box
		// set below.
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.addView(tbLayout);

		// At width 480 the table is 440 px wide with a 20 px left margin, so it is centred, and it
		// is height - 192 tall. Its top margin of 144 + 12 = 156 places it 12 px under the name
		// box, which ends at 96 + 48 = 144.
		LayoutParams rlParamTable = new LayoutParams(width * 11 / 12, height
				- (width * 8 / 20));
		rlParamTable.leftMargin = width / 24;
		rlParamTable.topMargin = width * 3 / 10 + width / 40;
		addView(scrollView, rlParamTable);
	}
}
