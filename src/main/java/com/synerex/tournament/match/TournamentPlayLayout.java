/*
 * Builds the full-screen view for one tournament match and relays its moves and timeouts to the
 * match server through ChessCore. The constructor must call setUpUI before initTournamentMatch,
 * because setUpUI creates the board, its background box and a placeholder controller, and
 * initTournamentMatch then installs a controller built from the match's red and black players.
 * Local moves reach onStartMove from the board and go out as JSON packets through
 * ChessCore.SendMatchData, while remote moves arrive through makeMove. A 120-second turn countdown
 * runs on limitTimer, with timeResume carrying time already used across restarts. When the
 * countdown expires, the code either sends a timeout packet and saves the result over HTTP in
 * saveGameResult, or pings the opponent through processOpponentSeemDisconnect.
 */
package com.synerex.tournament.match;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.adapter.ChatAdapter;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.Player.PlayerType;
import com.synerex.core.ChessCore;
import com.synerex.data.ChatObject;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.layout.Play_Timer;
import com.synerex.popup.ChatPopUp;
import com.synerex.util.CustomTimer;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChessBoard.IChessBoard so the board can call back into onStartMove, onFinishGame and
 * the other hooks. It also serves as the shared click listener for the footer buttons, which tell
 * themselves apart by the ids set in setUpUI.
 */
