/*
 * Builds the editor screen in code: a toolbar, the board, and a two-row tray of fourteen piece
 * buttons with a delete button, all scaled from the width against a 480-wide design. pieceCount
 * holds how many pieces of each type are on the board. countPiece hides a tray piece once its type
 * reaches the limit, so every add from the tray and every delete goes through it to keep the tray
 * and the board in step. The constructor reloads the saved position and recounts its pieces;
 * setHistory writes the current board back.
 */
package com.synerex.online.posture;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.chess_engine.History;
import com.synerex.chess_engine.PieceView;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.layout.PostureBoardView;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

/**
 * Editor of the position an online posture match is created with: pieces are taken from a tray
 * onto a PostureBoardView (as in PostureLayout); Play hands the board and its (empty) History to
 * the host's onClickPlay(int[][], History), which asks for the match name and creates the match.
 * The last position put online is remembered and comes back the next time the editor opens.
 */
public class CreatePostureLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Preference key for the saved board string; setHistory writes it and the constructor reads
     * it.
     */
    private static final String PREF_LAST_POSTURE = "OnlinePostureBoard";
    /** Pieces allowed per type, indexed by type - 1 (as in PostureLayout). */
    private static final int[] PIECE_MAX = {1, 2, 2, 2, 2, 2, 5, 1, 2, 2, 2, 2, 2, 5};

    private final Context mContext;
    private final int width;
    private final IChessHeader delegate;
    /**
     * Piece counts, indexed by type - 1. They start at zero, so with no saved position every tray
     * piece is visible.
     */
    private final int[] pieceCount = new int[14];
    private final PieceView[] trayPieces = new PieceView[14];
    private PostureBoardView board;
    private Button btnDelete;

    public CreatePostureLayout(Context context, int width, int height, IChessHeader delegate, boolean isPremiumUser) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.delegate = delegate;
        setupUI();
        // With Global.setup null or nothing saved, the editor starts empty. Otherwise the loop
        // recounts the loaded board, skipping empty squares (values outside 1..14). For example,
        // two saved pieces of type 2 bring pieceCount[1] to 2, which is PIECE_MAX[1], so that tray
        // piece is hidden.
        String last = Global.setup == null ? "" : Global.setup.getString(PREF_LAST_POSTURE, "");
        if (last.length() > 0) {
            board.setBoard(ChessCommon.convertStringtoDesk(last));
            int[][] b = board.getBoard();
            for (int[] row : b) {
                for (int type : row) {
                    if (type > 0 && type <= 14) {
                        countPiece(type, 1);
                    }
                }
            }
        }
    }

    private void setupUI() {
        setBackgroundResource(R.drawable.bg);
        // Every size is a design value times width / 480; on a 960-wide screen, toolbarH is twice
        // TOOLBAR_HEIGHT.
        int toolbarH = CommonUtils.Const.TOOLBAR_HEIGHT * width / 480;

        // toolbar: back, title, play
        RelativeLayout toolbar = new RelativeLayout(mContext);
        toolbar.setBackgroundResource(R.drawable.topbar);
        addView(toolbar, new LayoutParams(width, toolbarH));
        Button btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        LayoutParams lpBack = new LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * width / 480,
                CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
        lpBack.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
        lpBack.addRule(CENTER_VERTICAL);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickBack();
            }
        });
        toolbar.addView(btnBack, lpBack);
        TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        tvTitle.setText(LanguageController.getValue("_T_POSTURE_TITLE"));
        LayoutParams lpTitle = new LayoutParams(width / 2, toolbarH);
        lpTitle.leftMargin = width / 4;
        toolbar.addView(tvTitle, lpTitle);
        Button btnPlay = new Button(mContext);
        btnPlay.setBackgroundResource(R.drawable.ic_btn_play_danquan);
        LayoutParams lpPlay = new LayoutParams(width * 64 / 480, width * 60 / 480);
        lpPlay.addRule(ALIGN_PARENT_RIGHT);
        lpPlay.addRule(CENTER_VERTICAL);
        lpPlay.rightMargin = width / 40;
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        toolbar.addView(btnPlay, lpPlay);

        // board
        RelativeLayout lBoard = new RelativeLayout(mContext);
        lBoard.setBackgroundResource(R.drawable.board_background);
        LayoutParams lpB = new LayoutParams(width, width * CommonUtils.Const.BOARD_HEIGHT / 480);
        lpB.topMargin = toolbarH;
        addView(lBoard, lpB);
        // After the base touch handling, the delete button shows only while a board piece is
        // selected. btnDelete is assigned later in setupUI, before any touch can arrive.
        board = new PostureBoardView(mContext, width * 19 / 20, width * 19 / 18) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                super.onTouch(v, event);
                btnDelete.setVisibility(getIndexSelected() != -1 ? VISIBLE : GONE);
                return true;
            }
        };
        LayoutParams lpBoard = new LayoutParams(width * 19 / 20, width * 19 / 18);
        lpBoard.addRule(CENTER_IN_PARENT);
        lBoard.addView(board, lpBoard);

        // tray: black row above red row, delete button after them
        int pieceSize = width * 19 / 180;
        // The tray starts 10 design pixels below the board.
        int trayTop = toolbarH + width * CommonUtils.Const.BOARD_HEIGHT / 480 + width * 10 / 480;
        for (int type = 1; type <= 14; type++) {
            PieceView piece = new PieceView(mContext, type, -1, -1, pieceSize);
            piece.setTag(type);
            piece.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(pieceSize, pieceSize);
            // There are seven pieces per row, and each column step equals pieceSize. Types 1..7
            // sit one piece plus a pixel lower than types 8..14. For example, type 9 is column 1
            // in the upper row, at trayTop.
            lp.leftMargin = width / 40 + (type - 1) % 7 * 19 * width / 180;
            lp.topMargin = trayTop + (type <= 7 ? pieceSize + 1 : 0);
            addView(piece, lp);
            trayPieces[type - 1] = piece;
        }
        btnDelete = new Button(mContext);
        btnDelete.setBackgroundResource(R.drawable.button_delete);
        btnDelete.setVisibility(GONE);
        btnDelete.setOnClickListener(this);
        LayoutParams lpDel = new LayoutParams(pieceSize, pieceSize);
        // The delete button sits after the seventh column (7 × 19 = 133) and half a piece down,
        // between the two rows.
        lpDel.leftMargin = width / 40 + width * 133 / 180;
        lpDel.topMargin = trayTop + 1 + width * 19 / 360;
        addView(btnDelete, lpDel);
    }

    /**
     * delta is +1 for an add and -1 for a delete. For type 7 (limit 5), the fifth add hides its
     * tray piece, and one delete brings the count to 4 and shows it again.
     */
    private void countPiece(int type, int delta) {
        pieceCount[type - 1] += delta;
        trayPieces[type - 1].setVisibility(pieceCount[type - 1] >= PIECE_MAX[type - 1] ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PieceView) {
            // The tag set in setupUI is the piece type. A hidden tray piece cannot be clicked, so
            // adds stop at the type's limit.
            int type = (Integer) v.getTag();
            board.add_Piece(type);
            countPiece(type, 1);
            Global.PlaySound_Move(R.raw.move, mContext);
        } else if (v == btnDelete) {
            // The type is read from the selected piece before it is removed. The button is hidden
            // after each press and shows again on the next touch that selects a piece.
            PieceView selected = board.getPieceSelected();
            if (selected != null) {
                countPiece(selected.getType(), -1);
                board.remove_PieceSelected();
            }
            v.setVisibility(GONE);
        }
    }

    private void play() {
        // Red moves first in the match, so the position is checked from red's side.
        if (ChessCore.IsBoardValid(board.getBoard(), true)) {
            // A fresh, empty History means the match starts from this position with no moves
            // behind it.
            delegate.onClickPlay(board.getBoard(), new History());
        } else {
            new AlertDialog.Builder(mContext)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(LanguageController.getValue("_T_POSTURE_TITLE"))
                    .setMessage(LanguageController.getValue("_T_POSTURE_INVALID_BOARD"))
                    .setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), null)
                    .show();
        }
    }

    /** Remembers the position just put online, so the editor starts from it next time. */
    public void setHistory() {
        // With Global.editor null, nothing is saved. commit writes the preference synchronously.
        if (Global.editor != null) {
            Global.editor.putString(PREF_LAST_POSTURE, ChessCommon.convertDesktoString(board.getBoard()));
            Global.editor.commit();
        }
    }
}
