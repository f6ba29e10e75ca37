/*
 * Collects a company's registration details (name, CEO, two address lines, type of business) and
 * submits them with the SetCompanyInfo SOAP call, then moves on to RegisterWifi once the server
 * returns a non-zero company id. Every web call goes through one SOAPHandler, whose replies come
 * back to jsonResponse tagged with the method name; that name picks the parsing branch. When
 * registration is still incomplete, the stored company is fetched first to pre-fill the form. The
 * business field asks the server for suggestions as soon as its first character is typed.
 */
package com.cyvivex.HelloOffice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CompanyInformation extends SmartSuperActivity implements View.OnClickListener, SOAPHandler.WebserviceResponse, View.OnFocusChangeListener{

	Button btnNext;
	EditText edtCompanyName;
	EditText edtCeo;
	EditText edtAddressLine1;
	EditText edtAddressLine2;
	AutoCompleteTextView actvBusiness;
	ArrayAdapter<String> adapter;
	ArrayList<String> alistTypeOfBusiness;
	SOAPHandler handler;
	/**
	 * These static form values outlive each instance of this activity; onClick overwrites the six
	 * text values on each press of Next.
	 */
	static String strAddressLine1 = "";
	static String strAddressLine2 = "";
	static String strCompanyName;
	static String strCeo;
	static String strOption;
	static String strBusiness;
	/**
	 * Sent as recommendedCompany in SetCompanyInfo; nothing in this class changes it from "0".
	 */
	static String strCompanyId = "0";
	ConnectivityManager connManager;
	NetworkInfo mWifi;
	FrameLayout parentLayout;
	/**
	 * Company id read before re-registration and sent back as oldCompanyId; it stays "0" when
	 * registration was already complete.
	 */
	String strOldCompanyId = "0";
	SoapObject request = null;
	/**
	 * Sent as IsRecommended; it becomes false once an existing company's details have been loaded
	 * into the form.
	 */
	boolean flag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companyinfo);
		initComponents();
		prepareView();
		setActionListener();
	} 
	
	@Override
	public void onBackPressed() {
	}
	 	

	private void initComponents() {
		handler = new SOAPHandler(this);
		handler.setCallBack(this);		
		parentLayout = (FrameLayout) findViewById(R.id.companyinfo_frame);

		btnNext = (Button) findViewById(R.id.companyinfo_btn_next);
		edtCompanyName = (EditText) findViewById(R.id.companyinfo_edt_companyname);
		edtCeo = (EditText) findViewById(R.id.companyinfo_edt_ceo);
		edtAddressLine1 = (EditText) findViewById(R.id.companyinfo_edt_addressline1);
		edtAddressLine2 = (EditText) findViewById(R.id.companyinfo_edt_addressline2);
		actvBusiness = (AutoCompleteTextView) findViewById(R.id.companyinfo_actv_typeofbusiness);
		// A threshold of 1 lets the dropdown filter the suggestion list from the first character.
		actvBusiness.setThreshold(1);
		
		// The flag is compared as text, so only the exact string "false" triggers the pre-fill
		// request; its reply is handled in the GetCompanyInformation branch of jsonResponse.
		if (DataAccessManager.getCompanyRegComplete(this).toString().equals("false")) {
			strOldCompanyId = DataAccessManager.getCompanyId(this);
			request = new SoapObject("","tem:GetCompanyInformation");
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(this));
			handler.callWebservice(request, "GetCompanyInformation");
		}
	}

	private void prepareView() {
		String isAdmin;
		// Only a CEO gets "true", and the result is passed on as a string, not a boolean.
		if (DataAccessManager.getIsEmployee(this).equalsIgnoreCase("CEO")) {
			isAdmin = "true";
		} else {
			isAdmin = "false";
		}
		getAllChildren(parentLayout, isAdmin);
	}

	private void setActionListener() {

		btnNext.setOnClickListener(this);
		
		actvBusiness.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A query goes out only when the trimmed text is exactly one character. For
				// example, typing "r" fetches matches for "r", and "re" and "ret" are then
				// narrowed by the adapter's own filtering. Deleting back to one character queries
				// again.
				if (actvBusiness.getText().toString().trim().length() == 1) {
					request = new SoapObject("","tem:GetTypeOfBussiness");
					request.addProperty("tem:contain",actvBusiness.getText().toString());
					handler.callWebservice(request, "GetTypeOfBussiness");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		edtAddressLine1.setOnFocusChangeListener(this);
		edtAddressLine2.setOnFocusChangeListener(this);
		edtCeo.setOnFocusChangeListener(this);
		edtCompanyName.setOnFocusChangeListener(this);
	}
	
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		// Fields are checked in the order name, CEO, address, business, and only the first missing
		// one is reported; an address needs just one of its two lines.
		if (v == btnNext) {
				strCompanyName = edtCompanyName.getText().toString().trim();
				strCeo = edtCeo.getText().toString().trim();
				strOption = edtCeo.getText().toString().trim();
				strAddressLine1 = edtAddressLine1.getText().toString().trim();
				strAddressLine2 = edtAddressLine2.getText().toString().trim();
				strBusiness = actvBusiness.getText().toString().trim();
				if (strCompanyName.equals("")) {
					showAlert(getString(R.string.entercompanyname));
				} else if (strCeo.equals("")) {
					showAlert(getString(R.string.enterceoname));
				} else if (strAddressLine1.equals("") && strAddressLine2.equals("")) {
					showAlert(getString(R.string.enteraddress));
				} else if (strBusiness.equals("")) {
					showAlert(getString(R.string.enterbusiness));
				} else {
					request = new SoapObject("", "tem:SetCompanyInfo");
					request.addProperty("tem:email", DataAccessManager.getEmployeeEmail(this));
					request.addProperty("tem:companyName", strCompanyName);
					request.addProperty("tem:CEO", edtCeo.getText().toString());
					request.addProperty("tem:recommendedCompany", strCompanyId);
					// Both lines are joined with ';', so "12 Main St" and "Suite 4" become "12
					// Main St;Suite 4", and an empty first line gives ";Suite 4".
					request.addProperty("tem:address", strAddressLine1 + ";"
							+ strAddressLine2);
					request.addProperty("tem:typeOfBussiness", strBusiness);
					request.addProperty("tem:employeeId",DataAccessManager.getEmployeeId(this));
					request.addProperty("tem:oldCompanyId", strOldCompanyId);
					// Culture code such as "en-US", built from the device's default locale.
					request.addProperty("tem:cultureCode", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
					request.addProperty("tem:IsRecommended", flag);
					handler.callWebservice(request, "SetCompanyInfo");

				}
			}
	}

	@Override
	public void jsonResponse(JSONObject jsonObject, String strMethod) {
		
		if (jsonObject != null) {
			if (strMethod.equals("SetCompanyInfo")) {
				try {
					// A result of "0" shows a toast and keeps the user on this screen; any other
					// value is stored as the company id.
					if (jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("SetCompanyInfoResponse").getString("SetCompanyInfoResult").equals("0")) {
						Toast.makeText(CompanyInformation.this,
								getString(R.string.companydoesnotexist),
								Toast.LENGTH_SHORT).show();
					} else {
						DataAccessManager.saveCompanyId(CompanyInformation.this,
								jsonObject.getJSONObject("soap:Envelope")
										.getJSONObject("soap:Body")
										.getJSONObject("SetCompanyInfoResponse")
										.getString("SetCompanyInfoResult"));
						connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						Intent intentRegisterWifi = new Intent(CompanyInformation.this, RegisterWifi.class);
						startActivity(intentRegisterWifi);
						// finish removes this screen so that RegisterWifi does not return to it.
						finish();
	
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (strMethod.equals("GetCompanyInformation")) {
				try {
					JSONObject jsonobj = new JSONObject();
					jsonobj = jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetCompanyInformationResponse").getJSONObject("GetCompanyInformationResult");
					flag=false;
					edtCompanyName.setText(jsonobj.getString("CompanyName"));
					edtCeo.setText(jsonobj.getString("CEO"));
					actvBusiness.setText(jsonobj.getString("TypeOfBussiness"));
					String[] strAddress = jsonobj.getString("Address").split(";");
					if (strAddress.length == 2) {
						edtAddressLine1.setText(strAddress[0]);
						edtAddressLine2.setText(strAddress[1]);
					} else {
						edtAddressLine1.setText(strAddress[0]);
					}

					jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetCompanyInformationResponse").has("RecomandedCompanyName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (strMethod.equals("GetTypeOfBussiness")) {

				alistTypeOfBusiness = new ArrayList<String>();
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj = jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetTypeOfBussinessResponse");
					// An empty result string means no matches, and the current adapter is then
					// kept.
					if (!jsonobj.get("GetTypeOfBussinessResult").equals("")) {
						// One match arrives as a plain string and several as an array, so both
						// shapes are gathered into one list.
						if (jsonobj.getJSONObject("GetTypeOfBussinessResult").get("string") instanceof String) {
							alistTypeOfBusiness.add(jsonobj.getJSONObject("GetTypeOfBussinessResult").getString("string"));
						} else if (jsonobj.getJSONObject("GetTypeOfBussinessResult").get("string") instanceof JSONArray) {
							JSONArray arrayJson = new JSONArray();
							arrayJson = jsonobj.getJSONObject("GetTypeOfBussinessResult").getJSONArray("string");
							for (int i = 0; i < arrayJson.length(); i++) {
								alistTypeOfBusiness.add(arrayJson.getString(i));
							}
						}
						// Each reply replaces the adapter with a new list and opens the dropdown
						// straight away.
						adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,alistTypeOfBusiness);
						actvBusiness.setAdapter(adapter);
						actvBusiness.showDropDown();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Hides the soft keyboard whenever a watched field loses focus.
			hideKeyboard(v);

		}

	}
}
