/*
 * Tests auto-match from the Home Battle item against a GameServer on a loopback port, with a
 * SecondDevice as the opponent. Before each test a new server starts, the manifest's providers are
 * created and the app logs in with Facebook up to MainActivity. After each test the server stops
 * and the session is cleared. queue() taps Battle and waits for the waiting dialog. Each test then
 * has a second user join, lets the wait run out, cancels, or stops the server before the tap.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.SecondDevice;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Auto-match from Home (Battle) against the game server stand-in, the opponent a SecondDevice. */
@RunWith(RobolectricTestRunner.class)
public class AutoMatchTest {
    private GameServer server;
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.server();
        AppDriver.startProviders();
        main = facebookLogin();
    }

    @After
    public void stopServer() {
        server.stop();
        // SessionLogin.mInstance is static and outlives a test; clearing it keeps the next test's
        // login from finding this test's session.
        SessionLogin.mInstance = null;
    }

    /** Taps Battle: the waiting dialog once the server has queued the user. */
    private Dialog queue() {
        AppDriver.clickText(main.getWindow().getDecorView(), LanguageController.getValue("_T_BATTLE"));
        // waitFor also runs the services the app started, and fails the test after fifteen
        // seconds.
        waitFor("the waiting dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void twoQueuedUsersAreMatchedAndTheBattleScreenOpens() throws Exception {
        Dialog waiting = queue();
        SecondDevice lan = new SecondDevice();
        // The second user joins the queue with a plain REST call, after the app's user, so it is
        // matched against that user.
        lan.call("chess/automatch");
        waitFor("the battle screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The intent is peeked, not taken, so AppDriver.next can still take it and start the
        // battle screen.
        Intent battle = shadowOf(main).peekNextStartedActivity();
        assertEquals(PlayBattleOnlineActivity.class, AppDriver.next(main).getClass());
        // The second user's first push carries the same table_id as the app's battle intent, so
        // both sides are tied to one table.
        Map<String, String> lans = lan.pushes().get(0);
        assertEquals(lans.get("table_id"), battle.getStringExtra("table_id"));
        assertEquals(lan.id, battle.getStringExtra("receiver_id"));
        assertTrue("the first queued plays red", battle.getBooleanExtra("isRed", false));
        assertFalse(waiting.isShowing());
    }

    @Test
    public void aUserLeftAloneIsToldNoOpponentWasFound() {
        // A half-second matching wait makes the not-found toast arrive well inside waitFor's
        // limit.
        server.autoMatchWaitMillis = 500;
        Dialog waiting = queue();
        waitFor("the not-found message", () -> LanguageController.getValue("_T_NOT_FIND_BATTLE").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(waiting.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCancelledUserIsNotMatched() throws Exception {
        Dialog waiting = queue();
        waiting.findViewById(R.id.btCancel).performClick();
        waitFor("the dialog closed", () -> !waiting.isShowing());
        SecondDevice lan = new SecondDevice();
        lan.call("chess/automatch");
        // One second with the clock running gives any match time to happen; an empty push list and
        // no started activity show that none was made.
        AppDriver.settle(1);
        assertTrue(lan.pushes().isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndNoWaitingDialog() {
        // With the server stopped before the tap, the automatch request cannot connect.
        server.stop();
        AppDriver.clickText(main.getWindow().getDecorView(), LanguageController.getValue("_T_BATTLE"));
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        Dialog last = ShadowDialog.getLatestDialog();
        // Only the waiting dialog has btCancel, so either no dialog was shown or the last one is
        // of another kind.
        assertTrue("no waiting dialog", last == null || last.findViewById(R.id.btCancel) == null);
    }
}
