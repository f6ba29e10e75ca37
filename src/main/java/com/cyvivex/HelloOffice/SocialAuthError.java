/*
 * Throwable that carries a message and an inner Exception, and logs the inner one at debug level
 * when it is created.
 */
package com.cyvivex.HelloOffice;

import android.util.Log;

public class SocialAuthError extends Throwable{
	 
	private static final long serialVersionUID = 1L;
	private final Exception innerException;
	 
    public SocialAuthError(final String message, final Exception inner){
      super(message);
      innerException = inner;
      // inner must not be null; calling toString on it would throw a NullPointerException.
      Log.d("SocialAuthError",inner.toString());
    }
 
    public Exception getInnerException(){
        return innerException;
    }
     
}
