/*
 * Shows a centered action menu for one Player in an online match: a header with the player's
 * nickname, then rows for add friend, send message and view info, plus a kick row only when
 * matchRole is 0. The height argument is one row's height, so the popup is 5 or 4 rows tall and
 * every row, icon and font is sized from it. Each row's handler opens another popup or sends a
 * match packet, then dismisses this menu. The add-friend and send-message rows act only when
 * player.getFriend() is non-null. The constructor builds everything through setupUI, and show
 * places it over parent.
 */
package com.synerex.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.data.Player;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerListActionPopUp {
	private Context mContext;
	/**
	 * matchRole decides whether the kick row exists (0 means it does), and iMatchId is the match
	 * the kick packet is sent for.
	 */
	private int width, height, matchRole, iMatchId;
	private PopupWindow mPopup;
	private RelativeLayout mContentPopup;
	private Player player;
	private View parent;
	
	public PlayerListActionPopUp(Context mContext, Player player, int width, int height, View parent, int matchRole, int iMatchId) {
		super();
		this.mContext = mContext;
		this.width = width;
		this.height = height;
		this.player = player;
		this.parent = parent;
		this.matchRole = matchRole;
		this.iMatchId = iMatchId;
		
		setupUI();
	}

	private void setupUI() {
		RelativeLayout.LayoutParams lp; 
		if (mContentPopup == null){
			// Allocated once and captured by onDraw, so each redraw reuses it instead of creating
			// a Paint.
			final Paint paint = new Paint();
			// onDraw paints row separators and a frame on top of the background drawable, because
			// the rows themselves are plain TextViews.
			mContentPopup = new RelativeLayout(mContext){
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);

					paint.setColor(Color.rgb(223, 223, 223));
					// Light separators are drawn at y = 2h, 3h, 4h and 5h; with h = 80 those are
					// 160, 240, 320 and 400.
					for (int i = 2;i< 6;i++)
						canvas.drawLine(0, i*height, width, i*height, paint);
					
					paint.setColor(Color.parseColor("#666666"));
					// The darker frame starts at y = height so the header stays unframed. The
					// right edge and bottom line stop one pixel inside the last row: 5 rows with
					// kick, 4 without.
					canvas.drawLine(0, height, 0, 5*height - 1, paint);
					canvas.drawLine(width - 1, height, width - 1, (matchRole==0?5:4)*height - 1, paint);
					canvas.drawLine(0, (matchRole==0?5:4)*height - 1, width, (matchRole==0?5:4)*height - 1, paint);
				}
			};
			mContentPopup.setBackgroundResource(R.drawable.foreground);
			lp = new RelativeLayout.LayoutParams(width, (matchRole==0?5:4)*height);
			mContentPopup.setLayoutParams(lp);
			
			/***************** Header *************************/
			TextView headerTextView = new TextView(mContext);
			headerTextView.setBackgroundResource(R.drawable.default_header);
			headerTextView.setText(player.getRealNickName());
			headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			headerTextView.setShadowLayer(1.0f, 0, 1.0f, Color.parseColor("#000000"));
			headerTextView.setTextColor(Color.rgb(240, 240, 240));
			headerTextView.setTypeface(Global.tf_miriad_bold);
			lp = new RelativeLayout.LayoutParams(width, height);
			headerTextView.setGravity(Gravity.CENTER);			
			mContentPopup.addView(headerTextView, lp);
			
			/***************** Label Add Friend *************************/
			TextView labelAddFriend = new TextView(mContext);		
			labelAddFriend.setBackgroundResource(R.drawable.bg_state_selector);
			labelAddFriend.setText(LanguageController.getValue("_T_ONLINE_ADDFRIEND"));
			// Left padding of 1.5 row heights keeps the text clear of the icon placed at height/4
			// with size height; for h = 80 the icon spans 20 to 100 and the text starts at 120.
			labelAddFriend.setPadding(height*3/2, 0, 0, 0);
			labelAddFriend.setTypeface(Global.tf_miriad);
			labelAddFriend.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			labelAddFriend.setTextColor(Color.rgb(100, 100, 100));
			lp = new RelativeLayout.LayoutParams(width, height);
			lp.topMargin = height;
			labelAddFriend.setGravity(Gravity.CENTER_VERTICAL);
			mContentPopup.addView(labelAddFriend, lp);

			labelAddFriend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player.getFriend() != null){
						// Account type 0 passes the friend's email to AddFriendPopup and type 1
						// the Facebook id. Any other type opens nothing, but the menu still closes
						// below.
						switch (player.getFriend().getAccountType()) {
						case 0:
							new AddFriendPopup(mContext, Global.screenWidth, Global.screenHeight, parent, 0).show(player.getFriend().getEmail());
							break;
	
						case 1:
							new AddFriendPopup(mContext, Global.screenWidth, Global.screenHeight, parent, 1).show(player.getFriend().getFacebookId());
							break;
						}
					}
					
					mPopup.dismiss();
				}
			});

            // The icon is added after its label, so it draws on top of the label's selector
            // background at the same row offset.
            View addFriendIcon = new View(mContext);		
            addFriendIcon.setBackgroundResource(R.drawable.friend_popup_add_friend);
    		lp = new RelativeLayout.LayoutParams(height, height);
    		lp.leftMargin = height/4;
    		lp.topMargin = height;
    		mContentPopup.addView(addFriendIcon, lp);
			
			/***************** Label Send Message *************************/
			TextView labelSendMessage = new TextView(mContext);		
			labelSendMessage.setBackgroundResource(R.drawable.bg_state_selector);
			labelSendMessage.setText(LanguageController.getValue("_T_ONLINE_SENDMESSAGE"));
			labelSendMessage.setPadding(height*3/2, 0, 0, 0);
			labelSendMessage.setTypeface(Global.tf_miriad);
			labelSendMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			labelSendMessage.setTextColor(Color.rgb(100, 100, 100));
			lp = new RelativeLayout.LayoutParams(width, height);
			lp.topMargin = 2*height;
			labelSendMessage.setGravity(Gravity.CENTER_VERTICAL);
			mContentPopup.addView(labelSendMessage, lp);

			labelSendMessage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (player.getFriend() != null){
						// Passes the email whatever the friend's account type is.
						new SendMessage(mContext, Global.screenWidth, Global.screenHeight, parent).show(player.getFriend().getEmail());	
					}
					
					mPopup.dismiss();
				}
			});
			
            View sendMessageIcon = new View(mContext);		
            sendMessageIcon.setBackgroundResource(R.drawable.friend_popup_message);
    		lp = new RelativeLayout.LayoutParams(height, height);
    		lp.leftMargin = height/4;
    		lp.topMargin = 2*height;
    		mContentPopup.addView(sendMessageIcon, lp);
			
			/***************** Label View Info *************************/
			TextView labelViewInfo = new TextView(mContext);		
			labelViewInfo.setBackgroundResource(R.drawable.bg_state_selector);
			labelViewInfo.setText(LanguageController.getValue("_T_ONLINE_VIEWINFO"));
			labelViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
			labelViewInfo.setTextColor(Color.rgb(100, 100, 100));
			labelViewInfo.setPadding(height*3/2, 0, 0, 0);
			labelViewInfo.setTypeface(Global.tf_miriad);
			lp = new RelativeLayout.LayoutParams(width, height);
			lp.topMargin = 3 * height;
			labelViewInfo.setGravity(Gravity.CENTER_VERTICAL);
			mContentPopup.addView(labelViewInfo, lp);
			labelViewInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens on Global.mainAct.getVfContent() rather than parent, sized 5/6 of
					// screen width by screenWidth*540/480; a 480 px wide screen gives 400 by 540.
					new FriendInfoPopup(mContext, Global.screenWidth*5/6, Global.screenWidth*540/480, Global.mainAct.getVfContent(), player.getFriend()).show();		
					mPopup.dismiss();
				}
			});
			
            View viewInfoIcon = new View(mContext);		
            viewInfoIcon.setBackgroundResource(R.drawable.friend_popup_view_info);
    		lp = new RelativeLayout.LayoutParams(height, height);
    		lp.leftMargin = height/4;
    		lp.topMargin = 3*height;
    		mContentPopup.addView(viewInfoIcon, lp);
    		
    		if (matchRole == 0){
    			/***************** Label Kick *************************/
    			TextView labelKick = new TextView(mContext);
    			labelKick.setBackgroundResource(R.drawable.bg_state_selector);
    			labelKick.setText("Kick");
    			labelKick.setPadding(height*3/2, 0, 0, 0);
    			labelKick.setTypeface(Global.tf_miriad);
    			labelKick.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/3);
    			labelKick.setTextColor(Color.rgb(100, 100, 100));
    			lp = new RelativeLayout.LayoutParams(width, height);
    			lp.topMargin = 4 * height;
    			labelKick.setGravity(Gravity.CENTER_VERTICAL);
    			mContentPopup.addView(labelKick, lp);
    			labelKick.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// The send runs off the UI thread, and the menu is dismissed right away
    					// without waiting for it.
    					new AsyncTask<Object, Void, Integer>() {
    						@Override
    						protected void onPreExecute() {
    						}
    						@Override
    						protected Integer doInBackground(Object... arg0) {
    							try{
    								JSONObject jsonSend = new JSONObject();
    								// The packet is a JSON object holding only PACKET_TYPE 4, sent
    								// with this player's user id and iMatchId.
    								jsonSend.put("PACKET_TYPE", 4);
	    							ChessCore.SendMatchData(player.getUserId(), iMatchId, jsonSend.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
    							
    							// Returns 0 whether or not building the packet threw, so
    							// onPostExecute picks the _T_ONLINE_REQUESTSENT text.
    							return 0;
    						}
    						@Override
    						protected void onPostExecute(Integer result) {
								// onPostExecute runs on the UI thread, which is why the Toast is
								// shown here rather than in doInBackground.
								Toast.makeText(mContext, ((result == 0)? (LanguageController.getValue("_T_ONLINE_REQUESTSENT")):(LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT")))+"!", Toast.LENGTH_SHORT).show();
    							super.onPostExecute(result);
    						}
    					}.execute();
    					mPopup.dismiss();
    				}
    			});
                View kickIcon = new View(mContext);		
                kickIcon.setBackgroundResource(R.drawable.friend_popup_kick);
        		lp = new RelativeLayout.LayoutParams(height, height);
        		lp.leftMargin = height/4;
        		lp.topMargin = 4*height;
        		mContentPopup.addView(kickIcon, lp);
    		}		
		}
		
		if (mPopup == null){
			mPopup = new PopupWindow(mContext);
			mPopup.setContentView(mContentPopup);
			mPopup.setOutsideTouchable(true);
			mPopup.setFocusable(true);
			mPopup.setBackgroundDrawable(new BitmapDrawable());
			mPopup.setWidth(width);
			// Matches the content height set above: 5 rows with the kick row and 4 without, at the
			// full menu width.
			mPopup.setHeight((matchRole == 0)?5*height:4*height);
			mPopup.setAnimationStyle(R.style.Fade);	
		}
	}
		
	public void show(){
		// Centers the menu over parent with no offset.
		mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
