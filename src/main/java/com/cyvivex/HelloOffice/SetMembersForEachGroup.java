/*
 * Shows the company's groups with their members in an expandable list that stays open, and opens
 * an add-member popup when a member is tapped. Each start clears the shared static lists and asks
 * the SOAP service for group details with employees. jsonResponse receives that reply, stores it
 * in the local database, reads it back group by group and hands it to the inner adapter. The same
 * reply also sends a GetGroup request, and its reply only fills alistGroupName, which the child
 * click checks before opening the popup. Every instance and the static request method share the
 * static fields.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SetMembersForEachGroup extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse{
	View view;
	LinearLayout parentLayout;
	ExpandableListView expList;
	Button btnBack;
	Bundle bundle;
	/**
	 * Static so that callWSForGetGroupDetailWithEmployee can read it; initComponents sets it, so
	 * that method needs initComponents to have run first.
	 */
	static Context context;

	/**
	 * alistGroupName is filled only from the GetGroup reply. The other three hold one group's
	 * members at a time while getDataFromDataBase builds the nested lists.
	 */
	static ArrayList<String> alistGroupName, alistEmployeeName, alistEmployeeId, alistJobTitle;
	/**
	 * The outer index is the group position and the inner index the child position. The three
	 * lists are kept parallel, so one pair of positions names one employee in each.
	 */
	static ArrayList<ArrayList<String>> employeeName, employeeId, jobTitle;
	static CustomAdapterSetMembersForEachGroup adapter;
	static SOAPHandler handler;
	static SoapObject request = null;
	/**
	 * Rows come from DataAccessManager. In listGroupName and listGroupId, column 0 of each row
	 * holds the value, and row i matches group position i.
	 */
	List<List<String>> listGroupName, listGroupId, listChild, listAll;
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setmembersforeachgroup, container, false);
		bundle = getArguments();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The order matters: initComponents assigns btnBack and expList, and both later calls use
		// them.
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		context = getActivity();

		parentLayout = (LinearLayout)view.findViewById(R.id.parentlayout);
		btnBack=(Button)view.findViewById(R.id.backbutton);

		this.inflater = getActivity().getLayoutInflater();

		// This is use for webservice access//
		handler = new SOAPHandler(getActivity());	
		// The callback is registered before the request below is sent, so the reply reaches
		// jsonResponse.
		handler.setCallBack(this);

		callWSForGetGroupDetailWithEmployee();

		expList = (ExpandableListView)view.findViewById(R.id.setmembersforeachgroup_exp);
		// The request above has emptied the lists, so the previous start's adapter is taken off
		// until the reply sets a new one.
		expList.setAdapter((BaseExpandableListAdapter) null);
	}

	private void prepareView() {

		final View expandTouchView = (View)btnBack.getParent();
		// Posted so that the hit rectangle is read after layout; before layout it would not have
		// the button's real bounds.
		expandTouchView.post(new Runnable() {
			public void run() {
				Rect expandDelegate = new Rect();
				btnBack.getHitRect(expandDelegate);
				// Extend the bounds of the delegate rectangle by 80 pixels on each side
				expandDelegate.top -= 80;
				expandDelegate.left -= 80;
				expandDelegate.bottom += 80;
				expandDelegate.right += 80;

				// For example, a hit rect of (10,10)-(110,60) becomes (-70,-70)-(190,140), and
				// touches inside it go to btnBack.
				expandTouchView.setTouchDelegate(new TouchDelegate(expandDelegate, btnBack));
			}
		});

		getAllChildren(parentLayout);
	}

	
	/**
	 * Replaces all the static lists with empty ones, so the replies that follow fill fresh lists.
	 * It uses the static context and handler, so initComponents must have set them.
	 */
	public static void callWSForGetGroupDetailWithEmployee() {
		alistEmployeeName = new ArrayList<String>();
		alistGroupName = new ArrayList<String>();
		alistEmployeeId = new ArrayList<String>();
		alistJobTitle = new ArrayList<String>();
		employeeName = new ArrayList<ArrayList<String>>();
		employeeId = new ArrayList<ArrayList<String>>();
		jobTitle = new ArrayList<ArrayList<String>>();

		request = new SoapObject("", "tem:GetGroupDetailWithEmployee");
		request.addProperty("tem:companyId",DataAccessManager.getCompanyId(context));
		
		handler.callWebservice(request, "GetGroupDetailWithEmployee");
	}

	private void setActionListener() {
		btnBack.setOnClickListener(this);

		expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {			
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// Returning true consumes group taps, so the groups that getDataFromDataBase
				// expands cannot be collapsed.
				return true;
			}
		});

		expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Fragment fragment;
				// The popup opens only when the GetGroup reply has added more than one group name.
				// Until that reply arrives, member taps do nothing.
				if(alistGroupName.size()>1)
				{
					Bundle  setMemberBundle = new Bundle();
					// The empty Bundle is replaced by this fragment's own arguments, which supply
					// only ToGoBack for the popup.
					setMemberBundle = getArguments();
					fragment = new PopupAddMemberToGroup();

					Bundle bundle=new Bundle();
					bundle.putString("Class", "SetMembers");
					// groupPosition indexes listGroupId and the nested employee lists alike, so
					// these rows must line up with listGroupName.
					bundle.putString("GroupId", listGroupId.get(groupPosition).get(0));
					bundle.putString("EmployeeId", employeeId.get(groupPosition).get(childPosition));
					bundle.putString("Name", employeeName.get(groupPosition).get(childPosition));
					bundle.putString("JobTitle", jobTitle.get(groupPosition).get(childPosition));
					bundle.putString("ToGoBack", setMemberBundle.getString("ToGoBack"));

					fragment.setArguments(bundle);

					// add, not replace, keeps this fragment under the popup, and the back stack
					// entry lets back return to it.
					getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
				}
				return true;
			}
		});
	}	

	public void onClick(View v) {
		if(v==btnBack)
		{
			getFragmentManager().popBackStack();
		}	
	}

	public class GroupHolder
	{				
		TextView tvGroupName;
	}

	public class ChildHolder
	{
		TextView tvJobTitle,tvEmployeeName;
	}

	public class CustomAdapterSetMembersForEachGroup extends BaseExpandableListAdapter
	{

		/**
		 * The context is not kept; the views are inflated with the outer fragment's inflater.
		 */
		public CustomAdapterSetMembersForEachGroup(Context c) {	

		}

		public int getGroupCount() {
			return listGroupName.size();
		}

		public int getChildrenCount(int groupPosition) {
			// Throws if groupPosition is past the number of groups built by getDataFromDataBase.
			return employeeName.get(groupPosition).size();
		}

		/**
		 * These return null and 0 because the views read the outer lists directly by position.
		 */
		public Object getGroup(int groupPosition) {
			return null;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder;
			// A new row is inflated only when none is recycled. Its holder is kept in the tag so
			// later calls skip findViewById.
			if(convertView == null)
			{
				convertView=inflater.inflate(R.layout.groupheadersetmembersforeachgroup, parent,false);
				holder = new GroupHolder();
				holder.tvGroupName=(TextView)convertView.findViewById(R.id.groupheadersetmembersforeachgroup_tv_groupname);
				convertView.setTag(holder);
			}
			else{
				holder =(GroupHolder)convertView.getTag();
			}
			holder.tvGroupName.setText(listGroupName.get(groupPosition).get(0));
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if(convertView == null)
			{
				convertView=inflater.inflate(R.layout.childsetmembersforeachgroup, parent,false);
				holder = new ChildHolder();
				holder.tvJobTitle=(TextView)convertView.findViewById(R.id.childsetmembersforeachgroup_tv_jobtitle);
				holder.tvEmployeeName=(TextView)convertView.findViewById(R.id.childsetmembersforeachgroup_tv_employeename);
				convertView.setTag(holder);
			}
			else
			{
				holder =(ChildHolder)convertView.getTag();
			}

			holder.tvJobTitle.setText(jobTitle.get(groupPosition).get(childPosition));
			holder.tvEmployeeName.setText(employeeName.get(groupPosition).get(childPosition));
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}		
	}

	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			
			if(method.equals("GetGroupDetailWithEmployee"))
			{
				// The GetGroup request is sent before this reply is parsed, so it goes out even
				// when parsing fails or the result is empty.
				request = new SoapObject("", "tem:GetGroup");
				request.addProperty("tem:companyId",DataAccessManager.getCompanyId(getActivity()));
				handler.callWebservice(request, "GetGroup");
				
				JSONObject respJson = new JSONObject();
				JSONObject jobj;
				try {
					jobj = response.getJSONObject("soap:Envelope").getJSONObject(
							"soap:Body");
					jobj = jobj.getJSONObject("GetGroupDetailWithEmployeeResponse");
					// When the result is an empty string, nothing is stored and the list is given
					// no adapter.
					if (!jobj.get("GetGroupDetailWithEmployeeResult").equals("")) {
						jobj = jobj.getJSONObject("GetGroupDetailWithEmployeeResult");
									// A single GroupDetailWithEmployee comes as an object and
									// several come as an array; each branch handles one shape.
									if (jobj.get("GroupDetailWithEmployee") instanceof JSONObject) {
										jobj = jobj.getJSONObject("GroupDetailWithEmployee");
										// Deleting first means the stored rows become exactly this
										// reply's rows instead of adding to older ones.
										DataAccessManager.deleteGroupDetailWithEmployeeData();
										DataAccessManager.insertGroupDetailWithEmployeeDataJobj(jobj);
									} else {
										JSONArray array = new JSONArray();
										array = jobj.getJSONArray("GroupDetailWithEmployee");				
										DataAccessManager.deleteGroupDetailWithEmployeeData();
										DataAccessManager.insertGroupDetailWithEmployeeData(array);
									}
						getDataFromDataBase();	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			
			if (response != null) {
				if(method.equals("GetGroup"))	{
					JSONObject respJson = new JSONObject();
					try {
						respJson = response.getJSONObject("soap:Envelope").getJSONObject(
								"soap:Body");
						respJson = respJson.getJSONObject("GetGroupResponse").getJSONObject("GetGroupResult");
							
								// Same object-or-array handling as above. Each name is appended,
								// and the list was emptied by the last request call.
								if (respJson.get("Group") instanceof JSONObject) {
									alistGroupName.add(respJson.getJSONObject("Group").getString("GroupName"));									
								} else {
									JSONArray array = new JSONArray();
									array = respJson.getJSONArray("Group");				
									for(int i=0; i<array.length();i++)
									{
										alistGroupName.add(array.getJSONObject(i).getString("GroupName"));	
									}
								}
							}
					 catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		}
	}

	private void getDataFromDataBase() {
		listAll = DataAccessManager.getGroupDetailWithEmployee("Read", "");
		listGroupName = DataAccessManager.getGroupDetailWithEmployee("DistinctGroupName", "");
		listGroupId = DataAccessManager.getGroupDetailWithEmployee("DistinctGroupId", "");
		for(int i=0; i<listGroupName.size();i++)
		{
			// Reads the rows for one group by its name. Column 3 holds the employee name, column 4
			// the id, and column 1 the job title.
			listChild = DataAccessManager.getGroupDetailWithEmployee("Select", listGroupName.get(i).get(0));
			
			for(int j=0; j<listChild.size();j++){
				alistEmployeeName.add(listChild.get(j).get(3));
				alistEmployeeId.add(listChild.get(j).get(4));
				alistJobTitle.add(listChild.get(j).get(1));
			}
			employeeName.add(alistEmployeeName);
			employeeId.add(alistEmployeeId);
			jobTitle.add(alistJobTitle);
			// New lists for the next group. Without them every group would add to, and show, the
			// same list.
			alistEmployeeName = new ArrayList<String>();
			alistEmployeeId = new ArrayList<String>();
			alistJobTitle = new ArrayList<String>();
		}
		adapter = new CustomAdapterSetMembersForEachGroup(getActivity());
		expList.setAdapter(adapter);

		///code for expand all group//
		for(int i=0; i < adapter.getGroupCount(); i++) 
		{
			expList.expandGroup(i); 
		}
	}
}
