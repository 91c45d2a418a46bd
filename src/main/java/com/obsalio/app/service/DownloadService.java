/*
 * Each start request runs on its own thread. The thread streams the URL's body through
 * ApiService.download into a file named after the URL's last path segment, then fires an install
 * intent. It stops with its own start id, so an earlier download that finishes does not stop the
 * service while a later start is still pending.
 */
package com.obsalio.app.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.obsalio.config.ApiConfig;
import com.obsalio.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Downloads the package at the intent's URL into the app's external files, then asks Android to
 * install it. Started without a URL it stops itself.
 */
public class DownloadService extends Service
{
	public static final String EXTRA_URL = "url";

	@Override
	public IBinder onBind(Intent intent)
	{
		// This is a start-only service; binding is refused by returning null.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		// The intent is null-checked before the extra is read, and either absence ends in the stop
		// below.
		final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
		if (url == null)
		{
			stopSelf(startId);
			// NOT_STICKY means a process killed mid-download is not restarted to resume it.
			return START_NOT_STICKY;
		}
		// Network and file work leave the main thread, so onStartCommand returns at once.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					File file = new File(getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
					// execute() is Retrofit's blocking call, which fits this worker thread;
					// because download is @Streaming, the body can be read in chunks.
					ResponseBody body = ApiConfig.getInstance().getApiService().download(url).execute().body();
					try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file))
					{
						byte[] buf = new byte[8192];
						// The loop copies 8 KB at a time until read returns -1 at end of stream.
						for (int n; (n = in.read(buf)) > 0; )
							out.write(buf, 0, n);
					}
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// NEW_TASK is needed to start an activity from a service context.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				catch (Exception e)
				{
					Logger.getInstance().error("download failed: " + e);
				}
				// This is reached both on success and after a caught exception, so the start is
				// closed either way.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}
}
