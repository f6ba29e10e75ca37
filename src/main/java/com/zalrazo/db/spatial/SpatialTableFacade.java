/*
 * Runs polygon searches on one table. Each method builds a SpatialQuery from this table's name,
 * the column, the polygon or polygons and the wanted data columns, then hands it to the spatial
 * facade, either alone or with a Connection supplied by the caller.
 */
package com.zalrazo.db.spatial;

import com.zalrazo.db.DBResults;
import com.zalrazo.db.TableFacade;

import java.sql.Connection;
import java.sql.SQLException;

public class SpatialTableFacade extends TableFacade {
	/**
	 * Kept with its spatial type so search can be called on it without casting.
	 */
	private OracleSpatialDBFacade db;

	public SpatialTableFacade(OracleSpatialDBFacade db, String tableName) {
		super(db, tableName);
		this.db = db;
	}

	public DBResults search(String columnName, SpatialPolygon polygon, String[] dataColumns) throws SQLException {
		return db.search(new SpatialQuery(db, getTableName(), columnName, polygon, dataColumns));
	}

	public DBResults search(String columnName, SpatialPolygon[] polygons, String[] dataColumns) throws SQLException {
		return db.search(new SpatialQuery(db, getTableName(), columnName, polygons, dataColumns));
	}

	public DBResults search(Connection conn, String columnName, SpatialPolygon polygon, String[] dataColumns) throws SQLException {
		return db.search(conn, new SpatialQuery(db, getTableName(), columnName, polygon, dataColumns));
	}

	public DBResults search(Connection conn, String columnName, SpatialPolygon[] polygons, String[] dataColumns) throws SQLException {
		return db.search(conn, new SpatialQuery(db, getTableName(), columnName, polygons, dataColumns));
	}
}
