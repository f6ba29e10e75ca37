/*
 * Shows one employee's service record from a SOAP service as summary text fields, a timeline of
 * record edits and a per-year grid of monthly early and late attendance. onStart looks up the
 * views, and initComponents ends by sending GetEmployeeServiceRecordByCompany. Its response fills
 * the summary and then sends GetMonthlyAverageAttendance, whose rows are stored through
 * DataAccessManager and read back by year in CustomGridViewAdapter. The revised-record button
 * sends GetServiceRecordTimeline, whose parsed lists drive CustomAdapterTimeline. Every response
 * returns through jsonResponse, which picks a branch by method name and keeps parsed values in
 * static lists that both adapters read by position.
 */
package com.cyvivex.HelloOffice;

import android.app.Activity;
import android.content.Context;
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
 * Acts as its own click listener for the revised-record button and as the SOAPHandler callback, so
 * one object both sends the requests and handles their responses.
 */
public class ServiceRecordViewEditTotal extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {


	/**
	 * Root view inflated in onCreateView; every findViewById in initComponents runs against it, so
	 * it must exist before onStart.
	 */
	View view;
	ListView list;

	LayoutInflater inflater;
	/**
	 * Static so the static callWSForGetEmployeeServiceRecord can reach it; initComponents sets it
	 * to the hosting activity on each start.
	 */
	static Context context;
	LinearLayout parentLayout;

	DisplayImageOptions options;
	/**
	 * Static for the same reason as context: callWSForGetEmployeeServiceRecord sets its icon and
	 * badge without an instance.
	 */
	static BadgeButton btnMenu;
	RelativeLayout relHeader;
	/**
	 * Static and rebuilt on each onStart with this fragment as the callback, so responses go to
	 * the instance that started most recently.
	 */
	static SOAPHandler handler;

	/**
	 * Each of these lists is replaced with a new empty list every time
	 * callWSForGetEmployeeServiceRecord runs.
	 */
	static ArrayList<String> aListAverageLateness;
	static ArrayList<String> aListCompanyName;
	static ArrayList<String> aListEmployeeName;
	static ArrayList<String> aListLatenessInRow;
	static ArrayList<String> aListNoOfAbsence;
	static ArrayList<String> aListNoOfLateness;
	static ArrayList<String> aListNormalInRow;
	static ArrayList<String> aListPaidVacation;
	static ArrayList<String> aListPercentageOfLateness;
	static ArrayList<String> aListPeriodOfService;
	static ArrayList<String> aListPeriodOfServiceRecord;
	static ArrayList<String> aListPosition;
	static ArrayList<String> aListProfilePhoto;
	static ArrayList<String> aListTotalDays;
	static ArrayList<String> aListTotalTimeOfLateness;
	static ArrayList<String> aListUnpaidVacation;
	/**
	 * These five timeline lists are filled together by the GetServiceRecordTimeline branch.
	 * CustomAdapterTimeline reads them all at the same index, so they must keep equal lengths.
	 */
	static ArrayList<String> alistRecordDate;
	static ArrayList<String> alistYear;
	static ArrayList<String> alistEditedType;
	static ArrayList<String> alistReason;
	static ArrayList<String> alistCurrentType;

	/**
	 * One entry per month row from GetMonthlyAverageAttendance, appended in response order; index
	 * i of each list describes the same row.
	 */
	static ArrayList<String> arrGridEarlyTime;
	static ArrayList<String> arrGridId;
	static ArrayList<String> arrGridLateTime;
	static ArrayList<String> arrGridMonth;
	static ArrayList<String> arrGridYear;

	/**
	 * Year labels, one per run of equal consecutive years in the monthly rows; its size is the row
	 * count of the year grid.
	 */
	static ArrayList<String> arrYearForCount;



	/**
	 * Fragment arguments, read in initComponents; it may be null, and its "EmployeeId" string
	 * selects whose record non-employee roles see.
	 */
	static Bundle bundle;
	/**
	 * Shared by every request built here; each call creates a new SoapObject before sending, so no
	 * earlier properties carry over.
	 */
	static SoapObject request;
	/**
	 * Image loader singleton, assigned in prepareView and used to load the profile photo from a
	 * service record response.
	 */
	ImageLoader imageLoader;

	TextView txtPosition,txtCompanyName,txtEmployeeName;
	TextView txtPeriodOfServiceValue,txtTotalDaysOfServiceValue,txtPeriodOfServiceOfRecordValue,txtTotalNumberOfAbsenceValue;
	TextView txttotalnumberoflatenessvalue,txtpercentageoflatenessvalue,txttotaltimeoflatenessvalue,txtaveragetimeoflatenessvalue,txtnumberofusedunpaidvacationvalue,txtnumberoflatenessinarowvalue,txtnumberofnormalattendanceinarowvalue,txtnumberofusedpaidvacationvalue;

	ListView lsttimeline;
	/**
	 * Rebuilt on every timeline response; it keeps no copy of the data and reads the static
	 * timeline lists directly.
	 */
	CustomAdapterTimeline mAdapterTimeline;


	/*variables for view*/
	RelativeLayout relHeaderBackground;
	/**
	 * Target of the profile photo load; the image loader fills it asynchronously.
	 */
	CircleImageView imgProfilePhoto;
	Button btnRevisedServiceRecord;

	ListView grid;
	/**
	 * Built in initComponents and attached to grid once the monthly attendance response has been
	 * parsed.
	 */
	CustomGridViewAdapter gridAdapter;


