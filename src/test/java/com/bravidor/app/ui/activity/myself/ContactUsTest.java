/*
 * Covers contact-us and the app update under Robolectric, with a server that offers version 1.2.0.
 * offerUpdate taps a screen's update entry, accepts the dialog and returns the UpdateService
 * intent this starts. The tests then run that service themselves with buildService and watch its
 * notification through the shadow NotificationManager. installed changes the version name the
 * shadow package manager reports, so the mine tab's version comparison can be tried with several
 * values. The last test fakes a running UpdateService and checks that the dialog for the running
 * download closes when the screen is destroyed.
 */
package com.bravidor.app.ui.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.service.UpdateService;
import com.bravidor.app.ui.activity.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.zip.ZipInputStream;

/** Contact us (service phone, version) and the app update from it and from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void contactUsShowsServicePhoneAndVersionAndUpdatesTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        main.findViewById(R.id.niv_contact_us).performClick();
        ContactUsActivity contact = Host.next(main);
        TextView tel = (TextView) contact.findViewById(R.id.tel_tv);
        assertTrue(Host.waitFor(() -> "400-820-8820".equals(tel.getText().toString())));
        // The version row shows the installed version name, 1.1.0 before any installed() call.
        assertEquals("1.1.0", ((TextView) contact.findViewById(R.id.niv_update).findViewById(R.id.right_text)).getText().toString());
        tel.performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the number opens the dialler with a tel: URI rather than placing a call.
        assertEquals("tel:400-820-8820", dial.getDataString());

        Intent download = offerUpdate(contact);
        // Only create and one startCommand with start id 1 run here, and the download shows its
        // notification at once.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
        assertEquals(1, notifications().size());
        assertTrue(Host.waitFor(() -> shadowOf(service).peekNextStartedActivity() != null));
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a file path. Reading its first zip entry checks that the
        // file holds the served archive.
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(new File(install.getData().getPath())))) {
            assertEquals("README.txt", apk.getNextEntry().getName());
        }
        // By the time the install activity has started, the download's notification is gone.
        assertEquals(0, notifications().size());
    }

    @Test
    public void mineTabUpdateComparesVersionsAndFailedDownloadDropsItsNotification() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        // Both an equal and a higher version count as current. 1.10.0 against 1.2.0 passes only if
        // the parts are compared as numbers (10 > 2), since as text "1.10.0" sorts before "1.2.0".
        for (String upToDate : new String[] {"1.2.0", "1.10.0"}) {
            installed(upToDate);
            main.findViewById(R.id.niv_update).performClick();
            assertTrue(Host.toastIs("当前已是最新版本无需更新"));
            ShadowToast.reset();
        }
        // 1.1.9 is below 1.2.0 in its second part (1 < 2), so the update is offered.
        installed("1.1.9");
        Intent download = offerUpdate(main);
        assertTrue(download.getStringExtra("Key_Down_Url").endsWith("download/app.apk"));

        // Pointing the download at port 1 on the loopback address makes it fail, and its
        // notification must then be removed.
        download.putExtra("Key_Down_Url", "http://127.0.0.1:1/download/app.apk");
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        assertEquals(1, notifications().size());
        assertTrue(Host.waitFor(() -> notifications().isEmpty()));
    }

    @Test
    public void leavingWhileTheRunningDownloadsDialogShowsClosesIt() {
        ActivityController<ContactUsActivity> controller = Robolectric.buildActivity(ContactUsActivity.class).setup();
        ContactUsActivity contact = controller.get();
        assertTrue(Host.quiet());
        ActivityManager.RunningServiceInfo download = new ActivityManager.RunningServiceInfo();
        download.service = new ComponentName(contact, UpdateService.class);
        // Listing UpdateService among the running services makes the update tap show a dialog for
        // the running download.
        shadowOf((ActivityManager) contact.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(download));
        contact.findViewById(R.id.niv_update).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the activity must dismiss the dialog it showed.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    /** Taps the screen's update entry, accepts the newer version and returns the download it starts. */
    private static Intent offerUpdate(Activity screen) {
        screen.findViewById(R.id.niv_update).performClick();
        // The dialog appears only after the version check returns, so the test polls for it.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("有新版本1.2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("开始后台下载...", ShadowToast.getTextOfLatestToast());
        // getNextStartedService removes the intent from the shadow's queue as it returns it.
        Intent download = shadowOf(screen).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        return download;
    }

    private static void installed(String versionName) {
        Context app = RuntimeEnvironment.getApplication();
        // Edits the package info held by the shadow package manager, so later reads of the app's
        // version see this name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private static java.util.List<android.app.Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        // Lists every notification currently posted to the shadow NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
