/*
 * Shows outside-work schedules that a SOAP web service returns for the "approve" type, scoped
 * either to the signed-in employee or to the whole company depending on the user's role. onStart
 * looks up the views, resets the row data, wires the listeners and then sends the request. The
 * reply comes back through jsonResponse, which fills nine parallel lists and attaches
 * CustomAdapter, whose getView reads them by row position. Tapping a row asks for confirmation and
 * then opens ServiceRecordViewEditTab with that row's values, while the back button pops the
 * fragment back stack.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
 * Receives the parsed service reply through the WebserviceResponse callback and handles
 * back-button taps through View.OnClickListener.
 */
public class AcceptedOutsideWorkActivity extends SmartFragment implements
		SOAPHandler.WebserviceResponse, View.OnClickListener {

	TextView tvHeader, tvList, tvListDetail;
	LinearLayout parentLayout;
	SOAPHandler handler;
	SoapObject request;
	View view;
	private ImageView backbutton;
	Bundle bundle;
	private ListView list;
	/**
	 * These nine lists are parallel: index i in each describes the same schedule. getCount takes
	 * the IsAdmin list's size and getView indexes all of the others, so every record must add
	 * exactly one entry to each list.
	 */
	ArrayList<String> alistOutsideWorkIsAdmin;
	ArrayList<String> alistOutsideWorkName;
	ArrayList<String> alistOutsideWorkJobTitle;
	ArrayList<String> alistOutsideWorkscheduletype;
	ArrayList<String> alistOutsideWorkservicescheduleid;
	ArrayList<String> alistOutsideWorkstatus;
	ArrayList<String> alistOutsideWorkfrom;
	ArrayList<String> alistOutsideWorkto;
	ArrayList<String> alistOutsideWorkemployeeid;
	private CustomAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because initComponents finds its child views through it later, in
		// onStart.
		view = inflater.inflate(R.layout.acceptedscheduleslist, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// initComponents must run first because prepareView uses backbutton and parentLayout, and
		// setActionListener uses list and backbutton.
		initComponents();
		prepareView();
		setActionListener();

		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);

		// The namespace is empty, so the "tem:" prefix is written into the method and property
		// names themselves.
		request = new SoapObject("", "tem:GetOutsideWorkData");
		// An employee sends companyId 0 with their own employee id; any other role sends the
		// company id with employeeId 0.
		if (DataAccessManager.getIsEmployee(getActivity())
				.equalsIgnoreCase("EMPLOYEE")) {
			request.addProperty("tem:companyId", 0);
			request.addProperty("tem:employeeId",
					DataAccessManager.getEmployeeId(getActivity()));
			request.addProperty("tem:type", "approve");
		} else {
			request.addProperty("tem:companyId",
					DataAccessManager.getCompanyId(getActivity()));
			request.addProperty("tem:employeeId", 0);
			request.addProperty("tem:type", "approve");
		}
		// The reply arrives later in jsonResponse, tagged with this method name.
		handler.callWebservice(request, "GetOutsideWorkData");

	}

	private void initComponents() {
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		tvHeader = (TextView) view
				.findViewById(R.id.acceptedschedule_tv_header);
		tvList = (TextView) view.findViewById(R.id.acceptedschedule_tv_list);
		tvListDetail = (TextView) view
				.findViewById(R.id.acceptedschedule_tv_listdetail);
		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		list = (ListView) view
				.findViewById(R.id.acceptedschedule_lst_vacationstatus);
		// One Bundle is made per onStart and reused for every row tap; putString overwrites the
		// same keys, so each tap replaces the previous row's values.
		bundle = new Bundle();
		tvHeader.setText(getString(R.string.acceptedscheduleoutsidework_header));
	}

	private void prepareView() {
		// Fresh lists on every onStart keep a restart from appending to old rows; an existing
		// adapter reads these fields, so notifyDataSetChanged shows an empty list until the new
		// reply arrives.
		alistOutsideWorkIsAdmin = new ArrayList<>();
		alistOutsideWorkscheduletype = new ArrayList<>();
		alistOutsideWorkservicescheduleid = new ArrayList<>();
		alistOutsideWorkstatus = new ArrayList<>();
		alistOutsideWorkfrom = new ArrayList<>();
		alistOutsideWorkto = new ArrayList<>();
		alistOutsideWorkemployeeid = new ArrayList<>();
		alistOutsideWorkJobTitle = new ArrayList<>();
		alistOutsideWorkName = new ArrayList<>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		final View expandTouchView = (View) backbutton.getParent();
		// Posted so the hit rectangle is read after layout has given the button its position.
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				// The hit rect is in parent coordinates; for example (10,10)-(58,58) grows to
				// (-70,-70)-(138,138), and the parent forwards touches in that area to the button.
				Rect rect = new Rect();
				backbutton.getHitRect(rect);
				rect.top -= 80; // increase top hit area
				rect.left -= 80; // increase left hit area
				rect.bottom += 80; // increase bottom hit area
				rect.right += 80; // increase right hit area
				expandTouchView.setTouchDelegate(new TouchDelegate(rect,
						backbutton));
			}
		});
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getResources().getString(
						R.string.ifyouwanttocancelthisschedule));
				// The button labelled "Cancel" only dismisses the dialog; the one labelled "OK" in
				// the negative slot opens the detail screen.
				builder.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Passes the tapped row's values under fixed keys. The fragment is
								// added over content_frame rather than replacing it, and it goes
								// on the back stack so that going back returns here.
								Fragment fragment = new ServiceRecordViewEditTab();
								bundle.putString("AcceptedSchedule",
										"AcceptedSchedule");
								bundle.putString("Screen",
										"AcceptedOutsideWorkActivity");
								bundle.putString("EmployeeId",
										alistOutsideWorkemployeeid
												.get(position));
								bundle.putString("scheduleid",
										alistOutsideWorkservicescheduleid
												.get(position));
								bundle.putString("isAdmin",
										alistOutsideWorkIsAdmin.get(position));
								bundle.putString("status",
										alistOutsideWorkstatus.get(position));
								bundle.putString("EmployeeName",
										alistOutsideWorkName.get(position));
								bundle.putString("datefrom",
										alistOutsideWorkfrom.get(position));
								bundle.putString("jobtitle",
										alistOutsideWorkJobTitle.get(position));
								fragment.setArguments(bundle);
								getFragmentManager().beginTransaction()
										.add(R.id.content_frame, fragment)
										.addToBackStack(null).commit();
							}
						});
				builder.show();
			}
		});

		backbutton.setOnClickListener(this);
		// keep the parent from intercepting touches while the list is scrolled
		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_DOWN the parent is told not to intercept, so it cannot take over the
				// list's scroll gesture; ACTION_UP lets it intercept again.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				// The event is handed to the list's own handling, so scrolling and item clicks
				// still work, and returning true consumes it here.
				v.onTouchEvent(event);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		{
			// Only the back button is registered with this listener.
			if (v == backbutton) {
				FragmentManager manager = getActivity()
						.getSupportFragmentManager();
				manager.popBackStack();
			}
		}
	}

	@Override
	public void jsonResponse(JSONObject jsonresult, String methodname) {
		// Null replies and replies for other method names are ignored.
		if (jsonresult != null && methodname.equalsIgnoreCase("GetOutsideWorkData")) {
			JSONObject jsnOBJ = new JSONObject();
			System.out.println("Response on success " + jsonresult);
			try {
				jsnOBJ = jsonresult.getJSONObject("soap:Envelope")
						.getJSONObject("soap:Body")
						.getJSONObject("GetOutsideWorkDataResponse");
				// An empty result string leaves the lists empty; the adapter below is still set,
				// so the list shows no rows.
				if (!jsnOBJ.getString("GetOutsideWorkDataResult").equals("")) {
					// GetScheduleData may be a single object or an array; a single object is read
					// as one row.
					if (jsnOBJ.getJSONObject("GetOutsideWorkDataResult").get(
							"GetScheduleData") instanceof JSONObject) {
						alistOutsideWorkscheduletype.add(jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONObject("GetScheduleData")
								.getString("ScheduleType"));
						alistOutsideWorkservicescheduleid.add(jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONObject("GetScheduleData")
								.getString("ServiceScheduleId"));
						alistOutsideWorkstatus
								.add(jsnOBJ
										.getJSONObject(
												"GetOutsideWorkDataResult")
										.getJSONObject("GetScheduleData")
										.getString("status"));
						alistOutsideWorkfrom.add(jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONObject("GetScheduleData")
								.getString("From"));
						alistOutsideWorkto.add(jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONObject("GetScheduleData")
								.getString("To"));
						alistOutsideWorkIsAdmin.add(jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONObject("GetScheduleData")
								.getString("IsAdmin"));
						alistOutsideWorkemployeeid.add(jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONObject("GetScheduleData")
								.getString("EmployeeId"));
						alistOutsideWorkJobTitle.add(jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONObject("GetScheduleData")
								.getString("jobtitle"));
						alistOutsideWorkName.add(jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONObject("GetScheduleData")
								.getString("Name"));
					} else {
						// Each element adds to all nine lists in the same pass, keeping their
						// indexes aligned.
						JSONArray jsonArray = new JSONArray();
						jsonArray = jsnOBJ
								.getJSONObject("GetOutsideWorkDataResult")
								.getJSONArray("GetScheduleData");
						for (int count = 0; count < jsonArray.length(); count++) {
							alistOutsideWorkscheduletype.add(jsonArray
									.getJSONObject(count).getString(
											"ScheduleType"));
							alistOutsideWorkservicescheduleid.add(jsonArray
									.getJSONObject(count).getString(
											"ServiceScheduleId"));
							alistOutsideWorkfrom.add(jsonArray.getJSONObject(
									count).getString("From"));
							alistOutsideWorkIsAdmin.add(jsonArray
									.getJSONObject(count).getString("IsAdmin"));
							alistOutsideWorkstatus.add(jsonArray
									.getJSONObject(count).getString("status"));
							alistOutsideWorkto.add(jsonArray
									.getJSONObject(count).getString("To"));
							alistOutsideWorkemployeeid.add(jsonArray
									.getJSONObject(count).getString(
											"EmployeeId"));
							alistOutsideWorkName.add(jsonArray.getJSONObject(
									count).getString("Name"));
							alistOutsideWorkJobTitle.add(jsonArray
									.getJSONObject(count).getString("jobtitle"));
						}
					}
				}
				// A new adapter is built for every reply. It holds no items of its own; its rows
				// come from the list fields through getCount and getView.
				adapter = new CustomAdapter(getActivity(),
						R.layout.acceptedscheduleslistitem);
				list.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// Following class specifies the structure for items on list
	public class ViewHolder {
		/**
		 * txt_post and txtPost are found from the same view id, and so are txt_personname and
		 * txtName.
		 */
		TextView txt_date, txt_paidstatus, txt_post, txt_personname, txt_whom;
		TextView txtPost, txtName, acceptedstatus, txtAcceptedFrom;
	}

	class CustomAdapter extends ArrayAdapter<String> {
		Context context;
		LayoutInflater inflater;
		int resource;
		/**
		 * Shared across getView calls and reassigned from the row's tag each time.
		 */
		ViewHolder holder = null;

		public CustomAdapter(Context context, int resource) {
			super(context, resource);
			this.context = context;
			this.resource = resource;
		}

		/**
		 * The row count comes from the parallel lists rather than the ArrayAdapter's own items,
		 * which stay empty.
		 */
		public int getCount() {
			return alistOutsideWorkIsAdmin.size();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates and looks up views only when no recycled row is given.
			if (convertView == null) {
				inflater = AcceptedOutsideWorkActivity.this.getActivity()
						.getLayoutInflater();
				convertView = inflater.inflate(resource, parent, false);
				holder = new ViewHolder();
				holder.txt_date = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_date);
				holder.txt_paidstatus = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_paidstatus);
				holder.txt_post = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_post);
				holder.acceptedstatus = (TextView) convertView
						.findViewById(R.id.acceptedstatus);
				holder.txt_personname = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_name);
				holder.txtPost = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_post);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_name);
				holder.txtAcceptedFrom = (TextView) convertView
						.findViewById(R.id.acceptedfrom);
				convertView.setTag(holder);
			}
			// Read from the tag so that a recycled row uses its own child views.
			holder = (ViewHolder) convertView.getTag();
			// The compare ignores case; From "A" and To "B" show "A ~ B", while equal values show
			// just "A".
			if (alistOutsideWorkfrom.get(position).equalsIgnoreCase(
					alistOutsideWorkto.get(position))) {
				holder.txt_date.setText(alistOutsideWorkfrom.get(position));
			} else {
				holder.txt_date.setText(alistOutsideWorkfrom.get(position)
						+ " " + "~" + " " + alistOutsideWorkto.get(position));
			}
			holder.txt_paidstatus.setText(alistOutsideWorkscheduletype
					.get(position));
			// Removes every case-sensitive "By", so "AcceptedBy" shows as "Accepted"; the separate
			// "by" label is set below.
			holder.acceptedstatus.setText(alistOutsideWorkstatus.get(position)
					.replace("By", ""));
			// Both branches set the visibility so that a recycled row does not keep the previous
			// row's state; INVISIBLE keeps the name's space in the layout.
			if (alistOutsideWorkIsAdmin.get(position).equalsIgnoreCase("true")) {
				holder.txtName.setVisibility(View.INVISIBLE);
			} else {
				holder.txtName.setVisibility(View.VISIBLE);
				holder.txtName.setText(alistOutsideWorkName.get(position));
			}
			holder.txt_post.setText(alistOutsideWorkJobTitle.get(position));
			holder.txtAcceptedFrom.setText("by");
			return convertView;
		}
	}

}
