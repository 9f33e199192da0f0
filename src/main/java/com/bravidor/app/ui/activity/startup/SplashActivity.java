/*
 * Shows a splash layout, waits half a second on a worker thread and clears the first-open flag. It
 * then opens MainActivity when BuProcessor holds a login user with a non-empty session id, and
 * LoginNewActivity otherwise, finishing itself in either case.
 */
package com.bravidor.app.ui.activity.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.helper.SharePreferenceUtil;
import com.bravidor.app.ui.activity.main.MainActivity;

public class SplashActivity
  extends BaseActivity
{
  /**
   * Runs on the worker thread from initView; the flag is written before routing, so later reads of
   * first_open_key return false.
   */
  private void openNext(Class<? extends Activity> target)
  {
    SharePreferenceUtil.getInstance().putBoolean(getApplicationContext(), "first_open_key", false);
    if ((BuProcessor.getInstance().getLoginUser() != null) && (!TextUtils.isEmpty(BuProcessor.getInstance().getLoginUser().sessionId)))
    {
      startActivity(new Intent(this, target));
      finish();
      return;
    }
    startActivity(new Intent(this, LoginNewActivity.class));
    finish();
  }
  
  @Override
  public void initData() {}
  
  @Override
  public void initListener() {}
  
  @Override
  public void initView()
  {
    // Sleeping off the UI thread keeps the splash layout drawn during the pause.
    new Thread()
    {
      @Override
      public void run()
      {
        SystemClock.sleep(500L);
        // Left within the pause: no next screen.
        if (SplashActivity.this.isFinishing())
        {
          return;
        }
        // Both branches pass MainActivity, so only the login check inside openNext picks the
        // screen.
        if (SharePreferenceUtil.getInstance().getBoolean(SplashActivity.this.getApplicationContext(), "first_open_key", true))
        {
          SplashActivity.this.openNext(MainActivity.class);
          return;
        }
        SplashActivity.this.openNext(MainActivity.class);
      }
    }.start();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.ac_splash);
    super.onCreate(savedInstanceState);
    applyDefaultTint();
  }
}
