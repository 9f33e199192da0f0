/*
 * Checks where SplashActivity leads. With no stored session it must start LoginNewActivity; after
 * a password login followed by Host.restart it must start MainActivity.
 */
package com.bravidor.app.ui.activity.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravidor.app.Host;
import com.bravidor.app.ui.activity.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: SplashActivity routes to login without a session, to the main screen with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void freshInstallReachesLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginNewActivity.class, Host.next(splash).getClass());
    }

    @Test
    public void storedSessionReachesMainAfterRestart() throws Exception {
        // Host.login must end on MainActivity, which gives the app a session before the restart.
        assertTrue(Host.login("13800000001", "abc123") instanceof MainActivity);

        // The restart comes between the login and the splash screen, so the session must be
        // recovered after it rather than carried over from the earlier run's objects.
        Host.restart();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Host.next(splash) instanceof MainActivity);
    }
}
