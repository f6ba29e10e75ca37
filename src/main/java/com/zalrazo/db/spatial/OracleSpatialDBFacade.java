/*
 * Renders one polygon or several as Oracle SDO_GEOMETRY constructor text. Both public overloads
 * choose the geometry type and hand off to the private builder. The builder walks the polygons in
 * order, writes one element-info triplet per ring and appends that ring's ordinates to one shared
 * list, closing any ring that does not already end on its first corner.
 */
package com.zalrazo.db.spatial;

import com.zalrazo.db.DBFacade;

import java.math.BigDecimal;

import javax.sql.DataSource;

/**
 * DBFacade for an Oracle Spatial database: writes polygons as the SDO_GEOMETRY text that
 * SpatialQuery puts into its SDO_FILTER clause.
 */
public class OracleSpatialDBFacade extends DBFacade {
	/** SDO_GTYPE of one two-dimensional polygon, and of several. */
	private static final int POLYGON = 2003;
	private static final int MULTIPOLYGON = 2007;
	/** SDO_ELEM_INFO triplet tail of an outer ring of straight lines. */
	private static final String OUTER_RING = ", 1003, 1";

	public OracleSpatialDBFacade(DataSource dataSource) {
		super(dataSource);
	}

	public String toOracleSpeak(SpatialPolygon polygon) {
		return toOracleSpeak(POLYGON, new SpatialPolygon[] {polygon});
	}

	/**
	 * All the polygons as one geometry, one outer ring each.
	 */
	public String toOracleSpeak(SpatialPolygon[] polygons) {
		// An array of one is still written as a plain polygon rather than as a multipolygon.
		return toOracleSpeak(polygons.length == 1 ? POLYGON : MULTIPOLYGON, polygons);
	}

	private String toOracleSpeak(int gtype, SpatialPolygon[] polygons) {
		StringBuffer elemInfo = new StringBuffer();
		StringBuffer ordinates = new StringBuffer();
		// SDO_ELEM_INFO offsets count ordinates from 1.
		int offset = 1;
		for (SpatialPolygon polygon : polygons) {
			double[] ring = polygon.getOrdinates();
			if (elemInfo.length() > 0)
				elemInfo.append(", ");
			elemInfo.append(offset).append(OUTER_RING);
			for (double ordinate : ring)
				appendOrdinate(ordinates, ordinate);
			// Example: a square given as 8 ordinates whose last pair differs from its first gets
			// that first pair appended, so it spans 10 ordinates and the next ring's triplet
			// starts at 1 + 10 = 11.
			offset += ring.length;
			// Only the last x, y pair is compared with the first. A ring with fewer than two
			// ordinates makes these indexes go out of bounds.
			if (ring[0] != ring[ring.length - 2] || ring[1] != ring[ring.length - 1]) {
				appendOrdinate(ordinates, ring[0]);
				appendOrdinate(ordinates, ring[1]);
				offset += 2;
			}
		}
		return "SDO_GEOMETRY(" + gtype + ", NULL, NULL, SDO_ELEM_INFO_ARRAY(" + elemInfo
				+ "), SDO_ORDINATE_ARRAY(" + ordinates + "))";
	}

	private static void appendOrdinate(StringBuffer buff, double ordinate) {
		if (buff.length() > 0)
			buff.append(", ");
		// valueOf goes through Double.toString, and toPlainString then drops any exponent: 1.0E-7
		// is written 0.00000010.
		buff.append(BigDecimal.valueOf(ordinate).toPlainString());
	}
}
