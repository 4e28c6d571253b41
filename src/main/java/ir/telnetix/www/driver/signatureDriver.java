/*
 * Captures a courier's drawn signature for one order, saves a screenshot of the window as a JPEG
 * on external storage, collects the recipient's name and rating from courierSendVote, and reports
 * the delivery to the server. The inner JSONParse task runs every request off the UI thread, and
 * its onPostExecute passes each reply through checkForStatus, gettoken and checkForId in turn.
 * That chain is also how a refused session recovers: log in again, fetch the courier id, then
 * resend the saved delivery body. The fields signFileName, signDirectory, accessToken,
 * orderSuccessBody and userProfile carry state between these callbacks.
 */
package ir.telnetix.www.driver;

import android.net.Uri;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.LoginActivity;
import ir.telnetix.www.R;
import ir.telnetix.www.driver.detailes.reqDetailesDriver;
import ir.telnetix.www.driver.holder.positionHolder;
import ir.telnetix.www.jsonparser.HttpFileUpload;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class signatureDriver extends AppCompatActivity {

    /**
     * Request code for the courierSendVote screen; onActivityResult acts only on a result carrying
     * this code together with RESULT_OK.
     */
    private static final int STATIC_INTEGER_VALUE = 1332;
    private DrawableView drawableView;
    LinearLayout saveLayout, undoLayout;
    /**
     * Filled in initUi before it is handed to drawableView, so later changes to this object need
     * another setConfig call.
     */
    private DrawableViewConfig config = new DrawableViewConfig();

    /**
     * Order id from the launching intent; it prefixes the saved file name and becomes OrderId in
     * the delivery body, and it stays empty when no extras are passed.
     */
    String serviceId = "";

    userProfile userProfile;

    /**
     * Request code used by hasPermition for both storage permissions at once; it is the only code
     * onRequestPermissionsResult handles.
     */
    public final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 99;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 95;

    RotateLoading loadingView;
    ImageView doneImage, noConnectionImage;

    RelativeLayout progressLayout;
    TextView progressText;

    JsonHandler jsonHandler;

    /**
     * signFileName is the bare JPEG name returned by takeScreenshot, with an empty value meaning
     * nothing was saved, and signDirectory is the folder prefix; uploadImage joins the two to open
     * the file.
     */
    String signFileName = "", signDirectory = "";

    /**
     * Set by gettoken from the login reply and written into the stored profile again by checkForId
     * once the courier id is known.
     */
    String accessToken = "";

    /**
     * The last delivery body sent, kept so checkForId can post it again after a re-login.
     */
    JSONObject orderSuccessBody = null;

    /**
     * Maps Arabic-Indic digits (U+0660–U+0669) and extended Arabic-Indic digits (U+06F0–U+06F9) to
     * ASCII '0'–'9', copying every other character unchanged.
     */
    private static String arabicToDecimal(String number){
        char[] chars = new char[number.length()];
        for(int i=0;i<number.length();i++){
            char ch = number.charAt(i);
            if(ch >= 0x0660 && ch <= 0x0669){
                // Subtracting the block start and adding '0' keeps the digit's offset, e.g. U+0663
                // - (0x0660 - 0x30) = 0x33, which is '3'.
                ch -= 0x0660 - '0';
            }else if(ch >= 0x06f0 && ch <= 0x06F9){
                ch -=0x06f0 - '0';
            }
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Handles a reply carrying a "courier" array; for any other reply getJSONArray throws and the
     * empty catch ignores it.
     */
    private void checkForId(JSONObject responseObject) {
        try {
            JSONArray courierArray = responseObject.getJSONArray("courier");
            JSONObject courierDetailes = courierArray.getJSONObject(0);
            // An id of "0" means the courier was not found, so the stored profile is blanked and
            // the user is sent to LoginActivity.
            if (courierDetailes.getString("id").toString().equals("0")) {
                perfrences.setUserDetailes(signatureDriver.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                userProfile = perfrences.getUserDetailes(signatureDriver.this);
                Intent intent = new Intent(signatureDriver.this, LoginActivity.class);
                startActivity(intent);
            } else {
                // Saves the real id and full name alongside the token obtained in gettoken,
                // keeping mobile, password and role from the current profile.
                perfrences.setUserDetailes(signatureDriver.this, new userProfile(courierDetailes.getString("id"), accessToken, userProfile.getMobile(),
                        userProfile.getPassword(), userProfile.getRole(), courierDetailes.getString("fullName")));
                userProfile = perfrences.getUserDetailes(signatureDriver.this);
                // logged in again: send the delivery the refused token lost
                if (orderSuccessBody != null) {
                    // Reposts the saved delivery body under the new id; its "success" reply then
                    // reaches checkForStatus and starts the upload.
                    new JSONParse(orderSuccessBody, allUrl.OrderSuccess + userProfile.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A "success" status starts the signature upload, and an "authentication" status logs in again
     * with the stored mobile, password and role; replies without a status throw into the catch and
     * are skipped.
     */
    private void checkForStatus(JSONObject checkStatus) {
        try {

            if (checkStatus.getString("status").equals("success")) {
                // Switches the progress text before the upload begins.
                progressText.setText("در حال آپلود امضا");
                uploadImage();
            } else if (checkStatus.getString("status").equals("authentication")) {
                JSONObject jsonObjectBody = new JSONObject();
                try {
                    jsonObjectBody.put("Content-Type", "application/x-www-form-urlencoded");
                    jsonObjectBody.put("username", userProfile.getMobile());
                    jsonObjectBody.put("password", userProfile.getPassword());
                    jsonObjectBody.put("sent_role", userProfile.getRole());
                    jsonObjectBody.put("grant_type", "password");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Its reply is expected to carry access_token, which gettoken reads when
                // onPostExecute runs.
                JSONParse jsonTaskForLogin = new JSONParse(jsonObjectBody, allUrl.postUserForLoginToGetToken);
                jsonTaskForLogin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (checkStatus.getString("status").equals("success")) {
            }


        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Reads access_token from a reply; replies without that key throw JSONException and are
     * ignored, so this runs only after a login reply.
     */
    private void gettoken(JSONObject submitedObject) {
        try {
            accessToken = submitedObject.getString("access_token");
            if (!accessToken.equals("")) {
                // Requests the courier record using the URL-encoded password and the mobile
                // number; its reply reaches checkForId.
                JSONParse jsonTaskForLogin = new JSONParse(allUrl.getCourierLogin + Uri.encode(userProfile.getPassword()) + "/" + userProfile.getMobile());
                jsonTaskForLogin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Stores the new token with a temporary id of "0" until checkForId replaces it
                // with the real courier id.
                perfrences.setUserDetailesIdToken(signatureDriver.this, new userProfile("0", accessToken, userProfile.getMobile(),
                        userProfile.getPassword(), userProfile.getRole(), userProfile.getFullName()));
                userProfile = perfrences.getUserDetailes(signatureDriver.this);
            } else {
                perfrences.setUserDetailes(signatureDriver.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                userProfile = perfrences.getUserDetailes(signatureDriver.this);
                Intent intent = new Intent(signatureDriver.this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Asks for both storage permissions and returns false only when both checks report not
     * granted; the user's answer arrives later in onRequestPermissionsResult.
     */
    private boolean hasPermition() {
        boolean permissionMissing = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED));
        if (permissionMissing) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            return false;
        } else
            return true;
    }

    /**
     * Sets up the signature canvas with black 10-pixel strokes, zoom from 1x to 3x and a fixed
     * 1080x1920 canvas, then binds undo and save.
     */
    private void initUi() {
        drawableView = (DrawableView) findViewById(R.id.paintView);
        saveLayout = (LinearLayout) findViewById(R.id.lyt_save);
        undoLayout = (LinearLayout) findViewById(R.id.lyt_undo);
        config.setStrokeColor(getResources().getColor(android.R.color.black));
        config.setShowCanvasBounds(true);
        config.setStrokeWidth(10.0f);
        config.setMinZoom(1.0f);
        config.setMaxZoom(3.0f);
        config.setCanvasHeight(1920);
        config.setCanvasWidth(1080);
        drawableView.setConfig(config);
        undoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawableView.undo();
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save starts the whole chain: screenshot, rating screen, delivery report, then
                // upload.
                sendData();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // When permission is granted, sendData runs again, so the save the user pressed still
        // happens without a second tap.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendData();

                } else {
                    customToast.showShowErrorNotPermitionSave(this);
                }
                return;
            }
        }
    }

    /**
     * Returns the saved file name, or an empty string when permission is still pending or the
     * capture failed.
     */
    private String saveSignInLocal() {
        try {
            if (hasPermition()) {
                return takeScreenshot();
            } else {
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the permission check itself throws, the capture is still attempted.
            return takeScreenshot();
        }
    }

    /**
     * The rating screen opens only after a file was saved; otherwise nothing happens until
     * permission arrives.
     */
    private void sendData() {
        signFileName = saveSignInLocal();
        // Matches the folder takeScreenshot writes into, so uploadImage can rebuild the full path.
        signDirectory = Environment.getExternalStorageDirectory().toString() + "/gherghisignature/";
        if (!signFileName.equals("")) {
            Intent intent = new Intent(signatureDriver.this, courierSendVote.class);
            startActivityForResult(intent, STATIC_INTEGER_VALUE);
        }
    }

    /**
     * Posts every position buffered in positionHolder, once for each order held there, and does
     * nothing if either list is empty.
     */
    private void sendPositionForThisOrder() {
        try {
            ArrayList<reqDetailesDriver> orderDetailes = positionHolder.getOrdersDetailes();

            if (orderDetailes.size() > 0) {
                ArrayList<LatLng> listOfPosition = positionHolder.getListOfPosition();
                if (listOfPosition.size() > 0) {
                    JSONObject jsonObjectBody;
                    JSONArray jsonArrayBody = new JSONArray();
                    // Sends the cross product of orders and positions, e.g. 2 orders and 3
                    // positions give 6 {Lat, Lng, OrderId} objects.
                    for (int i = 0; i < orderDetailes.size(); i++) {
                        for (int j = 0; j < listOfPosition.size(); j++) {
                            jsonObjectBody = new JSONObject();
                            try {
                                jsonObjectBody.put("Lat", listOfPosition.get(j).latitude);
                                jsonObjectBody.put("Lng", listOfPosition.get(j).longitude);
                                jsonObjectBody.put("OrderId", orderDetailes.get(i).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArrayBody.put(jsonObjectBody);
                        }
                    }
                    // Positions are cleared before the request runs, so they are not sent again
                    // even if this post fails.
                    positionHolder.removeAllPosition();
                    // The three-argument constructor passes showProgress false, so this background
                    // post does not show the progress overlay.
                    JSONParse jsonTask = new JSONParse(jsonArrayBody, allUrl.PostTrackingCourierAddress + userProfile.getId(), false);
                    jsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Timestamp with underscore separators for file names; its digits go through arabicToDecimal
     * in case the default locale formats them in Arabic-Indic form.
     */
    public String getDateAndTime() {
        return arabicToDecimal(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()));
    }

    /**
     * Captures the whole window, not only the drawing view, and writes it as a JPEG at quality
     * 100; it returns the file name, or an empty string when the folder can't be created or any
     * step throws.
     */
    private String takeScreenshot() {
        try {
            File signFolder = new File(Environment.getExternalStorageDirectory() + "/gherghisignature");

            boolean success = true;
            if (!signFolder.exists()) {
                success = signFolder.mkdir();
            }
            if (success) {
                // The name is the order id, an underscore and the timestamp, so two saves within
                // one second for the same order share a name.
                String fileName = serviceId + "_" + getDateAndTime() + ".jpg";
                String signDirectory = Environment.getExternalStorageDirectory().toString() + "/gherghisignature/";
                String mPath = signDirectory + fileName;
                // create bitmap screen capture
                View v1 = getWindow().getDecorView().getRootView();
                // The drawing cache is turned on only long enough to copy its bitmap, and
                // createBitmap makes a copy that remains usable after the cache is turned off.
                v1.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                return fileName;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Streams the saved JPEG to the signature endpoint for this courier id; if the file is
     * missing, the empty catch means no upload starts.
     */
    private void uploadImage() {
        try {
            FileInputStream imageStream = new FileInputStream(signDirectory + signFileName);
            // doneImage and progressLayout are passed to HttpFileUpload together with this
            // activity.
            HttpFileUpload httpFileUpload = new HttpFileUpload(imageStream, signFileName, allUrl.postsignuturImages + userProfile.getId(),
                    "my file title", "my file description", this, doneImage, progressLayout);
            httpFileUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (FileNotFoundException ex) {

        }
    }

    /**
     * An empty result Intent skips everything, including the call to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (data != null) {

            if (requestCode == STATIC_INTEGER_VALUE && resultCode == RESULT_OK) {
                JSONObject jsonObjectBody = new JSONObject();
                try {
                    // OrderId comes from the launching intent, SignPic is the saved file name, and
                    // the name, vote and opinion come from the rating screen's extras.
                    jsonObjectBody.put("OrderId", serviceId);
                    jsonObjectBody.put("SignedBy", data.getStringExtra("SignedBy"));
                    jsonObjectBody.put("SignPic", signFileName);
                    jsonObjectBody.put("VoteNumberToCustomer", data.getStringExtra("VoteNumberToCustomer"));
                    jsonObjectBody.put("OpinionToCustomer", data.getStringExtra("OpinionToCustomer"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Kept before sending so checkForId can resend it if this request comes back as
                // "authentication".
                orderSuccessBody = jsonObjectBody;
                JSONParse jsonTask = new JSONParse(jsonObjectBody, allUrl.OrderSuccess + userProfile.getId());
                jsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Reads the order id and stored profile, starts the loading animation, binds views, and posts
     * pending positions before the user signs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_driver);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serviceId = extras.getString("serviceId");
        }
        userProfile = perfrences.getUserDetailes(this);
        loadingView = findViewById(R.id.rotateloading);
        loadingView.start();
        noConnectionImage = findViewById(R.id.img_noConnection);
        doneImage = findViewById(R.id.img_done);
        progressLayout = findViewById(R.id.lyt_progress);
        progressText = findViewById(R.id.txt_progress);
        ImageView backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initUi();
        // Runs after initUi because the task's onPreExecute touches noConnectionImage, which is
        // bound just above.
        sendPositionForThisOrder();
    }

    /**
     * Holds either a JSON object body, a JSON array body or no body, and doInBackground picks the
     * JsonHandler call from that combination and the URL.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        String url = "";
        JSONObject body = null;
        /**
         * Defaults to true, so only the array constructor can hide the overlay.
         */
        boolean showProgress = true;
        JSONArray arrayBody = null;

        public JSONParse(String url) {
            this.url = url;
        }

        public JSONParse(JSONArray arrayBody, String url, boolean showProgress) {
            this.url = url;
            this.arrayBody = arrayBody;
            this.showProgress = showProgress;
        }

        public JSONParse(JSONObject body, String url) {
            this.body = body;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress)
                progressLayout.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        /**
         * Flattens doubly nested arrays by text replacement, e.g. {"a":[[1,2]]} becomes
         * {"a":[1,2]}; if reparsing fails, the original object is returned.
         */
        private JSONObject optimizejson(JSONObject jsonOfTrak) {
            try {
                if (jsonOfTrak.toString().contains("[[")) {
                    String removeBadJosn = jsonOfTrak.toString().replace("[[", "[").replace("]]", "]");
                    jsonOfTrak = new JSONObject(removeBadJosn);
                }
            } catch (Exception ex) {

            }
            return jsonOfTrak;
        }

        /**
         * The order of the checks matters: an array body wins, then an object body whose URL
         * contains "ettoken" goes to the login call, any other object body goes to the plain post,
         * and a request with no body is a GET.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            if (arrayBody != null) {
                jsonHandler = new JsonHandler(signatureDriver.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponce(arrayBody, this.url);
            } else if (body != null && !this.url.contains("ettoken")) {
                jsonHandler = new JsonHandler(signatureDriver.this);
                return jsonHandler.fetchJSONWithBody(this.body, this.url);
            } else if (body != null && this.url.contains("ettoken")) {
                jsonHandler = new JsonHandler(signatureDriver.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(this.body, this.url);
            } else {
                jsonHandler = new JsonHandler(signatureDriver.this);
                return jsonHandler.fetchJSONWithTimeOutReply(this.url);
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {

                if (json != null) {
                    JSONObject jsonOfTrak = optimizejson(json);
                    try {
                        // A separate try keeps a failure here from stopping the token and id
                        // handlers.
                        checkForStatus(jsonOfTrak);
                    } catch (Exception ex) {

                    }
                    try {
                        gettoken(jsonOfTrak);
                    } catch (Exception ex) {

                    }
                    checkForId(jsonOfTrak);
                } else {
                    // A null reply is treated as a network failure: the overlay hides and the
                    // no-connection image and toast are shown.
                    progressLayout.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(signatureDriver.this);
                }

            } catch (Exception e) {

            }
        }


    }
}
