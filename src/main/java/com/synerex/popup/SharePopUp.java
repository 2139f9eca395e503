/*
 * Shows a dialog with no title that offers to share the app by email. It has a header row and one
 * email row, each height pixels tall, on a layout 2*height tall. Tapping the email row passes a
 * prefilled subject and a Play Store link to Utils.sendEmail and then closes the dialog.
 */
package com.synerex.popup;

import android.app.Activity;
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
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class SharePopUp extends Dialog {
	private Context mContext;
	private int width, height;

	public SharePopUp(Context context, int w, int h) {
		super(context);
		// requestWindowFeature must be called before setContentView, and initUI() calls
		// setContentView, so this line has to stay ahead of initUI().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		this.width = w;
		this.height = h;
		initUI();
	}

	private void initUI() {
		final Paint p = new Paint();
		p.setColor(Color.rgb(223, 223, 223));
		RelativeLayout rlParent = new RelativeLayout(mContext) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				// Draws separator lines at multiples of the row height, from 2*height to 5*height.
				// With height 80 they fall at y = 160, 240, 320 and 400.
				for (int i = 2; i < 6; i++) {
					canvas.drawLine(0, height * i, width, height * i, p);
				}
			}
		};
		rlParent.setLayoutParams(new RelativeLayout.LayoutParams(width,
				height * 2));
		rlParent.setBackgroundResource(R.drawable.foreground);
		setContentView(rlParent);

		View rlHeader = new TextView(mContext);
		rlHeader.setBackgroundResource(R.drawable.default_header);
		((TextView) rlHeader).setText(LanguageController.getValue("_T_ONLINE_SHAREWITHFRIEND"));
		((TextView) rlHeader).setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
		((TextView) rlHeader).setTextColor(Color.rgb(240, 240, 240));
		((TextView) rlHeader).setTypeface(Global.tf_miriad_bold);
		RelativeLayout.LayoutParams lpHeader = new RelativeLayout.LayoutParams(width, height);
		((TextView) rlHeader).setGravity(Gravity.CENTER);
		rlParent.addView(rlHeader, lpHeader);

		final TextView txvEmail = new TextView(mContext);
		txvEmail.setBackgroundResource(R.drawable.bg_state_selector);
		txvEmail.setText("Email");
		// Left padding of 1.5 row heights makes room for the icon added below, which spans
		// height/4 to 5/4 of the row height. With height 80 the icon covers x 20 to 100 and the
		// text starts at 120.
		txvEmail.setPadding(height*3/2, 0, 0, 0);
		txvEmail.setTypeface(Global.tf_miriad);
		txvEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
		txvEmail.setTextColor(Color.rgb(100, 100, 100));
		RelativeLayout.LayoutParams lpEm = new RelativeLayout.LayoutParams(
				width, height);
		lpEm.topMargin = height;
		txvEmail.setGravity(Gravity.CENTER_VERTICAL);
		rlParent.addView(txvEmail, lpEm);
		
		txvEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One empty recipient leaves the address for the user to fill in. mContext is cast
				// to Activity, so the dialog must be built with an Activity context.
				Utils.sendEmail(new String[]{""}, "Chinese Chess Master " + Global.versionName,
						"Dear friends, \nCheck out this application at:\n*Play Store:\nhttps://play.google.com/store/apps/details?id=" + Global.packageName + "\nSent from my phone.",
						(Activity) mContext);
				dismiss();
			}
		});
		
		View viEmail = new View(mContext);
		viEmail.setBackgroundResource(R.drawable.ic_share_email);
		RelativeLayout.LayoutParams lpEmail = new RelativeLayout.LayoutParams(height, height);
		lpEmail.leftMargin = height/4;
		lpEmail.topMargin = height;
		// Added last, so the icon is drawn over the email row's background in the same row.
		rlParent.addView(viEmail, lpEmail);
	}
}
