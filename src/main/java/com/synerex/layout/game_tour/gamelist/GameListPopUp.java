/*
 * Builds a popup menu of three stacked rows: refresh, search and download. Each row holds an icon
 * and a label looked up through LanguageController, and the menu is wrapped in a PopupWindow. The
 * class is its own click listener and is abstract, so a subclass supplies onClick and can tell the
 * rows apart by their ids. Here w is each row's width and h each row's height, which makes the
 * popup w by 3*h. The constructor builds everything through setupUI, so show can be called right
 * after construction.
 */
package com.synerex.layout.game_tour.gamelist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

public abstract class GameListPopUp implements View.OnClickListener{
	private Context mContext;
	private int width, height;
	private RelativeLayout mContentPopup;
	private PopupWindow mPopup;
	public GameListPopUp(Context context, int w, int h){
		mContext = context;
		this.width = w;
		this.height = h;
		setupUI();
	}

	private void setupUI(){
		// The null checks make the content and the window get built only once, even if setupUI ran
		// again.
		if (mContentPopup ==null){
			mContentPopup = new RelativeLayout(mContext);
			// The container is three rows tall, one row of height h for each button.
			LayoutParams laBtnRefresh = new LayoutParams(
					width, height * 3);			
			mContentPopup.setLayoutParams(laBtnRefresh);
			mContentPopup.setBackgroundColor(Color.WHITE);			
			RelativeLayout btnRefresh = new RelativeLayout(mContext);
			btnRefresh.setId(R.id.tour_popup_btn_refresh);			
			// Clicks reach the subclass's onClick with the row view, whose id (refresh, search or
			// download) identifies the action.
			btnRefresh.setOnClickListener(this);
			btnRefresh.setBackgroundResource(R.drawable.bg_state_selector);
			
			LayoutParams laBtnRefreshLayout = new LayoutParams(
					width, height);			
			mContentPopup.addView(btnRefresh, laBtnRefreshLayout);
			View imgRefresh = new View(mContext);
			imgRefresh.setBackgroundResource(R.drawable.load_refresh);
			LayoutParams laImgRefresh = new LayoutParams(
					3 * height / 4, 3 * height / 4);
			laImgRefresh.leftMargin = height / 8;
			laImgRefresh.topMargin = height / 8;
			btnRefresh.addView(imgRefresh, laImgRefresh);			
			TextView tvRefresh = new TextView(mContext);
			tvRefresh.setTextColor(Color.BLACK);
			tvRefresh.setTypeface(Global.tf_miriad);
			// The label text is half the row height, given in raw pixels.
			tvRefresh.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			tvRefresh.setText(LanguageController.getValue("_T_REFRESH"));
			tvRefresh.setGravity(Gravity.CENTER);
			LayoutParams laTvRefresh = new LayoutParams(
					LayoutParams.WRAP_CONTENT, height);
			// A left margin of one row height places the label just past the icon's square area
			// (height/8 + 3*height/4 < height).
			laTvRefresh.leftMargin = height;
			btnRefresh.addView(tvRefresh, laTvRefresh);
			
			RelativeLayout btnSearch = new RelativeLayout(mContext);
			btnSearch.setId(R.id.tour_popup_btn_search);			
			btnSearch.setOnClickListener(this);
			btnSearch.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams laBtnSearch = new LayoutParams(
					width, height);
			// A top margin of one row height stacks search under refresh; download uses 2*height
			// to sit third.
			laBtnSearch.topMargin = height;
			mContentPopup.addView(btnSearch, laBtnSearch);
			View imgBtnSearch = new View(mContext);
			imgBtnSearch.setBackgroundResource(R.drawable.tour_search);
			LayoutParams laImgBtnSearch = new LayoutParams(
					3 * height / 4, 3 * height / 4);
			laImgBtnSearch.leftMargin = height / 8;
			laImgBtnSearch.topMargin = height / 8;
			btnSearch.addView(imgBtnSearch, laImgBtnSearch);			
			TextView tvBtnSearch = new TextView(mContext);
			tvBtnSearch.setTextColor(Color.BLACK);
			tvBtnSearch.setTypeface(Global.tf_miriad);
			tvBtnSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			tvBtnSearch.setText(LanguageController.getValue("_T_SEARCH"));
			tvBtnSearch.setGravity(Gravity.CENTER);
			LayoutParams laTvBtnSearh = new LayoutParams(
					LayoutParams.WRAP_CONTENT, height);
			laTvBtnSearh.leftMargin = height;
			btnSearch.addView(tvBtnSearch, laTvBtnSearh);
			
			RelativeLayout btnDownload = new RelativeLayout(mContext);
			btnDownload.setId(R.id.tour_popup_btn_download);			
			btnDownload.setOnClickListener(this);
			btnDownload.setBackgroundResource(R.drawable.bg_state_selector);
			LayoutParams laBtnDownload = new LayoutParams(
					width, height);
			laBtnDownload.topMargin = height * 2;			
			mContentPopup.addView(btnDownload, laBtnDownload);
			View imgBtnDownload = new View(mContext);
			imgBtnDownload.setBackgroundResource(R.drawable.tour_download);
			LayoutParams laImgBtnDownload = new LayoutParams(
					3 * height / 4, 3 * height / 4);
			laImgBtnDownload.leftMargin = height / 8;
			laImgBtnDownload.topMargin = height / 8;
			btnDownload.addView(imgBtnDownload, laImgBtnDownload);
				
			TextView tvBtnDownload = new TextView(mContext);
			tvBtnDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
			tvBtnDownload.setTextColor(Color.BLACK);
			tvBtnDownload.setTypeface(Global.tf_miriad);
			tvBtnDownload.setText(LanguageController.getValue("_T_DOWNLOAD"));
			tvBtnDownload.setGravity(Gravity.CENTER);
			LayoutParams laTvBtnDownload = new LayoutParams(
					LayoutParams.WRAP_CONTENT, height);
			laTvBtnDownload.leftMargin = height;
			btnDownload.addView(tvBtnDownload, laTvBtnDownload);
		}	
		if (mPopup == null){
			mPopup = new PopupWindow(mContext);
			mPopup.setContentView(mContentPopup);
			// Outside touches reach the popup, and focus lets it take key events such as Back
			// while it is shown.
			mPopup.setOutsideTouchable(true);
			mPopup.setFocusable(true);
			mPopup.setWidth(width);
			// The window size matches the content: one row wide and three rows tall.
			mPopup.setHeight(height * 3);			
		}
	}
	
	/**
	 * Gives callers the window itself, e.g. to dismiss it or check whether it is showing.
	 */
	public PopupWindow getPopup(){
		return mPopup;
	}
	
	/**
	 * Places the popup in the window of parent, positioned by gravity plus the x and y offsets.
	 */
	public void show(View parent,int gravity, int x,int y){		
		mPopup.showAtLocation(parent, gravity, x, y);
	}
}
