/*
 * Shows a problem's name and description in a centered popup over a parent view. setupUI builds
 * the content and the PopupWindow once, from the constructor, so show can be called right after
 * construction. The popup closes on a tap on its content or after a timer that starts at
 * construction, not at show, so the five seconds count from creation. The timer task runs off the
 * UI thread and posts the dismissal to the parent view.
 */
package com.synerex.layout.problem;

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
import com.synerex.data.Problem;
import com.somestudio.ccmonline.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProblemPopUp {
    private Context mContext;
    private PopupWindow mPopup;
    private RelativeLayout mContentPopup;
    private Problem mProblem;
    private int width, height;
    private View parent;

    public ProblemPopUp(Context mContext, Problem problem, int width, int height, View parent) {
        this.mContext = mContext;
        this.mProblem = problem;
        this.parent = parent;
        this.width = width;
        this.height = height;
        this.setupUI();
    }

    /**
     * The null checks mean repeated calls reuse the existing content and popup.
     */
    private void setupUI() {
        if (mContentPopup == null) {
            mContentPopup = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params_content = new RelativeLayout.LayoutParams(width, height);
            mContentPopup.setLayoutParams(params_content);
            mContentPopup.setBackgroundResource(R.drawable.congratulation);
            mContentPopup.setPadding(0, 0, 0, 0);

            TextView textCongTitle = new TextView(mContext);
            // Sizes are pixel fractions of the popup height: at height 480 the title is 40 px and
            // the description 30 px.
            textCongTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 12);
            textCongTitle.setText(mProblem.getPostureName());
            textCongTitle.setTypeface(Global.tf_miriad_bold);
            textCongTitle.setTextColor(Color.parseColor("#2f0000"));
            textCongTitle.setGravity(Gravity.CENTER);

            // A 7/8-wide title with a 1/16 left margin leaves 1/16 on each side; it spans height/8
            // to 3/8 of the height.
            RelativeLayout.LayoutParams params_cong_title = new RelativeLayout.LayoutParams(width * 7 / 8, height / 4);
            params_cong_title.leftMargin = width / 16;
            params_cong_title.topMargin = height / 8;
            mContentPopup.addView(textCongTitle, params_cong_title);

            TextView textDesc = new TextView(mContext);
            textDesc.setText(mProblem.getPostureDesc());
            textDesc.setTypeface(Global.tf_miriad);
            textDesc.setTextColor(Color.parseColor("#2f0000"));
            textDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 16);

            RelativeLayout.LayoutParams params_text_desc = new RelativeLayout.LayoutParams(width, height / 2);
            // height/2 - height/8 puts the description at 3/8 of the height, where the title ends,
            // e.g. 180 px at height 480.
            params_text_desc.topMargin = (height/2)-(height/8);
            textDesc.setPadding(width * 1 / 8, 0, width * 1 / 8, 0);
            textDesc.setLayoutParams(params_text_desc);
            mContentPopup.addView(textDesc, params_text_desc);

            // -------- Handle Events -----------
            mContentPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mPopup is assigned later in this same setupUI, before any click can arrive.
                    mPopup.dismiss();
                }
            });

            final Timer timer = new Timer("problem");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Timer tasks run on the timer's own thread; posting moves the dismissal onto
                    // the parent view's thread.
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            // The popup may already be closed by a tap, or show may never have
                            // been called.
                            if (mPopup != null && mPopup.isShowing()) {
                                mPopup.dismiss();
                            }
                            // Cancelling ends the timer's thread once its single task has run.
                            timer.cancel();
                        }
                    });
                }
            }, 5000);
        }
        if (mPopup == null) {
            mPopup = new PopupWindow(mContext);
            mPopup.setContentView(mContentPopup);
            mPopup.setOutsideTouchable(true);
            mPopup.setFocusable(true);
            mPopup.setBackgroundDrawable(new BitmapDrawable());
            mPopup.setWidth(width);
            mPopup.setHeight(height);
            mPopup.setAnimationStyle(R.style.PopupAnimation);
        }

    }

    /**
     * Exposes the popup so callers can query or dismiss it.
     */
    public PopupWindow getPopup() {
        return mPopup;
    }

    /**
     * Centered on the parent's window with no offset.
     */
    public void show() {
        mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
