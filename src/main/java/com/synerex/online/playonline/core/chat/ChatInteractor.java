/*
 * Reads and writes the Firebase tree chat_rooms/<room>, whose Player child holds one User per
 * boolean side and whose chat child holds Chat entries keyed by timestamp. Message sends and
 * player-info writes run inside a one-time read of the room or of chat_rooms and report through
 * the send listener. The message and player subscriptions live in static fields, so the process
 * keeps one of each, and each new subscription call detaches the previous one first. Results go to
 * whichever listeners the constructor received; the single-listener constructors leave the other
 * one null.
 */
package com.synerex.online.playonline.core.chat;

import android.content.Context;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.synerex.online.playonline.fcm.FcmNotificationBuilder;
import com.synerex.online.playonline.models.Chat;
import com.synerex.online.playonline.models.User;

public class ChatInteractor implements ChatContract.Interactor {

    private static final String TAG = "ChatInteractor";

    /**
     * Set by the one-listener and two-listener constructors that take it; receives messages,
     * player info and their failures.
     */
    private ChatContract.OnGetMessagesListener mOnGetMessagesListener;

    private ChatContract.OnSendMessageListener mOnSendMessageListener;

    /**
     * Static and shared by every instance, paired with sChatListener so the old listener can be
     * detached from the reference it was attached to.
     */
    private static DatabaseReference sChatRef;

    private static ChildEventListener sChatListener;

    /**
     * Static like sChatRef, paired with sPlayerListener for the same detach-before-attach step.
     */
    private static DatabaseReference sPlayerRef;

    private static ChildEventListener sPlayerListener;

    public ChatInteractor(ChatContract.OnGetMessagesListener onGetMessagesListener) {
        this.mOnGetMessagesListener = onGetMessagesListener;
    }

    public ChatInteractor(ChatContract.OnSendMessageListener onSendMessageListener) {
        this.mOnSendMessageListener = onSendMessageListener;
    }

    public ChatInteractor(ChatContract.OnSendMessageListener onSendMessageListener,
                          ChatContract.OnGetMessagesListener onGetMessagesListener) {
        this.mOnSendMessageListener = onSendMessageListener;
        this.mOnGetMessagesListener = onGetMessagesListener;
    }

    /**
     * Send the push notification to the receiver
     */
    private void sendPushNotificationToReceiver(String sender,
                                                String message,
                                                String receiverUid,
                                                String firebaseToken,
                                                String receiverFirebaseToken) {
        // The sender string doubles as title and username, and the builder chain ends with send.
        FcmNotificationBuilder.initialize()
                .title(sender)
                .message(message)
                .username(sender)
                .uid(receiverUid)
                .firebaseToken(firebaseToken)
                .receiverFirebaseToken(receiverFirebaseToken)
                .send();
    }

    @Override
    public void sendMessageToFirebaseUser(Context context,
                                          final Chat chat,
                                          final String receiverFirebaseToken,
                                          final String chat_room_id) {
        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference();
        myRef.child("chat_rooms").child(chat_room_id).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The chat node is cleared before the new entry is written, so the room keeps only
                // the newest message.
                myRef.child("chat_rooms").child(chat_room_id).child("chat").setValue(null);
                // The entry key is the timestamp, so a chat with timestamp 12345 is stored at
                // chat/12345.
                myRef.child("chat_rooms").child(chat_room_id).child("chat").child(String.valueOf(chat.timestamp)).setValue(chat);
                // Success is reported as soon as the writes are issued, since setValue completes
                // asynchronously and its outcome is not awaited here.
                mOnSendMessageListener.onSendMessageSuccess();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mOnSendMessageListener.onSendMessageFailure("Unable to send message: " + databaseError.getMessage());
            }
        });

    }

    @Override
    public void getMessageFromFirebaseUser(final String sender,
                                           final String receiverUid,
                                           final String chat_room_id) {
        // The outer one-time read only delays attaching the child listener. That listener replaces
        // the one attached by the previous call, and it fires once for each existing message and
        // then for each new one.
        FirebaseDatabase.getInstance().getReference().child("chat_rooms").child(chat_room_id).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // sChatRef is set together with sChatListener, so it is non-null whenever the
                // listener is.
                if (sChatListener != null) {
                    sChatRef.removeEventListener(sChatListener);
                }
                sChatRef = FirebaseDatabase.getInstance().getReference().child("chat_rooms").child(chat_room_id).child("chat");
                sChatListener = sChatRef
                        .addChildEventListener(new ChildEventListener() {
                            @Override
                            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                // Firebase maps the snapshot into Chat by its class mapping, which
                                // needs a no-argument constructor.
                                Chat chat = dataSnapshot.getValue(Chat.class);
                                mOnGetMessagesListener.onGetMessagesSuccess(chat);
                            }

                            @Override
                            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                            }

                            @Override
                            public void onChildRemoved(DataSnapshot dataSnapshot) {
                            }

                            @Override
                            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled chat listener reports through the same failure
                                // callback as a failed outer read.
                                mOnGetMessagesListener.onGetMessagesFailure("Unable to get message: " + databaseError.getMessage());
                            }
                        });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mOnGetMessagesListener.onGetMessagesFailure("Unable to get message: " + databaseError.getMessage());
            }
        });

    }

    @Override
    public void addInfoFirebase(Context context,
                                final User user,
                                final boolean check_player,
                                final String chat_room_id) {
        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference();
        myRef.child("chat_rooms").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The key is check_player as text, "true" or "false", so writing again for the
                // same side overwrites its User.
                myRef.child("chat_rooms").child(chat_room_id).child("Player").child(check_player + "").setValue(user);
                // Adding info reports through the send listener, so a view sees the same
                // onSendMessageSuccess as for a sent message.
                mOnSendMessageListener.onSendMessageSuccess();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mOnSendMessageListener.onSendMessageFailure("Unable to send message: " + databaseError.getMessage());
            }
        });

    }

    @Override
    public void getInfoFromFirebaseUser(String chat_room_id) {
        // Unlike messages, the player listener is attached at once, without a prior one-time read.
        if (sPlayerListener != null) {
            sPlayerRef.removeEventListener(sPlayerListener);
        }
        sPlayerRef = FirebaseDatabase.getInstance().getReference().child("chat_rooms").child(chat_room_id).child("Player");
        sPlayerListener = sPlayerRef
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        User user = dataSnapshot.getValue(User.class);
                        mOnGetMessagesListener.onGetInfoSuccess(user);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        mOnGetMessagesListener.onGetMessagesFailure("Unable to get message: " + databaseError.getMessage());
                    }
                });
    }
}
