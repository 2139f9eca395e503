/*
 * Builds a settings screen by inflating a layout into itself and sizing a toolbar (back button and
 * title) from the given width. Three switches are bound to the sound, legal-move and last-move
 * flags in Global, and each change is saved through Global.editor. Back taps are forwarded to the
 * IChessHeader, and taps on the language row go to the IChessMenu callback. Labels come from
 * LanguageController through changeLanguage, which can be called again after a language change.
 * For non-premium users a banner container is added at the bottom and handed to AdsUtils.
 */
package com.synerex.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.constant.LanguageType;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.SwitchButton;
import com.somestudio.ccmonline.R;

public class SettingLayoutV2 extends RelativeLayout implements View.OnClickListener {

	/**
	 * Each constructor call sets this, so it refers to the most recently built settings view and
	 * is null until one has been built.
	 */
	public static SettingLayoutV2 instance;

	public static SettingLayoutV2 getInstance() {
		return instance;
	}

	private Context mContext;
	private int width, height;
	private MenuLayout.IChessMenu onClickListener;
	private IChessHeader delegate;
    private String api_secret;
    private boolean isPremiumUser;

	public SettingLayoutV2(Context context, int w, int h,
			IChessHeader delegate, boolean isPremiumUser, MenuLayout.IChessMenu onClickListener, String api_secret) {
		super(context);
		instance = this;
		this.mContext = context;
		this.width = w;
		this.height = h;
		this.delegate = delegate;
		this.onClickListener = onClickListener;
		this.api_secret = api_secret;
		this.isPremiumUser = isPremiumUser;

		setupUI();
	}

	private LayoutInflater inflater;
	private RelativeLayout layoutToolBar;
	private TextView tvTitle;
	private Button btnBack;
	private TextView tvTitGeneral, tvTitLanguages, tvTurnOffSound, tvLegalMove,
			tvLastMove, tvLanguagesSelected;
	private SwitchButton soundSwitch, legalMoveSwitch, lastMoveSwitch;
	private View itemLanguages;

