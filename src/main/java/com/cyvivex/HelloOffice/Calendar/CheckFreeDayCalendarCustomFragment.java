/*
 * Gives Caldroid a grid adapter whose cells show the day number. A cell gets a sky-blue background
 * when its date is in arrayListScheduleDate, and the holiday text colour when the matching
 * ScheduleCalendars entry is a holiday. Days outside the shown month are hidden.
 */
package com.cyvivex.HelloOffice.Calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.HashMap;

/**
 * Caldroid fragment of the check-free-day setting: the days listed by setScheduleCalendars are
 * the check-free days and get a coloured background; those flagged as holidays ("true") get the
 * holiday text colour.
 */
public class CheckFreeDayCalendarCustomFragment extends CaldroidFragment {
	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CheckFreeDayAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}

	static class CheckFreeDayAdapter extends CaldroidGridAdapter {

		CheckFreeDayAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
			super(context, month, year, caldroidData, extraData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cellView = convertView;
			if (cellView == null) {
				// Inflates a cell only when there is no view to reuse; a reused cell is reset
				// below.
				cellView = LayoutInflater.from(context).inflate(R.layout.custom_cell, parent, false);
			}
			DateTime dateTime = datetimeList.get(position);
			TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);
			tv1.setText("" + dateTime.getDay());
			// Resets colour and background, because a recycled cell still carries the marking of
			// the date it showed before.
			tv1.setTextColor(context.getResources().getColor(R.color.caldroid_black));
			cellView.setBackgroundResource(R.drawable.cell_bg);
			// the per-date resources first, so a day the screen clears on a tap keeps its marking
			setCustomResources(dateTime, cellView, tv1);
			// Looks up the date as a date4j "YYYY-MM-DD" string, and uses the same index into
			// ScheduleCalendars, so the two lists must stay in step.
			int position1 = arrayListScheduleDate.indexOf(dateTime.format("YYYY-MM-DD"));
			if (position1 != -1) {
				cellView.setBackgroundResource(R.color.caldroid_sky_blue);
				// Only the string "true", in any case, marks a holiday; anything else keeps the
				// black text.
				if ("true".equalsIgnoreCase(ScheduleCalendars.get(position1).getIsHoliday())) {
					tv1.setTextColor(context.getResources().getColor(R.color.caldroid_holiday));
				}
			}
			// Hide the dates of the previous / next month
			cellView.setVisibility(dateTime.getMonth() != month ? View.INVISIBLE : View.VISIBLE);
			return cellView;
		}
	}
}
