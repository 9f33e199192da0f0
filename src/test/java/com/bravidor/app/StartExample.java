package com.bravidor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowInsets;

import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.activity.startup.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): plays the host's part only. It launches SplashActivity against the server
 * that server.url names, follows the screens the app opens and saves the one it reaches as
 * target/start-screen.png. With -Dexample.login=phone:password it first logs in on the login
 * screen, then starts the app again, so the stored session leads to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Activity screen = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String login = System.getProperty("example.login");
        if (login != null && screen instanceof LoginNewActivity) {
            Host.next(Host.submitLogin((LoginNewActivity) screen, login.split(":")[0], login.split(":")[1]));
            Host.restart();
            screen = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        }
        Host.settle(3000);
        View root = screen.getWindow().getDecorView();
        // Android's system UI hands the window the status bar's inset, which Robolectric leaves at
        // zero: give it, as the tint view that BaseActivity adds is drawn that high.
        int statusBar = screen.getResources().getDimensionPixelSize(
                screen.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, statusBar, 0, 0)).build());
        root.measure(MeasureSpec.makeMeasureSpec(root.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(root.getHeight(), MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("example.png", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + ", saved " + file.getAbsolutePath());
    }
}
