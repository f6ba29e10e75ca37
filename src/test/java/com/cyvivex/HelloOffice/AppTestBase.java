package com.cyvivex.HelloOffice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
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

import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import soapstub.SoapStubServer;

/**
 * Job tests run the app's screens against the SOAP stand-in (stubs/soapserver), started in-process on a free
 * loopback port, with SOAPHandler's service address pointed at it. AsyncTasks run their background work at once,
 * on the calling thread, so that {@link #settle()} delivers every SOAP reply in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {

    /**
     * Robolectric's own TabHost shadow looks the tab widget up in the Activity, which a fragment's TabHost is not
     * yet part of when it is set up in onCreateView; these shadows implement nothing, so Android's TabHost runs.
     */
    @Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected SoapStubServer.Running server;

    @Before
    public void startServer() throws Exception {
        server = SoapStubServer.start(0);
        SOAPHandler.serviceUrl = "http://127.0.0.1:" + server.port() + "/";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the main looper holds, including the replies of SOAP calls made meanwhile. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the earlier jobs, as a user drives their screens ----

    /** The role choice as the splash opens it; taps "CEO" or "EMPLOYEE" and returns the JoinActivity it opens. */
    static JoinActivity chooseRole(String role) {
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class)).setup().get();
        settle();
        tap(intro, role.equals("CEO") ? R.id.introduction_btn_ceo : R.id.introduction_btn_employee);
        return open(JoinActivity.class, intro);
    }

    /** Verifies {@code email} by PIN and joins with {@code password}; returns the JoinActivity after Join. */
    JoinActivity signUp(String role, String email, String password) {
        JoinActivity join = chooseRole(role);
        tap(join, R.id.join_edt_email);
        pinStep(join, email);
        assertEquals(email, text(join, R.id.join_edt_email));
        type(join, R.id.join_edt_password, password);
        type(join, R.id.join_edt_cnfpassword, password);
        tap(join, R.id.join_btn_join);
        return join;
    }

    /**
     * On an open AuthorisationCode: types {@code email} (unless the field is locked), taps Send, types the PIN the
     * stand-in mailed and taps OK.
     */
    void pinStep(Activity host, String email) {
        EditText field = host.findViewById(R.id.authorisationcode_edt_email);
        if (field.isEnabled())
            field.setText(email);
        tap(host, R.id.authorisationcode_btn_send);
        assertEquals(host.getString(R.string.checkemailforpin), lastAlert());
        type(host, R.id.authorisationcode_edt_password, server.pin(email));
        tap(host, R.id.authorisationcode_btn_ok);
    }

    /** The role choice, then Login on JoinActivity; returns the LoginActivity it opens. */
    static LoginActivity loginScreen(String role) {
        JoinActivity join = chooseRole(role);
        tap(join, R.id.join_btn_login);
        return open(LoginActivity.class, join);
    }

    /** The role choice, then Login (pre-filled by the last sign-up or login of that role) and the Login button. */
    static LoginActivity logIn(String role) {
        LoginActivity login = loginScreen(role);
        tap(login, R.id.login_btn_login);
        return login;
    }

    /** Login with the e-mail and password typed; returns the main screen of the role that Login opens. */
    static FragmentActivity logIn(String role, String email, String password) {
        LoginActivity login = loginScreen(role);
        type(login, R.id.login_edt_email, email);
        type(login, R.id.login_edt_password, password);
        tap(login, R.id.login_btn_login);
        Class<? extends FragmentActivity> main = role.equals("CEO") ? MainActivityAdmin.class : MainActivityEmployee.class;
        return open(main, login);
    }

    /** What a CEO types and where the device is while registering the company. */
    static class Company {
        String name = "Acme", ceo = "Ann Lee", address1 = "1 Main St", address2 = "Springfield", business = "Software";
        /** The Wi-Fi the device is put on before RegisterWifi, or null to keep the device's Wi-Fi as it is. */
        String ssid = "AcmeOffice", bssid = "aa:bb:cc:dd:ee:ff";
        /** Saturday and Sunday made full working days on WorkhoursDays. */
        boolean everyDay;

        Company named(String name, String ceo, String address1, String address2, String business) {
            this.name = name;
            this.ceo = ceo;
            this.address1 = address1;
            this.address2 = address2;
            this.business = business;
            return this;
        }

        Company wifi(String ssid, String bssid) {
            this.ssid = ssid;
            this.bssid = bssid;
            return this;
        }

        Company everyDay() {
            everyDay = true;
            return this;
        }
    }

    /** After a CEO's sign-up: company details, the office Wi-Fi, default work hours, to the admin main screen. */
    static MainActivityAdmin registerCompany(Activity join) {
        return registerCompany(join, new Company());
    }

    static MainActivityAdmin registerCompany(Activity join, Company c) {
        CompanyInformation info = open(CompanyInformation.class, join);
        type(info, R.id.companyinfo_edt_companyname, c.name);
        type(info, R.id.companyinfo_edt_ceo, c.ceo);
        type(info, R.id.companyinfo_edt_addressline1, c.address1);
        if (c.address2 != null)
            type(info, R.id.companyinfo_edt_addressline2, c.address2);
        type(info, R.id.companyinfo_actv_typeofbusiness, c.business);
        settle();
        tap(info, R.id.companyinfo_btn_next);
        if (c.bssid != null)
            wifi(c.ssid, c.bssid);
        RegisterWifi registerWifi = open(RegisterWifi.class, info);
        tap(registerWifi, R.id.registerwifichange_btn_next);
        RegisterWifiChange change = open(RegisterWifiChange.class, registerWifi);
        tap(change, R.id.registerwifichange_btn_next);
        WorkhoursDays hours = open(WorkhoursDays.class, change);
        if (c.everyDay)
            for (int day : new int[] {R.id.relsat, R.id.relsun}) {
                tap(hours, day);
                tap(hours, R.id.fullday);
            }
        tap(hours, R.id.workhoursdays_btn_next);
        IntroduceOtherMainFunction tour = open(IntroduceOtherMainFunction.class, hours);
        tap(tour, R.id.introduceothermainfunction_tv_done);
        return open(MainActivityAdmin.class, tour);
    }

    /**
     * An employee signs up, sends a complete personnel card to the first company listed (entry date at the given
     * cell of the calendar) and waits; returns the MainActivityEmployee showing MaskApprovalPending.
     */
    MainActivityEmployee sendJoinRequest(String email, String password, String name, String jobTitle, int entryCell) {
        MainActivityEmployee main = open(MainActivityEmployee.class, signUp("EMPLOYEE", email, password));
        View card = content(main).getView();
        fillCard(main, card, name, jobTitle);
        tap(card, R.id.personnelinfoemployee_tv_companyname);
        ExpandableListView companies = content(main).getView().findViewById(R.id.searchregisteredcompany_exp);
        companies.getExpandableListAdapter().getChildView(0, 0, true, null, companies)
                .findViewById(R.id.searchregisteredcompanychild_btn_ok).performClick();
        settle();
        tap(card, R.id.personnelinfoemployee_tv_entrydate);
        tapDay(content(main).getView(), entryCell);
        tap(content(main).getView(), R.id.selectentrydate_tv_done);
        tap(card, R.id.personnelcardinfoemployee_btn_sendrequest);
        assertTrue(content(main) instanceof MaskApprovalPending);
        return main;
    }

    /** On PersonnelCardInfoEmployee: a photo from the gallery and the card's fields. */
    static void fillCard(FragmentActivity main, View card, String name, String jobTitle) {
        pickPhoto(main, card);
        type(card, R.id.personnelinfoemployee_edt_name, name);
        type(card, R.id.personnelinfoemployee_edt_jobtitle, jobTitle);
        type(card, R.id.personnelinfoemployee_edt_address1, "2 Lane");
        type(card, R.id.personnelinfoemployee_edt_socialsecuritynumber, "123456");
        type(card, R.id.personnelinfoemployee_edt_cellphonenumber, "010-1");
        type(card, R.id.personnelinfoemployee_edt_homephonenumber, "02-1");
    }

    /**
     * On the CEO's open personnel-card screen: accepts the first pending request into the company's one group;
     * returns the name on its card.
     */
    static String acceptFirstRequest(FragmentActivity admin) {
        ListView pending = content(admin).getView().findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
        pending.performItemClick(pending.getAdapter().getView(0, null, pending), 0, 0);
        settle();
        String name = text(content(admin), R.id.personnelcardinfo_tv_name);
        tap(content(admin).getView(), R.id.personnelcardinfo_btnaccept);
        tap(content(admin).getView(), R.id.popupaddmembertogroup_btn_consideringyes);
        tap(content(admin).getView(), R.id.popupwouldyouliketoacceptthismember_btn_ok);
        return name;
    }

    /** On the CEO's main screen: lets the first {@code members} members use the first registered Wi-Fi. */
    static void grantWifi(FragmentActivity admin, int members) {
        menu(admin, R.id.slidemenu_iv_wifi);
        ListView wifis = content(admin).getView().findViewById(R.id.wifiregistration_lst_list);
        wifis.getAdapter().getView(0, null, wifis).findViewById(R.id.listitemwifiregistration_rel_main).performClick();
        settle();
        ListView staff = content(admin).getView().findViewById(R.id.aliceinclist_lst_listitemselection);
        for (int i = 0; i < members; i++)
            ((CheckBox) staff.getAdapter().getView(i, null, staff).findViewById(R.id.cyvivex_chk_check)).setChecked(true);
        tap(content(admin).getView(), R.id.aliceinclist_txt_done);
    }

    // ---- the device, as Robolectric gives it ----

    /** The device on the Wi-Fi {@code bssid} (null: no access point, Wi-Fi disconnected). */
    static void wifi(String ssid, String bssid) {
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (bssid != null) {
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(manager).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = bssid == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** Taps the photo of a personnel card and hands back a picture as the gallery would. */
    static void pickPhoto(FragmentActivity activity, View card) {
        card.findViewById(R.id.personnelinfoemployee_iv_selectimage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    // ---- a user's hands on the screen ----

    /** Builds the activity that {@code from} has just started, with the intent it sent, checking its class. */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** The user leaves the app and comes back to it: the activity stops and starts again. */
    static void restart(Activity a) {
        Instrumentation i = ReflectionHelpers.getField(a, "mInstrumentation");
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnRestart(a);
        i.callActivityOnStart(a);
        i.callActivityOnResume(a);
        settle();
    }

    /** Builds the activity that {@code from} has just started, whatever its class. */
    static Activity next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        Activity activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps an entry of the host's slide menu; returns the fragment it puts in the content frame. */
    static Fragment menu(FragmentActivity host, int entry) {
        tap(host, entry);
        settle();   // the new screen's first call is made as it resumes
        return content(host);
    }

    /** The fragment on top of the host's content frame. */
    static Fragment content(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The alert on screen last (progress dialogs aside), or null. */
    static AlertDialog alert() {
        AlertDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
                last = (AlertDialog) d;
        return last;
    }

    static String lastAlert() {
        AlertDialog d = alert();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps the alert's button (positive or neutral, whichever it has). */
    static void confirm() {
        AlertDialog d = alert();
        (d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE
                ? d.getButton(DialogInterface.BUTTON_POSITIVE) : d.getButton(DialogInterface.BUTTON_NEUTRAL)).performClick();
        settle();
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void type(Fragment f, int id, String text) {
        type(f.getView(), id, text);
    }

    static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    static void tap(Fragment f, int id) {
        tap(f.getView(), id);
    }

    static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    /** The text of a view in row {@code position} of a list, as its adapter makes the row. */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the day cell at the given grid position of the screen's calendar. */
    static void tapDay(View screen, int position) {
        settle();
        GridView grid = screen.findViewById(R.id.calendar_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }
}