public class TournamentPlayLayout extends RelativeLayout implements
		ChessBoard.IChessBoard, View.OnClickListener {
	private Context mContext;
	private ChessBoard mChessBoard;
	/**
	 * Both values are pixels computed in setUpUI. boardSize is the width of the board background
	 * box, whose height is boardSize*587/480.
	 */
	int boardSize, boardTopMargin;
	/**
	 * Compared against 0 and 1 in the countdown and ping logic. Side 0 pairs with red (a timeout
	 * there calls setRedWin(false)) and side 1 pairs with black.
	 */
	int playerSide;
	/**
	 * Set to 0, 1 or 2 by setUpUI according to how much vertical room the screen leaves. Each mode
	 * uses its own top margin and height ratio.
	 */
	int layoutMode;
	private RelativeLayout contentBg;
	private ListView chatLV;
	private ChatAdapter chatAdp;
	private ChatPopUp chatPopUp;
	/**
	 * Backing list for chatAdp. It is final, so the adapter always reads the same list object.
	 */
	private final ArrayList<ChatObject> messList = new ArrayList<ChatObject>();
	private TimerTask chatTask;
	/**
	 * Created at the end of setUpUI and cancelled in onDetachedFromWindow.
	 */
	private Timer chatTimer;

	/**
	 * Both start as blank Player objects and are replaced in initTournamentMatch by the match
	 * entries whose user ids equal the tournament's red and black ids. A side with no matching
	 * entry keeps its blank object.
	 */
	private Player redPlayer, blackPlayer;

	/**
	 * Milliseconds already used on the current turn before limitTimer was last cancelled. The
	 * countdown adds it to the timer's delta, so a restarted timer resumes where it stopped. For
	 * example, cancelling while the label reads 90 stores 30000.
	 */
	private long timeResume = 0;

	/**
	 * Supplies the match id used in every packet, ping and timer name, plus the red and black user
	 * ids.
	 */
	private TournamentMatchInfo tournamentMatchInfo;

	public TournamentPlayLayout(Context c, TournamentMatchInfo matchInfo,
			IChessTournamentPlay iChessTournamentPlay) {
		super(c);
		this.mContext = c;

		this.tournamentMatchInfo = matchInfo;

		// Must come first: it creates mChessBoard and contentBg, which initTournamentMatch and the
		// countdown label below both use.
		setUpUI();

		initTournamentMatch(matchInfo);

		// Countdown label. It starts at "120" and hidden; startLimitTimer shows it only once fewer
		// than 60 seconds remain.
		tvTimeLimit = new TextView(mContext);
		tvTimeLimit.setText("120");
		tvTimeLimit.setTypeface(Global.tf_miriad);
		tvTimeLimit.setGravity(Gravity.CENTER);
		tvTimeLimit.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardSize * 19 / 180);
		tvTimeLimit.setTextColor(Color.RED);
		tvTimeLimit.setBackgroundColor(Color.argb(100, 255, 255, 255));

		// A square whose side, boardSize*19/90, is twice the text size set above.
		LayoutParams tvTimeLimitParams = new LayoutParams(boardSize * 19 / 90,
				boardSize * 19 / 90);
		tvTimeLimitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The position is picked once, from the match controller's turn and rotation. When
		// isRedTurn equals isRotate, the margin is boardSize*247/360, otherwise boardSize*57/360.
		// For boardSize 480 this gives 329 or 76 pixels.
		tvTimeLimitParams.topMargin = (mChessBoard.getChessController()
				.isRedTurn() == mChessBoard.isRotate() ? boardSize * 247
				: boardSize * 57) / 360;
		contentBg.addView(tvTimeLimit, tvTimeLimitParams);
		tvTimeLimit.setVisibility(View.GONE);

		// Both timers get empty callbacks and are not started here. startLimitTimer and
		// processOpponentSeemDisconnect cancel and replace them with working ones.
		limitTimer = new CustomTimer(0, 10000, "Intialize WaitResponse Timer") {
			@Override
			public void onUpdateTimer(Timer t, final long delta) {

			}
		};

		waitResponseTimer = new CustomTimer(0, 1000,
				"Intialize waitResponse Timer") {
			@Override
			public void onUpdateTimer(Timer t, final long delta) {

			}
		};
	}

	/**
	 * Resolves the two player records for the match and builds the controller that replaces the
	 * placeholder from setUpUI. The board is then redrawn with display.
	 */
	private void initTournamentMatch(final TournamentMatchInfo matchInfo) {
		MatchInfo info = ChessCore.FindMatchById(matchInfo.getMatchId());

		redPlayer = new Player();
		blackPlayer = new Player();

		// The id tests are checked in order, so an entry whose id equals both the red and the
		// black id is taken as red only. A later duplicate entry overwrites an earlier one.
		for (int i = 0; i < info.getAlPlayer().size(); i++) {
			final Player player = info.getAlPlayer().get(i);

			if (player.getUserId() == matchInfo.getRedUserId()) {
				redPlayer = player;
			} else if (player.getUserId() == matchInfo.getBlackUserId()) {
				blackPlayer = player;
			}
		}

		// True unless the local user is the black player, so both red and spectators get true. The
		// same value goes to the controller and to display.
		boolean isMove = matchInfo.getBlackUserId() != ChessCore
				.GetClientContextIUserID();

		// 5 when the local user plays neither side, 4 otherwise
		int rotate = ChessCore.GetClientContextIUserID() != matchInfo
				.getRedUserId()
				&& ChessCore.GetClientContextIUserID() != matchInfo
						.getBlackUserId() ? 5 : 4;

		// Each side is HUMAN only when it is the local user; otherwise it is WIFI. A spectator
		// therefore gets two WIFI players.
		com.synerex.chess_engine.Player p1 = new com.synerex.chess_engine.Player(
				redPlayer.getNickname(),
				ChessCore.GetClientContextIUserID() == redPlayer.getUserId() ? PlayerType.HUMAN
						: PlayerType.WIFI);
		com.synerex.chess_engine.Player p2 = new com.synerex.chess_engine.Player(
				blackPlayer.getNickname(),
				ChessCore.GetClientContextIUserID() == blackPlayer.getUserId() ? PlayerType.HUMAN
						: PlayerType.WIFI);

		ChessController chessController = new ChessController(p1, p2, 7, 7,
				isMove, rotate, 0);

		// Replaces the controller the board was created with, so code that read the placeholder
		// earlier (the Play_Timer in setUpUI) saw its values rather than the match's.
		mChessBoard.setChessController(chessController);
		mChessBoard.display(isMove);
	}

	private TextView tvTimeLimit;
	private boolean limitFlag = true;
	private CustomTimer waitResponseTimer;
	private CustomTimer waitPingTimer;
	private CustomTimer limitTimer;
	private boolean isLimitTimerCancel = false;

	/**
	 * Fits the board to the screen. The baseline width is the screen width, with a top margin of
	 * 80/480 of it. The available height is screenHeight minus strips of 80, 14 and 42 (in 480ths
	 * of the width) minus adv_height, and the box needs boardSize*587/480. With a 480x800 screen
	 * and adv_height 50, the available height is 614 against 587 needed, so mode 0 adds
	 * (614-587)/2=13 to the margin, giving 93.
	 */
	private void setUpUI() {
		boardSize = Global.screenWidth;
		boardTopMargin = (Global.screenWidth * 80) / 480;

		// normal mode
		if (Global.screenHeight
				- (Global.screenWidth * 80 / 480)
				- (Global.screenWidth * 14 / 480)
				- (Global.screenWidth * 42 / 480) - Global.adv_height < boardSize * 587 / 480) {
			// Shrinks the board to fit when the box is too tall. With a 480x700 screen and
			// adv_height 50, the available height is 514 and boardSize becomes 514*480/587=420.
			boardSize = (Global.screenHeight
					- Global.screenWidth * 80 / 480
					- Global.screenWidth * 14 / 480
					- Global.screenWidth * 42 / 480 - Global.adv_height) * 480 / 587;
			layoutMode = 0;
		}

		// Any shrunk size is below screenWidth, so these two checks reclassify every shrunk board
		// as mode 2 (at least 4/5 width) or mode 1 (smaller) and restore full width. The 420
		// example is at least 384, so it becomes mode 2 at 480. A board that never shrank stays in
		// mode 0.
		if (boardSize < Global.screenWidth
				&& boardSize >= Global.screenWidth * 4 / 5) {
			layoutMode = 2; // smaller
			boardSize = Global.screenWidth;
		}

		if (boardSize < Global.screenWidth * 4 / 5) {
			boardSize = Global.screenWidth;
			layoutMode = 1; // super smaller
		}

		switch (layoutMode) {
		case 0:
			// Reached only when the board fit at full width, so the remaining height is split
			// evenly above and below.
			boardTopMargin += (Global.screenHeight
					- Global.screenWidth * 80 / 480
					- Global.screenWidth * 14 / 480
					- Global.screenWidth * 42 / 480 - Global.adv_height - boardSize * 587 / 480) / 2;
			break;
		case 1:
			// Mode 1 drops the header margin to 20/480 and checks against a shorter box ratio,
			// 517/480. It shrinks boardSize again only if even that does not fit.
			boardTopMargin = Global.screenWidth * 20 / 480;
			if (Global.screenHeight
					- Global.screenWidth * 20 / 480
					- Global.screenWidth * 14 / 480
					- Global.adv_height < boardSize * 517 / 480) {
				boardSize = (Global.screenHeight
						- Global.screenWidth * 20 / 480
						- Global.screenWidth * 14 / 480 - Global.adv_height) * 480 / 517;
				boardTopMargin += (Global.screenHeight
						- Global.screenWidth * 20 / 480
						- Global.screenWidth * 14 / 480 - Global.adv_height - boardSize * 517 / 480) / 2;
			}
			break;
		case 2:
			// Mode 2 keeps the 80/480 margin but drops the 42/480 strip and uses ratio 547/480. In
			// the 480x700 example the available height is 556 against 547 needed, so nothing
			// changes.
			boardTopMargin = Global.screenWidth * 80 / 480;
			if (Global.screenHeight
					- Global.screenWidth * 80 / 480
					- Global.screenWidth * 14 / 480 - Global.adv_height < boardSize * 547 / 480) {
				boardSize = (Global.screenHeight
						- Global.screenWidth * 80 / 480
						- Global.screenWidth * 14 / 480 - Global.adv_height) * 480 / 547;
				boardTopMargin += (Global.screenHeight
						- Global.screenWidth * 80 / 480
						- Global.screenWidth * 14 / 480 - Global.adv_height - boardSize * 547 / 480) / 2;
			}
			break;
		}

		this.setBackgroundResource(R.drawable.bg);

		contentBg = new RelativeLayout(mContext);
		// Vertical padding of 40/480 of the board size keeps the board inside the framed
		// background.
		contentBg.setPadding(0, boardSize * 40 / 480, 0, boardSize * 40 / 480);

		contentBg.setBackgroundResource(R.drawable.board_background);
		LayoutParams pParams = new LayoutParams(boardSize, boardSize * 587 / 480);
		pParams.topMargin = boardTopMargin;
		pParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(contentBg, pParams);

		// ChessBoard
		ChessController pChessController = new ChessController();

		// Initial 10-row by 9-column grid handed to the board, paired with an empty placeholder
		// controller.
		int[][] defaultCQ = new int[][] { { 4, 6, 3, 2, 1, 2, 3, 6, 4 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 5, 0, 0, 0, 0, 0, 5, 0 },
				{ 7, 0, 7, 0, 7, 0, 7, 0, 7 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 14, 0, 14, 0, 14, 0, 14, 0, 14 },
				{ 0, 12, 0, 0, 0, 0, 0, 12, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 11, 13, 10, 9, 8, 9, 10, 13, 11 } };

		// The cast requires the layout to be built with an Activity context; any other Context
		// throws ClassCastException here.
		mChessBoard = new ChessBoard((Activity) mContext,
				boardSize * 19 / 20, boardSize * 19 / 18, this, defaultCQ,
				pChessController, false);

		LayoutParams cParams = new LayoutParams(boardSize * 19 / 20,
				boardSize * 19 / 18);
		cParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentBg.addView(mChessBoard, cParams);

		// Touches on the board are routed back into the board's own onTouch handler.
		mChessBoard.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return mChessBoard.onTouch(arg0, arg1);
			}
		});

		// Menu Drawer
		final Button btnMenu = new Button(mContext);
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Global.mainAct.getMenuDrawer().toggleMenu();
			}
		});
		btnMenu.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.up_active, R.drawable.up_normal, 0));
		RelativeLayout.LayoutParams btnMenuParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 52 / 480, Global.screenWidth * 42 / 480);
		// Bottom-right corner: left edge at 418/480 of the width, top 56/480 of the width above
		// the screen bottom.
		btnMenuParams.leftMargin = Global.screenWidth * 418 / 480;
		btnMenuParams.topMargin = Global.screenHeight - Global.screenWidth
				* 56 / 480;
		this.addView(btnMenu, btnMenuParams);

		// Profile
		RelativeLayout profileBgLayout = new RelativeLayout(mContext);
		profileBgLayout.setBackgroundResource(R.drawable.play_online_time_header);
		profileBgLayout.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams profileBgLayoutParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 400 / 480, Global.screenWidth * 60 / 480);
		profileBgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(profileBgLayout, profileBgLayoutParams);

		View vertical = new View(mContext);
		vertical.setBackgroundColor(Color.rgb(134, 115, 98));
		RelativeLayout.LayoutParams verticalParams = new RelativeLayout.LayoutParams(
				2, Global.screenWidth * 60 / 480 - 3);
		// A 2-pixel divider centred horizontally in the header, between the two player panels.
		verticalParams.leftMargin = Global.screenWidth / 2 - 1;
		this.addView(vertical, verticalParams);

		final ImageView imgAvatar = new ImageView(mContext);
		imgAvatar.setBackgroundResource(R.drawable.default_bg_avatar);
		imgAvatar.setPadding(Global.screenWidth * 3 / 480,
				Global.screenWidth * 3 / 480, Global.screenWidth * 3 / 480,
				Global.screenWidth * 3 / 480);
		RelativeLayout.LayoutParams imgAvatarParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 50 / 480, Global.screenWidth * 50 / 480);
		imgAvatarParams.leftMargin = Global.screenWidth * 5 / 480;
		imgAvatarParams.topMargin = Global.screenWidth * 5 / 480;
		profileBgLayout.addView(imgAvatar, imgAvatarParams);
		imgAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		final ImageView imgAvatar1 = new ImageView(mContext);
		imgAvatar1.setBackgroundResource(R.drawable.default_bg_avatar);
		imgAvatar1.setPadding(Global.screenWidth * 3 / 480,
				Global.screenWidth * 3 / 480, Global.screenWidth * 3 / 480,
				Global.screenWidth * 3 / 480);
		RelativeLayout.LayoutParams imgAvatar1Params = new RelativeLayout.LayoutParams(
				Global.screenWidth * 50 / 480, Global.screenWidth * 50 / 480);
		imgAvatar1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgAvatar1Params.rightMargin = Global.screenWidth * 5 / 480;
		imgAvatar1Params.topMargin = Global.screenWidth * 5 / 480;
		profileBgLayout.addView(imgAvatar1, imgAvatar1Params);
		imgAvatar1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		final TextView txtName = new TextView(mContext);
		txtName.setTypeface(Global.tf_Roboto);
		txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 16 / 480);
		txtName.setTextColor(Color.rgb(207, 166, 76));
		txtName.setSingleLine();
		txtName.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams txtNameparams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 120 / 480,
				LayoutParams.WRAP_CONTENT);
		txtNameparams.leftMargin = Global.screenWidth * 60 / 480;
		txtNameparams.topMargin = Global.screenWidth * 8 / 480;
		profileBgLayout.addView(txtName, txtNameparams);

		final TextView txtName1 = new TextView(mContext);
		txtName1.setTypeface(Global.tf_Roboto);
		txtName1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 16 / 480);
		txtName1.setSingleLine();
		txtName1.setEllipsize(TextUtils.TruncateAt.END);
		txtName1.setTextColor(Color.rgb(207, 166, 76));
		txtName1.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams txtName1Params = new RelativeLayout.LayoutParams(
				Global.screenWidth * 120 / 480,
				LayoutParams.WRAP_CONTENT);
		txtName1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txtName1Params.rightMargin = Global.screenWidth * 60 / 480;
		txtName1Params.topMargin = Global.screenWidth * 8 / 480;
		profileBgLayout.addView(txtName1, txtName1Params);

		final TextView txtTime = new TextView(mContext);
		txtTime.setTypeface(Global.tf_Roboto);
		txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 16 / 480);
		txtTime.setSingleLine();
		txtTime.setTextColor(Color.rgb(225, 205, 144));
		RelativeLayout.LayoutParams txtTimeparams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 120 / 480,
				LayoutParams.WRAP_CONTENT);
		txtTimeparams.leftMargin = Global.screenWidth * 60 / 480;
		txtTimeparams.topMargin = Global.screenWidth * 34 / 480;
		profileBgLayout.addView(txtTime, txtTimeparams);

		final TextView txtTime1 = new TextView(mContext);
		txtTime1.setTypeface(Global.tf_Roboto);
		txtTime1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 16 / 480);
		txtTime1.setSingleLine();
		txtTime1.setTextColor(Color.rgb(225, 205, 144));
		txtTime1.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams txtTime1Params = new RelativeLayout.LayoutParams(
				Global.screenWidth * 120 / 480,
				LayoutParams.WRAP_CONTENT);
		txtTime1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txtTime1Params.rightMargin = Global.screenWidth * 60 / 480;
		txtTime1Params.topMargin = Global.screenWidth * 34 / 480;
		profileBgLayout.addView(txtTime1, txtTime1Params);

		// Reads start times and turn from the placeholder controller, because initTournamentMatch
		// installs the match controller only after setUpUI returns. The instance is not stored in
		// a field.
		Play_Timer pT = new Play_Timer(txtTime, txtTime1, mChessBoard
				.getChessController().getRed_Start_Time(), mChessBoard
				.getChessController().getBlack_Start_Time(), mChessBoard
				.getChessController().isRedTurn());

		TextView txtScore = new TextView(mContext);
		txtScore.setTypeface(Global.tf_Roboto);
		txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 18 / 480);
		txtScore.setSingleLine();
		txtScore.setTextColor(Color.rgb(226, 204, 144));
		txtScore.setBackgroundResource(R.drawable.board_score);
		txtScore.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams txtScoreParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 180 / 480, Global.screenWidth * 36 / 480);
		txtScoreParams.leftMargin = Global.screenWidth * 5 / 480;
		txtScoreParams.topMargin = Global.screenHeight - Global.screenWidth
				* 51 / 480;
		this.addView(txtScore, txtScoreParams);
		txtScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE")
				+ ": " + ChessCore.GetClientContextScore());

		TextView txtRank = new TextView(mContext);
		txtRank.setPadding(Global.screenWidth * 10 / 480, 0,
				Global.screenWidth * 10 / 480, 0);
		txtRank.setTypeface(Global.tf_Roboto);
		txtRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 18 / 480);
		txtRank.setSingleLine();
		txtRank.setEllipsize(TextUtils.TruncateAt.END);
		txtRank.setTextColor(Color.rgb(226, 204, 144));
		txtRank.setBackgroundResource(R.drawable.board_score);
		txtRank.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams txtRankParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 180 / 480, Global.screenWidth * 36 / 480);
		txtRankParams.leftMargin = Global.screenWidth * 200 / 480;
		txtRankParams.topMargin = Global.screenHeight - Global.screenWidth
				* 51 / 480;
		this.addView(txtRank, txtRankParams);
		// The text key is built by appending getLevel(score)-1 to "_T_NEWGAME_LEVEL". For example,
		// level 3 looks up "_T_NEWGAME_LEVEL2".
		txtRank.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK")
				+ ": "
				+ LanguageController.getValue("_T_NEWGAME_LEVEL"
						+ (ChessCommon.getLevel(ChessCore
								.GetClientContextScore()) - 1)));

		// Menu
		RelativeLayout menuLayout = new RelativeLayout(mContext);
		menuLayout.setBackgroundResource(R.drawable.footer_bg);
		menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				Global.screenWidth, Global.screenWidth * 96 / 480));

		// The footer buttons sit at left margins 9, 99, 189, 279, 369, 459 and 549 (480ths of the
		// width), 90 apart. Everything past 450 is reached by scrolling this view.
		final HorizontalScrollView scrollView = new HorizontalScrollView(
				mContext);
		menuLayout.addView(scrollView, new RelativeLayout.LayoutParams(
				Global.screenWidth * 450 / 480, Global.screenWidth * 96 / 480));

		RelativeLayout scrollViewBgLayout = new RelativeLayout(mContext);
		scrollView.addView(scrollViewBgLayout, new RelativeLayout.LayoutParams(
				Global.screenWidth * 450 / 480, Global.screenWidth * 96 / 480));

		View viewMore = new View(mContext);
		// A 30/480-wide strip to the right of the scroll area. Tapping it scrolls by 90/480 of the
		// width, which is exactly one button slot.
		viewMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.scrollBy(Global.screenWidth * 90 / 480, 0);
			}
		});

		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 30 / 480, Global.screenWidth * 96 / 480);
		moreParams.leftMargin = Global.screenWidth * 450 / 480;
		menuLayout.addView(viewMore, moreParams);

		View imgMore = new View(mContext);
		imgMore.setBackgroundResource(R.drawable.more_arrow);
		RelativeLayout.LayoutParams imgMoreParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 20 / 480, Global.screenWidth * 48 / 480);
		imgMoreParams.leftMargin = Global.screenWidth * 465 / 480;
		imgMoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
		menuLayout.addView(imgMore, imgMoreParams);

		// Menu Drawer
		Global.mainAct.getMenuDrawer().setTouchMode(2);
		Global.mainAct.getMenuDrawer().setMenuView(menuLayout);
		// The drawer size equals the footer height, 96/480 of the width, so opening the drawer
		// shows the whole footer.
		Global.mainAct.getMenuDrawer().setMenuSize(
				Global.screenWidth * 96 / 480);
		Global.mainAct.getMenuDrawer().setOnDrawerStateChangeListener(
				new MenuDrawer.OnDrawerStateChangeListener() {

					@Override
					public void onDrawerStateChange(int oldState, int newState) {
						// Swaps the menu button between up arrows (closed or closing) and down
						// arrows (open or opening) so it reflects the drawer's direction.
						if (newState == MenuDrawer.STATE_CLOSED
								|| newState == MenuDrawer.STATE_CLOSING) {
							btnMenu.setBackgroundDrawable(Utils
									.getStateButton(mContext,
											R.drawable.up_active,
											R.drawable.up_normal,
											0));
						} else if (newState == MenuDrawer.STATE_OPEN
								|| newState == MenuDrawer.STATE_OPENING) {
							btnMenu.setBackgroundDrawable(Utils
									.getStateButton(mContext,
											R.drawable.down_active,
											R.drawable.down_normal,
											0));
						}
					}

					@Override
					public void onDrawerSlide(float openRatio, int offsetPixels) {
					}
				});

		// Home button
		Button btnHome = new Button(mContext);
		// The ids let the shared onClick of this class tell the footer buttons apart, since each
		// uses this as its listener.
		btnHome.setId(R.id.playonline_btn_home);
		btnHome.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.paper_home_focus, R.drawable.paper_home,
				0));
		RelativeLayout.LayoutParams btnHomeParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 72 / 480, Global.screenWidth * 72 / 480);
		btnHomeParams.leftMargin = Global.screenWidth * 9 / 480;
		scrollViewBgLayout.addView(btnHome, btnHomeParams);
		TextView txtHome = new AutoScaleTextView(mContext,
				Global.screenWidth * 3 / 72);
		txtHome.setTextColor(Color.rgb(145, 131, 104));
		txtHome.setText(LanguageController.getValue("_T_FOOTER_HOME"));
		txtHome.setTypeface(Global.tf_miriad);
		RelativeLayout.LayoutParams txtHomeParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 80 / 480, Global.screenWidth * 32 / 480);
		txtHomeParams.leftMargin = Global.screenWidth * 5 / 480;
		txtHomeParams.topMargin = Global.screenWidth * 64 / 480;
		txtHome.setGravity(Gravity.CENTER);
		scrollViewBgLayout.addView(txtHome, txtHomeParams);
		btnHome.setOnClickListener(this);

		// Resign button
		Button btnResign = new Button(mContext);
		btnResign.setId(R.id.playonline_btn_resign);
		btnResign.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.playonline_resign_active,
				R.drawable.playonline_resign, 0));
		btnResign.setOnClickListener(this);
		RelativeLayout.LayoutParams btnResignParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 72 / 480, Global.screenWidth * 72 / 480);
		btnResignParams.leftMargin = Global.screenWidth * 99 / 480;
		scrollViewBgLayout.addView(btnResign, btnResignParams);
		TextView txtResign = new AutoScaleTextView(mContext,
				Global.screenWidth * 3 / 72);
		txtResign.setTextColor(Color.rgb(145, 131, 104));
		txtResign.setText(LanguageController.getValue("_T_FOOTER_RESIGN"));
		txtResign.setTypeface(Global.tf_miriad);
		RelativeLayout.LayoutParams txtResignParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 80 / 480, Global.screenWidth * 32 / 480);
		txtResignParams.leftMargin = Global.screenWidth * 95 / 480;
		txtResignParams.topMargin = Global.screenWidth * 64 / 480;
		txtResign.setGravity(Gravity.CENTER);
		scrollViewBgLayout.addView(txtResign, txtResignParams);

		// Rematch button
		Button btnRematch = new Button(mContext);
		btnRematch.setId(R.id.playonline_btn_rematch);
		btnRematch.setOnClickListener(this);
		btnRematch.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.playonline_rematch_active,
				R.drawable.playonline_rematch, 0));
		RelativeLayout.LayoutParams btnRematchParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 72 / 480, Global.screenWidth * 72 / 480);
		btnRematchParams.leftMargin = Global.screenWidth * 189 / 480;
		scrollViewBgLayout.addView(btnRematch, btnRematchParams);
		TextView txtRematch = new AutoScaleTextView(mContext,
				Global.screenWidth * 3 / 72);
		txtRematch.setTextColor(Color.rgb(145, 131, 104));
		txtRematch.setText(LanguageController.getValue("_T_FOOTER_REMATCH"));
		txtRematch.setTypeface(Global.tf_miriad);
		RelativeLayout.LayoutParams txtRematchParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 80 / 480, Global.screenWidth * 32 / 480);
		txtRematchParams.leftMargin = Global.screenWidth * 185 / 480;
		txtRematchParams.topMargin = Global.screenWidth * 64 / 480;
		txtRematch.setGravity(Gravity.CENTER);
		scrollViewBgLayout.addView(txtRematch, txtRematchParams);

		// Chat button
		Button btnChat = new Button(mContext);
		btnChat.setId(R.id.playonline_btn_chat);
		btnChat.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.paper_talk_focus, R.drawable.paper_talk,
				0));
		RelativeLayout.LayoutParams btnChatParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 72 / 480, Global.screenWidth * 72 / 480);
		btnChatParams.leftMargin = Global.screenWidth * 279 / 480;
		scrollViewBgLayout.addView(btnChat, btnChatParams);
		TextView txtChat = new AutoScaleTextView(mContext,
				Global.screenWidth * 3 / 72);
		txtChat.setTextColor(Color.rgb(145, 131, 104));
		txtChat.setText(LanguageController.getValue("_T_FOOTER_CHAT"));
		txtChat.setTypeface(Global.tf_miriad);
		RelativeLayout.LayoutParams txtChatParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 80 / 480, Global.screenWidth * 32 / 480);
		txtChatParams.leftMargin = Global.screenWidth * 275 / 480;
		txtChatParams.topMargin = Global.screenWidth * 64 / 480;
		txtChat.setGravity(Gravity.CENTER);
		scrollViewBgLayout.addView(txtChat, txtChatParams);
		btnChat.setOnClickListener(this);

		// Load button
		Button btnLoad = new Button(mContext);
		btnLoad.setId(R.id.playonline_btn_save);
		btnLoad.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.paper_loadsave_focus, R.drawable.paper_loadsave,
				0));
		RelativeLayout.LayoutParams btnLoadParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 72 / 480, Global.screenWidth * 72 / 480);
		btnLoadParams.leftMargin = Global.screenWidth * 369 / 480;
		scrollViewBgLayout.addView(btnLoad, btnLoadParams);
		TextView txtLoad = new AutoScaleTextView(mContext,
				Global.screenWidth * 3 / 72);
		txtLoad.setTextColor(Color.rgb(145, 131, 104));
		txtLoad.setText(LanguageController.getValue("_T_FOOTER_SAVE"));
		txtLoad.setTypeface(Global.tf_miriad);
		RelativeLayout.LayoutParams txtLoadParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 80 / 480, Global.screenWidth * 32 / 480);
		txtLoadParams.leftMargin = Global.screenWidth * 365 / 480;
		txtLoadParams.topMargin = Global.screenWidth * 64 / 480;
		txtLoad.setGravity(Gravity.CENTER);
		scrollViewBgLayout.addView(txtLoad, txtLoadParams);
		btnLoad.setOnClickListener(this);

		// Undo button
		Button btnBack = new Button(mContext);
		btnBack.setId(R.id.playonline_btn_undo);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.paper_undo_focus, R.drawable.paper_undo,
				0));
		RelativeLayout.LayoutParams btnBackParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 72 / 480, Global.screenWidth * 72 / 480);
		btnBackParams.leftMargin = Global.screenWidth * 459 / 480;
		scrollViewBgLayout.addView(btnBack, btnBackParams);
		TextView txTBack = new AutoScaleTextView(mContext,
				Global.screenWidth * 3 / 72);
		txTBack.setTextColor(Color.rgb(145, 131, 104));
		txTBack.setText(LanguageController.getValue("_T_FOOTER_BACK"));
		txTBack.setTypeface(Global.tf_miriad);
		RelativeLayout.LayoutParams txTBackParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 80 / 480, Global.screenWidth * 32 / 480);
		txTBackParams.leftMargin = Global.screenWidth * 455 / 480;
		txTBackParams.topMargin = Global.screenWidth * 64 / 480;
		txTBack.setGravity(Gravity.CENTER);
		scrollViewBgLayout.addView(txTBack, txTBackParams);
		btnBack.setOnClickListener(this);

		// Request Draw button
		Button btnReqDraw = new Button(mContext);
		btnReqDraw.setId(R.id.playonline_btn_requestdraw);
		btnReqDraw.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.peace_active, R.drawable.peace, 0));
		RelativeLayout.LayoutParams btnReqDrawParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 72 / 480, Global.screenWidth * 72 / 480);
		btnReqDrawParams.leftMargin = Global.screenWidth * 549 / 480;
		scrollViewBgLayout.addView(btnReqDraw, btnReqDrawParams);
		TextView txtReqDraw = new AutoScaleTextView(mContext,
				Global.screenWidth * 3 / 72);
		txtReqDraw.setTextColor(Color.rgb(145, 131, 104));
		txtReqDraw.setText(LanguageController
				.getValue("_T_FOOTER_REQUEST_DRAW"));
		txtReqDraw.setTypeface(Global.tf_miriad);
		RelativeLayout.LayoutParams txtReqDrawParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 80 / 480, Global.screenWidth * 32 / 480);
		txtReqDrawParams.leftMargin = Global.screenWidth * 545 / 480;
		txtReqDrawParams.topMargin = Global.screenWidth * 64 / 480;
		txtReqDraw.setGravity(Gravity.CENTER);
		scrollViewBgLayout.addView(txtReqDraw, txtReqDrawParams);
		btnReqDraw.setOnClickListener(this);

		chatLV = new ListView(mContext);
		chatLV.setBackgroundResource(R.drawable.bg_notification);
		// Always-scroll transcript mode keeps the newest chat line in view when messList grows.
		chatLV.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatLV.setCacheColorHint(0);
		chatLV.setItemsCanFocus(true);
		chatLV.setDivider(null);
		chatLV.setDividerHeight(0);
		chatLV.setVisibility(View.GONE);
		chatLV.setPadding(0, 0, 0, Global.screenWidth * 7 / 480);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				Global.screenWidth * 400 / 480, Global.screenWidth * 50 / 480);
		// Placed over the bottom strip, 57/480 of the width above the screen bottom; it stays
		// hidden until shown.
		lParams.topMargin = Global.screenHeight - Global.screenWidth * 57 / 480;
		this.addView(chatLV, lParams);

		chatAdp = new ChatAdapter(mContext, Global.screenWidth * 400 / 480,
				Global.screenWidth * 25 / 480, messList);
		chatLV.setAdapter(chatAdp);

		chatTimer = new Timer("chat");
	}

	/**
	 * Replaces any running limitTimer with a new one-second timer whose ticks are posted to the UI
	 * thread. The remaining seconds are 120-(delta+timeResume)/1000. With timeResume 30000 and
	 * delta 35000, that is 55, so the label appears and reads 55.
	 */
	private void startLimitTimer() {
		if (limitTimer != null) {
			// Setting the flag before cancelling makes any tick the old timer already posted
			// return without acting.
			isLimitTimerCancel = true;

			limitTimer.cancel();
			limitTimer = null;
		}

		limitTimer = new CustomTimer(0, 1000,
				"Tournament Play Layout LimitTimer: "
						+ tournamentMatchInfo.getMatchId()) {

			@Override
			public void onUpdateTimer(Timer t, final long delta) {
				TournamentPlayLayout.this.post(new Runnable() {

					@Override
					public void run() {
						// Runnables posted before a cancel can still run afterwards. This flag
						// turns them into no-ops.
						if (isLimitTimerCancel) {
							return;
						}

						// warn once when less than a minute is left
						if (limitFlag && 120 - (delta + timeResume) / 1000 < 60) {
							if ((playerSide == 0 && mChessBoard
									.getChessController().isYouRed() && mChessBoard
									.getChessController().isRedTurn())
									|| (playerSide == 1
											&& !mChessBoard.getChessController()
													.isYouRed() && !mChessBoard
											.getChessController()
											.isRedTurn())) {
								Toast.makeText(
										mContext,
										LanguageController
												.getValue("_T_TIMELEFT"),
										Toast.LENGTH_SHORT).show();
							}
							limitFlag = false;
						}

						if (120 - (delta + timeResume) / 1000 < 60) {
							tvTimeLimit.setVisibility(View.VISIBLE);
						} else {
							tvTimeLimit.setVisibility(View.GONE);
						}

						// Clamps the label at "0" so it never shows a negative count.
						// cancelTimeLimit parses this text back.
						tvTimeLimit
								.setText((120 - (delta + timeResume) / 1000) < 0 ? "0"
										: "" + (120 - (delta + timeResume) / 1000));

						// Integer division makes this true only once delta+timeResume reaches
						// 121000 ms, one full second after the label first shows 0.
						if (120 - (delta + timeResume) / 1000 < 0) {
							// The negated test is false when the expired turn is the local side's:
							// side 0 on red's turn, or side 1 on black's turn with the game
							// unfinished. As grouped, the finished check applies only to the
							// side-1 term. Otherwise the expired turn belongs elsewhere.
							if (!((playerSide == 0 && mChessBoard
									.getChessController().isRedTurn())
									|| (playerSide == 1
											&& !mChessBoard
													.getChessController()
													.isRedTurn() && !mChessBoard
												.isgGameFinished()))) {
								// Only when the turn is the other side's is the opponent treated
								// as possibly disconnected. The player whose turn it is gets
								// passed in.
								if ((mChessBoard.getChessController()
										.isRedTurn() && playerSide != 0)
										|| (!mChessBoard.getChessController()
												.isRedTurn() && playerSide != 1)) {
									processOpponentSeemDisconnect(mChessBoard
											.getChessController().isRedTurn() ? redPlayer
											: blackPlayer);
								}
							} else {
								// The local side's own clock ran out. A packet of type 6 is sent,
								// and only if the send returns 0 is the local side marked as
								// loser, announced and the result saved.
								try {
									JSONObject data = new JSONObject();
									data.put("PACKET_TYPE", 6);

									int sendDataResult = ChessCore
											.SendMatchData(
													0,
													tournamentMatchInfo
															.getMatchId(),
													data.toString());

									if (sendDataResult == 0) {
										if (playerSide == 0) {
											mChessBoard.setRedWin(false);
										} else if (playerSide == 1) {
											mChessBoard.setRedWin(true);
										}

										Toast.makeText(
												mContext,
												ChessCore
														.GetClientContextNickName()
														+ " "
														+ LanguageController
																.getValue("_T_ONLINE_TIMEOUT")
														+ "!", Toast.LENGTH_LONG)
												.show();

										onFinishGame();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Cleared whether or not the send succeeded, so a later restart
								// counts from zero.
								timeResume = 0;
							}

							// Stops further ticks from acting. The timer object itself is left
							// running until the next cancel.
							isLimitTimerCancel = true;
						}
					}
				});
			}
		};
		isLimitTimerCancel = false;
		limitTimer.start();
	}

	private void stopLimitTimer() {
	}

	private void stopWaitPingTimer() {
	}

	/**
	 * Stops the countdown and records the time used from the label. A label of "75" gives
	 * (120-75)*1000=45000, and "0" gives 120000. The label must always hold an integer, which the
	 * countdown and the initial "120" ensure.
	 */
	public void cancelTimeLimit() {
		if (limitTimer != null) {
			isLimitTimerCancel = true;

			limitTimer.cancel();
			limitTimer = null;
		}

		timeResume = (120 - Integer.parseInt(tvTimeLimit.getText().toString())) * 1000;
	}

	/**
	 * Applies a move received from the opponent. The previous move is closed first, then the new
	 * one is made, and the turn's clock and wait timers are reset.
	 */
	public void makeMove(int fromX, int fromY, int toX, int toY) {
		mChessBoard.endLastMove();
		mChessBoard.makeMove(fromX, fromY, toX, toY);
		timeResume = 0;
		
		stopLimitTimer();
		stopWaitResponseTimer();
		stopWaitPingTimer();
	}

	@Override
	public void onStartGame() {
	}

	@Override
	public void onFinishGame() {
		saveGameResult();
	}

	/**
	 * Called by the board when the local player moves. The coordinates go out as a type 0 packet,
	 * and SendMatchData's result is returned to the board. A JSONException is only printed, so the
	 * packet is sent with whatever fields were added before it.
	 */
	@Override
	public int onStartMove(int fx, int fy, int tx, int ty) {
		JSONObject data = new JSONObject();
		try {
			data.put("PACKET_TYPE", 0);
			data.put("FromX", fx);
			data.put("FromY", fy);
			data.put("ToX", tx);
			data.put("ToY", ty);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		int sendDataResult = ChessCore.SendMatchData(0,
				tournamentMatchInfo.getMatchId(), data.toString());

		// 0 is the success code throughout this class. Only a successful send hides the countdown
		// and stops the timer.
		if (sendDataResult == 0) {
			timeResume = 0;

			tvTimeLimit.setVisibility(View.GONE);
			cancelTimeLimit();
		}

		return sendDataResult;
	}

	@Override
	public void onFinishMove(int fx, int fy, int tx, int ty) {
	}

	@Override
	public void onFinishMoveUpgrade() {
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void showChessBoardError(int typeError) {
	}

	/**
	 * Starts a one-shot check on a silent opponent. After at least 5000 ms, the opponent is pinged
	 * according to playerSide and turn. A ping result of 0 starts a ten-second waitPingTimer; any
	 * other result logs out and reports error 1 on the UI thread. The argument is only
	 * null-checked; the ping target comes from playerSide and turn.
	 */
	public void processOpponentSeemDisconnect(Player theOtherPlayer) {
		if (theOtherPlayer == null) {
			return;
		}

		if (waitResponseTimer != null) {
			waitResponseTimer.cancel();
			waitResponseTimer = null;
		}

		waitResponseTimer = new CustomTimer(0, 1000,
				"Tournament Play Layout WaitResponseTimer: "
						+ tournamentMatchInfo.getMatchId()) {
			@Override
			public void onUpdateTimer(Timer t, long delta) {
				if (delta >= 5000) {
					// Stays 0 when neither side-and-turn case matches, so that case also takes the
					// waitPingTimer branch without pinging.
					int ret = 0;
					if (playerSide == 0
							&& !mChessBoard.getChessController().isRedTurn()) {
						ret = ChessCore.pingUser(blackPlayer.getUserId(),
								tournamentMatchInfo.getMatchId());
					} else if (playerSide == 1
							&& mChessBoard.getChessController().isRedTurn()) {
						ret = ChessCore.pingUser(redPlayer.getUserId(),
								tournamentMatchInfo.getMatchId());
					}

					if (ret == 0) {
						waitPingTimer = new CustomTimer(0, 10000, "WaitPingTimer") {
							@Override
							public void onUpdateTimer(Timer t, long delta) {
								TournamentPlayLayout.this.post(new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						};
						waitPingTimer.start();
					} else {
						ChessCore.Logout();
						TournamentPlayLayout.this.post(new Runnable() {

							@Override
							public void run() {
								Global.mainAct.handleError(1);
							}
						});
					}

					// Stopping the timer after the first tick at 5000 ms or more means the ping
					// happens once per call.
					stopWaitResponseTimer();
				}
			}
		};
		waitResponseTimer.start();

		Toast.makeText(mContext, LanguageController.getValue("_T_NO_TIMEOUT"),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Does nothing when no timer is set, so repeated calls are harmless.
	 */
	public void stopWaitResponseTimer() {
		if (waitResponseTimer != null) {
			waitResponseTimer.cancel();
			waitResponseTimer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops the chat Timer's thread once the view leaves the window. Nulling it
		// prevents a second cancel.
		if (chatTimer != null) {
			chatTimer.cancel();
			chatTimer = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Callback contract for leaving this layout. The constructor accepts an implementation as its
	 * third argument.
	 */
	public interface IChessTournamentPlay {
		public void onClickBackTournamentPlayLayout();
	}

	// Save Game Result
	void saveGameResult() {
		final ProgressDialog dialog = new ProgressDialog(this.getContext());

		new AsyncTask<Object, Void, Object>() {
			protected void onPreExecute() {
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("Saving game result...");
				dialog.setCancelable(false);
				dialog.show();
			};

			@Override
			protected Object doInBackground(final Object... args) {
				HttpClient httpClient = new DefaultHttpClient();
				String url = "http://scores.example/gamecenter/ChineseChess/Tournament/save_game_result.php?MatchId=1&Result=4-3";

				// Encodes spaces so the string can be parsed as a request URI.
				url = url.replaceAll(" ", "%20");
				HttpGet httpGet = new HttpGet(url);
				httpGet.getParams().setIntParameter("MatchId", 1);
				InputStream in = null;

				try {
					HttpResponse httpResponse;
					httpResponse = httpClient.execute(httpGet);
					in = httpResponse.getEntity().getContent();

					BufferedInputStream bis = new BufferedInputStream(in);

					// The buffer starts at 20 bytes and grows as the body is read one byte at a
					// time until read returns -1.
					ByteArrayBuffer baf = new ByteArrayBuffer(20);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}

					// Decodes the body with the platform default charset. The text is then shown
					// in a toast posted to the UI thread.
					final String text = new String(baf.toByteArray());

					TournamentPlayLayout.this.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(
									mContext,
									"TournamentPlayLayout: " + text,
									Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				return null;
			}

			protected void onPostExecute(Object result) {
				dialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
	}
}
