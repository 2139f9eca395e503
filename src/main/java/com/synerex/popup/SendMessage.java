/*
 * Shows a popup form for sending a message to a friend by email address. The constructor builds
 * the whole view tree once, show() wraps it in a PopupWindow and pre-fills the address, and
 * onClick() handles the back and send buttons. A send first closes the popup and hides the
 * keyboard. It then either shows an alert for an empty field or for an address that
 * Utils.validateEmail rejects, or it runs ChessCore.SendMessage on a background thread behind a
 * spinner and reports the outcome in a toast. setupUI() fills the two EditText fields that show()
 * and onClick() use, so it must run first, and the constructor ensures this.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

public class SendMessage implements View.OnClickListener {
	/**
	 * Created by the first show() and reused after that. It is null until then, which hide()
	 * allows for.
	 */
	private PopupWindow pw;
	private Context mContext;
	/**
	 * Popup size in pixels. Most layout sizes scale from a 480-pixel-wide design as width * n /
	 * 480.
	 */
	private int width, height;
	private View parent;
	private RelativeLayout rlPopup;
	private EditText edtEmail, edtMess;
	/**
	 * View ids that onClick() switches on to tell the two header buttons apart.
	 */
	private final int BTN_SEND_ID = 2;
	private final int BTN_BACK_ID = 3;

	public SendMessage(Context context, int w, int h, View parent) {
		this.mContext = context;
		this.width = w;
		this.height = h;
		this.parent = parent;
		setupUI();
	}
	
	/**
	 * Hides the soft keyboard for both fields, because either one may hold focus when a button is
	 * pressed.
	 */
	private void hideKeyboard() {
		Utils.hideKeyboard(mContext, edtEmail);
		Utils.hideKeyboard(mContext, edtMess);
	}

	/**
	 * Builds rlPopup once. It has a header row with a title and back and send buttons, and below
	 * it a panel with labelled email and message inputs. With width 480 the header is 64 pixels
	 * tall, and the panel starts 80 pixels down and is 320 pixels tall (width*2/3).
	 */
	private void setupUI() {
		if (rlPopup == null) {
			rlPopup = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lpRlParent = new RelativeLayout.LayoutParams(
					width, height);
			rlPopup.setLayoutParams(lpRlParent);
			rlPopup.setBackgroundColor(Color.WHITE);
			{// header
				View rlHeader = new View(mContext);
				rlHeader.setBackgroundResource(R.drawable.default_header);
				RelativeLayout.LayoutParams lpHeader = new RelativeLayout.LayoutParams(
						width, width * 64 / 480);
				rlPopup.addView(rlHeader, lpHeader);
				{// title header

					TextView txvTitle = new AutoScaleTextView(mContext, width / 12);
					txvTitle.setTypeface(Global.tf_miriad_bold);
					txvTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
					txvTitle.setTextColor(Color.rgb(254, 219, 101));
					txvTitle.setText(LanguageController
							.getValue("_T_ONLINE_MESSAGING"));
					txvTitle.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
							width * 240 / 480, width * 64 / 480);
					// The title takes half the width and is centred by a quarter-width left
					// margin. For width 480 it is 240 wide and starts at 120, which leaves room
					// for the 64-pixel buttons at each end.
					lpTitle.leftMargin = width * 120 / 480;
					rlPopup.addView(txvTitle, lpTitle);
				}
				{// btn back
					Button btnBack = new Button(mContext);
					btnBack.setId(BTN_BACK_ID);
					btnBack.setBackgroundDrawable(Utils.getStateButton(
							mContext, R.drawable.btn_back_active,
							R.drawable.btn_back, 0));
					RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(
							width * 64 / 480, width * 64 / 480);
					btnBack.setOnClickListener(SendMessage.this);
					rlPopup.addView(btnBack, lpBack);
				}

				{// btn send
					// Declared final so the message field's editor listener further down can click
					// it.
					final Button btnSend = new Button(mContext);
					btnSend.setId(BTN_SEND_ID);
					btnSend.setOnClickListener(SendMessage.this);
					btnSend.setBackgroundDrawable(Utils.getStateButton(
							mContext, R.drawable.btn_request_active,
							R.drawable.btn_request, 0));
					RelativeLayout.LayoutParams lpSend = new RelativeLayout.LayoutParams(width * 64 / 480,
							width * 64 / 480);
					// Pins the send button to the top right, opposite the back button.
					lpSend.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rlPopup.addView(btnSend, lpSend);
					
					{//RelativeLayout content
						RelativeLayout rlContentP = new RelativeLayout(mContext);
						RelativeLayout.LayoutParams lpContentP = new RelativeLayout.LayoutParams(width, width*2/3);
						rlContentP.setBackgroundResource(R.drawable.appwidget_bg);
						lpContentP.topMargin = width*80/480;
						rlPopup.addView(rlContentP, lpContentP);
						
						{//content input
							RelativeLayout rlInput = new RelativeLayout(mContext);
							RelativeLayout.LayoutParams lpInput = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							rlInput.setBackgroundResource(R.drawable.bg_his);
							rlContentP.addView(rlInput, lpInput);
					
							TextView txvEmail;
							{//email
								txvEmail = new TextView(mContext);
								// Ids 5 and 7 are what the RIGHT_OF and BELOW rules use to place
								// the inputs beside and under these labels.
								txvEmail.setId(5);
								txvEmail.setTypeface(Global.tf_miriad_bold);
								txvEmail.setText("Email");
								txvEmail.setTextColor(Color.BLACK);
								txvEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										width / 20);
								txvEmail.setGravity(Gravity.CENTER_VERTICAL);
								RelativeLayout.LayoutParams lpEmail = new RelativeLayout.LayoutParams(
										width * 2 / 7, width / 8);
								lpEmail.leftMargin = width / 36;
								lpEmail.topMargin = width / 36;
								rlInput.addView(txvEmail, lpEmail);
								{// edt email
									edtEmail = new EditText(mContext);
									edtEmail.setHint(LanguageController
											.getValue("_T_ONLINE_EMAILFRIEND"));
									edtEmail.setTypeface(Global.tf_miriad);
									edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
									edtEmail.setTextColor(Color
											.parseColor("#000000"));
									edtEmail.setTextSize(
											TypedValue.COMPLEX_UNIT_PX,
											width / 24);
									edtEmail.setBackgroundResource(R.drawable.chat_input);
									RelativeLayout.LayoutParams lpEmail1 = new RelativeLayout.LayoutParams(
											width * 4 / 7, width / 8);
									// The input sits right of the label. The label is 2/7 of the
									// width after a 1/36 margin, and the input is 4/7 wide. With
									// width 504 the label is 144 wide starting at 14, and the
									// input is 288 wide.
									lpEmail1.addRule(RelativeLayout.RIGHT_OF, txvEmail.getId());
									lpEmail1.topMargin = width/36;
									rlInput.addView(edtEmail, lpEmail1);
									// Next on the keyboard moves focus from the address to the
									// message field.
									edtEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
								}
							}

							{//message
								TextView txvPass = new TextView(mContext);
								txvPass.setId(7);
								txvPass.setTypeface(Global.tf_miriad_bold);
								txvPass.setText(LanguageController
										.getValue("_T_ONLINE_MESSAGE"));
								txvPass.setTextColor(Color.BLACK);
								txvPass.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										width / 20);
								txvPass.setGravity(Gravity.CENTER_VERTICAL);
								RelativeLayout.LayoutParams lpPass = new RelativeLayout.LayoutParams(
										width * 2 / 7, width / 8);
								lpPass.addRule(RelativeLayout.BELOW, txvEmail.getId());
								lpPass.leftMargin = width / 36;
								lpPass.topMargin = width/36;
								txvPass.setLayoutParams(lpPass);
								rlInput.addView(txvPass);
								
								{//edt mess
									edtMess = new EditText(mContext);
									edtMess.setGravity(Gravity.TOP | Gravity.LEFT);
									edtMess.setInputType(InputType.TYPE_CLASS_TEXT);
									edtMess.setHint(LanguageController.getValue("_T_ONLINE_TYPEMESSAGE"));
									edtMess.setTypeface(Global.tf_miriad);
									edtMess.setTextColor(Color.parseColor("#000000"));
									edtMess.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 24);
									edtMess.setBackgroundResource(R.drawable.chat_input);
									edtMess.setLineSpacing(width/72, 1.0f);
									// Three times the height of the email row (width*3/8 against
									// width/8) so several lines show, and text is anchored
									// top-left.
									RelativeLayout.LayoutParams lpPass1 = new RelativeLayout.LayoutParams(width * 4/7, width * 3/8);
									lpPass1.addRule(RelativeLayout.RIGHT_OF, txvPass.getId());
									lpPass1.addRule(RelativeLayout.BELOW, txvEmail.getId());
									lpPass1.topMargin = width/36;
									rlInput.addView(edtMess, lpPass1);
									edtMess.setImeOptions(EditorInfo.IME_ACTION_DONE);
								}
							}
							
							// Done on the keyboard goes through the same onClick() send path as
							// tapping the button. Returning false still lets the default Done
							// handling run.
							edtMess.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
									if (actionId == EditorInfo.IME_ACTION_DONE)
										btnSend.performClick();
									
									return false;
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing if the popup was never created or is already closed.
	 */
	public void hide() {
		if (pw != null && pw.isShowing())
			pw.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back only closes the popup. Typed text stays in the fields until show() replaces the
		// address.
		case BTN_BACK_ID:
			hideKeyboard();
			hide();
			break;
		case BTN_SEND_ID:
			// The popup and keyboard close before the fields are checked, so any error alert
			// appears over the screen below rather than over the form. The text is still read from
			// the now-hidden fields.
			hideKeyboard();
			hide();
			final String email = edtEmail.getText().toString();
			final String message = edtMess.getText().toString();
			// An empty address or message is rejected before the format check. Text made only of
			// spaces counts as filled in.
			if (message.equals("") || email.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Error!");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage("Message not enough info!");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else if(!Utils.validateEmail(email)){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Error!");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage("Invalid Email!");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// The send runs on a worker thread. onPreExecute and onPostExecute run on the main
				// thread, so the spinner and toasts are created there.
				new AsyncTask<Object, Void, Integer>() {
					ProgressDialog progressDialog;
					@Override
					protected void onPreExecute() {
						progressDialog = new ProgressDialog(mContext);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("Sending your friend message...");
						progressDialog.show();
					}
					@Override
					protected Integer doInBackground(Object... params) {
						// Passes 0 as the middle argument. onPostExecute treats a returned 0 as
						// sent and any other value as not sent.
						return ChessCore.SendMessage(email, 0, message);
					}
					@Override
					protected void onPostExecute(Integer result) {
						// Closes the spinner before the toast is shown.
						if(progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						if(result == 0){
							Toast.makeText(mContext, LanguageController.getValue("_T_ONLINE_MESSAGESENT") + "!", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, LanguageController.getValue("_T_ONLINE_MESSAGENOTSENT") + "!", Toast.LENGTH_SHORT).show();
						}
						super.onPostExecute(result);
					}
				}.execute();
			}
			break;
		}
	}

	/**
	 * Creates the PopupWindow on the first call and reuses it afterwards. Each call re-enables the
	 * email field, replaces its text with sEmail while keeping any message text, and centres the
	 * popup over parent.
	 */
	public void show(final String sEmail) {
		if (pw == null) {
			pw = new PopupWindow(mContext);
			pw.setContentView(rlPopup);
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			// Gives the window a background so that the outside-touch setting above can dismiss
			// it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setWidth(width);
			pw.setHeight(height);
		}
			edtEmail.setEnabled(true);
			edtEmail.setText(sEmail);
		
		// The animation is set on every call, before showAtLocation, so it applies each time the
		// popup opens.
		pw.setAnimationStyle(android.R.style.Animation_Toast);
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
