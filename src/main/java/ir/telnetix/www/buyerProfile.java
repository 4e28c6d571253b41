/*
 * Shows the signed-in buyer's profile and credit totals, and lets the buyer change the password,
 * log out, or open related screens. Every server call goes through the inner AsyncTask JSONParse.
 * Its onPostExecute passes each reply through the same chain: fill the profile views, check the
 * status field, look for an access token, and, for the customer login lookup only, store the
 * returned id. That chain forms a sequence: a reply with status "authentication" triggers a
 * re-login, the token reply triggers the customer lookup, and the lookup reply triggers a fresh
 * profile fetch. State shared between the steps lives in fields (userDetails, accessToken,
 * newPassword, the credit integers) and in the preferences store, which is rewritten at each
 * stage.
 */
package ir.telnetix.www;

import android.net.Uri;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.thousandDivider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class buyerProfile extends AppCompatActivity {
    TextView nameText;
    TextView familyText;
    TextView shareCodeText;
    TextView increaseCreditText;
    TextView receivableCreditText;
    TextView unreceivableCreditText;
    TextView invalidatedCreditText;
    Button showCreditDetailsButton;
    ImageView noConnectionImage;
    LinearLayout addressLayout;
    LinearLayout peykHistoryLayout;
    LinearLayout changePasswordLayout;
    LinearLayout editProfileLayout;
    LinearLayout mainLayout;
    LinearLayout logoutLayout;
    LinearLayout historyCreditLayout;
    LinearLayout transferCreditLayout;
    /**
     * Recreated in doInBackground for every request and shared by all running tasks, so it holds
     * whichever handler was made last.
     */
    JsonHandler jsonHandler;
    /**
     * Static, so it refers to the indicator of the most recently created instance of this screen;
     * the task shows or hides it around each request.
     */
    static RotateLoading loadingIndicator;

    /**
     * Buyer id from preferences, appended to the profile and password URLs; it is read once in
     * onCreate, so an id later stored by checkForId does not change it.
     */
    String buyerId = "";
    /**
     * New password typed in the second change-password dialog; kept here until the update reply
     * arrives so checkForStatus can save it.
     */
    String newPassword;
    /**
     * Token from the latest token reply; gettoken sets it and checkForId later stores it together
     * with the server id.
     */
    String accessToken = "";
    /**
     * Credit amounts parsed from the profile reply; they stay 0 until a reply parses, and the
     * credit dialog and the transfer screen read them.
     */
    int presentingCredit;
    int presentedCredit;
    int personalCredit;
    userProfile userDetails;

    /**
     * Request code compared in onActivityResult to detect a finished transfer.
     */
    private static final int TRANSFER_CREDIT_REQUEST_CODE = 1332;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_profile);

        // The saved profile supplies the id used for the profile URLs and the mobile number shown
        // as the share code.
        userDetails = perfrences.getUserDetailes(this);

        buyerId = userDetails.getId();

        //*****************************************************
        //Handling loading image
        loadingIndicator = (RotateLoading)findViewById(R.id.rotateloading);
        // The indicator spins from the start; each reply path hides it with setVisibility rather
        // than stopping it.
        loadingIndicator.start();

        //***************************************
        //Handling noConnectionImage
        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);

        //************************************************
        //hpw to goto home page by home image
        ImageView imagehome = findViewById(R.id.img_home);
        imagehome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing after opening the home screen keeps this screen out of the back stack.
                startActivity(new Intent(buyerProfile.this, MainActivity.class));
                finish();
            }
        });

        //**************************************************************************************
        //**************************************************************************************
        editProfileLayout = (LinearLayout) findViewById(R.id.lyt_editProfile);
        logoutLayout = (LinearLayout) findViewById(R.id.lyt_logout);
        addressLayout = (LinearLayout) findViewById(R.id.lyt_address);
        changePasswordLayout = (LinearLayout) findViewById(R.id.lyt_changepass);
        peykHistoryLayout = (LinearLayout) findViewById(R.id.lyt_showPeykHistory);
        mainLayout = (LinearLayout) findViewById(R.id.lyt_main);
        transferCreditLayout = (LinearLayout) findViewById(R.id.lyt_transferCredit);

        historyCreditLayout = (LinearLayout) findViewById(R.id.lyt_historyCredit);
        increaseCreditText = (TextView) findViewById(R.id.txt_increaseCredit);
        //**************************************************************************************
        //**************************************************************************************
        nameText = (TextView) findViewById(R.id.txt_name);
        familyText = (TextView) findViewById(R.id.txt_Family);
        receivableCreditText = (TextView) findViewById(R.id.txt_receivableCredit);
        unreceivableCreditText = (TextView) findViewById(R.id.txt_UnreceivableCredit);
        invalidatedCreditText = (TextView) findViewById(R.id.txt_InvalidatedCredit);
        shareCodeText = (TextView) findViewById(R.id.txt_shareCode);
        showCreditDetailsButton = (Button) findViewById(R.id.btn_showavalableCreditDetailes);
        //**************************************************************************************
        //**************************************************************************************

        shareCodeText.setText(userDetails.getMobile());



        //*************************
        //get buyer profile
        new JSONParse(allUrl.getOneBuyer + buyerId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        //*************************


        showCreditDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showavalableCreditDetailes();
            }
        });

        historyCreditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(buyerProfile.this, reportHistoryCredit.class));
            }
        });

        //*************************************
        //transfer credit
        transferCreditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(buyerProfile.this, transferCredit.class);
                // Passes personalCredit as a string extra; before any profile reply has parsed it
                // is "0".
                i.putExtra("credit", "" + personalCredit);
                startActivity(i);
            }
        });
        //**************************************
        //editProfile
        editProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(buyerProfile.this, buyerProfileEdit.class));
            }
        });

        //*************************************
        // where is address
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(buyerProfile.this, addressOfUsers.class));
            }
        });

        //*************************************
        //change password
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changePassword();
            }
        });

        //*************************************
        //peyk history

        peykHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(buyerProfile.this, MainActivity.class));
            }
        });
        //**************************************
        //log out and reset preferences


        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //Use the Builder class for convenient dialog construction
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(buyerProfile.this);


                //custom view instead of Title
                TextView titleText = new TextView(buyerProfile.this);
                // A TextView stands in for the dialog title so size, colour and right alignment
                // can be set; padding is in pixels, 20 on top and 40 on the right.
                titleText.setText("آیا مایل به خروج از حساب کاربری خود هستید؟");
                titleText.setPadding(0, 20, 40, 0);
                titleText.setTextColor(Color.BLACK);
                titleText.setGravity(Gravity.RIGHT);
                titleText.setTextSize(16F);

                builder.setCustomTitle(titleText)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                //clear userprofile item in perferences
                                perfrences.setUserDetailes(buyerProfile.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));

                                //get empty user information from perfrences
                                userDetails = perfrences.getUserDetailes(buyerProfile.this);

                                customToast.showSignOut(buyerProfile.this);


                                startActivity(new Intent(buyerProfile.this, splashScreen.class));

                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // User cancelled the dialog
                            }
                        })
                        .show();

            }
        });

        //**********************************
        //افزایش اعتبار

        increaseCreditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(buyerProfile.this, increaseCredit.class));
            }
        });

        //***********************************
    }

    @Override
    protected void onResume() {
        //**********************************************************
        //*************************
        //get buyer profile
        new JSONParse(allUrl.getOneBuyer + buyerId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        //*************************
        super.onResume();
    }

    //**************************************************
    //Show avalable credit
    private void showavalableCreditDetailes() {

        //personal credit
        String msg = "اعتبار شخصی: " + thousandDivider.gettDS(String.valueOf(personalCredit)) + "  تومان" + "\n";
        //gift credit
        msg += "اعتبار هدیه : " + thousandDivider.gettDS(String.valueOf(presentingCredit + presentedCredit)) + "  تومان";

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(buyerProfile.this);

        TextView title = new TextView(buyerProfile.this);
        title.setText(msg);
        title.setPadding(0, 20, 40, 0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(16F);


        // The close button's handler is empty; the dialog dismisses itself when the button is
        // pressed.
        builder.setCustomTitle(title).setPositiveButton("بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        }).show();


    }

    //**************************************************
    //on activity result

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result of RESULT_OK under request code 1332 shows the transfer toast and reloads
        // the balances.
        if (requestCode == TRANSFER_CREDIT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            customToast.showsuccessTransferCredit(this);

            //*************************
            //get buyer profile
            new JSONParse(allUrl.getOneBuyer + buyerId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            //*************************
        }
    }

    //**************************************************
    //get data from server as Get or Post
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        String url = "";
        /**
         * A null body marks a GET; a non-null body selects one of the two POST branches in
         * doInBackground.
         */
        JSONObject requestBody = null;

        /**
         * GET constructor: only the URL is set, so doInBackground takes the fetchJSON branch.
         */
        public JSONParse(String url) {

            this.url = url;

        }

        /**
         * POST constructor, used for the password update and for the re-login token request; the
         * URL decides which fetch variant runs.
         */
        public JSONParse(JSONObject loginrequestbody, String url) {

            this.requestBody = loginrequestbody;
            this.url = url;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before each request, showing the indicator and hiding the
            // no-connection image.
            loadingIndicator.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        private JSONObject optimizejson(JSONObject json){
            try {
                // Flattens doubly nested arrays in the reply text: {"customer":[[{"id":"5"}]]}
                // becomes {"customer":[{"id":"5"}]}, which the getJSONArray(...).getJSONObject(0)
                // reads expect. The replace acts on the whole serialized text, string values
                // included. If the rewritten text fails to parse, the exception is swallowed and
                // the original object is returned.
                if (json.toString().contains("[[")){

                    String atemStringOfJson = json.toString();
                    atemStringOfJson = atemStringOfJson.replace("[[","[");
                    atemStringOfJson = atemStringOfJson.replace("]]","]");
                    json = new JSONObject(atemStringOfJson);


                }

            }catch (Exception e){



            }
            return json;
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            //***********************************************************
            //when we use get method
            if (requestBody == null) {
                jsonHandler = new JsonHandler(buyerProfile.this);
                return jsonHandler.fetchJSON(url);
            } else if (requestBody != null && !url.contains("ettoken")){


                //send requestbody and url and get json response from server
                jsonHandler = new JsonHandler(buyerProfile.this);
                return jsonHandler.fetchJSONWithBody(requestBody, url);
            } else if (requestBody != null && url.contains("ettoken")){


                jsonHandler = new JsonHandler(buyerProfile.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody,url);
            }


            return null;
        }

        @Override
        protected void onPostExecute(JSONObject realJSON) {

            try {

                // A null reply means the fetch produced nothing, which the else branch below
                // reports.
                if (realJSON!=null){

                JSONObject json = optimizejson(realJSON);


                try {
                    // Each handler runs in its own try, so a reply missing the fields one handler
                    // needs still reaches the next: profile replies fill the views, status replies
                    // drive the password and re-login steps, and token replies start the lookup.
                    parsJsonForBuyerDetailes(json);
                } catch (Exception e) {
                    //** SHow error in JSON exception


                }

                //**************************************************
                //make sure that status json is success
                try {
                    checkForStatus(json);
                } catch (Exception ex) {
                    //** SHow error in JSON exception

                }


                //******************************************
                //get token
                try {
                    // gettoken throws JSONException when access_token is absent, so on replies
                    // other than token replies it has no effect.
                    gettoken(json);
                } catch (Exception e){

                }

                //only the login lookup's reply says who the user is; a profile reply that names
                //the customer too must not store the token or fetch the profile again
                if (url.startsWith(allUrl.getCustomerLogin))
                    checkForId(json);


                //***********************************************
                //if failed to get json
                }else {
                    // No reply: show the toast, then hide both the indicator and the no-connection
                    // image, leaving the main layout as it was.
                    customToast.showerrornulljson(buyerProfile.this);//internet error


                    //get off loading image
                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                //** SHow error in JSON exception

            }

        }
    }


    //**************************************************
    //parse json for creating load view

    private void parsJsonForBuyerDetailes(JSONObject json) {

        try {


            //get customets details from josnarray
            JSONArray jsonArray = json.getJSONArray("customer");
            // Only the first element of the customer array is read; a missing or empty array
            // throws, and the catch leaves every view untouched.
            JSONObject jsonObject = jsonArray.getJSONObject(0);


            //seprate data from jsonarray and show in views

            familyText.setText(jsonObject.getString("lastName"));//family
            nameText.setText(jsonObject.getString("firstName"));//name
            // Receivable, unreceivable and invalidated credits are displayed from the server's
            // text through thousandDivider and are never parsed to numbers.
            receivableCreditText.setText(thousandDivider.gettDS(jsonObject.getString("receivableCredit")));


            unreceivableCreditText.setText(thousandDivider.gettDS(jsonObject.getString("unreceivableCredit")));
            invalidatedCreditText.setText(thousandDivider.gettDS(jsonObject.getString("invalidatedCredit")));



            // Amounts may arrive with a trailing ".0", and stripping it lets parseInt accept them:
            // "12500.0" becomes "12500", then 12500. A value parseInt still rejects throws
            // NumberFormatException into the catch below, after the text views were set but before
            // the main layout is shown.
            presentingCredit = Integer.parseInt(jsonObject.getString("receivablePresentingCredit").replace(".0",""));
            presentedCredit = Integer.parseInt(jsonObject.getString("receivablePresentedCredit").replace(".0",""));
            personalCredit = Integer.parseInt(jsonObject.getString("personalCredit").replace(".0",""));


            //**********************************************

            //show main layout and hide internet error image
            mainLayout.setVisibility(View.VISIBLE);
            // Reached only when every field above parsed, so a partly unreadable reply leaves the
            // main layout as it was and the indicator visible.
            loadingIndicator.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);




        } catch (Exception e) {

            //** SHow error in JSON exception


        }
    }

    //**************************************************
    //make sure that status json is success
    private void checkForStatus(JSONObject json) {
        try {

            // Any reply whose status is "success" saves newPassword into the profile and refetches
            // the profile using the id in userDetails. A reply without a status field throws, and
            // the outer catch absorbs it.
            if (json.getString("status").equals("success")) {


                //show passowrd changed successfully
                customToast.showSuccessPassChange(buyerProfile.this);

                //keep the new password for the next check and login
                userDetails.setPassword(newPassword);
                // Saving the password before the refetch means a later re-login sends the password
                // the server now holds.
                perfrences.setUserDetailes(buyerProfile.this, userDetails);

                //*************************
                //get user information
                new JSONParse(allUrl.getOneBuyer + userDetails.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                //*************************

            } else if (json.getString("status").equals("authentication")) {

                // An "authentication" status starts a re-login with the saved credentials.
                JSONObject loginrequestbody = new JSONObject();

                //if access token is expire try to login again
                try {

                    // The content type travels inside the body object given to JsonHandler, next
                    // to the form fields.
                    loginrequestbody.put("Content-Type", "application/x-www-form-urlencoded");

                    // Without a saved mobile number there is nothing to log in with, so the
                    // profile is cleared and the login screen opened.
                    if (userDetails.getMobile().equals("")) {
                        //clear userprofile item in perferences
                        perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));

                        startActivity(new Intent(buyerProfile.this, LoginActivity.class));

                    } else {
                        loginrequestbody.put("username", userDetails.getMobile());
                        loginrequestbody.put("password", userDetails.getPassword());
                        loginrequestbody.put("sent_role", userDetails.getRole());
                        loginrequestbody.put("grant_type", "password");

                        //login again to get a new token
                        new JSONParse(loginrequestbody, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {

            //SHow error in JSON exception
            ex.getMessage();

        }
    }


    //*********************************************************
    // check that result of json to filel all params
    private void checkForId(JSONObject json) {

        try {

            JSONArray client = json.getJSONArray("customer");
            JSONObject clientObject = client.getJSONObject(0);
            //if id of user is not zero
            if (!clientObject.getString("id").equals("0")) {

                //****************************************************************
                //set user information in preferences with id and name from server
                perfrences.setUserDetailes(buyerProfile.this, new userProfile(clientObject.getString("id"), accessToken, userDetails.getMobile(), userDetails.getPassword(), userDetails.getRole(), clientObject.getString("fullName")));

                //get updated user information from perfrences
                userDetails = perfrences.getUserDetailes(buyerProfile.this);

                //*****************************************
                //show buyers profile
                new JSONParse(allUrl.getOneBuyer + clientObject.getString("id")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {

                //clear userprofile item in perferences
                perfrences.setUserDetailes(buyerProfile.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));

                //get empty user information from perfrences
                userDetails = perfrences.getUserDetailes(buyerProfile.this);

                //send to login activity
                startActivity(new Intent(buyerProfile.this, LoginActivity.class));

            }
        } catch (Exception e) {
            //SHow error in JSON exception

        }

    }


    //*******************************************
    //get token
    private void gettoken(JSONObject json) {

        try {

            // A missing access_token throws JSONException into the catch below, so only token
            // replies continue; an empty token clears the profile and opens login.
            accessToken = json.getString("access_token");
            if (!accessToken.equals("")) {

                //get customer information with password and mobile
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(userDetails.getPassword()) + "/" + userDetails.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Id "0" marks the stored record as waiting for the lookup; checkForId replaces it
                // with the real id.
                perfrences.setUserDetailesIdToken(buyerProfile.this, new userProfile("0", accessToken, userDetails.getMobile(), userDetails.getPassword(), userDetails.getRole(), userDetails.getFullName()));

                //get updated user information from perfrences
                userDetails = perfrences.getUserDetailes(buyerProfile.this);

            } else {

                //clear userprofile item in perferences
                perfrences.setUserDetailes(buyerProfile.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));

                //get empty user information from perfrences
                userDetails = perfrences.getUserDetailes(buyerProfile.this);

                //send to login activity
                startActivity(new Intent(buyerProfile.this, LoginActivity.class));

            }
        } catch (JSONException e) {
            //SHow error in JSON exception

        }

    }



    //**************************************************
    //change password

    private void changePassword() {

        // Two steps: the old password must match the saved one before the dialog asking for the
        // new one appears.
        final AlertDialog.Builder builder = new AlertDialog.Builder(buyerProfile.this);

        final EditText edittext = new EditText(buyerProfile.this);
        edittext.setWidth(50);
        edittext.setPadding(20, 20, 20, 20);


        builder.setView(edittext)
                .setMessage("رمز عبور قبلی خود را وارد کنید")
                .setPositiveButton("مرحله بعد", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        //the entered old password matches the saved one
                        if (edittext.getText().toString().trim().equals(userDetails.getPassword())) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(buyerProfile.this);

                            // This EditText hides the outer one, so the inner handler reads the
                            // new-password field.
                            final EditText edittext = new EditText(buyerProfile.this);

                            edittext.setWidth(50);
                            edittext.setPadding(20, 20, 20, 20);
                            builder
                                    .setView(edittext)
                                    .setMessage("رمز عبور جدید خود را وارد کنید")
                                    .setPositiveButton("ثبت", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            JSONObject object = new JSONObject();
                                            try {

                                                // The trimmed text is kept in newPassword before
                                                // sending so checkForStatus can save it when the
                                                // server replies "success".
                                                newPassword = edittext.getText().toString().trim();
                                                object.put("pass", edittext.getText().toString().trim());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            //**************************************************************
                                            //send new password to server
                                            loadingIndicator.setVisibility(View.VISIBLE);
                                            // Shows the indicator directly; the body {"pass": ...}
                                            // goes to updatePassword plus buyerId, and
                                            // checkForStatus handles the reply.
                                            new JSONParse(object, allUrl.updatePassword + buyerId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            //**************************************************************

                                        }
                                    })
                                    .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // User cancelled the dialog
                                        }
                                    })
                                    .show();
                        } else {

                            // A wrong old password only shows a toast, and the second dialog is
                            // not opened.
                            customToast.showerrorRememberPassword(buyerProfile.this);

                        }


                    }
                })
                .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // User cancelled the dialog
                    }
                })
                .show();

    }


}
