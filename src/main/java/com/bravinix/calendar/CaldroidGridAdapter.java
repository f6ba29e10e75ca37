/*
 * Builds the list of dates for one month page of a calendar grid and draws a default cell for
 * each. The constructor reads everything it needs from the caldroidData map at once: the colour
 * maps, the time-card and schedule days, the start weekday and the six-week flag. It then fixes
 * the dates with getFullWeeks. getView reads that list by position and ends with
 * setCustomResources, so the per-date maps override both the in-month and the out-of-month look.
 */
package com.bravinix.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter of one month page of the calendar: the dates of the grid (whole weeks from the
 * configured first weekday, six weeks if asked) and the per-date data handed over by
 * CaldroidFragment.getCaldroidData(). Subclasses draw their own cells in getView and finish
 * them with setCustomResources.
 */
public class CaldroidGridAdapter extends BaseAdapter {

	protected Context context;
	/** 1-based month of the page, and its year. */
	protected int month;
	protected int year;
	protected ArrayList<DateTime> datetimeList;
	protected ArrayList<DateTime> disableDates = new ArrayList<DateTime>();
	protected ArrayList<DateTime> selectedDates = new ArrayList<DateTime>();
	protected DateTime minDateTime;
	protected DateTime maxDateTime;
	protected HashMap<String, Object> caldroidData;
	protected HashMap<String, Object> extraData;
	protected HashMap<DateTime, Integer> backgroundForDateTimeMap;
	protected HashMap<DateTime, Integer> textColorForDateTimeMap;

	/** Time-card days, and their dates ("YYYY-MM-DD") at the same index. */
	protected ArrayList<TimeCardCalendar> timeCardCalendars;
	protected ArrayList<String> arrayListDate = new ArrayList<String>();
	/** Schedule days, and their dates ("YYYY-MM-DD") at the same index. */
	protected ArrayList<ScheduleCalendar> ScheduleCalendars;
	protected ArrayList<String> arrayListScheduleDate = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	public CaldroidGridAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
		this.context = context;
		this.month = month;
		this.year = year;
		this.caldroidData = caldroidData;
		this.extraData = extraData;
		backgroundForDateTimeMap = (HashMap<DateTime, Integer>) caldroidData.get(CaldroidFragment.BACKGROUND_FOR_DATETIME_MAP);
		textColorForDateTimeMap = (HashMap<DateTime, Integer>) caldroidData.get(CaldroidFragment.TEXT_COLOR_FOR_DATETIME_MAP);
		timeCardCalendars = (ArrayList<TimeCardCalendar>) caldroidData.get(CaldroidFragment.TIME_CARD_CALENDARS);
		ScheduleCalendars = (ArrayList<ScheduleCalendar>) caldroidData.get(CaldroidFragment.SCHEDULE_CALENDARS);
		// Both day lists must be present in caldroidData, because the loops iterate them directly;
		// an empty list only leaves its date list empty.
		for (TimeCardCalendar item : timeCardCalendars) {
			arrayListDate.add(item.getDate());
		}
		for (ScheduleCalendar item : ScheduleCalendars) {
			arrayListScheduleDate.add(item.getDate());
		}
		// The start weekday and the six-week flag are unboxed here, so both keys must hold values.
		datetimeList = getFullWeeks(month, year, (Integer) caldroidData.get(CaldroidFragment.START_DAY_OF_WEEK),
				(Boolean) caldroidData.get(CaldroidFragment.SIX_WEEKS_IN_CALENDAR));
	}

	/**
	 * The dates shown for a month: from the last startDayOfWeek (1 = Sunday ... 7 = Saturday) on
	 * or before the 1st, whole weeks to the end of the month, or always 42 days (six weeks).
	 */
	static ArrayList<DateTime> getFullWeeks(int month, int year, int startDayOfWeek, boolean sixWeeksInCalendar) {
		DateTime first = DateTime.forDateOnly(year, month, 1);
		// Counts the days back from the 1st to the start weekday, with + 7 keeping the result
		// non-negative. Example: a 1st on a Wednesday (4) with a Sunday start (1) gives (4 - 1 +
		// 7) % 7 = 3; a 1st on a Sunday (1) with a Monday start (2) gives (1 - 2 + 7) % 7 = 6.
		int daysBefore = (first.getWeekDay() - startDayOfWeek + 7) % 7;
		int days = daysBefore + first.getNumDaysInMonth();
		// Rounds up to whole weeks: 3 leading days plus 31 gives 34, and (34 + 6) / 7 * 7 = 35. No
		// month needs more than 6 + 31 = 37 days, so 42 always holds the whole month.
		days = sixWeeksInCalendar ? 42 : (days + 6) / 7 * 7;
		ArrayList<DateTime> dates = new ArrayList<DateTime>();
		// date4j DateTime is immutable, so each plusDays yields a new value and the list entries
		// stay distinct.
		DateTime day = first.minusDays(daysBefore);
		for (int i = 0; i < days; i++) {
			dates.add(day);
			day = day.plusDays(1);
		}
		return dates;
	}

	public DateTime getToday() {
		return CaldroidFragment.toDateTime(new java.util.Date());
	}

	@Override
	public int getCount() {
		return datetimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return datetimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are grid positions, so they repeat on every month page.
		return position;
	}

	/**
	 * Applies the background resource and the text colour resource set for this date, if any. A
	 * background resource of 0 removes the cell's background.
	 */
	protected void setCustomResources(DateTime dateTime, View backgroundView, TextView textView) {
		// The lookup uses DateTime equality, so a key matches only if it equals the date-only
		// value the grid holds for that day.
		Integer backgroundResource = backgroundForDateTimeMap.get(dateTime);
		if (backgroundResource != null) {
			backgroundView.setBackgroundResource(backgroundResource);
		}
		Integer textColorResource = textColorForDateTimeMap.get(dateTime);
		if (textColorResource != null) {
			textView.setTextColor(context.getResources().getColor(textColorResource));
		}
	}

	/**
	 * The default cell: the day number; days of the previous / next month on the disabled
	 * background in grey.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; both branches below reset its background and text
		// colour, so nothing from its previous date carries over.
		TextView cellView = (TextView) convertView;
		if (cellView == null) {
			cellView = (TextView) LayoutInflater.from(context).inflate(R.layout.date_cell, parent, false);
		}
		DateTime dateTime = datetimeList.get(position);
		cellView.setText("" + dateTime.getDay());
		// The grid never reaches beyond the months on either side, so comparing the month alone
		// separates the leading and trailing days from the page's own days.
		if (dateTime.getMonth() != month) {
			cellView.setBackgroundResource(R.drawable.disable_cell);
			cellView.setTextColor(CaldroidFragment.disabledTextColor);
		} else {
			cellView.setBackgroundResource(R.drawable.cell_bg);
			cellView.setTextColor(context.getResources().getColor(R.color.caldroid_black));
		}
		// Runs last so that per-date resources win over the defaults set above.
		setCustomResources(dateTime, cellView, cellView);
		return cellView;
	}
}
