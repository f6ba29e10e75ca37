/*
 * Provides a screen where the user types a new password twice and sends it to a SOAP web service.
 * Typing in either field reveals a Done label. Tapping Done validates the input, builds the
 * request and sends it through SOAPHandler. The handler routes the reply back to jsonResponse,
 * which reads the result and, based on the stored role and the "operation" argument, either shows
 * a confirmation or navigates through the fragment back stack. Each onStart looks up the views
 * first, then widens the back button's touch area, then attaches the listeners.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as the SOAPHandler callback and as the click listener for the back button. Its fields are
 * shared by setup, the listeners and the response handler.
 */
public class ChangePassword extends SmartFragment implements SOAPHandler.WebserviceResponse, View.OnClickListener {
    private ImageView backbutton;
    View view;
    LinearLayout parentLayout;
    TextView tvDone;
    EditText edtNewPassword, edtReenterPassword;
    SoapObject request = null;
    String strNewPassword, strReenterPassword;
    SOAPHandler handler;
    /**
     * Starts false and is set only by the text watchers, so the Done label is made visible at most
     * once per instance.
     */
    boolean isVisible = false;
    /**
     * The fragment arguments, which may be null. They supply the email for the request and the
     * "operation" value checked when the reply arrives.
     */
    Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because initComponents later finds every child view through this reference.
        view = inflater.inflate(R.layout.changepassword, container, false);
        return view;
    }

    @Override
    public void onStart() {
        // The order matters: initComponents assigns the fields that prepareView and
        // setActionListener then dereference.
        super.onStart();
        initComponents();
        prepareView();
        setActionListener();
    }

    private void initComponents() {
        bundle = getArguments();
        handler = new SOAPHandler(getActivity());
        // Registering this fragment makes replies arrive in jsonResponse.
        handler.setCallBack(this);
        parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
        tvDone = (TextView) view.findViewById(R.id.changepassword_tv_done);
        edtNewPassword = (EditText) view.findViewById(R.id.changepassword_edt_newpassword);
        edtReenterPassword = (EditText) view.findViewById(R.id.changepassword_edt_reenterpassword);
        backbutton = (ImageView) view.findViewById(R.id.backbutton);
    }

    private void prepareView() {

        // The touch delegate is installed on the button's parent, since a delegate catches touches
        // inside its host's bounds and forwards them.
        final View expandTouchView = (View) backbutton.getParent();
        expandTouchView.post(new Runnable() {

            // Post in the parent's message queue to make sure
            // the parent lays out its children before we call getHitRect()
            @Override
            public void run() {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();
                // The hit rectangle for the back button
                backbutton.getHitRect(delegateArea);
                // Widens the hit rectangle by 80 pixels on every side. For example, a 48x48 button
                // at (10,10)-(58,58) in parent coordinates becomes (-70,-70)-(138,138), a
                // 208-pixel square.
                delegateArea.top -= 80;
                delegateArea.left -= 80;
                delegateArea.bottom += 80;
                delegateArea.right += 80;
                // Extend the touch area of the back button beyond its bounds
                // on the top, bottom, left and right
                expandTouchView.setTouchDelegate(new TouchDelegate(delegateArea,
                        backbutton));
            }
        });
        getAllChildren(parentLayout);
    }

    private void setActionListener() {
        edtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                // Both watchers share isVisible, so the first change in either field shows Done
                // and later changes do nothing.
                if (!isVisible) {
                    tvDone.setVisibility(View.VISIBLE);
                    isVisible = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtReenterPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                if (!isVisible) {
                    tvDone.setVisibility(View.VISIBLE);
                    isVisible = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so whitespace-only input counts as empty and the
                // trimmed password is what gets sent.
                strNewPassword = edtNewPassword.getText().toString().trim();
                strReenterPassword = edtReenterPassword.getText().toString().trim();
                // The checks run in order and only the first failure is shown. For example, "abc"
                // with an empty second field shows the re-enter message, not the mismatch message.
                if (strNewPassword.equals("")) {
                    showAlert(getString(R.string.entervalidnewpassword));
                } else if (strReenterPassword.equals("")) {
                    showAlert(getString(R.string.entervalidreenteredpassword));
                } else if (!strNewPassword.equals(strReenterPassword)) {
                    showAlert(getString(R.string.passwordsdonotmatch));
                } else {
                    //call WS for changepassword
                    request = new SoapObject("", "tem:ChangePassword");

                    // An "email" argument takes precedence; without one, the stored employee email
                    // is used.
                    if(bundle != null && bundle.containsKey("email")){
                        request.addProperty("tem:email", bundle.getString("email"));
                    }
                    else {
                        request.addProperty("tem:email", DataAccessManager.getEmployeeEmail(getActivity()));
                    }
                    request.addProperty("tem:password", strNewPassword);
                    // The "ChangePassword" tag is what jsonResponse compares to route this reply.
                    handler.callWebservice(request, "ChangePassword");

                }
            }
        });
        backbutton.setOnClickListener(this);
    }

    /**
     * Shows a single OK button that only dismisses the dialog. It is used for validation errors
     * and for a failed result.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void jsonResponse(JSONObject object, String method) {
        // A null reply is ignored, and the user sees no message.
        if (object != null) {
            if (method.equals("ChangePassword")) {

                try {
                    // Walks soap:Envelope, then soap:Body, then ChangePasswordResponse, then
                    // ChangePasswordResult. A missing key throws JSONException, which is only
                    // logged below.
                    String stringResult = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                            .getJSONObject("ChangePasswordResponse").getString("ChangePasswordResult");
                    // The match ignores case, so "True" also counts as success; any other value
                    // shows the failure alert.
                    if (stringResult.equalsIgnoreCase("true")) {
                        // The role string stored by DataAccessManager picks the exit path. For
                        // roles other than "CEO" or "EMPLOYEE", success leaves the screen
                        // unchanged.
                        if (DataAccessManager.getIsEmployee(getActivity()).equals("CEO")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.alert_passwordchanged));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Pops the two most recent back-stack entries after the
                                    // confirmation is acknowledged.
                                    getFragmentManager().popBackStack();
                                    getFragmentManager().popBackStack();
                                }
                            });
                            builder.show();
                        } else if (DataAccessManager.getIsEmployee(getActivity()).equals("EMPLOYEE")) {
                            // For EMPLOYEE, an "operation" of "changepassword" (any case) opens
                            // Account, another operation pops two entries after confirmation, and
                            // missing arguments or a missing key pop three entries at once.
                            if(bundle!=null && bundle.containsKey("operation")) {
                                if (bundle.getString("operation").equalsIgnoreCase("changepassword")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(getString(R.string.alert_passwordchanged));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            //goto account screen
                                            DataAccessManager.setSPValueByKey(getActivity(), "ChangePasswordFlag", "1");
                                            getFragmentManager().beginTransaction().replace(R.id.content_frame, new Account()).addToBackStack(null).commit();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(getString(R.string.alert_passwordchanged));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            getFragmentManager().popBackStack();
                                            getFragmentManager().popBackStack();
                                        }
                                    });
                                    builder.show();
                                }
                            }else {
                                // No confirmation is shown on this path; the three pops happen
                                // immediately.
                                getFragmentManager().popBackStack();
                                getFragmentManager().popBackStack();
                                getFragmentManager().popBackStack();
                            }
                        } else if (DataAccessManager.getIsEmployee(getActivity()).equals("EMPLOYEE")) {
                            getFragmentManager().popBackStack();
                            getFragmentManager().popBackStack();
                        }

                    } else {
                        // A literal message rather than a string resource, shown through the same
                        // OK-only alert.
                        showAlert("Password not changed");
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints a stack trace, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener in the shown code. It pops a
        // single entry, unlike the success paths.
        if(view == backbutton){
            getFragmentManager().popBackStack();
        }
    }
}
