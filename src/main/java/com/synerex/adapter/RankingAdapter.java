/*
 * Feeds a RecyclerView with ranking rows, treating a null entry in the list as a load-more footer
 * with its own view type. Binding any row within the last five positions calls the load-more
 * listener once, then turns hasMore off until setMoreDataAvailable turns it back on. Rows show an
 * avatar through Glide, a name and points, and report clicks with the bound Ranking and its
 * position. The list is the caller's own object, and updateList, the add and remove methods and
 * clearData all change it in place.
 */
package com.synerex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synerex.online.data.model.Ranking;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This view type marks the null footer entry; TYPE_ITEM marks real rankings.
     */
    public final int TYPE_LOAD_MORE = 2;
    private List<Ranking> listData = new ArrayList<>();
    private Context context;
    /**
     * Per instance, so setListener on one adapter does not affect any other.
     */
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Cleared as soon as onLoadMore fires and set again only through setMoreDataAvailable, so one
     * request goes out per page.
     */
    boolean hasMore = true;
    private int TYPE_ITEM = 1;

    public RankingAdapter(Context context, List<Ranking> listData) {
        this.listData = listData;
        this.context = context;
    }

    public void updateList(List<Ranking> listApp) {
        listData.addAll(listApp);
        notifyDataSetChanged();
    }
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        hasMore = moreDataAvailable;
    }
    public interface OnItemClickListener {
        void onItemClick(Ranking ranking, int position);
    }
    public void setListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listData != null ? listData.size() : 0;
    }
    @Override
    public int getItemViewType(int position) {
        return listData.get(position) == null ? TYPE_LOAD_MORE : TYPE_ITEM;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 20 entries, binding position 15 or later triggers loading; getItemCount includes
        // any footer entry.
        if (position >= getItemCount() - 5) {
            if (loadMoreListener != null && hasMore) {
                hasMore = false;
                loadMoreListener.onLoadMore();
            }
        }
        // Footer rows get no data binding.
        if (getItemViewType(position) == TYPE_LOAD_MORE) {

        } else if (getItemViewType(position) == TYPE_ITEM) {
            ((MyViewHolder) holder).bindData(context, listData.get(position), position);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOAD_MORE) {
            v = inflater.inflate(R.layout.item_footer_layout, parent, false);
            holder = new LoadMoreHolder(v);
        } else {
            v = inflater.inflate(R.layout.item_ranking, parent, false);
            holder = new MyViewHolder(v);
        }
        return holder;
    }
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        private ImageView imvAvatar;
        private TextView tvName;
        private TextView tvPoint;
        private View view;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imvAvatar =  view.findViewById(R.id.imvAvatar);
            tvName =  view.findViewById(R.id.tvName);
            tvPoint =  view.findViewById(R.id.tvPoint);
            this.view =  view.findViewById(R.id.view);
        }

        public void bindData( Context context,final Ranking ranking, final int position) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .circleCrop()
                    .placeholder(R.drawable.ic_avatar_menu)
                    .error(R.drawable.ic_avatar_menu);

            Glide.with(context).load(ranking.getAvatar())
                    .apply(requestOptions).into(imvAvatar);
            // Shows the points, falling back to the coin value when the points are null.
            tvPoint.setText(ranking.getPoint() == null ? ranking.getCoin() : ranking.getPoint());
            tvName.setText(ranking.getFullname());
            // Each bind replaces the listener set in the constructor and captures this bind's
            // ranking and position. That is why inserts and removals rebind every row from pos
            // onward.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(ranking, position);
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {

        }
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {

            }
            return false;
        }
    }
    private static class LoadMoreHolder extends RecyclerView.ViewHolder {


        public LoadMoreHolder(View itemView) {
            super(itemView);

        }
    }
    private boolean isValidPos(int pos) {
        return pos >= 0 && pos < listData.size();
    }
    public void addItem(final int pos, final Ranking thing) {
        listData.add(pos, thing);
        notifyItemInserted(pos);
        // Rebinding from pos to the end refreshes the position that each row's click listener
        // captured.
        notifyItemRangeChanged(pos, listData.size());

    }
    public void addLoadMore(final int pos) {

        if (!isValidPos(pos)) {
            return;
        }
        // The Handler posts to the calling thread's Looper, so the footer is appended on a later
        // pass rather than during the current call.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The footer always goes at the end. pos only has to be valid, and it marks where
                // rebinding starts.
                listData.add(null);
                notifyItemInserted(listData.size() - 1);
                notifyItemRangeChanged(pos, listData.size());
            }
        });
    }
    public void removeLoadMore(final int pos) {
        if (!isValidPos(pos)) {
            return;
        }
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removes whatever entry sits at pos, so pos is expected to be the footer's index.
                listData.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, listData.size());
            }
        });
    }

    public void removeItem(final int pos) {
        // Throws IndexOutOfBoundsException when pos is outside the list, because no isValidPos
        // check is made here.
        listData.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, listData.size());
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    public void clearData() {
        listData.clear();
        notifyDataSetChanged();
    }
}
