/*
 * Shows the wifi the device is connected to, fetches the company's registered wifis from a SOAP
 * service, and lets the user register the current wifi or open one from the list. onCreateView
 * builds the view and the shared handler. Each onStart then finds the widgets, reads the
 * connection, sets the badge and listeners, and asks for the list through getWifi. Replies reach
 * jsonResponse keyed by method name: GetWifiUser fills four parallel static lists and picks which
 * buttons show, and a successful SetWifi switches to the registered state and reloads. The list
 * adapter reads those static lists directly, and a receiver registered between onResume and
 * onPause keeps the menu badge current.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Widget fields are assigned in initComponents. The static request, handler, context and lists are
 * shared by every instance and by the static getWifi, so the last created view decides where
 * replies go.
 */
public class WifiRegistration extends SmartFragment implements SOAPHandler.WebserviceResponse, View.OnClickListener {
	LinearLayout parentLayout;
	LayoutInflater inflater;
	private TextView txtConnectAnotherWifi, txtSearchAnotherWifi;
	private TextView tvRegisterThisWifi;
	private TextView txtWifiNameText;
	private TextView txtMacAddress;
	Button btnRegisteredWifi;
	View view;
	WifiManager wifiManager;
	WifiInfo wifiInfo;
	NetworkInfo mWifi;
	ConnectivityManager connManager;

