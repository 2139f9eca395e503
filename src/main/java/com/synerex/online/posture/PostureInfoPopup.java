/*
 * Full-screen PopupWindow showing one position. A half-transparent backdrop frames a centered
 * panel holding a title, a board preview built from PostureData, and a scrollable description.
 * Inner sizes come from a 480-wide layout scaled by width. Tapping the backdrop dismisses the
 * popup, while the panel swallows its own taps.
 */
package com.synerex.online.posture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.online.playonline.BoardView;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

public class PostureInfoPopup {

	private Context mContext;
	private PopupWindow mPopup;
	private RelativeLayout rlContent;
	/**
	 * width and height set the popup's size; every inner dimension is width × value / 480.
	 */
	private int width, height;
	private View parent;
	private PostureData postureData;

	public PostureInfoPopup(Context context, int width, int height, View parent, PostureData postureData) {
		mContext = context;
		this.width = width;
		this.height = height;
		this.parent = parent;
		this.postureData = postureData;
		initUI();
	}

	private void initUI() {
		RelativeLayout rl = new RelativeLayout(mContext);
		// An alpha of 128 of 255 gives roughly half-transparent black behind the panel.
		rl.setBackgroundColor(Color.argb(128, 0, 0, 0));
		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mPopup is assigned just below, before any click can arrive, so it is not null
				// here.
				mPopup.dismiss();
			}
		});
		mPopup = new PopupWindow(mContext);
		mPopup.setContentView(rl);
		mPopup.setFocusable(true);
		// On older Android a PopupWindow closes on back or outside touches only when it has a
		// background drawable, so this empty drawable is set alongside setFocusable.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setWidth(width);
		mPopup.setHeight(height);
		mPopup.setAnimationStyle(R.style.Fade);

		rlContent = new RelativeLayout(mContext);
		// Panel is 410 × 611 at width 480; at width 720 it is 615 × 916, after integer division.
		RelativeLayout.LayoutParams tlContent = new RelativeLayout.LayoutParams(width * 410 / 480, width * 611 / 480);
		tlContent.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContent.setBackgroundResource(R.drawable.bg_match_info);
		rl.addView(rlContent, tlContent);
		// Swallow clicks so tapping the content does not dismiss the popup
		rlContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		TextView tvTitle = new TextView(mContext);
		tvTitle.setBackgroundResource(R.drawable.default_header);
		tvTitle.setText(LanguageController.getValue("_T_POSTURE_INFO"));

		RelativeLayout.LayoutParams rllpTitle = new RelativeLayout.LayoutParams(width * 410 / 480, width
				* 64 / 480);
		rllpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);

		tvTitle.setTypeface(Global.tf_miriad_bold);
		tvTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		tvTitle.setTextColor(Color.rgb(229, 229, 229));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 24 / 480);
		rlContent.addView(tvTitle, rllpTitle);

		// A plain colored backdrop with the same size and position as the board view. It is added
		// first so the board draws over it.
		View vBoard = new View(mContext);
		vBoard.setBackgroundColor(Color.rgb(240, 220, 167));

		RelativeLayout.LayoutParams rllpBoard = new RelativeLayout.LayoutParams(width * 360 / 480, width * 400 / 480);
		rllpBoard.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rllpBoard.topMargin = width * 80 / 480;
		rlContent.addView(vBoard, rllpBoard);

		// BoardView is given the scaled 360-unit width to size its drawing.
		BoardView boardView = new BoardView(mContext, width * 360 / 480);
		RelativeLayout.LayoutParams rllpBoardView = new RelativeLayout.LayoutParams(width * 360 / 480, width * 400 / 480);
		rllpBoardView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rllpBoardView.topMargin = width * 80 / 480;
		rlContent.addView(boardView, rllpBoardView);
		// getBoard parses boardData each time, so the preview reflects the string held by
		// postureData when the popup is built.
		boardView.display(postureData.getBoard());

		ScrollView svDes = new ScrollView(mContext);
		svDes.setBackgroundResource(R.drawable.match_info_rounded_rec);

		RelativeLayout.LayoutParams rllpDes = new RelativeLayout.LayoutParams(width * 380 / 480, width * 100 / 480);
		rllpDes.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The board ends at 80 + 400 = 480 units, so the description box starts 16 units below it
		// and is 100 units tall.
		rllpDes.topMargin = width * 496 / 480;
		rlContent.addView(svDes, rllpDes);

		TextView tvDes = new TextView(mContext);
		// Five units of padding on all sides; at width 480 that is 5 px.
		tvDes.setPadding(width * 5 / 480, width * 5 / 480, width * 5 / 480, width * 5 / 480);
		tvDes.setTextColor(Color.rgb(15, 15, 15));
		tvDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 14 / 480);
		tvDes.setText(postureData.getPostureDes());

		svDes.addView(tvDes);
	}

	/**
	 * showAtLocation needs parent to be attached to a window for its token, so call this only
	 * after parent is on screen.
	 */
	public void show() {
		mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
