/*
 * Lets the user pick a leave start or end time inside one day's working hours, shown on a week of
 * half-hour sliders. The fragment's arguments supply the date, leave type and employee id. The
 * date's weekday picks the active day bar and its overlap bar, and unmasks that day's row. onStart
 * builds the views once and sets every bar to 09:00–18:00, then chains two SOAP calls (the
 * employee's group, then that group's work days). jsonResponse uses the answer to replace each
 * day's hours or disable the day, touch callbacks drive floating time labels and a confirm dialog,
 * and Done passes the chosen range on.
 */
package com.cyvivex.HelloOffice;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.rangebar.RangeBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import static com.bravinix.HelloOffice.reusables.SmartSuperActivity.convert24UTCToLocal24;

/**
 * Acts as its own listener for all four RangeBar callbacks and for SOAP responses, so every bar
 * and the handler report back into the shared fields below.
 */
public class SetScheduledPeriodSlider extends SmartFragment implements RangeBar.OnTouchStart, RangeBar.OnTouchRelease, RangeBar.OnTouchMove, RangeBar.OnRangeBarChangeListener, SOAPHandler.WebserviceResponse
{
	View view;
	RangeBar rangeBarMon, rangeBarTue, rangeBarWed, rangeBarThu, rangeBarFri, rangeBarSat, rangeBarSun;
	RangeBar rangeBarMonOverlap, rangeBarTueOverlap, rangeBarWedOverlap, rangeBarThuOverlap, rangeBarFriOverlap, rangeBarSatOverlap, rangeBarSunOverlap;
	/**
	 * The selected date's bar and its overlap bar, set by removeMask; touch handling compares
	 * against these whichever bar was actually touched.
	 */
	RangeBar workDayBar, workDayOverBar;
	TextView tvMon, tvTue, tvWed, tvThu, tvFri, tvSat, tvSun, tvWorkhourRange, tvVacationRangeStart, tvVacationRangeEnd;
	TextView tvDate, tvLeaveType, tvTime, tvTimeUpper, tvTimeLower, tvDone;
	ImageView ivMaskMon, ivMaskTue, ivMaskWed, ivMaskThu, ivMaskFri, ivMaskSat, ivMaskSun;
	Button btnBack;
	RelativeLayout parentLayout, relMon, relTue, relWed, relThu, relFri, relSat, relSun, rel;
	LinearLayout linTimeUpper, linTimeLower;
	Fragment fragment;
	Bundle bundle;
	Calendar c;
	Dialog dialog;
	/**
	 * tempTime is the dragged thumb's text captured at touchStart and restored by the dialog's
	 * Cancel; day holds the three-letter code of the selected weekday set by removeMask.
	 */
	String tempTime = "", day = "";

	RelativeLayout.LayoutParams params;
	SoapObject request = null;
	SOAPHandler handler;
	/**
	 * Reset in onCreateView and set in onStart, so setup and the web service call run once per
	 * created view rather than on every start.
	 */
	boolean flagTocallWebService;

	/**
	 * Taken from the first entry of the GetWorkDay answer.
	 */
	String workingDayId = "0";
	JSONArray jsonArray;

	/**
	 * tempIndex pairs with tempTime. The two last... fields hold the thumb indices from the last
	 * time the dialog opened; a release whose index on one side equals the remembered one cannot
	 * open the dialog through that side's test. tempLeft and tempRight hold the last indices
	 * written by initialiseRangeBar or recorded in onIndexChangeListener for placing the overlap
	 * bar.
	 */
	int tempIndex, lastLeftThumbindex = 0, tempLeft, tempRight, lastRightThumbInString = 0;

