package com.synerex.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.synerex.chess_engine.PieceView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Board on which the user composes a position. The board is kept in the canonical orientation
 * of ChessBoard (10 rows of 9, red pieces 1..7 start on rows 0..4, black 8..14 on rows 5..9) and
 * drawn turned like the red player's ChessBoard, red at the bottom.
 *
 * A tap on a piece selects it (tapping it again drops the selection); a tap on an empty square
 * moves the selected piece there, or, with nothing selected, marks that square as the place for
 * the next piece added from the tray.
 */
public class PostureBoardView extends RelativeLayout implements View.OnTouchListener {
    private final Context mContext;
    private final int width, height;
    private final int[][] board = new int[10][9];
    private final List<PieceView> pieceList = new ArrayList<PieceView>();
    /** Index into pieceList of the selected piece, -1 when none. */
    private int indexSelected = -1;
    /** Square chosen for the next add_Piece, or -1. */
    private int targetX = -1, targetY = -1;
    private View targetMark;

    public PostureBoardView(Context context, int width, int height) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;
        setBackgroundResource(R.drawable.board_bg);
        setOnTouchListener(this);
    }

    /** The composed position, a copy in canonical orientation. */
    public int[][] getBoard() {
        int[][] copy = new int[10][9];
        for (int y = 0; y < 10; y++) {
            System.arraycopy(board[y], 0, copy[y], 0, 9);
        }
        return copy;
    }

    public int getIndexSelected() {
        return indexSelected;
    }

    public PieceView getPieceSelected() {
        return indexSelected == -1 ? null : pieceList.get(indexSelected);
    }

    /**
     * Places a new piece of this type on the marked square if it is free, otherwise on the first
     * free square of its own half, starting from its own back rank.
     */
    public void add_Piece(int type) {
        int x = -1, y = -1;
        if (targetX != -1 && board[targetY][targetX] == 0) {
            x = targetX;
            y = targetY;
        } else {
            boolean red = type <= 7;
            for (int i = 0; i < 10 && x == -1; i++) {
                int row = red ? i : 9 - i;
                for (int col = 0; col < 9; col++) {
                    if (board[row][col] == 0) {
                        x = col;
                        y = row;
                        break;
                    }
                }
            }
            if (x == -1) {
                return;
            }
        }
        clearTarget();
        board[y][x] = type;
        PieceView piece = new PieceView(mContext, type, x, y, width / 9);
        addView(piece, cellParams(x, y));
        pieceList.add(piece);
    }

    /** Puts the pieces of a whole position on the empty board (canonical orientation). */
    public void setBoard(int[][] position) {
        for (int y = 0; y < 10 && y < position.length; y++) {
            for (int x = 0; x < 9 && x < position[y].length; x++) {
                if (position[y][x] != 0 && board[y][x] == 0) {
                    targetX = x;
                    targetY = y;
                    add_Piece(position[y][x]);
                }
            }
        }
        clearTarget();
    }

    /** Removes the selected piece from the board. */
    public void remove_PieceSelected() {
        if (indexSelected == -1) {
            return;
        }
        PieceView piece = pieceList.remove(indexSelected);
        board[piece.getPosition_y()][piece.getPosition_x()] = 0;
        removeView(piece);
        indexSelected = -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Screen cells map back to board cells through the red player's turn of the board.
        int x = 8 - (int) (event.getX() * 9 / width);
        int y = 9 - (int) (event.getY() * 10 / height);
        if (x < 0 || x > 8 || y < 0 || y > 9) {
            return true;
        }
        int idx = findPiece(x, y);
        if (idx != -1) {
            clearTarget();
            if (indexSelected != -1) {
                pieceList.get(indexSelected).removeSelection();
            }
            if (idx == indexSelected) {
                indexSelected = -1;
            } else {
                indexSelected = idx;
                pieceList.get(idx).setSelection();
            }
        } else if (indexSelected != -1) {
            PieceView piece = pieceList.get(indexSelected);
            board[piece.getPosition_y()][piece.getPosition_x()] = 0;
            board[y][x] = piece.getType();
            piece.setPosition_x(x);
            piece.setPosition_y(y);
            piece.setLayoutParams(cellParams(x, y));
            piece.removeSelection();
            indexSelected = -1;
        } else {
            clearTarget();
            targetX = x;
            targetY = y;
            targetMark = new View(mContext);
            targetMark.setBackgroundResource(R.drawable.paper_legal_move);
            addView(targetMark, cellParams(x, y));
        }
        return true;
    }

    private int findPiece(int x, int y) {
        for (int i = 0; i < pieceList.size(); i++) {
            PieceView p = pieceList.get(i);
            if (p.getPosition_x() == x && p.getPosition_y() == y) {
                return i;
            }
        }
        return -1;
    }

    private void clearTarget() {
        if (targetMark != null) {
            removeView(targetMark);
            targetMark = null;
        }
        targetX = -1;
        targetY = -1;
    }

    private LayoutParams cellParams(int x, int y) {
        LayoutParams lp = new LayoutParams(width / 9, height / 10);
        lp.leftMargin = (8 - x) * width / 9;
        lp.topMargin = (9 - y) * height / 10;
        return lp;
    }
}
