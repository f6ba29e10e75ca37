/*
 * Gives the app's screens a FragmentActivity base with shared helpers. They cover OK alerts built
 * on one static AlertDialog.Builder, an e-mail pattern check, lenient integer parsing, and
 * conversion of "HH:mm" times between the device zone and UTC. They also cover localisation of a
 * whole view tree through DataAccessManager, plus a font, a list-height and a Wi-Fi BSSID helper.
 * onCreate stores the application context that getWifiBSSID needs, so some subclass must have been
 * created before that static call. Each dialog call overwrites the static builder, so build and
 * show one dialog at a time.
 */
package com.bravinix.HelloOffice.reusables;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Base Activity of the screens: shared alert helpers, e-mail check, local/UTC "HH:mm" conversion,
 * the localisation walk over a view tree and the "VAG Rounded BT Regular" font.
 */
public class SmartSuperActivity extends FragmentActivity {

	/** Prepared by dialog/okDialogToSetShow; the caller adds buttons and calls show(). */
	public static AlertDialog.Builder builderDialog;

	/** Kept for the static getWifiBSSID(). */
	private static Context appContext;

	private static final String FONT_VAG_ROUNDED_BT_REGULAR = "fonts/VAGRoundedBTRegular.ttf";
	/**
	 * Accepts a local part of letters, digits and ._%+-, then @, then dot-separated labels of
	 * letters, digits or hyphens, ending in a label of at least two letters; a host with no dot
	 * fails.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * Matches hours 0-23 with an optional leading zero and exactly two minute digits: "7:05" and
	 * "23:59" match, while "24:00" and "7:5" do not.
	 */
	private static final Pattern TIME_24 = Pattern.compile("^([01]?\\d|2[0-3]):[0-5]\\d$");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
	}

	//------------------------ Alerts ------------------------

	public static void okDialog(Context context, String message) {
		okDialogToSetShow(context, message);
		builderDialog.show();
	}

	public static void dialog(Context context, String message) {
		// Each call replaces the shared builder, so a builder prepared earlier and not yet shown
		// is lost.
		builderDialog = new AlertDialog.Builder(context);
		builderDialog.setMessage(message);
	}

	public static void okDialogToSetShow(Context context, String message) {
		dialog(context, message);
		// The button only dismisses the dialog; callers that need an action add their own buttons
		// to builderDialog instead.
		builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	public void showAlert(String message) {
		okDialog(this, message);
	}

	//------------------------ Checks and conversions ------------------------

	/** false when the address is not a valid e-mail address. */
	public static boolean checkEmail(String email) {
		// Leading and trailing spaces are ignored, and null gives false rather than an exception.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** "" or junk gives 0. */
	public static int strToInt(String value) {
		// null (through the caught NullPointerException), "1.5", "abc" and values beyond the int
		// range all give 0, while " 42 " gives 42.
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String convert24LocalTo24UTC(String time) {
		// With a device zone of UTC+9, "09:30" gives "00:30"; only hour and minute come back, so a
		// result that lands on another UTC day is not marked as such.
		return convertTime(time, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
	}

	public static String convert24UTCToLocal24(String time) {
		return convertTime(time, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
	}

	/** The time-card entry may hold a status word (e.g. "Absence"); only an "HH:mm" time is converted. */
	public static String convertTimeCardUTCToLocal(String entryTime) {
		return convert24UTCToLocal24(entryTime);
	}

	/** Converts an "HH:mm" time of today between two zones; anything else is returned unchanged. */
	private static String convertTime(String time, TimeZone from, TimeZone to) {
		// Input that fails the pattern, null included, comes back untouched and untrimmed; a
		// matching input is trimmed before parsing.
		if (time == null || !TIME_24.matcher(time.trim()).matches())
			return time;
		// Today's date in the source zone is prefixed so that the offset in force today, daylight
		// saving included, is used rather than the offset of the epoch day a bare time would parse
		// to.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		day.setTimeZone(from);
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		in.setTimeZone(from);
		SimpleDateFormat out = new SimpleDateFormat("HH:mm", Locale.US);
		out.setTimeZone(to);
		try {
			// Crossing midnight wraps: UTC "23:30" in a UTC+9 zone is 08:30 of the next day and
			// comes back as just "08:30".
			return out.format(in.parse(day.format(new Date()) + " " + time.trim()));
		} catch (ParseException e) {
			return time;
		}
	}

	//------------------------ Localisation ------------------------

	public static List<List<String>> getLocalisationData(String isAdmin, String text) {
		// Passes the device locale's country code (such as "US"), isAdmin and the lookup text to
		// DataAccessManager unchanged.
		return DataAccessManager.getLocalisationTable(Locale.getDefault().getCountry(), isAdmin, text);
	}

	/** Replaces the text (an EditText's hint) of every TextView under v by its localised value, as SmartFragment does. */
	public void getAllChildren(ViewGroup v, String isAdmin) {
		// The walk is depth-first. TextView is tested first, so Buttons and EditTexts, which are
		// both TextViews, are localised and never walked as groups.
		for (int i = 0; i < v.getChildCount(); i++) {
			View child = v.getChildAt(i);
			if (child instanceof TextView) {
				TextView item = (TextView) child;
				// An EditText with a hint is looked up by its hint; any other TextView, including
				// an EditText without a hint, is looked up by its text. Trimming and removing line
				// breaks make "Check\nIn" and "CheckIn" the same key.
				CharSequence key = item instanceof EditText && item.getHint() != null ? item.getHint() : item.getText();
				// Takes the first column of the first row, so the lookup must return at least one
				// row for every key, or this throws.
				String localised = getLocalisationData(isAdmin, key.toString().trim().replace("\n", "")).get(0).get(0);
				// An EditText gets the value as its hint even when its text was the key.
				if (item instanceof EditText)
					item.setHint(localised);
				else
					item.setText(localised);
			} else if (child instanceof ViewGroup)
				getAllChildren((ViewGroup) child, isAdmin);
		}
	}

	//------------------------ Views ------------------------

	public void setTvFontVGARoundedBTRegular(TextView textView) {
		// A new Typeface is created from the asset on every call.
		textView.setTypeface(Typeface.createFromAsset(getAssets(), FONT_VAG_ROUNDED_BT_REGULAR));
	}

	public void setBtnFontVGARoundedBTRegular(Button button) {
		button.setTypeface(Typeface.createFromAsset(getAssets(), FONT_VAG_ROUNDED_BT_REGULAR));
	}

	/** Sets a ListView's height to the sum of its rows so that it can sit inside a ScrollView. */
	public static void fixedHeightListView(ListView listView) {
		// Without an adapter, the list's height is left as it is.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED lets each row take its natural height; every row is built fresh from the
			// adapter with no recycled view.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 40 px with a 2 px divider give 40*3 + 2*2
		// = 124 px, and an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/** BSSID of the connected Wi-Fi, or null when none. */
	public static String getWifiBSSID() {
		// appContext is set only in onCreate, so this needs some subclass to have been created
		// first.
		WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		// When there is no connection info, null is returned instead of calling getBSSID.
		return wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getBSSID();
	}
}
