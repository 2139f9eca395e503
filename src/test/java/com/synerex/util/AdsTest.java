/*
 * Robolectric tests that drive the app's ads as a user meets them and check them through visible
 * views and through counted lines of captured output. Each test starts Home without login, or the
 * ad library's sample activity, lets the main looper settle, then acts and asserts. Store
 * purchases and the server config live on in the process, so the tests that change them restore
 * them in finally.
 */
package com.synerex.util;

import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.idleUntil;
import static com.synerex.AppDriver.mainWithoutLogin;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.recordOutput;
import static com.synerex.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.garvevo.adtechmobile.ADTBannerView;
import com.garvevo.adtechmobile.ADTInterstitial;
import com.garvevo.adtechmobile.ADTNativeAd;
import com.garvevo.adtechmobile.loader.AdConfigCache;
import com.garvevo.adtechmobile.loader.AdType;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.MainApplication;
import com.synerex.activity.MainActivity;
import com.synerex.activity.MoreAppActivity;
import com.synerex.android.billing.utils.IabHelper;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ads as a user meets them: banner, remove-ads, rewarded video, the garvevo waterfall, more apps, the ad library's sample app. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * JUnit builds a fresh instance for each test method, so this stream is created anew per test;
     * count reads only what it captured.
     */
    private final ByteArrayOutputStream printed = recordOutput();

    private int count(String line) {
        // Pattern.quote makes the brackets in "[ad] ..." literal, and limit -1 keeps trailing
        // empty pieces, so pieces minus one is the occurrence count: "a[ad] x[ad] x" split on
        // "[ad] x" gives ["a","",""], so 3-1=2; without -1 the trailing empties would be dropped.
        return printed.toString().split(java.util.regex.Pattern.quote(line), -1).length - 1;
    }

    /**
     * isShown is false if the view or any ancestor is not visible, so a match counts only when the
     * whole path to the matching TextView is on screen; the text must be equal, not merely
     * contained.
     */
    private static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void bannerAtTheBottomOfHomeAndNoAdsAfterRemoveAds() {
        MainActivity main = mainWithoutLogin();
        settle(2);
        View ad = MediationAdHelper.getInstance().getAdView();
        // The banner must sit directly inside the relax banner container of Home.
        assertEquals(R.id.id_bgr_banner_relax, ((View) ad.getParent()).getId());
        assertTrue(shows(ad, "Test Ad"));
        assertTrue(count("[ad] AdMob banner shown") > 0);

        // the remove-ads purchase, as the store reports it at the next start
        IabHelper.recordPurchaseForTest("com.somestudio.ccmonline.removeads", main.getString(R.string.payload_iab));
        try {
            main = mainWithoutLogin();
            settle(2);
            assertTrue(AdsUtils.isRemoveAds());
            assertNull(MediationAdHelper.getInstance().getAdView());
            assertFalse(shows(main.getWindow().getDecorView(), "Test Ad"));
            // Baseline taken before the request; an unchanged count after showAdsFull proves no
            // interstitial was shown.
            int interstitials = count("interstitial shown");
            AdsUtils.showAdsFull();
            settle(1);
            assertEquals(interstitials, count("interstitial shown"));
        } finally {
            // In finally so a failing assertion cannot leave remove-ads on for later tests.
            IabHelper.resetForTest();
        }
    }

    @Test
    public void theRewardedVideoCallsBackWatched() {
        mainWithoutLogin();
        settle(2);
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        final boolean[] watched = {false};
        MediationAdHelper.getInstance().showRewardedVideo(() -> watched[0] = true);
        settle(1);
        assertTrue(watched[0]);
        assertEquals(1, count("[ad] AdMob rewarded video rewarded"));
    }

    @Test
    public void theNextStartWorksAfterAVideoAskedForWithNoneReady() {
        mainWithoutLogin();
        settle(2);
        final int[] watched = {0};
        MediationAdHelper.getInstance().showRewardedVideo(() -> watched[0]++);
        // asked again while the first one plays: none is ready
        MediationAdHelper.getInstance().showRewardedVideo(() -> watched[0]++);
        settle(1);
        mainWithoutLogin();
        settle(2);
        MediationAdHelper.getInstance().showRewardedVideo(() -> watched[0]++);
        settle(1);
        // Two rewards: the first request and the one after the restart; the second, made while
        // none is ready, gives none.
        assertEquals(2, watched[0]);
    }

    @Test
    public void theNextStartWorksAfterAnInterstitialWhenNetworksTakeTurns() throws Exception {
        GameServer server = AppDriver.server();
        // Put on the server before the start so that start fetches it; idleUntil then waits until
        // the client holds the value.
        server.config.put("recirculateAdNetworkEnable", 1);
        try {
            mainWithoutLogin();
            assertTrue(idleUntil(() -> ServerConfig.getInstance().getRecirculateAdNetworkEnable() == 1));
            settle(2);
            AdsUtils.showAdsFull();
            settle(1);
            assertEquals(1, count("[ad] AdMob interstitial shown"));
            mainWithoutLogin();
            settle(2);
            assertTrue(shows(MediationAdHelper.getInstance().getAdView(), "Test Ad"));
        } finally {
            server.stop();
            // The installed config outlives the test in this process, so a new empty one is
            // installed.
            ServerConfig.setServerConfig(new ServerConfig());
        }
    }

    @Test
    public void theGarvevoWaterfallFallsThroughToAFilledNetwork() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AdConfigCache cache = AdConfigCache.Companion.getInstance();
        // The first entry's sdk "other" yields no ad, so the waterfall must fall through to the
        // "fb" entry, which the Facebook count checks.
        cache.saveWaterfall(context, AdType.INTERSTITIAL, new JSONArray("[{\"sdk\":\"other\",\"ad_id\":\"1\"},{\"sdk\":\"fb\",\"ad_id\":\"2\"}]"));
        ADTInterstitial interstitial = MainApplication.getInstance().adtInterAd;
        interstitial.request();
        settle(1);
        assertTrue(interstitial.isReady());
        interstitial.show();
        idle();
        assertEquals(1, count("[ad] Facebook interstitial shown"));

        cache.saveWaterfall(context, AdType.NATIVE, new JSONArray("[{\"sdk\":\"fb\",\"ad_id\":\"3\"},{\"sdk\":\"gad\",\"ad_id\":\"4\"}]"));
        ADTNativeAd nativeAd = new ADTNativeAd(context);
        nativeAd.request();
        settle(1);
        assertEquals("Test Ad", nativeAd.getHeadline());

        // Same fall-through for the banner: "other" first, then "gad", whose AdMob view becomes
        // the banner's first child.
        cache.saveWaterfall(context, AdType.BANNER, new JSONArray("[{\"sdk\":\"other\",\"ad_id\":\"5\"},{\"sdk\":\"gad\",\"ad_id\":\"6\"}]"));
        ADTBannerView banner = new ADTBannerView(context);
        banner.request();
        settle(1);
        assertEquals(1, count("[ad] AdMob banner loaded"));
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void moreAppsListsTheAppsOfTheServersConfig() throws Exception {
        GameServer server = AppDriver.server();
        server.config.put("listMoreApp", List.of(Map.of("notificationId", 7, "appId", "com.example.gomoku", "title", "Gomoku"),
                Map.of("notificationId", 8, "appId", "com.example.reversi", "title", "Reversi"), Map.of("notificationId", 9, "appId", "com.example.checkers", "title", "Checkers")));
        try {
            // the config the first start fetched is the one the next start's Home is built from
            mainWithoutLogin();
            // Waits until the first start has installed all three apps; the second start then
            // builds Home from them.
            assertTrue(idleUntil(() -> ServerConfig.getInstance().getListMoreApp().size() == 3));
            MainActivity main = mainWithoutLogin();
            RecyclerView grid = find(main.findViewById(R.id.fl_tab_container), RecyclerView.class);
            assertEquals("the seven items and More apps", 8, grid.getAdapter().getItemCount());
            // RecyclerView creates view holders only during layout; without measure and layout
            // findViewHolderForAdapterPosition returns null. Position 7 is the last of the eight
            // items, More apps.
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 1600);
            grid.findViewHolderForAdapterPosition(7).itemView.performClick();
            Activity moreApps = next(main);
            assertTrue(moreApps instanceof MoreAppActivity);
            // One pager page per configured app, so 3.
            assertEquals(3, ((ViewPager) moreApps.findViewById(R.id.vpListApp)).getAdapter().getCount());
            assertTrue(shows(moreApps.getWindow().getDecorView(), "Gomoku"));
        } finally {
            server.stop();
            // the installed config outlives the test in this process
            ServerConfig.setServerConfig(new ServerConfig());
        }
    }

    @Test
    public void theSampleAppRowsDoTheirJobs() {
        // setup and visible run the sample activity's lifecycle and attach its window, so isShown
        // can be true.
        Activity sample = Robolectric.buildActivity(com.norrolin.ppclinkads.sample.android.activity.MainActivity.class).setup().visible().get();
        settle(2);
        assertTrue(shows(sample.getWindow().getDecorView(), "Test Ad"));
        ListView rows = find(sample.getWindow().getDecorView(), ListView.class);
        // Row 0 toggles the banner: the first click hides it, the second shows it again.
        click(rows, 0);
        assertFalse("banner hidden", shows(sample.getWindow().getDecorView(), "Test Ad"));
        click(rows, 0);
        assertTrue("banner shown again", shows(sample.getWindow().getDecorView(), "Test Ad"));
        // Rows 1 to 3 each force an interstitial, so the running count equals the row number: 1,
        // 2, 3.
        for (int row = 1; row <= 3; row++) {
            click(rows, row);
            assertEquals("forced interstitial of row " + row, row, count("[ad] AdMob interstitial shown"));
        }
        click(rows, 4);
        assertEquals("constrained interstitial", 4, count("[ad] AdMob interstitial shown"));
        // A second click on row 4 within the config's interval leaves the count at 4.
        click(rows, 4);
        assertEquals("not again within the config's interval", 4, count("[ad] AdMob interstitial shown"));
        // "Native Mopub Ad" checks the connection; "Remove Ads" refreshes the native slot: the banner stays
        click(rows, 5);
        click(rows, 6);
        assertTrue(shows(sample.getWindow().getDecorView(), "Test Ad"));
    }

    private static void click(ListView rows, int row) {
        // The position and the id passed are both row; getChildAt(row) matches position row only
        // while the list is scrolled to its top. Each click settles so its ad callbacks run before
        // the next assertion.
        rows.performItemClick(rows.getChildAt(row), row, row);
        settle(1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first in child order; returns the first match, the view itself before its
        // children, or null if none. Visibility is not checked.
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
