package com.synerex.online.playonline;

import static com.synerex.AppDriver.waitFor;
import static com.synerex.SecondDevice.readTree;
import static com.synerex.SecondDevice.writeTree;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synerex.AppDriver;
import com.synerex.eventbus.UnFriendEvent;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.online.playonline.core.chat.ChatContract;
import com.synerex.online.playonline.core.chat.ChatPresenter;
import com.synerex.online.playonline.models.Chat;
import com.synerex.online.playonline.models.User;
import com.synerex.session.SessionLogin;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push channel and the table chat through the game server's stand-in: this device's token reaches
 * the server and the server's pushes reach the app; two devices see each other in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndChatTest implements ChatContract.View {
    private GameServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<UnFriendEvent> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
    }

    @After
    public void stopServer() {
        server.stop();
        SessionLogin.mInstance = null;
    }

    @Subscribe
    public void onEvent(UnFriendEvent event) {
        events.add(event);
    }

    @Test
    public void tokenReachesTheServerAndAFriendAcceptedPushReachesTheApp() throws Exception {
        AppDriver.startProviders();
        AppDriver.facebookLogin();
        String token = FirebaseInstanceId.getInstance().getToken();
        GameServer.Account me = server.account(SessionLogin.getInstance(ApplicationProvider.getApplicationContext()).getUserId());
        waitFor("the token on the server", () -> token.equals(me.fcmToken));

        EventBus.getDefault().register(this);
        try {
            server.pushes.push(token, Map.of("type", String.valueOf(PushNotificationType.AcceptFriendType), "title", "Lan accepted"));
            waitFor("the friend-accepted push", () -> !events.isEmpty());
            assertEquals(true, events.get(0).isUnFriend);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The table chat between this app, through its chat classes, and a second device that reads and writes the server's tree by requests. */
    @Test
    public void twoDevicesSeeEachOthersPresenceAndMessages() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ChatPresenter chat = new ChatPresenter(this);
        chat.addInfo(context, new User("11", "red", "token-red", "12"), true, "7");
        chat.getInfo("7");
        chat.getMessage("true", "", "7");
        waitFor("red's presence on the server", () -> readTree("chat_rooms/7/Player/true").contains("userId\t\"11\""));

        writeTree("chat_rooms/7/Player/false", "userId\t\"22\"\nemail\t\"black\"\n");
        waitFor("black's presence on this device", () -> seen.contains("player 22"));

        chat.sendMessage(context, new Chat("true", "false", "true", "false", "your move", 1000L), "token-black", "7");
        waitFor("red's message on the server", () -> readTree("chat_rooms/7/chat").contains("message\t\"your move\""));

        writeTree("chat_rooms/7/chat", "2000/sender\t\"false\"\n2000/message\t\"thanks\"\n2000/timestamp\t2000\n");
        waitFor("black's message on this device", () -> seen.contains("false: thanks"));
    }

    @Override
    public void onGetMessagesSuccess(Chat chat) {
        seen.add(chat.sender + ": " + chat.message);
    }

    @Override
    public void onGetInfoSuccess(User user) {
        seen.add("player " + user.userId);
    }

    @Override
    public void onGetMessagesFailure(String message) {
    }

    @Override
    public void onSendMessageSuccess() {
    }

    @Override
    public void onSendMessageFailure(String message) {
    }
}
