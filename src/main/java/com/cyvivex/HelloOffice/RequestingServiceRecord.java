/*
 * Lets the user ask an employee's previous company for that employee's service record, and lists
 * the records already accepted for this company. Each onStart rebuilds the views, a SOAP handler
 * and empty lists, then calls GetAcceptedRecord. jsonResponse fills the lists and attaches
 * CustomAdapter, whose rows read the lists by position. Tapping a row's arrow calls
 * GetHelloCountOfCompany and saves the row in place; the dialog for that reply then opens
 * ServiceRecord for that row. A broadcast receiver, registered between onResume and onPause, keeps
 * the menu badge count current.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RequestingServiceRecord extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse, View.OnFocusChangeListener {

	LinearLayout parentLayout;
	ListView lstGettingServiceRecord;
	TextView tvHeader, tvReceivedServiceRecord,
			tvReceivedServiceRecordDetail, tvRequestServiceRecord,
			tvRequestServiceRecordDetail, tvSearchRegisteredCompany,
			tvSearchRegisteredCompanyDetail;
	BadgeButton btnMenu;
	/**
	 * These fields are static, so they are shared by all instances of this fragment; each onStart
	 * assigns them again.
	 */
	static EditText edtSearch, edtEmail;
	Button btnSearch, btnRequest;
	SOAPHandler handler;
	Bundle bundle;
	SoapObject request;
	View view;
	/**
	 * This is sent as tem:oldCompanyId in RequestCompanyServiceRecord. Being static, its value is
	 * shared across instances.
	 */
	static String strCompanyId;
	CustomAdapter mAdapter;
	/**
	 * Holds the row index of the arrow tapped most recently; the OK handler of the
	 * GetHelloCountOfCompany dialog reads it later.
	 */
	int place;
	/**
	 * Entry i of the name, created-on, email, service record id and employee id lists all describe
	 * the same record. The adapter and the dialog both depend on those lists staying aligned.
	 */
	ArrayList<String> aListAcceptedOn,aListCompanyId, aListCompanyServiceRecordId, aListCreatedOn,
			aListEmail, aListEmployeeId, aListIsAccepted, aListOldCompanyId,
			aListRequestedByCompany, aListServiceRecordByCompany,
			aListEmployeeName;
	TextView tvName, tvDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.requestingservicerecord, container,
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
		// A new handler is made each start with this fragment as its callback, so replies are sent
		// to jsonResponse.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		lstGettingServiceRecord = (ListView) view
				.findViewById(R.id.lstGettingServiceRecord);
		tvHeader = (TextView) view.findViewById(R.id.requestingservicerecord_tv_header);
		tvSearchRegisteredCompany = (TextView) view
				.findViewById(R.id.requestingservicerecord_tv_searchregisteredcompany);
		tvSearchRegisteredCompanyDetail = (TextView) view
				.findViewById(R.id.requestingservicerecord_tv_searchregisteredcompanydetail);
		tvRequestServiceRecord = (TextView) view
				.findViewById(R.id.requestingservicerecord_tv_requestservicerecord);
		tvRequestServiceRecordDetail = (TextView) view
				.findViewById(R.id.requestingservicerecord_tv_requestservicerecorddetail);
		tvReceivedServiceRecord = (TextView) view
				.findViewById(R.id.requestingservicerecord_tv_receivedservicerecord);
		tvReceivedServiceRecordDetail = (TextView) view
				.findViewById(R.id.requestingservicerecord_tv_receivedservicerecorddetail);
		btnMenu = (BadgeButton) view.findViewById(R.id.btnback);
		edtSearch = (EditText) view.findViewById(R.id.requestingservicerecord_edt_search);
		btnSearch = (Button) view.findViewById(R.id.requestingservicerecord_btn_search);
		edtEmail = (EditText) view.findViewById(R.id.requestingservicerecord_edt_email);
		btnRequest = (Button) view
				.findViewById(R.id.requestingservicerecord_btn_request);

		aListAcceptedOn = new ArrayList<String>();
		aListCompanyId = new ArrayList<String>();
		aListCompanyServiceRecordId = new ArrayList<String>();
		aListCreatedOn = new ArrayList<String>();
		aListEmail = new ArrayList<String>();
		aListEmployeeId = new ArrayList<String>();
		aListIsAccepted = new ArrayList<String>();
		aListOldCompanyId = new ArrayList<String>();
		aListRequestedByCompany = new ArrayList<String>();
		aListServiceRecordByCompany = new ArrayList<String>();
		aListEmployeeName = new ArrayList<String>();
		
	}

	private void prepareView() {

		int count = DataAccessManager.getCount(getActivity());

		// The badge is shown only for a positive count; zero or a negative count hides it.
		if (count > 0) {
			btnMenu.setBadgeText("" + count);
			btnMenu.showBadge();
		} else {
			btnMenu.hideBadge();
		}
		
		getAllChildren(parentLayout);
		
		// Asks for the accepted records of the signed-in company. Rows appear only after the reply
		// has been handled in jsonResponse.
		request = new SoapObject("", "tem:GetAcceptedRecord");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
		handler.callWebservice(request, "GetAcceptedRecord");

		edtEmail.setOnFocusChangeListener(this);

	}

	private void setActionListener() {

		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens or closes the admin slide menu through a static reference on
				// MainActivityAdmin, and closes the keyboard.
				MainActivityAdmin.slideMenuAdmin.toggle();
				hideKeyboard(btnMenu);
			}
		});

		edtSearch .setOnClickListener(this);
		btnRequest.setOnClickListener(this);
		
		// set on touch listener
		lstGettingServiceRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down on the list, the parent is stopped from intercepting the
				// drag; on release it is allowed again. The event is still passed to the ListView,
				// and returning true means no other handler receives it.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == edtSearch ) {
			// The search screen is added over content_frame rather than replacing it, so this
			// fragment stays underneath and the back stack entry returns here. The bundle entry
			// tells the new screen which screen opened it.
			Fragment fragment = new SearchRegisteredCompany();
			Bundle bund = new Bundle();
			bund.putString("requestingservicerecord", "requestingservicerecord");
			fragment.setArguments(bund);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();
		}

		if (v == btnRequest) {
			// The checks run in order and stop at the first failure: no old company, empty email,
			// then an email that checkEmail rejects. The two emptiness checks use untrimmed text,
			// so a field holding only spaces passes them; the email is trimmed only for the format
			// check and the request.
			if (edtSearch.getText().toString().equalsIgnoreCase("")) {
				SmartSuperActivity
						.okDialog(getActivity(),"Please select employee old company");
			} else if (edtEmail.getText().toString().equalsIgnoreCase("")) {
				SmartSuperActivity
						.okDialog(getActivity(),"Please enter the email address");
			} else if (SmartSuperActivity.checkEmail(edtEmail.getText().toString().trim()) == false) {
				SmartSuperActivity
						.okDialog(getActivity(),"Please enter valid email address");

			} else {
				// Sends the old company id, the trimmed email and this company's id; the outcome
				// is reported in jsonResponse.
				request = new SoapObject("", "tem:RequestCompanyServiceRecord");
				
				request.addProperty("tem:oldCompanyId", strCompanyId);
				request.addProperty("tem:employeeEmail", edtEmail.getText().toString().trim());
				request.addProperty("tem:requestedByCompanyId", DataAccessManager.getCompanyId(getActivity()));
				
				handler.callWebservice(request, "RequestCompanyServiceRecord");
			}
		}
	}

	

	@Override
	public void jsonResponse(JSONObject json, String methodName) {
		if (json != null) {
			if (methodName.equalsIgnoreCase("RequestCompanyServiceRecord")) {
				JSONObject origRequestResponse = new JSONObject();
				try {
					

					JSONObject origRequestObject = json.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("RequestCompanyServiceRecordResponse");
					// The result is a status string, compared ignoring case. "true" means the
					// request was sent, "manager" shows the administrator alert, and any other
					// value, including empty, is reported as an email that is not registered.
					String status = origRequestObject.getString("RequestCompanyServiceRecordResult");

					if (status.equalsIgnoreCase("true")) {
						SmartSuperActivity.okDialog(getActivity(), "Request for service record is send successfully for acceptance by the employee");
						
											
					}else if(status.equalsIgnoreCase("manager")){
			
						// The email goes first, on its own line, above the alert text. The message
						// is set up on the shared builderDialog and then shown on the next line.
						SmartSuperActivity.dialog(getActivity(), edtEmail.getText().toString().trim() +"\n"+ getString(R.string.alert_administrator));
						SmartSuperActivity.builderDialog.show();
						
						
					} else {
						SmartSuperActivity.okDialog(getActivity(),
								edtEmail.getText().toString().trim() +"\n"+ getString(R.string.alert_Emailisnotregistered)
								);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (methodName.equalsIgnoreCase("GetAcceptedRecord")) {
				JSONObject objAcceptedRecord = new JSONObject();
				try {
					objAcceptedRecord = json.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetAcceptedRecordResponse");
					
					// An empty result string means there are no records, so parsing is skipped and
					// the list gets no adapter.
					if(!objAcceptedRecord.getString("GetAcceptedRecordResult").equals("")){
						// CompanyServiceRecordByCompany may be a single object or an array. An
						// object is read as one record. Anything else goes through getJSONArray,
						// which throws if it is not an array. For example, an object adds one
						// entry to each list, and an array of three adds entries at indexes 0 to
						// 2.
						if ((objAcceptedRecord.getJSONObject(
								"GetAcceptedRecordResult").get("CompanyServiceRecordByCompany") instanceof JSONObject)) {

							objAcceptedRecord = objAcceptedRecord.getJSONObject(
									"GetAcceptedRecordResult").getJSONObject(
									"CompanyServiceRecordByCompany");

							aListAcceptedOn.add(objAcceptedRecord.getString("AcceptedOn"));
							aListCompanyId.add(objAcceptedRecord.getString("CompanyId"));
							aListCompanyServiceRecordId.add(objAcceptedRecord.getString("CompanyServiceRecordId"));;
							aListCreatedOn.add(objAcceptedRecord.getString("CreatedOn"));
							aListEmail.add(objAcceptedRecord.getString("Email"));;
							aListEmployeeId.add(objAcceptedRecord.getString("EmployeeId"));
							aListIsAccepted.add(objAcceptedRecord.getString("IsAccepted"));
							aListOldCompanyId.add(objAcceptedRecord.getString("OldCompanyId"));
							aListRequestedByCompany.add(objAcceptedRecord.getString("RequestedByCompany"));
							aListServiceRecordByCompany.add(objAcceptedRecord.getString("CompanyServiceRecordId"));
							aListEmployeeName.add(objAcceptedRecord.getString("EmployeeName"));
							
							
						} else {
							JSONArray arrResponse = new JSONArray();
							arrResponse = objAcceptedRecord.getJSONObject(
									"GetAcceptedRecordResult")
									.getJSONArray("CompanyServiceRecordByCompany");

							// Each element is added at the same index in every list that the
							// adapter and the dialog read, which keeps those lists aligned.
							for (int i = 0; i < arrResponse.length(); i++) {

								aListAcceptedOn.add(arrResponse.getJSONObject(i)
										.getString("AcceptedOn"));
								aListCompanyId.add(arrResponse.getJSONObject(i)
										.getString("CompanyId"));
								aListCompanyServiceRecordId.add(arrResponse.getJSONObject(i)
										.getString("CompanyServiceRecordId"));
								aListCreatedOn.add(arrResponse.getJSONObject(i)
										.getString("CreatedOn"));
								aListEmail.add(arrResponse.getJSONObject(i)
										.getString("Email"));
								aListEmployeeId.add(arrResponse.getJSONObject(i)
										.getString("EmployeeId"));
								aListIsAccepted.add(arrResponse.getJSONObject(i)
										.getString("IsAccepted"));
								aListOldCompanyId.add(arrResponse.getJSONObject(i)
										.getString("OldCompanyId"));
								aListRequestedByCompany.add(arrResponse.getJSONObject(i)
										.getString("RequestedByCompany"));
								aListEmployeeName.add(arrResponse.getJSONObject(i)
										.getString("EmployeeName"));
							}
						}
					}
					// The adapter is attached only if at least one record was parsed; with none,
					// the ListView is left with no adapter and shows nothing.
					mAdapter = new CustomAdapter(getActivity(),
							R.layout.requestingservicerecordlistitem);
					if (aListEmail.size() != 0) {
						lstGettingServiceRecord.setAdapter(mAdapter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if (methodName.equalsIgnoreCase("GetHelloCountOfCompany")) {
				// The contents of the reply are not read: any non-null reply shows the deduction
				// alert, and the flow continues only if the user presses OK.
				SmartSuperActivity.dialog(getActivity(),getString(R.string.alert_deductionofhello));
				
				SmartSuperActivity.builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						bundle = new Bundle();

						// place is read when OK is pressed, so the record opened belongs to the
						// arrow tapped most recently. Its ids are passed to ServiceRecord under
						// the keys serviceid and EmployeeId.
						System.out.println("position is " + place);
						bundle.putString("serviceid", aListCompanyServiceRecordId.get(place));
						bundle.putString("EmployeeId", aListEmployeeId.get(place));
						Fragment fragment = new ServiceRecord();
						fragment.setArguments(bundle);
						getFragmentManager().beginTransaction()
								.add(R.id.content_frame, fragment)
								.addToBackStack(null).commit();		
					}
				});
				
				SmartSuperActivity.builderDialog.show();	
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The keyboard is hidden once the email field loses focus; gaining focus does nothing
		// here.
		if (!hasFocus) {
			hideKeyboard(v);
		}
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 sets no restriction on hiding, and the token is taken from the window that holds
		// the given view.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// Custom adapter to display the view
	class CustomAdapter extends ArrayAdapter<String> {

		Context context;
		LayoutInflater inflater;
		/**
		 * This single holder is reused across getView calls. Since it is always set again from the
		 * row's tag before use, it carries no data from one row to the next.
		 */
		Holder holder = null;
		int resource;

		/**
		 * No item list is passed to ArrayAdapter. The number of rows and their contents come from
		 * the fragment's lists through getCount and getView.
		 */
		public CustomAdapter(Context context, int resource) {
			super(context, resource);
			this.context = context;
			this.resource = resource;
		}

		@Override
		public int getCount() {
			// The row count follows aListEmail, so every list that getView reads must be at least
			// as long as it.
			return aListEmail.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row is inflated only when no recycled view is given; a recycled row already holds
			// its holder in its tag and is only rebound.
			if (convertView == null) {
				holder = new Holder();
				inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(resource, parent, false);

				holder.txtName = (TextView) convertView
						.findViewById(R.id.requestingservicerecord_tv_name);
				holder.txtDate = (TextView) convertView
						.findViewById(R.id.requestingservicerecord_tv_date);
				holder.imgArrowRight = (ImageView) convertView
						.findViewById(R.id.requestingservicerecord_iv);
				

				convertView.setTag(holder);
			}
			holder = (Holder) convertView.getTag();
			holder.txtName.setText(aListEmployeeName.get(position));
			holder.txtDate.setText(aListCreatedOn.get(position));
			// A new listener is set each time the row is bound, so a recycled row's arrow uses its
			// current position, not the one it showed before.
			holder.imgArrowRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					request = new SoapObject("", "tem:GetHelloCountOfCompany");
					request.addProperty("tem:companyId",  DataAccessManager.getCompanyId(getActivity()));
					handler.callWebservice(request, "GetHelloCountOfCompany");
					// place is saved after the call is made; the dialog for the reply reads it
					// later.
					place = position;
				}
			});

			return convertView;

		}
	}

	/**
	 * Caches a row's child views so that rebinding does not repeat findViewById.
	 */
	static class Holder {
		TextView txtName;
		TextView txtDate;
		ImageView imgArrowRight;
	}

	/**
	 * Runs on "display" broadcasts and reads the stored count again. A positive count updates this
	 * fragment's badge and the slide menu badge for the user's role, with CEO compared ignoring
	 * case. A zero count hides only this fragment's badge.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = DataAccessManager.getCount(getActivity());
			if (count > 0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText(""
						+ DataAccessManager.getCount(getActivity()));

				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("CEO")) {
					SlideMenuAdmin.setBadgeCount();
				} else {
					SlideMenuEmployee.setBadgeCount();
				}

			} else {
				btnMenu.hideBadge();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the two calls paired; unregistering
		// a receiver that is not registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter("display");
        getActivity().registerReceiver(mHandleMessageReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}
}
