/*
 * Shows, for one date, the employees returned by a CurrentHolidayDetail SOAP lookup, and lets the
 * user save the date as a work day or a holiday. onStart finds the views, sends the lookup with
 * the company id and the "Date" argument, and pre-selects a radio button from "Type", falling back
 * to work day. Replies reach jsonResponse, which fills three parallel lists that the inner adapter
 * reads by position. Tapping tvDone sends AddHoliday with day type "w" or "h". A "true" reply pops
 * this fragment and reloads HolidayDesignation using the "Month" and "Year" arguments.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements WebserviceResponse so the SOAPHandler created in initComponents delivers both replies
 * to jsonResponse.
 */
public class WorkdayHolidaySelection extends SmartFragment implements View.OnClickListener,SOAPHandler.WebserviceResponse {

	/**********************************COMPONENTS********************************************/
	TextView tvHeader,tvDone;
	RadioButton rbtnHoliday,rbtnWorkDay;
	/**********************************COMPONENTS********************************************/

	/**************************************OBJECTS*******************************************/
	LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Replaced on each non-empty CurrentHolidayDetail reply, after the lists are filled.
	 */
	CustomAdapterCheckFreeDay adapter;
	/**
	 * Holds the lookup until tvDone's listener replaces it with a fresh AddHoliday request, so no
	 * lookup properties carry over.
	 */
	SoapObject request;
	SOAPHandler handler; 
	/**
	 * Index i in alistName, alistProfileImage and alistJobTitle describes one employee; getCount
	 * uses alistJobTitle's size, so all three must stay the same length.
	 */
	ArrayList<String> alistName;
	ArrayList<String> alistProfileImage;
	ArrayList<String> alistJobTitle;
	/**
	 * Fragment arguments; "Date" and "Type" are read at start, and "Month" and "Year" only after a
	 * successful AddHoliday.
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
	/**
	 * Set to "w" or "h" when tvDone is tapped, then sent as tem:dayType.
	 */
	String dayType = "";
	/****************************************VARIABLES***************************************/

	public WorkdayHolidaySelection() {
		request=null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view=inflater.inflate(R.layout.workdayholidayselection, container,false);
		return view;
	}


	/**
	 * initComponents must run first because the later two methods use the views it finds; the
	 * lookup is sent again each time the fragment starts.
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
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		request=new SoapObject("", "tem:CurrentHolidayDetail");
		alistName=new ArrayList<String>();
		alistProfileImage=new ArrayList<String>();
		alistJobTitle=new ArrayList<String>();
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}

		parentLayout=(LinearLayout)view.findViewById(R.id.parentlayout);
		btnBack=(Button)view.findViewById(R.id.backbutton);
		list=(ListView)view.findViewById(R.id.workdayholidayselection_list);
		tvDone=(TextView)view.findViewById(R.id.workdayholidayselection_tv_done);
		tvHeader=(TextView)view.findViewById(R.id.workdayholidayselection_tv_header);
		rbtnHoliday=(RadioButton)view.findViewById(R.id.workdayholidayselection_rbtn_holiday);
		rbtnWorkDay=(RadioButton)view.findViewById(R.id.workdayholidayselection_rbtn_workday);
		bundle=getArguments();

		// Without arguments, no header is set, no lookup is sent and neither button is
		// pre-checked.
		if(bundle!=null) {
			tvHeader.setText(bundle.getString("Date"));
			request.addProperty("tem:companyId",DataAccessManager.getCompanyId(getActivity()));
			request.addProperty("tem:date",bundle.getString("Date"));
			handler.callWebservice(request, "CurrentHolidayDetail");
			// The match ignores case; any value other than "Holiday" checks work day. On the first
			// start this runs before prepareView attaches the checked-change listeners, so it does
			// not reveal tvDone.
			if(bundle.getString("Type").equalsIgnoreCase("Workday")) {
				rbtnWorkDay.setChecked(true);
			} else if(bundle.getString("Type").equalsIgnoreCase("Holiday")) {
				rbtnHoliday.setChecked(true);
			} else {
				rbtnWorkDay.setChecked(true);
			}
		}
	}

	private void prepareView() {
		// A state change on either button, checked or unchecked, reveals tvDone; nothing hides it
		// again.
		rbtnHoliday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				tvDone.setVisibility(View.VISIBLE);
			}
		});
		rbtnWorkDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				tvDone.setVisibility(View.VISIBLE);
			}
		});
		
		
		// Posted so the runnable runs after layout; the back button's hit area then grows by 80 px
		// per side on its parent, e.g. (10,10)-(60,50) becomes (-70,-70)-(140,130).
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

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Work day checked gives "w"; any other state, including neither button checked,
				// gives "h".
				if(rbtnWorkDay.isChecked()) {
					dayType="w";
				} else {
					dayType="h";
				}	
				if(dayType.equals("")) {
				}else {
					request=new SoapObject("", "tem:AddHoliday");
					request.addProperty("tem:dayType",dayType);
					// The date comes from the header text, which initComponents set from the
					// "Date" argument.
					request.addProperty("tem:holidayDate",tvHeader.getText().toString().trim());
					request.addProperty("tem:companyId",DataAccessManager.getCompanyId(getActivity()));
					handler.callWebservice(request, "AddHoliday");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void jsonResponse(JSONObject resultset,String methodname) {
		if(resultset!=null) {
			// Only an AddHolidayResult of "true" (ignoring case) closes the screen and triggers
			// the static HolidayDesignation reload; any other value leaves this screen open.
			if(methodname.equals("AddHoliday")) {
				try {
					JSONObject jObj=resultset.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("AddHolidayResponse");
					if(jObj.getString("AddHolidayResult").equalsIgnoreCase("true"))
					{
						getFragmentManager().popBackStack();
						HolidayDesignation.callWSForGetHoliday(bundle.getString("Month"),bundle.getString("Year"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(methodname.equalsIgnoreCase("CurrentHolidayDetail")) {
				try {
					JSONObject jobj=new JSONObject();
					JSONObject jobjMain=resultset.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("CurrentHolidayDetailResponse");
					// An empty-string result means no employees; returning skips adapter creation.
					if((jobjMain.get("CurrentHolidayDetailResult")).equals("")) {
						return;
					} else {
						jobjMain=jobjMain.getJSONObject("CurrentHolidayDetailResult");
						// A single record comes as a JSONObject and several come as a JSONArray;
						// both branches append to all three lists in the same order.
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
		}
	}

	/**
	 * An ArrayAdapter given no items; its count and row contents come from the outer lists. The
	 * constructor also assigns the outer options and imageLoader fields.
	 */
	public class CustomAdapterCheckFreeDay extends ArrayAdapter<String> 

	{

		public CustomAdapterCheckFreeDay(
				Context context, int resource) 
		{
			super(context, resource);
			// A 1-second load delay, memory caching without disc caching, and power-of-two
			// downsampling in ARGB_8888.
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

			// View-holder pattern: child lookups happen once per inflated row, and recycled rows
			// read them back from the tag.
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
			holder.linMain.setBackgroundColor(getResources().getColor(R.color.pretimecardtoday));
			// The ProfilePhoto value is appended to a fixed base address to form the image URI.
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

}
