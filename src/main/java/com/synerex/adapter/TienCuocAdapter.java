/*
 * Shows TienCuoc items as radio-button rows whose label and checked state come from each item.
 * Clicks are reported through OnItemToeicClickListener with the row position. The adapter itself
 * never changes an item's checked flag; each bind copies it to the button.
 */
package com.synerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.synerex.data.TienCuoc;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class TienCuocAdapter extends ArrayAdapter<TienCuoc> {

	
	ArrayList<TienCuoc> items = new ArrayList<TienCuoc>();
	LayoutInflater inflater;
	private int selectedPosition = -1;
	private OnItemToeicClickListener onItemToeicClickListener;
	@SuppressLint("ResourceType")
	public TienCuocAdapter(Context context, ArrayList<TienCuoc> tam){
		super(context, 1, tam);
		this.items = tam;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public TienCuoc getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder {
		RadioButton radioButton;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder ;
		
		if (vi == null) {		      
			
			vi = inflater.inflate(R.layout.item_gr_tien_cuoc, null);
			holder = new ViewHolder();
			holder.radioButton = (RadioButton) vi.findViewById(R.id.rdTienCuoc);
			vi.setTag(holder);
		}else
			holder = (ViewHolder)vi.getTag();
		holder.radioButton.setText(items.get(position).getTvTiencuoc());
		// Set on every bind so a recycled button does not keep the checked state of its previous
		// item.
		holder.radioButton.setChecked(items.get(position).getIsChecked());
		holder.radioButton.setTag(position);
		// A fresh listener is attached on each bind so it captures this call's position rather
		// than the one the recycled row had. The listener must be set through
		// setOnItemToeicClickListener before any row is clicked, since it is called without a null
		// check.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemToeicClickListener.onClick(position);
				
			}
		});
		
		
		
		return vi;
	}
	
	public void setOnItemToeicClickListener(OnItemToeicClickListener onItemToeicClickListener){
		this.onItemToeicClickListener = onItemToeicClickListener;
	}
	
	
	public interface OnItemToeicClickListener{
		public void onClick(int position);
	}
	

}
