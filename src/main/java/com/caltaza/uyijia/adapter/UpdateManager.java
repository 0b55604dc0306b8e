/*
 * Asks the user to confirm a new version, then downloads the package on a worker thread while a
 * progress dialog shows the percentage done. The worker reports through a Handler. Values from 0
 * to 100 are progress, and the negative codes end the download and either open the system
 * installer or show a failure toast. checkUpdateInfo must run first, because it creates the dialog
 * that the handler updates.
 */
package com.caltaza.uyijia.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本提示：确认后下载安装包（显示进度），下载完成后请系统安装
 */
public class UpdateManager implements Runnable {

	/**
	 * These are negative so they never collide with progress values from 0 to 100.
	 */
	private static final int DOWN_OVER = -1;
	private static final int DOWN_FAIL = -2;
	private Context context;
	private String apkUrl;
	private File apkFile;
	private ProgressDialog pd;

	public UpdateManager(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
		// The file lives in the app's own external files directory. FileOutputStream overwrites it
		// on each download.
		apkFile = new File(context.getExternalFilesDir(null), "uyijia.apk");
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("有新版本，是否下载更新？")
				.setNegativeButton("以后再说", null)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pd = new ProgressDialog(context);
						pd.setTitle("正在下载新版本");
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setCancelable(false);
						pd.show();
						new Thread(UpdateManager.this).start();
					}
				}).show();
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// This is -1 when the server sends no length. In that case no progress messages are
			// sent until the download finishes.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			int count = 0;
			int n;
			while ((n = is.read(buffer)) > 0) {
				os.write(buffer, 0, n);
				count += n;
				if (length > 0) {
					// The long multiplication avoids int overflow on large files: 5,000,000 of
					// 20,000,000 bytes gives 25.
					handler.sendEmptyMessage((int) (count * 100L / length));
				}
			}
			os.close();
			is.close();
			handler.sendEmptyMessage(DOWN_OVER);
		} catch (IOException e) {
			handler.sendEmptyMessage(DOWN_FAIL);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A non-negative what is a percentage. Only the two negative codes close the dialog.
			if (msg.what >= 0) {
				pd.setProgress(msg.what);
				return;
			}
			pd.dismiss();
			if (msg.what == DOWN_OVER) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
