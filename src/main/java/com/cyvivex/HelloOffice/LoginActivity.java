/*
 * Handles sign-in. It starts GCM registration if needed, pre-fills the credentials saved for the
 * current role (CEO or employee), checks the input and sends a Login SOAP request. SOAPHandler
 * delivers the reply to jsonResponse. There, the LoginResult string array is read: entry 0 is the
 * employee id, entry 1 is a comma-separated validity flag, entry 2 is the company id, and entry 3
 * is an optional punch-in marker. On success the ids and credentials are stored and a BadgeCount
 * request is sent. Its reply stores four counters and their sum, then opens the admin or employee
 * main screen. The fields jsonArray and jsonObj carry the Login reply into the BadgeCount
 * handling, so a BadgeCount reply is only processed correctly after a Login reply in the same
 * instance.
 */
package com.cyvivex.HelloOffice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends SmartSuperActivity implements
        View.OnClickListener, SOAPHandler.WebserviceResponse {
    private ImageView backbutton;
    Button btnLogin;
    EditText edtEmail, edtPassword;

    /**
     * strArray is read only in the employee branch, because the CEO branch declares a local
     * variable of the same name; strValidUser is filled when the BadgeCount reply arrives.
     */
    String[] strArray, strValidUser;

    String strPositionArray;
    TextView tvHelloOffice, tvForgotPassword;
    SoapObject request = null;
    SOAPHandler handler;
    String deviceRegistrationId = "";
    FrameLayout parentLayout;
    String strEmail;
    String strPassword;
    /**
     * Holds the Login reply's string array and LoginResponse object until the BadgeCount reply is
     * processed.
     */
    JSONArray jsonArray;
    JSONObject jsonObj;
    Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        try {
            // checkDevice runs before anything else. register only starts registration, so the id
            // read in initComponents can still be "" on a first run, and that empty value is then
            // sent with Login.
            GCMRegistrar.checkDevice(this);
            if (GCMRegistrar.getRegistrationId(this).equals("")) {
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initComponents();
        prepareView();
        setActionListener();

    }

    private void initComponents() {

        handler = new SOAPHandler(this);
        handler.setCallBack(this);
        parentLayout = (FrameLayout) findViewById(R.id.content_frame);
        try {
            deviceRegistrationId = GCMRegistrar.getRegistrationId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backbutton = (ImageView) findViewById(R.id.backbutton);
        tvHelloOffice = (TextView) findViewById(R.id.login_tv_hellooffice);
        btnLogin = (Button) findViewById(R.id.login_btn_login);
        edtEmail = (EditText) findViewById(R.id.login_edt_email);
        edtPassword = (EditText) findViewById(R.id.login_edt_password);
        tvForgotPassword = (TextView) findViewById(R.id.login_tv_forgotpassword);
        // The role comparison ignores case. Any role other than CEO gets the employee credentials
        // pre-filled.
        if (DataAccessManager.getIsEmployee(this)
                .equalsIgnoreCase("CEO")) {
            edtEmail.setText(DataAccessManager
                    .getAdminLoginEmail(this));
            edtPassword.setText(DataAccessManager
                    .getAdminLoginPassword(this));
        } else {
            edtEmail.setText(DataAccessManager
                    .getEmployeeLoginEmail(this));
            edtPassword.setText(DataAccessManager
                    .getEmployeeLoginPassword(this));
        }

    }

    private void prepareView() {
        setTvFontVGARoundedBTRegular(tvHelloOffice);
        getAllChildren(parentLayout, null);
    }

    private void setActionListener() {
        backbutton.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            strEmail = edtEmail.getText().toString().trim();
            strPassword = edtPassword.getText().toString().trim();
            if (strEmail.equals("")) {
                showAlert(getString(R.string.entervalidemail));
            } else if (!checkEmail(strEmail)) {
                showAlert(getString(R.string.entervalidemail));
            } else if (strPassword.equals("")) {
                showAlert(getString(R.string.entervalidpassword));
            } else {
                login();

            }
        } else if (v == tvForgotPassword) {
            // add rather than replace, so the login form stays under the fragment. Both fields are
            // cleared so the saved credentials are no longer visible.
            Fragment fragment = new AuthorisationCode();
            bundle = new Bundle();
            bundle.putString("operation", "forgotpassword");
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment).addToBackStack(null).commit();
            edtEmail.setText("");
            edtPassword.setText("");
        } else if (v == backbutton) {
            finish();

        }
    }

    private void login() {
        request = new SoapObject("", "tem:Login");
        request.addProperty("tem:email", strEmail);
        // Joins the stored language and country with a hyphen; for example, "en" and "US" give
        // "en-US".
        request.addProperty("tem:cultureCode",
                DataAccessManager.getLocalisationLanguage(this) + "-"
                        + DataAccessManager.getLocalisationCountry(this));
        request.addProperty("tem:password", strPassword);
        request.addProperty("tem:deviceRegId", deviceRegistrationId);
        request.addProperty("tem:deviceName", "android");
        // Sends the stored role string, so the server sees the same value that later picks the CEO
        // or EMPLOYEE branch.
        request.addProperty("tem:userType",
                DataAccessManager.getIsEmployee(this));
        handler.callWebservice(request, "Login");

    }

    @Override
    public void jsonResponse(JSONObject jsonResponse, String methodName) {
        // Used only by the BadgeCount branch.
        Intent intentMainActivityEmployee = null;
        if (jsonResponse != null) {
            if (methodName.equals("Login")) {
                jsonArray = new JSONArray();
                jsonObj = new JSONObject();
                try {
                    jsonObj = jsonResponse.getJSONObject("soap:Envelope")
                            .getJSONObject("soap:Body")
                            .getJSONObject("LoginResponse");

                    // A reply without LoginResult is treated as invalid credentials, in the else
                    // branch at the end of this block.
                    if (jsonObj.has("LoginResult")) {
                        jsonArray = jsonObj.getJSONObject("LoginResult")
                                .getJSONArray("string");
                        if (DataAccessManager.getIsEmployee(this)
                                .equalsIgnoreCase("CEO")) {
                            // adminHaveEmployee and WorkingDayId are required for a CEO; if either
                            // is missing, getString throws and the rest of the handling is
                            // skipped.
                            DataAccessManager.saveHasEmployee(
                                    this,
                                    jsonResponse.getJSONObject("soap:Envelope")
                                            .getJSONObject("soap:Body")
                                            .getJSONObject("LoginResponse")
                                            .getString("adminHaveEmployee"));
                            DataAccessManager.saveWorkingDayId(
                                    this,
                                    jsonResponse.getJSONObject("soap:Envelope")
                                            .getJSONObject("soap:Body")
                                            .getJSONObject("LoginResponse")
                                            .getString("WorkingDayId"));

                            // The CEO branch splits entry 1 on commas. More than one part, for
                            // example "true,x", means company registration is incomplete, so
                            // CompanyInformation opens with no BadgeCount call. Exactly one part,
                            // for example "true" or "false", means a plain success or failure
                            // flag.
                            String[] strArray = jsonArray.get(1).toString()
                                    .split(",");

                            if (strArray.length > 1) {
                                DataAccessManager.saveEmployeeEmail(this,
                                        strEmail);
                                // Unlike the single-part branch below, this branch does not store
                                // the password.
                                DataAccessManager.saveAdminLoginEmail(this,
                                        strEmail);
                                DataAccessManager.saveCompanyId(this,
                                        jsonArray.getString(2));
                                DataAccessManager.saveEmployeeId(this,
                                        jsonArray.getString(0));
                                DataAccessManager.saveCompanyRegComplete(this,
                                        "false");
                                Intent intent = new Intent(this,
                                        CompanyInformation.class);
                                startActivity(intent);

                            } else if (strArray.length == 1) {
                                if (strArray[0].toString().equalsIgnoreCase(
                                        "true")) {
                                    DataAccessManager.saveEmployeeEmail(this,
                                            strEmail);
                                    DataAccessManager.saveAdminLoginEmail(this,
                                            strEmail);
                                    DataAccessManager.saveAdminLoginPassword(
                                            this, strPassword);
                                    DataAccessManager.saveCompanyId(this,
                                            jsonArray.getString(2));
                                    DataAccessManager.saveEmployeeId(this,
                                            jsonArray.getString(0));
                                    DataAccessManager.saveCompanyRegComplete(
                                            this, "true");
                                    // The CEO badge request sends the stored company id with
                                    // employee id "0".
                                    request = new SoapObject("",
                                            "tem:BadgeCount");
                                    request.addProperty("tem:companyId",
                                            DataAccessManager
                                                    .getCompanyId(this));
                                    request.addProperty("tem:employeeId", "0");
                                    handler.callWebservice(request,
                                            "BadgeCount");
                                } else {

                                    edtPassword.setText("");
                                    edtPassword.requestFocus();
                                    showAlert("Invalid Username/Password");

                                }
                            } else {
                                int length = strArray.length;

                            }
                        } else if (DataAccessManager.getIsEmployee(this)
                                .equalsIgnoreCase("EMPLOYEE")) {
                            // For an employee, a first part equal to "true" (ignoring case) counts
                            // as success. Only an entry 1 that is exactly "false" shows the alert;
                            // other values, such as "false,x", leave the screen unchanged.
                            strPositionArray = jsonArray.get(1).toString();
                            strArray = strPositionArray.split(",");
                            if (strArray[0].toString().equalsIgnoreCase("true")) {
                                DataAccessManager.saveEmployeeEmail(this,
                                        strEmail);
                                DataAccessManager.saveEmployeeLoginEmail(this,
                                        strEmail);
                                DataAccessManager.saveEmployeeLoginPassword(
                                        this, strPassword);
                                DataAccessManager.saveCompanyId(this,
                                        jsonArray.getString(2));
                                DataAccessManager.saveEmployeeId(this,
                                        jsonArray.getString(0));
                                // The employee badge request sends company id "0" with the stored
                                // employee id, which is the reverse of the CEO request.
                                request = new SoapObject("", "tem:BadgeCount");
                                request.addProperty("tem:companyId", "0");
                                request.addProperty("tem:employeeId",
                                        DataAccessManager.getEmployeeId(this));
                                handler.callWebservice(request, "BadgeCount");
                            } else if (jsonArray.get(1).toString()
                                    .equalsIgnoreCase("false")) {

                                edtPassword.setText("");
                                edtPassword.requestFocus();
                                showAlert("Invalid Username/Password");
                            }

                        }
                        // This runs for both roles whenever a fourth entry exists, even after a
                        // rejected password. Only "PunchIn=True" (ignoring case) sets the
                        // attendance flag to "true"; any other value sets it to "false".
                        if (jsonArray.length() > 3) {
                            System.out
                                    .println("Punch in" + jsonArray.getString(3));
                            if (jsonArray.getString(3)
                                    .equalsIgnoreCase("PunchIn=True")) {
                                DataAccessManager.saveCheckAttendanceFlag(
                                        getApplicationContext(), "true");
                            } else {
                                DataAccessManager.saveCheckAttendanceFlag(
                                        getApplicationContext(), "false");
                            }
                        }
                    } else {

                        edtPassword.setText("");
                        edtPassword.requestFocus();
                        showAlert("Invalid Username/Password");
                    }

                } catch (JSONException e) {
                    // Parse failures are only logged, so no alert appears and the form stays as it
                    // was.
                    e.printStackTrace();
                }
            } else if (methodName.equalsIgnoreCase("BadgeCount")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = jsonResponse.getJSONObject("soap:Envelope")
                            .getJSONObject("soap:Body")
                            .getJSONObject("BadgeCountResponse");

                    // Any missing counter is stored as "0", so all four values exist before they
                    // are summed.
                    if (jsonObject.has("VacationCount")) {
                        DataAccessManager.saveVacationCount(this,
                                jsonObject.getString("VacationCount"));
                    } else {
                        DataAccessManager.saveVacationCount(this, "0");
                    }
                    if (jsonObject.has("OutsideWorkCount")) {
                        DataAccessManager.saveOutsideWorkCount(this,
                                jsonObject.getString("OutsideWorkCount"));
                    } else {
                        DataAccessManager.saveOutsideWorkCount(this, "0");
                    }
                    if (jsonObject.has("PendingRequestCount")) {
                        DataAccessManager.savePendingRequestCount(this,
                                jsonObject.getString("PendingRequestCount"));
                    } else {
                        DataAccessManager.savePendingRequestCount(this, "0");
                    }
                    if (jsonObject.has("ServiceRecordCount")) {
                        DataAccessManager.saveServiceRecordCount(this,
                                jsonObject.getString("ServiceRecordCount"));
                    } else {
                        DataAccessManager.saveServiceRecordCount(this, "0");
                    }
                    // Stores the sum of the four counters; for example, 2, 0, 3 and 1 give 7. A
                    // non-numeric counter makes parseInt throw NumberFormatException, which the
                    // JSONException handler does not catch.
                    DataAccessManager.saveCount(
                            this,
                            Integer.parseInt(DataAccessManager
                                    .getVacationCount(this))
                                    + Integer.parseInt(DataAccessManager
                                    .getOutsideWorkCount(this))
                                    + Integer.parseInt(DataAccessManager
                                    .getPendingRequestCount(this))
                                    + Integer.parseInt(DataAccessManager
                                    .getServiceRecordCount(this)));

                    if (DataAccessManager.getIsEmployee(this).equalsIgnoreCase(
                            "CEO")) {
                        // The admin screen starts with no extras.
                        Intent intentCeo = new Intent(this,
                                MainActivityAdmin.class);
                        startActivity(intentCeo);
                    } else {
                        intentMainActivityEmployee = new Intent(this,
                                MainActivityEmployee.class);
                        // Reads entry 1 again from the Login array kept in the field. Without a
                        // comma, the whole value goes into slot 0.
                        strValidUser = new String[2];
                        if (jsonArray.getString(1).contains(",")) {
                            strValidUser = jsonArray.getString(1).split(",");
                        } else {
                            strValidUser[0] = jsonArray.getString(1);
                        }
                        // If the id is "0", the company is "0" or the flag is not "true", the user
                        // is not approved. Extras are added only when the id is nonzero and the
                        // company is "0": for example, id "12" with company "0" gives
                        // "unapproved". Id "0" starts the screen with no extras at all.
                        // hasEmployee comes from the stored LoginResponse object; if it is
                        // missing, a JSONException is thrown and the screen never starts.
                        if (jsonArray.getString(0).equalsIgnoreCase("0")
                                || jsonArray.getString(2).equalsIgnoreCase("0")
                                || !strValidUser[0].equalsIgnoreCase("true")) {
                            if (!jsonArray.getString(0).equalsIgnoreCase("0")
                                    && jsonArray.getString(2).equalsIgnoreCase(
                                    "0")) {
                                intentMainActivityEmployee.putExtra(
                                        "isapproved", "unapproved");
                                intentMainActivityEmployee.putExtra("class",
                                        "Login");
                                intentMainActivityEmployee.putExtra(
                                        "hasEmployee",
                                        jsonObj.getString("hasEmployee"));

                            }
                        } else {
                            intentMainActivityEmployee.putExtra("class",
                                    "Login");
                            intentMainActivityEmployee.putExtra("isapproved",
                                    "approved");
                            intentMainActivityEmployee.putExtra("hasEmployee",
                                    jsonObj.getString("hasEmployee"));

                        }
                        // LoginActivity is not finished, so Back from the employee screen returns
                        // here.
                        startActivity(intentMainActivityEmployee);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
