/*
 * Draws a month calendar and lets the user move between months with the arrow buttons or, when
 * enabled, a horizontal fling. Settings come from the fragment arguments, read once in
 * onCreateView. Every month change runs refreshView, which builds a fresh adapter through
 * getNewDatesGridAdapter from getCaldroidData, so per-date colours and lists set beforehand appear
 * on the next redraw. Taps and long taps on a cell are turned into a Date for the
 * CaldroidListener, which also hears of view creation and month changes. The summary TextViews are
 * only looked up here; callers fill them through the getters.
 */
package com.bravinix.calendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;

import hirondelle.date4j.DateTime;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Month calendar: title with previous / next arrows, a weekday row, and the date grid of the
 * month (whole weeks from the first weekday given, six weeks if asked), with an optional monthly
 * summary panel under it. Shown embedded in a container (or as a dialog). Arguments: "month"
 * (1-based), "year", "startDayOfWeek" (SUNDAY = 1), "sixWeeksInCalendar", "enableSwipe" (a
 * horizontal fling changes the month) and "show" (shows the summary panel, as the static field
 * does). Subclasses give their own cells through getNewDatesGridAdapter.
 */
public class CaldroidFragment extends DialogFragment {

	/**
	 * Uses the same numbering as java.util.Calendar, where SUNDAY is 1 and SATURDAY is 7;
	 * startDayOfWeek follows it for the weekday header.
	 */
	public static final int SUNDAY = 1;

	/** Cell styles the grid adapters read; -1 = no drawable. */
	public static int disabledBackgroundDrawable = -1;
	/**
	 * These style fields are static, so a change applies to every calendar in the process, not
	 * just this one.
	 */
	public static int disabledTextColor = Color.GRAY;
	public static int selectedBackgroundDrawable = -1;
	public static int selectedTextColor = Color.BLACK;
	/** When set, the monthly summary panel under the grid is shown (every calendar after that). */
	public static String show;

	/**
	 * These are the keys under which getCaldroidData passes its values to the adapter;
	 * START_DAY_OF_WEEK and SIX_WEEKS_IN_CALENDAR also name the argument and saved-state entries.
	 */
	static final String START_DAY_OF_WEEK = "startDayOfWeek";
	static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
	static final String BACKGROUND_FOR_DATETIME_MAP = "_backgroundForDateTimeMap";
	static final String TEXT_COLOR_FOR_DATETIME_MAP = "_textColorForDateTimeMap";
	static final String TIME_CARD_CALENDARS = "timeCardCalendars";
	static final String SCHEDULE_CALENDARS = "scheduleCalendars";

	/**
	 * -1 means not read yet: onCreateView reads the arguments only while month or year is -1, and
	 * retrieveInitialArgs replaces a remaining -1 with the current month.
	 */
	protected int month = -1;
	protected int year = -1;
	protected int startDayOfWeek = SUNDAY;
	protected boolean sixWeeksInCalendar = true;
	protected boolean enableSwipe = true;
	/**
	 * Passed to each adapter as it is; nothing in this class puts entries into it.
	 */
	protected HashMap<String, Object> extraData = new HashMap<String, Object>();

	/**
	 * Keyed by the date-only DateTime values from toDateTime, so every setter call for the same
	 * day hits the same entry, whatever the time of day.
	 */
	private HashMap<DateTime, Integer> backgroundForDateTimeMap = new HashMap<DateTime, Integer>();
	private HashMap<DateTime, Integer> textColorForDateTimeMap = new HashMap<DateTime, Integer>();
	/**
	 * The setters replace these lists wholesale and store the caller's list itself rather than a
	 * copy.
	 */
	private ArrayList<TimeCardCalendar> timeCardCalendars = new ArrayList<TimeCardCalendar>();
	private ArrayList<ScheduleCalendar> scheduleCalendars = new ArrayList<ScheduleCalendar>();
	private CaldroidListener caldroidListener;

	private TextView monthTitleTextView;
	private TextView yearTitleTextView;
	private Button leftArrowButton;
	private Button rightArrowButton;
	private GridView dateGridView;
	private CaldroidGridAdapter datesGridAdapter;
	private TextView noOfAbsense, noOfLateness, avgTimeOfLateness, totalTimeOfLateness, amountOfWageCut, paidVacation,
			unPaidVacation;

	/** date4j day (no time) of a java.util.Date in the default time zone. */
	static DateTime toDateTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar months count from 0 and date4j months from 1, hence the +1; the time of day is
		// dropped.
		return DateTime.forDateOnly(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	/** Midnight of a date4j day in the default time zone. */
	static Date toDate(DateTime dateTime) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight local time; the month is
		// shifted back to 0-based.
		cal.clear();
		cal.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
		return cal.getTime();
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public Button getLeftArrowButton() {
		return leftArrowButton;
	}

	/** resId is a drawable or colour resource; 0 removes the cell's background. */
	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		// A later call for the same day replaces the earlier resource; the change shows on the
		// next refreshView.
		backgroundForDateTimeMap.put(toDateTime(date), backgroundRes);
	}

