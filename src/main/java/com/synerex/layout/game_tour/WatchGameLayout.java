/*
 * Replays a recorded tournament match move by move on a ChessBoard, with play/pause, undo/redo, a
 * jump-to-move history list, speed settings and a result popup at the end. The constructor parses
 * the match text into the controller's History, then builds the board, toolbar, footer and ad
 * views in that order. Once a VsPopUp is dismissed the board is started, and onStartGame and then
 * each onFinishMove schedule the next recorded move on a Timer after moveDelay milliseconds. The
 * shared stop flag halts that chain. Past the last move, the recorded result string chooses the
 * result popup, and closing it leads to the exit confirmation.
 */
package com.synerex.layout.game_tour;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.synerex.activity.ChineseChessMainActivity;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.History;
import com.synerex.chess_engine.Move;
import com.synerex.chess_engine.Player;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.database.DBManager;
import com.synerex.delegate.IChessHeader;
import com.synerex.dialog.SaveGameDialog;
import com.synerex.layout.game_tour.classic_history.ClassicHistoryPopup;
import com.synerex.layout.game_tour.matchlist.MatchData;
import com.synerex.popup.CongratulationPopUp;
import com.synerex.popup.VsPopUp;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the board's callback target, so the board's start and move-finished events drive the
 * autoplay loop here, and it handles clicks for all footer buttons by view id.
 */
public class WatchGameLayout extends RelativeLayout implements ChessBoard.IChessBoard, View.OnClickListener {
	private String TAG = WatchGameLayout.class.getSimpleName();
	private ChessBoard mChessBoard;
	private Context mContext;
	private int width, height;
	private Button btnHome, btnSpeed, btnReplay;
	private Button btnUndo, btnRedo, btnHistory;
	private IChessHeader delegate;
	/**
	 * Selects the banner offset formula in addAds; it keeps its initial value of 0 in the code
	 * here.
	 */
	private int screenType = 0;
	private boolean showResult = false;
	/**
	 * Autoplay pause flag: while true, onStartGame and onFinishMove clear the board's effect state
	 * and schedule nothing.
	 */
	private boolean stop = false;
	private ChessController chessController = new ChessController();
	/**
	 * 10 rows by 9 columns of piece codes, filled by ChessCommon.initStartDesk and handed to the
	 * ChessBoard, which reads it as its position.
	 */
	private int[][] g_setQuanCo = new int[10][9];
	private boolean g_GameFinished = false;
	/**
	 * Set by the constructor so other screens can reach the newest layout through getInstance; a
	 * later construction replaces it.
	 */
	public static WatchGameLayout instance;
	private MatchData matchData;
	/**
	 * heightHead is the toolbar height on a 480-wide design and is scaled by width/480, so it is
	 * 100 px at width 480. menuClick is the value passed to delegate.onClickPlay.
	 */
	private int heightHead = 100, menuClick = 1;
	/**
	 * Created anew for each scheduled move and cancelled on pause and in onDestroyLayout. Its task
	 * runs off the UI thread.
	 */
	private Timer moveTimer;
	private int moveDelay;//in milliseconds
	private TextView txtReplay;
	private RelativeLayout bgrBanner , layoutBannerView ,  layoutToolBar;
	private View lineTopBanner;
	private boolean isPremiumUser;
	private int contentW, contentTopMargin;

	/**
	 * The order matters. initMatchGame must fill the history before setupUI creates the ChessBoard
	 * around chessController and g_setQuanCo.
	 */
	public WatchGameLayout(Context context, int width, int height, MatchData _matchData, IChessHeader delegate, boolean premiumUser) {
		super(context);
		instance = this;
		mContext = context;
		this.width = width;
		this.height = height;
		this.delegate = delegate;
		isPremiumUser = premiumUser;
		matchData = _matchData;

		this.openDB();

		initMatchGame();

		setupUI();
	}

	/**
	 * Rebuilds the position after a given ply by replaying moves 0..turn from the fixed starting
	 * layout, rather than stepping undo/redo. For example, turn 6 applies seven moves.
	 */
	@SuppressWarnings("deprecation") private void changeBoardtoTurn(int turn) {
		// Out-of-range turns, including -1 and any value when the history is empty, are ignored
		// and leave the board as it is.
		if (turn >= 0 && turn < mChessBoard.getChessController().getHistory().getSize()) {
			// Khởi tạo bàn cờ theo Statup
			int[][] board = new int[][]{{4, 6, 3, 2, 1, 2, 3, 6, 4}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 5, 0, 0, 0, 0, 0, 5, 0}, {7, 0, 7, 0, 7, 0, 7, 0, 7}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {14, 0, 14, 0, 14, 0, 14, 0, 14}, {0, 12, 0, 0, 0, 0, 0, 12, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {11, 13, 10, 9, 8, 9, 10, 13, 11}};

			// Apply nước đi từ đầu đến khi fairly.
			for (int i = 0; i <= turn; i++) {
				// Only squares are copied: the piece at the from square overwrites the target,
				// which removes any captured piece, and the from square is cleared.
				Move move = mChessBoard.getChessController().getHistory().getMove(i);
				board[move.getToY()][move.getToX()] = board[move.getFromY()][move.getFromX()];
				board[move.getFromY()][move.getFromX()] = 0;
			}

			// Copies the rebuilt layout into the board's own array so that display() draws it.
			ChessCommon.setNewBoard(board, mChessBoard.getgSetQuanCo());

			// Moves the history cursor to match, so that later redo and autoplay continue from
			// this ply.
			mChessBoard.getChessController().getHistory().setTurn(turn);

			// hiển thị
			mChessBoard.display();
		}
	}

