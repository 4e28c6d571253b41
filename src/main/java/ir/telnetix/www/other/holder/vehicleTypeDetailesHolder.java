/*
 * Stores a vehicle type label and its length, width, height and weight as five static strings
 * shared by all callers, each null until its lowercase-named setter runs. Nothing links these
 * values to a vehicelTypeDetailes instance or checks them. No method resets them, so they keep the
 * last values written.
 */
package ir.telnetix.www.other.holder;

public class vehicleTypeDetailesHolder {
    static String vehicleType ;
    static String length ;
    static String width ;
    static String height ;
    static String weight ;

    public static String getheight() {
        return height;
    }

    public static String getlength() {
        return length;
    }

    public static String getvehicletype() {
        return vehicleType;
    }

    public static String getweight() {
        return weight;
    }

    public static String getwidth() {
        return width;
    }

    public static void setheight(String height) {
        vehicleTypeDetailesHolder.height = height;
    }

    public static void setlength(String length) {
        vehicleTypeDetailesHolder.length = length;
    }

    public static void setvehicletype(String vehicleType) {
        vehicleTypeDetailesHolder.vehicleType = vehicleType;
    }

    public static void setweight(String weight) {
        vehicleTypeDetailesHolder.weight = weight;
    }

    public static void setwidth(String width) {
        vehicleTypeDetailesHolder.width = width;
    }
}
