/*
 * Runs SOAPHandler against local HTTP servers and advances its background work through
 * Robolectric's main looper. A JDK HttpServer on a free port records each request's Content-Type
 * and body, then answers with whatever status and reply the test set beforehand. The tests check
 * three things: the reply reaches the callback parsed into nested JSON, a failing status shows the
 * server error dialog instead, and two calls queued on one handler each reach the callback with
 * their own method name and reply.
 */
package com.bravinix.HelloOffice.communicationHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import soapstub.SoapStubServer;

@RunWith(RobolectricTestRunner.class)
public class SOAPHandlerTest {

    private HttpServer server;
    private int status;
    private String reply;
    /**
     * Volatile because the server's handler thread writes these fields while the test thread reads
     * them.
     */
    private volatile String requestBody;
    private volatile String contentType;
    private JSONObject received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            requestBody = read(exchange.getRequestBody());
            // status and reply are read on every request, so each test must set them before it
            // starts a call.
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        });
        server.start();
        // Every call made by the handler goes to this server through the static serviceUrl until a
        // test points it elsewhere, as the third test does with its stub.
        SOAPHandler.serviceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private SOAPHandler loginCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SOAPHandler handler = new SOAPHandler(activity);
        // The callback only stores the JSON; waitForReply polls this field to know when to stop.
        handler.setCallBack((json, method) -> received = json);
        SoapObject request = new SoapObject("", "tem:Login");
        request.addProperty("tem:email", "ceo@acme.com");
        // A null property is expected on the wire as an empty element carrying i:null="true", as
        // the first test asserts.
        request.addProperty("tem:deviceId", null);
        handler.callWebservice(request, "Login");
        return handler;
    }

    /** Idles the main looper until the AsyncTask has reported (a callback or a new dialog). */
    private void waitForReply() throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds. It also stops once the callback
        // has fired or the latest dialog is no longer a ProgressDialog, for example when an error
        // alert has replaced it.
        for (int i = 0; i < 500 && received == null && ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(10);
            // Sleeping gives the background thread and the server time to work; idling then runs
            // whatever they posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void replyReachesCallbackAsJson() throws Exception {
        status = 200;
        reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
                + "<LoginResponse xmlns=\"http://tempuri.org/\"><LoginResult>true</LoginResult><WorkingDayId>0123</WorkingDayId>"
                + "</LoginResponse></soap:Body></soap:Envelope>";
        loginCall();
        waitForReply();

        // The JSON keys keep the XML element names with their prefixes, so the path is walked
        // through "soap:Envelope" and "soap:Body".
        JSONObject response = received.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("LoginResponse");
        assertEquals("true", response.getString("LoginResult"));
        // "0123" stays a string with its leading zero, so the values are not parsed as numbers.
        assertEquals("0123", response.getString("WorkingDayId"));
        // The SOAP 1.2 content type is expected, matching the 1.2 envelope namespace used in the
        // reply.
        assertTrue(contentType.startsWith("application/soap+xml"));
        assertTrue(requestBody, requestBody.contains("xmlns:tem=\"http://tempuri.org/\""));
        assertTrue(requestBody, requestBody.contains("<tem:Login><tem:email>ceo@acme.com</tem:email><tem:deviceId i:null=\"true\"/></tem:Login>"));
    }

    @Test
    public void failedCallShowsServerError() throws Exception {
        status = 500;
        reply = "<html>Internal error</html>";
        loginCall();
        waitForReply();

        // On a failing status the callback is never reached; the alert's message is the only
        // result.
        assertNull(received);
        assertEquals("Server error!, Please go back and try again.",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void twoCallsOnOneHandlerEachGetTheirOwnReply() throws Exception {
        SoapStubServer.Running stub = SoapStubServer.start(0);
        SOAPHandler.serviceUrl = "http://127.0.0.1:" + stub.port() + "/";
        List<Runnable> waiting = new ArrayList<>();
        // Background tasks are collected here instead of running. Both calls are therefore made on
        // the one handler before either starts, which tests that the second call does not take
        // over the first one's reply or method name.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);   // the calls run only once both are made
        List<String> methods = new ArrayList<>(), bodies = new ArrayList<>();
        SOAPHandler handler = new SOAPHandler(Robolectric.buildActivity(Activity.class).setup().get());
        handler.setCallBack((json, method) -> {
            methods.add(method);
            bodies.add(json.toString());
        });
        SoapObject types = new SoapObject("", "tem:GetTypeOfBussiness");
        types.addProperty("tem:contain", "Soft");
        handler.callWebservice(types, "GetTypeOfBussiness");
        SoapObject notices = new SoapObject("", "tem:GetNoticeByLanguageCode");
        notices.addProperty("tem:cultureCode", "en");
        handler.callWebservice(notices, "GetNoticeByLanguageCode");
        try {
            // The queued tasks run in the order the calls were made, on this thread; idling
            // afterwards delivers each result to the callback.
            for (Runnable call : waiting)
                call.run();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The stub is stopped even if a task throws, so its port is not left open.
            stub.stop();
        }

        // Each reply arrives under the method name of its own call, in call order.
        assertEquals(List.of("GetTypeOfBussiness", "GetNoticeByLanguageCode"), methods);
        assertTrue(bodies.get(0), bodies.get(0).contains("\"GetTypeOfBussinessResult\":{\"string\":\"Software\"}"));
        assertTrue(bodies.get(1), bodies.get(1).contains("\"GetNoticeByLanguageCodeResult\":{\"NoticeData\":["));
    }

    private static String read(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo copies until the end of the stream, so the whole request body is captured.
        is.transferTo(out);
        return out.toString("UTF-8");
    }
}
