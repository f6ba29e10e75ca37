/*
 * Embeds CaldroidFragment and two of its subclasses in a Robolectric activity and checks the month
 * grid they build. The tests check which date sits in each of the 42 cells, how arrow clicks move
 * the month, what a cell tap reports, and the colours set per date or taken from a schedule. Every
 * test goes through show, which sets the arguments and the listener before the fragment is added.
 * The listener logs into the two lists.
 */
package com.bravinix.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.cyvivex.HelloOffice.Calendar.CheckFreeDayCalendarCustomFragment;
import com.cyvivex.HelloOffice.Calendar.SimpleCalendarCustomFragment;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaldroidFragmentTest {

	/**
	 * Month changes, recorded as "month/year" strings with 1-based months.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Dates reported by taps on grid cells.
	 */
	private final List<Date> selected = new ArrayList<Date>();

	/** Embeds the calendar as the screens do: arguments, listener, then a fragment transaction. */
	private GridView show(CaldroidFragment fragment, int month, int year) {
		Bundle args = new Bundle();
		args.putInt("month", month);
		args.putInt("year", year);
		args.putBoolean("enableSwipe", false);
		// Six weeks makes the grid 42 cells whatever the month's length.
		args.putBoolean("sixWeeksInCalendar", true);
		// Sunday here makes the first column Sunday, so the grid begins on the Sunday on or before
		// the first day of the month.
		args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);
		fragment.setArguments(args);
		fragment.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				selected.add(date);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				events.add(month + "/" + year);
			}
		});
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit right away so that getView is not null below.
		activity.getSupportFragmentManager().executePendingTransactions();
		// Idles posted main-thread work so the grid has built its child cells before getChildAt is
		// called.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) fragment.getView().findViewById(R.id.calendar_gridview);
	}

	/**
	 * Takes a 1-based month like the fragment's arguments; Calendar months are 0-based, hence
	 * month - 1. clear() zeroes the time fields, so the Date is local midnight.
	 */
	private static Date date(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTime();
	}

	@Test
	public void monthGridIsSixWeeksFromTheSundayBeforeTheFirst() {
		GridView grid = show(new CaldroidFragment(), 6, 2026);

		// 1 June 2026 is a Monday: the grid starts on Sunday 31 May and ends on Saturday 11 July
		assertEquals(42, grid.getAdapter().getCount());
		assertEquals(DateTime.forDateOnly(2026, 5, 31), grid.getAdapter().getItem(0));
		assertEquals(DateTime.forDateOnly(2026, 6, 1), grid.getAdapter().getItem(1));
		assertEquals(DateTime.forDateOnly(2026, 7, 11), grid.getAdapter().getItem(41));
		assertEquals("31", ((TextView) grid.getChildAt(0)).getText().toString());
		assertEquals("11", ((TextView) grid.getChildAt(41)).getText().toString());
		// The first cell belongs to the previous month, so it is drawn in the disabled colour,
		// while a cell of the shown month is not.
		assertEquals(CaldroidFragment.disabledTextColor, ((TextView) grid.getChildAt(0)).getCurrentTextColor());
		assertNotEquals(CaldroidFragment.disabledTextColor, ((TextView) grid.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void tappingACellSelectsItsDate() {
		GridView grid = show(new SimpleCalendarCustomFragment(), 6, 2026);

		// position 10 = 31 May + 10 days
		grid.performItemClick(grid.getChildAt(10), 10, 10);

		assertEquals(1, selected.size());
		// The reported date is local midnight of the tapped day, which is what date() builds.
		assertEquals(date(2026, 6, 10), selected.get(0));
	}

	@Test
	public void arrowsChangeMonthAcrossTheYearWithOneBasedMonths() {
		CaldroidFragment fragment = new CaldroidFragment();
		GridView grid = show(fragment, 1, 2026);

		// The left arrow from month 1 wraps back to month 12 of the previous year. The listener
		// receives the 1-based month.
		fragment.getLeftArrowButton().performClick();
		fragment.getView().findViewById(R.id.calendar_right_arrow).performClick();
		fragment.getView().findViewById(R.id.calendar_right_arrow).performClick();

		assertEquals("[12/2025, 1/2026, 2/2026]", events.toString());
		// Two right arrows land on month 2. Its first day falls on a Sunday, so with a Sunday
		// start that day is cell 0.
		assertEquals(DateTime.forDateOnly(2026, 2, 1), grid.getAdapter().getItem(0));
	}

	@Test
	public void perDateColoursGoToThatDatesCell() {
		CaldroidFragment fragment = new SimpleCalendarCustomFragment();
		GridView grid = show(fragment, 6, 2026);

		// a time of day on the date must not matter
		Date holiday = new Date(date(2026, 6, 10).getTime() + 15 * 3600 * 1000L);
		fragment.setTextColorForDate(R.color.caldroid_holiday, holiday);
		fragment.setBackgroundResourceForDate(R.color.caldroid_sky_blue, holiday);
		// Per-date settings show only after refreshView, and idling lets the grid redraw its
		// cells.
		fragment.refreshView();
		shadowOf(Looper.getMainLooper()).idle();

		int holidayColour = grid.getResources().getColor(R.color.caldroid_holiday);
		View cell = grid.getChildAt(10);
		assertEquals(holidayColour, ((TextView) cell.findViewById(R.id.tv1)).getCurrentTextColor());
		assertEquals(grid.getResources().getColor(R.color.caldroid_sky_blue), ((ColorDrawable) cell.getBackground()).getColor());
		// The next day's cell keeps its normal text colour, so the setting applies only to the
		// matching date.
		assertNotEquals(holidayColour, ((TextView) grid.getChildAt(11).findViewById(R.id.tv1)).getCurrentTextColor());

		// Clearing the text colour map is expected to return the cell to its normal text colour
		// after the next refresh.
		fragment.clearTextColorForDateTimeMap();
		fragment.refreshView();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(holidayColour, ((TextView) grid.getChildAt(10).findViewById(R.id.tv1)).getCurrentTextColor());
	}

	@Test
	public void checkFreeDaysFromTheScheduleAreMarked() {
		CaldroidFragment fragment = new CheckFreeDayCalendarCustomFragment();
		GridView grid = show(fragment, 6, 2026);

		ArrayList<ScheduleCalendar> days = new ArrayList<ScheduleCalendar>();
		// Two scheduled days: cell 10 is marked as a holiday and cell 12 is not.
		for (String[] day : new String[][] { { "2026-06-10", "true" }, { "2026-06-12", "false" } }) {
			ScheduleCalendar scheduleCalendar = new ScheduleCalendar();
			scheduleCalendar.setDate(day[0]);
			scheduleCalendar.setIsHoliday(day[1]);
			days.add(scheduleCalendar);
		}
		fragment.setScheduleCalendars(days);
		fragment.refreshView();
		shadowOf(Looper.getMainLooper()).idle();

		int marked = grid.getResources().getColor(R.color.caldroid_sky_blue);
		int holiday = grid.getResources().getColor(R.color.caldroid_holiday);
		// Every scheduled day gets the sky-blue background; only the holiday also gets the holiday
		// text colour.
		assertEquals(marked, ((ColorDrawable) grid.getChildAt(10).getBackground()).getColor());
		assertEquals(holiday, ((TextView) grid.getChildAt(10).findViewById(R.id.tv1)).getCurrentTextColor());
		assertEquals(marked, ((ColorDrawable) grid.getChildAt(12).getBackground()).getColor());
		assertNotEquals(holiday, ((TextView) grid.getChildAt(12).findViewById(R.id.tv1)).getCurrentTextColor());
		// A day missing from the schedule gets no ColorDrawable background.
		assertFalse(grid.getChildAt(11).getBackground() instanceof ColorDrawable);
	}
}
