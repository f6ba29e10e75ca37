/*
 * Shows two lists for the stored company: employees with pending approval requests, and confirmed
 * employees who can be opened for resignation or appointed manager. callWSForGetRequest replaces
 * the shared static lists and sends GetTotalRequest. jsonResponse fills the approval lists from
 * that reply and then sends GetAllConfirmEmployee, whose reply fills the confirmed lists, rebuilds
 * both adapters and recomputes the menu badge total. The static web-service methods use the
 * context and handler set in initComponents, so a view must have been created before they are
 * called. A receiver registered only while the fragment is resumed refreshes the badge on
 * "display" broadcasts.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
 * Implements the SOAPHandler callback: the handler created in initComponents calls jsonResponse
 * with the parsed reply and the method name passed to callWebservice.
 */
public class PersonnelCardAccessPermission extends SmartFragment implements SOAPHandler.WebserviceResponse{
	TextView tvHeader, tvAccessPermission, tvPersonnelCard,
			tvEmployeeResignation, tvNoRequests;
	Button btnAppointManager;
	private ListView listAccessPermission;
	private ListView listAppointManager;
	LayoutInflater inflater;
	/**
	 * Static so the static web-service calls can read the company id; set from the activity each
	 * time initComponents runs.
	 */
	static Context context;
	/**
	 * Static adapters outlive the view that created them, which is why onCreateView notifies any
	 * existing ones.
	 */
	public static CustomAdapterApproval adapterAccessPermission;
	public static CustomAdapterAppointManager adapterAppointManager;
	/**
	 * Starts at 1 and is set to 0 by a refresh tap, by a "display" broadcast, or after the
	 * empty-approval check runs, so the "no employee requests approval" alert can only appear
	 * while it is still 1.
	 */
	int flag=1;
	BadgeButton btnMenu;
	
	/**
	 * Parallel lists: index i in each approval list describes the same pending request, and the
	 * adapter and click handler read them by the same position, so all four must grow together.
	 */
	static ArrayList<String> alistApprovalJobTitle, alistApprovalEmployeeName;
	static ArrayList<String> alistApprovalEmployeeId, alistApprovalIsApprove;
	/**
	 * Second set of parallel lists, one entry per confirmed employee, filled together from the
	 * GetAllConfirmEmployee reply and read by the same row position.
	 */
	static ArrayList<String> alistConfirmJobTitle, alistConfirmEmployeeName;
	static ArrayList<String> alistConfirmEmployeeId, alistConfirmIsManager,
			alistConfirmEntryDate, alistConfirmProfileImage, alistConfirmSalary;
	/**
	 * Reused for every outgoing call; each static call overwrites it before sending.
	 */
	static SoapObject request = null;
	/**
	 * Bound to the most recently created instance as callback, so replies from the static calls go
	 * to that instance.
	 */
	static SOAPHandler handler;
	TextView tvNoEmployees;
	ImageView ivNoEmployees;
	Button btnRefresh;
	LinearLayout parentLayout;
	Bundle bundle;
	Fragment fragment;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	View view;

