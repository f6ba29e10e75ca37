/*
 * Reads every row of a JDBC result set into memory when the object is built, so the rows can still
 * be read after the set is closed. Each row is an insertion-ordered map from column label to
 * value, and the rows keep the order the set returned them in.
 */
package com.zalrazo.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows a query found, read out of the result set: each row maps the column labels, in the
 * order selected, to their values.
 */
public class DBResults {
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	DBResults(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			// JDBC column indexes start at 1. A label that appears twice keeps only the later
			// column's value, because the second put replaces the first.
			for (int i = 1; i <= meta.getColumnCount(); i++)
				row.put(meta.getColumnLabel(i), rs.getObject(i));
			rows.add(row);
		}
	}

	/**
	 * The stored list itself is returned, so a caller's changes show up in this object.
	 */
	public List<Map<String, Object>> getRows() {
		return rows;
	}
}
