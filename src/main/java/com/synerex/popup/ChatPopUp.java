/*
 * Builds a chat popup for one match and keeps its message and player lists current while it is
 * open. setupUI runs once from the constructor and lays out a message list on the left, a player
 * list on the right and an input footer along the bottom. Every size is a fraction of the given
 * width on a 480 base. Typed text leaves through onClickButtonSend, and callers push changes back
 * in through updateChat, removePlayer, updatePlayerList and updateMatchRole. matchRole is read at
 * tap time to pick the role passed to the player action popup.
 */
package com.synerex.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.adapter.ChatAdapter;
import com.synerex.adapter.PlayerListAdapter;
import com.synerex.core.ChessCore;
import com.synerex.data.ChatObject;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.delegate.ChatDelegate;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

/**
 * The class is abstract, so callers use a subclass; the send path calls onClickButtonSend, which
 * comes through the ChatDelegate interface this class implements.
 */
public abstract class ChatPopUp implements ChatDelegate {
    private RelativeLayout chatLayout;
    private ListView chatLV;
    private ListView mPlayerList;
    private TextView btnSend;
    private EditText edtChat;
    private PopupWindow mPopup;
    /**
     * The caller's list backs the chat adapter, and show also reads its size to scroll to the end.
     */
    ArrayList<ChatObject> chatHistory;
    private ChatAdapter chatAdp;
    private View parent;
    private PlayerListAdapter playerListAdapter;
    private int iMatchId;
    /**
     * Starts at 2 and can only change through updateMatchRole; player taps read its current value.
     */
    private int matchRole = 2;
    private Context mContext;
    private int width;
    private int height;

    /**
     * width and height are pixel sizes of the popup; the UI is built at once, so getPopup and show
     * work straight after construction.
     */
    public ChatPopUp(Context context, int iMatchId, int width, int height, ArrayList<ChatObject> chatHistory, View parent) {
        this.mContext = context;
        this.iMatchId = iMatchId;
        this.width = width;
        this.height = height;
        this.chatHistory = chatHistory;
        this.parent = parent;
        this.matchRole = 2;
        setupUI();
    }

