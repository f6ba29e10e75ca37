package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;

import hirondelle.date4j.DateTime;

import java.util.Calendar;

import org.junit.Test;
import com.bravinix.rangebarbasicgroupedit.RangeBar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The CEO registers the company, its Wi-Fi and work hours, then runs groups, holidays and check-free days. */
public class CompanyAdminJobsTest extends AppTestBase {

    static final String CEO_EMAIL = "ceo@acme.example";

    /** Drives IntroductionActivity -> JoinActivity as a CEO (PIN check, then Join) and returns the next intent. */
    Intent signUpCeo() {
        // signUp drives the role choice, the PIN step and Join; the Join screen must then have
        // started CompanyInformation, or the assert fails before any later screen is built.
        Intent next = shadowOf(signUp("CEO", CEO_EMAIL, "secret1")).getNextStartedActivity();
        assertEquals(CompanyInformation.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Unlike the base alert(), which scans every shown dialog, this takes only the latest alert
     * dialog and dismisses it if it is still showing, so lastAlert() stops seeing it; with no
     * alert it does nothing.
     */
    static void dismissAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) d.dismiss();
    }

    /**
     * Hides the base class's tap(Fragment, int) inside this class: it clicks without asserting
     * that the view exists and without settling. Work the click posts to the main looper, such as
     * SOAP replies, waits until settle() or top() runs it.
     */
    static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /** Company details typed into CompanyInformation; returns the intent for RegisterWifi. */
    Intent companyDetails(CompanyInformation info) {
        // These are the same required values registerCompany types, minus the second address line;
        // anUnfinishedRegistrationResumesPrefilledAndKeepsTheCompany expects exactly these strings
        // back.
        type(info, R.id.companyinfo_edt_companyname, "Acme");
        type(info, R.id.companyinfo_edt_ceo, "Ann Lee");
        type(info, R.id.companyinfo_edt_addressline1, "1 Main St");
        type(info, R.id.companyinfo_actv_typeofbusiness, "Software");
        info.findViewById(R.id.companyinfo_btn_next).performClick();
        settle();
        return shadowOf(info).getNextStartedActivity();
    }

    /** RegisterWifi -> RegisterWifiChange -> Next; returns the intent for WorkhoursDays. */
    Intent registerWifi(Intent toRegisterWifi) {
        // Each screen is built straight from the intent the previous one started, not through
        // open(), so no class check is made; RegisterWifi's own Next button uses the
        // registerwifichange_btn_next id as well.
        Activity explain = Robolectric.buildActivity(RegisterWifi.class, toRegisterWifi).setup().get();
        explain.findViewById(R.id.registerwifichange_btn_next).performClick();
        // RegisterWifiChange shows the device's Wi-Fi as soon as it is set up, so callers call
        // wifi() before this method.
        Activity change = Robolectric.buildActivity(RegisterWifiChange.class, shadowOf(explain).getNextStartedActivity()).setup().get();
        change.findViewById(R.id.registerwifichange_btn_next).performClick();
        // The WorkhoursDays intent is started only after the reply to Next is settled.
        settle();
        return shadowOf(change).getNextStartedActivity();
    }