	/**
	 * Only inflates the layout; all view lookups and the first request wait for onStart.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.servicerecord, container, false);
		return view;

	}

	/**
	 * Runs on every start of the fragment, so coming back to this screen fetches the record again
	 * and resets the static lists. initComponents must come first, because setActionListener uses
	 * buttons it looks up.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();




	}

	/**
	 * Looks up the views, creates the SOAP handler and reads the arguments, then sends the first
	 * request. The request must stay last, because it reads context, handler, bundle and btnMenu,
	 * which are all assigned here.
	 */
	private void initComponents() {

		// Assigned before the request at the end of this method, which reads it through the static
		// field.
		context=getActivity();

		gridAdapter = new CustomGridViewAdapter(getActivity(), R.layout.servicerecordgridviewitem);
		parentLayout=(LinearLayout)view.findViewById(R.id.parentlayout);
		relHeader = (RelativeLayout) view.findViewById(R.id.headerbackground);
		// The header background starts hidden here; nothing shown in this file makes it visible
		// again.
		relHeader.setVisibility(View.GONE);


		gridAdapter = new CustomGridViewAdapter(getActivity(), R.layout.servicerecordgridviewitem);
		grid=(ListView)view.findViewById(R.id.grid);

		relHeaderBackground = (RelativeLayout) view.findViewById(R.id.headerbackground);
		imgProfilePhoto = (CircleImageView) view.findViewById(R.id.servicerecordviewedittotal_iv_employeeimage);

		inflater = getActivity().getLayoutInflater();

		// A new handler on each start, registered with this fragment so jsonResponse receives
		// every result.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);


		btnMenu=(BadgeButton) view.findViewById(R.id.btnmenuadmin);
		// Forced visible; callWSForGetEmployeeServiceRecord then chooses its back or menu icon by
		// role.
		btnMenu.setVisibility(View.VISIBLE);

		txtPosition=(TextView) view.findViewById(R.id.position);
		txtCompanyName=(TextView) view.findViewById(R.id.companyname);
		txtEmployeeName=(TextView) view.findViewById(R.id.employeename);
		btnRevisedServiceRecord=(Button) view.findViewById(R.id.revisedbutton);

		txtPeriodOfServiceValue=(TextView) view.findViewById(R.id.periodofservicevalue);
		txtTotalDaysOfServiceValue=(TextView) view.findViewById(R.id.totaldaysofservicevalue);
		txtPeriodOfServiceOfRecordValue=(TextView) view.findViewById(R.id.periodofservicerecordvalue);
		txtTotalNumberOfAbsenceValue=(TextView) view.findViewById(R.id.totalnumberofabsencevalue);
		txttotalnumberoflatenessvalue=(TextView) view.findViewById(R.id.totalnumberoflatenessvalue);
		txtpercentageoflatenessvalue=(TextView) view.findViewById(R.id.percentageoflatenessvalue);
		txttotaltimeoflatenessvalue=(TextView) view.findViewById(R.id.totaltimeoflatenessvalue);
		txtaveragetimeoflatenessvalue=(TextView) view.findViewById(R.id.averagetimeoflatenessvalue);
		txtnumberofusedunpaidvacationvalue=(TextView) view.findViewById(R.id.numberofusedunpaidvacationvalue);
		txtnumberofusedpaidvacationvalue=(TextView) view.findViewById(R.id.numberofusedpaidvacationvalue);
		txtnumberoflatenessinarowvalue=(TextView) view.findViewById(R.id.numberoflatenessinarowvalue);
		txtnumberofnormalattendanceinarowvalue=(TextView) view.findViewById(R.id.numberofnormalattendanceinarowvalue);



		lsttimeline=(ListView)view.findViewById(R.id.lsttimeline);

		// Null when the fragment was added without arguments; callWSForGetEmployeeServiceRecord
		// then takes the path that uses the stored employee id.
		bundle=getArguments();



		// Sends GetEmployeeServiceRecordByCompany; the rest of the screen loads as a chain of
		// responses that starts here.
		callWSForGetEmployeeServiceRecord();
	}	



	/**
	 * Builds the display options and gets the image loader. It runs after the first request has
	 * been sent, while the response is handled later through jsonResponse.
	 */
	private void prepareView() {

		// Options: the launcher icon for an empty or failed URI, a 1000 ms delay before loading,
		// memory cache only, power-of-two down-sampling and ARGB_8888 bitmaps.
		options = new DisplayImageOptions.Builder()

		.showImageForEmptyUri(com.caldroid.R.drawable.ic_launcher)

		.showImageOnFail(com.caldroid.R.drawable.ic_launcher)

		.resetViewBeforeLoading(false)

		.delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisc(false)

		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)

		.bitmapConfig(Bitmap.Config.ARGB_8888)

		.displayer(new SimpleBitmapDisplayer())

		.handler(new Handler()).build();

		// Process-wide singleton of the image loader library.
		imageLoader=ImageLoader.getInstance();





