/*
 * Lets the user touch one date or mark a date range on a calendar, then choose a leave type, and
 * opens the next request screen with those choices. onCreateView reads the arguments and attaches
 * the calendar as a child fragment. It then looks up the views, fills the period list and wires
 * the listeners, in that order. selectDate and onClick move the panels between states and share
 * selectedDate, periodStart and strDateSelected. openSelectDate and openSlider pass those values
 * on in a Bundle and add the next fragment on the back stack, so Back returns here.
 */
package com.cyvivex.HelloOffice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.SimpleCalendarCustomFragment;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The vacation / outside-work request form (argument "outsidework": "vacation" or "outsidework";
 * "EmployeeId" when the CEO picked the employee, otherwise the employee's own id). A touched date
 * opens the one-day choices: an all-day type goes on to SetScheduledPeriodSelectDate, a partial or
 * half day to SetScheduledPeriodSlider for the hours. "Set start day of period" makes the next
 * touched date the end of a period, for which only the all-day types are offered.
 */
public class SetScheduledPeriod extends SmartFragment implements View.OnClickListener {
	View view;
	LinearLayout parentLayout, linBlueLayout, linVacationType;
	RelativeLayout relLower, relVacationPaidHalfDay, relVacationUnpaidHalfDay;
	ImageView backbutton, btnCross, ivInfoSpecial, ivInfoPaidHalf, ivInfoUnpaidHalf;
	TextView tvHeader, txtSetScheduleText, tvDate, tvSetStartDayOfPeriod, tvVacation, tvOutsideWork,
			tvVacationPaidAllDay, tvVacationPaidPartial, tvVacationUnpaidAllDay, tvVacationUnpaidPartial,
			tvVacationPaidSpecial, tvVacationPaidHalfDay, tvVacationUnpaidHalfDay;
	ListView listVacation, listOutsideWork;
	CaldroidFragment caldroidFragment;
	Bundle bundle;
	boolean isOutsideWork;
	String strEmployeeId;
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
	/** the touched date; the start of the period once "set start day of period" was tapped */
	Date selectedDate, periodStart;
	/** "yyyy.MM.dd" or "from~to", as SetScheduledPeriodSelectDate takes it */
	String strDateSelected = "";
	/**
	 * Holds leave-type keys in the same order as the labels of the visible period list, so a list
	 * position picks its key; filled in prepareView.
	 */
	ArrayList<String> alistPeriodLeaveType = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setscheduledperiod, container, false);
		bundle = getArguments();
		// Missing arguments or any other value mean the vacation form; the comparison ignores
		// case.
		isOutsideWork = bundle != null && "outsidework".equalsIgnoreCase(bundle.getString("outsidework"));
		// An EmployeeId argument, when present, wins over the signed-in employee's id.
		strEmployeeId = bundle != null && bundle.containsKey("EmployeeId") ? bundle.getString("EmployeeId")
				: DataAccessManager.getEmployeeId(getActivity());

		caldroidFragment = new SimpleCalendarCustomFragment();
		// On re-creation the calendar gets back the state saved under the same key in
		// onSaveInstanceState; otherwise it opens on the current month (Calendar.MONTH counts from
		// 0, hence the +1).
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);
			caldroidFragment.setArguments(args);
		}
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// The order matters: prepareView and setActionListener use the views that initComponents
		// looks up, and the calendar listener needs caldroidFragment from above.
		initComponents();
		prepareView();
		setActionListener();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onCreateView.
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
	}

	/**
	 * Each cast must match the widget type in the setscheduledperiod layout, or a
	 * ClassCastException is thrown here.
	 */
	private void initComponents() {
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		tvHeader = (TextView) view.findViewById(R.id.setscheduledperiod_header);
		txtSetScheduleText = (TextView) view.findViewById(R.id.txtsetscheduletext);
		linBlueLayout = (LinearLayout) view.findViewById(R.id.setscheduledperiod_lin_bluelayout);
		tvDate = (TextView) view.findViewById(R.id.setscheduledperiod_tv_date);
		btnCross = (ImageView) view.findViewById(R.id.setscheduledperiod_btn_cross);
		linVacationType = (LinearLayout) view.findViewById(R.id.setscheduledperiod_lin_vacationtype);
		tvVacationPaidAllDay = (TextView) view.findViewById(R.id.setscheduledperiod_tv_vacationpaidallday);
		tvVacationPaidPartial = (TextView) view.findViewById(R.id.setscheduledperiod_tv_vacationpaidpartial);
		tvVacationUnpaidAllDay = (TextView) view.findViewById(R.id.setscheduledperiod_tv_vacationunpaidallday);
		tvVacationUnpaidPartial = (TextView) view.findViewById(R.id.setscheduledperiod_tv_vacationunpaidpartial);
		tvVacationPaidSpecial = (TextView) view.findViewById(R.id.setscheduledperiod_tv_vacationpaidspecial);
		ivInfoSpecial = (ImageView) view.findViewById(R.id.setscheduledperiod_iv_infospecial);
		relVacationPaidHalfDay = (RelativeLayout) view.findViewById(R.id.setscheduledperiod_rel_vacationpaidhalfday);
		tvVacationPaidHalfDay = (TextView) view.findViewById(R.id.setscheduledperiod_tv_vacationpaidhalfday);
		ivInfoPaidHalf = (ImageView) view.findViewById(R.id.setscheduledperiod_iv_infopaidhalf);
		relVacationUnpaidHalfDay = (RelativeLayout) view.findViewById(R.id.setscheduledperiod_rel_vacationunpaidhalfday);
		tvVacationUnpaidHalfDay = (TextView) view.findViewById(R.id.setscheduledperiod_tv_vacationunpaidhalfday);
		ivInfoUnpaidHalf = (ImageView) view.findViewById(R.id.setscheduledperiod_iv_infounpaidhalf);
		tvSetStartDayOfPeriod = (TextView) view.findViewById(R.id.setscheduledperiod_tv_setstartdayofperiod);
		relLower = (RelativeLayout) view.findViewById(R.id.setscheduledperiod_rel_lower);
		tvVacation = (TextView) view.findViewById(R.id.setscheduledperiod_tv_vacation);
		listVacation = (ListView) view.findViewById(R.id.setscheduledperiod_list_vacation);
		tvOutsideWork = (TextView) view.findViewById(R.id.setscheduledperiod_tv_outsidework);
		listOutsideWork = (ListView) view.findViewById(R.id.setscheduledperiod_list_outsidework);
	}

	private void prepareView() {
		tvHeader.setText(getString(isOutsideWork ? R.string.setoutsidework : R.string.setscheduleperiod));
		getAllChildren(parentLayout);

		// Only whole days can make a period; outside work is one kind for a day or a period.
		ArrayList<String> labels = new ArrayList<String>();
		// Outside work offers one key and vacation offers three, each added in the same order as
		// its label.
		if (isOutsideWork) {
			alistPeriodLeaveType.add(getString(R.string.leavetypeoutsidework));
			labels.add(getString(R.string.outsidework));
		} else {
			alistPeriodLeaveType.add(getString(R.string.leavetypepaidallday));
			alistPeriodLeaveType.add(getString(R.string.leavetypeunpaidallday));
			alistPeriodLeaveType.add(getString(R.string.leavetypepaidspecial));
			labels.add(getString(R.string.vacationpaidallday));
			labels.add(getString(R.string.vacationunpaidallday));
			labels.add(getString(R.string.vacationpaidspecial));
		}
		ListView list = isOutsideWork ? listOutsideWork : listVacation;
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listitemsetscheduledperiod,
				R.id.listitemsetscheduledperiod_tv, labels));
		SmartSuperActivity.fixedHeightListView(list);
		tvVacation.setVisibility(isOutsideWork ? View.GONE : View.VISIBLE);
		listVacation.setVisibility(isOutsideWork ? View.GONE : View.VISIBLE);
		tvOutsideWork.setVisibility(isOutsideWork ? View.VISIBLE : View.GONE);
		listOutsideWork.setVisibility(isOutsideWork ? View.VISIBLE : View.GONE);
		// The screen starts with the date panel and period list hidden, waiting for a first touch.
		closePanel();
	}

	private void setActionListener() {
		backbutton.setOnClickListener(this);
		btnCross.setOnClickListener(this);
		tvSetStartDayOfPeriod.setOnClickListener(this);
		tvVacationPaidAllDay.setOnClickListener(this);
		tvVacationPaidPartial.setOnClickListener(this);
		tvVacationUnpaidAllDay.setOnClickListener(this);
		tvVacationUnpaidPartial.setOnClickListener(this);
		tvVacationPaidSpecial.setOnClickListener(this);
		tvVacationPaidHalfDay.setOnClickListener(this);
		tvVacationUnpaidHalfDay.setOnClickListener(this);
		ivInfoSpecial.setOnClickListener(this);
		ivInfoPaidHalf.setOnClickListener(this);
		ivInfoUnpaidHalf.setOnClickListener(this);

		AdapterView.OnItemClickListener periodListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes alistPeriodLeaveType; this is valid because the adapter got
				// its labels in the same order.
				openSelectDate(alistPeriodLeaveType.get(position));
			}
		};
		listVacation.setOnItemClickListener(periodListener);
		listOutsideWork.setOnItemClickListener(periodListener);

		caldroidFragment.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				selectDate(date);
			}
		});
	}

	/** A first touch picks the day; after "set start day of period" the touch ends the period. */
	void selectDate(Date date) {
		// Clears earlier highlights so that only the new day or range stays coloured.
		caldroidFragment.clearTextColorForDateTimeMap();
		if (periodStart != null) {
			// The order of the two touches doesn't matter: starting on day 10 and then touching
			// day 3 gives day 3 ~ day 10.
			Date from = periodStart.before(date) ? periodStart : date;
			Date to = periodStart.before(date) ? date : periodStart;
			// Clearing periodStart makes the next touch begin a fresh single-day choice.
			periodStart = null;
			// Touching the start day again gives one date with no "~", the same as a single day.
			strDateSelected = from.equals(to) ? formatter.format(from)
					: formatter.format(from) + "~" + formatter.format(to);
			colourDays(from, to);
			txtSetScheduleText.setText(getString(R.string.ifyoutouchdate));
			tvDate.setText(strDateSelected);
			linBlueLayout.setVisibility(View.VISIBLE);
			// A period may only take whole-day types from the list, so the one-day choices and the
			// period button are hidden.
			linVacationType.setVisibility(View.GONE);
			tvSetStartDayOfPeriod.setVisibility(View.GONE);
			relLower.setVisibility(View.VISIBLE);
		} else {
			selectedDate = date;
			strDateSelected = formatter.format(date);
			colourDays(date, date);
			tvDate.setText(strDateSelected);
			linBlueLayout.setVisibility(View.VISIBLE);
			// Outside work has no per-day choices and shows its list at once; vacation shows the
			// one-day choices instead.
			linVacationType.setVisibility(isOutsideWork ? View.GONE : View.VISIBLE);
			tvSetStartDayOfPeriod.setVisibility(View.VISIBLE);
			relLower.setVisibility(isOutsideWork ? View.VISIBLE : View.GONE);
		}
		// Colour changes show only after refreshView.
		caldroidFragment.refreshView();
	}

	private void colourDays(Date from, Date to) {
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		// Steps one day at a time and includes to itself, so a three-day range colours three
		// dates.
		while (!c.getTime().after(to)) {
			caldroidFragment.setTextColorForDate(R.color.colour_C04848, c.getTime());
			c.add(Calendar.DATE, 1);
		}
	}

	private void closePanel() {
		// Drops any half-made period, so the next touch starts over.
		periodStart = null;
		linBlueLayout.setVisibility(View.GONE);
		relLower.setVisibility(View.GONE);
		txtSetScheduleText.setText(getString(R.string.ifyoutouchdate));
	}

	@Override
	public void onClick(View v) {
		if (v == backbutton) {
			getFragmentManager().popBackStack();
		} else if (v == btnCross) {
			// The cross discards the choice: highlights are cleared, the panel is hidden and
			// periodStart is dropped.
			caldroidFragment.clearTextColorForDateTimeMap();
			caldroidFragment.refreshView();
			closePanel();
		} else if (v == tvSetStartDayOfPeriod) {
			// The last single-touched day becomes the start, so the next calendar touch goes down
			// the period branch of selectDate.
			periodStart = selectedDate;
			linBlueLayout.setVisibility(View.GONE);
			relLower.setVisibility(View.GONE);
			txtSetScheduleText.setText(getString(R.string.setlastscheduleperiod));
		} else if (v == tvVacationPaidAllDay) {
			openSelectDate(getString(R.string.leavetypepaidallday));
		} else if (v == tvVacationUnpaidAllDay) {
			openSelectDate(getString(R.string.leavetypeunpaidallday));
		} else if (v == tvVacationPaidSpecial) {
			openSelectDate(getString(R.string.leavetypepaidspecial));
		} else if (v == tvVacationPaidPartial) {
			openSlider(getString(R.string.leavetypepaidpartial));
		} else if (v == tvVacationUnpaidPartial) {
			openSlider(getString(R.string.leavetypeunpaidpartial));
		} else if (v == tvVacationPaidHalfDay) {
			openSlider(getString(R.string.leavetypepaidhalf));
		} else if (v == tvVacationUnpaidHalfDay) {
			openSlider(getString(R.string.leavetypeunpaidhalf));
		} else if (v == ivInfoSpecial) {
			SmartSuperActivity.okDialog(getActivity(), getString(R.string.specialvacationdetails));
		} else if (v == ivInfoPaidHalf) {
			SmartSuperActivity.okDialog(getActivity(), getString(R.string.thispaidvacationisrecorded));
		} else if (v == ivInfoUnpaidHalf) {
			SmartSuperActivity.okDialog(getActivity(), getString(R.string.thisunpaidvacationisrecorded));
		}
	}

	/** Whole days: straight to the reason and Send. */
	void openSelectDate(String leaveType) {
		SetScheduledPeriodSelectDate.getDate(new StringBuilder(strDateSelected), leaveType);
		Bundle args = new Bundle();
		args.putString("LeaveType", leaveType);
		// Keys differ between the two next screens ("dateselected"/"EmployeeId" here,
		// "date"/"dayType"/"employeeId" for the slider), and each must match what its screen
		// reads.
		args.putString("dateselected", strDateSelected);
		args.putString("EmployeeId", strEmployeeId);
		open(new SetScheduledPeriodSelectDate(), args);
	}

	/** Part of one day: the hours are chosen on the slider first. */
	void openSlider(String leaveType) {
		Bundle args = new Bundle();
		// The date here is always a single day, because the partial and half-day choices are
		// hidden once a period is chosen.
		args.putString("date", strDateSelected);
		args.putString("dayType", leaveType);
		args.putString("employeeId", strEmployeeId);
		open(new SetScheduledPeriodSlider(), args);
	}

	private void open(Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		// add, rather than replace, keeps this fragment under the new one, and the back-stack
		// entry makes Back remove only the new one.
		getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
	}
}