	private void setupUI() {
		inflater = LayoutInflater.from(mContext);
		// With attachToRoot set to true, the inflated views become children of this layout and the
		// returned root is this layout itself, so the lookups below search this view.
		View viewRoot = inflater.inflate(R.layout.layout_setings, this, true);

		// --- init layout toolbar ---
		layoutToolBar = viewRoot.findViewById(R.id.layoutToolbar);
		// Sizes scale from a 480-wide design, and multiplying before dividing keeps integer
		// precision. For example, at width 720 the toolbar is TOOLBAR_HEIGHT * 1.5 tall.
		RelativeLayout.LayoutParams rlLayoutToolbar = new RelativeLayout.LayoutParams(width,
				CommonUtils.Const.TOOLBAR_HEIGHT * width / 480);
		layoutToolBar.setLayoutParams(rlLayoutToolbar);

		int screenSize = getResources().getConfiguration().screenLayout;

		// --- init button back ---
		btnBack = new Button(mContext);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_back_active, R.drawable.btn_back, 0));

		RelativeLayout.LayoutParams rlBtnBack = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * width
				/ 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
		// The left margin is a fraction of the width set by TOOLBAR_BACK_MARGIN_LEFT, pulled left
		// by width/40, which is 18 px at width 720.
		rlBtnBack.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
		rlBtnBack.addRule(CENTER_VERTICAL);
		btnBack.setLayoutParams(rlBtnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onClickBack();
			}
		});

		// --- init text view title ---
		tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
		RelativeLayout.LayoutParams rlTxtTitle = new RelativeLayout.LayoutParams(width / 2, CommonUtils.Const.TOOLBAR_HEIGHT
				* width / 480);
		// A title half the width, starting a quarter of the way in, is centred: at width 720 it
		// spans 180 to 540.
		rlTxtTitle.leftMargin = width / 4;
		rlTxtTitle.addRule(CENTER_VERTICAL);
		tvTitle.setLayoutParams(rlTxtTitle);

		// --- add button back to layout toolbar ---
		layoutToolBar.addView(btnBack, rlBtnBack);
		layoutToolBar.addView(tvTitle, rlTxtTitle);

		// --- group General elements ---
		tvTitGeneral = viewRoot.findViewById(R.id.tvTitGeneral);
		// --- element language ---
		tvTitLanguages = viewRoot.findViewById(R.id.tvTitLanguages);
		// --- Element sound ---
		tvTurnOffSound = viewRoot.findViewById(R.id.tvTurnOffSound);
		// --- Element legal move ---
		tvLegalMove = viewRoot.findViewById(R.id.tvLegalMove);
		// --- Element last move ---
		tvLastMove = viewRoot.findViewById(R.id.tvLastMove);
		// --- Element language selected ---
		tvLanguagesSelected = viewRoot.findViewById(R.id.tvLanguages);

		soundSwitch = viewRoot.findViewById(R.id.soundSwitch);
		legalMoveSwitch = viewRoot.findViewById(R.id.legalMoveSwitch);
		lastMoveSwitch = viewRoot.findViewById(R.id.lastMoveSwith);
		itemLanguages = viewRoot.findViewById(R.id.itemLanguages);

		// Each switch stores its new state in a Global flag and commits the same value under its
		// own preference key, so other code reading Global sees the change at once.
		soundSwitch
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(SwitchButton button,
							boolean isChecked) {
						Global.g_bEnableSound = isChecked;
						Global.editor.putBoolean("Sound_Enable",
								Global.g_bEnableSound);
						Global.editor.commit();
					}
				});
		legalMoveSwitch
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(SwitchButton button,
							boolean isChecked) {
						Global.g_bEnableLegalMoves = isChecked;
						Global.editor.putBoolean("LegalMove_Enable",
								Global.g_bEnableLegalMoves);
						Global.editor.commit();
					}
				});
		lastMoveSwitch
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(SwitchButton button,
							boolean isChecked) {
						Global.g_bEnableTrace = isChecked;
						Global.editor
								.putBoolean("Trace_Enable", Global.g_bEnableTrace);
						Global.editor.commit();
					}
				});

		// The listeners are attached first, so any callback that setChecked raises just writes
		// back the value already held in Global.
		soundSwitch.setChecked(Global.g_bEnableSound);
		legalMoveSwitch.setChecked(Global.g_bEnableLegalMoves);
		lastMoveSwitch.setChecked(Global.g_bEnableTrace);

		itemLanguages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickListener.onClickLanguages();
			}
		});

		// This must run after the text views are looked up above, because it sets text on each of
		// them.
		changeLanguage();

		// Premium users get no banner, so bgrBanner, lineTopBanner and layoutBannerView stay null
		// for them.
		if (!isPremiumUser) {

			bgrBanner = new RelativeLayout(mContext);
			bgrBanner.setId(R.id.id_bgr_banner_relax);
			LayoutParams rlMainBg = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			rlMainBg.addRule(ALIGN_PARENT_BOTTOM);
			addView(bgrBanner, rlMainBg);

			lineTopBanner = new View(mContext);
			lineTopBanner.setId(R.id.id_line_top_banner);
			LayoutParams lineParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, width / 480);
			lineParams.addRule(CENTER_HORIZONTAL);
			bgrBanner.addView(lineTopBanner, lineParams);

			layoutBannerView = new RelativeLayout(mContext);
			layoutBannerView.setId(R.id.id_layout_banner_relax);
			LayoutParams lpLayoutBanner = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// BELOW is resolved by id, which is why the line was given an id before this rule was
			// added.
			lpLayoutBanner.addRule(BELOW, R.id.id_line_top_banner);

			bgrBanner.addView(layoutBannerView, lpLayoutBanner);

			addBanner();
		}
	}

	private RelativeLayout bgrBanner;
	private View lineTopBanner;
	private RelativeLayout layoutBannerView;

	public void addBanner() {
		// This hands over the whole bottom container rather than layoutBannerView. bgrBanner
		// exists only when setupUI built it for a non-premium user.
		AdsUtils.showBannerView(mContext, bgrBanner);
	}

	/**
	 * Reapplies every label from the current language table. It is public so the screen can be
	 * relabelled in place after the language changes.
	 */
	public void changeLanguage() {
		tvTitle.setText(LanguageController.getValue("_T_SETTINGS_TITLE"));
		tvTitGeneral.setText(LanguageController
				.getValue("_T_SETTINGS_SECTION_GENERAL"));
		tvTitLanguages
				.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
		tvLastMove.setText(LanguageController
				.getValue("_T_SETTINGS_SHOW_LAST_MOVE"));
		tvTurnOffSound.setText(LanguageController
				.getValue("_T_SETTINGS_ENABLE_SOUND"));
		tvLegalMove.setText(LanguageController
				.getValue("_T_SETTINGS_SHOW_LEGAL_MOVES"));
		// Only the English id maps to _T_ENGLISH, and any other language id shows the
		// _T_VIETNAMESE label.
		tvLanguagesSelected.setText(LanguageController.getValue(LanguageController
				.getLangId() == LanguageType.English.getId() ? "_T_ENGLISH"
				: "_T_VIETNAMESE"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
}
