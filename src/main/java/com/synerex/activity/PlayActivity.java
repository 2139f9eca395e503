package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.synerex.activity.base.BaseAppActivity;
import com.synerex.app.views.fragment.home.NewGameFragment;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.MatchControlData;
import com.synerex.chess_engine.Player.PlayerType;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.dialog.SaveGameDialog;
import com.synerex.layout.Play_Footer_Layout;
import com.synerex.layout.Play_Timer;
import com.synerex.layout.newgame.NewGamesLayoutV2;
import com.synerex.popup.CongratulationPopUp;
import com.synerex.popup.VsPopUp;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.somestudio.ccmonline.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen and the ChessBoard share g_setQuanCo, chessController and g_GameFinished only through
 * the ChessBoard constructor, so onCreate must finish loading them before setupUI runs.
 */
public class PlayActivity extends BaseAppActivity implements ChessBoard.IChessBoard {
	private String TAG = PlayActivity.class.getSimpleName();

	private RelativeLayout rlMain;
	private RelativeLayout layoutBannerView,bgrBanner;
	private View lineTopBanner;
	/**
	 * Grid of 10 rows by 9 columns, matching the 10 ranks and 9 files of a Chinese chess board;
	 * onCreate replaces it when a match is loaded.
	 */
	private int[][] g_setQuanCo = new int[10][9];
	/**
	 * Default controller, used only when neither the intent JSON nor a file supplies one.
	 */
	private ChessController chessController = new ChessController();
	private boolean g_GameFinished = false;
	private ChessBoard mChessBoard;

	/**
	 * Stays true unless the intent JSON parses fully. While it is true, onCreate tries the intent
	 * data URI as a file, and the slide transition on leaving is skipped.
	 */
	private boolean isOutSide = true;

	/**
	 * Copied from Global when the field is initialised; it is refreshed only in the file-loading
	 * branch of onCreate, when Global was still zero.
	 */
	private int width = Global.screenWidth, height = Global.screenHeight;

	private Play_Timer timer;
	private Button btnMenu;

	private boolean isPremiumUser;
	/**
	 * Stays -1 until setupUI reads it from the controller; myOnBackPressed saves a resumable game
	 * only for types 0 and 2.
	 */
	private int gameType = -1;

	/**
	 * Adds the ad banner only for non-premium users, anchored above the footer by id; the footer
	 * is added later, which works because RelativeLayout resolves rules at layout time.
	 */
	private void initBanner() {

		if (!isPremiumUser) {
			bgrBanner = new RelativeLayout(this);
			bgrBanner.setId(R.id.id_bgr_banner_relax);

			LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.ABOVE,R.id.play_offline_footer);
			rlMain.addView(bgrBanner, p);

			lineTopBanner = new View(this);
			lineTopBanner.setId(R.id.id_line_top_banner);

			// The separator line is width/480 px tall with integer division, so a 720 px screen
			// gives 1 px and a 1080 px screen gives 2 px.
			p = new LayoutParams(LayoutParams.WRAP_CONTENT, width * 1 / 480);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgrBanner.addView(lineTopBanner, p);

			layoutBannerView = new RelativeLayout(this);
			layoutBannerView.setId(R.id.id_layout_banner_relax);

			p = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.BELOW, lineTopBanner.getId());
			bgrBanner.addView(layoutBannerView, p);

