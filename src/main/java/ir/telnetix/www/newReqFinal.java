/*
 * Final step of building a transport request. It loads the user's credit and the per-km price
 * bands, routes the origin and destinations through MapQuest, shows total time and cost, and posts
 * the order. All request details live in the shared static newReqDetailesHolder, so this activity
 * rereads it on resume and after the product-type screen returns. Every network call goes through
 * the inner JSONParse task, and each reply is handed to all the parse methods in turn; each one
 * acts only if its own keys are present and otherwise throws an exception that is swallowed, so
 * the keys of a reply decide what happens. On open the chain runs cost/credit, then route, then
 * the figures on screen; pressing OK sends the order, and an authentication status starts a login
 * that can end in a resend.
 */
package ir.telnetix.www;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.adapter.finalreq_recycle_adapter;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.randomText;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the final request screen; it is left through the cancel dialog, the no-courier
 * or over-distance dialogs, or an order result.
 */
public class newReqFinal extends AppCompatActivity {

    ImageView detailsImage , cancelImage , minimizeImage ;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Button okButton , increaseCreditButton , addDestButton;
    JsonHandler jsonHandler;
    RelativeLayout vehicleTypeLayout  , timeProcessLayout , mainLayout , progressLayout ;
    Animation enterAnimation ,  exitAnimation ;
    TextView progressText , timeProcessText , detailsText , creditText , transportTypeText , mainCostText , cancelText;
    userProfile userDetails;
    LinearLayoutManager linearManager;
    /**
     * Price bands from the cost/credit reply, each with fromKm, toKm, going, returning and
     * lowest-cost fields. Being static, every instance of this activity shares the last loaded
     * array, and while it is still empty UpdateCostForEachKm leaves the holder's prices untouched.
     */
    static JSONArray vehiclePrices=new JSONArray();
    RotateLoading loadingView;
    /**
     * Token from the last login reply; gettoken sets it and checkForId writes it into the saved
     * profile, which works because onPostExecute calls gettoken first.
     */
    String accessToken ="";
    Button productTypeButton;
    LinearLayout productTypeLine;
    /**
     * Links the startActivityForResult call for the product-type screen to the matching branch in
     * onActivityResult.
     */
    private static final int PRODUCT_TYPE_REQUEST = 1332;
    /**
     * True until the first onResume, and set back to true before the product-type screen opens, so
     * the resume after that screen skips the refresh that onActivityResult has already done.
     */
    boolean isFirstResume=true;
    ImageView noConnectionImage;
    /**
     * The request whose failure showed the no-connection icon. A null body means it was sent
     * without a body.
     */
    JSONObject lastRequestBody;
    /**
     * Url of that same failed request; both fields are written together in onPostExecute and read
     * together by the no-connection icon.
     */
    String lastRequestUrl;


