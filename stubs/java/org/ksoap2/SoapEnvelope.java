/*
 * Stand-in for ksoap2-android's SoapEnvelope (the library is served by no registry). Own small code,
 * written from this project's callers: it writes the request as a SOAP envelope and checks the reply.
 */
package org.ksoap2;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public String env;
    public String enc;
    public String encodingStyle;
    public String xsd;
    public String xsi;
    public int version;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
        // Only env is set; ksoap2 also fills enc, xsi and xsd here by version, and these stay null
        // in this stub.
        env = version == VER12 ? ENV12 : ENV11;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Namespace declarations written on the Envelope element; subclasses may add their own. */
    protected String namespaces() {
        return " xmlns:v=\"" + env + "\" xmlns:i=\"" + (xsi == null || xsi.length() == 0 ? XSI : xsi) + "\"";
    }

    /** Writes the body of the request; the serialization envelope writes its SoapObject here. */
    protected void writeBody(StringBuilder out) {
    }

    public String createRequest() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<v:Envelope").append(namespaces()).append("><v:Header/><v:Body>");
        writeBody(out);
        return out.append("</v:Body></v:Envelope>").toString();
    }

    /** Throws unless the reply is an Envelope of this version's namespace whose Body holds no Fault. */
    public void parse(String response) throws IOException {
        // A Fault gives a plain IOException here, where ksoap2 throws its SoapFault and keeps the
        // reply body in bodyIn.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(response));
            parser.nextTag();
            if (!"Envelope".equals(parser.getName()) || !env.equals(parser.getNamespace()))
                throw new IOException("Not a SOAP envelope: " + parser.getNamespace() + " " + parser.getName());
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == 3
                        && "Fault".equals(parser.getName()) && env.equals(parser.getNamespace()))
                    throw new IOException("SOAP Fault: " + response);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply", e);
        }
    }
}
