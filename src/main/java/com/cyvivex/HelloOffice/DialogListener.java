/*
 * Callback set for a dialog flow: completion with a Bundle, a SocialAuthError, cancellation, or
 * back.
 */
package com.cyvivex.HelloOffice;

import android.os.Bundle;

public interface DialogListener {  
    	  
        public void onComplete(Bundle values);  
          
        public void onError(SocialAuthError error);  
          
        public void onCancel();  
        public void onBack();
    }
