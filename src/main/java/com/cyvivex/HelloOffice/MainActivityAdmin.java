/*
 * Hosts the admin screens inside a sliding-menu activity. onCreate sets up the menu and picks the
 * first content fragment: the one restored from saved state, else one chosen by the "notification"
 * extra, else TimeCardAdmin. It then places that fragment and SlideMenuAdmin into their frames.
 * switchContent swaps the visible screen and records it, so onSaveInstanceState can save it under
 * "mContent". A receiver registered between onResume and onPause shows a localised alert for
 * "display" broadcasts, and jsonResponse stores the BadgeCount counts that callWebService
 * requests.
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
import android.view.View;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.slidingmenu.lib.SlidingMenu;
import com.bravinix.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MainActivityAdmin extends SlidingFragmentActivity implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	/**
	 * Fragment currently in content_frame; onCreate and switchContent keep it in step so
	 * onSaveInstanceState saves the screen actually shown.
	 */
	private Fragment mContent;
	Fragment fragmentSlideMenu;

	SOAPHandler handler;
	SoapObject request = null;

	/**
	 * Static so fragments such as MaskApprovalPending can toggle the menu without holding this
	 * activity; it refers to the menu of the most recently created admin activity.
	 */
	public static SlidingMenu slideMenuAdmin;
	public static String strAuthorisationCodeEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentSlideMenu = new SlideMenuAdmin();
		handler = new SOAPHandler(this);
		handler.setCallBack(this);

		slideMenuAdmin = getSlidingMenu();
		slideMenuAdmin.setShadowWidthRes(R.dimen.shadow_width);
		slideMenuAdmin.setShadowDrawable(R.drawable.shadow);
		slideMenuAdmin.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slideMenuAdmin.setFadeDegree(0.35f);
		slideMenuAdmin.setTouchModeAbove(2);

		// A restored fragment wins; a new screen is chosen only when nothing was saved under
		// "mContent".
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null) {

			//***************************Receiving Push Notification*******************************
			if (this.getIntent().hasExtra("notification")) {
				// The notification type is compared ignoring case against four known values, each
				// mapped to one screen.
				if (this.getIntent().getExtras().getString("notification").equalsIgnoreCase("EmployeeRequestNotification")){
					mContent = new PersonnelCardAccessPermission();
				}else if(this.getIntent().getExtras().getString("notification").equalsIgnoreCase("QuestionReplyNotification")){
					//faq
					mContent=new QuestionSuggestion();
				}else if(this.getIntent().getExtras().getString("notification").equalsIgnoreCase("ServiceRecordRequestAdminNotification")){
					//goto service record admin request fragment
					mContent = new ServiceRecordViewEditAdmin();
				}else if(this.getIntent().getExtras().getString("notification").equalsIgnoreCase("VacationOutsideWorkRequestAdminNotification")){
					//goto to vacation outside fragment
					mContent = new VacationOutsideWork();
				}
			}else{
				mContent = new TimeCardAdmin();
			}
		}

		// set the Above View
		setContentView(R.layout.content_frame);
		// replace removes whatever fragment already sits in the container before adding the new
		// one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, fragmentSlideMenu)
				.commit();

		
	}


 //-------------------------------------------BroadcastReceiver-----------------------------------
	
	@Override
	protected void onResume() {
		// register receiver
		super.onResume();
		// Listens only for the "display" action, and only while the activity is in the foreground;
		// onPause unregisters it, so each resume registers it once.
		IntentFilter filter = new IntentFilter("display");
		registerReceiver(mHandleMessageReceiver, filter);
	}
	
	//broadcast received method
	
	public static BroadcastReceiver mHandleMessageReceiver = 
			new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// receive external message
			if(intent != null){

				// The text comes from the "extMsg" extra and is passed through getLocalisationText
				// before it is shown.
				String msg = intent.getStringExtra("extMsg");

			  showAlert( getLocalisationText(msg),context);

			}
			else{
				showAlert( getLocalisationText("You got new request."),context);
			}

		}		
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment needs a fragment held by the fragment manager, so a screen that is not added
		// is left unsaved.
		if(mContent.isAdded())
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public void switchContent(Fragment fragment) {

		mContent = fragment;
		// No back-stack entry is added, so Back does not return to the previous screen;
		// showContent then closes the menu to reveal the new screen.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commit();
		getSlidingMenu().showContent();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void jsonResponse(JSONObject response, String method) {
		// Only BadgeCount replies are handled; other method names are ignored.
		if (method.equalsIgnoreCase("BadgeCount")) {
			try {

				JSONObject result = response.getJSONObject("soap:Envelope")
						.getJSONObject("soap:Body")
						.getJSONObject("BadgeCountResponse");

				// A missing field is stored as "0", so each later parseInt reads a stored number
				// even for partial replies.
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

				// The total is the sum of the four stored counts, e.g. Vacation 2, OutsideWork
				// absent (saved as "0"), Pending 3, ServiceRecord 1 gives 6.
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
	void callWebService() {
		// The "tem:" prefix is part of the element names, with an empty namespace; employeeId is
		// always sent as "0".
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
	
	//------------------------Localisation------------------------------
	
	static String getLocalisationText(String msgStr) {
		List<List<String>> listOfResult = getLocalisationData("true", msgStr);
		// Returns the first cell of the first row, or the input unchanged when the lookup gives
		// null or no rows.
		return listOfResult != null && listOfResult.size() > 0 ? listOfResult.get(0).get(0) : msgStr;
	}

	public static void showAlert(String textToshow, final Context applicationContext) {

		// The dialog is built on whatever context the caller passes; the OK label is localised as
		// well, and pressing it only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(applicationContext);
		builder.setMessage(textToshow);
		builder.setPositiveButton( getLocalisationText(applicationContext.getResources().getString(R.string.ok)), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	//------------------------ Localisation -----------------------
}
