/*
 * Defines the local SQLite database and one SmartTable wrapper per DBTblNames value. The
 * constructor only builds the wrappers. The tables are created by onCreate, which SQLiteOpenHelper
 * runs the first time the database is opened, from the column names columnsOf returns, all typed
 * TEXT.
 */
package com.bravinix.HelloOffice.reusables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * The local database: one SmartTable per DBTblNames value. Columns are in the order DataAccessManager
 * reads them. Localisation gets one column per country code, added when a row for it is first written.
 */
public class SmartDataHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "HelloOffice.db";
	private static final int DB_VERSION = 1;

	/**
	 * The EnumMap keeps the wrappers in enum declaration order and holds exactly one per value,
	 * each named by that value's toString().
	 */
	private final Map<DBTblNames, SmartTable> tableList = new EnumMap<DBTblNames, SmartTable>(DBTblNames.class);

	public SmartDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		for (DBTblNames name : DBTblNames.values())
			tableList.put(name, new SmartTable(this, name.toString()));
	}

	/**
	 * Every table not named in a case gets the three-column default list; insertRow may widen any
	 * table later by adding columns.
	 */
	static String[] columnsOf(DBTblNames table) {
		switch (table) {
		case Ranking:
			return new String[]{"EmployeeId", "EmployeeName", "JobTitle", "ProfilePhoto", "TimeStatus", "CurrentDate", "Ranking", "Duration"};
		case WeeklyAdmin:
			return new String[]{"id", "EmployeeId", "EmployeeName", "JobTitle", "EntryTime", "ProfilePhoto", "TimeStatus", "LeaveStatus", "CurrentDate", "Row", "DayType"};
		case GroupDetailWithEmployee:
			return new String[]{"GroupName", "JobTitle", "GroupId", "EmployeeName", "EmployeeId"};
		case ServiceRecord:
			return new String[]{"year", "month", "earlytime", "latetime"};
		case ShopTable:
			return new String[]{"DisplayName", "PRICEUSD", "PRICEKRW", "HelloForOneMonth", "BonusHelloForOneMonth", "TotalHelloForOneMonth", "NumberOfEmployees"};
		default:
			return new String[]{"US", "IsAdmin", "IsActive"};
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DBTblNames table : DBTblNames.values()) {
			// Names are quoted through SmartTable.quote, so for example ServiceRecord becomes
			// CREATE TABLE "ServiceRecord" ("year" TEXT, "month" TEXT, "earlytime" TEXT,
			// "latetime" TEXT).
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(SmartTable.quote(table.toString())).append(" (");
			String[] columns = columnsOf(table);
			for (int i = 0; i < columns.length; i++)
				sql.append(i > 0 ? ", " : "").append(SmartTable.quote(columns[i])).append(" TEXT");
			db.execSQL(sql.append(")").toString());
		}
	}

	/**
	 * DB_VERSION stays 1, so this never runs. A changed column list in columnsOf therefore does
	 * not reach a database that already exists, except for columns that insertRow adds.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Map<DBTblNames, SmartTable> getTableList() {
		return tableList;
	}
}
