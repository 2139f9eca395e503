/*
 * Builds a footer of five square buttons (home, save, undo, redo, hint) sized from the screen
 * width, and leaves the click handling to a subclass's onClick. The constructor stores the context
 * and width, lets initializeMode choose the active buttons from the mode, and only then calls
 * setupUI, which reads those flags while it creates the views. Enabled buttons get this object as
 * their click listener. Disabled buttons get no listener and are drawn at quarter opacity.
 */
package com.synerex.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.synerex.util.Utils;
import com.nineoldandroids.view.ViewHelper;
import com.somestudio.ccmonline.R;

/**
 *  Gồm 5 Button
 *  Mỗi Button 50x50
 *  -  Start X = 23:    Home
 *  - 119:    Save
 *  - 215:    Undo
 *  - 311:    Redo
 *  - 407:    Hint
 *  
 *  Mode 1 và 4: không cho hint
 */

public abstract class Play_Footer_Layout extends RelativeLayout implements
		View.OnClickListener {
	private Context mContext;
	private int width;
	/**
	 * Enable flags in display order: home, save, undo, redo, hint. A mode outside 0–4 keeps this
	 * all-true initializer.
	 */
	private boolean[] button_Enable = {true, true, true, true, true};
	
	public Play_Footer_Layout(Context context, int screen_width, int mode) {
		super(context);
		mContext = context;
		width = screen_width;
		// This has to run before setupUI, because setupUI reads button_Enable once to attach
		// listeners and set the alpha.
		initializeMode(mode);
		setupUI();
	}
	
	private void initializeMode(int mode) {
		// Modes 1 and 4 disable only the hint button (index 4). Modes 0, 2 and 3 enable all five.
		switch (mode) {
		case 0:
			button_Enable = new boolean[]{true, true, true, true, true};
			break;

		case 1:
			button_Enable = new boolean[]{true, true, true, true, false};
			break;
			
		case 2:
			button_Enable = new boolean[]{true, true, true, true, true};
			break;
			
		case 3:
			button_Enable = new boolean[]{true, true, true, true, true};
			break;
			
		case 4:
			button_Enable = new boolean[]{true, true, true, true, false};
			break;
		
		default:
			break;
		}
	}

	private void setupUI() {
		Button btnHome = new Button(mContext);
		btnHome.setId(R.id.play_footer_home);
		btnHome.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_home, R.drawable.btn_home, 0));
		// HOME , SAVE , UNDO , REDO , HINT 50x50
		@SuppressWarnings("deprecation")
		LayoutParams params = new LayoutParams(width * 50 / 480,
				width * 50 / 480);
		// Sizes and margins are set on a 480-wide design and scaled by width/480 with integer
		// division. At width 720 a button is 75 px and this margin is 34 px, since 23*720/480 =
		// 34.5 is truncated.
		params.leftMargin = width * 23 / 480;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Each button is placed by its own left margin from the parent's left edge, not relative
		// to its neighbour. The buttons sit at 23, 119, 215, 311 and 407 design units, 96 apart.
		addView(btnHome, params);
		// A disabled button stays on screen but has no listener, so a tap on it does nothing. The
		// 0.25 alpha only shows that it is off.
		if(button_Enable[0]){
			btnHome.setOnClickListener(this);
		}else
			ViewHelper.setAlpha(btnHome, 0.25f);

		Button btnSave = new Button(mContext);
		btnSave.setId(R.id.play_footer_save);
		btnSave.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.paper_loadsave, R.drawable.paper_loadsave, 0));
		// SAVE , UNDO , REDO , HINT 50x50
		@SuppressWarnings("deprecation")
		LayoutParams params1 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		params1.leftMargin = width * 119 / 480;
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(btnSave, params1);
		if(button_Enable[1]){
			btnSave.setOnClickListener(this);
		}else
			ViewHelper.setAlpha(btnSave, 0.25f);

		Button btnUndo = new Button(mContext);
		btnUndo.setId(R.id.play_footer_undo);
		btnUndo.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.paper_undo, R.drawable.paper_undo, 0));
		// SAVE , UNDO , REDO , HINT 50x50
		@SuppressWarnings("deprecation")
		LayoutParams params2 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		params2.leftMargin = width * 215 / 480;
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(btnUndo, params2);
		if(button_Enable[2]){
			btnUndo.setOnClickListener(this);
		}else
			ViewHelper.setAlpha(btnUndo, 0.25f);

		Button btnRedo = new Button(mContext);
		btnRedo.setId(R.id.play_footer_redo);
		btnRedo.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.paper_redo, R.drawable.paper_redo, 0));
		// SAVE , UNDO , REDO , HINT 50x50
		@SuppressWarnings("deprecation")
		LayoutParams params3 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		params3.leftMargin = width * 311 / 480;
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(btnRedo, params3);
		if(button_Enable[3]){
			btnRedo.setOnClickListener(this);
		}else
			ViewHelper.setAlpha(btnRedo, 0.25f);

		Button btnHint = new Button(mContext);
		btnHint.setId(R.id.play_footer_hint);
		btnHint.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_hint, R.drawable.btn_hint, 0));
		// SAVE , UNDO , REDO , HINT 50x50
		@SuppressWarnings("deprecation")
		LayoutParams params4 = new LayoutParams(width * 50 / 480, width * 50 / 480);
		params4.leftMargin = width * 407 / 480;
		params4.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(btnHint, params4);
		// This is false in modes 1 and 4, so the hint is dimmed. At width 720 it sits at
		// 407*720/480 = 610 px.
		if(button_Enable[4]){
			btnHint.setOnClickListener(this);
		}else
			ViewHelper.setAlpha(btnHint, 0.25f);
	}

}
