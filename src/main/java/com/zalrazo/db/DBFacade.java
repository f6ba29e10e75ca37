/*
 * Wraps a DataSource. search(query) borrows a connection and always closes it, even on error,
 * while search(conn, query) uses and keeps the caller's connection. Both let DBQuery.prepare build
 * the statement and close it once DBResults has been made from its ResultSet.
 */
package com.zalrazo.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Facade over one database: holds the source of its JDBC connections and runs the queries built
 * on it.
 */
public class DBFacade {
	private final DataSource dataSource;

	public DBFacade(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Connection getConnection() throws SQLException {
		return dataSource.getConnection();
	}

	/**
	 * Runs the query on a connection of the facade's own, closed again before returning.
	 */
	public DBResults search(DBQuery query) throws SQLException {
		Connection conn = getConnection();
		try {
			return search(conn, query);
		} finally {
			conn.close();
		}
	}

	/**
	 * Runs the query on the caller's connection, which is left open.
	 */
	public DBResults search(Connection conn, DBQuery query) throws SQLException {
		PreparedStatement stmt = query.prepare(conn);
		try {
			// In JDBC, closing a statement closes its ResultSet too, so the rows can only be read
			// while DBResults is being constructed.
			return new DBResults(stmt.executeQuery());
		} finally {
			stmt.close();
		}
	}
}
