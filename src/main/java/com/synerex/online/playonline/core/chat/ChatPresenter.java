/*
 * Forwards each request from the view straight to its ChatInteractor, and routes each result the
 * interactor reports back through this object's listener methods to the same view.
 */
package com.synerex.online.playonline.core.chat;

import android.content.Context;

import com.synerex.online.playonline.models.Chat;
import com.synerex.online.playonline.models.User;

public class ChatPresenter implements ChatContract.Presenter,
        ChatContract.OnSendMessageListener,
        ChatContract.OnGetMessagesListener {

    private ChatContract.View mView;
    private ChatInteractor mChatInteractor;

    public ChatPresenter(ChatContract.View view) {
        this.mView = view;
        // Passing itself as both listeners sets both listener fields in the interactor, so every
        // subscription and write has somewhere to report.
        this.mChatInteractor = new ChatInteractor(this, this);
    }

    @Override
    public void sendMessage(Context context, Chat chat, String receiverFirebaseToken, String chat_room_id) {
        mChatInteractor.sendMessageToFirebaseUser(context, chat, receiverFirebaseToken, chat_room_id);
    }

    @Override
    public void getMessage(String sender, String receiverUid, String chat_room_id) {
        mChatInteractor.getMessageFromFirebaseUser(sender, receiverUid, chat_room_id);
    }

    @Override
    public void addInfo(Context context, User user, boolean check_player, String chat_room_id) {
        mChatInteractor.addInfoFirebase(context, user, check_player, chat_room_id);
    }

    @Override
    public void getInfo(String chat_room_id) {
        mChatInteractor.getInfoFromFirebaseUser(chat_room_id);
    }

    @Override
    public void onGetMessagesSuccess(Chat chat) {
        // Firebase delivers these callbacks on the Android main thread, so the view may update its
        // UI directly.
        mView.onGetMessagesSuccess(chat);
    }

    @Override
    public void onGetInfoSuccess(User user) {
        mView.onGetInfoSuccess(user);
    }

    @Override
    public void onGetMessagesFailure(String message) {
        mView.onGetMessagesFailure(message);
    }

    @Override
    public void onSendMessageSuccess() {
        // Also fires after addInfo completes, since the interactor reports both through the send
        // listener.
        mView.onSendMessageSuccess();
    }

    @Override
    public void onSendMessageFailure(String message) {
        mView.onSendMessageFailure(message);
    }

}
