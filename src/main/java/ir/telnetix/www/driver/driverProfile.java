/*
 * Shows the signed-in courier's name, surname and cash bail, and links to the credit, history,
 * password and logout screens. onCreate reads the stored profile and wires the buttons, and
 * onResume fetches the courier record through the inner AsyncTask. Every response goes through the
 * same four handlers, and each acts only when its key ("courier", "status" or "access_token") is
 * present. When the server replies "authentication", the handlers chain requests: credentials
 * post, token, login lookup, then own record. The stored userProfile and the accessToken,
 * courierId and newPassword fields are shared state that these handlers read and rewrite between
 * requests.
 */
package ir.telnetix.www.driver;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import ir.telnetix.www.splashScreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class driverProfile extends AppCompatActivity {

    /**
     * View references are assigned in onCreate, so the click listeners and the AsyncTask callbacks
     * are only valid after setContentView has run.
     */
    TextView nameText, familyText, increaseCreditText, receivableCreditText;
    LinearLayout changePasswordLayout, mainLayout, logoutLayout, historyLayout,
            creditHistoryLayout;
    static RotateLoading loadingIndicator;
    ImageView noConnectionImage;
    JsonHandler jsonHandler;
    /**
     * accessToken holds the token read by gettoken until checkForId saves it with the real id;
     * newPassword keeps the value typed in the second password dialog until checkForStatus sees a
     * "success" reply.
     */
    String accessToken = "", courierId = "", newPassword;
    userProfile userDetails;
    /**
     * Request code matched in onActivityResult; any other code is ignored.
     */
    private static final int STATIC_INTEGER_VALUE = 1332;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // See which child activity is calling us back.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK under this code shows the transfer toast and reloads the record, so the
        // displayed cash bail reflects the transfer.
        if (requestCode == STATIC_INTEGER_VALUE){

            if (resultCode == Activity.RESULT_OK){
                customToast.showsuccessTransferCredit(driverProfile.this);
                new JSONParse(allUrl.GetOneCourier + courierId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);


        // courierId is fixed here from the stored profile and is used to build every GetOneCourier
        // and password URL that onResume and the dialogs send.
        userDetails = perfrences.getUserDetailes(this);
        courierId = userDetails.getId();

        // The indicator spins from creation until parsJsonForDriverDetailes hides it after a
        // successful courier response.
        loadingIndicator = findViewById(R.id.rotateloading);
        loadingIndicator.start();


        ImageView back = findViewById(R.id.img_home);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home screen is started explicitly and this activity is finished, so back
                // does not return here.
                startActivity(new Intent(driverProfile.this, MainActivityDriver.class));
                driverProfile.this.finish();
            }
        });
        noConnectionImage =  findViewById(R.id.img_noConnection);
        logoutLayout = findViewById(R.id.lyt_logout);
        changePasswordLayout = findViewById(R.id.lyt_changepass);
        historyLayout = findViewById(R.id.lyt_showPeykHistory);
        mainLayout = findViewById(R.id.lyt_main);
        creditHistoryLayout = findViewById(R.id.lyt_historyCredit);
        increaseCreditText = findViewById(R.id.txt_increaseCredit);
        nameText = findViewById(R.id.txt_name);
        familyText = findViewById(R.id.txt_Family);
        receivableCreditText = findViewById(R.id.txt_receivableCredit);


        creditHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(driverProfile.this, cashReportDriver.class));
            }
        });

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(driverProfile.this, historyServiceDriver.class));
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(driverProfile.this);

                TextView myMsg = new TextView(driverProfile.this);
                myMsg.setText("آیا مایل به خروج از حساب کاربری خود هستید؟");
                myMsg.setPadding(0, 20, 40, 0);
                myMsg.setTextColor(Color.BLACK);
                myMsg.setGravity(Gravity.RIGHT);
                myMsg.setTextSize(16);

                dialogBuilder.setCustomTitle(myMsg)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Logout overwrites the stored profile with twelve empty strings
                                // and reloads it, so later reads see an empty id, mobile and
                                // password.
                                perfrences.setUserDetailes(driverProfile.this, new userProfile("",
                                        "", "", "","", "","","","","","","" ));
                                userDetails = perfrences.getUserDetailes(driverProfile.this);
                                customToast.showSignOut(driverProfile.this);
                                startActivity(new Intent(driverProfile.this, splashScreen.class));

                            }
                        })

                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //I do nothing
                            }
                        })
                        .show();
            }
        });

        increaseCreditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(driverProfile.this, increaseCreditDriver.class));
            }
        });

    }

    /**
     * Two chained dialogs: the first checks the old password locally against the stored profile,
     * and only a match opens the second, which sends the new one.
     */
    private void changePassword() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(driverProfile.this);
        // Get the textfield data
        final EditText editText_input = new EditText(driverProfile.this);
        editText_input.setWidth(50);
        editText_input.setPadding(20, 20, 20, 20);
        dialogBuilder
                .setView(editText_input)
                .setMessage("رمز عبور قبلی خود را وارد کنید")
                .setPositiveButton("مرحله بعد", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The typed text is trimmed before comparing, so surrounding spaces do not
                        // cause a mismatch; no request is sent for the old password.
                        if(editText_input.getText().toString().trim().equals(userDetails.getPassword())){

                            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(driverProfile.this);
                            // Get the textfield data
                            final EditText editText_input = new EditText(driverProfile.this);
                            editText_input.setWidth(50);
                            editText_input.setPadding(20, 20, 20, 20);
                            dialogBuilder
                                    .setView(editText_input)
                                    .setMessage("رمز عبور جدید خود را وارد کنید")
                                    .setPositiveButton("ثبت", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            JSONObject post = new JSONObject();
                                            try {
                                                // The value is also kept in the field because the
                                                // reply handler in checkForStatus writes it into the
                                                // stored profile only after the server reports
                                                // success.
                                                newPassword = editText_input.getText().toString().trim();
                                                post.put("pass", editText_input.getText().toString().trim());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            loadingIndicator.setVisibility(View.VISIBLE);
                                            // The indicator is shown here as well, since this
                                            // request starts from a dialog rather than from
                                            // onResume.
                                            new JSONParse(post,allUrl.updatePasswordCourier+courierId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    })
                                    .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //I do nothing
                                        }
                                    })
                                    .show();

                        }
                        else{
                            customToast.showerrorRememberPassword(driverProfile.this);
                        }

                    }
                })
                .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //I do nothing
                    }
                })
                .show();

    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including right after onCreate, so the record
        // refreshes after the credit, history and cash report screens close.
        new JSONParse(allUrl.GetOneCourier+courierId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.onResume();
    }


    /**
     * One task type serves all requests; which constructor is used decides whether a body is sent,
     * and the URL decides which JsonHandler method reads the reply.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject>  {

        private ProgressDialog pDialog;
        /**
         * Stays null for plain GET-style fetches; doInBackground checks for null to choose the
         * fetch method.
         */
        JSONObject requestBody = null;
        String url = "";


        public JSONParse(String url) {
            this.url = url;
        }

        public JSONParse(JSONObject requestBody, String url) {
            this.requestBody = requestBody;
            this.url = url;
        }

        // Flattens nested arrays ("[[" / "]]") in the response
        private JSONObject optimizejson(JSONObject element){

            try {
                // Only responses whose text contains "[[" are rewritten. For example
                // {"courier":[[{"id":"5"}]]} becomes {"courier":[{"id":"5"}]}, which the handlers
                // can read with getJSONArray then getJSONObject(0). If the rewritten text no
                // longer parses, the original object is returned unchanged.
                if(element.toString().contains("[[")){
                    String ele = element.toString().replace("[[","[").replace("]]","]");
                    element=new JSONObject(ele);
                }
            }
            catch (Exception v){
            }
            return element;
        }


        /**
         * The args passed to execute are ignored; all inputs come from the constructor. A body
         * with a URL containing "ettoken" goes to the login-response method, any other body to
         * fetchJSONWithBody, and no body to fetchJSON.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            // Getting JSON from URL

            if(requestBody != null && !url.contains("ettoken") ){
                // A new handler is created for each request and stored in the shared field, so
                // concurrent tasks overwrite each other's reference but each uses its own local
                // return.
                jsonHandler = new JsonHandler(driverProfile.this);
                return jsonHandler.fetchJSONWithBody(requestBody,url);
            }
            else if (requestBody != null && url.contains("ettoken")  ){
                jsonHandler = new JsonHandler(driverProfile.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody,url);
            }
            else
            {
                jsonHandler = new JsonHandler(driverProfile.this);
                return jsonHandler.fetchJSON(url);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each request shows the loader and hides the no-connection image; neither is reset
            // here on failure.
            loadingIndicator.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObj) {
            try {
                if (jsonObj != null) {
                    // Each handler is wrapped separately so a missing key in one, such as no
                    // "courier" array in a token reply, does not stop the others from checking
                    // their own key. checkForId catches its own errors, so it needs no wrapper.
                    jsonObj = optimizejson(jsonObj);
                    try{parsJsonForDriverDetailes(jsonObj);}catch (Exception e){}
                    try{checkForStatus(jsonObj);}catch (Exception e){}
                    try{gettoken(jsonObj);}catch (Exception e){}
                    checkForId(jsonObj);

                } else {
                    // A null result means the handler returned nothing, and only the error toast
                    // is shown.
                    customToast.showerrornulljson(driverProfile.this);
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the first element of the "courier" array, so it only acts on courier records and login
     * lookups.
     */
    private void checkForId(JSONObject jsonObj) {
        try{
            JSONArray jsonArray = jsonObj.getJSONArray("courier");
            JSONObject object  =  jsonArray.getJSONObject(0);
            // An id of "0" from the server clears the stored profile and opens the login screen.
            if(object.getString("id").toString().equals("0")){

                perfrences.setUserDetailes(this, new userProfile("",
                        "", "", "","","","","","","","","" ));

                userDetails = perfrences.getUserDetailes(this);
                startActivity(new Intent(driverProfile.this, LoginActivity.class));
            }
            else if(!object.getString("id").equals(userDetails.getId())){
                // the login lookup after a token refresh (stored id "0"), not the courier's own record

                perfrences.setUserDetailes(this, new userProfile(object.getString("id"),
                        accessToken, userDetails.getMobile(), userDetails.getPassword(),userDetails.getRole(),object.getString("fullName")));

                // Reloading the profile makes the stored id match the one just fetched, so the
                // GetOneCourier reply that follows takes neither branch and the chain stops there.
                userDetails = perfrences.getUserDetailes(this);


                // The follow-up fetch uses the server id rather than courierId, which was set in
                // onCreate and may still be "0" or stale.
                new JSONParse(allUrl.GetOneCourier+object.getString("id")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Handles two status replies: "success" after a password update, and "authentication" when a
     * request was refused and a new token is needed.
     */
    private void checkForStatus(JSONObject jsonObj) {

        String status = "";

        try {
            status = jsonObj.getString("status");

            if(status.equals("success")){
                customToast.showSuccessPassChange(driverProfile.this);
                // The new password is saved locally so that the next old-password check and later
                // token requests use it.
                userDetails.setPassword(newPassword);
                perfrences.setUserDetailes(driverProfile.this, userDetails);
                new JSONParse(allUrl.GetOneCourier+userDetails.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if(status.equals("authentication")){
                JSONObject post = new JSONObject();
                try {
                    // The content type is put in as a field of the JSON body next to the form
                    // fields; how it is sent depends on JsonHandler.
                    post.put("Content-Type", "application/x-www-form-urlencoded");
                    // With no stored mobile there is nothing to log in with, so the profile is
                    // cleared and the login screen opened instead of posting credentials.
                    if(userDetails.getMobile().equals("")){
                        perfrences.setUserDetailes(driverProfile.this, new userProfile("",
                                "", "", "","","","","","","","","" ));
                        startActivity(new Intent(driverProfile.this, LoginActivity.class));
                    }
                    else{
                        post.put("username", userDetails.getMobile());
                        post.put("password", userDetails.getPassword());
                        post.put("sent_role",userDetails.getRole());
                        // The body carries the stored mobile and password as username and password
                        // along with the role and a password grant type; the reply is handled by
                        // gettoken.
                        post.put("grant_type", "password");
                        //Define the http post

                        new JSONParse(post,allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Runs only on replies carrying "access_token"; other replies throw at getString and are
     * skipped silently.
     */
    private void gettoken(JSONObject jsonObj) {

        try {

            accessToken   = jsonObj.getString("access_token");

            if(!accessToken.equals("")){
                // The login lookup puts the URI-encoded password and the mobile in the path, and
                // its reply reaches checkForId, which saves the real id. The task is started
                // before the profile is saved below, but it reads the id only in its callback,
                // after this method has returned.
                new JSONParse(allUrl.getCourierLogin+ Uri.encode(userDetails.getPassword()) +"/" + userDetails.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The id is stored as "0" with the new token, so the next courier reply differs
                // from it and checkForId writes the real id.
                perfrences.setUserDetailesIdToken(this, new userProfile("0",
                        accessToken, userDetails.getMobile(), userDetails.getPassword(),userDetails.getRole(),userDetails.getFullName()));

                userDetails = perfrences.getUserDetailes(this);
            }
            else {
                // An empty token counts as a failed login: the profile is cleared and the user is
                // sent to the login screen.
                perfrences.setUserDetailes(this, new userProfile("", "",
                        "", "","","", "","","","","","" ));

                userDetails = perfrences.getUserDetailes(this);
                startActivity(new Intent(driverProfile.this, LoginActivity.class));
            }

        } catch (JSONException e) {

        }
    }

    /**
     * Fills the name, surname and formatted cash bail from the first courier element. The main
     * layout is shown only if all three fields are read; a missing key leaves it hidden and the
     * loader spinning.
     */
    private void parsJsonForDriverDetailes(JSONObject jsonObj) {
        JSONArray jsonArray = null;

        try {
            // Getting JSON Array node
            jsonArray = jsonObj.getJSONArray("courier");
            JSONObject object  =  jsonArray.getJSONObject(0);

            familyText.setText(object.getString("lastName"));
            nameText.setText(object.getString("firstName"));
            // The raw cash bail string is passed through thousandDivider.gettDS before display
            // rather than parsed here.
            receivableCreditText.setText(thousandDivider.gettDS(object.getString("courierCashBail")));

            mainLayout.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
        }
        catch (Exception e){}

    }

}
