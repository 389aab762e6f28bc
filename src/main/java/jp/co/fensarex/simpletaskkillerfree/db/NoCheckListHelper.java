/*
 * SQLite helper for the nocheck_list database, whose one table of the same name holds unique
 * package names with the time each was added. getPackageNames reads every name, addPackage inserts
 * one in its own transaction and removePackage deletes one by name. onCreate builds the table when
 * the database file is first opened, and AppActionListener2 adds to it when the user excludes an
 * app.
 */
package jp.co.fensarex.simpletaskkillerfree.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 起動してもチェックしないリスト DBHelper
 */
public class NoCheckListHelper extends SQLiteOpenHelper {

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public NoCheckListHelper(Context context) {
		// The version stays 1, so onCreate runs only when the file does not yet exist and
		// onUpgrade has nothing to migrate.
		super(context, "nocheck_list", null, 1);
	}

	/**
	 * データベースからパッケージ名を取得します。
	 * 
	 * @return パッケージ名リスト
	 */
	public List getPackageNames() {

		// パッケージ名の取得を行います。
		SQLiteCursor cursor = null;

		SQLiteDatabase db = getReadableDatabase();
		List packageList = new ArrayList();

		try {
			cursor = (SQLiteCursor) db.rawQuery(
					"SELECT `package_name`,`timestamp` FROM nocheck_list;",
					null);
			// The row count bounds the loop, so an empty table gives an empty list and the result
			// of moveToFirst does not matter.
			int recordCount = cursor.getCount();

			cursor.moveToFirst();
			for (int i = 0; i < recordCount; i++) {
				packageList.add(cursor.getString(0));
				cursor.moveToNext();
			}

		} catch (SQLException e) {
			// On an SQL error the message is logged and the names read so far are returned; the
			// list is never null.
			Log.e("ERROR", e.toString());

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

		return packageList;
	}

	/**
	 * チェック対象外のパッケージを追加します。
	 * 
	 * @param packageName
	 *            パッケージ名
	 * @return true=成功
	 */
	public boolean addPackage(String packageName) {

		boolean ret = true;
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
			String sql = " INSERT INTO nocheck_list (`package_name`,`timestamp`) ";
			sql += " VALUES (?,?) ";

			stmt = db.compileStatement(sql);
			stmt.bindString(1, packageName);
			// Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff, which
			// is stored as text.
			stmt.bindString(2, "" + new Timestamp(System.currentTimeMillis()));

			// A name already present breaks the UNIQUE constraint, so executeInsert throws an
			// SQLException subclass, the transaction is never marked successful and false is
			// returned.
			stmt.executeInsert();
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			ret = false;
			System.out.println(e.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			// endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls the
			// insert back.
			db.endTransaction();
		}

		return ret;
	}

	/**
	 * チェック対象外のパッケージを削除します。
	 * 
	 * @param packageName
	 *            パッケージ名
	 */
	public void removePackage(String packageName) {
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
			String sql = " DELETE FROM nocheck_list WHERE `package_name` = ? ";

			stmt = db.compileStatement(sql);
			stmt.bindString(1, packageName);
			// Deleting a name that is not in the table affects no rows and is not an error.
			stmt.execute();

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			db.endTransaction();
		}

	}

	/*
	 * (非 Javadoc)
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// UNIQUE on package_name is what keeps each package in the table at most once.
			db.execSQL("CREATE TABLE nocheck_list ( `package_name` TEXT UNIQUE, `timestamp` TEXT )");
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		// 未使用
	}
}
