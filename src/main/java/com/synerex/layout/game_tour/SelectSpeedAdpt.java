/*
 * Supplies the rows of the speed list, each a RelativeLayout with a text label filling the row and
 * a small check mark shown only on the row at the selected index. Rows are built in code on first
 * use and reused through convertView.
 */
package com.synerex.layout.game_tour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media2.widget.R;

import com.synerex.data.Global;

public class SelectSpeedAdpt extends ArrayAdapter<String>{
	private Context mContext;
	private int rowW, rowH;
    private int indexSelected;
	 
	@SuppressLint("ResourceType")
	public SelectSpeedAdpt(Context context, String[] arrStr, int rowW, int rowH, int indexSelected){
        // getView is overridden and builds its rows itself, so the resource id passed here takes
        // no part in row creation.
        super(context, 1, arrStr);
        this.mContext=context;
        
        this.rowW = rowW;
        this.rowH = rowH;
        this.indexSelected = indexSelected;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the children added below, text view first and check mark
        // second, which the else branch reads back by index.
        RelativeLayout row = (RelativeLayout) convertView;
        TextView txtText = null;
        View viewSelect = null;

        if(row==null){
            row = new RelativeLayout(mContext);
            row.setLayoutParams(new AbsListView.LayoutParams(rowW, rowH));

        	txtText = new TextView(mContext);
        	txtText.setTextColor(ContextCompat.getColor(mContext, R.color.white));	
        	txtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowH/2);  
            txtText.setTypeface(Global.tf_Roboto); 
            txtText.setGravity(Gravity.CENTER_VERTICAL);
            txtText.setPadding(rowW/10, 0, rowW/10, 0);    
            AbsListView.LayoutParams paramsTv = new AbsListView.LayoutParams(rowW, rowH); 
            row.addView(txtText, paramsTv);        

            viewSelect = new View(mContext);
            viewSelect.setBackgroundResource(com.somestudio.ccmonline.R.drawable.ic_checked);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowH/2, rowH/3);
            params.topMargin = rowH/4;
            // With rowW 200 and rowH 40 the check mark is 20 by 13 pixels, 10 from the top and 170
            // from the left, ending 10 pixels before the right edge.
            params.leftMargin = rowW - rowH*3/4;
            row.addView(viewSelect, params);
        }
        else{        	
            txtText = (TextView)row.getChildAt(0);
            viewSelect = row.getChildAt(1);
        }
        
        txtText.setText(getItem(position));

        // Visibility is set on every bind because a recycled row may still show the check mark
        // from another position.
        if(position == indexSelected)
            viewSelect.setVisibility(View.VISIBLE);
        else
            viewSelect.setVisibility(View.GONE);

        return row;
    }

    /**
     * Only stores the index; rows already on screen change once the list rebinds them, for example
     * after notifyDataSetChanged.
     */
    public void setSelected(int select){
        indexSelected = select;
    }
}
