package com.synerex.activity;

import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.synerex.AppDriver;
import com.synerex.SecondDevice;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older menu from its launcher entry, logged in: its Battle item's auto-match push opens the battle screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderMenuAutoMatchTest {
    private GameServer server;

    @After
    public void stopServer() {
        server.stop();
        SessionLogin.mInstance = null;
    }

    @Test
    public void theAutoMatchPushOpensTheBattleScreen() throws Exception {
        server = AppDriver.server();
        AppDriver.startProviders();
        MainActivity main = AppDriver.facebookLogin();
        // a new start of the app from the older menu's entry: the MainActivity of the login is gone
        main.unregisterReceiver(main.notificationReceiver);
        ChineseChessMainActivity menu = AppDriver.olderMenu();
        AppDriver.clickText(menu.getWindow().getDecorView(), LanguageController.getValue("_T_BATTLE"));
        waitFor("the waiting dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        SecondDevice lan = new SecondDevice();
        lan.call("chess/automatch");
        waitFor("the battle screen", () -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(lan.id, shadowOf(menu).peekNextStartedActivity().getStringExtra("receiver_id"));
        assertEquals(PlayBattleOnlineActivity.class, AppDriver.next(menu).getClass());
    }
}
