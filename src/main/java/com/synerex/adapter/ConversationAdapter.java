/*
 * Renders a private conversation in a ListView as speech-bubble rows built in code, each a
 * RelativeLayout with a message TextView and an avatar ImageView. getView compares the sender id
 * with the local user's id, then sizes and places both views from the row width. It appends a
 * greyed, smaller sent or received timestamp to the text. UrlImageViewHelper loads the avatar from
 * the sender's address, with a default avatar picked by score. The last looked-up Friend is kept
 * in a field and reused while received messages come from the same sender.
 */
package com.synerex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.ConversationObject;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class ConversationAdapter extends ArrayAdapter<ConversationObject> {
    private Context mContext;

    private int rowW;
    /**
     * Holds the last sender fetched through ChessCore.getFriendInfo. It is replaced when a
     * received message has a different sender id.
     */
    private Friend friend;

    public ConversationAdapter(Context context, ArrayList<ConversationObject> list, int rowWidth, int rowHeight) {
        super(context, 1, list);
        mContext = context;
        rowW = rowWidth;
    }

    public View getView(int position, View row, ViewGroup parent) {
        TextView label;
        ImageView avatar;
        RelativeLayout left = (RelativeLayout) row;
        if (row == null) {
            left = new RelativeLayout(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    rowW, AbsListView.LayoutParams.WRAP_CONTENT);
            left.setLayoutParams(params);
            label = new TextView(mContext);
            label.setFocusable(true);
            label.setTextColor(Color.parseColor("#000000"));
            label.setTypeface(Global.tf_miriad);
            // Text size is a twentieth of the row width in pixels, so a width of 480 gives 24.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 20);

            left.addView(label);

            avatar = new ImageView(mContext);
            avatar.setBackgroundResource(R.drawable.default_bg_avatar);
            // Padding scales with width: 3 px on every side at a width of 480.
            avatar.setPadding(3 * rowW / 480, 3 * rowW / 480, 3 * rowW / 480, 3 * rowW / 480);
            left.addView(avatar);
        } else {
            label = (TextView) left.getChildAt(0);
            // Reuse depends on the label being child 0 and the avatar child 1, in the order they
            // were added above.
            avatar = (ImageView) left.getChildAt(1);
        }

        RelativeLayout.LayoutParams params;
        String uri = "";
        int score = 0;

        // Own messages: avatar on the left; others' messages: avatar on the right
        if (ChessCore.GetClientContextIUserID() == getItem(position).getSenderId()) {

            // For rowW 480 the bubble is 360 wide and starts at 106 (26 + 80), clearing the 80-px
            // avatar placed at 13. Its top margin is 13 + 18 = 31.
            label.setBackgroundResource(R.drawable.bg_status);
            label.setGravity(Gravity.LEFT);
            params = new RelativeLayout.LayoutParams(3 * rowW / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = rowW / 18 + rowW / 6;
            params.topMargin = rowW / 36 + rowW * 18 / 480;
            params.bottomMargin = rowW / 36;
            label.setLayoutParams(params);

            // The stored time string is parsed to a date and reformatted before it is appended.
            String str = getItem(position).getText() + "\n\nSent: "
                    + Utils.getStringFullDate(Utils.getFullDateFromString(getItem(position).getTime()));

            SpannableString span = new SpannableString(str);
            // Both spans start at the end of the message text, so only the line breaks and the
            // timestamp line turn grey and shrink to 75 percent.
            span.setSpan(new ForegroundColorSpan(Color.GRAY),
                    getItem(position).getText().length(), span.length(),
                    0);
            span.setSpan(new RelativeSizeSpan(0.75f),
                    getItem(position).getText().length(), span.length(),
                    0);

            label.setText(span, TextView.BufferType.SPANNABLE);

            params = new RelativeLayout.LayoutParams(rowW / 6, rowW / 6);
            params.leftMargin = rowW / 36;
            params.topMargin = rowW / 36;
            params.bottomMargin = rowW / 36;
            avatar.setLayoutParams(params);

            // Account type 1 uses the public Facebook Graph picture for the user's id. Other types
            // use the stored avatar address.
            uri = ChessCore.GetClientContextAccountType() == 1 ?
                    "http://graph.facebook.com/" + ChessCore.GetClientContextSzId() + "/picture?type=large" : ChessCore.GetClientContextSzAvatar();
            score = ChessCore.GetClientContextScore();


        } else {
            label.setBackgroundResource(R.drawable.bg_status_2);
            label.setGravity(Gravity.RIGHT);
            params = new RelativeLayout.LayoutParams(3 * rowW / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = rowW / 36;
            params.topMargin = rowW / 36 + rowW * 18 / 480;
            params.bottomMargin = rowW / 36;
            label.setLayoutParams(params);

            String str = getItem(position).getText() + "\n\nReceived: "
                    + Utils.getStringFullDate(Utils.getFullDateFromString(getItem(position).getTime()));

            SpannableString span = new SpannableString(str);
            span.setSpan(new ForegroundColorSpan(Color.GRAY),
                    getItem(position).getText().length(), span.length(),
                    0);
            span.setSpan(new RelativeSizeSpan(0.75f),
                    getItem(position).getText().length(), span.length(),
                    0);

            label.setText(span, TextView.BufferType.SPANNABLE);

            params = new RelativeLayout.LayoutParams(rowW / 6, rowW / 6);
            // For rowW 480 the avatar sits at 386 (360 + 26), just right of the 360-wide bubble
            // that starts at 13.
            params.leftMargin = 3 * rowW / 4 + rowW / 18;
            params.topMargin = rowW / 36;
            params.bottomMargin = rowW / 36;
            avatar.setLayoutParams(params);

            // A lookup runs only when nothing is cached or the sender differs, so a run of
            // messages from one friend queries once.
            if (friend == null || friend.getUserId() != getItem(position).getSenderId()) {
                friend = ChessCore.getFriendInfo(getItem(position).getSenderId());
            }

            uri = friend.getAccountType() == 1 ?
                    "http://graph.facebook.com/" + friend.getFacebookId() + "/picture?type=large" : friend.getSzAvatar();
            score = friend.getScore();
        }

        // The sender's score picks the default drawable passed to the loader for this avatar.
        UrlImageViewHelper.setUrlDrawable(avatar, uri, ChessCommon.getDefaultAvatar(score));

        return left;
    }
}