		getAllChildren(parentLayout);
	}


	/**
	 * Public and static, so it works only after initComponents has set context, bundle, handler
	 * and btnMenu. It resets every result list and then sends GetEmployeeServiceRecordByCompany.
	 * The response arrives in jsonResponse, which goes on to ask for the monthly attendance.
	 */
	public static void callWSForGetEmployeeServiceRecord(){

		// The monthly grid lists are only appended to in jsonResponse, so these fresh lists stop a
		// repeat load from adding duplicate rows.
		aListAverageLateness=new ArrayList<String>();
		aListCompanyName=new ArrayList<String>();
		aListEmployeeName=new ArrayList<String>();
		aListLatenessInRow=new ArrayList<String>();
		aListNoOfAbsence=new ArrayList<String>();
		aListNoOfLateness=new ArrayList<String>();
		aListNormalInRow=new ArrayList<String>();
		aListPaidVacation=new ArrayList<String>();
		aListPercentageOfLateness=new ArrayList<String>();
		aListPeriodOfService=new ArrayList<String>();
		aListPeriodOfServiceRecord=new ArrayList<String>();
		aListPosition=new ArrayList<String>();
		aListProfilePhoto=new ArrayList<String>();
		aListTotalDays=new ArrayList<String>();
		aListTotalTimeOfLateness=new ArrayList<String>();
		aListUnpaidVacation=new ArrayList<String>();
		alistRecordDate=new ArrayList<String>();
		alistEditedType=new ArrayList<String>();
		alistReason=new ArrayList<String>();
		alistYear=new ArrayList<String>();
		alistCurrentType=new ArrayList<String>();


		arrGridEarlyTime=new ArrayList<String>();
		arrGridId=new ArrayList<String>();
		arrGridLateTime=new ArrayList<String>();
		arrGridMonth=new ArrayList<String>();
		arrGridYear=new ArrayList<String>();

		arrYearForCount=new ArrayList<String>();

		// The viewed-employee path needs both arguments and the role "CEO", case-insensitively.
		// For example, the role "ceo" with a bundle takes this branch, but a CEO with no arguments
		// falls through and requests the stored employee's own record.
		if(bundle!=null && DataAccessManager.getIsEmployee(context).equalsIgnoreCase("CEO")){
			// Back icon here; the click handler in setActionListener pops the back stack for every
			// role except EMPLOYEE.
			btnMenu.setBackgroundResource(R.drawable.backbutton);
			request = new SoapObject("", "tem:GetEmployeeServiceRecordByCompany");
			request.addProperty("tem:employeeId",bundle.getString("EmployeeId"));
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
			// The second argument is the name that jsonResponse compares against to choose its
			// branch.
			handler.callWebservice(request, "GetEmployeeServiceRecordByCompany");
		}else{
			btnMenu.setBackgroundResource(R.drawable.menu);

			// Stored count shown as a badge on the menu button, for example 3 becomes the text
			// "3".
			int totalcount=DataAccessManager.getCount(context);
			// A count of zero or less hides the badge instead of showing "0".
			if(totalcount>0){
				btnMenu.setBadgeText(totalcount +"");
				btnMenu.showBadge();
			}else{

				btnMenu.hideBadge();
			}

			// Same method and company id as the other branch; only the source of employeeId
			// differs, which here is the logged-in user's stored id.
			request = new SoapObject("","tem:GetEmployeeServiceRecordByCompany");
			request.addProperty(
					"tem:employeeId",
					DataAccessManager.getEmployeeId(context));
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
			handler.callWebservice(request, "GetEmployeeServiceRecordByCompany");
		}

	}

	/**
	 * Wires the menu button and the revised-record button. It must run after initComponents,
	 * because both button fields are null until the lookups there.
	 */
	private void setActionListener() {

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The role is read again at click time, not cached from the time the icon was
				// chosen.
				String strIsEmployee = DataAccessManager.getIsEmployee(getActivity());
				// An EMPLOYEE toggles the slide menu of MainActivityEmployee. Every other role,
				// CEO included, leaves the screen by popping the fragment back stack.
				if(strIsEmployee.equalsIgnoreCase("EMPLOYEE")){
					MainActivityEmployee.slideMenuEmployee.toggle();
				}
				else{
					getFragmentManager().popBackStack();
				}
			}
		});

		btnRevisedServiceRecord.setOnClickListener(this);



	}


	/**
	 * Handles only the revised-record button; any other view passed in does nothing.
	 */
	@Override
	public void onClick(View v) {

		if(v==btnRevisedServiceRecord){
			request = new SoapObject("", "tem:GetServiceRecordTimeline");
			String strIsEmployee = DataAccessManager.getIsEmployee(getActivity());
			// An EMPLOYEE asks for their own timeline from stored data. Other roles use the
			// "EmployeeId" argument, so they need a non-null bundle.
			if (strIsEmployee.equalsIgnoreCase("EMPLOYEE")) {

				request.addProperty("tem:employeeId", DataAccessManager
						.getEmployeeId(getActivity()));

			}else{
				request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
			}
			// The reply comes back to the GetServiceRecordTimeline branch of jsonResponse, which
			// fills the timeline list.
			handler.callWebservice(request, "GetServiceRecordTimeline");

		}


	}

	/**
	 * Entry point for every SOAP reply, as a JSON form of the envelope. The method string picks
	 * one branch, and an unknown name is ignored.
	 */
	@Override
	public void jsonResponse(JSONObject response, String method) {
		// A null response does nothing, so the views keep whatever they showed before.
		if (response != null) {

			// Parses a GetServiceRecordById reply into the same summary fields as the company
			// record branch below, without sending any follow-up request.
			if(method.equalsIgnoreCase("GetServiceRecordById")){
				try{
					// Walks soap:Envelope, soap:Body, the Response node and the Result node; a
					// missing key throws JSONException, which the catch below logs.
					if(!response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetServiceRecordByIdResponse").getJSONObject("GetServiceRecordByIdResult").equals("")){
						// Only an EmployeeServiceRecord array is parsed; any other value type
						// leaves the fields untouched.
						if(response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetServiceRecordByIdResponse").getJSONObject("GetServiceRecordByIdResult").get("EmployeeServiceRecord") instanceof JSONArray){
							JSONArray jsonArray = new JSONArray();
							jsonArray=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetServiceRecordByIdResponse").getJSONObject("GetServiceRecordByIdResult").getJSONArray("EmployeeServiceRecord");

							// Each summary item is read from a fixed index, and its keyValue must
							// match the expected name. The indexes are 0 CompanyName, 1
							// EmployeeName, 2 ProfilePhoto, 3 Position, 4 PeriodOfService, 5
							// PeriodOfServiceRecord, 6 TotalDays, 7 NoOfAbsence, 8 NoOfLateness, 9
							// PercentageOfLateness, 10 TotalTimeOfLateness, 11 AverageLateness, 12
							// UnpaidVacation, 13 PaidVacation, 14 LatenessInRow and 15
							// NormalInRow. A mismatched name or a missing detailValue skips that
							// field. An array of fewer than 16 items throws at the first index
							// past its end.
							if(jsonArray.getJSONObject(11).getString("keyValue").equalsIgnoreCase("AverageLateness") && jsonArray.getJSONObject(11).has("detailValue")){
								txtaveragetimeoflatenessvalue.setText(jsonArray.getJSONObject(11).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(0).getString("keyValue").equalsIgnoreCase("CompanyName") && jsonArray.getJSONObject(0).has("detailValue")){
								txtCompanyName.setText(jsonArray.getJSONObject(0).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(1).getString("keyValue").equalsIgnoreCase("EmployeeName") && jsonArray.getJSONObject(1).has("detailValue")){
								txtEmployeeName.setText(jsonArray.getJSONObject(1).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(14).getString("keyValue").equalsIgnoreCase("LatenessInRow") && jsonArray.getJSONObject(14).has("detailValue")){
								txtnumberoflatenessinarowvalue.setText(jsonArray.getJSONObject(14).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(7).getString("keyValue").equalsIgnoreCase("NoOfAbsence") && jsonArray.getJSONObject(7).has("detailValue")){
								txtTotalNumberOfAbsenceValue.setText(jsonArray.getJSONObject(7).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(8).getString("keyValue").equalsIgnoreCase("NoOfLateness") && jsonArray.getJSONObject(8).has("detailValue")){
								txttotalnumberoflatenessvalue.setText(jsonArray.getJSONObject(8).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(15).getString("keyValue").equalsIgnoreCase("NormalInRow") && jsonArray.getJSONObject(15).has("detailValue")){
								txtnumberofnormalattendanceinarowvalue.setText(jsonArray.getJSONObject(15).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(13).getString("keyValue").equalsIgnoreCase("PaidVacation") && jsonArray.getJSONObject(13).has("detailValue")){
								txtnumberofusedpaidvacationvalue.setText(jsonArray.getJSONObject(13).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(9).getString("keyValue").equalsIgnoreCase("PercentageOfLateness") && jsonArray.getJSONObject(9).has("detailValue")){
								txtpercentageoflatenessvalue.setText(jsonArray.getJSONObject(9).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(4).getString("keyValue").equalsIgnoreCase("PeriodOfService") && jsonArray.getJSONObject(4).has("detailValue")){
								txtPeriodOfServiceValue.setText(jsonArray.getJSONObject(4).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(5).getString("keyValue").equalsIgnoreCase("PeriodOfServiceRecord") && jsonArray.getJSONObject(5).has("detailValue")){
								txtPeriodOfServiceOfRecordValue.setText(jsonArray.getJSONObject(5).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(3).getString("keyValue").equalsIgnoreCase("Position") && jsonArray.getJSONObject(3).has("detailValue")){
								txtPosition.setText(jsonArray.getJSONObject(3).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(6).getString("keyValue").equalsIgnoreCase("TotalDays") && jsonArray.getJSONObject(6).has("detailValue")){
								txtTotalDaysOfServiceValue.setText(jsonArray.getJSONObject(6).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(10).getString("keyValue").equalsIgnoreCase("TotalTimeOfLateness") && jsonArray.getJSONObject(10).has("detailValue")){
								txttotaltimeoflatenessvalue.setText(jsonArray.getJSONObject(10).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(12).getString("keyValue").equalsIgnoreCase("UnpaidVacation") && jsonArray.getJSONObject(12).has("detailValue")){
								txtnumberofusedunpaidvacationvalue.setText(jsonArray.getJSONObject(12).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(2).getString("keyValue").equalsIgnoreCase("ProfilePhoto") && jsonArray.getJSONObject(2).has("detailValue")){
								// The photo's detailValue is a path appended to a fixed base
								// address before the loader fetches it into imgProfilePhoto.
								imageLoader.displayImage("http://service-host.example" + jsonArray.getJSONObject(2).getString("detailValue"), imgProfilePhoto);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(method.equalsIgnoreCase("GetEmployeeServiceRecordByCompany")){
				try{
					if(!response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetEmployeeServiceRecordByCompanyResponse").getJSONObject("GetEmployeeServiceRecordByCompanyResult").equals("")){
						// As in the branch above, only an array of items is parsed.
						if(response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetEmployeeServiceRecordByCompanyResponse").getJSONObject("GetEmployeeServiceRecordByCompanyResult").get("EmployeeServiceRecord") instanceof JSONArray){
							JSONArray jsonArray = new JSONArray();
							jsonArray=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetEmployeeServiceRecordByCompanyResponse").getJSONObject("GetEmployeeServiceRecordByCompanyResult").getJSONArray("EmployeeServiceRecord");


							// Same fixed index-to-key mapping as the GetServiceRecordById branch:
							// a name has to match its position, or that field stays unchanged.
							if(jsonArray.getJSONObject(11).getString("keyValue").equalsIgnoreCase("AverageLateness") && jsonArray.getJSONObject(11).has("detailValue")){
								txtaveragetimeoflatenessvalue.setText(jsonArray.getJSONObject(11).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(0).getString("keyValue").equalsIgnoreCase("CompanyName") && jsonArray.getJSONObject(0).has("detailValue")){
								txtCompanyName.setText(jsonArray.getJSONObject(0).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(1).getString("keyValue").equalsIgnoreCase("EmployeeName") && jsonArray.getJSONObject(1).has("detailValue")){
								txtEmployeeName.setText(jsonArray.getJSONObject(1).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(14).getString("keyValue").equalsIgnoreCase("LatenessInRow") && jsonArray.getJSONObject(14).has("detailValue")){
								txtnumberoflatenessinarowvalue.setText(jsonArray.getJSONObject(14).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(7).getString("keyValue").equalsIgnoreCase("NoOfAbsence") && jsonArray.getJSONObject(7).has("detailValue")){
								txtTotalNumberOfAbsenceValue.setText(jsonArray.getJSONObject(7).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(8).getString("keyValue").equalsIgnoreCase("NoOfLateness") && jsonArray.getJSONObject(8).has("detailValue")){
								txttotalnumberoflatenessvalue.setText(jsonArray.getJSONObject(8).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(15).getString("keyValue").equalsIgnoreCase("NormalInRow") && jsonArray.getJSONObject(15).has("detailValue")){
								txtnumberofnormalattendanceinarowvalue.setText(jsonArray.getJSONObject(15).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(13).getString("keyValue").equalsIgnoreCase("PaidVacation") && jsonArray.getJSONObject(13).has("detailValue")){
								txtnumberofusedpaidvacationvalue.setText(jsonArray.getJSONObject(13).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(9).getString("keyValue").equalsIgnoreCase("PercentageOfLateness") && jsonArray.getJSONObject(9).has("detailValue")){
								txtpercentageoflatenessvalue.setText(jsonArray.getJSONObject(9).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(4).getString("keyValue").equalsIgnoreCase("PeriodOfService") && jsonArray.getJSONObject(4).has("detailValue")){
								txtPeriodOfServiceValue.setText(jsonArray.getJSONObject(4).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(5).getString("keyValue").equalsIgnoreCase("PeriodOfServiceRecord") && jsonArray.getJSONObject(5).has("detailValue")){
								txtPeriodOfServiceOfRecordValue.setText(jsonArray.getJSONObject(5).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(3).getString("keyValue").equalsIgnoreCase("Position") && jsonArray.getJSONObject(3).has("detailValue")){
								txtPosition.setText(jsonArray.getJSONObject(3).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(6).getString("keyValue").equalsIgnoreCase("TotalDays") && jsonArray.getJSONObject(6).has("detailValue")){
								txtTotalDaysOfServiceValue.setText(jsonArray.getJSONObject(6).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(10).getString("keyValue").equalsIgnoreCase("TotalTimeOfLateness") && jsonArray.getJSONObject(10).has("detailValue")){
								txttotaltimeoflatenessvalue.setText(jsonArray.getJSONObject(10).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(12).getString("keyValue").equalsIgnoreCase("UnpaidVacation") && jsonArray.getJSONObject(12).has("detailValue")){
								txtnumberofusedunpaidvacationvalue.setText(jsonArray.getJSONObject(12).getString("detailValue"));
							}
							if(jsonArray.getJSONObject(2).getString("keyValue").equalsIgnoreCase("ProfilePhoto") && jsonArray.getJSONObject(2).has("detailValue")){
								// Starts an asynchronous image load; a failure shows the fallback
								// icon configured in prepareView's options, if those options are
								// applied.
								imageLoader.displayImage("http://service-host.example" + jsonArray.getJSONObject(2).getString("detailValue"), imgProfilePhoto);
							}
						}
					}


					// Sent only after the summary parsed without an exception. A throw above, such
					// as an array shorter than 16 items, skips this request, so the attendance
					// grid never loads.
					request = new SoapObject("", "tem:GetMonthlyAverageAttendance");
					String strIsEmployee = DataAccessManager.getIsEmployee(getActivity());
					// Same role rule as onClick: an EMPLOYEE uses the stored id, and any other
					// role uses the "EmployeeId" argument.
					if (strIsEmployee.equalsIgnoreCase("EMPLOYEE")) {

						request.addProperty("tem:employeeId", DataAccessManager
								.getEmployeeId(getActivity()));

					}else{
						request.addProperty("tem:employeeId", bundle.getString("EmployeeId"));
					}
					handler.callWebservice(request, "GetMonthlyAverageAttendance");
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(method.equalsIgnoreCase("GetServiceRecordTimeline")){
				JSONObject obj = new JSONObject();

				try{
					// Keeps the Response node; the Result is read from it twice, once as a string
					// for the empty check and once as an object.
					obj=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetServiceRecordTimelineResponse");
					// An empty-string result skips parsing and clearing, so the lists keep their
					// previous entries, but the adapter below is still rebuilt.
					if(!(obj.getString("GetServiceRecordTimelineResult")).equals("")){
						// Clearing first means a second tap on the revised button replaces the
						// timeline instead of adding to it.
						alistEditedType.clear();
						alistReason.clear();
						alistRecordDate.clear();
						alistYear.clear();
						alistCurrentType.clear();
						// The records arrive as a single object or as an array, so both shapes are
						// handled; each appends the same set of five values per record.
						if(obj.getJSONObject("GetServiceRecordTimelineResult").get("ServiceRecordTimeline") instanceof JSONObject){
							obj = obj.getJSONObject("GetServiceRecordTimelineResult").getJSONObject("ServiceRecordTimeline");
							alistReason.add(obj.getString("Reason"));
							alistRecordDate.add(obj.getString("RecordDate"));
							alistYear.add(obj.getString("Year"));

							if(obj.has("CurrentType")){
								// A CurrentType of "0" is stored as empty, so that row shows no
								// previous-record text.
								alistCurrentType.add(obj.getString("CurrentType").equalsIgnoreCase("0") ? "" : obj.getString("CurrentType"));
							}else{
								alistCurrentType.add("");
							}

							if(obj.has("EditedType")){
								// An EditedType of "0" is also stored as empty, which makes the
								// adapter skip the " > " present-record text.
								if(obj.getString("EditedType").equalsIgnoreCase("0")){
									alistEditedType.add("");
								}else{
									alistEditedType.add(obj.getString("EditedType"));
								}
							}else{
								alistEditedType.add("");
							}
						}else if (obj.getJSONObject("GetServiceRecordTimelineResult").get("ServiceRecordTimeline") instanceof JSONArray) {
							JSONArray jsonArrContent = new JSONArray();
							jsonArrContent= obj.getJSONObject("GetServiceRecordTimelineResult").getJSONArray("ServiceRecordTimeline");
							// Each record adds one entry to the reason, date and year lists. It
							// also adds one to alistCurrentType, even when CurrentType is missing
							// or "0". alistEditedType gets one too, empty when EditedType is
							// missing. The adapter takes its count from alistReason and reads
							// every list at the same position, so the lists stay aligned.
							for (int i = 0; i < jsonArrContent.length(); i++) {
								alistReason.add(jsonArrContent.getJSONObject(i).getString("Reason"));
								alistRecordDate.add(jsonArrContent.getJSONObject(i).getString("RecordDate"));
								alistYear.add(jsonArrContent.getJSONObject(i).getString("Year"));

								if(jsonArrContent.getJSONObject(i).has("EditedType")){
									if(jsonArrContent.getJSONObject(i).getString("EditedType").equalsIgnoreCase("0")){
										alistEditedType.add("");
									}else{
										alistEditedType.add(jsonArrContent.getJSONObject(i).getString("EditedType"));
									}
								}else{
									alistEditedType.add("");
								}

								if(jsonArrContent.getJSONObject(i).has("CurrentType")){
									if(jsonArrContent.getJSONObject(i).getString("CurrentType").equalsIgnoreCase("0")){
										alistCurrentType.add("");
									}else{
										alistCurrentType.add(jsonArrContent.getJSONObject(i).getString("CurrentType"));
									}
								}else{
									alistCurrentType.add("");
								}
							}
						}
					}
					// A new adapter per response, so getView's running year starts from null and
					// the year headers are worked out again from the first row.
					mAdapterTimeline = new CustomAdapterTimeline(getActivity(),R.layout.listitemservicerecord);
					lsttimeline.setAdapter(mAdapterTimeline);
					// The role picks which activity's static helper sizes the list, and the same
					// split is used for the grid below.
					String strIsEmployee = DataAccessManager.getIsEmployee(getActivity());
					if(strIsEmployee.equalsIgnoreCase("EMPLOYEE")){
						MainActivityEmployee.fixedHeightListView(lsttimeline);
					}else{
						MainActivityAdmin.fixedHeightListView(lsttimeline);
					}


				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(method.equalsIgnoreCase("GetMonthlyAverageAttendance")){
				JSONObject obj = new JSONObject();
				// Year of the previous array element, used to add a year label only when the year
				// changes between consecutive rows.
				String prevYear=null;

				try{
					obj=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetMonthlyAverageAttendanceResponse");
					if(!(obj.getString("GetMonthlyAverageAttendanceResult")).equals("")){
						// Stored rows are deleted before the new ones are inserted, so
						// DataAccessManager.getMonth later sees only this response.
						DataAccessManager.deleteServiceRecord();
						// With a single object, its year is always the first label, because
						// callWSForGetEmployeeServiceRecord started arrGridYear empty just before
						// this chain.
						if(obj.getJSONObject("GetMonthlyAverageAttendanceResult").get("MonthlyAverageAttendance") instanceof JSONObject){
							obj = obj.getJSONObject("GetMonthlyAverageAttendanceResult").getJSONObject("MonthlyAverageAttendance");
							arrGridLateTime.add(obj.getString("LateTime"));
							arrGridId.add(obj.getString("id"));
							arrGridEarlyTime.add(obj.getString("EarlyTime"));
							arrGridYear.add(obj.getString("Year"));
							arrGridMonth.add(obj.getString("Month"));

							// arrGridYear.get(0) is the year just added, since the list held
							// nothing before this response.
							arrYearForCount.add((arrGridYear.get(0)));
							DataAccessManager.insertServiceRecord(obj);
						}else if (obj.getJSONObject("GetMonthlyAverageAttendanceResult").get("MonthlyAverageAttendance") instanceof JSONArray) {
							JSONArray jsonArrContent = new JSONArray();
							jsonArrContent= obj.getJSONObject("GetMonthlyAverageAttendanceResult").getJSONArray("MonthlyAverageAttendance");
							// Appends one entry to each grid list per row and stores the row
							// locally; index i of arrGridYear lines up with the loop index because
							// the list began empty.
							for (int i = 0; i < jsonArrContent.length(); i++) {
								arrGridLateTime.add(jsonArrContent.getJSONObject(i).getString("LateTime"));
								arrGridId.add(jsonArrContent.getJSONObject(i).getString("id"));
								arrGridEarlyTime.add(jsonArrContent.getJSONObject(i).getString("EarlyTime"));
								arrGridYear.add(jsonArrContent.getJSONObject(i).getString("Year"));
								arrGridMonth.add(jsonArrContent.getJSONObject(i).getString("Month"));

								//checking if its next year
								if(prevYear==null || ((arrGridYear.get(i) + "").equalsIgnoreCase(prevYear+"") == false)){
									prevYear=arrGridYear.get(i);
									arrYearForCount.add(prevYear);
								}



								// Each raw row object is stored; getMonth later reads month label,
								// early value and late value from these stored rows.
								DataAccessManager.insertServiceRecord(jsonArrContent.getJSONObject(i));
							}
						}
					}
					//gridAdapter is created in initComponents; its size follows the number of years.
					grid.setAdapter(gridAdapter);
					// The role chooses which activity's static helper sizes the grid list.
					String strIsEmployee = DataAccessManager.getIsEmployee(getActivity());
					if(strIsEmployee.equalsIgnoreCase("EMPLOYEE")){
						MainActivityEmployee.fixedHeightListView(grid);
					}else{
						MainActivityAdmin.fixedHeightListView(grid);
					}

				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * ArrayAdapter with no items of its own: getCount reads alistReason and getView reads all five
	 * timeline lists at the same position, so they must be equally long.
	 */
	class CustomAdapterTimeline extends ArrayAdapter<String> {
		LayoutInflater inflater;
		/**
		 * A single holder shared across getView calls; each call reassigns it from the row's tag
		 * before use.
		 */
		Holder holder=null;
		Context context;
		int resource;
		/**
		 * Year of the last header shown, kept across getView calls; it starts null so the first
		 * row always gets a header.
		 */
		String year=null;
		/**
		 * Passes only the layout to ArrayAdapter; the row data comes from the static lists, not
		 * from the adapter's item list.
		 */
		public CustomAdapterTimeline(Context context, int resource) {
			super(context, resource);
			this.context=context;
			this.resource=resource;
		}

		@Override
		public int getCount() {
			return alistReason.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are inflated and looked up only once per new row; recycled rows reuse the
			// holder stored in the tag.
			if(convertView==null)
			{
				holder =new Holder();
				inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(resource, parent, false);
				holder.txtTime=(TextView) convertView.findViewById(R.id.listitemservicerecord_tv_time);
				holder.txtYear= (TextView) convertView.findViewById(R.id.txtYear);
				holder.txtReason= (TextView) convertView.findViewById(R.id.reason);
				holder.txtPreviousRecord= (TextView) convertView.findViewById(R.id.previousrecord);
				holder.txtPresentRecord= (TextView) convertView.findViewById(R.id.presentrecord);

				holder.line=convertView.findViewById(R.id.listitemservicerecord_view_blueline);


				convertView.setTag(holder);
			}
			holder =(Holder)convertView.getTag();

			// The header is set when this row's year differs from the one last shown. Example:
			// years 2015, 2015, 2016 bound in order show headers on rows 0 and 2 only, because the
			// comparison depends on the order in which rows are bound.
			if(year==null || alistYear.get(position).equalsIgnoreCase(year)==false){
				year=alistYear.get(position);
				holder.txtYear.setVisibility(View.VISIBLE);
				holder.txtYear.setText(year);
			}

			// Parentheses are stripped from the current type; for example "(A)" becomes "A", and a
			// stored empty string shows nothing.
			holder.txtPreviousRecord.setText(alistCurrentType.get(position).replace("(", "").replace(")", ""));
			holder.txtReason.setText(alistReason.get(position));
			// The present record is set only when the edited type is non-empty, with a " > "
			// prefix; for example "(B)" shows " > B".
			if(alistEditedType.get(position).equals("")==false){
				holder.txtPresentRecord.setText(" > " + alistEditedType.get(position).replace("(", "").replace(")", ""));
			}


			// substring(5) drops the first five characters, so "2015-03-14" would show as "03-14".
			// A date shorter than five characters throws StringIndexOutOfBoundsException.
			System.out.println("time substring is "+alistRecordDate.get(position).substring(5));
			holder.txtTime.setText(alistRecordDate.get(position).substring(5));





			return convertView;
		}	


	}
	/**
	 * View cache for one timeline row, stored as the row view's tag.
	 */
	static class Holder {

		TextView txtTime;
		TextView txtYear;
		TextView txtReason;
		TextView txtPreviousRecord;
		TextView txtPresentRecord;
		View line;


	}
	/**
	 * Adapter showing the monthly early/late attendance for each year.
	 */
	public class CustomGridViewAdapter extends ArrayAdapter<String> {
		/**
		 * Row layout inflated for each new grid row.
		 */
		int layoutResourceId;
		Context context;
		/**
		 * Initialised empty; getView takes its rows from static lists and the local store, not
		 * from this list.
		 */
		ArrayList<String> data = new ArrayList<String>();
		String year=null;

		/**
		 * The context must be an Activity, because getView casts it to get a LayoutInflater.
		 */
		public CustomGridViewAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
			this.layoutResourceId = layoutResourceId;
			this.context = context;


		}

		@Override
		public int getCount() {
			System.out.println("Size of arrYear"+arrYearForCount.size());
			return arrYearForCount.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RecordHolder holder;
			System.out.println("Position "+ position);
			if (convertView == null) {
				// Cast of the constructor's context; a non-Activity context would throw
				// ClassCastException here.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(layoutResourceId, parent, false);

				// Looks up all twelve month slots once per new row; each slot has a month label
				// and an early bar and a late bar.
				holder = new RecordHolder();
				holder.txtYear = (TextView) convertView.findViewById(R.id.year);
				holder.txtMonth1 = (TextView) convertView.findViewById(R.id.month1);
				holder.mBarEarly1 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly1);
				holder.mBarLate1 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate1);

				holder.txtMonth2 = (TextView) convertView.findViewById(R.id.month2);
				holder.mBarEarly2 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly2);
				holder.mBarLate2 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate2);

				holder.txtMonth3 = (TextView) convertView.findViewById(R.id.month3);
				holder.mBarEarly3 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly3);
				holder.mBarLate3 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate3);

				holder.txtMonth4 = (TextView) convertView.findViewById(R.id.month4);
				holder.mBarEarly4 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly4);
				holder.mBarLate4 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate4);

				holder.txtMonth5 = (TextView) convertView.findViewById(R.id.month5);
				holder.mBarEarly5 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly5);
				holder.mBarLate5 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate5);

				holder.txtMonth6 = (TextView) convertView.findViewById(R.id.month6);
				holder.mBarEarly6 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly6);
				holder.mBarLate6 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate6);

				holder.txtMonth7 = (TextView) convertView.findViewById(R.id.month7);
				holder.mBarEarly7 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly7);
				holder.mBarLate7 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate7);

				holder.txtMonth8 = (TextView) convertView.findViewById(R.id.month8);
				holder.mBarEarly8 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly8);
				holder.mBarLate8 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate8);

				holder.txtMonth9 = (TextView) convertView.findViewById(R.id.month9);
				holder.mBarEarly9 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly9);
				holder.mBarLate9 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate9);

				holder.txtMonth10 = (TextView) convertView.findViewById(R.id.month10);
				holder.mBarEarly10 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly10);
				holder.mBarLate10 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate10);

				holder.txtMonth11 = (TextView) convertView.findViewById(R.id.month11);
				holder.mBarEarly11 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly11);
				holder.mBarLate11 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate11);

				holder.txtMonth12 = (TextView) convertView.findViewById(R.id.month12);
				holder.mBarEarly12 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarEarly12);
				holder.mBarLate12 = (HoloCircularProgressBar) convertView.findViewById(R.id.holoCircularProgressBarLate12);


				convertView.setTag(holder);

			}

			System.out.println("Late time "+Float.parseFloat(arrGridLateTime.get(position))/60);
			// Recycled rows skip the lookups and reuse the holder kept in the tag.
			holder = (RecordHolder) convertView.getTag();
			// The row's year label is the same string passed to getMonth below.
			holder.txtYear.setText(arrYearForCount.get(position));

			// Each inner list is one stored month row for this year; the code reads index 1 as the
			// month label, 2 as the early value and 3 as the late value.
			List<List<String>> listMonth = DataAccessManager.getMonth(arrYearForCount.get(position));
			for(int j=0;j<listMonth.size();j++){
				System.out.println("listmonth "+listMonth.get(j).get(1));
			}
			System.out.println("listMonth "+ listMonth);
			// Slot i shows row i-1 of the year, for i from 1 up to the row count. Rows past twelve
			// reach no slot, and slots past the row count are not touched.
			for(int i=1;i<=listMonth.size();i++){
				// Example for slot 1: an early value "30.0" gives progress 0.5 and a late value
				// "90.0" gives progress -1.5. Each value is divided by 60, and the late value is
				// negated.
				if(i==1){
					holder.txtMonth1.setVisibility(View.VISIBLE);
					holder.txtMonth1.setText(listMonth.get(0).get(1));
					holder.mBarEarly1.setProgress((Float.parseFloat((listMonth.get(i-1).get(2)))/60));
					// Only the exact text "0.0" hides a bar; "0" or "0.00" still leaves it visible
					// with progress zero.
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly1.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly1.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate1.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate1.setVisibility(View.VISIBLE);
					}
					System.out.println("listMonth "+listMonth.get(i-1).get(2));
					// The negative sign sets the late bar apart from the early bar, which gets a
					// positive value.
					holder.mBarLate1.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));
					System.out.println("listMonth latetime"+listMonth.get(i-1).get(2));

					// In slots 1 to 11 the early bar's thumb radius is set to 15 and the late
					// bar's to 6, by writing the field directly.
					holder.mBarEarly1.mThumbRadius=15;
					holder.mBarLate1.mThumbRadius=6;

				}
				if(i==2){
					holder.txtMonth2.setVisibility(View.VISIBLE);
					holder.txtMonth2.setText(listMonth.get(1).get(1));
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly2.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly2.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate2.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate2.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly2.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate2.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly2.mThumbRadius=15;
					holder.mBarLate2.mThumbRadius=6;

				}
				// Slot 3 sets progress before visibility, unlike slots 2 and 4; both steps are
				// independent, so the result is the same.
				if(i==3){
					holder.txtMonth3.setVisibility(View.VISIBLE);
					holder.txtMonth3.setText(listMonth.get(2).get(1));
					holder.mBarEarly3.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate3.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly3.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly3.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate3.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate3.setVisibility(View.VISIBLE);
					}

					holder.mBarEarly3.mThumbRadius=15;
					holder.mBarLate3.mThumbRadius=6;

				}
				if(i==4){
					holder.txtMonth4.setVisibility(View.VISIBLE);
					holder.txtMonth4.setText(listMonth.get(3).get(1));
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly4.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly4.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate4.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate4.setVisibility(View.VISIBLE);
					}

					holder.mBarEarly4.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate4.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly4.mThumbRadius=15;
					holder.mBarLate4.mThumbRadius=6;
				}
				if(i==5){
					holder.txtMonth5.setVisibility(View.VISIBLE);
					holder.txtMonth5.setText(listMonth.get(4).get(1));
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly5.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly5.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate5.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate5.setVisibility(View.VISIBLE);
					}

					holder.mBarEarly5.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate5.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly5.mThumbRadius=15;
					holder.mBarLate5.mThumbRadius=6;
				}
				if(i==6){
					holder.txtMonth6.setVisibility(View.VISIBLE);
					holder.txtMonth6.setText(listMonth.get(5).get(1));
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly6.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly6.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate6.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate6.setVisibility(View.VISIBLE);
					}

					holder.mBarEarly6.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate6.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly6.mThumbRadius=15;
					holder.mBarLate6.mThumbRadius=6;
				}
				if(i==7){
					holder.txtMonth7.setVisibility(View.VISIBLE);
					holder.txtMonth7.setText(listMonth.get(6).get(1));
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly7.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly7.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate7.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate7.setVisibility(View.VISIBLE);
					}

					holder.mBarEarly7.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate7.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly7.mThumbRadius=15;
					holder.mBarLate7.mThumbRadius=6;
				}
				if(i==8){
					holder.txtMonth8.setVisibility(View.VISIBLE);
					holder.txtMonth8.setText(listMonth.get(7).get(1));
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly8.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly8.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate8.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate8.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly8.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate8.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly8.mThumbRadius=15;
					holder.mBarLate8.mThumbRadius=6;
				}
				if(i==9){
					holder.txtMonth9.setVisibility(View.VISIBLE);
					holder.txtMonth9.setText(listMonth.get(8).get(1));
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly9.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly9.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate9.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate9.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly9.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate9.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly9.mThumbRadius=15;
					holder.mBarLate9.mThumbRadius=6;
				}
				if(i==10){
					holder.txtMonth10.setVisibility(View.VISIBLE);
					holder.txtMonth10.setText(listMonth.get(9).get(1));
					if(listMonth.get(i-1).get(2).equalsIgnoreCase("0.0")==true){
						holder.mBarEarly10.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarEarly10.setVisibility(View.VISIBLE);
					}

					if(listMonth.get(i-1).get(3).equalsIgnoreCase("0.0")==true){
						holder.mBarLate10.setVisibility(View.INVISIBLE);
					}else{
						holder.mBarLate10.setVisibility(View.VISIBLE);
					}
					holder.mBarEarly10.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate10.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly10.mThumbRadius=15;
					holder.mBarLate10.mThumbRadius=6;
				}
				// Slots 11 and 12 set only the month text and the progress values; the visibility
				// of their bars is left as the layout or a recycled row had it.
				if(i==11){
					holder.txtMonth11.setVisibility(View.VISIBLE);
					holder.txtMonth11.setText(listMonth.get(10).get(1));
					holder.mBarEarly11.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate11.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly11.mThumbRadius=15;
					holder.mBarLate11.mThumbRadius=6;
				}
				if(i==12){
					holder.txtMonth12.setVisibility(View.VISIBLE);
					holder.txtMonth12.setText(listMonth.get(11).get(1));
					holder.mBarEarly12.setProgress(Float.parseFloat(listMonth.get(i-1).get(2))/60);
					holder.mBarLate12.setProgress(-(Float.parseFloat((listMonth.get(i-1).get(3)))/60));

					holder.mBarEarly12.mThumbRadius=15;
				}

			}








			// The same row view is returned so ListView can recycle it for another year.
			return convertView;

		}

		/**
		 * View cache for one year row: the year label plus, for each of twelve months, a label, a
		 * late bar and an early bar.
		 */
		class RecordHolder {
			TextView txtYear;
			TextView txtMonth1;
			HoloCircularProgressBar mBarLate1;
			HoloCircularProgressBar mBarEarly1;

			TextView txtMonth2;
			HoloCircularProgressBar mBarLate2;
			HoloCircularProgressBar mBarEarly2;

			TextView txtMonth3;
			HoloCircularProgressBar mBarEarly3;
			HoloCircularProgressBar mBarLate3;

			TextView txtMonth4;
			HoloCircularProgressBar mBarEarly4;
			HoloCircularProgressBar mBarLate4;

			TextView txtMonth5;
			HoloCircularProgressBar mBarEarly5;
			HoloCircularProgressBar mBarLate5;

			TextView txtMonth6;
			HoloCircularProgressBar mBarEarly6;
			HoloCircularProgressBar mBarLate6;

			TextView txtMonth7;
			HoloCircularProgressBar mBarEarly7;
			HoloCircularProgressBar mBarLate7;

			TextView txtMonth8;
			HoloCircularProgressBar mBarEarly8;
			HoloCircularProgressBar mBarLate8;

			TextView txtMonth9;
			HoloCircularProgressBar mBarEarly9;
			HoloCircularProgressBar mBarLate9;

			TextView txtMonth10;
			HoloCircularProgressBar mBarEarly10;
			HoloCircularProgressBar mBarLate10;

			TextView txtMonth11;
			HoloCircularProgressBar mBarEarly11;
			HoloCircularProgressBar mBarLate11;

			TextView txtMonth12;
			HoloCircularProgressBar mBarEarly12;
			HoloCircularProgressBar mBarLate12;



		}
	}
}
