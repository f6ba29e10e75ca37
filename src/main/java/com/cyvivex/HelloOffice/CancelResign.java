/*
 * Shows one employee's personnel card so that their resignation can be cancelled. On each start it
 * reads the employee id from the fragment arguments, finds the views and sends a "GetAppRequest"
 * SOAP call. The reply fills the name, address, contact and job fields and loads the profile
 * image. The accept and reject buttons are hidden and only the cancel label is offered. Tapping it
 * sends "CancelResign", and a "true" reply leaves the screen and asks
 * PersonnelCardAccessPermission to fetch its data again. Both replies arrive through jsonResponse,
 * which picks its branch by the method name given when the call was made.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own click listener for the cancel label and as the SOAP callback, so the handler's
 * replies and that click both come back to methods of this class.
 */
public class CancelResign extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {

    BadgeButton btnBack;
    View view;
    SoapObject request = null;
    Bundle bundle;
    /**
     * Starts as the "EmployeeId" argument and is replaced by the id in the GetAppRequest reply, so
     * a later cancel sends whichever value was set last.
     */
    String strEmployeeId;
    ImageLoader imageLoader;
    CircleImageView ivProfileImage;
    TextView tvName, tvDesignation, tvAddress1, tvAddress2, tvAddressDetail, tvSocialSecurityNumber,
            tvSocialSecurityNumberDetail, tvCellPhone, tvCellPhoneNumberDetail, tvDeviceId, tvDeviceIdDetail, tvHomePhoneNumber, tvHomePhoneNumberDetail,
            tvCompanyName, tvCompanyNameDetail, tvJobTitle, tvJobTitleDetail, tvEntry, tvEntryDateDetail, tvHeader,
            tvCancel;
    Button btnAccept, btnReject;
    JSONObject jsonObject;
    /**
     * Rebuilt in every onStart, with its callback pointed at this fragment.
     */
    SOAPHandler handler;
    LinearLayout parentLayout;
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.personnelcardinfo, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The order matters: initComponents looks up every view and creates the handler, and the
        // next two steps use those fields, so running them earlier would throw a
        // NullPointerException. onStart runs each time the fragment becomes visible, so the
        // lookups and the GetAppRequest call repeat on each return.
        initComponents();
        prepareView();
        setActionListener();
    }

    private void initComponents() {
        parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
        btnBack = (BadgeButton) view.findViewById(R.id.menu);
        btnBack.setImageDrawable(getResources().getDrawable(R.drawable.backbutton));
        btnBack.hideBadge();
        handler = new SOAPHandler(getActivity());
        handler.setCallBack(this);
        tvCancel = (TextView) view.findViewById(R.id.personnelcardinfo_tv_cancel);
        // With no arguments strEmployeeId keeps its previous value, which is null on the first
        // start, and that value is still added to the request below.
        bundle = getArguments();
        if (bundle != null) {
            strEmployeeId = bundle.getString("EmployeeId");
        }

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(1000)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
        imageLoader = ImageLoader.getInstance();

        ivProfileImage = (CircleImageView) view.findViewById(R.id.personnelcardinfo_iv_profileimage);
        tvName = (TextView) view.findViewById(R.id.personnelcardinfo_tv_name);
        tvDesignation = (TextView) view.findViewById(R.id.personnelcardinfo_tv_staff);
        tvAddress1 = (TextView) view.findViewById(R.id.personnelcardinfo_tv_address1);
        tvAddress2 = (TextView) view.findViewById(R.id.personnelcardinfo_tv_address2);

        tvSocialSecurityNumber = (TextView) view.findViewById(R.id.personnelcardinfo_tv_socialsecuritynumber);
        tvSocialSecurityNumberDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_socialsecuritynumberdetail);

        tvCellPhone = (TextView) view.findViewById(R.id.personnelcardinfo_tv_cellphonenumber);
        tvCellPhoneNumberDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_cellphonenumberdetail);

        tvDeviceId = (TextView) view.findViewById(R.id.personnelcardinfo_tv_deviceid);
        tvDeviceIdDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_deviceiddetail);

        tvHomePhoneNumber = (TextView) view.findViewById(R.id.personnelcardinfo_tv_homephonenumber);
        tvHomePhoneNumberDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_homephonenumberdetail);

        tvCompanyName = (TextView) view.findViewById(R.id.personnelcardinfo_tv_companyname);
        tvCompanyNameDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_companynamedetail);

        tvJobTitle = (TextView) view.findViewById(R.id.personnelcardinfo_tv_jobtitle);
        tvJobTitleDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_jobtitledetail);

        tvEntry = (TextView) view.findViewById(R.id.personnelcardinfo_tv_entry);
        tvEntryDateDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_entrydate);
        btnAccept = (Button) view.findViewById(R.id.personnelcardinfo_btnaccept);
        btnReject = (Button) view.findViewById(R.id.personnelcardinfo_btnreject);

        // Sent as soon as the fields are ready. The tag "GetAppRequest" must match the string
        // tested in jsonResponse, or the reply is ignored.
        request = new SoapObject("", "tem:GetAppRequest");
        request.addProperty("tem:employeeId", strEmployeeId);
        handler.callWebservice(request, "GetAppRequest");

    }

    private void prepareView() {
        // The layout is the shared personnel card. Showing the cancel label and hiding accept and
        // reject leaves cancelling as the only action here.
        tvCancel.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnReject.setVisibility(View.GONE);
        final View expandTouchView = (View) btnBack.getParent();
        expandTouchView.post(new Runnable() {

            // Post in the parent's message queue to make sure
            // the parent lays out its children before we call getHitRect()
            @Override
            public void run() {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();
                // The hit rectangle for the back button
                btnBack.getHitRect(delegateArea);
                // Each edge moves out by 80 pixels in the parent's coordinates. A 40 by 40 button
                // at (100,100)-(140,140) gets a touch area of (20,20)-(220,220), which is 200 by
                // 200, and the parent forwards touches there to the button.
                delegateArea.top -= 80;
                delegateArea.left -= 80;
                delegateArea.bottom += 80;
                delegateArea.right += 80;
                // Extend the touch area of the back button beyond its bounds
                // on the top, bottom, left and right
                expandTouchView.setTouchDelegate(new TouchDelegate(delegateArea,
                        btnBack));
            }
        });
        getAllChildren(parentLayout);
    }

    private void setActionListener() {
        tvCancel.setOnClickListener(this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only this screen's back-stack entry.
                getFragmentManager().popBackStack();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Compared by reference; the cancel label is the only view given this listener.
        if (v == tvCancel) {
            request = new SoapObject("", "tem:CancelResign");
            request.addProperty("tem:employeeId", strEmployeeId);

            // The tag "CancelResign" selects the second branch of jsonResponse.
            handler.callWebservice(request, "CancelResign");
        }
    }

    @Override
    public void jsonResponse(JSONObject object, String method) {
        // A null reply is dropped with no message to the user.
        if (object != null) {
            if (method.equals("GetAppRequest")) {
                JSONObject request = new JSONObject();
                try {
                    // Walks envelope, body, response and result in turn. Any missing key throws
                    // JSONException, and because the fields below are set one by one, the fields
                    // set before the failure stay filled.
                    request = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetAppRequestResponse").getJSONObject
                            ("GetAppRequestResult");
                    if (request != null) {

                        tvName.setText(request.getString("EmployeeName"));
                        tvDesignation.setText(request.getString("JobTitle"));
                        // Address
                        String[] addArray = request.getString("Address").split(":");
                        if (addArray.length == 2) {
                            tvAddress1.setText(addArray[0]);
                            tvAddress2.setText(addArray[1]);
                        } else {
                            tvAddress1.setText(addArray[0]);
                        }

                        tvSocialSecurityNumberDetail.setText(request.getString("SSN"));
                        tvCellPhoneNumberDetail.setText(request.getString("CellNo"));
                        tvDeviceIdDetail.setText(request.getString("DeviceId"));
                        tvHomePhoneNumberDetail.setText(request.getString("EmergencyNo"));
                        tvCompanyNameDetail.setText(request.getString("CompanyName"));
                        tvJobTitleDetail.setText(request.getString("JobTitle"));
                        tvEntryDateDetail.setText(request.getString("EntryDate"));

                        imageLoader.displayImage("http://profile-images.example"
                                + request.getString("Image").toString(), ivProfileImage);
                        // Taking the id from the reply means the cancel request uses the server's
                        // id, even if the argument differed.
                        strEmployeeId = request.getString("EmployeeId");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("CancelResign")) {
                try {
                    String strResponse = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject
                            ("CancelResignResponse").getString("CancelResignResult");
                    // The match is exact and case-sensitive, so "True" counts as a failure.
                    if (strResponse.equals("true")) {
                        // The two pops remove this entry and the one beneath it. The static call
                        // then refreshes the data PersonnelCardAccessPermission shows.
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        PersonnelCardAccessPermission.callWSForGetRequest();
                    } else {
                        showAlert("Resignation is not cancelled");
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Shows a dialog whose only button, OK, dismisses it without any other effect.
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
}
