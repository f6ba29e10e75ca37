/*
 * Lets the user edit a group name passed in the "GroupName" argument and hands the trimmed result
 * back to BasicGroupEdit. onCreateView inflates the layout and clears parentLayout. onStart then
 * runs initComponents, prepareView and setActionListener in that order, but only while
 * parentLayout is null, because initComponents is what assigns it. The Done label stays hidden
 * until the text changes. Tapping Done writes the name into BasicGroupEdit's static views and pops
 * the back stack, while the back button pops without writing anything.
 */
package com.cyvivex.HelloOffice;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.SmartFragment;

public class EditGroupName extends SmartFragment implements View.OnClickListener{
Button btnBack;
EditText edtGroupName;
TextView tvHeader;
TextView tvDone;
View view;
LinearLayout parentLayout;
Bundle bundle;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.editgroupname, container, false);
	// A new view is set up on its first start; a restart keeps the typed name and its one watcher.
	parentLayout = null;
	return view;
}

@Override
public void onStart() {
	super.onStart();
	if (parentLayout == null) {
		// initComponents must come first because prepareView and setActionListener use the views
		// it looks up.
		initComponents();
		prepareView();
		setActionListener();
	}
}

private void initComponents() {
	bundle = this.getArguments();
	parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
	tvHeader = (TextView) view.findViewById(R.id.editgroupname_tv_header);
	tvDone = (TextView) view.findViewById(R.id.editgroupname_tv_done);
    // Done starts hidden and only the text watcher added in setActionListener makes it visible.
    tvDone.setVisibility(View.GONE);
	btnBack = (Button) view.findViewById(R.id.editgroupname_btn_back);
	edtGroupName = (EditText) view.findViewById(R.id.editgroupname_edt_name);
	// Without arguments, the header and the field keep the text from the layout.
	if(bundle!=null){
		tvHeader.setText(bundle.getString("GroupName"));
		// This runs before setActionListener adds the watcher, so filling in the starting name
		// does not reveal Done.
		edtGroupName.setText(bundle.getString("GroupName"));
		edtGroupName.requestFocus();
	}
}

private void prepareView() {
	btnBack.setOnClickListener(this);
	tvDone.setOnClickListener(this);
	final View expandTouchView= (View) btnBack.getParent();
	expandTouchView.post(new Runnable() {
		public void run() {
			// Post in the parent's message queue to make sure the parent lays out its children before we call getHitRect()
			Rect delegateArea = new Rect();
			btnBack.getHitRect(delegateArea);
			// Each side grows by 80 pixels, so a 48x48 hit rect becomes 208x208 and taps near the
			// back button still reach it.
			delegateArea.top -= 80;
			delegateArea.left -= 80;
			delegateArea.bottom += 80;
			delegateArea.right += 80;            
			expandTouchView.setTouchDelegate(new TouchDelegate(delegateArea, btnBack));  
		}
	});
	getAllChildren(parentLayout);
}

private void setActionListener() {
	edtGroupName.addTextChangedListener(new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit shows Done, even one that restores the original text, and nothing here
			// hides it again.
			tvDone.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
					
		}

		@Override
		public void afterTextChanged(Editable s) {
						
		}
		
	});
	edtGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus, for example when the user taps elsewhere, hides the soft keyboard.
			if(hasFocus==false){
				hideKeyboard();
			}
		}
	});
}
private void hideKeyboard() {
	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
		      Activity.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(edtGroupName.getWindowToken(), 0);
}

@Override
public void onClick(View v) {
	// The clicked view is compared by reference with the fields, since this fragment is the
	// listener for both.
	if(v==btnBack){
		getFragmentManager().popBackStack();
	}else if(v==tvDone){
		// Both BasicGroupEdit views get the same trimmed text, and its Delete is swapped for Done
		// before returning to it.
		BasicGroupEdit.tvHeader.setText(edtGroupName.getText().toString().trim());
		BasicGroupEdit.edtBasicGroup.setText(edtGroupName.getText().toString().trim());
		BasicGroupEdit.tvDelete.setVisibility(View.GONE);
		BasicGroupEdit.tvDone.setVisibility(View.VISIBLE);
		getFragmentManager().popBackStack();
	}
}

}
