/*
 * Abstract dialog that builds a four-row menu in code: a title row, then start, load and save
 * rows, each with an icon at the left. Every row is width wide and height tall, so the menu is 4 ×
 * height. The three text rows register the dialog itself as their click listener and carry
 * distinct ids, so a subclass's onClick tells them apart by view id.
 */
package com.synerex.online.posture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

public abstract class CreatePosturePopup extends Dialog implements OnClickListener {
	private Context mContext;
	/**
	 * width is the full menu width; height is the height of one row, and every size and offset
	 * below scales from it.
	 */
	private int width, height;

	public CreatePosturePopup(Context context, int width, int height) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		this.width = width;
		this.height = height;
		// initUI runs inside the constructor, so it must not depend on subclass fields, which are
		// not yet assigned at that point.
		initUI();
	}

	private void initUI() {
		final Paint p = new Paint();
		p.setColor(Color.rgb(223, 223, 223));
		// A ViewGroup skips onDraw while willNotDraw is set; the background set below clears that
		// flag, so these separator lines get drawn.
		RelativeLayout rl = new RelativeLayout(mContext) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);

				for (int i = 2; i < 6; i++) {
					// Lines sit at y = 2h, 3h, 4h, 5h. With height 60 they fall at 120, 180, 240
					// and 300 px, spanning the full width.
					canvas.drawLine(0, height * i, width, height * i, p);
				}
			}
		};
		// Four rows of height each; with height 60 the layout is 240 px tall.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height * 4);
		rl.setLayoutParams(rllp);
		rl.setBackgroundResource(R.drawable.foreground);
		setContentView(rl);

		TextView tvTitle = new TextView(mContext);
		tvTitle.setBackgroundResource(R.drawable.default_header);
		tvTitle.setText(LanguageController.getValue("_T_ONLINE_WHATDOYOUWANT"));
		// Text is one third of a row: height 60 gives 20 px.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
		tvTitle.setTextColor(Color.rgb(240, 240, 240));
		tvTitle.setTypeface(Global.tf_miriad_bold);

		RelativeLayout.LayoutParams rllpTitle = new RelativeLayout.LayoutParams(width, height);
		tvTitle.setGravity(Gravity.CENTER);
		rl.addView(tvTitle, rllpTitle);

		TextView tvPlay = new TextView(mContext);
		tvPlay.setBackgroundResource(R.drawable.bg_state_selector);
		tvPlay.setText(LanguageController.getValue("_T_POSTURE_START"));
		// Left padding of 1.5 × height keeps the text clear of the icon. With height 60 the icon
		// spans 15–75 px, and the text starts at 90 px.
		tvPlay.setPadding(height * 3 / 2, 0, 0, 0);
		tvPlay.setTypeface(Global.tf_miriad);
		tvPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
		tvPlay.setTextColor(Color.rgb(100, 100, 100));

		RelativeLayout.LayoutParams rllpNewGame = new RelativeLayout.LayoutParams(width, height);
		// A top margin of one row places this row directly under the title.
		rllpNewGame.topMargin = height;
		tvPlay.setGravity(Gravity.CENTER_VERTICAL);
		rl.addView(tvPlay, rllpNewGame);
		// The id lets the subclass's onClick recognize the start row.
		tvPlay.setId(R.id.create_posture_popup_play);
		tvPlay.setOnClickListener(this);

		View vIcNewGame = new View(mContext);
		vIcNewGame.setBackgroundResource(R.drawable.friend_popup_invite_play);

		RelativeLayout.LayoutParams rllpIcNewGame = new RelativeLayout.LayoutParams(height, height);
		// The icon is height square and indented by a quarter row, with the same top margin as its
		// text row.
		rllpIcNewGame.leftMargin = height / 4;
		rllpIcNewGame.topMargin = height;
		// The icon View has no listener, so it does not consume touches, and a tap on it falls
		// through to the row's TextView underneath.
		rl.addView(vIcNewGame, rllpIcNewGame);

		TextView tvLoadGame = new TextView(mContext);
		tvLoadGame.setBackgroundResource(R.drawable.bg_state_selector);
		tvLoadGame.setText(LanguageController.getValue("_T_MENU_LOADGAME"));
		tvLoadGame.setPadding(height * 3 / 2, 0, 0, 0);
		tvLoadGame.setTypeface(Global.tf_miriad);
		tvLoadGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
		tvLoadGame.setTextColor(Color.rgb(100, 100, 100));

		RelativeLayout.LayoutParams rllpLoadGame = new RelativeLayout.LayoutParams(width, height);
		// Second menu row, two rows down.
		rllpLoadGame.topMargin = height * 2;
		tvLoadGame.setGravity(Gravity.CENTER_VERTICAL);
		rl.addView(tvLoadGame, rllpLoadGame);
		// Load row id for the subclass's click handling.
		tvLoadGame.setId(R.id.create_posture_popup_load);
		tvLoadGame.setOnClickListener(this);

		View vIcLoadGame = new View(mContext);
		vIcLoadGame.setBackgroundResource(R.drawable.ic_load_posture);

		RelativeLayout.LayoutParams rllpIcLoadGame = new RelativeLayout.LayoutParams(height, height);
		rllpIcLoadGame.leftMargin = height / 4;
		rllpIcLoadGame.topMargin = height * 2;
		rl.addView(vIcLoadGame, rllpIcLoadGame);

		TextView tvSave = new TextView(mContext);
		tvSave.setBackgroundResource(R.drawable.bg_state_selector);
		tvSave.setText(LanguageController.getValue("_T_MENU_SAVEGAME"));
		tvSave.setPadding(height * 3 / 2, 0, 0, 0);
		tvSave.setTypeface(Global.tf_miriad);
		tvSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
		tvSave.setTextColor(Color.rgb(100, 100, 100));

		RelativeLayout.LayoutParams rllpSave = new RelativeLayout.LayoutParams(width, height);
		// Third menu row, three rows down, ending at the 4 × height bottom edge.
		rllpSave.topMargin = height * 3;
		tvSave.setGravity(Gravity.CENTER_VERTICAL);
		rl.addView(tvSave, rllpSave);
		// Save row id for the subclass's click handling.
		tvSave.setId(R.id.create_posture_popup_save);
		tvSave.setOnClickListener(this);

		View vIcSave = new View(mContext);
		vIcSave.setBackgroundResource(R.drawable.ic_save_posture);

		RelativeLayout.LayoutParams rllpIcSave = new RelativeLayout.LayoutParams(height, height);
		rllpIcSave.leftMargin = height / 4;
		rllpIcSave.topMargin = height * 3;
		rl.addView(vIcSave, rllpIcSave);
	}

}
