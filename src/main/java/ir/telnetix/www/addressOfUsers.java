/*
 * Shows the signed-in user's saved delivery addresses in a list and keeps the stored login alive
 * while doing so. Every network call runs through the inner JSONParse task, and its onPostExecute
 * hands each response to four handlers in turn: the address list builder, a status check, a token
 * reader and a customer-id check. Each handler acts only when its own key is present. These
 * handlers chain further requests: a status of authentication leads to a token request, a token
 * leads to a customer login request, and that answer rewrites the profile kept in perfrences.
 * currentUser is reloaded from perfrences after each write, so later URLs use the new id.
 */
package ir.telnetix.www;

import android.net.Uri;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.victor.loading.rotate.RotateLoading;
import com.yalantis.phoenix.PullToRefreshView;

import ir.telnetix.www.adapter.address_of_user_recycle_adapter;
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

public class addressOfUsers extends AppCompatActivity {

    /**
     * Started once in onCreate and afterwards only shown or hidden by each JSONParse task; being
     * static, it is shared by all instances of this activity.
     */
    static RotateLoading loadingIndicator;

    ImageView noConnectionImage;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    TextView newAddressButton;
    LinearLayoutManager linearLayoutManager;
    JsonHandler jsonHandler;
    userProfile currentUser;
    /**
     * Filled by gettoken from an access_token response and reused by checkForId when the following
     * customer answer is saved; it stays empty until a token arrives.
     */
    String accessToken = "";
    String deleteId;
    /**
     * hasDeleteId turns true whenever the intent carries any extras, whether or not deleteid is
     * among them.
     */
    boolean hasDeleteId = false;

