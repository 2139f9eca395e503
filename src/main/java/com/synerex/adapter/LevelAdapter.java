/*
 * Shows a list of Level entries in a RecyclerView, one item_level row each with a local icon and a
 * title, and highlights the row whose level id equals itemSelected. onCreateViewHolder inflates
 * the rows and onBindViewHolder passes each Level to MyViewHolder.bindData. Taps go to the
 * OnClickLevelItem registered with setOnClickLevelItem. updateList, addItem and removeItem change
 * the backing list and notify the RecyclerView so the affected rows are rebound.
 */
package com.synerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerex.online.data.model.Level;
import com.synerex.util.CommonUtils;
import com.somestudio.ccmonline.R;

import java.util.Collections;
import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.MyViewHolder> {

    private Context mContext;
    private List<Level> data = Collections.emptyList();
    private LayoutInflater inflater;
    private OnClickLevelItem onClickChannelItem;
    /**
     * Holds a level id, not a position: bindData compares it with Level.getId(), so the highlight
     * follows the level even when the list order changes.
     */
    private int itemSelected;

    public LevelAdapter(Context mContext, List<Level> data, int itemSelected) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.itemSelected = itemSelected;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_level, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Level current = data.get(position);
        holder.bindData(current, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView tvName;
        private View layoutItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            icon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_title);
        }

        private void bindData(final Level level, final int position) {
            icon.setImageResource(CommonUtils.getImageLocal(mContext, level.getIcon()));
            tvName.setText(level.getTitle());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before any listener is set are ignored.
                    if (onClickChannelItem != null) {
                        onClickChannelItem.onClickLevel(level, position);
                    }
                }
            });
            if (itemSelected == level.getId()) {
                layoutItem.setBackgroundResource(R.drawable.ic_level_selected);
            } else {
                // Resource 0 removes the background, which clears a highlight left on a recycled
                // row.
                layoutItem.setBackgroundResource(0);
            }
        }
    }

    public void setOnClickLevelItem(OnClickLevelItem onClickChannelItem) {
        this.onClickChannelItem = onClickChannelItem;
    }

    public void updateList(List<Level> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Inserts into the list passed in, so that list must accept add. Rows from position onward are
     * rebound because each row's click listener holds the position it was bound with.
     */
    public void addItem(int position, Level channel) {
        data.add(position, channel);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, data.size());
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size());
    }

    public interface OnClickLevelItem {
        void onClickLevel(Level channel, int position);
    }

}
