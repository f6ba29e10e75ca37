/*
 * Shows one day's time card list for a company and, for the signed-in employee, a popup that
 * offers or blocks an attendance check-in. onStart runs initComponents, which fills the static
 * context, handler and date label and sends a GetTodayTimeCard SOAP request. The SOAPHandler
 * passes each reply to jsonResponse, which fills nine static parallel lists, picks the popup state
 * from the employee's day type, device id and wifi, and attaches a CustomAdapter that reads those
 * same lists by position. The previous and next arrows move the Calendar c by one day and request
 * again. The check attendance button sends TakeAttendance with the current BSSID, and a "true"
 * reply reloads the list.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravinix.HelloOffice.reusables.CrashReportActivity;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements View.OnClickListener for the two date arrows only, and WebserviceResponse so the
 * SOAPHandler built in initComponents delivers every reply to jsonResponse.
 */
public class TimeCardTodayEmployee extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	
	/**
	 * Static so that the static callWSforGetTimeCardToday can read ids from DataAccessManager;
	 * initComponents sets it to the host activity, and getCurrentBssid also uses it to reach the
	 * WifiManager.
	 */
	static Context context;
	View view;
	/**
	 * Shared by every SOAP call in this class; each call builds a new SoapObject here before
	 * handing it to the handler.
	 */
	static SoapObject request;
	/**
	 * Created in initComponents with this fragment as callback, so replies for every method name
	 * arrive in jsonResponse.
	 */
	static SOAPHandler handler;
	
	/**
	 * Its text is both what the user sees and the date sent as tem:date in GetTodayTimeCard, in
	 * the yyyy.MM.dd form produced by sdf.
	 */
	public static TextView timecardtodaydatesearchlist_txt_date;
	
	/**
	 * Nine parallel lists, one entry per time card row, where index i in each list describes the
	 * same employee. callWSforGetTimeCardToday replaces them with empty lists, jsonResponse
	 * appends to them, and CustomAdapter reads them by position, taking its row count from this
	 * first list.
	 */
	static ArrayList<String> alistEmployeeId;
	static ArrayList<String> alistId;
	static ArrayList<String> alistEmployeeName;
	static ArrayList<String> alistJobTitle;
	static ArrayList<String> alistEntryTime;
	static ArrayList<String> alistProfilePhoto;
	static ArrayList<String> alistTimeStatus;
	static ArrayList<String> alistLeaveStatus;
	static ArrayList<String> alistDayType;
	LayoutInflater inflater;
	private static CustomAdapter adapter;
	/**
	 * c is the day being viewed and is moved by the arrows; datetoday is given the same Calendar
	 * object, so it moves with c.
	 */
	Calendar c, datetoday;
	ListView list;
	WifiManager wifi;
	WifiInfo connectionInfo;
	NetworkInfo wifiNetwork;
	/**
	 * Replaced and filled only when a GetWifiUser reply arrives, one entry per wifi in the reply.
	 */
	static ArrayList<String> alistMacAddress, alistName, alistTotalEmployees,alistWifiId;
	Time time = new Time();
	ConnectivityManager cm;
	Date date =new Date();
	/**
	 * Starts as Date.toString(), but initComponents and onClick overwrite it with the sdf form of
	 * c before it is shown or sent.
	 */
	String dt=date.toString();
	Bundle bundle;
	/**
	 * Index of the signed-in employee's row in an array reply, used afterwards to move that row to
	 * the top; it stays 0 when no row matches.
	 */
	int placeNew=0;
	RelativeLayout parentLayout;
	
	ImageLoader imageLoader;
	
	Fragment fragment;
	String strDeviceId;
	/**
	 * Holds the value from the latest getCurrentBssid call; that method resets it to "" at the
	 * start of each call.
	 */
	String bssid="";
	CrashReportActivity log = new CrashReportActivity();
	/**
	 * Static guard that lets only one row per reply set up the popup. jsonResponse sets it to
	 * true, while onResume and callWSforGetTimeCardToday clear it so the next reply can set up the
	 * popup again.
	 */
	static boolean flag=false;
	
	SimpleDateFormat sdf;
	
	Button btnConnectWifi, btnRequestForChangedDevice,btnOutsideWork,btnCheckAttendance;
	/**
	 * Read from each GetTodayTimeCard reply; when true it opens the check-in path even if the day
	 * type is not Prework.
	 */
	private boolean IsPunchInAllow;
	private TextView timecardtodaydatesearchlist_img_decreasedate, timecardtodaydatesearchlist_img_increasedate;
	RelativeLayout relPopup;
	LinearLayout linNodata,linWithData;
	TextView tvButtonText;
	JSONObject jsonObject;
	/**
	 * Whether c is on the current day. When it is false, jsonResponse hides the popup after
	 * handling any reply, so check-in is only offered on today's card.
	 */
	private boolean isToday = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates here, because initComponents needs view and runs later, in onStart.
		view = inflater.inflate(R.layout.timecardtodayemployee, container, false);

		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// This timestamp is only printed; the fields used later are set up in initComponents.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd_HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		System.out.println("DateTime" + currentDateandTime);
		
		// Order matters: initComponents finds the views and sets the fields that prepareView and
		// setActionListener use. Because this runs in onStart, every restart of the fragment
		// resets the date to today and sends a new request.
		initComponents();
		prepareView();
		setActionListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Clears the guard so that the next GetTodayTimeCard reply sets up the popup again.
		flag=false;
		
	} 

	private void initComponents() {
		// One format for the label, the request date and the day comparisons in onClick. Comparing
		// formatted-then-parsed dates drops the time of day.
		sdf = new SimpleDateFormat("yyyy.MM.dd");
		parentLayout = (RelativeLayout) view.findViewById(R.id.parentlayout);
		// This device's ANDROID_ID. jsonResponse compares it with DataAccessManager.getDeviceId to
		// decide whether this is the registered device for check-in.
		strDeviceId = Settings.Secure
				.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		cm= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		// Wifi-type NetworkInfo; getCurrentBssid reads it again on every call, so this first value
		// is soon replaced.
		wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		inflater = getActivity().getLayoutInflater();
		context = getActivity();
		
		// A fresh Calendar at the current moment; c stays this same object, and the arrows change
		// it in place.
		c = Calendar.getInstance();
		isToday = true;
		datetoday = c;
		dt = sdf.format(c.getTime());
		list=(ListView) view.findViewById(R.id.timecardtodayadmin_list);
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		
		relPopup = (RelativeLayout) view.findViewById(R.id.timecardtodayemployee_rel_popup);
		btnConnectWifi=(Button) view.findViewById(R.id.timecardtodayemployee_btn_connectwifi);
		btnRequestForChangedDevice=(Button) view.findViewById(R.id.timecardtodayemployee_btn_changeddevice);
		btnOutsideWork=(Button) view.findViewById(R.id.timecardtodayemployee_btn_outsidework);
		btnCheckAttendance=(Button) view.findViewById(R.id.timecardtodayemployee_btn_checkattendance);
		linNodata=(LinearLayout) view.findViewById(R.id.timecardtodayadmin_lin_nodata);
		linWithData=(LinearLayout) view.findViewById(R.id.timecardtodayadmin_lin_withdata);
		tvButtonText=(TextView) view.findViewById(R.id.timecardtodayemployee_tv_buttontext);
		
		timecardtodaydatesearchlist_img_decreasedate =  (Button) view.findViewById(R.id.timecardtodayadmin_btn_previous);
		timecardtodaydatesearchlist_img_increasedate =  (Button) view.findViewById(R.id.timecardtodayadmin_btn_next);
	
		timecardtodaydatesearchlist_txt_date = (TextView) view.findViewById(R.id.timecardtodayadmin_tv_date);
		timecardtodaydatesearchlist_txt_date.setText(dt);
		// The request is sent before the check below. jsonResponse can later change the same
		// buttons and message when its reply arrives.
		callWSforGetTimeCardToday();
		// When the stored check-attendance flag is "false" and getCurrentBssid gives "" (wifi off
		// or no BSSID), only the connect-wifi button and its message are shown.
		if(DataAccessManager.getCheckAttendanceFlag(getActivity()).equalsIgnoreCase("false") && getCurrentBssid().equals("")){
			hideAll();
			btnConnectWifi.setVisibility(View.VISIBLE);
			tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.pleaseconnecttothewifiyourcompanyregistered)));
			tvButtonText.setVisibility(View.VISIBLE);
		}
	}

	private void prepareView() {
		// Grows the arrow's touch area by 80 px on each side. post runs after layout, so
		// getHitRect returns real bounds in the parent's coordinates. For example, a 40x40 button
		// at (10,10) gives the rect (10,10,50,50), which becomes (-70,-70,130,130).
		final View expandTouchViewDecrease = (View) timecardtodaydatesearchlist_img_decreasedate.getParent();
		expandTouchViewDecrease.post( new Runnable() {
		    @Override
		    public void run() {
		        Rect r = new Rect();
		        timecardtodaydatesearchlist_img_decreasedate.getHitRect(r);
		        r.top -= 80;
		        r.left -= 80;
		        r.bottom += 80;
		        r.right += 80;
		        expandTouchViewDecrease.setTouchDelegate( new TouchDelegate(r , timecardtodaydatesearchlist_img_decreasedate));
		    }
		});
		
		// Same 80 px expansion for the next arrow, applied on its own parent.
		final View expandTouchViewIncrease = (View) timecardtodaydatesearchlist_img_increasedate.getParent();
		expandTouchViewIncrease.post( new Runnable() {
		    @Override
		    public void run() {
		        Rect r = new Rect();
		        timecardtodaydatesearchlist_img_increasedate.getHitRect(r);
		        r.top -= 80;
		        r.left -= 80;
		        r.bottom += 80;
		        r.right += 80;
		        expandTouchViewIncrease.setTouchDelegate( new TouchDelegate(r , timecardtodaydatesearchlist_img_increasedate));
		    }
		});
		getAllChildren(parentLayout);
	}

	/**
	 * Hides the message and all four action buttons but leaves relPopup as it is; callers set the
	 * popup's visibility themselves.
	 */
	public void hideAll() {
		tvButtonText.setVisibility(View.GONE);
		btnCheckAttendance.setVisibility(View.GONE);
		btnConnectWifi.setVisibility(View.GONE);
		btnOutsideWork.setVisibility(View.GONE);
		btnRequestForChangedDevice.setVisibility(View.GONE);
	}

	/**
	 * Returns the BSSID read while wifi is connected, or "" when wifi is not connected or no
	 * BSSID is available. Callers treat "" as no wifi.
	 */
	public String getCurrentBssid(){
		bssid = "";
		// Connectivity is read again on each call. connectionInfo is only refreshed while wifi is
		// connected, so with wifi off it keeps the value from an earlier call, and the logging
		// below uses that value.
		cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork.isConnected()) {
	        wifi = (WifiManager) context
	                .getSystemService(Context.WIFI_SERVICE);
	        connectionInfo = wifi.getConnectionInfo();
	        if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getBSSID())) {
	            bssid = connectionInfo.getBSSID();
	        }
	    }
		// Writes the SSID and BSSID to the CrashReportActivity log whenever connectionInfo exists,
		// even when the returned bssid is "".
		if (connectionInfo != null) {

		    if (connectionInfo.getSSID() != null)
		        log.appendLog("Current SSid : " + connectionInfo.getSSID()
		                + "\n---------------------------");

		    if (connectionInfo.getBSSID() != null)
		        log.appendLog("Current BSSid : " + connectionInfo.getBSSID());

		}
		return bssid;
	}
	
	private void setActionListener() {
		// The two arrows go to this fragment's onClick, while the other buttons get their own
		// anonymous listeners below.
		timecardtodaydatesearchlist_img_decreasedate.setOnClickListener(this);
		timecardtodaydatesearchlist_img_increasedate.setOnClickListener(this);
		btnConnectWifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only tells the user to connect in the wifi settings; OK dismisses the dialog and
				// requests the time card again, which runs the reply handling once more.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youneedtoconnectwifiinthewifisetting)));
				builder.setPositiveButton(MainActivityEmployee.getLocalisationText(getString(R.string.ok)), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// Reloading clears the lists and the flag, so the reply rebuilds the popup
						// from scratch.
						callWSforGetTimeCardToday();
					}
				});
				builder.show();
			}
		});
		btnCheckAttendance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getCurrentBssid is called again for each check and for the request, so wifi
				// state is read several times per click. An empty result matches neither branch,
				// and the click then does nothing.
				if(getCurrentBssid()!=null && getCurrentBssid().equalsIgnoreCase("00:00:00:00:00:00")){
					
					SmartSuperActivity.okDialog(getActivity(), MainActivityEmployee.getLocalisationText("Your wifi is not properly connected.Please restart your wifi."));
				}
				else if(getCurrentBssid()!=null && !getCurrentBssid().equalsIgnoreCase("")){
					// The TakeAttendance request sends the employee id, entry type "In", this
					// device's ANDROID_ID under the macAddress key, and the current BSSID as
					// wifiAddress.
					request = new SoapObject("", "tem:TakeAttendance");
					request.addProperty("tem:employeeId",
							DataAccessManager.getEmployeeId(getActivity()));
					request.addProperty("tem:entryType", "In");
					request.addProperty("tem:macAddress", Settings.Secure
							.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
					request.addProperty("tem:wifiAddress", getCurrentBssid());
					
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd_HH:mm:ss");
					// The attendance date uses dd.MM.yyyy, unlike the yyyy.MM.dd form that
					// GetTodayTimeCard gets from the label.
					SimpleDateFormat localDate = new SimpleDateFormat(
							"dd.MM.yyyy");
					request.addProperty("tem:Date", localDate.format(new Date()));
					// Logs the full request with a timestamp before sending; the reply is logged
					// in the TakeAttendance branch of jsonResponse.
					log.appendLog("Request FOR Attendance on date "+ sdf.format(new Date())+"-------------------------------\n"+ request.toString()+"\n");
					handler.callWebservice(request, "TakeAttendance");
				}
			}
		});
		btnOutsideWork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This button is the one enabled when the registered device differs from this one.
				// Confirming opens PersonnelCardInfo for the signed-in employee.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.yourdeviceischangedfrom)));
				
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.dismiss();
				        	   
				        	   // Arguments for PersonnelCardInfo: the signed-in employee id,
				        	   // toshow "true" and IsApprove "0", all passed as strings.
				        	   Bundle bundle=new Bundle();
				        	   bundle.putString("employeeId", DataAccessManager.getEmployeeId(getActivity()));
				        	   bundle.putString("toshow", "true");
				        	   bundle.putString("IsApprove", "0");
				   				
				        	   Fragment fragment=new PersonnelCardInfo();
				        	   fragment.setArguments(bundle);
				        	   // Uses add rather than replace, so this fragment stays under the
				        	   // new one; the back stack entry makes Back return here.
				        	   getFragmentManager()
										.beginTransaction()
										.add(R.id.content_frame, fragment).
										addToBackStack(null).
										commit();
				           }

				       });
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
		           }
				});
				builder.show();
			}
		});

	}

	@Override
	public void onClick(View view) {
		// Going back has no lower limit: each tap moves c one day earlier, updates the label and
		// requests that day.
		if(view == timecardtodaydatesearchlist_img_decreasedate){
			c.add(Calendar.DATE, -1);	
			dt = sdf.format(c.getTime());
			timecardtodaydatesearchlist_txt_date.setText(dt);
			callWSforGetTimeCardToday();
		}
		if(view == timecardtodaydatesearchlist_img_increasedate){
			// if date right now than not increase date
			
			Date calendarDate = new Date();
			
			// c moves forward first, then the new day's midnight is tested against now. For
			// example, from yesterday, next gives today at 00:00, which is before now, so it is
			// accepted. From today, next gives tomorrow at 00:00, which is not before now, so c is
			// moved back by a day and nothing is requested.
			c.add(Calendar.DATE, 1);
			Log.e("calendaer date", "5");
			dt = sdf.format(c.getTime());
			try {
				calendarDate = sdf.parse(dt);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if(calendarDate.before(Calendar.getInstance().getTime())){
				
			timecardtodaydatesearchlist_txt_date.setText(dt);
			callWSforGetTimeCardToday();
			}
			else
				c.add(Calendar.DATE, -1);
		}
		// Runs after either arrow. Both c and now are formatted and parsed with sdf so only the
		// day is compared; equal days set isToday, and any other day clears it.
		try {
			dt = sdf.format(c.getTime());
			Date myCalDate = sdf.parse(dt);
			Date tod = Calendar.getInstance().getTime();
			tod=sdf.parse(sdf.format(tod));
			if (myCalDate.compareTo(tod) == 0) {
				System.out.println("=========>today");
				isToday=true;
			} else {
				System.out.println("=========>notoday");
				isToday=false;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void jsonResponse(JSONObject object, String method) {
		
		if (object != null) 
		{
			// A GetTodayTimeCard reply has three shapes: no result key, a string result, or an
			// object holding the rows.
			if (method.equals("GetTodayTimeCard")) {
				jsonObject = new JSONObject();
				try {
					
					jsonObject = object
							.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetTodayTimeCardResponse");
					// getBoolean throws JSONException when IsPunchInAllow is missing or not a
					// boolean. The catch below then skips the rest of this reply, including
					// setting the adapter.
					IsPunchInAllow = jsonObject.getBoolean("IsPunchInAllow");
					System.out.println("IsPunchInAllow "+IsPunchInAllow);
					// With no result key the no-data layout is shown and the list is hidden.
					if(!jsonObject.has("GetTodayTimeCardResult")){
						if(DataAccessManager.getHasEmployee(getActivity()).equalsIgnoreCase("false")){
						linNodata.setVisibility(View.VISIBLE);
						}
						linNodata.setVisibility(View.VISIBLE);
						linWithData.setVisibility(View.GONE);
					}else if(jsonObject.get("GetTodayTimeCardResult") instanceof String ){
						if(jsonObject.get("GetTodayTimeCardResult").equals("")){
						if(DataAccessManager.getHasEmployee(getActivity()).equalsIgnoreCase("false")){
							linNodata.setVisibility(View.VISIBLE);
							}
						linWithData.setVisibility(View.GONE);
						}
					}else{
						// An object result: TodayTimeCard inside it is an array when there are
						// several rows and a single object when there is one, so both forms are
						// handled.
						jsonObject=jsonObject.getJSONObject("GetTodayTimeCardResult");
						linWithData.setVisibility(View.VISIBLE);
						if (!(jsonObject.get("TodayTimeCard") instanceof JSONObject)) {
							JSONArray array = new JSONArray();
							array = jsonObject
									.getJSONArray("TodayTimeCard");
							// Reset before the loop so that a reply without the signed-in employee
							// leaves the row order unchanged.
							placeNew=0;
							
							// Rows are appended to the lists emptied by callWSforGetTimeCardToday,
							// and EntryTime is converted from UTC to local time as it is stored.
							for (int i = 0; i < array.length(); i++) {
							
								alistEmployeeId
										.add(array.getJSONObject(i)
												.getString("EmployeeId"));
								alistId.add(array.getJSONObject(i)
										.getString("id"));
								alistEmployeeName.add(array.getJSONObject(i)
										.getString("EmployeeName"));
								alistJobTitle.add(array.getJSONObject(i)
										.getString("JobTitle"));
								alistEntryTime.add(SmartSuperActivity.convertTimeCardUTCToLocal(array.getJSONObject(i)
										.getString("EntryTime")));
								alistProfilePhoto.add(array.getJSONObject(i)
										.getString("ProfilePhoto"));
								alistTimeStatus.add(array.getJSONObject(i)
										.getString("TimeStatus"));
								alistLeaveStatus.add(array.getJSONObject(i)
										.getString("LeaveStatus"));
								alistDayType.add(array.getJSONObject(i)
										.getString("DayType"));
								// Only the signed-in employee's row drives the popup, and flag
								// lets the first match set it once per reply.
								if(alistEmployeeId.get(i).equalsIgnoreCase(DataAccessManager.getEmployeeId(getActivity()))){
									placeNew=i;
									if(!flag){
										flag=true;
										// The day-type chain: outside work, holiday, check-free
										// day and the six paid or unpaid leave types each show a
										// disabled information button. Prework, or IsPunchInAllow,
										// leads to the check-in path. Anything else hides the
										// popup.
										if(alistDayType.get(i).equalsIgnoreCase("(Outside Work)")){
											hideAll();
											relPopup.setVisibility(View.VISIBLE);
											btnOutsideWork.setVisibility(View.VISIBLE);
											btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.outsideworkcantattend)));
											tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youdontneedtocheckattendance)));
											btnOutsideWork.setEnabled(false);
											tvButtonText.setVisibility(View.VISIBLE);
										}
										else if(alistDayType.get(i).equalsIgnoreCase("Holiday") ){
											hideAll();
											relPopup.setVisibility(View.VISIBLE);
											btnOutsideWork.setVisibility(View.VISIBLE);
											btnOutsideWork.setEnabled(false);
											btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.holidaycantattend)));
										}
										else if(alistDayType.get(i).equalsIgnoreCase("(Check Free Day)") ){
											hideAll();
											relPopup.setVisibility(View.VISIBLE);
											btnOutsideWork.setVisibility(View.VISIBLE);
											btnOutsideWork.setEnabled(false);
											btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.checkfreedaycantattend)));
											tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youdontneedtocheckattendance)));
											tvButtonText.setVisibility(View.VISIBLE);
										}
										else if(alistDayType.get(i).equalsIgnoreCase("(Paid/Partial)") || alistDayType.get(i).equalsIgnoreCase("(Unpaid/Partial)") || alistDayType.get(i).equalsIgnoreCase("(Paid/0.5 day)") || alistDayType.get(i).equalsIgnoreCase("(Unpaid/0.5 day)")
												|| alistDayType.get(i).equalsIgnoreCase("(Paid/All Day)") || alistDayType.get(i).equalsIgnoreCase("(Unpaid/All Day)")){
											hideAll();
											relPopup.setVisibility(View.VISIBLE);
											btnOutsideWork.setVisibility(View.VISIBLE);
											btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.vacationcantattend)));
											tvButtonText.setVisibility(View.VISIBLE);
											tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youdontneedtocheckattendance)));
											btnOutsideWork.setEnabled(false);
										}else if(alistDayType.get(i).equalsIgnoreCase("Prework") || IsPunchInAllow){
											relPopup.setVisibility(View.VISIBLE);
											if(DataAccessManager.getDeviceId(getActivity()).equals(strDeviceId))
										{
												hideAll();
												btnCheckAttendance.setVisibility(View.VISIBLE);
												// Called for its side effects: it refreshes
												// wifiNetwork and connectionInfo, which the SSID
												// check on the next line reads.
												getCurrentBssid();
												// A connected wifi with a non-empty SSID puts
												// "Connected wifi : " plus the SSID in the message;
												// otherwise a dialog asks the user to restart wifi,
												// and the check attendance button stays visible.
												if(wifiNetwork.isConnected() && connectionInfo!=null && connectionInfo.getSSID()!=null && !connectionInfo.getSSID().equalsIgnoreCase("")){
													String sssid=connectionInfo.getSSID();if(sssid==null)sssid="";
													tvButtonText.setText(MainActivityEmployee.getLocalisationText("Connected wifi : ")+sssid);
												}else{
													SmartSuperActivity.okDialog(getActivity(), MainActivityEmployee.getLocalisationText("Either you are not connected to wifi or your wifi is not properly connected.Please restart your wifi."));
												}
											tvButtonText.setVisibility(View.VISIBLE);
										}else{
											hideAll();
											btnOutsideWork.setVisibility(View.VISIBLE);
											btnOutsideWork.setEnabled(true);
											tvButtonText.setVisibility(View.VISIBLE);
											btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.sendarequestforchengeddevice)));
											tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.yourdevicetocheckattendanceischanged)));
										}
										}
										else{
											// Any other day type, such as an absence or an
											// ordinary worked day, shows no popup.
											relPopup.setVisibility(View.GONE);
											hideAll();
										}
									}
								}
							}
							// move the logged-in employee's row to the top of the list
							alistEmployeeId.add(0, alistEmployeeId.get(placeNew));alistEmployeeId.remove(placeNew+1);
							// Each list gets the row at placeNew inserted at the front, then the
							// old copy, now one place further on, is removed. For example, with
							// [A,B,C,D] and placeNew 2: add(0,C) gives [C,A,B,C,D], and remove(3)
							// gives [C,A,B,D]. With placeNew 0 the list is unchanged. This needs
							// at least one row in the array.
							alistId.add(0, alistId.get(placeNew));alistId.remove(placeNew+1);
							alistEmployeeName.add(0, alistEmployeeName.get(placeNew));alistEmployeeName.remove(placeNew+1);
							alistJobTitle.add(0, alistJobTitle.get(placeNew));alistJobTitle.remove(placeNew+1);
							alistEntryTime.add(0, alistEntryTime.get(placeNew));alistEntryTime.remove(placeNew+1);
							alistProfilePhoto.add(0, alistProfilePhoto.get(placeNew));alistProfilePhoto.remove(placeNew+1);
							alistTimeStatus.add(0, alistTimeStatus.get(placeNew));alistTimeStatus.remove(placeNew+1);
							alistLeaveStatus.add(0, alistLeaveStatus.get(placeNew));alistLeaveStatus.remove(placeNew+1);
							alistDayType.add(0, alistDayType.get(placeNew));alistDayType.remove(placeNew+1);
							
						} else {
							// A single-object reply adds one row at index 0. The popup is set from
							// that row without comparing its EmployeeId to the signed-in employee.
							jsonObject = jsonObject.getJSONObject("TodayTimeCard");
							alistEmployeeId
									.add(jsonObject
											.getString("EmployeeId"));
							alistId.add(jsonObject
									.getString("id"));
							alistEmployeeName.add(jsonObject
									.getString("EmployeeName"));
							alistJobTitle.add(jsonObject
									.getString("JobTitle"));
							alistEntryTime.add(SmartSuperActivity.convertTimeCardUTCToLocal(jsonObject
									.getString("EntryTime")));
							alistProfilePhoto.add(jsonObject
									.getString("ProfilePhoto"));
							alistTimeStatus.add(jsonObject
									.getString("TimeStatus"));
							alistLeaveStatus.add(jsonObject
									.getString("LeaveStatus"));
							alistDayType.add(jsonObject
									.getString("DayType"));
							if(!flag){
								 
								flag=true;

								if(alistDayType.get(0).equalsIgnoreCase("(Outside Work)")){
									hideAll();
									relPopup.setVisibility(View.VISIBLE);
									btnOutsideWork.setVisibility(View.VISIBLE);
									btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.outsideworkcantattend)));
									tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youdontneedtocheckattendance)));
									btnOutsideWork.setEnabled(false);
									tvButtonText.setVisibility(View.VISIBLE);
								}
								else if(alistDayType.get(0).equalsIgnoreCase("Holiday") ){
									hideAll();
									relPopup.setVisibility(View.VISIBLE);
									btnOutsideWork.setVisibility(View.VISIBLE);
									btnOutsideWork.setEnabled(false);
									btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.holidaycantattend)));
								}
								else if(alistDayType.get(0).equalsIgnoreCase("(Check Free Day)") ){
									hideAll();
									relPopup.setVisibility(View.VISIBLE);
									btnOutsideWork.setVisibility(View.VISIBLE);
									btnOutsideWork.setEnabled(false);
									btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.checkfreedaycantattend)));
								}
								else if(alistDayType.get(0).equalsIgnoreCase("(Paid/Partial)") || alistDayType.get(0).equalsIgnoreCase("(Unpaid/Partial)") || alistDayType.get(0).equalsIgnoreCase("(Paid/0.5 day)") || alistDayType.get(0).equalsIgnoreCase("(Unpaid/0.5 day)")
										|| alistDayType.get(0).equalsIgnoreCase("(Paid/All Day)") || alistDayType.get(0).equalsIgnoreCase("(Unpaid/All Day)")){
									hideAll();
									relPopup.setVisibility(View.VISIBLE);
									btnOutsideWork.setVisibility(View.VISIBLE);
									btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.vacationcantattend)));
									tvButtonText.setVisibility(View.VISIBLE);
									tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youdontneedtocheckattendance)));
									btnOutsideWork.setEnabled(false);
								}else if(alistDayType.get(0).equalsIgnoreCase("Prework")|| IsPunchInAllow){
									if(DataAccessManager.getDeviceId(getActivity()).equals(strDeviceId))
								{
										hideAll();
										
										relPopup.setVisibility(View.VISIBLE);
										btnCheckAttendance.setVisibility(View.VISIBLE);
										String sssid="";
										if(connectionInfo!=null){
											sssid=connectionInfo.getSSID();
										}
										// getSSID can return null, so an empty string is used to
										// keep the "Connected wifi : " message readable.
										if(sssid==null)sssid="";
										tvButtonText.setText(MainActivityEmployee.getLocalisationText("Connected wifi : ")+sssid);
										tvButtonText.setVisibility(View.VISIBLE);
									}else{
										hideAll();
										relPopup.setVisibility(View.VISIBLE);
										btnOutsideWork.setVisibility(View.VISIBLE);
										btnOutsideWork.setEnabled(true);
										tvButtonText.setVisibility(View.VISIBLE);
										btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.sendarequestforchengeddevice)));
										tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.yourdevicetocheckattendanceischanged)));
									}
								}else{
									relPopup.setVisibility(View.GONE);
									hideAll();
								}
							}
						}
							
							// A new adapter is made for each reply with rows. It holds no items of
							// its own; getCount and getView read the static lists.
							adapter = new CustomAdapter(getActivity(),R.layout.listitemtimecardtoday);
							list.setAdapter(adapter);
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if(method.equalsIgnoreCase("GetWifiUser")){
				try {
					// The four wifi lists are replaced on each GetWifiUser reply and hold one
					// entry per wifi, again handling both the single-object and array forms.
					alistMacAddress = new ArrayList<String>();
					alistName = new ArrayList<String>();
					alistTotalEmployees = new ArrayList<String>();
					alistWifiId = new ArrayList<String>();
					JSONObject jsonObject = new JSONObject();
					JSONArray jsonArray;
					jsonObject = object
							.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetWifiUserResponse").getJSONObject("GetWifiUserResult");
					
					if (jsonObject.get("GetWifiUser") instanceof JSONObject) {
						alistMacAddress.add(jsonObject
								.getJSONObject("GetWifiUser")
								.getString("MacAddress"));
						alistName.add(jsonObject
								.getJSONObject("GetWifiUser")
								.getString("WifiName"));
						alistTotalEmployees.add(jsonObject
								.getJSONObject("GetWifiUser")
								.getString("TotalEmployee"));
						alistWifiId.add(jsonObject
								.getJSONObject("GetWifiUser")
								.getString("WifiId"));
					} else {
						jsonArray = new JSONArray();
						jsonArray = jsonObject
								.getJSONArray("GetWifiUser");
						for (int i = 0; i < jsonArray.length(); i++) {

							alistMacAddress.add(jsonArray
									.getJSONObject(i).getString(
											"MacAddress"));
							alistName.add(jsonArray
									.getJSONObject(i).getString(
											"WifiName"));
							alistTotalEmployees.add(jsonArray
									.getJSONObject(i).getString(
											"TotalEmployee"));
							alistWifiId.add(jsonArray
									.getJSONObject(i).getString(
											"WifiId"));

						}
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(method.equalsIgnoreCase("TakeAttendance")){
				try {
					// The raw reply is logged before parsing, so a reply that fails to parse still
					// leaves a record.
					log.appendLog("Response  FOR ATTENDANCE------------------------\n" + object.toString()+"\n");

					String attendenceResponse=object
							.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("TakeAttendanceResponse").getString("TakeAttendanceResult");
					// "true", in any case, stores the check-attendance flag as "true", closes the
					// popup and reloads the list to show the new entry. Any other result stores
					// "false" and shows the result text as a message.
					if(attendenceResponse.equalsIgnoreCase("true")){
						
						DataAccessManager.saveCheckAttendanceFlag(getActivity(), "true");
						hideAll();
						tvButtonText.setVisibility(View.GONE);
						relPopup.setVisibility(View.GONE);
						callWSforGetTimeCardToday();
					}else{
						
						DataAccessManager.saveCheckAttendanceFlag(getActivity(), "false");
						// The text is localized here and then again inside AlertDialogToShow.
						AlertDialogToShow(MainActivityEmployee.getLocalisationText(attendenceResponse));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(method.equalsIgnoreCase("UpdateMacAddress")){
				try {
					// On "true" the buttons are set again from alistDayType.get(0), the row at the
					// top of the list, and IsPunchInAllow from the last time card reply.
					String message = object
							.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("UpdateMacAddressResponse").getString("UpdateMacAddressResult");
					// Any result other than "true" leaves the current buttons as they are.
					if(message.equals("true")){
								hideAll();
								if(alistDayType.get(0).equalsIgnoreCase("(Outside Work)")){
								hideAll();
								btnOutsideWork.setVisibility(View.VISIBLE);
								tvButtonText.setVisibility(View.VISIBLE);
								btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.outsideworkcantattend)));
								tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youdontneedtocheckattendance)));
								btnOutsideWork.setEnabled(false);
								}
								else if(alistDayType.get(0).equalsIgnoreCase("Holiday") ){
									hideAll();
								btnOutsideWork.setVisibility(View.VISIBLE);
								btnOutsideWork.setEnabled(false);
								tvButtonText.setVisibility(View.VISIBLE);
								btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.holidaycantattend)));
								}
								else if(alistDayType.get(0).equalsIgnoreCase("(Paid/Morning)") || alistDayType.get(0).equalsIgnoreCase("(Unpaid/Morning)") || alistDayType.get(0).equalsIgnoreCase("(Paid/Afternoon)") || alistDayType.get(0).equalsIgnoreCase("(Unpaid/Afternoon)")
										|| alistDayType.get(0).equalsIgnoreCase("(Paid/All Day)") || alistDayType.get(0).equalsIgnoreCase("(unPaid/All Day)")){
									hideAll();
			
								btnOutsideWork.setVisibility(View.VISIBLE);
								tvButtonText.setVisibility(View.VISIBLE);
								btnOutsideWork.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.vacationcantattend)));
								tvButtonText.setText(MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youdontneedtocheckattendance)));
								btnOutsideWork.setEnabled(false);
								}else if(alistDayType.get(0).equalsIgnoreCase("Prework") || IsPunchInAllow){
									hideAll();
								btnCheckAttendance.setVisibility(View.VISIBLE);
								tvButtonText.setVisibility(View.VISIBLE);
								// getSSID on the connectionInfo kept from the latest
								// getCurrentBssid call; a null SSID becomes "".
								String sssid=connectionInfo.getSSID();if(sssid==null)sssid="";
								tvButtonText.setText(MainActivityEmployee.getLocalisationText("Connected wifi : ")+sssid);
								
								}else if(alistDayType.get(0).equalsIgnoreCase("Absence")){
									// An absence is the only case here that hides the popup
									// itself.
									relPopup.setVisibility(View.GONE);
									hideAll();
								}
							}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			// Runs after every method's reply, so a past day's card never shows the popup,
			// whatever the reply set.
			if(!isToday){
				relPopup.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A plain OK dialog; it localizes the message itself, so callers may pass either a raw or a
	 * localized key.
	 */
	void AlertDialogToShow(String message){
		
		message=MainActivityEmployee.getLocalisationText(message);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
		}
		
	/**
	 * This is static, yet it uses the static context, handler and date label, so initComponents
	 * must have run first. It replaces all nine lists before the call so the response appends to
	 * empty lists, and tells the adapter. It also resets flag so the popup is set up again.
	 */
	public static void callWSforGetTimeCardToday() {
		alistEmployeeId = new ArrayList<String>();
		alistEmployeeName = new ArrayList<String>();
		alistJobTitle = new ArrayList<String>();
		alistEntryTime = new ArrayList<String>();
		alistProfilePhoto = new ArrayList<String>();
		alistTimeStatus = new ArrayList<String>();
		alistLeaveStatus = new ArrayList<String>();
		alistId = new ArrayList<String>();
		alistDayType = new ArrayList<String>();
		// Notifies the current adapter first, so the list shows no rows from the old lists while
		// the new request is pending.
		if(adapter!=null)adapter.notifyDataSetChanged();
		flag=false;
		request = new SoapObject("", "tem:GetTodayTimeCard");
		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(context));
		request.addProperty("tem:EmployeeId",DataAccessManager.getEmployeeId(context));
		// The date comes from the label's text, so the label must be updated before this call for
		// the new day to be requested.
		request.addProperty("tem:date",timecardtodaydatesearchlist_txt_date.getText().toString().trim());
		handler.callWebservice(request, "GetTodayTimeCard");
	}

	/**
	 * Row adapter for the time card list; each row's data comes from the fragment's static
	 * parallel lists, not from ArrayAdapter items.
	 */
	class CustomAdapter extends ArrayAdapter<String> {
		Context context;
		int resource;
		DisplayImageOptions options;
		/**
		 * Only the layout id is passed to super, so the adapter's own item list stays empty and
		 * getCount below gives the row count instead.
		 */
		public CustomAdapter(Context context, int resource) {
			super(context, resource);
			this.context = context;
			this.resource = resource;
			
			
			// Image options: no placeholder for an empty URI or a failed load, caching in memory
			// and on disk, power-of-two downsampling and ARGB_8888 bitmaps.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(null)
			.showImageOnFail(null)
			.resetViewBeforeLoading(false)
			
			
			.cacheInMemory(true)
			.cacheOnDisc(true)
			
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			
			.handler(new Handler())
			
			.build();
			
			// Stores the ImageLoader singleton in the fragment's field, which getView uses for
			// each row.
			imageLoader=ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			// The row count follows alistEmployeeId; the other eight lists are filled in step with
			// it, so each index exists in all nine.
			return alistEmployeeId.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// View-holder pattern: a new row inflates and finds its views once, and a recycled row
			// gets them back from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitemtimecardtoday, parent, false);
				holder = new Holder();
				holder.linSpace=(LinearLayout)convertView.findViewById(R.id.listitemtimecardtoday_lin_space);
				holder.ivProfileImage = (CircleImageView) convertView
						.findViewById(R.id.listitemtimecardtoday_iv_image);
				holder.ivLate=(ImageView)convertView.findViewById(R.id.listitemtimecardtoday_iv_late);
				holder.relRowLeft=(RelativeLayout)convertView.findViewById(R.id.timecardtodaysearchlistitem_rel_mainleft);
				holder.relRowRight=(RelativeLayout)convertView.findViewById(R.id.timecardtodaysearchlistitem_rel_mainright);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.listitemtimecardtoday_tv_name);
				holder.tvDesignation = (TextView) convertView
						.findViewById(R.id.listitemtimecardtoday_tv_designation);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.listitemtimecardtoday_tv_status);
				holder.tvType = (TextView) convertView
						.findViewById(R.id.listitemtimecardtoday_tv_type);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The spacer shows only above the first row, which in array replies is the signed-in
			// employee's row.
			if(position==0){
				holder.linSpace.setVisibility(View.VISIBLE);
			}else{
				holder.linSpace.setVisibility(View.GONE);
			}
			// Every view that a branch below may change is set again on each bind, because
			// recycled rows keep values from their last position.
			holder.tvName.setText(alistEmployeeName.get(position));
			holder.tvDesignation.setText(alistJobTitle.get(position));
			// Reset first because a recycled row may still show the late icon; only the
			// present-row branch below turns it on.
			holder.ivLate.setVisibility(View.GONE);
			// The ProfilePhoto value is a path appended to a fixed host prefix.
			imageLoader.displayImage("http://media.example"+alistProfilePhoto.get(position), holder.ivProfileImage, options);
			// LeaveStatus "true" marks a row that is not an attendance entry: the status shows the
			// localized day type, and the bars are coloured by that type.
			if (alistLeaveStatus.get(position).toString().equals("true")) {
				holder.tvStatus.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
				if(alistDayType.get(position).equals("(NonWorkingDay)")  || alistDayType.get(position).equals("Holiday")  || alistDayType.get(position).equalsIgnoreCase("(Holiday)") || alistDayType.get(position).equalsIgnoreCase("NonWorkingDay")){
				
					setColourAndText(
							R.color.colour_909090,
							R.color.colour_909090, "Holiday","",holder); 
				}if(alistDayType.get(position).equals("(Check Free Day)")){
					// This check starts a second chain, separate from the holiday check above. A
					// holiday row also runs it, but matches none of its branches, so its holiday
					// colours remain.
					setColourAndText(
							R.color.colour_909090,
							R.color.colour_909090, "Check Free Day","",holder); 
				}
				else if(alistDayType.get(position).equalsIgnoreCase("Absence") || alistDayType.get(position).equalsIgnoreCase("(Absence)")){
					// Absence and Prework, with or without brackets, use the same post colour on
					// both bars.
					setColourAndText(
							R.color.posttimecardtoday,
							R.color.posttimecardtoday, "Absence","",holder);
				}else if(alistDayType.get(position).equalsIgnoreCase("Prework") || alistDayType.get(position).equalsIgnoreCase("(Prework)")){
					setColourAndText(
							R.color.posttimecardtoday,
							R.color.posttimecardtoday, "Prework","",holder);
				}else if(!alistDayType.get(position).equals("(Outside Work)") && !alistDayType.get(position).equalsIgnoreCase("Outside Work")){
				// Leave types: paid ones get the lighter grey and unpaid ones the darker grey.
				// Partial and half-day types put a yellow bar on the right; all-day types colour
				// both bars the same.
				if(alistDayType.get(position).equalsIgnoreCase("(Paid/Partial)")){
					setColourAndText(
							R.color.colour_959494,
							R.color.colour_EBCF66, "Vacation","(Paid/Partial)",holder);
				}else if(alistDayType.get(position).equalsIgnoreCase("(Unpaid/Partial)")){
					setColourAndText(
							R.color.colour_353535,
							R.color.colour_EBCF66, "Vacation","(Unpaid/Partial)",holder);
				}else if(alistDayType.get(position).equalsIgnoreCase("(Paid/0.5 day)")){
					setColourAndText(
							R.color.colour_959494,
							R.color.colour_EBCF66, "Vacation","(Paid/0.5 day)",holder);
				}else if(alistDayType.get(position).equalsIgnoreCase("(Unpaid/0.5 day)")){
					setColourAndText(
							R.color.colour_353535,
							R.color.colour_EBCF66, "Vacation","(Unpaid/0.5 day)",holder);
				}else if(holder.tvStatus.getText().toString().equalsIgnoreCase("(Paid/All Day)")){
					setColourAndText(
							R.color.colour_959494,
							R.color.colour_959494, "Vacation","(Paid/All Day)",holder);
				}else if(holder.tvStatus.getText().toString().equalsIgnoreCase("(Unpaid/All Day)")){
					setColourAndText(
							R.color.colour_353535,
							R.color.colour_353535, "Vacation","(Unpaid/All Day)",holder);
				}else if(holder.tvStatus.getText().toString().equalsIgnoreCase("(Paid/Special)")){
					setColourAndText(
							R.color.specialvacation,
							R.color.specialvacation, "Vacation","(Paid/Special)",holder);
				}
				}else{
					setColourAndText(
							R.color.pretimecardtoday,
							R.color.pretimecardtoday, "Outside Work","",holder);
				}
				
			} else if (alistLeaveStatus.get(position).toString().equals("false")) {
					// LeaveStatus "false" marks an attendance entry: the status shows the local
					// entry time, and TimeStatus, which must parse as an int, marks the entry late
					// when it is above 0.
					holder.tvStatus.setText(MainActivityEmployee.getLocalisationText(alistEntryTime
							.get(position)));
					if (alistDayType.get(position).equals("(Paid/Partial)")) {
						holder.relRowLeft.setBackgroundResource(R.color.colour_959494);
						// For partial leave the left bar shows paid or unpaid, and the right bar
						// shows late (post colour plus icon) or on time (pre colour).
						if(Integer.parseInt(alistTimeStatus.get(position))>0){
							holder.relRowRight.setBackgroundResource(R.color.posttimecardtoday);
							holder.ivLate.setVisibility(View.VISIBLE);
						}else{
							holder.relRowRight.setBackgroundResource(R.color.pretimecardtoday);
							holder.ivLate.setVisibility(View.GONE);
						}
						holder.tvType.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
					} else if (alistDayType.get(position).equals("(Unpaid/Partial)")) {
						holder.relRowLeft.setBackgroundResource(R.color.colour_353535);
						if(Integer.parseInt(alistTimeStatus.get(position))>0){
							holder.relRowRight.setBackgroundResource(R.color.posttimecardtoday);
							holder.ivLate.setVisibility(View.VISIBLE);
						}else{
							holder.relRowRight.setBackgroundResource(R.color.pretimecardtoday);
							holder.ivLate.setVisibility(View.GONE);
						}
						holder.tvType.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
					} else if (alistDayType.get(position).equals("(Paid/0.5 day)")) {
						// Half-day leave swaps the sides compared with partial leave: the right
						// bar shows paid or unpaid, and the left bar shows lateness.
						holder.relRowRight.setBackgroundResource(R.color.colour_959494);
						if(Integer.parseInt(alistTimeStatus.get(position))>0){
							
							holder.relRowLeft.setBackgroundResource(R.color.posttimecardtoday);
							holder.ivLate.setVisibility(View.VISIBLE);
						}else{
							holder.relRowLeft.setBackgroundResource(R.color.pretimecardtoday);
							holder.ivLate.setVisibility(View.GONE);
						}
						holder.tvType.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
					} else if (alistDayType.get(position).equals("(Unpaid/0.5 day)")) {
						holder.relRowRight.setBackgroundResource(R.color.colour_353535);
						if(Integer.parseInt(alistTimeStatus.get(position))>0){
							holder.relRowLeft.setBackgroundResource(R.color.posttimecardtoday);
							holder.ivLate.setVisibility(View.VISIBLE);
						}else{
							holder.relRowLeft.setBackgroundResource(R.color.pretimecardtoday);
							holder.ivLate.setVisibility(View.GONE);
						}
						holder.tvType.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
					} else {
						// Any other day type clears the type label and colours both bars by
						// lateness alone. For example, TimeStatus "5" gives the post colour and
						// the late icon, while "0" or a negative number gives the pre colour.
						holder.tvType.setText("");
						if(Integer.parseInt(alistTimeStatus.get(position))>0){
							holder.relRowLeft.setBackgroundResource(R.color.posttimecardtoday);
							holder.relRowRight.setBackgroundResource(R.color.posttimecardtoday);
							holder.ivLate.setVisibility(View.VISIBLE);
						}else{
							holder.ivLate.setVisibility(View.GONE);
							holder.relRowLeft.setBackgroundResource(R.color.pretimecardtoday);
							holder.relRowRight.setBackgroundResource(R.color.pretimecardtoday);
						}
						
						
					}
				
			}
			return convertView;
		}

		/**
		 * Sets both bar colours and writes the status and type through localization; an empty type
		 * string clears the type label.
		 */
		private void setColourAndText(int colorleft, int colorright,
				String status, String type, Holder holder) {
			holder.relRowLeft.setBackgroundResource(colorleft);
			holder.relRowRight.setBackgroundResource(colorright);
			holder.tvStatus.setText(MainActivityEmployee.getLocalisationText(status));
			holder.tvType.setText(MainActivityEmployee.getLocalisationText(type));
		}
	}

	/**
	 * Row views found once per inflated row and kept in the row's tag by getView.
	 */
	public class Holder {
		ImageView ivLate;
		CircleImageView ivProfileImage;
		LinearLayout linSpace;
		RelativeLayout relRowLeft,relRowRight;
		TextView tvName, tvDesignation, tvStatus, tvType;
	}
	
}
