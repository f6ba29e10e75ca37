/*
 * Start screen that resets stored counters, registers the device for GCM when no registration id
 * exists, and records the device locale. It then requests translated labels from a SOAP service.
 * The reply replaces the local localisation table row by row. Tapping CEO or Employee stores that
 * role and opens JoinActivity.
 */
package com.cyvivex.HelloOffice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class IntroductionActivity extends SmartSuperActivity implements View.OnClickListener, SOAPHandler.WebserviceResponse {

	ScrollView parentLayout;
	TextView tvIntro;
	Button btnCeo, btnEmployee;
	SOAPHandler handler;
	SoapObject request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These stored flags and counters are reset to their starting values each time this
		// activity is created.
		DataAccessManager.saveIsWebserviceCall(this, "true");
		DataAccessManager.savePendingRequestCount(this, "0");
		DataAccessManager.saveVacationCount(this, "0");
		DataAccessManager.saveServiceRecordCount(this, "0");
		DataAccessManager.saveCount(this, 0);
		setContentView(R.layout.introduction);
		// checkDevice throws on devices without GCM support; the exception is caught, so the
		// screen still loads, and registration happens only while the stored id is empty.
		try {
			GCMRegistrar.checkDevice(this);
			String regId = GCMRegistrar.getRegistrationId(this);
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		parentLayout = (ScrollView) findViewById(R.id.parentlayout);
		tvIntro = (TextView) findViewById(R.id.introduction_tv_hellooffice);
		btnCeo = (Button) findViewById(R.id.introduction_btn_ceo);
		btnEmployee = (Button) findViewById(R.id.introduction_btn_employee);
		handler = new SOAPHandler(this);
		handler.setCallBack(this);
	}

	private void prepareView() {
		setTvFontVGARoundedBTRegular(tvIntro);
		setBtnFontVGARoundedBTRegular(btnCeo);
		setBtnFontVGARoundedBTRegular(btnEmployee);
		// Repeats the onCreate registration check; register is called again only if the id is
		// still empty at this point.
		try {
			GCMRegistrar.checkDevice(this);
			String regId = GCMRegistrar.getRegistrationId(this);
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stored language and country are read back in callLocalisationWebservice and joined
		// by a hyphen, for example "en" and "US" give "en-US".
		DataAccessManager.saveLocalisationCountry(this, Locale.getDefault().getCountry());
		DataAccessManager.saveLocalisationLanguage(this, Locale.getDefault().getLanguage());
		callLocalisationWebservice();
	}

	private void callLocalisationWebservice() {
		request = new SoapObject("", "tem:GetLabelValueDetail");
		request.addProperty("tem:CultureCode", DataAccessManager.getLocalisationLanguage(this)+"-"+DataAccessManager.getLocalisationCountry(this));
		System.out.println("==========> "+DataAccessManager.getLocalisationLanguage(this)+"-"+DataAccessManager.getLocalisationCountry(this));
		handler.callWebservice(request, "GetLabelValueDetail");
	}

	private void setActionListener() {
		btnCeo.setOnClickListener(this);
		btnEmployee.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons open JoinActivity and differ only in the saved role, "CEO" or "EMPLOYEE";
		// IntroduceOtherMainFunction compares this value with CEO.
		if (v == btnCeo) {
			Intent intentCeo = new Intent(this, JoinActivity.class);
			DataAccessManager.saveIsEmployee(this, "CEO");
			startActivity(intentCeo);
		} else if (v == btnEmployee) {
			Intent intentEmployee = new Intent(this, JoinActivity.class);
			DataAccessManager.saveIsEmployee(this, "EMPLOYEE");
			startActivity(intentEmployee);
		}
	}

	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equalsIgnoreCase("GetLabelValueDetail")) {
				Log.e("Response", response.toString());
				try {
					// The table is cleared before the result is checked, so a reply without
					// GetLabelValueDetailResult leaves it empty.
					DataAccessManager.deleteLocalisationTable();
					if (response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetLabelValueDetailResponse").has("GetLabelValueDetailResult")) {
						JSONArray jsonArray = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetLabelValueDetailResponse").getJSONObject("GetLabelValueDetailResult").getJSONArray("GetLabelValueDetail");
						for (int i = 0; i < jsonArray.length(); i++) {
							if(jsonArray.getJSONObject(i).getString("LabelEnglish").contains("You are resigned. If you want to use the")){
								System.out.println("fgdfgfdg");
							}
							// Keeps only the part of CultureCode after its first hyphen, with
							// newlines removed, so "en-US" is stored as "US"; each row also stores
							// the label, its English text and the admin and active flags.
							DataAccessManager.insertLocalization(jsonArray.getJSONObject(i).getString("CultureCode").split("-")[1].replace("\n", ""), jsonArray.getJSONObject(i).getString("Label"), jsonArray.getJSONObject(i).getString("LabelEnglish"), jsonArray.getJSONObject(i).getString("IsAdmin"), jsonArray.getJSONObject(i).getString("isactive"));
						}
					}
					getAllChildren(parentLayout, null);
					System.out.println("========>"+MainActivityEmployee.getLocalisationText("Either you are not connected to wifi or your wifi is not properly connected.Please restart your wifi."));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
