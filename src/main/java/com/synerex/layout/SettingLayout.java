/*
 * Builds the whole settings screen in code: a card of labelled toggles and two language rows, a
 * hanging bar image, a top toolbar with a back button and, for non-premium users, a bottom ad
 * banner. The constructor calls setupUI once, and every size and offset is scaled from the passed
 * width as if it were 480 units wide. Toggles write their flags to Global fields and commit them
 * through Global.editor, and the push toggle also posts the new value to the server. Language rows
 * and the back button report to the IChessHeader delegate, which is expected to call
 * changeLanguage afterwards to refresh the labels.
 */
package com.synerex.layout;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.online.data.model.DataUserAcount;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingLayout extends RelativeLayout{
	private Context mContext;
	/**
	 * Screen size in pixels passed in by the caller; only setupUI reads them.
	 */
	private int width,height;
	/**
	 * Receives the back press and the language-row taps through onClickPlay.
	 */
	private IChessHeader delegate;
	private TextView tvTitle, tvGeneral,soundTV,language,language_Choosen, language_ChoosenEn,legalMoveTV,lastMoveTV;
	private AutoScaleTextView tvPushNoti;
	private RelativeLayout layoutToolBar;
	private RelativeLayout layoutBannerView,bgrBanner;
	private View lineTopBanner;
	/**
	 * api_secret is sent with the push update request; is_push_noti holds the last value sent, "1"
	 * or "0", and is rewritten on every push toggle click.
	 */
	private String  api_secret,is_push_noti;
	private boolean isPremiumUser;

	/**
	 * All views are built here, so changeLanguage is only usable once construction has returned.
	 */
	public SettingLayout(Context context, int width, int height,
			IChessHeader delegate,boolean isPremiumUser,String api_secret) {
		super(context);
		mContext = context;
		this.width = width;
		this.height = height;
		this.delegate = delegate;
		this.api_secret = api_secret;
		this.isPremiumUser = isPremiumUser;
		
		setupUI();
	}

	/**
	 * Child order sets the drawing order: the card is added first, then the hanging bar, the top
	 * bar image and the toolbar, so each later view is drawn over the earlier ones where they
	 * overlap.
	 */
	private void setupUI() {
		this.setBackgroundResource(R.drawable.bg);
		
		// Every size uses the form width*n/480, so n is a length on a 480-wide screen; with
		// integer division, width 720 turns 80 into 120 px.
		int heightToolBar = width * 80 / 480;
		
		int heightContent = width * 510/480;
		int topContent = heightToolBar;
		// Free space is measured against 420 units of card, not the 510 used for its height, and a
		// third of it pushes the card down. Example with width 480 and height 800: 800-80-420 =
		// 300, so topContent = 80+100 = 180. With no free space the card starts right under the
		// toolbar.
		if(height - heightToolBar - width*420/480 > 0){
			topContent = topContent + (height - heightToolBar - width*420/480)/3;
		}
		
		RelativeLayout menu_content = new RelativeLayout(mContext);
		menu_content.setBackgroundResource(R.drawable.menu_content);
		// The card is 11/12 of the width and sits 20 units from the left; at width 480 that is 440
		// px wide, leaving 20 px on each side.
		RelativeLayout.LayoutParams lp_menu = new RelativeLayout.LayoutParams(width*11/12, heightContent);
		lp_menu.leftMargin = width*20/480;
		lp_menu.topMargin = topContent;
		this.addView(menu_content,lp_menu);
		
		/////////////////////////////////////////////////////////////////////////////////////////////// GENERAL SETTING 
		tvGeneral = new TextView(mContext);
		tvGeneral.setTypeface(Global.tf_miriad);
		tvGeneral.setText(LanguageController.getValue("_T_SETTINGS_SECTION_GENERAL"));
		tvGeneral.setGravity(Gravity.CENTER);
		tvGeneral.setTextSize(COMPLEX_UNIT_PX, width*40/480);
		tvGeneral.setTextColor(Color.rgb(80, 43, 14));
		LayoutParams lp_tvGeneral = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// Section headers span the full width with centred text, so they centre on the screen
		// rather than on the narrower card.
		lp_tvGeneral.topMargin = width*40/480;
		menu_content.addView(tvGeneral,lp_tvGeneral);
		
		//////////// enable sound set
		
		soundTV = new AutoScaleTextView(mContext, width*30/480);
		soundTV.setText(LanguageController.getValue("_T_SETTINGS_ENABLE_SOUND"));
        soundTV.setTextColor(Color.rgb(184, 139, 91));   //184.139.91
        soundTV.setTypeface(Global.tf_miriad);
		soundTV.setSingleLine();
		// Settings rows are spaced 50 units apart (tops at 90, 140, 190 and 240). Each label is
		// 285x40 at x=20, and its toggle is 108x45 at x=312, set 2 units higher so it centres on
		// the 40-unit label.
		RelativeLayout.LayoutParams lp_sound = new RelativeLayout.LayoutParams(width*285/480, width*40/480);
		lp_sound.leftMargin = width*20/480;
		lp_sound.topMargin = width*90/480;
		soundTV.setGravity(Gravity.CENTER_VERTICAL);
		menu_content.addView(soundTV,lp_sound);

        final ToggleButton soundToggle = new ToggleButton(mContext);
        soundToggle.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_toggle_on, R.drawable.btn_toggle_off, 2));
		soundToggle.setTextOn("");
		soundToggle.setTextOff("");
		// ToggleButton flips its checked state before the click listener runs, so isChecked here
		// is already the new value.
		soundToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.g_bEnableSound = soundToggle.isChecked();
				Global.editor.putBoolean("Sound_Enable", Global.g_bEnableSound);
		  		Global.editor.commit();
			}
		});
		// setChecked does not fire the click listener, so loading the saved state after attaching
		// it writes nothing back.
		soundToggle.setChecked(Global.g_bEnableSound);
		RelativeLayout.LayoutParams lp_sound_toggle = new RelativeLayout.LayoutParams(width*108/480, width*45/480);
		lp_sound_toggle.leftMargin = width*312/480;
		lp_sound_toggle.topMargin = width*88/480;
		
		menu_content.addView(soundToggle,lp_sound_toggle);
		
		//////////// show legal moves set
		
		legalMoveTV = new AutoScaleTextView(mContext, width*30/480);
		legalMoveTV.setText(LanguageController.getValue("_T_SETTINGS_SHOW_LEGAL_MOVES"));
		legalMoveTV.setTextColor(Color.rgb(184, 139, 91));   //184.139.91
		legalMoveTV.setTypeface(Global.tf_miriad);
		legalMoveTV.setSingleLine();
		RelativeLayout.LayoutParams lp_legal = new RelativeLayout.LayoutParams(width*285/480, width*40/480);
		lp_legal.leftMargin = width*20/480;
		lp_legal.topMargin = width*140/480;
		legalMoveTV.setGravity(Gravity.CENTER_VERTICAL);
		menu_content.addView(legalMoveTV,lp_legal);

		final ToggleButton legalMoveToggle = new ToggleButton(mContext);
		legalMoveToggle.setTextOn("");
		legalMoveToggle.setTextOff("");
		// Shows the stored legal-move flag; clicks save it under the "LegalMove_Enable" key.
		legalMoveToggle.setChecked(Global.g_bEnableLegalMoves);
		legalMoveToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.g_bEnableLegalMoves = legalMoveToggle.isChecked();
				Global.editor.putBoolean("LegalMove_Enable", Global.g_bEnableLegalMoves);
		  		Global.editor.commit();
			}
		});
		legalMoveToggle.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_toggle_on, R.drawable.btn_toggle_off, 2));
		RelativeLayout.LayoutParams lp_legal_toggle = new RelativeLayout.LayoutParams(width*108/480, width*45/480);
		lp_legal_toggle.leftMargin = width*312/480;
		lp_legal_toggle.topMargin = width*138/480;
		menu_content.addView(legalMoveToggle,lp_legal_toggle);
		
		//////////// show last move set
		
		lastMoveTV = new AutoScaleTextView(mContext, width*30/480);
		lastMoveTV.setText(LanguageController.getValue("_T_SETTINGS_SHOW_LAST_MOVE"));
		lastMoveTV.setTextColor(Color.rgb(184, 139, 91));   //184.139.91
		lastMoveTV.setTypeface(Global.tf_miriad);
		lastMoveTV.setSingleLine();
		RelativeLayout.LayoutParams lp_last = new RelativeLayout.LayoutParams(width*285/480, width*40/480);
		lp_last.leftMargin = width*20/480;
		lp_last.topMargin = width*190/480;
		lastMoveTV.setGravity(Gravity.CENTER_VERTICAL);
		menu_content.addView(lastMoveTV,lp_last);
		
		final ToggleButton lastMoveToggle = new ToggleButton(mContext);
		lastMoveToggle.setTextOn("");
		lastMoveToggle.setTextOff("");
		// The last-move row reads and writes Global.g_bEnableTrace, saved under "Trace_Enable".
		lastMoveToggle.setChecked(Global.g_bEnableTrace);
		lastMoveToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.g_bEnableTrace = lastMoveToggle.isChecked();
				Global.editor.putBoolean("Trace_Enable", Global.g_bEnableTrace);
		  		Global.editor.commit();
			}
		});
		lastMoveToggle.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_toggle_on, R.drawable.btn_toggle_off, 2));
		RelativeLayout.LayoutParams lp_last_toggle = new RelativeLayout.LayoutParams(width*108/480, width*45/480);
		lp_last_toggle.leftMargin = width*312/480;
		lp_last_toggle.topMargin = width*188/480;
		menu_content.addView(lastMoveToggle,lp_last_toggle);
		
		
		//////////// Tắt mở thông báo push noti
		
		tvPushNoti = new AutoScaleTextView(mContext, width*30/480);
		tvPushNoti.setText(LanguageController.getValue("_T_GET_NOTIFICATION"));
		tvPushNoti.setTextColor(Color.rgb(184, 139, 91));   //184.139.91
		tvPushNoti.setTypeface(Global.tf_miriad);
		tvPushNoti.setSingleLine();
		RelativeLayout.LayoutParams lp_noti = new RelativeLayout.LayoutParams(width*285/480, width*40/480);
		lp_noti.leftMargin = width*20/480;
		lp_noti.topMargin = width*240/480;
		tvPushNoti.setGravity(Gravity.CENTER_VERTICAL);
		menu_content.addView(tvPushNoti,lp_noti);

		final ToggleButton pushNotiToggle = new ToggleButton(mContext);

		pushNotiToggle.setTextOn("");
		pushNotiToggle.setTextOff("");
		// When "IS_TURN_ON_PUSH_NOTI" has never been saved, the toggle starts checked.
		pushNotiToggle.setChecked(Global.setup.getBoolean("IS_TURN_ON_PUSH_NOTI",true));
		pushNotiToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The local preference is committed before the request is sent, so the toggle and
				// the stored value change even if the server call fails.
				if (pushNotiToggle.isChecked()) {
					is_push_noti = "1";
					Global.editor.putBoolean("IS_TURN_ON_PUSH_NOTI",true);
				} else {
					is_push_noti = "0";
					Global.editor.putBoolean("IS_TURN_ON_PUSH_NOTI",false);
				}
				Global.editor.commit();
				// updateName is called with seven empty strings and only the flag set, so this
				// request carries just the push setting for the account named by api_secret.
				Call<DataUserAcount> call = AppUtils.postSoService().updateName(api_secret,"","","","","","","", is_push_noti );
				call.enqueue(new Callback<DataUserAcount>() {
					@Override
					public void onResponse(Call<DataUserAcount> call, Response<DataUserAcount> response) {
						// Responses that are not successful at the HTTP level are dropped with no
						// message. Status 1 counts as success, but a non-empty error message in
						// the body is still shown through Utils.showMessage.
						if (response.isSuccessful()) {
							if (response.body().getStatus() == 1) {
								if (response.body().getErrors() != null && !TextUtils.isEmpty(response.body().getErrors().getMessage())) {
									Utils.showMessage(mContext,response.body().getErrors().getMessage());
								}
							} else {
								// Any status other than 1 shows the server's error message, when
								// present, as a toast.
								if (response.body().getErrors() != null) {
									Toast.makeText(mContext,response.body().getErrors().getMessage().toString(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(Call<DataUserAcount> call, Throwable t) {
						// Network or conversion failures are reported only as a toast. The
						// preference already saved on the editor is left as it is.
						Toast.makeText(mContext, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
		pushNotiToggle.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_toggle_on, R.drawable.btn_toggle_off, 2));
		RelativeLayout.LayoutParams lp_noti_toggle = new RelativeLayout.LayoutParams(width*108/480, width*45/480);
		lp_noti_toggle.leftMargin = width*312/480;
		lp_noti_toggle.topMargin = width*238/480;
		menu_content.addView(pushNotiToggle,lp_noti_toggle);
		
		/////////////////////////////////////////////////////////////////////////////////////////////  LANGUAGES
		language = new TextView(mContext);
		language.setTypeface(Global.tf_miriad);
		language.setTextColor(Color.rgb(80, 43, 14));
		language.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
		language.setTextSize(COMPLEX_UNIT_PX, width * 40 / 480);
		RelativeLayout.LayoutParams lp_language = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		lp_language.topMargin = width * 290 / 480;
		language.setGravity(Gravity.CENTER);
		menu_content.addView(language, lp_language);

		// Each language row is a 10/12-width strip holding one centred label; the two strips are
		// 60 units apart (tops 350 and 410). Both start with the highlight drawable, and one is
		// cleared below.
		final RelativeLayout vietnameseLayout = new RelativeLayout(mContext);
		vietnameseLayout.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.rounded_rectangle_focused, R.drawable.rounded_rectangle, 0));
		RelativeLayout.LayoutParams lp_vietnameseLayout = new RelativeLayout.LayoutParams(width * 10 / 12, width * 40 / 480);
		lp_vietnameseLayout.leftMargin = width * 20 / 480;
		lp_vietnameseLayout.topMargin = width * 350 / 480;
		menu_content.addView(vietnameseLayout, lp_vietnameseLayout);

		language_Choosen = new TextView(mContext);
		language_Choosen.setTypeface(Global.tf_miriad_bold);
		language_Choosen.setTextSize(COMPLEX_UNIT_PX, width * 30 / 480);
		language_Choosen.setTextColor(Color.rgb(184, 139, 91));
		language_Choosen.setText(LanguageController.getValue("_T_VIETNAMESE"));
		language_Choosen.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_language_Choosen = new RelativeLayout.LayoutParams(width * 10 / 12, width * 40 / 480);
		vietnameseLayout.addView(language_Choosen, lp_language_Choosen);

		final RelativeLayout englishLayout = new RelativeLayout(mContext);
		englishLayout.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.rounded_rectangle_focused, R.drawable.rounded_rectangle, 0));
		RelativeLayout.LayoutParams lp_englishLayout = new RelativeLayout.LayoutParams(width * 10 / 12, width * 40 / 480);
		lp_englishLayout.leftMargin = width * 20 / 480;
		lp_englishLayout.topMargin = width * 410 / 480;
		menu_content.addView(englishLayout, lp_englishLayout);

		// A tap moves the highlight onto the tapped row and clears the other before telling the
		// delegate: the first row passes 10 and the second passes 0. Label text is not updated
		// here; that waits for changeLanguage.
		vietnameseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vietnameseLayout.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.rounded_rectangle_focused, R.drawable.rounded_rectangle, 0));
				englishLayout.setBackgroundResource(android.R.color.transparent);
				delegate.onClickPlay(10);
			}
		});
		englishLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vietnameseLayout.setBackgroundResource(android.R.color.transparent);
				englishLayout.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.rounded_rectangle_focused, R.drawable.rounded_rectangle, 0));
				delegate.onClickPlay(0);
			}
		});

		language_ChoosenEn = new TextView(mContext);
		language_ChoosenEn.setTypeface(Global.tf_miriad_bold);
		language_ChoosenEn.setTextSize(COMPLEX_UNIT_PX, width * 30 / 480);
		language_ChoosenEn.setTextColor(Color.rgb(184, 139, 91));
		language_ChoosenEn.setText(LanguageController.getValue("_T_ENGLISH"));
		language_ChoosenEn.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_language_ChoosenEn = new RelativeLayout.LayoutParams(width * 10 / 12, width * 40 / 480);
		englishLayout.addView(language_ChoosenEn, lp_language_ChoosenEn);

		// When the stored language id is 0 the second row keeps its highlight; any other id keeps
		// it on the first row, matching the value each row sends on tap.
		if (LanguageController.getLangId() == 0) {
			vietnameseLayout.setBackgroundResource(android.R.color.transparent);
		} else {
			englishLayout.setBackgroundResource(android.R.color.transparent);
		}

		///////////////// thanh treo
		View thanhTreo = new View(mContext);
		thanhTreo.setBackgroundResource(R.drawable.thanhtreo);
		// The bar reaches from the top of the screen to 20 units below the card's top edge, and is
		// 100 units wider than the card. Example at width 480 and topContent 180: 540x200 px, left
		// margin 240-220-50 = -30, with horizontal centring also requested.
		RelativeLayout.LayoutParams lp_thanhTreo = new RelativeLayout.LayoutParams(width*11/12 + width*100/480,topContent + width*20/480);
		lp_thanhTreo.leftMargin = width/2 - width*11/24 - width*50/480;
		lp_thanhTreo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(thanhTreo,lp_thanhTreo);
		
		/////////////// topbar = toolbar
		View topbar_image = new View(mContext);
		// The top bar image is 80 units tall, the same as heightToolBar, so the card's topContent
		// starts at or below its bottom edge.
		topbar_image.setBackgroundResource(R.drawable.topbar);
		RelativeLayout.LayoutParams lp_topbar = new RelativeLayout.LayoutParams(width,width * 80/480);
		this.addView(topbar_image,lp_topbar);
		
		tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
		// A title half the screen wide with a left margin of a quarter width is centred on the
		// screen.
		RelativeLayout.LayoutParams lp_text = new RelativeLayout.LayoutParams(width/2,CommonUtils.Const.TOOLBAR_HEIGHT * width/480);
		lp_text.leftMargin = width / 4;
		lp_text.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitle.setText(LanguageController.getValue("_T_SETTINGS_TITLE"));
		
		Button btnBack = new Button(mContext);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
		RelativeLayout.LayoutParams lp_back = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH*width/480,CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width/480);
		// The back button's size and margin come from CommonUtils.Const values scaled by
		// width/480, with width/40 taken off the left margin.
		lp_back.leftMargin = width/CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT-width/40;
		lp_back.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onClickBack();
			}
		});
		
		// create Relative layout.
		layoutToolBar = new RelativeLayout(mContext);
		// The id lets other views in this layout be positioned against the toolbar.
		layoutToolBar.setId(R.id.id_layout_toolbar);
		layoutToolBar.addView(btnBack, lp_back);
		layoutToolBar.addView(tvTitle, lp_text);
		this.addView(layoutToolBar);
		
		//////////// show ads
		if(!isPremiumUser){
			bgrBanner = new RelativeLayout(mContext);
			bgrBanner.setId(R.id.id_bgr_banner_relax);
			RelativeLayout.LayoutParams lp_group1 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_group1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.addView(bgrBanner, lp_group1);
			
			// line top banner
			lineTopBanner = new View(mContext);
			lineTopBanner.setId(R.id.id_line_top_banner);
			RelativeLayout.LayoutParams lp_line = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, width / 480);
			lp_line.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgrBanner.addView(lineTopBanner, lp_line);
			
			layoutBannerView = new RelativeLayout(mContext);
			layoutBannerView.setId(R.id.id_layout_banner_relax);
			RelativeLayout.LayoutParams lp_banner = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The banner holder is placed under the divider through its id, so the id must be set
			// before this rule can take effect.
			lp_banner.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
			bgrBanner.addView(layoutBannerView, lp_banner);
			
			// The banner is handed the outer container pinned to the screen bottom, not the inner
			// holder.
			AdsUtils.showBannerView(mContext, bgrBanner);
		}
	}
	
	/**
	 * Reloads all nine text labels from LanguageController using the same keys as setupUI. Row
	 * highlights, toggle states and sizes are left as they are, so this only changes text after
	 * the delegate has switched the language.
	 */
	public void changeLanguage(){
		tvGeneral.setText(LanguageController.getValue("_T_SETTINGS_SECTION_GENERAL"));
		
		soundTV.setText(LanguageController.getValue("_T_SETTINGS_ENABLE_SOUND"));
		legalMoveTV.setText(LanguageController.getValue("_T_SETTINGS_SHOW_LEGAL_MOVES"));
		lastMoveTV.setText(LanguageController.getValue("_T_SETTINGS_SHOW_LAST_MOVE"));

		tvPushNoti.setText(LanguageController.getValue("_T_GET_NOTIFICATION"));
		language.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
		language_Choosen.setText(LanguageController.getValue("_T_VIETNAMESE"));
		language_ChoosenEn.setText(LanguageController.getValue("_T_ENGLISH"));
		tvTitle.setText(LanguageController.getValue("_T_SETTINGS_TITLE"));
		
	}
}
