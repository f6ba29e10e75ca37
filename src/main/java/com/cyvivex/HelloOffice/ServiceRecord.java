/*
 * Shows an employee's service record in three parts: summary figures, a timeline of record
 * changes, and a grid with one row per year of monthly early and late bars. All three are filled
 * from SOAP web-service replies. onStart binds the views and fresh lists, then sends a first
 * request chosen by role and fragment arguments. Every reply returns through jsonResponse keyed by
 * method name, and each service-record reply is followed by a monthly-attendance request. Monthly
 * replies are stored through DataAccessManager, which CustomGridViewAdapter reads back per year,
 * while timeline replies fill parallel lists read by CustomAdapterTimeline. A receiver registered
 * between onResume and onPause keeps the menu badge count current.
 */
package com.cyvivex.HelloOffice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.HoloCircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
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

/**
 * The fragment is its own button click listener and its own SOAPHandler callback, so one
 * jsonResponse method handles the replies to every request it sends.
 */
public class ServiceRecord extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {
	/**
	 * Root view inflated in onCreateView. initComponents resolves every widget from it, so
	 * onCreateView must run before onStart.
	 */
	View view;
	/**
	 * Sends the SOAP requests. Because setCallBack(this) is called on it, its replies come back to
	 * jsonResponse.
	 */
	SOAPHandler handler;
	LayoutInflater inflater;
	/**
	 * Shared by every outgoing call and replaced before each one. It holds whichever request was
	 * built last.
	 */
	SoapObject request;

	// Defining Variables And their used in getting values.
	RelativeLayout relHeaderBackground;
	/**
	 * Summary value fields. Each is written only by the positional parsing in jsonResponse and
	 * only when the matching key is found at its expected index.
	 */
	TextView txtPosition, txtCompanyName, txtEmployeeName, txtPeriodOfServiceValue, txtTotalDaysOfServiceValue,
			txtPeriodOfServiceOfRecordValue, txtTotalNumberOfAbsenceValue, txttotalnumberoflatenessvalue,
			txtpercentageoflatenessvalue, txttotaltimeoflatenessvalue, txtaveragetimeoflatenessvalue,
			txtnumberofusedunpaidvacationvalue, txtnumberofusedpaidvacationvalue, txtnumberoflatenessinarowvalue,
			txtnumberofnormalattendanceinarowvalue;
	CircleImageView imgProfilePhoto;

	// Getting List For ServiceRecord.
	ArrayList<String> aListAverageLateness, aListCompanyName, aListEmployeeName, aListLatenessInRow, aListNoOfAbsence,
			aListNoOfLateness, aListNormalInRow, aListPaidVacation, aListPercentageOfLateness, aListPeriodOfService,
			aListPeriodOfServiceRecord, aListPosition, aListProfilePhoto, aListTotalDays, aListTotalTimeOfLateness,
			aListUnpaidVacation;

	// View used for History.
	ListView lsttimeline, grid;
	/**
	 * Rebuilt for each timeline reply, so its remembered year starts at null every time new
	 * timeline data arrives.
	 */
	CustomAdapterTimeline mAdapterTimeline;
	LinearLayout parentLayout;
	Button btnRevisedServiceRecord;

	// Getting List For Timeline.
	ArrayList<String> alistRecordDate, alistReason, alistEditedType, alistYear, alistCurrentType;

	// Getting List For Grid.
	ArrayList<String> arrGridEarlyTime, arrGridId, arrGridLateTime, arrGridMonth, arrGridYear, arrYearForCount;

	/**
	 * Fragment arguments, or null when none were given. The keys read are "serviceid" for the CEO
	 * record lookup and "EmployeeId" for timeline and monthly requests made on behalf of someone
	 * else.
	 */
	Bundle bundle;

	/**
	 * Shared Universal Image Loader instance, used only to load the profile photo into
	 * imgProfilePhoto.
	 */
	ImageLoader imageLoader;
	/**
	 * Display settings built in prepareView and used when the profile photo is loaded.
	 */
	DisplayImageOptions options;

	/**
	 * Created in initComponents before any data exists. It is attached to the grid only once a
	 * monthly-attendance reply has been processed.
	 */
	CustomGridViewAdapter gridAdapter;
	/**
	 * Menu button with a badge. Its look and its click action depend on the user's role.
	 */
	BadgeButton btnMenu;

