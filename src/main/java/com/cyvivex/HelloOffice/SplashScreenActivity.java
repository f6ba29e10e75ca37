/*
 * Splash screen: on creation it registers the device for GCM push messages when no registration id
 * is stored. It then sets the webservice flag to "true", resets the stored pending-request,
 * vacation, service-record and outside-work counts to "0", and resets the count to 0. After two
 * chained timers it starts IntroductionActivity and finishes itself.
 */
package com.cyvivex.HelloOffice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends SmartSuperActivity{
	
	ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        try{
			GCMRegistrar.checkDevice(this);
			// GCMRegistrar returns an empty string when no id is stored, so register runs only for
			// a device that has no stored id.
			if (GCMRegistrar.getRegistrationId(this).equals("")) {
				GCMRegistrar.register(this,"YOUR_GCM_SENDER_ID");
				
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
        
        // These resets run on every creation of this screen, so the counts read later for badges
        // start from "0" until something stores new ones.
        DataAccessManager.saveIsWebserviceCall(SplashScreenActivity.this, "true");
        DataAccessManager.savePendingRequestCount(SplashScreenActivity.this, "0");
        DataAccessManager.saveVacationCount(SplashScreenActivity.this, "0");
        DataAccessManager.saveServiceRecordCount(SplashScreenActivity.this, "0");
        DataAccessManager.saveOutsideWorkCount(SplashScreenActivity.this, "0");
        DataAccessManager.saveCount(SplashScreenActivity.this, 0);
        initComponents();
        // two chained one-second delays before moving on to the introduction screen
        TimerTask delaytask = new TimerTask(){
            @Override
            public void run(){
                // Timer tasks run on the Timer's background thread, so the work is posted to the
                // UI thread. The second timer is scheduled from there, which makes the total wait
                // about two seconds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	
                    	TimerTask delaytask = new TimerTask(){
                            @Override
                            public void run(){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    	Intent intent = new Intent(SplashScreenActivity.this, IntroductionActivity.class);
                                     	startActivity(intent);
                                     	// finish removes the splash screen, so Back from the
                                     	// introduction screen does not return here.
                                     	finish();
                                    }
                                });
                            }
                        };
                        new Timer().schedule(delaytask,1000);                            
                    }
                });
            }
        };
        new Timer().schedule(delaytask,1000);
    }
    
    private void initComponents(){
    	imageView=(ImageView) findViewById(R.id.imageView1);
    }
}