    @Test
    public void ceoRegistersTheCompany() {
        CompanyInformation info = Robolectric.buildActivity(CompanyInformation.class, signUpCeo()).setup().get();
        settle();
        type(info, R.id.companyinfo_edt_companyname, "Acme");
        // Next with only the company name filled raises the enterceoname alert, although the
        // address and business are empty too, so the CEO name is checked before those fields.
        info.findViewById(R.id.companyinfo_btn_next).performClick();
        assertEquals(info.getString(R.string.enterceoname), lastAlert());
        dismissAlert();
        type(info, R.id.companyinfo_edt_ceo, "Ann Lee");
        type(info, R.id.companyinfo_edt_addressline1, "1 Main St");
        // A single letter followed by settle lets whatever the autocomplete runs on that input
        // finish before the full value replaces it.
        type(info, R.id.companyinfo_actv_typeofbusiness, "S");
        settle();
        type(info, R.id.companyinfo_actv_typeofbusiness, "Software");
        info.findViewById(R.id.companyinfo_btn_next).performClick();
        settle();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(RegisterWifi.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ceoRegistersTheOfficeWifi() {
        // The device is put on the Office network before any Wi-Fi screen is built, because
        // RegisterWifiChange shows the BSSID as its MAC address and the SSID inside its name
        // field.
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        Intent toExplain = companyDetails(Robolectric.buildActivity(CompanyInformation.class, signUpCeo()).setup().get());
        Activity explain = Robolectric.buildActivity(RegisterWifi.class, toExplain).setup().get();
        explain.findViewById(R.id.registerwifichange_btn_next).performClick();
        Activity change = Robolectric.buildActivity(RegisterWifiChange.class, shadowOf(explain).getNextStartedActivity()).setup().get();
        assertEquals("0a:1b:2c:3d:4e:5f", ((TextView) change.findViewById(R.id.registerwifichange_tv_macaddressdetail)).getText().toString());
        assertTrue(((TextView) change.findViewById(R.id.registerwifichange_tv_wifinamedetail)).getText().toString().contains("Office"));
        // Asking for another network only raises the youneedtoconnectwifiinthewifisetting alert;
        // the change of access point is then made through wifi() and picked up by Refresh.
        change.findViewById(R.id.changewifi_btn_changerotherwifi).performClick();
        assertEquals(change.getString(R.string.youneedtoconnectwifiinthewifisetting), lastAlert());
        dismissAlert();
        wifi("Office-5G", "0a:1b:2c:3d:4e:60");
        // Refresh reads the connection info again, so the second BSSID replaces the first; that
        // network is the one shown when Next is tapped.
        change.findViewById(R.id.registerwifichange_btn_refresh).performClick();
        assertEquals("0a:1b:2c:3d:4e:60", ((TextView) change.findViewById(R.id.registerwifichange_tv_macaddressdetail)).getText().toString());
        change.findViewById(R.id.registerwifichange_btn_next).performClick();
        settle();
        assertEquals(WorkhoursDays.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drags a thumb of a vertical range bar from one tick to another and answers the time dialog with the given button. */
    static void dragThumb(View bar, int fromTick, int toTick, int button) {
        // Tick positions come from the bar's laid-out height: ticks are taken to start 40 dp below
        // the top and end 40 dp above the bottom, with 71 gaps between 72 ticks. For a 1000 px bar
        // at density 2, start is 80 px and spacing (1000 - 160) / 71 ≈ 11.83 px, so tick 20 lies
        // at about 80 + 236.6 = 316.6 px.
        float d = bar.getResources().getDisplayMetrics().density, start = 40 * d;
        float spacing = (bar.getHeight() - 2 * start) / 71f;
        // Down, move and up share one downTime, are 10 ms apart and all sit at x = 10, so the bar
        // sees one vertical drag that ends on the target tick.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, start + fromTick * spacing, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, start + toTick * spacing, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, start + toTick * spacing, 0));
        // Releasing the thumb opens a time dialog; the button id chooses between this day only and
        // every working day, and that dialog must be the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void ceoSetsTheBasicGroupsWeeklyHours() {
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        Intent toHours = registerWifi(companyDetails(Robolectric.buildActivity(CompanyInformation.class, signUpCeo()).setup().get()));
        WorkhoursDays hours = Robolectric.buildActivity(WorkhoursDays.class, toHours).setup().get();
        settle();
        // Opening WorkhoursDays also starts PopupWorkdaysHours, whose intent is popped here and
        // never built; popping it matters, because the later assertNull and the
        // IntroduceOtherMainFunction check read the same queue.
        assertEquals(PopupWorkdaysHours.class.getName(), shadowOf(hours).getNextStartedActivity().getComponent().getClassName());
        // On these vertical bars each tick is half an hour: the upper index is the punch-in and
        // the lower index the punch-out. The defaults 18 and 36 are therefore 09:00 and 18:00, 20
        // is 10:00, 38 is 19:00 and 66 is 33 hours, 09:00 the next day.
        RangeBar mon = hours.findViewById(R.id.rangebarmon);
        // Monday 10:00 to 09:00 next day leaves no half hour before Tuesday's 09:00 punch-in
        dragThumb(mon, 18, 20, R.id.attendancepopup_btn_applyforthisday);
        dragThumb(mon, 36, 66, R.id.attendancepopup_btn_applyforthisday);
        // The first drag moved the upper thumb from 18 to 20 and the second moved the lower thumb
        // from 36 to 66, each applied to Monday alone.
        assertEquals(20, mon.getUpperIndex());
        assertEquals(66, mon.getLowerIndex());
        hours.findViewById(R.id.workhoursdays_btn_next).performClick();
        settle();
        // The week is validated on Next, not on the drag: the alert is raised, and the assertNull
        // shows that no activity was started.
        assertTrue(lastAlert().startsWith("Punch in time of tuesday should be greater"));
        assertNull(shadowOf(hours).getNextStartedActivity());
        dismissAlert();
        // 10:00 to 19:00 for every working day
        dragThumb(mon, 66, 38, R.id.attendancepopup_btn_applyforallworkingday);
        // Applying to all working days copies Monday's 20 to 38 onto the other working days, which
        // Friday's bar shows here.
        RangeBar fri = hours.findViewById(R.id.rangebarfri);
        assertEquals(20, fri.getUpperIndex());
        assertEquals(38, fri.getLowerIndex());
        hours.findViewById(R.id.workhoursdays_btn_next).performClick();
        settle();
        Intent toIntro = shadowOf(hours).getNextStartedActivity();
        assertEquals(IntroduceOtherMainFunction.class.getName(), toIntro.getComponent().getClassName());
        // From here the screens are built by hand as open() would build them; the final
        // MainActivityAdmin is only set up and settled, so the test checks that it starts without
        // throwing.
        Activity intro = Robolectric.buildActivity(IntroduceOtherMainFunction.class, toIntro).setup().get();
        intro.findViewById(R.id.introduceothermainfunction_tv_done).performClick();
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivityAdmin.class.getName(), toMain.getComponent().getClassName());
        Robolectric.buildActivity(MainActivityAdmin.class, toMain).setup();
        settle();
    }

    /** Company, Wi-Fi and work hours with the screens' defaults; returns the CEO's main screen as the introduction page opens it. */
    MainActivityAdmin ceoAtMain() {
        // Putting the device on Office here and passing wifi(null, null) makes registerCompany
        // keep this network rather than set its own; the null second address line makes it skip
        // that field.
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        return registerCompany(signUp("CEO", CEO_EMAIL, "secret1"),
                new Company().named("Acme", "Ann Lee", "1 Main St", null, "Software").wifi(null, null));
    }

    /**
     * Works like the base content() but settles first, so whatever the preceding tap of this class
     * posted has run before the top fragment is read.
     */
    static Fragment top(FragmentActivity a) {
        settle();
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void ceoEditsTheCompanyProfile() {
        MainActivityAdmin main = ceoAtMain();
        Fragment account = menu(main, R.id.slidemenu_iv_companyaccount);
        assertTrue(account instanceof CompanyAccountAdmin);
        assertEquals("Acme", text(account, R.id.companyaccount_edt_companyname));
        assertEquals("1 Main St", text(account, R.id.companyaccount_edt_address1));
        // Tapping a field of the profile puts an edit screen for that one value into the content
        // frame.
        tap(account, R.id.companyaccount_edt_companyname);
        Fragment edit = top(main);
        AutoCompleteTextView value = edit.getView().findViewById(R.id.editcompanyinfo_actv_value);
        // A lone space is refused with the same message as an empty value, so input made only of
        // whitespace counts as empty.
        value.setText(" ");
        tap(edit, R.id.editcompnyinfo_tv_done);
        assertEquals("You can not leave this value empty", lastAlert());
        dismissAlert();
        value.setText("Acme Ltd");
        restart(main);   // the CEO leaves the app and comes back: the typed name stays
        assertEquals("Acme Ltd", value.getText().toString());
        // Done after the restart saves the value that was kept and puts CompanyAccountAdmin back
        // on top; the later taps go through the account fragment fetched before the edit.
        tap(edit, R.id.editcompnyinfo_tv_done);
        assertTrue(top(main) instanceof CompanyAccountAdmin);
        tap(account, R.id.companyaccount_edt_typeofbusiness);
        edit = top(main);
        value = edit.getView().findViewById(R.id.editcompanyinfo_actv_value);
        // Typing "a" and settling must give the autocomplete more than one suggestion; the first
        // one is chosen, and after Done the profile field must contain an "a" in either case.
        value.setText("a");
        settle();
        assertTrue(value.getAdapter().getCount() > 1);
        value.setText(value.getAdapter().getItem(0).toString());
        tap(edit, R.id.editcompnyinfo_tv_done);
        settle();
        String business = text(account, R.id.companyaccount_edt_typeofbusiness);
        assertTrue(business.toLowerCase().contains("a"));
        // btnMenu opens the slide menu, whose static tvCompany and tvName must show the new
        // company name and the CEO name.
        tap(account, R.id.btnMenu);
        settle();
        assertEquals("Acme Ltd", SlideMenuAdmin.tvCompany.getText().toString());
        assertEquals("Ann Lee", SlideMenuAdmin.tvName.getText().toString());
        // what the server keeps comes back on the next start of the time card
        Fragment again = menu(main, R.id.slidemenu_iv_timecard);
        account = menu(main, R.id.slidemenu_iv_companyaccount);
        assertEquals("Acme Ltd", text(account, R.id.companyaccount_edt_companyname));
        assertEquals(business, text(account, R.id.companyaccount_edt_typeofbusiness));
    }

    /**
     * Returns VISIBLE, INVISIBLE or GONE for the view with that id in the fragment; an id missing
     * from the fragment's layout ends in a NullPointerException.
     */
    static int shown(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility();
    }

    /**
     * Asks the adapter for a new row view, not the one on screen, so what it shows reflects the
     * adapter's data; clicks or checks on it take effect only through listeners the adapter set on
     * that row.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void ceoManagesWifiNetworks() {
        MainActivityAdmin main = ceoAtMain();
        // The device moves to Annex after registration, so the Wi-Fi screen shows a network that
        // is not registered and offers to register it.
        wifi("Annex", "0a:1b:2c:3d:4e:99");
        Fragment wifi = menu(main, R.id.slidemenu_iv_wifi);
        assertEquals("Annex", text(wifi, R.id.wifiregistration_txt_wifiname));
        assertEquals("0a:1b:2c:3d:4e:99", text(wifi, R.id.wifiregistration_txt_macaddress));
        assertEquals(View.VISIBLE, shown(wifi, R.id.wifiregistration_txt_registerthiswifi));
        tap(wifi, R.id.wifiregistration_txt_searchanotherwifi);
        assertEquals(main.getString(R.string.youneedtoconnectwifiinthewifisetting), lastAlert());
        dismissAlert();
        // Registering adds Annex next to the Office network from the company registration: the
        // list then holds two rows, with Annex second and no users.
        tap(wifi, R.id.wifiregistration_txt_registerthiswifi);
        settle();
        assertEquals(View.VISIBLE, shown(wifi, R.id.wifiregistration_btn_registeredwifi));
        assertEquals(View.GONE, shown(wifi, R.id.wifiregistration_txt_registerthiswifi));
        ListView list = wifi.getView().findViewById(R.id.wifiregistration_lst_list);
        assertEquals(2, list.getAdapter().getCount());
        View annex = row(list, 1);
        assertTrue(((TextView) annex.findViewById(R.id.wifiregistrationlistitem_txt_wifiname)).getText().toString().contains("Annex"));
        assertEquals("0", ((TextView) annex.findViewById(R.id.wifiregistrationlistitem_txt_noofusers)).getText().toString());
        // Tapping a network's row opens WifiName for choosing its users; Done with nobody ticked
        // asks whether to delete the network.
        annex.findViewById(R.id.listitemwifiregistration_rel_main).performClick();
        Fragment name = top(main);
        assertTrue(name instanceof WifiName);
        tap(name, R.id.aliceinclist_txt_done);
        assertEquals("Will you delete Wifi?", lastAlert());
        // The negative button leads to the deletion here: afterwards only the Office row remains,
        // and Annex, the device's network, is offered for registration again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        wifi = top(main);
        assertTrue(wifi instanceof WifiRegistration);
        list = wifi.getView().findViewById(R.id.wifiregistration_lst_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.wifiregistrationlistitem_txt_wifiname)).getText().toString().contains("Office"));
        assertEquals(View.VISIBLE, shown(wifi, R.id.wifiregistration_txt_registerthiswifi));
    }

    /** Taps a row of the group list on WorkhourHoliday and returns the BasicGroupEdit it opens. */
    static BasicGroupEdit openGroup(MainActivityAdmin main, Fragment groups, int position) {
        // A new row view from row() is clicked at its position, which also serves as the row id;
        // top() then settles, and the cast fails if anything other than BasicGroupEdit is on top.
        ListView list = groups.getView().findViewById(R.id.workhourholiday_list);
        list.performItemClick(row(list, position), position, position);
        return (BasicGroupEdit) top(main);
    }

    @Test
    public void ceoManagesWorkGroups() {
        MainActivityAdmin main = ceoAtMain();
        Fragment groups = menu(main, R.id.slidemenu_iv_workhourholiday);
        ListView list = groups.getView().findViewById(R.id.workhourholiday_list);
        // A newly registered company has one group, the basic one, in row 0.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Basic Group", rowText(list, 0, R.id.workhour_holidaylistitem_txt_group));
        // the basic group keeps its name and can't be deleted
        BasicGroupEdit basic = openGroup(main, groups, 0);
        tap(basic, R.id.basicgroupedit_edt_groupname);
        // Renaming the basic group is refused with a toast and deleting it with an alert; the back
        // button then returns to the group list.
        assertEquals("Basic Group can not be renamed", ShadowToast.getTextOfLatestToast());
        tap(basic, R.id.basicgroupedit_txt_delete);
        assertEquals("Basic group cannot be  deleted", lastAlert());
        dismissAlert();
        tap(basic, R.id.basicgroupedit_iv_back);
        groups = top(main);
        // Adding a group appends Group1 after the basic group once its reply is settled.
        tap(groups, R.id.workhour_holidaylist_rel_addgroup);
        settle();
        list = groups.getView().findViewById(R.id.workhourholiday_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Group1", rowText(list, 1, R.id.workhour_holidaylistitem_txt_group));
        // rename the new group and give it a later Monday punch-out
        BasicGroupEdit edit = openGroup(main, groups, 1);
        settle();
        RangeBar mon = edit.getView().findViewById(R.id.rangebarmon);
        // The new group starts at the default 18 to 36, that is 09:00 to 18:00.
        assertEquals(18, mon.getUpperIndex());
        assertEquals(36, mon.getLowerIndex());
        tap(edit, R.id.basicgroupedit_edt_groupname);
        Fragment rename = top(main);
        ((EditText) rename.getView().findViewById(R.id.editgroupname_edt_name)).setText("Late shift");
        // The restart checks that the typed name survives onStop and onStart; Done then returns to
        // the same BasicGroupEdit instance, not to a new one.
        restart(main);
        assertEquals("Late shift", text(rename, R.id.editgroupname_edt_name));
        tap(rename, R.id.editgroupname_tv_done);
        assertEquals(edit, top(main));
        // The lower thumb goes from 36 to 40, 18:00 to 20:00, for Monday alone; Done saves the
        // group and returns to the list.
        dragThumb(mon, 36, 40, R.id.attendancepopup_btn_applyforthisday);
        tap(edit, R.id.basicgroupedit_txt_done);
        settle();
        groups = top(main);
        assertTrue(groups instanceof WorkhourHoliday);
        list = groups.getView().findViewById(R.id.workhourholiday_list);
        assertEquals("Late shift", rowText(list, 1, R.id.workhour_holidaylistitem_txt_group));
        edit = openGroup(main, groups, 1);
        settle();
        mon = edit.getView().findViewById(R.id.rangebarmon);
        // Reopening reads the group back: Monday keeps 40 while Tuesday stays at 36, so applying
        // to this day changed one day only.
        assertEquals(40, mon.getLowerIndex());
        assertEquals(36, ((RangeBar) edit.getView().findViewById(R.id.rangebartue)).getLowerIndex());
        // A group other than the basic one is deleted with no alert to answer, leaving only the
        // basic group.
        tap(edit, R.id.basicgroupedit_txt_delete);
        settle();
        groups = top(main);
        list = groups.getView().findViewById(R.id.workhourholiday_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The calendar cell of a day of the month the grid shows (cells run from the Sunday before the 1st). */
    static View cell(GridView grid, int year, int month, int day) {
        // Cells are found by comparing the adapter's items with a date4j date, and the child at
        // the same index is returned, which needs child index and adapter position to match. A
        // date not on the grid fails the test with that date in the message.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (DateTime.forDateOnly(year, month, day).equals(grid.getAdapter().getItem(i)))
                return grid.getChildAt(i);
        throw new AssertionError("no cell for " + year + "-" + month + "-" + day);
    }

    static void tapDay(GridView grid, int year, int month, int day) {
        View c = cell(grid, year, month, day);
        // The position comes from the child's index, which cell() took to equal the adapter
        // position; nothing is settled here, so callers settle or use top() afterwards.
        int position = grid.indexOfChild(c);
        grid.performItemClick(c, position, position);
    }

    static int dayColour(GridView grid, int year, int month, int day) {
        // Reads the text colour of the day number, which is what marks a holiday on this calendar.
        return ((TextView) cell(grid, year, month, day).findViewById(R.id.tv1)).getCurrentTextColor();
    }

    @Test
    public void ceoDesignatesHolidays() {
        MainActivityAdmin main = ceoAtMain();
        // Days are taken in the current month, so the clock only decides which month the grid
        // opens on; day 10 exists in every month.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        int red = main.getResources().getColor(R.color.colour_C04848);
        Fragment groups = menu(main, R.id.slidemenu_iv_workhourholiday);
        tap(groups, R.id.workhourholiday_tv_holiday);
        Fragment holidays = top(main);
        assertTrue(holidays instanceof HolidayDesignation);
        GridView grid = holidays.getView().findViewById(R.id.calendar_gridview);
        assertNotEquals(red, dayColour(grid, year, month, 10));
        tapDay(grid, year, month, 10);
        Fragment select = top(main);
        assertTrue(select instanceof WorkdayHolidaySelection);
        // A day not yet designated opens with the workday button checked.
        assertTrue(((RadioButton) select.getView().findViewById(R.id.workdayholidayselection_rbtn_workday)).isChecked());
        tap(select, R.id.workdayholidayselection_rbtn_holiday);
        tap(select, R.id.workdayholidayselection_tv_done);
        settle();
        // Done returns to the same HolidayDesignation instance, so the grid reference is still
        // valid for the colour check.
        assertEquals(holidays, top(main));
        assertEquals(red, dayColour(grid, year, month, 10));
        // national holidays (the US ones include Christmas), seen when the calendar is opened again
        tap(holidays, R.id.holidaydesignation_tv_loadholiday);
        settle();
        tap(holidays, R.id.backbutton);
        tap(top(main), R.id.workhourholiday_tv_holiday);
        holidays = top(main);
        grid = holidays.getView().findViewById(R.id.calendar_gridview);
        // Steps forward from the current month to December, 12 minus month taps and none in
        // December; grid is not fetched again, so the test relies on the arrows filling this same
        // GridView.
        for (int m = month; m < 12; m++)
            tap(holidays, R.id.calendar_right_arrow);
        settle();
        // The 24th is a control: it must stay uncoloured while the loaded 25th turns red.
        assertEquals(red, dayColour(grid, year, 12, 25));
        assertNotEquals(red, dayColour(grid, year, 12, 24));
        // a holiday set back to a work day loses its colour
        tapDay(grid, year, 12, 25);
        select = top(main);
        // A loaded holiday opens with the holiday button checked, the reverse of day 10 at the
        // start.
        assertTrue(((RadioButton) select.getView().findViewById(R.id.workdayholidayselection_rbtn_holiday)).isChecked());
        tap(select, R.id.workdayholidayselection_rbtn_workday);
        tap(select, R.id.workdayholidayselection_tv_done);
        settle();
        assertNotEquals(red, dayColour(grid, year, 12, 25));
    }

    static boolean marked(GridView grid, int year, int month, int day) {
        // A marked check-free day has a ColorDrawable background in caldroid_sky_blue; any other
        // drawable or colour counts as unmarked.
        Drawable bg = cell(grid, year, month, day).getBackground();
        return bg instanceof ColorDrawable
                && ((ColorDrawable) bg).getColor() == grid.getResources().getColor(R.color.caldroid_sky_blue);
    }

    /** On CheckFreeDaySetting: taps a day, picks check-free or work day, Done and confirms. */
    static void setCheckFree(MainActivityAdmin main, GridView grid, int year, int month, int day, boolean free) {
        tapDay(grid, year, month, day);
        Fragment select = top(main);
        assertTrue(select instanceof WorkDayCheckFreeDaySelection);
        // Precondition: the day is in the other state now, since the check-free button must be
        // checked exactly when free is false.
        assertEquals(!free, ((RadioButton) select.getView().findViewById(R.id.workdaycheckfreedayselection_rbtn_checkfreeday)).isChecked());
        select.getView().findViewById(free ? R.id.workdaycheckfreedayselection_rbtn_checkfreeday
                : R.id.workdaycheckfreedayselection_rbtn_workday).performClick();
        tap(select, R.id.workdaycheckfreedayselection_tv_done);
        // Both choices are confirmed through the same ifyousetacheck alert, and only its positive
        // button is pressed here.
        assertEquals(main.getString(R.string.ifyousetacheck), lastAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void ceoSetsCheckFreeDays() {
        MainActivityAdmin main = ceoAtMain();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        Fragment groups = menu(main, R.id.slidemenu_iv_workhourholiday);
        tap(groups, R.id.workhour_holidaylist_tv_checkfreeday);
        Fragment setting = top(main);
        assertTrue(setting instanceof CheckFreeDaySetting);
        GridView grid = setting.getView().findViewById(R.id.calendar_gridview);
        // Cancel on the confirmation leaves the day as it was
        tapDay(grid, year, month, 12);
        Fragment select = top(main);
        tap(select, R.id.workdaycheckfreedayselection_rbtn_checkfreeday);
        tap(select, R.id.workdaycheckfreedayselection_tv_done);
        // The negative button on the confirmation, then the back button, returns to the calendar
        // with day 12 unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tap(select, R.id.backbutton);
        settle();
        assertFalse(marked(grid, year, month, 12));
        // Two days set one after the other must both show, and day 14 shows that marking applies
        // per day.
        setCheckFree(main, grid, year, month, 12, true);
        setCheckFree(main, grid, year, month, 13, true);
        assertEquals(setting, top(main));
        assertTrue(marked(grid, year, month, 12));
        assertTrue(marked(grid, year, month, 13));
        assertFalse(marked(grid, year, month, 14));
        // Setting day 12 back to a work day must leave day 13 marked, so a removal touches only
        // its own day.
        setCheckFree(main, grid, year, month, 12, false);
        assertFalse(marked(grid, year, month, 12));
        assertTrue(marked(grid, year, month, 13));
        // the last one too: the month's reply is then empty
        setCheckFree(main, grid, year, month, 13, false);
        assertFalse(marked(grid, year, month, 13));
    }

    /**
     * An employee signs up on this device, fills in the personnel card (photo, fields, company Acme, entry date)
     * and sends the join request.
     */
    void employeeAsksToJoin(String email, String name, String jobTitle) throws Exception {
        MainActivityEmployee emp = open(MainActivityEmployee.class, signUp("EMPLOYEE", email, "secret1"));
        View v = content(emp).getView();
        fillCard(emp, v, name, jobTitle);
        v.findViewById(R.id.personnelinfoemployee_tv_companyname).performClick();
        Fragment search = top(emp);
        // The first child of the first group is the company ceoAtMain registered, as the Acme
        // check on the card confirms.
        ExpandableListView companies = search.getView().findViewById(R.id.searchregisteredcompany_exp);
        companies.getExpandableListAdapter().getChildView(0, 0, true, null, companies)
                .findViewById(R.id.searchregisteredcompanychild_btn_ok).performClick();
        assertEquals("Acme", ((TextView) v.findViewById(R.id.personnelinfoemployee_tv_companyname)).getText().toString());
        v.findViewById(R.id.personnelinfoemployee_tv_entrydate).performClick();
        Fragment entry = top(emp);
        GridView grid = entry.getView().findViewById(R.id.calendar_gridview);
        Calendar now = Calendar.getInstance();
        // The 1st of the current month is the entry date; it is on every month's grid.
        tapDay(grid, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1);
        tap(entry, R.id.selectentrydate_tv_done);
        settle();
        // Sending the complete card puts MaskApprovalPending in the content frame once the reply
        // is settled.
        v.findViewById(R.id.personnelcardinfoemployee_btn_sendrequest).performClick();
        settle();
        assertTrue(top(emp) instanceof MaskApprovalPending);
    }

    /** The CEO logs in again on this device (role CEO, then Login with the remembered e-mail and password). */
    MainActivityAdmin ceoLogsIn() {
        // The cast holds because logIn builds the activity only after asserting that Login started
        // MainActivityAdmin for the CEO role.
        return (MainActivityAdmin) logIn("CEO", CEO_EMAIL, "secret1");
    }

    /** Role CEO, then Login with the CEO's e-mail and password; returns the intent Login starts. */
    Intent ceoLogin() {
        // Returns the started intent without building it, so a caller can check where Login leads,
        // as it does when registration is unfinished.
        LoginActivity login = loginScreen("CEO");
        type(login, R.id.login_edt_email, CEO_EMAIL);
        type(login, R.id.login_edt_password, "secret1");
        tap(login, R.id.login_btn_login);
        return shadowOf(login).getNextStartedActivity();
    }

    /** On the CEO's main screen: accepts the first pending join request into the company's only group. */
    static void ceoAcceptsFirstRequest(MainActivityAdmin main) {
        // Each call opens the personnel-card screen again before accepting, so the pending list is
        // read anew; companyWithTwoEmployees calls it twice, and the later tests find both
        // employees accepted.
        menu(main, R.id.slidemenu_btn_personnelcard);
        acceptFirstRequest(main);
    }

    /** Company, Wi-Fi and work hours, then two employees ask to join and the CEO, logged in again, accepts both. */
    MainActivityAdmin companyWithTwoEmployees() throws Exception {
        // ceoAtMain's main screen is dropped: the employees sign up on the same device, so the CEO
        // logs in again afterwards and the screen that login opens is returned.
        ceoAtMain();
        employeeAsksToJoin("bob@acme.example", "Bob Kim", "Engineer");
        employeeAsksToJoin("cho@acme.example", "Cho Park", "Designer");
        MainActivityAdmin main = ceoLogsIn();
        ceoAcceptsFirstRequest(main);
        ceoAcceptsFirstRequest(main);
        return main;
    }

    @Test
    public void ceoGrantsTheOfficeWifiToEmployees() throws Exception {
        MainActivityAdmin main = companyWithTwoEmployees();
        // The device is set to the registered Office network, so the screen shows it as registered
        // rather than offering to register it.
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        Fragment wifi = menu(main, R.id.slidemenu_iv_wifi);
        assertEquals(View.VISIBLE, shown(wifi, R.id.wifiregistration_btn_registeredwifi));
        ListView list = wifi.getView().findViewById(R.id.wifiregistration_lst_list);
        row(list, 0).findViewById(R.id.listitemwifiregistration_rel_main).performClick();
        Fragment name = top(main);
        ListView staff = name.getView().findViewById(R.id.aliceinclist_lst_listitemselection);
        // Both accepted employees are listed, Bob Kim first and Cho Park, the Designer, second.
        assertEquals(2, staff.getAdapter().getCount());
        assertEquals("Bob Kim", ((TextView) row(staff, 0).findViewById(R.id.employeename)).getText().toString());
        assertEquals("Designer", ((TextView) row(staff, 1).findViewById(R.id.jobtitle)).getText().toString());
        ((CheckBox) row(staff, 0).findViewById(R.id.cyvivex_chk_check)).setChecked(true);
        tap(name, R.id.aliceinclist_txt_done);
        settle();
        wifi = top(main);
        assertTrue(wifi instanceof WifiRegistration);
        list = wifi.getView().findViewById(R.id.wifiregistration_lst_list);
        // After Bob's tick on a new row and Done, the Office row's user count is 1, so the tick
        // reached the adapter's data.
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.wifiregistrationlistitem_txt_noofusers)).getText().toString());
        // the permission is kept, and a network someone may use can't be deleted
        row(list, 0).findViewById(R.id.listitemwifiregistration_rel_main).performClick();
        name = top(main);
        staff = name.getView().findViewById(R.id.aliceinclist_lst_listitemselection);
        assertTrue(((CheckBox) row(staff, 0).findViewById(R.id.cyvivex_chk_check)).isChecked());
        assertFalse(((CheckBox) row(staff, 1).findViewById(R.id.cyvivex_chk_check)).isChecked());
        tap(name, R.id.aliceinclist_txt_done);
        // With Bob still ticked, Done raises a dialog; its negative button, which deleted the
        // network in ceoManagesWifiNetworks, now brings the refusal alert because the network has
        // a user, and WifiName stays on top.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("Some employees already  assigned to this wifi. WIFI can not deleted.", lastAlert());
        assertEquals(name, top(main));
    }

    @Test
    public void ceoMovesAMemberToAnotherGroup() throws Exception {
        MainActivityAdmin main = companyWithTwoEmployees();
        Fragment groups = menu(main, R.id.slidemenu_iv_workhourholiday);
        tap(groups, R.id.workhour_holidaylist_rel_addgroup);
        settle();
        tap(groups, R.id.workhourholiday_tv_setmembersforeachgroup);
        Fragment members = top(main);
        ExpandableListView exp = members.getView().findViewById(R.id.setmembersforeachgroup_exp);
        assertEquals(1, exp.getExpandableListAdapter().getGroupCount());   // the groups that have members
        assertEquals(2, exp.getExpandableListAdapter().getChildrenCount(0));
        // The group must be expanded so that its first child sits at flat position 1, just after
        // the group header at 0; the child view is built new from the adapter.
        exp.expandGroup(0);
        exp.performItemClick(exp.getExpandableListAdapter().getChildView(0, 0, false, null, exp), 1, 0);
        Fragment popup = top(main);
        assertTrue(popup instanceof PopupAddMemberToGroup);
        ListView choice = popup.getView().findViewById(R.id.popupaddmembertogroup_list_groups);
        // The popup lists both groups; ticking the second, the new Group1, is enough: after
        // settling, WorkhourHoliday is back on top.
        assertEquals(2, choice.getAdapter().getCount());
        ((CheckBox) row(choice, 1).findViewById(R.id.listitemaddtogroups_chk)).setChecked(true);
        settle();
        groups = top(main);
        assertTrue(groups instanceof WorkhourHoliday);
        BasicGroupEdit edit = openGroup(main, groups, 1);
        settle();
        ListView list = edit.getView().findViewById(R.id.basicgroupedit_lst_List);
        // The moved member is now the new group's only member, and the basic group keeps the
        // other.
        assertEquals(1, list.getAdapter().getCount());
        tap(edit, R.id.basicgroupedit_iv_back);
        edit = openGroup(main, top(main), 0);
        settle();
        assertEquals(1, ((ListView) edit.getView().findViewById(R.id.basicgroupedit_lst_List)).getAdapter().getCount());
    }

    // ---- rules these jobs rest on ----

    @Test
    public void anUnfinishedRegistrationResumesPrefilledAndKeepsTheCompany() {
        companyDetails(Robolectric.buildActivity(CompanyInformation.class, signUpCeo()).setup().get());
        // the CEO leaves before registering the Wi-Fi, then logs in again
        Intent resume = ceoLogin();
        // Login resumes at CompanyInformation instead of the main screen, filled with the values
        // companyDetails sent.
        assertEquals(CompanyInformation.class.getName(), resume.getComponent().getClassName());
        CompanyInformation info = Robolectric.buildActivity(CompanyInformation.class, resume).setup().get();
        settle();
        assertEquals("Acme", ((TextView) info.findViewById(R.id.companyinfo_edt_companyname)).getText().toString());
        assertEquals("Ann Lee", ((TextView) info.findViewById(R.id.companyinfo_edt_ceo)).getText().toString());
        assertEquals("1 Main St", ((TextView) info.findViewById(R.id.companyinfo_edt_addressline1)).getText().toString());
        assertEquals("Software", ((TextView) info.findViewById(R.id.companyinfo_actv_typeofbusiness)).getText().toString());
        // Only the name changes; Next must update the existing company rather than add a second
        // one, which the single Wi-Fi row checks at the end.
        type(info, R.id.companyinfo_edt_companyname, "Acme Two");
        info.findViewById(R.id.companyinfo_btn_next).performClick();
        settle();
        // The Wi-Fi is set here because RegisterWifiChange reads it while registerWifi builds the
        // screen.
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        Activity hours = Robolectric.buildActivity(WorkhoursDays.class, registerWifi(shadowOf(info).getNextStartedActivity())).setup().get();
        settle();
        // Next with the default week finishes registration; the introduction screen is skipped,
        // and the CEO logs in directly.
        hours.findViewById(R.id.workhoursdays_btn_next).performClick();
        settle();
        MainActivityAdmin main = ceoLogsIn();
        // one company, renamed: its Wi-Fi and basic group came with it
        assertEquals("Acme Two", text(menu(main, R.id.slidemenu_iv_companyaccount), R.id.companyaccount_edt_companyname));
        ListView wifis = menu(main, R.id.slidemenu_iv_wifi).getView().findViewById(R.id.wifiregistration_lst_list);
        assertEquals(1, wifis.getAdapter().getCount());
    }

    @Test
    public void withoutWifiTheFallbackAddressIsSentAndTheDeviceShownUnconnected() {
        // No wifi() call comes first, so the device has the Wi-Fi state Robolectric starts each
        // test with, and RegisterWifiChange shows the fallback address.
        Intent toExplain = companyDetails(Robolectric.buildActivity(CompanyInformation.class, signUpCeo()).setup().get());
        Activity explain = Robolectric.buildActivity(RegisterWifi.class, toExplain).setup().get();
        explain.findViewById(R.id.registerwifichange_btn_next).performClick();
        Activity change = Robolectric.buildActivity(RegisterWifiChange.class, shadowOf(explain).getNextStartedActivity()).setup().get();
        assertEquals("00:00:00:00:00:00", ((TextView) change.findViewById(R.id.registerwifichange_tv_macaddressdetail)).getText().toString());
        // Registration goes on with that address and the default week all the way to the main
        // screen.
        change.findViewById(R.id.registerwifichange_btn_next).performClick();
        settle();
        Intent toHours = shadowOf(change).getNextStartedActivity();
        Activity hours = Robolectric.buildActivity(WorkhoursDays.class, toHours).setup().get();
        settle();
        hours.findViewById(R.id.workhoursdays_btn_next).performClick();
        settle();
        Activity intro = Robolectric.buildActivity(IntroduceOtherMainFunction.class, shadowOf(hours).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.introduceothermainfunction_tv_done).performClick();
        MainActivityAdmin main = Robolectric.buildActivity(MainActivityAdmin.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        settle();
        Fragment wifi = menu(main, R.id.slidemenu_iv_wifi);
        // On the Wi-Fi screen the unconnected device gets the unregisteredwifi text, and asking
        // for another network brings the settings alert.
        assertEquals("Your device is not connected to any wifi.",
                ((TextView) wifi.getView().findViewById(R.id.wifiregistration_btn_unregisteredwifi)).getText().toString());
        assertEquals(View.VISIBLE, shown(wifi, R.id.wifiregistration_btn_unregisteredwifi));
        tap(wifi, R.id.wifiregistration_txt_connectanotherwifi);
        assertEquals(main.getString(R.string.youneedtoconnectwifiinthewifisetting), lastAlert());
    }

    @Test
    public void dayTypesChosenOnFirstRunAreTheBasicGroupsWeek() {
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        Intent toHours = registerWifi(companyDetails(Robolectric.buildActivity(CompanyInformation.class, signUpCeo()).setup().get()));
        WorkhoursDays hours = Robolectric.buildActivity(WorkhoursDays.class, toHours).setup().get();
        settle();
        // Saturday's bar starts disabled, since it is not a working day until set as one.
        assertFalse(hours.findViewById(R.id.rangebarsat).isEnabled());
        // Each rel view selects a day and the button after it sets that day's type: Saturday a
        // full day, Wednesday a holiday, Thursday biweekly.
        hours.findViewById(R.id.relsat).performClick();
        hours.findViewById(R.id.fullday).performClick();
        hours.findViewById(R.id.relwed).performClick();
        hours.findViewById(R.id.holiday).performClick();
        hours.findViewById(R.id.relthu).performClick();
        hours.findViewById(R.id.biweekly).performClick();
        // Full day enables Saturday's bar and holiday disables Wednesday's on this screen before
        // anything is saved.
        assertTrue(hours.findViewById(R.id.rangebarsat).isEnabled());
        assertFalse(hours.findViewById(R.id.rangebarwed).isEnabled());
        hours.findViewById(R.id.workhoursdays_btn_next).performClick();
        settle();
        Activity intro = Robolectric.buildActivity(IntroduceOtherMainFunction.class, shadowOf(hours).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.introduceothermainfunction_tv_done).performClick();
        MainActivityAdmin main = Robolectric.buildActivity(MainActivityAdmin.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        settle();
        BasicGroupEdit basic = openGroup(main, menu(main, R.id.slidemenu_iv_workhourholiday), 0);
        settle();
        View v = basic.getView();
        RangeBar sat = v.findViewById(R.id.rangebarsat);
        assertTrue(sat.isEnabled());
        assertEquals(18, sat.getUpperIndex());
        assertEquals(36, sat.getLowerIndex());
        assertFalse(v.findViewById(R.id.rangebarwed).isEnabled());
        assertFalse(v.findViewById(R.id.rangebarsun).isEnabled());
        assertTrue(v.findViewById(R.id.rangebarthu).isEnabled());
    }

    @Test
    public void workHoursShowTheDefaultWeekAgainAfterTheCeoReturns() {
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        Intent toHours = registerWifi(companyDetails(Robolectric.buildActivity(CompanyInformation.class, signUpCeo()).setup().get()));
        // The ActivityController is kept so that the whole lifecycle can be driven on this same
        // instance, as restart() does through Instrumentation.
        ActivityController<WorkhoursDays> screen = Robolectric.buildActivity(WorkhoursDays.class, toHours).setup();
        WorkhoursDays hours = screen.get();
        settle();
        hours.findViewById(R.id.relwed).performClick();
        hours.findViewById(R.id.holiday).performClick();
        // the CEO leaves the app and comes back: the week is back to its defaults, Wednesday a full day as it is saved
        screen.pause().stop().restart().start().resume();
        settle();
        // The same hours object is read after resume, so the week shown again must be in the views
        // it already holds.
        RangeBar wed = hours.findViewById(R.id.rangebarwed);
        assertTrue(wed.isEnabled());
        assertEquals(18, wed.getUpperIndex());
        assertEquals(36, wed.getLowerIndex());
    }

    @Test
    public void aWifiPermissionTickedOfflineAndThenUntickedIsNotGranted() throws Exception {
        MainActivityAdmin main = companyWithTwoEmployees();
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        Fragment wifi = menu(main, R.id.slidemenu_iv_wifi);
        ListView list = wifi.getView().findViewById(R.id.wifiregistration_lst_list);
        row(list, 0).findViewById(R.id.listitemwifiregistration_rel_main).performClick();
        Fragment name = top(main);
        ListView staff = name.getView().findViewById(R.id.aliceinclist_lst_listitemselection);
        // Bob ticked and Done with the network off: nothing is sent
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline, while the Wi-Fi connection info
        // stays on Office.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((CheckBox) row(staff, 0).findViewById(R.id.cyvivex_chk_check)).setChecked(true);
        tap(name, R.id.aliceinclist_txt_done);
        // Done while offline only shows the yourinternetisunavailable toast and leaves WifiName
        // with its staff list in use.
        assertEquals(main.getString(R.string.yourinternetisunavailable), ShadowToast.getTextOfLatestToast());
        // back online: Bob unticked, Cho ticked, Done
        wifi("Office", "0a:1b:2c:3d:4e:5f");
        // wifi() sets the Wi-Fi network info again, and that info then becomes the active network.
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        ((CheckBox) row(staff, 0).findViewById(R.id.cyvivex_chk_check)).setChecked(false);
        ((CheckBox) row(staff, 1).findViewById(R.id.cyvivex_chk_check)).setChecked(true);
        // Bob is unticked before the second Done, so only Cho may be granted; Bob's offline tick
        // must be neither sent nor kept.
        tap(name, R.id.aliceinclist_txt_done);
        wifi = top(main);
        assertTrue(wifi instanceof WifiRegistration);
        list = wifi.getView().findViewById(R.id.wifiregistration_lst_list);
        row(list, 0).findViewById(R.id.listitemwifiregistration_rel_main).performClick();
        staff = top(main).getView().findViewById(R.id.aliceinclist_lst_listitemselection);
        assertFalse(((CheckBox) row(staff, 0).findViewById(R.id.cyvivex_chk_check)).isChecked());
        assertTrue(((CheckBox) row(staff, 1).findViewById(R.id.cyvivex_chk_check)).isChecked());
    }
}
