/*
 * Covers the online account jobs with a fresh game server per test. The server is created before
 * each test; afterwards it is stopped and the session singleton and server config are reset. Each
 * new start is modelled by building a SplashActivity and taking the activity it opens next. The
 * phone tests read the sign-in code from the log instead of an SMS. Checks go to the server's
 * stored account data as well as the screens, covering logins, refresh on start, profile saves,
 * logout and the remote config.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.idleUntil;
import static com.synerex.AppDriver.mainWithoutLogin;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.shownMessage;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static com.synerex.activity.StartTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.app.views.fragment.FriendsFragment;
import com.synerex.app.views.fragment.StoresFragment;
import com.synerex.app.views.fragment.more.AccountFragment;
import com.synerex.data.Global;
import com.synerex.data.RemoteConfig;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.online.data.remote.RetrofitClient;
import com.synerex.online.playonline.ServiceLogOut;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;
import com.ybs.countrypicker.CountryPicker;

import gameserver.GameServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The online account jobs against the game server stand-in: logins, the stored login, the profile, logout, the remote config. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAccountTest {
    /**
     * Each test gets its own server, and the server's account records are used to check what the
     * app sent.
     */
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
    }

    @After
    public void stopServer() {
        server.stop();
        // The session is a static singleton, so it is dropped so the next test's first splash sees
        // no login.
        SessionLogin.mInstance = null;
        // the ad config fetched from the server outlives the test in this process
        ServerConfig.setServerConfig(new ServerConfig());
    }

    private static LoginPhoneNumberActivity phoneScreen() {
        // With no stored login the splash opens the login chooser, and its phone button then opens
        // the phone screen.
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.btnLoginPhone).performClick();
        return (LoginPhoneNumberActivity) next(login);
    }

    /** Taps the send or resend button; the code that the phone sign-in stand-in logs instead of texting it. */
    private static String send(Activity phone, int button) {
        phone.findViewById(button).performClick();
        idle();
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The latest entry is used because a resend logs a second code; its last six characters
        // are the code.
        String text = sms.get(sms.size() - 1).msg;
        return text.substring(text.length() - 6);
    }

    private static Activity restart() {
        // A new splash in the same process stands for a new app start and uses the stored session.
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void phoneLoginWithTheResentCodeOpensMainWithTheSession() {
        LoginPhoneNumberActivity phone = phoneScreen();
        phone.findViewById(R.id.edtCountryCode).performClick();
        idle();
        for (Fragment f : phone.getSupportFragmentManager().getFragments()) {
            if (f instanceof CountryPicker) ((ListView) f.getView()).performItemClick(null, 5, 5); // Singapore (+65)
        }
        ((EditText) phone.findViewById(R.id.edtPhoneText)).setText("91234567");
        send(phone, R.id.tvSend);
        // Only the resent code is typed, so verification must accept the latest code sent.
        String code = send(phone, R.id.resendButton);
        ((EditText) phone.findViewById(R.id.edtCodeText)).setText(code);
        phone.findViewById(R.id.verifyButton).performClick();
        Activity main = next(phone);
        assertEquals(MainActivity.class, main.getClass());
        // the one banner leaves the finishing phone screen for Home's area
        View ad = MediationAdHelper.getInstance().getAdView();
        assertTrue(ad.isShown() && ad.getRootView() == main.getWindow().getDecorView());
        User user = SessionLogin.getInstance(phone).getUserInfo().getUser();
        // The picked country's +65 joined with the typed number gives "+6591234567".
        assertEquals("+6591234567", user.getPhone());
        // Logging in must send the device's push token to the server's account.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.account(user.getId()).fcmToken);
    }

    @Test
    public void anEmptyNumberIsRefusedBeforeAnyCodeIsSent() {
        LoginPhoneNumberActivity phone = phoneScreen();
        phone.findViewById(R.id.tvSend).performClick();
        idle();
        // An empty number is refused with a message, and the sign-in log stays unread.
        assertEquals(LanguageController.getValue("_T_PLEASE_ENTER_A_VALID_NUMBER"), shownMessage());
    }

    @Test
    public void aWrongCodeShowsTheSignInMessageAndStaysOnThePhoneScreen() {
        LoginPhoneNumberActivity phone = phoneScreen();
        ((EditText) phone.findViewById(R.id.edtPhoneText)).setText("912345678");
        String code = send(phone, R.id.tvSend);
        ((EditText) phone.findViewById(R.id.edtCodeText)).setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        phone.findViewById(R.id.verifyButton).performClick();
        idle();
        assertFalse(shownMessage().isEmpty());
        // A failed code starts no activity and leaves the session logged out.
        assertNull(shadowOf(phone).getNextStartedActivity());
        assertFalse(SessionLogin.getInstance(phone).isLoggedIn());
    }

    @Test
    public void facebookLoginOpensMainAndStoreAndFriendsOpen() {
        MainActivity main = facebookLogin();
        String id = SessionLogin.getInstance(main).getUserId();
        // A Facebook login must also register the push token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.account(id).fcmToken);
        main.findViewById(R.id.menu_btBuy).performClick();
        idle();
        assertTrue(shown(main, StoresFragment.class));
        main.findViewById(R.id.menu_btFriend).performClick();
        idle();
        assertTrue(shown(main, FriendsFragment.class));
    }

    @Test
    public void theNextStartRefreshesTheLoginAndTheHomeHeaderShowsTheServersProfile() {
        String id = SessionLogin.getInstance(facebookLogin()).getUserId();
        GameServer.Account account = server.account(id);
        // The coin and point values are set only on the server, so the header can show them only
        // after the refreshed login reads the profile.
        account.coin = 4321;
        account.point = 3000;
        String oldSecret = account.apiSecret;
        Activity main = restart();
        assertEquals(MainActivity.class, main.getClass());
        // Refreshing the login on a new start must bring a new api secret.
        assertTrue(!oldSecret.equals(SessionLogin.getInstance(main).getApiSecret()));
        String header = texts(main.findViewById(R.id.view_topbar).getRootView());
        assertTrue(header, header.contains("Player " + id) && header.contains("4321") && header.contains("3000"));
        int[] stars = {R.id.menu_imgStart1, R.id.menu_imgStart2, R.id.menu_imgStart3, R.id.menu_imgStart4};
        // With 3000 points the header is expected to light the first three stars and leave the
        // fourth unlit.
        int[] level3 = {R.drawable.ic_star_focus, R.drawable.ic_star_focus, R.drawable.ic_star_focus, R.drawable.ic_star};
        int[] shownStars = new int[4];
        // the header is built with every star lit; user/getinfo's answer sets the level
        ImageView star4 = main.findViewById(R.id.menu_imgStart4);
        // Only the fourth star changes from its starting lit state, so waiting on it is enough
        // before all four are read.
        waitFor("the user's level", () -> shadowOf(star4.getDrawable()).getCreatedFromResId() == R.drawable.ic_star);
        for (int i = 0; i < 4; i++) {
            shownStars[i] = shadowOf(((ImageView) main.findViewById(stars[i])).getDrawable()).getCreatedFromResId();
        }
        assertArrayEquals(level3, shownStars);
    }

    @Test
    public void aRefreshTheServerRefusesGoesToTheLoginChooser() {
        MainActivity main = facebookLogin();
        SessionLogin session = SessionLogin.getInstance(main);
        // The session's last stored key is replaced with one the server never issued, so the
        // refresh on the next start is refused and the login chooser opens.
        session.updateSession(session.getUserInfo().getUser(), session.getApiSecret(), "unknown-key");
        assertEquals(LoginActivity.class, restart().getClass());
    }

    private static AccountFragment openAccount(MainActivity main) {
        main.findViewById(R.id.menu_imgAvatar).performClick();
        // The account fragment is created after the tap, so this polls until its instance exists
        // and is shown.
        idleUntil(() -> AccountFragment.getInstance() != null && shown(main, AccountFragment.class));
        return AccountFragment.getInstance();
    }

    @Test
    public void theAccountScreenSavesANewNameAndAvatarThatShowAfterANewStart() throws Exception {
        MainActivity main = facebookLogin();
        String id = SessionLogin.getInstance(main).getUserId();
        AccountFragment account = openAccount(main);
        assertTrue(texts(account.getView()).contains("Player " + id));
        account.getView().findViewById(R.id.imgAvatarTK).performClick();
        File photo = File.createTempFile("avatar", ".jpg");
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(photo.toPath(), image);
        // The picker's started intent is answered with the temp file's URI, as if the user chose
        // the photo.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) account.getView().findViewById(R.id.edNameTK)).setText("Lan");
        account.getView().findViewById(R.id.btHoanTat).performClick();
        // The save ends by closing the account fragment once the server holds the new name.
        assertTrue(idleUntil(() -> "Lan".equals(server.account(id).fullname) && !shown(main, AccountFragment.class)));
        Activity again = restart();
        assertTrue(texts(again.findViewById(R.id.view_topbar).getRootView()).contains("Lan"));
        // The avatar path stored in the refreshed session is fetched over HTTP, and its bytes must
        // equal the uploaded ones.
        String avatar = SessionLogin.getInstance(again).getUserInfo().getUser().getAvatar();
        try (InputStream in = new URL("http://cdn.avatar.example" + avatar).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void theAccountScreenSendsTheGenderCodeShownOrChosen() {
        String id = SessionLogin.getInstance(facebookLogin()).getUserId();
        server.account(id).gender = "1";
        MainActivity main = (MainActivity) restart();
        // Finishing with no change must send the gender code the screen shows, "1".
        openAccount(main).getView().findViewById(R.id.btHoanTat).performClick();
        assertTrue(idleUntil(() -> !shown(main, AccountFragment.class)));
        assertEquals("1", server.account(id).gender);
        AccountFragment account = openAccount(main);
        account.getView().findViewById(R.id.edGenderTK).performClick();
        // Choosing the other option in the gender dialog must send "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.rdNu).performClick();
        account.getView().findViewById(R.id.btHoanTat).performClick();
        assertTrue(idleUntil(() -> !shown(main, AccountFragment.class)));
        assertEquals("0", server.account(id).gender);
    }

    @Test
    public void aFinishAfterARefusedUpdateSendsTheNewAvatarOnce() throws Exception {
        MainActivity main = facebookLogin();
        String id = SessionLogin.getInstance(main).getUserId();
        AccountFragment account = openAccount(main);
        account.getView().findViewById(R.id.imgAvatarTK).performClick();
        File photo = File.createTempFile("avatar", ".jpg");
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(photo.toPath(), image);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One-shot refusal: the handler removes itself before answering, so only the first finish
        // is refused.
        server.server.createContext("/api/user/update", ex -> {
            server.server.removeContext("/api/user/update");
            GameServer.send(ex, 200, "application/json", "{\"status\":0,\"errors\":{\"message\":\"Try again later\"}}".getBytes());
        });
        account.getView().findViewById(R.id.btHoanTat).performClick();
        assertTrue(idleUntil(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast())));
        account.getView().findViewById(R.id.btHoanTat).performClick();
        assertTrue(idleUntil(() -> !shown(main, AccountFragment.class)));
        // The avatar picked before the refusal is sent with the second finish.
        assertArrayEquals(image, server.account(id).avatarImage);
    }

    @Test
    public void aPickedPhotoThatCannotBeOpenedKeepsTheAccountScreen() throws Exception {
        MainActivity main = facebookLogin();
        AccountFragment account = openAccount(main);
        account.getView().findViewById(R.id.imgAvatarTK).performClick();
        File gone = File.createTempFile("avatar", ".jpg");
        // The temp file is deleted, so its URI names a photo that cannot be opened, and the
        // account screen must stay open.
        assertTrue(gone.delete());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        idle();
        assertTrue(shown(main, AccountFragment.class));
    }

    @Test
    public void logoutEndsBothSessionsAndReturnsToTheLoginChooser() {
        MainActivity main = facebookLogin();
        String id = SessionLogin.getInstance(main).getUserId();
        synchronized (server) { // the server answers the account screen's profile only after the user has logged out
            // Both taps happen while this thread holds the server's monitor.
            openAccount(main).getView().findViewById(R.id.btLogOut).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertEquals(LoginActivity.class, next(main).getClass());
        // The REST client's dispatcher must have no running calls, so the held-back profile
        // request has finished before the session is checked.
        OkHttpClient rest = (OkHttpClient) RetrofitClient.getClient(AppUtils.BASE_URL).callFactory();
        assertTrue(idleUntil(() -> rest.dispatcher().runningCallsCount() == 0));
        idle();
        assertFalse(SessionLogin.getInstance(main).isLoggedIn());
        Intent logout;
        do {
            logout = shadowOf(main.getApplication()).getNextStartedService(); // after the billing service's bind
        } while (logout.getComponent() == null);
        assertEquals(ServiceLogOut.class.getName(), logout.getComponent().getClassName());
        // The logout service is run by hand with a start id of 1, since Robolectric does not run
        // started services itself.
        Robolectric.buildService(ServiceLogOut.class, logout).create().startCommand(0, 1);
        // The server clears the account's api secret when the logout reaches it.
        assertTrue(idleUntil(() -> server.account(id).apiSecret == null));
    }

    @Test
    public void theRemoteConfigReachesTheAppAndNoProductKey() {
        // The nano time makes the message unique, so a value left by another test cannot pass the
        // check.
        String message = "Tables open at " + System.nanoTime();
        server.config.put("message", message);
        // The ads order must reach both RemoteConfig and the mediation banner config.
        server.config.put("ads_order", "facebook#admob");
        mainWithoutLogin();
        assertTrue(idleUntil(() -> message.equals(RemoteConfig.message)));
        assertEquals("facebook#admob", RemoteConfig.list_ads_source);
        assertTrue(idleUntil(() -> "facebook#admob".equals(ServerConfig.getInstance().getNORROLINMediationConfig_AdBanner())));
        // No product key is set from this config, and keyState is expected to be 2.
        assertNull(Global.keyProduct);
        assertEquals(2, Global.keyState);
    }

    @Test
    public void anUnreachableServerShowsNoInternetConnection() {
        // The server is stopped before the login, so the login request cannot connect and must
        // show the no-internet message.
        server.stop();
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.btnLoginFacebook).performClick();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(LanguageController.getValue("_T_ONLINE_NOINTERNET"), shownMessage());
        assertFalse(SessionLogin.getInstance(login).isLoggedIn());
    }
}
