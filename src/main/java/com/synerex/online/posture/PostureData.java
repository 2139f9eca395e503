/*
 * Stores a board position as the string boardData, plus history and a description. getBoard and
 * setBoard convert through ChessCommon on every call, so the string is the only stored form of the
 * board.
 */
package com.synerex.online.posture;

import com.synerex.data.ChessCommon;

public class PostureData {
	private String boardData, history, postureDes;

	public PostureData(String boardData, String history, String postDes) {
		this.boardData = boardData;
		this.history = history;
		this.postureDes = postDes;
	}

	/**
	 * Converts on every call; callers that change the returned array must pass it to setBoard to
	 * update boardData.
	 */
	public int[][] getBoard() {
		return ChessCommon.convertStringtoDesk(boardData);
	}

	public String getBoardData() {
		return boardData;
	}

	public String getHistory() {
		return history;
	}

	public String getPostureDes() {
		return postureDes;
	}

	public void setBoard(int[][] board) {
		this.boardData = ChessCommon.convertDesktoString(board);
	}

	public void setBoardData(String boardData) {
		this.boardData = boardData;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public void setPostureDes(String postureDes) {
		this.postureDes = postureDes;
	}
}
