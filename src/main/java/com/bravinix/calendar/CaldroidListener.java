package com.bravinix.calendar;

import android.view.View;

import java.util.Date;

/**
 * Callbacks of a CaldroidFragment. Months are 1-based (January = 1).
 */
public abstract class CaldroidListener {

	/** A date cell was tapped. */
	public abstract void onSelectDate(Date date, View view);

	/** A date cell was long-pressed. */
	public void onLongClickDate(Date date, View view) {
	}

	/** The calendar now shows another month (by arrow or swipe). */
	public void onChangeMonth(int month, int year) {
	}

	/** The calendar's views exist (title, arrows, grid). */
	public void onCaldroidViewCreated() {
	}
}
