/*
 * Fetches a company's resigned employees over SOAP and shows them in a list. Tapping a row, or its
 * resignation date, opens CancelResign for that employee. Every onStart looks up the views, calls
 * callWSToGetResignEmployee and wires the back and refresh buttons, and refresh repeats the call.
 * SOAPHandler delivers the reply to jsonResponse. It fills six parallel lists, one entry per
 * employee at the same index, and sets a new CustomAdapterEmployeeResignation that reads those
 * lists directly. The fragment-wide bundle is reused for every CancelResign that is opened.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class EmployeeResignation extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	private ImageView backbutton;
	private ListView list;
	private CustomAdapterEmployeeResignation adapter;
	TextView tvHeader, tvInfoOfEmployeeResignation,
			tvInfoOfEmployeeResignationDetail, tvName, tvJobTitle, tvEntryDate,
			tvResignationDate;
	View view;
	LinearLayout parentLayout;
	SOAPHandler handler;
	SoapObject request = null;
	/**
	 * Parallel lists: index i in each one holds a field of the same employee. getCount uses only
	 * alistEmployeeName's size, so all six must grow together.
	 */
	ArrayList<String> alistJobtitle, alistResignDate, alistEntryDate,
			alistEmployeeName, alistIsManager, alistEmployeeId;
	private ImageView ivRefresh;
	Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.employeeresignationinfolist,
				container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, so each start creates a new SOAPHandler and requests the list
		// again.
		initComponents();
		prepareView();
		setActionListener();

	}

	private void initComponents() {
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// A new empty bundle, not the fragment's arguments. Row taps put EmployeeId into it before
		// passing it to CancelResign.
		bundle = new Bundle();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		ivRefresh = (ImageView) view
				.findViewById(R.id.employeeresignation_iv_refresh);
		tvEntryDate = (TextView) view
				.findViewById(R.id.employeeresignationinfolist_tv_entrydate);
		tvHeader = (TextView) view
				.findViewById(R.id.employeeresignationinfolist_tv_header);
		tvInfoOfEmployeeResignation = (TextView) view
				.findViewById(R.id.employeeresignationinfolist_tv_infoemployeeresignation);
		tvInfoOfEmployeeResignationDetail = (TextView) view
				.findViewById(R.id.employeeresignationinfolist_tv_infoemployeeresignationdetail);
		tvJobTitle = (TextView) view
				.findViewById(R.id.employeeresignationinfolist_tv_jobtitle);
		tvName = (TextView) view
				.findViewById(R.id.employeeresignationinfolist_tv_name);
		tvResignationDate = (TextView) view
				.findViewById(R.id.employeeresignationinfolist_tv_resignationdate);
		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		list = (ListView) view
				.findViewById(R.id.employeeresignationinfolist_lst_employeeresignationlist);

	}

	private void prepareView() {
		// The request needs the handler that initComponents creates, so initComponents must run
		// before this.
		callWSToGetResignEmployee();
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

	public void callWSToGetResignEmployee() {
		// New empty lists replace the old ones. The existing adapter reads these fields, so
		// notifyDataSetChanged redraws it with zero rows until the response arrives.
		alistJobtitle = new ArrayList<String>();
		alistResignDate = new ArrayList<String>();
		alistEntryDate = new ArrayList<String>();
		alistEmployeeName = new ArrayList<String>();
		alistIsManager = new ArrayList<String>();
		alistEmployeeId = new ArrayList<String>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The empty namespace goes with "tem:"-prefixed names. The method string
		// "GetResignEmployee" passed to callWebservice is the one jsonResponse matches on.
		request = new SoapObject("", "tem:GetResignEmployee");
		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(getActivity()));
		handler.callWebservice(request, "GetResignEmployee");
	}

	private void setActionListener() {
		ivRefresh.setOnClickListener(this);
		backbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backbutton) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v == ivRefresh) {
			callWSToGetResignEmployee();
		}
	}

	@Override
	public void jsonResponse(JSONObject response, String method) {
		// A null response, or a reply for any other method, leaves the list unchanged.
		if (response != null) {
			if (method.equals("GetResignEmployee")) {
				// Clearing first keeps a repeated reply from appending to the rows already held.
				alistJobtitle.clear();
				alistResignDate.clear();
				alistEntryDate.clear();
				alistEmployeeName.clear();
				alistIsManager.clear();
				alistEmployeeId.clear();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetResignEmployeeResponse");
					// An empty-string result means no resigned employees. The lists stay empty,
					// and an adapter with zero rows is still set below.
					if (!jsonObject.get("GetResignEmployeeResult").equals("")) {
						// One employee arrives as a single JSONObject and several arrive as a
						// JSONArray, so both shapes are handled. For example, with two entries the
						// loop adds indexes 0 and 1 to every list.
						if (jsonObject.getJSONObject("GetResignEmployeeResult")
								.get("EmployeeReq") instanceof JSONObject) {
							jsonObject = jsonObject.getJSONObject(
									"GetResignEmployeeResult").getJSONObject(
									"EmployeeReq");
							alistEmployeeId.add(jsonObject
									.getString("EmployeeId"));
							alistEmployeeName.add(jsonObject
									.getString("EmployeeName"));
							alistEntryDate.add(jsonObject
									.getString("EntryDate"));
							alistIsManager.add(jsonObject
									.getString("IsManager"));

							alistJobtitle
									.add(jsonObject.getString("Jobtitle"));
							alistResignDate.add(jsonObject
									.getString("ResignDate"));
						} else {
							JSONArray jsonArray = new JSONArray();
							jsonArray = jsonObject.getJSONObject(
									"GetResignEmployeeResult").getJSONArray(
									"EmployeeReq");
							for (int count = 0; count < jsonArray.length(); count++) {
								alistEmployeeId.add(jsonArray.getJSONObject(
										count).getString("EmployeeId"));
								alistEmployeeName.add(jsonArray.getJSONObject(
										count).getString("EmployeeName"));
								alistEntryDate.add(jsonArray.getJSONObject(count)
										.getString("EntryDate"));
								alistIsManager.add(jsonArray.getJSONObject(count)
										.getString("IsManager"));
								alistJobtitle.add(jsonArray
										.getJSONObject(count).getString(
												"Jobtitle"));
								alistResignDate.add(jsonArray.getJSONObject(
										count).getString("ResignDate"));

							}
						}
					}
					// A new adapter is set after each successful parse. If a lookup throws, the
					// catch skips this step and the lists keep whatever was added before the
					// failure.
					adapter = new CustomAdapterEmployeeResignation(
							getActivity(),
							R.layout.listitememployeeresignation);
					list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The adapter holds no data of its own. Its count and row texts come from the outer fragment's
	 * lists as they are when each row is drawn.
	 */
	class CustomAdapterEmployeeResignation extends ArrayAdapter<String> {
		Context context;
		int resource;
		LayoutInflater inflater;
		Holder holder = null;

		public CustomAdapterEmployeeResignation(Context context,
				int textViewResourceId) {
			super(context, textViewResourceId);
			this.context = context;
			this.resource = textViewResourceId;
		}

		@Override
		public int getCount() {
			return alistEmployeeName.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are inflated and looked up only for a new row. A recycled row reuses the
			// Holder stored in its tag.
			if (convertView == null) {
				holder = new Holder();
				inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(resource, parent, false);
				holder.employeeresignationinfolistitem_txt_jobtitle = (TextView) convertView
						.findViewById(R.id.employeeresignationinfolistitem_txt_jobtitle);
				holder.employeeresignationinfolistitem_txt_name = (TextView) convertView
						.findViewById(R.id.employeeresignationinfolistitem_txt_name);
				holder.employeeresignationinfolistitem_txt_entrydate = (TextView) convertView
						.findViewById(R.id.employeeresignationinfolistitem_txt_entrydate);
				holder.employeeresignationinfolistitem_txt_resignationdate = (TextView) convertView
						.findViewById(R.id.employeeresignationinfolistitem_txt_resignationdate);
				holder.employeeresignationinfolistitem_view_footer = (View) convertView
						.findViewById(R.id.employeeresignationinfolistitem_view_footer);
				holder.employeeResignationListItem = (LinearLayout) convertView
						.findViewById(R.id.resignationlistitem);
				convertView.setTag(holder);
			}
			holder = (Holder) convertView.getTag();
			holder.employeeresignationinfolistitem_txt_jobtitle
					.setText(alistJobtitle.get(position));
			holder.employeeresignationinfolistitem_txt_name
					.setText(alistEmployeeName.get(position));
			holder.employeeresignationinfolistitem_txt_entrydate
					.setText(alistEntryDate.get(position));
			holder.employeeresignationinfolistitem_txt_resignationdate
					.setText(alistResignDate.get(position));
			// The footer is made visible only on the last row, for example position 2 when there
			// are 3 rows.
			if (position == adapter.getCount() - 1) {
				holder.employeeresignationinfolistitem_view_footer
						.setVisibility(View.VISIBLE);
			}
			// Both the whole row and its resignation date open CancelResign with this row's
			// EmployeeId, captured through the final position.
			holder.employeeResignationListItem
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Fragment fragment = new CancelResign();
							bundle.putString("EmployeeId",
									alistEmployeeId.get(position));
							fragment.setArguments(bundle);
							// add() stacks CancelResign over this fragment in content_frame, and
							// addToBackStack lets back return here.
							getFragmentManager().beginTransaction()
									.add(R.id.content_frame, fragment)
									.addToBackStack(null).commit();
						}
					});

			holder.employeeresignationinfolistitem_txt_resignationdate
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Fragment fragment = new CancelResign();
							bundle.putString("EmployeeId",
									alistEmployeeId.get(position));
							fragment.setArguments(bundle);
							getFragmentManager().beginTransaction()
									.add(R.id.content_frame, fragment)
									.addToBackStack(null).commit();
						}
					});
			return convertView;
		}
	}

	/**
	 * The holder caches a row's subviews, so rebinding a recycled row needs no findViewById calls.
	 */
	static class Holder {
		TextView employeeresignationinfolistitem_txt_jobtitle;
		TextView employeeresignationinfolistitem_txt_name;
		TextView employeeresignationinfolistitem_txt_entrydate;
		TextView employeeresignationinfolistitem_txt_resignationdate;
		View employeeresignationinfolistitem_view_footer;
		LinearLayout employeeResignationListItem;
	}
}
