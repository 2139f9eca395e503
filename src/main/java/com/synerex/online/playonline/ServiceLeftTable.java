/*
 * Leaves a game table as a started service. It reads table, game and player data from the Intent,
 * reports a finished game's result to the server first when asked, and then calls the server's
 * leave-table endpoint. On success, if the other side is present, it writes an "exit" chat message
 * to the table's Firebase room and stops once that write is reported; otherwise it deletes room
 * data itself and stops. It also serves as ChatContract.View for a ChatPresenter, but its get-info
 * and get-message callbacks do nothing.
 */
package com.synerex.online.playonline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.online.playonline.core.chat.ChatContract;
import com.synerex.online.playonline.core.chat.ChatPresenter;
import com.synerex.online.playonline.models.Chat;
import com.synerex.online.playonline.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceLeftTable extends Service implements ChatContract.View {

    private String api_secret;
    private long table_id;
    private boolean isRed;
    private boolean haveUserBlack;
    private int game_id, id_user_win;
    private boolean isFinish;
    private String message;
    private String sender;
    private String receiver;
    private String senderUid;
    private String receiverUid;
    private String receiverFirebaseToken;
    private ChatPresenter mChatPresenter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        mChatPresenter = new ChatPresenter(this);
        api_secret = intent.getExtras().getString("api_secret");
        table_id = intent.getExtras().getLong("TABLE_ID");
        game_id = intent.getExtras().getInt("GAME_ID");
        isRed = intent.getExtras().getBoolean("IS_RED");
        isFinish = intent.getExtras().getBoolean("IS_FINISH");
        message = "exit";
        receiver = intent.getExtras().getString("receiver");
        receiver = intent.getExtras().getString("receiver");
        receiverUid = intent.getExtras().getString("receiver_uid");
        // The player's colour flag as text, "true" or "false", which is also the key used under
        // the room's Player node.
        sender = isRed + "";
        senderUid = isRed + "";
        receiverFirebaseToken = intent.getExtras().getString("firebaseToken");
        haveUserBlack = intent.getExtras().getBoolean("HAVE_USER_BLACK");

        // Subscribes to the room's Player entries; ChatInteractor keeps that listener in a static
        // field, replacing any earlier one.
        mChatPresenter.getInfo(String.valueOf(table_id));
        User user = new User("1",
                "" + sender,
                receiverFirebaseToken,
                "" + 12);
        // Attaches the chat listener for this room, likewise replacing any earlier static chat
        // listener.
        mChatPresenter.getMessage("" + isRed, "", String.valueOf(table_id));

        // The game result is posted first; leftTable runs only when that call returns status 1, so
        // an error status or a failed call leaves the table unchanged and the service running.
        if (isFinish) {
            id_user_win = intent.getExtras().getInt("ID_USER_WIN");
            AppUtils.postSoService().finish(api_secret, game_id, id_user_win, 2).enqueue(new Callback<DataChess>() {
                @Override
                public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            leftTable();
                        } else {
                            Toast.makeText(ServiceLeftTable.this, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataChess> call, Throwable t) {
                    Toast.makeText(ServiceLeftTable.this, "Vui lòng thử lại", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            leftTable();
        }
        // The system restarts the service with the same Intent if the process dies before
        // stopSelf, so the whole sequence can run again.
        return Service.START_REDELIVER_INTENT;
    }

    private void leftTable() {
        AppUtils.postSoService().leftTable(api_secret, table_id).enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        // With the other player present, the exit message is written and the
                        // service stops in onSendMessageSuccess.
                        if (haveUserBlack) {
                            sendMessage();
                        } else {
                            // A non-red player removes only its own "false" Player entry and the
                            // chat, while the red player deletes the whole room.
                            if (!isRed) {
                                FirebaseDatabase.getInstance().getReference().child("chat_rooms").child(String.valueOf(table_id)).child("Player").child(String.valueOf(isRed)).setValue(null);
                                FirebaseDatabase.getInstance().getReference().child("chat_rooms").child(String.valueOf(table_id)).child("chat").setValue(null);
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("chat_rooms").child(String.valueOf(table_id)).setValue(null);
                            }
                            // The service stops only on this branch or after the exit message; an
                            // error status or a failed call leaves it running.
                            stopSelf();
                        }
                    } else {
                        Toast.makeText(ServiceLeftTable.this, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataChess> call, Throwable t) {
                Toast.makeText(ServiceLeftTable.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendMessage() {
        Chat chat = new Chat(
                sender,
                receiver,
                senderUid,
                receiverUid,
                message,
                System.currentTimeMillis()
        );
        mChatPresenter.sendMessage(this, chat, receiverFirebaseToken, String.valueOf(table_id));
    }

    @Override
    public void onGetInfoSuccess(User user) {

    }

    @Override
    public void onGetMessagesSuccess(Chat chat) {

    }

    @Override
    public void onSendMessageSuccess() {
        // Reached after the exit message is written, ending the haveUserBlack path.
        stopSelf();
    }

    @Override
    public void onSendMessageFailure(String message) {

    }

    @Override
    public void onGetMessagesFailure(String message) {

    }
}
