/*
 * A RecyclerView adapter listing incoming play invitations, each showing the inviter's name,
 * avatar and an accept button. Rows are inflated from item_chess_invite_play and filled by
 * MyViewHolder.bindData. The list can be edited in place with addItem and removeItem or swapped
 * with updateList. Tapping the button calls APIServices.chessRespondRequest with the request id
 * and the Agree code.
 */
package com.synerex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerex.constant.RespondRequestType;
import com.synerex.online.data.model.ChessGetRequest;
import com.synerex.services.APIServices;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.Collections;
import java.util.List;

public class InvitePlayAdapter extends RecyclerView.Adapter<InvitePlayAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces the empty default; addItem and removeItem need the supplied list to
     * support insertion and removal.
     */
    private List<ChessGetRequest> data = Collections.emptyList();

    public InvitePlayAdapter(Context mContext, List<ChessGetRequest> data) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    /**
     * The position must be between 0 and size. Notifying the range from position onward makes
     * later rows rebind at their shifted positions.
     */
    public void addItem(int position, ChessGetRequest chessGetRequest) {
        data.add(position, chessGetRequest);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, data.size());
    }
    /**
     * Replaces the list reference and rebinds every row.
     */
    public void updateList(List<ChessGetRequest> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * The position must be an existing index; the rows after it are renotified because their
     * positions shift down.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ChessGetRequest current = data.get(position);
        holder.bindData(current);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(R.layout.item_chess_invite_play, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView btnPlay;
        private ImageView avatar;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            avatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            btnPlay = (TextView) itemView.findViewById(R.id.btnPlay);
        }

        /**
         * mContext is cast to Activity for Utils.showAvatar, so the adapter must be created with
         * an Activity context or a ClassCastException follows.
         */
        private void bindData(final ChessGetRequest request) {
            tvName.setText(request.getUser_name() + " " + LanguageController.getValue("_T_INVITE_PLAY_CHESS") );
            Utils.showAvatar((Activity) mContext, avatar, request.getAvatar());
            btnPlay.setText(LanguageController.getValue("_T_INVITE_PLAY"));
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id string must parse as an integer. Accepting does not remove the row
                    // from this adapter.
                    APIServices.chessRespondRequest(mContext, Integer.parseInt(request.getId()), RespondRequestType.Agree.getCode());
                }
            });
        }
    }
}
