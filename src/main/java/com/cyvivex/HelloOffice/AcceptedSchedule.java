/*
 * Shows the approved schedules returned by the SOAP GetSchedule call and lets the user open one in
 * ServiceRecordViewEditTab. onStart binds the views, recreates nine parallel string lists and
 * sends the request. The SOAPHandler then calls jsonResponse, which appends one entry per schedule
 * to every list and attaches a fresh CustomAdapter. The lists share one index per schedule: the
 * adapter reads them by row position, and the item-click dialog copies the same position into a
 * Bundle for the next fragment. prepareView must run before the response arrives, because
 * jsonResponse only appends to the lists it creates.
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
 * Serves as its own back-button click listener and as the SOAPHandler callback target.
 */
public class AcceptedSchedule extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {

	View view;
	private ListView list;
	private CustomAdapter adapter;

	Bundle bundle;
	TextView tvHeader, tvList, tvListDetail;
	LinearLayout parentLayout;
	LayoutInflater inflater;
	private ImageView backbutton;
	/**
	 * Parallel lists with one slot per schedule, kept at the same index across all of them; the
	 * adapter's row count comes from alistIsAdmin.
	 */
	ArrayList<String> alistScheduleType;
	ArrayList<String> alistServiceScheduleId;
	ArrayList<String> alistStatus;
	ArrayList<String> alistFrom, alistTo, alistEmployeeId, alistName,
			alistJobTitle, alistIsAdmin;

	SoapObject request;
	SOAPHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.acceptedscheduleslist, container,
				false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();

		setActionListener();

		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// A new request is built on every onStart, so returning to this fragment fetches the
		// schedules again.
		request = new SoapObject("", "tem:GetSchedule");

