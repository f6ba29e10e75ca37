/*
 * Shows one employee's service-record request (attendance type, date, status and vacation totals)
 * beside a month calendar, and lets the viewer accept, reject or cancel it through SOAP calls. The
 * fragment's arguments Bundle supplies the request fields. onCreateView inflates the layout and
 * attaches the calendar; onStart then binds the views, sends the first web call and registers the
 * listeners. Replies arrive in jsonResponse, which chains GetEmployeeStatusRecord into
 * GetServiceRecordDetail, both filling the same profile views, while a successful
 * SetServiceRecordStatus closes the screen.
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
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.SimpleCalendarCustomFragment;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class StatusOfVacation extends SmartFragment implements SOAPHandler.WebserviceResponse,View.OnClickListener {
	LinearLayout parentLayout;
	View view;
	Bundle  bundle;
	SimpleDateFormat formatter;
	private ImageView backbutton;
	private CaldroidFragment dialogCaldroidFragment;
	Button btnAccept,btnReject,btnCancel;
	String status,attendancetype,scheduleId,isAdmin;
	LinearLayout linAttendanceTime;
	TextView txtEmployeeApply,txtPositionApply,txtAttendanceTime,txtAttendanceType,txtHeaderDate,txtEmployeeName,txtPosition,txtStatus,txtUsedPaidVacationValue,txtPeriodOfServiceOfValue,txtUsedUnpaidVacationValue;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Static, so one handler is shared by every instance of this fragment; prepareView replaces it
	 * on each onStart and points its callback at the current instance.
	 */
	static SOAPHandler handler;
	CircleImageView imgProfileImage;
	/**
	 * Holds the most recently built SOAP request; each call site overwrites it before handing it
	 * to handler.
	 */
	SoapObject request=null;	

	public CaldroidFragment caldroidFragment;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.requesttoeditservicerecord, container, false);

		// A new calendar fragment is built each time; on recreation it takes the state that
		// onSaveInstanceState stored under the same key instead of fresh arguments.
		caldroidFragment = new SimpleCalendarCustomFragment();
		// Setup arguments
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month the calendar
			// expects, e.g. March is 2 and is stored as 3.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);

			caldroidFragment.setArguments(args);
		}

		// Attach the calendar to this fragment
		FragmentTransaction t = this.getChildFragmentManager().beginTransaction();
		// replace swaps out any fragment already in the calendar1 container, so a rebuilt view
		// never holds two calendars.
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		return view;		
	}
	@Override
	public void onStart() {
		super.onStart();
		// The order matters: prepareView reads bundle and views set up by initComponents, and
		// setActionListener needs the buttons. Because onStart runs on every return to the
		// foreground, the first web call is sent again each time.
		initComponents();
		prepareView();
		setActionListener();
	}

	/**
	 * Intializing the class variables with their respected UI components
	 * 
	 */
	private void initComponents() {
		// The arguments must carry "status", "isadmin" and "attendancetype"; if one is missing,
		// getString returns null and the equalsIgnoreCase calls here and in prepareView throw
		// NullPointerException.
		bundle=getArguments();
		parentLayout=(LinearLayout)view.findViewById(R.id.parentlayout);
		txtHeaderDate=(TextView)view.findViewById(R.id.requesttoeditservicerecord_tv_header);
		txtAttendanceType=(TextView)view.findViewById(R.id.attendancetype);
		formatter = new SimpleDateFormat("yyyy.MM.dd");
		backbutton=(ImageView)view.findViewById(R.id.backbutton);		
		isAdmin=bundle.getString("isadmin");
		linAttendanceTime=(LinearLayout)view.findViewById(R.id.linattendancetime);
		linAttendanceTime.setVisibility(View.VISIBLE);
		txtAttendanceType.setText(bundle.getString("scheduletype"));
		txtAttendanceTime=(TextView)view.findViewById(R.id.attendancetime);
		txtHeaderDate.setText(bundle.getString("date"));
		btnAccept=(Button)view.findViewById(R.id.btnAccept);
		btnReject=(Button)view.findViewById(R.id.requesttoeditservicerecord_btn_reject);
		btnCancel=(Button)view.findViewById(R.id.requesttoeditservicerecord_btn_cancel);
		txtPeriodOfServiceOfValue=(TextView)view.findViewById(R.id.txtperiodofservicevalue);
		txtUsedUnpaidVacationValue=(TextView)view.findViewById(R.id.txtusedunpaidvacationvalue);
		txtUsedPaidVacationValue=(TextView)view.findViewById(R.id.usedpaidvacationvalue);
		txtStatus=(TextView)view.findViewById(R.id.status);         
		txtPosition=(TextView)view.findViewById(R.id.position);
		txtEmployeeName=(TextView)view.findViewById(R.id.employeename);  	
		// "Requested" gets " from" appended and every other status gets " by", e.g. "Accepted by".
		if (bundle.getString("status").equalsIgnoreCase("Requested")) 
		{
			txtStatus.setText(bundle.getString("status")+" from");
		}
		else
		{
			txtStatus.setText(bundle.getString("status")+" by");
		}
		txtPosition.setText(bundle.getString("jobtitle"));
		txtEmployeeName.setText(bundle.getString("EmployeeName"));
		txtAttendanceType.setText(bundle.getString("scheduletype"));
		txtPositionApply=(TextView)view.findViewById(R.id.positionappply);
		txtEmployeeApply=(TextView)view.findViewById(R.id.employeenameappply);
		txtPositionApply.setText(bundle.getString("jobtitle"));
		txtEmployeeApply.setText(bundle.getString("EmployeeName"));
	}

	/**
	 * Setting the resources to their respected UI components
	 * 
	 */
	private void prepareView() {
		// Setting the callback to this routes every reply, tagged with its method name, to
		// jsonResponse.
		handler=new SOAPHandler(getActivity());
		handler.setCallBack(this);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(com.caldroid.R.drawable.ic_launcher)
		.showImageOnFail(com.caldroid.R.drawable.ic_launcher)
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
		imgProfileImage = (CircleImageView)view.findViewById(R.id.requesttoeditservicerecord_iv_profileimage);
		status=bundle.getString("status");
		scheduleId=bundle.getString("scheduleid");    	
		attendancetype=bundle.getString("attendancetype");
		// The three listed types are shown as they are; any other value is prefixed with
		// "Vacation" with no space, e.g. "Paid" becomes "VacationPaid".
		if (attendancetype.equalsIgnoreCase("Outside Work")||attendancetype.equalsIgnoreCase("Lateness")||attendancetype.equalsIgnoreCase("absence")) {
			txtAttendanceType.setText(attendancetype);
		}
		else{
			txtAttendanceType.setText("Vacation"+attendancetype);
		}
		
		// Replaces the "date" text set in initComponents with the "datetoedit" value.
		txtHeaderDate.setText(bundle.getString("datetoedit"));
		// Button visibility changes only for the EMPLOYEE role; for any other role the layout's
		// own visibility stays.
		if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")) 
		{
			// && binds tighter than ||, so this reads Accepted, or (Requested and isadmin
			// "false"), or Rejected. A Requested record with isadmin "true" therefore shows Accept
			// and Reject, and with "false" shows only Cancel.
			if (status.equalsIgnoreCase("Accepted")||status.equalsIgnoreCase("Requested")&&isAdmin.equalsIgnoreCase("false")||status.equalsIgnoreCase("Rejected"))
			{
				btnAccept.setVisibility(View.GONE);
				btnReject.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
			}
			else
			{
				btnAccept.setVisibility(View.VISIBLE);
				btnReject.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
			}
			
		}
		// The namespace is empty and the tem: prefix is written into each name; the second
		// argument to callWebservice is the tag jsonResponse dispatches on.
		request=new SoapObject("", "tem:GetEmployeeStatusRecord");
		request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
		handler.callWebservice(request, "GetEmployeeStatusRecord");
		
		// Enlarge the touch area of the back button
		final View expandTouchView = (View) backbutton.getParent();
		// Posting defers the work until after layout, because getHitRect returns an empty
		// rectangle before the button has been measured and placed.
		expandTouchView.post(new Runnable() {
			public void run() {
				Rect backbuttonRect = new Rect();
				backbutton.getHitRect(backbuttonRect);
				// Grows the hit area by 80 pixels on every side, so a 40 by 40 button becomes 200
				// by 200; the parent forwards touches inside that rectangle to the button.
				backbuttonRect.top -= 80;
				backbuttonRect.left -= 80;
				backbuttonRect.bottom += 80;
				backbuttonRect.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(
						backbuttonRect, backbutton));
			}
		});
		
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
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
		backbutton.setOnClickListener(this);

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Each calendar is saved under its own key, the main one matching the key read in
		// onCreateView; the null checks skip a calendar that was not created.
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	/**
	 * Each date comes from a fresh Calendar, so the blue date is 18 days before now and the green
	 * date 16 days after, both with white text.
	 */
	private void setCustomResourceForDates() {
		Calendar cal = Calendar.getInstance();

		// 18 days ago
		cal.add(Calendar.DATE, -18);
		Date blueDate = cal.getTime();

		// 16 days ahead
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

	@Override
	public void onClick(View view) {
		// Only one branch can match because a click comes from a single view; the back button pops
		// this fragment's own back stack.
		if (view==backbutton)
			getFragmentManager().popBackStack();
		if (view==btnAccept)
		{
			SettingRequest("accepted");
		}
		if (view==btnReject)
		{
			SettingRequest("rejected");
		}
		if (view==btnCancel)
		{
			// Cancel is only sent after the user confirms with OK in the dialog.
			AlertDialog("Do you really want to cancel the request");
		}


	}
	/**
	 * The parameter shadows the status field, so the lowercase value passed in ("accepted" or
	 * "rejected") is what gets sent, not the status read from the arguments.
	 */
	private void SettingRequest(String status) {
		request=new SoapObject("", "tem:SetServiceRecordStatus");
		request.addProperty("tem:serviceRecordId", scheduleId);
		request.addProperty("tem:editedAttendanceType",attendancetype);
		// The shown attendance time is trimmed and passed through convert24LocalTo24UTC before
		// sending.
		request.addProperty("tem:editedAttendanceTime",SmartSuperActivity.convert24LocalTo24UTC(txtAttendanceTime.getText().toString().trim()));
		request.addProperty("tem:status", status);
		// When this check matches "EMPLOYEE", updatedBy is "0" and createdBy is "1"; otherwise the
		// two flags are swapped.
		if (DataAccessManager.getInitialEmployeeCompanyName(getActivity()).equalsIgnoreCase("EMPLOYEE")) {
			request.addProperty("tem:updatedBy", "0");
			request.addProperty("tem:createdBy", "1");
		}
		else
		{
			request.addProperty("tem:updatedBy", "1");
			request.addProperty("tem:createdBy", "0");
		}
		handler.callWebservice(request, "SetServiceRecordStatus");
	}
	/**
	 * Dispatches on the method tag given to callWebservice; a null response is ignored.
	 */
	@Override
	public void jsonResponse(JSONObject response, String method) {

		if(response!=null)
		{
			if (method.equalsIgnoreCase("SetServiceRecordStatus"))
			{
				try {
					// Reads soap:Envelope, then soap:Body, then the response and its result
					// string; only "true", in any case, pops the back stack, and any other result
					// leaves the screen open.
					String resultt=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("SetServiceRecordStatusResponse").getString("SetServiceRecordStatusResult");
					
					if (resultt.equalsIgnoreCase("true")) {
						FragmentManager manager=getActivity().getSupportFragmentManager();
						manager.popBackStack();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			else if (method.equalsIgnoreCase("GetEmployeeStatusRecord")) {
				// An empty-string result means there is no record. A single record object fills
				// the profile views.
				JSONObject object=new JSONObject();
				try {
						object=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetEmployeeStatusRecordResponse");
						
						if (!object.get("GetEmployeeStatusRecordResult").equals(""))
						{
							if(object.getJSONObject("GetEmployeeStatusRecordResult").get("EmployeeStatusRecord") instanceof JSONObject) 
							{
								txtEmployeeName.setText(object.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("EmployeeName"));
								txtPosition.setText(object.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("jobtitle"));
								txtPeriodOfServiceOfValue.setText(object.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("Month"));
								txtUsedPaidVacationValue.setText(object.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("UsedPaidVacation"));
								txtUsedUnpaidVacationValue.setText(object.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("UsedUnPaidVacation"));
								// ProfilePhoto is a path appended to a fixed base address before
								// the loader fetches it into the circular image view.
								imageLoader.displayImage("http://images.example"+object.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("ProfilePhoto"), imgProfileImage);
								}
							else
							{
								JSONArray schedule=new JSONArray();
								schedule=object.getJSONObject("GetEmployeeStatusRecordResult").getJSONArray("EmployeeStatusRecord");
							}
						}
						
						// The detail request follows whether or not the status record was empty,
						// so the two calls always run in this order and the detail values
						// overwrite the status-record ones. A JSON exception above skips this
						// call.
						request=new SoapObject("", "tem:GetServiceRecordDetail");
						request.addProperty("tem:serviceRecordId", scheduleId);
						handler.callWebservice(request, "GetServiceRecordDetail");
					}
					catch (Exception e) {
						e.printStackTrace();
					}

			}
			else if (method.equalsIgnoreCase("GetServiceRecordDetail")) {
				JSONObject object=new JSONObject();
				try {
						object=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetServiceRecordDetailResponse");
						
						if (!object.get("GetServiceRecordDetailResult").equals(""))
						{
							if(object.getJSONObject("GetServiceRecordDetailResult").get("ServiceRecordDetail") instanceof JSONObject) 
							{
								txtEmployeeName.setText(object.getJSONObject("GetServiceRecordDetailResult").getJSONObject("ServiceRecordDetail").getString("EmployeeName"));
								txtPosition.setText(object.getJSONObject("GetServiceRecordDetailResult").getJSONObject("ServiceRecordDetail").getString("jobtitle"));
								// Unlike the status record, the detail reply's month count is
								// shown with a unit, e.g. "14" becomes "14 months".
								txtPeriodOfServiceOfValue.setText(object.getJSONObject("GetServiceRecordDetailResult").getJSONObject("ServiceRecordDetail").getString("Month")+" "+"months");
								txtUsedPaidVacationValue.setText(object.getJSONObject("GetServiceRecordDetailResult").getJSONObject("ServiceRecordDetail").getString("UsedPaidVacation"));
								txtUsedUnpaidVacationValue.setText(object.getJSONObject("GetServiceRecordDetailResult").getJSONObject("ServiceRecordDetail").getString("UsedUnPaidVacation"));
								imageLoader.displayImage("http://images.example"+object.getJSONObject("GetServiceRecordDetailResult").getJSONObject("ServiceRecordDetail").getString("ProfilePhoto"), imgProfileImage);
							}
							else
							{
								JSONArray schedule=new JSONArray();
								schedule=object.getJSONObject("GetServiceRecordDetailResult").getJSONArray("ServiceRecordDetail");
							}
						}
							
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				
			}

		}

	}
	/**
	 * OK sends SetServiceRecordStatus with status "cancel" and without the updatedBy and createdBy
	 * flags. Its reply goes through the same branch of jsonResponse, so a "true" result closes the
	 * screen. The negative button only dismisses the dialog.
	 */
	public void AlertDialog(String message) 
	{

		AlertDialog.Builder builderDialog = new AlertDialog.Builder(getActivity());
		builderDialog.setMessage(message);
		builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				request = new SoapObject("",
						"tem:SetServiceRecordStatus");
				request.addProperty("tem:serviceRecordId", scheduleId);
				request.addProperty("tem:editedAttendanceType", attendancetype);
				request.addProperty("tem:editedAttendanceTime",
						SmartSuperActivity.convert24LocalTo24UTC(txtAttendanceTime.getText().toString().trim()));
				request.addProperty("tem:status", "cancel");
				handler.callWebservice(request, "SetServiceRecordStatus");
			}

		});
		builderDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				

			}
		});

		builderDialog.show();

	}


}
