/*
 * Update screen. A background thread downloads the file named by the updateFile extra into
 * update.apk in the app's external files directory, posting each progress step to the main thread
 * through one Handler. On success the main thread hands the file to the package installer and
 * closes. On any exception it shows a toast and, unless the update is forced, opens ActivityMain
 * before closing.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.utils.ShowMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 版本更新：下载安装包并显示进度，完成后交给系统安装。which_update 0 为强制更新，1 为可选更新
 */
public class UpdateActivity extends Activity {

	private ProgressBar pb_update;
	private TextView tv_update;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		pb_update = (ProgressBar) findViewById(R.id.pb_update);
		tv_update = (TextView) findViewById(R.id.tv_update);
		// A missing which_update extra defaults to 1, so only an explicit 0 makes the update
		// forced.
		final boolean force = getIntent().getIntExtra("which_update", 1) == 0;
		final String url = getIntent().getStringExtra("updateFile");
		// The file name is fixed, and FileOutputStream truncates, so each download overwrites the
		// last one.
		final File file = new File(getExternalFilesDir(null), "update.apk");
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = Download.open(url);
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int done = 0;
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
						done += n;
						// Percent is bytes read times 100 over the reported length: 4096 of 16384
						// bytes gives 25. When the length is unknown, getContentLength returns -1
						// and the percent stays 0.
						showProgress(total > 0 ? done * 100 / total : 0);
					}
					out.close();
					in.close();
					conn.disconnect();
					// Posted through the same handler as the progress updates, so it runs after
					// the progress steps already queued.
					handler.post(new Runnable() {
						public void run() {
							install(file);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							ShowMessage.TostMsg(getString(R.string.update_failed));
							if (!force) {
								startActivity(new Intent(UpdateActivity.this, ActivityMain.class));
							}
							finish();
						}
					});
				}
			}
		}).start();
	}

	private void showProgress(final int percent) {
		handler.post(new Runnable() {
			public void run() {
				pb_update.setProgress(percent);
				tv_update.setText(getString(R.string.update_progress, percent));
			}
		});
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
