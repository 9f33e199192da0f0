/*
 * Checks network availability through NetworkUtils on each broadcast it receives, and shows a
 * short toast only when no network is available.
 */
package com.bravidor.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bravidor.app.utils.NetworkUtils;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络连接不可用", Toast.LENGTH_SHORT).show();
        }
    }

}
