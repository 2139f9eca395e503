/*
 * Renders chat lines in a ListView as rows built in code. Each row is a RelativeLayout holding one
 * TextView with the sender's nickname, a colon and the message. The constructor sets row width and
 * height, and the height sets the text size. Items live in the ArrayAdapter's list, which starts
 * empty or as the given list.
 */
package com.synerex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.ChatObject;
import com.synerex.data.Global;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatObject> {
    private Context mContext;

    private int rowW, rowH;

    public ChatAdapter(Context context, int rowWidth, int rowHeight) {
        super(context, 1, new ArrayList<ChatObject>());
        mContext = context;
        rowW = rowWidth;
        rowH = rowHeight;
    }

    public ChatAdapter(Context context, int rowWidth, int rowHeight, ArrayList<ChatObject> list) {
        super(context, 1, list);
        mContext = context;
        rowW = rowWidth;
        rowH = rowHeight;
    }

    public View getView(int position, View row, ViewGroup parent) {
        TextView label;
        // Reused rows are the RelativeLayouts built below. The else branch relies on the TextView
        // being their first child.
        RelativeLayout left = (RelativeLayout) row;
        if (row == null) {
            left = new RelativeLayout(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    rowW, AbsListView.LayoutParams.WRAP_CONTENT);
            left.setLayoutParams(params);
            label = new TextView(mContext);
            label.setPadding(1, 0, 0, 0);
            label.setFocusable(true);
            label.setTextColor(Color.BLACK);
            label.setTypeface(Global.tf_miriad);
            // Text size is three quarters of the row height in pixels, using integer division: a
            // height of 40 gives 30, and 30 gives 22.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3 * rowH / 4);
            left.addView(label);
        } else {
            label = (TextView) left.getChildAt(0);
        }

        String str = getItem(position).getNickName() + ": "
                + getItem(position).getMessage();

        // Nickname and colon shown in grey
        SpannableString span = new SpannableString(str);
        // The span ends one past the nickname, so for "Ann: hi" it covers indices 0 to 3, which is
        // "Ann:".
        span.setSpan(
                new ForegroundColorSpan(Color.parseColor("#666666")),
                0,
                1 + getItem(position).getNickName().length(), 0);

        label.setText(span, TextView.BufferType.SPANNABLE);

        return left;
    }
}
