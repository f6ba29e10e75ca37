/*
 * Fragment that edits a single company field chosen by the "Header" argument and pre-filled from
 * the "Value" argument. On Done it writes the trimmed text into the matching static text view of
 * CompanyAccountAdmin, then pops itself off the back stack. Setup runs once per created view:
 * onCreateView clears parentLayout, and onStart uses that null to run initComponents, prepareView
 * and setActionListener in that order. For "Type Of Business" the field asks the server for
 * suggestions through SOAPHandler, whose replies arrive in jsonResponse.
 */
package com.cyvivex.HelloOffice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class EditCompanyInfo extends SmartFragment implements
		SOAPHandler.WebserviceResponse, View.OnFocusChangeListener {

	View view;
	TextView tvDone, tvHeading;
	EditText edtValue2;
	Button btnBack;
	AutoCompleteTextView actvValue;
	SOAPHandler handler;
	Bundle bundle;
	ArrayAdapter<String> adapter;
	ArrayList<String> alistTypeOfBusiness;
	LinearLayout parentLayout;
	SoapObject request = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.editcompanyinfo, container, false);
		// A new view is set up on its first start in onStart.
		parentLayout = null;
		return view;
	}

	@Override
	public void onStart() {
		// This runs on the first start of each view only, so a restart keeps the typed value and
		// attaches no second watcher.
		super.onStart();
		if (parentLayout == null) {
			initComponents();
			// prepareView runs before the watchers are attached, so pre-filling the text does not
			// reveal Done.
			prepareView();
			setActionListener();
		}
	}

	private void initComponents() {
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// Arguments may be absent, and prepareView then skips pre-filling.
		bundle = getArguments();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		btnBack = (Button) view.findViewById(R.id.backbutton);
		tvDone = (TextView) view.findViewById(R.id.editcompnyinfo_tv_done);
		tvHeading = (TextView) view
				.findViewById(R.id.editcompanyinfo_tv_heading);
		actvValue = (AutoCompleteTextView) view
				.findViewById(R.id.editcompanyinfo_actv_value);
		actvValue.setThreshold(1);
		// Focus goes to the main field so the user can type at once.
		actvValue.requestFocus();
		edtValue2 = (EditText) view.findViewById(R.id.editcompanyinfo_edt_value2);
	}

	private void prepareView() {
		if (bundle != null) {
			tvHeading.setText(bundle.getString("Header"));
			// Every header except "Address" uses only the main field; Address also shows the
			// second line.
			if (!bundle.getString("Header").equalsIgnoreCase("Address")) {
				actvValue.setText(bundle.getString("Value"));
			} else {
				edtValue2.setVisibility(View.VISIBLE);
				// Split drops trailing empty parts. ";" gives zero elements, so both fields stay
				// blank. "12 Main St;Suite 4" fills both fields, and "12 Main St" fills only the
				// first.
				String[] strAddress = bundle.getString("Value").split(";");
				if (strAddress.length == 0) {

				} else if (strAddress.length == 2) {
					actvValue.setText(strAddress[0]);
					edtValue2.setText(strAddress[1]);
				} else {
					actvValue.setText(strAddress[0]);
				}
			}
		}
		// Enlarge the touch area of the back button
		final View expandTouchView = (View) btnBack.getParent();
		// Posted so that the hit rectangle is read after layout has measured the button.
		expandTouchView.post(new Runnable() 
		{
		    @SuppressLint("NewApi")
			@Override
		    public void run() 
		    {
		        Rect rect = new Rect();
		        btnBack.getHitRect(rect);
		        // Grows the button's hit area by 80 pixels on each side, in the parent's
		        // coordinates, which is where the delegate is installed.
		        rect.top-=80;
		        rect.left-=80;
		        rect.bottom+=80;
		        rect.right+=80;
		        expandTouchView.setTouchDelegate(new TouchDelegate(rect, btnBack));
		    }
		});	
		getAllChildren(parentLayout);
	}

	private void setActionListener() {

		actvValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit, including a deletion, reveals Done.
				tvDone.setVisibility(View.VISIBLE);
				// The heading holds the Header argument, so suggestions are fetched only when the
				// business type is being edited. One query is sent each time the trimmed text is
				// exactly one character long.
				if (tvHeading.getText().toString()
						.equalsIgnoreCase("Type Of Business")) {
					if (actvValue.getText().toString().trim().length() == 1) {
						request = new SoapObject("", "tem:GetTypeOfBussiness");
						request.addProperty("tem:contain", actvValue.getText()
								.toString());
						handler.callWebservice(request, "GetTypeOfBussiness");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edtValue2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tvDone.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back leaves without writing anything to CompanyAccountAdmin.
				getFragmentManager().popBackStack();
			}
		});

		tvDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the main field must be non-empty; for Address the second line may stay
				// blank.
				if (actvValue.getText().toString().trim()
						.equalsIgnoreCase("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage("You can not leave this value empty");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				} else if (bundle.getString("Header").equalsIgnoreCase(
						"Company Name")) {
					// Each branch writes straight into a static view of CompanyAccountAdmin and
					// then pops back. A Header matching none of the four names saves nothing and
					// leaves the fragment open.
					CompanyAccountAdmin.tvCompanyName.setText(actvValue
							.getText().toString().trim());
					getFragmentManager().popBackStack();
				} else if (bundle.getString("Header").equalsIgnoreCase("CEO")) {
					CompanyAccountAdmin.tvCeo.setText(actvValue.getText()
							.toString().trim());
					getFragmentManager().popBackStack();
				} else if (bundle.getString("Header").equalsIgnoreCase(
						"Address")) {
					// The two address lines go to separate views rather than being joined with
					// ';'.
					CompanyAccountAdmin.tvAddress1.setText(actvValue.getText()
							.toString().trim());
					CompanyAccountAdmin.tvAddress2.setText(edtValue2.getText()
							.toString().trim());
					getFragmentManager().popBackStack();
				} else if (bundle.getString("Header").equalsIgnoreCase(
						"Type Of Business")) {
					CompanyAccountAdmin.tvTypeOfBusiness.setText(actvValue
							.getText().toString().trim());
					getFragmentManager().popBackStack();
				}
			}
		});

		actvValue.setOnFocusChangeListener(this);
		edtValue2.setOnFocusChangeListener(this);
	}

	@Override
	public void jsonResponse(JSONObject jsonObject, String strMethod) {
		if (jsonObject != null) {
			if (strMethod.equals("GetTypeOfBussiness")) {

				alistTypeOfBusiness = new ArrayList<String>();
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj = jsonObject.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetTypeOfBussinessResponse");
					// An empty result means no matches, and the existing adapter is kept. One
					// match arrives as a plain string and several as an array.
					if (!jsonobj.get("GetTypeOfBussinessResult").equals("")) {
						if (jsonobj.getJSONObject("GetTypeOfBussinessResult")
								.get("string") instanceof String) {
							alistTypeOfBusiness.add(jsonobj
									.getJSONObject("GetTypeOfBussinessResult")
									.getString("string"));
						} else if (jsonobj.getJSONObject(
								"GetTypeOfBussinessResult").get("string") instanceof JSONArray) {
							JSONArray arrayJson = new JSONArray();
							arrayJson = jsonobj.getJSONObject(
									"GetTypeOfBussinessResult").getJSONArray(
									"string");
							for (int i = 0; i < arrayJson.length(); i++) {
								alistTypeOfBusiness.add(arrayJson.getString(i));
							}
						}
						// Each reply replaces the adapter and opens the dropdown at once.
						adapter = new ArrayAdapter<String>(getActivity(),
								android.R.layout.simple_dropdown_item_1line,
								alistTypeOfBusiness);
						actvValue.setAdapter(adapter);
						actvValue.showDropDown();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	private void hideKeyboard(View view) {
		// Needs the fragment to be attached, since the system service is reached through
		// getActivity.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hides the soft keyboard when either field loses focus.
		if (!hasFocus) {
			hideKeyboard(v);

		}

	}

}
