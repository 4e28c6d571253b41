/*
 * Shows a courier's current orders or, when there are none, an online/offline toggle, all loaded
 * from a server at start-up, on pull-to-refresh and after each action. Every request runs through
 * the inner JSONParse task. Its onPostExecute passes each reply to four parsers in turn (order
 * list, status, token, courier id). Each parser reads only the keys it knows and gives up through
 * an exception otherwise, so the reply's keys decide which path runs. Location updates feed
 * locationFinded, which finishes a pending go-online request, reports the position while online,
 * or batches positions for listed orders. The ready button's label doubles as the online state
 * that several methods read.
 */
package ir.telnetix.www.driver;

import android.net.Uri;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.victor.loading.rotate.RotateLoading;
import com.yalantis.taurus.PullToRefreshView;

import ir.telnetix.www.LoginActivity;
import ir.telnetix.www.R;
import ir.telnetix.www.driver.adapter.main_driver_recycle_adapter;
import ir.telnetix.www.driver.detailes.reqDetailesDriver;
import ir.telnetix.www.driver.holder.latLngHolder;
import ir.telnetix.www.driver.holder.positionHolder;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.splashScreen;
import ir.telnetix.www.textShow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityDriver extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView mRecyclerView;
    /**
     * Replaced by a new adapter on every order-list reply; clickListener, locationFinded and
     * sendPositionForThisOrder cast it to main_driver_recycle_adapter, so it must stay that type.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    RotateLoading rotateLoadingMain,rotateLoadingLocation;
    RelativeLayout readyLayout, signOutLayout;
    Button readyButton;
    ImageView noConnectionImage;
    TextView emptyPageText, navNameText, navMobileText;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    JsonHandler jsonHandler;

    /**
     * The three ids come from the launching intent, and an empty string means the key was absent.
     * accessToken is written by gettoken and read by checkForId when the profile is saved again.
     */
    String accessToken = "";String cancelId = "", acceptId = "", productId="";
    userProfile currentUser;
    LinearLayoutManager linearLayoutManager;
    /**
     * True only during the 2000 ms after a first back press; onBackPressed exits on a second press
     * in that window.
     */
    private boolean doubleBackToExitPressedOnce;

    private LocationManager locationManager;

    /**
     * At most one listener is registered at a time: checkLocation removes the previous one before
     * registering a new one, and onDestroy removes the last.
     */
    private LocationListener myLocationListener;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 990;

    /**
     * Stays false until locationFinded has run once; the first fix seeds lastLatLng so later fixes
     * have a point to measure distance from.
     */
    boolean locationInitialized = false;
    /**
     * Null until the first fix, and sendReady sends nothing while it is null. After the first fix
     * it moves only when a fix is far enough away to be reported.
     */
    LatLng lastLatLng = null;
    /**
     * Set when the user asks to go online before any fix exists; the next fix then sends the ready
     * request and clears it.
     */
    boolean waitingForLocation = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_driver);
        // Missing keys read as null and are turned into "" so the equals("") checks below never
        // meet null.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                 acceptId = extras.getString("acceptId");
                 cancelId = extras.getString("cancelId");
                productId = extras.getString("GetProductId");
                if(cancelId==null)cancelId="";
                if(acceptId==null)acceptId="";
                if(productId==null)productId="";

            }
        }catch (Exception e){

        }
        // Loaded before any request is built, because every URL below appends this profile's id.
        currentUser = perfrences.getUserDetailes(MainActivityDriver.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AnimationUtils.loadAnimation(MainActivityDriver.this, R.anim.popup_enter);
        AnimationUtils.loadAnimation(MainActivityDriver.this, R.anim.popup_exit);
        readyLayout = (RelativeLayout) findViewById(R.id.lyt_ready);
        //-------------------recycleview----------------------
        mRecyclerView = (RecyclerView) findViewById(R.id.rcl_main);

        // Keeps up to 50 off-screen order views bound instead of rebinding them while scrolling.
        mRecyclerView.setItemViewCacheSize(50);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(MainActivityDriver.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        linearLayoutManager = new LinearLayoutManager(MainActivityDriver.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        rotateLoadingMain = (RotateLoading) findViewById(R.id.rotateloading);
        // Both loaders spin from the start. onPostExecute hides the main one after each reply; the
        // location one is hidden only when a Ready or Not Ready status arrives.
        rotateLoadingMain.start();
        rotateLoadingLocation = (RotateLoading) findViewById(R.id.rotateloadingGetLocation);
        rotateLoadingLocation.start();
        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);
        emptyPageText = (TextView) findViewById(R.id.txt_emptyPage);
        readyButton = (Button) findViewById(R.id.btn_readyOrReject);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Only the first non-empty id is used, checked in the order cancel, accept, product. For
        // example, extras with acceptId "17" and no cancelId request the accept URL followed by
        // the user's id, "/" and "17".
        if(!cancelId.equals("")){
            new JSONParse(allUrl.courierCancelTheService+currentUser.getId()+"/"+cancelId,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }else{
            if(!acceptId.equals("")){
                new JSONParse(allUrl.ifCourierGetService+currentUser.getId()+"/"+acceptId,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                if(!productId.equals("")){
                    new JSONParse(allUrl.CourierGetProduct+currentUser.getId()+"/"+productId,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    // With no ids in the intent, the first request asks for the courier's current
                    // service or order list.
                    new JSONParse(allUrl.GetCourierNowServiceOrRequestToGetOrder + currentUser.getId(),true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

            }

        }
        // The drawer opens from the end side, so the toolbar's navigation icon toggles that side
        // rather than the start side.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END))
                    drawerLayout.closeDrawer(GravityCompat.END);
                else
                    drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        // The label is the state: the green label set by a Not Ready status means offline, the red
        // one set by Ready means online, and the waiting label means a go-online request is
        // waiting for a fix.
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (readyButton.getText().toString().equals("آنلاین شو")) {
                    // With a known fix, go-online is sent at once. Without one, the GPS prompt may
                    // appear, location updates are (re)started, and waitingForLocation makes
                    // locationFinded send it on the next fix.
                    if(lastLatLng!=null){
                        sendReady();
                    }else{
                        showAlertGpsOff();
                        rotateLoadingLocation.setVisibility(View.VISIBLE);
                        sendReqPermission();
                        waitingForLocation = true;
                        readyButton.setText("درحال دریافت موقعیت شما");

                    }
                }
                else {

                    // While still waiting, another press only asks for permission and updates
                    // again; the label is not changed.
                    if (readyButton.getText().equals("درحال دریافت موقعیت شما")){

                        sendReqPermission();
                        waitingForLocation = true;

                    }else{
                        // Otherwise the courier is online. The cancel request is sent and the
                        // label and colour flip back to offline at once, without waiting for the
                        // reply.
                        JSONParse jsonParse = new JSONParse(allUrl.cancelImReady + currentUser.getId(), true);
                        jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        readyButton.setText("آنلاین شو");
                        readyButton.setBackgroundColor(ContextCompat.getColor(MainActivityDriver.this, R.color.green));
                    }
                }
            }
        });

        //----------------------pull to refresh----------------
        final PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // The spinner is stopped after a 1000 ms delay and the default order-list request is
        // always sent, whatever ids the activity was opened with.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshView.setRefreshing(false);
                        JSONParse jsonParse = new JSONParse(allUrl.GetCourierNowServiceOrRequestToGetOrder + currentUser.getId(), true);
                        jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, 1000);
            }
        });
        //----------------------end pull to refresh------------
        navHeaderInitialize();
    }

    /**
     * The listener is attached to the adapter instance, so it has to be set again each time
     * mAdapter is replaced; parsJsonForOnProccess calls this right after setting a new adapter.
     */
    private void clickListener() {
        ((main_driver_recycle_adapter) mAdapter).setOnItemClickListener(new main_driver_recycle_adapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The route is the origin followed by each destination in order; for example an
                // order with two destinations gives a list of three points. It reaches the map
                // screen through the static latLngHolder, not through the intent.
                reqDetailesDriver reqDetailes = ((main_driver_recycle_adapter) mAdapter).getnewreqDetailesDriver(position);
                ArrayList<LatLng> latLngsforMap = new ArrayList<>();
                latLngsforMap.add(reqDetailes.getOrigin().getLatLng());
                for (int i=0;i<reqDetailes.getDestList().size();i++){
                    latLngsforMap.add(reqDetailes.getDestList().get(i).getLatLng());
                }
                latLngHolder.setLatLng(latLngsforMap);
                startActivity(new Intent(MainActivityDriver.this,mapForDriver.class));


            }
        });
    }

    /**
     * Called for every reply. A reply without "orderList" throws on the first read and the catch
     * leaves the current list and views as they were.
     */
    private void parsJsonForOnProccess(JSONObject response) {
        try {

            JSONArray ordersJsonArray = response.getJSONArray("orderList");
            // Each order-list reply schedules, 1000 ms later, a permission check that (re)starts
            // location updates.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendReqPermission();
                }
            }, 1000);
            // An empty list asks the server for the online status; its reply, handled in
            // checkForStatus, shows the ready layout and sets the button label.
            if (ordersJsonArray.length() == 0) {
                showLytRead();

                emptyPageText.setVisibility(View.VISIBLE);
            }else{
                emptyPageText.setVisibility(View.GONE);
                readyLayout.setVisibility(View.GONE);
            }

            ArrayList<reqDetailesDriver> reqDetailesArrayList = new ArrayList<>();


            // Any missing key or wrong type in any order throws out of the whole method. The
            // adapter is only built after the loop, so one bad order drops the entire list.
            for (int i = 0; i < ordersJsonArray.length(); i++) {


                JSONObject jsonObject = ordersJsonArray.getJSONObject(i);
                // The customer name is built as first name, a space, then last name. The arguments
                // follow the constructor's order exactly, so adding a field means changing both
                // sides together.
                reqDetailesArrayList.add(new reqDetailesDriver

                        (getAddressOrigin(jsonObject),
                                getAddressDest(jsonObject),
                                jsonObject.getString("vehicleTypeId"),
                                jsonObject.getString("vehicleType"),
                                jsonObject.getString("stopTime"),
                                jsonObject.getString("registerDateTime"),
                                jsonObject.getString("firstName")+" "+jsonObject.getString("lastName"),
                                jsonObject.getString("mobile"),
                                jsonObject.getBoolean("hasReturn"),
                                jsonObject.getBoolean("isPayFromOrigin"),
                                jsonObject.getBoolean("isPayFromCredit"),
                                jsonObject.getBoolean("delivered"),
                                jsonObject.getBoolean("orderAccepted"),
                                jsonObject.getBoolean("isSettlementWithUs"),
                                jsonObject.getInt("id"),
                                jsonObject.getInt("serviceCost"),
                                jsonObject.getInt("totalDuration"),
                                jsonObject.getInt("stopTimeCost"),
                                jsonObject.getDouble("totalDistance"),
                                jsonObject.getString("productType"),
                                jsonObject.getInt("productPrice"),
                                jsonObject.getBoolean("needInsurance"),
                                jsonObject.getString("serviceNumber"),
                                jsonObject.getString("vehicleTypePic"),
                                jsonObject.getBoolean("courierGetProduct"),
                                jsonObject.getInt("workerSumStopTimeCost"),
                                jsonObject.getInt("workerStopTimeCost"),
                                jsonObject.getInt("workerTime"),
                                jsonObject.getInt("workerCount")));

            }
            // A fresh adapter is built on each reply rather than updating the old one, which is
            // why clickListener is called again right after.
            mAdapter = new main_driver_recycle_adapter(MainActivityDriver.this, reqDetailesArrayList);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            clickListener();

        } catch (Exception e) {
        }
    }

    /**
     * Only the first element of the "origin" array is read. A missing key returns null, which is
     * passed straight into the order's constructor.
     */
    private addressDetailes getAddressOrigin(JSONObject jsonObject) {
        try {
            JSONArray originAddressJsonArray = jsonObject.getJSONArray("origin");
            JSONObject originObject = originAddressJsonArray.getJSONObject(0);
            // The address is tagged "origin" with true; destinations use the same flag with the
            // tag "destination".
            return new addressDetailes(originObject.getString("id"),
                    originObject.getString("firstName"),
                    originObject.getString("lastName"),
                    originObject.getString("mobile"),
                    originObject.getString("postalCode"),
                    originObject.getString("description"),
                    originObject.getString("plaque"),
                    originObject.getString("unit"),
                    originObject.getString("mapAddress"),
                    "origin", true,
                    new LatLng(originObject.getDouble("lat"), originObject.getDouble("lng")));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Destinations keep the order of the "dests" array. A bad element makes the whole list null
     * rather than returning the addresses read so far.
     */
    private ArrayList<addressDetailes> getAddressDest(JSONObject jsonObject) {
        try {
            JSONArray destAddressJsonArray = jsonObject.getJSONArray("dests");
            ArrayList<addressDetailes> dest = new ArrayList<>();
            for (int i = 0; i < destAddressJsonArray.length(); i++) {
                JSONObject destObject = destAddressJsonArray.getJSONObject(i);
                dest.add(new addressDetailes
                        (destObject.getString("id"),
                                destObject.getString("firstName"),
                                destObject.getString("lastName"),
                                destObject.getString("mobile"),
                                destObject.getString("postalCode"),
                                destObject.getString("description"),
                                destObject.getString("plaque"),
                                destObject.getString("unit"),
                                destObject.getString("mapAddress"),
                                "destination",
                                true,
                                new LatLng(destObject.getDouble("lat"), destObject.getDouble("lng"))));
            }
            return dest;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Branches on the reply's "status" string. Replies without that key throw at the first read
     * and are ignored by the outer catch.
     */
    private void checkForStatus(JSONObject response) {
        try {
            if (response.getString("status").equals("cash bail is low"))
                showDialogCashBailLow();
            else if (response.getString("status").equals("success")){
                // A success reply shows a toast and then reloads the default order list, so the
                // screen reflects whatever the last action changed.
                customToast.showSuccess(MainActivityDriver.this);
                JSONParse jsonParse = new JSONParse(allUrl.GetCourierNowServiceOrRequestToGetOrder + currentUser.getId(),true);
                jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (response.getString("status").equals("Ready")) {
                // Ready means online: the button gets the red go-offline label, and the GPS prompt
                // is shown if GPS is off, since position reports depend on it.
                readyButton.setText("آفلاین شو");
                showAlertGpsOff();
                readyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
                readyLayout.setVisibility(View.VISIBLE);
                rotateLoadingLocation.setVisibility(View.GONE);


            } else if (response.getString("status").equals("Not Ready")) {

                // Not Ready means offline: the button gets the green go-online label, which the
                // click handler compares against.
                readyButton.setText("آنلاین شو");
                readyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                readyLayout.setVisibility(View.VISIBLE);
                rotateLoadingLocation.setVisibility(View.GONE);


            } else if (response.getString("status").equals("authentication")) {
                // The login body is built from the saved profile: mobile as username, the stored
                // password and role, and grant_type "password".
                JSONObject jo = new JSONObject();

                try {
                    jo.put("Content-Type", "application/x-www-form-urlencoded");
                    jo.put("username", currentUser.getMobile());
                    jo.put("password", currentUser.getPassword());
                    jo.put("sent_role", currentUser.getRole());
                    jo.put("grant_type", "password");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // doInBackground picks the login fetch only if this URL contains "ettoken";
                // otherwise an object body goes to the ordinary body fetch.
                JSONParse j = new JSONParse(jo, allUrl.postUserForLoginToGetToken, true);
                j.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (response.getString("status").equals("success")) {
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Replies without "access_token" throw on the first read and are ignored, so this only acts on
     * replies from the token endpoint.
     */
    private void gettoken(JSONObject response) {
        try {
            accessToken = response.getString("access_token");
            if (!accessToken.equals("")) {
                // The password is URL-encoded into a path segment before the mobile number; the
                // reply is handled by checkForId.
                JSONParse jsonParse = new JSONParse(allUrl.getCourierLogin +
                        Uri.encode(currentUser.getPassword()) + "/" +
                        currentUser.getMobile(), true);
                jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The profile is saved with id "0" and the new token, and keeps that id until
                // checkForId writes the id from the server.
                perfrences.setUserDetailesIdToken(MainActivityDriver.this,
                        new userProfile("0",
                                accessToken,
                                currentUser.getMobile(),
                                currentUser.getPassword(),
                                currentUser.getRole(),
                                currentUser.getFullName()));
                currentUser = perfrences.getUserDetailes(MainActivityDriver.this);

            } else {
                // An empty token wipes the saved profile with twelve blank fields and sends the
                // user to login.
                perfrences.setUserDetailes(this, new userProfile(
                        "", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(this);
                startActivity(new Intent(MainActivityDriver.this, LoginActivity.class));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Called once from onCreate; each call would inflate another header.
     */
    private void navHeaderInitialize() {
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main_driver);
        signOutLayout = (RelativeLayout) headerView.findViewById(R.id.lyt_signout);
        navMobileText = (TextView) headerView.findViewById(R.id.txt_navHeader_mobile);
        navNameText = (TextView) headerView.findViewById(R.id.txt_navHeader_name);

        // Header texts are set from the saved profile before the click handlers are attached.
        setheaderNavigationText();
        signOutLayout.setVisibility(View.VISIBLE);
        signOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                showAlertSignOut();
            }

        });
        navMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved profile is re-read at click time, so a sign-out since creation is
                // taken into account when choosing between login and the profile screen.
                userProfile userProfile = perfrences.getUserDetailes(MainActivityDriver.this);
                if (userProfile.getId() == null || userProfile.getId() == "" || userProfile.getMobile() == "") {
                    startActivity(new Intent(MainActivityDriver.this, LoginActivity.class));
                } else {
                    Intent pro = new Intent(MainActivityDriver.this, driverProfile.class);
                    startActivity(pro);
                }
            }
        });
        navNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfile userProfile = perfrences.getUserDetailes(MainActivityDriver.this);
                if (userProfile.getId() == null || userProfile.getId() == "" || userProfile.getMobile() == "") {
                    startActivity(new Intent(MainActivityDriver.this, LoginActivity.class));
                } else {
                    Intent pro = new Intent(MainActivityDriver.this, driverProfile.class);
                    startActivity(pro);
                }
            }
        });
    }


    /**
     * The title is a custom right-aligned TextView so the right-to-left text lines up; the other
     * dialogs here use the same pattern.
     */
    private void showAlertSignOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDriver.this);
        TextView txt = new TextView(MainActivityDriver.this);
        String title = "آیا مایل به خروج از حساب کاربری خود هستید؟";
        txt.setText(title);
        txt.setPadding(0, 20, 40, 0);
        txt.setTextColor(Color.BLACK);
        txt.setGravity(Gravity.RIGHT);
        txt.setTextSize(15);
        builder.setCustomTitle(txt);
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // signout
                perfrences.setUserDetailes(MainActivityDriver.this, new userProfile(
                        "", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(MainActivityDriver.this);
                customToast.showSignOut(MainActivityDriver.this);
                startActivity(new Intent(MainActivityDriver.this, splashScreen.class));
            }
        });
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        builder.show(); // create and show the alert dialog
    }

    /**
     * Only shows anything when GPS is off. Yes asks for permission again; No resets the button to
     * the offline label and green colour.
     */
    private void showAlertPermissionNotGranted() {

        if (!isGPSEnabled(MainActivityDriver.this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDriver.this);
            TextView txt = new TextView(MainActivityDriver.this);
            String title = "دسترسی موقعیت مکانی رد شده است. آیا مایل به اعطای دسترسی به موقعیت مکانی هستید؟";
            txt.setText(title);
            txt.setPadding(0, 20, 40, 0);
            txt.setTextColor(Color.BLACK);
            txt.setGravity(Gravity.RIGHT);
            builder.setCustomTitle(txt);
            builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    sendReqPermission();
                }
            });
            builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    readyButton.setText("آنلاین شو");
                    readyButton.setBackgroundColor(ContextCompat.getColor(MainActivityDriver.this, R.color.green));
                }
            });
            builder.show(); // create and show the alert dialog

        }
    }

    //^^^^^main req to open gps and location permmision^^^^
    public void sendReqPermission() {
        // the GPS provider below needs the fine permission: approximate alone asks again
        if (ContextCompat.checkSelfPermission(MainActivityDriver.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(MainActivityDriver.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together under the same code, and the result comes
            // back in onRequestPermissionsResult. When both are already held, updates start at
            // once.
            ActivityCompat.requestPermissions(MainActivityDriver.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        } else { // PERMISSION_GRANTED
            checkLocation();
        }
    }

    public void checkLocation() {

        // The manager is kept in a field so that onDestroy and the next call here can remove the
        // registered listener.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Only when both permissions are missing is the GPS prompt shown; the method carries on to
        // register the listener either way.
        if ((ContextCompat.checkSelfPermission(MainActivityDriver.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(MainActivityDriver.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            showAlertGpsOff();

        }

        // Define a listener that responds to location updates, in place of the one before
        if (myLocationListener != null) {
            locationManager.removeUpdates(myLocationListener);
        }
        myLocationListener = new LocationListener() {
            // The location passed in is only checked for null. The reported position is the
            // provider's last known location, read again here.
            public void onLocationChanged(Location location) {
                Location gpsLoc = null;
                // With GPS on, the GPS provider's last known fix is used; any null along the way
                // ends the call without an update.
                if (isGPSEnabled(MainActivityDriver.this)) {

                    if (location == null) {
                        return;
                    }

                    if ((ContextCompat.checkSelfPermission(MainActivityDriver.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(MainActivityDriver.this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                        return;

                    }


                    if(locationManager == null){
                        return;
                    }else{
                        gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if(gpsLoc == null) {
                            return;
                        }

                    }

                } else {
                    // With GPS off, the network provider's last known fix is used, but only while
                    // Wi-Fi or mobile data is connected.
                    if (isInternetConnected(MainActivityDriver.this)) {

                        if (locationManager != null) {
                            gpsLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (gpsLoc == null)
                                return;
                        }else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // Do something with the non-null gpsLoc object

                locationFinded(gpsLoc.getLatitude(),gpsLoc.getLongitude());
                }






            public void onStatusChanged(String provider, int status, Bundle extras) {}
            public void onProviderEnabled(String provider) {}
            public void onProviderDisabled(String provider) {}
        };

        // Updates come from the GPS provider at most every 1000 ms and only after moving at least
        // 1 m; the listener may still read the network provider's fix.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, myLocationListener);

    }

    /**
     * Every fix from the listener ends here. It either completes a pending go-online request or
     * decides whether the movement is worth reporting.
     */
    private void locationFinded(double latitude,double longitude) {

        LatLng thisLastLatLng = new LatLng(latitude, longitude);
        // The first fix becomes the reference point. Its distance to itself is zero, so it is
        // never reported as movement.
        if (!locationInitialized) {
            lastLatLng = thisLastLatLng;

        }
        // A pending go-online request is sent with this fix, and waitingForLocation is cleared so
        // it is sent only once.
        if(waitingForLocation){
            lastLatLng = thisLastLatLng;
            sendReady();
            waitingForLocation = false;

        }else {

            // code for when location updates without waiting for refresh button
            if (readyButton.getText().toString().equals("آفلاین شو") && readyLayout.getVisibility() == View.VISIBLE || mAdapter != null && mAdapter.getItemCount() != 0) {
                // اگر کاربر امده بود و در حال ارایه سرویس بود
                double calculatedLat = lastLatLng.latitude - thisLastLatLng.latitude;
                if (calculatedLat < 0) {
                    calculatedLat = calculatedLat * -1;
                }
                double calculatedLng = lastLatLng.longitude - thisLastLatLng.longitude;
                if (calculatedLng < 0) {
                    calculatedLng = calculatedLng * -1;
                }
                // Either axis must move more than 0.001 degrees. For example, a latitude going
                // from 35.7000 to 35.7008 is not reported, while 35.7012 is, and lastLatLng then
                // moves to the new fix. Slow drift therefore accumulates against the last reported
                // point.
                if (calculatedLat > 0.001 || calculatedLng > 0.001) {
                    if (!lastLatLng.equals(thisLastLatLng)) {
                        lastLatLng = thisLastLatLng;
                        // When online, each accepted move is posted at once. With orders, moves
                        // are queued in positionHolder and sent as a batch when the queue reaches
                        // exactly 20.
                        if (readyButton.getText().toString().equals("آفلاین شو") && readyLayout.getVisibility() == View.VISIBLE) {
                            sendUpdateForReadyPosition();

                        } else {
                            positionHolder.setOnePosition(lastLatLng);
                            if (positionHolder.getListOfPosition().size() == 20) {
                                sendPositionForThisOrder();
                            }
                        }
                    }
                }

            }
        }
        // Set after the first fix so that later fixes no longer overwrite the reference point
        // unconditionally.
        locationInitialized = true;

    }

    /**
     * Posts every queued position once for every listed order. For example, 2 orders and 20
     * positions give 40 objects with Lat, Lng and OrderId. With no orders nothing is sent and the
     * queue is left as it is.
     */
    private void sendPositionForThisOrder() {
        try {
            ArrayList<reqDetailesDriver> allOrders = ((main_driver_recycle_adapter) mAdapter).getAllLastData();
            if (allOrders.size() > 0) {
                if (positionHolder.getListOfPosition().size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < allOrders.size(); j++) {
                        for (int i = 0; i < positionHolder.getListOfPosition().size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("Lat",positionHolder.getListOfPosition().get(i).latitude);
                                jsonObject.put("Lng",positionHolder.getListOfPosition().get(i).longitude);
                                jsonObject.put("OrderId",allOrders.get(j).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        }
                    }
                    // The queue is cleared before the request runs, so the positions are not kept
                    // if the post fails.
                    positionHolder.removeAllPosition();
                    // showProgress is false, so background tracking never shows the main spinner.
                    JSONParse jsonParseOnGoing = new JSONParse(jsonArray, allUrl.PostTrackingCourierAddress + currentUser.getId(), false);
                    jsonParseOnGoing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR );

                }


            }
        } catch (Exception e) {

        }


    }

    /**
     * Posts lastLatLng without a spinner. The reply still passes through all four parsers in
     * onPostExecute.
     */
    private void sendUpdateForReadyPosition() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LastLat", lastLatLng.latitude);
            jsonObject.put("LastLng", lastLatLng.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONParse jsonParse = new JSONParse(jsonObject, allUrl.UpdatePosition + currentUser.getId(), false);
        jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks only the GPS provider; network location being on does not count here.
     */
    public boolean isGPSEnabled(Context aContext) {
        LocationManager lm = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Only the first grant result is checked, which is fine location because of the order in the
     * request array. A cancelled request gives empty arrays and shows the error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocation();
                } else {
                    customToast.showShowErrorNotPermitionlocvation(MainActivityDriver.this);
                }
                return;
            }
        }
    }
    //^^^^^end main req to open gps and location permmision^^^^

    public void sendReady() {
        // Does nothing until a fix exists; the click handler and locationFinded rely on this to
        // avoid sending an empty position.
        if(lastLatLng!=null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("LastLat", lastLatLng.latitude);
                jsonObject.put("LastLng", lastLatLng.longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Shows the spinner. The reply's status goes through checkForStatus like any other
            // reply.
            JSONParse jsonParse = new JSONParse(jsonObject, allUrl.imReady + currentUser.getId(), true);
            jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Asks only for the online status; checkForStatus turns the reply into the button label and
     * shows the ready layout.
     */
    private void showLytRead() {
        JSONParse jsonParse = new JSONParse(allUrl.GetIsReadyStatus + currentUser.getId(), true);
        jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replies without a "courier" array throw on the first read and are ignored. Only the first
     * element is read.
     */
    private void checkForId(JSONObject response) {
        try {
            JSONArray respArray = response.getJSONArray("courier");
            JSONObject courierObject = respArray.getJSONObject(0);
            // An id of "0" from the server means the login was refused: the profile is wiped and
            // the user is sent to login.
            if (courierObject.getString("id").toString().equals("0")) {
                perfrences.setUserDetailes(MainActivityDriver.this, new userProfile(
                        "", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(MainActivityDriver.this);
                startActivity(new Intent(MainActivityDriver.this, LoginActivity.class));
            } else {
                // The profile is saved again with the server's id and full name and with
                // accessToken, which gettoken set earlier in the same login chain.
                perfrences.setUserDetailes(MainActivityDriver.this,
                        new userProfile(courierObject.getString("id"),
                                accessToken,
                                currentUser.getMobile(),
                                currentUser.getPassword(),
                                currentUser.getRole(),
                                courierObject.getString("fullName")));
                currentUser = perfrences.getUserDetailes(MainActivityDriver.this);
                // logged in again: ask for the orders the refused token lost
                new JSONParse(allUrl.GetCourierNowServiceOrRequestToGetOrder + currentUser.getId(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Not cancelable, so the courier must either raise their credit or decline the service.
     */
    private void showDialogCashBailLow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDriver.this);
        TextView txt = new TextView(MainActivityDriver.this);
        String title = "سرویس انتخاب شده دارای پرداخت نقد بوده و شما اعتبار کافی در سامانه ندارید.";
        txt.setText(title);
        txt.setPadding(0, 20, 40, 0);
        txt.setTextColor(Color.BLACK);
        txt.setGravity(Gravity.RIGHT);
        txt.setTextSize(15);
        builder.setCustomTitle(txt);
        builder.setCancelable(false);
        builder.setPositiveButton("افزایش اعتبار", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(MainActivityDriver.this, increaseCreditDriver.class));
            }
        });
        builder.setNegativeButton("رد کردن درخواست", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The decline uses acceptId from the launching intent; when the activity was
                // opened without one, the URL ends in "/" with no id after it.
                JSONParse jsonParse = new JSONParse(allUrl.courierCancelTheService+currentUser.getId()+"/"+acceptId,true);
                jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        builder.show(); // create and show the alert dialog
    }

    /**
     * Runs one request off the main thread, then hands the reply to the activity's parsers. Each
     * instance is used once, and the body type (none, array or object) chosen by the constructor
     * decides the fetch method.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        String url = "";

        JSONObject bodyObject = null;
        JSONArray bodyArray = null;
        /**
         * Controls only the main spinner; the no-connection image is hidden before every request
         * either way.
         */
        boolean showProgress = true;

        public JSONParse(String url, boolean showProgress) {
            this.url = url;
            this.showProgress = showProgress;
        }
        public JSONParse(JSONArray bodyArray,String url, boolean showProgress) {

            this.url = url;
            this.bodyArray = bodyArray;
            this.showProgress = showProgress;
        }
        public JSONParse(JSONObject bodyObject, String url, boolean showProgress) {
            this.bodyObject = bodyObject;
            this.url = url;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress)
                rotateLoadingMain.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        /**
         * Flattens doubled array brackets by text replacement. For example, {"courier":[[{...}]]}
         * becomes {"courier":[{...}]}. If the text no longer parses, the original object is
         * returned.
         */
        private JSONObject optimizejson(JSONObject jsonObject) {
            try {
                if (jsonObject.toString().contains("[[")) {
                    String str = jsonObject.toString();
                    str = str.replace("[[", "[");
                    str = str.replace("]]", "]");
                    jsonObject = new JSONObject(str);
                    return jsonObject;
                }
            } catch (Exception e) {

            }
            return jsonObject;
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            JSONObject json;
            // An array body is checked first, then an object body split by whether the URL
            // contains "ettoken", and otherwise the request has no body. The args parameter is not
            // read.
            if (bodyArray!=null) {
                // A new JsonHandler is created per request and stored in the activity's shared
                // field.
                jsonHandler = new JsonHandler(MainActivityDriver.this);
                json = jsonHandler.fetchJSONWithBodyRetJsonResponce(bodyArray, url);
            } else {
                if (bodyObject != null && !url.contains("ettoken")) {
                    jsonHandler = new JsonHandler(MainActivityDriver.this);
                    json = jsonHandler.fetchJSONWithBody(bodyObject, url);
                } else {
                    if (bodyObject != null && url.contains("ettoken")) {
                        jsonHandler = new JsonHandler(MainActivityDriver.this);
                        json = jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(bodyObject, url);
                    } else {
                        jsonHandler = new JsonHandler(MainActivityDriver.this);
                        json = jsonHandler.fetchJSON(url);
                    }
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // A null reply is treated as a connection failure: the spinner stops, the
                // no-connection image shows and an error toast appears.
                if (json == null) {
                    rotateLoadingMain.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(MainActivityDriver.this);
                } else {
                    // Each parser sits in its own try, so one that fails does not stop the rest.
                    // The order matters because a reply can trigger both a list rebuild and a
                    // status action.
                    json = optimizejson(json);
                    try {
                        parsJsonForOnProccess(json);
                    } catch (Exception e2) {

                    }
                    try {
                        checkForStatus(json);
                    } catch (Exception e2) {

                    }
                    try {
                        gettoken(json);
                    } catch (Exception e2) {

                    }
                    try {
                        checkForId(json);
                    } catch (Exception e2) {

                    }

                    // The spinner and no-connection image are cleared only after all parsers have
                    // run.
                    rotateLoadingMain.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Wi-Fi is checked first, then mobile data; any other connection type counts as not connected.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiInfo != null && wifiInfo.isConnected())
            return true;
        return mobileInfo != null && mobileInfo.isConnected();
    }
    /**
     * Only shows when GPS is off. Yes opens the system location settings; No just closes the
     * dialog.
     */
    private void showAlertGpsOff() {

        if (!isGPSEnabled(MainActivityDriver.this)) {


            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityDriver.this);
            TextView txt = new TextView(MainActivityDriver.this);
            String title = "موقعیت مکانی شما غیرفعال است. آیا مایل به فعال کردن آن هستید؟";
            txt.setText(title);
            txt.setPadding(0, 20, 40, 0);
            txt.setTextColor(Color.BLACK);
            txt.setGravity(Gravity.RIGHT);
            builder.setCustomTitle(txt);
            builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                }
            });
            builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show(); // create and show the alert dialog

        }


    }



    /**
     * Removing the listener here stops location callbacks into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // Uses the field set by checkLocation; a listener only exists after checkLocation has run.
        if (myLocationListener != null) {
            locationManager.removeUpdates(myLocationListener);
        }
        super.onDestroy();
    }

    /**
     * An open drawer is closed first. Otherwise the first press sets the flag and shows a toast,
     * and a second press within 2000 ms ends the process.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            if (doubleBackToExitPressedOnce) {
                moveTaskToBack(true);
                System.exit(0);
                finish();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
          customToast.showexitDuplicate(MainActivityDriver.this);

            // Clears the flag after 2000 ms so that two presses far apart do not exit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent;
        // Item ids without a case fall through to closing the drawer.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_driverprofile:
        intent = new Intent(MainActivityDriver.this,driverProfile.class);
        startActivity(intent);
        break;
            case R.id.nav_history:
        intent = new Intent(MainActivityDriver.this,historyServiceDriver.class);
        startActivity(intent);
        break;
            case R.id.nav_term_of_use:
        // The four information items open the same text screen and differ only in the "type"
        // extra; the id is made a String with +"" and "isseller" is true.
        intent = new Intent(MainActivityDriver.this, textShow.class);
        intent.putExtra("type","termOfUseForCourier");
        intent.putExtra("id",currentUser.getId()+"");
        intent.putExtra("isseller",true);
        startActivity(intent);

        break;
            case R.id.nav_more_ask:
        intent = new Intent(MainActivityDriver.this, textShow.class);
        intent.putExtra("type","faqForCourier");
        intent.putExtra("id",currentUser.getId()+"");
        intent.putExtra("isseller",true);
        startActivity(intent);

        break;
            case R.id.nav_contactus:
        intent = new Intent(MainActivityDriver.this, textShow.class);
        intent.putExtra("type","contactUsForCourier");
        intent.putExtra("id",currentUser.getId()+"");
        intent.putExtra("isseller",true);
        startActivity(intent);

        break;
            case R.id.nav_aboutus:
        intent = new Intent(MainActivityDriver.this, textShow.class);
        intent.putExtra("type","aboutUsForCourier");
        intent.putExtra("id",currentUser.getId()+"");
        intent.putExtra("isseller",true);
        startActivity(intent);
        break;
            case R.id.nav_increase_credit:
        intent = new Intent(MainActivityDriver.this,increaseCreditDriver.class);
        startActivity(intent);

        break;
            case R.id.nav_cashreport:
        intent = new Intent(MainActivityDriver.this,cashReportDriver.class);
        startActivity(intent);

        break;}

        // The drawer is closed after any item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    /**
     * The header shows guest labels when the saved mobile is empty, and otherwise a greeting with
     * the name and the mobile number. Any exception leaves the texts unchanged.
     */
    public void setheaderNavigationText() {
        try {
            userProfile userProfile;
            userProfile = perfrences.getUserDetailes(MainActivityDriver.this);

            if (userProfile.getMobile().equals(null) || userProfile.getMobile().equals("")) {
                navNameText.setText("کاربر میهمان");
                navMobileText.setText("ورود و ثبت نام");
            } else {
                navNameText.setText("سلام " + userProfile.getFullName() + " عزیز");
                navMobileText.setText("شما با حساب " + userProfile.getMobile() + " وارد شده اید.");
            }


        } catch (Exception e) {

        }
    }
}
