/*
 * Displays one service record's current and edited attendance type and times, the employee's
 * service period and vacation use, and a calendar of monthly time-card data, and sends the
 * record's new status (accepted, rejected or cancel) to a SOAP service. onCreateView requests the
 * current month's time card and mounts the calendar. onStart then runs initComponents, prepareView
 * and setActionListener in that order, because the later steps read views and bundle values that
 * the earlier ones bind. prepareView requests the employee status record, and jsonResponse answers
 * that reply by requesting the record detail, so the fields fill in that order. Every request
 * shares the request field and this fragment as handler callback, and jsonResponse dispatches on
 * the method name.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Acts as its own SOAP callback and click listener, so every web-service reply arrives in
 * jsonResponse and every button press arrives in onClick.
 */
public class StatusOfVacationServiceRecord extends SmartFragment implements
		SOAPHandler.WebserviceResponse, View.OnClickListener {

	View view;
	SimpleDateFormat formatter;
	Date date;
	private ImageView backbutton;
	/**
	 * Becomes true once callWSForMonthlyTimeCard has sent a request; onChangeMonth ignores month
	 * changes until then.
	 */
	boolean flag = false;
	Button btnAccept,btnCancel,btnReject;
	/**
	 * scheduleId is sent as serviceRecordId in every status and detail request; attendancetype is
	 * the raw type from the arguments, which callWSForServicerecord sends unchanged.
	 */
	String attendancetype, scheduleId;
	/**
	 * Shared by every request method: each call builds a fresh SoapObject here and hands it to
	 * handler straight away, so only the latest request is held.
	 */
	SoapObject request = null;
	/**
	 * Created in onCreateView and created again in prepareView on each onStart; both instances
	 * call back into this fragment.
	 */
	SOAPHandler handler;
	TextView txtDate, txtEditedTimeRequiredStart, txtEditedTimeRequiredEnd,
			txtCurrentTimeRequiredStart, txtCurrentTimeRequiredEnd,
			txtAttendanceEditedTime, txtAttendanceTime, txtHeaderDate,
			txtPeriodOfServiceOfValue, txtUsedUnpaidVacationValue,
			txtUsedPaidVacationValue, txtPosition, txtEmployeeName, txtStatus,
			txtReason, txtAttendanceType, txtEmployeeApply, txtPositionApply;
	EditText txtAttendaneEditedType;
	LinearLayout parentLayout, linTimeRequired, linEditedTimeRequired;
	String strEditedType;
	LinearLayout linAttendanceTime;
	Calendar calendar;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private CaldroidFragment dialogCaldroidFragment;
	
	CircleImageView imgProfileImage;

	Bundle bundle;
	String isAdmin;

	/**
	 * Month is zero-padded to two digits only for the first request made in onCreateView.
	 */
	String year, month;

	/**
	 * Collects time-card days from every monthly reply; it is created once in onCreateView and
	 * never cleared, so the calendar receives the days of all months fetched so far.
	 */
	ArrayList<TimeCardCalendar> listTimeCardCalendars;
	public CaldroidFragment caldroidFragment;
	/**
	 * Record status from the arguments, matched case-insensitively against Accepted, Rejected and
	 * Requested to decide which buttons show.
	 */
	String status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.statusofvacationservicerecord,
				container, false);
		calendar = Calendar.getInstance();

		// Calendar.MONTH counts from 0, so index 2 becomes 3 and is padded to "03", while index 10
		// becomes "11" unchanged.
		if ((calendar.get(Calendar.MONTH) + 1) < 10) {
			month = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			month = "" + (calendar.get(Calendar.MONTH) + 1);
		}
		year = "" + calendar.get(Calendar.YEAR);
		// The handler and its callback must be set before the first monthly request is sent, since
		// the reply comes back through jsonResponse.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		callWSForMonthlyTimeCard(month, year);
		// The list must exist before the monthly time-card reply is handled, because that branch
		// adds to it.
		listTimeCardCalendars = new ArrayList<TimeCardCalendar>();

		caldroidFragment = new CalendarWithCircularBarAndMoonFragment();

		// After a configuration change the calendar's month and settings come back under the key
		// onSaveInstanceState writes; otherwise it opens on the current month, six weeks tall,
		// weeks starting on Sunday, with swiping on.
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
			args.putInt("startDayOfWeek",
					CaldroidFragment.SUNDAY);

			caldroidFragment.setArguments(args);
		}
		// Placed through the child fragment manager inside R.id.calendar1, so the calendar is
		// saved and restored together with this fragment.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();


		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Because this runs on every onStart, the status record and its detail are fetched again
		// each time the fragment comes back into view.
		initComponents();
		prepareView();
		setActionListener();

	}

	private void initComponents() {
		// The fragment must be created with arguments: every label here and the role values below
		// come from them, and a null bundle would fail on the first getString.
		bundle = getArguments();

		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		txtCurrentTimeRequiredStart = (TextView) view
				.findViewById(R.id.timerequiredstart);
		txtCurrentTimeRequiredEnd = (TextView) view
				.findViewById(R.id.timerequiredend);
		txtEditedTimeRequiredStart = (TextView) view
				.findViewById(R.id.editedtimerequiredstart);
		txtEditedTimeRequiredEnd = (TextView) view
				.findViewById(R.id.editedtimerequiredend);

		linTimeRequired = (LinearLayout) view.findViewById(R.id.lintimerequired);
		linEditedTimeRequired = (LinearLayout) view
				.findViewById(R.id.lineditedtimerequired);

		txtAttendanceEditedTime = (EditText) view
				.findViewById(R.id.attendanceeditedtime);
		txtAttendaneEditedType = (EditText) view
				.findViewById(R.id.attendanceeditedtype);
		txtHeaderDate = (TextView) view
				.findViewById(R.id.requesttoeditservicerecord_tv_header);
		txtReason = (TextView) view.findViewById(R.id.reason);
		txtAttendanceType = (EditText) view.findViewById(R.id.attendancetype);

		formatter = new SimpleDateFormat("yyyy.MM.dd");
		backbutton = (ImageView) view.findViewById(R.id.backbutton);

		// Kept as the string "true" or "false" and compared case-insensitively in prepareView.
		isAdmin = bundle.getString("isadmin");

		linAttendanceTime = (LinearLayout) view
				.findViewById(R.id.linattendancetime);
		linAttendanceTime.setVisibility(View.VISIBLE);

		txtAttendanceType.setText(bundle.getString("scheduletype"));

		txtAttendanceTime = (TextView) view.findViewById(R.id.attendancetime);

		txtHeaderDate.setText(bundle.getString("date"));

		btnAccept = (Button) view.findViewById(R.id.btnAccept);
		btnReject = (Button) view.findViewById(R.id.requesttoeditservicerecord_btn_reject);
		btnCancel = (Button) view.findViewById(R.id.requesttoeditservicerecord_btn_cancel);

		txtPeriodOfServiceOfValue = (TextView) view
				.findViewById(R.id.txtperiodofservicevalue);
		txtUsedUnpaidVacationValue = (TextView) view
				.findViewById(R.id.txtusedunpaidvacationvalue);

		txtUsedPaidVacationValue = (TextView) view
				.findViewById(R.id.usedpaidvacationvalue);
		txtStatus = (TextView) view.findViewById(R.id.status);
		txtDate = (TextView) view.findViewById(R.id.date);
		txtPosition = (TextView) view.findViewById(R.id.position);
		txtEmployeeName = (TextView) view.findViewById(R.id.employeename);

		// These argument values stay only until the employee status record reply overwrites the
		// name and position.
		txtPosition.setText(bundle.getString("jobtitle"));
		txtEmployeeName.setText(bundle.getString("EmployeeName"));
		txtAttendanceType.setText(bundle.getString("scheduletype"));

		txtStatus.setText(bundle.getString("status"));

	}

	/**
	 * Sets up image loading, labels the attendance type, highlights the record's date, picks the
	 * visible buttons, requests the employee status record and widens the back button's hit area.
	 */
	private void prepareView() {
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(null).showImageOnFail(null)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisc(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		imageLoader = ImageLoader.getInstance();

		imgProfileImage = (CircleImageView) view.findViewById(R.id.requesttoeditservicerecord_iv_profileimage);

		status = bundle.getString("status");
		scheduleId = bundle.getString("scheduleid");
		attendancetype = bundle.getString("attendancetype");

		// Outside Work, Lateness and absence are shown as they are; any other type gets Vacation
		// prepended with no space, so "Paid" shows as "VacationPaid". Since this runs after
		// initComponents it replaces the scheduletype text, and the detail reply later replaces it
		// again when CurrentType is not "0".
		if (attendancetype.equalsIgnoreCase("Outside Work")
				|| attendancetype.equalsIgnoreCase("Lateness")
				|| attendancetype.equalsIgnoreCase("absence")) {

			txtAttendanceType.setText(attendancetype);

		} else {
			txtAttendanceType.setText("Vacation" + attendancetype);

		}
		// The header shows datetoedit, which must match yyyy.MM.dd to be parsed; if parsing fails
		// the stack trace is printed and the calendar gets no green border for the record's day.
		txtHeaderDate.setText(bundle.getString("datetoedit"));
		try {
			date = formatter.parse(txtHeaderDate.getText().toString().trim());

			caldroidFragment.setBackgroundResourceForDate(R.drawable.green_border, date);
			caldroidFragment.refreshView();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// For the employee role: Accepted or Rejected with isAdmin false shows only an OK button,
		// with isAdmin true shows no button, Requested with isAdmin false shows only Cancel, and
		// any other mix shows Accept and Reject.
		if (DataAccessManager.getIsEmployee(getActivity())
				.equalsIgnoreCase("EMPLOYEE")) {
			if ((status.equalsIgnoreCase("Accepted") || status.equalsIgnoreCase("Rejected"))
					&& isAdmin.equalsIgnoreCase("false")) {
				btnAccept.setVisibility(View.GONE);
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				btnCancel.setBackgroundResource(R.drawable.ok);
				// onClick reads this text back: "Cancel" asks for confirmation first, while "OK"
				// sends the same cancel request at once.
				btnCancel.setText("OK");
			} else if ((status.equalsIgnoreCase("Accepted") || status.equalsIgnoreCase("Rejected"))
					&& isAdmin.equalsIgnoreCase("true")) {
				btnAccept.setVisibility(View.GONE);
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
			} else if (status.equalsIgnoreCase("Requested")
					&& isAdmin.equalsIgnoreCase("false")){
				btnAccept.setVisibility(View.GONE);
				
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				btnCancel.setBackgroundResource(R.drawable.cancel);
				btnCancel.setText("Cancel");
				
			} else {
				btnAccept.setVisibility(View.VISIBLE);
				btnReject.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);

			}
		} else {

			// For any other role the isAdmin cases swap: Accepted or Rejected with isAdmin true
			// shows OK, with false shows nothing, Requested with isAdmin true shows Cancel, and
			// the rest show Accept and Reject; for example, Requested with isAdmin false falls to
			// the last case.
			if ((status.equalsIgnoreCase("Accepted") || status.equalsIgnoreCase("Rejected"))
					&& isAdmin.equalsIgnoreCase("true")) {
				btnAccept.setVisibility(View.GONE);
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				btnCancel.setBackgroundResource(R.drawable.ok);
				btnCancel.setText("OK");
			} else if ((status.equalsIgnoreCase("Accepted") || status.equalsIgnoreCase("Rejected"))
					&& isAdmin.equalsIgnoreCase("false")) {
				btnAccept.setVisibility(View.GONE);
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
			} else if (status.equalsIgnoreCase("Requested")
					&& isAdmin.equalsIgnoreCase("true")){
				btnAccept.setVisibility(View.GONE);
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				btnCancel.setBackgroundResource(R.drawable.cancel);
				btnCancel.setText("Cancel");
			} else {
				btnAccept.setVisibility(View.VISIBLE);
				btnReject.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
			}
		}
			// The employee role sends its own stored id; other roles send Employeeid from the
			// arguments, so that key must be present for them.
			request = new SoapObject("", "tem:GetEmployeeStatusRecord");
		if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase(
				"Employee")) {
			request.addProperty("tem:employeeId",
					DataAccessManager.getEmployeeId(getActivity()));
		} else {
			request.addProperty("tem:employeeId", bundle.getString("Employeeid"));
		}

			// Its reply drives the next step: jsonResponse sends GetServiceRecordDetail after
			// handling it.
			handler.callWebservice(request, "GetEmployeeStatusRecord");

			// The parent receives a TouchDelegate for the back button; the work is posted so the
			// hit rect is read once the button has been laid out and has real bounds.
			final View expandTouchView = (View) backbutton.getParent();
		// Enlarge the back button's touch area
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				backbutton.getHitRect(rect);
				// Growing each side by 80 pixels turns, for example, a 48 by 48 hit rect into 208
				// by 208, and touches anywhere in it go to backbutton.
				rect.top -= 80;
				rect.left -= 80;
				rect.bottom += 80;
				rect.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(rect,
						backbutton));
			}
		});

		getAllChildren(parentLayout);
	}

	/**
	 * All four buttons share onClick; the calendar listener opens a modification screen on a date
	 * tap and fetches time-card data again on a month change.
	 */
	private void setActionListener() {
		btnAccept.setOnClickListener(this);
		btnReject.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				System.out.println("Date is " + date);
				// The tapped date is passed in the same yyyy.MM.dd pattern used for the header,
				// and the Employeeid argument is forwarded under the key EmployeeId; the new
				// screen is added over this one with a back-stack entry so Back returns here.
				Fragment events = new ServiceRecordModification();
				Bundle arg = new Bundle();
				arg.putString("date", formatter.format(date));
				arg.putString("EmployeeId", bundle.getString("Employeeid"));
				events.setArguments(arg);
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, events).addToBackStack(null)
						.commit();
			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Unlike the first request, month is not zero-padded here, so March is sent as
				// "3".
				if (flag) {
					callWSForMonthlyTimeCard("" + month, "" + year);
				}
			}

			@Override
			public void onLongClickDate(Date date, View view) {

			}

			@Override
			public void onCaldroidViewCreated() {
				Button leftButton = caldroidFragment.getLeftArrowButton();
			}

		};
		caldroidFragment.setCaldroidListener(listener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes under the same key onCreateView restores from; the dialog calendar's state is
		// saved only when that fragment has been set.
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but any given view matches at most one of them.
		if (v == backbutton) {
			getFragmentManager().popBackStack();
		}
		if (v == btnAccept) {
			SettingRequest("accepted");
		}

		if (v == btnReject) {

			// Only non-employee roles are asked to confirm. The positive button is labelled No and
			// only dismisses, while the negative button, labelled Yes, sends the rejection.
			if (!DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")){
				AlertDialog.Builder builderDialog = new AlertDialog.Builder(getActivity());
				builderDialog.setMessage("Are you sure about your decision?");
				builderDialog.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();


							}
						});
				builderDialog.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SettingRequest("rejected");

							}
						});

				builderDialog.show();
			}	else
			SettingRequest("rejected");
		}
		if (v == btnCancel) {
			// The button's text, set in prepareView, tells the two modes apart: "Cancel" confirms
			// through AlertDialog first, and any other text such as "OK" sends the cancel request
			// at once.
			if(btnCancel.getText().toString().trim().equalsIgnoreCase("Cancel"))
			{
				AlertDialog("Do you really want to cancel the request ?");
			}else
			{
			callWSForServicerecord();
			}
		}

	}

	/**
	 * Sends the accept or reject decision for scheduleId together with the edited type and time
	 * currently in the fields.
	 */
	private void SettingRequest(String status) {
		request = new SoapObject("", "tem:SetServiceRecordStatus");
		request.addProperty("tem:serviceRecordId", scheduleId);
		// A non-empty edited type is wrapped in parentheses, so "Paid" is sent as "(Paid)"; the
		// detail reply strips them again when showing it. An empty field sends an empty string.
		if (!txtAttendaneEditedType.getText().toString().trim().equalsIgnoreCase("")) {
			request.addProperty("tem:editedAttendanceType", "("
					+ txtAttendaneEditedType.getText().toString().trim() + ")");
		} else {
			request.addProperty("tem:editedAttendanceType", "");
		}

		// A non-empty time goes through convert24LocalTo24UTC, while incoming times are shown
		// through convert24UTCToLocal24; an empty field is sent as an empty string without
		// conversion.
		if (!txtAttendanceEditedTime.getText().toString().trim()
				.equalsIgnoreCase("")) {

			request.addProperty(
					"tem:editedAttendanceTime",
					SmartSuperActivity.convert24LocalTo24UTC(txtAttendanceEditedTime
							.getText().toString().trim()));

		} else {
			request.addProperty("tem:editedAttendanceTime", "");

		}
		request.addProperty("tem:status", status);
		handler.callWebservice(request, "SetServiceRecordStatus");
	}

	@Override
	public void jsonResponse(JSONObject jsono, String Method) {
		if (jsono != null) {
			if (Method.equalsIgnoreCase("SetServiceRecordStatus")) {
				try {

					JSONObject jo = jsono.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("SetServiceRecordStatusResponse");
					// Navigation happens only when the service answers "true"; any other answer
					// leaves this screen as it is.
					if (jo.getString("SetServiceRecordStatusResult")
							.equalsIgnoreCase("true")) {

						// The employee role gets the employee list added on top with a back-stack
						// entry, so Back returns to this record.
						if (DataAccessManager.getIsEmployee(getActivity())
								.equalsIgnoreCase("EMPLOYEE")) {
							getActivity()
									.getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content_frame,
											new ServiceRecordModificationEmployee())
									.addToBackStack(null).commit();

						} else {
							// this request was added over the list: it comes off, and a new list takes
							// that list's place, so no older list waits on the back stack
							getActivity().getSupportFragmentManager().popBackStack();
							getActivity()
									.getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content_frame,
											new ServiceRecordViewEditAdmin())
									.commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (Method.equalsIgnoreCase("GetEmployeeStatusRecord")) {
				JSONObject jo = new JSONObject();
				try {
					jo = jsono.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetEmployeeStatusRecordResponse");
					// An empty-string result means there is no record; a single object fills the
					// header fields, replacing the name and position taken from the arguments.
					if (!jo.get("GetEmployeeStatusRecordResult").equals("")) {

						if (jo.getJSONObject("GetEmployeeStatusRecordResult")
								.get("EmployeeStatusRecord") instanceof JSONObject) {


							txtEmployeeName.setText(jo
									.getJSONObject("GetEmployeeStatusRecordResult")
									.getJSONObject("EmployeeStatusRecord")
									.getString("EmployeeName"));
							txtPosition
									.setText(jo
											.getJSONObject("GetEmployeeStatusRecordResult")
											.getJSONObject("EmployeeStatusRecord")
											.getString("jobtitle"));
							// The period-of-service field shows the record's Month value.
							txtPeriodOfServiceOfValue
									.setText(jo
											.getJSONObject("GetEmployeeStatusRecordResult")
											.getJSONObject("EmployeeStatusRecord")
											.getString("Month"));
							txtUsedPaidVacationValue
									.setText(jo
											.getJSONObject("GetEmployeeStatusRecordResult")
											.getJSONObject("EmployeeStatusRecord")
											.getString("UsedPaidVacation"));
							txtUsedUnpaidVacationValue
									.setText(jo
											.getJSONObject("GetEmployeeStatusRecordResult")
											.getJSONObject("EmployeeStatusRecord")
											.getString("UsedUnPaidVacation"));
							imageLoader.displayImage(
									"http://hellooffice.example"+jo.getJSONObject("GetEmployeeStatusRecordResult")
											.getJSONObject("EmployeeStatusRecord")
											.getString("ProfilePhoto"), imgProfileImage);

						} else {
							JSONArray jArray = new JSONArray();

							jArray = jo.getJSONObject("GetEmployeeStatusRecordResult").getJSONArray("EmployeeStatusRecord");

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// This sits after the try block, so the detail is requested whenever a
				// status-record reply arrives, even when parsing it failed, which keeps the two
				// replies in a fixed order.
				request = new SoapObject("", "tem:GetServiceRecordDetail");

					request.addProperty("tem:serviceRecordId", scheduleId);

				handler.callWebservice(request, "GetServiceRecordDetail");

			} else if (Method.equalsIgnoreCase("GetServiceRecordDetail")) {
				JSONObject jo = new JSONObject();
				try {
					jo = jsono.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetServiceRecordDetailResponse");
					// Within the detail the string "0" marks an absent value, and each such field
					// is cleared instead of shown.
					if (!jo.get("GetServiceRecordDetailResult").equals("")) {

						if (jo.getJSONObject("GetServiceRecordDetailResult")
								.get("ServiceRecordDetail") instanceof JSONObject) {

							txtReason
									.setText(jo
											.getJSONObject("GetServiceRecordDetailResult")
											.getJSONObject("ServiceRecordDetail")
											.getString("Reason"));

							if (jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.has("UpdatedDate")) {
								// UpdatedDate is optional and is shown in parentheses when
								// present.
								txtDate.setText("("
										+ jo.getJSONObject(
												"GetServiceRecordDetailResult")
												.getJSONObject("ServiceRecordDetail")
												.getString("UpdatedDate") + ")");
							}
							if (!jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.getString("CurrentType")
									.equalsIgnoreCase("0")) {
								// Parentheses are removed, so "(Paid)" shows as "Paid", the same
								// form SettingRequest wraps again when sending.
								txtAttendanceType.setText(jo.getJSONObject(
										"GetServiceRecordDetailResult")
										.getJSONObject("ServiceRecordDetail")
										.getString("CurrentType")
										.replace("(", "").replace(")", ""));

							} else {
								txtAttendanceType.setText("");

							}
							if (!jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.getString("CurrentTime")
									.equalsIgnoreCase("0")) {
								txtAttendanceTime
										.setText(SmartSuperActivity.convert24UTCToLocal24(jo.getJSONObject(
												"GetServiceRecordDetailResult")
												.getJSONObject(
														"ServiceRecordDetail")
												.getString("CurrentTime")));

							} else {
								txtAttendanceTime.setText("");

							}
							if (!jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.getString("EditedType")
									.equalsIgnoreCase("0")) {
								strEditedType =  jo.getJSONObject(
										"GetServiceRecordDetailResult")
										.getJSONObject("ServiceRecordDetail")
										.getString("EditedType").trim();
								txtAttendaneEditedType.setText(jo.getJSONObject(
										"GetServiceRecordDetailResult")
										.getJSONObject("ServiceRecordDetail")
										.getString("EditedType").trim()
										.replace("(", "").replace(")", ""));

								String strEditetdType =   jo.getJSONObject(
										"GetServiceRecordDetailResult")
										.getJSONObject("ServiceRecordDetail")
										.getString("EditedType").trim();

								// Edited types are matched case-insensitively against string
								// resources: lateness, normal attendance and the two all-day leave
								// types hide both required-time rows, while check-free day,
								// absence, outside work and paid special also hide the
								// attendance-time row. Rows are only hidden here; initComponents
								// makes the attendance-time row visible again on the next onStart.
								if(strEditetdType.equalsIgnoreCase(getString(R.string.leavetypelateness)) ||
										strEditetdType.equalsIgnoreCase(getString(R.string.leavetypenormalattendance))
										|| strEditetdType.equalsIgnoreCase(getString(R.string.leavetypepaidallday))
										|| strEditetdType.equalsIgnoreCase(getString(R.string.leavetypeunpaidallday))){
									linTimeRequired.setVisibility(View.GONE);
									linEditedTimeRequired.setVisibility(View.GONE);
								}
								if(strEditetdType.equalsIgnoreCase(getString(R.string.leavetypecheckfreeday)) ||
										strEditetdType.equalsIgnoreCase(getString(R.string.leavetypeabsence))
										|| strEditetdType.equalsIgnoreCase(getString(R.string.leavetypeoutsidework))
										|| strEditetdType.equalsIgnoreCase(getString(R.string.leavetypepaidspecial))){
									linAttendanceTime.setVisibility(View.GONE);
									linEditedTimeRequired.setVisibility(View.GONE);
									linTimeRequired.setVisibility(View.GONE);
								}


							} else {
								txtAttendaneEditedType.setText("");

							}
							if (!jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.getString("EditedTime")
									.equalsIgnoreCase("0")) {
								// Each time value is converted from UTC to local before it is
								// shown; the text left in these fields is what
								// callWSForServicerecord reads back later.
								txtAttendanceEditedTime
										.setText(SmartSuperActivity.convert24UTCToLocal24(jo.getJSONObject(
												"GetServiceRecordDetailResult")
												.getJSONObject(
														"ServiceRecordDetail")
												.getString("EditedTime")));

							} else {
								txtAttendanceEditedTime.setText("");

							}
							if (!jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.getString("CurrentInTime")
									.equalsIgnoreCase("0")) {
								txtCurrentTimeRequiredStart
										.setText(SmartSuperActivity.convert24UTCToLocal24(jo.getJSONObject(
												"GetServiceRecordDetailResult")
												.getJSONObject(
														"ServiceRecordDetail")
												.getString("CurrentInTime")));
							} else {
								txtCurrentTimeRequiredStart.setText("");
							}
							if (!jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.getString("CurrentOutTime")
									.equalsIgnoreCase("0")) {
								txtCurrentTimeRequiredEnd
										.setText(SmartSuperActivity.convert24UTCToLocal24(jo.getJSONObject(
												"GetServiceRecordDetailResult")
												.getJSONObject(
														"ServiceRecordDetail")
												.getString("CurrentOutTime")));
							} else {
								txtCurrentTimeRequiredEnd.setText("");
							}
							if (!jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.getString("EditedInTime")
									.equalsIgnoreCase("0")) {

								txtEditedTimeRequiredStart
										.setText(SmartSuperActivity.convert24UTCToLocal24(jo.getJSONObject(
												"GetServiceRecordDetailResult")
												.getJSONObject(
														"ServiceRecordDetail")
												.getString("EditedInTime")));

							} else {
								txtEditedTimeRequiredStart.setText("");
							}
							if (!jo.getJSONObject(
									"GetServiceRecordDetailResult")
									.getJSONObject("ServiceRecordDetail")
									.getString("EditedOutTime")
									.equalsIgnoreCase("0")) {

								txtEditedTimeRequiredEnd
										.setText(SmartSuperActivity.convert24UTCToLocal24(jo.getJSONObject(
												"GetServiceRecordDetailResult")
												.getJSONObject(
														"ServiceRecordDetail")
												.getString("EditedOutTime")));

							} else {
								txtEditedTimeRequiredEnd.setText("");
							}

						} else {

							JSONArray jArray = new JSONArray();

							jArray = jo.getJSONObject("GetServiceRecordDetailResult").getJSONArray("ServiceRecordDetail");

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (Method.equalsIgnoreCase("GetMonthalyTimeCardEmployee")) {

				try {
					JSONObject jo = new JSONObject();

					jo = jsono.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetMonthalyTimeCardEmployeeResponse");

					// A String result means the month has no time-card days, so nothing is added
					// and the calendar is not refreshed.
					if (jo.get("GetMonthalyTimeCardEmployeeResult") instanceof String) {
						if (jo.getString("MonthalyTimeCardEmployee").equals("")) {
						}
					} else {
						jo = jo.getJSONObject("GetMonthalyTimeCardEmployeeResult");

						// A single day arrives as an object and several days as an array; both
						// paths build the same TimeCardCalendar fields.
						if (jo.get("MonthalyTimeCardEmployee") instanceof JSONObject) {


							jo = jo.getJSONObject("MonthalyTimeCardEmployee");

							TimeCardCalendar calendarCardCalendar = new TimeCardCalendar();

							// AverageTime "0" is stored as "0"; any other value is parsed as a
							// date4j DateTime, formatted as hh:mm, then passed through
							// convert24UTCToLocal24.
							if (!jo.getString("AverageTime").equalsIgnoreCase("0")) {
								calendarCardCalendar.setAverageTime(SmartSuperActivity.convert24UTCToLocal24(new DateTime(
										jo.getString("AverageTime"))
										.format("hh:mm")));
							}else
							{
								calendarCardCalendar.setAverageTime(jo.getString("AverageTime"));


							}

							// The date is stored in date4j's YYYY-MM-DD pattern.
							calendarCardCalendar.setDate(new DateTime(jo
									.getString("Date")).format("YYYY-MM-DD"));
							calendarCardCalendar
									.setDayType(jo.getString("DayType"));
							calendarCardCalendar.setPercentage(jo
									.getString("Percentage"));
							calendarCardCalendar.setRowNO(jo
									.getString("RowNo"));

							listTimeCardCalendars.add(calendarCardCalendar);

						} else {
							JSONArray jArray = new JSONArray();
							jArray = jo.getJSONArray("MonthalyTimeCardEmployee");


							for (int count = 0; count < jArray.length(); count++) {

								TimeCardCalendar calendarCardCalendar = new TimeCardCalendar();
								if (!jArray.getJSONObject(count).getString("AverageTime").equalsIgnoreCase("0")) {
									calendarCardCalendar
											.setAverageTime(SmartSuperActivity.convert24UTCToLocal24(

													new DateTime(jArray
													.getJSONObject(count)
													.getString("AverageTime"))
													.format("hh:mm")));
								}else
								{
									calendarCardCalendar
											.setAverageTime("0");

								}


								calendarCardCalendar.setDate(new DateTime(
										jArray.getJSONObject(count).getString(
												"Date"))
										.format("YYYY-MM-DD"));
								calendarCardCalendar
										.setDayType(jArray
												.getJSONObject(count)
												.getString("DayType"));
								calendarCardCalendar.setPercentage(jArray
										.getJSONObject(count).getString(
												"Percentage"));
								calendarCardCalendar.setRowNO(jArray
										.getJSONObject(count).getString("RowNo"));

								listTimeCardCalendars.add(calendarCardCalendar);

							}

						}
						// The whole accumulated list is handed over and the calendar redrawn after
						// each month's reply.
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
	 * Confirms a cancellation: OK dismisses and sends the cancel request through
	 * callWSForServicerecord, while Cancel only dismisses.
	 */
	public void AlertDialog(String message) {
		AlertDialog.Builder builderDialog = new AlertDialog.Builder(getActivity());
		builderDialog.setMessage(message);
		builderDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callWSForServicerecord();
					}
				});
		builderDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builderDialog.show();
	}

	public void callWSForMonthlyTimeCard(String month, String year) {
		// The arguments are read again here because the first call comes from onCreateView, before
		// initComponents has stored them.
		bundle = getArguments();

			request = new SoapObject("", "tem:GetMonthalyTimeCardEmployee");
		if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("Employee")) {
			request.addProperty("tem:employeeId",
					DataAccessManager.getEmployeeId(getActivity()));
		} else {
			request.addProperty("tem:employeeId", bundle.getString("Employeeid"));
		}
		request.addProperty("tem:month", month);
		request.addProperty("tem:year", year);

			handler.callWebservice(request, "GetMonthalyTimeCardEmployee");
			// Set after sending, so later month changes from the calendar may request their own
			// data.
			flag = true;

	}

	/**
	 * Sends status cancel for scheduleId with the raw attendancetype from the arguments, without
	 * parentheses, plus the edited attendance, in and out times read back from the fields and
	 * passed through convert24LocalTo24UTC.
	 */
	public void callWSForServicerecord()
	{
		request = new SoapObject("", "tem:SetServiceRecordStatus");
		request.addProperty("tem:serviceRecordId", scheduleId);
		request.addProperty("tem:editedAttendanceType", attendancetype);

		request.addProperty("tem:editedAttendanceTime", SmartSuperActivity.convert24LocalTo24UTC(txtAttendanceEditedTime
				.getText().toString().trim()));
		request.addProperty(
				"tem:editedInTime",
				SmartSuperActivity.convert24LocalTo24UTC(txtEditedTimeRequiredStart
						.getText().toString()));
		request.addProperty(
				"tem:editedOutTime",
				SmartSuperActivity.convert24LocalTo24UTC(txtEditedTimeRequiredEnd
						.getText().toString()));
		request.addProperty("tem:status", "cancel");
		// The updatedBy and createdBy flags swap on the company-name value: EMPLOYEE sends
		// updatedBy 0 and createdBy 1, and any other value sends 1 and 0.
		if (DataAccessManager.getInitialEmployeeCompanyName(getActivity())
				.equalsIgnoreCase("EMPLOYEE")) {
			request.addProperty("tem:updatedBy", "0");
			request.addProperty("tem:createdBy", "1");
		} else {
			request.addProperty("tem:updatedBy", "1");
			request.addProperty("tem:createdBy", "0");
		}

		handler.callWebservice(request, "SetServiceRecordStatus");
	}


}
