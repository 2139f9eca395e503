package com.synerex.online.playonline;

import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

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

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The push channel and the table chat through the game server's stand-in: this device's token reaches
 * the server and the server's pushes reach the app; two devices see each other in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndChatTest implements ChatContract.View {
    private static StandInServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<UnFriendEvent> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Subscribe
    public void onEvent(UnFriendEvent event) {
        events.add(event);
    }

    @Test
    public void tokenReachesTheServerAndAFriendAcceptedPushReachesTheApp() throws Exception {
        AppDriver.startProviders();
        com.synerex.online.data.model.User user = new com.synerex.online.data.model.User();
        user.setPhone("0912345678");
        SessionLogin.getInstance(ApplicationProvider.getApplicationContext()).createSession(user, "", "secret-5", "refresh-5", false, true);
        String token = FirebaseInstanceId.getInstance().getToken();
        String expected = "/api/user/updatetoken secret-5 fcm_token=" + token;
        waitFor("updatetoken", () -> server.apiCalls.contains(expected));

        EventBus.getDefault().register(this);
        try {
            server.pushes.push(token, Map.of("type", String.valueOf(PushNotificationType.AcceptFriendType), "title", "Lan accepted"));
            waitFor("the friend-accepted push", () -> !events.isEmpty());
            assertEquals(true, events.get(0).isUnFriend);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
    /** The second device: the leaves under path on the server, one "path TAB value" a line. */
    private static String read(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://db.standin.example/db/" + path).openConnection();
        return c.getResponseCode() == 200 ? new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : "";
    }

    /** The second device writes leaves ("key TAB JSON value" lines) at path. */
    private static void write(String path, String leaves) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://db.standin.example/db/" + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(leaves.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The table chat between this app, through its chat classes, and a second device that reads and writes the server's tree by requests. */
    @Test
    public void twoDevicesSeeEachOthersPresenceAndMessagesAndTheLeave() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ChatPresenter chat = new ChatPresenter(this);
        chat.addInfo(context, new User("11", "red", "token-red", "12"), true, "7");
        chat.getInfo("7");
        chat.getMessage("true", "", "7");
        waitFor("red's presence on the server", () -> uncheckedRead("chat_rooms/7/Player/true").contains("userId\t\"11\""));

        write("chat_rooms/7/Player/false", "userId\t\"22\"\nemail\t\"black\"\n");
        waitFor("black's presence on this device", () -> seen.contains("player 22"));

        chat.sendMessage(context, new Chat("true", "false", "true", "false", "your move", 1000L), "token-black", "7");
        waitFor("red's message on the server", () -> uncheckedRead("chat_rooms/7/chat").contains("message\t\"your move\""));

        write("chat_rooms/7/chat", "2000/sender\t\"false\"\n2000/message\t\"thanks\"\n2000/timestamp\t2000\n");
        waitFor("black's message on this device", () -> seen.contains("false: thanks"));

        Intent leave = new Intent(context, ServiceLeftTable.class).putExtra("api_secret", "secret-11").putExtra("TABLE_ID", 7L)
                .putExtra("IS_RED", true).putExtra("HAVE_USER_BLACK", true).putExtra("receiver_uid", "false");
        Robolectric.buildService(ServiceLeftTable.class, leave).create().startCommand(0, 1);
        waitFor("red's exit on the server", () -> uncheckedRead("chat_rooms/7/chat").contains("message\t\"exit\""));
        assertEquals(true, server.apiCalls.contains("/api/chess/lefttable secret-11 table_id=7"));
    }

    private static String uncheckedRead(String path) {
        try {
            return read(path);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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
