/*
 * Fills a list of room rows from a fixed five-level table rather than from the RoomList items,
 * which getView never reads. getView looks up the row position in parallel lists of icons, two
 * score strings and localized level names. It reuses each row's child views through a ViewHolder
 * stored as the view tag. The supplied rooms list only sets how many rows there are.
 */
package com.synerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.online.data.model.RoomList;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class RoomListAdapter extends ArrayAdapter<RoomList> {
	/**
	 * Same list object the superclass was given, so getCount and getItem read it directly.
	 */
	ArrayList<RoomList> rooms = new ArrayList<RoomList>();

	private Context mContext;
	private int mScreenWidth;
	private int rowW;
	private int rowH;
	LayoutInflater inflater;
 
	public RoomListAdapter(Context context, ArrayList<RoomList> rooms, int screenWidth, int screenHeight) {
		super(context, 1, rooms);
		this.rooms = rooms;
		mContext = context;
		mScreenWidth = screenWidth;
		rowW = screenWidth;
		// Row height is a fifth of the screen width, so a screen 1080 px wide gives 216.
		rowH = screenWidth / 5;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public RoomList getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row. Otherwise the holder saved with
		// setTag gives back the child views without another findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_room_adapter, null);
			holder = new ViewHolder();
			
			holder.roomName = (TextView) convertView.findViewById(R.id.tvRoomName);
			holder.eloText = (TextView) convertView.findViewById(R.id.tvEloRoom);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tvMoneyRoom);
			holder.roomImage = (ImageView) convertView.findViewById(R.id.imgRoom);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// The four lists are rebuilt on each call and share indexes: position 2 shows the third
		// icon, score "2500", the third level name and "10000" in the money field. Each list has
		// five entries, so position must stay below 5.
		ArrayList<Integer> levelIcons = new ArrayList<Integer>();
		levelIcons.add(R.drawable.ic_moi_choi);
		levelIcons.add(R.drawable.ic_de);
		levelIcons.add(R.drawable.ic_binh_thuong);
		levelIcons.add(R.drawable.ic_kho);
		levelIcons.add(R.drawable.ic_kien_tuong);
		
		ArrayList<String> roomRequirementElo = new ArrayList<String>();
		roomRequirementElo.add("0");
		roomRequirementElo.add("1000");
		roomRequirementElo.add("10000");
		roomRequirementElo.add("30000");
		roomRequirementElo.add("70000");
		
		ArrayList<String> levelScore = new ArrayList<String>();
		levelScore.add("0");
		levelScore.add("1000");
		levelScore.add("2500");
		levelScore.add("6500");
		levelScore.add("14000");
		
		ArrayList<String> strLevels = new ArrayList<String>();
		strLevels.add(LanguageController.getValue("_T_LEVEL_1"));
		strLevels.add(LanguageController.getValue("_T_LEVEL_2"));
		strLevels.add(LanguageController.getValue("_T_LEVEL_3"));
		strLevels.add(LanguageController.getValue("_T_LEVEL_4"));
		strLevels.add(LanguageController.getValue("_T_LEVEL_5"));
		
		holder.roomImage.setImageResource(levelIcons.get(position));
		holder.eloText.setText(levelScore.get(position));
		holder.roomName.setText(strLevels.get(position));
		holder.moneyText.setText(roomRequirementElo.get(position));

		return convertView;
	}

	static class ViewHolder {
		TextView roomName;
		TextView eloText;
		TextView moneyText;
		ImageView roomImage;
	}
}
