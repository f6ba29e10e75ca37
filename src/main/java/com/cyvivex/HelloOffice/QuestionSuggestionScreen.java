/*
 * Form for sending a question or a suggestion to the company through the AddQuestion SOAP call.
 * onStart finds the views, shows the login email and device details, and wires the send and back
 * controls. onClick checks the text and the radio choice before sending. jsonResponse shows an
 * alert when the result is "0" and otherwise pops back to the previous screen. The back arrow's
 * touch area is widened with a TouchDelegate.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class QuestionSuggestionScreen extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	View view;
	private ImageView backbutton;
	TextView tvSend, tvHeader, tvDeviceDetail, tvType, tvUserId, tvContents;
	/**
	 * strType stays "" until a radio button is checked at send time, and the validation tests for
	 * that empty value. Because it is a field, it keeps its value from an earlier tap.
	 */
	String strQuestion, strType = "";
	EditText edtContents;
	RadioButton rbtnSuggestion, rbtnQuestion;
	LinearLayout parentLayout;
	SoapObject request = null;
	SOAPHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.questionsuggestionscreen, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		tvDeviceDetail = (TextView) view
				.findViewById(R.id.questionsuggestionscreen_tv_devicedetail);
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		tvUserId = (TextView) view
				.findViewById(R.id.questionsuggestionscreen_tv_userid);
		tvHeader = (TextView) view
				.findViewById(R.id.questionsuggestionscreen_tv_header);
		tvType = (TextView) view
				.findViewById(R.id.questionsuggestionscreen_tv_type);
		tvContents = (TextView) view
				.findViewById(R.id.questionsuggestionscreen_tv_contents);
		tvSend = (TextView) view
				.findViewById(R.id.questionsuggestionscreen_tv_done);
		rbtnQuestion = (RadioButton) view
				.findViewById(R.id.questionsuggestionscreen_rbtn_question);
		rbtnSuggestion = (RadioButton) view
				.findViewById(R.id.questionsuggestionscreen_rbtn_suggestion);

		edtContents = (EditText) view
				.findViewById(R.id.questionsuggestionscreen_edt_contents);
		backbutton = (ImageView) view.findViewById(R.id.backbutton);
	}

	private void prepareView() {

		tvUserId.setText(DataAccessManager.getAdminLoginEmail(getActivity()));
		tvUserId.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Built from the app_version string resource, the numeric API level (SDK_INT) and the
		// device model.
		tvDeviceDetail.setText("App version:"
				+ getResources().getString(R.string.app_version)
				+ "\nAndroid version: " + android.os.Build.VERSION.SDK_INT
				+ "\nDevice: " + android.os.Build.MODEL);

	}

	private void setActionListener() {
		tvSend.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		final View expandTouchView = (View)backbutton.getParent();
		// Posted so it runs after layout, when getHitRect returns the button's real bounds within
		// its parent.
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				Rect r = new Rect();
				backbutton.getHitRect(r);
				// Grows the hit area by 80 pixels on each side. For example, a 48x48 button at
				// (10,10) gets a 208x208 area starting at (-70,-70). A parent holds one
				// TouchDelegate, so this replaces any earlier one.
				r.top-=80;r.left-=80;r.bottom+=80;r.right+=80;
				expandTouchView.setTouchDelegate(new TouchDelegate(r,backbutton));
			}
		});
		//Hide keyboard when cursor goes away from edit text box
		edtContents.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only when focus is lost; gaining focus leaves the keyboard alone.
				if (!hasFocus)
					hideKeyboard(v);

			}
		});

		getAllChildren(parentLayout);
	}

	private void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token; flag 0 adds no extra conditions on hiding.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	@Override
	public void onClick(View v) {
		if (v == tvSend) {
		// The text is trimmed, so input made only of whitespace counts as empty.
		strQuestion = edtContents.getText().toString().trim();

			// Question sends "1" and suggestion sends "0" as the isQuestion property.
			if (rbtnQuestion.isChecked()) {
				strType = "1";
			} else if (rbtnSuggestion.isChecked()) {
				strType = "0";
			}
			// Empty text is checked before the type, so at most one alert appears per tap.
			if (strQuestion.equals("")) {
				showAlert("Please enter question");
			} else if (strType.equals("")) {
				showAlert("Please select Question/Suggestion");

			} else {
				request = new SoapObject("", "tem:AddQuestion");
				request.addProperty("tem:questionDetail", strQuestion);
				// Language and country are joined with a hyphen, so "en" and "US" give "en-US".
				request.addProperty("tem:languageId",
						DataAccessManager.getLocalisationLanguage(getActivity())
								+ "-"
								+ DataAccessManager
										.getLocalisationCountry(getActivity()));
				request.addProperty("tem:companyId",
						DataAccessManager.getCompanyId(getActivity()));
				request.addProperty("tem:isQuestion", strType);
				handler.callWebservice(request, "AddQuestion");
			
			}
		} else if (v == backbutton) {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void jsonResponse(JSONObject result, String strFunctionName) {
		if (result == null)
			return;

		if (strFunctionName.equals("AddQuestion")) {
			try {
				JSONObject response = new JSONObject();
				response = result.getJSONObject("soap:Envelope").getJSONObject(
						"soap:Body");
				response = response.getJSONObject("AddQuestionResponse");
				String addquestion = new String();
				addquestion = response.getString("AddQuestionResult").toString();
				// A result of "0" leaves the form open with its text kept; any other value pops
				// this fragment off the back stack.
				if (addquestion.equals("0")) {
					showAlert("Unsuccessful...!!!");
				} else {
					getFragmentManager().popBackStack();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Builds and shows a dialog with one button; OK only dismisses it.
	 */
	public void showAlert(String strMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(strMessage);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
