package com.synerex.chess_engine;

import android.util.Log;

import com.synerex.core.ChessCore;
import com.synerex.online.coup.core.CoUpCore;

import java.util.ArrayList;

/**
 * turn is the index of the last applied move, or -1 when there is none. Entries after turn are
 * moves that can still be redone.
 */
public class History {
	/**
	 * Turn la vi tri cua man choi hien tai chu y array list index Bat dau tu 0
	 * vi vay turn = gia tri thu tu lich su - 1
	 */
	private int turn;
	/**
	 * Lich su nuoc di
	 */
	private ArrayList<Move> history;

	public History() {
		turn = -1;
		history = new ArrayList<Move>();
	}

	public void addMove(Move mMove) {
		// Inserts after the current turn and then drops everything beyond it. For example, with
		// size 5 and turn 2 the move goes to index 3, turn becomes 3, and the size ends at 4.
		history.add(turn + 1, mMove);
		turn++;
		// Xoa lich su doi
		while (turn + 1 < history.size()) {
			history.remove(turn + 1);
		}
	}
	/**
	 * Kiem tra trung nuoc di.
	 * Lay lich su tat cac nuoc di roi update lai moi lan look
	 * khi 1 trong 2 ben la human thi se dung moi mot lich su 
	 * */	
	public boolean checkLoopMove(Move move, ChessBoard chessBoard){
		/** Nuoc an quan khong tinh la lap*/
		if(move.getCapture_Type() != PieceType.EMPTY) return false;
		/** Quan co up*/
		if(move.getPiece() < 0) return false;
		/** Human*/
		if((chessBoard.getChessController().isRedTurn() && (chessBoard.getChessController().getRed_Player().getType() == Player.PlayerType.HUMAN
				|| chessBoard.getChessController().getRed_Player().getType() == Player.PlayerType.WIFI)) 
		|| (!chessBoard.getChessController().isRedTurn() && (chessBoard.getChessController().getBlack_Player().getType() == Player.PlayerType.HUMAN
				|| chessBoard.getChessController().getBlackPlayer().getType() == Player.PlayerType.WIFI))){
			/** Nuoc di gan nhat*/
			if(turn < 8) return false;
			// Repetition needs turn >= 8, meaning at least nine earlier moves. The new move must
			// equal the moves 4 and 8 plies back, with the moves between them repeating too. Even
			// then it only counts if the move gives check under mode 0 or 1; any other mode never
			// reports a loop.
			if(move.equal(getMove(turn - 3)) == true
				&& move.equal(getMove(turn - 7)) == true
				&& getMove(turn - 1).equal(getMove(turn - 5)) == true
				&& getMove(turn).equal(getMove(turn - 4)) == true
				&& getMove(turn).equal(getMove(turn - 8)) == true){
				if(chessBoard.getChessController().getGameMode() == 0){
					if(ChessCore.isCheck(	chessBoard.getgSetQuanCo(),
											move.getFromX(),
											move.getFromY(), 
											move.getToX(), 
											move.getToY()) == true){
						return true;
					}
				}
				else if(chessBoard.getChessController().getGameMode() == 1){
					if(CoUpCore.isCheck(chessBoard.getgSetQuanCo(), chessBoard.getChessController().isRedTurn()) == true){
						return true;
					}
				}
			}
		}
		else{
			// Boards are indexed [row y][column x] over 10 rows and 9 columns.
			int[][] mBoardNow = new int[10][9];
			int[][] mBoardBack = new int[10][9];
			for(int i = 0 ; i < 9; i++){
				for(int j = 0 ; j < 10; j++){
					mBoardNow[j][i] = chessBoard.getgSetQuanCo()[j][i];
					mBoardBack[j][i] = chessBoard.getgSetQuanCo()[j][i];
				}
			}
			mBoardNow[move.getToY()][move.getToX()]  =  mBoardNow[move.getFromY()][move.getFromX()];
			mBoardNow[move.getFromY()][move.getFromX()]  =  0;
			
			int mCheck = 0;
			int mCount = turn;
			// Walks back and undoes moves on mBoardBack, stopping with false at the first capture.
			// Index 0 is never undone.
			while(mCount >= 1){
				Move mPreviousMove = history.get(mCount);
				/** Lui ban co ve truoc nuoc di nay*/
				if(mPreviousMove.getCapture_Type() != PieceType.EMPTY) return false;
				mBoardBack[mPreviousMove.getFromY()][mPreviousMove.getFromX()]  =  mPreviousMove.getPiece();
				mBoardBack[mPreviousMove.getToY()][mPreviousMove.getToX()]  =  mPreviousMove.getCapture_Type();
				int mEqual = 1;
				for(int i = 0 ; i < 9; i++){
					for(int j = 0 ; j < 10; j++){
						if(mBoardNow[j][i] != mBoardBack[j][i]){
							mEqual = 0;
							break;
						}
					}
				}
				if(mEqual == 1){
					Log.i("History", "History Repeat: " + mCheck);
					// A match counts only if the move leading into the matching position equals
					// this move. Two such matches report a loop.
					if(history.get(mCount - 1).equal(move)){
						mCheck++;//2 lan lap lai
					}
				}
				if(mCheck >= 2){
					return true;
				}
				mCount--;
			}
			return false;
		}
		return false;
	}

	public ArrayList<Move> getList() {
		return history;
	}

	/**Lay nuoc di hien tai*/
	public Move getMove() {
		// Returns null while turn is -1.
		if(turn >= 0 && turn < history.size()) return getMove(turn);
		else return null;
	}

	/**Lay nuoc di bat ki*/
	public Move getMove(int pos) {
		if(pos >= 0 && pos < history.size()) return history.get(pos);
		else return null;
	}

	/**Lay nuoc di ke tiep*/
	public Move getNextMove() {
		return getMove(turn + 1);
	}

	/**Lay nuoc di ke tiep tai so i luot*/
	public Move getNextMove(int i) {
		// getNextMove(1) is the same as getNextMove().
		return getMove(turn + i);
	}

	/**Lay Kich thuoc cua list lich su*/
	public int getSize() {
		return history.size();
	}

	/**Lay luot di hien tai*/
	public int getTurn() {
		return turn;
	}

	/**
	 * No bounds check; turn can pass the list size.
	 */
	public void increaseTurn() {
		turn++;
	}
	/** Redo*/
	public Move redo(){
		// Returns null when nothing is left to redo; entries are kept until addMove or reset.
		if(turn < history.size() - 1){
			turn++;
			return history.get(turn);
		}
		else return null;
	}
	/** Xoa tat ca cac nuoc da chuyen di hinh tai, phuc vu viec ket thuc 1 man choi*/
	public void reset(){
		// Clears this list in place, unlike ChessController.reset, which swaps in a new History.
		history.clear();
		turn = -1;
	}

	public void setTurn(int newTurn) {
		turn = newTurn;
	}
	/** Undo quay lai nuoc truoc*/
	public Move undo(){
		// Returns the move just undone; the turn drops by one, and it returns null once the turn
		// is -1.
		if(turn >= 0 && turn < history.size()){
			Move move =  history.get(turn);
			turn--;
			return move;
		}
		return null;
	}
}
