/*
 * Shows a one-off congratulation message over a background image, centred on a parent view. The
 * constructor stores the sizes and text and builds the layout and window once through setupUI.
 * show displays the popup and, for non-premium users, also triggers a full-screen ad. Tapping the
 * message dismisses the popup.
 */
package com.synerex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.util.AdsUtils;
import com.somestudio.ccmonline.R;

public class CongratulationPopUp {
    /**
     * Decides in show whether the full-screen ad runs alongside the popup.
     */
    private boolean isPremiumUser;
    private Context mContext;
    private PopupWindow mPopup;
    private RelativeLayout mContentPopup;
    private int mPopupWidth;
    private int mPopupHeight;
    private View parent;
    private String congrat_Txt;

    public CongratulationPopUp(Context mContext, int mPopupWidth, int mPopupHeight, View parent, String congrat_Txt, boolean isPremiumUser) {
        super();
        this.mContext = mContext;
        this.parent = parent;
        this.mPopupWidth = mPopupWidth;
        this.mPopupHeight = mPopupHeight;
        this.congrat_Txt = congrat_Txt;
        this.isPremiumUser = isPremiumUser;
        setupUI();
    }

    private void setupUI() {
        // Each part is created only while still null, so repeat calls keep the existing views.
        if (mContentPopup == null) {
            mContentPopup = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(mPopupWidth, mPopupHeight);
            mContentPopup.setLayoutParams(l);
            mContentPopup.setBackgroundResource(R.drawable.congratulation);
            mContentPopup.setPadding(0, 0, 0, 0);

            // init congratulation text
            TextView txtCongrat = new TextView(mContext);
            txtCongrat.setGravity(Gravity.CENTER);
            txtCongrat.setText(congrat_Txt);
            txtCongrat.setTypeface(Global.tf_miriad);
            // Text size is a tenth of the popup height, so a 300 px tall popup uses 30 px text.
            txtCongrat.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPopupHeight / 10);

            txtCongrat.setTextColor(Color.parseColor("#2f0000"));

            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(mPopupWidth, mPopupHeight);
            txtCongrat.setLayoutParams(rl);
            // Left, top and right padding are width/32 and the bottom is height/32; with a 320 x
            // 300 popup that is 10 px on three sides and 9 px at the bottom.
            txtCongrat.setPadding(mPopupWidth / 32, mPopupWidth / 32, mPopupWidth / 32, mPopupHeight / 32);
            mContentPopup.addView(txtCongrat);


            // The listener is on the container, and the text view fills the whole container, so
            // taps anywhere on the message close the popup.
            mContentPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopup.dismiss();
                }
            });
        }
        if (mPopup == null) {
            this.mPopup = new PopupWindow(mContext);
            mPopup.setContentView(mContentPopup);
            mPopup.setOutsideTouchable(true);
            // Focusable plus outside-touchable with a non-null background lets a touch outside the
            // popup dismiss it.
            mPopup.setFocusable(true);
            mPopup
                    .setBackgroundDrawable(new BitmapDrawable());
            mPopup.setWidth(this.mPopupWidth);
            mPopup.setHeight(this.mPopupHeight);
            mPopup.setAnimationStyle(R.style.PopupAnimation);
        }

    }//end setupUI

    public PopupWindow getPopup() {
        return mPopup;
    }

    public void show() {
        // The popup is centred on the stored parent with no offset.
        mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        if (!isPremiumUser)
            AdsUtils.showAdsFull();
    }

}