	/**
	 * The layout must be inflated before initComponents runs, because every lookup there uses the
	 * inflated view and the method ends by starting the first web-service call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Attach required XML
		view = inflater.inflate(R.layout.personnelcardaccesspermissionlist,
				container, false);
		// Initialize Components of current Screen
		initComponents();
		prepareView();
		// Add listeners
		setActionListener();
		
		// At this point callWSForGetRequest has just put empty lists in the static fields, so
		// notifying a leftover adapter makes it recount against them.
		if(adapterAccessPermission!=null){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapterAccessPermission.notifyDataSetChanged();
				}
			});
		}
		
		if(adapterAppointManager!=null){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapterAppointManager.notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	
	}

	/**
	 * Method to Initialize Components
	 */
	private void initComponents() {
		// Kept as a field because the adapters' getView inflates rows with it rather than with the
		// parent's inflater.
		inflater = getActivity().getLayoutInflater();
		context = getActivity();

		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		btnRefresh = (Button) view
				.findViewById(R.id.personnelcardaccesspermissionlist_btn_refresh);
		ivNoEmployees = (ImageView) view
				.findViewById(R.id.personnelcardaccesspermissionlist_iv_noemployees);
		tvNoEmployees = (TextView) view
				.findViewById(R.id.personnelcardaccesspermissionlist_tv_noemployees);

		btnMenu = (BadgeButton) view.findViewById(R.id.btnMenu);
		btnMenu.setImageDrawable(getResources().getDrawable(R.drawable.menu));
		// Initial badge uses only the service record count; the GetAllConfirmEmployee reply later
		// replaces it with the four-part total.
		btnMenu.setBadgeText(DataAccessManager.getServiceRecordCount(context));
		tvNoRequests = (TextView) view
				.findViewById(R.id.personnelcardaccesspermission_tv_norequests);
		// The handler needs this fragment as its callback before any call is sent, so it is
		// created before callWSForGetRequest at the end of this method.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		tvHeader = (TextView) view
				.findViewById(R.id.personnelcardaccesspermission_tv_header);
		tvAccessPermission = (TextView) view
				.findViewById(R.id.personnelcardaccesspermission_tv_accesspermission);
		tvPersonnelCard = (TextView) view
				.findViewById(R.id.personnelcardaccesspermission_tv_personnelcard);
		tvEmployeeResignation = (TextView) view
				.findViewById(R.id.personnelcardaccesspermissionlist_tv_employeeresignation);
		btnAppointManager = (Button) view
				.findViewById(R.id.personnelcardaccesspermission_btn_appointmanager);
		listAccessPermission = (ListView) view
				.findViewById(R.id.personnelcardaccesspermission_lst_accesspermission);
		listAppointManager = (ListView) view
				.findViewById(R.id.personnelcardaccesspermission_lst_appointmanager);
		// Runs last because it needs both context and handler, which are set above.
		callWSForGetRequest();
	}

	private void prepareView() {
		getAllChildren(parentLayout);
	}

