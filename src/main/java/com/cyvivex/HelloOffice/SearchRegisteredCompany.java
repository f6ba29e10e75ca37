/*
 * Lists registered companies fetched by a SOAP "GetCompany" call, lets the user filter them by
 * name, and lets the user pick one for the screen that opened this fragment. onStart looks up the
 * views, registers this fragment as the SOAPHandler callback and sends the request. jsonResponse
 * parses the reply into RegisterCompany objects and puts a CustomAdapter on the expandable list.
 * Each company is a group with one child row of OK and Cancel buttons. OK writes the choice into
 * static fields of the caller named by the argument bundle's key, then pops the back stack.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.bean.RegisterCompany;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SearchRegisteredCompany extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse, View.OnFocusChangeListener {
	/**
	 * Group expanded most recently, where -1 means none yet. The expand listener uses it so that
	 * opening another group closes the previous one.
	 */
	int lastExpandedGroupPosition = -1;
	SOAPHandler handler;
	CustomAdapter adapter;
	LayoutInflater inflater;
	SoapObject request = null;
	EditText edtSearch;
	private ImageView backbutton;
	/**
	 * Companies parsed from the latest GetCompany reply. It is cleared and refilled on each
	 * non-empty reply. CustomAdapter copies it into its own lists.
	 */
	ArrayList<RegisterCompany> alistRegisterCompanies;
	ExpandableListView expandableListView;
	Bundle bundle;
	View viewContent;
	LinearLayout parentLayout;
	Button btnRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		viewContent = inflater.inflate(R.layout.searchregisteredcompany,
				container, false);
		return viewContent;
	}


	/**
	 * This runs on every start, so each time the fragment becomes visible the views are looked up,
	 * listeners are added and the company list is requested again.
	 */
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}


	private void initComponents() {
		bundle = getArguments();
		parentLayout = (LinearLayout) viewContent
				.findViewById(R.id.parentlayout);
		btnRefresh = (Button) viewContent
				.findViewById(R.id.searchregisteredcompany_btn_refresh);
		alistRegisterCompanies = new ArrayList<RegisterCompany>();
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// The reply comes back through jsonResponse, which builds the adapter and sets it on the
		// list.
		callWSForGetCompany();
		/*
		 * view init
		 */
		edtSearch = (EditText) viewContent
				.findViewById(R.id.searchregisteredcompany_edt_search);
		backbutton = (ImageView) viewContent.findViewById(R.id.backbutton);
		inflater = getActivity().getLayoutInflater();
		expandableListView = (ExpandableListView) viewContent
				.findViewById(R.id.searchregisteredcompany_exp);
		expandableListView.setTextFilterEnabled(true);
		// A user whose stored employee type is "CEO", in any letter case, gets no refresh button,
		// so for that user the list loads only on start.
		if(DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("CEO"))
		{
			btnRefresh.setVisibility(View.GONE);
		}
	}


	public void callWSForGetCompany() {
		// The request uses an empty namespace and a "tem:"-prefixed method name. The "GetCompany"
		// tag passed below is the call name that jsonResponse checks before parsing.
		request = new SoapObject("", "tem:GetCompany");
		
		handler.callWebservice(request, "GetCompany");
	}

	private void prepareView() {
		/*
		 * add text change listener to edittext search
		 */
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// the adapter only exists once companies have been loaded
				if (adapter != null) {
					// The whole current text is filtered each time, not just the change, so
					// deleting characters widens the list again.
					adapter.filterData(edtSearch.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		
			
		// When the field loses focus, onFocusChange hides the soft keyboard.
		edtSearch.setOnFocusChangeListener(this);


		getAllChildren(parentLayout);

	}

	private void setActionListener() {
		backbutton.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);

		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Expanding group 5 while group 2 is open collapses 2 and records 5.
						// Re-expanding the recorded group collapses nothing.
						if (groupPosition != lastExpandedGroupPosition) {
							expandableListView
									.collapseGroup(lastExpandedGroupPosition);
						}

						lastExpandedGroupPosition = groupPosition;
					}
				});

		expandableListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				switch (action) {
				// While a finger is down the parent may not intercept the gesture, so the list
				// scrolls itself inside a scrolling parent. The flag is released on ACTION_UP.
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
				// The event was already passed to the list's own handler above, so returning true
				// marks it consumed and stops it being dispatched to that handler again.
				return true;
			}
		});

	}

	/**
	 * Adapter over two lists. originalCompanyList keeps every company given at construction, and
	 * continentCompanyList holds the ones shown. filterData rebuilds the shown list from the
	 * original.
	 */
	public class CustomAdapter extends BaseExpandableListAdapter {
		Context context;
		private ArrayList<RegisterCompany> originalCompanyList;
		private ArrayList<RegisterCompany> continentCompanyList;

		public CustomAdapter(Context context,
				ArrayList<RegisterCompany> registerCompanies) {
			this.context = context;
			// Both lists are separate ArrayLists holding the same elements, so clearing the shown
			// list in filterData leaves the original list and the fragment's list unchanged.
			this.continentCompanyList = new ArrayList<RegisterCompany>();
			this.continentCompanyList.addAll(registerCompanies);
			this.originalCompanyList = new ArrayList<RegisterCompany>();
			this.originalCompanyList.addAll(registerCompanies);
		}

		/*
		 * get Child & group count
		 */
		public int getGroupCount() {
			return continentCompanyList.size();
		}

		public int getChildrenCount(int groupPosition) {
			// Every company has exactly one child row, the OK/Cancel bar.
			return 1;
		}

		/*
		 * get respective data
		 */
		public Object getGroup(int groupPosition) {
			// getGroup and getChild return null. The row views read continentCompanyList by
			// position instead.
			return null;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		/*
		 * get Id
		 */
		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			// A fresh row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(
					R.layout.searchregisteredcompanyparent, parent, false);

			holder.linMain = (LinearLayout) rowView
					.findViewById(R.id.searchregisteredcompanyparent_lin_main);

			/*
			 * view init
			 */
			holder.view = (View) rowView
					.findViewById(R.id.searchregisteredcompanyparent_view_bottomline);
			holder.tvName = (TextView) rowView
					.findViewById(R.id.searchregisteredcompanyparent_tv_name);
			holder.tvPeriod = (TextView) rowView
					.findViewById(R.id.searchregisteredcompanyparent_tv_period);
			holder.tvLocation = (TextView) rowView
					.findViewById(R.id.searchregisteredcompanyparent_tv_location);

			holder.tvName.setText(continentCompanyList.get(groupPosition)
					.getName());
			holder.tvPeriod.setText(continentCompanyList.get(groupPosition)
					.getPeriod());
			holder.tvLocation.setText(continentCompanyList.get(groupPosition)
					.getLocation());

			// Only the last row shows its bottom line. With 4 companies, only group 3 gets it.
			if (groupPosition == getGroupCount() - 1) {
				holder.view.setVisibility(View.VISIBLE);
			} else {
				holder.view.setVisibility(View.GONE);
			}

			// An expanded group is drawn in customblue and the others in white, so the open
			// company stands out.
			if (isExpanded) {
				holder.linMain.setBackgroundColor(getResources().getColor(
						R.color.customblue));
			} else {
				holder.linMain.setBackgroundColor(getResources().getColor(
						android.R.color.white));
			}
			return rowView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			View rowView = inflater.inflate(
					R.layout.searchregisteredcompanychild, parent, false);

			/*
			 * view init
			 */
			Button btnOk = (Button) rowView
					.findViewById(R.id.searchregisteredcompanychild_btn_ok);
			Button btnCancel = (Button) rowView
					.findViewById(R.id.searchregisteredcompanychild_btn_cancel);

			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bundle key decides which screen receives the pick. With no bundle, or
					// none of the three keys, OK does nothing.
					if (bundle != null) {

						if (bundle.containsKey("personnelcardinfo")) {
							// groupPosition indexes the filtered list, so the company taken is the
							// one shown in that row.
							PersonnelCardInfoEmployee.companyId = continentCompanyList
									.get(groupPosition).getId();
							PersonnelCardInfoEmployee.tvCompanyName
									.setText(continentCompanyList
											.get(groupPosition).getName());
							
							getFragmentManager().popBackStack();

						}
						else if (bundle.containsKey("companyinfo")) {
							// For company info only the id is passed back; no name is set.
							CompanyInformation.strCompanyId = continentCompanyList
									.get(groupPosition).getId();
							
							getFragmentManager().popBackStack();

						} else if (bundle.containsKey("requestingservicerecord")) {
							RequestingServiceRecord.edtSearch
									.setText(continentCompanyList.get(
											groupPosition).getName());
							RequestingServiceRecord.strCompanyId = continentCompanyList
									.get(groupPosition).getId();
							getFragmentManager().popBackStack();
						
						}

					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only collapses this company's row; nothing is written.
					expandableListView.collapseGroup(groupPosition);
				}
			});
			return rowView;
		}

		/*
		 * is child selectable
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable; choices are made through their buttons.
			return false;
		}

		// Filters the shown companies by name
		public void filterData(String query) {

			// Both the query and the names are lower-cased, so matching is a case-insensitive
			// substring test: "ac" matches "Acme" and "Pacific". An empty query restores every
			// company.
			query = query.toLowerCase();
			Log.v("MyListAdapter", String.valueOf(continentCompanyList.size()));
			continentCompanyList.clear();
			if (query.isEmpty()) {
				continentCompanyList.addAll(originalCompanyList);
			} else {
				for (RegisterCompany campanyList : originalCompanyList) {
					if (campanyList.getName().toLowerCase().contains(query)) {
						continentCompanyList.add(campanyList);
					}
				}
			}
			Log.v("MyListAdapter", String.valueOf(continentCompanyList.size()));
			// Redraws the list with the new group count.
			notifyDataSetChanged();
		}

	}


	/**
	 * Holds one group row's views inside getGroupView; a new instance is made for each row.
	 */
	public class Holder {
		LinearLayout linMain;
		View view;
		TextView tvName, tvPeriod, tvLocation;
	}

	@Override
	public void onClick(View view) {
		// Back pops this fragment without choosing a company. Refresh re-sends GetCompany, and its
		// reply replaces the adapter.
		if (view == backbutton) {
			getFragmentManager().popBackStack();
			
		}
		else if(view == btnRefresh)
		{
			callWSForGetCompany();
		}
	}

	@Override
	public void jsonResponse(JSONObject jObject, String call) {
		// Null replies and any call tag other than "GetCompany" are ignored.
		if (jObject != null && !jObject.equals(JSONObject.NULL)) {
			if (call.equals("GetCompany")) {
				System.out.println("Get company response " + jObject);
				JSONArray jarrDetails = new JSONArray();
				JSONObject jObjectFinalObject = new JSONObject();
				JSONObject jObject01 = null;
				try {
					// The result is nested under the envelope, the body and GetCompanyResponse.
					jObject01 = jObject.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetCompanyResponse");
					// An empty-string result means no companies. A toast is shown, and the
					// existing list and adapter are kept.
					if (jObject01.get("GetCompanyResult").equals("")) {
						Toast.makeText(getActivity(), "No companies found",
								Toast.LENGTH_SHORT).show();
					}

					else {
						alistRegisterCompanies.clear();
						jObject01 = jObject01
								.getJSONObject("GetCompanyResult");

						// GetCompnayDetail may be a single object or an array. Both branches read
						// the same five fields into a RegisterCompany.
						if (jObject01.get("GetCompnayDetail") instanceof JSONObject) {
							jObject01 = jObject01
									.getJSONObject("GetCompnayDetail");

							RegisterCompany registerCompany = new RegisterCompany();
							registerCompany.setCeo(jObject01.getString("CEO"));
							registerCompany.setId(jObject01
									.getString("CompanyId"));
							registerCompany.setLocation(jObject01.getString(
									"Location").replace(";", " "));
							registerCompany.setName(jObject01
									.getString("CompanyName"));
							registerCompany.setPeriod(jObject01
									.getString("Period"));
							alistRegisterCompanies.add(registerCompany);

						} else {

							jarrDetails = jObject01
									.getJSONArray("GetCompnayDetail");
							// An empty array adds nothing, so an adapter over an empty list is
							// still set.
							if (jarrDetails.length() != 0) {
								for (int i = 0; i < jarrDetails.length(); i++) {
									jObjectFinalObject = new JSONObject();
									jObjectFinalObject = (JSONObject) jarrDetails
											.getJSONObject(i);
									RegisterCompany registerCompany = new RegisterCompany();
									registerCompany.setCeo(jObjectFinalObject
											.getString("CEO"));
									registerCompany.setId(jObjectFinalObject
											.getString("CompanyId"));
									registerCompany
											.setLocation(jObjectFinalObject
													.getString("Location")
													.replace(";", " "));
									registerCompany.setName(jObjectFinalObject
											.getString("CompanyName"));
									registerCompany.setPeriod(jObjectFinalObject
											.getString("Period"));
									alistRegisterCompanies.add(registerCompany);

								}
							}
						}

						// A new adapter is built on every successful reply and starts unfiltered.
						// Text already in the search field is not applied until it changes again.
						adapter = new CustomAdapter(getActivity(),
								alistRegisterCompanies);

						expandableListView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// The keyboard is hidden only when focus leaves the view, not when it arrives.
		if (!hasFocus) {

			hideKeyboard(v);
		}

	}

	private void hideKeyboard(View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window of the view that lost focus; the flag 0 requests no
		// extra options.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}


}
