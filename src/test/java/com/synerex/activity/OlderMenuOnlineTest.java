/*
 * Drives the older menu's online entry against a local game server. A second device joins room 1
 * and opens a table with filter 500. Only then does the user log in, open online play and tap that
 * table's row. The test expects PlayOnlineActivity on the non-red side and a join-table push sent
 * to the table's owner. The finally block stops the server and resets the session singleton and
 * server config, which are process-wide statics that would otherwise carry into later tests.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.clickText;
import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.olderMenu;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.SecondDevice;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older menu's online play by room against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderMenuOnlineTest {
    @Test
    public void playOnlineListsTheRoomsTablesAndARowSeatsTheUserAtItsGame() throws Exception {
        // Clearing the static session first makes the login below build a fresh session instead of
        // reusing one left by an earlier test in this process.
        SessionLogin.mInstance = null;
        GameServer server = AppDriver.server();
        try {
            // The owner's room join and new table must exist before the user opens online play, or
            // the room's list would have no 500 row to tap.
            SecondDevice owner = new SecondDevice();
            owner.call("chess/joinroom", "room_id", "1");
            owner.call("chess/newtable", "filter", "500");
            facebookLogin();
            ChineseChessMainActivity menu = olderMenu();
            ImageView star2 = menu.findViewById(R.id.menu_imgStart2);
            // The header starts with every star lit and the server's profile answer sets the
            // level, so an unlit second star shows that answer has arrived before online play is
            // opened.
            waitFor("the user's level", () -> shadowOf(star2.getDrawable()).getCreatedFromResId() == R.drawable.ic_star);
            assertTrue(clickText(menu.getWindow().getDecorView(), LanguageController.getValue("_T_MENU_ONLINE")));
            // The room's tables load asynchronously, so this polls until a shown text ends in 500;
            // texts() ends each view's text with a newline.
            waitFor("the room's tables", () -> texts(menu.getVfContent().getCurrentView()).contains("500\n"));

            assertTrue(clickText(menu.getVfContent().getCurrentView(), "500"));
            Activity play = next(menu);
            assertEquals(PlayOnlineActivity.class, play.getClass());
            // With a default of true, a missing extra also fails this check, so the intent must
            // carry isRed as false for the joining user.
            assertFalse(play.getIntent().getBooleanExtra("isRed", true));
            // The push type is compared as a string, so the enum-like constant is turned into text
            // with an empty-string prefix.
            assertEquals("" + PushNotificationType.joinTableType, owner.pushes().get(0).get("type"));
        } finally {
            // The server must stop even when an assertion fails, so its port and the static config
            // are freed for the next test.
            server.stop();
            SessionLogin.mInstance = null;
            ServerConfig.setServerConfig(new ServerConfig());
        }
    }
}
