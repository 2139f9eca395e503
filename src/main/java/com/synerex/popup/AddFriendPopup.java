/*
 * Builds a full-size popup for sending a friend request, with a header holding back and send
 * buttons over a panel with an identifier field and a message box. The constructor builds the view
 * tree once. The PopupWindow itself is created on the first show() call and reused, so hide() does
 * nothing until then. Pressing send checks that both fields have text and checks the identifier as
 * an email only when accountType is 0. It then calls ChessCore.RequestAddFriend on a background
 * thread and closes the popup only when that call returns 0.
 */
package com.synerex.popup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

public class AddFriendPopup {

	private int width, height;
	private PopupWindow pw;
	private Context mContext;
	private View parent;
	/**
	 * Sets what the identifier field means: 0 requires a valid email address before sending, 1
	 * labels the field as a Facebook id, and every value is passed unchanged to
	 * ChessCore.RequestAddFriend.
	 */
	private int accountType;

	private EditText edtMess, edtEmail;

	private RelativeLayout rlPopup;
	/**
	 * View ids that the RelativeLayout rules in setupUI use to place the message row below these
	 * two labels and the edit boxes to their right; they only need to differ from each other
	 * within the same panel.
	 */
	public static final int id_email = 5, id_message = 7;

	public AddFriendPopup(Context context, int width, int height, View parent,
			int type) {
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.parent = parent;
		this.accountType = type;
		setupUI();
	}

