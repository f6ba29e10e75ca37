/*
 * Draws month-grid cells like the plain circular-bar adapter, but styles each ring according to
 * the day-type string of the matching time card. The day's "YYYY-MM-DD" key is found in
 * arrayListDate, and the entry at the same index in timeCardCalendars is tested against a chain of
 * case-insensitive day-type labels. Each branch decides whether the ring's text view is enabled,
 * which two semicircle colours to use, what progress to show and what time label to write. A type
 * that matches no label falls to a default branch that scales the percentage differently.
 * Off-month days are then hidden, the padding is restored and setCustomResources runs last.
 */
package com.cyvivex.HelloOffice.Calendar;

import android.content.Context;
import android.util.Log;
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

public class CalendarWithCircularBarAndMoonAdapter extends CaldroidGridAdapter {
	
	int startPosition;
	public CalendarWithCircularBarAndMoonAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cellView = convertView;
		// For reuse
		if (convertView == null) {
			cellView = inflater.inflate(R.layout.calendarwithcircularbar_custom_cell, null);
		}
		int topPadding = cellView.getPaddingTop();
		int leftPadding = cellView.getPaddingLeft();
		int bottomPadding = cellView.getPaddingBottom();
		int rightPadding = cellView.getPaddingRight();

		DateTime dateTime = this.datetimeList.get(position);
		TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);
		TextView tvTime = (TextView) cellView.findViewById(R.id.time);
		HoloCircularProgressBar mHoloCircularProgressBar = (HoloCircularProgressBar) cellView.findViewById(R.id.holoCircularProgressBar1);
		// timeCardCalendars must be index-aligned with arrayListDate, because position1 is used to
		// read from it.
		int position1 = arrayListDate.indexOf(dateTime.format("YYYY-MM-DD"));
		if (position1 != -1) {
			// Most labels are accepted both bare and in parentheses, so "holiday" and "(Holiday)"
			// reach the same branch. getDayType() is read several times per cell and must not be
			// null, or toString throws.
			if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("NonWorkingday") || timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(NonWorkingday)")){
				// Non-working days only disable the ring's text view. Progress, colours and the
				// time label are left as they were.
				mHoloCircularProgressBar.setmIsTextViewEnabled(false);
			} else if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("Holiday") || timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Holiday)")){
				// A holiday colours the day number and passes 0 for both semicircle colours, which
				// as ARGB ints is fully transparent.
				tv1.setTextColor(context.getResources().getColor(R.color.colour_C04848));
				mHoloCircularProgressBar.setmIsTextViewEnabled(true);
				mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
				mHoloCircularProgressBar.updateSemiCircleColor(0, 0);
				// An average time of "0" leaves tvTime untouched, so no zero is displayed.
				if (timeCardCalendars.get(position1).getAverageTime().equalsIgnoreCase("0")) {

				} else {
					tvTime.setText(timeCardCalendars.get(position1).getAverageTime());
				}
			} else if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("PreWork") || timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(PreWork)")){
				mHoloCircularProgressBar.setmIsTextViewEnabled(false);
				// PreWork clears the time label explicitly and disables the ring text.
				tvTime.setText("");
				mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
			} else if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Paid/All Day)") || timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("Paid/All Day")){
				mHoloCircularProgressBar.setmIsTextViewEnabled(true);
				// A full paid day fills both halves with the vacation colour and writes a fixed
				// "Vacation" label instead of the average time.
				mHoloCircularProgressBar.updateSemiCircleColor(context.getResources().getColor(R.color.moonvacation),context.getResources().getColor(R.color.moonvacation));
				mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
				tvTime.setText("Vacation");
			} else if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Paid/Partial)") || timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Paid/0.5 day)")){
				
				// This branch matches only the parenthesised "(Paid/Partial)" and "(Paid/0.5
				// day)". The halves get the vacation colour and white, which marks half the ring.
				mHoloCircularProgressBar.setmIsTextViewEnabled(true);
				mHoloCircularProgressBar.updateSemiCircleColor(context.getResources().getColor(R.color.moonvacation),context.getResources().getColor(R.color.white));
				mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
				if (timeCardCalendars.get(position1).getAverageTime().equalsIgnoreCase("0")) {

				} else {
					tvTime.setText(timeCardCalendars.get(position1).getAverageTime());
				}
			} else if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Unpaid/Partial)") || timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Unpaid/0.5 day)")){
				// The unpaid partial day swaps the pattern: one half is white and the other uses
				// the dark grey colour. Only the parenthesised forms match.
				mHoloCircularProgressBar.setmIsTextViewEnabled(true);
				mHoloCircularProgressBar.updateSemiCircleColor(context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.colour_4F5D5E));
				mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
				if (timeCardCalendars.get(position1).getAverageTime().equalsIgnoreCase("0")) {

				} else {
					tvTime.setText(timeCardCalendars.get(position1).getAverageTime());
				}
			} else if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Unpaid/All Day)")){
				// This branch matches only "(Unpaid/All Day)". Both halves use the unpaid colour,
				// but the label still reads "Vacation".
				mHoloCircularProgressBar.setmIsTextViewEnabled(true);
				mHoloCircularProgressBar.updateSemiCircleColor(context.getResources().getColor(R.color.unpaidallday),context.getResources().getColor(R.color.unpaidallday));
				mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
				tvTime.setText("Vacation");
			} else if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("Absence") || timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Absence)")){
				
				mHoloCircularProgressBar.setmIsTextViewEnabled(true);
				// Absence fills both halves with the same colour and writes a fixed "Absence"
				// label.
				mHoloCircularProgressBar.updateSemiCircleColor(context.getResources().getColor(R.color.posttimecardtoday),context.getResources().getColor(R.color.posttimecardtoday));
				mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
				tvTime.setText("Absence");
			} else if(timeCardCalendars.get(position1).getDayType().toString().equalsIgnoreCase("(Paid/Special)")){
				
				mHoloCircularProgressBar.setmIsTextViewEnabled(true);
				// This branch matches only "(Paid/Special)". It uses the special-vacation colour
				// on both halves with the "Vacation" label.
				mHoloCircularProgressBar.updateSemiCircleColor(context.getResources().getColor(R.color.specialvacation),context.getResources().getColor(R.color.specialvacation));
				mHoloCircularProgressBar.setProgress(Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60);
				tvTime.setText("Vacation");
			} 
			else {
				mHoloCircularProgressBar.setmIsTextViewEnabled(true);
				mHoloCircularProgressBar.updateSemiCircleColor(0, 0);				
				// Here the percentage is divided by 60 twice, so "1800" gives 0.5. The typed
				// branches divide once, so "30" gives 0.5 there.
				float totalPercent = Float.parseFloat(timeCardCalendars.get(position1).getPercentage()) / 60 / 60;
				mHoloCircularProgressBar.setProgress(totalPercent);
				if (timeCardCalendars.get(position1).getAverageTime().equalsIgnoreCase("0")) {

				} else {
					tvTime.setText(timeCardCalendars.get(position1).getAverageTime());
				}
			} 
		}
		tv1.setText("" + dateTime.getDay());

		// Hide the dates of the previous / next month
		if (dateTime.getMonth() != month) {
			// INVISIBLE keeps the grid cell's space so the columns stay aligned.
			tv1.setVisibility(View.INVISIBLE);
			tvTime.setVisibility(View.INVISIBLE);
			mHoloCircularProgressBar.setVisibility(View.INVISIBLE);
		}
		// Check for disabled dates and dates outside min/max dates
		boolean shouldResetDiabledView = false;
		boolean shouldResetSelectedView = false;
		// A day counts as disabled when it is outside minDateTime or maxDateTime, or is listed in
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
		if (timeCardCalendars.size() > 0) {
			TimeCardCalendar timeCardCalendarItem1 = timeCardCalendars.get(0);
			// Logs the first time card's date at error level under tag "pec" each time any cell is
			// bound, which can be many times per month page.
			Log.e("pec", timeCardCalendarItem1.getDate());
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

		// Called after the padding is restored, so its changes to the cell come last.
		setCustomResources(dateTime, cellView, tv1);
		return cellView;
	}
	
	
}
