/*
 * Fetches the company's on-time ranking from a SOAP service, stores it in the local database and
 * shows one row per employee with a rank badge, photo, details and up to five daily progress
 * rings. onCreateView sets up the static handler and context, then sends the request. The reply
 * arrives in jsonResponse, which replaces the stored ranking, rebuilds the static parallel lists
 * through getDataFromDatabase and attaches a fresh CustomAdapter. onStart binds views, the menu
 * badge and click handlers, and a receiver active between onResume and onPause keeps the badge
 * count current.
 */
package com.cyvivex.HelloOffice;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.HoloCircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RankingEmployee extends SmartFragment implements View.OnClickListener,SOAPHandler.WebserviceResponse{
	Button btnRefresh;
	View view;
	LinearLayout parentLayout;
	/**
	 * Static so that callWSForEmployeeRanking, itself static, can send requests; it must be
	 * assigned in onCreateView before any such call.
	 */
	static SOAPHandler handler;
	static ArrayList<String> alistEmployeeId;
	List<List<String>> listUniqueId;
	List<List<String>> listGetId;
	/**
	 * Name, title, photo path and duration lists are parallel: entry i of each describes the
	 * employee shown at list position i, and the adapter's getCount uses this list's size.
	 */
	static ArrayList<String> alistEmployeeName;
	static ArrayList<String> alistJobTitle;
	static ArrayList<String> alistProfilePhoto;
	static ArrayList<String> alistDuration;
	ArrayList<String> alistDetails;
	List<List<String>> listRanking;
	static SoapObject request;
	BadgeButton btnMenu;
	CustomAdapter adapter;
	LayoutInflater inflater;
	JSONObject jsonObject;
	protected boolean mAnimationHasEnded = false;
	private ObjectAnimator mProgressBarAnimator;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	ListView list;
	/**
	 * Static copy of the activity, used by the static request method to read the company id.
	 */
	static Context context;
	/**
	 * One inner list per employee holding that employee's daily time values as strings; alistDate
	 * has the same shape and holds the matching MM/dd labels.
	 */
	static ArrayList<ArrayList<String>> alistProgress;
	/**
	 * Working lists for the employee currently being read in getDataFromDatabase; each is replaced
	 * per employee before being added to alistProgress and alistDate.
	 */
	static ArrayList<String> alistTimeStatus;
	static ArrayList<String> alistCurrentDate;
	static ArrayList<ArrayList<String>> alistDate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.timecardrankingemployee,
				container, false);
		// Registering this fragment as the callback routes the web service result to jsonResponse.
		handler=new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// Context must be set before callWSForEmployeeRanking reads the company id from it.
		context=getActivity();
		callWSForEmployeeRanking();
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}
	
	/**
	 * Replaces every display list with a new empty one, then sends GetRankingOnTimeCard with the
	 * stored company id. getDataFromDatabase appends to these lists, so without this reset a
	 * second reply would duplicate every employee.
	 */
	public static void callWSForEmployeeRanking() {
		
		alistProgress = new ArrayList<ArrayList<String>>();
		alistDate = new ArrayList<ArrayList<String>>();
		alistEmployeeId = new ArrayList<String>();
		alistEmployeeName = new ArrayList<String>();
		alistJobTitle = new ArrayList<String>();
		alistProfilePhoto = new ArrayList<String>();
		alistDuration = new ArrayList<String>();
		// The SOAP element carries the tem: prefix with an empty namespace, and its property uses
		// the same prefix.
		request = new SoapObject("", "tem:GetRankingOnTimeCard");

		request.addProperty("tem:companyId",DataAccessManager.getCompanyId(context));

		handler.callWebservice(request, "GetRankingOnTimeCard");
	}
	private void initComponents() {
		
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		btnRefresh = (Button) view.findViewById(R.id.rankingemployee_btn_refresh);
		btnMenu = (BadgeButton) view.findViewById(R.id.btnmenu);
		inflater=getActivity().getLayoutInflater();
		list = (ListView) view.findViewById(R.id.rankingemployee_list);
	}

	private void prepareView() {
		// Pending count from DataAccessManager; the badge shows it only when above zero, e.g. 3
		// shows "3" and 0 hides the badge.
		int count = DataAccessManager.getCount(getActivity());
		if (count > 0) {
			btnMenu.setBadgeText(count + "");
			btnMenu.showBadge();
		} else {
			btnMenu.hideBadge();
		}
		getAllChildren(parentLayout);
		
	}
	private void setActionListener() {
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens or closes the employee slide menu held statically by MainActivityEmployee.
				MainActivityEmployee.slideMenuEmployee.toggle();
				
			}
		});
		btnRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Refresh resets the static lists at once, so notifying the current adapter makes getCount
		// return zero and empties the list until the new reply builds another adapter.
		if(v==btnRefresh){
			callWSForEmployeeRanking();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void jsonResponse(JSONObject jsonObj, String webservicename) {
		// Null replies and replies for other services are ignored; the result is read under
		// soap:Envelope, soap:Body, GetRankingOnTimeCardResponse.
		if(jsonObj!=null){
			if (webservicename.equals("GetRankingOnTimeCard")) {
				try {
					jsonObject=new JSONObject();
					jsonObject = jsonObj.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetRankingOnTimeCardResponse");
					// An empty result string means there is no ranking, so the list is hidden
					// while the stored data and lists are left untouched.
					if(jsonObject.get("GetRankingOnTimeCardResult").equals("")){
						list.setVisibility(View.GONE);
					}
					else{
						list.setVisibility(View.VISIBLE);
						// A single ranking entry arrives as an object, several as an array
						if(jsonObject.getJSONObject("GetRankingOnTimeCardResult").get("RankingOnTimeCard") instanceof JSONObject){
							// Old rows are deleted before inserting so the database holds only
							// this reply's ranking, which getDataFromDatabase then reads back.
							DataAccessManager.deleteRankingData();
							DataAccessManager.insertRankingDataJobj(jsonObject.getJSONObject("GetRankingOnTimeCardResult").getJSONObject("RankingOnTimeCard"));
							getDataFromDatabase();
							// The adapter is created only after the lists are filled; its row
							// count comes from their current size.
							adapter = new CustomAdapter(getActivity(),R.layout.listitemtimecardranking);
							list.setAdapter(adapter);
						}
						else{
							JSONArray jarray=new JSONArray();
							jarray=jsonObject.getJSONObject("GetRankingOnTimeCardResult").getJSONArray("RankingOnTimeCard");
							DataAccessManager.deleteRankingData();
							DataAccessManager.insertRankingData(jarray);
							getDataFromDatabase();
							adapter = new CustomAdapter(getActivity(),R.layout.listitemtimecardranking);
							list.setAdapter(adapter);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		}
	}
	private void getDataFromDatabase() {
		listRanking = DataAccessManager.getRanking("Read", "");
		// Rows are built from the database, not from the JSON: "Distinct" yields one row per
		// employee whose first column is the id, and "Select" with that id yields all of that
		// employee's rows.
		listUniqueId = DataAccessManager.getRanking("Distinct", "");
		for(int count=0;count<listUniqueId.size();count++){
			listGetId=DataAccessManager.getRanking("Select", listUniqueId.get(count).get(0));
			// Personal details come from the employee's first row: column 1 name, 2 job title, 3
			// photo path, 7 duration, shown with " months" appended, e.g. "14" becomes "14
			// months".
			alistJobTitle.add(listGetId.get(0).get(2));
			alistEmployeeName.add(listGetId.get(0).get(1));
			alistDuration.add(listGetId.get(0).get(7)+" months");
			alistProfilePhoto.add(listGetId.get(0).get(3));
			alistTimeStatus = new ArrayList<String>();
			alistCurrentDate=new ArrayList<String>();
			// Each row of the employee adds one day, column 4 as the time value and column 5 as
			// the date text, so both inner lists end up the same length.
			for(int j=0;j<listGetId.size();j++){
				alistTimeStatus.add(listGetId.get(j).get(4));
				// Keep the date part and show its last five characters (MM-dd) as MM/dd
				String str=listGetId.get(j).get(5).substring(0, Math.min(listGetId.get(j).get(5).length(), 10));
				alistCurrentDate.add(str.substring(Math.max(0, str.length() - 5)).replace("-", "/"));
			}
			// Per-employee lists are appended in the same loop order as the names, keeping
			// position i aligned across all lists.
			alistProgress.add(alistTimeStatus);
			alistDate.add(alistCurrentDate);
		}
	}
	/**
	 * Holds no items of its own; getCount and getView read the fragment's static lists, so the row
	 * count follows alistEmployeeName.
	 */
	public class CustomAdapter extends ArrayAdapter<String>{
		
		public CustomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			// Assigns the fragment's imageLoader field from the shared ImageLoader instance used
			// in getView.
			imageLoader=ImageLoader.getInstance();
		}
		
		/**
		 * Images are cached in memory and on disc, decoded with power-of-two downsampling at
		 * ARGB_8888, and displayed through a Handler bound to the thread that builds the adapter.
		 */
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
		
		@Override
		public int getCount() {
			return alistEmployeeName.size();
		}
		@Override
		public View getView(final int position, View listItemView,ViewGroup parent) {
			
			// A new row view is inflated on every call, so the recycled view passed in is never
			// reused and no earlier row's state carries over.
			listItemView = inflater.inflate(R.layout.listitemtimecardranking,parent, false);
			BadgeImageView ivProfilePhoto=(BadgeImageView)listItemView.findViewById(R.id.listitemtimecardranking_iv_profileimage);
			// Starts with the generic rank look; positions 0, 1 and 2 then switch to the first,
			// second and third rank colours and badges, and all later rows keep the generic look.
			ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.thirdrankborder));
			ivProfilePhoto.setBadgeTextColour(R.color.thirdranktextcolour);
			ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.allrank));
			if(position==0){
				ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.firstrankborder));
				ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.firstrank));
				ivProfilePhoto.setBadgeTextColour(R.color.firstranktextcolour);
			}
			else if(position==1){
				ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.secondrankborder));
				ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.secondrank));
				ivProfilePhoto.setBadgeTextColour(R.color.secondranktextcolour);
			}
			else if(position==2){
				ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.thirdrankborder));
				ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.thirdrank));
				ivProfilePhoto.setBadgeTextColour(R.color.thirdranktextcolour);
			}
			else {
				ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.thirdrankborder));
				ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.allrank));
				ivProfilePhoto.setBadgeTextColour(R.color.thirdranktextcolour);
			}
			TextView tvDuration = (TextView) listItemView.findViewById(R.id.listitemtimecardranking_tv_duration);
			TextView tvDesignation = (TextView) listItemView.findViewById(R.id.listitemtimecardranking_tv_designation);
			TextView tvName = (TextView) listItemView.findViewById(R.id.listitemtimecardranking_tv_name);
			
			TextView tvMonDate = (TextView) listItemView.findViewById(R.id.holoCircularProgressBarMonDate);
			TextView tvTueDate = (TextView) listItemView.findViewById(R.id.holoCircularProgressBarTueDate);
			TextView tvWedDate = (TextView) listItemView.findViewById(R.id.holoCircularProgressBarWedDate);
			TextView tvThuDate = (TextView) listItemView.findViewById(R.id.holoCircularProgressBarThuDate);
			TextView tvFriDate = (TextView) listItemView.findViewById(R.id.holoCircularProgressBarFriDate);
			
			HoloCircularProgressBar circularProgressBarMon=(HoloCircularProgressBar)listItemView.findViewById(R.id.holoCircularProgressBarMon);
			HoloCircularProgressBar circularProgressBarTue=(HoloCircularProgressBar)listItemView.findViewById(R.id.holoCircularProgressBarTue);
			HoloCircularProgressBar circularProgressBarWed=(HoloCircularProgressBar)listItemView.findViewById(R.id.holoCircularProgressBarWed);
			HoloCircularProgressBar circularProgressBarThu=(HoloCircularProgressBar)listItemView.findViewById(R.id.holoCircularProgressBarThu);
			HoloCircularProgressBar circularProgressBarFri=(HoloCircularProgressBar)listItemView.findViewById(R.id.holoCircularProgressBarFri);
			
			
			tvName.setText(alistEmployeeName.get(position));
			tvDesignation.setText(alistJobTitle.get(position));
			tvDuration.setText(alistDuration.get(position));
			// The stored photo path is appended to a fixed image host prefix, and the badge shows
			// position plus one, e.g. position 0 shows "1".
			imageLoader.displayImage("http://images.example"+alistProfilePhoto.get(position), ivProfilePhoto.getBtnClickThrough(),options);
			ivProfilePhoto.setBadgeText(""+(position+1));
			ivProfilePhoto.showBadge();
			// Progress values are minutes; the bars take hours
			switch(alistDate.get(position).size()){
				// The number of recorded days decides how many slots are filled, Monday first:
				// size 3 fills Mon, Tue and Wed, and a size outside 1 to 5 leaves every label and
				// ring unset.
				case 5:
					// Empty strings are skipped so a label keeps its layout text and
					// Float.parseFloat, which throws on "", is never given one.
					if(!alistDate.get(position).get(0).equals("")){
						tvMonDate.setText(alistDate.get(position).get(0));
					}
					if(!alistDate.get(position).get(1).equals("")){
						tvTueDate.setText(alistDate.get(position).get(1));
					}
					if(!alistDate.get(position).get(2).equals("")){
						tvWedDate.setText(alistDate.get(position).get(2));
					}
					if(!alistDate.get(position).get(3).equals("")){
						tvThuDate.setText(alistDate.get(position).get(3));
					}
					if(alistDate.get(position).size()==5){
						if(!alistDate.get(position).get(4).equals("")){
							tvFriDate.setText(alistDate.get(position).get(4));
						}
						if(!alistProgress.get(position).get(4).equals("")){
							// Example: "90" becomes 1.5 and "480" becomes 8.
							circularProgressBarFri.setProgress(Float.parseFloat(alistProgress.get(position).get(4))/60);
						}
					}
					if(!alistProgress.get(position).get(3).equals("")){
						circularProgressBarThu.setProgress(Float.parseFloat(alistProgress.get(position).get(3))/60);
					}
					if(!alistProgress.get(position).get(2).equals("")){
						circularProgressBarWed.setProgress(Float.parseFloat(alistProgress.get(position).get(2))/60);
					}
					if(!alistProgress.get(position).get(1).equals("")){
						circularProgressBarTue.setProgress(Float.parseFloat(alistProgress.get(position).get(1))/60);
					}
					if(!alistProgress.get(position).get(0).equals("")){
						circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(position).get(0))/60);
					}
					break;
				// Same as the five-day case without the Friday slot.
				case 4:
					if(!alistDate.get(position).get(0).equals("")){
						tvMonDate.setText(alistDate.get(position).get(0));
					}
					if(!alistDate.get(position).get(1).equals("")){
						tvTueDate.setText(alistDate.get(position).get(1));
					}
					if(!alistDate.get(position).get(2).equals("")){
						tvWedDate.setText(alistDate.get(position).get(2));
					}
					if(!alistDate.get(position).get(3).equals("")){
						tvThuDate.setText(alistDate.get(position).get(3));
					}
					if(!alistProgress.get(position).get(3).equals("")){
						circularProgressBarThu.setProgress(Float.parseFloat(alistProgress.get(position).get(3))/60);
					}
					if(!alistProgress.get(position).get(2).equals("")){
						circularProgressBarWed.setProgress(Float.parseFloat(alistProgress.get(position).get(2))/60);
					}
					if(!alistProgress.get(position).get(1).equals("")){
						circularProgressBarTue.setProgress(Float.parseFloat(alistProgress.get(position).get(1))/60);
					}
					if(!alistProgress.get(position).get(0).equals("")){
						circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(position).get(0))/60);
					}
					break;
				// Only the Monday to Wednesday slots are filled.
				case 3:
					if(!alistDate.get(position).get(0).equals("")){
						tvMonDate.setText(alistDate.get(position).get(0));
					}
					if(!alistDate.get(position).get(1).equals("")){
						tvTueDate.setText(alistDate.get(position).get(1));
					}
					if(!alistDate.get(position).get(2).equals("")){
						tvWedDate.setText(alistDate.get(position).get(2));
					}
					if(!alistProgress.get(position).get(2).equals("")){
						circularProgressBarWed.setProgress(Float.parseFloat(alistProgress.get(position).get(2))/60);
					}
					if(!alistProgress.get(position).get(1).equals("")){
						circularProgressBarTue.setProgress(Float.parseFloat(alistProgress.get(position).get(1))/60);
					}
					if(!alistProgress.get(position).get(0).equals("")){
						circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(position).get(0))/60);
					}
					break;
				case 2:
					if(!alistDate.get(position).get(0).equals("")){
						tvMonDate.setText(alistDate.get(position).get(0));
					}
					if(!alistDate.get(position).get(1).equals("")){
						tvTueDate.setText(alistDate.get(position).get(1));
					}
					if(!alistProgress.get(position).get(1).equals("")){
						circularProgressBarTue.setProgress(Float.parseFloat(alistProgress.get(position).get(1))/60);
					}
					if(!alistProgress.get(position).get(0).equals("")){
						circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(position).get(0))/60);
					}
					break;
				case 1:
					if(!alistDate.get(position).get(0).equals("")){
						tvMonDate.setText(alistDate.get(position).get(0));
					}
					if(!alistProgress.get(position).get(0).equals("")){
						circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(position).get(0))/60);
					}
					break;
			}
			return listItemView;
		}
		
	}
	/**
	 * On each "display" broadcast, rereads the pending count and shows or hides the badge; the
	 * slide menu's badge is refreshed only when the count is above zero.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = DataAccessManager.getCount(getActivity());
			if (count > 0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText("" + count);
				SlideMenuEmployee.setBadgeCount();

			} else {
				btnMenu.hideBadge();
			}
		}

	};
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the receiver runs only while the fragment is
		// resumed and each registration has a matching unregistration.
		IntentFilter intFilter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, intFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);

	}
	


}
