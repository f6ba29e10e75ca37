/*
 * Drives the app's sign-in flows under Robolectric by tapping and typing in the activities and the
 * fragments they host. Each test checks the last alert's text, the fragment now shown, any
 * activity started, and the values read back through DataAccessManager. The helper methods chain
 * these steps so that later tests start from a given screen: an employee's Account, a CEO's
 * CompanyAccountAdmin, or an employee whom the CEO has accepted. The JVM default Locale is saved
 * before each test and restored after it, because the label test changes it. Tests that later log
 * in use the shared PASSWORD.
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * Role choice with labels, e-mail verification by PIN, sign-up, agreements, login, forgotten
 * password, password and e-mail changes while logged in, the employee's Account. Each job is driven through the
 * screens the app opens; the helpers below are the user's way through them, reusable by later jobs.
 */
public class SignInJobsTest extends AppTestBase {

    /**
     * Has seven characters. The join form accepts it, but refuses "short" (5) and
     * "a-much-too-long" (15) with entervalidpassword, so an accepted length lies between those
     * two.
     */
    static final String PASSWORD = "secret1";

    private Locale locale;

    /**
     * Locale.setDefault changes the whole JVM. roleChoiceLoadsLabels sets Korean and then
     * Japanese, so the prior default is kept here.
     */
    @Before
    public void keepLocale() {
        locale = Locale.getDefault();
    }

    /**
     * Runs even when a test fails, so a changed Locale never carries into the next test.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    // ---- helpers: a user's way through the screens ----

    /** The password and e-mail changes start from the employee's Account: sign-up, login, Account from the slide menu. */
    MainActivityEmployee employeeAccount(String email) {
        // logIn takes only the role. The e-mail is the one just signed up, as the pre-filled login
        // field in loginRefusals shows, so the sign-up must come first.
        signUp("EMPLOYEE", email, PASSWORD);
        MainActivityEmployee main = open(MainActivityEmployee.class, logIn("EMPLOYEE"));
        tap(main, R.id.slidemenuemployee_iv_account);
        // Fails at once if the slide-menu tap did not put Account in the content area, before the
        // caller taps anything on it.
        assertTrue(content(main) instanceof Account);
        return main;
    }

    /** ... or from the CEO's CompanyAccountAdmin: sign-up, registration, login, the admin slide menu. */
    MainActivityAdmin companyAccount(String email) {
        // Registration is needed here. Without it, a CEO login goes to CompanyInformation, as
        // loginRefusals shows, and opening MainActivityAdmin would fail.
        registerCompany(signUp("CEO", email, PASSWORD));
        MainActivityAdmin admin = open(MainActivityAdmin.class, logIn("CEO"));
        tap(admin, R.id.slidemenu_iv_companyaccount);
        assertTrue(content(admin) instanceof CompanyAccountAdmin);
        return admin;
    }

    /** On ChangePassword: types the new password twice and taps Done. */
    static void newPassword(Activity host, String password) {
        // Both fields must hold the same text. An empty re-entry gives
        // entervalidreenteredpassword, and a different one gives passwordsdonotmatch.
        type(host, R.id.changepassword_edt_newpassword, password);
        type(host, R.id.changepassword_edt_reenterpassword, password);
        tap(host, R.id.changepassword_tv_done);
    }

    /**
     * For the employee's own Account view: the employee sends a complete personnel card to the one registered company and waits;
     * the CEO accepts the request into the basic group from the personnel-card screen.
     */
    void joinCompanyAndGetAccepted(String email, String name, String jobTitle) {
        sendJoinRequest(email, PASSWORD, name, jobTitle, 10);

        // The CEO must already be signed up and registered. employeeAccountShowsOwnCard does both
        // before calling this.
        LoginActivity login = logIn("CEO");
        MainActivityAdmin admin = open(MainActivityAdmin.class, login);
        // The pending count comes back as a String, while getCount on the next line is compared as
        // an int.
        assertEquals("1", DataAccessManager.getPendingRequestCount(admin));   // BadgeCount at login: one request
        assertEquals(1, DataAccessManager.getCount(admin));
        tap(admin, R.id.slidemenu_btn_personnelcard);
        // The counts above show exactly one request, so the first request is the employee's.
        acceptFirstRequest(admin);
    }

    // ---- jobs ----

