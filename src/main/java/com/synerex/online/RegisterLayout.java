/*
 * Builds a registration screen entirely in code, sizing every view as a fraction of the given
 * width against a 480-pixel design. The constructor stores the size and delegate, then runs
 * setupUI once to add a centred panel with email, password, retype and name fields, plus header,
 * back button and decorations. Tapping register checks the input: empty fields or mismatched
 * passwords open a DialogManager dialog, and an invalid name opens an error alert. Otherwise a
 * confirmation alert opens, and its OK button saves email and name to preferences and then hands
 * email, password and name to the delegate.
 */
package com.synerex.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.synerex.util.customview.DialogManager;
import com.synerex.util.customview.DialogManager.DIALOG;
import com.somestudio.ccmonline.R;

public class RegisterLayout extends RelativeLayout {
	/**
	 * Sizes in pixels; width scales every dimension as width * N / 480, while height is read only
	 * when computing the panel's top margin.
	 */
	private int width, height;
	/**
	 * Receives the register request and the back tap; both listeners call it without a null check.
	 */
	private IChessRegister delegate;
	private Context mContext;
	private Button btnRegister;
	/**
	 * Builds the not-enough-info and password-mismatch dialogs; the other alerts are built
	 * directly with AlertDialog.Builder.
	 */
	private DialogManager dialogManager;

	public RegisterLayout(Context context, int width, int height,
			IChessRegister delegate) {
		super(context);
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.delegate = delegate;
		dialogManager = new DialogManager(context);
		// setupUI reads width, height, mContext and dialogManager, so all four must be assigned
		// before this call.
		setupUI();
	}

	public interface IChessRegister {
		public void onClickRegisterEmail(String email, String pass, String name);

		public void onClickBackRegisterLayout();
	};

