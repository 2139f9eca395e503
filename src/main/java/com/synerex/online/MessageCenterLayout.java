/*
 * Shows the message list screen: a header with a title, a back button on the left and a compose
 * button on the right, above a ListView that fills most of the remaining height. Sizes are scaled
 * from a 480-unit design by the given width. The host supplies rows with setArrMessageCenter,
 * which wraps them in a new MessageCenterAdapter. Back, compose and row taps are reported through
 * the IChessMessageCenter delegate.
 */
package com.synerex.online;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.adapter.MessageCenterAdapter;
import com.synerex.data.Global;
import com.synerex.data.MessageCenterObject;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class MessageCenterLayout extends RelativeLayout {

    public interface IChessMessageCenter {
        public void onclickBackMessageCenter();
        public void onclickItem(MessageCenterObject item);
        public void onclickCompose();
    }

    private Context mContext;
    private IChessMessageCenter delegate;
    private ArrayList<MessageCenterObject> arrMessageCenter;
    private ListView lvMessage;
    private MessageCenterAdapter messageCenterAdapter;
    private Button btnCompose;
    private int width, height;

    public MessageCenterLayout(Context context, int width, int height, IChessMessageCenter delegate) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.delegate = delegate;
        setupUI();
        // Registered after setupUI because lvMessage is created there; before that it is still
        // null.
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition asks the adapter set by setArrMessageCenter, so this cast
                // relies on that adapter returning MessageCenterObject rows.
                MessageCenterObject item = (MessageCenterObject) parent.getItemAtPosition(position);
                delegate.onclickItem(item);
            }
        });
    }

    private void setupUI() {
        this.setBackgroundResource(R.drawable.wait_bg);

        View viewHeader = new View(this.mContext);
        viewHeader.setBackgroundResource(R.drawable.default_header);
        // The header is 64 units tall, so the 64-unit back and compose buttons fill it at each
        // end.
        this.addView(viewHeader, new RelativeLayout.LayoutParams(this.width, this.width * 64 / 480));

        TextView txtTitleHeader = new AutoScaleTextView(this.mContext, this.width / 12);
        txtTitleHeader.setTypeface(Global.tf_miriad_bold);
        txtTitleHeader.setShadowLayer(1f, 0, 1f, Color.parseColor("#000000"));
        txtTitleHeader.setTextColor(Color.rgb(254, 219, 101));
        txtTitleHeader.setText(LanguageController.getValue("_T_ONLINE_MESSAGES"));
        txtTitleHeader.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams laMSG = new RelativeLayout.LayoutParams(this.width * 240 / 480, this.width * 64 / 480);
        // The title is 240 units wide and starts at 120, which centres it within the 480-unit
        // width.
        laMSG.leftMargin = this.width * 120 / 480;


        this.addView(txtTitleHeader, laMSG);
        Button btnBack = new Button(this.mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back,
                0));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.width * 64 / 480, this.width * 64 / 480);
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                delegate.onclickBackMessageCenter();
            }
        });

        this.addView(btnBack, layoutParams);

        btnCompose = new Button(mContext);
        btnCompose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                delegate.onclickCompose();
            }
        });
        btnCompose.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_compose_active, R.drawable.btn_compose,
                0));
        RelativeLayout.LayoutParams layoutParamsBtnCompose = new RelativeLayout.LayoutParams(this.width * 64 / 480,
                this.width * 64 / 480);
        layoutParamsBtnCompose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        this.addView(btnCompose, layoutParamsBtnCompose);

        lvMessage = new ListView(mContext);
        lvMessage.setBackgroundResource(R.drawable.message_center_background);
        lvMessage.setCacheColorHint(Color.TRANSPARENT);
        lvMessage.setDivider(getResources().getDrawable(R.drawable.friend_divider));
        RelativeLayout.LayoutParams layoutParamsLvFriend = new RelativeLayout.LayoutParams((this.width * 11) / 12,
                height - this.width * 100 / 480);
        // Example with width 480 and height 800: the list is 440 wide at left 20 (1/24 on each
        // side), with top 80 and height 700, so it ends 20 px above the bottom.
        layoutParamsLvFriend.leftMargin = this.width * 1 / 24;
        layoutParamsLvFriend.topMargin = this.width * 80 / 480;
        this.addView(lvMessage, layoutParamsLvFriend);
    }

    /**
     * Builds a new adapter on each call instead of updating the old one. The row width matches the
     * list's 11/12 width. Until this runs, the list has no adapter and both getters return null.
     */
    public void setArrMessageCenter(ArrayList<MessageCenterObject> arrMessageCenter) {
        this.arrMessageCenter = arrMessageCenter;
        this.messageCenterAdapter = new MessageCenterAdapter(mContext, this.arrMessageCenter, (this.width*11)/12, this.width/6);
        this.lvMessage.setAdapter(messageCenterAdapter);
    }

    public ArrayList<MessageCenterObject> getArrMessageCenter() {
        return arrMessageCenter;
    }

    public MessageCenterAdapter getMessageCenterAdapter() {
        return messageCenterAdapter;
    }
}
