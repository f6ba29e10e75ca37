/*
 * Shows an employee's service-record change entries in an upper list and pending holiday
 * conversions in a lower list. Both lists are filled from SOAP calls whose replies come back as
 * JSON through jsonResponse. onStart builds the views, fires GetServiceRecord and wires the
 * listeners; that reply fills parallel string lists, updates the badge total and, for the EMPLOYEE
 * role, chains a GetHoliday call. Tapping OK on a holiday row sends UpdateHolidayInboxStatus and
 * remembers the row's inbox id in id, so a "true" reply can drop that row. A "display" broadcast,
 * registered only between onResume and onPause, refreshes the badge and reloads the records.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements WebserviceResponse so the SOAPHandler created in initComponents can deliver every
 * reply to jsonResponse, tagged with the method name passed to callWebservice.
 */
public class ServiceRecordModificationEmployee extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {

	View view;
	CustomAdapter mAdapter;
	CustomHolidayAdapter mHolidayAdapter;
	ListView listUpper, listLower;
	RelativeLayout relLower;
	SOAPHandler handler;
	/**
	 * Shared by all outgoing calls; each call assigns a new SoapObject here before sending it.
	 */
	SoapObject request;
	ImageView vacationoutsidewwork_iv_arrowrightvacation;
	TextView txtHeader;
	BadgeButton btnMenu;
	Button btnRefresh;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Inbox id of the holiday row whose OK button was tapped most recently; the
	 * UpdateHolidayInboxStatus reply handler searches for it to find the row to remove.
	 */
	String id;
	/**
	 * These eight lists are parallel: index i in each describes record i, because each parse
	 * branch adds exactly one entry to every list per record. The upper adapter and the item-click
	 * handler index them by the same row position.
	 */
	ArrayList<String> alistServiceRecordAttendanceEditName;
	ArrayList<String> alistServiceRecordAttendanceEditJobTitle;
	ArrayList<String> alistServiceRecordAttendanceEditDateToEdit;
	ArrayList<String> alistServiceRecordAttendanceEditIsAdmin;
	ArrayList<String> alistServiceRecordAttendanceEditStatus;
	ArrayList<String> alistServiceRecordAttendanceEditServiceRecordId;
	ArrayList<String> alistServiceRecordAttendanceEditEmployeeId;
	ArrayList<String> alistServiceRecordAttendanceEditAttendanceType;
	/**
	 * Four parallel holiday lists, indexed like the lower list rows; a confirmed row is removed
	 * from all four at the same index to keep them aligned.
	 */
	ArrayList<String> arrHolidayinboxId;
	ArrayList<String> arrHolidayDate;
	ArrayList<String> arrConvertedFrom;
	ArrayList<String> arrConvertedTo;
	LinearLayout parentLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.servicerecordmodificationemployee,
				container, false);
		return view;
	}

	/**
	 * Runs every time the fragment becomes visible, including on return from the back stack, so
	 * views are looked up again, a new SOAPHandler is made and the records are fetched again each
	 * time.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		// Missing or failing image URIs show the launcher icon; each load waits 1000 ms, is cached
		// in memory only and is downsampled by powers of two.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.caldroid.R.drawable.ic_launcher)
				.showImageOnFail(com.caldroid.R.drawable.ic_launcher)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisc(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		imageLoader = ImageLoader.getInstance();
		btnRefresh = (Button) view
				.findViewById(R.id.servicerecordmodificationemployee_btn_refresh);
		btnMenu = (BadgeButton) view.findViewById(R.id.btnback);
		btnMenu.setImageDrawable(getResources().getDrawable(R.drawable.menu));
		vacationoutsidewwork_iv_arrowrightvacation = (ImageView) view
				.findViewById(R.id.servicerecordmodificationemployee_iv_arrowrightvacation);
		txtHeader = (TextView) view
				.findViewById(R.id.vacationoutsidework_txt_header);
		listUpper = (ListView) view
				.findViewById(R.id.servicerecordmodificationemployee_list_upper);
		listLower = (ListView) view
				.findViewById(R.id.servicerecordmodificationemployee_list_lower);
		// The callback must be set before callWSForGetServiceRecord, because its reply is routed
		// to jsonResponse through this handler.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		callWSForGetServiceRecord();
	}

	private void prepareView() {
		// Enlarge the touch area of the arrow by 80px on each side
		final View expandTouchView = (View) vacationoutsidewwork_iv_arrowrightvacation
				.getParent();
		// Posting defers the work until after layout, when getHitRect returns real bounds. For
		// example, an arrow hit rect of (100,20)-(140,60) becomes (20,-60)-(220,140), which the
		// parent then forwards to the arrow.
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				Rect r = new Rect();
				vacationoutsidewwork_iv_arrowrightvacation.getHitRect(r);
				r.top -= 80;
				r.left -= 80;
				r.bottom += 80;
				r.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(r,
						vacationoutsidewwork_iv_arrowrightvacation));
			}
		});
		getAllChildren(parentLayout);
	}

	/**
	 * Replaces all twelve lists with empty ones before fetching, so a refresh or broadcast does
	 * not append a second copy of the rows.
	 */
	public void callWSForGetServiceRecord() {
		alistServiceRecordAttendanceEditName = new ArrayList<String>();
		alistServiceRecordAttendanceEditJobTitle = new ArrayList<String>();
		alistServiceRecordAttendanceEditDateToEdit = new ArrayList<String>();
		alistServiceRecordAttendanceEditIsAdmin = new ArrayList<String>();
		alistServiceRecordAttendanceEditStatus = new ArrayList<String>();
		alistServiceRecordAttendanceEditServiceRecordId = new ArrayList<String>();
		alistServiceRecordAttendanceEditEmployeeId = new ArrayList<String>();
		alistServiceRecordAttendanceEditAttendanceType = new ArrayList<String>();
		arrConvertedFrom = new ArrayList<String>();
		arrConvertedTo = new ArrayList<String>();
		arrHolidayDate = new ArrayList<String>();
		arrHolidayinboxId = new ArrayList<String>();
		// The adapters read these fields directly, so notifying them now shows both lists empty
		// while the request is pending.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (mHolidayAdapter != null) {
			mHolidayAdapter.notifyDataSetChanged();
		}
		// The empty namespace plus the "tem:" prefix in the element names form the request;
		// companyId is sent as 0 and employeeId comes from stored data. The "GetServiceRecord" tag
		// passed to callWebservice selects the branch in jsonResponse.
		request = new SoapObject("", "tem:GetServiceRecord");
		request.addProperty("tem:companyId", 0);
		request.addProperty("tem:employeeId",
				DataAccessManager.getEmployeeId(getActivity()));
		handler.callWebservice(request, "GetServiceRecord");
	}

	private void setActionListener() {
		btnRefresh.setOnClickListener(this);
		// Fills the slide menu header from the stored initial company, name and job title, loads
		// the profile photo by appending the stored photo path to a base URL, then toggles the
		// menu.
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SlideMenuEmployee.tvCompanyName
						.setText(DataAccessManager
								.getInitialEmployeeCompanyName(getActivity()));
				SlideMenuEmployee.tvEmployeeName.setText(DataAccessManager
						.getInitialEmployeeName(getActivity()));
				SlideMenuEmployee.tvJobTitle.setText(DataAccessManager
						.getInitialJobTitle(getActivity()));
				imageLoader
						.displayImage(
								"http://api.example"
										+ DataAccessManager
												.getInitialEmployeeProfilePhoto(getActivity()),
								SlideMenuEmployee.ivProfilePhoto);
				MainActivityEmployee.slideMenuEmployee.toggle();
			}
		});
		vacationoutsidewwork_iv_arrowrightvacation
				.setOnClickListener(ServiceRecordModificationEmployee.this);
		// pos indexes the parallel record lists, so the row's status, id, type, date, admin flag,
		// job title and name go into the bundle for StatusOfVacationServiceRecord. The transaction
		// uses add with a back-stack entry, so this fragment stays underneath and Back returns to
		// it.
		listUpper.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long itemId) {
				Bundle bundle = new Bundle();
				bundle.putString("status",
						alistServiceRecordAttendanceEditStatus.get(pos));
				bundle.putString("scheduleid",
						alistServiceRecordAttendanceEditServiceRecordId
								.get(pos));
				bundle.putString("attendancetype",
						alistServiceRecordAttendanceEditAttendanceType.get(pos));
				bundle.putString("datetoedit",
						alistServiceRecordAttendanceEditDateToEdit.get(pos));
				bundle.putString("isadmin",
						alistServiceRecordAttendanceEditIsAdmin.get(pos));

				Fragment frag = new StatusOfVacationServiceRecord();
				bundle.putString("status",
						alistServiceRecordAttendanceEditStatus.get(pos));
				bundle.putString("scheduleid",
						alistServiceRecordAttendanceEditServiceRecordId
								.get(pos));
				bundle.putString("attendancetype",
						alistServiceRecordAttendanceEditAttendanceType.get(pos));
				bundle.putString("datetoedit",
						alistServiceRecordAttendanceEditDateToEdit.get(pos));
				bundle.putString("isadmin",
						alistServiceRecordAttendanceEditIsAdmin.get(pos));
				bundle.putString("jobtitle",
						alistServiceRecordAttendanceEditJobTitle.get(pos));
				bundle.putString("EmployeeName",
						alistServiceRecordAttendanceEditName.get(pos));
				frag.setArguments(bundle);
				getFragmentManager()
						.beginTransaction()
						.add(R.id.content_frame, frag)
						.addToBackStack(null).commit();
			}
		});
		
		// The list sits inside a scrolling parent. On ACTION_DOWN the parent is told not to
		// intercept, so the list scrolls itself; on ACTION_UP interception is allowed again.
		// Forwarding to onTouchEvent and returning true keeps the list's own scrolling and click
		// handling while consuming the event.
		listLower.setOnTouchListener(new View.OnTouchListener() {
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
				return true;
			}
		});

		// Same handling as the lower list, so the upper list can also scroll inside the scrolling
		// parent.
		listUpper.setOnTouchListener(new View.OnTouchListener() {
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
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The arrow opens ServiceRecordModificationEmployeeRequest on top of this fragment with a
		// back-stack entry; the refresh button clears the lists and fetches the records again.
		if (v == vacationoutsidewwork_iv_arrowrightvacation) {
			getFragmentManager()
					.beginTransaction()
					.add(R.id.content_frame,
							new ServiceRecordModificationEmployeeRequest())
					.addToBackStack(null).commit();
		} else if (v == btnRefresh) {
			callWSForGetServiceRecord();
		}
	}

	/**
	 * Dispatches on the method tag, compared case-insensitively, and ignores a null response. The
	 * GetServiceRecord and GetHoliday branches fill lists that callWSForGetServiceRecord has just
	 * emptied.
	 */
	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equalsIgnoreCase("GetServiceRecord")) {
				JSONObject jObject = new JSONObject();
				try {
					jObject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetServiceRecordResponse");
					// An empty-string result means no records. In that case the lists stay empty,
					// the upper adapter is not replaced and the stored counts are not rewritten,
					// but the holiday call and badge update below still run.
					if (!jObject.getString("GetServiceRecordResult").equals(
							"")) {
						// A single record arrives as an object, several as an array
						if (jObject.getJSONObject("GetServiceRecordResult")
								.get("GetServiceRecord") instanceof JSONObject) {
							alistServiceRecordAttendanceEditName.add(jObject
									.getJSONObject("GetServiceRecordResult")
									.getJSONObject("GetServiceRecord")
									.getString("Name"));
							alistServiceRecordAttendanceEditJobTitle
									.add(jObject
											.getJSONObject(
													"GetServiceRecordResult")
											.getJSONObject("GetServiceRecord")
											.getString("jobtitle"));

							alistServiceRecordAttendanceEditDateToEdit
									.add(jObject
											.getJSONObject(
													"GetServiceRecordResult")
											.getJSONObject("GetServiceRecord")
											.getString("DateToEdit"));
							alistServiceRecordAttendanceEditIsAdmin.add(jObject
									.getJSONObject("GetServiceRecordResult")
									.getJSONObject("GetServiceRecord")
									.getString("IsAdmin"));
							alistServiceRecordAttendanceEditStatus.add(jObject
									.getJSONObject("GetServiceRecordResult")
									.getJSONObject("GetServiceRecord")
									.getString("status"));

							alistServiceRecordAttendanceEditServiceRecordId
									.add(jObject
											.getJSONObject(
													"GetServiceRecordResult")
											.getJSONObject("GetServiceRecord")
											.getString("ServiceRecordId"));
							alistServiceRecordAttendanceEditEmployeeId.add(jObject
									.getJSONObject("GetServiceRecordResult")
									.getJSONObject("GetServiceRecord")
									.getString("EmployeeId"));
							alistServiceRecordAttendanceEditAttendanceType.add(jObject
									.getJSONObject("GetServiceRecordResult")
									.getJSONObject("GetServiceRecord")
									.getString("AttendanceType"));
						} else {
							// Several records arrive as an array; each element adds one entry to
							// every parallel list, in the same field order as the single-object
							// branch.
							JSONArray jsonArray = new JSONArray();
							jsonArray = jObject.getJSONObject(
									"GetServiceRecordResult").getJSONArray(
									"GetServiceRecord");
							for (int i = 0; i < jsonArray.length(); i++) {
								alistServiceRecordAttendanceEditName
										.add(jsonArray.getJSONObject(i)
												.getString("Name"));
								alistServiceRecordAttendanceEditJobTitle
										.add(jsonArray.getJSONObject(i)
												.getString("jobtitle"));
								alistServiceRecordAttendanceEditDateToEdit
										.add(jsonArray.getJSONObject(i)
												.getString("DateToEdit"));
								alistServiceRecordAttendanceEditIsAdmin
										.add(jsonArray.getJSONObject(i)
												.getString("IsAdmin"));
								alistServiceRecordAttendanceEditStatus
										.add(jsonArray.getJSONObject(i)
												.getString("status"));
								alistServiceRecordAttendanceEditServiceRecordId
										.add(jsonArray.getJSONObject(i)
												.getString("ServiceRecordId"));
								alistServiceRecordAttendanceEditEmployeeId.add(jsonArray
										.getJSONObject(i).getString(
												"EmployeeId"));
								alistServiceRecordAttendanceEditAttendanceType
										.add(jsonArray.getJSONObject(i)
												.getString("AttendanceType"));

							}
						}
						// A new adapter is built on each reply; it takes its rows from the lists
						// just filled, not from constructor data.
						mAdapter = new CustomAdapter(getActivity(),
								R.layout.servicerecordmodificationemployeelist);
						listUpper.setAdapter(mAdapter);
						// Stored as a string, since the total below reads it back with
						// Integer.parseInt.
						DataAccessManager.saveServiceRecordCount(getActivity(),
								"" + alistServiceRecordAttendanceEditName.size());
					
					// Badge total is the sum of four stored counts: 3 records, 1 vacation, 0
					// outside work and 2 pending give 6. A non-numeric stored count throws
					// NumberFormatException, which this JSONException catch does not handle.
					DataAccessManager.saveCount(getActivity(),
							Integer.parseInt(DataAccessManager
									.getServiceRecordCount(getActivity()))
									+ Integer.parseInt(DataAccessManager
											.getVacationCount(getActivity()))
									+ Integer.parseInt(DataAccessManager
											.getOutsideWorkCount(getActivity()))
									+ Integer.parseInt(DataAccessManager
											.getPendingRequestCount(getActivity())));
					}
					// Holidays are requested only for the "EMPLOYEE" role.
					if (DataAccessManager.getIsEmployee(getActivity())
							.equalsIgnoreCase("EMPLOYEE")) {
						// Chaining the holiday request here means the holiday lists, emptied with
						// the records, are refilled only after the record reply has been
						// processed.
						request = new SoapObject("", "tem:GetHoliday");
						request.addProperty(
								"tem:employeeId",
								DataAccessManager
										.getEmployeeId(getActivity()));
						handler.callWebservice(request, "GetHoliday");
					}
					// Reads back the stored total: a positive value shows it on the menu badge and
					// refreshes the admin or employee slide-menu badge by role, while zero or less
					// hides the badge.
					int count = DataAccessManager.getCount(getActivity());
					if (count > 0) {
						btnMenu.setBadgeText("" + count);
						btnMenu.showBadge();
						if (DataAccessManager.getIsEmployee(getActivity())
								.equalsIgnoreCase("CEO")) {
							SlideMenuAdmin.setBadgeCount();
						} else {
							SlideMenuEmployee.setBadgeCount();
						}
					} else {
						btnMenu.hideBadge();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("GetHoliday")) {
				JSONObject jobject = new JSONObject();
				try {
					jobject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetHolidayResponse");
					// get returns an Object here, so only a reply whose result is literally the
					// empty string is skipped.
					if (!jobject.get("GetHolidayResult").equals("")) {
						// As with records, one holiday arrives as an object and several as an
						// array, so each shape adds to all four lists in the same order.
						if (jobject.getJSONObject("GetHolidayResult").get(
								"HolidayDetail") instanceof JSONObject) {
							arrHolidayDate
									.add(jobject.getJSONObject(
											"GetHolidayResult").getJSONObject(
											"HolidayDetail").getString(
											"HolidayDate"));
							arrHolidayinboxId
									.add(jobject.getJSONObject(
											"GetHolidayResult").getJSONObject(
											"HolidayDetail").getString(
											"HolidayinboxId"));

							arrConvertedFrom
									.add(jobject.getJSONObject(
											"GetHolidayResult").getJSONObject(
											"HolidayDetail").getString(
											"ConvertedFrom"));
							arrConvertedTo
									.add(jobject.getJSONObject(
											"GetHolidayResult").getJSONObject(
											"HolidayDetail").getString(
											"ConvertedTo"));
						} else {
							JSONArray arr = new JSONArray();
							arr = jobject.getJSONObject("GetHolidayResult")
									.getJSONArray("HolidayDetail");
							for (int i = 0; i < arr.length(); i++) {
								arrHolidayDate.add(arr.getJSONObject(i)
										.getString("HolidayDate"));
								arrHolidayinboxId.add(arr.getJSONObject(i)
										.getString("HolidayinboxId"));
								
								arrConvertedFrom.add(arr.getJSONObject(i)
										.getString("ConvertedFrom"));
								arrConvertedTo.add(arr.getJSONObject(i)
										.getString("ConvertedTo"));
							}
						}
						// The new adapter counts rows by arrHolidayinboxId, so all four holiday
						// lists must already hold equal counts at this point.
						mHolidayAdapter = new CustomHolidayAdapter(
								getActivity(),
								R.layout.servicerecordmodificationemployeeholidaylist);
						listLower.setAdapter(mHolidayAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A separate if rather than else-if; its method tag cannot match either branch above,
			// so only one branch runs per reply.
			if (method.equalsIgnoreCase("UpdateHolidayInboxStatus")) {
				JSONObject jobject = new JSONObject();
				try {
					jobject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("UpdateHolidayInboxStatusResponse");
					if (!jobject.get("UpdateHolidayInboxStatusResult").equals(
							"")) {
						// Only a "true" result, in any letter case, removes the row; any other
						// non-empty result shows a toast instead.
						if (jobject.getString("UpdateHolidayInboxStatusResult")
								.equalsIgnoreCase("true")) {
							// The removal and notify run on the UI thread, where the adapter's
							// backing data has to change.
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Remove the confirmed holiday row from the list
									int position = -1;
									// The row is found by stored id rather than by tap position,
									// because earlier removals shift positions. With ids [7,9,12]
									// and id 9, position is 1 and the list becomes [7,12]. If the
									// id is gone, for example after a reload, nothing is removed.
									for (int i = 0; i < arrHolidayinboxId
											.size(); i++) {
										if (arrHolidayinboxId.get(i).equals(id)) {
											position = i;
											break;
										}
									}
									if (position < 0) {
										return;
									}
									arrHolidayDate.remove(position);
									arrConvertedFrom.remove(position);
									arrConvertedTo.remove(position);
									arrHolidayinboxId.remove(position);
									mHolidayAdapter.notifyDataSetChanged();
								}
							});

						} else {
							Toast.makeText(getActivity(),
									"Status is not updated", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On a "display" broadcast, updates the badge from the stored total, then reloads the records,
	 * which also chains the holiday reload. The badge shown here reflects the total stored before
	 * the new reply arrives.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = DataAccessManager.getCount(getActivity());
			if (count > 0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText("" + count);
				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("CEO")) {
					SlideMenuAdmin.setBadgeCount();
				} else {
					SlideMenuEmployee.setBadgeCount();
				}
			} else {
				btnMenu.hideBadge();
			}
			callWSForGetServiceRecord();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keeps the calls paired, so
		// broadcasts arrive only while the fragment is resumed.
		IntentFilter intentFilter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);

	}

	/**
	 * The base ArrayAdapter holds no items, so getCount is overridden to the size of the names
	 * list, and getView reads every field from the fragment's parallel lists by position.
	 */
	class CustomAdapter extends ArrayAdapter<String> {

		Holder holder = null;
		int resource;
		Context context;
		LayoutInflater inflater;

		public CustomAdapter(Context context, int resource) {
			super(context, resource);
			this.context = context;
			this.resource = resource;
		}

		@Override
		public int getCount() {
			return alistServiceRecordAttendanceEditName.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a Holder stored as the tag, so recycled rows skip the findViewById calls.
			if (convertView == null) {

				holder = new Holder();
				inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(resource, parent, false);

				holder.txtUpperRightArrow = ((ImageView) convertView
						.findViewById(R.id.servicerecordmodificationemployeelist_iv_upperrightarrow));
				holder.isAdmin = ((TextView) convertView
						.findViewById(R.id.servicerecordmodificationemployee_txt_isAdmin));
				holder.position = ((TextView) convertView
						.findViewById(R.id.servicerecordmodificationemployee_txt_position));
				holder.name = ((TextView) convertView
						.findViewById(R.id.servicerecordmodificationemployee_txt_name));
				holder.status = ((TextView) convertView
						.findViewById(R.id.status));
				holder.date = ((TextView) convertView.findViewById(R.id.date));

				holder.txtArrow = ((ImageView) convertView
						.findViewById(R.id.servicerecordmodificationemployee_iv_leftdirectionarrowupper));
				convertView.setTag(holder);
			}

			holder = (Holder) convertView.getTag();
			// An IsAdmin value of "true", in any case, shows the right arrow; any other value
			// shows the left arrow.
			if (alistServiceRecordAttendanceEditIsAdmin.get(position)
					.equalsIgnoreCase("true")) {
				holder.txtArrow
						.setBackgroundResource(R.drawable.directionarrow_right);
			} else {
				holder.txtArrow
						.setBackgroundResource(R.drawable.directionarrow_left);
			}
			
			
			holder.txtUpperRightArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			
			// The view cached as position shows the job title, not a row index.
			holder.position
					.setText(alistServiceRecordAttendanceEditJobTitle
							.get(position));
			holder.name.setText(alistServiceRecordAttendanceEditName
					.get(position));
			holder.status.setText(alistServiceRecordAttendanceEditStatus
					.get(position));
			holder.date.setText(alistServiceRecordAttendanceEditDateToEdit
					.get(position));
			return convertView;
		}

	}

	/**
	 * View cache for one record row, kept in the row's tag.
	 */
	static class Holder {
		TextView isAdmin, position, name, date, status;
		ImageView txtArrow, txtUpperRightArrow;

	}

	/**
	 * Lists holiday conversions; its row count is the inbox-id list size, which matches the other
	 * three holiday lists.
	 */
	class CustomHolidayAdapter extends ArrayAdapter<String> {

		HolderHoliday holder = null;
		int resource;
		Context context;
		LayoutInflater inflater;

		public CustomHolidayAdapter(Context context, int resource) {
			super(context, resource);
			this.context = context;
			this.resource = resource;
		}

		@Override
		public int getCount() {
			return arrHolidayinboxId.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				holder = new HolderHoliday();
				inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(resource, parent, false);

				holder.txtHolidayDate = ((TextView) convertView
						.findViewById(R.id.servicerecordmodificationemployeeholidaylist_tv_date));
				holder.btnOk = ((Button) convertView
						.findViewById(R.id.btnok));
				holder.txtConvertedFrom = ((TextView) convertView
						.findViewById(R.id.servicerecordmodificationemployeeholidaylist_tv_workday));
				holder.txtConvertedTo = ((TextView) convertView
						.findViewById(R.id.txtTo));
				holder.imgArrow = ((ImageView) convertView
						.findViewById(R.id.servicerecordmodificationemployeeholidaylist_img_arrow));

				convertView.setTag(holder);
			}

			holder = (HolderHoliday) convertView.getTag();
			holder.txtHolidayDate.setText(arrHolidayDate.get(position));
			holder.txtConvertedFrom.setText(arrConvertedFrom.get(position));
			holder.txtConvertedTo.setText(arrConvertedTo.get(position));
			holder.imgArrow.setBackgroundResource(R.drawable.directionarrow_right);
			// The listener is set again on every bind and captures the final position, so a
			// recycled row sends the inbox id of the row it now shows. Tapping row 2 sends
			// arrHolidayinboxId.get(2).
			holder.btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					request = new SoapObject("",
							"tem:UpdateHolidayInboxStatus");
					request.addProperty("tem:holidayInboxId",
							arrHolidayinboxId.get(position));
					// Saved so the UpdateHolidayInboxStatus reply handler can find and remove this
					// row.
					id = arrHolidayinboxId.get(position);
					handler.callWebservice(request, "UpdateHolidayInboxStatus");
				}
			});
			return convertView;
		}

	}

	/**
	 * View cache for one holiday row, kept in the row's tag.
	 */
	static class HolderHoliday {
		TextView txtHolidayId, txtHolidayDate, txtConvertedFrom, txtConvertedTo;
		Button btnOk;
		ImageView imgArrow;
	}
}
