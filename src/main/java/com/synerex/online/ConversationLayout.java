/*
 * Builds a chat view for one friend in code: a header with title and back button, a scrolling
 * message list, and a footer with a text field and send button. Every size is scaled from the
 * given width against a 480-pixel base, so the parts line up at any screen width. The message list
 * is one ArrayList shared with its adapter, and callers append messages through
 * setArrConversations. Going back and sending are handed to the ConversationDelegate, and each
 * send carries the friend id set through setFriendId.
 */
package com.synerex.online;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.adapter.ConversationAdapter;
import com.synerex.data.ConversationObject;
import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class ConversationLayout extends RelativeLayout {
	
	/**
	 * Receives the two user actions; this view does no sending or navigation itself.
	 */
	public static interface ConversationDelegate {
		public void onClickBackConversation ();
		public void onClickCompose (int uid, String mes);
	}
	
	private Context mContext;
	private int width;
	private int height;
	private ConversationDelegate delegate;
	
	private TextView tvTitle;
	private ConversationAdapter conversationAdapter;
	private ArrayList<ConversationObject> arrConversations;
	private ListView lvMessage;
	/**
	 * Id passed with each send; it stays 0 until setFriendId is called, so set it before the user
	 * can send.
	 */
	private int friendId;

	private TextView btnCompose;
	private EditText edtCompose;
	
	public ConversationLayout(Context context, int width, int height, ConversationDelegate delegate) {
		super(context);
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.delegate = delegate;
		setupUI ();
	}
	
	private void setupUI () {
		setBackgroundResource(R.drawable.foreground);
		
		RelativeLayout headerLayout = new RelativeLayout (this.mContext);
		headerLayout.setBackgroundResource(R.drawable.default_header);
		// Header height is width*64/480, e.g. 64 px at width 480 or 96 px at width 720; the list,
		// footer and buttons use the same ratio.
		LayoutParams lp = new LayoutParams (width, width * 64 /480);
		headerLayout.setLayoutParams(lp);
		this.addView(headerLayout);
		
		// Title spans the middle half of the header (left margin width/4, width width/2), leaving
		// the left quarter for the back button.
		tvTitle = new AutoScaleTextView (this.mContext, width / 12);
		tvTitle.setTypeface(Global.tf_miriad_bold);
		tvTitle.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#000000"));
		tvTitle.setTextColor(Color.rgb(254, 219, 101));
		tvTitle.setGravity(Gravity.CENTER);
		lp = new LayoutParams (width / 2, width * 64 /480);
		lp.leftMargin = width / 4;
		headerLayout.addView(tvTitle, lp);
		
		Button btnBack = new Button (this.mContext);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
		lp = new LayoutParams (width * 64 /480, width * 64 /480);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onClickBackConversation();
			}
		});
		headerLayout.addView(btnBack, lp);
		
		lvMessage = new ListView (this.mContext);
		// ALWAYS_SCROLL makes the list jump to the bottom whenever its data changes, so new
		// messages stay in view.
		lvMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lvMessage.setBackgroundColor(Color.TRANSPARENT);
		lvMessage.setCacheColorHint(0x00000000);
		lvMessage.setItemsCanFocus(true);
		lvMessage.setDivider(null);
		lvMessage.setDividerHeight(0);
		// The list fills the space between header and footer: at width 480 and height 800 it is
		// 672 px tall, running from y 64 to 736.
		lp = new LayoutParams (width, height - (width * 128 / 480));
		lp.topMargin = width * 64 /480;
		this.addView(lvMessage, lp);
		
		arrConversations = new ArrayList<ConversationObject> ();
		// The adapter holds this same list object, so anything added to arrConversations appears
		// once notifyDataSetChanged is called.
		conversationAdapter = new ConversationAdapter (this.mContext, arrConversations, width, width / 6);
		lvMessage.setAdapter(conversationAdapter);
		
		View composeLayout = new View (this.mContext);
		composeLayout.setBackgroundResource(R.drawable.conversation_footer_bg);
		lp = new LayoutParams (width, width * 64 /480);
		// Footer takes the last width*64/480 pixels, directly below the list.
		lp.topMargin = height - (width * 64 /480);
		this.addView(composeLayout, lp);
		
		edtCompose = new EditText (mContext);
		edtCompose.setSingleLine();
		edtCompose.setTypeface(Global.tf_miriad);
		edtCompose.setTextColor(Color.parseColor("#000000"));
		edtCompose.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		edtCompose.setHint(LanguageController.getValue("_T_ONLINE_TYPEMESSAGE")+"...");
		edtCompose.setBackgroundResource(R.drawable.chat_input);
		edtCompose.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edtCompose.setImeOptions(EditorInfo.IME_ACTION_SEND);
		// The keyboard's send key does the same as the send button; returning false marks the
		// event as not handled by this listener.
		edtCompose.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ( actionId == EditorInfo.IME_ACTION_SEND ) {
					// The delegate gets the field's text as is, empty included, and the field is
					// cleared afterwards.
					delegate.onClickCompose(friendId,edtCompose.getText().toString());
					edtCompose.setText("");
				}
				return false;
			}
		});
		lp = new LayoutParams (width * 360 / 480, width * 54 / 480);
		// Field and button tops (height-59 and height-57 on the 480 base) place them inside the
		// footer, which starts at height-64.
		lp.topMargin = height - (width * 59 / 480);
		lp.leftMargin = width * 15 / 480;
		this.addView(edtCompose, lp);

		btnCompose = new TextView (mContext);
		btnCompose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onClickCompose(friendId,edtCompose.getText().toString());
				edtCompose.setText("");
			}
		});
		btnCompose.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal, 0));
		btnCompose.setText(LanguageController.getValue("_T_COMMON_BTN_SEND"));
		btnCompose.setTypeface(Global.tf_miriad);
		btnCompose.setTextColor(Color.rgb(182, 191, 200));
		btnCompose.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		btnCompose.setGravity(Gravity.CENTER);
		lp = new LayoutParams (width * 75 / 480, width * 50 / 480);
		lp.leftMargin = width * 390 /480;
		lp.topMargin = height - (width * 57 / 480);
		this.addView(btnCompose, lp);
	}
	
	/**
	 * Returns the live list the adapter reads; changes made through it show only after
	 * notifyDataSetChanged on the adapter.
	 */
	public ArrayList<ConversationObject> getArrConversations() {
		return arrConversations;
	}

	public ConversationAdapter getConversationAdapter() {
		return conversationAdapter;
	}
	
	public int getFriendId() {
		return friendId;
	}
	
	public TextView getTvTitle() {
		return tvTitle;
	}

	/**
	 * Appends rather than replaces: the given items are added to the existing list, the adapter is
	 * told, and the selection moves to position size, one past the last index, to bring the newest
	 * message into view.
	 */
	public void setArrConversations(ArrayList<ConversationObject> arrConversations) {
		this.arrConversations.addAll(arrConversations);
		this.conversationAdapter.notifyDataSetChanged();
		lvMessage.setSelection(this.arrConversations.size());
	}
	
	public void setFriendId(int uid) {
		this.friendId = uid;
	}
	
}
