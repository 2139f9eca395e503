/*
 * Builds a full-screen, half-transparent popup that shows one friend's profile card: a title bar,
 * avatar, status, label/value rows for nickname, email or Facebook ID, gender, score and rank, and
 * two action buttons. The constructor stores the sizes, parent view and friend, builds the whole
 * view tree in initUI, then fills it through updateFriendInfo, so initUI must run first. Nothing
 * appears until show() is called. The rows are chained with RelativeLayout BELOW/RIGHT_OF rules
 * that refer to the small integer ids set on the label views. Each button opens AddFriendPopup or
 * SendMessage for the stored friend and then closes this popup.
 */
package com.synerex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.data.ChessCommon;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

public class FriendInfoPopup
{
    /**
     * Ids given to views so that RelativeLayout rules can refer to them; each one must stay
     * distinct among the sibling views that reference it.
     */
    private final int TV_TITLE_ID = 1; 
    private final int IV_AVATAR_ID = 2;
    private final int TV_NICKNAME_ID = 3;
    private final int TV_EMAIL_ID = 4;
    private final int TV_GENDER_ID = 5;
    private final int TV_SCORE_ID = 6;
    private final int TV_RANK_ID = 7;

    private RelativeLayout rlContent;
    private TextView tvTitle;
    private ImageView ivAvatar;
    private TextView tvStatus;
    private TextView tvNickname;
    private TextView tvEmail;
    /**
     * Kept as a field, unlike the other labels, because updateFriendInfo switches its text between
     * "Facebook ID" and "Email" depending on the account type.
     */
    private TextView lbEmail;
    private TextView tvGender;
    private TextView tvScore;
    private TextView tvRank;
    private Context mContext;
    private PopupWindow mPopup;
    private int width;
    private int height;
    private View parent;
    /**
     * Set only by the constructor and read by both button handlers; updateFriendInfo refreshes the
     * views but does not change this field.
     */
    private Friend friend;
    /**
     * width and height size the centered card, not the popup window, which spans
     * Global.screenWidth by Global.screenHeight; f may be null, in which case the value views stay
     * empty.
     */
    public FriendInfoPopup(Context mContext, int width, int height, View parent, Friend f)
    {
        this.mContext = mContext;
        this.width = width;
        this.height = height;
        this.parent = parent;
        this.friend = f;
        initUI();
        updateFriendInfo(f);
    }
    
