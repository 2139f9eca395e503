/*
 * Shows the friends in ChessCommon.alFriend as a list inside a centered popup and reports the
 * tapped one to a ChooseFriendDelegate. The constructor builds the view tree once through initUI.
 * show() creates the PopupWindow on its first call and reuses it afterwards, while hide()
 * dismisses it only when it is showing. A tap passes the friend to the delegate and then closes
 * the popup.
 */
package com.synerex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.adapter.FriendListAdapter;
import com.synerex.data.ChessCommon;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

public class FriendListPopup
{
    private Context mContext;
    private PopupWindow mPopupWindow;
    private FriendListAdapter friendAdp;
    private View parent;
    private int width;
    private int height;
    private RelativeLayout rlContent;
    /**
     * Called without a null check in the item click handler, so it must be non-null whenever the
     * list can be tapped.
     */
    private ChooseFriendDelegate delegate;
    public FriendListPopup(Context c, View parent, int w, int h, ChooseFriendDelegate delegate2)
    {
        this.mContext = c;
        this.parent = parent;
        this.width = w;
        this.height = h;
        this.delegate = delegate2;
        initUI();
    }
    
    private void initUI()
    {
        // This guard means the view tree and adapter are built only once per instance.
        if(rlContent != null)
            return;
        
        rlContent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        rlContent.setBackgroundResource(R.drawable.khung);
        rlContent.setLayoutParams(params1);
        
        RelativeLayout header = new RelativeLayout(mContext);
        header.setBackgroundResource(R.drawable.default_header);
        // The header height scales against a 480 baseline, so width 480 gives 64px and width 960
        // gives 128px.
        RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(width, width * 64 / 480);
        rlContent.addView(header, headerLayout);
        
        TextView tvTitle = new TextView(mContext);
        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tvTitle.setTypeface(Global.tf_miriad_bold);
        tvTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        tvTitle.setText(LanguageController.getValue("_T_ONLINE_CHOOSEAFRIEND"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 32 / 480);
        header.addView(tvTitle, titleLayout);
        
        ListView lvFriend = new ListView(mContext);
        lvFriend.setCacheColorHint(0);
        Drawable d = mContext.getResources().getDrawable(R.drawable.menu_line);
        lvFriend.setDivider(d);
        // The list starts at width*68/480, four baseline pixels below the header, and fills the
        // rest; with width 480 and h 600 it is 532px tall at top 68.
        RelativeLayout.LayoutParams layoutparamGrid = new RelativeLayout.LayoutParams(width, height - width * 68 / 480);
        layoutparamGrid.topMargin = width * 68 / 480;
        rlContent.addView(lvFriend, layoutparamGrid);
        // The adapter is given the shared ChessCommon.alFriend list, the popup width and width/5.
        friendAdp = new FriendListAdapter(mContext, ChessCommon.alFriend, width, width / 5);
        lvFriend.setAdapter(friendAdp);
        lvFriend.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
            {
                // The position indexes the adapter, whose items are cast to Friend; the delegate
                // is called before the popup closes.
                delegate.chooseFriend((Friend)friendAdp.getItem(position));
                mPopupWindow.dismiss();
            }
        });
    }

    public void hide()
    {
        if(mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }
    
    public void show()
    {
        // The window is created and configured on the first show only; later calls reuse it and
        // just reset the animation style.
        if(mPopupWindow == null)
        {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setContentView(rlContent);
            // Outside touch, focus and a non-null background together let a tap outside the window
            // or the back key dismiss it.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setWidth(width);
            mPopupWindow.setHeight(height);
        }
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    public interface ChooseFriendDelegate
    {
        public void chooseFriend(Friend f);
    }
}
