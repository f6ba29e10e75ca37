/*
 * Shows one day's attendance for all employees and lets the user step the day backward or forward.
 * On each start the views are looked up, the date label is set to today as yyyy.MM.dd, and a SOAP
 * request for that day is sent. The reply comes back through jsonResponse under the key
 * GetTodayTimeCard. It is split into nine parallel static lists, one entry per employee, which the
 * inner adapter reads by row position to colour each row by leave and lateness state. The date
 * label text is the only source of the requested day, so it must be set before each request is
 * sent.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The fragment is both the click listener for the two day buttons and the callback that receives
 * web service replies.
 */
public class TimeCardTodayAdmin extends SmartFragment implements android.view.View.OnClickListener, SOAPHandler.WebserviceResponse {
	
	Button btnPrevious,btnNext;
	/**
	 * tvDate, list, handler and context are static so that the static request method can reach
	 * them. They point at whatever the most recent initComponents looked up.
	 */
	static TextView tvDate;
	static ListView list;
	View view;
	TextView tvNormalCount, tvVacationCount;
	String strNormalAttendance,strVacation;
	Fragment fragment;

	static String date,month;

	View footerView;

	CustomAdapterTimeCardToday adapter;

	LayoutInflater inflater;

	/**
	 * These are parallel lists: index i in each one belongs to the same employee, because each
	 * record appends one value to all nine lists in the same step. Each request replaces them, and
	 * the adapter reads them directly.
	 */
	static ArrayList<String> alistId=null;
	static ArrayList<String> alistEmployeeId=null;
	static ArrayList<String> alistEmployeeName=null;
	static ArrayList<String> alistJobTitle=null;
	static ArrayList<String> alistEntryTime=null;
	static ArrayList<String> alistProfilePhoto=null;
	static ArrayList<String> alistTimeStatus =null;
	static ArrayList<String> alistLeaveStatus =null;
	static ArrayList<String> alistDayType =null;
	static SoapObject request=null;

	JSONObject jsonObject;
	static SOAPHandler handler; 

	Bundle bundle;
	RelativeLayout relParent;
	LinearLayout linUsersInfo,linNodata,linWithData;

	Date todayDate = new Date();
	String dt = todayDate.toString();

	/**
	 * The day being shown. The buttons move it by one day, and its formatted value becomes the
	 * date label.
	 */
	Calendar calendar;
	SimpleDateFormat sdf;

	ImageLoader imageLoader;
	static Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		view = inflater.inflate(R.layout.timecardtodayadmin, container, false);

