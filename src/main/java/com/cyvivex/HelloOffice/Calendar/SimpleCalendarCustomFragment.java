/*
 * Gives Caldroid a grid adapter whose cells show just the day number in black, with days of other
 * months hidden. Any colour or background a screen set for a date is then applied over that.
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
 * Caldroid fragment of the plain date pickers: each cell shows only the day number of the shown
 * month; the screens mark dates through setTextColorForDate / setBackgroundResourceForDate.
 */
public class SimpleCalendarCustomFragment extends CaldroidFragment {
	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new SimpleCalendarAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}

	static class SimpleCalendarAdapter extends CaldroidGridAdapter {

		SimpleCalendarAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
			super(context, month, year, caldroidData, extraData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cellView = convertView;
			if (cellView == null) {
				// Inflates only when there is no cell to reuse.
				cellView = LayoutInflater.from(context).inflate(R.layout.simplecalendar_custom_cell, parent, false);
			}
			DateTime dateTime = datetimeList.get(position);
			TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);
			tv1.setText("" + dateTime.getDay());
			// Reset every time, because a reused cell may still carry another date's colour.
			tv1.setTextColor(context.getResources().getColor(R.color.caldroid_black));
			// Hide the dates of the previous / next month
			cellView.setVisibility(dateTime.getMonth() != month ? View.INVISIBLE : View.VISIBLE);
			// Runs last, so a colour or background set for this date overrides the black default.
			setCustomResources(dateTime, cellView, tv1);
			return cellView;
		}
	}
}
