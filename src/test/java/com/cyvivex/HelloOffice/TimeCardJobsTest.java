/*
 * Robolectric tests that drive the time-card, ranking and push screens the way a user would. An
 * employee's check-in is accepted or refused depending on the Wi-Fi access point, the device ID
 * and whether today is a holiday, and the CEO's Today, Weekly, monthly and Ranking tabs then show
 * the result. Push intents go through the manifest's receiver into GCMIntentService, which posts
 * notifications and sets menu badges. Each test starts on a UTC clock, device ID "phone-1" and the
 * office Wi-Fi, and the zone is put back afterwards. The company, the employees' join requests and
 * their acceptance are all made through the screens, by a chain of helpers where each builds on
 * the one before.
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravinix.HelloOffice.GCMIntentService;
import com.bravinix.HelloOffice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Attendance and time cards and pushes with badge counts, through the screens. */
public class TimeCardJobsTest extends AppTestBase {

    /**
     * The access point every test starts connected to; because the company registration happens
     * while connected to it, a check-in is accepted on it and refused on any other BSSID.
     */
    static final String BSSID = "a4:2b:b0:11:22:33";
    /**
     * The JVM's default zone before setup; setDefault is global, so it must be restored or later
     * test classes would run in UTC too.
     */
    private TimeZone zone;

    @Before
    public void device() {
        // Saved before the override so that restoreZone puts back the real default and not UTC.
        zone = TimeZone.getDefault();
        // Dates formatted here with SimpleDateFormat and Calendar, and the app's HH:mm times, then
        // share one fixed zone whatever the host's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The device ID the employee is first seen with; the changed-device case switches to
        // "phone-2" and back.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        wifi("AcmeNet", BSSID);
    }

    @After
    public void restoreZone() {
        // Runs even when a test fails, so a failed test does not leak UTC into others.
        TimeZone.setDefault(zone);
    }

