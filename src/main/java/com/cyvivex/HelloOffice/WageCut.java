/*
 * Shows and edits a company's wage-cut setting and the pay of each confirmed employee, talking to
 * a SOAP service through SOAPHandler, whose replies come back to jsonResponse keyed by method
 * name. Loading is a chain: onStart sends GetWageCutByCompany, and its reply fills the monetary
 * unit and switch and then requests GetAllConfirmEmployee, whose reply fills parallel lists that
 * the adapter reads by position. Edits write into those lists and show the Done label. Done saves
 * the company setting, and only a "true" result sends every employee's id, salary type and salary.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Serves both as the click listener for the Done label and as the callback for every SOAP reply;
 * its fields are shared by the fragment, its row adapter and the anonymous listeners.
 */
public class WageCut extends SmartFragment implements View.OnClickListener,SOAPHandler.WebserviceResponse
{
	private TextView tvDone;
	BadgeButton btnMenu;
	View view;RelativeLayout parentLayout;
	LayoutInflater inflater;
	SOAPHandler handler;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	Bundle bundle;
	
	/**
	 * Reused for each outgoing call; every send builds a new SoapObject and assigns it here.
	 */
	SoapObject request = null;
	/**
	 * Parallel lists: index i of each belongs to the same employee. They are appended together in
	 * jsonResponse and read by index in getView and in the update request, so they must stay the
	 * same length.
	 */
	ArrayList<String> alistEmployeeName,alistJobTitle,alistEmployeeId,alistIsManager,alistEntryDate,alistProfileImage;
	/**
	 * Holds "true" for an annual salary; any other value is shown as hourly. The row's segment
	 * control overwrites entries in place.
	 */
	ArrayList<String> alistIsAnnualSalary;
	/**
	 * Salary text per employee, overwritten on every keystroke in that row's salary field.
	 */
	ArrayList<String> alistSalary; 
	View footerView;
	SwitchButton switchButton;
	EditText edtMonetaryUnit;
	private ListView list;
	private CustomAdapterWageCut adapter;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Kept in a field because initcomponents looks up its children later, in onStart.
		view = inflater.inflate(R.layout.wagecut, container, false);
		