	/**
	 * Opens the speed drop-down under the speed button. Rows 0 to 4 set preset move delays of 1 to
	 * 5 seconds, and row 5 opens the custom dialog.
	 */
	private void changeSpeed() {
		// Popup row height scales with width: at width 480 it is 48 px, and the popup is a third
		// of the width.
		int  h = width * 48 / 480;
		new ChangeSpeedPopup(mContext, width / 3, h) {
			@SuppressWarnings("deprecation") @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int speed;
				switch (position) {
					// The fastest row is the only preset with a 250 ms animation. It saves all
					// three keys itself and returns, skipping the shared save of 500 below.
					case 0:
						moveDelay = 1000;
						mChessBoard.setAnimationTime(250);
						Global.editor.putInt("Tour_Move_Delay", 1000 );
						Global.editor.putLong("Tour_Animation", 250);
						Global.editor.putInt("Tour_Select_Speed", 0);
						Global.editor.commit();
						getPopup().dismiss();
						return;
					case 1:
						moveDelay = 2000;
						mChessBoard.setAnimationTime(500);
						Global.editor.putInt("Tour_Move_Delay", 2000 );
						speed = 1;
						break;
					case 2:
						moveDelay = 3000;
						mChessBoard.setAnimationTime(500);
						Global.editor.putInt("Tour_Move_Delay", 3000 );
						speed = 2;
						break;
					case 3:
						moveDelay = 4000;
						mChessBoard.setAnimationTime(500);
						Global.editor.putInt("Tour_Move_Delay", 4000 );
						speed = 3;
						break;
					case 4:
						moveDelay = 5000;
						mChessBoard.setAnimationTime(500);
						Global.editor.putInt("Tour_Move_Delay", 5000 );
						speed = 4;
						break;
					// The custom entry saves nothing here. showDialogCustomSpeed persists its own
					// values, with selection index 5.
					case 5:
						showDialogCustomSpeed();
						getPopup().dismiss();
						return;
					// Unexpected positions fall back to a 2 s delay and 500 ms animation for this
					// session only, with nothing written to preferences.
					default:
						moveDelay = 2000;
						mChessBoard.setAnimationTime(500);
						MyLogger.d(TAG, "Error");
						getPopup().dismiss();
						return;
				}
				// Rows 1 to 4 reach this point after their delay is put. Each shares the 500 ms
				// animation and stores its row index as the selected speed.
				Global.editor.putLong("Tour_Animation", 500);
				Global.editor.putInt("Tour_Select_Speed", speed );
				Global.editor.commit();
				getPopup().dismiss();
			}
		}.getPopup().showAsDropDown(btnSpeed, 0, 0);
	}

	/**
	 * Returns the last constructed layout, or null before any construction.
	 */
	public static WatchGameLayout getInstance() {
		return instance;
	}

	/**
	 * With match data, it replaces the default controller with one holding both recorded player
	 * names as human players and loads the recorded moves. Without it, it sends the user back to
	 * the tournament screen.
	 */
	private void initMatchGame() {
		if (matchData != null) {
			// The remaining constructor arguments are passed as given. initStartDesk then resets
			// g_setQuanCo to the opening position used by the board.
			chessController = new ChessController(new Player(matchData.getRedName(), Player.PlayerType.HUMAN), new Player(matchData.getBlackName(), Player.PlayerType.HUMAN), 7, 7, true, 2, 0);
			MyLogger.d(TAG, matchData.getData());
			ChessCommon.initStartDesk(g_setQuanCo);
			g_GameFinished = false;
			// A non-numeric coordinate token aborts parsing with a toast. Moves parsed before the
			// bad token stay in the history, so a partial game can still be replayed.
			try {
				setHistory(matchData.getData(), chessController.getHistory());
			} catch (NumberFormatException e) {
				Toast.makeText(mContext, "Match Data Error!", Toast.LENGTH_LONG).show();
			}
		} else {
			// The switch back is delayed by 1.5 s through a Handler on the calling thread's
			// looper, and only happens if the main activity instance exists.
			if (ChineseChessMainActivity.getInstance() != null) {
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						ChineseChessMainActivity.getInstance().showGameTourLayout();
					}
				}, 1500L);
			}
		}
	}
	/**
	 * Premium users get no banner views at all. For others, the banner container sits directly
	 * above the footer, with a thin top line and a banner holder under it.
	 */
	private void initViewAds() {
		if (!isPremiumUser) {
			bgrBanner = new RelativeLayout(mContext);
			bgrBanner.setId(R.id.id_bgr_banner_relax);
			LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(ABOVE,R.id.play_offline_footer);
			addView(bgrBanner,params1);

			lineTopBanner = new View(mContext);
			lineTopBanner.setId(R.id.id_line_top_banner);
			// The line is width/480 px tall, which is 1 px at width 480 and 2 px at 960.
			LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,width / 480);
			params2.addRule(CENTER_HORIZONTAL);
			bgrBanner.addView(lineTopBanner,params2);

			layoutBannerView = new RelativeLayout(mContext);
			layoutBannerView.setId(R.id.id_layout_banner_relax);
			LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params3.addRule(BELOW, R.id.id_line_top_banner);
			bgrBanner.addView(layoutBannerView,params3);

			addBanner();
		}
	}

	/**
	 * Sizes the board from Global.contentW on a 480-unit design. At contentW 480 the board view is
	 * 456 by 506 px, since 480*19/20 = 456 and 480*19/18 truncates to 506.
	 */
	private void initViewChessBoard() {
		contentW = Global.contentW;
		RelativeLayout boardLayout = new RelativeLayout(mContext);
		// Adds vertical padding of 20 px at contentW 480 inside the board background.
		boardLayout.setPadding(0, 20*contentW/480, 0, 20*contentW/480);
		boardLayout.setBackgroundResource(R.drawable.board_background);
		boardLayout.setId(R.id.play_offline_board);
		// The BELOW rule names the header id, which is only added later. RelativeLayout resolves
		// rules by id at layout time, so the order of addView calls is not a problem.
		LayoutParams boardParams = new LayoutParams(LayoutParams.MATCH_PARENT,CommonUtils.Const.BOARD_HEIGHT * contentW / 480);
		boardParams.addRule(CENTER_IN_PARENT);
		boardParams.addRule(BELOW, R.id.play_offline_info_header);
		boardParams.setMargins(0, width * 0 / 480, 0, 0);
		addView(boardLayout, boardParams);

		// The board shares chessController and g_setQuanCo with this layout, so the history parsed
		// earlier is what it replays.
		mChessBoard = new ChessBoard((Activity) mContext, contentW*19/20,contentW * 19 / 18, this, g_setQuanCo, chessController, g_GameFinished);
		LayoutParams chessboardParams = new LayoutParams(contentW*19/20,contentW * 19 / 18);
		chessboardParams.addRule(CENTER_IN_PARENT);
		boardLayout.addView(mChessBoard, chessboardParams);
		// Replay mode on the board. The 500 ms animation is a default that setupUI later
		// overwrites with the saved value.
		mChessBoard.setReplay(true);
		mChessBoard.setAnimationTime(500);
	}

	/**
	 * Five 50/480-wide buttons in a footer 80/480 of width tall. Their left margins step by
	 * 96/480, so at width 480 they start at 23, 119, 215, 311 and 407 px. All clicks go to
	 * onClick, keyed by id.
	 */
	@SuppressWarnings("deprecation") private void initViewFooterPlay() {
		RelativeLayout footer = new RelativeLayout(mContext);
		footer.setId(R.id.play_offline_footer);
		LayoutParams params = new LayoutParams(Global.screenWidth, width * 80/480);
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(footer, params);

		btnHome = new Button(mContext);
		btnHome.setId(R.id.watch_game_btn_home);
		btnHome.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_home, R.drawable.btn_home, 0));
		LayoutParams btnParams1 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		btnParams1.addRule(CENTER_VERTICAL);
		btnParams1.leftMargin = width * 23 / 480;
		footer.addView(btnHome, btnParams1);
		btnHome.setOnClickListener(this);

		btnReplay = new Button(mContext);
		btnReplay.setId(R.id.watch_game_btn_replay);
		btnReplay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_autoplay_play, R.drawable.ic_autoplay_stop, 0));
		LayoutParams btnParams2 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		btnParams2.leftMargin = width * 119 / 480;
		btnParams2.addRule(CENTER_VERTICAL);
		footer.addView(btnReplay, btnParams2);
		btnReplay.setOnClickListener(this);

		btnUndo = new Button(mContext);
		btnUndo.setId(R.id.play_footer_undo);
		btnUndo.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.paper_undo, R.drawable.paper_undo, 0));
		LayoutParams btnParams3 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		btnParams3.leftMargin = width * 215 / 480;
		btnParams3.addRule(CENTER_VERTICAL);
		footer.addView(btnUndo, btnParams3);
		btnUndo.setOnClickListener(this);

		btnRedo = new Button(mContext);
		btnRedo.setId(R.id.play_footer_redo);
		btnRedo.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.paper_redo, R.drawable.paper_redo, 0));
		LayoutParams btnParams4 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		btnParams4.leftMargin = width * 311 / 480;
		btnParams4.addRule(CENTER_VERTICAL);
		footer.addView(btnRedo, btnParams4);
		btnRedo.setOnClickListener(this);

		btnHistory = new Button(mContext);
		btnHistory.setId(R.id.watch_game_btn_history);
		btnHistory.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_history_game, R.drawable.ic_history_game, 0));
		LayoutParams btnParams6 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		btnParams6.leftMargin = width * 407 / 480;
		btnParams6.addRule(CENTER_VERTICAL);
		footer.addView(btnHistory, btnParams6);
		btnHistory.setOnClickListener(this);
	}

	/**
	 * Must run after initViewChessBoard, because the player names are read from mChessBoard. The
	 * header holds three centred text rows, and a separate toolbar of the same height overlays it
	 * with the menu and speed buttons.
	 */
	@SuppressWarnings({"deprecation"}) private void initViewToolbar() {
		RelativeLayout header = new RelativeLayout(mContext);
		header.setBackgroundResource(R.drawable.topbar);
		header.setId(R.id.play_offline_info_header);
		// Header height is heightHead scaled, so 100 px at width 480.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, heightHead * width / 480);
		headerParams.addRule(CENTER_HORIZONTAL);
		addView(header, headerParams);

		TextView txtPlayers = new TextView(mContext);
		txtPlayers.setPadding(width * 10 / 480, 0, width * 10/480, 0);
		txtPlayers.setTypeface(Global.tf_Roboto, Typeface.BOLD);
		txtPlayers.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 18  / 480);
		String head = "";
		// Shows nothing when there is no match, or if the board does not exist yet.
		if (matchData != null) {
			head = (mChessBoard != null ? mChessBoard.getChessController().getRedName() + " - " + mChessBoard.getChessController().getBlackName() : "");
		}
		txtPlayers.setText(head);
		txtPlayers.setTextColor(ContextCompat.getColor(mContext,R.color.color_fac140));
		txtPlayers.setSingleLine();
		txtPlayers.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtPlayers.setSelected(true);
		txtPlayers.setGravity(Gravity.CENTER);
		LayoutParams txtPlayerParams = new LayoutParams(width * 380 / 480, width * 30 / 480);
		// The three rows sit at top margins 8, 37 and 65 (scaled by width/480), each 30 tall:
		// players, then result, then event name.
		txtPlayerParams.topMargin = width * 8 / 480;
		txtPlayerParams.addRule(CENTER_HORIZONTAL);
		header.addView(txtPlayers, txtPlayerParams);

		TextView resultView = new TextView(mContext);
		resultView.setPadding(width * 10/480,0,width * 10/480,0);
		resultView.setTypeface(Global.tf_Roboto, Typeface.BOLD);
		resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 18/480);
		resultView.setTextColor(ContextCompat.getColor(mContext, androidx.media2.widget.R.color.white));
		resultView.setSingleLine();
		resultView.setGravity(Gravity.CENTER);
		resultView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		resultView.setSelected(true);
		LayoutParams resultParams = new LayoutParams(width *380/480,width * 30/480);
		resultParams.topMargin = width*37/480;
		resultParams.addRule(CENTER_HORIZONTAL);
		header.addView(resultView,resultParams);
		if (matchData != null){
			resultView.setText(CommonUtils.getTextResult(matchData.getResult()));
		}


		TextView eventView = new TextView(mContext);
		eventView.setPadding(width * 10/480,0,width * 10/480,0);
		eventView.setTypeface(Global.tf_Roboto, Typeface.BOLD);
		eventView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 18/480);
		eventView.setTextColor(ContextCompat.getColor(mContext, androidx.media2.widget.R.color.white));
		eventView.setSingleLine();
		eventView.setGravity(Gravity.CENTER);
		eventView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		eventView.setSelected(true);
		LayoutParams eventParams = new LayoutParams(width * 380/480, width * 30/480);
		eventParams.topMargin = width*65/480;
		eventParams.addRule(CENTER_HORIZONTAL);
		header.addView(eventView,eventParams);
		// The event name is looked up by the match's event id through DBManager, which openDB
		// opened in the constructor.
		if (matchData != null){
			eventView.setText(DBManager.getEventbyID(matchData.getEventId()).getName());
		}else{
			eventView.setText("");
		}

		Button btnMenu = new Button(mContext);
		btnMenu.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_menu_head, R.drawable.ic_menu_head, 0));
		LayoutParams menuParams = new LayoutParams(width * 60 / 480, width * 60 / 480);
		// Left margin is derived from a shared toolbar constant, shifted left by width/40.
		menuParams.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
		menuParams.addRule(CENTER_VERTICAL);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Autoplay pauses before the delegate takes over, so no timer keeps moving pieces
				// behind the menu.
				if (mChessBoard.isEffect()) setStatusBtnPlay(true);
				delegate.onClickPlay(menuClick);
			}
		});

		btnSpeed = new Button(mContext);
		btnSpeed.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_speed_play, R.drawable.ic_speed_play, 0));
		LayoutParams speedParams = new LayoutParams(width * 60 / 480, width * 60 / 480);
		speedParams.leftMargin = width * 410 / 480;
		speedParams.addRule(CENTER_VERTICAL);
		btnSpeed.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				changeSpeed();
			}
		});
		// Added last and with the same height as the header, so it is drawn over the header at the
		// top of the screen and its buttons stay clickable above the text rows.
		layoutToolBar = new RelativeLayout(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, heightHead * width / 480);
		layoutToolBar.setLayoutParams(params);
		layoutToolBar.setId(R.id.id_layout_toolbar);

		layoutToolBar.addView(btnMenu, menuParams);
		layoutToolBar.addView(btnSpeed, speedParams);
		addView(layoutToolBar);
	}

	/**
	 * Hiển thị kết quả trận đấu; đóng popup sẽ thoát khỏi ván cờ.
	 */
	private void onFinishGame(String result) {
		// Spaces are removed first so that "1 - 0" matches too. The checks run in order 1-0 (red
		// wins), 0-1 (black wins), 0.5-0.5 (draw), and any other string, including the empty one
		// used when there is no match, only shows a toast.
		result = result.replaceAll(" ", "");
		CongratulationPopUp congratulationPopUp;
		if (result.contains("1-0")) {
			// When the final recorded position is not a finished game per ChessCore, the result
			// came from a resignation, so the losing side is named as surrendering.
			if (!ChessCore.IsGameFinished(mChessBoard.getgSetQuanCo(), mChessBoard)) {
				Toast.makeText(mContext, mChessBoard.getChessController().getBlackName() + " " + LanguageController.getValue("_T_TOUR_SURRENDER") +"!", Toast.LENGTH_LONG).show();
			}
			congratulationPopUp = new CongratulationPopUp(mContext, Global.screenWidth*9/10 , Global.screenWidth, mChessBoard, LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_TITLE")+"\n"+LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_REDWIN"), isPremiumUser);
			// Closing the result popup triggers the home button, which asks whether to leave the
			// match rather than leaving at once.
			congratulationPopUp.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override public void onDismiss() {
					btnHome.performClick();
				}
			});
			congratulationPopUp.show();
			Global.PlaySound_Move(R.raw.win,mContext);
		} else if (result.contains("0-1")) {
			if (!ChessCore.IsGameFinished(mChessBoard.getgSetQuanCo(), mChessBoard)) {
				Toast.makeText(mContext, mChessBoard.getChessController().getRedName() + " " +LanguageController.getValue("_T_TOUR_SURRENDER")+ "!", Toast.LENGTH_LONG).show();
			}
			congratulationPopUp = new CongratulationPopUp(mContext, Global.screenWidth*9/10 , Global.screenWidth, mChessBoard, LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_TITLE")+"\n"+LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_BLACKWIN"), isPremiumUser);
			congratulationPopUp.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override public void onDismiss() {
					btnHome.performClick();
				}
			});
			congratulationPopUp.show();
			Global.PlaySound_Move(R.raw.win,mContext);
		} else if (result.contains("0.5-0.5")) {
			Toast.makeText(mContext, LanguageController.getValue("_T_TOUR_ACCEPT_DRAW"), Toast.LENGTH_LONG).show();
			congratulationPopUp = new CongratulationPopUp(mContext, width*9/10, width, this, LanguageController.getValue("_T_MATCHDRAW"), isPremiumUser);
			congratulationPopUp.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override public void onDismiss() {
					btnHome.performClick();
				}
			});
			congratulationPopUp.show();
			Global.PlaySound_Move(R.raw.win,mContext);
		} else {
			Toast.makeText(mContext, "Unknown Result!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Tries the database on external storage first and uses the copy in the app's data directory
	 * only if that open fails.
	 */
	private void openDB() {
		String path = Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster/ChineseChessDB.db";
		if (!DBManager.openDB(path)) {
			DBManager.openDB("data/data/" + Global.packageName + "/ChineseChessDB.db");
		}
	}

	/**
	 * Copy toàn bộ history từ gia tri (String) vào History
	 *
	 * @param gia_Tri History String
	 * @param history  Class quản lý history
	 */
	private void setHistory(String gia_Tri, History history) {
		// ')', tab and newline are all turned into '/', so a single split yields the token list.
		// Adjacent separators give empty tokens, which still count as positions.
		gia_Tri = gia_Tri.replaceAll("\\)", "\\/");
		gia_Tri = gia_Tri.replaceAll("\t", "\\/");
		gia_Tri = gia_Tri.replaceAll("\n", "\\/");
		String[] move = gia_Tri.split("/");
		int ngang = 0, doc = 0, ngangSau = 0, docSau = 0;
		int checkKey;
		// các giá trị khởi tạo dùng chế độ trả về.
		int[][] board = new int[][]{{4, 6, 3, 2, 1, 2, 3, 6, 4}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 5, 0, 0, 0, 0, 0, 5, 0}, {7, 0, 7, 0, 7, 0, 7, 0, 7}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {14, 0, 14, 0, 14, 0, 14, 0, 14}, {0, 12, 0, 0, 0, 0, 0, 12, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {11, 13, 10, 9, 8, 9, 10, 13, 11}};
		// Tokens are read in groups of 11. Positions 2 to 5 give one move and 7 to 10 a second,
		// each as fromX, fromY, toX, toY. Positions 0, 1 and 6 are skipped.
		for (int i = 0; i < move.length; i++) {
			checkKey = i % 11;
			if (checkKey == 2 || checkKey == 7) {    //vi tri quan
				// Recorded coordinates are mirrored: x becomes 8 - value and y becomes 9 - value.
				// For example, tokens 7,0,7,2 give the move from row 9 col 1 to row 7 col 1.
				ngang = 8 - Integer.parseInt(move[i]);
			} else if (checkKey == 3 || checkKey == 8) {
				doc = 9 - Integer.parseInt(move[i]);
			} else if (checkKey == 4 || checkKey == 9) {
				ngangSau = 8 - Integer.parseInt(move[i]);
			} else if (checkKey == 5 || checkKey == 10) {
				docSau = 9 - Integer.parseInt(move[i]);

				// Only the last token of a move triggers the check and the add, after all four
				// coordinates are set. A move with any coordinate off the 10x9 board is logged and
				// skipped, without changing the local board.
				if (doc < 10 && doc >= 0 && ngang < 9 && ngang >= 0 && docSau < 10 && docSau >= 0 && ngangSau < 9 && ngangSau >= 0) {// kiểm tra
					// đợi hợp lệ
					history.getList().add(new Move(board[doc][ngang], doc * 9 + ngang, docSau * 9 + ngangSau, board[docSau][ngangSau]));
					// setup bàn cờ
					board[docSau][ngangSau] = board[doc][ngang];
					// The local board tracks the position so that each later Move records the
					// correct moving piece and target contents. Squares are encoded as row*9+col,
					// so row 9 col 1 is 82.
					board[doc][ngang] = 0;
				} else {
					// Khởi tạo lỗi
					Log.i("Set Match History", "Match Data Error in turn " + history.getSize());
				}
			}
		}
		// Đặt lại tu thế ban đầu
		history.setTurn(-1);
	}

	/**
	 * Switches between paused (true: play icon, timer cancelled, effect cleared) and running
	 * (false: stop icon). It also sets stop, so callers need not.
	 */
	private void setStatusBtnPlay(boolean stopped) {
		//		stopped = true -> btn Run,
		//		stopped = false -> btn Stop,
		stop = stopped;
		if (stopped) {
			btnReplay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_autoplay_play, R.drawable.ic_autoplay_play, 0));
			if (moveTimer != null) {
				moveTimer.cancel();
			}
			mChessBoard.setEffect(false);
		} else {
			btnReplay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_autoplay_stop, R.drawable.ic_autoplay_stop, 0));
			// If no move is in progress, calls onFinishMove directly to schedule the next move.
			// The arguments are unused there, and while a move is animating its own finish
			// callback continues the chain instead.
			if (!mChessBoard.isEffect()) onFinishMove(1, 1, 1, 1);
		}
	}

	/**
	 * Views are built board first, then toolbar, footer and ads. The saved delay and animation are
	 * applied only when there is a match.
	 */
	@SuppressWarnings("deprecation") private void setupUI() {
		this.setBackgroundResource(R.drawable.bg);
		initViewChessBoard();
		initViewToolbar();
		initViewFooterPlay();
		initViewAds();
		if (matchData != null) {
			// Defaults of 2000 ms delay and 500 ms animation apply until the speed menu stores
			// other values.
			moveDelay = Global.setup.getInt("Tour_Move_Delay", 2000);
			mChessBoard.setAnimationTime(Global.setup.getLong("Tour_Animation", 500));
			// Posted so that the popup is shown from the UI queue after construction. The game
			// starts only when the VsPopUp is dismissed.
			post(new Runnable() {
				@Override public void run() {
					vs = new VsPopUp(mContext, mChessBoard.getChessController().getRedName(), mChessBoard.getChessController().getBlackName(), Global.screenWidth*9/10,Global.screenWidth, mChessBoard, mChessBoard.getChessController().isYouRed());
					vs.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override public void onDismiss() {
							mChessBoard.startGame();
						}
					});
					vs.show();
					Global.PlaySound_Move(R.raw.ready,mContext);
				}
			});
		}
	}
