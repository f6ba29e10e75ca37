/*
 * Shows an employee's service record and the attendance or leave type already recorded for one
 * date, and lets the user choose a new type for that date. onCreateView runs initComponents,
 * prepareView and setActionListener in that order. prepareView sends the GetEmployeeStatusRecord
 * SOAP call, and its reply in jsonResponse fills the profile fields and then sends
 * CheckPreviousDateAttendance. That second reply sets strDayType and checks the matching radio
 * button. onClick reads strDayType to decide which choices may open the follow-up fragment.
 */
package com.cyvivex.HelloOffice;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * One instance is both the click listener for every button and the SOAP callback, so all user
 * input and both web service replies meet in this class and share its fields.
 */
public class ServiceRecordModification extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {
	
	private FragmentManager manager;
	private ImageView backbutton;
	RadioButton rbtnNormalAttendance;
	RadioButton rbtnOutsideWork;
	RadioButton rbtnLateness;
	RadioButton rbtnAbsence;
	RadioButton rbtnPaidAllDay;
	RadioButton rbtnUnpaidAllDay;
	RadioButton rbtnPaidPartial;
	RadioButton rbtnUnpaidPartial;
	RadioButton rbtnPaidHalf;
	RadioButton rbtnUnpaidHalf;
    RadioButton rbtnCheckFreeDay;
    RadioButton rbtnSpecialVacation;
    
    TextView txtUnPaidPartialTime;
    TextView txtUnPaidHalfTime;
    TextView txtPaidPartialTime;
    TextView txtPaidHalfTime;
    
    TextView txtUnPaidPartialTimeStatus;
    TextView txtUnPaidHalfTimeStatus;
    TextView txtPaidPartialTimeStatus;
    TextView txtPaidHalfTimeStatus;
    
	TextView txtDateHeader;
    Fragment fragment;
    /**
     * Holds the fragment arguments. moveToFragment adds the date and the chosen type to these same
     * arguments and passes them on, so keys such as EmployeeId reach the next fragment.
     */
    Bundle bundle;
    /**
     * Set from the "date" argument, and passed on to the follow-up fragment as "date".
     */
    String date;
    /**
     * Day type reported by the server for this date. It stays empty (no day type) unless a
     * non-empty CheckPreviousDateAttendance response assigns it.
     */
    String strDayType = "";
    View view;
    SOAPHandler handler;
    /**
     * Reused for both SOAP calls. Each call builds a new SoapObject before sending.
     */
    SoapObject request;
    RelativeLayout relTimeAndStatusPaidHalf;
    RelativeLayout relTimeAndStatusUnpaidPartial;
    RelativeLayout relTimeAndStatusUnpaidHalf;
    RelativeLayout relTimeAndStatusPaidPartial;
    
    TextView txtEmployeeName;
  	TextView txtJobTitle;
  	TextView txtPeriodOfService;
  	TextView txtPaidVacation;
  	TextView txtUnpaidVacation;
   
  	TextView txtSettingOutsideWork;
    CircleImageView servicerecordmodification_iv_profileimage;
    
