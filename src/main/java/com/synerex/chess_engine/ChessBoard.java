/*
 * Shows a Chinese-chess style board as a layout of piece views placed on a 9-column by 10-row
 * grid. The same positions are held in the shared int grid gSetQuanCo, indexed [row][column],
 * where 0 means an empty square. A touch selects a piece and then a target square; a move is
 * checked against the engine for the current game mode and sent to the delegate. moveAnimation
 * slides the piece, and when the slide ends it updates the grid, the history, the sound and the
 * game-over state, then starts the computer's turn. The computer moves are searched on a
 * background AsyncTask that writes into the shared src/dst points, and the effect flag blocks
 * touches until each move settles.
 */
package com.synerex.chess_engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.online.coup.core.CoUpCore;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChessBoard extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Callbacks to the screen that hosts the board. onStartMove is called before a move is
	 * animated; in onTouch, a non-zero return from it for a move to an empty square cancels that
	 * move.
	 */
	public interface IChessBoard{
		public void onStartGame();
		public void onFinishGame();
		public int onStartMove(int InitialX, int InitialY, int DestinationX, int DestinationY);
		public void onFinishMove(int InitialX, int InitialY, int DestinationX, int DestinationY);
		public void onFinishMoveUpgrade();
		public void showChessBoardError(int typeMove);
	}
	
	/**
	 * Activity used to create child views and to load animations, and passed along for sounds and
	 * toasts.
	 */
	Activity mCtx;
	/**
	 * Most recent slide animation; endLastMove checks it to see whether a move is still playing.
	 */
	private Animation translateAnim;
	private int width, height; // Thong so kich thuoc ban co: kich thuoc man hinh dien thoai
	/**
	 * Path of the last move, rebuilt by make_trace_path and drawn by onDraw when tracing is on.
	 */
	private Path trace = new Path();
	Paint strokePaint; // Bo ve duong
	/**
	 * Index into pieceList of the selected piece, or -1. It is reset to -1 after every move
	 * because remove_Piece shifts later indexes down.
	 */
	private int select = -1;
	/**
	 * Set by onDestroy; once true, moveAnimation and moveAnimationUpgrade refuse to start.
	 */
	private boolean stop = false;

	/**
	 * Piece being animated. It is shared by moveAnimation, its end listener and endLastMove, so
	 * only one slide is tracked at a time.
	 */
	private PieceView mPiece; // Quan co tam thoi luu
	private List<PieceView> pieceList = new ArrayList<PieceView>();
	/**
	 * Hint marker views added by displayHint, kept so removeHintInBoard can take them off again.
	 */
	private List<View> mListHint = new ArrayList<View>();
	/**
	 * Legal-move marker views added by showAllLegalMove.
	 */
	private List<View> mListLegalMove = new ArrayList<View>();
	/**
	 * Board grid shared with the controller and the engines: [y][x] with y 0..9 and x 0..8, and 0
	 * for an empty square. Search_Piece only finds a view whose type equals the grid value at its
	 * square.
	 */
	private int[][] gSetQuanCo; // Mang quan co tren ban co
	/**
	 * Busy flag. It is true while a move animates or a search runs; onTouch ignores input and
	 * rotateBoard does nothing while it is set.
	 */
	private boolean effect = false; // Kiem tra co dang trong qua trinh hieu ung hay khong?
	/**
	 * The engines write their chosen origin (src) and destination (dst) into these points from the
	 * background thread. A square with a -1 coordinate means no move was found.
	 */
	private Point src = new Point();
	private Point dst = new Point();
	/**
	 * Filled through addLegalPoint when an engine's getAllLegalMoves is given this board.
	 */
	private ArrayList<Point> legalList = new ArrayList<Point>();
	/**
	 * In replay, moves only advance the history turn instead of being added, and effect is not
	 * cleared when a slide ends.
	 */
	private boolean isReplay = false;

	private ChessController chessController;
	/**
	 * Slide duration in milliseconds.
	 */
	private long animationTime=500;
	private ProgressBar progressBar;
	/**
	 * Kept so that endLastMove can run the end-of-move work directly.
	 */
	private Animation.AnimationListener translateAnimListener;
	
	private List<TextView> mListMoveScore = new ArrayList<TextView>();
	/**
	 * When true, the board is drawn turned 180 degrees, so square (x, y) appears at screen cell
	 * (8-x, 9-y). It starts as the controller's isYouRed value.
	 */
	private boolean isRotate;
	private IChessBoard delegate;
	private boolean isRedWin; //Thắng theo quân đỏ, false là thua
	/**
	 * Set once a move ends the game; onTouch rejects every touch until undo clears it.
	 */
	private boolean gGameFinished; // Biến dùng để kiểm tra ván cờ đã tiến tới kết thúc chưa ?

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public ChessBoard(Activity mCtx, int width, int height, IChessBoard delegate, int[][] gSetQuanCo, ChessController chessController, boolean gGameFinished) {
		super(mCtx);
		int[][] tempBoard = new int[10][9];
		this.mCtx = mCtx;
		this.setBackgroundResource(R.drawable.board_bg);
		this.width = width;
		this.height = height;
		this.delegate = delegate;

		this.gSetQuanCo = gSetQuanCo;
		this.chessController = chessController;
		this.gGameFinished = gGameFinished;
		this.isRotate = chessController.isYouRed();
		
		// Hidden, centred spinner, shown while a background search runs.
		this.progressBar = new ProgressBar(this.mCtx);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setVisibility(View.GONE);


		progressBar.setBackgroundResource(R.drawable.progress);
		this.addView(progressBar, lp);

		
		// Thong so ve duong di
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		// Stroke width scales with the board; a 720-pixel board gives 8-pixel lines.
		strokePaint.setStrokeWidth(width / 90.0f);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setARGB(200, 36, 154, 179);
		
		this.setKeepScreenOn(true);
		display();
	}

	/**
	 * Runs a search only when the player whose turn it is has type COMPUTER. The chosen side's
	 * level and its time in seconds (times 1000, so milliseconds) go to the engine for the game
	 * mode. The engine fills src/dst, and then the UI thread runs avoidLoopMove, notifies the
	 * delegate and animates the move. Red uses LetComputerThink and black uses
	 * LetComputerThinkForHint.
	 */
	private void Computer_Move() {
		final int sdk = android.os.Build.VERSION.SDK_INT;
		
		if(chessController.isRedTurn()){
			if (chessController.getRed_Player().getType() == Player.PlayerType.COMPUTER) {
				

				AsyncTask<Object, Void, Object> mTask = new AsyncTask<Object, Void, Object>() {
					@Override
					protected void onPreExecute() {
						// Raised before the search so that touches cannot change the grid while
						// the engine reads it.
						effect = true;
						progressBar.bringToFront();
						progressBar.setVisibility(View.VISIBLE);
					}
					
					@Override
					protected void onPostExecute(Object result) {
						progressBar.setVisibility(View.GONE);
						
						// A -1 coordinate means the engine produced no move, so nothing is
						// animated.
						if(src.y != -1 && src.x != -1)
						{
							avoidLoopMove();
							delegate.onStartMove(src.x, src.y, dst.x, dst.y); // Bat dau nuoc di
							// Both squares are looked up before the animation starts. If the
							// destination is empty, its index is -1 and the move is not a capture.
							moveAnimation(Search_Piece(src.x,
									src.y), new Point(dst.x, dst.y),
									Search_Piece(dst.x, dst.y));
						}
					}
					
					@Override
					protected Object doInBackground(Object... params) {
						switch (chessController.getGameMode()) {
						case 0: // cờ tướng
							ChessCore.LetComputerThink(gSetQuanCo, chessController.getRedLevel(), chessController.getRedTime()*1000, src, dst);
							break;
						case 1: // cờ úp
							CoUpCore.LetComputerThink(gSetQuanCo, chessController.getRedLevel(), chessController.getRedTime()*1000, src, dst);
							break;
						default:
							Log.i("ChessBoard", "Don't have this chess type");
							break;
						}
						return null;
					}
				};
				// From Honeycomb on, the thread pool executor lets this task run in parallel with
				// other AsyncTasks; older releases only have execute().
				if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mTask.execute();
				}

				
			} 
		}
		else{
			if (chessController.getBlack_Player().getType() == Player.PlayerType.COMPUTER) {
				AsyncTask<Object, Void, Object> mTask = new AsyncTask<Object, Void, Object>() {
					@Override
					protected void onPreExecute() {
						effect = true;
						progressBar.bringToFront();
						progressBar.setVisibility(View.VISIBLE);
					}
					
					@Override
					protected void onPostExecute(Object result) {
						
						progressBar.setVisibility(View.GONE);
						MyLogger.d("Computer Red Move", " X"+src.y+" Y"+src.x);
						if(src.y != -1 && src.x != -1)
						{
							MyLogger.d("Search", Search_Piece(src.x,
									src.y)+"");
							avoidLoopMove();
							delegate.onStartMove(src.x, src.y, dst.x, dst.y); // Bat dau nuoc di
							moveAnimation(Search_Piece(src.x,
									src.y), new Point(dst.x, dst.y),
									Search_Piece(dst.x, dst.y));
						}
					}
					
					@Override
					protected Object doInBackground(Object... params) {
						switch (chessController.getGameMode()) {
						case 0: // cờ tướng
							ChessCore.LetComputerThinkForHint(gSetQuanCo, chessController.getBlackLevel(), chessController.getBlackTime()*1000, src, dst);
							break;
						case 1: // cờ úp
							CoUpCore.LetComputerThinkForHint(gSetQuanCo, chessController.getBlackLevel(), chessController.getBlackTime()*1000, src, dst);
							break;
						default:
							break;
						}
						return null;
					}
				};
				if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mTask.execute();
				}
			}
		}
	}
	
	/**
	 * Thêm một quân cờ vào bàn cờ
	 * @param Type
	 * @param X
	 * @param Y
	 */
	private void add_Piece(int Type, int X, int Y) {
		// Each view is one cell, width/9 by height/10. On a 720x800 board, X=2 and Y=3 give
		// margins (160, 240); when rotated they give (480, 480).
		PieceView tempPiece = new PieceView(mCtx, Type, X, Y, this.width / 9);
		LayoutParams tempParams = new LayoutParams(this.width / 9, this.height / 10);

		if(isRotate)
		{
			tempParams.leftMargin = (8 - X) * this.width / 9;
			tempParams.topMargin = (9 - Y) * this.height / 10;
		}
		else
		{
			tempParams.leftMargin = X * this.width / 9;
			tempParams.topMargin = Y * this.height / 10;
		}
		this.addView(tempPiece, tempParams);
		pieceList.add(tempPiece);
	}

	/**
	 * Tránh được nguy cơ vòng lặp vô tận khi xảy ra nước đi.
	 * Khi nước đi từ src đến dst bị lặp, nhờ ChessCore tìm nước đi khác;
	 * nếu kết quả trả về toàn 0 thì giữ lại nước đi cũ.
	 */
	private void avoidLoopMove()
	{
		// Only mode 0 changes the engine's move. The move is encoded with squares as y*9+x, so
		// (x=4, y=9) becomes 85, and the captured value is read from the grid. If the history
		// calls it a loop, ChessCore.AvoidLoopMove rewrites src/dst. An all-zero answer means
		// there is no replacement, so the saved move is put back.
		switch (chessController.getGameMode()) {
		case 1:

			break;
		case 0: // cờ tướng
			int idx = Search_Piece(src.x, src.y);
			if(idx >= 0 && idx < pieceList.size())
			{
				PieceView tempPiece = pieceList.get(idx);
				if(chessController.getHistory().checkLoopMove(new Move(tempPiece.getType(), tempPiece.getPosition_y()*9 + tempPiece.getPosition_x(),  dst.y*9 + dst.x,  (int)gSetQuanCo[dst.y][dst.x]),this))
				{
					int _xSrc = src.x;
					int _ySrc = src.y;
					int _xDst = dst.x;
					int _yDst = dst.y;
					
					ChessCore.AvoidLoopMove(src, dst);
					if(src.x == 0 && src.y == 0 && dst.x == 0 && dst.y == 0)
					{
						src.x = _xSrc;
						src.y = _ySrc;
		
						dst.x = _xDst;
						dst.y = _yDst;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Kiểm tra thành phần idx có phải là điểm hợp lệ
	 */
	private boolean checkLegalMove(int idx, Point e) {
		// Rejects an index outside pieceList, including -1 when nothing is selected, and any
		// target off the 9x10 board. An engine-legal move is still refused if the history flags it
		// as a repeating loop.
		if (idx < 0 || idx >= pieceList.size() || e.x < 0 || e.y < 0 || e.x > 8 || e.y > 9) {
			return false;
		}

		PieceView tempPiece = pieceList.get(idx);

		boolean IsTrue = isLegalMove(gSetQuanCo, tempPiece.getPosition_x(), tempPiece.getPosition_y(), e.x, e.y);
		
		if(chessController.getHistory().checkLoopMove(new Move(tempPiece.getType(), tempPiece.getPosition_y()*9 + tempPiece.getPosition_x(),  e.y*9 + e.x,  (int)gSetQuanCo[e.y][e.x]),this))
		{
			return false;
		}
		return IsTrue;
	}

	/**
	 * Tạo đường di chuyển quân cờ từ điểm A đến B
	 * @param trace
	 * @param A
	 * @param B
	 * @param TypeSrc Loại quân cờ
	 */
	private void make_trace_path(Path trace, Point A, Point B, int TypeSrc) {

		// Each point is the centre of its cell: x*width/9 + width/18. With width 720, column 3
		// gives 280.
		trace.reset();
		Point C = new Point(A.x, A.y);
		Point D = new Point(B.x, B.y);
		
		// The board squares are mirrored first, so the path matches what is on screen.
		if(isRotate)
		{
			C.set(8-A.x, 9-A.y);
			D.set(8-B.x, 9-B.y);
		}
		// For piece type 6 or 13, when the move covers exactly 2 columns or rows, the path first
		// goes one cell that way and then bends to the target. For example, (1,0) to (3,1) passes
		// through the centre of (2,0).
		if(TypeSrc == 6 || TypeSrc == 13)
		{
			trace.moveTo(C.x * this.width / 9 + this.width / 18,
					C.y * this.height / 10 + this.height / 20);
			int dis_x = (D.x - C.x);
			int dis_y = (D.y - C.y);
			if(dis_x == 2)
			{
				trace.lineTo(C.x * this.width / 9 + this.width / 18 + this.width/9,
						C.y * this.height / 10 + this.height / 20);
			}
			else if(dis_x == -2)
			{
				trace.lineTo(C.x * this.width / 9 + this.width / 18 - this.width/9,
						C.y * this.height / 10 + this.height / 20);
			}
			else if(dis_y == 2)
			{
				trace.lineTo(C.x * this.width / 9 + this.width / 18,
						C.y * this.height / 10 + this.height / 20 + this.height/10);
			}
			else if(dis_y == -2)
			{
				trace.lineTo(C.x * this.width / 9 + this.width / 18,
						C.y * this.height / 10 + this.height / 20 - this.height/10);
			}
		}
		else {
			trace.moveTo(C.x * this.width / 9 + this.width / 18,
			C.y * this.height / 10 + this.height / 20);
		}
		
		trace.lineTo(D.x * this.width / 9 + this.width / 18,
				D.y * this.height / 10 + this.height / 20);
	}

	@Override
	// Khi vẽ, sẽ vẽ ra các đường đi của quân cờ trên bàn cờ
	protected void onDraw(Canvas canvas) {
		// The parent draws its children after onDraw, so the trace appears under the piece views.
		super.onDraw(canvas);
		if (Global.g_bEnableTrace) // Có cho phép xuất đường đi hay không ?
			canvas.drawPath(trace, strokePaint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Input is refused during animations, searches and after the game ends. The method always
		// returns false.
		if (effect || gGameFinished)
			return false;
		
		float x=event.getX();
		float y=event.getY(); //lấy giá trị x, y của bàn cờ
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Screen to board: on a 720-pixel board, x=300 gives 300*9/720 = 3.75, truncated to
			// column 3; rotated, this becomes 5.
			int posX = (int) (x * 9 / this.width); // vị trí theo tọa độ X
			int posY = (int) (y * 10 / this.height); // vị trí theo tọa độ Y
			
			if(isRotate)
			{
				posX = 8 - posX;
				posY = 9 - posY;
			}
			int idx = Search_Piece(posX, posY);

			// Empty square: try to move the selected piece there. The delegate can veto the move
			// by returning non-zero.
			if (idx == -1) // Không tìm thấy
			{
				Point e = new Point(posX, posY);
				if (checkLegalMove(this.select, e)) {
					if(delegate.onStartMove(pieceList.get(select).getPosition_x(), pieceList.get(select).getPosition_y(), posX, posY) == 0)
						moveAnimation(this.select, e, -1);
				}

			} else {
				PieceView temp = pieceList.get(idx);
				// A piece of the side to move is selected only on a human turn, and any earlier
				// selection is unmarked first.
				if (chessController.isRedTurn() == temp.isRed()) {
					if (chessController.isHumanTurn()) {
						if (this.select != -1) {
							PieceView s = pieceList
									.get(this.select);
							s.removeSelection();
						}
						this.select = pieceList.indexOf(temp);

						temp.setSelection();

						if (Global.g_bEnableLegalMoves){
							showAllLegalMove(select);
						}
					}
				} else {
					// An opponent piece is captured if the selected piece can legally reach it;
					// here the delegate's return value is not checked. Otherwise, including when
					// nothing is selected, the denial sound plays.
					if(this.select != -1 && checkLegalMove(this.select, temp.getPosition())){
						delegate.onStartMove(pieceList.get(select).getPosition_x(), pieceList.get(select).getPosition_y(), posX, posY);
						idx = pieceList.indexOf(temp);
						moveAnimation(this.select, temp.getPosition(), idx);
					}
					else{
						Global.PlaySound_Move(R.raw.denial, mCtx);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Di chuyển quân cờ trên bàn cờ
	 * @param Number_piece Số id của quân cờ
	 * @param pos Điểm muốn di chuyển
	 * @param idx Số id của quân cờ muốn eat
	 */
	public synchronized void moveAnimation(int Number_piece, final Point pos,
			final int idx) {
		effect = true;
		if (stop || Number_piece < 0 || Number_piece >= pieceList.size()) {
			this.effect = false;
			return;
		} else {
			// Đưa quân cờ lên trên bàn cờ để show lên màn hình
			mPiece = pieceList.get(Number_piece);
			mPiece.bringToFront();
			MyLogger.d("MoveAnimation", "SrcX: "+mPiece.getPosition_x()+"; SrcY: "+mPiece.getPosition_y()+"; DstX: "+pos.x+"; DstY: "+pos.y);
			// Xoá gợi ý và tắt hiển thị toàn bộ nước đi hợp lệ khi move quân cờ
			removeHintInBoard();
			removeAllLegalShow();
			if (select != -1)
				pieceList.get(select).removeSelection();
			// Hiệu ứng trượt cờ
			if(isRotate)
			{
				// The offset is in screen pixels: from column 1 to column 3 on a 720-pixel board
				// it is +160, and when rotated the sign flips to -160.
				translateAnim = new TranslateAnimation(0,
						(mPiece.getPosition_x() - pos.x)
						* this.width / 9, 0,
						(mPiece.getPosition_y() - pos.y)
						* this.height / 10);
			}
			else
			{
				translateAnim = new TranslateAnimation(0,
						(pos.x - mPiece.getPosition_x())
						* this.width / 9, 0,
						(pos.y - mPiece.getPosition_y())
						* this.height / 10);
			}
			translateAnim.setDuration(animationTime);
			translateAnim.setFillEnabled(true);
			translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			translateAnimListener = new Animation.AnimationListener() {
				@Override
				public synchronized void onAnimationStart(Animation animation) {
					MyLogger.d("Move Animation", "Start Turn: "+chessController.getHistory().getTurn());
				}

				@Override
				public synchronized void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public synchronized void onAnimationEnd(Animation animation) {
					MyLogger.d("Move Animation", "End Turn: "+chessController.getHistory().getTurn());
					// TranslateAnimation only moves the drawing, so the view is given new layout
					// margins below to stay on the target cell.
					mPiece.clearAnimation();

					if (idx >= 0 && idx < pieceList.size()) {
						final PieceView temp = pieceList
								.get(idx);

						temp.clearAnimation();
						// showEatenPiece only shows captured pieces whose type is negative.
						if (temp.getType() < 0)
							showEatenPiece(temp.getType()); //Hiển thị quân cờ bị ăn ra màn hình
					}

					// Đưa quân cờ tới vị trí đích
					LayoutParams tempParams = new LayoutParams(ChessBoard.this.width / 9,
							ChessBoard.this.height / 10);
					if(isRotate)
					{
						tempParams.leftMargin = (8 - pos.x) * ChessBoard.this.width	/ 9;
						tempParams.topMargin = (9 - pos.y) * ChessBoard.this.height / 10;
					}
					else
					{
						tempParams.leftMargin = pos.x * ChessBoard.this.width	/ 9;
						tempParams.topMargin = pos.y * ChessBoard.this.height / 10;
					}

					mPiece.setLayoutParams(tempParams);
					// Remove
					remove_Piece(idx);

					select = -1;

					// Print out pieces movement
					if (Global.g_bEnableTrace)
						make_trace_path(trace, mPiece.getPosition(),pos, mPiece.getType());
			

					// add history
					if (!isReplay){
						// The history entry is made before the grid is changed, because it needs
						// the mover's old square and the captured value still stored at the
						// destination.
						chessController.getHistory().addMove(
								new Move(mPiece.getType(), ( mPiece.getPosition_y()*9+mPiece.getPosition_x()), (int) (pos.y*9+pos.x),
										(int) gSetQuanCo[pos.y][pos.x])); // Lưu lại nước đi vào cây lịch sử
					}
					else
						chessController.getHistory().increaseTurn();
					
					// The origin is saved before setPosition overwrites it, to be reported to the
					// delegate.
					final int S_x = mPiece.getPosition_x();
					final int S_y = mPiece.getPosition_y();
					
					// The destination gets the absolute value of the mover's type, and the origin
					// is emptied.
					gSetQuanCo[pos.y][pos.x] = (int) Math.abs(mPiece.getType());
					gSetQuanCo[mPiece.getPosition_y()][mPiece.getPosition_x()] = 0;

					mPiece.setPosition(pos);
					//Thông báo con tướng VUA trên quân cờ
					if(CoUpCore.isCheck(gSetQuanCo, !chessController.isRedTurn())){ //Nếu đang chiếu tướng
						final int soundId = R.raw.check;
						Global.PlaySound_Move(soundId, mCtx);
					}
					else
					{
						// When there is no check, the capture sound plays if a captured index was
						// given, and otherwise the move sound.
						final int soundId = (idx>-1)?R.raw.eat_piece:R.raw.move;
						Global.PlaySound_Move(soundId, mCtx);
					}
					if (isGameFinished(gSetQuanCo, ChessBoard.this, chessController.isRedTurn())) { // Nếu trò chơi kết thúc
						MyLogger.d("Game", "Finished");
						// The destination square is passed first and the origin second.
						delegate.onFinishMove(pos.x, pos.y, (int)S_x, (int)S_y);
						gGameFinished = true; // Đánh dấu trò chơi dã kết thúc
						if (!isReplay) // Nếu chế độ chơi khác replay
						{
							delegate.onFinishGame();
						}
					} else {
						// Nếu trò chơi chưa kết thúc, khi đó tiến hành luợt cờ
						// tiếp theo
						if(!chessController.stop)
							startComputerThinking();
						delegate.onFinishMove(pos.x, pos.y, (int)S_x, (int)S_y);
					}
					ChessBoard.this.invalidate();


					// Against a local computer, effect is left true and the return skips the
					// clear, so touches stay blocked until the computer's own slide ends. With a
					// WIFI player, or after the game ends, the flag is cleared as usual.
					if (!(chessController.isHumanTurn())) {
						if (chessController.getRedType() == Player.PlayerType.WIFI
								|| chessController.getBlackType() == Player.PlayerType.WIFI
								|| gGameFinished) {

						} else {
							mPiece.latQuanCo();
							return;
						}
					}
					if (!isReplay)
						effect = false;
					mPiece.latQuanCo();
				}
			};

			translateAnim.setAnimationListener(translateAnimListener);
			mPiece.startAnimation(translateAnim);
		}
	}
	
	/**
	 * Same slide and end-of-move work as moveAnimation, with two differences. It does not call
	 * onFinishMove; a move that does not end the game calls onFinishMoveUpgrade instead.
	 */
	public synchronized void moveAnimationUpgrade(final int Number_piece, final Point pos,
			final int idx) {
		effect = true;
		if (stop || Number_piece < 0 || Number_piece >= pieceList.size()) {
			this.effect = false;
			return;
		} else {
			// Đưa quân cờ lên trên bàn cờ để show lên màn hình
			mPiece = pieceList.get(Number_piece);
			mPiece.bringToFront();
			MyLogger.d("MoveAnimation", "SrcX: "+mPiece.getPosition_x()+"; SrcY: "+mPiece.getPosition_y()+"; DstX: "+pos.x+"; DstY: "+pos.y);
			// Xoá gợi ý và tắt hiển thị toàn bộ nước đi hợp lệ khi move quân cờ
			removeHintInBoard();
			removeAllLegalShow();
			if (select != -1)
				pieceList.get(select).removeSelection();
			// Hiệu ứng trượt cờ
			if(isRotate)
			{
				translateAnim = new TranslateAnimation(0,
						(mPiece.getPosition_x() - pos.x)
						* this.width / 9, 0,
						(mPiece.getPosition_y() - pos.y)
						* this.height / 10);
			}
			else
			{
				translateAnim = new TranslateAnimation(0,
						(pos.x - mPiece.getPosition_x())
						* this.width / 9, 0,
						(pos.y - mPiece.getPosition_y())
						* this.height / 10);
			}
			translateAnim.setDuration(animationTime);
			translateAnim.setFillEnabled(true);
			translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			translateAnimListener = new Animation.AnimationListener() {
				@Override
				public synchronized void onAnimationStart(Animation animation) {
					MyLogger.d("Move Animation", "Start Turn: "+chessController.getHistory().getTurn());
				}

				@Override
				public synchronized void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public synchronized void onAnimationEnd(Animation animation) {
					MyLogger.d("Move Animation", "End Turn: "+chessController.getHistory().getTurn());
					mPiece.clearAnimation();

					if (idx >= 0 && idx < pieceList.size()) {
						final PieceView temp = pieceList
								.get(idx);

						temp.clearAnimation();
						if (temp.getType() < 0)
							showEatenPiece(temp.getType()); //Hiển thị quân cờ bị ăn ra màn hình
					}

					// Đưa quân cờ tới vị trí đích
					LayoutParams tempParams = new LayoutParams(ChessBoard.this.width / 9,
							ChessBoard.this.height / 10);
					if(isRotate)
					{
						tempParams.leftMargin = (8 - pos.x) * ChessBoard.this.width	/ 9;
						tempParams.topMargin = (9 - pos.y) * ChessBoard.this.height / 10;
					}
					else
					{
						tempParams.leftMargin = pos.x * ChessBoard.this.width	/ 9;
						tempParams.topMargin = pos.y * ChessBoard.this.height / 10;
					}

					mPiece.setLayoutParams(tempParams);
					// Remove
					remove_Piece(idx);

					select = -1;

					// Print out pieces movement
					if (Global.g_bEnableTrace)
						make_trace_path(trace, mPiece.getPosition(),pos, mPiece.getType());
			

					// add history
					if (!isReplay){
						chessController.getHistory().addMove(
								new Move(mPiece.getType(), ( mPiece.getPosition_y()*9+mPiece.getPosition_x()), (int) (pos.y*9+pos.x),
										(int) gSetQuanCo[pos.y][pos.x])); // Lưu lại nước đi vào cây lịch sử
					}
					else
						chessController.getHistory().increaseTurn();

					gSetQuanCo[pos.y][pos.x] = (int) Math.abs(mPiece.getType());
					gSetQuanCo[mPiece.getPosition_y()][mPiece.getPosition_x()] = 0;

					mPiece.setPosition(pos);
					//Thông báo con tướng VUA trên quân cờ
					if(CoUpCore.isCheck(gSetQuanCo, !chessController.isRedTurn())){ //Nếu đang chiếu tướng
						final int soundId = R.raw.check;
						Global.PlaySound_Move(soundId, mCtx);
					}
					else
					{
						final int soundId = (idx>-1)?R.raw.eat_piece:R.raw.move;
						Global.PlaySound_Move(soundId, mCtx);
					}
					if (isGameFinished(gSetQuanCo, ChessBoard.this, chessController.isRedTurn())) { // Nếu trò chơi kết thúc
						MyLogger.d("Game", "Finished");
						gGameFinished = true; // Đánh dấu trò chơi dã kết thúc
						if (!isReplay) // Nếu chế độ chơi khác replay
						{
							delegate.onFinishGame();
						}
					} else {
						// Nếu trò chơi chưa kết thúc, khi đó tiến hành luợt cờ
						// tiếp theo
						if(!chessController.stop)
							startComputerThinking();
						delegate.onFinishMoveUpgrade();
					}
					ChessBoard.this.invalidate();


					if (!(chessController.isHumanTurn())) {
						if (chessController.getRedType() == Player.PlayerType.WIFI
								|| chessController.getBlackType() == Player.PlayerType.WIFI
								|| gGameFinished) {

						} else {
							mPiece.latQuanCo();
							return;
						}
					}
					if (!isReplay)
						effect = false;
					mPiece.latQuanCo();
				}
			};

			translateAnim.setAnimationListener(translateAnimListener);
			mPiece.startAnimation(translateAnim);
		}
	}


	/**
	 * Tìm kiếm quân cờ vị trí X, Y trên bàn cờ
	 * @return chỉ số trong pieceList, -1 nếu không có
	 */
	public int Search_Piece(int X, int Y) {
		// Linear scan in list order. A view counts only if its square and its type both match the
		// grid, so a view whose type differs from the grid value is reported as -1.
		int idx = 0;
		while (idx < pieceList.size()) {
			if ((pieceList.get(idx).getPosition_x() == X)
					&& (pieceList.get(idx).getPosition_y() == Y)
					&& (pieceList.get(idx).getType() == gSetQuanCo[Y][X])) {
				return idx;
			}
			idx++;
		}
		return -1;
	}

	/**
	 * Remove mục lục thứ idx trong pieceList
	 * @param idx
	 */
	private void remove_Piece(int idx) {
		// Out-of-range indexes, including -1 from a failed search, are ignored, so callers can
		// pass Search_Piece results directly.
		if (idx < 0 || idx >= pieceList.size()) {
			return;
		}
		PieceView temp = pieceList.get(idx);
		this.removeView(temp);
		pieceList.remove(idx);
	}
	
	/**
	 * Xóa tất cả quân cờ trong bàn cờ
	 */
	private void removeAllPiece(){
		// Walking from the end means each removal leaves the lower indexes still valid.
		for(int i=pieceList.size()-1; i>=0;i--)
		{
			remove_Piece(i);
		}
	}
	
	/**
	 * Xóa toàn bộ các nước đi hợp lệ, hiển thị trên bàn cờ
	 */
	private void removeAllLegalShow()
	{
		int numberChild = mListLegalMove.size();
		for (int i = 0; i < numberChild; i++) {
			removeView(mListLegalMove.get(i));
		}
		mListLegalMove.clear();
	}

	
	/**
	 * Xóa toàn bộ những điểm gợi ý đang được hiển thị trong bàn cờ
	 */
	private void removeHintInBoard() {
		int numberChild = mListHint.size();
		for (int i = 0; i < numberChild; i++) {
			removeView(mListHint.get(i));
		}
		mListHint.clear();
	}
	
	private void removeTracePath()
	{
		trace.reset();
	}

	/**
	 * Thêm những điểm hợp lệ vào List
	 * @param listX
	 * @param listY
	 */
	public void addLegalPoint(int[] listX, int[] listY) {
		// The longer length is used, so both arrays must be the same length. Points are appended,
		// and the list is not cleared here.
		int size = (listX.length > listY.length) ? listX.length : listY.length;
		for (int index = 0; index < size; index++) {
			legalList.add(new Point(listX[index], listY[index]));
		}
	}

	/**
	 * Hiển thị toàn bộ quân cờ trên bàn cờ
	 */
	public void display() {
		// Rebuilds every piece view from gSetQuanCo, and rebuilds the trace from the history's
		// current move or clears it.
		removeHintInBoard();
		removeAllLegalShow();
		removeAllPiece();
	
		//Đường đi các quân
		Move move = chessController.getHistory().getMove();
		if(move != null)
			make_trace_path(trace, move.getFromPoint(), move.getToPoint(), move.getPiece());
		else{
			removeTracePath();
		}

		// Add all pieces
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 10; j++) {
				int type = (int) gSetQuanCo[j][i];
				if(gSetQuanCo[j][i] != 0)
					add_Piece(type, i, j);
			}
		}
	}

	public void display(boolean isRotate) {
		this.isRotate = isRotate;
		display();
	}

	public void display(int[][] board, boolean trace){
		// Boards larger than 10x9 are refused. The array is only used to create views; gSetQuanCo
		// is not replaced, and the trace is kept as it is when trace is false.
		if(board.length > 10 || board[0].length > 9)
		{
			MyLogger.d("Display ChessBoard", "Wrong board size: " + board.length + ", " + board[0].length);
			return;
		}
		removeHintInBoard();
		removeAllLegalShow();
		removeAllPiece();
	
		//Đường đi các quân
		if(trace == true)
		{
			Move move = chessController.getHistory().getMove();
			if(move != null)
				make_trace_path(this.trace, move.getFromPoint(), move.getToPoint(), move.getPiece());
			else{
				removeTracePath();
			}
		}

		// Add all pieces
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 10; j++) {
				int type = (int) board[j][i];
				if(board[j][i] != 0)
					add_Piece(type, i, j);
			}
		}
	}

	/**
	 * The marker stays until removeHintInBoard runs, which showHint and every move do.
	 */
	public void displayHint(int x, int y) {
		View hintView = new View(mCtx);
		hintView.setBackgroundResource(R.drawable.paper_hint_indicator);
		LayoutParams tempParams = new LayoutParams(this.width / 9, this.height / 10);
		if(isRotate)
		{
			tempParams.leftMargin = (8 - x) * this.width / 9;
			tempParams.topMargin = (9 - y) * this.height / 10;
		}
		else
		{
			tempParams.leftMargin = x * this.width / 9;
			tempParams.topMargin = y * this.height / 10;
		}

		hintView.setLayoutParams(tempParams);
		mListHint.add(hintView);
		addView(hintView);
	}

	/**
	 * Collects every non-zero captured type in the history, in history order.
	 */
	public ArrayList<Integer> getLostPieceList() {
		//===============get pieces that has been lost==================//
		ArrayList<Integer> listOfPiece = new ArrayList<Integer>();
		for (int i = 0; i < chessController.getHistory().getSize(); i++) {
			Move tempMove = chessController.getHistory().getMove(i);
			if (tempMove.getCapture_Type() != 0) {
				listOfPiece
				.add(tempMove.getCapture_Type());
			}
		}

		return listOfPiece;
	}

	/**
	 * Takes (from x, from y, to x, to y) in board squares; an empty target gives -1, so there is
	 * no capture.
	 */
	public void makeMove(int a, int b, int c, int d){
		moveAnimation(Search_Piece(a,b), new Point(c,d), Search_Piece(c,d));
	}

	/**
	 * Replays the next history move at once, without animation or sound. The captured view is
	 * removed before the mover is looked up, because that removal can shift the mover's index.
	 */
	public void redo() {
		effect = true;
		if(chessController.getHistory() == null || chessController.getHistory().getSize() <=0) {
			effect = false;
			return;
		}
		Move temp = chessController.getHistory().redo();
		if (temp != null) {
			MyLogger.d("Redo Move", temp.toString());
			if (select >= 0 && select < pieceList.size()) {
				pieceList.get(select).removeSelection();
				select = -1;
			}

			remove_Piece(Search_Piece(temp.getToX(), temp.getToY()));

			int idx = Search_Piece(temp.getFromX(),
					temp.getFromY());

			PieceView tempPiece = pieceList.get(idx);
			LayoutParams tempParams = new LayoutParams(
					this.width / 9, this.height / 10);
			if(isRotate)
			{
				tempParams.leftMargin = (8 - temp.getToX()) * this.width
						/ 9;
				tempParams.topMargin = (9 - temp.getToY()) * this.height / 10;
			}
			else
			{
				tempParams.leftMargin = temp.getToX() * this.width / 9;
				tempParams.topMargin = temp.getToY() * this.height / 10;
			}

			tempPiece.setLayoutParams(tempParams);

			// ChessCommon.move updates the grid; the view's own position is set next so that later
			// searches find it.
			ChessCommon.move(temp.getFromX(), temp.getFromY(),
					temp.getToX(), temp.getToY(), gSetQuanCo);
			tempPiece.setPosition(new Point(temp.getToX(),
					temp.getToY()));
			if (select != -1) {
				pieceList.get(select)
				.removeSelection();
				select = -1;
			}
			removeHintInBoard();
			removeAllLegalShow();
			if(Global.g_bEnableTrace)
				make_trace_path(this.trace, new Point(temp.getFromX(),
						temp.getFromY()), new Point(temp.getToX(), temp.getToY()), temp.getPiece());
			
			this.invalidate();

		}
		effect = false;
	}

	/**
	 * Takes back the history's last move without animation: the piece returns to its origin, and a
	 * captured piece is recreated. gGameFinished is cleared even when there was nothing to undo.
	 */
	public void undo() {
		effect = true;
		Move temp = chessController.getHistory().undo();
		if (temp != null) {
			MyLogger.d("Undo Move", temp.toString());
			if (select >= 0 && select < pieceList.size()) {
				pieceList.get(select).removeSelection();
				select = -1;
			}

			// The piece is looked up at the destination before any grid change, because the lookup
			// compares with the grid value there.
			int idx = Search_Piece(temp.getToX(), temp.getToY());
			if (idx >= 0 && idx < pieceList.size()) {
			} else {
				MyLogger.d("Co Sai Sot", "Error");
				effect = false;
				return;
			}

			PieceView tempPiece = pieceList.get(idx);
			tempPiece.setPosition_x(temp.getFromX());
			tempPiece.setPosition_y(temp.getFromY());

			LayoutParams tempParams = new LayoutParams(
					this.width / 9, this.height / 10);
			if(isRotate)
			{
				tempParams.leftMargin = (8 - temp.getFromX()) * this.width	/ 9;
				tempParams.topMargin = (9 - temp.getFromY()) * this.height / 10;
			}
			else
			{
				tempParams.leftMargin = temp.getFromX() * this.width / 9;
				tempParams.topMargin = temp.getFromY() * this.height / 10;
			}

			tempPiece.setLayoutParams(tempParams);

			// The type is restored from the move record, so a view whose type changed during the
			// move regains the recorded type.
			tempPiece.setType(temp.getPiece());
			tempPiece.display();

			gSetQuanCo[temp.getFromY()][temp.getFromX()] = temp
					.getPiece();
			// The captured type goes back onto the destination; when it is 0, the square is left
			// empty.
			gSetQuanCo[temp.getToY()][temp.getToX()] = temp
					.getCapture_Type();

			if (temp.getCapture_Type() != 0) {
				add_Piece(temp.getCapture_Type(), temp.getToX(),
						temp.getToY());
			}
			removeHintInBoard();
			removeAllLegalShow();
			if(Global.g_bEnableTrace)
			{
				// After undo, the trace shows the move that is now current; a turn below 0 means
				// there is none left, so the path is cleared.
				int currentTurn = chessController.getHistory().getTurn();
				if(currentTurn >= 0)
				{
					Move Move_Trace = chessController.getHistory().getMove(currentTurn);
					make_trace_path(this.trace, new Point(Move_Trace.getFromX(),
							Move_Trace.getFromY()), new Point(Move_Trace.getToX(), Move_Trace.getToY()), Move_Trace.getPiece());
				}
				else{
					this.trace.reset();
				}
			}
			this.invalidate();
		}
		gGameFinished = false;
		effect = false;
	}

	public void showEatenPiece(int Type) {
		// Shown only for a negative type whose colour differs from the player's own colour.
		if(Type >= 0) // Chỉ hiển thị quân bị ăn có Type âm
			return; 
		final PieceView eatenPiece = new PieceView(mCtx, Type, 0, 0, 2*this.width / 9);
		if(eatenPiece.isRed() != chessController.isYouRed())
		{
			// Khung hiển thị quân bị ăn ở giữa bàn cờ
			final RelativeLayout eatenLayout = new RelativeLayout(mCtx);
			// A frame 4/9 of the board width, centred, holding the piece at 2/9. On a 720-pixel
			// board these are 320 and 160 pixels.
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(
					this.width * 4 / 9, this.width * 4 / 9);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			eatenLayout.setBackgroundResource(R.drawable.congratulation);
			this.addView(eatenLayout, layoutParams);

			RelativeLayout.LayoutParams pieceParams = new LayoutParams(
					this.width * 2 / 9, this.width * 2 / 9);
			pieceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			eatenPiece.latQuanCo();
			eatenLayout.addView(eatenPiece, pieceParams);

			Animation standAnim = AnimationUtils.loadAnimation(mCtx, R.anim.show_piece_stand);
			eatenLayout.startAnimation(standAnim);
			standAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The second animation starts only after the first ends, and the frame is
					// removed after the second.
					Animation showAnim = AnimationUtils.loadAnimation(mCtx, R.anim.show_piece);
					showAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public synchronized void onAnimationEnd(Animation animation) {
							// Gỡ khung sau khi hiệu ứng kết thúc
							ChessBoard.this.post(new Runnable() {
								@Override
								public void run() {
									ChessBoard.this.removeView(eatenLayout);
								}
							});
						}
					});
					eatenLayout.startAnimation(showAnim);
				}
			});
		}
	}

	/**
	 * After telling the delegate, the search starts only if the side to move is not human and the
	 * position is not already finished.
	 */
	public void startGame() {
		delegate.onStartGame();
		if (!(chessController.isHumanTurn()))
			if (isGameFinished(gSetQuanCo, ChessBoard.this, chessController.isRedTurn())){
				
			}
			else
				startComputerThinking();
	}

	private void showAllMoveScore(int Number_piece) {
	}
	
	/**
	 * The engine calls addLegalPoint on this board to fill legalList, which is cleared first. Each
	 * target gets a marker: an X if the history flags the move as a repeating loop, otherwise the
	 * normal legal-move marker.
	 */
	private void showAllLegalMove(int Number_piece) {
		removeAllLegalShow();
		legalList.clear();//clear all legal before show
		PieceView temp = pieceList.get(Number_piece);
		switch (chessController.getGameMode()) {
		case 0:
			ChessCore.getAllLegalMoves(gSetQuanCo, temp.getPosition_x(), temp.getPosition_y(), this);
			break;
		case 1:
			CoUpCore.getAllLegalMoves(gSetQuanCo, temp.getPosition_x(), temp.getPosition_y(), this);
			break;
		default:
			break;
		}
		
		for (int i = 0; i < legalList.size(); i++) {
			boolean isLoop = chessController.getHistory().checkLoopMove(new Move(temp.getType(), temp.getPosition_y()*9 + temp.getPosition_x(),  legalList.get(i).y*9 + legalList.get(i).x,  (int)gSetQuanCo[legalList.get(i).y][legalList.get(i).x]),this);
			View legalMove = new View(mCtx);
			legalMove.setBackgroundResource(isLoop?R.drawable.ic_x:R.drawable.paper_legal_move);

			RelativeLayout.LayoutParams tempParams = new LayoutParams(
					this.width / 9, this.height / 10);
			if (isRotate) {
				// Small nudge inside the cell: width/360 and height/400, which is 2 pixels each on
				// a 720x800 board.
				tempParams.leftMargin = (8 - legalList.get(i).x) * this.width
						/ 9 + this.width /360;
				tempParams.topMargin = (9 - legalList.get(i).y) * this.height / 10 + this.height / 400;
			} else {
				tempParams.leftMargin = legalList.get(i).x * this.width / 9 + this.width /360;
				tempParams.topMargin = legalList.get(i).y * this.height / 10 + this.height / 400;
			}

			mListLegalMove.add(legalMove);
			this.addView(legalMove, tempParams);
		}
	}

	private void startComputerThinking() {
		Computer_Move();
	}

	/**
	 * Note the order: the target square comes first and the origin second, while onStartMove
	 * receives the origin first.
	 */
	public void upgradeChessBoard(int toX, int toY, int fromX, int fromY){
		delegate.onStartMove(fromX, fromY, toX, toY); // Bat dau nuoc di

		moveAnimationUpgrade(Search_Piece(fromX,
				fromY), new Point(toX, toY),
				Search_Piece(toX, toY));
	}
	
	/**
	 * Runs the same search as a computer move, but with the given depth and time in seconds, for
	 * whichever side is to move. It only marks the two squares with hints and clears effect; no
	 * move is made.
	 */
	public void showHint(final int depth, final int time) {
		final int sdk = android.os.Build.VERSION.SDK_INT;
		
		if (chessController.isRedTurn()) {
			AsyncTask<Object, Void, Object> mTask = new AsyncTask<Object, Void, Object>() {
				@Override
				protected void onPreExecute() {
					effect = true;
					removeHintInBoard();

					progressBar.bringToFront();
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				protected void onPostExecute(Object result) {
					progressBar.setVisibility(View.GONE);
					// The loop check can replace the suggested move before it is shown.
					avoidLoopMove();
					displayHint(src.x, src.y);
					displayHint(dst.x, dst.y);
					effect = false;
				}
				
				@Override
				protected Object doInBackground(Object... params) {
					switch (chessController.getGameMode()) {
					case 0:
						ChessCore.LetComputerThink(
								gSetQuanCo, depth, time*1000, src, dst);
						break;
					case 1:
						CoUpCore.LetComputerThink(
								gSetQuanCo, depth, time*1000, src, dst);
						break;
					default:
						break;
					}
					return null;
				}
			};
			if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mTask.execute();
			}
		}
		else {

			AsyncTask<Object, Void, Object> mTask = new AsyncTask<Object, Void, Object>() {
				@Override
				protected void onPreExecute() {
					effect = true;
					removeHintInBoard();
					progressBar.bringToFront();
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				protected void onPostExecute(Object result) {
					progressBar.setVisibility(View.GONE);
					avoidLoopMove();
					displayHint(src.x, src.y);
					displayHint(dst.x, dst.y);
					effect = false;
				}
				
				@Override
				protected Object doInBackground(Object... params) {
					switch (chessController.getGameMode()) {
					case 0:
						ChessCore.LetComputerThinkForHint(gSetQuanCo, depth, time*1000, src, dst);
						break;
					case 1:
						CoUpCore.LetComputerThinkForHint(gSetQuanCo, depth, time*1000, src, dst);
						break;
					default:
						break;
					}
					return null;
				}
			};
			if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mTask.execute();
			}
		}
	}

	public void setEffect(boolean effect) {
		this.effect = effect;
	}

	public int[][] getgSetQuanCo() {
		return gSetQuanCo;
	}

	public void setgSetQuanCo(int[][] gSetQuanCo) {
		this.gSetQuanCo = gSetQuanCo;
	}

	public int getSelect() {
		return select;
	}

	public ChessController getChessController() {
		return chessController;
	}

	public void setChessController(ChessController chessController) {
		this.chessController = chessController;
	}

	public boolean isEffect() {
		return effect;
	}

	public void setReplay(boolean isReplay) {
		this.isReplay = isReplay;
	}

	public void onDestroy() {
		// Only blocks future moveAnimation calls; a search already running still finishes.
		stop = true;
	}

	boolean isGameFinished(int[][] gSetQuanCo, ChessBoard _Chess_Board, boolean isTurnRed)
	{
		boolean isGameFinished = false;
		
		// An unknown mode is logged and reported as not finished.
		switch (chessController.getGameMode()) {
		case 0:
			isGameFinished = ChessCore.IsGameFinished(gSetQuanCo, _Chess_Board);
			break;
		case 1:
			isGameFinished = CoUpCore.IsGameFinished(gSetQuanCo, _Chess_Board, isTurnRed);
			break;
		default:
			MyLogger.d("ChessBoard","Don't have this chess type");
			break;
		}
		return isGameFinished;
	}
	
	boolean isLegalMove(int[][] gSetQuanCo, int x_src, int y_src, int x_des, int y_des)
	{
		// Starts true, so an unknown game mode accepts any move that reaches this point.
		boolean isLegalMove = true;
		
		switch (chessController.getGameMode()) {
		case 0:
			isLegalMove = ChessCore.IsLegalMove(gSetQuanCo, x_src, y_src, x_des, y_des);
			break;
		case 1:
			isLegalMove = CoUpCore.IsLegalMove(gSetQuanCo, x_src, y_src, x_des, y_des);
			break;
		default:
			MyLogger.d("ChessBoard","Don't have this chess type");
			break;
		}
		return isLegalMove;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public void setgGameFinished(boolean gGameFinished) {
		this.gGameFinished = gGameFinished;
	}

	public boolean isgGameFinished() {
		return gGameFinished;
	}

	/**
	 * Completes a slide at once. The listener is detached before the animation is cleared, so it
	 * cannot fire a second time, and then its end handler is called directly. The toast shows the
	 * turn number plus one.
	 */
	public void endLastMove() {
		if(translateAnim != null && !translateAnim.hasEnded())
		{
			MyLogger.d("End Last Move", "End Last move: "+chessController.getHistory().getTurn());
			Toast.makeText(mCtx, LanguageController.getValue("_T_SPEED_UP_MOVE")+": "+(chessController.getHistory().getTurn()+1), Toast.LENGTH_SHORT).show();
			translateAnim.setAnimationListener(null);
			if(mPiece != null)
				mPiece.clearAnimation();
			if(translateAnimListener != null)
			{
				translateAnimListener.onAnimationEnd(translateAnim);
			}
		}
		
	}
	
	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}
	
	public ProgressBar getProgressBar(){
		return progressBar;
	}

	public boolean getRedWin() {
		return isRedWin;
	}

	public void setRedWin(boolean isRedWin) {
		this.isRedWin = isRedWin;
	}

	public boolean isRotate() {
		return isRotate;
	}

	/**
	 * Refused while effect is set. Otherwise each piece view is placed at its mirrored cell, (8-x,
	 * 9-y), or back at (x, y), and then the flag flips.
	 */
	public void rotateBoard() {
		if(effect) return;
		if (!this.isRotate) {
			for (PieceView tempPiece : pieceList) {
				LayoutParams tempParams = new LayoutParams(this.width / 9, this.height / 10);
				tempParams.leftMargin = (8 - tempPiece.getPosition_x()) * this.width / 9;
				tempParams.topMargin = (9 - tempPiece.getPosition_y()) * this.height / 10;

				tempPiece.setLayoutParams(tempParams);
			}
		} else {
			for (PieceView tempPiece : pieceList) {
				LayoutParams tempParams = new LayoutParams(this.width / 9, this.height / 10);
				tempParams.leftMargin = tempPiece.getPosition_x() * this.width / 9;
				tempParams.topMargin = tempPiece.getPosition_y() * this.height / 10;

				tempPiece.setLayoutParams(tempParams);
			}
		}
		
		this.isRotate = !this.isRotate;
	}
}
