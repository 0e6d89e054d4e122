/*
 * Checks whether a package is installed and hands an APK file to the system installer through a
 * view intent.
 */
package android.Wei;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 安装包操作
 */
public class ApkOper {

	/**判断手机中是否安装了指定包名的程序*/
	public static boolean isAvilible(Context context, String PackageName)
	{
		try {
			// Only whether the lookup succeeds matters here. Flags 0 asks for no extra detail, and
			// a missing package throws NameNotFoundException, which becomes false.
			context.getPackageManager().getPackageInfo(PackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**安装指定目录中的安装包*/
	public static void installApk(Context context, String Directory, String FileName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Directory, FileName)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