		return view;
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		// Order matters: the two later steps use the views found here. onStart runs again whenever
		// the fragment restarts, so the whole load chain and every listener are set up again each
		// time.
		initcomponents();
		onPrepareViews();
		onActionlLsteners();
		
	}
	private void initcomponents() 
	{
		inflater =getActivity().getLayoutInflater();
		parentLayout = (RelativeLayout)view.findViewById(R.id.parentlayout);
		handler =new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// First call of the load chain; the GetWageCutByCompany branch of jsonResponse handles the
		// reply and starts the employee request.
		request=new SoapObject("","tem:GetWageCutByCompany");
		request.addProperty("tem:companyId",DataAccessManager.getCompanyId(getActivity()));
		handler.callWebservice(request, "GetWageCutByCompany");
		btnMenu = (BadgeButton)view.findViewById(R.id.btnback);
		alistJobTitle=new ArrayList<String>();
		alistEmployeeName=new ArrayList<String>();
		alistEmployeeId=new ArrayList<String>();
		alistIsManager=new ArrayList<String>();
		alistEntryDate=new ArrayList<String>();
		alistProfileImage=new ArrayList<String>();
		alistIsAnnualSalary=new ArrayList<String>();
		alistSalary=new ArrayList<String>();
		footerView=(View)inflater.inflate(R.layout.wagecutfooterview, null,false);
		tvDone=(TextView)view.findViewById(R.id.wagecut_tv_done);
		switchButton = (SwitchButton)view.findViewById(R.id.btn_switch);
		edtMonetaryUnit = (EditText)view.findViewById(R.id.wagecut_edt_monetaryunit);
		list=(ListView)view.findViewById(R.id.wagecut_lst_list);
		// The list view survives repeated onStart calls while a new footer is inflated each time,
		// so this guard keeps footers from stacking.
		if (list.getFooterViewsCount() == 0) 
		{
			list.addFooterView(footerView);
		}
		// getCount reads alistEmployeeName, which is empty at this point, so only the footer shows
		// until the employee reply builds a new adapter.
		adapter=new CustomAdapterWageCut(getActivity(), R.layout.listitemwagecut);
		list.setAdapter(adapter);
		}
	private void onPrepareViews() 
	{
		// A positive stored count is shown as badge text; zero or less hides the badge. The
		// broadcast receiver repeats this rule.
		int mBadgeCount = DataAccessManager.getCount(getActivity());
		if (mBadgeCount > 0) 
		{
			btnMenu.setBadgeText(mBadgeCount + "");
			btnMenu.showBadge();
		} 
		else
		{
			btnMenu.hideBadge();
		}
		getAllChildren(parentLayout);
	}
	private void onActionlLsteners() 
	{
		edtMonetaryUnit.addTextChangedListener(new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// The flag is a stored string that the wage-cut reply resets to "false", so only
				// the first edit after a load forces the switch on and reveals Done. That reply
				// also sets this field's text, then resets the flag and hides Done afterwards.
				if(DataAccessManager.getSwitchTextChanged(getActivity()).equalsIgnoreCase("false"))
				{
					tvDone.setVisibility(View.VISIBLE);
					switchButton.setSwitch(true);
					DataAccessManager.saveSwitchTextChanged(getActivity(), "true");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after)
			{}
			
			@Override
			public void afterTextChanged(Editable s) 
			{}
		});
		
			// On ACTION_DOWN the list asks its parent not to intercept, so it can scroll inside a
			// scrolling parent; ACTION_UP hands interception back.
			list.setOnTouchListener(new View.OnTouchListener() 
		{
		    // Setting on Touch Listener for handling the touch inside ScrollView
		    @Override
		    public boolean onTouch(View v, MotionEvent event) 
		    {
		    // Disallow the touch request for parent scroll on touch of child view
		        int action = event.getAction();
		        switch (action) 
		        {
		        case MotionEvent.ACTION_DOWN:
		            v.getParent().requestDisallowInterceptTouchEvent(true);
		            break;
		 
		        case MotionEvent.ACTION_UP:
		            v.getParent().requestDisallowInterceptTouchEvent(false);
		            break;
		        }
		        // Returning true consumes the event, so it is passed on to the list's own handler
		        // here so the list still scrolls and takes clicks.
		        v.onTouchEvent(event);
		        return true;
		    }
		});
		tvDone.setOnClickListener(this);
		btnMenu.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Toggles the admin slide menu held in a static field of MainActivityAdmin.
				MainActivityAdmin.slideMenuAdmin.toggle();					
			}
		});
		switchButton.setOnSwitchListener(new SwitchButton.OnSwitchListener() 
		{
			@Override
			public boolean onSwitch(SwitchButton v, boolean isRight)
			{ 
			// Any switch change reveals Done, so the new on/off state can be saved.
			tvDone.setVisibility(View.VISIBLE);
				return false;
			}
		});
		
	}
	private void hideKeyboard(View view) 
	{
	    InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


	
	@Override
	public void onClick(View v)
	{
		// Only the Done label is registered with this listener.
		if(v==tvDone)
		{
			// Both branches send the same request except isActive, which follows the switch: right
			// sends "true", left "false". The wage-cut id is the one the load reply saved through
			// DataAccessManager.
			if(switchButton.isRight==true)
			{
		
				request=new SoapObject("","tem:SaveCompanyWageCutDetail");
				request.addProperty("tem:wageCutId",DataAccessManager.getWageCutId(getActivity()));
				// The monetary unit is sent as the raw field text, without checks here.
				request.addProperty("tem:monetaryUnit",edtMonetaryUnit.getText().toString());
				request.addProperty("tem:isActive","true");
				handler.callWebservice(request, "SaveCompanyWageCutDetail");
			}
			else
			{
				
				request=new SoapObject("","tem:SaveCompanyWageCutDetail");
				request.addProperty("tem:wageCutId",DataAccessManager.getWageCutId(getActivity()));
				request.addProperty("tem:monetaryUnit",edtMonetaryUnit.getText().toString());
				request.addProperty("tem:isActive","false");
				handler.callWebservice(request, "SaveCompanyWageCutDetail");
			}
		
		}
		
	}

	@Override
	public void jsonResponse(JSONObject jsonObject, String methodName)
	 {
		// Null replies are ignored for every method.
		if(jsonObject!=null)
		{
			if(methodName.equals("GetAllConfirmEmployee"))
			{
				JSONObject jsonObj=new JSONObject();
				try
				{
					jsonObj=jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetAllConfirmEmployeeResponse");
					// An empty-string result means no employees; the lists and adapter are left as
					// they are.
					if(!jsonObj.get("GetAllConfirmEmployeeResult").equals(""))
					{
						jsonObj=jsonObj.getJSONObject("GetAllConfirmEmployeeResult");
						// EmployeeReq comes as a single object for one employee and as an array
						// for several; both branches append the same eight fields, so the lists
						// stay aligned.
						if(jsonObj.get("EmployeeReq") instanceof JSONObject)
						{
							alistEmployeeName.add(jsonObj.getJSONObject("EmployeeReq").getString("EmployeeName"));
							alistJobTitle.add(jsonObj.getJSONObject("EmployeeReq").getString("Jobtitle"));
							alistProfileImage.add(jsonObj.getJSONObject("EmployeeReq").getString("ProfilePhoto"));
							alistEntryDate.add(jsonObj.getJSONObject("EmployeeReq").getString("EntryDate"));
							alistEmployeeId.add(jsonObj.getJSONObject("EmployeeReq").getString("EmployeeId"));
							alistIsManager.add(jsonObj.getJSONObject("EmployeeReq").getString("IsManager"));
							alistIsAnnualSalary.add(jsonObj.getJSONObject("EmployeeReq").getString("IsAnnualSalary"));
							alistSalary.add(jsonObj.getJSONObject("EmployeeReq").getString("Salary"));
						}
						else
						{
						JSONArray jsonarray=new JSONArray();
						jsonarray=jsonObj.getJSONArray("EmployeeReq");
							for(int i=0;i<jsonarray.length();i++)
							{
								alistJobTitle.add(jsonarray.getJSONObject(i).getString("Jobtitle"));
								alistEmployeeName.add(jsonarray.getJSONObject(i).getString("EmployeeName"));
								alistEmployeeId.add(jsonarray.getJSONObject(i).getString("EmployeeId"));
								alistIsManager.add(jsonarray.getJSONObject(i).getString("IsManager"));
								alistEntryDate.add(jsonarray.getJSONObject(i).getString("EntryDate"));
								alistProfileImage.add(jsonarray.getJSONObject(i).getString("ProfilePhoto"));
								alistIsAnnualSalary.add(jsonarray.getJSONObject(i).getString("IsAnnualSalary"));
								alistSalary.add(jsonarray.getJSONObject(i).getString("Salary"));
							}
						}
						// A new adapter makes the list redraw from the filled lists, with its row
						// count taken from the employee names.
						adapter=new CustomAdapterWageCut(getActivity(), R.layout.listitemwagecut);
						list.setAdapter(adapter);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else if(methodName.equals("GetWageCutByCompany"))
			{
				try 
				{
					JSONObject jsonObj=new JSONObject();
					jsonObj=jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetWageCutByCompanyResponse").getJSONObject("GetWageCutByCompanyResult");
					edtMonetaryUnit.setText(jsonObj.getString("MonetaryUnit"));
					DataAccessManager.saveWageCutId(getActivity(), jsonObj.getString("WageCutId"));
					// Only the exact string "false" turns the switch off; any other value,
					// including "False", turns it on.
					if(jsonObj.getString("IsActive").equals("false"))
					{
						switchButton.setSwitch(false);
					}
					else
					{
						switchButton.setSwitch(true);
					}
					// Reset after the text and switch are set, so the next user edit counts as the
					// first change again.
					DataAccessManager.saveSwitchTextChanged(getActivity(), "false");
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				// Placed outside the try, so Done is hidden and employees are requested even when
				// parsing the wage-cut reply fails.
				tvDone.setVisibility(View.GONE);
				request=new SoapObject("","tem:GetAllConfirmEmployee");
				request.addProperty("tem:companyId",DataAccessManager.getCompanyId(getActivity()));
				handler.callWebservice(request, "GetAllConfirmEmployee");
			}
			else if(methodName.equals("SaveCompanyWageCutDetail"))
			{
				try 
				{
					JSONObject jsonObj=new JSONObject();
					jsonObj=jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("SaveCompanyWageCutDetailResponse");
					String val=jsonObj.getString("SaveCompanyWageCutDetailResult");
					// Only an exact "true" goes on to the per-employee update; any other result
					// ends the save silently.
					if(val.equals("true"))
					{
						request=new SoapObject("","tem:UpdateWageCutForEmployee");
						// Each of the three child objects becomes a repeated-element array, and
						// element i of each belongs to the same employee. For ids 5 and 9,
						// arrEmployeeId gets two tem:long children, 5 then 9.
						SoapObject employeeId=new SoapObject("","tem:arrEmployeeId");
						SoapObject isAnuual=new SoapObject("","tem:arrIsAnnualSalary");
						SoapObject employeeSalary=new SoapObject("","tem:arrEmployeeSalary");
						// The loop bound comes from the names list, so the id, salary-type and
						// salary lists must be at least as long.
						for(int i=0;i<alistEmployeeName.size();i++)
						{
							employeeId.addProperty("tem:long",alistEmployeeId.get(i));
							isAnuual.addProperty("tem:string",alistIsAnnualSalary.get(i));
							// The salary goes out as the typed text under tem:long.
							employeeSalary.addProperty("tem:long",alistSalary.get(i));
						}
						request.addProperty("tem:arrEmployeeId",employeeId);
						request.addProperty("tem:arrIsAnnualSalary",isAnuual);
						request.addProperty("tem:arrEmployeeSalary",employeeSalary);
						handler.callWebservice(request, "UpdateWageCutForEmployee");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(methodName.equals("UpdateWageCutForEmployee"))
			{
				try{
					JSONObject jsonObj=new JSONObject();
					jsonObj=jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("UpdateWageCutForEmployeeResponse");
					String val=jsonObj.getString("UpdateWageCutForEmployeeResult");
					// The success branch is empty, and the catch drops every error, so this reply
					// has no visible effect.
					if(val.equals("true"))
					{
						
					}
				}catch(Exception e){}
				
			}
		}

	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// The receiver listens for the "display" action only while resumed; onPause unregisters it
		// to pair with this call.
		IntentFilter intentfilter=new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, intentfilter);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}
	/**
	 * Ignores ArrayAdapter's own item storage: the row count and every row's data come from the
	 * fragment's parallel lists.
	 */
	class CustomAdapterWageCut extends ArrayAdapter<String>
	{
	    Context context;
	    int resource;
	    
	    public CustomAdapterWageCut(Context context, int resource) 
	    {
	        super(context, resource);
	        this.context = context;
	        this.resource = resource;

			// Sets the fragment-level options on each new adapter: memory cache but no disc cache,
			// a 1000 ms delay before loading, power-of-two downsampling and no placeholder for an
			// empty or failed image.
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
			// Universal Image Loader needs its singleton initialised with a configuration before
			// displayImage is called.
			imageLoader = ImageLoader.getInstance();
	    }

	    @Override
	    public int getCount() 
	    {
	    	return alistEmployeeName.size();
	    }
	    
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			   // A fresh row is inflated on every call and convertView is never reused, so
			   // listeners attach to new views and never pile up on a recycled row.
			   convertView = inflater.inflate(resource, parent, false);
				RadioButton rbtnAnnual=(RadioButton)convertView.findViewById(R.id.wagecutlistitem_rbtn_annual);
				final RadioButton rbtnHourley=(RadioButton)convertView.findViewById(R.id.wagecutlistitem_rbtn_hourley);
				LinearLayout linLayoutMain=(LinearLayout)convertView.findViewById(R.id.listitemwagecut_lin_main);
				CircleImageView ivProfileImage=(CircleImageView)convertView.findViewById(R.id.wagecutlistitem_img_employee);
				TextView tvJobTitle=(TextView)convertView.findViewById(R.id.wagecutlistitem_txt_jobtitle);
				TextView tvName=(TextView)convertView.findViewById(R.id.wagecutlistitem_txt_name);
				final EditText edtSalary=(EditText)convertView.findViewById(R.id.wagecutlistitem_edt_salary);
				final SegmentedRadioGroup segmentText=(SegmentedRadioGroup)convertView.findViewById(R.id.segment_text);
				final TextView tvSalaryType=(TextView)convertView.findViewById(R.id.wagecutlistitem_txt_salarytype);
				final ImageView rightArrow = (ImageView) convertView.findViewById(R.id.wagecutlistitem_img_arrow);
				tvName.setText(alistEmployeeName.get(position));
				tvJobTitle.setText(alistJobTitle.get(position));
				if(alistIsAnnualSalary.get(position).toString().equals("true"))
				{
					tvSalaryType.setText("ANNUAL SALARY");
					// Checked before the listener is attached below, so setting the row's initial
					// state does not fire onCheckedChanged.
					rbtnAnnual.setChecked(true);
					edtSalary.setHint("Enter basic salary");
				}
				else
				{
					tvSalaryType.setText("HOURLEY WAGE");
					rbtnHourley.setChecked(true);
					edtSalary.setHint("Enter hourly wage");
				}
				// Filled before the TextWatcher is added, so showing the stored salary does not
				// count as an edit.
				edtSalary.setText(alistSalary.get(position));
				edtSalary.setOnFocusChangeListener(new View.OnFocusChangeListener() 
				{
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) 
					{
						if(hasFocus==false)
						{
							hideKeyboard(edtSalary);
						}
						
					}
				});
				// The arrow's parent hosts the enlarged touch area set up in the posted Runnable.
				final View expandTouchView = (View) rightArrow.getParent();
				// The profile photo URL is a fixed base address joined with the stored photo path.
				imageLoader.displayImage("http://images.example"+alistProfileImage.get(position).toString(), ivProfileImage);
				segmentText.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						if(group==segmentText)
						{
							if(checkedId==R.id.wagecutlistitem_rbtn_annual)
							{
								// Writes the choice back by the captured position, so the next
								// Done sends the new salary type.
								alistIsAnnualSalary.set(position, "true");
								tvSalaryType.setText("ANNUAL SALARY");
								edtSalary.setHint("Enter basic salary");
								// Same once-per-load rule as the monetary unit field: only the
								// first change forces the switch on.
								if(DataAccessManager.getSwitchTextChanged(getActivity()).equalsIgnoreCase("false"))
								{
									switchButton.setSwitch(true);
									DataAccessManager.saveSwitchTextChanged(getActivity(), "true");
								}
								tvDone.setVisibility(View.VISIBLE);
							}
							else if(checkedId==R.id.wagecutlistitem_rbtn_hourley)
							{
								alistIsAnnualSalary.set(position, "false");
								tvSalaryType.setText("HOURLEY WAGE");
								edtSalary.setHint("Enter hourly wage");
								if(DataAccessManager.getSwitchTextChanged(getActivity()).equalsIgnoreCase("false"))
								{
									switchButton.setSwitch(true);
									DataAccessManager.saveSwitchTextChanged(getActivity(), "true");
								}
								tvDone.setVisibility(View.VISIBLE);
							}
						}
						
					}
						
				});
				// Posted so it runs after layout, when the arrow has real bounds. The hit
				// rectangle grows by 80 px on each side; for an arrow at (300,10)-(340,50) it
				// becomes (220,-70)-(420,130).
				expandTouchView.post(new Runnable() 
				{
				    public void run() 
				    {
				        final Rect r = new Rect();
				        rightArrow.getHitRect(r);
				        r.top    -= 80;
				        r.left   -= 80;
				        r.bottom += 80;
				        r.right  += 80;
				        expandTouchView.setTouchDelegate(new TouchDelegate(r, rightArrow));
				    }
				});
				rightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // Passes the row's employee id to the detail screen through its
						 // arguments.
						 bundle=new Bundle(); 
						bundle.putString("EmployeeId",alistEmployeeId.get(position));
						Fragment viewEditTab=new ServiceRecordViewEditTab();
						viewEditTab.setArguments(bundle);
					// Uses add with the back stack, so Back returns to this list with its edits
					// still in the lists.
					getFragmentManager().beginTransaction().add(R.id.content_frame,viewEditTab).addToBackStack(null).commit();
					}
				});
				edtSalary.addTextChangedListener(new TextWatcher()
				{
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{
						// Every keystroke reveals Done, while the switch still follows the
						// once-per-load rule.
						tvDone.setVisibility(View.VISIBLE);
						if(DataAccessManager.getSwitchTextChanged(getActivity()).equalsIgnoreCase("false"))
						{
							switchButton.setSwitch(true);
							DataAccessManager.saveSwitchTextChanged(getActivity(), "true");
						}
						// Stores the trimmed text, so typing " 1200 " saves "1200".
						alistSalary.set(position,edtSalary.getText().toString().trim());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after)
					{}
					
					@Override
					public void afterTextChanged(Editable s) 
					{}
				});
				
	         return convertView;
		}
	}

	/**
	 * Applies the same badge rule as onPrepareViews whenever a "display" broadcast arrives, and
	 * also refreshes the slide menu's count through SlideMenuAdmin.setBadgeCount.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int mBadgeCount = DataAccessManager.getCount(getActivity());
			if (mBadgeCount > 0) 
			{
				btnMenu.showBadge();
				btnMenu.setBadgeText(mBadgeCount + "");
				SlideMenuAdmin.setBadgeCount();
			} else
			{
				btnMenu.hideBadge();
			}
		}
	};
}
