/*
 * Builds LoginActivity directly, types a phone number, waits for the captcha row to appear, and
 * reads back the captcha the test server issued for that phone. Submitting a wrong captcha must
 * show an error toast and clear the field. Once the server has issued a fresh captcha, submitting
 * it must finish the activity and leave a non-blank session id in BuProcessor.
 */
package com.bravidor.app.ui.activity.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.utils.StringUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity, which nothing starts: the captcha image from the server, a wrong captcha, then login. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void captchaFromServerThenLogin() {
        String phone = "13800000001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_login)).setText(phone);
        assertTrue(Host.waitFor(() -> login.findViewById(R.id.vfcode_ll).getVisibility() == View.VISIBLE));
        // lastCaptcha returns the digits the server last issued for this phone; they are parsed as
        // a number on the line after next.
        String captcha = Host.server.lastCaptcha(phone);
        ((EditText) login.findViewById(R.id.psw_login)).setText("abc123");
        ((EditText) login.findViewById(R.id.code_et)).setText(String.format("%04d", (Integer.parseInt(captcha) + 1) % 10000));
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(Host.toastIs("图形验证码错误"));
        assertEquals("", ((EditText) login.findViewById(R.id.code_et)).getText().toString());

        // The refusal leads to a new captcha. Waiting for the server's value to change keeps the
        // next line from typing the stale one.
        Host.waitFor(() -> !captcha.equals(Host.server.lastCaptcha(phone)));
        ((EditText) login.findViewById(R.id.code_et)).setText(Host.server.lastCaptcha(phone));
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(Host.waitFor(login::isFinishing));
        assertFalse(StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId));
    }
}
