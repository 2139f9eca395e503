/*
 * Inflates a footer from a layout resource into itself and wires its exit, draw, surrender,
 * setting and hint buttons, leaving the reactions to a subclass's onClick. initializeMode sets
 * which of the first four buttons respond before setupUI_2 runs. A disabled button is dimmed to
 * quarter opacity and gets no listener. The hint button is always wired, and its container is
 * shown or removed according to ConfigEnvironment.isHintOnline.
 */
package com.synerex.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synerex.online.data.remote.ConfigEnvironment;
import com.synerex.util.Utils;
import com.nineoldandroids.view.ViewHelper;
import com.somestudio.ccmonline.R;

public abstract class Play_Footer_Layout_Online extends RelativeLayout 
						implements View.OnClickListener{
	private Context mContext;
	private int width;
	/**
	 * Flags for exit, draw, surrender and setting, in that order. The hint button has no flag.
	 */
	private boolean[] button_Enable = {true, true, true, true};
	
	public Play_Footer_Layout_Online(Context context, int screen_width, int mode) {
		super(context);
		mContext = context;
		width = screen_width;
		initializeMode(mode);
		setupUI_2();
	}
	
	private void initializeMode(int mode) {
		// Mode 0 keeps only exit and setting active and dims draw and surrender. Mode 1 enables
		// all four. Any other mode keeps the all-true initializer.
		switch (mode) {
		case 0:
			button_Enable = new boolean[]{true, false, false, true};
			break;

		case 1:
			button_Enable = new boolean[]{true, true, true, true};
			break;
		
		default:
			break;
		}
	}
	
	private void setupUI_2(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With attachToRoot true, inflate adds the content to this layout and returns this layout,
		// so the findViewById calls below search this view.
		View convertView = inflater.inflate(R.layout.layout_footer_play_online, this, true);
		
		// Mỗi Button 50x50
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 50 / 480,
				width * 50 / 480);
		
		// All five buttons share one params instance, a width*50/480 square (50 px at width 480).
		Button btnExit = (Button) convertView.findViewById(R.id.play_footer_thoat);
		btnExit.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.ic_play_thoat_focus, R.drawable.ic_play_thoat, 0));
		btnExit.setLayoutParams(params);
		if (button_Enable[0]) {
			btnExit.setOnClickListener(this);
		} else
			ViewHelper.setAlpha(btnExit, 0.25f);
		
		Button btnDraw = (Button) convertView.findViewById(R.id.play_footer_hoa);
		btnDraw.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.ic_play_hoa_focus, R.drawable.ic_play_hoa, 0));
		btnDraw.setLayoutParams(params);
		if (button_Enable[1]) {
			btnDraw.setOnClickListener(this);
		} else
			ViewHelper.setAlpha(btnDraw, 0.25f);
		
		Button btnSurrender = (Button) convertView.findViewById(R.id.play_footer_thua);
		btnSurrender.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.ic_play_thua_focus, R.drawable.ic_play_thua, 0));
		btnSurrender.setLayoutParams(params);
		if (button_Enable[2]) {
			btnSurrender.setOnClickListener(this);
		} else
			ViewHelper.setAlpha(btnSurrender, 0.25f);
		
		Button btnSetting = (Button) convertView.findViewById(R.id.play_footer_setting);
		btnSetting.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.ic_play_setting_focus, R.drawable.ic_play_setting, 0));
		btnSetting.setLayoutParams(params);
		if (button_Enable[3]) {
			btnSetting.setOnClickListener(this);
		} else
			ViewHelper.setAlpha(btnSetting, 0.25f);
		
		LinearLayout btnHintLayout = (LinearLayout) convertView.findViewById(R.id.layoutHint);
		Button btnHint = (Button) convertView.findViewById(R.id.play_footer_hint);
		btnHint.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_hint, R.drawable.btn_hint, 0));
		btnHint.setLayoutParams(params);
		// Unlike the other four, the hint listener is set unconditionally. Only the visibility of
		// layoutHint below decides whether the button can be reached.
		btnHint.setOnClickListener(this);
		if (ConfigEnvironment.isHintOnline) {
			btnHintLayout.setVisibility(View.VISIBLE);
		} else {
			// GONE is used rather than INVISIBLE, so the hint container takes no space in the
			// layout.
			btnHintLayout.setVisibility(View.GONE);
		}
	}
}
