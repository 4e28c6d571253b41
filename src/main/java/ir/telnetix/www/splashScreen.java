/*
 * Runs the launch screen. Each time the screen resumes, it fetches announcements and
 * notifications, then either shows an update or notice dialog or signs in with the stored profile.
 * Sign-in is a chain of requests: a token request, then a customer or courier login fetch whose
 * returned id decides whether to open the login screen or the role's main screen. Every request
 * goes through JSONParse, and onPostExecute passes each reply to every checker in turn; each
 * checker acts only when the reply holds its own keys. The userDetails and accessToken fields
 * carry state between the steps, and startTime, set in onResume, anchors the three-second splash
 * delay.
 */
package ir.telnetix.www;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.driver.MainActivityDriver;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.TypefaceUtil;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class splashScreen extends AppCompatActivity {

    /**
     * Allows one automatic retry of the announcements fetch after a null reply; it is set false on
     * that retry and never set back, so a later null reply shows the reload image instead.
     */
    boolean firstAttempt = true;
    /**
     * Set on every resume and read by checkForId to work out how long the splash has already been
     * visible.
     */
    static long startTime;
    static long currentTime;
    RotateLoading loadingView;
    RelativeLayout rootLayout;
    TextView statusText;
    ImageView splashImage;
    ImageView noConnectionImage;
    ImageView reloadImage;
    MediaPlayer mediaPlayer;
    JsonHandler jsonHandler;
    /**
     * Filled by gettoken from the token reply and reused by checkForId when it saves the confirmed
     * profile.
     */
    String accessToken = "";
    userProfile userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // The stored profile decides, in checkWhatDoIDo, whether to try an automatic login or go
        // to the login screen.
        userDetails = perfrences.getUserDetailes(splashScreen.this);

        rootLayout = findViewById(R.id.activity_splash_screen);
        reloadImage = findViewById(R.id.img_reload);
        splashImage = findViewById(R.id.img);
        noConnectionImage = findViewById(R.id.img_noConnection);
        statusText = findViewById(R.id.txt);
        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        loadingView.start();

        TypefaceUtil.overrideFont(splashScreen.this, "SERIF", "fonts/sangyarfont.ttf");
        // Forces the default locale and the base resources to English, whatever the device
        // language is.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());


        // The reload image is only shown after two null replies in a row; tapping it restarts the
        // whole chain from the announcements fetch.
        reloadImage.setOnClickListener((View v) -> {

            new JSONParse(allUrl.GetAnnouncementsAndNotifications).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


        });


        mediaPlayer = MediaPlayer.create(splashScreen.this, R.raw.boogh);
        // A tap anywhere on the screen plays the raw sound. A MediaPlayer that has been stopped
        // cannot start again without being prepared, so a playing one is released and recreated
        // before start.
        rootLayout.setOnClickListener((View v) -> {

            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(splashScreen.this, R.raw.boogh);
                }
                mediaPlayer.start();

            } catch (Exception e) {
                String err = e.getMessage();
            }
        });


    }


    @Override
    protected void onResume() {
        // Every resume restarts the chain and the splash timer, including when the user comes back
        // from the login screen or the update link.
        startTime = System.currentTimeMillis();
        String url;
        url = allUrl.GetAnnouncementsAndNotifications;
        new JSONParse(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        super.onResume();
    }

    /**
     * Reads access_token from any reply; replies without that key throw and are ignored here, so
     * only the token reply acts. An empty token wipes the profile and opens login. Otherwise the
     * token is saved and the role's login fetch is started, and its reply is handled by
     * checkForId.
     */
    private void gettoken(JSONObject json) {

        try {
            accessToken = json.getString("access_token");


            if (accessToken.equals("")) {
                perfrences.setUserDetailes(splashScreen.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                userDetails = perfrences.getUserDetailes(splashScreen.this);
                //move to the login screen
                startActivity(new Intent(splashScreen.this, LoginActivity.class));


            } else {

                // The id is stored as "0" until checkForId confirms it. Any role other than
                // "customer" is treated as a courier.
                perfrences.setUserDetailesIdToken(splashScreen.this, new userProfile("0", accessToken, userDetails.getMobile(), userDetails.getPassword(),userDetails.getRole(),userDetails.getFullName()));
                userDetails = perfrences.getUserDetailes(splashScreen.this);

                if (userDetails.getRole().equals("customer")) {
                    String url = "";
                     // The password is passed through Uri.encode so reserved characters cannot
                     // split the path; for example "a/b" becomes "a%2Fb" before the "/" and the
                     // mobile number are appended.
                     url = allUrl.getCustomerLogin + Uri.encode(userDetails.getPassword()) + "/" + userDetails.getMobile();

                    new JSONParse(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                } else {


                    String url = "";
                       url = allUrl.getCourierLogin + Uri.encode(userDetails.getPassword()) + "/" + userDetails.getMobile();

                    new JSONParse(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }

            }


        } catch (JSONException e) {
            //
        }

    }

    /**
     * Takes the first record of the "customer" or "courier" array. The courier array wins when
     * both are present. A reply with neither leaves products null, and the exception is swallowed
     * by the outer catch, so non-login replies pass through unchanged.
     */
    private void checkForId(JSONObject json) {
        JSONArray products = null;
        try {
            products = json.getJSONArray("customer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            products = json.getJSONArray("courier");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject e = null;
        try {
            e = products.getJSONObject(0);


            // An id of "0" from the server means the stored credentials were rejected, so the
            // profile is wiped and login is shown.
            if (e.getString("id").equals("0")) {
                perfrences.setUserDetailes(splashScreen.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                userDetails = perfrences.getUserDetailes(splashScreen.this);
                //move to the login screen
                Intent intent = new Intent(splashScreen.this, LoginActivity.class);
                startActivity(intent);

            } else {
                //move to the main activity
                perfrences.setUserDetailes(splashScreen.this, new userProfile(e.getString("id"), accessToken, userDetails.getMobile(), userDetails.getPassword(),userDetails.getRole(),e.getString("fullName")));
                userDetails = perfrences.getUserDetailes(splashScreen.this);


                //delay of 3sec for splash

                currentTime = System.currentTimeMillis();
                // Elapsed time is cut to whole seconds. For example, 1,700 ms gives cnt 1, so the
                // main screen opens after a further (3 - 1) * 1000 = 2,000 ms; 3,200 ms gives 3,
                // so it opens at once.
                double cnt = (currentTime - startTime) / 1000;
                cnt = Math.floor(cnt);
                if (cnt >= 3) {
                    Intent intent;
                    if (userDetails.getRole().equals("customer")) {
                        intent = new Intent(splashScreen.this, MainActivity.class);
                    } else {
                        intent = new Intent(splashScreen.this, MainActivityDriver.class);
                    }
                    startActivity(intent);


                } else {


                    // This runs from onPostExecute on the main thread, so the Handler posts the
                    // delayed start back onto that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            if (userDetails.getRole().equals("customer")) {
                                Intent intent = new Intent(splashScreen.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(splashScreen.this, MainActivityDriver.class);
                                startActivity(intent);
                            }
                        }
                    }, (3 - (long) cnt) * 1000);
                }
            }


        } catch (Exception error) {
        }
    }

    //check whether the server reported an internet error
    private void checkForStatus(JSONObject json) {

        try {
            String errorState = json.getString("access_token");
            if (errorState.equals("internet error")) {
            }
        } catch (Exception error) {
        }
    }

    /**
     * An empty version on the first notificationList entry means the notice is shown
     * unconditionally; otherwise it is shown only when the installed versionName differs. Showing
     * it sets the flag that skips checkWhatDoIDo, because the dialog's later button continues the
     * flow. Replies without notificationList throw at once and are ignored, so token and login
     * replies do not restart the login here.
     */
    private void checkNotification(JSONObject json) {
        Boolean getAnnouncementsAndNotifications = false;
        try {
            JSONArray products = json.getJSONArray("notificationList");
            if (products.length() > 0) {
                JSONObject firspr = products.getJSONObject(0);

                if (firspr.getString("version").equals("")) {
                    showAlertNotification(firspr.getString("name"), firspr.getString("url"));
                    createNotification(firspr.getString("name"));
                    getAnnouncementsAndNotifications = true;

                } else {//if has version then check it

                    PackageInfo pinfo = null;
                    pinfo = splashScreen.this.getPackageManager().getPackageInfo(splashScreen.this.getPackageName(), 0);
                    String versionName = pinfo.versionName;
                    int versionNumber = pinfo.versionCode;

                    // Versions are compared as exact strings, so "1.2" and "1.2.0" count as
                    // different and trigger the dialog.
                    if (!versionName.equals(firspr.getString("version"))) {
                        //we have to update
                        showAlertNotification(firspr.getString("name"), firspr.getString("url"));
                        createNotification(firspr.getString("name"));
                        getAnnouncementsAndNotifications = true;

                    } else {

                    }

                }
            } else {

            }
            // Only the first announcement is posted, as a status notification without a dialog. A
            // reply missing this array throws here, so checkWhatDoIDo is not reached.
            products = json.getJSONArray("announcementList");

            if (products.length() > 0) {
                JSONObject firspr = products.getJSONObject(0);
                createNotification(firspr.getString("name"));


            }
            if (!getAnnouncementsAndNotifications) {


                checkWhatDoIDo();
            }


        } catch (Exception error) {
        }
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons is the only way on: the first
     * opens the link in a viewer app, the second continues with the normal login check.
     */
    private void showAlertNotification(String title, String uri) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);


        TextView myMsg = new TextView(this);
        myMsg.setText(title);
        myMsg.setPadding(0, 20, 40, 0);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setGravity(Gravity.RIGHT);
        alertDialog.setCustomTitle(myMsg)
                .setCancelable(false)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(i);


                    }
                })
                .setNegativeButton("بعدا یادآوری کن", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Action for 'Cancel' Button

                        checkWhatDoIDo();

                    }
                })
                .show();
    }

    /**
     * Always posts with notification id 0, so each call replaces the previous one. For example, an
     * update notice followed by an announcement leaves only the announcement. Tapping it reopens
     * this splash screen.
     */
    public void createNotification(String msg) {
        // Prepare intent which is triggered if the
        // notification is selected

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.mipmap.icon);
        builder.setContentTitle("اعتماد");
        builder.setContentText(msg);

        Intent notificationIntent = new Intent(this, splashScreen.class);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        notificationManager.notify(0, builder.build());
    }

    //log in with the stored user or go to the login screen
    public void checkWhatDoIDo() {

        // Automatic login needs an id that is non-null, not "0" and not empty, plus a stored
        // mobile number. These are only present after an earlier successful checkForId.
        if (this.userDetails.getId() != null && !this.userDetails.getId().equals("0")&& !this.userDetails.getId().equals("")&&!this.userDetails.getMobile().equals("")) {
            //then log in
            tryLogin();
        } else {

            // Opens the login screen after half a second on a separate thread. Because the call is
            // in finally, it runs even if the sleep is interrupted.
            Thread thread = new Thread() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(500); // Wait .5 seconds

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {


                        startActivity(new Intent(splashScreen.this, LoginActivity.class));
                    }
                }
            };

            thread.start();
        }
    }

    /**
     * Builds a password-grant body with the stored mobile, password and role. JSONParse sends it
     * through the login-specific call because it has a body and the token URL. The reply's
     * access_token is then handled by gettoken.
     */
    private void tryLogin() {

        JSONObject jsonPostBody = new JSONObject();
        try {
            jsonPostBody.put("Content-Type", "application/x-www-form-urlencoded");
            jsonPostBody.put("username", userDetails.getMobile());
            jsonPostBody.put("password", userDetails.getPassword());
            jsonPostBody.put("sent_role", userDetails.getRole());
            jsonPostBody.put("grant_type", "password");


        } catch (JSONException e) {
            e.printStackTrace();
        }


        //login
        new JSONParse(jsonPostBody, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }


    /**
     * One task class serves every request in the chain. requestBody is set only by the
     * two-argument constructor, which tryLogin uses.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        JSONObject requestBody = null;
        private ProgressDialog pDialog;
        String url = "";

        public JSONParse(String url) {
            this.url = url;
        }

        public JSONParse(JSONObject body, String url) {
            this.requestBody = body;
            this.url = url;
        }

        /**
         * Flattens doubly nested arrays by text replacement. For example,
         * {"customer":[[{"id":"5"}]]} becomes {"customer":[{"id":"5"}]}. If the edited text does
         * not parse, the original object is returned.
         */
        private JSONObject optimizejson(JSONObject json) {
            try {
                if (json.toString().contains("[[")) {
                    String result = json.toString().replace("[[", "[").replace("]]", "]");
                    json = new JSONObject(result);
                }

            } catch (Exception e) {

            }
            return json;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Puts the screen back into its loading state, which also hides the error visuals
            // after a reload tap.
            reloadImage.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
            splashImage.setVisibility(View.VISIBLE);
            statusText.setText("درحال برقراری ارتباط با سرور");

        }

        @Override
        protected JSONObject doInBackground(String... args) {


            // Only a request that carries a body and whose URL contains "ettoken" uses the login
            // call; all other requests use a plain fetchJSON.
            if (requestBody != null && this.url.contains("ettoken")) {
                jsonHandler = new JsonHandler(splashScreen.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, this.url);
            } else {

                jsonHandler = new JsonHandler(splashScreen.this);
                return jsonHandler.fetchJSON(this.url);
            }

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Each checker runs in its own try block so a failure in one does not stop the others.
            // Each acts only on the keys it finds in the reply.
            try {

                if (json != null) {
                    json = optimizejson(json);

                    try {
                        checkNotification(json);
                    } catch (Exception err) {
                    }
                    try {
                        gettoken(json);
                    } catch (Exception err) {
                    }
                    try {
                        checkForId(json);
                    } catch (Exception err) {
                    }
                    checkForStatus(json);
                } else {
                    ///do if nullJson
                    if (firstAttempt) {
                        firstAttempt = false;
                        //retry once
                        String url = "";

                        url = allUrl.GetAnnouncementsAndNotifications;
                        new JSONParse(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


                    } else {
                        loadingView.setVisibility(View.GONE);
                        noConnectionImage.setVisibility(View.VISIBLE);
                        splashImage.setVisibility(View.GONE);
                        customToast.showerrornulljson(splashScreen.this);
                        reloadImage.setVisibility(View.VISIBLE);
                        statusText.setText("خطا در برقراری ارتباط با سرور");
                    }


                }
            } catch (Exception ex) {

            }
        }


    }


}
