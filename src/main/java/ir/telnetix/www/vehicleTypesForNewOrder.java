/*
 * Lets the user pick a vehicle type by moving from a list of parent types down through child types
 * fetched from the server. Every load runs through the JSONParse task, which fetches a URL,
 * flattens doubly nested arrays, then tries both parsers. A response with "fatherVehicleTypes"
 * fills the top-level list and one with "childVehicleTypes" fills a child list; each parser
 * swallows the error when its key is absent. Tapping a row stores it in selectedType and requests
 * that type's children. An empty child list puts selectedType into the selectedVehicleType holder
 * and ends the activity with RESULT_OK. The atTopLevel flag, set by whichever parser last
 * succeeded, decides whether Back leaves for MainActivity or reloads the parent list.
 */
package ir.telnetix.www;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.victor.loading.rotate.RotateLoading;
import com.yalantis.taurus.PullToRefreshView;

import ir.telnetix.www.adapter.vehicleType_adapter;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.detailes.vehicelTypeDetailes;
import ir.telnetix.www.other.holder.selectedVehicleType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class vehicleTypesForNewOrder extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private static String LOG_TAG = "CardViewActivity";
    /**
     * True after a parent list is shown and false after a child list; only onBackPressed reads it.
     */
    boolean atTopLevel = true;
    RotateLoading loadingView;
    ImageView noConnectionImage;
    /**
     * The type whose children were last requested; it becomes the result when that request returns
     * no children.
     */
    vehicelTypeDetailes selectedType;
    JsonHandler jsonHandler;

    private void parsJsonForTransporterType(JSONObject jsonObject) {
        try {
            JSONArray vehicleTypejoarray = jsonObject.getJSONArray("fatherVehicleTypes");
            ArrayList<vehicelTypeDetailes> vehicleTypes = new ArrayList();
            for (int i = 0; i < vehicleTypejoarray.length(); i++) {
                JSONObject vehicleTypejo = vehicleTypejoarray.getJSONObject(i);

                // Parent types carry no per-kilometre prices, so 0 is passed for the two price
                // arguments that child types read from goingPricePerKilometer and
                // returingPricePerKilometer.
                vehicelTypeDetailes details = new vehicelTypeDetailes(
                        vehicleTypejo.getString("id"),
                        vehicleTypejo.getString("typeOfVehicle"),
                        vehicleTypejo.getString("pic1"),
                        vehicleTypejo.getString("lengthBoxInMeter"),
                        vehicleTypejo.getString("widthBoxInMeter"),
                        vehicleTypejo.getString("maximumWeightInKg"),
                        vehicleTypejo.getString("heightBoxInMeter"),
                        0,
                        0,
                        vehicleTypejo.getInt("stopTimeCost"),
                        vehicleTypejo.getInt("maximumDistance"),
                        vehicleTypejo.getInt("workerStopTimeCost"),
                        vehicleTypejo.getString("stopTimeDropDownValue"),
                        vehicleTypejo.getString("workerStopTimeDropDownValue"));

                vehicleTypes.add(details);
            }
            atTopLevel = true;
            mAdapter = new vehicleType_adapter(vehicleTypesForNewOrder.this, vehicleTypes);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Stop refresh animation
            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
            // clickListenermAdapterctg works on the current mAdapter, so it is called only after
            // the new adapter is assigned.
            clickListenermAdapterctg();
        } catch (Exception e) {
        }
    }

    private void parsJsonForchildVehicleTypeList(JSONObject jsonObject) {
        try {
            JSONArray vehicleTypejoarray = jsonObject.getJSONArray("childVehicleTypes");
            ArrayList<vehicelTypeDetailes> vehicleTypes = new ArrayList();
            for (int i = 0; i < vehicleTypejoarray.length(); i++) {
                JSONObject vehicleTypejo = vehicleTypejoarray.getJSONObject(i);

                vehicelTypeDetailes details = new vehicelTypeDetailes(
                        vehicleTypejo.getString("id"),
                        vehicleTypejo.getString("typeOfVehicle"),
                        vehicleTypejo.getString("pic1"),
                        vehicleTypejo.getString("lengthBoxInMeter"),
                        vehicleTypejo.getString("widthBoxInMeter"),
                        vehicleTypejo.getString("maximumWeightInKg"),
                        vehicleTypejo.getString("heightBoxInMeter"),
                        vehicleTypejo.getInt("goingPricePerKilometer"),
                        vehicleTypejo.getInt("returingPricePerKilometer"),
                        vehicleTypejo.getInt("stopTimeCost"),
                        vehicleTypejo.getInt("maximumDistance"),
                        vehicleTypejo.getInt("workerStopTimeCost"),
                        vehicleTypejo.getString("stopTimeDropDownValue"),
                        vehicleTypejo.getString("workerStopTimeDropDownValue"));

                vehicleTypes.add(details);
            }
            atTopLevel = false;
            if (vehicleTypes.size() == 0) {
                // No child types: the selected parent type is the final choice
                Intent intent = new Intent();
                // The chosen type is passed through selectedVehicleType's static setter; the
                // result intent itself carries no extras.
                selectedVehicleType.setSelectedVehicel(selectedType);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                mAdapter = new vehicleType_adapter(vehicleTypesForNewOrder.this, vehicleTypes);
                mRecyclerView.setAdapter(mAdapter);
                clickListenermAdapterctg();
            }
            // Stop refresh animation
            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    public void clickListenermAdapterctg() {

        ((vehicleType_adapter) mAdapter).setOnItemClickListener(new vehicleType_adapter
                .MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                vehicelTypeDetailes vehicelTypeDetailes = ((vehicleType_adapter) mAdapter).
                        getvehicelTypeDetailes(position);
                selectedType = vehicelTypeDetailes;

                // The child URL is the GetChildVehicleType prefix followed by the type id. A new
                // task starts on each tap and nothing cancels earlier ones, so results are applied
                // in the order their responses arrive.
                new JSONParse(allUrl.GetChildVehicleType + vehicelTypeDetailes.getId()).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (atTopLevel) {
            Intent intent = new Intent(vehicleTypesForNewOrder.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // From a child level, Back always returns to the parent list, not to the previous
            // child level; the parent parser then sets atTopLevel back to true.
            new JSONParse(allUrl.GetFatherVehicleType).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_types_for_new_order);

        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        loadingView.start();

        ImageView back = findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcl_main);
        // A fixed size and a 50-view cache keep up to 50 off-screen rows without rebinding them
        // when they are scrolled back into view.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(vehicleTypesForNewOrder.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemViewCacheSize(50);

        new JSONParse(allUrl.GetFatherVehicleType).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);

        final PullToRefreshView pullToRefresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the refresh spinner is stopped and the parent list is
                // reloaded, so a refresh from a child level returns to the top.
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing(false);
                        new JSONParse(allUrl.GetFatherVehicleType).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, 1000);
            }
        });

        // listener on noConnection Image
        noConnectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new JSONParse(allUrl.GetFatherVehicleType).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        /**
         * Set once through the constructor. An AsyncTask instance can be executed only once, so
         * every load creates a new task.
         */
        String url = "";

        public JSONParse(String urll) {
            this.url = urll;
        }

        // Flattens doubly nested arrays in the response
        private JSONObject optimizejson(JSONObject j) {
            try {
                // For example {"a":[[1,2]]} becomes {"a":[1,2]}. The replacement works on the
                // whole text, including string values, and if the result no longer parses, the
                // original object is returned.
                if (j.toString().contains("[[")) {
                    String s = j.toString().replace("[[", "[").replace("]]", "]");
                    return new JSONObject(s);
                } else {
                    return j;
                }
            } catch (Exception e) {
                return j;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Runs off the main thread; the JsonHandler is rebuilt for each request and stored in
            // the activity's field.
            jsonHandler = new JsonHandler(vehicleTypesForNewOrder.this);
            return jsonHandler.fetchJSON(url);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null response hides the loading indicator and shows the no-connection image, whose
            // tap reloads the parent list.
            if (json != null) {
                try {
                    // Both parsers run on every response, and only the one whose array key is
                    // present changes the screen. If both keys were present, the child parser runs
                    // second and its atTopLevel value wins.
                    json = optimizejson(json);

                    try {
                        parsJsonForTransporterType(json);
                    } catch (Exception e) {

                    }
                    parsJsonForchildVehicleTypeList(json);
                } catch (Exception e) {

                }

            } else {
                loadingView.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
