/*
 * Lets the user type a memo for the employee shown on the resignation card and hands it back to
 * that card. Arguments carry the designation and name for the header. On Done the trimmed text is
 * written straight into PersonnalCardResign's shared memo view and this fragment is popped; empty
 * or blank input raises an alert instead. Views are looked up and listeners attached on every
 * onStart, after onCreateView has stored the inflated layout in view.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.ksoap2.serialization.SoapObject;

public class MemoActivity extends SmartFragment implements View.OnClickListener{

	LinearLayout parentLayout;
	TextView tvName,tvMemo,tvDone;
	EditText edtText;
	View view;
	Bundle bundle;
	SOAPHandler handler;
	SoapObject request = null;
	String strEmployeeId;
	private ImageView backbutton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.memo, container,false);
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		
		initComponents();
		prepareView();
		setActionListener();
	}
	private void initComponents()
	{
		bundle=getArguments();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		tvName=(TextView) view.findViewById(R.id.memo_tv_name);
		tvMemo=(TextView) view.findViewById(R.id.memo_tv_memo);
		tvDone=(TextView) view.findViewById(R.id.memo_tv_send);
		edtText=(EditText) view.findViewById(R.id.memo_edt_text);
		backbutton=(ImageView) view.findViewById(R.id.backbutton);
		if (bundle != null) {
			// Header shows the designation above the name; a missing key yields the text null on
			// its line.
			tvName.setText(bundle.getString("Designation")+"\n"+bundle.getString("EmployeeName"));
		}
	}
	
	private void prepareView()
	{
		// Enlarge the touch area of the back button
		final View expandTouchView = (View) backbutton.getParent();
		// Posted so the hit rectangle is read after layout has given the button its bounds, since
		// before layout they are zero-sized. The 80 is in pixels: a 40x40 button at 100,100 gets a
		// touch area from 20,20 to 220,220.
		expandTouchView.post(new Runnable() {
	    
			@Override
	        public void run() {
	            Rect r = new Rect();
	            backbutton.getHitRect(r);
	            r.top -= 80;
	            r.left -= 80;
	            r.bottom += 80;
	            r.right += 80;
	            expandTouchView.setTouchDelegate(new TouchDelegate(r, backbutton));
	        }
	    });
		getAllChildren(parentLayout);
	}
	
	private void setActionListener()
	{
		backbutton.setOnClickListener(this);
		tvDone.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == backbutton){
			getFragmentManager().popBackStack();
		}
		if(v==tvDone)
		{
				// Trimming makes input of only spaces count as empty, and the stored memo is
				// likewise trimmed.
				if(edtText.getText().toString().trim().equals(""))
				{
					showAlert("Enter the memo");
				}
				else{
					PersonnalCardResign.tvMemoDetail.setText(edtText.getText().toString().trim());
					getFragmentManager().popBackStack();
				}
		}
	}
	public void showAlert(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	public interface SetMemo{

		public void setMemoInEmployeeResignation(String memo);
	}
}
