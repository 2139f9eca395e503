/*
 * Binds the paired history rows to a list, one row per red/black pair: a 1-based pair number, the
 * red move, the black move, and a check mark on the row holding the current turn. Rows are built
 * in code on first use and reused afterwards by reading their children back by index.
 */
package com.synerex.layout.game_tour.classic_history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synerex.data.Global;
import com.somestudio.ccmonline.R;

import java.util.List;

public class ClassicHistoryAdapter extends ArrayAdapter<ClassicHistory> {

    private Context mContext;
    private int rowW, rowH;
    /**
     * Half-move count from the engine history; two half moves share a row, so the marked row is
     * currentTurn/2.
     */
    private int currentTurn;

    @SuppressLint("ResourceType")
    public ClassicHistoryAdapter(Context context, List<ClassicHistory> list, int currentTurn, int rowW, int rowH) {
        super(context, 1, list);
        this.mContext = context;
        this.currentTurn = currentTurn;
        this.rowW = rowW;
        this.rowH = rowH;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Columns split the row width 20%, 40% and 40%; for rowW 480 the turn column is 96 pixels
        // wide, red starts at 96 and black at 288, each 192 wide, with text at 24 pixels.
        RelativeLayout row = (RelativeLayout) convertView;
        TextView txtTurn = null, txtRedMove = null, txtBlackMove = null;
        View viewCurrent = null;

        if (row == null) {
            row = new RelativeLayout(mContext);
            //setLayoutParam horizontal row
            row.setLayoutParams(new AbsListView.LayoutParams(rowW, rowH));

            //set Display Turn
            txtTurn = new TextView(mContext);
            txtTurn.setSingleLine();
            txtTurn.setTypeface(Global.tf_Roboto);
            txtTurn.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
            txtTurn.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 20);
            txtTurn.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams paramTurn = new RelativeLayout.LayoutParams(rowW * 2 / 10, rowH);
            row.addView(txtTurn, paramTurn);

            //set Display RedMove
            txtRedMove = new TextView(mContext);
            txtRedMove.setTypeface(Global.tf_Roboto);
            txtRedMove.setTextColor(ContextCompat.getColor(mContext, androidx.media2.widget.R.color.white));
            txtRedMove.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 20);
            txtRedMove.setSingleLine();
            txtRedMove.setPadding(rowW / 25, 0, 0, 0);

            txtRedMove.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams paramRed = new RelativeLayout.LayoutParams(rowW * 4 / 10, rowH);
            paramRed.leftMargin = rowW * 2 / 10;
            row.addView(txtRedMove, paramRed);

            //set Display BlackMove
            txtBlackMove = new TextView(mContext);
            txtBlackMove.setTypeface(Global.tf_Roboto);
            txtBlackMove.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
            txtBlackMove.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 20);
            txtBlackMove.setSingleLine();
            txtBlackMove.setPadding(rowW / 25, 0, 0, 0);
            txtBlackMove.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams paramBlack = new RelativeLayout.LayoutParams(rowW * 4 / 10, rowH);
            paramBlack.leftMargin = rowW * 6 / 10;
            row.addView(txtBlackMove, paramBlack);


            viewCurrent = new View(mContext);
            viewCurrent.setBackgroundResource(R.drawable.ic_checked);
            // Added without layout params; its size and place are set during binding, only when
            // the row is marked.
            row.addView(viewCurrent);

        } else {
            // Child order must match the addView order above: turn, red, black, marker.
            txtTurn = (TextView) row.getChildAt(0);
            txtRedMove = (TextView) row.getChildAt(1);
            txtBlackMove = (TextView) row.getChildAt(2);
            viewCurrent = row.getChildAt(3);
        }

        txtTurn.setText((position + 1) + "");
        txtRedMove.setText(getItem(position).getRedMove());
        // For the last row of an odd-length history this is null, which leaves the black cell
        // empty.
        txtBlackMove.setText(getItem(position).getBlackMove());
        // For currentTurn 5 this marks position 2, the third row.
        if (position == currentTurn/2) {
            viewCurrent.setVisibility(View.VISIBLE);
            // For rowW 480 the marker is 24 by 16 pixels at left 444, inside the black column.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowW / 20, rowW / 30);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = rowW * 9 / 10 + rowW / 40;
            viewCurrent.setLayoutParams(params);
        }
        else viewCurrent.setVisibility(View.GONE);

        return row;
    }
}