    /**
     * Back presses are consumed with no action, so the half-built request is left only through the
     * dialogs and order results below.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Binds the views, reacts to launch extras, then starts the cost/credit request whose reply
     * drives the route request and the rest of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_req_final);

        // This profile supplies the user id placed in every server url below; gettoken and
        // checkForId replace it after a login.
        userDetails = perfrences.getUserDetailes(this);
        // detailes , cancel , minimized , ok whight , increaze credit , add dest , time process
        productTypeButton=(Button)findViewById(R.id.btn_productType);
        productTypeLine=(LinearLayout) findViewById(R.id.lyt_productTypeLine);

        detailsImage=(ImageView) findViewById(R.id.img_detailes);
        cancelImage=(ImageView)findViewById(R.id.img_cancel);
        minimizeImage=(ImageView)findViewById(R.id.img_minimiz);

        okButton=(Button) findViewById(R.id.btn_ok);
        increaseCreditButton=(Button)findViewById(R.id.btn_increaseCredit);
        addDestButton=(Button)findViewById(R.id.btn_addDest);

        timeProcessText=(TextView)findViewById(R.id.txt_timeProcess);
        detailsText=(TextView)findViewById(R.id.btn_detailes);
        creditText=(TextView)findViewById(R.id.txt_credit);
        transportTypeText=(TextView)findViewById(R.id.txt_transportType);
        mainCostText=(TextView)findViewById(R.id.txt_maincost);
        cancelText=(TextView)findViewById(R.id.txt_cancel);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcl_main);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // use a linear linearManager
        linearManager = new LinearLayoutManager(this);
        // This second manager replaces the one set just above, so linearManager is the one the
        // list uses.
        mRecyclerView.setLayoutManager(linearManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        vehicleTypeLayout=(RelativeLayout)findViewById(R.id.lyt_vehiceltype);
        timeProcessLayout =(RelativeLayout)findViewById(R.id.lyt_timeprocess);
        mainLayout =(RelativeLayout)findViewById(R.id.lyt_main);


        loadingView = findViewById(R.id.newton_cradle_loading);
        // The loading animation starts at once; progressLayout is shown again by every
        // JSONParse.onPreExecute and hidden when a route reply is parsed or a call finally fails.
        loadingView.start();

        progressLayout =(RelativeLayout)findViewById(R.id.lyt_progress);
        progressText =(TextView)findViewById(R.id.txt_progress);
        noConnectionImage =(ImageView)findViewById(R.id.img_noConnection);




        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_exit);

        Bundle extras = getIntent().getExtras();
        // An increaseCredit extra opens the credit screen on top; only when it is false is
        // isRequestCopy checked, which asks the server for the nearest courier to the stored
        // origin and vehicle type.
        if (extras != null) {
            if(extras.getBoolean("increaseCredit")){
                startActivity(new Intent(this , increaseCredit.class));
            }else if(extras.getBoolean("isRequestCopy"))
            {
                findNearest(newReqDetailesHolder.getOrigin().getLatLng() , newReqDetailesHolder.getVehicelTypeId());

            }

        }

        clickListener();
        // Starts the chain: the reply sets credit and price bands, then
        // createListAndShowReqDetailes requests the route.
        getCostPerKmAndCreditOfUserFromServer();

        // At most five destinations: with five or more already stored the add button is hidden.
        if(newReqDetailesHolder.getDestList().size() >=5){
            addDestButton.setVisibility(View.GONE);
        }


        // With product type id 0 the OK button and product type row are hidden, so no order can be
        // sent until a product type is set; onResume and onActivityResult repeat this check.
        if(newReqDetailesHolder.getProductTypeId()==0)
        {

            okButton.setVisibility(View.GONE);
            productTypeLine.setVisibility(View.GONE);

        }else
        {
            okButton.setVisibility(View.VISIBLE);
            productTypeLine.setVisibility(View.VISIBLE);
        }

        // Replays the request whose failure showed the icon (recorded in onPostExecute).
        noConnectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each replay is a new task whose resent flag is false, so a replayed route or
                // cost/credit call again gets its one automatic resend before the icon returns.
                if(lastRequestBody==null)
                new JSONParse(lastRequestUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new JSONParse(lastRequestBody,lastRequestUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


    }

    /**
     * Refreshes time, cost and the OK/product-type visibility from the holder whenever the
     * activity comes back, since the holder is shared static state. The first resume after
     * onCreate is skipped because those figures are still being fetched, and the flag is only
     * cleared in that skip branch.
     */
    @Override
    protected void onResume() {


        if (!isFirstResume) {
            timeProcessText.setText(newReqDetailesHolder.getTimeProcessInHourseOrmin());
            // gettDS takes the double's own text (125000.0, or 1.05E7 from ten million on) and
            // adds the thousand separators.
            mainCostText.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
            if(newReqDetailesHolder.getProductTypeId()==0)
            {

                okButton.setVisibility(View.GONE);
                productTypeLine.setVisibility(View.GONE);

            }else
                {
                okButton.setVisibility(View.VISIBLE);
                productTypeLine.setVisibility(View.VISIBLE);
            }

        } else isFirstResume = false;

        super.onResume();
    }

