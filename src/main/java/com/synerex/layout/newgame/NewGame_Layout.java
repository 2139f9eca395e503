/*
 * Builds, entirely in code, the new-game screen for a chess app. It lays out a toolbar with back
 * and play buttons, two radio tabs that flip a ViewFlipper between a versus-computer page and a
 * two-human page, and a bottom ad banner for non-premium users. Every size and margin is a
 * fraction of the width passed to the constructor, written against a 480-unit design. Form fields
 * start from the shared preferences in Global.setup and write back through Global.editor. Pressing
 * play checks the names on the visible page, builds a ChessController, serializes it with a
 * starting board into JSON and starts the activity chosen by GameMode, while refresh lets outside
 * code redraw a computer-level label.
 */
package com.synerex.layout.newgame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import com.synerex.activity.PlayActivity;
import com.synerex.activity.PlayCoUpOfflineActivity;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.Player;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.online.coup.core.CoUpCore;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form widgets as fields so the play handler and refresh can read or change them after
 * setupUI has built them. The constructor builds everything at once, so it needs the final width
 * up front.
 */
public class NewGame_Layout extends RelativeLayout {
	/**
	 * Holds the most recently constructed layout, so building a new screen replaces it;
	 * getInstance returns null until one has been built.
	 */
	public static NewGame_Layout instance = null;
	
	/**
	 * Bottom container for the ad banner; it stays null for premium users because initAds skips
	 * it.
	 */
	private RelativeLayout  bgrBanner;
	private Context mContext;
	private IChessHeader delegate;
	
	private Button btnBack;
	private AutoScaleTextView btnPlay;
	private RelativeLayout layoutToolBar;
	private RelativeLayout layoutVsComputer;
	private RelativeLayout layoutVsHuman;
	private View lineTopBanner;
	private RelativeLayout layoutBannerView;
	private TextView lblPlayName;
	private EditText edtPlayerName;
	private TextView lblLevel;
	private TextView tvComputerLevel;
	private TextView lblMoveFirstComputer;
	private ToggleButton tgMoveFirst;
	private TextView lblFirstPlayer;
	private EditText edtFirstPlayer;
	private TextView lblSecondPlayer;
	private EditText edtSecondPlayer;
	private TextView lblMoveFirstHuman;
	private ToggleButton tgMoveFirst1; 
	/**
	 * Child 0 is the computer page and child 1 the human page, fixed by the order setupUI calls
	 * their builders; the tab listener and the play handler both rely on those indices.
	 */
	private ViewFlipper vfContent;
	private TextView computerLevel1;
	private TextView computerLevel2;
	/**
	 * In the play handler 0 launches PlayActivity with the standard start board and 1 launches the
	 * CoUp activity with its own board; any other value starts nothing.
	 */
	private int GameMode = 0;
	private String userID, userName;
	/**
	 * Guards the play button against a second tap while a game is being launched.
	 */
	private boolean enableStart = true;
	private boolean isPremiumUser;
	/**
	 * Design size on the 480 scale: at width 1080 a label gets 24 * 1080 / 480 = 54 px.
	 */
	private int textSize = 24;
	private int width, height; 
	public static NewGame_Layout getInstance() {
		return instance;
	}
	
	/**
	 * Stores every argument before setupUI runs, because each builder reads width, mContext,
	 * userID or isPremiumUser; userName is only the fallback name when nothing has been saved yet.
	 */
	public NewGame_Layout(Context context, int w, int h, IChessHeader delegate, boolean isPremium, String userId, String username) {
		super(context);
		instance = this;
		width = w;
		height = h;
		this.delegate = delegate;
		mContext = context;
		isPremiumUser = isPremium;
		userID = userId;
		userName = username; 
		
		setupUI();
	}
	

