/*
 * Builds player rows in code. Each row has a name on the left two thirds, a game count with a
 * singular or plural label in the rest, and an arrow near the right edge. Names and counts are
 * parallel lists read at the same position, so gameCounts must hold an entry for every name. A
 * ViewHolder kept as the row's tag lets recycled rows skip rebuilding.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class PlayerAdapter extends ArrayAdapter<String>{
	private ArrayList<String> player_List;
	ArrayList<Integer> gameCounts;
	private Context mContext;
	private int rowWidth,rowHeight;

	public PlayerAdapter(Context context, ArrayList<String> player_List, ArrayList<Integer>gameCounts,int rowWidth, int rowHeight) {
		super(context, 1, player_List);
		this.mContext = context;
		this.rowWidth = rowWidth;
		this.rowHeight = rowHeight;
		this.player_List = player_List;
		this.gameCounts = gameCounts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		TextView name, gmtCln;
		ViewHolder holder;
		if (convertView == null) {
			RelativeLayout headLayout = (RelativeLayout) convertView;
			headLayout = new RelativeLayout(mContext);
			convertView = headLayout;
			headLayout.setLayoutParams(new AbsListView.LayoutParams(rowWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			name = new TextView(mContext);
			name.setTypeface(Global.tf_miriad);
			// With rowHeight 90 and rowWidth 600, the name text is 30 px and its box is 400 by 90
			// px, since rowWidth * 2/3 evaluates as 1200/3.
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight*4/12);
			name.setTextColor(Color.BLACK);
			name.setPadding(8, 0, 8, 0);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rowWidth * 2/3, rowHeight);
			name.setLayoutParams(layoutParams);
			name.setGravity(Gravity.CENTER_VERTICAL);
            headLayout.addView(name,layoutParams);
            // So Tran Ban Dang Choi
            gmtCln = new TextView(mContext);
            gmtCln.setTypeface(Global.tf_miriad);
            gmtCln.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight*3/12);
            gmtCln.setTextColor(Color.rgb(163, 158, 158));
			// The count box starts where the name box ends and is rowHeight/3 short of the last
			// third: 200 - 30 = 170 px in the example, which leaves room for the arrow.
			layoutParams = new RelativeLayout.LayoutParams(rowWidth/3 - rowHeight/3, rowHeight);
			layoutParams.leftMargin = rowWidth * 2/3;
			gmtCln.setLayoutParams(layoutParams);
			gmtCln.setGravity(Gravity.CENTER_VERTICAL);
			headLayout.addView(gmtCln,layoutParams);
//          the mui ten
			View arrowView = new View(mContext);
			arrowView.setBackgroundResource(R.drawable.arrow);
			layoutParams = new RelativeLayout.LayoutParams(rowHeight/6,rowHeight/4);
			// The arrow is rowHeight/6 by rowHeight/4 (15 by 22 px). It sits 10 px in from the
			// right edge at x 575 and 270/8 = 33 px down, which roughly centres it.
			layoutParams.leftMargin = rowWidth - rowHeight/6 - 10;
			layoutParams.topMargin = rowHeight * 3 /8;
			headLayout.addView(arrowView, layoutParams);
			
			holder = new ViewHolder();
			holder.nameText = name;
			holder.gamesText = gmtCln;
			
			headLayout.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        	
        }
		holder.nameText.setText(player_List.get(position));
		// Only counts above 1 take the plural label, so 0 and 1 both use _T_GAME.
		if(gameCounts.get(position) > 1){
			holder.gamesText.setText(gameCounts.get(position) + " " + LanguageController.getValue("_T_GAMES"));
		}else{
			holder.gamesText.setText(gameCounts.get(position) + " " + LanguageController.getValue("_T_GAME"));
		}
		return convertView;
	}
	static class ViewHolder
	{
		TextView nameText;
		TextView gamesText;
	}
	
	/**
	 * Returns the player name at that position from the same list the rows display.
	 */
	public String getProblem(int position) {
		return player_List.get(position);
	}

}