    private void setupUI() {
        // Both null checks make a repeat call leave the existing views and window untouched.
        if (chatLayout == null) {
            // draw line
            final Paint linePaint = new Paint();
            // A stroke width of 0 draws a one-pixel hairline whatever the screen density.
            linePaint.setStrokeWidth(0);
            linePaint.setColor(Color.rgb(110, 110, 110));
            chatLayout = new RelativeLayout(mContext) {
                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    // The three lines are the top border, the divider between the two lists and
                    // the rule above the footer; with width 480 and height 600 the divider runs at
                    // x=319 from y=0 to y=549, and the rule sits at y=549.
                    canvas.drawLine(0, 0, width, 0, linePaint);
                    canvas.drawLine(width * 319 / 480, width * 0 / 480, width * 319 / 480, height - width * 51
                            / 480, linePaint);
                    linePaint.setStrokeWidth(0);
                    canvas.drawLine(0, height - width * 51 / 480, width, height - width * 51 / 480, linePaint);
                }
            };

            chatLayout.setBackgroundColor(Color.rgb(244, 244, 244));
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(width, height);
            chatLayout.setLayoutParams(l);
            // init chat list View
            chatLV = new ListView(mContext);
            // With width 960 the padding is 960*2/480 = 4 px on each side.
            chatLV.setPadding(width * 2 / 480, width * 2 / 480, width * 2 / 480, width * 2 / 480);
            // Always-scroll transcript mode keeps the newest message in view as rows are added.
            chatLV.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            chatLV.setBackgroundColor(Color.TRANSPARENT);
            chatLV.setCacheColorHint(Color.TRANSPARENT);
            chatLV.setItemsCanFocus(true);
            chatLV.setDivider(null);
            chatLV.setDividerHeight(0);
            // The message list takes the left 320/480 of the width and stops 52/480 above the
            // bottom, clear of the footer.
            RelativeLayout.LayoutParams chatListParams = new RelativeLayout.LayoutParams(width * 320 / 480, height - width * 52 / 480);
            chatLayout.addView(chatLV, chatListParams);
            chatAdp = new ChatAdapter(mContext, width * 320 / 480, width * 25 / 480, chatHistory);
            chatLV.setAdapter(chatAdp);
            // init list player
            mPlayerList = new ListView(mContext);
            mPlayerList.setDivider(mContext.getResources().getDrawable(R.drawable.menu_line));
            mPlayerList.setCacheColorHint(Color.TRANSPARENT);
            RelativeLayout.LayoutParams playerListParams = new RelativeLayout.LayoutParams(width * 160 / 480, height - width * 52
                    / 480);
            // Starting at 325/480 puts the player list just right of the divider drawn at 319/480.
            playerListParams.leftMargin = width * 325 / 480;
            chatLayout.addView(mPlayerList, playerListParams);
            // The player list is filled from the match's players as they stand at construction;
            // updatePlayerList replaces it later.
            MatchInfo matchInfo = ChessCore.GetMatchInfo(iMatchId);
            playerListAdapter = new PlayerListAdapter(mContext, matchInfo.getAlPlayer(), width * 155 / 480, width * 50 / 480);
            mPlayerList.setAdapter(playerListAdapter);
            mPlayerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on the local user's own row does nothing.
                    if (ChessCore.GetClientContextIUserID() != ((Player) playerListAdapter.getItem(position)).getUserId()) {
                        PlayerListActionPopUp popup = new PlayerListActionPopUp(mContext,
                                (Player) playerListAdapter.getItem(position), 375 * Global.screenWidth / 480, 80 * Global.screenWidth / 480, ChatPopUp.this.parent,
                                (matchRole == 0 && ((Player) playerListAdapter.getItem(position)).getTeamId() == 2) ? 0
                                        : 2, iMatchId);
                        popup.show();
                        Utils.hideKeyboard(ChatPopUp.this.mContext, edtChat);
                    }
                }
            });
            // init chat footer
            View footerChat = new View(mContext);
            footerChat.setBackgroundResource(R.drawable.gradient_chat_footer);
            RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(width, width * 50 / 480);
            // The footer is pinned to the bottom 50/480 of the popup.
            footerParams.topMargin = height - width * 50 / 480;
            chatLayout.addView(footerChat, footerParams);
            edtChat = new EditText(mContext);
            edtChat.setTypeface(Global.tf_miriad);
            edtChat.setTextColor(Color.BLACK);
            edtChat.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
            edtChat.setHint(LanguageController.getValue("_T_ONLINE_TYPEMESSAGE") + "...");
            edtChat.setBackgroundResource(R.drawable.chat_input);
            edtChat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edtChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
            edtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        // The keyboard's send action reuses the button's click, so both paths send
                        // and clear the field the same way; returning false leaves the action
                        // unconsumed.
                        btnSend.performClick();
                    }
                    return false;
                }
            });
            RelativeLayout.LayoutParams edtChatParams = new RelativeLayout.LayoutParams(width * 350 / 480, width * 40 / 480);
            // The field and button are 40/480 tall at 45/480 from the bottom, which leaves 5/480
            // below them inside the 50/480 footer.
            edtChatParams.topMargin = height - width * 45 / 480;
            edtChatParams.leftMargin = width * 20 / 480;
            chatLayout.addView(edtChat, edtChatParams);
            btnSend = new AutoScaleTextView(mContext, width * 20 / 480);
            btnSend.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.send_active, R.drawable.send, 0));
            btnSend.setText(LanguageController.getValue("_T_COMMON_BTN_SEND"));
            btnSend.setTypeface(Global.tf_miriad);
            btnSend.setTextColor(Color.WHITE);
            btnSend.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams btnSendParams = new RelativeLayout.LayoutParams(width * 80 / 480, width * 40 / 480);
            btnSendParams.leftMargin = width * 380 / 480;
            btnSendParams.topMargin = height - width * 45 / 480;
            chatLayout.addView(btnSend, btnSendParams);

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current text goes out as typed, including an empty string, and the field
                    // is cleared only afterwards.
                    ChatPopUp.this.onClickButtonSend(edtChat.getText().toString());
                    edtChat.setText("");
                }
            });
        }// end if chatLayout == null
        if (mPopup == null) {
            this.mPopup = new PopupWindow(mContext);
            mPopup.setContentView(chatLayout);
            mPopup.setOutsideTouchable(true);
            // Focusable lets the text field take keyboard input inside the window; together with a
            // non-null background, outside touches can dismiss the popup.
            mPopup.setFocusable(true);
            mPopup
                    .setBackgroundDrawable(new BitmapDrawable());
            mPopup.setWidth(this.width);
            mPopup.setHeight(this.height);
            mPopup.setAnimationStyle(R.style.Fade);
        }
    }


    public ChatAdapter getChatAdpter() {
        return chatAdp;
    }

    public PopupWindow getPopup() {
        return mPopup;
    }

    /**
     * Matches by user id, removes only the first matching row and stops; nothing happens if no row
     * matches or the adapter was never built.
     */
    public void removePlayer(Player player) {
        if (playerListAdapter != null) {
            for (int index = 0; index < playerListAdapter.getCount(); ++index)
                if (playerListAdapter.getItem(index).getUserId() == player.getUserId()) {
                    playerListAdapter.remove(playerListAdapter.getItem(index));
                    playerListAdapter.notifyDataSetChanged();
                    break;
                }
        }// end if (playerListAdapter != null)
    }

    public void show(View parent, int gravity, int x, int y) {
        mPopup.showAtLocation(parent, gravity, x, y);
        // Selecting the position equal to the history size moves the list to its last message.
        chatLV.setSelection(chatHistory.size());
        edtChat.requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) (mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputMethodManager != null) {
            // The soft input is toggled and then forced to show for the text field that just
            // requested focus.
            inputMethodManager.toggleSoftInput(0, 0);
            inputMethodManager.showSoftInput(edtChat, InputMethodManager.SHOW_FORCED);
        }
    }

    public void updateChat(int userId, String userName, String msg) {
        // The adapter is notified after the add so the list redraws, and transcript mode scrolls
        // to the new row.
        chatAdp.add(new ChatObject(userId, userName, msg));
        chatAdp.notifyDataSetChanged();
    }

    public void updateMatchRole(int matchRole) {
        // Only later player taps see the new role; a player action popup that is already open
        // keeps the role it was given.
        this.matchRole = matchRole;
    }

    public void updatePlayerList(MatchInfo matchInfo) {
        if (playerListAdapter != null)
            playerListAdapter.notifyDataSetChanged();
        // A fresh adapter is built from the given match's players, with rows sized 155/480 by
        // 40/480 of the width, and it replaces the list's current adapter.
        playerListAdapter = new PlayerListAdapter(mContext, matchInfo.getAlPlayer(), width * 155 / 480, width * 40 / 480);
        mPlayerList.setAdapter(playerListAdapter);
    }
}