			AdsUtils.showBannerView(mContext, bgrBanner);
		}

	}

	/**
	 * Builds the whole screen in code, scaling each size from a 480-wide design by multiplying by
	 * width or Global.contentW and then dividing by 480.
	 */
	private void setupUI() {
		rlMain = new RelativeLayout(this);
		LayoutParams p = new LayoutParams(
				Global.screenWidth,
				Global.screenHeight);
		rlMain.setBackgroundResource(R.drawable.bg);
		setContentView(rlMain, p);


		RelativeLayout background = new RelativeLayout(this);
		int Padding_Left = Global.contentW * 0 / 480;
		int Padding_Right = Global.contentW * 0 / 480;
		background.setPadding(0, Padding_Left, 0, Padding_Right);
		background.setBackgroundResource(R.drawable.board_background);
		background.setId(R.id.play_offline_board);

		int father_width = LayoutParams.FILL_PARENT;
		// The board area height is CommonUtils.Const.BOARD_HEIGHT scaled by contentW/480; it sits
		// below the header, which is added later.
		int father_height = CommonUtils.Const.BOARD_HEIGHT * Global.contentW / 480;
		p = new LayoutParams(father_width, father_height);
		p.addRule(RelativeLayout.BELOW, R.id.play_offline_info_header);
		int padding_Top = (width * 0) / 720;
		p.setMargins(0, padding_Top, 0, 0);
		rlMain.addView(background, p);

		// The board is 19/20 of the content width wide and 19/18 of it tall. For contentW 480 that
		// gives 456 x 506 px, a width to height ratio near 9:10.
		mChessBoard = new ChessBoard(this, Global.contentW * 19 / 20,
				Global.contentW * 19 / 18, this, g_setQuanCo, chessController,
				g_GameFinished);
		p = new LayoutParams(Global.contentW * 19 / 20,
				Global.contentW * 19 / 18);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		background.addView(mChessBoard, p);
		// Touches are forwarded to the board's own handler, and its return value decides whether
		// the event is consumed.
		mChessBoard.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mChessBoard.onTouch(v, event);
			}
		});


		RelativeLayout header = new RelativeLayout(this);
		header.setBackgroundResource(R.drawable.board_score);
		header.setPadding(0, 0, 0, 0);
		header.setId(R.id.play_offline_info_header);
		// The header is 80/480 of the screen width tall; a 720 px screen gives 120 px.
		p = new LayoutParams(width, width * 80 / 480);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlMain.addView(header, p);


		// Read once here; it selects the avatars below and, later, the file name used for saving.
		gameType = mChessBoard.getChessController().getGame_type();

		int avatarRed = CommonUtils.getAvatarRed(mContext, gameType, youRed);
		int avatarBlack = CommonUtils.getAvatarBlack(mContext, gameType, youRed);

		// Defaults to level 1 when no Difficulty_Level setting exists; the level avatar is used
		// for whichever side is not human.
		int iLevel = Global.setupExists("Difficulty_Level") ? Global.setup.getInt("Difficulty_Level", 1) : 1;

		int idAvatar = CommonUtils.getAvatarLevel(mContext, iLevel);


		ImageView imvAvatar1 = new ImageView(this);
		imvAvatar1.setPadding(width * 3 / 480, width * 3 / 480, width * 3 / 480, width * 3 / 480);
		// A human red side shows the red human avatar, and any other player type shows the
		// difficulty-level avatar.
		imvAvatar1.setImageResource(mChessBoard.getChessController().getRed_Player().getType() == PlayerType.HUMAN ? avatarRed : idAvatar);
		p = new LayoutParams(width * 60 / 480, width * 60 / 480);
		p.leftMargin = width * 10 / 480;
		p.topMargin = width * 10 / 480;
		header.addView(imvAvatar1, p);

		ImageView imvAvatar2 = new ImageView(this);
		imvAvatar2.setPadding(width * 3 / 480, width * 3 / 480, width * 3 / 480, width * 3 / 480);
		imvAvatar2.setImageResource(mChessBoard.getChessController().getBlackPlayer().getType() == PlayerType.HUMAN ? avatarBlack : idAvatar);
		p = new LayoutParams(width * 60 / 480, width * 60 / 480);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.rightMargin = width * 10 / 480;
		p.topMargin = width * 10 / 480;
		header.addView(imvAvatar2, p);

		TextView p1_name = new TextView(this);
		p1_name.setTypeface(Global.tf_Roboto);
		p1_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 16 / 480);
		p1_name.setText(mChessBoard.getChessController().getRedName());
		p1_name.setTextColor(Color.rgb(207, 166, 76));
		p1_name.setSingleLine();
		p1_name.setEllipsize(TruncateAt.END);
		// The name column starts at 70/480, right after the 10/480 margin plus the 60/480 avatar,
		// and is 120/480 wide with an ellipsis for long names.
		p = new LayoutParams(width * 120 / 480, LayoutParams.WRAP_CONTENT);
		p.leftMargin = width * 70 / 480;
		p.topMargin = width * 12 / 480;
		header.addView(p1_name, p);

		TextView p2_name = new TextView(this);
		p2_name.setTypeface(Global.tf_Roboto);
		p2_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 16 / 480);
		p2_name.setSingleLine();
		p2_name.setEllipsize(TruncateAt.END);
		p2_name.setText(mChessBoard.getChessController().getBlackName());
		p2_name.setTextColor(Color.rgb(207, 166, 76));
		p2_name.setGravity(Gravity.RIGHT);
		p = new LayoutParams(width * 120 / 480, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.rightMargin = width * 70 / 480;
		p.topMargin = width * 12 / 480;
		header.addView(p2_name, p);


		// The time labels sit at top 40/480, under the names at 12/480, in the same columns;
		// Play_Timer writes into them.
		TextView p1_time = new TextView(this);
		p1_time.setTypeface(Global.tf_Roboto);
		p1_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 16 / 480);
		p1_time.setSingleLine();
		p1_time.setTextColor(Color.rgb(225, 205, 144));
		p = new LayoutParams(width * 120 / 480, LayoutParams.WRAP_CONTENT);
		p.leftMargin = width * 70 / 480;
		p.topMargin = width * 40 / 480;
		header.addView(p1_time, p);
		TextView p2_time = new TextView(this);
		p2_time.setTypeface(Global.tf_Roboto);
		p2_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 16 / 480);
		p2_time.setSingleLine();
		p2_time.setTextColor(Color.rgb(225, 205, 144));
		p2_time.setGravity(Gravity.RIGHT);
		p = new LayoutParams(width * 120 / 480, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.rightMargin = width * 70 / 480;
		p.topMargin = width * 40 / 480;
		header.addView(p2_time, p);

		// The timer gets both labels, the saved start times and the side to move. onStartGame
		// starts it, onFinishMove switches it and onFinishGame stops it.
		timer = new Play_Timer(p1_time, p2_time, mChessBoard.getChessController().getRed_Start_Time(),
				mChessBoard.getChessController().getBlack_Start_Time(),
				mChessBoard.getChessController().isRedTurn());

		initBanner();


		// The footer mode comes from the controller; this anonymous subclass sends each button to
		// its handler by view id.
		mFooter = new Play_Footer_Layout(this, Global.screenWidth, mChessBoard.getChessController().get_PlayFooter_Mode()) {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.play_footer_home) {
					// Stores the remaining clock times in the controller before the leave dialog,
					// so a save made there keeps them.
					mChessBoard.getChessController().setSaveTime(timer.getRedTime(), timer.getBlackTime());

					myOnBackPressed();

				} else if (v.getId() == R.id.play_footer_undo) {
					// Undo is refused with the denial sound while the board reports an effect, or
					// when the history turn is below 0, meaning no move is left to undo.
					if (mChessBoard.isEffect()
							|| mChessBoard.getChessController().getHistory().getTurn() < 0) {
						Global.PlaySound_Move(R.raw.denial, PlayActivity.this);
						return;
					}
					mChessBoard.undo();
					// Clears the finished flag so play can go on after the final move is taken
					// back.
					mChessBoard.setgGameFinished(false);
					/* Also undo the computer's move when a human is playing */
					if ((mChessBoard.getChessController().getHistory().getTurn() >= 0)
							&& (!mChessBoard.getChessController().isHumanTurn()
							&& (mChessBoard.getChessController().getRedType() == PlayerType.HUMAN || mChessBoard
							.getChessController().getBlackType() == PlayerType.HUMAN))) {
						mChessBoard.undo();
					}

				} else if (v.getId() == R.id.play_footer_hint) {

					if (mChessBoard.isEffect()) {
						Global.PlaySound_Move(R.raw.denial, PlayActivity.this);
						return;
					}
					mChessBoard.showHint(7, 7);

				} else if (v.getId() == R.id.play_footer_redo) {
					// Redo is refused when the history turn is already at the last index, size -
					// 1.
					if (mChessBoard.isEffect()
							|| mChessBoard.getChessController().getHistory().getTurn() >= mChessBoard.getChessController().getHistory().getSize() - 1) {
						Global.PlaySound_Move(R.raw.denial, PlayActivity.this);
						return;
					}

					mChessBoard.redo();
					/* Also redo the computer's move when a human is playing */
					if ((mChessBoard.getChessController().getHistory().getTurn() < mChessBoard.getChessController().getHistory().getSize() - 1)
							&& (!mChessBoard.getChessController().isHumanTurn()
							&& (mChessBoard.getChessController().getRedType() == PlayerType.HUMAN || mChessBoard
							.getChessController().getBlackType() == PlayerType.HUMAN))) {
						mChessBoard.redo();
					}

				} else if (v.getId() == R.id.play_footer_save) {
					// During an effect, saving is allowed only once the game has finished.
					if (mChessBoard.isEffect()) {
						if (!mChessBoard.isgGameFinished()) {
							Global.PlaySound_Move(R.raw.denial, PlayActivity.this);
							return;
						}
					}

					mChessBoard.getChessController().setSaveTime(timer.getRedTime(), timer.getBlackTime());
					SaveGameDialog d = new SaveGameDialog(PlayActivity.this,
							Global.screenWidth, Global.screenHeight, mChessBoard, isPremiumUser);
					d.show();

				}
			}
		};
		mFooter.setId(R.id.play_offline_footer);
		// The footer is screen-wide and 80/480 of the width tall, pinned to the bottom; the banner
		// and board are placed relative to it and to the header.
		p = new LayoutParams(Global.screenWidth, width * 80 / 480);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlMain.addView(mFooter, p);

	}

	/**
	 * Asks for confirmation before leaving. Returns at once if the activity is already finishing,
	 * and Cancel does nothing.
	 */
	public void myOnBackPressed() {
		if (isFinishing()) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
		builder.setMessage(LanguageController.getValue("_T_EXITDIALOG_ASKLEAVEMATCH"));
		builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Teardown order: release media, destroy the board, stop the timer, quit the core,
				// then record the times for saving.
				Global.CheckMediaPlayer();

				mChessBoard.onDestroy();
				if (timer != null) {
					timer.stopTimer();
				}
				ChessCore.quitGame();

				mChessBoard
				.getChessController()
				.setSaveTime(timer.getRedTime(),
						timer.getBlackTime());
				// Committed before finishing so the flag is written before the activity goes away.
				Global.editor.putBoolean("IS_BACK_PLAY_ACTIVITY", true).commit();
				// Type 0 is saved to the human-vs-app last-game file and type 2 to the
				// human-vs-human one, and the resume button is refreshed on any new-game screen
				// instance that is alive. Other types are not saved.
				if (gameType == 0) {
					ChessCommon.SaveGame(
							new File(ChessCommon.dataPath + "/" + CommonUtils.getNameLastGameHumanVsApp(mContext)), mChessBoard);
					if (NewGamesLayoutV2.getInstance() != null) {
						NewGamesLayoutV2.getInstance().updateBtnResumeLastGameHumanVsApp();
					}
					if (NewGameFragment.getInstance() != null) NewGameFragment.getInstance().updateBtnResumeLastGameHumanVsApp();
				} else if (gameType == 2) {
					ChessCommon.SaveGame(
							new File(ChessCommon.dataPath + "/" + CommonUtils.getNameLastGameHumanVsHuman(mContext)), mChessBoard);
					if (NewGamesLayoutV2.getInstance() != null) {
						NewGamesLayoutV2.getInstance().updateBtnResumeLastGameHumanVsHuman();
					}
					if (NewGameFragment.getInstance() != null) NewGameFragment.getInstance().updateBtnResumeLastGameHumanVsHuman();
				}
				// The slide-out animation is used only when the match came from the intent JSON.
				PlayActivity.super.onBackPressed();
				finish();
				if (isOutSide == false) {
					overridePendingTransition(R.anim.in_left,R.anim.out_right);
				}
			}
		});
		builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.create().show();
	}

	/**
	 * Back is ignored unless a menu activity (MainActivity or the older ChineseChessMainActivity)
	 * exists.
	 */
	@Override
	public void onBackPressedSupport() {
		if(MainActivity.getInstance() != null || ChineseChessMainActivity.getInstance() != null){
			myOnBackPressed();
		}
	}

	@Override
	@SuppressLint("LongLogTag")
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which happens later inside
		// setupUI.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String jsonMatch = null;

		// Reads two optional extras: the "ChineseChessMatch" JSON string and the "isPremiumUser"
		// flag, which is false when absent.
		if (getIntent() != null && getIntent().getExtras() != null) {

			if (getIntent() != null && getIntent().getExtras().containsKey("ChineseChessMatch")) {
				jsonMatch = getIntent().getExtras().getString("ChineseChessMatch");
			}
			isPremiumUser = getIntent() != null && getIntent().getExtras().containsKey("isPremiumUser")
					? getIntent().getExtras().getBoolean("isPremiumUser") : false;
			if (jsonMatch != null) {
				try {
					// Expected keys: a "ChessController" object and a "SetQuanCo" string turned
					// into the grid. "GameFinished" defaults to false and the two name keys
					// default to null.
					JSONObject jsonRoot = new JSONObject(jsonMatch);
					chessController = new ChessController(jsonRoot.getJSONObject("ChessController"));
					g_setQuanCo = ChessCommon.convertStringtoDesk(jsonRoot.getString("SetQuanCo"));
					g_GameFinished = jsonRoot.has("GameFinished") ? jsonRoot.getBoolean("GameFinished") : false;
					youRed = chessController.isYouRed();
					namePlayFirst = jsonRoot.has("NamePlayFirst") ? jsonRoot.getString("NamePlayFirst") : null;
					namePlaySecond = jsonRoot.has("NamePlaySecond") ? jsonRoot.getString("NamePlaySecond") : null;

					// Names are overridden only when both are non-empty. The first name goes to
					// the side you play: red when youRed, otherwise black.
					if (!TextUtils.isEmpty(namePlayFirst) && !TextUtils.isEmpty(namePlaySecond)) {
						if (youRed) {
							chessController.getRed_Player().setName(namePlayFirst);
							chessController.getBlack_Player().setName(namePlaySecond);
						} else {
							chessController.getRed_Player().setName(namePlaySecond);
							chessController.getBlack_Player().setName(namePlayFirst);
						}
					}
					// Reached only after a full parse. On JSONException the fields assigned before
					// the error keep their new values, and isOutSide stays true, so the file
					// branch is tried.
					isOutSide = false;
				} catch (JSONException e) {
					e.printStackTrace();
					MyLogger.d(TAG, "Play Activity Load Data From Intent Error: " + e);
				}
			}
		}
		boolean openFile = true;
		if (isOutSide) {
			if (getIntent() != null) {
				String filePath = getIntent().getDataString();
				if (filePath != null) {
					if (filePath.startsWith("file://")) {
						filePath = filePath.replaceFirst("file://", "");
						try {
							// '+' is escaped first because URLDecoder turns a plain '+' into a
							// space; for example "a+b" becomes "a%2Bb" and decodes back to "a+b".
							filePath = URLDecoder.decode(filePath.replace("+", "%2B"), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						MatchControlData matchFile = new MatchControlData();
						// The grid and controller are taken from matchFile even when loading
						// fails; the failure only switches the startup dialog below.
						openFile = ChessCommon.LoadGame(new File(filePath), matchFile);
						g_setQuanCo = matchFile.getSetQuanCo();
						chessController = matchFile.getChessController();
						// A match loaded from a file always starts as not finished.
						g_GameFinished = false;
						MyLogger.d(TAG, "File Path: " + filePath);
						// When launched straight from a file, the Global screen size can still be
						// 0. It is initialised here and width and height are refreshed before
						// setupUI uses them.
						if (Global.screenWidth == 0) {
							Global.initGlobalValue(this);
							width = Global.screenWidth;
							height = Global.screenHeight;
						}
					}
				}
			}
		}

		setupUI();

		if (openFile) {
			// Posted so the popup is shown after rlMain is attached. It then plays the ready sound
			// and starts the board.
			rlMain.post(new Runnable() {
				@Override
				public void run() {
					vs = new VsPopUp(PlayActivity.this,
							mChessBoard.getChessController().getRedName(),
							mChessBoard.getChessController().getBlackName(),
							Global.screenWidth * 9 / 10, Global.screenWidth,
							mChessBoard, mChessBoard.getChessController().isYouRed());
					vs.show();
					Global.PlaySound_Move(R.raw.ready, PlayActivity.this);
					mChessBoard.startGame();
				}
			});
		} else {
			// A failed file load shows only this message; the screen stays on whatever board
			// LoadGame left behind.
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setIcon(R.drawable.ic_launcher);
			ab.setTitle("Chinese Chess Master");
			ab.setMessage(LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"));
			ab.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			ab.create().show();
		}

		// Set volume to play sound.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		initAppInBackground(true);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Stops the clock, then shows the result popup. Any getRedWin() false value is reported as a
	 * black win.
	 */
	@Override
	public void onFinishGame() {
		timer.stopTimer();
		if (mChessBoard.getRedWin() == false) {
			CongratulationPopUp popUp = new CongratulationPopUp(
					this,
					Global.screenWidth * 9 / 10,
					Global.screenWidth,
					mChessBoard,
					LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_TITLE")
							+ "\n" + LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_BLACKWIN"), isPremiumUser);
			// Dismissing the popup clicks the footer's home button, which stores the times and
			// opens the leave confirmation.
			popUp.getPopup().setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					mFooter.findViewById(R.id.play_footer_home).performClick();
				}
			});
			popUp.show();
			//Play sound when black win
			if(mChessBoard.getChessController().getBlack_Player().getType()==PlayerType.HUMAN||mChessBoard.getChessController().getGame_type()==3)
				Global.PlaySound_Move(R.raw.win, this);
			else
				Global.PlaySound_Move(R.raw.gameover, this);
		} else {
			CongratulationPopUp popUp = new CongratulationPopUp(
					this,
					Global.screenWidth * 9 / 10,
					Global.screenWidth,
					mChessBoard,
					LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_TITLE")
							+ "\n" + LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_REDWIN"), isPremiumUser);
			popUp.getPopup().setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					mFooter.findViewById(R.id.play_footer_home).performClick();
				}
			});
			popUp.show();
			//Play sound when red win
			if(mChessBoard.getChessController().getRed_Player().getType()==PlayerType.HUMAN||mChessBoard.getChessController().getGame_type()==3)
				Global.PlaySound_Move(R.raw.win, this);
			else
				Global.PlaySound_Move(R.raw.gameover, this);
		}

		// The result is recorded in both branches, after the popup is shown.
		ChessCommon.saveGameResult(mChessBoard);
	}

	@Override
	public void onFinishMove(int fxFrom, int fyFrom, int fxTo, int fyTo) {
		// After each move the clock switches to whichever side the controller says is now to move.
		timer.change(mChessBoard.getChessController().isRedTurn());
	}

	@Override
	public void onFinishMoveUpgrade() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles Back here only on very old platforms (SDK below 5) and only when
		// ChineseChessMainActivity exists; the event is still passed to super.
		if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(ChineseChessMainActivity.getInstance()!=null){
				myOnBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStartGame() {
		// Starts counting for the side to move, which for a resumed game may be black.
		timer.startTimer(mChessBoard.getChessController().isRedTurn());

	}

	private Play_Footer_Layout mFooter;

	@Override
	public int onStartMove(int fxFrom, int fyFrom, int fxTo, int fyTo) {
		return 0;
	}


	@Override
	public void onStop() {

		super.onStop();
	}

	private VsPopUp vs;
	/**
	 * Taken from the intent JSON; it decides which side receives namePlayFirst.
	 */
	private boolean youRed;
	private String namePlayFirst;
	private String namePlaySecond;

	@Override
	public void showChessBoardError(int result) {

	}

}
