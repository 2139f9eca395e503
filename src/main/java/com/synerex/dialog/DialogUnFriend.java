/*
 * Shows another player's profile in a dialog and lets the user remove them as a friend. onCreate
 * inflates the layout, binds the views, fills the static labels through LanguageController, then
 * calls setInfoUser, which loads the profile asynchronously with Retrofit and fills the views when
 * the response arrives. A click on close or on the unfriend button notifies the optional
 * OnClickListener. The unfriend path also starts the removal request. Either click then dismisses
 * the dialog. The removal request reports success through a toast and onUnFriendSuccess, or it
 * shows the server's error message.
 */
package com.synerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.DataInfo;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogUnFriend extends Dialog implements View.OnClickListener {
    /**
     * Log tag, set to the simple class name in the constructor and used by both failure callbacks.
     */
    private String TAG;
    /**
     * Key sent as the first argument of the profile and removal requests and passed on to
     * onClickUnFriend.
     */
    private String apiSecret;
    private Button btnUnFriend;
    private ImageView close;
    private ImageView imgStar1TT;
    private ImageView imgStar2TT;
    private ImageView imgStar3TT;
    private ImageView imgStar4TT;
    private ImageView imgStar5TT;
    private ImageView imvAvatar;
    private ImageView imvRibbonTT;
    private Context mContext;
    private Dialog mDialog;
    /**
     * Owner passed to super, and the context for toasts, server messages and avatar loading.
     */
    private Activity mActivity;
    /**
     * Null until setOnClickListener is called, so each use is guarded by a null check.
     */
    private DialogUnFriend.OnClickListener onClickListener;
    private TextView tvEloTT;
    private TextView tvHoa;
    private TextView tvLevel;
    private TextView tvMoneyTT;
    private TextView tvNameTT;
    private TextView tvTextHoa;
    private TextView tvTextThang;
    private TextView tvTextThua;
    private TextView tvThang;
    private TextView tvThanhTich;
    private TextView tvThua;
    /**
     * Id of the profile shown and of the friend to remove.
     */
    private int userId;

    public DialogUnFriend(Activity mActivity, long userID, String apiSecret) {
        super(mActivity);
        this.TAG = DialogUnFriend.class.getSimpleName();
        this.mActivity = mActivity;
        // The cast keeps only the low 32 bits, so an id above Integer.MAX_VALUE becomes a
        // different int.
        this.userId = (int) userID;
        this.apiSecret = apiSecret;
    }

    /**
     * Requests the profile for userId. Only when the HTTP call succeeds and the body's status is 1
     * does it write name, point, coin and win, tide and lose counts into the views, load the
     * avatar and pick the star rating. Any other response leaves the views as inflated. It relies
     * on onCreate having bound the views first.
     */
    private void setInfoUser(String key, int userId) {
        AppUtils.postSoService().getinfo(key, userId).enqueue(new Callback<DataInfo>() {
            public void onResponse(Call<DataInfo> call, Response<DataInfo> response) {
                if (response.isSuccessful() && response.body().getStatus().intValue() == 1) {
                    DialogUnFriend.this.tvNameTT.setText(response.body().getData().getFullname());
                    DialogUnFriend.this.tvEloTT.setText(response.body().getData().getPoint());
                    DialogUnFriend.this.tvMoneyTT.setText(response.body().getData().getCoin());
                    DialogUnFriend.this.tvThang.setText(response.body().getData().getWin());
                    DialogUnFriend.this.tvHoa.setText(response.body().getData().getTide());
                    DialogUnFriend.this.tvThua.setText(response.body().getData().getLose());
                    CommonUtils.showUserAvatar(DialogUnFriend.this.mActivity, response.body().getData().getAvatar(), DialogUnFriend.this.imvAvatar);
                    // The point string is parsed to an int and bucketed into five levels: below
                    // 1000, 1000 to 2499, 2500 to 6499, 6500 to 13999, and 14000 or more. Each
                    // level focuses that many stars and sets the matching label. For example, 3000
                    // fails the first two tests and lands in the third branch, giving three
                    // focused stars and _T_LEVEL_3. A point string that is not an integer makes
                    // parseInt throw NumberFormatException inside the callback.
                    if (Integer.parseInt(response.body().getData().getPoint()) < 1000) {
                        // Each branch sets all five star images, so no star keeps the image the
                        // layout started with.
                        DialogUnFriend.this.imgStar1TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar2TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.imgStar3TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.imgStar4TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.imgStar5TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.tvLevel.setText(LanguageController.getValue("_T_LEVEL_1"));
                    } else if (Integer.parseInt(response.body().getData().getPoint()) >= 1000 && Integer.parseInt(response.body().getData().getPoint()) < 2500) {
                        DialogUnFriend.this.imgStar1TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar2TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar3TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.imgStar4TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.imgStar5TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.tvLevel.setText(LanguageController.getValue("_T_LEVEL_2"));
                    } else if (Integer.parseInt(response.body().getData().getPoint()) >= 2500 && Integer.parseInt(response.body().getData().getPoint()) < 6500) {
                        DialogUnFriend.this.imgStar1TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar2TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar3TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar4TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.imgStar5TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.tvLevel.setText(LanguageController.getValue("_T_LEVEL_3"));
                    } else if (Integer.parseInt(response.body().getData().getPoint()) >= 6500 && Integer.parseInt(response.body().getData().getPoint()) < 14000) {
                        DialogUnFriend.this.imgStar1TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar2TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar3TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar4TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar5TT.setImageResource(R.drawable.ic_star);
                        DialogUnFriend.this.tvLevel.setText(LanguageController.getValue("_T_LEVEL_4"));
                    } else {
                        DialogUnFriend.this.imgStar1TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar2TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar3TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar4TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.imgStar5TT.setImageResource(R.drawable.ic_star_focus);
                        DialogUnFriend.this.tvLevel.setText(LanguageController.getValue("_T_LEVEL_5"));
                    }
                }
            }

            // Network or conversion failures are only logged and the views stay unchanged. A null
            // throwable or an empty message logs a fixed fallback text instead.
            public void onFailure(Call<DataInfo> call, Throwable t) {
                MyLogger.d(DialogUnFriend.this.TAG, (t == null || TextUtils.isEmpty(t.getMessage())) ? "Có lỗi xảy ra." : t.getMessage());
            }
        });
    }

    /**
     * Asks the server to remove friendId. Status 1 shows a toast and, if a listener is set, calls
     * onUnFriendSuccess. A non-successful HTTP response does nothing at all.
     */
    private void unFriend(String key, int friendId) {
        AppUtils.postSoService().userUnFriend(key, friendId).enqueue(new Callback<DataChess>() {
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus().intValue() == 1) {
                        Toast.makeText(DialogUnFriend.this.mActivity, "Hủy kết bạn thành công", Toast.LENGTH_SHORT).show();
                        if (DialogUnFriend.this.onClickListener != null) {
                            DialogUnFriend.this.onClickListener.onUnFriendSuccess();
                        }
                    } else if (!(response.body().getErrors() == null || TextUtils.isEmpty(response.body().getErrors().getMessage()))) {
                        Utils.showMessage(DialogUnFriend.this.mActivity, response.body().getErrors().getMessage());
                    }
                }
            }

            public void onFailure(Call<DataChess> call, Throwable t) {
                MyLogger.d(DialogUnFriend.this.TAG, (t == null || TextUtils.isEmpty(t.getMessage())) ? "Có lỗi xảy ra." : t.getMessage());
            }
        });
    }

    /**
     * Both handled buttons end in dismiss, whatever the listener does. A view with another id
     * still reaches dismiss without any callback.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                if (this.onClickListener != null) {
                    this.onClickListener.onClose();
                    break;
                }
                break;
            case R.id.btnUnFriend:
                // The removal request is enqueued before onClickUnFriend runs, and the dialog is
                // dismissed right after. The request's callbacks therefore arrive after dismissal
                // and use mActivity rather than the dialog's views.
                unFriend(this.apiSecret, this.userId);
                if (this.onClickListener != null) {
                    this.onClickListener.onClickUnFriend(this.apiSecret, this.userId);
                    break;
                }
                break;
        }
        dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_thanh_tich);
        // A transparent window background hides the default dialog frame so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.close = (ImageView) findViewById(R.id.imgClose);
        this.close.setOnClickListener(this);
        this.btnUnFriend = (Button) findViewById(R.id.btnUnFriend);
        this.btnUnFriend.setOnClickListener(this);
        // Set visible explicitly, so the button shows regardless of its visibility in the layout.
        this.btnUnFriend.setVisibility(View.VISIBLE);
        this.btnUnFriend.setText(LanguageController.getValue("_T_UN_FRIEND"));
        this.tvThanhTich = (TextView) findViewById(R.id.tvThanhTich);
        this.tvTextThang = (TextView) findViewById(R.id.tvTextThang);
        this.tvTextHoa = (TextView) findViewById(R.id.tvTextHoa);
        this.tvTextThua = (TextView) findViewById(R.id.tvTextThua);
        this.tvMoneyTT = (TextView) findViewById(R.id.tvMoneyTT);
        this.tvEloTT = (TextView) findViewById(R.id.tvEloTT);
        this.tvNameTT = (TextView) findViewById(R.id.tvNameTT);
        this.tvThang = (TextView) findViewById(R.id.tvThang);
        this.tvHoa = (TextView) findViewById(R.id.tvHoa);
        this.tvThua = (TextView) findViewById(R.id.tvThua);
        this.imgStar1TT = (ImageView) findViewById(R.id.imgStar1TT);
        this.imgStar2TT = (ImageView) findViewById(R.id.imgStar2TT);
        this.imgStar3TT = (ImageView) findViewById(R.id.imgStar3TT);
        this.imgStar4TT = (ImageView) findViewById(R.id.imgStar4TT);
        this.imgStar5TT = (ImageView) findViewById(R.id.imgStar5TT);
        this.imvAvatar = (ImageView) findViewById(R.id.imgAvatarTT);
        this.imvRibbonTT = (ImageView) findViewById(R.id.imgRibbonTT);
        this.tvLevel = (TextView) findViewById(R.id.tvLevel);
        this.tvThanhTich.setText(LanguageController.getValue("_T_ACHIEVEMRNT"));
        this.tvTextThang.setText(LanguageController.getValue("_T_STATISTIC_WON"));
        this.tvTextHoa.setText(LanguageController.getValue("_T_STATISTIC_DRAWN"));
        this.tvTextThua.setText(LanguageController.getValue("_T_STATISTIC_LOST"));
        // Started last, because its callback writes into the views bound above.
        setInfoUser(this.apiSecret, this.userId);
    }

    /**
     * The listener may be set before or after the dialog is shown, because each callback checks it
     * for null at call time. Passing null stops further callbacks.
     */
    public void setOnClickListener(DialogUnFriend.OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * onClose and onClickUnFriend fire synchronously from clicks, just before dismissal.
     * onUnFriendSuccess fires later, from the network callback, and only when the server returns
     * status 1.
     */
    public interface OnClickListener {
        void onClose();

        void onUnFriendSuccess();

        void onClickUnFriend(String apiSecret, int userId);
    }
}
