/*
 * Callback receiving a chosen date as one string; DtPcker passes year.month.day text.
 */
package com.bravinix.HelloOffice.reusables;

public interface SetDateInterface {
public void selectedDate(String date);
}
