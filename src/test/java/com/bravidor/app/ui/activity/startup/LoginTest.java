/*
 * Exercises the account screens under Robolectric against the test server. Each test builds
 * LoginNewActivity or another entry screen, fills fields and clicks, then checks toasts, the next
 * activity through Host.next, and whether BuProcessor now holds a session id. Verification codes
 * are read back from the server through code, and accounts can be created by posting the register
 * calls directly. WeChat login is simulated by installing a package signed as WeChat and handing a
 * SendAuth response to WXEntryActivity. QQ and WeChat outcomes are steered through the system
 * properties qq.openid, qq.url and wechat.url.
 */
package com.bravidor.app.ui.activity.startup;

import static com.bravidor.app.Host.post;
import static com.bravidor.app.Host.text;
import static com.bravidor.app.Host.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.network.RequestManager;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The account entry jobs: password, SMS-code, WeChat and QQ login, register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    /** Answers still on their way must not land in the next test's app. */
    @After
    public void dropPendingRequests() {
        // The filter accepts every request, so nothing left in the shared request queue can run
        // its callback after this test ends.
        RequestManager.getRequestQueue().cancelAll(request -> true);
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    /**
     * setText fires the field's text watchers, so a screen that checks input while it is typed
     * reacts at once, as the register test relies on.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Blocks until the server has recorded a code for this phone, then reads it again. It can
     * still return null if the wait ran out first.
     */
    public static String code(String phone) {
        Host.waitFor(() -> Host.server.lastCode(phone) != null);
        return Host.server.lastCode(phone);
    }

    /** An account of one's own, made as the register call would (code type 1, then register). */
    public static void account(String phone, String password) throws Exception {
        // The phone and password are pasted into the JSON as they are, so they must contain no
        // quote or backslash. The send call must come first because the register body reads the
        // recorded code back with lastCode.
        post("sendValidateCode", "{\"mobile\":\"" + phone + "\",\"validateCodeType\":\"1\"}", "");
        post("register", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"validateCode\":\"" + Host.server.lastCode(phone) + "\"}", "");
    }

    private static LoginNewActivity loginScreen() {
        return Robolectric.buildActivity(LoginNewActivity.class).setup().get();
    }

    /**
     * Login state is judged only by a non-blank session id on BuProcessor's login user.
     */
    public static boolean loggedIn() {
        return !StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId);
    }

    public static LoginNewActivity passwordLogin(String phone, String password) {
        return Host.submitLogin(loginScreen(), phone, password);
    }

    /** What WeChat does on the device: its package is installed, signed with WeChat's certificate. */
    public static void installWeChat() throws Exception {
        // Reads by reflection the signature string the SDK compares installed WeChat packages
        // against, so the fake package matches it.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) cert.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to the sign-in request, delivered to WXEntryActivity as the SDK's channel does. */
    private static WXEntryActivity weChatAnswers(Activity from, String code) {
        // The click must have started an activity in WeChat's package. getNextStartedActivity also
        // removes that intent, so it is not seen again.
        assertEquals("com.tencent.mm", shadowOf(from).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 reports success. The code is what the app goes on to use, and the failure test
        // passes an empty one.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test_neng";
        return Host.weChatDelivers(WXEntryActivity.class, "YOUR_WX_APP_ID", resp);
    }

    /**
     * The code is requested before code waits for it, because the server records a code only after
     * the send.
     */
    private static void bindPhone(BindPhoneActivity bind, String phone) {
        type(bind, R.id.phone_bind, phone);
        click(bind, R.id.code_bind_btn);
        type(bind, R.id.code_bind_et, code(phone));
        click(bind, R.id.bind_phone_btn);
    }

    @Test
    public void passwordLoginChecksFieldsAndShowsServerRefusal() {
        LoginNewActivity login = loginScreen();
        // Each case holds a phone, a password and the name of the string resource the toast must
        // show; the last case has a valid phone and a blank password.
        String[][] cases = {{"", "abc123", "input_phone_number"}, {"1380000", "abc123", "input_phone_number_righht"},
                {"13800000001", " ", "input_psw_null"}};
        for (String[] c : cases) {
            type(login, R.id.phone_login, c[0]);
            type(login, R.id.psw_login, c[1]);
            login.findViewById(R.id.login_btn).performClick();
            // The resource id is looked up by name at run time, so the cases can hold names rather
            // than R ids.
            int id = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            assertEquals(login.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // None of the bad inputs may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The phone from the last case stays in its field, so only the password changes. After the
        // refusal, the screen must clear the password but keep the phone.
        type(login, R.id.psw_login, "wrong99");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toastIs("密码错误，请重新输入"));
        assertEquals("", text(login, R.id.psw_login));
        assertEquals("13800000001", text(login, R.id.phone_login));
        assertFalse(loggedIn());
    }

    @Test
    public void smsCodeLoginRefusesAWrongCodeThenLogsIn() throws Exception {
        LoginNewActivity login = loginScreen();
        click(login, R.id.to_auth_login_tv);
        AuthCodeLoginActivity sms = Host.next(login);
        type(sms, R.id.phone_login, "13900000011");
        click(sms, R.id.code_btn_auth_login);
        assertTrue(toastIs("验证码已发送，请注意查收"));
        // Prefixing a 9 makes the input one digit longer than the code sent, so it can never
        // match.
        type(sms, R.id.auth_code_login_et, "9" + code("13900000011"));
        click(sms, R.id.login_btn);
        assertTrue(toastIs("验证码错误或已失效"));
        type(sms, R.id.auth_code_login_et, code("13900000011"));
        click(sms, R.id.login_btn);
        assertTrue(Host.next(login) instanceof MainActivity);
        assertTrue(sms.isFinishing() && loggedIn());
    }

    @Test
    public void codeButtonCountsDownLongerEachTimeAndStopsAfterFiveSends() {
        AuthCodeLoginActivity sms = Robolectric.buildActivity(AuthCodeLoginActivity.class).setup().get();
        type(sms, R.id.phone_login, "13900000012");
        // Send k, for k from 1 to 5, starts a countdown of k * 60 seconds. The label just after
        // the click already shows one second gone: "59s" for the first send and "299s" for the
        // fifth.
        for (int k = 1; k <= 5; k++) {
            // Clearing earlier toasts makes sure the toast checked belongs to this send.
            ShadowToast.reset();
            click(sms, R.id.code_btn_auth_login);
            assertTrue(toastIs("验证码已发送，请注意查收"));
            assertEquals((k * 60 - 1) + "s", text(sms, R.id.code_btn_auth_login));
            assertFalse(sms.findViewById(R.id.code_btn_auth_login).isEnabled());
            // Advances the looper one second at a time for k * 60 - 1 steps, after which the
            // button must show its resend label again.
            for (int second = 1; second < k * 60; second++) {
                shadowOf(sms.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals("重新获取", text(sms, R.id.code_btn_auth_login));
        }
        // A sixth send must get a too-many-requests toast instead of a countdown.
        click(sms, R.id.code_btn_auth_login);
        assertEquals("您请求过多，拒绝请求！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerFlagsATakenNumberThenRegistersOneThatLogsIn() throws Exception {
        LoginNewActivity login = loginScreen();
        click(login, R.id.to_register_tv);
        RegisterActivity register = Host.next(login);
        // Typing alone, with no click, must trigger the taken-number check, because 13800000001 is
        // the account the other tests log in with.
        type(register, R.id.phone_register, "13800000001");
        assertTrue(toastIs("该手机号已被注册，请更换其他手机号"));
        type(register, R.id.phone_register, "13900000021");
        click(register, R.id.code_btn_register);
        assertTrue(toastIs("验证码已发送，请注意查收"));
        type(register, R.id.verification_code_register, code("13900000021"));
        // The screen must refuse abcdef with the input_psw_wrong text and accept road2024.
        type(register, R.id.psw_register, "abcdef");
        click(register, R.id.register_btn);
        assertEquals(register.getString(R.string.input_psw_wrong), ShadowToast.getTextOfLatestToast());
        type(register, R.id.psw_register, "road2024");
        click(register, R.id.register_btn);
        assertTrue(toastIs("注册成功"));
        assertTrue(Host.waitFor(register::isFinishing));
        // Logging in with the new account shows that the register call stored it.
        assertTrue(Host.next(passwordLogin("13900000021", "road2024")) instanceof MainActivity);

        // register is finishing, yet its views still take the click, so the agreement link is
        // tested on the same instance.
        click(register, R.id.tv_agreement);
        UserAgreementActivity agreement = Host.next(register);
        assertEquals(System.getProperty("server.url") + "agreement",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.agreement_wv)).getLastLoadedUrl());
    }

    @Test
    public void forgottenPasswordIsReplacedByTheNewOne() throws Exception {
        // account creates the user through the server directly, so only the reset goes through the
        // screens.
        account("13900000031", "old111");
        LoginNewActivity login = loginScreen();
        click(login, R.id.forgot_pwd_login);
        ForgetPasswordActivity forget = Host.next(login);
        type(forget, R.id.phone_forget_psw, "13900000031");
        click(forget, R.id.code_btn_forget_psw);
        assertTrue(toastIs("验证码已发送，请注意查收"));
        type(forget, R.id.verification_code_forget_psw, code("13900000031"));
        type(forget, R.id.psw_forget_psw, "new222");
        click(forget, R.id.forget_psw_btn);
        assertTrue(toastIs("密码重置成功，请重新登录"));
        assertTrue(forget.isFinishing());
        // passwordLogin returns the login screen, and the toast checked next must reject the old
        // password.
        passwordLogin("13900000031", "old111");
        assertTrue(toastIs("密码错误，请重新输入"));
        assertTrue(Host.next(passwordLogin("13900000031", "new222")) instanceof MainActivity);
    }

    @Test
    public void weChatLoginNeedsTheAppThenLogsInABoundAccount() throws Exception {
        LoginNewActivity login = loginScreen();
        click(login, R.id.wechat_login);
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        installWeChat();
        click(login, R.id.wechat_login);
        // With code wxbound, the flow must go straight to MainActivity with no bind step.
        weChatAnswers(login, "wxbound");
        assertTrue(Host.next(login) instanceof MainActivity);
        assertTrue(loggedIn());
    }

    @Test
    public void weChatLoginOfAnUnboundAccountBindsAPhone() throws Exception {
        installWeChat();
        LoginNewActivity login = loginScreen();
        // This test starts from the WeChat button on the SMS screen rather than the login screen.
        click(login, R.id.to_auth_login_tv);
        AuthCodeLoginActivity sms = Host.next(login);
        click(sms, R.id.wechat_login_iv);
        weChatAnswers(sms, "wxnew1");
        BindPhoneActivity bind = Host.next(sms);
        // The bind screen shows a name built from the WeChat code, so wxnew1 becomes 微信用户wxnew1.
        assertEquals("微信用户wxnew1", text(bind, R.id.third_user_name));
        bindPhone(bind, "13900000041");
        assertTrue(Host.next(login) instanceof MainActivity);
        assertTrue(bind.isFinishing() && loggedIn());
    }

    @Test
    public void qqLoginLogsInABoundAccountAndBindsAnUnboundOne() throws Exception {
        // QQ login is steered through the qq.openid property, and qqbound must lead straight to
        // MainActivity.
        System.setProperty("qq.openid", "qqbound");
        LoginNewActivity login = loginScreen();
        click(login, R.id.qq_login);
        assertTrue(Host.next(login) instanceof MainActivity);

        // Restarting in the middle gives the second login a fresh app, and the property is changed
        // before the second click.
        Host.restart();
        System.setProperty("qq.openid", "qqnew1");
        login = loginScreen();
        click(login, R.id.qq_login);
        BindPhoneActivity bind = Host.next(login);
        bindPhone(bind, "13900000051");
        assertTrue(Host.next(login) instanceof MainActivity);
        assertTrue(loggedIn());
        System.clearProperty("qq.openid");
    }

    @Test
    public void weChatLoginThatFailsClosesTheEntryScreenWithAToast() throws Exception {
        installWeChat();
        LoginNewActivity login = loginScreen();
        click(login, R.id.wechat_login);
        // The entry screen must close itself and show the authorisation-failure toast.
        WXEntryActivity entry = weChatAnswers(login, ""); // WeChat's token call refuses the code
        assertTrue(Host.waitFor(entry::isFinishing));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // Points WeChat calls at port 1 on the loopback address, a port the test expects to be
        // closed, so the call must fail with the no-network toast.
        System.setProperty("wechat.url", "http://127.0.0.1:1/");
        try {
            click(login, R.id.wechat_login);
            entry = weChatAnswers(login, "wxdown");
            assertTrue(Host.waitFor(entry::isFinishing));
            assertTrue(toastIs("网络未连接，请检查网络设置"));
        } finally {
            System.setProperty("wechat.url", System.getProperty("qq.url"));
        }
    }

    @Test
    public void qqLoginReportsAFailedUnionId() throws Exception {
        String qqUrl = System.getProperty("qq.url");
        LoginNewActivity login = loginScreen();
        System.setProperty("qq.openid", ""); // the union id call refuses the empty token
        click(login, R.id.qq_login);
        assertTrue(toastIs("授权失败"));
        // The reset keeps the first failure's toast from satisfying the second check.
        ShadowToast.reset();
        // With qq.url unreachable, the same failure toast is expected, so the user sees a refusal
        // and a network error alike.
        System.setProperty("qq.url", "http://127.0.0.1:1/");
        try {
            click(login, R.id.qq_login);
            assertTrue(toastIs("授权失败"));
        } finally {
            // Both properties are put back even when an assertion fails, so later tests see the
            // normal QQ endpoint and no forced open id.
            System.setProperty("qq.url", qqUrl);
            System.clearProperty("qq.openid");
        }
    }
}
