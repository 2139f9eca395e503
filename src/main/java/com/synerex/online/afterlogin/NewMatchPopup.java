/*
 * Shows the first new-match menu: a header and three option rows stacked in a RelativeLayout four
 * rows of `height` pixels tall. The first two rows open a follow-up dialog, either
 * NewNormalMapPopUp or NewCoUpMapPopUp, built with the same width, height and delegate, so for
 * those rows the final choice reaches the caller's NewMatchDelegate from that dialog. The third
 * row calls onClickPostureMatch(0) directly. Each tap dismisses this dialog after it acts.
 */
package com.synerex.online.afterlogin;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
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
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

public class NewMatchPopup extends Dialog {

	private Context mContext;
	private int width;
	private int height;
	/**
	 * Receives the final choice; it is passed on unchanged to whichever follow-up dialog gets
	 * opened.
	 */
	private NewMatchDelegate delegate;
	public NewMatchPopup(Context con, int width, int height, NewMatchDelegate del){
		super(con);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = con;
		this.delegate = del;
		this.width = width;
		this.height = height;
		initUI();
	}
	private void initUI(){
		RelativeLayout main = new RelativeLayout(this.mContext);
		// Four rows: the header plus three options. Here the params are set on the view itself,
		// whereas the follow-up dialogs pass them to setContentView.
		LayoutParams lp_main = new LayoutParams(width,height*4);
		main.setLayoutParams(lp_main);
		main.setBackgroundResource(R.drawable.foreground);
		this.setContentView(main);
		
		{
			RelativeLayout left_border = new RelativeLayout(mContext);
			left_border.setBackgroundColor(Color.rgb(200, 200, 200));
			// The left edge line runs height*3 tall from the bottom of the header to the bottom of
			// the dialog at 4*height. Its negative half-width margin centres it on x = 0, and any
			// width below 240 makes it 0 px wide.
			LayoutParams lp_left_border = new LayoutParams(2*width/480,height*3);
			lp_left_border.leftMargin = -width/480;
			lp_left_border.topMargin = height;
			main.addView(left_border,lp_left_border);
		}
		{
			// Two dividers, one centred on each option-row boundary at 2*height and 3*height;
			// their 2*width/480 thickness is 2 px at width 480.
			RelativeLayout top_border = new RelativeLayout(mContext);
			top_border.setBackgroundColor(Color.rgb(200, 200, 200));
			LayoutParams lp_top_border = new LayoutParams(width,2*width/480);
			lp_top_border.leftMargin = 0;
			lp_top_border.topMargin = height*2 - width/480;
			main.addView(top_border,lp_top_border);
		}
		{
			RelativeLayout bottom_border = new RelativeLayout(mContext);
			bottom_border.setBackgroundColor(Color.rgb(200, 200, 200));
			LayoutParams lp_bottom_border = new LayoutParams(width,2*width/480);
			lp_bottom_border.leftMargin = 0;
			lp_bottom_border.topMargin = height*3 - width/480;
			main.addView(bottom_border,lp_bottom_border);
		}
		
		{
			TextView title = new TextView(mContext);
			title.setBackgroundResource(R.drawable.default_header);
			title.setText(LanguageController.getValue("_T_ONLINE_NEWMATCH"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			title.setTextColor(Color.rgb(240, 240, 240));
			title.setTypeface(Global.tf_miriad_bold);
			LayoutParams lp_title = new LayoutParams(width,height);
			title.setGravity(Gravity.CENTER);
			main.addView(title,lp_title);
		}
		{
			// The height/3 size goes to the AutoScaleTextView constructor, not to setTextSize as
			// in the follow-up dialogs.
			TextView txtNormal = new AutoScaleTextView(mContext, height/3);
			txtNormal.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.toggle_normal, Color.WHITE, Color.TRANSPARENT));
			txtNormal.setGravity(Gravity.CENTER_VERTICAL);
			txtNormal.setText(LanguageController.getValue("_T_NEW_MATCH_POP_UP_NORMAL"));
			// A left padding of 1.5*height keeps the text clear of the height-wide icon placed at
			// x = height/4; with height 80 the text starts at x 120.
			txtNormal.setPadding(height+height/2, 0, height/4, 0);
			txtNormal.setTypeface(Global.tf_miriad);
			// State sets are matched in order and the empty set matches every state, so the
			// pressed entry must stay first. If the order were reversed, the text would never turn
			// white.
			int[][] states = {
					 new int[] {
					     android.R.attr.state_pressed
					 },
					 new int[] {
					     
					 }
				};

				// Colours pair with the states above by index: white while pressed, a blue-grey
				// otherwise.
				int[] colors = {
				     Color.WHITE,
					 Color.rgb(89, 102, 134)
				};

				ColorStateList stateList = new ColorStateList(states, colors);

				txtNormal.setTextColor(stateList);
			RelativeLayout.LayoutParams lp_btnNormal = new RelativeLayout.LayoutParams(width, height);
			lp_btnNormal.leftMargin = 0;
			lp_btnNormal.topMargin = height*1;
			
			main.addView(txtNormal,lp_btnNormal);
			
			txtNormal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The follow-up dialog is built on this dialog's context and shown before this
					// one is dismissed; that dialog, not this one, reports the choice to the
					// delegate.
					new NewNormalMapPopUp(mContext, width,height, delegate).show();
					dismiss();
				}
			});
		}
		{
			// Added after its text row, so it is drawn over that row's left padding.
			View normal = new View(mContext);
			normal.setBackgroundResource(R.drawable.friend_popup_find_match);
			LayoutParams lp_normal = new LayoutParams(height,height);
			lp_normal.leftMargin = height/4;
			lp_normal.topMargin = height*1;
			main.addView(normal,lp_normal);
		}
		
		{
			TextView txtCoUp = new AutoScaleTextView(mContext, height/3);
			txtCoUp.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.toggle_normal, Color.WHITE, Color.TRANSPARENT));
			txtCoUp.setGravity(Gravity.CENTER_VERTICAL);
			txtCoUp.setText("Cờ Úp");
			txtCoUp.setPadding(height+height/2, 0, height/4, 0);
			txtCoUp.setTypeface(Global.tf_miriad);
			int[][] states = {
					 new int[] {
					     android.R.attr.state_pressed
					 },
					 new int[] {
					     
					 }
				};

				int[] colors = {
				     Color.WHITE,
					 Color.rgb(89, 102, 134)
				};

				ColorStateList stateList = new ColorStateList(states, colors);

				txtCoUp.setTextColor(stateList);
			RelativeLayout.LayoutParams lp_btnCoUp = new RelativeLayout.LayoutParams(width, height);
			lp_btnCoUp.leftMargin = 0;
			lp_btnCoUp.topMargin = height*2;
			main.addView(txtCoUp,lp_btnCoUp);
			txtCoUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Same hand-off as the normal row, but to NewCoUpMapPopUp, whose rows send
					// type 1.
					new NewCoUpMapPopUp(mContext, width, height, delegate).show();
					dismiss();
				}
			});
		}
		{
			View coup = new View(mContext);
			coup.setBackgroundResource(R.drawable.new_co_up_match);
			LayoutParams lp_coup = new LayoutParams(height,height);
			lp_coup.leftMargin = height/4;
			lp_coup.topMargin = height*2;
			main.addView(coup,lp_coup);
		}
		
		{
			TextView txtProblem = new AutoScaleTextView(mContext, height/3);
			txtProblem.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.toggle_normal, Color.WHITE, Color.TRANSPARENT));
			txtProblem.setGravity(Gravity.CENTER_VERTICAL);
			txtProblem.setText(LanguageController.getValue("_T_NEW_MATCH_PROBLEM"));
			txtProblem.setPadding(height+height/2, 0, height/4, 0);
			txtProblem.setTypeface(Global.tf_miriad);
			
			int[][] states = {
					 new int[] {
					     android.R.attr.state_pressed
					 },
					 new int[] {
					     
					 }
				};

				int[] colors = {
				     Color.WHITE,
					 Color.rgb(89, 102, 134)
				};

				ColorStateList stateList = new ColorStateList(states, colors);

				txtProblem.setTextColor(stateList);
			RelativeLayout.LayoutParams lp_btnProblem = new RelativeLayout.LayoutParams(width, height);
			lp_btnProblem.leftMargin = 0;
			lp_btnProblem.topMargin = height*3;
			main.addView(txtProblem,lp_btnProblem);
			txtProblem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The only row here that calls the delegate directly; it passes 0 and opens no
					// follow-up dialog.
					delegate.onClickPostureMatch(0);
					dismiss();
				}
			});
		}
		{
			View problem = new View(mContext);
			problem.setBackgroundResource(R.drawable.new_posture_match);
			LayoutParams lp_problem = new LayoutParams(height,height);
			lp_problem.leftMargin = height/4;
			lp_problem.topMargin = height*3;
			main.addView(problem,lp_problem);
		}
	}
	
	/**
	 * Callback for the chosen match. The type argument is 0 from NewNormalMapPopUp and from the
	 * posture row, and 1 from NewCoUpMapPopUp. Each tap makes one call, just before the calling
	 * dialog dismisses itself.
	 */
	public interface NewMatchDelegate{
		public void onClickPublicMatch(int type);
		public void onClickAutoMatch(int type);
		public void onClickPostureMatch(int type);
	}
}
