package com.synerex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessBoard.IChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.MatchControlData;
import com.synerex.chess_engine.Player.PlayerType;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.dialog.SaveGameDialog;
import com.synerex.layout.Play_Footer_Layout;
import com.synerex.layout.Play_Timer;
import com.synerex.popup.CongratulationPopUp;
import com.synerex.popup.VsPopUp;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The board calls back into this activity through IChessBoard for game start, moves and game end.
 */
public class PlayCoUpOfflineActivity extends BaseAppActivity implements
	IChessBoard {
	/**
	 * Log tag passed to MyLogger when the intent data fails to parse.
	 */
	private String TAG = PlayCoUpOfflineActivity.class.getSimpleName();
	/**
	 * Passed through to SaveGameDialog when the player saves.
	 */
	private boolean isPremiumUser = false;

	private ChessBoard mChessBoard;
	private RelativeLayout rlMain;
	private Button btnMenu;
	private MenuDrawer mMenuDrawer;
	/**
	 * Board grid, 10 rows by 9 columns by default. onCreate may replace it from the intent JSON or
	 * a loaded file before setupUI hands it to the ChessBoard constructor.
	 */
	private int[][] g_setQuanCo = new int[10][9];
	/**
	 * Default controller, replaced in onCreate in the same way and read again through
	 * mChessBoard.getChessController().
	 */
	private ChessController chessController = new ChessController();
	/**
	 * Finished flag handed to the ChessBoard constructor; a game loaded from a file always resets
	 * it to false.
	 */
	private boolean g_GameFinished = false;
	private Play_Footer_Layout mFooter;
	private Play_Timer timer;

	private VsPopUp vs;

	/**
	 * Stays true unless the intent's JSON extra parses fully. It enables the file-loading path and
	 * suppresses the slide animation on exit.
	 */
	private boolean isOutSide = true;

	/**
	 * Copied from Global when the object is built; onCreate refreshes both after
	 * Global.initGlobalValue when Global.screenWidth is still 0.
	 */
	int screenWidth = Global.screenWidth;
	int screenHeight = Global.screenHeight;

	/**
	 * Sizes are expressed against a 480-unit design width and scaled as screenWidth * n / 480 with
	 * integer truncation. For example, on a 720 px wide screen the 52-unit menu button is
	 * 720*52/480 = 78 px wide.
	 */
	private void setupUI() {
		rlMain = new RelativeLayout(this);
		LayoutParams rlMainParams = new LayoutParams(Global.screenWidth,
				Global.screenHeight);
		rlMain.setBackgroundResource(R.drawable.bg);

		if (Global.screenType == 0) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.la_truc);
			LayoutParams lpFirework = new LayoutParams(screenWidth * 109 / 480,
					screenWidth * 73 / 480);
			lpFirework.leftMargin = screenWidth * 350 / 480;
			// Measured up from the bottom edge, so the view sits 88 design units above the bottom
			// whatever the screen height.
			lpFirework.topMargin = screenHeight - screenWidth * 88 / 480;
			rlMain.addView(view, lpFirework);
		}
		RelativeLayout rlContent = new RelativeLayout(this);
		// The board panel is padded 40/480 of contentW top and bottom; the board itself is centred
		// inside it.
		rlContent.setPadding(0, Global.contentW * 40 / 480, 0, Global.contentW
				* 40 / 480);
		rlContent.setBackgroundResource(R.drawable.board_background);
		RelativeLayout.LayoutParams params;
		// The board panel is contentW wide and BOARD_HEIGHT/480 of that high, padded 40/480 of
		// contentW top and bottom.
		params = new RelativeLayout.LayoutParams(Global.contentW,
				CommonUtils.Const.BOARD_HEIGHT * Global.contentW / 480);
		params.topMargin = Global.contentTopMargin;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlMain.addView(rlContent, params);

		// The board view must match lpBoard. With contentW 400 it is 400*19/20 = 380 px wide and
		// 400*19/18 = 422 px high after truncation.
		mChessBoard = new ChessBoard(this, Global.contentW * 19 / 20,
				Global.contentW * 19 / 18, this, g_setQuanCo,
				chessController, g_GameFinished);
		RelativeLayout.LayoutParams lpBoard = new RelativeLayout.LayoutParams(
				Global.contentW * 19 / 20, Global.contentW * 19 / 18);
		lpBoard.addRule(RelativeLayout.CENTER_HORIZONTAL);

		rlContent.addView(mChessBoard, lpBoard);
		// Touches are forwarded straight to the board's own onTouch handler, which decides whether
		// they are consumed.
		mChessBoard.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mChessBoard.onTouch(v, event);
			}
		});

		View viewBeo = new View(this);
		viewBeo.setBackgroundResource(R.drawable.thanhtreo);
		RelativeLayout.LayoutParams lpviewBeo = new LayoutParams(Global.contentW
				+ screenWidth * 100 / 480, Global.contentTopMargin + screenWidth
				* 20 / 480);
		lpviewBeo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This margin equals the screen centre minus half of the bar's width (contentW/2 plus 50
		// design units), so the bar is centred even though it is wider than the board.
		lpviewBeo.leftMargin = screenWidth / 2 - Global.contentW / 2 - screenWidth
				* 50 / 480;
		rlMain.addView(viewBeo, lpviewBeo);

		btnMenu = new Button(this);
		btnMenu.setBackgroundDrawable(Utils.getStateButton(this,
				R.drawable.up_active, R.drawable.up_normal, 0));
		RelativeLayout.LayoutParams btnMenuParam = new RelativeLayout.LayoutParams(
				screenWidth * 52 / 480, screenWidth * 42 / 480);
		btnMenuParam.leftMargin = screenWidth * 418 / 480;
		// Anchored 56 design units above the screen bottom, just over the 14-unit footer strip.
		btnMenuParam.topMargin = screenHeight - screenWidth * 56 / 480;

		rlMain.addView(btnMenu, btnMenuParam);

		// Toggling the drawer opens or closes the footer menu; the drawer listener below swaps
		// this button's arrow art.
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMenuDrawer != null) {
					mMenuDrawer.toggleMenu();
				}

			}
		});

		RelativeLayout rlPlayTimeHeader = new RelativeLayout(this);
		rlPlayTimeHeader.setBackgroundResource(R.drawable.play_online_time_header);
		rlPlayTimeHeader.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lpPlayTime = new RelativeLayout.LayoutParams(
				screenWidth * 400 / 480, screenWidth * 60 / 480);
		lpPlayTime.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlMain.addView(rlPlayTimeHeader, lpPlayTime);

		View viewSeperate = new View(this);
		viewSeperate.setBackgroundColor(Color.rgb(134, 115, 98));
		// A 2 px divider whose left margin of half the screen minus 1 makes it straddle the
		// middle; it is 3 px shorter than the 60-unit header.
		LayoutParams lpSeperate = new RelativeLayout.LayoutParams(2,
				screenWidth * 60 / 480 - 3);
		lpSeperate.leftMargin = screenWidth / 2 - 1;
		rlMain.addView(viewSeperate, lpSeperate);

		ImageView avatarRed = new ImageView(this);
		avatarRed.setBackgroundResource(R.drawable.default_bg_avatar);
		avatarRed.setPadding(screenWidth * 3 / 480, screenWidth * 3 / 480,
				screenWidth * 3 / 480, screenWidth * 3 / 480);
		// Each avatar shows the human or computer icon according to that side's player type in the
		// controller.
		if (mChessBoard.getChessController().getRed_Player().getType() == PlayerType.HUMAN) {
			avatarRed.setImageResource(R.drawable.human);
		} else {
			avatarRed.setImageResource(R.drawable.computer);
		}
		LayoutParams lpAvatarRed = new RelativeLayout.LayoutParams(screenWidth
				* 50 / 480, screenWidth * 50 / 480);
		lpAvatarRed.leftMargin = screenWidth * 5 / 480;
		lpAvatarRed.topMargin = screenWidth * 5 / 480;
		rlPlayTimeHeader.addView(avatarRed, lpAvatarRed);

		ImageView avatarBlack = new ImageView(this);
		avatarBlack.setBackgroundResource(R.drawable.default_bg_avatar);
		avatarBlack.setPadding(screenWidth * 3 / 480, screenWidth * 3 / 480,
				screenWidth * 3 / 480, screenWidth * 3 / 480);
		if (mChessBoard.getChessController().getBlackPlayer().getType() != PlayerType.HUMAN) {
			avatarBlack.setImageResource(R.drawable.computer);
		} else {
			avatarBlack.setImageResource(R.drawable.human);
		}
		LayoutParams lpAvatarBlack = new RelativeLayout.LayoutParams(screenWidth
				* 50 / 480, screenWidth * 50 / 480);
		lpAvatarBlack.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpAvatarBlack.rightMargin = screenWidth * 5 / 480;
		lpAvatarBlack.topMargin = screenWidth * 5 / 480;
		rlPlayTimeHeader.addView(avatarBlack, lpAvatarBlack);

		// Red's name and clock sit on the left at a 60-unit inset. Black's are mirrored on the
		// right with right gravity, and long names are cut with an ellipsis.
		TextView tvNameRed = new TextView(this);
		tvNameRed.setTypeface(Global.tf_Roboto);
		tvNameRed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 16 / 480));
		tvNameRed.setText(mChessBoard.getChessController().getRedName());
		tvNameRed.setTextColor(Color.rgb(207, 166, 76));
		tvNameRed.setSingleLine();
		tvNameRed.setEllipsize(TruncateAt.END);
		LayoutParams lpNameRed = new RelativeLayout.LayoutParams(
				screenWidth * 120 / 480, LayoutParams.WRAP_CONTENT);
		lpNameRed.leftMargin = screenWidth * 60 / 480;
		lpNameRed.topMargin = screenWidth * 8 / 480;
		rlPlayTimeHeader.addView(tvNameRed, lpNameRed);

		TextView tvNameBlack = new TextView(this);
		tvNameBlack.setTypeface(Global.tf_Roboto);
		tvNameBlack.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 16 / 480));
		tvNameBlack.setSingleLine();
		tvNameBlack.setEllipsize(TruncateAt.END);
		tvNameBlack.setGravity(Gravity.RIGHT);
		tvNameBlack.setText(mChessBoard.getChessController().getBlackName());
		tvNameBlack.setTextColor(Color.rgb(207, 166, 76));
		LayoutParams lpNameBlack = new RelativeLayout.LayoutParams(
				screenWidth * 120 / 480, LayoutParams.WRAP_CONTENT);
		lpNameBlack.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNameBlack.rightMargin = screenWidth * 60 / 480;
		lpNameBlack.topMargin = screenWidth * 8 / 480;
		rlPlayTimeHeader.addView(tvNameBlack, lpNameBlack);

		TextView tvTimeRed = new TextView(this);
		tvTimeRed.setTypeface(Global.tf_Roboto);
		tvTimeRed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 16 / 480));
		tvTimeRed.setSingleLine();
		tvTimeRed.setTextColor(Color.rgb(225, 205, 144));
		LayoutParams lptvTimeRed = new RelativeLayout.LayoutParams(
				screenWidth * 120 / 480, LayoutParams.WRAP_CONTENT);
		lptvTimeRed.leftMargin = screenWidth * 60 / 480;
		lptvTimeRed.topMargin = screenWidth * 34 / 480;
		rlPlayTimeHeader.addView(tvTimeRed, lptvTimeRed);

		TextView tvTimeBlack = new TextView(this);
		tvTimeBlack.setTypeface(Global.tf_Roboto);
		tvTimeBlack.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 16 / 480));
		tvTimeBlack.setSingleLine();
		tvTimeBlack.setTextColor(Color.rgb(225, 205, 144));
		tvTimeBlack.setGravity(Gravity.RIGHT);
		LayoutParams lptvTimeBlack = new RelativeLayout.LayoutParams(
				screenWidth * 120 / 480, LayoutParams.WRAP_CONTENT);
		lptvTimeBlack.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lptvTimeBlack.rightMargin = screenWidth * 60 / 480;
		lptvTimeBlack.topMargin = screenWidth * 34 / 480;
		rlPlayTimeHeader.addView(tvTimeBlack, lptvTimeBlack);

		// The timer gets both clock views, each side's starting time and whose turn it is, but
		// counts only after onStartGame calls startTimer.
		timer = new Play_Timer(tvTimeRed, tvTimeBlack, mChessBoard
				.getChessController().getRed_Start_Time(), mChessBoard
				.getChessController().getBlack_Start_Time(), mChessBoard
				.getChessController().isRedTurn());

		View viewLineFooter = new View(this);
		viewLineFooter.setBackgroundResource(R.drawable.thanh_truc);
		RelativeLayout.LayoutParams lpLineFooter = new LayoutParams(
				screenWidth, screenWidth * 14 / 480);
		lpLineFooter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlMain.addView(viewLineFooter, lpLineFooter);

		// The footer takes its mode from the controller. Each permitted action returns early; a
		// refused one breaks out of the switch and reaches the denial sound.
		mFooter = new Play_Footer_Layout(this, Global.screenWidth,
				mChessBoard.getChessController().get_PlayFooter_Mode()) {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.play_footer_save:
						// Saving is allowed when isEffect() is false or the game is over. The
						// clock times are copied into the controller first so the dialog saves the
						// current times.
						if (!mChessBoard.isEffect() || mChessBoard.isgGameFinished()) {
							mChessBoard
									.getChessController()
									.setSaveTime(
											timer.getRedTime(),
											timer.getBlackTime());
							SaveGameDialog mSaveGameDialog = new SaveGameDialog(
									PlayCoUpOfflineActivity.this, Global.screenWidth, Global.screenHeight,
									mChessBoard, isPremiumUser);
							mSaveGameDialog.show();
							return;
						}
						break;
					case R.id.play_footer_undo:
						// Undo needs at least one history entry (turn >= 0) and clears the
						// finished flag, so a decided game can be resumed.
						if (!mChessBoard.isEffect()) {
							if (mChessBoard.getChessController().getHistory()
									.getTurn() >= 0) {
								mChessBoard.undo();
								mChessBoard.setgGameFinished(false);
								// Against the computer, also take back its reply
								if (mChessBoard.getChessController()
										.getHistory().getTurn() >= 0
										&& !mChessBoard
										.getChessController()
										.isHumanTurn()) {
									if (mChessBoard.getChessController()
											.getRedType() == PlayerType.HUMAN
											|| mChessBoard
											.getChessController()
											.getBlackType() == PlayerType.HUMAN) {
										mChessBoard.undo();
									}
								}
								return;
							}
						}
						break;
					case R.id.play_footer_redo:
						if (!mChessBoard.isEffect()) {
							// Redo needs a later history entry. With size 5 and turn 2, redo moves
							// to turn 3, and a second redo follows only if turn is still below 4,
							// the side to move is not human, and a human is playing.
							if (mChessBoard.getChessController().getHistory()
									.getTurn() < mChessBoard
									.getChessController().getHistory()
									.getSize() - 1) {
								mChessBoard.redo();

								if (mChessBoard.getChessController()
										.getHistory().getTurn() < mChessBoard
										.getChessController().getHistory()
										.getSize() - 1
										&& !mChessBoard
										.getChessController()
										.isHumanTurn()) {
									if (mChessBoard.getChessController()
											.getRedType() == PlayerType.HUMAN
											|| mChessBoard
											.getChessController()
											.getBlackType() == PlayerType.HUMAN) {
										mChessBoard.redo();
									}
								}
								return;
							}
						}
						break;
					case R.id.play_footer_hint:
						if (!mChessBoard.isEffect()) {
							// Hints are refused with the denial sound while isEffect() is true.
							mChessBoard.showHint(7, 7);
							return;
						}
						break;
					case R.id.play_footer_home:
						// Home copies the clocks into the controller and opens the exit
						// confirmation; it always returns, so it never plays the denial sound.
						mChessBoard
								.getChessController()
								.setSaveTime(timer.getRedTime(),
										timer.getBlackTime());
						myOnBackPressed();
						return;
					// Ids not handled here return silently, with no denial sound.
					default:
						return;
				}

				// The action is not allowed right now
				Global.PlaySound_Move(R.raw.denial, PlayCoUpOfflineActivity.this);
			}
		};

		// The drawer lies behind the content at the bottom, and the menu height is 96 design
		// units.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND,
				Position.BOTTOM, 0);
		mMenuDrawer.setTouchMode(2);

		// rlMain becomes the drawer's content view, so all of the screen's layout is hosted by the
		// drawer rather than set directly on the activity.
		mMenuDrawer.setContentView(rlMain, rlMainParams);
		mMenuDrawer.setMenuView(mFooter);
		mMenuDrawer.setMenuSize(screenWidth * 96 / 480);

		mMenuDrawer
				.setOnDrawerStateChangeListener(new OnDrawerStateChangeListener() {

					@Override
					public void onDrawerStateChange(int oldState, int newState) {
						// The button shows down arrows for drawer states 8 and 4 and up arrows for
						// 0 and 1; any other state leaves it unchanged.
						switch (newState) {
							case 8:
							case 4:
								btnMenu.setBackgroundDrawable(Utils
										.getStateButton(
												PlayCoUpOfflineActivity.this,
												R.drawable.down_active,
												R.drawable.down_normal, 0));
								break;
							case 0:
							case 1:
								btnMenu.setBackgroundDrawable(Utils
										.getStateButton(
												PlayCoUpOfflineActivity.this,
												R.drawable.up_active,
												R.drawable.up_normal, 0));
								break;

							default:
								break;
						}
					}

					@Override
					public void onDrawerSlide(float openRatio, int offsetPixels) {
					}
				});
	}

	/**
	 * Asks before leaving; only the positive button tears the game down, and cancel just closes
	 * the dialog.
	 */
	public void myOnBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(LanguageController
				.getValue("_T_EXITDIALOG_CONFIRMATION"));
		builder.setMessage(LanguageController
				.getValue("_T_EXITDIALOG_ASKLEAVEMATCH"));
		builder.setPositiveButton(
				LanguageController.getValue("_T_COMMON_BTN_OK"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Teardown order: media, board, timer and engine are stopped first, then
						// the clock times are copied and the board is written to the last-game
						// file before the screen closes.
						Global.CheckMediaPlayer();
						mChessBoard.onDestroy();
						if (timer != null) {
							timer.stopTimer();
						}

						ChessCore.quitGame();
						mChessBoard.getChessController().setSaveTime(
								timer.getRedTime(), timer.getBlackTime());

						// Save current chess game to last game files
						File saveLast = new File(ChessCommon.dataPath
								+ "/"
								+ CommonUtils
										.getNameLastGame(PlayCoUpOfflineActivity.this.mContext));
						ChessCommon.SaveGame(saveLast, mChessBoard);

						// Delegates to the superclass back handling to close the screen.
						PlayCoUpOfflineActivity.super.onBackPressed();
						// The slide-out animation runs only when the match came from the JSON
						// intent extra.
						if (!isOutSide) {
							overridePendingTransition(R.anim.in_left,
									R.anim.out_right);
						}
					}
				});
		builder.setNegativeButton(
				LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features are requested before any content is attached, as Android requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Stays true unless a file load reports failure; false shows an error dialog instead of
		// starting the match.
		boolean check = true;
		if (getIntent() != null)
			if (getIntent().getExtras() != null) {
				// The extra is a JSON object with a ChessController object, a SetQuanCo string and
				// a GameFinished boolean. If any key is missing, the fields parsed so far stay
				// assigned and isOutSide stays true.
				String matchJson = getIntent().getExtras().getString(
						"ChineseChessMatch");
				if (matchJson != null) {
					try {
						JSONObject json = new JSONObject(matchJson);
						chessController = new ChessController(
								json.getJSONObject("ChessController"));

						Log.i("PlayCoUpOfflineActivity", "Convert string to desk: "
								+ json.getString("SetQuanCo"));
						g_setQuanCo = ChessCommon.convertStringtoDesk(json
								.getString("SetQuanCo"));
						g_GameFinished = json.getBoolean("GameFinished");

						// Reached only after all three values parsed, which also skips the file
						// path below.
						isOutSide = false;
					} catch (JSONException e) {
						e.printStackTrace();
						MyLogger.d(TAG,
								"Play Activity Load Data From Intent Error: "
										+ e);
					}
				}
			}
		// Opened from outside the app with a saved game file
		if (isOutSide && getIntent() != null) {
			String path = getIntent().getDataString();
			if (path != null) {
				if (path.startsWith("file://")) {
					path = path.replaceFirst("file://", "");
					try {
						// Plus signs are escaped before decoding because URLDecoder turns '+' into
						// a space. A name "a+b" stays "a+b", while "%20" still becomes a space.
						path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MatchControlData data = new MatchControlData();
					// LoadGame fills data and reports success; the board and controller are taken
					// from data whether or not it succeeded.
					check = ChessCommon.LoadGame(new File(path), data);
					g_setQuanCo = data.getSetQuanCo();
					chessController = data.getChessController();
					g_GameFinished = false;
					MyLogger.d(TAG, "File Path: " + path);
					// Global may not be initialised when the screen is opened directly from a
					// file, so it is initialised here and the cached sizes are refreshed.
					if (Global.screenWidth == 0) {
						Global.initGlobalValue(this);
						screenWidth = Global.screenWidth;
						screenHeight = Global.screenHeight;
					}
				}
			}
		}
		// Runs after the state is chosen because the ChessBoard constructor captures g_setQuanCo,
		// chessController and g_GameFinished.
		setupUI();
		if (check) {
			// Posted to rlMain so the versus popup and game start run after onCreate returns
			// rather than during it.
			rlMain.post(new Runnable() {

				@Override
				public void run() {
					vs = new VsPopUp(PlayCoUpOfflineActivity.this, mChessBoard
							.getChessController().getRedName(), mChessBoard
							.getChessController().getBlackName(),
							9 * Global.screenWidth / 10, Global.screenWidth,
							mChessBoard, mChessBoard.getChessController().isYouRed());
					vs.show();
					Global.PlaySound_Move(R.raw.ready, PlayCoUpOfflineActivity.this);
					mChessBoard.startGame();
				}
			});
		} else {
			// On a failed load only this dialog appears; startGame is never called, so the clocks
			// never start.
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setIcon(R.drawable.ic_launcher);
			adb.setTitle("Chinese Chess Master");
			adb.setMessage(LanguageController
					.getValue("_T_LOAD_CANNOT_LOAD_GAME"));
			adb.setPositiveButton(
					LanguageController.getValue("_T_COMMON_BTN_OK"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			adb.create().show();
		}

		// Volume keys then adjust the music stream that carries the game sounds.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onFinishGame() {
		timer.stopTimer();

		if (!mChessBoard.getRedWin()) {
			CongratulationPopUp endGame = new CongratulationPopUp(
					this,
					9 * Global.screenWidth / 10,
					Global.screenWidth,
					mChessBoard,
					LanguageController
							.getValue("_T_MAINBOARD_ALERT_GAMEOVER_TITLE")
							+ "\n"
							+ LanguageController
									.getValue("_T_MAINBOARD_ALERT_GAMEOVER_BLACKWIN"),
					true);
			endGame.getPopup().setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mFooter.findViewById(R.id.play_footer_home).performClick();
				}
			});
			endGame.show();
			// The win sound plays when the winning side is human or the game type is 3; otherwise
			// the game-over sound plays.
			if (mChessBoard.getChessController().getBlack_Player().getType() == PlayerType.HUMAN
					|| mChessBoard.getChessController().getGame_type() == 3) {
				Global.PlaySound_Move(R.raw.win, PlayCoUpOfflineActivity.this);
			} else {
				Global.PlaySound_Move(R.raw.gameover, PlayCoUpOfflineActivity.this);
			}
		} else {
			CongratulationPopUp endGame = new CongratulationPopUp(
					this,
					9 * Global.screenWidth / 10,
					Global.screenWidth,
					mChessBoard,
					LanguageController
							.getValue("_T_MAINBOARD_ALERT_GAMEOVER_TITLE")
							+ "\n"
							+ LanguageController
									.getValue("_T_MAINBOARD_ALERT_GAMEOVER_REDWIN"),
					true);
			endGame.getPopup().setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mFooter.findViewById(R.id.play_footer_home).performClick();
				}
			});
			endGame.show();
			if (mChessBoard.getChessController().getRed_Player().getType() == PlayerType.HUMAN
					|| mChessBoard.getChessController().getGame_type() == 3) {
				Global.PlaySound_Move(R.raw.win, PlayCoUpOfflineActivity.this);
			} else {
				Global.PlaySound_Move(R.raw.gameover, PlayCoUpOfflineActivity.this);
			}
		}
		// The result is recorded after the popup is shown, for either winner.
		ChessCommon.saveGameResult(mChessBoard);
	}

	@Override
	public int onStartMove(int fromX, int fromY, int toX, int toY) {
		return 0;
	}

	@Override
	public void onFinishMove(int fromX, int fromY, int toX, int toY) {
		timer.change(mChessBoard.getChessController().isRedTurn());
	}

	@Override
	public void showChessBoardError(int error) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the footer drawer, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mMenuDrawer != null)
				mMenuDrawer.toggleMenu();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Calls myOnBackPressed only when SDK_INT is below 5 and the press is not a repeat; the
		// superclass still receives the event.
		if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			myOnBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStartGame() {
		timer.startTimer(mChessBoard.getChessController().isRedTurn());
	}

	@Override
	public void onFinishMoveUpgrade() {

	}
}
