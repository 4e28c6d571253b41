/*
 * Lists the current user's saved delivery addresses, lets them pick one, and passes the choice
 * back through the static addressSelectedInMapHolder rather than through the result Intent. Every
 * network call goes through the JSONParse task, and every reply is fed to the same chain of
 * handlers in onPostExecute. Each handler reads only the keys it recognises and ignores replies
 * that lack them. A reply with status "authentication" starts a token request, a token reply
 * starts a customer login, and the customer reply rewrites the saved profile, so an expired
 * session is renewed before the list is fetched again.
 */
package ir.telnetix.www;

import android.net.Uri;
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

import ir.telnetix.www.adapter.address_of_user_in_select_map_adapter;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.addressSelectedInMapHolder;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chooseAddressInSelectMap extends AppCompatActivity {
    TextView newAddressText;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static, so it points at the indicator of the most recently created instance; the task
     * callbacks show and hide it around each request.
     */
    static com.victor.loading.rotate.RotateLoading loadingIndicator;
    LinearLayoutManager linearLayoutManager;
    ImageView noConnectionImage;
    userProfile currentUser;
    String accessToken = "";
    JsonHandler jsonHandler;
    android.app.AlertDialog.Builder dialogBuilder;
    Button okButton;
    /**
     * Set in onCreate so the first onResume does not repeat the request onCreate already issued;
     * later resumes reload the list.
     */
    boolean skipResume=false;







    /**
     * Runs one request off the main thread and routes the reply into the activity's handlers; a
     * null reply shows the retry image and an error toast.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        String url = "";
        JSONObject requestBody=null;

        public JSONParse(String url) {
            this.url = url;

        }
        public JSONParse(JSONObject requestBody,String url) {
            this.requestBody = requestBody;
            this.url=url;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);


       }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Only a request built with a body, whose URL contains "ettoken", takes the
            // login-style call with that body; all other requests use the timeout fetch by URL
            // alone.
            if (requestBody!=null&&url.contains("ettoken")) {
                jsonHandler = new JsonHandler(chooseAddressInSelectMap.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody,url);

            }
            jsonHandler = new JsonHandler(chooseAddressInSelectMap.this);
            return jsonHandler.fetchJSONWithTimeOutReply(url);
        }

        /**
         * Flattens doubly nested arrays by text replacement, e.g. {"addressBook":[[{...}]]}
         * becomes {"addressBook":[{...}]}; if the rewritten text fails to parse, the original
         * object is returned unchanged.
         */
        private JSONObject optimizejson(JSONObject arg) {
            try {
                String inputStr=arg.toString();
                if(inputStr.contains("[[")) {
                    String outputStr = inputStr.replace("[[", "[").replace("]]", "]");
                    arg=new JSONObject(outputStr);
                }
            }catch (Exception ex){}
            return arg;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (result != null) {
                    // All handlers are tried on every reply because the task does not record which
                    // request it made; the separate try blocks keep one handler's failure from
                    // skipping the rest.
                    result=optimizejson(result);
                    try{
                        parsJsonForAddresses(result);}
                    catch (Exception eb){ }
                    try{
                        checkForStatus(result);}
                    catch (Exception ec){ }
                    try{
                        gettoken(result);}
                    catch (Exception ec){ }
                    checkForId(result);
                } else {
                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(chooseAddressInSelectMap.this);
                }
            } catch (Exception ea) {
            }
        }
    }

    /**
     * Applies the customer reply: an id of "0" wipes the stored profile and opens LoginActivity;
     * otherwise the reply's id and full name are saved with the token from gettoken and the
     * mobile, password and role already held.
     */
    private void checkForId(JSONObject response){
        try{

            JSONArray  jsonCustomer = response.getJSONArray("customer");
            JSONObject customer=jsonCustomer.getJSONObject(0);
            if (customer.getString("id").toString().equals("0")) {
                perfrences.setUserDetailes(chooseAddressInSelectMap.this, new userProfile(
                        "", "","","","","","","","","","",""));
                currentUser = perfrences.getUserDetailes(chooseAddressInSelectMap.this);
                startActivity(new Intent(chooseAddressInSelectMap.this, LoginActivity.class));

            }else {
                perfrences.setUserDetailes(chooseAddressInSelectMap.this, new userProfile(
                        customer.getString("id"),  accessToken, currentUser.getMobile(), currentUser.getPassword(),
                        currentUser.getRole(), customer.getString("fullName"))
                );
                currentUser = perfrences.getUserDetailes(chooseAddressInSelectMap.this);

            }
        }catch (Exception ex){}
    }

    /**
     * "authentication" means the session must be renewed, so a token request is built from the
     * stored mobile, password and role with the password grant type; "success" fetches the address
     * list again. Any other status, or none, does nothing.
     */
    private void checkForStatus(JSONObject result) {
        try {
            String status = result.getString("status");
            if (status.equals("authentication")) {
                JSONObject body = new JSONObject();
                try {
                    //for sending
                    body.put("Content-Type", "application/x-www-form-urlencoded");
                    body.put("username", currentUser.getMobile());
                    body.put("password", currentUser.getPassword());
                    body.put("sent_role", currentUser.getRole());
                    body.put("grant_type", "password");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new JSONParse(body, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (status.equals("success")) {//success
                new JSONParse(allUrl.getOneBuyerDeliveryAddress + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * A non-empty token starts the customer login and saves the profile with id "0" and the new
     * token until checkForId supplies the real id; an empty token wipes the profile and opens
     * LoginActivity. Replies without access_token throw and are ignored.
     */
    private void gettoken(JSONObject result){
        try {
            accessToken = result.getString("access_token");

            if (!accessToken.equals("")) {
                // Built from currentUser before it is replaced below; the password is URI-encoded,
                // the mobile is appended as is.
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(currentUser.getPassword()) + "/" + currentUser.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                perfrences.setUserDetailesIdToken(chooseAddressInSelectMap.this, new userProfile(
                        "0", accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), currentUser.getFullName())
                );
                currentUser = perfrences.getUserDetailes(chooseAddressInSelectMap.this);

            }else{


                perfrences.setUserDetailes(chooseAddressInSelectMap.this, new userProfile(
                        "", "","","","","","","","","","",""));
                currentUser = perfrences.getUserDetailes(chooseAddressInSelectMap.this);
                startActivity(new Intent(chooseAddressInSelectMap.this, LoginActivity.class));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Each entry gets the type "address", starts unselected, and has its position parsed from the
     * string fields lat and lng. A missing key or unparsable coordinate in any entry abandons the
     * whole reply, leaving the previous adapter and the loading indicator unchanged.
     */
    private void parsJsonForAddresses(JSONObject result) {
        try {
            JSONArray  addressBook = result.getJSONArray("addressBook");
            ArrayList<addressDetailes> addresses = new ArrayList<>();
            for (int i = 0; i < addressBook.length(); i++) {
                JSONObject row = addressBook.getJSONObject(i);
                addressDetailes address = new addressDetailes(
                        row.getString("id"), row.getString("topic"), row.getString("firstName"),
                        row.getString("lastName"),row.getString("phone"), row.getString("postalCode"),
                        row.getString("description"), row.getString("plaque"), row.getString("unit"),
                        row.getString("mapAddress"), "address", false,new LatLng(
                                Double.parseDouble(row.getString("lat")),Double.parseDouble(row.getString("lng"))));
                addresses.add(address);
            }

            mAdapter = new address_of_user_in_select_map_adapter(chooseAddressInSelectMap.this, addresses);

            mRecyclerView.setAdapter(mAdapter);


            mRecyclerView.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
            // The dialog opens automatically at most once per activity instance, since
            // showDialogNoaddress sets dialogBuilder; the OK button can still open it directly.
            if(addresses.size()==0&& dialogBuilder==null){
                showDialogNoaddress();
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address_in_select_map);
        skipResume=true;

        currentUser = perfrences.getUserDetailes(this);





        newAddressText = findViewById(R.id.btn_newaddress);
        mRecyclerView = findViewById(R.id.rcl_main);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        linearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setNestedScrollingEnabled(false);// for recycling in scroll view this line should put

        loadingIndicator = findViewById(R.id.rotateloading);
        loadingIndicator.start();
        okButton = findViewById(R.id.btn_ok);


        noConnectionImage = findViewById(R.id.img_noConnection);


        ImageView home =(ImageView)findViewById(R.id.img_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(chooseAddressInSelectMap.this, MainActivity.class));
                finish();//finishing activity
            }
        });
        // The first load; if it gets no reply, the no-connection image appears, and tapping it
        // repeats this request.
        new JSONParse(allUrl.getOneBuyerDeliveryAddress + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        noConnectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new JSONParse(allUrl.getOneBuyerDeliveryAddress + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        newAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(chooseAddressInSelectMap.this, addressForUserNew.class));

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no adapter loaded or an empty list there is nothing to choose, so the
                // no-address dialog is shown instead of returning.
                if(mAdapter!=null&&mAdapter.getItemCount()!=0) {
                    addressDetailes address=((address_of_user_in_select_map_adapter)mAdapter).getSellectedAddressId();
                    if(address!=null){
                        addressSelectedInMapHolder.setId(address.getId());
                        addressSelectedInMapHolder.setName(address.getName()+" "+address.getFamily());
                        addressSelectedInMapHolder.setPhone(address.getPhone());
                        addressSelectedInMapHolder.setLatLng(address.getLatLng());
                        addressSelectedInMapHolder.setAddress(address.getMapAddress());
                        // The result Intent carries no data; the chosen address travels only
                        // through addressSelectedInMapHolder.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }else{
                        // When the adapter reports no selected address, the holder is cleared and
                        // RESULT_OK is still returned, so the caller sees an empty selection
                        // rather than a cancellation.
                        addressSelectedInMapHolder.clear();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }



                }else{
                    showDialogNoaddress();
                }



            }
        });

    }

    @Override
    protected void onResume() {
       // Skips once right after onCreate, then reloads on every later resume, so addresses added
       // in addressForUserNew appear on return.
       if(!skipResume){
         new JSONParse(allUrl.getOneBuyerDeliveryAddress + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
       }else{
           skipResume=false;
       }
        super.onResume();
    }

    public void showDialogNoaddress(){
        // Each call builds a new dialog with a right-aligned custom title; its only button opens
        // addressForUserNew, and the list reloads through onResume when the user comes back.
        dialogBuilder = new android.app.AlertDialog.Builder(this);
        TextView titleTV= new TextView(this);
        titleTV.setText("هیچ آدرسی برای شما ثبت نشده است.");
        titleTV.setPadding(0, 20, 40, 0);
        titleTV.setTextColor(Color.BLACK);
        titleTV.setGravity(Gravity.RIGHT);
        dialogBuilder.setCustomTitle(titleTV).setPositiveButton("ایجاد آدرس جدید", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                startActivity(new Intent(chooseAddressInSelectMap.this, addressForUserNew.class));

            }
        }).show();
    }

}