	/**
	 * Parses only hours and minutes, so compared times all fall on one day; a past-midnight time
	 * wrapped by toTime compares as early morning.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.setscheduledperiodslider, container, false);
		// Cleared with each new view so onStart initialises the fresh views exactly once.
		flagTocallWebService = false;
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if (!flagTocallWebService) {

			// just to avoid multiple calls to web service
			flagTocallWebService = true;

			// Order matters: initComponents finds the views and picks the day bars, prepareView
			// needs those views and the handler, and listeners attach last.
			initComponents();
			prepareView();
			setActionListener();
		}

	}

	private void initComponents()
	{
		// Expects the arguments to carry date in yyyy.MM.dd form, dayType and employeeId.
		bundle = getArguments();
		handler = new SOAPHandler(getActivity());
		// Every response from this handler comes back to jsonResponse.
		handler.setCallBack(this);
		btnBack = (Button)view.findViewById(R.id.backbutton);
		parentLayout = (RelativeLayout)view.findViewById(R.id.parentlayout);
		relMon = (RelativeLayout)view.findViewById(R.id.relmon);
		relTue = (RelativeLayout)view.findViewById(R.id.reltue);
		relWed = (RelativeLayout)view.findViewById(R.id.relwed);
		relThu = (RelativeLayout)view.findViewById(R.id.relthu);
		relFri = (RelativeLayout)view.findViewById(R.id.relfri);
		relSat = (RelativeLayout)view.findViewById(R.id.relsat);
		relSun = (RelativeLayout)view.findViewById(R.id.relsun);
		linTimeUpper = (LinearLayout)view.findViewById(R.id.linTimeUpper);
		linTimeLower = (LinearLayout)view.findViewById(R.id.linTimeLower);
		tvTimeUpper = (TextView)view.findViewById(R.id.timeUpper);
		tvTimeLower = (TextView)view.findViewById(R.id.timeLower);
		tvLeaveType = (TextView)view.findViewById(R.id.setscheduledperiodslider_tv_leavetype);
		tvDate = (TextView)view.findViewById(R.id.setscheduledperiodslider_tv_date);
		tvVacationRangeStart = (TextView)view.findViewById(R.id.setscheduledperiodslider_tv_vacationrangestart);
		tvVacationRangeEnd = (TextView)view.findViewById(R.id.setscheduledperiodslider_tv_vacationrangeend);
		tvWorkhourRange=(TextView)view.findViewById(R.id.setscheduledperiodslider_tv_workhourrange);
		tvDone = (TextView)view.findViewById(R.id.done);
		rangeBarMon = (RangeBar)view.findViewById(R.id.rangebarmon);
		rangeBarTue = (RangeBar)view.findViewById(R.id.rangebartue);
		rangeBarWed = (RangeBar)view.findViewById(R.id.rangebarwed);
		rangeBarThu = (RangeBar)view.findViewById(R.id.rangebarthu);
		rangeBarFri = (RangeBar)view.findViewById(R.id.rangebarfri);
		rangeBarSat = (RangeBar)view.findViewById(R.id.rangebarsat);
		rangeBarSun = (RangeBar)view.findViewById(R.id.rangebarsun);
		tvMon = (TextView)view.findViewById(R.id.tvmon);
		tvTue = (TextView)view.findViewById(R.id.tvtue);
		tvWed = (TextView)view.findViewById(R.id.tvwed);
		tvThu = (TextView)view.findViewById(R.id.tvthu);
		tvFri = (TextView)view.findViewById(R.id.tvfri);
		tvSat = (TextView)view.findViewById(R.id.tvsat);
		tvSun = (TextView)view.findViewById(R.id.tvsun);
		ivMaskMon = (ImageView)view.findViewById(R.id.maskmon);
		ivMaskTue = (ImageView)view.findViewById(R.id.masktue);
		ivMaskWed = (ImageView)view.findViewById(R.id.maskwed);
		ivMaskThu = (ImageView)view.findViewById(R.id.maskthu);
		ivMaskFri = (ImageView)view.findViewById(R.id.maskfri);
		ivMaskSat = (ImageView)view.findViewById(R.id.masksat);
		ivMaskSun = (ImageView)view.findViewById(R.id.masksun);
		rangeBarMonOverlap = (RangeBar)view.findViewById(R.id.rangebarmonoverlap);
		rangeBarTueOverlap = (RangeBar)view.findViewById(R.id.rangebartueoverlap);
		rangeBarWedOverlap = (RangeBar)view.findViewById(R.id.rangebarwedoverlap);
		rangeBarThuOverlap = (RangeBar)view.findViewById(R.id.rangebarthuoverlap);
		rangeBarFriOverlap = (RangeBar)view.findViewById(R.id.rangebarfrioverlap);
		rangeBarSatOverlap = (RangeBar)view.findViewById(R.id.rangebarsatoverlap);
		rangeBarSunOverlap = (RangeBar)view.findViewById(R.id.rangebarsunoverlap);
		// If the date fails to parse, the stack trace is printed and c keeps the current date and
		// time, so today's weekday becomes the selected day.
		c = Calendar.getInstance();
		try
		{
			c.setTime(new SimpleDateFormat("yyyy.MM.dd").parse(bundle.getString("date")));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		tvDate.setText(bundle.getString("date"));
		tvLeaveType.setText(bundle.getString("dayType"));
		// DAY_OF_WEEK is one of Calendar's seven weekday constants, all handled by removeMask, so
		// a day bar is always chosen here.
		removeMask(c.get(Calendar.DAY_OF_WEEK));
	}

	private void prepareView()
	{

		// Every bar starts at 09:00–18:00, which at 30 minutes per tick is thumbs 18 and 36, until
		// GetWorkDay replaces or disables it.
		initialiseRangeBar(rangeBarMon, "09:00", "18:00");
		initialiseRangeBar(rangeBarTue, "09:00", "18:00");
		initialiseRangeBar(rangeBarWed, "09:00", "18:00");
		initialiseRangeBar(rangeBarThu, "09:00", "18:00");
		initialiseRangeBar(rangeBarFri, "09:00", "18:00");
		initialiseRangeBar(rangeBarSat, "09:00", "18:00");
		initialiseRangeBar(rangeBarSun, "09:00", "18:00");

		initialiseRangeBarGroup(rangeBarMonOverlap, "09:00", "18:00");
		initialiseRangeBarGroup(rangeBarTueOverlap, "09:00", "18:00");
		initialiseRangeBarGroup(rangeBarWedOverlap, "09:00", "18:00");
		initialiseRangeBarGroup(rangeBarThuOverlap, "09:00", "18:00");
		initialiseRangeBarGroup(rangeBarFriOverlap, "09:00", "18:00");
		initialiseRangeBarGroup(rangeBarSatOverlap, "09:00", "18:00");
		initialiseRangeBarGroup(rangeBarSunOverlap, "09:00", "18:00");

		// First of two chained calls; the group id it returns triggers the GetWorkDay request in
		// jsonResponse.
		request = new SoapObject("", "tem:GetGroupByEmployee");
		request.addProperty("tem:employeeId", bundle.getString("employeeId"));
		handler.callWebservice(request, "GetGroupByEmployee");

		final View expandTouchView = (View)btnBack.getParent();
		// Posted so the back button's hit rectangle is read after layout; it is then grown by 80
		// pixels on every side and given to the parent as a TouchDelegate, so taps near the button
		// still reach it.
		expandTouchView.post(new Runnable() {
			@Override
			public void run()
			{
				Rect r = new Rect();
				btnBack.getHitRect(r);
				r.top -= 80;
				r.left -= 80;
				r.bottom += 80;
				r.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(r, btnBack));
			}
		});

		getAllChildren(parentLayout);
	}

	private void setActionListener()
	{
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				getFragmentManager().popBackStack();
			}
		});

		tvDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Adds the next screen on top of this one with a back-stack entry. It carries the
				// trimmed vacation range labels, which hold the work hours until a dialog's Apply
				// changes them, plus leave type, date and employee id. The local bundle shadows
				// the field, hence the qualified reads.
				fragment = new SetScheduledPeriodSelectDate();
				Bundle bundle = new Bundle();
				bundle.putString("timeRangeStart", tvVacationRangeStart.getText().toString().trim());
				bundle.putString("timeRangeEnd", tvVacationRangeEnd.getText().toString().trim());
				bundle.putString("LeaveType", SetScheduledPeriodSlider.this.bundle.getString("dayType"));
				bundle.putString("dateselected", SetScheduledPeriodSlider.this.bundle.getString("date"));
				bundle.putString("EmployeeId", SetScheduledPeriodSlider.this.bundle.getString("employeeId"));
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
			}
		});
		// Index changes on all fourteen bars go to onIndexChangeListener.
		rangeBarMon.setOnRangeBarChangeListener(this);
		rangeBarTue.setOnRangeBarChangeListener(this);
		rangeBarWed.setOnRangeBarChangeListener(this);
		rangeBarThu.setOnRangeBarChangeListener(this);
		rangeBarFri.setOnRangeBarChangeListener(this);
		rangeBarSat.setOnRangeBarChangeListener(this);
		rangeBarSun.setOnRangeBarChangeListener(this);

		rangeBarMonOverlap.setOnRangeBarChangeListener(this);
		rangeBarTueOverlap.setOnRangeBarChangeListener(this);
		rangeBarWedOverlap.setOnRangeBarChangeListener(this);
		rangeBarThuOverlap.setOnRangeBarChangeListener(this);
		rangeBarFriOverlap.setOnRangeBarChangeListener(this);
		rangeBarSatOverlap.setOnRangeBarChangeListener(this);
		rangeBarSunOverlap.setOnRangeBarChangeListener(this);
	}

	/**
	 * Sets up a day bar for start time upperTime and end time lowerTime on 72 half-hour ticks, so
	 * the bar spans 36 hours and an end past midnight can sit on next-day ticks. The caller picks
	 * the branch by setting the enabled state first: a disabled bar gets no line colour and 00:00
	 * text, an enabled one gets a green line, thumbs and matching text.
	 */
	public void initialiseRangeBar(RangeBar rangeBar, String upperTime, String lowerTime)
	{

		rangeBar.setOnTouchMove(this);
		rangeBar.setOnTouchRelease(this);
		rangeBar.setOnTouchStart(this);

		rangeBar.setTickCount(72);
		rangeBar.setTickHeight(1.0f);
		rangeBar.setBarWeight(0f);
		rangeBar.setThumbRadius(0f);

		if (!rangeBar.isEnabled())
		{
			rangeBar.setEnabled(false);
			rangeBar.setConnectingLineColor(0);
			rangeBar.setTime("00:00", "00:00", true);
		}
		else
		{
			rangeBar.setEnabled(true);
			rangeBar.setConnectingLineWeight(4.0f);
			rangeBar.setConnectingLineColor(Color.parseColor("#36a69d"));
			// Index is minutes / 30; the text is rebuilt from the indices so it matches the ticks
			// actually set.
			rangeBar.setThumbIndices((toMinutes(upperTime) / 30), toLowerIndex(upperTime, lowerTime));
			rangeBar.setTime(toTime(rangeBar.getUpperIndex() * 30), toTime(rangeBar.getLowerIndex() * 30), false);
			// Shared with onIndexChangeListener; each call overwrites them, so they hold the
			// values of the last enabled bar initialised.
			tempLeft = toMinutes(upperTime) / 30;
			tempRight = toLowerIndex(upperTime, lowerTime);
		}
	}

