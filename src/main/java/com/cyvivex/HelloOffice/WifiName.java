/*
 * Shows the employees for one wifi network, each with a checkbox for wifi permission, and lets the
 * user save changed permissions or delete the network. onStart allocates fresh lists, fills the
 * header from the fragment arguments and sends GetWifiPermissionData through SOAPHandler. The
 * reply comes back asynchronously in jsonResponse, which fills four parallel lists and
 * checkBoxState and then attaches CustomAdapter. Toggling a checkbox turns the done view's text
 * into the done string. Tapping that view then sends only the changed rows with
 * UpdateWifiMasterPermission; while its text is anything else, the tap offers DeleteWifi in a
 * dialog instead.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class WifiName extends SmartFragment implements View.OnClickListener,
		SOAPHandler.WebserviceResponse {

	private ImageView backbutton;
	private ListView aliceinclist_listitemselection;
	private TextView aliceinclist_txt_done;
	private TextView wifiNameHeader;
	LinearLayout parentLayout;
	LayoutInflater inflater;
	View view;
	private CustomAdapter adapter;
	/**
	 * The first four lists are parallel and indexed by list row. arrChecked holds the new
	 * permission values as "true" or "false", and arrFlage holds the matching employee IDs in the
	 * same order.
	 */
	ArrayList<String> alistWifiEmployeeId, alistWifiEmployeeName,
			alistWifiIsWIfiPermision, alistWifiJobTitle, arrChecked, arrFlage;
	/**
	 * Mirrors checkBoxState as a list; the checkbox listener updates both together.
	 */
	ArrayList<Boolean> arrStoreCheck;
	/**
	 * Holds the current checked state per row. It stays null until a GetWifiPermissionData reply
	 * with a non-empty result arrives.
	 */
	boolean[] checkBoxState;
	Bundle bundle;
	boolean allIsChecked;
	SOAPHandler handler;
	/**
	 * One request object is shared by every call; each action builds a new one and overwrites it.
	 */
	SoapObject request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wifiname, container, false);
		return view;
	}

	/**
	 * Runs each time the fragment becomes visible, so coming back from the back stack reallocates
	 * the lists and reloads the permission data.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	/**
	 * Must run before prepareView, which uses the handler and the views bound here. Creating new
	 * lists keeps a reload from appending to old rows.
	 */
	private void initComponents() {
		inflater = getActivity().getLayoutInflater();
		alistWifiEmployeeId = new ArrayList<String>();
		alistWifiEmployeeName = new ArrayList<String>();
		alistWifiIsWIfiPermision = new ArrayList<String>();
		alistWifiJobTitle = new ArrayList<String>();
		arrChecked = new ArrayList<String>();
		arrFlage = new ArrayList<String>();
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		aliceinclist_txt_done = (TextView) view
				.findViewById(R.id.aliceinclist_txt_done);
		aliceinclist_listitemselection = (ListView) view
				.findViewById(R.id.aliceinclist_lst_listitemselection);
		wifiNameHeader = (TextView) view.findViewById(R.id.wifiname_txt_header);

	}

	private void prepareView() {
		// The arguments must carry "WifiName" and "WifiId"; the update and delete requests read
		// the id again later.
		bundle = getArguments();
		wifiNameHeader.setText(bundle.getString("WifiName"));

		request = new SoapObject("", "tem:GetWifiPermissionData");
		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(getActivity()));
		request.addProperty("tem:wifiId", bundle.getString("WifiId"));
		handler.callWebservice(request, "GetWifiPermissionData");

		// The delegate goes on the parent because a TouchDelegate only receives touches that land
		// on the view it is set on.
		final View expandTouchView = (View) backbutton.getParent();

		// Enlarge the back button's touch area once it has been laid out
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				Rect r = new Rect();
				backbutton.getHitRect(r);

				// The hit rect grows by 80 pixels on every side; for example, Rect(10,10,58,58)
				// becomes Rect(-70,-70,138,138).
				r.top -= 80;
				r.left -= 80;
				r.bottom += 80;
				r.right += 80;

				expandTouchView
						.setTouchDelegate(new TouchDelegate(r, backbutton));
			}
		});

		getAllChildren(parentLayout);

	}

	private void setActionListener() {
		backbutton.setOnClickListener(this);
		aliceinclist_txt_done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields bound in initComponents.
		if (v == backbutton) {
			FragmentManager manager = getActivity()
					.getSupportFragmentManager();
			manager.popBackStack();

		} else if (v == aliceinclist_txt_done) {

			// The text picks the action. After any checkbox change, the listener sets it to the
			// done string, so a tap saves; otherwise a tap opens the delete dialog.
			if (aliceinclist_txt_done.getText().toString()
					.equalsIgnoreCase(getString(R.string.done))) {

				request = new SoapObject("", "tem:UpdateWifiMasterPermission");
				arrChecked.clear();
				arrFlage.clear();

				// Collect only the entries whose permission was changed
				for (int check = 0; check < checkBoxState.length; check++) {

					// Compares the server's original string with the current state ignoring case.
					// For example, server "True" with the box now unchecked gives "false", which
					// differs, so "false" and that row's employee ID are appended.
					if (!alistWifiIsWIfiPermision.get(check).equalsIgnoreCase(
							"" + checkBoxState[check])) {
						arrChecked.add("" + checkBoxState[check]);
						arrFlage.add("" + alistWifiEmployeeId.get(check));
					}

				}
				// Both arrays go in as child objects and are matched by position. Permission
				// strings become tem:string items and employee IDs become tem:long items.
				SoapObject soapCompanies = new SoapObject("", "tem:arrFlage");
				for (String i : arrChecked) {
					soapCompanies.addProperty("tem:string", i);
				}
				SoapObject soapId = new SoapObject("", "tem:arrEmployeeMapId");
				for (String i : arrFlage) {
					soapId.addProperty("tem:long", i);
				}

				request.addSoapObject(soapCompanies);
				request.addSoapObject(soapId);

				System.out.println("arrchecked " + arrChecked);
				System.out.println("arrid " + arrFlage);
				request.addProperty("tem:wifiId", bundle.getString("WifiId"));

				handler.callWebservice(request, "UpdateWifiMasterPermission");

			} else {
				AlertDialog.Builder builderDialog = new AlertDialog.Builder(
						getActivity());
				builderDialog.setTitle(bundle.getString("WifiName"));

				builderDialog.setMessage("Will you delete Wifi?");

				// The positive button is labeled Cancel and only dismisses the dialog; the
				// negative button does the delete.
				builderDialog.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builderDialog.setNegativeButton(getString(R.string.delete),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Replaces the shared request when Delete is pressed, not when the
								// dialog opens.
								request = new SoapObject("", "tem:DeleteWifi");
								request.addProperty("tem:wifiId", bundle.getString("WifiId"));
								request.addProperty("tem:companyId",
										DataAccessManager
												.getCompanyId(getActivity()));
								handler.callWebservice(request, "DeleteWifi");
							}
						});

				builderDialog.show();
			}

		}
	}

	/**
	 * Dispatches on the method name passed to callWebservice, ignoring case. A null response is
	 * ignored for every method.
	 */
	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equalsIgnoreCase("GetWifiPermissionData")) {
				JSONObject jsonResponse = new JSONObject();
				try {

					arrStoreCheck = new ArrayList<Boolean>();

					jsonResponse = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetWifiPermissionDataResponse");

					// An empty-string result means no records, so checkBoxState and the adapter
					// stay unset.
					if (!jsonResponse.get("GetWifiPermissionDataResult")
							.equals("")) {
						// One record arrives as a JSONObject and several as a JSONArray, so both
						// shapes are handled. For example, a single employee takes this branch and
						// adds one entry to each of the four lists.
						if (jsonResponse
								.getJSONObject("GetWifiPermissionDataResult")
								.get("GetWifiPermisionRecord") instanceof JSONObject) {
							alistWifiEmployeeId
									.add(jsonResponse
											.getJSONObject(
													"GetWifiPermissionDataResult")
											.getJSONObject(
													"GetWifiPermisionRecord")
											.getString("employeeId"));
							alistWifiEmployeeName
									.add(jsonResponse
											.getJSONObject(
													"GetWifiPermissionDataResult")
											.getJSONObject(
													"GetWifiPermisionRecord")
											.getString("EmployeeName"));
							alistWifiIsWIfiPermision
									.add(jsonResponse
											.getJSONObject(
													"GetWifiPermissionDataResult")
											.getJSONObject(
													"GetWifiPermisionRecord")
											.getString("IsWIfiPermision"));
							alistWifiJobTitle.add(jsonResponse
									.getJSONObject("GetWifiPermissionDataResult")
									.getJSONObject("GetWifiPermisionRecord")
									.getString("JobTitle"));

						} else if (jsonResponse
								.getJSONObject("GetWifiPermissionDataResult")
								.get("GetWifiPermisionRecord") instanceof JSONArray) {
							JSONArray jsonArray = new JSONArray();
							jsonArray = jsonResponse
									.getJSONObject(
											"GetWifiPermissionDataResult")
									.getJSONArray("GetWifiPermisionRecord");
							for (int i = 0; i < jsonArray.length(); i++) {
								alistWifiEmployeeId.add(jsonArray
										.getJSONObject(i).getString("employeeId"));
								alistWifiEmployeeName.add(jsonArray
										.getJSONObject(i).getString(
												"EmployeeName"));
								alistWifiIsWIfiPermision.add(jsonArray
										.getJSONObject(i).getString(
												"IsWIfiPermision"));
								alistWifiJobTitle.add(jsonArray.getJSONObject(i)
										.getString("JobTitle"));
							}

						}

						// Sized from the names list. Its indices line up with the permission list
						// because all four lists are appended together.
						checkBoxState = new boolean[alistWifiEmployeeName
								.size()];
						for (int i = 0; i < alistWifiIsWIfiPermision.size(); i++) {
							if (alistWifiIsWIfiPermision.get(i)
									.equalsIgnoreCase("true")) {
								arrStoreCheck.add(true);
								checkBoxState[i] = true;
							} else {
								arrStoreCheck.add(false);
								checkBoxState[i] = false;
							}
						}

						// The permission list is passed in but never handed to the superclass; the
						// row count comes from the getCount override.
						adapter = new CustomAdapter(getActivity(),
								R.layout.listitemwifiname,
								alistWifiIsWIfiPermision);
						aliceinclist_listitemselection.setAdapter(adapter);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (method.equalsIgnoreCase("UpdateWifiMasterPermission")) {
				try {
					if (((response.getJSONObject("soap:Envelope"))
							.getJSONObject("soap:Body")
							.getJSONObject("UpdateWifiMasterPermissionResponse")
							.getString("UpdateWifiMasterPermissionResult"))
							.equalsIgnoreCase("true")) {
						// Only a "true" result moves on to WifiRegistration, added to the back
						// stack. Any other value leaves the screen as is.
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame,
										new WifiRegistration())
								.addToBackStack(null).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (method.equalsIgnoreCase("DeleteWifi")) {
				try {
					if (((response.getJSONObject("soap:Envelope"))
							.getJSONObject("soap:Body")
							.getJSONObject("DeleteWifiResponse")
							.getString("DeleteWifiResult"))
							.equalsIgnoreCase("true")) {
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame,
										new WifiRegistration())
								.addToBackStack(null).commit();
					}

					else {
						// Any delete result other than "true" shows this message.
						SmartSuperActivity
								.okDialog(getActivity(),
										"Some employees already  assigned to this wifi. WIFI can not deleted.");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Reads the enclosing fragment's lists and checkBoxState directly instead of keeping its own
	 * copy of the data.
	 */
	class CustomAdapter extends ArrayAdapter<String> {

		Holder holder = null;
		int deleteFlag = 0;
		Context context;
		int resource;

		public CustomAdapter(Context context, int resource,
				ArrayList<String> alistWifiIsWIfiPermision) {
			super(context, resource);
			this.context = context;
			this.resource = resource;
		}

		/**
		 * Counts the outer names list, because the superclass was given no items.
		 */
		public int getCount() {
			return alistWifiEmployeeName.size();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused, so each row
			// gets a fresh listener.
			holder = new Holder();

			View view = inflater.inflate(resource, parent, false);
			holder.cyvivex_chk_check = (CheckBox) view
					.findViewById(R.id.cyvivex_chk_check);
			holder.txtEmployeeName = (TextView) view
					.findViewById(R.id.employeename);

			holder.txtJobTitle = (TextView) view.findViewById(R.id.jobtitle);

			view.setTag(holder);

			holder.txtEmployeeName.setText(alistWifiEmployeeName.get(position));
			holder.txtJobTitle.setText(alistWifiJobTitle.get(position));

			// The state is set before the listener is attached, so restoring it does not fire
			// onCheckedChanged or show the done view.
			holder.cyvivex_chk_check.setChecked(checkBoxState[position]);
			holder.cyvivex_chk_check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Any toggle shows the done view, even one back to the original value.
							// In that case the save loop finds no difference for that row and
							// sends nothing for it.
							aliceinclist_txt_done.setVisibility(View.VISIBLE);

							aliceinclist_txt_done.setText(getString(R.string.done));
							if (isChecked) {
								checkBoxState[position] = true;
								arrStoreCheck.set(position, true);
							} else {
								checkBoxState[position] = false;
								arrStoreCheck.set(position, false);
							}
						}
					});

			return view;
		}

	}

	/**
	 * Attached to each row view as its tag.
	 */
	static class Holder {
		TextView txtEmployeeName, txtJobTitle;
		CheckBox cyvivex_chk_check;
	}

}
