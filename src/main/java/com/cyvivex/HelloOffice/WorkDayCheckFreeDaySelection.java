/*
 * Shows, for one date, the employees returned by a CurrentHolidayDetail SOAP lookup, and lets the
 * user mark that date as a work day or a check-free day for everyone. onStart finds the views,
 * sends the lookup keyed on the company id and the "Date" argument, then pre-selects a radio
 * button from the "Type" argument. Replies arrive later in jsonResponse, which fills three
 * parallel lists that the inner adapter reads by position. Changing the radio choice reveals
 * tvDone. Tapping it asks for confirmation and then sends SetCheckFreeDayForAll. That reply closes
 * this screen and calls CheckFreeDaySetting.prepareView to refresh the screen underneath.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements WebserviceResponse so the SOAPHandler built in initComponents can deliver parsed
 * replies here, and OnClickListener so one onClick handles both tvDone and btnBack.
 */
public class WorkDayCheckFreeDaySelection extends SmartFragment implements SOAPHandler.WebserviceResponse,View.OnClickListener {


	/**********************************COMPONENTS********************************************/
	TextView tvHeader,tvDone;
	RadioButton rbtnWorkDay;
    RadioButton rbtnCheckFreeDay;
	RadioGroup rGrp;
	/**********************************COMPONENTS********************************************/

	/**************************************OBJECTS*******************************************/
	LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Built again on each non-empty CurrentHolidayDetail reply, and only after the lists have been
	 * filled.
	 */
	CustomAdapterCheckFreeDay adapter;
	/**
	 * Shared by both calls; onClick replaces it with a new SoapObject before the update, so the
	 * lookup's properties are not sent with SetCheckFreeDayForAll.
	 */
	SoapObject request;
	SOAPHandler handler;        
    /**
     * Index i in alistName, alistProfileImage and alistJobTitle belongs to the same employee;
     * getCount uses alistJobTitle's size, so all three must grow together.
     */
    ArrayList<String> alistName;
    ArrayList<String> alistProfileImage;
    ArrayList<String> alistJobTitle;
	/**
	 * Fragment arguments; initComponents reads the "Date" and "Type" keys from them.
	 */
	Bundle bundle;
	/**************************************OBJECTS*******************************************/

	/**************************************LAYOUTS*******************************************/
	LinearLayout parentLayout;
	ListView list;
	Button btnBack;
	/**************************************LAYOUTS*******************************************/

	/****************************************VARIABLES***************************************/
	View view;
	String dayType = "";
	/****************************************VARIABLES***************************************/

	public WorkDayCheckFreeDaySelection() {
		request=null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view=inflater.inflate(R.layout.workdaycheckfreedayselection, container,false);
		return view;
	}


	/**
	 * initComponents must run first because prepareView and setActionListener use the views it
	 * looks up; since this is onStart, the lookup is sent again each time the fragment starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		inflater=getActivity().getLayoutInflater();
		alistName=new ArrayList<String>();
		alistProfileImage=new ArrayList<String>();
		alistJobTitle=new ArrayList<String>();
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		
		request=new SoapObject("", "tem:CurrentHolidayDetail");

		parentLayout=(LinearLayout)view.findViewById(R.id.parentlayout);
		btnBack=(Button)view.findViewById(R.id.backbutton);
		list=(ListView)view.findViewById(R.id.workdaycheckfreedayselection_list);
		tvDone=(TextView)view.findViewById(R.id.workdaycheckfreedayselection_tv_done);
		// Kept hidden until the user changes the radio selection; the group listener set in
		// setActionListener shows it.
		tvDone.setVisibility(View.GONE);
		tvHeader=(TextView)view.findViewById(R.id.workdaycheckfreedayselection_tv_header);
		rbtnCheckFreeDay=(RadioButton)view.findViewById(R.id.workdaycheckfreedayselection_rbtn_checkfreeday);
		rbtnWorkDay=(RadioButton)view.findViewById(R.id.workdaycheckfreedayselection_rbtn_workday);
		rGrp=(RadioGroup)view.findViewById(R.id.workdaycheckfreedayselection_rgrp);
		bundle=getArguments();
		
		// Without arguments, no header is set and no lookup is sent.
		if(bundle!=null) {
			tvHeader.setText(bundle.getString("Date"));
			request.addProperty("tem:companyId",DataAccessManager.getCompanyId(getActivity()));
			request.addProperty("tem:date",bundle.getString("Date"));
			handler.callWebservice(request, "CurrentHolidayDetail");
			
			// The match ignores case; any other Type leaves both buttons unchecked. This runs
			// before setActionListener in onStart, so on the first start the preselection does not
			// fire the listener that reveals tvDone.
			if(bundle.getString("Type").equalsIgnoreCase("WorkDay")) {
				rbtnWorkDay.setChecked(true);
			} else if(bundle.getString("Type").equalsIgnoreCase("CheckFreeDay")) {
				rbtnCheckFreeDay.setChecked(true);
			}
		}
	}

	private void prepareView() {
		// Posted to the parent so the runnable runs after layout, when getHitRect returns real
		// bounds; each side then grows by 80 px, e.g. bounds (10,10)-(60,50) become
		// (-70,-70)-(140,130) in the parent's coordinates.
		final View expandTouchView = (View) btnBack.getParent();
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				final Rect rect = new Rect();
				btnBack.getHitRect(rect);
				rect.top -= 80;
				rect.left -= 80;
				rect.bottom += 80;
				rect.right += 80;
				expandTouchView.setTouchDelegate(new TouchDelegate(rect, btnBack));
			}
		});
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		rGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				tvDone.setVisibility(View.VISIBLE);
			}
		});
		
		tvDone.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void jsonResponse(JSONObject resultset,String methodname) {
		// A null reply is ignored, so the list keeps whatever it showed before.
		if(resultset!=null) {
			if(methodname.equalsIgnoreCase("CurrentHolidayDetail")) {
				try {
					JSONObject jobj=new JSONObject();
					JSONObject jobjMain=resultset.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("CurrentHolidayDetailResponse");
					// An empty-string result means no employees; returning here skips adapter
					// creation.
					if((jobjMain.get("CurrentHolidayDetailResult")).equals("")) {
						return;
					} else {
						jobjMain=jobjMain.getJSONObject("CurrentHolidayDetailResult");
						// One record arrives as a JSONObject and several as a JSONArray; both
						// branches append to the same three lists in the same order.
						if(jobjMain.get("CurrentHolidayDetail") instanceof JSONObject) {
							jobj=jobjMain.getJSONObject("CurrentHolidayDetail");
							alistJobTitle.add(jobj.getString("JobTitle"));
							alistName.add(jobj.getString("EmployeeName"));
							alistProfileImage.add(jobj.getString("ProfilePhoto"));
						} else {
							JSONArray jArr=new JSONArray();
							jArr=jobjMain.getJSONArray("CurrentHolidayDetail");
							for(int counter=0; counter<jArr.length(); counter++) {
								alistJobTitle.add(jArr.getJSONObject(counter).getString("JobTitle"));
								alistName.add(jArr.getJSONObject(counter).getString("EmployeeName"));
								alistProfileImage.add(jArr.getJSONObject(counter).getString("ProfilePhoto"));
							}
						}
						adapter = new CustomAdapterCheckFreeDay(getActivity(),R.layout.listitemtimecardtoday);
						list.setAdapter(adapter);
					}
				} catch (Exception e)  {
					e.printStackTrace();
				}
			}

			// The reply body is not inspected. The fragment is popped first, then the static
			// CheckFreeDaySetting.prepareView refreshes the previous screen.
			if(methodname.equals("SetCheckFreeDayForAll")) {
				getFragmentManager().popBackStack();
				CheckFreeDaySetting.prepareView();
			}
		}	
	}

	/**
	 * An ArrayAdapter built with no items; getCount and getView read the outer lists instead. Its
	 * constructor also fills the outer options and imageLoader fields.
	 */
	public class CustomAdapterCheckFreeDay extends ArrayAdapter<String> 

