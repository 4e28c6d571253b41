/*
 * Keeps two static, app-wide lists, one of map positions and one of order details, that callers
 * reach without passing them around. Both getters and setOnePosition create an empty list when the
 * field is null. The getters therefore never return null, even after a setter has stored null.
 */
package ir.telnetix.www.driver.holder;

import com.google.android.gms.maps.model.LatLng;

import ir.telnetix.www.driver.detailes.reqDetailesDriver;

import java.util.ArrayList;

public class positionHolder {

    public static ArrayList<LatLng> listOfPosition;
    public static ArrayList<reqDetailesDriver> ordersDetailes;

    public static ArrayList<LatLng> getListOfPosition() {
        if (listOfPosition == null)
            listOfPosition = new ArrayList<>();

        return listOfPosition;
    }

    public static ArrayList<reqDetailesDriver> getOrdersDetailes() {
        if (ordersDetailes == null)
            ordersDetailes = new ArrayList<reqDetailesDriver>();

        return ordersDetailes;
    }

    /**
     * Assigns a new list instead of clearing the old one, so a list obtained earlier keeps its old
     * positions.
     */
    public static void removeAllPosition(){
        listOfPosition = new ArrayList<>();
    }

    public static void setListOfPosition(ArrayList<LatLng> listOfPosition) {
        positionHolder.listOfPosition = listOfPosition;
    }

    public static void setOnePosition(LatLng oneLatLng) {
        if (listOfPosition == null)
            listOfPosition = new ArrayList<>();

        listOfPosition.add(oneLatLng);
    }

    public static void setOrdersDetailes(ArrayList<reqDetailesDriver> ordersDetailes) {
        positionHolder.ordersDetailes = ordersDetailes;
    }
}
