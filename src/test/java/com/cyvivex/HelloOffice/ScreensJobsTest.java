package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The employee's join request (PersonnelCardInfoEmployee) and vacation request (SetScheduledPeriod)
 * through the screens, against the SOAP stand-in; the CEO and the company are set up by plain SOAP.
 */
public class ScreensJobsTest extends AppTestBase {

	private String ceoId, companyId;

	@Before
	public void company() throws Exception {
		ceoId = soap("CheckEmployee", "<tem:email>ceo@acme.com</tem:email><tem:password>secret1</tem:password>");
		companyId = soap("SetCompanyInfo", "<tem:employeeId>" + ceoId + "</tem:employeeId><tem:companyName>Acme</tem:companyName>"
				+ "<tem:CEO>Ann</tem:CEO><tem:address>1 Road;Town</tem:address><tem:oldCompanyId>0</tem:oldCompanyId>");
		soap("SetAllWorkingDay", "<tem:companyId>" + companyId + "</tem:companyId><tem:groupName>Basic Group</tem:groupName>"
				+ "<tem:workDayId>0</tem:workDayId><tem:monday>00:00, 09:00, Fullday, Basic</tem:monday>");
	}

	@Test
	public void joinRequestFromThePersonnelCardWaitsForTheCeo() throws Exception {
		String employeeId = soap("CheckEmployee", "<tem:email>bob@acme.com</tem:email><tem:password>secret2</tem:password>");
		signIn("EMPLOYEE", employeeId, "0");
		FragmentActivity activity = Robolectric.buildActivity(MainActivityEmployee.class,
				new Intent().putExtra("class", "Join")).setup().get();
		settle();
		PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(activity);

		fillCard(activity, card.getView(), "Bob Lee", "Clerk");

		// the company through SearchRegisteredCompany
		PersonnelCardInfoEmployee.tvCompanyName.performClick();
		waitForSoap();
		SearchRegisteredCompany search = (SearchRegisteredCompany) content(activity);
		ExpandableListView companies = (ExpandableListView) search.getView().findViewById(R.id.searchregisteredcompany_exp);
		View row = companies.getExpandableListAdapter().getChildView(0, 0, true, null, companies);
		row.findViewById(R.id.searchregisteredcompanychild_btn_ok).performClick();
		settle();
		assertEquals("Acme", PersonnelCardInfoEmployee.tvCompanyName.getText().toString());

		// the entry date through SelectEntryDate
		PersonnelCardInfoEmployee.tvEntryDate.performClick();
		settle();
		SelectEntryDate entry = (SelectEntryDate) content(activity);
		tapDay(entry.getView(), 10);
		entry.getView().findViewById(R.id.selectentrydate_tv_done).performClick();
		settle();
		assertTrue(PersonnelCardInfoEmployee.tvEntryDate.getText().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2}"));

		card.getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest).performClick();
		waitForSoap();
		assertTrue(content(activity) instanceof MaskApprovalPending);

