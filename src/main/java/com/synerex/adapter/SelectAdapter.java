/*
 * Shows an array of strings as fixed-size rows built in code, each a centered label with a tick
 * image. The tick is visible only on the row whose index equals indexSelected. Rows are recycled
 * through a ViewHolder stored as the view tag, and setSelected moves the tick when rows are next
 * bound.
 */
package com.synerex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.somestudio.ccmonline.R;

public class SelectAdapter extends ArrayAdapter<String> {
	private Context mContext;
	private int textSize;
	private int rowWidth;
	private int rowHeight;
	private int indexSelected;
	private Typeface tf;
	public String[] arrSelect;

	public SelectAdapter(Context context, String[] arrSelect, Typeface tf, int rowWidth, int rowHeight, int textSize, int indexSelected) {
		super(context, 1, arrSelect);
		mContext = context;
		this.arrSelect = arrSelect;
		this.tf = tf;
		this.rowWidth = rowWidth;
		this.rowHeight = rowHeight;
		this.indexSelected = indexSelected;
		this.textSize = textSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			RelativeLayout layout = (RelativeLayout) convertView;
			layout = new RelativeLayout(mContext);
			convertView = layout;
			convertView.setLayoutParams(new AbsListView.LayoutParams(rowWidth, rowHeight));

			TextView tvContent = new TextView(mContext);
			tvContent.setTextColor(Color.rgb(80, 43, 14));
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tvContent.setTypeface(tf);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(rowWidth, rowHeight);
			tvContent.setGravity(Gravity.CENTER);
			layout.addView(tvContent, params);

			ImageView ivTick = new ImageView(mContext);
			ivTick.setImageResource(R.drawable.green_tick);
			ivTick.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The tick is three quarters of the row height and sits at the right edge with equal
			// space above and below. For a 400 x 80 row it is 60 px square, 10 px from the top and
			// 340 px from the left.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(rowHeight * 3 / 4, rowHeight * 3 / 4);
			params1.topMargin = rowHeight / 8;
			params1.leftMargin = rowWidth - rowHeight * 3 / 4;
			layout.addView(ivTick, params1);

			holder = new ViewHolder();
			holder.label = tvContent;
			holder.tick = ivTick;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(arrSelect[position]);
		// Both visibility states are set on every bind because a recycled row keeps the visibility
		// of the row it showed before.
		holder.tick.setVisibility(position == indexSelected ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * Only stores the index. Rows already on screen change when the list calls getView again, such
	 * as after notifyDataSetChanged.
	 */
	public void setSelected(int selected) {
		indexSelected = selected;
	}

	static class ViewHolder {
		TextView label;
		ImageView tick;
	}
}
