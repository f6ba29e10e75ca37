/*
 * Collects the parts of a parameterised SELECT and writes it when DBFacade runs the query.
 * Constructors and setters store the parts, and every column name goes through testColumn first.
 * prepare then writes the SQL text and binds the index values. Arrays passed in are cloned, so
 * later changes by the caller don't reach the query. The where clause goes into the text as
 * written.
 */
package com.zalrazo.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A SELECT on one table: the data columns to read (all when none are given), a where clause, the
 * sort columns, a filter on one column (rows that have a value there, or whose value is one of
 * the given indexes) and a row limit (none when 0).
 */
public class DBQuery {
	/** A plain SQL name, optionally qualified by one more (TABLE.COLUMN). */
	private static final Pattern NAME =
			Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?");

	private final DBFacade db;
	private final String tableName;
	private String whereClause;
	/**
	 * 0 means no limit, as for JDBC setMaxRows.
	 */
	private int rowLimit;
	private String[] dataColumns;
	private String[] sortColumns;
	private String filterColumn;
	/**
	 * Null means no IN filter; an empty array matches no rows.
	 */
	private int[] indexes;

	//--------------------------------------------------------------------
	// Constructor support
	//--------------------------------------------------------------------
	public DBQuery(DBFacade db, String tableName) {
		this.db = db;
		this.tableName = tableName;
	}
	public DBQuery(DBFacade db, String tableName, String whereClause, int rowLimit) {
		this(db, tableName);
		this.whereClause = whereClause;
		this.rowLimit = rowLimit;
	}
	public DBQuery(DBFacade db, String tableName, String whereClause, int rowLimit,
				   String[] dataColumns) {
		this(db, tableName, whereClause, rowLimit);
		setDataColumns(dataColumns);
	}
	public DBQuery(DBFacade db, String tableName, String columnName, String whereClause) {
		// With a filter column and no indexes, only rows where that column is not null are read.
		this(db, tableName, whereClause, 0);
		setFilterColumn(columnName);
	}
	public DBQuery(DBFacade db, String tableName, String columnName, String whereClause,
				   String[] dataColumns) {
		this(db, tableName, columnName, whereClause);
		setDataColumns(dataColumns);
	}
	public DBQuery(DBFacade db, String tableName, String columnName, int[] indexes) {
		this(db, tableName);
		setFilterColumn(columnName);
		// clone throws NullPointerException when indexes is null.
		this.indexes = indexes.clone();
	}
	public DBQuery(DBFacade db, String tableName, String columnName, int[] indexes,
				   String[] dataColumns) {
		this(db, tableName, columnName, indexes);
		setDataColumns(dataColumns);
	}
	public DBQuery(DBFacade db, String tableName, String columnName, String[] dataColumns) {
		this(db, tableName);
		setFilterColumn(columnName);
		setDataColumns(dataColumns);
	}
	public DBQuery(DBFacade db, String tableName, String columnName, String[] dataColumns,
				   String[] sortColumns) {
		this(db, tableName, columnName, dataColumns);
		// Every sort column is checked before any is stored, so one bad name fails the whole
		// construction.
		for (String column : sortColumns)
			testColumn(column);
		this.sortColumns = sortColumns.clone();
	}

	//--------------------------------------------------------------------
	// Helper methods
	//--------------------------------------------------------------------
	private void setFilterColumn(String columnName) {
		testColumn(columnName);
		this.filterColumn = columnName;
	}

	private static String join(String[] names) {
		// Gives "A, B, C" for three names and an empty string for none.
		StringBuffer buff = new StringBuffer();
		for (String name : names) {
			if (buff.length() > 0)
				buff.append(", ");
			buff.append(name);
		}
		return buff.toString();
	}

	/**
	 * Writes the SELECT and binds its values; the facade runs it.
	 */
	PreparedStatement prepare(Connection conn) throws SQLException {
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append(dataColumns == null ? "*" : join(dataColumns));
		sql.append(" FROM ").append(tableName);
		List<String> conditions = new ArrayList<String>();
		// For example, filter ID with indexes {4, 7}, where "X > 1" and sort NAME give SELECT *
		// FROM T WHERE ID IN (?, ?) AND (X > 1) ORDER BY NAME, binding 4 and then 7.
		if (filterColumn != null) {
			if (indexes == null) {
				conditions.add(filterColumn + " IS NOT NULL");
			} else if (indexes.length == 0) {
				// An empty list becomes an always-false condition rather than "IN ()", which SQL
				// does not accept.
				conditions.add("1 = 0");
			} else {
				StringBuffer in = new StringBuffer(filterColumn + " IN (?");
				for (int i = 1; i < indexes.length; i++)
					in.append(", ?");
				conditions.add(in.append(")").toString());
			}
		}
		if (whereClause != null)
			conditions.add("(" + whereClause + ")");
		for (int i = 0; i < conditions.size(); i++)
			sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
		if (sortColumns != null && sortColumns.length > 0)
			sql.append(" ORDER BY ").append(join(sortColumns));

		PreparedStatement stmt = conn.prepareStatement(sql.toString());
		if (filterColumn != null && indexes != null) {
			// JDBC parameters count from 1 and follow the placeholders in order.
			for (int i = 0; i < indexes.length; i++)
				stmt.setInt(i + 1, indexes[i]);
		}
		stmt.setMaxRows(rowLimit);
		return stmt;
	}

	//--------------------------------------------------------------------
	// Public API
	//--------------------------------------------------------------------
	public DBFacade getDBFacade() {
		return db;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	/**
	 * Null reads all columns.
	 */
	public void setDataColumns(String[] dataColumns) {
		if (dataColumns != null) {
			for (String column : dataColumns)
				testColumn(column);
		}
		// The check runs before storing, so a bad name leaves the old columns in place.
		this.dataColumns = dataColumns == null ? null : dataColumns.clone();
	}

	/**
	 * Column names go into the SQL text as they are, so anything but a plain name is refused.
	 */
	public void testColumn(String columnName) {
		// Null is refused as well; "EMP.NAME" and "a_1$" pass, while "1ABC", "A.B.C" and "NAME
		// DESC" are refused.
		if (columnName == null || !NAME.matcher(columnName).matches())
			throw new IllegalArgumentException("Not a column name: " + columnName);
	}
}
