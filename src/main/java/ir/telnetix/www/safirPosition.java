/*
 * Shows where a courier is on a map for a single order. onCreate fills the name and phone from
 * safirPositionHolder and asks for the map. onMapReady places the origin, numbered destination and
 * courier markers, then starts the first JSONParse request for the courier's current location; the
 * refresh button repeats that request. Every response runs through onPostExecute into four
 * handlers in a fixed order: parsJsonForNewData moves the courier marker, checkForStatus asks for
 * a new token, gettoken saves that token and fetches the customer record, and checkForId saves or
 * clears the profile. They share userDetails, token, courierMarker and mMap.
 */
package ir.telnetix.www;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.holder.safirPositionHolder;
import ir.telnetix.www.other.markerPic;
import ir.telnetix.www.other.perfrences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class safirPosition extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Set only in onMapReady; until then it is null, so marker updates from early responses fail
     * inside their try blocks and the map stays unchanged.
     */
    private GoogleMap mMap;
    TextView nameTextView;
    TextView phoneTextView;
    Button refreshButton;
    ImageView noConnectionImage;
    JsonHandler jsonHandler;
    RotateLoading loadingView;
    userProfile userDetails;
    /**
     * Written by gettoken from "access_token"; checkForId later copies it into the saved profile.
     */
    String token = "";
    /**
     * The one marker createMarker adds; parsJsonForNewData repositions it instead of adding
     * markers.
     */
    Marker courierMarker;

    /**
     * Runs one HTTP request on a background thread and hands the JSON reply, on the UI thread, to
     * the activity's handlers, showing the loading view meanwhile.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        String url = "";
        JSONObject requestBody = null;


        public JSONParse(String url) {
            this.url = url;
        }

        public JSONParse(JSONObject requestBody, String url) {
            this.requestBody = requestBody;
            this.url = url;
        }

        /**
         * Rewrites nested arrays as text, e.g. {"customer":[[{"id":"5"}]]} becomes
         * {"customer":[{"id":"5"}]}, so checkForId can read entry 0 directly; every "[[" and "]]"
         * in the serialized text is replaced, and if the result does not parse the input is
         * returned unchanged.
         */
        private JSONObject optimizejson(JSONObject json) {
            try {
                if (json.toString().contains("[[")) {
                    String strBefore = json.toString().replace("[[", "[");
                    String strAfter = strBefore.replace("]]", "]");
                    JSONObject object = new JSONObject(strAfter);
                    return object;
                }
            } catch (Exception e) {
            }
            return json;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        protected JSONObject doInBackground(String... args) {
            // Only a request with a body whose URL contains "ettoken" uses the login-style fetch;
            // all others go through fetchJSON. A fresh JsonHandler is created per request.
            if (requestBody != null && url.contains("ettoken")) {
                jsonHandler = new JsonHandler(safirPosition.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);
            } else {
                jsonHandler = new JsonHandler(safirPosition.this);
                return jsonHandler.fetchJSON(url);
            }
        }

        protected void onPostExecute(JSONObject json) {
            try {
                // A null result means the fetch produced nothing: the no-connection image and an
                // internet error toast are shown.
                if (json != null) {

                    json = optimizejson(json);

                    // Each handler has its own try so a missing key in one does not stop the
                    // others; every reply passes through all four, and each acts only when its own
                    // key ("nowLatLng", "status", "access_token", "customer") is present.
                    try {
                        parsJsonForNewData(json);
                    } catch (Exception e) {
                    }

                    try {
                        checkForStatus(json);
                    } catch (Exception e) {
                    }

                    try {
                        gettoken(json);
                    } catch (Exception e) {
                    }

                    try {
                        checkForId(json);
                    } catch (Exception e) {
                    }


                    loadingView.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(safirPosition.this);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Reads entry 0 of "customer". An id of "0" clears the saved profile to twelve empty fields
     * and opens LoginActivity; any other id saves that id, the current token and fullName, keeps
     * mobile, password and role from userDetails, then reloads userDetails so later URLs use the
     * new id.
     */
    private void checkForId(JSONObject json) {
        try {
            JSONArray customers = json.getJSONArray("customer");
            JSONObject customer = customers.getJSONObject(0);
            if (customer.getString("id").toString().equals("0")) {
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                userDetails = perfrences.getUserDetailes(this);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                perfrences.setUserDetailes(this, new userProfile(customer.getString("id"), token, userDetails.getMobile(), userDetails.getPassword(), userDetails.getRole(), customer.getString("fullName")));
                userDetails = perfrences.getUserDetailes(this);

            }
        } catch (Exception e) {
        }

    }

    /**
     * On status "authentication" posts the saved mobile, password and role with grant_type
     * "password" to postUserForLoginToGetToken; the reply returns through onPostExecute, where
     * gettoken reads it. Any other status leads to no action.
     */
    private void checkForStatus(JSONObject json) {
        try {
            String status = json.getString("status");
            if (status.equals("authentication")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Content-Type", "application/x-www-form-urlencoded");
                    jsonObject.put("username", userDetails.getMobile());
                    jsonObject.put("password", userDetails.getPassword());
                    jsonObject.put("sent_role", userDetails.getRole());
                    jsonObject.put("grant_type", "password");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONParse jsonParse3 = new JSONParse(jsonObject, allUrl.postUserForLoginToGetToken);
                // The thread-pool executor lets this request run alongside others instead of
                // queuing behind them on AsyncTask's default serial executor.
                jsonParse3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                String error = "";
                if (status.equals("success"))
                    error = "";
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safir_position);
        // Loaded before any request, because every request URL is built from this profile.
        userDetails = perfrences.getUserDetailes(this);
        refreshButton = findViewById(R.id.btn_refresh);
        phoneTextView = findViewById(R.id.txt_phone);
        nameTextView = findViewById(R.id.txt_name);
        loadingView = findViewById(R.id.rotateloading);
        // Started once here; JSONParse afterwards only toggles its visibility.
        loadingView.start();
        noConnectionImage = findViewById(R.id.img_noConnection);

        ImageView backimage = findViewById(R.id.img_back);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Markers and the first position request wait for onMapReady.
        mapFragment.getMapAsync(this);

        // The order shown here is read from safirPositionHolder.getReqDetailes(), the same source
        // onMapReady and both request URLs use.
        phoneTextView.setText(safirPositionHolder.getReqDetailes().getSafirPhone());
        nameTextView.setText(safirPositionHolder.getReqDetailes().getSafirFname());

        phoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PackageManager packageManager = getPackageManager();
                    // Opens the dialer only on devices with telephony; otherwise, or if anything
                    // throws, a SIM error toast is shown.
                    if (packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY)) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + safirPositionHolder.getReqDetailes().getSafirPhone())));
                    } else {
                        customToast.showerrorSimCart(safirPosition.this);
                    }
                } catch (Exception e) {
                    customToast.showerrorSimCart(safirPosition.this);
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // URL is base + user id + "/" + order id, e.g. user 12 and order 345 give base +
                // "12/345", identical to the request in onMapReady.
                JSONParse jsonParse1 = new JSONParse(allUrl.getNowCourierLatLngWithOrderId + userDetails.getId() + "/" + safirPositionHolder.getReqDetailes().getId());
                jsonParse1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        createMarkerWithoutMoveCamera(safirPositionHolder.getReqDetailes().getOrigin().getLatLng(), "مبدأ", getResizedBitMapMarker(R.drawable.origin_marker));
        for (int i = 0; i < safirPositionHolder.getReqDetailes().getDestList().size(); i++) {
            // Destination titles use a 1-based index, so the third entry of getDestList gets
            // suffix 3; these markers leave the camera where it is.
            createMarkerWithoutMoveCamera(safirPositionHolder.getReqDetailes().getDestList().get(i).getLatLng(), "مقصد " + (i + 1), getResizedBitMapMarker(R.drawable.dest_marker));
        }
        // Added last through createMarker so the camera ends on the courier's stored position and
        // courierMarker points at this marker.
        createMarker(safirPositionHolder.getReqDetailes().getSafirLatlng(), "سفیر", getResizedBitMapMarker(markerPic.getMarkerType(safirPositionHolder.getReqDetailes().getTransportPic())));
        JSONParse jsonParse1 = new JSONParse(allUrl.getNowCourierLatLngWithOrderId + userDetails.getId() + "/" + safirPositionHolder.getReqDetailes().getId());
        jsonParse1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void parsJsonForNewData(JSONObject jsonObject) {
        try {
            JSONObject nowLatLng = jsonObject.getJSONObject("nowLatLng");
            // Reuses the existing marker and zooms to level 15 on its new spot; a missing key or
            // unready map throws and is swallowed.
            courierMarker.setPosition(new LatLng(nowLatLng.getDouble("lat"), nowLatLng.getDouble("lng")));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(courierMarker.getPosition(), 15f));
            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Besides adding the marker, sets the normal map type, compass and zoom controls. Each call
     * overwrites courierMarker, and earlier markers stay on the map.
     */
    public void createMarker(LatLng latLng, String title, BitmapDescriptor marker) {

        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng).title("\u200e" + title)
                .icon(marker);
        courierMarker = mMap.addMarker(markerOption);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);


        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
    }

    public void createMarkerWithoutMoveCamera(LatLng latLng, String title, BitmapDescriptor marker) {

        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng).title("\u200e" + title)
                .icon(marker);
        mMap.addMarker(markerOption);
    }

    private BitmapDescriptor getResizedBitMapMarker(int pic) {
        Drawable myDrawable = ContextCompat.getDrawable(this, pic);
        // The cast requires a BitmapDrawable resource; any other drawable type throws
        // ClassCastException. The result is scaled to 200x200 pixels without filtering.
        Bitmap mdot = ((BitmapDrawable) myDrawable).getBitmap();
        Bitmap mdotScaled = Bitmap.createScaledBitmap(mdot, 200, 200, false);
        BitmapDescriptor bitMap = BitmapDescriptorFactory.fromBitmap(mdotScaled);
        return bitMap;
    }

    /**
     * With a non-empty token, saves the profile with id "0" and fetches getCustomerLogin using the
     * URL-encoded password and the mobile; that reply reaches checkForId, which replaces "0" with
     * the real id. An empty token clears the profile and opens LoginActivity; a missing key
     * changes nothing.
     */
    private void gettoken(JSONObject jsonObject) {
        try {
            token = jsonObject.getString("access_token");
            if (!token.equals("")) {
                JSONParse jsonParse0 = new JSONParse(allUrl.getCustomerLogin + Uri.encode(userDetails.getPassword()) + "/" + userDetails.getMobile());
                jsonParse0.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                perfrences.setUserDetailesIdToken(this, new userProfile("0", token, userDetails.getMobile(), userDetails.getPassword(), userDetails.getRole(), userDetails.getFullName()));
                userDetails = perfrences.getUserDetailes(this);

            } else {
                perfrences.setUserDetailes(this, new userProfile("", "", "", "", "", "", "", "", "", "", "", ""));
                userDetails = perfrences.getUserDetailes(this);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (JSONException e) {
        }
    }
}
