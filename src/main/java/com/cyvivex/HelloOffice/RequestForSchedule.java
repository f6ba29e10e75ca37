/*
 * Shows one schedule request (for work outside the office or for vacation) and lets the user
 * accept, reject or cancel it through SOAP web service calls. The fragment's arguments describe
 * the request. onCreateView sets up a month calendar, and onStart fills the views from those
 * arguments and picks which buttons to show. Responses arrive in jsonResponse in a fixed chain:
 * the employee status record, then the schedule details, then the current month's time card, which
 * marks the calendar. Accept, reject and cancel send status changes; on a "true" result the
 * fragment is replaced by VacationOutsideWork.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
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
import com.bravinix.HelloOffice.reusables.SetTimeInterface;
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

/**
 * Acts as its own click listener, SOAP response callback and time-picker callback. Each request
 * goes out through the shared handler, and the reply comes back to jsonResponse under the method
 * name passed to callWebservice.
 */
public class RequestForSchedule extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse,
		SetTimeInterface {
	View view;
	LinearLayout parentLayout;
	Calendar cal;
	SimpleDateFormat formatter;
	String month, year;
	DateFormat iso8601;
	public CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	CircleImageView imgProfileImage;
	/**
	 * Static, so one handler is shared by every instance of this fragment. prepareView replaces it
	 * and points its callback at the current instance.
	 */
	static SOAPHandler handler;
	/**
	 * Reused for every outgoing call; each sender overwrites it with a new SoapObject before
	 * calling the handler.
	 */
	SoapObject request = null;
	/**
	 * Stays false until the first monthly request is sent, so calendar month changes fired during
	 * setup do not start a fetch.
	 */
	boolean flag = false;
	Date date;
	ArrayList<String> alistOutside, alistVacation;
	DisplayImageOptions options;

	/**
	 * bundle holds the fragment arguments and must carry the string keys read below (date, status,
	 * isAdmin, EmployeeId, scheduleid, Work and others). A missing key yields null, and
	 * equalsIgnoreCase on null throws.
	 */
	Bundle bundle, savedInstanceState;
	ImageLoader imageLoader;
	private ImageView backbutton;

	TextView txtEmployeeName, txtPosition, txtUsedUnpaidVacationValue,
			txtUsedPaidVacationValue, txtPeriodOfServiceOfValue;
	private FragmentManager manager;
	ArrayList<Date> alistDate;
	/**
	 * Static, so every instance shares this list; callWSForGetMonthlyData swaps in a new list
	 * before each request.
	 */
	static ArrayList<String> alistIsHoliday;
	Button btnAccept, btnReject, btnCancel;
	TextView txtApply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout holds the calendar container, the profile header, the request details and the
		// action buttons that initComponents looks up.
		view = inflater.inflate(R.layout.requesttoeditservicerecord, container,
				false);
		// Replaced by a "yyyy.MM.dd" pattern in initComponents, which runs later from onStart, so
		// that pattern is the one in effect afterwards.
		formatter = new SimpleDateFormat("dd.MM.yyyy");
		cal = Calendar.getInstance();
		month = (cal.get(Calendar.MONTH) + 1) + "";
		year = cal.get(Calendar.YEAR) + "";
		// Parses the CurrentDate values in the monthly time card, which have the form
		// year-month-dayTHH:mm:ss with no zone part.
		iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		this.savedInstanceState = savedInstanceState;
		// Setup caldroid fragment
		scheduleCalendars = new ArrayList<ScheduleCalendar>();
		caldroidFragment = new CalendarWithVOFragment();
		// After recreation, the calendar restores the state that onSaveInstanceState stored under
		// this same key. Otherwise it starts on the current month with weeks beginning on Sunday
		// and swiping enabled. Calendar.MONTH is zero-based, hence +1, so March is passed as 3.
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

		// Child fragment manager, so the calendar lives and dies with this fragment's view inside
		// R.id.calendar1.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();
		// Captured here, but first read in initComponents during onStart, which runs after
		// onCreateView.
		bundle = this.getArguments();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Order matters: prepareView and setActionListener use the views found by initComponents,
		// and setActionListener attaches to the calendar created in onCreateView.
		initComponents();
		prepareView();
		setActionListener();
	}

	LinearLayout linPeriodToBeCancelledDate;

	TextView txtPeriodCancelledDates, txtHeaderName;

	/**
	 * Looks up every view and fills the parts that come straight from the arguments: header date,
	 * status, requester name, schedule type and, for non-admins, job title. The attendance-time
	 * row starts hidden and nothing shown here makes it visible again.
	 */
	private void initComponents() {
		// find control
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		txtRejectedBy = (TextView) view.findViewById(R.id.rejectedby);

		linTimeRequired = (LinearLayout) view.findViewById(R.id.lintimerequired);
		txtTimeRequiredStart = (TextView) view
				.findViewById(R.id.timerequiredstart_tv);
		txtTimeRequiredEnd = (TextView) view
				.findViewById(R.id.timerequiredend_tv);

		linPeriodToBeCancelledDate = (LinearLayout) view
				.findViewById(R.id.periodtobecancelleddate);
		txtPeriodCancelledDates = (TextView) view
				.findViewById(R.id.periodcancelleddates);
		txtHeaderName = (TextView) view
				.findViewById(R.id.requesteditservicerecord_txt_headername);
		imgProfileImage = (CircleImageView) view
				.findViewById(R.id.requesttoeditservicerecord_iv_profileimage);
		txtPeriodOfServiceOfValue = (TextView) view
				.findViewById(R.id.txtperiodofservicevalue);
		txtUsedUnpaidVacationValue = (TextView) view
				.findViewById(R.id.txtusedunpaidvacationvalue);
		txtUsedPaidVacationValue = (TextView) view
				.findViewById(R.id.usedpaidvacationvalue);
		txtHeaderDate = (TextView) view
				.findViewById(R.id.requesttoeditservicerecord_tv_header);
		txtAttendanceType = (TextView) view.findViewById(R.id.attendancetype);
		formatter = new SimpleDateFormat("yyyy.MM.dd");
		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		linAttendanceTime = (LinearLayout) view.findViewById(R.id.linattendancetime);
		linAttendanceTime.setVisibility(View.GONE);
		edtAttendance = (TextView) view.findViewById(R.id.attendancetime);
		txtStatus = (TextView) view.findViewById(R.id.status);
		txtPosition = (TextView) view.findViewById(R.id.position);
		txtEmployeeName = (TextView) view.findViewById(R.id.employeename);
		txtHeaderDate.setText(bundle.getString("date"));
		btnAccept = (Button) view.findViewById(R.id.btnAccept);
		btnReject = (Button) view.findViewById(R.id.requesttoeditservicerecord_btn_reject);
		btnCancel = (Button) view.findViewById(R.id.requesttoeditservicerecord_btn_cancel);
		txtApply = (TextView) view.findViewById(R.id.apply);
		reason = (TextView) view.findViewById(R.id.reason);
		txtStatus.setText(bundle.getString("status"));
		txtPositionApply = (TextView) view.findViewById(R.id.positionappply);
		txtEmployeeApply = (TextView) view.findViewById(R.id.employeenameappply);
		linRejectedBy = (LinearLayout) view.findViewById(R.id.linrejectedby);
		txtRejectedByEmployeeNameApply = (TextView) view
				.findViewById(R.id.rejectedbyemployeenameapply);
		// Only the exact string "false" (any case) shows the job title. Any other non-null value
		// hides the position line.
		if (bundle.getString("isAdmin").equalsIgnoreCase("false")) {
			txtPositionApply.setText(bundle.getString("jobtitle"));

		} else {
			txtPositionApply.setVisibility(View.GONE);
		}

		txtEmployeeApply.setText(bundle.getString("EmployeeName"));
		txtAttendanceType.setText(bundle.getString("scheduletype"));

	}

	/**
	 * Prepares image loading and the SOAP handler, and sends the first request of the response
	 * chain. It then sets the header and the button set from the status string, the user's role
	 * and the isAdmin argument, and widens the back button's touch target.
	 */
	private void prepareView() {
		// Cached in memory only and loaded after a one-second delay. A missing or failed photo
		// falls back to the launcher icon.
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
		// call get Employee Record
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);

		// The status string drives header text, button visibility and which service the accept and
		// reject buttons call. All comparisons ignore case.
		status = bundle.getString("status");
		System.out.println("Status is " + status);
		scheduleId = bundle.getString("scheduleid");
		// First link of the chain: its reply triggers GetScheduleEmployee, whose reply in turn
		// triggers the monthly time card request.
		request = new SoapObject("", "tem:GetEmployeeStatusRecord");
		request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));

		handler.callWebservice(request, "GetEmployeeStatusRecord");

		// The three cancellation statuses switch the screen to the cancellation header and show
		// the dates to be cancelled. Every other status gets the plain request header.
		if (status.equalsIgnoreCase("CancellationRequest Requested")
				|| status.equalsIgnoreCase("CancellationRequest Accepted")
				|| status
						.equalsIgnoreCase("CancellationRequest Rejected")) {

			txtHeaderName.setText(getString(R.string.cancellationrequestforscheduleheader));
			txtApply.setText("Status\n(cancel)");
			linPeriodToBeCancelledDate.setVisibility(View.VISIBLE);
			txtPeriodCancelledDates.setText(bundle.getString("date"));

		} else {

			txtHeaderName.setText(getString(R.string.requestforscheduleheader));
			txtApply.setText("Status\n(apply)");
			linPeriodToBeCancelledDate.setVisibility(View.GONE);
		}

		// Four cases, chosen by role (anything other than "EMPLOYEE") and the isAdmin argument.
		// Accept and Reject are shown for statuses still waiting on this user. Otherwise a single
		// button is shown, labelled "OK" for finished requests and "Cancel" for the user's own
		// pending ones. For example, a non-employee with isAdmin "true" viewing "Requested from"
		// sees only a Cancel button.
		if (!DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase(
				"EMPLOYEE")) {
			// In this branch "Requested from" and "CancellationRequest Requested" give a Cancel
			// button. The two finished cancellation statuses and "Rejected by" give an OK button.
			if (bundle.getString("isAdmin").equalsIgnoreCase("true")) {
				if (!status.equalsIgnoreCase("CancellationRequest Requested")
						&& !status.equalsIgnoreCase("Rejected by")
						&& !status.equalsIgnoreCase("Requested from")
						&& !status
								.equalsIgnoreCase("CancellationRequest Accepted")
						&& !status
								.equalsIgnoreCase("CancellationRequest Rejected")) {
					btnAccept.setVisibility(View.VISIBLE);
					btnReject.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
				} else {

					btnAccept.setVisibility(View.GONE);
					btnReject.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
					if (status
							.equalsIgnoreCase("CancellationRequest Accepted")
							|| status
									.equalsIgnoreCase("CancellationRequest Rejected")
							|| status.equalsIgnoreCase("Rejected by")) {
						btnCancel.setBackgroundResource(R.drawable.ok);
						btnCancel.setText("OK");
					} else {
						btnCancel.setBackgroundResource(R.drawable.cancel);
						btnCancel.setText("Cancel");
					}

				}
			} else {
				// Without isAdmin "true", only the three finished statuses replace Accept and
				// Reject with the OK button. Every other status, including "Requested from", shows
				// Accept and Reject.
				if (status.equalsIgnoreCase("CancellationRequest Accepted")
						|| status
								.equalsIgnoreCase("CancellationRequest Rejected")
						|| status.equalsIgnoreCase("Rejected by")) {

					btnAccept.setVisibility(View.GONE);
					btnReject.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
					if (status.equalsIgnoreCase("Rejected by")
							|| status
									.equalsIgnoreCase("CancellationRequest Accepted")
							|| status
									.equalsIgnoreCase("CancellationRequest Rejected")) {
						btnCancel.setBackgroundResource(R.drawable.ok);
						btnCancel.setText("OK");
					} else {
						btnCancel.setBackgroundResource(R.drawable.cancel);
						btnCancel.setText("Cancel");
					}

				} else {
					btnAccept.setVisibility(View.VISIBLE);
					btnReject.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
				}

			}

		} else if (bundle.getString("isAdmin").equalsIgnoreCase("false")) {

			// Employee with isAdmin "false". This matches the admin case, except that "Rejected
			// by" here gets the Cancel label, because only the two finished cancellation statuses
			// map to OK.
			if (!status.equalsIgnoreCase("CancellationRequest Requested")
					&& !status.equalsIgnoreCase("Rejected by")
					&& !status.equalsIgnoreCase("Requested from")
					&& !status.equalsIgnoreCase("CancellationRequest Accepted")
					&& !status
							.equalsIgnoreCase("CancellationRequest Rejected")) {
				btnAccept.setVisibility(View.VISIBLE);
				btnReject.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
			} else {

				btnAccept.setVisibility(View.GONE);
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				if (status.equalsIgnoreCase("CancellationRequest Accepted")
						|| status
								.equalsIgnoreCase("CancellationRequest Rejected")) {
					btnCancel.setBackgroundResource(R.drawable.ok);
					btnCancel.setText("OK");
				} else {
					btnCancel.setBackgroundResource(R.drawable.cancel);
					btnCancel.setText("Cancel");
				}

			}
		} else {
			// Employee with any other isAdmin value. This follows the same rule as the non-admin
			// branch above: OK for the three finished statuses, otherwise Accept and Reject.
			if (status.equalsIgnoreCase("CancellationRequest Accepted")
					|| status.equalsIgnoreCase("CancellationRequest Rejected")
					|| status.equalsIgnoreCase("Rejected by")) {

				btnAccept.setVisibility(View.GONE);
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				if (status.equalsIgnoreCase("Rejected by")
						|| status
								.equalsIgnoreCase("CancellationRequest Accepted")
						|| status
								.equalsIgnoreCase("CancellationRequest Rejected")) {
					btnCancel.setBackgroundResource(R.drawable.ok);
					btnCancel.setText("OK");
				} else {
					btnCancel.setBackgroundResource(R.drawable.cancel);
					btnCancel.setText("Cancel");
				}

			} else {
				btnAccept.setVisibility(View.VISIBLE);
				btnReject.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
			}

		}

		// Enlarge the touch area of the back button
		final View expandTouchView = ((View) backbutton.getParent());
		// Posted so it runs after layout, when getHitRect returns the button's real bounds.
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				Rect delegateArea1 = new Rect();
				backbutton.getHitRect(delegateArea1);
				// Grows the hit rectangle by 80 pixels on every side, so a 48×48 button reacts to
				// touches over a 208×208 area of its parent.
				delegateArea1.top -= 80;
				delegateArea1.left -= 80;
				delegateArea1.bottom += 80;
				delegateArea1.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(
						delegateArea1, backbutton));

			}
		});
		getAllChildren(parentLayout);

	}

	/**
	 * Routes the three action buttons, the attendance field and the back button to onClick, and
	 * hooks month changes on the calendar.
	 */
	private void setActionListener() {

		edtAttendance.setOnClickListener(this);
		btnAccept.setOnClickListener(this);
		btnReject.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				formatter.format(date);

			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Calendar months are one-based here and go straight into the request. For
				// example, swiping to November sends "11" with the displayed year.
				if (flag)
					callWSForGetMonthlyData(month + "", year + "");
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
		backbutton.setOnClickListener(this);

	}

	/**
	 * The keys match those read in onCreateView, so the calendar reopens on the same month after
	 * recreation.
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

	TextView edtAttendance;

	/**
	 * Each branch compares the view by identity, so exactly one action runs per tap. The isAdmin
	 * value sent with accept and reject comes from the stored role, not from the isAdmin argument.
	 */
	@Override
	public void onClick(View view) {
		if (view == backbutton) {
			manager = getActivity().getSupportFragmentManager();
			manager.popBackStack();
		}
		if (view == btnAccept) {
			// A pending cancellation is answered with CancellationApprove and approvedStatus
			// "true". Any other status accepts the schedule itself through SetScheduleStatus.
			if (status
					.equalsIgnoreCase("CancellationRequest Requested")) {

				request = new SoapObject("", "tem:CancellationApprove");
				request.addProperty("tem:serviceScheduleId", scheduleId);
				request.addProperty("tem:approvedStatus", "true");

				// Sends "false" only when the stored role is "Employee", ignoring case. Every
				// other role sends "true".
				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("Employee")) {
					request.addProperty("tem:isAdmin", "false");
				} else {
					request.addProperty("tem:isAdmin", "true");
				}

				handler.callWebservice(request, "CancellationApprove");

			} else {
				request = new SoapObject("", "tem:SetScheduleStatus");
				request.addProperty("tem:serviceScheduleId", scheduleId);
				request.addProperty("tem:status", "accepted");

				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("Employee")) {
					request.addProperty("tem:isAdmin", "false");
				} else {
					request.addProperty("tem:isAdmin", "true");
				}
				handler.callWebservice(request, "SetScheduleStatus");

			}

		}

		// Mirrors the accept branch: approvedStatus "false" for a pending cancellation, otherwise
		// the status "rejected".
		if (view == btnReject) {
			if (status
					.equalsIgnoreCase("CancellationRequest Requested")) {

				request = new SoapObject("", "tem:CancellationApprove");
				request.addProperty("tem:serviceScheduleId", scheduleId);
				request.addProperty("tem:approvedStatus", "false");

				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("Employee")) {
					request.addProperty("tem:isAdmin", "false");
				} else {
					request.addProperty("tem:isAdmin", "true");
				}

				handler.callWebservice(request, "CancellationApprove");

			} else {
				request = new SoapObject("", "tem:SetScheduleStatus");
				request.addProperty("tem:serviceScheduleId", scheduleId);
				request.addProperty("tem:status", "rejected");

				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("Employee")) {
					request.addProperty("tem:isAdmin", "false");
				} else {
					request.addProperty("tem:isAdmin", "true");
				}
				handler.callWebservice(request, "SetScheduleStatus");
			}

		}

		if (view == btnCancel) {

			// The label is compared with the CANCEL string resource, ignoring case. A match asks
			// for confirmation first; any other label, such as "OK", sends the cancel status right
			// away.
			if (btnCancel.getText().toString()
					.equalsIgnoreCase(getString(R.string.CANCEL))) {
				AlertDialog("Do you really want to cancel the request ?");
				return;
			}
			toCallCancelWebservice();

		}

	}

	/**
	 * One callback for every service call, told apart by method name. A null response is ignored
	 * completely. After any handled reply, the block at the end updates the "accepted by" and
	 * "rejected by" line from the status.
	 */
	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			// The reply is XML turned into nested JSON, so the result sits under soap:Envelope and
			// soap:Body. Only the string "true" counts as success, and it swaps the content frame
			// to VacationOutsideWork.
			if (method.equalsIgnoreCase("SetScheduleStatus")) {
				try {

					if (response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("SetScheduleStatusResponse")
							.getString("SetScheduleStatusResult")
							.equalsIgnoreCase("true")) {
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame,
										new VacationOutsideWork()).commit();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			else if (method.equalsIgnoreCase("CancellationApprove")) {
				try {

					if (response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("CancellationApproveResponse")
							.getString("CancellationApproveResult")
							.equalsIgnoreCase("true")) {
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame,
										new VacationOutsideWork()).commit();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			else if (method.equalsIgnoreCase("GetEmployeeStatusRecord")) {
				// Any parsing failure is caught broadly, and GetScheduleEmployee is still
				// requested afterwards, so the chain continues even when the profile cannot be
				// shown.
				JSONObject jsonObject;
				JSONArray jsonArray;

				jsonObject = new JSONObject();
				jsonArray = new JSONArray();
				try {
					jsonObject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetEmployeeStatusRecordResponse");
					// An empty record comes back as an empty string, not an object. A single
					// record arrives as a JSONObject; any other shape is read as an array and not
					// displayed.
					if (!jsonObject.get("GetEmployeeStatusRecordResult")
							.equals("")) {
						if (jsonObject
								.getJSONObject("GetEmployeeStatusRecordResult")
								.get("EmployeeStatusRecord") instanceof JSONObject) {
							txtEmployeeName
									.setText(jsonObject
											.getJSONObject(
													"GetEmployeeStatusRecordResult")
											.getJSONObject(
													"EmployeeStatusRecord")
											.getString("EmployeeName"));

							txtPosition.setText(jsonObject
									.getJSONObject(
											"GetEmployeeStatusRecordResult")
									.getJSONObject("EmployeeStatusRecord")
									.getString("jobtitle"));

							if (jsonObject
									.getJSONObject(
											"GetEmployeeStatusRecordResult")
									.getJSONObject("EmployeeStatusRecord")
									.has("Month")) {
								txtPeriodOfServiceOfValue
										.setText(jsonObject
												.getJSONObject(
														"GetEmployeeStatusRecordResult")
												.getJSONObject(
														"EmployeeStatusRecord")
												.getString("Month"));

							}

							txtUsedPaidVacationValue
									.setText(jsonObject
											.getJSONObject(
													"GetEmployeeStatusRecordResult")
											.getJSONObject(
													"EmployeeStatusRecord")
											.getString("UsedPaidVacation"));

							txtUsedUnpaidVacationValue
									.setText(jsonObject
											.getJSONObject(
													"GetEmployeeStatusRecordResult")
											.getJSONObject(
													"EmployeeStatusRecord")
											.getString("UsedUnPaidVacation"));

							// The record's ProfilePhoto is a path, appended to the fixed server
							// base address to form the image URL.
							imageLoader.displayImage(
									"http://app-server.example"
											+ jsonObject
													.getJSONObject(
															"GetEmployeeStatusRecordResult")
													.getJSONObject(
															"EmployeeStatusRecord")
													.getString("ProfilePhoto"),
									imgProfileImage);
						} else {
							jsonArray = jsonObject.getJSONObject(
									"GetEmployeeStatusRecordResult")
									.getJSONArray("EmployeeStatusRecord");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				request = new SoapObject("", "tem:GetScheduleEmployee");
				request.addProperty("tem:serviceScheduleId", scheduleId);
				handler.callWebservice(request, "GetScheduleEmployee");
			} else if (method.equalsIgnoreCase("GetScheduleEmployee")) {

				// jsonObject is reassigned step by step down to the inner GetScheduleEmployee
				// object. The second try block below relies on reaching that object, and throws a
				// caught JSONException if the walk stopped earlier.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetScheduleEmployeeResponse");
					if (!jsonObject.get("GetScheduleEmployeeResult")
							.equals("")) {
						if (jsonObject
								.getJSONObject("GetScheduleEmployeeResult")
								.get("GetScheduleEmployee") instanceof JSONObject) {

							jsonObject = jsonObject.getJSONObject(
									"GetScheduleEmployeeResult").getJSONObject(
									"GetScheduleEmployee");
							if (jsonObject.has("ScheduleType")) {

								// Outside-work requests show the type with the parentheses
								// removed, so "A(B)" becomes "AB". Vacations show "Vacation" with
								// the raw type appended, without a space.
								if (bundle.getString("Work")
										.equalsIgnoreCase("OutsideWork")) {
									String strScheduleType = jsonObject
											.getString("ScheduleType").replace(
													"(", "");
									strScheduleType = strScheduleType.replace(
											")", "");
									txtAttendanceType.setText(strScheduleType);
								} else {
									txtAttendanceType
											.setText("Vacation"
													+ jsonObject
															.getString("ScheduleType"));
								}
							}
							if (jsonObject.has("Reason")) {
								reason.setText(jsonObject.getString("Reason"));
							}
							if (jsonObject.has("Name")) {
								txtEmployeeApply.setText(jsonObject
										.getString("Name"));
							}
							// Start and end times arrive in 24-hour UTC and are converted to local
							// 24-hour text. The row's visibility set here is then overridden by
							// the type check below.
							if (jsonObject.has("InTime")) {
								linTimeRequired.setVisibility(View.VISIBLE);

								txtTimeRequiredStart.setText(SmartSuperActivity.convert24UTCToLocal24(jsonObject
										.getString("InTime")));
							} else if (!jsonObject.has("InTime")) {
								linTimeRequired.setVisibility(View.GONE);
							}
							if (jsonObject.has("OutTime")) {
								txtTimeRequiredEnd.setText(SmartSuperActivity.convert24UTCToLocal24(jsonObject
										.getString("OutTime")));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {

					String strScheduleType = jsonObject
							.getString("ScheduleType");

					// The four all-day or outside-work types hide the required-time row; every
					// other type shows it.
					if (strScheduleType
							.equalsIgnoreCase(getString(R.string.leavetypeoutsidework))
							|| strScheduleType
									.equalsIgnoreCase(getString(R.string.leavetypepaidallday))
							|| strScheduleType
									.equalsIgnoreCase(getString(R.string.leavetypeunpaidallday))
							|| strScheduleType
									.equalsIgnoreCase(getString(R.string.leavetypepaidspecial)))
						linTimeRequired.setVisibility(View.GONE);
					else
						linTimeRequired.setVisibility(View.VISIBLE);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// call present month calendar
				callWSForGetMonthlyData(
						Calendar.getInstance().get(Calendar.MONTH) + 1 + "",
						Calendar.getInstance().get(Calendar.YEAR) + "");
			} else if (method.equalsIgnoreCase("GetScheduleMonthalyTimeCard")) {
				// Each reply appends into the lists that callWSForGetMonthlyData just reset.
				// scheduleCalendars is created only in onCreateView and is never reset there, so
				// its items build up across months.
				JSONObject jsonObject;
				JSONArray jsonArray;
				jsonObject = new JSONObject();
				jsonArray = new JSONArray();
				try {
					jsonObject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetScheduleMonthalyTimeCardResponse");
					// The empty-string test runs before any nested lookup, so a month with no
					// entries leaves the calendar untouched.
					if (!jsonObject.getString("GetScheduleMonthalyTimeCardResult").equals(""))
					{
						// A single day arrives as a JSONObject and several days as a JSONArray.
						// Both paths store the same four fields per day and build one
						// ScheduleCalendar with the date reduced to YYYY-MM-DD.
						if (jsonObject
								.getJSONObject("GetScheduleMonthalyTimeCardResult")
								.get("ScheduleMonthalyTimeCard") instanceof JSONObject) {

							jsonObject = jsonObject
									.getJSONObject("GetScheduleMonthalyTimeCardResult")
									.getJSONObject("ScheduleMonthalyTimeCard");
							date = iso8601.parse(jsonObject
									.getString("CurrentDate"));
							alistDate.add(date);
							alistOutside.add(jsonObject.getString("Outside"));
							alistVacation
									.add(jsonObject.getString("Vacation"));
							alistIsHoliday.add(jsonObject
									.getString("IsHoliday"));

							ScheduleCalendar itemSchedule = new ScheduleCalendar();
							String currentDate = new DateTime(
									jsonObject.getString("CurrentDate"))
									.format("YYYY-MM-DD");
							itemSchedule.setDate(currentDate);
							itemSchedule.setOutSide(jsonObject
									.getString("Outside"));
							itemSchedule.setVacation(jsonObject
									.getString("Vacation"));
							scheduleCalendars.add(itemSchedule);

						} else {

							jsonArray = jsonObject
									.getJSONObject(
											"GetScheduleMonthalyTimeCardResult")
									.getJSONArray("ScheduleMonthalyTimeCard");
							for (int count = 0; count < jsonArray.length(); count++) {
								date = iso8601.parse(jsonArray.getJSONObject(
										count).getString("CurrentDate"));
								alistDate.add(date);
								alistOutside.add(jsonArray.getJSONObject(count)
										.getString("Outside"));
								alistVacation.add(jsonArray.getJSONObject(count)
										.getString("Vacation"));
								alistIsHoliday.add(jsonArray.getJSONObject(
										count).getString("IsHoliday"));

								ScheduleCalendar itemSchedule = new ScheduleCalendar();
								String currentDate = new DateTime(
										jsonArray.getJSONObject(count)
												.getString("CurrentDate"))
										.format("YYYY-MM-DD");
								itemSchedule.setDate(currentDate);

								itemSchedule.setOutSide(jsonArray
										.getJSONObject(count).getString(
												"Outside"));
								itemSchedule.setVacation(jsonArray
										.getJSONObject(count).getString(
												"Vacation"));
								scheduleCalendars.add(itemSchedule);
							}

						}

						// The index walks alistDate and alistIsHoliday together, which stay the
						// same length because every day adds one entry to each.
						for (int i = 0; i < alistDate.size(); i++) {

							// Clears the previous month's text colors once, on the first entry,
							// before any holiday is recolored. With no entries it is never
							// reached.
							if (i == 0) {
								caldroidFragment.clearTextColorForDateTimeMap();
							}

							Log.e("asf", "" + alistIsHoliday.get(i).toString());

							// Only the string "true" (any case) marks a holiday, shown with the
							// colour_C04848 text color.
							if (alistIsHoliday.get(i).equalsIgnoreCase("true")) {
								caldroidFragment
										.setTextColorForDate(
												R.color.colour_C04848,
												alistDate.get(i));

							}
						}
						// Hands over the accumulated schedule items and redraws, so the colors and
						// markers just set become visible.
						caldroidFragment
								.setScheduleCalendars(scheduleCalendars);

						caldroidFragment.refreshView();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// For finished cancellations, the status label becomes "Requested by" and an extra
			// "Accepted by" or "Rejected by" line appears. The profile name and "Admin" are placed
			// as requester and actor depending on isAdmin. The profile name is filled only after
			// the GetEmployeeStatusRecord reply.
			if (status.equalsIgnoreCase("CancellationRequest Accepted")) {
				linRejectedBy.setVisibility(View.VISIBLE);
				txtRejectedBy.setText("Accepted by");
				txtStatus.setText("Requested by");
				txtPositionApply.setVisibility(View.GONE);
				if (bundle.getString("isAdmin").equalsIgnoreCase("true")) {
					txtEmployeeApply.setText(txtEmployeeName.getText()
							.toString());
					txtRejectedByEmployeeNameApply.setText("Admin");

				} else {
					txtRejectedByEmployeeNameApply.setText(txtEmployeeName
							.getText().toString());
					txtEmployeeApply.setText("Admin");
				}
			} else if (status
					.equalsIgnoreCase("CancellationRequest Rejected")) {
				linRejectedBy.setVisibility(View.VISIBLE);
				txtRejectedBy.setText("Rejected by");
				txtStatus.setText("Requested by");
				txtPositionApply.setVisibility(View.GONE);
				if (bundle.getString("isAdmin").equalsIgnoreCase("true")) {
					txtEmployeeApply.setText(txtEmployeeName.getText()
							.toString());
					txtRejectedByEmployeeNameApply.setText("Admin");

				} else {
					txtRejectedByEmployeeNameApply.setText(txtEmployeeName
							.getText().toString());
					txtEmployeeApply.setText("Admin");
				}
			} else {
				// Every other status keeps the acting-person line hidden.
				linRejectedBy.setVisibility(View.GONE);
			}
		}
	}

	String status, scheduleId;

	/**
	 * Localizes the message and the yes and no labels before building the dialog. Yes dismisses
	 * and sends the cancel status; No only dismisses.
	 */
	public void AlertDialog(String message) {
		String localisationText = "", positive = "", negative = "";
		localisationText = MainActivityEmployee
				.getLocalisationText(message);
		positive = MainActivityEmployee
				.getLocalisationText(getString(R.string.yes));
		negative = MainActivityEmployee
				.getLocalisationText(getString(R.string.no));

		AlertDialog.Builder builderDialog = new AlertDialog.Builder(getActivity());
		builderDialog.setMessage(localisationText);
		builderDialog.setPositiveButton(positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						toCallCancelWebservice();
					}
				});

		builderDialog.setNegativeButton(negative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builderDialog.show();
	}

	/**
	 * Sends SetScheduleStatus with the status "cancel" and no isAdmin property. The reply goes
	 * through the SetScheduleStatus branch of jsonResponse, which leaves the screen on success.
	 */
	void toCallCancelWebservice() {
		request = new SoapObject("", "tem:SetScheduleStatus");
		request.addProperty("tem:serviceScheduleId", scheduleId);
		request.addProperty("tem:status", "cancel");
		handler.callWebservice(request, "SetScheduleStatus");
	}

	TextView txtStatus, txtEmployeeApply,
			txtPositionApply, txtRejectedByEmployeeNameApply, txtHeaderDate,
			txtRejectedByPositionApply;

	TextView reason;
	/**
	 * Items for the calendar's schedule markers, filled from monthly time card replies and passed
	 * to the calendar after each one.
	 */
	private ArrayList<ScheduleCalendar> scheduleCalendars;
	TextView txtAttendanceType;

	TextView txtTimeRequiredStart, txtTimeRequiredEnd;
	LinearLayout linAttendanceTime, linTimeRequired, linRejectedBy;
	TextView txtRejectedBy;

	@Override
	public void selectedTime(String time, String timeSet,
			String strFieldName) {
	}

	/**
	 * Resets the four per-day lists and then requests one month's time card for the stored
	 * company. month is one-based, for example "3" for March.
	 */
	public void callWSForGetMonthlyData(String month, String year) {
		alistOutside = new ArrayList<String>();
		alistDate = new ArrayList<Date>();
		alistVacation = new ArrayList<String>();
		alistIsHoliday = new ArrayList<String>();
		request = new SoapObject("", "tem:GetScheduleMonthalyTimeCard");
		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(getActivity()));
		request.addProperty("tem:month", month);
		request.addProperty("tem:year", year);
		handler.callWebservice(request, "GetScheduleMonthalyTimeCard");
		// Set after the first request, so from then on calendar month changes fetch their own
		// data.
		flag = true;
	}
}