		// the CEO's personnel-card screen lists it as a pending request
		signIn("CEO", ceoId, companyId);
		FragmentActivity admin = Robolectric.buildActivity(MainActivityAdmin.class,
				new Intent().putExtra("notification", "EmployeeRequestNotification")).setup().get();
		waitForSoap();
		ListView pending = (ListView) content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
		assertEquals(1, pending.getAdapter().getCount());
		View pendingRow = pending.getAdapter().getView(0, null, pending);
		assertEquals("Bob Lee", ((TextView) pendingRow.findViewById(R.id.personnelcardaccesspermission_txt_name)).getText().toString());
	}

	@Test
	public void personnelCardIsNotSentWithAnEmptyField() throws Exception {
		String employeeId = soap("CheckEmployee", "<tem:email>bob@acme.com</tem:email><tem:password>secret2</tem:password>");
		signIn("EMPLOYEE", employeeId, "0");
		FragmentActivity activity = Robolectric.buildActivity(MainActivityEmployee.class,
				new Intent().putExtra("class", "Join")).setup().get();
		settle();
		PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(activity);
		View send = card.getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest);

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
		assertTrue(content(activity) instanceof PersonnelCardInfoEmployee);
		assertEquals("", soap("GetTotalRequest", "<tem:companyId>" + companyId + "</tem:companyId>"));
	}

	@Test
	public void editedPersonnelCardWaitsForTheCeoAsAnUpdate() throws Exception {
		String employeeId = approvedEmployee();
		FragmentActivity activity = Robolectric.buildActivity(MainActivityEmployee.class,
				new Intent().putExtra("notification", "VacationOutsideWorkRequestEmployeeNotification")).setup().get();
		waitForSoap();
		activity.findViewById(R.id.slidemenuemployee_iv_personnelcard).performClick();
		waitForSoap();
		content(activity).getView().findViewById(R.id.personnelcardinfo_tv_edit).performClick();
		waitForSoap();

		PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(activity);
		assertEquals("Bob Lee", ((EditText) card.getView().findViewById(R.id.personnelinfoemployee_edt_name)).getText().toString());
		type(card, R.id.personnelinfoemployee_edt_jobtitle, "Manager");
		card.getView().findViewById(R.id.personnelcardinfoemployee_btn_updaterequest).performClick();
		waitForSoap();

		assertTrue(content(activity) instanceof MaskApprovalPending);
		// PendingRequest: JobTitle, EmployeeName, EmployeeId, IsApprove ("true" = a card update)
		assertTrue(soap("GetTotalRequest", "<tem:companyId>" + companyId + "</tem:companyId>")
				.startsWith("Manager Bob Lee " + employeeId + " true"));
	}

	@Test
	public void vacationRequestThroughSetScheduledPeriodIsListed() throws Exception {
		approvedEmployee();
		FragmentActivity activity = Robolectric.buildActivity(MainActivityEmployee.class,
				new Intent().putExtra("notification", "VacationOutsideWorkRequestEmployeeNotification")).setup().get();
		waitForSoap();
		content(activity).getView().findViewById(R.id.vacationoutsidewwork_iv_arrowrightvacation).performClick();
		settle();

		SetScheduledPeriod period = (SetScheduledPeriod) content(activity);
		tapDay(period.getView(), 20);
		period.getView().findViewById(R.id.setscheduledperiod_tv_vacationpaidallday).performClick();
		waitForSoap();

		SetScheduledPeriodSelectDate send = (SetScheduledPeriodSelectDate) content(activity);
		View btnSend = send.getView().findViewById(R.id.setscheduleperiod_btn_send);
		btnSend.performClick();
		assertEquals("Reason Shouldn't be empty", lastAlert());
		((EditText) send.getView().findViewById(R.id.setscheduleperiodemployee_edt_reason)).setText("Family trip");
		btnSend.performClick();
		waitForSoap();

		VacationOutsideWork list = (VacationOutsideWork) content(activity);
		ListView vacations = (ListView) list.getView().findViewById(R.id.vacationoutsidework_list_upper);
		assertNotNull(vacations.getAdapter());
		assertEquals(1, vacations.getAdapter().getCount());
		assertTrue(soap("GetSchedule", "<tem:companyId>" + companyId + "</tem:companyId><tem:employeeId>0</tem:employeeId>"
				+ "<tem:approve>not approve</tem:approve>").contains("(Paid/All Day)"));
	}

	@Test
	public void facebookShareIsRecordedOnce() throws Exception {
		signIn("CEO", ceoId, companyId);
		Activity first = Robolectric.buildActivity(SharingUsingFacebookActivity.class).setup().get();
		first.findViewById(R.id.facebook).performClick();
		waitForSoap();
		assertTrue(first.isFinishing());

		Activity again = Robolectric.buildActivity(SharingUsingFacebookActivity.class).setup().get();
		again.findViewById(R.id.facebook).performClick();
		waitForSoap();
		assertEquals("You have already shared this.", lastAlert());
	}

	// ---- helpers ----

	/** An employee of the company with a card, approved by plain SOAP and signed in. */
	private String approvedEmployee() throws Exception {
		String employeeId = soap("CheckEmployee", "<tem:email>bob@acme.com</tem:email><tem:password>secret2</tem:password>");
		soap("SetPersonalCard", "<tem:employeeId>" + employeeId + "</tem:employeeId><tem:companyId>" + companyId
				+ "</tem:companyId><tem:employeeName>Bob Lee</tem:employeeName><tem:jobTitle>Clerk</tem:jobTitle>"
				+ "<tem:address>2 Lane:Town</tem:address><tem:ssn>1</tem:ssn><tem:cellNo>2</tem:cellNo><tem:emergencyNo>3</tem:emergencyNo>"
				+ "<tem:entryDate>2026.01.05</tem:entryDate><tem:image>photo</tem:image>");
		String groupId = soap("GetGroup", "<tem:companyId>" + companyId + "</tem:companyId>").replaceAll("\\D.*", "");
		assertEquals("true", soap("ConfirmUser", "<tem:employeeId>" + employeeId + "</tem:employeeId><tem:companyId>"
				+ companyId + "</tem:companyId><tem:groupId>" + groupId + "</tem:groupId>"));
		signIn("EMPLOYEE", employeeId, companyId);
		return employeeId;
	}

	private void signIn(String role, String employeeId, String companyId) {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		DataAccessManager.saveIsEmployee(context, role);
		DataAccessManager.saveEmployeeId(context, employeeId);
		DataAccessManager.saveCompanyId(context, companyId);
		// the counts the login's BadgeCount stores
		DataAccessManager.saveServiceRecordCount(context, "0");
		DataAccessManager.savePendingRequestCount(context, "0");
		DataAccessManager.saveVacationCount(context, "0");
		DataAccessManager.saveOutsideWorkCount(context, "0");
	}

	/** Idles the main looper until no SOAP progress dialog is showing. */
	static void waitForSoap() throws InterruptedException {
		settle();
		for (int i = 0; i < 1000; i++) {
			Dialog d = ShadowAlertDialog.getLatestDialog();
			if (!(d instanceof ProgressDialog) || !d.isShowing())
				return;
			Thread.sleep(10);
			settle();
		}
	}

	/** Sends one operation straight to the stand-in and returns the text of its Result. */
	private String soap(String operation, String properties) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SOAPHandler.serviceUrl).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("<v:Envelope xmlns:v=\"http://www.w3.org/2003/05/soap-envelope\"><v:Body><tem:" + operation + ">"
					+ properties + "</tem:" + operation + "></v:Body></v:Envelope>").getBytes("UTF-8"));
		}
		String reply;
		try (InputStream in = c.getInputStream()) {
			reply = new String(in.readAllBytes(), "UTF-8");
		}
		Matcher m = Pattern.compile("<" + operation + "Result>(.*)</" + operation + "Result>|<" + operation + "Result/>").matcher(reply);
		return m.find() && m.group(1) != null ? m.group(1).replaceAll("<[^>]+>", " ").trim().replaceAll("\\s+", " ") : "";
	}
}
