/*
 * Splits table chat into layers: the View receives results, the Presenter takes requests from the
 * view, and the Interactor does the Firebase work. Two listener interfaces carry Interactor
 * results back to the Presenter, which forwards them to the View. The table_id of Presenter
 * methods and chat_room_id of Interactor methods carry the same room key.
 */
package com.synerex.online.playonline.core.chat;

import android.content.Context;

import com.synerex.online.playonline.models.Chat;
import com.synerex.online.playonline.models.User;

public interface ChatContract {

    interface View {
        void onGetMessagesSuccess(Chat chat);

        void onGetMessagesFailure(String message);

        void onGetInfoSuccess(User user);

        void onSendMessageSuccess();

        void onSendMessageFailure(String message);
    }

    interface Presenter {
        /**
         * check_player becomes the key under the room's Player node, so each boolean side holds
         * one User.
         */
        void addInfo(Context context, User user, boolean check_player, String table_id);

        void getInfo(String table_id);

        void getMessage(String sender, String receiverUid, String table_id);

        void sendMessage(Context context, Chat chat, String receiverFirebaseToken, String table_id);
    }

    interface Interactor {
        void addInfoFirebase(Context context, User user, boolean check_player, String chat_room_id);

        void getInfoFromFirebaseUser(String chat_room_id);

        void getMessageFromFirebaseUser(String sender, String receiverUid, String chat_room_id);

        void sendMessageToFirebaseUser(Context context, Chat chat, String receiverFirebaseToken, String chat_room_id);
    }

    /**
     * Carries player info as well as messages, so one listener serves both subscriptions.
     */
    interface OnGetMessagesListener {
        void onGetMessagesSuccess(Chat chat);

        void onGetInfoSuccess(User user);

        void onGetMessagesFailure(String message);
    }

    /**
     * Also used to report the result of adding player info, not only of sending messages.
     */
    interface OnSendMessageListener {
        void onSendMessageSuccess();

        void onSendMessageFailure(String message);
    }

}
