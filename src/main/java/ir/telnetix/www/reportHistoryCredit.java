/*
 * Shows the user's credit transaction history and credit balances, and logs in again on its own
 * when the server asks for authentication. Every reply, whatever was requested, goes through one
 * onPostExecute that passes it to five handlers in turn. Each handler looks for its own key
 * (financialReport, creditDetailes, status, access_token, customer) and quietly does nothing when
 * the key is missing. That lets one task class drive a chain: report request → "authentication"
 * status → token request → customer lookup → report request with the fresh id. The profile is
 * written through perfrences and read back after each write, so userDetailes follows what is
 * stored.
 */
package ir.telnetix.www;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.adapter.history_credit_recycle_adapter;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.convertor;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.creditHistoryDetailes;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class reportHistoryCredit extends AppCompatActivity
{
    ImageView noConnectionImage;
    static RotateLoading loadingView;

    /**
     * The last access token received; gettoken sets it and checkForId stores it in the profile.
     */
    String token = "";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    JsonHandler jsonHandler;
    userProfile userDetailes;
    LinearLayoutManager layoutManager;

    RelativeLayout creditLayout;
    TextView receivableCreditText;
    /**
     * Filled from creditDetailes and read only by the details dialog; they stay 0 until that reply
     * arrives.
     */
    long presentingCredit, personalCredit, presentedCredit;
    Button showCreditDetailsButton;

    /**
     * Final step of the re-login chain: reads the first "customer" entry. An id of "0" clears the
     * profile and opens LoginActivity. Any other id is saved with the full name, current token,
     * mobile, password and role, and the report is requested again for that id.
     */
    private void checkForId(JSONObject jsonObject)
    {
        try
        {
            JSONArray jsonArray = jsonObject.getJSONArray("customer");

            JSONObject innerJsonObject = jsonArray.getJSONObject(0);

            if (innerJsonObject.getString("id").equals("0"))
            {
                perfrences.setUserDetailes(reportHistoryCredit.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));

                userDetailes = perfrences.getUserDetailes(reportHistoryCredit.this);

                startActivity(new Intent(reportHistoryCredit.this, LoginActivity.class));
            }
            else
            {
                perfrences.setUserDetailes(reportHistoryCredit.this, new userProfile(innerJsonObject.getString("id"), token, userDetailes.getMobile(), userDetailes.getPassword(), userDetailes.getRole(), innerJsonObject.getString("fullName")));

                userDetailes = perfrences.getUserDetailes(reportHistoryCredit.this);

                new JSONParse(allUrl.financialReport + innerJsonObject.getString("id")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * On "success" the report is fetched again for the stored id. On "authentication" with no
     * stored mobile the profile is cleared and LoginActivity opened. Otherwise the stored
     * credentials are posted with grant_type "password" to the token URL. Other status values are
     * ignored.
     */
    private void checkForStatus(JSONObject json)
    {
        try
        {
            if (json.getString("status").equals("success"))
            {
                new JSONParse(allUrl.financialReport + userDetailes.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (json.getString("status").equals("authentication"))
            {
                JSONObject jsonObject = new JSONObject();

                try
                {
                    jsonObject.put("Content-Type", "application/x-www-form-urlencoded");

                    if (userDetailes.getMobile().equals(""))
                    {
                        perfrences.setUserDetailes(reportHistoryCredit.this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));

                        startActivity(new Intent(reportHistoryCredit.this, LoginActivity.class));
                    }
                    else
                    {
                        jsonObject.put("username", userDetailes.getMobile());
                        jsonObject.put("password", userDetailes.getPassword());
                        jsonObject.put("sent_role", userDetailes.getRole());
                        jsonObject.put("grant_type", "password");

                        new JSONParse(jsonObject, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }

    /**
     * Runs either a credentials-body login fetch or a plain fetch, depending on which constructor
     * was used.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject>
    {
        String url = "";
        JSONObject jsonObject = null;

        public JSONParse(String url)
        {
            this.url = url;
        }

        public JSONParse(JSONObject jsonObject, String url)
        {
            this.jsonObject = jsonObject;
            this.url = url;
        }

        private JSONObject optimizejson(JSONObject jsonObject)
        {
            try
            {
                if (jsonObject.toString().contains("[["))
                {
                    String jsonText = jsonObject.toString().replace("[[", "[").replace("]]", "]");

                    jsonObject = new JSONObject(jsonText);
                }

                return jsonObject;
            }
            catch (Exception e)
            {
                return jsonObject;
            }
        }

        @Override
        protected JSONObject doInBackground(String... args)
        {
            // The login fetch is used only when a body was given and the URL contains "ettoken";
            // every other request uses the timeout fetch.
            if (jsonObject != null && url.contains("ettoken"))
            {
                jsonHandler = new JsonHandler(reportHistoryCredit.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(jsonObject, url);
            }
            else
            {
                jsonHandler = new JsonHandler(reportHistoryCredit.this);
                return jsonHandler.fetchJSONWithTimeOutReply(url);
            }
        }

        @Override
        protected void onPostExecute(JSONObject json)
        {

            // Every reply is offered to all handlers in this order, each in its own try, so a
            // missing key in one does not stop the rest. checkForId catches its own errors.
            try
            {
                if (json != null)
                {
                    JSONObject jsonObject = optimizejson(json);

                    try
                    {
                        parsJsonForData(jsonObject);
                    }
                    catch (Exception ex)
                    {

                    }

                    try
                    {
                        parsJsonForCreditDetailes(jsonObject);
                    }
                    catch (Exception ex)
                    {

                    }

                    try
                    {
                        checkForStatus(jsonObject);
                    }
                    catch (Exception ex)
                    {

                    }

                    try
                    {
                        gettoken(jsonObject);
                    }
                    catch (Exception e)
                    {

                    }

                    checkForId(jsonObject);
                }
                else
                {
                    loadingView.setVisibility(View.GONE);
                    // No retry is wired to this image here; the user sees the image and an
                    // internet-error toast.
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(reportHistoryCredit.this);
                }
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty token triggers the customer lookup, whose URL is the encoded password, "/" and
     * the mobile. The profile is saved with id "0" and the new token, and checkForId later
     * overwrites the id. The request is started before the save, but its reply cannot be handled
     * until this method returns on the UI thread.
     */
    private void gettoken(JSONObject jsonObject)
    {
        try
        {
            token = jsonObject.getString("access_token");

            if (!token.equals(""))
            {
                new JSONParse(allUrl.getCustomerLogin + Uri.encode(userDetailes.getPassword()) + "/" + userDetailes.getMobile()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                perfrences.setUserDetailesIdToken(this, new userProfile("0", token, userDetailes.getMobile(), userDetailes.getPassword(), userDetailes.getRole(), userDetailes.getFullName()));

                userDetailes = perfrences.getUserDetailes(this);
            }
            else
            {
                // An empty access_token clears the stored profile and sends the user to
                // LoginActivity.
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));

                userDetailes = perfrences.getUserDetailes(this);

                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        catch (JSONException e)
        {

        }
    }

    /**
     * Uses only the first "creditDetailes" entry. The receivable credit is shown with thousands
     * separators, the other three amounts are kept as longs for the dialog, and the credit panel
     * is revealed.
     */
    private void parsJsonForCreditDetailes(JSONObject jsonObject)
    {
        try
        {
            JSONArray jsonArray = jsonObject.getJSONArray("creditDetailes");

            JSONObject internalJsonObject = jsonArray.getJSONObject(0);

            receivableCreditText.setText(thousandDivider.gettDS(convertor.toLongString(internalJsonObject.getDouble("receivableCredit"))));

            presentingCredit = convertor.toLong(internalJsonObject.getDouble("receivablePresentingCredit"));
            presentedCredit = convertor.toLong(internalJsonObject.getDouble("receivablePresentedCredit"));
            personalCredit = convertor.toLong(internalJsonObject.getDouble("personalCredit"));

            creditLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Each "financialReport" entry must have cost, description, reportDateTime and a boolean
     * deposit. Otherwise the exception abandons the whole list and the loading view stays visible.
     */
    private void parsJsonForData(JSONObject localJsonObject)
    {
        try
        {
            JSONArray jsonArray = localJsonObject.getJSONArray("financialReport");

            ArrayList<creditHistoryDetailes> data = new ArrayList<creditHistoryDetailes>();

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                data.add(new creditHistoryDetailes(jsonObject.getString("cost"), jsonObject.getString("description"), jsonObject.getString("reportDateTime"), jsonObject.getBoolean("deposit")));
            }

            // A new adapter replaces the old one on every report reply instead of updating it.
            mAdapter = new history_credit_recycle_adapter(reportHistoryCredit.this, data);
            mRecyclerView.setAdapter(mAdapter);

            mRecyclerView.setVisibility(View.VISIBLE);

            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);

            clickListener();
        }
        catch (Exception ex)
        {
        }
    }

    private void clickListener()
    {
        ((history_credit_recycle_adapter) mAdapter).setOnItemClickListener(new history_credit_recycle_adapter.MyClickListener()
        {
            @Override
            public void onItemClick(int position, View v)
            {
            }
        });
    }

    /**
     * Builds a two-line message: personal credit, then the sum of presented and presenting credit.
     * For example, 20000 + 5000 is shown as 25,000.
     */
    private void showavalableCreditDetailes()
    {
        String message = "";
        message = message + "اعتبار شخصی: " + thousandDivider.gettDS(String.valueOf(personalCredit)) + "  تومان\n";
        message = message + "اعتبار هدیه : " + thousandDivider.gettDS(String.valueOf(presentedCredit + presentingCredit)) + "  تومان";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(reportHistoryCredit.this);

        TextView title = new TextView(reportHistoryCredit.this);

        title.setText(message);
        title.setPadding(0, 20, 40, 0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(16);
        // The message is used as a custom title view so it can be right-aligned; the button only
        // closes the dialog.
        dialogBuilder.setCustomTitle(title).setPositiveButton("بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_history_credit);

        // The stored profile supplies the id for the first request and the credentials for a later
        // re-login.
        userDetailes = perfrences.getUserDetailes(reportHistoryCredit.this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcl_card);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        layoutManager = new LinearLayoutManager(reportHistoryCredit.this);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setNestedScrollingEnabled(false);

        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        loadingView.start();

        creditLayout = (RelativeLayout) findViewById(R.id.lyt_credit);

        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);

        receivableCreditText = (TextView) findViewById(R.id.txt_receivableCredit);

        showCreditDetailsButton = (Button) findViewById(R.id.btn_showavalableCreditDetailes);

        showCreditDetailsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               showavalableCreditDetailes();
            }
        });

        ImageView back_icon = (ImageView) findViewById(R.id.img_back);

        back_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        ImageView home_icon = (ImageView) findViewById(R.id.img_home);

        home_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens MainActivity and closes this screen so Back does not return to it.
                startActivity(new Intent(reportHistoryCredit.this, MainActivity.class));

                finish();
            }
        });

        // First request; its reply starts the handler chain in onPostExecute.
        new JSONParse(allUrl.financialReport + userDetailes.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
