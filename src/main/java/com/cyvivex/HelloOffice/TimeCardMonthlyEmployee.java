/*
 * Shows an employee's monthly time card in a calendar fragment nested inside this fragment, plus
 * summary figures for lateness, absence, vacation and wage cut. onCreateView records the current
 * month and year, sets up the shared SOAP handler and requests that month's time card; onStart
 * then builds the calendar fragment and its month-change listener, which requests each newly shown
 * month. jsonResponse handles both replies: a time-card reply becomes per-day entries on the
 * calendar and also triggers a second request for the service record and salary figures, whose
 * reply fills the summary text views. The month, year, handler, request and context are static so
 * that the static request method can use them.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.HelloOffice.Calendar.CalendarWithCircularBarAndMoonFragment;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidListener;
import com.bravinix.calendar.TimeCardCalendar;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TimeCardMonthlyEmployee extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {

	/**
	 * Null until onStart builds it; onCreateView resets it to null so each new view gets a fresh
	 * calendar, and jsonResponse writes both day data and summary text into it.
	 */
	public CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	/**
	 * Kept from onCreateView so initComponents, which runs later from onStart, can restore the
	 * calendar's saved state.
	 */
	Bundle savedInstanceState;
	ArrayList<TimeCardCalendar> listTimeCardCalendars;
	SimpleDateFormat formatter;
	View view;
	Calendar calendar;
	/**
	 * Two-digit month and four-digit year of the month last requested; the second, summary request
	 * reads these instead of receiving them as arguments.
	 */
	static String month, year;
	/**
	 * Static so the static callWSForMonthlyTimeCard can use them; handler and context must be set
	 * in onCreateView before any request is made.
	 */
	static SOAPHandler handler;
	static SoapObject request;
	static Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		// A new view gets a new calendar fragment and list in onStart.
		caldroidFragment = null;
		view = inflater.inflate(R.layout.timecardemployeemonthly, container,
				false);
		// Calendar.MONTH is zero-based, so one is added: March gives 2 + 1 = 3, padded to "03";
		// November gives 10 + 1 = 11, kept as "11".
		calendar = Calendar.getInstance(Locale.UK);
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			month = "" + (calendar.get(Calendar.MONTH) + 1);
		}
		year = "" + calendar.get(Calendar.YEAR);
		// The handler and context are assigned before the request on the next lines, which reads
		// both of them.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		context = getActivity();
		callWSForMonthlyTimeCard(month, year);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Builds the calendar fragment and list on the first start of each view; a restart keeps
		// them and the data they show.
		if (caldroidFragment == null) {
			initComponents();
			prepareView();
			setActionListener();
		}

	}

	private void initComponents() {
		// Creates the list that jsonResponse appends parsed days to; it exists only once onStart
		// has run.
		formatter = new SimpleDateFormat("dd.MM.yyyy");
		listTimeCardCalendars = new ArrayList<TimeCardCalendar>();
		// Setup caldroid fragment
		caldroidFragment = new CalendarWithCircularBarAndMoonFragment();

		CaldroidFragment.show = "buttons";
		// If activity is recovered from rotation
		if (savedInstanceState != null) {
			// Reads the same key that onSaveInstanceState writes, so the two key strings must stay
			// equal.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}

		// Else choose arguments differently
		else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Caldroid months run 1 to 12, so the zero-based Calendar month is shifted by one.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek",
					CaldroidFragment.SUNDAY);
			args.putString("show", "button");

			caldroidFragment.setArguments(args);
		}

		// The child fragment manager nests the calendar inside this fragment's own layout, and
		// replace keeps only one calendar in the container.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

	}

	private void prepareView() {

	}

	private void setActionListener() {
		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {

			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Sends a two-digit month, for example "03", and keeps the static month and year
				// fields in step with the shown month.
				TimeCardMonthlyEmployee.month = (month < 10 ? "0" : "") + month;
				TimeCardMonthlyEmployee.year = year + "";
				// Each month change sends a new time-card request, whose reply in turn sends the
				// summary request for the same month.
				callWSForMonthlyTimeCard(TimeCardMonthlyEmployee.month,
						TimeCardMonthlyEmployee.year);
			}

			@Override
			public void onCaldroidViewCreated() {
                caldroidFragment.getLeftArrowButton();
			}
		};
		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			// Saved under the key that initComponents restores from after rotation.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	private void setCustomResourceForDates() {
		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.DATE, -18);
		Date blueDate = cal.getTime();

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, +16);
		Date greenDate = cal.getTime();

		if (caldroidFragment != null) {
			caldroidFragment.setBackgroundResourceForDate(R.color.blue,
					blueDate);
			caldroidFragment.setBackgroundResourceForDate(R.color.green,
					greenDate);
			caldroidFragment.setTextColorForDate(R.color.white, blueDate);
			caldroidFragment.setTextColorForDate(R.color.white, greenDate);
		}
	}

	@Override
	public void onClick(View v) {

	}

	// Webservice
	public static void callWSForMonthlyTimeCard(String month, String year) {
		request = new SoapObject("", "tem:GetMonthalyTimeCardEmployee");
		request.addProperty("tem:employeeId",
				DataAccessManager.getEmployeeId(context));
		request.addProperty("tem:month", month);
		request.addProperty("tem:year", year);
		// The second argument is the tag that jsonResponse compares against to choose how to parse
		// the reply.
		handler.callWebservice(request, "GetMonthalyTimeCardEmployee");
	}

	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equalsIgnoreCase("GetMonthalyTimeCardEmployee")) {
				// The summary request is sent before the time card is parsed, so it goes out even
				// if parsing below fails.
				try {
					request = new SoapObject("",
							"tem:GetEmployeeServiceRecordByCompanyAndGetSalaryCalculation");
					request.addProperty("tem:employeeId",
							DataAccessManager.getEmployeeId(getActivity()));
					request.addProperty("tem:companyId",
							DataAccessManager.getCompanyId(getActivity()));
					// Uses the static month and year of the month last requested.
					request.addProperty("tem:month", month);
					request.addProperty("tem:year", year);
					handler.callWebservice(request,
							"URL_GetEmployeeServiceRecordByCompanyAndGetSalaryCalculation");

					JSONObject jObjResponse = new JSONObject();

					// Descends through the SOAP envelope and body to the operation's response
					// object; any missing key throws and ends in the catch below.
					jObjResponse = response.getJSONObject("soap:Envelope");
					jObjResponse = jObjResponse.getJSONObject("soap:Body");
					jObjResponse = jObjResponse
							.getJSONObject("GetMonthalyTimeCardEmployeeResponse");
					// A plain string result means the month has no day entries: nothing is added
					// and the calendar is not refreshed.
					if (jObjResponse.get("GetMonthalyTimeCardEmployeeResult") instanceof String) {
						if (jObjResponse.getString("MonthalyTimeCardEmployee")
								.equals("")) {

						}

					} else {
						jObjResponse = jObjResponse
								.getJSONObject("GetMonthalyTimeCardEmployeeResult");
						// A single day comes as an object, several days as an array
						if (jObjResponse.get("MonthalyTimeCardEmployee") instanceof JSONObject) {
							jObjResponse = jObjResponse
									.getJSONObject("MonthalyTimeCardEmployee");

							TimeCardCalendar calendarCardCalendar = new TimeCardCalendar();
							// A "0" average time is stored unchanged; any other value is parsed by
							// date4j, cut to hours and minutes, and converted from UTC to local
							// time.
							if (!jObjResponse.getString("AverageTime")
									.equalsIgnoreCase("0")) {
								String strDate = (new DateTime(
										jObjResponse.getString("AverageTime"))
										.format("hh:mm"));

								calendarCardCalendar.setAverageTime(SmartSuperActivity
										.convert24UTCToLocal24(strDate));
							} else {
								calendarCardCalendar.setAverageTime(jObjResponse.getString("AverageTime"));
							}

							// Reduces the server's date value to a year-month-day string, which is
							// the form stored on each calendar entry.
							String strDate = (new DateTime(
									jObjResponse.getString("Date"))
									.format("YYYY-MM-DD"));

							calendarCardCalendar.setDate(strDate);
							calendarCardCalendar.setDayType(jObjResponse
									.getString("DayType"));
							calendarCardCalendar.setPercentage(jObjResponse.getString("Percentage"));
							calendarCardCalendar.setRowNO(jObjResponse.getString("RowNo"));
							listTimeCardCalendars.add(calendarCardCalendar);
						} else {
							JSONArray jsonArray = new JSONArray();
							jsonArray = jObjResponse
									.getJSONArray("MonthalyTimeCardEmployee");
							// The array branch builds one entry per element using the same field
							// mapping as the single-object branch above.
							for (int count = 0; count < jsonArray.length(); count++) {
								TimeCardCalendar calendarCardCalendar = new TimeCardCalendar();
								if (!jsonArray.getJSONObject(count)
										.getString("AverageTime")
										.equalsIgnoreCase("0")) {
									String strDate = (new DateTime(
											jsonArray
													.getJSONObject(count)
													.getString("AverageTime"))
											.format("hh:mm"));
									calendarCardCalendar
											.setAverageTime(SmartSuperActivity
													.convert24UTCToLocal24(strDate));
								} else {
									// Stores a literal "0", which matches the value tested for
									// above, so it is the same as the stored AverageTime.
									calendarCardCalendar.setAverageTime("0");
								}

								String strDate = (new DateTime(
										jsonArray.getJSONObject(count)
												.getString("Date"))
										.format("YYYY-MM-DD"));

								calendarCardCalendar.setDate(strDate);
								calendarCardCalendar.setDayType(jsonArray
										.getJSONObject(count).getString(
												"DayType"));
								calendarCardCalendar.setPercentage(jsonArray
										.getJSONObject(count).getString(
												"Percentage"));
								calendarCardCalendar.setRowNO(jsonArray
										.getJSONObject(count).getString(
												"RowNo"));
								listTimeCardCalendars.add(calendarCardCalendar);
							}
						}
						// The list is handed to the calendar and then redrawn, so the new entries
						// appear; this step is skipped if any parse above throws.
						caldroidFragment
								.setTimeCardCalendars(listTimeCardCalendars);
						caldroidFragment.refreshView();
					}
				} catch (Exception e) {
					// A missing key or an unexpected type stops parsing at that point; any days
					// already added stay in the list.
					e.printStackTrace();
				}
			} else if (method
					.equalsIgnoreCase("URL_GetEmployeeServiceRecordByCompanyAndGetSalaryCalculation")) {
				try {
					JSONArray jsonArray;
					JSONObject jObjResponse = new JSONObject();

					jObjResponse = response.getJSONObject("soap:Envelope");
					jObjResponse = jObjResponse.getJSONObject("soap:Body");
					jObjResponse = jObjResponse
							.getJSONObject("GetEmployeeServiceRecordByCompanyAndGetSalaryCalculationResponse");

					// An empty result string means there are no summary figures, and the text
					// views keep their current values.
					if (jObjResponse
							.get("GetEmployeeServiceRecordByCompanyAndGetSalaryCalculationResult")
							.equals("")) {
					} else {
						// The figures are set only when the records come as an array; any other
						// shape leaves the summary untouched.
						if (jObjResponse
								.getJSONObject(
										"GetEmployeeServiceRecordByCompanyAndGetSalaryCalculationResult")
								.get("EmployeeServiceRecord") instanceof JSONArray) {
							jsonArray = new JSONArray();
							jsonArray = jObjResponse
									.getJSONObject(
											"GetEmployeeServiceRecordByCompanyAndGetSalaryCalculationResult")
									.getJSONArray("EmployeeServiceRecord");
							// Records are read at fixed positions and checked by their key
							if (jsonArray.getJSONObject(11).getString("keyValue")
									.equalsIgnoreCase("AverageLateness")
									&& jsonArray.getJSONObject(11).has(
											"detailValue")) {
								// The text view comes from the calendar fragment, so it is updated
								// only once that fragment and its views exist.
								caldroidFragment
										.getAvgTimeOfLateness()
										.setText(
												jsonArray
														.getJSONObject(11)
														.getString(
																"detailValue"));
							}
							if (jsonArray.getJSONObject(7).getString("keyValue")
									.equalsIgnoreCase("NoOfAbsence")
									&& jsonArray.getJSONObject(7).has(
											"detailValue")) {
								caldroidFragment.getNoOfAbsense().setText(
										jsonArray.getJSONObject(7).getString(
												"detailValue"));
							}
							if (jsonArray.getJSONObject(8).getString("keyValue")
									.equalsIgnoreCase("NoOfLateness")
									&& jsonArray.getJSONObject(8).has(
											"detailValue")) {
								caldroidFragment.getNoOfLateness().setText(
										jsonArray.getJSONObject(8).getString(
												"detailValue"));
							}
							if (jsonArray.getJSONObject(13).getString("keyValue")
									.equalsIgnoreCase("PaidVacation")
									&& jsonArray.getJSONObject(13).has(
											"detailValue")) {
								caldroidFragment.getPaidVacation().setText(
										jsonArray.getJSONObject(13).getString(
												"detailValue"));
							}
							if (jsonArray.getJSONObject(10).getString("keyValue")
									.equalsIgnoreCase("TotalTimeOfLateness")
									&& jsonArray.getJSONObject(10).has(
											"detailValue")) {
								caldroidFragment.getTotalTimeOfLateness()
										.setText(
												jsonArray.getJSONObject(10)
														.getString("detailValue"));
							}
							if (jsonArray.getJSONObject(12).getString("keyValue")
									.equalsIgnoreCase("UnpaidVacation")
									&& jsonArray.getJSONObject(12).has(
											"detailValue")) {
								caldroidFragment
										.getUnPaidVacation()
										.setText(
												jsonArray
														.getJSONObject(12)
														.getString("detailValue"));
							}

							// The salary figures sit under GetSalaryCalculation, beside the result
							// object rather than inside it, and the wage cut is read from element
							// 6 after its key is checked in the same way.
							if (jObjResponse
									.getJSONObject("GetSalaryCalculation")
									.getJSONArray("SalaryCalculation")
									.getJSONObject(6).getString("keyValue")
									.equalsIgnoreCase("AmountOfWagecut")
									&& jObjResponse
											.getJSONObject(
													"GetSalaryCalculation")
											.getJSONArray("SalaryCalculation")
											.getJSONObject(6)
											.has("detailValue")) {
								caldroidFragment
										.getAmountOfWageCut()
										.setText(
												jObjResponse
														.getJSONObject(
																"GetSalaryCalculation")
														.getJSONArray(
																"SalaryCalculation")
														.getJSONObject(6)
														.getString(
																"detailValue"));
							}

						}
					}
				} catch (Exception e) {
				}
			}
		}

	}
}
