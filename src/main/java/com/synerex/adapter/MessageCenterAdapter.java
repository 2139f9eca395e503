/*
 * Builds message list rows in code. Each row is a RelativeLayout holding an avatar, a name, a
 * short message and a date, all sized from the row width and height given to the constructor.
 * getView creates the four children for a new row; for a recycled row it finds them again by child
 * index. It then fills them from the MessageCenterObject at that position and fetches the avatar
 * by URL through UrlImageViewHelper, with a default image chosen from the score.
 */
package com.synerex.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.synerex.data.MessageCenterObject;
import com.synerex.util.Utils;

import java.util.ArrayList;

public class MessageCenterAdapter extends ArrayAdapter<MessageCenterObject> {
	// view ids of the row children
	private final int IV_AVATAR_ID = 1,TV_FULLNAME_ID = 2,TV_SHORTMESSAGE_ID = 3,TV_DATE_ID = 4;
	private Context mContext;
	private int rowW, rowH;

	public MessageCenterAdapter(Context context,
			ArrayList<MessageCenterObject> resource, int rowW, int rowH) {
		// Rows come from getView below, which never inflates the resource argument passed here.
		super(context, 1, resource);
		this.mContext = context;
		this.rowW = rowW;
		this.rowH = rowH;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) convertView;
		ImageView iv_avatar;
		TextView tv_fullname,tv_shortmessage,tv_date;
		// A null convertView means a fresh row. Otherwise the recycled layout's children are
		// reused by index (0 avatar, 1 name, 2 message, 3 date), which matches the addView order
		// below, so that order must not change.
		if (convertView == null) {
			layout = new RelativeLayout(mContext);
			layout.setLayoutParams(new AbsListView.LayoutParams(rowW, rowH));
			
//			Avatar
			iv_avatar = new ImageView(mContext);
			iv_avatar.setId(IV_AVATAR_ID);
			// The avatar side is rowH minus rowW/36, so with rowW 720 and rowH 120 it is 100 px
			// square, placed 10 px from the left and centred vertically.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowH-rowW/36, rowH-rowW/36);
			params.leftMargin = rowW/72;
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addView(iv_avatar,params);

			tv_fullname = new TextView(mContext);
			tv_fullname.setId(TV_FULLNAME_ID);
			tv_fullname.setSingleLine(false);
			tv_fullname.setLines(1);
			tv_fullname.setTypeface(Global.tf_miriad);
			tv_fullname.setTextColor(Color.parseColor("#000000"));
			tv_fullname.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW/20);
			tv_fullname.setPadding(rowW/36, 0, 0, 0);
			tv_fullname.setGravity(Gravity.CENTER_VERTICAL);
			// The name width leaves room for the avatar and the margins: 720 - 120 - 40 = 560 px,
			// half the row high, with text at rowW/20 = 36 px.
			params = new RelativeLayout.LayoutParams(rowW-rowH-rowW/18, rowH/2);
			params.addRule(RelativeLayout.RIGHT_OF, IV_AVATAR_ID);
			layout.addView(tv_fullname,params);

			tv_shortmessage = new TextView(mContext);
			tv_shortmessage.setId(TV_SHORTMESSAGE_ID);
			tv_shortmessage.setTextColor(Color.parseColor("#666666"));
			tv_shortmessage.setTypeface(Global.tf_miriad);
			tv_shortmessage.setSingleLine(false);
			tv_shortmessage.setLines(1);
			tv_shortmessage.setPadding(rowW/36, 0, 0, 0);
			tv_shortmessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW/24);
			// The message box is a further rowH*3/4 narrower, 470 px in the example, which frees
			// space for the date to its right on the same lower half.
			params = new RelativeLayout.LayoutParams(rowW-rowH-rowW/18-rowH*3/4, rowH/2);
			params.addRule(RelativeLayout.RIGHT_OF, IV_AVATAR_ID);
			params.addRule(RelativeLayout.BELOW, TV_FULLNAME_ID);
			tv_shortmessage.setGravity(Gravity.CENTER_VERTICAL);
			layout.addView(tv_shortmessage,params);

			tv_date = new TextView(mContext);
			tv_date.setId(TV_DATE_ID);
			tv_date.setTextColor(Color.parseColor("#666666"));
			tv_date.setTypeface(Global.tf_miriad);
			tv_date.setSingleLine(false);
			tv_date.setLines(1);
			tv_date.setPadding(rowW/36, 0, 0, 0);
			tv_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW/26);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, rowH/2);
			// The date is placed right of the message by its id, so the ids set above must stay
			// distinct within the row.
			params.addRule(RelativeLayout.RIGHT_OF, TV_SHORTMESSAGE_ID);
			params.addRule(RelativeLayout.BELOW, TV_FULLNAME_ID);
			tv_date.setGravity(Gravity.CENTER_VERTICAL);
			layout.addView(tv_date,params);
		} else {
//			Main Layout
			iv_avatar = (ImageView) layout.getChildAt(0);
			tv_fullname = (TextView) layout.getChildAt(1);
			tv_shortmessage = (TextView) layout.getChildAt(2);
			tv_date = (TextView) layout.getChildAt(3);
		}
		tv_fullname.setText(getItem(position).getFullName());
		tv_shortmessage.setText(getItem(position).getShortMessage());
		// getAvatarId is used as the image URL, and the score-based default shows until the image
		// loads or if loading fails.
		UrlImageViewHelper.setUrlDrawable(iv_avatar, getItem(position).getAvatarId(), ChessCommon.getDefaultAvatar(getItem(position).getScore()));
		// The stored date string goes through Utils.getFullDateFromString, and that result goes
		// through Utils.getStringDate to give the shown text.
		tv_date.setText(Utils.getStringDate(Utils.getFullDateFromString(getItem(position).getDate())));
		return layout;
	}
}