    @Test
    public void roleChoiceLoadsLabels() {
        // With a Korean default, choosing a role loads the Korean labels. The login button and the
        // static getLocalisationText lookup both return Korean text.
        Locale.setDefault(Locale.KOREA);
        JoinActivity join = chooseRole("CEO");
        // The chosen role is stored as the same string that was passed in.
        assertEquals("CEO", DataAccessManager.getIsEmployee(join));
        assertEquals("로그인", text(join, R.id.join_btn_login));
        assertEquals("확인", MainActivityEmployee.getLocalisationText("OK"));

        Locale.setDefault(Locale.JAPAN);                       // the table is rewritten for the new culture
        join = chooseRole("EMPLOYEE");
        assertEquals("EMPLOYEE", DataAccessManager.getIsEmployee(join));
        assertEquals("ログイン", text(join, R.id.join_btn_login));
        assertEquals("Join", text(join, R.id.join_btn_join));   // no label for it: the English text stays
    }

    @Test
    public void emailVerifiedWithPin() {
        JoinActivity join = chooseRole("EMPLOYEE");
        // Tapping the e-mail field opens the AuthorisationCode fragment instead of letting the
        // user edit the address in place.
        tap(join, R.id.join_edt_email);
        assertTrue(content(join) instanceof AuthorisationCode);
        assertFalse(join.findViewById(R.id.authorisationcode_btn_send).isEnabled());   // until an e-mail is typed
        // Any text enables Send, but "kim@gmail" has no domain suffix. The alert below therefore
        // refuses it only when Send is tapped.
        type(join, R.id.authorisationcode_edt_email, "kim@gmail");
        assertTrue(join.findViewById(R.id.authorisationcode_btn_send).isEnabled());
        tap(join, R.id.authorisationcode_btn_send);
        assertEquals(join.getString(R.string.entervalidemail), lastAlert());

        type(join, R.id.authorisationcode_edt_email, "kim@gmail.com");
        tap(join, R.id.authorisationcode_btn_send);
        assertEquals(join.getString(R.string.checkemailforpin), lastAlert());
        // For this gmail.com address, the link shows the Gmail web address. Tapping it starts an
        // activity with that URL as its data.
        assertEquals("http://mail.google.com", text(join, R.id.authorisationcode_tv_link));
        tap(join, R.id.authorisationcode_tv_link);
        assertEquals("http://mail.google.com", shadowOf(join).getNextStartedActivity().getDataString());
        // OK with no PIN typed is refused before any PIN comparison.
        tap(join, R.id.authorisationcode_btn_ok);
        assertEquals(join.getString(R.string.entervalidpin), lastAlert());
        // Picks a PIN that must be wrong. It is "2222" if the real one is "1111", otherwise
        // "1111".
        type(join, R.id.authorisationcode_edt_password, server.pin("kim@gmail.com").equals("1111") ? "2222" : "1111");
        tap(join, R.id.authorisationcode_btn_ok);
        assertEquals(join.getString(R.string.wrongpin), lastAlert());

        // The right PIN closes the fragment and copies the verified address into the join form.
        type(join, R.id.authorisationcode_edt_password, server.pin("kim@gmail.com"));
        tap(join, R.id.authorisationcode_btn_ok);
        assertEquals(null, content(join));                     // the PIN screen is gone
        assertEquals("kim@gmail.com", text(join, R.id.join_edt_email));
    }

    @Test
    public void pinForAnEmailAlreadySignedUpIsRefused() {
        // The address is taken as an EMPLOYEE, yet the CEO role is refused too, so the existence
        // check spans both roles.
        signUp("EMPLOYEE", "kim@acme.com", PASSWORD);
        JoinActivity join = chooseRole("CEO");
        tap(join, R.id.join_edt_email);
        type(join, R.id.authorisationcode_edt_email, "kim@acme.com");
        tap(join, R.id.authorisationcode_btn_send);
        assertEquals(join.getString(R.string.emailalreadyexists), lastAlert());
    }

