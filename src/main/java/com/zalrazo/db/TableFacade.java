/*
 * Pairs a DBFacade with one table name and returns both unchanged; it opens nothing and holds no
 * other state.
 */
package com.zalrazo.db;

/**
 * Facade over one table of a database.
 */
public class TableFacade {
	private final DBFacade db;
	private final String tableName;

	public TableFacade(DBFacade db, String tableName) {
		this.db = db;
		this.tableName = tableName;
	}

	public DBFacade getDBFacade() {
		return db;
	}

	public String getTableName() {
		return tableName;
	}
}
