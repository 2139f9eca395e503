/*
 * Builds a popup holding a list of six playback-speed choices, five fixed multipliers and one
 * localized custom entry, and places it where the caller asks. The constructor builds the whole
 * view tree and the PopupWindow at once, so show can be called right after construction. The list
 * is filled by SelectSpeedAdpt with the stored selection index, and item clicks are routed to this
 * object, whose onItemClick concrete subclasses must supply.
 */
package com.synerex.layout.game_tour;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.media2.widget.R;

import com.synerex.data.Global;
import com.synerex.util.LanguageController;

public abstract class ChangeSpeedPopup implements AdapterView.OnItemClickListener{

    private Context mContext;
    private int width;
    private int height;

    private RelativeLayout mContentPopup;
    private PopupWindow mPopup;


    public ChangeSpeedPopup(Context context, int width, int height) {
        mContext = context;
        this.width = width;
        this.height = height;

        setupUI();
    }

    /**
     * Each part is built only while its field is null, and the constructor is the only caller, so
     * the content and the window are each created once.
     */
    private void setupUI(){
        if(mContentPopup == null){
            mContentPopup = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams paramsContentPopup = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContentPopup.setLayoutParams(paramsContentPopup);

            ListView listSpeed = new ListView(mContext);
            Drawable drawableDivider = ContextCompat.getDrawable(mContext, R.color.white);
            listSpeed.setDivider(drawableDivider);
            Drawable drawableBgr = ContextCompat.getDrawable(mContext, com.somestudio.ccmonline.R.drawable.boder_list_view);
            listSpeed.setBackground(drawableBgr);
            listSpeed.setDividerHeight(1);
            listSpeed.setCacheColorHint(0);
            RelativeLayout.LayoutParams paramsListSpeed = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsListSpeed.addRule(RelativeLayout.ALIGN_RIGHT);
            mContentPopup.addView(listSpeed, paramsListSpeed);
            listSpeed.setOnItemClickListener(this);

            // Indices 0 to 4 are the fixed multipliers and index 5 is the custom entry, so a
            // stored selection index refers to a position in this array.
            String[] arrTitleSpeed = {"0.5x", "1.0x", "1.5x", "2.0x", "2.5x", LanguageController.getValue("_T_TOUR_CUSTOM")};

            // With nothing stored the index falls back to 1, the "1.0x" entry, so that row gets
            // the check mark.
            int selectedIndex = Global.setup.getInt("Tour_Select_Speed", 1);
            SelectSpeedAdpt adpt = new SelectSpeedAdpt(mContext, arrTitleSpeed, width, height, selectedIndex);
            listSpeed.setAdapter(adpt);
        }

        if(mPopup == null){
            mPopup = new PopupWindow(mContext);
            mPopup.setContentView(mContentPopup);
            // Enable Touch
            mPopup.setOutsideTouchable(true);
            mPopup.setFocusable(true);
            mPopup.setBackgroundDrawable(new BitmapDrawable());
            mPopup.setWidth(width);
            // Six rows of height each plus the five 1-pixel dividers between them; for height 60
            // this gives 365.
            mPopup.setHeight(height*6 + 5);
        }
    }

    public PopupWindow getPopup(){
        return mPopup;
    }
    public void show(View anchor, int gravity, int x, int y){
        mPopup.showAtLocation(anchor, gravity, x, y);
    }
}
