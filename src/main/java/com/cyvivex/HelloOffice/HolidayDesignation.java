/*
 * Shows a month calendar in which company holidays fetched from a SOAP service are coloured, and
 * opens a holiday or workday screen for a tapped date. onCreateView builds the calendar for the
 * current month, or for the month and year restored from saved state. onStart then binds the
 * views, creates the SOAP handler and requests that month's holidays. jsonResponse parses the
 * reply into static date and id lists and colours those dates, and each month change sends a new
 * request. Month, year, lists, handler, request and context are static fields shared by the static
 * callWSForGetHoliday and the instance callbacks, so initComponents must set handler and context
 * before that method runs.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.SimpleCalendarCustomFragment;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class HolidayDesignation extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {

	View view;
	LinearLayout parentLayout;
	SimpleDateFormat formatter;
	static CaldroidFragment caldroidFragment;
	/**
	 * Month and year are kept as the strings sent to the service; at creation the month is
	 * zero-padded, while onChangeMonth stores it as the calendar gives it.
	 */
	static String month, year;
	TextView tvLoadHoliday;
	Button btnBack;
	static SOAPHandler handler;
	Date date;
	static ArrayList<String> alistHolidayId;
	Fragment fragment;
	Bundle bundle;
	DateFormat iso8601;
	static Context context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.holidaydesignation, container, false);
		// Formats the tapped date as four-digit year, two-digit month and two-digit day joined by
		// dots before it is passed to the selection screen.
		formatter = new SimpleDateFormat("yyyy.MM.dd");
		caldroidFragment = new SimpleCalendarCustomFragment();

		// On recreation the calendar state and the month and year come back under the keys written
		// in onSaveInstanceState; a missing key keeps the current static value.
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
			month = savedInstanceState.getString("HOLIDAY_MONTH", month);
			year = savedInstanceState.getString("HOLIDAY_YEAR", year);
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1; a single digit gets a leading zero, so
			// month 9 becomes "09" and 11 stays "11".
			if ((cal.get(Calendar.MONTH) + 1) < 10) {
				month = "0" + (cal.get(Calendar.MONTH) + 1);
			} else {
				month = "" + (cal.get(Calendar.MONTH) + 1);
			}
			year = "" + cal.get(Calendar.YEAR);
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			// Swiping is off, so the month changes only through the calendar's own controls, each
			// of which reaches onChangeMonth.
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);
			caldroidFragment.setArguments(args);
		}
		// The calendar goes in through the child fragment manager, so it lives inside this
		// fragment's calendar1 container.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible, so the views are looked up, a new
		// handler is built and the holidays are requested again each time.
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		tvLoadHoliday = (TextView) view.findViewById(R.id.holidaydesignation_tv_loadholiday);
		btnBack = (Button) view.findViewById(R.id.backbutton);
		// Kept static because the static callWSForGetHoliday reads the company id through it.
		context = getActivity();
		// Parses HolidayDate values in jsonResponse; it is set here, before the request on the
		// last line of this method can produce a reply.
		iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		callWSForGetHoliday(month, year);
	}

	private void prepareView() {

		// Enlarge the touch areas of the back button and the load text
		View expandTouchView = (View) btnBack.getParent();
		// Posting defers the work until after layout; getHitRect would return an empty rectangle
		// before the button is laid out.
		expandTouchView.post(new Runnable() {
			public void run() {
				Rect rect = new Rect();
				btnBack.getHitRect(rect);
				// Grows the hit area by 80 pixels on each side, so a 100 by 40 button responds
				// over 260 by 200.
				rect.top += -80;
				rect.left += -80;
				rect.bottom += 80;
				rect.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(rect, btnBack));
			}
		});

		View expandTouchViewForTextView = (View) tvLoadHoliday.getParent();
		expandTouchViewForTextView.post(new Runnable() {
			public void run() {
				Rect rect = new Rect();
				tvLoadHoliday.getHitRect(rect);
				rect.top += -80;
				rect.left += -80;
				rect.bottom += 80;
				rect.right += 80;
				expandTouchViewForTextView.setTouchDelegate(new TouchDelegate(rect, tvLoadHoliday));
			}
		});

		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		btnBack.setOnClickListener(this);
		tvLoadHoliday.setOnClickListener(this);
		CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// Greys the tapped date, then marks it Holiday if it equals a loaded holiday date;
				// Date.equals needs identical time values, so a match depends on the parsed
				// holiday carrying the same time as the calendar's date.
				fragment = new WorkdayHolidaySelection();
				bundle = new Bundle();
				bundle.putString("Date", "" + formatter.format(date));
				caldroidFragment.setTextColorForDate(R.color.colour_707070, date);
				caldroidFragment.refreshView();
				for (int count = 0; count < alistHolidayDate.size(); count++) {
					if (date.equals(alistHolidayDate.get(count))) {
						flag = true;
					}
				}
				if (flag) {
					bundle.putString("Type", "Holiday");
				} else {
					bundle.putString("Type", "WorkDay");
				}
				bundle.putString("Month", month);
				bundle.putString("Year", year);
				fragment.setArguments(bundle);
				// The selection screen is added over content_frame with a back stack entry, so
				// going back returns to this calendar.
				getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
				// flag is an instance field, so it is reset here to keep the next tap from
				// inheriting a Holiday result.
				flag = false;
			}

			@Override
			public void onChangeMonth(int month1, int year) {
				month = "" + month1;
				HolidayDesignation.year = "" + year;
				// callWSForGetHoliday replaces both lists before sending, so the previous month's
				// holidays are dropped.
				callWSForGetHoliday("" + month, HolidayDesignation.year);
			}

			@Override
			public void onLongClickDate(Date date, View view) {

			}

			@Override
			public void onCaldroidViewCreated() {
				caldroidFragment.getLeftArrowButton();
			}

		};
		caldroidFragment.setCaldroidListener(listener);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			getFragmentManager().popBackStack();
		} else if (v == tvLoadHoliday) {
			// Builds a LoadNationalHoliday request with the company id and a culture code such as
			// "en-US"; its reply branch in jsonResponse does nothing.
			request = new SoapObject("", "tem:LoadNationalHoliday");
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
			request.addProperty("tem:cultureCode", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
			handler.callWebservice(request, "LoadNationalHoliday");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
		// Month and year are saved only when both are set, so a restore without them falls back to
		// the static values.
		if (month != null && year != null) {
			outState.putString("HOLIDAY_MONTH", month);
			outState.putString("HOLIDAY_YEAR", year);
		}
	}

	static SoapObject request = null;

	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equals("GetHolidayByCompanyId")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetHolidayByCompanyIdResponse");
					// An empty result string means the month has no holidays, and nothing is
					// parsed or coloured.
					if (!jsonObject.getString("GetHolidayByCompanyIdResult").equals("")) {
						// A single holiday arrives as an object and several arrive as an array, so
						// both shapes are read into the same two lists.
						if (jsonObject.getJSONObject("GetHolidayByCompanyIdResult").get("Holiday") instanceof JSONObject) {
							jsonObject = jsonObject.getJSONObject("GetHolidayByCompanyIdResult").getJSONObject("Holiday");
							date = iso8601.parse(jsonObject.getString("HolidayDate"));
							alistHolidayDate.add(date);
							alistHolidayId.add(jsonObject.getString("HolidayId"));
						} else {
							JSONArray jsonArray = new JSONArray();
							jsonArray = jsonObject.getJSONObject("GetHolidayByCompanyIdResult").getJSONArray("Holiday");
							for (int count = 0; count < jsonArray.length(); count++) {
								date = iso8601.parse(jsonArray.getJSONObject(count).getString("HolidayDate"));
								alistHolidayDate.add(date);
								alistHolidayId.add(jsonArray.getJSONObject(count).getString("HolidayId"));
							}
						}
						// Every collected date is coloured, and the calendar is refreshed once
						// after the loop.
						for (int i = 0; i < alistHolidayDate.size(); i++) {
							if (i == 0) {
								Log.e("asf", "" + alistHolidayDate.get(i).toString());
							}
							caldroidFragment.setTextColorForDate(R.color.colour_C04848, alistHolidayDate.get(i));
						}
						caldroidFragment.refreshView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("LoadNationalHoliday")) {

			}
		}
	}

	static ArrayList<Date> alistHolidayDate;
	boolean flag = false;

	/**
	 * Stores month and year, starts empty lists and sends the request; handler and context must
	 * already be set by initComponents.
	 */
	public static void callWSForGetHoliday(String month, String year) {
		HolidayDesignation.month = month;
		HolidayDesignation.year = year;
		alistHolidayDate = new ArrayList<Date>();
		alistHolidayId = new ArrayList<String>();
		request = new SoapObject("", "tem:GetHolidayByCompanyId");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
		request.addProperty("tem:month", month);
		request.addProperty("tem:year", year);
		handler.callWebservice(request, "GetHolidayByCompanyId");
	}
}
