/*
 * Draws each cell of a month grid as a day number, a time label and a circular progress ring. The
 * grid calls getView once per position in datetimeList and may pass in a recycled cell to refill.
 * The day is looked up by its "YYYY-MM-DD" key in arrayListDate, and the entry at the same index
 * in timeCardCalendars supplies the progress and the time text, so those two lists must stay
 * index-aligned. Days outside the displayed month are hidden, the original padding is put back,
 * and setCustomResources is called last.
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
import com.bravinix.calendar.TimeCardCalendar;

import hirondelle.date4j.DateTime;

import java.util.HashMap;

public class CalendarWithCircularBarAdapter extends CaldroidGridAdapter {

	int startPosition;

	public CalendarWithCircularBarAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cellView = convertView;
		// For reuse
		if (convertView == null) {
			// Inflation happens only when the grid has no recycled cell, so every later step must
			// set each view's state explicitly rather than rely on the layout's defaults.
			cellView = inflater.inflate(R.layout.calendarwithcircularbar_custom_cell, null);
		}
		// Padding is captured before any styling and written back just before setCustomResources,
		// so a reused cell keeps the same spacing.
		int topPadding = cellView.getPaddingTop();
		int leftPadding = cellView.getPaddingLeft();
		int bottomPadding = cellView.getPaddingBottom();
		int rightPadding = cellView.getPaddingRight();

		DateTime dateTime = this.datetimeList.get(position);
		TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);
		TextView tvTime = (TextView) cellView.findViewById(R.id.time);
		HoloCircularProgressBar mHoloCircularProgressBar = (HoloCircularProgressBar) cellView.findViewById(R.id.holoCircularProgressBar1);
		// The ring background is set to white on every bind because the cell may be a recycled one
		// carrying another day's state.
		mHoloCircularProgressBar.setProgressBackgroundColor(context.getResources().getColor(R.color.white));
		// indexOf returns -1 when no time card exists for this day, and the progress and time text
		// are then left as they already were.
		int position1 = arrayListDate.indexOf(dateTime.format("YYYY-MM-DD"));
		if (position1 != -1) {
			// The percentage string is parsed as a float and divided by 60, so "30" gives a
			// progress of 0.5; a non-numeric string throws NumberFormatException.
			mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
			mHoloCircularProgressBar.setProgressBackgroundColor(context.getResources().getColor(R.color.white));
			tvTime.setText(timeCardCalendars.get(position1).getAverageTime());
		}
		tv1.setText("" + dateTime.getDay());

		// Hide the dates of the previous / next month
		if (dateTime.getMonth() != month) {
			// INVISIBLE rather than GONE keeps the cell's space, so the seven-column grid stays
			// aligned.
			tvTime.setVisibility(View.INVISIBLE);
			tv1.setVisibility(View.INVISIBLE);
			mHoloCircularProgressBar.setVisibility(View.INVISIBLE);
		}

		if (dateTime.getWeekDay() != 1) {
		} else if (dateTime.getWeekDay() != 7) {
		}

		// Check for disabled dates and dates outside min/max dates
		boolean shouldResetDiabledView = false;
		boolean shouldResetSelectedView = false;
		// A day counts as disabled when it is before minDateTime, after maxDateTime, or listed in
		// disableDates; a null bound or a null list skips that test.
		if ((minDateTime != null && dateTime.lt(minDateTime))
				|| (maxDateTime != null && dateTime.gt(maxDateTime))
				|| (disableDates != null && disableDates.indexOf(dateTime) != -1)) {
			if (CaldroidFragment.disabledBackgroundDrawable == -1) {
			} else {
			}
			if (dateTime.equals(getToday())) {
			}

		} else {
			shouldResetDiabledView = true;
		}

		// The size check guards get(0) against an IndexOutOfBoundsException when no time cards are
		// loaded.
		if (timeCardCalendars.size() > 0) {
			TimeCardCalendar timeCardCalendarItem1 = timeCardCalendars.get(0);
		}

		// Check for selected dates
		if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
			if (CaldroidFragment.selectedBackgroundDrawable != -1) {
			}

		} else {
			shouldResetSelectedView = true;
		}

		if (shouldResetDiabledView && shouldResetSelectedView) {
			if (dateTime.equals(getToday())) {
			}
		}
		int month1 = dateTime.getMonth();

		// Recover the padding
		cellView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

		// Called after the padding is restored, so any resources it applies to the cell are not
		// overridden by this method.
		setCustomResources(dateTime, cellView, tv1);
		return cellView;
	}
}
