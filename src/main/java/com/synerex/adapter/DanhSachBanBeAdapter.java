/*
 * Shows a list of users, each row with full name, avatar, a five-star level derived from the
 * user's point value, and an invite button that appears only for online users. getView inflates
 * item_danh_sach once per new row and caches its child views in a ViewHolder kept as the row's
 * tag. Tapping invite shows a loading indicator through the BaseAppActivity singleton, then
 * enqueues an invite request carrying the session API secret and the user's id. Both the response
 * and the failure callback dismiss that indicator.
 */
package com.synerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.activity.base.BaseAppActivity;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.UserInRoom;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DanhSachBanBeAdapter extends ArrayAdapter<UserInRoom> {

    //VIEW
    private LayoutInflater inflater;
    private Context mContext;
    //DATA
    private String TAG = DanhSachBanBeAdapter.class.getSimpleName();
    /**
     * Holds the same list reference that is passed to super; the getCount and getItem overrides
     * below read this field directly.
     */
    private ArrayList<UserInRoom> arrTK = new ArrayList<UserInRoom>();

    public DanhSachBanBeAdapter(Context context, ArrayList<UserInRoom> result) {
        //pass data list
        super(context, 1, result);
        mContext = context;
        this.arrTK = result;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Does nothing when no BaseAppActivity instance exists; both request callbacks end here.
     */
    public void dismissLoading() {
        if (BaseAppActivity.getInstance() != null) {
            BaseAppActivity.getInstance().dismissLoading();
        }
    }

    @Override
    public int getCount() {
        return arrTK.size();
    }

    @Override
    public UserInRoom getItem(int position) {
        return arrTK.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0L;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHold;
        // Inflation and findViewById run only for a new row. A recycled row reuses the ViewHolder
        // from its tag, so the localized invite label is set once per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.item_danh_sach, null);
            viewHold = new ViewHolder();
            viewHold.imgAddDS = (ImageView) view.findViewById(R.id.imgAddDS);
            viewHold.imgAvatarDS = (ImageView) view.findViewById(R.id.imgAvatarDS);
            viewHold.imgStar1DS = (ImageView) view.findViewById(R.id.imgStar1DS);
            viewHold.imgStar2DS = (ImageView) view.findViewById(R.id.imgStar2DS);
            viewHold.imgStar3DS = (ImageView) view.findViewById(R.id.imgStar3DS);
            viewHold.imgStar4DS = (ImageView) view.findViewById(R.id.imgStar4DS);
            viewHold.imgStar5DS = (ImageView) view.findViewById(R.id.imgStar5DS);
            viewHold.tvNameDS = (TextView) view.findViewById(R.id.tvNameDS);
            viewHold.btnInvitePlay = (TextView) view.findViewById(R.id.btn_invite_play);
            viewHold.btnInvitePlay.setText(LanguageController.getValue("_T_ONLINE_INVITEPLAY"));
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHolder) view.getTag();
        }
        viewHold.tvNameDS.setText(arrTK.get(position).getFullname());
        // set level
        int score = Integer.parseInt(arrTK.get(position).getPoint());
        // The point string must parse as a decimal integer, or parseInt throws
        // NumberFormatException. Below 1000 lights one star, 1000–2499 two, 2500–6499 three,
        // 6500–13999 four, and anything higher five. For example, point "3000" lights three stars.
        // Each branch sets all five images because a recycled row may still show another user's
        // stars.
        if (score < 1000) {
            viewHold.imgStar1DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar2DS.setImageResource(R.drawable.ic_star);
            viewHold.imgStar3DS.setImageResource(R.drawable.ic_star);
            viewHold.imgStar4DS.setImageResource(R.drawable.ic_star);
            viewHold.imgStar5DS.setImageResource(R.drawable.ic_star);
        } else if (score >= 1000 && score < 2500) {
            viewHold.imgStar1DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar2DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar3DS.setImageResource(R.drawable.ic_star);
            viewHold.imgStar4DS.setImageResource(R.drawable.ic_star);
            viewHold.imgStar5DS.setImageResource(R.drawable.ic_star);
        } else if (score >= 2500 && score < 6500) {
            viewHold.imgStar1DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar2DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar3DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar4DS.setImageResource(R.drawable.ic_star);
            viewHold.imgStar5DS.setImageResource(R.drawable.ic_star);
        } else if (score >= 6500 && score < 14000) {
            viewHold.imgStar1DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar2DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar3DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar4DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar5DS.setImageResource(R.drawable.ic_star);
        } else {
            viewHold.imgStar1DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar2DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar3DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar4DS.setImageResource(R.drawable.ic_star_focus);
            viewHold.imgStar5DS.setImageResource(R.drawable.ic_star_focus);
        }
        // The add icon is hidden in every row of this list.
        viewHold.imgAddDS.setVisibility(View.GONE);
        String speImgAvatar = arrTK.get(position).getAvatar();
        CommonUtils.showUserAvatar(mContext, speImgAvatar, viewHold.imgAvatarDS);
        // Visibility is set on every bind, so a row recycled from an online user is hidden again
        // for an offline one.
        viewHold.btnInvitePlay.setVisibility(arrTK.get(position).getIs_online() ? View.VISIBLE : View.GONE);
        // A new listener replaces the previous row's listener on each bind. The final position is
        // captured, and the user's id is read from arrTK only when the button is clicked.
        viewHold.btnInvitePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator is shown before the request, and each callback path
                // dismisses it.
                showLoading();
                AppUtils.postSoService().inviteFriendToMatch(SessionLogin.getInstance(mContext).getApiSecret(), Integer.parseInt(arrTK.get(position).getId())).enqueue(new Callback<DataChess>() {
                    @Override
                    public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                        // Success needs an HTTP success code, a non-null body and status 1, and
                        // then it is only logged.
                        if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                            MyLogger.d(TAG, "invite isSuccessful");
                        } else if (response.body() != null) {
                            Toast.makeText(mContext, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(Call<DataChess> call, Throwable t) {
                        // Network or conversion failures show no message; loading is just
                        // dismissed.
                        dismissLoading();
                    }
                });
            }
        });
        return view;
    }

    /**
     * Does nothing when no BaseAppActivity instance exists.
     */
    public void showLoading() {
        if (BaseAppActivity.getInstance() != null) {
            BaseAppActivity.getInstance().showLoading(mContext, false);
        }
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {

        //DANH SACH BAN BE
        private TextView btnInvitePlay;
        private ImageView imgAddDS;
        private ImageView imgAvatarDS;
        private ImageView imgStar1DS;
        private ImageView imgStar2DS;
        private ImageView imgStar3DS;
        private ImageView imgStar4DS;
        private ImageView imgStar5DS;
        private TextView tvNameDS;

    }
}
