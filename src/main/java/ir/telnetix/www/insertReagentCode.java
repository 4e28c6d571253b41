/*
 * Lets a newly registered customer submit a referral code for the account stored in preferences,
 * and logs in again when the server asks for authentication. The code is sent in a GET together
 * with the stored id. The response status picks a message dialog or, for authentication, a token
 * login with the stored credentials. As on the activation screen, every response passes through
 * checkForStatus, gettoken and checkForId, so the token and lookup responses lead back to a new
 * referral request that uses the refreshed id.
 */
package ir.telnetix.www;

import android.net.Uri;
import android.app.AlertDialog;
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

public class insertReagentCode extends AppCompatActivity {

    EditText reagentCodeInput;

    Button checkCodeButton;
    Button skipButton;

    String accessToken = "";

    static RotateLoading rotateLoading;
    ImageView noConnectionImage;

    /**
     * Cached copy of the stored profile, reread after every preference write so later requests use
     * the newest id, token and credentials.
     */
    userProfile currentProfile;

    JsonHandler jsonHandler;

    /**
     * Handles the customer lookup that follows a token login; a response without a customer array
     * throws and is ignored.
     */
    private void checkForId(JSONObject jsonObject) {
        try {
            JSONObject object = jsonObject.getJSONArray("customer").getJSONObject(0);

            // An id of "0" means no account: the profile is cleared and the user is sent to login.
            if (object.getString("id").equals("0")) {
                userProfile userProfile = new userProfile("", "", "", "", "", "", "", "", "", "", "", "");
                perfrences.setUserDetailes(insertReagentCode.this, userProfile);
                currentProfile = perfrences.getUserDetailes(insertReagentCode.this);
                startActivity(new Intent(insertReagentCode.this, LoginActivity.class));
            } else {
                // Replaces the placeholder id with the real one and stores the server's fullName
                // with the token and the cached credentials.
                perfrences.setUserDetailes(insertReagentCode.this, new userProfile(object.getString("id"), accessToken, currentProfile.getMobile(), currentProfile.getPassword(), currentProfile.getRole(), object.getString("fullName")));
                currentProfile = perfrences.getUserDetailes(insertReagentCode.this);

                // Repeats the referral request with the refreshed id, reading the code again from
                // the input field, so the first submission completes after the new login.
                new JSONParse(allUrl.reagentCode + currentProfile.getId() + "/" + reagentCodeInput.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps each known status to a dialog. An unknown status does nothing, and a response without
     * status throws and is ignored.
     */
    private void checkForStatus(JSONObject jsonObject) {
        try {
            if ((jsonObject.getString("status").equals("success"))) {
                showAlertDialog("کد معرف شما مورد تائید قرار گرفت.");
                rotateLoading.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
            }

            else if ((jsonObject.getString("status").equals("unsuccess"))) {
                showAlertDialog("کد معرف شما نام معتبر است.");
                rotateLoading.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
            }

            else if ((jsonObject.getString("status").equals("more than 10 presenting not allow"))) {
                showAlertDialog("معرفی کننده شما بیش از 10 نفر را به نرم افزار معرفی کرده است و هدیه به شما تعلق نمیگیرد.");
                rotateLoading.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
            }

            else if ((jsonObject.getString("status").equals("authentication"))) {
                // The server asked for authentication, so the app logs in again with the stored
                // credentials if a mobile number is on record.
                JSONObject body = new JSONObject();
                try {
                    body.put("Content-Type", "application/x-www-form-urlencoded");

                    if (!currentProfile.getMobile().equals("")) {
                        body.put("username", currentProfile.getMobile());
                        body.put("password", currentProfile.getPassword());
                        body.put("sent_role", currentProfile.getRole());
                        body.put("grant_type", "password");
                        new JSONParse(body, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // With no stored mobile there is nothing to log in with, so the profile is
                        // cleared and the login screen opened.
                        userProfile userProfile = new userProfile("", "", "", "", "", "", "", "", "", "", "", "");
                        perfrences.setUserDetailes(insertReagentCode.this, userProfile);
                        startActivity(new Intent(insertReagentCode.this, LoginActivity.class));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Token response handler; a missing access_token keeps the old token and does nothing else.
     */
    private void gettoken(JSONObject jsonObject) {
        try {
            accessToken = jsonObject.getString("access_token");


            if (!accessToken.equals("")) {
                // The password is URI-encoded for its path segment. The lookup result goes to
                // checkForId, which needs the profile written next; that write runs on the UI
                // thread before the result can be delivered there.
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(currentProfile.getPassword()) + "/" + currentProfile.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Keeps fullName from the cached profile and marks the id "0" until the lookup
                // supplies the real one.
                perfrences.setUserDetailesIdToken(insertReagentCode.this, new userProfile("0", accessToken, currentProfile.getMobile(), currentProfile.getPassword(), currentProfile.getRole(), currentProfile.getFullName()));
                currentProfile = perfrences.getUserDetailes(insertReagentCode.this);
            } else {
                // An empty token clears the profile and sends the user to login.
                userProfile userProfile = new userProfile("", "", "", "", "", "", "", "", "", "", "", "");
                perfrences.setUserDetailes(insertReagentCode.this, userProfile);
                currentProfile = perfrences.getUserDetailes(insertReagentCode.this);
                startActivity(new Intent(insertReagentCode.this, LoginActivity.class));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Shows a result message in a dialog that cannot be cancelled and has one close button.
     */
    private void showAlertDialog(String title) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        final TextView textview = new TextView(this);
        textview.setText(title);
        textview.setPadding(0, 20, 40, 0);
        textview.setTextColor(Color.BLACK);
        textview.setGravity(Gravity.RIGHT);
        textview.setTextSize(16);
        builder.setCustomTitle(textview)
                .setPositiveButton("بستن", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // only the accepted-code message leads on to the main screen
                        if (title.contains("تائید")) {
                            // Of the three messages checkForStatus passes in, only the success one
                            // contains the word tested above; the others just close the dialog.
                            startActivity(new Intent(insertReagentCode.this, MainActivity.class));
                            customToast.showlogin(insertReagentCode.this);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_reagent_code);

        // Reads the profile saved by the activation screen; its id is sent with the referral code.
        currentProfile = perfrences.getUserDetailes(insertReagentCode.this);

        checkCodeButton = (Button) findViewById(R.id.btn_checkCode);
        skipButton = (Button) findViewById(R.id.btn_skip);
        reagentCodeInput = (EditText) findViewById(R.id.txt_reagentCode);

        ImageView imageViewBack = (ImageView) findViewById(R.id.img_back);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
        rotateLoading.start();

        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);

        checkCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank after trimming is flagged on the field, and nothing is sent.
                if (reagentCodeInput.getText().toString().trim().equals(""))
                    reagentCodeInput.setError("فیلد باید تکمیل شود");
                else {
                    Utilities.closeKeyBoard(insertReagentCode.this);
                    // The trimmed code is appended as the last path segment, after the stored id.
                    new JSONParse(allUrl.reagentCode + currentProfile.getId() + "/" + reagentCodeInput.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // Skipping opens the main screen without contacting the server, and this activity stays on
        // the back stack.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.closeKeyBoard(insertReagentCode.this);
                startActivity(new Intent(insertReagentCode.this, MainActivity.class));
                customToast.showlogin(insertReagentCode.this);
            }
        });


    }

    /**
     * Same request task as on the activation screen, except that a body sent to a URL without
     * "ettoken" uses fetchJSONWithBody.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        JSONObject requestBody = null;
        String url = "";
        private ProgressDialog pDialog;

        public JSONParse(String url) {
            this.url = url;
        }

        public JSONParse(JSONObject requestBody, String url) {
            this.requestBody = requestBody;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rotateLoading.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // The branch depends only on whether a body was given and whether the URL contains
            // "ettoken".
            if (requestBody != null && !url.contains("ettoken")) {

                jsonHandler = new JsonHandler(insertReagentCode.this);

                return jsonHandler.fetchJSONWithBody(requestBody, url);
            } else if (requestBody != null && url.contains("ettoken")) {

                // token requests go through the login variant
                jsonHandler = new JsonHandler(insertReagentCode.this);

                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);
            }

            else {

                jsonHandler = new JsonHandler(insertReagentCode.this);

                return jsonHandler.fetchJSON(url);
            }
        }

        // flattens doubly nested arrays in the response
        private JSONObject optimizejson(JSONObject json) {
            // Works on the serialized text, so {"customer":[[{"id":"5"}]]} becomes
            // {"customer":[{"id":"5"}]}, the shape checkForId reads. If parsing fails, the
            // original is returned.
            String pure_string;
            try {
                if (json.toString().contains("[[")) {
                    pure_string = json.toString().replace("[[", "[");
                    pure_string = pure_string.replace("]]", "]");
                    json = new JSONObject(pure_string);
                }
            } catch (Exception ignored) {
            }

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    // Every response reaches all three handlers, and each status, token or lookup
                    // response triggers only the handler for its own key.
                    JSONObject optimizedjson = optimizejson(jsonObject);
                    try {
                        checkForStatus(optimizedjson);
                    } catch (Exception exx) {
                    }
                    try {
                        gettoken(optimizedjson);
                    } catch (Exception exx) {
                    }

                    checkForId(optimizedjson);


                } else {
                    // A null result shows an error toast and hides the spinner; no handler runs.
                    customToast.showerrornulljson(insertReagentCode.this);
                    rotateLoading.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);
                }

            } catch (Exception ignored) {
            }
        }

    }

}