    @Test
    public void employeeChecksInForToday() throws Exception {
        // Returns the screen of Bob, the first name given, logged in as an employee.
        FragmentActivity employee = approvedEmployees("Bob Lee", "Cat Kim");
        assertTrue(content(employee) instanceof TimeCardEmployee);
        View today = tab(employee, "Today");
        View checkIn = today.findViewById(R.id.timecardtodayemployee_btn_checkattendance);
        assertEquals(View.VISIBLE, checkIn.getVisibility());
        // The label shows the SSID wrapped in double quotes.
        assertEquals("Connected wifi : \"AcmeNet\"", text(today, R.id.timecardtodayemployee_tv_buttontext));

        checkIn.performClick();
        // Lets the check-in request and its reply finish before the list is read.
        settle();
        // The check-in popup is hidden once attendance is recorded.
        assertEquals(View.GONE, today.findViewById(R.id.timecardtodayemployee_rel_popup).getVisibility());
        ListView list = (ListView) today.findViewById(R.id.timecardtodayadmin_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the logged-in employee and row 1 the colleague; getView with a null convertView
        // builds fresh rows from the adapter's data.
        View own = list.getAdapter().getView(0, null, list), other = list.getAdapter().getView(1, null, list);
        assertEquals("Bob Lee", text(own, R.id.listitemtimecardtoday_tv_name));
        // A recorded check-in shows as a zero-padded HH:mm time.
        assertTrue(text(own, R.id.listitemtimecardtoday_tv_status).matches("\\d\\d:\\d\\d"));
        assertEquals("Cat Kim", text(other, R.id.listitemtimecardtoday_tv_name));
        // An employee with no attendance yet shows "Prework".
        assertEquals("Prework", text(other, R.id.listitemtimecardtoday_tv_status));

        // Cat, second in the company's list, sees her own row first, with her own check-in offered
        today = tab(logIn("EMPLOYEE", "cat@acme.com", "secret2"), "Today");
        list = (ListView) today.findViewById(R.id.timecardtodayadmin_list);
        assertEquals("Cat Kim", text(list.getAdapter().getView(0, null, list), R.id.listitemtimecardtoday_tv_name));
        assertEquals("Bob Lee", text(list.getAdapter().getView(1, null, list), R.id.listitemtimecardtoday_tv_name));
        // Cat's list shows Bob's recorded time unchanged, so the check-in was stored and not only
        // kept on Bob's screen.
        assertEquals(text(own, R.id.listitemtimecardtoday_tv_status),
                text(list.getAdapter().getView(1, null, list), R.id.listitemtimecardtoday_tv_status));
        assertEquals(View.VISIBLE, today.findViewById(R.id.timecardtodayemployee_btn_checkattendance).getVisibility());
    }

    @Test
    public void checkInIsRefusedOffWifiOnABrokenOrAnotherWifiOnAChangedDeviceAndOnAHoliday() throws Exception {
        approvedEmployees("Bob Lee", "Cat Kim");

        // Connected but with no BSSID, the alert appears as soon as the Today tab opens.
        wifi("AcmeNet", null);
        View today = tab(logIn("EMPLOYEE", "bob@acme.com", "secret2"), "Today");
        assertEquals("Either you are not connected to wifi or your wifi is not properly connected.Please restart your wifi.", lastAlert());
        tap(today, R.id.timecardtodayemployee_btn_checkattendance);   // no BSSID: nothing is sent
        ListView list = (ListView) today.findViewById(R.id.timecardtodayadmin_list);
        // The status stays "Prework", which shows no attendance was recorded.
        assertEquals("Prework", text(list.getAdapter().getView(0, null, list), R.id.listitemtimecardtoday_tv_status));

        wifi("AcmeNet", "00:00:00:00:00:00");   // connected, but no access point known
        today = tab(logIn("EMPLOYEE", "bob@acme.com", "secret2"), "Today");
        tap(today, R.id.timecardtodayemployee_btn_checkattendance);
        assertEquals("Your wifi is not properly connected.Please restart your wifi.", lastAlert());

        wifi("AcmeNet", "0e:0e:0e:0e:0e:0e");   // a network the CEO did not register
        today = tab(logIn("EMPLOYEE", "bob@acme.com", "secret2"), "Today");
        tap(today, R.id.timecardtodayemployee_btn_checkattendance);
        assertEquals("You are not connected to the registered wifi", lastAlert());

        wifi("AcmeNet", BSSID);
        // A device ID other than the one Bob first used makes the app treat this as a changed
        // device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-2");
        FragmentActivity employee = logIn("EMPLOYEE", "bob@acme.com", "secret2");
        today = tab(employee, "Today");
        Button changed = (Button) today.findViewById(R.id.timecardtodayemployee_btn_outsidework);
        // On a changed device, check-in is hidden and the outside-work button is reused to request
        // the change.
        assertEquals(View.GONE, today.findViewById(R.id.timecardtodayemployee_btn_checkattendance).getVisibility());
        assertEquals(employee.getString(R.string.sendarequestforchengeddevice), changed.getText().toString());
        changed.performClick();
        assertEquals(employee.getString(R.string.yourdeviceischangedfrom), lastAlert());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(content(employee) instanceof PersonnelCardInfo);

        // Back to the original device, so the holiday case is not also refused for a changed
        // device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        FragmentActivity admin = logIn("CEO", "ceo@acme.com", "secret1");
        designateTodayAHoliday(admin);
        today = tab(logIn("EMPLOYEE", "bob@acme.com", "secret2"), "Today");
        changed = (Button) today.findViewById(R.id.timecardtodayemployee_btn_outsidework);
        assertEquals(employee.getString(R.string.holidaycantattend), changed.getText().toString());
        // On a holiday the button is relabeled and disabled, and check-in stays hidden.
        assertFalse(changed.isEnabled());
        assertEquals(View.GONE, today.findViewById(R.id.timecardtodayemployee_btn_checkattendance).getVisibility());
    }

    @Test
    public void checkInIsNotSentWithTheLastWifiOnceWifiIsTurnedOff() throws Exception {
        FragmentActivity employee = approvedEmployees("Bob Lee", "Cat Kim");
        View today = tab(employee, "Today");   // opened on the office Wi-Fi
        assertEquals("Connected wifi : \"AcmeNet\"", text(today, R.id.timecardtodayemployee_tv_buttontext));

        wifi("AcmeNet", null);   // Wi-Fi turned off, the screen still open
        tap(today, R.id.timecardtodayemployee_btn_checkattendance);
        // The tap sent nothing, even though the screen had shown the office Wi-Fi when it opened.
        assertEquals("Prework", text(row(today, R.id.timecardtodayadmin_list, 0), R.id.listitemtimecardtoday_tv_status));

        // opened again, the time card has no attendance and the app asks for the Wi-Fi
        TabHost host = (TabHost) content(employee).getView().findViewById(android.R.id.tabhost);
        // Switching to Weekly and back to Today makes the Today tab reload, which re-reads the
        // Wi-Fi state.
        host.getTabWidget().getChildAt(1).performClick();
        settle();
        host.getTabWidget().getChildAt(0).performClick();
        settle();
        assertEquals("Prework", text(row(tab(employee, "Today"), R.id.timecardtodayadmin_list, 0), R.id.listitemtimecardtoday_tv_status));
        assertEquals("Either you are not connected to wifi or your wifi is not properly connected.Please restart your wifi.", lastAlert());
    }

    @Test
    public void checkInIsOfferedForTodayAfterYesterdayWasShownAndTheTabChanged() throws Exception {
        FragmentActivity employee = approvedEmployees("Bob Lee", "Cat Kim");
        // Previous moves the Today tab to yesterday, where check-in is not offered.
        tap(tab(employee, "Today"), R.id.timecardtodayadmin_btn_previous);
        TabHost host = (TabHost) content(employee).getView().findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildAt(1).performClick();
        settle();
        host.getTabWidget().getChildAt(0).performClick();   // Today opens on today's date again
        settle();
        View today = tab(employee, "Today");
        // Format yyyy.MM.dd in the default zone, set to UTC in setup, matching the tab's date
        // label.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(today, R.id.timecardtodayadmin_tv_date));
        assertEquals(View.VISIBLE, today.findViewById(R.id.timecardtodayemployee_rel_popup).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.timecardtodayemployee_btn_checkattendance).getVisibility());
    }

