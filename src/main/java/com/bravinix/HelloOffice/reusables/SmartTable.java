package com.bravinix.HelloOffice.reusables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One local SQLite table; rows are read as lists of column strings in table-column order. */
public class SmartTable {

	private final SQLiteOpenHelper helper;
	private final String tableName;

	public SmartTable(SQLiteOpenHelper helper, String tableName) {
		this.helper = helper;
		this.tableName = tableName;
	}

	static String quote(String identifier) {
		// Doubles embedded quotes and wraps the name in double quotes, so my"col becomes "my""col"
		// and can be used as a table or column name in raw SQL.
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	/** Inserts one row; a column the table lacks (a new country of Localisation) is added first. */
	public void insertRow(String[] columns, String[] values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Set<String> existing = new HashSet<String>();
		Cursor info = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
		try {
			while (info.moveToNext())
				existing.add(info.getString(1).toLowerCase());
		} finally {
			info.close();
		}
		ContentValues row = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			if (!existing.contains(columns[i].toLowerCase())) {
				db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(columns[i]) + " TEXT");
				// Recording the added column keeps a name that appears twice in columns from being
				// added twice.
				existing.add(columns[i].toLowerCase());
			}
			// columns and values are parallel arrays; values must be at least as long as columns.
			row.put(columns[i], values[i]);
		}
		// Throws SQLException when the insert fails, rather than returning -1.
		db.insertOrThrow(tableName, null, row);
	}

	public void updateRow(String[] columns, String[] values, String whereClause) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columns.length; i++)
			row.put(columns[i], values[i]);
		// whereClause is used as written with no bound arguments; a null clause updates every row.
		helper.getWritableDatabase().update(tableName, row, whereClause, null);
	}

	public void truncateTable() {
		// Deletes all rows but keeps the table and any columns that were added.
		helper.getWritableDatabase().delete(tableName, null, null);
	}

	public List<List<String>> readRowSQL(String sql, String[] selectionArgs) {
		// sql may name any table; the cursor's columns decide the layout of each row.
		return rows(helper.getReadableDatabase().rawQuery(sql, selectionArgs));
	}

	public List<List<String>> readSpecificRows(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return rows(helper.getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	private static List<List<String>> rows(Cursor cursor) {
		List<List<String>> rows = new ArrayList<List<String>>();
		try {
			while (cursor.moveToNext()) {
				List<String> row = new ArrayList<String>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row.add(cursor.getString(i));
				rows.add(row);
			}
		} finally {
			// The cursor is closed in finally, so a failing read still releases it.
			cursor.close();
		}
		return rows;
	}
}
