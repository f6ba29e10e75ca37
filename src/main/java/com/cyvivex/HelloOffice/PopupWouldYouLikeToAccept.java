/*
 * A popup fragment that asks whether to accept a member. Cancel pops two back stack entries. OK
 * sends ConfirmUser with the employee to confirm and company id from DataAccessManager, plus the
 * "groupId" argument that PopupAddMemberToGroup puts in from its first stored group. The reply is
 * handled in jsonResponse.
 */
package com.cyvivex.HelloOffice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PopupWouldYouLikeToAccept extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {
	View view;
	Button btnCancel, btnOk;
	SoapObject request = null;
	SOAPHandler handler;
	Bundle bundle;
	LinearLayout parentLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.popupwouldyouliketoacceptthismember, container,false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Setup runs on every start, so the arguments and buttons are fetched again each time the
		// fragment returns.
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {

		bundle = getArguments();
		btnCancel = (Button) view.findViewById(R.id.popupwouldyouliketoacceptthismember_btn_cancel);
		btnOk = (Button) view.findViewById(R.id.popupwouldyouliketoacceptthismember_btn_ok);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);

	}

	private void prepareView() {
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Cancel removes this popup's entry and the entry beneath it; PopupAddMemberToGroup adds
		// this popup with addToBackStack.
		if (v == btnCancel) {
			getFragmentManager().popBackStack();
			getFragmentManager().popBackStack();
		}
		if (v == btnOk) {
			// The handler is created only when OK is pressed. The callback is this fragment, so
			// the ConfirmUser reply arrives in jsonResponse.
			handler = new SOAPHandler(getActivity());
			handler.setCallBack(PopupWouldYouLikeToAccept.this);
			request = new SoapObject("", "tem:ConfirmUser");
			request.addProperty("tem:employeeId", DataAccessManager.getEmployeeToConfirmId(getActivity()));
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
			// The group id comes from the arguments, not from DataAccessManager, so it is the id
			// chosen by the popup that opened this one.
			request.addProperty("tem:groupId", bundle.getString("groupId"));
			request.addProperty("tem:flag", true);
			handler.callWebservice(request, "ConfirmUser");
		}
	}

	@Override
	public void jsonResponse(JSONObject jsonObj, String methodName) {
		// Every response, whatever its methodName or content, pops three entries, back to
		// PersonnelCardAccessPermission, which reloads its lists as its view is rebuilt.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getFragmentManager().popBackStack();
				getFragmentManager().popBackStack();
				getFragmentManager().popBackStack();
			}
		});
	}
}
