/*
 * Shows a map with an origin marker, numbered destination markers and a driving route through the
 * points held in latLngHolder. onCreate requests the map asynchronously, and onMapReady stores it
 * and either draws at once or asks for location permission. The permission result comes back
 * through onRequestPermissionsResult, which tries drawing again. Drawing also wires a button that
 * centres the camera on the user's position.
 */
package ir.telnetix.www.driver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.telnetix.www.R;
import ir.telnetix.www.driver.holder.latLngHolder;
import ir.telnetix.www.other.GMapV2Direction;

public class mapForDriver extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Request code that links the permission request in onMapReady to its result callback.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 99;
    private GoogleMap mMap;

    /**
     * Rechecks permission, so a denied request leaves the map empty. mMap must already be set,
     * which holds because this runs only from onMapReady or after its permission request.
     * latLngHolder must hold at least one point, the origin at index 0.
     */
    private void createDirection() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            userLocationFAB();
            createMarker(latLngHolder.getLatLng().get(0), "مبدا", getResizedBitMapMarker(R.drawable.origin_marker));
            // Points after the origin become destinations numbered from 1, so three points give
            // the origin and destinations 1 and 2.
            for (int i = 1; i < latLngHolder.getLatLng().size(); i++) {
                LatLng latLng = latLngHolder.getLatLng().get(i);
                createMarkerWithoutMoveCamera(latLng, "مقصد " + i, getResizedBitMapMarker(R.drawable.dest_marker));
            }
            // The whole point list, origin first, is passed with "driving" mode to draw the route
            // on the map.
            new GMapV2Direction(this).getDocument(mMap, latLngHolder.getLatLng(), "driving");
        }
    }

    /**
     * Scales the icon to 200 by 200 pixels without filtering. The drawable must resolve to a
     * BitmapDrawable for the cast to hold.
     */
    private BitmapDescriptor getResizedBitMapMarker(int drawable) {
        int height = 200;
        int width = 200;
        BitmapDrawable bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(this, drawable);
        Bitmap b = bitmapdraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
        return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    private void userLocationFAB() {
        FloatingActionButton myLocationFAb = findViewById(R.id.myLocationButton);
        myLocationFAb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getMyLocation is null until a fix arrives; until then a tap does nothing.
                if (mMap.getMyLocation() != null) {
                    LatLng userLocation = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());

                    float zoomLevel = 15.0f;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, zoomLevel));
                }
            }
        });
    }

    /**
     * this method add marker to map and set our map mode ,UIseeting and it puts marker to center of our camera
     *
     * @param latLng     place that you want create mArker for it
     * @param tittle     tittle of marker
     * @param vectorIcon place vector for our marker.
     */
    public void createMarker(LatLng latLng, String tittle, BitmapDescriptor vectorIcon) {
        mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("\u200e" + tittle)
                .icon(vectorIcon));
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setCompassEnabled(true);
        // Only this method moves the camera, and it is called for the origin alone, so the view
        // stays centred there at zoom 15.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                latLng, 15));
    }

    /**
     * this method add marker to map
     * but it will create marker without any effect on camera
     *
     * @param latLng     place that you want create mArker for it
     * @param tittle     tittle of marker
     * @param vectorIcon place vector for our marker.
     */
    public void createMarkerWithoutMoveCamera(LatLng latLng, String tittle, BitmapDescriptor vectorIcon) {
        mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("\u200e" + tittle)
                .icon(vectorIcon));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_for_driver);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapForDriver.this.onBackPressed();
            }
        });
    }


    /**
     * Called when the map is ready. Draws the route if location permission
     * is granted, otherwise asks for it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            createDirection();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // Called whether or not the permission was granted; createDirection's own check
            // decides whether anything is drawn.
            createDirection();
        }
    }
}
