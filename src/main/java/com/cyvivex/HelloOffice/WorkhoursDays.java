/*
 * Lets a user set a weekly work pattern for the "Basic Group". Each of seven day rows has a day
 * type (Fullday, Biweekly or NonWorkingday) and a two-thumb slider giving punch-in and punch-out
 * in half-hour steps, so a shift may end after midnight. onStart resets the days to defaults and
 * sends a GetGroupDetailWithEmployee SOAP request. Tapping a row opens a chooser that changes that
 * day's type; releasing a thumb opens a dialog that applies the times to one day or to all bars.
 * Day types live in dayDetail and times in the bars, both indexed 0 (Monday) to 6 (Sunday). The
 * Next button builds one string and one next-day flag per day, checks overnight shifts against the
 * following day, and sends SetAllWorkingDay; a "true" reply moves on to
 * IntroduceOtherMainFunction.
 */
package com.cyvivex.HelloOffice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.HelloOffice.reusables.Time24HourValidator;
import com.bravinix.rangebarbasicgroupedit.RangeBar;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The activity is its own click, SOAP reply and range-bar listener, so each callback below
 * receives events from every view it was registered on and tells them apart by identity.
 */
public class WorkhoursDays extends SmartSuperActivity implements
		View.OnClickListener, SOAPHandler.WebserviceResponse,
		RangeBar.OnTouchMove, RangeBar.OnTouchRelease,
		RangeBar.OnRangeBarChangeListener, RangeBar.OnTouchStart {
	/**
	 * Static, so shared by every instance of this screen; callWSForGetGroupDetailWithEmployees and
	 * the Next button each replace request before sending.
	 */
	static SOAPHandler handler;
	static SoapObject request = null;
	/**
	 * Appended as the last field of every day string sent by the Next button.
	 */
	static String basic = "Basic";
	static boolean isadded = false;

	Button btnNext;
	static TextView tvHeader, tvNoEmployees;
	static Context context;
	static Drawable drawable;
	/**
	 * Recreated empty on every group-details request.
	 */
	static ArrayList<String> alistGroupName, alistJobTitle, alistGroupId,
			alistEmployeeId, alistEmployeeName;
	ArrayList<String> alistTypes;
	LayoutInflater inflater;
	JSONArray jsonArray;
	DateTime dateTime;
	String workingDayId = "0", groupId = "0";

	static String biWeeklyType = "";
	Dialog dialog;
	TextView tvTime;
	Time24HourValidator validator;
	int position;

	/**
	 * The PopupWorkdaysHours screen is started at once on top of this one; views are looked up
	 * later in onStart, not here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workhourdays);
		startActivity(new Intent(this, PopupWorkdaysHours.class));
	}

	/**
	 * onStart runs each time the activity is started again, so every run resets day types and
	 * sliders to their defaults and resends the group request. initComponents must run first
	 * because the other two use the views it looks up.
	 */
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();

	}

	/* initialize the view component */

	private void initComponents() {
		// One type per day, index 0 Monday to 6 Sunday. It must already hold seven entries before
		// setWeekDayColour or the chooser call set on it, because set only replaces an existing
		// index.
		dayDetail = new ArrayList<String>(7);

		dayDetail.add("Fullday");
		dayDetail.add("Fullday");
		dayDetail.add("Fullday");
		dayDetail.add("Fullday");
		dayDetail.add("Fullday");
		dayDetail.add("NonWorkingday");
		dayDetail.add("NonWorkingday");
		validator = new Time24HourValidator();
		txtPunch = (TextView) findViewById(R.id.txtPunch);
		parentLayout = (RelativeLayout) findViewById(R.id.parentlayout);
		linTimeUpper = (LinearLayout) findViewById(R.id.linTimeUpper);
		tvTimeUpper = (TextView) findViewById(R.id.timeUpper);
		linTimeLower = (LinearLayout) findViewById(R.id.linTimeLower);
		tvTimeLower = (TextView) findViewById(R.id.timeLower);
		rangebarMon = (RangeBar) findViewById(R.id.rangebarmon);
		rangebarTue = (RangeBar) findViewById(R.id.rangebartue);
		rangebarWed = (RangeBar) findViewById(R.id.rangebarwed);
		rangebarThu = (RangeBar) findViewById(R.id.rangebarthu);
		rangebarFri = (RangeBar) findViewById(R.id.rangebarfri);
		rangebarSat = (RangeBar) findViewById(R.id.rangebarsat);
		rangebarSun = (RangeBar) findViewById(R.id.rangebarsun);
		relMon = (RelativeLayout) findViewById(R.id.relmon);
		relTue = (RelativeLayout) findViewById(R.id.reltue);
		relWed = (RelativeLayout) findViewById(R.id.relwed);
		relThu = (RelativeLayout) findViewById(R.id.relthu);
		relFri = (RelativeLayout) findViewById(R.id.relfri);
		relSat = (RelativeLayout) findViewById(R.id.relsat);
		relSun = (RelativeLayout) findViewById(R.id.relsun);
		tvMon = (TextView) findViewById(R.id.tvmon);
		tvTue = (TextView) findViewById(R.id.tvtue);
		tvWed = (TextView) findViewById(R.id.tvwed);
		tvThu = (TextView) findViewById(R.id.tvthu);
		tvFri = (TextView) findViewById(R.id.tvfri);
		tvSat = (TextView) findViewById(R.id.tvsat);
		tvSun = (TextView) findViewById(R.id.tvsun);

		linMove = (LinearLayout) findViewById(R.id.listitemworkhourdays_lin_move);
		// Weekday bars start at 09:00–18:00. enableSlider marks each bar enabled before
		// configuring it, which gives thumb indices 18 and 36 (540 and 1080 minutes divided by
		// 30).
		enableSlider(0, "09:00", "18:00");
		enableSlider(1, "09:00", "18:00");
		enableSlider(2, "09:00", "18:00");
		enableSlider(3, "09:00", "18:00");
		enableSlider(4, "09:00", "18:00");
		// Weekend bars are configured here and again by disableSlider below. disableSlider first
		// turns the bar off, so the second pass takes the disabled branch and leaves both thumbs
		// at 00:00 with no visible thumb.
		initialiseRangeBar(rangebarSat, "00:00", "00:00");
		initialiseRangeBar(rangebarSun, "00:00", "00:00");

		disableSlider(5);
		disableSlider(6);
		// Repaints each label and writes the same types back into dayDetail, keeping labels and
		// list in step.
		setWeekDayColour(tvMon, "Fullday", 0);
		setWeekDayColour(tvTue, "Fullday", 1);
		setWeekDayColour(tvWed, "Fullday", 2);
		setWeekDayColour(tvThu, "Fullday", 3);
		setWeekDayColour(tvFri, "Fullday", 4);
		setWeekDayColour(tvSat, "NonWorkingday", 5);
		setWeekDayColour(tvSun, "NonWorkingday", 6);

		alistTypes = new ArrayList<String>();

		inflater = getLayoutInflater();
		tvHeader = (TextView) findViewById(R.id.workhourdays_tv_header);

		btnNext = (Button) findViewById(R.id.workhoursdays_btn_next);

		// A new handler replaces the static one on every onStart, with this activity as the reply
		// target.
		handler = new SOAPHandler(this);
		handler.setCallBack(this);

		// Sent only after handler exists; the reply comes back through jsonResponse.
		callWSForGetGroupDetailWithEmployees();

		inflater = getLayoutInflater();
	}

	/* initialize the view component detail */
	private void prepareView() {
		// Posting to the parent delays reading the hit rect until after layout, when the button
		// has real bounds.
		final View expandTouchView = (View) btnNext.getParent();
		expandTouchView.post(new Runnable() {
			// Expand the touch area of the next button once the parent has
			// been laid out
			public void run() {
				Rect r = new Rect();
				btnNext.getHitRect(r);
				// Example: a hit rect of (100,200)-(300,260) becomes (20,120)-(380,340) in the
				// parent's coordinates, 80 pixels larger on each side.
				r.top -= 80; // increase top hit area
				r.left -= 80; // increase left hit area
				r.bottom += 80; // increase bottom hit area
				r.right += 80; // increase right hit area
				expandTouchView.setTouchDelegate(new TouchDelegate(r, btnNext));

			}
		});

		// The role check ignores case: a role equal to CEO gives the text "true", and any other
		// role gives "false".
		String isAdmin;
		if (DataAccessManager.getIsEmployee(this).equalsIgnoreCase("CEO"))
			isAdmin = "true";
		else
			isAdmin = "false";

		getAllChildren(parentLayout, isAdmin);

	}

	/**
	 * Clears the five static group lists and requests group details for the stored company id.
	 */
	public void callWSForGetGroupDetailWithEmployees() {
		alistGroupName = new ArrayList<String>();
		alistJobTitle = new ArrayList<String>();
		alistGroupId = new ArrayList<String>();
		alistEmployeeName = new ArrayList<String>();
		alistEmployeeId = new ArrayList<String>();
		request = new SoapObject("", "tem:GetGroupDetailWithEmployee");

		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(this));

		// handler is static and may have been replaced, so the callback is set again right before
		// the call.
		handler.setCallBack(this);
		handler.callWebservice(request, "GetGroupDetailWithEmployee");
	}

	/* Set Action Listener */
	private void setActionListener() {
		// The seven rows and the Next button share this listener. Each bar also reports index
		// changes to onIndexChangeListener.
		btnNext.setOnClickListener(this);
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
	}

	/* Take Action on View Click */
	@Override
	public void onClick(View v) {

		// Builds every day string and next-day flag first, then validates; the request is sent
		// only if every check below passes.
		if (v == btnNext) {// save the working days of the basic group

			// Format: converted punch-in, converted punch-out, day type, Basic. The upper (left)
			// thumb is punch-in and the lower (right) thumb is punch-out. Index × 30 gives
			// minutes, so index 18 is 09:00 and index 60 is 30 hours, which toTime writes as
			// 06:00.
			final String reqMonday = (SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarMon.getUpperIndex()
							* 30))
					+ ", "
					+ SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarMon
							.getLowerIndex() * 30))
					+ ", " + (dayDetail.get(0)) + ", " + basic);
			final String reqTuesday = (SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarTue.getUpperIndex()
							* 30))
					+ ", "
					+ SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarTue
							.getLowerIndex() * 30))
					+ ", "
					+ (dayDetail.get(1)) + ", " + basic);
			String temp = "" + rangebarTue.getUpperIndex();
			String temp1 = "" + rangebarTue.getLowerIndex();
			final String reqWednesday = (SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarWed.getUpperIndex()
							* 30))
					+ ", "
					+ SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarWed
							.getLowerIndex() * 30))
					+ ", "
					+ (dayDetail.get(2)) + ", " + basic);
			String temp2 = "" + rangebarWed.getUpperIndex();
			String temp3 = "" + rangebarWed.getLowerIndex();
			final String reqThursday = (SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarThu.getUpperIndex()
							* 30))
					+ ", "
					+ SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarThu
							.getLowerIndex() * 30))
					+ ", "
					+ (dayDetail.get(3)) + ", " + basic);
			String temp4 = "" + rangebarThu.getUpperIndex();
			String temp5 = "" + rangebarThu.getLowerIndex();
			final String reqFriday = (SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarFri.getUpperIndex()
							* 30))
					+ ", "
					+ SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarFri
							.getLowerIndex() * 30))
					+ ", "
					+ (dayDetail.get(4)) + ", " + basic);
			String temp6 = "" + rangebarFri.getUpperIndex();
			String temp7 = "" + rangebarFri.getLowerIndex();
			final String reqSaturday = (SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarSat.getUpperIndex()
							* 30))
					+ ", "
					+ SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSat
							.getLowerIndex() * 30))
					+ ", "
					+ (dayDetail.get(5)) + ", " + basic);
			String temp8 = "" + rangebarSat.getUpperIndex();
			String temp9 = "" + rangebarSat.getLowerIndex();
			final String reqSunday = (SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarSun.getUpperIndex()
							* 30))
					+ ", "
					+ SmartSuperActivity.convert24LocalTo24UTC(toTime(rangebarSun
							.getLowerIndex() * 30))
					+ ", "
					+ (dayDetail.get(6)) + ", " + basic);
			String temp10 = "" + rangebarSun.getUpperIndex();
			String temp11 = "" + rangebarSun.getLowerIndex();

			// A new request replaces the shared static one; the group name and work day id are
			// fixed.
			request = new SoapObject("", "tem:SetAllWorkingDay");

			request.addProperty("tem:companyId",
					DataAccessManager.getCompanyId(this));
			request.addProperty("tem:groupName", "Basic Group");
			request.addProperty("tem:workDayId", "0");

			/* adding all the boolean values for each day in UTC format */

			String monTimeLowerUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarMon.getLowerIndex() * 30));
			String monTimeUpperUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarMon.getUpperIndex() * 30));
			final int monUTCLower = toMinutes(monTimeLowerUTC);
			final int monUTCUpper = toMinutes(monTimeUpperUTC);
			String reqMondayIsNextDayFlag = null;
			// The flag is "true" when the converted punch-out, in minutes, is below the converted
			// punch-in, i.e. the shift crosses midnight. Example: converted times of in 22:00 and
			// out 06:00 give 360 < 1320, so "true". Equal times, as on a blank 00:00–00:00 day,
			// give "false". The remaining days below follow the same rule.
			if (monUTCLower < monUTCUpper) {
				reqMondayIsNextDayFlag = "true";
			} else {
				reqMondayIsNextDayFlag = "false";
			}

			String tueTimeLowerUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarTue.getLowerIndex() * 30));
			String tueTimeUpperUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarTue.getUpperIndex() * 30));
			final int tueUTCLower = toMinutes(tueTimeLowerUTC);
			final int tueUTCUpper = toMinutes(tueTimeUpperUTC);
			String reqTuesdayIsNextDayFlag = null;
			if (tueUTCLower < tueUTCUpper) {
				reqTuesdayIsNextDayFlag = "true";
			} else {
				reqTuesdayIsNextDayFlag = "false";
			}

			String wedTimeLowerUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarWed.getLowerIndex() * 30));
			String wedTimeUpperUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarWed.getUpperIndex() * 30));
			final int wedUTCLower = toMinutes(wedTimeLowerUTC);
			final int wedUTCUpper = toMinutes(wedTimeUpperUTC);
			String reqWednesdayIsNextDayFlag = null;
			if (wedUTCLower < wedUTCUpper) {
				reqWednesdayIsNextDayFlag = "true";
			} else {
				reqWednesdayIsNextDayFlag = "false";
			}
			String thuTimeLowerUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarThu.getLowerIndex() * 30));
			String thuTimeUpperUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarThu.getUpperIndex() * 30));
			final int thuUTCLower = toMinutes(thuTimeLowerUTC);
			final int thuUTCUpper = toMinutes(thuTimeUpperUTC);
			String reqThursdayIsNextDayFlag = null;
			if (thuUTCLower < thuUTCUpper) {
				reqThursdayIsNextDayFlag = "true";
			} else {
				reqThursdayIsNextDayFlag = "false";
			}

			String friTimeLowerUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarFri.getLowerIndex() * 30));
			String friTimeUpperUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarFri.getUpperIndex() * 30));
			final int friUTCLower = toMinutes(friTimeLowerUTC);
			final int friUTCUpper = toMinutes(friTimeUpperUTC);
			String reqFridayIsNextDayFlag = null;
			if (friUTCLower < friUTCUpper) {
				reqFridayIsNextDayFlag = "true";
			} else {
				reqFridayIsNextDayFlag = "false";
			}
			String satTimeLowerUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarSat.getLowerIndex() * 30));
			String satTimeUpperUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarSat.getUpperIndex() * 30));
			final int satUTCLower = toMinutes(satTimeLowerUTC);
			final int satUTCUpper = toMinutes(satTimeUpperUTC);
			String reqSaturdayIsNextDayFlag = null;
			if (satUTCLower < satUTCUpper) {
				reqSaturdayIsNextDayFlag = "true";
			} else {
				reqSaturdayIsNextDayFlag = "false";
			}
			String sunTimeLowerUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarSun.getLowerIndex() * 30));
			String sunTimeUpperUTC = SmartSuperActivity
					.convert24LocalTo24UTC(toTime(rangebarSun.getUpperIndex() * 30));
			final int sunUTCLower = toMinutes(sunTimeLowerUTC);
			final int sunUTCUpper = toMinutes(sunTimeUpperUTC);
			String reqSundayIsNextDayFlag = null;
			if (sunUTCLower < sunUTCUpper) {
				reqSundayIsNextDayFlag = "true";
			} else {
				reqSundayIsNextDayFlag = "false";
			}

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

			// Flags and day strings are added to the request before validation runs, but the
			// request is only sent when validation passes.
			request.addProperty("tem:MondayIsNextDay", reqMondayIsNextDayFlag);
			request.addProperty("tem:TuesdayIsNextDay", reqTuesdayIsNextDayFlag);
			request.addProperty("tem:WednesdayIsNextDay",
					reqWednesdayIsNextDayFlag);
			request.addProperty("tem:ThursdayIsNextDay",
					reqThursdayIsNextDayFlag);
			request.addProperty("tem:FridayIsNextDay", reqFridayIsNextDayFlag);
			request.addProperty("tem:SaturdayIsNextDay",
					reqSaturdayIsNextDayFlag);
			request.addProperty("tem:SundayIsNextDay", reqSundayIsNextDayFlag);

			/* adding all the days value in request object */
			request.addProperty("tem:monday", reqMonday);
			request.addProperty("tem:tuesday", reqTuesday);
			request.addProperty("tem:wednesday", reqWednesday);
			request.addProperty("tem:thursday", reqThursday);
			request.addProperty("tem:friday", reqFriday);
			request.addProperty("tem:saturday", reqSaturday);
			request.addProperty("tem:sunday", reqSunday);

			/*
			 * validation to check one day punch in time is lesser than another
			 * day punch out time
			 */

			final int localMonLower = toMinutes(toTime(rangebarMon
					.getLowerIndex() * 30));
			// toTime folds hours past 24 back into one day, so a punch-out at index 60 counts as
			// 360, not 1800. A lower value below the upper one therefore marks an overnight shift.
			final int localMonUpper = toMinutes(toTime(rangebarMon
					.getUpperIndex() * 30));
			final int localTueLower = toMinutes(toTime(rangebarTue
					.getLowerIndex() * 30));
			final int localTueUpper = toMinutes(toTime(rangebarTue
					.getUpperIndex() * 30));
			final int localWedLower = toMinutes(toTime(rangebarWed
					.getLowerIndex() * 30));
			final int localWedUpper = toMinutes(toTime(rangebarWed
					.getUpperIndex() * 30));
			final int localThuLower = toMinutes(toTime(rangebarThu
					.getLowerIndex() * 30));
			final int localThuUpper = toMinutes(toTime(rangebarThu
					.getUpperIndex() * 30));
			final int localFriLower = toMinutes(toTime(rangebarFri
					.getLowerIndex() * 30));
			final int localFriUpper = toMinutes(toTime(rangebarFri
					.getUpperIndex() * 30));
			final int localSatLower = toMinutes(toTime(rangebarSat
					.getLowerIndex() * 30));
			final int localSatUpper = toMinutes(toTime(rangebarSat
					.getUpperIndex() * 30));
			final int localSunLower = toMinutes(toTime(rangebarSun
					.getLowerIndex() * 30));
			final int localSunUpper = toMinutes(toTime(rangebarSun
					.getUpperIndex() * 30));

			// Each pair of neighbouring enabled days, with Sunday wrapping round to Monday, is
			// checked only when the earlier day runs overnight. In that case the next day's
			// punch-in must not fall before that punch-out plus 29 minutes. Example: Monday
			// 22:00–06:00 with Tuesday in at 06:00 gives 360 < 389 and shows the dialog; Tuesday
			// in at 06:30 gives 390 and passes. Only the first failing pair is reported.
			if (rangebarMon.isEnabled() && rangebarTue.isEnabled()
					&& localMonLower < localMonUpper
					&& toMinutes(toTime(rangebarTue.getUpperIndex() * 30)) < (toMinutes(toTime(rangebarMon
							.getLowerIndex() * 30)) + 29)) {
				okDialog(WorkhoursDays.this,
						"Punch in time of tuesday should be greater than punch out time of monday or there should be half an hour of gap of tuesday punch in and monday punch out.");
			} else if (rangebarTue.isEnabled() && rangebarWed.isEnabled()
					&& localTueLower < localTueUpper
					&& toMinutes(toTime(rangebarWed.getUpperIndex() * 30)) < (toMinutes(toTime(rangebarTue
							.getLowerIndex() * 30)) + 29)) {
				okDialog(WorkhoursDays.this,
						"Punch in time of wednesday should be greater than punch out time of tuesday or there should be half an hour of gap of wednesday punch in and tuesday punch out.");
			} else if (rangebarWed.isEnabled() && rangebarThu.isEnabled()
					&& localWedLower < localWedUpper
					&& toMinutes(toTime(rangebarThu.getUpperIndex() * 30)) < (toMinutes(toTime(rangebarWed
							.getLowerIndex() * 30)) + 29)) {
				okDialog(WorkhoursDays.this,
						"Punch in time of thursday should be greater than punch out time of wednesday or there should be half an hour of gap of thursday punch in and wednesday punch out.");
			} else if (rangebarThu.isEnabled() && rangebarFri.isEnabled()
					&& localThuLower < localThuUpper
					&& toMinutes(toTime(rangebarFri.getUpperIndex() * 30)) < (toMinutes(toTime(rangebarThu
							.getLowerIndex() * 30)) + 29)) {
				okDialog(WorkhoursDays.this,
						"Punch in time of friday should be greater than punch out time of thursday or there should be half an hour of gap of friday punch in and thursday punch out.");
			} else if (rangebarFri.isEnabled() && rangebarSat.isEnabled()
					&& localFriLower < localFriUpper
					&& toMinutes(toTime(rangebarSat.getUpperIndex() * 30)) < (toMinutes(toTime(rangebarFri
							.getLowerIndex() * 30)) + 29)) {
				okDialog(WorkhoursDays.this,
						"Punch in time of saturday should be greater than punch out time of friday or there should be half an hour of gap of saturday punch in and friday punch out.");
			} else if (rangebarSat.isEnabled() && rangebarSun.isEnabled()
					&& localSatLower < localSatUpper
					&& toMinutes(toTime(rangebarSun.getUpperIndex() * 30)) < (toMinutes(toTime(rangebarSat
							.getLowerIndex() * 30)) + 29)) {
				okDialog(WorkhoursDays.this,
						"Punch in time of sunday should be greater than punch out time of saturday or there should be half an hour of gap of sunday punch in and saturday punch out.");
			} else if (rangebarSun.isEnabled() && rangebarMon.isEnabled()
					&& localSunLower < localSunUpper
					&& toMinutes(toTime(rangebarMon.getUpperIndex() * 30)) < (toMinutes(toTime(rangebarSun
							.getLowerIndex() * 30)) + 29)) {
				okDialog(WorkhoursDays.this,
						"Punch in time of monday should be greater than punch out time of sunday or there should be half an hour of gap of monday punch in and sunday punch out.");
			} else {
				// The name "SetAllWorkingDay" is the one jsonResponse checks for.
				handler.callWebservice(request, "SetAllWorkingDay");
			}

		}

		else if (v == relMon) {// open child layout for selection of days

			// currentPosition is set after inflateLayout returns. This works because the chooser's
			// listeners read the field only when an option is tapped, and by then it holds this
			// day's index.
			inflateLayout(v.getId(), WeekDay.MON);
			currentPosition = 0;

		} else if (v == relTue) {

			inflateLayout(v.getId(), WeekDay.TUE);
			currentPosition = 1;

		} else if (v == relWed) {
			inflateLayout(v.getId(), WeekDay.WED);
			currentPosition = 2;

		} else if (v == relThu) {
			inflateLayout(v.getId(), WeekDay.THU);
			currentPosition = 3;

		} else if (v == relFri) {
			inflateLayout(v.getId(), WeekDay.FRI);
			currentPosition = 4;

		} else if (v == relSat) {
			inflateLayout(v.getId(), WeekDay.SAT);
			currentPosition = 5;

		} else if (v == relSun) {
			inflateLayout(v.getId(), WeekDay.SUN);
			currentPosition = 6;

		}
	}

	/* get response of web service in JSON Format */
	@Override
	public void jsonResponse(JSONObject obj, String from) {

		// A null reply is ignored, as is any reply under another name. On success the screen opens
		// IntroduceOtherMainFunction and finishes, so Back does not return here.
		if (obj != null) {
			if (from.equalsIgnoreCase("SetAllWorkingDay")) {

				try {

					// Walks the SOAP envelope as JSON; a missing key throws JSONException, which
					// is caught below.
					JSONObject objResponseBody = obj.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("SetAllWorkingDayResponse");

					String result = objResponseBody
							.getString("SetAllWorkingDayResult");

					// Any result other than "true" (ignoring case) leaves the user here with no
					// message.
					if (result.equalsIgnoreCase("true")) {

						Intent intentIntroduceOther = new Intent(this,
								IntroduceOtherMainFunction.class);
						startActivity(intentIntroduceOther);

						finish();
					}

				} catch (JSONException e) {

					// Parse errors are only printed; the screen stays as it was.
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Maps a day name, in any letter case, to 0 (Monday) to 6 (Sunday), the same order as
	 * dayDetail and the bars. An unknown name also returns 0.
	 */
	public int getDayNumber(String day) {
		int dayNumber = 0;
		if (day.equalsIgnoreCase("Monday")) {
			dayNumber = 0;
		} else if (day.equalsIgnoreCase("Tuesday")) {
			dayNumber = 1;
		} else if (day.equalsIgnoreCase("Wednesday")) {
			dayNumber = 2;
		} else if (day.equalsIgnoreCase("Thursday")) {
			dayNumber = 3;
		} else if (day.equalsIgnoreCase("Friday")) {
			dayNumber = 4;
		} else if (day.equalsIgnoreCase("Saturday")) {
			dayNumber = 5;
		} else if (day.equalsIgnoreCase("Sunday")) {
			dayNumber = 6;
		}
		return dayNumber;
	}

	/**
	 * Applies one JSON day record to index i. DayType sets the label and dayDetail. A non-working
	 * day gets its bar blanked, and InTime and OutTime are not read. A working day has both times
	 * converted through convert24UTCToLocal24 before enabling the bar. An i outside 0–6 does
	 * nothing, and a missing key throws JSONException to the caller.
	 */
	public void setData(int i, JSONObject object) throws JSONException {
		switch (i) {
		case 0:
			setWeekDayColour(tvMon, object.getString("DayType"), 0);
			if (object.getString("DayType").equalsIgnoreCase("NonWorkingday")) {
				disableSlider(i);
			} else
				enableSlider(i, convert24UTCToLocal24(object.getString("InTime")),
						convert24UTCToLocal24(object.getString("OutTime")));
			break;
		case 1:

			setWeekDayColour(tvTue, object.getString("DayType"), 1);
			if (object.getString("DayType").equalsIgnoreCase("NonWorkingday")) {
				disableSlider(i);
			} else
				enableSlider(i, convert24UTCToLocal24(object.getString("InTime")),
						convert24UTCToLocal24(object.getString("OutTime")));
			break;
		case 2:

			setWeekDayColour(tvWed, object.getString("DayType"), 2);
			if (object.getString("DayType").equalsIgnoreCase("NonWorkingday")) {
				disableSlider(i);
			} else
				enableSlider(i, convert24UTCToLocal24(object.getString("InTime")),
						convert24UTCToLocal24(object.getString("OutTime")));
			break;
		case 3:

			setWeekDayColour(tvThu, object.getString("DayType"), 3);
			if (object.getString("DayType").equalsIgnoreCase("NonWorkingday")) {
				disableSlider(i);
			} else
				enableSlider(i, convert24UTCToLocal24(object.getString("InTime")),
						convert24UTCToLocal24(object.getString("OutTime")));
			break;
		case 4:

			setWeekDayColour(tvFri, object.getString("DayType"), 4);
			if (object.getString("DayType").equalsIgnoreCase("NonWorkingday")) {
				disableSlider(i);
			} else
				enableSlider(i, convert24UTCToLocal24(object.getString("InTime")),
						convert24UTCToLocal24(object.getString("OutTime")));
			break;
		case 5:

			setWeekDayColour(tvSat, object.getString("DayType"), 5);
			if (object.getString("DayType").equalsIgnoreCase("NonWorkingday")) {
				disableSlider(i);
			} else
				enableSlider(i, convert24UTCToLocal24(object.getString("InTime")),
						convert24UTCToLocal24(object.getString("OutTime")));
			break;
		case 6:

			setWeekDayColour(tvSun, object.getString("DayType"), 6);
			if (object.getString("DayType").equalsIgnoreCase("NonWorkingday")) {
				disableSlider(i);
			} else
				enableSlider(i, convert24UTCToLocal24(object.getString("InTime")),
						convert24UTCToLocal24(object.getString("OutTime")));
			break;
		default:
			break;
		}
	}

	/**
	 * Paints the label and stores the type at i in its canonical spelling, whatever case came in.
	 * A type other than Fullday, Biweekly or NonWorkingday changes neither the label nor the list.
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

	// initial set up slider

	public void initialiseRangeBar(RangeBar rangeBar, String upper,
			String lower) {

		// 72 ticks of 30 minutes cover 36 hours, so times after midnight have room. Callers set
		// the enabled state first because it decides the branch below.
		rangeBar.setOnTouchMove(this);
		rangeBar.setOnTouchRelease(this);
		rangeBar.setOnTouchStart(this);
		rangeBar.setTickHeight(1);
		rangeBar.setBarWeight(0);
		rangeBar.setThumbRadius(10);
		rangeBar.setTickCount(72);
		// A disabled bar shows 00:00–00:00 with a colour-0 line and zero thumb radius, so its
		// thumbs cannot be seen.
		if (!rangeBar.isEnabled()) {
			rangeBar.setEnabled(false);
			rangeBar.setConnectingLineColor(0);
			rangeBar.setTime("00:00", "00:00", true);
			rangeBar.setThumbRadius(0.0f);

		} else {
			rangeBar.setEnabled(true);
			rangeBar.setConnectingLineWeight(4f);
			rangeBar.setConnectingLineColor(Color
					.parseColor("#36a69d"));
			// Indices are minutes divided by 30 with no next-day shift, unlike
			// initialiseRangeBarForWebserviceResponse.
			rangeBar.setThumbIndices(toMinutes(upper) / 30,
					toMinutes(lower) / 30);
			rangeBar.setTime(toTime(rangeBar.getUpperIndex() * 30),
					toTime(rangeBar.getLowerIndex() * 30), false);
		}

	}

	// make slider according to response of web service

	public void initialiseRangeBarForWebserviceResponse(RangeBar rangeBar,
			int upper, int lower) {

		// upper and lower are minutes of punch-in and punch-out, not tick indices. Every caller
		// here passes toMinutes values or thumb indices × 30.
		rangeBar.setOnTouchMove(this);
		rangeBar.setOnTouchRelease(this);
		rangeBar.setOnTouchStart(this);
		rangeBar.setTickHeight(1);
		rangeBar.setBarWeight(0);
		rangeBar.setThumbRadius(10);
		rangeBar.setTickCount(72);
		if (!rangeBar.isEnabled()) {
			rangeBar.setEnabled(false);
			rangeBar.setConnectingLineColor(0);
			rangeBar.setTime("00:00", "00:00", true);
			rangeBar.setThumbRadius(0.0f);

		} else {
			rangeBar.setEnabled(true);
			rangeBar.setConnectingLineWeight(4f);
			rangeBar.setConnectingLineColor(Color
					.parseColor("#36a69d"));
			// a punch out before the punch in lies on the next day
			int t1, t2;
			t1 = upper / 30;
			// Example: in 22:00 and out 06:00 are 1320 and 360 minutes, so t1 = 44 and t2 = 12 +
			// 48 = 60. 09:00–18:00 gives 18 and 36 with no shift, and equal times give equal
			// indices.
			if (upper > lower) {
				t2 = (lower / 30)+48;
			} else {
				t2 = lower / 30;
			}

			rangeBar.setThumbIndices(t1, t2);
			rangeBar.setTime(toTime(rangeBar.getUpperIndex() * 30),
					toTime(rangeBar.getLowerIndex() * 30), false);
		}

	}

	/**
	 * Formats minutes as HH:mm, wrapping hours of 24 or more into the next day: 1350 gives 22:30,
	 * 1470 gives 00:30, and 1800 gives 06:00. The largest bar value, 71 × 30 = 2130, gives 11:30.
	 * Fractions are dropped by the int casts.
	 */
	public String toTime(double i) {
		String hh = "";
		if ((i / 60) < 24) {
			if ((i / 60) < 10) {
				hh = "0" + (int) i / 60;
			} else {
				hh = "" + (int) i / 60;
			}
		} else if (((int) (i / 60)) == 24) {
			hh = "00";
		} else if ((i / 60) > 24) {
			int hhCalc = ((int) (i / 60)) - 24;
			if (hhCalc < 10)
				hh = "0" + hhCalc;
			else
				hh = "" + hhCalc;
		}
		String mm = "";
		if ((i % 60) < 10) {
			mm = "0" + (int) i % 60;
		} else {
			mm = "" + (int) i % 60;
		}
		return hh + ":" + mm;
	}

	/**
	 * Reads hours × 60 + minutes, so "18:00" gives 1080. Text without a colon throws
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	public Integer toMinutes(String time) {
		String[] arrMinutes;
		arrMinutes = time.split(":");
		return ((Integer.parseInt(arrMinutes[0]) * 60) + Integer
				.parseInt(arrMinutes[1]));

	}

	/**
	 * The day-type chooser, looked up again on every row tap; it uses the same id as linMove.
	 */
	LinearLayout linerLayout = null;
	RelativeLayout relativeLayout;

	/**
	 * Index 0–6 of the day whose chooser was opened last; the option listeners read it when
	 * tapped.
	 */
	int currentPosition = 0;

	/**
	 * Order matches indices 0–6, and the enum names become the chooser's option labels.
	 */
	public static enum WeekDay {
		MON, TUE, WED, THU, FRI, SAT, SUN
	}

	/**
	 * Toggles the chooser. When hidden, it is shown at the tapped row's on-screen x and wired to
	 * that day. When already visible, a tap on any row just hides it.
	 */
	public void inflateLayout(int resourceId, final WeekDay day) {

		relativeLayout = (RelativeLayout) findViewById(resourceId);
		linerLayout = (LinearLayout) findViewById(R.id.listitemworkhourdays_lin_move);

		if (linerLayout.getVisibility() == View.GONE) {
			linerLayout.setVisibility(View.VISIBLE);
			int posXY[] = new int[2];
			relativeLayout.getLocationOnScreen(posXY);
			int x = posXY[0];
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
			// All three options show the enum name, e.g. MON. The descriptions are made visible
			// again because an earlier weekend opening may have hidden them.
			tvFullDay.setText(day.toString());
			tvBiWeekly.setText(day.toString());
			tvHoliday.setText(day.toString());
			tvBiWeeklyText.setVisibility(View.VISIBLE);
			tvFullDayText.setVisibility(View.VISIBLE);
			tvHolidayText.setVisibility(View.VISIBLE);
			TextView selectedTextView = null;
			switch (day) {
			case MON:
				selectedTextView = (TextView) relativeLayout
						.findViewById(R.id.tvmon);
				break;
			case TUE:
				selectedTextView = (TextView) relativeLayout
						.findViewById(R.id.tvtue);
				break;
			case WED:
				selectedTextView = (TextView) relativeLayout
						.findViewById(R.id.tvwed);
				break;
			case THU:
				selectedTextView = (TextView) relativeLayout
						.findViewById(R.id.tvthu);
				break;
			case FRI:
				selectedTextView = (TextView) relativeLayout
						.findViewById(R.id.tvfri);
				break;
			case SAT:
				selectedTextView = (TextView) relativeLayout
						.findViewById(R.id.tvsat);
				// Saturday and Sunday show the options without their description texts.
				tvBiWeeklyText.setVisibility(View.GONE);
				tvFullDayText.setVisibility(View.GONE);
				tvHolidayText.setVisibility(View.GONE);
				break;
			case SUN:
				selectedTextView = (TextView) relativeLayout
						.findViewById(R.id.tvsun);
				tvBiWeeklyText.setVisibility(View.GONE);
				tvFullDayText.setVisibility(View.GONE);
				tvHolidayText.setVisibility(View.GONE);
				break;
			}
			// Captured for the listeners below. New listeners replace those from earlier openings,
			// so each tap acts on the latest day.
			final TextView view = selectedTextView;
			tvFullDay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					view.setBackgroundResource(R.drawable.greenweekday);
					linerLayout.setVisibility(View.GONE);
					dayDetail.set(currentPosition, "Fullday");
					// Picking Full day (or Biweekly below) resets the bar to 09:00–18:00, dropping
					// any earlier times.
					enableSlider(currentPosition, "09:00", "18:00");
				}
			});

			tvBiWeekly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					view.setBackgroundResource(R.drawable.halfweekdaygreengrey);
					linerLayout.setVisibility(View.GONE);
					dayDetail.set(currentPosition, "Biweekly");
					enableSlider(currentPosition, "09:00", "18:00");
				}
			});

			tvHoliday.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					view.setBackgroundResource(R.drawable.blankweekday);
					linerLayout.setVisibility(View.GONE);
					dayDetail.set(currentPosition, "NonWorkingday");
					// The day's bar is blanked to 00:00–00:00 until a working type is picked
					// again.
					disableSlider(currentPosition);
				}
			});

		} else {
			linerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns the bar off before initialiseRangeBar, which relies on that state to blank it.
	 * Positions outside 0–6 are ignored.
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

		default:
			break;
		}

	}

	/**
	 * Turns the bar on first so the next call takes its enabled branch. upper and lower are HH:mm
	 * punch-in and punch-out, converted to minutes. Positions outside 0–6 are ignored.
	 */
	private void enableSlider(int currentPosition, String upper, String lower) {
		switch (currentPosition) {
		case 0:
			rangebarMon.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarMon,
					toMinutes(upper), toMinutes(lower));
			break;

		case 1:
			rangebarTue.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarTue,
					toMinutes(upper), toMinutes(lower));
			break;
		case 2:
			rangebarWed.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarWed,
					toMinutes(upper), toMinutes(lower));
			break;
		case 3:
			rangebarThu.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarThu,
					toMinutes(upper), toMinutes(lower));
			break;
		case 4:
			rangebarFri.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarFri,
					toMinutes(upper), toMinutes(lower));
			break;
		case 5:
			rangebarSat.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarSat,
					toMinutes(upper), toMinutes(lower));
			break;
		case 6:
			rangebarSun.setEnabled(true);
			initialiseRangeBarForWebserviceResponse(rangebarSun,
					toMinutes(upper), toMinutes(lower));
			break;

		default:
			break;
		}

	}

	/**
	 * Hides the same chooser view that inflateLayout toggles.
	 */
	public void hideAllChildLayout() {

		LinearLayout fullday = (LinearLayout) findViewById(R.id.listitemworkhourdays_lin_move);
		fullday.setVisibility(View.GONE);
	}

	/*************************************** Range SlideBar Method ************************************************************/

	@Override
	public void touchMove(RangeBar rangeBar, String thumb, int leftThumbIndex,
			int rightThumbIndex, float y) {
		// While a thumb is dragged only the upper floating label is shown; onIndexChangeListener
		// positions it.
		linTimeUpper.setVisibility(View.VISIBLE);
		linTimeLower.setVisibility(View.GONE);
	}

	// -------------prepare the dialog for entering punch-in and punch-out
	// ------------

	@Override
	public void touchRelease(final RangeBar rangeBar, final String thumb,
			final int leftThumbIndex, final int rightThumbIndex) {
		// After a drag both floating labels are hidden and a confirm dialog opens for the thumb
		// that moved.
		linTimeUpper.setVisibility(View.GONE);
		linTimeLower.setVisibility(View.GONE);
		// A new dialog is made on each release and stored in the field the button listeners
		// dismiss.
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.attendancepopup);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout parentDialogLayout = (LinearLayout) dialog
				.findViewById(R.id.parentlayout);
		tvTime = (TextView) dialog.findViewById(R.id.attendancepopup_tv_time);
		TextView tvheading = (TextView) dialog
				.findViewById(R.id.attendancepopup_tv_heading);
		Button btnCancel = (Button) dialog
				.findViewById(R.id.attendancepopup_btn_cancel);
		Button btnApplyForThisDay = (Button) dialog
				.findViewById(R.id.attendancepopup_btn_applyforthisday);
		Button btnApplyForAllWorkingDay = (Button) dialog
				.findViewById(R.id.attendancepopup_btn_applyforallworkingday);

		// "upper" is the punch-in (left) thumb; any other value is treated as punch-out.
		if (thumb.equalsIgnoreCase("upper")) {
			tvheading.setText(getResources().getString(R.string.punchin));
			tvTime.setText(rangeBar.getUpperText());
		} else {
			tvheading.setText(getResources().getString(R.string.punchout));
			tvTime.setText(rangeBar.getLowerText());
		}

		// -------------Listener for cancel Button in Dialog -------------

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Restores the positions recorded in touchStart, which are already in minutes, the
				// unit this method expects.
				initialiseRangeBarForWebserviceResponse(rangeBar,
						tempUpperIndex, tempLowerIndex);
				dialog.dismiss();
			}
		});

		// -------------Listener for apply for this day Button in Dialog -------

		btnApplyForThisDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String time = tvTime.getText().toString().trim();
				// The shown time must pass Time24HourValidator before the released positions are
				// applied. Otherwise a toast appears and the dialog stays open.
				if (validator.validate(time)) {
					// Index × 30 turns the released indices back into minutes; the method rebuilds
					// the indices, adding 48 only when punch-out falls before punch-in.
					initialiseRangeBarForWebserviceResponse(rangeBar,
							leftThumbIndex * 30, rightThumbIndex * 30);
					dialog.dismiss();
				} else {
					Toast.makeText(WorkhoursDays.this, "Invalid Time Format",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

		// --------------Listener for apply for all working days Button in
		// Dialog --------------

		btnApplyForAllWorkingDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String time = tvTime.getText().toString().trim();

				// The same pair goes to all seven bars. Disabled bars stay blank at 00:00 because
				// their enabled flag is unchanged, and dayDetail is not touched. No format check
				// is made on this path.
				initialiseRangeBarForWebserviceResponse(rangebarMon,
						leftThumbIndex * 30, rightThumbIndex * 30);
				initialiseRangeBarForWebserviceResponse(rangebarTue,
						leftThumbIndex * 30, rightThumbIndex * 30);
				initialiseRangeBarForWebserviceResponse(rangebarWed,
						leftThumbIndex * 30, rightThumbIndex * 30);
				initialiseRangeBarForWebserviceResponse(rangebarThu,
						leftThumbIndex * 30, rightThumbIndex * 30);
				initialiseRangeBarForWebserviceResponse(rangebarFri,
						leftThumbIndex * 30, rightThumbIndex * 30);
				initialiseRangeBarForWebserviceResponse(rangebarSat,
						leftThumbIndex * 30, rightThumbIndex * 30);
				initialiseRangeBarForWebserviceResponse(rangebarSun,
						leftThumbIndex * 30, rightThumbIndex * 30);
				dialog.dismiss();
			}
		});

		dialog.show();

		String isAdmin;
		if (DataAccessManager.getIsEmployee(this).equalsIgnoreCase("CEO"))
			isAdmin = "true";
		else
			isAdmin = "false";

		// The dialog layout gets the same role-derived flag as the main screen.
		getAllChildren(parentDialogLayout, isAdmin);

	}

	@Override
	public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
			int rightThumbIndex, float y, String upperThumb) {

		// New params are built on every index change to place the floating time label.
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		
		// get the layout for getting its x location
		rel = getlayoutFromRange(rangeBar);

		// define Left margin of linMove layout
		params.leftMargin = (int) (rel.getX() - 10);
		// The label sits 10 pixels left of the day row. Its top is the thumb's y plus the bar
		// height minus 40, plus the chooser's height when open and the lower label's height for
		// punch-out. Example: y 50, bar height 100, punch-in, chooser hidden gives 110.
		if (linMove.getVisibility() == View.VISIBLE) {
			if (upperThumb.equals("upper")) {
				params.topMargin = (int) y + rangeBar.getHeight()
						+ linMove.getHeight() - 40;
				txtPunch.setText("Punch-In");
			} else {
				params.topMargin = (int) y + rangeBar.getHeight()
						+ linMove.getHeight() + linTimeLower.getHeight() - 40;
				txtPunch.setText("Punch-Out");
			}
		} else {
			if (upperThumb.equalsIgnoreCase("upper")) {
				params.topMargin = (int) y + rangeBar.getHeight()-40;
						
				txtPunch.setText("Punch-In");
			} else {
				params.topMargin = (int) y + rangeBar.getHeight()
						+ linTimeLower.getHeight()-40;
				txtPunch.setText("Punch-Out");
			}
		}

		linTimeUpper.setLayoutParams(params);
		// Updates the bar's own labels and the floating text for the moving thumb.
		setThumbPosition(rangeBar, upperThumb, leftThumbIndex, rightThumbIndex);

		String isAdmin;
		if (DataAccessManager.getIsEmployee(this).equalsIgnoreCase("CEO"))
			isAdmin = "true";
		else
			isAdmin = "false";

		getAllChildren(parentLayout, isAdmin);

	}

	// -------------Setting Upper Thumb text Position and Lower Thumb text
	// Position------------

	public void setThumbPosition(RangeBar rangeBar, String upperThumb,
			int leftThumbIndex, int rightThumbIndex) {
		// The left index is punch-in and the right is punch-out, both written through toTime, so a
		// right index of 60 reads 06:00.
		rangeBar.setTime(toTime(leftThumbIndex * 30),
				toTime(rightThumbIndex * 30), true);

		if (upperThumb.equalsIgnoreCase("upper")) {
			tvTimeUpper.setText(toTime(leftThumbIndex * 30));
		} else {
			tvTimeUpper.setText(toTime(rightThumbIndex * 30));
		}

	}

	// ------------returning the layout according to range like monday -> relMon
	// tuesday -> reltue------------

	public RelativeLayout getlayoutFromRange(RangeBar rangeBar) {
		// Identity lookup from a bar to its day row; a bar not among the seven gives null.
		return rangeBar == rangebarFri ? relFri
				: rangeBar == rangebarMon ? relMon : rangeBar == rangebarSat ? relSat
						: rangeBar == rangebarSun ? relSun : rangeBar == rangebarThu ? relThu
								: rangeBar == rangebarTue ? relTue : rangeBar == rangebarWed ? relWed
										: null;

	}

	// --------------- initialising upper linear layout and lower linear layout

	RelativeLayout.LayoutParams params;
	/**
	 * Bars, rows and labels are paired by day and must stay aligned with WeekDay order and
	 * dayDetail indices.
	 */
	RangeBar rangebarMon, rangebarTue, rangebarWed, rangebarThu, rangebarFri,
			rangebarSat, rangebarSun;
	RelativeLayout relMon, relTue, relWed, relThu, relFri, relSat, relSun, rel;
	LinearLayout linTimeUpper, linTimeLower;
	TextView tvMon, tvTue, tvWed, tvThu, tvFri, tvSat, tvSun, timeOfDayView,
			tvTimeUpper, tvTimeLower, timeView, txtPunch;
	ArrayList<String> dayDetail;
	View linTime;
	RelativeLayout parentLayout;
	LinearLayout linMove;
	/**
	 * Minutes, not tick indices: touchStart stores index × 30 so Cancel can pass them straight to
	 * initialiseRangeBarForWebserviceResponse.
	 */
	int tempUpperIndex, tempLowerIndex;
	String tempTime = "";

	// ------------Listener for getting Touch Start ------------

	@Override
	public void touchStart(RangeBar rangeBar, String thumb, int leftThumbIndex,
			int rightThumbIndex) {
		linTimeUpper.setVisibility(View.GONE);
		linTimeLower.setVisibility(View.GONE);
		// Example: thumbs at 18 and 36 store 540 and 1080, i.e. 09:00 and 18:00.
		tempLowerIndex = (int) rightThumbIndex * 30;
		tempUpperIndex = (int) leftThumbIndex * 30;
		if (thumb.equalsIgnoreCase("upper"))
			tempTime = rangeBar.getUpperText();
		else
			tempTime = rangeBar.getLowerText();
	}
}