		return view;
	}

	/**
	 * Setup runs on every start, so each return to the fragment resets the day to today, creates a
	 * new handler and sends a fresh request.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		sdf = new SimpleDateFormat("yyyy.MM.dd");
		context=getActivity();
		inflater=getActivity().getLayoutInflater();
		calendar=Calendar.getInstance();
		relParent=(RelativeLayout)view.findViewById(R.id.parentlayout);

		btnPrevious=(Button)view.findViewById(R.id.timecardtodayadmin_btn_previous);
		btnNext=(Button)view.findViewById(R.id.timecardtodayadmin_btn_next);

		tvDate=(TextView)view.findViewById(R.id.timecardtodayadmin_tv_date);

		list=(ListView)view.findViewById(R.id.timecardtodayadmin_list);
		
		// enlarge the touch area of the previous/next buttons by 80px on each side
		final View expandTouchViewPrevious = (View) btnPrevious.getParent();
		// Posting waits until after layout, so getHitRect gives the laid-out bounds of the button.
		// The parent then forwards touches within 80 px around the button to it.
		expandTouchViewPrevious.post(new Runnable() {
		    @Override
		    public void run() {
		        Rect expandRect = new Rect();
		        btnPrevious.getHitRect(expandRect);
		        expandRect.top -= 80;
		        expandRect.left -= 80;
		        expandRect.bottom += 80;
		        expandRect.right += 80;

		        expandTouchViewPrevious.setTouchDelegate(new TouchDelegate(
		                expandRect, btnPrevious));
		    }
		});
		
		final View expandTouchViewNext = (View) btnNext.getParent();
		expandTouchViewNext.post(new Runnable() {
		    @Override
		    public void run() {
		        Rect expandRect = new Rect();
		        btnNext.getHitRect(expandRect);
		        expandRect.top -= 80;
		        expandRect.left -= 80;
		        expandRect.bottom += 80;
		        expandRect.right += 80;

		        expandTouchViewNext.setTouchDelegate(new TouchDelegate(
		                expandRect, btnNext));
		    }
		});

		getAllChildren(relParent);

		linUsersInfo=(LinearLayout)view.findViewById(R.id.linUsersInfo);
		linUsersInfo.setVisibility(View.GONE);

		tvNormalCount=(TextView)view.findViewById(R.id.timecardfooter_tv_normalcount);
		tvVacationCount=(TextView)view.findViewById(R.id.timecardfooter_tv_vacationcount);

		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);

		linNodata=(LinearLayout)view.findViewById(R.id.timecardtodayadmin_lin_nodata);
		linWithData=(LinearLayout)view.findViewById(R.id.timecardtodayadmin_lin_withdata);

		//setting current year, month and date as yyyy.MM.dd
		if((calendar.get(Calendar.MONTH)+1)<10)
			month="0"+(calendar.get(Calendar.MONTH)+1);
		else
			month=""+(calendar.get(Calendar.MONTH)+1);

		if((calendar.get(Calendar.DAY_OF_MONTH))<10)
			date="0"+(calendar.get(Calendar.DAY_OF_MONTH));
		else
			date=""+(calendar.get(Calendar.DAY_OF_MONTH));

		// Calendar months are zero-based, hence the +1 above. Both parts are zero-padded, so month
		// index 2 gives "03" and day 9 gives "09", matching the yyyy.MM.dd pattern that sdf uses
		// for the buttons.
		tvDate.setText(""+(calendar.get(Calendar.YEAR))+"."+month+"."+date);

		callWSForGetTodayTimeCard();

	}

	/**
	 * Clears the previous day's data and asks the service for the records of the day shown in
	 * tvDate. It needs initComponents to have run first, because it uses the static handler,
	 * context and tvDate set there.
	 */
	public static void callWSForGetTodayTimeCard()
	{
		// The lists below are replaced, so the list on screen lets go of the adapter that reads them.
		if(list!=null)
			list.setAdapter(null);
		alistId=new ArrayList<String>();
		alistEmployeeId=new ArrayList<String>();
		alistEmployeeName=new ArrayList<String>();
		alistJobTitle=new ArrayList<String>();
		alistEntryTime=new ArrayList<String>();
		alistProfilePhoto=new ArrayList<String>();
		alistTimeStatus=new ArrayList<String>();
		alistLeaveStatus=new ArrayList<String>();
		alistDayType=new ArrayList<String>();

		// The operation is tem:GetTodayTimeCard with an empty namespace. The date parameter is the
		// trimmed label text, so it is always in yyyy.MM.dd form.
		request=new SoapObject("","tem:GetTodayTimeCard");

		request.addProperty("tem:companyId",DataAccessManager.getCompanyId(context));
		request.addProperty("tem:EmployeeId",DataAccessManager.getEmployeeId(context));
		request.addProperty("tem:date",tvDate.getText().toString().trim());

		// The reply is delivered to jsonResponse with this same key, and that method ignores any
		// other key.
		handler.callWebservice(request, "GetTodayTimeCard");
	}

	private void prepareView() {

	}

	private void setActionListener() {

		btnNext.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			 {
			 }
		});
	}

	/**
	 * Moves the shown day by one. Going back has no limit. Going forward is allowed only up to
	 * today: the calendar is advanced first and moved back again if the new day has not started
	 * yet.
	 */
	@Override
	public void onClick(View v) {

		if(v== btnPrevious)
		{
			Log.e("calendaer date of previous ", "5");
			// The calendar is changed first, then formatted, so the label and the request both
			// show the new day.
			calendar.add(Calendar.DAY_OF_MONTH, -1);

			dt = sdf.format(calendar.getTime());

			tvDate.setText(dt);
			callWSForGetTodayTimeCard();
		}
		else if( v == btnNext)
		{
			 Date calendarDate=new Date();
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			Log.e("calendaer date", "5");
			dt = sdf.format(calendar.getTime());
		
			try {
				// Parsing the formatted string drops the time of day, leaving midnight at the
				// start of the new day.
				calendarDate = sdf.parse(dt);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// Example: while viewing yesterday, Next gives today's midnight, which is before the
			// current time, so the label updates and a request is sent. While viewing today, Next
			// gives tomorrow's midnight, which is not before now, so the else branch undoes the
			// step and nothing is fetched.
			if(calendarDate.before(Calendar.getInstance().getTime()))
			{
			tvDate.setText(dt);
			callWSForGetTodayTimeCard();
			}
			else
			   calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
	}



	/**
	 * Unpacks the GetTodayTimeCard reply, fills the footer counts and the parallel lists, and then
	 * attaches a new adapter. The lists were already emptied by the request, so rows from an
	 * earlier day never mix with this one.
	 */
	@Override
	public void jsonResponse(JSONObject jsonRequestSuccess, String key) {

		if(jsonRequestSuccess!=null && key.equals("GetTodayTimeCard")){

			// The stored hasEmployee flag is compared as text. When it is "false", the no-data
			// layout is shown, but parsing still goes on below.
			if(DataAccessManager.getHasEmployee(getActivity()).equalsIgnoreCase("false"))		//hasEmployee==false
			{
				linNodata.setVisibility(View.VISIBLE);

			}

			jsonObject=new JSONObject();
			try {
				// The payload sits three levels down, under the envelope, the body and the
				// response element. A missing level throws and ends parsing in the catch block
				// below.
				jsonObject = jsonRequestSuccess.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetTodayTimeCardResponse");
				
				if(jsonObject.has("NormalWork"))
				tvNormalCount.setText(""+jsonObject.getString("NormalWork")+" employees");
				
				if(jsonObject.has("LatenessVacationAbsence"))
				tvVacationCount.setText(""+jsonObject.getString("LatenessVacationAbsence")+" employees");

				// When the result is a plain string there are no records. Otherwise it is an
				// object holding the TodayTimeCard entries.
				if(!(jsonObject.get("GetTodayTimeCardResult") instanceof String))
				{
					jsonObject=jsonObject.getJSONObject("GetTodayTimeCardResult");
					// A single record arrives as an object and several arrive as an array, so both
					// shapes are handled with the same nine fields.
					if(jsonObject.get("TodayTimeCard") instanceof JSONObject)
					{
						jsonObject=jsonObject.getJSONObject("TodayTimeCard");

						alistEmployeeId.add(jsonObject.getString("EmployeeId"));
						alistId.add(jsonObject.getString("id"));
						alistEmployeeName.add(jsonObject.getString("EmployeeName"));
						alistJobTitle.add(jsonObject.getString("JobTitle"));
						alistEntryTime.add(SmartSuperActivity.convertTimeCardUTCToLocal(jsonObject.getString("EntryTime")));
						alistProfilePhoto.add(jsonObject.getString("ProfilePhoto"));
						alistTimeStatus.add(jsonObject.getString("TimeStatus"));
						alistLeaveStatus.add(jsonObject.getString("LeaveStatus"));
						alistDayType.add(jsonObject.getString("DayType"));

					}
					else
					{
						JSONArray jsonArray=new JSONArray();
						jsonArray=jsonObject.getJSONArray("TodayTimeCard");

						// Each array element appends one value to every list in the same order,
						// which keeps index i aligned across all nine lists.
						for (int count = 0; count < jsonArray.length(); count++) {
							alistEmployeeId.add(jsonArray.getJSONObject(count).getString("EmployeeId"));
							alistId.add(jsonArray.getJSONObject(count).getString("id"));
							alistEmployeeName.add(jsonArray.getJSONObject(count).getString("EmployeeName"));
							alistJobTitle.add(jsonArray.getJSONObject(count).getString("JobTitle"));
							alistEntryTime.add(SmartSuperActivity.convertTimeCardUTCToLocal(jsonArray.getJSONObject(count).getString("EntryTime")));
							alistProfilePhoto.add(jsonArray.getJSONObject(count).getString("ProfilePhoto"));
							alistTimeStatus.add(jsonArray.getJSONObject(count).getString("TimeStatus"));
							alistLeaveStatus.add(jsonArray.getJSONObject(count).getString("LeaveStatus"));
							alistDayType.add(jsonArray.getJSONObject(count).getString("DayType"));
						}	
					}

					// The adapter is created only after the lists are complete, because its row
					// count and row contents come straight from them.
					adapter=new CustomAdapterTimeCardToday(getActivity(), R.layout.listitemtimecardtoday);
					list.setAdapter(adapter);
					linWithData.setVisibility(View.VISIBLE);
				}
				else if(jsonObject.getString("GetTodayTimeCardResult").equalsIgnoreCase(""))
				{
					// An empty-string result means no records for the day, so the list area is
					// hidden.
					linWithData.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// A missing key or a wrong type ends up here. Values appended before the failure
				// stay in the lists, and no adapter is attached for this reply.
				e.printStackTrace();
			}
		}	
	}


	/**
	 * Builds the list rows from the fragment's static lists rather than from the ArrayAdapter's
	 * own items, which is why getCount is overridden.
	 */
	public class CustomAdapterTimeCardToday extends ArrayAdapter<String>
	{

		DisplayImageOptions options;

		public CustomAdapterTimeCardToday(Context context, int resource) {
			super(context, resource);

			imageLoader = ImageLoader.getInstance();

			// Images are cached in memory and on disk and decoded with power-of-two downsampling.
			// Passing null for the empty-URI and failure images means no placeholder is shown.
			options=new DisplayImageOptions.Builder()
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

		}

		@Override
		public int getCount() {
			// The row count is taken from the name list, which relies on all nine lists having the
			// same length.
			return alistEmployeeName.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// A recycled row keeps its child views in a Holder stored as the tag, so findViewById
			// runs only when a row is first inflated.
			if(convertView==null)
			{
				convertView=inflater.inflate(R.layout.listitemtimecardtoday,parent,false);

				holder=new Holder();

				holder.ivProfileImage=(CircleImageView)convertView.findViewById(R.id.listitemtimecardtoday_iv_image);
				holder.ivLate=(ImageView)convertView.findViewById(R.id.listitemtimecardtoday_iv_late);
				holder.relRowLeft=(RelativeLayout)convertView.findViewById(R.id.timecardtodaysearchlistitem_rel_mainleft);
				holder.relRowRight=(RelativeLayout)convertView.findViewById(R.id.timecardtodaysearchlistitem_rel_mainright);

				holder.tvName=(TextView)convertView.findViewById(R.id.listitemtimecardtoday_tv_name);
				holder.tvDesignation=(TextView)convertView.findViewById(R.id.listitemtimecardtoday_tv_designation);
				holder.tvStatus=(TextView)convertView.findViewById(R.id.listitemtimecardtoday_tv_status);
				holder.tvType=(TextView)convertView.findViewById(R.id.listitemtimecardtoday_tv_type);

				convertView.setTag(holder);
			}
			else
			{
				holder=(Holder)convertView.getTag();
			}

			holder.tvName.setText(alistEmployeeName.get(position));
			holder.tvDesignation.setText(alistJobTitle.get(position));

			// Recycled rows may still show the late icon from an earlier row, so it is hidden
			// first and shown again only where a branch below sets it.
			holder.ivLate.setVisibility(View.GONE);

			// The stored photo value is appended to a fixed base to form the image location.
			imageLoader.displayImage("http://images.example"+alistProfilePhoto.get(position), holder.ivProfileImage, options);

			// Leave status is compared as the exact text "true" or "false". Rows on leave are
			// coloured by day type, and rows not on leave are coloured by lateness.
			if(alistLeaveStatus.get(position).toString().equals("true"))
			{
				holder.tvStatus.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));

				{
					// This holiday check stands on its own, outside the else-if chain that
					// follows. A holiday value still runs through that chain, but none of its
					// tests match it.
					if(alistDayType.get(position).equals("(NonWorkingDay)")||alistDayType.get(position).equals("Holiday") ||alistDayType.get(position).equalsIgnoreCase("(Holiday)")||alistDayType.get(position).equalsIgnoreCase("NonWorkingDay"))
					{
						setColourAndText(R.color.colour_909090, R.color.colour_909090, "Holiday","", holder);
					}

					if(alistDayType.get(position).equals("(Check Free Day)"))
					{
						setColourAndText(R.color.colour_909090, R.color.colour_909090, "Check Free Day", "",holder);
					}

					else if(alistDayType.get(position).equalsIgnoreCase("Absence")||alistDayType.get(position).equalsIgnoreCase("(Absence)"))
					{
						setColourAndText(R.color.posttimecardtoday, R.color.posttimecardtoday, "Absence", "",holder);
					}

					else if(alistDayType.get(position).equalsIgnoreCase("Prework")||alistDayType.get(position).equalsIgnoreCase("(Prework)"))
					{
						setColourAndText(R.color.posttimecardtoday, R.color.posttimecardtoday, "Prework", "",holder);
					}

					else if(alistDayType.get(position).equals("(Outside Work)")||alistDayType.get(position).equalsIgnoreCase("Outside Work"))
					{
						setColourAndText(R.color.pretimecardtoday, R.color.pretimecardtoday, "Outside Work","",holder);
					}

					else if(alistDayType.get(position).equalsIgnoreCase("(Paid/Partial)"))
					{
						// For partial and half-day leave the two halves differ: the left half gets
						// the paid or unpaid colour and the right half gets the vacation colour.
						// For All Day leave both halves get the paid or unpaid colour.
						setColourAndText(R.color.colour_959494, R.color.colour_EBCF66, "Vacation", "(Paid/Partial)",holder);
					}

					else if(alistDayType.get(position).equalsIgnoreCase("(Unpaid/Partial)"))
					{
						setColourAndText(R.color.colour_353535, R.color.colour_EBCF66, "Vacation", "(Unpaid/Partial)",holder);				
					}

					else if(alistDayType.get(position).equalsIgnoreCase("(Paid/0.5 day)"))
					{
						setColourAndText(R.color.colour_959494, R.color.colour_EBCF66, "Vacation", "(Paid/0.5 day)",holder);	
					}

					else if(alistDayType.get(position).equalsIgnoreCase("(Unpaid/0.5 day)"))
					{
						setColourAndText(R.color.colour_353535, R.color.colour_EBCF66, "Vacation", "(Unpaid/0.5 day)",holder);			
					}

					else if(alistDayType.get(position).equalsIgnoreCase("(Paid/All Day)"))
					{
						setColourAndText(R.color.colour_959494, R.color.colour_959494, "Vacation", "(Paid/All Day)",holder);
					}

					else if(alistDayType.get(position).equalsIgnoreCase("(Unpaid/All Day)"))
					{
						setColourAndText(R.color.colour_353535, R.color.colour_353535, "Vacation", "(Unpaid/All Day)",holder);

					}

					else if(alistDayType.get(position).equalsIgnoreCase("(Paid/Special)"))
					{
						setColourAndText(R.color.specialvacation, R.color.specialvacation, "Vacation", "(Paid/Special)",holder);

					}

				}
			}

			else if(alistLeaveStatus.get(position).toString().equals("false"))
			{
				// For rows not on leave, the status text is the converted entry time passed
				// through the localisation lookup, and the day type is matched case-sensitively.
				holder.tvStatus.setText(MainActivityEmployee.getLocalisationText(alistEntryTime.get(position)));

				// For partial leave the left half shows the leave colour and the right half shows
				// attendance.
				if(alistDayType.get(position).equals("(Paid/Partial)"))
				{
					holder.relRowLeft.setBackgroundResource(R.color.colour_959494);

					// TimeStatus is parsed as an integer. Above zero counts as late, giving the
					// post colour and the late icon; for example "15" is late and "0" is on time.
					// Text that is not a number throws NumberFormatException.
					if(Integer.parseInt(alistTimeStatus.get(position))>0)
					{
						holder.relRowRight.setBackgroundResource(R.color.posttimecardtoday);
						holder.ivLate.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.relRowRight.setBackgroundResource(R.color.pretimecardtoday);
						holder.ivLate.setVisibility(View.GONE);
					}

					holder.tvType.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
				}

				else if(alistDayType.get(position).equals("(Unpaid/Partial)"))
				{
					holder.relRowLeft.setBackgroundResource(R.color.colour_353535);

					if(Integer.parseInt(alistTimeStatus.get(position))>0)
					{
						holder.relRowRight.setBackgroundResource(R.color.posttimecardtoday);
						holder.ivLate.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.relRowRight.setBackgroundResource(R.color.pretimecardtoday);
						holder.ivLate.setVisibility(View.GONE);
					}

					holder.tvType.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
				}

				else if(alistDayType.get(position).equals("(Paid/0.5 day)"))
				{
					// For half-day leave the sides are swapped from the partial case: the right
					// half shows the leave colour and the left half shows attendance.
					holder.relRowRight.setBackgroundResource(R.color.colour_959494);

					if(Integer.parseInt(alistTimeStatus.get(position))>0)
					{
						holder.relRowLeft.setBackgroundResource(R.color.posttimecardtoday);
						holder.ivLate.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.relRowLeft.setBackgroundResource(R.color.pretimecardtoday);
						holder.ivLate.setVisibility(View.GONE);
					}

					holder.tvType.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
				}

				else if(alistDayType.get(position).equals("(Unpaid/0.5 day)"))
				{
					holder.relRowRight.setBackgroundResource(R.color.colour_353535);

					if(Integer.parseInt(alistTimeStatus.get(position))>0)
					{
						holder.relRowLeft.setBackgroundResource(R.color.posttimecardtoday);
						holder.ivLate.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.relRowLeft.setBackgroundResource(R.color.pretimecardtoday);
						holder.ivLate.setVisibility(View.GONE);
					}

					holder.tvType.setText(MainActivityEmployee.getLocalisationText(alistDayType.get(position)));
				}

				else
				{
					// A day with no partial leave clears the type text and colours both halves
					// only by lateness.
					holder.tvType.setText("");
					if(Integer.parseInt(alistTimeStatus.get(position))>0)
					{
						holder.relRowLeft.setBackgroundResource(R.color.posttimecardtoday);
						holder.relRowRight.setBackgroundResource(R.color.posttimecardtoday);
						holder.ivLate.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.ivLate.setVisibility(View.GONE);
						holder.relRowLeft.setBackgroundResource(R.color.pretimecardtoday);
						holder.relRowRight.setBackgroundResource(R.color.pretimecardtoday);
					}
				}
			}

			return convertView;
		}

		/**
		 * Colours the left and right halves and sets the text. Only the status goes through the
		 * localisation lookup; the type text is shown exactly as passed.
		 */
		private void setColourAndText(int colourLeft,int colourRight,String status,String type,Holder holder)
		{
			holder.relRowLeft.setBackgroundResource(colourLeft);
			holder.relRowRight.setBackgroundResource(colourRight);
			holder.tvStatus.setText(MainActivityEmployee.getLocalisationText(status));
			holder.tvType.setText(type);
		}
	}


	/**
	 * Keeps a row's child views so a recycled row can be rebound without looking them up again.
	 */
	public class Holder
	{
		TextView tvName,tvDesignation,tvStatus,tvType;
		CircleImageView ivProfileImage;
		RelativeLayout relRowLeft,relRowRight;
		ImageView ivLate;
	}
	
	

}
