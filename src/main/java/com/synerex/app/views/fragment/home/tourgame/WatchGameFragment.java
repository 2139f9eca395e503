/*
 * Replays a stored tournament match on a ChessBoard view, stepping through its moves at a pace the
 * user picks. It also offers manual stepping, history jumps, speed presets and a result popup at
 * the end. The match arrives as serialized MatchData in the fragment arguments; onCreateView opens
 * the database, parses the match's move text into the controller's History through setHistory,
 * then builds the toolbar, board, footer and banner views in code. Auto-play runs through the
 * IChessBoard callbacks onStartGame and onFinishMove, which schedule the next recorded move on a
 * Timer and post it to the board's UI thread, while the shared stop flag and the board's effect
 * flag gate each step. Footer buttons and the history popup pause that loop before they move the
 * board themselves.
 */
package com.synerex.app.views.fragment.home.tourgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.eventbus.StartFragmentEvent;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.History;
import com.synerex.chess_engine.Move;
import com.synerex.chess_engine.Player;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.database.DBManager;
import com.synerex.dialog.SaveGameDialog;
import com.synerex.layout.game_tour.ChangeSpeedPopup;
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

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * Silences warnings for deprecated platform calls used below, such as View.setBackgroundDrawable
 * and Fragment.setUserVisibleHint.
 */
@SuppressWarnings("deprecation")
public class WatchGameFragment extends MyBaseBackFragment implements View.OnClickListener, ChessBoard.IChessBoard {

    /**
     * Returns the fragment whose view was most recently created, or null once that fragment is
     * destroyed; the handle is only set when onCreateView runs.
     */
    public static WatchGameFragment getInstance() {
        return instance;
    }

    /**
     * Static handle assigned in onCreateView and cleared in onDestroy only while it still points
     * at this fragment, so destroying an older instance does not wipe a newer one.
     */
    public static WatchGameFragment instance;

    private String TAG = WatchGameFragment.class.getSimpleName();

    /**
     * Container for the banner ad; created only when ads are not removed, so it stays null
     * otherwise.
     */
    private RelativeLayout bgrBanner;

    /**
     * Context
     */
    private Context mContext;

    /**
     * Parent View
     */
    private RelativeLayout parentView;

    /**
     * Intro popup showing both player names; dismissing it calls startGame on the board.
     */
    private VsPopUp vs;

    /**
     * ChessBoard
     */
    private ChessBoard mChessBoard;
    /**
     * contentTopMargin is a board top margin in 720-wide design units, scaled by screenWidth/720
     * in initViewChessBoard; contentW is the content width in pixels from which the board sizes
     * are derived.
     */
    private int contentTopMargin, contentW;
    /**
     * Chooses the bottom offset in addAds: 0 also leaves room for a 40-unit band, while 1 and 2
     * leave only the 14-unit gap.
     */
    private int screenType = 0;

    /**
     * Match Deatabase Data
     */

    private MatchData matchData;
    /**
     * Timer that fires the next replayed move; a new one is created for every scheduled move and
     * it is cancelled on pause or in onDestroyLayout.
     */
    private Timer moveTimer;
    private boolean showResult = false;
    /**
     * Pause between replayed moves in milliseconds, loaded from the "Tour_Move_Delay" preference
     * in setupUI and changed by the speed menu or the custom speed dialog.
     */
    private int moveDelay;

    /**
     * Footer Buttons
     */
    private Button btnHome, btnReplay, btnUndo, btnRedo, btnHistory;

    /**
     * Toolbar Buttons and Texts
     */
    private Button btnBack, btnSpeed;
    private TextView txtReplay;

    /**
     * Pause flag checked first in onStartGame and onFinishMove; while true the next callback ends
     * the auto-play chain instead of scheduling a move. The replay button toggles it.
     */
    private boolean stop = false;

    /**
     * Holds the players and the History of recorded moves; initMatchGame replaces it and
     * initViewChessBoard hands it to the ChessBoard, so it must be ready before the board is
     * built.
     */
    private ChessController chessController = new ChessController();
    /**
     * Board grid of 10 rows by 9 columns indexed [y][x]; initMatchGame fills it with the start
     * position and it is passed to the ChessBoard constructor.
     */
    private int[][] g_setQuanCo = new int[10][9];
    private boolean g_GameFinished = false;
    private RelativeLayout layoutToolBar;
    /**
     * Toolbar height in 480-wide design units; 100 units become 150 px on a 720 px wide screen.
     */
    private int heightHead = 100;
    private int menuClick = 1;

    /**
     * Jumps the board to the position right after the move at index Turn by rebuilding it from the
     * start position; a Turn outside 0..size-1 leaves the board unchanged. Example: Turn 2 applies
     * moves 0, 1 and 2 in order and sets the history turn to 2.
     */
    private void changeBoardtoTurn(int Turn) {
        if (Turn >= 0 && Turn < mChessBoard.getChessController().getHistory().getSize()) {
            // Start position in [y][x] order, the same array setHistory starts from; it is
            // recreated on each call because the loop below changes it in place.
            int[][] newBoard = {{4, 6, 3, 2, 1, 2, 3, 6, 4},
                    {00, 00, 00, 00, 00, 00, 00, 00, 00},
                    {00, 5, 00, 00, 00, 00, 00, 5, 00},
                    {7, 00, 7, 00, 7, 00, 7, 00, 7},
                    {00, 00, 00, 00, 00, 00, 00, 00, 00},
                    {00, 00, 00, 00, 00, 00, 00, 00, 00},
                    {14, 00, 14, 00, 14, 00, 14, 00, 14},
                    {00, 12, 00, 00, 00, 00, 00, 12, 00},
                    {00, 00, 00, 00, 00, 00, 00, 00, 00},
                    {11, 13, 10, 9, 8, 9, 10, 13, 11}};
            // Replay all moves up to the requested turn from the start position
            Move mMove;
            for (int i = 0; i <= Turn; i++) {
                mMove = mChessBoard.getChessController().getHistory().getMove(i);
                // Copying the moving piece onto the target square overwrites whatever stood there,
                // which is how captured pieces disappear; the origin square is then emptied.
                newBoard[mMove.getToY()][mMove.getToX()] = newBoard[mMove.getFromY()][mMove.getFromX()];
                newBoard[mMove.getFromY()][mMove.getFromX()] = 0;
            }
            // Copies the rebuilt grid into the board's own grid before the redraw, so the
            // ChessBoard displays it.
            ChessCommon.setNewBoard(newBoard, mChessBoard.getgSetQuanCo());
            mChessBoard.getChessController().getHistory().setTurn(Turn);
            mChessBoard.display();
        }
    }

