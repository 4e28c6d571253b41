/*
 * Runs the customer home screen: it lists in-progress and past delivery orders, shows the credit
 * and profile in a drawer, and carries out a cancel or delete request passed in by intent. Every
 * server call goes through the inner AsyncTask JSONParse, whose onPostExecute hands each response
 * to every parser in turn. Each parser acts only when its keys are present and gives up silently
 * otherwise, so the response's shape, not the caller, decides what happens. A status of
 * authentication starts a chain: a token request, then a customer login, then a fresh in-progress
 * fetch, storing the profile at each step. A Handler timer refetches in-progress orders every 10
 * seconds, and pending ratings in voteHolder are posted as one batch on back, pause and stop.
 */
package ir.telnetix.www;

import android.net.Uri;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.victor.loading.rotate.RotateLoading;
import com.yalantis.phoenix.PullToRefreshView;

import ir.telnetix.www.adapter.main_history_recycle_adapter;
import ir.telnetix.www.adapter.main_onproccess_recycle_adapter;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.convertDate;
import ir.telnetix.www.other.detailes.reqDetailes;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.detailes.voteDetailes;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.holder.voteHolder;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Replaced with a new instance on every background request, so it holds no state between
     * calls.
     */
    JsonHandler jsonHandler;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    DrawerLayout drawerLayout;
    LinearLayoutManager linearLayoutManager;
    RotateLoading rotateLoader;
    ImageView noConnectionImage;
    ImageView downGifImage;
    LinearLayout onProcessUnderline, historyUnderline, emptyStateLayout;
    Animation popupEnterAnimation, popupExitAnimation;
    NavigationView navigationView;
    RelativeLayout signOutLayout;
    TextView navHeaderMobile, navHeaderName, navHeaderCredit;
    Button newRequestButton, historyButton, onProcessButton, increaseCreditButton;
    private boolean doubleBackToExitPressedOnce;
    /**
     * accessToken is filled by gettoken and reused by checkForId when it writes the full profile;
     * deleteId and cancelId come from the launching intent and stay "" when absent.
     */
    String accessToken = "", deleteId = "", cancelId = "";
    /**
     * Reloaded from perfrences after every write to the stored profile, so later URLs use the new
     * id.
     */
    userProfile currentUser;
    /**
     * Stays non-null once createTimer has run, because stopHandler only removes the pending
     * callback.
     */
    Handler timerHandler;
    Runnable timerRunnable;
    /**
     * Delay in milliseconds both before the first automatic in-progress refetch and between later
     * ones.
     */
    int timerIntervalMillis = 10000;
    // the votes posted and not answered yet, so that onPause and then onStop do not post them twice
    String votesInFlight = "";

    /**
     * Reads the intent extras, wires the drawer, the tab buttons and pull-to-refresh, and then
     * fires exactly one first request, chosen by which id came in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            Bundle extras = getIntent().getExtras();
            // Any failure while reading the extras is swallowed and leaves both ids as "".
            if (extras != null) {
                deleteId = extras.getString("deleteid");
                cancelId = extras.getString("cancelId");
                // getString returns null for a missing key, and the equals("") checks below would
                // then throw, so both ids are reset to "".
                if (cancelId == null)
                    cancelId = "";
                if (deleteId == null)
                    deleteId = "";
            }
        } catch (Exception ex) {
        }

        // The stored profile supplies the id that is appended to every request URL in this class.
        currentUser = perfrences.getUserDetailes(MainActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        popupEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
        popupExitAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_exit);

        mRecyclerView = findViewById(R.id.rcl_main);
        // Keeps up to 50 off-screen rows built, so scrolling back does not rebind them.
        mRecyclerView.setItemViewCacheSize(50);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This second manager replaces the one set just above and is the one in use.
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        rotateLoader = findViewById(R.id.rotateloading);
        rotateLoader.start();

        noConnectionImage = findViewById(R.id.img_noConnection);
        downGifImage = findViewById(R.id.img_downgif);
        historyUnderline = findViewById(R.id.lyt_historyUnderline);
        onProcessUnderline = findViewById(R.id.lyt_onProccessUnerline);
        emptyStateLayout = findViewById(R.id.lyt_notInProcess);

        historyButton = findViewById(R.id.btn_history);
        onProcessButton = findViewById(R.id.btn_onProccess);
        newRequestButton = findViewById(R.id.btn_newreq);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END))
                    drawerLayout.closeDrawer(GravityCompat.END);
                else
                    drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        navHeaderInitialize();

        // A cancel request wins over a delete request when both ids are given. In either case the
        // list stays hidden until checkForStatus handles the returned status and reloads a tab.
        if (!cancelId.equals("")) {
            mRecyclerView.setVisibility(View.GONE);
            new JSONParse(allUrl.cancelOrder + currentUser.getId() + "/" + cancelId, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (!deleteId.equals("")) {
            mRecyclerView.setVisibility(View.GONE);
            new JSONParse(allUrl.disableShowToCustomer + currentUser.getId() + "/" + deleteId, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // On a normal start the credit and the in-progress list are fetched in parallel, and
            // each response fills only its own part of the screen.
            new JSONParse(allUrl.GetReceivableCredit + currentUser.getId(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            showProcUnderline(true);
        }

        // Tapping the no-connection image loads the history tab.
        noConnectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View notusable) {
                showHisUnderline();
            }
        });

        newRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears and re-seeds the shared new-request state before the map screen opens to
                // pick the origin.
                newReqDetailesHolder.clear();
                newReqDetailesHolder.initialize();
                startActivity(new Intent(MainActivity.this, mapForSelectPoint.class).putExtra("type", "origin"));
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View notusable) {
                showHisUnderline();
            }
        });
        onProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View notusable) {
                showProcUnderline(true);
            }
        });

        final PullToRefreshView pullToRefresh = findViewById(R.id.pull_to_refresh);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the pull indicator up for 1000 ms, then reloads whichever tab's underline
                // is visible.
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing(false);
                        if (onProcessUnderline.getVisibility() == View.VISIBLE)
                            showProcUnderline(true);
                        else
                            showHisUnderline();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Posts any pending ratings before anything else, so they are sent even when this press exits.
     * The first press outside an open drawer arms exit for 2000 ms, and a second press inside that
     * window closes the app.
     */
    @Override
    public void onBackPressed() {
        // sendVote skips the post when the same batch is already in flight.
        if (voteHolder.getList().size() != 0)
            sendVote();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END))
            drawer.closeDrawer(GravityCompat.END);
        else {
            if (doubleBackToExitPressedOnce) {
                moveTaskToBack(true);
                System.exit(0);
                finish();
                return;
            }
            doubleBackToExitPressedOnce = true;
            customToast.showexitDuplicate(MainActivity.this);
            // Disarms the exit after 2000 ms, so two presses spaced further apart only show the
            // toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Inflates the drawer header, fills its texts from the stored profile and wires sign-out,
     * profile and credit buttons. The header text is set only here and by the public
     * setheaderNavigationText.
     */
    private void navHeaderInitialize() {
        View view = navigationView.inflateHeaderView(R.layout.nav_header_main);
        signOutLayout = view.findViewById(R.id.lyt_signout);
        navHeaderMobile = view.findViewById(R.id.txt_navHeader_mobile);
        navHeaderName = view.findViewById(R.id.txt_navHeader_name);
        navHeaderCredit = view.findViewById(R.id.txt_navHeader_credit);
        increaseCreditButton = view.findViewById(R.id.btn_navHeader_inccredit);
        setheaderNavigationText();

        signOutLayout.setVisibility(View.VISIBLE);
        signOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertSignOut();
            }
        });
        navHeaderMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userProfile user = perfrences.getUserDetailes(MainActivity.this);
                // Treats a user as logged in only with a non-empty id and a non-empty mobile;
                // otherwise the login screen opens instead of the profile.
                if (user.getId() != null && !user.getId().equals("") && !"".equals(user.getMobile())) {
                    Intent intent = new Intent(MainActivity.this, buyerProfile.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });
        navHeaderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userProfile user = perfrences.getUserDetailes(MainActivity.this);
                if (user.getId() != null && !user.getId().equals("") && !"".equals(user.getMobile())) {
                    Intent intent = new Intent(MainActivity.this, buyerProfile.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });
        increaseCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, increaseCredit.class));
            }
        });
    }

    /**
     * Opens the screen for the chosen drawer item and then always closes the drawer on the END
     * side, which is the side this layout opens from.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case R.id.nav_profile:
                // Profile and credit report also refuse the placeholder id "0" that gettoken
                // stores before the real id is known; such a user is sent to login.
                if (currentUser.getId() != null && !currentUser.getId().equals("0") && !currentUser.getId().equals("") && !currentUser.getMobile().equals(""))
                    intent = new Intent(MainActivity.this, buyerProfile.class);
                else
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_cashreportcustomer:
                if (currentUser.getId() != null && !currentUser.getId().equals("0") && !currentUser.getId().equals("") && !currentUser.getMobile().equals(""))
                    intent = new Intent(MainActivity.this, reportHistoryCredit.class);
                else
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_addressBook:
                intent = new Intent(MainActivity.this, addressOfUsers.class);
                startActivity(intent);
                break;
            case R.id.nav_more_ask:
                intent = new Intent(MainActivity.this, textShow.class);
                intent.putExtra("type", "faqForCustomer");
                // The four text pages share one textShow screen, picked by the type extra and
                // always flagged as not seller.
                intent.putExtra("id", currentUser.getId() + "");
                intent.putExtra("isseller", false);
                startActivity(intent);
                break;
            case R.id.nav_contactus:
                intent = new Intent(MainActivity.this, textShow.class);
                intent.putExtra("type", "contactUsForCustomer");
                intent.putExtra("id", currentUser.getId() + "");
                intent.putExtra("isseller", false);
                startActivity(intent);
                break;
            case R.id.nav_aboutus:
                intent = new Intent(MainActivity.this, textShow.class);
                intent.putExtra("type", "aboutUsForCustomer");
                intent.putExtra("id", currentUser.getId() + "");
                intent.putExtra("isseller", false);
                startActivity(intent);
                break;
            case R.id.nav_term_of_use:
                intent = new Intent(MainActivity.this, textShow.class);
                intent.putExtra("type", "termOfUseForCustomer");
                intent.putExtra("id", currentUser.getId() + "");
                intent.putExtra("isseller", false);
                startActivity(intent);
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    /**
     * Builds the in-progress list from orderList. It returns at once through the catch when that
     * key is missing, which is how responses of other shapes pass through it.
     */
    private void parsJsonForOnProccess(JSONObject incomeJSON) {
        try {
            JSONArray jsonArray = incomeJSON.getJSONArray("orderList");
            // An empty list shows the animated empty state and hides the list; the timer, if
            // running, keeps polling.
            if (jsonArray.length() == 0) {
                showGif();
            } else {
                ArrayList<reqDetailes> dataItems = new ArrayList<>();
                JSONObject jsonobject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonobject = jsonArray.getJSONObject(i);
                    addressDetailes origin = getAddressOrigin(jsonobject);
                    // An order whose courierId is the text "null" gets a cancel request and an
                    // alert, and is left out of the list.
                    if (jsonobject.getString("courierId").equals("null")) {
                        // Passing false suppresses the spinner for this background request.
                        new JSONParse(allUrl.cancelOrder + currentUser.getId() + "/" + jsonobject.getString("id"), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        showAlertNoCourierAccept();
                        continue;
                    }
                    String courierCellPhone = "";
                    // A courier's mobile is shown only after the order is accepted; otherwise it
                    // stays "".
                    if (jsonobject.getBoolean("orderAccepted"))
                        courierCellPhone = jsonobject.getString("mobile");
                    else {
                        // For an order not yet accepted, convertDate compares registerDateTime
                        // with the server's now; at 3 or more a no-response request is sent. Since
                        // each timer tick reparses, the request repeats every 10 seconds while the
                        // order stays unaccepted.
                        if (convertDate.getRemainigInMinute(jsonobject.getString("registerDateTime"), incomeJSON.getString("now")) >= 3)
                            new JSONParse(allUrl.CourierNotResponseTheService + currentUser.getId() + "/" + jsonobject.getInt("id"), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // The false argument is the delivered flag, as in-progress orders are not
                    // delivered.
                    reqDetailes details = new reqDetailes(
                            origin,
                            getAddressDest(jsonobject),
                            jsonobject.getString("vehicleTypeId"),
                            jsonobject.getString("vehicleType"),
                            jsonobject.getString("stopTime"),
                            jsonobject.getString("registerDateTime"),
                            jsonobject.getString("firstName") + " " + jsonobject.getString("lastName"),
                            courierCellPhone,
                            jsonobject.getString("pic1"),
                            jsonobject.getBoolean("hasReturn"),
                            jsonobject.getBoolean("isPayFromOrigin"),
                            jsonobject.getBoolean("isPayFromCredit"),
                            false,
                            jsonobject.getInt("id"),
                            jsonobject.getInt("serviceCost"),
                            jsonobject.getInt("totalDuration"),
                            jsonobject.getInt("stopTimeCost"),
                            jsonobject.getDouble("totalDistance"),
                            new LatLng(jsonobject.getDouble("lat"), jsonobject.getDouble("lng")),
                            jsonobject.getString("serviceNumber"),
                            jsonobject.getString("vehiclePlate"),
                            jsonobject.getInt("maximumDistance"),
                            jsonobject.getString("vehicleTypePic"),
                            jsonobject.getBoolean("courierGetProduct"),
                            jsonobject.getString("discOfVehicle"),
                            jsonobject.getInt("workerSumStopTimeCost"),
                            jsonobject.getInt("workerStopTimeCost"),
                            jsonobject.getInt("workerTime"),
                            jsonobject.getInt("workerCount"));
                    dataItems.add(details);
                    // Starts the polling timer from the first listed order only while no handler
                    // exists; after stopHandler the handler remains set, so a restart comes from
                    // onResume instead.
                    if (dataItems.size() != 0 && timerHandler == null)
                        createTimer();
                }
                mAdapter = new main_onproccess_recycle_adapter(MainActivity.this, dataItems);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                // Each new adapter needs its listener set again, because the adapter is rebuilt on
                // every fetch.
                clickListener();
            }
            // Runs for both the empty and the filled list, so the spinner always ends after a
            // valid orderList.
            rotateLoader.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the past-orders list from historyList, and like the in-progress parser returns
     * silently when that key is missing.
     */
    private void parsJsonForHistory(JSONObject incomeJson) {
        try {
            JSONArray jsonArray = incomeJson.getJSONArray("historyList");
            ArrayList<reqDetailes> OrderObjects = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                int vote;
                try {
                    // A vote of the text "null", a missing vote or -1 all become 0, so the adapter
                    // only sees 0 or a real rating.
                    vote = !jsonobject.getString("vote").equals("null") ? jsonobject.getInt("vote") : 0;
                } catch (JSONException e) {
                    vote = 0;
                    e.printStackTrace();
                }
                if (vote == -1) vote = 0;

                reqDetailes details = new reqDetailes(
                        getAddressOrigin(jsonobject),
                        getAddressDest(jsonobject),
                        jsonobject.getString("vehicleTypeId"),
                        jsonobject.getString("vehicleType"),
                        jsonobject.getString("stopTime"),
                        jsonobject.getString("registerDateTime"),
                        jsonobject.getBoolean("hasReturn"),
                        jsonobject.getBoolean("isPayFromOrigin"),
                        jsonobject.getBoolean("isPayFromCredit"),
                        jsonobject.getBoolean("delivered"),
                        jsonobject.getInt("id"),
                        jsonobject.getInt("serviceCost"),
                        jsonobject.getInt("totalDuration"),
                        jsonobject.getInt("stopTimeCost"),
                        vote,
                        0,
                        jsonobject.getDouble("totalDistance"),
                        jsonobject.getInt("productPrice"),
                        jsonobject.getBoolean("needInsurance"),
                        jsonobject.getString("serviceNumber"),
                        jsonobject.getInt("maximumDistance"),
                        jsonobject.getString("vehicleTypePic"),
                        jsonobject.getString("discOfVehicle"),
                        jsonobject.getInt("workerSumStopTimeCost"),
                        jsonobject.getInt("workerStopTimeCost"),
                        jsonobject.getInt("workerTime"),
                        jsonobject.getInt("workerCount"));
                OrderObjects.add(details);
            }
            mAdapter = new main_history_recycle_adapter(MainActivity.this, OrderObjects);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            rotateLoader.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
            clickListenerHistory();
        } catch (Exception e) {
        }
    }

    /**
     * Reads only the first element of the origin array and tags it as origin. Any missing field
     * returns null rather than throwing, so an order can still be built without its origin.
     */
    private addressDetailes getAddressOrigin(JSONObject obj) {
        try {
            JSONObject orginObject = obj.getJSONArray("origin").getJSONObject(0);
            return new addressDetailes(
                    orginObject.getString("id"),
                    orginObject.getString("firstName"),
                    orginObject.getString("lastName"),
                    orginObject.getString("mobile"),
                    orginObject.getString("postalCode"),
                    orginObject.getString("description"),
                    orginObject.getString("plaque"),
                    orginObject.getString("unit"),
                    orginObject.getString("mapAddress"),
                    "origin",
                    true,
                    new LatLng(orginObject.getDouble("lat"), orginObject.getDouble("lng")));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Converts every element of dests in order, tagged destination. One bad element makes the
     * whole result null; an empty array gives an empty list.
     */
    private ArrayList<addressDetailes> getAddressDest(JSONObject obj) {
        try {
            ArrayList<addressDetailes> temp = new ArrayList<>();
            JSONArray destArray = obj.getJSONArray("dests");
            JSONObject destObject;
            for (int i = 0; i < destArray.length(); i++) {
                destObject = destArray.getJSONObject(i);
                temp.add(new addressDetailes(
                        destObject.getString("id"),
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
            return temp;
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Stops the in-progress polling first, so a timer tick cannot overwrite the history list. It
     * then swaps the underline animations, hides the list until the response arrives, and fetches
     * history with the spinner.
     */
    public void showHisUnderline() {
        stopHandler();
        onProcessUnderline.setVisibility(View.INVISIBLE);
        onProcessUnderline.startAnimation(popupExitAnimation);
        historyUnderline.setVisibility(View.VISIBLE);
        historyUnderline.startAnimation(popupEnterAnimation);

        mRecyclerView.setVisibility(View.GONE);
        new JSONParse(allUrl.historyOrder + currentUser.getId(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Switches the underline to in-progress, hides the list and fetches it, with the spinner only
     * when showLoading is true. It leaves the timer as it is.
     */
    public void showProcUnderline(boolean showLoading) {
        onProcessUnderline.setVisibility(View.VISIBLE);
        onProcessUnderline.startAnimation(popupEnterAnimation);
        historyUnderline.setVisibility(View.INVISIBLE);
        historyUnderline.startAnimation(popupExitAnimation);

        mRecyclerView.setVisibility(View.GONE);
        new JSONParse(allUrl.inProccessing + currentUser.getId(), showLoading).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same fetch as showProcUnderline, but the current list stays visible, so each timer refresh
     * replaces rows without blanking the screen.
     */
    public void showProcUnderlineNoInvisible(boolean showLoading) {
        onProcessUnderline.setVisibility(View.VISIBLE);
        onProcessUnderline.startAnimation(popupEnterAnimation);
        historyUnderline.setVisibility(View.INVISIBLE);
        historyUnderline.startAnimation(popupExitAnimation);

        new JSONParse(allUrl.inProccessing + currentUser.getId(), showLoading).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requires mAdapter to be the in-progress adapter at call time; the registered listener does
     * nothing on a click.
     */
    private void clickListener() {
        ((main_onproccess_recycle_adapter) mAdapter).setOnItemClickListener(new main_onproccess_recycle_adapter.MyClickListener() {
            @Override
            public void onItemClick(int notusable, View sharedView) {
            }
        });
    }

    /**
     * Requires mAdapter to be the history adapter at call time; the registered listener does
     * nothing on a click.
     */
    private void clickListenerHistory() {
        ((main_history_recycle_adapter) mAdapter).setOnItemClickListener(new main_history_recycle_adapter.MyClickListener() {
            @Override
            public void onItemClick(int notusable, View sharedView) {
            }
        });
    }

    /**
     * Loads the drawable as a GIF with Glide and falls back to the same drawable on error.
     */
    private void showGif() {
        emptyStateLayout.setVisibility(View.VISIBLE);
        Glide.with(MainActivity.this).load(R.drawable.downgif).asGif().error(R.drawable.downgif).into(downGifImage);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Removes any earlier pending runnable before making a new handler, so only one polling loop
     * can run. The first tick comes after timerIntervalMillis.
     */
    private void createTimer() {
        if (timerHandler != null)
            timerHandler.removeCallbacks(timerRunnable);
        timerHandler = new Handler();
        timerHandler.postDelayed(timerRunnable = new Runnable() {
            public void run() {
                showProcUnderlineNoInvisible(false);
                // Keeps timerRunnable pointing at the live runnable, so stopHandler removes the
                // copy that is actually queued.
                timerRunnable = this;
                timerHandler.postDelayed(timerRunnable, timerIntervalMillis);
            }
        }, timerIntervalMillis);
    }

    /**
     * Only removes the queued tick and leaves timerHandler set; the timer runs again only after
     * createTimer.
     */
    public void stopHandler() {
        if (timerHandler != null)
            timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Stops polling when the in-progress tab is showing and the attached adapter has no rows. It
     * runs right after a new fetch starts, so it sees the adapter from before that fetch.
     */
    private void disableHandlerRefreshIdNeed() {
        if (onProcessUnderline.getVisibility() == View.VISIBLE && mRecyclerView.getAdapter().getItemCount() == 0)
            stopHandler();
    }

    /**
     * Runs one HTTP request off the main thread and returns the parsed JSONObject, or null, to
     * onPostExecute on the main thread. The constructor picks the request type: URL only for a
     * plain fetch, an array body for the vote batch, or an object body for the token request.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        /**
         * The URL may be rewritten in doInBackground, and the rewritten value is used for the
         * request.
         */
        String url = "";
        JSONObject jsonObjectBody = null;
        JSONArray jsonArrayBody = null;
        /**
         * Only the URL-only constructor can change this; the body constructors always show the
         * spinner.
         */
        boolean showLoading = true;

        public JSONParse(String urlInput, boolean showLoading) {
            url = urlInput;
            this.showLoading = showLoading;
        }

        public JSONParse(JSONArray input, String urlInput) {
            jsonArrayBody = input;
            url = urlInput;
        }

        public JSONParse(JSONObject input, String urlInput) {
            jsonObjectBody = input;
            url = urlInput;
        }

        /**
         * Flattens doubled brackets in the whole JSON text and reparses it. For example
         * {"orderList":[[{"id":1}]]} becomes {"orderList":[{"id":1}]}. If the reparse fails, the
         * original object is returned.
         */
        private JSONObject optimizejson(JSONObject obj) {
            try {
                if (obj.toString().contains("[[")) {
                    String jsonText = obj.toString();
                    jsonText = jsonText.replace("[[", "[");
                    jsonText = jsonText.replace("]]", "]");
                    return new JSONObject(jsonText);
                }
                return obj;
            } catch (Exception ex) {
            }
            return obj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A visible spinner also hides the empty-state view, so the two never show together
            // during a load.
            if (showLoading) {
                rotateLoader.setVisibility(View.VISIBLE);
                emptyStateLayout.setVisibility(View.GONE);
            }
            noConnectionImage.setVisibility(View.GONE);
        }

        /**
         * Picks the JsonHandler call by the body type: an array body goes to the body post, and an
         * object body goes to the login post only when the URL contains "ettoken". Everything else
         * is a plain fetch of the URL.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            if (jsonArrayBody != null) {
                jsonHandler = new JsonHandler(MainActivity.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponce(jsonArrayBody, url);
            } else if (jsonObjectBody != null && url.contains("ettoken")) {
                jsonHandler = new JsonHandler(MainActivity.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(jsonObjectBody, url);
            }
            // A bare in-progress URL without an id pauses polling and gets the current user's id
            // appended before the fetch.
            if (url.equals(allUrl.inProccessing)) {
                stopHandler();
                url = allUrl.inProccessing + currentUser.getId();
            }
            jsonHandler = new JsonHandler(MainActivity.this);
            return jsonHandler.fetchJSON(url);
        }

        /**
         * Feeds the response to every parser in a fixed order, each in its own try, so one
         * parser's failure cannot block the others. A null response changes nothing on screen.
         */
        @Override
        protected void onPostExecute(JSONObject incomeJSON) {
            // Any completed array-body request is the vote batch, so clearing this lets the same
            // batch be posted again if it is still pending.
            if (jsonArrayBody != null)
                votesInFlight = "";
            try {
                if (incomeJSON != null) {
                    incomeJSON = optimizejson(incomeJSON);
                    try {
                        parsJsonForOnProccess(incomeJSON);
                    } catch (Exception ex) {
                    }
                    try {
                        parsJsonForHistory(incomeJSON);
                    } catch (Exception ex) {
                    }
                    try {
                        checkForStatus(incomeJSON);
                    } catch (Exception ex) {
                    }
                    try {
                        gettoken(incomeJSON);
                    } catch (Exception ex) {
                    }
                    try {
                        checkForId(incomeJSON);
                    } catch (Exception ex) {
                    }
                    // This check runs last and outside its own try; it swallows its own errors.
                    checkForReceivableCredit(incomeJSON);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Acts on the server's status text. Disabled and showDeleteSuccess reload history, and
     * Canceled reloads in-progress. Authentication asks for a new token, and success and vote
     * updated only end the loading state. An unknown status or a missing key does nothing.
     */
    private void checkForStatus(JSONObject incomeJSON) {
        try {
            if (incomeJSON.getString("status").equals("disabled")) {
                customToast.showSuccess(this);
                showHisUnderline();
            } else if (incomeJSON.getString("status").equals("Canceled")) {
                customToast.showCancelSuccess(this);
                showProcUnderline(true);
                disableHandlerRefreshIdNeed();
            } else if (incomeJSON.getString("status").equals("showDeleteSuccess")) {
                showHisUnderline();
                customToast.showDeleteSuccess(this);
            } else if (incomeJSON.getString("status").equals("authentication")) {
                // The fields go into a JSON body that the login post sends to the token URL; its
                // response with access_token is then handled by gettoken.
                JSONObject body = new JSONObject();
                try {
                    body.put("Content-Type", "application/x-www-form-urlencoded");
                    body.put("username", currentUser.getMobile());
                    body.put("password", currentUser.getPassword());
                    body.put("sent_role", currentUser.getRole());
                    body.put("grant_type", "password");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new JSONParse(body, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (incomeJSON.getString("status").equals("success")) {
                rotateLoader.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
            } else if (incomeJSON.getString("status").equals("vote updated")) {
                rotateLoader.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
                // Empties the pending ratings only after the server confirms them, so a failed
                // post keeps them for the next sendVote.
                voteHolder.setList(new ArrayList<voteDetailes>());
            }

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Handles a token response. A non-empty access_token stores the profile with the placeholder
     * id "0" and the new token, then asks for the customer login, whose reply goes to checkForId.
     * An empty token clears the profile and opens login. A response without the key is ignored.
     */
    private void gettoken(JSONObject incomeJSON) {
        try {
            accessToken = incomeJSON.getString("access_token");
            // The login request is sent before the profile is saved, but it is built from
            // currentUser's password and mobile, which the save keeps unchanged.
            if (!accessToken.equals("")) {
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(currentUser.getPassword()) + "/" + currentUser.getMobile(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                perfrences.setUserDetailesIdToken(MainActivity.this, new userProfile("0", accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), currentUser.getFullName()));
                currentUser = perfrences.getUserDetailes(MainActivity.this);
            } else {
                // The empty profile effectively signs the user out; the navigation checks then
                // treat them as a guest.
                perfrences.setUserDetailes(MainActivity.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(MainActivity.this);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Handles a customer-login response. Id "0" clears the profile and opens login. Any other id
     * is stored with the token and full name from the response, and the in-progress list is
     * fetched again with the new id.
     */
    private void checkForId(JSONObject incomeJSON) {
        try {
            JSONObject customerInfo = incomeJSON.getJSONArray("customer").getJSONObject(0);
            if (customerInfo.getString("id").equals("0")) {
                perfrences.setUserDetailes(MainActivity.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(MainActivity.this);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            } else {
                perfrences.setUserDetailes(MainActivity.this, new userProfile(customerInfo.getString("id"), accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), customerInfo.getString("fullName")));
                currentUser = perfrences.getUserDetailes(MainActivity.this);
                new JSONParse(allUrl.inProccessing + currentUser.getId(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Fills the drawer credit from receivableCredit, formatted by thousandDivider, with a currency
     * word appended. Only responses carrying that key change it.
     */
    private void checkForReceivableCredit(JSONObject incomeJSON) {
        try {
            navHeaderCredit.setText(thousandDivider.gettDS(incomeJSON.getString("receivableCredit")) + " تومان");
            rotateLoader.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * Serializes every pending rating into one array of OrderId, VoteToCourier and an empty
     * OpinionToCourier, then posts it unless the identical array is already in flight.
     */
    private void sendVote() {
        ArrayList<voteDetailes> list = voteHolder.getList();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            voteDetailes iteminList = list.get(i);
            JSONObject jsonIteminList = new JSONObject();
            try {
                // Order ids are sent as numbers, so a non-numeric id throws NumberFormatException
                // here, which this catch does not cover.
                jsonIteminList.put("OrderId", Long.parseLong(iteminList.getOrderId()));
                jsonIteminList.put("VoteToCourier", iteminList.getVoteNumber());
                jsonIteminList.put("OpinionToCourier", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonIteminList);
        }
        // Suppresses a repeat of the same batch. For example, with one vote for order 5 pending,
        // onPause stores and posts its array text; onStop then builds the same text and skips the
        // post until the reply clears votesInFlight.
        if (jsonArray.length() > 0 && !jsonArray.toString().equals(votesInFlight)) {
            votesInFlight = jsonArray.toString();
            new JSONParse(jsonArray, allUrl.PostManyVotedToUpdateFromCustomer + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Polling stops whenever the screen leaves the foreground, and pending ratings are posted
     * before that.
     */
    @Override
    protected void onPause() {
        stopHandler();
        if (voteHolder.getList().size() != 0)
            sendVote();
        super.onPause();
    }

    /**
     * Repeats the onPause work, so both paths post at most once thanks to the votesInFlight check.
     */
    @Override
    protected void onStop() {
        stopHandler();
        if (voteHolder.getList().size() != 0)
            sendVote();
        super.onStop();
    }

    /**
     * Refreshes the credit without the spinner each time the screen returns. Polling restarts only
     * when the current in-progress adapter reports that it is still searching for a courier.
     */
    @Override
    protected void onResume() {
        try {
            new JSONParse(allUrl.GetReceivableCredit + currentUser.getId(), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // When mAdapter is the history adapter, the cast throws and the catch stops the timer
            // instead.
            if (mAdapter != null && ((main_onproccess_recycle_adapter) mAdapter).getIsSearchForCourier()) {
                createTimer();
            }
        } catch (Exception ex) {
            stopHandler();
            ex.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Sends the given coordinates as MyLat and MyLng in an object body, with the user id and
     * service id in the URL.
     */
    private void findNearestCourier(LatLng latLng, String serviceId) {
        JSONObject body = new JSONObject();
        try {
            body.put("MyLat", latLng.latitude);
            body.put("MyLng", latLng.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new JSONParse(body, allUrl.FindNearestToMeForAnotherCourier + currentUser.getId() + "/" + serviceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Public so other code can refresh the drawer texts. The credit shows a loading text until
     * checkForReceivableCredit replaces it.
     */
    public void setheaderNavigationText() {
        try {
            navHeaderCredit.setText("دریافت اطلاعات...");
            userProfile user = perfrences.getUserDetailes(MainActivity.this);
            // An empty mobile shows the fixed guest name and a sign-in prompt; otherwise the
            // header greets the user by full name and mobile.
            if (user.getMobile().equals(null) || user.getMobile().equals("")) {
                navHeaderName.setText("کاربر میهمان");
                navHeaderMobile.setText("ورود و ثبت نام");
            } else {
                navHeaderName.setText("سلام " + user.getFullName() + " عزیز");
                navHeaderMobile.setText("شما با حساب " + user.getMobile() + " وارد شده اید.");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The dialog is shown when parsJsonForOnProccess cancels an order no courier took. Confirming
     * reloads the in-progress list with the spinner.
     */
    private void showAlertNoCourierAccept() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        TextView title=new TextView(this);
        title.setText("درخواست شما توسط هیچ کدام از رانندگان مورد قبول واقع نشد.");
        title.setPadding(0,20,40,0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(14);
        alertDialog.setCustomTitle(title).setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloads so the cancelled order drops out of the list.
                showProcUnderline(true);
            }
        })
                .show();
    }

    /**
     * Asks before signing out. Only the positive button acts: it stops polling, clears the stored
     * profile, shows a toast and opens the splash screen.
     */
    private void showAlertSignOut() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        TextView title=new TextView(this);
        title.setText("آیا مایل به خروج از حساب کاربری خود هستید؟");
        title.setPadding(0,20,40,0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(15);
        alertDialog.setCustomTitle(title).setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopHandler();
                // All twelve fields are emptied, which every login check in this class reads as
                // signed out.
                perfrences.setUserDetailes(MainActivity.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(MainActivity.this);
                customToast.showSignOut(MainActivity.this);
                startActivity(new Intent(MainActivity.this, splashScreen.class));
            }
        })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
