/*
 * Builds a popup menu of eight stacked rows, each an icon plus a text label: refresh, rename,
 * copy, cut, paste, delete, new folder and default path. Each row is a clickable layout with its
 * own resource id. Rows are width pixels wide and height pixels tall, placed one under another by
 * top margins. The constructor builds the views and the PopupWindow; show then places the window
 * on screen.
 */
package com.synerex.util.FileChooser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.synerex.data.Global;
import com.somestudio.ccmonline.R;

/**
 * Abstract, and implements View.OnClickListener without an onClick here, so a concrete subclass
 * supplies the handler that receives every row click and tells the rows apart by view id.
 */
public abstract class FileActionPopUp implements View.OnClickListener {

	private Context mContext;
	/**
	 * width is the popup and row width; height is the height of one row, from which the icon size,
	 * text size and offsets are derived.
	 */
	private int width, height;
	/**
	 * Created in setupUI after mContentPopup, which becomes its content view.
	 */
	private PopupWindow mPopup;
	private RelativeLayout mContentPopup;

	public FileActionPopUp(Context context, int width, int height) {
		this.mContext = context;
		this.width = width;
		this.height = height;
		setupUI();
	}

	/**
	 * Each part is built only while still null, so a repeated call reuses the existing views
	 * instead of adding a second set of rows.
	 */
	private void setupUI() {

		if (mContentPopup == null) {
			mContentPopup = new RelativeLayout(mContext);
			mContentPopup.setBackgroundResource(R.drawable.bg_load_popup);
			LayoutParams sampLayout = new LayoutParams(width, height * 7);
			mContentPopup.setLayoutParams(sampLayout);

			// Refresh Layout
			RelativeLayout reLayout = new RelativeLayout(mContext);
			// The id is what the subclass's onClick checks to know which action was tapped.
			reLayout.setId(R.id.file_action_btn_refresh);
			reLayout.setOnClickListener(this);
			reLayout.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams reParams = new LayoutParams(width, height);
			mContentPopup.addView(reLayout, reParams);
			View view = new View(mContext);
			view.setBackgroundResource(R.drawable.load_refresh);
			// Each icon is three quarters of a row square, inset by an eighth on the left and top,
			// so it is centered vertically: with height 80 the icon is 60 by 60 at a 10-pixel
			// inset.
			LayoutParams viParams = new LayoutParams(3 * height / 4,
					3 * height / 4);
			viParams.leftMargin = height / 8;
			viParams.topMargin = height / 8;
			reLayout.addView(view, viParams);
			TextView txt = new TextView(mContext);
			txt.setTextColor(Color.BLACK);
			txt.setTypeface(Global.tf_miriad);
			// Label text is half the row height in pixels, 40px for an 80-pixel row.
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			txt.setText("Refresh");
			txt.setGravity(Gravity.CENTER);
			viParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			// A left margin of one row height clears the icon and its inset: with height 80 the
			// icon ends at 70 and the text starts at 80.
			viParams.leftMargin = height;
			reLayout.addView(txt, viParams);

			// Rename Layout
			RelativeLayout reLayout1 = new RelativeLayout(mContext);
			reLayout1.setId(R.id.file_action_btn_rename);
			reLayout1.setOnClickListener(this);
			reLayout1.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams reParams1 = new LayoutParams(width, height);
			// Each following row is pushed down by one more row height, so row n starts at
			// n*height; with height 80, rename starts at 80, copy at 160, and so on.
			reParams1.topMargin = height;
			mContentPopup.addView(reLayout1, reParams1);
			View view1 = new View(mContext);
			view1.setBackgroundResource(R.drawable.load_rename);
			LayoutParams viParams1 = new LayoutParams(3 * height / 4,
					3 * height / 4);
			viParams1.leftMargin = height / 8;
			viParams1.topMargin = height / 8;
			reLayout1.addView(view1, viParams1);
			TextView txt1 = new TextView(mContext);
			txt1.setTextColor(Color.BLACK);
			txt1.setTypeface(Global.tf_miriad);
			txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			txt1.setText("Rename");
			txt1.setGravity(Gravity.CENTER);
			viParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			viParams1.leftMargin = height;
			reLayout1.addView(txt1, viParams1);

			// Copy Layout
			RelativeLayout reLayout2 = new RelativeLayout(mContext);
			reLayout2.setId(R.id.file_action_btn_copy);
			reLayout2.setOnClickListener(this);
			reLayout2.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams reParams2 = new LayoutParams(width, height);
			reParams2.topMargin = height * 2;
			mContentPopup.addView(reLayout2, reParams2);
			View view2 = new View(mContext);
			view2.setBackgroundResource(R.drawable.load_copy);
			LayoutParams viParams2 = new LayoutParams(3 * height / 4,
					3 * height / 4);
			viParams2.leftMargin = height / 8;
			viParams2.topMargin = height / 8;
			reLayout2.addView(view2, viParams2);
			TextView txt2 = new TextView(mContext);
			txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			txt2.setTextColor(Color.BLACK);
			txt2.setTypeface(Global.tf_miriad);
			txt2.setText("Copy");
			txt2.setGravity(Gravity.CENTER);
			viParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			viParams2.leftMargin = height;
			reLayout2.addView(txt2, viParams2);
			// Cut Layout
			RelativeLayout reLayout3 = new RelativeLayout(mContext);
			reLayout3.setId(R.id.file_action_btn_cut);
			reLayout3.setOnClickListener(this);
			reLayout3.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams reParams3 = new LayoutParams(width, height);
			reParams3.topMargin = height * 3;
			mContentPopup.addView(reLayout3, reParams3);
			View view3 = new View(mContext);
			view3.setBackgroundResource(R.drawable.load_cut);
			LayoutParams viParams3 = new LayoutParams(3 * height / 4,
					3 * height / 4);
			viParams3.leftMargin = height / 8;
			viParams3.topMargin = height / 8;
			reLayout3.addView(view3, viParams3);
			TextView txt3 = new TextView(mContext);
			txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			txt3.setTextColor(Color.BLACK);
			txt3.setTypeface(Global.tf_miriad);
			txt3.setText("Cut");
			txt3.setGravity(Gravity.CENTER);
			viParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			viParams3.leftMargin = height;
			reLayout3.addView(txt3, viParams3);

			// Paste layout
			RelativeLayout reLayout4 = new RelativeLayout(mContext);
			reLayout4.setId(R.id.file_action_btn_paste);
			reLayout4.setOnClickListener(this);
			reLayout4.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams reParams4 = new LayoutParams(width, height);
			reParams4.topMargin = height * 4;
			mContentPopup.addView(reLayout4, reParams4);
			View view4 = new View(mContext);
			view4.setBackgroundResource(R.drawable.load_paste);
			LayoutParams viParams4 = new LayoutParams(3 * height / 4,
					3 * height / 4);
			viParams4.leftMargin = height / 8;
			viParams4.topMargin = height / 8;
			reLayout4.addView(view4, viParams4);
			TextView txt4 = new TextView(mContext);
			txt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			txt4.setTextColor(Color.BLACK);
			txt4.setTypeface(Global.tf_miriad);
			txt4.setText("Paste");
			txt4.setGravity(Gravity.CENTER);
			viParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			viParams4.leftMargin = height;
			reLayout4.addView(txt4, viParams4);
			// Delete Layout
			RelativeLayout reLayout5 = new RelativeLayout(mContext);
			reLayout5.setId(R.id.file_action_btn_delete);
			reLayout5.setOnClickListener(this);
			reLayout5.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams reParams5 = new LayoutParams(width, height);
			reParams5.topMargin = height * 5;
			mContentPopup.addView(reLayout5, reParams5);
			View view5 = new View(mContext);
			view5.setBackgroundResource(R.drawable.load_delete);
			LayoutParams viParams5 = new LayoutParams(3 * height / 4,
					3 * height / 4);
			viParams5.leftMargin = height / 8;
			viParams5.topMargin = height / 8;
			reLayout5.addView(view5, viParams5);
			TextView txt5 = new TextView(mContext);
			txt5.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			txt5.setTextColor(Color.BLACK);
			txt5.setTypeface(Global.tf_miriad);
			txt5.setText("Delete");
			txt5.setGravity(Gravity.CENTER);
			viParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			viParams5.leftMargin = height;
			reLayout5.addView(txt5, viParams5);

			// New layout
			RelativeLayout reLayout6 = new RelativeLayout(mContext);
			reLayout6.setId(R.id.file_action_btn_newfolder);
			reLayout6.setOnClickListener(this);
			reLayout6.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams reParams6 = new LayoutParams(width, height);
			reParams6.topMargin = height * 6;
			mContentPopup.addView(reLayout6, reParams6);
			View view6 = new View(mContext);
			view6.setBackgroundResource(R.drawable.load_new);
			LayoutParams viParams6 = new LayoutParams(3 * height / 4,
					3 * height / 4);
			viParams6.leftMargin = height / 8;
			viParams6.topMargin = height / 8;
			reLayout6.addView(view6, viParams6);
			TextView txt6 = new TextView(mContext);
			txt6.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			txt6.setTextColor(Color.BLACK);
			txt6.setTypeface(Global.tf_miriad);
			txt6.setText("New Folder");
			txt6.setGravity(Gravity.CENTER);
			viParams6 = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			viParams6.leftMargin = height;
			reLayout6.addView(txt6, viParams6);

			// Default path layout
			RelativeLayout reLayout7 = new RelativeLayout(mContext);
			reLayout7.setId(R.id.file_action_btn_default_path);
			reLayout7.setOnClickListener(this);
			reLayout7.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams reParams7 = new LayoutParams(width, height);
			// Default path is the eighth and last row, from 7*height to 8*height.
			reParams7.topMargin = height * 7;
			mContentPopup.addView(reLayout7, reParams7);
			View view7 = new View(mContext);
			view7.setBackgroundResource(R.drawable.load_btn_default);
			LayoutParams viParams7 = new LayoutParams(3 * height / 4,
					3 * height / 4);
			viParams7.leftMargin = height / 8;
			viParams7.topMargin = height / 8;
			reLayout7.addView(view7, viParams7);
			TextView txt7 = new TextView(mContext);
			txt7.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			txt7.setTextColor(Color.BLACK);
			txt7.setTypeface(Global.tf_miriad);
			txt7.setText("Default Path");
			txt7.setGravity(Gravity.CENTER);
			viParams7 = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			viParams7.leftMargin = height;
			reLayout7.addView(txt7, viParams7);
		}
		if (mPopup == null) {
			// Built after the content so the rows can be set as its content view at once.
			mPopup = new PopupWindow(mContext);
			mPopup.setContentView(mContentPopup);
			// Outside touches and focus let the popup close on a tap elsewhere and receive the
			// back key; older Android versions honor neither unless the window also has a
			// background drawable, hence the empty BitmapDrawable.
			mPopup.setOutsideTouchable(true);
			mPopup.setFocusable(true);
			mPopup.setBackgroundDrawable(new BitmapDrawable());
			mPopup.setWidth(width);
			// Window height is eight row heights, enough for the last row starting at 7*height;
			// height 80 gives 640.
			mPopup.setHeight(7 * height + height);
		}
	}
	/**
	 * Returns the window built in the constructor, for callers that need to dismiss it or check
	 * whether it is showing.
	 */
	public PopupWindow getPopup() {
		return mPopup;
	}
	/**
	 * index is passed as the gravity of showAtLocation, and x and y are offsets relative to that
	 * gravity; v supplies the window token, so it must be attached to a window when this is
	 * called.
	 */
	public void show(View v,int index,int x, int y) {
		mPopup.showAtLocation(v, index, x, y);
	}

}
