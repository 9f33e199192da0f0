/*
 * Holds process-wide state in one lazily made instance with no locking. The signed-in user is read
 * from preferences on first use and written back on every set. Screens register and unregister
 * themselves in an ordered activity list. The region string is kept only in memory.
 */
package com.bravidor.app.business;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.bravidor.app.application.GlApplication;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.helper.SharePreferenceUtil;
import com.bravidor.app.utils.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the logged-in user (kept in the app's preferences), the open activities and the
 * current region.
 */
public class BuProcessor {

    private static final String KEY_LOGIN_USER = "login_user";
    private static BuProcessor instance;

    /**
     * Cached user; null only until the first getLoginUser or setLoginUser, after which it always
     * holds a LoginUser.
     */
    private LoginUser loginUser;
    private List<Activity> activities = new ArrayList<Activity>();
    /**
     * Kept only in memory, so each new process starts from this default until setRegion is called.
     */
    private String region = "全国";

    private BuProcessor() {
    }

    public static BuProcessor getInstance() {
        if (instance == null) {
            instance = new BuProcessor();
        }
        return instance;
    }

    /**
     * Never null: an empty LoginUser means logged out.
     */
    public LoginUser getLoginUser() {
        if (loginUser == null) {
            Object stored = SharePreferenceUtil.getInstance().getObject(GlApplication.getInstance(), KEY_LOGIN_USER);
            // A missing key and a stored value of another type both yield a fresh empty LoginUser,
            // which is cached but not saved.
            loginUser = stored instanceof LoginUser ? (LoginUser) stored : new LoginUser();
        }
        return loginUser;
    }

    public void setLoginUser(LoginUser user) {
        // Null is stored as an empty LoginUser rather than removing the key; clearLoginUser is the
        // call that removes it.
        loginUser = user == null ? new LoginUser() : user;
        SharePreferenceUtil.getInstance().putObject(GlApplication.getInstance(), KEY_LOGIN_USER, loginUser);
    }

    public void clearLoginUser() {
        loginUser = new LoginUser();
        SharePreferenceUtil.getInstance().remove(GlApplication.getInstance(), KEY_LOGIN_USER);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getTopActivity() {
        // The most recently added activity counts as the top; an empty list gives null.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivities() {
        // Iterates over a copy so that removeActivity calls made while finishing cannot change the
        // list mid-loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishAllActivitiesWithLog() {
        DLog.debug("BuProcessor", "finishAllActivities: " + activities.size());
        finishAllActivities();
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on how many running services are checked; matching is by
        // fully qualified class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
