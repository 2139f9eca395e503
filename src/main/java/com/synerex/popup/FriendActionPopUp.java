/*
 * Shows a dialog of actions for one friend, built as a stack of rows that are each height pixels
 * tall. Row 0 is a header; rows 1 to 4 are invite to play, send message, view info and unfriend,
 * each with an icon at the left. The invite, message and unfriend rows report the friend to the
 * IChessFriendPopUp delegate. View info opens a FriendInfoPopup directly. Each action then closes
 * this dialog.
 */
package com.synerex.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.util.LanguageController;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

/**
 * A Dialog rather than a PopupWindow, so it is opened with show and closed with dismiss.
 */
public class FriendActionPopUp extends Dialog {
    private RelativeLayout mContentPopup;
    private Context mContext;
    private IChessFriendPopUp delegate;
    private int width, height;
    private Friend friend;

    /**
     * height is the height of one row, not of the dialog; the title feature is requested before
     * setupUI sets the content view, which the window requires.
     */
    public FriendActionPopUp(Context context, Friend f, int width, int height, final IChessFriendPopUp delegate) {
        super(context);
        /** 'Window.FEATURE_NO_TITLE' - Used to hide the title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.friend = f;
        this.delegate = delegate;
        setupUI();
    }

    private void setupUI() {
        if (mContentPopup == null) {
            // draw line
            final Paint linePaint = new Paint();
            linePaint.setColor(Color.rgb(223, 223, 223));
            mContentPopup = new RelativeLayout(mContext) {
                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    // Lines are drawn at 2h, 3h, 4h and 5h, the bottom edges of the four action
                    // rows; with height 60 they fall at y=120, 180, 240 and 300.
                    for (int i = 2; i < 6; i++)
                        canvas.drawLine(0, i * height, width, i * height, linePaint);
                }
            };
            mContentPopup.setLayoutParams(new RelativeLayout.LayoutParams(width, height * 4));
            // Giving the layout a background is what makes it run its onDraw, so the separator
            // lines depend on this call.
            mContentPopup.setBackgroundColor(Color.rgb(247, 247, 247));
            // header
            TextView txtHeader = new TextView(mContext);
            txtHeader.setBackgroundResource(R.drawable.default_header);
            txtHeader.setText(LanguageController.getValue("_T_ONLINE_WHATDOYOUWANT"));
            // Header text is a third of a row height, so 60 px rows give 20 px text.
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
            txtHeader.setTextColor(Color.rgb(240, 240, 240));
            txtHeader.setTypeface(Global.tf_miriad_bold);
            txtHeader.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            txtHeader.setGravity(Gravity.CENTER);
            mContentPopup.addView(txtHeader);
            // invite play
            TextView txtInvitePlay = new AutoScaleTextView(mContext, height / 3);
            txtInvitePlay.setBackgroundResource(R.drawable.bg_state_selector);
            txtInvitePlay.setText(LanguageController.getValue("_T_ONLINE_INVITEPLAY"));
            // A left padding of 1.5 rows clears the icon, which spans from h/4 to 5h/4; with
            // height 80 the icon covers x=20 to 100 and the text starts at x=120.
            txtInvitePlay.setPadding(height * 3 / 2, 0, 0, 0);
            txtInvitePlay.setTypeface(Global.tf_miriad);
            txtInvitePlay.setTextColor(Color.rgb(100, 100, 100));
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
            // Each row's top margin is its index times the row height; the header at 0 is what
            // pushes this row down by one height.
            rl.topMargin = height;
            txtInvitePlay.setGravity(Gravity.CENTER_VERTICAL);
            mContentPopup.addView(txtInvitePlay, rl);
            txtInvitePlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delegate is called before the dialog closes, so it still receives the
                    // friend while the dialog is up.
                    delegate.onClickButtonInvitePlay(friend);
                    FriendActionPopUp.this.dismiss();
                }
            });
            View btnInvitePlayIcon = new View(mContext);
            btnInvitePlayIcon.setBackgroundResource(R.drawable.friend_popup_invite_play);
            rl = new RelativeLayout.LayoutParams(height, height);
            // Icons are one row height square and share the left margin h/4 and the top margin of
            // their row.
            rl.leftMargin = height / 4;
            rl.topMargin = height;
            mContentPopup.addView(btnInvitePlayIcon, rl);

            // send message
            TextView txtSendMessage = new AutoScaleTextView(mContext, height / 3);
            txtSendMessage.setBackgroundResource(R.drawable.bg_state_selector);
            txtSendMessage.setText(LanguageController.getValue("_T_ONLINE_SENDMESSAGE"));
            txtSendMessage.setPadding(height * 3 / 2, 0, 0, 0);
            txtSendMessage.setTypeface(Global.tf_miriad);
            txtSendMessage.setTextColor(Color.rgb(100, 100, 100));

            rl = new RelativeLayout.LayoutParams(width, height);
            rl.topMargin = height * 2;
            txtSendMessage.setGravity(Gravity.CENTER_VERTICAL);
            mContentPopup.addView(txtSendMessage, rl);
            txtSendMessage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    delegate.onClickButtonSendMessage(friend);
                    dismiss();
                }
            });
            View btnSendMessageIcon = new View(mContext);
            btnSendMessageIcon.setBackgroundResource(R.drawable.friend_popup_message);
            rl = new RelativeLayout.LayoutParams(height, height);
            rl.leftMargin = height / 4;
            rl.topMargin = height * 2;
            mContentPopup.addView(btnSendMessageIcon, rl);

            // View info
            TextView txtViewInfo = new AutoScaleTextView(mContext, height / 3);
            txtViewInfo.setBackgroundResource(R.drawable.bg_state_selector);
            txtViewInfo.setText(LanguageController.getValue("_T_ONLINE_VIEWINFO"));
            txtViewInfo.setTextColor(Color.rgb(100, 100, 100));
            txtViewInfo.setPadding(height * 3 / 2, 0, 0, 0);

            txtViewInfo.setTypeface(Global.tf_miriad);
            rl = new RelativeLayout.LayoutParams(width, height);
            rl.topMargin = height * 3;
            txtViewInfo.setGravity(Gravity.CENTER_VERTICAL);
            mContentPopup.addView(txtViewInfo, rl);
            // Opens the info popup at 5/6 of the screen width and 540/480 of the screen width
            // tall, on the main activity's content view, without calling the delegate.
            txtViewInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    (new FriendInfoPopup(mContext, Global.screenWidth * 5 / 6, Global.screenWidth * 540 / 480, Global.mainAct.getVfContent(), friend)).show();
                    dismiss();
                }
            });
            View btnViewInfoIcon = new View(mContext);
            btnViewInfoIcon.setBackgroundResource(R.drawable.friend_popup_view_info);
            rl = new RelativeLayout.LayoutParams(height, height);
            rl.leftMargin = height / 4;
            rl.topMargin = height * 3;
            mContentPopup.addView(btnViewInfoIcon, rl);

            // delete friend
            TextView txtUnfriend = new TextView(mContext);
            txtUnfriend.setBackgroundResource(R.drawable.bg_state_selector);
            txtUnfriend.setText(LanguageController.getValue("_T_ONLINE_UNFRIEND"));
            txtUnfriend.setTypeface(Global.tf_miriad);
            txtUnfriend.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
            txtUnfriend.setTextColor(Color.rgb(100, 100, 100));
            txtUnfriend.setPadding(height * 3 / 2, 0, 0, 0);
            rl = new RelativeLayout.LayoutParams(width, height);
            rl.topMargin = height * 4;
            txtUnfriend.setLayoutParams(rl);
            txtUnfriend.setGravity(Gravity.CENTER_VERTICAL);
            mContentPopup.addView(txtUnfriend);
            txtUnfriend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delegate receives the friend to delete before the dialog closes.
                    delegate.onClickButtonDeleteFriend(friend);
                    dismiss();
                }
            });
            View btnUnfriendIcon = new View(mContext);
            btnUnfriendIcon.setBackgroundResource(R.drawable.friend_popup_unfriend);
            rl = new RelativeLayout.LayoutParams(height, height);
            rl.leftMargin = height / 4;
            rl.topMargin = height * 4;
            mContentPopup.addView(btnUnfriendIcon, rl);
        }
        // Setting the content view is outside the null check, but setupUI runs only once, from the
        // constructor.
        setContentView(mContentPopup);
    }

}
