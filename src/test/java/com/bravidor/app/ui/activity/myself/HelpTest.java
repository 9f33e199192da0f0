/*
 * Drives the help screens reached from the mine tab of MainActivity. It runs against the test
 * server that Host starts once per class, and calls Host.restart before each test. The paging test
 * opens each help entry through open, which clicks the entry, takes the UseHelp2Activity it
 * started, checks the title bar and returns the inner ListView. The charge list is scrolled once
 * with the server stopped and once after it restarts, so the second page has to load after a
 * failed attempt. A second test builds UseHelpActivity directly and checks the URL its WebView
 * last loaded.
 */
package com.bravidor.app.ui.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three help entries of the mine tab: the questions and answers of each type, paged by ten. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void eachHelpEntryListsItsQuestionsWithPaging() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The help entries live on the mine tab, so that tab is opened before any entry is
        // clicked.
        main.findViewById(R.id.mine_layout).performClick();

        ListView charge = open(main, R.id.help_charge_tv, "关于充电问题");
        assertTrue(Host.until(() -> charge.getCount() == 10));
        assertEquals("如何开始充电?", ((TextView) charge.getChildAt(0).findViewById(R.id.help_question_tv)).getText().toString());
        // With the server stopped before the last row is selected, loading the next page fails;
        // that must show the no-connection toast instead of adding rows.
        Host.server.stop();
        charge.setSelection(charge.getCount() - 1);
        assertTrue(Host.toastIs(main.getString(R.string.error_network_noconnect)));
        Host.startServer();
        // The touches go to the list's parent, the pull-to-refresh view, because open returned
        // only its inner ListView. After the retry the count must reach 11 + 1 = 12.
        OrderListTest.scrollToEnd((View) charge.getParent());
        assertTrue(Host.until(() -> charge.getCount() == 11 + 1));

        ListView app = open(main, R.id.help_app_tv, "关于APP问题");
        assertTrue(Host.until(() -> app.getCount() == 2 + 1));
        assertEquals("忘记密码怎么办?", ((TextView) app.getChildAt(1).findViewById(R.id.help_question_tv)).getText().toString());
        ListView car = open(main, R.id.help_car_tv, "关于车辆问题");
        assertTrue(Host.until(() -> car.getCount() == 1 + 1));
    }

    @Test
    public void useHelpPageOpensByIntent() {
        UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        assertEquals("http://www.baidu.com", shadowOf((WebView) help.findViewById(R.id.help_wv)).getLastLoadedUrl());
    }

    /**
     * Clicking the entry starts UseHelp2Activity for it. The title check confirms the right entry
     * was opened before its list is handed back.
     */
    private static ListView open(MainActivity main, int entry, String title) throws Exception {
        main.findViewById(entry).performClick();
        UseHelp2Activity help = Host.next(main);
        assertEquals(title, ((TextView) help.findViewById(R.id.help_title).findViewById(R.id.tbv_title)).getText().toString());
        return ((PullToRefreshListView) help.findViewById(R.id.help_lv)).getRefreshableView();
    }
}
