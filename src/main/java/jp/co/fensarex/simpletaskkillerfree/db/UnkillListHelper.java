/*
 * SQLite helper for the unkill_list database, whose one table of the same name holds unique
 * package names with the time each was added. getPackageNames reads every name, addPackage inserts
 * one in its own transaction and removePackage deletes one by name. onCreate builds the table when
 * the database file is first opened, and AppActionListener2 adds a package after killing it unless
 * its entry is marked skipUnkillList.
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
 * unkill_listのDBヘルパークラス
 * 
 */
public class UnkillListHelper extends SQLiteOpenHelper {

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public UnkillListHelper(Context context) {
		// The version stays 1, so onCreate runs only when the file does not yet exist and
		// onUpgrade has nothing to migrate.
		super(context, "unkill_list", null, 1);
	}

	/**
	 * ・unkill_listからパッケージ名を取得します
	 * 
	 * @return List<String> パッケージ名リスト
	 */
	public List getPackageNames() {
		SQLiteCursor cursor = null;

		SQLiteDatabase db = getReadableDatabase();
		List packageList = new ArrayList();

		try {
			cursor = (SQLiteCursor) db.rawQuery(
					"SELECT `package_name`,`timestamp` FROM unkill_list;", null);
			// The loop runs exactly getCount times, so an empty table gives an empty list and the
			// result of moveToFirst does not matter.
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
	 * パッケージを追加する
	 * 
	 * @param packageName
	 *            パッケージ名
	 * @return トランザクションの可否
	 */
	public boolean addPackage(String packageName) {
		boolean ret = true;
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
			String sql = " INSERT INTO unkill_list (`package_name`,`timestamp`) ";
			sql += " VALUES (?,?) ";

			stmt = db.compileStatement(sql);
			stmt.bindString(1, packageName);
			// The time is stored as Timestamp.toString text in the form yyyy-mm-dd
			// hh:mm:ss.fffffffff.
			stmt.bindString(2, "" + new Timestamp(System.currentTimeMillis()));

			// Inserting a package that is already listed breaks the UNIQUE constraint, throws an
			// SQLException subclass and makes the method return false with nothing written.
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
	 * パッケージをunkill_listから削除する
	 * 
	 * @param packageName
	 *            パッケージ名
	 */
	public void removePackage(String packageName) {
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
			String sql = " DELETE FROM unkill_list WHERE `package_name` = ? ";

			stmt = db.compileStatement(sql);
			stmt.bindString(1, packageName);
			// A name not in the table deletes no rows and raises no error.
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
			// UNIQUE on package_name keeps each package at most once, which is why a repeated
			// addPackage fails rather than adding a second row.
			db.execSQL("CREATE TABLE unkill_list ( `package_name` TEXT UNIQUE, `timestamp` TEXT )");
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
		//未使用
	}
}