/**
 * Holds the opening versus popup so its dismiss listener can start the board.
 */
private VsPopUp vs;
	/**
	 * Căn giữa Banner
	 *
	 * @param view Banner AdView
	 *             Khong duoc goi new AdView du may man nao . Phai khoi tao o Main Activity
	 */
	public void addAds(View view) {
		// Positions an externally created banner by top margin from the screen bottom. With screen
		// height 800, screen width 480 and ad height 50, case 0 gives 800 - 14 - 40 - 50 = 696.
		LayoutParams bannerParams = new LayoutParams(Global.adv_width, Global.adv_height);
		switch (screenType) {
			case 0:
				bannerParams.topMargin = Global.screenHeight - Global.screenWidth * 14 / 480 - Global.screenWidth * 40 / 480 - Global.adv_height;
				break;
			case 1:
			case 2:
				bannerParams.topMargin = Global.screenHeight - Global.screenWidth * 14 / 480 - Global.adv_height;
				break;
			default:
				break;
		}
		bannerParams.addRule(CENTER_HORIZONTAL);

		addView(view, bannerParams);
	}
	/**
	 * Delegates banner creation into bgrBanner, which initViewAds creates only for non-premium
	 * users.
	 */
	public void addBanner(){
		AdsUtils.showBannerView(mContext, bgrBanner);
	}

	/**
	 * Routes an external back action through the same confirmation dialog as the home button.
	 */
	public void back() {
		btnHome.performClick();
	}

	public ChessBoard getChessBoard() {
		return mChessBoard;
	}

	@SuppressWarnings("deprecation") @Override public void onClick(View v) {
		switch (v.getId()) {
			// Redo pauses autoplay first, but only if a move remains ahead. A second redo follows
			// when the side to move is not human while at least one side is human, so one press
			// can advance two plies.
			case R.id.play_footer_redo:
				if (mChessBoard.isEffect()) {
					if (mChessBoard.getChessController().getHistory().getTurn() < mChessBoard.getChessController().getHistory().getSize() - 1) {
						setStatusBtnPlay(true);
					}
				}
				mChessBoard.redo();
				if (mChessBoard.getChessController().getHistory().getTurn() < mChessBoard.getChessController().getHistory().getSize() - 1) {
					if (!mChessBoard.getChessController().isHumanTurn() && (mChessBoard.getChessController().getRedType() == Player.PlayerType.HUMAN || mChessBoard.getChessController().getBlackType() == Player.PlayerType.HUMAN)) mChessBoard.redo();
				}
				break;
			case R.id.watch_game_btn_hint:
				if (!mChessBoard.isEffect()) mChessBoard.showHint(7, 7);
				else Global.PlaySound_Move(R.raw.denial,mContext);
				break;
			// Jumping from the history list pauses autoplay first. Each list row maps to ply
			// position*2, so row 3 rebuilds the board through move index 6.
			case R.id.watch_game_btn_history:
				if (mChessBoard.isEffect()) setStatusBtnPlay(true);
				new ClassicHistoryPopup(mContext, width, height, this, mChessBoard.getChessController().getHistory(), isPremiumUser) {
					@SuppressWarnings("deprecation") @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						hide();
						changeBoardtoTurn(position * 2);
					}
				}.show();
				break;
			// Nothing is saved or closed until OK. Cancel leaves the replay untouched.
			case R.id.watch_game_btn_home:
				AlertDialog.Builder mHelpDialog = new AlertDialog.Builder(mContext);
				mHelpDialog.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
				mHelpDialog.setIcon(R.drawable.ic_launcher);
				mHelpDialog.setMessage(LanguageController.getValue("_T_EXITDIALOG_ASKLEAVEMATCH"));
				mHelpDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
					// do something when OK clicked
					@Override public void onClick(DialogInterface dialog, int which) {
						// Setting stop first keeps a finishing move from scheduling another. The
						// engine is then quit and the watched board saved to the fixed
						// last-watched file before the match record and the back callback.
						stop = true;
						//quit Engine
						ChessCore.quitGame();
						//Lưu bàn cờ đang xem lần cuối
						ChessCommon.SaveGame(new File(ChessCommon.dataPath + "/" + CommonUtils.WATCH_CHESS_BOARD_LAST), mChessBoard);

						CommonUtils.saveMatchWatchGameLast(matchData);
						delegate.onClickBack();
					}
				});
				mHelpDialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
					}
				});

				mHelpDialog.create().show();
				break;
			case R.id.watch_game_btn_save:
				if (mChessBoard.isEffect() && !mChessBoard.isgGameFinished()) {
					Global.PlaySound_Move(R.raw.denial,mContext);
					return;
				}
				SaveGameDialog saveGameDialog = new SaveGameDialog(mContext, Global.screenWidth, Global.screenHeight, mChessBoard, isPremiumUser);
				saveGameDialog.show();
				break;
			// Toggles the pause flag, and setStatusBtnPlay writes the same value back while
			// updating the icon and timer.
			case R.id.watch_game_btn_replay:
				stop = !stop;

				setStatusBtnPlay(stop);
				break;
			// Undo mirrors redo: it pauses only if a move is behind the cursor, clears the
			// finished flag so replay can continue, and undoes a second ply under the same turn
			// condition.
			case R.id.play_footer_undo:
				if (mChessBoard.isEffect()) {
					if (mChessBoard.getChessController().getHistory().getTurn() >= 0) {
						setStatusBtnPlay(true);
					}
				}
				mChessBoard.undo();
				mChessBoard.setgGameFinished(false);
				if (mChessBoard.getChessController().getHistory().getTurn() >= 0) {
					if (!mChessBoard.getChessController().isHumanTurn() && (mChessBoard.getChessController().getRedType() == Player.PlayerType.HUMAN || mChessBoard.getChessController().getBlackType() == Player.PlayerType.HUMAN)) mChessBoard.undo();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Trong trường hợp người dung thoát bằng cách nhấn back của Activity thì
	 * cần hủy đối tượng này : đối tượng Timer để có thể bật bàn cờ khác.
	 */
	public void onDestroyLayout() {
		// Cancelling drops any scheduled move so that its task cannot touch this board after the
		// layout is gone.
		if (moveTimer != null) {
			moveTimer.cancel();
		}
	}

	/**
	 * The board's game-over callback is left empty. Results come from the recorded string once the
	 * history runs out.
	 */
	@Override public void onFinishGame() {
	}

	/**
	 * Called by the board after each move. The coordinates are not used here; the next move comes
	 * from the history cursor.
	 */
	@Override public void onFinishMove(int y, int x, int tempY, int tempX) {
		if (stop) {
			mChessBoard.setEffect(false);
			return;
		}
		mChessBoard.setEffect(true);
		// A null next move together with a cursor short of the end schedules nothing and shows no
		// result.
		final Move nextMove = mChessBoard.getChessController().getHistory().getNextMove();
		if (nextMove != null) {
			if (moveTimer != null) {
				moveTimer.cancel();
			}
			// Each move gets a fresh named Timer. The previous one is cancelled first, so at most
			// one pending move exists.
			moveTimer = new Timer("WatchGameLayout MoveTimer");
			moveTimer.schedule(new TimerTask() {
				@Override public void run() {
					// TimerTask runs on the timer thread, so the board change is posted back to
					// the UI thread.
					post(new Runnable() {
						@Override public void run() {
							mChessBoard.makeMove(nextMove.getFromX(), nextMove.getFromY(), nextMove.getToX(), nextMove.getToY());
						}
					});
				}
			}, moveDelay);
		}
		else if (mChessBoard.getChessController().getHistory().getTurn() >= mChessBoard.getChessController().getHistory().getSize() - 1) {
			// Reached once the cursor is at or past the last recorded move, where the match's
			// result string decides the popup.
			onFinishGame(matchData != null ? matchData.getResult() : "");
			mChessBoard.setEffect(false);
		}
	}

	@Override public void onFinishMoveUpgrade() {
	}

	/**
	 * Starts the autoplay chain with the same scheduling logic as onFinishMove, honouring a pause
	 * made before the VsPopUp closed.
	 */
	@Override public void onStartGame() {
		if (stop) {
			mChessBoard.setEffect(false);
			return;
		}
		mChessBoard.setEffect(true);
		final Move nextMove = mChessBoard.getChessController().getHistory().getNextMove();
		if (nextMove != null) {
			// schedule để chạy tự động. tạo 1 thread mới tự động
			if (moveTimer != null) {
				moveTimer.cancel();
			}
			moveTimer = new Timer("WatchGameLayout MoveTimer");
			moveTimer.schedule(new TimerTask() {
				@Override public void run() {
					post(new Runnable() {
						@Override public void run() {
							mChessBoard.makeMove(nextMove.getFromX(), nextMove.getFromY(), nextMove.getToX(), nextMove.getToY());
						}
					});
				}
			}, moveDelay);
		} else if (mChessBoard.getChessController().getHistory().getTurn() >= mChessBoard.getChessController().getHistory().getSize() - 1) {
			onFinishGame(matchData != null?matchData.getResult():"");
			mChessBoard.setEffect(false);
		}
	}

	/**
	 * Returns 0 for every move start.
	 */
	@Override public int onStartMove(int fromX,int fromY,int toX,int toY) {
		return 0;
	}

	@Override public void showChessBoardError(int error) {
	}

	/**
	 * Custom speed dialog: the move delay is entered in whole seconds and the animation time in
	 * milliseconds. Both are prefilled from the saved values.
	 */
	public void showDialogCustomSpeed() {
		AlertDialog.Builder builderResolution = new AlertDialog.Builder(mContext);
		builderResolution.setIcon(R.drawable.ic_launcher);
		builderResolution.setTitle(LanguageController.getValue("_T_TOUR_CHANGESPEED"));
		LinearLayout lnTour = new LinearLayout(mContext);
		lnTour.setOrientation(LinearLayout.VERTICAL);
		builderResolution.setView(lnTour);

		TextView textView = new TextView(mContext);
		textView.setText(LanguageController.getValue("_T_TOUR_MOVEDELAY") + ":");
		lnTour.addView(textView);

		LinearLayout lineLayout = new LinearLayout(mContext);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		lnTour.addView(lineLayout);

		final EditText edtMoveDelay = new EditText(mContext);
		edtMoveDelay.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtMoveDelay.setGravity(Gravity.CENTER);
		edtMoveDelay.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		lineLayout.addView(edtMoveDelay);

		TextView txtInfo = new TextView(mContext);
		txtInfo.setText(LanguageController.getValue("_T_NEWGAME_SECOND"));
		txtInfo.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		lineLayout.addView(txtInfo);

		textView = new TextView(mContext);
		textView.setText(LanguageController.getValue("_T_TOUR_ANIMATIONTIME") + ":");
		lnTour.addView(textView);

		lineLayout = new LinearLayout(mContext);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		lnTour.addView(lineLayout);
		final EditText edtAnimation = new EditText(mContext);
		edtAnimation.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtAnimation.setGravity(Gravity.CENTER);
		edtAnimation.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		lineLayout.addView(edtAnimation);

		txtInfo = new TextView(mContext);
		txtInfo.setText(LanguageController.getValue("_T_TOUR_MILISECONDS"));
		txtInfo.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		lineLayout.addView(txtInfo);
		edtAnimation.setText(Global.setup.getLong("Tour_Animation", 500) + "");
		// Stored milliseconds are shown as whole seconds with integer division, so 2500 ms appears
		// as 2.
		edtMoveDelay.setText(Global.setup.getInt("Tour_Move_Delay", 2000) / 1000 + "");

		builderResolution.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				long animation = 500;
				int delayTime = 2;
				// An empty or non-numeric field fails parsing and resets both values to 500 ms and
				// 2 s, even if the other field was valid.
				try {
					animation = Long.parseLong(edtAnimation.getText().toString());
					delayTime = Integer.parseInt(edtMoveDelay.getText().toString());

				}catch (NumberFormatException e){
					animation = 500;
					delayTime = 2;
					Toast.makeText(mContext, "Number Format Exception, value with be set to default!", Toast.LENGTH_SHORT).show();
				}
				// Seconds become milliseconds, so entering 4 gives a 4000 ms delay. The new value
				// applies to the next scheduled move.
				moveDelay = delayTime*1000;
				mChessBoard.setAnimationTime(animation);
				Global.editor.putInt("Tour_Move_Delay", delayTime*1000 );
				Global.editor.putLong("Tour_Animation", animation);
				// Index 5 marks the custom row as selected, matching its position in the speed
				// menu.
				Global.editor.putInt("Tour_Select_Speed", 5);
				Global.editor.commit();
			}
		});
		builderResolution.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
			}
		});
		builderResolution.create().show();
	}
}
