/*
 * Holds five string values (date, outSide, vacation, isHoliday and allEmployeeOutside), each
 * behind a plain getter and setter with no parsing or checks. Flag-like fields such as isHoliday
 * keep whatever text the caller stored.
 */
package com.bravinix.calendar;

public class ScheduleCalendar {

	String date;
	String outSide;
	String vacation;
	
	String isHoliday;
	
	String allEmployeeOutside;
	
	
	public String getAllEmployeeOutside() {
		return allEmployeeOutside;
	}
	public void setAllEmployeeOutside(String allEmployeeOutside) {
		this.allEmployeeOutside = allEmployeeOutside;
	}
	public String getIsHoliday() {
		return isHoliday;
	}
	public void setIsHoliday(String isHoliday) {
		this.isHoliday = isHoliday;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getOutSide() {
		return outSide;
	}
	public void setOutSide(String outSide) {
		this.outSide = outSide;
	}
	public String getVacation() {
		return vacation;
	}
	public void setVacation(String vacation) {
		this.vacation = vacation;
	}
	
}