    private void initUI()
    {
        RelativeLayout rl = new RelativeLayout(mContext);
        // Alpha 128 of 255 gives roughly 50% black over the whole screen, and tapping this dimmed
        // overlay dismisses the popup.
        rl.setBackgroundColor(Color.argb(128, 0, 0, 0));
        rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopup.dismiss();
            }
        });
        
        // mPopup must exist before any click can reach the overlay listener above, which
        // dereferences it.
        mPopup = new PopupWindow(mContext);
        mPopup.setContentView(rl);
        mPopup.setFocusable(true);
        // A non-null background drawable is what lets a PopupWindow handle back-key dismissal on
        // older platform versions.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        // The window covers the whole screen so the overlay can dim everything, while the card is
        // centered inside it through CENTER_IN_PARENT.
        mPopup.setWidth(Global.screenWidth);
        mPopup.setHeight(Global.screenHeight);
        mPopup.setAnimationStyle(R.style.Fade);
        
        rlContent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        rl.addView(rlContent, lp);
        
        tvTitle = new TextView(mContext);
        tvTitle.setId(TV_TITLE_ID);
        tvTitle.setBackgroundResource(R.drawable.default_header);
        // The header takes height/8 and its text height/16 pixels; with height 800 that gives a
        // 100px header with 50px text.
        RelativeLayout.LayoutParams layoutParamsHeader = new RelativeLayout.LayoutParams(width, height / 8);
        layoutParamsHeader.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvTitle.setTypeface(Global.tf_miriad_bold);
        tvTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
        tvTitle.setTextColor(Color.rgb(0xfe, 0xdb, 0x65));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 16);
        rlContent.addView(tvTitle, layoutParamsHeader);
        
        RelativeLayout rlContentInfo = new RelativeLayout(mContext);
        rlContentInfo.setBackgroundResource(R.drawable.khung);
        // The info panel fills the remaining 7/8 under the title; multiplying before dividing
        // keeps integer precision, so height 800 gives 700.
        RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(width, height * 7 / 8);
        layoutParamsContent.addRule(RelativeLayout.BELOW, TV_TITLE_ID);
        rlContentInfo.setLayoutParams(layoutParamsContent);
        rlContent.addView(rlContentInfo);
        
        ivAvatar = new ImageView(mContext);
        ivAvatar.setId(IV_AVATAR_ID);
        // The avatar is a width/5 square with width/100 padding and width/30 margins; with width
        // 500 that is 100px, 5px padding and 16px margins, since integer 500/30 truncates to 16.
        ivAvatar.setPadding(width / 100, width / 100, width / 100, width / 100);
        RelativeLayout.LayoutParams layoutParamsAvatar = new RelativeLayout.LayoutParams(width / 5, width / 5);
        layoutParamsAvatar.leftMargin = width / 30;
        layoutParamsAvatar.topMargin = width / 30;
        rlContentInfo.addView(ivAvatar, layoutParamsAvatar);
        
        tvStatus = new TextView(mContext);
        tvStatus.setBackgroundResource(R.drawable.bg_status);
        tvStatus.setTypeface(Global.tf_miriad);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        tvStatus.setTextColor(Color.parseColor("#000000"));
        // The status width and max height come from the screen width, not the card width:
        // screenWidth*3/6 is half the screen and screenWidth/4 caps its height.
        RelativeLayout.LayoutParams layoutParamsStatus = new RelativeLayout.LayoutParams(Global.screenWidth * 3 / 6, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvStatus.setMaxHeight(Global.screenWidth / 4);
        layoutParamsStatus.addRule(RelativeLayout.RIGHT_OF, IV_AVATAR_ID);
        layoutParamsStatus.topMargin = width / 30;
        layoutParamsStatus.leftMargin = width / 30;
        rlContentInfo.addView(tvStatus, layoutParamsStatus);
        
        // Each row places a width/5 label on the left and a width*7/10 value to its right, both
        // BELOW the previous row's label id; together with two width/30 margins they take about
        // 0.97 of the card width.
        TextView lbNickname = new TextView(mContext);
        lbNickname.setId(TV_NICKNAME_ID);
        lbNickname.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME"));
        lbNickname.setTypeface(Global.tf_miriad_bold);
        lbNickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        lbNickname.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsNicknameName = new RelativeLayout.LayoutParams(width / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsNicknameName.addRule(RelativeLayout.BELOW, IV_AVATAR_ID);
        layoutParamsNicknameName.topMargin = width / 30;
        layoutParamsNicknameName.leftMargin = width / 30;
        rlContentInfo.addView(lbNickname, layoutParamsNicknameName);
        
        tvNickname = new TextView(mContext);
        tvNickname.setTypeface(Global.tf_miriad);
        tvNickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        tvNickname.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsNicknameStr = new RelativeLayout.LayoutParams(width * 7 / 10, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsNicknameStr.addRule(RelativeLayout.BELOW, IV_AVATAR_ID);
        layoutParamsNicknameStr.addRule(RelativeLayout.RIGHT_OF, TV_NICKNAME_ID);
        layoutParamsNicknameStr.topMargin = width / 30;
        layoutParamsNicknameStr.leftMargin = width / 30;
        rlContentInfo.addView(tvNickname, layoutParamsNicknameStr);
        
        // Email
        lbEmail = new TextView(mContext);
        lbEmail.setId(TV_EMAIL_ID);
        lbEmail.setTypeface(Global.tf_miriad_bold);
        lbEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        lbEmail.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsEmailName = new RelativeLayout.LayoutParams(width / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsEmailName.addRule(RelativeLayout.BELOW, TV_NICKNAME_ID);
        layoutParamsEmailName.topMargin = width / 30;
        layoutParamsEmailName.leftMargin = width / 30;
        rlContentInfo.addView(lbEmail, layoutParamsEmailName);
        
        tvEmail = new TextView(mContext);
        tvEmail.setTypeface(Global.tf_miriad);
        tvEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        tvEmail.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsEmailStr = new RelativeLayout.LayoutParams(width * 7 / 10, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsEmailStr.addRule(RelativeLayout.BELOW, TV_NICKNAME_ID);
        layoutParamsEmailStr.addRule(RelativeLayout.RIGHT_OF, TV_EMAIL_ID);
        layoutParamsEmailStr.topMargin = width / 30;
        layoutParamsEmailStr.leftMargin = width / 30;
        rlContentInfo.addView(tvEmail, layoutParamsEmailStr);
        
        // Gender
        TextView lbGender = new TextView(mContext);
        lbGender.setId(TV_GENDER_ID);
        lbGender.setText(LanguageController.getValue("_T_ONLINE_PROFILEGENDER"));
        lbGender.setTypeface(Global.tf_miriad_bold);
        lbGender.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        lbGender.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsGenderName = new RelativeLayout.LayoutParams(width / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsGenderName.addRule(RelativeLayout.BELOW, TV_EMAIL_ID);
        layoutParamsGenderName.topMargin = width / 30;
        layoutParamsGenderName.leftMargin = width / 30;
        rlContentInfo.addView(lbGender, layoutParamsGenderName);
        
        tvGender = new TextView(mContext);
        tvGender.setTypeface(Global.tf_miriad);
        tvGender.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        tvGender.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsGenderStr = new RelativeLayout.LayoutParams(width * 7 / 10, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsGenderStr.addRule(RelativeLayout.BELOW, TV_EMAIL_ID);
        layoutParamsGenderStr.addRule(RelativeLayout.RIGHT_OF, TV_GENDER_ID);
        layoutParamsGenderStr.topMargin = width / 30;
        layoutParamsGenderStr.leftMargin = width / 30;
        rlContentInfo.addView(tvGender, layoutParamsGenderStr);
        
        // Score
        TextView lbScore = new TextView(mContext);
        lbScore.setId(TV_SCORE_ID);
        lbScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE"));
        lbScore.setTypeface(Global.tf_miriad_bold);
        lbScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        lbScore.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsScoreName = new RelativeLayout.LayoutParams(width / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsScoreName.addRule(RelativeLayout.BELOW, TV_GENDER_ID);
        layoutParamsScoreName.topMargin = width / 30;
        layoutParamsScoreName.leftMargin = width / 30;
        rlContentInfo.addView(lbScore, layoutParamsScoreName);
        
        tvScore = new TextView(mContext);
        tvScore.setTypeface(Global.tf_miriad);
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        tvScore.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsScoreStr = new RelativeLayout.LayoutParams(width * 7 / 10, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsScoreStr.addRule(RelativeLayout.BELOW, TV_GENDER_ID);
        layoutParamsScoreStr.addRule(RelativeLayout.RIGHT_OF, TV_SCORE_ID);
        layoutParamsScoreStr.topMargin = width / 30;
        layoutParamsScoreStr.leftMargin = width / 30;
        rlContentInfo.addView(tvScore, layoutParamsScoreStr);
        
        // Rank
        TextView lbRank = new TextView(mContext);
        lbRank.setId(TV_RANK_ID);
        lbRank.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK"));
        lbRank.setTypeface(Global.tf_miriad_bold);
        lbRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        lbRank.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsNeighborName = new RelativeLayout.LayoutParams(width / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsNeighborName.addRule(RelativeLayout.BELOW, TV_SCORE_ID);
        layoutParamsNeighborName.topMargin = width / 30;
        layoutParamsNeighborName.leftMargin = width / 30;
        rlContentInfo.addView(lbRank, layoutParamsNeighborName);
        
        tvRank = new TextView(mContext);
        tvRank.setTypeface(Global.tf_miriad);
        tvRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        tvRank.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams layoutParamsNeighborStr = new RelativeLayout.LayoutParams(width * 7 / 10, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsNeighborStr.addRule(RelativeLayout.BELOW, TV_SCORE_ID);
        layoutParamsNeighborStr.addRule(RelativeLayout.RIGHT_OF, TV_RANK_ID);
        layoutParamsNeighborStr.topMargin = width / 30;
        layoutParamsNeighborStr.leftMargin = width / 30;
        rlContentInfo.addView(tvRank, layoutParamsNeighborStr);
        
        // The second argument is screenWidth*32/480, which is 64 on a 960px-wide screen.
        AutoScaleTextView btnAddFriend = new AutoScaleTextView(mContext, Global.screenWidth * 32 / 480);
        btnAddFriend.setGravity(Gravity.CENTER);
        btnAddFriend.setPadding(Global.screenWidth / 100, 0, Global.screenWidth / 100, 0);
        btnAddFriend.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal, 0));
        btnAddFriend.setText(LanguageController.getValue("_T_ONLINE_ADDFRIEND"));
        // The button measures screenWidth/5 by screenWidth/10, since 48/480 is one tenth.
        RelativeLayout.LayoutParams layoutParamsAddFriendBtn = new RelativeLayout.LayoutParams(Global.screenWidth / 5, Global.screenWidth * 48 / 480);
        layoutParamsAddFriendBtn.addRule(RelativeLayout.BELOW, TV_RANK_ID);
        // The margin centers the screenWidth/5-wide button on the card's quarter point; with width
        // 400 and screenWidth 480 it is 100-48=52, so the button spans 52..148 around 100.
        layoutParamsAddFriendBtn.leftMargin = width / 4 - Global.screenWidth / 10;
        layoutParamsAddFriendBtn.topMargin = Global.screenWidth * 48 / 480;
        rlContentInfo.addView(btnAddFriend, layoutParamsAddFriendBtn);
         
        btnAddFriend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(friend != null)
                {
                    // Type 0 passes the email and type 1 the Facebook ID, each with the matching
                    // mode argument; any other type opens nothing, but the popup still closes
                    // below.
                    switch (friend.getAccountType()) 
                    {
                    case 0:
                        new AddFriendPopup(mContext, Global.screenWidth, Global.screenHeight, parent, 0).show(friend.getEmail());
                        break;
                    case 1:
                        new AddFriendPopup(mContext, Global.screenWidth, Global.screenHeight, parent, 1).show(friend.getFacebookId());
                        break;
                    }
                }
                // Runs on every click, so this popup closes even when friend is null.
                mPopup.dismiss();
            }
        });
        
        AutoScaleTextView btnSendMessage = new AutoScaleTextView(mContext, Global.screenWidth * 32 / 480);
        btnSendMessage.setPadding(Global.screenWidth / 100, 0, Global.screenWidth / 100, 0);
        btnSendMessage.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal, 0));
        btnSendMessage.setGravity(Gravity.CENTER);
        btnSendMessage.setText(LanguageController.getValue("_T_ONLINE_SENDMESSAGE"));
        RelativeLayout.LayoutParams layoutParamsSendMessageBtn = new RelativeLayout.LayoutParams(Global.screenWidth / 5, Global.screenWidth * 48 / 480);
        layoutParamsSendMessageBtn.addRule(RelativeLayout.BELOW, TV_RANK_ID);
        // Mirrors the add button around the three-quarter point: with width 400 and screenWidth
        // 480 it is 200+100-48=252, centering the button on 300.
        layoutParamsSendMessageBtn.leftMargin =  width / 2 + width / 4 - Global.screenWidth / 10;
        layoutParamsSendMessageBtn.topMargin = Global.screenWidth * 48 / 480;
        rlContentInfo.addView(btnSendMessage, layoutParamsSendMessageBtn);
        btnSendMessage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(friend != null)
                    new SendMessage(mContext, Global.screenWidth, Global.screenHeight, parent).show(friend.getEmail());
                mPopup.dismiss();
            }
        });
    }
    
    /**
     * Centers on the parent's window; because the popup is full-screen, zero offsets are all it
     * needs.
     */
    public void show()
    {
        mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    /**
     * Can be called again to refresh the views in place; a null friend returns without clearing
     * what is already shown.
     */
    public void updateFriendInfo(Friend f)
    {
        if(f == null)
            return;
        
        // The title falls back from full name to nickname to email, taking the first one that is
        // not empty.
        if(!f.getFullname().equalsIgnoreCase(""))
            tvTitle.setText(f.getFullname());
        else
            if(!f.getNickname().equalsIgnoreCase(""))
                tvTitle.setText(f.getNickname());
            else
                tvTitle.setText(f.getEmail());

        String url;
        // Type 1 builds a Facebook Graph picture URL from the Facebook ID; other types use the
        // stored avatar URL.
        if(f.getAccountType() == 1)
            url = "http://graph.facebook.com/" + f.getFacebookId() + "/picture?type=large";
        else
            url = f.getSzAvatar();
        // The score-based default avatar is the drawable UrlImageViewHelper shows while the URL
        // loads or when it fails.
        UrlImageViewHelper.setUrlDrawable(ivAvatar, url, ChessCommon.getDefaultAvatar(f.getScore()));
        
        tvStatus.setText(f.getSzStatus());
        tvNickname.setText(f.getNickname());
        tvEmail.setText(f.getAccountType() == 1 ? f.getFacebookId() : f.getEmail());
        // Any value other than "Female", ignoring case and including an empty one, shows the male
        // string.
        tvGender.setText(LanguageController.getValue(f.getGender().equalsIgnoreCase("Female") ? "_T_ONLINE_PROFILEFEMALE" : "_T_ONLINE_PROFILEMALE"));
        tvScore.setText(f.getScore() + "");
        // The parentheses force the subtraction before concatenation, so getLevel returning 3
        // gives the key "_T_NEWGAME_LEVEL2" rather than "_T_NEWGAME_LEVEL31".
        tvRank.setText(LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(f.getScore()) - 1)));
        lbEmail.setText(f.getAccountType() == 1 ? "Facebook ID" : "Email");
    }
}
