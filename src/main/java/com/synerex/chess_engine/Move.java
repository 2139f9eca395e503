package com.synerex.chess_engine;

import android.graphics.Point;

/**
 * Squares are encoded as row * 9 + column, so 23 decodes to x = 5 and y = 2.
 */
public class Move{
	private int piece;
	private int from;
	private int to;
	private int capture;
	/**
	 * Doi tuong Nuoc di
	 * 
	 * @param piece  Quan co dang di chuyen
	 * @param from   Vi tri bat dau
	 * @param to     Vi tri ket thuc
	 * @param capture Quan co bi an hoac ve trong
	 */
	public Move(int piece, int from, int to, int capture){
		this.piece = piece;
		this.from = from;
		this.to = to;
		this.capture = capture;
	}
	
	public boolean equal(Move move){
		// All four fields must match; the argument must not be null.
		if(piece == move.piece && from == move.from && to == move.to && capture == move.getCapture_Type())
			return true;
		else 
			return false;
	}

	public int getCapture_Type() {
		return capture;
	}

	public int getFrom() {
		return from;
	}

	/**Get vi tri Point from*/
	public Point getFromPoint() {
		return new Point(from%9, from/9);
	}

	/**Get vi tri fromX*/
	public int getFromX() {
		return from%9;
	}

	/**Get vi tri fromY*/
	public int getFromY() {
		return from/9;
	}

	public int getPiece() {
		return piece;
	}

	public int getTo() {
		return to;
	}

	/**Get vi tri Point to*/
	public Point getToPoint() {
		return new Point(to%9, to/9);
	}
	
	/**Get vi tri toX*/
	public int getToX() {
		return to%9;
	}
	
	/**Get vi tri toY*/
	public int getToY() {
		return to/9;
	}	
}
