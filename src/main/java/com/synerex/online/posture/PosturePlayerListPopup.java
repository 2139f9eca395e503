/*
 * Shows a focusable, centred popup listing the other players in a match and their pending posture
 * requests. The constructor copies every player of the match except the local user into playerList
 * and then builds the popup around a PosturePlayerListAdapter that shares that same list. The
 * update and clear methods change entries in place, or add and remove them, then call
 * notifyDataSetChanged so the list redraws. Subclasses supply answerPostureRequest, which the
 * adapter calls when Accept or Reject is pressed.
 */
package com.synerex.online.posture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public abstract class PosturePlayerListPopup implements PosturePlayerListPopupDelegate  
{
	private ListView playerLV;
	private ArrayList<PosturePlayer> playerList;
	private PosturePlayerListAdapter playerAdp;
	private Context mContext;
	private int width, height;
	private PopupWindow mPopup;
	private View parent;
	public PosturePlayerListPopup(Context mContext, int width, int height, View parent, int matchIndex)
	{
		this.mContext=mContext;
		this.width=width;
		this.height=height;
		this.parent = parent;
		playerList = new ArrayList<PosturePlayer>();
		// playerList must exist and be filled before initUI hands it to the adapter, which keeps
		// the same list object.
		getPlayerList(matchIndex);
		initUI();	
	}

	private void getPlayerList(int matchIndex) 
	{
		playerList.clear();
		for(Player p:ChessCore.GetMatchInfo(matchIndex).getAlPlayer())
		{
			// Compares user ids, so the local user never appears in the list.
			if (p.getUserId() != ChessCore.GetClientContextIUserID())
			{
				playerList.add(new PosturePlayer(p));
			}
		}
	}

	private void initUI()
	{		
		RelativeLayout.LayoutParams param;
		mPopup = new PopupWindow(mContext);
		mPopup.setFocusable(true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setWidth(width*412/480);
		// The height is also scaled from width (630/480), not from the height field.
		mPopup.setHeight(width*630/480);
		mPopup.setAnimationStyle(R.style.Fade);
		RelativeLayout layout = new RelativeLayout(mContext);
		layout.setBackgroundResource(R.drawable.bg_request_list);
		mPopup.setContentView(layout);

		TextView title = new TextView(mContext);
		title.setText(LanguageController.getValue("_T_POSTURE_REQUEST_LIST"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,  width*35/480);
		title.setTextColor(Color.rgb(249, 194, 75));
		title.setTypeface(Global.tf_miriad_bold);
		title.setShadowLayer(1, 1, 1, Color.rgb(0, 0, 0));
		param = new RelativeLayout.LayoutParams(width*412/480, width*70/480);
		title.setGravity(Gravity.CENTER);
		layout.addView(title, param);

		// player ListView 
		playerLV = new ListView(mContext);		
		playerLV.setCacheColorHint(0);
		playerLV.setDivider(mContext.getResources().getDrawable(R.drawable.vet));
		playerLV.setDividerHeight(width*18/480);
		param = new  RelativeLayout.LayoutParams(width*410/480, width*558/480);
		param.leftMargin = width*1/480;
		param.topMargin = width*70/480;
		layout.addView(playerLV,param);

		playerAdp = new PosturePlayerListAdapter(mContext, playerList, width);
		// Makes this popup the target of the adapter's Accept and Reject clicks.
		playerAdp.setPosturePlayerListPopupDelegate(this);
		playerLV.setAdapter(playerAdp);
	}

	public void clearRequest()
	{
		for(PosturePlayer p:playerList)
		{
			p.setRequestText("");
			p.setRequestType(0);
			p.setBetScore(0);
			playerAdp.notifyDataSetChanged();
		}
	}

	/**
	 * Resets only the first entry with this user id. Unlike the no-argument version, it leaves the
	 * bet score unchanged.
	 */
	public void clearRequest(int userId)
	{
		for(PosturePlayer p :playerList)
		{
			if (p.getPlayer().getUserId() == userId)
			{
				p.setRequestText("");
				p.setRequestType(0);
				playerAdp.notifyDataSetChanged();
				break;
			}
		}
	}

	public void dismiss()
	{
		mPopup.dismiss();
	}

	public void show()
	{
		mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Copies friend data from the current match info onto listed players that still lack it,
	 * matching by user id. It redraws once at the end.
	 */
	public void updateFriendInfo(int matchIndex)
	{
		MatchInfo matchInfo = ChessCore.GetMatchInfo(matchIndex);
		for (PosturePlayer p:playerList)
		{
			if (p.getPlayer().getFriend() == null)
			{
				for (Player q:matchInfo.getAlPlayer())
				{
					if (q.getFriend() != null && q.getUserId() == p.getPlayer().getUserId())
					{
						p.getPlayer().setFriend(q.getFriend());
					}
				}
			}
		}
		playerAdp.notifyDataSetChanged();
	}

	public void updatePlayerJoin(Player player)
	{
		if (player == null)return;
		// Does not check for an existing entry, so a player reported as joining twice appears in
		// two rows.
		playerList.add(new PosturePlayer(player));

		playerAdp.notifyDataSetChanged();
	}

	public void updatePlayerLeaveOrDisconnect(Player player)
	{
		for(PosturePlayer p:playerList)
		{
			if (p.getPlayer().getUserId() == player.getUserId())
			{
				playerList.remove(p);
				playerAdp.notifyDataSetChanged();

				// The break right after remove stops the for-each loop from advancing over the
				// modified list, which would throw ConcurrentModificationException.
				break;
			}
		}
	}

	/**
	 * Updates the first entry with the player's user id. A user id not in the list changes nothing
	 * and triggers no redraw.
	 */
	public void updateRequest(Player player, String requestText, int requestType, int betScore)
	{
		for(PosturePlayer p:playerList)
		{
			if (player.getUserId() == p.getPlayer().getUserId())
			{
				p.setRequestText(requestText);
				p.setRequestType(requestType);
				p.setBetScore(betScore);
				playerAdp.notifyDataSetChanged();
				break;
			}
		}
	}
}
