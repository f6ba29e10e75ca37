/*
 * Shows the stored company profile (name, CEO, two address lines, business type and email) on an
 * admin screen and lets each field be edited. Values are read from DataAccessManager on every
 * resume. Tapping a field opens EditCompanyInfo with a header and the current value, and the
 * change-email and change-password links open AuthorisationCode. The menu button sends
 * UpdateCompanyInfo with the shown text. A "true" reply writes the values back to storage and
 * refreshes the side menu. A "display" broadcast receiver, registered in onResume and unregistered
 * in onPause, keeps the menu button's badge in step with the stored count.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CompanyAccountAdmin extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {

	View view;

	RelativeLayout parentLayout;
	BadgeButton btnMenu;
	/**
	 * Static, so these views are shared by all instances. Each resume reassigns them from the
	 * current layout.
	 */
	static TextView tvCompanyName, tvCeo, tvAddress1, tvAddress2,
			tvTypeOfBusiness, tvEmail;
	TextView tvChangePassword, tvChangeEmail;
	SoapObject request;
	SOAPHandler handler;
	Fragment fragment;
	Bundle bundle;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.companyaccountadmin, container, false);
		
		return view;

	}
	
	private void initComponents() {

		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		parentLayout = (RelativeLayout) view.findViewById(R.id.parentlayout);
		tvEmail = (TextView) view.findViewById(R.id.companyaccount_tv_email);
		btnMenu = (BadgeButton) view.findViewById(R.id.btnMenu);
		tvChangePassword = (TextView) view.findViewById(R.id.companyaccount_tv_changepassword);
		tvChangeEmail = (TextView) view.findViewById(R.id.companyaccount_tv_changeemail);
		tvAddress1 = (TextView) view.findViewById(R.id.companyaccount_edt_address1);
		tvAddress2 = (TextView) view.findViewById(R.id.companyaccount_edt_address2);
		tvCeo = (TextView) view.findViewById(R.id.companyaccount_edt_ceo);
		tvCompanyName = (TextView) view.findViewById(R.id.companyaccount_edt_companyname);
		tvTypeOfBusiness = (TextView) view.findViewById(R.id.companyaccount_edt_typeofbusiness);

		tvEmail.setText(DataAccessManager.getEmployeeEmail(getActivity()).toString());
		tvCompanyName.setText(DataAccessManager.getCompanyName(getActivity()).toString());
		tvCeo.setText(DataAccessManager.getCEOName(getActivity()).toString());
		tvTypeOfBusiness.setText(DataAccessManager.getTypeOfBusiness(getActivity()).toString());

		// The address is stored as one string with ";" between the lines. "A;B" fills both fields.
		// "A;" splits to just ["A"], because trailing empty parts are dropped, so only line one is
		// set. Three or more parts also show only the first.
		String[] address = DataAccessManager.getCompanyAddress(getActivity()).split(";");
		
		// A stored value of just ";" splits to an empty array, and this guard avoids indexing it.
		if (address.length != 0) {
			if (address.length == 2) {
				tvAddress1.setText(address[0]);
				tvAddress2.setText(address[1]);
			} else {
				tvAddress1.setText(address[0]);
			}
		}

	}
	
	private void prepareView() {
		// A positive stored count is shown as badge text, and zero or less hides the badge.
		int count = DataAccessManager.getCount(getActivity());
		if (count > 0) {
			btnMenu.setBadgeText(count + "");
			btnMenu.showBadge();
		} else {
			btnMenu.hideBadge();
		}
		
		getAllChildren(parentLayout);
	}

	private void setActionListener() {

		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// The two address lines are joined with ";", matching the split in initComponents.
				request = new SoapObject("", "tem:UpdateCompanyInfo");
				request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
				request.addProperty("tem:CEO", tvCeo.getText().toString());
				request.addProperty("tem:companyName", tvCompanyName.getText().toString());
				request.addProperty("tem:address", tvAddress1.getText().toString() + ";" + tvAddress2.getText().toString());
				request.addProperty("tem:typeOfBusiness", tvTypeOfBusiness.getText().toString());
				handler.callWebservice(request, "UpdateCompanyInfo");
			
			}
		});

		// These clicks go to onClick, which picks the screen to open by comparing the clicked
		// view.
		tvChangePassword.setOnClickListener(this);
		tvChangeEmail.setOnClickListener(this);
		tvCompanyName.setOnClickListener(this);
		tvCeo.setOnClickListener(this);
		tvAddress1.setOnClickListener(this);
		tvAddress2.setOnClickListener(this);
		tvTypeOfBusiness.setOnClickListener(this);
		tvEmail.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == btnMenu) {
			request = new SoapObject("", "tem:UpdateCompanyInfo");
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
			request.addProperty("tem:CEO", tvCeo.getText().toString());
			request.addProperty("tem:companyName", tvCompanyName.getText().toString());
			request.addProperty("tem:address", tvAddress1.getText().toString() + ";" + tvAddress2.getText().toString());
			request.addProperty("tem:typeOfBusiness", tvTypeOfBusiness.getText().toString());
			handler.callWebservice(request, "UpdateCompanyInfo");
			
			
		} else if (v == tvChangeEmail) {

			// The change-email screen opens only after the user confirms this dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(MainActivityEmployee
					.getLocalisationText(getResources().getString(R.string.youaregonnainputnewemail)));
			builder.setNeutralButton(MainActivityEmployee
					.getLocalisationText(getResources().getString(R.string.ok)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							bundle = new Bundle();
							fragment = new AuthorisationCode();
							bundle.putString("operation", "changeemail");
							fragment.setArguments(bundle);
							// Stores "false" before opening the change-email screen. The password
							// path stores "true" instead, so AuthorisationCode receives a
							// different stored value for each operation.
							DataAccessManager.saveAuthCodeDialog(getActivity(), "false");
							getFragmentManager().beginTransaction()
									.add(R.id.content_frame, fragment)
									.addToBackStack(null).commit();

						}
					});
			builder.show();

		} else if (v == tvChangePassword) {

			bundle = new Bundle();
			fragment = new AuthorisationCode();
			DataAccessManager.saveAuthCodeDialog(getActivity(), "true");
			bundle.putString("operation", "changepassword");
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();

		} else if (v == tvCompanyName) {

			// Each field editor receives a display header and the trimmed current value. It is
			// added over this screen with a back-stack entry.
			fragment = new EditCompanyInfo();

			bundle = new Bundle();
			bundle.putString("Header", "Company Name");
			bundle.putString("Value", tvCompanyName.getText().toString().trim());
			fragment.setArguments(bundle);

			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();

		} else if (v == tvCeo) {

			fragment = new EditCompanyInfo();

			bundle = new Bundle();
			bundle.putString("Header", "CEO");
			bundle.putString("Value", tvCeo.getText().toString().trim());
			fragment.setArguments(bundle);

			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();

		} else if (v == tvAddress1 || v == tvAddress2) {

			fragment = new EditCompanyInfo();

			bundle = new Bundle();
			bundle.putString("Header", "Address");
			// Both address lines go to the editor as a single ";"-joined value, the same format as
			// storage.
			bundle.putString("Value", tvAddress1.getText().toString().trim()
					+ ";" + tvAddress2.getText().toString().trim());
			fragment.setArguments(bundle);

			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();

		} else if (v == tvTypeOfBusiness) {

			fragment = new EditCompanyInfo();

			bundle = new Bundle();
			bundle.putString("Header", "Type Of Business");
			bundle.putString("Value", tvTypeOfBusiness.getText().toString().trim());
			fragment.setArguments(bundle);

			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();

		}

	}

	@Override
	public void jsonResponse(JSONObject resultResponse, String serviceName) {

		// Null replies are ignored. serviceName separates the update reply from the badge
		// notification.
		if (resultResponse != null) {
			
			if (serviceName.equalsIgnoreCase("UpdateCompanyInfo")) {
				try {
					JSONObject obj = resultResponse.getJSONObject("soap:Envelope");
					JSONObject obj1 = obj.getJSONObject("soap:Body");
					JSONObject obj2 = obj1.getJSONObject("UpdateCompanyInfoResponse");
					// Storage is updated only on a "true" result. The side-menu refresh below runs
					// either way, using whatever is currently stored.
					if (obj2.getString("UpdateCompanyInfoResult").equalsIgnoreCase("true")) {
						DataAccessManager.saveCompanyName(getActivity(), tvCompanyName.getText().toString());
						DataAccessManager.saveCEOName(getActivity(), tvCeo.getText().toString());
						DataAccessManager.saveTypeOfBusiness(getActivity(), tvTypeOfBusiness.getText().toString());
						DataAccessManager.saveCompanyAddress(getActivity(), tvAddress1.getText().toString().trim()+ ";" + tvAddress2.getText().toString().trim());
					} 
					
					// Side-menu labels change only when the stored value is non-empty. Otherwise
					// they keep their current text.
					if (!DataAccessManager.getCompanyName(getActivity()).toString().equals("")) {
						SlideMenuAdmin.tvCompany.setText(DataAccessManager.getCompanyName(getActivity()));

					}
					if (!DataAccessManager.getCEOName(getActivity()).toString().equals("")) {
						SlideMenuAdmin.tvDesignation.setText("CEO");

					}
					if (!DataAccessManager.getCEOName(getActivity()).toString().equals("")) {
						SlideMenuAdmin.tvName.setText(DataAccessManager.getCEOName(getActivity()).toString());

					}
					// The slide menu is toggled after every parsed update reply, whether or not it
					// succeeded.
					MainActivityAdmin.slideMenuAdmin.toggle();

					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
				
				
				
			} else if (serviceName.equalsIgnoreCase("Badge")) {
				
				// Refreshes the badge text and the side-menu badge from the stored count.
				btnMenu.setBadgeText(DataAccessManager.getCount(getActivity()) + "");
				SlideMenuAdmin.setBadgeCount();
			}
			
			
			}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The views, listeners and badge are set up again on every resume, so values written to
		// storage while away show up on return.
		initComponents();
		prepareView();
		setActionListener();
		IntentFilter intentFilter = new IntentFilter("display");
		// Registered here and unregistered in onPause, so the receiver is active only while this
		// fragment is resumed.
		getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);

	}
	
	/**
	 * On each "display" broadcast, the badge is shown with the stored count when the count is
	 * positive. The side-menu badge is refreshed only in that case, and otherwise the badge is
	 * hidden.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = DataAccessManager.getCount(getActivity());
			if (count > 0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText(count + "");
				SlideMenuAdmin.setBadgeCount();
			} else {
				btnMenu.hideBadge();
			}
		}
	};
	


	
}