    @Test
    public void signUpAsCeoAndAsEmployee() {
        JoinActivity join = chooseRole("CEO");
        tap(join, R.id.join_edt_email);
        pinStep(join, "ann@acme.com");
        type(join, R.id.join_edt_password, PASSWORD);
        // Both passwords have a valid length, so this alert shows that the mismatch is caught on
        // its own.
        type(join, R.id.join_edt_cnfpassword, "secret2");
        tap(join, R.id.join_btn_join);
        assertEquals(join.getString(R.string.passwordsnotmatch), lastAlert());
        // The two fields match but have five characters, which is too short.
        type(join, R.id.join_edt_password, "short");
        type(join, R.id.join_edt_cnfpassword, "short");
        tap(join, R.id.join_btn_join);
        assertEquals(join.getString(R.string.entervalidpassword), lastAlert());
        type(join, R.id.join_edt_password, PASSWORD);
        type(join, R.id.join_edt_cnfpassword, PASSWORD);
        tap(join, R.id.join_btn_join);
        // A successful CEO join opens CompanyInformation and finishes JoinActivity.
        open(CompanyInformation.class, join);
        assertTrue(join.isFinishing());

        // An employee join goes straight to the main screen, shows the personnel-card form and
        // stores the login e-mail.
        join = signUp("EMPLOYEE", "kim@acme.com", PASSWORD);
        MainActivityEmployee main = open(MainActivityEmployee.class, join);
        assertTrue(content(main) instanceof PersonnelCardInfoEmployee);
        assertEquals("kim@acme.com", DataAccessManager.getEmployeeLoginEmail(main));
    }

    @Test
    public void joinChecksFieldsInOrder() {
        JoinActivity join = chooseRole("EMPLOYEE");
        // The checks run in order: e-mail, password, confirm password, then length. Each alert
        // names only the first field that fails.
        tap(join, R.id.join_btn_join);
        assertEquals(join.getString(R.string.entervalidemail), lastAlert());
        type(join, R.id.join_edt_email, "kim@acme.com");
        tap(join, R.id.join_btn_join);
        assertEquals(join.getString(R.string.entervalidpassword), lastAlert());
        type(join, R.id.join_edt_password, PASSWORD);
        tap(join, R.id.join_btn_join);
        assertEquals(join.getString(R.string.entervalidcnfpassword), lastAlert());
        // Fifteen matching characters are still refused, so the length rule has an upper bound as
        // well as a lower one.
        type(join, R.id.join_edt_password, "a-much-too-long");
        type(join, R.id.join_edt_cnfpassword, "a-much-too-long");
        tap(join, R.id.join_btn_join);
        assertEquals(join.getString(R.string.entervalidpassword), lastAlert());
    }

