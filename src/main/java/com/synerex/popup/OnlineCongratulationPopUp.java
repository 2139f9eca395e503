/*
 * Builds and shows a centered end-of-game popup. Its background image carries a congratulation
 * line in the top half and two rows below it, one per side, each pairing a player name with a
 * signed score. Both constructors store their arguments and hand the red and black scores to
 * setupUI: the first derives those scores through ChessCommon from two raw scores, and the second
 * takes them as given. setupUI builds the views and the PopupWindow, and show then displays the
 * window over parent and calls AdsUtils.showAdsFull. Tapping anywhere on the content dismisses it.
 */
package com.synerex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.util.AdsUtils;
import com.somestudio.ccmonline.R;

public class OnlineCongratulationPopUp {
	private Context mContext;
	private PopupWindow mPopup;
	private RelativeLayout mContentPopup;
	private View parent;
	private int width, height;
	private String redName, blackName, congrat_Txt;
	
	private boolean RedWin;
	
	/**
	 * width and height are the popup's size in pixels, and every child size, margin and font below
	 * is a fraction of them.
	 */
	public OnlineCongratulationPopUp(Context mContext, int width, int height,View parent, boolean isRed, String congrat_Txt, String redName, String blackName, int player_gotScore, int opponent_gotScore) {
		this.mContext = mContext;
		this.parent = parent;
		this.width = width;
		this.height = height;
		this.congrat_Txt = congrat_Txt;
		this.RedWin = isRed;
		this.redName = redName;
		this.blackName = blackName;
		
		
		// The argument order swaps with isRed. When it is true, player_gotScore goes first to
		// getWinScore for red and to getLoseScore for black. Otherwise opponent_gotScore goes
		// first, red gets the lose score and black the win score.
		int scoreRed = isRed?ChessCommon.getWinScore(player_gotScore, opponent_gotScore):ChessCommon.getLoseScore(opponent_gotScore, player_gotScore);
		int scoreBlack = isRed?ChessCommon.getLoseScore(player_gotScore, opponent_gotScore):ChessCommon.getWinScore(opponent_gotScore, player_gotScore);
		
		setupUI(scoreRed, scoreBlack);
	}
	
	/**
	 * Skips the score derivation, so scoreRed and scoreBlack are displayed exactly as passed.
	 */
	public OnlineCongratulationPopUp(Context mContext, int width, int height,View parent, boolean isRedWin, String congrat_Txt, String redName, String blackName, int scoreRed, int scoreBlack, boolean offlineMode) {
		this.mContext = mContext;
		this.parent = parent;
		this.width = width;
		this.height = height;
		this.congrat_Txt = congrat_Txt;
		this.RedWin = isRedWin;
		this.redName = redName;
		this.blackName = blackName;
		
		setupUI(scoreRed, scoreBlack);
	}

	private void setupUI(int scoreRed, int scoreBlack) {
		TextView textContent;
		RelativeLayout.LayoutParams lp;
		
		if (mContentPopup == null){
			mContentPopup = new RelativeLayout(mContext);
			lp = new RelativeLayout.LayoutParams(width, height);
			mContentPopup.setLayoutParams(lp);
			mContentPopup.setBackgroundResource(R.drawable.congratulation);
			mContentPopup.setPadding(0, 0, 0, 0);

			// Congratulation text
			textContent = new TextView(mContext);
			textContent.setGravity(Gravity.CENTER | Gravity.BOTTOM);
			textContent.setText(congrat_Txt);
			textContent.setTypeface(Global.tf_miriad);
			// Font size is in raw pixels at one tenth of the popup height, so text scales with the
			// size passed in rather than with screen density; for example, height 400 gives 40 px
			// text.
			textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/10);
			textContent.setTextColor(Color.parseColor("#2f0000"));
			// The message fills the top half, and its bottom gravity pushes it down toward the
			// name rows that start at height/2.
			lp = new RelativeLayout.LayoutParams(width, height/2);
			textContent.setPadding(width/32, width/32, width/32, height/32);
			mContentPopup.addView(textContent, lp);
			
			// Player Red Name
			textContent = new TextView(mContext);
			textContent.setTypeface(Global.tf_Roboto);
			textContent.setGravity(Gravity.CENTER_VERTICAL);
			textContent.setText(redName);
			textContent.setSingleLine();
			textContent.setEllipsize(TruncateAt.END);
			textContent.setTextColor(Color.parseColor("#2f0000"));
			textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3*height/40);
			// Names take the band from width/8 to 2*width/3, all by integer division; for width
			// 320 that is leftMargin 40 and width 213 - 40 = 173 px.
			lp = new RelativeLayout.LayoutParams(2*width/3 - width/8, height/10);
			lp.leftMargin = width/8;
			lp.topMargin = height/2;
			mContentPopup.addView(textContent, lp);			
			
