/*
 * Lets the user pick one entry date on a Caldroid calendar and hands it back to
 * PersonnelCardInfoEmployee. The calendar is a child fragment set up in onCreateView. onStart
 * finds the views and installs a listener whose onSelectDate toggles a single highlighted date,
 * tracked in the static fields date and strDate. Done copies strDate, formatted as yyyy.MM.dd,
 * into PersonnelCardInfoEmployee.tvEntryDate and pops the back stack. If nothing is picked, Done
 * shows an alert instead.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.SimpleCalendarCustomFragment;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectEntryDate extends SmartFragment implements View.OnClickListener {
	CaldroidFragment caldroidFragment;
	Button btnBack;
	View view;
	LinearLayout parentLayout;
	TextView tvDone;
	SimpleDateFormat formatter;

	/**
	 * The selected Date and its formatted text. They are static, so they are shared by every
	 * instance, and the listener reads them through the class name.
	 */
	static Date date;
	static String strDate = "";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.selectentrydate, container, false);
		// A new screen starts with nothing chosen, so Done does not write a date picked on an
		// earlier one; a restart of this screen keeps its pick.
		strDate = "";
        formatter = new SimpleDateFormat("yyyy.MM.dd");
		caldroidFragment = new SimpleCalendarCustomFragment();

		// If Activity is created after rotation
		if (savedInstanceState != null) {
			// Restores the calendar state that onSaveInstanceState stored under the same key.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}
		// If activity is created from fresh
		else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0, and the +1 turns it into the 1-based month passed to
			// the calendar, so the first month becomes 1.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt("startDayOfWeek",
					CaldroidFragment.SUNDAY);
			caldroidFragment.setArguments(args);
		}

		// The calendar goes into calendar1 of this layout through the child fragment manager.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		return view;
	}
	
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}



	private void initComponents() {

		// Clearing date on each start makes the next tap take the first-pick branch of
		// onSelectDate.
		date = null;

		// Initialize parent Layout
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);

		// matching layout id to their instance
		tvDone = (TextView) view.findViewById(R.id.selectentrydate_tv_done);

		btnBack = (Button) view.findViewById(R.id.btnBack);
	}

	private void prepareView() {
		View parent = (View) btnBack.getParent();

		// Posting delays reading the hit rect until the parent has laid out its children.
		parent.post(new Runnable() {

			public void run() {
				// Post in the parent's message queue to make sure the parent
				// lays out its children before you call btnBack.getHitRect
				Rect r = new Rect();
				btnBack.getHitRect(r);

				// Expand the hit area by 80 px on each side
				r.top -= 80;
				// Example: a button hit rect from (10,10) to (110,60) grows to (-70,-70) to
				// (190,140), so taps near the button still reach it.
				r.left -= 80;
				r.bottom += 80;
				r.right += 80;
				parent.setTouchDelegate(new TouchDelegate(r, btnBack));
			}
		});

		getAllChildren(parentLayout);

	}

	private void setActionListener() {
		tvDone.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(final Date date, View view) {
				
				// There are three cases. With no date yet, the tapped one is selected and
				// highlighted. If the selected date is tapped again, it is cleared and greyed. If
				// another date is tapped, the old highlight is greyed and the tapped date takes
				// over.
				if (SelectEntryDate.date == null) {
					SelectEntryDate.date = date;
					
					strDate = "" + (formatter.format(date));
					caldroidFragment.setTextColorForDate(R.color.colour_C04848, date);
					caldroidFragment.refreshView();
				}
				else if(((""+date)).equals(""+SelectEntryDate.date))
				{
					strDate = "";
					SelectEntryDate.date = null;
					caldroidFragment.setTextColorForDate(R.color.colour_707070, date);
					caldroidFragment.refreshView();
				}
				else {
					caldroidFragment.setTextColorForDate(R.color.colour_707070, SelectEntryDate.date);
					SelectEntryDate.strDate = "" + formatter.format(date);
					caldroidFragment.setTextColorForDate(R.color.colour_C04848, date);
					SelectEntryDate.date = date;
					caldroidFragment.refreshView();
				}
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
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			FragmentManager manager = getActivity()
					.getSupportFragmentManager();
			manager.popBackStack();
		}
		if (v == tvDone) {
			// An empty strDate means nothing is chosen, so an alert is shown and the screen stays
			// open.
			if (strDate.equalsIgnoreCase(""))
				showAlert(getString(R.string.selectentrydatedialog));

			else {
				// The date is written straight into a static view of PersonnelCardInfoEmployee
				// before returning to it.
				PersonnelCardInfoEmployee.tvEntryDate.setText(strDate);
				getFragmentManager().popBackStack();
			}

		}
	}

	/*
	 * Save current states of the Caldroid here
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			// Saves the calendar state under the key that onCreateView restores from after a
			// rotation.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
	}

	public void showAlert(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(text);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int i) {
						// OK only closes the dialog.
						dialogInterface.dismiss();
					}
				});
		builder.show();
	}


}
