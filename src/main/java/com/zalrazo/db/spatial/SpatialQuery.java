/*
 * Builds a table query whose where clause is an SDO_FILTER window test of one geometry column
 * against one polygon or an array of polygons, with the polygon text produced by the Oracle
 * spatial facade. Constructors without polygons pass straight through to DBQuery. Those with
 * polygons first run the two-argument constructor, then setSearch to set the where clause, then
 * the data columns if given. The facade passed in must be an OracleSpatialDBFacade, because
 * getFacade casts to it when the clause is built.
 */
package com.zalrazo.db.spatial;

import com.zalrazo.db.DBFacade;
import com.zalrazo.db.DBQuery;

/**
 * Implementation of DBQuery for use with the OracleSpatialDBFacade.
 *
 */
public class SpatialQuery extends DBQuery {
	//--------------------------------------------------------------------
	// Constructor support
	//--------------------------------------------------------------------
	public SpatialQuery(DBFacade db, String tableName) {
		super(db, tableName);
	}
	public SpatialQuery(DBFacade db, String tableName, String whereClause, int rowLimit) {
		super(db, tableName, whereClause, rowLimit);
	}
	public SpatialQuery(DBFacade db, String tableName, String whereClause,
						int rowLimit, String[] dataColumns) {
		super(db, tableName, whereClause, rowLimit, dataColumns);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName, SpatialPolygon polygon) {
		this(db, tableName);
		setSearch(columnName, polygon);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName,
						SpatialPolygon polygon, String[] dataColumns) {
		this(db, tableName);
		setSearch(columnName, polygon);
		setDataColumns(dataColumns);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName, String whereClause) {
		super(db, tableName, columnName, whereClause);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName, String whereClause,
						String[] dataColumns) {
		super(db, tableName, columnName, whereClause, dataColumns);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName, int[] indexes) {
		super(db, tableName, columnName, indexes);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName, int[] indexes,
						String[] dataColumns) {
		super(db, tableName, columnName, indexes, dataColumns);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName,
						SpatialPolygon[] polygons) {
		this(db, tableName);
		setSearch(columnName, polygons);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName,
						SpatialPolygon[] polygons, String[] dataColumns) {
		this(db, tableName);
		setSearch(columnName, polygons);
		setDataColumns(dataColumns);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName, 
						String[] dataColumns) {
		super(db, tableName, columnName, dataColumns);
	}
	public SpatialQuery(DBFacade db, String tableName, String columnName, 
						String[] dataColumns, String[] sortColumns){
		super(db, tableName, columnName, dataColumns, sortColumns);
	}

	//--------------------------------------------------------------------
	// Helper methods
	//--------------------------------------------------------------------
	private OracleSpatialDBFacade getFacade() {
		// Throws ClassCastException if the query was built with any other kind of DBFacade.
		return (OracleSpatialDBFacade)getDBFacade();
	}

	private String getSearchText(String columnName, SpatialPolygon polygon) {
		StringBuffer buff = new StringBuffer();
		// The column name goes into the SQL text as given; for column GEOM the result reads
		// SDO_FILTER(GEOM, <polygon text>,'querytype=WINDOW') = 'TRUE'.
		buff.append("SDO_FILTER(" +columnName +", " + getFacade().toOracleSpeak(polygon));
		buff.append(",'querytype=WINDOW') = 'TRUE'");
		return buff.toString();
	}

	private String getSearchText(String columnName, SpatialPolygon[] polygons) {
		StringBuffer buff = new StringBuffer();
		// Same clause as the single-polygon form, except that toOracleSpeak is given the whole
		// array at once.
		buff.append("SDO_FILTER(" +columnName +", " + getFacade().toOracleSpeak(polygons));
		buff.append(",'querytype=WINDOW') = 'TRUE'");
		return buff.toString();
	}

	//--------------------------------------------------------------------
	// Public API
	//--------------------------------------------------------------------
	public void setSearch(String columnName, SpatialPolygon polygon) {
		// testColumn gets the column name before any SQL text is built from it.
		testColumn(columnName);
		super.setWhereClause(getSearchText(columnName, polygon));
	}

	public void setSearch(String columnName, SpatialPolygon[] polygons) {
		testColumn(columnName);
		super.setWhereClause(getSearchText(columnName, polygons));
	}
}
