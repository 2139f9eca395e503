/*
 * Builds and drives the waiting-room screen shown while an online match waits to start. The screen
 * has a header with Back and Start buttons, two seat panels for teams 0 and 1, a chat list with an
 * input box, and a list of every player in the match. Match state comes from ChessCore:
 * updateRoomInfo re-reads the MatchInfo, fills the seats, records the local user's role and team,
 * and toggles the waiting spinner. Outside callers push events in through updateChat,
 * updatePlayerLeave and handleFriendRejectMatch. Back and Start are reported to the
 * IChessWaitOpponent delegate, whose backFlag and startFlag guards can be re-armed through
 * updateBackFlag and updateStartFlag.
 */
package com.synerex.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.adapter.ChatAdapter;
import com.synerex.adapter.PlayerListAdapter;
import com.synerex.core.ChessCore;
import com.synerex.data.ChatObject;
import com.synerex.data.ChessCommon;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.popup.FriendListPopup;
import com.synerex.popup.PlayerListActionPopUp;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every child is sized from the width passed in, scaled against a 480-pixel-wide design, so one
 * layout fits any screen. For example, with width 720 the header is 64 * 720 / 480 = 96 px tall.
 */
public class WaitOpponentLayout extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Screen size in pixels given by the creator. The height is used only for the chat area below
	 * the 540/480-scaled room panels.
	 */
	private int width, height;
	/**
	 * Replaced by the ChessCore copy each time updateRoomInfo runs, so later seat checks read the
	 * freshest player list.
	 */
	private MatchInfo pMatch;
	private IChessWaitOpponent delegate;
	private ListView mPlayerList;
	private PlayerListAdapter playerListAdapter;
	private Context mContext;
	private ImageView ivChuPhong, ivPlayer;
	private TextView tvChuPhong, tvPlayer, tvMasterRanking, tvMasterScore,
			tvPlayerRanking, tvPlayerScore, tvInfo, tvGameMode;
	private ChatAdapter chatAdp;
	private TextView btnStart, btnSend;
	private EditText edtChat;
	private ImageView ivPoster;
	private ProgressBar progressBar;
	/**
	 * Local user's role, set from the seat they hold. It starts at 2, so Start stays hidden until
	 * updateRoomInfo finds the user with role 0. It becomes -1 when the user is in the match but
	 * in neither seat.
	 */
	private int matchRole = 2;
	/**
	 * Team of the seat the local user holds. It starts at 2, matching neither seat, until a seat
	 * with the user's id is found.
	 */
	private int matchTeam = 2;
	private boolean backFlag = true;// Back va Start active
	private boolean startFlag = true;
	private String metaData;
	private String password = "";

	/**
	 * All views are built in the constructor, so width and height must already be the final
	 * on-screen size. They are not recomputed on later layout passes.
	 */
	public WaitOpponentLayout(Context context, int width, int height,
			IChessWaitOpponent mActivity, MatchInfo pMatch,
			String szMetaData) {
		super(context);
		mContext = context;
		this.height = height;
		this.width = width;
		this.delegate = mActivity;
		this.pMatch = pMatch;
		this.metaData = szMetaData;
		setupUI();
	}

	/**
	 * Builds the whole view tree once. Its last step calls updateRoomInfo, which fills the seats
	 * and the player list, and only after that is the game-mode bar added.
	 */
	private void setupUI() {
		setBackgroundResource(R.drawable.wait_bg);
		//header
		View header = new View(mContext);
		header.setBackgroundResource(R.drawable.default_header);
		// Multiplying before dividing keeps the integer scale exact enough. Dividing first, as in
		// 64 / 480, would truncate to zero.
		addView(header, new RelativeLayout.LayoutParams(width, 64 * width
				/ 480));

		TextView topbarTitle = new AutoScaleTextView(mContext, width / 12);
		topbarTitle.setTextColor(Color.rgb(254, 219, 101));
		topbarTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		topbarTitle.setTypeface(Global.tf_miriad_bold);
		topbarTitle.setText(LanguageController
				.getValue("_T_ONLINE_WAITINGROOM"));
		topbarTitle.setGravity(Gravity.CENTER);
		LayoutParams lp_topbarTitle = new LayoutParams(width / 2, 64 * width
				/ 480);
		lp_topbarTitle.leftMargin = width / 4;
		addView(topbarTitle, lp_topbarTitle);

		Button btnBack = new Button(mContext);
		btnBack.setId(R.id.wait_opponent_btn_back);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_back_active, R.drawable.btn_back, 0));
		LayoutParams lp_btnBack = new LayoutParams(64 * width / 480,
				64 * width / 480);
		btnBack.setOnClickListener(this);
		addView(btnBack, lp_btnBack);

		btnStart = new AutoScaleTextView(mContext, width * 32 / 480);
		btnStart.setId(R.id.wait_opponent_btn_start);
		btnStart.setOnClickListener(this);
		btnStart.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.button_active, R.drawable.button_normal, 0));
		btnStart.setText(LanguageController.getValue(
				"_T_COMMON_BTN_PLAY"));
		btnStart.setTextColor(Color.rgb(254, 219, 101));
		btnStart.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		btnStart.setTypeface(Global.tf_miriad_bold);
		btnStart.setGravity(Gravity.CENTER);

		// The Start button is one fifth of the width, pushed left so its right edge sits width/40
		// inside the screen. At width 480 that is a 96-px button with its left edge at 372.
		LayoutParams lp_btnStart = new LayoutParams(width / 5, 48 * width / 480);
		lp_btnStart.leftMargin = width - width / 5 - width / 40;
		lp_btnStart.topMargin = 8 * width / 480;
		addView(btnStart, lp_btnStart);
		// Start stays hidden until updateRoomInfo sees that the local user holds role 0. Nothing
		// in this class hides it again.
		btnStart.setVisibility(View.GONE);

		//room info
		RelativeLayout rlRoom = new RelativeLayout(mContext);
		rlRoom.setBackgroundResource(R.drawable.wait_vs_bg);
		// Team 0's panel sits at y 144 and team 1's panel at y 374 (scaled). The spinner and the
		// poster are centred in the gap between the two.
		LayoutParams lp_rlRoom = new LayoutParams(440 * width / 480, 140 * width
				/ 480);
		lp_rlRoom.leftMargin = 20 * width / 480;
		lp_rlRoom.topMargin = 144 * width / 480;
		addView(rlRoom, lp_rlRoom);

		ivPoster = new ImageView(mContext);
		ivPoster.setBackgroundResource(R.drawable.vs_wait);
		LayoutParams lp_ivPoster = new LayoutParams(90 * width / 480,
				60 * width / 480);
		lp_ivPoster.addRule(CENTER_HORIZONTAL);
		lp_ivPoster.topMargin = 299 * width / 480;
		addView(ivPoster, lp_ivPoster);
		ivPoster.setVisibility(View.GONE);

		RelativeLayout rlRoomInfo = new RelativeLayout(mContext);
		rlRoomInfo.setBackgroundResource(R.drawable.wait_vs_bg);
		LayoutParams lp_rlRoomInfo = new LayoutParams(440 * width / 480,
				140 * width / 480);
		lp_rlRoomInfo.leftMargin = 20 * width / 480;
		lp_rlRoomInfo.topMargin = 374 * width / 480;
		addView(rlRoomInfo, lp_rlRoomInfo);

		// The spinner shows while a seat is empty. updateRoomInfo and updatePlayerLeave swap it
		// with the poster once both seats are filled.
		progressBar = new ProgressBar(mContext);
		progressBar.setBackgroundResource(R.drawable.progress);
		LayoutParams lp_progressBar = new LayoutParams(90 * width / 480,
				90 * width / 480);
		lp_progressBar.addRule(CENTER_HORIZONTAL);
		lp_progressBar.topMargin = 284 * width / 480;
		addView(progressBar, lp_progressBar);

		ivChuPhong = new ImageView(mContext);
		ivChuPhong.setBackgroundResource(R.drawable.default_bg_avatar);
		ivChuPhong.setPadding(5 * width / 480, 5 * width / 480,
				5 * width / 480, 5 * width / 480);
		LayoutParams lp_ivChuPhong = new LayoutParams(100 * width / 480,
				100 * width / 480);
		lp_ivChuPhong.leftMargin = 20 * width / 480;
		lp_ivChuPhong.topMargin = 15 * width / 480;
		rlRoom.addView(ivChuPhong, lp_ivChuPhong);

		ivPlayer = new ImageView(mContext);
		ivPlayer.setBackgroundResource(R.drawable.default_bg_avatar);
		ivPlayer.setPadding(5 * width / 480, 5 * width / 480, 5 * width / 480,
				5 * width / 480);
		LayoutParams lp_ivPlayer = new LayoutParams(100 * width / 480,
				100 * width / 480);
		lp_ivPlayer.addRule(ALIGN_PARENT_RIGHT);
		lp_ivPlayer.rightMargin = 20 * width / 480;
		lp_ivPlayer.topMargin = 15 * width / 480;
		rlRoomInfo.addView(ivPlayer, lp_ivPlayer);

		tvChuPhong = new TextView(mContext);
		tvChuPhong.setSingleLine();
		tvChuPhong.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME")+ ": ");
		tvChuPhong.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * width / 480);
		tvChuPhong.setTypeface(Global.tf_Roboto);
		tvChuPhong.setEllipsize(TextUtils.TruncateAt.END);
		tvChuPhong.setTextColor(Color.BLACK);
		LayoutParams lp_tvChuPhong = new LayoutParams(250 * width / 480,
				LayoutParams.WRAP_CONTENT);
		lp_tvChuPhong.leftMargin = 140 * width / 480;
		lp_tvChuPhong.topMargin = 15 * width / 480;
		rlRoom.addView(tvChuPhong, lp_tvChuPhong);

		tvPlayer = new TextView(mContext);
		tvPlayer.setSingleLine();
		tvPlayer.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME")+ ": ");
		tvPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * width / 480);
		tvPlayer.setTypeface(Global.tf_Roboto);
		tvPlayer.setEllipsize(TextUtils.TruncateAt.END);
		tvPlayer.setTextColor(Color.BLACK);
		LayoutParams lp_tvPlayer = new LayoutParams(250 * width / 480,
				LayoutParams.WRAP_CONTENT);
		lp_tvPlayer.addRule(ALIGN_PARENT_RIGHT);
		lp_tvPlayer.rightMargin = 140 * width / 480;
		lp_tvPlayer.topMargin = 15 * width / 480;
		rlRoomInfo.addView(tvPlayer, lp_tvPlayer);

		tvMasterRanking = new TextView(mContext);
		tvMasterRanking.setSingleLine();
		tvMasterRanking.setTypeface(Global.tf_Roboto);
		tvMasterRanking.setEllipsize(TextUtils.TruncateAt.END);
		tvMasterRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * width / 480);
		tvMasterRanking.setTextColor(Color.BLACK);
		// The rank label is looked up with a computed key: the prefix plus the level minus one.
		// For example, getLevel returning 3 reads the key "_T_NEWGAME_LEVEL2". At build time,
		// before updateRoomInfo fills the seat, this line uses the local client's own score.
		tvMasterRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK")
				+ ": "
				+ LanguageController.getValue("_T_NEWGAME_LEVEL"
						+ (ChessCommon
								.getLevel(ChessCore.GetClientContextScore()) - 1)));
		LayoutParams lp_tvMasterRanking = new LayoutParams(250 * width / 480,
				LayoutParams.WRAP_CONTENT);
		lp_tvMasterRanking.leftMargin = 140 * width / 480;
		lp_tvMasterRanking.topMargin = 45 * width / 480;
		rlRoom.addView(tvMasterRanking, lp_tvMasterRanking);

		tvPlayerRanking = new TextView(mContext);
		tvPlayerRanking.setTypeface(Global.tf_miriad);
		tvPlayerRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * width / 480);
		tvPlayerRanking.setTextColor(Color.BLACK);
		tvPlayerRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK")
				+ ":");
		LayoutParams lp_tvPlayerRanking = new LayoutParams(250 * width / 480,
				LayoutParams.WRAP_CONTENT);
		lp_tvPlayerRanking.addRule(ALIGN_PARENT_RIGHT);
		lp_tvPlayerRanking.rightMargin = 140 * width / 480;
		lp_tvPlayerRanking.topMargin = 45 * width / 480;
		rlRoomInfo.addView(tvPlayerRanking, lp_tvPlayerRanking);

		tvMasterScore = new TextView(mContext);
		tvMasterScore.setTypeface(Global.tf_miriad);
		tvMasterScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * width / 480);
		tvMasterScore.setTextColor(Color.BLACK);
		tvMasterScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE")+ ": " + ChessCore.GetClientContextScore());
		LayoutParams lp_tvMasterScore = new LayoutParams(250 * width / 480,
				LayoutParams.WRAP_CONTENT);
		lp_tvMasterScore.leftMargin = 140 * width / 480;
		lp_tvMasterScore.topMargin = 75 * width / 480;
		rlRoom.addView(tvMasterScore, lp_tvMasterScore);

		tvPlayerScore = new TextView(mContext);
		tvPlayerScore.setTypeface(Global.tf_miriad);
		tvPlayerScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * width / 480);
		tvPlayerScore.setTextColor(Color.BLACK);
		tvPlayerScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE")+ ": ");
		LayoutParams lp_tvPlayerScore = new LayoutParams(250 * width / 480,
				LayoutParams.WRAP_CONTENT);
		lp_tvPlayerScore.addRule(ALIGN_PARENT_RIGHT);
		lp_tvPlayerScore.rightMargin = 140 * width / 480;
		lp_tvPlayerScore.topMargin = 75 * width / 480;
		rlRoomInfo.addView(tvPlayerScore, lp_tvPlayerScore);

		// One grey hairline paint is shared by the chat container and its footer to draw their
		// borders.
		final Paint paint = new Paint();
		paint.setStrokeWidth(0);
		paint.setColor(Color.rgb(110, 110, 110));

		// Draws the chat area's frame: the top edge, a divider at x = 319/480 between the 320-wide
		// chat list and the player list, a line just above the 50-high footer, and both side
		// edges.
		RelativeLayout rlChat = new RelativeLayout(mContext) {
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);

				canvas.drawLine(
						0,
						0,
						width,
						0,
						paint);

				canvas.drawLine(
						width * 319 / 480,
						0,
						width * 319 / 480,
						height - width * 540 / 480 - width * 50 / 480,
						paint);

				canvas.drawLine(
						0,
						height - width * 540 / 480 - width * 51 / 480,
						width * 479 / 480,
						height - width * 540 / 480 - width * 51 / 480,
						paint);

				canvas.drawLine(
						0,
						0,
						0,
						height - width * 540 / 480,
						paint);
				canvas.drawLine(
						width * 479 / 480,
						0,
						width * 479 / 480,
						height - width * 540 / 480,
						paint);
			}
		};
		rlChat.setBackgroundColor(Color.rgb(240, 240, 240));
		// The chat area fills everything below y = 540/480 of the width. For example, at 480x800
		// it is 260 px tall, with 208 px for the lists and a footer starting at 210.
		LayoutParams lp_rlChat = new LayoutParams(width, height - width * 540
				/ 480);
		lp_rlChat.topMargin = width * 540 / 480;
		addView(rlChat, lp_rlChat);

		ListView lsChat = new ListView(mContext);
		lsChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lsChat.setBackgroundColor(Color.TRANSPARENT);
		lsChat.setCacheColorHint(Color.TRANSPARENT);
		lsChat.setItemsCanFocus(true);
		lsChat.setDivider(null);
		lsChat.setDividerHeight(0);
		// The chat list takes the left 320/480 of the width and stops 52 px (scaled) above the
		// bottom, leaving room for the footer and its divider line.
		rlChat.addView(lsChat, new LayoutParams(320 * width / 480, height
				- width * 540 / 480 - 52 * width / 480));
		chatAdp = new ChatAdapter(mContext, 320 * width / 480, 25 * width / 480);
		lsChat.setAdapter(chatAdp);

		mPlayerList = new ListView(mContext);
		mPlayerList.setDivider(mContext.getResources().getDrawable(R.drawable.menu_line));
		mPlayerList.setCacheColorHint(Color.TRANSPARENT);
		LayoutParams lp_mPlayerList = new LayoutParams(160 * width / 480,
				height - width * 540 / 480 - 52 * width / 480);
		lp_mPlayerList.leftMargin = 320 * width / 480;
		rlChat.addView(mPlayerList, lp_mPlayerList);
		// Tapping a row opens the action popup for that player, but only for someone other than
		// the local user. The popup also receives matchRole and the match id, so it can act
		// according to the local user's role.
		mPlayerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (ChessCore.GetClientContextIUserID() != ((Player) playerListAdapter
						.getItem(position)).getUserId()) {
					new PlayerListActionPopUp(mContext,
							(Player) playerListAdapter.getItem(position), Global.screenWidth * 375/ 480,
							Global.screenWidth * 80 / 480, WaitOpponentLayout.this, matchRole,
							pMatch.getMatchId()).show();
				}
			}
		});

		// The footer under the input box draws only its left and right border lines over the
		// gradient background.
		View rlChatFooter = new View(mContext) {
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);

				canvas.drawLine(
						0,
						0,
						0,
						width * 50 / 480,
						paint);
				canvas.drawLine(
						width * 479 / 480,
						0,
						width * 479 / 480,
						width * 50 / 480,
						paint);
			}
		};
		rlChatFooter.setBackgroundResource(R.drawable.gradient_chat_footer);
		LayoutParams lp_rlChatFooter = new LayoutParams(width,
				width * 50 / 480);
		lp_rlChatFooter.topMargin = height - width * 540 / 480 - width * 50
				/ 480;
		rlChat.addView(rlChatFooter, lp_rlChatFooter);

		edtChat = new EditText(mContext);
		edtChat.setTypeface(Global.tf_miriad);
		edtChat.setTextColor(Color.BLACK);
		edtChat.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * width / 480);
		edtChat.setHint(LanguageController.getValue("_T_ONLINE_TYPEMESSAGE")
				+ "...");
		edtChat.setBackgroundResource(R.drawable.chat_input);
		edtChat.setInputType(InputType.TYPE_CLASS_TEXT);
		edtChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
		// The keyboard's Send action reuses the Send button's handler. Returning false leaves the
		// event unconsumed for any default handling.
		edtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					btnSend.performClick();
				}
				return false;
			}
		});
		LayoutParams lp_edtChat = new LayoutParams(370 * width / 480,
				40 * width / 480);
		lp_edtChat.topMargin = height - width * 540 / 480 - width * 45
				/ 480;
		lp_edtChat.leftMargin = 10 * width / 480;
		rlChat.addView(edtChat, lp_edtChat);

		btnSend = new AutoScaleTextView(mContext, 20 * width / 480);
		btnSend.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.send_active, R.drawable.send, 0));
		btnSend.setText(LanguageController
				.getValue("_T_COMMON_BTN_SEND"));
		btnSend.setTypeface(Global.tf_miriad);
		btnSend.setTextColor(Color.WHITE);
		btnSend.setGravity(Gravity.CENTER);
		LayoutParams lp_btnSend = new LayoutParams(80 * width / 480,
				40 * width / 480);
		lp_btnSend.leftMargin = 390 * width / 480;
		lp_btnSend.topMargin = height - width * 540 / 480 - width * 45
				/ 480;
		rlChat.addView(btnSend, lp_btnSend);
		// Sends a chat line to the match as a JSON packet. On success it echoes the line into the
		// local chat list, and in all cases it clears the input.
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty input is ignored, so nothing is sent or shown.
				if (edtChat.getText().toString().equals("")) {
					return;
				}
				try {
					JSONObject send = new JSONObject();
					send.put("PACKET_TYPE", 3);
					send.put("ID", ChessCore.GetClientContextIUserID());
					send.put("NICKNAME",
							ChessCore.GetClientContextNickName());
					send.put("MESSAGE", edtChat.getText().toString());

					// A non-zero return means the send failed. The user gets a toast, and the
					// message is not added locally.
					int err = ChessCore.SendMatchData(0,
							pMatch.getMatchId(), send.toString());
					if (err != 0) {
						Toast.makeText(
								mContext,
								LanguageController
										.getValue("_T_ONLINE_MESSAGENOTSENT")
										+ "!", Toast.LENGTH_SHORT).show();
					} else {
						// The local user's own line is added here only after a successful send.
						updateChat(ChessCore.GetClientContextIUserID(),
								ChessCore.GetClientContextNickName(),
								edtChat.getText().toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, after failure and after a JSONException alike, so the typed
				// text is always discarded.
				edtChat.setText("");
			}
		});

		// Fills the seat panels and the player list now, before the game-mode bar is added below
		// the header.
		updateRoomInfo(pMatch);

		tvGameMode = new TextView(mContext);
		tvGameMode.setBackgroundResource(R.drawable.waitroom_setting_bg);
		tvGameMode.setText(LanguageController.getValue("_T_ONLINE_GAMEMODE")
				+ ": " + LanguageController.getValue("_T_TIMELIMIT"));
		tvGameMode.setTypeface(Global.tf_miriad);
		tvGameMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * width / 480);
		tvGameMode.setTextColor(Color.rgb(102, 102, 102));
		tvGameMode.setGravity(Gravity.CENTER_VERTICAL);
		tvGameMode.setPadding(10 * width / 480, 0, 10 * width / 480, 0);
		LayoutParams lp_tvGameMode = new LayoutParams(width, width * 60 / 480);
		lp_tvGameMode.topMargin = width * 64 / 480;
		addView(tvGameMode, lp_tvGameMode);

	}

	/**
	 * Back and Start go through the shared view ids. Each one is guarded by a flag, so repeated
	 * taps cannot fire the delegate twice.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wait_opponent_btn_back:
			// After the first Back tap, later taps are ignored until updateBackFlag(true) re-arms
			// it.
			if (backFlag) {
				backFlag = false;
				delegate.onClickBackWait(true);
			}
			break;
		case R.id.wait_opponent_btn_start:
			// Only the holder of role 0 may start. For them the flag stays false after the call
			// until updateStartFlag(true). Anyone else gets the flag restored at once, so the tap
			// has no effect.
			if (startFlag) {
				startFlag = false;
				if (matchRole == 0) {
					delegate.onStartGame(pMatch);
				} else {
					startFlag = true;
				}
			}
			break;
		}
	}

	public int getMatchId() {
		return pMatch.getMatchId();
	}

	public TextView getTvInfo() {
		return tvInfo;
	}

	/**
	 * Reports whether a player other than userId holds the given team's seat. For example, it
	 * returns false when the only team-1 player is userId itself.
	 */
	public boolean isSlotOccupied(int teamId, int userId) {

		for (int i = 0; i < pMatch.getAlPlayer().size(); i++) {
			if (pMatch.getAlPlayer().get(i).getTeamId() == teamId
					&& pMatch.getAlPlayer().get(i).getUserId() != userId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reports whether anyone at all holds the given team's seat, scanning the current player list
	 * in order.
	 */
	public boolean isSlotOccupied(int teamId) {

		for (int i = 0; i < pMatch.getAlPlayer().size(); i++) {
			if (pMatch.getAlPlayer().get(i).getTeamId() == teamId) {
				return true;
			}
		}

		return false;
	}

	public int getMatchRole() {
		return matchRole;
	}

	public int getMatchTeam() {
		return matchTeam;
	}

	public String getMetaData() {
		return metaData;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The rejection details are not used. The call only re-offers the invite link when seat 1 is
	 * free.
	 */
	public void handleFriendRejectMatch(MatchInfo pMatch, String message,
			String nickName) {
		showInviteFriend();
	}

	public void updateBackFlag(boolean backFlag) {
		this.backFlag = backFlag;
	}

	public void updateChat(int userId, String nickName, String chat) {
		chatAdp.add(new ChatObject(userId, nickName, chat));
		chatAdp.notifyDataSetChanged();
	}

	/**
	 * Updates the screen when a player leaves. Its steps are: clear their seat panel, drop them
	 * from pMatch, rebuild the player list, re-offer the invite, and then reset the spinner.
	 */
	public void updatePlayerLeave(Player player) {
		switch (player.getMatchRole()) {
		// When the player with role 0 leaves, the delegate is told to leave the waiting room,
		// passing false rather than the true used by the Back button.
		case 0:
			delegate.onClickBackWait(false);
			break;
		case 1:
			// A leaving player with role 1 has the panel of their own team cleared back to empty
			// labels and no avatar.
			switch (player.getTeamId()) {
			case 0:
				tvChuPhong.setText(LanguageController
						.getValue("_T_WAITOPPONENT_NICKNAME") + ": ");
				ivChuPhong.setImageDrawable(null);
				tvMasterRanking.setText(LanguageController
						.getValue("_T_WAITOPPONENT_RANK") + ": ");
				tvMasterScore.setText(LanguageController
						.getValue("_T_WAITOPPONENT_SCORE") + ": ");
				break;
			case 1:
				tvPlayer.setText(LanguageController
						.getValue("_T_WAITOPPONENT_NICKNAME") + ": ");
				ivPlayer.setImageDrawable(null);
				tvPlayerRanking.setText(LanguageController
						.getValue("_T_WAITOPPONENT_RANK") + ": ");
				tvPlayerScore.setText(LanguageController
						.getValue("_T_WAITOPPONENT_SCORE") + ": ");
				break;
			}
			break;
		}

		// The player is removed before the adapter is rebuilt and the seats are checked, so both
		// see the list without them.
		pMatch.removePlayer(player);

		if (playerListAdapter != null) {
			playerListAdapter.notifyDataSetChanged();
		}
		// A fresh adapter is built over the updated list, so the list view shows the removal.
		playerListAdapter = new PlayerListAdapter(mContext, pMatch.getAlPlayer(),
				135 * width / 480, 40 * width / 480);
		mPlayerList.setAdapter(playerListAdapter);

		showInviteFriend();

		// The spinner shows while either seat is empty. The poster is shown only when both seats
		// are still filled.
		if (!isSlotOccupied(0)
				|| !isSlotOccupied(1)) {
			ivPoster.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			ivPoster.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setMatchTeam(int matchTeam) {
		this.matchTeam = matchTeam;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Refreshes the room from ChessCore's current copy of the match. A null argument leaves
	 * everything unchanged. Players in team 0 or team 1 with role 0 or 1 fill the seat panels, and
	 * everyone appears in the player list.
	 */
	public void updateRoomInfo(MatchInfo match) {
		if (match == null)
			return;

		boolean isHasMaster = false;
		boolean isHasPlayer = false;
		// set when a seated or watching player still lacks friend info
		boolean isMissingFriendInfo = false;

		// The argument is used only for its id. Everything after this line reads the MatchInfo
		// that ChessCore returns.
		pMatch = ChessCore.GetMatchInfo(match.getMatchId());
		for (Player player : pMatch.getAlPlayer()) {
			switch (player.getTeamId()) {
			case 0:
				isHasMaster = true;
				if (player.getMatchRole() == 0
						|| player.getMatchRole() == 1) {
					if (player.getUserId() == ChessCore
							.GetClientContextIUserID()) {
						// The local user's role and team come from whichever seat carries their
						// user id.
						matchRole = player.getMatchRole();
						matchTeam = player.getTeamId();
					}

					// With friend info, the avatar is loaded by URL and the score's default avatar
					// is shown meanwhile. Account type 1 builds the picture URL from the Facebook
					// id, and other types use the stored avatar address.
					if (player.getFriend() != null) {
						UrlImageViewHelper.setUrlDrawable(
								ivChuPhong,
								(player.getFriend().getAccountType() == 1 ? ("http://graph.facebook.com/"
										+ player.getFriend().getFacebookId() + "/picture?type=large")
										: player.getFriend().getSzAvatar()),
										ChessCommon.getDefaultAvatar(player.getFriend().getScore()));
						tvChuPhong.setText(LanguageController
								.getValue(
										"_T_WAITOPPONENT_NICKNAME")
										+ ": " + player.getFriend().getNickname());
						tvMasterScore.setText(LanguageController
								.getValue("_T_WAITOPPONENT_SCORE")
								+ ": "
								+ player.getFriend().getScore());
						// The rank key is built as in the setup: "_T_NEWGAME_LEVEL" plus
						// getLevel(score) - 1.
						tvMasterRanking.setText(LanguageController
								.getValue("_T_WAITOPPONENT_RANK")
								+ ": "
								+ LanguageController
								.getValue("_T_NEWGAME_LEVEL"
										+ (ChessCommon
												.getLevel(player.getFriend()
														.getScore()) - 1)));
					} else {
						ivChuPhong.setImageResource(R.drawable.ic_de);
						tvChuPhong.setText(LanguageController
								.getValue(
										"_T_WAITOPPONENT_NICKNAME")
										+ ": " + player.getNickname());
						tvMasterScore.setText(LanguageController
								.getValue("_T_WAITOPPONENT_SCORE")
								+ ": "
								+ player.getScore());
						tvMasterRanking.setText(LanguageController
								.getValue("_T_WAITOPPONENT_RANK")
								+ ": "
								+ LanguageController
								.getValue("_T_NEWGAME_LEVEL"
										+ (ChessCommon.getLevel(player.getScore()) - 1)));
						// Without friend info, the seat falls back to a fixed icon and the
						// Player's own nickname and score, and a friend-info fetch is requested
						// below.
						isMissingFriendInfo = true;
					}
				}
				break;
			case 1:
				isHasPlayer = true;
				if (player.getMatchRole() == 0
						|| player.getMatchRole() == 1) {
					if (player.getUserId() == ChessCore
							.GetClientContextIUserID()) {
						matchRole = player.getMatchRole();
						matchTeam = player.getTeamId();
					}

					if (player.getFriend() != null) {
						UrlImageViewHelper.setUrlDrawable(
								ivPlayer,
								(player.getFriend().getAccountType() == 1 ? ("http://graph.facebook.com/"
										+ player.getFriend().getFacebookId() + "/picture?type=large")
										: player.getFriend().getSzAvatar()),
										ChessCommon.getDefaultAvatar(player.getFriend().getScore()));
						tvPlayer.setText(LanguageController
								.getValue(
										"_T_WAITOPPONENT_NICKNAME")
										+ ": " + player.getFriend().getNickname());
						tvPlayerScore.setText(LanguageController
								.getValue("_T_WAITOPPONENT_SCORE")
								+ ": "
								+ player.getFriend().getScore());
						tvPlayerRanking.setText(LanguageController
								.getValue("_T_WAITOPPONENT_RANK")
								+ ": "
								+ LanguageController
								.getValue("_T_NEWGAME_LEVEL"
										+ (ChessCommon
												.getLevel(player.getFriend()
														.getScore()) - 1)));

					} else {
						ivPlayer.setImageResource(R.drawable.ic_de);
						tvPlayer.setText(LanguageController
								.getValue(
										"_T_WAITOPPONENT_NICKNAME")
										+ ": " + player.getNickname());
						tvPlayerScore.setText(LanguageController
								.getValue("_T_WAITOPPONENT_SCORE")
								+ ": " + player.getScore());
						tvPlayerRanking.setText(LanguageController
								.getValue("_T_WAITOPPONENT_RANK")
								+ ": "
								+ LanguageController
								.getValue("_T_NEWGAME_LEVEL"
										+ (ChessCommon.getLevel(player.getScore()) - 1)));
						isMissingFriendInfo = true;
					}
				}
				break;
			// A player in neither seat gets no panel. If that player is the local user, matchRole
			// becomes -1, which keeps Start from working.
			default:
				if (player.getUserId() == ChessCore.GetClientContextIUserID()) {
					matchRole = -1;
				}

				if (player.getFriend() == null) {
					isMissingFriendInfo = true;
				}
				break;
			}
		}
		// The player list is rebuilt from the fresh match on every refresh, so it always mirrors
		// pMatch.
		playerListAdapter = new PlayerListAdapter(mContext, pMatch.getAlPlayer(),
				155 * width / 480, 40 * width / 480);
		mPlayerList.setAdapter(playerListAdapter);

		if (matchRole == 0) {
			btnStart.setVisibility(View.VISIBLE);
		}

		// The poster replaces the spinner only when both teams have someone, whatever their roles.
		if (isHasMaster && isHasPlayer) {
			ivPoster.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			ivPoster.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		// Friend info is requested on a separate named thread, which keeps this network call off
		// the UI thread. The thread captures only the match id.
		if (isMissingFriendInfo) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ChessCore.UpdateFriendInfoForMatch(match.getMatchId());

				}
			}, "WaitRoom Update FriendInfo").start();
		}
	}

	public void updateStartFlag(boolean startFlag) {
		this.startFlag = startFlag;
	}

	/**
	 * Offers the invite link on seat 1's name label when that seat is empty and the match
	 * visibility is 2. Each time this applies, it also shows a toast asking the user to invite
	 * someone.
	 */
	private void showInviteFriend() {
		// When the seat is filled or the visibility is different, this method does nothing.
		if (!isSlotOccupied(1)
				&& pMatch.getVisibility() == 2) {
			tvPlayer.setText(LanguageController
					.getValue("_T_ONLINE_CLICKINVITE"));
			Utils.clickify(
					tvPlayer,
					LanguageController.getValue("_T_ONLINE_CLICKINVITE"),
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							FriendListPopup.ChooseFriendDelegate chooseDelegate = new FriendListPopup.ChooseFriendDelegate() {
								@Override
								public void chooseFriend(final Friend friend) {
									// Friend status decides the outcome: 0 or 2 means not online,
									// 3 means busy, and any other value allows an invite.
									if (friend.getbStatus() == 0
											|| friend.getbStatus() == 2)
									{
										Toast.makeText(
														mContext,
														LanguageController
																.getValue("_T_ONLINE_FRIENDNOTONLINE")
																+ "!",
														Toast.LENGTH_SHORT)
												.show();
									} else if (friend.getbStatus() == 3) {
										Toast.makeText(
														mContext,
														LanguageController
																.getValue("_T_ONLINE_FRIENDBUSY")
																+ "!",
														Toast.LENGTH_SHORT)
												.show();
									} else {
										// An invite is allowed only to friends in the same game
										// id. Those friends get a dialog whose text box is
										// prefilled with the local nickname and the invite phrase.
										if (friend.getGameId() == ChessCore
												.GetClientContextGameID()) {
											AlertDialog.Builder adb = new AlertDialog.Builder(
													mContext);
											adb.setIcon(R.drawable.ic_launcher);
											adb.setTitle(friend.getNickname());
											adb.setMessage(LanguageController
													.getValue("_T_ONLINE_MESSAGE")
													+ ": ");
											final EditText inviteText = new EditText(
													mContext);
											inviteText.setText(ChessCore
													.GetClientContextNickName()
													+ " "
													+ LanguageController
															.getValue("_T_ONLINE_INVITEMATCH")
													+ "!");
											adb.setView(inviteText);
											adb.setPositiveButton(LanguageController
													.getValue("_T_COMMON_BTN_OK"),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// The OK button sends the invite with the edited
															// text for this match. A return value of 0 means the
															// invite was sent.
															int s = ChessCore
																	.RequestInviteFriend(
																			friend.getUserId(),
																			inviteText
																					.getText()
																					.toString(),
																			pMatch.getMatchId(),
																			(short) 1);
															// On success the invite link text is cleared, so the
															// empty seat shows nothing until the room refreshes.
															if (s == 0) {
																tvPlayer.setText("");
																Toast.makeText(
																		mContext,
																		LanguageController
																				.getValue("_T_ONLINE_INVITEREQUESTSENT")
																				+ "!",
																				Toast.LENGTH_SHORT)
																		.show();
															} else {
																Toast.makeText(
																		mContext,
																		LanguageController
																				.getValue("_T_ONLINE_INVITEREQUESTNOTSENT")
																				+ "!",
																				Toast.LENGTH_SHORT)
																		.show();
															}
														}
													});
											adb.setNegativeButton(
													LanguageController
															.getValue("_T_COMMON_BTN_CANCEL"),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															});
											adb.create().show();

										} else {
											Toast.makeText(
															mContext,
															LanguageController
																	.getValue("_T_ONLINE_FRIENDDIFFERENTGAME")
																	+ "!",
															Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							};
							// The friend picker is five sixths of the width wide and width tall.
							// chooseDelegate receives the friend the user picks.
							FriendListPopup friendList = new FriendListPopup(mContext, WaitOpponentLayout.this, width * 5/6,
									width, chooseDelegate);
							friendList.show();
						}
					});
			Toast.makeText(
					mContext,
					LanguageController
							.getValue("_T_ONLINE_PLEASEINVITEOTHER")
							+ "!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Implemented by the host that shows this layout. onClickBackWait gets true from the Back
	 * button and false when the player with role 0 leaves. onStartGame is reached only when the
	 * local user has role 0.
	 */
	public interface IChessWaitOpponent {
		public void onClickBackWait(boolean flag);

		void onStartGame(MatchInfo match);
	}
}
