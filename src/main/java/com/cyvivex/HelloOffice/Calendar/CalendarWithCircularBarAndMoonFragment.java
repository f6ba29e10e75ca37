/*
 * Month-calendar fragment whose pages are filled by CalendarWithCircularBarAndMoonAdapter, so
 * every day cell shows a ring styled by its time card's day type.
 */
package com.cyvivex.HelloOffice.Calendar;

import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidGridAdapter;

import java.util.ArrayList;

public class CalendarWithCircularBarAndMoonFragment extends CaldroidFragment{
	CalendarWithCircularBarAdapter adapter;

	ArrayList<String> alistDayType;
	ArrayList<String> alistDate;
	ArrayList<String> alistPercentage;
	ArrayList<String> alistAverageTime;
	ArrayList<String> alistRowNo;
	
	/**
	 * Called per displayed month; passes the activity as context with getCaldroidData() and
	 * extraData unchanged.
	 */
	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CalendarWithCircularBarAndMoonAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}
	
	
		
	
}
