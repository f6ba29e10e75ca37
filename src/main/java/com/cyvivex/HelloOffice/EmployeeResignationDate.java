/*
 * Collects a resignation date and sends it to the GiveMemo SOAP method, together with the employee
 * id and memo from the fragment arguments. Tapping the date field opens the date picker, whose
 * selectedDate callback fills the field. Done builds the request and sends it only when the field
 * is not blank. jsonResponse checks for the result string "true", then copies the date into
 * PersonnalCardResign's static view and pops the back stack twice. Any other result shows an
 * alert.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.DtPcker;
import com.bravinix.HelloOffice.reusables.SetDateInterface;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class EmployeeResignationDate extends SmartFragment implements
		View.OnClickListener, SetDateInterface, SOAPHandler.WebserviceResponse {
	private ImageView backbutton;
	TextView tvHeader, tvAppointResignationDate,
			tvAppointResignationDateDetail, tvDone;
	EditText edtDate;
	View view;
	LinearLayout parentLayout;
	DtPcker datePicker;
	FragmentManager fragmentManager;
	String currentDate;
	SOAPHandler handler;
	SoapObject request = null;
	Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.employeeresignationdate, container,
				false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		// Done later reads strEmployeeId and tvMemoDetail from these arguments.
		bundle = this.getArguments();
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		tvHeader = (TextView) view
				.findViewById(R.id.employeeresignationdate_tv_header);
		tvAppointResignationDate = (TextView) view
				.findViewById(R.id.employeeresignationdate_tv_appointresignationdate);
		tvAppointResignationDateDetail = (TextView) view
				.findViewById(R.id.employeeresignationdate_tv_appointresignationdatedetail);
		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		tvDone = (TextView) view
				.findViewById(R.id.employeeresignationdate_tv_done);
		fragmentManager = getChildFragmentManager();
		edtDate = (EditText) view.findViewById(R.id.employeeresignationdatesearch_edt_date);
		// The picker is registered with setListener(this), so chosen dates come back through
		// selectedDate.
		datePicker = new DtPcker(getActivity(), 0,fragmentManager);
		datePicker.setListener(this);
	}

	private void prepareView() {
		final View expandTouchView = (View) backbutton.getParent();
		expandTouchView.post(new Runnable() {
			public void run() {
				// Post in the parent's message queue to make sure the parent
				// lays out its children before we call getHitRect()
				Rect delegateArea = new Rect();
				backbutton.getHitRect(delegateArea);
				delegateArea.top -= 80;
				delegateArea.left -= 80;
				delegateArea.bottom += 80;
				delegateArea.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(delegateArea,
						backbutton));
			}
		});
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		edtDate.setOnClickListener(this);
		tvDone.setOnClickListener(this);
		backbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-if, but the three views are distinct, so each
		// click matches at most one of them.
		if (v == edtDate) {
			datePicker.showDatePicker();
		}
		if (v == tvDone) {
			request = new SoapObject("", "tem:GiveMemo");
			request.addProperty("tem:employeeId",
					bundle.getString("strEmployeeId"));
			request.addProperty("tem:memo", bundle.getString("tvMemoDetail"));
			// The request is built before the blank check, but it is sent only when the trimmed
			// date is non-empty.
			request.addProperty("tem:resignDate", edtDate.getText().toString()
					.trim());
			if (!edtDate.getText().toString().trim().equalsIgnoreCase("")) {
				handler.callWebservice(request, "GiveMemo");
			} else {
				showAlert("Select resign date");
			}
		}
		if (v == backbutton) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void selectedDate(String currentDate) {
		edtDate.setText(currentDate);
		// currentDate is stored here, but onClick reads the date from edtDate instead.
		this.currentDate = currentDate;
	}

	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equals("GiveMemo")) {

				try {
					// Only the exact string "true" counts as success. Anything else, for example
					// "false", shows the alert.
					if (response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GiveMemoResponse")
							.getString("GiveMemoResult").equals("true")) {
						PersonnalCardResign.tvResignationDateDetail.setText(edtDate
								.getText().toString().trim());
						// Two calls remove two back-stack entries: this screen and the one beneath
						// it.
						getFragmentManager().popBackStack();
						getFragmentManager().popBackStack();
					} else
						showAlert("Employee is not resigned");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * A plain dialog whose single OK button only dismisses it.
	 */
	public void showAlert(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.show();
	}
}
