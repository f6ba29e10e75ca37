/*
 * Exercises service records through the screens for both sides of a company. Employees ask for
 * corrections, CEOs edit records and accept or reject requests, and both read the monthly and
 * total views. The file also covers wage cut settings, service-record requests from another
 * company, and holiday notices that employees acknowledge. Setup always runs in one order:
 * ceoWithCompany registers a company whose every day is a working day, then approvedEmployee adds
 * an accepted employee who has checked in today, so today always has a record. logIn("CEO") and
 * logIn("EMPLOYEE") switch between the two sides. The static helpers work the shared calendar
 * grid, the time pickers and the lists, and settle() runs after every tap before results are read.
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Service records and wage cut, driven through the screens against the SOAP stand-in. */
public class ServiceRecordJobsTest extends AppTestBase {

    /**
     * After one correction request, the employee's upper list holds a single "Requested" row dated
     * today.
     */
    @Test
    public void employeeRequestsACorrectionOfAnAttendanceRecord() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        FragmentActivity emp = approvedEmployee("bob@acme.com", "Bob Lee");
        ListView upper = requestCorrection(emp, true);
        assertEquals(1, upper.getAdapter().getCount());
        View row = upper.getAdapter().getView(0, null, upper);
        assertEquals("Requested", text(row, R.id.status));
        // The row date uses dots, unlike the dashed form that tapDate matches against calendar
        // cells.
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(today()), text(row, R.id.date));

        // a day with no record yet has no day type: a full-day type opens its form
        content(emp).getView().findViewById(R.id.servicerecordmodificationemployee_iv_arrowrightvacation).performClick();
        settle();
        // Tomorrow is now plus 86,400,000 ms (24 × 60 × 60 × 1000). With no record there yet,
        // choosing absence opens the full-day form instead of refusing it.
        tapDate(content(emp).getView(), new java.util.Date(System.currentTimeMillis() + 86400000L));
        content(emp).getView().findViewById(R.id.servicerecordmodification_rbtn_absence).performClick();
        settle();
        assertTrue(content(emp) instanceof ServiceRecordModificationNormalAttendance);
    }

    /**
     * The employee opens their own request and cancels it, after which the request list is empty.
     */
    @Test
    public void employeeCancelsOwnRequest() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        FragmentActivity emp = approvedEmployee("bob@acme.com", "Bob Lee");
        ListView upper = requestCorrection(emp, false);
        // Row 0 is the only request, and a click on it opens its status screen.
        upper.performItemClick(upper.getAdapter().getView(0, null, upper), 0, 0);
        settle();
        assertTrue(content(emp) instanceof StatusOfVacationServiceRecord);
        View status = content(emp).getView();
        // Accept stays hidden on a request the employee made themselves.
        assertEquals(View.GONE, status.findViewById(R.id.btnAccept).getVisibility());
        status.findViewById(R.id.requesttoeditservicerecord_btn_cancel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to cancel the request ?", shadowOf(confirm).getMessage().toString());
        // The positive button confirms the cancel and returns to the employee's record screen.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(content(emp) instanceof ServiceRecordModificationEmployee);
        upper = content(emp).getView().findViewById(R.id.servicerecordmodificationemployee_list_upper);
        // An emptied list may have no adapter at all, so a null adapter is counted as 0 rows.
        assertEquals(0, upper.getAdapter() == null ? 0 : upper.getAdapter().getCount());
    }

    /**
     * The CEO opens an employee's request, looks at that day's record from the status calendar,
     * refuses to reject, and then accepts.
     */
    @Test
    public void ceoAcceptsOneRequestAndRejectsAnother() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        FragmentActivity emp = approvedEmployee("bob@acme.com", "Bob Lee");
        requestCorrection(emp, false);
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        ListView requests = menu(admin, R.id.slidemenu_btn_servicerecordviewedit).getView()
                .findViewById(R.id.servicerecordviewedit_list_requeststoedit);
        // Exactly one pending request, the one made just above.
        assertEquals(1, requests.getAdapter().getCount());
        requests.performItemClick(requests.getAdapter().getView(0, null, requests), 0, 0);
        settle();
        View status = content(admin).getView();
        assertEquals("Bob Lee", text(status, R.id.employeename));
        tapDate(status, today());   // its calendar opens the same employee's record of the day
        assertTrue(content(admin) instanceof ServiceRecordModification);
        assertEquals("Bob Lee", text(content(admin).getView(), R.id.employeename));
        // The pop runs right away, so the status view held in the status variable is the one on
        // screen again when reject is tapped.
        admin.getSupportFragmentManager().popBackStackImmediate();
        status.findViewById(R.id.requesttoeditservicerecord_btn_reject).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure about your decision?", shadowOf(confirm).getMessage().toString());
        // This button keeps the request open and leaves the status screen showing.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // "No"
        settle();
        assertTrue(content(admin) instanceof StatusOfVacationServiceRecord);
        status.findViewById(R.id.btnAccept).performClick();
        settle();
        // Accepting returns to the CEO's list, where the same row now reads "Accepted".
        assertTrue(content(admin) instanceof ServiceRecordViewEditAdmin);
        requests = content(admin).getView().findViewById(R.id.servicerecordviewedit_list_requeststoedit);
        View row = requests.getAdapter().getView(0, null, requests);
        assertEquals("Accepted", text(row, R.id.status));
    }

    /**
     * The CEO edits today's record from the monthly tab, then checks the total tab, which counts
     * one day of service.
     */
    @Test
    public void ceoEditsARecordAndReviewsMonthlyAndTotal() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        approvedEmployee("bob@acme.com", "Bob Lee");
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        ListView staff = menu(admin, R.id.slidemenu_btn_servicerecordviewedit).getView().findViewById(R.id.servicerecordviewedit_list);
        staff.performItemClick(staff.getAdapter().getView(0, null, staff), 0, 0);
        settle();
        assertTrue(content(admin) instanceof ServiceRecordViewEditTab);
        // The tab content is looked up on the activity because the tab host puts it under
        // R.id.tab2.
        View monthly = admin.findViewById(R.id.tab2);
        assertEquals("Bob Lee", text(monthly, R.id.employeename));
        // The attendance limit starts with the basic group's start time, since the employee was
        // accepted into that group.
        assertTrue(text(monthly, R.id.timelimittoattend).startsWith("09:00"));   // the basic group's start
        tapDate(monthly, new java.util.Date(System.currentTimeMillis() + 86400000L));
        // A date after today is refused with an alert, and the screen stays on the monthly tab.
        assertEquals("You can not set service record in future date", lastAlert());
        tapDate(monthly, today());
        assertTrue(content(admin) instanceof ServiceRecordModification);
        ceoSetsLateness(admin);
        // A CEO's edit sends the view back to the list and adds one request entry for the employee
        // to answer.
        assertTrue(content(admin) instanceof ServiceRecordViewEditAdmin);
        ListView requests = content(admin).getView().findViewById(R.id.servicerecordviewedit_list_requeststoedit);
        assertEquals(1, requests.getAdapter().getCount());

        staff = content(admin).getView().findViewById(R.id.servicerecordviewedit_list);
        staff.performItemClick(staff.getAdapter().getView(0, null, staff), 0, 0);
        settle();
        ((TabHost) content(admin).getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle();
        View total = admin.findViewById(R.id.tab2);
        assertEquals("Bob Lee", text(total, R.id.employeename));
        // One day of service, from the check-in approvedEmployee made today.
        assertEquals("1", text(total, R.id.totaldaysofservicevalue));
    }

    /**
     * After Bob's request is accepted, an edit is sent and the next employee opened gets a tab of their own:
     * Cat, then Bob, then Cat again; each sent edit ends on the list with its request.
     */
    @Test
    public void ceoEditsTwoEmployeesOneAfterTheOther() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        requestCorrection(approvedEmployee("bob@acme.com", "Bob Lee"), false);
        sendJoinRequest("cat@acme.com", "secret1", "Cat Kim", "Clerk", 10);
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        menu(admin, R.id.slidemenu_btn_personnelcard);
        acceptFirstRequest(admin);
        ListView requests = menu(admin, R.id.slidemenu_btn_servicerecordviewedit).getView()
                .findViewById(R.id.servicerecordviewedit_list_requeststoedit);
        // The first employee's correction request is opened and accepted before any edits are
        // sent.
        requests.performItemClick(requests.getAdapter().getView(0, null, requests), 0, 0);
        settle();
        tap(content(admin), R.id.btnAccept);
        String[] names = {"Cat Kim", "Bob Lee", "Cat Kim"};
        for (int i = 0; i < names.length; i++) {
            ListView staff = content(admin).getView().findViewById(R.id.servicerecordviewedit_list);
            // The row index is (i + 1) % 2: i=0 gives 1, i=1 gives 0, i=2 gives 1. That opens the
            // second employee, then the first, then the second again, matching names. The staff
            // list shows the second employee at row 1.
            staff.performItemClick(staff.getAdapter().getView((i + 1) % 2, null, staff), (i + 1) % 2, (i + 1) % 2);
            settle();
            View monthly = content(admin).getView().findViewById(R.id.tab2);
            assertEquals(names[i], text(monthly, R.id.employeename));
            // The last pass only checks that the right employee's tab opened, and sends no edit.
            if (i == names.length - 1)
                break;
            tapDate(monthly, today());
            tap(content(admin), R.id.servicerecordmodification_rbtn_absence);
            type(content(admin), R.id.reason, "Day off");
            tap(content(admin), R.id.btnSend);
            assertTrue(content(admin) instanceof ServiceRecordViewEditAdmin);
            requests = content(admin).getView().findViewById(R.id.servicerecordviewedit_list_requeststoedit);
            // The list holds the accepted request plus one entry per edit sent: 2 after i=0 and 3
            // after i=1.
            assertEquals(i + 2, requests.getAdapter().getCount());
        }
    }

    /**
     * The CEO marks today as lateness, the employee accepts that change, and the total record then
     * shows it.
     */
    @Test
    public void employeeAcceptsTheCeosChangeAndReadsItInTheTotalRecord() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        approvedEmployee("bob@acme.com", "Bob Lee");
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        ListView staff = menu(admin, R.id.slidemenu_btn_servicerecordviewedit).getView().findViewById(R.id.servicerecordviewedit_list);
        staff.performItemClick(staff.getAdapter().getView(0, null, staff), 0, 0);
        settle();
        tapDate(admin.findViewById(R.id.tab2), today());
        ceoSetsLateness(admin);

        FragmentActivity emp = open(MainActivityEmployee.class, logIn("EMPLOYEE"));
        ListView upper = menu(emp, R.id.slidemenuemployee_btn_servicerecordviewedit).getView()
                .findViewById(R.id.servicerecordmodificationemployee_list_upper);
        // The one entry is the CEO's lateness change, waiting for the employee.
        assertEquals(1, upper.getAdapter().getCount());
        upper.performItemClick(upper.getAdapter().getView(0, null, upper), 0, 0);
        settle();
        View status = content(emp).getView();
        // Unlike the employee's own request, a change made by the CEO offers Accept to the
        // employee.
        assertEquals(View.VISIBLE, status.findViewById(R.id.btnAccept).getVisibility());
        status.findViewById(R.id.btnAccept).performClick();
        settle();
        assertTrue(content(emp) instanceof ServiceRecordModificationEmployee);
        upper = content(emp).getView().findViewById(R.id.servicerecordmodificationemployee_list_upper);
        assertEquals("Accepted", text(upper.getAdapter().getView(0, null, upper), R.id.status));

        View total = menu(emp, R.id.slidemenuemployee_iv_totalservicerecord).getView();
        assertEquals("Bob Lee", text(total, R.id.employeename));
        assertEquals("Acme", text(total, R.id.companyname));
        // One lateness, from the change just accepted, within one day of service.
        assertEquals("1", text(total, R.id.totalnumberoflatenessvalue));
        assertEquals("1", text(total, R.id.totaldaysofservicevalue));
        // The grid id here is a ListView with one row for the current year.
        assertEquals(1, ((ListView) total.findViewById(R.id.grid)).getAdapter().getCount());   // this year's row
        // The revised button fills the timeline with changed records, and the one entry carries
        // the reason typed in ceoSetsLateness.
        total.findViewById(R.id.revisedbutton).performClick();
        settle();
        ListView timeline = total.findViewById(R.id.lsttimeline);
        assertEquals(1, timeline.getAdapter().getCount());
        View row = timeline.getAdapter().getView(0, null, timeline);
        assertEquals("Came late", text(row, R.id.reason));
        assertTrue(text(row, R.id.presentrecord).endsWith("Lateness"));
    }

    /**
     * The CEO sets the currency, hourly pay and salary for the one employee, saves them, and reads
     * them back.
     */
    @Test
    public void ceoSetsTheWageCutAndASalary() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        approvedEmployee("bob@acme.com", "Bob Lee");
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        View wage = menu(admin, R.id.slidemenu_iv_wagecut).getView();
        ListView list = wage.findViewById(R.id.wagecut_lst_list);
        // rows() skips any header or footer rows, so this counts employees only.
        assertEquals(1, rows(list).getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob Lee", text(row, R.id.wagecutlistitem_txt_name));
        ((EditText) wage.findViewById(R.id.wagecut_edt_monetaryunit)).setText("KRW");
        ((android.widget.RadioButton) row.findViewById(R.id.wagecutlistitem_rbtn_hourley)).setChecked(true);
        ((EditText) row.findViewById(R.id.wagecutlistitem_edt_salary)).setText("9000");
        // After these edits the Done control is expected to be visible, and tapping it saves them.
        assertEquals(View.VISIBLE, wage.findViewById(R.id.wagecut_tv_done).getVisibility());
        wage.findViewById(R.id.wagecut_tv_done).performClick();
        settle();

        // The menu is opened again so the screen reloads the saved values rather than the typed
        // ones.
        wage = menu(admin, R.id.slidemenu_iv_wagecut).getView();
        assertEquals("KRW", text(wage, R.id.wagecut_edt_monetaryunit));
        // The switch is expected to sit on its right side after the save.
        assertTrue(((SwitchButton) wage.findViewById(R.id.btn_switch)).isRight);
        list = wage.findViewById(R.id.wagecut_lst_list);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("9000", text(row, R.id.wagecutlistitem_edt_salary));
        // The label spelling is compared exactly as the screen shows it.
        assertEquals("HOURLEY WAGE", text(row, R.id.wagecutlistitem_txt_salarytype));
        // The row's arrow opens that employee's record tabs, where wage cut is applied and the
        // amount ends with the saved currency.
        row.findViewById(R.id.wagecutlistitem_img_arrow).performClick();
        settle();
        assertTrue(content(admin) instanceof ServiceRecordViewEditTab);
        assertEquals("Yes", text(admin.findViewById(R.id.tab2), R.id.salarycuttingwageapplied));
        assertTrue(text(admin.findViewById(R.id.tab2), R.id.amountofwagecut).endsWith(" KRW"));
    }

    /**
     * A second company asks for a former employee's record: it must pick the old company, send the
     * request, then confirm a deduction before reading the record.
     */
    @Test
    public void newCompanyRequestsAndReadsAFormerEmployeesRecord() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        approvedEmployee("bob@acme.com", "Bob Lee");
        // The second CEO's sign-up and registration leave that CEO's admin activity in front.
        FragmentActivity admin = ceoWithCompany("ceo@zeta.com", "Zeta");
        View screen = menu(admin, R.id.slidemenu_iv_servicerecord).getView();
        ((EditText) screen.findViewById(R.id.requestingservicerecord_edt_email)).setText("bob@acme.com");
        screen.findViewById(R.id.requestingservicerecord_btn_request).performClick();
        // A request is refused until the old company has been picked.
        assertEquals("Please select employee old company", lastAlert());
        screen.findViewById(R.id.requestingservicerecord_edt_search).performClick();
        settle();
        ExpandableListView companies = content(admin).getView().findViewById(R.id.searchregisteredcompany_exp);
        // Both registered companies are listed as groups.
        assertEquals(2, companies.getExpandableListAdapter().getGroupCount());
        // The OK button of group 0's first child picks that company and fills the search field
        // with its name.
        companies.getExpandableListAdapter().getChildView(0, 0, true, null, companies)
                .findViewById(R.id.searchregisteredcompanychild_btn_ok).performClick();
        settle();
        assertEquals("Acme", text(screen, R.id.requestingservicerecord_edt_search));
        screen.findViewById(R.id.requestingservicerecord_btn_request).performClick();
        settle();
        assertEquals("Request for service record is send successfully for acceptance by the employee", lastAlert());

        // The menu is opened again so the received-records list is rebuilt.
        screen = menu(admin, R.id.slidemenu_iv_servicerecord).getView();
        ListView received = screen.findViewById(R.id.lstGettingServiceRecord);
        assertEquals(1, rows(received).getCount());
        View row = received.getAdapter().getView(0, null, received);
        assertEquals("Bob Lee", text(row, R.id.requestingservicerecord_tv_name));
        row.findViewById(R.id.requestingservicerecord_iv).performClick();
        settle();
        AlertDialog deduction = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(admin.getString(R.string.alert_deductionofhello), shadowOf(deduction).getMessage().toString());
        // The positive button accepts the deduction and opens the record, which holds the single
        // day the employee checked in at the old company.
        deduction.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(content(admin) instanceof ServiceRecord);
        View record = content(admin).getView();
        assertEquals("Bob Lee", text(record, R.id.employeename));
        assertEquals("Acme", text(record, R.id.companyname));
        assertEquals("1", text(record, R.id.totaldaysofservicevalue));
        assertEquals(1, rows((ListView) record.findViewById(R.id.grid)).getCount());   // the monthly attendance of this year
    }

    /**
     * The CEO turns two working days into holidays, the employee sees two notices, and
     * acknowledging one leaves only the other.
     */
    @Test
    public void employeeAcknowledgesHolidayNotices() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        approvedEmployee("bob@acme.com", "Bob Lee");
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        menu(admin, R.id.slidemenu_iv_workhourholiday).getView().findViewById(R.id.workhourholiday_tv_holiday).performClick();
        settle();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Days 1 and 2 of the current month are used. ceoWithCompany makes every day a working
        // day, so each change is workday to holiday.
        for (int date = 1; date <= 2; date++) {   // the month's first two days, working days
            day.set(java.util.Calendar.DAY_OF_MONTH, date);
            tapDate(content(admin).getView(), day.getTime());
            assertTrue(content(admin) instanceof WorkdayHolidaySelection);
            content(admin).getView().findViewById(R.id.workdayholidayselection_rbtn_holiday).performClick();
            content(admin).getView().findViewById(R.id.workdayholidayselection_tv_done).performClick();
            settle();
        }

        FragmentActivity emp = open(MainActivityEmployee.class, logIn("EMPLOYEE"));
        ListView notices = menu(emp, R.id.slidemenuemployee_btn_servicerecordviewedit).getView()
                .findViewById(R.id.servicerecordmodificationemployee_list_lower);
        // One notice for each changed day.
        assertEquals(2, rows(notices).getCount());
        View row = notices.getAdapter().getView(0, null, notices);
        assertEquals("Workday", text(row, R.id.servicerecordmodificationemployeeholidaylist_tv_workday));
        assertEquals("Holiday", text(row, R.id.txtTo));
        String first = text(row, R.id.servicerecordmodificationemployeeholidaylist_tv_date);
        // OK removes the acknowledged notice, and the remaining row carries a different date.
        row.findViewById(R.id.btnok).performClick();
        settle();
        assertEquals(1, rows(notices).getCount());
        assertTrue(!first.equals(text(notices.getAdapter().getView(0, null, notices), R.id.servicerecordmodificationemployeeholidaylist_tv_date)));
    }

    /**
     * On a day of Bob's accepted partial leave the CEO sets paid partial with Time Required 10:00 to 12:00; the
     * request then shows those times.
     */
    @Test
    public void ceoSetsAPartialLeaveWithTimeRequiredAndItsRequestShowsTheTimes() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        FragmentActivity emp = approvedEmployee("bob@acme.com", "Bob Lee");
        // a partial leave today, accepted, lets the CEO choose a partial type for the day
        menu(emp, R.id.slidemenuemployee_btn_vacationoutsidework);
        // The employee books a paid partial leave for today with a reason and sends it.
        tap(content(emp), R.id.vacationoutsidewwork_iv_arrowrightvacation);
        tapDate(content(emp).getView(), today());
        tap(content(emp), R.id.setscheduledperiod_tv_vacationpaidpartial);
        tap(content(emp), R.id.done);
        type(content(emp), R.id.setscheduleperiodemployee_edt_reason, "Dentist");
        tap(content(emp), R.id.setscheduleperiod_btn_send);
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        ListView asked = menu(admin, R.id.slidemenu_btn_vacationoutsidework).getView().findViewById(R.id.vacationoutsidework_list_upper);
        asked.performItemClick(asked.getAdapter().getView(0, null, asked), 0, 0);
        settle();
        // The CEO accepts that leave request, which unlocks the partial type below.
        tap(content(admin), R.id.btnAccept);

        ListView staff = menu(admin, R.id.slidemenu_btn_servicerecordviewedit).getView().findViewById(R.id.servicerecordviewedit_list);
        staff.performItemClick(staff.getAdapter().getView(0, null, staff), 0, 0);
        settle();
        tapDate(admin.findViewById(R.id.tab2), today());
        tap(content(admin), R.id.servicerecordmodification_rbtn_paidpartial);
        View form = content(admin).getView();
        // 23:59 is the latest time a picker can set. ceoSetsLateness shows this time is accepted
        // on the CEO's form.
        pickTime(form.findViewById(R.id.attendancetime), 23, 59);
        pickTime(form.findViewById(R.id.timerequiredtimestart), 10, 0);
        pickTime(form.findViewById(R.id.timerequiredtimeend), 12, 0);
        type(form, R.id.reason, "Left for two hours");
        tap(form, R.id.btnSend);
        // The class is compared exactly, so a subclass of the list screen would fail here.
        assertEquals(ServiceRecordViewEditAdmin.class, content(admin).getClass());
        ListView requests = content(admin).getView().findViewById(R.id.servicerecordviewedit_list_requeststoedit);
        requests.performItemClick(requests.getAdapter().getView(0, null, requests), 0, 0);
        settle();
        View status = content(admin).getView();
        // The two edited time-required fields are joined with a tilde and compared as one string.
        assertEquals("10:00~12:00", text(status, R.id.editedtimerequiredstart) + "~" + text(status, R.id.editedtimerequiredend));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void correctionRefusesAHalfDayTypeLateNormalAttendanceNoReasonAndASecondRequestForTheDay() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        FragmentActivity emp = approvedEmployee("bob@acme.com", "Bob Lee");
        requestCorrection(emp, false);
        content(emp).getView().findViewById(R.id.servicerecordmodificationemployee_iv_arrowrightvacation).performClick();
        settle();
        tapDate(content(emp).getView(), today());
        // A half-day type is refused because the day has no half-day leave, and the form stays
        // open.
        content(emp).getView().findViewById(R.id.servicerecordmodification_rbtn_paidhalf).performClick();   // not a half-day leave
        assertEquals("This vacation can't be set for this day", lastAlert());
        assertTrue(content(emp) instanceof ServiceRecordModification);
        content(emp).getView().findViewById(R.id.servicerecordmodification_rbtn_normalattendance).performClick();
        settle();
        View form = content(emp).getView();
        TextView time = form.findViewById(R.id.attendancetime);
        // On normal attendance a time after the check-in is refused, and the field is left empty.
        assertEquals("You set the time after time limit to attend.The status will be set as 'Lateness' as well. Is there OK ?",
                pickRefused(time, 23, 59));   // after the check-in
        assertEquals("", time.getText().toString());
        // 00:00 is before the check-in, so it is accepted.
        pickTime(time, 0, 0);
        form.findViewById(R.id.btnSend).performClick();
        // An empty reason is refused before any request is sent.
        assertEquals("Reason shouldn't be empty", lastAlert());
        ((EditText) form.findViewById(R.id.reason)).setText("Again");
        form.findViewById(R.id.btnSend).performClick();
        settle();
        // With every field valid, the second request for the day is refused by a toast and the
        // form stays.
        assertEquals("Already service record is set on this date.", ShadowToast.getTextOfLatestToast());
        assertTrue(content(emp) instanceof ServiceRecordModificationNormalAttendance);
    }

    /**
     * The CEO rejects a request, the employee sees it as "Rejected", and closing it with OK
     * removes it.
     */
    @Test
    public void rejectedRequestIsShownToTheEmployeeWhoClosesItWithOk() throws Exception {
        ceoWithCompany("ceo@acme.com", "Acme");
        requestCorrection(approvedEmployee("bob@acme.com", "Bob Lee"), false);
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        ListView requests = menu(admin, R.id.slidemenu_btn_servicerecordviewedit).getView()
                .findViewById(R.id.servicerecordviewedit_list_requeststoedit);
        requests.performItemClick(requests.getAdapter().getView(0, null, requests), 0, 0);
        settle();
        content(admin).getView().findViewById(R.id.requesttoeditservicerecord_btn_reject).performClick();
        // The negative button is the one that confirms the rejection, and the CEO's list is shown
        // next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // "Yes"
        settle();
        assertTrue(content(admin) instanceof ServiceRecordViewEditAdmin);

        FragmentActivity emp = open(MainActivityEmployee.class, logIn("EMPLOYEE"));
        ListView upper = menu(emp, R.id.slidemenuemployee_btn_servicerecordviewedit).getView()
                .findViewById(R.id.servicerecordmodificationemployee_list_upper);
        View row = upper.getAdapter().getView(0, null, upper);
        assertEquals("Rejected", text(row, R.id.status));
        upper.performItemClick(row, 0, 0);
        settle();
        View status = content(emp).getView();
        assertEquals(View.GONE, status.findViewById(R.id.btnAccept).getVisibility());
        // On a rejected request the cancel button reads OK and simply closes it.
        assertEquals("OK", text(status, R.id.requesttoeditservicerecord_btn_cancel));
        status.findViewById(R.id.requesttoeditservicerecord_btn_cancel).performClick();
        settle();
        upper = content(emp).getView().findViewById(R.id.servicerecordmodificationemployee_list_upper);
        // A closed rejected request leaves the list, and a null adapter counts as empty.
        assertEquals(0, upper.getAdapter() == null ? 0 : upper.getAdapter().getCount());
    }

    /**
     * A company is picked first so that the email checks below are reached.
     */
    @Test
    public void serviceRecordRequestChecksTheAddressAndRefusesManagersAndStrangers() throws Exception {
        FragmentActivity admin = ceoWithCompany("ceo@acme.com", "Acme");
        View screen = menu(admin, R.id.slidemenu_iv_servicerecord).getView();
        screen.findViewById(R.id.requestingservicerecord_edt_search).performClick();
        settle();
        ExpandableListView companies = content(admin).getView().findViewById(R.id.searchregisteredcompany_exp);
        companies.getExpandableListAdapter().getChildView(0, 0, true, null, companies)
                .findViewById(R.id.searchregisteredcompanychild_btn_ok).performClick();
        settle();
        EditText email = screen.findViewById(R.id.requestingservicerecord_edt_email);
        View request = screen.findViewById(R.id.requestingservicerecord_btn_request);
        request.performClick();
        // The checks run in this order: empty, badly formed, the requester's own administrator
        // address, then an address with no account.
        assertEquals("Please enter the email address", lastAlert());
        email.setText("bob@");
        request.performClick();
        assertEquals("Please enter valid email address", lastAlert());
        email.setText("ceo@acme.com");
        request.performClick();
        settle();
        // Both server-side refusals show the typed email, a newline, then the message.
        assertEquals("ceo@acme.com\n" + admin.getString(R.string.alert_administrator), lastAlert());
        email.setText("nobody@acme.com");
        request.performClick();
        settle();
        assertEquals("nobody@acme.com\n" + admin.getString(R.string.alert_Emailisnotregistered), lastAlert());
        // Every refusal keeps the request screen showing.
        assertTrue(content(admin) instanceof RequestingServiceRecord);
    }

    /**
     * With no approved employee the list is replaced by a no-data layout, and tapping it alerts.
     */
    @Test
    public void serviceRecordViewEditNeedsAnApprovedEmployee() throws Exception {
        FragmentActivity admin = ceoWithCompany("ceo@acme.com", "Acme");
        View screen = menu(admin, R.id.slidemenu_btn_servicerecordviewedit).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.servicerecordviewedit_lin_nodata).getVisibility());
        screen.findViewById(R.id.servicerecordviewedit_lin_nodata).performClick();
        assertEquals("There is no approved employee yet.\nYou can't use this function", lastAlert());
    }

    /** On ServiceRecordModification the CEO sets the day to lateness at 23:59, after first trying a time before the check-in. */
    static void ceoSetsLateness(FragmentActivity admin) {
        // The caller must already be on ServiceRecordModification for a day that has a check-in.
        content(admin).getView().findViewById(R.id.servicerecordmodification_rbtn_lateness).performClick();
        settle();
        View form = content(admin).getView();
        // For lateness 00:00 is refused because it is before the check-in time.
        assertEquals("You enter wrong time limit to attend.\r\nPlease check again.", pickRefused(form.findViewById(R.id.attendancetime), 0, 0));
        // 23:59 is after the check-in, so it is accepted as the lateness time.
        pickTime(form.findViewById(R.id.attendancetime), 23, 59);
        ((EditText) form.findViewById(R.id.reason)).setText("Came late");
        form.findViewById(R.id.btnSend).performClick();
        // After the send the CEO's list is shown, with one new request for the employee.
        settle();
    }

    /**
     * The employee asks, from the slide menu's service-record entry, for today's record to read normal attendance
     * at 00:00 (before any check-in); with {@code tryEmpty} the form is first sent without a time. Returns the request list then shown.
     */
    static ListView requestCorrection(FragmentActivity emp, boolean tryEmpty) {
        // The employee must be approved and checked in today, or the form would offer nothing to
        // correct.
        Fragment list = menu(emp, R.id.slidemenuemployee_btn_servicerecordviewedit);
        assertTrue(list instanceof ServiceRecordModificationEmployee);
        list.getView().findViewById(R.id.servicerecordmodificationemployee_iv_arrowrightvacation).performClick();
        settle();
        assertTrue(content(emp) instanceof ServiceRecordModificationEmployeeRequest);
        tapDate(content(emp).getView(), today());
        assertTrue(content(emp) instanceof ServiceRecordModification);
        content(emp).getView().findViewById(R.id.servicerecordmodification_rbtn_normalattendance).performClick();
        settle();
        View form = content(emp).getView();
        // With tryEmpty, the empty-time refusal is checked first and the form stays open for the
        // fill-in below.
        if (tryEmpty) {
            form.findViewById(R.id.btnSend).performClick();
            assertEquals("Attendance time shouldn't be empty", lastAlert());
        }
        // 00:00 is before any check-in, so normal attendance takes it without a lateness warning.
        pickTime(form.findViewById(R.id.attendancetime), 0, 0);
        ((EditText) form.findViewById(R.id.reason)).setText("Forgot to check in");
        form.findViewById(R.id.btnSend).performClick();
        settle();
        // A sent request returns to the employee's record screen, whose upper list is returned.
        assertTrue(content(emp) instanceof ServiceRecordModificationEmployee);
        return content(emp).getView().findViewById(R.id.servicerecordmodificationemployee_list_upper);
    }

    /** The list's own adapter, without the header or footer rows a screen adds. */
    static android.widget.ListAdapter rows(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // For a HeaderViewListAdapter the wrapped adapter is returned, so getCount counts only
        // data rows; any other adapter is returned as it is.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static String text(View parent, int id) {
        // The id must name a TextView in the view's tree, otherwise the cast or the missing view
        // throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static java.util.Date today() {
        // A new Date on every call, so each caller gets the current moment.
        return new java.util.Date();
    }

    /** Taps the cell of the given date in the screen's calendar. */
    static void tapDate(View screen, java.util.Date date) {
        // settle() runs first so the calendar grid has its adapter and cells before it is
        // searched.
        settle();
        // Cells are matched when their item text begins with the day as yyyy-MM-dd, which ignores
        // any time part.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(date);
        GridView grid = screen.findViewById(R.id.calendar_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i).toString().startsWith(day)) {
                // The child view at the matched position is passed with the position as both index
                // and id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                settle();
                return;
            }
        // A date the grid does not show fails the test instead of passing silently.
        throw new AssertionError("no cell for " + day);
    }

    /** Sets a time through the picker a time field opens, once, and checks that the field shows it. */
    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        pickerSet(hour, minute);
        // The field must show the time zero-padded as HH:mm; for example 9 and 5 must read
        // "09:05".
        assertEquals(String.format("%02d:%02d", hour, minute), ((TextView) field).getText().toString());
    }

    /** Picks a time the screen refuses; returns the alert shown. */
    static String pickRefused(View field, int hour, int minute) {
        // The alert is read after the picker closes, and callers can check that the field stayed
        // unchanged.
        field.performClick();
        pickerSet(hour, minute);
        return lastAlert();
    }

    /** Sets the time picker on screen. */
    static void pickerSet(int hour, int minute) {
        // The latest dialog must be the TimePickerDialog the field just opened, otherwise the cast
        // fails.
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The time is set on the dialog, and then its positive button is clicked to deliver it.
        picker.updateTime(hour, minute);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    // ---- state through the earlier screens ----

    /** Connects the device to the company Wi-Fi. */
    static void wifi() {
        // The fixed network name and BSSID go through the base class's wifi with two arguments.
        wifi("AcmeNet", "12:34:56:78:9a:bc");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to the Wi-Fi entry so that connectivity checks report a Wi-Fi
        // connection.
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI));
        // A fixed ANDROID_ID gives the device the same id in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
    }

    /** A CEO signs up and registers the company (information, Wi-Fi, work days); returns MainActivityAdmin. */
    private FragmentActivity ceoWithCompany(String email, String company) {
        // Wi-Fi is set before sign-up so company registration sees the network.
        wifi();
        // every day a working day, so a check-in works any day
        return registerCompany(signUp("CEO", email, "secret1"),
                new Company().named(company, "Ann", "1 Road", "Town", "Retail").wifi(null, null).everyDay());
    }

    /**
     * An employee signs up and sends the join request from PersonnelCardInfoEmployee; the CEO accepts it in
     * PersonnelCardAccessPermission (into the basic group); the employee logs in and checks in today.
     * Returns MainActivityEmployee of that login.
     */
    private FragmentActivity approvedEmployee(String email, String name) {
        // The join request carries job title "Clerk" and the value 10 as given to sendJoinRequest.
        sendJoinRequest(email, "secret1", name, "Clerk", 10);
        FragmentActivity admin = open(MainActivityAdmin.class, logIn("CEO"));
        menu(admin, R.id.slidemenu_btn_personnelcard);
        acceptFirstRequest(admin);
        // grantWifi runs on the CEO's admin screen right after the acceptance.
        grantWifi(admin, 1);

        FragmentActivity employee = open(MainActivityEmployee.class, logIn("EMPLOYEE"));
        // This check-in creates today's record. Corrections, lateness and the one day of service
        // in later tests all rest on it.
        employee.findViewById(R.id.timecardtodayemployee_btn_checkattendance).performClick();
        settle();
        return employee;
    }

}
