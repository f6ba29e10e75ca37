/*
 * Holds one day's check-in and check-out times as two plain strings; the setters store whatever
 * text they are given, with no format check or parsing.
 */
package com.bravinix.HelloOffice.bean;

/** Check-in and check-out times ("HH:mm", local) of one day. */
public class CheckInTime {

	private String strInTime;
	private String strOutTime;

	public String getStrInTime() {
		return strInTime;
	}

	public void setStrInTime(String strInTime) {
		this.strInTime = strInTime;
	}

	public String getStrOutTime() {
		return strOutTime;
	}

	public void setStrOutTime(String strOutTime) {
		this.strOutTime = strOutTime;
	}
}
