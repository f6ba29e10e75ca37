/*
 * Fragment that lets an employee, or an admin acting for one, ask to change the attendance record
 * of one day. The day and attendance type come from the fragment arguments. On start it asks the
 * server for the employee's status record. When that answer arrives it loads the month's time-card
 * or schedule data into a Caldroid calendar, and then the day's check-in and check-out times. The
 * send button validates the form against those check-in times and sends either SetServiceRecord or
 * CancellationRequest. All server answers come back through jsonResponse, keyed by method name, so
 * each step of the chain is started from the handler of the previous one.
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
import android.widget.Toast;

import com.cyvivex.HelloOffice.Calendar.CalendarWithCircularBarAndMoonFragment;
import com.cyvivex.HelloOffice.Calendar.CalendarWithVOFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.bean.CheckInTime;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.Set24TimeInterface;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.HelloOffice.reusables.TmPicker24Hour;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidListener;
import com.bravinix.calendar.ScheduleCalendar;
import com.bravinix.calendar.TimeCardCalendar;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements the SOAPHandler callback for server answers, Set24TimeInterface for the 24-hour time
 * picker, and click and focus listeners for its own views.
 */
public class ServiceRecordModificationNormalAttendance extends SmartFragment implements View.OnClickListener,SOAPHandler.WebserviceResponse,Set24TimeInterface,View.OnFocusChangeListener {
	Bundle savedInstanceState;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	SOAPHandler handler;
	CircleImageView imgProfilePhoto;
	TextView txtEmployeeName;
	TextView txtJobTitle;
	TextView txtPeriodOfService;
	TextView txtPaidVacation;
	TextView txtUnpaidVacation;
	TextView txtHeader;
	TextView txtAttendanceType;
	TextView txtAttendanceTime;
	TextView txtReason;
	EditText reason;
	Button btnSend;
	Button btnSet;
	ImageView backbutton;
	/**
	 * Chosen in onCreateView from the AcceptedSchedule argument; setActionListener and the
	 * response handlers assume it is already non-null.
	 */
	public CaldroidFragment caldroidFragment;
	private FragmentManager manager;
	View view;
	//Fragment Arguments Bundle
	Bundle bundle;
	/**
	 * Shared by every web call: each call builds a fresh SoapObject into this field just before
	 * handing it to the handler.
	 */
	SoapObject request;
	//Attendance time as set by the user
	TextView edtAttendanceTime;
	SimpleDateFormat formatter;
	Date date;
	/**
	 * Time-card entries collected from GetMonthalyTimeCardEmployee answers and handed to the
	 * calendar; entries are only ever added to this list.
	 */
	ArrayList<TimeCardCalendar>listTimeCardCalendars;
	/**
	 * Parallel lists filled by the GetScheduleMonthalyTimeCard handler, where index i of each
	 * belongs to the same day. callWSForSetSchedule recreates them, so they must exist before that
	 * answer arrives.
	 */
	ArrayList<String>alistOutside;
	ArrayList<Date>alistDate;
	ArrayList<String>alistVacation;
	DateFormat iso8601 ;
	ArrayList<String>alistIsHoliday;
	boolean flag = false;
	/**
	 * Shared 24-hour picker; the field tag passed to showDialog comes back in selectedTime(time,
	 * field) to say which view gets the time.
	 */
	TmPicker24Hour tm;
	/**
	 * Leave-type string picked in prepareView from the displayed attendance type; onClick and
	 * isSelectedAttendanceTimeIsProper branch on it and it is sent as tem:attendanceType.
	 */
	String strAttendanceType;
	LinearLayout parentLayout,linTimeRequired;
	TextView txtTimeRequiredTimeStart;
	TextView txtTimeRequiredTimeEnd;
	private CaldroidFragment dialogCaldroidFragment;
	/**
	 * Parses "HH:mm" strings so picked times and check-in times compare as times of day, for
	 * example "09:00" before "09:30".
	 */
	DateFormat f1 = new SimpleDateFormat("HH:mm");
	
	/**
	 * Check-in and check-out times of the edited day from GetdayTimeDetail; only index 0 is read.
	 * While it is empty, time validation is skipped and onClick takes its simpler branch.
	 */
	ArrayList<CheckInTime> arrCheckInTime;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only views and the calendar are set up here; finding the other views and starting web
		// calls happen in onStart, after this view exists.
		view = inflater.inflate(R.layout.servicerecordmodificationnormalattendance, container, false);
		// The picker reports back to this fragment through selectedTime.
		tm=new TmPicker24Hour(getActivity());
		tm.setListener(this);
		arrCheckInTime=new ArrayList<CheckInTime>();
		formatter = new SimpleDateFormat("dd.MM.yyyy"); 
		
		cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so May gives 4 and is stored as "5"; these strings are the
		// first month requested after the status record arrives.
		month=""+ (cal.get(Calendar.MONTH)+1);
		year=""+cal.get(Calendar.YEAR);
		// Reads the CurrentDate values of schedule answers, for example "2014-05-06T00:00:00".
		iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		this.savedInstanceState=savedInstanceState;
		// Created here rather than in callWSForSetSchedule, so schedule entries from every answer
		// collect in one list.
		scheduleCalendars=new ArrayList<ScheduleCalendar>();
		linTimeRequired = (LinearLayout) view.findViewById(R.id.servicerecordmodification_lin_timerequired);
		// Initialize caldroid view
		listTimeCardCalendars = new  ArrayList<TimeCardCalendar>();
		// Argument check: when AcceptedSchedule is present and equals "AcceptedSchedule" ignoring
		// case, the schedule calendar is used. In every other case, including a missing key or
		// missing arguments, the time-card calendar is used. The same test chooses the monthly web
		// call later.
		bundle=getArguments();
		//Check if the incoming request is from schedule accepted employees member or other employees.
	
