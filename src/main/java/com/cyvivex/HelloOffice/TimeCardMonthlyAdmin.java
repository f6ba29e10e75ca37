/*
 * Shows one company's monthly time card on a calendar and marks that month's holidays in a colour.
 * onCreateView sets up the shared static SOAP handler and context, then requests the current
 * month's time card; onStart builds the calendar fragment. jsonResponse receives both replies: a
 * time-card reply first triggers the holiday request for the same month, then fills the calendar's
 * day entries, and a holiday reply colours each holiday date. Changing month on the calendar
 * starts the same two-request chain again, and each request starts a new list for its results.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.CalendarWithCircularBarFragment;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidListener;
import com.bravinix.calendar.TimeCardCalendar;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TimeCardMonthlyAdmin extends SmartFragment implements View.OnClickListener,SOAPHandler.WebserviceResponse{
	
	

	private CaldroidFragment dialogCaldroidFragment;
	SimpleDateFormat formatter;
	/**
	 * Static so the static request methods can build and send without an instance; each call
	 * overwrites it with the newest request.
	 */
	static SoapObject request = null;
	static SOAPHandler handler;
	static Date clickDate;
	/**
	 * The selected date as dd.MM.yyyy, or empty when nothing is selected.
	 */
	static String strDate = "";
	private CaldroidFragment caldroidFragment;
	/**
	 * Replaced by a new list on every time-card request, so a reply only fills the list for the
	 * month most recently requested.
	 */
	static ArrayList<TimeCardCalendar> listTimeCardCalendars;
	Date date;
	Calendar calendar;
	static Context context;
	Bundle savedInstanceState;
	/**
	 * Two-digit month string sent on the first request, e.g. August gives MONTH 7, plus 1 is 8,
	 * stored as "08".
	 */
	static String month = "";
	static String year = "";
	/**
	 * Remembers the month and year of the last time-card request so the holiday request that
	 * follows its reply asks for the same month.
	 */
	static String monthForHoliday="";
	static String yearForHoliday="";
	DateFormat iso8601;
	LinearLayout parentLayout,linCalendar;
	TextView tvNoEmployees;
	View view;
	/**
	 * Holiday dates and ids in the same order: index i of each list belongs to the same holiday.
	 */
	static ArrayList<Date> alistHolidayDate;
	static ArrayList<String> alistHolidayId;
	static String holidayYear;
	static String holidayMonth;
	static boolean isCallWebservice=false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is kept because initComponents looks up its children later, in onStart.
		view = inflater.inflate(R.layout.timecardmonthlyadmin, container,
				false);
		this.savedInstanceState = savedInstanceState;
		// A new view gets a new calendar fragment in onStart.
		caldroidFragment = null;
		calendar=Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; months below 10 get a leading zero, e.g.
		// November is 10 + 1 = 11 and stays "11".
		if ((calendar.get(Calendar.MONTH)+1)<10) {
			month = "0"+ (calendar.get(Calendar.MONTH)+1);
		}
		else {
			month = "" + (calendar.get(Calendar.MONTH)+1);
		}
		year = "" + calendar.get(Calendar.YEAR);
		// handler and context must be set before callWSForMonthlyTimeCard, which reads both from
		// static fields.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		context = getActivity();
		// The reply goes to jsonResponse, which uses caldroidFragment and tvNoEmployees;
		// initComponents sets both in onStart.
		callWSForMonthlyTimeCard(month, year);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Builds the calendar fragment on the first start of each view; a restart keeps it and the
		// time card and holidays it shows.
		if (caldroidFragment == null) {
			initComponents();
			prepareView();
			setActionListener();
		}

	}

	private void initComponents() {
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		linCalendar = (LinearLayout) view.findViewById(R.id.calendar1);
		tvNoEmployees = (TextView) view.findViewById(R.id.timecardmonthly_tv_noemployee);

		// Used to format the selected date into strDate.
		formatter = new SimpleDateFormat("dd.MM.yyyy");
		// Parses holiday dates from the reply, which carry a date and time without a zone.
		iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		// Setup caldroid fragment

		caldroidFragment = new CalendarWithCircularBarFragment();

		// Restore saved state if present, otherwise configure for the current month
		if (savedInstanceState != null) {
			// Restores the state that onSaveInstanceState stored under the same key.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			// With swipe off, month changes still reach onChangeMonth, which reloads data for the
			// new month.
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek",
					CaldroidFragment.SUNDAY);
			caldroidFragment.setArguments(args);
		}

		// Added through the child fragment manager so the calendar lives inside this fragment's
		// layout container.
		FragmentTransaction t = getChildFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();


	}

	private void prepareView() {
		getAllChildren(parentLayout);

	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void jsonResponse(JSONObject response, String methodName) {
		if (response!=null) {
			// The method name passed to callWebservice tells which request this reply answers.
			if (methodName.equals("GetMonthalyTimeCard")) {

				// The holiday request is sent only after a time-card reply, so holidays load after
				// the time card and for the same month and year.
				callWSForGetHoliday(monthForHoliday, yearForHoliday);

				// The notice is shown when the stored flag says there are no employees; it is
				// hidden again below only if the reply carries a result object.
				if (DataAccessManager.getHasEmployee(getActivity()).equalsIgnoreCase("false")) {

					tvNoEmployees.setVisibility(View.VISIBLE);
				}
				try {
					JSONObject temp=new JSONObject();
					temp = response.getJSONObject("soap:Envelope");
					temp = temp.getJSONObject("soap:Body");
					temp = temp.getJSONObject("GetMonthalyTimeCardResponse");

					// An empty result comes back as a string, in which case no day entries are
					// added.
					if (temp.get("GetMonthalyTimeCardResult")
							instanceof String) {
						if (temp.getString(
								"GetMonthalyTimeCardResult").equals("")) {

						}
					}else{
						tvNoEmployees.setVisibility(View.GONE);
						temp = temp.getJSONObject("GetMonthalyTimeCardResult");

						// A single record arrives as an object and several as an array, so both
						// forms are read into the same list.
						if (temp.get("MonthalyTimeCard") instanceof JSONObject) {
							temp = temp.getJSONObject("MonthalyTimeCard");

							TimeCardCalendar calendarCardCalendar = new TimeCardCalendar();
							calendarCardCalendar.setAverageTime(SmartSuperActivity.convert24UTCToLocal24(temp.getString("AverageTime")));
							// Keeps only the date part as YYYY-MM-DD for matching to calendar
							// cells.
							calendarCardCalendar.setDate(new DateTime(temp.getString("Date")).format("YYYY-MM-DD"));
							calendarCardCalendar.setDayType(temp.getString("DayType"));
							calendarCardCalendar.setPercentage(temp.getString("Percentage"));
							calendarCardCalendar.setRowNO(temp.getString("RowNo"));
							listTimeCardCalendars.add(calendarCardCalendar);

						}
						else{
							JSONArray array = new JSONArray();
							array = temp.getJSONArray("MonthalyTimeCard");
							for (int count = 0; count < array.length(); count++) {
								TimeCardCalendar calendarCardCalendar = new TimeCardCalendar();

								calendarCardCalendar.setAverageTime(SmartSuperActivity.convert24UTCToLocal24(array.getJSONObject(count).getString("AverageTime")));
								calendarCardCalendar.setDate(new DateTime(array.getJSONObject(count).getString("Date")).format("YYYY-MM-DD"));
								calendarCardCalendar.setDayType(array.getJSONObject(count).getString("DayType"));
								calendarCardCalendar.setPercentage(array.getJSONObject(count).getString("Percentage"));
								calendarCardCalendar.setRowNO(array.getJSONObject(count).getString("RowNo"));

								listTimeCardCalendars.add(calendarCardCalendar);
							}
						}
						// The calendar gets the whole list, then redraws to show the entries.
						caldroidFragment.setTimeCardCalendars(listTimeCardCalendars);
						caldroidFragment.refreshView();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (methodName.equals("GetHolidayByCompanyId")) {
				JSONObject temp=new JSONObject();

				try {
					temp = response.getJSONObject("soap:Envelope");
					temp = temp.getJSONObject("soap:Body");
					temp = temp.getJSONObject("GetHolidayByCompanyIdResponse");

					// An empty string result means no holidays, so the lists stay empty and
					// nothing is coloured.
					if (!temp.get("GetHolidayByCompanyIdResult").equals("")) {

						if (temp.getJSONObject("GetHolidayByCompanyIdResult").get("Holiday") instanceof JSONObject) {
							temp =  temp.getJSONObject("GetHolidayByCompanyIdResult").getJSONObject("Holiday");

							// The Date is parsed in the device's default time zone, since the
							// pattern has no zone.
							date = iso8601.parse(temp.getString("HolidayDate"));
							alistHolidayDate.add(date);
							alistHolidayId.add(temp.getString("HolidayId"));
						}
						else
						{
							JSONArray array = new JSONArray();
							array = temp.getJSONObject("GetHolidayByCompanyIdResult").getJSONArray("Holiday");
							for (int count = 0; count < array.length(); count++) {
								date = iso8601.parse(array.getJSONObject(count).getString("HolidayDate"));
								alistHolidayDate.add(date);
								alistHolidayId.add(array.getJSONObject(count).getString("HolidayId"));
							}

						}
						for (int i = 0; i < alistHolidayDate.size(); i++) {
							if (i==0) {
								Log.e("asf", ""+alistHolidayDate.get(i).toString());
							}
							// Every holiday in the list gets the same text colour resource; the
							// single refreshView after the loop redraws them all at once.
							caldroidFragment.setTextColorForDate(R.color.colour_C04848, alistHolidayDate.get(i));
						}
						caldroidFragment.refreshView();


					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			// Saved under the key that initComponents reads back when the fragment is recreated.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	public static void callWSForMonthlyTimeCard(String month, String year){
		// A new list here drops the previous month's entries before the new reply arrives.
		listTimeCardCalendars = new ArrayList<TimeCardCalendar>();
		request = new SoapObject("","tem:GetMonthalyTimeCard");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
		request.addProperty("tem:month", month);
		request.addProperty("tem:year", year);
		
		// Stored now because the holiday request is only sent later, from the time-card reply.
		monthForHoliday=month;
		yearForHoliday=year;
		// The call returns before the reply; results come back through jsonResponse with this
		// method name.
		handler.callWebservice(request, "GetMonthalyTimeCard");
		isCallWebservice=false;
	}
	private void setActionListener() {
		final CaldroidListener listener = new CaldroidListener() {

			// Tapping a date selects it; tapping the selected date again clears the selection
			@Override
			public void onSelectDate(Date date, View view) {
				if (clickDate==null) {
					clickDate=date;
					strDate =""+ formatter.format(date);
					caldroidFragment.setBackgroundResourceForDate(R.drawable.green_border, date);
					caldroidFragment.refreshView();
				}		
				else {
					// Dates are compared by their string form, so only the same instant counts as
					// a second tap on the selected date.
					if ((""+date).equals(""+clickDate)) {
						strDate = "";
						clickDate=null;
						caldroidFragment.setBackgroundResourceForDate(0, date);
						caldroidFragment.refreshView();
						
												
					}
					else {
						// The border is moved from the old selection to the new date, so at most
						// one date is marked at a time.
						caldroidFragment.setBackgroundResourceForDate(0, clickDate);
						strDate =""+ formatter.format(date);
						caldroidFragment.setBackgroundResourceForDate(R.drawable.green_border, date);
						clickDate=date;

						caldroidFragment.refreshView();
						
					}
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
				
				// month and year come in as plain numbers, so a month below 10 is sent without a
				// leading zero, e.g. 3 becomes "3".
				callWSForMonthlyTimeCard(month+"", year+"");
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				caldroidFragment.getLeftArrowButton();
			}

		};
		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
	}

	
	public static void callWSForGetHoliday(String month, String year) {

		// New lists here mean the holidays of an earlier month are not coloured again on the next
		// reply.
		alistHolidayDate = new ArrayList<Date>();
		alistHolidayId = new ArrayList<String>();

		request = new SoapObject("","tem:GetHolidayByCompanyId");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
		request.addProperty("tem:month", month);
		request.addProperty("tem:year", year);
		handler.callWebservice(request, "GetHolidayByCompanyId");
	}
	
	
}
