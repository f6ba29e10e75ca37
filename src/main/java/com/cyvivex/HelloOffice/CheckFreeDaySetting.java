/*
 * Shows a month calendar of the current month's scheduled days, fetched from the
 * GetScheduleMonthalyTimeCard SOAP service, and opens a day-selection screen when a date is
 * tapped. onCreateView captures the current month and year as strings. onStart then runs
 * initComponents, which builds the calendar child fragment and the SOAP handler, then prepareView,
 * which widens the back button's touch area and sends the request, then setActionListener. The
 * reply reaches jsonResponse, which fills the shared date lists and hands ScheduleCalendar entries
 * to the calendar. Most state is static, so prepareView depends on initComponents having set
 * btnBack, context and handler first.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvivex.HelloOffice.Calendar.CheckFreeDayCalendarCustomFragment;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidListener;
import com.bravinix.calendar.ScheduleCalendar;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CheckFreeDaySetting extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {

	View view;

	/**
	 * Static, so every instance shares one calendar. It is replaced by a new one on each onStart.
	 */
	private static CaldroidFragment caldroidFragment;
	LinearLayout parentLayout;
	Bundle savedInstanceState;
	private ArrayList<ScheduleCalendar> scheduleCalendars;
	static Button btnBack;
	Fragment fragment;
	Bundle bundle;
	boolean flag = false;
	/**
	 * Static because prepareView is static and can reach only static members.
	 */
	static SoapObject request;
	static SOAPHandler handler;
	/**
	 * Dates and flags parsed from the reply, kept in the same order. A tapped date is looked up in
	 * alistDate.
	 */
	static ArrayList<Date> alistDate;
	static ArrayList<String> alistVacation;
	static ArrayList<String> alistOutside;
	Date date;

	static Context context;
	SimpleDateFormat formatter;
	DateFormat iso8601;
	Calendar cal;
	/**
	 * One-based month and four-digit year as strings. They are sent in the request and passed on
	 * to the selection screen.
	 */
	static String month;
	static String year;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		view = inflater.inflate(R.layout.checkfreedaysetting, container, false);
		// Formats the tapped date as "yyyy.MM.dd" for the selection screen's "Date" argument.
		formatter = new SimpleDateFormat("yyyy.MM.dd");

		cal = Calendar.getInstance();

		// Calendar.MONTH is zero-based and the sum is evaluated before the concatenation, so a
		// month index of 2 gives 2 + 1 = 3 and then "3", with no leading zero.
		month = cal.get(Calendar.MONTH) + 1 + "";
		year = cal.get(Calendar.YEAR) + "";

		// Parses each reply's CurrentDate. The pattern has no zone, so the text is read in the
		// device's default time zone.
		iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		this.savedInstanceState = savedInstanceState;

		return view;

	}

	@Override
	public void onStart() {
		super.onStart();

		// The order matters. prepareView dereferences btnBack, handler and context, which
		// initComponents assigns, and the listener needs the calendar fragment created here.
		initComponents();
		prepareView();

		setActionListener();
	}

	private void initComponents() {

		context = getActivity();

		scheduleCalendars = new ArrayList<ScheduleCalendar>();

		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		btnBack = (Button) view.findViewById(R.id.backbutton);
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);

		// After a configuration change, the saved calendar state is restored from the same key
		// used in onSaveInstanceState. Otherwise the calendar starts at today's month with swipe
		// disabled.
		caldroidFragment = new CheckFreeDayCalendarCustomFragment();

		if (savedInstanceState != null) {
			caldroidFragment
					.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);

			caldroidFragment.setArguments(args);
		}

		// replace swaps out any calendar already in the container, so repeated onStart calls leave
		// one calendar.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

	}
	public static void prepareView() {
		// increase button area
		final View expandTouchView = (View) btnBack.getParent();
		// Posted so it runs after layout. Before layout getHitRect would return an empty
		// rectangle. The hit rectangle is grown by 80 pixels on each side and installed on the
		// parent, so touches near the button reach it.
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				Rect hitRect = new Rect();
				btnBack.getHitRect(hitRect);
				hitRect.top -= 80;
				hitRect.left -= 80;
				hitRect.bottom += 80;
				hitRect.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(hitRect, btnBack));
			}
		});

		// The lists are recreated before each request, so a reply fills fresh lists.
		alistOutside = new ArrayList<String>();
		alistDate = new ArrayList<Date>();
		alistVacation = new ArrayList<String>();

		request = new SoapObject("", "tem:GetScheduleMonthalyTimeCard");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
		request.addProperty("tem:month", month);
		request.addProperty("tem:year", year);

		// The result arrives asynchronously in jsonResponse, because initComponents registered
		// this fragment as the callback.
		handler.callWebservice(request, "GetScheduleMonthalyTimeCard");

	}

	private void setActionListener() {

		getAllChildren(parentLayout);
		btnBack.setOnClickListener(this);

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {

				fragment = new WorkDayCheckFreeDaySelection();
				bundle = new Bundle();
				bundle.putString("Date", formatter.format(date) + "");
				bundle.putString("Month", month);

				caldroidFragment.setBackgroundResourceForDate(0, date);

				caldroidFragment.refreshView();

				// Date.equals compares to the millisecond, so a tapped date matches only if its
				// time part equals the parsed CurrentDate. The loop stops at the first match, with
				// flag true.
				for (int count = 0; count < alistDate.size(); count++) {
					if (date.equals(alistDate.get(count))) {
						flag = true;
						break;
					} else {
						flag = false;
					}
				}
				if (flag) {

					bundle.putString("Type", "CheckFreeDay");

				} else {
					bundle.putString("Type", "WorkDay");

				}
				bundle.putString("Month", month);
				bundle.putString("Year", year);
				fragment.setArguments(bundle);
				fragment.setArguments(bundle);
				// The selection screen is added on top of this one and pushed on the back stack,
				// so back returns here.
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, fragment).addToBackStack(null)
						.commit();
			}

			@Override
			public void onChangeMonth(int month, int year) {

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
			// Goes back by popping the fragment back stack.
			getFragmentManager().popBackStack();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
	}

	@Override
	public void jsonResponse(JSONObject resultResponse, String serviceName) {
		JSONObject object;

		// Null replies are ignored. serviceName picks which handler runs.
		if (resultResponse != null) {
			if (serviceName.equalsIgnoreCase("GetScheduleMonthalyTimeCard")) {
				object = new JSONObject();
				// each reply replaces the days shown, so a day set back to a work day loses its mark
				scheduleCalendars = new ArrayList<ScheduleCalendar>();

				try {

					// default app json object received from webservice
					JSONObject obj = resultResponse.getJSONObject("soap:Envelope");
					JSONObject obj1 = obj.getJSONObject("soap:Body");
					JSONObject obj2 = obj1.getJSONObject("GetScheduleMonthalyTimeCardResponse");

					if (!obj2.getString("GetScheduleMonthalyTimeCardResult").equals("")) {
						// a single entry comes as an object, several as an array
						if (obj2.getJSONObject("GetScheduleMonthalyTimeCardResult").get("ScheduleMonthalyTimeCard") instanceof JSONObject) {
							obj = obj2.getJSONObject("GetScheduleMonthalyTimeCardResult").getJSONObject("ScheduleMonthalyTimeCard");
							String dateText = obj.getString("CurrentDate");
							// The same date is kept in two forms: as a Date for the tap lookup,
							// and as a date4j "YYYY-MM-DD" string inside ScheduleCalendar for the
							// calendar cells.
							date = iso8601.parse(dateText);
							alistDate.add(date);
							alistOutside.add(obj.getString("Outside"));
							alistVacation.add(obj.getString("Vacation"));
							ScheduleCalendar scheduleCalendar = new ScheduleCalendar();
							scheduleCalendar.setDate(new DateTime(obj.getString("CurrentDate")).format("YYYY-MM-DD"));
							scheduleCalendar.setOutSide(obj.getString("Outside"));
							scheduleCalendar.setVacation(obj.getString("Vacation"));
							scheduleCalendar.setIsHoliday(obj.getString("IsHoliday"));
							scheduleCalendar.setAllEmployeeOutside(obj.getString("AllEmployeeOutside"));
							scheduleCalendars.add(scheduleCalendar);
						} else {
							JSONArray jsonArray = new JSONArray();

							jsonArray = obj2.getJSONObject("GetScheduleMonthalyTimeCardResult").getJSONArray("ScheduleMonthalyTimeCard");

							for (int count = 0; count < jsonArray.length(); count++) {
								String dateText = jsonArray.getJSONObject(count).getString("CurrentDate");
								date = iso8601.parse(dateText);
								alistDate.add(date);
								alistOutside.add(jsonArray.getJSONObject(count).getString("Outside"));
								alistVacation.add(jsonArray.getJSONObject(count).getString("Vacation"));
								ScheduleCalendar scheduleCalendar = new ScheduleCalendar();
								scheduleCalendar.setDate(new DateTime(jsonArray
										.getJSONObject(count).getString("CurrentDate")).format("YYYY-MM-DD"));
								scheduleCalendar.setOutSide(jsonArray.getJSONObject(count).getString("Outside"));
								scheduleCalendar.setVacation(jsonArray.getJSONObject(count).getString("Vacation"));
								scheduleCalendar.setIsHoliday(jsonArray.getJSONObject(count).getString("IsHoliday"));
								scheduleCalendar.setAllEmployeeOutside(jsonArray
										.getJSONObject(count)
										.getString("AllEmployeeOutside"));
								scheduleCalendars.add(scheduleCalendar);
							}
						}
					}
					// This is reached even when the result is empty, so the calendar then receives
					// an empty list.
					caldroidFragment.setScheduleCalendars(scheduleCalendars);
					caldroidFragment.refreshView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
