package com.synerex.data;

import java.io.Serializable;

/**
 * One move of a puzzle's solution as stored in a .pos file: four ints in file order (the piece,
 * the from and to squares and the captured piece, in the file's coordinates, like
 * chess_engine.Move).
 */
public class Move_Info implements Serializable {
	private static final long serialVersionUID = 1L;

	private int piece;
	private int from;
	private int to;
	private int capture;

	public Move_Info(int piece, int from, int to, int capture) {
		this.piece = piece;
		this.from = from;
		this.to = to;
		this.capture = capture;
	}
}
