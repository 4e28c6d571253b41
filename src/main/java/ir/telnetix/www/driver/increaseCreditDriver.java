/*
 * Runs the courier's credit top-up screen. On open it fetches the list of credit packages, and
 * picking one fills the amount box. Confirming the amount posts a pre-transaction request and
 * opens the returned payment page in a browser. When the screen is reopened with intent data and a
 * stored transaction id, it asks the server for that transaction's status. Every request goes
 * through the inner JSONParse task, and every reply is handed to all the parse methods, so the
 * keys present in a reply pick the handler. An "authentication" status starts a re-login chain:
 * token, then courier lookup, then profile save.
 */
package ir.telnetix.www.driver;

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

import ir.telnetix.www.LoginActivity;
import ir.telnetix.www.R;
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


public class increaseCreditDriver extends AppCompatActivity {
    Button cancelButton;
    Button okButton;
    JsonHandler jsonHandler;
    RotateLoading loadingView;
    ImageView noConnectionImage;
    Spinner creditSpinner ;
    ImageView mellatImage, saderatImage;
    userProfile currentUser;
    EditText creditEditText;
    /**
     * Starts on the first payment-type string so that it matches the image selected by default;
     * the chosen value is URL-encoded into the pre-transaction path.
     */
    String paymentType = "ملت";
    String accessToken = "";
    /**
     * Holds package details in the same order as the spinner entries after the placeholder, so
     * spinner position p maps to index p - 1.
     */
    ArrayList<packageDetailes> packages = new ArrayList<>();
    /**
     * Static so the id survives this activity being recreated in the same process, for example
     * when the payment page sends the user back with intent data. It is read in onCreate to build
     * the status query.
     */
    static String lastTransactionId = "";
    /**
     * Upper-cases only the first character and leaves the rest as it is; null or empty input gives
     * "". For example, "acme" becomes "Acme".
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
     * Avoids repeating the maker in the name. With maker "acme" and model "acme X1" it returns
     * "Acme X1". With model "X1" it returns "Acme X1" as well.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_credit_driver);
        // The stored profile supplies the courier id that every request URL and body below
        // appends.
        currentUser = perfrences.getUserDetailes(this);

        ((ImageView)findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        creditEditText = (EditText)findViewById(R.id.txt_etebar);
        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        loadingView.start();
        mellatImage = (ImageView) findViewById(R.id.img_mellat);
        saderatImage = (ImageView) findViewById(R.id.img_saderat);
        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);
        creditSpinner = (Spinner)findViewById(R.id.spn_credit);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        okButton = (Button)findViewById(R.id.btn_ok);
        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        loadingView.start();
        //prepare data for credit Package
        new increaseCreditDriver.JSONParse(allUrl.getPackage + currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.closeKeyBoard(increaseCreditDriver.this);
                increaseCreditDriver.this.finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.closeKeyBoard(increaseCreditDriver.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(increaseCreditDriver.this);
                final TextView titleView = new TextView(increaseCreditDriver.this);
                // Shows the amount as displayed, with the grouping commas added by the text
                // watcher.
                titleView.setText("آیا مایل به افزایش اعتبار به مبلغ "+creditEditText.getText().toString()+" تومان هستید؟");
                titleView.setPadding(0, 20, 40, 0);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.RIGHT);
                titleView.setTextSize(16);
                builder.setCustomTitle(titleView)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    JSONObject jsonBody = new JSONObject();
                                    String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                                    jsonBody.put("CourierId", currentUser.getId());
                                    // The device id is the readable device name and the
                                    // Settings.Secure ANDROID_ID joined by an underscore.
                                    jsonBody.put("DeviceId",getDeviceName()+"_"+android_id );
                                    // Commas are stripped before parsing, so "1,500,000" is sent
                                    // as 1500000. An empty or non-numeric box throws
                                    // NumberFormatException, which is caught below, so no request
                                    // is sent.
                                    jsonBody.put("PayedCost",Long.parseLong(creditEditText.getText().toString().replace(",","")));
                                    try {

                                        // URLEncoder does form encoding and turns spaces into "+".
                                        // Replacing "+" with "%20" gives the path-style encoding
                                        // for the payment type segment.
                                        new increaseCreditDriver.JSONParse(jsonBody, allUrl.PostBeforeCourierTransactionForBuyCredit +currentUser.getId()+"/"+ URLEncoder.encode(paymentType, "utf-8").replace("+", "%20")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    // empty or invalid amount
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Action for "Cancel".
                            }
                        }).show();
            }

        });
        creditEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again. Detaching it first stops endless
                // recursion, and it is reattached after the try/catch on every path.
                creditEditText.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Empty text, such as after deleting everything, throws NumberFormatException
                    // here; it is caught, and the text is left unformatted.
                    longval = Long.parseLong(originalString);
                    // Groups digits in threes, so typing 1234567 turns the box into "1,234,567".
                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    String formattedString = formatter.format(longval);
                    creditEditText.setText(formattedString);
                    // Moves the cursor to the end, because replacing the text would otherwise move
                    // it away from where the user is typing.
                    creditEditText.setSelection(creditEditText.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                creditEditText.addTextChangedListener(this);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        mellatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching only when the type differs keeps a repeated tap from doing anything.
                // The selected image gets the background colour and the other is reset to white.
                if (!paymentType.equals("ملت")) {
                    paymentType = "ملت";
                    mellatImage.setBackgroundColor(ContextCompat.getColor(increaseCreditDriver.this, R.color.colorBackground));
                    saderatImage.setBackgroundColor(ContextCompat.getColor(increaseCreditDriver.this, R.color.white));
                }
            }
        });
        saderatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!paymentType.equals("صادرات")) {
                    paymentType = "صادرات";
                    saderatImage.setBackgroundColor(ContextCompat.getColor(increaseCreditDriver.this, R.color.colorBackground));
                    mellatImage.setBackgroundColor(ContextCompat.getColor(increaseCreditDriver.this, R.color.white));
                }
            }
        });
        // Intent data marks a return to this screen through a link rather than a normal open. The
        // status query runs only if a transaction id was recorded earlier in this process.
        if (getIntent().getData()!=null){
            if (!lastTransactionId.equals("")){
                loadingView.setVisibility(View.VISIBLE);
                noConnectionImage.setVisibility(View.GONE);
                new JSONParse(allUrl.getTransactionStatusCourier + currentUser.getId() +"/"+ lastTransactionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    /**
     * Background request task with two modes: GET when no body is given, and a body-carrying
     * request when one is. The result comes back on the main thread in onPostExecute.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        JSONObject body = null;
        String url = "";

        public JSONParse(String url) {
            this.url = url;
        }

        public JSONParse(JSONObject jsonObject, String url) {
            this.body = jsonObject;
            this.url = url;
        }

        /**
         * Flattens doubly nested arrays by rewriting the serialized text. For example,
         * {"a":[[1,2]]} becomes {"a":[1,2]}. If the rewritten text fails to parse, the untouched
         * input is returned.
         */
        private JSONObject optimizejson(JSONObject json) {
            String s;
            JSONObject jObjnew = null;
            try {
                if (json.toString().contains("[[")) {
                    s = json.toString().replace("[[", "[");
                    s = s.replace("]]", "]");
                    jObjnew = new JSONObject(s);
                    return jObjnew;
                }
            } catch (Exception e) {
            }
            return json;//nothing change.

        }