    @Test
    public void serviceAndPrivacyAgreements() {
        JoinActivity join = chooseRole("CEO");
        tap(join, R.id.join_tv_serviceagreement);
        ServiceAgreement service = open(ServiceAgreement.class, join);
        // Only checks that the terms text was loaded; its wording is not compared.
        assertTrue(text(service, R.id.terms_aggriment).length() > 50);
        tap(service, R.id.backbutton);
        assertTrue(service.isFinishing());

        tap(join, R.id.join_tv_privacyagreement);
        PrivacyAgreement privacy = open(PrivacyAgreement.class, join);
        privacy.onBackPressed();                               // the Back key is disabled here
        assertFalse(privacy.isFinishing());
        tap(privacy, R.id.backbutton);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void logInAsCeoAndAsEmployee() {
        registerCompany(signUp("CEO", "ann@acme.com", PASSWORD));
        MainActivityAdmin admin = open(MainActivityAdmin.class, logIn("CEO"));
        assertTrue(content(admin) instanceof TimeCardAdmin);
        assertEquals(0, DataAccessManager.getCount(admin));

        signUp("EMPLOYEE", "kim@acme.com", PASSWORD);
        MainActivityEmployee main = open(MainActivityEmployee.class, logIn("EMPLOYEE"));
        assertEquals("unapproved", main.getIntent().getStringExtra("isapproved"));   // no company has taken him yet
        assertTrue(content(main) instanceof PersonnelCardInfoEmployee);
    }

    @Test
    public void loginRefusals() {
        // Signs up and opens CompanyInformation but stops before registration, leaving the company
        // incomplete.
        open(CompanyInformation.class, signUp("CEO", "ann@acme.com", PASSWORD));
        JoinActivity join = chooseRole("CEO");
        tap(join, R.id.join_btn_login);
        LoginActivity login = open(LoginActivity.class, join);
        // The login form is pre-filled with the last signed-up address.
        assertEquals("ann@acme.com", text(login, R.id.login_edt_email));
        type(login, R.id.login_edt_email, "ann@acme");
        tap(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.entervalidemail), lastAlert());
        type(login, R.id.login_edt_email, "ann@acme.com");
        type(login, R.id.login_edt_password, "");
        tap(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.entervalidpassword), lastAlert());
        type(login, R.id.login_edt_password, "wrong12");
        tap(login, R.id.login_btn_login);
        // This alert is a literal string, not a resource. The password field is cleared and no
        // activity starts.
        assertEquals("Invalid Username/Password", lastAlert());
        assertEquals("", text(login, R.id.login_edt_password));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        type(login, R.id.login_edt_password, PASSWORD);        // company not registered yet: back to its details
        tap(login, R.id.login_btn_login);
        open(CompanyInformation.class, login);
        // The incomplete registration is stored as the string "false".
        assertEquals("false", DataAccessManager.getCompanyRegComplete(login));
    }

    @Test
    public void forgottenPasswordReset() {
        signUp("EMPLOYEE", "kim@acme.com", PASSWORD);
        JoinActivity join = chooseRole("EMPLOYEE");
        tap(join, R.id.join_btn_login);
        LoginActivity login = open(LoginActivity.class, join);
        tap(login, R.id.login_tv_forgotpassword);
        assertTrue(content(login) instanceof AuthorisationCode);
        // In the forgotten-password flow, a correct PIN leads to ChangePassword instead of
        // closing.
        pinStep(login, "kim@acme.com");
        assertTrue(content(login) instanceof ChangePassword);
        type(login, R.id.changepassword_edt_newpassword, "newpass1");
        tap(login, R.id.changepassword_tv_done);
        assertEquals(login.getString(R.string.entervalidreenteredpassword), lastAlert());
        type(login, R.id.changepassword_edt_reenterpassword, "newpass2");
        tap(login, R.id.changepassword_tv_done);
        assertEquals(login.getString(R.string.passwordsdonotmatch), lastAlert());
        type(login, R.id.changepassword_edt_reenterpassword, "newpass1");
        tap(login, R.id.changepassword_tv_done);
        assertEquals(login.getString(R.string.alert_passwordchanged), lastAlert());
        // Dismissing the alert removes the fragment.
        confirm();
        assertEquals(null, content(login));                    // back on the login form

        // The old password no longer opens after the reset.
        type(login, R.id.login_edt_email, "kim@acme.com");
        type(login, R.id.login_edt_password, PASSWORD);
        tap(login, R.id.login_btn_login);
        assertEquals("Invalid Username/Password", lastAlert());
        type(login, R.id.login_edt_password, "newpass1");
        tap(login, R.id.login_btn_login);
        open(MainActivityEmployee.class, login);
    }

    @Test
    public void resetForAnUnknownEmailIsRefused() {
        LoginActivity login = logIn("EMPLOYEE");                // nobody signed up: nothing pre-filled
        // With nothing pre-filled, logIn's attempt leaves the invalid e-mail alert showing.
        assertEquals(login.getString(R.string.entervalidemail), lastAlert());
        tap(login, R.id.login_tv_forgotpassword);
        // The PIN step accepts an unknown address. The refusal comes only when saving, and
        // ChangePassword stays on screen.
        pinStep(login, "nobody@acme.com");
        newPassword(login, "newpass1");
        assertEquals("Password not changed", lastAlert());
        assertTrue(content(login) instanceof ChangePassword);
    }

    @Test
    public void backFromThePinScreenLeavesNoChangeAlert() {
        MainActivityEmployee main = employeeAccount("kim@acme.com");
        tap(main, R.id.account_tv_changepassword);
        // Accepts the prompt that comes before the PIN screen.
        confirm();
        // The dialog count before going back; any new alert would raise it.
        int shown = ShadowDialog.getShownDialogs().size();
        content(main).getView().findViewById(R.id.backbutton).performClick();
        // Lets the pending main-looper work run before the content is checked.
        settle();
        assertTrue(content(main) instanceof Account);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());   // no "password changed" alert
        // The stored flag stays "0" when leaving without a change.
        assertEquals("0", DataAccessManager.getSPValueByKey(main, "ChangePasswordFlag"));
        // nor does the device's Back key, from the password change or the e-mail change
        for (int change : new int[]{R.id.account_tv_changepassword, R.id.account_tv_changeemail}) {
            // Each pass starts from Account, which the assertion at the end of the previous pass
            // confirms.
            tap(main, change);
            confirm();
            shown = ShadowDialog.getShownDialogs().size();
            main.onBackPressed();
            settle();
            assertTrue(content(main) instanceof Account);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void changePasswordWhileLoggedIn() {
        MainActivityEmployee main = employeeAccount("kim@acme.com");
        tap(main, R.id.account_tv_changepassword);
        // A confirmation prompt comes before the PIN screen.
        assertEquals(main.getString(R.string.ifyouwanttochangeyourpassword), lastAlert());
        confirm();
        EditText email = main.findViewById(R.id.authorisationcode_edt_email);
        assertEquals("kim@acme.com", email.getText().toString());
        // The address is pre-filled and disabled, so the PIN can only go to the logged-in e-mail.
        assertFalse(email.isEnabled());
        pinStep(main, "kim@acme.com");
        newPassword(main, "newpass1");
        assertEquals(main.getString(R.string.alert_passwordchanged), lastAlert());
        confirm();
        assertTrue(content(main) instanceof Account);
        // logIn tries the old PASSWORD, so the alert shows that it was replaced.
        LoginActivity login = logIn("EMPLOYEE");
        assertEquals("Invalid Username/Password", lastAlert());    // the old password no longer opens
        type(login, R.id.login_edt_password, "newpass1");
        tap(login, R.id.login_btn_login);
        open(MainActivityEmployee.class, login);

        // A second account in the same test, this time a CEO. The employee's state above stays in
        // place.
        MainActivityAdmin admin = companyAccount("ann@acme.com");
        tap(admin, R.id.companyaccount_tv_changepassword);
        confirm();
        pinStep(admin, "ann@acme.com");
        newPassword(admin, "newpass2");
        assertEquals(admin.getString(R.string.alert_passwordchanged), lastAlert());
        confirm();
        assertTrue(content(admin) instanceof CompanyAccountAdmin);
        login = logIn("CEO");
        type(login, R.id.login_edt_password, "newpass2");
        tap(login, R.id.login_btn_login);
        open(MainActivityAdmin.class, login);
    }

    @Test
    public void changeLoginEmail() {
        MainActivityEmployee main = employeeAccount("kim@acme.com");
        tap(main, R.id.account_tv_changeemail);
        assertEquals(main.getString(R.string.youaregonnainputnewemail), lastAlert());
        confirm();
        // Here the e-mail field is empty and shows a hint asking for the new address.
        assertEquals(main.getString(R.string.fillinnewemail),
                ((EditText) main.findViewById(R.id.authorisationcode_edt_email)).getHint().toString());
        // A correct PIN for the new address returns to Account, shows the alert and shows the new
        // e-mail.
        pinStep(main, "kim.lee@acme.com");
        assertTrue(content(main) instanceof Account);
        assertEquals(main.getString(R.string.alert_emailaddresschanged), lastAlert());
        assertEquals("kim.lee@acme.com", text(main, R.id.account_edt_email));
        LoginActivity login = logIn("EMPLOYEE");
        assertEquals("Invalid Username/Password", lastAlert());    // the old e-mail no longer opens
        // The new e-mail works with the unchanged password.
        type(login, R.id.login_edt_email, "kim.lee@acme.com");
        type(login, R.id.login_edt_password, PASSWORD);
        tap(login, R.id.login_btn_login);
        open(MainActivityEmployee.class, login);

        MainActivityAdmin admin = companyAccount("ann@acme.com");
        tap(admin, R.id.companyaccount_tv_changeemail);
        confirm();
        pinStep(admin, "kim.lee@acme.com");                     // taken by another account: refused
        assertEquals("Pin is not correct", lastAlert());
        // A free address is accepted, and the CEO's e-mail view shows it.
        pinStep(admin, "ann.lee@acme.com");
        assertTrue(content(admin) instanceof CompanyAccountAdmin);
        assertEquals("ann.lee@acme.com", text(admin, R.id.companyaccount_tv_email));
    }

    @Test
    public void employeeAccountShowsOwnCard() {
        registerCompany(signUp("CEO", "ann@acme.com", PASSWORD));
        // Registers the CEO first, because the employee's request goes to the one registered
        // company.
        joinCompanyAndGetAccepted("kim@acme.com", "Kim Lee", "Clerk");
        MainActivityEmployee main = open(MainActivityEmployee.class, logIn("EMPLOYEE"));
        // Once accepted, the employee lands on TimeCardEmployee instead of the personnel-card form
        // seen after a plain sign-up.
        assertTrue(content(main) instanceof TimeCardEmployee);
        tap(main, R.id.slidemenuemployee_iv_account);
        assertTrue(content(main) instanceof Account);
        assertEquals("Kim Lee", text(main, R.id.account_tv_name));
        assertEquals("Clerk", text(main, R.id.account_tv_designation));
        // The company name comes from the registration made at the start of this test.
        assertEquals("Acme", text(main, R.id.account_tv_company));
        assertEquals("kim@acme.com", text(main, R.id.account_edt_email));
    }
}
