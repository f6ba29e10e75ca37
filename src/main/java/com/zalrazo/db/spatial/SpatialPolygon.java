/*
 * Holds a polygon's corners as one flat x, y ordinate list. It copies the array both when storing
 * it and when handing it out, so neither the caller nor a reader can change the stored corners.
 */
package com.zalrazo.db.spatial;

/**
 * A polygon in the plane, the window of a spatial search: its corners as x, y pairs in order
 * (counterclockwise, as Oracle wants an outer ring); the ring is closed back to the first corner
 * when written out.
 */
public class SpatialPolygon {
	private final double[] ordinates;

	public SpatialPolygon(double... ordinates) {
		this.ordinates = ordinates.clone();
	}

	public double[] getOrdinates() {
		return ordinates.clone();
	}
}
