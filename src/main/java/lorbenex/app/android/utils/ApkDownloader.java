/*
 * Starts an apk download through the system DownloadManager and opens the package installer when
 * the matching completion broadcast arrives. running() is the entry point. It rejects an empty
 * link, then recycles any earlier instance held in the static updateUtil so that instance's
 * receiver is unregistered. It then builds a new instance and calls start(). start() enqueues the
 * request, remembers its id and registers a completion receiver on the application context;
 * recycle() unregisters that receiver.
 */
package lorbenex.app.android.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * 下载新版本安装包: hands the apk link to the system DownloadManager and, when that download
 * completes, opens the installer on it. updateUtil is the download under way; recycle() stops
 * listening for its end (call it when the screen that started it goes away).
 */
public class ApkDownloader {
    /**
     * Replaced on each running() call, after the previous instance has been recycled, so the older
     * receiver stops listening before the new download begins.
     */
    public static ApkDownloader updateUtil;

    private final Context context;
    /**
     * Stays -1 until enqueue returns an id; the receiver compares each completion broadcast's id
     * with it and ignores broadcasts for other downloads.
     */
    private long downloadId = -1;
    private BroadcastReceiver receiver;

    private ApkDownloader(Context context) {
        // The application context is kept, so the receiver and the installer launch do not depend
        // on the calling screen; starting an activity from it needs FLAG_ACTIVITY_NEW_TASK, which
        // is set below.
        this.context = context.getApplicationContext();
    }

    public static void running(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast("下载地址有误");
            return;
        }
        if (updateUtil != null) {
            updateUtil.recycle();
        }
        updateUtil = new ApkDownloader(context);
        updateUtil.start(url);
    }

    private void start(String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("优选宝");
        request.setDescription("正在下载新版本");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves update.apk in the app-specific Downloads directory on external storage.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        downloadId = manager.enqueue(request);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != downloadId) {
                    return;
                }
                // Returns null when the download did not succeed, so a failed download shows a
                // retry toast instead of opening the installer.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk == null) {
                    ToastUtils.showShortToast("下载失败，请稍后再试");
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                // NEW_TASK is required because the context is not an Activity; the read grant lets
                // the installer open the content Uri that DownloadManager returns.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ToastUtils.showShortToast("正在后台下载新版本");
    }

    public void recycle() {
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and that exception is swallowed here; nulling the field afterwards
                // makes later calls skip this block.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            receiver = null;
        }
    }
}
