/*
 * Downloads an APK on a background thread, shows its progress in a custom notification and
 * launches the package installer when the download ends. onStartCommand posts the notification,
 * creates a MyHandler on the calling thread's looper and then starts downloadApk. The worker
 * thread reports back only through Message codes sent to that handler: 3 for progress, 2 for
 * success with the File, and 4 for failure with text. Only the handler touches the notification,
 * launches the installer and stops the service. The progress and cancelled fields are shared
 * between the worker and the handler, and each start builds a new notification and handler and
 * begins another download.
 */
package com.bravidor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravidor.app.R;
import com.bravidor.app.ui.activity.myself.UseHelpActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载安装
 *
 */
public class UpdateService extends Service {
    // 通知管理器
    private NotificationManager notificationManager;
    // 通知
    private Notification notification;
    // 通知布局
    private RemoteViews remoteViews;
    // 通知ID
    public static int notificationId = 1234;
    // 文件存储
    private File downloadFile = null;

    /**
     * Assigned in onStartCommand before downloadApk runs, so the worker thread always finds it set
     * when it posts messages.
     */
    private MyHandler handler;
    // 下载状态
    private boolean cancelled = false;
    /**
     * Last reported percent, from 0 to 100. The worker thread writes it, the handler reads it when
     * drawing the bar, and success resets it to 0.
     */
    private int progress = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取消息通知管理
        notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // 设置通知
        notification = new Notification();
        // 图标
        notification.icon = android.R.drawable.stat_sys_download;
        // 标题
        notification.tickerText = getString(R.string.app_name) + "更新";
        // 发送时间
        notification.when = System.currentTimeMillis();
        // 设置提醒方式为默认灯光
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // The custom layout supplies tv_progress and progressbar, which message code 3 later
        // updates.
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.download_notification_layout);
        notification.contentView = remoteViews;
        Intent noticeIntent = new Intent(UpdateService.this, UseHelpActivity.class); // 点击通知时打开的界面
        PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, noticeIntent, 0);
        notification.setLatestEventInfo(this, "", "", pendingIntent);
        // Posted before the download starts so that the same id can later be updated or cancelled.
        notificationManager.notify(notificationId, notification);
        handler = new MyHandler(Looper.myLooper(), this);
        // Code 3 draws the bar at the current progress, 0 at first. The 0 passed as obj is not
        // read, because the handler uses the progress field.
        Message message = handler.obtainMessage(3, 0);
        handler.sendMessage(message);
        // 开始下载
        String apkUrl;
        // A null intent falls back to the URL stored in the downUrl string resource.
        if (intent != null) {
            apkUrl = intent.getStringExtra("Key_Down_Url");
        } else {
            apkUrl = this.getResources().getString(R.string.downUrl);
        }
        downloadApk(apkUrl);
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Runs on the looper passed from onStartCommand, so notification updates, toasts, the install
     * launch and stopSelf all happen there rather than on the download thread.
     */
    class MyHandler extends Handler {
        private Context context = null;

        public MyHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;

            switch (msg.what) {
                case 0:// 显示提示
                    // Code 0 only shows msg.obj as a toast and leaves the notification alone.
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 成功
                    // Success removes the notification before starting the installer and then
                    // stops the service. Progress is reset so that a later start begins at 0.
                    progress = 0;
                    notificationManager.cancel(notificationId);// 删除通知
                    installApk((File) msg.obj, context);// 安装apk
                    stopSelf();// 停掉该service
                    break;
                case 3:// 下载中
                    // Reads the shared progress field rather than msg.obj; for example, 35 shows
                    // 35% with the bar at 35 of 100.
                    remoteViews.setTextViewText(R.id.tv_progress, "已下载" + progress + "%");
                    remoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
                    // Reassigning the views and notifying again with the same id replaces the
                    // notification already shown.
                    notification.contentView = remoteViews;
                    notificationManager.notify(notificationId, notification);
                    break;
                case 4:// 失败
                    // Failure shows the message text, removes the notification and stops the
                    // service without installing anything.
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    notificationManager.cancel(notificationId);
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 安装应用程序
     *
     * @param file
     */
    private void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context here is the service, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 下载新版本的应用程序到本地
     *
     * @param url
     */
    private void downloadApk(final String url) {

        // Network and file work runs off the handler's thread, and results return only as
        // messages.
        Thread t = new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                FileOutputStream fileOutputStream = null;
                try {
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = null;
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();

                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    if (is != null) {
                        // Downloads are stored in a powershare folder under external storage,
                        // which is created if it is absent.
                        File rootFile = new File(Environment.getExternalStorageDirectory(), "/powershare");

                        if (!rootFile.exists() && !rootFile.isDirectory()) {
                            rootFile.mkdir();
                        }
                        // The file name is the URL text after the last slash, so a URL ending in
                        // /app/v2.apk saves to powershare/v2.apk. An existing file with that name
                        // is deleted first.
                        downloadFile = new File(Environment.getExternalStorageDirectory(), "/powershare/" + url.substring(url.lastIndexOf("/") + 1));
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                        downloadFile.createNewFile();

                        BufferedInputStream bis = new BufferedInputStream(is);
                        fileOutputStream = new FileOutputStream(downloadFile);
                        BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);
                        byte[] buffer = new byte[1024];
                        int readSize = 0;
                        long readTotal = 0;
                        // Copies in 1024-byte chunks until the stream ends or cancelled becomes
                        // true, writing each chunk as it arrives.
                        while ((readSize = bis.read(buffer)) != -1 && (!cancelled)) {
                            outputStream.write(buffer, 0, readSize);
                            readTotal = readTotal + readSize;
                            // Percent is bytes read so far over the entity length; for example,
                            // 2,621,440 of 10,485,760 bytes gives 25.
                            int newProgress = (int) ((readTotal / (double) length) * 100);// 当前进度
                            // ,1-100
                            if (newProgress - progress >= 5) {
                                progress = newProgress;
                                Message message = handler.obtainMessage(3, progress);
                                handler.sendMessage(message);
                            }
                        }
                        // The buffered output is flushed and closed before success is reported, so
                        // the installer gets the whole file.
                        outputStream.flush();
                        outputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        is.close();
                        bis.close();
                    }
                    // When not cancelled, the File is handed to the handler with code 2; otherwise
                    // the partial file is deleted.
                    if (!cancelled) {
                        Message message = handler.obtainMessage(2, downloadFile);
                        handler.sendMessage(message);
                    } else {
                        downloadFile.delete();
                    }
                } catch (ClientProtocolException e) {
                    // Every failure, whether protocol, I/O or any other exception, posts the same
                    // code 4 message with a fixed text.
                    Message message = handler.obtainMessage(4, "更新失败");
                    handler.sendMessage(message);
                } catch (IOException e) {
                    Message message = handler.obtainMessage(4, "更新失败");
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = handler.obtainMessage(4, "更新失败");
                    handler.sendMessage(message);
                } finally {
                    // Closes the network stream too.
                    client.getConnectionManager().shutdown();
                    // Closing the file stream again here covers exceptions thrown during the copy,
                    // and any error from this close is ignored.
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }

            }
        };

        t.start();
    }
}
