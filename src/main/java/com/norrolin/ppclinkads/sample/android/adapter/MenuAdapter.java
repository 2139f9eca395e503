/*
 * Binds a list whose items are either ready-made Views or ObjectMenu entries to list rows built in
 * code rather than from XML. View items are returned unchanged. Each ObjectMenu gets a fixed-size
 * RelativeLayout with a title line and a subtitle line. When a row view is recycled, getView
 * reuses its two TextViews and switches the title between top-aligned and vertically centred,
 * depending on whether a subtitle exists.
 */
package com.norrolin.ppclinkads.sample.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.norrolin.ppclinkads.sample.android.data.ObjectMenu;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<Object>{

    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<Object> arrObjectMenus;
    private int rowW, rowH;
    private NativeAd ad;
    /**
     * Static, so every MenuAdapter instance shares it, and each constructor overwrites it with the
     * size of its own list.
     */
    private static int AD_INDEX;
    /**
     * The list is held by reference, so later changes to it show up after notifyDataSetChanged;
     * the resource id passed to the superclass is not used by this getView, which builds rows
     * itself.
     */
    public MenuAdapter(Context context, ArrayList<Object> objectMenus,int w, int h) {
        super(context, 1, objectMenus);
        mContext = context;
        arrObjectMenus = objectMenus;
        rowW = w;
        rowH = h;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AD_INDEX = arrObjectMenus.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A View item is handed straight to the list without being recycled or bound, so it keeps
        // whatever content it already has.
        if(arrObjectMenus.get(position) instanceof View){
            return (View) arrObjectMenus.get(position);
        }
        // A non-null convertView is taken to be a row that an earlier call to this method built.
        RelativeLayout rowView = (RelativeLayout)view;
        TextView line1View, line2View;
        if(view == null){
            rowView = new RelativeLayout(mContext);
            // Rows are sized with AbsListView.LayoutParams because that is the params type a list
            // view gives its children.
            rowView.setLayoutParams(new AbsListView.LayoutParams(rowW, rowH));

            line1View = new TextView(mContext);
            line1View.setFocusable(false);
            line1View.setSelected(true);
            line1View.setSingleLine(true);
            line1View.setEllipsize(TextUtils.TruncateAt.END);
            // Horizontal padding is 1/24 of the row width: for example, rowW 480 gives 20 px on
            // each side.
            line1View.setPadding(rowW / 24 , 0, rowW / 24, 0);
            line1View.setTextAppearance(mContext,android.R.style.TextAppearance_Medium);
            line1View.setTextColor(Color.parseColor("#000000"));
            line1View.setGravity(Gravity.BOTTOM);
            // The title takes the top half of the row; with rowH 120 it is 60 px tall.
            line1View.setLayoutParams(new RelativeLayout.LayoutParams(rowW, rowH / 2 ) );
            rowView.addView(line1View);

            line2View = new TextView(mContext);
            line2View.setFocusable(false);
            line2View.setSelected(true);
            line2View.setSingleLine(true);
            line2View.setEllipsize(TextUtils.TruncateAt.END);
            line2View.setPadding(rowW / 24 , 0, rowW / 24, 0);
            line2View.setTextAppearance(mContext,android.R.style.TextAppearance_Small);
            line2View.setTextColor(Color.parseColor("#9a9a9a"));
            line2View.setGravity(Gravity.TOP);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowW, rowH / 2 );
            // The subtitle is pushed down by half the row height, so with rowH 120 it fills pixels
            // 60 to 120.
            params.topMargin = rowH/2;
            line2View.setLayoutParams(params);
            rowView.addView(line2View);


        }else{
            // Relies on the order in which the views were added when the row was built: the title
            // is child 0 and the subtitle is child 1.
            line1View= (TextView) rowView.getChildAt(0);
            line2View= (TextView) rowView.getChildAt(1);
        }


        ObjectMenu objectMenu = (ObjectMenu) arrObjectMenus.get(position);

        String line1 = objectMenu.getName();
        String line2 = objectMenu.getSubName();

        line1View.setText(line1);
        line2View.setText(line2);
        // The params object is reused across binds, so each branch removes the opposite rule with
        // addRule(rule, 0); otherwise a recycled row would keep both rules.
        RelativeLayout.LayoutParams line1Params = (RelativeLayout.LayoutParams)line1View.getLayoutParams();
        // An empty subtitle hides the second line and centres the half-height title in the row; a
        // non-empty one puts the title back at the top.
        if(objectMenu.getSubName().length() == 0){
            line2View.setVisibility(View.GONE);
            line1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            line1Params.addRule(RelativeLayout.CENTER_VERTICAL);
        }else{
            line2View.setVisibility(View.VISIBLE);
            line1Params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            line1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        }
        line1View.setLayoutParams(line1Params);

        return rowView;
    }
}
