/*
 * Binds each month-grid cell to show the day number and, for days with a schedule entry, an "O"
 * count from getOutSide and a "V" count from getVacation. The day's "YYYY-MM-DD" key is found in
 * arrayListScheduleDate, and ScheduleCalendars is read at the same index. The text colour is
 * decided by overrides in order: the default grey, then the scheduled colour, the weekend grey,
 * the disabled colour and finally the selected colour, so the last one that applies wins.
 * Off-month days are then hidden, the padding is restored and setCustomResources is called last.
 */
package com.cyvivex.HelloOffice.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.HashMap;

public class CalendarWithVOCustomAdapter extends CaldroidGridAdapter {

	public CalendarWithVOCustomAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cellView = convertView;
		// For reuse
		if (convertView == null) {
			cellView = inflater.inflate(R.layout.calendarwithvo, null);
		}
		// Padding is saved here and reapplied before setCustomResources, so a reused cell keeps
		// its spacing.
		int topPadding = cellView.getPaddingTop();
		int leftPadding = cellView.getPaddingLeft();
		int bottomPadding = cellView.getPaddingBottom();
		int rightPadding = cellView.getPaddingRight();

		DateTime dateTime = this.datetimeList.get(position);
		TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);
		TextView vacation = (TextView) cellView.findViewById(R.id.calendarwithvo_tv_vacation);
		TextView outside = (TextView) cellView.findViewById(R.id.calendarwithvo_tv_outsidework);
		tv1.setText("" + dateTime.getDay());
		// The default grey is set on every bind so a recycled cell drops the previous day's
		// colour.
		tv1.setTextColor(Color.parseColor("#707070"));

		// position1 is -1 when the day has no schedule entry; the count labels are then left with
		// whatever visibility and text they already had.
		int position1 = arrayListScheduleDate.indexOf(dateTime.format("YYYY-MM-DD"));
		if (position1 != -1) {
			// This day contains value
			tv1.setTextColor(context.getResources().getColor(R.color.colour_C3544D));
			// The string is parsed as an int, and a non-numeric value throws
			// NumberFormatException. Zero hides the label with GONE so it takes no space; "3"
			// shows "O 3".
			if (Integer.parseInt(ScheduleCalendars.get(position1).getOutSide()) == 0) {
				outside.setVisibility(View.GONE);
			} else {
				outside.setVisibility(View.VISIBLE);
				outside.setText("O " + ScheduleCalendars.get(position1).getOutSide());
			}

			// This check works like the outside count: "2" shows "V 2", and zero removes the
			// label.
			if (Integer.parseInt(ScheduleCalendars.get(position1).getVacation()) == 0) {
				vacation.setVisibility(View.GONE);
			} else {
				vacation.setVisibility(View.VISIBLE);
				vacation.setText("V " + ScheduleCalendars.get(position1).getVacation());
			}
		}

		// Hide the dates of the previous / next month
		if (dateTime.getMonth() != month) {
			// INVISIBLE keeps the cell's space, so the grid columns stay aligned.
			tv1.setVisibility(View.INVISIBLE);
			vacation.setVisibility(View.INVISIBLE);
			outside.setVisibility(View.INVISIBLE);
			
		}

		// check if date is weekend (Saturday or Sunday)
		if (dateTime.getWeekDay() == 1 || dateTime.getWeekDay() == 7) {
			// This grey is applied after the scheduled colour, so a weekend day with an entry is
			// still shown grey.
			tv1.setTextColor(Color.parseColor("#C5C5C5"));
		}

		// Check for disabled dates and dates outside min/max dates
		boolean shouldResetDiabledView = false;
		boolean shouldResetSelectedView = false;
		if ((minDateTime != null && dateTime.lt(minDateTime))
				|| (maxDateTime != null && dateTime.gt(maxDateTime))
				|| (disableDates != null && disableDates.indexOf(dateTime) != -1)) {
			// Disabled days are those before minDateTime, after maxDateTime or listed in
			// disableDates. Their colour replaces the weekend and schedule colours.
			tv1.setTextColor(CaldroidFragment.disabledTextColor);
			if (CaldroidFragment.disabledBackgroundDrawable == -1) {
			} else {
			}
			if (dateTime.equals(getToday())) {
			}

		} else {
			shouldResetDiabledView = true;
		}

		// Customize for selected dates
		if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
			if (CaldroidFragment.selectedBackgroundDrawable != -1) {
			}
			// This colour is set after all the others in this method, so a selected day shows it
			// even when it is disabled or falls on a weekend.
			tv1.setTextColor(CaldroidFragment.selectedTextColor);

		} else {
			shouldResetSelectedView = true;
		}

		if (shouldResetDiabledView && shouldResetSelectedView) {
			if (dateTime.equals(getToday())) {
			}
		}
		int month2 = dateTime.getMonth();

		// Recover the padding
		cellView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

		// Called last, after the padding is restored, with the day's text view.
		setCustomResources(dateTime, cellView, tv1);
		return cellView;
	}

}
