/*
 * Runs the update in two stages. downloadTxt fetches the version-number file to a fixed folder in
 * the background; a later checkUpdateInfo asks the user, and a yes opens a progress dialog while a
 * worker thread fetches the APK. When that download succeeds, the dismiss and the install are
 * posted through mHandler to the thread that built the manager. interceptFlag is the only state
 * the dialog and the worker share, so a cancel reaches the download loop between chunks.
 */
package com.example.autodial;

import android.Wei.ApkOper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新：从更新服务器取得最新版本号，有新版本时下载安装包并安装
 */
public class UpdateManager {

	/**本程序的版本号，与AndroidManifest.xml中的versionCode一致*/
	public static int versionCode = 1;
	/**更新服务器的地址，以/结尾，服务器上有versionCode.txt和AutoDial.apk*/
	public static String UpdateUrl = "http://update.example.com/autodial/";
	private static final String savePath = "/sdcard/AutoDial/";
	private static final String saveFileName = "AutoDial.apk";

	private final Context mContext;
	/**
	 * Created with no arguments, so it is bound to the looper of the constructing thread. The
	 * manager must therefore be built on the main thread for the dismiss and the install to run
	 * there.
	 */
	private final Handler mHandler = new Handler();
	private volatile boolean interceptFlag = false;//取消下载

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**在后台把服务器上的版本号下载到/sdcard/AutoDial/versionCode.txt，下次检查时读取*/
	public void downloadTxt() {
		new Thread(new Runnable() {
			public void run() {
				download("versionCode.txt", null);
			}
		}).start();
	}

	/**提示有新版本*/
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext)
		.setTitle("软件版本更新")
		.setMessage("有最新的软件包，是否下载？")
		.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();
			}
		})
		.setNegativeButton("以后再说", null)
		.show();
	}

	/**显示下载进度，下载完成后安装*/
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		final ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
		// Cleared before each download so that a cancel from an earlier dialog does not stop this
		// one at once.
		interceptFlag = false;
		final Dialog downloadDialog = new AlertDialog.Builder(mContext)
		.setTitle("软件版本更新")
		.setView(v)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The loop stops at its next chunk and download returns false, so nothing is
				// installed. The partial file stays on disk.
				interceptFlag = true;
			}
		})
		.show();
		new Thread(new Runnable() {
			public void run() {
				if (download(saveFileName, progress))
					mHandler.post(new Runnable() {
						public void run() {
							downloadDialog.dismiss();
							ApkOper.installApk(mContext, savePath, saveFileName);
						}
					});
			}
		}).start();
	}

	/**把服务器上的文件下载到savePath，progress不为null时显示进度；下载完成返回true，取消或出错返回false*/
	private boolean download(String FileName, ProgressBar progress) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UpdateUrl + FileName).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = null;
			try {
				new File(savePath).mkdirs();
				fos = new FileOutputStream(savePath + FileName);
				int count = 0, numread;
				byte[] buf = new byte[1024];
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// count * 100L is computed as a long. A 30 MB file reaches 3,145,728,000 at
					// the end, past int range; 512 KB of 1 MB shows 50. A length of -1 (unknown)
					// skips progress entirely.
					if (progress != null && length > 0)
						progress.setProgress((int) (count * 100L / length));//ProgressBar可以在后台线程中更新
				}
			} finally {
				if (fos != null)
					fos.close();
				is.close();
			}
			// A cancel that lands after the last chunk still reports false.
			return !interceptFlag;
		} catch (Exception e) {
			return false;
		}
	}
}