    @Test
    public void ceoSeesTodayWeekMonthAndRanking() throws Exception {
        FragmentActivity employee = approvedEmployees("Bob Lee", "Cat Kim");
        tap(tab(employee, "Today"), R.id.timecardtodayemployee_btn_checkattendance);
        // Bob's HH:mm check-in time, reused below to find the same entry on each admin tab.
        String entry = text(row(tab(employee, "Today"), R.id.timecardtodayadmin_list, 0), R.id.listitemtimecardtoday_tv_status);
        FragmentActivity admin = logIn("CEO", "ceo@acme.com", "secret1");
        TimeCardAdmin cards = (TimeCardAdmin) content(admin);

        View today = tab(admin, "Today");
        assertEquals(2, ((ListView) today.findViewById(R.id.timecardtodayadmin_list)).getAdapter().getCount());
        assertEquals(entry, text(row(today, R.id.timecardtodayadmin_list, 0), R.id.listitemtimecardtoday_tv_status));
        assertEquals("Prework", text(row(today, R.id.timecardtodayadmin_list, 1), R.id.listitemtimecardtoday_tv_status));
        // Footer labels read like "1 employees"; the suffix is stripped and the number parsed.
        int normal = Integer.parseInt(text(today, R.id.timecardfooter_tv_normalcount).replace(" employees", ""));
        int other = Integer.parseInt(text(today, R.id.timecardfooter_tv_vacationcount).replace(" employees", ""));
        // Bob alone checked in, so exactly one of the on-time or late counts is 1, depending on
        // the clock.
        assertEquals(1, normal + other);   // on time or late, by the clock
        String date = text(today, R.id.timecardtodayadmin_tv_date);
        tap(today, R.id.timecardtodayadmin_btn_next);   // never beyond today
        assertEquals(date, text(today, R.id.timecardtodayadmin_tv_date));
        tap(today, R.id.timecardtodayadmin_btn_previous);
        // 86400000 ms is one day; under UTC there is no daylight saving, so this is always
        // yesterday's date.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 86400000L)),
                text(today, R.id.timecardtodayadmin_tv_date));
        assertEquals("Prework", text(row(today, R.id.timecardtodayadmin_list, 0), R.id.listitemtimecardtoday_tv_status));

