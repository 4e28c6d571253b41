/*
 * Static fields hold one picked address for the whole process. They are written through the
 * setters and reset together by clear(). Readers get the name, phone and point, while id and
 * address can be set but have no getter here.
 */
package ir.telnetix.www.other.detailes;

import com.google.android.gms.maps.model.LatLng;

/**
 * The address-book row picked on the map screen, shared by the whole process. The Strings start
 * as "" and clear() sets them back to "", so getPhone().equals("") is safe before anything is
 * picked. The point is null until set.
 */
public class addressSelectedInMapHolder {
    static String id = "";
    static String name = "";
    static String phone = "";
    static String address = "";
    /**
     * Callers of getLatLng must allow for null, both before the first setLatLng and after clear().
     */
    static LatLng latLng;

    public static String getName() {
        return name;
    }

    public static String getPhone() {
        return phone;
    }

    public static LatLng getLatLng() {
        return latLng;
    }

    public static void setId(String id) {
        addressSelectedInMapHolder.id = id == null ? "" : id;
    }

    public static void setName(String name) {
        addressSelectedInMapHolder.name = name == null ? "" : name;
    }

    public static void setPhone(String phone) {
        addressSelectedInMapHolder.phone = phone == null ? "" : phone;
    }

    public static void setAddress(String address) {
        addressSelectedInMapHolder.address = address == null ? "" : address;
    }

    public static void setLatLng(LatLng latLng) {
        addressSelectedInMapHolder.latLng = latLng;
    }

    /**
     * Resets every field together, so an old point cannot outlive the name and phone it was picked
     * with.
     */
    public static void clear() {
        id = "";
        name = "";
        phone = "";
        address = "";
        latLng = null;
    }
}
