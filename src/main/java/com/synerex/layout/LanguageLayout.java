/*
 * Builds in code a language-picker screen: a selectable list of languages over a background, a
 * decorative bar behind it, and a toolbar with a back button and a localized title. Every size is
 * the given width scaled against a 480-unit design width, so the screen keeps its proportions on
 * any device. Tapping a row marks it selected in the adapter and reports the row index to the
 * delegate's onClickPlay. The back button calls onClickBack. changeLanguage only resets the title,
 * so it relies on setupUI having created tvTitle.
 */
package com.synerex.layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.adapter.SelectAdapter;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

public class LanguageLayout extends RelativeLayout{
    private RelativeLayout layoutToolBar;
    private TextView tvTitle;
    private Context mContext;
    private int width, height;
    private IChessHeader delegate;

    public LanguageLayout(Context context, int width, int height, final IChessHeader delegate) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.delegate = delegate;
        setupUI();
    }
    private void setupUI(){
        this.setBackgroundResource(R.drawable.bg);
        View viewLoad, lineToolBar;
        Button btnBack;
        RelativeLayout.LayoutParams param;
        // Starts as the toolbar band height, width*80/480: 80 px at width 480, 120 px at width
        // 720.
        int temp = width * 80 / 480;
        int margin = 0;
        // Leftover height once the band and a list area of width*560/480 are taken out. At width
        // 480 and height 800 this is 800-80-560 = 160, so the list top moves to 80+53 = 133. If
        // nothing is left over, temp stays at the band height.
        margin = height - temp - width * 560 / 480;
        // a third of the leftover vertical space goes above the list
        if (margin > 0){
            margin = margin/3;
            temp += margin;
        }

        ListView listView = new ListView(mContext);
        listView.setBackgroundResource(R.drawable.menu_content);
        listView.setDivider(mContext.getResources().getDrawable(R.drawable.new_game_line));
        listView.setCacheColorHint(0);
        listView.setPadding(width*20/480, width*40/480, width*20/480, width*60/480);

        // The list is 11/12 of the width, and its left margin of width/24 matches the right gap,
        // since 1/24 + 11/12 + 1/24 = 1.
        param = new RelativeLayout.LayoutParams(width*11/12, LayoutParams.WRAP_CONTENT);
        param.topMargin = temp;
        param.leftMargin = width/24;
        addView(listView, param);

        // Feeds the adapter Global.Lang_List with row sizes scaled from the width, plus the
        // current language id from LanguageController.
        final SelectAdapter adapter = new SelectAdapter(mContext, Global.Lang_List, Global.tf_miriad, width*10/12, width/12, width/16, LanguageController.getLangId());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is set before notifyDataSetChanged so the redraw shows the new row.
                // The delegate receives the list position, not a language id.
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
                delegate.onClickPlay(position);
            }
        });

        lineToolBar = new View(mContext);
        lineToolBar.setBackgroundResource(R.drawable.thanhtreo);
        // The bar is 100/480 of the width wider than the list and reaches 20/480 below the list
        // top. Its left margin, half the width minus half the list minus 50/480, centres it, which
        // matches the CENTER_HORIZONTAL rule.
        param = new RelativeLayout.LayoutParams(width*11/12 + width*100/480, temp + width*20/480);
        param.leftMargin = width/2 - width*11/24 - width*50/480;
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(lineToolBar, param);

        // Added after the list and bar, so RelativeLayout draws this header on top of them at the
        // top edge.
        viewLoad = new View(mContext);
        viewLoad.setBackgroundResource(R.drawable.before_login_header);
        addView(viewLoad, new RelativeLayout.LayoutParams(width, width * CommonUtils.Const.TOOLBAR_HEIGHT/480));

        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams paramBack = new RelativeLayout.LayoutParams(width*CommonUtils.Const.TOOLBAR_BACK_WIDTH/480, width*CommonUtils.Const.TOOLBAR_BACK_HEIGHT/480);
        paramBack.leftMargin = width/CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width/40;
        paramBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickBack();
            }
        });
        tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        // Half the width with a left margin of width/4 centres the title horizontally.
        param = new RelativeLayout.LayoutParams(width/2, width*CommonUtils.Const.TOOLBAR_HEIGHT/480);
        param.leftMargin = width/4;
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(btnBack, paramBack);
        layoutToolBar.addView(tvTitle, param);

        // Added last with default wrap-content params, so the back button and title draw above the
        // header image.
        addView(layoutToolBar);
    }
    /**
     * Call only after construction. It refreshes the title alone from the current language map.
     */
    public void changeLanguage(){
        tvTitle.setText(LanguageController.getValue("_T_LANGUAGES_TITLE"));
    }
}
