/*
 * Runs one chess puzzle on a screen built entirely in code: a header with each side's avatar, name
 * and clock, the board, an optional ad banner, and a footer of hint, undo, redo, save and home
 * buttons. newInstance packs the problem and its index into the arguments, onCreate unpacks them,
 * and onCreateView builds the layout through setupUI, then posts the puzzle popup and the game
 * start. The board reports back through the IChessBoard callbacks, which drive the Play_Timer and,
 * at the end, record a win in shared preferences and show the result popup. The timer and board
 * are shut down from both the home button and onDestroyView.
 */
package com.synerex.app.views.fragment.home.composedgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.Player;
import com.synerex.data.Global;
import com.synerex.data.Problem;
import com.synerex.dialog.SaveGameDialog;
import com.synerex.layout.Play_Footer_Layout;
import com.synerex.layout.Play_Timer;
import com.synerex.layout.problem.ProblemPopUp;
import com.synerex.popup.CongratulationPopUp;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

public class ProblemSolveFragment extends MyBaseBackFragment implements ChessBoard.IChessBoard {
    /**
     * Kept as a log tag; nothing in the code reads it.
     */
    private String TAG = ProblemSolveFragment.class.getSimpleName();

    private Context mContext;
    /**
     * Read from the arguments in onCreate; setupUI calls its getBoard(), so the fragment must be
     * created through newInstance with a non-null problem.
     */
    private Problem problem;
    private ChessBoard mChessBoard;
    private RelativeLayout parentView, bgrBanner;
    private Play_Timer timer;
    private Play_Footer_Layout mFooter;
    private int contentTopMargin;
    private int screenType = 0;
    /**
     * Index of the puzzle in the problem list, used as the suffix of the preference key that marks
     * it solved.
     */
    private int problemIndex;

    /**
     * Set to the last fragment whose view was created, and cleared when that fragment's view is
     * destroyed.
     */
    public static ProblemSolveFragment instance;

    /**
     * Handles the footer home button by releasing the board, stopping the clocks and leaving the
     * screen; onDestroyView makes the same board and timer calls again.
     */
    private void clickBack() {
        getChessBoard().onDestroy();
        finishMatch();
        pop();
    }

    public static ProblemSolveFragment getInstance() {
        return instance;
    }

    @Override
    public void onStartGame() {
        timer.startTimer(mChessBoard.getChessController().isRedTurn());
    }

    @Override
    public int onStartMove(int srcX, int srcY, int desX, int desY) {
        return 0;
    }

    @Override
    public void onFinishMoveUpgrade() {
    }

    @Override
    public void onFinishMove(int srcX, int srcY, int desX, int desY) {
        // After each completed move, switches the running clock to the side that now has the turn.
        timer.change(mChessBoard.getChessController().isRedTurn());
    }

    @Override
    public void onFinishGame() {
        // Both clocks stop before any popup is shown, so the time displayed is the time at the end
        // of the game.
        timer.stopTimer();
        // A red win counts as solving the puzzle; any other outcome shows the lose text and the
        // game-over sound.
        if (!mChessBoard.getRedWin()) {
            handelOnClick(false, problemIndex);
            // The popup is nine tenths of the screen width wide, e.g. 648 px on a 720 px screen,
            // and gets the screen width as its second size; the title and content strings are
            // joined by a newline.
            new CongratulationPopUp(mContext, Global.screenWidth * 9 / 10,
                    Global.screenWidth, mChessBoard, LanguageController.getValue("_T_MAINBOARD_ALERT_LOSE_TITLE")
                    + "\n" + LanguageController.getValue("_T_MAINBOARD_ALERT_LOSE_CONTENT"), AdsUtils.isRemoveAds()).show();
            Global.PlaySound_Move(R.raw.gameover, mContext);
        } else {
            // Only this branch writes anything, since handelOnClick ignores a loss.
            handelOnClick(true, problemIndex);
            new CongratulationPopUp(mContext, Global.screenWidth * 9 / 10,
                    Global.screenWidth, mChessBoard, LanguageController.getValue("_T_MAINBOARD_ALERT_WIN_TITLE")
                    + "\n" + LanguageController.getValue("_T_MAINBOARD_ALERT_WIN_CONTENT"), AdsUtils.isRemoveAds()).show();
            Global.PlaySound_Move(R.raw.win, mContext);
        }

    }

    @Override
    public void showChessBoardError(int error) {
    }

    // Marks the problem as solved and refreshes the problem list
    private void handelOnClick(boolean isWin, int stage) {
        if (isWin) {
            // The key is Global.Problem with the index appended, so index 3 yields that prefix
            // followed by "3"; commit writes synchronously before the list is refreshed.
            Global.editor.putBoolean(Global.Problem + stage, true);
            Global.editor.commit();
            // The problem list is refreshed only if a list fragment currently exists, so its
            // solved marks show the new result when the user returns to it.
            if (ProblemFragment.getInstance() != null) {
                ProblemFragment.getInstance().refreshListView();
            }
        }
    }

