/*
 * Shows a driver's service history through a two-level menu, then loads the chosen list from the
 * server and displays it in a RecyclerView. The first level picks finished or unfinished services,
 * and finished services then pick cash or credit payment. The flags finished and cashPayment
 * choose the URL, and the menu label text records which level is showing. Every request runs
 * through the JSONParse task, whose onPostExecute passes each response to four handlers in turn:
 * list parsing, status check, token extraction and courier id check. An "authentication" status
 * starts a chain: a token POST, then a courier login GET, then a reload of the list with the
 * refreshed profile.
 */
package ir.telnetix.www.driver;

import android.net.Uri;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.LoginActivity;
import ir.telnetix.www.R;
import ir.telnetix.www.driver.adapter.history_driver_recycle_adapter;
import ir.telnetix.www.driver.detailes.reqDetailesDriver;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class historyServiceDriver extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The same two menu rows serve both menu levels; their label text is the only record of the
     * current level, and the click and back handlers switch on it.
     */
    LinearLayout menu2Layout, menu1Layout, mainLayout, breadcrumbLayout;
    TextView menu2Text, menu1Text, breadcrumbText;

    ScrollView menuScroll;
    RotateLoading loadingView;
    ImageView noConnectionImage;
    String accessToken = "";
    Button reportButton;
    JsonHandler jsonHandler;
    userProfile profile;

    /**
     * Set by the first-level choice; callJsonPars uses it to choose between the two
     * finished-service URLs and the cancelled-services URL. cashPayment is read only when this is
     * true.
     */
    boolean finished = false;
    boolean cashPayment = false;

    /**
     * Holds the last URL given to the single-argument JSONParse constructor, which the
     * no-connection image reruns. Token POSTs use the other constructor and never overwrite it.
     */
    String retryUrl = "";

    LinearLayoutManager layoutManager;
    @Override
    public void onBackPressed() {
        // Back is decided from the visible container plus the label text. In this case the list is
        // showing after a finished-then-payment choice: the second-level labels are restored, the
        // breadcrumb is cut back to the first-level choice, and control falls through to showMenu.
        if (mainLayout.getVisibility() == View.VISIBLE && menu2Text.getText().equals("پرداخت با اعتبار")) {
            menu1Text.setText("پرداخت نقد");
            menu2Text.setText("پرداخت با اعتبار");
            if (finished) {
                breadcrumbText.setText("انجام شده");
            } else {
                breadcrumbText.setText("انجام نشده");
            }

        } else if (mainLayout.getVisibility() == View.VISIBLE && menu2Text.getText().equals("انجام نشده")) {
            // The list is showing after the unfinished choice, which has no second level, so the
            // first-level labels come back before showMenu.
            menu1Text.setText("انجام شده");
            menu2Text.setText("انجام نشده");
            breadcrumbLayout.setVisibility(View.GONE);

        } else if (menuScroll.getVisibility() == View.VISIBLE && menu1Text.getText().toString().equals("پرداخت نقد")) {
            // The second-level menu is showing. It steps back to the first level and returns
            // early, because the menu is already visible.
            menu1Text.setText("انجام شده");
            menu2Text.setText("انجام نشده");
            breadcrumbLayout.setVisibility(View.GONE);
            return;
        } else {
            // Only the first-level menu leaves the activity; any other state, such as a hidden
            // list while loading, ignores back.
            if (menuScroll.getVisibility() == View.VISIBLE && menu1Text.getText().toString().equals("انجام شده")) {
                super.onBackPressed();
            }
            return;
        }
        // Reached only from the two list cases, switching the screen from the list back to the
        // menu.
        showMenu();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_service_driver);

        profile = perfrences.getUserDetailes(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcl_main);
        mRecyclerView.setItemViewCacheSize(50);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        loadingView = findViewById(R.id.rotateloading);
        // The spinner starts at once because a request is expected; JSONParse shows and hides it
        // afterwards.
        loadingView.start();

        noConnectionImage = findViewById(R.id.img_noConnection);

        ImageView back = findViewById(R.id.img_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // layouts
        menu2Layout = findViewById(R.id.lyt_menu2);
        menu1Layout = findViewById(R.id.lyt_menu1);
        mainLayout = findViewById(R.id.lyt_main);
        breadcrumbLayout = findViewById(R.id.lyt_breadCromp);

        // text views

        TextView menuStatusText = findViewById(R.id.txt_menuStatus);
        menu2Text = findViewById(R.id.txt_menu2);
        menu1Text = findViewById(R.id.txt_menu1);
        breadcrumbText = findViewById(R.id.txt_breadCromp);
        // scroll view
        menuScroll = findViewById(R.id.sc_Menu);
        reportButton = findViewById(R.id.btn_ReportSettelment);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(historyServiceDriver.this, cashReportDriver.class));
            }
        });

        // Tapping the breadcrumb acts like back.
        breadcrumbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        menu1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the finished label this only relabels the rows to the second level, with no
                // request. On the cash label it appends a segment and loads, so the breadcrumb
                // reads the finished label followed by " > " and the cash label.
                breadcrumbLayout.setVisibility(View.VISIBLE);
                switch (menu1Text.getText().toString()) {
                    case "پرداخت نقد":
                        cashPayment = true;
                        breadcrumbText.setText(breadcrumbText.getText().toString() + " > پرداخت نقد");
                        callJsonPars();
                        break;
                    case "انجام شده":
                        finished = true;
                        menu1Text.setText("پرداخت نقد");
                        menu2Text.setText("پرداخت با اعتبار");
                        breadcrumbText.setText("انجام شده");
                        break;
                }
            }
        });

        menu2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                breadcrumbLayout.setVisibility(View.VISIBLE);
                // The credit label loads the finished credit list. The unfinished label loads the
                // cancelled list directly. Any other text returns early, so no request is sent.
                switch (menu2Text.getText().toString()) {
                    case "پرداخت با اعتبار":
                        cashPayment = false;
                        breadcrumbText.setText(breadcrumbText.getText().toString() + " > پرداخت با اعتبار");
                        break;
                    case "انجام نشده":
                        finished = false;
                        breadcrumbText.setText("انجام نشده");
                        break;
                    default:
                        return;
                }
                callJsonPars();

            }
        });

        // retry the last request
        noConnectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with whatever retryUrl holds; that constructor stores the URL again.
                new JSONParse(retryUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

    }


    /**
     * Picks the URL: finished with cash gives MyBenefitCashFromService, finished with credit gives
     * MyBenefitCreditFromService, and unfinished gives GetCourierAllCanceledService whatever
     * cashPayment is. The profile id is appended with no separator, so an id of "42" gives the
     * base followed by "42". checkForId also calls this after a re-login.
     */
    public void callJsonPars() {
        String url = "";
        if (finished) {
            if (cashPayment) {
                url = allUrl.MyBenefitCashFromService;
            } else {
                url = allUrl.MyBenefitCreditFromService;
            }
        } else {
            url = allUrl.GetCourierAllCanceledService;
        }
        new JSONParse(url + profile.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * List state: the menu is hidden and the list and breadcrumb are shown.
     */
    public void showAdv() {
        menuScroll.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        breadcrumbLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Menu state; the breadcrumb is left visible.
     */
    public void showMenu() {

        menuScroll.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        breadcrumbLayout.setVisibility(View.VISIBLE);
    }

    ////////////////////////////////////////json handler

    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        String url = "";
        JSONObject requestBody = null;

        /**
         * GET form; also records the URL for the retry image.
         */
        public JSONParse(String url) {
            retryUrl = url;
            this.url = url;
        }

        /**
         * POST form for token requests; it leaves retryUrl unchanged.
         */
        public JSONParse( JSONObject body, String url) {
            this.requestBody = body;
            this.url =url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // A body alone is not enough for a POST. The URL must also contain the substring
            // "ettoken", or the body is ignored and a GET is sent. Each run replaces the shared
            // jsonHandler field.
            if (requestBody!=null && url.contains("ettoken")){
                jsonHandler = new JsonHandler(historyServiceDriver.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);

            }else {
                jsonHandler = new JsonHandler(historyServiceDriver.this);

                return jsonHandler.fetchJSON(url);
            }

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {

                // A null result means the request failed, so the else branch shows the retry image
                // and an internet-error toast.
                if (jsonObject != null) {
                    // Every response goes through all four handlers. Each one reads its own key
                    // and throws on a response without it, and that exception is swallowed, so
                    // only the matching handler acts. A list, a status, a token or a courier
                    // record can each come back from a different request.
                    jsonObject = optimizejson(jsonObject);
                    try {
                        parsJsonForHistory(jsonObject);

                    } catch (Exception ignored) {
                    }
                    try {
                        checkForStatus( jsonObject);

                    } catch (Exception ignored) {
                    }
                    try {
                        gettoken( jsonObject);

                    } catch (Exception ignored) {
                    }
                    try {
                        checkForId(jsonObject);

                    } catch (Exception ignored) {
                    }


                    // Both indicators are hidden after handling, even when no handler matched.
                    loadingView.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(historyServiceDriver.this);
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Flattens doubly nested arrays by text replacement: {"orderList":[[{...}]]} becomes
         * {"orderList":[{...}]}. If the rewritten text does not parse, the object returned is the
         * one passed in.
         */
        private JSONObject optimizejson(JSONObject jsonObject) {
            try {
                if (jsonObject.toString().contains("[[")) {
                    String json = jsonObject.toString().replace("[[", "[");
                    json = json.replace("]]", "]");
                    jsonObject = new JSONObject(json);

                }


            } catch (Exception ignored) {
            }
            return jsonObject;
        }
    }

    private void clickListener() {

    }


    ///////////////////////////////// json parser
    private void parsJsonForHistory(JSONObject jsonObject) {
        try {
            // Any missing key or wrong type in any order aborts the whole list silently. The
            // adapter and the screen state then stay as they were, because showAdv is never
            // reached.
            JSONArray info = jsonObject.getJSONArray("orderList");

            ArrayList<reqDetailesDriver> reqData = new ArrayList<>();

            for (int i = 0; i < info.length(); i++) {

                JSONObject orderObject = info.getJSONObject(i);

                // The customer name is first and last name joined by a space. The literal "", 0
                // and false fill constructor arguments that this response does not supply.
                reqData.add(new reqDetailesDriver(getAddressOrigin(orderObject), getAddressDest(orderObject),
                        orderObject.getString("vehicleTypeId"),
                        orderObject.getString("vehicleType"), orderObject.getString("stopTime"), orderObject.getString("registerDateTime"),
                        orderObject.getString("firstName") + " " + orderObject.getString("lastName"),
                        orderObject.getString("mobile"), orderObject.getBoolean("hasReturn"),
                        orderObject.getBoolean("isPayFromOrigin"), orderObject.getBoolean("isPayFromCredit"), orderObject.getBoolean("delivered"),
                        orderObject.getBoolean("orderAccepted"), orderObject.getBoolean("isSettlementWithUs"), orderObject.getInt("id"),
                        orderObject.getInt("serviceCost"), orderObject.getInt("timeProcessInMinute"), orderObject.getInt("stopTimeCost"),
                        orderObject.getDouble("totalDistance"), "", 0, false,
                        orderObject.getString("serviceNumber"), orderObject.getString("vehicleTypePic"),
                        orderObject.getBoolean("courierGetProduct"), orderObject.getInt("workerSumStopTimeCost"),
                        orderObject.getInt("workerStopTimeCost"), orderObject.getInt("workerTime"),
                        orderObject.getInt("workerCount")));

            }
            // A new adapter replaces the old one on each load, so the list shows only the latest
            // response.
            mAdapter = new history_driver_recycle_adapter(this, reqData);

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);

            // The screen switches from the menu to the list only after the data is parsed and
            // bound.
            showAdv();

            clickListener();
        } catch (Exception ignored) {

        }

    }

    /**
     * Reads only the first element of the "origin" array. It returns null when a key is missing,
     * and that null is passed on into reqDetailesDriver.
     */
    private addressDetailes getAddressOrigin(JSONObject information) {
        try {
            information = information.getJSONArray("origin").getJSONObject(0);

            return new addressDetailes(information.getString("id"), information.getString("firstName"), information.getString("lastName"),
                    information.getString("mobile"), information.getString("postalCode"),
                    information.getString("description"), information.getString("plaque"),
                    information.getString("unit"), information.getString("mapAddress"), "origin", true,
                    new LatLng(information.getDouble("lat"), information.getDouble("lng")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Converts every element of "dests" in order. An empty array gives an empty list, and a
     * missing key or field gives null.
     */
    private ArrayList<addressDetailes> getAddressDest(JSONObject information) {
        try {
            JSONArray info = information.getJSONArray("dests");

            ArrayList<addressDetailes> destList = new ArrayList<>();

            for (int i = 0; i < info.length(); i++) {
                JSONObject destObject = info.getJSONObject(i);

                destList.add(new addressDetailes(destObject.getString("id"), destObject.getString("firstName"),
                        destObject.getString("lastName"),
                        destObject.getString("mobile"), destObject.getString("postalCode"),
                        destObject.getString("description"), destObject.getString("plaque"),
                        destObject.getString("unit"), destObject.getString("mapAddress"), "destination", true,
                        new LatLng(destObject.getDouble("lat"), destObject.getDouble("lng"))));

            }
            return destList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Acts only on responses that carry access_token. A non-empty token saves the profile with id
     * "0" and the new token, then sends a courier login GET built from the stored password
     * (URI-encoded) and mobile; its response reaches checkForId. An empty token clears all twelve
     * profile fields and opens the login screen.
     */
    private void gettoken(JSONObject jsonObject) {

        try {
            accessToken = jsonObject.getString("access_token");
            if (!accessToken.equals("")) {

                new JSONParse(allUrl.getCourierLogin + Uri.encode(profile.getPassword()) + "/" + profile.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                perfrences.setUserDetailesIdToken(historyServiceDriver.this, new userProfile("0", accessToken, profile.getMobile(),
                        profile.getPassword(), profile.getRole(), profile.getFullName()));
                profile = perfrences.getUserDetailes(historyServiceDriver.this);
            } else {
                // clear the saved user
                perfrences.setUserDetailes(historyServiceDriver.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                profile = perfrences.getUserDetailes(this);
                // back to login
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (JSONException e) {
        }

    }

    /**
     * Only an "authentication" status acts. It builds the password-grant fields, including
     * Content-Type as a field of the body, and sends them to the token URL. That request takes the
     * POST branch only if the URL contains "ettoken", and its response is then handled by
     * gettoken.
     */
    private void checkForStatus( JSONObject jsonObject) {
        try {
            String status = jsonObject.getString("status");
            if (!status.equals("success")) {
                if (status.equals("authentication")) {
                    JSONObject tokenJsonObject = new JSONObject();
                    try {
                        tokenJsonObject.put("Content-Type", "application/x-www-form-urlencoded");
                        tokenJsonObject.put("username", profile.getMobile());
                        tokenJsonObject.put("password", profile.getPassword());
                        tokenJsonObject.put("sent_role", profile.getRole());
                        tokenJsonObject.put("grant_type","password");

                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    // request a new token
                    new JSONParse(tokenJsonObject ,allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (status.equals("success")) {
                    return;
                } else {

                }
            } else {

            }

        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Handles the courier login response and reads only the first entry of "courier". An id of "0"
     * clears the stored profile and opens login. Any other id saves that id, the current
     * accessToken and the returned fullName, then reloads the list that the refused token failed
     * to fetch.
     */
    private void checkForId( JSONObject jsonObject) {
        try {
            JSONArray courierArray = jsonObject.getJSONArray("courier");

            JSONObject valueObject = courierArray.getJSONObject(0);
            if (valueObject.getString("id").toString().equals("0")) {
                perfrences.setUserDetailes(historyServiceDriver.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                profile = perfrences.getUserDetailes(this);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                perfrences.setUserDetailes(historyServiceDriver.this, new userProfile(valueObject.getString("id"), accessToken, profile.getMobile(),
                        profile.getPassword(), profile.getRole(), valueObject.getString("fullName")));
                profile = perfrences.getUserDetailes(historyServiceDriver.this);
                // logged in again: ask for the list the refused token lost
                callJsonPars();
            }
        } catch (Exception ignored) {

        }
    }

}
