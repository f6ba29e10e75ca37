/*
 * Base fragment that pops its own back stack when a back call arrives and can relabel a view tree
 * from a localisation table. back pops only when more than one entry exists, so the bottom entry
 * stays. getAllChildren walks the tree depth first. For each text view, it looks up a translation
 * by device country, a role flag and the view's hint or text, and isText then writes the first
 * result's first column back.
 */
package com.bravinix.HelloOffice.reusables;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;
import java.util.Locale;

public class SmartFragment extends Fragment implements SlidingFragmentActivity.BackPress{

	
	
	SlidingFragmentActivity employee;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(employee==null){
			employee = new SlidingFragmentActivity();
			employee.setCallback(this);
		}
	}

	@Override
	public void back() {
		if(getFragmentManager()!=null && getFragmentManager().getBackStackEntryCount()>1){
			Log.e("Number of backstack entry",getFragmentManager().getBackStackEntryCount()+"");
			getFragmentManager().popBackStack();
		}
	}
	
	
	public void getAllChildren(ViewGroup v) {
		if(v instanceof ViewGroup) {
			Log.e("ViewGroup","ViewGroup");
		}
		for (int i = 0; i < v.getChildCount(); i++) {
			View child = v.getChildAt(i);
			String role = "false"; String key = null;
			if(child instanceof TextView || child instanceof EditText){
				// Role is the text true only when the stored value equals CEO, ignoring case.
				if(DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("CEO"))//Admin
					role = "true";
				else							// User
					role = "false";
				// EditText extends TextView, so an EditText without a hint falls to the next
				// branch and is keyed by its current text.
				if(child instanceof EditText && ((EditText)child).getHint()!=null )
					key = ((EditText)child).getHint().toString().trim().replace("\n", "");
				else if(child instanceof TextView )
					key = ((TextView)child).getText().toString().trim().replace("\n", "");
				
				List<List<String>> localizedTxtFrmDb= DataAccessManager.getLocalisationTable(Locale.getDefault().getCountry(), role, key);
				if(localizedTxtFrmDb!=null && localizedTxtFrmDb.size()>0)
					isText(localizedTxtFrmDb, child);
			}else if (child instanceof ViewGroup) 
					getAllChildren((ViewGroup) child);
		}
	}
	
	/**
	 * EditText is tested first because it is also a TextView, so its hint, not its text, is
	 * replaced.
	 */
	public void isText(List<List<String>> localizedTxt, Object child){
		if(child instanceof EditText){
			EditText item = (EditText)child;
			item.setHint(localizedTxt.get(0).get(0));
		}else if(child instanceof TextView){
			TextView item = (TextView)child;
			item.setText(localizedTxt.get(0).get(0));
		}
	}
	
}