	BadgeButton btnMenu;
	Button btnUnregisteredWifi;
	/**
	 * Set in onCreateView and read by getWifi to look up the company id.
	 */
	static Context context;
	static SoapObject request;
	static SOAPHandler handler;
	String strMacAddress = "";
	String strWifiName = "";
	private ListView wifiregistration_lst_list;
	private CustomAdapter adapter;
	/**
	 * These lists run in parallel: index i in each belongs to the same wifi, and each GetWifiUser
	 * reply replaces all four.
	 */
	static ArrayList<String> alistMacAddress;
	static ArrayList<String> alistName,alistTotalEmployees;
	static ArrayList<String> alistWifiId;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("Create View");
		view = inflater.inflate(R.layout.wifiregistration, container, false);
		// Stored statically so getWifi can reach it. setCallBack(this) routes every reply to this
		// fragment's jsonResponse.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		context = getActivity();
		return view;

	}

	/**
	 * Runs each time the fragment becomes visible, so widgets, network state and the list are read
	 * again every time. initComponents must run first because prepareView and setActionListener
	 * use the fields it assigns.
	 */
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("onStart");
		initComponents();
		prepareView();
		setActionListener();	
		getWifi();
	}




	/**
	 * Static so other code can reload the list without an instance. It relies on the static
	 * context and handler that onCreateView sets, so it only works after a view has been created.
	 * The four lists are replaced when the response arrives, so the shown list keeps its rows
	 * until then.
	 */
	public static void getWifi(){
		// Reuses the static request field that onClick also fills for SetWifi.
		request=new SoapObject("", "tem:GetWifiUser");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
		// The tag passed here is the method name that jsonResponse matches on.
		handler.callWebservice(request, "GetWifiUser");
	}




	private void initComponents() {
		inflater = getActivity().getLayoutInflater();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);

		connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		txtConnectAnotherWifi = (TextView) view.findViewById(R.id.wifiregistration_txt_connectanotherwifi);
		tvRegisterThisWifi = (TextView) view.findViewById(R.id.wifiregistration_txt_registerthiswifi);

		wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();


		btnRegisteredWifi = (Button) view.findViewById(R.id.wifiregistration_btn_registeredwifi);
		btnMenu = (BadgeButton) view.findViewById(R.id.btnback);
		txtWifiNameText = (TextView) view.findViewById(R.id.wifiregistration_txt_wifiname);
		txtMacAddress = (TextView) view.findViewById(R.id.wifiregistration_txt_macaddress);
		btnUnregisteredWifi = (Button) view.findViewById(R.id.wifiregistration_btn_unregisteredwifi);
		txtSearchAnotherWifi = (TextView) view.findViewById(R.id.wifiregistration_txt_searchanotherwifi);
		wifiregistration_lst_list = (ListView) view.findViewById(R.id.wifiregistration_lst_list);


		// When connected, the BSSID and name are shown here. The buttons keep their layout state
		// until the GetWifiUser reply decides between registered and unregistered.
		if(mWifi.isConnected()) {		 

			if(wifiInfo!=null) {
				txtMacAddress.setText(wifiInfo.getBSSID().toString());
				String sssid=wifiInfo.getSSID();
				if(sssid==null){
					sssid="";
				}
				// WifiInfo returns a name in double quotes when it is UTF-8, so the quotes are
				// stripped; for example "\"Office\"" becomes Office. The "<unknown ssid>"
				// placeholder is shown as an empty name.
				if(sssid.toString().replace("\"", "").equalsIgnoreCase("<unknown ssid>")){
					txtWifiNameText.setText("");
				}else{
					txtWifiNameText.setText(sssid.toString().replace("\"", ""));
				}
			}


		}
		else {
			// With no wifi, only the connect-another prompt stays visible, but getWifi still loads
			// the list.
			btnRegisteredWifi.setVisibility(View.GONE);
			btnUnregisteredWifi.setVisibility(View.VISIBLE);
			btnUnregisteredWifi.setText("Your device is not connected to any wifi.");
			btnUnregisteredWifi.setTextSize(14);
			tvRegisterThisWifi.setVisibility(View.GONE);
			txtSearchAnotherWifi.setVisibility(View.GONE);
			txtConnectAnotherWifi.setVisibility(View.VISIBLE);
		}




	}

	private void prepareView() {
		// The badge shows only for a positive count, for example 3 shows "3", while 0 hides it.
		int count=DataAccessManager.getCount(getActivity());
		if (count>0)
		{
			btnMenu.setBadgeText(count+"");
			btnMenu.showBadge();
		}
		else
		{
			btnMenu.hideBadge();
		}
		getAllChildren(parentLayout);
	}

	private void setActionListener() {  
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivityAdmin.slideMenuAdmin.toggle();
			}
		});
		// All four views share this fragment's onClick, which tells them apart by identity.
		tvRegisterThisWifi.setOnClickListener(this);
		btnRegisteredWifi.setOnClickListener(this);
		txtSearchAnotherWifi.setOnClickListener(this);
		txtConnectAnotherWifi.setOnClickListener(this);
		wifiregistration_lst_list.setOnTouchListener(new View.OnTouchListener() {

			//Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// The list handles the event itself, and returning true consumes it so nothing
				// else acts on the same touch.
				v.onTouchEvent(event);
				return true;
			}
		});
	}
	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if(method.equalsIgnoreCase("GetWifiUser")){
				try {
					JSONObject json=new JSONObject();
					// A missing key anywhere along this path throws JSONException before the lists
					// are replaced, so the previous rows and layout stay as they were.
					json = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetWifiUserResponse").getJSONObject("GetWifiUserResult");
					// If a getString below fails partway, the new lists keep the rows read so far
					// and the adapter step is skipped.
					alistMacAddress=new ArrayList<String>();
					alistName=new ArrayList<String>();
					alistTotalEmployees=new ArrayList<String>();
					alistWifiId=new ArrayList<String>();
					// A single wifi comes as an object, several as an array
					if(json.get("GetWifiUser") instanceof JSONObject){

						alistMacAddress.add(json.getJSONObject("GetWifiUser").getString("MacAddress"));
						alistName.add(json.getJSONObject("GetWifiUser").getString("WifiName"));
						alistTotalEmployees.add(json.getJSONObject("GetWifiUser").getString("TotalEmployee"));
						alistWifiId.add(json.getJSONObject("GetWifiUser").getString("WifiId"));

					}
					else{
						JSONArray json1=new JSONArray();;
						json1=json.getJSONArray("GetWifiUser");
						for(int i=0;i<json1.length();i++){
							alistMacAddress.add(json1.getJSONObject(i).getString("MacAddress"));
							alistName.add(json1.getJSONObject(i).getString("WifiName"));
							alistTotalEmployees.add(json1.getJSONObject(i).getString("TotalEmployee"));
							alistWifiId.add(json1.getJSONObject(i).getString("WifiId"));
						}
					}

					System.out.println("wifi name"+txtWifiNameText.getText().toString().trim()+" and alist wifi name "+alistName.get(0).toString());

					// The state is settled by the first name that matches the connected one, and
					// the loop stops there. If nothing matches, the last pass leaves the
					// unregistered layout. The match is exact and case-sensitive against the shown
					// name after trimming, the registered name read like it without quotes.
					for(int i=0;i<alistName.size();i++){
						// For example, a shown Office matches a registered Office but not office.
						if(txtWifiNameText.getText().toString().trim().equals(alistName.get(i).toString().replace("\"", ""))){

							btnRegisteredWifi.setVisibility(View.VISIBLE);
							btnUnregisteredWifi.setVisibility(View.GONE);
							tvRegisterThisWifi.setVisibility(View.GONE);
							txtSearchAnotherWifi.setVisibility(View.GONE);
							txtConnectAnotherWifi.setVisibility(View.VISIBLE);
							break;
						}

						else{
							btnRegisteredWifi.setVisibility(View.GONE);
							btnUnregisteredWifi.setVisibility(View.VISIBLE);
							tvRegisterThisWifi.setVisibility(View.VISIBLE);
							txtSearchAnotherWifi.setVisibility(View.VISIBLE);
							txtConnectAnotherWifi.setVisibility(View.GONE);
						}
					}


					// The list passed in is not what the rows use: getCount and getView read the
					// static lists, which now hold this reply.
					adapter = new CustomAdapter(getActivity(),R.layout.listitemwifiregistration, alistName);
					wifiregistration_lst_list.setAdapter(adapter);
					MainActivityAdmin.fixedHeightListView(wifiregistration_lst_list);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			else if(method.equalsIgnoreCase("SetWifi")){
				try {
					// Only the exact string "true" counts as success. Any other result leaves the
					// view unchanged.
					if(response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("SetWifiResponse").getString("SetWifiResult").equals("true")){
						btnRegisteredWifi.setVisibility(View.VISIBLE);
						btnUnregisteredWifi.setVisibility(View.GONE);
						tvRegisterThisWifi.setVisibility(View.GONE);
						txtSearchAnotherWifi.setVisibility(View.GONE);
						txtConnectAnotherWifi.setVisibility(View.VISIBLE);
						// Reloads so the newly registered wifi appears in the list and the match
						// above runs again.
						getWifi();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		else{
			if(method.equalsIgnoreCase("Badge")) {
				btnMenu.setBadgeText(DataAccessManager.getCount(getActivity())+"");
				SlideMenuAdmin.setBadgeCount();

			}

		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference against the widgets found in initComponents.
		if(v==txtSearchAnotherWifi){
			showAlert(getString(R.string.youneedtoconnectwifiinthewifisetting));
		}
		else if(v==tvRegisterThisWifi){
			request=new SoapObject("", "tem:SetWifi");
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
			String sssid=wifiInfo.getSSID();
			if(sssid==null){
				Toast.makeText(getActivity(), MainActivityEmployee.getLocalisationText(getResources().getString(R.string.youneedtoconnectwifiinthewifisetting)), Toast.LENGTH_SHORT).show();
			}
			else{

				// The name is sent as getSSID returns it, without the quote stripping used for
				// display, and the MAC address comes from SmartSuperActivity.getWifiBSSID.
				request.addProperty("tem:wifiName", wifiInfo.getSSID().toString());
				request.addProperty("tem:macAddress", SmartSuperActivity.getWifiBSSID());
				handler.callWebservice(request, "SetWifi");
			}	
		}
		else if(v==txtConnectAnotherWifi){
			showAlert(getString(R.string.youneedtoconnectwifiinthewifisetting));	
		}
	}

	/**
	 * super gets no list, so ArrayAdapter's own storage stays empty. The overridden getCount and
	 * getView supply the rows from the fragment's static lists instead.
	 */
	class CustomAdapter extends ArrayAdapter<String>{

		Context context; 
		int resource;

		public CustomAdapter(Context context, int resource, ArrayList<String> aList) {
			super(context,resource);
			this.context = context;
			this.resource = resource;
		}
		@Override
		public int getCount() {
			return alistName.size();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row view is inflated only when there is none to recycle. Its child views are
			// cached in the tag so reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(resource,parent, false);
				holder = new Holder();
				holder.relMain=(RelativeLayout) convertView.findViewById(R.id.listitemwifiregistration_rel_main);
				holder.wifiregistrationlistitem_txt_wifiname=(TextView) convertView.findViewById(R.id.wifiregistrationlistitem_txt_wifiname);
				holder.ivRightArrow=(ImageView) convertView.findViewById(R.id.wifiregistrationlistitem_img_rightarrow);
				holder.tvNoOfUsers=(TextView) convertView.findViewById(R.id.wifiregistrationlistitem_txt_noofusers);

				convertView.setTag(holder);

			}
			else {
				holder = (Holder) convertView.getTag();
			}
			holder.wifiregistrationlistitem_txt_wifiname.setText(alistName.get(position));
			holder.tvNoOfUsers.setText(alistTotalEmployees.get(position));

			// The listener is set on every bind because a recycled row shows a different position
			// each time, and the final position is captured for the click.
			holder.relMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle=new Bundle();
					bundle.putString("WifiId",alistWifiId.get(position));
					bundle.putString("WifiName", alistName.get(position));

					// Opens WifiName with that row's id and name. It is added over content_frame
					// and put on the back stack, so Back returns to this list.
					Fragment f=new WifiName();
					f.setArguments(bundle);

					getFragmentManager().beginTransaction().add(R.id.content_frame, f).addToBackStack(null).commit();
				}
			});
			return convertView;
		}

	}



	/**
	 * Static nested, so each row's cached views hold no reference to a fragment instance.
	 */
	static class Holder{
		RelativeLayout relMain;
		TextView wifiregistrationlistitem_txt_wifiname,tvNoOfUsers;
		ImageView ivRightArrow;
	}






	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 999, the list is reloaded and the connection is read again.
		if (requestCode == 999) {
			getWifi();
			wifiInfo = wifiManager.getConnectionInfo();
			// The shown BSSID and name are overwritten only when the new values are non-empty, so
			// the earlier text stays otherwise.
			if(!wifiInfo.getBSSID().toString().equals(""))
			{
				txtMacAddress.setText(wifiInfo.getBSSID().toString());
			}
			String sssid=wifiInfo.getSSID();
			if(sssid==null){
				sssid="";
			}
			if(!sssid.equals(""))
			{
				txtWifiNameText.setText(sssid.toString());
			}



		}

	}
	/**
	 * Both the message and the OK label go through MainActivityEmployee.getLocalisationText. OK
	 * only dismisses the dialog.
	 */
	public void showAlert(String message) {
		String messa=MainActivityEmployee.getLocalisationText(message);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(messa);
		builder.setPositiveButton(MainActivityEmployee.getLocalisationText(getString(R.string.ok)),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Refreshes the badge on each "display" broadcast. The menu's count is updated only when the
	 * count is positive.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count=DataAccessManager.getCount(getActivity());
			if(count>0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText(count+"");

				SlideMenuAdmin.setBadgeCount();

			} else {
				btnMenu.hideBadge();
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the receiver is active only while the
		// fragment is resumed and the two calls stay paired.
		IntentFilter filter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}
}