    public static ProblemSolveFragment newInstance(Problem problem, int problemIndex) {
        Bundle args = new Bundle();
        ProblemSolveFragment fragment = new ProblemSolveFragment();
        // These two keys must match the ones read in onCreate.
        args.putSerializable("mProblem", problem);
        args.putInt("problem_index", problemIndex);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            problem = (Problem) getArguments().getSerializable("mProblem");
            // If the index is missing it falls back to 0, which would record a solve against the
            // first puzzle.
            problemIndex = getArguments().getInt("problem_index", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is both the context for every view built here and, cast to Activity,
        // the owner of the ChessBoard.
        mContext = getActivity();
        instance = this;
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Nothing has been added yet, so this leaves the freshly created layout empty before
        // setupUI fills it.
        parentView.removeAllViews();
        setupUI();
        // As ProblemSolveLayout does: the puzzle's text, then the game and its clocks start.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                // The popup is nine tenths of the content width, e.g. 432 px when contentW is 480,
                // and receives the board so it can work with the game.
                new ProblemPopUp(mContext, problem, Global.contentW * 9 / 10, Global.contentW, mChessBoard).show();
                Global.PlaySound_Move(R.raw.ready, mContext);
                // Starting the game here, after the popup, is what leads the board to call
                // onStartGame and set the clocks running.
                mChessBoard.startGame();
            }
        });
        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void setupUI() {
        // Equals the header height, e.g. 120 px on a 720 px wide screen.
        contentTopMargin = Global.screenWidth * 80 / 480;

        parentView.setBackgroundResource(R.drawable.bg);

        RelativeLayout chessBoard = new RelativeLayout(mContext);
        chessBoard.setId(R.id.play_offline_board);
        chessBoard.setBackgroundResource(R.drawable.board_background);
        RelativeLayout.LayoutParams params_chessBoard = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.Const.BOARD_HEIGHT * Global.contentW / 480);
        // The rule names the header's id even though the header is added later; RelativeLayout
        // resolves such rules by id at layout time, so order of addition does not matter.
        params_chessBoard.addRule(RelativeLayout.BELOW, R.id.play_offline_info_header);
        // The multiplier is 0, so the top margin is always 0 px.
        params_chessBoard.setMargins(0, Global.screenWidth * 0 / 720, 0, 0);
        parentView.addView(chessBoard, params_chessBoard);

        // The banner is only built when ads are not removed, and then sits directly above the
        // footer by id.
        if (!AdsUtils.isRemoveAds()) {

            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams params_bgrBanner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_bgrBanner.addRule(RelativeLayout.ABOVE, R.id.play_offline_footer);
            parentView.addView(bgrBanner, params_bgrBanner);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }

        // The board view is contentW*19/20 wide and contentW*19/18 tall, e.g. 456 x 506 px for
        // contentW 480 (integer division drops the fraction); it starts from the problem's
        // position with a human "You" and a computer opponent.
        mChessBoard = new ChessBoard((Activity) mContext, Global.contentW * 19 / 20,
                Global.contentW * 19 / 18, this, problem.getBoard(), new ChessController(
                new Player("You",
                        Player.PlayerType.HUMAN),
                new Player("Computer",
                        Player.PlayerType.COMPUTER), 7, 7, true, 0, 0), false);

        // Same size as the board itself, centred inside the board-background container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.contentW * 19 / 20
                , Global.contentW * 19 / 18);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        chessBoard.addView(mChessBoard, params);
        // Touches are forwarded straight to the board's own handler, which decides whether the
        // event is consumed.
        mChessBoard.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return mChessBoard.onTouch(arg0, arg1);
            }
        });

        RelativeLayout info_header = new RelativeLayout(mContext);
        info_header.setBackgroundResource(R.drawable.board_score);
        info_header.setPadding(0, 0, 0, 0);
        info_header.setId(R.id.play_offline_info_header);
        // Spans the full screen width and is 80/480 of it tall, the same height as the footer.
        RelativeLayout.LayoutParams info_header_param = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenWidth * 80 / 480);
        info_header_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentView.addView(info_header, info_header_param);


        ImageView redLogo = new ImageView(mContext);
        redLogo.setPadding(Global.screenWidth * 3 / 480, Global.screenWidth * 3 / 480, Global.screenWidth * 3 / 480, Global.screenWidth * 3 / 480);
        // The avatar follows the player type of each side rather than a fixed colour, so the
        // picture matches whoever the controller puts on red.
        if (mChessBoard.getChessController().getRed_Player().getType() == Player.PlayerType.HUMAN)
            redLogo.setImageResource(R.drawable.ic_avatar_menu);
        else {
            redLogo.setImageResource(R.drawable.computer);
        }
        RelativeLayout.LayoutParams redLogoParam = new RelativeLayout.LayoutParams
                (Global.screenWidth * 60 / 480, Global.screenWidth * 60 / 480);
        redLogoParam.leftMargin = Global.screenWidth * 10 / 480;
        redLogoParam.topMargin = Global.screenWidth * 10 / 480;
        info_header.addView(redLogo, redLogoParam);

        ImageView blackLogo = new ImageView(mContext);
        blackLogo.setPadding(Global.screenWidth * 3 / 480, Global.screenWidth * 3 / 480, Global.screenWidth * 3 / 480, Global.screenWidth * 3 / 480);
        if (mChessBoard.getChessController().getBlackPlayer().getType() == Player.PlayerType.HUMAN)
            blackLogo.setImageResource(R.drawable.ic_avatar_menu);
        else {
            blackLogo.setImageResource(R.drawable.computer);
        }
        RelativeLayout.LayoutParams blackLogoParam = new RelativeLayout.LayoutParams
                (Global.screenWidth * 60 / 480, Global.screenWidth * 60 / 480);
        // Mirror of the red logo: pinned to the right edge with the same 10/480 margins.
        blackLogoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        blackLogoParam.rightMargin = Global.screenWidth * 10 / 480;
        blackLogoParam.topMargin = Global.screenWidth * 10 / 480;
        info_header.addView(blackLogo, blackLogoParam);

        TextView redName = new TextView(mContext);
        redName.setTypeface(Global.tf_Roboto);
        // The text size is in raw pixels, so it scales with screen width rather than with the
        // user's font setting.
        redName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 16 / 480);
        redName.setText(mChessBoard.getChessController().getRedName());
        redName.setTextColor(Color.rgb(207, 166, 76));
        redName.setSingleLine();
        redName.setEllipsize(TextUtils.TruncateAt.END);
        // Names are limited to 120/480 of the screen width and cut with an ellipsis, keeping them
        // clear of the 60/480 logos at a 70/480 inset.
        RelativeLayout.LayoutParams redNameParam = new RelativeLayout.LayoutParams(Global.screenWidth * 120 / 480, RelativeLayout.LayoutParams.WRAP_CONTENT);
        redNameParam.leftMargin = Global.screenWidth * 70 / 480;
        redNameParam.topMargin = Global.screenWidth * 12 / 480;
        info_header.addView(redName, redNameParam);

        TextView blackName = new TextView(mContext);
        blackName.setTypeface(Global.tf_Roboto);
        blackName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 16 / 480);
        blackName.setSingleLine();
        blackName.setEllipsize(TextUtils.TruncateAt.END);
        blackName.setText(mChessBoard.getChessController().getBlackName());
        blackName.setTextColor(Color.rgb(207, 166, 76));
        blackName.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams blackNameparam = new RelativeLayout.LayoutParams(Global.screenWidth * 120 / 480, RelativeLayout.LayoutParams.WRAP_CONTENT);
        blackNameparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        blackNameparam.rightMargin = Global.screenWidth * 70 / 480;
        blackNameparam.topMargin = Global.screenWidth * 12 / 480;
        info_header.addView(blackName, blackNameparam);

        TextView txtRedTime = new TextView(mContext);
        txtRedTime.setTypeface(Global.tf_Roboto);
        txtRedTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 16 / 480);
        txtRedTime.setSingleLine();
        txtRedTime.setTextColor(Color.rgb(225, 205, 144));
        RelativeLayout.LayoutParams redTimeparams = new RelativeLayout.LayoutParams(Global.screenWidth * 120 / 480, RelativeLayout.LayoutParams.WRAP_CONTENT);
        redTimeparams.leftMargin = Global.screenWidth * 70 / 480;
        // The clock rows sit at 40/480 from the top, under the names at 12/480.
        redTimeparams.topMargin = Global.screenWidth * 40 / 480;
        info_header.addView(txtRedTime, redTimeparams);

        TextView txtBlackTime = new TextView(mContext);
        txtBlackTime.setTypeface(Global.tf_Roboto);
        txtBlackTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 16 / 480);
        txtBlackTime.setSingleLine();
        txtBlackTime.setTextColor(Color.rgb(225, 205, 144));
        txtBlackTime.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams blackTimeparams = new RelativeLayout.LayoutParams(Global.screenWidth * 120 / 480, RelativeLayout.LayoutParams.WRAP_CONTENT);
        blackTimeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        blackTimeparams.rightMargin = Global.screenWidth * 70 / 480;
        blackTimeparams.topMargin = Global.screenWidth * 40 / 480;
        info_header.addView(txtBlackTime, blackTimeparams);

        // Both clocks start at zero, and the timer is told which side moves first so the right one
        // is active.
        timer = new Play_Timer(txtRedTime, txtBlackTime, 0L, 0L, mChessBoard.getChessController().isRedTurn());

        mFooter = new Play_Footer_Layout(mContext, Global.screenWidth, 3) {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.play_footer_hint:
                        // A hint is refused with the denial sound while isEffect reports true; the
                        // 7, 7 arguments are the same pair given to the ChessController.
                        if (!mChessBoard.isEffect())
                            mChessBoard.showHint(7, 7);
                        else
                            Global.PlaySound_Move(R.raw.denial,
                                    mContext);
                        break;
                    case R.id.play_footer_undo:
                        // Undo needs at least one recorded move (turn 0 or more) and no effect
                        // running.
                        if (mChessBoard.isEffect() == false && mChessBoard.getChessController().getHistory().getTurn() >= 0) {
                            mChessBoard.undo();
                            // Clears the finished flag so play can continue after undoing a
                            // game-ending move.
                            mChessBoard.setgGameFinished(false);
                            if (mChessBoard.getChessController().getHistory().getTurn() >= 0) {
                                // If after one undo the side to move is not human while a human is
                                // playing, the computer's move is taken back as well, so the user
                                // always lands on their own turn.
                                if (!mChessBoard.getChessController()
                                        .isHumanTurn()
                                        && (mChessBoard.getChessController()
                                        .getRedType() == Player.PlayerType.HUMAN || mChessBoard
                                        .getChessController().getBlackType() == Player.PlayerType.HUMAN)) {
                                    mChessBoard.undo();
                                }

                            }
                        } else {
                            Global.PlaySound_Move(
                                    R.raw.denial, mContext);
                        }
                        break;
                    case R.id.play_footer_redo:
                        // Redo is allowed only when history holds moves beyond the current turn,
                        // i.e. turn is below size - 1.
                        if (mChessBoard.isEffect() == false && mChessBoard.getChessController().getHistory().getTurn() < mChessBoard.getChessController().getHistory().getSize() - 1) {
                            mChessBoard.redo();
                            if (mChessBoard.getChessController().getHistory().getTurn() < mChessBoard.getChessController().getHistory().getSize() - 1) {
                                // Mirrors undo: if the replayed move leaves the computer to move
                                // and a later move exists, it is replayed too so control returns
                                // to the human.
                                if (!mChessBoard.getChessController().isHumanTurn()) {
                                    if (mChessBoard.getChessController().getRedType() == Player.PlayerType.HUMAN
                                            || mChessBoard.getChessController().getBlackType() == Player.PlayerType.HUMAN) {
                                        mChessBoard.redo();
                                    }
                                }
                            }
                        } else {
                            Global.PlaySound_Move(
                                    R.raw.denial, mContext);
                        }
                        break;

                    case R.id.play_footer_save:
                        // Saving is allowed when no effect is running, or at any time once the
                        // game has finished.
                        if (mChessBoard.isEffect() == false
                                || mChessBoard.isgGameFinished()) {
                            // Copies the current clock values into the controller before the
                            // dialog opens, so the saved game carries the elapsed times.
                            mChessBoard.getChessController().setSaveTime(
                                    timer.getRedTime(),
                                    timer.getBlackTime());
                            SaveGameDialog  saveDialog = new SaveGameDialog(mContext, Global.screenWidth, Global.screenHeight, mChessBoard, AdsUtils.isRemoveAds());
                            saveDialog.show();
                        } else {
                            Global.PlaySound_Move(
                                    R.raw.denial, mContext);
                        }
                        break;

                    case R.id.play_footer_home:
                        clickBack();
                        break;

                }
            }
        };
        mFooter.setId(R.id.play_offline_footer);
        // Full screen width and 80/480 of it tall, pinned to the bottom; the banner's ABOVE rule
        // refers to this id.
        RelativeLayout.LayoutParams foot_param = new RelativeLayout.LayoutParams( Global.screenWidth,  Global.screenWidth * 80 / 480);
        foot_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parentView.addView(mFooter, foot_param);
    }

    public void finishMatch() {
        // Shared by clickBack and onDestroyView so the clocks stop whichever way the screen is
        // left.
        timer.stopTimer();
    }

    public ChessBoard getChessBoard() {
        return mChessBoard;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a redraw and a fresh layout pass each time the fragment resumes.
        parentView.invalidate();
        parentView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Stops the clocks and releases the board before the base class tears down the view.
        finishMatch();
        getChessBoard().onDestroy();
        // Only clears the static reference if it still points here, so a newer fragment's
        // reference survives when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }
}
