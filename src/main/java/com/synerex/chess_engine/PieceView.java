package com.synerex.chess_engine;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import com.somestudio.ccmonline.R;

public class PieceView extends ImageView{
	/**
	 * Loai quan co
	 */
	private int chessType;
	/**
	 * Trang thai : co bi an chua
	 */
	private boolean captured = false;
	/** Vi tri */
	private Point position;
	public PieceView(Context context, int type, int x, int y, int pieceSize) {
		super(context);
		chessType = type;
		position = new Point(x, y);
		// Padding is one twentieth of the piece size, e.g. 60 gives 3 on every side.
		int paddingSize = pieceSize/20;
		setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		display();
	}
	
	
	/**
	 * Lay ID anh tuong ung voi loai quan co
	 * 
	 * @param type
	 *            loai quan co
	 * @return Resource anh
	 */
	private int getPieceId(int type) {
		// Red types use drawables 8 to 14 and black types 9 to 14 use drawables 2 to 7. Every
		// negative value from -1 to -14 shares one face-down image.
		switch (type) {
		case PieceType.R_VUA:
			return R.drawable.classic_quanco_8;
		case PieceType.R_SI:
			return R.drawable.classic_quanco_9;
		case PieceType.R_TUONG:
			return R.drawable.classic_quanco_10;
		case PieceType.R_XE:
			return R.drawable.classic_quanco_11;
		case PieceType.R_PHAO:
			return R.drawable.classic_quanco_12;
		case PieceType.R_MA:
			return R.drawable.classic_quanco_13;
		case PieceType.R_TOT:
			return R.drawable.classic_quanco_14;
		case PieceType.B_SI:
			return R.drawable.classic_quanco_2;
		case PieceType.B_TUONG:
			return R.drawable.classic_quanco_3;
		case PieceType.B_XE:
			return R.drawable.classic_quanco_4;
		case PieceType.B_PHAO:
			return R.drawable.classic_quanco_5;
		case PieceType.B_MA:
			return R.drawable.classic_quanco_6;
		case PieceType.B_TOT:
			return R.drawable.classic_quanco_7;
		/** Quan co up*/
		case -1:
		case -2:
		case -3:
		case -4:
		case -5:
		case -6:
		case -7:
		case -8:
		case -9:
		case -10:
		case -11:
		case -12:
		case -13:
		case -14:{
			return R.drawable.quan_co_up;
		}
		}
		// B_VUA has no case of its own and shares this image with any unlisted value.
		return R.drawable.classic_quanco_1;// B_VUA va cac gia tri khac
	}
	
	public void display(){
		// For EMPTY no image is set, so whatever image was set before stays.
		if (chessType != PieceType.EMPTY){
			setImageResource(getPieceId(chessType));
		}
	}
	
	public boolean getCaptured(){
		return captured;
	}
	
	public Point getPosition(){
		return position;
	}
	
	/**
	 * Get vi tri x cua quan co
	 * 
	 * @return vi tri x
	 */
	public int getPosition_x(){
		return position.x;
	}
	/**
	 * Get vi tri y cua quan co
	 * 
	 * @return vi tri y
	 */
	public int getPosition_y(){
		return position.y;
	}
	
	/**
	 * Get loai quan co
	 * 
	 * @return loai quan co
	 */
	public int getType(){
		return chessType;
	}
	
	/**
	 * Kiem tra xem quan co nay co phai la mau Red hay khong
	 * 
	 * @return kiem tra xem la quan red
	 */
	public boolean isRed(){
		// The absolute value lets a face-down piece report its real colour, e.g. -3 counts as red.
		int cType = Math.abs(chessType);
		return (cType > 0 && cType < 8) ? true : false;
	}
	
	/**Lat quan co o che do xem bai up*/
	public void latQuanCo(){
		// Face-up pieces are left alone; a face-down -10 becomes 10 and is redrawn.
		if(chessType < 0){
			chessType = Math.abs(chessType);
			display();
		}
	}

	public void removeSelection(){
		setBackgroundColor(0x00000000);
	}
	
	public void setCapture(boolean isCapture){
		captured = isCapture;
	}
	/**
	 * set vi tri
	 * 
	 * @param pos
	 *            vi tri
	 */
	public void setPosition(Point pos){
		// Copies the coordinates into the existing Point, so references from getPosition see the
		// change.
		position.set(pos.x, pos.y);
	}
	
	/**
	 * set vi tri x
	 * 
	 * @param x
	 *            vi tri x
	 */
	public void setPosition_x(int x){
		position.x = x;
	}
	
	/**
	 * set vi tri y
	 * 
	 * @param y
	 *            vi tri y
	 */
	public void setPosition_y(int y) {
		position.y = y;
	}

	public void setSelection(){
		setBackgroundResource(R.drawable.paper_quanco_selection);
	}

	/**
	 * set loai quan co
	 * 
	 * @param type
	 *            loai quan co
	 */
	
	public void setType(int type){
		// Does not redraw; call display afterwards.
		chessType = type;
	}
}
