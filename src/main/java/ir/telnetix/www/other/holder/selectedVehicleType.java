/*
 * Keeps the chosen vehicelTypeDetailes in one public static field, null until set and replaceable
 * either directly or through the accessors.
 */
package ir.telnetix.www.other.holder;

import ir.telnetix.www.other.detailes.vehicelTypeDetailes;

public class selectedVehicleType {
    public static vehicelTypeDetailes selectedVehicel ;

    public static vehicelTypeDetailes getSelectedVehicel() {
        return selectedVehicel;
    }

    public static void setSelectedVehicel(vehicelTypeDetailes selectedVehicel) {
        selectedVehicleType.selectedVehicel = selectedVehicel;
    }
}
