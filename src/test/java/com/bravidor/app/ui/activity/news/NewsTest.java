/*
 * Drives the news tab of MainActivity under Robolectric against the local test server that Host
 * starts once for the class, with Host.restart run before each test. Each test opens the tab
 * through newsTab, then scrolls, drags or clicks and polls with Host.until until the list or the
 * next activity shows the expected state. The second test stops the shared server partway through
 * and starts it again in a finally block, so later tests still find it running.
 */
package com.bravidor.app.ui.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.stationList.StationListActivityTest;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news tab: adverts, station figures, articles with pull to refresh and paging, article pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is shared by every test in the class; the tests below stop it and start it
        // again through Host.
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void newsTabShowsAdvertsFiguresAndPagedArticles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView pull = newsTab(main);
        ListView list = pull.getRefreshableView();
        TextView stations = (TextView) list.findViewById(R.id.station_nums_rt);
        // The station count label is filled asynchronously and must become a positive integer with
        // no leading zero: "12" passes, while "0" and "" do not.
        assertTrue(Host.until(() -> stations.getText().toString().matches("[1-9]\\d*")));
        // The first child of news_slider is the container that holds the advert views, so a child
        // count above zero means at least one advert arrived.
        ViewGroup slider = (ViewGroup) ((ViewGroup) list.findViewById(R.id.news_slider)).getChildAt(0);
        assertTrue(Host.until(() -> slider.getChildCount() > 0));

        // Selecting the last row triggers paging. The count is one header row plus the articles,
        // so it must grow from 1 + 5 to 1 + 7.
        list.setSelection(list.getCount() - 1);
        assertTrue(Host.until(() -> list.getCount() == 1 + 7));
        list.setSelection(0);
        assertTrue(Host.until(() -> list.getFirstVisiblePosition() == 0));

        // A 490-pixel drag down from near the top pulls to refresh, which reloads from the first
        // page, so the count falls back to 1 + 5.
        StationListActivityTest.drag(pull, 490);
        assertTrue(Host.until(() -> list.getCount() == 1 + 5));

        // Position 0 is the header, so position 2 is the second article, and its page must load a
        // URL ending in article/2.
        list.performItemClick(null, 2, 2);
        NewsDetailsActivity details = Host.next(main);
        assertEquals("夏季充电安全提示", ((TextView) details.findViewById(R.id.news_title)
                .findViewById(R.id.tbv_title)).getText().toString());
        assertTrue(shadowOf((WebView) details.findViewById(R.id.news_detail_wv)).getLastLoadedUrl().endsWith("article/2"));

        // Tapping the first advert opens the same details activity, here loading article/1.
        slider.getChildAt(0).performClick();
        NewsDetailsActivity advert = Host.next(main);
        assertTrue(shadowOf((WebView) advert.findViewById(R.id.news_detail_wv)).getLastLoadedUrl().endsWith("article/1"));
    }

    @Test
    public void pullUpWithoutNetworkEndsAndLosesNoPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView pull = newsTab(main);
        ListView list = pull.getRefreshableView();

        // With the server down, reaching the end must start a load that fails and hides the
        // loading footer within a second of looper time.
        Host.server.stop();
        try {
            list.setSelection(list.getCount() - 1);
            runFor(1000);
            assertEquals(View.GONE, pull.getChildAt(2).getVisibility()); // the loading footer
        } finally {
            Host.startServer();
        }
        // The list goes back to the top and then to the end again to retry. The second page must
        // still arrive with 1 + 7 rows, so the failed attempt skipped no page.
        list.setSelection(0);
        assertTrue(Host.until(() -> list.getFirstVisiblePosition() == 0));
        list.setSelection(list.getCount() - 1);
        assertTrue(Host.until(() -> list.getCount() == 1 + 7));
    }

    /** Opens the news tab and waits for its header and first page of five articles. */
    private static PullToRefreshListView newsTab(MainActivity main) {
        main.findViewById(R.id.news_layout).performClick();
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.news_lv);
        assertTrue(Host.until(() -> pull.getRefreshableView().getCount() == 1 + 5));
        return pull;
    }

    /** Runs the main looper, its clock moving on too, for this much real time. */
    private static void runFor(int millis) {
        // Host.until serves only as a loop that keeps the looper running. Its result is ignored,
        // and the condition is just the wall clock passing end.
        long end = System.currentTimeMillis() + millis;
        Host.until(() -> System.currentTimeMillis() > end);
    }
}
