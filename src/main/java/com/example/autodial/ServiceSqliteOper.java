/*
 * Opens one SQLite database on external storage, copying it from a raw resource on first use, and
 * runs queries and changes on it by building SQL text. The constructor opens the database once and
 * every query method reuses that handle, so close or closeButDoNotDelete must be the last call.
 * Callers supply their own WHERE, ORDER BY and SET clauses, keywords included.
 */
package com.example.autodial;

import android.Wei.FileOper;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ServiceSqliteOper {
	private final String DatabaseFileName;
	private final SQLiteDatabase SD;
	private final Context context;
	private final int rawID;
	private String DatabasePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	public ServiceSqliteOper(Context context,String Directory, String DatabaseFileNameXC, int rawIDXC) {
		// Directory is appended as-is, so it needs leading and trailing separators; for example,
		// "/db/" gives the storage root plus /db/, and the file name is appended after that.
		DatabasePath += Directory;
		DatabaseFileName = DatabaseFileNameXC;
		this.context = context;
		rawID = rawIDXC;
		SD = openDatabase();
	}

	public SQLiteDatabase openDatabase() {
		SQLiteDatabase openDatabase = null;
		try {
			String databaseFilename = DatabasePath
					+ DatabaseFileName;
			File dir = new File(DatabasePath);
			if (!dir.exists()) {// 文件不存在的话,就创建、
				// mkdir creates only the last directory level, so the parent of Directory must
				// already exist.
				dir.mkdir();
			}
			// The copy runs only when the file is absent, so an existing file is never refreshed
			// from the resource.
			if (!(new File(databaseFilename)).exists()) {
				InputStream is = context.getResources()
						.openRawResource(rawID);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(databaseFilename);
					byte[] buffer = new byte[8192];
					int count = 0;
					// 开始复制
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (IOException e) {
					new File(databaseFilename).delete();// 不留下复制了一半的数据库
					throw e;
				} finally {
					if (fos != null)
						fos.close();
					is.close();
				}
			}
			openDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);
		} catch (Exception e) {
			throw new RuntimeException(e);// 数据库打不开时不能返回null，否则以后每次查询都会出错
		}
		return openDatabase;
	}
	//查询表
	public Cursor PublicSelect(String returnXc, String from, String where,String order) {
		// For example, ("*", "t", "where a=1", "order by b") yields: select * from [t] where a=1
		// order by b.
		String SQL = "select "+returnXc+" from [" + from + "] "+where+" "+order;
		return SD.rawQuery(SQL,null);
	}
	//修改
	public boolean PublicUpdate(String from, String Value, String where) {
		String SQL = "update [" + from + "] " + Value + " " + where;
		SD.execSQL(SQL);
		// This always returns true, because a failing statement throws from execSQL instead of
		// returning.
		return true;
	}
	public boolean PublicInsert(String from, String ListName, String Value) {
		String SQL = "insert into [" + from + "](" + ListName + ") values("
				+ Value + ")";
		SD.execSQL(SQL);
		return true;
	}
	public boolean PublicDelete(String from,String where) {
		String SQL = "delete from [" + from + "] " + where;
		SD.execSQL(SQL);
		return true;
	}
	public void close() {
		SD.close();
		File dbFile = new File(DatabasePath + DatabaseFileName);
		// Unlike closeButDoNotDelete, this also passes the database file to FileOper.deleteFile.
		new FileOper().deleteFile(dbFile);
	}
	public void closeButDoNotDelete() {
		SD.close();
	}
}
