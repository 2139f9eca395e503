/*
 * Builds a centered popup in which the player picks red or black and types a bet, then hands both
 * to onClickPlay from IChessPlay, which a concrete subclass supplies. The constructor builds every
 * view at once, so show() only has to display the window, and the same instance can be shown again
 * with its last choices. The two radio listeners write the side into select. The OK handler reads
 * it together with the typed bet, checks the bet, and dismisses the window only after onClickPlay
 * has been called.
 */
package com.synerex.online.posture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.delegate.IChessPlay;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

public abstract class RequestSolvePopup implements IChessPlay {

	/**
	 * Holds the side later passed to onClickPlay; it starts at 0 through the initial
	 * rdbRed.setChecked(true) and afterwards follows whichever radio button was checked last.
	 */
	private int select = 0; // 0: red , 1: black

	private PopupWindow mPopup;
	private int width, height;
	private View parent;
	private Context mContext;

	private EditText edtBet;

	public RequestSolvePopup(Context context, int width, int height, View parent) {
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.parent = parent;
		initUI();
	}

	/**
	 * Every size, margin and text size here is a pixel value laid out for a 480-pixel-wide
	 * reference and scaled by width / 480 with integer division, so a 412 value becomes 618 when
	 * width is 720.
	 */
	private void initUI() {
		mPopup = new PopupWindow(mContext);
		mPopup.setFocusable(true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		// Both dimensions come from width, so the 412:377 shape holds on any screen; for width 720
		// the height is 720 * 377 / 480 = 565 after truncation.
		mPopup.setWidth(width * 412 / 480);
		mPopup.setHeight(width * 377 / 480);
		mPopup.setAnimationStyle(R.style.Fade);

		RelativeLayout rlPopup = new RelativeLayout(mContext);
		rlPopup.setBackgroundResource(R.drawable.bg_player);
		mPopup.setContentView(rlPopup);

		TextView tvTitle = new TextView(mContext);
		tvTitle.setText(LanguageController.getValue("_T_REQUEST_SOLVE"));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * width / 480);
		tvTitle.setTextColor(Color.rgb(249, 194, 75));
		tvTitle.setTypeface(Global.tf_miriad_bold);
		RelativeLayout.LayoutParams rlpTitle = new RelativeLayout.LayoutParams(
				412 * width / 480, 60 * width / 480);
		rlpTitle.topMargin = 2 * width / 480;
		tvTitle.setGravity(Gravity.CENTER);
		rlPopup.addView(tvTitle, rlpTitle);

		TextView tvAsk = new TextView(mContext);
		tvAsk.setText(LanguageController.getValue("_T_POSTURE_ASK_SIDE"));
		tvAsk.setGravity(Gravity.CENTER);
		tvAsk.setTextColor(Color.rgb(254, 239, 135));
		tvAsk.setTypeface(Global.tf_Roboto);
		tvAsk.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 480);
		RelativeLayout.LayoutParams rlpAsk = new RelativeLayout.LayoutParams(
				412 * width / 480, 120 * width / 480);
		rlpAsk.topMargin = 60 * width / 480;
		rlPopup.addView(tvAsk, rlpAsk);

		final RadioButton rdbRed = new RadioButton(mContext);
		rdbRed.setBackgroundDrawable(Utils.getStateButton(
				mContext, R.drawable.select, R.drawable.unselect, 1));
		// An empty drawable replaces the stock radio circle so only the select/unselect background
		// shows the checked state.
		rdbRed.setButtonDrawable(new BitmapDrawable());
		RelativeLayout.LayoutParams rlpRdbRed = new RelativeLayout.LayoutParams(
				45 * width / 480, 45 * width / 480);
		rlpRdbRed.leftMargin = 30 * width / 480;
		rlpRdbRed.topMargin = 180 * width / 480;
		rlPopup.addView(rdbRed, rlpRdbRed);

