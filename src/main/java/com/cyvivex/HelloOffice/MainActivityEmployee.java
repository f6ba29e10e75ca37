/*
 * Hosts the employee screens inside a sliding-menu activity. onCreate configures the menu and
 * picks the first content fragment: a restored one, else one chosen by the "notification" extra,
 * else one chosen by the "class" and "isapproved" extras from the Login or Join flows, which also
 * sets up that fragment's arguments. switchContent swaps screens and pushes each swap on the back
 * stack. A receiver active between onResume and onPause turns "display" broadcasts into localised
 * alerts. callWebService requests BadgeCount, and jsonResponse stores the four counts and their
 * sum through DataAccessManager.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.slidingmenu.lib.SlidingMenu;
import com.bravinix.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MainActivityEmployee extends SlidingFragmentActivity implements
		 SOAPHandler.WebserviceResponse {

	private Fragment mContent;
	SetScheduledPeriod scheduledPeriod;

	SOAPHandler handler;
	SoapObject request = null;

	public static String companyId;
	Intent intent;
	/**
	 * Static so fragments such as MaskApprovalPending can toggle this menu; it holds the menu of
	 * the most recently created employee activity.
	 */
	public static SlidingMenu slideMenuEmployee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		scheduledPeriod = new SetScheduledPeriod();

		handler = new SOAPHandler(this);
		handler.setCallBack(this);

		slideMenuEmployee = getSlidingMenu();
		slideMenuEmployee.setShadowWidthRes(R.dimen.shadow_width);
		slideMenuEmployee.setShadowDrawable(R.drawable.shadow);
		slideMenuEmployee.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slideMenuEmployee.setFadeDegree(0.35f);
		slideMenuEmployee.setTouchModeAbove(2);

		intent = this.getIntent();

		// A restored fragment takes priority; the extras below are read only when nothing was
		// saved.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}

		if (mContent == null) {
			// **************************** User comes after click on notification ********************************
			if (this.getIntent().hasExtra("notification")) {
				// Both InsertHolidayNotification and ServiceRecordRequestEmployeeNotification open
				// ServiceRecordModificationEmployee; "SETMANAGER" opens the time card.
				if (this.getIntent().getExtras().getString("notification").equalsIgnoreCase("InsertHolidayNotification") ||
						this.getIntent().getExtras().getString("notification").equalsIgnoreCase("ServiceRecordRequestEmployeeNotification")) {
					// goto service record modification
					mContent = new ServiceRecordModificationEmployee();
				} else if (this.getIntent().getExtras().getString("notification").equalsIgnoreCase("VacationOutsideWorkRequestEmployeeNotification")) {
					// goto vacation outside work
					mContent = new VacationOutsideWork();
				} else if (this.getIntent().getExtras().getString("notification").equalsIgnoreCase("SETMANAGER")) {
					mContent = new TimeCardEmployee();
				}
			}

			else if (intent != null) {
				// The "class" value is compared ignoring case here, but with equals in the two
				// branches below, so "login" with "approved" matches none of them.
				if (this.getIntent().getStringExtra("class")
						.equalsIgnoreCase("Login")
						&& this.getIntent().getStringExtra("isapproved")
								.equalsIgnoreCase("unapproved")) {
					mContent = new PersonnelCardInfoEmployee();

					Bundle bundle = new Bundle();
					// "Istocallwebservice" is "1" on this Login path and "0" on the Join path;
					// "hasEmployee" is forwarded from the launching intent.
					bundle.putString("Istocallwebservice", "1");
					bundle.putString("isapproved", "unapproved");
					bundle.putString("hasEmployee",
							getIntent().getStringExtra("hasEmployee"));
					mContent.setArguments(bundle);

				} else if (this.getIntent().getStringExtra("class")
						.equals("Login")
						&& this.getIntent().getStringExtra("isapproved")
								.equalsIgnoreCase("approved")) {
					// An approved login goes straight to the time card and resets the stored
					// cancel-request flag to "false".
					mContent = new TimeCardEmployee();
					DataAccessManager
							.saveIsCancelRequest(MainActivityEmployee.this,
									"false");
				} else if (this.getIntent().getStringExtra("class")
						.equals("Join")) {
					// Join opens the same personnel-card fragment as an unapproved login, but
					// stores the web-service flag as "false" and fixes "hasEmployee" to "false".
					mContent = new PersonnelCardInfoEmployee();
					DataAccessManager
							.saveIsWebserviceCall(MainActivityEmployee.this,
									"false");

					Bundle bundle = new Bundle();
					bundle.putString("Istocallwebservice", "0");
					bundle.putString("isapproved", "unapproved");
					bundle.putString("hasEmployee", "false");
					mContent.setArguments(bundle);
				}
			}
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		setBehindContentView(R.layout.menu_frame);

		// A new SlideMenuEmployee is created on every onCreate, and replace swaps out any menu
		// fragment already in menu_frame.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame,
						new SlideMenuEmployee()).commit();
	}

	@Override
	protected void onResume() {
		// register receiver
		super.onResume();
		// Registered for the "display" action only while in the foreground; onPause unregisters
		// it, keeping the two calls paired.
		IntentFilter filter = new IntentFilter("display");
		registerReceiver(mHandleMessageReceiver, filter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment works only for a fragment held by the fragment manager, so an unattached
		// screen is not saved.
		if (mContent.isAdded())
			getSupportFragmentManager().putFragment(outState, "mContent",
					mContent);
	}

	public void switchContent(Fragment fragment) {

		mContent = fragment;
		// addToBackStack(null) lets Back return to the previous screen, unlike the admin
		// activity's switchContent.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment).addToBackStack(null)
				.commit();
		getSlidingMenu().showContent();
	}

	void callWebService() {
		// Same BadgeCount request as the admin activity: the "tem:" prefix is in the names, and
		// employeeId is always "0".
		request = new SoapObject("", "tem:BadgeCount");
		request.addProperty("tem:companyId",
				DataAccessManager.getCompanyId(this));
		request.addProperty("tem:employeeId", "0");
		handler.callWebservice(request, "BadgeCount");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mHandleMessageReceiver);
	}

	// -------------------------------------------BroadcastReceiver-----------------------------------

	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// receive external message
			if (intent != null) {
				// The "extMsg" text is localised here and then again inside showAlert.
				String msg = intent.getStringExtra("extMsg");
				showAlert( getLocalisationText(msg) );

			} else {
				showAlert( getLocalisationText("You got new request.") );
			}

		}
	};

	@Override
	public void showAlert(String strTextToDisplay) {
		String strDisplayToShowOK = getLocalisationText(strTextToDisplay);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivityEmployee.this);
		dialogBuilder.setMessage(strDisplayToShowOK);
		dialogBuilder.setPositiveButton(
				getLocalisationText( getString(R.string.ok) ),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.show();
	}

	// ------------------------Localisation------------------------------

	public static String getLocalisationText(String msgStr) {
		// The "false" argument differs from the admin lookup, which passes "true".
		List<List<String>> listOfResult = getLocalisationData("false", msgStr);
		if (listOfResult != null && listOfResult.size() > 0) {
			// Takes the first cell of the first row only if it is non-null and not blank; e.g. [["
			// "]] or an empty list keeps the original msgStr.
			msgStr = 
					listOfResult.get(0).get(0) != null && listOfResult.get(0).get(0).trim().length() > 0  ? 
							listOfResult.get(0).get(0) : 
								msgStr;
		} 
        return msgStr;
	}

	// ------------------------ Localisation -----------------------


	@Override
	public void jsonResponse(JSONObject response, String method) {
		// Same handling as the admin activity: absent fields are saved as "0" and saveCount
		// receives the sum, e.g. 1+0+2+0 = 3.
		if (method.equalsIgnoreCase("BadgeCount")) {
			try {

				JSONObject result = response.getJSONObject("soap:Envelope")
						.getJSONObject("soap:Body")
						.getJSONObject("BadgeCountResponse");

				if (result.has("VacationCount")) {
					DataAccessManager.saveVacationCount(this,
							result.getString("VacationCount"));
				} else {
					DataAccessManager.saveVacationCount(this, "0");
				}
				if (result.has("OutsideWorkCount")) {
					DataAccessManager.saveOutsideWorkCount(this,
							result.getString("OutsideWorkCount"));
				} else {
					DataAccessManager.saveOutsideWorkCount(this, "0");
				}
				if (result.has("PendingRequestCount")) {
					DataAccessManager.savePendingRequestCount(this,
							result.getString("PendingRequestCount"));
				} else {
					DataAccessManager.savePendingRequestCount(this, "0");
				}
				if (result.has("ServiceRecordCount")) {
					DataAccessManager.saveServiceRecordCount(this,
							result.getString("ServiceRecordCount"));
				} else {
					DataAccessManager.saveServiceRecordCount(this, "0");
				}

				DataAccessManager.saveCount(
						this,
						Integer.parseInt(DataAccessManager.getVacationCount(this))
								+ Integer.parseInt(DataAccessManager
										.getOutsideWorkCount(this))
								+ Integer.parseInt(DataAccessManager
										.getPendingRequestCount(this))
								+ Integer.parseInt(DataAccessManager
										.getServiceRecordCount(this)));

				response.getJSONObject("soap:Envelope")
						.getJSONObject("soap:Body")
						.getJSONObject("BadgeCountResponse");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


}
