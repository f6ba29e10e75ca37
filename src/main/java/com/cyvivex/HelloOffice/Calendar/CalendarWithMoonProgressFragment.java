/*
 * Month-calendar fragment that builds each page with CalendarWithCircularBarAndMoonAdapter,
 * passing the activity, getCaldroidData() and extraData.
 */
package com.cyvivex.HelloOffice.Calendar;

import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidGridAdapter;

public class CalendarWithMoonProgressFragment extends CaldroidFragment {
	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CalendarWithCircularBarAndMoonAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}
}
