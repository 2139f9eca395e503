/*
 * Builds friend-list rows in code. Each row has a fixed square avatar, with the nickname text laid
 * over the full row width and padded so it starts past the avatar. getView reuses recycled rows
 * through a ViewHolder tag and fills them from the Player at that position. It loads the avatar by
 * URL with a default image chosen from the friend's score.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.Player;

import java.util.ArrayList;

public class PlayerListAdapter extends ArrayAdapter<Player>{
	private ArrayList<Player> playerList;
	private Context mContext;
	private int rowWidth,rowHeight;
	public PlayerListAdapter(Context context,ArrayList<Player> playerList, int rowWidth, int rowHeight) {
		super(context,1, playerList);
		this.mContext = context;
		this.rowWidth = rowWidth;
		this.rowHeight = rowHeight;
		this.playerList = playerList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView avatar;
		TextView nickName;
		ViewHolder holder;
		if (convertView == null) {
			RelativeLayout layout = (RelativeLayout) convertView;
			layout = new RelativeLayout(mContext);
			convertView = layout;
			layout.setLayoutParams(new AbsListView.LayoutParams(rowWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			
			avatar = new ImageView(mContext);
			// With rowHeight 80 the avatar is 70 px square, inset 5 px from the top and left.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowHeight*7/8, rowHeight*7/8);
			params.leftMargin = rowHeight/16;
			params.topMargin = rowHeight/16;
			layout.addView(avatar,params);

			nickName = new TextView(mContext);
			nickName.setSingleLine();
			nickName.setEllipsize(TextUtils.TruncateAt.END);
			nickName.setGravity(Gravity.CENTER_VERTICAL);
			nickName.setTypeface(Global.tf_Roboto);
			nickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight/2);
			nickName.setTextColor(Color.rgb(0, 0, 0));
			// A left padding of one rowHeight keeps the text clear of the avatar, which ends at 75
			// px in the example. The 40 px text stays on one line and is cut with an ellipsis.
			nickName.setPadding(rowHeight, 0, rowHeight/16, 0);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(rowWidth,rowHeight);
			params2.topMargin = rowHeight/16;
			params2.bottomMargin = rowHeight/16;
			layout.addView(nickName,params2);
			holder = new ViewHolder();
			holder.avatarView = avatar;
			holder.nickText = nickName;
			layout.setTag(holder);
		} else {
//			Main Layout
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry, or a null getFriend, clears what a recycled row last showed.
		if(playerList.get(position)!=null){
			if(playerList.get(position).getFriend()!=null){
				// Account type 1 takes the picture from the public Facebook Graph URL built from
				// the friend's Facebook id; any other type uses getSzAvatar as the URL.
				UrlImageViewHelper.setUrlDrawable(holder.avatarView, playerList.get(position).getFriend().getAccountType() == 1?"http://graph.facebook.com/" + 
						playerList.get(position).getFriend().getFacebookId() + "/picture?type=large":playerList.get(position).getFriend().getSzAvatar(), ChessCommon.getDefaultAvatar(playerList.get(position).getFriend().getScore()));
			} else {
				UrlImageViewHelper.setUrlDrawable(holder.avatarView, null);
			}
			// The nickname is read from the Player itself, so it still shows when getFriend is
			// null.
			holder.nickText.setText(playerList.get(position).getRealNickName());
		} else {
			UrlImageViewHelper.setUrlDrawable(holder.avatarView, null);
			holder.nickText.setText("");
		}
		return convertView;
	}
	static class ViewHolder {
		ImageView avatarView;
		TextView nickText;
	}
}
