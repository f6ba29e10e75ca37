/*
 * Shows an Android TimePickerDialog preset to the current time and turns the picked time into
 * zero-padded "HH:mm" text, which it passes to the Set24TimeInterface callback stored by
 * setListener. setListener has to be called before the user confirms a time, because each dialog
 * callback calls setTime directly. The field-name variant tags the result with the caller's field
 * name and filters repeated callbacks through callFlag. The plain variant forwards every callback.
 */
package com.bravinix.HelloOffice.reusables;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

public class TmPicker24Hour {
	Context context;
	boolean callFlag=false;
	/**
	 * Static, so all instances share the preset hour, minute and calendar; each showDialog call
	 * overwrites them just before it builds its dialog.
	 */
	static int hour;
	int seconds;
	static int mins; 
	static Calendar calendar; 
	Set24TimeInterface  setTime; 
	public TmPicker24Hour(Context context) {
		this.context=context;
	}
 
 public void showDialog(final String strFieldName){
	 
	 callFlag=false;
	 calendar = Calendar.getInstance();
	 hour = calendar.get(Calendar.HOUR_OF_DAY); 
	 mins = calendar.get(Calendar.MINUTE); 
		 
	  TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
	        
	           @Override
	           public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
	           	
	           	// onTimeSet gives the hour of day as 0–23, so the padding yields 24-hour text; for
	           	// example, 7 and 5 become "07:05".
	           	String   hh=""+selectedHour,mm=""+selectedMinute;
	           	if(selectedHour<10)
	           		hh="0"+selectedHour;
	           	if(selectedMinute<10)
	           		mm="0"+selectedMinute;
	           	// only the first callback after the dialog is shown is forwarded to the listener
	           	if(!callFlag)
	           	{
	           	setTime.selectedTime(hh+":"+mm,strFieldName);
	           	callFlag=true;
	           	}
	           	else 
	           		callFlag=false;
	       
	           	}
	           }, hour, mins, true);
	       mTimePicker.setTitle("Select Time");
	       mTimePicker.show();
 }
 /**
  * Passes false for the 24-hour view, so the dialog shows AM/PM, yet the result is still padded
  * 24-hour text sent through the one-argument selectedTime.
  */
 public void showDialog(){
	 
	 calendar = Calendar.getInstance();
	 hour = calendar.get(Calendar.HOUR_OF_DAY); 
	 mins = calendar.get(Calendar.MINUTE); 
		 
	  TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
	        
	           @Override
	           public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
	           	
	           	String   hh=""+selectedHour,mm=""+selectedMinute;
	           	if(selectedHour<10)
	           		hh="0"+selectedHour;
	           	if(selectedMinute<10)
	           		mm="0"+selectedMinute;
	           	
	           	setTime.selectedTime(hh+":"+mm);
	           	
	       
	           	}
	           }, hour, mins, false);
	       mTimePicker.setTitle("Select Time");
	       mTimePicker.show();
 }

	
	
	public void setListener(Set24TimeInterface callback){
		setTime= callback;
	}

}
