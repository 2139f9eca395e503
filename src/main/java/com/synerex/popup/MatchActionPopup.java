/*
 * Builds a title-less dialog that offers two actions for one match: a header row, then a join row
 * and a view-info row, each with an icon on its left. Every row is `height` pixels tall and is
 * placed by its top margin inside a RelativeLayout whose own onDraw draws the separator lines.
 * Tapping a row passes the stored MatchInfo to the matching delegate callback and then dismisses
 * the dialog. The whole view tree is built once, from the constructor, out of the width and height
 * it is given.
 */
package com.synerex.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

public class MatchActionPopup extends Dialog {
	private Context mContext;
	private RelativeLayout mContentPopup;
	private int width, height;
	private MatchInfo pMatch;
	private IChessMatchPopUp delegate;
	
	public MatchActionPopup(Context context , MatchInfo pMatchInfo, int width, int height, IChessMatchPopUp delegate){
		super(context);
		// The title feature has to be requested before setupUI calls setContentView, because
		// Android rejects feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.pMatch = pMatchInfo;
		this.delegate = delegate;
		setupUI();
	}
	
	private void setupUI(){
		
		// The view tree is built only while the field is null, so any later call just re-attaches
		// the same layout.
		if(mContentPopup==null){
			// The anonymous layout captures this paint and the outer width and height. With height
			// 90, the separators are drawn at y = 180, 270, 360 and 450.
			Paint paint = new Paint();
			paint.setColor(Color.rgb(223, 223, 223));
			mContentPopup = new RelativeLayout(mContext){
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					// separator lines between the rows
					for(int i=2; i<6; i++){
						canvas.drawLine(0, height*i, width, height*i, paint);
					}
				}
			};
			// The container reserves six rows of `height` each, although only the first three are
			// filled.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height*6);
			mContentPopup.setLayoutParams(params);
			// Setting a background also clears the layout's will-not-draw flag, which lets the
			// overridden onDraw run and paint the separators.
			mContentPopup.setBackgroundColor(Color.rgb(247, 247, 247));
			
			TextView tvMsg = new TextView(mContext);
			tvMsg.setBackgroundResource(R.drawable.default_header);
			tvMsg.setText(LanguageController.getValue("_T_ONLINE_WHATDOYOUWANT"));
			tvMsg.setTextColor(Color.rgb(240, 240, 240));
			tvMsg.setTypeface(Global.tf_miriad);
			// The text is a third of a row: height 90 gives 30px.
			tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			RelativeLayout.LayoutParams paramsMsg = new RelativeLayout.LayoutParams(width,height);
			tvMsg.setLayoutParams(paramsMsg);
			tvMsg.setGravity(Gravity.CENTER);
			mContentPopup.addView(tvMsg);
			
			TextView tvRequestJoin = new TextView(mContext);
			tvRequestJoin.setBackgroundResource(R.drawable.bg_state_selector);
			tvRequestJoin.setText(LanguageController.getValue("_T_ONLINE_JOINMATCH"));
			// The left padding of 1.5 rows pushes the text past the icon. With height 80, the icon
			// spans x = 20 to 100 and the text starts at 120.
			tvRequestJoin.setPadding(height*3/2, 0, 0, 0);
			tvRequestJoin.setTypeface(Global.tf_miriad);
			tvRequestJoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			tvRequestJoin.setTextColor(Color.rgb(100, 100, 100));
			
			RelativeLayout.LayoutParams paramsRequestJoin = new RelativeLayout.LayoutParams(width,height);
			// A top margin of one row places this label in the second row, just under the header.
			paramsRequestJoin.topMargin = height;
			tvRequestJoin.setGravity(Gravity.CENTER_VERTICAL);
			mContentPopup.addView(tvRequestJoin, paramsRequestJoin);
			tvRequestJoin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The delegate is called before the dialog closes, so it must be non-null. The
					// dialog closes whatever the callback does.
					delegate.onClickButtonRequestJoin(pMatch);
					MatchActionPopup.this.dismiss();
				}
			});
			
			// The icon is added after its label, so it is drawn on top of the label's left edge.
			// Its left margin is a quarter of a row.
			View ivRequestJoin = new View(mContext);
			ivRequestJoin.setBackgroundResource(R.drawable.friend_popup_invite_play);
			RelativeLayout.LayoutParams paramsIvRequestJoin = new RelativeLayout.LayoutParams(height,height);
			paramsIvRequestJoin.leftMargin = height/4;
			paramsIvRequestJoin.topMargin = height;
			mContentPopup.addView(ivRequestJoin, paramsIvRequestJoin);
			
			TextView tvViewInfo = new TextView(mContext);
			tvViewInfo.setBackgroundResource(R.drawable.bg_state_selector);
			tvViewInfo.setText("View Match Info");
			tvViewInfo.setPadding(height*3/2, 0, 0, 0);
			tvViewInfo.setTypeface(Global.tf_miriad);
			tvViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			tvViewInfo.setTextColor(Color.rgb(100, 100, 100));
			
			RelativeLayout.LayoutParams paramsTvViewInfo = new RelativeLayout.LayoutParams(width,height);
			// A top margin of two rows places this label in the third row.
			paramsTvViewInfo.topMargin = height*2;
			tvViewInfo.setGravity(Gravity.CENTER_VERTICAL);
			mContentPopup.addView(tvViewInfo, paramsTvViewInfo);
			tvViewInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delegate.onClickButtonViewMatchInfo(pMatch);
					MatchActionPopup.this.dismiss();
				}
			});
			
			View ivViewInfo = new View(mContext);
			ivViewInfo.setBackgroundResource(R.drawable.view_match);
			RelativeLayout.LayoutParams paramsIvViewInfo = new RelativeLayout.LayoutParams(height,height);
			paramsIvViewInfo.leftMargin = height/4;
			paramsIvViewInfo.topMargin = height*2;
			mContentPopup.addView(ivViewInfo, paramsIvViewInfo);
		}
		
		// This runs outside the guard, so the dialog always gets the layout as its content.
		setContentView(mContentPopup);
	}
}
