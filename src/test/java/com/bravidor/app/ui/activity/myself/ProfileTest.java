/*
 * Drives PersonalDataActivity, and the screens it opens, through LoginTest's helpers against the
 * test server Host starts once per class. It covers nickname, phone, avatar from gallery and
 * camera, password change, logout, and a session ended on the server side. personal creates a
 * fresh account, logs in, and stores the login and main activities in fields; tests later check
 * that these finished or started nothing more. It then returns the profile screen. Each test uses
 * its own phone number for its account, and after each test every queued network request is
 * cancelled.
 */
package com.bravidor.app.ui.activity.myself;

import static com.bravidor.app.Host.toastIs;
import static com.bravidor.app.ui.activity.startup.LoginTest.account;
import static com.bravidor.app.ui.activity.startup.LoginTest.click;
import static com.bravidor.app.ui.activity.startup.LoginTest.code;
import static com.bravidor.app.ui.activity.startup.LoginTest.loggedIn;
import static com.bravidor.app.ui.activity.startup.LoginTest.passwordLogin;
import static com.bravidor.app.ui.activity.startup.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.network.RequestManager;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.activity.startup.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile jobs: nickname, phone, avatar, password change, logout, and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by personal or directly by a test. Later asserts check that it started nothing beyond
     * the MainActivity that Host.next already took.
     */
    private LoginNewActivity login;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    /** Answers still on their way must not land in the next test's app. */
    @After
    public void dropPendingRequests() {
        // A predicate that matches every request empties the shared request queue.
        RequestManager.getRequestQueue().cancelAll(request -> true);
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    /** Logs in with a new account, opens the mine tab and taps its header. */
    private PersonalDataActivity personal(String phone, String password) throws Exception {
        account(phone, password);
        login = passwordLogin(phone, password);
        main = Host.next(login);
        click(main, R.id.mine_layout);
        // The header is tapped only after the logged-in user's name has come back from the server.
        Host.waitFor(() -> BuProcessor.getInstance().getLoginUser().userName != null);
        click(main, R.id.login_ll);
        return Host.next(main);
    }

    /**
     * Reads the right-hand text inside a profile item view, where that item's current value is
     * shown.
     */
    private static String right(Activity a, int item) {
        return ((TextView) a.findViewById(item).findViewById(R.id.right_text)).getText().toString();
    }

    /**
     * Waits until the latest dialog has a message view whose text equals message exactly, then
     * returns that dialog.
     */
    private static Dialog dialog(String message) {
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString())));
        return ShadowDialog.getLatestDialog();
    }


    /** Picks the photo dialog's option, answers the picker as its app would, then the crop screen; lets the refreshes it sets off arrive. */
    private static void newAvatar(PersonalDataActivity personal, int option) throws Exception {
        // Toasts are cleared first, so the success check cannot be met by a toast from an earlier
        // avatar change.
        ShadowToast.reset();
        click(personal, R.id.head_img_rl);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Intent pick = shadowOf(personal).getNextStartedActivity();
        Intent answer = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // For the camera option, the test creates the empty file named by EXTRA_OUTPUT and answers
        // without a data intent. For the gallery option, the answer carries a content Uri instead.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pick.getAction())) {
            new FileOutputStream(new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())).close();
            answer = null;
        }
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, answer);
        Intent crop = shadowOf(personal).getNextStartedActivity();
        // Both paths must lead to the crop action, whose result carries a 360 x 360 bitmap under
        // the key data.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(toastIs("头像修改成功"));
        assertTrue(Host.quiet());
    }

    @Test
    public void takingAPhotoWithRemovableStorageOutSavesInTheAppCache() {
        // With external storage removed and marked removable, the camera target must fall under
        // the app's cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        click(personal, R.id.head_img_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_tv).performClick();
        Uri photo = shadowOf(personal).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.getPath().startsWith(personal.getCacheDir().getPath()));
    }

    @Test
    public void nicknamePhoneAndAvatarChange() throws Exception {
        PersonalDataActivity personal = personal("13900000061", "pass61");
        View name = personal.findViewById(R.id.niv_user_name);
        // The name value must start to the right of its title's right edge, so the test waits for
        // a layout in which the two do not overlap.
        assertTrue(Host.waitFor(() -> name.findViewById(R.id.right_text).getLeft() > name.findViewById(R.id.tv_title).getRight()));
        click(personal, R.id.niv_nickname);
        NickNameActivity nick = Host.next(personal);
        type(nick, R.id.et_nikname, "夜行者");
        click(nick, R.id.nick_name_btn);
        assertTrue(toastIs("昵称修改成功"));
        // deliver passes the nickname screen's result back to the profile before the value shown
        // there is read.
        Host.deliver(nick, personal);
        assertEquals("夜行者", right(personal, R.id.niv_nickname));
        // login must not have started anything after the MainActivity that Host.next already took.
        assertNull(shadowOf(login).getNextStartedActivity());

        click(personal, R.id.niv_phone);
        NewPhoneActivity phone = Host.next(personal);
        type(phone, R.id.et_new_phone, "13900000062");
        click(phone, R.id.et_new_phone_getcode);
        assertTrue(toastIs("验证码已发送，请注意查收"));
        // The verification code comes from LoginTest.code for the new number, after the request
        // above has sent it.
        type(phone, R.id.et_new_phone_vfcode, code("13900000062"));
        click(phone, R.id.new_phone_btn);
        assertTrue(toastIs("手机号修改成功"));
        Host.deliver(phone, personal);
        assertEquals("13900000062", right(personal, R.id.niv_phone));

        newAvatar(personal, R.id.select_photo_tv);
        String avatar = BuProcessor.getInstance().getLoginUser().userAvatar;
        // The uploaded avatar URL must begin with the wechat.url system property followed by
        // avatar/.
        assertTrue(avatar.startsWith(System.getProperty("wechat.url") + "avatar/"));
        newAvatar(personal, R.id.take_photo_tv);
        // The second upload, from the camera, must replace the stored avatar URL.
        assertFalse(avatar.equals(BuProcessor.getInstance().getLoginUser().userAvatar));
        Host.restart();
        // After a restart, logging in with the new phone and the original password must reach
        // MainActivity.
        assertTrue(Host.next(passwordLogin("13900000062", "pass61")) instanceof MainActivity);
    }

    @Test
    public void passwordChangeNeedsMatchingConfirmationThenLogsOut() throws Exception {
        PersonalDataActivity personal = personal("13900000071", "pass71");
        click(personal, R.id.niv_modified_psw);
        ModifyPasswordActivity modify = Host.next(personal);
        type(modify, R.id.et_old_psw, "pass71");
        type(modify, R.id.et_new_psw, "fresh72");
        type(modify, R.id.et_new2_psw, "fresh73");
        click(modify, R.id.modify_psw_btn);
        // Mismatched confirmations must stop at this toast; the form is then corrected and sent
        // again.
        assertEquals("新密码两次设置不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_new2_psw, "fresh72");
        click(modify, R.id.modify_psw_btn);
        // A successful change ends the session. The next screen is login, the profile is
        // finishing, and no user is logged in.
        assertTrue(Host.next(modify) instanceof LoginNewActivity);
        assertTrue(personal.isFinishing() && !loggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
        Host.restart();
        passwordLogin("13900000071", "pass71");
        // The old password must now be refused with a toast, and the new one accepted.
        assertTrue(toastIs("密码错误，请重新输入"));
        assertTrue(Host.next(passwordLogin("13900000071", "fresh72")) instanceof MainActivity);
    }

    @Test
    public void logoutAfterConfirmingEndsTheSession() throws Exception {
        PersonalDataActivity personal = personal("13900000081", "pass81");
        click(personal, R.id.exit_btn);
        // The exit button asks first, and only its positive button logs out.
        Dialog confirm = dialog("确定退出");
        confirm.findViewById(R.id.btn_pos).performClick();
        assertTrue(Host.next(personal) instanceof LoginNewActivity);
        assertTrue(main.isFinishing() && !loggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
        Host.restart();
        // After a restart, the splash screen must go to LoginNewActivity, not to MainActivity.
        assertTrue(Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof LoginNewActivity);
    }

    @Test
    public void anExpiredSessionIsHeldBackAndLeadsToLogin() throws Exception {
        account("13900000091", "pass91");
        login = passwordLogin("13900000091", "pass91");
        main = Host.next(login);
        // Logging out straight at the server with the app's session id ends that session while the
        // app still holds it.
        Host.post("logout", "", BuProcessor.getInstance().getLoginUser().sessionId);
        click(main, R.id.mine_layout);
        Dialog prompt = dialog("您的会话已过期，请重新登录");
        // While the expiry prompt shows, the user's name is still null.
        assertNull(BuProcessor.getInstance().getLoginUser().userName);
        prompt.findViewById(R.id.btn_pos).performClick();
        assertTrue(Host.next(main) instanceof LoginNewActivity);
        assertTrue(main.isFinishing() && !loggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
