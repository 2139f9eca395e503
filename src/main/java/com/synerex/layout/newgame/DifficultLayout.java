/*
 * Builds the level-selection screen for one of three play slots, chosen by index 0 to 2; each slot
 * keeps its own set of preference keys in Global.setup. A list of eight rows from LevelSelectList
 * is shown through SelectAdapter, with the slot's saved level preselected. Tapping rows 0 to 6
 * saves position + 1 and starts play through the IChessHeader delegate. Row 7 instead opens a
 * dialog for a custom computer name, depth and time, which saves level 8 and then starts play. A
 * toolbar with a back button sits on top, and users who are not premium get an ad container pinned
 * to the bottom.
 */
package com.synerex.layout.newgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.adapter.SelectAdapter;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class DifficultLayout extends RelativeLayout {

	private Context mContext;

	private int width, height;
	/**
	 * Slot number 0 to 2. It picks which variant of the Difficulty_Level and Custom_Com_* keys (no
	 * suffix, 1 or 2) is read and written.
	 */
	private int index;

	private RelativeLayout layoutToolBar;

	private IChessHeader delegate;
	private SelectAdapter selectAdp;

	/**
	 * Created only when isPremiumUser is false; they stay null otherwise.
	 */
	private RelativeLayout bgrBanner, layoutBannerView;
	private View lineTopBanner;
	/**
	 * When true, setupUI skips building the bottom banner container entirely.
	 */
	private boolean isPremiumUser;

	public DifficultLayout(Context ctx, int w, int h, int index,
			IChessHeader delegate, boolean isPremiumUser) {
		super(ctx);

		mContext = ctx;
		this.width = w;
		this.height = h;
		this.delegate = delegate;
        this.index = index;
        this.isPremiumUser = isPremiumUser;

		// Every field must be assigned before this call, because setupUI reads index and
		// isPremiumUser.
		setupUI();
	}

	private void setupUI() {

		this.setBackgroundResource(R.drawable.bg);

		// The extra gap is added only when the 560/480 check leaves room. At 480x800 the result is
		// 80 + (800 - 80 - 560)/3 = 133.
		int offsetVer  = (width * 80)/480;
		if(height - (width * 80)/480 - (width * 560)/480 > 0){
			offsetVer += (height - (width * 80)/480- (width * 560)/480)/3;
		}

        ListView lvNewGamePlayWith = new ListView(mContext);
        lvNewGamePlayWith.setBackgroundResource(R.drawable.menu_content);
        lvNewGamePlayWith.setDivider(mContext.getResources().getDrawable(R.drawable.new_game_line));
        lvNewGamePlayWith.setCacheColorHint(0);
        lvNewGamePlayWith.setPadding((width * 20)/480, (width * 40)/480, (width * 20)/480, (width * 40)/480);

        // At width 480 the list is 440 px wide with a 20 px left margin, leaving 20 px on the
        // right, so it is centred without a centring rule. Its height wraps the rows.
        LayoutParams params = new LayoutParams(width * 11/12, LayoutParams.WRAP_CONTENT);
        params.topMargin = offsetVer;
        params.leftMargin = width/24;
        addView(lvNewGamePlayWith, params);

        // Each slot restores its own saved level. Stored values are 1-based, so subtracting 1
        // gives the row to select: the default 1 gives row 0, and a saved 8 gives row 7. The size
        // arguments are 400, 60 and 30 at width 480.
        switch (index) {
            case 0:
                selectAdp = new SelectAdapter(mContext, LevelSelectList,
                        Global.tf_miriad, width * 10/12, width/8,
                        width/16, Global.setup.getInt("Difficulty_Level", 1) - 1);
                break;
            case 1:
                selectAdp = new SelectAdapter(mContext, LevelSelectList,
                        Global.tf_miriad, width * 10/12, width/8,
                        width/16, Global.setup.getInt("Difficulty_Level1", 1) - 1);
                break;
            case 2:
                selectAdp = new SelectAdapter(mContext, LevelSelectList,
                        Global.tf_miriad, width * 10/12, width/8,
                        width/16, Global.setup.getInt("Difficulty_Level2", 1) - 1);
                break;

            // An index outside 0 to 2 reads the slot-0 key and uses the bold typeface. The tap
            // handler has no case for it, so taps then only move the selection.
            default:
                selectAdp = new SelectAdapter(mContext, LevelSelectList,
                        Global.tf_miriad_bold, width * 10/12, width/8,
                        width/16, Global.setup.getInt("Difficulty_Level", 1) - 1);
                break;
        }


        lvNewGamePlayWith.setAdapter(selectAdp);
        lvNewGamePlayWith.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The selection is highlighted before anything is saved, so the row stays marked
                // even when the custom dialog is cancelled.
                selectAdp.setSelected(position);
                selectAdp.notifyDataSetChanged();

                switch (index) {
                    case 0:
                        // Row 7 is the custom computer entry. The other rows store position + 1
                        // (row 0 stores 1), commit it before starting play and pass the 0-based
                        // position to onClickPlay.
                        if (position != 7) {
                            Global.editor.putInt("Difficulty_Level", position + 1);
                            Global.editor.commit();
                            delegate.onClickPlay(index, position);
                        } else
                            showDialogCustomComputer(0);


                        break;
                    case 1:
                        if (position != 7) {
                            Global.editor.putInt("Difficulty_Level1", position + 1);
                            Global.editor.commit();
                            delegate.onClickPlay(index, position);
                        }
                        else
                            showDialogCustomComputer(1);


                        break;
                    case 2:
                        if (position != 7) {
                            Global.editor.putInt("Difficulty_Level2", position + 1);
                            Global.editor.commit();
                            delegate.onClickPlay(index, position);
                        }
                        else
                            showDialogCustomComputer(2);


                        break;

                }

			}
		});


		View vTracXanh = new View(mContext);
		vTracXanh.setBackgroundResource(R.drawable.thanhtreo);

		// The hanging bar is 100/480 of width wider than the list, 540 px at width 480, so it
		// overhangs both screen edges. The left margin works out to 240 - 220 - 50 = -30, the same
		// offset that centring gives. Its height of offsetVer + 20 ends 20 px below the list's
		// top.
		params = new LayoutParams( (width * 11)/12 + (width * 100)/480, offsetVer + (width * 20)/480);
		params.leftMargin = width/2 - (width * 11)/24 - (width * 50)/480;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(vTracXanh, params);

		// The top banner and toolbar are added after the bar so they draw over its upper part.
		View viewTopBanner = new View(mContext);
		viewTopBanner.setBackgroundResource(R.drawable.topbar);

		params = new LayoutParams(width, (width * CommonUtils.Const.TOOLBAR_HEIGHT)/480 );
		addView(viewTopBanner, params);

		Button back = new Button(mContext);
		back.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));

		params = new LayoutParams(
				(width * CommonUtils.Const.TOOLBAR_BACK_WIDTH)/480,
				(width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT)/480);
		// The back button's x is width/TOOLBAR_BACK_MARGIN_LEFT minus width/40 (12 px at width
		// 480), and it is centred vertically within layoutToolBar.
		params.leftMargin = width/CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width/40;
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                delegate.onClickBack();
			}
		});

		TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, width);

		LayoutParams paramsTitle = new LayoutParams(width/2, (width * CommonUtils.Const.TOOLBAR_HEIGHT)/480);
		paramsTitle.leftMargin = width/4;
		paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);

		tvTitle.setText(LanguageController.getValue("_T_NEWGAME_SECTION_LEVEL"));

		layoutToolBar = new RelativeLayout(mContext);
		layoutToolBar.setId(R.id.id_layout_toolbar);

		layoutToolBar.addView(back, params);
		layoutToolBar.addView(tvTitle, paramsTitle);

		addView(layoutToolBar);

        // The container is pinned to the parent's bottom. Inside it, a line width/480 px high (1
        // px at width 480, 0 at narrower widths) sits above layoutBannerView, which is placed
        // BELOW it by the id set on the line. AdsUtils receives the outer container.
        if (!isPremiumUser) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams paramsBgrBanner = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsBgrBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);
            this.addView(bgrBanner, paramsBgrBanner);

            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            LayoutParams paramsLine = new LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
            paramsLine.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, paramsLine);

            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            RelativeLayout.LayoutParams paramsLayoutBanner = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsLayoutBanner.addRule(RelativeLayout.BELOW,
                    R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, paramsLayoutBanner);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }

	}

    /**
     * Opens the custom computer dialog for one slot, with a name field and number fields for depth
     * and time, prefilled from that slot's saved values. The parameter shadows the index field,
     * and callers pass the same slot. OK validates and clamps the input, saves it along with level
     * 8 and calls onClickPlay(index, 8).
     */
    public void showDialogCustomComputer(final int index) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle(LanguageController.getValue("_T_NEWGAME_COMPUTER"));
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        dialog.setView(ll);

        TextView tvName = new TextView(mContext);
        tvName.setText(LanguageController.getValue("_T_NEWGAME_NAME") + ":");
        ll.addView(tvName);

        final EditText etName = new EditText(mContext);
        // Capitalises each word, and the single-line setting keeps Enter from adding new lines.
        etName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        etName.setSingleLine();
        ll.addView(etName);

        LinearLayout ll2 = new LinearLayout(mContext);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll2);

        TextView tvDepth = new TextView(mContext);
        tvDepth.setText(LanguageController.getValue("_T_NEWGAME_DEPTH"));
        // Weights of 2:1:2 give the label and the unit text two fifths of the row each, and the
        // number field one fifth.
        tvDepth.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        ll2.addView(tvDepth);

        final EditText etDepth = new EditText(mContext);
        etDepth.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDepth.setGravity(Gravity.CENTER);
        etDepth.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ll2.addView(etDepth);

        TextView tvTurn = new TextView(mContext);
        tvTurn.setText(LanguageController.getValue("_T_NEWGAME_TURN"));
        tvTurn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        ll2.addView(tvTurn);

        LinearLayout ll3 = new LinearLayout(mContext);
        ll3.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll3);

        TextView tvTime = new TextView(mContext);
        tvTime.setText(LanguageController.getValue("_T_NEWGAME_TIME"));
        ll3.addView(tvTime);
        tvTime.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));

        final EditText etTime = new EditText(mContext);
        etTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        etTime.setGravity(Gravity.CENTER);
        etTime.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ll3.addView(etTime);

        TextView tvSecond = new TextView(mContext);
        tvSecond.setText(LanguageController.getValue("_T_NEWGAME_SECOND"));
        ll3.addView(tvSecond);
        tvSecond.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));

        // The defaults are the name "Computer", depth 1 and time 1. An index outside 0 to 2 leaves
        // all three fields empty.
        switch (index) {
            case 0:
                etName.setText(Global.setup.getString("Custom_Com_Name", "Computer"));
                etDepth.setText("" + Global.setup.getInt("Custom_Com_Level", 1));
                etTime.setText("" + Global.setup.getInt("Custom_Com_Time", 1));
                break;
            case 1:
                etName.setText(Global.setup.getString("Custom_Com_Name1", "Computer"));
                etDepth.setText("" + Global.setup.getInt("Custom_Com_Level1", 1));
                etTime.setText("" + Global.setup.getInt("Custom_Com_Time1", 1));
                break;
            case 2:
                etName.setText(Global.setup.getString("Custom_Com_Name2", "Computer"));
                etDepth.setText("" + Global.setup.getInt("Custom_Com_Level2", 1));
                etTime.setText("" + Global.setup.getInt("Custom_Com_Time2", 1));
                break;
        }

        dialog.setPositiveButton(
                LanguageController.getValue("_T_COMMON_BTN_OK"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {

                        // An empty name stops here with a toast and nothing is saved. The
                        // builder-made dialog still closes after this listener, so the user has to
                        // tap row 7 again.
                        if (etName.getText().toString().equals("")) {
                            Toast.makeText(mContext, LanguageController.getValue("_T_COMMON_ALERT_INVALID_NAME"), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (etDepth.getText().toString().equals("") || etTime.getText().toString().equals("") || !Utils.isNumeric(etDepth.getText().toString()) || !Utils.isNumeric(etTime.getText().toString())) {
                            // An empty or non-numeric depth or time likewise stops with a toast
                            // and saves nothing.
                            Toast.makeText(mContext, LanguageController.getValue("_T_NOTANUMBER"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The defaults of 1 remain if parsing fails. Integer.parseInt throws for
                        // digit strings beyond Integer.MAX_VALUE, such as 3000000000, and both
                        // values then fall back to 1 together.
                        int level = 1, time = 1;
                        try {
                            level = Integer.parseInt(etDepth.getText().toString());
                            time = Integer.parseInt(etTime.getText().toString());

                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, "Number Format Exception", Toast.LENGTH_SHORT).show();
                            level = 1;
                            time = 1;
                        }

                        // If either value is below 1, both reset, so depth 0 with time 5 becomes
                        // depth 1 and time 1.
                        if (level < 1 || time < 1) {
                            level = 1;
                            time = 1;
                        }

                        // Level 8 is saved so the list preselects row 7 next time (8 - 1). An
                        // index outside 0 to 2 saves nothing here but still reaches onClickPlay.
                        switch (index) {
                            case 0:
                                Global.editor.putInt("Difficulty_Level", 8);
                                Global.editor.putString("Custom_Com_Name", etName.getText().toString());
                                Global.editor.putInt("Custom_Com_Level", level);
                                Global.editor.putInt("Custom_Com_Time", time);
                                Global.editor.commit();

                                break;
                            case 1:
                                Global.editor.putInt("Difficulty_Level1", 8);
                                Global.editor.putString("Custom_Com_Name1", etName.getText().toString());
                                Global.editor.putInt("Custom_Com_Level1", level);
                                Global.editor.putInt("Custom_Com_Time1", time);
                                Global.editor.commit();
                                break;
                            case 2:
                                Global.editor.putInt("Difficulty_Level2", 8);
                                Global.editor.putString("Custom_Com_Name2", etName.getText().toString());
                                Global.editor.putInt("Custom_Com_Level2", level);
                                Global.editor.putInt("Custom_Com_Time2", time);
                                Global.editor.commit();
                                break;
                        }

                        // Custom play passes 8 as the level, while the preset rows pass their
                        // 0-based positions 0 to 6.
                        delegate.onClickPlay(index, 8);
                    }
                });

        // Cancel's listener is empty, so the dialog just closes and nothing typed is stored.
        dialog.setNegativeButton(
                LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });

        dialog.create().show();
        // This long toast is shown as soon as the dialog opens, whatever the user then chooses.
        Toast.makeText(mContext, LanguageController.getValue("_T_RESPONSECOMMENT"), Toast.LENGTH_LONG).show();

    }

    /**
     * Instance initializers run after super() and before the constructor body, so this array is
     * filled before setupUI reads it. It holds rows 0 to 7, in the language that is current when
     * the layout is built.
     */
    private String[] LevelSelectList = {
            LanguageController.getValue("_T_NEWGAME_LEVEL0"),
            LanguageController.getValue("_T_NEWGAME_LEVEL1"),
            LanguageController.getValue("_T_NEWGAME_LEVEL2"),
            LanguageController.getValue("_T_NEWGAME_LEVEL3"),
            LanguageController.getValue("_T_NEWGAME_LEVEL4"),
            LanguageController.getValue("_T_NEWGAME_LEVEL5"),
            LanguageController.getValue("_T_NEWGAME_LEVEL6"),
            LanguageController.getValue("_T_NEWGAME_COMPUTER")};
}
