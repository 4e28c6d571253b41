/*
 * Lets the user move part of their credit to another phone number: the ceiling arrives as the
 * "credit" extra, the amount field regroups its digits with commas as they are typed, and OK
 * checks the amount against the ceiling and asks for confirmation before sendTransfer issues the
 * request. Every response comes back through JSONParse.onPostExecute, which passes it to
 * checkForStatus, gettoken and checkForId in that order. A status of "authentication" starts a
 * chain that requests a token, then looks up the customer, then resends the transfer. A status of
 * "success" opens the receipt screen with the amount and both numbers. okButton is disabled on
 * confirmation, and checkForStatus enables it again only when it gets a success or refusal status.
 */
package ir.telnetix.www;

import android.net.Uri;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.Utilities;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.thousandDivider;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class transferCredit extends AppCompatActivity {

    /**
     * Transfer ceiling as a plain digit string from the "credit" extra. It stays "" when there are
     * no extras; the OK check then fails to parse it and reports the amount as invalid.
     */
    String availableCredit = "";
    TextView creditLabel;
    EditText creditInput;
    EditText numberInput;
    Button okButton;
    Button cancelButton;
    static RotateLoading loadingIndicator;
    ImageView noConnectionImage;
    /**
     * Set by gettoken from a token response and later read by checkForId when it saves the
     * profile, so it must be set before the customer response arrives.
     */
    String accessToken="";
    JsonHandler jsonHandler;
    /**
     * Profile loaded from perfrences; it is reloaded after every save so it always matches what
     * was stored, and it supplies the id, mobile, password and role used in requests.
     */
    userProfile currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_credit);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                availableCredit = extras.getString("credit");
            }
        } catch (Exception ex) {
        }

        currentUser = perfrences.getUserDetailes(this);
        creditLabel = (TextView) findViewById(R.id.txt_mycredit);
        creditInput = (EditText) findViewById(R.id.txt_credit);
        numberInput = (EditText) findViewById(R.id.txt_number);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);

        ImageView backImageView=(ImageView)findViewById(R.id.img_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadingIndicator = (RotateLoading) findViewById(R.id.rotateloading);
        loadingIndicator.start();
        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);

        // The ceiling is shown with thousand separators, while availableCredit itself keeps the
        // plain digits that the OK check parses.
        creditLabel.setText("سقف انتقال شما " + thousandDivider.gettDS(availableCredit) + " تومان می باشد.");
        creditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher is removed before setText so the reformatted text does not fire
                // afterTextChanged again and recurse; it is added back at the end even when
                // parsing fails.
                creditInput.removeTextChangedListener(this);
                try {
                    String originalString = editable.toString();
                    Long longval;
                    // Typing a fifth digit into "1,234" gives "1,2345", which becomes "12345",
                    // then 12345, then "12,345". Empty or non-digit text throws
                    // NumberFormatException and is left as typed.
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    longval = Long.parseLong(originalString);
                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    String formattedString = formatter.format(longval);
                    //setting text after format to EditText
                    creditInput.setText(formattedString);
                    // setText puts the cursor at the start, so it is moved back to the end to keep
                    // typing natural.
                    creditInput.setSelection(creditInput.getText().length());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                creditInput.addTextChangedListener(this);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.closeKeyBoard(transferCredit.this);
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.closeKeyBoard(transferCredit.this);
                boolean overCredit;
                try {
                    // Both sides are compared as longs with the commas stripped. With a ceiling
                    // "50000" and input "60,000", 60000 > 50000 rejects the amount; an amount
                    // equal to the ceiling is allowed. Empty input, or a ceiling that cannot be
                    // parsed, falls into the invalid-amount error.
                    overCredit = Long.parseLong(availableCredit)<Long.parseLong(creditInput.getText().toString().replace(",",""));
                } catch (NumberFormatException ex) {
                    creditInput.setError("مبلغ وارد شده معتبر نمی باشد.");
                    return;
                }
                if(overCredit){
                    creditInput.setError("مبلغ وارد شده بیشتر از سقف انتقال شما می باشد.");
                }
                else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(transferCredit.this);
                    TextView myMsg = new TextView(transferCredit.this);
                    // The amount is stripped of commas and regrouped by thousandDivider for the
                    // message; the destination number is shown exactly as typed.
                    myMsg.setText("آیا مایل به انتقال مبلغ "+ thousandDivider.gettDS(creditInput.getText().toString().replace(",","")) + " تومان به شماره تلفن "+numberInput.getText().toString()+" هستید؟");
                    myMsg.setPadding(0, 20, 40, 0);
                    myMsg.setTextColor(Color.BLACK);
                    myMsg.setGravity(Gravity.RIGHT);
                    myMsg.setTextSize(16);
                    builder.setCustomTitle(myMsg)
                            .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Disabling the button blocks a second send while the request
                                    // is in flight; checkForStatus enables it again.
                                    okButton.setEnabled(false);
                                    sendTransfer();
                                }
                            })
                            .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();
                }
            }
        });

    }

    /**
     * Runs one request off the UI thread and returns the parsed reply to onPostExecute on the UI
     * thread. The URL-only constructor is used for GET-style fetches, and the body+URL constructor
     * for the token call. Instances are run with THREAD_POOL_EXECUTOR.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        String url = "";
        JSONObject requestBody = null;

        public JSONParse(String _url) {
            url = _url;
        }

        public JSONParse(JSONObject body, String _url) {
            requestBody = body;
            url = _url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // token requests carry a body and go through the login call
            if (requestBody != null && url.contains("ettoken")) {
                jsonHandler = new JsonHandler(transferCredit.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);
            } else {
                jsonHandler = new JsonHandler(transferCredit.this);
                return jsonHandler.fetchJSON(url);
            }
        }

        // flattens doubly nested arrays in the response
        private JSONObject optimizejson(JSONObject json) {
            JSONObject result = json;
            try {
                // The replacement is textual and applies to the whole serialized object; for
                // example {"customer":[[{...}]]} becomes {"customer":[{...}]}, which is the shape
                // checkForId reads. If the edited text does not parse, the error is swallowed and
                // the original json is returned.
                if (result.toString().contains("[[")) {
                    String jsonText = result.toString().replace("[[", "[");
                    jsonText = jsonText.replace("]]", "]");
                    result = new JSONObject(jsonText);
                }
            } catch (Exception ex) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null) {
                    json = optimizejson(json);
                    // Each handler runs on every response and quietly fails when its key is
                    // missing. So a transfer reply acts only in checkForStatus, a token reply in
                    // gettoken, and a customer reply in checkForId.
                    try { checkForStatus(json); }catch (Exception ex){}

                    try { gettoken(json); }catch (Exception ex){}

                    try { checkForId(json); }catch (Exception ex){}

                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);

                } else {
                    // A null result is treated as no connection: the spinner is hidden, the
                    // no-connection image is shown and an internet error toast appears.
                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(transferCredit.this);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Handles replies that carry "status". A reply without that key throws JSONException, which is
     * caught, so nothing happens.
     */
    private void checkForStatus(JSONObject json) {
        try {
            // On "authentication", the password-grant fields are built from the stored profile and
            // posted to the token URL. The reply is then handled by gettoken.
            if (json.getString("status").equals("authentication")) {
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("Content-Type", "application/x-www-form-urlencoded");
                    jsonParams.put("username", currentUser.getMobile());
                    jsonParams.put("password", currentUser.getPassword());
                    jsonParams.put("sent_role", currentUser.getRole());
                    jsonParams.put("grant_type", "password");
                } catch (JSONException ww) {
                    ww.printStackTrace();
                }
                // This takes the login branch of doInBackground only when
                // postUserForLoginToGetToken contains "ettoken".
                JSONParse jsonParse = new JSONParse(jsonParams, allUrl.postUserForLoginToGetToken);
                jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if(json.getString("status").equals("success")){
                okButton.setEnabled(true);
                Intent startmain = new Intent(transferCredit.this,transferCreditResualt.class);
                // The amount is passed as the formatted field text, commas included, so the
                // receipt shows for example "12,345".
                startmain.putExtra("cost",creditInput.getText().toString());
                startmain.putExtra("from",currentUser.getMobile());
                startmain.putExtra("dest",numberInput.getText().toString());
                startActivity(startmain);
                // The form is closed so it is not left under the receipt.
                finish();
            } else {
                // the server refused the transfer: say so and let the user try again
                okButton.setEnabled(true);
                customToast.showToast("انتقال اعتبار انجام نشد.", transferCredit.this, true);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
    private void sendTransfer() {
        // Builds the path as base + user id + "/" + destination + "/" + amount without commas. For
        // example, id "7" and amount "12,345" give ...7/dest/12345.
        new JSONParse(allUrl.transferCredit + currentUser.getId()+"/"+numberInput.getText().toString()+"/"+creditInput.getText().toString().replace(",","")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Reads the first element of the "customer" array. If its id is "0", the stored profile is
     * replaced with empty fields and LoginActivity is opened. Otherwise the id, the accessToken
     * field, the existing credentials and fullName are saved, and the transfer is resent.
     */
    private void checkForId(JSONObject json) {
        try {
            JSONArray datas = json.getJSONArray("customer");
            JSONObject result = datas.getJSONObject(0);
            if (result.getString("id").equals("0")) {
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(this);
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                perfrences.setUserDetailes(this, new userProfile(result.getString("id"), accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), result.getString("fullName")));
                currentUser = perfrences.getUserDetailes(this);
                // logged in again: send the transfer the expired token stopped
                sendTransfer();
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Only replies with "access_token" get past the first line; any other reply throws
     * JSONException and changes nothing. A non-empty token starts the customer lookup, using the
     * URI-encoded password and the mobile number in the path. An empty token clears the profile
     * and opens LoginActivity.
     */
    private void gettoken(JSONObject json) {
        try {
            accessToken = json.getString("access_token");
            if(!accessToken.equals("")) {
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(currentUser.getPassword()) + "/" + currentUser.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else{
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                currentUser = perfrences.getUserDetailes(this);
                startActivity(new Intent(this, LoginActivity.class));
            }
            // In both branches the profile is then saved with id "0" and the new token; checkForId
            // later replaces the id with the one the server returns.
            perfrences.setUserDetailesIdToken(this, new userProfile("0", accessToken, currentUser.getMobile(), currentUser.getPassword(), currentUser.getRole(), currentUser.getFullName()));
            currentUser = perfrences.getUserDetailes(this);
        } catch (JSONException ff) { }
    }

}
