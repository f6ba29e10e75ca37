/*
 * A fragment that confirms an email address with a mailed PIN before joining, changing the email,
 * changing the password or resetting a forgotten password. The "operation" string in its arguments
 * picks the flag sent to the SOAP service and what happens after a good PIN. Send asks the service
 * to generate a PIN, OK submits email and PIN, and each reply comes back asynchronously to
 * jsonResponse keyed by method name. A good PIN may chain a further ChangeEmail call or replace
 * this fragment with another screen. onStart sets up views and listeners, and onPause clears the
 * stored flag that shows the opening dialog.
 */
package com.cyvivex.HelloOffice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AuthorisationCode extends SmartFragment implements View.OnClickListener,
        SOAPHandler.WebserviceResponse,
        View.OnFocusChangeListener{
    /**
     * Static, so it is shared by every instance; setCallback assigns it, and it is read only after
     * a successful join, to hand the confirmed email back before this fragment is popped.
     */
    public static SetEmail callback;

    TextView tvHeader;
    TextView tvAuthCodeDetail;
    TextView tvSendAuthCode;
    TextView tvGoto;
    TextView tvLink;
    EditText edtEmail;
    EditText edtPassword;

    android.widget.Button btnSend;
    android.widget.Button btnOk;
    private android.widget.Button backbutton;

    /**
     * Rebuilt for each outgoing call, so it always holds the most recently sent request.
     */
    SoapObject request = null;
    SOAPHandler handler;
    /**
     * Trimmed email captured on each Send or OK click; the GeneratePin reply splits it and the
     * ChangeEmail reply saves it, so both use the value from the latest click.
     */
    String strEmail;
    String strPin;
    /**
     * Fragment arguments; the "operation" key drives every branch in setup, clicks and replies.
     */
    Bundle bundle;

    View view;
    LinearLayout parentLayout;
    LinearLayout linEmail;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.authorisationcode, container, false);

        return view;
    }
    public void onStart() {
        super.onStart();

        // initComponents must run first, because prepareView and setActionListener use the view
        // fields it assigns.
        initComponents();
        prepareView();
        setActionListener();
    }

    public void onPause() {
        super.onPause();

        // Storing "false" means the explanatory dialog in initComponents appears only while the
        // stored value is still "true", not again after this fragment has paused.
        DataAccessManager.saveAuthCodeDialog(getActivity(), "false");
    }
    /**
     * Must be called before a join completes, since the join reply calls the callback.
     */
    public void setCallback(SetEmail callback1) {
        callback = callback1 ;
    }
    private void initComponents(){

        // Comparing from the literal side gives false rather than a NullPointerException when
        // nothing is stored yet.
        if("true".equals(DataAccessManager.getAuthCodeDialog(getActivity()))){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.ifyouwanttochangeyourpassword))) ;

            builder.setPositiveButton(MainActivityEmployee.getLocalisationText(getString(R.string.ok)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }


        // Registering this fragment as the callback routes every webservice reply to jsonResponse.
        handler = new SOAPHandler(getActivity());
        handler.setCallBack(this);

        parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
        linEmail = (LinearLayout) view.findViewById(R.id.authorisationcode_lin_email);
        backbutton = (android.widget.Button) view.findViewById(R.id.backbutton);
        edtEmail = (EditText) view.findViewById(R.id.authorisationcode_edt_email);
        edtPassword = (EditText) view.findViewById(R.id.authorisationcode_edt_password);
        btnSend = (android.widget.Button) view.findViewById(R.id.authorisationcode_btn_send);
        btnOk = (android.widget.Button) view.findViewById(R.id.authorisationcode_btn_ok);
        tvAuthCodeDetail = (TextView) view.findViewById(R.id.authorisationcode_tv_sendauthcodedetail);
        tvSendAuthCode = (TextView) view.findViewById(R.id.authorisationcode_tv_sendauthcode);
        tvHeader = (TextView) view.findViewById(R.id.authocode_tv_header);
        tvGoto = (TextView)view.findViewById(R.id.authorisationcode_tv_gotomailsite);
        tvLink = (TextView) view.findViewById(R.id.authorisationcode_tv_link);

        bundle = getArguments();

        // For changepassword the stored employee email is filled in and locked. Send is enabled
        // explicitly because on the first start the TextWatcher is not yet attached and so would
        // not react to setText.
        if(bundle!=null){
            if(bundle.getString("operation").equals("changeemail")){
                edtEmail.setHint(getString(R.string.fillinnewemail));

            }
            else if(bundle.getString("operation").equals("changepassword")){
                edtEmail.setText(DataAccessManager.getEmployeeEmail(getActivity()));
                btnSend.setEnabled(true);
                btnSend.setBackgroundResource(R.drawable.sendblue);
                edtEmail.setEnabled(false);
            }
        }
    }
    private void prepareView() {
        // Enlarges the back button's touch area through its parent. This runs in post() so the
        // layout has been measured; before that getHitRect would return an empty rectangle.
        final View expandTouchView = (View) backbutton.getParent();

        expandTouchView.post(new Runnable() {

            @Override
            public void run() {
                Rect r = new Rect();
                backbutton.getHitRect(r);

                // Pixels in parent coordinates; a button at (10,10)-(50,50) gets a hit area of
                // (-70,-70)-(130,130).
                r.top -= 80; // increase top hit area
                r.left -= 80; // increase left hit area
                r.bottom += 80; // increase bottom hit area
                r.right += 80; // increase right hit area

                expandTouchView.setTouchDelegate( new TouchDelegate( r , backbutton));
            }
        });
        // Both fields hide the soft keyboard when they lose focus, via onFocusChange.
        edtEmail.setOnFocusChangeListener(this);
        edtPassword.setOnFocusChangeListener(this);

        getAllChildren(parentLayout);

    }
    private void setActionListener() {
        btnSend.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        backbutton.setOnClickListener(this);
        tvLink.setOnClickListener(this);

        // Keeps Send in step with the email field. Whitespace-only text counts as empty, so "  "
        // leaves the button disabled and grey.
        edtEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtEmail.getText().toString().trim().equals("")){
                    btnSend.setEnabled(false);
                    btnSend.setBackgroundResource(R.drawable.sendgrey);
                }
                else {
                    btnSend.setEnabled(true);
                    btnSend.setBackgroundResource(R.drawable.sendblue);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Taps on the edit fields themselves are ignored here.
        if(v==edtEmail || v == edtPassword)
            return;
        // Checks run in order: an empty email, then the format check, and only then a GeneratePin
        // request. The flag is "true" only for join and "false" for the other three operations.
        // With no arguments or an unknown operation, nothing is sent.
        if(v==btnSend){
            strEmail = edtEmail.getText().toString().trim();
            if(strEmail.equals("")){
                showAlert(getString(R.string.enteremail));
            }
            else if(MainActivityAdmin.checkEmail(strEmail)==false){
                showAlert(getString(R.string.entervalidemail));
            }
            else{
                if(bundle!= null) {
                    if (bundle.getString("operation").equals("join")) {
                        request = new SoapObject("", "tem:GeneratePin");
                        request.addProperty("tem:email", strEmail);
                        request.addProperty("tem:flag", "true");
                        handler.callWebservice(request, "GeneratePin");
                    } else if (bundle.getString("operation").equals("changeemail")) {
                        request = new SoapObject("", "tem:GeneratePin");
                        request.addProperty("tem:email", strEmail);
                        request.addProperty("tem:flag", "false");
                        handler.callWebservice(request, "GeneratePin");
                    } else if (bundle.getString("operation").equals("changepassword")) {
                        request = new SoapObject("", "tem:GeneratePin");
                        request.addProperty("tem:email", strEmail);
                        request.addProperty("tem:flag", "false");
                        handler.callWebservice(request, "GeneratePin");
                    } else if (bundle.getString("operation").equals("forgotpassword")) {
                        request = new SoapObject("", "tem:GeneratePin");
                        request.addProperty("tem:email", strEmail);
                        request.addProperty("tem:flag", "false");
                        handler.callWebservice(request, "GeneratePin");
                    }
                }

            }
        }
        else if(v == btnOk){
            strEmail = edtEmail.getText().toString().trim();
            // The PIN is taken untrimmed, unlike the email, so surrounding spaces are sent as
            // typed.
            strPin = edtPassword.getText().toString();
            if(strEmail.equals("")){
                showAlert(getString(R.string.enteremail));
            }
            else if(MainActivityAdmin.checkEmail(strEmail)==false)
                showAlert(getString(R.string.entervalidemail));
            else if(strPin.equals("")){
                showAlert(getString(R.string.entervalidpin));
            }
            else{
                // Each operation sends JoinHelloOffice with email, PIN and the stored user type.
                // As with Send, the flag is "true" only for join.
                if(bundle!=null) {
                    if (bundle.getString("operation").equals("changepassword")) {

                        request = new SoapObject("", "tem:JoinHelloOffice");
                        request.addProperty("tem:email", strEmail);
                        request.addProperty("tem:pin", strPin);
                        request.addProperty("tem:userType",DataAccessManager.getIsEmployee(getActivity()));
                        request.addProperty("tem:flag","false");
                        handler.callWebservice(request, "JoinHelloOffice");




                    } else if (bundle.getString("operation").equals("join")) {

                        request = new SoapObject("", "tem:JoinHelloOffice");
                        request.addProperty("tem:email", strEmail);
                        request.addProperty("tem:pin", strPin);
                        request.addProperty("tem:userType",DataAccessManager.getIsEmployee(getActivity()));
                        request.addProperty("tem:flag","true");
                        handler.callWebservice(request, "JoinHelloOffice");

                    }
                    else if(bundle.getString("operation").equals("changeemail")){
                        request = new SoapObject("", "tem:JoinHelloOffice");
                        request.addProperty("tem:email", strEmail);
                        request.addProperty("tem:pin", strPin);
                        request.addProperty("tem:userType",DataAccessManager.getIsEmployee(getActivity()));
                        request.addProperty("tem:flag","false");
                        handler.callWebservice(request, "JoinHelloOffice");

                    }
                    else if(bundle.getString("operation").equals("forgotpassword")){
                        request = new SoapObject("", "tem:JoinHelloOffice");
                        request.addProperty("tem:email", strEmail);
                        request.addProperty("tem:pin", strPin);
                        request.addProperty("tem:userType",DataAccessManager.getIsEmployee(getActivity()));
                        request.addProperty("tem:flag","false");
                        handler.callWebservice(request, "JoinHelloOffice");
                    }
                }

            }
        }
        else if(v == backbutton){
            // Both shared-preference flags are reset to "0" before leaving, so the screen being
            // returned to does not see a pending change.
            DataAccessManager.setSPValueByKey(getActivity(), "ChangePasswordFlag", "0");
            DataAccessManager.setSPValueByKey(getActivity(), "ChangeEmailFlag", "0");
            getFragmentManager().popBackStack();
        }
        else if(v == tvLink){
            // Opens whatever the link text holds; the GeneratePin reply fills it with the mail
            // site for the user's domain.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tvLink.getText().toString().trim()));
            startActivity(browserIntent);
        }
    }
    @Override
    public void jsonResponse(JSONObject response,String method) {

        JSONObject jsonReturn;
        if(response!=null){
            if(method.equals("GeneratePin")){
                try {
                    jsonReturn = response.getJSONObject("soap:Envelope")
                            .getJSONObject("soap:Body").getJSONObject("GeneratePinResponse");
                    String result = jsonReturn.getString("GeneratePinResult");
                    // On "true" the user is told to check their mail, the PIN field gets focus and
                    // the webmail link is built and shown.
                    if(result.equals("true")){
                        showAlert(getString(R.string.checkemailforpin));
                        edtPassword.requestFocus();
                        tvLink.setEnabled(true);
                        String emailTo = strEmail.split("@")[1];
                        // Some mail domains are served by a webmail site under another domain
                        if(emailTo.equalsIgnoreCase("hanmail.net")){
                            emailTo = "daum.net";
                        }
                        else if(emailTo.equalsIgnoreCase("gmail.com")){
                            emailTo = "google.com";
                        }

                        tvLink.setText("http://mail."+emailTo);
                        // Underlines the link text.
                        tvLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        linEmail.setVisibility(View.VISIBLE);
                    }
                    else if(result.equals("false")) {
                        // Any result other than "true" or "false" shows no message.
                        showAlert(getString(R.string.emailalreadyexists));
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                }

            }
            else if(method.equals("JoinHelloOffice")){
                try{
                    jsonReturn = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                            .getJSONObject("JoinHelloOfficeResponse");
                    String result = jsonReturn.getString("JoinHelloOfficeResult");
                    // A good PIN leads on by operation. changepassword and forgotpassword open
                    // ChangePassword; forgotpassword also passes the email. join returns the email
                    // through the callback and pops back. changeemail chains a ChangeEmail
                    // request.
                    if(result.equals("true")){

                        if(bundle!=null) {
                            if (bundle.getString("operation").equals("changepassword")) {
                                Fragment fragment = new ChangePassword();
                                // This local bundle shadows the field, so the field keeps its
                                // original operation.
                                Bundle bundle = new Bundle();
                                bundle.putString("operation","changepassword");
                                fragment.setArguments(bundle);
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


                            } else if (bundle.getString("operation").equals("join")) {
                                callback.setEmailinEditText(edtEmail.getText().toString().trim());
                                getFragmentManager().popBackStack();
                            }
                            else if(bundle.getString("operation").equals("changeemail")){

                                request = new SoapObject("", "tem:ChangeEmail");
                                // The old email comes from storage and the new one from the field;
                                // storage is updated only once ChangeEmail succeeds.
                                request.addProperty("tem:oldEmail", DataAccessManager.getEmployeeEmail(getActivity()));
                                request.addProperty("tem:newEmail",edtEmail.getText().toString().trim());

                                // The user type is matched ignoring case. Any value other than the
                                // two listed sends no isAdmin property at all.
                                if(DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("CEO")){
                                    request.addProperty("tem:isAdmin",true);
                                }
                                else if(DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")){
                                    request.addProperty("tem:isAdmin",false);
                                }
                                handler.callWebservice(request, "ChangeEmail");

                            }
                            else if(bundle.getString("operation").equals("forgotpassword")){
                                Fragment fragment = new ChangePassword();
                                Bundle bundle = new Bundle();
                                bundle.putString("email",edtEmail.getText().toString());
                                bundle.putString("operation","forgotpassword");
                                fragment.setArguments(bundle);
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();

                            }
                        }

                    }
                    else{
                        // Every non-"true" result is treated as a wrong PIN.
                        showAlert(getResources().getString(R.string.wrongpin));
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            else if(method.equals("ChangeEmail")){

                try {
                    jsonReturn = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("ChangeEmailResponse");
                    String result = jsonReturn.getString("ChangeEmailResult");
                    if (result.equals("true")) {

                        // Saves the email from the latest click as the stored employee email, then
                        // opens the account screen that matches the user type.
                        DataAccessManager.saveEmployeeEmail(getActivity(), strEmail);
                        if(DataAccessManager.getIsEmployee(getActivity()).equals("CEO"))
                            getFragmentManager().beginTransaction().replace(R.id.content_frame, new CompanyAccountAdmin()).addToBackStack(null).commit();
                        else if(DataAccessManager.getIsEmployee(getActivity()).equals("EMPLOYEE")) {
                            // Set to "1" for the Account screen; the back button in this fragment
                            // resets it to "0".
                            DataAccessManager.setSPValueByKey(getActivity(), "ChangeEmailFlag", "1");
                            getFragmentManager().beginTransaction().replace(R.id.content_frame, new Account()).addToBackStack(null).commit();
                        }

                    }
                    else{
                        // The PIN field is cleared and focused so a new PIN can be typed straight
                        // away.
                        edtPassword.setText("");
                        edtPassword.requestFocus();
                        showAlert("Pin is not correct");
                    }
                }
                catch(Exception e) {

                }
            }
        }
    }

    public void showAlert(String msg){
        // Both the message and the OK label go through getLocalisationText before display, so
        // callers pass the base resource string.
        String messageAfterLocalisation = MainActivityEmployee.getLocalisationText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageAfterLocalisation);

        builder.setPositiveButton(MainActivityEmployee.getLocalisationText(getString(R.string.ok)),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    //region Key event
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus triggers the hide; gaining focus leaves the keyboard alone.
        if (!hasFocus)
            hideKeyboard(v);
    }
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the window token of the view that lost focus; flag 0 means no extra hide options.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    //endregion

    public static interface SetEmail{
        /**
         * Implemented by the screen that opened a join, which receives the confirmed email to show
         * in its own field.
         */
        public void setEmailinEditText(String email);
    }
}