		// When the stored role is "EMPLOYEE", the request filters by employee id and sends
		// companyId 0; otherwise it filters by company and sends employeeId 0. Both branches send
		// approve="approve".
		if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase(
				"EMPLOYEE")) {

			request.addProperty("tem:companyId", 0);
			request.addProperty("tem:employeeId",
					DataAccessManager.getEmployeeId(getActivity()));
			request.addProperty("tem:approve", "approve");

		} else {
			request.addProperty("tem:companyId",
					DataAccessManager.getCompanyId(getActivity()));
			request.addProperty("tem:employeeId", 0);
			request.addProperty("tem:approve", "approve");
		}
		// The reply arrives later through jsonResponse, tagged with the method name "GetSchedule".
		handler.callWebservice(request, "GetSchedule");
	}

	private void initComponents() {

		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		// Kept so CustomAdapter can inflate rows with it.
		inflater = getActivity().getLayoutInflater();

		// This single Bundle is reused for every item click, so each click overwrites the previous
		// values under the same keys.
		bundle = new Bundle();

		tvHeader = (TextView) view
				.findViewById(R.id.acceptedschedule_tv_header);

		tvList = (TextView) view.findViewById(R.id.acceptedschedule_tv_list);

		tvListDetail = (TextView) view
				.findViewById(R.id.acceptedschedule_tv_listdetail);

		backbutton = (ImageView) view.findViewById(R.id.backbutton);
		list = (ListView) view
				.findViewById(R.id.acceptedschedule_lst_vacationstatus);

	}

	/**
	 * The lists are recreated here so a returning fragment starts empty before the new response
	 * appends to them. Notifying the old adapter makes it report zero rows, since getCount reads
	 * the now-empty alistIsAdmin.
	 */
	private void prepareView() {
		alistIsAdmin = new ArrayList<String>();
		alistScheduleType = new ArrayList<String>();
		alistServiceScheduleId = new ArrayList<String>();
		alistStatus = new ArrayList<String>();
		alistFrom = new ArrayList<String>();
		alistTo = new ArrayList<String>();
		alistEmployeeId = new ArrayList<String>();
		alistJobTitle = new ArrayList<String>();
		alistName = new ArrayList<String>();	
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		final View expandTouchView = (View) backbutton.getParent();
		// Posted so it runs after layout, when getHitRect gives real bounds. The parent's
		// TouchDelegate grows the back button's tap area by 80px on each side, so a 48x48 hit rect
		// becomes 208x208.
		expandTouchView.post(new Runnable() {
			public void run() {
				Rect r = new Rect();
				backbutton.getHitRect(r);
				r.top -= 80; // extra 80px to top edge
				r.left -= 80; // extra 80px to left edge
				r.bottom += 80; // extra 80px to bottom edge
				r.right += 80; // extra 80px to right edge
				expandTouchView.setTouchDelegate(new TouchDelegate(r,
						backbutton));
			}
		});

		getAllChildren(parentLayout);
	}

	private void setActionListener() {

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getResources().getString(
						R.string.ifyouwanttocancelthisschedule));
				// The button labelled "Cancel" only dismisses the dialog; the one labelled "OK" is
				// registered as the negative button and is the one that opens the record.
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

								// Reads the clicked position from each parallel list, so the lists
								// must still hold the rows currently on screen.
								Fragment fragment = new ServiceRecordViewEditTab();
								bundle.putString("EmployeeId",
										alistEmployeeId.get(position));
								bundle.putString("Screen", "AcceptedSchedule");
								bundle.putString("AcceptedSchedule",
										"AcceptedSchedule");
								bundle.putString("scheduleid",
										alistServiceScheduleId.get(position));
								bundle.putString("isAdmin",
										alistIsAdmin.get(position));
								bundle.putString("status",
										alistStatus.get(position));
								bundle.putString("EmployeeName",
										alistName.get(position));
								bundle.putString("jobtitle",
										alistJobTitle.get(position));
								bundle.putString("datefrom",
										alistFrom.get(position));
								fragment.setArguments(bundle);
								// Uses add rather than replace, so this list stays underneath the
								// new fragment; the back-stack entry lets Back return to it.
								getFragmentManager()
										.beginTransaction()
										.add(R.id.content_frame, fragment)
										.addToBackStack(null).commit();
							}
						});

				builder.show();
			}
		});

		backbutton.setOnClickListener(this);

		// The list sits inside a scrolling parent. On ACTION_DOWN the parent is told not to
		// intercept, so the list can scroll, and on ACTION_UP the parent may intercept again.
		list.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside
			// ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// The event is passed to the list by hand and then reported as consumed.
				v.onTouchEvent(event);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; a click pops the top back-stack
		// entry.
		if (v == backbutton) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		}
	}

	@Override
	public void jsonResponse(JSONObject json, String webMethod) {
		// A null reply or a reply for any other web method is ignored.
		if (json != null) {

			if (webMethod.equalsIgnoreCase("GetSchedule")) {

				JSONObject jobt = new JSONObject();

				try {
					jobt = json.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetScheduleResponse");
					// An empty GetScheduleResult means there are no schedules, so the lists stay
					// empty, but the adapter below is still attached and shows an empty list.
					if (!jobt.getString("GetScheduleResult").equals("")) {

						// a single schedule comes as an object, several as an array
						if (jobt.getJSONObject("GetScheduleResult").get(
								"GetScheduleData") instanceof JSONObject) {

							// Each field is read from the single object, so every list gains
							// exactly one entry and the indexes stay aligned.
							alistScheduleType.add(jobt.getJSONObject(
									"GetScheduleResult").getJSONObject(
									"GetScheduleData").getString("ScheduleType"));
							alistServiceScheduleId.add(jobt.getJSONObject(
									"GetScheduleResult").getJSONObject(
									"GetScheduleData").getString(
									"ServiceScheduleId"));
							alistStatus.add(jobt.getJSONObject(
									"GetScheduleResult").getJSONObject(
									"GetScheduleData").getString("status"));
							alistFrom
									.add(jobt.getJSONObject(
											"GetScheduleResult")
											.getJSONObject("GetScheduleData")
											.getString("From"));
							alistTo.add(jobt.getJSONObject("GetScheduleResult")
									.getJSONObject("GetScheduleData").getString(
											"To"));
							alistIsAdmin
									.add(jobt.getJSONObject("GetScheduleResult")
											.getJSONObject("GetScheduleData")
											.getString("IsAdmin"));
							alistEmployeeId.add(jobt.getJSONObject(
									"GetScheduleResult").getJSONObject(
									"GetScheduleData").getString("EmployeeId"));
							alistName.add(jobt.getJSONObject(
									"GetScheduleResult").getJSONObject(
									"GetScheduleData").getString("Name"));
							alistJobTitle.add(jobt.getJSONObject(
									"GetScheduleResult").getJSONObject(
									"GetScheduleData").getString("jobtitle"));
						} else {

							JSONArray jarray2 = new JSONArray();
							jarray2 = jobt.getJSONObject("GetScheduleResult")
									.getJSONArray("GetScheduleData");

							// Each array element adds one value to each of the nine lists. A
							// missing key throws JSONException, which the catch below logs, and
							// the adapter is then not replaced for that response.
							for (int i = 0; i < jarray2.length(); i++) {
								alistScheduleType.add(jarray2.getJSONObject(i)
										.getString("ScheduleType"));
								alistServiceScheduleId.add(jarray2
										.getJSONObject(i).getString(
												"ServiceScheduleId"));
								alistFrom.add(jarray2
										.getJSONObject(i).getString(
												"From"));
								alistIsAdmin.add(jarray2
										.getJSONObject(i).getString(
												"IsAdmin"));
								alistStatus.add(jarray2
										.getJSONObject(i).getString(
												"status"));
								alistTo.add(jarray2
										.getJSONObject(i).getString(
												"To"));
								alistEmployeeId.add(jarray2
										.getJSONObject(i).getString(
												"EmployeeId"));
								alistName.add(jarray2
										.getJSONObject(i).getString(
												"Name"));
								alistJobTitle.add(jarray2
										.getJSONObject(i).getString(
												"jobtitle"));
							}
						}
					}
					// A new adapter is made for each response. It holds no items of its own and
					// reads the fragment's lists.
					adapter = new CustomAdapter(getActivity(),
							R.layout.listitemvacationoutsidework);
					list.setAdapter(adapter);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * An ArrayAdapter with no backing items. Both getCount and getView read the enclosing
	 * fragment's parallel lists directly.
	 */
	class CustomAdapter extends ArrayAdapter<String> {
		Context context;
		int resource;

		public CustomAdapter(Context context, int resource) {
			super(context, resource);
			this.context = context;
			this.resource = resource;
		}

		@Override
		public int getCount() {
			// All lists are filled together, so alistIsAdmin's size equals the number of
			// schedules.
			return alistIsAdmin.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates a row and looks up its views once, then stores the holder in the view's tag
			// so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(resource, parent, false);
				holder = new ViewHolder();

				holder.txt_date = (TextView) convertView
						.findViewById(R.id.listitemvacationoutsidework_txt_date);
				holder.txt_paidstatus = (TextView) convertView
						.findViewById(R.id.listitemvacationoutsidework_txt_paidstatus);
				holder.txt_post = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_post);
				holder.acceptedstatus = (TextView) convertView
						.findViewById(R.id.acceptedstatus);
				holder.txt_personname = (TextView) convertView
						.findViewById(R.id.acceptedschedule_txt_name);
				holder.txtAcceptedFrom = (TextView) convertView
						.findViewById(R.id.acceptedfrom);
				holder.parentLayout = (LinearLayout) convertView
						.findViewById(R.id.parentlayout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Matching dates, compared ignoring case, show a single value; otherwise both are
			// shown, so From "A" and To "B" display as "A ~ B".
			if (alistFrom.get(position).equalsIgnoreCase(
					alistTo.get(position))) {
				holder.txt_date.setText(alistFrom.get(position));
			} else {
				holder.txt_date.setText(alistFrom.get(position) + " " + "~"
						+ " " + alistTo.get(position));
			}
			// When IsAdmin is "true" (ignoring case), the name is hidden but keeps its space,
			// because it is set INVISIBLE rather than GONE.
			if (alistIsAdmin.get(position).equalsIgnoreCase("true")) {
				holder.txt_personname.setVisibility(View.INVISIBLE);
			} else {
				holder.txt_personname.setVisibility(View.VISIBLE);
				holder.txt_personname.setText(alistName.get(position));
			}
			holder.txt_paidstatus
					.setText("Vacation " + alistScheduleType.get(position));
			// Every case-sensitive "By" is removed from the status, so "ApprovedBy" shows as
			// "Approved"; the row's "by" label is set separately below.
			holder.acceptedstatus.setText(alistStatus.get(position).replace(
					"By", ""));
			holder.txt_post.setText(alistJobTitle.get(position));
			holder.txtAcceptedFrom.setText("by");

			// Passes the fragment's parentLayout, not the row's holder.parentLayout, to the
			// inherited getAllChildren.
			getAllChildren(parentLayout);

			return convertView;
		}
	}

	/**
	 * Caches one row's views so getView can fill recycled rows without looking them up again.
	 */
	public class ViewHolder {
		LinearLayout parentLayout;
		TextView txt_date, txt_paidstatus, txt_post, txt_whom, acceptedstatus,
				txt_personname, txtAcceptedFrom;

	}

}
