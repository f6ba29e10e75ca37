/*
 * Drives the vacation and outside-work screens end to end under Robolectric. Each test builds a
 * company with a CEO and one accepted employee through the sign-up and join screens, then logs in
 * as either side to make, answer and cancel requests through the fragments the activity shows.
 * Screen actions go through small static helpers: vacations opens the list from the slide menu,
 * request and pickDay choose a calendar cell by its grid position, send types a reason and
 * submits, and rows flattens a list into "date|type|status" strings for the asserts. Each action
 * is followed by settle so that dialogs and fragment changes are in place before the next lookup.
 * The default time zone is moved away from UTC before each test and put back after it.
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** Vacation and outside work: requests, answers and cancellations through the screens. */
public class VacationJobsTest extends AppTestBase {

    /**
     * Log-in emails and the shared password for both accounts: company() creates the accounts with
     * these, and every later logIn must use the same pair.
     */
    static final String CEO = "ceo@acme.com", BOB = "bob@acme.com", PW = "secret1";
    /**
     * Captured when JUnit builds the test instance, before awayFromUtc runs, so restoreZone can
     * put back the zone the JVM had. JUnit makes a new instance for each test, so each test saves
     * its own copy.
     */
    final TimeZone zone = TimeZone.getDefault();

    /** Work hours and partial days travel in UTC: a zone away from it shows whether they come back as typed. */
    @Before
    public void awayFromUtc() {
        // This zone is nine hours ahead of UTC. An hour stored in UTC and shown without converting
        // it back would read 00:00 instead of 09:00, which the slider and answer-screen asserts
        // would catch.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
    }

