/*
 * Stand-in for ksoap2-android's Transport (no registry serves the library): the service address, the
 * timeout, the debug switch and the raw request/reply text.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

public abstract class Transport {

    protected String url;
    protected int timeout;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public Transport(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public abstract void call(String soapAction, SoapEnvelope envelope) throws Exception;
}
