/*
 * Sets up and drives a board game on a 10-row by 9-column int grid indexed board[row][col], with
 * rule checks, search and random draws done in the native coup-core library. intializeBoard fills
 * a fixed layout, then replaces every piece except the values 1 and 8 with a negative value drawn
 * at random. CoUpMove then edits the caller's grid in place.
 */
package com.synerex.online.coup.core;

import android.graphics.Point;

import com.synerex.chess_engine.ChessBoard;

import java.util.ArrayList;
import java.util.Arrays;

public class CoUpCore {

	static {
		// Runs once when the class is first used, so the library is loaded before any native
		// method here is called.
		System.loadLibrary("coup-core");
	}

	// true if being in checked, false if not
    public static native boolean isCheck(int[][] board, boolean isWhite);

	// native random number, used to pick a random list index
    public static native int randomNumber(int max);

    public static native boolean IsLegalMove(int[][] boardState, int f_col, int f_row, int t_col, int t_row);

    public static native int getAllLegalMoves(int[][] boardState, int f_col, int f_row, ChessBoard cb);

    public static native boolean IsGameFinished(int[][] boardState, ChessBoard cb, boolean isWhite);

    public static native void LetComputerThink(int[][] boardState, int whiteSide, long search_depth, Point comFrom, Point comTo);

    public static native void LetComputerThinkForHint(int[][] boardState, int whiteSide, long search_depth, Point comFrom, Point comTo);

	public static int[][] intializeBoard() {
		int[][] board = new int[][] { //
		{ 4, 6, 3, 2, 1, 2, 3, 6, 4 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },//
				{ 0, 5, 0, 0, 0, 0, 0, 5, 0 }, { 7, 0, 7, 0, 7, 0, 7, 0, 7 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, //
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 14, 0, 14, 0, 14, 0, 14, 0, 14 }, //
				{ 0, 12, 0, 0, 0, 0, 0, 12, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, //
				{ 11, 13, 10, 9, 8, 9, 10, 13, 11 } };
		// Each pool matches its side's template cells one for one: 15 top cells hold 2 to 7 and 15
		// bottom cells hold 9 to 14, so the loop empties both lists.
		ArrayList<Integer> top = new ArrayList<Integer>(Arrays.asList(-4, -6, -3, -2, -2, -3, -6, -4, -5, -5, -7, -7, -7, -7, -7));
		ArrayList<Integer> bottom = new ArrayList<Integer>(Arrays.asList(-11, -13, -10, -9, -9, -10, -13, -11, -12, -12, -14, -14, -14, -14, -14));

		for (int c = 0; c < 9; c++) {
			for (int r = 0; r < 10; r++) {
				if (board[r][c] > 1 && board[r][c] < 8) {
					// Relies on randomNumber returning 0 to max-1; removing the drawn entry uses
					// each pool value exactly once.
					int index = CoUpCore.randomNumber(top.size());
					board[r][c] = top.get(index);
					top.remove(index);
				} else if (board[r][c] > 8 && board[r][c] < 15) {
					int index = CoUpCore.randomNumber(bottom.size());
					board[r][c] = bottom.get(index);
					bottom.remove(index);
				}
			}
		}
		return board;
	}

	/**move from col,row to col,row -> set value for piece*/
	public static void CoUpMove(int fr_col, int fr_row, int to_col, int to_row, int[][] boardState) {

		// Math.abs turns a moved negative value positive; whatever stood on the target square is
		// overwritten.
		boardState[to_row][to_col] = Math.abs(boardState[fr_row][fr_col]);
		boardState[fr_row][fr_col] = 0x00;
	}

}
