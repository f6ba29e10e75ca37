/*
 * Android fragment that shows the company's work-time groups and lets an admin add a new group
 * with a default weekly schedule or open related setting screens. onCreateView runs
 * initComponents, then prepareView, then setActionListener. initComponents creates the SOAP
 * handler and sends the first GetGroup request before it looks up the views. Replies arrive in
 * jsonResponse, which fills three parallel static lists and rebuilds the list adapter. A true
 * result from SetGroup or SetAllWorkingDay triggers a fresh GetGroup, so the list reflects the
 * server after each change. While the fragment is resumed, a broadcast receiver keeps the menu
 * button's badge in step with the stored count.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class WorkhourHoliday extends SmartFragment implements View.OnClickListener,
		SOAPHandler.WebserviceResponse {

	RelativeLayout relAddGroup, relAssignNewMember;
	LinearLayout parentLayout;

	ListView list;
	TextView txtHeader, ivNotification, txtWorkday, txtIncase,
			txtHoliday, txtAllGroups, txtOutsideWork,
			txtAddNewMemberText, txtSetMembersForEachGroup, tvSetMembersForEachGroup,
			appointHolidayAndCompanyHoliday, tvCheckFreeDay;
	/**
	 * Seven day types, Monday at index 0 through Sunday at index 6; setGroupWebserviceCall reads
	 * them by these indexes.
	 */
	ArrayList<String> dayDetail;
	ImageView workhour_holiday_img_add;

	BadgeButton btnMenu;
	View view;
	static Context context;
	/**
	 * The lists, adapter, handler and context below are static, so every instance of this fragment
	 * shares them and the most recently created instance's values win.
	 */
	static SoapObject request = null;

	static CustomAdapter adapter;
	static SOAPHandler handler;
	Bundle bundle;


	/**
	 * Filled in parallel by jsonResponse, so index i in each list describes the same group.
	 */
	static ArrayList<String> alistCompanyId;
	static ArrayList<String> alistGroupId;
	static ArrayList<String> alistGroupName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.workhourholiday, container, false);

		initComponents();
		prepareView();
		setActionListener();

		return view;  
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initComponents() {

		// context and handler must be assigned before getGroup runs, because getGroup reads both.
		context = getActivity();
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		getGroup();

		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);

		tvCheckFreeDay = (TextView) view
				.findViewById(R.id.workhour_holidaylist_tv_checkfreeday);
		relAddGroup = (RelativeLayout) view
				.findViewById(R.id.workhour_holidaylist_rel_addgroup);
		txtHeader = (TextView) view
				.findViewById(R.id.workhour_holidaylist_txt_header);
		txtWorkday = (TextView) view
				.findViewById(R.id.workhour_holidaylist_txt_workday);
		tvSetMembersForEachGroup = (TextView) view
				.findViewById(R.id.workhourholiday_tv_setmembersforeachgroup);
		txtAddNewMemberText = (TextView) view
				.findViewById(R.id.workhour_holiday_txt_addnewmembertext);
		appointHolidayAndCompanyHoliday = (TextView) view
				.findViewById(R.id.appointholidayandcompanyholiday);
		txtAllGroups = (TextView) view
				.findViewById(R.id.workhourholiday_tv_holiday);
		txtHoliday = (TextView) view
				.findViewById(R.id.workhour_holidaylist_txt_holiday);
		txtOutsideWork = (TextView) view
				.findViewById(R.id.workhour_holidaylist_txt_outsidework);
		txtIncase = (TextView) view
				.findViewById(R.id.workhour_holidaylist_txt_incase);

		btnMenu = (BadgeButton) view.findViewById(R.id.btnback);

		relAssignNewMember = (RelativeLayout) view
				.findViewById(R.id.workhourholiday_rel_assignnewmember);
		ivNotification = (TextView) view
				.findViewById(R.id.workour_holiday_tv_notification);
		list = (ListView) view.findViewById(R.id.workhourholiday_list);

		workhour_holiday_img_add = (ImageView) view
				.findViewById(R.id.workhour_holiday_img_add);
	}

	/**
	 * Replaces the three lists with empty ones before asking the server for them again. The
	 * adapter's getCount reads alistGroupName, so the notify call makes the list show no rows
	 * until jsonResponse refills it.
	 */
	public static void getGroup() {
		alistCompanyId = new ArrayList<String>();
		alistGroupId = new ArrayList<String>();
		alistGroupName = new ArrayList<String>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The reply comes back to jsonResponse under the method name "GetGroup", which is what
		// routes it to the parsing branch.
		request = new SoapObject("", "tem:GetGroup");
		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(context));
		handler.callWebservice(request, "GetGroup");
	}

	private void prepareView() {

		// The list sits inside a scrolling parent, so on touch-down the parent is stopped from
		// taking the gesture and on release it is allowed again.
		list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
				// Returning true consumes the event after the list has already handled it itself.
				return true;
			}
		});

		// The badge shows the stored count as text, for example "3"; a count of zero or less hides
		// it.
		int count = DataAccessManager.getCount(getActivity());
		if (count > 0) {
			btnMenu.setBadgeText("" + count);
			btnMenu.showBadge();
		} else {
			btnMenu.hideBadge();
		}

		// The default week has five full working days followed by a non-working Saturday and
		// Sunday.
		dayDetail = new ArrayList<String>(7);
		dayDetail.add("Fullday");
		dayDetail.add("Fullday");
		dayDetail.add("Fullday");
		dayDetail.add("Fullday");
		dayDetail.add("Fullday");
		dayDetail.add("NonWorkingday");
		dayDetail.add("NonWorkingday");

		getAllChildren(parentLayout);
	}

	private void setActionListener() {

		relAddGroup.setOnClickListener(this);
		tvCheckFreeDay.setOnClickListener(this);
		txtAllGroups.setOnClickListener(this);
		relAssignNewMember.setOnClickListener(this);
		tvSetMembersForEachGroup.setOnClickListener(this);
		workhour_holiday_img_add.setOnClickListener(this);
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MainActivityAdmin.slideMenuAdmin.toggle();

			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {

				Fragment fragment = new BasicGroupEdit();
				bundle = new Bundle();

				// When pos is past the end of alistGroupId, "0" is sent as the group id, while the
				// name is still read from alistGroupName at the same position.
				if (pos <= alistGroupId.size() - 1) {
					bundle.putString("GroupId", alistGroupId.get(pos));
				} else {
					bundle.putString("GroupId", "0");
				}

				bundle.putString("GroupName", alistGroupName.get(pos));
				bundle.putString("ToGoBack", "3");
				bundle.putInt("Position", pos);
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, fragment).addToBackStack(null)
						.commit();
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v == tvCheckFreeDay) {
			getFragmentManager()
					.beginTransaction()
					.add(R.id.content_frame, new CheckFreeDaySetting())
					.addToBackStack(null).commit();
		} else if (v == txtAllGroups) {
			getFragmentManager()
					.beginTransaction()
					.add(R.id.content_frame, new HolidayDesignation())
					.addToBackStack(null).commit();
		} else if (v == relAddGroup) {

			// Adding a group does not open a screen; it sends a new group with the default week
			// straight to the server.
			setGroupWebserviceCall();

		} else if (v == tvSetMembersForEachGroup) {
			Bundle bundle = new Bundle();
			bundle.putString("ToGoBack", "2");
			Fragment fragment = new SetMembersForEachGroup();
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();
		}
	}

	private void setGroupWebserviceCall() {

		// Each day is sent as one string "start, end, dayType, Basic", with 09:00 and 18:00 turned
		// from local time to UTC first. For example, in a zone one hour ahead of UTC, Monday might
		// read "08:00, 17:00, Fullday, Basic".
		String reqMonday = SmartSuperActivity.convert24LocalTo24UTC("09:00")
				+ ", "
				+ SmartSuperActivity.convert24LocalTo24UTC("18:00") + ", "
				+ dayDetail.get(0) + ", Basic";

		String reqTuesday = SmartSuperActivity.convert24LocalTo24UTC("09:00")
				+ ", "
				+ SmartSuperActivity.convert24LocalTo24UTC("18:00") + ", "
				+ dayDetail.get(1) + ", Basic";

		String reqWednesday = SmartSuperActivity.convert24LocalTo24UTC("09:00")
				+ ", "
				+ SmartSuperActivity.convert24LocalTo24UTC("18:00") + ", "
				+ dayDetail.get(2) + ", Basic";

		String reqThursday = SmartSuperActivity.convert24LocalTo24UTC("09:00")
				+ ", "
				+ SmartSuperActivity.convert24LocalTo24UTC("18:00") + ", "
				+ dayDetail.get(3) + ", Basic";

		String reqFriday = SmartSuperActivity.convert24LocalTo24UTC("09:00")
				+ ", "
				+ SmartSuperActivity.convert24LocalTo24UTC("18:00") + ", "
				+ dayDetail.get(4) + ", Basic";

		String reqSaturday = SmartSuperActivity.convert24LocalTo24UTC("09:00")
				+ ", "
				+ SmartSuperActivity.convert24LocalTo24UTC("18:00") + ", "
				+ dayDetail.get(5) + ", Basic";

		String reqSunday = SmartSuperActivity.convert24LocalTo24UTC("09:00") + ", "
				+ SmartSuperActivity.convert24LocalTo24UTC("18:00") + ", "
				+ dayDetail.get(6) + ", Basic";

		Log.e("reqMonday", reqMonday);
		Log.e("reqTuesday", reqTuesday);
		Log.e("reqWednesday", reqWednesday);
		Log.e("reqThursday", reqThursday);
		Log.e("reqFriday", reqFriday);
		Log.e("reqSaturday", reqSaturday);
		Log.e("reqSunday", reqSunday);

		request = new SoapObject("", "tem:SetAllWorkingDay");

		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(getActivity()));
		// The new group's name comes from the current count, so with three groups loaded the
		// request names it "Group3".
		request.addProperty("tem:groupName", "Group" + alistGroupName.size());
		request.addProperty("tem:workDayId", "0");
		request.addProperty("tem:MondayIsNextDay", "false");
		request.addProperty("tem:TuesdayIsNextDay", "false");
		request.addProperty("tem:WednesdayIsNextDay", "false");
		request.addProperty("tem:ThursdayIsNextDay", "false");
		request.addProperty("tem:FridayIsNextDay", "false");
		request.addProperty("tem:SaturdayIsNextDay", "false");
		request.addProperty("tem:SundayIsNextDay", "false");

		request.addProperty("tem:monday", reqMonday);
		request.addProperty("tem:tuesday", reqTuesday);
		request.addProperty("tem:wednesday", reqWednesday);
		request.addProperty("tem:thursday", reqThursday);
		request.addProperty("tem:friday", reqFriday);
		request.addProperty("tem:saturday", reqSaturday);
		request.addProperty("tem:sunday", reqSunday);

		// A true SetAllWorkingDayResult in jsonResponse reloads the groups, so the new one appears
		// in the list.
		handler.callWebservice(request, "SetAllWorkingDay");
	}

	/**
	 * Turns a count of minutes into "HH:mm" and folds hours past 24 back into the next day.
	 * Because the int cast binds before the division, 540 gives "09:00", 1470 gives "00:30" and
	 * 1500 gives "01:00".
	 */
	public String toTime(double minutes) {

		String hh = "", mm = "", time = "";
		if (minutes / 60 < 24) {
			if (minutes / 60 < 10) {
				hh = "0" + (int) minutes / 60;
			} else {
				hh = "" + (int) minutes / 60;
			}
		} else if ((int) (minutes / 60) == 24) {
			hh = "00";
		} else if (minutes / 60 > 24) {
			int nextDayMinutes = (int) (minutes / 60) - 24;
			if (nextDayMinutes < 10) {
				hh = "0" + nextDayMinutes;
			} else {
				hh = "" + nextDayMinutes;
			}
		}

		// Minutes are zero-padded the same way as hours, so 545 gives "05".
		if (minutes % 60 < 10) {
			mm = "0" + (int) minutes % 60;
		} else {
			mm = "" + (int) minutes % 60;
		}
		time = hh + ":" + mm;

		return time;
	}

	/**
	 * Reverse of toTime for "HH:mm" input: "09:30" gives 9*60+30 = 570. Input without a colon or
	 * with non-numeric parts makes the split or parse throw.
	 */
	public Integer toMinutes(String time) {

		String[] arrMinutes = time.split(":");

		int minutes = Integer.parseInt(arrMinutes[0]) * 60
				+ Integer.parseInt(arrMinutes[1]);

		return minutes;
	}

	/**
	 * Built without a backing list, so the rows come from getCount and getView reading the static
	 * alistGroupName directly rather than from ArrayAdapter's own data.
	 */
	class CustomAdapter extends ArrayAdapter<String> {

		LayoutInflater inflater;
		Holder holder = null;
		ArrayList<String> arrGroup = new ArrayList<String>();
		Context context;
		int resource;

		public CustomAdapter(Context context, int resource) {
			super(context, resource);
			this.context = context;
			this.resource = resource;

		}

		@Override
		public int getCount() {
			return alistGroupName.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its Holder as a tag, so only new rows are inflated
			// and looked up.
			if (convertView == null) {

				holder = new Holder();
				inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(resource, parent, false);

				holder.txtGroup = (TextView) convertView
						.findViewById(R.id.workhour_holidaylistitem_txt_group);

				convertView.setTag(holder);

			}

			// Read back from the tag on every call so the holder matches the row being bound,
			// whether it was new or recycled.
			holder = (Holder) convertView.getTag();

			holder.txtGroup.setText("" + alistGroupName.get(position));

			return convertView;

		}

	}

	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equals("GetGroup")) {

				JSONObject jResult = new JSONObject();
				try {

					jResult = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetGroupResponse");

					if (!jResult.equals("")) {

						jResult = jResult.getJSONObject("GetGroupResult");

						// One group arrives as a single object and several arrive as an array.
						// Both paths add one entry per group to each of the three lists.
						if (jResult.get("Group") instanceof JSONObject) {

							jResult = jResult.getJSONObject("Group");

							alistCompanyId.add(jResult.getString("CompanyId"));
							alistGroupId.add(jResult.getString("GroupId"));
							alistGroupName.add(jResult.getString("GroupName"));
						} else {

							JSONArray jArray = new JSONArray();
							jArray = jResult.getJSONArray("Group");

							for (int i = 0; i < jArray.length(); i++) {

								alistCompanyId.add(jArray.getJSONObject(i)
										.getString("CompanyId"));
								alistGroupId.add(jArray.getJSONObject(i)
										.getString("GroupId"));
								alistGroupName.add(jArray.getJSONObject(i)
										.getString("GroupName"));
							}
						}

						// A new adapter is set after each load. The list height is then fixed to
						// fit its rows because the list sits inside a scrolling parent.
						adapter = new CustomAdapter(getActivity(),
								R.layout.listitemworkhourholiday);
						list.setAdapter(adapter);
						MainActivityAdmin.fixedHeightListView(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On a true result the groups are fetched again. Any other result, or a missing key,
			// leaves the list as it is, and a missing key only prints a stack trace.
			if (method.equals("SetGroup")) {
				try {
					if (response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("SetGroupResponse")
							.getString("SetGroupResult").equals("true")) {
						getGroup();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Checked apart from the block above, with a case-insensitive match on both the method
		// name and the result "true".
		if (response != null && method.equalsIgnoreCase("SetAllWorkingDay")) {
			try {
				if (response.getJSONObject("soap:Envelope")
						.getJSONObject("soap:Body")
						.getJSONObject("SetAllWorkingDayResponse")
						.getString("SetAllWorkingDayResult").equalsIgnoreCase("true")) {
					getGroup();
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs on each broadcast with the "display" action. It reads the count again and updates both
	 * this button's badge and the slide menu's count.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = DataAccessManager.getCount(getActivity());
			if (count > 0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText("" + count);
				SlideMenuAdmin.setBadgeCount();

			} else {
				btnMenu.hideBadge();

			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the receiver only runs while the
		// fragment is resumed and each register has a matching unregister.
		IntentFilter intentFilter = new IntentFilter("display");

		getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}
	static class Holder {

		private TextView txtGroup;
	}
}