	private void setupUI() {
		this.setBackgroundResource(R.drawable.bg);
		// lay vi tri top margin
		int topMargin1 = width * 80 / 480;
		if (height - width * 450 / 480 - width * 80 / 480 > 0) {
			topMargin1 += (height - width * 450 / 480 - width * 80 / 480) / 3;
		}

		// menu
		{
			final RelativeLayout menu_content = new RelativeLayout(mContext);
			menu_content.setBackgroundResource(R.drawable.menu_content);
			// Panel is 350 by 450 design units, so with width 720 it becomes 525 by 675 pixels;
			// integer division rounds each size down.
			LayoutParams lp = new LayoutParams(width * 350 / 480, width * 450
					/ 480);
			lp.topMargin = topMargin1;
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			this.addView(menu_content, lp);

			// title
			{
				TextView txtTitle = new TextView(mContext);
				txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						width * 30 / 480);
				txtTitle.setTextColor(Color.rgb(72, 70, 44));
				txtTitle.setTypeface(Global.tf_LithosPro);
				txtTitle.setText("Chinese Chess");
				LayoutParams lp_txtTitle = new LayoutParams(
						LayoutParams.WRAP_CONTENT, width * 30 / 480);
				lp_txtTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp_txtTitle.topMargin = width * 50 / 480;
				menu_content.addView(txtTitle, lp_txtTitle);
			}

			// nhap email
			final EditText EdtUsername = new EditText(mContext);
			EdtUsername.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			EdtUsername.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			EdtUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			// Negative top and bottom padding pulls the text toward the field's edges inside the
			// 40-unit-high background.
			EdtUsername.setPadding(3, -1, 3, -1);
			EdtUsername.setHint("Email");
			EdtUsername.setText(Global.setup.getString(
					"RegisterMDC_Email", ""));
			EdtUsername.setBackgroundResource(R.drawable.edit_rect);
			EdtUsername.setTextColor(Color.rgb(80, 43, 14));
			EdtUsername.setHintTextColor(Color.rgb(184, 139, 91));
			EdtUsername.setTypeface(Global.tf_miriad);
			EdtUsername.setSingleLine();
			LayoutParams lp_username = new LayoutParams(width * 250 / 480,
					width * 40 / 480);
			lp_username.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_username.topMargin = width * 105 / 480;
			menu_content.addView(EdtUsername, lp_username);

			// nhap password
			final EditText EdtPassword = new EditText(mContext);
			EdtPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			EdtPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			EdtPassword.setPadding(3, -1, 3, -1);
			EdtPassword.setBackgroundResource(R.drawable.edit_rect);
			EdtPassword.setTypeface(Global.tf_miriad);
			EdtPassword.setHint(LanguageController
					.getValue("_T_ONLINE_REGISTERPASS"));
			EdtPassword.setHintTextColor(Color.rgb(184, 139, 91));
			EdtPassword.setTextColor(Color.rgb(80, 43, 14));
			EdtPassword.setSingleLine();
			// Input type is set after setSingleLine so the password masking it installs is not
			// replaced by the single-line transformation.
			EdtPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			LayoutParams lp_password = new LayoutParams(width * 250 / 480,
					width * 40 / 480);
			lp_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_password.topMargin = width * 160 / 480;
			menu_content.addView(EdtPassword, lp_password);

			// nhap lai password
			final EditText EdtRePassword = new EditText(mContext);
			EdtRePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			EdtRePassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			EdtRePassword.setPadding(3, -1, 3, -1);
			EdtRePassword.setBackgroundResource(R.drawable.edit_rect);
			EdtRePassword.setTypeface(Global.tf_miriad);
			EdtRePassword.setHint(LanguageController
					.getValue("_T_ONLINE_REGISTERRETYPEPASS"));
			EdtRePassword.setHintTextColor(Color.rgb(184, 139, 91));
			EdtRePassword.setTextColor(Color.rgb(80, 43, 14));
			EdtRePassword.setSingleLine();
			EdtRePassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			LayoutParams lp_Repassword = new LayoutParams(width * 250 / 480,
					width * 40 / 480);
			lp_Repassword.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_Repassword.topMargin = width * 215 / 480;
			menu_content.addView(EdtRePassword, lp_Repassword);

			// nhap ho va ten
			final EditText EdtName = new EditText(mContext);
			EdtName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Done on the last field runs the same path as tapping register. Returning false
			// leaves the action unconsumed, so the keyboard's default Done handling still happens.
			EdtName.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						// btnRegister is a field assigned further down; this listener can only
						// fire after setupUI finishes, by which time it is set.
						btnRegister.performClick();
					}
					return false;
				}
			});
			EdtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
			EdtName.setPadding(3, -1, 3, -1);
			EdtName.setHint(LanguageController
					.getValue("_T_WAITOPPONENT_NICKNAME"));
			EdtName.setBackgroundResource(R.drawable.edit_rect);
			EdtName.setTextColor(Color.rgb(80, 43, 14));
			EdtName.setHintTextColor(Color.rgb(184, 139, 91));
			EdtName.setTypeface(Global.tf_miriad);
			EdtName.setSingleLine();
			// Prefilled from "RegisterMDC_Name", written together with the email on confirmation.
			EdtName.setText(Global.setup.getString("RegisterMDC_Name",
					""));
			EdtName.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			LayoutParams lp_EdtName = new LayoutParams(width * 250 / 480,
					width * 40 / 480);
			lp_EdtName.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_EdtName.topMargin = width * 270 / 480;
			menu_content.addView(EdtName, lp_EdtName);

			btnRegister = new Button(mContext);
			btnRegister.setTypeface(Global.tf_miriad_bold);
			btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 40
					/ 480);
			btnRegister.setText(LanguageController
					.getValue("_T_ONLINE_REGISTER"));
			LayoutParams lp_btnRegister = new LayoutParams(width * 250 / 480,
					LayoutParams.WRAP_CONTENT);
			btnRegister.setBackgroundColor(Color.TRANSPARENT);
			// Pressed state shows the same brown at half opacity (alpha 128); the empty state
			// array matches every other state.
			btnRegister
					.setTextColor(new ColorStateList(new int[][] {
							new int[] { android.R.attr.state_pressed },
							new int[] {} }, new int[] {
							Color.argb(128, 72, 70, 44), Color.rgb(72, 70, 44) }));
			btnRegister.setShadowLayer(1f, 0f, 1f, Color.parseColor("#000000"));

			lp_btnRegister.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_btnRegister.topMargin = width * 320 / 480;
			menu_content.addView(btnRegister, lp_btnRegister);

			btnRegister.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final String email = EdtUsername.getEditableText()
							.toString();
					final String password = EdtPassword.getEditableText()
							.toString();
					final String repassword = EdtRePassword.getEditableText()
							.toString();
					final String name = EdtName.getEditableText().toString();

					Dialog dialogToShow = null;
					// Comparing with "" rejects only truly empty text; a field holding just spaces
					// passes this check and the later ones.
					if (email.equalsIgnoreCase("")
							|| password.equalsIgnoreCase("")
							|| repassword.equalsIgnoreCase("")
							|| name.equalsIgnoreCase("")) {
						dialogToShow = dialogManager
								.createDialog(DIALOG.NOT_ENOUGH_INFO);
					} else if (!password.equals(repassword)) {
						dialogToShow = dialogManager
								.createDialog(DIALOG.PASSWORD_NOT_MATCH);
					} else {
						// This branch shows its own alert and leaves dialogToShow null, so only
						// one dialog appears per tap.
						AlertDialog alertDialog = null;
						// The name rule lives in Utils.validateName; a rejected name gets an error
						// alert whose OK button only closes it.
						if (!Utils.validateName(name)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setIcon(R.drawable.ic_launcher);
							builder.setTitle(LanguageController
									.getValue("_T_ONLINE_ERROR"));
							builder.setMessage(LanguageController
									.getValue("_T_COMMON_ALERT_INVALID_NAME"));
							builder.setPositiveButton(LanguageController
									.getValue("_T_COMMON_BTN_OK"),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});

							alertDialog = builder.create();

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setIcon(R.drawable.ic_launcher)
									.setTitle(
											LanguageController
													.getValue("_T_ONLINE_REGISTER"))
									.setMessage(
											LanguageController
													.getValue("_T_REGISTERTOAST"));
							builder.setPositiveButton(
									LanguageController
											.getValue("_T_COMMON_BTN_OK"),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Email and name are persisted before the delegate is
											// called, so they prefill the fields next time even if
											// registration then fails. The password is never
											// stored.
											Global.editor.putString(
													"RegisterMDC_Email", email);
											Global.editor.putString(
													"RegisterMDC_Name", name);
											Global.editor.commit();
											// Fires only from this OK button, after every check
											// has passed; Back closes the dialog without calling
											// the delegate.
											delegate.onClickRegisterEmail(
													email, password, name);
										}
									});
							builder.setNegativeButton(
									LanguageController
											.getValue("_T_COMMON_BTN_BACK"),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							alertDialog = builder.create();
						}
						alertDialog.show();
					}
					// Non-null only when a field was empty or the passwords differed.
					if (dialogToShow != null) {
						dialogToShow.show();
					}

				}
			});
		}

		// thanh tre o giua
		{
			View image = new View(mContext);
			image.setBackgroundResource(R.drawable.thanhtreo);
			// Bar is 429 units wide, and its height reaches topMargin1 plus 20 units, so it hangs
			// from the top edge and overlaps the top of the panel by 20 units.
			LayoutParams params = new LayoutParams(width * 429 / 480, topMargin1
					+ width * 20 / 480);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

			addView(image, params);
		}

		// trang tri menu
		{
			View image = new View(mContext);
			image.setBackgroundResource(R.drawable.trang_tri1);
			LayoutParams params = new LayoutParams(width * 37 / 480, width * 77
					/ 480);
			params.leftMargin = width * 387 / 480;
			// Placed relative to the panel: 395 units below its top and 387 units from the left,
			// near the panel's lower right corner. Both are computed from the root's own origin.
			params.topMargin = topMargin1 + width * 395 / 480;
			addView(image, params);
		}

		// menu title
		LayoutParams params = null;
		{
			View image = new View(mContext);

			image.setBackgroundResource(R.drawable.before_login_header);

			// Full-width header 80 units tall, the same height that topMargin1 starts from so the
			// panel clears it.
			params = new LayoutParams(width, width * 80 / 480);
			addView(image, params);
		}
		// back button
		{
			final Button backButton = new Button(mContext);
			backButton.setBackgroundDrawable(Utils.getStateButton(mContext,
					R.drawable.btn_back_active, R.drawable.btn_back, 0));
			// 64-unit square at the top-left corner; it is added after the header, so it draws on
			// top of it.
			params = new LayoutParams(width * 64 / 480, width * 64 / 480);
			this.addView(backButton, params);
			backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delegate.onClickBackRegisterLayout();

				}
			});
		}

		// title
		{
			TextView title = new AutoScaleTextView(mContext, width / 12);
			title.setShadowLayer(1f, 0f, 1f, Color.parseColor("#000000"));
			title.setTextColor(Color.rgb(254, 219, 101));
			title.setTypeface(Global.tf_miriad_bold);
			title.setText(LanguageController.getValue("_T_ONLINE_REGISTER"));
			title.setGravity(Gravity.CENTER);
			// Half the width with a quarter-width left margin centres the title; at width 480 that
			// is 240 pixels wide starting 120 from the left, leaving room for the back button.
			LayoutParams lp = new LayoutParams(width / 2, width * 64 / 480);
			lp.leftMargin = width / 4;
			this.addView(title, lp);
		}
	}
}
