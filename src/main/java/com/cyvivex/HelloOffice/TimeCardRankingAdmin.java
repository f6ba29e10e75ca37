/*
 * Ranks employees by time card for an admin: it requests the ranking from a SOAP web service,
 * stores the reply in the local database through DataAccessManager, reads it back into static
 * parallel lists and shows one row per employee with a rank badge and up to five daily progress
 * rings. onCreateView sets up the handler and sends the request, and onStart, which runs after it,
 * finds the views that jsonResponse later shows or hides. jsonResponse replaces the stored rows,
 * calls getDataFromDatabase and installs a new CustomAdapter, whose getView reads the lists by
 * position.
 */
package com.cyvivex.HelloOffice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

/**
 * Acts as the SOAPHandler callback, set in onCreateView, so replies reach jsonResponse, which only
 * handles the GetRankingOnTimeCard method name.
 */
public class TimeCardRankingAdmin extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {

	protected boolean mAnimationHasEnded = false;

	/**
	 * the progress bar animator
	 */
	private ObjectAnimator mProgressBarAnimator;

	/**
	 * Static so that the static callWSForGetRankingData can reach them; context and handler are
	 * assigned in onCreateView and point at whichever fragment instance created its view last.
	 */
	static Context context;
	JSONObject jsonObject;
	static SoapObject request;
	static SOAPHandler handler;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	ListView list;
	static CustomAdapter adapter;
	View view;
	LinearLayout parentLayout, linMain;
	/**
	 * Parallel per-employee lists: index i in name, job title, duration, photo, progress and date
	 * all describe the same employee, in the order of the distinct ids from the database.
	 * alistProgress and alistDate hold one inner list per employee, with one entry per stored row.
	 */
	static ArrayList<String> alistDetails;
	static ArrayList<ArrayList<String>> alistProgress;
	static ArrayList<String> alistEmployeeId;
	static ArrayList<String> alistEmployeeName;
	static ArrayList<String> alistJobTitle;
	static ArrayList<String> alistDuration;
	static ArrayList<String> alistCurrentDate;
	static ArrayList<String> alistTimeStatus;
	static ArrayList<ArrayList<String>> alistDate;
	static ArrayList<String> alistProfilePhoto;
	/**
	 * Results of DataAccessManager.getRanking, where each row is a list of column strings read by
	 * position.
	 */
	static List<List<String>> listRanking;
	static List<List<String>> listUniqueId;
	static List<List<String>> listGetId;

	@Override
	public void onStart() {
		super.onStart();
		// initComponents needs view, which onCreateView has already assigned because onStart runs
		// after it; list and linMain found there are the views jsonResponse changes.
		initComponents();
		prepareView();
		setActionListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.timecardrankingadmin, container, false);

