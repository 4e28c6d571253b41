/*
 * Shows a courier's cash and credit totals for delivered services and lets the courier ask for a
 * settlement. Every server call goes through the inner AsyncTask JSONParse, and every reply is
 * passed to the same four handlers. Each handler looks for its own keys and quietly does nothing
 * when they are missing, so the shape of the reply decides what happens. An orderList fills the
 * totals; a status shows an alert, or starts a token login on 'authentication'; an access_token
 * triggers a courier login; a courier array stores the profile and re-requests the report.
 * userProfile and accessToken are the state these handlers share and keep in step with
 * preferences.
 */
package ir.telnetix.www.driver;

import android.net.Uri;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.LoginActivity;
import ir.telnetix.www.R;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cashReportDriver extends AppCompatActivity {
    TextView sumCashView,sumCountCashView,sumCashNotTakenView,sumCashTakenView,
            sumCreditView,sumCountCreditView,sumCreditNotTakenView,sumCreditTakenView,sumFinalView;
    ScrollView detailsScrollView;
    Button settlementButton;

    userProfile userProfile;
    JsonHandler jsonHandler;
    RotateLoading loadingView;
    ImageView noConnectionImage;
    /**
     * Filled by gettoken from a token reply and later written into the stored profile by
     * checkForId, so a token reply must arrive before the courier reply in the login chain.
     */
    String accessToken = "";
    /**
     * Each instance runs one request. The constructor used decides which HTTP call doInBackground
     * makes, and the pre and post hooks update the loading and error views on the main thread.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        String url = "";
        JSONObject   body = null;

        public JSONParse(String ur1) {
            url = ur1;
        }
        public JSONParse(JSONObject bod,String ur1) {
            body=bod;
            url = ur1;

        }
        /**
         * Flattens nested arrays by text replacement, e.g. {"orderList":[[{...}]]} becomes
         * {"orderList":[{...}]}, so getJSONArray sees the objects directly. If the rewritten text
         * fails to parse, the exception fires before the assignment, so the original object is
         * returned.
         */
        private JSONObject optimizejson(JSONObject json){
            try {
                if(json.toString().contains("[[")){
                    String jsonstring = json.toString();
                    jsonstring = jsonstring.replace("[[","[");
                    jsonstring = jsonstring.replace("]]","]");
                    json = new JSONObject(jsonstring);
                }
            }catch (Exception ignored){}
            return json;
        }
        @Override
        protected JSONObject doInBackground(String... params) {
            // A body with a URL containing 'ettoken' goes to the login call, any other body goes
            // to the posting call, and no body means a plain fetch. The jsonHandler field is
            // replaced on every request.
            if(body!=null && !url.contains("ettoken")){

                jsonHandler = new JsonHandler(cashReportDriver.this);
                return jsonHandler.fetchJSONWithBody(body,url);
            }else if(body!=null && url.contains("ettoken")){
                jsonHandler = new JsonHandler(cashReportDriver.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(body,url);
            }
            else{
                jsonHandler = new JsonHandler(cashReportDriver.this);
                return jsonHandler.fetchJSON(url);
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This runs on the calling thread before the background work, so loadingView and
            // noConnectionImage must already be bound when execute is called.
            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);

        }
        @Override
        protected void onPostExecute(JSONObject json) {
            try {

                // A null result is treated as a connection failure: the spinner is hidden and the
                // no-connection image and toast are shown.
                if (json != null) {

                    // Each handler call is wrapped on its own, so an exception in one does not
                    // skip the ones after it.
                    json = optimizejson(json);
                    try {
                        parsJsonForData(json);
                    }catch (Exception ignored){}
                    try {
                        checkForStatus(json);
                    }catch (Exception ignored){}
                    try {
                        gettoken(json);
                    }catch (Exception ignored){}
                    checkForId(json);

                }else{
                    loadingView.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(cashReportDriver.this);
                }

            }catch (Exception ignored){}
        }

    }

    /**
     * Handles a token reply. A non-empty token starts the courier login with the stored mobile and
     * URL-encoded password, stores a profile with id "0" and the new token, and reloads
     * userProfile. An empty token clears the stored profile and opens LoginActivity. Replies
     * without access_token throw and are ignored.
     */
    private void gettoken(JSONObject json){
        try {
            accessToken = json.getString("access_token");

            if(!accessToken.equals("")){
                new JSONParse(allUrl.getCourierLogin+Uri.encode(userProfile.getPassword())+"/"+userProfile.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                perfrences.setUserDetailesIdToken(cashReportDriver.this,new userProfile("0",accessToken,userProfile.getMobile(),userProfile.getPassword(),userProfile.getRole(),userProfile.getFullName()));
                userProfile = perfrences.getUserDetailes(cashReportDriver.this);
            }else{
                perfrences.setUserDetailes(cashReportDriver.this,new userProfile("","","","","",
                        "","","","","","",""));
                userProfile = perfrences.getUserDetailes(cashReportDriver.this);
                Intent loginFirst = new Intent(cashReportDriver.this, LoginActivity.class);
                startActivity(loginFirst);
            }
        }catch (JSONException ignored){}

    }

    /**
     * Handles a courier login reply. An id of "0" means the login was refused, so the stored
     * profile is cleared and LoginActivity opened. Otherwise the real id, accessToken and fullName
     * are stored, and userProfile is reloaded before the request below reads getId(). Replies
     * without a courier array change nothing.
     */
    private void checkForId(JSONObject json) {

        try {
            JSONArray jsona = json.getJSONArray("courier");
            JSONObject inside = jsona.getJSONObject(0);
            if (inside.getString("id").toString().equals("0")) {
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "",
                        "", "", "", "", "", "", ""));
                userProfile = perfrences.getUserDetailes(this);
                Intent loginFirst = new Intent(this, LoginActivity.class);
                startActivity(loginFirst);
            } else {
                perfrences.setUserDetailes(this,new userProfile(inside.getString("id"),
                        accessToken,userProfile.getMobile(),userProfile.getPassword(),userProfile.getRole(),""+inside.getString("fullName")));
                userProfile = perfrences.getUserDetailes(this);

                // logged in again: ask for the report the refused token lost
                new JSONParse(allUrl.GetCourierAllDeliveredService+userProfile.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }catch (Exception ignored){ }
    }

    /**
     * Sums serviceCost over orderList, split by isPayFromCredit into cash and credit, and each
     * split again by isSettlementWithUs into taken and not taken. Example: orders (1000, cash,
     * settled) and (500, credit, not settled) give cash 1000 with count 1 and taken 1000, credit
     * 500 with count 1 and not taken 500, and a final 1500.
     */
    private void parsJsonForData(JSONObject json) {
        try {
            JSONArray ja = json.getJSONArray("orderList");
            ArrayList<HashMap<String, String>> jsonlist = new ArrayList<>();

            double sumCash = 0;
            double sumCountCash = 0;
            double sumCashNotTaken = 0;
            double sumCashTaken = 0;
            double sumCredit = 0;
            double sumCountCredit = 0;
            double sumCreditNotTaken = 0;
            double sumCreditTaken = 0;

            // The json parameter is reused for each order. A missing or mistyped field in any
            // order throws, so no total is shown and the spinner keeps running.
            for (int i = 0; i < ja.length(); i++) {
                json = ja.getJSONObject(i);
                double price = json.getDouble("serviceCost");

                if(!json.getBoolean("isPayFromCredit")){
                    sumCountCash = sumCountCash + 1;
                    sumCash = sumCash + price;
                    if(json.getBoolean("isSettlementWithUs")){
                        sumCashTaken = sumCashTaken + price;
                    }else{
                        sumCashNotTaken  = sumCashNotTaken + price;
                    }
                }else{
                    sumCountCredit = sumCountCredit + 1;
                    sumCredit = sumCredit + price;
                    if(json.getBoolean("isSettlementWithUs")){
                        sumCreditTaken  = sumCreditTaken + price;
                    }else{
                        sumCreditNotTaken   = sumCreditNotTaken + price;
                    }
                }

            }

            // All values are doubles, so String.valueOf gives text such as "1000.0", or "1.0" for
            // a count, before thousandDivider formats it.
            sumCashView.setText(thousandDivider.gettDS(String.valueOf(sumCash)));
            sumCashNotTakenView.setText(thousandDivider.gettDS(String.valueOf(sumCashNotTaken )));
            sumCashTakenView.setText(thousandDivider.gettDS(String.valueOf(sumCashTaken )));
            sumCountCashView.setText(thousandDivider.gettDS(String.valueOf(sumCountCash )));
            sumCountCreditView.setText(thousandDivider.gettDS(String.valueOf(sumCountCredit )));
            sumCreditView.setText(thousandDivider.gettDS(String.valueOf(sumCredit )));
            sumCreditNotTakenView.setText(thousandDivider.gettDS(String.valueOf(sumCreditNotTaken )));
            sumCreditTakenView.setText(thousandDivider.gettDS(String.valueOf(sumCreditTaken )));
            sumFinalView.setText(thousandDivider.gettDS(String.valueOf(sumCredit + sumCash)));
            detailsScrollView.setVisibility(View.VISIBLE);

            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);

        } catch (Exception e) {
        }
    }

    /**
     * Maps the status values of a settlement reply to alerts and hides the spinner.
     * 'authentication' instead builds password-grant login fields from the stored profile and
     * posts them; doInBackground sends that to the login call only if the URL contains 'ettoken'.
     * Replies with no status throw and are ignored.
     */
    private void checkForStatus(JSONObject json) {
        try {
            if (json.getString("status").equals("success")) {
                showAlert("درخواست شما با موفقیت ارسال شد و همکاران ما در صورت نیاز با شما تماس خواهند گرفت.");

                loadingView.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);

            } else if(json.getString("status").equals("7 day not passed")){
                showAlert("درخواست شما ثبت نشد.\nاز درخواست قبلی شما هنوز 7 روز نگذشته است.");

                loadingView.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);

            }else if(json.getString("status").equals("last request not Verify Yet")){
                showAlert("درخواست شما ثبت نشد.\nدرخواست قبلی شما هنوز رسیدگی نشده است.");

                loadingView.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);

            }else if(json.getString("status").equals("authentication")){
                JSONObject body =new JSONObject();
                try {
                    body.put("Content-Type","application/x-www-form-urlencoded");
                    body.put("username",userProfile.getMobile());
                    body.put("password",userProfile.getPassword());
                    body.put("sent_role",userProfile.getRole());
                    body.put("grant_type","password");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new JSONParse(body,allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else{
                if(json.getString("status").equals("success")){
                }

            }

        } catch (Exception e) {
            e.getMessage();
        }
    }
    //alert Dialog
    private void showAlert(String title) {

        // The title is a right-aligned black TextView so the right-to-left message reads properly.
        // The single button only dismisses the dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setPadding(0, 20, 40, 0);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.RIGHT);
        titleView.setTextSize(15f);
        dialogBuilder.setCustomTitle(titleView)

                .setPositiveButton("متوجه شدم",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                            }
                        });
        dialogBuilder.show();

    }

    //alert Dialog
    private void showAlertSendReq() {

        // Asks for confirmation first. Only 'yes' sends a settlement request, with CourierId in
        // the body and the id appended to the URL, and its reply reaches checkForStatus for the
        // outcome alert. 'No' just dismisses.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final TextView titleView = new TextView(this);
        titleView.setText("برای رانندگان این درخواست هر 7 روز یک بار امکان پذیر است. آیا مایل به ارسال درخواست هستید؟");
        titleView.setPadding(0, 20, 40, 0);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.RIGHT);
        titleView.setTextSize(15f);
        dialogBuilder.setCustomTitle(titleView)

                .setPositiveButton("بله",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                try {
                                    JSONObject body =new JSONObject();
                                    body.put("CourierId",userProfile.getId());
                                    new JSONParse(body,allUrl.postCourierSettlement+userProfile.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

        dialogBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogBuilder.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_report_driver);
        // The profile must be loaded before the report request below, which appends its id to the
        // URL.
        userProfile = perfrences.getUserDetailes(this);

        settlementButton = findViewById(R.id.btn_reqSettelment);
        //Loading
       loadingView = findViewById(R.id.rotateloading);
        loadingView.start();
        noConnectionImage = findViewById(R.id.img_noConnection);
        ImageView backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        detailsScrollView = findViewById(R.id.sc_detailes);
        sumCountCashView = findViewById(R.id.txt_sumCountCash);
        sumCashNotTakenView = findViewById(R.id.txt_sumCashNottaked);
        sumCashTakenView = findViewById(R.id.txt_sumCastaked);
        sumCashView = findViewById(R.id.txt_sumCash);
        sumCountCreditView = findViewById(R.id.txt_sumCountCredit);
        sumCreditNotTakenView = findViewById(R.id.txt_sumCreditNottaked);
        sumCreditTakenView = findViewById(R.id.txt_sumCredittaked);
        sumCreditView = findViewById(R.id.txt_sumCredit);
        sumFinalView = findViewById(R.id.txt_sumfinal);

        // Started only after every view is bound, because onPreExecute and onPostExecute touch
        // them. THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queueing
        // behind them.
        new JSONParse(allUrl.GetCourierAllDeliveredService+userProfile.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        settlementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertSendReq();
            }
        });

    }

}
