/*
 * Checks ShareActivity's WeChat paths. With WeChat absent, the share button and the login button
 * each answer with their own toast. After LoginTest.installWeChat, the share button starts an
 * activity in the WeChat package. A share response delivered to WXEntryActivity then finishes that
 * entry screen.
 */
package com.bravidor.app.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.startup.LoginTest;
import com.bravidor.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ShareActivity, which nothing starts: a WeChat share goes to WeChat; without WeChat it says so. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void weChatShareNeedsWeChat() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.share_wx).performClick();
        assertEquals("当前没有安装微信", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.login_wx).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        LoginTest.installWeChat();
        share.findViewById(R.id.share_wx).performClick();
        // peek leaves the started intent in place, so the next line can still take it with
        // getNextStartedActivity.
        assertTrue(Host.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null));
        assertEquals("com.tencent.mm", shadowOf(share).getNextStartedActivity().getComponent().getPackageName());
        // The response is an empty SendMessageToWX.Resp. Only whether WXEntryActivity finishes is
        // checked.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        assertTrue(Host.weChatDelivers(WXEntryActivity.class, "YOUR_WX_APP_ID", shared).isFinishing());
    }
}
