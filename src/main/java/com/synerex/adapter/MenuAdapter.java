/*
 * Shows menu entries (More items) in a RecyclerView, each item_menu row with a local icon, a name
 * and an optional remote image. onBindViewHolder fills the row, loading the remote image with
 * Glide when the entry has a link and hiding it otherwise. Row taps go to the OnItemClickListener
 * set through setListener, with the entry and its position.
 */
package com.synerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synerex.data.Global;
import com.synerex.data.More;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private String TAG = MenuAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<More> arrMenu = new ArrayList<>();
    private MenuAdapter.OnItemClickListener onItemClickListener;

    public MenuAdapter(ArrayList<More> arrMenu, Context context) {
        this.arrMenu = arrMenu;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return arrMenu.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        More more = arrMenu.get(position);
        holder.imgMenuIcon.setImageResource(more.getIdIcon());
        holder.tvNameMenu.setText(more.getName());
        // getLinkMoreApp must not return null, since isEmpty is called on its result directly.
        if (!more.getLinkMoreApp().isEmpty()) {
            holder.imgMoreApp.setVisibility(View.VISIBLE);
            // The placeholder shows while the image loads and the error drawable shows if the load
            // fails.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_avatar_menu)
                    .error(R.drawable.ic_error_24dp);
            Glide.with(context).load(more.getLinkMoreApp()).apply(requestOptions).into(holder.imgMoreApp);
        } else {
            holder.imgMoreApp.setVisibility(View.GONE);
            // Clearing cancels any load started for this view when it showed another entry, so a
            // finished request cannot fill the hidden view of a recycled row.
            Glide.with(holder.itemView.getContext()).clear(holder.imgMoreApp);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setListener must run before the first tap. The
                // entry is looked up again at tap time by the bound position.
                onItemClickListener.onItemClick(arrMenu.get(position), position);
            }
        });
    }

    @NonNull
    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        return new MenuAdapter.ViewHolder(view);
    }

    public void setListener(MenuAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(More more, int position);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgMenuIcon, imgMoreApp;
        private TextView tvNameMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            imgMenuIcon = itemView.findViewById(R.id.imgMenuIcon);
            imgMoreApp = itemView.findViewById(R.id.imgMoreApp);
            tvNameMenu = itemView.findViewById(R.id.tvNameMenu);
            // The typeface is set once per holder, since it is the same for every row.
            tvNameMenu.setTypeface(Global.tf_Roboto);
        }
    }
}
