/*
 * A fragment screen where a schedule request (vacation or outside work) is submitted for a date or
 * date range and an optional time range, all taken from the fragment arguments, along with a typed
 * reason. onCreateView inflates the layout and builds the formatters. Each onStart then wires the
 * views, embeds a month calendar as a child fragment, reads the arguments and asks the SOAP
 * service for the employee's status record. Replies arrive in jsonResponse, keyed by request name.
 * The status reply fills the profile panel and starts the monthly schedule fetch, whose reply
 * colours holidays and hands schedule entries to the calendar. Send posts SetSchedule, and on
 * success the content frame switches to VacationOutsideWork.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.CalendarWithVOFragment;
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
import com.bravinix.calendar.ScheduleCalendar;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SetScheduledPeriodSelectDate extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse, View.OnFocusChangeListener {
	EditText edtReason;
	View view;
	SoapObject request;
	TextView txtHeader, txtJobTitle, txtEmployeeName, txtPeriodOfService, txtPaidVacation, txtUnpaidVacation;
	private Button btnSend;
	private ImageView backbutton;
	private SOAPHandler handler;
	String month, year;
	Calendar cal;
	SimpleDateFormat formatter;
	LinearLayout parentLayout,linTimeRequired,linAttendanceTime;
	TextView timeRequiredTimeStart,  timeRequiredTimeEnd;
	Bundle savedInstanceState;
	/**
	 * Static, so the value set through getDate is shared by every instance and outlives any single
	 * fragment.
	 */
	static StringBuilder dateSelected = new StringBuilder();
	static TextView tvSetDate, txtLeaveType;
	Button btnCancel;
	ImageLoader imageLoader;
	/**
	 * Stays false until the first monthly fetch has been issued, so calendar month-change
	 * callbacks that fire before that do not start their own fetch.
	 */
	boolean flag = false;
	/**
	 * alistDate, alistOutside, alistVacation and alistIsHoliday are parallel lists: index j in
	 * each describes the same day, and callWSForGetMonthlyData recreates all four before every
	 * request.
	 */
	static ArrayList<String> alistIsHoliday;
	ArrayList<Date> alistDate;
	ArrayList<String> alistOutside;
	ArrayList<String> alistVacation;
	/**
	 * Created fresh in initComponents and appended to by every monthly response;
	 * callWSForGetMonthlyData does not reset it, so entries from each fetched month accumulate
	 * until the next onStart.
	 */
	private ArrayList<ScheduleCalendar> scheduleCalendars;
	DateFormat iso8601;
	Date date;
	CircleImageView imgProfilePhoto;
	private CaldroidFragment dialogCaldroidFragment;
	public CaldroidFragment caldroidFragment;
	LinearLayout calendar;
	/**
	 * Derived from the "dateselected" argument in initComponents and sent unchanged as the from
	 * and to dates of SetSchedule.
	 */
	String strFromDate, strToDate;
	DisplayImageOptions options;
	Bundle bundle;
	Context set;
	static String leaveType;
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setscheduleperiodemployee, container, false);
		formatter = new SimpleDateFormat("dd.MM.yyyy");
		cal = Calendar.getInstance();
		month = "" + (cal.get(Calendar.MONTH) + 1);
		year = "" + (cal.get(Calendar.YEAR));
		iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		this.savedInstanceState = savedInstanceState;
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	/**
	 * Only assigns the two static fields; the last call wins for every instance.
	 */
	public static void getDate(StringBuilder date,String strLeaveType){
		dateSelected = date;
		leaveType=strLeaveType;
		System.out.println("SetScheduleperiodemployee leave"+strLeaveType);
	}

	/**
	 * Requires the arguments to hold "dateselected" and "LeaveType"; a missing "LeaveType" makes
	 * the contains check throw. The time-range keys are optional.
	 */
	private void initComponents() {
		scheduleCalendars = new ArrayList<ScheduleCalendar>();
		
		caldroidFragment = new CalendarWithVOFragment();

		if (savedInstanceState != null) {
			
			// With saved state, the calendar restores its previous month and settings instead of
			// getting the fresh arguments below.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}

		else {
			
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// One-based month, the same convention as onCreateView and the monthly request. Swipe
			// is off, six week rows are always shown and weeks start on Sunday.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek",
					CaldroidFragment.SUNDAY);
			caldroidFragment.setArguments(args);
		}

		// The child fragment manager scopes the calendar to this fragment; replace means a
		// repeated onStart swaps out the previous calendar instead of stacking another.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();
		
		caldroidFragment.refreshView();

		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(com.caldroid.R.drawable.ic_launcher)
		.showImageOnFail(com.caldroid.R.drawable.ic_launcher)
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000).cacheInMemory(true)
		.cacheOnDisc(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
        imageLoader = ImageLoader.getInstance();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		linAttendanceTime = (LinearLayout) view.findViewById(R.id.linattendancetime);
		linTimeRequired=(LinearLayout) view.findViewById(R.id.servicerecordmodification_lin_timerequired);
		// The attendance time row is always hidden on this screen.
		linAttendanceTime.setVisibility(View.GONE);
		
		handler = new SOAPHandler(getActivity());
		// Webservice replies for this handler are routed back to jsonResponse with the request
		// name as jsonFor.
		handler.setCallBack(this);
		timeRequiredTimeStart = (TextView) view.findViewById(R.id.timerequiredtimestart);
		timeRequiredTimeEnd = (TextView) view.findViewById(R.id.timerequiredtimeend);
		txtHeader = (TextView) view.findViewById(R.id.requesteditservicerecord_txt_headername);
		txtJobTitle = (TextView) view.findViewById(R.id.position);
		txtEmployeeName = (TextView) view.findViewById(R.id.employeename);
		txtPeriodOfService = (TextView) view.findViewById(R.id.txtperiodofservicevalue);
		txtPaidVacation = (TextView) view.findViewById(R.id.usedpaidvacationvalue);
		txtUnpaidVacation = (TextView) view.findViewById(R.id.txtusedunpaidvacationvalue);
		btnCancel = (Button) view.findViewById(R.id.setscheduleperiod_btn_reject);
		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		btnSend = (Button) view.findViewById(R.id.setscheduleperiod_btn_send);
		txtLeaveType=(TextView) view.findViewById(R.id.setscheduleperiodemployee_txt_leavetype);
		edtReason = (EditText) view.findViewById(R.id.setscheduleperiodemployee_edt_reason);
		tvSetDate = (TextView) view.findViewById(R.id.requesttoeditservicerecord_tv_header);
		imgProfilePhoto = (CircleImageView) view.findViewById(R.id.setscheduleperiod_iv_profileimage);

		bundle = this.getArguments();
		tvSetDate.setText("" + bundle.getString("dateselected"));
		
		// Both keys must be present for a partial-day request; onClick applies the same test to
		// decide isPartial.
		if(bundle.containsKey("timeRangeStart")&&bundle.containsKey("timeRangeEnd")){
			linTimeRequired.setVisibility(View.VISIBLE);
			timeRequiredTimeStart.setText(bundle.getString("timeRangeStart"));
			timeRequiredTimeEnd.setText(bundle.getString("timeRangeEnd"));
		}else {
			linTimeRequired.setVisibility(View.GONE);
		}
		
		String leaveVacationType=bundle.getString("LeaveType");
		// Outside-work types only lose their brackets, so "(Outside Work)" shows as "Outside
		// Work"; any other type gets a prefix, so "Paid" shows as "Vacation Paid".
		if(leaveVacationType.contains("Outside Work")){
			txtLeaveType.setText(leaveVacationType.replace("(", "").replace(")", ""));
		}else{
			txtLeaveType.setText("Vacation "+leaveVacationType);
		}
		
		// A range like "a~b" gives from "a" and to "b"; a single date is used for both ends. Text
		// after a second '~' is ignored.
		if (bundle.getString("dateselected").toString().contains("~")) {
			String[] split = bundle.getString("dateselected").toString().split("~");
			strFromDate = split[0];
			strToDate = split[1];
		} else {
			strFromDate = bundle.getString("dateselected").toString();
			strToDate = bundle.getString("dateselected").toString();
		}
		
		btnSend.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Starts the first network call; the chain then continues in jsonResponse, where the status
	 * reply triggers the monthly fetch.
	 */
	private void prepareView() {
		txtHeader.setText(getString(R.string.setscheduleperiod));

			request = new SoapObject("", "tem:GetEmployeeStatusRecord");
			request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
			handler.callWebservice(request, "GetEmployeeStatusRecord");
		
		final View expandTouchView = (View) backbutton.getParent();
		// Posted so it runs after layout, when the hit rectangle holds real coordinates. Growing
		// each side by 80 pixels turns a 40×40 button into a 200×200 touch area, delegated through
		// the parent view.
		expandTouchView.post(new Runnable() {
			public void run() {
				// The bounds for the extended touch area.
				final Rect bounds = new Rect();
				backbutton.getHitRect(bounds);
				bounds.top -= 80;
				bounds.left -= 80;
				bounds.bottom += 80;
				bounds.right += 80;

				expandTouchView.setTouchDelegate(new TouchDelegate(bounds,
						backbutton));
			}
		});
		// Lets onFocusChange close the soft keyboard when the reason field loses focus.
		edtReason.setOnFocusChangeListener(this);
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		backbutton.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(java.util.Date date, View view) {
				

			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Month and year come in one-based from the calendar and are passed on as strings.
				if (flag)
					callWSForGetMonthlyData(month + "", year + "");
			}

			@Override
			public void onLongClickDate(java.util.Date date, View view) {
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
		if (v == backbutton) {
			getFragmentManager().popBackStack();
		}  else if (v == btnSend) {
			// Only a completely empty reason is rejected here.
			if(edtReason.getText().toString().equalsIgnoreCase("")){
				
				SmartSuperActivity.okDialog(getActivity(), "Reason Shouldn't be empty");
			}else{
					request = new SoapObject("", "tem:SetSchedule");
					// The employee id comes from the arguments when present, otherwise from the
					// value stored for the logged-in user.
					if (bundle != null) {
						request.addProperty("tem:employeeId",
								bundle.getString("EmployeeId"));
					} else {
						request.addProperty("tem:employeeId",
								DataAccessManager.getEmployeeId(getActivity()));
					}
					request.addProperty("tem:scheduleType", bundle.getString("LeaveType"));
					request.addProperty("tem:fromDate", strFromDate);
					request.addProperty("tem:toDate", strToDate);
					request.addProperty("tem:reason", edtReason.getText().toString().trim());
					
					// A partial day sends local 24-hour times converted to UTC; a full day sends
					// "0" for both times.
					if(bundle.containsKey("timeRangeStart")&&bundle.containsKey("timeRangeEnd")){
						request.addProperty("tem:isPartial", "true");
						String timeStart=SmartSuperActivity.convert24LocalTo24UTC(bundle.getString("timeRangeStart"));
						String timeEnd=SmartSuperActivity.convert24LocalTo24UTC(bundle.getString("timeRangeEnd"));
						
						request.addProperty("tem:inTime", timeStart);
						request.addProperty("tem:outTime", timeEnd);
					}else{
						request.addProperty("tem:isPartial", "false");
						request.addProperty("tem:inTime", "0");
						request.addProperty("tem:outTime", "0");
					}
					
					// isAdmin is "false" only when the stored role equals "EMPLOYEE", ignoring
					// case; any other role counts as admin.
					if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase(
							"EMPLOYEE")) {
						request.addProperty("tem:isAdmin", "false");
					} else {
						request.addProperty("tem:isAdmin", "true");
					}
					handler.callWebservice(request, "SetSchedule");
				} 
		}else if (v == btnCancel) {
			FragmentManager manager =getActivity().getSupportFragmentManager();
			manager.popBackStack();
		}
	}



	@Override
 public void jsonResponse(JSONObject json, String jsonFor) {
		if (json != null) {
			if (jsonFor.equalsIgnoreCase("SetSchedule")) {
				try {					
					String result = json.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("SetScheduleResponse")
							.getString("SetScheduleResult");
					// Only "true", in any case, counts as success; any other result shows the
					// conflict dialog and keeps the screen.
					if (result.equalsIgnoreCase("true")) {
						getFragmentManager().beginTransaction()
						.replace(R.id.content_frame,new VacationOutsideWork())
						.commit();
					} else {
						SmartSuperActivity.okDialog(getActivity(), "Already Vacation is set on this day.");
					}

				} 	catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (jsonFor.equalsIgnoreCase("GetEmployeeStatusRecord")) {
				JSONArray array = null;
				JSONObject object = new JSONObject();
				try {
					object = json.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetEmployeeStatusRecordResponse");
					// An empty string means no record. A single record arrives as an object and
					// several as an array, so the type is checked before reading.
					if (!object.get("GetEmployeeStatusRecordResult").equals("")) {
						if (object.getJSONObject("GetEmployeeStatusRecordResult").get(
								"EmployeeStatusRecord") instanceof JSONObject) {
							object = json.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetEmployeeStatusRecordResponse")
							.getJSONObject("GetEmployeeStatusRecordResult")
							.getJSONObject("EmployeeStatusRecord");
							
							txtEmployeeName.setText(object
									.getString("EmployeeName"));
							txtJobTitle.setText(object.getString("jobtitle"));
							if (object.has("Month")) {
								txtPeriodOfService.setText(object
										.getString("Month"));
							}
							
							txtPaidVacation.setText(object.getString("UsedPaidVacation"));
							txtUnpaidVacation.setText(object.getString("UsedUnPaidVacation"));
							imageLoader.displayImage("http://photoserver.example"+object.getString("ProfilePhoto"), imgProfilePhoto);
						} else {
							array = new JSONArray();
							array = json.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetEmployeeStatusRecordResponse")
							.getJSONObject("GetEmployeeStatusRecordResult")
							.getJSONArray("EmployeeStatusRecord");
						}
					}
					// Runs for the current month even when the record was empty; this first call
					// is what sets flag. An exception earlier in this block skips it.
					callWSForGetMonthlyData("" + (Calendar.getInstance().get(Calendar.MONTH) + 1), "" + Calendar.getInstance().get(Calendar.YEAR));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (jsonFor.equalsIgnoreCase("GetScheduleMonthalyTimeCard")) {
					JSONArray array = null;
					JSONObject object = new JSONObject();
					try {
						object = json.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetScheduleMonthalyTimeCardResponse");
						// An empty result leaves the calendar as it was.
						if (object.getString("GetScheduleMonthalyTimeCardResult").equals("")) {
						} else {
							if (object.getJSONObject(	"GetScheduleMonthalyTimeCardResult")
									.get("ScheduleMonthalyTimeCard") instanceof JSONObject) {
								object = json.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetScheduleMonthalyTimeCardResponse").getJSONObject("GetScheduleMonthalyTimeCardResult").getJSONObject("ScheduleMonthalyTimeCard");
								// The same CurrentDate string is parsed two ways: as a Date for
								// text colouring and, below, reformatted as YYYY-MM-DD for the
								// schedule entry.
								date = iso8601.parse(object.getString("CurrentDate"));
								alistDate.add(date);
								alistOutside.add(object.getString("Outside"));
								alistVacation.add(object.getString("Vacation"));
								alistIsHoliday.add(object.getString("IsHoliday"));

								ScheduleCalendar scheduleCalendar = new ScheduleCalendar();
								scheduleCalendar.setDate(new DateTime(object
										.getString("CurrentDate")).format("YYYY-MM-DD"));
								scheduleCalendar.setOutSide(object
										.getString("Outside"));
								scheduleCalendar.setVacation(object
										.getString("Vacation"));

								scheduleCalendars.add(scheduleCalendar);

							} else {
								array = new JSONArray();
								array = json.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetScheduleMonthalyTimeCardResponse").getJSONObject("GetScheduleMonthalyTimeCardResult").getJSONArray("ScheduleMonthalyTimeCard");
								for (int count = 0; count < array.length(); count++) {
									date = iso8601.parse(array.getJSONObject(count).getString("CurrentDate"));
									alistDate.add(date);
									alistOutside.add(array.getJSONObject(count).getString("Outside"));
									alistVacation.add(array.getJSONObject(count).getString("Vacation"));
									alistIsHoliday.add(array.getJSONObject(count).getString("IsHoliday"));

									ScheduleCalendar scheduleCalendar = new ScheduleCalendar();
									scheduleCalendar.setDate(new DateTime(array.getJSONObject(count).getString("CurrentDate")).format("YYYY-MM-DD"));
									scheduleCalendar.setOutSide(array.getJSONObject(count).getString("Outside"));
									scheduleCalendar.setVacation(array.getJSONObject(count).getString("Vacation"));

									scheduleCalendars.add(scheduleCalendar);
								}
							}
							
							// Colours are cleared once, at j == 0, before the new month's holidays
							// are painted, so an empty month keeps the previous colours. Days
							// whose IsHoliday is "true", in any case, get the red text colour.
							for(int j=0;j<alistDate.size();j++)
							{
								if(j==0)
								{
									caldroidFragment.clearTextColorForDateTimeMap();
								}
								Log.e("asf", ""+alistIsHoliday.get(j).toString());
								if(alistIsHoliday.get(j).equalsIgnoreCase("true"))
								{
								caldroidFragment.setTextColorForDate(R.color.colour_C04848,alistDate.get(j));
								}
								
							}
							
							
							// Hands over the whole accumulated list, then redraws so both the
							// colours and the entries show.
							caldroidFragment.setScheduleCalendars(scheduleCalendars);

							caldroidFragment.refreshView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
			}
		}
	}
	
	//calling webservice for get monthly data
		public void callWSForGetMonthlyData(String month, String year) {

			// The parallel lists are reset before the request so the reply fills them from empty.
			// flag is set after the call is issued, which enables later month-change fetches.
			alistOutside = new ArrayList<String>();
			alistDate = new ArrayList<Date>();
			alistVacation = new ArrayList<String>();
			alistIsHoliday = new ArrayList<String>();
			request = new SoapObject("", "tem:GetScheduleMonthalyTimeCard");
			request.addProperty("tem:companyId",DataAccessManager.getCompanyId(getActivity()));
			request.addProperty("tem:month", month);
			request.addProperty("tem:year", year);
			handler.callWebservice(request, "GetScheduleMonthalyTimeCard");
			flag = true;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				hideKeyboard(v);
			}
		}
		private void hideKeyboard(View view) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Uses the window token of the view that lost focus, with no extra flags.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
}
