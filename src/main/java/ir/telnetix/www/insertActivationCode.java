/*
 * Checks a mobile activation code typed by the user against the code passed in the launching
 * intent, then finishes registration through a chain of network calls. A matching code posts an
 * activation update for the customer or courier role. Every response from the shared JSONParse
 * task goes in turn to checkForStatus, gettoken and checkForId, and each acts only when the
 * response carries its key (status, access_token, or a customer array). So a customer moves from
 * activation to token, then to profile lookup and the referral prompt, while other roles get a
 * notice and return to the splash screen.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class insertActivationCode extends AppCompatActivity {

    EditText activeCodeInput;

    Button checkCodeButton;
    Button resendCodeButton;

    TextView timerText;

    Animation slideDownAnimation;
    Animation slideUpAnimation;

    /**
     * Expected code from the "code" extra; the typed text must equal it exactly, and if the extra
     * is absent this stays null and no input can match.
     */
    String activationCode;
    String userId;
    String mobile;
    String password;
    String role;
    /**
     * Starts empty and is replaced only when gettoken sees an access_token; checkForId stores
     * whatever value it holds at that moment.
     */
    String accessToken = "";

    /**
     * Static, so it points to the spinner of whichever instance ran onCreate last; the JSONParse
     * callbacks show and hide it.
     */
    static RotateLoading rotateLoading;
    ImageView noConnectionImage;

    JsonHandler jsonHandler;

    /**
     * Last screen for non-customer roles after activation succeeds. The dialog cannot be
     * cancelled, so the only way out is the confirm button, which opens the splash screen and
     * finishes this activity so back does not return here.
     */
    private void alertToCourier() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        final TextView textview = new TextView(this);
        String message = "ثبت نام شما با موفقیت انجام شد. همکاران ما به زودی برای تکمیل اطلاعات و  فعال سازی حساب کاربری با شما تماس خواهند گرفت.";
        textview.setText(message);
        textview.setPadding(0, 20, 40, 0);
        textview.setTextColor(Color.BLACK);
        textview.setGravity(Gravity.RIGHT);
        builder.setCustomTitle(textview)
                .setCancelable(false)
                .setPositiveButton("تائید", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(insertActivationCode.this, splashScreen.class));
                        insertActivationCode.this.finish();
                    }
                })
                .show();
    }

    /**
     * Handles the customer lookup response; optimizejson has already flattened the array, so
     * element 0 of customer is the record. A response without that array throws and the exception
     * is ignored, which is how status and token responses pass through here with no effect.
     */
    private void checkForId(JSONObject jsonObject) {
        try {
            JSONObject object = jsonObject.getJSONArray("customer").getJSONObject(0);

            // An id of "0" is treated as no account: the stored profile is wiped with the
            // twelve-field empty constructor and the user is sent to login.
            if (object.getString("id").equals("0")) {
                userProfile userProfile = new userProfile("", "", "", "", "", "", "", "", "", "", "", "");
                perfrences.setUserDetailes(insertActivationCode.this, userProfile);
                startActivity(new Intent(insertActivationCode.this, LoginActivity.class));
            } else {
                // Saves the real id with the token captured by gettoken and the credentials from
                // the intent extras, replacing the placeholder id "0" written by gettoken.
                perfrences.setUserDetailes(insertActivationCode.this, new userProfile(object.getString("id"), accessToken, mobile, password, role, "-"));
                rotateLoading.setVisibility(View.GONE);

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                final TextView textview = new TextView(this);
                String message = "آیا کد معرف دارید؟";
                textview.setText(message);
                textview.setPadding(0, 20, 40, 0);
                textview.setTextColor(Color.BLACK);
                textview.setGravity(Gravity.RIGHT);
                textview.setTextSize(16);
                // Yes opens insertReagentCode; no shows the login toast and opens MainActivity.
                // Neither button finishes this activity.
                builder.setCustomTitle(textview)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(insertActivationCode.this, insertReagentCode.class));
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                customToast.showlogin(insertActivationCode.this);
                                startActivity(new Intent(insertActivationCode.this, MainActivity.class));
                            }
                        })
                        .show();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Acts only on a status of success. Any other status value does nothing, and a response
     * without status throws and is ignored.
     */
    private void checkForStatus(JSONObject jsonObject) {
        try {
            if ((jsonObject.getString("status").equals("success"))) {

                customToast.showAcceptRegCode(insertActivationCode.this);

                // A customer must log in for a token before the profile can be fetched; any other
                // role ends here with the courier notice.
                if (role.equals("customer")) {

                    // The login body takes its credentials from the intent extras and asks for a
                    // password grant for this role.
                    JSONObject body = new JSONObject();
                    try {
                        body.put("Content-Type", "application/x-www-form-urlencoded");
                        body.put("username", mobile);
                        body.put("password", password);
                        body.put("sent_role", role);
                        body.put("grant_type", "password");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new JSONParse(body, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                } else {
                    alertToCourier();
                    rotateLoading.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);

                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Handles the token response. If access_token is missing, the JSONException leaves accessToken
     * unchanged and nothing else happens.
     */
    private void gettoken(JSONObject jsonObject) {
        try {
            accessToken = jsonObject.getString("access_token");


            if (!accessToken.equals("")) {
                // The password is URI-encoded because it sits in a path segment, and the mobile
                // number is appended as is. The result later reaches checkForId.
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(password) + "/" + mobile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Stores the token under placeholder id "0", reading mobile, password and role
                // back from the saved profile. This write runs on the UI thread before the lookup
                // result can be delivered there, so checkForId always runs after it.
                perfrences.setUserDetailesIdToken(insertActivationCode.this, new userProfile("0", accessToken, perfrences.getUserDetailes(insertActivationCode.this).getMobile(), perfrences.getUserDetailes(insertActivationCode.this).getPassword(), perfrences.getUserDetailes(insertActivationCode.this).getRole(), ""));
            } else {
                // An empty token leaves nothing to log in with, so the profile is cleared and the
                // login screen opened.
                userProfile userProfile = new userProfile("", "", "", "", "", "", "", "", "", "", "", "");
                perfrences.setUserDetailes(insertActivationCode.this, userProfile);

                startActivity(new Intent(insertActivationCode.this, LoginActivity.class));

            }
        } catch (JSONException e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_activation_code);

        // Extras are optional; without them every field read below stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                activationCode = extras.getString("code");
                userId = extras.getString("id");
                mobile = extras.getString("mobile");
                password = extras.getString("password");
                role = extras.getString("role");
            } catch (Exception e) {
            }
        }

        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
        // The spinner starts turning at once; later code only toggles its visibility.
        rotateLoading.start();

        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);

        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.sliddown);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slidup);

        checkCodeButton = (Button) findViewById(R.id.btn_checkCode);
        resendCodeButton = (Button) findViewById(R.id.btn_resendCode);
        activeCodeInput = (EditText) findViewById(R.id.txt_activeCode);
        timerText = (TextView) findViewById(R.id.txt_timer);

        // Two-minute countdown ticking once a second. At 75000 ms left the label reads 1:15, and
        // at 65000 ms it reads 1:5 because seconds are not padded.
        CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {

            @Override
            public void onTick(long l) {
                String counttime = "درخواست مجدد کد (" + TimeUnit.MILLISECONDS.toMinutes(l) + ":" + TimeUnit.MILLISECONDS.toSeconds(l) % 60 + ")";
                timerText.setText(counttime);
            }

            @Override
            public void onFinish() {

                // The timer slides up and turns invisible at once, so it keeps its space for now;
                // after 500 ms it is set to gone.
                timerText.startAnimation(slideUpAnimation);
                timerText.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timerText.setVisibility(View.GONE);
                    }
                }, 500);

                Handler handlerSlideCombo = new Handler();
                // The resend button appears only after the countdown ends.
                resendCodeButton.startAnimation(slideDownAnimation);
                resendCodeButton.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);

                handlerSlideCombo = new Handler();

            }
        };
        countDownTimer.start();


        // Resend goes back to the previous screen instead of sending a request from here.
        resendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        checkCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is local and exact; nothing is sent unless the input matches.
                if (activeCodeInput.getText().toString().equals(activationCode)) {

                    // The placeholder entry gives a non-null body, so doInBackground takes the
                    // body-sending branch for the activation update.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Customers and couriers use different activation endpoints, both keyed by the
                    // user id and mobile from the extras.
                    if (role.equals("customer")) {

                        new JSONParse(object, allUrl.updateActivationFieldWithMobileCustomer + userId + "/" + mobile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {

                        new JSONParse(object, allUrl.UpdateActivationFieldWithMobileCourier + userId + "/" + mobile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }


                } else {
                    customToast.showerrorActivationCode(insertActivationCode.this);
                }
            }
        });
    }

    /**
     * Runs one HTTP call off the UI thread and passes its result back through the activity's
     * response handlers on the UI thread.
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
            // "ettoken": a body without it uses the general body call, a body with it uses the
            // login call, and no body means a plain fetch.
            if (requestBody != null && !url.contains("ettoken")) {

                jsonHandler = new JsonHandler(insertActivationCode.this);

                return jsonHandler.fetchJSONWithBodyRetJsonResponce(requestBody, url);
            } else if (requestBody != null && url.contains("ettoken")) {

                // token requests go through the login variant
                jsonHandler = new JsonHandler(insertActivationCode.this);

                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);
            }

            else {

                jsonHandler = new JsonHandler(insertActivationCode.this);

                return jsonHandler.fetchJSON(url);
            }
        }

        // flattens doubly nested arrays in the response
        private JSONObject optimizejson(JSONObject json) {
            // Works on the serialized text, so {"customer":[[{"id":"5"}]]} becomes
            // {"customer":[{"id":"5"}]}, the shape checkForId reads. If parsing the rewrite fails,
            // the original object is returned.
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
                    // Every response goes to all three handlers in this order; each acts only on
                    // the keys it knows, so a given response normally triggers just one of them.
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
                    // A null result gets an error toast and hides the spinner; no handler runs.
                    customToast.showerrornulljson(insertActivationCode.this);
                    rotateLoading.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);
                }

            } catch (Exception ignored) {
            }
        }

    }

}
