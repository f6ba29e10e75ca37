/*
 * Shows the pending vacation requests and pending outside-work requests in two lists, filled from
 * a SOAP web service, and lets the user open a request or start a new one. On each onStart it
 * binds the views, widens the arrow touch targets and wires the listeners. It then resets both
 * sets of parallel string lists and sends GetSchedule. jsonResponse fills the vacation lists from
 * that reply and then sends GetOutsideWorkData, whose reply fills the outside-work lists; the two
 * inner adapters read those lists by row position. After each reply the stored counts are summed
 * into the badge total, and a "display" broadcast received while resumed refreshes the badge and
 * restarts the fetch chain.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as the click listener for the arrows and text links, and as the SOAP callback target whose
 * jsonResponse receives both replies.
 */
public class VacationOutsideWork extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	TextView txtHeader, txtScheduleRequestMessageText, txtVacationText,
			txtAppointSpecificText, tvAcceptedListVacation, txtOutsideWork,
			txtOutsideWorkDescription, txtAcceptedListOutsideWork;
	ListView listVacation, listOutsideWork;
	CustomAdapterVacation adapterVacation;
	CustomAdapterOutsideWork adapterOutsideWork;
	View view;
	SoapObject request;
	SOAPHandler handler;
	/**
	 * Parallel lists for vacation rows, where index i in each list describes the same record; Name
	 * and JobTitle get an entry only for records that carry those keys.
	 */
	ArrayList<String> alistScheduleType, alistServiceScheduleId, alistStatus,
			alistTo, alistName, alistJobTitle, alistFrom, alistEmployeeId,
			alistIsAdmin;
	/**
	 * Parallel lists for outside-work rows; each parsed record appends one entry to all nine
	 * lists, including Name and jobtitle.
	 */
	ArrayList<String> alistOutsideWorkScheduleType,
			alistOutsideWorkServiceScheduleId, alistOutsideWorkStatus,
			alistOutsideWorkTo, alistOutsideWorkName, alistOutsideWorkJobTitle,
			alistOutsideWorkFrom, alistOutsideWorkEmployeeId,
			alistOutsideWorkIsAdmin;
	LinearLayout parentLayout;
	RelativeLayout relVacationArrow;
	BadgeButton badgeButton;
	ImageView ivArrowRightVacation, imgArrowRightOutsideWork;
	/**
	 * Set in initComponents and used by both adapters' getView to inflate rows, so rows can only
	 * be built after onStart has run.
	 */
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.vacationoutsidework, container, false);
		// The handler is created here so it already exists when onStart starts the fetch;
		// setCallBack routes its replies into jsonResponse below.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// initComponents must run first because prepareView and setActionListener dereference the
		// views it finds. The fetch goes last because jsonResponse writes to the list views and
		// badgeButton. Since this runs on every onStart, coming back to the fragment always
		// refetches both lists.
		initComponents();
		prepareView();
		setActionListener();
		getScheduleWebserviceCall();
	}

	private void initComponents() {
		relVacationArrow = (RelativeLayout) view
				.findViewById(R.id.relvacatioarrow);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		badgeButton = (BadgeButton) view.findViewById(R.id.menu);
		txtHeader = (TextView) view
				.findViewById(R.id.vacationoutsidework_txt_header);
		txtScheduleRequestMessageText = (TextView) view
				.findViewById(R.id.vacationoutsidework_tv_note);
		txtVacationText = (TextView) view
				.findViewById(R.id.vacationoutsidework_txt_vacationtext);
		txtAppointSpecificText = (TextView) view
				.findViewById(R.id.vacationoutsidework_txt_appointspecifictext);
		tvAcceptedListVacation = (TextView) view
				.findViewById(R.id.vacationoutsidework_tv_acceptedlistvacation);
		txtOutsideWork = (TextView) view
				.findViewById(R.id.vacationoutsidework_txt_outsidework);
		txtOutsideWorkDescription = (TextView) view
				.findViewById(R.id.vacationoutsidework_txt_outsideworkdescription);
		txtAcceptedListOutsideWork = (TextView) view
				.findViewById(R.id.vacationoutsidework_txt_acceptedlistoutsidework);
		listOutsideWork = (ListView) view
				.findViewById(R.id.vacationoutsidework_list_lower);
		ivArrowRightVacation = (ImageView) view
				.findViewById(R.id.vacationoutsidewwork_iv_arrowrightvacation);
		inflater = getActivity().getLayoutInflater();
		// For the CEO role the note follows the stored HasEmployee value: "true" shows it and
		// "false" hides it. Any other value, or any other role, leaves the layout's own
		// visibility.
		if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase(
				"CEO")) {
			if (DataAccessManager.getHasEmployee(getActivity()).toString()
					.equals("true")) {
				txtScheduleRequestMessageText.setVisibility(View.VISIBLE);
			} else if (DataAccessManager.getHasEmployee(getActivity())
					.toString().equals("false")) {
				txtScheduleRequestMessageText.setVisibility(View.GONE);
			}
		}
		listVacation = (ListView) view
				.findViewById(R.id.vacationoutsidework_list_upper);
		imgArrowRightOutsideWork = (ImageView) view
				.findViewById(R.id.vacationoutsidewwork_iv_arrowrightoutsidework);
	}

	/**
	 * Replaces every list with a new empty instance rather than clearing it. The adapters read
	 * these fields live through getCount, so notifyDataSetChanged makes both lists show zero rows
	 * until the new replies arrive.
	 */
	private void getScheduleWebserviceCall() {
		alistIsAdmin = new ArrayList<String>();
		alistScheduleType = new ArrayList<String>();
		alistServiceScheduleId = new ArrayList<String>();
		alistStatus = new ArrayList<String>();
		alistFrom = new ArrayList<String>();
		alistTo = new ArrayList<String>();
		alistEmployeeId = new ArrayList<String>();
		alistName = new ArrayList<String>();
		alistJobTitle = new ArrayList<String>();

		alistOutsideWorkIsAdmin = new ArrayList<String>();
		alistOutsideWorkScheduleType = new ArrayList<String>();
		alistOutsideWorkServiceScheduleId = new ArrayList<String>();
		alistOutsideWorkStatus = new ArrayList<String>();
		alistOutsideWorkFrom = new ArrayList<String>();
		alistOutsideWorkTo = new ArrayList<String>();
		alistOutsideWorkEmployeeId = new ArrayList<String>();
		alistOutsideWorkJobTitle = new ArrayList<String>();
		alistOutsideWorkName = new ArrayList<String>();
		if (adapterVacation != null) {
			adapterVacation.notifyDataSetChanged();
		}
		if (adapterOutsideWork != null) {
			adapterOutsideWork.notifyDataSetChanged();
		}
		// An EMPLOYEE sends its own employeeId with companyId 0, while a CEO sends its companyId
		// with employeeId 0. For any other role no request is sent, so both lists stay empty and
		// no reply arrives.
		if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase(
				"EMPLOYEE")) {
			request = new SoapObject("", "tem:GetSchedule");
			request.addProperty("tem:companyId", 0);
			request.addProperty("tem:employeeId",
					DataAccessManager.getEmployeeId(getActivity()));
			request.addProperty("tem:approve", "not approve");
			// webservice call
			handler.callWebservice(request, "GetSchedule");

		} else if (DataAccessManager.getIsEmployee(getActivity())
				.equalsIgnoreCase("CEO")) {
			request = new SoapObject("", "tem:GetSchedule");
			request.addProperty("tem:companyId", DataAccessManager
					.getCompanyId(getActivity()));
			request.addProperty("tem:employeeId", 0);
			request.addProperty("tem:approve", "not approve");
			// webservice call
			handler.callWebservice(request, "GetSchedule");

		}
	}

	/**
	 * Each block is posted so that it runs after layout, when getHitRect returns the view's real
	 * bounds in the parent. Each block widens the hit box by 80 px on every side: a 40 by 40 arrow
	 * at left 100, top 200 grows to 20, 120, 220, 320, a 200 by 200 px target. A parent holds only
	 * one TouchDelegate, so if two of these views share a parent, the delegate posted last is the
	 * one that stays.
	 */
	private void prepareView() {
		// Expand touch areas of the arrow views
		final View expandTouchView = (View) relVacationArrow.getParent();
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				final Rect hitRect = new Rect();
				relVacationArrow.getHitRect(hitRect);
				hitRect.top -= 80;
				hitRect.left -= 80;
				hitRect.bottom += 80;
				hitRect.right += 80;
				expandTouchView
						.setTouchDelegate(new TouchDelegate(hitRect,
								relVacationArrow));
			}
		});
		final View expandTouchViewVacation = (View) ivArrowRightVacation
				.getParent();
		expandTouchViewVacation.post(new Runnable() {
			@Override
			public void run() {
				final Rect hitRect = new Rect();
				ivArrowRightVacation.getHitRect(hitRect);
				hitRect.top -= 80;
				hitRect.left -= 80;
				hitRect.bottom += 80;
				hitRect.right += 80;
				expandTouchViewVacation.setTouchDelegate(new TouchDelegate(
						hitRect, ivArrowRightVacation));
			}
		});
		final View expandTouchViewOutsideWork = (View) imgArrowRightOutsideWork
				.getParent();
		expandTouchViewOutsideWork.post(new Runnable() {
			@Override
			public void run() {
				final Rect hitRect = new Rect();
				imgArrowRightOutsideWork.getHitRect(hitRect);
				hitRect.top -= 80;
				hitRect.left -= 80;
				hitRect.bottom += 80;
				hitRect.right += 80;
				expandTouchViewOutsideWork
						.setTouchDelegate(new TouchDelegate(hitRect,
								imgArrowRightOutsideWork));
			}
		});
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		tvAcceptedListVacation.setOnClickListener(this);
		txtAcceptedListOutsideWork.setOnClickListener(this);
		ivArrowRightVacation.setOnClickListener(this);
		txtScheduleRequestMessageText.setOnClickListener(this);
		// Toggles the employee slide menu for the EMPLOYEE role and the admin slide menu for every
		// other role.
		badgeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("EMPLOYEE")) {
					MainActivityEmployee.slideMenuEmployee.toggle();
				} else {
					MainActivityAdmin.slideMenuAdmin.toggle();
				}
			}
		});

		imgArrowRightOutsideWork.setOnClickListener(this);
		// Builds the arguments for the detail screen from the parallel lists at the tapped
		// position. The date is a single value when From equals To, ignoring case. Otherwise both
		// are joined, so "A" and "B" become "A ~ B".
		listVacation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				String date = null;
				if (alistFrom.get(position).equalsIgnoreCase(
						alistTo.get(position))) {
					date = alistFrom.get(position);
				} else {
					date = alistFrom.get(position) + " " + "~" + " "
							+ alistTo.get(position);
				}
				bundle.putString("date", date);
				bundle.putString("status", alistStatus.get(position));
				bundle.putString("EmployeeName", alistName.get(position));
				bundle.putString("jobtitle", alistJobTitle.get(position));
				bundle.putString("isAdmin", alistIsAdmin.get(position));
				bundle.putString("scheduletype", alistScheduleType
						.get(position));
				bundle.putString("scheduleid",
						alistServiceScheduleId.get(position));
				bundle.putString("EmployeeId", alistEmployeeId.get(position));
				// Tags the record kind; the outside-work listener below sends "OutsideWork" under
				// the same key.
				bundle.putString("Work", "Vacation");

				Fragment newFragment = new RequestForSchedule();
				newFragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				// add keeps this fragment under the new one, and addToBackStack makes Back pop the
				// detail screen and return here.
				transaction.add(R.id.content_frame, newFragment)
						.addToBackStack(null).commit();
			}
		});
		// Same bundle keys as the vacation listener, but filled from the outside-work lists at the
		// tapped position.
		listOutsideWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String date = null;
				if (alistOutsideWorkFrom.get(position).equalsIgnoreCase(
						alistOutsideWorkTo.get(position))) {

					date = alistOutsideWorkFrom.get(position);

				} else {

					date = alistOutsideWorkFrom.get(position) + " " + "~"
							+ " " + alistOutsideWorkTo.get(position);
				}
				Bundle bundle = new Bundle();
				bundle.putString("date", date);
				bundle.putString("status", alistOutsideWorkStatus
						.get(position));
				bundle.putString("isAdmin", alistOutsideWorkIsAdmin
						.get(position));
				bundle.putString("scheduletype",
						alistOutsideWorkScheduleType.get(position));
				bundle.putString("scheduleid",
						alistOutsideWorkServiceScheduleId.get(position));

				bundle.putString("jobtitle",
						alistOutsideWorkJobTitle.get(position));
				bundle.putString("EmployeeName",
						alistOutsideWorkName.get(position));
				bundle.putString("EmployeeId",
						alistOutsideWorkEmployeeId.get(position));
				bundle.putString("Work", "OutsideWork");
				Fragment newFragment = new RequestForSchedule();
				newFragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.add(R.id.content_frame, newFragment)
						.addToBackStack(null).commit();
			}
		});

		// The lists sit inside a scrolling parent. ACTION_DOWN asks the ancestors not to
		// intercept, so a drag scrolls the list instead of the page, and ACTION_UP gives
		// interception back. The event is still passed to the list's own onTouchEvent, so
		// scrolling and item clicks keep working even though the listener returns true.
		listOutsideWork.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					view.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					view.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				view.onTouchEvent(event);
				return true;
			}
		});
		// Same touch handling as the outside-work list, applied to the vacation list.
		listVacation.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					view.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					view.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				view.onTouchEvent(event);
				return true;
			}
		});
	}

	/**
	 * Chooses the action by view identity. For either arrow, an EMPLOYEE goes straight to
	 * SetScheduledPeriod, while any other role first picks an employee in SelectSpecificEmployee.
	 * The "outsidework" argument tells the next screen whether the request is "vacation" or
	 * "outsidework".
	 */
	@Override
	public void onClick(View view) {

		if (view == ivArrowRightVacation) {
			if (DataAccessManager.getIsEmployee(getActivity())
					.equalsIgnoreCase("EMPLOYEE")) {

				Bundle bundle = new Bundle();
				bundle.putString("outsidework", "vacation");
				Fragment newFragment = new SetScheduledPeriod();
				newFragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.add(R.id.content_frame, newFragment)
						.addToBackStack(null).commit();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("outsidework", "vacation");
				Fragment newFragment = new SelectSpecificEmployee();
				newFragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.add(R.id.content_frame, newFragment)
						.addToBackStack(null).commit();
			}

		} else if (view == tvAcceptedListVacation) {
			AcceptedSchedule newFragment = new AcceptedSchedule();
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.add(R.id.content_frame, newFragment).addToBackStack(null).commit();

		} else if (view == txtAcceptedListOutsideWork) {
			AcceptedOutsideWorkActivity newFragment = new AcceptedOutsideWorkActivity();
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.add(R.id.content_frame, newFragment).addToBackStack(null).commit();

		} else if (view == badgeButton) {
			if (DataAccessManager.getIsEmployee(getActivity())
					.equalsIgnoreCase("EMPLOYEE")) {
				MainActivityEmployee.slideMenuEmployee.toggle();
			} else {
				MainActivityAdmin.slideMenuAdmin.toggle();
			}
		} else if (view == imgArrowRightOutsideWork) {

			if (DataAccessManager.getIsEmployee(getActivity())
					.equalsIgnoreCase("EMPLOYEE")) {
				Bundle bundle = new Bundle();
				bundle.putString("outsidework", "outsidework");
				Fragment newFragment = new SetScheduledPeriod();
				newFragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.add(R.id.content_frame, newFragment)
						.addToBackStack(null).commit();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("outsidework", "outsidework");
				Fragment newFragment = new SelectSpecificEmployee();
				newFragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.add(R.id.content_frame, newFragment)
						.addToBackStack(null).commit();
			}

		} else if (view == txtScheduleRequestMessageText) {
			// Hides the note only until the next onStart, when initComponents shows it again for a
			// CEO whose HasEmployee value is "true".
			txtScheduleRequestMessageText.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the tag that was passed to callWebservice. Each reply is read at
	 * soap:Envelope, then soap:Body, then the method's Response object. A null reply does nothing
	 * at all, and that includes leaving the badge unchanged.
	 */
	@Override
	public void jsonResponse(JSONObject jsonObject, String url) {
		JSONObject jsonObjectFromWebservice1;
		if (jsonObject != null) {
			if (url.equalsIgnoreCase("GetSchedule")) {
				jsonObjectFromWebservice1 = new JSONObject();

				try {
					JSONObject jsonObjectSuccess = jsonObject
							.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetScheduleResponse");
					// An empty-string Result means no records, so the lists stay empty and no
					// adapter is attached. The outside-work request below is still sent.
					if (!jsonObjectSuccess.getString("GetScheduleResult")
							.equals("")) {
						// GetScheduleData arrives as a single object when there is one record and
						// as an array otherwise, so both shapes append to the same lists.
						if (jsonObjectSuccess.getJSONObject(
								"GetScheduleResult").get("GetScheduleData") instanceof JSONObject) {
							alistScheduleType.add(jsonObjectSuccess
									.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData")
									.getString("ScheduleType"));
							alistServiceScheduleId
									.add(jsonObjectSuccess
											.getJSONObject("GetScheduleResult")
											.getJSONObject("GetScheduleData")
											.getString("ServiceScheduleId"));
							alistStatus.add(jsonObjectSuccess
									.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData")
									.getString("status"));
							alistFrom.add(jsonObjectSuccess
									.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData")
									.getString("From"));
							alistTo.add(jsonObjectSuccess
									.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData")
									.getString("To"));
							alistIsAdmin.add(jsonObjectSuccess
									.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData")
									.getString("IsAdmin"));
							alistEmployeeId.add(jsonObjectSuccess
									.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData")
									.getString("EmployeeId"));
							if (jsonObjectSuccess
									.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData")
									.has("Name")) {
								alistName.add(jsonObjectSuccess
										.getJSONObject("GetScheduleResult")
										.getJSONObject("GetScheduleData")
										.getString("Name"));
							}
							if (jsonObjectSuccess
									.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData")
									.has("jobtitle")) {
								alistJobTitle.add(jsonObjectSuccess
										.getJSONObject("GetScheduleResult")
										.getJSONObject("GetScheduleData")
										.getString("jobtitle"));
							}
						} else {
							JSONArray jArray = new JSONArray();
							jArray = jsonObjectSuccess.getJSONObject(
									"GetScheduleResult").getJSONArray(
									"GetScheduleData");
							for (int i = 0; i < jArray.length(); i++) {
								alistScheduleType.add(jArray.getJSONObject(i)
										.getString("ScheduleType"));
								alistServiceScheduleId.add(jArray.getJSONObject(i)
										.getString("ServiceScheduleId"));
								alistFrom.add(jArray.getJSONObject(i)
										.getString("From"));
								alistIsAdmin.add(jArray.getJSONObject(i)
										.getString("IsAdmin"));
								alistStatus.add(jArray.getJSONObject(i)
										.getString("status"));
								alistTo.add(jArray.getJSONObject(i).getString(
										"To"));
								alistEmployeeId.add(jArray.getJSONObject(i)
										.getString("EmployeeId"));
								if (jArray.getJSONObject(i).has("Name")) {
									alistName.add(jArray.getJSONObject(i)
											.getString("Name"));
								}
								if (jArray.getJSONObject(i).has("jobtitle")) {
									alistJobTitle.add(jArray.getJSONObject(i)
											.getString("jobtitle"));
								}
							}
						}
						// The adapter gets no data of its own; its getCount and getView read the
						// field lists, so it must be set after parsing.
						adapterVacation = new CustomAdapterVacation(
								getActivity(),
								R.layout.listitemvacationoutsidework);
						listVacation.setAdapter(adapterVacation);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The outside-work request is chained here, outside the try, so it is sent after
				// every non-null GetSchedule reply, whether parsing worked or not. An EMPLOYEE
				// sends its employeeId, and any other role sends its companyId.
				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("EMPLOYEE")) {
					request = new SoapObject("", "tem:GetOutsideWorkData");
					request.addProperty("tem:companyId", 0);
					request.addProperty("tem:employeeId",
							DataAccessManager.getEmployeeId(getActivity()));
					request.addProperty("tem:type", "not approve");
					// webservice call
					handler.callWebservice(request, "GetOutsideWorkData");
				} else {
					request = new SoapObject("", "tem:GetOutsideWorkData");
					request.addProperty("tem:companyId",
							DataAccessManager.getCompanyId(getActivity()));
					request.addProperty("tem:employeeId", 0);
					request.addProperty("tem:type", "not approve");
					// webservice call
					handler.callWebservice(request, "GetOutsideWorkData");
				}
			} else if (url.equalsIgnoreCase("GetOutsideWorkData")) {
				jsonObjectFromWebservice1 = new JSONObject();
				System.out.println("Response on success " + jsonObject);
				try {
					JSONObject jsonObjectSuccess = jsonObject
							.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetOutsideWorkDataResponse");
					// Uses get(...).equals(""), so a Result that is an object compares unequal and
					// is parsed.
					if (!jsonObjectSuccess.get("GetOutsideWorkDataResult")
							.equals("")) {
						// The same single-object-or-array handling as in GetSchedule, but here
						// Name and jobtitle are read for every record.
						if (jsonObjectSuccess.getJSONObject(
								"GetOutsideWorkDataResult").get(
								"GetScheduleData") instanceof JSONObject) {
							alistOutsideWorkScheduleType
									.add(jsonObjectSuccess
											.getJSONObject(
													"GetOutsideWorkDataResult")
											.getJSONObject("GetScheduleData")
											.getString("ScheduleType"));
							alistOutsideWorkServiceScheduleId
									.add(jsonObjectSuccess
											.getJSONObject(
													"GetOutsideWorkDataResult")
											.getJSONObject("GetScheduleData")
											.getString("ServiceScheduleId"));
							alistOutsideWorkStatus.add(jsonObjectSuccess
									.getJSONObject("GetOutsideWorkDataResult")
									.getJSONObject("GetScheduleData")
									.getString("status"));
							alistOutsideWorkFrom.add(jsonObjectSuccess
									.getJSONObject("GetOutsideWorkDataResult")
									.getJSONObject("GetScheduleData")
									.getString("From"));
							alistOutsideWorkTo.add(jsonObjectSuccess
									.getJSONObject("GetOutsideWorkDataResult")
									.getJSONObject("GetScheduleData")
									.getString("To"));
							alistOutsideWorkIsAdmin.add(jsonObjectSuccess
									.getJSONObject("GetOutsideWorkDataResult")
									.getJSONObject("GetScheduleData")
									.getString("IsAdmin"));
							alistOutsideWorkEmployeeId.add(jsonObjectSuccess
									.getJSONObject("GetOutsideWorkDataResult")
									.getJSONObject("GetScheduleData")
									.getString("EmployeeId"));
							alistOutsideWorkName.add(jsonObjectSuccess
									.getJSONObject("GetOutsideWorkDataResult")
									.getJSONObject("GetScheduleData")
									.getString("Name"));
							alistOutsideWorkJobTitle.add(jsonObjectSuccess
									.getJSONObject("GetOutsideWorkDataResult")
									.getJSONObject("GetScheduleData")
									.getString("jobtitle"));
						} else {
							JSONArray jArray = new JSONArray();
							jArray = jsonObjectSuccess
									.getJSONObject("GetOutsideWorkDataResult")
									.getJSONArray("GetScheduleData");
							for (int i = 0; i < jArray.length(); i++) {
								alistOutsideWorkScheduleType.add(jArray
										.getJSONObject(i).getString(
												"ScheduleType"));
								alistOutsideWorkServiceScheduleId.add(jArray
										.getJSONObject(i).getString(
												"ServiceScheduleId"));
								alistOutsideWorkFrom.add(jArray
										.getJSONObject(i).getString("From"));
								alistOutsideWorkIsAdmin.add(jArray
										.getJSONObject(i).getString("IsAdmin"));
								alistOutsideWorkStatus.add(jArray
										.getJSONObject(i).getString("status"));
								alistOutsideWorkTo.add(jArray.getJSONObject(i)
										.getString("To"));
								alistOutsideWorkEmployeeId.add(jArray
										.getJSONObject(i).getString("EmployeeId"));
								alistOutsideWorkName.add(jArray.getJSONObject(i)
										.getString("Name"));
								alistOutsideWorkJobTitle.add(jArray
										.getJSONObject(i).getString("jobtitle"));
							}

						}
						// The adapter inflates rows with the fragment's inflater field, not with
						// the context passed here.
						adapterOutsideWork = new CustomAdapterOutsideWork(
								getActivity().getApplicationContext(),
								R.layout.listitemvacationoutsideworkdata);
						listOutsideWork.setAdapter(adapterOutsideWork);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after either reply. After GetSchedule the outside-work lists have just been
			// reset, so the outside-work count is stored as 0 until its own reply arrives. Each
			// stored count must parse as an int. For example, service 2, vacation 3, outside 1 and
			// pending 0 give a total of 6.
			DataAccessManager.saveVacationCount(getActivity(), alistScheduleType.size() + "");
			DataAccessManager.saveOutsideWorkCount(getActivity(), alistOutsideWorkEmployeeId.size() + "");
			DataAccessManager.saveCount(getActivity(), Integer
					.parseInt(DataAccessManager
							.getServiceRecordCount(getActivity()))
					+ Integer.parseInt(DataAccessManager
							.getVacationCount(getActivity()))
					+ Integer.parseInt(DataAccessManager
							.getOutsideWorkCount(getActivity()))
					+ Integer.parseInt(DataAccessManager
							.getPendingRequestCount(getActivity())));
			
			int total = DataAccessManager.getCount(getActivity());
			Log.e("Vacation Screen", ""+total);
			// The CEO role refreshes the admin menu badge, and every other role refreshes the
			// employee menu badge.
			if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("CEO")) {
				SlideMenuAdmin.setBadgeCount();
			}
			else {
				SlideMenuEmployee.setBadgeCount();
			}
			// A total above zero is shown as text on the badge; zero or less hides it.
			if (total > 0) {
				Log.e("Vacation Screen", ""+total);
				badgeButton.setBadgeText(total + "");
				badgeButton.showBadge();
			} else {
				badgeButton.hideBadge();
			}

		}

	}

	/* custom adapter */

	public class CustomAdapterVacation extends ArrayAdapter<String> {

		/**
		 * Built without a backing array; getCount below returns the size of the ScheduleType list.
		 */
		public CustomAdapterVacation(Context context, int resource) {
			super(context, resource);

		}

		@Override
		public int getCount() {
			return alistScheduleType.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates and caches the child lookups only when there is no recycled row; a recycled
			// row reuses the Holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitemvacationoutsidework, parent, false);
				holder = new Holder();
				holder.txtDate = (TextView) convertView
						.findViewById(R.id.listitemvacationoutsidework_txt_date);
				holder.txtPaidStatus = (TextView) convertView
						.findViewById(R.id.listitemvacationoutsidework_txt_paidstatus);
				holder.txtRequested = (TextView) convertView
						.findViewById(R.id.acceptedstatus);
				holder.txtEmployee = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_name);
				holder.txtJobTitle = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_post);
				holder.txtFrom = (TextView) convertView
						.findViewById(R.id.acceptedfrom);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			// The From field is hidden in every row because the date range already appears in
			// txtDate.
			holder.txtFrom.setVisibility(View.GONE);
			if (alistFrom.get(position).equalsIgnoreCase(
					alistTo.get(position))) {
				holder.txtDate.setText(alistFrom.get(position));
			} else {
				holder.txtDate.setText(alistFrom.get(position) + " " + "~"
						+ " " + alistTo.get(position));
			}
			// Adds a prefix to the type, so type "X" is shown as "Vacation X".
			holder.txtPaidStatus.setText("Vacation "
					+ alistScheduleType.get(position));
			holder.txtRequested.setText(alistStatus.get(position));
			if (alistJobTitle.get(position) != null) {
				holder.txtJobTitle.setText(alistJobTitle.get(position));
			}
			// IsAdmin "true", in any case, makes the name INVISIBLE, which keeps its space in the
			// row. Both branches set visibility, so a recycled row does not carry over the
			// previous state.
			if (alistIsAdmin.get(position).equalsIgnoreCase("true")) {
				holder.txtEmployee.setVisibility(View.INVISIBLE);
			} else {
				holder.txtEmployee.setVisibility(View.VISIBLE);
				holder.txtEmployee.setText(alistName.get(position));
			}
			return convertView;
		}

	}

	/**
	 * Caches the row's TextViews so getView avoids repeating findViewById on recycled rows.
	 */
	class Holder {
		TextView txtDate, txtPaidStatus, txtRequested, txtEmployee,
				txtJobTitle, txtFrom;
	}

	/**
	 * Same holder pattern as the vacation adapter, with rows built from the same layout and view
	 * ids.
	 */
	public class CustomAdapterOutsideWork extends ArrayAdapter<String> {

		public CustomAdapterOutsideWork(Context context, int resource) {
			super(context, resource);

		}

		@Override
		public int getCount() {
			// The row count follows the ScheduleType list, and every other outside-work list is
			// read at the same index.
			return alistOutsideWorkScheduleType.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderOutsideWork holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitemvacationoutsidework, parent, false);
				holder = new HolderOutsideWork();
				holder.txtDate = (TextView) convertView
						.findViewById(R.id.listitemvacationoutsidework_txt_date);
				holder.txtPaidStatus = (TextView) convertView
						.findViewById(R.id.listitemvacationoutsidework_txt_paidstatus);
				holder.txtRequested = (TextView) convertView
						.findViewById(R.id.acceptedstatus);
				holder.txtEmployee = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_name);
				holder.txtJobTitle = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_post);
				holder.txtFrom = (TextView) convertView
						.findViewById(R.id.acceptedfrom);
				convertView.setTag(holder);

			} else {
				holder = (HolderOutsideWork) convertView.getTag();
			}
			holder.txtFrom.setVisibility(View.GONE);
			System.out.println("status " + alistOutsideWorkStatus.get(position));
			if (alistOutsideWorkFrom.get(position).equalsIgnoreCase(
					alistOutsideWorkTo.get(position))) {
				holder.txtDate.setText(alistOutsideWorkFrom.get(position));
			} else {
				holder.txtDate.setText(alistOutsideWorkFrom.get(position)
						+ " " + "~" + " "
						+ alistOutsideWorkTo.get(position));
			}
			// Shows the schedule type exactly as received, without the "Vacation " prefix that
			// vacation rows use.
			holder.txtPaidStatus.setText(alistOutsideWorkScheduleType
					.get(position));
			holder.txtRequested.setText(alistOutsideWorkStatus.get(position));
			holder.txtJobTitle.setText(alistOutsideWorkJobTitle.get(position));
			if(alistOutsideWorkIsAdmin
					.get(position).equalsIgnoreCase("true")) {
				holder.txtEmployee.setVisibility(View.INVISIBLE);
			} else {
				holder.txtEmployee.setVisibility(View.VISIBLE);
				holder.txtEmployee.setText(alistOutsideWorkName.get(position));
			}

			return convertView;
		}

	}

	/**
	 * Caches the outside-work row's TextViews; it has the same fields as Holder.
	 */
	class HolderOutsideWork {
		TextView txtDate, txtPaidStatus, txtRequested, txtEmployee,
				txtJobTitle, txtFrom;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so "display" broadcasts
		// only reach this fragment while it is resumed.
		IntentFilter intentFilter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}
	/**
	 * Shows the stored total on the badge right away, then restarts the fetch chain. jsonResponse
	 * later recomputes and stores the total from the fresh lists.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int total = DataAccessManager.getCount(getActivity());
			if (total > 0) {
				badgeButton.showBadge();
				badgeButton
						.setBadgeText(""
								+ DataAccessManager.getCount(getActivity()));
				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("CEO")) {
					SlideMenuAdmin.setBadgeCount();
				}
				else {
					SlideMenuEmployee.setBadgeCount();
				}
			} else {
				badgeButton.hideBadge();
			}
			getScheduleWebserviceCall();
		}
	};

}
