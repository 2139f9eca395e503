/*
 * Builds the rows of a ListView of MatchInfo entries entirely in code, with every size derived
 * from the screen width passed to the constructor. On first use getView creates a RelativeLayout
 * holding an icon, a match name line and a second line of master, "VS", opponent and creator text
 * views. Recycled rows are unpacked by child index. Each bind fills the text from the match's
 * players and picks the icon from match type, visibility, mode, state and password flag. Match
 * type 1 shows only a creator label on the second line; other types show master VS opponent.
 */
package com.synerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class MatchListAdapter extends ArrayAdapter<MatchInfo> {
    

    /**
     * View ids used only by the RelativeLayout rules in getView to place views relative to each
     * other; they only need to be distinct within one row.
     */
    private final int IV_ICON_ID = 1;
    private final int TV_MATCHNAME_ID = 2;
    private final int TV_MASTER_ID = 3;
    private final int TV_VS_ID = 4;

    private Context mContext;
    private int mScreenWidth;
    private int rowW;
    private int rowH;


    @SuppressLint("ResourceType")
    public MatchListAdapter(Context context, ArrayList<MatchInfo> data, int screenWidth,
                            int handleType) {
        super(context, 1, data);
        mContext = context;
        mScreenWidth = screenWidth;
        rowW = mScreenWidth;
        // A row is one fifth of the screen width high; with a 1080 px width each row is 1080 by
        // 216 px.
        rowH = mScreenWidth / 5;
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView iconImg;
        TextView matchNameTxtView, creatorTxtView, masterTxtView, versusTxtView, opponentTxtView;
        RelativeLayout rowLayout;
        RelativeLayout.LayoutParams params;
        rowLayout = (RelativeLayout) convertView;
        if (convertView == null) {
            rowLayout = new RelativeLayout(mContext);
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(rowW, rowH));

            //-----------Left icon
            iconImg = new ImageView(mContext);
            iconImg.setId(IV_ICON_ID);
            // The icon is a square of width/6 with a width/30 left margin. At 1080 px that is 180
            // px with a 36 px margin, leaving 1080 - 180 - 36 = 864 px for the text columns used
            // below.
            params = new RelativeLayout.LayoutParams(mScreenWidth / 6, mScreenWidth / 6);
            params.leftMargin = mScreenWidth / 30;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rowLayout.addView(iconImg, params);

            //-----------Match name
            matchNameTxtView = new TextView(mContext);
            matchNameTxtView.setId(TV_MATCHNAME_ID);
            matchNameTxtView.setSingleLine();
            matchNameTxtView.setTypeface(Global.tf_Roboto);
            matchNameTxtView.setTextColor(Color.parseColor("#000000"));
            // Text sizes are pixels derived from the width: 1080 / 24 = 45 px here and 1080 / 26 =
            // 41 px on the second line.
            matchNameTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowW / 24);
            matchNameTxtView.setPadding(mScreenWidth / 36, 0, 0, 0);
            matchNameTxtView.setGravity(Gravity.CENTER_VERTICAL);
            params = new RelativeLayout.LayoutParams(
                    rowW - mScreenWidth / 6 - mScreenWidth / 30, rowH / 3);
            params.addRule(RelativeLayout.RIGHT_OF, IV_ICON_ID);
            rowLayout.addView(matchNameTxtView, params);
            matchNameTxtView.setEllipsize(TextUtils.TruncateAt.END);

            //-----------master txt
            masterTxtView = new TextView(mContext);
            masterTxtView.setId(TV_MASTER_ID);
            masterTxtView.setTextColor(Color.parseColor("#666666"));
            masterTxtView.setTypeface(Global.tf_Roboto);
            masterTxtView.setSingleLine();
            masterTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth / 26);
            // The second line splits the 864 px text width (at 1080 px) into 2/5 master, 1/5 "VS"
            // and 2/5 opponent, which is 345, 172 and 345 px, each rowH / 3 = 72 px high.
            params = new RelativeLayout.LayoutParams((rowW - mScreenWidth / 6 - mScreenWidth / 30) * 2 / 5, rowH / 3);
            params.addRule(RelativeLayout.RIGHT_OF, IV_ICON_ID);
            params.addRule(RelativeLayout.BELOW, TV_MATCHNAME_ID);
            params.leftMargin = mScreenWidth / 36;
            masterTxtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            rowLayout.addView(masterTxtView, params);
            masterTxtView.setEllipsize(TextUtils.TruncateAt.END);

            //-----------------------vs txt
            versusTxtView = new TextView(mContext);
            versusTxtView.setId(TV_VS_ID);
            versusTxtView.setTextColor(Color.parseColor("#000000"));
            versusTxtView.setTypeface(Global.tf_miriad);
            versusTxtView.setSingleLine(false);
            versusTxtView.setLines(1);
            versusTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth / 26);
            params = new RelativeLayout.LayoutParams((rowW - mScreenWidth / 6 - mScreenWidth / 30) / 5, rowH / 3);
            params.addRule(RelativeLayout.RIGHT_OF, TV_MASTER_ID);
            params.addRule(RelativeLayout.BELOW, TV_MATCHNAME_ID);
            versusTxtView.setGravity(Gravity.CENTER);
            rowLayout.addView(versusTxtView, params);

            //-----------opponent txt
            opponentTxtView = new TextView(mContext);
            opponentTxtView.setTextColor(Color.parseColor("#666666"));
            opponentTxtView.setTypeface(Global.tf_Roboto);
            opponentTxtView.setSingleLine();
            opponentTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth / 26);
            params = new RelativeLayout.LayoutParams((rowW - mScreenWidth / 6 - mScreenWidth / 30) * 2 / 5, rowH / 3);
            params.addRule(RelativeLayout.RIGHT_OF, TV_VS_ID);
            params.addRule(RelativeLayout.BELOW, TV_MATCHNAME_ID);
            opponentTxtView.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.addView(opponentTxtView, params);
            opponentTxtView.setEllipsize(TextUtils.TruncateAt.END);

            //-------------- user create room
            creatorTxtView = new TextView(mContext);
            creatorTxtView.setTextColor(Color.parseColor("#666666"));
            creatorTxtView.setTypeface(Global.tf_Roboto);
            creatorTxtView.setSingleLine();
            creatorTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth / 26);
            creatorTxtView.setEllipsize(TextUtils.TruncateAt.END);
            params = new RelativeLayout.LayoutParams(
                    rowW - mScreenWidth / 6 - mScreenWidth / 30, rowH / 3);
            // Takes the same place as the master view; the bind code below leaves at most one of
            // the two with text, depending on the match type.
            params.addRule(RelativeLayout.RIGHT_OF, IV_ICON_ID);
            params.addRule(RelativeLayout.BELOW, TV_MATCHNAME_ID);
            params.leftMargin = mScreenWidth / 36;
            creatorTxtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            rowLayout.addView(creatorTxtView, params);
        } else {
            // Child indexes follow the addView order above (icon, name, master, VS, opponent,
            // creator), so adding or reordering views there must be matched here.
            iconImg = (ImageView) rowLayout.getChildAt(0);
            matchNameTxtView = (TextView) rowLayout.getChildAt(1);
            masterTxtView = (TextView) rowLayout.getChildAt(2);
            versusTxtView = (TextView) rowLayout.getChildAt(3);
            opponentTxtView = (TextView) rowLayout.getChildAt(4);
            creatorTxtView = (TextView) rowLayout.getChildAt(5);
        }
        // Cleared first so a recycled row keeps no names when the match has no player for a team.
        masterTxtView.setText("");
        opponentTxtView.setText("");
        if (position < getCount()) {
            matchNameTxtView.setText(getItem(position).getMatchName());
            // A team 0 player fills the creator label (type 1) or the master view, and a team 1
            // player fills the opponent view. When a team has several players, the last one in the
            // list wins.
            for (int i = 0; i < getItem(position).getAlPlayer().size(); i++) {
                Player player = getItem(position).getAlPlayer().get(i);

                if (player.getTeamId() == 0) {
                    if (getItem(position).getMatchType() == 1) {
                        String prefixName = LanguageController.getValue("_T_POSTURE_CREATOR");
                        String fullName = prefixName + ": " + player.getRealNickName();
                        SpannableString spannableString = new SpannableString(fullName);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                        // The span ends at prefixName.length() + 1 (exclusive). With a 7-character
                        // prefix, characters 0 to 7 (the prefix and the colon) get the darker
                        // color and the name keeps the view's own color.
                        spannableString.setSpan(foregroundColorSpan, 0, prefixName.length() + 1, 0);
                        creatorTxtView.setText(spannableString, TextView.BufferType.SPANNABLE);
                    } else
                        masterTxtView.setText(player.getRealNickName());
                }
                if (player.getTeamId() == 1) {
                    opponentTxtView.setText(player.getRealNickName());
                }
            }

            // Type 1 uses only the creator label, so this clears the VS and player views the loop
            // may have filled.
            if (getItem(position).getMatchType() == 1) {
                iconImg.setImageResource(getItem(position).isNeedPass() ? R.drawable.ic_posture_lock : R.drawable.ic_posture);
                versusTxtView.setText("");
                masterTxtView.setText("");
                opponentTxtView.setText("");
            } else if (getItem(position).getMatchType() == 2) {
                iconImg.setImageResource(getItem(position).getMatchState() == 1 ?
                        (getItem(position).isNeedPass() ? R.drawable.ic_co_up_action_lock : R.drawable.ic_co_up_action) :
                        (getItem(position).isNeedPass() ? R.drawable.ic_co_up_open_lock : R.drawable.ic_co_up_open));
            } else if (getItem(position).getVisibility() == 3) {
                if (getItem(position).getbMode() == 0)
                    iconImg.setImageResource(R.drawable.ic_auto_match);
                else if (getItem(position).getbMode() == 1)
                    iconImg.setImageResource(R.drawable.ic_coup_automatch);
            } else
                iconImg.setImageResource(getItem(position).getMatchState() == 1 ?
                        (getItem(position).isNeedPass() ? R.drawable.ic_action_lock : R.drawable.ic_action) :
                        (getItem(position).isNeedPass() ? R.drawable.ic_open_lock : R.drawable.ic_open));

            // Every type except 1 clears the creator label and shows the VS separator between
            // master and opponent.
            if (getItem(position).getMatchType() != 1) {
                creatorTxtView.setText("");
                versusTxtView.setText(" - VS - ");
            }

        }
        // Logs the id, name and metadata of each bound row.
        MyLogger.i("MatchInfo metadata", "Metadata: " + (getItem(position).getMetaData())
                + " ;ID: " + getItem(position).getMatchId()
                + " ;MatchName:" + getItem(position).getMatchName());
        return rowLayout;
    }
}
