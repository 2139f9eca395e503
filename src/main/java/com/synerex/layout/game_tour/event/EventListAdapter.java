/*
 * An ArrayAdapter that renders Event objects as rows showing each event's name, inflated from
 * item_problem_adapter. It keeps the caller's list and answers the count and items from it. It
 * caches each row's child views in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById.
 */
package com.synerex.layout.game_tour.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class EventListAdapter extends ArrayAdapter<Event> {

    private Context mContext;
    private int rowW, rowH;
    private ArrayList<Event> events = new ArrayList<Event>();
    private LayoutInflater inflate;

    @SuppressLint("ResourceType")
	public EventListAdapter(Context context, ArrayList<Event> objects, int rowW, int rowH) {
        // getView is overridden below, so rows come from item_problem_adapter, not from this
        // resource id.
        super(context, 1, objects);
        mContext = context;
        this.rowW = rowW;
        this.rowH = rowH;
        // The caller's list is kept by reference, so getCount and getItem reflect any later
        // changes made to it.
        events = objects;
        inflate = (LayoutInflater) LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Event getItem(int position) {
    	return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify rows by position, as EventLayout does.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // built once.
        if (convertView == null) {
        	convertView = inflate.inflate(R.layout.item_problem_adapter, null);

            holder = new ViewHolder();
            holder.tvCoThe = (TextView) convertView.findViewById(R.id.tvCoThe);
            holder.imgCoThe = (ImageView) convertView.findViewById(R.id.imgCoThe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the label is bound; the image keeps whatever the inflated layout gives it.
        holder.tvCoThe.setText(events.get(position).getName());
        return convertView;
    }

    static class ViewHolder {

        public ImageView imgCoThe;
        public TextView tvCoThe;
    }
}
