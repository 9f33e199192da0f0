package com.bravidor.app.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bravidor.app.Host;
import com.bravidor.app.R;

import java.lang.reflect.Field;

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

        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        share.findViewById(R.id.share_wx).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null));
        assertEquals("com.tencent.mm", shadowOf(share).getNextStartedActivity().getComponent().getPackageName());
    }
}
