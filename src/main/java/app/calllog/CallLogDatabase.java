/*
 * Opens the app's SQLite database at schema version 5 and gives the rest of the app raw SQL access
 * to it, plus a reader that turns call-log rows into maps keyed by column name. The constructor
 * opens the database for writing at once, so SQLiteOpenHelper runs onCreate or onUpgrade at that
 * point. onCreate builds both tables and adds the version 5 device columns, while onUpgrade
 * replays the step methods from the old version up to 5. The helper and the open database are kept
 * until close, and the query methods cannot be used after it.
 */
package app.calllog;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltalia.bell.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class CallLogDatabase {

	/**
	 * Both fields are set in the constructor and set to null by close, and execSql,
	 * execSqlWithArgs and rawQuery use database directly, so calling them after close throws
	 * NullPointerException.
	 */
	private CallLogOpenHelper			dbHelper	= null;

	private SQLiteDatabase				database	= null;

	public CallLogDatabase(Context context) {
		dbHelper = new CallLogOpenHelper(context);
		// getWritableDatabase creates or upgrades the file before it returns, so an SQLException
		// that a step does not catch itself, such as one from upgradeTo5, comes out of this
		// constructor.
		database = dbHelper.getWritableDatabase();
	}

	private void upgradeTo3(SQLiteDatabase db)
	{
		try {
			Logger.debug("onUpgrade()");
			// The SQLException is logged and swallowed, so a database that already has the column
			// still goes on to the later steps.
			db.execSQL("alter table tb_call_log add column _accept_or_refuse_time varchar2(32);");
		} catch (SQLException e) {
			Logger.error("Exception upgrading from version 2 to version 3");
		}
	}

	/**
	 * close checks both fields for null, so this does nothing more after an explicit close.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	public class CallLogOpenHelper extends SQLiteOpenHelper {

		public CallLogOpenHelper(Context context) {
			// onCreate builds every version 4 column and then runs the version 5 step, so a fresh
			// install runs no other upgrade step.
			super(context, "Bell.db", null, 5);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String tb_device = "CREATE TABLE IF NOT EXISTS [tb_device] ( "
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[_name] VARCHAR2(32),"
					+ "[_umid] VARCHAR2(32),"
					+ "[_dev_id] VARCHAR2(32),"
					+ "[_ip] VARCHAR2(64),"
					+ "[_port] INTEGER,"
					+ "[_username] VARCHAR2(32),"+ "[_passwd] VARCHAR2(32),"
					+ "[_channels] INTEGER,"
					+ "[_alarmSW] INTEGER,"+ "[_reserve4] INTEGER,"+ "[_alarmCount] INTEGER,"
					+ "[_validation] VARCHAR2(8),"
					+ "[_status] VARCHAR2(8),"
					+ "[_version] VARCHAR2(8),"
					+ "[_type] VARCHAR2(8),"+ "[_descrip] VARCHAR2(128),"
					+ "[_last_preview_channel] INTEGER,"
					+ "[_is_sup_ability] INTEGER," + "[_dev_ability] INTEGER"
					+ " )";

			String tb_call_log = "CREATE TABLE IF NOT EXISTS [tb_call_log] ("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," + "[_alarm_id] VARCHAR2(32),"
					+ "[_name] VARCHAR2(32)," + "[_gid] VARCHAR2(32)," + "[_date] VARCHAR2(32),"
					+ "[_is_call_in] INTEGER, " + "[_is_refuse] INTEGER,"
					+ "[_file_name] VARCHAR2(32), " + "[_channelId] INTEGER, "
					+ "[_accept_or_refuse_time] VARCHAR2(32), "
					+ "[_username] VARCHAR2(32), "
					+ "[_passwd] VARCHAR2(32), "
					+ "[_reserve1] VARCHAR2(32), "
					+ "[_reserve2] VARCHAR2(32), " + "[_reserve3] INTEGER)";

			db.execSQL(tb_device);
			db.execSQL(tb_call_log);
			upgradeTo5(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 5 first brings an older database to version 4, then adds its columns.
			if (5 == newVersion) {
				// Example: a version 2 database opened at version 5 runs onUpgrade(db, 2, 4),
				// which applies upgradeTo3 and upgradeTo4, and then runs upgradeTo5; a version 4
				// database runs only upgradeTo5.
				if (oldVersion < 4) {
					onUpgrade(db, oldVersion, 4);
				}
				upgradeTo5(db);
				return;
			}
			if (2 == newVersion) {
				upgradeTo2(db);
			} else if (3 == newVersion) {
				if (1 == oldVersion) {
					upgradeTo2(db);
				}
				upgradeTo3(db);
			} else if (4 == newVersion) {
				if (1 == oldVersion) {
					upgradeTo2(db);
					upgradeTo3(db);
				} else if (2 == oldVersion) {
					upgradeTo3(db);
				}
				// upgradeTo4 catches nothing itself, so this catch ends the step at its first
				// failing ALTER, and the columns after that one are not added.
				try {
					Logger.debug("onUpgrade()");
					upgradeTo4(db);
				} catch (SQLException e) {
					Logger.error("Exception upgrading from version 3 to version 4");
				}
			}
		}
	}

	private void upgradeTo2(SQLiteDatabase db) {
		try {
			Logger.debug("onUpgrade()");
			db.execSQL("alter table tb_call_log add column _channelId integer;");
		} catch (SQLException e) {
			Logger.error("Exception upgrading from version 1 to version 2");
		}
	}

	public void execSql(String sql) {
		database.execSQL(sql);
	}

	public void execSqlWithArgs(String sql, Object[] bindArgs) {
		database.execSQL(sql, bindArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}

	public void close() {
		if (null != database) {
			database.close();
			database = null;
		}
		if (null != dbHelper) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * The door delay of a device (DoorDelayActivity) lives in its tb_device row.
	 */
	private void upgradeTo5(SQLiteDatabase db) {
		// These ALTERs are not wrapped in a catch, so a column that already exists throws out of
		// onCreate or onUpgrade.
		db.execSQL("alter table tb_device add column _gid varchar2(32);");
		db.execSQL("alter table tb_device add column _delay_time varchar2(32);");
		db.execSQL("alter table tb_device add column _seekbar_position integer;");
	}

	public void upgradeTo4(SQLiteDatabase db) {

		db.execSQL("alter table tb_call_log add column _username varchar2(32);");
		db.execSQL("alter table tb_call_log add column _passwd varchar2(32);");
		db.execSQL("alter table tb_call_log add column _reserve1 varchar2(32);");
		db.execSQL("alter table tb_call_log add column _reserve2 varchar2(32);");
		db.execSQL("alter table tb_call_log add column _reserve3 integer;");
	}

	private void readRow(HashMap<String, Object> callLog, Cursor cursor) {

		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
		// query must select every column read here; _alarm_id is not read.
		callLog.put("_id", cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		callLog.put("_name",
				cursor.getString(cursor.getColumnIndexOrThrow("_name")));
		callLog.put("_gid", cursor.getString(cursor.getColumnIndexOrThrow("_gid")));
		callLog.put("_date",
				cursor.getString(cursor.getColumnIndexOrThrow("_date")));
		callLog.put("_is_call_in",
				cursor.getInt(cursor.getColumnIndexOrThrow("_is_call_in")));
		callLog.put("_is_refuse",
				cursor.getInt(cursor.getColumnIndexOrThrow("_is_refuse")));
		callLog.put("_file_name",
				cursor.getString(cursor.getColumnIndexOrThrow("_file_name")));
		// _channelId and _reserve3 are integer columns read with getString, so the map holds their
		// text form, for example "2" rather than 2.
		callLog.put("_channelId",
				cursor.getString(cursor.getColumnIndexOrThrow("_channelId")));
		callLog.put("_accept_or_refuse_time",
				cursor.getString(cursor.getColumnIndexOrThrow("_accept_or_refuse_time")));
		callLog.put("_username",
				cursor.getString(cursor.getColumnIndexOrThrow("_username")));
		callLog.put("_passwd",
				cursor.getString(cursor.getColumnIndexOrThrow("_passwd")));
		callLog.put("_reserve1",
				cursor.getString(cursor.getColumnIndexOrThrow("_reserve1")));
		callLog.put("_reserve2",
				cursor.getString(cursor.getColumnIndexOrThrow("_reserve2")));
		callLog.put("_reserve3",
				cursor.getString(cursor.getColumnIndexOrThrow("_reserve3")));
	}

	public void queryList(ArrayList<HashMap<String, Object>> callLogList, String sql,
			String[] selectionArgs) {
		// The list is cleared only after the query returns, so a failing rawQuery leaves the
		// caller's earlier contents in place, and an empty result leaves the list empty.
		Cursor cursor = rawQuery(sql, selectionArgs);
		callLogList.clear();// clear first
		while (cursor.moveToNext()) {
			HashMap<String, Object> callLog = new HashMap<String, Object>();
			readRow(callLog, cursor);
			callLogList.add(callLog);
		}
		cursor.close();
	}
}
