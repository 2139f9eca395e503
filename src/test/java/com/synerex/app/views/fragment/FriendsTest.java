/*
 * Exercises the Friends tab end to end. A GameServer runs for each test, and each SecondDevice is
 * another user who calls the server's API and receives pushes. The app under Robolectric is logged
 * in through facebookLogin(). The helpers open the tab, send a request from another user, accept
 * it on its snackbar, open the requests page and lay out the user list so its rows exist. Each
 * test then checks the screen and also the server or the other user's pushes.
 */
package com.synerex.app.views.fragment;

import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.settle;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.SecondDevice;
import com.synerex.activity.MainActivity;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Friends tab against the game server stand-in, the other user a SecondDevice. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private GameServer server;
    /**
     * main is created lazily, once per test, by whichever helper runs first; friends is read from
     * FriendsFragment.getInstance() after the tab is clicked.
     */
    private MainActivity main;
    private FriendsFragment friends;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
        AppDriver.startProviders();
    }

    @After
    public void stopServer() {
        server.stop();
        SessionLogin.mInstance = null;
    }

    private void openFriends() {
        // Reuses the session that requestFrom or befriend already opened, so the request was sent
        // to this same user.
        if (main == null) main = facebookLogin();
        main.findViewById(R.id.menu_btFriend).performClick();
        idle();
        // Read only after idle() has let the tab's fragment work run.
        friends = FriendsFragment.getInstance();
    }

    private String me() {
        return SessionLogin.getInstance(main).getUserId();
    }

    /** The other user asks this one to be friends. */
    private void requestFrom(SecondDevice other) throws Exception {
        if (main == null) main = facebookLogin();
        // other invites the logged-in user through the server API, and a status of 1 in the JSON
        // reply means it was accepted. me() needs main, hence the login first.
        assertTrue(other.call("user/invitefriend", "friend_id", me()).contains("\"status\":1"));
    }

    /** The other user's request, accepted on the snackbar that its push shows. */
    private void befriend(SecondDevice other) throws Exception {
        requestFrom(other);
        View root = main.getWindow().getDecorView();
        // The request's push shows a snackbar whose action button has id btn_play; the search
        // starts at the decor view so it is found wherever the snackbar is attached.
        waitFor("the request's snackbar", () -> root.findViewById(R.id.btn_play) != null);
        root.findViewById(R.id.btn_play).performClick();
        // The accept is done once a toast names the new friend; String.valueOf turns a missing
        // toast text into "null" so contains() cannot throw.
        waitFor("the new friend's toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Player " + other.id));
    }

    /** The page of friend requests, with the other user's request in it. */
    private View requestPage(SecondDevice from) {
        // fr_loimoi opens the requests page, and the wait covers loading the list from the server.
        friends.getView().findViewById(R.id.fr_loimoi).performClick();
        waitFor("the request listed", () -> texts(friends.getView()).contains("Player " + from.id));
        // Only one request is pending, so the first tvNameLM is its name, and its parent is the
        // row that holds the accept and decline buttons.
        View row = friends.getView().findViewById(R.id.tvNameLM);
        return (View) row.getParent();
    }

    private RecyclerView users() {
        RecyclerView list = friends.getView().findViewById(R.id.rv_add_friend);
        // Measured and laid out on every call so that findViewHolderForAdapterPosition has rows
        // bound from the adapter's current items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private void search(String name) {
        ((EditText) friends.getView().findViewById(R.id.ed_themban)).setText(name);
        // settle(1) follows the text change so the search it starts can run before the caller's
        // waits.
        settle(1);
    }

    @Test
    public void searchPagesThroughUsersAndSendsAFriendRequest() throws Exception {
        SecondDevice lan = new SecondDevice();
        // lan plus 21 others make 22 users, two more than the 20 on the first page.
        for (int i = 0; i < 21; i++) new SecondDevice();
        openFriends();
        friends.getView().findViewById(R.id.fr_themban).performClick();
        waitFor("the first page", () -> users().getAdapter().getItemCount() > 0);
        assertEquals(20, users().getAdapter().getItemCount());
        // settle(2) gives the list time to load its second page, after which all 22 users are
        // shown.
        settle(2);
        waitFor("the second page", () -> users().getAdapter().getItemCount() == 22);

        // Searching for lan's exact name narrows the list to that one user.
        search("Player " + lan.id);
        waitFor("the one user found", () -> users().getAdapter().getItemCount() == 1);
        users().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAddDS).performClick();
        waitFor("the request sent", () -> LanguageController.getValue("_T_ADDED").equals(ShadowToast.getTextOfLatestToast()));
        // Once the request is sent, the row's add button is disabled.
        assertFalse(users().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAddDS).isEnabled());
        Map<String, String> push = lan.pushes().get(0);
        // lan receives the request as a push of type "16", carrying both users' ids.
        assertEquals("16", push.get("type"));
        assertEquals(me(), push.get("sender_id"));
        assertEquals(lan.id, push.get("receiver_id"));
        // On the server, lan's pending requests include one from the logged-in player.
        assertTrue(lan.call("user/getrequest").contains("\"user_name\":\"Player " + me() + "\""));
    }

    @Test
    public void comingBackToTheUsersPageListsEveryUserAgain() throws Exception {
        for (int i = 0; i < 22; i++) new SecondDevice();
        openFriends();
        friends.getView().findViewById(R.id.fr_themban).performClick();
        waitFor("the first page", () -> users().getAdapter().getItemCount() > 0);
        settle(2);
        waitFor("the second page", () -> users().getAdapter().getItemCount() == 22);
        settle(2);
        // Going to the friend list and back to the users page must reload from the first page; the
        // final count of exactly 22 rules out both a partial list and a doubled one.
        friends.getView().findViewById(R.id.fr_danhsach).performClick();
        friends.getView().findViewById(R.id.fr_themban).performClick();
        waitFor("the first page again", () -> users().getAdapter().getItemCount() > 0);
        settle(2);
        // A layout pass on its own, then another settle, gives any further page load a chance to
        // run before the count is checked.
        users();
        settle(2);
        assertEquals(22, users().getAdapter().getItemCount());
    }

    @Test
    public void aSearchThatFindsNobodyEmptiesTheListAndAnEmptySearchListsEveryoneAgain() throws Exception {
        SecondDevice lan = new SecondDevice();
        openFriends();
        friends.getView().findViewById(R.id.fr_themban).performClick();
        // Only lan exists besides the player, so the unfiltered list has one row.
        waitFor("the users", () -> users().getAdapter().getItemCount() == 1);
        search("nobody of that name");
        waitFor("an empty list", () -> users().getAdapter().getItemCount() == 0);
        // An empty query lists every user again rather than none.
        search("");
        waitFor("everyone again", () -> users().getAdapter().getItemCount() == 1);
        assertTrue(texts(users()).contains("Player " + lan.id));
    }

    @Test
    public void aFriendsRowShowsTheProfileWhoseButtonUnfriends() throws Exception {
        SecondDevice lan = new SecondDevice();
        // The 3000 points let the profile's wait tell when its data has come from the server.
        server.account(lan.id).point = 3000;
        befriend(lan);
        openFriends();
        waitFor("the friend listed", () -> texts(friends.getView()).contains("Player " + lan.id));
        assertTrue(AppDriver.clickText(friends.getView(), "Player " + lan.id));
        // Clicking the friend's row opens a dialog, taken here as the latest one Robolectric
        // recorded.
        Dialog profile = ShadowDialog.getLatestDialog();
        waitFor("the profile", () -> texts(profile.getWindow().getDecorView()).contains("3000"));
        assertTrue(texts(profile.getWindow().getDecorView()).contains("Player " + lan.id));
        profile.findViewById(R.id.btnUnFriend).performClick();
        waitFor("the list without the friend", () -> !texts(friends.getView()).contains("Player " + lan.id));
        // After unfriending, the friend list the server returns to lan no longer holds the
        // player's id, and lan's last push has type "18".
        assertFalse(lan.call("chess/friendsinroom", "mode_get", "1").contains(me()));
        List<Map<String, String>> pushes = lan.pushes();
        assertEquals("18", pushes.get(pushes.size() - 1).get("type"));
    }

    @Test
    public void acceptingARequestMakesBothFriends() throws Exception {
        SecondDevice lan = new SecondDevice();
        requestFrom(lan);
        openFriends();
        // Accepting from the requests page removes the row, makes the player lan's friend on the
        // server, and sends lan a push of type "17".
        requestPage(lan).findViewById(R.id.imgAcepted).performClick();
        waitFor("the request gone", () -> !texts(friends.getView()).contains("Player " + lan.id));
        assertTrue(lan.call("chess/friendsinroom", "mode_get", "1").contains("Player " + me()));
        assertEquals("17", lan.pushes().get(0).get("type"));
        // Reopening the friend list shows the new friend.
        friends.getView().findViewById(R.id.fr_danhsach).performClick();
        waitFor("the new friend listed", () -> texts(friends.getView()).contains("Player " + lan.id));
    }

    @Test
    public void aRequestsNotificationOpensTheApp() throws Exception {
        requestFrom(new SecondDevice());
        // The request's push also posts a system notification whose tap intent must be set.
        NotificationManager tray = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the request's notification", () -> !shadowOf(tray).getAllNotifications().isEmpty());
        assertNotNull(shadowOf(tray).getAllNotifications().get(0).contentIntent);
    }

    @Test
    public void decliningARequestDropsIt() throws Exception {
        SecondDevice lan = new SecondDevice();
        requestFrom(lan);
        openFriends();
        // Declining removes the row and sends lan no push; afterwards lan can send a new request
        // with status 1.
        requestPage(lan).findViewById(R.id.imgNotAcepted).performClick();
        waitFor("the request gone", () -> !texts(friends.getView()).contains("Player " + lan.id));
        assertTrue(lan.call("user/invitefriend", "friend_id", me()).contains("\"status\":1"));
        assertTrue(lan.pushes().isEmpty());
    }

    @Test
    public void theFriendListRefreshesWhenARequestIsAcceptedOnTheOtherDevice() throws Exception {
        SecondDevice lan = new SecondDevice();
        openFriends();
        String secret = SessionLogin.getInstance(main).getApiSecret();
        // The player sends the request through the app's HTTP service with the session's API
        // secret, so no screen is involved; status 1 means the server stored it.
        assertEquals(1, (int) AppUtils.postSoService().inviteFriend(secret, Integer.parseInt(lan.id)).execute().body().getStatus());
        // lan reads the pending request's id and accepts it with respond 1; the open Friends tab
        // must then list lan without any tap.
        String request = SecondDevice.field(lan.call("user/getrequest"), "id");
        lan.call("user/respondrequest", "requestId", request, "respond", "1");
        waitFor("the new friend listed", () -> texts(friends.getView()).contains("Player " + lan.id));
    }
}