	/**
	 * For non-premium users only, adds a bottom container holding a thin separator line with a
	 * banner host below it, then asks AdsUtils to fill the container.
	 */
	private void initAds() {
		if(!isPremiumUser){
		bgrBanner = new RelativeLayout(mContext);
		bgrBanner.setId(R.id.id_bgr_banner_relax);
		// Full width and wrap height, pinned to the bottom edge so the banner sits at the foot of
		// the screen whatever its height.
		LayoutParams parambgrBanner = new LayoutParams(LayoutParams.MATCH_PARENT, 	  LayoutParams.WRAP_CONTENT);
 					 parambgrBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		addView(bgrBanner, parambgrBanner);

			lineTopBanner = new View(mContext);
			lineTopBanner.setId(R.id.id_line_top_banner);
			// Line thickness uses integer division, width / 480: 1 px at 720 wide, 2 px at 1080
			// and 0 below 480.
			RelativeLayout.LayoutParams paramLineTop = new LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
			paramLineTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgrBanner.addView(lineTopBanner, paramLineTop);
			
			layoutBannerView = new RelativeLayout(mContext);
			layoutBannerView.setId(R.id.id_layout_banner_relax);
			RelativeLayout.LayoutParams paramsLayoutBanner = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			paramsLayoutBanner.addRule(RelativeLayout.BELOW,R.id.id_line_top_banner);
			bgrBanner.addView(layoutBannerView, paramsLayoutBanner);	
			
			// The ad helper receives bgrBanner, the outer container, not layoutBannerView.
			addBanner();
		}
	}
	
	
	/**
	 * Builds page 0 with a name field, a tappable level field and a move-first toggle; it must run
	 * after vfContent exists and before initPlayVsHuman so that this page lands at index 0.
	 */
	private void initPlayVsComputer() {
		layoutVsComputer = new RelativeLayout(mContext);
		vfContent.addView(layoutVsComputer);
		
		//name label
		lblPlayName = new TextView(mContext);
		lblPlayName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		lblPlayName.setTextColor(Color.rgb(254, 219, 101));
		lblPlayName.setTypeface(Global.tf_Roboto);
		lblPlayName.setText(LanguageController.getValue("_T_NAME"));
		lblPlayName.setSingleLine();
		// Multiplying before dividing keeps precision: at width 720 this gives 135 by 90 px, where
		// 720 / 480 * 90 would give only 90.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 90 / 480, width * 60 / 480);
		// The label starts 10 units below the top of the 60-unit field beside it (70 against 60).
		params.topMargin = width * 70 / 480;
		params.leftMargin = width * 20 / 480;
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutVsComputer.addView(lblPlayName, params);
		
		//edtUsername
		edtPlayerName = new EditText(mContext);
		edtPlayerName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edtPlayerName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		edtPlayerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		edtPlayerName.setPadding(20,1, 1, 5);
		edtPlayerName.setTextColor(Color.WHITE);
		edtPlayerName.setTypeface(Global.tf_Roboto);
		edtPlayerName.setSingleLine();
		edtPlayerName.setHighlightColor(Color.WHITE);
		edtPlayerName.setBackgroundDrawable(Utils.getStateButton(mContext,R.drawable.nhaptext_focus,R.drawable.nhaptext,0));
		
		// Uses reflection to swap the text cursor drawable through a private TextView field; any
		// failure is swallowed and the field keeps the default cursor.
		try{
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(edtPlayerName, R.drawable.cursor_edittext);
		}
		catch(Exception e){}
		
		// The saved name is keyed by userID so each account keeps its own; on first use it falls
		// back to the userName passed in.
		edtPlayerName.setText( Global.setup.getString("HumanVsCom" + userID, userName));
		RelativeLayout.LayoutParams param01 = new RelativeLayout.LayoutParams(width * 300 / 480, width * 60 / 480);
		param01.topMargin = width * 60 / 480;
		param01.leftMargin = width *120/480;
		layoutVsComputer.addView(edtPlayerName, param01);
		
		//level label
		lblLevel = new TextView(mContext);
		lblLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		lblLevel.setTextColor(Color.rgb(254, 219, 101));
		lblLevel.setTypeface(Global.tf_Roboto);
		lblLevel.setText(LanguageController.getValue("_T_LEVEL"));
		lblLevel.setSingleLine();
		RelativeLayout.LayoutParams paramIcon2 = new RelativeLayout.LayoutParams(width * 90 / 480, width * 60 / 480);
		paramIcon2.topMargin = width * 160 / 480;
		paramIcon2.leftMargin = width * 20 / 480;
		paramIcon2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutVsComputer.addView(lblLevel, paramIcon2);
		
		//level
		tvComputerLevel = new TextView(mContext);
		tvComputerLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		tvComputerLevel.setTypeface(Global.tf_Roboto);
		tvComputerLevel.setTextColor(Color.WHITE);
		tvComputerLevel.setPadding(20,25,1,0);
		tvComputerLevel.setBackgroundDrawable(Utils.getStateButton(mContext,R.drawable.nhaptext_focus,R.drawable.nhaptext,0));
		RelativeLayout.LayoutParams paramLevel = new RelativeLayout.LayoutParams(width * 300 / 480,width * 60 /480);
		//set gia tri level
		int difficultLevel = Global.setup.getInt("Difficulty_Level", 1);
		 if(difficultLevel != 8) {
			 tvComputerLevel.setText(LanguageController.getValue("_T_NEWGAME_LEVEL" + (difficultLevel-1)));
		 }
		 else {
			 tvComputerLevel.setText(Global.setup.getString("Custom_Com_Name", "Computer"));
		 }
		paramLevel.leftMargin = width * 120 / 480;
		paramLevel.topMargin = width * 150 / 480;
		// A tap hands off to the delegate with 0 rather than editing here; the shown text changes
		// only when refresh is called later.
		tvComputerLevel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onClickPlay(0);
			}
		});
		layoutVsComputer.addView(tvComputerLevel, paramLevel);
		
		// arrow
		View imgarrow =  new View(mContext);
		// The arrow spans 165 to 195 vertically, centred on the level field's 150 to 210, and
		// starts at 390, inside the field's 120 to 420 span.
		RelativeLayout.LayoutParams paramarrow = new RelativeLayout.LayoutParams(width * 20 / 480, width * 30 / 480);
		paramarrow.topMargin = width * 165 /480;
		paramarrow.leftMargin = width * 390 / 480;
		layoutVsComputer.addView(imgarrow,paramarrow);
		imgarrow.setBackgroundResource(R.drawable.arrow);

		
		lblMoveFirstComputer = new TextView(mContext);
		lblMoveFirstComputer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		// Right padding of 110 keeps the text clear of the toggle: the label spans 20 to 320, so
		// its text ends by 210, while the toggle starts at 308.
		lblMoveFirstComputer.setPadding(0, 0, (width * 110/480), 0);
		lblMoveFirstComputer.setText(LanguageController.getValue("_T_ORDER_TITLE"));
		lblMoveFirstComputer.setTypeface(Global.tf_miriad);
		lblMoveFirstComputer.setTextColor(Color.rgb(254, 219, 101));
		lblMoveFirstComputer.setBackgroundResource(R.drawable.new_game_button_bg);
		RelativeLayout.LayoutParams paramMoveFirstCompu = new RelativeLayout.LayoutParams(width * 300 / 480,width * 60 /480);
		paramMoveFirstCompu.topMargin = width *250 /480;
		paramMoveFirstCompu.leftMargin = width *20/480;
		layoutVsComputer.addView(lblMoveFirstComputer, paramMoveFirstCompu);
		
		//toggle button
		tgMoveFirst = new ToggleButton(mContext);
		tgMoveFirst.setBackgroundDrawable(Utils.getStateButton(mContext,R.drawable.btn_toggle_on,R.drawable.btn_toggle_off,2));
		tgMoveFirst.setTextOn("");
		tgMoveFirst.setTextOff("");
		// The toggle is checked on first use, when no value has been saved yet.
		tgMoveFirst.setChecked(Global.setup.getBoolean("vsComMoveFirst", true));
		RelativeLayout.LayoutParams paramToggle = new RelativeLayout.LayoutParams(width * 108 / 480, width * 45 /480);
		paramToggle.leftMargin = width * 308 / 480;
		paramToggle.topMargin =  width * 245 / 480;
		layoutVsComputer.addView(tgMoveFirst, paramToggle);
		
		// Commits on every change, so the choice is kept even if no game is started.
		tgMoveFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				Global.editor.putBoolean("vsComMoveFirst", isChecked);
				Global.editor.commit();
			}
		});
	}
	
	/**
	 * Builds page 1 on the same vertical grid as page 0. Its labels are 95 units wide and its
	 * fields start at 125 instead of 120.
	 */
	private void initPlayVsHuman(){
		layoutVsHuman = new RelativeLayout(mContext);
		vfContent.addView(layoutVsHuman);
		
		//first player name
		lblFirstPlayer = new TextView(mContext);
		lblFirstPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		lblFirstPlayer.setTextColor(Color.rgb(254, 219, 101));
		lblFirstPlayer.setTypeface(Global.tf_miriad);
		lblFirstPlayer.setText(LanguageController.getValue("_T_PLAYER_1"));
		lblFirstPlayer.setSingleLine();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 95 / 480, width * 60 / 480);
		params.topMargin = width * 70 / 480;
		params.leftMargin = width * 20 / 480;
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutVsHuman.addView(lblFirstPlayer, params);
		
		//first player name input
		edtFirstPlayer = new EditText(mContext);
		edtFirstPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		edtFirstPlayer.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edtFirstPlayer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		edtFirstPlayer.setPadding(20,1, 1, 5);
		edtFirstPlayer.setBackgroundDrawable(Utils.getStateButton(mContext,R.drawable.nhaptext_focus,R.drawable.nhaptext,0));
		edtFirstPlayer.setTextColor(Color.WHITE);
		edtFirstPlayer.setTypeface(Global.tf_miriad);
		edtFirstPlayer.setSingleLine();
		edtFirstPlayer.setHighlightColor(Color.WHITE);
		
		try{
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(edtFirstPlayer, R.drawable.cursor_edittext);
		}
		catch(Exception e){}
		
		// Both human name fields start from their saved names, falling back to the per-user key of
		// the computer page.
		edtFirstPlayer.setText( Global.setup.getString("Player1", Global.setup.getString("HumanVsCom" + userID, userName)));
		RelativeLayout.LayoutParams param01 = new RelativeLayout.LayoutParams(width * 300 / 480, width * 60 / 480);
		param01.topMargin = width * 60 / 480;
		param01.leftMargin = width * 125/480;
		layoutVsHuman.addView(edtFirstPlayer,param01);
		
		
		//second player name
		lblSecondPlayer = new TextView(mContext);
		lblSecondPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		lblSecondPlayer.setTextColor(Color.rgb(254, 219, 101));
		lblSecondPlayer.setTypeface(Global.tf_miriad);
		lblSecondPlayer.setText(LanguageController.getValue("_T_PLAYER_2"));
		lblSecondPlayer.setSingleLine();
		RelativeLayout.LayoutParams paramIcon2 = new RelativeLayout.LayoutParams(width * 95 / 480, width * 60 / 480);
		paramIcon2.topMargin = width * 160 / 480;
		paramIcon2.leftMargin = width * 20 / 480;
		paramIcon2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutVsHuman.addView(lblSecondPlayer, paramIcon2);
		
		
		edtSecondPlayer = new EditText(mContext);
		edtSecondPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		edtSecondPlayer.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edtSecondPlayer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		edtSecondPlayer.setPadding(20,1, 1, 5);
		edtSecondPlayer.setBackgroundDrawable(Utils.getStateButton(mContext,R.drawable.nhaptext_focus,R.drawable.nhaptext,0));
		edtSecondPlayer.setTextColor(Color.WHITE);
		edtSecondPlayer.setTypeface(Global.tf_miriad);
		edtSecondPlayer.setSingleLine();
		edtSecondPlayer.setHighlightColor(Color.WHITE);
		
		try{
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(edtSecondPlayer, R.drawable.cursor_edittext);
		}
		catch(Exception e){}
		
		edtSecondPlayer.setText(Global.setup.getString("Player2", Global.setup.getString("HumanVsCom" + userID, userName)));
		RelativeLayout.LayoutParams param02 = new RelativeLayout.LayoutParams(width * 300/480, width * 60 /480);
		param02.topMargin = width * 150/480 ;
		param02.leftMargin = width * 125/480;
		layoutVsHuman.addView(edtSecondPlayer, param02);
		
		lblMoveFirstHuman = new TextView(mContext);
		lblMoveFirstHuman.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 480);
		lblMoveFirstHuman.setPadding(0, 0, (width * 110/480), 0);
		lblMoveFirstHuman.setText(LanguageController.getValue("_T_ORDER_TITLE"));
		lblMoveFirstHuman.setTypeface(Global.tf_miriad);
		lblMoveFirstHuman.setTextColor(Color.rgb(254, 219, 101));
		lblMoveFirstHuman.setBackgroundResource(R.drawable.new_game_button_bg);
		RelativeLayout.LayoutParams param03 = new RelativeLayout.LayoutParams(width * 300 / 480,width * 60 /480);
		param03.topMargin =  width *250 /480;
		param03.leftMargin =  width * 20/480;
		layoutVsHuman.addView(lblMoveFirstHuman, param03);
		
		// Uses its own preference key, separate from the computer page, so each page remembers its
		// own move-first choice.
		tgMoveFirst1 = new ToggleButton(mContext);
		tgMoveFirst1.setBackgroundDrawable(Utils.getStateButton(mContext,R.drawable.btn_toggle_on,R.drawable.btn_toggle_off,2));
		tgMoveFirst1.setTextOn("");
		tgMoveFirst1.setTextOff("");
		tgMoveFirst1.setChecked(Global.setup.getBoolean("vsHumMoveFirst", true));
		RelativeLayout.LayoutParams paramToggle1 = new RelativeLayout.LayoutParams(width * 108 / 480, width * 45 /480);
		paramToggle1.leftMargin = width * 308 / 480;
		paramToggle1.topMargin =  width * 245 / 480;
		layoutVsHuman.addView(tgMoveFirst1, paramToggle1);
		
		tgMoveFirst1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				Global.editor.putBoolean("vsHumMoveFirst", isChecked);
				Global.editor.commit();
			}
		});
	}
	
	/**
	 * Two image radio buttons with a spacer take 180 + 80 + 180 = 440 of the 480 units and are
	 * centred, leaving 20 on each side; the RadioGroup keeps only one of them checked.
	 */
	private void initTabsVs() {
		RadioGroup tabVs = new RadioGroup(mContext);
		tabVs.setOrientation(LinearLayout.HORIZONTAL);
		tabVs.setGravity(Gravity.CENTER_HORIZONTAL);
		tabVs.setWeightSum(2);
		RelativeLayout.LayoutParams paramsTabVs = new RelativeLayout.LayoutParams(width, width * 160 / 480);
		paramsTabVs.topMargin = width * 130 / 480;
		addView(tabVs, paramsTabVs);

		RadioButton btnSingle = new RadioButton(mContext);
		btnSingle.setId(R.id.newgame_btn_single);
		btnSingle.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_nguoimay_focus, R.drawable.ic_nguoimay,1));
		btnSingle.setButtonDrawable(new BitmapDrawable());
		LinearLayout.LayoutParams paramsSingle = new LinearLayout.LayoutParams(width * 180 / 480, width * 76 / 480);
		tabVs.addView(btnSingle, paramsSingle);

		//space
		Space space = new Space(mContext);
		LinearLayout.LayoutParams paramsSpace = new LinearLayout.LayoutParams(width * 80 / 480, width * 76 / 480);
		tabVs.addView(space, paramsSpace);

		RadioButton btnMulti = new RadioButton(mContext);
		btnMulti.setId(R.id.newgame_btn_multi);
		btnMulti.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_nguoinguoi_focus, R.drawable.ic_nguoinguoi,1));
		btnMulti.setButtonDrawable(new BitmapDrawable());
		LinearLayout.LayoutParams paramsMulti = new LinearLayout.LayoutParams(width * 180 / 480, width * 76 / 480);
		tabVs.addView(btnMulti, paramsMulti);

		//line play tab
		View line = new View(mContext);
		line.setBackgroundResource(R.drawable.line_play);
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(width, width * 2 / 480);
		lineParams.topMargin = width * 250 / 480;
		// The divider at 250 sits 10 units above the ViewFlipper, which setupUI places at 260.
		addView(line, lineParams);

		RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the button ids to flipper indices; any other id leaves the current page
				// showing.
				switch (checkedId) {
				case R.id.newgame_btn_single:
					vfContent.setDisplayedChild(0);
					break;
				case R.id.newgame_btn_multi:
					vfContent.setDisplayedChild(1);
					break;
				default:
					break;
				}
			}
		};
		tabVs.setOnCheckedChangeListener(checkListener);
		// Checking the button after the listener is attached makes the listener show page 0 at
		// startup.
		btnSingle.setChecked(true);
		
	}
	
	private void initToolbar() {

		View imgToolBar = new View(mContext);
		imgToolBar.setBackgroundResource(R.drawable.topbar);
		// The bar image is added before layoutToolBar so that it is drawn beneath it.
		addView(imgToolBar, new RelativeLayout.LayoutParams(width,CommonUtils.Const.TOOLBAR_HEIGHT * width	/ 480));

		
		//  toolbar
		btnBack = new Button(mContext);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.btn_back_active, R.drawable.btn_back,0));
		RelativeLayout.LayoutParams paramBack = new RelativeLayout.LayoutParams(
				CommonUtils.Const.TOOLBAR_BACK_WIDTH * width
						/ 480,
				CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width
						/ 480);
		paramBack.leftMargin = width/ CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT
				- width/ 40;
				paramBack.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onClickBack();
			}
		});

		TextView txtTitle = CommonUtils.getTextViewToolbar(mContext, width);
		RelativeLayout.LayoutParams paramTxtTitle = new RelativeLayout.LayoutParams(
				width / 2, CommonUtils.Const.TOOLBAR_HEIGHT * width/ 480);
		// The title is width / 2 wide and starts at width / 4, so it covers the middle half of the
		// bar.
		paramTxtTitle.leftMargin = width/ 4;
		paramTxtTitle.addRule(RelativeLayout.CENTER_VERTICAL);
		txtTitle.setText(LanguageController.getValue("_T_NEWGAME_TITLE"));

		btnPlay = new AutoScaleTextView(mContext, width * 58 / 480);
		btnPlay.setBackgroundDrawable(Utils.getStateButton(mContext,
				R.drawable.ic_btn_play_danquan, R.drawable.ic_btn_play_danquan,0));
		btnPlay.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams paramPlay = new RelativeLayout.LayoutParams(
				CommonUtils.Const.TOOLBAR_BACK_WIDTH * width / 480,
				CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
		// At width 480 this margin is 480 - 60 - 12 = 408.
		paramPlay.leftMargin = width- width/ 8	- width/ 40;
		paramPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramPlay.addRule(RelativeLayout.CENTER_VERTICAL);

		layoutToolBar = new RelativeLayout(mContext);
		layoutToolBar.setId(R.id.id_layout_toolbar);
		layoutToolBar.addView(btnBack, paramBack );
		layoutToolBar.addView(txtTitle, paramTxtTitle);
		layoutToolBar.addView(btnPlay, paramPlay);
		addView(layoutToolBar);
		

		//btn play
		btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each path that shows the invalid-name dialog sets enableStart back to true
				// before returning, so the user can fix the name and press play again.
				if(!enableStart)
					return;
				
				enableStart = false;
				
				JSONObject JSObject = new JSONObject();
				ChessController chessdata = new ChessController();
				// The page currently shown decides which form is read and how chessdata is built.
				switch (vfContent.getDisplayedChild()) {
				case 0:

					// check form
					if (edtPlayerName.getText().toString().equals("")) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
						alertDialogBuilder.setIcon(R.drawable.ic_launcher);
						alertDialogBuilder.setMessage(LanguageController.getValue("_T_COMMON_ALERT_INVALID_NAME"));
						alertDialogBuilder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int id) {
										dialog.dismiss();
									}
								});
						alertDialogBuilder.create().show();
						enableStart = true;
						return;
					}

					// create dataMatch
					// check computer move first
					int difficult;
					difficult = Global.setup.getInt("Difficulty_Level", 1);
					
					// Players are passed in turn order, and the stored difficulty goes in the slot
					// matching the computer's position, with 7 in the human's slot; the boolean
					// argument mirrors the toggle.
					if (tgMoveFirst.isChecked()) {
						// nguoi di truoc
						chessdata = new ChessController(new Player(edtPlayerName.getText().toString(),Player.PlayerType.HUMAN),
											 new Player(tvComputerLevel.getText().toString(), Player.PlayerType.COMPUTER), 7,difficult,true,0, 0);
						// For the custom setting 8 the computer's level and time come from saved
						// custom values. Here the computer moves second and gets the black
						// setters; in the branch below it moves first and gets the red ones.
						if(difficult == 8) {
							chessdata.setBlackLevel(Global.setup.getInt("Custom_Com_Level", 1));
							chessdata.setBlackTime(Global.setup.getInt("Custom_Com_Time", 1));
						}
					} else {
						// may di truoc
						chessdata = new ChessController(new Player(tvComputerLevel.getText().toString(),Player.PlayerType.COMPUTER),
									 new Player(edtPlayerName.getText().toString(), Player.PlayerType.HUMAN),difficult,7,false, 0, 0);
						if(difficult == 8) {
							chessdata.setRedLevel(Global.setup.getInt("Custom_Com_Level", 1));
							chessdata.setRedTime(Global.setup.getInt("Custom_Com_Time", 1));
						}
					}
					
					// save name
					Global.editor.putString("HumanVsCom" + userID, edtPlayerName.getText().toString());
					Global.editor.commit();
					break;
				case 1:

					// check form
					if (edtFirstPlayer.getText().toString().equals("")
							|| edtSecondPlayer.getText().toString().equals("")) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
						alertDialogBuilder.setIcon(R.drawable.ic_launcher);
						alertDialogBuilder.setMessage(LanguageController.getValue("_T_COMMON_ALERT_INVALID_NAME"));
						alertDialogBuilder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int id) {
										dialog.dismiss();
									}
								});
						alertDialogBuilder.create().show();
						enableStart = true;
						return;
					}
					// When the toggle is unchecked the second player's name is passed first, so
					// turn order follows the toggle while the Player1 and Player2 keys still save
					// each field's own text.
					if (tgMoveFirst1.isChecked()) {
						// nguoi 1 di truoc
						chessdata = new ChessController(new Player(edtFirstPlayer.getText().toString(),Player.PlayerType.HUMAN),
										 new Player(edtSecondPlayer.getText().toString(), Player.PlayerType.HUMAN),7, 7, true,2, 0);
					} else {
						// nguoi 2 di truoc
						chessdata = new ChessController(new Player(edtSecondPlayer.getText().toString(),Player.PlayerType.HUMAN),
										 new Player(edtFirstPlayer.getText().toString(), Player.PlayerType.HUMAN),7,7,false, 2, 0);
					}
					// save name
					Global.editor.putString("Player1", edtFirstPlayer .getText().toString());
					Global.editor.putString("Player2", edtSecondPlayer.getText().toString());
					Global.editor.commit();
					break;
					
				case 2:
					
					Global.setup.getInt("Difficulty_Level1", 1);
					Global.setup.getInt("Difficulty_Level2", 1);

					break;

				default:
					break;
				}

				// GameMode also picks the board: 0 stores the standard start position, 1 stores
				// one from CoUpCore.intializeBoard, and other values store no board.
				chessdata.setGameMode(GameMode);
				try {
					JSObject.put("ChessController", chessdata.getJSONData());
					if(GameMode == 0)
					{
						String setQuan = ChessCommon.convertDesktoString(ChessCommon.getStartDesk());
						JSObject.put("SetQuanCo", setQuan);
					}else if(GameMode == 1)
					{
						String setQuan = ChessCommon.convertDesktoString(CoUpCore.intializeBoard());
						JSObject.put("SetQuanCo", setQuan);
					}
					
					JSObject.put("GameFinished", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent intent;
				// Only mode 0 passes the premium flag to the next activity; modes other than 0 and
				// 1 return without launching.
				if(GameMode == 0)
				{
					intent = new Intent(mContext, PlayActivity.class);
					intent.putExtra("ChineseChessMatch", JSObject.toString());
					intent.putExtra("isPremiumUser", isPremiumUser);
				}else if(GameMode == 1)
				{
					intent = new Intent(mContext, PlayCoUpOfflineActivity.class);
					intent.putExtra("ChineseChessMatch", JSObject.toString());
				}
				else{
					return;
				}
				
				mContext.startActivity(intent);
				// Requires mContext to be an Activity; the cast runs after startActivity and
				// applies the in_right and out_left transition animations.
				Activity activity = (Activity) mContext;
				activity.overridePendingTransition(R.anim.in_right, R.anim.out_left);
				
				// Re-enabled after the launch so the form works again when the user comes back to
				// this screen.
				enableStart = true;
			}
		});
	}
	
	/**
	 * vfContent is created first because the page builders add into it and the tab listener flips
	 * it, and initAds runs last so the banner is added above the other children. The flipper
	 * starts at 260 and is 400 tall: at width 720 that is 390 px down and 600 px high.
	 */
	private void setupUI() {
		setBackgroundResource(R.drawable.bg);
		vfContent = new ViewFlipper(mContext);
		RelativeLayout.LayoutParams paramView = new RelativeLayout.LayoutParams(
				width, width * 400 / 480);
		paramView.topMargin = width * 260 / 480;
		paramView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(vfContent, paramView);

		initToolbar();
		initTabsVs();
		initPlayVsComputer();
		initPlayVsHuman();
		initAds();
	}
	
	/**
	 * Public so it can be called again; it expects bgrBanner from initAds, which exists only for
	 * non-premium users.
	 */
	public void addBanner(){
		 AdsUtils.showBannerView(mContext,bgrBanner);
	}
	
	/**
	 * Updates one level label from saved settings: player 0 targets tvComputerLevel, and 1 and 2
	 * target computerLevel1 and computerLevel2 with the keys ending in 1 and 2. dif only decides
	 * whether the custom name is shown; the level itself is re-read from preferences, so the new
	 * level must be saved before calling. Any other player value changes nothing.
	 */
	public void refresh(int player, int dif) {
		String level;
		switch (player) {
		case 0:
			if(dif == 8)
				level = Global.setup.getString("Custom_Com_Name", "Computer");
			else level = LanguageController.getValue("_T_NEWGAME_LEVEL" + (Global.setup.getInt("Difficulty_Level", 1)-1));
			tvComputerLevel.setText(level);
			break;
		case 1:
			if(dif == 8)
				level = Global.setup.getString("Custom_Com_Name1", "Computer");
			else level = LanguageController.getValue("_T_NEWGAME_LEVEL" + (Global.setup.getInt("Difficulty_Level1", 1)-1));
			computerLevel1.setText(level);
			break;
		case 2:
			if(dif == 8)
				level = Global.setup.getString("Custom_Com_Name2", "Computer");
			else level = LanguageController.getValue("_T_NEWGAME_LEVEL" + (Global.setup.getInt("Difficulty_Level2", 1)-1));
			computerLevel2.setText(level);
			break;

		default:
			break;
		}
		
	}
}
