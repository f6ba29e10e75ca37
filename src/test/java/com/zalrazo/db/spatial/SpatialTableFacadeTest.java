/*
 * Tests SpatialTableFacade's window search on an in-memory H2 database, where OracleSpatialOnH2
 * supplies the Oracle Spatial SQL functions. setUp builds a fresh PARCELS table of five unit
 * squares for each test, and the facade's own toOracleSpeak writes each shape as SQL. ids reduces
 * a result to a sorted ID list, so the tests compare plain lists.
 */
package com.zalrazo.db.spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zalrazo.db.DBResults;

import h2spatial.OracleSpatialOnH2;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SpatialTableFacadeTest {
	private static final String[] DATA = {"ID", "NAME"};

	private Connection conn;
	private OracleSpatialDBFacade db;
	private SpatialTableFacade parcels;

	@Before
	public void setUp() throws Exception {
		JdbcDataSource source = new JdbcDataSource();
		// The nanoTime suffix gives each test its own database, so rows never carry over from one
		// test to another.
		source.setURL("jdbc:h2:mem:spatial" + System.nanoTime());
		conn = source.getConnection();
		OracleSpatialOnH2.register(conn);
		conn.createStatement().execute(
				"CREATE TABLE PARCELS (ID INT, NAME VARCHAR(20), SHAPE VARCHAR(2000))");
		db = new OracleSpatialDBFacade(source);
		parcels = new SpatialTableFacade(db, "PARCELS");
		// unit squares, by their lower left corner
		insert(1, "west", 1, 1);
		insert(2, "west too", 3, 2);
		insert(3, "middle", 10, 1);
		insert(4, "east", 20, 2);
		insert(5, "north", 2, 30);
	}

	@After
	public void tearDown() throws Exception {
		conn.close();
	}

	private void insert(int id, String name, double x, double y) throws Exception {
		// The shape is SQL text spliced into the statement, and only ID and NAME are bound;
		// insert(2, "west too", 3, 2) stores the square from (3,2) to (4,3).
		String shape = db.toOracleSpeak(new SpatialPolygon(x, y, x + 1, y, x + 1, y + 1, x, y + 1));
		PreparedStatement stmt = conn.prepareStatement(
				"INSERT INTO PARCELS (ID, NAME, SHAPE) VALUES (?, ?, " + shape + ")");
		stmt.setInt(1, id);
		stmt.setString(2, name);
		stmt.executeUpdate();
		stmt.close();
	}

	private static SpatialPolygon window(double x1, double y1, double x2, double y2) {
		return new SpatialPolygon(x1, y1, x2, y1, x2, y2, x1, y2);
	}

	private static List<Integer> ids(DBResults results) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Map<String, Object> row : results.getRows()) {
			// Every row must hold exactly the DATA columns, so search returns only the columns it
			// is asked for.
			assertEquals(DATA.length, row.size());
			ids.add((Integer) row.get("ID"));
		}
		// Sorted, because the tests don't rely on the order of the rows.
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void searchReturnsTheRowsInsideTheWindow() throws Exception {
		DBResults results = parcels.search("SHAPE", window(0, 0, 5, 5), DATA);

		// Parcels 1 and 2 (1..2 by 1..2 and 3..4 by 2..3) meet the window 0..5 by 0..5; parcel 3
		// starts at x 10 and parcel 5 at y 30.
		assertEquals(List.of(1, 2), ids(results));
	}

	@Test
	public void searchWithSeveralPolygonsOnTheCallersConnection() throws Exception {
		SpatialPolygon[] windows = {window(0, 0, 5, 5), window(18, 0, 25, 5)};

		// The second window, 18..25 by 0..5, catches parcel 4 at 20..21 by 2..3.
		DBResults results = parcels.search(conn, "SHAPE", windows, DATA);

		// the middle parcel lies between the two windows, inside neither
		assertEquals(List.of(1, 2, 4), ids(results));
		// A connection that the caller passes in is still open after search.
		assertFalse(conn.isClosed());
	}

	@Test
	public void badColumnNameIsRefused() throws Exception {
		try {
			// The text closes the filter call and ORs in a test that holds for every row; search
			// must throw rather than run it.
			parcels.search("SHAPE, 'x', 'querytype=WINDOW') = 'TRUE' OR SHAPE IS NOT NULL --",
					window(0, 0, 5, 5), DATA);
			fail("column name taken");
		} catch (IllegalArgumentException expected) {
		}
	}
}
