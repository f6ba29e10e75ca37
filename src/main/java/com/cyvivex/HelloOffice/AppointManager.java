/*
 * Shows a company's pending employee requests and its confirmed employees, lets the user mark
 * which confirmed employees are managers, and sends those choices back over SOAP. Each start looks
 * up the views, attaches listeners and sends GetTotalRequest. That response fills the
 * pending-request lists and chains GetAllConfirmEmployee, whose response fills the
 * confirmed-employee lists. Both adapters read the fragment's parallel lists directly, so entries
 * at one index must describe one employee. A row checkbox flips that row's IsManager string, and
 * Done sends every id with its flag as SetEmployeeManager; a "true" reply pops the fragment off
 * the back stack.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class AppointManager extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {

	/**
	 * Root inflated in onCreateView; initComponents looks up every other view inside it, which
	 * works because onStart runs after onCreateView.
	 */
	View view;
	RelativeLayout parentLayout;
	LayoutInflater inflater;
	ImageView ivRefresh;
	ImageLoader imageLoader;
	/**
	 * Built by the confirmed-employee adapter's constructor and used for every profile photo it
	 * loads, so it is set before any row is bound.
	 */
	DisplayImageOptions options;

	SOAPHandler handler;
	/**
	 * Most recent SOAP request; every call site overwrites it before handing it to handler.
	 */
	SoapObject request = null;

	TextView tvNoRequests;
	Button btnDone;

	private CustomAdapterAppointManager adapterAppointManager;
	private CustomAdapterPendingRequests adapterPendingRequests;
	private ListView listPendingRequests, listAppointManager;
	/**
	 * Four parallel lists for pending requests, filled from GetTotalRequest: entry i of each
	 * belongs to the same employee.
	 */
	ArrayList<String> alistApprovalJobTitle;
	ArrayList<String> alistApprovalEmployeeName;
	ArrayList<String> alistApprovalEmployeeId;
	ArrayList<String> alistApprovalIsManager;
	/**
	 * Six parallel lists for confirmed employees, filled from GetAllConfirmEmployee. The IsManager
	 * entries hold "true" or "false" strings, are toggled by the row checkboxes and are what Done
	 * sends.
	 */
	ArrayList<String> alistConfirmJobTitle;
	ArrayList<String> alistConfirmEmployeeName;
	ArrayList<String> alistConfirmEmployeeId;
	ArrayList<String> alistConfirmIsManager;
	ArrayList<String> alistConfirmProfileImage;
	ArrayList<String> alistConfirmEntryDate;
	
	private ImageView backbutton;

	/**
	 * Runs on every start, so views are looked up again, listeners re-attached and both requests
	 * re-sent each time the fragment starts, for example on return from the back stack.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.appointmanager, container, false);
		
		// When the view is rebuilt, adapters kept from an earlier view are refreshed; the new
		// ListViews only get adapters once responses arrive in jsonResponse.
		if(adapterPendingRequests!=null)
			adapterPendingRequests.notifyDataSetChanged();
		if(adapterAppointManager!=null)
			adapterAppointManager.notifyDataSetChanged();
		return view;
	}

	private void initComponents() {

		parentLayout = (RelativeLayout) view
				.findViewById(R.id.parentlayout);

		// Kept in a field because both adapters inflate their rows with it.
		inflater = getActivity().getLayoutInflater();

		ivRefresh = (ImageView) view.findViewById(R.id.appointmanager_iv_refresh);

		imageLoader = ImageLoader.getInstance();

		tvNoRequests = (TextView) view
				.findViewById(R.id.appointmanager_txt_noemployeerequestapproval);

		// Replies from this handler come back through jsonResponse, tagged with the service name
		// given to callWebservice.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		
		callWSForGetRequest();

		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		
		btnDone = (Button) view.findViewById(R.id.appointmanager_btn_done);
		
		listPendingRequests = (ListView) view.findViewById(R.id.appointmanager_list_pending);
		listAppointManager = (ListView) view.findViewById(R.id.appointmanager_lst_list);
		
	}

	private void prepareView() {
		// Enlarge the back button's touch area
		final View expandTouchView = (View) backbutton.getParent();
        // Posting to the parent defers the work until after layout, when getHitRect returns the
        // button's real bounds instead of zeros.
        expandTouchView.post( new Runnable() {
            public void run() {
                Rect r = new Rect();
                backbutton.getHitRect( r );
                // Each side grows by 80 pixels, so a 40x40 button gets a 200x200 touch area in its
                // parent's coordinates.
                r.top -= 80 ;
                r.left -= 80 ;
                r.bottom += 80 ;
                r.right += 80 ;
                // A view holds only one TouchDelegate, so this replaces any delegate the parent
                // had.
                expandTouchView.setTouchDelegate( new TouchDelegate( r , backbutton ));
            }
        } );
		getAllChildren(parentLayout);

	}

	private void setActionListener() {
		ivRefresh.setOnClickListener(this);
		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// SetEmployeeManager carries two parallel SOAP arrays: element i of
				// arrEmployeeMapId is an employee id and element i of arrFlag is that employee's
				// IsManager string.
				request = new SoapObject("", "tem:SetEmployeeManager");
				SoapObject objEmployeeId = new SoapObject("","tem:arrEmployeeMapId");
				SoapObject objFlag = new SoapObject("","tem:arrFlag");
				// Every confirmed employee is sent, changed or not; ids 12 and 15 with flags
				// "true" and "false" give arrEmployeeMapId [12, 15] and arrFlag ["true", "false"].
				// The id list stays as long as the flag list because both are appended together
				// per entry.
				for (int count = 0; count < alistConfirmIsManager.size(); count++) {	
					objEmployeeId.addProperty("tem:long", alistConfirmEmployeeId.get(count));
					objFlag.addProperty("tem:string", alistConfirmIsManager.get(count));
				}
				request.addProperty("tem:arrEmployeeMapId", objEmployeeId);
				request.addProperty("tem:arrFlag", objFlag);
				handler.callWebservice(request, "SetEmployeeManager");
			}
		});
		backbutton.setOnClickListener(this);
		// Lets this list scroll inside a scrolling parent: the parent is kept from taking over the
		// gesture from finger down until finger up.
		listAppointManager.setOnTouchListener(new View.OnTouchListener() {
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
				// Returning true stops normal dispatch from calling the list's onTouchEvent, which
				// is why it is called by hand just above.
				return true;
			}
		});
		// Same gesture handling as the confirmed-employee list.
		listPendingRequests.setOnTouchListener(new View.OnTouchListener() {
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

	/**
	 * Full reload, run on each start through initComponents and by the refresh icon.
	 */
	public void callWSForGetRequest(){
		// The lists are replaced with new empty ones before the request goes out. The adapters
		// read these fields directly in getCount, so they are told of the change and any list
		// already on screen shows zero rows until the responses arrive.
		alistApprovalJobTitle = new ArrayList<String>();
		alistApprovalEmployeeName = new ArrayList<String>();
		alistApprovalEmployeeId = new ArrayList<String>();
		alistApprovalIsManager = new ArrayList<String>();
		
		alistConfirmJobTitle = new ArrayList<String>();
		alistConfirmEmployeeName = new ArrayList<String>();
		alistConfirmEmployeeId = new ArrayList<String>();
		alistConfirmIsManager = new ArrayList<String>();
		alistConfirmEntryDate = new ArrayList<String>();
		alistConfirmProfileImage = new ArrayList<String>();
		if(adapterPendingRequests!=null)
			adapterPendingRequests.notifyDataSetChanged();
		if(adapterAppointManager!=null)
			adapterAppointManager.notifyDataSetChanged();
		
		// First of the chained calls; its reply triggers GetAllConfirmEmployee inside
		// jsonResponse.
		request = new SoapObject("", "tem:GetTotalRequest");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
		handler.callWebservice(request, "GetTotalRequest");
	}
	
	public void onClick(View v) {
		if (v == backbutton) {
			getFragmentManager().popBackStack();
		} else if (v == ivRefresh) {
			callWSForGetRequest();
		}
	}

	/**
	 * Receives every SOAP reply from handler; serviceType is the name passed to callWebservice and
	 * picks the branch, and a null reply is ignored.
	 */
	public void jsonResponse(JSONObject object, String serviceType) {
		if (object != null) {
			if (serviceType.equals("GetTotalRequest")) {
				try {
					JSONObject objectResponse = new JSONObject();
					objectResponse = object.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetTotalRequestResponse");
					// The follow-up request goes out as soon as the body is found and before the
					// emptiness check, so confirmed employees load even when nothing is pending. A
					// fresh handler with this fragment as callback carries it.
					handler = new SOAPHandler(getActivity());
					handler.setCallBack(this);
					request = new SoapObject("", "tem:GetAllConfirmEmployee");
					request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
					handler.callWebservice(request, "GetAllConfirmEmployee");
					// An empty result string means no pending requests; otherwise the result is an
					// object holding EmployeeReq.
					if (objectResponse.getString("GetTotalRequestResult").equals("")){
						tvNoRequests.setVisibility(View.VISIBLE);
						listPendingRequests.setVisibility(View.GONE);
					} else {
						listPendingRequests.setVisibility(View.VISIBLE);
						// One request arrives as a single object and several as an array, so both
						// shapes are read; either way each of the four approval lists gains one
						// entry per request and they stay aligned.
						if (objectResponse
								.getJSONObject("GetTotalRequestResult")
								.get("EmployeeReq") instanceof JSONObject) {
							alistApprovalJobTitle
									.add(objectResponse
											.getJSONObject(
													"GetTotalRequestResult")
											.getJSONObject("EmployeeReq")
											.getString("Jobtitle"));
							alistApprovalEmployeeName
									.add(objectResponse
											.getJSONObject(
													"GetTotalRequestResult")
											.getJSONObject("EmployeeReq")
											.getString("EmployeeName"));
							alistApprovalEmployeeId
							.add(objectResponse
									.getJSONObject(
											"GetTotalRequestResult")
									.getJSONObject("EmployeeReq")
									.getString("EmployeeId"));
							alistApprovalIsManager
							.add(objectResponse
									.getJSONObject(
											"GetTotalRequestResult")
									.getJSONObject("EmployeeReq")
									.getString("IsManager"));
						} else {
							JSONArray arrayResponse = new JSONArray();
							arrayResponse = objectResponse.getJSONObject("GetTotalRequestResult")
									.getJSONArray("EmployeeReq");
							for (int count = 0; count < arrayResponse.length(); count++) {
								alistApprovalJobTitle
										.add(arrayResponse.getJSONObject(count)
												.getString("Jobtitle"));
								alistApprovalEmployeeName
										.add(arrayResponse.getJSONObject(count)
												.getString("EmployeeName"));
								alistApprovalEmployeeId
										.add(arrayResponse.getJSONObject(count)
												.getString("EmployeeId"));
								alistApprovalIsManager
										.add(arrayResponse.getJSONObject(count)
												.getString("IsManager"));
							}
						}
						// A new adapter is attached on each reply; it reads the approval lists
						// itself, so no items are passed in.
						adapterPendingRequests = new CustomAdapterPendingRequests(
								getActivity(), R.layout.listitempersonalcardaccesspermission);
						listPendingRequests.setAdapter(adapterPendingRequests);
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}else if (serviceType.equals("GetAllConfirmEmployee")){
				JSONObject objectResponse = new JSONObject();
				try {
					objectResponse = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetAllConfirmEmployeeResponse");
					// An empty result leaves the confirm lists empty, yet an adapter is still
					// attached below, so the list shows zero rows.
					if(!objectResponse.get("GetAllConfirmEmployeeResult").equals("")){
						objectResponse = objectResponse.getJSONObject("GetAllConfirmEmployeeResult");
						if(objectResponse.get("EmployeeReq") instanceof JSONObject){
							// Each of the six lists gains exactly one entry here, so index 0 lines
							// up even though the add order differs from the array branch.
							alistConfirmEmployeeName.add(objectResponse.getJSONObject("EmployeeReq").getString("EmployeeName"));
							alistConfirmJobTitle.add(objectResponse.getJSONObject("EmployeeReq").getString("Jobtitle"));
							alistConfirmProfileImage.add(objectResponse.getJSONObject("EmployeeReq").getString("ProfilePhoto"));
							alistConfirmEntryDate.add(objectResponse.getJSONObject("EmployeeReq").getString("EntryDate"));
							alistConfirmEmployeeId.add(objectResponse.getJSONObject("EmployeeReq").getString("EmployeeId"));
							alistConfirmIsManager.add(objectResponse.getJSONObject("EmployeeReq").getString("IsManager"));
						}else{
							JSONArray arrayResponse = new JSONArray();
							arrayResponse = objectResponse.getJSONArray("EmployeeReq");
							for(int count=0;count<arrayResponse.length();count++){
								alistConfirmJobTitle.add(arrayResponse.getJSONObject(count).getString("Jobtitle"));
								alistConfirmEmployeeName.add(arrayResponse.getJSONObject(count).getString("EmployeeName"));
								alistConfirmEmployeeId.add(arrayResponse.getJSONObject(count).getString("EmployeeId"));
								alistConfirmIsManager.add(arrayResponse.getJSONObject(count).getString("IsManager"));
								alistConfirmEntryDate.add(arrayResponse.getJSONObject(count).getString("EntryDate"));
								alistConfirmProfileImage.add(arrayResponse.getJSONObject(count).getString("ProfilePhoto"));
							}
						}
					}
					adapterAppointManager = new CustomAdapterAppointManager(getActivity(), R.layout.listitemappointmanager);
					listAppointManager.setAdapter(adapterAppointManager);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(serviceType.equals("SetEmployeeManager")){
				try {
					// Only the exact string "true" counts as success; any other reply shows the
					// alert and leaves the fragment open so Done can be pressed again.
					if(object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("SetEmployeeManagerResponse").getString("SetEmployeeManagerResult").equals("true")){
						// Has PersonnelCardAccessPermission re-run its static callWSForGetRequest
						// before this fragment pops itself.
						PersonnelCardAccessPermission.callWSForGetRequest();
						getFragmentManager().popBackStack();
					}else{
						showAlert("Manager not set. Please try again");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Modal message with a single OK button that only dismisses it.
	 */
	public void showAlert(String strMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(strMessage);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Rows for confirmed employees. It extends ArrayAdapter but is never given items: getCount and
	 * getView read the fragment's confirm lists, so the row count follows whichever list object
	 * those fields currently hold.
	 */
	public class CustomAdapterAppointManager extends
			ArrayAdapter<String> {

		Context context;
		int resource;
		HolderAppointManager holder = null;

		public CustomAdapterAppointManager(Context context,
				int textViewResourceId) {
			super(context, textViewResourceId);
			this.context = context;
			this.resource = textViewResourceId;
			
			// Photos are cached in memory and on disk and decoded at a power-of-two sample size;
			// empty or failed URIs show no placeholder.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(null)
					.showImageOnFail(null)
					.resetViewBeforeLoading(false)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer())
					.handler(new Handler()).build();
		}

		@Override
		public int getCount() {
			// The count comes from the name list; getView indexes all six confirm lists at the
			// same position, so each must hold at least this many entries.
			return alistConfirmEmployeeName.size();
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			View view = convertView;

			// A new row gets its child views cached in a holder stored as its tag; a recycled row
			// reuses that holder instead of searching again.
			if (view == null) {
				holder = new HolderAppointManager();
				view = inflater.inflate(resource, parent, false);
				
				holder.ivEmployeeimage = (CircleImageView) view.findViewById(R.id.listitemappointmanager_img_employeeimage);
				holder.tvDesignation = (TextView) view
						.findViewById(R.id.listitemappointmanager_txt_designation);
				holder.tvName = (TextView) view
						.findViewById(R.id.listitemappointmanager_txt_name);
				holder.tvManager = (TextView) view
						.findViewById(R.id.listitemappointmanager_txt_manager);
				holder.tvDate = (TextView) view
						.findViewById(R.id.listitemappointmanager_txt_entrydate);
				holder.chkCheckbox = (CheckBox) view
						.findViewById(R.id.listitemappointmanager_chk_checkbox);
				
				view.setTag(holder);
			} else {
				holder = (HolderAppointManager) view.getTag();
			}
			if(alistConfirmIsManager.get(position).toString().equals("true")){
				holder.chkCheckbox.setChecked(true);
				holder.tvManager.setVisibility(View.VISIBLE);
				holder.tvManager.setText("Manager");
			}else if(alistConfirmIsManager.get(position).toString().equals("false")){
				holder.chkCheckbox.setChecked(false);
				holder.tvManager.setVisibility(View.GONE);
				holder.tvManager.setText("");
			}
			// The listener is set again on every bind because a recycled row may now show a
			// different position, so the captured position must be the current one.
			holder.chkCheckbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// "false" in any letter case becomes "true", anything else becomes "false".
					// Only the list changes here; the checkbox shows its own new state from the
					// click, and nothing is sent until Done.
					if(alistConfirmIsManager.get(position).equalsIgnoreCase("false")){
						alistConfirmIsManager.set(position, "true");
					}else{
						alistConfirmIsManager.set(position, "false");
					}				
				}
			});
			holder.tvDesignation.setText(alistConfirmJobTitle.get(position));
			holder.tvName.setText(alistConfirmEmployeeName.get(position));
			holder.tvDate.setText(alistConfirmEntryDate.get(position));
			// The stored photo path is appended to a fixed host prefix to form the download URL.
			imageLoader.displayImage("http://images.example" + alistConfirmProfileImage.get(position),holder.ivEmployeeimage,
					options);
			return view;
		}
	}
	/**
	 * Rows for pending requests showing name and job title; the row count comes from
	 * alistApprovalEmployeeName and rows are bound from the fragment's approval lists.
	 */
	class CustomAdapterPendingRequests extends ArrayAdapter<String> {

		Context context;
		int resource;

		public CustomAdapterPendingRequests(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.context = context;
			this.resource = textViewResourceId;
			
		}

		@Override
		public int getCount() {
			return alistApprovalEmployeeName.size();
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			HolderAccessPermission holder;
			View vi = convertView;
			if (vi == null) {
				vi = inflater.inflate(resource, parent, false);
				holder = new HolderAccessPermission();
				holder.tvName = (TextView) vi.findViewById(R.id.personnelcardaccesspermission_txt_name);
				holder.tvJobTitle = (TextView) vi.findViewById(R.id.personnelcardaccesspermission_txt_jobtitle);
				vi.setTag(holder);
			} else
				holder = (HolderAccessPermission) vi.getTag();

		
			holder.tvName.setText(alistApprovalEmployeeName.get(position));
			holder.tvJobTitle.setText(alistApprovalJobTitle.get(position));
			
			return vi;
		}
	}
	/**
	 * Cached child views of a pending-request row, kept as the row's tag.
	 */
	static class HolderAccessPermission {
		TextView tvName;
		TextView tvJobTitle;
	}
	/**
	 * Cached child views of a confirmed-employee row, kept as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class HolderAppointManager{
		CircleImageView ivEmployeeimage;
		TextView tvDesignation;
		TextView tvName;
		TextView tvManager;
		TextView tvDate;
		CheckBox chkCheckbox;
	}
}