        TabHost host = (TabHost) cards.getView().findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildAt(1).performClick();
        settle();
        // The column depends only on today's weekday, so it can be computed before the Weekly tab
        // is read.
        int column = todaysWeekColumn();
        View week = tab(admin, "Weekly");
        assertEquals(View.GONE, week.findViewById(R.id.timecardweeklyadmin_lin_nodata).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.timecardtodayadmin_lin_nodata).getVisibility());
        assertEquals(2, ((ListView) week.findViewById(R.id.timecardweekly_list)).getAdapter().getCount());
        assertEquals(entry, text(row(week, R.id.timecardweekly_list, 0), column));
        assertEquals("Prework", text(row(week, R.id.timecardweekly_list, 1), column));

        host.getTabWidget().getChildAt(2).performClick();
        settle();
        // The monthly tab's fragment is tagged "TimeCardMonthly", not "Monthly".
        GridView month = (GridView) tab(admin, "TimeCardMonthly").findViewById(R.id.calendar_gridview);
        View cell = todaysCell(month);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(cell, R.id.tv1));
        assertEquals(entry, text(cell, R.id.time));
        // After a restart the grid is rebuilt, and it must show the same entry time.
        restart(admin);   // the calendar keeps its time card
        month = (GridView) tab(admin, "TimeCardMonthly").findViewById(R.id.calendar_gridview);
        assertEquals(entry, text(todaysCell(month), R.id.time));

        host.getTabWidget().getChildAt(3).performClick();
        settle();
        View ranking = tab(admin, "Ranking");
        Calendar friday = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 counts days since Monday (Monday 2 gives 0, Sunday 1 gives 6), so
        // subtracting it reaches Monday and +4 reaches that Friday. For example, Wednesday (4)
        // gives 2, so the offset is -2 + 4 = +2; Sunday gives -6 + 4 = -2, the Friday just past.
        friday.add(Calendar.DATE, -((friday.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 4);
        for (int i = 0; i < 2; i++) {
            View row = row(ranking, R.id.timecardranking_list, i);
            // The profile image's badge carries the 1-based rank.
            assertEquals(String.valueOf(i + 1), badge(row.findViewById(R.id.listitemtimecardranking_iv_profileimage)));
            assertEquals(new SimpleDateFormat("MM/dd").format(friday.getTime()), text(row, R.id.holoCircularProgressBarFriDate));
        }
        // fewest minutes late from Monday to Friday first: Bob is late after 09:00, else he leads (by the day present
        // on a weekday, by the company's order at a weekend)
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Only Monday to Friday count toward lateness, so at a weekend nobody is late.
        boolean counted = weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
        // Comparing strings works because HH:mm is zero-padded; for example, "09:15" is greater
        // than "09:00".
        assertEquals(counted && entry.compareTo("09:00") > 0 ? "Cat Kim" : "Bob Lee",
                text(row(ranking, R.id.timecardranking_list, 0), R.id.listitemtimecardranking_tv_name));
    }

    @Test
    public void pushFetchesBadgeCountsForTheMenusAndNotifies() throws Exception {
        FragmentActivity admin = ceoRegistersCompany();
        View menuButton = content(admin).getView().findViewById(R.id.btnback);
        // No badge before any request exists.
        assertNull(badge(menuButton));
        View today = tab(admin, "Today");   // the time card of a company with no employee yet
        assertEquals(View.VISIBLE, today.findViewById(R.id.timecardtodayadmin_lin_nodata).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.timecardtodayadmin_lin_withdata).getVisibility());
        sendJoinRequest(email("Bob Lee"), "secret2", "Bob Lee", "Clerk", 3);   // on Bob's phone
        tap(Robolectric.buildActivity(IntroductionActivity.class).setup().get(), R.id.introduction_btn_ceo);   // the CEO's phone again

        // The push's "title:name" alert becomes a ticker with a space before the colon.
        Notification shown = push("New join request:Bob Lee", "EmployeeRequestNotification");
        assertEquals("New join request :Bob Lee", shown.tickerText.toString());
        assertEquals("New join request :Bob Lee", lastAlert());
        // Both the content's menu button and the slide menu's personnel-card entry count the one
        // waiting request.
        assertEquals("1", badge(menuButton));
        assertEquals("1", badge(admin.findViewById(R.id.slidemenu_btn_personnelcard)));
        // A join request does not touch the vacation entry's badge.
        assertNull(badge(admin.findViewById(R.id.slidemenu_btn_vacationoutsidework)));

        tap(admin, R.id.slidemenu_iv_timecard);   // the time card opened again tells of the waiting request
        // Reopening the time card alerts about the pending request and keeps the badge at 1.
        assertEquals("You have pending request.", lastAlert());
        assertEquals("1", badge(content(admin).getView().findViewById(R.id.btnback)));

        // the notification, tapped, opens the stored role's main screen on what the push tells of
        assertOpens(shown, MainActivityAdmin.class, PersonnelCardAccessPermission.class);
        // Switching the stored role to employee makes the next notification open the employee's
        // host.
        tap(Robolectric.buildActivity(IntroductionActivity.class).setup().get(), R.id.introduction_btn_employee);   // Bob's phone
        assertOpens(push("Vacation accepted:Ann Lee", "VacationOutsideWorkRequestEmployeeNotification"),
                MainActivityEmployee.class, VacationOutsideWork.class);
    }

    @Test
    public void twoPushesAtOnceEachNotifyWithTheirOwnTextAndScreen() throws Exception {
        ceoRegistersCompany();
        Context app = RuntimeEnvironment.getApplication();
        // An explicit class, so the service receives the intent directly without the manifest
        // receiver.
        Intent join = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
                .putExtra("alert", "New join request:Bob Lee").putExtra("flag", "EmployeeRequestNotification");
        // The copy keeps join's action and class; putExtra replaces its alert and flag.
        Intent vacation = new Intent(join).putExtra("alert", "Vacation request:Cat Kim")
                .putExtra("flag", "VacationOutsideWorkRequestAdminNotification");
        // both pushes reach the running service before the first one's BadgeCount reply is delivered
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, join).create();
        // Start ids 1 and 2 let the wait below tell when the service has stopped itself for both
        // pushes.
        service.startCommand(0, 1);
        service.withIntent(vacation).startCommand(0, 2);
        // Waits at most 300 × 10 ms = 3 s for the worker thread to handle both intents.
        for (int i = 0; i < 300 && shadowOf(service.get()).getStopSelfId() < 2; i++)   // it stops itself after each push
            Thread.sleep(10);
        // the first reply, then the second a few ms later: a notification's id is the clock's millisecond
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Without this gap both notifications could get the same millisecond id, and the second
        // would replace the first, leaving one where two are asserted.
        Thread.sleep(5);
        settle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).size());
        // Each notification opens the screen for its own push, so the two taps were not swapped or
        // merged.
        assertOpens(shown("New join request :Bob Lee"), MainActivityAdmin.class, PersonnelCardAccessPermission.class);
        assertOpens(shown("Vacation request :Cat Kim"), MainActivityAdmin.class, VacationOutsideWork.class);
    }

    /** The notification posted with this text. */
    private static Notification shown(String text) {
        // Looks a notification up by its ticker text, and fails the test rather than returning
        // null when none matches.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications())
            if (n.tickerText.toString().equals(text))
                return n;
        throw new AssertionError("no notification " + text);
    }

    /** A push with {@code alert} and {@code flag}, delivered as the manifest routes it; returns the notification it posts. */
    private Notification push(String alert, String flag) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package name is added as a category so queryBroadcastReceivers can resolve the
        // intent against the manifest's receiver filter.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("alert", alert).putExtra("flag", flag);
        // the push arrives at the receiver the manifest names for it (Robolectric delivers only to registered ones)
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(message, 0);
        // Exactly one receiver must match, so the routing is unambiguous.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, message);
        Intent push;
        // Services that were started earlier, such as registrations, are skipped until the
        // forwarded RECEIVE intent is reached.
        do   // the registrations the role screen asked for come first
            push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"com.google.android.c2dm.intent.RECEIVE".equals(push.getAction()));
        assertEquals(GCMIntentService.class.getName(), push.getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count before this push, so the loop below can wait for one more notification.
        int before = shadowOf(notifications).size();
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
        // Polls up to 3 s, and settle runs the main-looper work that the service's thread posts.
        for (int i = 0; i < 300 && shadowOf(notifications).size() == before; i++) {   // the service's own worker thread
            Thread.sleep(10);
            settle();
        }
        assertEquals(before + 1, shadowOf(notifications).size());
        for (Notification n : shadowOf(notifications).getAllNotifications())
            if (n.tickerText.toString().startsWith(alert.substring(0, alert.indexOf(':'))))
                return n;
        throw new AssertionError("no notification for " + alert);
    }

    /** Starts what the notification's tap sends; checks the host it opens and the screen in its content frame. */
    private static void assertOpens(Notification n, Class<?> host, Class<?> screen) {
        // The intent saved inside the notification's PendingIntent, which is what a tap would
        // send.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        // The activity is built from that intent and fully set up, so it reads the intent's extras
        // as on a real tap.
        FragmentActivity opened = (FragmentActivity) Robolectric.buildActivity(classOf(tapped), tapped).setup().get();
        settle();
        assertEquals(host, opened.getClass());
        assertEquals(screen, content(opened).getClass());
    }

    @Test
    public void employeeSeesOwnWeekAndMonthWithItsSummary() throws Exception {
        FragmentActivity employee = approvedEmployees("Bob Lee", "Cat Kim");
        tap(tab(employee, "Today"), R.id.timecardtodayemployee_btn_checkattendance);
        String entry = text(row(tab(employee, "Today"), R.id.timecardtodayadmin_list, 0), R.id.listitemtimecardtoday_tv_status);
        TabHost host = (TabHost) content(employee).getView().findViewById(android.R.id.tabhost);

        host.getTabWidget().getChildAt(1).performClick();
        settle();
        View week = tab(employee, "Weekly");
        assertEquals(2, ((ListView) week.findViewById(R.id.timecardweekly_list)).getAdapter().getCount());
        assertEquals(entry, text(row(week, R.id.timecardweekly_list, 0), todaysWeekColumn()));
        assertEquals("Prework", text(row(week, R.id.timecardweekly_list, 1), todaysWeekColumn()));

        host.getTabWidget().getChildAt(2).performClick();
        settle();
        View month = tab(employee, "TimeCardMonthly");
        View cell = todaysCell((GridView) month.findViewById(R.id.calendar_gridview));
        assertEquals(entry, text(cell, R.id.time));
        // A check-in after 09:00 counts as one lateness; zero-padded HH:mm makes the string
        // comparison valid.
        assertEquals(entry.compareTo("09:00") > 0 ? "1" : "0", text(month, R.id.calendar_view_tv_latenesscount));   // the day starts at 09:00
        // No absences or paid vacation days have been recorded for either employee.
        assertEquals("0", text(month, R.id.calendar_view_tv_countofabsence));
        assertEquals("0", text(month, R.id.calendar_view_tv_totaldaysofusedpaidvacationcount));
    }

    @Test
    public void employeeSeesTheRankingAndRefreshesIt() throws Exception {
        FragmentActivity employee = approvedEmployees("Bob Lee", "Cat Kim");
        tap(employee, R.id.slidemenuemployee_iv_ranking);
        RankingEmployee ranking = (RankingEmployee) content(employee);
        for (int refresh = 0; refresh < 2; refresh++) {   // a refresh replaces the rows, it adds none
            ListView list = (ListView) ranking.getView().findViewById(R.id.rankingemployee_list);
            assertEquals(2, list.getAdapter().getCount());
            for (int i = 0; i < 2; i++) {
                View row = list.getAdapter().getView(i, null, list);
                assertEquals(String.valueOf(i + 1), badge(row.findViewById(R.id.listitemtimecardranking_iv_profileimage)));
                assertEquals(i == 0 ? "Bob Lee" : "Cat Kim", text(row, R.id.listitemtimecardranking_tv_name));
            }
            tap(ranking.getView(), R.id.rankingemployee_btn_refresh);
        }
    }

    /** The weekly row's text for today's weekday. */
    static int todaysWeekColumn() {
        int[] weekdays = {R.id.listitemtimecardweekly_tv_sunday, R.id.listitemtimecardweekly_tv_monday, R.id.listitemtimecardweekly_tv_tuesday,
                R.id.listitemtimecardweekly_tv_wednesday, R.id.listitemtimecardweekly_tv_thursday, R.id.listitemtimecardweekly_tv_friday,
                R.id.listitemtimecardweekly_tv_saturday};
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
        // Sunday-first array.
        return weekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Position of today's date in a Sunday-first six-week month grid. */
    static int todaysCell() {
        // A clone, so setting day 1 does not change now.
        Calendar now = Calendar.getInstance(), first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The first's weekday minus SUNDAY gives 0 to 6 leading blank cells, to which the day of
        // the month minus 1 is added. For example, a month starting on Wednesday has 3 blanks, so
        // the 10th is at 3 + 9 = 12; the largest result is 6 + 30 = 36.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + now.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /** The count a badge button shows, or null while its badge is hidden. */
    static String badge(View button) {
        // Any view that is not a BadgeButton throws ClassCastException here.
        TextView badge = ((BadgeButton) button).badge;
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** Today's cell of a month grid (built by its adapter when the grid has not laid that row out). */
    static View todaysCell(GridView grid) {
        // getChildAt indexes only the children laid out so far, so this matches the position only
        // while the grid starts at its first row.
        View cell = grid.getChildAt(todaysCell());
        return cell != null ? cell : grid.getAdapter().getView(todaysCell(), null, grid);
    }

    /**
     * Builds the row afresh from the adapter's data, not the view shown on screen.
     */
    static View row(View screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Work hours & holiday -> holiday designation -> today's date -> Holiday -> Done. */
    static void designateTodayAHoliday(FragmentActivity admin) {
        // Opens the work hours & holiday screen from the CEO's slide menu.
        tap(admin, R.id.slidemenu_iv_workhourholiday);
        tap(content(admin).getView(), R.id.workhourholiday_tv_holiday);
        int position = todaysCell();
        GridView grid = (GridView) content(admin).getView().findViewById(R.id.calendar_gridview);
        // The position is passed as both position and id to the grid's click listener.
        grid.performItemClick(todaysCell(grid), position, position);
        settle();
        ((RadioButton) content(admin).getView().findViewById(R.id.workdayholidayselection_rbtn_holiday)).setChecked(true);
        tap(content(admin).getView(), R.id.workdayholidayselection_tv_done);
    }

    // ---- state left by the earlier jobs, made through their screens ----

    /** The CEO signs up with a PIN, registers the company and this Wi-Fi, works every day 09-18. */
    private FragmentActivity ceoRegistersCompany() throws Exception {
        // The company named Acme works every day, so any test date is a workday unless it is made
        // a holiday.
        return registerCompany(signUp("CEO", "ceo@acme.com", "secret1"),
                new Company().named("Acme", "Ann", "1 Road", null, "Trade").wifi(null, null).everyDay());
    }

    /**
     * After the CEO's registration, each employee asks to join from the personnel card; the CEO
     * accepts them and lets them all use the Wi-Fi. Ends with the first employee logged in.
     */
    private FragmentActivity approvedEmployees(String... names) throws Exception {
        // Needs at least one name, since names[0] is read below.
        FragmentActivity admin = acceptedEmployees(names);
        // Grants the Wi-Fi to as many employees as there are names.
        grantWifi(admin, names.length);
        // Every employee signs up with "secret2"; the CEO uses "secret1".
        return logIn("EMPLOYEE", email(names[0]), "secret2");
    }

    /** The company registered, the employees' join requests accepted; ends with the CEO logged in. */
    private FragmentActivity acceptedEmployees(String... names) throws Exception {
        ceoRegistersCompany();
        // Every request is sent as a "Clerk" with the same password and the same value 3.
        for (String name : names)
            sendJoinRequest(email(name), "secret2", name, "Clerk", 3);
        FragmentActivity admin = logIn("CEO", "ceo@acme.com", "secret1");
        tap(admin, R.id.slidemenu_btn_personnelcard);
        // Accepts whatever request is first, once per name, so all requests are accepted
        // regardless of their order.
        for (String name : names)
            acceptFirstRequest(admin);
        return admin;
    }

    static String email(String name) {
        return name.split(" ")[0].toLowerCase() + "@acme.com";
    }

    // ---- device and screen helpers ----

    /** The view of a time-card tab's fragment (tabs are added to the activity under their tag). */
    static View tab(FragmentActivity activity, String tag) {
        // An unknown tag finds no fragment and throws NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
