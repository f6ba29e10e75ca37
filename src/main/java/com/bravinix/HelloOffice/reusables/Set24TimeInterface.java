/*
 * Callback for a chosen time, given either as hour and minutes or as one string.
 */
package com.bravinix.HelloOffice.reusables;

public interface Set24TimeInterface {
public void selectedTime(String hour,String mins);
public void selectedTime(String time);
}