			// Red Score
			textContent = new TextView(mContext);
			textContent.setTypeface(Global.tf_miriad);
			textContent.setGravity(Gravity.CENTER_VERTICAL);
			// Positive scores get an explicit plus, while zero and negative ones print as they
			// are: 12 shows ": +12", 0 shows ": 0" and -5 shows ": -5".
			textContent.setText((scoreRed>0?": +":": ")+scoreRed);
			textContent.setSingleLine();
			textContent.setTextColor(Color.parseColor("#2f0000"));
			textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3*height/40);
			// Scores sit from 2*width/3 + width/32 to the right edge; for width 320 that is
			// leftMargin 223 and width 106 - 10 = 96, ending at pixel 319.
			lp = new RelativeLayout.LayoutParams(width/3 - width/32, height/10);
			lp.leftMargin = 2*width/3 + width/32;
			lp.topMargin = height/2;
			mContentPopup.addView(textContent, lp);	
			
			// Player Black Name
			textContent = new TextView(mContext);
			textContent.setTypeface(Global.tf_Roboto);
			textContent.setGravity(Gravity.CENTER_VERTICAL);
			textContent.setText(blackName);
			textContent.setSingleLine();
			textContent.setEllipsize(TruncateAt.END);
			textContent.setTextColor(Color.parseColor("#2f0000"));
			textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3*height/40);
			lp = new RelativeLayout.LayoutParams(2*width/3 - width/8, height/10);
			lp.leftMargin = width/8;
			// The second row starts one row height (height/10) lower, directly under the red row.
			lp.topMargin = height/2 + height/10;
			mContentPopup.addView(textContent, lp);
			
			// Black Score
			textContent = new TextView(mContext);
			textContent.setTypeface(Global.tf_miriad);
			textContent.setGravity(Gravity.CENTER_VERTICAL);
			textContent.setText((scoreBlack>0?": +":": ")+scoreBlack);
			textContent.setSingleLine();
			textContent.setTextColor(Color.rgb(207,166,76));
			textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3*height/40);
			lp = new RelativeLayout.LayoutParams(width/3 - width/32, height/10);
			lp.leftMargin = 2*width/3 + width/32;
			lp.topMargin = height/2 + height/10;
			mContentPopup.addView(textContent, lp);
		
			
			mContentPopup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mPopup is read when the tap happens, and by then the block below has
					// assigned it.
					mPopup.dismiss();
					
				}
			});
		}
		
		if (mPopup == null) {
			mPopup = new PopupWindow(mContext);
			mPopup.setContentView(mContentPopup);
			mPopup.setOutsideTouchable(true);
			mPopup.setFocusable(true);
			// A non-null background, together with setOutsideTouchable and setFocusable, lets
			// PopupWindow treat outside touches and the back key as dismiss events.
			mPopup.setBackgroundDrawable(new BitmapDrawable());
			mPopup.setWidth(width);
			mPopup.setHeight(height);
			mPopup.setAnimationStyle(R.style.PopupAnimation);
		}
	}
	
	public PopupWindow getPopup(){
		return mPopup;
	}
	
	public boolean isRedWin(){
		return RedWin;
	}
	
	public void show(){
		mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		
		// Runs on every call to show, right after the window is placed.
		AdsUtils.showAdsFull();
	}
}