    /**
     * Runs before onResume when the product-type screen returns; only RESULT_OK with non-null data
     * redraws the OK button visibility and the cost, and super is reached only when data is
     * non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == PRODUCT_TYPE_REQUEST && resultCode == RESULT_OK) {
                if(newReqDetailesHolder.getProductTypeId()==0)
                {
                    okButton.setVisibility(View.GONE);
                    productTypeLine.setVisibility(View.GONE);
                }else
                {
                    okButton.setVisibility(View.VISIBLE);
                    productTypeLine.setVisibility(View.VISIBLE);
                }
                mainCostText.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Wires every button and icon; each listener opens another screen, shows a dialog or starts
     * the order send.
     */
    private void clickListener() {

        detailsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credit shown on screen is passed on as a double after stripping separators,
                // e.g. "1,250,000" becomes 1250000.0; the details icon and the details text do the
                // same.
                startActivity(new Intent(newReqFinal.this, reqDetailesActivity.class).putExtra("credit", Double.parseDouble(creditText.getText().toString().replace(",",""))));
            }
        });

        detailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(newReqFinal.this, reqDetailesActivity.class).putExtra("credit", Double.parseDouble(creditText.getText().toString().replace(",",""))));
            }
        });

        // Both the cancel icon and its label open the same confirmation dialog.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelWarning();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelWarning();
            }
        });

        addDestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(newReqFinal.this, mapForSelectPoint.class).putExtra("type" ,"destination"));

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendDataToCreateOrder checks the vehicle's distance limit before anything is
                // posted.
                sendDataToCreateOrder();
            }
        });

        productTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(newReqFinal.this,productType.class);
                startActivityForResult(intent,PRODUCT_TYPE_REQUEST);
                // Set after the launch so the onResume that follows the product-type result skips
                // its refresh; onActivityResult has already redrawn OK and cost by then.
                isFirstResume = true;
            }
        });

        minimizeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible vehicle row means collapse: both rows turn INVISIBLE so they keep
                // their space while the exit animation plays, then after 750 ms they become GONE
                // and the layout closes up.
                if(vehicleTypeLayout.getVisibility()==View.VISIBLE){
                    vehicleTypeLayout.setVisibility(View.INVISIBLE);
                    vehicleTypeLayout.startAnimation(exitAnimation);

                    timeProcessLayout.setVisibility(View.INVISIBLE);
                    timeProcessLayout.startAnimation(exitAnimation);

                    Handler h =new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            vehicleTypeLayout.setVisibility(View.GONE);
                            timeProcessLayout.setVisibility(View.GONE);
                        }
                    }, 750);
                    h=new Handler();

                    minimizeImage.setImageResource(R.drawable.upcircle);
                }else
                {
                    // Expanding sets VISIBLE before the enter animation so the rows are drawn
                    // while it runs, and flips the arrow icon back.
                    vehicleTypeLayout.setVisibility(View.VISIBLE);
                    vehicleTypeLayout.startAnimation(enterAnimation);

                    timeProcessLayout.setVisibility(View.VISIBLE);
                    timeProcessLayout.startAnimation(enterAnimation);

                    minimizeImage.setImageResource(R.drawable.downcircl);
                }
            }
        });

        increaseCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(newReqFinal.this, increaseCredit.class));

            }
        });

    }

    private void clickListenerRecycle() {
        ((finalreq_recycle_adapter) mAdapter).setOnItemClickListener(new finalreq_recycle_adapter
                .MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });
    }

    /**
     * Confirmation dialog with a right-aligned custom title; the positive button wipes the shared
     * request holder and opens MainActivity, the negative one only closes the dialog.
     */
    private void cancelWarning() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setText("آیا از انصراف درخواست اطمینان دارید؟");
        title.setPadding(0, 20, 40, 0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(15);

        alertDialogBuilder.setCustomTitle(title)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newReqDetailesHolder.clear();
                        startActivity(new Intent(newReqFinal.this, MainActivity.class));
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Uppercases only the first character: null or empty gives "", an already uppercase start
     * returns the string as is, and "abc" gives "Abc".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Builds a readable device label: with manufacturer "abc" and model "abc X1" the model alone
     * is used, giving "Abc X1"; with model "Z9" it gives "Abc Z9". The test is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Turns a distance text into a kilometre number string: "1,234 km" gives "1234", "850 m" gives
     * "0.850", anything else "0". The km test must come first because "km" also contains "m".
     */
    private String getKmData(String formatedValue) {
        if (formatedValue.contains("km")) {
            return formatedValue.replace(",", "").replace(" km", "");
        } else if (formatedValue.contains("m")) {
            return "0." + formatedValue.replace(" m", "");
        } else
            return "0";
    }

    /**
     * Sends the route request first, then fills the list with the origin followed by the
     * destinations in holder order, so row 0 is always the origin.
     */
    private void createListAndShowReqDetailes() {
        //MAPQUEST
        getUrlMapQuest(newReqDetailesHolder.getOrigin().getLatLng() , newReqDetailesHolder.getDestList());

        progressText.setText("در حال بررسی مسیر");
        ArrayList<addressDetailes> myDataset = new ArrayList<>();

        myDataset.add(newReqDetailesHolder.getOrigin());
        myDataset.addAll(newReqDetailesHolder.getDestList());
        mAdapter = new finalreq_recycle_adapter(this, myDataset);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        clickListenerRecycle();
        transportTypeText.setText(newReqDetailesHolder.getTransportType());


    }

    /**
     * Posts the point as MyLat/MyLng to a url holding the user id and vehicle type id;
     * parsJsonForNearest reads the reply. A JSONException while building leaves keys out but the
     * request still goes.
     */
    private void findNearest(LatLng myCurrentLatLong, String vehicelTypeId) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MyLat", myCurrentLatLong.latitude);
            jsonObject.put("MyLng", myCurrentLatLong.longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new JSONParse(jsonObject, allUrl.findNearestToMe + userDetails.getId() + "/" + vehicelTypeId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * GET with user id and transport type in the path; parsJsonGetCostsPerKmAndCreditOfUser reads
     * the reply and continues the chain. A null reply is resent once because the url contains this
     * method's own name only if allUrl's value does.
     */
    private void getCostPerKmAndCreditOfUserFromServer() {
        progressText.setText("در حال اتصال به سرور");
        new JSONParse(allUrl.getCostPerKmAndCreditOfUserFromServer + userDetails.getId() + "/" + newReqDetailesHolder.getTransportType()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //region SendOrder
    private void sendDataToCreateOrder() {
        // Builds the order body from the holder and posts it to a url holding user id, nearest
        // courier id and vehicle type id; an over-distance route shows the change-vehicle dialog
        // instead. Each call makes a fresh random ServiceNumber, so a resend after login carries a
        // new one.
        if(isDistancebelowMaximum()) {
            progressText.setText("در حال ارسال اطلاعات");
            JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("Origin", getOriginFromHolder());
                jsonObject.put("Dests", getDestFromHolder());
                jsonObject.put("TotalDistance", newReqDetailesHolder.getDistanceInKm());
                jsonObject.put("TotalDuration", newReqDetailesHolder.getTimeProcessInMinute());
                String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                // DeviceId joins the device label and the Android ID with an underscore.
                jsonObject.put("DeviceId", getDeviceName() + "_" + android_id);
                jsonObject.put("HasReturn", newReqDetailesHolder.isHasReturn());
                jsonObject.put("IsPayFromOrigin", newReqDetailesHolder.isPayFromOrigin());
                jsonObject.put("IsPayFromCredit", newReqDetailesHolder.isPayFromCredit());
                jsonObject.put("ServiceCost", newReqDetailesHolder.getSumCost());
                jsonObject.put("timeProcessInMinute", newReqDetailesHolder.getTimeProcessInMinute());
                jsonObject.put("TransportType", newReqDetailesHolder.getTransportType());
                jsonObject.put("StopTime", newReqDetailesHolder.getStopTime());
                jsonObject.put("StopTimeCost", newReqDetailesHolder.getStopTimeCost());


                //add worker charge
                jsonObject.put("WorkerStopTimeCost", newReqDetailesHolder.getWorkerStopTimeCost());
                // Total worker charge is rate times count times time, e.g. 50000 × 2 × 3 = 300000.
                jsonObject.put("WorkerSumStopTimeCost", newReqDetailesHolder.getWorkerStopTimeCost() * newReqDetailesHolder.getWorkerCount() * newReqDetailesHolder.getWorkerTime());

                //add worker count and work time
                jsonObject.put("WorkerCount", newReqDetailesHolder.getWorkerCount());
                jsonObject.put("WorkerTime", newReqDetailesHolder.getWorkerTime());
                //RandomText
                jsonObject.put("ServiceNumber", randomText.getRandomTextForNewService(10));

                jsonObject.put("ProductTypeId", newReqDetailesHolder.getProductTypeId());
                jsonObject.put("NeedInsurance", newReqDetailesHolder.isNeedInsurance());
                jsonObject.put("ProductPrice", newReqDetailesHolder.getProductPrice());
                jsonObject.put("InsurancePerOneMilion", newReqDetailesHolder.getInsurancePerOneMilion());


            } catch (JSONException e) {
                // A JSONException here still posts whatever keys were added before it.
                e.printStackTrace();
            }

            // The reply's status is handled by checkForStatus from onPostExecute.
            new JSONParse(jsonObject, allUrl.postOrder + userDetails.getId() + "/" + newReqDetailesHolder.getNearestCourierId() + "/" + newReqDetailesHolder.getVehicelTypeId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else
        {
            overDistanceVehicleType();
        }
    }

    /**
     * One JSON object per destination in list order, with Priority counting from 1 and Type
     * Destination; Distance and Duration are whatever each item holds at the time.
     */
    private JSONArray getDestFromHolder() {
        ArrayList<addressDetailes> myDataset = newReqDetailesHolder.getDestList();

        JSONArray mylistAddresses = new JSONArray();
        for (int i = 0; i < myDataset.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("FirstName", myDataset.get(i).getName());
                jsonObject.put("LastName", myDataset.get(i).getFamily());
                jsonObject.put("Mobile", myDataset.get(i).getPhone());
                jsonObject.put("PostalCode", myDataset.get(i).getPostalCode());
                jsonObject.put("Description", myDataset.get(i).getDescription());
                jsonObject.put("Plaque", myDataset.get(i).getPlaque());
                jsonObject.put("Unit", myDataset.get(i).getUnit());
                jsonObject.put("MapAddress", myDataset.get(i).getMapAddress());
                jsonObject.put("Lat", myDataset.get(i).getLatLng().latitude);
                jsonObject.put("Lng", myDataset.get(i).getLatLng().longitude);
                jsonObject.put("Priority", i + 1);
                jsonObject.put("Type", "Destination");
                jsonObject.put("Distance", myDataset.get(i).getDistance());
                jsonObject.put("Duration", myDataset.get(i).getDuration());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mylistAddresses.put(jsonObject);
        }

        return mylistAddresses;
    }

    /**
     * Same field layout as a destination, with Priority 0, Type Origin and zero distance and
     * duration, so the origin sorts before every destination by Priority.
     */
    private JSONObject getOriginFromHolder() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FirstName", newReqDetailesHolder.getOrigin().getName());
            jsonObject.put("LastName", newReqDetailesHolder.getOrigin().getFamily());
            jsonObject.put("Mobile", newReqDetailesHolder.getOrigin().getPhone());
            jsonObject.put("PostalCode", newReqDetailesHolder.getOrigin().getPostalCode());
            jsonObject.put("Description", newReqDetailesHolder.getOrigin().getDescription());
            jsonObject.put("Plaque", newReqDetailesHolder.getOrigin().getPlaque());
            jsonObject.put("Unit", newReqDetailesHolder.getOrigin().getUnit());
            jsonObject.put("MapAddress", newReqDetailesHolder.getOrigin().getMapAddress());
            jsonObject.put("Lat", newReqDetailesHolder.getOrigin().getLatLng().latitude);
            jsonObject.put("Lng", newReqDetailesHolder.getOrigin().getLatLng().longitude);
            jsonObject.put("Priority", 0);
            jsonObject.put("Type", "Origin");
            jsonObject.put("Distance", 0);
            jsonObject.put("Duration", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Handles a login reply. A non-empty access_token is saved with id "0" and the stored mobile,
     * password, role and name; an empty one wipes the saved profile and opens the login screen.
     * Replies without access_token throw and are ignored, which is how every other reply passes
     * through here.
     */
    private void gettoken(JSONObject jObject)
    {

        try {

            accessToken=jObject.getString("access_token");

            if(!accessToken.equals("")) {
                perfrences.setUserDetailesIdToken(newReqFinal.this, new userProfile("0", accessToken, userDetails.getMobile(), userDetails.getPassword(), userDetails.getRole(), userDetails.getFullName()));
                userDetails = perfrences.getUserDetailes(this);
            }else
            {
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "","", "", "", "", "", ""));
                userDetails =perfrences.getUserDetailes(this);
                startActivity(new Intent(this , LoginActivity.class));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads buyer[0].id from a reply. Id "0" wipes the profile and opens login; any other id is
     * saved with the token from gettoken and the buyer's full name, then the order is sent again.
     * Replies with no buyer array, or an empty one, throw and change nothing.
     */
    private void checkForId(JSONObject jObject)
    {
        String buyerId;
        buyerId="0";
        try {
            JSONArray buyers = jObject.getJSONArray("buyer");
            JSONObject buyer = buyers.getJSONObject(0);
            buyerId=buyer.getString("id").toString();

            if(buyerId.equals("0")) {
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "","", "", "", "", "", ""));
                userDetails = perfrences.getUserDetailes(this);
                startActivity(new Intent(this, LoginActivity.class));
            }else
            {
                perfrences.setUserDetailes(newReqFinal.this, new userProfile(buyer.getString("id"), accessToken,userDetails.getMobile(), userDetails.getPassword(), userDetails.getRole(), buyer.getString("fullName")));

                userDetails = perfrences.getUserDetailes(this);
                //send data
                sendDataToCreateOrder();
            }
        }catch(Exception e){

        }
    }

    /**
     * Acts on the status of an order reply: the two low-credit statuses show an alert and stop;
     * created clears the holder and goes home; success goes home and finishes without clearing the
     * holder; authentication posts a password login. A reply without status throws and is ignored.
     */
    private void checkForStatus(JSONObject jObject){
        try {
            if(jObject.getString("status").equals("cash bail is low and has Inproccessing"))
            {
                showAlert("با کسر مبلغ سرویس در حال انجام از اعتبار شما، اعتبار کافی نیست. لطفا از قسمت جزئیات نوع پرداخت را نقدی انتخاب کرده یا اعتبار خود را افزایش دهید.");
                return;
            }else   if(jObject.getString("status").equals("cash bail is low"))
            {
                showAlert("اعتبار شما کافی نیست. لطفا از قسمت جزئیات نوع پرداخت را نقدی انتخاب کرده یا اعتبار خود را افزایش دهید.");
                return;
            }

            if(jObject.getString("status").equals("created"))
            {
                customToast.showOrerCreateSuccess(this);
                newReqDetailesHolder.clear();
                startActivity(new Intent(this , MainActivity.class));
            }else if(jObject.getString("status").equals("success")){
                customToast.showsaveOneNewOrder(this);
                startActivity(new Intent(this , MainActivity.class));
                finish();
            }else if(jObject.getString("status").equals("authentication")){
                JSONObject jsonObject = new JSONObject();
                try {

                    // These fields travel as one object to the login fetch, which doInBackground
                    // picks by the url.
                    jsonObject.put("Content-Type", "application/x-www-form-urlencoded");
                    jsonObject.put("username", userDetails.getMobile());
                    jsonObject.put("password",userDetails.getPassword());
                    jsonObject.put("sent_role",userDetails.getRole());
                    jsonObject.put("grant_type","password");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The login reply returns through onPostExecute, where gettoken and then
                // checkForId pick it up.
                new JSONParse(jsonObject, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            e.getMessage();

        }

    }

    /**
     * One-button alert used for low credit and for connection errors; the button only closes it.
     */
    private void showAlert(String alert) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setText(alert);
        title.setPadding(0, 20, 40, 0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(15);

        alertDialogBuilder.setCustomTitle(title)
                .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Shown when no courier is found; its button clears the holder and returns to MainActivity,
     * and parsJsonForNearest has already disabled OK.
     */
    private void showErrorNoCourierNearFound() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newReqFinal.this);

        TextView title = new TextView(newReqFinal.this);
        title.setText("وسیله نقلیه " + newReqDetailesHolder.getTransportType() + " در نزدیکی مبدا انتخاب شده یافت نشد.");
        title.setPadding(0, 20, 40, 0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(15);

        alertDialogBuilder.setCustomTitle(title)
                .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newReqDetailesHolder.clear();
                        startActivity(new Intent(newReqFinal.this, MainActivity.class));
                    }
                })
                .show();
    }

    /**
     * True when the vehicle's maximum is at least the one-way distance times 1000, e.g. 12.5 gives
     * 12500, so a maximum of 15000 passes and 10000 fails; a distance exactly at the limit passes.
     */
    private boolean isDistancebelowMaximum(){
        return newReqDetailesHolder.getMaximumDistanceVehicle() >= newReqDetailesHolder.getDistanceInKmWithoutHasRet() * 1000;
    }
    /**
     * The positive button resets the holder and restarts the flow at origin selection; the
     * negative one only closes the dialog.
     */
    private void overDistanceVehicleType() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newReqFinal.this);

        TextView title = new TextView(newReqFinal.this);
        title.setText("مسافت مبدا و مقصد شما برای وسیله نقلیه انتخاب شده زیاد است. لطفا نوع وسیله نقلیه را تغییر دهید.");
        title.setPadding(0, 20, 40, 0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(15);

        alertDialogBuilder.setCustomTitle(title)
                .setPositiveButton("تغییر نوع وسیله نقلیه", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newReqDetailesHolder.clear();
                        newReqDetailesHolder.initialize();
                        startActivity(new Intent(newReqFinal.this, mapForSelectPoint.class).putExtra("type" ,"origin"));
                    }
                })
                .setNegativeButton("بستن", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    //endregion

    // builds a Google directions request url through all destinations
    private String getUrl(LatLng originLatLng , ArrayList<addressDetailes> allDests){


        String originLatLngStr = "origin=" + originLatLng.latitude + "," + originLatLng.longitude;

        String waypoints = "waypoints=";
        for( int i=0 ; i< allDests.size() - 1 ;i++)
        {
            waypoints+=allDests.get(i).getLatLng().latitude+","+allDests.get(i).getLatLng().longitude+"|";
        }
        waypoints=waypoints.substring(0 ,waypoints.length()-1);

        String destinationLatLngStr = "destination=" + allDests.get(allDests.size()-1).getLatLng().latitude + "," + allDests.get(allDests.size()-1).getLatLng().longitude;
        String string;
        if (waypoints.equals("waypoints")) {
            string = originLatLngStr + "&" + destinationLatLngStr + "&" + "sensor=false";
        } else {
            string = originLatLngStr + "&" + waypoints + "&" + destinationLatLngStr + "&" + "sensor=false";
        }
        return allUrl.getGoogleDirection + "json?" + string + "&mode=driving&alternatives=true";
    }

    /**
     * Posts the origin and then every destination, in holder order, as "lat,lng" strings with
     * fastest routing in kilometres; parsJsonForDistanceMapQuest reads the reply. A null reply is
     * resent once by onPostExecute when the url contains mapquestapi.
     */
    private void getUrlMapQuest(LatLng originLatLng , ArrayList<addressDetailes> allDests) {

        try {
            JSONObject postData = new JSONObject();
            JSONObject optionnt = new JSONObject();
            JSONArray locations = new JSONArray();
            locations.put(originLatLng.latitude + "," + originLatLng.longitude);

            for (int i = 0; i < allDests.size(); i++) {
                locations.put(allDests.get(i).getLatLng().latitude + "," + allDests.get(i).getLatLng().longitude);
            }
            postData.put("locations", locations);


            optionnt.put("routeType", "fastest");
            optionnt.put("timeType", 1);
            optionnt.put("unit", "K");
            optionnt.put("drivingStyle", 2);
            optionnt.put("doReverseGeocode", false);
            optionnt.put("generalize", 0);
            postData.put("options", optionnt);


            String url = allUrl.getMapQuestDirection;
            new JSONParse(postData, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the price band whose range holds the distance, lower bound inclusive and upper
     * exclusive: with bands 0–10 and 10–50, a distance of 10.0 takes the second. If several match
     * the last wins; if none match the holder keeps its previous prices. The result is true on
     * every path.
     */
    private boolean UpdateCostForEachKm(double distance) {
        try {
            for(int i=0 ; i<vehiclePrices.length();i++)
            {
                JSONObject vehiclePrice=vehiclePrices.getJSONObject(i);
                double fromkm=vehiclePrice.getDouble("fromKm");
                double tokm=vehiclePrice.getDouble("toKm");

                if( fromkm<=distance
                        &&
                        tokm>distance)
                {
                    newReqDetailesHolder.setCostForEachKm(vehiclePrice.getInt("goingPricePerKilometer"));
                    newReqDetailesHolder.setCostForEachKmRet(vehiclePrice.getInt("returingPricePerKilometer"));
                    newReqDetailesHolder.setLowestServiceCost(vehiclePrice.getInt("lowestServiceCost"));
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void parsJsonForDistance(JSONObject jObject) {


        try {

            JSONArray jRoutes = jObject.getJSONArray("routes");

            JSONObject jbestRoute;
            if (jRoutes.length() > 1)
                jbestRoute = jRoutes.getJSONObject(whichRowIsNear(jRoutes));
            else
                jbestRoute = jRoutes.getJSONObject(0);

            JSONArray jlegs = jbestRoute.getJSONArray("legs");

            double totalDistance = 0;
            int totalTime = 0;
            for (int j = 0; j < jlegs.length(); j++) {
                JSONObject jLeg = jlegs.getJSONObject(j);

                double distance = Double.parseDouble(getKmData(jLeg.getJSONObject("distance").getString("text")));
                newReqDetailesHolder.getDestList().get(j).setDistance(distance);
                totalDistance += distance;

                int time = jLeg.getJSONObject("duration").getInt("value");
                newReqDetailesHolder.getDestList().get(j).setDuration(time);
                totalTime += time;
            }

            newReqDetailesHolder.setDistanceInKm(totalDistance);
            newReqDetailesHolder.setTimeProcessInMinute(totalTime / 60);
            timeProcessText.setText(newReqDetailesHolder.getTimeProcessInHourseOrmin());
            mainCostText.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
            checkForCreditToReduceServiceCost();
            if(mainLayout.getVisibility()!=View.VISIBLE){
                mainLayout.setVisibility(View.VISIBLE);
                mainLayout.startAnimation(enterAnimation);
            }

            progressLayout.setVisibility(View.GONE);

        } catch (Exception e) {
        }
    }

    /**
     * Handles a route reply. The price band is set from the total distance before the distance is
     * stored, so the cost read from getSumCost uses the new rates; then the shape points are
     * stored as a string, distance and time are saved and the screen is filled.
     */
    private void parsJsonForDistanceMapQuest(JSONObject jObject) {


        try {
            JSONObject route = jObject.getJSONObject("route");

            double distance = route.getDouble("distance");   // total distance
            UpdateCostForEachKm(distance);

            int time =(int)route.getDouble("time");
            // Shape points are kept as the array's JSON text, not parsed.
            JSONObject shape=(JSONObject)route.get("shape");
            JSONArray shapePoints=shape.getJSONArray("shapePoints");
            newReqDetailesHolder.setRoutLocations(shapePoints.toString());
            // get clac in min.

            newReqDetailesHolder.setDistanceInKm(distance);
            // Integer division drops the remainder, e.g. 1510 becomes 25.
            newReqDetailesHolder.setTimeProcessInMinute(time / 60);
            timeProcessText.setText(newReqDetailesHolder.getTimeProcessInHourseOrmin());
            mainCostText.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
                // Runs after mainCostText is set because it reads the cost back from that text.
                checkForCreditToReduceServiceCost();
            // The main panel animates in only when it is not already visible; otherwise the
            // figures just update.
            if(mainLayout.getVisibility()!=View.VISIBLE){
                mainLayout.setVisibility(View.VISIBLE);
                mainLayout.startAnimation(enterAnimation);
            }

            progressLayout.setVisibility(View.GONE);



        } catch (Exception e) {
        }
    }
    private void parsJsonForDistanceOsrm(JSONObject jObject) {


        try {

            JSONArray jRoutes = jObject.getJSONArray("routes");

            JSONObject jbestRoute;
            if (jRoutes.length() > 1)
                jbestRoute = jRoutes.getJSONObject(whichRowIsNear(jRoutes));
            else
                jbestRoute = jRoutes.getJSONObject(0);

            JSONArray jlegs = jbestRoute.getJSONArray("legs");

                JSONObject jLegs = jlegs.getJSONObject(0);

                double distance = jLegs.getDouble("distance") / 1000;    //convert meter to km
                int time =(int)jLegs.getDouble("duration");
                // get clac in min.

                newReqDetailesHolder.setDistanceInKm(distance);
                newReqDetailesHolder.setTimeProcessInMinute(time / 60);
                timeProcessText.setText(newReqDetailesHolder.getTimeProcessInHourseOrmin());
                mainCostText.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
                checkForCreditToReduceServiceCost();
            if(mainLayout.getVisibility()!=View.VISIBLE){
                mainLayout.setVisibility(View.VISIBLE);
                mainLayout.startAnimation(enterAnimation);
            }

            progressLayout.setVisibility(View.GONE);



        } catch (Exception e) {
        }
    }

    /**
     * Reads nearest.courierId. A JSON null comes back from getString as the text "null", which
     * shows the no-courier dialog and disables OK; any other id is stored for the order url. A
     * null nearest object lands in the catch with the matching message and is handled the same
     * way, while other replies without nearest only print the trace.
     */
    private void parsJsonForNearest(JSONObject jObject) {

        try {
            JSONObject jsonObject = jObject.getJSONObject("nearest");
            String courierId = jsonObject.getString("courierId");
            if (courierId.equals("null")) {
                showErrorNoCourierNearFound();
                okButton.setEnabled(false);
            } else {

                newReqDetailesHolder.setNearestCourierId(courierId);
            }
        } catch (JSONException e) {
            if (e.getMessage().contains("Value null at nearest of type org.json.JSONObject$1 cannot be converted to JSONObject")) {
                showErrorNoCourierNearFound();
                okButton.setEnabled(false);
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the route owning the shortest single leg across all routes, e.g. legs
     * 5.2 and 1.5 in route 0 and 4.0 in route 1 give 0. Any failure, an empty list included,
     * returns 0.
     */
    private int whichRowIsNear(JSONArray rows){

        try {

            ArrayList<distaces>  myList=new ArrayList<>();

            for (int i = 0; i < rows.length(); i++) {
                JSONObject jbestRoute= rows.getJSONObject(i);
                JSONArray jlegs = jbestRoute.getJSONArray("legs");

                for (int j = 0; j < jlegs.length(); j++) {

                    JSONObject jLegs = jlegs.getJSONObject(j);
                    double distance = Double.valueOf(getKmData(jLegs.getJSONObject("distance").getString("text")));
                    myList.add(new distaces(i,distance));
                }
            }
            return Collections.min(myList, new distanceComparator()).index;
        }catch (Exception ex)
        {
            return 0;
        }
    }

    /**
     * Pairs a route index with one leg's distance so whichRowIsNear can pick a route by its
     * shortest leg; ordering comes from distanceComparator.
     */
    public class distaces implements Comparable {
        int index;
        double distance;

        public distaces(int index, double distance) {
            this.index = index;
            this.distance = distance;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        @Override
        public int compareTo(Object o) {
            return 0;
        }
    }
    class distanceComparator implements Comparator<distaces> {
        @Override
        public int compare(distaces x, distaces y)
        {
            // The difference is cast to int, so only whole-unit gaps order the pair: 4.0 against
            // 1.5 gives 2, while 3.1 against 4.0 gives 0 and counts as equal.
            return (int) (x.getDistance() - y.getDistance());

        }
    }
    /**
     * Handles the cost/credit reply: stores the price bands, shows customer[0].receivableCredit
     * with separators, then starts the route step. The bands are stored before customer is read,
     * so a reply with bands but no customer still replaces them, yet the route request goes only
     * after a full reply.
     */
    private void parsJsonGetCostsPerKmAndCreditOfUser(JSONObject jObject) {
        try {
            vehiclePrices=jObject.getJSONArray("vehiclePrice");

            JSONArray customers = jObject.getJSONArray("customer");
            JSONObject customer = customers.getJSONObject(0);

            creditText.setText(thousandDivider.gettDS(customer.getString("receivableCredit")));
            createListAndShowReqDetailes();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets pay-from-credit to false when the shown cost exceeds the shown credit and true
     * otherwise, equal amounts included, e.g. cost 120,000 with credit 120,000 pays from credit;
     * both are read back from the text views without commas.
     */
    private void checkForCreditToReduceServiceCost() {
        if (Integer.parseInt(mainCostText.getText().toString().replace(",", "")) > Integer.parseInt(creditText.getText().toString().replace(",", ""))) {
            newReqDetailesHolder.setIsPayFromCredit(false);
        } else {
            newReqDetailesHolder.setIsPayFromCredit(true);
        }
    }

    //Json Connection
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        /**
         * One network call per instance: the url and optional body pick the fetch in
         * doInBackground, and onPostExecute, on the UI thread, hands the reply to every parser.
         * Instances run on the thread pool, so several calls can be in flight at once.
         */
        JSONObject postData = null;
        private String url = "";
        /**
         * True for the one resend of a failed route or cost/credit call.
         */
        boolean resent = false;


        /**
         * Url-only constructor: postData stays null, so doInBackground uses a plain fetch.
         */
        public JSONParse(String url) {
            this.url = url;
        }

        /**
         * A replay from the no-connection icon resends exactly this body, including the same
         * ServiceNumber.
         */
        public JSONParse(JSONObject postData, String url) {
            this.postData = postData;
            this.url = url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every call, resends and replays included, shows the progress panel and hides the
            // no-connection icon until its reply comes.
            progressLayout.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // A body plus a url containing "ettoken" goes to the login fetch, any other body to
            // the body fetch, and no body to a plain fetch; each call builds its own JsonHandler.
            if(postData != null && !url.contains("ettoken")) {
                jsonHandler=new JsonHandler(newReqFinal.this);
                return jsonHandler.fetchJSONWithBody(postData ,url);
            }else if(postData != null && url.contains("ettoken")) {
                jsonHandler=new JsonHandler(newReqFinal.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(postData, url);
            }else
            {
                jsonHandler=new JsonHandler(newReqFinal.this);
                return jsonHandler.fetchJSON(url);

            }

        }

        /**
         * Removes one level of nested arrays by text replacement, e.g. {"a":[[1,2]]} becomes
         * {"a":[1,2]}; every "[[" and "]]" in the text is replaced, and if reparsing fails the
         * original object is returned.
         */
        private JSONObject optimizejson(JSONObject jsonObject) {
            try {
                String jsonstr = jsonObject.toString();
                if (jsonstr.contains("[[")) {
                    jsonstr = jsonstr.replace("[[", "[").replace("]]", "]");
                    jsonObject = new JSONObject(jsonstr);
                }
            }catch (Exception ex){}
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jObject) {

            try {
                if (jObject != null){
                    JSONObject optimizeJsonObject = optimizejson(jObject);
                    // A reply containing error_message anywhere in its text is fetched again from
                    // the same url with no body, and each such reply starts another fetch.
                    if(optimizeJsonObject.toString().contains("error_message")){
                    new JSONParse(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                    //first send get cost per km and juc of user
                        try {
                            // Each parser runs in turn on the same reply and throws when its keys
                            // are missing, so the catches let only the matching one act; a reply
                            // carrying several sets of keys triggers each of them.
                            parsJsonGetCostsPerKmAndCreditOfUser(optimizeJsonObject);
                        } catch (Exception e) {
                        }
                    //second find Nearest
                        try {
                        parsJsonForNearest(optimizeJsonObject);
                        } catch (Exception e) {
                        }
                    //third send to get distance of all route
                        try {
                        //MAPQUEST
                        parsJsonForDistanceMapQuest(optimizeJsonObject);
                        } catch (Exception e) {
                        }
                    //fourth result of order status
                        try {
                            checkForStatus(optimizeJsonObject);
                        } catch (Exception e) {
                        }
                    //fifth access token
                        try {
                            gettoken(optimizeJsonObject);
                        } catch (Exception e) {
                        }
                        // checkForId catches its own exceptions, so it needs no wrapper; it runs
                        // after gettoken so accessToken already holds a fresh token from a login
                        // reply.
                        checkForId(optimizeJsonObject);
                    }
                } else {
                    // A null result from the route or cost/credit call is requested again once, at
                    // once, with the same url and body. Any other null result, that resend's too,
                    // shows the no-connection icon, which replays this request.
                    if(!resent && (url.contains("mapquestapi") || url.contains("getCostPerKmAndCreditOfUserFromServer"))) {
                        // The resend copies url and body and is marked resent, so a second null
                        // result falls to the branch below instead of looping.
                        JSONParse again = new JSONParse(postData, url);
                        again.resent = true;
                        again.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }else {
                        // Recording url and body before showing the icon lets its click listener
                        // rebuild this exact request.
                        lastRequestUrl = url;
                        lastRequestBody = postData;
                        showAlert("خطا در برقراری ارتباط با سرور");
                        progressLayout.setVisibility(View.GONE);
                        noConnectionImage.setVisibility(View.VISIBLE);
                        customToast.showerrorInternet(newReqFinal.this);
                    }

                }
            }catch (Exception exx){}

        }

    }

}
