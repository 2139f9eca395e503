/*
 * An ArrayAdapter that renders GameList objects as rows showing each list's name, inflated from
 * item_problem_adapter. It keeps the caller's list and answers the count and items from it. It
 * caches row child views in a ViewHolder set as the row's tag, so recycled rows reuse them.
 */
package com.synerex.layout.game_tour.gamelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class GameListAdapter extends ArrayAdapter<GameList> {

    private Context mContext;
    private int rowW, rowH;
    private ArrayList<GameList> gameList = new ArrayList<GameList>();
    private LayoutInflater inflate;

    public GameListAdapter(Context context, ArrayList<GameList> objects, int rowW, int rowH) {
        // getView is overridden below, so rows come from item_problem_adapter, not from this
        // resource id.
        super(context, 1, objects);
        mContext = context;
        this.rowW = rowW;
        this.rowH = rowH;
        // The caller's list is kept by reference, so getCount and getItem reflect any later
        // changes made to it.
        gameList = objects;
        inflate = (LayoutInflater) LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public GameList getItem(int position) {
    	return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify rows by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	// The holder is built only when no recycled row exists; recycled rows get it back from
        	// the tag.
        	convertView = inflate.inflate(R.layout.item_problem_adapter, null);

            holder = new ViewHolder();
            holder.tvCoThe = (TextView) convertView.findViewById(R.id.tvCoThe);
            holder.imgCoThe = (ImageView) convertView.findViewById(R.id.imgCoThe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the label is bound; the image keeps whatever the inflated layout gives it.
        holder.tvCoThe.setText(gameList.get(position).getName());

        return convertView;
    }

    static class ViewHolder {

        public ImageView imgCoThe;
        public TextView tvCoThe;
    }
}
