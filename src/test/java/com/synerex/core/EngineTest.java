/*
 * Calls the native rule and search code through the static methods of ChessCore and CoUpCore,
 * checking piece moves, king safety, mate, stalemate, computer moves and the face-down variant.
 * Positions are plain int[row][col] arrays. start() gives the opening layout and board() a sparse
 * position from {code, column, row} triples. chessBoard() wraps an array in a ChessBoard with a
 * fresh ChessController, because IsGameFinished needs that board to know whose turn it is and to
 * record the winner.
 */
package com.synerex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;

import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.online.coup.core.CoUpCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The native rules and search (chess-core, coup-core) as the game classes call them: boards are
 * [row][col], red 1-7 on rows 0-4, black 8-14, moves given as (col, row, col, row).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Piece codes as the arrays use them; a black piece is the red code plus 7, e.g. king 1 and 8,
     * rook 4 and 11; code 5 is the cannon in start().
     */
    private static final int R_KING = 1, R_ADVISOR = 2, R_ELEPHANT = 3, R_ROOK = 4, R_HORSE = 6, R_PAWN = 7;
    private static final int B_KING = 8, B_ROOK = 11;

    /**
     * Each call returns a new array, so a test may change it without affecting others.
     */
    private static int[][] start() {
        return new int[][] {
                {4, 6, 3, 2, 1, 2, 3, 6, 4}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 5, 0, 0, 0, 0, 0, 5, 0},
                {7, 0, 7, 0, 7, 0, 7, 0, 7}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0},
                {14, 0, 14, 0, 14, 0, 14, 0, 14}, {0, 12, 0, 0, 0, 0, 0, 12, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0},
                {11, 13, 10, 9, 8, 9, 10, 13, 11}};
    }

    /** An empty board with the given pieces: {code, col, row}. */
    private static int[][] board(int[]... pieces) {
        int[][] b = new int[10][9];
        // The array is indexed [row][col] while the triples give column before row; a later piece
        // on the same point overwrites an earlier one.
        for (int[] p : pieces) b[p[2]][p[1]] = p[0];
        return b;
    }

    private static ChessBoard chessBoard(int[][] b, boolean blackToMove) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChessController controller = new ChessController();
        // Turn 0 is set for black to move; the mate and stalemate checks rely on it.
        if (blackToMove) controller.getHistory().setTurn(0);
        return new ChessBoard(activity, 480, 533, null, b, controller, false);
    }

    @Test
    public void eachPieceMovesByItsRules() {
        int[][] b = start();
        assertTrue("horse", ChessCore.IsLegalMove(b, 1, 0, 2, 2));
        // The horse at column 1, row 0 aiming at column 3, row 1 has its leg point, column 2 row
        // 0, taken by the elephant.
        assertFalse("horse leg blocked by the elephant", ChessCore.IsLegalMove(b, 1, 0, 3, 1));
        // Between rows 2 and 9 on column 1, the only piece is black's cannon at row 7, which
        // serves as the screen for taking the horse at row 9.
        assertTrue("cannon takes over a screen", ChessCore.IsLegalMove(b, 1, 2, 1, 9));
        assertFalse("cannon takes without a screen", ChessCore.IsLegalMove(b, 1, 2, 1, 7));
        // Row 8 is empty, but the path runs through the cannon at row 7.
        assertFalse("cannon moves through a piece", ChessCore.IsLegalMove(b, 1, 2, 1, 8));
        assertTrue("elephant", ChessCore.IsLegalMove(b, 2, 0, 4, 2));
        assertFalse("advisor leaves the palace", ChessCore.IsLegalMove(b, 3, 0, 2, 1));
        assertFalse("king moves two points", ChessCore.IsLegalMove(b, 4, 0, 4, 2));
        assertFalse("pawn sideways before the river", ChessCore.IsLegalMove(b, 0, 3, 1, 3));
        assertTrue("pawn forward", ChessCore.IsLegalMove(b, 0, 3, 0, 4));

        int[][] river = board(new int[] {R_KING, 3, 0}, new int[] {B_KING, 5, 9}, new int[] {R_PAWN, 0, 5},
                new int[] {R_ELEPHANT, 2, 4}, new int[] {R_ADVISOR, 4, 1}, new int[] {R_HORSE, 6, 0}, new int[] {R_ELEPHANT, 2, 0});
        assertTrue("pawn sideways after the river", ChessCore.IsLegalMove(river, 0, 5, 1, 5));
        assertFalse("pawn backwards", ChessCore.IsLegalMove(river, 0, 5, 0, 4));
        // Rows 0 to 4 are red's side, so row 6 is across the river.
        assertFalse("elephant crosses the river", ChessCore.IsLegalMove(river, 2, 4, 4, 6));
        assertTrue(ChessCore.IsLegalMove(river, 2, 0, 4, 2));
        // Column 3, row 1 is the elephant's eye between column 2, row 0 and column 4, row 2.
        river[1][3] = R_ADVISOR;
        assertFalse("elephant eye blocked", ChessCore.IsLegalMove(river, 2, 0, 4, 2));
    }

    @Test
    public void noMoveMayExposeTheOwnKing() {
        int[][] b = board(new int[] {R_KING, 4, 0}, new int[] {R_ROOK, 4, 5}, new int[] {B_KING, 4, 9});
        // The rook is the only piece between the kings on column 4; stepping aside would leave the
        // kings facing each other.
        assertFalse("flying generals", ChessCore.IsLegalMove(b, 4, 5, 3, 5));
        assertTrue(ChessCore.IsLegalMove(b, 4, 5, 4, 6));
        // The horse shields its king on column 4 from black's rook at row 8, so it may not move
        // off the file.
        int[][] pinned = board(new int[] {R_KING, 4, 0}, new int[] {R_HORSE, 4, 3}, new int[] {B_ROOK, 4, 8}, new int[] {B_KING, 3, 9});
        assertFalse("pinned horse", ChessCore.IsLegalMove(pinned, 4, 3, 3, 5));
    }

    @Test
    public void mateAndStalemateEndTheGameForTheSideToMove() {
        int[][] b = board(new int[] {R_KING, 4, 0}, new int[] {R_ROOK, 5, 0}, new int[] {R_ROOK, 8, 8}, new int[] {B_KING, 3, 9});
        Point from = new Point(), to = new Point();
        // Red's rook at column 5, row 0 checks along row 9. The other rook covers row 8, and the
        // black king cannot step to column 4 because it would face red's king, so the move is
        // mate.
        ChessCore.LetComputerThink(b, 1, 1000, from, to);
        assertEquals(new Point(5, 0), from);
        assertEquals(new Point(5, 9), to);
        assertTrue(ChessCore.isCheck(b, 5, 0, 5, 9));
        // The chosen move is applied to the array by hand, as IsGameFinished then reads it.
        b[9][5] = R_ROOK;
        b[0][5] = 0;
        ChessBoard mated = chessBoard(b, true);
        assertTrue(ChessCore.IsGameFinished(b, mated));
        assertTrue(mated.getRedWin());

        // Black's king on column 4, row 9 is not in check, but each step is covered: column 3
        // faces red's king, column 5 is covered by the rook on it and row 8 by the other rook.
        // Having no legal move still counts as a red win.
        int[][] stale = board(new int[] {B_KING, 4, 9}, new int[] {R_KING, 3, 0}, new int[] {R_ROOK, 5, 5}, new int[] {R_ROOK, 0, 8});
        ChessBoard blackToMove = chessBoard(stale, true);
        assertTrue(ChessCore.IsGameFinished(stale, blackToMove));
        assertTrue(blackToMove.getRedWin());
        // The same position with red to move is not finished.
        assertFalse(ChessCore.IsGameFinished(stale, chessBoard(stale, false)));
    }

    @Test
    public void theComputerSavesAHangingPieceAndTheHintIsLegal() {
        // The horse at column 3, row 4 attacks black's rook at column 2, row 6 (leg point column
        // 3, row 5 is empty), so the search has to move the rook away.
        int[][] b = board(new int[] {R_KING, 3, 0}, new int[] {R_HORSE, 3, 4}, new int[] {B_ROOK, 2, 6}, new int[] {B_KING, 5, 9});
        Point from = new Point(), to = new Point();
        ChessCore.LetComputerThinkForHint(b, 2, 2000, from, to);
        assertEquals(new Point(2, 6), from);
        // None of the listed targets may be chosen; they are points where the rook would stay
        // attacked.
        assertFalse("the rook stays attacked", to.equals(1, 6) || to.equals(5, 5) || to.equals(4, 6) || to.equals(2, 5));
        assertTrue(ChessCore.IsLegalMove(b, from.x, from.y, to.x, to.y));

        int[][] s = start();
        ChessCore.LetComputerThink(s, 3, 2000, from, to);
        assertTrue(ChessCore.IsLegalMove(s, from.x, from.y, to.x, to.y));
        Point nextFrom = new Point(), nextTo = new Point();
        // AvoidLoopMove gives a move other than the one just computed for the start position.
        ChessCore.AvoidLoopMove(nextFrom, nextTo);
        assertNotEquals(from.toString() + to, nextFrom.toString() + nextTo);
    }

    @Test
    public void faceDownPiecesMoveAsTheirSquareAndTurnUp() {
        // In the face-down variant hidden pieces hold negative codes, and the king starts face up
        // at column 4, row 0.
        int[][] b = CoUpCore.intializeBoard();
        assertTrue(b[0][0] < 0 && b[0][4] == R_KING);
        assertTrue("a face-down piece on a rook square moves like a rook", CoUpCore.IsLegalMove(b, 0, 0, 0, 2));
        assertTrue("on a horse square like a horse", CoUpCore.IsLegalMove(b, 1, 0, 2, 2));
        assertFalse("on an advisor square it stays in the palace", CoUpCore.IsLegalMove(b, 3, 0, 2, 1));
        int hidden = b[0][0];
        CoUpCore.CoUpMove(0, 0, 0, 2, b);
        // The moved piece lands face up: its code is the absolute value of the hidden code.
        assertEquals("revealed when it moves", Math.abs(hidden), b[2][0]);
        for (int i = 0; i < 200; i++) {
            // 200 draws must all fall in 0 to 4.
            int r = CoUpCore.randomNumber(5);
            assertTrue(r >= 0 && r < 5);
        }
        // Red's rook on column 3 faces black's king on the same column with nothing between, so
        // red gives check and black does not.
        int[][] check = board(new int[] {R_KING, 4, 0}, new int[] {R_ROOK, 3, 5}, new int[] {B_KING, 3, 9});
        assertTrue("red gives check", CoUpCore.isCheck(check, true));
        assertFalse(CoUpCore.isCheck(check, false));
    }
}
