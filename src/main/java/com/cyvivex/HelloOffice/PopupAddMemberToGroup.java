/*
 * A popup fragment shows a person's name and job title from its arguments and, each time it
 * starts, asks the web service for the company's groups with GetGroup. jsonResponse reads that
 * reply into two parallel lists of group names and ids. If there are several groups, the list is
 * shown. If there is one, a question panel is shown and that group's id is saved. Checking a row
 * in the list sends JoinGroup or ConfirmUser, depending on the caller's "Class" argument. Those
 * replies come back through jsonResponse, which then pops the back stack or opens
 * PersonnelCardAccessPermission.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PopupAddMemberToGroup extends SmartFragment implements SOAPHandler.WebserviceResponse, View.OnClickListener {
	View view;
	ImageView ivClose;
	Button btnConsideringNo, btnConsideringYes;
	SoapObject request = null;
	SOAPHandler handler;
	ListView list;
	/**
	 * alistGroupName and alistGroupId are parallel lists: index i in both describes the same
	 * group. They are always appended together in jsonResponse and read by row position in the
	 * adapter, so they must stay the same length.
	 */
	ArrayList<String> alistGroupName;
	ArrayList<String> alistGroupId;
	AddToGroupCustomAdapter adapter;
	RelativeLayout relConsideringyourbusiness, relAddtoGroup;
	/**
	 * The activity's inflater, kept so the adapter can build each row.
	 */
	LayoutInflater inflater;
	JSONObject jsonObject;
	TextView txtName, txtJobtitle;
	Bundle bundle;
	LinearLayout parentLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.popupaddmembertogroup, container, false);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Setup runs in onStart, not onCreateView, so every restart rebuilds the lists and sends a
		// new GetGroup request.
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		bundle = getArguments();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		ivClose = (ImageView) view.findViewById(R.id.popupaddmembertogroup_btn_cross);
		inflater = getActivity().getLayoutInflater();
		list = (ListView) view.findViewById(R.id.popupaddmembertogroup_list_groups);
		adapter = new AddToGroupCustomAdapter(getActivity(), R.layout.listitemaddtogroups);
		btnConsideringNo = (Button) view.findViewById(R.id.popupaddmembertogroup_btn_consideringno);
		btnConsideringYes = (Button) view.findViewById(R.id.popupaddmembertogroup_btn_consideringyes);
		relAddtoGroup = (RelativeLayout) view.findViewById(R.id.popupaddmembertogroup_rel_addtogrouplist);
		relConsideringyourbusiness = (RelativeLayout) view.findViewById(R.id.popupaddmembertogroup_rel_considering);
		txtName = (TextView) view.findViewById(R.id.popupaddmembertogroup_tv_name);
		txtJobtitle = (TextView) view.findViewById(R.id.popupaddmembertogroup_tv_designation);
		// No adapter is attached until groups are known. It is attached in jsonResponse when
		// several groups arrive, or when the No button is pressed.
		list.setAdapter(null);
		alistGroupName = new ArrayList<String>();
		alistGroupId = new ArrayList<String>();
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// The namespace is empty and the operation and property names carry the "tem:" prefix
		// themselves. The "GetGroup" tag passed to callWebservice returns as methodName in
		// jsonResponse and picks the parsing branch there.
		request = new SoapObject("", "tem:GetGroup");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
		handler.callWebservice(request, "GetGroup");

	}

	private void prepareView() {
		// The caller must supply "Name" and "JobTitle" in the fragment arguments.
		txtName.setText(bundle.getString("Name"));
		txtJobtitle.setText(bundle.getString("JobTitle"));
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		ivClose.setOnClickListener(this);
		btnConsideringNo.setOnClickListener(this);
		btnConsideringYes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == ivClose) {
			getFragmentManager().popBackStack();
		}
		// No hides the question panel and shows the group list, attaching the adapter so rows are
		// built from the parallel lists.
		if (v == btnConsideringNo) {
			relConsideringyourbusiness.setVisibility(View.GONE);
			relAddtoGroup.setVisibility(View.VISIBLE);
			list.setAdapter(adapter);
		}
		// Yes passes the first stored group id on. In the single-group case this is the only group
		// parsed. The new popup is added on the back stack so its own pops can return past this
		// one.
		if (v == btnConsideringYes) {
			Fragment fragment = new PopupWouldYouLikeToAccept();
			Bundle groupBundle = new Bundle();
			groupBundle.putString("groupId", alistGroupId.get(0));
			fragment.setArguments(groupBundle);
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();

		}

	}

	@Override
	public void jsonResponse(JSONObject jsonObj, String methodName) {
		if (jsonObj != null) {
			if (methodName.equals("GetGroup")) {
				jsonObject = new JSONObject();
				try {
					jsonObject = jsonObj.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetGroupResponse").getJSONObject("GetGroupResult");

					// A single group arrives as a JSONObject and several as a JSONArray. For
					// example, two groups give an array of two objects, so both lists get two
					// entries and the list shows two rows. One group gives the question panel, one
					// entry per list, and a saved group id.
					if (!(jsonObject.get("Group") instanceof JSONObject)) {
						relConsideringyourbusiness.setVisibility(View.GONE);
						relAddtoGroup.setVisibility(View.VISIBLE);

						JSONArray jsonArray = new JSONArray();
						jsonArray = jsonObject.getJSONArray("Group");
						for (int count = 0; count < jsonArray.length(); count++) {
							alistGroupName.add(jsonArray.getJSONObject(count).getString("GroupName"));
							alistGroupId.add(jsonArray.getJSONObject(count).getString("GroupId"));
						}
						list.setAdapter(adapter);

					} else {
						relConsideringyourbusiness.setVisibility(View.VISIBLE);
						relAddtoGroup.setVisibility(View.GONE);
						alistGroupName.add(jsonObject.getJSONObject("Group").getString("GroupName"));
						alistGroupId.add(jsonObject.getJSONObject("Group").getString("GroupId"));

						// The saved id is read back through DataAccessManager.getGroupId, as the
						// adapter does when it builds ConfirmUser.
						DataAccessManager.saveGroupId(getActivity(), jsonObject.getJSONObject("Group").getString("GroupId"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only a result equal to "true", ignoring case, opens PersonnelCardAccessPermission.
			// Any other value or a parse failure leaves this popup as it is.
			if (methodName.equals("ConfirmUser")) {
				try {
					jsonObject = new JSONObject();
					jsonObject = jsonObj.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("ConfirmUserResponse");
					String strvalue = jsonObj.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("ConfirmUserResponse").getString("ConfirmUserResult").toString();
					if (strvalue.equalsIgnoreCase("true")) {
						getFragmentManager().beginTransaction().add(R.id.content_frame, new PersonnelCardAccessPermission()).commit();
					}
				} catch (Exception e) {
					e.getStackTrace();
				}

			}

			// For "SetMembers", the "ToGoBack" argument sets how far to unwind: "2" pops two
			// entries, "3" pops three, and any other value pops none. For "PersonnelCardInfo", the
			// static refresh on PersonnelCardAccessPermission runs first, then two entries are
			// popped.
			if (methodName.equals("JoinGroup")) {
				if (bundle != null) {
					if (bundle.getString("Class").equals("SetMembers")) {
						Bundle bundlePopUp = new Bundle();
						bundlePopUp = getArguments();
						if (bundlePopUp.getString("ToGoBack").equalsIgnoreCase("2")) {
							getFragmentManager().popBackStack();
							getFragmentManager().popBackStack();
						} else if (bundlePopUp.getString("ToGoBack").equalsIgnoreCase("3")) {
							getFragmentManager().popBackStack();
							getFragmentManager().popBackStack();
							getFragmentManager().popBackStack();
						}
					} else if (bundle.getString("Class").equals("PersonnelCardInfo")) {
						PersonnelCardAccessPermission.callWSForGetRequest();
						getFragmentManager().popBackStack();
						getFragmentManager().popBackStack();
					}
				}
			}
		}
	}

	/**
	 * List view adapter for add group members
	 * 
	 */
	public class AddToGroupCustomAdapter extends ArrayAdapter<String> {
		public AddToGroupCustomAdapter(Context context, int resource) {
			super(context, resource);

		}

		@Override
		public int getCount() {
			// The count comes from alistGroupId rather than from ArrayAdapter's own storage, which
			// the constructor leaves empty, so the rows follow the parallel lists.
			return alistGroupId.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// convertView is ignored. Each call inflates a new row with an unchecked box and
			// attaches a new listener bound to this position.
			view = inflater.inflate(R.layout.listitemaddtogroups, parent, false);
			TextView tvGroupName = (TextView) view.findViewById(R.id.listitemaddtogroups_tv_groupname);
			final CheckBox selection = (CheckBox) view.findViewById(R.id.listitemaddtogroups_chk);
			tvGroupName.setText(alistGroupName.get(position));
			selection.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only checking a box sends a request; unchecking does nothing. "SetMembers"
					// joins the argument's EmployeeId to this row's group.
					if (isChecked) {
						if (bundle != null) {
							if (bundle.getString("Class").equals("SetMembers")) {
								request = new SoapObject("", "tem:JoinGroup");
								request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
								request.addProperty("tem:groupId", alistGroupId.get(position));
								handler.callWebservice(request, "JoinGroup");
							}
							else if (bundle.getString("Class").equalsIgnoreCase("PersonnelCardInfo")) {
								// The row's group id is saved first, because ConfirmUser reads it
								// back through getGroupId, along with the employee to confirm and
								// the company id.
								DataAccessManager.saveGroupId(getActivity(), alistGroupId.get(position));
								request = new SoapObject("", "tem:ConfirmUser");
								request.addProperty("tem:employeeId", DataAccessManager.getEmployeeToConfirmId(getActivity()));
								request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
								request.addProperty("tem:groupId", DataAccessManager.getGroupId(getActivity()));
								request.addProperty("tem:flag", true);
								handler.callWebservice(request, "ConfirmUser");
							}

						}
					}
				}
			});
			return view;
		}
	}
}
