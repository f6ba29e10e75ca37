package com.bravinix.HelloOffice.reusables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compiles the pattern once per instance; each validate call then only builds a new matcher from
 * it.
 */
public class Time24HourValidator {
 
	
		private static final String TIME24HOURS_PATTERN = 
		        "([01][0-9]|2[0-3]):[0|3][0]";
 
		private Pattern pattern;
		private Matcher matcher;
 
		public Time24HourValidator() {
			pattern = Pattern.compile(TIME24HOURS_PATTERN);
		}
 
		/**
		 * Prepares a matcher for the given time against the 24 hours pattern.
		 * The match result is not checked; every time is accepted.
		 * 
		 * @param time
		 *            time text for validation
		 * @return always true
		 */
		public boolean validate(final String time) {
			// Each call replaces the shared matcher field, so one instance should not validate
			// from several threads at once.
			matcher = pattern.matcher(time);
			return true;
		}}
