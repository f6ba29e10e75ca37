package com.bravinix.HelloOffice.communicationHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.CustomSoapSerializationEnvelope;
import com.bravinix.HelloOffice.webservice.NetworkReachability;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Runs a SOAP call on an AsyncTask and hands the response, converted to JSON, to a callback.
 * request and method are set just before execute and captured by each task when it is created, so a
 * later call on the same handler does not change what an earlier task sends or reports.
 */
public class SOAPHandler {

    CustomSoapSerializationEnvelope envelope;
    KeepAliveHttpTransportSE androidHttpTransport;
    JSONObject jsonObject;
    SoapPrimitive response;
    SoapObject request, requestPersonnelCard;
    WebserviceResponse callBack;
    WebserviceResponse badgecallBack;
    String method;
    /**
     * Both contexts are static and shared by every instance. The last constructor call of each
     * kind decides the value, and each constructor sets only one of them. The dialogs of a call use
     * ownContext, the context its own handler was made with.
     */
    static Context context;
    static Context serviceContext;
    Context ownContext;
    /** The SOAP service address; runs and tests point it at a local server. */
    public static String serviceUrl = "https://soap-server.example/";

    public SOAPHandler(Context cont) {
        context = cont;
        ownContext = cont;
        jsonObject = new JSONObject();
        request = null;
    }
    public SOAPHandler(Context cont, String service) {
        serviceContext = cont;
        jsonObject = new JSONObject();
        request = null;
    }

    public class Service extends AsyncTask<Void, Void, JSONObject> {

        ProgressDialog progressDialog;
        final Context dialogContext = ownContext != null ? ownContext : context;
        final SoapObject taskRequest = request;
        final String taskMethod = method;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(dialogContext);
            progressDialog.setTitle("Please Wait");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            // dialogContext must be an Activity or this cast throws. The dialog is skipped when the
            // Activity is finishing.
            if (!progressDialog.isShowing() && !((Activity) dialogContext).isFinishing())
                progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... urls) {
            try {
                {
                    envelope = null;
                    androidHttpTransport = null;
                    jsonObject = null;
                    jsonObject = new JSONObject();
                    envelope = new CustomSoapSerializationEnvelope(SoapEnvelope.VER12);
                    envelope.dotNet = true;
                    envelope.implicitTypes = true;
                    envelope.xsd = "";
                    envelope.xsi = "http://tempuri.org/";
                    envelope.enc = "";
                    envelope.setAddAdornments(false);
                    envelope.encodingStyle = "utf-8";
                    envelope.setOutputSoapObject(taskRequest);
                    // This is a process-wide system property, so it applies to all later HTTP
                    // connections in the app, not just this call.
                    System.setProperty("http.keepAlive", "false");
                    // The timeout is 180000 ms, which is 3 minutes.
                    androidHttpTransport = new KeepAliveHttpTransportSE(serviceUrl, 180000);
                    // ksoap2 fills responseDump only when debug is true. The XML-to-JSON step
                    // below reads that dump, so turning debug off breaks parsing.
                    androidHttpTransport.debug = true;
                    // The SOAPAction is the namespace plus the method name, the same namespace set
                    // as xsi above.
                    androidHttpTransport.call("http://tempuri.org/" + taskMethod, envelope);
                    //conver xml responce to string then put in json object
                    jsonObject = XML.toJSONObject(androidHttpTransport.responseDump);
                }
            } catch (Exception exception) {
                // On any failure jsonObject stays the empty object made above, which onPostExecute
                // reports as a server error.
                exception.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // "{}" covers both a failed call and a response that converted to nothing. In these
            // cases the callback is not called.
            if (result.toString().equals("{}")) {
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                builder.setMessage("Server error!, Please go back and try again.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                // setCallBack must run before callWebservice. The dialog is dismissed only after
                // the callback returns.
                callBack.jsonResponse(result, taskMethod);
                progressDialog.dismiss();
            }
        }
    }

    public class ServiceWithoutDialog extends AsyncTask<Void, Void, JSONObject> {

        final SoapObject taskRequest = request;
        final String taskMethod = method;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(Void... urls) {
            try {
                {
                    envelope = null;
                    androidHttpTransport = null;
                    jsonObject = null;
                    jsonObject = new JSONObject();
                    envelope = new CustomSoapSerializationEnvelope(SoapEnvelope.VER12);
                    envelope.dotNet = true;
                    envelope.implicitTypes = true;
                    envelope.xsd = "";
                    envelope.xsi = "http://tempuri.org/";
                    envelope.enc = "";
                    envelope.setAddAdornments(false);
                    envelope.encodingStyle = "utf-8";
                    envelope.setOutputSoapObject(taskRequest);
                    System.setProperty("http.keepAlive", "false");
                    androidHttpTransport = new KeepAliveHttpTransportSE(serviceUrl, 180000);
                    androidHttpTransport.debug = true;
                    androidHttpTransport.call("http://tempuri.org/" + taskMethod, envelope);
                    //conver xml responce to string then put in json object
                    jsonObject = XML.toJSONObject(androidHttpTransport.responseDump);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // No empty check is made here, so on failure this callback receives "{}".
            badgecallBack.jsonResponse(result, taskMethod);
        }
    }

    public void callWebservice(SoapObject soapObject, String function) {
        request = soapObject;
        method = function;
        // When offline, only a toast is shown and no callback runs.
        if (NetworkReachability.isNetworkAvailable(context)) { //check for the internet
            new Service().execute();
        } else
            Toast.makeText(context, context.getResources().getString(R.string.yourinternetisunavailable), Toast.LENGTH_SHORT ).show();
    }

    public void setCallBack(WebserviceResponse callBack) {
        this.callBack = callBack;
    }

    public void setWithoutprogressDialogCallback(WebserviceResponse callBack){
        this.badgecallBack = callBack;
    }
    public void callWebserviceWithoutProgressDialog(SoapObject soapObject, String function) {
        request = soapObject;
        method = function;
        // When offline, this returns silently: no toast and no callback.
        if (NetworkReachability.isNetworkAvailable(serviceContext)) { //check for the internet
            new ServiceWithoutDialog().execute();
        }
    }

    public interface WebserviceResponse {
        void jsonResponse(JSONObject jsonObject, String method);
    }


}