    @Override
    public void onBackPressed() {
        // Opens MainActivity instead of calling super, so the back key does not finish this
        // activity.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_of_users);
        // Loaded before any request, because every URL below is built from the user's id.
        currentUser = perfrences.getUserDetailes(this);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                deleteId = extras.getString("deleteid");
                hasDeleteId = true;
            }
        } catch (Exception exp) {
        }
        newAddressButton = findViewById(R.id.btn_newaddress);
        mRecyclerView = findViewById(R.id.rcl_main);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        loadingIndicator = (RotateLoading) findViewById(R.id.rotateloading);
        loadingIndicator.start();
        noConnectionImage = findViewById(R.id.img_noConnection);
        // With a delete id, the first request deletes that address; the refreshed list then comes
        // from onResume or from a success status handled in checkForStatus.
        if (hasDeleteId) {
            new JSONParse(allUrl.DeleteAddressBookById + currentUser.getId() + "/" + deleteId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new JSONParse(allUrl.getOneBuyerDeliveryAddress + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        newAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(addressOfUsers.this, mapForSelectPoint.class).putExtra("type", "newAd"));
            }
        });

        final PullToRefreshView pullToRefresh = findViewById(R.id.pull_to_refresh);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms, then hides the pull spinner and refetches; the list is replaced
                // when the response arrives, not at the moment the spinner stops.
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing(false);
                        new JSONParse(allUrl.getOneBuyerDeliveryAddress + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including right after onCreate, so a fresh start
        // sends two requests: the one from onCreate and this list fetch.
        new JSONParse(allUrl.getOneBuyerDeliveryAddress + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        super.onResume();
    }

    private void parsJsonForAddresses(JSONObject jObj) {
        try {

            // Throws for responses without addressBook (token, status or customer answers), so
            // those responses leave the current list untouched.
            JSONArray jsonMainNode = jObj.getJSONArray("addressBook");
            ArrayList<addressDetailes> listAddress = new ArrayList<>();
            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                // Any missing field or unparsable coordinate aborts the whole loop, so no partial
                // list is shown; lat and lng arrive as strings, e.g. "35.7" parses to 35.7.
                addressDetailes address = new addressDetailes(jsonChildNode.getString("id"), jsonChildNode.getString("topic"),
                        jsonChildNode.getString("firstName"), jsonChildNode.getString("lastName"),
                        jsonChildNode.getString("phone"), jsonChildNode.getString("postalCode"),
                        jsonChildNode.getString("description"), jsonChildNode.getString("plaque"),
                        jsonChildNode.getString("unit"), jsonChildNode.getString("mapAddress"), "address", true,
                        new LatLng (Double.parseDouble(jsonChildNode.getString("lat")),
                                Double.parseDouble(jsonChildNode.getString("lng"))));
                listAddress.add(address);
            }
            mAdapter = new address_of_user_recycle_adapter(this, listAddress);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            clickListener();
        } catch (Exception e) {
        }
    }

    private void parsJsonForAddressesEdit(JSONObject jObj) {
    }

    /**
     * Runs one request off the main thread and always routes its answer through onPostExecute; the
     * optional body is used only for the token request.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        String url = "";
        JSONObject requestBody = null;

        public JSONParse(String url) {
            this.url = url;
        }

        public JSONParse( JSONObject requestBody ,String url) {
            this.requestBody = requestBody;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        // Flattens doubly nested arrays in the response into single arrays
        private JSONObject optimizejson(JSONObject result) {
            try {
                // Example: {"addressBook":[[{...}]]} becomes {"addressBook":[{...}]}; every "[["
                // and "]]" in the text is replaced, and if the new text fails to parse, the
                // original object is returned.
                if (result.toString().contains("[[")) {
                    String str = result.toString().replace("[[", "[").replace("]]", "]");
                    result = new JSONObject(str);
                }
                return result;
            } catch (Exception E) {
            }
            return result;
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Only a request that has a body and whose URL contains ettoken goes through the
            // body-posting call; any other task uses fetchJSON with the URL alone.
            if(requestBody != null && url.contains("ettoken" )) {
                jsonHandler = new JsonHandler(addressOfUsers.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);
            }else {

                jsonHandler = new JsonHandler(addressOfUsers.this);
                return jsonHandler.fetchJSON(url);
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Each handler is wrapped separately, so one that throws on a missing key does not
            // stop the others; all four see every response.
            try {
                if (result != null) {
                    JSONObject jObj = optimizejson(result);
                    try {
                        parsJsonForAddresses(jObj);
                    } catch (Exception exp) {
                    }
                    try {
                        checkForStatus(jObj);
                    } catch (Exception exp) {
                    }
                    try {
                        gettoken(jObj);
                    } catch (Exception exp) {
                    }
                    try {
                        checkForId(jObj);
                    } catch (Exception exp) {
                    }
                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(addressOfUsers.this);
                }
            } catch (Exception ex) {
            }
        }
    }

    private void checkForId(JSONObject jObj) {
        try {
            // Reads only the first customer entry; an id of "0" means the login was rejected, so
            // the stored profile is blanked and the login screen is opened.
            JSONArray jsonMainNode = jObj.getJSONArray("customer");
            JSONObject jsonChildNode = jsonMainNode.getJSONObject(0);
            String id = jsonChildNode.getString("id").toString();
            if (id.equals("0")) {
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(this);
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                // Combines the new id and fullName with the token saved by gettoken and the stored
                // mobile, password and role.
                userProfile profile = new userProfile(id, accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), jsonChildNode.getString("fullName"));
                perfrences.setUserDetailes(this, profile);
                currentUser = perfrences.getUserDetailes(this);
            }
        } catch (Exception e) {

        }
    }

    private void checkForStatus(JSONObject jObj) {
        try {
            String status = jObj.getString("status");
            // authentication triggers a fresh token request built from the stored credentials; its
            // answer is handled by gettoken.
            if (status.equals("authentication")) {
                JSONObject reqBody = new JSONObject();
                try {
                    reqBody.put("Content-Type", "application/x-www-form-urlencoded");
                    reqBody.put("username", currentUser.getMobile());
                    reqBody.put("password", currentUser.getPassword());
                    reqBody.put("sent_role", currentUser.getRole());
                    reqBody.put("grant_type", "password");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new JSONParse(reqBody, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (status.equals("success")) {
                // success, for instance after a delete, reloads the address list.
                new JSONParse(allUrl.getOneBuyerDeliveryAddress + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void gettoken(JSONObject jObj) {
        try {
            // Throws when the response has no access_token, which ends this handler for every
            // other kind of response.
            accessToken = jObj.getString("access_token");
            if (!accessToken.equals("")) {
                // With a token, asks for the customer by password and mobile, then stores the
                // token with id "0" until checkForId writes the real id from that answer.
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(currentUser.getPassword()) + "/" + currentUser.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                userProfile user = new userProfile("0", accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), currentUser.getFullName());
                perfrences.setUserDetailesIdToken(this, user);
                currentUser = perfrences.getUserDetailes(this);
            } else {
                // An empty token clears the profile and sends the user to log in again.
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(this);
                startActivity(new Intent(this, LoginActivity.class));
            }
        } catch (JSONException e) {
        }
    }

    private void clickListener() {
    }
}
