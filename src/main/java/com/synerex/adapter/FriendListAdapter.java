/*
 * Builds friend rows entirely in code, with every size and margin taken as a fraction of the
 * rowWidth and rowHeight given to the constructor. For a new row, getView creates a RelativeLayout
 * holding an avatar, three stacked text lines, a Facebook badge and an online indicator, and
 * stores them in a ViewHolder tag that recycled rows reuse. Each bind loads the avatar with
 * UrlImageViewHelper and sets the name and status texts. It picks the game label from gameId, and
 * picks the indicator drawable and the game line's visibility from bStatus.
 */
package com.synerex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.data.ChessCommon;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class FriendListAdapter extends ArrayAdapter<Friend> {

    private Context mContext;
    /**
     * Pixel size of each row; the children are positioned purely by arithmetic on these two
     * values.
     */
    private int rowWidth, rowHeight;

    public FriendListAdapter(Context context, ArrayList<Friend> ListItems, int rowWidth, int rowHeight) {
        super(context, 1, ListItems);
        mContext = context;
        this.rowWidth = rowWidth;
        this.rowHeight = rowHeight;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder holder;
        if (convertView == null) {
            row = new RelativeLayout(this.mContext);
            row.setLayoutParams(new AbsListView.LayoutParams(rowWidth, rowHeight));

            ImageView avatar = new ImageView(mContext);
            // The avatar is a square 3/4 of the row height, inset rowHeight/8 from the left and
            // top. With rowHeight 120 it is 90px at (15,15) and ends at x=105, which the text's
            // left padding of rowHeight+10 (130) clears.
            LayoutParams avatarParams = new LayoutParams(rowHeight * 3 / 4, rowHeight * 3 / 4);
            avatarParams.leftMargin = avatarParams.topMargin = rowHeight / 8;
            ((RelativeLayout) row).addView(avatar, avatarParams);

            TextView name = new TextView(mContext);
            name.setSingleLine();
            name.setTypeface(Global.tf_miriad);
            // Three lines are stacked by top margin: the name at 3/12 of the height placed at
            // rowHeight/12, and status and game at 2/12 placed at 5/12 and 8/12. With rowHeight
            // 120 these are 30px at 10, 20px at 50 and 20px at 80.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight * 3 / 12);
            name.setTextColor(Color.rgb(0, 0, 0));
            // The right padding of 3/4 rowHeight ends the text before the online indicator, which
            // starts 5/8 rowHeight from the right edge.
            name.setPadding(rowHeight + 10, 0, rowHeight * 3 / 4, 0);
            LayoutParams nameParams = new LayoutParams(rowWidth, rowHeight);
            nameParams.topMargin = rowHeight / 12;
            ((RelativeLayout) row).addView(name, nameParams);

            TextView status = new TextView(mContext);
            status.setSingleLine();
            status.setTypeface(Global.tf_miriad);
            status.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight * 2 / 12);
            status.setTextColor(Color.rgb(157, 157, 157));
            status.setPadding(rowHeight + 10, 0, rowHeight * 3 / 4, 0);
            LayoutParams statusParams = new LayoutParams(rowWidth, rowHeight);
            statusParams.topMargin = rowHeight * 5 / 12;
            ((RelativeLayout) row).addView(status, statusParams);

            TextView game = new TextView(mContext);
            game.setSingleLine();
            game.setTypeface(Global.tf_miriad);
            game.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight * 2 / 12);
            game.setTextColor(Color.rgb(100, 100, 100));
            game.setPadding(rowHeight + 10, 0, rowHeight * 3 / 4, 0);
            LayoutParams gameParams = new LayoutParams(rowWidth, rowHeight);
            gameParams.topMargin = rowHeight * 8 / 12;
            ((RelativeLayout) row).addView(game, gameParams);

            View facebookBadge = new View(mContext);
            LayoutParams facebookBadgeParams = new LayoutParams(rowHeight * 3 / 8, rowHeight * 3 / 8);
            // The badge is a square 3/8 of the row height, centered vertically, with its left edge
            // at rowWidth − 9/8·rowHeight. With 800×120 that is 45px at x=665.
            facebookBadgeParams.leftMargin = rowWidth - rowHeight - rowHeight / 8;
            facebookBadgeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout) row).addView(facebookBadge, facebookBadgeParams);
            facebookBadge.setBackgroundResource(R.drawable.facebook);

            View onlineIndicator = new View(mContext);
            LayoutParams onlineIndicatorParams = new LayoutParams(rowHeight / 2, rowHeight / 2);
            // The indicator is a square rowHeight/2 with a top margin of rowHeight/4, which
            // centers it vertically. Its right edge sits rowHeight/8 from the row's end, matching
            // the avatar's left inset. With 800×120 it is 60px at (725,30).
            onlineIndicatorParams.leftMargin = rowWidth - rowHeight / 2 - rowHeight / 8;
            onlineIndicatorParams.topMargin = rowHeight / 4;
            ((RelativeLayout) row).addView(onlineIndicator, onlineIndicatorParams);

            holder = new ViewHolder();
            holder.avatar = avatar;
            holder.name = name;
            holder.status = status;
            holder.game = game;
            holder.facebookBadge = facebookBadge;
            holder.onlineIndicator = onlineIndicator;
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }
        // Views are rebound only for a non-null item.
        if (getItem(position) != null) {
            // For accountType 1, the avatar URL is built from the Facebook Graph picture endpoint
            // and facebookId; otherwise szAvatar is used. The score-based default avatar is passed
            // as the fallback drawable.
            UrlImageViewHelper.setUrlDrawable(holder.avatar, getItem(position).getAccountType() == 1 ? "http://graph.facebook.com/" + getItem(position).getFacebookId() + "/picture?type=large" : getItem(position).getSzAvatar(), ChessCommon.getDefaultAvatar(getItem(position).getScore()));
            holder.name.setText(getItem(position).getFullname());
            holder.status.setText(getItem(position).getSzStatus());
            // The game line is made visible here, but the bStatus switch below sets its final
            // visibility. gameId 1–3 get a label, and any other value gets empty text.
            holder.game.setVisibility(View.VISIBLE);
            // set game text
            switch (getItem(position).getGameId()) {
                case 1:
                    holder.game.setText("Game: Cyber Chess");
                    break;
                case 2:
                    holder.game.setText("Game: Chinese Chess");
                    break;
                case 3:
                    holder.game.setText("Game: Caro");
                    break;
                default:
                    holder.game.setText("");
                    break;

            }
            // bStatus 1 (online) and 3 (busy) keep the game line visible. Every other value shows
            // the offline drawable and hides the game line.
            switch (getItem(position).getbStatus()) {
                case 1:
                    holder.onlineIndicator.setBackgroundResource(R.drawable.online_status);
                    holder.game.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.onlineIndicator.setBackgroundResource(R.drawable.busy_status);
                    holder.game.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.onlineIndicator.setBackgroundResource(R.drawable.offline_status);
                    holder.game.setVisibility(View.GONE);
                    break;
            }
            // The badge uses the same accountType test as the avatar URL.
            holder.facebookBadge.setVisibility(getItem(position).getAccountType() == 1 ? View.VISIBLE : View.GONE);
        }
        return row;
    }

    /**
     * Filled once per new row and stored as its tag.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView name, status, game;
        View onlineIndicator, facebookBadge;
    }
}