	/** colorRes is a colour resource id. */
	public void setTextColorForDate(int textColorRes, Date date) {
		textColorForDateTimeMap.put(toDateTime(date), textColorRes);
	}

	public void clearTextColorForDateTimeMap() {
		textColorForDateTimeMap.clear();
	}

	public void setTimeCardCalendars(ArrayList<TimeCardCalendar> timeCardCalendars) {
		this.timeCardCalendars = timeCardCalendars;
	}

	public void setScheduleCalendars(ArrayList<ScheduleCalendar> scheduleCalendars) {
		this.scheduleCalendars = scheduleCalendars;
	}

	/** What a grid adapter reads: layout settings, per-date resources and the per-day data. */
	public HashMap<String, Object> getCaldroidData() {
		// A new map is built on each call, but its values are this fragment's own maps and lists,
		// not copies.
		HashMap<String, Object> caldroidData = new HashMap<String, Object>();
		caldroidData.put(START_DAY_OF_WEEK, startDayOfWeek);
		caldroidData.put(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		caldroidData.put(BACKGROUND_FOR_DATETIME_MAP, backgroundForDateTimeMap);
		caldroidData.put(TEXT_COLOR_FOR_DATETIME_MAP, textColorForDateTimeMap);
		caldroidData.put(TIME_CARD_CALENDARS, timeCardCalendars);
		caldroidData.put(SCHEDULE_CALENDARS, scheduleCalendars);
		return caldroidData;
	}

	/** The adapter of a month page (1-based month); subclasses return their own cells. */
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		// refreshView calls this on every redraw; month is 1-based here.
		return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}

	/** Keeps the shown month and the settings under key, for restoreStatesFromKey. */
	public void saveStatesToKey(Bundle outState, String key) {
		// Only month, year and the three layout settings are saved; the per-date colours, the
		// time-card and schedule lists and show are not.
		Bundle state = new Bundle();
		state.putInt("month", month);
		state.putInt("year", year);
		state.putInt(START_DAY_OF_WEEK, startDayOfWeek);
		state.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		state.putBoolean("enableSwipe", enableSwipe);
		outState.putBundle(key, state);
	}

