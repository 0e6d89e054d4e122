/*
 * Storage helpers tied to external storage: each SD path is built by appending a relative path to
 * GetSDDirectory, so callers pass paths without the storage root. The class also reads a whole
 * file as UTF-8 text and asks the launcher for a home-screen shortcut.
 */
package android.Wei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件操作
 */
public class FileOper {

	/**SD卡的根目录，以/结尾*/
	public static String GetSDDirectory()
	{
		// The trailing slash lets a relative name be appended directly. A leading slash in that
		// name, as in /autodial/autodial.db, gives a double slash, which java.io.File collapses.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**把资源中的文件复制到SD卡的指定目录中*/
	public static void MemoryFileToSD(Context context, String Directory, String FileName, int rawID)
	{
		// Every failure, such as an unknown rawID or storage that cannot be written, ends in the
		// empty catch. The method then returns without notice and may leave a partial file behind.
		try {
			File dir = new File(GetSDDirectory() + Directory);
			dir.mkdirs();
			InputStream is = context.getResources().openRawResource(rawID);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(new File(dir, FileName));
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
			} finally {
				if (fos != null)
					fos.close();
				is.close();
			}
		} catch (Exception e) {
		}
	}

	/**删除文件*/
	public void deleteFile(File file)
	{
		if (file.exists())
			file.delete();
	}

	/**删除SD卡中的文件，Path如/autodial/autodial.db*/
	public static void deleteSDFile(String Path)
	{
		new FileOper().deleteFile(new File(GetSDDirectory() + Path));
	}

	/**读出文件的内容，文件不存在时返回空字符串*/
	public static String dealFile(String Path)
	{
		try {
			FileInputStream fis = new FileInputStream(Path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 at the end of the stream, which stops the loop. The whole file is
			// held in memory before it is decoded.
			while ((count = fis.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
			fis.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**在桌面创建快捷方式，已有时不重复创建*/
	public static void CreateShortcut(Activity activity, int nameID, int iconID, Class<?> cls)
	{
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameID));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconID));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity, cls).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		activity.sendBroadcast(shortcut);
	}
}
