/*
 * Shows a list of notices fetched from a SOAP service in the device's language, expands each row
 * to its full text when tapped, and keeps a count badge on the menu button current. Each onStart
 * rebuilds the three parallel lists and the adapter, then sends GetNoticeByLanguageCode.
 * jsonResponse fills the lists and only then attaches the adapter, whose count and rows come from
 * those lists rather than from ArrayAdapter's own items. A broadcast receiver, registered only
 * between onResume and onPause, refreshes the badge whenever an intent with action display
 * arrives.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Notice extends SmartFragment implements View.OnClickListener,
		SOAPHandler.WebserviceResponse {

	View view;
	LayoutInflater inflater;
	SOAPHandler handler;
	JSONObject jsonObject;
	/**
	 * Parallel lists: index i in each of date, detail and header describes the same notice, so
	 * they must always be appended together.
	 */
	ArrayList<String> alistDate;
	ArrayList<String> alistDetail;
	ArrayList<String> alistHeader;
	NoticeCustomAdapter adapter;
	ListView list;
	LinearLayout parentLayout;
	BadgeButton btnMenu;
	String[] date;
	SoapObject request = null;
	/**
	 * A count of zero or less hides the badge; a positive count shows it as text and also updates
	 * the slide menu's badge through SlideMenuAdmin.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.notice, container, false);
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
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		adapter = new NoticeCustomAdapter(getActivity(),R.layout.listitemnotice);
		inflater = getActivity().getLayoutInflater();
		alistDate = new ArrayList<String>();
		alistDetail = new ArrayList<String>();
		alistHeader = new ArrayList<String>();
		list = (ListView) view.findViewById(R.id.notice_list);
		// A null adapter keeps the list empty until jsonResponse has filled the lists for this
		// request.
		list.setAdapter(null);
		
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		request = new SoapObject("", "tem:GetNoticeByLanguageCode");
		// Locale.getLanguage gives the bare language code, e.g. en on an English device, without
		// the region.
		request.addProperty("tem:cultureCode", Locale.getDefault().getLanguage());
		handler.callWebservice(request, "GetNoticeByLanguageCode");
		btnMenu = (BadgeButton) view.findViewById(R.id.btnMenu);
	}

	private void prepareView() {
		// Sets the badge state on start, since the receiver only reacts to broadcasts that arrive
		// later.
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
			public void onClick(View arg0) {
				MainActivityAdmin.slideMenuAdmin.toggle();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void jsonResponse(JSONObject response, String methodName) {
		// Null responses and responses for other method names are ignored and leave the list
		// unset.
		if (response!=null && methodName.equals("GetNoticeByLanguageCode")) {
			try {
				jsonObject = new JSONObject();
				// A missing element anywhere on this path, or a NoticeData that is neither object
				// nor array, throws JSONException, so the adapter is never attached and the list
				// stays empty.
				jsonObject = response.getJSONObject("soap:Envelope")
						.getJSONObject("soap:Body")
						.getJSONObject("GetNoticeByLanguageCodeResponse")
						.getJSONObject("GetNoticeByLanguageCodeResult");
				// A single notice arrives as an object, several as an array
				if (jsonObject.get("NoticeData") instanceof JSONObject)
				{
					alistHeader.add(jsonObject.getJSONObject("NoticeData").getString("Title"));
					alistDate.add(jsonObject.getJSONObject("NoticeData").getString("CreatedDate"));
					alistDetail.add(jsonObject.getJSONObject("NoticeData").getString("Description"));
					list.setAdapter(adapter);
				}
				else
				{
					JSONArray jsonArray = new JSONArray();
					jsonArray = jsonObject.getJSONArray("NoticeData");
					for(int i=0;i<jsonArray.length();i++){
						alistHeader.add(jsonArray.getJSONObject(i).getString("Title"));
						alistDate.add(jsonArray.getJSONObject(i).getString("CreatedDate"));
						alistDetail.add(jsonArray.getJSONObject(i).getString("Description"));
					}
					
					// Attached after the loop so getCount sees every notice at once.
					list.setAdapter(adapter);
				}
			} catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignores ArrayAdapter's own item store: getCount and getView read the outer fragment's lists,
	 * so it must only be attached after they are filled.
	 */
	public class NoticeCustomAdapter extends ArrayAdapter<String> {

		public NoticeCustomAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			return alistHeader.size();
		}

		@Override
		public View getView(int groupPosition, View convertView, ViewGroup arg2) {

			// A fresh row is inflated on every call and convertView is not reused, so a row's
			// expanded state is lost whenever it is rebuilt.
			View view = inflater.inflate(R.layout.listitemnotice,arg2, false);
			final LinearLayout linMain = (LinearLayout) view
					.findViewById(R.id.listitemnotice_lin_main);
			final CheckBox chkArrow = (CheckBox) view
					.findViewById(R.id.notice_chk_arrow);
			final TextView tvHeading = (TextView) view
					.findViewById(R.id.notice_tv_header);
			final TextView tvDate = (TextView) view
					.findViewById(R.id.notice_tv_date);
			final TextView tvDetail = (TextView) view
					.findViewById(R.id.notice_tv_detail);
			final TextView tvDetailDate = (TextView) view
					.findViewById(R.id.notice_tv_detaildate);

			tvHeading.setText(alistHeader.get(groupPosition));
			// Show only the time part of the date in the collapsed row
			tvDate.setText(alistDate.get(groupPosition).substring(
					alistDate.get(groupPosition).length() - 5));
			tvDetailDate.setText(alistDate.get(groupPosition));
			tvDetail.setText(alistDetail.get(groupPosition));

			linMain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles only between VISIBLE and GONE, so a detail view set to INVISIBLE is
					// left unchanged. The checkbox mirrors the expanded state.
					if (tvDetail.getVisibility() == View.VISIBLE) {
						tvDetail.setVisibility(View.GONE);
						tvDetailDate.setVisibility(View.GONE);
						chkArrow.setChecked(false);
					} else if (tvDetail.getVisibility() == View.GONE) {
						tvDetail.setVisibility(View.VISIBLE);
						tvDetailDate.setVisibility(View.VISIBLE);
						chkArrow.setChecked(true);
					}
				}
			});
			
			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the register call in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}


}
