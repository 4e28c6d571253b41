/*
 * Lets the user pick a point on a Google map by moving the camera under a fixed marker image, then
 * passes the camera target to the next address screen. The launching intent's "type" extra picks a
 * mode (new address, edit, address-book edit, origin, destination). The mode decides which markers
 * are drawn, whether the vehicle panel shows and whether the device location recenters the map.
 * Every camera stop sends a reverse-geocoding request whose answer fills the address text and
 * enables the confirm button; with a vehicle chosen, it also fetches nearby couriers as map
 * markers. All network calls go through the inner JSONParse task, which passes each answer to
 * every parser in turn, and a parser acts only when the response has the keys it reads. Shared
 * holder classes carry the chosen vehicle, the selected point and the request details between this
 * screen and the others.
 */
package ir.telnetix.www;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.adapter.address_of_search_recycle_adapter;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.Utilities;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.MapAddressViewModel;
import ir.telnetix.www.other.detailes.addressSelectedInMapHolder;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.detailes.vehicelTypeDetailes;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.holder.selectedAddressPointHolder;
import ir.telnetix.www.other.holder.selectedVehicleType;
import ir.telnetix.www.other.markerPic;
import ir.telnetix.www.other.perfrences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mapForSelectPoint extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Request codes told apart in onActivityResult: one for the address-book picker, one for the
     * vehicle-type picker.
     */
    private static final int ADDRESS_BOOK_REQUEST = 1332;
    private static final int VEHICLE_TYPE_REQUEST = 1333;
    public static final int REQUEST_CHECK_SETTINGS = 697;
    /**
     * Request code passed to requestPermissions in onMapReady and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 99;
    private GoogleApiClient googleApiClient;
    private Location currentBestLocation = null;
    private GoogleMap mMap;
    private LocationManager locationManager;
    private LocationListener myLocationListener;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Each JSONParse task overwrites this with a new handler in doInBackground before fetching.
     */
    JsonHandler jsonHandler;
    /**
     * Stored profile; it is reloaded from preferences after gettoken and checkForId write a new
     * one, so later requests use the fresh id and token.
     */
    userProfile u_p;
    /**
     * City and street joined by checkForGeocodingAddressOsm for the latest camera stop.
     */
    String addressText = "";
    private RelativeLayout lyt_searchList;
    RelativeLayout layoutTransportType;
    Button vehicleTypeButton, selectFromAddressBookButton, okButton;
    TextView courierCountText, addressDescriptionText;
    RelativeLayout layoutSearchForPosition;
    ImageButton searchButton;
    RotateLoading loading, locationLoading;
    RotateLoading addressLoading;
    ImageView mainMarkerImage;
    /**
     * Mode flags set from the "type" extra in onCreate; at most one is true, and all stay false
     * for an unknown type.
     */
    boolean isNewAd = false, isOriginMode = false, isDestinationMode = false, isEditMode = false, isEditAddressBook = false;
    String requestType = "", editId = "";
    /**
     * Gate for the location listener: once a fix has moved the camera it becomes true and later
     * fixes are ignored; no code here resets it.
     */
    boolean locationReceived = false;
    /**
     * Filled by gettoken and written into the stored profile by checkForId.
     */
    String accessToken = "";
    /**
     * Picture key of the chosen vehicle, which markerPic turns into a marker drawable when nearby
     * couriers are drawn.
     */
    String vehiclePic = "";


    /**
     * Reads the mode, starts loading the map, wires the views and hides panels by mode; setup that
     * needs the map waits for onMapReady. When extras exist they must hold a "type" string, since
     * a null value in the string switch throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_for_select_point);

        u_p = perfrences.getUserDetailes(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            requestType = extras.getString("type");
            switch (requestType) {
                case "newAd":
                    isNewAd = true;
                    break;
                case "edit":
                    isEditMode = true;
                    editId = extras.getString("editid");
                    break;
                case "editAddressBook":
                    isEditAddressBook = true;
                    editId = extras.getString("editid");
                    break;
                case "origin":
                    isOriginMode = true;
                    break;
                case "destination":
                    isDestinationMode = true;
                    break;
            }

        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later on the main thread; until then mMap is null, and the handlers that
        // use it either skip their work or throw.
        mapFragment.getMapAsync(this);


        layoutTransportType = findViewById(R.id.lyt_transporttype);
        layoutSearchForPosition = findViewById(R.id.lyt_searchForPosition);
        lyt_searchList = findViewById(R.id.lyt_searchList);
        mainMarkerImage = findViewById(R.id.img_mainMarker);


        loading = findViewById(R.id.rotateloading);
        // All three spinners run from the start and are hidden only when a reverse-geocoding
        // answer arrives in checkForGeocodingAddressOsm.
        loading.start();
        locationLoading = findViewById(R.id.rotateloading_location);
        locationLoading.start();
        addressLoading = findViewById(R.id.rotateloadingTxt);
        addressLoading.start();

        courierCountText = findViewById(R.id.txt_courierNumber);
        addressDescriptionText = findViewById(R.id.txt_addressdisc);

        selectFromAddressBookButton = findViewById(R.id.btn_selectFromAddressBook);
        vehicleTypeButton = findViewById(R.id.btn_selectVehicleType);
        okButton = findViewById(R.id.btn_ok);


        mRecyclerView = findViewById(R.id.rcl_search);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemViewCacheSize(50);


        searchButton = (ImageButton) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onMapSearch();
            }
        });

        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        selectFromAddressBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(mapForSelectPoint.this, chooseAddress.class);
                startActivity(intent);
            }
        });

        // Confirms the point under the fixed marker image: the camera target, not any drawn
        // marker, is the selected location.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Stored before any branch so the next screen reads the same point; if the map
                    // is not ready yet, mMap is null, this throws and the catch below closes the
                    // activity.
                    selectedAddressPointHolder.setLatLng(mMap.getCameraPosition().target);
                    Intent intent;
                    if (isEditAddressBook) {
                        intent = new Intent(mapForSelectPoint.this, addressForUserNew.class);
                        intent.putExtra("type", requestType);
                        intent.putExtra("editid", editId);
                        startActivity(intent);
                    } else {
                        // The courier check applies only while the vehicle panel is shown, which
                        // showTransportType does in origin mode and when editing the origin.
                        if (layoutTransportType.getVisibility() == View.VISIBLE) {
                            // parsJsonForNearestList writes the label as the count, a space and
                            // this same word, so an empty courier list gives exactly this text and
                            // the user stays on the map with an error toast.
                            if (courierCountText.getText().toString().equals("0 " + "سفیر")) {
                                customToast.showerrorNotFoundVehicel(mapForSelectPoint.this, vehicleTypeButton.getText().toString());

                                return;
                            }


                        }
                        intent = new Intent(mapForSelectPoint.this, addressForUserNew.class);
                        // Only edit mode passes the id on; the other modes send just the type.
                        if (isEditMode) {
                            intent.putExtra("editid", editId);
                        }
                        intent.putExtra("type", requestType);
                        startActivity(intent);

                    }


                } catch (Exception e) {
                    finish();
                }

            }
        });
        // These modes pick a bare address, so neither the address-book shortcut nor the vehicle
        // panel is offered.
        if (isNewAd || isEditAddressBook) {
            selectFromAddressBookButton.setVisibility(View.GONE);
            layoutTransportType.setVisibility(View.GONE);
        }

        if (isDestinationMode) {

            // Destination mode never fetches couriers, because isDestination hides the vehicle
            // panel, so the label is set once here to a count of one.
            courierCountText.setText("1 " + "سفیر");
            layoutSearchForPosition.setVisibility(View.GONE);
        }

        // Opens the address picker for a result, which comes back in onActivityResult under
        // ADDRESS_BOOK_REQUEST.
        selectFromAddressBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mapForSelectPoint.this, chooseAddressInSelectMap.class);
                startActivityForResult(intent, ADDRESS_BOOK_REQUEST);
            }
        });
        // Lets the user change the vehicle; the choice arrives in onActivityResult under
        // VEHICLE_TYPE_REQUEST.
        vehicleTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVehicleTypeSelector();
            }
        });
    }


    /**
     * Registers a GPS listener that recenters the map once on the device position. It is called
     * from onResume and from checkWichMarkerShowOnMap and returns silently without a location
     * permission. Any exception raised during setup shows the Play services update dialog.
     */
    public void checkLocation() {
        try {

            Utilities.isGPSEnabled(mapForSelectPoint.this, REQUEST_CHECK_SETTINGS);
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // One listener at a time: the one registered by an earlier call is removed first.
                if (myLocationListener != null) {
                    locationManager.removeUpdates(myLocationListener);
                }
                myLocationListener = new LocationListener() {
                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }

                    @Override
                    public void onLocationChanged(Location locationGPS) {
                        // Only the first usable fix moves the camera; an early return below leaves
                        // the gate open, so a later fix can try again.
                        if (!locationReceived) {
                            layoutSearchForPosition.setVisibility(View.GONE);

                            LatLng latLng;
                            LatLng gpsLatLng;
                            // The camera uses the GPS provider's last known location rather than
                            // the passed fix. With GPS off it falls back to the network provider,
                            // and only while Wi-Fi or mobile data is connected.
                            if (isGPSEnabled(mapForSelectPoint.this)) {

                                if (locationGPS == null) return;

                                if (ContextCompat.checkSelfPermission(mapForSelectPoint.this,
                                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mapForSelectPoint.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                    return;
                                if (locationManager == null) return;
                                Location lastKnownLocationGpsProvider = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (lastKnownLocationGpsProvider == null) return;
                                gpsLatLng = new LatLng(lastKnownLocationGpsProvider.getLatitude(),
                                        lastKnownLocationGpsProvider.getLongitude());
                                latLng = gpsLatLng;
                                // When the latitude matches this constant exactly, the update
                                // dialog is shown and the method returns before the gate closes.
                                if (latLng.latitude == 35.7115) {
                                    showErrorVersionGooglePlayService();
                                    return;
                                }

                            } else {
                                if (!isInternetConnected(mapForSelectPoint.this)) return;
                                if (locationManager == null) return;
                                Location lastKnownLocationNetProvider = locationManager
                                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (lastKnownLocationNetProvider == null) return;
                                latLng = new LatLng(lastKnownLocationNetProvider.getLatitude(),
                                        lastKnownLocationNetProvider.getLongitude());

                            }
                            // Zoom 15 is the close view used for every recenter on a concrete
                            // point; the fixed starting point uses 10.
                            changeMainMarkerPosition(latLng, 15);

                            locationReceived = true;
                        }
                    }
                };
                // Updates are requested at most every 1000 ms and 1 m of movement. The listener
                // stays registered after the gate closes, until onDestroy or the next call removes
                // it.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, (myLocationListener));

            }
        } catch (Exception exception) {
            showErrorVersionGooglePlayService();

        }
    }

    /**
     * Handles the token response of the login request started by checkForStatus. A non-empty
     * access_token starts the customer lookup, which checkForId answers, and stores a profile with
     * id "0" holding the token. An empty one wipes the stored profile and opens the login screen.
     * Responses without access_token throw inside getString and are ignored.
     */
    private void gettoken(JSONObject response) {
        try {
            accessToken = response.getString("access_token");
            if (!accessToken.equals("")) {
                // The task's result is delivered only after this method returns to the main loop,
                // so the profile saved below is already in place when checkForId reads accessToken
                // and u_p.
                new JSONParse(allUrl.getCustomerLogin
                        + Uri.encode(u_p.getPassword()) + "/" + u_p.getMobile()).executeOnExecutor
                        (AsyncTask.THREAD_POOL_EXECUTOR);

                perfrences.setUserDetailesIdToken(mapForSelectPoint.this, new userProfile(
                        "0", accessToken, u_p.getMobile(),
                        u_p.getPassword(), u_p.getRole(), u_p.getFullName()));

                u_p = perfrences.getUserDetailes(mapForSelectPoint.this);

            } else {
                perfrences.setUserDetailes(mapForSelectPoint.this, new userProfile(
                        "", "", "", "",
                        "", "", "", "", "", "", "", ""));

                u_p = perfrences.getUserDetailes(mapForSelectPoint.this);
                Intent i = new Intent(mapForSelectPoint.this, LoginActivity.class);
                startActivity(i);

            }
        } catch (JSONException e) {

        }
    }

    /**
     * Starts a fresh login only when the response's status is "authentication"; a response without
     * a status key throws and is ignored. The request body carries the stored mobile, password and
     * role with the password grant type.
     */
    private void checkForStatus(JSONObject response) {

        try {

            if (!response.getString("status").equals("success")) {
                if (response.getString("status").equals("authentication")) {

                    JSONObject requestBody = new JSONObject();

                    try {

                        requestBody.put("Content-Type", "application/x-www-form-urlencoded");
                        requestBody.put("username", u_p.getMobile());
                        requestBody.put("password", u_p.getPassword());
                        requestBody.put("sent_role", u_p.getRole());
                        requestBody.put("grant_type", "password");


                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    // This request has a body, so doInBackground routes it to the login fetch when
                    // the URL contains "ettoken" and to the plain body fetch otherwise; the answer
                    // goes to gettoken.
                    new JSONParse(requestBody, allUrl.postUserForLoginToGetToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                } else if (response.getString("status").equals("success")) {


                }

            }
        } catch (Exception e) {
            String ms = e.getMessage();
        }
    }

    /**
     * Redraws the nearby-courier markers from an "allNearestList" array. The map is cleared first,
     * so origin or destination markers drawn earlier are removed too. The first entry's courierId
     * is kept as the nearest courier, each entry becomes a marker titled with its distance in
     * meters, and the label gets the count: for three entries it reads "3" followed by the word.
     * An empty array clears the map and sets a zero count, which the confirm button then refuses.
     * A missing key stops the loop, keeps the markers drawn so far and leaves the label unchanged.
     */
    private void parsJsonForNearestList(JSONObject response) {
        try {

            JSONArray nearToMeList = response.getJSONArray("allNearestList");
            if (mMap != null) {
                mMap.clear();
            }
            for (int i = 0; i < nearToMeList.length(); i++) {
                JSONObject driver = nearToMeList.getJSONObject(i);
                if (i == 0) {

                    newReqDetailesHolder.setNearestCourierId(driver.getString("courierId"));
                }
                createMarkerWithoutMoveCamera(new LatLng(driver.getDouble("lat"), driver.getDouble("lng")), "فاصله " + driver.getInt("distanceInMeter"),
                        getResizedBitMapMarker(markerPic.getMarkerType(vehiclePic)));
            }
            courierCountText.setText(nearToMeList.length() + " سفیر");
        } catch (Exception e) {
        }
    }


    /**
     * Moves the camera, and with it the point under the fixed marker image; it does nothing before
     * the map is ready. The animation ends in a camera-idle event, which triggers reverse
     * geocoding for the new point.
     */
    public void changeMainMarkerPosition(LatLng place, int zoom) {
        if (mMap != null) {

            mMap.getUiSettings().setCompassEnabled(true);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place, zoom));

        }
    }


    /**
     * Adds a marker and centers the camera on it at zoom 15; unlike changeMainMarkerPosition, it
     * needs a ready map.
     */
    public void createMarker(LatLng place, String title, BitmapDescriptor bitmapDescriptor) {


        // Each title starts with the U+200E left-to-right mark, as in
        // createMarkerWithoutMoveCamera.
        mMap.addMarker(new MarkerOptions()
                .position(place).title("\u200e" + title).icon(bitmapDescriptor));
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
    }

    /**
     * Same marker as createMarker but leaves the camera where it is, so several markers can be
     * drawn without each one taking the view.
     */
    public void createMarkerWithoutMoveCamera(LatLng place, String title, BitmapDescriptor
            bitmapDescriptor) {
        mMap.addMarker(new MarkerOptions()
                .position(place).title("\u200e" + title).icon(bitmapDescriptor));

    }


    /**
     * Turns a place-search answer (a "features" array) into the search result list and shows it.
     * For each feature, the first key its address object yields names the place field. The city
     * text comes from substring tests on the serialized address, so a key or a value containing
     * the word both match, and no match leaves it empty. The area text is "county" or, failing
     * that, "province". Coordinates follow the GeoJSON longitude-then-latitude order, hence index
     * 1 for latitude and 0 for longitude.
     */
    private void checkForOsmSearch(JSONObject response) {
        try {
            JSONObject jsonObjectAddress;
            JSONArray addresses = response.getJSONArray("features");
            String mainAddressTxt = "", addressTxt = "", placeName = "";
            ArrayList<MapAddressViewModel> addressesModelList;

            addressesModelList = new ArrayList<>();
            for (int i = 0; i < addresses.length(); i++) {
                jsonObjectAddress = addresses.getJSONObject(i).getJSONObject("properties").getJSONObject("address");
                placeName = jsonObjectAddress.keys().next();
                mainAddressTxt = "";
                if (jsonObjectAddress.toString().contains("state")) {
                    mainAddressTxt = jsonObjectAddress.getString("state");
                } else if (jsonObjectAddress.toString().contains("state")) {
                    mainAddressTxt = jsonObjectAddress.getString("town");
                } else if (jsonObjectAddress.toString().contains("village")) {
                    mainAddressTxt = jsonObjectAddress.getString("village");
                }
                try {
                    addressTxt = jsonObjectAddress.getString("county");
                } catch (Exception e) {
                    // If "province" is missing as well, this throws past the inner catch and the
                    // outer catch ends the method with no new list shown.
                    addressTxt = jsonObjectAddress.getString("province");
                }

                addressesModelList.add(new MapAddressViewModel(mainAddressTxt, addressTxt, jsonObjectAddress.getString(placeName), Double.parseDouble(addresses.getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates").get(1).toString()), Double.parseDouble(addresses.getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates").get(0).toString())));
            }
            mAdapter = new address_of_search_recycle_adapter(mapForSelectPoint.this, addressesModelList);
            mRecyclerView.setAdapter(mAdapter);
            lyt_searchList.setVisibility(View.VISIBLE);
            // Must follow setAdapter, because the listener is attached to the adapter object just
            // created.
            clickListenerSearch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the reverse-geocoding answer sent at every camera stop; it reads an "address"
     * object, so other responses throw and are ignored. It builds the same city, area and place
     * fields as the search parser and stores the one-item list in selectedAddressPointHolder for
     * the next screen. It shows the city and place joined by the Arabic comma, so city A and
     * street B give "A، B". It then re-enables the confirm button and hides the spinners shown at
     * camera move start.
     */
    private void checkForGeocodingAddressOsm(JSONObject response) {
        try {
            JSONObject jsonObjectAddress;

            jsonObjectAddress = response.getJSONObject("address");

            ArrayList<MapAddressViewModel> addressesModelList = new ArrayList<>();
            String placeName = jsonObjectAddress.keys().next(), addressTxt = "", cityTxt = "";
            if (jsonObjectAddress.toString().contains("state")) {
                cityTxt = jsonObjectAddress.getString("state");
            } else if (jsonObjectAddress.toString().contains("state")) {
                cityTxt = jsonObjectAddress.getString("town");
            } else if (jsonObjectAddress.toString().contains("village")) {
                cityTxt = jsonObjectAddress.getString("village");
            }
            try {
                addressTxt = jsonObjectAddress.getString("county");
            } catch (Exception e) {
                addressTxt = jsonObjectAddress.getString("province");
            }

            addressesModelList.add(new MapAddressViewModel(cityTxt, addressTxt, jsonObjectAddress.getString(placeName)));
            addressText = addressesModelList.get(0).getCity() + "، " + addressesModelList.get(0).getStreet();
            selectedAddressPointHolder.setAddresses(addressesModelList);


            vehicelTypeDetailes selectedVehicle = null;

            try {
                if (vehicleTypeButton.getText() != "") {
                    selectedVehicle = selectedVehicleType.getSelectedVehicel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Couriers are refreshed for the new camera target only while the vehicle panel is
            // visible, so bare address modes never query them.
            if (selectedVehicle != null && layoutTransportType.getVisibility() == View.VISIBLE) {
                addNearestDrvierToMap(selectedVehicle.getId());

                vehiclePic = selectedVehicle.getPic1();
            }

            okButton.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
            addressDescriptionText.setText(addressText);
            loading.setVisibility(View.GONE);
            addressLoading.setVisibility(View.GONE);
            okButton.setText("تائید نشانی");
            okButton.setEnabled(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkForGeocodingAddressMapQuest(JSONObject response) {
        try {

            JSONObject jsonObjectAddress = response.getJSONArray("results").getJSONObject(0).getJSONArray("locations").getJSONObject(0);
            String mapQuestAddressText = jsonObjectAddress.getString("adminArea5") + " " + jsonObjectAddress.getString("street");
            ArrayList<MapAddressViewModel> addressesModelList = new ArrayList<>();
            addressesModelList.add(new MapAddressViewModel(jsonObjectAddress.getString("adminArea5"), jsonObjectAddress.getString("street"), jsonObjectAddress.getString("street")));


            vehicelTypeDetailes selectedVehicle = null;

            try {
                if (vehicleTypeButton.getText() != "") {
                    selectedVehicle = selectedVehicleType.getSelectedVehicel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedVehicle != null) {
                addNearestDrvierToMap(selectedVehicle.getId());
                vehiclePic = selectedVehicle.getPic1();

            }
            okButton.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
            addressDescriptionText.setText(mapQuestAddressText);
            loading.setVisibility(View.GONE);
            addressLoading.setVisibility(View.GONE);
            okButton.setText("تائید نشانی");
            okButton.setEnabled(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the camera target as MyLat and MyLng to the nearby-courier URL, built from the user id
     * and the vehicle id; the answer reaches parsJsonForNearestList. Needs a ready map.
     */
    private void addNearestDrvierToMap(String vehicleId) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("MyLat", mMap.getCameraPosition().target.latitude);
            requestBody.put("MyLng", mMap.getCameraPosition().target.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new JSONParse(requestBody, allUrl.findAllNearToMe + u_p.getId() + "/" + vehicleId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles the customer lookup started by gettoken. An id of "0" in the first customer entry
     * wipes the profile and opens the login screen; any other id is saved with the token, the
     * credentials and the returned full name. Responses without a "customer" array throw and are
     * ignored.
     */
    private void checkForId(JSONObject response) {
        try {

            JSONObject customerJson = response.getJSONArray("customer").getJSONObject(0);
            if (customerJson.getString("id").toString().equals("0")) {
                perfrences.setUserDetailes(mapForSelectPoint.this, new userProfile(
                        "", "", "",
                        "", "", "", "", "", "", "", "", ""));

                u_p = perfrences.getUserDetailes(mapForSelectPoint.this);

                Intent i = new Intent(mapForSelectPoint.this, LoginActivity.class);
                startActivity(i);
            } else {
                perfrences.setUserDetailes(mapForSelectPoint.this, new userProfile(
                        customerJson.getString("id"), accessToken, u_p.getMobile(),
                        u_p.getPassword(), u_p.getRole(), customerJson.getString("fullName")));
                u_p = perfrences.getUserDetailes(mapForSelectPoint.this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tapping a search result animates the camera to it and hides the list; the camera-idle event
     * that follows reverse-geocodes the point like any manual move.
     */
    private void clickListenerSearch() {
        ((address_of_search_recycle_adapter) mAdapter).setOnItemClickListener(new address_of_search_recycle_adapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {


                MapAddressViewModel addressViewModel = ((address_of_search_recycle_adapter) mAdapter).getSearchDetailes(position);

                LatLng searchPos = new LatLng(addressViewModel.getLatitude(), addressViewModel.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(searchPos, 15));
                lyt_searchList.setVisibility(View.GONE);

            }
        });

    }


    /**
     * True only when the GPS provider is on; any failure to read it counts as off.
     */
    public boolean isGPSEnabled(Context mContext) {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Non-cancelable dialog: yes opens the Play Store listing for Google Play services, no closes
     * this screen.
     */
    private void showErrorVersionGooglePlayService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final TextView message = new TextView(this);
        message.setText("نسخه سرویس گوگل شما قدیمی است و برای استفاده از نرم افزار حتما باید به روزرسانی شود. آیا مایل به بروزرسانی هستید؟");
        message.setPadding(0, 20, 40, 0);
        message.setTextColor(Color.BLACK);
        message.setGravity(Gravity.RIGHT);
        builder.setCustomTitle(message).setCancelable(false).setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=fa"));
                startActivity(viewIntent);
            }
        }).setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }


    private void showAlertGpsOff() {
        if (!isGPSEnabled(mapForSelectPoint.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final TextView message = new TextView(this);
            message.setText("موقعیت مکانی شما غیرفعال است. آیا مایل به فعال کردن آن هستید؟");
            message.setPadding(0, 20, 40, 0);
            message.setTextColor(Color.BLACK);
            message.setGravity(Gravity.RIGHT);
            builder.setCustomTitle(message).setCancelable(false).setPositiveButton("بله", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                }
            }).setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    layoutSearchForPosition.setVisibility(View.GONE);
                }
            }).show();
        }
    }

    /**
     * True when either the Wi-Fi or the mobile network reports a connection; other network types
     * and any exception give false.
     */
    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfoWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfoMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfoWifi != null && networkInfoWifi.isConnected()) {
                return true;
            } else if (networkInfoMobile != null && networkInfoMobile.isConnected())
                return true;
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Scales the bitmap resource to a 200 by 200 square regardless of its aspect ratio, without
     * filtering. The drawable must be a BitmapDrawable, or the cast throws.
     */
    private BitmapDescriptor getResizedBitMapMarker(int id) {
        int height = 200;
        int width = 200;
        Bitmap b = ((BitmapDrawable) ContextCompat.getDrawable(this, id)).getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, height, width, false);
        return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    /**
     * Results arriving without an Intent are ignored entirely, including the call to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case ADDRESS_BOOK_REQUEST:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // An empty phone in the shared holder means no address was picked, so
                            // the camera stays put.
                            if (!addressSelectedInMapHolder.getPhone().equals("")) {
                                changeMainMarkerPosition(addressSelectedInMapHolder.getLatLng(), 15);

                            }
                            break;
                    }
                    // falls through: the selected vehicle is applied here as well
                case VEHICLE_TYPE_REQUEST:
                    if (resultCode == RESULT_OK) {
                        // The picker leaves its choice in the shared selectedVehicleType holder;
                        // nothing in the returned Intent is read here.
                        vehicelTypeDetailes selectedVehicle = selectedVehicleType.getSelectedVehicel();
                        vehicleTypeButton.setText(selectedVehicle.getTypeOfVehicle());


                        addNearestDrvierToMap(selectedVehicle.getId());
                        vehiclePic = selectedVehicle.getPic1();
                        // The vehicle's prices, distance limit and stop-time options are copied
                        // into the request holder, so they travel with the request being built.
                        newReqDetailesHolder.setCostForEachKm(selectedVehicle.getGoingPricePerKilometer());
                        newReqDetailesHolder.setCostForEachKmRet(selectedVehicle.getReturingPricePerKilometer());
                        newReqDetailesHolder.setVehicelStopTimeCost(selectedVehicle.getStopTimeCost());
                        newReqDetailesHolder.setVehicelTypeId(selectedVehicle.getId());
                        newReqDetailesHolder.setTransportType(selectedVehicle.getTypeOfVehicle());
                        newReqDetailesHolder.setMaximumDistanceVehicle(selectedVehicle.getMaximumDistance());
                        newReqDetailesHolder.setStopTimeDropDownValue(selectedVehicle.getStopTimeDropDownValue());
                        newReqDetailesHolder.setWorkerStopTimeCost(selectedVehicle.getWorkerStopTimeCost());
                        newReqDetailesHolder.setWorkerStopTimeDropDownValue(selectedVehicle.getWorkerStopTimeDropDownValue());

                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume() {
        // Only origin and new-address modes follow the device location on resume; once
        // locationReceived is true, the listener registered again here ignores further fixes.
        if (isOriginMode || isNewAd) {

            checkLocation();
        }
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops GPS updates so the listener does not outlive the activity.
        if (locationManager != null && myLocationListener != null) {
            locationManager.removeUpdates(myLocationListener);
        }
        super.onDestroy();
    }

    /**
     * Ties address lookup to camera movement. A move start blanks the address and disables
     * confirmation, and the idle event sends a reverse-geocoding request for the camera target.
     */
    private void processCameraChange() {
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                loading.setVisibility(View.VISIBLE);
                addressLoading.setVisibility(View.VISIBLE);
                okButton.setBackgroundColor(ContextCompat.getColor(mapForSelectPoint.this, R.color.greenLight));
                okButton.setText("");
                addressDescriptionText.setText("");
                okButton.setEnabled(false);


            }
        });

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The answer reaches checkForGeocodingAddressOsm, which re-enables the confirm
                // button.
                new JSONParse(allUrl.osmGeocordinate + "lat=" + mMap.getCameraPosition().target.latitude + "&lon=" + mMap.getCameraPosition().target.longitude).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Asks for location permission first when neither fine nor coarse location is granted;
     * mapReady then runs from onRequestPermissionsResult.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        } else {
            mapReady();
        }

    }

    /**
     * Finishes the map setup that needs location permission, which setMyLocationEnabled requires,
     * so it checks again and returns without it. The camera listeners are installed before the
     * starting markers are placed, so the first camera move already triggers geocoding.
     */
    public void mapReady() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);

        userLocationFAB();
        processCameraChange();

        checkWichMarkerShowOnMap();

    }

    /**
     * The button recenters on the map's own location layer; it does nothing until that layer has a
     * fix.
     */
    private void userLocationFAB() {
        FloatingActionButton myLocationButton = findViewById(R.id.myLocationButton);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap.getMyLocation() != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), 15));
                }
            }
        });

    }

    /**
     * Searches for the typed text within a box of 0.1 degrees around the camera target; for a
     * target at 10.0, 20.0 the viewbox reads 9.9,19.9,10.1,20.1. Empty text sends nothing, and the
     * answer reaches checkForOsmSearch.
     */
    public void onMapSearch() {
        try {
            Utilities.closeKeyBoard(mapForSelectPoint.this);
            EditText locationSearch = (EditText) findViewById(R.id.txt_search);
            String location = locationSearch.getText().toString();
            if (location != null && !location.equals("")) {
                LatLng y = mMap.getCameraPosition().target;
                new JSONParse(allUrl.osmSearch + "q=" + location + "&" +
                        "viewbox=" + (y.latitude - .1) + "," + ((y.longitude - .1)) + "," + ((y.latitude + .1)) + "," + ((y.longitude + .1))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Draws the starting state for the mode. Origin opens the vehicle picker and starts at a fixed
     * point. Destination draws the existing points and skips location tracking. New-address and
     * address-book edit start at the fixed point at zoom 10, and edit recenters on the point being
     * edited. Only the modes that fall through to the end start location tracking.
     */
    private void checkWichMarkerShowOnMap() {

        if (isOriginMode) {
            showTransportType();

            isOrigin();
        } else if (isDestinationMode) {
            isDestination();
            return;

        } else if (isNewAd || isEditAddressBook) {
            layoutTransportType.setVisibility(View.GONE);
            changeMainMarkerPosition(new LatLng(32.6444566, 51.6674625), 10);

        } else {
            if (isEditMode) {
                isEdit();
            }
            return;
        }
        checkLocation();
    }

    /**
     * Starts origin selection at the fixed point and uses the origin picture for the fixed marker
     * image.
     */
    private void isOrigin() {


        changeMainMarkerPosition(new LatLng(32.6444566, 51.6674625), 10);
        mainMarkerImage.setBackground(ContextCompat.getDrawable(mapForSelectPoint.this, R.drawable.origin_marker));
    }

    /**
     * Compares editId with the origin's id in the request holder to tell whether the origin or a
     * destination is being edited. Editing the origin opens the vehicle picker and shows all
     * destinations. Editing a destination hides the vehicle panel, centers on that destination and
     * shows the other destinations and the origin. These markers are removed if a courier list
     * later clears the map.
     */
    private void isEdit() {

        if (newReqDetailesHolder.getOrigin().getId().equals(editId)) {
            showTransportType();
            mainMarkerImage.setBackground(ContextCompat.getDrawable(mapForSelectPoint.this, R.drawable.origin_marker));
            changeMainMarkerPosition(newReqDetailesHolder.getOrigin().getLatLng(), 15);
            for (int i = 0; i < newReqDetailesHolder.getDestList().size(); i++) {
                createMarkerWithoutMoveCamera(newReqDetailesHolder.getDestList().get(i).getLatLng(), "مقصد", getResizedBitMapMarker(R.drawable.dest_marker));
            }
        } else {
            layoutTransportType.setVisibility(View.GONE);
            for (int i = 0; i < newReqDetailesHolder.getDestList().size(); i++) {
                if (newReqDetailesHolder.getDestList().get(i).getId().equals(editId)) {
                    mainMarkerImage.setBackground(ContextCompat.getDrawable(mapForSelectPoint.this, R.drawable.dest_marker));
                    changeMainMarkerPosition(newReqDetailesHolder.getDestList().get(i).getLatLng(), 15);
                } else {
                    createMarkerWithoutMoveCamera(newReqDetailesHolder.getDestList().get(i).getLatLng(), "مقصد", getResizedBitMapMarker(R.drawable.dest_marker));
                }

            }
            createMarkerWithoutMoveCamera(newReqDetailesHolder.getOrigin().getLatLng(), "مبدأ", getResizedBitMapMarker(R.drawable.origin_marker));

        }

    }

    /**
     * Shows the points chosen so far while a new destination is picked. With no destinations the
     * camera goes to the origin. Otherwise every destination is drawn and only the last one moves
     * the camera: with three, the one at index 2 ends centered. The origin is then drawn without
     * moving the camera.
     */
    private void isDestination() {
        layoutTransportType.setVisibility(View.GONE);
        if (newReqDetailesHolder.getDestList() == null || newReqDetailesHolder.getDestList().size() == 0) {
            createMarker(newReqDetailesHolder.getOrigin().getLatLng(), "مبدأ", getResizedBitMapMarker(R.drawable.origin_marker));
        } else {


            for (int i = 0; i < newReqDetailesHolder.getDestList().size(); i++) {
                if (i == newReqDetailesHolder.getDestList().size() - 1)
                    createMarker(newReqDetailesHolder.getDestList().get(i).getLatLng(), "مقصد",
                            getResizedBitMapMarker(R.drawable.dest_marker));
                else {
                    createMarkerWithoutMoveCamera(newReqDetailesHolder.getDestList().get(i).getLatLng(), "مقصد",
                            getResizedBitMapMarker(R.drawable.dest_marker));
                }
            }
            createMarkerWithoutMoveCamera(newReqDetailesHolder.getOrigin().getLatLng(), "مبدأ",
                    getResizedBitMapMarker(R.drawable.origin_marker));
        }
        mainMarkerImage.setBackground(ContextCompat.getDrawable(mapForSelectPoint.this, R.drawable.dest_marker));
    }

    /**
     * Only the first result is read, which is the fine-location entry of the request made in
     * onMapReady; a denial shows an error toast and leaves the map without location features.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mapReady();
                } else {
                    customToast.showShowErrorNotPermitionlocvation(mapForSelectPoint.this);

                }
            }
        }
    }

    /**
     * Launches the vehicle picker and shows the panel; the picker's answer fills the panel later
     * through onActivityResult.
     */
    public void showTransportType() {


        showVehicleTypeSelector();
        layoutTransportType.setVisibility(View.VISIBLE);


    }

    private void showVehicleTypeSelector() {

        Intent intent = new Intent(mapForSelectPoint.this, vehicleTypesForNewOrder.class);
        startActivityForResult(intent, VEHICLE_TYPE_REQUEST);
    }

    /**
     * Runs one HTTP request off the main thread, then hands the JSON answer to every parser of the
     * activity on the main thread. Each parser reads keys that only its own response has, so the
     * others throw and are skipped; a null answer is dropped.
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
         * Rewrites every "[[" as "[" and every "]]" as "]" anywhere in the serialized text,
         * including inside string values; for example {"a":[[1,2]]} becomes {"a":[1,2]}. If the
         * rewritten text does not parse, the original object is returned.
         */
        private JSONObject optimizejson(JSONObject json) {
            try {
                if (json.toString().contains("[[")) {


                    String flattened = json.toString().replace("[[", "[");

                    flattened = flattened.replace("]]", "]");
                    json = new JSONObject(flattened);
                }
            } catch (Exception e) {

            }
            return json;
        }


        @Override
        protected JSONObject doInBackground(String... args) {
            // Three routes: a body with a URL containing "ettoken" uses the login fetch, any other
            // body uses the plain body fetch, and no body uses the URL-only fetch.
            if (requestBody != null && !url.contains("ettoken")) {
                jsonHandler = new JsonHandler(mapForSelectPoint.this);

                return jsonHandler.fetchJSONWithBody(requestBody, url);
            } else if (requestBody != null && url.contains("ettoken")) {
                jsonHandler = new JsonHandler(mapForSelectPoint.this);

                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, url);
            } else {
                jsonHandler = new JsonHandler(mapForSelectPoint.this);

                return jsonHandler.fetchJSON(url);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {


                    // The parsers run in a fixed order on the same flattened object, and each is
                    // wrapped so that one failure does not stop the rest.
                    JSONObject response = optimizejson(json);

                    try {
                        parsJsonForNearestList(response);
                    } catch (Exception e) {
                    }

                    try {
                        checkForStatus(response);
                    } catch (Exception e) {

                    }

                    try {
                        gettoken(response);
                    } catch (Exception e) {

                    }

                    try {
                        checkForId(response);
                    } catch (Exception e) {


                    }

                    try {
                        checkForGeocodingAddressOsm(response);
                    } catch (Exception e) {
                    }

                    // This call is not wrapped, but checkForOsmSearch catches its own
                    // JSONException, and the outer catch covers the rest.
                    checkForOsmSearch(response);


                } catch (Exception e) {
                }

            }
        }
    }


}
