/*
 * Builds the account screen as a RelativeLayout that inflates a profile form and fills it from
 * per-user values in Global.setup, keyed by a prefix plus the user id and falling back to the User
 * object's fields. It then asks the server for the coin and point totals and turns the points into
 * a one-to-five star level. Birthday and gender are edited through dialogs, and the finish button
 * validates the email, writes every field to Global.editor, then sends them through updateName.
 * Log-out calls the server and clears the session whether that call succeeds or fails.
 */
package com.synerex.layout;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synerex.adapter.AccountAdapter;
import com.synerex.data.Global;
import com.synerex.data.More;
import com.synerex.delegate.IChessHeader;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.DataInfo;
import com.synerex.online.data.model.DataUserAcount;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountLayout extends RelativeLayout {
	/**
	 * Set in every constructor call, so it refers to the most recently built layout; it stays null
	 * until one is constructed.
	 */
	public static AccountLayout instance;

	private RelativeLayout layoutToolBar;
	private RelativeLayout rltHoTen;
	private RelativeLayout rltEmail;
	private RelativeLayout rltBirthday;
	private RelativeLayout rltGender;
	private RelativeLayout rltAddress;
	private EditText edName;
	private EditText edEmail;
	private EditText edAddress;
	private ImageView imgAvatarTK;
	private ImageView imgRibbon;

	private Button btLogOut;
	private Button btHoanTat;
	private TextView tvMoneyTK;
	private TextView tvEloTK;
	private TextView tvNameTK;
	private TextView tvBirthday;
	private TextView tvGender;
	private TextView tvLevel;
	private ImageView imgStar1TK;
	private ImageView imgStar2TK;
	private ImageView imgStar3TK;
	private ImageView imgStar4TK;
	private ImageView imgStar5TK;

	private LinearLayout lnEdit;
	private NestedScrollView lvAcount;
	private Button btBackTK;
	private TextView tvTitleTK;
	private Context mContext;
	/**
	 * Screen width in pixels; toolbar sizes are scaled from it as a share of a 480-wide design.
	 */
	private int width;
	private int height;
	private LayoutInflater inflater;
	private IChessHeader delegate;
	private User user;
	/**
	 * Sent with the logout and updateName calls; getInfoUser takes its secret from SessionLogin
	 * instead.
	 */
	private String api_secret;
	/**
	 * Filled only by a successful getinfo response; point also picks the star level.
	 */
	private long coin;
	private long point;
	private String fb_id;
	private ArrayList<More> acountArrList = new ArrayList<>();
	private AccountAdapter acountAdapter;
	/**
	 * Read at click time by the birthday handler, which is wired before this is assigned; setupUI
	 * sets it before it returns, so a click finds it set.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener;
	/**
	 * Month here is 1-based; it is turned back to 0-based when handed to DatePickerDialog.
	 */
	public int year;
	public int month;
	public int day;
	/**
	 * Current form values; avatar starts as the user's avatar URL and may be replaced through
	 * getAvatar, and gender holds a display label after setupUI.
	 */
	private String name, gender, birthday, email, address, avatar;
	/**
	 * One builder is shared by the no-internet and log-out dialogs; each use sets the title, icon,
	 * message and both buttons before create, so nothing from an earlier dialog stays visible.
	 */
	private AlertDialog.Builder builder;
	private Dialog dialog;

	/**
	 * setupUI runs last, so when the constructor returns the views are wired and, with a
	 * connection, the info request is already queued.
	 */
	public AccountLayout(Context context, int width, int height,
			IChessHeader delegate, User user, String api_secret, String fb_id) {
		super(context);
		instance = this;
		this.mContext = context;
		this.width = width;
		this.height = height;
		inflater = LayoutInflater.from(context);
		this.delegate = delegate;
		this.user = user;
		this.api_secret = api_secret;
		this.fb_id = fb_id;
		setupUI();
	}

	/**
	 * Used from both outcomes of the logout call, so the local session ends even when the server
	 * cannot be reached.
	 */
	private void clearDataLogout() {
		SessionLogin.getInstance(mContext).logoutUser();
		CommonUtils.goToLoginActivity(mContext);
	}

	/**
	 * Without a connection it shows a dialog offering Wi-Fi settings and makes no request.
	 * Otherwise it asks for the user's info; user.getId() goes through Long.parseLong, which
	 * throws NumberFormatException on non-numeric text.
	 */
	private void getInfoUser() {
		if (!Utils.checkInternetConnection(mContext)) {
			builder.setTitle(LanguageController
					.getValue("_T_ONLINE_NOINTERNET")
					+ "!");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(LanguageController
					.getValue("_T_ONLINE_TURNONWIFI"));
			builder.setPositiveButton(LanguageController
					.getValue("_T_COMMON_BTN_OK"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Any exception while opening the settings screen is printed and
								// then ignored.
								mContext.startActivity(new Intent(
										android.provider.Settings.ACTION_WIFI_SETTINGS));
							} catch (Exception e) {

								e.printStackTrace();
							}

						}
					});

			builder.setNegativeButton(LanguageController
					.getValue("_T_COMMON_BTN_CANCEL"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			// Kept in the shared dialog field, which the finish and log-out handlers also
			// overwrite.
			dialog = builder.create();
			dialog.show();
		}

		else {
			// The view is updated only for a successful HTTP response whose body status is 1; any
			// other status leaves the money, elo and stars unchanged.
			AppUtils.postSoService()
					.getinfo(
							SessionLogin.getInstance(mContext).getApiSecret(),
							Long.parseLong(user.getId()))
					.enqueue(new Callback<DataInfo>() {
						@Override
						public void onResponse(Call<DataInfo> call,
								Response<DataInfo> response) {
							if (response.isSuccessful()) {
								if (response.body().getStatus() == 1) {
									// Coin and point arrive as strings; parseLong throws on text
									// that is not a whole number.
									coin = Long
											.parseLong(response.body().getData()
													.getCoin());
									point = Long
											.parseLong(response.body().getData()
													.getPoint());

									tvMoneyTK.setText(coin + "");
									tvEloTK.setText(point + "");

									// Star thresholds: below 1000 is one star, 1000 to 2499 two,
									// 2500 to 6499 three, 6500 to 13999 four, anything higher
									// five. For example, 3000 points lights three stars and shows
									// level 3, and a negative value falls in the first case.
									if (point < 1000) {
										imgStar1TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar2TK
												.setImageResource(R.drawable.ic_star);
										imgStar3TK
												.setImageResource(R.drawable.ic_star);
										imgStar4TK
												.setImageResource(R.drawable.ic_star);
										imgStar5TK
												.setImageResource(R.drawable.ic_star);
										tvLevel.setText(LanguageController
												.getValue("_T_LEVEL_1"));
									} else if (point >= 1000 && point < 2500) {
										imgStar1TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar2TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar3TK
												.setImageResource(R.drawable.ic_star);
										imgStar4TK
												.setImageResource(R.drawable.ic_star);
										imgStar5TK
												.setImageResource(R.drawable.ic_star);
										tvLevel.setText(LanguageController
												.getValue("_T_LEVEL_2"));

									} else if (point >= 2500 && point < 6500) {
										imgStar1TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar2TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar3TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar4TK
												.setImageResource(R.drawable.ic_star);
										imgStar5TK
												.setImageResource(R.drawable.ic_star);
										tvLevel.setText(LanguageController
												.getValue("_T_LEVEL_3"));
									} else if (point >= 6500 && point < 14000) {
										imgStar1TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar2TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar3TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar4TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar5TK
												.setImageResource(R.drawable.ic_star);
										tvLevel.setText(LanguageController
												.getValue("_T_LEVEL_4"));
									} else {
										imgStar1TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar2TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar3TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar4TK
												.setImageResource(R.drawable.ic_star_focus);
										imgStar5TK
												.setImageResource(R.drawable.ic_star_focus);
										tvLevel.setText(LanguageController
												.getValue("_T_LEVEL_5"));
									}
								}
							}
						}

						// A network failure is ignored, so the labels keep the text they were
						// inflated with.
						@Override
						public void onFailure(Call<DataInfo> call, Throwable t) {
						}
					});
		}
	}

	/**
	 * Returns the last constructed layout, or null if none was built.
	 */
	public static AccountLayout getInstance() {
		return instance;
	}

	/**
	 * Builds and wires the whole screen; the suppression covers the setBackgroundDrawable call on
	 * the back button.
	 */
	@SuppressWarnings("deprecation")
	private void setupUI() {
		// Attached to this layout, so v.findViewById and findViewById search the same tree.
		View v = inflater.inflate(R.layout.layout_tai_khoan, this, true);
		builder = new AlertDialog.Builder(mContext);
		// Find widget
		layoutToolBar = (RelativeLayout) findViewById(R.id.layoutToolbar);
		// Integer arithmetic multiplies before dividing, so the height keeps its precision; with
		// an assumed constant of 60, a width of 1080 gives 60 * 1080 / 480 = 135 pixels.
		RelativeLayout.LayoutParams layoutToolbarParams = new RelativeLayout.LayoutParams(
				width, CommonUtils.Const.TOOLBAR_HEIGHT * width / 480);
		layoutToolBar.setLayoutParams(layoutToolbarParams);
		int screenLayout = getResources().getConfiguration().screenLayout;

		// Baseline for the finish button, which compares its length with the user's original
		// avatar to detect new image data.
		this.avatar = user.getAvatar();

		// Set toolbar
		btBackTK = new Button(mContext);

		btBackTK.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_back_active, R.drawable.btn_back, 0));
		RelativeLayout.LayoutParams toolbarBtnBackParams = new RelativeLayout.LayoutParams(
				CommonUtils.Const.TOOLBAR_BACK_WIDTH * width / 480,
				CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);

		// Both terms use integer division, so the margin is the constant's share of the width
		// minus one fortieth of it.
		toolbarBtnBackParams.leftMargin = width
				/ CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
		toolbarBtnBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btBackTK.setLayoutParams(toolbarBtnBackParams);

		// Title
		tvTitleTK = CommonUtils.getTextViewToolbar(mContext, width);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				width / 2, CommonUtils.Const.TOOLBAR_HEIGHT * width / 480);
		// Half the width, offset by a quarter, puts the title in the horizontal centre.
		titleParams.leftMargin = width / 4;
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitleTK.setText(LanguageController
				.getValue("_T_ACCOUNT"));
		tvTitleTK.setLayoutParams(titleParams);

		// The button and title are created in code and added here, after their parameters are set.
		layoutToolBar.addView(btBackTK, toolbarBtnBackParams);
		layoutToolBar.addView(tvTitleTK, titleParams);

		btHoanTat = (Button) v.findViewById(R.id.btHoanTat);
		btLogOut = (Button) v.findViewById(R.id.btLogOut);
		tvMoneyTK = (TextView) v.findViewById(R.id.tvMoneyTK);
		tvEloTK = (TextView) v.findViewById(R.id.tvEloTK);
		tvNameTK = (TextView) v.findViewById(R.id.tvNameTK);
		tvBirthday = (TextView) v.findViewById(R.id.edBirthdayTK);
		tvGender = (TextView) v.findViewById(R.id.edGenderTK);
		edName = (EditText) v.findViewById(R.id.edNameTK);
		edEmail = (EditText) v.findViewById(R.id.edEmailTK);
		edAddress = (EditText) v.findViewById(R.id.edAddressTK);
		rltHoTen = (RelativeLayout) v.findViewById(R.id.rltHotenTK);
		rltEmail = (RelativeLayout) v.findViewById(R.id.rltEmailTK);
		rltBirthday = (RelativeLayout) v.findViewById(R.id.rltBirthdayTK);
		rltGender = (RelativeLayout) v.findViewById(R.id.rltGenderTK);
		rltAddress = (RelativeLayout) v.findViewById(R.id.rltAddress);
		imgStar1TK = (ImageView) v.findViewById(R.id.imgStar1TK);
		imgStar2TK = (ImageView) v.findViewById(R.id.imgStar2TK);
		imgStar3TK = (ImageView) v.findViewById(R.id.imgStar3TK);
		imgStar4TK = (ImageView) v.findViewById(R.id.imgStar4TK);
		imgStar5TK = (ImageView) v.findViewById(R.id.imgStar5TK);
		imgRibbon = (ImageView) v.findViewById(R.id.imgRibbonTK);
		tvLevel = (TextView) v.findViewById(R.id.tvLevel);
		imgAvatarTK = (ImageView) v.findViewById(R.id.imgAvatarTK);
		// Prefers a locally saved name over the server's full name.
		tvNameTK.setText(Global.setup.getString(
				"NAME_ACCOUNT" + this.user.getId(),
				this.user.getFullname()));

		lvAcount = (NestedScrollView) v.findViewById(R.id.lvTK);

		btHoanTat.setText(LanguageController
				.getValue("_T_FINISH"));
		btLogOut.setText(LanguageController
				.getValue("_T_ONLINE_LOGOUT"));

		// A stored or server birthday containing ":" is treated as a date-time, and the first ten
		// characters of the User's own birthday are used, so "1990-05-04 00:00:00" becomes
		// "1990-05-04". substring throws if that text is shorter than ten characters.
		if (Global.setup.getString("BIRTHDAY_ACCOUNT" + user.getId(),
				user.getBirthday()) != null) {
			if (Global.setup.getString(
					"BIRTHDAY_ACCOUNT" + user.getId(), user.getBirthday())
					.contains(":")) {
				birthday = user.getBirthday().substring(0, 10);
			} else {
				birthday = Global.setup.getString(
						"BIRTHDAY_ACCOUNT" + user.getId(),
						user.getBirthday());
			}
		} else {
			birthday = "";
		}
		// Same lookup as the header name, kept in the field for the form.
		name = Global.setup.getString(
				"NAME_ACCOUNT" + this.user.getId(), this.user.getFullname());

		// getString returns the User value when nothing is stored; only when both are null does
		// the field become empty.
		if (Global.setup.getString("EMAIL_ACCOUNT" + user.getId(),
				user.getEmail()) != null) {
			email = Global.setup.getString(
					"EMAIL_ACCOUNT" + user.getId(), user.getEmail());
		} else {
			email = "";
		}

		if (Global.setup.getString("GENDER_ACCOUNT" + user.getId(),
				user.getGender()) != null) {
			gender = Global.setup.getString("GENDER_ACCOUNT"
					+ user.getId(), user.getGender());
		} else {
			gender = "";
		}

		// Codes "0" and "1" become the girl and boy labels. Any other value is shown unchanged.
		if (gender.equals("0")) {
			// The whole string is the code, so replace yields just the label.
			gender = gender.toString().replace(
					"0",
					LanguageController
							.getValue("_T_GIRL"));
		} else if (gender.equals("1")) {
			gender = gender.toString().replace(
					"1",
					LanguageController
							.getValue("_T_BOY"));
		}

		if (Global.setup.getString("ADDRESS_ACCOUNT" + user.getId(),
				user.getAddress()) != null) {
			address = Global.setup.getString("ADDRESS_ACCOUNT"
					+ user.getId(), user.getAddress());
		} else {
			address = "";
		}

		// Without an avatar URL, show the default avatar
		String urlAvatar = this.user.getAvatar();
		// A non-empty URL is loaded by Glide, circle-cropped, with the menu avatar shown while
		// loading and the error icon if loading fails.
		if (!urlAvatar.equals("")) {
			String imageThumb = urlAvatar;
			RequestOptions options;
			if (imageThumb.substring(0, 1).equals("/"))
				options = new RequestOptions()
						.centerCrop()
						.circleCrop()
						.placeholder(R.drawable.ic_avatar_menu)
						.error(R.drawable.ic_error_24dp);
			else
				options = new RequestOptions()
						.centerCrop()
						.circleCrop()
						.placeholder(R.drawable.ic_avatar_menu)
						.error(R.drawable.ic_error_24dp);

			// Relative paths are served from the avatar CDN
			if (imageThumb.substring(0, 1).equals("/"))
				imageThumb = "http://cdn.example" + imageThumb;
			Glide.with(mContext).load(imageThumb).apply(options)
					.into(imgAvatarTK);
		} else
			imgAvatarTK.setImageResource(R.drawable.ic_avatar_menu);

		// pick image
		imgAvatarTK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking the image is left to the delegate, which receives this ImageView.
				delegate.onClickImageAvatar(imgAvatarTK);
			}
		});

		// Set text
		edName.setHint(LanguageController
				.getValue("_T_NAME"));
		edEmail.setHint("Email");
		tvBirthday.setHint(LanguageController
				.getValue("_T_BIRTHDAY"));
		tvGender.setHint(LanguageController
				.getValue("_T_GENDER"));
		edAddress.setHint(LanguageController
				.getValue("_T_ADDRESS"));
		// Fields are filled after hints are set; the hints show only where a value is empty.
		edName.setText(name);
		edEmail.setText(email);
		tvBirthday.setText(birthday);
		tvGender.setText(gender);
		edAddress.setText(address);

		tvBirthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three text fields drop the keyboard so it does not cover the picker.
				Utils.hideKeyboard(mContext, edAddress);
				Utils.hideKeyboard(mContext, edName);
				Utils.hideKeyboard(mContext, edEmail);

				final Calendar c = Calendar.getInstance();

				// An empty birthday starts the picker on today; otherwise the text must be
				// yyyy-MM-dd, for example "1990-05-04" gives 1990, 5 and 4, and month 5 is passed
				// as 4. Text in another shape makes parseInt or substring throw.
				if (birthday == null || birthday.equals("")) {
					day = c.get(Calendar.DATE);
					month = c.get(Calendar.MONTH) + 1;
					year = c.get(Calendar.YEAR);
				} else {
					year = Integer.parseInt(birthday.substring(0, 4));
					month = Integer.parseInt(birthday.substring(5, 7));
					day = Integer.parseInt(birthday.substring(8, 10));
				}

				DatePickerDialog dialog = new DatePickerDialog(getContext(),
						android.R.style.Theme_Material_Dialog_Alert,
						dateSetListener, year, month - 1, day);

				dialog.show();
			}
		});
		// Updates only the birthday field and its label; nothing is saved until the finish button.
		dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {

				// Zero-pad month and day to yyyy-MM-dd
				if (m < 9) {
					if (d < 10) {
						birthday = y + "-0" + (m + 1) + "-0" + d;
					} else {
						birthday = y + "-0" + (m + 1) + "-" + d;
					}
				} else {
					if (d < 10) {
						birthday = y + "-" + (m + 1) + "-0" + d;
					} else {
						birthday = y + "-" + (m + 1) + "-" + d;
					}
				}
				tvBirthday.setText(birthday);
			}
		};

		tvGender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, so its radio state is set again each time
				// from the current label.
				final Dialog dialogSex = new Dialog(getContext(),
						android.R.style.Theme_Material_Dialog_Alert);
				dialogSex.setContentView(R.layout.dialog_choose_sex);
				dialogSex.setTitle(LanguageController
						.getValue("_T_GENDER"));
				RadioGroup rgSex = (RadioGroup) dialogSex
						.findViewById(R.id.rgSex);
				RadioButton rdNam = (RadioButton) dialogSex
						.findViewById(R.id.rdNam);
				RadioButton rdNu = (RadioButton) dialogSex
						.findViewById(R.id.rdNu);

				rdNam.setText(LanguageController
						.getValue("_T_BOY"));
				rdNu.setText(LanguageController
						.getValue("_T_GIRL"));

				// The current label picks the pre-checked button; text matching neither label
				// leaves both unchecked.
				if (tvGender.getText().toString()
						.equals(LanguageController
								.getValue("_T_BOY")))
					rdNam.setChecked(true);
				else if (tvGender.getText().toString()
						.equals(LanguageController
								.getValue("_T_GIRL")))
					rdNu.setChecked(true);

				rdNam.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets the code with the label; the finish button turns the label in
						// tvGender back into this code.
						gender = "1";
						tvGender.setText(LanguageController
								.getValue("_T_BOY"));
						dialogSex.dismiss();
					}
				});
				rdNu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						gender = "0";
						tvGender.setText(LanguageController
								.getValue("_T_GIRL"));
						dialogSex.dismiss();
					}
				});
				dialogSex.show();
			}
		});
		// Shows the same no-internet dialog as getInfoUser when offline; otherwise validates,
		// saves locally, then sends the update.
		btHoanTat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.checkInternetConnection(mContext)) {
					builder.setTitle(LanguageController
							.getValue("_T_ONLINE_NOINTERNET")
							+ "!");
					builder.setIcon(R.drawable.ic_launcher);
					builder.setMessage(LanguageController
							.getValue("_T_ONLINE_TURNONWIFI"));
					builder.setPositiveButton(
							LanguageController
									.getValue("_T_COMMON_BTN_OK"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										mContext.startActivity(new Intent(
												android.provider.Settings.ACTION_WIFI_SETTINGS));
									} catch (Exception e) {

										e.printStackTrace();
									}

								}
							});

					builder.setNegativeButton(
							LanguageController
									.getValue("_T_COMMON_BTN_CANCEL"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					dialog = builder.create();
					dialog.show();
				}

				else {
					// Only non-empty text without "@" is rejected; an empty email passes.
					if (!edEmail.getText().toString().contains("@")
							&& !edEmail.getText().toString().equals("")) {
						Toast.makeText(
								mContext,
								LanguageController
										.getValue("_T_VALIDATE_EMAIL"),
								Toast.LENGTH_SHORT).show();
					} else {

						// Values are read back from the views, so typed edits and picker choices
						// are what get saved.
						name = edName.getText().toString();
						email = edEmail.getText().toString();
						birthday = tvBirthday.getText().toString();
						gender = tvGender.getText().toString();
						// The boy and girl labels go back to the "1"/"0" codes the server
						// supplies; any other text is kept as shown.
						gender = gender.equals(LanguageController.getValue("_T_BOY")) ? "1"
								: gender.equals(LanguageController.getValue("_T_GIRL")) ? "0"
										: gender;
						address = edAddress.getText().toString();

						// The name is also stored under a second key prefix for the same user.
						Global.editor.putString(
								"HumanVsCom" + user.getId(), name);

						Global.editor.putString("NAME_ACCOUNT"
								+ user.getId(), name);
						Global.editor.putString("EMAIL_ACCOUNT"
								+ user.getId(), email);
						Global.editor.putString("BIRTHDAY_ACCOUNT"
								+ user.getId(), birthday);
						Global.editor.putString("GENDER_ACCOUNT"
								+ user.getId(), gender);
						Global.editor.putString("ADDRESS_ACCOUNT"
								+ user.getId(), address);

						Global.editor.putString("AVATAR_ACCOUNT"
								+ user.getId(), avatar);
						// commit writes synchronously before the network call, so the local copy
						// holds the new values even if the server update fails.
						Global.editor.commit();
						// A longer avatar than the original is new base64 image data. The sent
						// value is kept apart from the field, so a later tap (after a failed
						// update) stores and sends the avatar without a second prefix.
						String sentAvatar;
						if (user.getAvatar().length() >= avatar.length()) {
							sentAvatar = "";
						} else {
							sentAvatar = "data:image/jpeg;base64," + avatar;
						}
						// A non-empty birthday gets the time text appended before sending; an
						// empty one is sent as is.
						if (!birthday.equalsIgnoreCase("")) {
							updateName(name, gender, address,
									birthday + "00:00:00", email,
									user.getPhone(), sentAvatar);

						} else {
							updateName(name, gender, address, birthday, email,
									user.getPhone(), sentAvatar);
						}
					}
				}
			}
		});

		// Asks for confirmation first; only the OK button calls the logout endpoint.
		btLogOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.setTitle(LanguageController
						.getValue("_T_ONLINE_LOGOUT") + "!");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage(LanguageController
						.getValue("_T_ONLINE_ASKLOGOUT"));
				builder.setPositiveButton(
						LanguageController
								.getValue("_T_COMMON_BTN_OK"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// CALL API LOGOUT
								AppUtils.postSoService()
										.logOut(api_secret)
										.enqueue(new Callback<DataChess>() {

											@Override
											public void onResponse(
													Call<DataChess> call,
													Response<DataChess> response) {
												// The response is not checked; any reply ends the
												// local session.
												clearDataLogout();
											}

											@Override
											public void onFailure(
													Call<DataChess> call,
													Throwable t) {
												clearDataLogout();
											}
										});
							}
						});

				builder.setNegativeButton(
						LanguageController
								.getValue("_T_COMMON_BTN_CANCEL"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				dialog = builder.create();
				dialog.show();
			}
		});

		// event
		btBackTK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving the screen is handled by the delegate; unsaved edits are not written.
				delegate.onClickBack();
			}
		});

		// Runs last so the views the response writes to, and the builder the offline branch uses,
		// already exist.
		getInfoUser();
	}

	/**
	 * Only replaces the stored avatar data; the image view is not changed here, and the finish
	 * button later sends this value when it is longer than the original.
	 */
	public void getAvatar(String data) {
		this.avatar = data;
	}

	/**
	 * On HTTP success with status 1 it shows a toast and goes back through the delegate; another
	 * status shows the server's error message when there is one. HTTP errors and network failures
	 * are ignored, leaving the screen open.
	 */
	public void updateName(String name, String gender, String address,
			String birthday, String email, String phone, String avatar) {
		AppUtils.postSoService()
				.updateName(api_secret, name, gender, address, birthday, email,
						phone, avatar, "")
				.enqueue(new Callback<DataUserAcount>() {
					@Override
					public void onResponse(Call<DataUserAcount> call,
							Response<DataUserAcount> response) {
						if (response.isSuccessful()) {
							if (response.body().getStatus() == 1) {
								Toast.makeText(
										mContext,
										LanguageController
												.getValue("_T_UPDATE_SUCCESS"),
										Toast.LENGTH_SHORT).show();

								delegate.onClickBack();
							} else {
								if (response.body().getErrors() != null
										&& !TextUtils.isEmpty(response.body()
												.getErrors().getMessage())) {
									Utils.showMessage(mContext, response.body()
											.getErrors().getMessage());
								}
							}
						}
					}

					@Override
					public void onFailure(Call<DataUserAcount> call,
							Throwable t) {
					}
				});
	}
}
