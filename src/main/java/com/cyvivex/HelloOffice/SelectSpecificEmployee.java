/*
 * Shows the company's confirmed employees in a list and opens SetScheduledPeriod for the one
 * tapped. onStart wires the views, sends the GetAllConfirmEmployee SOAP request and sets the
 * listeners. The reply comes back through jsonResponse, which fills six parallel string lists, one
 * entry per employee at the same index. CustomAdpater reads those lists directly, so replacing or
 * filling them changes what the list shows. Tapping a row only navigates when the fragment's
 * arguments carry an "outsidework" value.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class SelectSpecificEmployee extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse
{
	View view;
	Bundle bundle;
	LinearLayout parentLayout;
	ImageView backbutton,ivRefresh;
	TextView totalEmployees;
	ListView list;
	LayoutInflater inflater;
	SOAPHandler handler;
	ArrayList<String> alistDesignation, alistName, alistProfileImage, alistEntryDate, alistIsManager, alistEmployeeId;
	DisplayImageOptions options;
	ImageLoader imageLoader;
		@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selectspecificemployee, container,
				false);
		bundle = new Bundle();
		// The new Bundle is replaced straight away, so bundle is whatever arguments were passed
		// and may be null; the item click handler checks for that.
		bundle = getArguments();
		return view;
	}
		@Override
		public void onStart() {
			super.onStart();
			// This runs on every start, so each return to this fragment builds a new SOAPHandler,
			// sends a fresh request and sets the listeners again.
			initComponents();
			prepareView();
			setActionListener();
		}

		private void initComponents() {
			parentLayout=(LinearLayout) view.findViewById(R.id.parentlayout);
			ivRefresh=(ImageView) view.findViewById(R.id.selectspecificemployee_iv_refresh);
			totalEmployees=(TextView) view.findViewById(R.id.selectspecificemployee_tv_totalemployees);
			handler = new SOAPHandler(getActivity());
			handler.setCallBack(this);
			backbutton = (ImageView) view.findViewById(R.id.backbutton);
			inflater = getActivity().getLayoutInflater();
			list=(ListView)view.findViewById(R.id.selectspecificemployee_list);
			// The adapter is only assigned on the next line, after the request is sent, and
			// jsonResponse is what attaches it to the list.
			callWSForGetEmployee();
			
			adapter=new CustomAdpater(getActivity(),R.layout.listitemservicerecordviewedit);
		}
		
		
		
		private void prepareView() {
			final View expandTouchView = (View) backbutton.getParent();

			// Posted so the back button's hit rectangle is read after layout. Each side grows by
			// 80 px, so a 40x40 button gets a 200x200 touch area, clipped to the parent.
			expandTouchView.post(new Runnable() {
			    public void run() {
			        Rect r = new Rect();
			        backbutton.getHitRect(r);
			        r.top-= 80;
			        r.left-= 80;
			        r.bottom += 80; // expand touch area
			        r.right += 80;
			        expandTouchView.setTouchDelegate(new TouchDelegate(r, backbutton));
			       }
			});
			
			getAllChildren(parentLayout);
		}
		
		SoapObject request = null;
		public void callWSForGetEmployee()
		{
			// Fresh lists replace the old ones rather than clearing them. Because the adapter
			// reads these fields in getCount and getView, the refresh below shows an empty list
			// (count 0) until the reply arrives.
			alistDesignation = new ArrayList<String>();
			alistName = new ArrayList<String>();
			alistProfileImage = new ArrayList<String>();
			alistEntryDate = new ArrayList<String>();
			alistIsManager = new ArrayList<String>();
			alistEmployeeId= new ArrayList<String>();
			if(list!=null && list.getAdapter()!=null)
				((CustomAdpater) list.getAdapter()).notifyDataSetChanged();
			// The resTag passed with the call must match the tag checked in jsonResponse, or the
			// reply is ignored.
			request = new SoapObject("", "tem:GetAllConfirmEmployee");
			request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
		
			handler.callWebservice(request, "GetAllConfirmEmployee");
		}
		private void setActionListener() 
		{
			ivRefresh.setOnClickListener(this);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					if(bundle!=null)
					{
						// Without an "outsidework" argument, tapping a row does nothing.
						if(bundle.containsKey("outsidework"))
						{
							// "vacation" in any letter case is passed on as "vacation"; any other
							// value is passed on as "outsidework". Either way the tapped position
							// selects the id from alistEmployeeId, which lines up with the
							// displayed rows.
							if(bundle.getString("outsidework").equalsIgnoreCase("vacation"))
							{
								Bundle bundle = new Bundle();
								bundle.putString("EmployeeId",alistEmployeeId.get(position));
								System.out.println("alistEmployeeId"+alistEmployeeId.get(position));
								bundle.putString("outsidework", "vacation");
								Fragment fragment = new SetScheduledPeriod();
								fragment.setArguments(bundle);
								// add, not replace, keeps this fragment underneath, and the back
								// stack entry lets the back button return to it.
								getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();

							}	
							else
							{
								Bundle bundle = new Bundle();
								bundle.putString("EmployeeId",alistEmployeeId.get(position));
								System.out.println("alistEmployeeId"+alistEmployeeId.get(position));
								bundle.putString("outsidework", "outsidework");
								Fragment fragment = new SetScheduledPeriod();
								fragment.setArguments(bundle);
								getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
							}
							
						}
						
						
					}
					
					
				}
			});
			backbutton.setOnClickListener(this);
			
		}

		@Override
		public void onClick(View v)
		{
			if(v==backbutton)
			{
				FragmentManager fm = getActivity().getSupportFragmentManager();
				fm.popBackStack();
			}
			else if(v==ivRefresh)
			{
				callWSForGetEmployee();
			}
		}
		@Override
		public void jsonResponse(JSONObject object, String resTag) {
			// Replies that are null or carry another tag are ignored, so the list keeps whatever
			// it showed before.
			if(object!=null)
			{
				if(resTag.equals("GetAllConfirmEmployee"))
				{
					JSONObject mainObj=new JSONObject();
				 try {
					mainObj=object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetAllConfirmEmployeeResponse");
					// An empty result means no employees. The list is then shown empty and the
					// total set to 0.
					if(mainObj.get("GetAllConfirmEmployeeResult").equals(""))
					{
						list.setAdapter(adapter);
						// The lists were reset just before the request, so the count here is 0 and
						// the text reads "Total 0".
						totalEmployees.setText("Total ".concat(adapter.getCount()+""));
					}
					else
					{
						// a single employee comes back as an object, several as an array
						if(mainObj.getJSONObject("GetAllConfirmEmployeeResult").get("EmployeeReq") instanceof JSONObject)
					 	{
						alistName.add(mainObj.getJSONObject("GetAllConfirmEmployeeResult").getJSONObject("EmployeeReq").getString("EmployeeName"));
						alistDesignation.add(mainObj.getJSONObject("GetAllConfirmEmployeeResult").getJSONObject("EmployeeReq").getString("Jobtitle"));
						alistProfileImage.add(mainObj.getJSONObject("GetAllConfirmEmployeeResult").getJSONObject("EmployeeReq").getString("ProfilePhoto"));
						alistEntryDate.add(mainObj.getJSONObject("GetAllConfirmEmployeeResult").getJSONObject("EmployeeReq").getString("EntryDate"));
						alistEmployeeId.add(mainObj.getJSONObject("GetAllConfirmEmployeeResult").getJSONObject("EmployeeReq").getString("EmployeeId"));
						alistIsManager.add(mainObj.getJSONObject("GetAllConfirmEmployeeResult").getJSONObject("EmployeeReq").getString("IsManager"));
					 	}
						else
						{
							JSONArray jsar = new JSONArray();
							jsar=mainObj.getJSONObject("GetAllConfirmEmployeeResult").getJSONArray("EmployeeReq");
							for(int k=0;k<jsar.length();k++)
							{
								alistDesignation.add(jsar.getJSONObject(k).getString("Jobtitle"));
								alistName.add(jsar.getJSONObject(k).getString("EmployeeName"));
								alistEmployeeId.add(jsar.getJSONObject(k).getString("EmployeeId"));
								alistIsManager.add(jsar.getJSONObject(k).getString("IsManager"));
								alistEntryDate.add(jsar.getJSONObject(k).getString("EntryDate"));
								alistProfileImage.add(jsar.getJSONObject(k).getString("ProfilePhoto"));
								
							}
							
						}
						
						// With three employees, getCount returns 3 and the text becomes "Total 3".
						list.setAdapter(adapter);
						totalEmployees.setText("Total ".concat(adapter.getCount()+""));
					}
				} catch (JSONException e) {
					// A missing key makes getString throw. The lists keep what was added so far
					// and no adapter is set.
					e.printStackTrace();
				}
					
					
				}
			
				
			
			}
			
		}
		
		CustomAdpater adapter;
		/**
		 * The ArrayAdapter's own item storage stays empty. Count and row contents come from the
		 * outer fragment's lists instead.
		 */
		public class CustomAdpater extends ArrayAdapter<String>
		{
			 public CustomAdpater(Context context, int resource) 
		        {
		            super(context, resource);
		           
					// Images are kept in memory only, not on disk. Each load starts after a 1000
					// ms delay, and the launcher icon stands in for an empty address or a failed
					// load.
					options = new DisplayImageOptions.Builder()
			            .showImageForEmptyUri(com.caldroid.R.drawable.ic_launcher) 
			            .showImageOnFail(com.caldroid.R.drawable.ic_launcher)
				        .resetViewBeforeLoading(false)   
				        .delayBeforeLoading(1000) 
				        .cacheInMemory(true)
				        .cacheOnDisc(false)                        // default
				        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
				        .bitmapConfig(Bitmap.Config.ARGB_8888)               // default
				        .displayer(new SimpleBitmapDisplayer())              // default
				        .handler(new Handler())
				        .build();
					 
					imageLoader = ImageLoader.getInstance();
		         
		            
		        }
		        @Override
		        public int getCount() 
		        {
		            // The row count comes from alistName alone. This works because every record
		            // adds to all the lists together.
		            return alistName.size();
		        }
		       

		        @Override
		        public View getView(int position, View convertView, ViewGroup parent)
		        {
		            // A new row is inflated for every call and convertView is not reused, so
		            // nothing carries over from an earlier row.
		            View v = inflater.inflate(R.layout.listitemservicerecordviewedit, parent, false);
		            View viewImage=v.findViewById(R.id.listitemservicerecordviewedit_view);
		            // The photo's container is hidden, so the image below is still requested but
		            // never shown.
		            viewImage.setVisibility(View.GONE);
		            CircleImageView ivProfilePhoto = (CircleImageView) viewImage.findViewById(R.id.listitemservicerecordviewedit_iv_image);
		            TextView tvManager = (TextView) v.findViewById(R.id.listitemservicerecordviewedit_tv_manager);
		            
		            TextView tvDesignation = (TextView) v.findViewById(R.id.listitemservicerecordviewedit_tv_designation);
		            TextView tvName = (TextView) v.findViewById(R.id.listitemservicerecordviewedit_tv_name);
		            RelativeLayout relMain = (RelativeLayout) v.findViewById(R.id.listitemservicerecordviewedit_rel_main);
		            
		            // Odd positions (1, 3, 5…) get the shaded colour. Even rows keep the layout's
		            // background.
		            if(position%2!=0)relMain.setBackgroundColor(getResources().getColor(R.color.colour_EEF1F1));
		            
		            tvDesignation.setText(alistDesignation.get(position));
		            tvName.setText(alistName.get(position));
		           
		            // Only the exact string "true" shows the Manager label; any other value leaves
		            // the label as the layout defines it.
		            if(alistIsManager.get(position).toString().equals("true")) 
		            {
		            	tvManager.setVisibility(View.VISIBLE);
		            	tvManager.setText("Manager");
		            }
		            
		            
		           // The address is a fixed base followed directly by the ProfilePhoto value from
		           // the reply.
		           imageLoader.displayImage("http://profile-images.example"+alistProfileImage.get(position), ivProfilePhoto);
		           
		            return v;
		        }


			
		}

}