    ImageLoader imageLoader;
    DisplayImageOptions options;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	         Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.servicerecordmodification, container, false);
	
		// initComponents must run first, because prepareView and setActionListener use the views
		// it looks up. prepareView also starts the network call.
		initComponents();
		prepareView();
		setActionListener();
		return view;
	}
	
	@Override 
	public void onStart() 
	{
		super.onStart();
	
	}
	
	private void initComponents() 
	{
		// Registering this fragment as the callback sends every reply from this handler to
		// jsonResponse, tagged with the method name passed to callWebservice.
		handler = new SOAPHandler(getActivity());
	    handler.setCallBack(this);
	    relTimeAndStatusPaidHalf=(RelativeLayout)view.findViewById(R.id.reltimeandstatuspaidhalf);
	    relTimeAndStatusUnpaidPartial=(RelativeLayout)view.findViewById(R.id.reltimeandstatusunpaidpartial);;
	    relTimeAndStatusUnpaidHalf=(RelativeLayout)view.findViewById(R.id.reltimeandstatusunpaidhalf);;
	    relTimeAndStatusPaidPartial=(RelativeLayout)view.findViewById(R.id.reltimeandstatuspaidpartial);;
	    
	    txtUnPaidPartialTime=(TextView)view.findViewById(R.id.servicerecordmodification_txt_unpaidpartialtime);
	    txtUnPaidHalfTime=(TextView)view.findViewById(R.id.servicerecordmodification_txt_unpaidhalftime);
	    txtPaidPartialTime=(TextView)view.findViewById(R.id.servicerecordmodification_txt_paidpartial);
	    txtPaidHalfTime=(TextView)view.findViewById(R.id.servicerecordmodification_txt_paidhalftime);
	    
	    txtUnPaidPartialTimeStatus=(TextView)view.findViewById(R.id.servicerecordmodification_txt_unpaidpartialtimestatus);
	    txtUnPaidHalfTimeStatus=(TextView)view.findViewById(R.id.servicerecordmodification_txt_unpaidhalfstatus);
	    txtPaidPartialTimeStatus=(TextView)view.findViewById(R.id.servicerecordmodification_txt_paidpatialstatus);
	    txtPaidHalfTimeStatus=(TextView)view.findViewById(R.id.servicerecordmodification_txt_paidhalfstatus);
	    
		 backbutton=(ImageView)view.findViewById(R.id.backbutton);
		 txtJobTitle=(TextView)view.findViewById(R.id.jobtitle);
		 txtEmployeeName=(TextView)view.findViewById(R.id.employeename);
		 txtPeriodOfService=(TextView)view.findViewById(R.id.periodofservicevalue);
		 txtPaidVacation=(TextView)view.findViewById(R.id.paidvacationvalue);
		 txtUnpaidVacation=(TextView)view.findViewById(R.id.usedunpaidvacationvalue);
		 servicerecordmodification_iv_profileimage=(CircleImageView)view.findViewById(R.id.servicerecordmodification_iv_profileimage);
		
		txtDateHeader=(TextView)view.findViewById(R.id.servicerecordmodification_tv_header);
		txtSettingOutsideWork=(TextView)view.findViewById(R.id.txtsettingoutsidework);
	    rbtnNormalAttendance=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_normalattendance);
		rbtnOutsideWork=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_outsidework);
		rbtnLateness=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_lateness);
		rbtnAbsence=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_absence);
		rbtnPaidAllDay=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_paidallday);
		rbtnUnpaidAllDay=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_unpaidallday);
		rbtnPaidPartial=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_paidpartial);
		rbtnUnpaidPartial=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_unpaidpartial);
		rbtnPaidHalf=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_paidhalf);
		rbtnUnpaidHalf=(RadioButton)view.findViewById(R.id.servicerecordmodification_rbtn_unpaidhalf);
		rbtnCheckFreeDay=(RadioButton)view.findViewById(R.id.checkfreeday);
		rbtnSpecialVacation=(RadioButton)view.findViewById(R.id.specialvacation);
		// Can be null when the fragment was created without arguments. prepareView checks for that
		// before it reads the date.
		bundle=getArguments();
		
	}
	
	private void prepareView() 
	{
	    // An "Employee" role gets no outside-work setting link. Any other role sees it, and
	    // clicking it replaces the content with CheckFreeDaySetting.
	    if(DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("Employee"))
	    {
	    	txtSettingOutsideWork.setVisibility(View.GONE);
	    }else
	    {
	    	txtSettingOutsideWork.setVisibility(View.VISIBLE);
	    	txtSettingOutsideWork.setOnClickListener(this);
	    }
	    // The header text set here is also the date that jsonResponse later sends to
	    // CheckPreviousDateAttendance.
	    if(bundle!=null)
        {
    	date=bundle.getString("date");
	    txtDateHeader.setText(bundle.getString("date"));
        }
	    
	    request = new SoapObject("", "tem:GetEmployeeStatusRecord");
		// For the employee role the id comes from stored data. For any other role it comes from
		// the "EmployeeId" argument, so that role needs arguments on this fragment.
		if(DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE"))
		{
			request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));	
		}else
		{
			request.addProperty("tem:employeeId",bundle.getString("EmployeeId"));		
		}
		// The call is asynchronous, and the reply arrives in jsonResponse under the tag
		// "GetEmployeeStatusRecord".
		handler.callWebservice(request,"GetEmployeeStatusRecord");
    	
        // Images are cached in memory but not on disc, downsampled by powers of two, and loading
        // starts after a 1000 ms delay.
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
        imageLoader=ImageLoader.getInstance();
        // The touch area is set on the parent inside post() so it runs after layout, when
        // getHitRect returns real bounds. For example, a hit rect of (0, 0, 48, 48) becomes (-80,
        // -80, 128, 128) in the parent's coordinates.
        final View expandTouchView=(View)backbutton.getParent();
        expandTouchView.post(new Runnable() 
        {
   	     @Override
   	     public void run() {
   	          // Current bounds of the back button
   	          Rect delegateArea = new Rect();
   	          ImageView delegate = backbutton;
   	          delegate.getHitRect(delegateArea);
   	          // Extend the touch area of the back button by 80 pixels on every side.
   	          delegateArea.top -= 80;
   	          delegateArea.left -= 80;
   	          delegateArea.bottom += 80;
   	          delegateArea.right += 80;
   	          // Touches on the parent within "delegateArea" are routed to the back button.
   	          TouchDelegate touchDelegate = new TouchDelegate(delegateArea,
   	                    delegate);
   	          expandTouchView.setTouchDelegate(touchDelegate);
   	     }
       });
	}
	
	/**
	 * Routes all twelve radio buttons and the back button to onClick. The outside-work link is
	 * wired separately in prepareView, and only for non-employee roles.
	 */
	private void setActionListener() 
	{
		
		rbtnNormalAttendance.setOnClickListener(this);
		rbtnOutsideWork.setOnClickListener(this);
		rbtnLateness.setOnClickListener(this);
		rbtnAbsence.setOnClickListener(this);
		rbtnPaidPartial.setOnClickListener(this);
		rbtnUnpaidPartial.setOnClickListener(this);
		rbtnPaidHalf.setOnClickListener(this);
		rbtnUnpaidHalf.setOnClickListener(this);
		rbtnPaidAllDay.setOnClickListener(this);
		rbtnUnpaidAllDay.setOnClickListener(this);
		rbtnSpecialVacation.setOnClickListener(this);
		rbtnCheckFreeDay.setOnClickListener(this);
		backbutton.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View buttonView) 
	{
		// Branches compare view identity. The back button pops this fragment off the activity's
		// back stack.
		if( buttonView == backbutton)
		{
			manager=getActivity().getSupportFragmentManager();
			manager.popBackStack();
		}else if( buttonView == txtSettingOutsideWork)
		{
			getFragmentManager().beginTransaction().replace(R.id.content_frame,new CheckFreeDaySetting()).addToBackStack(null).commit();
		}else if( buttonView == rbtnNormalAttendance)
		{
			// The eight full-day choices proceed only when the recorded day type is not half or
			// partial leave. For example, with strDayType empty the check is false, so normal
			// attendance opens the next screen.
			if(!isAttendanceTypePartialHalf())
			{
			// A RadioButton has already checked itself when the click reaches this listener.
			// unCheckAll clears every button, and the next line re-checks only the clicked one.
			unCheckAll();
			rbtnNormalAttendance.setChecked(true);
			moveToFragment(getString(R.string.normalattendance));
			}else
			{
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
				// The refused button is unchecked again, because the click has already checked it.
				rbtnNormalAttendance.setChecked(false);
			}
		}else if( buttonView == rbtnOutsideWork)
		{
			if(!isAttendanceTypePartialHalf())
			{
				unCheckAll();
			rbtnOutsideWork.setChecked(true);
			moveToFragment(getString(R.string.outsidework));
			}else
			{
				rbtnOutsideWork.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnLateness)
		{
			if(!isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnLateness.setChecked(true);
			moveToFragment(getString(R.string.lateness));
			}else
			{
				rbtnLateness.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnAbsence)
		{
			if(!isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnAbsence.setChecked(true);
			moveToFragment(getString(R.string.absence));
			}else
			{
				rbtnAbsence.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnPaidPartial)
		{
			// The four half and partial choices use the inverse rule: they proceed only when
			// strDayType is one of the half or partial types. For example, an empty strDayType
			// makes paid partial show the dialog.
			if(isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnPaidPartial.setChecked(true);
			moveToFragment(getString(R.string.vacationpaidpartial));
			}else
			{
				rbtnPaidPartial.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnUnpaidPartial)
		{
			if(isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnUnpaidPartial.setChecked(true);
			moveToFragment(getString(R.string.vacationunpaidpartial));
			}else
			{
				rbtnUnpaidPartial.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnPaidHalf)
		{
			if(isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnPaidHalf.setChecked(true);
			moveToFragment(getString(R.string.vacationpaidhalf));
			}else
			{
				rbtnPaidHalf.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnUnpaidHalf)
		{
			if(isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnUnpaidHalf.setChecked(true);
			moveToFragment(getString(R.string.vacationunpaidhalf));
			}else
			{
				rbtnUnpaidHalf.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnPaidAllDay)
		{
			if(!isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnPaidAllDay.setChecked(true);
			moveToFragment(getString(R.string.vacationpaidallday));
			}else
			{
				rbtnPaidAllDay.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnUnpaidAllDay)
		{
			if(!isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnUnpaidAllDay.setChecked(true);
			moveToFragment(getString(R.string.vacationunpaidallday));
			}else
			{
				rbtnUnpaidAllDay.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnSpecialVacation)
		{
			if(!isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnSpecialVacation.setChecked(true);
			moveToFragment(getString(R.string.vacationpaidspecial));
			}else
			{
				rbtnSpecialVacation.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}else if( buttonView == rbtnCheckFreeDay)
		{
			if(!isAttendanceTypePartialHalf())
			{
			unCheckAll();
			rbtnCheckFreeDay.setChecked(true);
			moveToFragment(getString(R.string.checkfreeday));
			}else
			{
				rbtnCheckFreeDay.setChecked(false);
				SmartSuperActivity.okDialog(getActivity(),"This vacation can't be set for this day");
			}
		}
	}
	
	/**
	 * Relies on strDayType, which is empty for a day with no record. The comparison ignores
	 * case against the four half and partial leave type strings.
	 */
	private boolean isAttendanceTypePartialHalf()
	{
		return strDayType.equalsIgnoreCase(getString(R.string.leavetypepaidhalf)) || strDayType.equalsIgnoreCase(getString(R.string.leavetypeunpaidhalf)) || strDayType.equalsIgnoreCase(getString(R.string.leavetypepaidpartial)) || strDayType.equalsIgnoreCase(getString(R.string.leavetypeunpaidpartial));
	}
	
	/**
	 * Clears all twelve choices. Every path that checks a button calls this first, so at most one
	 * of them ends up checked.
	 */
	public void unCheckAll()
	{
		rbtnNormalAttendance.setChecked(false);
		rbtnOutsideWork.setChecked(false);
		rbtnLateness.setChecked(false);
		rbtnAbsence.setChecked(false);
		rbtnPaidPartial.setChecked(false);
		rbtnUnpaidPartial.setChecked(false);
		rbtnPaidHalf.setChecked(false);
		rbtnUnpaidHalf.setChecked(false);
		rbtnPaidAllDay.setChecked(false);
		rbtnUnpaidAllDay.setChecked(false);
		rbtnSpecialVacation.setChecked(false);
		rbtnCheckFreeDay.setChecked(false);
	}
	
	/**
	 * Every choice opens the same fragment class, told apart only by the "attendancetype" string.
	 * The transaction uses add, not replace, so this view stays underneath. addToBackStack lets
	 * back return to it. The method expects arguments to be set, because it writes into
	 * getArguments().
	 */
	public void moveToFragment(String strAttendaceType)
	{
	fragment = new ServiceRecordModificationNormalAttendance();
	bundle=getArguments();
	bundle.putString("date", date);
	bundle.putString("attendancetype", strAttendaceType);
	fragment.setArguments(bundle);
	getFragmentManager().beginTransaction().add(R.id.content_frame,fragment).addToBackStack(null).commit();
	}
	@Override
	public void jsonResponse(JSONObject response, String method) 
	{
		// A null reply is ignored for both methods.
		if (response!=null)
		{
			if(method.equalsIgnoreCase("GetEmployeeStatusRecord"))
			{
				JSONObject jsonObject=new JSONObject();
				JSONArray jsonArray;
			try 
	        {
				// The result sits under soap:Envelope, then soap:Body, then
				// GetEmployeeStatusRecordResponse. A missing key makes getJSONObject throw, which
				// the catch below handles.
				jsonObject=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
				.getJSONObject("GetEmployeeStatusRecordResponse");
				// getString turns any value into text, so an empty result string means there is no
				// record and no field is filled.
				if(!jsonObject.getString("GetEmployeeStatusRecordResult").equals(""))
				{
				// The record is read field by field only when EmployeeStatusRecord is a single
				// object.
				if(jsonObject.getJSONObject("GetEmployeeStatusRecordResult").get("EmployeeStatusRecord") instanceof JSONObject)
				{
				txtEmployeeName.setText(jsonObject.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("EmployeeName"));
				txtJobTitle.setText(jsonObject.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("jobtitle"));
				txtPeriodOfService.setText(jsonObject.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("Month"));
				txtPaidVacation.setText(jsonObject.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("UsedPaidVacation"));
				txtUnpaidVacation.setText(jsonObject.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("UsedUnPaidVacation"));
				// ProfilePhoto is a path appended to the fixed server base. The loader fetches the
				// image asynchronously into the circular profile view.
				imageLoader.displayImage("http://attendance-server.example" + jsonObject.getJSONObject("GetEmployeeStatusRecordResult").getJSONObject("EmployeeStatusRecord").getString("ProfilePhoto"),servicerecordmodification_iv_profileimage );
                
				}else
				{
					jsonArray=new JSONArray();
					jsonArray=jsonObject.getJSONObject("GetEmployeeStatusRecordResult").getJSONArray("EmployeeStatusRecord");
				}
				}
			}
			catch(Exception e)
			{
				// Parse errors are only printed. Execution then continues to the second request,
				// so it is sent even when the profile could not be read.
				e.printStackTrace();
			}
			
			// Chaining this call here makes the day-type lookup always follow a non-null status
			// record reply. It uses the header text, which is the "date" argument when one was
			// given.
			request = new SoapObject("", "tem:CheckPreviousDateAttendance");
			request.addProperty("tem:date", txtDateHeader.getText().toString());
			if(DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE"))
			{
				request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));	
			}else
			{
				request.addProperty("tem:employeeId",bundle.getString("EmployeeId"));		
			}
			handler.callWebservice(request,"CheckPreviousDateAttendance");
			}
			// This is a separate if, not an else, and it handles the second reply, which arrives
			// in a later call to this method.
			if(method.equalsIgnoreCase("CheckPreviousDateAttendance"))
			{
				JSONObject jsonObject=new JSONObject();
				// The times stay null unless lstDayInAndOut is parsed. They are shown only for
				// half and partial types.
				String strInTime = null,strOutTime = null;
				try 
		        {
					jsonObject=response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
					.getJSONObject("CheckPreviousDateAttendanceResponse");
					
					if(!jsonObject.getString("CheckPreviousDateAttendanceResult").equals(""))
					{
						Log.e("Attendance","String "+jsonObject.getString("CheckPreviousDateAttendanceResult"));
						Log.e("Attendance","boolean"+jsonObject.get("CheckPreviousDateAttendanceResult"));
						// strDayType is assigned before lstDayInAndOut is read. If getJSONObject
						// then throws because that key is missing or not an object, the catch is
						// reached with strDayType set but no radio button changed, and onClick
						// still applies its rule.
						strDayType=jsonObject.getString("CheckPreviousDateAttendanceResult");
						if(jsonObject.getJSONObject("lstDayInAndOut") instanceof JSONObject)
						{
							JSONObject jsonTime=jsonObject.getJSONObject("lstDayInAndOut").getJSONObject("GetDayInAndOutTime");
							// Both times pass through the conversion helper before display.
							strInTime=SmartSuperActivity.convert24UTCToLocal24(jsonTime.getString("InTime"));
							strOutTime=SmartSuperActivity.convert24UTCToLocal24(jsonTime.getString("OutTime"));
						}
						// Case-insensitive matching maps the server's type string to one radio
						// button. A type that matches none of the twelve strings leaves the
						// selection as it was.
						if(strDayType.equalsIgnoreCase(getString(R.string.leavetypeabsence)))
						{
							unCheckAll();
							rbtnAbsence.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypelateness)))
						{
							unCheckAll();
							rbtnLateness.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypenormalattendance)))
						{
							unCheckAll();
							rbtnNormalAttendance.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypeoutsidework)))
						{
							unCheckAll();
							rbtnOutsideWork.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypepaidallday)))
						{
							unCheckAll();
							rbtnPaidAllDay.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypeunpaidallday)))
						{
							unCheckAll();
							rbtnUnpaidAllDay.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypepaidhalf)))
						{
							// Half and partial types also show their time row, formatted as in,
							// space, tilde, out. For example, 09:00 and 13:00 become "09:00
							// ~13:00", with the type string as the status.
							relTimeAndStatusPaidHalf.setVisibility(View.VISIBLE);
							txtPaidHalfTime.setText(strInTime+" ~"+strOutTime);
							txtPaidHalfTimeStatus.setText(strDayType);
							unCheckAll();
							rbtnPaidHalf.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypeunpaidhalf)))
						{
							relTimeAndStatusUnpaidHalf.setVisibility(View.VISIBLE);
							txtUnPaidHalfTime.setText(strInTime+" ~"+strOutTime);
							txtUnPaidHalfTimeStatus.setText(strDayType);
							unCheckAll();
							rbtnUnpaidHalf.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypepaidpartial)))
						{
							relTimeAndStatusPaidPartial.setVisibility(View.VISIBLE);
							txtPaidPartialTimeStatus.setText(strDayType);
							txtPaidPartialTime.setText(strInTime+" ~"+strOutTime);
							unCheckAll();
							rbtnPaidPartial.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypeunpaidpartial)))
						{
							relTimeAndStatusUnpaidPartial.setVisibility(View.VISIBLE);
							txtUnPaidPartialTimeStatus.setText(strDayType);
							txtUnPaidPartialTime.setText(strInTime+" ~"+strOutTime);
							unCheckAll();
							rbtnUnpaidPartial.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypepaidspecial)))
						{
							unCheckAll();
							rbtnSpecialVacation.setChecked(true);
						}else if(strDayType.equalsIgnoreCase(getString(R.string.leavetypecheckfreeday)))
						{
							unCheckAll();
							rbtnCheckFreeDay.setChecked(true);
						}
					}
				}
				catch(Exception e)
				{
					// Any failure while reading this reply is printed and leaves the current
					// selection untouched.
					e.printStackTrace();
				}
			}
		}
	}
}
