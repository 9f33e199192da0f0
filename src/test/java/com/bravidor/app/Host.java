package com.bravidor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.helper.SharePreferenceUtil;
import com.bravidor.app.network.RequestManager;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.myself.MyHelpUtil;
import com.bravidor.app.ui.activity.news.NewsHelpUtil;
import com.bravidor.app.ui.activity.news.NewsUtil;
import com.bravidor.app.ui.activity.sitelist.SiteListUtil;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.stubs.server.Server;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for tests and the example: runs the stand-in server, points the app's
 * settings at it, starts the activities the app asks for, and lets the main looper run.
 */
public final class Host {

    public static Server server;

    /** A freshly seeded server for each test class, on the run's one port: the app reads its settings once. */
    public static Server startServer() throws Exception {
        if (server != null) {
            server.stop();
            server = Server.start(server.port());
            return server;
        }
        server = Server.start(0);
        String base = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("server.url", base + "rest/app/v1/");
        System.setProperty("wechat.url", base);
        System.setProperty("qq.url", base);
        return server;
    }

    /** Forgets what lives only in memory (the singletons: user, tab helpers, prefs, filter, event bus, navigation), as a new process would. */
    public static void restart() throws Exception {
        for (Class<?> type : new Class<?>[] {BuProcessor.class, EventBus.class, SiteListUtil.class,
                MyHelpUtil.class, NewsUtil.class, NewsHelpUtil.class, SharePreferenceUtil.class, PileFilter.class, AMapNavi.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the main looper for this much real time, so that answers already in flight arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Runs the main looper until every app server request sent so far has been answered and
     * handled (Volley drops a request from its queue once its answer is delivered). The queue's
     * filtered cancelAll, keeping every request, is its one public view of what is in flight.
     */
    public static boolean quiet() {
        return waitFor(() -> {
            int[] open = {0};
            RequestManager.getRequestQueue().cancelAll(request -> {
                open[0]++;
                return false;
            });
            return open[0] == 0;
        });
    }

    /** Lets the main looper's clock move on too (delayed posts, refreshes) until the condition holds. */
    public static boolean until(BooleanSupplier condition) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Types the phone and password into this login screen and presses login, as the user would. */
    public static LoginNewActivity submitLogin(LoginNewActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.phone_login)).setText(phone);
        ((EditText) login.findViewById(R.id.psw_login)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in on a new password login screen and returns the main screen it opens. */
    public static MainActivity login(String phone, String password) throws Exception {
        return next(submitLogin(Robolectric.buildActivity(LoginNewActivity.class).setup().get(), phone, password));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean toastIs(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A call straight to the server (set-up a test needs), with this session; returns its answer. */
    public static JsonObject post(String path, String data, String sessionId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("data=" + URLEncoder.encode(data, "UTF-8") + "&sessionId=" + sessionId)
                .getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Hands the finished activity's result back to its starter as Android would: a parcelled copy. */
    public static void deliver(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
    }

    /** Plays the WeChat app answering this app (appId): its answer reaches the entry activity as the SDK's channel delivers it. */
    public static <T extends Activity> T weChatDelivers(Class<T> entry, String appId, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + appId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        if (!waitFor(() -> shadowOf(from).peekNextStartedActivity() != null)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
