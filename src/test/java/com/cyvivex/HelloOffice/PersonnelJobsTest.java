package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Joining a company and the CEO's personnel work (J17-J20, J33, J34), driven through the screens. */
public class PersonnelJobsTest extends AppTestBase {

    static final String NO_REQUESTS = "There is no employee who requests approval. Checking employee resignation is"
            + " available when approved employee resign.";

    @Before
    public void noEntryDateChosen() {
        SelectEntryDate.strDate = "";   // static: a date picked in an earlier test would stay chosen
    }

    @Test
    public void j33_employeeSendsPersonnelCardAndWaitsForApproval() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        signUpCeo("ceo@bolt.com", "Bolt");
        FragmentActivity main = signUpEmployee("bob@acme.com");
        PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(main);
        fillCard(main, card, "Bob Lee", "Clerk");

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
        pick.findViewById(R.id.selectentrydate_tv_done).performClick();
        assertEquals(main.getString(R.string.selectentrydatedialog), lastAlert());
        tapDay(pick, 10);
        pick.findViewById(R.id.selectentrydate_tv_done).performClick();
        settle();
        assertTrue(PersonnelCardInfoEmployee.tvEntryDate.getText().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2}"));

        card.getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest).performClick();
        settle();
        assertTrue(content(main) instanceof MaskApprovalPending);
    }

    @Test
    public void pendingJoinRequestShowsTheMaskAtLoginAndCanBeCancelled() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        FragmentActivity main = logIn("EMPLOYEE", "bob@acme.com");
        MaskApprovalPending mask = (MaskApprovalPending) content(main);
        assertEquals(View.GONE, mask.getView().findViewById(R.id.maskapproval_rel_header).getVisibility());
        mask.getView().findViewById(R.id.maskapprovalpending_btn_cancel).performClick();
        settle();
        PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(main);
        assertEquals("Bob Lee", text(card, R.id.personnelinfoemployee_edt_name));
        assertEquals("", PersonnelCardInfoEmployee.tvCompanyName.getText().toString());

        main = logIn("EMPLOYEE", "bob@acme.com");   // nothing waits now: the card itself
        assertEquals(View.VISIBLE, content(main).getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest).getVisibility());
        FragmentActivity admin = openPersonnelCards(logIn("CEO", "ceo@acme.com"));
        assertEquals(View.VISIBLE, content(admin).getView().findViewById(R.id.personnelcardaccesspermission_tv_norequests).getVisibility());
    }

    @Test
    public void j17_ceoAcceptsOneJoinRequestIntoTheGroupAndRejectsAnother() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        sendCard("cat@acme.com", "Cat Kim");
        FragmentActivity admin = openPersonnelCards(logIn("CEO", "ceo@acme.com"));
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        assertEquals(2, pending.getAdapter().getCount());
        assertEquals("Cat Kim", rowText(pending, 1, R.id.personnelcardaccesspermission_txt_name));
        assertNotEquals(NO_REQUESTS, lastAlert());

        assertEquals("Bob Lee", acceptFirstRequest(admin));
        PersonnelCardAccessPermission list = (PersonnelCardAccessPermission) content(admin);
        pending = list.getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        ListView members = list.getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        assertEquals(1, pending.getAdapter().getCount());
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("Bob Lee", rowText(members, 0, R.id.personnelcard_accesspermission_listitem_txt_name));

        pending.performItemClick(null, 0, 0);   // Cat: Reject
        settle();
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnreject).performClick();
        settle();
        list = (PersonnelCardAccessPermission) content(admin);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.personnelcardaccesspermission_tv_norequests).getVisibility());
        assertEquals("0", DataAccessManager.getPendingRequestCount(admin));
        assertEquals(NO_REQUESTS, lastAlert());
    }

    @Test
    public void j34_employeeEditsOwnCardThenCancelsThePendingUpdate() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        acceptFirstRequest(openPersonnelCards(logIn("CEO", "ceo@acme.com")));
        FragmentActivity main = logIn("EMPLOYEE", "bob@acme.com");
        main.findViewById(R.id.slidemenuemployee_iv_personnelcard).performClick();
        settle();
        assertEquals("Clerk", text(content(main), R.id.personnelcardinfo_tv_staff));
        content(main).getView().findViewById(R.id.personnelcardinfo_tv_edit).performClick();
        settle();
        PersonnelCardInfoEmployee edit = (PersonnelCardInfoEmployee) content(main);
        assertEquals("Bob Lee", text(edit, R.id.personnelinfoemployee_edt_name));
        View update = edit.getView().findViewById(R.id.personnelcardinfoemployee_btn_updaterequest);
        type(edit, R.id.personnelinfoemployee_edt_jobtitle, "");
        update.performClick();
        assertEquals(main.getString(R.string.enterjobtitle), lastAlert());
        type(edit, R.id.personnelinfoemployee_edt_jobtitle, "Team Lead");
        update.performClick();
        settle();
        assertTrue(content(main) instanceof MaskApprovalPending);

        // the card, opened again while the update waits, is covered by the mask, which cancels the update
        main.findViewById(R.id.slidemenuemployee_iv_personnelcard).performClick();
        settle();
        MaskApprovalPending mask = (MaskApprovalPending) content(main);
        assertEquals(View.VISIBLE, mask.getView().findViewById(R.id.maskapproval_rel_header).getVisibility());
        mask.getView().findViewById(R.id.maskapprovalpending_btn_cancel).performClick();
        settle();
        assertTrue(content(main) instanceof PersonnelCardInfo);
        assertEquals("Clerk", text(content(main), R.id.personnelcardinfo_tv_staff));
    }

    @Test
    public void j18_ceoAppointsAManager() throws Exception {
        FragmentActivity admin = companyWithBobAndCat();
        content(admin).getView().findViewById(R.id.personnelcardaccesspermission_btn_appointmanager).performClick();
        settle();
        ListView staff = content(admin).getView().findViewById(R.id.appointmanager_lst_list);
        assertEquals(2, staff.getAdapter().getCount());
        staff.getAdapter().getView(1, null, staff).findViewById(R.id.listitemappointmanager_chk_checkbox).performClick();
        content(admin).getView().findViewById(R.id.appointmanager_btn_done).performClick();
        settle();
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        View cat = members.getAdapter().getView(1, null, members);
        assertEquals("Cat Kim", ((TextView) cat.findViewById(R.id.personnelcard_accesspermission_listitem_txt_name)).getText().toString());
        assertEquals(View.VISIBLE, cat.findViewById(R.id.personnelcard_accesspermission_listitem_txt_manager).getVisibility());
        assertEquals(View.GONE, members.getAdapter().getView(0, null, members)
                .findViewById(R.id.personnelcard_accesspermission_listitem_txt_manager).getVisibility());
    }

    @Test
    public void j19_ceoRecordsAResignationWithMemoAndDate() throws Exception {
        FragmentActivity admin = companyWithBobAndCat();
        resign(admin, 1, "Moves abroad");
        EmployeeResignation resigned = openResigned(admin);
        ListView list = resigned.getView().findViewById(R.id.employeeresignationinfolist_lst_employeeresignationlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cat Kim", rowText(list, 0, R.id.employeeresignationinfolistitem_txt_name));
        assertTrue(rowText(list, 0, R.id.employeeresignationinfolistitem_txt_resignationdate).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
    }

    @Test
    public void j20_ceoCancelsAResignation() throws Exception {
        FragmentActivity admin = companyWithBobAndCat();
        resign(admin, 0, "Retires");
        resign(admin, 0, "Moves abroad");   // a resigned member leaves the list
        ListView list = openResigned(admin).getView().findViewById(R.id.employeeresignationinfolist_lst_employeeresignationlist);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.resignationlistitem).performClick();
        settle();
        assertEquals("Cat Kim", text(content(admin), R.id.personnelcardinfo_tv_name));
        content(admin).getView().findViewById(R.id.personnelcardinfo_tv_cancel).performClick();
        settle();
        list = openResigned(admin).getView().findViewById(R.id.employeeresignationinfolist_lst_employeeresignationlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob Lee", rowText(list, 0, R.id.employeeresignationinfolistitem_txt_name));
    }

    @Test
    public void ceoAcceptsACardUpdateAndRejectsAnother() throws Exception {
        FragmentActivity admin = companyWithBobAndCat();
        requestUpdate("bob@acme.com", "Team Lead");
        requestUpdate("cat@acme.com", "Driver");
        admin = openPersonnelCards(logIn("CEO", "ceo@acme.com"));
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        assertEquals(2, pending.getAdapter().getCount());
        pending.performItemClick(null, 0, 0);
        settle();
        assertEquals("Team Lead", text(content(admin), R.id.personnelcardinfo_tv_staff));
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnaccept).performClick();
        settle();
        pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        pending.performItemClick(null, 0, 0);
        settle();
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnreject).performClick();
        settle();
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        assertEquals("Team Lead", rowText(members, 0, R.id.personnelcard_accesspermission_listitem_txt_designation));
        assertEquals("Clerk", rowText(members, 1, R.id.personnelcard_accesspermission_listitem_txt_designation));
        assertEquals(View.VISIBLE, content(admin).getView().findViewById(R.id.personnelcardaccesspermission_tv_norequests).getVisibility());
    }

    // ---- helpers ----

    /** Signs up a CEO and registers the company, through to the CEO's main screen. */
    private Activity signUpCeo(String email, String company) throws Exception {
        Activity join = join("CEO", email);
        Activity info = next(join, CompanyInformation.class);
        type(info, R.id.companyinfo_edt_companyname, company);
        type(info, R.id.companyinfo_edt_ceo, "Ann");
        type(info, R.id.companyinfo_edt_addressline1, "1 Road");
        type(info, R.id.companyinfo_edt_addressline2, "Town");
        type(info, R.id.companyinfo_actv_typeofbusiness, "Trade");
        info.findViewById(R.id.companyinfo_btn_next).performClick();
        settle();
        Activity wifi = next(info, RegisterWifi.class);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setBSSID("12:34:56:78:9a:bc");
        shadowOf(connected).setSSID("\"Office\"");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(connected);
        wifi.findViewById(R.id.registerwifichange_btn_next).performClick();
        Activity change = next(wifi, RegisterWifiChange.class);
        change.findViewById(R.id.registerwifichange_btn_next).performClick();
        settle();
        Activity hours = next(change, WorkhoursDays.class);
        hours.findViewById(R.id.workhoursdays_btn_next).performClick();
        settle();
        Activity intro = next(hours, IntroduceOtherMainFunction.class);
        intro.findViewById(R.id.introduceothermainfunction_tv_done).performClick();
        return next(intro, MainActivityAdmin.class);
    }

    /** Signs up an employee, to the personnel card the app opens. */
    private FragmentActivity signUpEmployee(String email) throws Exception {
        Activity join = join("EMPLOYEE", email);
        return (FragmentActivity) next(join, MainActivityEmployee.class);
    }

    /** Chooses the role and signs up with a PIN-verified e-mail address; returns JoinActivity after the tap. */
    private Activity join(String role, String email) throws Exception {
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        settle();
        intro.findViewById(role.equals("CEO") ? R.id.introduction_btn_ceo : R.id.introduction_btn_employee).performClick();
        FragmentActivity join = (FragmentActivity) next(intro, JoinActivity.class);
        join.findViewById(R.id.join_edt_email).performClick();
        settle();
        Fragment code = content(join);
        ((EditText) code.getView().findViewById(R.id.authorisationcode_edt_email)).setText(email);
        code.getView().findViewById(R.id.authorisationcode_btn_send).performClick();
        settle();
        ((EditText) code.getView().findViewById(R.id.authorisationcode_edt_password)).setText(server.pin(email));
        code.getView().findViewById(R.id.authorisationcode_btn_ok).performClick();
        settle();
        type(join, R.id.join_edt_password, "secret1");
        type(join, R.id.join_edt_cnfpassword, "secret1");
        join.findViewById(R.id.join_btn_join).performClick();
        settle();
        return join;
    }

    /** A company with two members, Bob and Cat; returns the CEO's personnel-card screen. */
    private FragmentActivity companyWithBobAndCat() throws Exception {
        signUpCeo("ceo@acme.com", "Acme");
        sendCard("bob@acme.com", "Bob Lee");
        sendCard("cat@acme.com", "Cat Kim");
        FragmentActivity admin = openPersonnelCards(logIn("CEO", "ceo@acme.com"));
        acceptFirstRequest(admin);
        // Cat: "No" to the one-group prompt, then the group checked in the list
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        pending.performItemClick(null, 0, 0);
        settle();
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnaccept).performClick();
        settle();
        content(admin).getView().findViewById(R.id.popupaddmembertogroup_btn_consideringno).performClick();
        ListView groups = content(admin).getView().findViewById(R.id.popupaddmembertogroup_list_groups);
        assertEquals(1, groups.getAdapter().getCount());
        ((CheckBox) groups.getAdapter().getView(0, null, groups).findViewById(R.id.listitemaddtogroups_chk)).setChecked(true);
        settle();
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        assertEquals(2, members.getAdapter().getCount());
        return admin;
    }

    /** The member logs in, opens the own card and sends an update of the job title. */
    private FragmentActivity requestUpdate(String email, String jobTitle) throws Exception {
        FragmentActivity main = logIn("EMPLOYEE", email);
        main.findViewById(R.id.slidemenuemployee_iv_personnelcard).performClick();
        settle();
        content(main).getView().findViewById(R.id.personnelcardinfo_tv_edit).performClick();
        settle();
        type(content(main), R.id.personnelinfoemployee_edt_jobtitle, jobTitle);
        content(main).getView().findViewById(R.id.personnelcardinfoemployee_btn_updaterequest).performClick();
        settle();
        assertTrue(content(main) instanceof MaskApprovalPending);
        return main;
    }

    /** Resigns the member at the given row of the personnel-card screen, with a memo and today's date. */
    static void resign(FragmentActivity admin, int row, String memo) {
        ListView members = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
        members.performItemClick(null, row, row);
        settle();
        Fragment card = content(admin);
        card.getView().findViewById(R.id.personnelcardresign_tv_memo).performClick();
        settle();
        View send = content(admin).getView().findViewById(R.id.memo_tv_send);
        send.performClick();
        assertEquals("Enter the memo", lastAlert());
        type(content(admin), R.id.memo_edt_text, memo);
        send.performClick();
        settle();
        assertEquals(memo, text(card, R.id.personnelcardresign_tv_memodetail));
        card.getView().findViewById(R.id.personnelcardresign_tv_resign).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        View done = content(admin).getView().findViewById(R.id.employeeresignationdate_tv_done);
        done.performClick();
        assertEquals("Select resign date", lastAlert());
        content(admin).getView().findViewById(R.id.employeeresignationdatesearch_edt_date).performClick();
        settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        done.performClick();
        settle();
        assertTrue(content(admin) instanceof PersonnelCardAccessPermission);
    }

    static EmployeeResignation openResigned(FragmentActivity admin) {
        content(admin).getView().findViewById(R.id.personnelcardaccesspermissionlist_tv_employeeresignation).performClick();
        settle();
        return (EmployeeResignation) content(admin);
    }

    /** Opens the CEO's personnel-card screen from the slide menu. */
    static FragmentActivity openPersonnelCards(FragmentActivity admin) {
        admin.findViewById(R.id.slidemenu_btn_personnelcard).performClick();
        settle();
        return admin;
    }

    /** Accepts the first pending request into the company's one group; returns the name on its card. */
    static String acceptFirstRequest(FragmentActivity admin) {
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        pending.performItemClick(null, 0, 0);
        settle();
        String name = text(content(admin), R.id.personnelcardinfo_tv_name);
        content(admin).getView().findViewById(R.id.personnelcardinfo_btnaccept).performClick();
        settle();
        content(admin).getView().findViewById(R.id.popupaddmembertogroup_btn_consideringyes).performClick();
        settle();
        content(admin).getView().findViewById(R.id.popupwouldyouliketoacceptthismember_btn_ok).performClick();
        settle();
        return name;
    }

    /** Signs up an employee and sends a complete personnel card to the first company listed. */
    private void sendCard(String email, String name) throws Exception {
        FragmentActivity main = signUpEmployee(email);
        PersonnelCardInfoEmployee card = (PersonnelCardInfoEmployee) content(main);
        fillCard(main, card, name, "Clerk");
        PersonnelCardInfoEmployee.tvCompanyName.performClick();
        settle();
        ExpandableListView companies = content(main).getView().findViewById(R.id.searchregisteredcompany_exp);
        assertEquals("1 Road Town", ((TextView) companies.getExpandableListAdapter().getGroupView(0, false, null, companies)
                .findViewById(R.id.searchregisteredcompanyparent_tv_location)).getText().toString());
        companies.getExpandableListAdapter().getChildView(0, 0, true, null, companies)
                .findViewById(R.id.searchregisteredcompanychild_btn_ok).performClick();
        settle();
        PersonnelCardInfoEmployee.tvEntryDate.performClick();
        settle();
        View pick = content(main).getView();
        tapDay(pick, 10);
        pick.findViewById(R.id.selectentrydate_tv_done).performClick();
        settle();
        card.getView().findViewById(R.id.personnelcardinfoemployee_btn_sendrequest).performClick();
        settle();
        assertTrue(content(main) instanceof MaskApprovalPending);
    }

    static void fillCard(FragmentActivity main, PersonnelCardInfoEmployee card, String name, String job) {
        card.getView().findViewById(R.id.personnelinfoemployee_iv_selectimage).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        type(card, R.id.personnelinfoemployee_edt_name, name);
        type(card, R.id.personnelinfoemployee_edt_jobtitle, job);
        type(card, R.id.personnelinfoemployee_edt_address1, "2 Lane");
        type(card, R.id.personnelinfoemployee_edt_address2, "Town");
        type(card, R.id.personnelinfoemployee_edt_socialsecuritynumber, "123456");
        type(card, R.id.personnelinfoemployee_edt_cellphonenumber, "010-1");
        type(card, R.id.personnelinfoemployee_edt_homephonenumber, "02-1");
    }

    /** Logs in through the role choice and the login screen, to the role's main screen. */
    private FragmentActivity logIn(String role, String email) throws Exception {
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        settle();
        intro.findViewById(role.equals("CEO") ? R.id.introduction_btn_ceo : R.id.introduction_btn_employee).performClick();
        Activity join = next(intro, JoinActivity.class);
        join.findViewById(R.id.join_btn_login).performClick();
        Activity login = next(join, LoginActivity.class);
        type(login, R.id.login_edt_email, email);
        type(login, R.id.login_edt_password, "secret1");
        login.findViewById(R.id.login_btn_login).performClick();
        settle();
        return (FragmentActivity) next(login, role.equals("CEO") ? MainActivityAdmin.class : MainActivityEmployee.class);
    }

    /** Taps the day cell at the given grid position of the screen's calendar. */
    static void tapDay(View screen, int position) {
        settle();
        GridView grid = screen.findViewById(R.id.calendar_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /** Builds the activity the given one started last, checking its class. */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return a;
    }

    static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String lastAlert() {
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }
}
