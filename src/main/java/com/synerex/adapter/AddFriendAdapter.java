/*
 * Feeds a RecyclerView with users who can be invited as friends, with paging driven by null
 * entries in the list. A null element renders as a footer through LoadMoreHolder. Other elements
 * bind into MyViewHolder, which shows name, avatar, a five-star rank from the point score and an
 * add button that reports to OnItemListener. Binding a row near the end calls OnLoadMoreListener
 * once, then waits until setMoreDataAvailable(true) re-arms it. addLoadMore, removeLoadMore,
 * updateList, addItem, removeItem and clearData all change the list object given to the
 * constructor and notify the view.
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

import com.synerex.online.data.model.UserInRoom;
import com.synerex.util.CommonUtils;
import com.somestudio.ccmonline.R;

import java.util.List;

public class AddFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy. Null elements stand for footer rows.
     */
    private List<UserInRoom> listData;
    /**
     * Read by the inner MyViewHolder; each adapter instance keeps its own context and listener.
     */
    private Context mContext;

    private OnItemListener mListener;

    // item cell
    private int TYPE_ITEM = 1;

    // Loading
    public final int TYPE_LOAD_MORE = 2;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Gate for onLoadMore. It is cleared when a request fires, so further binds near the end do
     * not repeat it, and setMoreDataAvailable sets it again.
     */
    boolean moreDataAvailable = true;

    public AddFriendAdapter(Context context, List<UserInRoom> data, OnItemListener listener) {
        listData = data;
        mContext = context;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_LOAD_MORE) {
            holder = new LoadMoreHolder(inflater.inflate(R.layout.item_footer_layout, parent, false));
        } else {
            holder = new MyViewHolder(inflater.inflate(R.layout.item_danh_sach, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //==Load more
        if (position >= getItemCount() - 5) {
            // Any bind in the last five positions qualifies. With 20 entries, positions 15 through
            // 19 do, and with 3 entries every bind does. Only the first qualifying bind fires
            // while the gate is open.
            if (loadMoreListener != null && moreDataAvailable) {
                moreDataAvailable = false;
                loadMoreListener.onLoadMore();
            }
        }
        //==End Load more
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            // Footer rows have nothing to bind, but the paging check above has already run for
            // them.
            return;
        }

        // === Bind view
        if (getItemViewType(position) == TYPE_ITEM) {

            ((MyViewHolder) holder).bindData(listData.get(position));

        }
        // === End Bind View
    }

    @Override
    public int getItemCount() {
        if (listData == null) {
            return 0;
        }
        return listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the footer row.
        return listData.get(position) == null ? TYPE_LOAD_MORE : TYPE_ITEM;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        ImageView avatarImage, star1, star2, star3, star4, star5;
        TextView nameText;
        ImageView addButton;


        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            addButton = (ImageView) itemView.findViewById(R.id.imgAddDS);
            avatarImage = (ImageView) itemView.findViewById(R.id.imgAvatarDS);
            star1 = (ImageView) itemView.findViewById(R.id.imgStar1DS);
            star2 = (ImageView) itemView.findViewById(R.id.imgStar2DS);
            star3 = (ImageView) itemView.findViewById(R.id.imgStar3DS);
            star4 = (ImageView) itemView.findViewById(R.id.imgStar4DS);
            star5 = (ImageView) itemView.findViewById(R.id.imgStar5DS);
            nameText = (TextView) itemView.findViewById(R.id.tvNameDS);
        }

        public void bindData(final UserInRoom room) {
            nameText.setText(room.getFullname());
            // The point arrives as a string and must parse as an int. A non-numeric value throws
            // NumberFormatException here.
            int score = Integer.parseInt(room.getPoint());

            // Stars fill by score band: under 1000 gives one, 1000 to 2499 two, 2500 to 6499
            // three, 6500 to 13999 four, 14000 or more five. For example, 3000 lights three stars.
            // Every branch sets all five images, so a recycled holder is fully reset.
            if (score < 1000) {
                star1.setImageResource(R.drawable.ic_star_focus);
                star2.setImageResource(R.drawable.ic_star);
                star3.setImageResource(R.drawable.ic_star);
                star4.setImageResource(R.drawable.ic_star);
                star5.setImageResource(R.drawable.ic_star);
            } else if (score >= 1000 && score < 2500) {
                star1.setImageResource(R.drawable.ic_star_focus);
                star2.setImageResource(R.drawable.ic_star_focus);
                star3.setImageResource(R.drawable.ic_star);
                star4.setImageResource(R.drawable.ic_star);
                star5.setImageResource(R.drawable.ic_star);
            } else if (score >= 2500 && score < 6500) {
                star1.setImageResource(R.drawable.ic_star_focus);
                star2.setImageResource(R.drawable.ic_star_focus);
                star3.setImageResource(R.drawable.ic_star_focus);
                star4.setImageResource(R.drawable.ic_star);
                star5.setImageResource(R.drawable.ic_star);
            } else if (score >= 6500 && score < 14000) {
                star1.setImageResource(R.drawable.ic_star_focus);
                star2.setImageResource(R.drawable.ic_star_focus);
                star3.setImageResource(R.drawable.ic_star_focus);
                star4.setImageResource(R.drawable.ic_star_focus);
                star5.setImageResource(R.drawable.ic_star);
            } else {
                star1.setImageResource(R.drawable.ic_star_focus);
                star2.setImageResource(R.drawable.ic_star_focus);
                star3.setImageResource(R.drawable.ic_star_focus);
                star4.setImageResource(R.drawable.ic_star_focus);
                star5.setImageResource(R.drawable.ic_star_focus);
            }
            String avatar = room.getAvatar();
            CommonUtils.showUserAvatar(mContext, avatar, avatarImage);

            // An inviting flag of "1" shows the done icon and disables the button. Any other value
            // restores the add icon and enables it, which resets a recycled holder that last
            // showed an invited user.
            if (room.getInviting().equals("1")) {
                addButton.setImageResource(R.drawable.ic_done_fr);
                addButton.setEnabled(false);
            } else {
                addButton.setImageResource(R.drawable.ic_add_fr);
                addButton.setEnabled(true);
            }
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getAdapterPosition is read at tap time, so it reflects inserts or
                        // removals made since the bind.
                        mListener.onItemClick(room, getAdapterPosition());
                    }
                }
            });

        }

        /**
         * Registered on the whole row in the constructor but does nothing. Taps are reported only
         * through the add button.
         */
        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            }
            // Returning false leaves the touch event unconsumed.
            return false;
        }
    }

    public void clearData() {
        // Clears the caller's list itself and redraws every row.
        listData.clear();
        notifyDataSetChanged();
    }

    public void updateList(List<UserInRoom> list) {
        listData.addAll(list);
        notifyDataSetChanged();
    }

    //== Load More
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static class LoadMoreHolder extends RecyclerView.ViewHolder {

        public LoadMoreHolder(View itemView) {
            super(itemView);

        }
    }

    public void addLoadMore(final int pos) {
        // An empty list fails this check, so no footer can be added before any data exists.
        if (isValidPos(pos)) {
            // A Handler made with no arguments uses the calling thread's looper, so the footer is
            // appended on a later pass of that queue rather than inside this call. pos is checked
            // now, not when the runnable runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listData.add(null);
                    notifyItemInserted(listData.size() - 1);
                    notifyItemRangeChanged(pos, listData.size());
                }
            });
        }
    }

    public void removeLoadMore(final int pos) {
        if (isValidPos(pos)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Removes whatever element sits at index pos, so the caller must pass the
                    // footer's index.
                    listData.remove(pos);
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, listData.size());
                }
            });
        }
    }

    /**
     * Passing true re-opens the gate after a page has loaded, so the next bind near the end
     * requests again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }
    //== End Load More

    // Add Item
    public void addItem(int pos, UserInRoom item) {
        // Later entries shift up by one, and the range refresh rebinds rows from pos onward.
        listData.add(pos, item);
        notifyItemInserted(pos);
        notifyItemRangeChanged(pos, listData.size());
    }

    // Remove Item
    public void removeItem(int pos) {
        listData.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, listData.size());
    }

    private boolean isValidPos(int pos) {
        // Valid positions run from 0 to size - 1.
        if (pos < 0 || pos >= listData.size())
            return false;
        return true;
    }

    //=== On click listener
    public interface OnItemListener {
        void onItemClick(UserInRoom item, int pos);
    }
    //=== End On click listener
}