	/** Takes the state saved under key as the arguments of this (not yet shown) fragment. */
	public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			// The saved bundle uses the same keys as the arguments, so retrieveInitialArgs reads
			// it. That happens only while month or year is still -1, so this has no effect on a
			// fragment that has already created its view.
			setArguments(savedInstanceState.getBundle(key));
		}
	}

	private void retrieveInitialArgs() {
		Bundle args = getArguments();
		Calendar cal = Calendar.getInstance();
		if (args != null) {
			// Each value falls back to its current field, so an absent key keeps the default.
			month = args.getInt("month", month);
			year = args.getInt("year", year);
			startDayOfWeek = args.getInt(START_DAY_OF_WEEK, startDayOfWeek);
			sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
			enableSwipe = args.getBoolean("enableSwipe", enableSwipe);
			// A non-null "show" sets the static field for every later calendar, and nothing here
			// clears it.
			if (args.getString("show") != null) {
				show = args.getString("show");
			}
		}
		// Both fields are replaced together, so arguments with a year but no month still show the
		// current month of the current year.
		if (month == -1 || year == -1) {
			month = cal.get(Calendar.MONTH) + 1;
			year = cal.get(Calendar.YEAR);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (month == -1 || year == -1) {
			retrieveInitialArgs();
		}
		View view = inflater.inflate(R.layout.calendar_view, container, false);
		monthTitleTextView = (TextView) view.findViewById(R.id.calendar_month_textview);
		yearTitleTextView = (TextView) view.findViewById(R.id.calendar_year_textview);
		leftArrowButton = (Button) view.findViewById(R.id.calendar_left_arrow);
		rightArrowButton = (Button) view.findViewById(R.id.calendar_right_arrow);
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prevMonth();
			}
		});
		rightArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextMonth();
			}
		});

		String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
		ArrayList<String> weekdays = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			// shortWeekdays is indexed by Calendar day number 1-7, with index 0 unused. With
			// startDayOfWeek 2, the loop picks 2 through 7 and then (1+6)%7+1 = 1, giving Monday
			// to Sunday.
			weekdays.add(shortWeekdays[(startDayOfWeek - 1 + i) % 7 + 1]);
		}
		((GridView) view.findViewById(R.id.weekday_gridview)).setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.date_cell, weekdays));

		dateGridView = (GridView) view.findViewById(R.id.calendar_gridview);
		dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (caldroidListener != null) {
					// position indexes datesGridAdapter.datetimeList, the list of the adapter
					// refreshView last set, which must hold the cells in grid order.
					caldroidListener.onSelectDate(toDate(datesGridAdapter.datetimeList.get(position)), view);
				}
			}
		});
		dateGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (caldroidListener != null) {
					caldroidListener.onLongClickDate(toDate(datesGridAdapter.datetimeList.get(position)), view);
				}
				// Returning true consumes the long press, so no tap follows it.
				return true;
			}
		});
		if (enableSwipe) {
			final GestureDetector swipeDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// A missing start event, or a fling that moves more vertically than
					// horizontally, is left to the grid.
					if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
						return false;
					}
					// A leftward fling (negative velocity) shows the next month, and a rightward
					// one shows the previous month.
					if (velocityX < 0) {
						nextMonth();
					} else {
						prevMonth();
					}
					return true;
				}
			});
			dateGridView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The detector with a SimpleOnGestureListener returns true only for a handled
					// fling, so ordinary taps and scrolls still reach the grid.
					return swipeDetector.onTouchEvent(event);
				}
			});
		}

		// Reads the static show field, so once any calendar has set it, the panel stays visible
		// for every calendar.
		view.findViewById(R.id.calendar_lin_lowerview).setVisibility(show != null ? View.VISIBLE : View.GONE);
		noOfAbsense = (TextView) view.findViewById(R.id.calendar_view_tv_countofabsence);
		noOfLateness = (TextView) view.findViewById(R.id.calendar_view_tv_latenesscount);
		avgTimeOfLateness = (TextView) view.findViewById(R.id.calendar_view_tv_averagetimeoflatenesscount);
		totalTimeOfLateness = (TextView) view.findViewById(R.id.calendar_view_tv_totaltimeoflatenesscount);
		amountOfWageCut = (TextView) view.findViewById(R.id.calendar_view_tv_amountofwagecutcount);
		paidVacation = (TextView) view.findViewById(R.id.calendar_view_tv_totaldaysofusedpaidvacationcount);
		unPaidVacation = (TextView) view.findViewById(R.id.calendar_view_tv_totaldaysofusedunpaidvacationcount);

		// Runs before onCaldroidViewCreated, so the listener finds the grid of the shown month
		// already in place.
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onCaldroidViewCreated();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the grid makes refreshView do nothing until the next onCreateView.
		dateGridView = null;
	}

	/** Redraws the title and the grid of the shown month with the current data. */
	public void refreshView() {
		if (dateGridView == null) {
			return;
		}
		// getMonths() is 0-based, hence month - 1; the month name follows the default locale.
		monthTitleTextView.setText(new DateFormatSymbols().getMonths()[month - 1]);
		// The concatenation gives the plain number, with no grouping separator.
		yearTitleTextView.setText("" + year);
		// A fresh adapter per redraw makes it read the current per-date maps and lists.
		datesGridAdapter = getNewDatesGridAdapter(month, year);
		dateGridView.setAdapter(datesGridAdapter);
	}

	private void moveToMonth(DateTime firstOfMonth) {
		month = firstOfMonth.getMonth();
		year = firstOfMonth.getYear();
		refreshView();
		// The listener is told after the redraw and receives the new 1-based month and year.
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	private void prevMonth() {
		// The day before the 1st is the last day of the previous month, and its start of month is
		// that month's 1st, so January steps to December of the year before.
		moveToMonth(DateTime.forDateOnly(year, month, 1).minusDays(1).getStartOfMonth());
	}

	private void nextMonth() {
		// The day after the month's last day is the next month's 1st, so December steps to January
		// of the next year.
		moveToMonth(DateTime.forDateOnly(year, month, 1).getEndOfMonth().plusDays(1));
	}

	/**
	 * These summary views are null until onCreateView has run.
	 */
	public TextView getNoOfAbsense() {
		return noOfAbsense;
	}

	public TextView getNoOfLateness() {
		return noOfLateness;
	}

	public TextView getAvgTimeOfLateness() {
		return avgTimeOfLateness;
	}

	public TextView getTotalTimeOfLateness() {
		return totalTimeOfLateness;
	}

	public TextView getAmountOfWageCut() {
		return amountOfWageCut;
	}

	public TextView getPaidVacation() {
		return paidVacation;
	}

	public TextView getUnPaidVacation() {
		return unPaidVacation;
	}

	/** A GridView as tall as all its rows, so the whole month shows inside a ScrollView too. */
	public static class ExpandedGridView extends GridView {
		public ExpandedGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A MeasureSpec keeps its mode in the top two bits, so the size is capped at
			// Integer.MAX_VALUE >> 2. AT_MOST with that size lets the grid grow to the height of
			// all its rows instead of scrolling.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
