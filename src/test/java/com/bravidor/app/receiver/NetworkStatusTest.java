/*
 * Sends the connectivity broadcast through the Robolectric application twice and checks the latest
 * toast each time. The first time, the shadowed ConnectivityManager still reports its default
 * active network and no toast may appear. The second time, the active network info is set to null
 * and the no-network text must be shown.
 */
package com.bravidor.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The connectivity broadcast reaches NetworkStatusReceiver, which tells the user when the network is gone. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    @Test
    public void lostNetworkIsToldOnlyWhenGone() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs only when the main looper is idled, so each check comes after this
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // A null active network info is the "network gone" case that the receiver reports.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
    }
}
