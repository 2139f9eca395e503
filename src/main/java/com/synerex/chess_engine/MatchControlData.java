/*
 * Keeps one match's controller, a 10 by 9 grid of piece codes and a finished flag, exposed through
 * plain getters and setters.
 */
package com.synerex.chess_engine;

public class MatchControlData {
	private ChessController chessController;
	private int[][] setQuanCo;
	private boolean isGameFinish;
	
	public ChessController getChessController() {
		return chessController;
	}
	public int[][] getSetQuanCo() {
		return setQuanCo;
	}
	public boolean isGameFinish() {
		return isGameFinish;
	}
	public MatchControlData(){
		chessController = new ChessController();
		// Ten rows by nine columns, indexed [row][column]; every cell starts at 0,
		// PieceType.EMPTY.
		setQuanCo = new int[10][9];
		isGameFinish = false;
	}
	public void setChessController(ChessController chessController) {
		this.chessController = chessController;
	}
	public void setGameFinish(boolean isGameFinish) {
		this.isGameFinish = isGameFinish;
	}
	/**
	 * i must be 0 to 9 and j 0 to 8, or the array access throws.
	 */
	public void setSetQuanCo(int i, int j, int pieceType) {
		setQuanCo[i][j] = pieceType;
	}
	public void setSetQuanCo(int[][] setQuanCo) {
		this.setQuanCo = setQuanCo;
	}
}
