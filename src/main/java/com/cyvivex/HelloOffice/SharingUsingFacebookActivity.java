/*
 * Shows a back button and a share button. Share sends the company id to the SetFacebookUpdate web
 * service through SOAPHandler. The handler then calls jsonResponse with the reply, and the
 * activity closes on success. onActivityResult passes results on to the active Facebook Session,
 * so a login that session started can complete.
 */
package com.cyvivex.HelloOffice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.Const;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Shares the app on Facebook for ShareHelloOffice: with the Facebook session signed in, Share posts
 * and tells the server (SetFacebookUpdate, as SetTwitterUpdate for Twitter).
 */
public class SharingUsingFacebookActivity extends SmartSuperActivity implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	LinearLayout parentLayout;
	Button btnBack, btnShare;
	SOAPHandler handler;
	SoapObject request = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebookintegration);
		// The handler calls back into this activity's jsonResponse, so the callback is set before
		// any request is made.
		handler = new SOAPHandler(this);
		handler.setCallBack(this);
		parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
		btnBack = (Button) findViewById(R.id.backbutton);
		btnShare = (Button) findViewById(R.id.facebook);
		// The second argument is "true" or "false" depending on whether the signed-in user's role
		// is CEO, in any case.
		getAllChildren(parentLayout, String.valueOf(DataAccessManager.getIsEmployee(this).equalsIgnoreCase("CEO")));
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnShare) {
			// The namespace is empty and the method name carries the "tem:" prefix; the same
			// constant also names the call for the handler.
			request = new SoapObject("", "tem:" + Const.URL_SETFACEBOOKUPDATE);
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(this));
			handler.callWebservice(request, Const.URL_SETFACEBOOKUPDATE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void jsonResponse(JSONObject response, String method) {
		// If any nested object is missing, the exception is only logged and result stays empty,
		// which ends in the "Not updated" toast.
		String result = "";
		try {
			result = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
					.getJSONObject("SetFacebookUpdateResponse").getString("SetFacebookUpdateResult");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "true" closes the screen whatever its case, while "already shared" must match exactly,
		// case included.
		if (result.equalsIgnoreCase("true")) {
			finish();
		} else if (result.equals("already shared")) {
			SmartSuperActivity.okDialog(this, "You have already shared this.");
		} else {
			Toast.makeText(this, "Not updated", Toast.LENGTH_SHORT).show();
		}
	}
}