	/**
	 * Same setup as initialiseRangeBar for an overlap bar, but with a grey line and without
	 * touching tempLeft or tempRight. touchRelease also uses it to move a bar's thumb onto a
	 * work-day limit.
	 */
	public void initialiseRangeBarGroup(RangeBar rangeBar, String upperTime, String lowerTime)
	{

		rangeBar.setOnTouchStart(this);
		rangeBar.setOnTouchRelease(this);
		rangeBar.setOnTouchMove(this);

		rangeBar.setTickCount(72);
		rangeBar.setTickHeight(1.0f);
		rangeBar.setBarWeight(0f);
		rangeBar.setThumbRadius(0f);

		if (!rangeBar.isEnabled())
		{
			rangeBar.setEnabled(false);
			rangeBar.setConnectingLineColor(0);
			rangeBar.setTime("00:00", "00:00", true);
		}
		else
		{
			rangeBar.setEnabled(true);
			rangeBar.setConnectingLineWeight(4.0f);
			rangeBar.setConnectingLineColor(Color.parseColor("#959494"));
			rangeBar.setThumbIndices((toMinutes(upperTime) / 30), toLowerIndex(upperTime, lowerTime));
			rangeBar.setTime(toTime(rangeBar.getUpperIndex() * 30), toTime(rangeBar.getLowerIndex() * 30), false);
			rangeBar.setTime(toTime(rangeBar.getUpperIndex() * 30), toTime(rangeBar.getLowerIndex() * 30), false);
		}
	}

