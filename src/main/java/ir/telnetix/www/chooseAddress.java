/*
 * Lists the buyer's delivery addresses and hands the one the user picks to newReqDetailesHolder,
 * depending on the "type" extra. The picked address becomes the origin, a new destination, or the
 * replacement for an entry being edited. The list is fetched in onCreate and again in every
 * onResume, so an address added in addressForUserNew shows up when the user comes back. Every
 * reply goes through the inner AsyncTask to a chain of handlers, and each handler ignores replies
 * without its keys. An "authentication" status starts a new login in three steps: the token
 * request, then the login lookup, then a reload of the addresses.
 */
package ir.telnetix.www;

import android.net.Uri;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.adapter.choose_address_adapter;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.randomText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chooseAddress extends AppCompatActivity {
    /**
     * Read from preferences in onCreate and replaced after each preferences write; its id ends
     * every address-list URL.
     */
    userProfile currentUser;
    /**
     * Null until the no-address dialog is first shown; parsJsonForAddresses checks it, so an empty
     * list opens the dialog after loading only once per activity.
     */
    AlertDialog.Builder dialogBuilder;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    LinearLayoutManager layoutManager;

    JsonHandler jsonHandler;

    static RotateLoading loadingIndicator;
    ImageView noConnectionImage;

    TextView newAddressButton;
    Button goToPaymentButton ;

    String accessToken="";


    /**
     * At most one of the three flags is set, from the "type" extra; they choose what the payment
     * button does with the selected address.
     */
    boolean isOrigin = false;
    boolean isDestination = false;
    boolean isEdit = false;
    /**
     * The raw "type" extra; it is also written into each chosen address as that address's type.
     */
    String addressType = "";
    /**
     * Id of the holder entry to replace, set for the "edit" and "editAddressBook" types.
     */
    String editId="";






    /**
     * Each instance runs one request: a URL and, for the token request, a body.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        String url = "";
        JSONObject requestBody = null;


        public JSONParse(String url) {
            this.url = url;
        }

        public JSONParse(JSONObject requestBody, String url) {
            this.requestBody = requestBody;
            this.url = url;
        }



        /**
         * Flattens doubly nested arrays ("[[" / "]]") in the received JSON.
         */
        private JSONObject optimizejson(JSONObject json) {
            try {
                // Rewrites the serialized text, so {"list":[[{...}]]} becomes {"list":[{...}]}; if
                // reparsing fails, the reply is returned unchanged.
                if (json.toString().contains("[[")) {
                    json = new JSONObject(json.toString().replace("[[", "[").replace("]]", "]"));
                }
            } catch (Exception ex) {

            }
            return json;

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Only a body sent to a URL containing "ettoken" uses the login call; every other
            // request goes to fetchJSON with the URL alone.
            if (requestBody != null && url.contains("ettoken")) {
                jsonHandler = new JsonHandler(chooseAddress.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);
            } else {
                jsonHandler = new JsonHandler(chooseAddress.this);
                return jsonHandler.fetchJSON(url);
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {

                // Each handler below throws on a reply that lacks its keys, and its own catch lets
                // the next one run.
                if (json != null) {


                    json = optimizejson(json);
                    try {
                        parsJsonForAddresses(json);
                    } catch (Exception ex) {

                    }


                    try {
                        checkForStatus(json);
                    } catch (Exception ex) {

                    }
                    try {
                        gettoken(json);
                    } catch (Exception ex) {

                    }
                    try {
                        // Called for every reply; a reply without a "customer" array throws on the
                        // first line of checkForId and is ignored.
                        checkForId(json);
                    } catch (Exception ex) {

                    }

                } else {


                    // A null reply swaps the spinner for the no-connection image, which retries
                    // the load when tapped.
                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(chooseAddress.this);


                }
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);


        }
    }

    private void checkForId(JSONObject json) {


        try {
            JSONObject customer = json.getJSONArray("customer").getJSONObject(0);
            String id = customer.getString("id").toString();
            // An id of "0" means no account matched: the stored user is blanked and the login
            // screen opens.
            if (id.equals("0")) {
                perfrences.setUserDetailes(chooseAddress.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(chooseAddress.this);

                Intent intent = new Intent(chooseAddress.this, LoginActivity.class);
                startActivity(intent);



            } else {
                // Saves the new id, the full name and the token from gettoken, then reloads the
                // list that the expired token stopped.
                perfrences.setUserDetailes(chooseAddress.this, new userProfile(customer.getString("id"), accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), customer.getString("fullName")));
                currentUser = perfrences.getUserDetailes(chooseAddress.this);
                new  JSONParse(allUrl.getOneBuyerDeliveryAddress+currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        } catch (Exception ex) {
        }


    }

    private void checkForStatus(JSONObject json) {

        try {
            final String status = json.getString("status");


            if ((status.equals("authentication"))) {

                // token expired: log in again to get a new one
                JSONObject requestbody = new JSONObject();
                try {
                    requestbody.put("Content-Type", "application/x-www-form-urlencoded");
                    requestbody.put("username", currentUser.getMobile());
                    requestbody.put("password", currentUser.getPassword());
                    requestbody.put("sent_role", currentUser.getRole());
                    requestbody.put("grant_type", "password");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new JSONParse(requestbody, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else   if ((status.equals("success"))) {

                // A "success" status also reloads the list from the server.
                new  JSONParse(allUrl.getOneBuyerDeliveryAddress+currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        } catch (Exception ex) {
            String ss = ex.getMessage();

        }
    }

    private void gettoken(JSONObject json) {

        try {

            // A reply without "access_token" throws, and the method does nothing.
            String token = json.getString("access_token");
                accessToken= token;
            if (!token.equals("")) {

                // The lookup's reply is handled on the main thread after this method returns, so
                // the token write below is done before checkForId runs.
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(currentUser.getPassword()) + "/" + currentUser.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                perfrences.setUserDetailesIdToken(chooseAddress.this, new userProfile("0", token, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), currentUser.getFullName()));
                currentUser = perfrences.getUserDetailes(chooseAddress.this);

            } else {

                perfrences.setUserDetailes(chooseAddress.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(chooseAddress.this);

                Intent intent = new Intent(chooseAddress.this, LoginActivity.class);
                startActivity(intent);
            }

        } catch (JSONException ex) {
        }
    }
    private void parsJsonForAddresses(JSONObject json) {
        try {

            // A reply without "deliveryAddressList" throws here and leaves the list and the
            // spinner as they were.
            JSONArray deliveryAddressList = json.getJSONArray("deliveryAddressList");
            ArrayList<addressDetailes> listData = new ArrayList<>();
            addressDetailes detailes;

            // A single entry that lacks a key, or whose lat or lng is not a number, throws and
            // drops the whole list, not just that entry.
            for (int i = 0; i < deliveryAddressList.length(); i++) {
                JSONObject jsonobj = deliveryAddressList.getJSONObject(i);

                // Every entry starts unselected; lat and lng arrive as strings and are parsed to
                // doubles, for example "35.7" becomes 35.7.
                detailes = new addressDetailes(
                        jsonobj.getString("id"),
                        jsonobj.getString("topic"),
                        jsonobj.getString("firstName"),
                        jsonobj.getString("lastName"),
                        jsonobj.getString("phone"),
                        jsonobj.getString("postalCode"),
                        jsonobj.getString("description"),
                        jsonobj.getString("plaque"),
                        jsonobj.getString("unit"),
                        jsonobj.getString("mapAddress"),
                        jsonobj.getString("type"),
                        false,
                        new LatLng(Double.parseDouble(jsonobj.getString("lat")),Double.parseDouble(jsonobj.getString("lng")))
                );

                listData.add(detailes);
            }
            // A new adapter is built on each load, so a selection is lost whenever the list
            // reloads, including the reload in onResume.
            mAdapter = new choose_address_adapter(chooseAddress.this, listData);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);

            // An empty list shows the dialog only while dialogBuilder is still null.
            if (listData.size()==0) {
                if (dialogBuilder == null) {
                    showDialogNoaddress();
                }

            }
        } catch (Exception ES) {

        }

    }


    /**
     * Replaces the origin if its id equals editId, otherwise the first destination with that id;
     * if nothing matches, nothing happens and the screen stays open.
     */
    private void proccessEdit(addressDetailes addressForEdit) {

            if (newReqDetailesHolder.getOrigin().getId().equals(editId)) {
                // The origin gets a new random id here, not editId.
                setDataOriginToHolder(addressForEdit);

                Intent intent = new Intent(chooseAddress.this, newReqFinal.class);
                startActivity(intent);


            } else {

                for (int i = 0; i < newReqDetailesHolder.getDestList().size(); i++) {
                    if (newReqDetailesHolder.getDestList().get(i).getId().equals(editId)) {

                        updateDataDestToHolder(addressForEdit);
                        Intent intent = new Intent(chooseAddress.this, newReqFinal.class);
                        startActivity(intent);
                        break;

                    }
                }
            }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);

        // Without extras no flag is set, so the payment button does nothing with a selection.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            addressType = bundle.getString("type");

            switch (addressType) {
                case "origin":
                    isOrigin = true;
                    break;
                case "destination":
                    isDestination = true;
                    break;
                case "edit":
                    isEdit = true;
                    editId = bundle.getString("editid");
                    break;
                // This type sets editId but no flag, so none of the payment button's branches use
                // the selection.
                case "editAddressBook":
                    editId = bundle.getString("editid");
                    break;
            }
        }
        currentUser = perfrences.getUserDetailes(this);
        newAddressButton=(TextView)findViewById(R.id.btn_newaddress);
        mRecyclerView = (RecyclerView)findViewById(R.id.rcl_main);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // This manager replaces the one set just above, and it is the one the list uses.
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);


        loadingIndicator = (RotateLoading) findViewById(R.id.rotateloading);
        loadingIndicator.start();
        goToPaymentButton = (Button)findViewById(R.id.btn_goToDiscPay);
        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);

        // load the buyer's delivery addresses
        new  JSONParse(allUrl.getOneBuyerDeliveryAddress+currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        noConnectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // retry loading the delivery addresses
                new  JSONParse(allUrl.getOneBuyerDeliveryAddress+currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


        newAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(chooseAddress.this,addressForUserNew.class);
                startActivity(intent);

            }
        });

        goToPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing to choose from until the addresses have loaded.
                if (mAdapter == null) return;
                // With zero items the no-address dialog opens directly, without the dialogBuilder
                // check that applies after loading.
                if (mAdapter.getItemCount()!=0){
                    // Returns the selected address object itself, or null when none is selected.
                    addressDetailes selectedAddress = ((choose_address_adapter) mAdapter).getSellectedAddressId();
                    if (selectedAddress!=null){


                        // After an origin, the map screen opens to pick a destination point; after
                        // a destination, newReqFinal opens.
                        if (isOrigin) {
                            setDataOriginToHolder(selectedAddress);
                            Intent intent = new Intent(chooseAddress.this, mapForSelectPoint.class).putExtra("type", "destination");
                            startActivity(intent);
                        } else if (isDestination) {
                            setDataDestToHolder(selectedAddress);

                            Intent intent = new Intent(chooseAddress.this, newReqFinal.class);
                            startActivity(intent);
                        }
                        else if (isEdit) {
                            proccessEdit(selectedAddress);
                        }

                    }
                    else {
                        customToast.showshowErrorSelectAddress(chooseAddress.this);
                    }

                }
                else {
                    showDialogNoaddress();

                }





            }
        });
    }


    private void setDataDestToHolder(addressDetailes destAddress) {
        // The adapter's own object is changed in place: it gets a random id from
        // getRandomTextForService(15), which proccessEdit later compares with editId.
        destAddress.setId(randomText.getRandomTextForService(15));
        // The type is the raw extra, for example "destination".
        destAddress.setType(addressType);
        newReqDetailesHolder.addDest(destAddress);

    }

    private void setDataOriginToHolder(addressDetailes originAddress) {
        originAddress.setId(randomText.getRandomTextForService(15));
        originAddress.setType(addressType);
        newReqDetailesHolder.setOrigin(originAddress);
    }

    private void updateDataDestToHolder(addressDetailes addressForEdit) {
        // Unlike the two setters above, this one keeps the id of the entry being edited.
        addressForEdit.setId(editId);
        addressForEdit.setType(addressType);
        newReqDetailesHolder.updateDest(addressForEdit);

    }



    @Override
    protected void onResume() {

        // Runs on every return to this screen and also right after onCreate, so the first visit
        // loads the list twice.
        new  JSONParse(allUrl.getOneBuyerDeliveryAddress+currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        super.onResume();
    }




    public void showDialogNoaddress(){

        // Assigning dialogBuilder here is what stops parsJsonForAddresses from showing the dialog
        // again.
        dialogBuilder = new AlertDialog.Builder(chooseAddress.this);
        final TextView titleView = new TextView(chooseAddress.this);
        String strtitle = "هیچ آدرسی برای شما ثبت نشده است.";
        titleView.setText(strtitle);
        // Padding is left, top, right, bottom in pixels, with the gap on the right to suit the
        // right-aligned title.
        titleView.setPadding(0, 20, 40, 0);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.RIGHT);

        // The only button opens addressForUserNew; when the user returns, onResume reloads the
        // list.
        dialogBuilder.setCustomTitle(titleView)
                .setPositiveButton("ایجاد آدرس جدید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(chooseAddress.this,addressForUserNew.class);
                        startActivity(intent);

                    }
                })
                .show();
    }




}
