/*
 * Runs one online match screen on top of the native match core. The constructor first reads the
 * local seat and both players from ChessCore's MatchInfo, then builds the views. The ChessBoard
 * calls back through IChessBoard when a game starts, a move is tried and a move ends. Local
 * actions leave as JSON packets through sendPacket or the delegate, and the public process, update
 * and handle methods take in the packets and match events that come back. Shared state is the seat
 * (matchTeam, matchRole), the shown scores with their scoreSet guard, the per-move countdown whose
 * used time is kept in timeResume, and the reconnect wait timer that each subclass builds;
 * finishMatch stops all timers when the screen is left.
 */
package com.synerex.online.playonline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.adapter.ChatAdapter;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.core.ChessCore;
import com.synerex.data.ChatObject;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.Play_Timer;
import com.synerex.util.CommonUtils;
import com.synerex.util.CustomTimer;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Timer;

/**
 * What the three online boards of the native match protocol share (normal, co up and posture
 * matches): the screen built in code like TournamentPlayLayout (header with both players and
 * clocks, the ChessBoard, the move-time countdown, chat line and footer buttons), the local
 * player's seat, and the match packets (PACKET_TYPE) sent through ChessCore.SendMatchData:
 * 0 move, 1 undo, 3 chat, 6 time out, 7 draw, 12 rematch, 13 resign, 16 resume data, 17 resumed.
 *
 * The host's sendMatchData(matchID, type, role, ...) passes its first and third arguments on as
 * the native's first two, so the layouts give 0 (all members) and the match id there: the form
 * every other sender of SendMatchData uses.
 */
public abstract class OnlineMatchLayout extends RelativeLayout implements ChessBoard.IChessBoard {
    /** Seconds a player has for one move. */
    protected static final int MOVE_TIME_LIMIT = 120;
    /** Undo, draw and rematch answers: 0 asks, 1 agrees, 2 refuses. */
    protected static final int ASK = 0, AGREE = 1, REFUSE = 2;

    protected final Context mContext;
    protected final int width, height;
    protected final PlayOnlineDelegate delegate;
    /**
     * Native match id used in every SendMatchData call and to ignore events naming another match
     * in updateMatchInfo, handleStopMatch and handlePingCallBack.
     */
    protected final int matchId;
    protected final boolean isPremiumUser;

    protected ChessBoard mChessBoard;
    protected Play_Timer playTimer;
    protected RelativeLayout contentBg;
    protected TextView tvRedName, tvBlackName, tvTimeLimit;
    protected Button btnRematch;
    /**
     * Width in pixels of the board frame, fixed once in setUpUI; the ChessBoard view, the
     * countdown square and its font are all sized from it.
     */
    protected int boardSize;

    private ListView chatLV;
    private ChatAdapter chatAdp;
    /**
     * Backing list of chatAdp; it only grows, each updateChat adding one row for the life of the
     * screen.
     */
    private final ArrayList<ChatObject> messList = new ArrayList<ChatObject>();

    /** Seat of the local user: team 0 red, 1 black, 2 viewer; role 0 host, 1 player, 2 viewer. */
    protected int matchTeam = 2, matchRole = 2;
    protected Player redPlayer, blackPlayer;
    /**
     * Copied from the players in readSeat (again on every re-read) and then moved only by
     * setScore's 10 points, so they can drift from the server's values until the next re-read.
     */
    protected int redScore, blackScore;
    /**
     * Never null, since setPassword turns null into an empty string.
     */
    private String password = "";
    /** Milliseconds of the move time already used when the countdown was stopped. */
    protected long timeResume = 0;
    private CustomTimer limitTimer;
    /**
     * Set before the timer is cancelled, so a tick already posted to the UI thread does nothing
     * when it runs after the stop.
     */
    private boolean isLimitTimerCancel;

    /** Shown while waiting for a disconnected opponent; the reconnect timers update it. */
    public ProgressDialog waitResumeDialog;
    protected CustomTimer waitResumeTimer;

    /**
     * Set once the opponent leaves, drops for good, or the server stops the match; handed to the
     * host when Home is pressed.
     */
    protected boolean isRequestLeave = false;
    /**
     * True while an opponent's rematch request waits for an answer, so the rematch button agrees
     * instead of asking.
     */
    protected boolean isAskRematch = false;
    /**
     * Cleared on each Home press, so repeat taps are ignored until the host calls
     * updateHomeFlag(true).
     */
    protected boolean homeFlag = true;
    /**
     * Makes setScore act once per game; drawGame sets it without changing scores, and restartGame
     * clears it for the next game.
     */
    private boolean scoreSet = false;

