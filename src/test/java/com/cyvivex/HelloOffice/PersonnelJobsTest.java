/*
 * Drives an employee's request to join a company, and the CEO's handling of personnel cards,
 * through the app's real screens. Assertions check the fragment on show, list adapter counts and
 * the last alert text. Each test builds its own state: a CEO signs up and registers a company,
 * employees sign up and send a filled card, then the CEO logs in, opens the personnel-card screen
 * from the slide menu and accepts, rejects, appoints or resigns members. The helpers at the bottom
 * chain these steps and return the activity, so a test can continue on the same screen. Every
 * click that changes the screen is followed by settle() before content() is read again, and static
 * views on the employee card are clicked and read directly.
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Joining a company and the CEO's personnel work, driven through the screens. */
public class PersonnelJobsTest extends AppTestBase {

    /**
     * Alert text expected when the CEO's pending list becomes empty. The accept/reject test checks
     * that it is not the last alert while two requests wait, and that it is the last alert once
     * both are handled.
     */
    static final String NO_REQUESTS = "There is no employee who requests approval. Checking employee resignation is"
            + " available when approved employee resign.";

    /**
     * Every test starts with no entry date chosen, so a Done press with no day tapped is refused
     * in each test that tries it.
     */
    @Before
    public void noEntryDateChosen() {
        SelectEntryDate.strDate = "";   // static: a date picked in an earlier test would stay chosen
    }