	/**
	 * Formats minutes counted from the bar's first tick as HH:mm, folding hours 24 and above back
	 * onto the clock. Example: 1800 minutes (tick 60) is 30 hours, so hh = 30 − 24 = 06 and mm =
	 * 00, giving 06:00; 1440 gives 00:00.
	 */
	public static String toTime(double minutes)
	{
		String hh = "";
		// Fractional hours are compared here, e.g. 570 / 60 = 9.5 < 10 gives 09; the test for
		// exactly 24 catches every value from 1440 to 1499 before the over-24 branch.
		if (minutes / 60 < 24)
		{
			if (minutes / 60 < 10)
				hh = "0" + ((int)minutes / 60);
			else
				hh = "" + ((int)minutes / 60);
		}
		else if ((int)(minutes / 60) == 24)
			hh = "00";
		else if (minutes / 60 > 24)
		{
			int nextDayMinutes = ((int)(minutes / 60) - 24);
			if (nextDayMinutes < 10)
				hh = "0" + (int)nextDayMinutes;
			else
				hh = "" + (int)nextDayMinutes;
		}
		// Minutes are the remainder after whole hours, with a leading zero below 10.
		String mm;
		if (minutes % 60 < 10)
			mm = "0" + ((int)minutes) % 60;
		else
			mm = "" + ((int)minutes % 60);
		return hh + ":" + mm;
	}

	/**
	 * Parses HH:mm into minutes after midnight, e.g. 18:30 gives 1110; a string without a colon or
	 * with non-numeric parts throws.
	 */
	public static Integer toMinutes(String time)
	{
		String[] arrMinutes = time.split(":");
		return (Integer.parseInt(arrMinutes[0]) * 60) + Integer.parseInt(arrMinutes[1]);
	}

	/**
	 * Index of the end time; an end before the start runs past midnight onto the next day's ticks,
	 * up to the bar's last tick.
	 */
	private static int toLowerIndex(String upperTime, String lowerTime)
	{
		int lowerIndex = toMinutes(lowerTime) / 30;
		// Example 22:00–06:00: start index 44, end 12 < 44, so 12 + 48 = 60, which toTime shows as
		// 06:00. An end at or after the start keeps its own index, and 71 is the last of the 72
		// ticks.
		return lowerIndex < toMinutes(upperTime) / 30 ? Math.min(lowerIndex + 48, 71) : lowerIndex;
	}

