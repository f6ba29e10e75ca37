/*
 * Edits one employee group's weekly working hours. Seven range bars, Monday to Sunday, each hold a
 * punch-in thumb and a punch-out thumb on a 36-hour track of 30-minute ticks, and a day-type
 * chooser marks each day as full, biweekly or non-working. On start the fragment reads the group
 * from its arguments and lists that group's employees from the GetGroupDetailWithEmployee SOAP
 * reply. For a saved group (id other than "0") it then loads the stored days with GetWorkDay,
 * converting their UTC times to local ones. Done converts every bar back to UTC, checks adjacent
 * working days for a clash and sends SetAllWorkingDay, while Delete sends DeleteGroup. Every reply
 * comes back through jsonResponse, keyed by method name, and the static handler, request, employee
 * lists and currentRef are shared with the static fetch method.
 */
package com.cyvivex.HelloOffice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.HelloOffice.reusables.Time24HourValidator;
import com.bravinix.HelloOffice.reusables.TmPicker24Hour;
import com.bravinix.rangebarbasicgroupedit.RangeBar;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own click, SOAP-reply and range-bar listener, so every callback lands in this one
 * instance. Callbacks tell their source apart by comparing the view or bar by reference, or by the
 * thumb tag.
 */
public class BasicGroupEdit extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse,
		RangeBar.OnTouchMove, RangeBar.OnTouchRelease, RangeBar.OnRangeBarChangeListener, RangeBar.OnTouchStart
{

	/**
	 * Appended as the last comma-separated part of every day string sent by SetAllWorkingDay.
	 */
	static String basic = "Basic";
	View view, linTime;
	static EditText edtBasicGroup;
	Button btnSet, btnBack;
	ListView list;
	ArrayList<String> alistTypes;
	/**
	 * Static so callWSForGetGroupDetailWithEmployees can run without an instance; initComponents
	 * sets it on every start.
	 */
	static Context context;
	CustomAdapterGroupEdit adapterGroupEdit;
	/**
	 * Read by the static fetch method for the activity and as the reply callback, so it must be
	 * set before that method runs; a newer instance overwrites it.
	 */
	static BasicGroupEdit currentRef;
	int position;
	static TextView tvHeader;
	TextView txtPunch;
	Bundle bundle;
	/**
	 * Shared by every SOAP call in this class; replies go to whichever fragment last passed itself
	 * to setCallBack.
	 */
	static SOAPHandler handler;
	LayoutInflater inflater;
	LinearLayout linerLayout = null;
	static String biWeeklyType = "";
	static TextView tvNoEmployees;
	/**
	 * Index of the day whose chooser was last opened, 0 for Monday to 6 for Sunday. The chooser's
	 * option listeners read it at tap time, so it must match the day that opened the chooser.
	 */
	int currentPosition = 0;
	Dialog dialog;
	LinearLayout linUpper, linTimeUpper, linTimeLower;
	TextView tvTimeUpper, timeView, timeOfDayView, tvTimeLower,
			tvMon, tvTue, tvWed, tvThu, tvFri, tvSat, tvSun, tvTime;
	/**
	 * Only one of Done and Delete is visible at a time. Delete shows for a saved group with no
	 * edits; Done shows for a new group or once changeButton has marked an edit.
	 */
	static TextView tvDone;
	static TextView tvDelete;
	/**
	 * Minutes per range-bar tick. Every thumb index is multiplied by it to get minutes since
	 * midnight, e.g. index 18 gives 540, which is 09:00.
	 */
	private static int indicesthres = 30;
	/**
	 * Evaluates to (int)(22.5 × (60 / 30)) = 45, which is 22.5 hours counted in 30-minute ticks.
	 */
	public static int minThres = (int) (22.5 * (60 / indicesthres));
	RangeBar rangebarMon, rangebarTue, rangebarWed, rangebarThu, rangebarFri,
			rangebarSat, rangebarSun;
	RelativeLayout relMon, relTue, relWed, relThu, relFri, relSat, relSun, rel;
	Time24HourValidator validator;
	TmPicker24Hour picker;
	/**
	 * Stays "0" until a GetWorkDay reply supplies the id of its first entry; it is sent back as
	 * workDayId when saving.
	 */
	String workingDayId = "0";
	/**
	 * "0" marks a group that has not been saved yet. prepareView, the Set button and the
	 * GetWorkDay fetch all branch on it.
	 */
	String groupId = "0";
	DateTime dateTime;
	/**
	 * Punch-in and punch-out in minutes, captured in touchStart, so the release dialog's Cancel
	 * can put the bar back.
	 */
	int tempLowerIndex, tempUpperIndex;
	String tempTime = "";
	/**
	 * One day type per weekday, index 0 for Monday to 6 for Sunday. Each value is "Fullday",
	 * "Biweekly" or "NonWorkingday" and is written into that day's saved string.
	 */
	ArrayList<String> dayDetail;
	LinearLayout linMove;
	LinearLayout parentLayout;
	/**
	 * Declaration order matches the day indices used elsewhere, MON 0 to SUN 6. The constant's
	 * name becomes the label on the chooser options.
	 */
	public static enum WeekDay {MON , TUE, WED, THU, FRI, SAT,SUN};
	RelativeLayout relativeLayout;
	RelativeLayout.LayoutParams params;
	JSONArray jsonArray;
	/**
	 * Parallel lists with one entry per employee of this group. They are filled from the
	 * GetGroupDetailWithEmployee reply and read by position in the adapter, so all five keep the
	 * same length.
	 */
	static ArrayList<String> alistEmployeeName, alistJobTitle, alistEmployeeId,
			alistGroupId, alistGroupName;

	static Drawable drawable;

	/**
	 * Shared by every call. Each action builds a fresh SoapObject here before handing it to the
	 * handler.
	 */
	static SoapObject request = null;
	static boolean isadded = false;

	/**
	 * Only inflates the layout. The views are looked up in onStart, so no field other than view is
	 * ready before then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.basicgroupedit, container, false);
		return view;
	}

	/**
	 * Runs on every start, including when coming back from the rename or members screens, so
	 * views, default times and the SOAP fetches are all redone each time. initComponents has to
	 * come first, because prepareView and setActionListener use the views and groupId it sets.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	/**
	 * Finds the views and resets every bar to the default week: Monday to Friday are full days
	 * from 09:00 to 18:00, Saturday and Sunday are non-working. It then reads GroupName, Position
	 * and GroupId from the arguments and starts the employee fetch, whose reply chain may replace
	 * these defaults.
	 */
	private void initComponents() {
		// Defaults line up with the bars set below: five full days followed by two non-working
		// days.
		dayDetail = new ArrayList<String>(7);
		for (int i = 0; i < 5; i++) {
			dayDetail.add("Fullday");
		}
		dayDetail.add("NonWorkingday");
		dayDetail.add("NonWorkingday");

		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);

		validator = new Time24HourValidator();
		txtPunch = (TextView) view.findViewById(R.id.txtPunch);

		linUpper = (LinearLayout) view
				.findViewById(R.id.basicgroupedit_lin_upper);
		linTimeUpper = (LinearLayout) view.findViewById(R.id.linTimeUpper);
		tvTimeUpper = (TextView) view.findViewById(R.id.timeUpper);

		linTimeLower = (LinearLayout) view.findViewById(R.id.linTimeLower);
		tvTimeLower = (TextView) view.findViewById(R.id.timeLower);

		rangebarMon = (RangeBar) view.findViewById(R.id.rangebarmon);
		rangebarTue = (RangeBar) view.findViewById(R.id.rangebartue);
		rangebarWed = (RangeBar) view.findViewById(R.id.rangebarwed);
		rangebarThu = (RangeBar) view.findViewById(R.id.rangebarthu);
		rangebarFri = (RangeBar) view.findViewById(R.id.rangebarfri);
		rangebarSat = (RangeBar) view.findViewById(R.id.rangebarsat);
		rangebarSun = (RangeBar) view.findViewById(R.id.rangebarsun);

		relMon = (RelativeLayout) view.findViewById(R.id.relmon);
		relTue = (RelativeLayout) view.findViewById(R.id.reltue);
		relWed = (RelativeLayout) view.findViewById(R.id.relwed);
		relThu = (RelativeLayout) view.findViewById(R.id.relthu);
		relFri = (RelativeLayout) view.findViewById(R.id.relfri);
		relSat = (RelativeLayout) view.findViewById(R.id.relsat);
		relSun = (RelativeLayout) view.findViewById(R.id.relsun);

		tvMon = (TextView) view.findViewById(R.id.tvmon);
		tvTue = (TextView) view.findViewById(R.id.tvtue);
		tvWed = (TextView) view.findViewById(R.id.tvwed);
		tvThu = (TextView) view.findViewById(R.id.tvthu);
		tvFri = (TextView) view.findViewById(R.id.tvfri);
		tvSat = (TextView) view.findViewById(R.id.tvsat);
		tvSun = (TextView) view.findViewById(R.id.tvsun);

		linMove = (LinearLayout) view
				.findViewById(R.id.listitemworkhourdays_lin_move);

		// Enabling first makes initialiseRangeBar take its enabled branch. There "09:00" and
		// "18:00" become indices 540 / 30 = 18 and 1080 / 30 = 36.
		rangebarMon.setEnabled(true);
		rangebarTue.setEnabled(true);
		rangebarWed.setEnabled(true);
		rangebarThu.setEnabled(true);
		rangebarFri.setEnabled(true);
		initialiseRangeBar(rangebarMon, "09:00", "18:00");
		initialiseRangeBar(rangebarTue, "09:00", "18:00");
		initialiseRangeBar(rangebarWed, "09:00", "18:00");
		initialiseRangeBar(rangebarThu, "09:00", "18:00");
		initialiseRangeBar(rangebarFri, "09:00", "18:00");

		// Whatever state the layout gave Saturday and Sunday, disableSlider then forces both off
		// and reinitialises them as disabled.
		initialiseRangeBar(rangebarSat, "00:00", "00:00");
		initialiseRangeBar(rangebarSun, "00:00", "00:00");

		disableSlider(5);
		disableSlider(6);
		// Besides colouring the labels, these calls write the same types into dayDetail, so the
		// two stay in step.
		setWeekDayColour(tvMon, "Fullday", 0);
		setWeekDayColour(tvTue, "Fullday", 1);
		setWeekDayColour(tvWed, "Fullday", 2);
		setWeekDayColour(tvThu, "Fullday", 3);
		setWeekDayColour(tvFri, "Fullday", 4);
		setWeekDayColour(tvSat, "NonWorkingday", 5);
		setWeekDayColour(tvSun, "NonWorkingday", 6);

		alistTypes = new ArrayList<String>();
		bundle = getArguments();
		// context and currentRef are static and must be set before
		// callWSForGetGroupDetailWithEmployees runs below.
		context = getActivity();
		inflater = getActivity().getLayoutInflater();
		currentRef = this;
		picker = new TmPicker24Hour(getActivity());

		tvNoEmployees = (TextView) view
				.findViewById(R.id.basicgroupedit_tv_noemployeesareassigned);
		edtBasicGroup = (EditText) view
				.findViewById(R.id.basicgroupedit_edt_groupname);
		btnSet = (Button) view.findViewById(R.id.basicgroupedit_btn_set);
		btnBack = (Button) view.findViewById(R.id.basicgroupedit_iv_back);
		tvHeader = (TextView) view.findViewById(R.id.basicgroupedit_tv_header);
		tvDelete = (TextView) view
				.findViewById(R.id.basicgroupedit_txt_delete);
		tvDone = (TextView) view.findViewById(R.id.basicgroupedit_txt_done);

		// Without arguments groupId stays "0", so the screen treats the group as new.
		if (bundle != null) {
			tvHeader.setText(bundle.getString("GroupName"));
			edtBasicGroup.setText(bundle.getString("GroupName"));
			position = bundle.getInt("Position");
			groupId = bundle.getString("GroupId");
		}
		// A new handler is made on every start, and setCallBack routes its replies to this
		// fragment's jsonResponse.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		callWSForGetGroupDetailWithEmployees();
		inflater = getActivity().getLayoutInflater();
		list = (ListView) view.findViewById(R.id.basicgroupedit_lst_List);
	}

	/**
	 * Chooses between Delete and Done from groupId, widens the back button's tap area, and passes
	 * the root layout to getAllChildren.
	 */
	private void prepareView() {
		if(groupId.equalsIgnoreCase("0")){
			// this is the creating of new group
			changeButton();
		}else {
			tvDelete.setVisibility(View.VISIBLE);
			tvDone.setVisibility(View.GONE);
			
		}

		// enlarge the touch area of the back button
		View expandTouchView = (View) btnBack.getParent();
        // Posted so it runs after layout, when getHitRect returns the button's real bounds. The
        // rectangle grows by 80 pixels on each side, and the parent forwards any touch inside it
        // to the back button.
        expandTouchView.post(new Runnable() 
        {
            @Override
            public void run() 
            {
                Rect rect = new Rect();
                btnBack.getHitRect(rect);
                final int delta = 80;
                rect.top -= delta;
                rect.left -= delta;
                rect.bottom += delta;
                rect.right += delta;
                expandTouchView.setTouchDelegate(new TouchDelegate(rect, btnBack));
            }
        });
        
		getAllChildren(parentLayout);
	}

	/**
	 * Clears all five employee lists and asks for the company-wide group and employee data.
	 * jsonResponse keeps only the rows whose GroupName matches the name field. Being static, it
	 * depends on handler and currentRef having been set by initComponents.
	 */
	public static void callWSForGetGroupDetailWithEmployees() {
		alistGroupName = new ArrayList<String>();
		alistJobTitle = new ArrayList<String>();
		alistGroupId = new ArrayList<String>();
		alistEmployeeName = new ArrayList<String>();
		alistEmployeeId = new ArrayList<String>();

		// The request carries only the company id; filtering to this group happens when the reply
		// arrives.
		request = new SoapObject("", "tem:GetGroupDetailWithEmployee");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(currentRef.getActivity()));

		handler.setCallBack(currentRef);
		handler.callWebservice(request, "GetGroupDetailWithEmployee");
	}

	/**
	 * Registers this fragment as click listener for the name field, Done, Set, Delete, Back and
	 * the seven day columns, and as change listener for all seven bars. The bars' touch listeners
	 * were already set in initialiseRangeBar.
	 */
	private void setActionListener() {
		edtBasicGroup.setOnClickListener(this);
		tvDone.setOnClickListener(this);
		btnSet.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		relMon.setOnClickListener(this);
		relTue.setOnClickListener(this);
		relWed.setOnClickListener(this);
		relThu.setOnClickListener(this);
		relFri.setOnClickListener(this);
		relSat.setOnClickListener(this);
		relSun.setOnClickListener(this);

		rangebarFri.setOnRangeBarChangeListener(this);
		rangebarMon.setOnRangeBarChangeListener(this);
		rangebarSat.setOnRangeBarChangeListener(this);
		rangebarSun.setOnRangeBarChangeListener(this);
		rangebarThu.setOnRangeBarChangeListener(this);
		rangebarTue.setOnRangeBarChangeListener(this);
		rangebarWed.setOnRangeBarChangeListener(this);

		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Both down and up leave the parent free to intercept. The event is then passed to
				// the ListView and reported as consumed, so no later touch handler on the list
				// sees it.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}

		});

	}

	/**
	 * Dispatches on the identity of the clicked view. Done is the only branch that sends a save
	 * request, and every tap on a day column opens or closes the day-type chooser.
	 */
	@Override
	public void onClick(View v) {
		
		if (v == tvDone) {

			// Each day string has four comma-separated parts: punch-in and punch-out converted
			// from local to UTC, the day type from dayDetail, and "Basic". Throughout this class
			// the upper thumb is punch-in and the lower thumb is punch-out. Because toTime wraps
			// past 24 hours, a punch-out at index 60 (1800 minutes) is formatted as 06:00 before
			// conversion.
			String reqMonday = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarMon.getUpperIndex() * indicesthres)) + ", " + SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarMon.getLowerIndex() * indicesthres)) + ", " + dayDetail.get(0) + "," + " " + basic;

			String reqTuesday = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarTue.getUpperIndex() * indicesthres)) + ", " + SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarTue.getLowerIndex() * indicesthres)) + ", " + dayDetail.get(1) + "," + " " + basic;
			String timeH=""+rangebarTue.getUpperIndex();
			String timeM=""+rangebarTue.getLowerIndex();
			
			String reqWednesday = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarWed.getUpperIndex() * indicesthres)) + ", " + SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarWed.getLowerIndex() * indicesthres)) + ", " + dayDetail.get(2) + "," + " " + basic;
			timeH=""+rangebarWed.getUpperIndex();
			timeM=""+rangebarWed.getLowerIndex();
			
			String reqThursday = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarThu.getUpperIndex() * indicesthres)) + ", " + SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarThu.getLowerIndex() * indicesthres)) + ", " + dayDetail.get(3) + "," + " " + basic;
			timeH=""+rangebarThu.getUpperIndex();
			timeM=""+rangebarThu.getLowerIndex();
			
			String reqFriday = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarFri.getUpperIndex() * indicesthres)) + ", " + SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarFri.getLowerIndex() * indicesthres)) + ", " + dayDetail.get(4) + "," + " " + basic;
			timeH=""+rangebarFri.getUpperIndex();
			timeM=""+rangebarFri.getLowerIndex();
			
			String reqSaturday = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSat.getUpperIndex() * indicesthres)) + ", " + SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSat.getLowerIndex() * indicesthres)) + ", " + dayDetail.get(5) + "," + " " + basic;
			timeH=""+rangebarSat.getUpperIndex();
			timeM=""+rangebarSat.getLowerIndex();
			
			String reqSunday = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSun.getUpperIndex() * indicesthres)) + ", " + SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSun.getLowerIndex() * indicesthres)) + ", " + dayDetail.get(6) + "," + " " + basic;
			timeH=""+rangebarSun.getUpperIndex();
			timeM=""+rangebarSun.getLowerIndex();

			// Built before validation runs; if a check below fails, the request is left unsent.
			request = new SoapObject("", "tem:SetAllWorkingDay");
			
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
			request.addProperty("tem:groupName",
					tvHeader.getText().toString().trim());
			request.addProperty("tem:workDayId", workingDayId);

			// a punch out earlier than the punch in (in UTC) falls on the next day
			String monTimeLowerUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarMon.getLowerIndex() * indicesthres));
			String monTimeUpperUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarMon.getUpperIndex() * indicesthres));
			// Example with UTC equal to local time: a 22:00–06:00 shift gives lower 360 and upper
			// 1320, and 360 < 1320 sets the flag to "true". A 09:00–18:00 day gives 1080 < 540,
			// which is false.
			int monLowerUTC = toMinutes(monTimeLowerUTC);
			int monUpperUTC = toMinutes(monTimeUpperUTC);
			String reqMondayIsNextDayFlag = monLowerUTC < monUpperUTC ? "true" : "false";
			
			String tueTimeLowerUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarTue.getLowerIndex() * indicesthres));
			String tueTimeUpperUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarTue.getUpperIndex() * indicesthres));
			int tueLowerUTC = toMinutes(tueTimeLowerUTC);
			int tueUpperUTC = toMinutes(tueTimeUpperUTC);
			String reqTuesdayIsNextDayFlag = tueLowerUTC < tueUpperUTC ? "true" : "false";
			
			String wedTimeLowerUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarWed.getLowerIndex() * indicesthres));
			String wedTimeUpperUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarWed.getUpperIndex() * indicesthres));
			int wedLowerUTC = toMinutes(wedTimeLowerUTC);
			int wedUpperUTC = toMinutes(wedTimeUpperUTC);
			String reqWednesdayIsNextDayFlag = wedLowerUTC < wedUpperUTC ? "true" : "false";
			
			String thuTimeLowerUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarThu.getLowerIndex() * indicesthres));
			String thuTimeUpperUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarThu.getUpperIndex() * indicesthres));
			int thuLowerUTC = toMinutes(thuTimeLowerUTC);
			int thuUpperUTC = toMinutes(thuTimeUpperUTC);
			String reqThursdayIsNextDayFlag = thuLowerUTC < thuUpperUTC ? "true" : "false";
			
			String friTimeLowerUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarFri.getLowerIndex() * indicesthres));
			String friTimeUpperUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarFri.getUpperIndex() * indicesthres));
			int friLowerUTC = toMinutes(friTimeLowerUTC);
			int friUpperUTC = toMinutes(friTimeUpperUTC);
			String reqFridayIsNextDayFlag = friLowerUTC < friUpperUTC ? "true" : "false";
			
			String satTimeLowerUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSat.getLowerIndex() * indicesthres));
			String satTimeUpperUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSat.getUpperIndex() * indicesthres));
			int satLowerUTC = toMinutes(satTimeLowerUTC);
			int satUpperUTC = toMinutes(satTimeUpperUTC);
			String reqSaturdayIsNextDayFlag = satLowerUTC < satUpperUTC ? "true" : "false";
			
			String sunTimeLowerUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSun.getLowerIndex() * indicesthres));
			String sunTimeUpperUTC = SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSun.getUpperIndex() * indicesthres));
			int sunLowerUTC = toMinutes(sunTimeLowerUTC);
			int sunUpperUTC = toMinutes(sunTimeUpperUTC);
			String reqSundayIsNextDayFlag = sunLowerUTC < sunUpperUTC ? "true" : "false";

			Log.e("reqMonday", reqMonday);
			Log.e("reqTuesday", reqTuesday);
			Log.e("reqWednesday", reqWednesday);
			Log.e("reqThursday", reqThursday);
			Log.e("reqFriday", reqFriday);
			Log.e("reqSaturday", reqSaturday);
			Log.e("reqSunday", reqSunday);
			Log.e("reqMondayisNextDay", reqMondayIsNextDayFlag);
			Log.e("reqTuesdayisNextDay", reqTuesdayIsNextDayFlag);
			Log.e("reqWednesdayisNextDay", reqWednesdayIsNextDayFlag);
			Log.e("reqThursdayisNextDay", reqThursdayIsNextDayFlag);
			Log.e("reqFridayisNextDay", reqFridayIsNextDayFlag);
			Log.e("reqSaturdayisNextDay", reqSaturdayIsNextDayFlag);
			Log.e("reqSundayisNextDay", reqSundayIsNextDayFlag);
			
			request.addProperty("tem:MondayIsNextDay", reqMondayIsNextDayFlag);
			request.addProperty("tem:TuesdayIsNextDay", reqTuesdayIsNextDayFlag);
			request.addProperty("tem:WednesdayIsNextDay", reqWednesdayIsNextDayFlag);
			request.addProperty("tem:ThursdayIsNextDay", reqThursdayIsNextDayFlag);
			request.addProperty("tem:FridayIsNextDay", reqFridayIsNextDayFlag);
			request.addProperty("tem:SaturdayIsNextDay", reqSaturdayIsNextDayFlag);
			request.addProperty("tem:SundayIsNextDay", reqSundayIsNextDayFlag);
			
			request.addProperty("tem:monday", reqMonday);
			request.addProperty("tem:tuesday", reqTuesday);
			request.addProperty("tem:wednesday", reqWednesday);
			request.addProperty("tem:thursday", reqThursday);
			request.addProperty("tem:friday", reqFriday);
			request.addProperty("tem:saturday", reqSaturday);
			request.addProperty("tem:sunday", reqSunday);
			
			// Local minutes after toTime has wrapped, so lower < upper means that day's shift ends
			// after midnight.
			int monLower = toMinutes(toTime(rangebarMon.getLowerIndex() * indicesthres));
			int monUpper = toMinutes(toTime(rangebarMon.getUpperIndex() * indicesthres));
			int tueLower = toMinutes(toTime(rangebarTue.getLowerIndex() * indicesthres));
			int tueUpper = toMinutes(toTime(rangebarTue.getUpperIndex() * indicesthres));
			int wedLower = toMinutes(toTime(rangebarWed.getLowerIndex() * indicesthres));
			int wedUpper = toMinutes(toTime(rangebarWed.getUpperIndex() * indicesthres));
			int thuLower = toMinutes(toTime(rangebarThu.getLowerIndex() * indicesthres));
			int thuUpper = toMinutes(toTime(rangebarThu.getUpperIndex() * indicesthres));
			int friLower = toMinutes(toTime(rangebarFri.getLowerIndex() * indicesthres));
			int friUpper = toMinutes(toTime(rangebarFri.getUpperIndex() * indicesthres));
			int satLower = toMinutes(toTime(rangebarSat.getLowerIndex() * indicesthres));
			int satUpper = toMinutes(toTime(rangebarSat.getUpperIndex() * indicesthres));
			int sunLower = toMinutes(toTime(rangebarSun.getLowerIndex() * indicesthres));
			int sunUpper = toMinutes(toTime(rangebarSun.getUpperIndex() * indicesthres));
			
			// Pairs are checked from Monday→Tuesday through Sunday→Monday, and the chain stops at
			// the first failure, so only one message is shown. A pair fails only when both bars
			// are enabled, the first day's shift crosses midnight, and the next day's punch-in is
			// less than 29 minutes after that punch-out. Example: Monday 22:00–06:00 with Tuesday
			// in at 06:00 gives 360 < 389 and fails; Tuesday in at 06:30 gives 390 and passes.
			if (rangebarMon.isEnabled()
					&& rangebarTue.isEnabled()
					&& monLower < monUpper
					&& toMinutes(toTime(rangebarTue.getUpperIndex()
							* indicesthres)) < toMinutes(toTime(rangebarMon
							.getLowerIndex() * indicesthres)) + 29) {
				SmartSuperActivity
						.okDialog(getActivity(),
								"Punch in time of tuesday should be greater than punch out time of monday or there should be half an hour of gap of tuesday punch in and monday punch out.");
			} else if (rangebarTue.isEnabled()
					&& rangebarWed.isEnabled()
					&& tueLower < tueUpper
					&& toMinutes(toTime(rangebarWed.getUpperIndex()
							* indicesthres)) < toMinutes(toTime(rangebarTue
							.getLowerIndex() * indicesthres)) + 29) {
				SmartSuperActivity
						.okDialog(getActivity(),
								"Punch in time of wednesday should be greater than punch out time of tuesday or there should be half an hour of gap of wednesday punch in and tuesday punch out.");
			} else if (rangebarWed.isEnabled()
					&& rangebarThu.isEnabled()
					&& wedLower < wedUpper
					&& toMinutes(toTime(rangebarThu.getUpperIndex()
							* indicesthres)) < toMinutes(toTime(rangebarWed
							.getLowerIndex() * indicesthres)) + 29) {
				SmartSuperActivity
						.okDialog(getActivity(),
								"Punch in time of thursday should be greater than punch out time of wednesday or there should be half an hour of gap of thursday punch in and wednesday punch out.");
			} else if (rangebarThu.isEnabled()
					&& rangebarFri.isEnabled()
					&& thuLower < thuUpper
					&& toMinutes(toTime(rangebarFri.getUpperIndex()
							* indicesthres)) < toMinutes(toTime(rangebarThu
							.getLowerIndex() * indicesthres)) + 29) {
				SmartSuperActivity
						.okDialog(getActivity(),
								"Punch in time of friday should be greater than punch out time of thursday or there should be half an hour of gap of friday punch in and thursday punch out.");
			} else if (rangebarFri.isEnabled()
					&& rangebarSat.isEnabled()
					&& friLower < friUpper
					&& toMinutes(toTime(rangebarSat.getUpperIndex()
							* indicesthres)) < toMinutes(toTime(rangebarFri
							.getLowerIndex() * indicesthres)) + 29) {
				SmartSuperActivity
						.okDialog(getActivity(),
								"Punch in time of saturday should be greater than punch out time of friday or there should be half an hour of gap of saturday punch in and friday punch out.");
			} else if (rangebarSat.isEnabled()
					&& rangebarSun.isEnabled()
					&& satLower < satUpper
					&& toMinutes(toTime(rangebarSun.getUpperIndex()
							* indicesthres)) < toMinutes(toTime(rangebarSat
							.getLowerIndex() * indicesthres)) + 29) {
				SmartSuperActivity
						.okDialog(getActivity(),
								"Punch in time of sunday should be greater than punch out time of saturday or there should be half an hour of gap of sunday punch in and saturday punch out.");
			} else if (rangebarSun.isEnabled()
					&& rangebarMon.isEnabled()
					&& sunLower < sunUpper
					&& toMinutes(toTime(rangebarMon.getUpperIndex()
							* indicesthres)) < toMinutes(toTime(rangebarSun
							.getLowerIndex() * indicesthres)) + 29) {
				SmartSuperActivity
						.okDialog(getActivity(),
								"Punch in time of monday should be greater than punch out time of sunday or there should be half an hour of gap of monday punch in and sunday punch out.");
			} else {
				// Reached only when no pair fails; the reply is handled under SetAllWorkingDay in
				// jsonResponse.
				handler.callWebservice(request, "SetAllWorkingDay");
			}
		} else if (v == edtBasicGroup) {
			changeButton();
			if (!bundle.getString("GroupName").equals("Basic Group")) {
				Fragment fragment = new EditGroupName();
				// The bundle field is replaced by one that holds only GroupName for the rename
				// screen. The next onStart reads the fragment arguments again.
				bundle = new Bundle();
				bundle.putString("GroupName", tvHeader.getText().toString()
						.trim());
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, fragment).addToBackStack(null)
						.commit();
			} else {
				Toast.makeText(getActivity(), "Basic Group can not be renamed",
						Toast.LENGTH_LONG).show();
			}
		} else if (v == btnSet) {
			// Members can be set only for a saved group. ToGoBack "3" is put into this fragment's
			// own arguments bundle, and that same bundle becomes SetMembersForEachGroup's
			// arguments.
			if (!groupId.equalsIgnoreCase("0")) {
				bundle = getArguments();
				bundle.putString("ToGoBack", "3");
				Fragment fragment = new SetMembersForEachGroup();
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, fragment).addToBackStack(null)
						.commit();

				changeButton();

			} else {
				SmartSuperActivity
						.okDialog(getActivity(),
								"Please first add this group by clicking on done button and then set members in this group.");
			}
		} else if (v == btnBack) {
			getFragmentManager().popBackStack();
		} else if (v == tvDelete) {
			// Basic Group is matched ignoring case here. The group id sent is read from the bundle
			// field.
			if (!bundle.getString("GroupName").equalsIgnoreCase("Basic Group")) {
				request = new SoapObject("", "tem:DeleteGroup");
				request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
				request.addProperty("tem:groupId", bundle.getString("GroupId"));
				handler.callWebservice(request, "DeleteGroup");
			} else {
				SmartSuperActivity.okDialog(getActivity(),
						"Basic group cannot be  deleted");
			}

		} else if (v == relMon) {
			// Each column first marks an edit, then toggles the chooser. currentPosition is set
			// right after inflateLayout, before any chooser option can be tapped.
			changeButton();
			inflateLayout(v.getId(), WeekDay.MON);
			currentPosition = 0;
		} else if (v == relTue) {
			changeButton();
			inflateLayout(v.getId(), WeekDay.TUE);
			currentPosition = 1;
		} else if (v == relWed) {
			changeButton();
			inflateLayout(v.getId(), WeekDay.WED);
			currentPosition = 2;

		} else if (v == relThu) {
			changeButton();
			inflateLayout(v.getId(), WeekDay.THU);
			currentPosition = 3;

		} else if (v == relFri) {
			changeButton();
			inflateLayout(v.getId(), WeekDay.FRI);
			currentPosition = 4;

		} else if (v == relSat) {
			changeButton();
			inflateLayout(v.getId(), WeekDay.SAT);
			currentPosition = 5;

		} else if (v == relSun) {
			changeButton();
			inflateLayout(v.getId(), WeekDay.SUN);
			currentPosition = 6;
		}

	}

	/**
	 * Routes each reply by method name. Each branch walks soap:Envelope, then soap:Body, then the
	 * method's Response object. A null response is ignored, and a JSONException is only printed,
	 * so the screen stays as it was.
	 */
	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equals("GetGroupDetailWithEmployee")) {
				JSONObject jsonObject = new JSONObject();
				JSONArray jsonArray = null;
				// Prepared here so the GetWorkDay call at the end of this branch only has to add
				// the group id.
				request = new SoapObject("", "tem:GetWorkDay");
				try {
					jsonObject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetGroupDetailWithEmployeeResponse");
					// An empty-string result means no rows came back, so the list is hidden and
					// the empty message is shown.
					if (jsonObject.get("GetGroupDetailWithEmployeeResult")
							.equals("")) {
						// the group has no employee in it
						tvNoEmployees.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					} else {
						jsonObject = jsonObject
								.getJSONObject("GetGroupDetailWithEmployeeResult");
						// A single row arrives as an object and several rows as an array, so both
						// shapes are handled. In both, a row is kept only when its GroupName
						// matches the name field, ignoring case and surrounding spaces.
						if (jsonObject.get("GroupDetailWithEmployee") instanceof JSONObject) {
							jsonObject = jsonObject
									.getJSONObject("GroupDetailWithEmployee");
							if (jsonObject.getString("GroupName")
									.equalsIgnoreCase(
											edtBasicGroup.getText().toString()
													.trim())) {
								alistEmployeeId.add(jsonObject
										.getString("EmployeeId"));
								alistEmployeeName.add(jsonObject
										.getString("EmployeeName"));
								alistGroupId.add(jsonObject
										.getString("GroupId"));
								alistGroupName.add(jsonObject
										.getString("GroupName"));
								alistJobTitle.add(jsonObject
										.getString("JobTitle"));
							}

						} else {
							jsonArray = new JSONArray();
							jsonArray = jsonObject
									.getJSONArray("GroupDetailWithEmployee");
							for (int i = 0; i < jsonArray.length(); i++) {
								if (jsonArray
										.getJSONObject(i)
										.getString("GroupName")
										.equalsIgnoreCase(
												edtBasicGroup.getText()
														.toString().trim())) {
									alistEmployeeId.add(jsonArray
											.getJSONObject(i).getString(
													"EmployeeId"));
									alistEmployeeName.add(jsonArray
											.getJSONObject(i).getString(
													"EmployeeName"));
									alistGroupId.add(jsonArray.getJSONObject(i)
											.getString("GroupId"));
									alistGroupName.add(jsonArray.getJSONObject(i)
											.getString("GroupName"));
									alistJobTitle.add(jsonArray.getJSONObject(i)
											.getString("JobTitle"));
								}
							}

						}
						// show at most four employees until the list is expanded
						if (alistEmployeeName.size() > 4) {
							// Example: 6 matching employees give an adapter of size 4 whose fourth
							// row carries the expand arrow; 3 give size 3.
							adapterGroupEdit = new CustomAdapterGroupEdit(
									getActivity(),
									R.layout.listitemservicerecordviewedit, 4);
						} else {
							adapterGroupEdit = new CustomAdapterGroupEdit(
									getActivity(),
									R.layout.listitemservicerecordviewedit,
									alistEmployeeName.size());
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								list.setAdapter(adapterGroupEdit);
							}
						});
					}
					// this if means that the group is already saved and now
					// need to add workingday details
					if (!groupId.equalsIgnoreCase("0")) {
						// This sits outside the empty-result test, so a saved group's working days
						// load even when it has no employees.
						request.addProperty("tem:groupId", groupId);
						handler.callWebservice(request, "GetWorkDay");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("DeleteGroup")) {
				try {
					// Only a DeleteGroupResult of "true", in any case, counts as success; anything
					// else leaves this screen open.
					if (response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("DeleteGroupResponse")
							.getString("DeleteGroupResult")
							.equalsIgnoreCase("true")) {
						// reload the list

						WorkhourHoliday.getGroup();

						// Leaves this screen after asking WorkhourHoliday to reload its groups.
						getFragmentManager().popBackStack();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("GetWorkDay")) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetWorkDayResponse");
					// An empty result comes back as a string, which leaves the default week in
					// place.
					if (jsonObject.get("GetWorkDayResult") instanceof String) {
						jsonObject.getString("GetWorkDayResult").equals("");
					} else {
						jsonArray = new JSONArray();
						// The entries are read as an array; if the reply holds a single object
						// instead, getJSONArray throws a JSONException, which the catch below
						// prints.
						jsonArray = jsonObject.getJSONObject(
								"GetWorkDayResult").getJSONArray("GetWorkDay");
						// The id of the first entry is kept and sent back with the save request.
						workingDayId = jsonArray.getJSONObject(0).getString("WorkingDayID");
						// Each entry's Day name picks the bar it updates; getDayNumber maps
						// unrecognised names to Monday.
						for (int i = 0; i < jsonArray.length(); i++) {
							int dayNumber = getDayNumber(jsonArray
									.getJSONObject(i).getString("Day"));
							setData(dayNumber, jsonArray.getJSONObject(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A plain if rather than else-if, but it still matches only SetAllWorkingDay replies.
			// On success a new WorkhourHoliday replaces this screen and is pushed on the back
			// stack.
			if(method.equalsIgnoreCase("SetAllWorkingDay")){
				// working days saved
				try {
					if (response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("SetAllWorkingDayResponse")
							.getString("SetAllWorkingDayResult")
							.equalsIgnoreCase("true")) {
						getFragmentManager().beginTransaction().replace(R.id.content_frame, new WorkhourHoliday()).addToBackStack(null).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Maps an English day name, ignoring case, to 0 for Monday through 6 for Sunday. Any other
	 * text, including an empty string, returns 0.
	 */
	public int getDayNumber(String day) {
		if (day.equalsIgnoreCase("Monday")) {
			return 0;
		} else if (day.equalsIgnoreCase("Tuesday")) {
			return 1;
		} else if (day.equalsIgnoreCase("Wednesday")) {
			return 2;
		} else if (day.equalsIgnoreCase("Thursday")) {
			return 3;
		} else if (day.equalsIgnoreCase("Friday")) {
			return 4;
		} else if (day.equalsIgnoreCase("Saturday")) {
			return 5;
		} else if (day.equalsIgnoreCase("Sunday")) {
			return 6;
		}
		return 0;
	}

	/**
	 * Applies one GetWorkDay entry to the day at the given position. DayType sets the label colour
	 * and dayDetail; NonWorkingday disables the bar, and any other type enables it with InTime and
	 * OutTime converted from UTC to local. Positions outside 0–6 do nothing, and a missing key
	 * throws JSONException to the caller.
	 */
	public void setData(int position, JSONObject jsonObject)
			throws JSONException {
		switch (position) {
		case 0:
			setWeekDayColour(tvMon, jsonObject.getString("DayType"), 0);
			if (jsonObject.getString("DayType").equalsIgnoreCase(
					"NonWorkingday")) {
				disableSlider(position);
				break;
			}
			enableSlider(
					position,
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("InTime")),
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("OutTime")));
			break;
		case 1:
			setWeekDayColour(tvTue, jsonObject.getString("DayType"), 1);
			if (jsonObject.getString("DayType").equalsIgnoreCase(
					"NonWorkingday")) {
				disableSlider(position);
				break;
			}
			enableSlider(
					position,
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("InTime")),
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("OutTime")));
			break;
		case 2:
			setWeekDayColour(tvWed, jsonObject.getString("DayType"), 2);
			if (jsonObject.getString("DayType").equalsIgnoreCase(
					"NonWorkingday")) {
				disableSlider(position);
				break;
			}
			enableSlider(
					position,
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("InTime")),
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("OutTime")));
			break;
		case 3:
			setWeekDayColour(tvThu, jsonObject.getString("DayType"), 3);
			if (jsonObject.getString("DayType").equalsIgnoreCase(
					"NonWorkingday")) {
				disableSlider(position);
				break;
			}
			enableSlider(
					position,
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("InTime")),
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("OutTime")));
			break;
		case 4:
			setWeekDayColour(tvFri, jsonObject.getString("DayType"), 4);
			if (jsonObject.getString("DayType").equalsIgnoreCase(
					"NonWorkingday")) {
				disableSlider(position);
				break;
			}
			enableSlider(
					position,
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("InTime")),
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("OutTime")));
			break;
		case 5:
			setWeekDayColour(tvSat, jsonObject.getString("DayType"), 5);
			if (jsonObject.getString("DayType").equalsIgnoreCase(
					"NonWorkingday")) {
				disableSlider(position);
				break;
			}
			enableSlider(
					position,
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("InTime")),
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("OutTime")));
			break;
		case 6:
			setWeekDayColour(tvSun, jsonObject.getString("DayType"), 6);
			if (jsonObject.getString("DayType").equalsIgnoreCase(
					"NonWorkingday")) {
				disableSlider(position);
				break;
			}
			enableSlider(
					position,
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("InTime")),
					SmartSuperActivity.convert24UTCToLocal24(jsonObject
							.getString("OutTime")));
			break;

		default:
			break;
		}
	}

	/**
	 * Matching ignores case, but dayDetail always receives the canonical spelling. An unrecognised
	 * type changes neither the background nor dayDetail.
	 */
	public void setWeekDayColour(TextView weekDay, String typeOfDay, int i) {
		if (typeOfDay.equalsIgnoreCase("Fullday")) {
			weekDay.setBackgroundResource(R.drawable.greenweekday);
			dayDetail.set(i, "Fullday");
		} else if (typeOfDay.equalsIgnoreCase("Biweekly")) {
			weekDay.setBackgroundResource(R.drawable.halfweekdaygreengrey);
			dayDetail.set(i, "Biweekly");
		} else if (typeOfDay.equalsIgnoreCase("NonWorkingday")) {
			weekDay.setBackgroundResource(R.drawable.blankweekday);
			dayDetail.set(i, "NonWorkingday");
		}
	}

	/**
	 * Sets up a bar with 2160 / 30 = 72 ticks, a 36-hour track, and registers this fragment for
	 * touch start, move and release. The branch depends on the bar's current enabled state, so
	 * callers set that first. A disabled bar gets no connecting line, no thumbs and 00:00 labels.
	 * An enabled bar gets thumbs at fromDate / 30 and toDate / 30 with matching labels; unlike
	 * initialiseRangeBarForWebserviceResponse, no next-day shift is applied here.
	 */
	public void initialiseRangeBar(RangeBar rangebar, String fromDate,
			String toDate) {
		rangebar.setOnTouchMove(this);
		rangebar.setOnTouchRelease(this);
		rangebar.setOnTouchStart(this);
		rangebar.setTickHeight(1);
		rangebar.setBarWeight(0);
		rangebar.setThumbRadius(10);
		rangebar.setTickCount(2160 / indicesthres);
		if (!rangebar.isEnabled()) {
			rangebar.setEnabled(false);
			rangebar.setConnectingLineColor(Color.TRANSPARENT);
			rangebar.setTime("00:00", "00:00", true);
			rangebar.setThumbRadius(0);
		} else {
			rangebar.setEnabled(true);
			rangebar.setConnectingLineWeight(4);
			rangebar.setConnectingLineColor(Color.parseColor("#36a69d"));
			rangebar.setThumbIndices(
					(toMinutes(fromDate) / indicesthres),
					(toMinutes(toDate) / indicesthres));
			rangebar.setTime(toTime(rangebar.getUpperIndex() * indicesthres),
					toTime(rangebar.getLowerIndex() * indicesthres),
					false);
		}
	}

	/**
	 * Same setup as initialiseRangeBar, but it takes punch-in (to) and punch-out (upto) as
	 * minutes. A punch-out earlier than the punch-in is moved to the following day, so the lower
	 * thumb stays after the upper one on the 36-hour track.
	 */
	public void initialiseRangeBarForWebserviceResponse(RangeBar rangeBar,
			int to, int upto) {
		rangeBar.setOnTouchMove(this);
		rangeBar.setOnTouchRelease(this);
		rangeBar.setOnTouchStart(this);
		rangeBar.setTickHeight(1);
		rangeBar.setBarWeight(0);
		rangeBar.setThumbRadius(10);
		rangeBar.setTickCount(2160 / indicesthres);
		if (!rangeBar.isEnabled()) {
			rangeBar.setEnabled(false);
			rangeBar.setConnectingLineColor(Color.TRANSPARENT);
			rangeBar.setTime("00:00", "00:00", true);
			rangeBar.setThumbRadius(0);
		} else {
			rangeBar.setEnabled(true);
			rangeBar.setConnectingLineWeight(4);
			rangeBar.setConnectingLineColor(Color.parseColor("#36a69d"));
			int highValue = to / indicesthres;
			int lowValue;
			// a punch out before the punch in is placed on the next day
			if (to > upto) {
				// 60 / 30 * 24 evaluates left to right to 48 ticks, one full day. Example: in at
				// 22:00 (1320) and out at 06:00 (360) give indices 44 and 12 + 48 = 60.
				lowValue = (upto / indicesthres) + (60 / indicesthres* 24);
			} else {
				lowValue = (upto / indicesthres);
			}
			rangeBar.setThumbIndices(highValue, lowValue);
			rangeBar.setTime(toTime(rangeBar.getUpperIndex() * indicesthres),
					toTime(rangeBar.getLowerIndex() * indicesthres),
					false);
		}
	}

	/**
	 * Formats minutes as HH:mm, zero-padding both parts and folding hours of 24 or more back into
	 * the day. For example 540 gives 09:00, 1440 gives 00:00, 1470 gives 00:30, 1800 gives 06:00,
	 * and the track's end at 2160 gives 12:00. The int casts truncate fractional minutes.
	 */
	public String toTime(double value) {
		String hhStr = "";
		if (value/60 < 24) {
			if ((value/60) < 10)
				hhStr = "0"+(int)(value/60);
			else
				hhStr = (int)(value/60)+"";
		} else if((int)(value/60) == 24){
			hhStr = "00";
		}
		else if ((value/60) > 24) {
			int hhInt = (int)(value/60)-24;
			if (hhInt < 10)
				hhStr = "0"+hhInt+"";
			else
				hhStr = hhInt+"";
		}
		String mmStr = "";
		if ((value%60) < 10)
			mmStr = "0"+(int)(value%60);
		else
			mmStr = (int)(value%60)+"";
		
		String time = hhStr+":"+mmStr;
		return time;
	}

	/**
	 * Parses HH:mm into minutes since midnight, e.g. 18:00 gives 1080. Text without a colon throws
	 * on the index access, and non-numeric parts make parseInt throw.
	 */
	public Integer toMinutes(String time) {
		String[] arrMinutes = time.split(":");
		return Integer.parseInt(arrMinutes[0]) * 60
				+ Integer.parseInt(arrMinutes[1]);
	}

	/**
	 * Toggles the day-type chooser. When it is hidden, it is shown at the tapped column's x,
	 * labelled with the day and given fresh option listeners; when it is visible, it is just
	 * hidden. The listeners read currentPosition at tap time, and onClick sets it right after this
	 * method returns.
	 */
	public void inflateLayout(int id, WeekDay day) {
		relativeLayout = (RelativeLayout) view.findViewById(id);
		linerLayout = (LinearLayout) view
				.findViewById(R.id.listitemworkhourdays_lin_move);
		if (linerLayout.getVisibility() == View.GONE) {
			linerLayout.setVisibility(View.VISIBLE);
			int[] posXY = new int[2];
			relativeLayout.getLocationOnScreen(posXY);
			int x = posXY[0];
			// Uses the tapped column's x on screen as the chooser's x.
			linerLayout.setX(x);

			TextView tvFullDay = (TextView) linerLayout
					.findViewById(R.id.fullday);
			TextView tvFullDayText = (TextView) linerLayout
					.findViewById(R.id.fulldaytext);
			TextView tvBiWeekly = (TextView) linerLayout
					.findViewById(R.id.biweekly);
			TextView tvBiWeeklyText = (TextView) linerLayout
					.findViewById(R.id.biweeklytext);
			TextView tvHoliday = (TextView) linerLayout
					.findViewById(R.id.holiday);
			TextView tvHolidayText = (TextView) linerLayout
					.findViewById(R.id.holidaytext);
			tvFullDay.setText(day.toString());
			tvBiWeekly.setText(day.toString());
			tvHoliday.setText(day.toString());
			tvBiWeeklyText.setVisibility(View.VISIBLE);
			tvFullDayText.setVisibility(View.VISIBLE);
			tvHolidayText.setVisibility(View.VISIBLE);
			// This local TextView shadows the view field for the rest of the block.
			TextView view = null;
			switch (day) {
			case MON:
				view = (TextView) relativeLayout.findViewById(R.id.tvmon);
				break;
			case TUE:
				view = (TextView) relativeLayout.findViewById(R.id.tvtue);
				break;
			case WED:
				view = (TextView) relativeLayout.findViewById(R.id.tvwed);
				break;
			case THU:
				view = (TextView) relativeLayout.findViewById(R.id.tvthu);
				break;
			case FRI:
				view = (TextView) relativeLayout.findViewById(R.id.tvfri);
				break;
			case SAT:
				view = (TextView) relativeLayout.findViewById(R.id.tvsat);
				// Weekend columns hide the explanatory texts and keep only the day-name options.
				tvBiWeeklyText.setVisibility(View.GONE);
				tvFullDayText.setVisibility(View.GONE);
				tvHolidayText.setVisibility(View.GONE);
				break;
			case SUN:
				view = (TextView) relativeLayout.findViewById(R.id.tvsun);
				tvBiWeeklyText.setVisibility(View.GONE);
				tvFullDayText.setVisibility(View.GONE);
				tvHolidayText.setVisibility(View.GONE);
				break;
			}
			// Copied into a final local so the option listeners can recolour the tapped day's
			// label.
			final TextView view2 = view;
			tvFullDay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view2.setBackgroundResource(R.drawable.greenweekday);
					linerLayout.setVisibility(View.GONE);
					dayDetail.set(currentPosition, "Fullday");
					// Choosing Fullday, like Biweekly below, resets the bar to 09:00–18:00 and
					// drops any earlier times for that day.
					enableSlider(currentPosition, "09:00", "18:00");

				}
			});

			tvBiWeekly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view2.setBackgroundResource(R.drawable.halfweekdaygreengrey);
					linerLayout.setVisibility(View.GONE);
					dayDetail.set(currentPosition, "Biweekly");
					enableSlider(currentPosition, "09:00", "18:00");
				}
			});

			tvHoliday.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view2.setBackgroundResource(R.drawable.blankweekday);
					linerLayout.setVisibility(View.GONE);
					dayDetail.set(currentPosition, "NonWorkingday");
					// Holiday disables the bar, and the day is saved with NonWorkingday as its
					// type.
					disableSlider(currentPosition);

				}
			});
		} else {
			linerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The bar is disabled before initialiseRangeBar runs so that call takes its disabled branch;
	 * in the other order the bar would be drawn as active. Positions outside 0–6 are ignored.
	 */
	private void disableSlider(int currentPosition) {
		switch (currentPosition) {
		case 0:
			rangebarMon.setEnabled(false);
			initialiseRangeBar(rangebarMon, "00:00", "00:00");
			break;
		case 1:
			rangebarTue.setEnabled(false);
			initialiseRangeBar(rangebarTue, "00:00", "00:00");
			break;
		case 2:
			rangebarWed.setEnabled(false);
			initialiseRangeBar(rangebarWed, "00:00", "00:00");
			break;
		case 3:
			rangebarThu.setEnabled(false);
			initialiseRangeBar(rangebarThu, "00:00", "00:00");
			break;
		case 4:
			rangebarFri.setEnabled(false);
			initialiseRangeBar(rangebarFri, "00:00", "00:00");
			break;
		case 5:
			rangebarSat.setEnabled(false);
			initialiseRangeBar(rangebarSat, "00:00", "00:00");
			break;
		case 6:
			rangebarSun.setEnabled(false);
			initialiseRangeBar(rangebarSun, "00:00", "00:00");
			break;
		}

	}

	/**
	 * Enables the bar at the given position, then places its thumbs from the two HH:mm strings
	 * through initialiseRangeBarForWebserviceResponse, so an out time earlier than the in time
	 * lands on the next day. Enabling has to come first for the same reason as in disableSlider.
	 */
	private void enableSlider(int currentPosition, String to, String toUpTo) {
		switch (currentPosition) {
		case 0:
			rangebarMon.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarMon, toMinutes(to),
					toMinutes(toUpTo));
			break;
		case 1:
			rangebarTue.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarTue, toMinutes(to),
					toMinutes(toUpTo));
			break;
		case 2:
			rangebarWed.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarWed, toMinutes(to),
					toMinutes(toUpTo));
			break;
		case 3:
			rangebarThu.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarThu, toMinutes(to),
					toMinutes(toUpTo));
			break;
		case 4:
			rangebarFri.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarFri, toMinutes(to),
					toMinutes(toUpTo));
			break;
		case 5:
			rangebarSat.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarSat, toMinutes(to),
					toMinutes(toUpTo));
			break;
		case 6:
			rangebarSun.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarSun, toMinutes(to),
					toMinutes(toUpTo));
			break;
		}
	}

	/**
	 * Hides the day-type chooser, the same layout that inflateLayout toggles.
	 */
	public void hideAllChildLayout() {
		LinearLayout lin = (LinearLayout) view
				.findViewById(R.id.listitemworkhourdays_lin_move);
		lin.setVisibility(View.GONE);

	}

	/**
	 * Any drag counts as an edit, so Done replaces Delete. The upper time bubble follows the thumb
	 * while the lower one stays hidden.
	 */
	@Override
	public void touchMove(RangeBar rangeBar, String tag, int indiceTopThumb,
			int indiceBottomThumb, float y) {
		changeButton();
		linTimeUpper.setVisibility(View.VISIBLE);
		linTimeLower.setVisibility(View.GONE);
	}

	/**
	 * The thumbs have already moved when this runs. The dialog shows the released thumb's time and
	 * offers three choices: Cancel restores the positions saved by touchStart, Apply for this day
	 * checks the shown text and redraws this bar at the released indices, and Apply for all
	 * working days copies those indices to the other bars.
	 */
	@Override
	public void touchRelease(final RangeBar rangeBar, String tag,
			final int indiceTopThumb, final int indiceBottomThumb) {
		linTimeUpper.setVisibility(View.GONE);
		linTimeLower.setVisibility(View.GONE);
		// opening dialog
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.attendancepopup);
		dialog.setCanceledOnTouchOutside(false);
		tvTime = (TextView) dialog.findViewById(R.id.attendancepopup_tv_time);
		LinearLayout parentDialogLayout= (LinearLayout) dialog
				.findViewById(R.id.parentlayout);
		TextView tvheading = (TextView) dialog
				.findViewById(R.id.attendancepopup_tv_heading);
		Button btnCancel = (Button) dialog
				.findViewById(R.id.attendancepopup_btn_cancel);
		Button btnApplyForThisDay = (Button) dialog
				.findViewById(R.id.attendancepopup_btn_applyforthisday);
		Button btnApplyForAllWorkingDay = (Button) dialog
				.findViewById(R.id.attendancepopup_btn_applyforallworkingday);
		// The tag says which thumb was released: "upper" is punch-in, and any other tag is treated
		// as punch-out.
		if (tag.equalsIgnoreCase("upper")) {
			tvheading.setText(getResources().getString(R.string.punchin));
			tvTime.setText(rangeBar.getUpperText());
		} else {
			tvheading.setText(getResources().getString(R.string.punchout));
			tvTime.setText(rangeBar.getLowerText());
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// go ahead and put back the old coordinates to rangeBar
				initialiseRangeBarForWebserviceResponse(rangeBar, tempUpperIndex, tempLowerIndex);
				dialog.dismiss();
			}
		});
		btnApplyForThisDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String time = tvTime.getText().toString().trim();
				// validate the time correct format.
				boolean isTrue = validator.validate(time);
				// Invalid text keeps the dialog open and shows a toast.
				if (isTrue) {
					initialiseRangeBarForWebserviceResponse(rangeBar,
							indiceTopThumb * indicesthres, indiceBottomThumb
									* indicesthres);
					dialog.dismiss();
				} else {
					Toast.makeText(
							getActivity(),
							"Invalid Time Format",
							Toast.LENGTH_SHORT).show();
					
				}
			}
		});
		btnApplyForAllWorkingDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				String time = tvTime.getText().toString().trim();
				// All seven bars are passed in, but a disabled bar takes the disabled branch of
				// initialiseRangeBarForWebserviceResponse, so only working days take the new
				// times.
				initialiseRangeBarForWebserviceResponse(rangebarMon,
						indiceTopThumb * indicesthres, indiceBottomThumb
								* indicesthres);
				initialiseRangeBarForWebserviceResponse(rangebarTue,
						indiceTopThumb * indicesthres, indiceBottomThumb
								* indicesthres);
				initialiseRangeBarForWebserviceResponse(rangebarWed,
						indiceTopThumb * indicesthres, indiceBottomThumb
								* indicesthres);
				initialiseRangeBarForWebserviceResponse(rangebarThu,
						indiceTopThumb * indicesthres, indiceBottomThumb
								* indicesthres);
				initialiseRangeBarForWebserviceResponse(rangebarFri,
						indiceTopThumb * indicesthres, indiceBottomThumb
								* indicesthres);
				initialiseRangeBarForWebserviceResponse(rangebarSat,
						indiceTopThumb * indicesthres, indiceBottomThumb
								* indicesthres);
				initialiseRangeBarForWebserviceResponse(rangebarSun,
						indiceTopThumb * indicesthres, indiceBottomThumb
								* indicesthres);
				dialog.dismiss();
			}
		});
		dialog.show();
		getAllChildren(parentDialogLayout);
	}

	/**
	 * Moves the floating time bubble next to the dragged thumb. Its x is the day column's x minus
	 * 10. Its y is the thumb's y plus the bar height minus 40, pushed down by the chooser's height
	 * when the chooser is open and by the lower bubble's height for the punch-out thumb. Example:
	 * with the chooser hidden, an upper thumb at y 100 on a 300-pixel bar gets a top margin of
	 * 360.
	 */
	@Override
	public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
			int rightThumbIndex, float y, String thumb) {
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel = getlayoutFromRange(rangeBar);
		params.leftMargin = (int) (rel.getX() - 10);
		if (linMove.getVisibility() == View.VISIBLE) {
			if (thumb.equals("upper")) {
				// user is moving the upper thumb
				params.topMargin = (int) y
						+ rangeBar.getHeight()
						+ linMove.getHeight() - 40;
				txtPunch.setText("Punch-In");
			} else {
				// user is moving the lower thumb
				params.topMargin = (int) y
						+ rangeBar.getHeight()
						+ linMove.getHeight()
						+ linTimeLower.getHeight() - 40;
				txtPunch.setText("Punch-Out");
			}
		} else {
			// means that the linMove layout is not
			// visible
			if (thumb.equalsIgnoreCase("upper")) {
				// user is moving the upper thumb
				params.topMargin = (int) y
						+ rangeBar.getHeight() - 40;
				txtPunch.setText("Punch-In");
			} else {
				// the user is moving the lower one
				params.topMargin = (int) y
						+ rangeBar.getHeight()
						+ linTimeLower.getHeight() - 40;
				txtPunch.setText("Punch-Out");
			}

		}
		// Fresh LayoutParams are built on every index change and applied to the bubble before the
		// labels are refreshed.
		linTimeUpper.setLayoutParams(params);
		// set the thumb position
		setThumbPosition(rangeBar, thumb, leftThumbIndex, rightThumbIndex);
	}

	/**
	 * The left index is punch-in and the right index is punch-out. Both bar labels are redrawn,
	 * and the bubble shows whichever thumb is being dragged, e.g. index 37 as 18:30.
	 */
	public void setThumbPosition(RangeBar rangeBar, String thumb,
			int leftThumbIndex, int rightThumbIndex) {
		rangeBar.setTime(toTime(leftThumbIndex * indicesthres),
				toTime(rightThumbIndex * indicesthres), true);
		if (thumb.equalsIgnoreCase("upper")) {
			tvTimeUpper.setText(toTime(leftThumbIndex * indicesthres));
		} else {
			tvTimeUpper.setText(toTime(rightThumbIndex * indicesthres));
		}
	}

	/**
	 * Maps each of the seven day bars to its column by identity; any other bar gives null.
	 */
	public RelativeLayout getlayoutFromRange(RangeBar rangeBar) {
		if (rangeBar == rangebarFri) {
			return relFri;
		} else if (rangeBar == rangebarMon) {
			return relMon;
		} else if (rangeBar == rangebarSat) {
			return relSat;
		} else if (rangeBar == rangebarSun) {
			return relSun;
		} else if (rangeBar == rangebarThu) {
			return relThu;
		} else if (rangeBar == rangebarTue) {
			return relTue;
		} else if (rangeBar == rangebarWed) {
			return relWed;
		} else
			return null;
	}

	/**
	 * Saves the current thumbs as minutes, e.g. indices 18 and 36 become 540 and 1080, so Cancel
	 * in the release dialog can restore them.
	 */
	@Override
	public void touchStart(RangeBar rangeBar, String tag, int indiceTopThumb,
			int indiceBottomThumb) {
		linTimeUpper.setVisibility(View.GONE);
		linTimeLower.setVisibility(View.GONE);
		// store the thumb's current position
		tempLowerIndex = indiceBottomThumb * indicesthres;
		tempUpperIndex = indiceTopThumb * indicesthres;
		// temp time
		if (tag.equalsIgnoreCase("upper")) {
			tempTime = rangeBar.getUpperText();
		} else {
			tempTime = rangeBar.getLowerText();
		}
	}

	/**
	 * An adapter with no items of its own: it reports a fixed size and reads each row by position
	 * from the static employee lists, so size must not exceed alistEmployeeName.size(). Toggling a
	 * row's arrow replaces the whole adapter with a full-size or four-row one.
	 */
	public class CustomAdapterGroupEdit extends ArrayAdapter<String> {

		LayoutInflater inflater;
		Context context;
		int size;

		public CustomAdapterGroupEdit(Context context, int list, int size) {
			super(context, list);
			this.context = context;
			this.size = size;

		}

		/**
		 * Besides returning size, this toggles the empty message and the list each time the
		 * ListView asks for the count; a size of 0 shows the message.
		 */
		@Override
		public int getCount() {
			if (size == 0) {
				tvNoEmployees.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			} else {
				tvNoEmployees.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
			return size;
		}

		/**
		 * Reuses the row's Holder when the view is recycled. The photo and the row's extra view
		 * are hidden on every row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final Holder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.listitemservicerecordviewedit, parent, false);
				holder = new Holder();
				holder.view = convertView
						.findViewById(R.id.listitemservicerecordviewedit_view);
				holder.ivPicture = (CircleImageView) convertView
						.findViewById(R.id.listitemservicerecordviewedit_iv_image);
				holder.ivPicture.setVisibility(View.GONE);
				holder.btnArrow = (CheckBox) convertView
						.findViewById(R.id.listitemservicerecordviewedit_btn_dropdownpullup);
				holder.tvManager = (TextView) convertView
						.findViewById(R.id.listitemservicerecordviewedit_tv_manager);
				holder.tvDesignation = (TextView) convertView
						.findViewById(R.id.listitemservicerecordviewedit_tv_designation);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.listitemservicerecordviewedit_tv_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.view.setVisibility(View.GONE);
			holder.tvDesignation.setText(alistJobTitle.get(position));
			holder.tvName.setText(alistEmployeeName.get(position));
			// In a four-row list the fourth row gets a down arrow, unchecked. When size is above
			// four, the last employee row gets an up arrow, checked. Example with 6 employees:
			// collapsed shows rows 0–3 with the arrow on row 3, and expanded shows rows 0–5 with
			// the arrow on row 5.
			if (position == 3 && size == 4) {
				// means that is the last item that needed to
				// be displayed with the checkbox
				holder.btnArrow.setVisibility(View.VISIBLE);
				holder.btnArrow
						.setButtonDrawable(R.drawable.groupdownarrow);
				holder.btnArrow.setChecked(false);
			} else if (position == alistEmployeeName.size() - 1 && size > 4) {
				holder.btnArrow.setVisibility(View.VISIBLE);
				holder.btnArrow.setButtonDrawable(R.drawable.groupuparrow);
				holder.btnArrow.setChecked(true);
			} else {
				holder.btnArrow.setVisibility(View.GONE);
			}

			// now handling the checkbox click events
			holder.btnArrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						adapterGroupEdit = new CustomAdapterGroupEdit(
								context,
								R.layout.listitemservicerecordviewedit,
								alistEmployeeName.size());
						list.setAdapter(adapterGroupEdit);
						holder.btnArrow
								.setButtonDrawable(R.drawable.groupuparrow);
						holder.btnArrow.setChecked(true);
					} else {
						adapterGroupEdit = new CustomAdapterGroupEdit(
								context,
								R.layout.listitemservicerecordviewedit,
								4);
						list.setAdapter(adapterGroupEdit);
						holder.btnArrow
								.setButtonDrawable(R.drawable.groupdownarrow);
						holder.btnArrow.setChecked(false);
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Row views cached in each row's tag, so getView skips findViewById on recycled rows.
	 */
	public class Holder {
		View view;
		CircleImageView ivPicture;
		CheckBox btnArrow;
		TextView tvManager, tvDesignation;
		TextView tvName;

	}
	
	/**
	 * Marks the screen as edited by showing Done and hiding Delete. It runs on any drag, day tap,
	 * name tap or members action, and from prepareView for a new group.
	 */
	public void changeButton(){
		tvDelete.setVisibility(View.GONE);
		tvDone.setVisibility(View.VISIBLE);
	}

}