    /**
     * Runs even when a test fails, so the changed default zone does not carry over into later
     * tests in the same JVM.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void employeeRequestsVacationAndOutsideWork() throws Exception {
        // The employee can log in only after the CEO has accepted the join request, so the company
        // has to be built first.
        company();
        FragmentActivity emp = logIn("Employee", BOB, PW);
        VacationOutsideWork vacations = vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework);

        // Vacation path: tapping a day and then the paid all-day option moves straight on to the
        // reason form.
        tap(vacations, R.id.vacationoutsidewwork_iv_arrowrightvacation);
        SetScheduledPeriod period = (SetScheduledPeriod) content(emp);
        String fullDay = pickDay(period, 15);
        tap(period, R.id.setscheduledperiod_tv_vacationpaidallday);
        SetScheduledPeriodSelectDate send = (SetScheduledPeriodSelectDate) content(emp);
        // Sending with an empty reason must raise this alert and keep the form on screen; the send
        // that follows reuses that same form.
        tap(send, R.id.setscheduleperiod_btn_send);
        assertEquals("Reason Shouldn't be empty", lastAlert());
        send(emp, "Family trip");

        // After a send the vacation list is shown again, so its arrow can start the next request.
        tap(content(emp), R.id.vacationoutsidewwork_iv_arrowrightvacation);
        period = (SetScheduledPeriod) content(emp);
        String partDay = pickDay(period, 16);
        // The partial option opens a time slider first. Its default range is the 09:00–18:00 work
        // hours, which must come back unchanged under the shifted zone.
        tap(period, R.id.setscheduledperiod_tv_vacationpaidpartial);
        SetScheduledPeriodSlider slider = (SetScheduledPeriodSlider) content(emp);
        assertEquals("09:00", text(slider, R.id.setscheduledperiodslider_tv_vacationrangestart));
        assertEquals("18:00", text(slider, R.id.setscheduledperiodslider_tv_vacationrangeend));
        tap(slider, R.id.done);
        // Done carries the slider's start hour into the reason form's time field.
        assertEquals("09:00", text(content(emp), R.id.timerequiredtimestart));
        send(emp, "Dentist");

        // Outside work takes a range: the first day, then the start-of-period switch, then the end
        // day. The date label then reads "from~to", with the first part equal to the day picked at
        // cell 17.
        tap(content(emp), R.id.vacationoutsidewwork_iv_arrowrightoutsidework);
        period = (SetScheduledPeriod) content(emp);
        String from = pickDay(period, 17);
        tap(period, R.id.setscheduledperiod_tv_setstartdayofperiod);
        String range = pickDay(period, 19);
        assertTrue(range, range.startsWith(from + "~"));
        // Picking the first outside-work type in the list moves on to the reason form.
        clickRow((ListView) find(period, R.id.setscheduledperiod_list_outsidework), 0);
        send(emp, "Fair");

        // Vacations land in the upper list and outside work in the lower one. The list row puts
        // spaces around the tilde, so "a~b" from the period screen is expected as "a ~ b".
        vacations = (VacationOutsideWork) content(emp);
        assertEquals(Arrays.asList(fullDay + "|Vacation (Paid/All Day)|Requested from",
                partDay + "|Vacation (Paid/Partial)|Requested from"), rows(vacations, R.id.vacationoutsidework_list_upper));
        assertEquals(Arrays.asList(range.replace("~", " ~ ") + "|(Outside Work)|Requested from"),
                rows(vacations, R.id.vacationoutsidework_list_lower));
    }

    @Test
    public void ceoAcceptsOneRequestAndRejectsAnother() throws Exception {
        company();
        FragmentActivity emp = logIn("Employee", BOB, PW);
        vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework);
        // Both requests start from the same list screen, because each send returns to it.
        String day = request(emp, false, 15, "Family trip");
        String outside = request(emp, true, 17, "Fair");

        FragmentActivity admin = logIn("CEO", CEO, PW);
        VacationOutsideWork list = vacations(admin, R.id.slidemenu_btn_vacationoutsidework);
        // Two requests were made, and the count read for the CEO's activity must match that
        // number.
        assertEquals(2, DataAccessManager.getCount(admin));
        ListView upper = (ListView) find(list, R.id.vacationoutsidework_list_upper);
        // In the CEO's view each row carries the requester's name. The row is built straight from
        // the adapter, so it does not need to be on screen.
        assertEquals("Bob Lee", text(upper.getAdapter().getView(0, null, upper), R.id.acceptedschedule_txt_name));
        clickRow(upper, 0);
        RequestForSchedule asked = (RequestForSchedule) content(admin);
        assertEquals("Family trip", text(asked, R.id.reason));
        assertEquals("Bob Lee", text(asked, R.id.employeenameappply));
        assertEquals(day, text(asked, R.id.requesttoeditservicerecord_tv_header));
        // A whole-day vacation has no hours, so the time block stays hidden.
        assertEquals(View.GONE, find(asked, R.id.lintimerequired).getVisibility());
        tap(asked, R.id.btnAccept);

        // Accepting takes the vacation off the pending upper list, which leaves that list empty.
        list = (VacationOutsideWork) content(admin);
        assertEquals(0, rows(list, R.id.vacationoutsidework_list_upper).size());
        clickRow((ListView) find(list, R.id.vacationoutsidework_list_lower), 0);
        // Rejecting keeps the row in the lower list and changes its status to rejected rather than
        // removing it.
        tap(content(admin), R.id.requesttoeditservicerecord_btn_reject);
        list = (VacationOutsideWork) content(admin);
        assertEquals(Arrays.asList(outside + "|(Outside Work)|Rejected by"), rows(list, R.id.vacationoutsidework_list_lower));

        // The accepted tab holds only the vacation accepted above; the rejected outside work does
        // not appear in it.
        tap(list, R.id.vacationoutsidework_tv_acceptedlistvacation);
        assertEquals(Arrays.asList(day + "|Vacation (Paid/All Day)|Accepted"),
                rows(content(admin), R.id.acceptedschedule_lst_vacationstatus));
    }

    @Test
    public void ceoAssignsPartialVacationToBob() throws Exception {
        company();
        FragmentActivity admin = logIn("CEO", CEO, PW);
        VacationOutsideWork list = vacations(admin, R.id.slidemenu_btn_vacationoutsidework);
        // For the CEO the arrow first asks which employee to assign. Only one employee has joined,
        // so the chooser lists exactly one row.
        tap(list, R.id.vacationoutsidewwork_iv_arrowrightvacation);
        ListView staff = (ListView) find(content(admin), R.id.selectspecificemployee_list);
        assertEquals(1, staff.getAdapter().getCount());
        clickRow(staff, 0);
        SetScheduledPeriod period = (SetScheduledPeriod) content(admin);
        String day = pickDay(period, 16);
        // The unpaid partial option shows the slider with the whole work-hour range in a single
        // label.
        tap(period, R.id.setscheduledperiod_tv_vacationunpaidpartial);
        SetScheduledPeriodSlider slider = (SetScheduledPeriodSlider) content(admin);
        assertEquals("09:00~18:00", text(slider, R.id.setscheduledperiodslider_tv_workhourrange));
        tap(slider, R.id.done);
        // The reason form names the employee being assigned.
        assertEquals("Bob Lee", text(content(admin), R.id.employeename));
        send(admin, "Stock-taking");

        list = (VacationOutsideWork) content(admin);
        assertEquals(Arrays.asList(day + "|Vacation (Unpaid/Partial)|Requested from"),
                rows(list, R.id.vacationoutsidework_list_upper));
        ListView upper = (ListView) find(list, R.id.vacationoutsidework_list_upper);
        // On the CEO's own assignment the name column is laid out but invisible, unlike the
        // employee's requests, where it shows the requester.
        assertEquals(View.INVISIBLE, upper.getAdapter().getView(0, null, upper).findViewById(R.id.acceptedschedule_txt_name).getVisibility());

        // the same day again: the server refuses it
        tap(list, R.id.vacationoutsidewwork_iv_arrowrightvacation);
        // The employee chooser appears again because the CEO is the one assigning.
        clickRow((ListView) find(content(admin), R.id.selectspecificemployee_list), 0);
        pickDay((SetScheduledPeriod) content(admin), 16);
        tap(content(admin), R.id.setscheduledperiod_tv_vacationpaidallday);
        send(admin, "Again");
        // The refusal arrives as an alert, and the reason form stays on screen instead of
        // returning to the list.
        assertEquals("Already Vacation is set on this day.", lastAlert());
        assertTrue(content(admin) instanceof SetScheduledPeriodSelectDate);
    }

    @Test
    public void employeeAnswersAssignedVacationAndWithdrawsOwnRequest() throws Exception {
        company();
        FragmentActivity admin = logIn("CEO", CEO, PW);
        vacations(admin, R.id.slidemenu_btn_vacationoutsidework);
        tap(content(admin), R.id.vacationoutsidewwork_iv_arrowrightvacation);
        clickRow((ListView) find(content(admin), R.id.selectspecificemployee_list), 0);
        // The CEO assigns a paid partial day and keeps the slider's default hours by tapping done
        // straight away.
        String assigned = pickDay((SetScheduledPeriod) content(admin), 15);
        tap(content(admin), R.id.setscheduledperiod_tv_vacationpaidpartial);
        tap(content(admin), R.id.done);
        send(admin, "Stock-taking");

        FragmentActivity emp = logIn("Employee", BOB, PW);
        vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework);
        // The employee's own outside-work request goes to the lower list, while the CEO's
        // assignment waits in the upper list for an answer.
        String own = request(emp, true, 17, "Fair");
        VacationOutsideWork list = (VacationOutsideWork) content(emp);
        clickRow((ListView) find(list, R.id.vacationoutsidework_list_upper), 0);
        RequestForSchedule answer = (RequestForSchedule) content(emp);
        assertEquals("Stock-taking", text(answer, R.id.reason));
        assertEquals(View.VISIBLE, find(answer, R.id.lintimerequired).getVisibility());   // the hours come back in local time
        // The hours set through the slider must read 09:00~18:00 here, which shows they survived
        // storage in UTC.
        assertEquals("09:00~18:00", text(answer, R.id.timerequiredstart_tv) + "~" + text(answer, R.id.timerequiredend_tv));
        // Accepting moves the assignment to the accepted tab, which is checked at the end of this
        // test.
        tap(answer, R.id.btnAccept);

        list = (VacationOutsideWork) content(emp);
        assertEquals(0, rows(list, R.id.vacationoutsidework_list_upper).size());
        clickRow((ListView) find(list, R.id.vacationoutsidework_list_lower), 0);
        RequestForSchedule mine = (RequestForSchedule) content(emp);
        // The requester sees no accept button on their own request, only cancel.
        assertEquals(View.GONE, find(mine, R.id.btnAccept).getVisibility());
        tap(mine, R.id.requesttoeditservicerecord_btn_cancel);
        assertEquals("Do you really want to cancel the request ?", lastAlert());
        // Declining the confirmation leaves the request screen showing, with the request still in
        // place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(content(emp) instanceof RequestForSchedule);
        // The same fragment instance is tapped again because it is still the one shown.
        tap(mine, R.id.requesttoeditservicerecord_btn_cancel);
        // Confirming withdraws the request and returns to the list, whose lower part is then
        // empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        list = (VacationOutsideWork) content(emp);
        assertEquals(0, rows(list, R.id.vacationoutsidework_list_lower).size());

        tap(list, R.id.vacationoutsidework_tv_acceptedlistvacation);
        assertEquals(Arrays.asList(assigned + "|Vacation (Paid/Partial)|Accepted"),
                rows(content(emp), R.id.acceptedschedule_lst_vacationstatus));
    }

    @Test
    public void employeeCancelsAcceptedVacationAndCeoAgrees() throws Exception {
        // Starts from a whole-day vacation on grid cell 15 that the CEO has already accepted.
        String day = acceptedVacation(15);

        FragmentActivity emp = logIn("Employee", BOB, PW);
        tap(vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework), R.id.vacationoutsidework_tv_acceptedlistvacation);
        // Cell 16 has no schedule and must only explain; cell 15 is the accepted day and offers
        // the cancellation.
        cancelAccepted(emp, R.id.acceptedschedule_lst_vacationstatus, 15, 16);
        // The cancellation shows up as a new pending row in the upper list, with the same day and
        // type as the vacation.
        assertEquals(Arrays.asList(day + "|Vacation (Paid/All Day)|CancellationRequest Requested"),
                rows(content(emp), R.id.vacationoutsidework_list_upper));

        FragmentActivity admin = logIn("CEO", CEO, PW);
        clickRow((ListView) find(vacations(admin, R.id.slidemenu_btn_vacationoutsidework), R.id.vacationoutsidework_list_upper), 0);
        RequestForSchedule cancellation = (RequestForSchedule) content(admin);
        // The CEO's request screen shows the cancellation header rather than the header for a
        // normal request.
        assertEquals(admin.getString(R.string.cancellationrequestforscheduleheader), text(cancellation, R.id.requesteditservicerecord_txt_headername));
        GridView month = cancellation.getView().findViewById(R.id.calendar_gridview);   // the accepted day still counts
        // Grid child 15 is the accepted day. Its vacation mark must still show, since the
        // cancellation has not been accepted yet.
        assertEquals("V 1", text(month.getChildAt(15), R.id.calendarwithvo_tv_vacation));
        tap(cancellation, R.id.btnAccept);
        VacationOutsideWork list = (VacationOutsideWork) content(admin);
        // Accepting leaves a "CancellationRequest Accepted" row, and the day disappears from the
        // accepted tab.
        assertEquals(Arrays.asList(day + "|Vacation (Paid/All Day)|CancellationRequest Accepted"),
                rows(list, R.id.vacationoutsidework_list_upper));
        tap(list, R.id.vacationoutsidework_tv_acceptedlistvacation);
        assertEquals(0, rows(content(admin), R.id.acceptedschedule_lst_vacationstatus).size());
    }

    @Test
    public void ceoCancelsAssignedOutsideWorkAndEmployeeRefuses() throws Exception {
        company();
        FragmentActivity admin = logIn("CEO", CEO, PW);
        vacations(admin, R.id.slidemenu_btn_vacationoutsidework);
        // request finds the employee chooser because the CEO is logged in, and assigns the outside
        // work to the first listed employee.
        String day = request(admin, true, 17, "Client visit");
        FragmentActivity emp = logIn("Employee", BOB, PW);
        clickRow((ListView) find(vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework), R.id.vacationoutsidework_list_lower), 0);
        // The employee accepts the assignment from the lower list, so it becomes accepted outside
        // work.
        tap(content(emp), R.id.btnAccept);

        admin = logIn("CEO", CEO, PW);
        tap(vacations(admin, R.id.slidemenu_btn_vacationoutsidework), R.id.vacationoutsidework_txt_acceptedlistoutsidework);
        // The CEO cancels from the accepted outside-work tab: cell 18 only explains, while cell 17
        // holds the schedule and offers the cancellation.
        cancelAccepted(admin, R.id.acceptedschedule_lst_vacationstatus, 17, 18);
        assertEquals(Arrays.asList(day + "|(Outside Work)|CancellationRequest Requested"),
                rows(content(admin), R.id.vacationoutsidework_list_lower));

        emp = logIn("Employee", BOB, PW);
        clickRow((ListView) find(vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework), R.id.vacationoutsidework_list_lower), 0);
        // The employee refuses the cancellation. The pending row goes away, and the outside work
        // stays accepted, so the accepted tab still has one entry.
        tap(content(emp), R.id.requesttoeditservicerecord_btn_reject);
        VacationOutsideWork list = (VacationOutsideWork) content(emp);
        assertEquals(0, rows(list, R.id.vacationoutsidework_list_lower).size());
        tap(list, R.id.vacationoutsidework_txt_acceptedlistoutsidework);
        assertEquals(1, ((ListView) find(content(emp), R.id.acceptedschedule_lst_vacationstatus)).getAdapter().getCount());
    }

    /** The CEO cancels Bob's own accepted request, Bob the CEO's accepted assignment: the other side accepts each. */
    @Test
    public void eachSideAcceptsTheCancellationOfTheScheduleItMade() throws Exception {
        // The employee's whole-day vacation on cell 15 is already accepted before the CEO logs in
        // here.
        String day = acceptedVacation(15);
        FragmentActivity admin = logIn("CEO", CEO, PW);
        vacations(admin, R.id.slidemenu_btn_vacationoutsidework);
        String outside = request(admin, true, 17, "Client visit");
        tap(content(admin), R.id.vacationoutsidework_tv_acceptedlistvacation);
        // The CEO asks to cancel the employee's own accepted vacation, so it is the employee who
        // must answer.
        cancelAccepted(admin, R.id.acceptedschedule_lst_vacationstatus, 15, 16);

        FragmentActivity emp = logIn("Employee", BOB, PW);
        clickRow((ListView) find(vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework), R.id.vacationoutsidework_list_lower), 0);
        // The first answer is to the CEO's outside-work assignment in the lower list; accepting it
        // lets the employee cancel it later.
        tap(content(emp), R.id.btnAccept);
        // Next comes the cancellation of the vacation in the upper list. The accept button shows
        // because the other side made this request.
        clickRow((ListView) find(content(emp), R.id.vacationoutsidework_list_upper), 0);
        assertEquals(View.VISIBLE, find(content(emp), R.id.btnAccept).getVisibility());
        tap(content(emp), R.id.btnAccept);
        assertEquals(Arrays.asList(day + "|Vacation (Paid/All Day)|CancellationRequest Accepted"),
                rows(content(emp), R.id.vacationoutsidework_list_upper));
        tap(content(emp), R.id.vacationoutsidework_tv_acceptedlistvacation);
        assertEquals(0, ((ListView) find(content(emp), R.id.acceptedschedule_lst_vacationstatus)).getAdapter().getCount());
        // Opens the list again from the menu, then the accepted outside-work tab, where the
        // employee asks to cancel the CEO's assignment on cell 17.
        tap(vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework), R.id.vacationoutsidework_txt_acceptedlistoutsidework);
        cancelAccepted(emp, R.id.acceptedschedule_lst_vacationstatus, 17, 18);

        admin = logIn("CEO", CEO, PW);
        clickRow((ListView) find(vacations(admin, R.id.slidemenu_btn_vacationoutsidework), R.id.vacationoutsidework_list_lower), 0);
        // The CEO made the assignment but not the cancellation, so the CEO gets the accept button.
        assertEquals(View.VISIBLE, find(content(admin), R.id.btnAccept).getVisibility());
        tap(content(admin), R.id.btnAccept);
        assertEquals(Arrays.asList(outside + "|(Outside Work)|CancellationRequest Accepted"),
                rows(content(admin), R.id.vacationoutsidework_list_lower));
        tap(content(admin), R.id.vacationoutsidework_txt_acceptedlistoutsidework);
        assertEquals(0, ((ListView) find(content(admin), R.id.acceptedschedule_lst_vacationstatus)).getAdapter().getCount());
    }

    /** The requester may only withdraw (after confirming), the other party answers, and a refusal is cleared with OK. */
    @Test
    public void requestScreenOffersWhatTheViewerMayDo() throws Exception {
        company();
        FragmentActivity admin = logIn("CEO", CEO, PW);
        vacations(admin, R.id.slidemenu_btn_vacationoutsidework);
        // Two CEO assignments: a vacation on cell 15 in the upper list and outside work on cell 17
        // in the lower list.
        request(admin, false, 15, "Stock-taking");
        String outside = request(admin, true, 17, "Client visit");

        clickRow((ListView) find(content(admin), R.id.vacationoutsidework_list_upper), 0);
        RequestForSchedule own = (RequestForSchedule) content(admin);
        // On its own assignment the CEO gets no accept button, and the cancel button reads
        // "Cancel".
        assertEquals(View.GONE, find(own, R.id.btnAccept).getVisibility());
        assertEquals("Cancel", text(own, R.id.requesttoeditservicerecord_btn_cancel));
        tap(own, R.id.requesttoeditservicerecord_btn_cancel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming withdraws the assignment, which empties the upper list.
        assertEquals(0, rows(content(admin), R.id.vacationoutsidework_list_upper).size());

        FragmentActivity emp = logIn("Employee", BOB, PW);
        clickRow((ListView) find(vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework), R.id.vacationoutsidework_list_lower), 0);
        assertEquals(View.VISIBLE, find(content(emp), R.id.btnAccept).getVisibility());
        // The employee refuses the outside work; the row stays and is marked as rejected.
        tap(content(emp), R.id.requesttoeditservicerecord_btn_reject);
        assertEquals(Arrays.asList(outside + "|(Outside Work)|Rejected by"),
                rows(content(emp), R.id.vacationoutsidework_list_lower));

        admin = logIn("CEO", CEO, PW);
        clickRow((ListView) find(vacations(admin, R.id.slidemenu_btn_vacationoutsidework), R.id.vacationoutsidework_list_lower), 0);
        RequestForSchedule refused = (RequestForSchedule) content(admin);
        // Once a request is refused, the requester's button reads "OK".
        assertEquals("OK", text(refused, R.id.requesttoeditservicerecord_btn_cancel));
        // Keeps the latest dialog so the assert can check that tapping OK showed no new dialog, or
        // at least none still showing.
        Dialog before = ShadowAlertDialog.getLatestDialog();
        tap(refused, R.id.requesttoeditservicerecord_btn_cancel);
        assertTrue(before == ShadowAlertDialog.getLatestDialog() || !ShadowAlertDialog.getLatestDialog().isShowing());
        // OK clears the refused row from the CEO's lower list.
        assertEquals(0, rows(content(admin), R.id.vacationoutsidework_list_lower).size());
    }

    /** An accepted day that has begun can also be cancelled through "edit record": the record form sends the cancellation. */
    @Test
    public void acceptedVacationIsCancelledThroughItsRecord() throws Exception {
        // Finds today's grid cell in a Sunday-first month. For example, if the 1st is a Wednesday
        // (DAY_OF_WEEK 4) it sits at cell 3, so the 10th is at 3 + 9 = 12.
        java.util.Calendar first = java.util.Calendar.getInstance();
        int today = first.get(java.util.Calendar.DAY_OF_MONTH);
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int position = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + today - 1;   // Sunday-first month grids
        // acceptedVacation picks the same cell on the period calendar, which assumes that calendar
        // uses the same Sunday-first layout.
        String day = acceptedVacation(position);

        FragmentActivity emp = logIn("Employee", BOB, PW);
        tap(vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework), R.id.vacationoutsidework_tv_acceptedlistvacation);
        clickRow((ListView) find(content(emp), R.id.acceptedschedule_lst_vacationstatus), 0);
        // Declining the first confirmation opens the month view, as in cancelAccepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        GridView grid = emp.getSupportFragmentManager().findFragmentByTag("Monthly").getView().findViewById(R.id.calendar_gridview);
        // Taps today's cell. Here the positive button of the next dialog leads to the record form,
        // not the negative choice that cancelAccepted uses.
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Choosing absence shows the normal-attendance record form.
        tap(content(emp), R.id.servicerecordmodification_rbtn_absence);
        Fragment record = content(emp);
        assertTrue(record instanceof ServiceRecordModificationNormalAttendance);
        tap(record, R.id.btnSend);
        // An empty reason is refused first. This alert's wording differs from the reason form's
        // alert in the first test.
        assertEquals("Reason shouldn't be empty ", lastAlert());
        type(record, R.id.reason, "Trip called off");
        tap(record, R.id.btnSend);
        // Sending the record creates the same pending cancellation row as the calendar path does.
        assertEquals(Arrays.asList(day + "|Vacation (Paid/All Day)|CancellationRequest Requested"),
                rows(content(emp), R.id.vacationoutsidework_list_upper));
    }

    // ---- state made through the earlier screens ----

    /** The CEO signs up and registers the company; Bob asks to join and the CEO accepts him. */
    void company() throws Exception {
        // signUp runs before registerCompany and its result is passed in, so the CEO's account
        // exists before the company is registered.
        registerCompany(signUp("CEO", CEO, PW),
                new Company().named("Acme", "Ann", "1 Road", null, "Trade").wifi("office", "00:11:22:33:44:55"));
        // The join request comes after registration, so the company it joins already exists. The
        // CEO then accepts it from the personnel-card screen.
        sendJoinRequest(BOB, PW, "Bob Lee", "Clerk", 10);
        FragmentActivity admin = logIn("CEO", CEO, PW);
        tap(admin, R.id.slidemenu_btn_personnelcard);
        acceptFirstRequest(admin);
    }

    /** A company with Bob, whose whole-day vacation on the day at {@code position} the CEO accepts; returns the day. */
    String acceptedVacation(int position) throws Exception {
        // Calls company() itself, so tests that use this helper start with it instead of calling
        // company() first.
        company();
        FragmentActivity emp = logIn("Employee", BOB, PW);
        vacations(emp, R.id.slidemenuemployee_btn_vacationoutsidework);
        // A paid whole-day vacation. The CEO then accepts the first upper-list row, which is this
        // request because it is the only pending vacation.
        String day = request(emp, false, position, "Family trip");
        FragmentActivity admin = logIn("CEO", CEO, PW);
        clickRow((ListView) find(vacations(admin, R.id.slidemenu_btn_vacationoutsidework), R.id.vacationoutsidework_list_upper), 0);
        tap(content(admin), R.id.btnAccept);
        return day;
    }

    // ---- small screen helpers ----

    /** The vacation / outside-work screen, from the slide menu's entry. */
    static VacationOutsideWork vacations(FragmentActivity main, int menuEntry) {
        // The cast fails straight away if the menu entry opens any other screen.
        tap(main, menuEntry);
        return (VacationOutsideWork) content(main);
    }

    /**
     * From the vacation screen: a whole-day paid vacation or outside work on one day, with a reason (the CEO's for the
     * first employee listed); returns the day.
     */
    static String request(FragmentActivity main, boolean outside, int position, String reason) {
        // The outside-work arrow and the vacation arrow lead to the same period screen.
        tap(content(main), outside ? R.id.vacationoutsidewwork_iv_arrowrightoutsidework : R.id.vacationoutsidewwork_iv_arrowrightvacation);
        // The employee chooser appears only for the CEO, so this one helper serves both log-ins
        // and always takes the first listed employee.
        if (content(main) instanceof SelectSpecificEmployee)
            clickRow((ListView) find(content(main), R.id.selectspecificemployee_list), 0);
        SetScheduledPeriod period = (SetScheduledPeriod) content(main);
        // The day is picked before the type, because picking a type moves on to the next screen.
        String day = pickDay(period, position);
        if (outside)
            clickRow((ListView) find(period, R.id.setscheduledperiod_list_outsidework), 0);
        else
            tap(period, R.id.setscheduledperiod_tv_vacationpaidallday);
        // Whole-day vacation and outside work both end on the reason form, so one send serves both
        // paths.
        send(main, reason);
        return day;
    }

    /**
     * On an accepted list: the row's confirmation, then the schedule's month; another day only explains, the
     * schedule's own day offers "cancel schedule".
     */
    static void cancelAccepted(FragmentActivity main, int listId, int dayPosition, int otherPosition) {
        // Tapping an accepted row first asks whether to cancel. Its negative button is the one
        // that leads on to the month view, which the steps below depend on.
        clickRow((ListView) find(content(main), listId), 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.ifyouwanttocancelthisschedule), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // The month view is found by its fragment tag.
        Fragment monthly = main.getSupportFragmentManager().findFragmentByTag("Monthly");
        GridView grid = monthly.getView().findViewById(R.id.calendar_gridview);
        // A day without the schedule is tapped first, to check that it raises only the explanation
        // alert and no choice.
        grid.performItemClick(grid.getChildAt(otherPosition), otherPosition, otherPosition);
        settle();
        assertEquals(main.getString(R.string.alert_vacationoutsidework), lastAlert());
        grid.performItemClick(grid.getChildAt(dayPosition), dayPosition, dayPosition);
        settle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.pleaseselectwhatyouwantodo), shadowOf(choice).getMessage().toString());
        // On the schedule's own day, the negative button of the choice dialog sends the
        // cancellation request, and callers then read the list that is shown next.
        choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
    }

    /** Touches a day of the period calendar; returns what the screen then shows as the chosen date. */
    static String pickDay(SetScheduledPeriod period, int position) {
        // Settles before the lookup so that the grid of a newly shown fragment already has its
        // cells.
        settle();
        GridView grid = period.getView().findViewById(R.id.calendar_gridview);
        // The position is the cell index in the grid, counting the leading cells before the 1st,
        // not the day of the month.
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
        return text(period, R.id.setscheduledperiod_tv_date);
    }

    /** Types the reason on SetScheduledPeriodSelectDate and sends it. */
    static void send(FragmentActivity main, String reason) {
        Fragment send = content(main);
        // Types into whatever fragment is shown, which must be the reason form. Any alert or
        // screen change the send causes is left for the caller to check.
        type(send, R.id.setscheduleperiodemployee_edt_reason, reason);
        tap(send, R.id.setscheduleperiod_btn_send);
    }

    /** date | type | status of each row of a list on the vacation screen. */
    static List<String> rows(Fragment screen, int listId) {
        ListView list = (ListView) find(screen, listId);
        List<String> rows = new ArrayList<>();
        // A list with no adapter gives an empty result instead of failing. Each row is built fresh
        // from the adapter, so rows that are off screen are counted too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // For example, a row gives "date|Vacation (Paid/All Day)|Requested from", matching the
            // strings the tests compare against.
            rows.add(text(row, R.id.listitemvacationoutsidework_txt_date) + "|"
                    + text(row, R.id.listitemvacationoutsidework_txt_paidstatus) + "|" + text(row, R.id.acceptedstatus));
        }
        return rows;
    }

    static View find(Object screen, int id) {
        // Accepts a row view, an activity or a fragment; for a fragment, its view must already be
        // created.
        View v = screen instanceof View ? ((View) screen).findViewById(id)
                : screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Fragment) screen).getView().findViewById(id);
        // The message names the screen's class, so a wrong screen cast earlier in a test shows up
        // clearly in the failure.
        assertNotNull("no view " + id + " on " + screen.getClass().getSimpleName(), v);
        return v;
    }

    static void clickRow(ListView list, int position) {
        // The row view is built from the adapter and passed in as the clicked view, with the
        // position also used as the id; settle then lets the next screen appear.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }
}