    /**
     * Shows a drop-down of speed presets under the speed button. Rows 0 to 4 set a move delay of 1
     * to 5 seconds; row 0 pairs it with a 250 ms animation and rows 1 to 4 with 500 ms. Row 5
     * opens the custom speed dialog instead.
     */
    private void changeSpeed() {
        ChangeSpeedPopup changeSpeedPopup = new ChangeSpeedPopup(mContext, Global.screenWidth / 3, Global.screenWidth * 48 / 480) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        moveDelay = 1000;
                        mChessBoard.setAnimationTime(250);
                        // Three preference keys are written together: the delay that setupUI reads
                        // back, the animation time, and the index of the chosen preset row.
                        Global.editor.putInt("Tour_Move_Delay", moveDelay);
                        Global.editor.putLong("Tour_Animation", 250);
                        Global.editor.putInt("Tour_Select_Speed", 0);
                        break;
                    case 1:
                        moveDelay = 2000;
                        mChessBoard.setAnimationTime(500);
                        Global.editor.putInt("Tour_Move_Delay", moveDelay);
                        Global.editor.putLong("Tour_Animation", 500);
                        Global.editor.putInt("Tour_Select_Speed", 1);
                        break;
                    case 2:
                        moveDelay = 3000;
                        mChessBoard.setAnimationTime(500);
                        Global.editor.putInt("Tour_Move_Delay", moveDelay);
                        Global.editor.putLong("Tour_Animation", 500);
                        Global.editor.putInt("Tour_Select_Speed", 2);
                        break;
                    case 3:
                        moveDelay = 4000;
                        mChessBoard.setAnimationTime(500);
                        Global.editor.putInt("Tour_Move_Delay", moveDelay);
                        Global.editor.putLong("Tour_Animation", 500);
                        Global.editor.putInt("Tour_Select_Speed", 3);
                        break;
                    case 4:
                        moveDelay = 5000;
                        mChessBoard.setAnimationTime(500);
                        Global.editor.putInt("Tour_Move_Delay", moveDelay);
                        Global.editor.putLong("Tour_Animation", 500);
                        Global.editor.putInt("Tour_Select_Speed", 4);
                        break;
                    // The custom dialog persists its own values, so this case returns before the
                    // shared commit below.
                    case 5:
                        showDialogCustomSpeed();
                        getPopup().dismiss();
                        return;
                    // Any other row changes only the in-memory delay and animation; nothing is
                    // written to the preferences.
                    default:
                        moveDelay = 2000;
                        mChessBoard.setAnimationTime(500);
                        MyLogger.d(TAG, "Error");
                        getPopup().dismiss();
                        return;
                }
                // One commit persists whichever preset case ran.
                Global.editor.commit();
                getPopup().dismiss();
            }
        };
        changeSpeedPopup.getPopup().showAsDropDown(btnSpeed, 0, 0);
    }

    /**
     * Prepares the controller, the start grid and the parsed move history for the current match;
     * with no match data it instead opens the game list after one second.
     */
    private void initMatchGame() {
        if (matchData != null) {
            // Both players are created HUMAN, which the redo and undo handlers in onClick check
            // before taking a second step.
            chessController = new ChessController((new Player(matchData.getRedName(), Player.PlayerType.HUMAN)),
                    (new Player(matchData.getBlackName(), Player.PlayerType.HUMAN)), 7, 7, true, 2, 0);
            MyLogger.d(TAG, matchData.getData());
            ChessCommon.initStartDesk(g_setQuanCo);
            g_GameFinished = false;
            try {
                // A non-numeric token makes setHistory throw NumberFormatException; it is caught
                // here and reported with a toast, and moves parsed before that token remain in the
                // history.
                setHistory(matchData.getData(), chessController.getHistory());
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, "Match Data Error!", Toast.LENGTH_LONG).show();
            }
        } else {
            // With no match data, navigation to the game list is posted one second later through
            // the activity-scoped event bus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBusActivityScope.getDefault(getActivity()).post(new StartFragmentEvent(GameListFragment.newInstance()));
                }
            }, 1000);
        }
    }

    /**
     * Adds a banner container anchored above the footer's id and asks AdsUtils to fill it; nothing
     * is added when ads are removed.
     */
    private void initViewAds() {
        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.ABOVE, R.id.play_offline_footer);
            parentView.addView(bgrBanner, bannerParams);
            addBanner();
        }
    }

    /**
     * init view of Chess Board and add to parent view
     */
    private void initViewChessBoard() {
        // ====================Parent ChessBoard====================
        contentW = Global.contentW;
        // Sizes are 480-unit design values scaled by contentW; with contentW 720 the top and
        // bottom padding is 30 px.
        int PadTopBottom = contentW * 20 / 480;
        RelativeLayout chessBoardParent = new RelativeLayout(mContext);
        chessBoardParent.setPadding(0, PadTopBottom, 0, PadTopBottom);
        chessBoardParent.setBackgroundResource(R.drawable.board_background);
        chessBoardParent.setId(R.id.play_offline_board);
        // The board area is BOARD_HEIGHT design units tall, scaled the same way, and is laid out
        // below the info header's id.
        RelativeLayout.LayoutParams chessParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.Const.BOARD_HEIGHT * contentW / 480);
        chessParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        chessParams.addRule(RelativeLayout.BELOW, R.id.play_offline_info_header);
        chessParams.setMargins(0, contentTopMargin * Global.screenWidth / 720, 0, 0);
        parentView.addView(chessBoardParent, chessParams);

        // ====================Create ChessBoard====================
        mChessBoard = new ChessBoard((Activity) mContext, contentW * 19 / 20, contentW * 19 / 18, this, g_setQuanCo, chessController, g_GameFinished);
        RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(contentW * 19 / 20, contentW * 19 / 18);
        boardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        chessBoardParent.addView(mChessBoard, boardParams);

        // Replay mode with a 500 ms default animation; setupUI may replace the animation time with
        // the stored preference.
        mChessBoard.setReplay(true);
        mChessBoard.setAnimationTime(500);
    }

    /**
     * init view footer of Play Layout
     */
    private void initViewFooterPlay() {
        // Footer's LayoutParams
        RelativeLayout footerLayout = new RelativeLayout(mContext);
        footerLayout.setId(R.id.play_offline_footer);
        // The footer is 80 units tall and pinned to the bottom; the five 50-unit buttons below sit
        // at left margins of 23, 119, 215, 311 and 407 units, 96 units apart.
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenWidth * 80 / 480);
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parentView.addView(footerLayout, footerParams);

        // Home
        btnHome = new Button(mContext);
        btnHome.setId(R.id.watch_game_btn_home);
        btnHome.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_home, R.drawable.btn_home, 0));
        RelativeLayout.LayoutParams paramsHome = new RelativeLayout.LayoutParams(Global.screenWidth * 50 / 480, Global.screenWidth * 50 / 480);
        paramsHome.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsHome.leftMargin = Global.screenWidth * 23 / 480;
        footerLayout.addView(btnHome, paramsHome);
        btnHome.setOnClickListener(this);

        // Replay
        btnReplay = new Button(mContext);
        btnReplay.setId(R.id.watch_game_btn_replay);
        // Starts with the play and stop images; setStatusBtnPlay later replaces the background
        // with one image matching the current state.
        btnReplay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_autoplay_play,
                R.drawable.ic_autoplay_stop, 0));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.screenWidth * 50 / 480, Global.screenWidth * 50 / 480);
        params.leftMargin = Global.screenWidth * 119 / 480;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        footerLayout.addView(btnReplay, params);
        btnReplay.setOnClickListener(this);

        btnUndo = new Button(mContext);
        // Undo and redo use the shared footer ids that onClick dispatches on.
        btnUndo.setId(R.id.play_footer_undo);
        btnUndo.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.paper_undo, R.drawable.paper_undo, 0));
        RelativeLayout.LayoutParams paramsUndo = new RelativeLayout.LayoutParams(Global.screenWidth * 50 / 480, Global.screenWidth * 50 / 480);
        paramsUndo.leftMargin = Global.screenWidth * 215 / 480;
        paramsUndo.addRule(RelativeLayout.CENTER_VERTICAL);
        footerLayout.addView(btnUndo, paramsUndo);
        btnUndo.setOnClickListener(this);

        btnRedo = new Button(mContext);
        btnRedo.setId(R.id.play_footer_redo);
        btnRedo.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.paper_redo, R.drawable.paper_redo, 0));
        RelativeLayout.LayoutParams paramsRedo = new RelativeLayout.LayoutParams(Global.screenWidth * 50 / 480, Global.screenWidth * 50 / 480);
        paramsRedo.leftMargin = Global.screenWidth * 311 / 480;
        paramsRedo.addRule(RelativeLayout.CENTER_VERTICAL);
        footerLayout.addView(btnRedo, paramsRedo);
        btnRedo.setOnClickListener(this);

        // button history
        btnHistory = new Button(mContext);
        btnHistory.setId(R.id.watch_game_btn_history);
        btnHistory.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_history_game,
                R.drawable.ic_history_game, 0));
        RelativeLayout.LayoutParams paramsHistory = new RelativeLayout.LayoutParams(Global.screenWidth * 50 / 480, Global.screenWidth * 50 / 480);
        paramsHistory.leftMargin = Global.screenWidth * 407 / 480;
        paramsHistory.addRule(RelativeLayout.CENTER_VERTICAL);
        footerLayout.addView(btnHistory, paramsHistory);
        btnHistory.setOnClickListener(this);
    }

    /**
     * init view toolbar
     */
    private void initViewToolbar() {
        // ====================Parent Info Header====================
        RelativeLayout infoHeaderParent = new RelativeLayout(mContext);
        infoHeaderParent.setBackgroundResource(R.drawable.topbar);
        infoHeaderParent.setId(R.id.play_offline_info_header);
        // The header and the separate toolbar layout both use heightHead, so the back and speed
        // buttons overlay the header band.
        RelativeLayout.LayoutParams infoHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightHead * Global.screenWidth / 480);
        infoHeaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentView.addView(infoHeaderParent, infoHeaderParams);

        // Title
        TextView txtTitle = new TextView(mContext);
        txtTitle.setPadding(Global.screenWidth * 10 / 480, 0, Global.screenWidth * 10 / 480, 0);
        txtTitle.setTypeface(Global.tf_Roboto, Typeface.BOLD);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 18 / 480);
        // mChessBoard already exists here because setupUI calls initViewChessBoard first, so the
        // title reads "red - black" from the controller's player names.
        if (this.matchData != null) {
            txtTitle.setText(mChessBoard != null ? (mChessBoard.getChessController().getRedName() + " - "
                    + mChessBoard.getChessController().getBlackName()) : "");
        } else {
            txtTitle.setText("");
        }
        txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
        txtTitle.setSingleLine();
        txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtTitle.setSelected(true);
        txtTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtTitleParams = new RelativeLayout.LayoutParams(Global.screenWidth * 380 / 480, Global.screenWidth * 30 / 480);
        // Title, result and event rows sit at top margins of 8, 37 and 65 units inside the
        // 100-unit header.
        txtTitleParams.topMargin = Global.screenWidth * 8 / 480;
        txtTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        infoHeaderParent.addView(txtTitle, txtTitleParams);

        // Result
        TextView txtResult = new TextView(mContext);
        txtResult.setPadding(Global.screenWidth * 10 / 480, 0, Global.screenWidth * 10 / 480, 0);
        txtResult.setTypeface(Global.tf_Roboto, Typeface.BOLD);
        txtResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 18 / 480);
        txtResult.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        txtResult.setSingleLine();
        txtResult.setGravity(Gravity.CENTER);
        txtResult.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtResult.setSelected(true);
        RelativeLayout.LayoutParams txtResultParams = new RelativeLayout.LayoutParams(Global.screenWidth * 380 / 480, Global.screenWidth * 30 / 480);
        txtResultParams.topMargin = Global.screenWidth * 37 / 480;
        txtResultParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        infoHeaderParent.addView(txtResult, txtResultParams);
        if (matchData != null) {
            // CommonUtils turns the stored result string into display text.
            txtResult.setText(CommonUtils.getTextResult(matchData.getResult()));
        } else {
            txtResult.setText("");
        }

        // Event
        TextView txtEvent = new TextView(mContext);
        txtEvent.setPadding(Global.screenWidth * 10 / 480, 0, Global.screenWidth * 10 / 480, 0);
        txtEvent.setTypeface(Global.tf_Roboto, Typeface.BOLD);
        txtEvent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 18 / 480);
        txtEvent.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        txtEvent.setSingleLine();
        txtEvent.setGravity(Gravity.CENTER);
        txtEvent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtEvent.setSelected(true);
        RelativeLayout.LayoutParams txtEventParams = new RelativeLayout.LayoutParams(Global.screenWidth * 380 / 480, Global.screenWidth * 30 / 480);
        txtEventParams.topMargin = Global.screenWidth * 65 / 480;
        txtEventParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        infoHeaderParent.addView(txtEvent, txtEventParams);
        if (matchData != null) {
            // Relies on the database that openDB opened before setupUI; the event is looked up by
            // the match's event id.
            txtEvent.setText(DBManager.getEventbyID(matchData.getEventId()).getName());
        } else {
            txtEvent.setText("");
        }

        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_menu_head, R.drawable.ic_menu_head, 0));
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(Global.screenWidth * 60 / 480, Global.screenWidth * 60 / 480);
        // The back button's left margin is the fraction set by TOOLBAR_BACK_MARGIN_LEFT minus
        // screenWidth/40.
        paramsBack.leftMargin = Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth / 40;
        paramsBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike onBackHome, this pauses any running auto-play and goes straight to the
                // game list, with no confirmation and no save.
                if (mChessBoard.isEffect()) {
                    stop = true;
                    setStatusBtnPlay(true);
                }
                EventBusActivityScope.getDefault(getActivity()).post(new StartFragmentEvent(GameListFragment.newInstance()));
            }
        });

        btnSpeed = new Button(mContext);
        btnSpeed.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_speed_play, R.drawable.ic_speed_play, 0));
        RelativeLayout.LayoutParams paramsSpeed = new RelativeLayout.LayoutParams(Global.screenWidth * 60 / 480, Global.screenWidth * 60 / 480);
        paramsSpeed.leftMargin = Global.screenWidth * 410 / 480;
        paramsSpeed.addRule(RelativeLayout.CENTER_VERTICAL);
        btnSpeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeSpeed();
            }
        });
        layoutToolBar = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams toolBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightHead * Global.screenWidth / 480);
        layoutToolBar.setLayoutParams(toolBarParams);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(btnBack, paramsBack);
        layoutToolBar.addView(btnSpeed, paramsSpeed);
        parentView.addView(layoutToolBar);
    }

    /**
     * Factory that passes the match as a serializable argument; onCreate reads it back under the
     * same "matchData" key.
     */
    public static WatchGameFragment newInstance(MatchData match) {
        Bundle bundle = new Bundle();
        WatchGameFragment watchGameFragment = new WatchGameFragment();
        bundle.putSerializable("matchData", match);
        watchGameFragment.setArguments(bundle);
        return watchGameFragment;
    }

    /**
     * Asks for confirmation before leaving. OK stops auto-play, quits the core game, writes the
     * board to the last-watched file under ChessCommon.dataPath, stores the match as the last
     * watched one and pops the fragment; Cancel does nothing.
     */
    private void onBackHome() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setMessage(LanguageController.getValue("_T_EXITDIALOG_ASKLEAVEMATCH"));
        dialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting stop first makes the next onFinishMove or onStartGame callback
                        // return without scheduling another move.
                        stop = true;
                        ChessCore.quitGame();
                        ChessCommon.SaveGame(new File(ChessCommon.dataPath + "/" + CommonUtils.WATCH_CHESS_BOARD_LAST),
                                mChessBoard);
                        CommonUtils.saveMatchWatchGameLast(matchData);
                        pop();
                    }
                });
        dialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.create().show();
    }

    /**
     * Shows the outcome from the recorded result string, with spaces removed first so "1 - 0"
     * becomes "1-0". "1-0" is a red win, "0-1" a black win and "0.5-0.5" a draw, checked in that
     * order. Anything else, including the empty string passed when no match is loaded, only shows
     * a toast.
     */
    private void onFinishGame(String result) {
        result = result.replaceAll(" ", "");
        if (result.contains("1-0")) {
            // When the final board is not a finished position, the loss is first announced as the
            // losing side's surrender.
            if (!ChessCore.IsGameFinished(mChessBoard.getgSetQuanCo(), mChessBoard)) {
                Toast.makeText(mContext, mChessBoard.getChessController().getBlackName() + " "
                        + LanguageController.getValue("_T_TOUR_SURRENDER") + "!", Toast.LENGTH_LONG)
                        .show();
            }
            final CongratulationPopUp congratulation = new CongratulationPopUp(mContext, Global.screenWidth * 9 / 10,
                    Global.screenWidth, mChessBoard,
                    LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_TITLE")
                            + "\n"
                            + LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_REDWIN"),
                    AdsUtils.isRemoveAds());
            // Closing the popup goes through btnHome, so every result is followed by the
            // leave-match confirmation from onBackHome.
            congratulation.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btnHome.performClick();
                }
            });
            congratulation.show();
            Global.PlaySound_Move(R.raw.win, mContext);
        } else if (result.contains("0-1")) {
            if (!ChessCore.IsGameFinished(mChessBoard.getgSetQuanCo(), mChessBoard)) {
                Toast.makeText(mContext, mChessBoard.getChessController().getRedName() + " "
                        + LanguageController.getValue("_T_TOUR_SURRENDER") + "!", Toast.LENGTH_LONG)
                        .show();
            }
            final CongratulationPopUp congratulation = new CongratulationPopUp(mContext, Global.screenWidth * 9 / 10,
                    Global.screenWidth, mChessBoard,
                    LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_TITLE")
                            + "\n"
                            + LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_BLACKWIN"),
                    AdsUtils.isRemoveAds());
            congratulation.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btnHome.performClick();
                }
            });
            congratulation.show();
            Global.PlaySound_Move(R.raw.win, mContext);
        } else if (result.contains("0.5-0.5")) {
            Toast.makeText(mContext, LanguageController.getValue("_T_TOUR_ACCEPT_DRAW"),
                    Toast.LENGTH_LONG).show();
            // The draw popup is anchored to parentView rather than the board.
            final CongratulationPopUp congratulation = new CongratulationPopUp(mContext, Global.screenWidth * 9 / 10,
                    Global.screenWidth, parentView,
                    LanguageController.getValue("_T_MATCHDRAW"), AdsUtils.isRemoveAds());
            congratulation.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btnHome.performClick();
                }
            });
            congratulation.show();
            Global.PlaySound_Move(R.raw.win, mContext);
        } else {
            Toast.makeText(mContext, "Unknown Result!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * select file chess database to access data
     */
    private void openDB() {
        // Tries the database on external storage first; only when that open reports failure does
        // it fall back to the copy in the app's private data folder, and that second result is not
        // checked.
        if (DBManager.openDB(Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster/ChineseChessDB.db")) {
            return;
        }

        DBManager.openDB("data/data/" + Global.packageName + "/ChineseChessDB.db");
    }

    /**
     * Parses the match's move text into history and ends with the turn at -1, the position before
     * any move. Closing parentheses, tabs and newlines become "/" separators before the split.
     * Tokens are then read in groups of 11: positions 2 to 5 and 7 to 10 hold two moves as fromX,
     * fromY, toX, toY, and positions 0, 1 and 6 are skipped.
     */
    private void setHistory(String HistoryMoveInput, History history) {
        HistoryMoveInput = HistoryMoveInput.replaceAll("\\)", "\\/");
        HistoryMoveInput = HistoryMoveInput.replaceAll("\t", "\\/");
        HistoryMoveInput = HistoryMoveInput.replaceAll("\n", "\\/");

        String[] arrMove = HistoryMoveInput.split("/");

        int[][] g_Quanco = {
                {4, 6, 3, 2, 1, 2, 3, 6, 4},
                {00, 00, 00, 00, 00, 00, 00, 00, 00},
                {00, 5, 00, 00, 00, 00, 00, 5, 00},
                {7, 00, 7, 00, 7, 00, 7, 00, 7},
                {00, 00, 00, 00, 00, 00, 00, 00, 00},
                {00, 00, 00, 00, 00, 00, 00, 00, 00},
                {14, 00, 14, 00, 14, 00, 14, 00, 14},
                {00, 12, 00, 00, 00, 00, 00, 12, 00},
                {00, 00, 00, 00, 00, 00, 00, 00, 00},
                {11, 13, 10, 9, 8, 9, 10, 13, 11}
        };

        int FromY = 0, FromX = 0, ToX = 0, ToY = 0;

        for (int i = 0; i < arrMove.length; i++) {
            switch (i % 11) {
                case 2:
                case 7:
                    // Stored coordinates are mirrored into grid indices: x becomes 8 minus the
                    // value and y becomes 9 minus the value. Example: tokens 1, 2, 3, 4 give from
                    // (7,7) and to (6,5), recorded as squares 7*9+7 = 70 and 5*9+6 = 51.
                    FromX = 8 - Integer.parseInt(arrMove[i]);
                    break;
                case 3:
                case 8:
                    FromY = 9 - Integer.parseInt(arrMove[i]);
                    break;
                case 4:
                case 9:
                    ToX = 8 - Integer.parseInt(arrMove[i]);
                    break;
                case 5:
                case 10:
                    ToY = 9 - Integer.parseInt(arrMove[i]);
                    // A move with any index out of range is only logged with the current history
                    // size; it is skipped and the local board is left unchanged.
                    if (!(FromY < 10 && FromY >= 0 && FromX < 9 && FromX >= 0 && ToY < 10 && ToY >= 0 && ToX < 9
                            && ToX >= 0)) {
                        Log.i("Set Match History",
                                "Match Data Error in turn "
                                        + history.getSize());
                    } else {
                        // Each Move records the grid value at the origin, the from and to square
                        // indices as y*9+x, and the grid value that stood on the target square.
                        history.getList().add(new Move(g_Quanco[FromY][FromX], FromY * 9 + FromX, ToY * 9 + ToX,
                                g_Quanco[ToY][ToX]));
                        // The local board must follow every accepted move, so the piece and capture of later
                        // moves are read from the position they were played in.
                        g_Quanco[ToY][ToX] = g_Quanco[FromY][FromX];
                        g_Quanco[FromY][FromX] = 0;
                    }
                    break;
                default:
                    break;
            }
        }
        // Leaves the replay at the start position; changeBoardtoTurn never sets -1 itself because
        // it only accepts turns from 0 up.
        history.setTurn(-1);
    }

    /**
     * Switches between paused and playing. Pausing shows the play image, cancels the pending move
     * timer and clears the board's effect flag. Resuming shows the stop image and, when no step is
     * pending, restarts the chain by calling onFinishMove directly; its coordinate arguments are
     * not used.
     */
    private void setStatusBtnPlay(boolean stopped) {
        if (stopped) {
            btnReplay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_autoplay_play,
                    R.drawable.ic_autoplay_play, 0));
            if (moveTimer != null)
                moveTimer.cancel();
            mChessBoard.setEffect(false);
        } else {
            btnReplay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_autoplay_stop,
                    R.drawable.ic_autoplay_stop, 0));
            // The isEffect check keeps a resume from starting a second timer chain while a move is
            // already scheduled.
            if (!mChessBoard.isEffect()) {
                onFinishMove(1, 1, 1, 1);
            }
        }
    }

    /**
     * Builds all views; for a loaded match it also restores the saved delay and animation,
     * defaulting to 2000 ms and 500 ms, then shows the intro popup. initViewChessBoard must run
     * before initViewToolbar because the title reads names from mChessBoard.
     */
    private void setupUI() {
        parentView.setBackgroundResource(R.drawable.bg);
        initViewChessBoard();
        initViewToolbar();
        initViewFooterPlay();
        initViewAds();
        if (matchData != null) {
            moveDelay = Global.setup.getInt("Tour_Move_Delay", 2000);
            mChessBoard.setAnimationTime(Global.setup.getLong("Tour_Animation", 500));
            // The intro popup is created in a deferred runnable, and closing it is what calls
            // startGame on the board.
            post(new Runnable() {
                @Override
                public void run() {
                    vs = new VsPopUp(mContext, mChessBoard.getChessController().getRedName(),
                            mChessBoard.getChessController().getBlackName(), Global.screenWidth * 9 / 10,
                            Global.screenWidth, mChessBoard, mChessBoard.getChessController().isYouRed());
                    vs.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mChessBoard.startGame();
                        }
                    });
                    vs.show();
                    Global.PlaySound_Move(R.raw.ready, mContext);
                }
            });
        }
    }

    /**
     * add view ad to layout
     */
    public void addAds(View viewAd) {
        // Positions the ad by its top margin. Type 0 leaves 14 plus 40 units and the ad height
        // above the bottom edge; types 1 and 2 leave only 14 units plus the ad height. Example:
        // height 1280, width 720 and ad height 100 give 1280-21-60-100 = 1099 px for type 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.adv_width, Global.adv_height);
        if (screenType == 0) {
            params.topMargin = Global.screenHeight - Global.screenWidth * 14 / 480 - Global.screenWidth * 40 / 480 - Global.adv_height;
        } else if (screenType == 1 || screenType == 2) {
            params.topMargin = Global.screenHeight - Global.screenWidth * 14 / 480 - Global.adv_height;
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentView.addView(viewAd, params);
    }

    public void addBanner() {
        AdsUtils.showBannerView(mContext, bgrBanner);
    }

    /**
     * Same as pressing home, so it opens the leave-match confirmation.
     */
    public void back() {
        btnHome.performClick();
    }

    public ChessBoard getChessBoard() {
        return mChessBoard;
    }

    /**
     * Consumes the back key by returning true; it shows the leave confirmation and requests a
     * full-screen ad at the same time.
     */
    @Override
    public boolean onBackPressedSupport() {
        onBackHome();
        AdsUtils.showAdsFull();
        return true;
    }

    /**
     * Dispatches clicks by view id; each action that moves the board first pauses auto-play while
     * it is running.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_footer_redo:
                // Redo pauses auto-play only when a move is still ahead; at the last move a
                // running chain is left alone.
                if (mChessBoard.isEffect() && mChessBoard.getChessController().getHistory().getTurn() < mChessBoard
                        .getChessController()
                        .getHistory().getSize() - 1) {
                    stop = true;
                    setStatusBtnPlay(true);
                }
                mChessBoard.redo();
                // If the step lands where isHumanTurn is false and at least one player is HUMAN, a
                // second redo advances a full pair of moves.
                if (mChessBoard.getChessController().getHistory().getTurn() < mChessBoard.getChessController()
                        .getHistory().getSize() - 1
                        && !mChessBoard.getChessController().isHumanTurn()) {
                    if (mChessBoard.getChessController().getRedType() == Player.PlayerType.HUMAN
                            || mChessBoard.getChessController().getBlackType() == Player.PlayerType.HUMAN) {
                        mChessBoard.redo();
                    }
                }
                break;
            case R.id.play_footer_undo:
                // Undo pauses only when there is a move to take back, and it always clears the
                // board's finished flag.
                if (mChessBoard.isEffect() && mChessBoard.getChessController().getHistory().getTurn() >= 0) {
                    stop = true;
                    setStatusBtnPlay(true);
                }
                mChessBoard.undo();
                mChessBoard.setgGameFinished(false);
                if (mChessBoard.getChessController().getHistory().getTurn() >= 0
                        && !mChessBoard.getChessController().isHumanTurn()) {
                    if (mChessBoard.getChessController().getRedType() == Player.PlayerType.HUMAN
                            || mChessBoard.getChessController().getBlackType() == Player.PlayerType.HUMAN) {
                        mChessBoard.undo();
                    }
                }
                break;
            case R.id.watch_game_btn_history:
                if (mChessBoard.isEffect()) {
                    stop = true;
                    setStatusBtnPlay(true);
                }
                ClassicHistoryPopup historyPopup = new ClassicHistoryPopup(mContext, Global.screenWidth,
                        Global.screenHeight, parentView, mChessBoard.getChessController().getHistory(), AdsUtils.isRemoveAds()) {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        hide();
                        // Each history row stands for two plies, so row n jumps to move index 2n;
                        // row 3 shows the position after move 6.
                        changeBoardtoTurn(position * 2);
                    }
                };
                historyPopup.show();
                break;
            case R.id.watch_game_btn_hint:
                // Hints are refused with a denial sound while auto-play is running.
                if (!mChessBoard.isEffect()) {
                    mChessBoard.showHint(7, 7);
                } else {
                    Global.PlaySound_Move(R.raw.denial, mContext);
                }
                break;
            case R.id.watch_game_btn_replay:
                // Toggles stop; since it starts false, the first press pauses.
                stop = !stop;
                setStatusBtnPlay(stop);
                break;
            case R.id.watch_game_btn_home:
                onBackHome();
                break;
            case R.id.watch_game_btn_save:
                // Saving is refused with a denial sound while auto-play is running and the game is
                // not finished.
                if (mChessBoard.isEffect() && !mChessBoard.isgGameFinished()) {
                    Global.PlaySound_Move(R.raw.denial, mContext);
                    break;
                }
                SaveGameDialog dialog = new SaveGameDialog(mContext, Global.screenWidth, Global.screenHeight,
                        mChessBoard, AdsUtils.isRemoveAds());
                dialog.show();
                break;
        }

    }

    /**
     * Reads the match passed by newInstance; without arguments matchData stays null and
     * initMatchGame redirects to the game list.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            matchData = (MatchData) getArguments().getSerializable("matchData");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order below matters: the database must be open for the event lookup in
        // initViewToolbar, and initMatchGame must set the controller and grid before setupUI hands
        // them to the board.
        mContext = getActivity();
        instance = this;
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.removeAllViews();
        openDB();
        initMatchGame();
        setupUI();
        return parentView;
    }

    /**
     * Cancels the pending replay move timer, if one was ever created.
     */
    public void onDestroyLayout() {
        if (moveTimer != null)
            moveTimer.cancel();
    }

    /* (non-Javadoc)
     * @see com.synerex.chess_engine.ChessBoard.IChessBoard#onFinishGame()
     */
    @Override
    public void onFinishGame() {

    }

    /* (non-Javadoc)
     * @see com.synerex.chess_engine.ChessBoard.IChessBoard#onFinishMove(int, int, int, int)
     */
    @Override
    public void onFinishMove(int mFromX, int mFromY, int mToX, int mToY) {
        // Board callback after a move finishes; it is also the step of the auto-play loop. With
        // stop set it clears the effect flag and ends the chain; otherwise it marks the board busy
        // and schedules the next recorded move after moveDelay ms.
        if (stop) {
            mChessBoard.setEffect(false);
            return;
        }
        mChessBoard.setEffect(true);
        final Move nextMove = mChessBoard.getChessController().getHistory().getNextMove();
        if (nextMove != null) {
            moveTimer = new Timer("WatchGameLayout MoveTimer");
            moveTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, so the move is posted to
                    // the board to run on the UI thread.
                    mChessBoard.post(new Runnable() {
                        @Override
                        public void run() {
                            mChessBoard.makeMove(nextMove.getFromX(), nextMove.getFromY(), nextMove.getToX(),
                                    nextMove.getToY());
                        }
                    });

                }
            }, moveDelay);
        } else {
            // No next move and a turn at or past the last index means the match is over, so the
            // recorded result is shown and the board is marked idle.
            if (mChessBoard.getChessController().getHistory().getTurn() >= mChessBoard.getChessController().getHistory()
                    .getSize() - 1) {
                onFinishGame(matchData != null ? matchData.getResult() : "");
                mChessBoard.setEffect(false);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.synerex.chess_engine.ChessBoard.IChessBoard#onFinishMoveUpgrade()
     */
    @Override
    public void onFinishMoveUpgrade() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a redraw and a layout pass each time the fragment resumes.
        parentView.invalidate();
        parentView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Clears the static handle only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see com.synerex.chess_engine.ChessBoard.IChessBoard#onStartGame()
     */
    @Override
    public void onStartGame() {
        // Uses the same scheduling as onFinishMove but runs when the board starts the game, so the
        // first recorded move plays after one moveDelay.
        if (stop) {
            mChessBoard.setEffect(false);
            return;
        }
        mChessBoard.setEffect(true);
        final Move nextMove = mChessBoard.getChessController().getHistory().getNextMove();
        if (nextMove != null) {
            moveTimer = new Timer("WatchGameLayout MoveTimer");
            moveTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mChessBoard.post(new Runnable() {
                        @Override
                        public void run() {
                            mChessBoard.makeMove(nextMove.getFromX(), nextMove.getFromY(), nextMove.getToX(),
                                    nextMove.getToY());
                        }
                    });
                }
            }, moveDelay);
        } else {
            if (mChessBoard.getChessController().getHistory().getTurn() >= mChessBoard.getChessController().getHistory()
                    .getSize() - 1) {
                onFinishGame(matchData != null ? matchData.getResult() : "");
                mChessBoard.setEffect(false);
            }

        }
    }

    /* (non-Javadoc)
     * @see com.synerex.chess_engine.ChessBoard.IChessBoard#onStartMove(int, int, int, int)
     */
    @Override
    public int onStartMove(int mFromX, int mFromY, int mToX, int mToY) {
        // Returns 0 for every proposed move; replayed moves are made through makeMove from the
        // history rather than from user input.
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Loads another match into this fragment by clearing all views and repeating the onCreateView
     * sequence; a null match is ignored.
     */
    public void playWatchGame(MatchData match) {
        if (match != null) {
            this.parentView.removeAllViews();
            this.matchData = match;
            openDB();
            initMatchGame();
            setupUI();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /* (non-Javadoc)
     * @see com.synerex.chess_engine.ChessBoard.IChessBoard#showChessBoardError(int)
     */
    @Override
    public void showChessBoardError(int mode) {

    }

    /**
     * Custom speed dialog in which the move delay is typed in whole seconds and the animation time
     * in milliseconds. The fields are prefilled from the stored values, so a stored 2000 ms delay
     * shows as 2.
     */
    public void showDialogCustomSpeed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(LanguageController.getValue("_T_TOUR_CHANGESPEED"));

        final LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        builder.setView(layout);

        TextView txtMove = new TextView(mContext);
        txtMove.setText(LanguageController.getValue("_T_TOUR_MOVEDELAY") + ":");
        layout.addView(txtMove);

        LinearLayout layoutMove = new LinearLayout(mContext);
        layoutMove.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(layoutMove);

        final EditText txtMoveDelay = new EditText(mContext);
        txtMoveDelay.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtMoveDelay.setGravity(Gravity.CENTER);
        txtMoveDelay.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layoutMove.addView(txtMoveDelay);

        TextView txtSecond = new TextView(mContext);
        txtSecond.setText(LanguageController.getValue("_T_NEWGAME_SECOND"));
        txtSecond.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        layoutMove.addView(txtSecond);

        TextView txtAnimation = new TextView(mContext);
        txtAnimation.setText(LanguageController.getValue("_T_TOUR_ANIMATIONTIME") + ":");
        layout.addView(txtAnimation);

        LinearLayout layoutAnim = new LinearLayout(mContext);
        layoutAnim.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(layoutAnim);

        final EditText txtAnimationTime = new EditText(mContext);
        txtAnimationTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtAnimationTime.setGravity(Gravity.CENTER);
        txtAnimationTime.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layoutAnim.addView(txtAnimationTime);

        TextView txtMillisecond = new TextView(mContext);
        txtMillisecond.setText(LanguageController.getValue("_T_TOUR_MILISECONDS"));
        txtMillisecond.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        layoutAnim.addView(txtMillisecond);

        txtAnimationTime.setText(Global.setup.getLong("Tour_Animation", 500) + "");
        txtMoveDelay.setText(Global.setup.getInt("Tour_Move_Delay", 2000) / 1000 + "");

        builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        long animationTime = 500;
                        int newMoveDelay = 2000;
                        try
                        {
                            // Both fields are parsed in one try block, so an empty or invalid
                            // value in either resets both to 500 ms and 2000 ms. Example: entering
                            // 3 and 400 gives a 3000 ms delay and a 400 ms animation.
                            animationTime = Long.parseLong(txtAnimationTime.getText().toString());
                            newMoveDelay = Integer.parseInt(txtMoveDelay.getText().toString()) * 1000;
                        } catch (NumberFormatException ex)
                        {
                            Toast.makeText(mContext, "Number Format Exception, value with be set to default!",
                                    Toast.LENGTH_SHORT).show();
                            animationTime = 500;
                            newMoveDelay = 2000;
                        }

                        mChessBoard.setAnimationTime(animationTime);
                        moveDelay = newMoveDelay;
                        // Stored in milliseconds, like the preset speeds
                        Global.editor.putInt("Tour_Move_Delay", newMoveDelay);
                        Global.editor.putLong("Tour_Animation", animationTime);
                        // Index 5 marks the custom row of the preset list in changeSpeed.
                        Global.editor.putInt("Tour_Select_Speed", 5);
                        Global.editor.commit();
                    }
                });

        builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
        AlertDialog dial = builder.create();
        dial.show();
    }
}