		final Button btnRed = new AutoScaleTextView(mContext,
				24 * width / 480);
		btnRed.setText(LanguageController.getValue("_T_TEAM_RED"));
		btnRed.setGravity(Gravity.CENTER_VERTICAL);
		btnRed.setTypeface(Global.tf_Roboto);
		btnRed.setSingleLine();
		btnRed.setTextColor(Color.rgb(254, 239, 135));
		RelativeLayout.LayoutParams rlpBtnRed = new RelativeLayout.LayoutParams(
				90 * width / 480, 45 * width / 480);
		rlpBtnRed.leftMargin = 90 * width / 480;
		rlpBtnRed.topMargin = 180 * width / 480;
		rlPopup.addView(btnRed, rlpBtnRed);

		final RadioButton rdbBlack = new RadioButton(mContext);
		rdbBlack.setBackgroundDrawable(Utils.getStateButton(
				mContext, R.drawable.select, R.drawable.unselect, 1));
		rdbBlack.setButtonDrawable(new BitmapDrawable());
		RelativeLayout.LayoutParams rlpRdbBlack = new RelativeLayout.LayoutParams(
				45 * width / 480, 45 * width / 480);
		rlpRdbBlack.leftMargin = 236 * width / 480;
		rlpRdbBlack.topMargin = 180 * width / 480;
		rlPopup.addView(rdbBlack, rlpRdbBlack);

		final Button btnBlack = new AutoScaleTextView(mContext,
				20 * width / 480);
		btnBlack.setText(LanguageController.getValue("_T_TEAM_BLACK"));
		btnBlack.setGravity(Gravity.CENTER_VERTICAL);
		btnBlack.setTypeface(Global.tf_Roboto);
		btnBlack.setSingleLine();
		btnBlack.setTextColor(Color.rgb(233, 233, 145));
		RelativeLayout.LayoutParams rlpBtnBlack = new RelativeLayout.LayoutParams(
				90 * width / 480, 45 * width / 480);
		rlpBtnBlack.leftMargin = 296 * width / 480;
		rlpBtnBlack.topMargin = 180 * width / 480;
		rlPopup.addView(btnBlack, rlpBtnBlack);

