/*
 * Turns a list of Tournament objects into ListView rows built entirely in code. On first use each
 * row is a RelativeLayout holding four single-line TextViews for name, description, state and game
 * id. Recycled rows are reused by looking those children up by index. All sizes scale with
 * Global.screenWidth.
 */
package com.synerex.tournament.match;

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
import com.synerex.tournament.Tournament;

import java.util.ArrayList;

/**
 * Any ListView that recycles rows from this adapter must hand back only rows that getView built.
 */
public class TournamentListAdapter extends ArrayAdapter<Tournament>{
	Context adapterContext;
    int itemWidth ;
    int itemHeight;
	public TournamentListAdapter(Context context, ArrayList<Tournament> tournaments) {
		// getView is overridden and builds its rows in code, so the rows it returns are not
		// inflated from the resource argument.
		super(context, 1, tournaments);
		adapterContext = context;
		itemWidth = Global.screenWidth;
		// Each row is a third of the width tall, 160 pixels at width 480.
		itemHeight = itemWidth / 3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on recycled rows being ones this method built.
		RelativeLayout itemLayout = (RelativeLayout) convertView;
		TextView nameTextView;
		TextView descriptionTextView;
		TextView stateTextView;
		TextView gameIdView;
		if (convertView == null) {
			itemLayout = new RelativeLayout(adapterContext);
			itemLayout.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
					itemHeight));

			nameTextView = new TextView(adapterContext);
			nameTextView.setSingleLine();
			nameTextView.setTypeface(Global.tf_Roboto);
			nameTextView.setTextColor(Color.parseColor("#000000"));
			// Text size is in raw pixels, 480/15 = 32 at width 480, so it scales with the screen,
			// not with the user's font setting.
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth / 15);
			nameTextView.setPadding(itemWidth / 36, 0, 0, 0);
			nameTextView.setGravity(Gravity.CENTER_VERTICAL);

			// The name leaves a sixth plus a thirtieth of the width free on the right: at width
			// 480 it is 480-80-16 = 384 wide.
			itemLayout.addView(nameTextView,
					new RelativeLayout.LayoutParams(itemWidth - Global.screenWidth / 6
							- Global.screenWidth / 30,
							RelativeLayout.LayoutParams.WRAP_CONTENT));

			descriptionTextView = new TextView(adapterContext);
			descriptionTextView.setSingleLine();
			descriptionTextView.setTypeface(Global.tf_Roboto);
			descriptionTextView.setTextColor(Color.parseColor("#000000"));
			descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth / 20);
			descriptionTextView.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The three lower lines share a quarter-width left indent (120 at width 480) and step
			// down by twelfths of the width: 40, 80 and 120.
			params.leftMargin = itemWidth /4;
			params.topMargin = itemWidth / 12;
			itemLayout.addView(descriptionTextView, params);
			
			stateTextView = new TextView(adapterContext);
			stateTextView.setSingleLine();
			stateTextView.setTypeface(Global.tf_Roboto);
			stateTextView.setTextColor(Color.parseColor("#000000"));
			stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth / 20);
			stateTextView.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.leftMargin = itemWidth /4;
			params2.topMargin = itemWidth * 2 / 12;
			itemLayout.addView(stateTextView, params2);
			
			gameIdView = new TextView(adapterContext);
			gameIdView.setSingleLine();
			gameIdView.setTypeface(Global.tf_Roboto);
			gameIdView.setTextColor(Color.parseColor("#000000"));
			gameIdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth / 20);
			gameIdView.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params3.leftMargin = itemWidth /4;
			params3.topMargin = itemWidth * 3 / 12;
			itemLayout.addView(gameIdView,params3);
			
		} else {
			// These indices match the addView order above, so the order the children are added
			// must not change.
			nameTextView = (TextView) itemLayout.getChildAt(0);
			descriptionTextView = (TextView) itemLayout.getChildAt(1);
			stateTextView = (TextView) itemLayout.getChildAt(2);
			gameIdView = (TextView) itemLayout.getChildAt(3);
			
		}
		
		// Text is set on both the new and recycled paths, so a reused row always shows the current
		// item.
		nameTextView.setText("Name: " + getItem(position).getName());
		descriptionTextView.setText("Description: " + getItem(position).getDescription());
		stateTextView.setText("State: " + getItem(position).getState());
		gameIdView.setText("GameId: " + getItem(position).getGameId());

		return itemLayout;
	}
}