    protected OnlineMatchLayout(Context context, int width, int height, PlayOnlineDelegate delegate,
                                int matchId, ChessController controller, int[][] board,
                                boolean gameFinished, boolean isPremiumUser) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.delegate = delegate;
        this.matchId = matchId;
        this.isPremiumUser = isPremiumUser;
        // readSeat must run before setUpUI, because setUpUI ends with updatePlayerNames, which
        // shows the players readSeat found.
        readSeat();
        setUpUI(controller, board, gameFinished);
    }

    // ---------------------------------------------------------------- screen

    private void setUpUI(ChessController controller, int[][] board, boolean gameFinished) {
        setBackgroundResource(R.drawable.bg);
        // The board keeps the width unless the height left under the 80/480 header and above
        // the 56/480 footer is shorter than the board frame, as in TournamentPlayLayout.
        int header = width * 80 / 480, footer = width * 56 / 480;
        boardSize = width;
        if (height - header - footer - Global.adv_height < boardSize * CommonUtils.Const.BOARD_HEIGHT / 480) {
            // Example: width 480, height 600 and no ad leave 600-80-56 = 464 px. If the frame
            // would be taller than that, boardSize becomes 464*480/BOARD_HEIGHT, so the frame
            // fills exactly that height, but never less than 288 px, three fifths of the width.
            boardSize = Math.max(width * 3 / 5, (height - header - footer - Global.adv_height) * 480 / CommonUtils.Const.BOARD_HEIGHT);
        }

        // header: red name and clock at the left, black at the right
        RelativeLayout headerBg = new RelativeLayout(mContext);
        headerBg.setBackgroundResource(R.drawable.play_online_time_header);
        // Sizes are scaled from a 480-unit-wide design, so width*400/480 is 400 px on a 480 px
        // screen and 600 px on a 720 px one.
        LayoutParams hp = new LayoutParams(width * 400 / 480, width * 60 / 480);
        hp.addRule(CENTER_HORIZONTAL);
        addView(headerBg, hp);
        tvRedName = headerText(Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvBlackName = headerText(Color.BLACK, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        TextView tvRedTime = headerText(Color.RED, Gravity.LEFT | Gravity.BOTTOM);
        TextView tvBlackTime = headerText(Color.BLACK, Gravity.RIGHT | Gravity.BOTTOM);
        LayoutParams lpRed = new LayoutParams(width * 190 / 480, width * 30 / 480);
        lpRed.leftMargin = width * 10 / 480;
        headerBg.addView(tvRedName, lpRed);
        LayoutParams lpBlack = new LayoutParams(width * 190 / 480, width * 30 / 480);
        lpBlack.addRule(ALIGN_PARENT_RIGHT);
        lpBlack.rightMargin = width * 10 / 480;
        headerBg.addView(tvBlackName, lpBlack);
        // The names take the top half of the 60-unit header and the clocks the bottom half, pushed
        // down by the 30-unit topMargin.
        LayoutParams lpRedT = new LayoutParams(width * 190 / 480, width * 30 / 480);
        lpRedT.leftMargin = width * 10 / 480;
        lpRedT.topMargin = width * 30 / 480;
        headerBg.addView(tvRedTime, lpRedT);
        LayoutParams lpBlackT = new LayoutParams(width * 190 / 480, width * 30 / 480);
        lpBlackT.addRule(ALIGN_PARENT_RIGHT);
        lpBlackT.rightMargin = width * 10 / 480;
        lpBlackT.topMargin = width * 30 / 480;
        headerBg.addView(tvBlackTime, lpBlackT);

        // board
        contentBg = new RelativeLayout(mContext);
        contentBg.setBackgroundResource(R.drawable.board_background);
        // 40 units of padding at top and bottom keep the board off the edges of the frame image.
        contentBg.setPadding(0, boardSize * 40 / 480, 0, boardSize * 40 / 480);
        LayoutParams pParams = new LayoutParams(boardSize, boardSize * CommonUtils.Const.BOARD_HEIGHT / 480);
        pParams.topMargin = header;
        pParams.addRule(CENTER_HORIZONTAL);
        addView(contentBg, pParams);

        // The board view is 19/20 of the frame width wide and 19/18 of it tall: for boardSize 480
        // that is 456 by 506 px. The same sizes go into its layout params.
        mChessBoard = new ChessBoard((Activity) mContext, boardSize * 19 / 20, boardSize * 19 / 18,
                this, board, controller, gameFinished);
        LayoutParams cParams = new LayoutParams(boardSize * 19 / 20, boardSize * 19 / 18);
        cParams.addRule(CENTER_HORIZONTAL);
        contentBg.addView(mChessBoard, cParams);
        mChessBoard.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches go straight to the board's own handler, whose return value decides
                // whether the event is consumed.
                return mChessBoard.onTouch(v, event);
            }
        });

        // The clocks start from the controller's stored times and run for whichever side the
        // controller has to move.
        playTimer = new Play_Timer(tvRedTime, tvBlackTime, controller.getRed_Start_Time(),
                controller.getBlack_Start_Time(), controller.isRedTurn());

        // move-time countdown over the board
        tvTimeLimit = new TextView(mContext);
        tvTimeLimit.setText("" + MOVE_TIME_LIMIT);
        tvTimeLimit.setGravity(Gravity.CENTER);
        // Text size is half the countdown square: for boardSize 480 the square is 101 px and the
        // text 50 px.
        tvTimeLimit.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardSize * 19 / 180);
        tvTimeLimit.setTextColor(Color.RED);
        tvTimeLimit.setBackgroundColor(Color.argb(100, 255, 255, 255));
        LayoutParams tlp = new LayoutParams(boardSize * 19 / 90, boardSize * 19 / 90);
        tlp.addRule(CENTER_IN_PARENT);
        contentBg.addView(tvTimeLimit, tlp);
        // Stays hidden until fewer than 60 seconds of the move time remain; the limit timer
        // switches it on.
        tvTimeLimit.setVisibility(GONE);

        // chat line above the footer
        chatLV = new ListView(mContext);
        chatLV.setBackgroundResource(R.drawable.bg_notification);
        // Always scrolling to the end keeps the newest message in view; the list stays hidden
        // until the first message arrives.
        chatLV.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatLV.setDivider(null);
        chatLV.setVisibility(GONE);
        LayoutParams lParams = new LayoutParams(width * 400 / 480, width * 50 / 480);
        // Places the 50-unit chat list just above the footer, leaving a 2-unit gap (52 minus 50).
        lParams.topMargin = height - footer - width * 52 / 480 - Global.adv_height;
        lParams.addRule(CENTER_HORIZONTAL);
        addView(chatLV, lParams);
        chatAdp = new ChatAdapter(mContext, width * 400 / 480, width * 25 / 480, messList);
        chatLV.setAdapter(chatAdp);

        // footer
        LinearLayout footerBg = new LinearLayout(mContext);
        footerBg.setBackgroundResource(R.drawable.footer_bg);
        footerBg.setGravity(Gravity.CENTER);
        LayoutParams fp = new LayoutParams(width, footer);
        // The footer sits at the bottom of the screen, above the ad band of Global.adv_height.
        fp.topMargin = height - footer - Global.adv_height;
        addView(footerBg, fp);
        footerBg.addView(footerButton(R.drawable.paper_home, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHome();
            }
        }));
        footerBg.addView(footerButton(R.drawable.paper_undo, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUndo();
            }
        }));
        footerBg.addView(footerButton(R.drawable.peace, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDraw();
            }
        }));
        footerBg.addView(footerButton(R.drawable.playonline_resign, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickResign();
            }
        }));
        footerBg.addView(footerButton(R.drawable.paper_talk, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChat();
            }
        }));
        btnRematch = footerButton(R.drawable.playonline_rematch, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButtonRematch();
            }
        });
        // Hidden until a game ends for a player or the opponent asks for a rematch.
        btnRematch.setVisibility(GONE);
        footerBg.addView(btnRematch);

        updatePlayerNames();
    }

    private TextView headerText(int color, int gravity) {
        TextView tv = new TextView(mContext);
        tv.setTextColor(color);
        tv.setGravity(gravity);
        tv.setSingleLine();
        // Text is 20/480 of the width in pixels; the custom typeface is used only once
        // Global.tf_miriad has been loaded.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
        if (Global.tf_miriad != null) {
            tv.setTypeface(Global.tf_miriad);
        }
        return tv;
    }

    private Button footerButton(int drawable, OnClickListener listener) {
        Button b = new Button(mContext);
        b.setBackgroundResource(drawable);
        b.setOnClickListener(listener);
        // Each button takes 52 units plus 8 on each side, so the six buttons fill 6*68 = 408 of
        // the 480 units, centered by the footer.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width * 52 / 480, width * 42 / 480);
        lp.leftMargin = width * 8 / 480;
        lp.rightMargin = width * 8 / 480;
        b.setLayoutParams(lp);
        return b;
    }

    // ---------------------------------------------------------------- seat and players

    /** Reads the players of the match and the local user's team and role. */
    protected void readSeat() {
        MatchInfo info = getMatchInfo();
        // Without match info the earlier seat and players stay as they were (viewer, no players,
        // on first use).
        if (info == null || info.getAlPlayer() == null) {
            return;
        }
        int me = ChessCore.GetClientContextIUserID();
        for (Player p : info.getAlPlayer()) {
            // A viewer (team 2) becomes neither red nor black, but still sets matchTeam and
            // matchRole when it is the local user.
            if (p.getTeamId() == 0) {
                redPlayer = p;
                redScore = p.getScore();
            } else if (p.getTeamId() == 1) {
                blackPlayer = p;
                blackScore = p.getScore();
            }
            if (p.getUserId() == me) {
                matchTeam = p.getTeamId();
                matchRole = p.getMatchRole();
            }
        }
    }

    protected void updatePlayerNames() {
        // Returns at once if the header views are not built yet.
        if (tvRedName == null) {
            return;
        }
        tvRedName.setText(redPlayer == null ? "" : redPlayer.getRealNickName() + " (" + redScore + ")");
        tvBlackName.setText(blackPlayer == null ? "" : blackPlayer.getRealNickName() + " (" + blackScore + ")");
    }

    /** True when p plays in this match and is not the local user. */
    protected boolean isOpponent(Player p) {
        // Viewers (team 2) and the local user never count as opponents.
        return p != null && p.getUserId() != ChessCore.GetClientContextIUserID()
                && (p.getTeamId() == 0 || p.getTeamId() == 1);
    }

    protected boolean isPlayer() {
        return matchTeam == 0 || matchTeam == 1;
    }

    // ---------------------------------------------------------------- accessors

    public ChessBoard getBoard() {
        return mChessBoard;
    }

    public int getMatchId() {
        return matchId;
    }

    public MatchInfo getMatchInfo() {
        return ChessCore.GetMatchInfo(matchId);
    }

    public int getMatchTeam() {
        return matchTeam;
    }

    public int getMatchRole() {
        return matchRole;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public Play_Timer getPlayTimer() {
        return playTimer;
    }

    public long getTimeResume() {
        return timeResume;
    }

    public void setTimeResume(long timeResume) {
        this.timeResume = timeResume;
    }

    public int getRedScore() {
        return redScore;
    }

    public int getBlackScore() {
        return blackScore;
    }

    public boolean isRequestLeave() {
        return isRequestLeave;
    }

    public boolean isAskRematch() {
        return isAskRematch;
    }

    /** Home may be pressed again once a leave dialog is closed. */
    public void updateHomeFlag(boolean flag) {
        homeFlag = flag;
    }

    // ---------------------------------------------------------------- sending

    /** Sends one packet to the other members of the match; 0 on success. */
    protected int sendPacket(JSONObject packet) {
        // A non-zero result means the packet did not go out; callers then skip the local change or
        // show a not-sent toast.
        return ChessCore.SendMatchData(0, matchId, packet.toString());
    }

    protected int sendPacket(int type, String key, int value) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("PACKET_TYPE", type);
            // A null key sends only the type. For example, sendPacket(7, "DrawType", ASK) sends
            // {"PACKET_TYPE":7,"DrawType":0}, and sendPacket(13, null, 0) sends
            // {"PACKET_TYPE":13}.
            if (key != null) {
                jo.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendPacket(jo);
    }

    // ---------------------------------------------------------------- footer

    protected void onClickHome() {
        if (!homeFlag) {
            return;
        }
        // Cleared before the delegate call, so a second tap is ignored. A finished game is
        // reported as team 2, the viewer value, in place of the real team.
        homeFlag = false;
        delegate.onClickButtonHomeOnline(isRequestLeave,
                mChessBoard.isgGameFinished() ? 2 : matchTeam, isAskRematch);
    }

    protected void onClickUndo() {
        // Undo is offered only to a player, in a running game, with at least one move in the
        // history. The request goes through the delegate as type 1 with ASK as its value.
        if (!isPlayer() || mChessBoard.isgGameFinished()
                || mChessBoard.getChessController().getHistory().getSize() == 0) {
            return;
        }
        delegate.sendMatchData(0, 1, matchId, ASK);
    }

    protected void onClickDraw() {
        if (!isPlayer() || mChessBoard.isgGameFinished()) {
            return;
        }
        // The request is a packet 7 with DrawType ASK; the waiting toast reuses the undo text.
        if (sendPacket(7, "DrawType", ASK) == 0) {
            toast(LanguageController.getValue("_T_ONLINE_UNDOWAIT"));
        } else {
            toast(LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT") + "!");
        }
    }

    protected void onClickResign() {
        if (!isPlayer() || mChessBoard.isgGameFinished()) {
            return;
        }
        confirm(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"), new Runnable() {
            @Override
            public void run() {
                if (sendPacket(13, null, 0) == 0) {
                    // The loss is recorded only if the resign packet went out.
                    // finishGame(matchTeam != 0) gives red the win when the local player is black,
                    // and black the win when the local player is red.
                    finishGame(matchTeam != 0);
                }
            }
        });
    }

    protected void onClickChat() {
        final EditText ed = new EditText(mContext);
        ed.setSingleLine();
        new AlertDialog.Builder(mContext)
                .setView(ed)
                .setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = ed.getText().toString().trim();
                        // Blank text is dropped, and the message is added to the local list only
                        // after the delegate reports it sent.
                        if (text.length() > 0 && delegate.sendMatchData(0, 3, matchId, text) == 0) {
                            updateChat(ChessCore.GetClientContextIUserID(), ChessCore.GetClientContextNickName(), text);
                        }
                    }
                })
                .setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), null)
                .show();
    }

    public void onClickButtonRematch() {
        if (!isPlayer()) {
            return;
        }
        // If isAskRematch is set, the opponent asked first, so this sends AGREE and restarts at
        // once. Otherwise it sends ASK and waits for an AGREE in processRematchMessage. The flag
        // and the button are cleared in both cases, even when the send failed.
        if (sendPacket(12, "REMATCH_TYPE", isAskRematch ? AGREE : ASK) == 0 && isAskRematch) {
            // The other side asked first: both agreed.
            restartGame();
        }
        isAskRematch = false;
        btnRematch.setVisibility(GONE);
    }

    // ---------------------------------------------------------------- board callbacks

    @Override
    public void onStartGame() {
        // The clocks start on the side the controller has to move, and the move countdown starts
        // with them.
        playTimer.startTimer(mChessBoard.getChessController().isRedTurn());
        startLimitTimer();
    }

    @Override
    public void onFinishGame() {
        finishGame(mChessBoard.getRedWin());
    }

    @Override
    public int onStartMove(int fx, int fy, int tx, int ty) {
        if (!isMyTurn()) {
            // -1 refuses the move when it is not the local side's turn. Otherwise the delegate's
            // send result is handed back to the board.
            return -1;
        }
        int result = delegate.sendMatchData(0, 0, matchId, fx, fy, tx, ty, true);
        if (result == 0) {
            // The countdown restarts only once the move has been sent.
            resetLimitTimer();
        } else {
            toast(LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT") + "!");
        }
        return result;
    }

    @Override
    public void onFinishMove(int fx, int fy, int tx, int ty) {
        // Runs for local and received moves alike, switching the running clock to the side now to
        // move.
        playTimer.change(mChessBoard.getChessController().isRedTurn());
    }

    @Override
    public void onFinishMoveUpgrade() {
        playTimer.change(mChessBoard.getChessController().isRedTurn());
    }

    @Override
    public void showChessBoardError(int typeError) {
    }

    protected boolean isMyTurn() {
        boolean redTurn = mChessBoard.getChessController().isRedTurn();
        // Example: matchTeam 1 with red to move gives false. A viewer (team 2) never has the turn,
        // and no one does once the game is finished.
        return !mChessBoard.isgGameFinished() && ((matchTeam == 0 && redTurn) || (matchTeam == 1 && !redTurn));
    }

    /** Plays the opponent's move received in a type 0 packet. */
    public void makeMove(int fromX, int fromY, int toX, int toY) {
        // The previous last-move mark is cleared before the received move is drawn. Then the
        // countdown restarts for the side now to move.
        mChessBoard.endLastMove();
        mChessBoard.makeMove(fromX, fromY, toX, toY);
        resetLimitTimer();
    }

    // ---------------------------------------------------------------- move-time limit

    private void startLimitTimer() {
        // At most one limit timer runs at a time, and none starts after the game has finished.
        if (limitTimer != null || mChessBoard.isgGameFinished()) {
            return;
        }
        isLimitTimerCancel = false;
        // delta is used as milliseconds since the timer started and is added to timeResume, the
        // time already used before a pause.
        limitTimer = new CustomTimer(0, 1000, "Online LimitTimer: " + matchId) {
            @Override
            public void onUpdateTimer(Timer t, final long delta) {
                // Ticks arrive with a java.util.Timer, so the view work is posted to the UI
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLimitTimerCancel) {
                            return;
                        }
                        // Example: timeResume 30000 and delta 45000 give 120 - 75 = 45, so "45" is
                        // shown. The text appears below 60 and reaches 0 once 121 seconds are
                        // used.
                        long left = MOVE_TIME_LIMIT - (delta + timeResume) / 1000;
                        tvTimeLimit.setVisibility(left < 60 ? VISIBLE : GONE);
                        tvTimeLimit.setText(left < 0 ? "0" : "" + left);
                        if (left < 0) {
                            // Setting the flag makes the time-out happen once; later ticks return
                            // at once until stopLimitTimer cancels the timer.
                            isLimitTimerCancel = true;
                            // The side to move ran out of time; only the loser reports it.
                            if (isMyTurn() && sendPacket(6, null, 0) == 0) {
                                toast(ChessCore.GetClientContextNickName() + " "
                                        + LanguageController.getValue("_T_ONLINE_TIMEOUT") + "!");
                                finishGame(matchTeam != 0);
                            }
                        }
                    }
                });
            }
        };
        limitTimer.start();
    }

    private void resetLimitTimer() {
        // The stop must come first, because startLimitTimer does nothing while a timer object
        // exists.
        stopLimitTimer();
        timeResume = 0;
        tvTimeLimit.setVisibility(GONE);
        startLimitTimer();
    }

    private void stopLimitTimer() {
        isLimitTimerCancel = true;
        if (limitTimer != null) {
            limitTimer.cancel();
            limitTimer = null;
        }
    }

    /** Stops the move countdown and keeps the time used, so a resumed countdown continues. */
    public void cancelTimeLimit() {
        stopLimitTimer();
        try {
            // The used time is read back from the shown seconds. "45" gives (120-45)*1000 = 75000
            // ms, the starting "120" gives 0, and "0" after a time-out gives 120000. Precision is
            // whole seconds.
            timeResume = (MOVE_TIME_LIMIT - Integer.parseInt(tvTimeLimit.getText().toString())) * 1000L;
        } catch (NumberFormatException e) {
            timeResume = 0;
        }
    }

    // ---------------------------------------------------------------- game end

    /** Ends the game locally: red won or lost, clocks stopped, rematch offered to the players. */
    protected void finishGame(boolean redWin) {
        // Returns only when the game is over and its scores are already settled. A draw sets both,
        // so a later win call after a draw changes nothing.
        if (mChessBoard.isgGameFinished() && scoreSet) {
            return;
        }
        // The winner goes on the board before setScore, which reads getRedWin to pick the side
        // that gains.
        mChessBoard.setRedWin(redWin);
        mChessBoard.setgGameFinished(true);
        stopLimitTimer();
        playTimer.stopTimer();
        setScore(true);
        if (isPlayer()) {
            // Only the players' own results are saved; viewers just see the toast.
            ChessCommon.saveGameResult(mChessBoard);
            btnRematch.setVisibility(VISIBLE);
        }
        toast(LanguageController.getValue(redWin ? "_T_MAINBOARD_ALERT_GAMEOVER_REDWIN" : "_T_MAINBOARD_ALERT_GAMEOVER_BLACKWIN"));
    }

    /**
     * Settles the shown scores once per game: the winner takes 10 points from the loser. The
     * server keeps the real score; this only updates the header.
     */
    public void setScore(boolean finished) {
        if (!finished || scoreSet) {
            return;
        }
        scoreSet = true;
        // Example: red 1500 and black 5 with a red win give red 1510 and black 0, because the
        // loser's score is floored at 0.
        if (mChessBoard.getRedWin()) {
            redScore += 10;
            blackScore = Math.max(0, blackScore - 10);
        } else {
            blackScore += 10;
            redScore = Math.max(0, redScore - 10);
        }
        updatePlayerNames();
    }

    protected void restartGame() {
        int[][] board = newBoard();
        ChessController old = mChessBoard.getChessController();
        // The new controller keeps the players, the side and the game mode of the old one. The
        // numeric arguments are passed as they stand, with the sixth being 5 for a viewer and 4
        // otherwise.
        ChessController controller = new ChessController(old.getRed_Player(), old.getBlack_Player(),
                7, 7, old.isYouRed(), matchTeam == 2 ? 5 : 4, old.getGameMode());
        mChessBoard.setChessController(controller);
        mChessBoard.setgSetQuanCo(board);
        mChessBoard.setgGameFinished(false);
        // Clearing scoreSet lets the next result settle the scores again. timeResume is zeroed so
        // the new game's first move gets the full time.
        scoreSet = false;
        timeResume = 0;
        playTimer.reset();
        mChessBoard.display();
        mChessBoard.startGame();
    }

    /** Start position of a new game of this kind. */
    protected int[][] newBoard() {
        // Overridable, so each kind of board can start from its own position.
        return ChessCommon.getStartDesk();
    }

    /** Stops every timer of the screen; called when the screen is left. */
    public void finishMatch() {
        stopLimitTimer();
        // Both the move countdown and the reconnect timer are stopped, and any waiting dialog is
        // closed with them.
        stopWaitResumeTimer();
        playTimer.stopTimer();
        if (waitResumeDialog != null) {
            waitResumeDialog.cancel();
            waitResumeDialog = null;
        }
    }

    // ---------------------------------------------------------------- incoming packets

    public void updateChat(int userId, String nickName, String message) {
        messList.add(new ChatObject(userId, nickName, message));
        chatAdp.notifyDataSetChanged();
        // The chat list is first shown when a message arrives.
        chatLV.setVisibility(VISIBLE);
    }

    public void processUndoRequest(MatchInfo matchInfo, final Player player, int undoType) {
        switch (undoType) {
            // The opponent asks. The dialog cannot be dismissed, so one of the two answers is
            // always sent. Agreeing takes back moves counted from the asker's team.
            case ASK:
                confirmAnswer(player.getRealNickName() + " " + LanguageController.getValue("_T_ONLINE_UNDOWAIT"),
                        new Runnable() {
                            @Override
                            public void run() {
                                if (sendPacket(1, "UNDO_TYPE", AGREE) == 0) {
                                    undoLastMoves(player.getTeamId());
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                sendPacket(1, "UNDO_TYPE", REFUSE);
                            }
                        });
                break;
            // The opponent agreed to the local request, so the local team's moves are taken back.
            case AGREE:
                mChessBoard.setEffect(false);
                undoLastMoves();
                break;
            default:
                mChessBoard.setEffect(false);
                toast(player.getRealNickName() + " " + LanguageController.getValue("_T_COMMON_BTN_REJECT"));
                break;
        }
    }

    /** Takes back the asker's last move, and the reply after it when there was one. */
    private void undoLastMoves() {
        undoLastMoves(matchTeam);
    }

    private void undoLastMoves(int askerTeam) {
        mChessBoard.undo();
        // Example: red moves, black replies, red asks. The first undo leaves black to move, so
        // red's move is taken back as well and red moves again. If black had not replied yet, a
        // single undo already gives red the turn.
        if ((askerTeam == 0) != mChessBoard.getChessController().isRedTurn()) {
            mChessBoard.undo();
        }
        resetLimitTimer();
    }

    private boolean isMyTurnAfterUndo() {
        boolean redTurn = mChessBoard.getChessController().isRedTurn();
        return (matchTeam == 0) != redTurn;
    }

    public void processRequestDraw(MatchInfo matchInfo, final Player player, int drawType) {
        switch (drawType) {
            // Same three-way answer as undo: ASK opens a non-dismissable dialog, and AGREE means
            // the opponent accepted the local request.
            case ASK:
                confirmAnswer(player.getRealNickName() + " " + LanguageController.getValue("_T_FOOTER_REQUEST_DRAW"),
                        new Runnable() {
                            @Override
                            public void run() {
                                if (sendPacket(7, "DrawType", AGREE) == 0) {
                                    drawGame();
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                sendPacket(7, "DrawType", REFUSE);
                            }
                        });
                break;
            case AGREE:
                drawGame();
                break;
            default:
                toast(player.getRealNickName() + " " + LanguageController.getValue("_T_COMMON_BTN_REJECT"));
                break;
        }
    }

    private void drawGame() {
        mChessBoard.setgGameFinished(true);
        stopLimitTimer();
        playTimer.stopTimer();
        // scoreSet is set without changing any score, so a later finishGame returns and setScore
        // does nothing. Unlike finishGame, no game result is saved.
        scoreSet = true;
        if (isPlayer()) {
            btnRematch.setVisibility(VISIBLE);
        }
        toast(LanguageController.getValue("_T_MATCHDRAW"));
    }

    public void processResignRequest(MatchInfo matchInfo, Player player) {
        toast(player.getRealNickName() + " " + LanguageController.getValue("_T_FOOTER_RESIGN"));
        // The resigner's side loses: if the resigner is red (team 0) black wins, otherwise red
        // wins.
        finishGame(player.getTeamId() != 0);
    }

    public void processPlayerTimeOut(Player player) {
        toast(player.getRealNickName() + " " + LanguageController.getValue("_T_ONLINE_TIMEOUT") + "!");
        finishGame(player.getTeamId() != 0);
    }

    public void processRematchMessage(MatchInfo matchInfo, Player player, String data) {
        // A missing or unreadable REMATCH_TYPE is treated as a request.
        int type = ASK;
        try {
            type = new JSONObject(data).optInt("REMATCH_TYPE", ASK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == AGREE) {
            // The opponent agreed to the local request, so the new game starts here as well.
            restartGame();
            btnRematch.setVisibility(GONE);
            isAskRematch = false;
        } else {
            isAskRematch = true;
            if (isPlayer()) {
                btnRematch.setVisibility(VISIBLE);
            }
            toast(player.getRealNickName() + " " + LanguageController.getValue("_T_WAIT_REMATCH"));
        }
    }

    /** A player left the match: an unfinished game is won by the side that stayed. */
    public void updatePlayerLeave(Player player) {
        // Only an opponent leaving an unfinished game ends it. Re-reading the seat afterwards also
        // refreshes the names and the scores taken from the players.
        if (isOpponent(player) && !mChessBoard.isgGameFinished()) {
            finishGame(player.getTeamId() != 0);
        }
        isRequestLeave = true;
        readSeat();
        updatePlayerNames();
    }

    /** The match's players changed (someone joined as changedTeam): shows them again. */
    public void updateMatchInfo(int matchId, int changedTeam) {
        // Events for another match are ignored.
        if (matchId != this.matchId) {
            return;
        }
        readSeat();
        updatePlayerNames();
    }

    /** The server stopped the match. */
    public void handleStopMatch(MatchInfo matchInfo) {
        // A null matchInfo stops this match; a match info naming another match is ignored.
        if (matchInfo != null && matchInfo.getMatchId() != matchId) {
            return;
        }
        stopLimitTimer();
        playTimer.stopTimer();
        mChessBoard.setgGameFinished(true);
        isRequestLeave = true;
    }

    /** Answer to a ping of the opponent: a live answer ends the wait for them. */
    public void handlePingCallBack(int matchId, int ping) {
        // A negative ping is not taken as an answer, so the wait and its dialog carry on.
        if (matchId == this.matchId && ping >= 0) {
            stopWaitResumeTimer();
            if (waitResumeDialog != null) {
                waitResumeDialog.cancel();
                waitResumeDialog = null;
            }
        }
    }

    // ---------------------------------------------------------------- disconnect and resume

    /** The opponent lost the connection: waits 30 s for them with a dialog. */
    public void updatePlayerDisconnect(Player player) {
        // Disconnects of viewers or of the local user, and any disconnect after the game has
        // ended, are ignored.
        if (!isOpponent(player) || mChessBoard.isgGameFinished()) {
            return;
        }
        // cancelTimeLimit keeps the used move time in timeResume, so the countdown can carry on
        // after the wait and the time can be sent in packet 16.
        cancelTimeLimit();
        stopWaitResumeTimer();
        // An open dialog is reused; only the timer is replaced, after the old one has been
        // stopped.
        if (waitResumeDialog == null) {
            waitResumeDialog = new ProgressDialog(mContext);
            waitResumeDialog.setCancelable(false);
            waitResumeDialog.setMessage(player.getRealNickName() + " "
                    + LanguageController.getValue("_T_PLAYER_LOST_CONNECT") + ": 30");
            waitResumeDialog.show();
        }
        waitResumeTimer = createWaitTimer(player);
        waitResumeTimer.start();
    }

    /** The reconnect timer of this kind of board, ticking every second. */
    protected abstract CustomTimer createWaitTimer(Player player);

    public void stopWaitResumeTimer() {
        if (waitResumeTimer != null) {
            waitResumeTimer.cancel();
            waitResumeTimer = null;
        }
    }

    /** The opponent did not come back within the wait: the local side wins. */
    public void processPlayerDisconnect(Player player) {
        if (!mChessBoard.isgGameFinished()) {
            // An unfinished game goes to the side that stayed, since the disconnected player's
            // team loses.
            finishGame(player.getTeamId() != 0);
        }
        isRequestLeave = true;
    }

    /** The opponent is back: the wait ends and they get the game as it stands (packet 16). */
    public void processPlayerResumeMatch(Player player) {
        stopWaitResumeTimer();
        if (waitResumeDialog != null) {
            waitResumeDialog.cancel();
            waitResumeDialog = null;
        }
        // Packet 16 carries the board, the finished flag, both clocks, the move history and the
        // used move time, which processResumeMatchData reads on the other side.
        JSONObject jo = new JSONObject();
        try {
            jo.put("PACKET_TYPE", 16);
            jo.put("MatchData", ChessCommon.convertDesktoString(mChessBoard.getgSetQuanCo()));
            jo.put("GameFinish", mChessBoard.isgGameFinished());
            jo.put("RedTime", playTimer.getRedTime());
            jo.put("BlackTime", playTimer.getBlackTime());
            jo.put("History", ChessCommon.convertHistoryString(mChessBoard.getChessController().getHistory()));
            jo.put("TimeResume", timeResume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPacket(jo);
        if (!mChessBoard.isgGameFinished()) {
            // The countdown starts again from the timeResume kept by cancelTimeLimit when the wait
            // began.
            startLimitTimer();
        }
    }

    /** The game as the opponent has it, after this side came back (packet 16). */
    public void processResumeMatchData(Player player, JSONObject data) {
        try {
            // MatchData, GameFinish, History, RedTime and BlackTime are read with get, so each
            // must be present; TimeResume is optional and defaults to 0.
            mChessBoard.setgSetQuanCo(ChessCommon.convertStringtoDesk(data.getString("MatchData")));
            mChessBoard.setgGameFinished(data.getBoolean("GameFinish"));
            ChessController controller = mChessBoard.getChessController();
            // The local history is emptied first, so the received moves replace it instead of
            // being appended.
            controller.getHistory().getList().clear();
            ChessCommon.convertStringHistory(data.getString("History"), controller.getHistory());
            playTimer.stopTimer();
            playTimer.setStartTime(data.getLong("RedTime"), data.getLong("BlackTime"));
            timeResume = data.optLong("TimeResume", 0);
            mChessBoard.display();
            if (!mChessBoard.isgGameFinished()) {
                playTimer.startTimer(controller.isRedTurn());
                // The stop must come first, because startLimitTimer does nothing while a timer
                // object exists.
                stopLimitTimer();
                startLimitTimer();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- dialogs

    protected void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks whether to leave the match (a player of an unfinished game is told it counts as a loss);
     * OK runs leave.
     */
    protected void confirmLeave(Runnable leave) {
        // The loss warning is added only for a player in an unfinished game; viewers and finished
        // games get the plain question.
        confirm(LanguageController.getValue("_T_EXITDIALOG_ASKLEAVEMATCH")
                + (isPlayer() && !mChessBoard.isgGameFinished() ? " " + LanguageController.getValue("_T_ONLINE_GETLOSE") : ""), leave);
    }

    protected void confirm(String message, final Runnable onOk) {
        // Cancel only closes the dialog; onOk runs only on OK.
        new AlertDialog.Builder(mContext)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                })
                .setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), null)
                .show();
    }

    private void confirmAnswer(String message, final Runnable yes, final Runnable no) {
        // Back and outside taps cannot close this dialog, so exactly one of yes or no runs.
        new AlertDialog.Builder(mContext)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yes.run();
                    }
                })
                .setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        no.run();
                    }
                })
                .show();
    }
}
