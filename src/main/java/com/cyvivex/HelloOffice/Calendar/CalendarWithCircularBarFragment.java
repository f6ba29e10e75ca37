/*
 * Month-calendar fragment whose pages use CalendarWithCircularBarAdapter, showing each day's
 * time-card progress as a ring with an average-time label.
 */
package com.cyvivex.HelloOffice.Calendar;

import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidGridAdapter;

import java.util.ArrayList;

public class CalendarWithCircularBarFragment extends CaldroidFragment {
	CalendarWithCircularBarAdapter adapter;

	ArrayList<String> alistDayType;
	ArrayList<String> alistDate;
	ArrayList<String> alistPercentage;
	ArrayList<String> alistAverageTime;
	ArrayList<String> alistRowNo;
	  
	/**
	 * Builds a fresh adapter for each requested month and year, passing the activity,
	 * getCaldroidData() and extraData.
	 */
	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CalendarWithCircularBarAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}
	
}
