/*
 * Plain holder of one time-card day, filled through setters; nothing here parses or checks the
 * strings. CaldroidGridAdapter copies each date into a list whose index matches the day's index in
 * its list.
 */
package com.bravinix.calendar;

/**
 * One day of a monthly time card, as the grid adapters read it: date ("YYYY-MM-DD"), day type,
 * percentage and average time, all kept as the strings the service sent.
 */
public class TimeCardCalendar {

	String date;
	String dayType;
	String percentage;
	String averageTime;
	String rowNO;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDayType() {
		return dayType;
	}
	public void setDayType(String dayType) {
		this.dayType = dayType;
	}
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getAverageTime() {
		return averageTime;
	}
	public void setAverageTime(String averageTime) {
		this.averageTime = averageTime;
	}
	public void setRowNO(String rowNO) {
		this.rowNO = rowNO;
	}
}