	/**
	 * Assigns new list objects instead of clearing the old ones; the adapters read the static
	 * fields on every getCount, so a list that showed 3 rows reports 0 until the reply refills it.
	 * The GetTotalRequest reply then triggers GetAllConfirmEmployee from jsonResponse.
	 */
	public static void callWSForGetRequest() {
		alistApprovalJobTitle = new ArrayList<String>();
		alistApprovalEmployeeName = new ArrayList<String>();
		alistApprovalEmployeeId = new ArrayList<String>();
		alistApprovalIsApprove = new ArrayList<String>();
		alistConfirmJobTitle = new ArrayList<String>();
		alistConfirmEmployeeName = new ArrayList<String>();
		alistConfirmEmployeeId = new ArrayList<String>();
		alistConfirmIsManager = new ArrayList<String>();
		alistConfirmEntryDate = new ArrayList<String>();
		alistConfirmProfileImage = new ArrayList<String>();
		alistConfirmSalary = new ArrayList<String>();
		if (adapterAccessPermission != null) {
			adapterAccessPermission.notifyDataSetChanged();
		}
		if (adapterAppointManager != null) {
			adapterAppointManager.notifyDataSetChanged();
		}
		// Built with an empty namespace; the "tem:" prefix is written into the method and property
		// names themselves.
		request = new SoapObject("", "tem:GetTotalRequest");
		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(context));
		handler.callWebservice(request, "GetTotalRequest");
	}

	/**
	 * Add listeners
	 */
	private void setActionListener() {
		// Setting flag to 0 before reloading keeps the empty-approval alert from appearing on a
		// manual refresh.
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag=0;
				callWSForGetRequest();
			}
		});
		// Position indexes the confirmed-employee lists, so the tapped row's id is passed to
		// PersonnalCardResign, which replaces this fragment and can be popped back.
		listAppointManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				fragment = new PersonnalCardResign();
				bundle = new Bundle();
				bundle.putString("EmployeeId", alistConfirmEmployeeId.get(position));

				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment).addToBackStack(null).commit();
			}

		});

		// Uses add rather than replace, so this fragment stays in the container underneath
		// AppointManager.
		btnAppointManager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, new AppointManager()).addToBackStack(null).commit();
			}
		});

		// Position indexes the approval lists; the employee id and its IsApprove value go to
		// PersonnelCardInfo as string arguments.
		listAccessPermission.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				fragment = new PersonnelCardInfo();
				bundle = new Bundle();
				bundle.putString("toshow", "false");
				bundle.putString("employeeId",
						alistApprovalEmployeeId.get(position));
				bundle.putString("IsApprove",
						alistApprovalIsApprove.get(position));
				bundle.putString("hasEmployee","false");

				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment).addToBackStack(null).commit();

			}

		});

		tvEmployeeResignation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, new EmployeeResignation()).addToBackStack(null).commit();

			}
		});

		// Each slide-menu header field is only overwritten when the stored value is non-empty; a
		// stored CEO name also sets the designation to "CEO".
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!DataAccessManager.getCompanyName(getActivity()).toString().equals("")){
				SlideMenuAdmin.tvCompany.setText(
						DataAccessManager.getCompanyName(getActivity()));
				}
				if (!DataAccessManager.getCEOName(getActivity()).toString()
						.equals("")) {
					SlideMenuAdmin.tvDesignation.setText("CEO");
				}

				if (!DataAccessManager.getCEOName(getActivity()).toString()
						.equals("")) {
					SlideMenuAdmin.tvName.setText(DataAccessManager
							.getCEOName(getActivity()).toString());
				}

				// Toggle side menu
				MainActivityAdmin.slideMenuAdmin.toggle();
			}
		});

		// On touch-down the parent is told not to intercept, so this list keeps the gesture and
		// scrolls itself; touch-up hands interception back. The event is passed to the list's own
		// onTouchEvent, so taps still reach the item click listener, and returning true consumes
		// it.
		listAccessPermission.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Handle Listview touches.
				v.onTouchEvent(event);
				return true;
			}
		});

		// Same touch handling as the access-permission list, applied to the confirmed-employee
		// list.
		listAppointManager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Handle Listview touches.
				v.onTouchEvent(event);
				return true;
			}
		});

	}

	/**
	 * Custom Adapter To Display Approvals
	 * 
	 */
	public class CustomAdapterApproval extends ArrayAdapter<String> {
		/**
		 * The ArrayAdapter's own item store stays empty; getCount and getView read the static
		 * approval lists instead, so the rows change whenever those lists are replaced or filled.
		 */
		public CustomAdapterApproval(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			return alistApprovalEmployeeName.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A row is inflated and its holder built only when no recycled view is given; a
			// recycled view's holder comes from its tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.listitempersonalcardaccesspermission,
								parent, false);
				holder = new Holder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.personnelcardaccesspermission_txt_name);
				holder.tvJobTitle = (TextView) convertView
						.findViewById(R.id.personnelcardaccesspermission_txt_jobtitle);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tvName.setText(alistApprovalEmployeeName.get(position));
			holder.tvJobTitle.setText(alistApprovalJobTitle.get(position));
			return convertView;
		}
	}

	/**
	 * Holder For Custom Adapter
	 * 
	 */
	public class Holder {
		TextView tvName;
		TextView tvJobTitle;
	}

	/**
	 * Builds the image display options and gets the shared loader into the fragment fields when
	 * constructed; getView reads the static confirmed-employee lists by position.
	 */
	class CustomAdapterAppointManager extends ArrayAdapter<String> {

		/**
		 * One holder field is reused across getView calls; each call reassigns it before use.
		 */
		HolderAppointManager holder = null;
		Context context;
		int resource;

		public CustomAdapterAppointManager(Context context, int resource) {
			super(context, resource);
			this.context = context;

			// Options: no placeholder for empty or failed URIs, a 1000 ms delay before loading,
			// memory cache only, power-of-two downsampling and ARGB_8888 bitmaps.
			this.resource = resource;
			// DisplayImageOptions apply on profileImage
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(null) // resource or drawable
					.showImageOnFail(null) // resource or drawable
					.resetViewBeforeLoading(false)
					.delayBeforeLoading(1000).cacheInMemory(true)
					.cacheOnDisc(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer())
					.handler(new Handler())
					.build();

			imageLoader = ImageLoader.getInstance();

		}

		@Override
		public int getCount() {
			return alistConfirmEmployeeName.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new HolderAppointManager();
				convertView = inflater.inflate(resource, parent, false);
				holder.relMain = (RelativeLayout) convertView
						.findViewById(R.id.personnelcard_accesspermission_rel);
				holder.personnelcard_accesspermission_img_employeeimage = (CircleImageView) convertView
						.findViewById(R.id.personnelcard_accesspermission_img_employeeimage);
				holder.personnelcard_accesspermission_listitem_txt_designation = (TextView) convertView
						.findViewById(R.id.personnelcard_accesspermission_listitem_txt_designation);
				holder.personnelcard_accesspermission_listitem_txt_name = (TextView) convertView
						.findViewById(R.id.personnelcard_accesspermission_listitem_txt_name);
				holder.personnelcard_accesspermission_listitem_txt_manager = (TextView) convertView
						.findViewById(R.id.personnelcard_accesspermission_listitem_txt_manager);
				holder.personnelcard_accesspermission_listitem_txt_entrydate = (TextView) convertView
						.findViewById(R.id.personnelcard_accesspermission_listitem_txt_entrydate);

				convertView.setTag(holder);
			} else {
				holder = (HolderAppointManager) convertView.getTag();
			}

			// Alternating stripes: odd positions get EEF1F1 and even ones white, so rows 0, 1, 2
			// are white, tinted, white. Both branches set a color because recycled rows keep their
			// previous one.
			if (position % 2 != 0) {
				holder.relMain.setBackgroundColor(getResources().getColor(
						R.color.colour_EEF1F1));
			}

			else {
				holder.relMain.setBackgroundColor(getResources().getColor(
						R.color.colour_FFFFFF));
			}

			// Visibility is set in both branches because a recycled row may still show the label
			// from an earlier manager row.
			if (alistConfirmIsManager.get(position).toString().equals("true")) {
				holder.personnelcard_accesspermission_listitem_txt_manager
						.setVisibility(View.VISIBLE);
			} else {
				holder.personnelcard_accesspermission_listitem_txt_manager
						.setVisibility(View.GONE);
			}

			holder.personnelcard_accesspermission_listitem_txt_name
					.setText(alistConfirmEmployeeName.get(position));
			holder.personnelcard_accesspermission_listitem_txt_designation
					.setText(alistConfirmJobTitle.get(position));
			holder.personnelcard_accesspermission_listitem_txt_entrydate
					.setText(alistConfirmEntryDate.get(position));

			// The image URL is a fixed base address followed by the stored ProfilePhoto path for
			// this row.
			imageLoader.displayImage(
					"http://media.example"
							+ alistConfirmProfileImage.get(position),
					holder.personnelcard_accesspermission_img_employeeimage);
			// Manager rows also get the label text set to "Manager".
			if (alistConfirmIsManager.get(position).toString().equals("true")) {
				holder.personnelcard_accesspermission_listitem_txt_manager
						.setVisibility(View.VISIBLE);
				holder.personnelcard_accesspermission_listitem_txt_manager
						.setText("Manager");
			}

			return convertView;
		}

	}

	/**
	 * Static holder caching the row views so recycled rows skip repeated lookups.
	 */
	static class HolderAppointManager {
		TextView personnelcard_accesspermission_listitem_txt_name,
				personnelcard_accesspermission_listitem_txt_designation,
				personnelcard_accesspermission_listitem_txt_manager,
				personnelcard_accesspermission_listitem_txt_entrydate;
		CircleImageView personnelcard_accesspermission_img_employeeimage;
		RelativeLayout relMain;
	}

	

	/**
	 * Two stages run in order: the GetTotalRequest reply fills the approval lists and starts
	 * GetAllConfirmEmployee, and that reply fills the confirmed lists and updates the badge. A
	 * null reply or another method name does nothing.
	 */
	@Override
	public void jsonResponse(JSONObject jobjResponse, String method) {
	
		if (jobjResponse != null) {
			if (method.equals("GetTotalRequest")) {

				try {
					JSONObject jsonResponse2 = new JSONObject();
					jsonResponse2 = jobjResponse.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetTotalRequestResponse");
					
					// The no-employee text follows the stored flag, which the second stage sets to
					// "true" once confirmed employees arrive.
					if(DataAccessManager.getHasEmployee(getActivity()).equalsIgnoreCase("false")){
						tvNoEmployees.setVisibility(View.VISIBLE);
					}
					else{
						tvNoEmployees.setVisibility(View.GONE);
					}
					// An empty string result means no pending requests, so the message replaces
					// the list.
					if (jsonResponse2.get("GetTotalRequestResult").equals("")) {
						tvNoRequests.setVisibility(View.VISIBLE);
						listAccessPermission.setVisibility(View.GONE);
					}

					else {
						tvNoRequests.setVisibility(View.GONE);
						listAccessPermission.setVisibility(View.VISIBLE);
						// A single pending request comes as an object, several as an array
						if (jsonResponse2.getJSONObject("GetTotalRequestResult")
								.get("PendingRequest") instanceof JSONObject) {
							// Single-object case: one entry is added to each of the four parallel
							// lists.
							alistApprovalJobTitle
									.add(jsonResponse2
											.getJSONObject(
													"GetTotalRequestResult")
											.getJSONObject("PendingRequest")
											.getString("JobTitle"));
							alistApprovalEmployeeName
									.add(jsonResponse2
											.getJSONObject(
													"GetTotalRequestResult")
											.getJSONObject("PendingRequest")
											.getString("EmployeeName"));
							alistApprovalEmployeeId
									.add(jsonResponse2
											.getJSONObject(
													"GetTotalRequestResult")
											.getJSONObject("PendingRequest")
											.getString("EmployeeId"));
							alistApprovalIsApprove
									.add(jsonResponse2
											.getJSONObject(
													"GetTotalRequestResult")
											.getJSONObject("PendingRequest")
											.getString("IsApprove"));
						} else {
							// Array case: each element adds one entry to each of the four lists in
							// the same order, keeping them aligned.
							JSONArray jArr = new JSONArray();

							jArr = jsonResponse2.getJSONObject(
									"GetTotalRequestResult").getJSONArray(
									"PendingRequest");

							for (int i = 0; i < jArr.length(); i++) {
								alistApprovalJobTitle.add(jArr
										.getJSONObject(i).getString("JobTitle"));
								alistApprovalEmployeeName.add(jArr
										.getJSONObject(i).getString(
												"EmployeeName"));
								alistApprovalEmployeeId.add(jArr
										.getJSONObject(i).getString(
												"EmployeeId"));
								alistApprovalIsApprove.add(jArr
										.getJSONObject(i)
										.getString("IsApprove"));
							}
						}

						// A fresh adapter is set on every reply, bound to the current ListView.
						adapterAccessPermission = new CustomAdapterApproval(
								getActivity(),
								R.layout.listitempersonalcardaccesspermission);
						listAccessPermission.setAdapter(adapterAccessPermission);

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								adapterAccessPermission.notifyDataSetChanged();
							}
						});
					}
					// The second request is sent whether or not there were pending requests, but
					// only when the parsing above finished without an exception.
					callWSForGetAllConfirmedEmployees();

				} catch (Exception ex) {
					ex.getStackTrace();
				}
			} else if (method.equals("GetAllConfirmEmployee")) {
				
				JSONObject jresponse = new JSONObject();
				try {
					jresponse = jobjResponse.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetAllConfirmEmployeeResponse");

					// A string result means no confirmed employees; an empty one shows the
					// no-employee image.
					if (jresponse.get("GetAllConfirmEmployeeResult") instanceof String) {
						if (jresponse.getString("GetAllConfirmEmployeeResult").equalsIgnoreCase("")) {
							listAppointManager.setVisibility(View.VISIBLE);
							ivNoEmployees.setVisibility(View.VISIBLE);
						}
					} else {
						tvNoEmployees.setVisibility(View.GONE);
						listAppointManager.setVisibility(View.VISIBLE);
						ivNoEmployees.setVisibility(View.GONE);
                        // Replaces jresponse with the inner result object, so the keys below are
                        // read from it.
                        jresponse=jresponse.getJSONObject("GetAllConfirmEmployeeResult");
						// Stored so later GetTotalRequest replies hide the no-employee text.
						DataAccessManager.saveHasEmployee(getActivity(),"true");
						// One employee comes as an object, several as an array, like the pending
						// requests above.
						if (jresponse.get("EmployeeReq") instanceof JSONObject) {
							alistConfirmEmployeeName.add(jresponse
									.getJSONObject("EmployeeReq").getString(
											"EmployeeName"));
							alistConfirmJobTitle.add(jresponse.getJSONObject(
									"EmployeeReq").getString("Jobtitle"));
							alistConfirmProfileImage.add(jresponse
									.getJSONObject("EmployeeReq").getString(
											"ProfilePhoto"));
							alistConfirmEntryDate.add(jresponse.getJSONObject(
									"EmployeeReq").getString("EntryDate"));
							alistConfirmEmployeeId.add(jresponse.getJSONObject(
									"EmployeeReq").getString("EmployeeId"));
							alistConfirmIsManager.add(jresponse.getJSONObject(
									"EmployeeReq").getString("IsManager"));
							alistConfirmSalary.add(jresponse.getJSONObject(
									"EmployeeReq").getString("Salary"));
						} else {
							JSONArray jArr = new JSONArray();

							jArr = jresponse.getJSONArray("EmployeeReq");

							for (int i = 0; i < jArr.length(); i++) {
								alistConfirmJobTitle.add(jArr.getJSONObject(i)
										.getString("Jobtitle"));
								alistConfirmEmployeeName.add(jArr
										.getJSONObject(i).getString(
												"EmployeeName"));
								alistConfirmEmployeeId.add(jArr
										.getJSONObject(i).getString(
												"EmployeeId"));
								alistConfirmIsManager.add(jArr.getJSONObject(i)
										.getString("IsManager"));
								alistConfirmEntryDate.add(jArr.getJSONObject(i)
										.getString("EntryDate"));
								alistConfirmProfileImage
										.add(jArr.getJSONObject(i).getString(
												"ProfilePhoto"));
								alistConfirmSalary.add(jArr.getJSONObject(i)
										.getString("Salary"));
							}
						}
						// Recreated per reply; after notifying, fixedHeightListView is applied to
						// the list on the UI thread.
						adapterAppointManager = new CustomAdapterAppointManager(
								getActivity(),
								R.layout.personnelcardaccesspermissionappointmanagerlistitem);
						listAppointManager.setAdapter(adapterAppointManager);
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								adapterAppointManager.notifyDataSetChanged();
								MainActivityAdmin
										.fixedHeightListView(listAppointManager);
							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Pending count is the number of approval entries. The stored total is the sum of
				// four stored counts, so service 2, vacation 1, outside work 0 and pending 3 give
				// 6. Each must be a numeric string, since Integer.parseInt throws otherwise and
				// this block is outside the try.
				DataAccessManager
						.savePendingRequestCount(getActivity(), ""
								+ alistApprovalEmployeeId.size());
				DataAccessManager.saveCount(
						getActivity(),
						Integer.parseInt(DataAccessManager
								.getServiceRecordCount(getActivity()))
								+ Integer
										.parseInt(DataAccessManager
												.getVacationCount(getActivity()))
								+ Integer
										.parseInt(DataAccessManager
												.getOutsideWorkCount(getActivity()))
								+ Integer.parseInt(DataAccessManager
										.getPendingRequestCount(getActivity())));
				int count = DataAccessManager.getCount(getActivity());
				SlideMenuAdmin.setBadgeCount();
				
					// The alert is shown only when no approvals are pending and flag is still 1;
					// flag is then set to 0 either way.
					if(alistApprovalEmployeeId.size() == 0) {
						if(flag==1){
					showAlert("There is no employee who requests approval. Checking employee resignation is available when approved employee resign.");
						}
						flag=0;
					}
				

				// Badge shows the recomputed total when positive, otherwise it is hidden.
				if (count > 0) {
					btnMenu.setBadgeText("" + count);
					btnMenu.showBadge();
					
				
				} else {
					btnMenu.hideBadge();
				}
			}

		}
	
	}
	
	/**
	 * Localises both the message and the OK label through MainActivityEmployee before showing the
	 * dialog.
	 */
	public void showAlert(String Message){
		String s=MainActivityEmployee.getLocalisationText(Message);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(s);
		builder.setPositiveButton(MainActivityEmployee.getLocalisationText(getString(R.string.ok)), new DialogInterface.OnClickListener() {

		               public void onClick(DialogInterface dialog, int which) {
		                   dialog.dismiss();
		               }
		           });
		builder.show();
	}
	/**
	 * Second stage, started from jsonResponse after the GetTotalRequest reply is handled; its
	 * reply comes back as "GetAllConfirmEmployee".
	 */
	public static void callWSForGetAllConfirmedEmployees() {
		request = new SoapObject("", "tem:GetAllConfirmEmployee");
		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(context));
		handler.callWebservice(request, "GetAllConfirmEmployee");
	}
	
	/**
	 * Re-reads the stored total on each "display" broadcast and updates the badge; the slide menu
	 * to refresh is chosen by whether the stored role is "CEO". Also sets flag to 0.
	 */
	private  BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        
	    	int count=DataAccessManager.getCount(getActivity());
			if(count>0){
				btnMenu.showBadge();
				btnMenu.setBadgeText(""+DataAccessManager.getCount(getActivity()));
				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("CEO")) {
					SlideMenuAdmin.setBadgeCount();
				} else {
					SlideMenuEmployee.setBadgeCount();
				}
				
			}
			else{
				btnMenu.hideBadge();
			}
			flag=0;
	     
	    }
	};
	
	@Override
	public void onResume() {
	  super.onResume();
	  // Registered here and unregistered in onPause, so broadcasts are received only while the
	  // fragment is resumed.
	  IntentFilter iff= new IntentFilter("display");
	  getActivity().registerReceiver(mHandleMessageReceiver, iff);
	}
	@Override
	public void onPause() {
	 super.onPause();
	 getActivity().unregisterReceiver(mHandleMessageReceiver);
	}

	
}
