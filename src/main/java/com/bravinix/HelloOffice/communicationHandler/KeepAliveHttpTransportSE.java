/*
 * Subclasses the ksoap2 HttpTransportSE and adds only a constructor that passes the service URL
 * and timeout straight to the parent.
 */
package com.bravinix.HelloOffice.communicationHandler;

import org.ksoap2.transport.HttpTransportSE;

/** The HTTP transport SOAPHandler calls the service through. */
public class KeepAliveHttpTransportSE extends HttpTransportSE {

	public KeepAliveHttpTransportSE(String url, int timeout) {
		super(url, timeout);
	}
}
