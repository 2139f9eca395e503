/*
 * Builds each row of the posture request list in code, with no layout XML, sizing every view as a
 * fraction of the given width. getView either creates a row's eight children in a fixed order or
 * reuses a recycled row by child index. It then fills them from the PosturePlayer at that
 * position. For request types 1 and 2 it shows Accept and Reject buttons whose clicks report an
 * answer code to the delegate, which must be set through setPosturePlayerListPopupDelegate before
 * any click.
 */
package com.synerex.online.posture;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class PosturePlayerListAdapter extends ArrayAdapter<PosturePlayer>
{
	private Context mContext;
	/**
	 * Reference width in pixels: every size and margin is width*N/480, so N is the pixel value on
	 * a 480-wide layout.
	 */
	private int width;
	/**
	 * Null until setPosturePlayerListPopupDelegate is called; the button listeners dereference it
	 * on click.
	 */
	private PosturePlayerListPopupDelegate delegate;
	public PosturePlayerListAdapter(Context context, ArrayList<PosturePlayer> items, final int WIDTH)
	{
		// getView never calls the superclass, so the base adapter inflates no layout from the
		// resource id given here.
		super(context, 1, items);
		mContext = context;
		width=WIDTH;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		RelativeLayout row = (RelativeLayout) convertView;
		RelativeLayout.LayoutParams param;
		final ImageView avatar;
		final TextView name, rank, score, betScore;
		final TextView requestText;
		final TextView accept,reject; 
		// A null convertView means no recycled row is available, so all eight children are built.
		// Their addView order (avatar, name, rank, score, bet score, request text, accept, reject)
		// fixes the child indexes read back in the else branch.
		if (row == null) 
		{
			row = new RelativeLayout(mContext);
			// Integer math truncates: with width 720 the row is 720*410/480 = 615 px wide; with
			// width 1000 the name text is 25000/480 = 52 px.
			AbsListView.LayoutParams lps = new AbsListView.LayoutParams(width*410/480, AbsListView.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(lps);

			// add avatar imageview
			avatar = new ImageView(mContext);
			param = new  RelativeLayout.LayoutParams(width*100/480, width*100/480);
			param.leftMargin = width*25/480;
			param.topMargin = width*35/480;
			row.addView(avatar, param);

			// add name text view
			name = new TextView(mContext);
			name.setSingleLine();
			name.setTypeface(Global.tf_Roboto);
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*25/480);
			name.setTextColor(Color.rgb(249, 194, 75));
			param = new  RelativeLayout.LayoutParams(width*200/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.leftMargin = width*145/480;
			param.topMargin = width*40/480;
			row.addView(name, param);

			// add rank text view
			rank = new TextView(mContext);
			rank.setSingleLine();
			rank.setTypeface(Global.tf_Roboto);
			rank.setEllipsize(TextUtils.TruncateAt.END);
			rank.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*20/480);
			rank.setTextColor(Color.rgb(237, 215, 157));
			param = new  RelativeLayout.LayoutParams(width*200/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.leftMargin = width*145/480;
			param.topMargin = width*75/480;
			row.addView(rank, param);

			// add score text view
			score = new TextView(mContext);
			score.setSingleLine();
			score.setTypeface(Global.tf_Roboto);
			score.setEllipsize(TextUtils.TruncateAt.END);
			score.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*20/480);
			score.setTextColor(Color.rgb(237, 215, 157));
			param = new  RelativeLayout.LayoutParams(width*200/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.leftMargin = width*145/480;
			param.topMargin = width*105/480;
			row.addView(score, param);

			// add betscore text view
			betScore = new TextView(mContext);
			betScore.setSingleLine();
			betScore.setTypeface(Global.tf_Roboto);
			betScore.setEllipsize(TextUtils.TruncateAt.END);
			betScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*20/480);
			betScore.setTextColor(Color.rgb(255, 108, 108));
			param = new  RelativeLayout.LayoutParams(width*200/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.leftMargin = width*145/480;
			param.topMargin = width*135/480;
			row.addView(betScore, param);

			//  add request text view
			requestText = new AutoScaleTextView(mContext, width*25/480);
			requestText.setGravity(Gravity.CENTER);
			requestText.setTypeface(Global.tf_Roboto);
			requestText.setTextColor(Color.rgb(236, 215, 153));
			requestText.setPadding(width*15/480, width*15/480, width*15/480, width*15/480);
			param = new  RelativeLayout.LayoutParams(width*410/480, width*60/480);
			param.topMargin = width*170/480;
			param.bottomMargin = width*20/480;
			row.addView(requestText,param);

			//add accept button
			accept = new AutoScaleTextView(mContext, width*20/480);
			accept.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.posture_btn_active, R.drawable.posture_btn, 0));
			accept.setText(LanguageController.getValue("_T_COMMON_BTN_ACCEPT"));
			accept.setSingleLine();
			accept.setTypeface(Global.tf_Roboto);
			accept.setTextColor(Color.rgb(239, 217, 108));
			accept.setGravity(Gravity.CENTER);
			param = new  RelativeLayout.LayoutParams(width*110/480, width*43/480);
			param.leftMargin = width*70/480;
			param.topMargin = width*250/480;
			param.bottomMargin = width*20/480;
			row.addView(accept, param);
			
			// add reject button
			reject = new AutoScaleTextView(mContext, width*20/480);
			reject.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.posture_btn_active, R.drawable.posture_btn, 0));
			reject.setText(LanguageController.getValue("_T_COMMON_BTN_REJECT"));
			reject.setSingleLine();
			reject.setTypeface(Global.tf_Roboto);
			reject.setTextColor(Color.rgb(239, 217, 108));
			reject.setGravity(Gravity.CENTER);
			param = new  RelativeLayout.LayoutParams(width*110/480, width*43/480);
			param.leftMargin = width*230/480;
			param.topMargin = width*250/480;
			param.bottomMargin = width*20/480;
			row.addView(reject, param);

		}
		else 
		{
			// These indexes must match the addView order above. Inserting or reordering a child
			// shifts them and breaks the casts.
			avatar = ((ImageView)(row.getChildAt(0)));
			name = ((TextView) (row.getChildAt(1)));
			rank = ((TextView) (row.getChildAt(2)));
			score = ((TextView) (row.getChildAt(3)));
			betScore = ((TextView) (row.getChildAt(4)));
			requestText = ((TextView)(row.getChildAt(5)));
			accept = ((TextView)(row.getChildAt(6)));
			reject = ((TextView)(row.getChildAt(7)));

		}
		// Only a player with friend data gets an avatar, score, rank and bet score. Otherwise
		// those fields are blanked so a recycled row shows no stale values from another player.
		if (getItem(position).getPlayer().getFriend() != null)
		{
			// Account type 1 loads a Facebook profile picture built from the Facebook id. Other
			// types use the stored avatar URL. The default avatar is picked from the score and
			// used as the placeholder or fallback image.
			UrlImageViewHelper.setUrlDrawable(avatar, 
					getItem(position).getPlayer().getFriend().getAccountType() == 1?
							"http://graph.facebook.com/" + getItem(position).getPlayer().getFriend().getFacebookId() + "/picture?type=large":
								getItem(position).getPlayer().getFriend().getSzAvatar(),
								ChessCommon.getDefaultAvatar(getItem(position).getPlayer().getFriend().getScore()));
			name.setText(getItem(position).getPlayer().getFriend().getNickname());
			score.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": "  + getItem(position).getPlayer().getFriend().getScore());
			betScore.setText(LanguageController.getValue("_T_POSTURE_BET_SCORE") + ": " + getItem(position).getBetScore());
			// The level key is zero-based: if ChessCommon.getLevel returns 3, the looked-up key is
			// _T_NEWGAME_LEVEL2.
			rank.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(getItem(position).getPlayer().getFriend().getScore()) - 1)));
		}
		else
		{
			name.setText(getItem(position).getPlayer().getNickname());
			UrlImageViewHelper.setUrlDrawable(avatar, null);
			score.setText("");
			betScore.setText("");
			rank.setText("");
		}
		// Types 0, 1 and 2 below overwrite this text; only other request types keep the stored
		// request text.
		requestText.setText(getItem(position).getRequestText());
		// Recycled rows may carry listeners from an earlier position. Case 0 hides the buttons,
		// and cases 1 and 2 install fresh listeners every time.
		switch (getItem(position).getRequestType()) 
		{
		case 0: // normal player
			requestText.setText(getItem(position).getPlayer().getRealNickName() + " " + LanguageController.getValue("_T_POSTURE_NO_REQUEST"));
			accept.setVisibility(View.GONE);
			reject.setVisibility(View.GONE);
			break;

		case 1: // request red
			requestText.setText(getItem(position).getPlayer().getRealNickName() + " " + LanguageController.getValue("_T_POSTURE_REQUEST_RED"));
			accept.setVisibility(View.VISIBLE);
			reject.setVisibility(View.VISIBLE);
			accept.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// position is captured at bind time, and getItem reads the list again when the
					// click happens. Accept on a red request sends 3, reject sends 5.
					delegate.answerPostureRequest(getItem(position), 3);
				}
			});
			reject.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					delegate.answerPostureRequest(getItem(position), 5);
				}
			});
			break;

		case 2: // request black
			requestText.setText(getItem(position).getPlayer().getRealNickName() + " " + LanguageController.getValue("_T_POSTURE_REQUEST_BLACK"));
			accept.setVisibility(View.VISIBLE);
			reject.setVisibility(View.VISIBLE);
			accept.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Accept on a black request sends 4, reject sends 6.
					delegate.answerPostureRequest(getItem(position), 4);
				}
			});
			reject.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					delegate.answerPostureRequest(getItem(position), 6);
				}
			});
			break;
		}
		return row;
	}
	/**
	 * Must be called before the list can be clicked; PosturePlayerListPopup passes itself here.
	 */
	public void setPosturePlayerListPopupDelegate (PosturePlayerListPopupDelegate delegate)
	{
		this.delegate = delegate;
	}
}
