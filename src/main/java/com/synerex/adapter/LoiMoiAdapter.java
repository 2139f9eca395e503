/*
 * Lists incoming GetRequest items in a ListView, one item_loi_moi row each with an avatar, a user
 * name and two tap targets for answering the request. getView inflates a row once and keeps its
 * views in a static ViewHolder set as the tag. On every call it rebinds the name, the avatar and
 * both click listeners for the current position. Answers go to the OnItemClickListener set through
 * setOnItemClickListener as a position and a type code.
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

import com.synerex.constant.RespondRequestType;
import com.synerex.online.data.model.GetRequest;
import com.synerex.util.CommonUtils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class LoiMoiAdapter extends ArrayAdapter<GetRequest> {
    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the constructor argument, which is the same list handed to the ArrayAdapter
     * superclass, so both work on the same items.
     */
    ArrayList<GetRequest> requestList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @SuppressLint("ResourceType")
    public LoiMoiAdapter(Context context, ArrayList<GetRequest> requestList) {
        super(context, 1, requestList);
        this.context = context;
        this.requestList = requestList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return requestList.size();
    }

    @Override
    public GetRequest getItem(int position) {
        return requestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns 0, so ids do not identify requests.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_loi_moi, null);

            holder = new ViewHolder();

            // Views are looked up only here; recycled rows skip these lookups and take the holder
            // from the tag instead.
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatarLM);
            holder.imgAccepted = (ImageView) convertView.findViewById(R.id.imgAcepted);
            holder.imgNotAccepted = (ImageView) convertView.findViewById(R.id.imgNotAcepted);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvNameLM);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.tvName.setText(requestList.get(position).getUserName());

        // Clicks on imgAccepted report type 1 and clicks on imgNotAccepted report RespondRequestType.Refuse.
        // Listeners are rebound on every call so recycled rows report their current position. A
        // listener must be set before any click.
        holder.imgAccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItem(position, 1);
            }
        });

        holder.imgNotAccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItem(position, RespondRequestType.Refuse.getCode());
            }
        });
        String avatar = requestList.get(position).getAvatar();

        // Called on each bind, recycled rows included, with the avatar of the request at this
        // position.
        CommonUtils.showUserAvatar(context, avatar, holder.imgAvatar);
        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView imgAvatar, imgAccepted, imgNotAccepted;
        TextView tvName;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItem(int position, int type);
    }
}
