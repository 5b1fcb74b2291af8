package com.gartelor.health.service.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vellevia.yibangyi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

/**
 * 下载安装包：通知栏显示进度，下载完打开安装界面。
 */
public class DownloadService extends Service {
	/** 启动服务时传下载地址的 extra */
	public static final String EXTRA_URL = "url";
	private static final String CHANNEL_ID = "download";
	private static final String AUTHORITY = "com.vellevia.yibangyi.fileprovider";

	private NotificationManager manager;
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 正在下载的地址 */
	private HashSet<String> tasks = new HashSet<String>();

	/**
	 * 下载事件
	 */
	public interface OnDownloadListener {
		void onProgress(DownloadInfo info, int percent);

		void onFinished(DownloadInfo info, File file);

		void onFailed(DownloadInfo info);
	}

	private OnDownloadListener listener = new OnDownloadListener() {
		@Override
		public void onProgress(DownloadInfo info, int percent) {
			info.notification = buildNotification(info, percent);
			manager.notify(info.notifyId, info.notification);
		}

		@Override
		public void onFinished(DownloadInfo info, File file) {
			endTask(info);
			Uri uri = FileProvider.getUriForFile(DownloadService.this, AUTHORITY, file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		}

		@Override
		public void onFailed(DownloadInfo info) {
			endTask(info);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_update), NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(url) || tasks.contains(url)) {
			if (tasks.isEmpty()) {
				stopSelf();
			}
			return START_NOT_STICKY;
		}
		tasks.add(url);
		final DownloadInfo info = new DownloadInfo(url,
				GenerateNotifyId.generateNotifyId(url), null);
		info.serviceTask = tasks;
		String name = Uri.parse(url).getLastPathSegment();
		info.name = TextUtils.isEmpty(name) ? getString(R.string.app_name) + ".apk" : name;
		info.listener = listener;
		info.notification = buildNotification(info, 0);
		manager.notify(info.notifyId, info.notification);
		new Thread() {
			@Override
			public void run() {
				download(info);
			}
		}.start();
		// 强制更新会退出程序：进程结束后由系统重启服务并重发下载地址
		return START_REDELIVER_INTENT;
	}

	/**
	 * 在工作线程里下载；进度直接报给监听，结束在主线程报。
	 */
	private void download(final DownloadInfo info) {
		File dir = getExternalFilesDir(null);
		final File file = new File(dir == null ? getFilesDir() : dir, info.name);
		HttpURLConnection conn = null;
		boolean ok = false;
		try {
			conn = (HttpURLConnection) new URL(info.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				long done = 0;
				int n, last = 0;
				try {
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent != last) {
							last = percent;
							info.listener.onProgress(info, percent);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				ok = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final boolean success = ok;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					info.listener.onFinished(info, file);
				} else {
					info.listener.onFailed(info);
				}
			}
		});
	}

	private void endTask(DownloadInfo info) {
		manager.cancel(info.notifyId);
		info.serviceTask.remove(info.url);
		if (info.serviceTask.isEmpty()) {
			stopSelf();
		}
	}

	private Notification buildNotification(DownloadInfo info, int percent) {
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.mobile_download_notification);
		views.setTextViewText(R.id.down_title, info.name);
		views.setProgressBar(R.id.down_progress_bar, 100, percent, false);
		views.setTextViewText(R.id.down_progress_text, percent + "%");
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		return builder.setSmallIcon(R.drawable.ic_launcher).setContent(views)
				.setOngoing(true).setOnlyAlertOnce(true).build();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
