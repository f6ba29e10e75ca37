/*
 * Shows the company's shop screen: the one-month package for a chosen employee count, the
 * company's expiry date, remaining hello points and approved employees, plus in-app billing for
 * the hellos product. Each onStart binds the views, sends a GetSkuMaster SOAP request and starts
 * billing setup. Every SOAP reply comes back through jsonResponse, keyed by method name: the
 * GetSkuMaster reply refills the local shop table, asks for company details and shows the package
 * for the count in tvNumber. Tapping the one-month package sends AddTransactionRecord, and a
 * "true" reply refreshes the company details. Billing runs as a chain of listeners: setup, then
 * inventory query, then consume, then callSuccessWebservice.
 */
package com.cyvivex.HelloOffice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.HelloOffice.util.IabHelper;
import com.bravinix.HelloOffice.util.IabResult;
import com.bravinix.HelloOffice.util.Inventory;
import com.bravinix.HelloOffice.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Shop extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {
    View view;
    TextView tvHelloPointsOneMonth, tvBonusPointsOneMonth, tvDurationOneMonth, tvPriceOneMonth;
    TextView tvHelloPointsThreeMonth, tvBonusPointsThreeMonth, tvDurationThreeMonth, tvPriceThreeMonth;
    TextView tvHelloPointsSixMonth, tvBonusPointsSixMonth, tvDurationSixMonth, tvPriceSixMonth;
    TextView tvCondition, tvApprovedEmployee, tvRemainingHello, tvExpirationDate;
    TextView tvShareOnSNS, tvRecommendToAnotherCompany;
    private TextView tvNumber;
    RelativeLayout relOneMonthPackage, relThreeMonthPackage, relSixMonthPackage;
    LinearLayout linShare, linRecommend;
    Button btnDone, btnRefresh, btnMenu;
    /**
     * Shared by every outgoing call and replaced before each one, so it only ever holds the most
     * recent request.
     */
    SoapObject request = null;
    SOAPHandler handler;
    NumberPicker numberPicker;
    LayoutInflater inflater;
    Dialog dialog;
    JSONObject jsonObject;
    /**
     * Parallel lists filled by the GetHelloPackageByEmployee reply, so index i in all seven lists
     * describes the same package. They are created only in callWSForGetPackage, which must run
     * before that reply is parsed.
     */
    ArrayList<String> alistDurationDays, alistHelloPoints, alistEmployee, alistPrice;
    ArrayList<String> alistDuration, alistBonusPoints, alistHelloPackageId;

    boolean mIsPremium = false;
    String payload;
    /**
     * The only product id that the inventory and purchase listeners look for.
     */
    static final String SKU_HELLOS = "buy_hellos";
    static final int RC_REQUEST = 10001;
    /**
     * Rows read from the local shop table for the current employee count. Row 0 is the one-month
     * package: column 0 is its sku id, 1 its price, 3 its hello points, 4 its bonus points, and
     * column 5 is sent as helloPoints in a transaction.
     */
    List<List<String>> listPackage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.shop, container, false);
        return view;
    }

    @Override
    public void onStart() {
        // onStart runs every time the fragment becomes visible, so the views are rebound,
        // GetSkuMaster is sent again and a new IabHelper is created each time.
        super.onStart();
        initComponents();
        onPrepareViews();
        onActionListeners();
    }


    /**
     * Set to null in onDestroy; every billing listener checks for null first so that late
     * callbacks do nothing after disposal.
     */
    IabHelper mHelper;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after setup succeeds. A failed query returns silently and nothing further happens
        // in the billing chain.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // A hellos purchase still present in the inventory is owned but not yet consumed. It
            // is consumed, and callSuccessWebservice then runs from the consume listener; with no
            // such purchase, it runs directly.
            Purchase gasPurchase = inventory.getPurchase(SKU_HELLOS);
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase))
                mHelper.consumeAsync(inventory.getPurchase(SKU_HELLOS), mConsumeFinishedListener);
             else
                callSuccessWebservice();
        }
    };

    public void callSuccessWebservice() {

    }

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after consumeAsync, whether it was called from the inventory query or from the
        // purchase flow.
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Only the hellos sku is consumed, so the consumed sku is not checked.
            if (result.isSuccess()) {
            } else {
            }
            // Reached on both success and failure, because the two result branches are empty.
            callSuccessWebservice();
        }
    };

    // Called when a purchase flow completes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Failures and payloads rejected by verifyDeveloperPayload return quietly, without
        // feedback.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }
            if (purchase.getSku().equals(SKU_HELLOS)) {
                // Consumable purchase, so consume it.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                // Runs right away, without waiting for consumption, so after one purchase
                // callSuccessWebservice runs here and again in mConsumeFinishedListener.
                callSuccessWebservice();
            }

        }
    };

    /**
     * Must run before onActionListeners, which dereferences every view and button bound here.
     */
    private void initComponents() {
        // Initilizations
        tvHelloPointsOneMonth = (TextView) view.findViewById(R.id.listitemshop_tv_hellopointsonemonth);
        tvBonusPointsOneMonth = (TextView) view.findViewById(R.id.listitemshop_tv_bonuspointsonemonth);
        tvDurationOneMonth = (TextView) view.findViewById(R.id.listitemshop_tv_periodofuseonemonth);
        tvPriceOneMonth = (TextView) view.findViewById(R.id.listitemshop_tv_priceonemonth);

        tvHelloPointsThreeMonth = (TextView) view.findViewById(R.id.listitemshop_tv_hellopointsthreemonth);
        tvBonusPointsThreeMonth = (TextView) view.findViewById(R.id.listitemshop_tv_bonuspointsthreemonth);
        tvDurationThreeMonth = (TextView) view.findViewById(R.id.listitemshop_tv_periodofusethreemonth);
        tvPriceThreeMonth = (TextView) view.findViewById(R.id.listitemshop_tv_pricethreemonth);

        tvHelloPointsSixMonth = (TextView) view.findViewById(R.id.listitemshop_tv_hellopointssixmonth);
        tvBonusPointsSixMonth = (TextView) view.findViewById(R.id.listitemshop_tv_bonuspointssixmonth);
        tvDurationSixMonth = (TextView) view.findViewById(R.id.listitemshop_tv_periodofusesixmonth);
        tvPriceSixMonth = (TextView) view.findViewById(R.id.listitemshop_tv_pricesixmonth);

        tvCondition = (TextView) view.findViewById(R.id.shop_txt_costcuttingpolicy);
        tvNumber = (TextView) view.findViewById(R.id.shop_edt_number);
        tvApprovedEmployee = (TextView) view.findViewById(R.id.shop_tv_approvedemployeenumber);
        tvRemainingHello = (TextView) view.findViewById(R.id.shop_tv_remainingnumberofhellonumber);
        tvExpirationDate = (TextView) view.findViewById(R.id.shop_tv_expirationdate);

        relOneMonthPackage = (RelativeLayout) view.findViewById(R.id.shop_rel_purchasehelloofficeonemonth);
        relThreeMonthPackage = (RelativeLayout) view.findViewById(R.id.shop_rel_purchasehelloofficethreemonth);
        relSixMonthPackage = (RelativeLayout) view.findViewById(R.id.shop_rel_purchasehelloofficesixmonth);

        linRecommend = (LinearLayout) view.findViewById(R.id.shop_lin_recommendanothercompany);
        linShare = (LinearLayout) view.findViewById(R.id.shop_lin_shareonsns);

        // Registering this fragment as the callback sends every SOAP reply to jsonResponse.
        handler = new SOAPHandler(getActivity());
        handler.setCallBack(this);

        // The first request of the screen; its reply sets off the company-detail refresh and the
        // package display.
        request = new SoapObject("", "tem:GetSkuMaster");
        handler.callWebservice(request, "GetSkuMaster");

        inflater = getActivity().getLayoutInflater();
        // The dialog hosts the number picker. It can't be closed by tapping outside, so the count
        // changes only through the Done button.
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.numberpicker);
        dialog.setCanceledOnTouchOutside(false);

        // In-app billing setup

        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        // Setup is asynchronous. Failures are only logged through alert, and the null check covers
        // a fragment destroyed while setup was running.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    alert("Problem setting up in-app billing: " + result);
                    return;
                }
                if (mHelper == null) return;
                alert("Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

        btnRefresh = (Button) view.findViewById(R.id.shop_btn_refresh);
        // Looked up in the dialog, not in the fragment view, because the button lives in the
        // numberpicker layout.
        btnDone = (Button) dialog.findViewById(R.id.numberpicker_btn_done);
        btnMenu = (Button) view.findViewById(R.id.btnback);
        numberPicker = (NumberPicker) dialog.findViewById(R.id.numberpicker);
        // tvNumber must hold plain digits (surrounding spaces are trimmed); any other text makes
        // parseInt throw while the fragment starts. The picker then allows 1 to 500.
        numberPicker.setValue(Integer.parseInt(tvNumber.getText().toString().trim()));
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(500);
        // Keeps the picker's inner text field from taking focus, so the value is changed by
        // scrolling rather than by typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        tvShareOnSNS = (TextView) view.findViewById(R.id.shop_tv_shareonsns);
        tvRecommendToAnotherCompany = (TextView) view.findViewById(R.id.shop_tv_recommendtoanothercompany);


    }

    private void onPrepareViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection. The null assignment makes pending billing
        // callbacks return early.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Stores the developer payload of a purchase; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // Keeps the payload of the last checked purchase in the shared field.
        payload = p.getDeveloperPayload();
        return true;
    }

    private void onActionListeners() {
        tvNumber.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        tvCondition.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        relOneMonthPackage.setOnClickListener(this);
        relThreeMonthPackage.setOnClickListener(this);
        relSixMonthPackage.setOnClickListener(this);
        linShare.setOnClickListener(this);
        linRecommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvNumber) {
            // Re-reads the current count before showing the dialog, so the picker starts at the
            // displayed number.
            numberPicker.setValue(Integer.parseInt(tvNumber.getText().toString().trim()));
            dialog.show();
        } else if (v == btnMenu) {
            MainActivityAdmin.slideMenuAdmin.toggle();
        } else if (v == btnRefresh) {
            callWsForRefreshShop();
        } else if (v == btnDone) {
            // The chosen count is written back first, and the package views are then reloaded from
            // the local table for that count.
            tvNumber.setText("" + numberPicker.getValue());
            getPackageByEmployeeNumber(tvNumber.getText().toString());
            dialog.dismiss();
        } else if (v == tvCondition) {
            // Uses add, not replace, so this screen stays underneath; pressing back pops the cost
            // chart off the back stack.
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new ShopCostChart())
                    .addToBackStack(null)
                    .commit();
        } else if (v == linRecommend) {
            SmartSuperActivity.okDialog(getActivity(), getString(R.string.pleaserecommendhelloofficetoyouracquaintance));
        } else if (v == linShare) {
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new ShareHelloOffice())
                    .addToBackStack(null)
                    .commit();
        } else if (v == relOneMonthPackage) {
            // Needs listPackage to be loaded, either by the GetSkuMaster reply or by Done. Column
            // 5 loses ".0" before sending, so "120.0" becomes "120".
            addTransactionRecord(1, listPackage.get(0).get(0), listPackage.get(0).get(5).replace(".0", ""));
        } else if (v == relThreeMonthPackage) {
            // three-month package is not handled

        }
    }

    // Pass on the activity result to the helper for handling
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper consumes the results of its own purchase flow. Any other result goes to the
        // default fragment handling.
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resets the seven package lists, then asks the server for packages for the given employee
     * count. The jsonResponse branch appends to these new lists.
     */
    public void callWSForGetPackage(String number) {
        alistDurationDays = new ArrayList<String>();
        alistHelloPoints = new ArrayList<String>();
        alistEmployee = new ArrayList<String>();
        alistPrice = new ArrayList<String>();
        alistDuration = new ArrayList<String>();
        alistBonusPoints = new ArrayList<String>();
        alistHelloPackageId = new ArrayList<String>();
        request = new SoapObject("", "tem:GetHelloPackageByEmployee");
        request.addProperty("tem:employeeCount", number);
        handler.callWebservice(request, "GetHelloPackageByEmployee");
    }

    /**
     * Asks for the current company's shop details; the reply fills the expiry, remaining-hello and
     * approved-employee texts.
     */
    public void callWsForRefreshShop() {
        request = new SoapObject("", "tem:GetCompanyDetailForShop");
        request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
        handler.callWebservice(request, "GetCompanyDetailForShop");


    }

    /**
     * Writes only to standard output; nothing is shown to the user.
     */
    public void alert(String message) {
        System.out.println("In app billing log  " + message);
    }

    /**
     * The result is always sent as "success". The employee total is taken from tvNumber's text at
     * the time of the call, not from an argument.
     */
    public void addTransactionRecord(int noOfMonths, String skuId, String helloPoints) {
        request = new SoapObject("", "tem:AddTransactionRecord");
        request.addProperty("tem:skuId", skuId);
        request.addProperty("tem:result", "success");
        request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
        request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
        request.addProperty("tem:helloPoints", helloPoints);
        request.addProperty("tem:noOfMonth", noOfMonths);
        request.addProperty("tem:totalEmployee", tvNumber.getText().toString());
        handler.callWebservice(request, "AddTransactionRecord");
    }

    public void getPackageByEmployeeNumber(String number) {

        // If the table has no row for this count, get(0) throws. The one-month views show row 0
        // only.
        listPackage = DataAccessManager.getShopTable("select", number);
        tvHelloPointsOneMonth.setText(listPackage.get(0).get(3));
        tvBonusPointsOneMonth.setText(listPackage.get(0).get(4));
        tvDurationOneMonth.setText("1 month");
        tvPriceOneMonth.setText("$ " + listPackage.get(0).get(1));

    }

    @Override
    public void jsonResponse(JSONObject jsonResponse, String methodName) {

        if (jsonResponse != null) {
            if (methodName.equals("GetCompanyDetailForShop")) {
                jsonObject = new JSONObject();
                try {
                    jsonObject = jsonResponse.getJSONObject("soap:Envelope")
                            .getJSONObject("soap:Body")
                            .getJSONObject("GetCompanyDetailForShopResponse")
                            .getJSONObject("GetCompanyDetailForShopResult");
                    // The expiry date and the free status share one text view, separated by two
                    // spaces.
                    tvExpirationDate.setText(jsonObject.getString("ExpiryDate") + "  " + jsonObject.getString("freeStatus"));
                    tvRemainingHello.setText(jsonObject.getString("HelloPoint"));
                    tvApprovedEmployee.setText(jsonObject.getString("ApprovedEmployee"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else if (methodName.equals("GetHelloPackageByEmployee")) {
                jsonObject = new JSONObject();
                try {
                    jsonObject = jsonResponse.getJSONObject("soap:Envelope")
                            .getJSONObject("soap:Body")
                            .getJSONObject("GetHelloPackageByEmployeeResponse");

                    // An empty result string means no packages. getString on an object returns its
                    // JSON text, so a real result is never empty.
                    if (!jsonObject.getString("GetHelloPackageByEmployeeResult").equals("")) {
                        // The result may hold one package as an object or several as an array, and
                        // both shapes are read into the same lists.
                        if (jsonObject.getJSONObject("GetHelloPackageByEmployeeResult").get("HelloOfficePackage") instanceof JSONObject) {
                            jsonObject = jsonObject.getJSONObject("GetHelloPackageByEmployeeResult")
                                    .getJSONObject("HelloOfficePackage");
                            alistDurationDays.add(jsonObject.getString("DurationDays"));
                            alistHelloPoints.add(jsonObject.getString("HelloPoints"));
                            alistEmployee.add(jsonObject.getString("Employee"));
                            alistPrice.add(jsonObject.getString("Price"));
                            alistDuration.add(jsonObject.getString("Duration"));
                            alistBonusPoints.add(jsonObject.getString("BonusPoints"));
                            alistHelloPackageId.add(jsonObject.getString("HelloPackageId"));
                        } else {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray = jsonObject.getJSONObject("GetHelloPackageByEmployeeResult")
                                    .getJSONArray("HelloOfficePackage");
                            for (int count = 0; count < jsonArray.length(); count++) {
                                alistDurationDays.add(jsonArray.getJSONObject(count).getString("DurationDays"));
                                alistHelloPoints.add(jsonArray.getJSONObject(count).getString("HelloPoints"));
                                alistEmployee.add(jsonArray.getJSONObject(count).getString("Employee"));
                                alistPrice.add(jsonArray.getJSONObject(count).getString("Price"));
                                alistDuration.add(jsonArray.getJSONObject(count).getString("Duration"));
                                alistBonusPoints.add(jsonArray.getJSONObject(count).getString("BonusPoints"));
                                alistHelloPackageId.add(jsonArray.getJSONObject(count).getString("HelloPackageId"));

                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else if (methodName.equalsIgnoreCase("GetSkuMaster")) {

                // The local table is cleared and the company refresh is requested before the reply
                // is parsed, so both happen even if parsing fails.
                DataAccessManager.deleteShopTable();
                callWsForRefreshShop();

                JSONObject jsonObjPC = new JSONObject();
                try {
                    jsonObjPC = jsonResponse.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetSkuMasterResponse");

                    // An empty result leaves the shop table empty after the delete above.
                    if (!jsonObjPC.get("GetSkuMasterResult").equals("")) {
                        jsonObjPC = jsonObjPC.getJSONObject("GetSkuMasterResult");
                        if (jsonObjPC.get("SkuMaster") instanceof JSONObject) {
                            DataAccessManager.insertShopDataJobj(jsonObjPC.getJSONObject("SkuMaster"));
                        } else {
                            JSONArray jArrShop = new JSONArray();
                            jArrShop = jsonObjPC.getJSONArray("SkuMaster");
                            DataAccessManager.insertShopData(jArrShop);
                        }
                    }
                    // Inside the try block, so the package views update only when parsing reaches
                    // this point; an empty table makes the lookup throw.
                    getPackageByEmployeeNumber(tvNumber.getText().toString());

                } catch (JSONException ex) {
                    ex.printStackTrace();

                }
            } else if (methodName.equalsIgnoreCase("AddTransactionRecord")) {
                try {
                    // Only a "true" result, in any letter case, triggers a refresh; any other
                    // value leaves the screen as it is.
                    if (jsonResponse.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("AddTransactionRecordResponse").getString("AddTransactionRecordResult").equalsIgnoreCase("true")) {
                        callWsForRefreshShop();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


}
