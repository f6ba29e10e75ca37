/*
 * Base activity with helpers for alert messages, one shared progress dialog and short toasts. The
 * progress and toast helpers post their work through runOnUiThread, so a worker thread may call
 * them, while the alert helpers build and show the dialog on the calling thread. The progress
 * field holds the last dialog shown, and hideProgressDialog dismisses only that one.
 */
package com.bravinix.HelloOffice.reusables;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvivex.HelloOffice.MainActivityEmployee;
import com.bravinix.HelloOffice.R;

public  class SmartMasterActivity extends SmartSuperActivity{

	private ProgressDialog progress = null;
	private String progressMsg = "";

	public interface CallBackForAlerDialog{
		public void yesCallBack();
	}

	/**
	 * Both the message and the OK label pass through localisation, and the single button just
	 * cancels the dialog.
	 */
	public void showDialogue(String message){
		
		message = MainActivityEmployee.getLocalisationText(message);
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					dialog.cancel();
					break;


				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton(MainActivityEmployee.getLocalisationText(getString(R.string.ok)), dialogClickListener).show();    
	}

	/**
	 * Unlike the one-argument form, this one shows the message unlocalised, and OK runs the
	 * target's callback when the target is not null.
	 */
	public void showDialogue(String message,final CallBackForAlerDialog target){

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					if(target!=null)
						target.yesCallBack();
						break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.cancel();
					break;


				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton(MainActivityEmployee.getLocalisationText(getString(R.string.ok)), dialogClickListener).show();    
	}

	
	public void showProgressDialog(String msg ,final Context context  )  {
		
		this.progressMsg = msg;
		runOnUiThread(new Runnable(){
			@Override
			public void run()  {
				progressMsg = "Loading";
				progress = ProgressDialog.show(context,"Please Wait",progressMsg);
			}
		});
	}

	/**
	 * The text shown is progressMsg as read when the Runnable runs, and isCancelabel decides
	 * whether back can dismiss the dialog.
	 */
	public void showProgressDialog(String msg ,final Context context ,final boolean isCancelabel )  {
		
		this.progressMsg = msg;
		runOnUiThread(new Runnable(){
			@Override
			public void run()  {
				progress  = ProgressDialog.show(context,"", progressMsg);
				progress.setCancelable(isCancelabel);
			}
		});
	}


	/**
	 * Any exception, such as progress still being null before any show, is swallowed, so calling
	 * this without a prior show does nothing.
	 */
	public void hideProgressDialog(){
		runOnUiThread(new Runnable(){
			@Override
			public void run()  {
				try{
					if(progress.isShowing()){
						progress.dismiss();
					}

				}catch(Exception e)  {
				}
			}
		});
	}

	/**Use to display user message in running thread
	 * @param msg
	 * @param cotext
	 */
	public void tingOnUI(final String msg,final Context cotext){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(cotext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
