/*
 * Keeps one static coordinate list that any code in the app can reach; unlike positionHolder,
 * getLatLng returns null until setLatLng is called.
 */
package ir.telnetix.www.driver.holder;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class latLngHolder {

    public static ArrayList<LatLng> latLng;

    public static ArrayList<LatLng> getLatLng() {
        return latLng;
    }

    public static void setLatLng(ArrayList<LatLng> latLng) {
        latLngHolder.latLng = latLng;
    }
}
