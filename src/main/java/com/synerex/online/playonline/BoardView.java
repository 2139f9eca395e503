/*
 * Lays out Xiangqi-style pieces on a 9-column by 10-row grid inside a RelativeLayout, each cell a
 * square of width/9 pixels, where width comes from the constructor's height argument. display
 * walks a board array indexed [row][column] and, for each non-zero entry, creates a PieceView
 * placed by left and top margins. The isRotate flag chooses between straight and mirrored
 * placement. rotateBoard re-places every piece kept in Piece_List and then flips the flag, so
 * placement and flag stay in step.
 */
package com.synerex.online.playonline;

import android.content.Context;
import android.widget.RelativeLayout;

import com.synerex.chess_engine.PieceView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

public class BoardView extends RelativeLayout {
	/**
	 * Starts true, so pieces are first drawn mirrored: column x goes to 8-x and row y goes to 9-y.
	 */
	private boolean isRotate = true;
	private int width;
	private Context mCtx;
	private List<PieceView> Piece_List = new ArrayList<PieceView>();
	public BoardView(Context context,int height) {
		super(context);
		mCtx=context;
		this.setBackgroundResource(R.drawable.board_bg);
		width=height;
	}

	private void add_Piece(int idPiece,int toX, int toY){
		PieceView mView;
		RelativeLayout.LayoutParams layoutParams;
		mView = new PieceView(mCtx, idPiece, toX, toY, width/9);
		layoutParams = new RelativeLayout.LayoutParams(width/9,width/9);
		if (isRotate) {
			// With width 900 a cell is 100 px, so a piece at (0,0) lands at left 800, top 900 when
			// mirrored.
			layoutParams.leftMargin = (8-toX) * width/9;
			layoutParams.topMargin = (9-toY) * width/9;
		} else {
			layoutParams.leftMargin = toX * width/9;
			layoutParams.topMargin = toY * width/9;
		}
		
		this.addView(mView,layoutParams);		
		Piece_List.add(mView);
		
	};
	
	
	public void display(int[][] board){
		for (int i = 0 ; i < 9 ; i++) {
			for (int j = 0 ; j < 10 ; j++) {

				// j is the row (0..9) and i the column (0..8), so the array needs 10 rows of at
				// least 9 entries.
				int idPiece = board[j][i];
				if (board[j][i] != 0){
					add_Piece(idPiece, i, j);
				}
			}
		}
		
	}
	/**
	 * Rotate the board
	 */
	public void rotateBoard() {
		RelativeLayout.LayoutParams layoutParams;
		// False means pieces are currently straight, so they move to mirrored spots; the flag
		// flips afterwards at the end.
		if (isRotate == false) {
			for (PieceView mView : Piece_List ) {
				layoutParams = new RelativeLayout.LayoutParams(width/9,width/9);
					layoutParams.leftMargin = (8-mView.getPosition_x()) * width/9;
					layoutParams.topMargin = (9-mView.getPosition_y()) * width/9;
				mView.setLayoutParams(layoutParams);				
			}	
		} else {
			for (PieceView mView : Piece_List ) {
					layoutParams = new RelativeLayout.LayoutParams(width/9,width/9);
					layoutParams.leftMargin = mView.getPosition_x() * width/9;
					layoutParams.topMargin = mView.getPosition_y() * width/9;
					mView.setLayoutParams(layoutParams);	
			}			
		}
		
		isRotate = !isRotate;
	}
}
