/*
 * Handles push messages for the app. Registration and unregistration are passed to a new
 * Controller. Each incoming message is localised, then a BadgeCount SOAP request goes out through
 * SOAPHandler without a progress dialog. Only when that reply arrives does onBadgeCount store the
 * badge counts and their total, show the message on screen and post a system notification. The
 * notification opens the admin or employee screen by stored role, and carries the push's flag
 * through the static field that onBadgeCount sets just before generateNotification reads it.
 */
package com.bravinix.HelloOffice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvivex.HelloOffice.MainActivityAdmin;
import com.cyvivex.HelloOffice.MainActivityEmployee;
import com.google.android.gcm.GCMBaseIntentService;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.Controller;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	
	private Controller aController = null;
	
	SOAPHandler handler;

	String message;
	
	//Sender project Id
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * These static fields are shared by all instances. flag is written by onBadgeCount, with the
	 * flag of the push it answers, and read by the static generateNotification.
	 */
	static Intent notificationIntent;
	static String flag;

	SoapObject request = null;

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The registration id is handed to the Controller with two empty strings for its other
		// arguments.
		aController = new Controller();		
		Log.i(TAG, "Device registered: regId = " + registrationId);
		aController.register(context, "", "",registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
		Log.i(TAG, "Device unregistered");
		aController = new Controller();
			aController.unregister(context, registrationId);
	}

	/**
	 * Method called on Receiving a new message from GCM server
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		aController = new Controller();
		
		String employeeName = "";
		handler = new SOAPHandler(context, "service");
		message = intent.getExtras().getString("alert");
		// Everything from the last colon onward is split off as employeeName, colon included; for
		// example "Approved: Ann" leaves "Approved" as the message and ": Ann" as the tail.
		if(message.contains(":")) {
			employeeName = message.substring(message.lastIndexOf(":"), message.length());
			message = message.substring(0, message.lastIndexOf(":"));
		}
		// Only the part before the colon is looked up for a localised text; the split-off tail is
		// appended unchanged after a space.
		message = MainActivityEmployee.getLocalisationText(message.trim()) + " " + employeeName;
		final String pushMessage = message;
		final String pushFlag = intent.getExtras().getString("flag");
		// No notification is posted here; it appears only when the BadgeCount reply reaches
		// onBadgeCount. Until then this push's own callback holds its text and flag.
		handler.setWithoutprogressDialogCallback(new SOAPHandler.WebserviceResponse() {
			public void jsonResponse(JSONObject response, String requestType) {
				onBadgeCount(response, requestType, pushMessage, pushFlag);
			}
		});
		// The callback must be set on handler before this call, since the BadgeCount reply is
		// delivered to it.
		callWebService(context);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		aController = new Controller();
		
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		
		aController = new Controller();
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		System.out.println("Key for push notification "+ flag);		
		// A stored role of "CEO", in any letter case, opens MainActivityAdmin and any other role
		// opens MainActivityEmployee, with the static flag as the "notification" extra.
		notificationIntent = new Intent(context, DataAccessManager.getIsEmployee(context).equalsIgnoreCase("CEO")
				? MainActivityAdmin.class : MainActivityEmployee.class).putExtra("notification", flag);
		try {
			// NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
			// drops whatever task the app already had open.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Truncating the time in milliseconds to an int gives each call its own id, so a new
			// notification neither replaces the previous one nor changes the intent it opens.
			int id = (int) Calendar.getInstance().getTimeInMillis();
			PendingIntent intent = PendingIntent.getActivity(context, id,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when)
					.setContentTitle(title).setContentText(message).setContentIntent(intent).getNotification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Play default notification sound
			notification.defaults |= Notification.DEFAULT_SOUND;
			// Vibrate if vibrate is enabled
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notificationManager.notify(id, notification);
		} catch (Exception e) {
			Log.e("GCM", e.toString());
		}
	}
	
	void callWebService(Context context){
		
		// A CEO asks by company id with employee id "0"; any other role asks by its employee id
		// with company id "0".
		request = new SoapObject("", "tem:BadgeCount");
		
		if(DataAccessManager.getIsEmployee(context).equalsIgnoreCase("CEO")){
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
			request.addProperty("tem:employeeId", "0");
		}else{
			request.addProperty("tem:companyId", "0");
			request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(context));
		}
		// The "BadgeCount" tag comes back as requestType, and onBadgeCount ignores replies
		// carrying any other tag.
		handler.callWebserviceWithoutProgressDialog(request, "BadgeCount");
	
	}

	void onBadgeCount(JSONObject response, String requestType, String message, String flag) {
		if(requestType.equalsIgnoreCase("BadgeCount")){
			JSONObject json = new JSONObject();
			try {
				json = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("BadgeCountResponse");
				// Each missing count is stored as "0", so the sum below has four stored values to
				// parse.
				if(json.has("VacationCount"))
					DataAccessManager.saveVacationCount(getApplicationContext(), json.getString("VacationCount"));
				else
					DataAccessManager.saveVacationCount(getApplicationContext(),"0" );
				if(json.has("OutsideWorkCount"))
					DataAccessManager.saveOutsideWorkCount(getApplicationContext(),json.getString("OutsideWorkCount"));
				else
					DataAccessManager.saveOutsideWorkCount(getApplicationContext(),"0");
				if(json.has("PendingRequestCount"))
					DataAccessManager.savePendingRequestCount(getApplicationContext(),json.getString("PendingRequestCount"));
				else
					DataAccessManager.savePendingRequestCount(getApplicationContext(),"0");
				if(json.has("ServiceRecordCount"))
					DataAccessManager.saveServiceRecordCount(getApplicationContext(), json.getString("ServiceRecordCount"));
				else
					DataAccessManager.saveServiceRecordCount(getApplicationContext(),"0");
				
				// The total is the sum of the four counts read back after saving; for example 2,
				// 0, 1 and 3 give 6.
				DataAccessManager.saveCount(getApplicationContext(),(Integer.parseInt(DataAccessManager.getVacationCount(getApplicationContext())) + 
						Integer.parseInt(DataAccessManager.getOutsideWorkCount(getApplicationContext())) + 
						Integer.parseInt(DataAccessManager.getPendingRequestCount(getApplicationContext())) +
						Integer.parseInt(DataAccessManager.getServiceRecordCount(getApplicationContext())) ));
				Log.e("Count", DataAccessManager.getCount(getApplicationContext())+"");
				// This must come before generateNotification, which reads the static flag into the
				// notification's intent.
				GCMIntentService.flag = flag;
				aController.displayMessageOnScreen(getApplicationContext(), message);
				// notifies user
				generateNotification(getApplicationContext(), message.trim());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
