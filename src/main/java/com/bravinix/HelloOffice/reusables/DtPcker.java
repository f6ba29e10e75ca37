/*
 * Shows a date picker that cannot go past today shifted back a given number of years, and reports
 * the choice as year.month.day text with a two-digit month and day. The constructor fixes both the
 * start date and the limit from the current calendar. showDatePicker hosts the inner dialog
 * fragment, which reads and updates the outer fields. setListener must be called before a date is
 * confirmed, because the callback is used without a null check.
 */
package com.bravinix.HelloOffice.reusables;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;

public class DtPcker {

	Calendar calendar ;
	int mDay, mMonth, mYear;
	int maxDay, maxMonth, maxYear;
	String dateToSet;
	String monthToSet;
	SetDateInterface setDate;
	FragmentManager fragmentManager;
	int prevYearValidation = 15;

	public DtPcker(Context context,int prevYearValidations, FragmentManager fragmentMan) {
		super();
		calendar = Calendar.getInstance();
		mDay = calendar.get(Calendar.DATE);
		mMonth = calendar.get(Calendar.MONTH);
		// The latest selectable date lies the given number of years back
		mYear = calendar.get(Calendar.YEAR)-prevYearValidations;
		maxDay = mDay;
		maxMonth = mMonth;
		maxYear = mYear;
		fragmentManager = fragmentMan;
	}

	public void setListener(SetDateInterface callback){
		setDate = callback;
	}

	public void showDatePicker() {
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(fragmentManager,"Date Picker");
	}

	@SuppressLint("ValidFragment")
	public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		DatePickerDialog mPicker;
		public SelectDateFragment() {
			super();
		}


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			mPicker = new DatePickerDialog(getActivity(),this,mYear,mMonth,mDay){
				public void onDateChanged(DatePicker view,int year, int monthOfYear, int dayOfMonth){

					// Any later year, any later month in the limit year, or any later day in the
					// limit month snaps back to the limit; earlier dates pass unchanged.
					if(maxYear<year || (maxMonth<monthOfYear && maxYear==year) || (maxDay<dayOfMonth && maxYear==year && maxMonth==monthOfYear) )
						view.updateDate(maxYear, maxMonth, maxDay);


				}
			};



			return mPicker;
		}
		public void onDestroyView() {
			if (getDialog() != null && getRetainInstance())
				getDialog().setDismissMessage(null);
			super.onDestroyView();
		}

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Storing the choice makes the next dialog open on it. The month index is 0-based and
			// is raised by one only for output.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			onPopulateSet(year, monthOfYear+1,dayOfMonth);
		}
		private void onPopulateSet(int year, int month, int day) {

			// Pads to two digits, so month index 2 and day 5 end as .03.05 after the year.
			if (day < 10)
				dateToSet = "0" + day;
			else
				dateToSet = day + "";

			if (month < 10)
				monthToSet = "0" + month;
			else
				monthToSet = month + "";

			setDate.selectedDate(year + "." + monthToSet + "." + dateToSet);
			
		}
	}

	
	
}
