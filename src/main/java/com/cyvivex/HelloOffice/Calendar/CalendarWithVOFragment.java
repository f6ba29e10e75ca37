/*
 * Month-calendar fragment whose pages use CalendarWithVOCustomAdapter to show the day's
 * outside-work and vacation counts.
 */
package com.cyvivex.HelloOffice.Calendar;

import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidGridAdapter;

public class CalendarWithVOFragment extends CaldroidFragment {
	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CalendarWithVOCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}
}