	{

		public CustomAdapterCheckFreeDay(
				Context context, int resource) 
		{
			super(context, resource);
			// A 1-second delay before loading, memory caching without disc caching, and
			// power-of-two downsampling in ARGB_8888.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(null)
			.showImageOnFail(null)
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(1000)
			.cacheInMemory(true)
			.cacheOnDisc(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler())
			.build();
			imageLoader = ImageLoader.getInstance();
		}

		public int getCount() 
		{
			return alistJobTitle.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{

			// View-holder pattern: child views are looked up once when a row is inflated and
			// stored in its tag, and recycled rows reuse them.
			Holder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitemtimecardtoday, parent, false);
				holder=new Holder();
				holder.linMain= (LinearLayout)convertView.findViewById(R.id.listitemtimecardtoday_lin_main);
				holder.ivProfileImage= (CircleImageView)convertView.findViewById(R.id.listitemtimecardtoday_iv_image);
				holder.relRow= (RelativeLayout)convertView.findViewById(R.id.timecardtodaysearchlistitem_rel_mainleft);
				holder.tvName= (TextView)convertView.findViewById(R.id.listitemtimecardtoday_tv_name);
				holder.tvDesignation= (TextView)convertView.findViewById(R.id.listitemtimecardtoday_tv_designation);
				holder.tvStatus= (TextView)convertView.findViewById(R.id.listitemtimecardtoday_tv_status);
				convertView.setTag(holder);
			} else {
				holder=(Holder)convertView.getTag();
			}
			
			holder.tvName.setText(alistName.get(position));
			holder.tvDesignation.setText(alistJobTitle.get(position));
			// Set on every bind, so a recycled row always gets the same background.
			holder.linMain.setBackgroundColor(getResources().getColor(R.color.pretimecardtoday));
			// The stored ProfilePhoto value is appended to a fixed base address to form the image
			// URI.
			imageLoader.displayImage("http://images.example"+alistProfileImage.get(position), holder.ivProfileImage);
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	public class Holder {
		LinearLayout linMain;
		RelativeLayout relRow;
		TextView tvName,tvDesignation,tvStatus;
		CircleImageView ivProfileImage;
	}

	
	/*********************************************************************
	 *  OnClick Event
	 *********************************************************************/

	@Override
	public void onClick(View v) {
		// Compared by identity against the views stored in initComponents.
		if (v==tvDone) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getResources().getString(R.string.ifyousetacheck));
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {                           
				public void onClick(DialogInterface dialog,int which) {
					request=new SoapObject("","tem:SetCheckFreeDayForAll"); //set the Method name from here.
					request.addProperty("tem:companyId",DataAccessManager.getCompanyId(getActivity()));
					// The date is taken from the header text, which initComponents set from the
					// "Date" argument.
					request.addProperty("tem:OutsideDate",tvHeader.getText().toString().trim());
					// Work day sends status "false"; otherwise, with check-free day selected, it
					// sends "true".
					if(rbtnWorkDay.isChecked()) {
						request.addProperty("tem:status","false");
					} else {
						request.addProperty("tem:status","true");
					}
					handler.callWebservice(request, "SetCheckFreeDayForAll");
				}                           
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {                           
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			// Nothing is sent unless OK is pressed; Cancel only closes the dialog.
			builder.show();	
		} else if (v==btnBack) {
			getFragmentManager().popBackStack();
		}
	}
}
