/*
 * Drives the ranking screen under Robolectric against a local GameServer. Each test seeds other
 * accounts' points and coins on the server, logs in, opens the ranking and reads the rendered text
 * of one page. page() finds the ranking page fragment of a given class and waits until the
 * logged-in player's name appears. inOrder() then checks the order of the name and value pairs in
 * that text. The server is started before each test and stopped after it, and the SessionLogin
 * instance is cleared so the next test logs in afresh.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.clickText;
import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.olderMenu;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.SecondDevice;
import com.synerex.online.RankingCoinFragment;
import com.synerex.online.RankingTableFragment;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rankings by points and by coins (RankingActivity, from Home and from the older menu) against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    /**
     * Created anew for each test by startServer and stopped in stopServer; account(id) gives the
     * server-side record whose point and coin fields the tests set before logging in.
     */
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the static mInstance so the next test's getInstance call does not reuse this
        // test's login.
        SessionLogin.mInstance = null;
    }

    /** The texts of the ranking page of that class, once it lists the given name. */
    private static String page(Activity ranking, Class<? extends Fragment> cls, String name) {
        // A one-element array lets the lambda given to waitFor read the fragment the loop found;
        // the match is on the exact class, so a subclass of cls is not picked, and page[0] stays
        // null if nothing matches.
        Fragment[] page = new Fragment[1];
        for (Fragment f : ((RankingActivity) ranking).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == cls) page[0] = f;
        }
        // Waits because the ranking is filled from the server after the activity opens; the text
        // is read again once the wait returns.
        waitFor("the ranking", () -> texts(page[0].getView()).contains(name));
        return texts(page[0].getView());
    }

    /** The names appear in this order in the text. */
    private static boolean inOrder(String text, String... names) {
        // at holds the index of the previous name, starting below every valid index, and each name
        // must occur strictly after it. With text "A..B", A is at 0 > -1 and B at 3 > 0, giving
        // true; reversed, A at 0 <= 3 gives false. A missing name gives -1 and false. Only the
        // first occurrence of each name counts.
        int at = -1;
        for (String name : names) {
            if (text.indexOf(name) <= at) return false;
            at = text.indexOf(name);
        }
        return true;
    }

    @Test
    public void theRankingsFromHomeListPlayersByPointsAndByCoins() throws Exception {
        SecondDevice lan = new SecondDevice(), minh = new SecondDevice();
        server.account(lan.id).point = 3000;
        server.account(lan.id).coin = 200;
        server.account(minh.id).point = 500;
        server.account(minh.id).coin = 9000;
        MainActivity main = facebookLogin();
        String me = "Player " + SessionLogin.getInstance(main).getUserId();
        RecyclerView grid = StartTest.findGrid(main.findViewById(R.id.fl_tab_container));
        // The grid is measured and laid out by hand at 480 by 1600 pixels so that it creates view
        // holders; without layout there is no holder at position 5 to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        // Position 5 of the Home grid opens RankingActivity, which next() returns and page() casts
        // to.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        Activity ranking = next(main);
        String points = page(ranking, RankingTableFragment.class, me);
        // Each entry is a name and, on the next line, its value; by points lan (3000) comes before
        // minh (500), then the logged-in player with 0.
        assertTrue(points, inOrder(points, "Player " + lan.id + "\n3000", "Player " + minh.id + "\n500", me + "\n0"));
        ((TabLayout) ranking.findViewById(R.id.tabRanking)).getTabAt(1).select();
        String coins = page(ranking, RankingCoinFragment.class, me);
        // By coins the order is minh (9000), the player (1000), lan (200), so the fresh account
        // holds 1000 coins and 0 points.
        assertTrue(coins, inOrder(coins, "Player " + minh.id + "\n9000", me + "\n1000", "Player " + lan.id + "\n200"));
    }

    @Test
    public void theOlderMenusRankingItemListsPlayersByPoints() throws Exception {
        SecondDevice lan = new SecondDevice();
        server.account(lan.id).point = 3000;
        // Logging in creates the player's account, which then ranks after lan with 0 points.
        String me = "Player " + SessionLogin.getInstance(facebookLogin()).getUserId();
        ChineseChessMainActivity menu = olderMenu();
        // The older menu's ranking item is found by its localized label; the assertion fails if no
        // view shows that text.
        assertTrue(clickText(menu.getWindow().getDecorView(), LanguageController.getValue("_T_RANKING_TABLE")));
        String points = page(next(menu), RankingTableFragment.class, me);
        assertTrue(points, inOrder(points, "Player " + lan.id + "\n3000", me + "\n0"));
    }
}