		// The two radio buttons share no RadioGroup, so each listener unchecks the other; a
		// checked RadioButton ignores taps on itself, so exactly one of the pair stays checked.
		// Unchecking fires the other listener with isChecked false, which the guard ignores, so
		// the calls do not loop.
		rdbRed.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					select = 0;
					rdbBlack.setChecked(false);
				}
			}
		});
		rdbBlack.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					select = 1;
					rdbRed.setChecked(false);
				}
			}
		});
		// Runs after both listeners are attached so the red listener fires, giving the starting
		// state of select at 0 and black unchecked.
		rdbRed.setChecked(true);

		TextView tvBet = new AutoScaleTextView(mContext,
				24 * width / 480);
		tvBet.setGravity(Gravity.CENTER);
		tvBet.setTypeface(Global.tf_Roboto);
		tvBet.setTextColor(Color.rgb(254, 239, 135));
		tvBet.setText(LanguageController.getValue("_T_POSTURE_BET_SCORE") + ":");
		tvBet.setSingleLine();
		RelativeLayout.LayoutParams rlpTvBet = new RelativeLayout.LayoutParams(
				110 * width / 480, 43 * width / 480);
		rlpTvBet.leftMargin = 40 * width / 480;
		rlpTvBet.topMargin = 240 * width / 480;
		rlPopup.addView(tvBet, rlpTvBet);

		edtBet = new EditText(mContext);
		// Number input limits the keyboard to digits, but the text can still be empty or too long
		// for an int, which the OK handler catches.
		edtBet.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtBet.setText("10");
		edtBet.setSingleLine();
		edtBet.setPadding(5, -1, 5, -1);
		edtBet.setTypeface(Global.tf_miriad);
		edtBet.setBackgroundResource(R.drawable.edt_bet_score);
		edtBet.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * width / 480);
		edtBet.setTextColor(Color.rgb(254, 239, 135));
		edtBet.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		RelativeLayout.LayoutParams rlpEdtBet = new RelativeLayout.LayoutParams(
				150 * width / 480, 43 * width / 480);
		rlpEdtBet.leftMargin = 180 * width / 480;
		rlpEdtBet.topMargin = 240 * width / 480;
		rlPopup.addView(edtBet, rlpEdtBet);

		TextView tvOk = new AutoScaleTextView(mContext,
				20 * width / 480);
		tvOk.setBackgroundDrawable(Utils.getStateButton(
				mContext, R.drawable.posture_btn_active, R.drawable.posture_btn, 0));
		tvOk.setGravity(Gravity.CENTER);
		tvOk.setTypeface(Global.tf_Roboto);
		tvOk.setTextColor(Color.rgb(239, 217, 108));
		tvOk.setText(LanguageController.getValue("_T_COMMON_BTN_OK"));
		tvOk.setSingleLine();
		RelativeLayout.LayoutParams rlpTvOK = new RelativeLayout.LayoutParams(
				110 * width / 480, 43 * width / 480);
		rlpTvOK.leftMargin = 71 * width / 480;
		rlpTvOK.topMargin = 312 * width / 480;
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order, and the first failure shows its toast and returns with the
				// popup still open. Empty or non-integer text, including digits beyond int range,
				// fails parsing. Then anything above 200 is refused, then a negative value or one
				// above ChessCore.GetClientContextScore(). With a score of 150, a bet of 250 gets
				// the maximum message, 180 gets the current-score message, and 0 through 150 pass.
				int bet;
				try {
					bet = Integer.parseInt(edtBet.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(
							mContext,
							LanguageController
									.getValue("_T_POSTURE_NUMBER_FORMAT_EXCEPTION")
									+ "!", Toast.LENGTH_SHORT).show();
					return;
				}

				if (bet > 200) {
					Toast.makeText(
							mContext,
							LanguageController
									.getValue("_T_POSTURE_BET_SCORE_MAX") + "!",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (bet < 0 || bet > ChessCore.GetClientContextScore()) {
					Toast.makeText(
							mContext,
							LanguageController
									.getValue("_T_POSTURE_BET_LARGER_THAN_CURRENT")
									+ "!", Toast.LENGTH_LONG).show();
					return;
				}
				// The popup closes only after the callback has received the side and bet.
				onClickPlay(select, bet);
				mPopup.dismiss();
			}
		});
		rlPopup.addView(tvOk, rlpTvOK);

		TextView tvCancel = new AutoScaleTextView(mContext, 20 * width / 480);
		tvCancel.setGravity(Gravity.CENTER);
		tvCancel.setTypeface(Global.tf_Roboto);
		tvCancel.setTextColor(Color.rgb(239, 217, 108));
		tvCancel.setText(LanguageController.getValue("_T_COMMON_BTN_CANCEL"));
		tvCancel.setSingleLine();
		RelativeLayout.LayoutParams rlpTvCancel = new RelativeLayout.LayoutParams(
				110 * width / 480, 43 * width / 480);
		rlpTvCancel.leftMargin = 231 * width / 480;
		rlpTvCancel.topMargin = 312 * width / 480;
		tvCancel.setBackgroundDrawable(Utils.getStateButton(
				mContext, R.drawable.posture_btn_active, R.drawable.posture_btn, 0));
		// Cancel closes the window without calling onClickPlay, so no side or bet is reported.
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
			}
		});
		rlPopup.addView(tvCancel, rlpTvCancel);
	}

	public void dismiss() {
		mPopup.dismiss();
	}

	/**
	 * Returns the live window so callers can query or adjust it, for example isShowing().
	 */
	public PopupWindow getPopUp() {
		return mPopup;
	}

	/**
	 * Centers the popup in the window that holds parent; parent must already be attached to a
	 * window for showAtLocation to work.
	 */
	public void show() {
		mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
