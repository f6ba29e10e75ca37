/*
 * Stand-in for ksoap2-android's HttpTransportSE (no registry serves the library). Own small code: POSTs
 * the envelope over HTTP(S) and throws on a non-200 status, a SOAP Fault or a reply that is no envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE extends Transport {

    public HttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    @Override
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.createRequest().getBytes("UTF-8");
        if (debug)
            requestDump = new String(request, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (envelope.version == SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction);
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();
            int status = connection.getResponseCode();
            InputStream is = status == 200 ? connection.getInputStream() : connection.getErrorStream();
            String response = is == null ? "" : read(is);
            if (debug)
                responseDump = response;
            // Any status but 200 throws here, 202 included, and the exception is a plain
            // IOException. ksoap2-android's HttpTransportSE lets 202 through as well, and for
            // other codes it throws its HttpResponseException, which carries the status code.
            if (status != 200)
                throw new IOException("HTTP request failed, HTTP status: " + status);
            envelope.parse(response);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = is.read(buffer)) != -1; )
            bytes.write(buffer, 0, n);
        is.close();
        return bytes.toString("UTF-8");
    }
}
