/*
 * Shows an employee's monthly service record: a profile header, eight salary-calculation figures
 * and a calendar of daily time-card entries. From the calendar the user can open a per-day record
 * editor or cancel a schedule. Loading is a chain of SOAP calls whose replies all arrive in
 * jsonResponse, dispatched by tag. The status-record reply triggers the salary calculation for the
 * current month, the salary reply triggers the monthly time-card request, and its entries are
 * handed to the calendar. Changing the calendar month restarts the chain at the salary step, and
 * static fields holding the request, handler, arguments and time-card list must be set by
 * initComponents before any static call uses them.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.CalendarWithCircularBarAndMoonFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Registers itself as the SOAPHandler callback for every request it sends, so each reply comes
 * back through jsonResponse tagged with the method name passed to callWebservice.
 */
public class ServiceRecordViewEditMonthly extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	CircleImageView ivProfilePicture;
	ScrollView parentLayout;

	/**
	 * Static copy of the fragment's arguments, read by the static request method and by the
	 * calendar listener; being static, it is shared by all instances, and the last one to run
	 * initComponents sets it.
	 */
	static Bundle bundle;
	TextView txtJobTitle, txtPeriodOfServiceValue, txtUsedPaidVacationValue,
			txtUsedUnpaidVacationValue, txtTimeLimitToAttendValue,
			txtTotalNumberOfAbsenceValue, txtNumberOfLatenessValue,
			txtTotalTimeOfLatenessValue, txtAverageTimeOfLatenessValue,
			txtSalaryCuttingWageAppliedValue, txtAmountOFWageCutValue,
			txtEmployeeName, txtPercentageOfNormalAttendanceValue;

	/**
	 * Each call site overwrites these before sending, so they only ever hold the most recently
	 * built request and the most recently created handler.
	 */
	static SoapObject request;
	static SOAPHandler handler;
	Calendar calendar;
	String month;
	String year;
	boolean flag = false;
	String dayType;
	static Context context;
	private CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	/**
	 * Time-card entries for the calendar; recreated empty on each status-record request and
	 * appended to by each time-card reply, so entries of every month fetched since then stay in
	 * the list and are told apart only by their full date string.
	 */
	static ArrayList<TimeCardCalendar> listTimeCardCalendars;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	LinearLayout linMonthInfo;
	/**
	 * Dotted date pattern, compared with the "datefrom" argument and written into the "date" value
	 * passed to the record editor; it differs from the hyphenated pattern used to match time-card
	 * entries.
	 */
	SimpleDateFormat formatter;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.servicerecordvieweditmonthly,
				container, false);
		calendar = Calendar.getInstance();
		// Builds a two-digit month string from the zero-based Calendar month, e.g. index 2 gives
		// 3, which is below 10 and becomes "03", while index 11 gives "12" unchanged.
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			month = "" + (calendar.get(Calendar.MONTH) + 1);
		}
		year = "" + calendar.get(Calendar.YEAR);
		// Registers this fragment as the reply callback; initComponents repeats this in onStart
		// and replaces this handler.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// With saved state the calendar restores itself from the key written in
		// onSaveInstanceState; otherwise it starts on the current month, with swiping enabled, a
		// fixed six-week grid and Sunday as the first column.
		caldroidFragment = new CalendarWithCircularBarAndMoonFragment();
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);
			caldroidFragment.setArguments(args);

		}

		// The calendar is a child fragment placed in the calendar1 container, so it is managed by
		// this fragment's child fragment manager rather than the activity's.
		FragmentTransaction t = getChildFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Order matters: initComponents finds the views, reads the arguments and starts the first
		// request, prepareView then uses the parent layout found there, and setActionListener
		// attaches a listener that reads the list and arguments set up before it. onStart runs
		// each time the fragment becomes visible, so the whole load chain repeats each time.
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		context = getActivity();
		// Profile photo options: the launcher icon is shown for an empty or failed URI, decoded
		// images are cached in memory but not on disk, scaled down by powers of two and displayed
		// after a one-second delay.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.caldroid.R.drawable.ic_launcher)
				.showImageOnFail(com.caldroid.R.drawable.ic_launcher)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisc(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		imageLoader = ImageLoader.getInstance();
		ivProfilePicture = (CircleImageView) view
				.findViewById(R.id.servicerecordvieweditmonthly_iv_profileimage);

		// Creates a fresh handler with this fragment as callback; the static field then points at
		// it for all later calls, including the static request method.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);

		// The new Bundle is replaced at once by the fragment's arguments, so bundle is null when
		// none were set; the requests below read "EmployeeId" from it.
		bundle = new Bundle();
		bundle = getArguments();

		formatter = new SimpleDateFormat("yyyy.MM.dd");
		parentLayout = (ScrollView) view.findViewById(R.id.parentlayout);
		txtJobTitle = (TextView) view.findViewById(R.id.jobtitle);
		txtEmployeeName = (TextView) view.findViewById(R.id.employeename);
		txtPeriodOfServiceValue = (TextView) view
				.findViewById(R.id.periodofservicevalue);
		txtUsedPaidVacationValue = (TextView) view
				.findViewById(R.id.usedpaidvacationvalue);
		txtUsedUnpaidVacationValue = (TextView) view
				.findViewById(R.id.usedunpaidvacationvalue);
		txtTimeLimitToAttendValue = (TextView) view
				.findViewById(R.id.timelimittoattend);
		txtTotalNumberOfAbsenceValue = (TextView) view
				.findViewById(R.id.totalnumberofabsencevalue);
		txtNumberOfLatenessValue = (TextView) view
				.findViewById(R.id.totalnumberoflatenessvalue);
		txtPercentageOfNormalAttendanceValue = (TextView) view
				.findViewById(R.id.percentageofnormalattendance);
		txtTotalTimeOfLatenessValue = (TextView) view
				.findViewById(R.id.totaltimeoflatenessvalue);
		txtAverageTimeOfLatenessValue = (TextView) view
				.findViewById(R.id.averagetimeoflateness);
		txtAmountOFWageCutValue = (TextView) view
				.findViewById(R.id.amountofwagecut);
		txtSalaryCuttingWageAppliedValue = (TextView) view
				.findViewById(R.id.salarycuttingwageapplied);
		linMonthInfo = (LinearLayout) view.findViewById(R.id.monthinfo);
		// Starts the load chain; it depends on bundle and handler, which are assigned above.
		callWSForGetEmployeeStatusRecord();
	}

	private void prepareView() {
		getAllChildren(parentLayout);
	}

	/**
	 * Resets the time-card list and asks for the status record of the "EmployeeId" argument; the
	 * reply is handled in jsonResponse under the same tag and goes on to request the salary
	 * calculation.
	 */
	public static void callWSForGetEmployeeStatusRecord() {
		listTimeCardCalendars = new ArrayList<TimeCardCalendar>();
		request = new SoapObject("", "tem:GetEmployeeStatusRecord");
		request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
		handler.callWebservice(request, "GetEmployeeStatusRecord");

	}

	/**
	 * Wires the calendar: a date tap may open the record editor or a schedule dialog, and a month
	 * change reloads the figures and time cards for that month.
	 */
	private void setActionListener() {
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(final Date date, View view) {

				System.out.println("Date is " + date);
				final Calendar cal = Calendar.getInstance();
				// Finds the day type of the tapped date by comparing each entry's date string with
				// the tap formatted as yyyy-MM-dd; the first match wins. With no match dayType
				// keeps the value from an earlier tap, or null before any.
				for (int i = 0; i < listTimeCardCalendars.size(); i++) {
					Log.e("listTimeCardCalendars date",
							listTimeCardCalendars.get(i).getDate());
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Log.e("date formate", format.format(date));
					if (listTimeCardCalendars.get(i).getDate()
							.equalsIgnoreCase(format.format(date))) {

						dayType = listTimeCardCalendars.get(i).getDayType();
						Log.e("Day Type", listTimeCardCalendars.get(i)
								.getDayType());

						break;
					}

				}
				// With a "datefrom" argument the screen is in schedule mode: only the date equal
				// to "datefrom" in the dotted format gets the action dialog, and any other date
				// shows the alert_vacationoutsidework message.
				if (bundle != null && bundle.containsKey("datefrom")) {
					if (bundle.getString("datefrom").equalsIgnoreCase(
							formatter.format(date))) {

						// Dialog with three choices: edit the record, close the dialog, or cancel
						// the schedule.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						// Setting Dialog Message
						builder.setMessage(MainActivityEmployee
								.getLocalisationText(getResources().getString(
										R.string.pleaseselectwhatyouwantodo)));

						builder.setPositiveButton(
								MainActivityEmployee.getLocalisationText(getResources()
										.getString(R.string.editrecord)),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Editing is allowed only when the current moment is after
										// the tapped date, so a later date shows the alert
										// instead; the editor receives the arguments plus the
										// dotted date and day type and is added on top with a
										// back-stack entry.
										if (cal.getTime().after(date)) {
											Bundle bundle = getArguments();
											bundle.putString("date",
													formatter.format(date));
											bundle.putString("dayType",
													dayType);
											Fragment fragment = new ServiceRecordModification();
											fragment.setArguments(bundle);
											getFragmentManager()
													.beginTransaction()
													.add(R.id.content_frame,
															fragment)
													.addToBackStack(null)
													.commit();
										}

										else {
											showAlert("You can not set service record in future date");
										}

									}
								});

						builder.setNeutralButton(
								MainActivityEmployee.getLocalisationText(getResources()
										.getString(R.string.cancel)),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(
								getResources().getString(
										R.string.cancelschedule),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Sends a cancellation for the "scheduleid" argument, with
										// isAdmin false when the stored role is "Employee" and
										// true for any other role; the reply is handled under the
										// CancellationRequest tag.
										request = new SoapObject("",
												"tem:CancellationRequest");
										request.addProperty(
												"tem:serviceScheduleId",
												bundle.getString("scheduleid"));
										if (DataAccessManager.getIsEmployee(
												getActivity())
												.equalsIgnoreCase("Employee")) {
											request.addProperty("tem:isAdmin",
													false);
										} else {
											request.addProperty("tem:isAdmin",
													true);
										}
										handler.callWebservice(request,
												"CancellationRequest");

									}
								});

						// Showing Alert Dialog
						builder.show();
					} else {
						SmartSuperActivity.okDialog(getActivity(),
								getString(R.string.alert_vacationoutsidework));
					}
				}

				else if (!DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("Employee")
						|| (bundle.containsKey("TimeCard") && bundle.getString(
								"TimeCard").equalsIgnoreCase("TimeCard"))) {

					// Reached without "datefrom" when the user is not in the "Employee" role or
					// the arguments carry "TimeCard" set to "TimeCard"; an employee without that
					// flag gets no action on tap. The same rule applies, e.g. tapping tomorrow
					// shows the alert.
					if (cal.getTime().after(date)) {
						Fragment fragment = new ServiceRecordModification();
						bundle.putString("dayType", dayType);
						bundle.putString("date", formatter.format(date));
						System.out.println("employee id bundle "
								+ bundle.getString("EmployeeId"));
						// Copies the "EmployeeId" value under the "employeeId" key too, in the
						// same bundle that is then handed to the editor.
						bundle.putString("employeeId",
								bundle.getString("EmployeeId"));
						fragment.setArguments(bundle);
						getFragmentManager().beginTransaction()
								.add(R.id.content_frame, fragment)
								.addToBackStack(null).commit();

					}

					else {
						showAlert("You can not set service record in future date");

					}

				}

			}

			// Asks for the salary figures of the newly shown month and stores that month so the
			// salary reply requests its time cards. The month is stored without padding, e.g. m =
			// 3 gives "3" where onCreateView gives "03".
			@Override
			public void onChangeMonth(int m, int y) {

				request = new SoapObject("", "tem:GetSalaryCalculation");
				request.addProperty("tem:employeeId",
						bundle.getString("EmployeeId"));
				request.addProperty("tem:month", m);
				request.addProperty("tem:year", y);
				handler.callWebservice(request, "GetSalaryCalculation");

				month = "" + m;
				year = "" + y;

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

	@Override
	public void onClick(View v) {
	}

	/**
	 * Saves the calendar's state under the key that onCreateView restores from.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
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
		cal.add(Calendar.DATE, 16);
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

	/**
	 * A null reply is ignored; each branch walks soap:Envelope, soap:Body and the method's
	 * Response object, and an empty-string result means the service returned nothing to show.
	 */
	@Override
	public void jsonResponse(JSONObject obj, String TAG) {
		if (obj != null) {

			if (TAG.equalsIgnoreCase("GetEmployeeStatusRecord")) {
				Calendar c = Calendar.getInstance();
				// Chains the salary request for today's month and year before parsing, so the
				// chain continues even if the parsing below throws.
				request = new SoapObject("", "tem:GetSalaryCalculation");
				request.addProperty("tem:employeeId",
						bundle.getString("EmployeeId"));
				request.addProperty("tem:month", c.get(Calendar.MONTH) + 1);
				request.addProperty("tem:year", c.get(Calendar.YEAR));
				handler.callWebservice(request, "GetSalaryCalculation");

				JSONObject mainJsonObject = new JSONObject();

				try {
					JSONObject jsonObject = obj.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetEmployeeStatusRecordResponse");

					if (!(jsonObject.get("GetEmployeeStatusRecordResult")
							.equals(""))) {
						txtEmployeeName
								.setText(jsonObject
										.getJSONObject(
												"GetEmployeeStatusRecordResult")
										.getJSONObject("EmployeeStatusRecord")
										.getString("EmployeeName"));
						txtJobTitle.setText(jsonObject
								.getJSONObject("GetEmployeeStatusRecordResult")
								.getJSONObject("EmployeeStatusRecord")
								.getString("jobtitle"));
						// Period of service is set only when the record has a "Month" key; the
						// other fields use getString, which throws when a key is absent and so
						// skips the remaining fields through the catch below.
						if (jsonObject
								.getJSONObject("GetEmployeeStatusRecordResult")
								.getJSONObject("EmployeeStatusRecord")
								.has("Month"))
							txtPeriodOfServiceValue
									.setText(jsonObject
											.getJSONObject(
													"GetEmployeeStatusRecordResult")
											.getJSONObject(
													"EmployeeStatusRecord")
											.getString("Month"));

						txtUsedPaidVacationValue
								.setText(jsonObject
										.getJSONObject(
												"GetEmployeeStatusRecordResult")
										.getJSONObject("EmployeeStatusRecord")
										.getString("UsedPaidVacation"));
						txtUsedUnpaidVacationValue.setText(jsonObject
								.getJSONObject(
										"GetEmployeeStatusRecordResult")
								.getJSONObject("EmployeeStatusRecord")
								.getString("UsedUnPaidVacation"));

						// Loads the profile photo by appending the record's "ProfilePhoto" path to
						// a fixed base address, with the options built in initComponents.
						imageLoader
								.displayImage(
										"http://server.example"
												+ jsonObject
														.getJSONObject(
																"GetEmployeeStatusRecordResult")
														.getJSONObject(
																"EmployeeStatusRecord")
														.getString(
																"ProfilePhoto"),
										ivProfilePicture);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (TAG.equalsIgnoreCase("CancellationRequest")) {
				JSONObject mainJsonObject = new JSONObject();

				try {
					// On a "true" result with a "Screen" argument present, the content frame is
					// replaced by the VacationOutsideWork screen; without "Screen" the user stays
					// here.
					JSONObject jsonObject = obj.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("CancellationRequestResponse");

					if (!(jsonObject.get("CancellationRequestResult")
							.equals(""))) {

						if (jsonObject.getString("CancellationRequestResult")
								.equalsIgnoreCase("true")) {
							if (bundle != null
									&& bundle.containsKey("Screen")) {

								if (bundle.getString("Screen")
										.equalsIgnoreCase("AcceptedSchedule")) {
									getFragmentManager().beginTransaction()
											.replace(R.id.content_frame,
													new VacationOutsideWork())
											.commit();
								} else {
									getFragmentManager().beginTransaction()
											.replace(R.id.content_frame,
													new VacationOutsideWork())
											.commit();
								}

							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (TAG.equalsIgnoreCase("GetSalaryCalculation")) {

				JSONObject mainJsonObject = new JSONObject();

				try {
					JSONObject jsonObject = obj.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetSalaryCalculationResponse");

					// Figures are filled only when SalaryCalculation is a JSON array; any other
					// value, such as a single object, leaves the fields unchanged.
					if (!(jsonObject.get("GetSalaryCalculationResult")
							.equals(""))
							&& jsonObject
									.getJSONObject(
											"GetSalaryCalculationResult").get(
											"SalaryCalculation") instanceof JSONArray
							&& obj.getJSONObject("soap:Envelope")
									.getJSONObject("soap:Body")
									.getJSONObject("GetSalaryCalculationResponse")
									.getJSONObject("GetSalaryCalculationResult")
									.get("SalaryCalculation") instanceof JSONArray) {
						JSONArray mainJsonArray = new JSONArray();
						mainJsonArray = obj
								.getJSONObject("soap:Envelope")
								.getJSONObject("soap:Body")
								.getJSONObject("GetSalaryCalculationResponse")
								.getJSONObject("GetSalaryCalculationResult")
								.getJSONArray("SalaryCalculation");

						// Figures are read by position: indexes 0 to 7 must hold TimeLimit,
						// NoOfLateness, TimeOfLateness, AverageLateness, TotalAbsence,
						// PercentageOfNormal, AmountOfWagecut and SalaryCutApplied in that order,
						// and an entry with another keyValue or no detailValue leaves its field as
						// it was. An array shorter than eight throws JSONException, which skips
						// the rest of this branch, including the time-card request.
						if (mainJsonArray.getJSONObject(0).getString("keyValue")
								.equalsIgnoreCase("TimeLimit")) {
							if (mainJsonArray.getJSONObject(0)
									.has("detailValue"))
								txtTimeLimitToAttendValue.setText(mainJsonArray
										.getJSONObject(0).getString(
												"detailValue"));
						}
						if (mainJsonArray.getJSONObject(1).getString("keyValue")
								.equalsIgnoreCase("NoOfLateness")) {
							if (mainJsonArray.getJSONObject(1).has(
									"detailValue"))
								txtNumberOfLatenessValue
										.setText(mainJsonArray.getJSONObject(1)
												.getString("detailValue"));
						}
						if (mainJsonArray.getJSONObject(2).getString("keyValue")
								.equalsIgnoreCase("TimeOfLateness")) {
							if (mainJsonArray.getJSONObject(2).has(
									"detailValue"))
								txtTotalTimeOfLatenessValue
										.setText(mainJsonArray.getJSONObject(2)
												.getString("detailValue"));
						}
						if (mainJsonArray.getJSONObject(3).getString("keyValue")
								.equalsIgnoreCase("AverageLateness")) {
							if (mainJsonArray.getJSONObject(3).has(
									"detailValue"))
								txtAverageTimeOfLatenessValue
										.setText(mainJsonArray.getJSONObject(3)
												.getString("detailValue"));
						}
						if (mainJsonArray.getJSONObject(4).getString("keyValue")
								.equalsIgnoreCase("TotalAbsence")) {
							if (mainJsonArray.getJSONObject(4).has(
									"detailValue"))
								txtTotalNumberOfAbsenceValue
										.setText(mainJsonArray.getJSONObject(4)
												.getString("detailValue"));
						}
						if (mainJsonArray.getJSONObject(5).getString("keyValue")
								.equalsIgnoreCase("PercentageOfNormal")) {
							if (mainJsonArray.getJSONObject(5).has(
									"detailValue"))
								txtPercentageOfNormalAttendanceValue
										.setText(mainJsonArray.getJSONObject(5)
												.getString("detailValue"));
						}
						if (mainJsonArray.getJSONObject(6).getString("keyValue")
								.equalsIgnoreCase("AmountOfWagecut")) {
							if (mainJsonArray.getJSONObject(6).has(
									"detailValue"))
								txtAmountOFWageCutValue
										.setText(mainJsonArray.getJSONObject(6)
												.getString("detailValue"));
						}
						if (mainJsonArray
								.getJSONObject(7)
								.getString("keyValue")
								.equalsIgnoreCase("SalaryCutApplied")) {
							if (mainJsonArray.getJSONObject(7).has(
									"detailValue"))
								txtSalaryCuttingWageAppliedValue
										.setText(mainJsonArray.getJSONObject(7)
												.getString("detailValue"));
						}
					}
					// Runs whether or not figures were present, continuing the chain with the
					// month and year fields that onChangeMonth updates.
					callWSForMonthlyTimeCard(month, year);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (TAG.equalsIgnoreCase("GetMonthalyTimeCardEmployee")) {
				try {

					TimeCardCalendar calendarCardCalendar;

					JSONObject timeCardObject = new JSONObject();
					timeCardObject = obj.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetMonthalyTimeCardEmployeeResponse");

					// A string result means no time cards for the month; nothing is added and the
					// calendar is not refreshed.
					if (timeCardObject.get("GetMonthalyTimeCardEmployeeResult") instanceof String) {
						timeCardObject.get("MonthalyTimeCardEmployee")
								.equals("");
					} else {

						timeCardObject = timeCardObject
								.getJSONObject("GetMonthalyTimeCardEmployeeResult");
						// The entries key may hold a single JSON object or an array; both are
						// mapped to TimeCardCalendar with the same fields.
						if (timeCardObject.get("MonthalyTimeCardEmployee") instanceof JSONObject) {
							timeCardObject = timeCardObject
									.getJSONObject("MonthalyTimeCardEmployee");
							calendarCardCalendar = new TimeCardCalendar();
							// An AverageTime of "0" is kept as "0"; any other value is parsed as a
							// date-time, cut to hours and minutes and passed through the
							// UTC-to-local conversion.
							if (!timeCardObject.getString("AverageTime")
									.equalsIgnoreCase("0"))
								calendarCardCalendar
										.setAverageTime(SmartSuperActivity
												.convert24UTCToLocal24(new DateTime(
														timeCardObject
																.getString("AverageTime"))
														.format("hh:mm")));
							else
								calendarCardCalendar
										.setAverageTime(timeCardObject
												.getString("AverageTime"));

							// The date is formatted as four-digit year, month and day joined by
							// hyphens, so it matches the yyyy-MM-dd string that onSelectDate
							// compares against.
							calendarCardCalendar
									.setDate((new DateTime(timeCardObject
											.getString("Date"))
											.format("YYYY-MM-DD")));
							calendarCardCalendar
									.setDayType(timeCardObject
											.getString("DayType"));
							calendarCardCalendar
									.setPercentage(timeCardObject
											.getString("Percentage"));
							calendarCardCalendar
									.setRowNO(timeCardObject.getString("RowNo"));
							listTimeCardCalendars.add(calendarCardCalendar);

						} else {
							JSONArray timeCardList = new JSONArray();
							timeCardList = timeCardObject
									.getJSONArray("MonthalyTimeCardEmployee");
							for (int i = 0; i < timeCardList.length(); i++) {

								calendarCardCalendar = new TimeCardCalendar();
								if (!timeCardList.getJSONObject(i)
										.getString("AverageTime")
										.equalsIgnoreCase("0"))
									calendarCardCalendar
											.setAverageTime(SmartSuperActivity
													.convert24UTCToLocal24(new DateTime(
															timeCardList
																	.getJSONObject(
																			i)
																	.getString(
																			"AverageTime"))
															.format("hh:mm")));
								else{
									calendarCardCalendar
											.setAverageTime("0");
								}

								calendarCardCalendar
										.setDate((new DateTime(timeCardList
												.getJSONObject(i).getString(
														"Date"))
												.format("YYYY-MM-DD")));
								calendarCardCalendar.setDayType(timeCardList
										.getJSONObject(i).getString("DayType"));
								calendarCardCalendar.setPercentage(timeCardList
										.getJSONObject(i).getString(
												"Percentage"));
								calendarCardCalendar.setRowNO(timeCardList
										.getJSONObject(i).getString("RowNo"));
								// Entries are appended, not replaced, so earlier months stay in
								// the list after each month change.
								listTimeCardCalendars.add(calendarCardCalendar);

							}

						}

						// The calendar receives the whole list and redraws; this happens only when
						// the result was not a string.
						caldroidFragment
								.setTimeCardCalendars(listTimeCardCalendars);
						caldroidFragment.refreshView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Requests the time cards of the given month: a user in the "Employee" role asks for the
	 * stored own id, any other role for the "EmployeeId" argument. The strings are sent as given,
	 * so both "03" from onCreateView and "3" from a month change reach the service.
	 */
	public void callWSForMonthlyTimeCard(String month, String year) {

		request = new SoapObject("", "tem:GetMonthalyTimeCardEmployee");
		if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase(
				"Employee")) {
			request.addProperty("tem:employeeId",
					DataAccessManager.getEmployeeId(getActivity()));
		} else {
			request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
		}
		request.addProperty("tem:month", month);
		request.addProperty("tem:year", year);
		handler.callWebservice(request, "GetMonthalyTimeCardEmployee");
		flag = true;
	}

	/**
	 * Shows a message with a single OK button that only dismisses it; used for the future-date
	 * rule.
	 */
	public void showAlert(String str) {
		AlertDialog.Builder builderDialog = new AlertDialog.Builder(
				getActivity());
		builderDialog.setMessage(str);
		builderDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
		builderDialog.show();
	}
}
