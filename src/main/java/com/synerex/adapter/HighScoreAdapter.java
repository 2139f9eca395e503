/*
 * Renders high-score rows built in code as four columns: rank, nickname, localized level name and
 * score. Columns and 1px gray dividers are placed by left margins that are fractions of rowWidth.
 * A new row is built once, and recycled rows are rebound by finding their TextViews through child
 * index. The rank comes from the list position, so it reflects the order of the supplied list.
 */
package com.synerex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.ServerRankData;
import com.synerex.util.LanguageController;

import java.util.ArrayList;

public class HighScoreAdapter extends ArrayAdapter<ServerRankData> {

    private Context mContext;
    private int rowWidth, rowHeight;

    public HighScoreAdapter(Context context, int rowWidth, int rowHeight, ArrayList<ServerRankData> ListItems) {
        super(context, 1, ListItems);
        mContext = context;
        this.rowWidth = rowWidth;
        this.rowHeight = rowHeight;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-null convertView is cast to RelativeLayout and must be a row built by this method.
        RelativeLayout rl = (RelativeLayout) convertView;
        TextView rank, name, level, score;
        if (rl == null) {
            rl = new RelativeLayout(mContext);
            rl.setLayoutParams(new AbsListView.LayoutParams(rowWidth, rowHeight));

            // rank
            rank = new TextView(mContext);
            rank.setSingleLine();
            rank.setTypeface(Global.tf_Roboto);
            rank.setTextColor(Color.rgb(0, 0, 0));
            // All four columns use a text size of rowWidth/20 px; for example, rowWidth 800 gives
            // 40px.
            rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowWidth / 20);
            rank.setGravity(Gravity.CENTER);
            // Columns are rank 0–1/10, name 1/10 plus 4/10, level 5/10 plus 3/10, and score 8/10
            // plus 2/10, which together fill rowWidth. With rowWidth 800 the widths are 80, 320,
            // 240 and 160.
            LayoutParams rankParams = new LayoutParams(rowWidth / 10, rowHeight);
            rl.addView(rank, rankParams);

            // name
            name = new TextView(mContext);
            name.setTypeface(Global.tf_Roboto);
            name.setTextColor(Color.rgb(0, 0, 0));
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowWidth / 20);
            name.setSingleLine();
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setPadding(rowWidth / 80, 0, rowWidth / 80, 0);
            name.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams nameLP = new LayoutParams(rowWidth * 4 / 10, rowHeight);
            nameLP.leftMargin = rowWidth / 10;
            rl.addView(name, nameLP);

            // level
            level = new TextView(mContext);
            level.setGravity(Gravity.CENTER);
            level.setPadding(rowWidth / 80, 0, rowWidth / 80, 0);
            level.setTypeface(Global.tf_Roboto);
            level.setTextColor(Color.rgb(0, 0, 0));
            level.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowWidth / 20);
            level.setSingleLine();
            level.setEllipsize(TextUtils.TruncateAt.END);

            LayoutParams levelLP = new LayoutParams(rowWidth * 3 / 10, rowHeight);
            levelLP.leftMargin = rowWidth * 5 / 10;
            rl.addView(level, levelLP);

            // score
            score = new TextView(mContext);
            score.setPadding(rowWidth / 80, 0, rowWidth / 80, 0);
            score.setSingleLine();
            score.setTypeface(Global.tf_Roboto);
            score.setTextColor(Color.rgb(0, 0, 0));
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowWidth / 20);
            score.setGravity(Gravity.CENTER);
            LayoutParams scoreLP = new LayoutParams(rowWidth * 2 / 10, rowHeight);
            scoreLP.leftMargin = rowWidth * 8 / 10;
            rl.addView(score, scoreLP);
            // divider line
            View firstDivider = new View(mContext);
            firstDivider.setBackgroundColor(Color.rgb(141, 141, 141));
            LayoutParams dividerP = new LayoutParams(1, rowHeight);
            dividerP.leftMargin = rowWidth / 10;
            rl.addView(firstDivider, dividerP);

            View secondDivider = new View(mContext);
            secondDivider.setBackgroundColor(Color.rgb(141, 141, 141));
            LayoutParams dividerP2 = new LayoutParams(1, rowHeight);
            dividerP2.leftMargin = rowWidth * 5 / 10;
            rl.addView(secondDivider, dividerP2);

            View thirdDivider = new View(mContext);
            thirdDivider.setBackgroundColor(Color.rgb(141, 141, 141));
            LayoutParams dividerP3 = new LayoutParams(1, rowHeight);
            dividerP3.leftMargin = rowWidth * 8 / 10;
            rl.addView(thirdDivider, dividerP3);
            // bottomline
            View bottomLine = new View(mContext);
            bottomLine.setBackgroundColor(Color.rgb(141, 141, 141));
            LayoutParams lpb = new LayoutParams(rowWidth, 1);
            // A top margin of rowHeight−1 puts the 1px line on the row's last pixel row.
            lpb.topMargin = (rowHeight - 1);
            rl.addView(bottomLine, lpb);
        } else {
            // These casts depend on addView order: the four TextViews are added first (indices
            // 0–3) and the dividers after. Reordering those calls would break this lookup.
            rank = (TextView) rl.getChildAt(0);
            name = (TextView) rl.getChildAt(1);
            level = (TextView) rl.getChildAt(2);
            score = (TextView) rl.getChildAt(3);
        }

        // The displayed rank is one-based.
        rank.setText("" + (position + 1));
        name.setText(getItem(position).getNickName());
        // The key suffix is getLevel(score) − 1; for example, a getLevel result of 3 selects
        // "_T_NEWGAME_LEVEL2".
        level.setText(LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(getItem(position).getScore()) - 1)));
        score.setText(getItem(position).getScore() + "");
        return rl;
    }

}
