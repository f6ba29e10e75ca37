/*
 * Shows an employee's approval-pending state and lets them cancel the request. onCreateView
 * inflates the layout and reads the "isUpdateCancel" argument. onStart then looks up the views,
 * refreshes the badge and header and wires listeners. The cancel button sends a RequestStatus SOAP
 * call, and jsonResponse acts on its boolean result. On "true" it replaces the content with a
 * personnel-card screen. On "false" it shows a dialog whose OK restarts MainActivityEmployee as an
 * approved login.
 */
package com.cyvivex.HelloOffice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MaskApprovalPending extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	BadgeButton btnMenu;
	Button btnApprovalPending, btnCancelRequest;
	SOAPHandler handler;
	RelativeLayout parentLayout;
	SoapObject request = null;
	RelativeLayout relMaskApprovalHeader;
	View view;
	/**
	 * Read from the "isUpdateCancel" argument; "true" shows the header and makes the cancel call
	 * send flage=false.
	 */
	String strIsUpdateCancel;
	Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.maskapprovalpending, container, false);
		bundle = getArguments();
		if (bundle != null && bundle.containsKey("isUpdateCancel")) {
			strIsUpdateCancel = bundle.getString("isUpdateCancel");
		}

		return view;
	}

	/**
	 * These steps run on every start, so the badge is refreshed from the stored count each time
	 * the fragment becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		btnMenu = (BadgeButton) view.findViewById(R.id.menu);
		parentLayout = (RelativeLayout) view.findViewById(R.id.parentlayout);

		int count = DataAccessManager.getCount(getActivity());
		// The badge shows the stored count as text (e.g. 6 → "6"); zero or less hides it.
		if (count > 0) {
			btnMenu.showBadge();
			btnMenu.setBadgeText(count + "");
		} else {
			btnMenu.hideBadge();
		}
		
		relMaskApprovalHeader = (RelativeLayout) view.findViewById(R.id.maskapproval_rel_header);

		handler = new SOAPHandler(getActivity());
		// The cancel flag is reset to "false" each time the view is set up; only a "true"
		// RequestStatus reply sets it back to "true".
		DataAccessManager.saveIsCancelRequest(getActivity(), "false");
		handler.setCallBack(this);
		btnApprovalPending = (Button) view
				.findViewById(R.id.maskapprovalpending_btn_approvalpending);
		btnCancelRequest = (Button) view
				.findViewById(R.id.maskapprovalpending_btn_cancel);
		
		if("true".equalsIgnoreCase(strIsUpdateCancel)){
			relMaskApprovalHeader.setVisibility(View.VISIBLE);
		}else{
			relMaskApprovalHeader.setVisibility(View.GONE);
		}
		

	}

	private void prepareView() {

		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		btnApprovalPending.setOnClickListener(this);
		btnCancelRequest.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The pending button has no action; its click is deliberately empty.
		if (v == btnApprovalPending) {
			// the pending button only shows the status
		}
		else if (v == btnCancelRequest) {

			request = new SoapObject("", "tem:RequestStatus");
			request.addProperty("tem:employeeId",
					DataAccessManager.getEmployeeId(getActivity()));
			request.addProperty("tem:isAccept", "false");
			
			// flage is false when isUpdateCancel is "true" and true in every other case, including
			// when the argument was absent.
			if("true".equalsIgnoreCase(strIsUpdateCancel)){
				request.addProperty("tem:flage", false);
			}else{
				request.addProperty("tem:flage", true);
			}
			handler.callWebservice(request, "RequestStatus");
		} else if (v == btnMenu) {
			// The stored role picks which activity's static menu to toggle: "CEO" uses the admin
			// menu, "EMPLOYEE" the employee menu, and any other value does nothing.
			if (DataAccessManager.getIsEmployee(getActivity()).toString()
					.equalsIgnoreCase("CEO")) {
				MainActivityAdmin.slideMenuAdmin.toggle();
			
			} else if (DataAccessManager
					.getIsEmployee(getActivity())
					.toString()
					.equalsIgnoreCase("EMPLOYEE")) {
				
				MainActivityEmployee.slideMenuEmployee.toggle();
				
			} 

		}

	}

	@Override
	public void jsonResponse(JSONObject response, String method) {
		try {
			// Replies other than "true" or "false" change nothing; a malformed reply only prints
			// the JSONException.
			String _strResult = response
					.getJSONObject("soap:Envelope")
					.getJSONObject("soap:Body")
					.getJSONObject("RequestStatusResponse")
					.getString("RequestStatusResult");
			if (_strResult.equalsIgnoreCase("true")) {
				DataAccessManager.saveIsCancelRequest(getActivity(), "true");
				// With "isNew" set to "true", PersonnelCardInfoEmployee gets the same arguments
				// bundle; otherwise the bundle gains "toshow"="true" and goes to
				// PersonnelCardInfo.
				if(bundle != null && bundle.containsKey("isNew") && bundle.getString("isNew").equalsIgnoreCase("true")){
					
					Fragment mContent = new PersonnelCardInfoEmployee();
					mContent.setArguments(bundle);
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, mContent)
							.commit();
					
				}else{
					bundle.putString("toshow", "true");
					Fragment mContent = new PersonnelCardInfo();
					mContent.setArguments(bundle);
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, mContent)
							.commit();
				}
			} else if (_strResult.equalsIgnoreCase("false")) {
				SmartSuperActivity.okDialogToSetShow(getActivity(),
						"You are already approved");
				// The OK button starts MainActivityEmployee with "class"="Login" and
				// "isapproved"="approved", which its onCreate maps to TimeCardEmployee.
				SmartSuperActivity.builderDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(getActivity(),
										MainActivityEmployee.class);
								intent.putExtra("class", "Login");
								intent.putExtra("isapproved", "approved");
								getActivity().startActivity(intent);

							}
						});
				SmartSuperActivity.builderDialog.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
