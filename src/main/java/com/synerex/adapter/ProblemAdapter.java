/*
 * Lists puzzle titles in item_problem_adapter rows and adds a check mark to each title whose
 * solved flag is set in the Global.setup preferences. Titles are read through getProblem, since
 * getItem always returns null. Rows are recycled through a ViewHolder tag.
 */
package com.synerex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.somestudio.ccmonline.R;
import com.synerex.data.Global;

import java.util.ArrayList;

public class ProblemAdapter extends BaseAdapter{
	private ArrayList<String> problem_List = new ArrayList<String>();
	private LayoutInflater inflate;
	private Context mContext;
	private int rowWidth,rowHeight;
	private Typeface tf;

	public ProblemAdapter(Context mContext, ArrayList<String>problem_List, int rowWidth, int rowHeight, Typeface tf){
		this.mContext = mContext;
		this.rowWidth = rowWidth;
		this.rowHeight = rowHeight;
		this.problem_List = problem_List;
		this.tf = tf;
		inflate = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return problem_List.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// chua bi thu hoi
			convertView = inflate.inflate(R.layout.item_problem_adapter, null);
			holder = new ViewHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.tvCoThe);
			holder.imgViewdrawable = (ImageView)convertView.findViewById(R.id.imgCoThe);
			convertView.setTag(holder);
		}else{
			// A recycled row may still show the previous title's check mark; the resource 0 set
			// below clears it when this title is unsolved.
			holder = (ViewHolder)convertView.getTag();
		}
		holder.textView.setText(problem_List.get(position));
		// The mark of a solved puzzle, under the key ProblemSolveFragment writes.
		holder.imgViewdrawable.setImageResource(Global.setup.getBoolean(Global.Problem + position, false) ? R.drawable.ic_checked : 0);
		//gan chuoi
		return convertView;
	}
	
	/**
	 * Returns the title text at a position. Positions also serve as the solved-flag keys, so
	 * reordering problem_List would move check marks onto other titles.
	 */
	public String getProblem(int position) {
		return problem_List.get(position);
	}
	
	static class ViewHolder{
		public TextView textView;
		public ImageView imgViewdrawable;
	}
	
}
