/*
 * Shows the BSSID and SSID of the Wi-Fi network the device is connected to, lets the user re-read
 * them, and submits them to the server before moving on to WorkhoursDays. onCreate reads the
 * connection once. Refresh and Next read it again and overwrite both detail fields. Next then
 * builds a SetWifi SOAP call from the text now shown in those fields. The reply comes back through
 * jsonResponse, which advances only on a "true" result.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RegisterWifiChange extends SmartSuperActivity implements View.OnClickListener, SOAPHandler.WebserviceResponse {

	LinearLayout parentLayout;
	Button btnChangeOtherWifi, btnNext, btnRefresh;
	String strMacAddress = "", strWifiName = "";
	TextView tvHeader, tvMacAddress, tvMacAddressDetail, tvStep, tvWifiForAttendance, tvWifiName, tvWifiNameDetail;
	WifiManager wifiManager;
	WifiInfo wifiInfo;
	SoapObject request;
	SOAPHandler handler; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerwifichange);
		
		// initComponents must run first, because prepareView and setActionListener use the views
		// and the handler it assigns.
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		handler = new SOAPHandler(this);
		handler.setCallBack(this);
		
		parentLayout = (LinearLayout)findViewById(R.id.parentlayout);
		btnChangeOtherWifi = (Button) findViewById(R.id.changewifi_btn_changerotherwifi);
		tvMacAddress = (TextView) findViewById(R.id.registerwifichange_tv_macaddress);
		tvWifiName = (TextView) findViewById(R.id.registerwifichange_tv_wifiname);
		btnNext = (Button) findViewById(R.id.registerwifichange_btn_next);
		tvWifiNameDetail = (TextView) findViewById(R.id.registerwifichange_tv_wifinamedetail);
		tvMacAddressDetail = (TextView) findViewById(R.id.registerwifichange_tv_macaddressdetail);
		tvHeader = (TextView)findViewById(R.id.registerwifichange_tv_header);
		tvStep = (TextView)findViewById(R.id.registerwifichange_tv_step);
		tvWifiForAttendance = (TextView)findViewById(R.id.registerwifichange_tv_wififorattendance);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        btnRefresh = (Button) findViewById(R.id.registerwifichange_btn_refresh);
 
        // These are the fallbacks shown when there is no connection info or a field is null: a MAC
        // string of zeros and an empty name.
        String strMAC = "00:00:00:00:00:00";
        String strSSID = "";
        if(wifiInfo != null){
        	if (wifiInfo.getBSSID() != null) {
        		strMAC = wifiInfo.getBSSID();
        	}
        	if (wifiInfo.getSSID() != null) {
        		strSSID = wifiInfo.getSSID();
        	}
        }
        
        tvMacAddressDetail.setText(strMAC);
		tvWifiNameDetail.setText(strSSID);
	}

	private void prepareView() {
		String isAdmin = "";
		// The role is compared ignoring case, so "ceo" also gives "true", and any other value
		// gives "false". The flag is passed to getAllChildren as a string, not a boolean.
		if(DataAccessManager.getIsEmployee(this).equalsIgnoreCase("CEO")){
			isAdmin = "true";
		}else{
			isAdmin = "false";
		}
		getAllChildren(parentLayout , isAdmin);
	}

	private void setActionListener() {
		btnChangeOtherWifi.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnChangeOtherWifi) {
			showAlert(getString(R.string.youneedtoconnectwifiinthewifisetting));
		}if (v == btnNext) {
			String strMAC = "00:00:00:00:00:00";
	        String strSSID = "";
			// The connection is read again on each press, so a network joined after onCreate is
			// the one that gets sent.
			wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo != null){
	        	if (wifiInfo.getBSSID() != null) {
	        		strMAC = wifiInfo.getBSSID();
	        	}
	        	if (wifiInfo.getSSID() != null) {
	        		strSSID = wifiInfo.getSSID();
	        	}
			}

	        tvMacAddressDetail.setText(strMAC);
			tvWifiNameDetail.setText(strSSID);
	        
			// The values are taken back from the TextViews and trimmed, so the request carries
			// exactly what the screen shows, including the zero fallback MAC when there is no
			// BSSID.
			request = new SoapObject("", "tem:SetWifi");
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(this));
			request.addProperty("tem:wifiName", tvWifiNameDetail.getText().toString().trim());
			request.addProperty("tem:macAddress", tvMacAddressDetail.getText().toString().trim());
			
			// The method name given here comes back to jsonResponse and is how the reply is
			// routed.
			handler.callWebservice(request, "SetWifi");
		}if(v == btnRefresh){
			String strMAC = "00:00:00:00:00:00";
	        String strSSID = "";
			wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo != null){
	        	if (wifiInfo.getBSSID() != null) {
	        		strMAC = wifiInfo.getBSSID();
	        	}
	        	if (wifiInfo.getSSID() != null) {
	        		strSSID = wifiInfo.getSSID();
	        	}
			}

	        tvMacAddressDetail.setText(strMAC);
			tvWifiNameDetail.setText(strSSID);
		}
	}

	@Override
	public void onBackPressed() {

	}
	
	@Override
	public void jsonResponse(JSONObject json, String methodName) {
		if(json != null){
			if(methodName.equals("SetWifi")){
				try{
					// This walks Envelope, then Body, then SetWifiResponse. If any level is
					// missing, a JSONException is thrown, only logged, and the user stays here.
					JSONObject objWifiResp = (JSONObject)json.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("SetWifiResponse");
					// Only the exact, case-sensitive string "true" advances. finish() removes this
					// activity, so pressing back from WorkhoursDays does not return here.
					if(objWifiResp.getString("SetWifiResult").equals("true")){
						Intent intentWorkhoursDaysDemo = new Intent(this, WorkhoursDays.class);
						startActivity(intentWorkhoursDaysDemo);
						finish();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	// Onactivity result
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// For request code 999, the two fields are refilled from the last stored wifiInfo
			// without calling getConnectionInfo again.
			if(requestCode == 999){
				String strMAC = "00:00:00:00:00:00";
		        String strSSID = "";
		        if(wifiInfo != null){
		        	if (wifiInfo.getBSSID() != null) {
		        		strMAC = wifiInfo.getBSSID();
		        	}
		        	if (wifiInfo.getSSID() != null) {
		        		strSSID = wifiInfo.getSSID();
		        	}
		    	}
				tvMacAddressDetail.setText(strMAC);
				tvWifiNameDetail.setText(strSSID);
	        }
		}
	
}
