/*
 * Binds a list of MatchData to rows inflated from item_match_info, showing red name, black name,
 * formatted result and date. The list given to the constructor is both passed to ArrayAdapter and
 * kept in listData. getCount and getItem read listData directly. getView reuses recycled rows
 * through a tagged view holder, so each row looks up its four TextViews only once.
 */
package com.synerex.layout.game_tour.matchlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synerex.util.CommonUtils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

public class TourMatchListAdapter extends ArrayAdapter<MatchData> {

    private Context mContext;
    private LayoutInflater inflate;
    private List<MatchData> listData = new ArrayList<>();

    @SuppressLint("ResourceType")
    public TourMatchListAdapter(Context mContext, List<MatchData> listData) {
        // getView is overridden and inflates item_match_info itself, so this path never uses the
        // resource id passed here.
        super(mContext, 1, listData);
        this.mContext = mContext;
        this.listData = listData;
        this.inflate = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public MatchData getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. Click handling in MatchListLayout uses getItemAtPosition, not
        // the id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatchData item = getItem(position);
        MyViewHolder holder;
        // A null convertView means no recycled row is available. The new row stores its holder as
        // a tag, so later reuse skips the findViewById calls.
        if (convertView == null) {

            convertView = inflate.inflate(R.layout.item_match_info, null);
            holder = new MyViewHolder();

            holder.tvRed = (TextView) convertView.findViewById(R.id.tvRed);
            holder.tvBlack = (TextView) convertView.findViewById(R.id.tvBlack);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // Recycled rows keep the text of their previous item, so every field is overwritten here
        // for the current item.
        if (item != null && holder != null) {
            holder.tvRed.setText(item.getRedName());
            holder.tvBlack.setText(item.getBlackName());
            holder.tvResult.setText(CommonUtils.getTextResult(item.getResult()));
            holder.tvDate.setText(item.getDate());
        }
        return convertView;
    }

    static class MyViewHolder {
        public TextView tvRed, tvBlack, tvResult, tvDate;
    }
}
