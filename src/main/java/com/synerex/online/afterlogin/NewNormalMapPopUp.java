/*
 * Builds the three-row dialog opened from NewMatchPopup's normal row: a header with the localized
 * normal-match title, then an automatic-match row and a public-match row, each with an icon over
 * its left end. Tapping a row calls onClickAutoMatch or onClickPublicMatch on the delegate with
 * type 0, then dismisses the dialog. The layout matches NewCoUpMapPopUp row for row; only the
 * title source, the icons and the type value differ.
 */
package com.synerex.online.afterlogin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

public class NewNormalMapPopUp extends Dialog {

	private Context mContext;
	private NewMatchPopup.NewMatchDelegate delegate;
	
	private int width;
	/**
	 * Row height in pixels; the dialog is 3*height tall, and sizes, padding and margins all derive
	 * from it.
	 */
	private int height;
	
	public NewNormalMapPopUp(Context con, int width, int height, NewMatchPopup.NewMatchDelegate del){
		super(con);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = con;
		this.delegate = del;
		this.width = width;
		this.height = height;
		// Builds every view now, so the fields above must already be set, and the no-title feature
		// must be requested before initUI calls setContentView.
		initUI();
	}
	
	private void initUI(){
		RelativeLayout main = new RelativeLayout(this.mContext);
		LayoutParams lp_main = new LayoutParams(width,height*3);
		main.setBackgroundResource(R.drawable.foreground);
		this.setContentView(main,lp_main);
		{
			RelativeLayout left_border = new RelativeLayout(mContext);
			left_border.setBackgroundColor(Color.rgb(200, 200, 200));
			// Vertical edge line starting below the header. It is 2*width/480 thick and shifted by
			// half that to straddle x = 0, so it is 0 px wide for widths under 240.
			LayoutParams lp_left_border = new LayoutParams(2*width/480,height*3);
			lp_left_border.leftMargin = -width/480;
			lp_left_border.topMargin = height;
			main.addView(left_border,lp_left_border);
		}
		{
			RelativeLayout top_border = new RelativeLayout(mContext);
			top_border.setBackgroundColor(Color.rgb(200, 200, 200));
			LayoutParams lp_top_border = new LayoutParams(width,2*width/480);
			lp_top_border.leftMargin = 0;
			// Divider centred on the row boundary at 2*height; with height 80 and width 480 it
			// covers y 159 to 161.
			lp_top_border.topMargin = height*2 - width/480;
			main.addView(top_border,lp_top_border);
		}
		{
			TextView title = new TextView(mContext);
			title.setBackgroundResource(R.drawable.default_header);
			title.setText(LanguageController.getValue("_T_NEW_MATCH_POP_UP_NORMAL"));
			// The text is a third of the row height.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			title.setTextColor(Color.rgb(240, 240, 240));
			title.setTypeface(Global.tf_miriad_bold);
			LayoutParams lp_title = new LayoutParams(width,height);
			title.setGravity(Gravity.CENTER);
			main.addView(title,lp_title);
		}
		{
			TextView txtAuto = new TextView(mContext);
			txtAuto.setBackgroundResource(R.drawable.bg_state_selector);
			txtAuto.setText(LanguageController.getValue("_T_NEW_MATCH_POP_UP_AUTO"));
			// 1.5*height of left padding clears the height-wide icon at x = height/4 and adds a
			// height/4 gap.
			txtAuto.setPadding(height+height/2, 0, height/4, 0);
			txtAuto.setTypeface(Global.tf_miriad);
			txtAuto.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			txtAuto.setTextColor(Color.rgb(100, 100, 100));
			LayoutParams lp_txtAuto = new LayoutParams(width,height);
			lp_txtAuto.topMargin = height*1;
			txtAuto.setGravity(Gravity.CENTER_VERTICAL);
			main.addView(txtAuto,lp_txtAuto);
			txtAuto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Passes 0 where NewCoUpMapPopUp passes 1 for the same row, which is how the
					// delegate can tell the two dialogs apart.
					delegate.onClickAutoMatch(0);
					// Dismiss comes after the delegate call, so the callback runs while this
					// dialog is still showing.
					dismiss();
				}
			});
		}
		{
			// Added after its text row, so it is drawn on top of that row's padding.
			View auto = new View(mContext);
			auto.setBackgroundResource(R.drawable.friend_popup_find_match);
			LayoutParams lp_auto = new LayoutParams(height,height);
			lp_auto.leftMargin = height/4;
			lp_auto.topMargin = height*1;
			main.addView(auto,lp_auto);
		}
		
		{
			TextView txtPublic = new TextView(mContext);
			txtPublic.setBackgroundResource(R.drawable.bg_state_selector);
			txtPublic.setText(LanguageController.getValue("_T_NEW_MATCH_POP_UP_PUBLIC"));
			txtPublic.setPadding(height+height/2, 0, height/4, 0);
			txtPublic.setTypeface(Global.tf_miriad);
			txtPublic.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			txtPublic.setTextColor(Color.rgb(100, 100, 100));
			LayoutParams lp_txtPublic = new LayoutParams(width,height);
			lp_txtPublic.topMargin = height*2;
			txtPublic.setGravity(Gravity.CENTER_VERTICAL);
			main.addView(txtPublic,lp_txtPublic);
			txtPublic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					delegate.onClickPublicMatch(0);
					dismiss();
				}
			});
		}
		{
			View publicv = new View(mContext);
			publicv.setBackgroundResource(R.drawable.friend_popup_invite_play);
			LayoutParams lp_public = new LayoutParams(height,height);
			lp_public.leftMargin = height/4;
			lp_public.topMargin = height*2;
			main.addView(publicv,lp_public);
		}
	}
}
