/*
 * Callback receiving a chosen time as hour, minute and AM/PM text.
 */
package com.bravinix.HelloOffice.reusables;

public interface SetTimeInterface {
public void selectedTime(String hour,String mins,String amPM);
}