	/**
	 * Only inflates and keeps the layout. Widget lookup waits until onStart, and attachToRoot is
	 * false because the container adds the view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.servicerecord, container, false);
		return view;

	}

	/**
	 * Runs on every start, not just the first, so views are looked up again, lists are replaced
	 * with empty ones and the first request is sent again each time the fragment becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Must come first, because prepareView and setActionListener use the widgets, the handler
		// and the bundle assigned here.
		initComponents();
		// Builds the image options and sends the first web-service request. Its reply arrives
		// later through jsonResponse.
		prepareView();
		// Listeners are attached last, after the buttons have been looked up.
		setActionListener();
	}

	/**
	 * Method used for initialize the components used in ServiceRecord screen
	 * and their referenced.
	 */
	private void initComponents() {
		// Adapter rows come from arrYearForCount, which is emptied a few lines below. The adapter
		// has nothing to show until a monthly reply fills that list.
		gridAdapter = new CustomGridViewAdapter(getActivity(), R.layout.servicerecordgridviewitem);
		grid = (ListView) view.findViewById(R.id.grid);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		relHeaderBackground = (RelativeLayout) view.findViewById(R.id.headerbackground);
		imgProfilePhoto = (CircleImageView) view.findViewById(R.id.servicerecordviewedittotal_iv_employeeimage);
		// Stored on the field, but getView in each adapter gets its own inflater.
		inflater = getActivity().getLayoutInflater();
		// Registering this fragment as the callback before any request is sent ensures the first
		// reply has a receiver.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		btnMenu = (BadgeButton) view.findViewById(R.id.btnmenuemployee);
		// Forced visible here whatever the layout declares.
		btnMenu.setVisibility(View.VISIBLE);
		txtPosition = (TextView) view.findViewById(R.id.position);
		txtCompanyName = (TextView) view.findViewById(R.id.companyname);
		txtEmployeeName = (TextView) view.findViewById(R.id.employeename);
		btnRevisedServiceRecord = (Button) view.findViewById(R.id.revisedbutton);
		txtPeriodOfServiceValue = (TextView) view.findViewById(R.id.periodofservicevalue);
		txtTotalDaysOfServiceValue = (TextView) view.findViewById(R.id.totaldaysofservicevalue);
		txtPeriodOfServiceOfRecordValue = (TextView) view.findViewById(R.id.periodofservicerecordvalue);
		txtTotalNumberOfAbsenceValue = (TextView) view.findViewById(R.id.totalnumberofabsencevalue);
		txttotalnumberoflatenessvalue = (TextView) view.findViewById(R.id.totalnumberoflatenessvalue);
		txtpercentageoflatenessvalue = (TextView) view.findViewById(R.id.percentageoflatenessvalue);
		txttotaltimeoflatenessvalue = (TextView) view.findViewById(R.id.totaltimeoflatenessvalue);
		txtaveragetimeoflatenessvalue = (TextView) view.findViewById(R.id.averagetimeoflatenessvalue);
		txtnumberofusedunpaidvacationvalue = (TextView) view.findViewById(R.id.numberofusedunpaidvacationvalue);
		txtnumberofusedpaidvacationvalue = (TextView) view.findViewById(R.id.numberofusedpaidvacationvalue);
		txtnumberoflatenessinarowvalue = (TextView) view.findViewById(R.id.numberoflatenessinarowvalue);
		txtnumberofnormalattendanceinarowvalue = (TextView) view.findViewById(R.id.numberofnormalattendanceinarowvalue);
		lsttimeline = (ListView) view.findViewById(R.id.lsttimeline);
		// Each start replaces these lists with empty ones. The grid lists are not cleared between
		// monthly replies, so they grow only while the fragment stays started.
		aListAverageLateness = new ArrayList<String>();
		aListCompanyName = new ArrayList<String>();
		aListEmployeeName = new ArrayList<String>();
		aListLatenessInRow = new ArrayList<String>();
		aListNoOfAbsence = new ArrayList<String>();
		aListNoOfLateness = new ArrayList<String>();
		aListNormalInRow = new ArrayList<String>();
		aListPaidVacation = new ArrayList<String>();
		aListPercentageOfLateness = new ArrayList<String>();
		aListPeriodOfService = new ArrayList<String>();
		aListPeriodOfServiceRecord = new ArrayList<String>();
		aListPosition = new ArrayList<String>();
		aListProfilePhoto = new ArrayList<String>();
		aListTotalDays = new ArrayList<String>();
		aListTotalTimeOfLateness = new ArrayList<String>();
		aListUnpaidVacation = new ArrayList<String>();
		arrGridEarlyTime = new ArrayList<String>();
		arrGridId = new ArrayList<String>();
		arrGridLateTime = new ArrayList<String>();
		arrGridMonth = new ArrayList<String>();
		arrGridYear = new ArrayList<String>();
		arrYearForCount = new ArrayList<String>();
		// Read once per start. The branch in prepareView and the EmployeeId lookups all rely on
		// this value.
		bundle = getArguments();
	}

	/**
	 * Method used to prepare the ServiceRecord screen and request its data
	 * from the webservice.
	 */
	private void prepareView() {
		// Images wait 1000 ms before loading, are cached in memory but not on disk, are decoded
		// with power-of-two subsampling at ARGB_8888, and are posted through a Handler created on
		// the calling thread.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(null).showImageOnFail(null)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisc(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
		imageLoader = ImageLoader.getInstance();
		// The record-by-id request is used only when arguments exist and the stored role equals
		// "CEO", ignoring case. Every other case, including a CEO with no arguments, loads the
		// signed-in employee's record for their company.
		if (bundle != null && DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("CEO")) {
			// In the CEO path the menu button becomes a back button, which matches its click
			// handler popping the back stack for non-employees.
			btnMenu.setBackgroundResource(R.drawable.backbutton);
			// Namespace is empty and the "tem:" prefix is written into the operation and property
			// names, so the request element is named exactly as given.
			request = new SoapObject("", "tem:GetServiceRecordById");
			request.addProperty("tem:companyServiceRecordId", bundle.getString("serviceid"));
			// The second argument is the key jsonResponse compares against, so it must match the
			// branch name used there.
			handler.callWebservice(request, "GetServiceRecordById");
		} else {
			// The badge shows the stored unread count. For example, a count of 3 sets the text
			// "3", while 0 or a negative count hides the badge.
			int count = DataAccessManager.getCount(getActivity());
			if (count > 0) {
				btnMenu.setBadgeText("" + count);
				btnMenu.showBadge();
			} else {
				btnMenu.hideBadge();
			}
			getAllChildren(parentLayout);
			request = new SoapObject("", "tem:GetEmployeeServiceRecordByCompany");
			request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
			// The reply is handled in the GetEmployeeServiceRecordByCompany branch, which then
			// sends the monthly-attendance request.
			handler.callWebservice(request, "GetEmployeeServiceRecordByCompany");
		}
	}

