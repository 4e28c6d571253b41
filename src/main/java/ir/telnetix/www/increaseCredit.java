/*
 * Lets a signed-in buyer add credit. It loads the buyer's packages from the server and lets the
 * user pick one or type an amount. After confirmation it posts a pre-transaction with the chosen
 * payment type and opens the returned transaction id in the browser. Every network call runs
 * through the inner AsyncTask JSONParse, and every reply is handed to all the parsers, each of
 * which acts only when its own keys are present. Replies can chain further requests: an
 * "authentication" status starts a token request, a token starts a customer lookup, and a good
 * lookup reloads the package list. The static transactionId links the payment request to the
 * status check made when the activity starts again with intent data.
 */
package ir.telnetix.www;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.Utilities;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.packageDetailes;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.thousandDivider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class increaseCredit extends AppCompatActivity {
    // creating a variable for our button and edittext.
    Button cancelButton;
    Button okButton;
    EditText creditEditText;
    Spinner creditSpinner;
    RotateLoading loadingView;
    ImageView mellatImage, saderatImage;
    ImageView noConnectionImage;
    /**
     * Sent as the last path segment of the pre-transaction URL. It starts equal to the value the
     * mellat image handler sets, so tapping that image first changes nothing.
     */
    String paymentType = "ملت";
    /**
     * Static, so it outlives this instance. It is set when the pre-transaction reply arrives and
     * read in onCreate of a later instance started with intent data to query the payment status.
     * While it is empty, that query is skipped.
     */
    static String transactionId = "";
    JsonHandler jsonHandler;
    /**
     * Filled by gettoken from a token reply and then copied into the stored profile by both
     * gettoken and checkForId.
     */
    String accessToken = "";
    /**
     * Cached copy of the stored profile. It is reloaded from perfrences after every write, so the
     * ids and tokens used in later URLs match what was saved.
     */
    userProfile currentUser;
    /**
     * Package details in the same order their names follow the placeholder in the spinner, so
     * spinner position p maps to index p - 1.
     */
    ArrayList<packageDetailes> buyerPackages = new ArrayList<>();

    /**
     * Upper-cases only the first character. Null or empty input gives "", and a string already
     * starting upper-case is returned unchanged.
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
     * Builds the device label sent as part of DeviceId. For manufacturer "maker" and model "X1" it
     * returns "Maker X1". A model "maker X1" that already starts with the manufacturer also gives
     * "Maker X1", without repeating the name.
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_credit);

        //getting current user detailes
        currentUser = perfrences.getUserDetailes(this);

        //back to previos activity
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initializing our variables for each view.
        creditEditText = findViewById(R.id.txt_etebar);

        loadingView = findViewById(R.id.rotateloading);
        // The loading view stays visible until a parser or the null-reply branch hides it.
        loadingView.start();

        mellatImage = findViewById(R.id.img_mellat);
        saderatImage = findViewById(R.id.img_saderat);

        noConnectionImage = findViewById(R.id.img_noConnection);
        creditSpinner = findViewById(R.id.spn_credit);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);

        //get buyer package from server
        ((RotateLoading) findViewById(R.id.rotateloading)).start();
        // First request: the package list for the stored user id, which parsJsonForcreditPackage
        // turns into spinner entries.
        new JSONParse(allUrl.getPackage + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //cancel button will close keyboard and finish activity
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before finishing, so it does not stay open over the previous
                // screen.
                Utilities.closeKeyBoard(increaseCredit.this);
                finish();
            }
        });

        // add a click listener for our button.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //closing keyboard
                Utilities.closeKeyBoard(increaseCredit.this);
                AlertDialog.Builder dialog = new AlertDialog.Builder(increaseCredit.this);
                TextView textView = new TextView(increaseCredit.this);
                // The prompt repeats the amount exactly as the field shows it, commas included.
                textView.setText("آیا مایل به افزایش اعتبار به مبلغ " + creditEditText.getText().toString() + " تومان هستید؟");
                textView.setPadding(0, 20, 40, 0);
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.RIGHT);
                textView.setTextSize(16);

                // Setting Dialog Title
                dialog.setCustomTitle(textView)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // The body carries the customer id, a device string of name,
                                    // underscore and Android id, and the amount with commas
                                    // stripped, so "1,250,000" is sent as 1250000.
                                    JSONObject jsonObject = new JSONObject();
                                    @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(getContentResolver(),
                                            Settings.Secure.ANDROID_ID);
                                    jsonObject.put("CustomerId", currentUser.getId());
                                    jsonObject.put("DeviceId", getDeviceName() + "_" + androidId);
                                    // An empty or non-numeric field throws NumberFormatException
                                    // here, before any request starts, and is reported as an error
                                    // on the field itself.
                                    jsonObject.put("PayedCost", Long.parseLong(creditEditText.getText().toString().replace(",", "")));
                                    try {
                                        // URLEncoder writes spaces as "+", which is form encoding;
                                        // replacing them with "%20" keeps the payment type valid
                                        // as a path segment. The reply reaches parsJsonFortransId.
                                        new JSONParse(jsonObject, allUrl.postBeforeBuyerTransactionForBuyCredit + currentUser.getId() + "/" + URLEncoder.encode(paymentType, "utf-8").replace("+", "%20")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    creditEditText.setError("مبلغ وارد شده معتبر نمی باشد.");
                                }
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            // Nothing to do: the dialog dismisses itself when a button is pressed.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        });

        // adding text change listner for text view.
        creditEditText.addTextChangedListener(new TextWatcher() {
            // at the beginning and at the end of text changing
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            // below method is used when we enter text.
            @Override
            public void afterTextChanged(Editable s) {

                // below line is to remove text changed listener from our edittext.
                creditEditText.removeTextChangedListener(this);
                // The watcher was removed just above because setText below fires afterTextChanged
                // again; without that the formatting would recurse. It is added back after the
                // try, so it survives a parse failure.
                try {
                    // on below line we are getting the string value from our edittext.
                    String originalString = s.toString();

                    // on below line we are creating a new variable for our long value and removing all our commas.
                    Long longval;
                    // Commas from the previous formatting are stripped so the digits parse. For
                    // example, typing a digit into "12,345" gives "12,3456", which becomes
                    // "123456" and is shown as "123,456".
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }

                    // on below line we are parsing our string to long. and then formatting our string.
                    longval = Long.parseLong(originalString);
                    // The pattern groups digits by three. Empty text, or more digits than a long
                    // can hold, throws NumberFormatException before setText, so the text stays as
                    // typed.
                    DecimalFormat formatter = new DecimalFormat("#,###,###");

                    // on below line we are setting the formatted string to our edit text.
                    creditEditText.setText(formatter.format(longval));

                    // on below line we are setting the cursor to the end of our text.
                    creditEditText.setSelection(creditEditText.getText().length());
                } catch (NumberFormatException nfe) {
                    // this trace will come when there is any exception.
                    nfe.printStackTrace();
                } catch (Exception e) {
                    // this trace will come when there is any exception.
                    e.printStackTrace();
                }
                // again adding the text change listener to our edit text.
                creditEditText.addTextChangedListener(this);
            }
        });

        mellatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-selecting the current type is ignored. Otherwise the tapped image gets the
                // highlight colour and the other goes back to white.
                if (!paymentType.equals("ملت")) {
                    paymentType = "ملت";
                    mellatImage.setBackgroundColor(ContextCompat.getColor(increaseCredit.this, R.color.colorBackground));
                    saderatImage.setBackgroundColor(ContextCompat.getColor(increaseCredit.this, R.color.white));
                }
            }
        });

        saderatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!paymentType.equals("صادرات")) {
                    paymentType = "صادرات";
                    saderatImage.setBackgroundColor(ContextCompat.getColor(increaseCredit.this, R.color.colorBackground));
                    mellatImage.setBackgroundColor(ContextCompat.getColor(increaseCredit.this, R.color.white));
                }
            }
        });

        // Runs only when the activity was started with data and a transaction id remains from an
        // earlier pre-transaction reply. The status reply is handled by checkForStatus.
        if (getIntent().getData() != null && !transactionId.equals("")) {
            ((RotateLoading) findViewById(R.id.rotateloading)).setVisibility(View.VISIBLE);
            findViewById(R.id.img_noConnection).setVisibility(View.GONE);
            new JSONParse(allUrl.getPackagePaymentStatus + currentUser.getId() + "/" + transactionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Each instance makes one request. The constructor used decides the method: with a body it
     * posts, without one it fetches. The URL is kept so onPostExecute can recognise a login lookup
     * reply.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        JSONObject jsonObject1 = null;
        private ProgressDialog pDialog;
        String URL = "";

        public JSONParse(String URL) {
            this.URL = URL;
        }

        public JSONParse(JSONObject jsonObject1, String URL) {
            this.jsonObject1 = jsonObject1;
            this.URL = URL;
        }

        /**
         * Flattens doubly nested arrays by text replacement, e.g. {"a":[[1]]} becomes {"a":[1]}.
         * If the rewritten text no longer parses, the original object is returned.
         */
        private JSONObject optimizejson(JSONObject jsonObject) {
            JSONObject jsonObject1 = jsonObject;
            try {
                if (jsonObject1.toString().contains("[[")) {
                    String jsonObjectString = jsonObject.toString().replace("[[", "[");
                    jsonObjectString = jsonObjectString.replace("]]", "]");
                    jsonObject1 = new JSONObject(jsonObjectString);
                }
            } catch (Exception e) {

            }
            return jsonObject1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((RotateLoading) findViewById(R.id.rotateloading)).setVisibility(View.VISIBLE);
            findViewById(R.id.img_noConnection).setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject JSONObject = null;
            // Body requests to URLs containing "ettoken" use the login-specific call.
            // Payment-status fetches use the timeout variant, and all other fetches use the plain
            // call.
            if (jsonObject1 != null && !URL.contains("ettoken")) {
                jsonHandler = new JsonHandler(increaseCredit.this);
                JSONObject = jsonHandler.fetchJSONWithBody(jsonObject1, URL);
            } else if (jsonObject1 != null && URL.contains("ettoken")) {
                jsonHandler = new JsonHandler(increaseCredit.this);
                JSONObject = jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(jsonObject1, URL);
            } else {
                jsonHandler = new JsonHandler(increaseCredit.this);
                jsonHandler = new JsonHandler(increaseCredit.this);
                if (URL.contains("getPackagePaymentStatus"))
                    JSONObject = jsonHandler.fetchJSONWithTimeOutReply(URL);
                else JSONObject = jsonHandler.fetchJSON(URL);
            }
            return JSONObject;
        }

        @Override
        protected void onPostExecute(JSONObject resultJsonObject) {
            try {
                if (resultJsonObject != null) {
                    // Every reply passes through all four parsers in turn, each in its own try, so
                    // one parser throwing does not stop the others. Which parser acts depends on
                    // the keys the reply contains.
                    JSONObject jsonObject = optimizejson(resultJsonObject);
                    try {
                        parsJsonFortransId(jsonObject);
                    } catch (Exception ex) {
                    }
                    try {
                        parsJsonForcreditPackage(jsonObject);
                    } catch (Exception ex) {
                    }
                    try {
                        checkForStatus(jsonObject);
                    } catch (Exception ex) {
                    }
                    try {
                        gettoken(jsonObject);
                    } catch (Exception ex) {
                    }
                    // only the login lookup's reply says who the user is, not a profile reply
                    if (URL.startsWith(allUrl.getCustomerLogin))
                        checkForId(jsonObject);
                } else {
                    // A null result means the request produced no JSON. An error toast is shown
                    // and the loading view hidden, so the screen does not spin forever.
                    customToast.showerrornulljson(increaseCredit.this);
                    ((RotateLoading) findViewById(R.id.rotateloading)).setVisibility(View.GONE);
                    findViewById(R.id.img_noConnection).setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Handles the pre-transaction reply. The id is saved in the static field before the browser
     * opens, so a later status check can use it. An id of "0" means no transaction was created and
     * only shows an error toast. Without the key, JSONException is thrown and nothing changes.
     */
    private void parsJsonFortransId(JSONObject jsonObject) {
        try {
            String transId = jsonObject.getString("currentTransactionId");
            transactionId = transId;
            ((RotateLoading) findViewById(R.id.rotateloading)).setVisibility(View.GONE);
            findViewById(R.id.img_noConnection).setVisibility(View.GONE);

            if (!transId.equals("0"))
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(allUrl.bPMBuyCredit + "?OI=" + transId)));
            else customToast.showerrorTransaction(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the spinner from "packageList": the placeholder first, then each explanation.
     * Meanwhile buyerPackages gets the explanation and the cost with ".0" removed, e.g. "50000.0"
     * becomes "50000". Any missing field aborts silently before the loader is hidden.
     */
    private void parsJsonForcreditPackage(JSONObject jsonObject) {
        try {
            ArrayList<String> items = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("packageList");
            items.add("انتخاب کنید");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                buyerPackages.add(new packageDetailes(jsonObject1.getString("explanation"),
                        jsonObject1.getString("cost").replace(".0", "")));
                items.add(jsonObject1.getString("explanation"));
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, items);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            creditSpinner.setAdapter(adapter);
            creditSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting the placeholder leaves the amount untouched. Any other position p
                    // fills the field with the cost of buyerPackages entry p - 1, formatted by
                    // thousandDivider.
                    if (!creditSpinner.getSelectedItem().toString().equals("انتخاب کنید")) {
                        int selectedPos = creditSpinner.getSelectedItemPosition();
                        creditEditText.setText(thousandDivider.gettDS(buyerPackages.get(selectedPos - 1).getCost()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            ((RotateLoading) findViewById(R.id.rotateloading)).setVisibility(View.GONE);
            findViewById(R.id.img_noConnection).setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Handles a token reply. A non-empty token is stored with id "0" and the old login details,
     * and a customer lookup starts with the encoded password and the mobile; checkForId handles
     * its reply. An empty token clears the stored profile and opens LoginActivity. A reply without
     * "access_token" changes nothing.
     */
    private void gettoken(JSONObject jsonObject) {
        try {
            accessToken = jsonObject.getString("access_token");
            if (!accessToken.equals("")) {
                // The lookup URL is built from currentUser before it is reloaded below; both
                // copies hold the same mobile and password.
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(currentUser.getPassword()) + "/" + currentUser.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                perfrences.setUserDetailesIdToken(this,
                        new userProfile("0", accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), currentUser.getFullName()));
                currentUser = perfrences.getUserDetailes(this);
            } else {
                perfrences.setUserDetailes(this,
                        new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(this);
                Intent intent = new Intent(increaseCredit.this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (JSONException ignored) {

        }
    }

    /**
     * Handles the lookup reply, using the first entry of "customer". An id of "0" clears the
     * profile and sends the user to login. Otherwise the id, the token from gettoken and the full
     * name are stored, keeping the old mobile, password and role.
     */
    private void checkForId(JSONObject jsonObject) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONArray("customer").getJSONObject(0);
            String id = jsonObject1.getString("id").toString();
            if (id.equals("0")) {
                perfrences.setUserDetailes(this,
                        new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(this);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                perfrences.setUserDetailes(this,
                        new userProfile(
                                jsonObject1.getString("id"), accessToken,
                                currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(),
                                jsonObject1.getString("fullName")));
                // With the profile refreshed, the package list is requested again under the
                // returned id.
                currentUser = perfrences.getUserDetailes(this);

                // logged in again: load the packages the expired token stopped
                new JSONParse(allUrl.getPackage + jsonObject1.getString("id")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Dispatches on "status": "payed" confirms and opens buyerProfile, "notPayed" reports failure,
     * "success" fetches the buyer record, and "authentication" logs in again with the stored
     * credentials. Any other or missing status does nothing.
     */
    private void checkForStatus(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("status").equals("payed")) {
                customToast.showSuccessPay(this);
                Intent intent = new Intent(this, buyerProfile.class);
                startActivity(intent);
                ((RotateLoading) findViewById(R.id.rotateloading)).setVisibility(View.GONE);
                findViewById(R.id.img_noConnection).setVisibility(View.GONE);
            } else if (jsonObject.getString("status").equals("notPayed")) {
                customToast.showErrorPay(this);
                ((RotateLoading) findViewById(R.id.rotateloading)).setVisibility(View.GONE);
                findViewById(R.id.img_noConnection).setVisibility(View.GONE);
            } else if (jsonObject.getString("status").equals("success")) {
                new JSONParse(allUrl.getOneBuyer + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (jsonObject.getString("status").equals("authentication")) {
                JSONObject jsonObject2 = new JSONObject();
                try {
                    // The form fields travel in the JSON body together with the content type. An
                    // empty stored mobile leaves nothing to log in with, so the profile is cleared
                    // and LoginActivity opened instead.
                    jsonObject2.put("Content-Type", "application/x-www-form-urlencoded");
                    if (currentUser.getMobile().equals("")) {
                        perfrences.setUserDetailes(this,
                                new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        jsonObject2.put("username", currentUser.getMobile());
                        jsonObject2.put("password", currentUser.getPassword());
                        jsonObject2.put("sent_role", currentUser.getRole());
                        jsonObject2.put("grant_type", "password");
                        // This post's reply carries the token and goes on to gettoken.
                        new JSONParse(jsonObject2, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            String ok = ex.getMessage();
        }
    }
}
