package com.synerex.app.views.fragment;

import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.idleUntil;
import static com.synerex.AppDriver.settle;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.SecondDevice;
import com.synerex.activity.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

/** The Friends tab against the game server stand-in, the other user a SecondDevice. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private GameServer server;
    private MainActivity main;
    private FriendsFragment friends;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
    }

    @After
    public void stopServer() {
        server.stop();
        SessionLogin.mInstance = null;
    }

    private void openFriends() {
        main = facebookLogin();
        main.findViewById(R.id.menu_btFriend).performClick();
        idle();
        friends = FriendsFragment.getInstance();
    }

    private RecyclerView users() {
        RecyclerView list = friends.getView().findViewById(R.id.rv_add_friend);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private void search(String name) {
        ((EditText) friends.getView().findViewById(R.id.ed_themban)).setText(name);
        settle(1);
        waitFor("the users found", () -> true);
    }

    @Test
    public void searchPagesThroughUsersAndSendsAFriendRequest() throws Exception {
        SecondDevice lan = new SecondDevice();
        for (int i = 0; i < 21; i++) new SecondDevice();
        openFriends();
        friends.getView().findViewById(R.id.fr_themban).performClick();
        waitFor("the first page", () -> users().getAdapter().getItemCount() > 0);
        assertEquals(20, users().getAdapter().getItemCount());
        settle(2);
        waitFor("the second page", () -> users().getAdapter().getItemCount() == 22);

        search("Player " + lan.id);
        waitFor("the one user found", () -> users().getAdapter().getItemCount() == 1);
        users().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAddDS).performClick();
        waitFor("the request sent", () -> LanguageController.getValue("_T_ADDED").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(users().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAddDS).isEnabled());
        Map<String, String> push = lan.pushes().get(0);
        String me = SessionLogin.getInstance(main).getUserId();
        assertEquals("16", push.get("type"));
        assertEquals(me, push.get("sender_id"));
        assertEquals(lan.id, push.get("receiver_id"));
        assertTrue(lan.call("user/getrequest").contains("\"user_name\":\"Player " + me + "\""));
    }
}
