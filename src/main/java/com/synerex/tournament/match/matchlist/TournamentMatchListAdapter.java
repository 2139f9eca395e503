/*
 * Builds each row of the match list as a RelativeLayout holding four stacked single-line labels:
 * the match name, the red and black user ids joined by " VS ", the start time and the end time.
 * All sizes come from the width given to the constructor, so rows scale with the screen rather
 * than with density. getView creates the labels only for a fresh row. For a recycled row it finds
 * them again by child index, and in both cases it fills them from the item at the position.
 */
package com.synerex.tournament.match.matchlist;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.tournament.match.TournamentMatchInfo;

import java.util.ArrayList;

public class TournamentMatchListAdapter extends ArrayAdapter<TournamentMatchInfo>{
	private Context mContext;
	private int mScreenWidth;
	private int rowW;
	private int rowH;

	@SuppressLint("ResourceType")
	public TournamentMatchListAdapter(Context context, ArrayList<TournamentMatchInfo> items, int width, int height) {
		super(context, 1, items);
		mContext = context;
		mScreenWidth = width;

		rowW = width;
		// Row height is a fifth of the width: a width of 480 gives rowH 96, so each label is 32 px
		// tall.
		rowH = rowW / 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView lblName;
		TextView lblVs;
		TextView lblTimeStart;
		TextView lblTimeEnd;

		// The cast relies on every recycled view being a RelativeLayout built by this adapter
		// below.
		RelativeLayout layout = (RelativeLayout) convertView;
		if (convertView == null){
			layout = new RelativeLayout(mContext);
			convertView = layout;
			// The row is four thirds of rowH so the four labels, each rowH/3 tall, fit exactly:
			// with rowH 96 the row is 128 px and the labels start at 0, 32, 64 and 96.
			convertView.setLayoutParams(new AbsListView.LayoutParams(rowW, rowH * 4 / 3));

			lblName = new TextView(mContext);
			lblName.setSingleLine();
			lblName.setTypeface(Global.tf_Roboto);
			lblName.setTextColor(Color.parseColor("#000000"));
			// Text size is in raw pixels, width/24, which is 20 px at a width of 480.
			lblName.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 24);
			lblName.setPadding(mScreenWidth / 36, 0, 0, 0);
			lblName.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					rowW - mScreenWidth/6 - mScreenWidth/30, rowH/3);
			params.leftMargin = 0;
			layout.addView(lblName, params);
			// With the single-line setting above, a long match name is cut at the end with an
			// ellipsis instead of wrapping into the next label.
			lblName.setEllipsize(TextUtils.TruncateAt.END);

			lblVs = new TextView(mContext);
			lblVs.setSingleLine();
			lblVs.setTypeface(Global.tf_Roboto);
			lblVs.setTextColor(Color.parseColor("#000000"));
			lblVs.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 24);
			lblVs.setPadding(mScreenWidth / 36, 0, 0, 0);
			lblVs.setGravity(Gravity.CENTER_VERTICAL);
			params = new RelativeLayout.LayoutParams(rowW, rowH/3);
			params.leftMargin = 0;
			params.topMargin = rowH/3;
			layout.addView(lblVs, params);

			lblTimeStart = new TextView(mContext);
			lblTimeStart.setSingleLine();
			lblTimeStart.setTypeface(Global.tf_Roboto);
			lblTimeStart.setTextColor(Color.parseColor("#000000"));
			lblTimeStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 24);
			lblTimeStart.setPadding(mScreenWidth / 36, 0, 0, 0);
			lblTimeStart.setGravity(Gravity.CENTER_VERTICAL);
			params = new RelativeLayout.LayoutParams(rowW, rowH/3);
			params.leftMargin = 0;
			params.topMargin = rowH * 2 / 3;
			layout.addView(lblTimeStart, params);

			lblTimeEnd = new TextView(mContext);
			lblTimeEnd.setSingleLine();
			lblTimeEnd.setTypeface(Global.tf_Roboto);
			lblTimeEnd.setTextColor(Color.parseColor("#000000"));
			lblTimeEnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 24);
			lblTimeEnd.setPadding(mScreenWidth / 36, 0, 0, 0);
			lblTimeEnd.setGravity(Gravity.CENTER_VERTICAL);
			params = new RelativeLayout.LayoutParams(rowW, rowH/3);
			params.leftMargin = 0;
			// rowH * 3 / 3 equals rowH, the fourth and last slot.
			params.topMargin = rowH * 3 / 3;
			layout.addView(lblTimeEnd, params);
		}
		else{
			// Reuse the rows created for a recycled view
			lblName = (TextView) layout.getChildAt(0);
			// These indexes follow the addView order above (name, vs, start, end), so any change
			// to that order must be mirrored here.
			lblVs = (TextView) layout.getChildAt(1);
			lblTimeStart = (TextView) layout.getChildAt(2);
			lblTimeEnd = (TextView) layout.getChildAt(3);
		}

		lblName.setText(getItem(position).getMatchName());
		lblVs.setText(getItem(position).getRedUserId() + " VS " + getItem(position).getBlackUserId());
		lblTimeStart.setText("Time Start: " + getItem(position).getTimeStart());
		lblTimeEnd.setText("Time End: " + getItem(position).getTimeEnd());

		return convertView;
	}
}