    @Test
    public void employeeSendsPersonnelCardAndWaitsForApproval() throws Exception {
        // Two companies are registered so that the search list has two groups; group 1 is later
        // expected to be the company registered second.
        signUpCeo("ceo@acme.com", "Acme");
        signUpCeo("ceo@bolt.com", "Bolt");
        FragmentActivity main = signUpEmployee("bob@acme.com");
        PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(main);
        fillCard(main, card.getView(), "Bob Lee", "Clerk");
        type(card, R.id.personnelinfoemployee_edt_address2, "Town");

        // tvCompanyName and tvEntryDate are static views on the card, so they are clicked directly
        // instead of being found through the fragment's view tree.
        PersonnelCardInfoEmployee.tvCompanyName.performClick();
        settle();
        ExpandableListView companies = content(main).getView().findViewById(R.id.searchregisteredcompany_exp);
        assertEquals(2, companies.getExpandableListAdapter().getGroupCount());
        companies.getExpandableListAdapter().getChildView(1, 0, true, null, companies)
                .findViewById(R.id.searchregisteredcompanychild_btn_ok).performClick();
        settle();
        assertEquals("Bolt", PersonnelCardInfoEmployee.tvCompanyName.getText().toString());

        PersonnelCardInfoEmployee.tvEntryDate.performClick();
        settle();
        View pick = content(main).getView();
        // Done before any day is tapped must be refused with the select-date alert. No settle
        // follows, and the same picker view is reused for the next tap.
        pick.findViewById(R.id.selectentrydate_tv_done).performClick();
        assertEquals(main.getString(R.string.selectentrydatedialog), lastAlert());
        tapDay(pick, 10);
        pick.findViewById(R.id.selectentrydate_tv_done).performClick();
        settle();
        // Only the shape of the entry date is checked: four digits, two and two, joined by dots.
        // The exact day is not checked.
        assertTrue(PersonnelCardInfoEmployee.tvEntryDate.getText().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2}"));

        // Sending the completed card replaces it with the approval-pending mask.
        card.getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest).performClick();
        settle();
        assertTrue(content(main) instanceof MaskApprovalPending);
    }

    @Test
    public void pendingJoinRequestShowsTheMaskAtLoginAndCanBeCancelled() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        // Logging in while the join request waits opens the mask straight away. Its header is
        // hidden here, unlike the mask over a pending card update in the edit test.
        FragmentActivity main = logIn("EMPLOYEE", "bob@acme.com", "secret1");
        MaskApprovalPending mask = (MaskApprovalPending) content(main);
        assertEquals(View.GONE, mask.getView().findViewById(R.id.maskapproval_rel_header).getVisibility());
        // Cancel withdraws the request and goes back to the card: the name is kept, and the
        // company is cleared.
        mask.getView().findViewById(R.id.maskapprovalpending_btn_cancel).performClick();
        settle();
        PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(main);
        assertEquals("Bob Lee", text(card, R.id.personnelinfoemployee_edt_name));
        assertEquals("", PersonnelCardInfoEmployee.tvCompanyName.getText().toString());

        main = logIn("EMPLOYEE", "bob@acme.com", "secret1");   // nothing waits now: the card itself
        assertEquals(View.VISIBLE, content(main).getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest).getVisibility());
        // The CEO's screen shows its no-requests view, so the withdrawn request never reached the
        // pending list.
        FragmentActivity admin = openPersonnelCards(logIn("CEO", "ceo@acme.com", "secret1"));
        assertEquals(View.VISIBLE, content(admin).getView().findViewById(R.id.personnelcardaccesspermission_tv_norequests).getVisibility());
    }

    @Test
    public void ceoAcceptsOneJoinRequestIntoTheGroupAndRejectsAnother() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        sendCard("cat@acme.com", "Cat Kim");
        FragmentActivity admin = openPersonnelCards(logIn("CEO", "ceo@acme.com", "secret1"));
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        // Both requests are listed in the order the cards were sent, so row 1 holds the second
        // employee.
        assertEquals(2, pending.getAdapter().getCount());
        assertEquals("Cat Kim", rowText(pending, 1, R.id.personnelcardaccesspermission_txt_name));
        assertNotEquals(NO_REQUESTS, lastAlert());

        // acceptFirstRequest is expected to return the name of the member it accepted, here the
        // first card sent.
        assertEquals("Bob Lee", acceptFirstRequest(admin));
        // The fragment and both lists are looked up again after the accept, so the counts come
        // from the screen now shown.
        PersonnelCardAccessPermission list = (PersonnelCardAccessPermission) content(admin);
        pending = list.getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        ListView members = list.getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        assertEquals(1, pending.getAdapter().getCount());
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("Bob Lee", rowText(members, 0, R.id.personnelcard_accesspermission_listitem_txt_name));

        // After the accept, the one request still pending has moved up to row 0.
        pending.performItemClick(null, 0, 0);   // Cat: Reject
        settle();
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnreject).performClick();
        settle();
        list = (PersonnelCardAccessPermission) content(admin);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.personnelcardaccesspermission_tv_norequests).getVisibility());
        // The pending count is compared as a string and must read zero once both requests are
        // handled.
        assertEquals("0", DataAccessManager.getPendingRequestCount(admin));
        assertEquals(NO_REQUESTS, lastAlert());
    }

    @Test
    public void employeeEditsOwnCardThenCancelsThePendingUpdate() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        // The first employee is accepted through the base helper. The job title stays the one
        // sendCard wrote.
        acceptFirstRequest(openPersonnelCards(logIn("CEO", "ceo@acme.com", "secret1")));
        FragmentActivity main = logIn("EMPLOYEE", "bob@acme.com", "secret1");
        main.findViewById(R.id.slidemenuemployee_iv_personnelcard).performClick();
        settle();
        assertEquals("Clerk", text(content(main), R.id.personnelcardinfo_tv_staff));
        // Edit opens the employee card form again, filled in with the accepted values.
        content(main).getView().findViewById(R.id.personnelcardinfo_tv_edit).performClick();
        settle();
        PersonnelCardInfoEmployee edit = (PersonnelCardInfoEmployee) content(main);
        assertEquals("Bob Lee", text(edit, R.id.personnelinfoemployee_edt_name));
        View update = edit.getView().findViewById(R.id.personnelcardinfoemployee_btn_updaterequest);
        // An empty job title stops the update request with the job-title alert. The form stays on
        // screen, so the same button is pressed again without a settle.
        type(edit, R.id.personnelinfoemployee_edt_jobtitle, "");
        update.performClick();
        assertEquals(main.getString(R.string.enterjobtitle), lastAlert());
        // A valid title sends the update and shows the approval-pending mask.
        type(edit, R.id.personnelinfoemployee_edt_jobtitle, "Team Lead");
        update.performClick();
        settle();
        assertTrue(content(main) instanceof MaskApprovalPending);

        // the card, opened again while the update waits, is covered by the mask, which cancels the update
        main.findViewById(R.id.slidemenuemployee_iv_personnelcard).performClick();
        settle();
        MaskApprovalPending mask = (MaskApprovalPending) content(main);
        // Over a pending update the mask's header is visible, unlike the header-less mask shown
        // for a join request.
        assertEquals(View.VISIBLE, mask.getView().findViewById(R.id.maskapproval_rel_header).getVisibility());
        mask.getView().findViewById(R.id.maskapprovalpending_btn_cancel).performClick();
        settle();
        // Cancelling returns to the read-only card with the old title, so the requested title was
        // never applied.
        assertTrue(content(main) instanceof PersonnelCardInfo);
        assertEquals("Clerk", text(content(main), R.id.personnelcardinfo_tv_staff));
    }

    @Test
    public void ceoAppointsAManager() throws Exception {
        // Starts with both employees accepted as members and the CEO on the personnel-card screen.
        FragmentActivity admin = companyWithBobAndCat();
        content(admin).getView().findViewById(R.id.personnelcardaccesspermission_btn_appointmanager).performClick();
        settle();
        ListView staff = content(admin).getView().findViewById(R.id.appointmanager_lst_list);
        assertEquals(2, staff.getAdapter().getCount());
        // Row 1 of the appoint list, the second member, is built through the adapter and its
        // checkbox is clicked before Done.
        staff.getAdapter().getView(1, null, staff).findViewById(R.id.listitemappointmanager_chk_checkbox).performClick();
        content(admin).getView().findViewById(R.id.appointmanager_btn_done).performClick();
        settle();
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        // Only the checked member's row shows the manager badge; row 0 keeps it hidden.
        View cat = members.getAdapter().getView(1, null, members);
        assertEquals("Cat Kim", ((TextView) cat.findViewById(R.id.personnelcard_accesspermission_listitem_txt_name)).getText().toString());
        assertEquals(View.VISIBLE, cat.findViewById(R.id.personnelcard_accesspermission_listitem_txt_manager).getVisibility());
        assertEquals(View.GONE, members.getAdapter().getView(0, null, members)
                .findViewById(R.id.personnelcard_accesspermission_listitem_txt_manager).getVisibility());
    }

    @Test
    public void ceoRecordsAResignationWithMemoAndDate() throws Exception {
        FragmentActivity admin = companyWithBobAndCat();
        // Resigns the member at row 1, the second employee, with a memo.
        resign(admin, 1, "Moves abroad");
        EmployeeResignation resigned = openResigned(admin);
        ListView list = resigned.getView().findViewById(R.id.employeeresignationinfolist_lst_employeeresignationlist);
        // The resigned list holds only that member, with a resignation date in the dotted pattern.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cat Kim", rowText(list, 0, R.id.employeeresignationinfolistitem_txt_name));
        assertTrue(rowText(list, 0, R.id.employeeresignationinfolistitem_txt_resignationdate).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
    }

    @Test
    public void ceoCancelsAResignation() throws Exception {
        FragmentActivity admin = companyWithBobAndCat();
        // Both calls use row 0: once the first member leaves, the second moves up to row 0, so
        // both members end up resigned.
        resign(admin, 0, "Retires");
        resign(admin, 0, "Moves abroad");   // a resigned member leaves the list
        ListView list = openResigned(admin).getView().findViewById(R.id.employeeresignationinfolist_lst_employeeresignationlist);
        // Resigned members are listed in the order they resigned, so row 1 is the second member,
        // whose card opens on click.
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.resignationlistitem).performClick();
        settle();
        assertEquals("Cat Kim", text(content(admin), R.id.personnelcardinfo_tv_name));
        // Cancelling the resignation on the card takes that member out of the resigned list.
        content(admin).getView().findViewById(R.id.personnelcardinfo_tv_cancel).performClick();
        settle();
        // The resigned screen is opened again so that the count is read from a freshly shown list.
        list = openResigned(admin).getView().findViewById(R.id.employeeresignationinfolist_lst_employeeresignationlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob Lee", rowText(list, 0, R.id.employeeresignationinfolistitem_txt_name));
    }

    @Test
    public void ceoAcceptsACardUpdateAndRejectsAnother() throws Exception {
        FragmentActivity admin = companyWithBobAndCat();
        // Each member sends a job-title update. The CEO then logs in again, so the pending list
        // holds both update requests.
        requestUpdate("bob@acme.com", "Team Lead");
        requestUpdate("cat@acme.com", "Driver");
        admin = openPersonnelCards(logIn("CEO", "ceo@acme.com", "secret1"));
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        assertEquals(2, pending.getAdapter().getCount());
        pending.performItemClick(null, 0, 0);
        settle();
        // The card opened from the pending list shows the requested title, not the current one.
        assertEquals("Team Lead", text(content(admin), R.id.personnelcardinfo_tv_staff));
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnaccept).performClick();
        settle();
        // After the accept, the second update is the only row left and sits at row 0; it is
        // rejected.
        pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        pending.performItemClick(null, 0, 0);
        settle();
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnreject).performClick();
        settle();
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        // The accepted update changed the first member's title; the rejected one left the second
        // member with the title sent at joining.
        assertEquals("Team Lead", rowText(members, 0, R.id.personnelcard_accesspermission_listitem_txt_designation));
        assertEquals("Clerk", rowText(members, 1, R.id.personnelcard_accesspermission_listitem_txt_designation));
        assertEquals(View.VISIBLE, content(admin).getView().findViewById(R.id.personnelcardaccesspermission_tv_norequests).getVisibility());
    }

    @Test
    public void ceoBacksOutOfTheConfirmationThenAcceptsIntoTheGroupFromTheList() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        FragmentActivity admin = openPersonnelCards(logIn("CEO", "ceo@acme.com", "secret1"));
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        pending.performItemClick(null, 0, 0);
        settle();
        // Accept opens the add-to-group popup, and answering yes to its question opens the
        // confirmation popup.
        tap(content(admin).getView(), R.id.personnelcardinfo_btnaccept);
        tap(content(admin).getView(), R.id.popupaddmembertogroup_btn_consideringyes);
        assertTrue(content(admin) instanceof PopupWouldYouLikeToAccept);
        admin.onBackPressed();   // closes only the confirmation
        settle();
        // Backing out of the confirmation returns to the group popup without accepting anyone.
        assertTrue(content(admin) instanceof PopupAddMemberToGroup);
        // Answering no shows the group list. Checking the only group's box accepts the member and
        // returns to the personnel-card screen.
        tap(content(admin).getView(), R.id.popupaddmembertogroup_btn_consideringno);
        ListView groups = content(admin).getView().findViewById(R.id.popupaddmembertogroup_list_groups);
        ((CheckBox) groups.getAdapter().getView(0, null, groups).findViewById(R.id.listitemaddtogroups_chk)).setChecked(true);
        settle();
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("Bob Lee", rowText(members, 0, R.id.personnelcard_accesspermission_listitem_txt_name));
    }

    @Test
    public void entryDatePickedThenAbandonedWithBackIsNotWrittenLater() throws Exception {
        // No company is needed here: only the date picker on a new employee's card is used.
        FragmentActivity main = signUpEmployee("bob@acme.com");
        PersonnelCardInfoEmployee.tvEntryDate.performClick();
        settle();
        tapDay(content(main).getView(), 10);
        main.onBackPressed();   // leaves without Done
        settle();
        assertTrue(content(main) instanceof PersonnelCardInfoEmployee);
        // Reopening the picker and pressing Done is still refused, and the card's date stays
        // empty, so the day tapped before Back was dropped.
        PersonnelCardInfoEmployee.tvEntryDate.performClick();
        settle();
        tap(content(main).getView(), R.id.selectentrydate_tv_done);
        assertEquals("", PersonnelCardInfoEmployee.tvEntryDate.getText().toString());
        assertEquals(main.getString(R.string.selectentrydatedialog), lastAlert());
    }

    // ---- helpers ----

    /** Signs up a CEO and registers the company, through to the CEO's main screen. */
    private Activity signUpCeo(String email, String company) throws Exception {
        // Every account uses the password the tests later pass to logIn. The address and town
        // given here form the location that sendCard expects for the first company.
        return registerCompany(signUp("CEO", email, "secret1"),
                new Company().named(company, "Ann", "1 Road", "Town", "Trade").wifi("\"Office\"", "12:34:56:78:9a:bc"));
    }

    /** Signs up an employee, to the personnel card the app opens. */
    private FragmentActivity signUpEmployee(String email) throws Exception {
        // The result of the employee sign-up is passed to open() to start the employee main
        // activity.
        return open(MainActivityEmployee.class, signUp("EMPLOYEE", email, "secret1"));
    }

    /** A company with two members, Bob and Cat; returns the CEO's personnel-card screen. */
    private FragmentActivity companyWithBobAndCat() throws Exception {
        // The first request goes through the base helper's accept; the second goes through the
        // popup's no-then-check path, so both accept paths run before any test that builds on this
        // company.
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        sendCard("cat@acme.com", "Cat Kim");
        FragmentActivity admin = openPersonnelCards(logIn("CEO", "ceo@acme.com", "secret1"));
        acceptFirstRequest(admin);
        // Cat: "No" to the one-group prompt, then the group checked in the list
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        pending.performItemClick(null, 0, 0);
        settle();
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnaccept).performClick();
        settle();
        // The group popup repeats the name and job title from the card being accepted.
        assertEquals("Cat Kim", text(content(admin), R.id.popupaddmembertogroup_tv_name));   // the card's name and title
        assertEquals("Clerk", text(content(admin), R.id.popupaddmembertogroup_tv_designation));
        content(admin).getView().findViewById(R.id.popupaddmembertogroup_btn_consideringno).performClick();
        ListView groups = content(admin).getView().findViewById(R.id.popupaddmembertogroup_list_groups);
        // Exactly one group is offered, and checking it accepts the member with no further screen.
        assertEquals(1, groups.getAdapter().getCount());
        ((CheckBox) groups.getAdapter().getView(0, null, groups).findViewById(R.id.listitemaddtogroups_chk)).setChecked(true);
        settle();
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        assertEquals(2, members.getAdapter().getCount());
        return admin;
    }

    /** The member logs in, opens the own card and sends an update of the job title. */
    private FragmentActivity requestUpdate(String email, String jobTitle) throws Exception {
        // Expects the member to be already accepted, since the slide menu must open the read-only
        // card that offers Edit.
        FragmentActivity main = logIn("EMPLOYEE", email, "secret1");
        main.findViewById(R.id.slidemenuemployee_iv_personnelcard).performClick();
        settle();
        content(main).getView().findViewById(R.id.personnelcardinfo_tv_edit).performClick();
        settle();
        type(content(main), R.id.personnelinfoemployee_edt_jobtitle, jobTitle);
        // The mask check at the end shows the update was sent rather than refused by validation.
        content(main).getView().findViewById(R.id.personnelcardinfoemployee_btn_updaterequest).performClick();
        settle();
        assertTrue(content(main) instanceof MaskApprovalPending);
        return main;
    }

    /** Resigns the member at the given row of the personnel-card screen, with a memo and today's date. */
    static void resign(FragmentActivity admin, int row, String memo) {
        // Expects the CEO to be on the personnel-card screen. Rows follow the current member list,
        // which shrinks with each resignation.
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        members.performItemClick(null, row, row);
        settle();
        Fragment card = content(admin);
        card.getView().findViewById(R.id.personnelcardresign_tv_memo).performClick();
        settle();
        View send = content(admin).getView().findViewById(R.id.memo_tv_send);
        // Sending an empty memo is refused with an alert and keeps the memo screen, so the same
        // send view is pressed again after typing.
        send.performClick();
        assertEquals("Enter the memo", lastAlert());
        type(content(admin), R.id.memo_edt_text, memo);
        send.performClick();
        settle();
        // The memo typed is shown on the resign card, which is read through the fragment held from
        // before the memo screen opened.
        assertEquals(memo, text(card, R.id.personnelcardresign_tv_memodetail));
        // Resign asks for confirmation in an alert dialog; its positive button continues to the
        // resignation-date screen.
        card.getView().findViewById(R.id.personnelcardresign_tv_resign).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        View done = content(admin).getView().findViewById(R.id.employeeresignationdate_tv_done);
        // Done with no date chosen is refused with the select-date alert.
        done.performClick();
        assertEquals("Select resign date", lastAlert());
        content(admin).getView().findViewById(R.id.employeeresignationdatesearch_edt_date).performClick();
        settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        done.performClick();
        settle();
        // A finished resignation returns to the personnel-card screen, so calls can follow one
        // after another.
        assertTrue(content(admin) instanceof PersonnelCardAccessPermission);
    }

    static EmployeeResignation openResigned(FragmentActivity admin) {
        // Must be called from the CEO's personnel-card screen, where the resigned-employees link
        // is shown.
        content(admin).getView().findViewById(R.id.personnelcardaccesspermissionlist_tv_employeeresignation).performClick();
        settle();
        return (EmployeeResignation) content(admin);
    }

    /** Opens the CEO's personnel-card screen from the slide menu. */
    static FragmentActivity openPersonnelCards(FragmentActivity admin) {
        // The slide-menu button is found on the activity, not on the fragment, so this works from
        // whatever screen the CEO is on.
        admin.findViewById(R.id.slidemenu_btn_personnelcard).performClick();
        settle();
        return admin;
    }

    /** Signs up an employee and sends a complete personnel card to the first company listed. */
    private void sendCard(String email, String name) throws Exception {
        FragmentActivity main = signUpEmployee(email);
        PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(main);
        fillCard(main, card.getView(), name, "Clerk");
        type(card, R.id.personnelinfoemployee_edt_address2, "Town");
        PersonnelCardInfoEmployee.tvCompanyName.performClick();
        settle();
        ExpandableListView companies = content(main).getView().findViewById(R.id.searchregisteredcompany_exp);
        // Always chooses group 0 and checks that its location is the address and town given in
        // signUpCeo, so with several companies the first one listed receives the card.
        assertEquals("1 Road Town", ((TextView) companies.getExpandableListAdapter().getGroupView(0, false, null, companies)
                .findViewById(R.id.searchregisteredcompanyparent_tv_location)).getText().toString());
        companies.getExpandableListAdapter().getChildView(0, 0, true, null, companies)
                .findViewById(R.id.searchregisteredcompanychild_btn_ok).performClick();
        settle();
        PersonnelCardInfoEmployee.tvEntryDate.performClick();
        settle();
        View pick = content(main).getView();
        // Day 10 is tapped before Done, so the entry date is always filled and the send is not
        // refused.
        tapDay(pick, 10);
        pick.findViewById(R.id.selectentrydate_tv_done).performClick();
        settle();
        // The card is filled by fillCard with the job title that later tests expect as the
        // starting title.
        card.getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest).performClick();
        settle();
        assertTrue(content(main) instanceof MaskApprovalPending);
    }
}