        /**
         * sends the request to the server in the background
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            // URLs containing "ettoken" go through the login-specific handler method, and other
            // body-carrying URLs go through the general body handler.
            if (body != null && !url.contains("ettoken")) {//if jsonbody exist send that to server and return response from server
                increaseCreditDriver.this.jsonHandler = new JsonHandler(increaseCreditDriver.this);
                return increaseCreditDriver.this.jsonHandler.fetchJSONWithBody(body, url);
            } else if (body != null && url.contains("ettoken")) {//if jsonbody exist send that to server and return response from server
                increaseCreditDriver.this.jsonHandler = new JsonHandler(increaseCreditDriver.this);
                return increaseCreditDriver.this.jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(body, url);
            }
            increaseCreditDriver.this.jsonHandler = new JsonHandler(increaseCreditDriver.this);
            increaseCreditDriver.this.jsonHandler = new JsonHandler(increaseCreditDriver.this);
            // Without a body, URLs containing "getPackagePaymentStatus" use the timeout-reply
            // fetch, and all others use a plain fetch.
            if (url.contains("getPackagePaymentStatus")) {
                return increaseCreditDriver.this.jsonHandler.fetchJSONWithTimeOutReply(url);
            }
            return increaseCreditDriver.this.jsonHandler.fetchJSON(url);
        }

        /**
         * A null reply shows the error toast. Otherwise every parser runs on the same object, and
         * each one quietly does nothing when its expected key is missing, because the
         * JSONException is caught.
         */
        protected void onPostExecute(JSONObject json) {

            try {
                if (json == null) {
                    customToast.showerrornulljson(increaseCreditDriver.this);
                } else {
                    JSONObject oobjright = optimizejson(json);
                    try {//place here many functions to postexecute
                        parsJsonFortransId(oobjright);
                    } catch (Exception e) {
                    }
                    try {//place here many functions to postexecute
                        parsJsonForcreditPackage(oobjright);
                    } catch (Exception e) {
                    }
                    try {
                        checkForStatus(oobjright);
                    } catch (Exception e) {
                    }
                    try {//place here many functions to postexecute
                        gettoken(oobjright);
                    } catch (Exception e) {
                    }
                    // Not wrapped here because checkForId catches its own exceptions.
                    checkForId(oobjright);
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown for each request. Each parser hides it only when it recognises
            // its reply.
            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);

        }


    }
    /**
     * Handles replies that carry a "courier" array and reads only its first element. An id of "0"
     * wipes the stored profile and goes to login. An id different from the stored one saves the
     * profile with the new id and the current accessToken, then fetches that courier's record.
     * Because that record's id matches, the chain ends there.
     */
    private void checkForId(JSONObject jsonObject) {
        try {
            JSONArray courier = jsonObject.getJSONArray("courier");
            JSONObject c = courier.getJSONObject(0);
            if (c.getString("id").toString().equals("0")) {//check id if is 0 go to login page
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "","", "", "", "", "","",""));
                currentUser = perfrences.getUserDetailes(this);
                startActivity(new Intent(this, LoginActivity.class));
            } else if (!c.getString("id").equals(currentUser.getId())) {// the login lookup after a token refresh (stored id "0"), not the courier's own record
                perfrences.setUserDetailes(this, new userProfile(c.getString("id"), accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), c.getString("fullName")));
                currentUser = perfrences.getUserDetailes(this);
                new increaseCreditDriver.JSONParse(allUrl.GetOneCourier+c.getString("id")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception ignored) {
        }
    }
    /**
     * Branches on the reply's "status" string. "payed" opens the driver profile. "notPayed" shows
     * a failure toast. "success" reloads the courier record. "authentication" logs in again with
     * the stored credentials. Any other value, or a missing key, does nothing.
     */
    private void checkForStatus(JSONObject jsonObject){
        try {
            if (jsonObject.getString("status").equals("payed")){
                customToast.showSuccessPay(increaseCreditDriver.this);
                startActivity(new Intent(this , driverProfile.class));
                loadingView.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
            }else if (jsonObject.getString("status").equals("notPayed")){
                customToast.showErrorPay(increaseCreditDriver.this);
                loadingView.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
            }else if (jsonObject.getString("status").equals("success")){
                new increaseCreditDriver.JSONParse(allUrl.GetOneCourier+currentUser.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else if (jsonObject.getString("status").equals("authentication")){//if we have valid token go to check information in server
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("Content-Type", "application/x-www-form-urlencoded");
                    // With no stored mobile there are no credentials to retry with, so the profile
                    // is cleared and login is opened instead.
                    if(currentUser.getMobile().equals("")){
                        perfrences.setUserDetailes(this , new userProfile("","","","","","","","","","","",""));
                        startActivity(new Intent(this,LoginActivity.class));
                    }else {
                        jsonBody.put("username", currentUser.getMobile());
                        jsonBody.put("password", currentUser.getPassword());
                        jsonBody.put("sent_role", currentUser.getRole());
                        jsonBody.put("grant_type", "password");
                        // The reply carries "access_token" and is handled by gettoken.
                        new increaseCreditDriver.JSONParse(jsonBody, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }
    /**
     * Handles login replies. A non-empty token starts the courier lookup by password and mobile
     * and stores the profile with id "0". An empty token clears the profile and sends the user to
     * login. Replies without the key are ignored.
     */
    private void gettoken(JSONObject jsonObject) {

        try {
            accessToken = jsonObject.getString("access_token");
            if (!accessToken.equals("")) {
                new increaseCreditDriver.JSONParse(allUrl.getCourierLogin+Uri.encode(currentUser.getPassword())+"/"+currentUser.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The placeholder id "0" differs from any real id, so checkForId treats the lookup
                // reply as a new identity and saves the real id with this token.
                perfrences.setUserDetailesIdToken(this, new userProfile("0", accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(),currentUser.getFullName()));
                currentUser = perfrences.getUserDetailes(this);
            } else {
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "","","", "", "", "","",""));
                currentUser = perfrences.getUserDetailes(this);
                startActivity(new Intent(this, LoginActivity.class));
            }
        } catch (JSONException ignored) {
        }
    }
    /**
     * Builds the spinner from "packageList". A placeholder entry goes first, then each package's
     * explanation, while the matching cost is added to packages. It hides the spinner only if
     * parsing succeeds.
     */
    private void parsJsonForcreditPackage(JSONObject jsonObj) {
        try {
            JSONArray packageList = jsonObj.getJSONArray("packageList");
            ArrayList<String> creditList = new ArrayList<>();
            creditList.add("انتخاب کنید");
            for (int i = 0; i < packageList.length(); i++) {
                JSONObject packageObject = packageList.getJSONObject(i);
                // Trims ".0" from the cost text, so "50000.0" becomes "50000".
                packageDetailes packageDetailes = new packageDetailes(packageObject.getString("explanation"),packageObject.getString("cost").replace(".0",""));
                packages.add(packageDetailes);
                creditList.add(packageObject.getString("explanation"));
            }
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this,  R.layout.simple_spinner_item,creditList);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            creditSpinner.setAdapter(dataAdapter1);
            creditSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The placeholder entry at position 0 leaves the amount box unchanged.
                    if(!creditSpinner.getSelectedItem().toString().equals("انتخاب کنید")) {
                        int selectedPosition = creditSpinner.getSelectedItemPosition();
                        // Subtracting one skips the placeholder, so position 2 reads
                        // packages.get(1). Setting the text also triggers the formatting watcher.
                        creditEditText.setText(thousandDivider.gettDS(packages.get(selectedPosition - 1).getCost()));
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);

        } catch (Exception ignored) {

        }
    }
    /**
     * Handles pre-transaction replies. The id is stored before it is checked, so a later return to
     * this screen queries it.
     */
    private void parsJsonFortransId(JSONObject jsonObject){
        try {
            String transactionId = jsonObject.getString("currentTransactionId");
            lastTransactionId = transactionId;
            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
            // An id of "0" means no transaction was opened, so an error toast is shown instead of
            // the browser.
            if(! transactionId.equals("0")){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(allUrl.BPMBuyCreditDriver+"?OI="+ transactionId));
                startActivity(i);
            }else{
                customToast.showerrorTransaction(increaseCreditDriver.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
