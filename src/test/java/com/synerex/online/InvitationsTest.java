/*
 * Drives match invitations between the logged-in app and a SecondDevice called lan, with both
 * users on a local game server. logIn builds the server, the providers, lan, the logged-in Home
 * screen and the user's id; stopServer tears the server and static session down after each test.
 * The app's side is seen through shown views, toasts and the activities started on the
 * Application. The other side is seen through lan's pushes, which are gathered in lanPushes.
 * nextGame() takes the started PlayOnlineActivity intent whose extras tell the seat and table.
 */
package com.synerex.online;

import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.settle;
import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.MainApplication;
import com.synerex.SecondDevice;
import com.synerex.activity.MainActivity;
import com.synerex.activity.PlayOnlineActivity;
import com.synerex.constant.RespondRequestType;
import com.synerex.data.Global;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.online.playonline.pushnotification.DiaLogMoiChoiActivity;
import com.synerex.session.SessionLogin;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invitations to a match against the game server stand-in, the other user a SecondDevice. */
@RunWith(RobolectricTestRunner.class)
public class InvitationsTest {
    /**
     * Set fresh in logIn for each test and stopped in stopServer.
     */
    private GameServer server;
    private MainActivity main;
    /**
     * The user's id on the server: the target of lan's invitations and the expected red or black
     * user in the server's answers.
     */
    private String me;
    private SecondDevice lan;
    /**
     * Grows over a test, because each call to lan.pushes() adds only what it returns at that
     * moment.
     */
    private final List<Map<String, String>> lanPushes = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        server = AppDriver.server();
        AppDriver.startProviders();
        lan = new SecondDevice();
        main = facebookLogin();
        me = SessionLogin.getInstance(main).getUserId();
    }

    @After
    public void stopServer() {
        server.stop();
        // The login session is static; resetting it keeps the next test from starting logged in.
        SessionLogin.mInstance = null;
    }

    /** The shown view with this id under the activity's window, or null. */
    private View shown(int id) {
        View v = main.getWindow().getDecorView().findViewById(id);
        // isShown requires the view and all its ancestors to be visible, so a view inside a hidden
        // snackbar or tab counts as absent.
        return v != null && v.isShown() ? v : null;
    }

    /** The game screen the app starts, from any of its contexts. */
    private static Intent nextGame() {
        Application app = ApplicationProvider.getApplicationContext();
        waitFor("the game screen", () -> {
            // peek leaves the intent queued until it is the game screen; getNextStartedActivity
            // then takes it off the queue, so later checks see only activities started afterwards.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(PlayOnlineActivity.class.getName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first push of this type that the second device got (its pushes are kept as they are fetched). */
    private Map<String, String> lanPush(int type) {
        try {
            lanPushes.addAll(lan.pushes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        for (Map<String, String> push : lanPushes) {
            // Pushes are scanned in arrival order, so the first push of the type wins.
            if (push.get("type").equals("" + type)) return push;
        }
        return null;
    }

    @Test
    public void aFriendInvitedFromTheFriendListAcceptsAndBothSitAtTheTable() throws Exception {
        // A friend request comes first; accepting it through the snackbar puts lan in the friend
        // list with an invite button.
        lan.call("user/invitefriend", "friend_id", me);
        waitFor("the friend request's snackbar", () -> shown(R.id.btn_play) != null);
        shown(R.id.btn_play).performClick();
        main.findViewById(R.id.menu_btFriend).performClick();
        idle();
        waitFor("the friend list", () -> shown(R.id.btn_invite_play) != null);
        shown(R.id.btn_invite_play).performClick();
        waitFor("the invitation", () -> lanPush(PushNotificationType.InviteToMatchType) != null);
        // lan agrees to the match by sending back the request id from the invitation push.
        String answer = lan.call("chess/respondrequest", "requestId", lanPush(PushNotificationType.InviteToMatchType).get("request_id"),
                "respond", "" + RespondRequestType.Agree.getCode());
        // The inviter takes red and the invited user black.
        assertEquals(me, SecondDevice.field(answer, "red_user"));
        assertEquals(lan.id, SecondDevice.field(answer, "black_user"));
        Intent game = nextGame();
        // The game screen must open on the server's table, whose id arrives as text and is parsed
        // to long for the comparison.
        assertEquals(Long.parseLong(SecondDevice.field(answer, "id")), game.getLongExtra("table_id", 0));
        assertTrue(game.getBooleanExtra("isRed", false));
        // the table is full now: a second invitation is refused with the server's message
        shown(R.id.btn_invite_play).performClick();
        waitFor("the refusal", () -> "The table is full.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A third user takes the black seat of the second device's table, by an invitation of its own. */
    private void fillLansTable() throws IOException {
        SecondDevice third = new SecondDevice();
        lan.call("chess/invitefriend", "friend_id", third.id);
        // The third device is new, so its first push is lan's invitation; answering it with
        // respond 1 fills the black seat.
        third.call("chess/respondrequest", "requestId", third.pushes().get(0).get("request_id"), "respond", "1");
    }

    @Test
    public void anInvitationInFrontShowsTheSnackbarAndAcceptingOpensTheGame() throws Exception {
        lan.call("chess/invitefriend", "friend_id", me);
        waitFor("the invitation's snackbar", () -> shown(R.id.btn_play) != null);
        // The snackbar text is "Player ", the inviter's id, a space and the translated invite
        // phrase.
        assertEquals("Player " + lan.id + " " + LanguageController.getValue("_T_INVITE_PLAY_CHESS"),
                ((TextView) shown(R.id.tvDesc)).getText().toString());
        shown(R.id.btn_play).performClick();
        Intent game = nextGame();
        // The accepting user sits black, so isRed must be false; the default true makes a missing
        // extra fail.
        assertFalse(game.getBooleanExtra("isRed", true));
        waitFor("the inviter told", () -> lanPush(PushNotificationType.AcceptMatchType) != null);
        // The inviter's AcceptMatch push carries the same table id as the game screen's extra.
        assertEquals(lanPush(PushNotificationType.AcceptMatchType).get("table_id"), "" + game.getLongExtra("table_id", 0));
    }

    @Test
    public void acceptingAnInvitationToATableFilledMeanwhileShowsTheServersMessage() throws Exception {
        lan.call("chess/invitefriend", "friend_id", me);
        waitFor("the invitation's snackbar", () -> shown(R.id.btn_play) != null);
        // The table is filled after the snackbar appears and before the user accepts, so the
        // server refuses the acceptance.
        fillLansTable();
        shown(R.id.btn_play).performClick();
        waitFor("the refusal", () -> "The table is full.".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal, no activity has been started.
        assertNull(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    }

    @Test
    public void anInvitationWhileTheAppIsNotInFrontOpensTheInviteDialogWhoseAcceptOpensTheGame() throws Exception {
        // With the app marked as paused, an invitation has to open the invite dialog activity
        // instead of the snackbar.
        MainApplication.getInstance().appInPauseState();
        // in a process that the push started, no activity has set the app's static state
        CommonUtils.mContext = null;
        SessionLogin.mInstance = null;
        Global.editor = null;
        lan.call("chess/invitefriend", "friend_id", me);
        Application app = ApplicationProvider.getApplicationContext();
        waitFor("the invite dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DiaLogMoiChoiActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(shown(R.id.btn_play));
        // The activity shows its content as a dialog, fetched through ShadowDialog as the latest
        // one.
        Robolectric.buildActivity(DiaLogMoiChoiActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvContentMoiChoi)).getText().toString().startsWith("Player " + lan.id));
        // The agree button must open the game with the user as black and tell lan through an
        // AcceptMatch push.
        dialog.findViewById(R.id.btDongYMoiChoi).performClick();
        Intent game = nextGame();
        assertFalse(game.getBooleanExtra("isRed", true));
        waitFor("the inviter told", () -> lanPush(PushNotificationType.AcceptMatchType) != null);
    }

    @Test
    public void theInviteDialogShowsTheServersMessageForATableFilledMeanwhile() throws Exception {
        MainApplication.getInstance().appInPauseState();
        lan.call("chess/invitefriend", "friend_id", me);
        Application app = ApplicationProvider.getApplicationContext();
        waitFor("the invite dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(DiaLogMoiChoiActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The table is filled while the dialog is open, before its agree button is pressed.
        fillLansTable();
        ShadowDialog.getLatestDialog().findViewById(R.id.btDongYMoiChoi).performClick();
        waitFor("the refusal", () -> "The table is full.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Home, Play with friends (the user's room, once the server's points have picked it), its invitations tab: the list. */
    private RecyclerView invitations() {
        ImageView star2 = main.findViewById(R.id.menu_imgStart2);
        // The room behind "Play online" is only chosen once the second star shows the user's
        // level.
        waitFor("the user's level", () -> shadowOf(star2.getDrawable()).getCreatedFromResId() == R.drawable.ic_star);
        AppDriver.clickText(main.getWindow().getDecorView(), LanguageController.getValue("_T_MENU_ONLINE"));
        waitFor("the invitations tab", () -> shown(R.id.tvInvite) != null);
        shown(R.id.tvInvite).performClick();
        RecyclerView list = main.getWindow().getDecorView().findViewById(R.id.mRecyclerView);
        // The list needs a size and a layout before any view holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void theInvitationsListShowsAnInvitationWhoseButtonOpensTheGame() throws Exception {
        lan.call("chess/invitefriend", "friend_id", me);
        RecyclerView list = invitations();
        // The invitation is fetched asynchronously, so the test waits until the adapter holds
        // exactly one item.
        waitFor("the invitation listed", () -> list.getAdapter().getItemCount() == 1);
        // Laid out again now that the item exists, so the holder for position 0 is created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Player " + lan.id + " " + LanguageController.getValue("_T_INVITE_PLAY_CHESS"),
                ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The row's play button must open the game with the user as black.
        row.findViewById(R.id.btnPlay).performClick();
        assertFalse(nextGame().getBooleanExtra("isRed", true));
    }

    @Test
    public void aRefusedInvitationIsGoneFromTheList() throws Exception {
        lan.call("chess/invitefriend", "friend_id", me);
        waitFor("the invitation's snackbar", () -> shown(R.id.btn_play) != null);
        // The snackbar's reject button declines the invitation.
        shown(R.id.btn_reject).performClick();
        settle(1);
        invitations();
        // After the rejection the invitations tab shows its empty-list text instead of rows.
        waitFor("the empty list", () -> shown(R.id.tvNoData) != null);
        assertEquals(LanguageController.getValue("_T_NO_INVITE_PLAY"), ((TextView) shown(R.id.tvNoData)).getText().toString());
        // A rejection sends lan no AcceptMatch push.
        assertNull(lanPush(PushNotificationType.AcceptMatchType));
    }
}
