/*
 * Loads the logged-in buyer's profile into four editable text fields and sends the edited values
 * back. It renews the access token when the server answers with an "authentication" status. Every
 * request runs through the inner AsyncTask, and every reply, whatever request it answers, goes on
 * the main thread to the same chain of handlers; each handler does nothing unless the keys it
 * needs are present. Renewing the token takes three requests in turn: the token request, then the
 * login lookup by password and mobile, then a repeat of the save or of the profile load. The
 * currentUser and accessToken fields carry state between these steps, and the stored preferences
 * are rewritten at each stage.
 */
package ir.telnetix.www;

import android.net.Uri;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.Utilities;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import org.json.JSONException;
import org.json.JSONObject;

public class buyerProfileEdit extends AppCompatActivity {

    Button saveButton;
    JsonHandler jsonHandler;
    /**
     * Static, so every instance of this activity shares it; onCreate assigns it, and the tasks
     * show it before each request and hide it after a non-null reply.
     */
    static RotateLoading loadingIndicator;
    ImageView noConnectionImage;
    LinearLayout mainLayout;

    /**
     * Read from preferences in onCreate and re-read after every preferences write below, so the
     * next request uses the id, mobile, password and role stored last.
     */
    userProfile currentUser ;
    /**
     * Set from the token reply in gettoken and read in checkForId, which stores it together with
     * the id the login lookup returns.
     */
    String accessToken = "";
    TextView companyNameText,nameText,familyNameText,phoneText;
    /**
     * Holds the URL and optional body of one request; each request needs a new instance, because
     * an AsyncTask runs only once.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        JSONObject requestBody = null;
        String url = "";
        public JSONParse(String url){
            this.url=url;
        }

        public JSONParse(JSONObject requestBody, String url) {
            this.requestBody = requestBody;
            this.url = url;
        }


        /**
         * Flattens doubly nested arrays ("[[" / "]]") in the received JSON.
         * */
        private JSONObject optimizejson(JSONObject json){
            // Works on the whole serialized text, so {"customer":[[{...}]]} becomes
            // {"customer":[{...}]} and getJSONArray("customer").getJSONObject(0) reaches the
            // object; if reparsing fails, the reply is returned unchanged.
            try {
                if (json.toString().contains("[[")){
                    json = new JSONObject(json.toString().replace("[[","[").replace("]]","]"));
                }
            }catch (Exception ex){

            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);


        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // A body sent to a URL containing "ettoken" goes to the login variant, any other body
            // goes to fetchJSONWithBody, and no body goes to fetchJSON; the handler field is
            // replaced on each request.
            if (requestBody != null && !url.contains("ettoken")) {


                jsonHandler = new JsonHandler(buyerProfileEdit.this);
                return jsonHandler.fetchJSONWithBody(requestBody, url);
            } else if (requestBody != null && url.contains("ettoken")) {
                jsonHandler = new JsonHandler(buyerProfileEdit.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);
            } else {


                jsonHandler = new JsonHandler(buyerProfileEdit.this);
                return jsonHandler.fetchJSON(url);
            }

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // Each handler below throws on a reply that lacks its keys, and its own catch lets
                // the handlers after it still run.
                if (json != null) {


                    json = optimizejson(json);
                    try {
                        parsJsonForProfileEdit(json);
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
                        // only the login lookup's reply says who the user is, not the profile reply
                        if (url.startsWith(allUrl.getCustomerLogin))
                            checkForId(json);
                    } catch (Exception ex) {

                    }

                    // Reached for every non-null reply, even when no handler matched it.
                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);


                } else {
                    // A null reply only raises the error toast.
                    customToast.showerrornulljson(buyerProfileEdit.this);


                }
            } catch (Exception ex) {

            }
        }
    }

    private void checkForId(JSONObject json) {


        try {
            // A reply without a "customer" array throws here and leaves all state as it was.
            JSONObject customer = json.getJSONArray("customer").getJSONObject(0);
            String id = customer.getString("id");
            // An id of "0" means the lookup found no account: the stored user is blanked with the
            // twelve-argument constructor and the login screen opens.
            if (id.equals("0")) {
                perfrences.setUserDetailes(buyerProfileEdit.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(buyerProfileEdit.this);

                Intent intent = new Intent(buyerProfileEdit.this, LoginActivity.class);
                startActivity(intent);

            } else {
                // Keeps mobile, password and role from the current user, takes the id and full
                // name from the reply, and stores them with the token kept by gettoken.
                perfrences.setUserDetailes(buyerProfileEdit.this, new userProfile(customer.getString("id"), accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), customer.getString("fullName")));
                currentUser = perfrences.getUserDetailes(buyerProfileEdit.this);

                // logged in again: repeat what the expired token stopped, the save once the form
                // is shown, else the loading of the form
                if (mainLayout.getVisibility() == View.VISIBLE)
                    saveButton.performClick();
                else
                    new JSONParse(allUrl.getOneBuyer + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        } catch (Exception ex) {
        }


         }

    private void checkForStatus(JSONObject json) {

        try {
            final String status = json.getString("status");


            // After a save, "success" closes this screen and opens buyerProfile in its place.
            if ((status.equals("success"))) {

                finish();
                Intent intent = new Intent(buyerProfileEdit.this, buyerProfile.class);
                startActivity(intent);
            } else if (status.equals("authentication")) {

                // token expired: log in again to get a new one
                JSONObject requestbody = new JSONObject();
                try {
                    // The credentials come from the stored user, so logging in again only works
                    // while mobile, password and role are still stored.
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

        } catch (Exception ex) {
            String ss = ex.getMessage();

        }
    }

    private void gettoken(JSONObject json) {

        try {

            // A reply without "access_token" throws here, and the method does nothing.
            String token = json.getString("access_token");
             accessToken= token;
            if (!token.equals("")) {

                // The lookup is started before the token is saved, but its reply is handled on the
                // main thread after this method returns, so the preferences write below is done by
                // then; the password is URL-encoded because it becomes a path segment.
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(currentUser.getPassword()) + "/" + currentUser.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // The id is stored as "0" until checkForId replaces it with the real one.
                perfrences.setUserDetailesIdToken(buyerProfileEdit.this, new userProfile("0", token, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), currentUser.getFullName()));
                currentUser = perfrences.getUserDetailes(buyerProfileEdit.this);

            } else {

                // An empty token logs the user out: the stored profile is blanked and the login
                // screen opens.
                perfrences.setUserDetailes(buyerProfileEdit.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(buyerProfileEdit.this);

                Intent intent = new Intent(buyerProfileEdit.this, LoginActivity.class);
                startActivity(intent);
            }

        } catch (JSONException ex) {
        }
    }

    private void parsJsonForProfileEdit(JSONObject json) {
        try {

            JSONObject customer = json.getJSONArray("customer").getJSONObject(0);

            nameText.setText(customer.getString("firstName"));
            familyNameText.setText(customer.getString("lastName"));
            phoneText.setText(customer.getString("phone"));
            companyNameText.setText(customer.getString("companyName"));

            // A visible form is also what checkForId uses to repeat the save rather than the load
            // after a new login.
            mainLayout.setVisibility(View.VISIBLE);
            Utilities.closeKeyBoard(buyerProfileEdit.this);


        } catch (Exception ES) {

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_profile_edit);
        // Every request URL below ends with this stored user's id.
        currentUser = perfrences.getUserDetailes(this);
        companyNameText = (TextView)findViewById(R.id.txt_company);
        nameText =(TextView)findViewById(R.id.txt_name);
        familyNameText =(TextView)findViewById(R.id.txt_family);
        phoneText =(TextView)findViewById(R.id.txt_phone);
        saveButton = (Button) findViewById(R.id.btn_save);
        mainLayout = (LinearLayout)findViewById(R.id.lyt_main);

        loadingIndicator = (RotateLoading) findViewById(R.id.rotateloading);
        loadingIndicator.start();
        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);
        new JSONParse(allUrl.getOneBuyer + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The four field texts are sent exactly as typed, together with the stored id.
                JSONObject requestBody  = new JSONObject();
                try {
                    requestBody.put("ID",currentUser.getId());
                    requestBody.put("FirstName",nameText.getText().toString());
                    requestBody.put("LastName",familyNameText.getText().toString());
                    requestBody.put("Phone",phoneText.getText().toString());
                    requestBody.put("CompanyName",companyNameText.getText().toString());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }


                // The id goes both in the body and at the end of the URL.
                new JSONParse(requestBody, allUrl.updateBuyer+currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });



    }
}
