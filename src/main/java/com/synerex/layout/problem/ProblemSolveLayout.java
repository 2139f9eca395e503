/*
 * Builds the screen for solving one chess problem: a header with both players' avatars, names and
 * clocks, a board sized to fit the screen height, a banner area for non-premium users, and a
 * footer with undo, redo, home, save and hint buttons. The board calls back into this view through
 * ChessBoard.IChessBoard, and those callbacks start, switch and stop the one Play_Timer built in
 * setupUI. setupUI must finish before the posted task in the constructor uses mChessBoard and
 * contentW to show the intro popup and start the game. When the game ends, the result and
 * problemIndex go to the IChessHeader delegate and a win or loss popup is shown.
 */
package com.synerex.layout.problem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.Player;
import com.synerex.data.Global;
import com.synerex.data.Problem;
import com.synerex.delegate.IChessHeader;
import com.synerex.dialog.SaveGameDialog;
import com.synerex.layout.Play_Footer_Layout;
import com.synerex.layout.Play_Timer;
import com.synerex.popup.CongratulationPopUp;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

public class ProblemSolveLayout extends RelativeLayout implements ChessBoard.IChessBoard {
	private Context mContext;
	/**
	 * width and height are the pixel size passed in by the caller. contentW is the width the board
	 * is scaled from, and screenType (0, 1 or 2) records which layout variant setupUI chose so
	 * that addAds can place the ad to match.
	 */
	private int width, height, screenType = 0, contentTopMargin, contentW;
	private IChessHeader delegate;
	private ChessBoard mChessBoard;
	private Play_Timer timer;
	private View lineTopBanner;
	private RelativeLayout bgrBanner,layoutBannerView;
	private boolean isPremiumUser;
	private ProblemPopUp problem_Intro;
	private Play_Footer_Layout mFooter;
	private Problem problem;
	/**
	 * problemIndex is not used for layout; onFinishGame passes it back to the delegate along with
	 * the result.
	 */
	private int problemIndex;

	/**
	 * Assigns every field before setupUI runs, because setupUI reads width, height, isPremiumUser
	 * and problem.
	 */
	public ProblemSolveLayout(Context context, int width, int height, Problem problem, int currentIndex, IChessHeader delegate, boolean isPremiumUser) {
		super(context);
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.delegate = delegate;
		this.isPremiumUser = isPremiumUser;
		this.problem = problem;
		this.problemIndex = currentIndex;
		setupUI();
		// Posting defers the intro popup and game start to a later pass of the UI thread, after
		// construction and setupUI have returned.
		post(new Runnable() {

			@Override
			public void run() {
				// The popup is 90% of contentW wide. For example, contentW 480 gives a width of
				// 432.
				problem_Intro = new ProblemPopUp(mContext, problem, contentW
						* 9
						/ 10, contentW, mChessBoard);
				problem_Intro.getPopup().setAnimationStyle(R.style.PopupAnimation);
				problem_Intro.show();
				Global.PlaySound_Move(R.raw.ready, mContext);
				mChessBoard.startGame();
			}
		});
	}