		handler = new SOAPHandler(
				getActivity());
		// The handler and its callback must be in place before callWSForGetRankingData runs, since
		// that method uses the static handler and context.
		handler.setCallBack(this);
		context = getActivity();
		callWSForGetRankingData();
		return view;
	}

	// -------------------------------------------------------------------------
	// = API call methods ==================================================
	// -------------------------------------------------------------------------

	public static void callWSForGetRankingData() {
		// Replaces the lists that getDataFromDatabase appends to; without this a second request
		// would add every employee again. The notify lets an existing adapter redraw from the now
		// empty lists, because getCount reads alistEmployeeName, until the reply is handled.
		alistProgress = new ArrayList<ArrayList<String>>();
		alistDate = new ArrayList<ArrayList<String>>();
		
		alistEmployeeId = new ArrayList<String>();
		alistEmployeeName = new ArrayList<String>();
		alistJobTitle = new ArrayList<String>();
		alistProfilePhoto = new ArrayList<String>();
		alistDuration = new ArrayList<String>();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		
		// The request carries only the company id from DataAccessManager; jsonResponse matches the
		// reply on the method name passed to callWebservice.
		request = new SoapObject("", "tem:GetRankingOnTimeCard");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
		handler.callWebservice(request, "GetRankingOnTimeCard");

	}

	/**
	 * Initializing Components
	 */
	private void initComponents() {
		// list and linMain are used by jsonResponse, so a reply handled before this runs would
		// find them null.
		linMain = (LinearLayout) view.findViewById(R.id.timecardranking_lin);
		inflater = getActivity().getLayoutInflater();
		list = (ListView) view.findViewById(R.id.timecardranking_list);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
	}

	/**
	 * Preparing view
	 */
	private void prepareView() {
		getAllChildren(parentLayout);
	}

	/**
	 * Setting up action on UI elements
	 */
	private void setActionListener() {

	}

	/**
	 * Handling UI elements action
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void jsonResponse(JSONObject jsonObj, String methodName) {
		// Null replies are ignored. If DataAccessManager reports hasEmployee as "false" (any
		// case), linMain is shown first; a non-empty result further down hides it again.
		if (jsonObj != null) {
			if (methodName.equals("GetRankingOnTimeCard")) {
				if (DataAccessManager.getHasEmployee(getActivity()).equalsIgnoreCase("false")) {
					linMain.setVisibility(View.VISIBLE);
				}
				try {
					jsonObject = new JSONObject();
					// Walks the SOAP envelope down to the response object; a missing key throws a
					// JSONException, which lands in the catch and leaves the views as already set.
					jsonObject = jsonObj.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetRankingOnTimeCardResponse");
					// An empty-string result means there are no ranking rows, so the list is
					// hidden and the stored rows are neither cleared nor reread.
					if (jsonObject.get("GetRankingOnTimeCardResult").equals("")) {
						list.setVisibility(View.GONE);
					} else {
						list.setVisibility(View.VISIBLE);
						linMain.setVisibility(View.GONE);
						// RankingOnTimeCard can be a lone object or an array. Each branch deletes
						// the stored ranking rows first so the table holds only this reply, then
						// rebuilds the lists from the database and installs a new adapter over
						// them.
						if (jsonObject.getJSONObject("GetRankingOnTimeCardResult").get("RankingOnTimeCard") instanceof JSONObject) {
							DataAccessManager.deleteRankingData();
							DataAccessManager.insertRankingDataJobj(jsonObject.getJSONObject("GetRankingOnTimeCardResult").getJSONObject("RankingOnTimeCard"));
							getDataFromDatabase();
							adapter = new CustomAdapter(getActivity(), R.layout.listitemtimecardranking);
							list.setAdapter(adapter);
						} else {
							JSONArray jsonArray = new JSONArray();
							jsonArray = jsonObject.getJSONObject("GetRankingOnTimeCardResult").getJSONArray("RankingOnTimeCard");
							DataAccessManager.deleteRankingData();
							DataAccessManager.insertRankingData(jsonArray);
							getDataFromDatabase();
							adapter = new CustomAdapter(getActivity(), R.layout.listitemtimecardranking);
							list.setAdapter(adapter);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Rebuilds the parallel lists from the stored ranking: one employee per id from the "Distinct"
	 * query, then that id's rows from the "Select" query. Name, job title, photo and duration come
	 * from the first row only (columns 1, 2, 3 and 7); each row adds its column 4 value to the
	 * progress list and a short date from column 5. It only appends, so it relies on
	 * callWSForGetRankingData having reset the lists.
	 */
	private void getDataFromDatabase() {
		listRanking = DataAccessManager.getRanking("Read", "");
		listUniqueId = DataAccessManager.getRanking("Distinct", "");
		for (int count = 0; count < listUniqueId.size(); count++) {
			listGetId = DataAccessManager.getRanking("Select", listUniqueId.get(count).get(0));
			alistJobTitle.add(listGetId.get(0).get(2));
			alistEmployeeName.add(listGetId.get(0).get(1));
			alistDuration.add(listGetId.get(0).get(7));
			alistProfilePhoto.add(listGetId.get(0).get(3));
			// Fresh inner lists for each employee; reusing one pair would make every employee
			// share the same day values.
			alistTimeStatus = new ArrayList<String>();
			alistCurrentDate = new ArrayList<String>();
			for (int j = 0; j < listGetId.size(); j++) {
				alistTimeStatus.add(listGetId.get(j).get(4));
				// take the first 10 characters of the date, keep the last 5 of those and show them with '/'
				String str = listGetId.get(j).get(5).substring(0, Math.min(listGetId.get(j).get(5).length(), 10));
				// For a value shaped YYYY-MM-DDThh:mm the first cut gives YYYY-MM-DD and this
				// keeps MM-DD, shown as MM/DD; a value shorter than five characters is kept whole.
				alistCurrentDate.add(str.substring(Math.max(0, str.length() - 5)).replace("-", "/"));
				
			}
			alistProgress.add(alistTimeStatus);
			alistDate.add(alistCurrentDate);
		}
		
	}

	/**
	 * Holds no items of its own: getCount and getView read the outer static lists by position, so
	 * changes to them show after notifyDataSetChanged or when a new adapter is set.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {

		public CustomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			// Stores the ImageLoader in the outer field that getView uses, so getView depends on
			// an adapter having been constructed.
			imageLoader = ImageLoader.getInstance();

		}
		/**
		 * Built once per adapter: nothing is shown for an empty URI or a failed load, and images
		 * are cached in memory and on disk. The Handler is created on the thread that constructs
		 * the adapter.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(null).showImageOnFail(null).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		@Override
		public int getCount() {
			// The row count follows the names; the other lists are filled in the same loop, so
			// they have the same length.
			return alistEmployeeName.size();
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so nothing from
			// an earlier row carries over.
			View v = inflater.inflate(R.layout.listitemtimecardranking, parent, false);

			final BadgeImageView ivProfilePhoto = (BadgeImageView) v.findViewById(R.id.listitemtimecardranking_iv_profileimage);

		
			// Default styling for rows from the fourth on; positions 0, 1 and 2 then override the
			// border, badge and text colour.
			ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.thirdrankborder));
			ivProfilePhoto.setBadgeTextColour(R.color.thirdranktextcolour);
			ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.allrank));
			if(pos==0){
				
				ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.firstrankborder));
				ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.firstrank));
				ivProfilePhoto.setBadgeTextColour(R.color.firstranktextcolour);
			}
			if(pos==1){
				ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.secondrankborder));
				ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.secondrank));
				ivProfilePhoto.setBadgeTextColour(R.color.secondranktextcolour);
			}
			if(pos==2){
				ivProfilePhoto.getBtnClickThrough().setBorderColor(getResources().getColor(R.color.thirdrankborder));
				ivProfilePhoto.setBadgeDrawable(getResources().getDrawable(R.drawable.thirdrank));
				ivProfilePhoto.setBadgeTextColour(R.color.thirdranktextcolour);
			}
			
			TextView tvDuration = (TextView) v.findViewById(R.id.listitemtimecardranking_tv_duration);
			TextView tvDesignation = (TextView) v.findViewById(R.id.listitemtimecardranking_tv_designation);
			TextView tvName = (TextView) v.findViewById(R.id.listitemtimecardranking_tv_name);
			TextView tvMonDate = (TextView) v.findViewById(R.id.holoCircularProgressBarMonDate);
			TextView tvTueDate = (TextView) v.findViewById(R.id.holoCircularProgressBarTueDate);
			TextView tvWedDate = (TextView) v.findViewById(R.id.holoCircularProgressBarWedDate);
			TextView tvThuDate = (TextView) v.findViewById(R.id.holoCircularProgressBarThuDate);
			TextView tvFriDate = (TextView) v.findViewById(R.id.holoCircularProgressBarFriDate);
			HoloCircularProgressBar circularProgressBarMon = (HoloCircularProgressBar) v.findViewById(R.id.holoCircularProgressBarMon);
			HoloCircularProgressBar circularProgressBarTue = (HoloCircularProgressBar) v.findViewById(R.id.holoCircularProgressBarTue);
			HoloCircularProgressBar circularProgressBarWed = (HoloCircularProgressBar) v.findViewById(R.id.holoCircularProgressBarWed);
			HoloCircularProgressBar circularProgressBarThu = (HoloCircularProgressBar) v.findViewById(R.id.holoCircularProgressBarThu);
			HoloCircularProgressBar circularProgressBarFri = (HoloCircularProgressBar) v.findViewById(R.id.holoCircularProgressBarFri);

			tvName.setText(alistEmployeeName.get(pos));
			tvDesignation.setText(alistJobTitle.get(pos));
			tvDuration.setText(alistDuration.get(pos) + " months");

			// The stored photo value is appended to a fixed base address and loaded into the
			// badge's inner image view.
			imageLoader.displayImage("http://photos.example" + alistProfilePhoto.get(pos), ivProfilePhoto.getBtnClickThrough(), options);

			// The badge shows the 1-based rank, so position 0 shows "1"; the order is the order
			// the Distinct query returned.
			ivProfilePhoto.setBadgeText(pos+1+"");
			ivProfilePhoto.showBadge();
			
			// The number of stored dates for this employee picks how many day slots are filled, in
			// order from Monday: 3 dates fill Mon, Tue and Wed. Zero or more than five dates leave
			// every slot blank. alistProgress has one entry per date, so the same indexes hold.
			// Each value is divided by 60, so "90" gives 1.5; empty strings are skipped, and a
			// non-numeric value throws NumberFormatException.
			switch (alistDate.get(pos).size()) {
			case 1:
				if (!alistDate.get(pos).get(0).equals("")) {
					tvMonDate.setText(alistDate.get(pos).get(0));
				}
				if(!alistProgress.get(pos).get(0).equals("")){
					circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(pos).get(0)) / 60.0f);
				}

				break;
			case 2:
				if (!alistDate.get(pos).get(0).equals("")) {
					tvMonDate.setText(alistDate.get(pos).get(0));
				}
				if (!alistDate.get(pos).get(1).equals("")) {
					tvTueDate.setText(alistDate.get(pos).get(1));
				}
				if(!alistProgress.get(pos).get(1).equals("")){
					circularProgressBarTue.setProgress(Float.parseFloat(alistProgress.get(pos).get(1)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(0).equals("")){
					circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(pos).get(0)) / 60.0f);
				}

				break;
			case 3:
				if (!alistDate.get(pos).get(0).equals("")) {
					tvMonDate.setText(alistDate.get(pos).get(0));
				}
				if (!alistDate.get(pos).get(1).equals("")) {
					tvTueDate.setText(alistDate.get(pos).get(1));
				}
				if (!alistDate.get(pos).get(2).equals("")) {
					tvWedDate.setText(alistDate.get(pos).get(2));
				}
				if(!alistProgress.get(pos).get(2).equals("")){
					circularProgressBarWed.setProgress(Float.parseFloat(alistProgress.get(pos).get(2)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(1).equals("")){
					circularProgressBarTue.setProgress(Float.parseFloat(alistProgress.get(pos).get(1)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(0).equals("")){
					circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(pos).get(0)) / 60.0f);
				}
				break;
			case 4:
				if (!alistDate.get(pos).get(0).equals("")) {
					tvMonDate.setText(alistDate.get(pos).get(0));
				}
				if (!alistDate.get(pos).get(1).equals("")) {
					tvTueDate.setText(alistDate.get(pos).get(1));
				}
				if (!alistDate.get(pos).get(2).equals("")) {
					tvWedDate.setText(alistDate.get(pos).get(2));
				}
				if (!alistDate.get(pos).get(3).equals("")) {
					tvThuDate.setText(alistDate.get(pos).get(3));
				}
				if(!alistProgress.get(pos).get(3).equals("")){
					circularProgressBarThu.setProgress(Float.parseFloat(alistProgress.get(pos).get(3)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(2).equals("")){
					circularProgressBarWed.setProgress(Float.parseFloat(alistProgress.get(pos).get(2)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(1).equals("")){
					circularProgressBarTue.setProgress(Float.parseFloat(alistProgress.get(pos).get(1)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(0).equals("")){
					circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(pos).get(0)) / 60.0f);
				}
				break;
			case 5:
				if (!alistDate.get(pos).get(0).equals("")) {
					tvMonDate.setText(alistDate.get(pos).get(0));
				}
				if (!alistDate.get(pos).get(1).equals("")) {
					tvTueDate.setText(alistDate.get(pos).get(1));
				}
				if (!alistDate.get(pos).get(2).equals("")) {
					tvWedDate.setText(alistDate.get(pos).get(2));
				}
				if (!alistDate.get(pos).get(3).equals("")) {
					tvThuDate.setText(alistDate.get(pos).get(3));
				}
				if (alistDate.get(pos).size()==5) {
					if (!alistDate.get(pos).get(4).equals("")) {
						tvFriDate.setText(alistDate.get(pos).get(4));
					}
					if(!alistProgress.get(pos).get(4).equals("")){
						circularProgressBarFri.setProgress(Float.parseFloat(alistProgress.get(pos).get(4)) / 60.0f);
					}
				}
				
				if(!alistProgress.get(pos).get(3).equals("")){
					circularProgressBarThu.setProgress(Float.parseFloat(alistProgress.get(pos).get(3)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(2).equals("")){
					circularProgressBarWed.setProgress(Float.parseFloat(alistProgress.get(pos).get(2)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(1).equals("")){
					circularProgressBarTue.setProgress(Float.parseFloat(alistProgress.get(pos).get(1)) / 60.0f);
				}
				if(!alistProgress.get(pos).get(0).equals("")){
					circularProgressBarMon.setProgress(Float.parseFloat(alistProgress.get(pos).get(0)) / 60.0f);
				}
				break;
			}

			return v;
		}
	}

	/**
	 * Picks a random target in [0, 2) from Math.random() times 2 and a 1000 ms duration, then
	 * hands off to the four-argument overload.
	 */
	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener) {
		final float progress = (float) (Math.random() * 2);
		int duration = 1000;

		animate(progressBar, listener, progress, duration);
	}

	/**
	 * Animates the bar's "progress" property toward the target and stores the animator in
	 * mProgressBarAnimator, replacing the earlier reference. The marker is set to the target at
	 * once, the update listener copies each animated value to the bar, and the end listener sets
	 * the exact target. The optional listener gets the same lifecycle events.
	 */
	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener, final float progress, final int duration) {

		mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);

		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				progressBar.setProgress(progress);
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationStart(final Animator animation) {
			}
		});
		if (listener != null) {

			mProgressBarAnimator.addListener(listener);
		}
		mProgressBarAnimator.reverse();
		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {

				progressBar.setProgress((Float) animation.getAnimatedValue());
			}
		});
		progressBar.setMarkerProgress(progress);
		mProgressBarAnimator.start();
	}

}
