/*
 * Fills a ListView with UserInRoom rows from item_list_moi_choi, each showing an avatar, a name,
 * coin and point values and an invite button. getView reuses rows through a ViewHolder stored as
 * the view tag. On each call it rebinds the text, the avatar and the button listener. Button taps
 * report the row position to the OnItemToeicClickListener set through setOnItemToeicClickListener.
 */
package com.synerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.online.data.model.UserInRoom;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class ListMoiChoiAdapter extends ArrayAdapter<UserInRoom> {
    Context context;
    LayoutInflater inflater;
    ArrayList<UserInRoom> userList = new ArrayList<>();
    private OnItemToeicClickListener onItemToeicClickListener;

    public ListMoiChoiAdapter(Context context, ArrayList<UserInRoom> userList) {
        super(context, 1, userList);
        this.context = context;
        this.userList = userList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public UserInRoom getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns 0, so item ids cannot tell rows apart.
        return 0;
    }

    private int selectedPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView  = inflater.inflate(R.layout.item_list_moi_choi, null);
            holder = new ViewHolder();
            holder.imgAvatar = convertView.findViewById(R.id.imgAvatarMC);
            holder.tvName = convertView.findViewById(R.id.tvNameMC);
            holder.tvMoney = convertView.findViewById(R.id.tvMoneyMC);
            holder.tvElo = convertView.findViewById(R.id.tvEloMC);
            holder.btInvite = convertView.findViewById(R.id.btMoiChoi);
            // Set only when the row is inflated, since the label is the same for every row.
            holder.btInvite.setText(LanguageController.getValue("_T_ONLINE_INVITEPLAY"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Appending "" passes each value as a String, so setText shows it as text whatever type
        // the getter returns.
        holder.tvName.setText(userList.get(position).getFullname() + "");
        holder.tvMoney.setText(userList.get(position).getCoin() + "");
        holder.tvElo.setText(userList.get(position).getPoint() + "");

        holder.btInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnItemToeicClickListener must be called
                // before any invite button is tapped.
                onItemToeicClickListener.onClick(position);
            }
        });

        String avatar = userList.get(position).getAvatar();

        // Runs on each call, recycled rows included, so the image request is always for the user
        // at this position.
        CommonUtils.showUserAvatar(context, avatar, holder.imgAvatar);
        return convertView;
    }

    class ViewHolder {
        ImageView imgAvatar;
        TextView tvName,tvElo, tvMoney;
        Button btInvite;
    }
    public void setOnItemToeicClickListener(OnItemToeicClickListener onItemToeicClickListener) {
        this.onItemToeicClickListener = onItemToeicClickListener;
    }

    public interface OnItemToeicClickListener {
        void onClick(int position);
    }
}
