/*
 * STAND-IN, for the tests only: Oracle Spatial can't be had here, so the tests run
 * com.zalrazo.db on an in-memory H2 database, and this file registers there the few Oracle
 * Spatial SQL functions the library's SQL calls. SDO_GEOMETRY, SDO_ELEM_INFO_ARRAY and
 * SDO_ORDINATE_ARRAY write a geometry as text ("gtype;elem info;ordinates"), which is how a
 * shape column holds it in the stand-in; SDO_FILTER does the window test itself: 'TRUE' when the
 * bounding box of some element of the geometry meets that of some element of the window.
 */
package h2spatial;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public final class OracleSpatialOnH2 {
	private OracleSpatialOnH2() {
	}

	/**
	 * Registers the functions on the database behind the connection.
	 */
	public static void register(Connection conn) throws SQLException {
		String[][] functions = {
				{"SDO_GEOMETRY", "sdoGeometry"},
				{"SDO_ELEM_INFO_ARRAY", "sdoElemInfoArray"},
				{"SDO_ORDINATE_ARRAY", "sdoOrdinateArray"},
				{"SDO_FILTER", "sdoFilter"}};
		Statement stmt = conn.createStatement();
		try {
			for (String[] function : functions)
				stmt.execute("CREATE ALIAS IF NOT EXISTS " + function[0] + " FOR '"
						+ OracleSpatialOnH2.class.getName() + "." + function[1] + "'");
		} finally {
			stmt.close();
		}
	}

	/**
	 * srid and point are dropped here, whereas Oracle's SDO_GEOMETRY constructor keeps them in its
	 * SDO_SRID and SDO_POINT attributes.
	 */
	public static String sdoGeometry(int gtype, Integer srid, String point, String elemInfo,
									 String ordinates) {
		return gtype + ";" + elemInfo + ";" + ordinates;
	}

	public static String sdoElemInfoArray(int... values) {
		StringBuilder text = new StringBuilder();
		for (int value : values)
			text.append(text.length() > 0 ? "," : "").append(value);
		return text.toString();
	}

	public static String sdoOrdinateArray(double... values) {
		StringBuilder text = new StringBuilder();
		for (double value : values)
			text.append(text.length() > 0 ? "," : "").append(value);
		return text.toString();
	}

	public static String sdoFilter(String geometry, String window, String params) {
		for (double[] box : boxes(geometry)) {
			for (double[] other : boxes(window)) {
				if (box[0] <= other[2] && other[0] <= box[2]
						&& box[1] <= other[3] && other[1] <= box[3])
					return "TRUE";
			}
		}
		return "FALSE";
	}

	/** The bounding box {minX, minY, maxX, maxY} of each element of a geometry. */
	private static double[][] boxes(String geometry) {
		String[] parts = geometry.split(";");
		String[] info = parts[1].split(",");
		String[] text = parts[2].split(",");
		double[][] boxes = new double[info.length / 3][];
		for (int e = 0; e < boxes.length; e++) {
			int from = Integer.parseInt(info[3 * e]) - 1;
			int to = e + 1 < boxes.length ? Integer.parseInt(info[3 * e + 3]) - 1 : text.length;
			double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
			for (int i = from; i + 1 < to; i += 2) {
				double x = Double.parseDouble(text[i]);
				double y = Double.parseDouble(text[i + 1]);
				box[0] = Math.min(box[0], x);
				box[1] = Math.min(box[1], y);
				box[2] = Math.max(box[2], x);
				box[3] = Math.max(box[3], y);
			}
			boxes[e] = box;
		}
		return boxes;
	}
}
