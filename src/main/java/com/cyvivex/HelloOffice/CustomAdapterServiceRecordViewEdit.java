/*
 * List adapter for service record rows, whose row count comes from the static
 * ServiceRecordViewEditAdmin.array rather than from its own items. The last row shows an arrow
 * toggle that flips the shared ServiceRecordViewEditAdmin.isadded flag and reports the change
 * through the Checked callback supplied by the caller.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;

public class CustomAdapterServiceRecordViewEdit extends ArrayAdapter<String> {

	Context context;
	LayoutInflater inflater;
	ListView list;

	public CustomAdapterServiceRecordViewEdit(Context context, int resource,
			LayoutInflater inflate, Checked checkedInterface, ListView list) {
		super(context, resource);
		this.context = context;
		this.inflater = inflate;
		this.list = list;
		this.checkedInterface = checkedInterface;
	}

	public interface Checked {
		void onchecked(boolean flag);
	}

	Checked checkedInterface;

	@Override
	public int getCount() {
		// The adapter is built without items, so this static list alone decides how many rows are
		// drawn.
		return ServiceRecordViewEditAdmin.array.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View layout = inflater.inflate(R.layout.listitemservicerecordviewedit,
				parent, false);

		CheckBox btnArrow = (CheckBox) layout
				.findViewById(R.id.listitemservicerecordviewedit_btn_dropdownpullup);
		TextView tvManager = (TextView) layout.findViewById(R.id.listitemservicerecordviewedit_tv_manager);
		TextView tvDesignation = (TextView) layout.findViewById(R.id.listitemservicerecordviewedit_tv_designation);
		TextView tvName = (TextView) layout.findViewById(R.id.listitemservicerecordviewedit_tv_name);
		// Only the last row shows the arrow, and only the first row shows the manager label.
		if (position == ServiceRecordViewEditAdmin.array.size() - 1) {
			btnArrow.setVisibility(View.VISIBLE);
		}
		if (position == 0) {
			
			tvManager.setVisibility(View.VISIBLE);
		}
		if (ServiceRecordViewEditAdmin.isadded) {
			btnArrow.setBackgroundResource(R.drawable.pullup);
		} else {
			btnArrow.setBackgroundResource(R.drawable.dropdown);
		}

		btnArrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a change to checked acts. The callback receives the value isadded had
				// before the toggle: for example, false becomes true and onchecked(false) is
				// called.
				if (isChecked) {
					if (!ServiceRecordViewEditAdmin.isadded) {
						ServiceRecordViewEditAdmin.isadded = true;
						checkedInterface.onchecked(false);
					} else if (ServiceRecordViewEditAdmin.isadded) {
						ServiceRecordViewEditAdmin.isadded = false;
						checkedInterface.onchecked(true);
					}
				}
			}
		});
		return layout;
	}
}
