/*
 * Inflates item_more_adapter rows that show each More entry's name and icon, reusing rows through
 * a ViewHolder stored as the view's tag. The adapter keeps its own reference to the list it was
 * given, and getCount, getItem and getView all read that list rather than the superclass.
 */
package com.synerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.data.More;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class MoreAdapter extends ArrayAdapter<More>{
	private Context mContext;
	private ArrayList<More> moreList = new ArrayList<More>();
	private LayoutInflater inflate;
	private int rowW, rowH;

	@SuppressLint("ResourceType")
	public MoreAdapter(Context context, ArrayList<More> moreList, int rowW, int rowH) {
		super(context, 1, moreList);
		mContext = context;
		this.rowW = rowW;
		this.rowH = rowH;
		this.moreList = moreList;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return moreList.size();
	}

	@Override
	public More getItem(int position) {
		return moreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// khoi tao View
			convertView = inflate.inflate(R.layout.item_more_adapter, null);
			
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.tvNameMore);
			holder.iconView = (ImageView)convertView.findViewById(R.id.imgMoreIcon);
			
			// Keeping the holder as the tag lets a recycled row skip both findViewById lookups.
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.nameText.setText(moreList.get(position).getName());
		// getIdIcon is passed to setImageResource, so it must be a drawable resource id.
		holder.iconView.setImageResource(moreList.get(position).getIdIcon());
		return convertView;
	}
	
	// de no nhanh hon khi ta goi View nhieu lan
	static class ViewHolder
	{
		TextView nameText;
		ImageView iconView;
	}
}