	/**
	 * If the start thumb changed and lies after workDayBar's start, or the end thumb changed and
	 * lies before its end, a dialog asks to confirm that time; otherwise the released bar is reset
	 * to workDayBar's hours.
	 */
	@Override
	public void touchRelease(final RangeBar rangeBar, final String thumb, final int leftThumbIndex, final int rightThumbIndex)
	{
		// 8 is View.GONE, hiding both floating time labels that touchMove showed.
		linTimeUpper.setVisibility(8);
		linTimeLower.setVisibility(8);
		Log.e("Lefthumeindex ", "lastThumbondex " + lastLeftThumbindex + " LeftThimbIndex =" + leftThumbIndex + " Workdaybar upper =" + workDayBar.getUpperIndex() + " Workdaybar lower " + workDayBar.getLowerIndex() + " " + leftThumbIndex + "rightThumbIndex " + rightThumbIndex);
		Log.e("range bar variable index ", "rangebar upper =" + rangeBar.getUpperIndex() + "rangebar lower " + rangeBar.getLowerIndex());
		rangeBar.setRangeBar(rangeBar);
		if ((lastLeftThumbindex != leftThumbIndex && workDayBar.getUpperIndex() < leftThumbIndex) || (rightThumbIndex != lastRightThumbInString && workDayBar.getLowerIndex() > rightThumbIndex))
		{

			// Translucent, title-less dialog that a touch outside does not close; Apply and Cancel
			// dismiss it.
			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.leavepopup);
			dialog.setCanceledOnTouchOutside(false);
			tvTime = (TextView)dialog.findViewById(R.id.leavepopup_tv_time);
			TextView tvheading = (TextView)dialog.findViewById(R.id.leavepopup_tv_heading);
			Button btnCancel = (Button)dialog.findViewById(R.id.leavepopup_btn_cancel);
			Button btnApply = (Button)dialog.findViewById(R.id.leavepopup_btn_apply);
			if (thumb.equalsIgnoreCase("upper"))
			{
				tvheading.setText("Leave from");

				try
				{
					// If the dragged start is not strictly after the work start, the dialog shows
					// the work start and the bar is re-set to begin there while keeping its end.
					if (formatter.parse(rangeBar.getUpperText()).after(formatter.parse(toTime(Double.parseDouble("" + workDayBar.getUpperIndex() * 30)))))
						tvTime.setText(rangeBar.getUpperText());
					else
					{
						tvTime.setText(workDayBar.getUpperText());
						initialiseRangeBarGroup(rangeBar, workDayBar.getUpperText(), rangeBar.getLowerText());
					}
				}
				catch (NumberFormatException | ParseException e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				tvheading.setText("Leave to");

				try
				{
					// Mirror of the start case: a dragged end not strictly before the work end is
					// pulled back to the work end.
					if (formatter.parse(toTime(Double.parseDouble("" + workDayBar.getLowerIndex() * 30))).after(formatter.parse(rangeBar.getLowerText())))
						tvTime.setText(rangeBar.getLowerText());
					else
					{
						tvTime.setText(workDayBar.getLowerText());
						initialiseRangeBarGroup(rangeBar, rangeBar.getUpperText(), workDayBar.getLowerText());
					}
				}
				catch (NumberFormatException | ParseException e)
				{
					e.printStackTrace();
				}
			}
			// Apply copies the bar's current start or end text into the vacation range label that
			// Done later passes on.
			btnApply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0)
				{
					dialog.dismiss();
					if (thumb.equalsIgnoreCase("upper"))
						tvVacationRangeStart.setText(rangeBar.getUpperText());
					else
						tvVacationRangeEnd.setText(rangeBar.getLowerText());
				}
			});
			// Cancel puts the dragged thumb back to the time and index saved by touchStart and
			// keeps the other thumb where it was released.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0)
				{
					if (thumb.equalsIgnoreCase("upper"))
					{
						setRangeBar(rangeBar, tempTime, rangeBar.getLowerText(), tempIndex, rightThumbIndex);
					}
					else
					{
						setRangeBar(rangeBar, rangeBar.getUpperText(), tempTime, leftThumbIndex, tempIndex);
					}
					dialog.dismiss();
				}
			});
			tvTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
				}
			});

			dialog.show();
			// Stored only when the dialog opens, so the next release is compared against the
			// indices from this one.
			lastLeftThumbindex = leftThumbIndex;
			lastRightThumbInString = rightThumbIndex;
		}
		else
		{
			// No qualifying change: the bar snaps back to the selected day's work hours, with the
			// end index computed as in initialiseRangeBar.
			rangeBar.setConnectingLineColor(Color.parseColor("#959494"));
			rangeBar.setThumbIndices(toMinutes(workDayBar.getUpperText()) / 30, toLowerIndex(workDayBar.getUpperText(), workDayBar.getLowerText()));
			rangeBar.setTime(workDayBar.getUpperText(), workDayBar.getLowerText(), false);
		}
	}

	/**
	 * Called while a thumb moves: places the matching floating label relative to the selected
	 * day's row, updates the bar and label texts, then adjusts the selected day's overlap bar.
	 */
	@Override
	public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex, float y, String thumb)
	{
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel = getlayoutFromRange(rangeBar);

		if (thumb.equalsIgnoreCase("upper"))
		{
			// The left offset comes from the selected day's row x minus half its width, not from
			// the thumb's position.
			params.leftMargin = (int)(rel.getX() - (rel.getWidth() / 2));
			// The start label sits below the touch y by the bar's height plus 40 pixels; the end
			// label instead adds one and a half times the bar's y.
			params.topMargin = (int)y + rangeBar.getHeight() + 40;
			linTimeUpper.setLayoutParams(params);
		}
		else
		{
			params.leftMargin = (int)(rel.getX() - (rel.getWidth() / 2));
			params.topMargin = (int)y + (int)(rangeBar.getY() + rangeBar.getY() / 2);
			linTimeLower.setLayoutParams(params);
		}

		setThumbPosition(rangeBar, thumb, leftThumbIndex, rightThumbIndex);

		// While workDayBar still reaches at least as far as the overlap bar on the dragged side,
		// the index is recorded in tempRight or tempLeft; once it does not, the overlap bar is set
		// from the current other-side thumb and the recorded index for the dragged side.
		if (thumb.equalsIgnoreCase("lower"))
		{
			if (workDayBar.getLowerIndex() >= workDayOverBar.getLowerIndex())
				tempRight = rightThumbIndex;
			else
				try
				{
					// An exception from the overlap bar is printed and ignored so the drag carries
					// on.
					workDayOverBar.setThumbIndices(leftThumbIndex, tempRight);
				}
				catch (Exception e)
				{
					System.out.println("" + e.getStackTrace());
				}
		}
		else
		{
			if (workDayBar.getUpperIndex() <= workDayOverBar.getUpperIndex())
			{
				tempLeft = leftThumbIndex;
			}
			else
				try
				{
					workDayOverBar.setThumbIndices(tempLeft, rightThumbIndex);
				}
				catch (Exception e)
				{
					System.out.println("" + e.getStackTrace());
				}
		}
	}

	/**
	 * Shows the floating label of the thumb being dragged; touchRelease hides both again.
	 */
	@Override
	public void touchMove(RangeBar rangeBar, final String thumb, int leftThumbIndex, int rightThumbIndex, float x, float y)
	{
		if (thumb.equalsIgnoreCase("upper"))
		{
			linTimeUpper.setVisibility(View.VISIBLE);
		}
		else
		{
			linTimeLower.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Saves the dragged thumb's text and index before it moves, for the dialog's Cancel to
	 * restore.
	 */
	@Override
	public void touchStart(RangeBar rangeBar, final String thumb, int leftThumbIndex, final int rightThumbIndex)
	{
		if (thumb.equalsIgnoreCase("upper"))
		{
			tempTime = rangeBar.getUpperText();
			tempIndex = leftThumbIndex;
		}
		else
		{
			tempTime = rangeBar.getLowerText();
			tempIndex = rightThumbIndex;
		}

	}

	/**
	 * Reapplies a time pair and thumb indices to an enabled bar with the grey line colour; a
	 * disabled bar is left as it is. The pair 00:00–00:00 disables the bar and blanks its text
	 * instead. Text is set before the indices here, the reverse of initialiseRangeBar.
	 */
	public void setRangeBar(RangeBar rangeBar, String upperTime, String lowerTime, int upperThumbIndex, int lowerThumbIndex)
	{

		if (rangeBar.isEnabled())
		{
			rangeBar.setOnTouchStart(this);
			rangeBar.setOnTouchMove(this);
			rangeBar.setOnTouchRelease(this);

			rangeBar.setTickCount(72);
			rangeBar.setTickHeight(1.0f);
			rangeBar.setBarWeight(0f);
			rangeBar.setThumbRadius(0f);

			if (upperTime.equalsIgnoreCase("00:00") && lowerTime.equalsIgnoreCase("00:00"))
			{
				rangeBar.setEnabled(false);
				rangeBar.setConnectingLineColor(0);
				rangeBar.setTime("", "", true);
			}
			else
			{
				rangeBar.setEnabled(true);
				rangeBar.setConnectingLineWeight(4.0f);
				rangeBar.setConnectingLineColor(Color.parseColor("#959494"));
				rangeBar.setTime(upperTime, lowerTime, false);
				rangeBar.setThumbIndices(upperThumbIndex, lowerThumbIndex);
			}
		}
	}

	/**
	 * Returns the selected day's row layout from the day code set by removeMask, whichever bar is
	 * passed; null if day holds none of the seven codes.
	 */
	public RelativeLayout getlayoutFromRange(RangeBar rangeBar)
	{
		return (day.equalsIgnoreCase("FRI") ? relFri : (day.equalsIgnoreCase("MON") ? relMon : (day.equalsIgnoreCase("SAT") ? relSat : (day.equalsIgnoreCase("SUN") ? relSun : (day.equalsIgnoreCase("THU") ? relThu : (day.equalsIgnoreCase("TUE") ? relTue : (day.equalsIgnoreCase("WED") ? relWed : null)))))));
	}

	/**
	 * Converts tick indices to times at 30 minutes per tick, e.g. 18 and 37 give 09:00 and 18:30,
	 * and shows them on the bar and on both floating labels.
	 */
	public void setThumbPosition(RangeBar rangeBar, String thumb, int leftThumbIndex, int rightThumbIndex)
	{
		rangeBar.setTime(toTime(leftThumbIndex * 30), toTime(rightThumbIndex * 30), false);
		tvTimeUpper.setText(toTime(leftThumbIndex * 30));
		tvTimeLower.setText(toTime(rightThumbIndex * 30));
	}

	/**
	 * Takes a Calendar weekday constant, where Sunday is 1 and Saturday 7, records that day's code
	 * and bar pair, and hides its mask image; the other masks are left as they are. A number
	 * outside the seven changes nothing.
	 */
	public void removeMask(int dayNumber)
	{
		switch (dayNumber) {
			case Calendar.MONDAY:
				day = "MON";
				workDayBar = rangeBarMon;
				workDayOverBar = rangeBarMonOverlap;
				ivMaskMon.setVisibility(View.GONE);
				break;
			case Calendar.TUESDAY:
				day = "TUE";
				workDayBar = rangeBarTue;
				workDayOverBar = rangeBarTueOverlap;
				ivMaskTue.setVisibility(View.GONE);
				break;
			case Calendar.WEDNESDAY:
				day = "WED";
				workDayBar = rangeBarWed;
				workDayOverBar = rangeBarWedOverlap;
				ivMaskWed.setVisibility(View.GONE);
				break;
			case Calendar.THURSDAY:
				day = "THU";
				workDayBar = rangeBarThu;
				workDayOverBar = rangeBarThuOverlap;
				ivMaskThu.setVisibility(View.GONE);
				break;
			case Calendar.FRIDAY:
				day = "FRI";
				workDayBar = rangeBarFri;
				workDayOverBar = rangeBarFriOverlap;
				ivMaskFri.setVisibility(View.GONE);
				break;
			case Calendar.SATURDAY:
				day = "SAT";
				workDayBar = rangeBarSat;
				workDayOverBar = rangeBarSatOverlap;
				ivMaskSat.setVisibility(View.GONE);
				break;
			case Calendar.SUNDAY:
				day = "SUN";
				workDayBar = rangeBarSun;
				workDayOverBar = rangeBarSunOverlap;
				ivMaskSun.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Handles the two chained SOAP answers; a null response or any other method name is ignored.
	 */
	@Override
	public void jsonResponse(JSONObject response, String method)
	{
		if (response != null)
		{
			if (method.equalsIgnoreCase("GetGroupByEmployee"))
			{
				String groupId;
				try
				{
					// Path soap:Envelope, soap:Body, GetGroupByEmployeeResponse,
					// GetGroupByEmployeeResult; a missing key throws JSONException, which is
					// printed, and GetWorkDay is not requested.
					groupId = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetGroupByEmployeeResponse").getString("GetGroupByEmployeeResult");
					request = new SoapObject("", "tem:GetWorkDay");
					request.addProperty("tem:groupId", groupId);
					handler.callWebservice(request, "GetWorkDay");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			else if (method.equalsIgnoreCase("GetWorkDay"))
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetWorkDayResponse");
					if (jsonObject.get("GetWorkDayResult") instanceof String)
					{
						// a plain string result carries no work days
						return;
					}
					
					jsonArray = new JSONArray();
					// If GetWorkDay is not an array, the JSONException is printed and no day is
					// updated.
					jsonArray = jsonObject.getJSONObject("GetWorkDayResult").getJSONArray("GetWorkDay");

					// An empty array throws here before any day is set.
					workingDayId = jsonArray.getJSONObject(0).getString("WorkingDayID");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						// Server day names map to 0–6 starting with Monday, a different numbering
						// from the Calendar constants removeMask uses; a later entry for the same
						// day overrides an earlier one.
						int dayNumber = getDayNumber(jsonArray.getJSONObject(i).getString("Day"));
						setData(dayNumber, jsonArray.getJSONObject(i));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps a full English day name, ignoring case, to 0 for Monday up to 6 for Sunday; any other
	 * name falls back to 0 and is applied as Monday.
	 */
	public int getDayNumber(String day)
	{
		int dayNumber = 0;
		if (day.equalsIgnoreCase("Monday"))
			dayNumber = 0;
		else if (day.equalsIgnoreCase("Tuesday"))
			dayNumber = 1;
		else if (day.equalsIgnoreCase("Wednesday"))
			dayNumber = 2;
		else if (day.equalsIgnoreCase("Thursday"))
			dayNumber = 3;
		else if (day.equalsIgnoreCase("Friday"))
			dayNumber = 4;
		else if (day.equalsIgnoreCase("Saturday"))
			dayNumber = 5;
		else if (day.equalsIgnoreCase("Sunday"))
			dayNumber = 6;
		return dayNumber;
	}

	/**
	 * Sets a weekday label's background by day type; types other than these three leave it
	 * unchanged.
	 */
	public void setWeekDayColour(TextView weekDay, String typeOfDay)
	{
		if (typeOfDay.equalsIgnoreCase("Fullday"))
			weekDay.setBackgroundResource(R.drawable.greenweekday);
		else if (typeOfDay.equalsIgnoreCase("Biweekly"))
			weekDay.setBackgroundResource(R.drawable.halfweekdaygreengrey);
		else if (typeOfDay.equalsIgnoreCase("NonWorkingday"))
			weekDay.setBackgroundResource(R.drawable.blankweekday);
	}

	/**
	 * Applies one work-day entry to the day at position, 0 Monday to 6 Sunday. For the selected
	 * day, the work-hour label shows InTime~OutTime and the vacation start and end default to
	 * those times. Times go through convert24UTCToLocal24 before display or slider use.
	 * NonWorkingday disables the day's bars, any other type enables them with its hours, and
	 * positions outside 0–6 do nothing.
	 */
	public void setData(int position, JSONObject jsonObject) throws JSONException
	{
		switch (position) {
			case 0:
				if (this.day.equalsIgnoreCase("MON"))
				{
					tvWorkhourRange.setText(convert24UTCToLocal24(jsonObject.getString("InTime")) + "~" + convert24UTCToLocal24(jsonObject.getString("OutTime")));
					tvVacationRangeStart.setText(convert24UTCToLocal24(jsonObject.getString("InTime")));
					tvVacationRangeEnd.setText(convert24UTCToLocal24(jsonObject.getString("OutTime")));
				}
				setWeekDayColour(tvMon, jsonObject.getString("DayType"));
				if (jsonObject.getString("DayType").equalsIgnoreCase("NonWorkingday"))
					disableSlider(position);
				else
					enableSlider(position, convert24UTCToLocal24(jsonObject.getString("InTime")), convert24UTCToLocal24(jsonObject.getString("OutTime")));
				break;

			case 1:
				if (this.day.equalsIgnoreCase("TUE"))
				{
					tvWorkhourRange.setText(convert24UTCToLocal24(jsonObject.getString("InTime")) + "~" + convert24UTCToLocal24(jsonObject.getString("OutTime")));
					tvVacationRangeStart.setText(convert24UTCToLocal24(jsonObject.getString("InTime")));
					tvVacationRangeEnd.setText(convert24UTCToLocal24(jsonObject.getString("OutTime")));
				}
				setWeekDayColour(tvTue, jsonObject.getString("DayType"));
				if (jsonObject.getString("DayType").equalsIgnoreCase("NonWorkingday"))
					disableSlider(position);
				else
					enableSlider(position, convert24UTCToLocal24(jsonObject.getString("InTime")), convert24UTCToLocal24(jsonObject.getString("OutTime")));
				break;
			case 2:
				if (this.day.equalsIgnoreCase("WED"))
				{
					tvWorkhourRange.setText(convert24UTCToLocal24(jsonObject.getString("InTime")) + "~" + convert24UTCToLocal24(jsonObject.getString("OutTime")));
					tvVacationRangeStart.setText(convert24UTCToLocal24(jsonObject.getString("InTime")));
					tvVacationRangeEnd.setText(convert24UTCToLocal24(jsonObject.getString("OutTime")));
				}
				setWeekDayColour(tvWed, jsonObject.getString("DayType"));
				if (jsonObject.getString("DayType").equalsIgnoreCase("NonWorkingday"))
					disableSlider(position);
				else
					enableSlider(position, convert24UTCToLocal24(jsonObject.getString("InTime")), convert24UTCToLocal24(jsonObject.getString("OutTime")));
				break;
			case 3:
				if (this.day.equalsIgnoreCase("THU"))
				{
					tvWorkhourRange.setText(convert24UTCToLocal24(jsonObject.getString("InTime")) + "~" + convert24UTCToLocal24(jsonObject.getString("OutTime")));
					tvVacationRangeStart.setText(convert24UTCToLocal24(jsonObject.getString("InTime")));
					tvVacationRangeEnd.setText(convert24UTCToLocal24(jsonObject.getString("OutTime")));
				}
				setWeekDayColour(tvThu, jsonObject.getString("DayType"));
				if (jsonObject.getString("DayType").equalsIgnoreCase("NonWorkingday"))
					disableSlider(position);
				else
					enableSlider(position, convert24UTCToLocal24(jsonObject.getString("InTime")), convert24UTCToLocal24(jsonObject.getString("OutTime")));
				break;
			case 4:
				if (this.day.equalsIgnoreCase("FRI"))
				{
					tvWorkhourRange.setText(convert24UTCToLocal24(jsonObject.getString("InTime")) + "~" + convert24UTCToLocal24(jsonObject.getString("OutTime")));
					tvVacationRangeStart.setText(convert24UTCToLocal24(jsonObject.getString("InTime")));
					tvVacationRangeEnd.setText(convert24UTCToLocal24(jsonObject.getString("OutTime")));
				}
				setWeekDayColour(tvFri, jsonObject.getString("DayType"));
				if (jsonObject.getString("DayType").equalsIgnoreCase("NonWorkingday"))
					disableSlider(position);
				else
					enableSlider(position, convert24UTCToLocal24(jsonObject.getString("InTime")), convert24UTCToLocal24(jsonObject.getString("OutTime")));
				break;
			case 5:
				if (this.day.equalsIgnoreCase("SAT"))
				{
					tvWorkhourRange.setText(convert24UTCToLocal24(jsonObject.getString("InTime")) + "~" + convert24UTCToLocal24(jsonObject.getString("OutTime")));
					tvVacationRangeStart.setText(convert24UTCToLocal24(jsonObject.getString("InTime")));
					tvVacationRangeEnd.setText(convert24UTCToLocal24(jsonObject.getString("OutTime")));
				}
				setWeekDayColour(tvSat, jsonObject.getString("DayType"));
				if (jsonObject.getString("DayType").equalsIgnoreCase("NonWorkingday"))
					disableSlider(position);
				else
					enableSlider(position, convert24UTCToLocal24(jsonObject.getString("InTime")), convert24UTCToLocal24(jsonObject.getString("OutTime")));
				break;
			case 6:
				if (this.day.equalsIgnoreCase("SUN"))
				{
					tvWorkhourRange.setText(convert24UTCToLocal24(jsonObject.getString("InTime")) + "~" + convert24UTCToLocal24(jsonObject.getString("OutTime")));
					tvVacationRangeStart.setText(convert24UTCToLocal24(jsonObject.getString("InTime")));
					tvVacationRangeEnd.setText(convert24UTCToLocal24(jsonObject.getString("OutTime")));
				}
				setWeekDayColour(tvSun, jsonObject.getString("DayType"));
				if (jsonObject.getString("DayType").equalsIgnoreCase("NonWorkingday"))
					disableSlider(position);
				else
					enableSlider(position, convert24UTCToLocal24(jsonObject.getString("InTime")), convert24UTCToLocal24(jsonObject.getString("OutTime")));
				break;

		}
	}

	/**
	 * Disables the day bar before initialising it so initialiseRangeBar takes its disabled branch.
	 * The overlap bar's enabled state is not changed here, so if it is enabled, 00:00–00:00 puts
	 * both its thumbs on tick 0.
	 */
	private void disableSlider(int currentPosition)
	{
		switch (currentPosition) {
			case 0:
				rangeBarMon.setEnabled(false);
				initialiseRangeBar(rangeBarMon, "00:00", "00:00");
				initialiseRangeBarGroup(rangeBarMonOverlap, "00:00", "00:00");
				break;
			case 1:
				rangeBarTue.setEnabled(false);
				initialiseRangeBar(rangeBarTue, "00:00", "00:00");
				initialiseRangeBarGroup(rangeBarTueOverlap, "00:00", "00:00");
				break;
			case 2:
				rangeBarWed.setEnabled(false);
				initialiseRangeBar(rangeBarWed, "00:00", "00:00");
				initialiseRangeBarGroup(rangeBarWedOverlap, "00:00", "00:00");
				break;
			case 3:
				rangeBarThu.setEnabled(false);
				initialiseRangeBar(rangeBarThu, "00:00", "00:00");
				initialiseRangeBarGroup(rangeBarThuOverlap, "00:00", "00:00");
				break;
			case 4:
				rangeBarFri.setEnabled(false);
				initialiseRangeBar(rangeBarFri, "00:00", "00:00");
				initialiseRangeBarGroup(rangeBarFriOverlap, "00:00", "00:00");
				break;
			case 5:
				rangeBarSat.setEnabled(false);
				initialiseRangeBar(rangeBarSat, "00:00", "00:00");
				initialiseRangeBarGroup(rangeBarSatOverlap, "00:00", "00:00");
				break;
			case 6:
				rangeBarSun.setEnabled(false);
				initialiseRangeBar(rangeBarSun, "00:00", "00:00");
				initialiseRangeBarGroup(rangeBarSunOverlap, "00:00", "00:00");
				break;
		}
	}

	/**
	 * Enables the day bar first so initialiseRangeBar applies the given hours; since each call
	 * rewrites tempLeft and tempRight, the last day enabled from a response sets them.
	 */
	private void enableSlider(int currentPosition, String upper, String lower)
	{
		switch (currentPosition) {
			case 0:
				rangeBarMon.setEnabled(true);
				initialiseRangeBar(rangeBarMon, upper, lower);
				initialiseRangeBarGroup(rangeBarMonOverlap, upper, lower);
				break;
			case 1:
				rangeBarTue.setEnabled(true);
				initialiseRangeBar(rangeBarTue, upper, lower);
				initialiseRangeBarGroup(rangeBarTueOverlap, upper, lower);
				break;
			case 2:
				rangeBarWed.setEnabled(true);
				initialiseRangeBar(rangeBarWed, upper, lower);
				initialiseRangeBarGroup(rangeBarWedOverlap, upper, lower);
				break;
			case 3:
				rangeBarThu.setEnabled(true);
				initialiseRangeBar(rangeBarThu, upper, lower);
				initialiseRangeBarGroup(rangeBarThuOverlap, upper, lower);
				break;
			case 4:
				rangeBarFri.setEnabled(true);
				initialiseRangeBar(rangeBarFri, upper, lower);
				initialiseRangeBarGroup(rangeBarFriOverlap, upper, lower);
				break;
			case 5:
				rangeBarSat.setEnabled(true);
				initialiseRangeBar(rangeBarSat, upper, lower);
				initialiseRangeBarGroup(rangeBarSatOverlap, upper, lower);
				break;
			case 6:
				rangeBarSun.setEnabled(true);
				initialiseRangeBar(rangeBarSun, upper, lower);
				initialiseRangeBarGroup(rangeBarSunOverlap, upper, lower);
				break;
		}
	}

}
