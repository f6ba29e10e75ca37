/*
 * Checks the validation order of an unattached employee's personnel card form, and that a Facebook
 * share is counted only once per company.
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bravinix.HelloOffice.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The checks of two screens the first commit lacked; their jobs run in PersonnelJobsTest,
 * VacationJobsTest and QuestionShopJobsTest.
 */
public class ScreensJobsTest extends AppTestBase {

	@Test
	public void personnelCardIsNotSentWithAnEmptyField() {
		// An employee who has signed up but joined no company lands on the personnel card form.
		MainActivityEmployee activity = open(MainActivityEmployee.class, signUp("EMPLOYEE", "bob@acme.com", "secret2"));
		PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(activity);
		View send = card.getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest);

		// Each send is refused by the first check still failing, in this order: photo, then
		// address, then company. Filling name and job title alone does not get past the address
		// check.
		send.performClick();
		assertEquals(activity.getString(R.string.pleaseselectprofileimage), lastAlert());
		pickPhoto(activity, card.getView());
		type(card, R.id.personnelinfoemployee_edt_name, "Bob Lee");
		type(card, R.id.personnelinfoemployee_edt_jobtitle, "Clerk");
		send.performClick();
		assertEquals(activity.getString(R.string.enteraddress), lastAlert());
		type(card, R.id.personnelinfoemployee_edt_address2, "Town");
		type(card, R.id.personnelinfoemployee_edt_socialsecuritynumber, "123456");
		type(card, R.id.personnelinfoemployee_edt_cellphonenumber, "010-1");
		type(card, R.id.personnelinfoemployee_edt_homephonenumber, "02-1");
		send.performClick();
		assertEquals(activity.getString(R.string.selectcompany), lastAlert());
		// Every refused send keeps the form on screen.
		assertTrue(content(activity) instanceof PersonnelCardInfoEmployee);
	}

	@Test
	public void facebookShareIsRecordedOnce() {
		registerCompany(signUp("CEO", "ceo@acme.com", "secret1"));
		// The activity is built without an intent, after the company exists, so the share is
		// recorded for that company.
		Activity first = Robolectric.buildActivity(SharingUsingFacebookActivity.class).setup().get();
		tap(first, R.id.facebook);
		assertTrue(first.isFinishing());

		Activity again = Robolectric.buildActivity(SharingUsingFacebookActivity.class).setup().get();
		tap(again, R.id.facebook);
		// A second share by the same company gets an alert instead of finishing its activity.
		assertEquals("You have already shared this.", lastAlert());
	}
}