	/**
	 * Sizes are in units of width/480, which scales a 480-pixel-wide design to the screen. For
	 * example, on a 720-pixel-wide screen the 80-unit header becomes 120 pixels.
	 */
	private void setupUI() {
		contentW = width;
		contentTopMargin = 80 * width / 480;

		// The vertical room left after the 80-unit header, a 14-unit margin, a 42-unit strip and
		// the ad is compared with the 587 units the full layout needs. If there is too little,
		// contentW is shrunk in proportion. Example: width 480, height 800, ad 50 leaves 614, so
		// there is no shrink. With height 700 the room is 514, and contentW becomes 514*480/587 =
		// 420.
		if (height - 80 * width / 480 - 14 * width / 480 - 42 * width / 480
				- Global.adv_height < 587 * width / 480) {
			contentW = (height - 80 * width / 480 - 14 * width / 480 - 42
					* width / 480 - Global.adv_height)
					* 480 / 587;
		}

		screenType = 0;

		// Pick a layout variant depending on how much the board had to shrink
		if (contentW < width && contentW >= 4 * width / 5) {
			screenType = 2;
			contentW = width;
		}

		// Example for variant 1: width 480, height 600, ad 50 leaves 414, which gives a contentW
		// of 338. That is below 384 (4/5 of 480), so the compact layout is used with contentW
		// reset to width.
		if(contentW< 4*width/5)
		{
			contentW = width;
			screenType = 1;
		}

		// Each variant recomputes the top margin, centring the content in the leftover height.
		// Variant 0 with the 614-unit example: 80 + (614 - 587)/2 = 93.
		switch (screenType) {
			case 0:
				contentTopMargin = 80
						* width
						/ 480
						+ (height - 80 * width / 480 - 14 * width / 480
						- 42 * width / 480 - Global.adv_height - (contentW * 587 / 480)) / 2;
				break;
			case 1:
				// The compact variant uses a 20-unit offset and needs 517 units. In the 600-pixel
				// example the room is 516, so contentW shrinks to 479.
				contentTopMargin = 20 * width / 480;
				if (height - 20 * width / 480 - 14 * width / 480
						- Global.adv_height < 517 * width / 480) {
					contentW = (height - 20 * width / 480 - 14 * width / 480
							- Global.adv_height)
							* 480
							/ 517;

					contentTopMargin = 20
							* width
							/ 480
							+ (height- 20 * width / 480- 14 * width / 480 - Global.adv_height - (contentW * 517 / 480)) / 2;
				}
				break;
			case 2:
				// Variant 2 needs 547 units. In the 700-pixel example the room is 556, so contentW
				// stays 480 and the margin stays 80.
				contentTopMargin = 80 * width / 480;
				if (height - 80 * width / 480 - 14 * width / 480
						- Global.adv_height < 547 * width / 480) {
					contentW = (height - 80 * width / 480 - 14 * width / 480
							- Global.adv_height)
							* 480
							/ 547;

					contentTopMargin = 80
							* width
							/ 480
							+ (height - 80 * width / 480 - 14 * width / 480
									- Global.adv_height - (contentW * 547 / 480)) / 2;

				}
				break;
		}

		setBackgroundResource(R.drawable.bg);
		RelativeLayout mainLayout = new RelativeLayout(mContext);
		mainLayout.setId(R.id.play_offline_board);
		mainLayout.setBackgroundResource(R.drawable.board_background);

		// The board frame's height scales with contentW, so the shrink computed above also shrinks
		// the frame.
		RelativeLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.Const.BOARD_HEIGHT
						* contentW / 480);
		// RelativeLayout resolves the BELOW rule by view id at layout time, so the header can be
		// added after this frame.
		params.addRule(RelativeLayout.BELOW, R.id.play_offline_info_header);
		params.setMargins(0, 0 * width / 720, 0, 0);
		addView(mainLayout, params);
		// The banner block is created only for non-premium users. It sits above the footer by id
		// and holds a divider with the ad container below it.
		if(!isPremiumUser){
			bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.play_offline_footer);
            addView(bgrBanner, params);
            
            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            // The divider is one design unit tall, for example 1 pixel at width 480 and 1 pixel at
            // width 720 after integer division.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, params);
            
            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, params);
            AdsUtils.showBannerView(mContext, bgrBanner);
		}

		// The board is 19/20 of contentW wide and 19/18 of it tall. For contentW 480 that is 456
		// by 506, the same size as the layout params below.
		mChessBoard = new ChessBoard((Activity)mContext, contentW * 19/20, contentW * 19/18, this, problem.getBoard(), new ChessController(new Player(
				"You", Player.PlayerType.HUMAN), new Player("Computer", Player.PlayerType.COMPUTER),
				7, 7, true, 0, 0), false);
		
		params = new LayoutParams(contentW *19/20, contentW *19/18);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(mChessBoard, params);
		// Touches are forwarded to the board's own onTouch, and its return value decides whether
		// the event is consumed.
		mChessBoard.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return mChessBoard.onTouch(view, event);
			}
		});

		RelativeLayout header = new RelativeLayout(mContext);
		header.setBackgroundResource(R.drawable.board_score);
		header.setPadding(0, 0, 0, 0);
		header.setId(R.id.play_offline_info_header);

		params = new LayoutParams(width, 80 * width / 480);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(header, params);

		ImageView avatarRed = new ImageView(mContext);
		avatarRed.setPadding(3 * width / 480, 3 * width / 480, 3 * width / 480,
				3 * width / 480);
		// Each avatar shows the menu icon for a HUMAN player and the computer icon otherwise,
		// based on the controller's player types.
		avatarRed
		.setImageResource(mChessBoard.getChessController().getRed_Player().getType() == Player.PlayerType.HUMAN ? R.drawable.ic_avatar_menu
				: R.drawable.computer);
		params = new LayoutParams(60 * width / 480, 60 * width / 480);
		params.leftMargin = 10 * width / 480;
		params.topMargin = 10 * width / 480;
		header.addView(avatarRed, params);

		ImageView avatarBlack = new ImageView(mContext);
		avatarBlack.setPadding(3 * width / 480, 3 * width / 480, 3 * width / 480,
				3 * width / 480);
		avatarBlack
		.setImageResource(mChessBoard.getChessController().getBlackPlayer().getType() == Player.PlayerType.HUMAN ? R.drawable.ic_avatar_menu
				: R.drawable.computer);
		params = new LayoutParams(60 * width / 480, 60 * width / 480);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 10 * width / 480;
		params.topMargin = 10 * width / 480;
		header.addView(avatarBlack, params);

		TextView playerRedNameTv = new TextView(mContext);
		playerRedNameTv.setTypeface(Global.tf_Roboto);
		playerRedNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				16 * width / 480);
		playerRedNameTv.setText(mChessBoard.getChessController().getRedName());
		playerRedNameTv.setTextColor(Color.rgb(207, 166, 76));
		playerRedNameTv.setSingleLine();
		playerRedNameTv.setEllipsize(TextUtils.TruncateAt.END);
		params = new LayoutParams(120 * width / 480, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 70 * width / 480;
		params.topMargin = 12 * width / 480;
		header.addView(playerRedNameTv, params);

		TextView playerBlackNameTv = new TextView(mContext);
		playerBlackNameTv.setTypeface(Global.tf_Roboto);
		playerBlackNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				16 * width / 480);
		playerBlackNameTv.setSingleLine();
		playerBlackNameTv.setEllipsize(TextUtils.TruncateAt.END);
		playerBlackNameTv.setText(mChessBoard.getChessController().getBlackName());
		playerBlackNameTv.setTextColor(Color.rgb(207, 166, 76));
		playerBlackNameTv.setGravity(Gravity.RIGHT);
		params = new LayoutParams(120 * width / 480, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 70 * width / 480;
		params.topMargin = 12 * width / 480;
		header.addView(playerBlackNameTv, params);

		TextView playerRedTimeTv = new TextView(mContext);
		playerRedTimeTv.setTypeface(Global.tf_Roboto);
		playerRedTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				16 * width / 480);
		playerRedTimeTv.setSingleLine();
		playerRedTimeTv.setTextColor(Color.rgb(225, 205, 144));
		params = new LayoutParams(120 * width / 480, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 70 * width / 480;
		params.topMargin = 40 * width / 480;
		header.addView(playerRedTimeTv, params);

		TextView playerBlackTimeTv = new TextView(mContext);
		playerBlackTimeTv.setTypeface(Global.tf_Roboto);
		playerBlackTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				16 * width / 480);
		playerBlackTimeTv.setSingleLine();
		playerBlackTimeTv.setTextColor(Color.rgb(225, 205, 144));
		playerBlackTimeTv.setGravity(Gravity.RIGHT);
		params = new LayoutParams(120 * width / 480, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 70 * width / 480;
		params.topMargin = 40 * width / 480;
		header.addView(playerBlackTimeTv, params);
		// The timer writes to the two time views. It is started, switched and stopped by the board
		// callbacks further down, and its times are read when saving.
		timer = new Play_Timer(playerRedTimeTv, playerBlackTimeTv, 0, 0,
				mChessBoard.getChessController().isRedTurn());

		
		mFooter = new Play_Footer_Layout(mContext, width, 3) {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// Undo is refused with a sound while the board is animating or when the history
				// turn is below 0, meaning there is nothing to undo.
				case R.id.play_footer_undo:
					if (mChessBoard.isEffect()
							|| mChessBoard.getChessController().getHistory()
									.getTurn() < 0) {
						Global.PlaySound_Move(R.raw.denial, mContext);
						return;
					}
					mChessBoard.undo();
					mChessBoard.setgGameFinished(false);
					// After one undo, if it is not the human's turn and moves remain, a second
					// undo is done when either side is human. This returns control to the human's
					// move rather than the computer's reply.
					if (mChessBoard.getChessController().getHistory().getTurn() >= 0
							&& !mChessBoard.getChessController()
									.isHumanTurn()) {
						if (mChessBoard.getChessController().getRedType() == Player.PlayerType.HUMAN
								|| mChessBoard.getChessController()
										.getBlackType() == Player.PlayerType.HUMAN)

							mChessBoard.undo();
						else
							return;
					}

					break;
				// Redo is refused during animation or when the turn is already the last history
				// index (size - 1).
				case R.id.play_footer_redo:
					if (mChessBoard.isEffect()
							|| mChessBoard.getChessController().getHistory()
									.getTurn() >= mChessBoard
									.getChessController().getHistory()
									.getSize() - 1) {
						Global.PlaySound_Move(R.raw.denial, mContext);
						return;
					}

					mChessBoard.redo();
					// Mirrors undo: if the redone move leaves the computer to play and more moves
					// remain, a second redo brings play back to the human.
					if (mChessBoard.getChessController().getHistory().getTurn() < mChessBoard
							.getChessController().getHistory().getSize() - 1
							&& !mChessBoard.getChessController()
									.isHumanTurn()) {
						if (mChessBoard.getChessController().getRedType() == Player.PlayerType.HUMAN
								|| mChessBoard.getChessController()
										.getBlackType() == Player.PlayerType.HUMAN)
							mChessBoard.redo();
						else
							return;
					}

					break;
				case R.id.play_footer_home:
					delegate.onClickBack();
					break;
				// Saving is refused only while an animation is running on an unfinished game. Once
				// the game is finished, saving works even during an effect.
				case R.id.play_footer_save:
					if (mChessBoard.isEffect()
							&& !mChessBoard.isgGameFinished()) {
						Global.PlaySound_Move(R.raw.denial, mContext);
						return;
					}
					// The current clock values are copied into the controller before the dialog
					// opens, so the saved game carries the times.
					mChessBoard.getChessController()
							.setSaveTime(timer.getRedTime(),timer.getBlackTime());
					new SaveGameDialog(mContext, Global.screenWidth, Global.screenHeight,
							mChessBoard, isPremiumUser).show();
					break;
				// A hint is refused during animation, like the other board actions.
				case R.id.play_footer_hint:
					if (mChessBoard.isEffect()) {
						Global.PlaySound_Move(R.raw.denial, mContext);
						return;
					}

					mChessBoard.showHint(7, 7);
					break;
				default:
					break;
				}

			}
		};
		mFooter.setId( R.id.play_offline_footer);

		// The footer width uses Global.screenWidth, not the width passed in, and its height is 80
		// design units.
		params = new LayoutParams(Global.screenWidth, 80 * width / 480);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(mFooter, params);
        
	}
	
	/**
	 * Places an ad view of Global.adv_width by adv_height from the top of the screen, using
	 * Global.screenWidth for units. Example with a screen of 480 by 800 and an ad of 50: variant 0
	 * gives 800-14-40-50 = 696, and variants 1 and 2 give 800-14-50 = 736.
	 */
	public void addAds(View acctual_view) {
		LayoutParams params = new LayoutParams(Global.adv_width,
				Global.adv_height);
		
		switch (screenType) {
		case 0:
			params.topMargin = Global.screenHeight - 14 * Global.screenWidth
					/ 480 - 40 * Global.screenWidth / 480 - Global.adv_height;
			break;
		case 1:
		case 2:
			params.topMargin = Global.screenHeight - 14 * Global.screenWidth
					/ 480 - Global.adv_height;
			break;
		}
		
		params.addRule(CENTER_HORIZONTAL);
		addView(acctual_view, params);

	}


	/**
	 * Starts the clock for whichever side the controller says moves first.
	 */
	@Override
	public void onStartGame() {
		timer.startTimer(mChessBoard.getChessController().isRedTurn());
	}

	@Override
	public int onStartMove(int srcRow, int srcCol, int desRow, int desCol) {
		return 0;
	}

	/**
	 * After each move the timer is switched to the side now to move.
	 */
	@Override
	public void onFinishMove(int srcRow, int srcCol, int desRow, int desCol) {
		timer.change(mChessBoard.getChessController().isRedTurn());
	}

	@Override
	public void onFinishMoveUpgrade() {
	}

	/**
	 * Stops the clock first, then reports to the delegate. The outcome sent with problemIndex, the
	 * popup text and the sound are all chosen by mChessBoard.getRedWin().
	 */
	@Override
	public void onFinishGame() {
		timer.stopTimer();
		if (!mChessBoard.getRedWin()) {
			delegate.onClickPlay(false, problemIndex);
			new CongratulationPopUp(
					mContext,
					width * 9 / 10,
					width,
					mChessBoard,
					LanguageController
							.getValue("_T_MAINBOARD_ALERT_LOSE_TITLE")
							+ "\n"
							+ LanguageController
									.getValue("_T_MAINBOARD_ALERT_LOSE_CONTENT"),isPremiumUser)
					.show();
			Global.PlaySound_Move(R.raw.gameover, mContext);
		} else {
			delegate.onClickPlay(true, problemIndex);
			new CongratulationPopUp(
					mContext,
					width * 9 / 10,
					width,
					mChessBoard,
					LanguageController
							.getValue("_T_MAINBOARD_ALERT_WIN_TITLE")
							+ "\n"
							+ LanguageController
									.getValue("_T_MAINBOARD_ALERT_WIN_CONTENT"),isPremiumUser)
					.show();
			Global.PlaySound_Move(R.raw.win, mContext);
		}

	}

	/**
	 * Lets the owner stop the clock when leaving a match without it ending on the board.
	 */
	public void finishMatch(){
		timer.stopTimer();
	}
	
	@Override
	public void showChessBoardError(int code) {

	}

	public ChessBoard getChessBoard() {
		return mChessBoard;
	}

}
