/*
 * Runs the sign-up screen. It checks the email, password and confirmation fields, stores the email
 * and sends a CheckEmployee SOAP request through SOAPHandler, which returns the parsed reply to
 * jsonResponse. A non-empty result is stored as the employee id, together with the entered
 * credentials, for the role held in DataAccessManager ("CEO" or "EMPLOYEE"), and the user moves on
 * to CompanyInformation or MainActivityEmployee. Tapping the empty email field shows an
 * AuthorisationCode fragment in the content frame, and that fragment hands the email back through
 * setEmailinEditText.
 */
package com.cyvivex.HelloOffice;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class JoinActivity extends SmartSuperActivity implements
View.OnClickListener, AuthorisationCode.SetEmail, SOAPHandler.WebserviceResponse {

	FrameLayout parentLayout;
	Fragment fragment;
	int REQUEST_CODE = 1;
	/**
	 * Public and static, so the value outlives this activity instance; both the Join click and the
	 * fragment callback overwrite it, and the last writer wins.
	 */
	public static String strEmail;
	TextView tvHelloOffice;
	Bundle bundle;
	AuthorisationCode authorisationCode;
	Button btnJoin, btnLogin;
	EditText edtEmail, edtPassword, edtCnfPassword;
	ImageView ivBack;
	TextView tvServiceAgreement, tvPrivacyAgreement, tvPolicy;
	SOAPHandler handler;
	SoapObject request = null;
	/**
	 * deviceRegistrationId stays "" if the GCM lookup throws, and that empty value is still sent
	 * as regId.
	 */
	String deviceRegistrationId = "", strPassword, strCnfPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join);
		// initComponents must run first, because prepareView and setActionListener use the views
		// it looks up.
		initComponents();
		prepareView();
		setActionListener();

	}

	private void initComponents() {
		ivBack = (ImageView) findViewById(R.id.backbutton);
		try {
			// The exception is swallowed so the screen still opens without a registration id.
			deviceRegistrationId = GCMRegistrar.getRegistrationId(this);
		} catch (Exception e) {

			e.printStackTrace();
		}
		bundle = new Bundle();
		handler = new SOAPHandler(this);
		handler.setCallBack(this);
		authorisationCode = new AuthorisationCode();
		authorisationCode.setCallback(this);
		parentLayout = (FrameLayout) findViewById(R.id.content_frame);
		tvHelloOffice = (TextView) findViewById(R.id.join_tv_hellooffice);
		btnJoin = (Button) findViewById(R.id.join_btn_join);
		btnLogin = (Button) findViewById(R.id.join_btn_login);
		edtEmail = (EditText) findViewById(R.id.join_edt_email);
		// The layout must give this field a hint, since getHint() is used here without a null
		// check.
		Log.e("Email", edtEmail.getHint().toString());
		edtPassword = (EditText) findViewById(R.id.join_edt_password);
		edtCnfPassword = (EditText) findViewById(R.id.join_edt_cnfpassword);
		tvServiceAgreement = (TextView) findViewById(R.id.join_tv_serviceagreement);
		tvPrivacyAgreement = (TextView) findViewById(R.id.join_tv_privacyagreement);
		tvPolicy = (TextView) findViewById(R.id.join_tv_policy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the fragment or from screens started
		// here.
		getAllChildren(parentLayout, null);
	}

	private void prepareView() {
		setTvFontVGARoundedBTRegular(tvHelloOffice);

		final View expandTouchView = (View) ivBack.getParent();
		// Posted to the parent so it runs after layout; before layout getHitRect would report an
		// empty rectangle. Example: a hit rect of (10,10)-(58,58) grows to (-70,-70)-(138,138),
		// which is 80 pixels on each side, not dp. A parent holds only one TouchDelegate.
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				Rect r = new Rect();
				ivBack.getHitRect(r);
				r.top -= 80;
				r.left -= 80;
				r.bottom += 80;
				r.right += 80;
				expandTouchView
				.setTouchDelegate(new TouchDelegate(r, ivBack));

			}
		});

	}

	private void setActionListener() {
		btnJoin.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvServiceAgreement.setOnClickListener(this);
		tvPrivacyAgreement.setOnClickListener(this);
		edtEmail.setOnClickListener(this);
		ivBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Checks run in order and only the first failure is shown. The length rule applies after
		// trimming and allows 6 to 10 characters inclusive, so "abc12" (5) is rejected and
		// "abcdef" is accepted.
		if (v == btnJoin) {

			strPassword = edtPassword.getText().toString().trim();
			strCnfPassword = edtCnfPassword.getText().toString().trim();
			strEmail = edtEmail.getText().toString().trim();
			if (edtEmail.getText().toString().trim().equals("")) {
				showAlert(getString(R.string.entervalidemail));
			} else if (strPassword.equals("")) {
				showAlert(getString(R.string.entervalidpassword));
			} else if (strCnfPassword.equals("")) {
				showAlert(getString(R.string.entervalidcnfpassword));
			} else if (!strPassword.equals(strCnfPassword)) {
				showAlert(getString(R.string.passwordsnotmatch));
			} else if (strPassword.length() < 6 || strPassword.length() > 10) {
				showAlert(getString(R.string.entervalidpassword));
			} else {
				if (DataAccessManager.getIsEmployee(this) == "CEO") {
					DataAccessManager.saveEmployeeEmail(this, strEmail);
				} else {
					DataAccessManager.saveEmployeeEmail(this, strEmail);
				}

				// The request uses an empty namespace with "tem:"-prefixed names. The method label
				// "CheckEmployee" is what jsonResponse routes on.
				request = new SoapObject("", "tem:CheckEmployee");
				request.addProperty("tem:email", strEmail);
				request.addProperty("tem:password", strPassword);
				request.addProperty("tem:regId", deviceRegistrationId);
				request.addProperty("tem:deviceName", "android");
				handler.callWebservice(request, "CheckEmployee");

			}

		} else if (v == btnLogin) {
			Intent intentLogin = new Intent(JoinActivity.this,
					LoginActivity.class);
			startActivity(intentLogin);

		}

		else if (v == tvPrivacyAgreement) {
			Intent intentLogin = new Intent(JoinActivity.this,
					PrivacyAgreement.class);
			startActivity(intentLogin);

		} else if (v == tvServiceAgreement) {
			Intent intentLogin = new Intent(JoinActivity.this,
					ServiceAgreement.class);
			startActivity(intentLogin);

		} else if (v == edtEmail) {
			// The auth-code dialog flag is reset to "false" on every tap of the field, even when
			// the field is not empty.
			DataAccessManager.saveAuthCodeDialog(this, "false");
			if (edtEmail.getText().toString().trim().equals("")) {
				// Replaces the content frame and adds the change to the back stack, so Back pops
				// the fragment and returns to this form. The shared bundle field is reused on each
				// tap.
				fragment = new AuthorisationCode();
				bundle.putString("operation", "join");
				fragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
			}

		} else if (v == ivBack) {
			finish();
		}

	}

	@Override
	public void setEmailinEditText(String strEmail) {
		// Writes the static field, so the fragment's email also replaces any value set by an
		// earlier Join click.
		this.strEmail = strEmail;
		edtEmail.setText(strEmail);
	}

	@Override
	public void jsonResponse(JSONObject jsonResponse, String methodName) {
		// A null reply is ignored and the user sees nothing.
		if (jsonResponse != null) {
			if (methodName.equals("CheckEmployee")) {
				try {
					String strEmployeeId = "";
					// Walks Envelope > Body > CheckEmployeeResponse; if any key is missing, a
					// JSONException is thrown and only logged at the catch below.
					strEmployeeId = jsonResponse
							.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("CheckEmployeeResponse")
							.getString("CheckEmployeeResult");
					if (!strEmployeeId.equals("")) {
						// The CEO path clears both stored ids before saving the new employee id.
						// The credentials are read again from the fields without trimming, and the
						// password comes from the confirmation field.
						if (DataAccessManager.getIsEmployee(this).equals("CEO")) {
							DataAccessManager.saveEmployeeId(
									getApplicationContext(), "");
							DataAccessManager.saveCompanyId(
									getApplicationContext(), "");
							DataAccessManager.saveEmployeeId(this,
									strEmployeeId);
							DataAccessManager.saveAdminLoginEmail(
									getApplicationContext(), edtEmail.getText()
									.toString());
							DataAccessManager.saveAdminLoginPassword(
									getApplicationContext(), edtCnfPassword
									.getText().toString());
							Intent intentCompanyInfo = new Intent(this,
									CompanyInformation.class);
							startActivity(intentCompanyInfo);
							// Finishing removes the sign-up screen, so Back from
							// CompanyInformation does not return here.
							finish();
						} else if (DataAccessManager.getIsEmployee(this)
								.equals("EMPLOYEE")) {
							DataAccessManager.saveUnapprovedEmployeeId(this,
									strEmployeeId);
							DataAccessManager.saveEmployeeId(
									getApplicationContext(), strEmployeeId);
							DataAccessManager.saveEmployeeLoginEmail(
									getApplicationContext(), edtEmail.getText()
									.toString());
							DataAccessManager.saveEmployeeLoginPassword(
									getApplicationContext(), edtCnfPassword
									.getText().toString());
							Intent intentMainActivityEmployee = new Intent(
									this, MainActivityEmployee.class);
							intentMainActivityEmployee.putExtra("class", "Join");
							// The cancel-request flag is set to "false" before the employee screen
							// starts; this path does not finish the activity.
							DataAccessManager.saveIsCancelRequest(this, "false");
							startActivity(intentMainActivityEmployee);
						}

					} else {
						showAlert("");
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

	}
}