	/**
	 * Method used for set the action listeners to ServiceRecord screen.
	 */
	private void setActionListener() {
		// The action depends on the stored role, checked on every click. "EMPLOYEE", in any case,
		// toggles the employee slide menu. Any other role pops the fragment back stack.
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")) {
					MainActivityEmployee.slideMenuEmployee.toggle();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		// The revised-record button uses the fragment's own onClick below.
		btnRevisedServiceRecord.setOnClickListener(this);
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Compared by reference, so only the exact button instance found in initComponents
		// triggers the timeline request.
		if (v == btnRevisedServiceRecord) {
			request = new SoapObject("", "tem:GetServiceRecordTimeline");
			// Employees ask for their own timeline. Other roles need the "EmployeeId" argument, so
			// a missing bundle would fail on the else branch.
			if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")) {
				request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
			} else {
				request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
			}
			// The reply lands in the GetServiceRecordTimeline branch of jsonResponse, which
			// rebuilds the timeline list.
			handler.callWebservice(request, "GetServiceRecordTimeline");
		}

	}

	/*
	 * @see
	 * com.bravinix.HelloOffice.communicationHandler.SOAPHandler.WebserviceResponse
	 * #jsonResponse(org.json.JSONObject, java.lang.String)
	 */
	@Override
	public void jsonResponse(JSONObject response, String method) {

		// Dispatches on the method name given to callWebservice. A null response is ignored
		// completely, so no follow-up request is sent for it.
		if (response != null) {

			// The CEO path's reply. The same sixteen-slot parsing is repeated for
			// GetEmployeeServiceRecordByCompany below.
			if (method.equalsIgnoreCase("GetServiceRecordById")) {
				try {
					if (!response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
							.getJSONObject("GetServiceRecordByIdResponse").getJSONObject("GetServiceRecordByIdResult")
							.equals("")) {
						// Fields are filled only when EmployeeServiceRecord is a JSON array. A
						// single object is skipped, but the monthly request below is still sent.
						if (response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
								.getJSONObject("GetServiceRecordByIdResponse")
								.getJSONObject("GetServiceRecordByIdResult").get("EmployeeServiceRecord") instanceof JSONArray) {
							JSONArray jsonArray = new JSONArray();
							jsonArray = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
									.getJSONObject("GetServiceRecordByIdResponse")
									.getJSONObject("GetServiceRecordByIdResult").getJSONArray("EmployeeServiceRecord");

							// Each summary value sits at a fixed index: 0 CompanyName, 1
							// EmployeeName, 2 ProfilePhoto, 3 Position, 4 PeriodOfService, 5
							// PeriodOfServiceRecord, 6 TotalDays, 7 NoOfAbsence, 8 NoOfLateness, 9
							// PercentageOfLateness, 10 TotalTimeOfLateness, 11 AverageLateness, 12
							// UnpaidVacation, 13 PaidVacation, 14 LatenessInRow, 15 NormalInRow. A
							// field is written only if the keyValue at its index matches.
							if (jsonArray.getJSONObject(11).getString("keyValue").equalsIgnoreCase("AverageLateness")) {
								// An entry without detailValue leaves the field's current text as
								// it is.
								if (jsonArray.getJSONObject(11).has("detailValue")) {
									txtaveragetimeoflatenessvalue.setText(jsonArray.getJSONObject(11).getString(
											"detailValue"));
								}
							}
							// Fields are read in code order (11, 0, 1, 14, ...), not index order.
							// With a 12-entry array, indexes 11, 0 and 1 are filled, then reading
							// index 14 throws and every later field in this block is skipped.
							if (jsonArray.getJSONObject(0).getString("keyValue").equalsIgnoreCase("CompanyName")) {
								if (jsonArray.getJSONObject(0).has("detailValue")) {
									txtCompanyName.setText(jsonArray.getJSONObject(0).getString("detailValue"));
								}
							}
							if (jsonArray.getJSONObject(1).getString("keyValue").equalsIgnoreCase("EmployeeName")) {
								if (jsonArray.getJSONObject(1).has("detailValue")) {
									txtEmployeeName.setText(jsonArray.getJSONObject(1).getString("detailValue"));
								}
							}
							if (jsonArray.getJSONObject(14).getString("keyValue").equalsIgnoreCase("LatenessInRow")) {
								if (jsonArray.getJSONObject(14).has("detailValue")) {
									txtnumberoflatenessinarowvalue.setText(jsonArray.getJSONObject(14).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(7).getString("keyValue").equalsIgnoreCase("NoOfAbsence")) {
								if (jsonArray.getJSONObject(7).has("detailValue")) {
									txtTotalNumberOfAbsenceValue.setText(jsonArray.getJSONObject(7).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(8).getString("keyValue").equalsIgnoreCase("NoOfLateness")) {
								if (jsonArray.getJSONObject(8).has("detailValue")) {
									txttotalnumberoflatenessvalue.setText(jsonArray.getJSONObject(8).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(15).getString("keyValue").equalsIgnoreCase("NormalInRow")) {
								if (jsonArray.getJSONObject(15).has("detailValue")) {
									txtnumberofnormalattendanceinarowvalue.setText(jsonArray.getJSONObject(15)
											.getString("detailValue"));
								}
							}
							if (jsonArray.getJSONObject(13).getString("keyValue").equalsIgnoreCase("PaidVacation")) {
								if (jsonArray.getJSONObject(13).has("detailValue")) {
									txtnumberofusedpaidvacationvalue.setText(jsonArray.getJSONObject(13).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(9).getString("keyValue")
									.equalsIgnoreCase("PercentageOfLateness")) {
								if (jsonArray.getJSONObject(9).has("detailValue")) {
									txtpercentageoflatenessvalue.setText(jsonArray.getJSONObject(9).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(4).getString("keyValue")
									.equalsIgnoreCase("PeriodOfService")) {
								if (jsonArray.getJSONObject(4).has("detailValue")) {
									txtPeriodOfServiceValue.setText(jsonArray.getJSONObject(4).getString("detailValue"));
								}
							}
							if (jsonArray.getJSONObject(5).getString("keyValue").equalsIgnoreCase(
									"PeriodOfServiceRecord")) {
								if (jsonArray.getJSONObject(5).has("detailValue")) {
									txtPeriodOfServiceOfRecordValue.setText(jsonArray.getJSONObject(5).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(3).getString("keyValue").equalsIgnoreCase("Position")) {
								if (jsonArray.getJSONObject(3).has("detailValue")) {
									txtPosition.setText(jsonArray.getJSONObject(3).getString("detailValue"));
								}
							}
							if (jsonArray.getJSONObject(6).getString("keyValue").equalsIgnoreCase("TotalDays")) {
								if (jsonArray.getJSONObject(6).has("detailValue")) {
									txtTotalDaysOfServiceValue
											.setText(jsonArray.getJSONObject(6).getString("detailValue"));
								}
							}
							if (jsonArray.getJSONObject(10).getString("keyValue")
									.equalsIgnoreCase("TotalTimeOfLateness")) {
								if (jsonArray.getJSONObject(10).has("detailValue")) {
									txttotaltimeoflatenessvalue.setText(jsonArray.getJSONObject(10).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(12).getString("keyValue").equalsIgnoreCase("UnpaidVacation")) {
								if (jsonArray.getJSONObject(12).has("detailValue")) {
									txtnumberofusedunpaidvacationvalue.setText(jsonArray.getJSONObject(12).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(2).getString("keyValue").equalsIgnoreCase("ProfilePhoto")) {
								if (jsonArray.getJSONObject(2).has("detailValue")) {
									// detailValue is appended to a fixed server prefix, so it is
									// treated as a path relative to that host. The image goes into
									// imgProfilePhoto through the shared loader.
									imageLoader.displayImage(
											"http://server.example" + jsonArray.getJSONObject(2).getString("detailValue"),
											imgProfilePhoto);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any parse failure, including a missing index, is only printed. Fields
					// already set stay filled, and the code below still runs.
					e.printStackTrace();
				}
				// Sent after the try block, so the monthly grid is requested whether or not the
				// summary parsed. The id comes from the arguments, which this CEO path always has.
				request = new SoapObject("", "tem:GetMonthlyAverageAttendance");
				request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
				// Its reply is handled in the GetMonthlyAverageAttendance branch, which fills the
				// grid.
				handler.callWebservice(request, "GetMonthlyAverageAttendance");
			}
			// This is a separate if, not an else if, so the else-if chain below hangs off this
			// check. Because the method names differ, at most one service-record branch runs for a
			// reply.
			if (method.equalsIgnoreCase("GetEmployeeServiceRecordByCompany")) {
				try {
					if (!response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
							.getJSONObject("GetEmployeeServiceRecordByCompanyResponse")
							.getJSONObject("GetEmployeeServiceRecordByCompanyResult").equals("")) {
						// Same array-only rule and index layout as the record-by-id branch above.
						if (response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
								.getJSONObject("GetEmployeeServiceRecordByCompanyResponse")
								.getJSONObject("GetEmployeeServiceRecordByCompanyResult").get("EmployeeServiceRecord") instanceof JSONArray) {
							JSONArray jsonArray = new JSONArray();
							jsonArray = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
									.getJSONObject("GetEmployeeServiceRecordByCompanyResponse")
									.getJSONObject("GetEmployeeServiceRecordByCompanyResult")
									.getJSONArray("EmployeeServiceRecord");
							// Index and key pairs match the mapping described for the record-by-id
							// branch. Any change to the server's order must be made in both
							// blocks.
							if (jsonArray.getJSONObject(11).getString("keyValue").equalsIgnoreCase("AverageLateness")) {
								if (jsonArray.getJSONObject(11).has("detailValue")) {
									txtaveragetimeoflatenessvalue.setText(jsonArray.getJSONObject(11).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(0).getString("keyValue").equalsIgnoreCase("CompanyName")) {
								if (jsonArray.getJSONObject(0).has("detailValue")) {
									txtCompanyName.setText(jsonArray.getJSONObject(0).getString("detailValue"));
								}
							}

							if (jsonArray.getJSONObject(1).getString("keyValue").equalsIgnoreCase("EmployeeName")) {
								if (jsonArray.getJSONObject(1).has("detailValue")) {
									txtEmployeeName.setText(jsonArray.getJSONObject(1).getString("detailValue"));
								}
							}
							if (jsonArray.getJSONObject(14).getString("keyValue").equalsIgnoreCase("LatenessInRow")) {
								if (jsonArray.getJSONObject(14).has("detailValue")) {
									txtnumberoflatenessinarowvalue.setText(jsonArray.getJSONObject(14).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(7).getString("keyValue").equalsIgnoreCase("NoOfAbsence")) {
								if (jsonArray.getJSONObject(7).has("detailValue")) {
									txtTotalNumberOfAbsenceValue.setText(jsonArray.getJSONObject(7).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(8).getString("keyValue").equalsIgnoreCase("NoOfLateness")) {
								if (jsonArray.getJSONObject(8).has("detailValue")) {
									txttotalnumberoflatenessvalue.setText(jsonArray.getJSONObject(8).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(15).getString("keyValue").equalsIgnoreCase("NormalInRow")) {
								if (jsonArray.getJSONObject(15).has("detailValue")) {
									txtnumberofnormalattendanceinarowvalue.setText(jsonArray.getJSONObject(15)
											.getString("detailValue"));
								}
							}
							if (jsonArray.getJSONObject(13).getString("keyValue").equalsIgnoreCase("PaidVacation")) {
								if (jsonArray.getJSONObject(13).has("detailValue")) {
									txtnumberofusedpaidvacationvalue.setText(jsonArray.getJSONObject(13).getString(
											"detailValue"));
								}
							}
							if (jsonArray.getJSONObject(9).getString("keyValue")
									.equalsIgnoreCase("PercentageOfLateness")) {
								if (jsonArray.getJSONObject(9).has("detailValue")) {
									txtpercentageoflatenessvalue.setText(jsonArray.getJSONObject(9).getString(
											"detailValue"));
								}
							}

							if (jsonArray.getJSONObject(4).getString("keyValue")
									.equalsIgnoreCase("PeriodOfService")) {
								if (jsonArray.getJSONObject(4).has("detailValue")) {
									txtPeriodOfServiceValue.setText(jsonArray.getJSONObject(4).getString("detailValue"));
								}
							}

							if (jsonArray.getJSONObject(5).getString("keyValue").equalsIgnoreCase(
									"PeriodOfServiceRecord")) {
								if (jsonArray.getJSONObject(5).has("detailValue")) {
									txtPeriodOfServiceOfRecordValue.setText(jsonArray.getJSONObject(5).getString(
											"detailValue"));
								}
							}

							if (jsonArray.getJSONObject(3).getString("keyValue").equalsIgnoreCase("Position")) {
								if (jsonArray.getJSONObject(3).has("detailValue")) {
									txtPosition.setText(jsonArray.getJSONObject(3).getString("detailValue"));
								}
							}

							if (jsonArray.getJSONObject(6).getString("keyValue").equalsIgnoreCase("TotalDays")) {
								if (jsonArray.getJSONObject(6).has("detailValue")) {
									txtTotalDaysOfServiceValue
											.setText(jsonArray.getJSONObject(6).getString("detailValue"));
								}
							}

							if (jsonArray.getJSONObject(10).getString("keyValue")
									.equalsIgnoreCase("TotalTimeOfLateness")) {
								if (jsonArray.getJSONObject(10).has("detailValue")) {
									txttotaltimeoflatenessvalue.setText(jsonArray.getJSONObject(10).getString(
											"detailValue"));
								}
							}

							if (jsonArray.getJSONObject(12).getString("keyValue").equalsIgnoreCase("UnpaidVacation")) {
								if (jsonArray.getJSONObject(12).has("detailValue")) {
									txtnumberofusedunpaidvacationvalue.setText(jsonArray.getJSONObject(12).getString(
											"detailValue"));
								}
							}

							if (jsonArray.getJSONObject(2).getString("keyValue").equalsIgnoreCase("ProfilePhoto")) {
								if (jsonArray.getJSONObject(2).has("detailValue")) {
									imageLoader.displayImage(
											"http://server.example" + jsonArray.getJSONObject(2).getString("detailValue"),
											imgProfilePhoto);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This request is sent after the try/catch, so monthly attendance is requested
				// even when the record above failed to parse.
				request = new SoapObject("", "tem:GetMonthlyAverageAttendance");
				// Employees request their own monthly data. Other roles take "EmployeeId" from the
				// arguments.
				if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")) {
					request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
				} else {
					request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
				}
				handler.callWebservice(request, "GetMonthlyAverageAttendance");
			} else if (method.equalsIgnoreCase("GetServiceRecordTimeline")) {
				// New lists for every timeline reply, so a second tap replaces the timeline rather
				// than adding to it. The lists stay index-aligned: entry i of each belongs to the
				// same record.
				alistRecordDate = new ArrayList<String>();
				alistEditedType = new ArrayList<String>();
				alistReason = new ArrayList<String>();
				alistYear = new ArrayList<String>();
				alistCurrentType = new ArrayList<String>();
				JSONObject json = new JSONObject();
				try {
					json = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
							.getJSONObject("GetServiceRecordTimelineResponse");
					// The result text is compared against the empty string before being read as an
					// object with entries.
					if (!(json.getString("GetServiceRecordTimelineResult").equals(""))) {
						// The service sends a lone object when there is one record and an array
						// when there are several, so both shapes are read into the same lists.
						if (json.getJSONObject("GetServiceRecordTimelineResult").get("ServiceRecordTimeline") instanceof JSONObject) {
							json = json.getJSONObject("GetServiceRecordTimelineResult").getJSONObject(
									"ServiceRecordTimeline");
							alistReason.add(json.getString("Reason"));
							alistRecordDate.add(json.getString("RecordDate"));
							alistYear.add(json.getString("Year"));
							if (json.has("CurrentType")) {
								// A CurrentType of "0", or a missing one, is stored as an empty
								// string, which the adapter shows as blank.
								alistCurrentType.add(json.getString("CurrentType").equalsIgnoreCase("0") ? "" : json.getString("CurrentType"));
							} else {
								alistCurrentType.add("");
							}
							if (json.has("EditedType")) {
								// "0" and a missing EditedType both become an empty string, which
								// tells the adapter to leave the present-record text unset.
								if (json.getString("EditedType").equalsIgnoreCase("0")) {
									alistEditedType.add("");
								} else {
									alistEditedType.add(json.getString("EditedType"));
								}
							} else {
								alistEditedType.add("");
							}
						} else if (json.getJSONObject("GetServiceRecordTimelineResult").get("ServiceRecordTimeline") instanceof JSONArray) {
							JSONArray arr = new JSONArray();
							arr = json.getJSONObject("GetServiceRecordTimelineResult").getJSONArray("ServiceRecordTimeline");

							// Each pass appends exactly one value to every list, including the
							// empty strings, so the five lists keep equal length. getCount uses
							// alistReason's size and getView indexes all of them by position.
							for (int cnt = 0; cnt < arr.length(); cnt++) {
								alistReason.add(arr.getJSONObject(cnt).getString("Reason"));
								alistRecordDate.add(arr.getJSONObject(cnt).getString("RecordDate"));
								alistYear.add(arr.getJSONObject(cnt).getString("Year"));
								if (arr.getJSONObject(cnt).has("EditedType")) {
									if (arr.getJSONObject(cnt).getString("EditedType").equalsIgnoreCase("0")) {
										alistEditedType.add("");
									} else {
										alistEditedType.add(arr.getJSONObject(cnt).getString("EditedType"));
									}
								} else {
									alistEditedType.add("");
								}
								if (arr.getJSONObject(cnt).has("CurrentType")) {
									if (arr.getJSONObject(cnt).getString("CurrentType").equalsIgnoreCase("0")) {
										alistCurrentType.add("");
									} else {
										alistCurrentType.add(arr.getJSONObject(cnt).getString("CurrentType"));
									}
								} else {
									alistCurrentType.add("");
								}
							}
						}
					}
					// A fresh adapter is set even when the result was empty, in which case the
					// list shows zero rows.
					mAdapterTimeline = new CustomAdapterTimeline(getActivity(), R.layout.listitemservicerecord);
					lsttimeline.setAdapter(mAdapterTimeline);
					if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")) {
						// The helper comes from the activity class that matches the user's role.
						// It runs after setAdapter so it sees the new rows.
						MainActivityEmployee.fixedHeightListView(lsttimeline);
					} else {
						MainActivityAdmin.fixedHeightListView(lsttimeline);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (method.equalsIgnoreCase("GetMonthlyAverageAttendance")) {
				// Monthly replies fill the grid lists and the local store. The grid's rows come
				// from arrYearForCount, and each row's months are read back from the store.
				JSONObject json = new JSONObject();
				// Holds the year of the previous array entry and is used to collect year rows.
				String year = null;
				try {
					json = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
							.getJSONObject("GetMonthlyAverageAttendanceResponse");
					// Nothing is deleted or inserted when the result is empty, but the adapter is
					// still attached below.
					if (!(json.getString("GetMonthlyAverageAttendanceResult").equals(""))) {
						// Runs before any insert in this reply, so getMonth, which the grid
						// adapter calls later, reads months stored from this reply.
						DataAccessManager.deleteServiceRecord();
						if (json.getJSONObject("GetMonthlyAverageAttendanceResult").get("MonthlyAverageAttendance") instanceof JSONObject) {
							json = json.getJSONObject("GetMonthlyAverageAttendanceResult").getJSONObject(
									"MonthlyAverageAttendance");
							arrGridLateTime.add(json.getString("LateTime"));
							arrGridId.add(json.getString("id"));
							arrGridEarlyTime.add(json.getString("EarlyTime"));
							arrGridYear.add(json.getString("Year"));
							arrGridMonth.add(json.getString("Month"));
							// A lone record gives one year row, taken from the first element of
							// arrGridYear.
							arrYearForCount.add(arrGridYear.get(0));
							DataAccessManager.insertServiceRecord(json);
						} else if (json.getJSONObject("GetMonthlyAverageAttendanceResult").get("MonthlyAverageAttendance") instanceof JSONArray) {
							JSONArray jsonArray = new JSONArray();
							jsonArray = json.getJSONObject("GetMonthlyAverageAttendanceResult").getJSONArray(
									"MonthlyAverageAttendance");

							for (int cnt = 0; cnt < jsonArray.length(); cnt++) {
								arrGridLateTime.add(jsonArray.getJSONObject(cnt).getString("LateTime"));
								arrGridId.add(jsonArray.getJSONObject(cnt).getString("id"));
								arrGridEarlyTime.add(jsonArray.getJSONObject(cnt).getString("EarlyTime"));
								arrGridYear.add(jsonArray.getJSONObject(cnt).getString("Year"));
								arrGridMonth.add(jsonArray.getJSONObject(cnt).getString("Month"));
								// Collect each distinct year once, one grid row per year.
								if (year == null) {
									// The first entry always starts a year row.
									year = arrGridYear.get(cnt);
									arrYearForCount.add(year);
								} else if (!(arrGridYear.get(cnt).equalsIgnoreCase(year))) {
									year = arrGridYear.get(cnt);
									arrYearForCount.add(year);
								}
								// Every entry is stored, including ones whose year did not add a
								// row. getMonth later groups them by year.
								DataAccessManager.insertServiceRecord(jsonArray.getJSONObject(cnt));
							}
						}
					}
					// Attached only after the lists and store are filled, so the first getView
					// call already sees every year row.
					grid.setAdapter(gridAdapter);
					if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")) {
						MainActivityEmployee.fixedHeightListView(grid);
					} else {
						MainActivityAdmin.fixedHeightListView(grid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The receiver is registered here and removed in onPause. The two calls must stay paired,
	 * since unregistering a receiver that was never registered throws.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Listens only for broadcasts whose action is "display".
		IntentFilter filter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the receiver so no badge updates reach a paused fragment.
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}

	/**
	 * On each "display" broadcast it re-reads the stored count. A positive count shows the badge
	 * with that number and refreshes the slide menu badge for the role; zero or less hides it.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = DataAccessManager.getCount(getActivity());
			if (count > 0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText("" + count);
				// A "CEO" role refreshes the admin slide menu badge. Any other role refreshes the
				// employee menu.
				if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("CEO")) {
					SlideMenuAdmin.setBadgeCount();
				} else {
					SlideMenuEmployee.setBadgeCount();
				}
			} else {
				btnMenu.hideBadge();
			}
		}
	};

	/**
	 * This is a List View Adapter Used for set the Timeline (EditedType,
	 * CurrentType, Reason, RecordDate) Values.
	 */

	class CustomAdapterTimeline extends ArrayAdapter<String> {

		/** The context. */
		Context context;

		/** The layout resource id. */
		int resource;

		/** The layout inflater. */
		LayoutInflater inflater;

		/** The row item holder. */
		Holder holder = null;

		/** Year */
		String year = null;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the context
		 * @param resource
		 *            the layout resource id
		 */
		public CustomAdapterTimeline(final Context context, final int resource) {
			// No items are passed to the superclass. The row count and contents come from the
			// fragment's timeline lists through the getCount and getView overrides.
			super(context, resource);
			this.context = context;
			this.resource = resource;
		}

		/**
		 * Gets the count.
		 * 
		 * @return the count
		 */
		@Override
		public int getCount() {
			// Row count equals the number of timeline records. The list exists because this
			// adapter is created only after the timeline branch builds it.
			return alistReason.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// A recycled row already carries its Holder in its tag, so views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(resource, parent, false);
				holder.txtTime = (TextView) convertView.findViewById(R.id.listitemservicerecord_tv_time);
				holder.txtYear = (TextView) convertView.findViewById(R.id.txtYear);
				holder.txtReason = (TextView) convertView.findViewById(R.id.reason);
				holder.txtPreviousRecord = (TextView) convertView.findViewById(R.id.previousrecord);
				holder.txtPresentRecord = (TextView) convertView.findViewById(R.id.presentrecord);
				holder.line = (View) convertView.findViewById(R.id.listitemservicerecord_view_blueline);
				convertView.setTag(holder);
			}
			// Read from the tag in both cases, so holder always matches the row being bound.
			holder = (Holder) convertView.getTag();
			// year keeps the year of the row bound just before. The year label is set only when
			// this row's year differs, so a run of rows with the same year labels just the first
			// one bound.
			if (year == null) {

				year = alistYear.get(position);
				holder.txtYear.setVisibility(View.VISIBLE);
				holder.txtYear.setText(year);

			} else if (alistYear.get(position).equalsIgnoreCase(year)) {

			} else {
				year = alistYear.get(position);
				holder.txtYear.setVisibility(View.VISIBLE);
				holder.txtYear.setText(year);
			}

			// The current type is shown without parentheses, so "(Late)" becomes "Late".
			holder.txtPreviousRecord.setText(alistCurrentType.get(position).replace("(", "").replace(")", ""));
			holder.txtReason.setText(alistReason.get(position));
			// The " > " and edited type are written only when an edit was stored. With an empty
			// EditedType the field keeps whatever text it already had.
			if (!alistEditedType.get(position).equals("")) {
				holder.txtPresentRecord.setText(" > " + alistEditedType.get(position).replace("(", "")
						.replace(")", ""));
			}
			System.out.println("time substring is "+alistRecordDate.get(position).substring(5));
			// The first five characters of RecordDate are dropped: "abcdefghij" shows as "fghij".
			// A value shorter than five characters would throw.
			holder.txtTime.setText(alistRecordDate.get(position).substring(5));

			return convertView;
		}
	}

	/**
	 * This class is used for set the Grid(Early Time, Late Time) Values.
	 */
	public class CustomGridViewAdapter extends ArrayAdapter<String> {

		/** The layout resource id. */
		int layoutResourceId;

		/** The context. */
		Context context;

		/** The data. */
		ArrayList<String> data = new ArrayList<String>();

		String year = null;

		/**
		 * Instantiates a new custom grid view adapter.
		 * 
		 * @param context
		 *            the context
		 * @param layoutResourceId
		 *            the layout resource id
		 */
		public CustomGridViewAdapter(final Context context, final int layoutResourceId) {
			// Like the timeline adapter, it has no backing items. Rows are driven by the
			// fragment's year list.
			super(context, layoutResourceId);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
		}

		/**
		 * Gets the count.
		 * 
		 * @return the count
		 */
		@Override
		public int getCount() {
			System.out.println("Size of arrYear" + arrYearForCount.size());
			// One grid row per collected year. For example, monthly entries with years A, A, B
			// give two rows.
			return arrYearForCount.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			System.out.println("Position " + position);
			if (convertView == null) {
				// The context is cast to Activity to get its inflater, so the adapter must be
				// built with an Activity, as initComponents does.
				final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(layoutResourceId, parent, false);
				// The holder keeps one label plus an early bar and a late bar for each of the
				// twelve month slots, so recycled rows skip the 37 lookups.
				RecordHolder holder = new RecordHolder();
				holder.txtYear = (TextView) convertView.findViewById(R.id.year);
				holder.txtMonth1 = (TextView) convertView.findViewById(R.id.month1);
				holder.mBarEarly1 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly1);
				holder.mBarLate1 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate1);
				holder.txtMonth2 = (TextView) convertView.findViewById(R.id.month2);
				holder.mBarEarly2 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly2);
				holder.mBarLate2 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate2);
				holder.txtMonth3 = (TextView) convertView.findViewById(R.id.month3);
				holder.mBarEarly3 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly3);
				holder.mBarLate3 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate3);
				holder.txtMonth4 = (TextView) convertView.findViewById(R.id.month4);
				holder.mBarEarly4 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly4);
				holder.mBarLate4 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate4);
				holder.txtMonth5 = (TextView) convertView.findViewById(R.id.month5);
				holder.mBarEarly5 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly5);
				holder.mBarLate5 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate5);
				holder.txtMonth6 = (TextView) convertView.findViewById(R.id.month6);
				holder.mBarEarly6 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly6);
				holder.mBarLate6 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate6);
				holder.txtMonth7 = (TextView) convertView.findViewById(R.id.month7);
				holder.mBarEarly7 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly7);
				holder.mBarLate7 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate7);
				holder.txtMonth8 = (TextView) convertView.findViewById(R.id.month8);
				holder.mBarEarly8 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly8);
				holder.mBarLate8 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate8);
				holder.txtMonth9 = (TextView) convertView.findViewById(R.id.month9);
				holder.mBarEarly9 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly9);
				holder.mBarLate9 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate9);
				holder.txtMonth10 = (TextView) convertView.findViewById(R.id.month10);
				holder.mBarEarly10 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly10);
				holder.mBarLate10 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarLate10);
				holder.txtMonth11 = (TextView) convertView.findViewById(R.id.month11);
				holder.mBarEarly11 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly11);
				holder.mBarLate11 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarLate11);
				holder.txtMonth12 = (TextView) convertView.findViewById(R.id.month12);
				holder.mBarEarly12 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarEarly12);
				holder.mBarLate12 = (HoloCircularProgressBar) convertView
						.findViewById(R.id.holoCircularProgressBarLate12);
				convertView.setTag(holder);
			}
			// Indexes the month-level late-time list with the year-row position, and fails if that
			// text is not a number.
			System.out.println("Late time " + (Float.parseFloat(arrGridLateTime.get(position)) / 60));
			RecordHolder holder = (RecordHolder) convertView.getTag();
			holder.txtYear.setText(arrYearForCount.get(position));
			// Months for the row's year come from the local store. Each entry is used by index:
			// element 1 is the month label, element 2 feeds the early bar, element 3 the late bar.
			List<List<String>> listMonth = DataAccessManager.getMonth(arrYearForCount.get(position));
			for (int index = 0; index < listMonth.size(); index++) {
				System.out.println("listmonth " + listMonth.get(index).get(1));
			}
			System.out.println("listMonth " + listMonth);
			// Slot n shows the store's n-th month for the year, so months fill slots in the order
			// the store returns them. Entries beyond twelve match no slot, and unused slots keep
			// their earlier state.
			for (int cnt = 1; cnt <= listMonth.size(); cnt++) {
				if (cnt == 1) {
					holder.txtMonth1.setVisibility(View.VISIBLE);
					holder.txtMonth1.setText(listMonth.get((0)).get(1));
					// Early progress is the value divided by 60, so "90" gives 1.5 and "30" gives
					// 0.5.
					holder.mBarEarly1.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					// Matches the exact text "0.0" only. A stored "0" would leave the bar visible
					// with zero progress.
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly1.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly1.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate1.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate1.setVisibility(View.VISIBLE);
					}
					System.out.println("listMonth " + listMonth.get(cnt - 1).get(2));
					// Late progress is negated: "30" becomes -0.5, while an early value of "30"
					// becomes 0.5.
					holder.mBarLate1.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					System.out.println("listMonth latetime" + listMonth.get(cnt - 1).get(2));
					// Early bars use a thumb radius of 15 and late bars 6, set directly on the
					// public field in every slot that sets it.
					holder.mBarEarly1.mThumbRadius = 15;
					holder.mBarLate1.mThumbRadius = 6;
				}

				if (cnt == 2) {
					holder.txtMonth2.setVisibility(View.VISIBLE);
					holder.txtMonth2.setText(listMonth.get(1).get(1));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly2.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly2.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate2.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate2.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly2.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate2.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly2.mThumbRadius = 15;
					holder.mBarLate2.mThumbRadius = 6;

				}

				if (cnt == 3) {
					holder.txtMonth3.setVisibility(View.VISIBLE);
					holder.txtMonth3.setText(listMonth.get(2).get(1));
					holder.mBarEarly3.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate3.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly3.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly3.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate3.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate3.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly3.mThumbRadius = 15;
					holder.mBarLate3.mThumbRadius = 6;
				}

				if (cnt == 4) {
					holder.txtMonth4.setVisibility(View.VISIBLE);
					holder.txtMonth4.setText(listMonth.get(3).get(1));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly4.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly4.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate4.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate4.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly4.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate4.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly4.mThumbRadius = 15;
					holder.mBarLate4.mThumbRadius = 6;
				}

				if (cnt == 5) {
					holder.txtMonth5.setVisibility(View.VISIBLE);
					holder.txtMonth5.setText(listMonth.get(4).get(1));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly5.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly5.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate5.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate5.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly5.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate5.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly5.mThumbRadius = 15;
					holder.mBarLate5.mThumbRadius = 6;
				}

				if (cnt == 6) {
					holder.txtMonth6.setVisibility(View.VISIBLE);
					holder.txtMonth6.setText(listMonth.get(5).get(1));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly6.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly6.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate6.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate6.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly6.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate6.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly6.mThumbRadius = 15;
					holder.mBarLate6.mThumbRadius = 6;
				}

				if (cnt == 7) {
					holder.txtMonth7.setVisibility(View.VISIBLE);
					holder.txtMonth7.setText(listMonth.get(6).get(1));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly7.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly7.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate7.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate7.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly7.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate7.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly7.mThumbRadius = 15;
					holder.mBarLate7.mThumbRadius = 6;
				}

				if (cnt == 8) {
					holder.txtMonth8.setVisibility(View.VISIBLE);
					holder.txtMonth8.setText(listMonth.get(7).get(1));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly8.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly8.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate8.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate8.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly8.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate8.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly8.mThumbRadius = 15;
					holder.mBarLate8.mThumbRadius = 6;
				}

				if (cnt == 9) {
					holder.txtMonth9.setVisibility(View.VISIBLE);
					holder.txtMonth9.setText(listMonth.get(8).get(1));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly9.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly9.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate9.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate9.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly9.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate9.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly9.mThumbRadius = 15;
					holder.mBarLate9.mThumbRadius = 6;
				}

				if (cnt == 10) {
					holder.txtMonth10.setVisibility(View.VISIBLE);
					holder.txtMonth10.setText(listMonth.get(9).get(1));
					if (listMonth.get(cnt - 1).get(2).equalsIgnoreCase("0.0")) {
						holder.mBarEarly10.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarEarly10.setVisibility(View.VISIBLE);
					}
					if (listMonth.get(cnt - 1).get(3).equalsIgnoreCase("0.0")) {
						holder.mBarLate10.setVisibility(View.INVISIBLE);
					} else {
						holder.mBarLate10.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly10.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate10.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly10.mThumbRadius = 15;
					holder.mBarLate10.mThumbRadius = 6;
				}

				// Same pattern as the slots above: label from element 1, early progress from
				// element 2 divided by 60, and negated late progress from element 3 divided by 60.
				if (cnt == 11) {
					holder.txtMonth11.setVisibility(View.VISIBLE);
					holder.txtMonth11.setText(listMonth.get(10).get(1));
					holder.mBarEarly11.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate11.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly11.mThumbRadius = 15;
					holder.mBarLate11.mThumbRadius = 6;
				}

				if (cnt == 12) {
					holder.txtMonth12.setVisibility(View.VISIBLE);
					holder.txtMonth12.setText(listMonth.get(11).get(1));
					holder.mBarEarly12.setProgress(Float.parseFloat(listMonth.get(cnt - 1).get(2)) / 60);
					holder.mBarLate12.setProgress(-(Float.parseFloat(listMonth.get(cnt - 1).get(3)) / 60));
					holder.mBarEarly12.mThumbRadius = 15;
				}
			}
			return convertView;
		}

		/**
		 * Cached view references for one grid row: the year label and, for each of the twelve
		 * month slots, its month label, early bar and late bar.
		 */
		class RecordHolder {

			TextView txtYear, txtMonth1, txtMonth2, txtMonth3, txtMonth4, txtMonth5, txtMonth6, txtMonth7, txtMonth8,
					txtMonth9, txtMonth10, txtMonth11, txtMonth12;
			HoloCircularProgressBar mBarEarly1, mBarEarly2, mBarEarly3, mBarEarly4, mBarEarly5, mBarEarly6,
					mBarEarly7, mBarEarly8, mBarEarly9, mBarEarly10, mBarEarly11, mBarEarly12;
			HoloCircularProgressBar mBarLate1, mBarLate2, mBarLate3, mBarLate4, mBarLate5, mBarLate6, mBarLate7,
					mBarLate8, mBarLate9, mBarLate10, mBarLate11, mBarLate12;

		}

	}

	/**
	 * Object holder class. Used for saving the listitem values and used for
	 * better the performance.
	 */
	static class Holder {

		/** The text for the year. */
		TextView txtYear;
		/**
		 * Reason, the current type without parentheses, the edited type after " > ", and the
		 * trimmed record date for one timeline row.
		 */
		TextView txtReason, txtPreviousRecord, txtPresentRecord, txtTime;
		View line;
	}
}
