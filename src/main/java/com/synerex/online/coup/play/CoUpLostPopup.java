/*
 * Shows a dimmed popup listing lost pieces in two horizontally scrolling rows. Values of magnitude
 * 2 to 7 go in the top row and 9 to 14 in the bottom row; anything else is skipped. The
 * constructor builds the whole view tree at once from the given list, so later changes to that
 * list are not shown, and show and hide only toggle the popup. All sizes scale from a
 * 480-pixel-wide design by the given width.
 */
package com.synerex.online.coup.play;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.chess_engine.PieceView;
import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class CoUpLostPopup {
	private Context mContext;
	private View parent;
	private PopupWindow mPopup;
	private int width, height;
	private ArrayList<Integer> lostList;
	private int matchTeam;

	private RelativeLayout rlContent;

	public CoUpLostPopup(Context context, View parent, int width, int height, ArrayList<Integer> lostList, int matchTeam) {
		this.mContext = context;
		this.parent = parent;
		this.width = width;
		this.height = height;
		this.lostList = lostList;
		this.matchTeam = matchTeam;
		initUI();
	}

	private void initUI() {
		RelativeLayout rlRoot = new RelativeLayout(mContext);
		rlRoot.setBackgroundColor(Color.argb(128, 0x00, 0x00, 0x00));
		rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });

		mPopup = new PopupWindow(mContext);
		mPopup.setContentView(rlRoot);
		mPopup.setFocusable(true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setWidth(width);
		mPopup.setHeight(height);
		mPopup.setAnimationStyle(R.style.Fade);

		rlContent = new RelativeLayout(mContext);
		// The content box is 410 by 280 on the 480 design, so a width of 960 gives 820 by 560,
		// centered in the popup.
		RelativeLayout.LayoutParams rllpContent = new RelativeLayout.LayoutParams(width * 410 / 480, width * 280 / 480);
		rllpContent.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlRoot.addView(rlContent, rllpContent);
		rlContent.setBackgroundResource(R.drawable.lost_popup);

		TextView txtTitle = new TextView(mContext);
		txtTitle.setText(LanguageController.getValue("_T_LOST_PIECES"));
		txtTitle.setTypeface(Global.tf_miriad_bold);
		txtTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		txtTitle.setTextColor(Color.rgb(0xf8, 0xc4, 0x4e));
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 35 / 480);
		RelativeLayout.LayoutParams rllpTitle = new RelativeLayout.LayoutParams(width, width * 70 / 480);
		rlContent.addView(txtTitle, rllpTitle);

		HorizontalScrollView hsvTop = new HorizontalScrollView(mContext);
		RelativeLayout.LayoutParams rllpTop = new RelativeLayout.LayoutParams(width * 360 / 480, width * 105 / 480);
		rllpTop.topMargin = width * 70 / 480;
		rllpTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlContent.addView(hsvTop, rllpTop);

		RelativeLayout rlTop = new RelativeLayout(mContext);
		hsvTop.addView(rlTop, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		HorizontalScrollView hsvBottom = new HorizontalScrollView(mContext);
		RelativeLayout.LayoutParams rllpBottom = new RelativeLayout.LayoutParams(width * 360 / 480, width * 105 / 480);
		// Starts at 175, which is the 70-unit title plus the 105-unit top row, so the two rows
		// stack without overlap.
		rllpBottom.topMargin = width * 175 / 480;
		rllpBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlContent.addView(hsvBottom, rllpBottom);

		RelativeLayout rlBottom = new RelativeLayout(mContext);
		hsvBottom.addView(rlBottom, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// These per-row counters give each next piece its slot, so pieces sit side by side 48
		// design units apart, in lostList order.
		int rowTop = 0;
		int rowBottom = 0;
		for (int i = 0; i < lostList.size(); i++) {
			int p = lostList.get(i);
			if (Math.abs(p) > 1 && Math.abs(p) < 8) {
				// The top row keeps a piece's sign only when matchTeam is 0, and the bottom row
				// keeps it only when matchTeam is 1; otherwise the value is made positive. For
				// example, with team 0, -3 is shown as -3 on top and -10 is shown as 10 below.
				if (matchTeam != 0)
					p = Math.abs(p);
				PieceView pv = new PieceView(mContext, p, 0, 0, width * 48 / 480);
				RelativeLayout.LayoutParams pvLp = new RelativeLayout.LayoutParams(width * 48 / 480, width * 48 / 480);
				pvLp.leftMargin = rowTop * 48 * width / 480;
				pvLp.addRule(RelativeLayout.CENTER_VERTICAL);
				rlTop.addView(pv, pvLp);
				rowTop++;
			} else if (Math.abs(p) > 8 && Math.abs(p) < 15) {
				if (matchTeam != 1)
					p = Math.abs(p);
				PieceView pv = new PieceView(mContext, p, 0, 0, width * 48 / 480);
				RelativeLayout.LayoutParams pvLp = new RelativeLayout.LayoutParams(width * 48 / 480, width * 48 / 480);
				pvLp.leftMargin = rowBottom * 48 * width / 480;
				pvLp.addRule(RelativeLayout.CENTER_VERTICAL);
				rlBottom.addView(pv, pvLp);
				rowBottom++;
			}
		}

	}

	/**
	 * Dismisses only when the popup exists and is showing, so calling it repeatedly has no further
	 * effect.
	 */
	public void hide() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	/**
	 * Sets the toast animation on every show, which replaces the Fade style given in initUI, then
	 * centers the popup over parent.
	 */
	public void show() {
		if (mPopup == null) {
			mPopup = new PopupWindow(mContext);
			mPopup.setContentView(rlContent);
			mPopup.setOutsideTouchable(true);
			mPopup.setFocusable(true);
			mPopup.setBackgroundDrawable(new BitmapDrawable());
			mPopup.setWidth(Global.screenWidth);
			mPopup.setHeight(Global.screenHeight);
		}

		mPopup.setAnimationStyle(android.R.style.Animation_Toast);
		mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