			if (bundle != null&&bundle.containsKey("AcceptedSchedule")) {
				if(!bundle.getString("AcceptedSchedule").equalsIgnoreCase(
						"AcceptedSchedule")){


				caldroidFragment = new CalendarWithCircularBarAndMoonFragment();
				}else{
					//Data fetched from the server of Schedule request.
					caldroidFragment = new CalendarWithVOFragment();
				}

			
		}else{
				//Check time card from the server
		
			caldroidFragment = new CalendarWithCircularBarAndMoonFragment();
		}
		//For calender initialization.
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState, otherwise the calendar
			// starts again at the current month.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Month is made one-based here too, as Caldroid expects; six-week grids and a Sunday
			// start keep the layout fixed whatever the month.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);
			caldroidFragment.setArguments(args);
		}

		// Child fragment manager, so the calendar lives and is saved with this fragment inside
		// R.id.calendar1.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);

		t.commit();

		return view;

	}




	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			// Both calendars are saved under separate keys; only the main one is restored in
			// onCreateView.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}	



	@Override
	public void onStart() {		
		super.onStart();
		// Order matters: initComponents finds the views and creates the handler, prepareView uses
		// both and starts the first web call, and setActionListener attaches the listeners.
		// Because this runs on every start, the views are looked up and the status record is
		// requested again each time.
		initComponents();
		prepareView();
		setActionListener();

	}
	

	/**
	 * Rereads the arguments and binds the view fields; a new SOAPHandler is created with this
	 * fragment as its callback, so answers land in jsonResponse.
	 */
	private void initComponents() {
		bundle=getArguments();
		btnSend=(Button)view.findViewById(R.id.btnSend);
		handler=new SOAPHandler(getActivity());
		handler.setCallBack(this);
		

		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		btnSet=(Button)view.findViewById(R.id.set);
	
		txtTimeRequiredTimeEnd = (TextView) view.findViewById(R.id.timerequiredtimeend);
		txtTimeRequiredTimeStart = (TextView) view.findViewById(R.id.timerequiredtimestart);
		txtJobTitle=(TextView)view.findViewById(R.id.jobtitle);
		txtEmployeeName=(TextView)view.findViewById(R.id.employeename);
		txtPeriodOfService=(TextView)view.findViewById(R.id.periodofservicevalue);
		txtPaidVacation=(TextView)view.findViewById(R.id.paidvacationvalue);
		txtUnpaidVacation=(TextView)view.findViewById(R.id.usedunpaidvacationvalue);
		backbutton=(ImageView)view.findViewById(R.id.backbutton);
		txtHeader=(TextView)view.findViewById(R.id.requesttoeditservicerecord_tv_header);
		txtAttendanceType=(TextView)view.findViewById(R.id.requesttoeditservicerecord_tv_attendancetype);
		edtAttendanceTime=(TextView)view.findViewById(R.id.attendancetime);
		txtAttendanceTime=(TextView)view.findViewById(R.id.attendancetimetext);
		txtReason=(TextView)view.findViewById(R.id.reasontext);
		
		reason=(EditText)view.findViewById(R.id.reason);
	
		backbutton.setOnClickListener(this);
		// Image options for the profile photo: kept in memory only, not on disk, loaded after a
		// one-second delay, and scaled down by powers of two.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000)
		.cacheInMemory(true)
		.cacheOnDisc(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
		imageLoader=ImageLoader.getInstance();

	}
	/**
	 * Fills the header and attendance type from the arguments "date" and "attendancetype".
	 * Arguments must be present, since getString is called on them directly. Then it maps the
	 * displayed type to its leave-type string and shows or hides the time inputs.
	 */
	private void prepareView() {
		imgProfilePhoto=(CircleImageView)view.findViewById(R.id.requesttoeditservicerecord_iv_profileimage);

		txtHeader.setText(bundle.getString("date"));
		txtAttendanceType.setText(bundle.getString("attendancetype"));
		// Each display string maps to one leave-type string. Half and partial vacation types show
		// the start and end "time required" row. All-day, special, free-day, outside-work and
		// absence types hide both the attendance time and that row. Normal attendance and lateness
		// keep only the attendance time. An unmatched type leaves strAttendanceType null.
		if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.vacationunpaidpartial))) {
			strAttendanceType=getString(R.string.leavetypeunpaidpartial);
			linTimeRequired.setVisibility(View.VISIBLE);
		} 
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.vacationpaidpartial))) {
			strAttendanceType=getString(R.string.leavetypepaidpartial);
			linTimeRequired.setVisibility(View.VISIBLE);
		} 
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.vacationpaidhalf))) {
			strAttendanceType=getString(R.string.leavetypepaidhalf);
			
			linTimeRequired.setVisibility(View.VISIBLE);
		}
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.checkfreeday))) {

			strAttendanceType=getString(R.string.leavetypecheckfreeday);
			linTimeRequired.setVisibility(View.GONE);
			edtAttendanceTime.setVisibility(View.GONE);
			txtAttendanceTime.setVisibility(View.GONE);
		}
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.vacationpaidallday))) {
			strAttendanceType=getString(R.string.leavetypepaidallday);
			edtAttendanceTime.setVisibility(View.GONE);
			txtAttendanceTime.setVisibility(View.GONE);
			linTimeRequired.setVisibility(View.GONE);
		}

		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.vacationpaidspecial))) {
			strAttendanceType=getString(R.string.leavetypepaidspecial);
			edtAttendanceTime.setVisibility(View.GONE);
			txtAttendanceTime.setVisibility(View.GONE);

			linTimeRequired.setVisibility(View.GONE);
		} 
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.vacationunpaidhalf))) {
			strAttendanceType=getString(R.string.leavetypeunpaidhalf);		

			linTimeRequired.setVisibility(View.VISIBLE);
		} else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.vacationunpaidallday))) {
			strAttendanceType=getString(R.string.leavetypeunpaidallday);
			edtAttendanceTime.setVisibility(View.GONE);
			txtAttendanceTime.setVisibility(View.GONE);
			linTimeRequired.setVisibility(View.GONE);
		}
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.outsidework))) {
			strAttendanceType=getString(R.string.leavetypeoutsidework);
			edtAttendanceTime.setVisibility(View.GONE);
			txtAttendanceTime.setVisibility(View.GONE);
			linTimeRequired.setVisibility(View.GONE);
		}
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.lateness))) {
			strAttendanceType=getString(R.string.leavetypelateness);

			linTimeRequired.setVisibility(View.GONE);
		}
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.absence))) {

			strAttendanceType=getString(R.string.leavetypeabsence);
			edtAttendanceTime.setVisibility(View.GONE);
			txtAttendanceTime.setVisibility(View.GONE);
			linTimeRequired.setVisibility(View.GONE);
		}
		else if (txtAttendanceType.getText().toString()
				.equalsIgnoreCase(getString(R.string.normalattendance))) {

			strAttendanceType=getString(R.string.leavetypenormalattendance);
			linTimeRequired.setVisibility(View.GONE);
		}
		// First call of the chain: its answer fills the header card and then starts the monthly
		// calendar request.
		request=new SoapObject("", "tem:GetEmployeeStatusRecord");
		// A signed-in employee always asks for their own id; any other role uses the EmployeeId
		// argument.
		if (DataAccessManager
				.getIsEmployee(getActivity())
				.equalsIgnoreCase("EMPLOYEE")) {

			request.addProperty	("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

		}else{
			request.addProperty	("tem:employeeId", bundle.getString("EmployeeId"));
		}
		//get the name,job title, period of service,Paid vacation and unpaid vacation.

		handler.callWebservice(request, "GetEmployeeStatusRecord");
		//expand the touch area of the back button
		final View expandTouchView = (View) backbutton.getParent();

		// Posted so it runs after layout, when getHitRect returns the button's real bounds.
		expandTouchView.post(new Runnable() {
			public void run() {      
				Rect rect = new Rect();
				backbutton.getHitRect(rect);

				// Grows the hit rectangle by 80 pixels on each side, so a 48 by 48 button answers
				// touches over 208 by 208.
				rect.top -= 80;    // increase top hit area
				rect.left -= 80;   // increase left hit area
				rect.bottom += 80; // increase bottom hit area
				rect.right += 80;  // increase right hit area

				expandTouchView.setTouchDelegate( new TouchDelegate( rect , backbutton));
			}
		});

		// Called on the form's root layout before the reason field gets its focus listener.
		getAllChildren(parentLayout);
		reason.setOnFocusChangeListener(this);

	}
	
	
	/**
	 * The calendar listener's month change repeats the argument test from onCreateView, so the web
	 * call always matches the calendar type shown.
	 */
	private void setActionListener() {
		btnSet.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		edtAttendanceTime.setOnClickListener(this);
		txtTimeRequiredTimeStart.setOnClickListener(this);
		txtTimeRequiredTimeEnd.setOnClickListener(this);
		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {


			@Override
			public void onSelectDate(Date date, View view) {
				

			}

			

			@Override
			public void onChangeMonth(int month, int year) {

				// For example, paging to June 2014 sends month "6" and year "2014" to whichever
				// monthly call fits this calendar.
				if(bundle != null&&bundle.containsKey("AcceptedSchedule")){
					if(!bundle.getString("AcceptedSchedule").equalsIgnoreCase(
							"AcceptedSchedule")){
						//Check time card from the server
						callWSForServicerecordModification("" + month, "" + year);

					}else{
						
						//Data fetched from the server of Schedule request.
						callWSForSetSchedule("" + month, "" + year);
					}
				}else{
					callWSForServicerecordModification("" + month, "" + year);

				}			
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
		// Back pops the activity's back stack, returning to whatever screen pushed this one.
		if (v == backbutton) {
			manager = getActivity().getSupportFragmentManager();

			manager.popBackStack();

		}
		
		else if(v==btnSet){
			
			
		}
		
		else if(v==btnSend){
			// Every branch below only shows a dialog or sends one request. A ParseException from
			// f1 is caught at the end, so nothing is sent in that case.
			try {
				// Logs only; getStrOutTime is wrapped in a string so a missing check-out time logs
				// "null".
				if(arrCheckInTime!=null && arrCheckInTime.size()!=0){
					Log.e("in time",arrCheckInTime.get(0).getStrInTime());
					Log.e("out time",""+arrCheckInTime.get(0).getStrOutTime());
				}

			// Normal attendance, lateness, half and partial types need an attendance time. This
			// check comes first, so with any check-in data those types never get past here with an
			// empty time.
			if(edtAttendanceTime.getText().toString().trim().equalsIgnoreCase("") && (strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypenormalattendance))  || strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypelateness)) ||
					strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypepaidpartial)) ||strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypeunpaidpartial))||strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypepaidhalf))||strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypeunpaidhalf)))){

				SmartSuperActivity.okDialog(getActivity(), "Attendance time shouldn't be empty");
			}else if( arrCheckInTime!=null && arrCheckInTime.size()!=0){
				// Both time-required values must be filled for half and partial types. This must
				// come before the next test, because f1.parse would throw on an empty string.
				if(	(txtTimeRequiredTimeStart.getText().toString().equalsIgnoreCase("")	|| txtTimeRequiredTimeEnd.getText().toString().equalsIgnoreCase(""))&& (strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypepaidhalf))  || strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypepaidpartial)) ||
						strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypeunpaidhalf)) ||strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypeunpaidpartial)))){
					SmartSuperActivity.okDialog(getActivity(), "Time Required shouldn't be empty");	
				}
				else if((strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypepaidhalf)) || strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypepaidpartial)) ||
						strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypeunpaidhalf)) ||strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypeunpaidpartial))) && f1.parse(txtTimeRequiredTimeEnd.getText().toString()).equals(f1.parse(txtTimeRequiredTimeStart.getText().toString()))
				  ){
					SmartSuperActivity.okDialog(getActivity(), "Out time shouldn't be same");

				}else if(reason.getText().toString().trim().equalsIgnoreCase("")){

					SmartSuperActivity.okDialog(getActivity(), "Reason shouldn't be empty");
				}
				else if(bundle != null&&bundle.containsKey("AcceptedSchedule")){
					request=new SoapObject("", "tem:SetServiceRecord");

					request.addProperty("tem:dateToEdit",txtHeader.getText().toString());
					request.addProperty("tem:attendanceType", strAttendanceType);

					// Picked times are local 24-hour strings; each goes through
					// SmartSuperActivity.convert24LocalTo24UTC before being sent.
					request.addProperty("tem:attendanceTime",SmartSuperActivity.convert24LocalTo24UTC(	edtAttendanceTime.getText().toString().trim()));
					request.addProperty("tem:inTime",SmartSuperActivity.convert24LocalTo24UTC(txtTimeRequiredTimeStart.getText().toString().trim()));
					request.addProperty("tem:outTime", SmartSuperActivity.convert24LocalTo24UTC(txtTimeRequiredTimeEnd.getText().toString().trim()));

					request.addProperty("tem:reason", reason.getText().toString().trim());

					// Employees send isAdmin "false" with their own id. Others send "true" and the
					// EmployeeId argument only when present, so a request can go without an
					// employee id.
					if (DataAccessManager
							.getIsEmployee(getActivity())
							.equalsIgnoreCase("EMPLOYEE")) {
						request.addProperty("tem:isAdmin", "false");
						request.addProperty	("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

					}else{
						request.addProperty("tem:isAdmin", "true");
						// Read without a null check on bundle, which is safe here only because the
						// enclosing branch already tested it.
						if (bundle.containsKey("EmployeeId")) {


							request.addProperty	("tem:employeeId", bundle.getString("EmployeeId"));
						}
					}

					handler.callWebservice(request,"SetServiceRecord");
				}else{
					//Add check in check out proper time

					request=new SoapObject("", "tem:SetServiceRecord");

					// Without AcceptedSchedule, the request is built from untrimmed field values.
					request.addProperty("tem:dateToEdit",txtHeader.getText().toString());
					request.addProperty("tem:attendanceType", strAttendanceType);
					// An attendance time of "" or "0" is sent as an empty string, and then no
					// inTime or outTime is added at all. Otherwise all three times are converted
					// and added.
					if( edtAttendanceTime.getText().toString().equalsIgnoreCase("0")|| edtAttendanceTime.getText().toString().equalsIgnoreCase("")){
						request.addProperty("tem:attendanceTime","");

					}else {
						System.out.println("edtAttendance time in webservice parameter "+	edtAttendanceTime.getText().toString());

						request.addProperty("tem:attendanceTime",SmartSuperActivity.convert24LocalTo24UTC(edtAttendanceTime.getText().toString()));	
						request.addProperty("tem:inTime",SmartSuperActivity.convert24LocalTo24UTC(txtTimeRequiredTimeStart.getText().toString().trim()));
						request.addProperty("tem:outTime", SmartSuperActivity.convert24LocalTo24UTC(txtTimeRequiredTimeEnd.getText().toString().trim()));

					}
					request.addProperty("tem:reason", reason.getText().toString());

					if (DataAccessManager
							.getIsEmployee(getActivity())
							.equalsIgnoreCase("EMPLOYEE")) {
						request.addProperty("tem:isAdmin", "false");
						request.addProperty	("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

					}else{
						request.addProperty("tem:isAdmin", "true");
						if (bundle.containsKey("EmployeeId")) {


							request.addProperty	("tem:employeeId", bundle.getString("EmployeeId"));
						}
					}
					

					handler.callWebservice(request,"SetServiceRecord");}
			}
			else{
				
				// No check-in data for the day: only the reason is required, and no time fields
				// are checked.
				if(reason.getText().toString().trim().equalsIgnoreCase("")){

					SmartSuperActivity.okDialog(getActivity(), "Reason shouldn't be empty ");
				}
				else if(bundle != null&&bundle.containsKey("AcceptedSchedule")){

					// The same argument test as in onCreateView: the time-card calendar edits the
					// record, the schedule calendar cancels the schedule.
					if(!bundle.getString("AcceptedSchedule").equalsIgnoreCase("AcceptedSchedule")){
						//Check time card from the server
						request=new SoapObject("", "tem:SetServiceRecord");

						request.addProperty("tem:dateToEdit",txtHeader.getText().toString());
						request.addProperty("tem:attendanceType", strAttendanceType);

						request.addProperty("tem:attendanceTime",SmartSuperActivity.convert24LocalTo24UTC(	edtAttendanceTime.getText().toString().trim()));
						request.addProperty("tem:inTime",SmartSuperActivity.convert24LocalTo24UTC(txtTimeRequiredTimeStart.getText().toString().trim()));
						request.addProperty("tem:outTime", SmartSuperActivity.convert24LocalTo24UTC(txtTimeRequiredTimeEnd.getText().toString().trim()));

						request.addProperty("tem:reason", reason.getText().toString().trim());

						if (DataAccessManager
								.getIsEmployee(getActivity())
								.equalsIgnoreCase("EMPLOYEE")) {
							request.addProperty("tem:isAdmin", "false");
							request.addProperty	("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

						}else{
							request.addProperty("tem:isAdmin", "true");
							if (bundle.containsKey("EmployeeId")) {


								request.addProperty	("tem:employeeId", bundle.getString("EmployeeId"));
							}
						}

						handler.callWebservice(request,"SetServiceRecord");

					}else{
						//Data fetched from the server of Schedule request.

						request=new SoapObject("", "tem:CancellationRequest");
						// A cancellation sends only the schedule id from the "scheduleid" argument
						// and the admin flag, not the form fields.
						request.addProperty("tem:serviceScheduleId",bundle.getString("scheduleid"));

						// equalsIgnoreCase makes "Employee" here match the "EMPLOYEE" used
						// elsewhere.
						if (DataAccessManager
								.getIsEmployee(getActivity())
								.equalsIgnoreCase("Employee")) {
							request.addProperty("tem:isAdmin", "false");
						}else{
							request.addProperty("tem:isAdmin", "true");
						}
						handler.callWebservice(request, "CancellationRequest");

			
					}
				}else{
			
					request=new SoapObject("", "tem:SetServiceRecord");

					request.addProperty("tem:dateToEdit",txtHeader.getText().toString());
					request.addProperty("tem:attendanceType", strAttendanceType);
					// Unlike the branch above, inTime and outTime are always sent here, after the
					// employee id, whatever the attendance time.
					if( edtAttendanceTime.getText().toString().equalsIgnoreCase("0") ||   edtAttendanceTime.getText().toString().equalsIgnoreCase("")){
						request.addProperty("tem:attendanceTime","");

					}else {
						System.out.println("edtAttendance time in webservice parameter "+	edtAttendanceTime.getText().toString());

						request.addProperty("tem:attendanceTime",SmartSuperActivity.convert24LocalTo24UTC(edtAttendanceTime.getText().toString()));	

					}
					request.addProperty("tem:reason", reason.getText().toString());

					if (DataAccessManager
							.getIsEmployee(getActivity())
							.equalsIgnoreCase("EMPLOYEE")) {
						request.addProperty("tem:isAdmin", "false");
						request.addProperty	("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

					}else{
						request.addProperty("tem:isAdmin", "true");
						if (bundle.containsKey("EmployeeId")) {


							request.addProperty	("tem:employeeId", bundle.getString("EmployeeId"));
						}
					}

					request.addProperty("tem:inTime",SmartSuperActivity.convert24LocalTo24UTC(txtTimeRequiredTimeStart.getText().toString().trim()));
					request.addProperty("tem:outTime", SmartSuperActivity.convert24LocalTo24UTC(txtTimeRequiredTimeEnd.getText().toString().trim()));
					handler.callWebservice(request,"SetServiceRecord");}
			}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		else if (v == edtAttendanceTime) {
			// The tag tells selectedTime which field receives the picked time.
			tm.showDialog("edtAttendanceTime");
		}
		
		else if (v==txtTimeRequiredTimeStart){

			tm.showDialog("txtTimeRequiredTimeStart");

		}
		else if (v==txtTimeRequiredTimeEnd){

			tm.showDialog("txtTimeRequiredTimeEnd");

		}

	}

	/**
	 * Single callback for every web call. The method name picks the handler, and each reply is
	 * read under soap:Envelope, then soap:Body, then the method's Response element. The handlers
	 * chain: status record, then monthly data, then day detail. The Set and Cancellation answers
	 * leave the screen on success.
	 */
	@Override
	public void jsonResponse(JSONObject result, String methodName) {
		// A null result, for example a failed call, is ignored, so the chain stops and no next
		// request is sent.
		if (result != null) {
			//move to service record modification employee  modify service record
			if(methodName.equalsIgnoreCase("SetServiceRecord")){
				try {
					// The result is compared as text, so only "true" in any case counts as
					// success.
					String status=result.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("SetServiceRecordResponse").getString("SetServiceRecordResult");
					// Employees return to a fresh ServiceRecordModificationEmployee screen. Admins
					// go back to ServiceRecordViewEditAdmin after the whole back stack is cleared.
					if(status.equalsIgnoreCase("true")){
						if (DataAccessManager
								.getIsEmployee(getActivity())
								.equalsIgnoreCase("Employee")) {
							getFragmentManager().beginTransaction().replace(R.id.content_frame, new ServiceRecordModificationEmployee()).commit();
						}else{
							// the screens added over the list (its tab or request, the day, this form) come off before it returns
							getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							getFragmentManager().beginTransaction().replace(R.id.content_frame, new ServiceRecordViewEditAdmin()).commit();
						}

					}else{
						//Error is shown data is not changed successfully.
						Toast.makeText(getActivity(),"Already service record is set on this date.",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Scratch variables reused by each handler below; jsonObject is created but its
			// content is not read.
			JSONObject jsonObject1;
			JSONObject jsonObject = null ;
			// A result that is an empty string means no record, and the card keeps its old text.
			if(methodName.equalsIgnoreCase("GetEmployeeStatusRecord")){
				jsonObject = new JSONObject();
				try {
					jsonObject1=result.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetEmployeeStatusRecordResponse");
					if(!(jsonObject1.getString("GetEmployeeStatusRecordResult")).equals("")){
						// The record may be one object or an array; only the single-object form
						// fills the card.
						if ((jsonObject1.getJSONObject("GetEmployeeStatusRecordResult")).get("EmployeeStatusRecord") instanceof JSONObject) {
							txtEmployeeName.setText(jsonObject1.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("EmployeeName"));
							txtJobTitle.setText(jsonObject1.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("jobtitle"));
							// Month is optional in the reply; when missing, the period-of-service
							// text is left unchanged.
							if( jsonObject1.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").has("Month")){
								txtPeriodOfService.setText(jsonObject1.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("Month"));

							}
							txtPaidVacation.setText(jsonObject1.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("UsedPaidVacation"));
							txtUnpaidVacation.setText(jsonObject1.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("UsedUnPaidVacation"));
							// ProfilePhoto is appended to a fixed server base address to form the
							// image URL.
							imageLoader.displayImage("http://app-server.example"+jsonObject1.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("ProfilePhoto"), imgProfilePhoto);


						}else{
							JSONArray jsonArray=new JSONArray();
							jsonArray=jsonObject1.getJSONObject("GetEmployeeStatusRecordResult").getJSONArray("EmployeeStatusRecord");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
					
					
					// Runs outside the try, so the monthly request is sent even when the status
					// record failed to parse. It uses the month and year from onCreateView.
					if(bundle != null&&bundle.containsKey("AcceptedSchedule")){
						if(!bundle.getString("AcceptedSchedule").equalsIgnoreCase(
								"AcceptedSchedule")){
							//Check time card from the server
							callWSForServicerecordModification(month,year);

						}else{
							//Data fetched from the server of Schedule request.
							callWSForSetSchedule(month,year);
						}
					}else{
						callWSForServicerecordModification(month,year);

					}
				
			}
		
			// On "true" the screen is replaced with VacationOutsideWork; any other non-empty
			// result shows a toast.
			if( methodName.equalsIgnoreCase("CancellationRequest")){

					jsonObject = new JSONObject();
					try {
						jsonObject1=result.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("CancellationRequestResponse");
						if(!( jsonObject1.get("CancellationRequestResult")).equals("")){

								if(jsonObject1.getString("CancellationRequestResult").equalsIgnoreCase("true")){
									//on successful cancellation move toward the list of outside work.
									getFragmentManager().beginTransaction().replace(R.id.content_frame, new VacationOutsideWork()).commit();
								}else{
									Toast.makeText(getActivity(),"Cancellation is not done successfully",Toast.LENGTH_SHORT).show();

								}
								
							}
						
					

					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			// Time-card month: a String result is treated as no data; otherwise each entry, single
			// or array, becomes a TimeCardCalendar before the calendar redraws.
			if(methodName.equalsIgnoreCase("GetMonthalyTimeCardEmployee")){
				try {

					jsonObject = new JSONObject();
					jsonObject1=result.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetMonthalyTimeCardEmployeeResponse");
					if(jsonObject1.get("GetMonthalyTimeCardEmployeeResult") instanceof String ){
						jsonObject1.getString("MonthalyTimeCardEmployee").equals("");

					}
				else{
					jsonObject1=jsonObject1.getJSONObject("GetMonthalyTimeCardEmployeeResult");
					if(jsonObject1.get("MonthalyTimeCardEmployee") instanceof JSONObject ){
						//json object
						jsonObject1=jsonObject1.getJSONObject("MonthalyTimeCardEmployee");
						TimeCardCalendar cCard = new TimeCardCalendar();	

						// An AverageTime of "0" is kept as "0". Any other value is formatted by
						// date4j as "hh:mm", which is the 24-hour hour and minute, for example
						// "09:30", before passing through convert24UTCToLocal24.
						if(!jsonObject1.getString("AverageTime").equalsIgnoreCase("0")){
							cCard.setAverageTime(SmartSuperActivity.convert24UTCToLocal24(new DateTime(jsonObject1.getString("AverageTime")).format("hh:mm")));
						}else{
							cCard.setAverageTime(jsonObject1.getString("AverageTime"));
						}
						// date4j reformats Date into a day string, for example "2014-05-06", for
						// the calendar to match cells.
						cCard.setDate(new DateTime(jsonObject1.getString("Date")).format("YYYY-MM-DD"));
						cCard.setDayType(jsonObject1.getString("DayType"));
						cCard.setPercentage(jsonObject1.getString("Percentage"));
						cCard.setRowNO(jsonObject1.getString("RowNo"));

						listTimeCardCalendars.add(cCard);
					}
					else{
						//Json array
						JSONArray jsonArray=new JSONArray();
						jsonArray=jsonObject1.getJSONArray("MonthalyTimeCardEmployee");
						for(int i=0;i<jsonArray.length();i++){
							TimeCardCalendar cCard = new TimeCardCalendar();	

							if(!jsonArray.getJSONObject(i).getString("AverageTime").equalsIgnoreCase("0")){
								cCard.setAverageTime(SmartSuperActivity.convert24UTCToLocal24(new DateTime(jsonArray.getJSONObject(i).getString("AverageTime")).format("hh:mm")));
							}else{
								cCard.setAverageTime("0");
							}

							cCard.setDate(new DateTime((jsonArray).getJSONObject(i).getString("Date")).format("YYYY-MM-DD"));
							cCard.setDayType(jsonArray.getJSONObject(i).getString("DayType"));
							cCard.setPercentage(jsonArray.getJSONObject(i).getString("Percentage"));
							cCard.setRowNO(jsonArray.getJSONObject(i).getString("RowNo"));

							listTimeCardCalendars.add(cCard);
						}

					}

					// Runs only when the result was not a String, so a month without data does not
					// redraw the calendar.
					caldroidFragment.setTimeCardCalendars(listTimeCardCalendars);
					caldroidFragment.refreshView();

				}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Outside the try, so the day's check-in detail is always requested after a
				// time-card answer, for the date in the arguments rather than the month shown.
				request=new SoapObject("", "tem:GetdayTimeDetail");
				if (DataAccessManager
						.getIsEmployee(getActivity())
						.equalsIgnoreCase("Employee")) {
					request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

				}else{
					request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
				}

				request.addProperty	("tem:date",bundle.getString("date"));
				handler.callWebservice(request, "GetdayTimeDetail");
			}
			// Schedule month: each entry adds its date, Outside, Vacation and IsHoliday values to
			// the parallel lists and a ScheduleCalendar to scheduleCalendars.
			if(methodName.equalsIgnoreCase("GetScheduleMonthalyTimeCard")){
				jsonObject = new JSONObject();
				try {
					jsonObject1=result.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetScheduleMonthalyTimeCardResponse");
					if(!(jsonObject1.getString("GetScheduleMonthalyTimeCardResult")).equals("")){
						if ((jsonObject1.getJSONObject("GetScheduleMonthalyTimeCardResult")).get("ScheduleMonthalyTimeCard") instanceof JSONObject) {
							jsonObject1=jsonObject1.getJSONObject("GetScheduleMonthalyTimeCardResult").getJSONObject("ScheduleMonthalyTimeCard");
							// iso8601 parsing can throw ParseException; the broad catch below then
							// skips the remaining entries and the redraw.
							date= iso8601.parse(jsonObject1.getString("CurrentDate"));						
							alistDate.add(date);
							alistOutside.add(jsonObject1.getString("Outside"));
							alistVacation.add(jsonObject1.getString("Vacation"));
							alistIsHoliday.add(jsonObject1.getString("IsHoliday"));
							ScheduleCalendar cCard = new ScheduleCalendar();
							cCard.setDate(new DateTime(jsonObject1.getString("CurrentDate")).format("YYYY-MM-DD"));
							cCard.setOutSide(jsonObject1.getString("Outside"));
							cCard.setVacation(jsonObject1.getString("Vacation"));
							scheduleCalendars.add(cCard);

						}else{
							JSONArray jsonArray=new JSONArray();
							jsonArray=jsonObject1.getJSONObject("GetScheduleMonthalyTimeCardResult").getJSONArray("ScheduleMonthalyTimeCard");
							for(int i=0; i<jsonArray.length(); i++){
								date= iso8601.parse(jsonArray.getJSONObject(i).getString("CurrentDate"));						
								alistDate.add(date);
								alistOutside.add(jsonArray.getJSONObject(i).getString("Outside"));
								alistVacation.add(jsonArray.getJSONObject(i).getString("Vacation"));
								alistIsHoliday.add(jsonArray.getJSONObject(i).getString("IsHoliday"));

								ScheduleCalendar cCard = new ScheduleCalendar();
								cCard.setDate(new DateTime(jsonArray.getJSONObject(i).getString("CurrentDate")).format("YYYY-MM-DD"));
								cCard.setOutSide(jsonArray.getJSONObject(i).getString("Outside"));
								cCard.setVacation(jsonArray.getJSONObject(i).getString("Vacation"));
								scheduleCalendars.add(cCard);
							}							
						}



						// The colour map is cleared only on the first pass, so a month with no
						// dates keeps the old colours. Each day with IsHoliday "true" gets
						// colour_C04848.
						for(int i=0;i<alistDate.size();i++)
						{   
							if(i==0){
								caldroidFragment.clearTextColorForDateTimeMap();
							}
							// holidays are shown in a different text colour
							Log.e("asf",""+alistIsHoliday.get(i).toString());
							if(alistIsHoliday.get(i).equalsIgnoreCase("true")){
								caldroidFragment.setTextColorForDate(R.color.colour_C04848,alistDate.get(i));
							}
						}
						// Redrawn only when the result was non-empty, after all entries were
						// added.
						caldroidFragment.setScheduleCalendars(scheduleCalendars);
						caldroidFragment.refreshView();

					}


				} catch (Exception e) {
					e.printStackTrace();
				}

				// As with the time card, the day's check-in detail is requested after every
				// schedule answer.
				request=new SoapObject("", "tem:GetdayTimeDetail");
				if (DataAccessManager
						.getIsEmployee(getActivity())
						.equalsIgnoreCase("Employee")) {
					request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

				}else{
					request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
				}

				request.addProperty	("tem:date",bundle.getString("date"));
				handler.callWebservice(request, "GetdayTimeDetail");

			}
						// Fills arrCheckInTime, which onClick and isSelectedAttendanceTimeIsProper
						// read at index 0.
						if(methodName.equalsIgnoreCase("GetdayTimeDetail")){


							jsonObject = new JSONObject();
							try {
								jsonObject1=result.getJSONObject("soap:Envelope").getJSONObject("soap:Body");
								if(!(jsonObject1.get("GetdayTimeDetailResponse")).equals("")){

									jsonObject1=jsonObject1.getJSONObject("GetdayTimeDetailResponse");

									// Only an object result is read; any other form adds nothing,
									// and the form then acts as if the day had no check-in.
									if(jsonObject1.get("GetdayTimeDetailResult") instanceof JSONObject)
									{

										CheckInTime checkTime=new CheckInTime();
										
										// InTime and OutTime are each optional; a missing one
										// leaves that CheckInTime field unset. Present values are
										// converted with convert24UTCToLocal24.
										if(jsonObject1.getJSONObject("GetdayTimeDetailResult").getJSONObject("GetDayInAndOutTime").has("InTime")){
											System.out.println("Check in time is "+ SmartSuperActivity.convert24UTCToLocal24(jsonObject1.getJSONObject("GetdayTimeDetailResult").getJSONObject("GetDayInAndOutTime").getString("InTime")));
											checkTime.setStrInTime(SmartSuperActivity.convert24UTCToLocal24(jsonObject1.getJSONObject("GetdayTimeDetailResult").getJSONObject("GetDayInAndOutTime").getString("InTime")));
										
										}
										if(jsonObject1.getJSONObject("GetdayTimeDetailResult").getJSONObject("GetDayInAndOutTime").has("OutTime")){
											System.out.println("Check in time is "+ SmartSuperActivity.convert24UTCToLocal24(jsonObject1.getJSONObject("GetdayTimeDetailResult").getJSONObject("GetDayInAndOutTime").getString("OutTime")));
										
											checkTime.setStrOutTime(SmartSuperActivity.convert24UTCToLocal24(jsonObject1.getJSONObject("GetdayTimeDetailResult").getJSONObject("GetDayInAndOutTime").getString("OutTime")));
										}
										// Appended on every answer, so repeated chains add more
										// entries while only the first is used.
										arrCheckInTime.add(checkTime);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}


						}

		}

	}
	//For the Monthly time card details specific calls
	public void callWSForServicerecordModification(String month,String year){
		// Requests the time-card month; the answer is handled in jsonResponse under
		// GetMonthalyTimeCardEmployee.
		request=new SoapObject("", "tem:GetMonthalyTimeCardEmployee");
		// Employees ask for their own id; others use the EmployeeId argument.
		if (DataAccessManager
				.getIsEmployee(getActivity())
				.equalsIgnoreCase("Employee")) {
			request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

		}else{
			request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
		}
		request.addProperty	("tem:month",month);
		request.addProperty	("tem:year",year);

		handler.callWebservice(request, "GetMonthalyTimeCardEmployee");
	}

	//For specific calender schedule request monthly details call.
	String month;
	/**
	 * Month and year of the first monthly request, set in onCreateView; month is one-based, such
	 * as "5" for May.
	 */
	String year;
	Calendar cal;
	/**
	 * Requests the schedule month for the whole company, not one employee.
	 */
	public void callWSForSetSchedule(String month,String year){
		// Fresh lists before each request, so each schedule answer colours days only from its own
		// month.
		alistOutside= new ArrayList<String>();
		alistDate=new ArrayList<Date>();
		alistVacation=new ArrayList<String>();
		alistIsHoliday=new ArrayList<String>();
		request=new SoapObject("", "tem:GetScheduleMonthalyTimeCard");
		request.addProperty("tem:companyId",  DataAccessManager.getCompanyId(getActivity()));
		request.addProperty	("tem:month",month);
		request.addProperty	("tem:year",year);
		handler.callWebservice(request, "GetScheduleMonthalyTimeCard");

	}

	/**
	 * Picker callback: strFieldName is the tag passed to tm.showDialog in onClick. Only the
	 * attendance time is checked before it is shown; start and end are set as picked.
	 */
	@Override
	public void selectedTime(String time,String strFieldName) {
		switch(strFieldName){
		case "edtAttendanceTime":
			// When the check fails, the field keeps its previous text.
			if(isSelectedAttendanceTimeIsProper(time)){
				edtAttendanceTime.setText(time);
			}
			break;
		case "txtTimeRequiredTimeStart":
	              txtTimeRequiredTimeStart.setText(time);
		break;
	
		case "txtTimeRequiredTimeEnd":
              txtTimeRequiredTimeEnd.setText(time);
		break;
		}
				
	
	}
	/**
	 * Check the attendance type and the selection time
	 */
	private boolean isSelectedAttendanceTimeIsProper(String strTime) {
		
		// Validates a picked attendance time against the day's first check-in entry. With no
		// check-in data, any time is accepted.
		if( arrCheckInTime!=null && arrCheckInTime.size()!=0){

		// Normal attendance rejects a time after check-in: in "09:00" and picked "09:30" shows the
		// dialog and returns false. Lateness rejects a time at or before check-in.
		try {
			//Normal attendance after the check in time
			if(strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypenormalattendance)) && f1.parse(arrCheckInTime.get(0).getStrInTime()).before(f1.parse(strTime))){

				SmartSuperActivity.okDialog(getActivity(), "You set the time after time limit to attend.The status will be set as 'Lateness' as well. Is there OK ?"	);
				
			}
			else if(strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypelateness)) && (f1.parse(arrCheckInTime.get(0).getStrInTime()).after(f1.parse(strTime)) || f1.parse(arrCheckInTime.get(0).getStrInTime()).equals(f1.parse(strTime)))){

				SmartSuperActivity.okDialog(getActivity(), "You enter wrong time limit to attend.\r\nPlease check again.");
				
			}
			else{

				// Types other than half and partial pass here. Those types need a time not before
				// check-in and not after check-out. A missing check-out lifts the upper bound.
				// With in "09:00" and out "18:00", "12:00" passes and "19:00" fails.
				if(!(strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypepaidpartial)) ||strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypeunpaidpartial))||strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypepaidhalf))||strAttendanceType.equalsIgnoreCase(getString(R.string.leavetypeunpaidhalf)))
						|| ((arrCheckInTime.get(0).getStrOutTime() == null || arrCheckInTime.get(0).getStrOutTime().equalsIgnoreCase("") || !f1.parse(arrCheckInTime.get(0).getStrOutTime()).before(f1.parse(strTime))) && !f1.parse(arrCheckInTime.get(0).getStrInTime()).after(f1.parse(strTime)))){
					return true;
				}
				// After any dialog the code falls through to the final return, which gives false
				// because the list is non-empty.
				SmartSuperActivity.okDialog(getActivity(), "You enter wrong time limit to attend.\r\nPlease check again.");
				
			}
		
		}
		 catch (ParseException e) {
			// A check-in time that can't be parsed as "HH:mm" ends here and the pick is rejected.
			e.printStackTrace();
		}
		}
		
		// True only when there is no check-in data; every path through the checks above that does
		// not return true ends as false here.
		return arrCheckInTime == null || arrCheckInTime.size() == 0;
	}





	/**
	 * Single-argument picker callback; nothing is set, the call is only logged.
	 */
	@Override
	public void selectedTime(String time) {

		Log.e("selected time","Selected time");
	}




	/**
	 * Registered on the reason field; losing focus hides the soft keyboard.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			hideKeyboard(v);

		}
	}
	/**
	 * Uses the view's window token, so it works for whichever view just lost focus.
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().	getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}











	/**
	 * Schedule entries from every GetScheduleMonthalyTimeCard answer, created in onCreateView and
	 * passed whole to the calendar after each answer.
	 */
	private ArrayList<ScheduleCalendar> scheduleCalendars;



	
}
