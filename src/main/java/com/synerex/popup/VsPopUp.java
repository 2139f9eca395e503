/*
 * Shows a versus splash: the two player names above and below a centred vs image, on a popup 90%
 * of the screen size. The local player's name goes in the lower third. The constructor builds the
 * labels, the layout and the PopupWindow, and it also starts a five-second auto-dismiss timer.
 * show() displays the window half a second after it is called. A tap closes the popup early, and
 * both delayed tasks run on the main looper and skip their work once the activity is finishing.
 */
package com.synerex.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.synerex.data.Global;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

public class VsPopUp{
	private Activity mActivity;
	private Context mContext;
	private PopupWindow mPopup;
	private int mPopupWidth, mPopupHeight;
	private RelativeLayout mContentPopup;
	private View parent;
	private AutoScaleTextView redPlayer, blackPlayer;
	private boolean isYouRed;

	public VsPopUp(Context context, String nameRed, String nameBlack,
			int screenWidth, int screenHeight, View acvitity, boolean youRed) {
		this.mContext = context;
		// The context must be an Activity, or this cast fails.
		this.mActivity = (Activity) mContext;
		this.parent = acvitity;
		
		// With an 800x480 screen the popup is 720x432, and the name text is sized from 432/8 = 54
		// pixels.
		mPopupWidth = screenWidth*9/10;
		mPopupHeight = screenHeight*9/10;
		redPlayer = new AutoScaleTextView(mContext, mPopupHeight/8);
		redPlayer.setText(nameRed);
		blackPlayer = new AutoScaleTextView(mContext, mPopupHeight/8);
		blackPlayer.setText(nameBlack);
		
		this.isYouRed = youRed;
		setupUI();
	}

	private void setupUI() {
		mContentPopup = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lpContentPopup = new RelativeLayout.LayoutParams(
				mPopupWidth, mPopupHeight);
		mContentPopup.setLayoutParams(lpContentPopup);
		mContentPopup.setBackgroundResource(R.drawable.congratulation);
		mContentPopup.setPadding(0, 0, 0, 0);
		
		View ivVs = new View(mContext);
		ivVs.setBackgroundResource(R.drawable.vs);
		// The vs image is a quarter of the width and 15/96 of the height. For a 720x432 popup that
		// is 180x67 pixels.
		RelativeLayout.LayoutParams lpvs = new RelativeLayout.LayoutParams(mPopupWidth/4, mPopupHeight*15/96);
		lpvs.addRule(RelativeLayout.CENTER_IN_PARENT);
		mContentPopup.addView(ivVs, lpvs);
		
		//player red
		redPlayer.setTypeface(Global.tf_Roboto);
		redPlayer.setTextColor(Color.parseColor("#2f0000"));
		redPlayer.setSingleLine();
		redPlayer.setEllipsize(TextUtils.TruncateAt.END);
        // Name rows are 11/12 wide with a 1/24 left margin, which centres them (1/24 + 11/12 +
        // 1/24 = 1). Each row is a third of the popup tall.
        RelativeLayout.LayoutParams redParams = new RelativeLayout.LayoutParams(mPopupWidth*11/12, mPopupHeight*4/12);
        redParams.leftMargin = mPopupWidth/24;
        
        //player black
		blackPlayer.setTypeface(Global.tf_Roboto);
		blackPlayer.setTextColor(Color.parseColor("#2f0000"));
		blackPlayer.setSingleLine();
		blackPlayer.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams blackParams = new RelativeLayout.LayoutParams(mPopupWidth*11/12, mPopupHeight*4/12);
        blackParams.leftMargin = mPopupWidth/24;
        
        // The local player's name goes in the bottom third with its text at the top, and the
        // opponent's in the top third with its text at the bottom. Both names therefore sit
        // against the vs image in the middle third. For a 432-pixel popup the lower row starts at
        // 288.
        if(isYouRed){
        	redParams.topMargin = mPopupHeight*8/12;
    		redPlayer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    		
    		blackParams.topMargin = 0;
    		blackPlayer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
        	redParams.topMargin = 0;
    		redPlayer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

    		blackParams.topMargin = mPopupHeight*8/12;
    		blackPlayer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
        mContentPopup.addView(redPlayer, redParams);
        mContentPopup.addView(blackPlayer, blackParams);
        
		mContentPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopup.dismiss();
			}
		});
		mPopup = new PopupWindow(mActivity);
		mPopup.setContentView(mContentPopup);
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setWidth(mPopupWidth);
		mPopup.setHeight(mPopupHeight);
		mPopup.setAnimationStyle(R.style.PopupAnimation);

		// The five seconds count from construction, not from show(). With show()'s half-second
		// delay, the popup is visible for about 4.5 seconds. If show() runs after the timer has
		// fired, the popup stays until it is tapped or touched outside.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mActivity.isFinishing() && mPopup != null
						&& mPopup.isShowing())
					mPopup.dismiss();
			}
		}, 5 * 1000);
	}

	/**
	 * Gives callers the window so they can query or dismiss it directly.
	 */
	public PopupWindow getPopup() {
		return mPopup;
	}
	
	public void show() {
		// Skips showing the popup once the activity is finishing, because a window cannot be
		// attached to it then.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mActivity.isFinishing() && mPopup != null)
					mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
		}, 500);
	}
}