	/**
	 * The null check makes the build run only once per instance, so the fields and their text
	 * survive hide() and later show() calls. Header parts are sized from a 480-pixel reference
	 * scaled by width / 480, and panel parts from fractions of width.
	 */
	private void setupUI() {
		if (rlPopup == null) {
			rlPopup = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lp_rl = new RelativeLayout.LayoutParams(
					width, height);
			rlPopup.setLayoutParams(lp_rl);
			rlPopup.setBackgroundResource(R.drawable.foreground);

			View vtHeader = new View(mContext);
			vtHeader.setBackgroundResource(R.drawable.default_header);
			RelativeLayout.LayoutParams lpheader = new RelativeLayout.LayoutParams(
					width, 64 * width / 480);
			rlPopup.addView(vtHeader, lpheader);

			Button btnBack = new Button(mContext);
			btnBack.setBackgroundDrawable(Utils.getStateButton(
					mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
			RelativeLayout.LayoutParams rl_btnback = new RelativeLayout.LayoutParams(
					64 * width / 480, 64 * width / 480);
			rlPopup.addView(btnBack, rl_btnback);
			btnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});

			TextView tvLabel = new AutoScaleTextView(mContext, width / 12);
			tvLabel.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
			tvLabel.setTextColor(Color.rgb(254, 219, 101));
			tvLabel.setTypeface(Global.tf_miriad_bold);
			tvLabel.setText(LanguageController.getValue("_T_ONLINE_ADDFRIEND"));
			tvLabel.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams lp_tvLabel = new RelativeLayout.LayoutParams(
					width / 2, 64 * width / 480);
			// The title takes the middle half of the header, leaving width / 4 on each side for
			// the 64-unit back and send buttons; at width 480 it spans 120 to 360.
			lp_tvLabel.leftMargin = width / 4;
			rlPopup.addView(tvLabel, lp_tvLabel);

			Button btnRequest = new Button(mContext);
			btnRequest.setBackgroundDrawable(Utils.getStateButton(
					mContext, R.drawable.btn_request_active, R.drawable.btn_request, 0));
			RelativeLayout.LayoutParams lp_btnRequest = new RelativeLayout.LayoutParams(
					64 * width / 480, 64 * width / 480);
			lp_btnRequest.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlPopup.addView(btnRequest, lp_btnRequest);
			btnRequest.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both fields are read at tap time on the UI thread and captured as finals, so
					// the background task sends exactly these strings.
					final String email = edtEmail.getText().toString();
					final String message = edtMess.getText().toString();
					// Only truly empty text counts as missing; a value made only of spaces passes
					// this check.
					if (email.equalsIgnoreCase("")
							|| message.equalsIgnoreCase("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle(LanguageController
								.getValue("_T_ONLINE_ERROR"));
						builder.setIcon(R.drawable.ic_launcher);
						builder.setMessage(LanguageController
								.getValue("_T_ONLINE_NOTENOUGHINFO")
								+ "!");
						builder.setPositiveButton(
								LanguageController
										.getValue("_T_COMMON_BTN_OK"),
								new DialogInterface.OnClickListener() {
									// The empty listener only gives the dialog its OK button;
									// pressing it closes the dialog with no other effect.
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});
						builder.create().show(); // show dialog
					} else {
						// Email format is enforced only for accountType 0; any other type sends
						// whatever was typed.
						if (Utils.validateEmail(email) || (accountType != 0)) {
							// onPreExecute and onPostExecute run on the UI thread around
							// doInBackground, which makes the ChessCore request off it. The
							// spinner therefore appears before the request starts and is removed
							// once it returns.
							new AsyncTask<Object, Void, Integer>() {

								ProgressDialog progressDialog;

								@Override
								protected Integer doInBackground(
										Object... params) {
									return ChessCore.RequestAddFriend(email,
											accountType, message);
								}

								@Override
								protected void onPostExecute(Integer result) {
									if (progressDialog != null) {
										if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
									// A result of 0 counts as success and closes the popup. Any
									// other code shows a failure toast and leaves the popup and
									// its text in place for another try.
									if (result == 0) {
										Toast.makeText(
												mContext,
												LanguageController
														.getValue("_T_ONLINE_FRIENDREQUESTSENT"),
												Toast.LENGTH_SHORT).show();
										pw.dismiss();
									} else {
										Toast.makeText(
												mContext,
												LanguageController
														.getValue("_T_ONLINE_REQUESTNOTSENT")
														+ "!",
												Toast.LENGTH_SHORT).show();
									}
									super.onPostExecute(result);
								}

								@Override
								protected void onPreExecute() {
									progressDialog = new ProgressDialog(
											mContext);
									progressDialog
											.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									progressDialog
											.setMessage("Sending your friend request...");
									progressDialog.show();
								}

							}.execute();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setTitle(LanguageController
									.getValue("_T_ONLINE_ERROR"));
							builder.setIcon(R.drawable.ic_launcher);
							builder.setMessage(LanguageController
									.getValue("_T_ONLINE_INVALIDEMAIL")
									+ "!");
							builder.setPositiveButton(
									LanguageController
											.getValue("_T_COMMON_BTN_OK"),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									});
							builder.create().show(); // show dialog
						}
					}
				}
			});

			// The panel starts 80 units down, just under the 64-unit header, and is 2 * width / 3
			// tall, so at width 480 it sits at top 80 with height 320; inside fills it.
			RelativeLayout rl = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lp_rl_ = new RelativeLayout.LayoutParams(
					width, 2 * width / 3);
			rl.setBackgroundResource(R.drawable.appwidget_bg);
			lp_rl_.topMargin = 80 * width / 480;
			rlPopup.addView(rl, lp_rl_);

			RelativeLayout inside = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lp_rl1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			inside.setBackgroundResource(R.drawable.bg_his);
			rl.addView(inside, lp_rl1);

			TextView tvEmail = new TextView(mContext);
			tvEmail.setId(id_email);
			tvEmail.setTypeface(Global.tf_miriad_bold);
			// Any type except 1 gets the "Email" label, so 0 and unknown values look the same,
			// while 1 gets "FacebookId".
			if((accountType == 0) || !(accountType == 1)){
				tvEmail.setText("Email");
			}else if(accountType == 1){
				tvEmail.setText("FacebookId");
			}
			
			tvEmail.setTextColor(Color.BLACK);
			tvEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			tvEmail.setGravity(Gravity.CENTER_VERTICAL);
			// The label and edit box take 2/7 and 4/7 of the width side by side; at width 480 that
			// is 137 and 274 pixels, with rows 60 high and 13-pixel margins.
			RelativeLayout.LayoutParams lp_tvEmail = new RelativeLayout.LayoutParams(
					2 * width / 7, width / 8);
			lp_tvEmail.leftMargin = width / 36;
			lp_tvEmail.topMargin = width / 36;
			tvEmail.setLayoutParams(lp_tvEmail);
			inside.addView(tvEmail);

			edtEmail = new EditText(mContext);
			edtEmail.setHint(LanguageController
					.getValue("_T_ONLINE_EMAILFRIEND"));
			edtEmail.setTypeface(Global.tf_miriad);
			edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			edtEmail.setTextColor(Color.parseColor("#000000"));
			edtEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 24);
			edtEmail.setBackgroundResource(R.drawable.chat_input);
			RelativeLayout.LayoutParams lp_edtEmail = new RelativeLayout.LayoutParams(
					4 * width / 7, width / 8);
			// RIGHT_OF refers to the label by its id, which is why tvEmail was given id_email
			// before this rule.
			lp_edtEmail.addRule(RelativeLayout.RIGHT_OF, tvEmail.getId());
			lp_edtEmail.topMargin = width / 36;
			edtEmail.setLayoutParams(lp_edtEmail);
			inside.addView(edtEmail);

			TextView tvMessage = new TextView(mContext);
			tvMessage.setId(id_message);
			tvMessage.setTypeface(Global.tf_miriad_bold);
			tvMessage.setText(LanguageController.getValue("_T_ONLINE_MESSAGE"));
			tvMessage.setTextColor(Color.BLACK);
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			tvMessage.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp_tvMessage = new RelativeLayout.LayoutParams(
					2 * width / 7, width / 8);
			lp_tvMessage.addRule(RelativeLayout.BELOW, tvEmail.getId());
			lp_tvMessage.leftMargin = width / 36;
			lp_tvMessage.topMargin = width / 36;
			tvMessage.setLayoutParams(lp_tvMessage);
			inside.addView(tvMessage);

			edtMess = new EditText(mContext);
			edtMess.setGravity(Gravity.LEFT | Gravity.TOP);
			edtMess.setHint(LanguageController
					.getValue("_T_ONLINE_TYPEMESSAGE"));
			edtMess.setTypeface(Global.tf_miriad);
			edtMess.setTextColor(Color.parseColor("#000000"));
			edtMess.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 24);
			edtMess.setBackgroundResource(R.drawable.chat_input);
			edtMess.setLineSpacing(width / 72, 1);
			// The message box is three rows tall (3/8 of width, 180 at width 480) and sits below
			// the email label and right of the message label, so it lines up with edtEmail.
			RelativeLayout.LayoutParams lp_edtMess = new RelativeLayout.LayoutParams(
					4 * width / 7, width * 3 / 8);
			lp_edtMess.addRule(RelativeLayout.RIGHT_OF, tvMessage.getId());
			lp_edtMess.addRule(RelativeLayout.BELOW, tvEmail.getId());
			lp_edtMess.topMargin = width / 36;
			inside.addView(edtMess, lp_edtMess);
		}
	}

	/**
	 * Does nothing before the first show() has created the window, or when the window is already
	 * closed.
	 */
	public void hide() {
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
			}
		}
	}

	/**
	 * Creates the PopupWindow on first use with the full width and height and rlPopup as its
	 * content. Focusable lets the edit boxes take keyboard input, and outside-touchable with a
	 * background drawable lets a touch outside the window close it. Later calls reuse the window,
	 * so earlier field text remains.
	 */
	public void show() {
		if (pw == null) {
			pw = new PopupWindow(mContext);
			pw.setContentView(rlPopup);
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setWidth(width);
			pw.setHeight(height);
		}
		pw.setAnimationStyle(R.style.Fade);
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Works like show() but fills the identifier field first, replacing any earlier text, while
	 * the message box keeps what it had.
	 */
	public void show(String email) {
		if (pw == null) {
			pw = new PopupWindow(mContext);
			pw.setContentView(rlPopup);
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setWidth(width);
			pw.setHeight(height);
		}
		edtEmail.setText(email);
		pw.setAnimationStyle(R.style.Fade);
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
