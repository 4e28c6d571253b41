/*
 * Shares a map point and a list of address view models through public static fields, both null
 * until set. Callers may assign the fields directly as well as through the setters. The getter
 * returns the stored list itself, so a change made by one caller is seen by all.
 */
package ir.telnetix.www.other.holder;

import com.google.android.gms.maps.model.LatLng;

import ir.telnetix.www.other.detailes.MapAddressViewModel;

import java.util.ArrayList;

public class selectedAddressPointHolder {
    public static LatLng latLng;
    public static ArrayList<MapAddressViewModel> addresses;

    public static ArrayList<MapAddressViewModel> getAddresses() {
        return addresses;
    }

    public static LatLng getLatLng() {
        return latLng;
    }

    public static void setAddresses(ArrayList<MapAddressViewModel> addresses) {
        selectedAddressPointHolder.addresses = addresses;
    }

    public static void setLatLng(LatLng latLng) {
        selectedAddressPointHolder.latLng = latLng;
    }
}
